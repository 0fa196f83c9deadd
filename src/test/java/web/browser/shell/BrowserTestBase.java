package web.browser.shell;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts BrowserActivity from the manifest as the program does; tests set AppConfig fields first
 * (the application has already loaded the shipped settings).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTestBase {
    protected ActivityController<BrowserActivity> controller;

    protected BrowserActivity start(Intent intent) {
        controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        idle(20);
        return controller.get();
    }

    protected BrowserActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // The URL the engine was last asked to load: the system view's own, or the X5 view's inner one.
    protected static String loadedUrl(BrowserActivity activity) {
        WebView view = activity.systemWebView != null ? activity.systemWebView : (WebView) activity.x5WebView.getView();
        return shadowOf(view).getLastLoadedUrl();
    }
}
