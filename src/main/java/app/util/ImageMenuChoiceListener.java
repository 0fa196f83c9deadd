/*
 * Carries one image URL from a long-press hit and acts on the chosen menu item. Saving hands this
 * same object to TaskRunner, whose run starts the download, while sharing and copying act on the
 * URL at once. run casts the activity to BrowserActivity, so the activity must be one when saving
 * is chosen. The second constructor lets the system web view's menu reuse this class without an X5
 * hit result.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.smtt.sdk.WebView;

import app.resources.R;
import tasks.TaskRunner;
import web.browser.shell.BrowserActivity;

/** Image long-press menu of the X5 web view: 0 save the image, 1 share its link, 2 copy its link, 3 cancel. */
public final class ImageMenuChoiceListener implements DialogInterface.OnClickListener, Runnable {
    public final Activity activity;
    public final String url;

    public ImageMenuChoiceListener(WebLongClickListener owner, WebView.HitTestResult result) {
        // For an image hit, getExtra holds the image's URL.
        this(owner.activity, result.getExtra());
    }

    public ImageMenuChoiceListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Index 3, cancel, matches no case, so only the dismiss above runs.
        switch (which) {
            case 0:
                TaskRunner.getInstance().execute(this);
                break;
            case 1:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, url);
                // The chooser lets the user pick which app receives the link as plain text.
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.b8)));
                break;
            case 2:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.b7), url));
                break;
        }
    }

    // Saves the image; downloadFile may do network I/O, so this runs on TaskRunner
    @Override
    public final void run() {
        ((BrowserActivity) activity).downloadFile(activity, url);
    }
}
