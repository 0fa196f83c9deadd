package app.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;
import android.webkit.WebResourceError;
import android.widget.ThemedSpinnerAdapter;

import web.browser.shell.BrowserActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static wrappers that pass straight through to the platform call each one names. None checks its
 * argument, so a null argument fails inside the wrapped call.
 */
public abstract class CompatHelper {
    public static String getMarker() {
        return "pkxs8vegsz0x8lwb5b7kppeaz6tp3x1zj";
    }

    // Does nothing.
    public static void ignoreReplace(String target, String replacement) {
    }

    // Base64-decodes the input, keeps the part after the delimiter and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeString(String encoded) {
        // Only the segment after the first delimiter is kept, and any later segment is dropped.
        // Input that is not Base64 or lacks the delimiter makes parts[1] throw, and the catch
        // returns the input unchanged.
        String result;
        try {
            Looper.getMainLooper();
            byte[] decoded = Base64.decode(encoded, 0);
            System.nanoTime();
            result = new String(decoded);
            getMarker();
            Locale.getDefault();
            String[] parts = result.split("ǘǘđ");
            Locale.getDefault();
            result = parts[1];
        } catch (Exception ignored) {
            getMarker();
            return encoded;
        }

        getMarker();
        ignoreReplace("\\'", "\\'");
        getMarker();
        CompatHelper.ignoreReplace("'", "'");
        // Unescaping runs in a fixed order: \' becomes ', then \n becomes a newline, then \r is
        // deleted. For example, the escaped text it\'s\r\n decodes to it's followed by a newline.
        result = result.replace("\\'", "'");
        TimeUnit.values();
        getMarker();
        Resources.getSystem();
        getMarker();
        VelocityTracker.obtain();
        result = result.replace("\\n", "\n");
        Parcel.obtain();
        getMarker();
        ignoreReplace("\\r", "\\r");
        getMarker();
        ignoreReplace("", "");
        // Escaped \r is removed rather than turned into a carriage return, so escaped line endings
        // come out as a bare newline.
        result = result.replace("\\r", "");
        getMarker();
        return result;
    }

    public static int getWebErrorCode(WebResourceError error) {
        return error.getErrorCode();
    }

    public static CharSequence getWebErrorDescription(WebResourceError error) {
        CharSequence result = error.getDescription();
        getMarker();
        return result;
    }

    public static int checkPermission(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
        return context.checkSelfPermission(permission);
    }

    public static int checkActivityPermission(BrowserActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static void requestPermissions(BrowserActivity activity, String[] permissions) {
        // The result arrives in the activity's onRequestPermissionsResult with request code 100,
        // so handlers matching on that code must use the same number.
        activity.requestPermissions(permissions, 100);
        getMarker();
    }

    public static boolean isSpinnerAdapter(Object object) {
        return object instanceof ThemedSpinnerAdapter;
    }

    public static ThemedSpinnerAdapter asSpinnerAdapter(Object object) {
        // Throws ClassCastException for anything that is not a ThemedSpinnerAdapter, so check with
        // isSpinnerAdapter first. A null passes through as null.
        ThemedSpinnerAdapter result = (ThemedSpinnerAdapter) object;
        getMarker();
        return result;
    }

    public static void applyTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic heuristic) {
        builder.setTextDirection(heuristic);
        getMarker();
    }

    public static Network getActiveNetwork(ConnectivityManager manager) {
        // May return null when there is no default network.
        Network result = manager.getActiveNetwork();
        getMarker();
        return result;
    }

    public static String getSecurityPatch() {
        // A date string in year-month-day form.
        String patch = Build.VERSION.SECURITY_PATCH;
        getMarker();
        return patch;
    }

    public static int getPreviewSdkInt() {
        // Zero on release builds and nonzero only on preview builds.
        return Build.VERSION.PREVIEW_SDK_INT;
    }

    public static String getBaseOs() {
        String base = Build.VERSION.BASE_OS;
        getMarker();
        return base;
    }

    public static AccessibilityAction getShowOnScreenAction() {
        AccessibilityAction action = AccessibilityAction.ACTION_SHOW_ON_SCREEN;
        getMarker();
        return action;
    }

    public static AccessibilityAction getScrollUpAction() {
        AccessibilityAction action = AccessibilityAction.ACTION_SCROLL_UP;
        getMarker();
        return action;
    }

    public static AccessibilityAction getScrollDownAction() {
        AccessibilityAction action = AccessibilityAction.ACTION_SCROLL_DOWN;
        getMarker();
        return action;
    }

    public static AccessibilityAction getScrollLeftAction() {
        AccessibilityAction action = AccessibilityAction.ACTION_SCROLL_LEFT;
        getMarker();
        return action;
    }

    public static AccessibilityAction getScrollRightAction() {
        AccessibilityAction action = AccessibilityAction.ACTION_SCROLL_RIGHT;
        getMarker();
        return action;
    }

    public static AccessibilityAction getScrollToPositionAction() {
        AccessibilityAction action = AccessibilityAction.ACTION_SCROLL_TO_POSITION;
        getMarker();
        return action;
    }

    public static AccessibilityAction getContextClickAction() {
        AccessibilityAction action = AccessibilityAction.ACTION_CONTEXT_CLICK;
        getMarker();
        return action;
    }
}
