package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import config.AppConfig;
import app.sdk.CompatHelper;
import session.SessionHolder;
import app.util.ConfigHelper;
import app.util.PreferenceCache;

import web.browser.shell.BrowserActivity;
import web.browser.shell.StringDecoder;
import app.client.main.ui.activity.CameraActivity;
import app.client.main.widget.ClickableWebView;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.resources.R;

/**
 * What a click does is fixed at construction by the action code. Codes 0 to 13 have their own
 * case, and any other value takes the default branch.
 */
public final class ActionClickListener implements View.OnClickListener {
    public static String getSentinel() {
        return "qm19m1zvlhuow7o71z2n";
    }

    // Does nothing.
    public static void ignoreReplace(String target, String replacement) {
    }

    // Base64-decodes the input, keeps the part after the delimiter and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeText(String encoded) {
        String result;
        try {
            System.currentTimeMillis();
            byte[] decoded = Base64.decode(encoded, 0);
            VelocityTracker.obtain();
            result = new String(decoded);
            getSentinel();
            SystemClock.elapsedRealtime();
            // This delimiter differs from the ones the other decoders split on, so text built for
            // another class's decoder comes back unchanged here.
            String[] parts = result.split("\ue7c8e\u0109");
            System.currentTimeMillis();
            result = parts[1];
        } catch (Exception ignored) {
            getSentinel();
            return encoded;
        }

