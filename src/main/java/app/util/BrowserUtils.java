/*
 * Holds a process-wide text zoom value and sets a window's status bar colour.
 */
package app.util;

import android.app.Activity;
import android.view.WindowManager;

import web.browser.shell.BrowserActivity;

/**
 * Text zoom and status-bar colour of the browser screen.
 */
public final class BrowserUtils {
    /**
     * Static, so one value is shared by every screen in the process; it starts at 100.
     */
    public static int textZoom = 100;

    public static void setStatusBarColor(Activity activity, int color) {
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    // The status bar takes the colour of the page's top pixel.
    public static void applyPixelColor(BrowserActivity activity, int color) {
        setStatusBarColor(activity, color);
    }
}
