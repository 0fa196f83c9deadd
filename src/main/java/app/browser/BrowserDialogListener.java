/*
 * Performs a browser-screen dialog action chosen by the code fixed at construction, not by the
 * button pressed. Codes 0 and 2 open this package's system settings pages, 1 closes the activity's
 * permission dialog, 4 dismisses the clicked dialog and 5 finishes the activity. Code 3 treats the
 * tapped index as an upload-menu choice: it launches a camera or file picker for a result, or
 * cancels the page's pending file request.
 */
package app.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.provider.MediaStore;

import java.io.File;

import web.browser.shell.BrowserActivity;

/** The browser screen's storage-permission, upload-menu and exit choices, picked by the code. */
public final class BrowserDialogListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final int code;

    public BrowserDialogListener(BrowserActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Built for every code, though only codes 0 and 2 use it; it names this app's package so
        // the settings screen opens on this app's own page.
        Uri app = Uri.fromParts("package", activity.getPackageName(), null);
        switch (code) {
            case 0:
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, app));
                break;
            case 1:
                activity.permissionDialog.close();
                break;
            case 2:
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app));
                break;
            case 3:
                // Only this code reads which, the index of the tapped menu item.
                upload(which);
                break;
            case 4:
                dialog.dismiss();
                break;
            case 5:
                activity.finish();
                break;
        }
    }

    // Upload menu: 0 takes a photo into cameraUri, 1 picks a file, 2 cancels the page's request.
    private void upload(int which) {
        Intent intent;
        int request;
        if (which == 0) {
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Falls back to the cache directory when getExternalFilesDir returns null, as it does
            // when shared storage is unavailable; the millisecond timestamp gives each photo its
            // own file name.
            File file = new File(dir != null ? dir : activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
            // Kept on the activity because a capture given EXTRA_OUTPUT writes the photo to that
            // location instead of returning it in the result.
            activity.cameraUri = Uri.fromFile(file);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
            request = 11;
        } else if (which == 1) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            request = 10000;
        } else {
            // Any index other than 0 and 1 answers the page at once instead of launching anything.
            activity.cancelFileCallbacks();
            return;
        }
        try {
            // The request code returns with the result to the activity's onActivityResult, so 11
            // and 10000 tell the camera and picker results apart there.
            activity.startActivityForResult(intent, request);
        } catch (RuntimeException e) {
            // no app to take the request, or the file URI is refused: the page must not wait forever
            activity.cancelFileCallbacks();
        }
    }
}
