/*
 * Handles the notice's positive button. If the stored URL is non-empty, it starts an ACTION_VIEW
 * intent for it through the activity, and then it always dismisses the dialog.
 */
package util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import web.browser.shell.BrowserActivity;

/** The notice's OK: opens its address, when it has one, and closes the notice. */
public final class OpenUrlListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final String url;

    public OpenUrlListener(BrowserActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // TextUtils.isEmpty treats both null and an empty string as empty, so a notice without an
        // address only closes.
        if (!TextUtils.isEmpty(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        dialog.dismiss();
    }
}
