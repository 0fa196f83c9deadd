/*
 * Robolectric tests of CameraActivity. The first test feeds a fake surface and preview frames
 * through CameraController's frame callback onto the capture WorkerThread. It checks that a blank
 * frame keeps scanning, that a frame holding a QR code makes the browser load the text, and that
 * pausing tears everything down. The second test goes through the image picker and TaskRunner, and
 * the third through the flash and title buttons. CameraController keeps its camera in statics, so
 * each test clears them first.
 */
package app.client.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.task.ThreadHopRunnable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.resources.R;
import camera.CameraController;
import capture.WorkerThread;
import config.AppConfig;
import tasks.TaskRunner;
import web.browser.shell.BrowserActivity;
import web.browser.shell.BrowserTestBase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The QR scanner: preview frames and picked images decoded with ZXing, flash and close buttons. */
public class CameraActivityTest extends BrowserTestBase {
    /**
     * The payload that every generated code carries. A successful scan must end with the browser
     * loading exactly this string.
     */
    private static final String TEXT = "http://127.0.0.1/scanned";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These statics would otherwise carry an open camera from one test into the next. The splash
     * is turned off so the browser started here loads at once.
     */
    @Before
    public void resetCamera() {
        CameraController.instance = null;
        CameraController.camera = null;
        AppConfig.splashEnabled = false;
    }

    /**
     * ZXing scales the modules and quiet zone to fill width by height, so 640x480 matches one
     * preview frame.
     */
    private static BitMatrix qr(int width, int height) throws Exception {
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, width, height);
    }

    @Test
    public void previewFrameWithQrCodeIsLoadedByBrowserAndPauseReleasesCamera() throws Exception {
        BrowserActivity browser = start();
        // Tapping the logo must start the scanner, and the intent it started is reused to build
        // CameraActivity.
        browser.logoView.performClick();
        Intent scan = shadowOf(browser).getNextStartedActivity();
        ActivityController<CameraActivity> scanner = Robolectric.buildActivity(CameraActivity.class, scan).setup();
        CameraActivity activity = scanner.get();
        SurfaceHolder holder = ((SurfaceView) activity.findViewById(R.id.dx)).getHolder();
        // Robolectric creates no real surface, so every registered callback is told that the
        // surface exists. After this, the camera must be open, previewing on that holder, turned
        // 90 degrees and autofocusing.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) activity.findViewById(R.id.dx)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = CameraController.camera;
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        assertSame(holder, shadowCamera.getPreviewDisplay());
        assertEquals(90, shadowCamera.getDisplayOrientation());
        assertTrue(shadowCamera.hasRequestedAutoFocus());
        WorkerThread worker = activity.captureHandler.worker;
        CameraController.FrameCallback frames = CameraController.instance.previewCallback;
        // Preview frames must be routed to the worker thread's handler, not to the main thread.
        assertSame(worker.handler, frames.handler);

        // 640*480*3/2 = 460800 bytes is one YUV 4:2:0 frame: 307200 luma bytes followed by 153600
        // chroma bytes. Luma is set to white and chroma to the neutral 128, so the frame is a
        // plain white picture with nothing to decode.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, 640 * 480, (byte) 255);
        deliver(shadowCamera, frame, worker);
        assertSame(worker.handler, frames.handler);
        // After a miss, the callback still targets the worker, the state must be 1 and the scanner
        // keeps running.
        assertEquals(1, activity.captureHandler.state);
        assertFalse(activity.isFinishing());

        BitMatrix matrix = qr(640, 480);
        // Only the luma plane is rewritten, row by row at index y*640+x: dark modules become 0 and
        // light ones 255, while chroma stays 128.
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                frame[y * 640 + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        deliver(shadowCamera, frame, worker);
        // On a hit, the decoded text reaches the browser, the state moves to 2 and the scanner
        // finishes.
        assertEquals(TEXT, loadedUrl(browser));
        assertEquals(2, activity.captureHandler.state);
        assertTrue(activity.isFinishing());

        // Pausing must stop the preview, release the camera, clear the static camera and the
        // handler, and end the worker thread.
        scanner.pause();
        assertFalse(shadowCamera.isPreviewing());
        assertTrue(shadowCamera.isReleased());
        assertNull(CameraController.camera);
        assertNull(activity.captureHandler);
        assertFalse(worker.isAlive());
    }

    /**
     * Feeds one frame and waits until the worker has handled it. The latch runnable is queued on
     * the same handler behind the frame's message, so its count-down shows the frame was
     * processed. The main looper then runs whatever the worker posted back.
     */
    private static void deliver(ShadowCamera camera, byte[] frame, WorkerThread worker) throws Exception {
        // A copy is passed, so rewriting frame afterwards cannot alter a frame that is still
        // queued.
        camera.invokePreviewCallback(frame.clone());
        CountDownLatch done = new CountDownLatch(1);
        worker.handler.post(done::countDown);
        // Ten seconds bounds a stuck worker, so a timeout fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedImageIsDecodedOnTaskRunnerWithProgressDialog() throws Exception {
        BrowserActivity browser = start();
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The shutter button must ask for any image through ACTION_GET_CONTENT with request code
        // 100.
        activity.shutterButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(100, pick.requestCode);

        // The path query names hidden (empty) columns; nothing answers it, so imagePath stays null.
        Intent picked = new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:42"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertNull(activity.imagePath);
        // The progress dialog shows while decoding waits on TaskRunner. Once settled, it is gone,
        // a not-found toast shows and the scanner stays open.
        assertTrue(activity.progressDialog.isShowing());
        settle();
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.qr_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Pixel i sits at x=i%300 and y=i/300; for example, i=301 is x=1, y=1. Dark modules are
        // painted 0 (black) and the rest 0xFFFFFF.
        BitMatrix matrix = qr(300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 300 * 300; i++) {
            image.setRGB(i % 300, i / 300, matrix.get(i % 300, i / 300) ? 0 : 0xFFFFFF);
        }
        File png = tmp.newFile("qr.png");
        ImageIO.write(image, "png", png);
        // Sets the path directly and queues a ThreadHopRunnable with 12 and this activity,
        // skipping the picker.
        activity.imagePath = png.getPath();
        TaskRunner.getInstance().execute(new ThreadHopRunnable(12, activity));
        settle();
        assertEquals(TEXT, loadedUrl(browser));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flashButtonTogglesFlashAndTitleClosesScanner() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The first press turns the flash on and shows drawable ay, while the shadow camera
        // reports an empty flash mode. The second press turns it off, shows b3 and sets the mode
        // to off.
        activity.flashButton.performClick();
        assertTrue(activity.flashOn);
        assertSame(activity.getDrawable(R.drawable.ay).getConstantState(), activity.flashButton.getBackground().getConstantState());
        assertEquals("", CameraController.camera.getParameters().getFlashMode());
        activity.flashButton.performClick();
        assertFalse(activity.flashOn);
        assertSame(activity.getDrawable(R.drawable.b3).getConstantState(), activity.flashButton.getBackground().getConstantState());
        assertEquals("off", CameraController.camera.getParameters().getFlashMode());
        // Tapping the title closes the scanner.
        activity.titleText.performClick();
        assertTrue(activity.isFinishing());
    }
}
