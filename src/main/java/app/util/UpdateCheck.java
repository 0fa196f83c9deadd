/*
 * One object runs up to three times and chooses its step from downloadUrl and the current thread.
 * The first run does blocking network reads, so it belongs off the main thread; it fetches and
 * compares versions and sets downloadUrl. After that, a run on the main thread asks the user with
 * a dialog, and a run elsewhere, reached through onClick and TaskRunner, starts the download.
 */
package app.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import app.resources.R;
import tasks.TaskRunner;
import web.browser.shell.BrowserActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update check: reads the update file (a version code on its first line, the download URL on
 * its second) and hands a newer version's URL to downloadFile, at once with autoOpen, else after
 * the user agrees.
 */
public final class UpdateCheck implements Runnable, DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final String updateUrl;
    public final boolean autoOpen;
    /**
     * Null until a newer version is found; once it is set, run no longer checks and instead asks
     * or downloads.
     */
    public String downloadUrl;

    public UpdateCheck(BrowserActivity activity, String updateUrl, boolean autoOpen) {
        this.activity = activity;
        this.updateUrl = updateUrl;
        this.autoOpen = autoOpen;
    }

    @Override
    public final void run() {
        if (downloadUrl == null) {
            checkForUpdate();
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            // The negative button has a null listener, so it only closes the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.b6))
                    .setMessage(downloadUrl)
                    .setPositiveButton(activity.getString(R.string.ak), this)
                    .setNegativeButton(activity.getString(R.string.ai), null)
                    .show();
        } else {
            activity.downloadFile(activity, downloadUrl);
        }
    }

    private void checkForUpdate() {
        int version;
        String url;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(updateUrl).openConnection();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                // A missing line makes readLine return null and the trim throw, and a non-number
                // fails parseInt; both end in the catch below, so a malformed file silently means
                // no update.
                version = Integer.parseInt(reader.readLine().trim());
                url = reader.readLine().trim();
            } finally {
                connection.disconnect();
            }
            int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // Example: a file starting with 42 updates an install at version 41, but not one at 42
            // or higher.
            if (version <= installed) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // Set before runOnUiThread so that the main-thread run takes the dialog branch.
        downloadUrl = url;
        if (autoOpen) {
            activity.downloadFile(activity, downloadUrl);
        } else {
            activity.runOnUiThread(this);
        }
    }

    // The user agreed: the download runs off the main thread.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TaskRunner.getInstance().execute(this);
    }
}
