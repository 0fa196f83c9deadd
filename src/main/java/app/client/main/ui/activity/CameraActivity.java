/*
 * Runs a camera preview screen on the shared static camera held by CameraController, with a
 * shutter button, a flash button and a title that each get an indexed click listener in onCreate.
 * The surfaceReady flag picks who opens the preview. When the surface already exists, onResume
 * opens it directly; otherwise it registers this activity as the holder callback and
 * surfaceCreated opens it. Both paths then create a CaptureHandler. onPause undoes this in order:
 * flash off, worker thread stopped, preview stopped, camera released. A gallery result with
 * request code 100 is resolved to a file path through MediaStore before work is queued on
 * TaskRunner.
 */
package app.client.main.ui.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.task.ThreadHopRunnable;

import dialog.DelayedHandler;
import base.BaseActivity;

import tasks.TaskClient;
import tasks.TaskRunner;

import camera.CameraController;
import camera.FlashControl;

import app.client.main.ui.view.CameraOverlayView;
import web.browser.shell.StringDecoder;

import app.ui.ActionClickListener;

import capture.CaptureHandler;
import capture.WorkerThread;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;

import app.resources.R;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, TaskClient {
    public final DelayedHandler callbackHelper = new DelayedHandler(this);
    public TextView titleText;
    public ProgressDialog progressDialog;
    public RelativeLayout shutterButton;
    public RelativeLayout flashButton;
    public CameraOverlayView previewView;
    public CaptureHandler captureHandler;
    /**
     * Set true only by surfaceCreated and cleared by onCreate and surfaceDestroyed, so onResume
     * knows whether the surface survived the pause.
     */
    public boolean surfaceReady;
    public boolean resumed;
    /**
     * Path resolved in onActivityResult, or null when the MediaStore lookup finds nothing or
     * throws.
     */
    public String imagePath;
    /**
     * toggleFlash applies the mode matching this flag but never changes it, so callers must set
     * the flag first, as onPause does.
     */
    public boolean flashOn = false;

    public CameraActivity() {
        blank();
    }

    public static void logTrace(String target, String replacement) {
    }

    // Decodes the Base64 input and unescapes the part after the separator; returns the input unchanged on failure
    public static String decodeText(String encoded) {
        String payload;
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            ViewConfiguration.getLongPressTimeout();
            String decoded = new String(bytes);
            blank();
            VelocityTracker.obtain();
            String[] parts = decoded.split("");
            System.nanoTime();
            // Fewer than two parts throws ArrayIndexOutOfBoundsException, which the catch turns
            // into returning the input unchanged; invalid Base64 throws IllegalArgumentException
            // and is caught the same way.
            payload = parts[1];
        } catch (Exception e) {
            blank();
            return encoded;
        }

        System.currentTimeMillis();
        blank();
        Calendar.getInstance();
        blank();
        Locale.getDefault();
        // Turns escaped quotes back into plain ones, so a payload of it\'s becomes it's.
        String result = payload.replace("\\'", "'");
        Locale.getDefault();
        blank();
        SystemClock.elapsedRealtime();
        blank();
        logTrace("\n", "\n");
        result = result.replace("", "\n");
        blank();
        Thread.yield();
        blank();
        Resources.getSystem();
        result = result.replace("", "");
        Looper.getMainLooper();
        blank();
        return result;
    }

    public static String blank() {
        return "";
    }

    /**
     * Opens the shared camera on demand when none is held, so calling this from onPause after
     * release reopens it. It then reads the current parameters and sets the button background and
     * flash mode from flashOn. The true branch takes its mode from a decoded string and the false
     * branch uses off.
     */
    public final void toggleFlash() {
        if (CameraController.camera == null) {
            CameraController.camera = Camera.open();
        }
        Camera camera = CameraController.camera;
        Camera.Parameters params;
        if (flashOn) {
            flashButton.setBackground(getResources().getDrawable(R.drawable.ay));
            params = camera.getParameters();
            blank();
            logTrace("",
                    "");
            params.setFlashMode(StringDecoder.decodeText(CameraActivity.decodeText("")));
        } else {
            flashButton.setBackground(getResources().getDrawable(R.drawable.b3));
            params = camera.getParameters();
            blank();
            params.setFlashMode("off");
            logTrace("off", "off");
        }
        // Camera.getParameters returns a copy, so the chosen flash mode only takes effect once it
        // is written back here.
        camera.setParameters(params);
        blank();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        String resolvedPath = null;
        // Only a successful result for request code 100 is handled, and data is assumed non-null
        // there.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Uri contentUri = data.getData();
            try {
                // getDocumentId throws for URIs that are not document URIs; the catch below then
                // leaves resolvedPath null.
                String docId = DocumentsContract.getDocumentId(contentUri);
                blank();
                Thread.yield();
                String[] segments = docId.split(":");
                if (segments != null) {
                    // A document id such as image:42 yields 42, while an id without a colon is
                    // used whole.
                    String id = segments.length > 1 ? segments[1] : segments[0];
                    String[] projection = new String[1];
                    blank();
                    logTrace("",
                            "");
                    projection[0] = StringDecoder.decodeText(decodeText(""));
                    blank();
                    logTrace("",
                            "");
                    String selection = StringDecoder.decodeText(decodeText(""));
                    // The id is bound as a selection argument rather than joined into the
                    // selection text.
                    String[] selectionArgs = {id};
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            selectionArgs,
                            null
                    );
                    if (cursor != null) {
                        // The column index comes from the same name as the only projected column.
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        if (cursor.moveToFirst()) {
                            // Only the first matching row is read; with no rows the path stays
                            // null.
                            resolvedPath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }
                }
            } catch (Exception ignored) {
            }
            // Assigned even when null, so a failed lookup clears any earlier path.
            imagePath = resolvedPath;
            // The dialog is created once and reused across later results.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            blank();
            logTrace("",
                    "");
            String message = StringDecoder.decodeText(decodeText(""));
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
            TaskRunner worker = TaskRunner.getInstance();
            ThreadHopRunnable runnable = new ThreadHopRunnable(12, this);
            worker.execute(runnable);
        }
        // The superclass sees every result, handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
        blank();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);
        Application app = getApplication();
        // The controller is created once per process with the Application, so it does not hold on
        // to this activity.
        if (CameraController.instance == null) {
            CameraController.instance = new CameraController(app);
        }
        previewView = findViewById(R.id.e_);
        shutterButton = findViewById(R.id.dt);
        flashButton = findViewById(R.id.du);
        titleText = findViewById(R.id.e7);

        // The second argument tells the shared listener class which view was tapped: 0 shutter, 1
        // flash, 2 title.
        shutterButton.setOnClickListener(new ActionClickListener(this, 0));
        flashButton.setOnClickListener(new ActionClickListener(this, 1));
        titleText.setOnClickListener(new ActionClickListener(this, 2));
        surfaceReady = false;
        blank();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        blank();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing the flag first makes toggleFlash take its off branch.
        if (flashOn) {
            flashOn = !flashOn;
            toggleFlash();
        }
        if (captureHandler != null) {
            captureHandler.state = 3;
            CameraController cm = CameraController.instance;
            if (CameraController.camera != null) {
                if (cm.previewing) {
                    // A preview callback is cleared here only when the callback is not one-shot.
                    if (!cm.oneShotCallback) {
                        CameraController.camera.setPreviewCallback(null);
                    }
                    CameraController.camera.stopPreview();
                    // Clearing the handlers and message codes leaves late preview or focus
                    // callbacks with nothing to post to.
                    cm.previewCallback.handler = null;
                    cm.previewCallback.message = 0;
                    cm.focusCallback.handler = null;
                    cm.focusCallback.message = 0;
                    cm.previewing = false;
                }
            }
            WorkerThread worker = captureHandler.worker;
            try {
                // Waits until the worker has its handler, so the quit message below has a target;
                // join then blocks until that thread ends.
                worker.readyLatch.await();
            } catch (InterruptedException ignored) {
            }
            Message.obtain(worker.handler, R.id.dp).sendToTarget();
            try {
                worker.join();
            } catch (InterruptedException ignored) {
            }
            // Pending messages are dropped only after the worker has ended, and the handler is
            // discarded so onResume builds a new one.
            captureHandler.removeMessages(R.id.d6);
            captureHandler.removeMessages(R.id.d5);
            captureHandler = null;
        }
        if (CameraController.camera != null) {
            Object service;
            // When FlashControl has a service, its setEnabled method is called by reflection with
            // false before the camera is released.
            if ((service = FlashControl.service) != null) {
                Object[] args = new Object[]{false};
                Method method = FlashControl.setEnabledMethod;
                SystemClock.uptimeMillis();
                FlashControl.invoke(method, service, args);
            }
            CameraController.camera.release();
            // Nulling the static field makes the next openPreview or toggleFlash start from a
            // fresh camera.
            CameraController.camera = null;
        }
        blank();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.dx);
        SurfaceHolder holder = surfaceView.getHolder();
        // The surface outlived the pause, so no surfaceCreated call will follow and the preview
        // must be opened here.
        if (surfaceReady) {
            boolean opened;
            try {
                CameraController.instance.openPreview(holder);
                opened = true;
            } catch (IOException | RuntimeException ignored) {
                opened = false;
            }
            if (opened && captureHandler == null) {
                captureHandler = new CaptureHandler(this, null, null);
            }
        } else {
            holder.addCallback(this);
            // Older Android versions need push buffers for a camera preview surface; newer ones
            // set this type automatically.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        blank();
        Parcel.obtain();
        // The service is looked up by a decoded name and cast to AudioManager; the ringer mode is
        // read and discarded.
        Object service = getSystemService(StringDecoder.decodeText(decodeText("")));
        if (service != null) ((AudioManager) service).getRingerMode();
        // No method in this class sets this flag back to false.
        resumed = true;
        blank();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        blank();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a second open when onResume has already opened the preview on this
        // surface.
        if (!surfaceReady) {
            surfaceReady = true;
            try {
                CameraController.instance.openPreview(holder);
            } catch (IOException | RuntimeException ignored) {
                blank();
                // On failure surfaceReady stays true but no handler is created.
                return;
            }
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, null, null);
            }
        }
        blank();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes the next onResume register the callback again instead of opening
        // a missing surface.
        surfaceReady = false;
        blank();
    }
}
