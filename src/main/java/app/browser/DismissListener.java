/*
 * Closes the dialog whose button was pressed and does nothing else, whichever button it is
 * attached to.
 */
package app.browser;

import android.content.DialogInterface;

/** A dialog button that only closes its dialog. */
public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
