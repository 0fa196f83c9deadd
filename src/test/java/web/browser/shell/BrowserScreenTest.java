/*
 * Robolectric tests of BrowserActivity start-up: the splash countdown and its skip, the terms
 * panel before agreement, the wiring each web engine receives, progress-bar hiding and text zoom
 * restored from preferences. Each test sets AppConfig fields and then calls start(). A @Before
 * resets the static preference and zoom state, so one test's start-up cannot leak into the next.
 * Loaded URLs are read from the WebView shadow; for X5 that is the system view inside it.
 */
package web.browser.shell;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;

import app.browser.ActionClickListener;
import app.browser.BrowserPageClient;
import app.browser.BrowserWebClient;
import app.browser.DownloadStarter;
import app.browser.ExtensionBridge;
import app.resources.R;
import app.util.BrowserUtils;
import app.util.PreferenceCache;
import app.util.WebLongClickListener;
import app.util.WebLongClickMenu;
import app.webview.BrowserChromeClient;
import app.webview.JsBridge;
import app.webview.WebBridge;
import app.webview.WebChromeClientImpl;
import config.AppConfig;
import ui.X5DownloadStarter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start, splash, terms panel, both web-engine set-ups, progress bar, text zoom. */
public class BrowserScreenTest extends BrowserTestBase {
    /**
     * The exact URL expected when home loads under the default settings.
     */
    static final String HOME = "https://example.org/?nullweb.browser.shellunknown";

    @Before
    public void clearStatics() {
        // AppConfig.prefs, BrowserUtils.textZoom and PreferenceCache are static, so values left
        // over from an earlier test would change this test's start-up.
        AppConfig.prefs = null;
        BrowserUtils.textZoom = 100;
        PreferenceCache.values.clear();
    }

    @Test
    public void splashCountsDownThenLoadsOneOfTheHomeUrls() {
        // Two comma-separated home URLs, of which one is picked. The appended suffix joins with &
        // when the URL already has a query (a.test/?q=1 gives ...?q=1&...) and with ? otherwise
        // (b.test/ gives ...?...).
        AppConfig.homeUrl = "https://a.test/?q=1,https://b.test/";
        BrowserActivity a = start();
        // The title counts 3, 2, 1 in one-second steps. Nothing loads until the third second ends,
        // and then the splash container hides.
        assertEquals("3", a.titleTextView.getText().toString());
        idle(1000);
        assertEquals("2", a.titleTextView.getText().toString());
        idle(1000);
        assertEquals("1", a.titleTextView.getText().toString());
        assertNull(loadedUrl(a));
        idle(1000);
        // Either URL may be chosen, so the check accepts both and prints the actual one as its
        // failure message.
        assertTrue(loadedUrl(a), Arrays.asList("https://a.test/?q=1&nullweb.browser.shellunknown",
                "https://b.test/?nullweb.browser.shellunknown").contains(loadedUrl(a)));
        assertEquals(View.GONE, a.containerLayout.getVisibility());
    }

    @Test
    public void homeLoadsAtOnceWithSplashOffOrOnSkip() {
        // With the splash off, home loads during start. With it on, nothing loads until the skip
        // view d3 is pressed, and then the container hides.
        AppConfig.splashEnabled = false;
        BrowserActivity off = start();
        assertEquals(HOME, loadedUrl(off));
        assertEquals(View.GONE, off.containerLayout.getVisibility());

        AppConfig.splashEnabled = true;
        BrowserActivity a = start();
        assertNull(loadedUrl(a));
        a.findViewById(R.id.d3).performClick();
        assertEquals(HOME, loadedUrl(a));
        assertEquals(View.GONE, a.containerLayout.getVisibility());
    }

    @Test
    public void termsPanelHandlersBeforeAgreeing() {
        // A stored "no" in PreferenceCache keeps the terms panel showing and the title hidden.
        // Even with ads on, four seconds pass without any load.
        PreferenceCache.values.put("", "no");
        AppConfig.adEnabled = true;
        BrowserActivity a = start();
        assertEquals(View.VISIBLE, a.fullscreenContainer.getVisibility());
        assertEquals(View.GONE, a.titleTextView.getVisibility());
        idle(4000);
        assertNull(loadedUrl(a));

        // Pressing e4 before agreeing only shows a toast.
        a.findViewById(R.id.e4).performClick();
        assertEquals("Read the terms before you agree.", ShadowToast.getTextOfLatestToast());
        // df shows the video container and cw hides it. dg shows it again, loaded with the address
        // that ActionClickListener.decodeText returns for the given text.
        a.findViewById(R.id.df).performClick();
        assertEquals(View.VISIBLE, a.videoContainer.getVisibility());
        assertEquals("", shadowOf(a.webView).getLastLoadedUrl());
        a.findViewById(R.id.cw).performClick();
        assertEquals(View.GONE, a.videoContainer.getVisibility());
        a.findViewById(R.id.dg).performClick();
        assertEquals(View.VISIBLE, a.videoContainer.getVisibility());
        assertEquals(ActionClickListener.decodeText("ZWTEk+6fiGXEiXg1ckhsTVNIeDVySG1zU0RabWxzWlRvdkx5OWhibVJ5YjJsa1gyRnpjMlYwTDNKbGNHeGhZMlZtYkdGblgzQnlhWFpoZEdVdWFIUnR4NXJIbXNTRHhhdkhsTVNI7p+IZcSJw7nDvMSV"),
                shadowOf(a.webView).getLastLoadedUrl());

        // Agreeing through e3 hides the panel, stores the decoded value in PreferenceCache and
        // only then loads home.
        a.findViewById(R.id.e3).performClick();
        assertEquals(View.GONE, a.fullscreenContainer.getVisibility());
        assertTrue(PreferenceCache.values.containsValue(ActionClickListener.decodeText("YceaxI3un4hlxIl0cnVl7p+IZcSJx5RhxI8=")));
        assertEquals(HOME, loadedUrl(a));
    }

