/*
 * Closes the dialog on every click. For code 1 it then reads the file and context from the
 * ActionRunnable's target and arg, and asks the system to view the file under the MIME type its
 * extension maps to.
 */
package handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import app.task.ActionRunnable;
import app.util.ConfigHelper;

/** Buttons of the "file ready" dialog: code 1 opens the downloaded file, code 0 dismisses. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final ActionRunnable runnable;
    public final int code;

    public DialogClickListener(ActionRunnable runnable, int code) {
        this.runnable = runnable;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (code != 1) {
            return;
        }
        File file = (File) runnable.target;
        Context context = (Context) runnable.arg;
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType != null ? mimeType : "*/*");
        // Needed because context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // ActivityNotFoundException (no app for this type) or, from API 24, FileUriExposedException
            ConfigHelper.showMessage(context, e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }
}