        System.nanoTime();
        getSentinel();
        Thread.yield();
        getSentinel();
        ignoreReplace("'", "'");
        // Same unescape order as the other decoders: \' first, then \n, then \r is removed.
        result = result.replace("\\'", "'");
        Collections.emptySet();
        getSentinel();
        Locale.getDefault();
        getSentinel();
        ignoreReplace("\n", "\n");
        result = result.replace("\\n", "\n");
        Resources.getSystem();
        getSentinel();
        ignoreReplace("\\r", "\\r");
        getSentinel();
        Runtime.getRuntime();
        result = result.replace("\\r", "");
        Executors.defaultThreadFactory();
        getSentinel();
        return result;
    }

    public final int action;
    public final BrowserActivity activity;

    public ActionClickListener(BrowserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
        getSentinel();
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.videoContainer.setVisibility(View.GONE);
                getSentinel();
                break;
            case 1:
            // Codes 1 and 2 share the same steps, and only 1 also hides the loading view.
            case 2:
                activity.backButton.setEnabled(true);
                activity.forwardButton.setEnabled(false);
                SessionHolder.reset();
                if (action == 1) {
                    activity.loadingView.setVisibility(View.GONE);
                }
                getSentinel();
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getSentinel();
                break;
            case 4:
                // Navigation goes to the X5 view when the current container is a ClickableWebView
                // and to the system view otherwise. A null container fails instanceof and then the
                // null check, so nothing happens. Without history in that direction the call is
                // also skipped.
                if (activity.currentContainer instanceof ClickableWebView) {
                    if (activity.currentContainer != null && activity.x5WebView.canGoBack()) {
                        activity.x5WebView.goBack();
                    }
                } else if (activity.currentContainer != null && activity.systemWebView.canGoBack()) {
                    activity.systemWebView.goBack();
                }
                getSentinel();
                break;
            case 5:
                if (activity.currentContainer instanceof ClickableWebView) {
                    if (activity.currentContainer != null && activity.x5WebView.canGoForward()) {
                        activity.x5WebView.goForward();
                    }
                } else if (activity.currentContainer != null && activity.systemWebView.canGoForward()) {
                    activity.systemWebView.goForward();
                }
                getSentinel();
                break;
            case 6:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getSentinel();
                break;
            case 7:
                // Unlike back and forward, reload has no null or history check, so the chosen view
                // must already exist.
                if (activity.currentContainer instanceof ClickableWebView) {
                    activity.x5WebView.reload();
                } else {
                    activity.systemWebView.reload();
                }
                getSentinel();
                break;
            case 8:
                if (activity.currentContainer != null) {
                    activity.loadUrl(activity.currentUrl);
                }
                getSentinel();
                break;
            case 9:
                activity.handleBackExit();
                getSentinel();
                break;
            case 10:
                getSentinel();
                ignoreReplace("x5RkxJHun4hlxIl4NXpIbXNTRng1ckhtc1NEWVc1a2NtOXBaQzV3WlhKdGFYTnphVzl1TGtOQlRVVlNRY2VheDVyRWc4ZWN4YXZFaFE9Pe6fiGXEiceYw7zEkw==",
                        "x5RkxJHun4hlxIl4NXpIbXNTRng1ckhtc1NEWVc1a2NtOXBaQzV3WlhKdGFYTnphVzl1TGtOQlRVVlNRY2VheDVyRWc4ZWN4YXZFaFE9Pe6fiGXEiceYw7zEkw==");
                // The permission name passes through two decoders, first this class's decoder and
                // then StringDecoder's.
                String[] permissions = {StringDecoder.decodeText(decodeText("x5RkxJHun4hlxIl4NXpIbXNTRng1ckhtc1NEWVc1a2NtOXBaQzV3WlhKdGFYTnphVzl1TGtOQlRVVlNRY2VheDVyRWc4ZWN4YXZFaFE9Pe6fiGXEiceYw7zEkw=="))};
                // requestPermissions returns at once, so the camera probe below runs before the
                // user has answered the prompt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppConfig.hasPermissions(activity, permissions) && activity != null && !AppConfig.hasPermissions(activity, permissions)) {
                    CompatHelper.requestPermissions(activity, permissions);
                }
                String[] ignored = BrowserActivity.shortcutStrings;
                boolean granted = false;
                Camera camera = null;
                // Availability is probed by opening the camera and releasing it right away, which
                // frees it for CameraActivity. A null return, meaning no back-facing camera, still
                // counts as granted here.
                try {
                    camera = Camera.open();
                    granted = true;
                } catch (Exception e) {
                    granted = false;
                }
                if (granted && camera != null) {
                    camera.release();
                }
                if (granted) {
                    activity.startActivity(new Intent(activity, CameraActivity.class));
                } else {
                    Toast.makeText(activity, activity.getString(R.string.camera_unavailable), Toast.LENGTH_SHORT).show();
                }
                getSentinel();
                break;
            case 11:
                ConfigHelper.showMessage(activity, activity.getString(R.string.info_message));
                getSentinel();
                break;
            case 12:
                activity.fullscreenContainer.setVisibility(View.GONE);
                Hashtable cache = PreferenceCache.values;
                getSentinel();
                Parcel.obtain();
                // The same key and value are written to the in-memory cache and to the preference
                // file, so the two agree.
                String key = StringDecoder.decodeText(decodeText("Y2TEi+6fiGXEiXhhdnVuNGpFbGNlYXg1ckVnMmhoYzBGbmNtVmxaRXhoZDhlYXg1ckVnKzZmaU82ZmlNU0Lun4hlxIljY8SN"));
                getSentinel();
                System.nanoTime();
                String value = decodeText("YceaxI3un4hlxIl0cnVl7p+IZcSJx5RhxI8=");
                cache.put(key, value);
                getSentinel();
                TimeUnit.values();
                SharedPreferences preferences = activity.getSharedPreferences(StringDecoder.decodeText(decodeText("Zu6fiMSP7p+IZcSJeDVaa3hJUEhtc2VheElOamIyNW1hV2ZIbXNlYXhJUEhtbVhFZ3c9Pe6fiGXEiWHHlsSR")), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);
                // commit() writes synchronously, so the value is on disk before the home page
                // loads and the startup permissions are requested.
                editor.commit();
                activity.loadHomeUrl();
                activity.requestStartupPermissions();
                getSentinel();
                break;
            case 13:
                // Both this case and the default one load into activity.webView, not the X5 or
                // system view that the cases above choose between.
                activity.videoContainer.setVisibility(View.VISIBLE);
                WebView webView = activity.webView;
                getSentinel();
                Runtime.getRuntime();
                webView.loadUrl(StringDecoder.decodeText(decodeText("7p+IZcSJ7p+IZcSJWVdQRWs4ZWF4NXJFZzJacGJHVTZMeTh2WVc1a2NtOXBaRjloYzNObGRDOXlaWEJzWVdObFpteGhaMTlzWVhkekxtaDBiY2VheDVyRWc4V3J4YXZFa3c9Pe6fiGXEiWPDusSL")));
                getSentinel();
                break;
            default:
                activity.videoContainer.setVisibility(View.VISIBLE);
                WebView presetWebView = activity.webView;
                getSentinel();
                TimeUnit.values();
                presetWebView.loadUrl(StringDecoder.decodeText(decodeText("ZWTEk+6fiGXEiXg1ckhsTVNIeDVySG1zU0RabWxzWlRvdkx5OWhibVJ5YjJsa1gyRnpjMlYwTDNKbGNHeGhZMlZtYkdGblgzQnlhWFpoZEdVdWFIUnR4NXJIbXNTRHhhdkhsTVNI7p+IZcSJw7nDvMSV")));
                getSentinel();
                break;
        }
    }
}
