/*
 * Loads the app's settings into static fields when prepare runs, so prepare must come before
 * anything reads them. Until then, and for good if the asset cannot be read, every field keeps its
 * initializer: false, the empty string, or true for activationEnabled. Booleans go through flag,
 * and strings are taken as written. The other static helpers stand alone: a permission check, a
 * Base64-to-file writer, a device code derived from ANDROID_ID and the package name, and the
 * activation dialog that shows that code.
 */
package config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;

import app.resources.R;
import app.sdk.CompatHelper;
import app.webview.ExitDialogListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read from assets/settings.properties (one key per field), and the helpers
 * that go with them.
 */
public final class AppConfig {
    public static SharedPreferences prefs;

    public static boolean useX5;
    public static String homeUrl = "";
    public static boolean splashEnabled;
    public static boolean showSkipButton;
    public static boolean adEnabled;
    public static boolean showTopBar;
    public static boolean showBottomBar;
    public static boolean fullscreen;
    public static String statusBarColor = "";
    public static String customColor = "";
    public static String orientation = "";
    public static boolean allowScreenshots;
    public static boolean confirmExit;
    public static boolean backNavigation;
    public static String customScript = "";
    public static boolean skipDefaultScript;
    public static boolean appendExtraScript;
    public static String allowedUrlParts = "";
    public static String userAgent = "";
    public static boolean useCache;
    public static boolean downloadEnabled;
    public static boolean imageMenuEnabled;
    public static boolean customViewDisabled;
    public static boolean showPopup;
    public static boolean showNotice;
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static boolean noticeCancelable;
    public static boolean requestPermissionsOnStart;
    public static String permissionFlags = "";
    public static boolean checkUpdate;
    public static String updateUrl = "";
    public static boolean autoUpdate;
    // The activation check is always on; no setting turns it off.
    public static boolean activationEnabled = true;
    public static String activationMessage = "";
    public static String activationUrl = "";
    public static String umengKey = "";

    public static void prepare(Context context) {
        Properties settings = new Properties();
        // The stream closes on every path; an IOException returns before any field changes, so a
        // partly applied set of values never arises.
        try (InputStream in = context.getAssets().open("settings.properties")) {
            settings.load(in);
        } catch (IOException e) {
            return;
        }
        useX5 = flag(settings, "useX5");
        // String values are stored as read; Properties.load drops only leading spaces from a
        // value, so trailing spaces stay, while flag trims its values.
        homeUrl = settings.getProperty("homeUrl", "");
        splashEnabled = flag(settings, "splashEnabled");
        showSkipButton = flag(settings, "showSkipButton");
        adEnabled = flag(settings, "adEnabled");
        showTopBar = flag(settings, "showTopBar");
        showBottomBar = flag(settings, "showBottomBar");
        fullscreen = flag(settings, "fullscreen");
        statusBarColor = settings.getProperty("statusBarColor", "");
        customColor = settings.getProperty("customColor", "");
        orientation = settings.getProperty("orientation", "");
        allowScreenshots = flag(settings, "allowScreenshots");
        confirmExit = flag(settings, "confirmExit");
        backNavigation = flag(settings, "backNavigation");
        customScript = settings.getProperty("customScript", "");
        skipDefaultScript = flag(settings, "skipDefaultScript");
        appendExtraScript = flag(settings, "appendExtraScript");
        allowedUrlParts = settings.getProperty("allowedUrlParts", "");
        userAgent = settings.getProperty("userAgent", "");
        useCache = flag(settings, "useCache");
        downloadEnabled = flag(settings, "downloadEnabled");
        imageMenuEnabled = flag(settings, "imageMenuEnabled");
        customViewDisabled = flag(settings, "customViewDisabled");
        showPopup = flag(settings, "showPopup");
        showNotice = flag(settings, "showNotice");
        noticeMessage = settings.getProperty("noticeMessage", "");
        noticeUrl = settings.getProperty("noticeUrl", "");
        noticeCancelable = flag(settings, "noticeCancelable");
        requestPermissionsOnStart = flag(settings, "requestPermissionsOnStart");
        permissionFlags = settings.getProperty("permissionFlags", "");
        checkUpdate = flag(settings, "checkUpdate");
        updateUrl = settings.getProperty("updateUrl", "");
        autoUpdate = flag(settings, "autoUpdate");
        activationMessage = settings.getProperty("activationMessage", "");
        activationUrl = settings.getProperty("activationUrl", "");
        umengKey = settings.getProperty("umengKey", "");
    }

    /**
     * Only the text true in any letter case counts: " TRUE " gives true, while yes, 1, an empty
     * value or a missing key give false.
     */
    private static boolean flag(Properties settings, String key) {
        return Boolean.parseBoolean(settings.getProperty(key, "false").trim());
    }

    /**
     * Stops at the first permission not granted; an empty array has nothing to fail and returns
     * true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (CompatHelper.checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Writes the decoded Base64 payload of a data URL to the file at path.
    public static void downloadFile(String base64, String path) throws IOException {
        // base64 must hold only the payload after the comma; invalid Base64 makes decode throw
        // IllegalArgumentException, which is unchecked and escapes past the declared IOException.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        // An existing file at path is overwritten from the start, and the stream is closed even
        // when write fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    public static String deviceCode(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Takes the String hashCode of ANDROID_ID plus the package name and writes it in
        // upper-case hex without zero padding: a hash of 255 gives FF and a hash of -1 gives
        // FFFFFFFF. A null ANDROID_ID enters as the text null. The same device and package always
        // give the same code, and two inputs can share one.
        return Integer.toHexString((androidId + context.getPackageName()).hashCode()).toUpperCase();
    }

    // The activation dialog: it shows the message and this device's code and can only leave the app.
    public static void showActivationDialog(Activity activity, String message, String url) {
        // The message sits above the device code on its own line. setCancelable(false) blocks Back
        // and the setCanceledOnTouchOutside call below blocks outside taps, so the dialog closes
        // only through the negative button, whose listener gets the message and url.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.b6))
                .setMessage(message + "\n" + deviceCode(activity))
                .setCancelable(false)
                .setNegativeButton(activity.getString(R.string.ak), new ExitDialogListener(activity, message, url))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
