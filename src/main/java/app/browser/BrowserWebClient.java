/*
 * Routes web view page events to one of two owners by mode: 0 drives the full browser screen, and
 * any other mode drives a WebViewSetup with its progress bar and optional host. For the browser
 * screen it tints the status bar from the page, schedules the delayed handler, refreshes
 * navigation buttons, runs a configured script and decides per link whether to stay in the view.
 * For WebViewSetup it shows the address on start, animates progress on each navigation and swaps
 * the bar for the page and title when loading ends.
 */
package app.browser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.BrowserUtils;
import app.webview.WebViewSetup;
import config.AppConfig;
import web.browser.shell.BrowserActivity;

/**
 * The system-WebView twin of BrowserPageClient: mode 0 serves BrowserActivity, mode 1 WebViewSetup.
 */
public final class BrowserWebClient extends WebViewClient {
    public final Object target;
    public final int mode;

    public BrowserWebClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        switch (mode) {
            case 0: {
                BrowserActivity activity = (BrowserActivity) target;
                // An empty customColor means no fixed colour, so the colour is sampled from the
                // rendered page; when the drawing cache yields no bitmap, the status bar is left
                // as it is.
                if ("".equals(AppConfig.customColor)) {
                    Bitmap b = view.getDrawingCache();
                    if (b != null) {
                        BrowserUtils.applyPixelColor(activity, b.getPixel(100, 3));
                    }
                }
                // Message 0 is posted five seconds after every finished load, so several quick
                // loads queue several messages.
                activity.delayedHandler.sendEmptyMessageDelayed(0, 5000L);
                activity.updateNavButtons();
                // The script runs after every finished load, not once per page.
                if (!"".equals(AppConfig.customScript)) {
                    activity.systemWebView.evaluateJavascript(AppConfig.customScript, null);
                }
                break;
            }
            default: {
                WebViewSetup setup = (WebViewSetup) target;
                setup.progressBar.setVisibility(View.GONE);
                setup.webView.setVisibility(View.VISIBLE);
                // host is optional; without it the title is simply not shown.
                if (setup.host != null) {
                    setup.host.showUrl(view.getTitle());
                }
                break;
            }
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // In mode 1 the address is shown as soon as loading starts and is replaced by the page
        // title in onPageFinished.
        if (mode == 1) {
            WebViewSetup setup = (WebViewSetup) target;
            if (setup.host != null) {
                setup.host.showUrl(url);
            }
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    // Pages with a certificate error are not loaded.
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (mode == 1) {
            handler.cancel();
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload delegates here so both callback forms follow the same rules.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mode == 0) {
            BrowserActivity activity = (BrowserActivity) target;
            // Schemes the activity does not support are handed to another app and are never loaded
            // in the view.
            if (!BrowserActivity.isSupportedScheme(activity, url.toLowerCase())) {
                BrowserActivity.openExternalUrl(activity, url);
                return true;
            }
            // An empty allowlist keeps every supported link inside the view.
            if (AppConfig.allowedUrlParts.equals("")) {
                return false;
            }
            // Matching is a case-insensitive substring test: with parts "abc,xyz", a URL
            // containing XYZ stays in the view, while one containing neither goes to another
            // browser.
            for (String part : AppConfig.allowedUrlParts.split(",")) {
                if (url.toLowerCase().contains(part.toLowerCase())) {
                    return false;
                }
            }
            BrowserActivity.openInOtherBrowser(activity.self, url);
            return true;
        }
        WebViewSetup setup = (WebViewSetup) target;
        // Each navigation restarts the bar from 0 and starts it climbing toward 95; onPageFinished
        // hides it, and returning false lets the view load the URL itself.
        setup.progress = 0;
        setup.progressBar.setProgress(0);
        setup.progressBar.setVisibility(View.VISIBLE);
        setup.animateProgress(0, 95, 400);
        return false;
    }
}
