/*
 * Handles long presses on the com.tencent.smtt WebView. The handler checks storage permission,
 * then the hit-test type, then the AppConfig flag, and opens a four-option image dialog only when
 * all three pass. The ImageMenuChoiceListener is given this handler and the hit result, so it can
 * act on the pressed image. decodeText is a separate static helper that unpacks a Base64 payload.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import web.browser.shell.BrowserActivity;
import app.client.main.widget.ClickableWebView;

import java.util.Calendar;
import java.util.Collections;

import app.resources.R;

import config.AppConfig;

public final class WebLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final WebView webView;

    public WebLongClickListener(BrowserActivity browserActivity, ClickableWebView x5WebView) {
        this.activity = browserActivity;
        this.webView = x5WebView;
        getTag();
    }

    /**
     * Returning false leaves the press to other handling. That happens when permission is missing
     * or the press was not on an image. Returning true consumes the press, including when the
     * image menu is turned off.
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
        // The four choices come from string resources, in this order, and index 0 is preselected
        // in the dialog.
        String[] choices = {activity.getString(R.string.b4), activity.getString(R.string.b8), activity.getString(R.string.b7), activity.getString(R.string.ai)};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(choices, 0, new ImageMenuChoiceListener(this, result))
                .create();
        dialog.setCancelable(true);
        dialog.setTitle(activity.getString(R.string.b6));
        dialog.show();
        return true;
    }

    public static void logStub(String from, String to){
    }
    public static String getTag() {
        return "kiciltibbx57aq4r";
    }
    // Decodes a Base64 payload, keeps the part after the separator and unescapes it
    public static String decodeText(String text) {
        String body;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            SystemClock.uptimeMillis();
        final String decoded = new String(bytes);
        WebLongClickListener.getTag();
            logStub("\ue7c8e\u0105", "\ue7c8e\u0105");
        // split treats the separator as a regular expression; it holds no regex metacharacters, so
        // it matches literally.
        String[] parts = decoded.split("\ue7c8e\u0105");
        Collections.emptyList();
        body = parts[1];
     } catch (Exception e) {
        WebLongClickListener.getTag();
         return text;
        }
        SystemClock.uptimeMillis();
        WebLongClickListener.getTag();
        WebLongClickListener.getTag();
         System.currentTimeMillis();
        body = body.replace("\\'", "'");
        Collections.emptyList();
        WebLongClickListener.getTag();
        logStub("\\n", "\\n");
        WebLongClickListener.getTag();
        logStub("\n", "\n");
        body = body.replace("\\n", "\n");
        Calendar.getInstance();
        WebLongClickListener.getTag();
        Thread.currentThread();
        WebLongClickListener.getTag();
        logStub("", "");
        body = body.replace("\\r", "");
        Thread.yield();
        WebLongClickListener.getTag();
        return body;
    }
}
