/*
 * Extends AlertDialog with an item list. setItems installs it as the dialog's custom view: a
 * ListView of one-line rows that reports taps to the dialog itself. A tap passes its position to
 * the stored listener and then dismisses, and close is dismiss under another name.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The alert dialog AlertDialogBuilder makes: an AlertDialog with an optional item list and close(). */
public final class ListAlertDialog extends AlertDialog implements AdapterView.OnItemClickListener {
    public DialogInterface.OnClickListener itemsListener;

    public ListAlertDialog(Context context) {
        super(context);
    }

    // A tapped item goes to the listener with its position, then the dialog closes, as with Builder.setItems.
    public final void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        itemsListener = listener;
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(this);
        setView(list);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener, a tap still closes the dialog.
        if (itemsListener != null) {
            itemsListener.onClick(this, position);
        }
        dismiss();
    }

    public final void close() {
        dismiss();
    }
}
