/*
 * Each instance is meant to run twice, once off and once on the main thread, and picks its step
 * from its kind and the current looper. For kind 12, the background run decodes the image and
 * re-posts the same object to the UI thread, which reads result. For other kinds, a main-thread
 * run re-submits the object to TaskRunner, and the run on another thread starts the download.
 */
package app.task;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import app.browser.DownloadStarter;
import app.client.main.ui.activity.CameraActivity;
import app.resources.R;
import app.util.BusMessage;
import app.util.ConfigHelper;
import capture.WorkerThread;
import tasks.TaskRunner;
import ui.X5DownloadStarter;
import web.browser.shell.BrowserActivity;

/**
 * Work that moves between threads. Kinds 10 (X5) and 11 (system web view): target is the download
 * ActionRunnable; its URL goes to BrowserActivity.downloadFile on TaskRunner. Kind 12: target is the
 * CameraActivity; the picked image is decoded on TaskRunner and the result reported on the UI thread.
 */
public final class ThreadHopRunnable implements Runnable {
    public final int kind;
    public final Object target;
    /** Kind 12: the decoded text, handed from the background step to the UI step. */
    public String result;

    public ThreadHopRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (kind == 12) {
            CameraActivity activity = (CameraActivity) target;
            // Kind 12 must start off the main thread: if it starts on the main thread, result is
            // still null and the not-found message shows.
            if (!onMainThread) {
                result = WorkerThread.decodeFile(activity.imagePath);
                activity.runOnUiThread(this);
                return;
            }
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            if (result != null) {
                // The decoded text is posted as message 33221 and the scanner closes; when
                // decoding finds nothing, the scanner stays open.
                EventBus.getDefault().post(new BusMessage(33221, result));
                activity.finish();
            } else {
                ConfigHelper.showMessage(activity, activity.getString(R.string.qr_not_found));
            }
        } else if (onMainThread) {
            TaskRunner.getInstance().execute(this);
        } else {
            ActionRunnable action = (ActionRunnable) target;
            // Kind 10 reaches the activity through an X5DownloadStarter and any other kind through
            // a DownloadStarter; action.arg must be the URL string.
            BrowserActivity activity = kind == 10
                    ? ((X5DownloadStarter) action.target).owner
                    : ((DownloadStarter) action.target).activity;
            activity.downloadFile(activity, (String) action.arg);
        }
    }
}
