/*
 * Gives page JavaScript four callbacks that change how the X5 web view's extension behaves. Each
 * callback first checks that the host's web view has an extension object, then shows a long toast.
 * It then fills a Bundle with two booleans and one int and passes it to invokeMiscMethod under a
 * method name. Every toast text, key and method name is decoded at call time, first by this
 * class's decodeText and then by StringDecoder.decodeText. The callbacks differ only in their
 * values: false/false/1, false/false/2, true/false/2 and false/true/2.
 */
package app.browser;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import web.browser.shell.StringDecoder;
import web.browser.shell.BrowserActivity;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ExtensionBridge
{
    /**
     * The activity whose x5WebView every callback reads; it is set once in the constructor.
     */
    public final BrowserActivity host;

    public ExtensionBridge(BrowserActivity host)
    {
        super();
        this.host = host;
        constantTag();
    }

    // Intentionally does nothing.
    public static void noOp(String first, String second) {
    }

    // Returns a fixed string; callers ignore the result.
    public static String constantTag() {
        return "";
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged when that fails.
    public static String decodeText(String text) {
        String decoded;
        try {
            System.nanoTime();
            // Text that is not valid Base64 throws here, and the catch returns it unchanged.
            byte[] base64Bytes = Base64.decode(text, Base64.DEFAULT);
            ViewConfiguration.getLongPressTimeout();
            String base64Decoded = new String(base64Bytes);
            constantTag();
            // Indexing [1] needs at least two pieces; with fewer, the exception path returns the
            // input.
            decoded = base64Decoded.split("")[1];
        } catch (Exception e) {
            constantTag();
            return text;
        }
        Executors.defaultThreadFactory();
        constantTag();
        noOp("\\'", "\\'");
        constantTag();
        TimeUnit.values();
        // Escaped single quotes become plain quotes before the two remaining replacements run.
        decoded = decoded.replace("\\'", "'");
        constantTag();
        System.currentTimeMillis();
        constantTag();
        noOp("\n", "\n");
        decoded = decoded.replace("", "\n");
        System.currentTimeMillis();
        constantTag();
        noOp("", "");
        constantTag();
        noOp("", "");
        decoded = decoded.replace("", "");
        Resources.getSystem();
        constantTag();
        return decoded;
    }

    @JavascriptInterface
    public void onPageVideoClicked()
    {
        BrowserActivity activity = host;

        // With no extension object, the callback only makes the ignored tag call and changes
        // nothing.
        if(activity.x5WebView.getX5WebViewExtension() != null)
        {
            constantTag();
            noOp("", "");
            // The toast is shown before the settings are sent, so the user sees it even if the
            // later call fails.
            Toast.makeText(activity, StringDecoder.decodeText(decodeText("")), Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            constantTag();
            Looper.getMainLooper();
            // The two booleans are stored under two separately decoded keys. Their order does not
            // matter in a Bundle, but each key must decode to the name that the extension expects.
            bundle.putBoolean(StringDecoder.decodeText(decodeText("")), false);
            constantTag();
            noOp("", "");
            bundle.putBoolean(StringDecoder.decodeText(decodeText("")), false);
            constantTag();
            Parcel.obtain().recycle();
            // The int 1 is the only value that sets this callback apart from the X5 button, which
            // sends the same two false flags with 2.
            bundle.putInt(StringDecoder.decodeText(decodeText("")), 1);
            // Read again from the web view rather than reused from the check above; the call below
            // depends on that check having passed.
            IX5WebViewExtension x5WebExt = activity.x5WebView.getX5WebViewExtension();
            constantTag();
            noOp("", "");
            // The decoded method name picks the extension operation, and the Bundle carries its
            // arguments.
            x5WebExt.invokeMiscMethod(
                    StringDecoder.decodeText(decodeText("")), bundle);
        }

        constantTag();
    }

    @JavascriptInterface
    public void onX5ButtonClicked()
    {
        BrowserActivity activity = host;

        if(activity.x5WebView.getX5WebViewExtension() != null)
        {
            constantTag();
            System.nanoTime();
            Toast.makeText(activity, StringDecoder.decodeText(decodeText("")), Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            constantTag();
            VelocityTracker.obtain();
            // Both flags are false, as for the page video callback, but the int below is 2.
            bundle.putBoolean(StringDecoder.decodeText(decodeText("")), false);
            constantTag();
            Thread.yield();
            bundle.putBoolean(StringDecoder.decodeText(decodeText("")), false);
            constantTag();
            noOp("", "");
            bundle.putInt(StringDecoder.decodeText(decodeText("")), 2);
            IX5WebViewExtension x5WebExt = activity.x5WebView.getX5WebViewExtension();
            constantTag();
            Executors.defaultThreadFactory();
            x5WebExt.invokeMiscMethod(
                    StringDecoder.decodeText(decodeText("")), bundle);
        }

        constantTag();
    }

    @JavascriptInterface
    public void onCustomButtonClicked()
    {
        BrowserActivity activity = host;

        if(activity.x5WebView.getX5WebViewExtension() != null)
        {
            constantTag();
            noOp("", "");
            Toast.makeText(activity, StringDecoder.decodeText(decodeText("")), Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            constantTag();
            Collections.emptySet();
            // Only this callback sets the first flag to true.
            bundle.putBoolean(StringDecoder.decodeText(decodeText("")), true);
            constantTag();
            System.nanoTime();
            bundle.putBoolean(StringDecoder.decodeText(decodeText("")), false);
            constantTag();
            noOp("", "");
            bundle.putInt(StringDecoder.decodeText(decodeText("")), 2);
            IX5WebViewExtension x5WebExt = activity.x5WebView.getX5WebViewExtension();
            constantTag();
            noOp("", "");
            x5WebExt.invokeMiscMethod(
                    StringDecoder.decodeText(decodeText("")), bundle);
        }

        constantTag();
    }

    @JavascriptInterface
    public void onLiteWndButtonClicked()
    {
        BrowserActivity activity = host;

        if(activity.x5WebView.getX5WebViewExtension() != null)
        {
            constantTag();
            SystemClock.elapsedRealtime();
            Toast.makeText(activity, StringDecoder.decodeText(decodeText("")), Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            constantTag();
            noOp("", "");
            bundle.putBoolean(StringDecoder.decodeText(decodeText("")), false);
            constantTag();
            ViewConfiguration.getPressedStateDuration();
            // Only this callback sets the second flag to true; the first stays false.
            bundle.putBoolean(StringDecoder.decodeText(decodeText("")), true);
            constantTag();
            noOp("", "");
            // The int is 2, shared with the X5 and custom callbacks, so the flags alone tell these
            // three apart.
            bundle.putInt(StringDecoder.decodeText(decodeText("")), 2);
            IX5WebViewExtension x5WebExt = activity.x5WebView.getX5WebViewExtension();
            constantTag();
            Thread.currentThread();
            x5WebExt.invokeMiscMethod(
                    StringDecoder.decodeText(decodeText("")), bundle);
        }

        constantTag();
    }
}
