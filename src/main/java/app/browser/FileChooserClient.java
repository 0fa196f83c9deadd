/*
 * Sends the web view's file selection requests to the host activity. Both the current multi-file
 * hook and the older single-file hook store the web view's callback on a field of the host and
 * then open the host's menu dialog. Answering the request through the stored callback is left to
 * the host. The static decoder matches the others in this package except for its separator.
 */
package app.browser;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import web.browser.shell.BrowserActivity;

import java.util.concurrent.TimeUnit;

public final class FileChooserClient extends WebChromeClient
{
    /**
     * The activity that receives the pending upload callbacks and shows the menu; set once.
     */
    public final BrowserActivity host;

    public FileChooserClient(BrowserActivity host)
    {
        super();
        this.host = host;
        constantTag();
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged when that fails.
    public static String decodeText(String text) {
        String decoded;
        try {
            byte[] base64Bytes = Base64.decode(text, Base64.DEFAULT);
            Resources.getSystem();
            String base64Decoded = new String(base64Bytes);
            constantTag();
            noOp("\u01d4a\u010b", "\u01d4a\u010b");
            // If the separator is absent, parts[1] throws and the catch returns the original text.
            String[] parts = base64Decoded.split("\u01d4a\u010b");
            Looper.getMainLooper();
            decoded = parts[1];
        } catch (Exception e) {
            constantTag();
            return text;
        }
        SystemClock.uptimeMillis();
        constantTag();
        TimeUnit.values();
        constantTag();
        Thread.yield();
        // Escaped quotes, then literal \n sequences, then literal \r sequences are handled in that
        // order, so \r\n ends up as a single newline.
        decoded = decoded.replace("\\'", "'");
        VelocityTracker.obtain();
        constantTag();
        noOp("\\n", "\\n");
        constantTag();
        VelocityTracker.obtain();
        decoded = decoded.replace("\\n", "\n");
        constantTag();
        noOp("\\r", "\\r");
        constantTag();
        noOp("", "");
        decoded = decoded.replace("\\r", "");
        constantTag();
        return decoded;
    }

    // Returns a fixed string; callers ignore the result.
    public static String constantTag() {
        return "lumx5op2sbcf46z77190xxbasg9493";
    }

    // Intentionally does nothing.
    public static void noOp(String first, String second) {
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams)
    {
        // The callback is stored before the dialog opens, so it is already set on the host when
        // the user makes a choice.
        host.uploadCallback = filePathCallback;
        host.showMenuDialog();
        // Returning true tells the web view that the app will answer through filePathCallback, so
        // the host must eventually call it, even with null, for later requests to work.
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> filePathCallback,
                                      String acceptType, String capture)
    {
        // The older hook returns a single Uri, so it uses a separate host field from the
        // array-based callback above.
        host.filePathCallback = filePathCallback;
        host.showMenuDialog();
        constantTag();
    }
}
