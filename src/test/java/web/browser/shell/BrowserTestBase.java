/*
 * A shared Robolectric base for the browser tests. It builds BrowserActivity through setup() with
 * an intent, then lets the main looper run 20 ms so start-up posts execute. It also provides
 * helpers that drain TaskRunner, advance the main looper and read the URL the active engine last
 * loaded. The controller field is replaced on every start, so it only reaches the latest activity.
 */
package web.browser.shell;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import config.AppConfig;
import tasks.TaskRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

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
        // 20 ms of main-looper time lets work posted during setup run before a test inspects the
        // activity.
        idle(20);
        return controller.get();
    }

    protected BrowserActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    // The engine the settings choose, with home loaded at once.
    protected BrowserActivity open(boolean x5) {
        AppConfig.useX5 = x5;
        AppConfig.splashEnabled = false;
        return start();
    }

    // Waits for the work queued on TaskRunner, then runs what it posted to the main thread.
    protected static void settle() throws Exception {
        // Blocks up to 10 s on an empty task submitted to the executor. It then runs the main
        // looper's due messages, so callbacks posted by the tasks execute. A timeout throws and
        // fails the test.
        TaskRunner.getInstance().executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        idle(0);
    }

    protected static void idle(long millis) {
        // idleFor moves the main looper's clock forward by millis and runs everything due by then.
        // With 0, it runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // The system view itself, or the system view under the X5 one.
    protected static WebView view(BrowserActivity activity) {
        // For X5, getView returns the inner system WebView, so both engines give a WebView whose
        // shadow records loads.
        return activity.systemWebView != null ? activity.systemWebView : (WebView) activity.x5WebView.getView();
    }

    // The URL the engine was last asked to load.
    protected static String loadedUrl(BrowserActivity activity) {
        return shadowOf(view(activity)).getLastLoadedUrl();
    }
}
