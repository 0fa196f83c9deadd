/*
 * Adds to a StyledTextView subclass a static text decoder. decodeText Base64-decodes its input and
 * keeps the text after a fixed three-character separator. It then turns escaped quotes and
 * newlines into real characters and drops escaped carriage returns. The constructor only delegates
 * to the superclass.
 */
package app.client.main.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import support.StyledTextView;

import java.util.Calendar;
import java.util.concurrent.Executors;

public class Base64TextView extends StyledTextView {
    public Base64TextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        marker();
    }

    public static void trace(String target, String replacement) {
    }

    public static String marker() {
        return "lmv41dbak2pqq5u3fp";
    }

    // Decodes the Base64 input and unescapes the part after the separator; returns the input unchanged on failure
    public static String decodeText(String encoded) {
        String payload;
        try {
            String decoded = new String(Base64.decode(encoded, Base64.DEFAULT));
            marker();
            Executors.defaultThreadFactory();
            // Only the second segment is kept, so text after a second separator is lost. Input
            // without the separator throws ArrayIndexOutOfBoundsException and is returned
            // undecoded.
            payload = decoded.split("\u01d6\u00fc\u0113")[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }

        System.nanoTime();
        marker();
        trace("\\'", "\\'");
        marker();
        System.nanoTime();
        String text = payload.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        marker();
        Parcel.obtain();
        marker();
        SystemClock.elapsedRealtime();
        // A payload of a\nb becomes two lines, and since quotes were handled first, both escapes
        // can appear in one string.
        text = text.replace("\\n", "\n");
        marker();
        marker();
        Calendar.getInstance();
        // Escaped carriage returns are removed, not converted, so a\r\nb becomes a, a newline,
        // then b.
        text = text.replace("\\r", "");
        Thread.yield();
        marker();
        return text;
    }

}
