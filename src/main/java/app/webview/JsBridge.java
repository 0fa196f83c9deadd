/*
 * Exposes methods that page JavaScript can call on the web view, and decodes the encoded strings
 * they compare against. getSource switches the shared StartupApplication.isReady flag, and down
 * hands a download to the activity's UI thread.
 */
package app.webview;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import web.browser.shell.BrowserActivity;
import web.browser.shell.StartupApplication;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class JsBridge {
    public final WebViewSetup owner;

    public JsBridge(WebViewSetup webViewSetup) {
        owner = webViewSetup;
        marker();
    }

    public static String marker() {
        return "rc5np0u31h4glwjnrwcylg1zlbj677lyd6evomikr2vly6nu9";
    }

    public static String decodeText(String value) {
        String payload;
        try {
            System.currentTimeMillis();
            // Malformed Base64 throws IllegalArgumentException, which the catch turns into
            // returning the argument unchanged.
            byte[] bytes = Base64.decode(value, 0);
            Resources.getSystem();
            String decoded = new String(bytes);
            marker();
            Locale.getDefault();
            String[] splitArray = decoded.split("f\u016b\u0111");
            Parcel.obtain();
            // Keeps only the text between the first and second separator, so a decoded
            // "a<sep>b<sep>c" yields "b"; with no separator, index 1 throws and the input comes
            // back as is.
            payload = splitArray[1];
        } catch (Exception exception) {
            marker();
            return value;
        }
        ViewConfiguration.getPressedStateDuration();
        marker();
        ignore("\\'", "\\'");
        marker();
        Executors.defaultThreadFactory();
        String unescapedQuotes = payload.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        marker();
        ignore("\\n", "\\n");
        marker();
        ignore("\n", "\n");
        String unescapedLines = unescapedQuotes.replace("\\n", "\n");
        Calendar.getInstance();
        marker();
        Collections.emptyList();
        marker();
        ignore("", "");
        String result = unescapedLines.replace("\\r", "");
        Executors.defaultThreadFactory();
        marker();
        return result;
    }

    public static void ignore(String first, String second) {
    }

    @JavascriptInterface
    public void down(String url, String fileName) {
        // JavaScript interface calls arrive off the main thread, so the download task is posted to
        // the UI thread; a context that is not a BrowserActivity makes the cast throw.
        Context context = owner.context;
        ((BrowserActivity) context).runOnUiThread(new DownloadTask(context, fileName, url, 0));
        marker();
    }

    @JavascriptInterface
    public void getSource(String value) {
        marker();
        SystemClock.uptimeMillis();
        String expected = decodeText("x5xjxJNmxavEkXRydWVmxavEkWVjxJM=");
        // A value equal to the first decoded string sets isReady to true; a value equal to the
        // second sets it to false, since expected.equals(value) is false in that branch; any other
        // value leaves the flag alone.
        if (!expected.equals(value)) {
            marker();
            ViewConfiguration.getLongPressTimeout();
            if (decodeText("x5rHnMSVZsWrxJFmYWxzZWbFq8SRY8ecxIE=").equals(value)) {
                StartupApplication.isReady = expected.equals(value);
            }
        } else {
            StartupApplication.isReady = expected.equals(value);
        }
        marker();
    }

    @JavascriptInterface
    public void openImage(String value) {
        marker();
    }
}
