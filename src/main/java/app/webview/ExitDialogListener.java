/*
 * On its button, opens the stored address in whichever app handles it and then finishes the
 * activity; with a null or empty address it only finishes.
 */
package app.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** The activation dialog's only button: opens its address, when it has one, and leaves the app. */
public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String message;
    public final String url;

    public ExitDialogListener(Activity activity, String message, String url) {
        this.activity = activity;
        this.message = message;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(url)) {
            // If no app can open the address, startActivity throws before finish runs.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        activity.finish();
    }
}
