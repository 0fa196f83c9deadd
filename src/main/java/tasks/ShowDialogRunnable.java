/*
 * One class serves both steps of a download. Kind 3 shows a dialog and is its own click listener;
 * a positive click queues a new instance of kind 4 on TaskRunner's background thread, which copies
 * the URL's body into the public Downloads folder. The finished file goes to the UI thread as an
 * ActionRunnable with code 12, and errors go to ConfigHelper.showMessage. Any other kind does
 * nothing.
 */
package tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.resources.R;
import app.task.ActionRunnable;
import app.util.ConfigHelper;
import web.browser.shell.BrowserActivity;

/** Download confirmation: kind 3 asks whether to download url, kind 4 downloads it into the downloads folder. */
public final class ShowDialogRunnable implements Runnable, DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final Context context;
    public final String url;
    public final int kind;

    public ShowDialogRunnable(BrowserActivity activity, Context context, String url, int kind) {
        this.activity = activity;
        this.context = context;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                // Kind 3 builds a dialog, so it must run on a thread with a looper. A size entry
                // that ConfigHelper.settings holds for this exact url is added in parentheses
                // after the name.
                String message = fileName();
                Object size = ConfigHelper.settings == null ? null : ConfigHelper.settings.get(url);
                if (size != null) {
                    message = message + " (" + size + ")";
                }
                new AlertDialog.Builder(context)
                        .setTitle(R.string.b6)
                        .setMessage(message)
                        .setPositiveButton(R.string.ak, this)
                        .setNegativeButton(R.string.ai, this)
                        .show();
                break;
            case 4:
                download();
                break;
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Either button closes the dialog; only the positive one starts the download, on a fresh
        // kind-4 instance.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            TaskRunner.getInstance().execute(new ShowDialogRunnable(activity, context, url, 4));
        }
    }

    private String fileName() {
        String name = Uri.parse(url).getLastPathSegment();
        // A path such as /files/a.zip gives a.zip, and a URL with no path segment gives download.
        return name == null || name.isEmpty() ? "download" : name;
    }

    private void download() {
        try {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // An existing file of the same name is overwritten.
            File file = new File(folder, fileName());
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // A failing HTTP status makes getInputStream throw, and the catch below handles it;
            // disconnect runs either way.
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                con.disconnect();
            }
            // Reached only after the whole body is written.
            activity.runOnUiThread(new ActionRunnable(context, file, 12));
        } catch (Exception e) {
            ConfigHelper.showMessage(context, e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }
}
