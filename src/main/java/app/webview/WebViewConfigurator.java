package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import app.browser.BrowserPageClient;
import web.browser.shell.StartupApplication;
import web.browser.shell.BrowserActivity;
import web.browser.shell.StringDecoder;
import app.client.main.widget.ClickableWebView;
import app.util.BrowserUtils;
import config.AppConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class WebViewConfigurator {

    public final BrowserActivity activity;

    public final ClickableWebView webView;
    public final ProgressBar progressBar;
    public final Context context;
    public ValueAnimator progressAnimator;
    public WebSettings webSettings;
    public int progress=0;
    public View customView;

    public View videoView;

    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public WebViewConfigurator(final BrowserActivity activity, final ClickableWebView webView, final ProgressBar progressBar, final BrowserActivity context) {

        new ArrayList<>();

        final BrowserPageClient client = new BrowserPageClient(1,this);
        final WebChromeClientImpl chromeClient = new WebChromeClientImpl(this);
        this.activity = activity; 
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        this.webSettings = webView.getSettings();

//__________________________________________________________JavaScript Interface_________________________________________________________
    //Internal JavaScript Interface
    WebBridge webBridge = new WebBridge(this);
    emptyText();
    //Attach JavaScript Interface to the webView
    webView.addJavascriptInterface(webBridge , StringDecoder.decodeText(decodeLabel("")));

        // Apply defaults
        webSettings.setBlockNetworkImage(false);
//___________________________________________________Load & Save Preferences_________________________________________________________
        //  Load last used TextZoom
        Context appContext = StartupApplication.instance;
        if (appContext == null) throw new IllegalStateException();
        int tempZoom = BrowserUtils.textZoom;
        {
            SharedPreferences prefs = AppConfig.prefs;
            emptyText();
            String prefsName = "";
            Resources.getSystem();
            if (prefs == null) AppConfig.prefs = appContext.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        }
        emptyText();
        TimeUnit.values();
        BrowserUtils.textZoom = AppConfig.prefs.getInt("", tempZoom);

        //  Reset TextZoom to 100% if it is below 50
        if (BrowserUtils.textZoom < 50) {
            BrowserUtils.textZoom = 100;
            Context prefsContext = StartupApplication.instance;
            if (prefsContext == null) throw new IllegalStateException();
            int value = BrowserUtils.textZoom;
            {
                SharedPreferences prefs = AppConfig.prefs;
                String prefsName = "";
                if (prefs == null) AppConfig.prefs = prefsContext.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
                AppConfig.prefs.edit().putInt("", value).commit();
            }
        }

        webSettings.setTextZoom(BrowserUtils.textZoom);
//_________________________________________________________Web Settings_________________________________________________________
        WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);                  //  Enable Javascript
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);     //  Automatically open new page
            webSettings.setAllowFileAccess(true);                    //  Enable File Access
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            //      --v WebZoom v--
            webSettings.setSupportZoom(false);                           //  Allow zoom
            webSettings.setBuiltInZoomControls(false);                   //  Show zoom controls
            webSettings.setDisplayZoomControls(false);                            //  Show zoom buttons
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setLoadWithOverviewMode(true);
            //  User-Agent
//_____________________________________________________________________________________________________________________________

            String userAgent = AppConfig.userAgent;
            emptyText();
            Calendar.getInstance();
            if (!"".equals(userAgent)) {
                webSettings.setUserAgentString(AppConfig.userAgent);
            }

            //  Cache
                int cacheMode;
                if (AppConfig.useCache) {
                    webView.getContext();
                    cacheMode = WebSettings.LOAD_DEFAULT;
                } else {
                    cacheMode = WebSettings.LOAD_NO_CACHE;
                }
                webSettings.setCacheMode(cacheMode);
                webSettings.setDatabaseEnabled(true);
            //  DOM storage
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

//__________________________________Storage and caching settings__________________________________________________________________
            webSettings.setAppCacheEnabled(AppConfig.useCache);
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            Context applicationContext = webView.getContext().getApplicationContext();
            emptyText();
            ViewConfiguration.getLongPressTimeout();
            webSettings.setAppCachePath(applicationContext.getDir(StringDecoder.decodeText(decodeLabel("")), Context.MODE_MULTI_PROCESS).getPath());

            Context webContext = webView.getContext();
            emptyText();
            ignoreValues("", "");
            webSettings.setDatabasePath(webContext.getDir(StringDecoder.decodeText(decodeLabel("")), Context.MODE_MULTI_PROCESS).getPath());

//__________________________________MixedContentMode + load images__________________________________________________________
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webSettings.setLoadsImagesAutomatically(true);

//_________________________________________________________Render priority_________________________________________________________
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

    // X5 specific settings using Bundle
            if (webView.getX5WebViewExtension() != null) {
                Bundle data = new Bundle();
                emptyText();
                Executors.defaultThreadFactory();
                data.putBoolean(StringDecoder.decodeText(decodeLabel("")), true);
                emptyText();
                ignoreValues("", "");
                data.putBoolean(StringDecoder.decodeText(decodeLabel("")), false);
                emptyText();
                ignoreValues("", "");
                data.putInt(StringDecoder.decodeText(decodeLabel("")), 1);
                IX5WebViewExtension extension = webView.getX5WebViewExtension();
                emptyText();
                ignoreValues("", "");
                extension.invokeMiscMethod(StringDecoder.decodeText(decodeLabel("")), data);}

     IX5WebViewExtension x5WebView = webView.getX5WebViewExtension();
     if (x5WebView != null) x5WebView.setScrollBarFadingEnabled(false);

     webView.setEnabled(true);
    webView.requestFocus();
    webView.requestFocus(View.FOCUS_DOWN);
    webView.requestFocusFromTouch();
// Progress Bar -----------------------------------------------------------
                progressBar.setProgress(0);
                progressBar.setMax(100);
                progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
                // Negative horizontal padding widens the bar past its bounds
                progressBar.setPadding(-5, 0, -5, 0);
                progressBar.setSecondaryProgress(0);
// Page Clients, load custom client and WebViewChromeClientImpl client
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        emptyText();

    }

    public static String decodeLabel(String t) {
        String result;
        try {
            System.currentTimeMillis();
            byte[] data = Base64.decode(t, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            String decoded = new String(data);
            emptyText();
            ViewConfiguration.getLongPressTimeout();
            String[] parts = decoded.split("");
            Parcel.obtain();
            result = parts[1];    // main part
            } catch (Exception e) {
                emptyText();
                return t;
            }
        Locale.getDefault();
        emptyText();
        ignoreValues("\\'", "\\'");
        emptyText();
        ignoreValues("'", "'");
        String unquoted = result.replace("\\'", "'");
        Thread.yield();
        emptyText();
        Thread.yield();
        emptyText();
        ignoreValues("\n", "\n");
        String withNewlines = unquoted.replace("", "\n");
        VelocityTracker.obtain();
        emptyText();
        ignoreValues("", "");
        emptyText();
        ignoreValues("", "");
        String p = withNewlines.replace("", "");
        SystemClock.elapsedRealtime();
        emptyText();
        return p;
    }

    public static void ignoreValues(String keep, String suppress) {
    }
    public static String emptyText() {
        return "";
    }

    public final void animateProgress(int from, int to, int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners(); // Очищаем слушателей
            progressAnimator.cancel(); // Останавливаем анимацию
        }

        // Создаем новую анимацию
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new ProgressEndListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        emptyText();
    }
}
