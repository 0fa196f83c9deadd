/*
 * Covers fullscreen video on both engines, the orientation popup with its PopupHider thread, the
 * bridges' getSource flag and the timed orientation ticker that reads it, and the extension bridge
 * when no X5 core is loaded. video() returns the show and hide actions bound to whichever chrome
 * client the activity uses, and counts how often the custom-view callback fires. assertBars checks
 * the three bars and the FLAG_FULLSCREEN window flag together. The tests rely on the static
 * StartupApplication flags and AppConfig fields, and on idle() advancing the looper clock so that
 * delayed orientation changes fire.
 */
package web.browser.shell;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.browser.ExtensionBridge;
import app.resources.R;
import app.webview.BrowserChromeClient;
import app.webview.JsBridge;
import app.webview.PopupHider;
import app.webview.WebBridge;
import config.AppConfig;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Fullscreen video, its popup menu, the JS bridges' ready flag, X5 extension calls. */
public class VideoTest extends BrowserTestBase {
    // The engine's fullscreen calls: the system view's chrome client, or the X5 one (tbssdk's system adapter does not forward them).
    private static Runnable[] video(BrowserActivity a, View v, int[] hidden) {
        // When an X5 view exists, its own chrome client is used; hidden[0] counts each call to the
        // custom-view callback passed in.
        if (a.x5WebView != null) {
            com.tencent.smtt.sdk.WebChromeClient c = a.x5WebView.getWebChromeClient();
            return new Runnable[]{() -> c.onShowCustomView(v, () -> hidden[0]++), c::onHideCustomView};
        }
        WebChromeClient c = shadowOf(a.systemWebView).getWebChromeClient();
        return new Runnable[]{() -> c.onShowCustomView(v, () -> hidden[0]++), c::onHideCustomView};
    }

