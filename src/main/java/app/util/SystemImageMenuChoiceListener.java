package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import app.resources.R;
import tasks.TaskRunner;
import web.browser.shell.BrowserActivity;

/** Image long-press menu of the system web view: 0 save the image, 1 share its link, 2 copy its link, 3 cancel. */
public final class SystemImageMenuChoiceListener implements DialogInterface.OnClickListener, Runnable {
    public final WebLongClickMenu owner;
    public final WebView.HitTestResult result;

    public SystemImageMenuChoiceListener(WebLongClickMenu owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String url = result.getExtra();
        switch (which) {
            case 0:
                TaskRunner.getInstance().execute(this);
                break;
            case 1:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, url);
                owner.activity.startActivity(Intent.createChooser(send, owner.activity.getString(R.string.b8)));
                break;
            case 2:
                ClipboardManager clipboard = (ClipboardManager) owner.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(owner.activity.getString(R.string.b7), url));
                break;
        }
    }

    // Saves the image; downloadFile may do network I/O, so this runs on TaskRunner
    @Override
    public final void run() {
        ((BrowserActivity) owner.activity).downloadFile(owner.activity, result.getExtra());
    }
}
