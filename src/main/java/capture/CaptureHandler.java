/*
 * Runs the scan loop on the main looper together with WorkerThread. Each preview frame goes to the
 * worker's handler, and the worker answers R.id.d5 when it found no code, which requests the next
 * frame, or R.id.d6 with the decoded text. A separate FOCUS message re-arms autofocus after each
 * focus pass while state is 1. On d6 the text is posted on the EventBus and the activity finishes.
 */
package capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;

import app.client.main.ui.activity.CameraActivity;
import app.resources.R;
import app.util.BusMessage;
import camera.CameraController;

/** The scanner's main-thread loop: feeds preview frames to the worker, keeps focusing, reports a decoded text. */
public final class CaptureHandler extends Handler {
    /** The focus loop's message; resource ids never take this value. */
    private static final int FOCUS = 0;
    public final CameraActivity activity;
    public final WorkerThread worker;
    /** 1 previewing, 2 done, 3 stopped (set by CameraActivity.onPause). */
    public int state;

    public CaptureHandler(CameraActivity activity, Object decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.worker = new WorkerThread(this);
        worker.start();
        // Waits until the worker has made its handler; without the wait worker.handler could still
        // be null, FrameCallback would send nothing and the frame loop would never start. An
        // interrupt ends the wait early and only restores the interrupt flag.
        try {
            worker.readyLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        state = 1;
        CameraController.instance.requestPreviewFrame(worker.handler, R.id.d5);
        CameraController.instance.requestAutoFocus(this, FOCUS);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == R.id.d6) {
            state = 2;
            // The decoded text goes from msg.obj into the bus message under code 33221.
            EventBus.getDefault().post(new BusMessage(33221, msg.obj));
            activity.finish();
        } else if (msg.what == R.id.d5) {
            state = 1;
            CameraController.instance.requestPreviewFrame(worker.handler, R.id.d5);
        } else if (msg.what == FOCUS && state == 1) {
            CameraController.instance.requestAutoFocus(this, FOCUS);
        }
    }
}
