/*
 * Reads the file in 8 KB chunks into an MD5 digest and returns the 16 digest bytes as 32 lowercase
 * hex characters; computeHash is static, so it needs no instance.
 */
package files;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest of a saved file, used to name it. */
public final class FileHasher {
    public final Context context;

    public FileHasher(Context context) {
        this.context = context;
    }

    public static String computeHash(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte gives exactly two digits: 0x0a becomes 0a and -1 becomes ff.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
