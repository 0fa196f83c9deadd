/*
 * Runs its own looper so decoding stays off the main thread. CaptureHandler's constructor waits on
 * readyLatch until run has made handler; preview frames then arrive as messages whose obj holds
 * the NV21 bytes and whose arg1 and arg2 hold the size. Each frame is decoded with ZXing's QR
 * reader and answered to owner, which runs on the main looper. decodeFile and decode are static
 * and read a code from an image file without the thread.
 */
package capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.CountDownLatch;

import app.resources.R;

/** The scanner's decoding thread: reads QR codes from NV21 preview frames, answers R.id.d6 (text) or R.id.d5, quits on R.id.dp. */
public final class WorkerThread extends Thread implements Handler.Callback {
    public final CaptureHandler owner;
    public final CountDownLatch readyLatch = new CountDownLatch(1);
    public Handler handler;

    public WorkerThread(CaptureHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper(), this);
        // Counted down only after handler is assigned, so a thread past await sees a usable
        // handler.
        readyLatch.countDown();
        Looper.loop();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == R.id.dp) {
            Looper.myLooper().quit();
        } else if (msg.obj instanceof byte[]) {
            int width = msg.arg1;
            int height = msg.arg2;
            // Uses the whole frame from the top-left corner at full width and height, unflipped;
            // only the first width*height bytes, the NV21 luminance plane, are read.
            String text = decode(new PlanarYUVLuminanceSource((byte[]) msg.obj, width, height, 0, 0, width, height, false));
            Message.obtain(owner, text != null ? R.id.d6 : R.id.d5, text).sendToTarget();
        }
        return true;
    }

    /** The QR code text in the image file at path, or null when there is none. */
    public static String decodeFile(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A 4000x3000 image gives 4000/1024 = 3, and an 800x600 image gives 0, raised to 1 for
        // full size. An unreadable file leaves outWidth and outHeight at -1, which also gives 1,
        // and the second decode then returns null.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // The pixels are copied out as ARGB ints first, so the bitmap can be recycled before the
        // slow decode.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    static String decode(LuminanceSource source) {
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
