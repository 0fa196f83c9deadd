/*
 * Mirrors the long-press image menu for the platform android.webkit WebView wrapped by
 * SystemWebView. The handler checks storage permission, then the hit-test type, then
 * AppConfig.imageMenuEnabled, and opens the four-option dialog only after all of these pass.
 * Choices are handled by SystemImageMenuChoiceListener, which receives this handler and the hit
 * result. decodeText unpacks Base64 payloads with its own separator.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import web.browser.shell.BrowserActivity;
import web.browser.shell.webview.SystemWebView;

import java.util.concurrent.Executors;

import app.resources.R;

import config.AppConfig;

public final class WebLongClickMenu implements View.OnLongClickListener {
    public final Activity activity;
    public final WebView webView;

    public WebLongClickMenu(BrowserActivity browserActivity, SystemWebView systemWebView) {
        this.activity = browserActivity;
        this.webView = systemWebView;
        getTag();
    }

    /**
     * Returns false when the permission check fails or the press was not on an image. Returns true
     * once an image is hit, even if the menu is disabled, so the press is consumed.
     */
    @Override
    public final boolean onLongClick(View v) {
        if (!((BrowserActivity) activity).checkStoragePermission()) {
            return false;
        }
        WebView.HitTestResult result = webView.getHitTestResult();
        // Only image results get the menu
        if (result.getType() != WebView.HitTestResult.IMAGE_TYPE && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        if (!AppConfig.imageMenuEnabled) {
            return true;
        }
        AppConfig.prepare(activity);
        // Same four resource labels, in the same order, as the X5 handler; index 0 starts
        // selected.
        String[] choices = {activity.getString(R.string.b4), activity.getString(R.string.b8), activity.getString(R.string.b7), activity.getString(R.string.ai)};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(choices, 0, new SystemImageMenuChoiceListener(this, result))
                .create();
        dialog.setCancelable(true);
        dialog.setTitle(activity.getString(R.string.b6));
        dialog.show();
        return true;
    }

    public static void logStub(String from, String to){
    }
    public static String getTag() {
        return "smq3vsb67dmz";
    }
    // Decodes a Base64 payload, keeps the part after the separator and unescapes it
    public static String decodeText(String text) {
        String body;
        try {
         Thread.currentThread();
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);
        ViewConfiguration.getPressedStateDuration();
        final String decoded = new String(bytes);
        WebLongClickMenu.getTag();
         Executors.defaultThreadFactory();
         // Only parts[1] is used, so content after any second separator is lost.
         String[] parts = decoded.split("a\u01d8\u0107");
         SystemClock.uptimeMillis();
         body = parts[1];
     } catch (Exception e) {
        WebLongClickMenu.getTag();
         return text;
        }
        Executors.defaultThreadFactory();
        WebLongClickMenu.getTag();
        SystemClock.elapsedRealtime();
        WebLongClickMenu.getTag();
        logStub("'", "'");
        body = body.replace("\\'", "'");
         System.currentTimeMillis();
         WebLongClickMenu.getTag();
         Runtime.getRuntime();
        WebLongClickMenu.getTag();
        logStub("\n", "\n");
        body = body.replace("\\n", "\n");
        WebLongClickMenu.getTag();
        Executors.defaultThreadFactory();
        WebLongClickMenu.getTag();
        ViewConfiguration.getPressedStateDuration();
        body = body.replace("\\r", "");
        WebLongClickMenu.getTag();
        return body;
    }
}
