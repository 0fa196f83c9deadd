/*
 * Collects dialog settings in an AlertParams and turns them into a ListAlertDialog in create. Only
 * the two button listeners have setters, and their labels are fixed to R.string.ak and R.string.ai
 * rather than chosen by the caller. Title, message, items and the cancel listener are set on
 * params directly.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;

import app.resources.R;
import dialog.ListAlertDialog;

/** Fills an AlertParams and makes a ListAlertDialog from it. */
public final class AlertDialogBuilder {
    public final AlertParams params;

    public AlertDialogBuilder(Context context) {
        params = new AlertParams(context);
    }

    public final void setPositiveListener(DialogInterface.OnClickListener listener) {
        params.positiveText = params.context.getText(R.string.ak);
        params.positiveListener = listener;
    }

    public final void setNegativeListener(DialogInterface.OnClickListener listener) {
        params.negativeButtonText = params.context.getText(R.string.ai);
        params.negativeButtonListener = listener;
    }

    public final ListAlertDialog create() {
        ListAlertDialog dialog = new ListAlertDialog(params.context);
        dialog.setTitle(params.title);
        dialog.setMessage(params.message);
        // A button is added only after its setter has run, since its text stays null until then.
        // Title and message are applied even when null, and a null items array means no list.
        if (params.positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.negativeButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
        }
        if (params.items != null) {
            dialog.setItems(params.items, params.itemsListener);
        }
        dialog.setOnCancelListener(params.onCancelListener);
        return dialog;
    }
}
