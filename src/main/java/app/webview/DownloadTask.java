/*
 * Writes the payload of a data URL to a file in a configured folder. A caller supplies the
 * context, which the code casts to BrowserActivity, a file name that may be empty, the data URL
 * text and an action code, then invokes run. run decodes its message and path constants, requests
 * storage permission when needed, and generates a name from the MIME type when none was given. It
 * then strips the header before the comma and writes the payload through AppConfig.downloadFile.
 * Last, it may rename the file after its hash, reports the final path, and passes the file to
 * MediaScanner. Both switch branches perform identical steps.
 */
package app.webview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import web.browser.shell.BrowserActivity;
import web.browser.shell.StringDecoder;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import app.resources.R;
import app.sdk.CompatHelper;

import files.FileHasher;

import media.MediaScanner;

import config.AppConfig;

import app.util.ConfigHelper;

public final class DownloadTask implements Runnable {
    /**
     * Only 0 versus any other value is tested, and both branches of run behave the same.
     */
    public final int action;
    public final Context context;
    public final String fileName;
    /**
     * Parsed as data:<mime>;...,<payload>: the MIME type sits between the first colon and the
     * first semicolon, and the payload follows the first comma.
     */
    public final String url;

    public DownloadTask(Context context, String fileName, String url, int action) {
        this.action = action;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void logPair(String first, String second) {
    }

    /**
     * True only for a bare name with no directory part that is not . or .. — for example, a/b.png
     * gives getName b.png, which differs, so it is rejected. This keeps the file inside the target
     * folder.
     */
    private static boolean isPlainFileName(String name) {
        return name.equals(new File(name).getName()) && !name.equals(".") && !name.equals("..");
    }

    // Decodes Base64 text, keeps the second split part and applies the replacements below.
    public static String decodeValue(String encoded) {
        String part;
        // Any failure while decoding or splitting falls back to returning the input unchanged.
        try {
            String text = new String(Base64.decode(encoded, 0));
            emptyString();
            logPair("", "");
            part = text.split("")[1];
        } catch (Exception unused) {
            emptyString();
            return encoded;
        }
        Locale.getDefault();
        emptyString();
        logPair("\\'", "\\'");
        emptyString();
        Runtime.getRuntime();
        String unescapedQuotes = part.replace("\\'", "'");
        Runtime.getRuntime();
        emptyString();
        Resources.getSystem();
        emptyString();
        logPair("\n", "\n");
        String withNewlines = unescapedQuotes.replace("", "\n");
        Runtime.getRuntime();
        emptyString();
        VelocityTracker.obtain();
        emptyString();
        Collections.emptyList();
        String result = withNewlines.replace("", "");
        Thread.currentThread();
        emptyString();
        return result;
    }

    // Saves the data URL content to a file, picking a random name when none is given.
    @Override
    public final void run() {
        emptyString();
        logPair("",
                "");
        // The decoded alphabet is indexed with nextInt(36), so it needs at least 36 characters; a
        // shorter one throws, and the outer catch reports errorMessage.
        String alphabet = StringDecoder.decodeText(decodeValue(""));
        emptyString();
        String namePrefix = StringDecoder.decodeText(decodeValue(""));
        int actionType = this.action;
        emptyString();
        logPair("",
                "");
        String targetPath = StringDecoder.decodeText(decodeValue(""));
        emptyString();
        logPair("",
                "");
        String outOfMemoryMessage = StringDecoder.decodeText(decodeValue(""));
        emptyString();
        logPair("",
                "");
        String targetFolder = StringDecoder.decodeText(decodeValue(""));
        emptyString();
        ViewConfiguration.getLongPressTimeout();
        emptyString();
        ViewConfiguration.getLongPressTimeout();
        String content = this.url;
        emptyString();
        logPair(".", ".");
        emptyString();
        logPair("",
                "");
        String invalidNameMessage = StringDecoder.decodeText(decodeValue(""));
        emptyString();
        logPair("",
                "");
        String extraPermission = StringDecoder.decodeText(decodeValue(""));
        emptyString();
        logPair("", "");
        String name = this.fileName;
        emptyString();
        logPair("",
                "");
        String errorMessage = StringDecoder.decodeText(decodeValue(""));
        Context context = this.context;
        emptyString();
        Calendar.getInstance();
        String checkedPermission = StringDecoder.decodeText(decodeValue(""));
        emptyString();
        emptyString();
        String tempSuffix = StringDecoder.decodeText(decodeValue(""));
        switch (actionType) {
            case 0:
                try {
                    // On API levels above LOLLIPOP, both permissions are requested when
                    // checkedPermission is not granted. When checkStoragePermission then returns
                    // false, nothing is written and no message is shown.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && CompatHelper.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        CompatHelper.requestPermissions((BrowserActivity) context, new String[]{extraPermission, checkedPermission});
                    }
                    if (((BrowserActivity) context).checkStoragePermission()) {
                        if (name.equals("")) {
                            // Example: data:image/png;base64,AAAA is cut at the first semicolon to
                            // data:image/png, then after the colon to image/png, which maps to
                            // png. With no semicolon, indexOf returns -1, substring throws, and
                            // errorMessage is shown.
                            String mimeType = content.substring(0, content.indexOf(";")).substring(content.indexOf(":") + 1);
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            // An unknown MIME type gives no extension, so the user sees
                            // invalidNameMessage and nothing is written.
                            if (extension == null) {
                                ConfigHelper.showMessage(context, invalidNameMessage);
                                return;
                            } else {
                                Random random = new Random();
                                StringBuilder randomPart = new StringBuilder(4);
                                // Four characters are drawn from the first 36 of the alphabet, and
                                // the name becomes the prefix, those four characters, a dot and
                                // the extension, such as prefix plus k3x9.png.
                                for (int i = 0; i < 4; i++) {
                                    randomPart.append(alphabet.charAt(random.nextInt(36)));
                                }
                                name = new StringBuilder(namePrefix + randomPart).toString() + "." + extension;
                            }
                        }
                        // A name, given or generated, needs a dot and no path components;
                        // otherwise invalidNameMessage is shown.
                        if (name.contains(".") && isPlainFileName(name)) {
                            if (content.contains(",")) {
                                try {
                                    // Keeps only the text after the first comma, so
                                    // data:text/plain,hi becomes hi. OutOfMemoryError is an Error,
                                    // not an Exception, so it needs its own catch to show
                                    // outOfMemoryMessage.
                                    content = content.substring(content.indexOf(",") + 1);
                                } catch (OutOfMemoryError unused) {
                                    ConfigHelper.showMessage(context, outOfMemoryMessage);
                                    return;
                                }
                            }
                            File outputFolder = new File(targetFolder);
                            if (!outputFolder.exists()) {
                                // Creates missing parent folders; an existing folder is left as it
                                // is.
                                outputFolder.mkdirs();
                            }
                            // The path is targetPath joined directly to the name, with no
                            // separator added here.
                            String filePath = targetPath + name;
                            AppConfig.downloadFile(content, filePath);
                            // When the path ends with the temporary suffix, the suffix is replaced
                            // by a dot and the hash of the written file, the file is renamed, and
                            // the new path is what gets reported and scanned.
                            if (filePath.endsWith(tempSuffix)) {
                                new FileHasher(context);
                                String renamedPath = filePath.replace(tempSuffix, "." + FileHasher.computeHash(new File(filePath)));
                                new File(filePath).renameTo(new File(renamedPath));
                                filePath = renamedPath;
                            }
                            // The success message formats R.string.ar with the final path, then
                            // MediaScanner is passed the same file.
                            ConfigHelper.showMessage(context, String.format(context.getString(R.string.ar), filePath));
                            MediaScanner.scanFile(context, new File(filePath));
                        } else {
                            ConfigHelper.showMessage(context, invalidNameMessage);
                        }
                    }
                } catch (Exception unused) {
                    // Any Exception raised in this branch, including failed casts and parsing
                    // errors, ends with errorMessage.
                    ConfigHelper.showMessage(context, errorMessage);
                }
                emptyString();
                return;
            // Repeats every step of case 0 for any other action code.
            default:
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && CompatHelper.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        CompatHelper.requestPermissions((BrowserActivity) context, new String[]{extraPermission, checkedPermission});
                    }
                    if (((BrowserActivity) context).checkStoragePermission()) {
                        if (name.equals("")) {
                            String mimeType = content.substring(0, content.indexOf(";")).substring(content.indexOf(":") + 1);
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (extension == null) {
                                ConfigHelper.showMessage(context, invalidNameMessage);
                                return;
                            } else {
                                Random random = new Random();
                                StringBuilder randomPart = new StringBuilder(4);
                                for (int i = 0; i < 4; i++) {
                                    randomPart.append(alphabet.charAt(random.nextInt(36)));
                                }
                                name = new StringBuilder(namePrefix + randomPart).toString() + "." + extension;
                            }
                        }
                        if (name.contains(".") && isPlainFileName(name)) {
                            if (content.contains(",")) {
                                try {
                                    content = content.substring(content.indexOf(",") + 1);
                                } catch (OutOfMemoryError unused) {
                                    ConfigHelper.showMessage(context, outOfMemoryMessage);
                                    return;
                                }
                            }
                            File outputFolder = new File(targetFolder);
                            if (!outputFolder.exists()) {
                                outputFolder.mkdirs();
                            }
                            String filePath = targetPath + name;
                            AppConfig.downloadFile(content, filePath);
                            if (filePath.endsWith(tempSuffix)) {
                                new FileHasher(context);
                                String renamedPath = filePath.replace(tempSuffix, "." + FileHasher.computeHash(new File(filePath)));
                                new File(filePath).renameTo(new File(renamedPath));
                                filePath = renamedPath;
                            }
                            ConfigHelper.showMessage(context, String.format(context.getString(R.string.ar), filePath));
                            MediaScanner.scanFile(context, new File(filePath));
                        } else {
                            ConfigHelper.showMessage(context, invalidNameMessage);
                        }
                    }
                } catch (Exception unused) {
                    ConfigHelper.showMessage(context, errorMessage);
                }
                emptyString();
                return;
        }
    }
}
