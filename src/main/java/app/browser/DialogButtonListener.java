/*
 * Handles the two buttons of a MessageDialog: the dialog closes first, and then the listener
 * selected by the code is told of the click. Nothing further happens when that listener is null,
 * and the code rather than the clicked view chooses the listener.
 */
package app.browser;

import android.content.DialogInterface;
import android.view.View;

/** MessageDialog's buttons: 0 (cancel button) runs positiveListener, 1 (ok button) runs negativeListener. */
public final class DialogButtonListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final int code;

    public DialogButtonListener(MessageDialog dialog, int code) {
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        // Dismissing before the callback means a listener that opens another dialog does so after
        // this one is gone.
        dialog.dismiss();
        switch (code) {
            case 0:
                if (dialog.positiveListener != null) {
                    dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            case 1:
                if (dialog.negativeListener != null) {
                    dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                break;
        }
    }
}
