/*
 * A plain holder of public mutable fields; everything but context starts null, and
 * AlertDialogBuilder.create leaves out a button whose text is null and the list when items is
 * null.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;

/** What AlertDialogBuilder puts into the dialog it creates. */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemsListener;
    public DialogInterface.OnCancelListener onCancelListener;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