    /**
     * The bars e2, cu and dn are hidden exactly when the window has FLAG_FULLSCREEN set, and are
     * visible exactly when it does not.
     */
    private static void assertBars(BrowserActivity a, int visibility) {
        for (int id : new int[]{R.id.e2, R.id.cu, R.id.dn}) assertEquals(visibility, a.findViewById(id).getVisibility());
        boolean full = (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        assertEquals(visibility == View.GONE, full);
    }

    @Test
    public void fullscreenVideoOnSystemView() throws Exception {
        fullscreen(false);
    }

    @Test
    public void fullscreenVideoOnX5View() throws Exception {
        fullscreen(true);
    }

    private void fullscreen(boolean x5) throws Exception {
        BrowserActivity a = open(x5);
        View v = new View(a);
        int[] hidden = {0};
        Runnable[] video = video(a, v, hidden);
        // Showing hides the bars and the page container, attaches the video view to the decor
        // view, shows the popup, and sets both StartupApplication flags.
        video[0].run();
        assertTrue(StartupApplication.isReady && StartupApplication.isDebug);
        assertBars(a, View.GONE);
        assertSame(a.getWindow().getDecorView(), v.getParent());
        assertEquals(View.GONE, a.currentContainer.getVisibility());
        assertTrue(a.popupWindow.isShowing());
        idle(0);
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        // A second show while one is already active fires the callback at once (count 1), and the
        // first view stays attached.
        video[0].run();
        assertEquals(1, hidden[0]);
        idle(2000);
        // e5 requests landscape and starts a PopupHider thread; joining every such thread before
        // idle makes the popup's hiding observable.
        a.popupWindow.getContentView().findViewById(R.id.e5).performClick();
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof PopupHider) t.join();
        idle(0);
        assertFalse(a.popupWindow.isShowing());
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Back is consumed while in fullscreen: it clears isDebug and restores the bars, but the
        // view stays attached until onHideCustomView detaches it, fires the callback (count 2),
        // shows the container and requests portrait.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(StartupApplication.isDebug);
        assertBars(a, View.VISIBLE);
        assertSame(a.getWindow().getDecorView(), v.getParent());
        video[1].run();
        assertNull(v.getParent());
        assertEquals(2, hidden[0]);
        assertEquals(View.VISIBLE, a.currentContainer.getVisibility());
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        // With this orientation value and the popup off, show hides the bars without a popup, and
        // landscape remains requested after hide.
        AppConfig.orientation = x5 ? "ZmCUnvloJwGLFvJmk1BWfMYMz8gCLaTP" : BrowserChromeClient.decodeText("x5hmxI9jZcSNZmFsc2VjZcSNw7xmxI8=");
        AppConfig.showPopup = false;
        video[0].run();
        assertBars(a, View.GONE);
        assertFalse(a.popupWindow.isShowing());
        video[1].run();
        assertBars(a, View.VISIBLE);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // With custom views disabled, show attaches nothing and fires the callback instead,
        // bringing the count to 4.
        AppConfig.customViewDisabled = true;
        video[0].run();
        assertNull(v.getParent());
        assertEquals(4, hidden[0]);
        // Destroying the activity must unregister it from the EventBus default bus.
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(a));
    }

    @Test
    public void popupMenuSetsOrientation() {
        BrowserActivity a = start();
        // The popup's e5 button requests landscape and its e6 button requests portrait.
        a.popupWindow.getContentView().findViewById(R.id.e5).performClick();
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.popupWindow.getContentView().findViewById(R.id.e6).performClick();
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void getSourceSetsTheFlagTheTickerReads() {
        // The popup is off so that only the ticker changes orientation in this test.
        AppConfig.showPopup = false;
        for (boolean x5 : new boolean[]{false, true}) {
            BrowserActivity a = open(x5);
            Object bridge = shadowOf(view(a)).getJavascriptInterface("");
            Consumer<String> getSource = x5 ? ((WebBridge) bridge)::getSource : ((JsBridge) bridge)::getSource;
            // The expected arguments come from each bridge's own decodeText; getSource compares
            // against the decoded forms.
            String yes = x5 ? WebBridge.decodeText("x5TDusSPx5RixI90cnVlx5RixI9hw7nEkQ==") : JsBridge.decodeText("x5xjxJNmxavEkXRydWVmxavEkWVjxJM=");
            String no = x5 ? WebBridge.decodeText("w7rHmMSRx5RixI9mYWxzZceUYsSPw7pmxJM=") : JsBridge.decodeText("x5rHnMSVZsWrxJFmYWxzZWbFq8SRY8ecxIE=");
            // Entering fullscreen and running the looper requests portrait first.
            video(a, new View(a), new int[1])[0].run();
            idle(0);
            assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
            getSource.accept(no);
            assertFalse(StartupApplication.isReady);
            // Passing the encoded text as-is does not count as the yes value.
            getSource.accept("x5xjxJNmxavEkXRydWVmxavEkWVjxJM=");
            assertFalse(StartupApplication.isReady);
            // While isReady is false, the ticker switches to landscape within 500 ms; after yes
            // sets the flag, the next tick returns to portrait, and a later no keeps portrait for
            // at least another second.
            idle(500);
            assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
            getSource.accept(yes);
            assertTrue(StartupApplication.isReady);
            idle(500);
            assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
            getSource.accept(no);
            idle(1000);
            assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        }
    }

    @Test
    public void extensionCallsDoNothingWithoutX5Core() {
        BrowserActivity a = open(true);
        // The bridge is registered under "extension" with the activity as its host; with no X5
        // extension loaded, every call returns without showing a toast.
        ExtensionBridge bridge = (ExtensionBridge) shadowOf(view(a)).getJavascriptInterface("extension");
        assertSame(a, bridge.host);
        assertNull(a.x5WebView.getX5WebViewExtension());
        bridge.onPageVideoClicked();
        bridge.onX5ButtonClicked();
        bridge.onCustomButtonClicked();
        bridge.onLiteWndButtonClicked();
        idle(100);
        assertNull(ShadowToast.getLatestToast());
    }
}
