/*
 * Receives download starts from the X5 web view and queues the work on TaskRunner. It passes an
 * ActionRunnable that carries this listener, the number 8 and the URL, so the callback returns at
 * once and the handling runs off the callback's thread.
 */
package ui;

import com.tencent.smtt.sdk.DownloadListener;

import app.task.ActionRunnable;
import tasks.TaskRunner;
import web.browser.shell.BrowserActivity;

/** Download listener of the X5 web view: hands a download link to the activity off the main thread. */
public final class X5DownloadStarter implements DownloadListener {
    public final BrowserActivity owner;

    public X5DownloadStarter(BrowserActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                      String mimetype, long contentLength) {
        // Only the URL goes on. The user agent, disposition, MIME type and length are all dropped
        // here.
        TaskRunner.getInstance().execute(new ActionRunnable(this, 8, url));
    }
}
