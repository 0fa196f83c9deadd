/*
 * Shows a custom message dialog made up of plain text, HTML text, and OK and cancel buttons.
 * Callers set the public fields after construction and before the first show, because onCreate
 * reads them once, when the dialog is first shown. The one-argument constructor makes the dialog
 * non-cancelable; the two-argument form differs only in allowing cancel by the back key or an
 * outside touch. Both size the window to a dimension resource width with content height. show
 * skips finishing or destroyed activities, dismiss swallows exceptions, and showError is the
 * static fallback used when setup fails.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.resources.R;

public final class MessageDialog extends Dialog
{
    public final Context context;
    /**
     * These defaults remain only if the constructor fails before replacing them. If the dimension
     * lookup throws, width stays 0 and height stays 300.
     */
    public int width = 0;
    public int height = 300;

    public CharSequence message = null;
    public String htmlText = null;
    public String okText = null;
    public String cancelText = null;
    /**
     * These are public so callers can assign them before show. onCreate does not read them itself;
     * it passes this dialog to each button's listener.
     */
    public android.content.DialogInterface.OnClickListener negativeListener = null;
    public android.content.DialogInterface.OnClickListener positiveListener = null;

    public MessageDialog(Context context)
    {
        super(context, R.style.ij);

        this.context = context;
        try
        {
            Resources resources = context.getResources();
            Window window = getWindow();
            width = resources.getDimensionPixelSize(R.dimen.cc);
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
        catch(Exception exception)
        {
            // A setup failure is shown in an error dialog instead of being thrown, so the caller
            // still gets a usable dialog with whatever sizes were set.
            MessageDialog.showError(context, exception.getLocalizedMessage());
        }
    }

    public MessageDialog(Context context, int type)
    {
        super(context, R.style.ij);

        this.context = context;
        try
        {
            Resources resources = context.getResources();
            Window window = getWindow();
            width = resources.getDimensionPixelSize(R.dimen.cc);
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
        catch(Exception e)
        {
            MessageDialog.showError(context, e.getLocalizedMessage());
        }
    }

    @Override
    public final void dismiss()
    {
        try
        {
            // Dismissing after the window has left its activity can throw. Swallowing the
            // exception here lets callers dismiss without checking the activity's state first.
            super.dismiss();
        }
        catch(Exception ignored)
        {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        View dialogView = View.inflate(context, R.layout.ad, null);
        TextView cancelButton = dialogView.findViewById(R.id.d1);
        TextView content = dialogView.findViewById(R.id.e8);
        TextView okButton = dialogView.findViewById(R.id.e0);
        TextView html = dialogView.findViewById(R.id.d2);
        // Both texts are read only here, when the dialog is first created, so later changes to the
        // fields do not refresh the views.
        html.setText(Html.fromHtml(htmlText));
        content.setText(message);
        // Index 0 marks the cancel button and index 1 the OK button; both listeners share this
        // dialog.
        cancelButton.setOnClickListener(new DialogButtonListener(this, 0));
        okButton.setOnClickListener(new DialogButtonListener(this, 1));
        cancelButton.setText(cancelText);
        okButton.setText(okText);
        // Width and height come from the constructor, normally the dimension resource and
        // WRAP_CONTENT.
        addContentView(dialogView, new ViewGroup.LayoutParams(width, height));
    }

    public static void showError(Context context, String message)
    {
        // A null context shows nothing at all.
        if(context != null)
        {
            AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.au))
                .setMessage(message)
                .setIcon(R.drawable.bd)
                .setPositiveButton(context.getString(R.string.ak), new DismissListener())
                .create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    public final void show()
    {
        // The context must be an Activity or null; any other Context throws ClassCastException
        // here.
        Activity activity = (Activity)context;

        if(activity != null)
        {
            // Showing a dialog for a finishing or destroyed activity would fail with a bad window
            // token, so the call just returns.
            if(activity.isFinishing())
            {
                return;
            }

            if(activity.isDestroyed())
            {
                return;
            }
        }

        super.show();
    }
}
