/*
 * Closes the notice and returns when cancelable is true; otherwise it also finishes the activity
 * that owns the dialog.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/** The notice's Cancel: closes it, and leaves the app when the notice may not be dismissed. */
public final class DialogNoListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public DialogNoListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the activity is looked up, so it closes whether or not an
        // activity is found.
        dialog.dismiss();
        if (cancelable) {
            return;
        }
        // the dialog's context is its activity, often inside a theme wrapper
        Context context = ((Dialog) dialog).getContext();
        // Unwraps ContextWrapper layers until an Activity appears or the chain ends; when none is
        // found, nothing is finished.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
