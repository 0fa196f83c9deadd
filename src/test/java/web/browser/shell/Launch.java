/*
 * Builds the activity from a MAIN intent, or from a VIEW intent when the start.url property is
 * set, and runs setup so the lifecycle reaches resume. It then advances the main looper so that
 * delayed work runs, and renders the window's decor view into an ARGB bitmap that is saved as a
 * PNG.
 */
package web.browser.shell;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (see README): launches BrowserActivity from the manifest, optionally with a URL
 * (-Dstart.url=...), runs past the splash, prints the web view and the loaded URL and writes
 * target/screenshot.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String url = System.getProperty("start.url", "");
        if (!url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // Four seconds of looper time, not wall-clock time, so the splash delay and the first load
        // have run before the view is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View web = activity.currentContainer;
        // The system WebView's URL comes from Robolectric's shadow record; any other container is
        // read through x5WebView.
        String loaded = web instanceof android.webkit.WebView
                ? shadowOf((android.webkit.WebView) web).getLastLoadedUrl()
                : activity.x5WebView.getUrl();
        System.out.println("web view: " + web.getClass().getName());
        System.out.println("loaded: " + loaded);
        View root = activity.getWindow().getDecorView();
        // Math.max keeps both sides at least 1 pixel, because createBitmap rejects a zero width or
        // height, for example when the view has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        // try-with-resources closes the file even if compress fails; PNG is lossless, so the
        // quality argument has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
