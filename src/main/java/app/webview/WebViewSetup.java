/*
 * Builds and configures a browser web view in its constructor: JavaScript bridge, text zoom read
 * from shared preferences, storage, caching and user agent settings, the progress bar, then the
 * web and chrome clients. The instance stays the shared state for those clients, holding the
 * context, web view, progress bar, current progress value and any full-screen custom view with its
 * callback. animateProgress moves the stored progress value through a ValueAnimator whose
 * listeners get this instance.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.browser.BrowserWebClient;
import common.Constants;
import web.browser.shell.BrowserActivity;
import web.browser.shell.StartupApplication;
import web.browser.shell.StringDecoder;
import web.browser.shell.webview.SystemWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.util.BrowserUtils;
import config.AppConfig;

public final class WebViewSetup {
    public final Context context;
    public ValueAnimator progressAnimator;
    public int progress = 0;
    public final SystemWebView webView;
    public final ProgressBar progressBar;
    public final BrowserActivity host;
    public WebSettings settings;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View videoLoadingView;

    public WebViewSetup(BrowserActivity host, SystemWebView webView, ProgressBar progressBar, BrowserActivity context) {
        new ArrayList<>();
        // The clients and the bridge receive this object before its fields are assigned, but they
        // are attached to the web view only at the end of the constructor.
        BrowserWebClient browserWebClient = new BrowserWebClient(1, this);
        BrowserChromeClient browserChromeClient = new BrowserChromeClient(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        settings = webView.getSettings();
        JsBridge jsBridge = new JsBridge(this);
        marker();
        ignore("", "");

        webView.addJavascriptInterface(jsBridge, StringDecoder.decodeText(decode("")));
        int blockImageSetting = Constants.value;
        settings.setBlockNetworkImage(false);
        Context appContext = StartupApplication.instance;
        // The application instance must already exist; building the view before it is set throws
        // IllegalStateException.
        if (appContext == null) {
            throw new IllegalStateException();
        } else {
            int savedZoom = BrowserUtils.textZoom;
            SharedPreferences prefs = AppConfig.prefs;
            marker();
            ignore("", "");
            if (prefs == null) {
                // Preferences are opened lazily and cached in AppConfig.prefs, so later reads and
                // the save below reuse the same object.
                AppConfig.prefs = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }

            SharedPreferences loadedPrefs = AppConfig.prefs;
            marker();
            Resources.getSystem();
            // The stored zoom wins; when nothing is stored, the current static value is kept as
            // the default.
            BrowserUtils.textZoom = loadedPrefs.getInt("", savedZoom);

            // A zoom below 50 is treated as invalid, reset to 100 and written back. A stored 30
            // becomes 100 and is saved; a stored 50 is kept.
            if (BrowserUtils.textZoom < 50) {
                BrowserUtils.textZoom = 100;
                Context saveContext = StartupApplication.instance;
                if (saveContext == null) {
                    throw new IllegalStateException();
                } else {
                    int zoomToSave = BrowserUtils.textZoom;
                    if (AppConfig.prefs == null) {
                        AppConfig.prefs = saveContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
                    }

                    // commit writes synchronously, so the corrected zoom is on disk before the
                    // settings are applied.
                    AppConfig.prefs.edit().putInt("", zoomToSave).commit();
                }
            }

            int textZoom = BrowserUtils.textZoom;
            settings.setTextZoom(textZoom);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setLoadWithOverviewMode(true);
            String userAgent = AppConfig.userAgent;
            marker();
            TimeUnit.values();
            // The user agent is replaced only when a non-empty string is configured; otherwise the
            // web view's default stays.
            if (!"".equals(userAgent)) {
                webSettings.setUserAgentString(AppConfig.userAgent);
            }

            int cacheMode;
            // With caching on, the normal cache rules apply; otherwise every load skips the cache
            // and goes to the network.
            if (AppConfig.useCache) {
                webView.getContext();
                cacheMode = WebSettings.LOAD_DEFAULT;
            } else {
                cacheMode = WebSettings.LOAD_NO_CACHE;
            }

            webSettings.setCacheMode(cacheMode);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            Context applicationContext = webView.getContext().getApplicationContext();
            marker();
            Parcel.obtain();
            applicationContext.getDir(StringDecoder.decodeText(decode("")), Context.MODE_MULTI_PROCESS).getPath();
            Context viewContext = webView.getContext();
            marker();
            ignore("", "");

            // getDir creates the directory if it is missing, so the database path exists before
            // the web view uses it.
            webSettings.setDatabasePath(viewContext.getDir(StringDecoder.decodeText(decode("")), Context.MODE_MULTI_PROCESS).getPath());
            // HTTPS pages will not load HTTP subresources under this mode.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.setEnabled(true);
            // Focus is requested in several ways so the web view can take key and touch input once
            // shown.
            webView.requestFocus();
            webView.requestFocus(View.FOCUS_DOWN);
            webView.requestFocusFromTouch();
            progressBar.setProgress(0);
            // A maximum of 100 matches the 0 to 100 progress values that the progress callbacks
            // and animateProgress work in.
            progressBar.setMax(100);
            progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
            progressBar.setPadding(-5, 0, -5, 0);
            progressBar.setSecondaryProgress(0);
            // Clients are attached last, after all settings, so they see a fully configured view.
            webView.setWebViewClient(browserWebClient);
            webView.setWebChromeClient(browserChromeClient);
            marker();
        }
    }

    public static String marker() {
        return "";
    }

    public static String decode(String str) {
        String payload;
        try {
            Looper.getMainLooper();
            // Malformed Base64 throws, and the catch returns the argument unchanged.
            byte[] decodedBytes = Base64.decode(str, Base64.DEFAULT);
            String decryptedString = new String(decodedBytes);
            marker();
            Executors.defaultThreadFactory();
            String[] parts = decryptedString.split("");
            Collections.emptySet();
            // A decoded string with too few segments throws at index 1, which also returns the raw
            // argument.
            payload = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        marker();
        ignore("\\'", "\\'");
        marker();
        Locale.getDefault();
        String unescapedQuotes = payload.replace("\\'", "'");
        marker();
        Executors.defaultThreadFactory();
        marker();
        ignore("\n", "\n");
        String withLines = unescapedQuotes.replace("", "\n");
        Collections.emptyList();
        marker();
        Parcel.obtain();
        marker();
        ignore("", "");
        String result = withLines.replace("", "");
        marker();
        return result;
    }

    public static void ignore(String first, String second) {
    }

    public final void animateProgress(int from, int to, int duration) {
        // 既存アニメをキャンセル
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        // Animates integer values from "from" to "to" over duration milliseconds. For example,
        // animateProgress(97, 100, 100) covers three steps in 100 ms, fast at first and slowing
        // near the end.
        progressAnimator = ValueAnimator.ofInt(from, to);
        // The update listener applies each animated value and the end listener handles completion;
        // both receive this instance rather than a copy of its state.
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new ProgressEndListener(0, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();

        marker();
    }
}
