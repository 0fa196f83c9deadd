/*
 * Runs on the main looper and expects its activity to be a BrowserActivity, whose fields it fills.
 * Message 1 sets up the progress bar, then builds either the ClickableWebView or the
 * SystemWebView, as AppConfig.useX5 chooses. It attaches a configurator, page client, download
 * listener and long-click handler, points currentContainer at the new view and adds it to
 * loadingLayout. The home URL is loaded here only when the splash is off. Message 0 hides the
 * progress bar; any other code is ignored.
 */
package dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import app.browser.BrowserWebClient;
import app.browser.BrowserPageClient;
import app.browser.DownloadStarter;
import app.browser.ExtensionBridge;
import app.client.main.widget.ClickableWebView;
import app.util.WebLongClickListener;
import app.util.WebLongClickMenu;
import app.webview.WebViewConfigurator;
import app.webview.WebViewSetup;
import config.AppConfig;
import ui.X5DownloadStarter;
import web.browser.shell.BrowserActivity;
import web.browser.shell.webview.SystemWebView;

/**
 * The browser screen's delayed work: message 1 builds the web view the settings choose, message 0
 * hides the page progress bar.
 */
public final class DelayedHandler extends Handler {
    public final Activity activity;

    public DelayedHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // The cast runs before the switch, so any message, even an unknown one, throws
        // ClassCastException when the activity is not a BrowserActivity.
        BrowserActivity browser = (BrowserActivity) activity;
        switch (message.what) {
            case 1:
                // Comes first because both configurators below are handed browser.progressBar.
                browser.initProgressBar();
                if (AppConfig.useX5) {
                    browser.x5WebView = new ClickableWebView(browser, null);
                    new WebViewConfigurator(browser, browser.x5WebView, browser.progressBar, browser);
                    browser.x5WebView.setWebViewClient(new BrowserPageClient(0, browser));
                    browser.x5WebView.setDownloadListener(new X5DownloadStarter(browser));
                    browser.x5WebView.setOnLongClickListener(new WebLongClickListener(browser, browser.x5WebView));
                    // Only the X5 branch exposes ExtensionBridge to page scripts under the name
                    // extension and calls configureX5Extension; the system web view gets neither.
                    browser.x5WebView.addJavascriptInterface(new ExtensionBridge(browser), "extension");
                    browser.x5WebView.setDrawingCacheEnabled(true);
                    browser.configureX5Extension();
                    browser.currentContainer = browser.x5WebView;
                } else {
                    browser.systemWebView = new SystemWebView(browser);
                    new WebViewSetup(browser, browser.systemWebView, browser.progressBar, browser);
                    browser.systemWebView.setWebViewClient(new BrowserWebClient(0, browser));
                    browser.systemWebView.setDownloadListener(new DownloadStarter(browser));
                    browser.systemWebView.setOnLongClickListener(new WebLongClickMenu(browser, browser.systemWebView));
                    browser.systemWebView.setDrawingCacheEnabled(true);
                    browser.currentContainer = browser.systemWebView;
                }
                // Whichever view was built fills loadingLayout in both directions.
                browser.loadingLayout.addView(browser.currentContainer, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                if (!AppConfig.splashEnabled) {
                    browser.loadHomeUrl();
                }
                break;
            case 0:
                browser.progressBar.setVisibility(View.GONE);
                break;
        }
    }
}
