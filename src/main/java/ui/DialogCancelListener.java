/*
 * When the dialog is cancelled, this calls the activity's cancelFileCallbacks, so the page's
 * pending file request is answered with no file.
 */
package ui;

import android.content.DialogInterface;

import web.browser.shell.BrowserActivity;

/** Cancelling the upload menu tells the page that no file was chosen. */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final BrowserActivity activity;

    public DialogCancelListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cancelFileCallbacks();
    }
}
