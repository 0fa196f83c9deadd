/*
 * For code 0, a click only dismisses the dialog and no permission callback is called here;
 * listeners with other codes do nothing.
 */
package app.webview;

import android.content.DialogInterface;

/** Code 0, the location prompt's refuse button: closes the prompt without granting. */
public final class ChromeDialogListener implements DialogInterface.OnClickListener {
    public final int code;
    public final WebChromeClientImpl client;

    public ChromeDialogListener(int code, WebChromeClientImpl client) {
        this.code = code;
        this.client = client;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (code == 0) {
            dialog.dismiss();
        }
    }
}
