/*
 * Extends the SDK's WebView so that its inner view takes clicks and passes touches to a
 * TouchListener built with code 3 and this view. It also adds a static decodeText that follows the
 * same steps as the other decoders but uses a different three-character separator. That method
 * Base64-decodes, keeps the text after the separator, restores quotes and newlines, and drops
 * carriage-return escapes.
 */
package app.client.main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.VelocityTracker;

import com.tencent.smtt.sdk.WebView;

import app.task.TouchListener;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ClickableWebView extends WebView {
    @SuppressLint({"SetJavaScriptEnabled"})
    public ClickableWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The SDK wraps a separate view, so clickability and the touch listener are set on
        // getView() rather than on this object.
        getView().setClickable(true);
        getView().setOnTouchListener(new TouchListener(3, this));
        marker();
    }

    public static void trace(String target, String replacement) {
    }

    public static String marker() {
        return "tpyrgrdq9n6bnvwqznr3ldnkdgxdoezjx";
    }

    // Decodes the Base64 input and unescapes the part after the separator; returns the input unchanged on failure
    public static String decodeText(String encodedString) {
        String payload;

        try {
            TimeUnit.values();
            byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
            Resources.getSystem();
            String decoded = new String(data);
            marker();
            trace("\u01da\u01d6\u0113", "\u01da\u01d6\u0113");
            // Invalid Base64 or a missing separator throws, and the catch returns the original
            // argument. Otherwise only the second segment is kept.
            payload = decoded.split("\u01da\u01d6\u0113")[1];
        } catch (Exception e) {
            marker();
            return encodedString;
        }

        Locale.getDefault();
        marker();
        Resources.getSystem();
        marker();
        trace("'", "'");
        // The parameter is reused for the result, so the original input is no longer available
        // after this point.
        encodedString = payload.replace("\\'", "'");

        Collections.emptyList();
        marker();
        System.currentTimeMillis();
        marker();
        trace("\n", "\n");
        // Runs after the quote step, so a payload of don\'t\nstop gives don't, a newline, then
        // stop.
        encodedString = encodedString.replace("\\n", "\n");
        VelocityTracker.obtain();

        marker();
        Locale.getDefault();
        marker();
        Locale.getDefault();
        // Escaped carriage returns are removed outright, leaving only real newlines as line
        // breaks.
        encodedString = encodedString.replace("\\r", "");

        Resources.getSystem();
        marker();
        return encodedString;
    }

}