    @Test
    public void eachEngineGetsItsSetUpClientsListenersAndBridges() throws Exception {
        // The default settings use X5, so no system view exists and the X5 view is the current
        // container inside loadingLayout. Its page client, chrome client, listeners and both
        // JavaScript interfaces must all lead back to this activity or its views.
        BrowserActivity x = start();
        assertNull(x.systemWebView);
        assertSame(x.x5WebView, x.currentContainer);
        assertSame(x.loadingLayout, x.x5WebView.getParent());
        BrowserPageClient page = (BrowserPageClient) x.x5WebView.getWebViewClient();
        assertEquals(0, page.mode);
        assertSame(x, page.target);
        WebChromeClientImpl chrome = (WebChromeClientImpl) x.x5WebView.getWebChromeClient();
        assertSame(x.x5WebView, chrome.owner.webView);
        assertSame(x.progressBar, chrome.owner.progressBar);
        // Listeners set on the X5 view land on the system WebView inside it, so they are read from
        // that view's shadow.
        ShadowWebView inner = shadowOf((WebView) x.x5WebView.getView());
        // The SDK hands back its own adapter, so wrapped() digs out the X5DownloadStarter from
        // inside it.
        assertSame(x, ((X5DownloadStarter) wrapped(inner.getDownloadListener(), X5DownloadStarter.class)).owner);
        assertSame(x.x5WebView, ((WebLongClickListener) inner.getOnLongClickListener()).webView);
        assertSame(x, ((ExtensionBridge) inner.getJavascriptInterface("extension")).host);
        assertSame(chrome.owner, ((WebBridge) inner.getJavascriptInterface("")).controller);
        // Mixed content is refused on X5 here and on the system engine further below.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, x.x5WebView.getSettings().getMixedContentMode());

        // With useX5 off, only the system view is built. It gets its own client, chrome and
        // listener types, one bridge named by the empty key, and no extension interface.
        AppConfig.useX5 = false;
        BrowserActivity s = start();
        assertNull(s.x5WebView);
        assertSame(s.systemWebView, s.currentContainer);
        assertSame(s.loadingLayout, s.systemWebView.getParent());
        ShadowWebView view = shadowOf(s.systemWebView);
        BrowserWebClient client = (BrowserWebClient) view.getWebViewClient();
        assertEquals(0, client.mode);
        assertSame(s, client.target);
        BrowserChromeClient sChrome = (BrowserChromeClient) view.getWebChromeClient();
        assertSame(s.systemWebView, sChrome.viewHolder.webView);
        assertSame(s, sChrome.viewHolder.host);
        assertSame(s, ((DownloadStarter) view.getDownloadListener()).activity);
        assertSame(s.systemWebView, ((WebLongClickMenu) view.getOnLongClickListener()).webView);
        assertSame(sChrome.viewHolder, ((JsBridge) view.getJavascriptInterface("")).owner);
        assertNull(view.getJavascriptInterface("extension"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, s.systemWebView.getSettings().getMixedContentMode());
    }

    // tbssdk wraps the app's listener in its own adapter; returns the wrapped one.
    private static Object wrapped(Object adapter, Class<?> type) throws Exception {
        // Only the adapter's own declared fields are scanned, not those of its superclasses. The
        // first field holding an instance of type wins, and null is returned if none does.
        for (Field f : adapter.getClass().getDeclaredFields()) {
            // setAccessible lets private fields be read as well.
            f.setAccessible(true);
            if (type.isInstance(f.get(adapter))) return f.get(adapter);
        }
        return null;
    }

    @Test
    public void progressBarShownWhileTheFirstPageLoadsThenHidden() {
        // With X5 and home loading at once, the bar is visible as soon as start returns.
        BrowserActivity x = open(true);
        WebView inner = view(x);
        assertEquals(View.VISIBLE, x.progressBar.getVisibility());
        // Progress 39 keeps the bar, and 40 is the first value here that hides it.
        shadowOf(inner).getWebChromeClient().onProgressChanged(inner, 39);
        assertEquals(View.VISIBLE, x.progressBar.getVisibility());
        shadowOf(inner).getWebChromeClient().onProgressChanged(inner, 40);
        assertEquals(View.GONE, x.progressBar.getVisibility());

        BrowserActivity s = open(false);
        assertEquals(View.VISIBLE, s.progressBar.getVisibility());
        // On the system engine the bar hides 5000 ms after onPageFinished: after 4999 ms it is
        // still visible, and one more millisecond hides it.
        shadowOf(s.systemWebView).getWebViewClient().onPageFinished(s.systemWebView, HOME);
        idle(4999);
        assertEquals(View.VISIBLE, s.progressBar.getVisibility());
        idle(1);
        assertEquals(View.GONE, s.progressBar.getVisibility());
    }

    @Test
    public void textZoomRestoredFromPreferencesAndResetBelow50() {
        // A stored zoom of 80 is applied as is.
        AppConfig.splashEnabled = false;
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", 0);
        prefs.edit().putInt("", 80).commit();
        assertEquals(80, start().x5WebView.getSettings().getTextZoom());

        // 30 is below 50, so zoom falls back to 100, and 100 is also written back to the
        // preferences.
        prefs.edit().putInt("", 30).commit();
        assertEquals(100, start().x5WebView.getSettings().getTextZoom());
        assertEquals(100, prefs.getInt("", 0));
    }
}
