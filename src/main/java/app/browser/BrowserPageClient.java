/*
 * Handles page-load and link callbacks for a Tencent X5 WebView in one of two roles chosen by
 * mode. In mode 0, target is a BrowserActivity, and any other mode treats it as a
 * WebViewConfigurator; each branch casts target to the type it expects. In mode 0, a finished page
 * gets a theme color sampled from the page, a delayed handler message, refreshed nav buttons and
 * injected JavaScript, and links are checked against a configured allow-list. In other modes, the
 * progress bar, WebView visibility and shown title follow page loading, and links with certain
 * prefixes are passed to other apps through an Intent. Script text and prefixes come from
 * decodeBase64Text followed by StringDecoder.decodeText.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import config.AppConfig;
import app.util.BrowserUtils;
import app.webview.WebViewConfigurator;
import web.browser.shell.BrowserActivity;
import web.browser.shell.StringDecoder;

import java.util.Calendar;
import java.util.concurrent.Executors;

/**
 * Обработка событий загрузки страниц и перехват URL.
 */
public final class BrowserPageClient extends WebViewClient {
    /**
     * Either a BrowserActivity (mode 0) or a WebViewConfigurator (other modes); callbacks cast it
     * without checking, so a mismatched type throws ClassCastException on first use.
     */
    public final Object target;
    /**
     * Chooses the branch in every callback; only 0 and 1 are tested anywhere, and any other value
     * follows each switch's default branch.
     */
    public final int mode;

    public BrowserPageClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        blank();
    }

    /**
    * Обработка события загрузки ресурса.
    */
@Override
    public final void onLoadResource(WebView view, String url) {
        // Both branches only forward to the superclass, so mode makes no difference here.
        switch (mode) {
            case 1: {
                super.onLoadResource(view, url);
                blank();
                break;
            }
            default: {
                super.onLoadResource(view, url);
                blank();
                break;
            }
        }
    }

    /**
    * Обработка завершения загрузки страницы.
    * Внедряет пользовательские скрипты.
    */
@Override
    public final void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0: {
                super.onPageFinished(view, url);
                blank();
                noop("", "");
                // An empty customColor means no color is configured, so one is sampled from the
                // rendered page instead.
                if ("".equals(AppConfig.customColor)) {
                    // getDrawingCache can return null when no cache is available, in which case
                    // sampling is skipped.
                    Bitmap b = view.getDrawingCache();
                    if (b != null) {
                        // Reads the pixel at x=100, y=3, just below the top edge; a bitmap
                        // narrower than 101 or shorter than 4 pixels makes getPixel throw
                        // IllegalArgumentException.
                        BrowserUtils.applyPixelColor((BrowserActivity) target, b.getPixel(100, 3));
                    }
                }
                BrowserActivity activity = (BrowserActivity) target;
                // Posts message 0 to the activity's handler 5000 ms after each finished page, so
                // repeated page loads queue one message each.
                activity.delayedHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK holds the API level as a string, so parsing gives e.g. 16 for
                // JELLY_BEAN; nav buttons are refreshed only at that level or higher.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.updateNavButtons();
                }
                // The user-configured script is queued first, then the default script unless
                // skipDefaultScript is set, then the composed script below; each null callback
                // discards the script's result.
                if (!"".equals(AppConfig.customScript)) {
                    activity.x5WebView.evaluateJavascript(AppConfig.customScript, null);
                }
                if (!AppConfig.skipDefaultScript) {
                    blank();
                    noop("", "");
                    activity.x5WebView.evaluateJavascript(StringDecoder.decodeText(decodeBase64Text("")), null);
                }
                blank();
                SystemClock.elapsedRealtime();
                // Joined from two or three decoded pieces; the middle piece is included only when
                // appendExtraScript is true.
                String injectedScript = StringDecoder.decodeText(decodeBase64Text(""))
                        + (AppConfig.appendExtraScript ? StringDecoder.decodeText(decodeBase64Text("")) : "")
                        + StringDecoder.decodeText(decodeBase64Text(""));
                activity.x5WebView.evaluateJavascript(injectedScript, null);
                blank();
                break;
            }
            default: {
                // Loading has finished, so the progress bar started in shouldOverrideUrlLoading is
                // hidden and the WebView made visible.
                WebViewConfigurator config = (WebViewConfigurator) target;
                config.progressBar.setVisibility(View.GONE);
                config.webView.setVisibility(View.VISIBLE);
                if (config.activity != null) {
                    // Shows the page title once loading ends, replacing the URL that onPageStarted
                    // shows in mode 1.
                    config.activity.showUrl(view.getTitle());
                }
                super.onPageFinished(view, url);
                blank();
                break;
            }
        }
    }

    /**
    * Обработка начала загрузки страницы.
    */
@Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 1: {
                // The address is shown as soon as loading starts; this branch does not call the
                // superclass method.
                WebViewConfigurator config = (WebViewConfigurator) target;
                if (config.activity != null) {
                    config.activity.showUrl(url);
                }
                blank();
                break;
            }
            default: {
                super.onPageStarted(view, url, favicon);
                blank();
                break;
            }
        }
    }

@Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Both branches forward to the superclass, so load errors get no extra handling here.
        switch (mode) {
            case 1: {
                super.onReceivedError(view, errorCode, description, failingUrl);
                blank();
                break;
            }
            default: {
                super.onReceivedError(view, errorCode, description, failingUrl);
                blank();
                break;
            }
        }
    }

    /**
     * Страницы с ошибкой сертификата не загружаются.
     */
@Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (mode) {
            case 1: {
                handler.cancel();
                blank();
                break;
            }
            default: {
                // Modes other than 1 leave the SSL decision to the superclass.
                super.onReceivedSslError(view, handler, error);
                blank();
                break;
            }
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (mode) {
            case 1: {
                // Returning null lets the WebView fetch the resource itself.
                blank();
                return null;
            }
            default: {
                WebResourceResponse result = super.shouldInterceptRequest(view, url);
                blank();
                return result;
            }
        }
    }

    /**
     * Определяет, загружает ли WebView новый URL сам или его обрабатывает приложение.
     * @param view представление, запрашивающее разрешение
     * @param request информация о самой загрузке
     */
@Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 1: {
                // Mode 1 reduces the request to its URL string and reuses the string overload's
                // default branch, so both overloads apply the same prefix and Intent rules.
                return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
            default: {
                // Other modes leave the request overload to the superclass.
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }

    /**
    * Определяет, загружает ли WebView новый URL сам или его обрабатывает приложение.
    */
@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0: {
                BrowserActivity activity = (BrowserActivity) target;
                // The scheme test runs on the lower-cased URL; URLs it rejects go to
                // openExternalUrl and never load in the WebView.
                if (BrowserActivity.isSupportedScheme(activity, url.toLowerCase())) {
                    blank();
                    // An empty allow-list lets the WebView load every URL whose scheme passed the
                    // test above.
                    if (!AppConfig.allowedUrlParts.equals("")) {
                        blank();
                        System.currentTimeMillis();
                        boolean openIn = false;

                        for (String extUrl : AppConfig.allowedUrlParts.split(",")) {
                            if (url.toLowerCase().contains(extUrl.toLowerCase())) {
                                openIn = true;
                                break;
                            }
                        }
                        if (!openIn) {
                            BrowserActivity.openInOtherBrowser(activity.self, url);
                            return true;
                        }
                        return false;
                    } else {
                        return false;
                    }
                } else {
                    BrowserActivity.openExternalUrl(activity, url);
                    return true;
                }
            }
            default: {
                try {
                    blank();
                    noop("", "");
                    // URLs starting with either of the first two decoded prefixes or with "ftp"
                    // skip the Intent path and load in the WebView below.
                    if (!url.startsWith(StringDecoder.decodeText(decodeBase64Text("")))) {
                        blank();
                        Thread.currentThread();
                        if (!url.startsWith(StringDecoder.decodeText(decodeBase64Text("")))) {
                            blank();
                            if (!url.startsWith("ftp")) {
                                // Uri.parse does not validate, so a string without a scheme gives
                                // a null scheme and falls through to loading in the WebView.
                                Uri uri = Uri.parse(url);
                                if (!TextUtils.isEmpty(uri.getScheme())) {
                                    blank();
                                    noop("", "");
                                    boolean startsWithPrefix = url.startsWith(StringDecoder.decodeText(decodeBase64Text("")));
                                    blank();
                                    noop("", "");
                                    // This prefix is tested both inside the nested chain and again
                                    // after it.
                                    String sharedPrefix = StringDecoder.decodeText(decodeBase64Text(""));
                                    if (!startsWithPrefix) {
                                        blank();
                                        SystemClock.uptimeMillis();
                                        if (!url.startsWith(StringDecoder.decodeText(decodeBase64Text("")))) {
                                            blank();
                                            if (!url.startsWith("")) {
                                                blank();
                                                Calendar.getInstance();
                                                if (!url.startsWith(StringDecoder.decodeText(decodeBase64Text("")))) {
                                                    blank();
                                                    Runtime.getRuntime();
                                                    if (!url.startsWith(StringDecoder.decodeText(decodeBase64Text("")))) {
                                                        blank();
                                                        noop("", "");
                                                        if (!url.startsWith(StringDecoder.decodeText(decodeBase64Text("")))) {
                                                            blank();
                                                            if (!url.startsWith(StringDecoder.decodeText(decodeBase64Text("")))) {
                                                                blank();
                                                                Thread.yield();
                                                                if (!url.startsWith(StringDecoder.decodeText(decodeBase64Text(""))) && !url.startsWith(sharedPrefix)) {
                                                                    blank();
                                                                    noop("", "");
                                                                    if (!url.startsWith(StringDecoder.decodeText(decodeBase64Text("")))) {
                                                                        return true;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    url.startsWith(sharedPrefix);
                                    blank();
                                    Calendar.getInstance();
                                    String intentAction = StringDecoder.decodeText(decodeBase64Text(""));
                                    // The URI goes to whatever app handles the decoded action, and
                                    // returning true keeps the WebView from loading it; if no
                                    // activity accepts the Intent, startActivity throws and the
                                    // catch below falls back to loading in the WebView.
                                    Intent intent = new Intent(intentAction, uri);
                                    ((WebViewConfigurator) target).context.startActivity(intent);
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // при ошибке ссылка открывается в самом WebView
                }
                // Reached for URLs the WebView will load itself: progress is reset to 0 and
                // animated toward 95, and onPageFinished later hides the bar.
                WebViewConfigurator config = (WebViewConfigurator) target;
                config.progress = 0;
                ProgressBar pb = config.progressBar;
                pb.setProgress(0);
                pb.setVisibility(View.VISIBLE);
                config.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    /**
     * Base64-decodes its argument with default flags, splits the text, keeps the second element,
     * then rewrites escaped quotes and line marks. Any exception, such as bad Base64 input or too
     * few parts, makes it return the argument unchanged.
     */
    public static String decodeBase64Text(String encoded) {
        String payload;
        try {
            Executors.defaultThreadFactory();
            byte[] decoded = Base64.decode(encoded, 0);
            ViewConfiguration.getPressedStateDuration();
            String decodedStr = new String(decoded);
            blank();
            noop("", "");
            String[] parts = decodedStr.split("");
            System.nanoTime();
            payload = parts[1];
        } catch (Exception e) {
            blank();
            return encoded;
        }
        ViewConfiguration.getLongPressTimeout();
        blank();
        noop("\\'", "\\'");
        blank();
        noop("'", "'");
        // Turns each backslash-quote pair into a plain single quote, so it\'s becomes it's.
        String result = payload.replace("\\'", "'");
        Parcel.obtain();
        blank();
        noop("", "");
        blank();
        noop("\n", "\n");
        result = result.replace("", "\n");
        Runtime.getRuntime();
        blank();
        noop("", "");
        blank();
        noop("", "");
        result = result.replace("", "");
        blank();
        return result;
    }

    /**
     * Returns the empty string and has no other effect.
     */
    public static String blank() {
        return "";
    }

    /**
     * Has an empty body, so calls to it change nothing.
     */
    public static void noop(String first, String second) {
    }
}
