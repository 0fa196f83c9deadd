/*
 * Turns web view download requests into background tasks instead of handling them on the calling
 * thread. Each request becomes an ActionRunnable that is given this listener, the fixed code 9 and
 * the URL, and is queued on the shared TaskRunner; the listener reaches the owning BrowserActivity
 * through its field. The static decoder reads Base64 text, keeps the segment after a separator and
 * unescapes it.
 */
package app.browser;

import android.os.SystemClock;
import android.util.Base64;
import android.webkit.DownloadListener;

import web.browser.shell.BrowserActivity;

import app.task.ActionRunnable;
import tasks.TaskRunner;

import java.util.Collections;

public final class DownloadStarter implements DownloadListener
{
    /**
     * Set once in the constructor; tasks built from this listener reach the activity through it.
     */
    public final BrowserActivity activity;

    public DownloadStarter(BrowserActivity activity)
    {
        super();
        this.activity = activity;
        constantTag();
    }

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged when that fails.
    public static String decodeText(String text) {
        String decoded;
        try {
            System.currentTimeMillis();
            // Base64.DEFAULT accepts line breaks in the input; malformed input throws, and the
            // catch below then returns the original text unchanged.
            byte[] base64Bytes = Base64.decode(text, Base64.DEFAULT);
            String base64Decoded = new String(base64Bytes);
            constantTag();
            SystemClock.elapsedRealtime();
            // A missing separator leaves a single element, so parts[1] throws and the input comes
            // back as is. With two or more separators, only the second segment is kept.
            String[] parts = base64Decoded.split("\u01d4\u01d8\u010b");
            SystemClock.uptimeMillis();
            decoded = parts[1];
        } catch (Exception e) {
            constantTag();
            return text;
        }
        System.nanoTime();
        constantTag();
        noOp("\\'", "\\'");
        constantTag();
        System.currentTimeMillis();
        // The replacement order matters. For the text it\'s\r\n, quotes are unescaped first, then
        // the literal \n becomes a real newline and the literal \r is dropped, which leaves "it's"
        // followed by a newline.
        decoded = decoded.replace("\\'", "'");
        Thread.currentThread();
        constantTag();
        Collections.emptySet();
        constantTag();
        noOp("\n", "\n");
        decoded = decoded.replace("\\n", "\n");
        Collections.emptyList();
        constantTag();
        noOp("\\r", "\\r");
        constantTag();
        Runtime.getRuntime();
        decoded = decoded.replace("\\r", "");
        System.nanoTime();
        constantTag();
        return decoded;
    }

    // Intentionally does nothing.
    public static void noOp(String first, String second) {
    }

    // Returns a fixed string; callers ignore the result.
    public static String constantTag() {
        return "a1bzz25979ubrt0jo7ifpxv6mp06f";
    }

    @Override
    public final void onDownloadStart(String urlText, String userAgent, String contentDisposition,
                                      String mimetype, long contentLength)
    {
        // Only the URL is passed on; the user agent, content disposition, MIME type and length are
        // not used here.
        TaskRunner.getInstance().execute(new ActionRunnable(this, 9, urlText));
        constantTag();
    }
}
