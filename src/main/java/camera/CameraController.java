/*
 * Drives one shared camera for the scanner. openPreview opens it once, into the static camera
 * field, binds it to a surface and starts the preview; after that, requestPreviewFrame and
 * requestAutoFocus each arm a single camera callback. The two callback objects are made once and
 * reused, and each request writes the target handler and message into them, so a newer request
 * replaces an older one still waiting. Every callback clears its handler after sending, so a
 * further frame or focus result comes only after the next request. Both requests do nothing until
 * openPreview has set previewing.
 */
package camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Opens the back camera, runs its preview and hands single preview frames and autofocus results to handlers. */
public final class CameraController {
    /**
     * CaptureHandler calls through this static, so it must be set before a CaptureHandler is
     * built.
     */
    public static CameraController instance;
    /**
     * Static, so every controller shares one camera; openPreview opens it only while it is null.
     */
    public static Camera camera;
    public final Context context;
    public final FrameCallback previewCallback = new FrameCallback();
    public final FocusCallback focusCallback = new FocusCallback();
    public boolean previewing;
    public boolean oneShotCallback;

    public CameraController(Context context) {
        this.context = context;
        // Frames are requested one at a time with setOneShotPreviewCallback.
        this.oneShotCallback = true;
    }

    /**
     * Calling this again reuses the open camera, applies orientation and surface again, and skips
     * startPreview while previewing is true.
     */
    public final void openPreview(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
        }
        // Turns only the shown preview by 90 degrees on portrait screens; the frame bytes handed
        // to FrameCallback keep the sensor's layout.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Before the preview runs nothing is armed, so a handler waiting on a frame gets no answer.
     */
    public final void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.handler = handler;
            previewCallback.message = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public final void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            focusCallback.handler = handler;
            focusCallback.message = message;
            // onAutoFocus never fires after this call throws, so clearing the handler leaves no
            // delayed FOCUS message and the focus loop stops here.
            try {
                camera.autoFocus(focusCallback);
            } catch (RuntimeException e) {
                // A camera that cannot focus keeps scanning at its fixed focus.
                focusCallback.handler = null;
            }
        }
    }

    /** Sends one preview frame as Message(message, width, height, data), then forgets its handler. */
    public static final class FrameCallback implements Camera.PreviewCallback {
        public Handler handler;
        public int message;

        @Override
        public final void onPreviewFrame(byte[] data, Camera camera) {
            if (handler != null) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                // The size is read from the current parameters; width goes in arg1 and height in
                // arg2, and WorkerThread reads them back in that order.
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                handler = null;
            }
        }
    }

    /** Sends its message 1.5 s after a focus pass, which paces the next one, then forgets its handler. */
    public static final class FocusCallback implements Camera.AutoFocusCallback {
        public Handler handler;
        public int message;

        @Override
        public final void onAutoFocus(boolean success, Camera camera) {
            if (handler != null) {
                // Sent whether or not the focus succeeded.
                handler.sendEmptyMessageDelayed(message, 1500);
                handler = null;
            }
        }
    }
}
