/*
 * Hands one absolute path to MediaScannerConnection with no MIME type and no completion callback,
 * so the result is never observed.
 */
package media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Media helpers: lets the media scanner index a saved file. */
public final class MediaScanner {
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
