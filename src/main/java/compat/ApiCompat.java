/*
 * Writes the short-edges cutout mode into whatever window attributes the caller passes; nothing
 * else is changed.
 */
package compat;

import android.view.WindowManager;

/**
 * Platform calls that need a newer API level than the app's minimum.
 */
public final class ApiCompat {
    // Lets a fullscreen window extend into the display cutout on the short edges (API 28).
    public static void setCutoutMode(WindowManager.LayoutParams attrs) {
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
