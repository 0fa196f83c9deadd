package app.browser;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;

import web.browser.shell.BrowserActivity;
import web.browser.shell.StartupApplication;

import java.util.Collections;

/**
 * What happens depends on mode. Mode 0 counts down seconds in the title and loads the home page
 * when finished. Any other mode reapplies the orientation on every tick and does nothing at the
 * end.
 */
public final class CountdownTicker extends CountDownTimer {
    public static String getTag() {
        return "n46l6yqjn67zzwd";
    }

    // Does nothing.
    public static void ignoreReplaceArgs(String target, String replacement) {
    }

    // Base64-decodes the input, keeps the part after the delimiter and unescapes it;
    // returns the input unchanged when that fails.
    public static String decodeTimerText(String encoded) {
        String result;
        try {
            Thread.currentThread();
            byte[] decoded = Base64.decode(encoded, 0);
            Thread.yield();
            result = new String(decoded);
            getTag();
            // The split delimiter is specific to this decoder. Input without it, or input that is
            // not Base64, is returned unchanged.
            String[] parts = result.split("aǚā");
            VelocityTracker.obtain();
            result = parts[1];
        } catch (Exception ignored) {
            getTag();
            return encoded;
        }

        getTag();
        ignoreReplaceArgs("\\'", "\\'");
        getTag();
        ignoreReplaceArgs("'", "'");
        result = result.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        getTag();
        ignoreReplaceArgs("\\n", "\\n");
        getTag();
        SystemClock.uptimeMillis();
        result = result.replace("\\n", "\n");
        SystemClock.uptimeMillis();
        getTag();
        ignoreReplaceArgs("\\r", "\\r");
        getTag();
        SystemClock.uptimeMillis();
        result = result.replace("\\r", "");
        Looper.getMainLooper();
        getTag();
        return result;
    }

    public final int mode;
    public final BrowserActivity activity;

    public CountdownTicker(BrowserActivity activity, long millisInFuture, long countDownInterval, int mode) {
        super(millisInFuture, countDownInterval);
        this.mode = mode;
        this.activity = activity;
        getTag();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (mode) {
            case 0:
                // Whole seconds rounded up, so 2999 ms left shows 3 and the last tick shows 1.
                long seconds = (millisUntilFinished + 999) / 1000;
                getTag();
                Collections.emptySet();
                activity.titleTextView.setText(String.valueOf(seconds));
                getTag();
                break;
            default:
                // Portrait once StartupApplication.isReady is set and landscape before that.
                // Because this runs each tick, a change to the flag takes effect within one
                // interval.
                activity.setRequestedOrientation(StartupApplication.isReady ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getTag();
                break;
        }
    }

    @Override
    public final void onFinish() {
        switch (mode) {
            case 0:
                String[] ignored = BrowserActivity.shortcutStrings;
                activity.loadHomeUrl();
                getTag();
                break;
            default:
                getTag();
                break;
        }
    }
}
