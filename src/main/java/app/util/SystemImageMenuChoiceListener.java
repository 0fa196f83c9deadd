/*
 * Adapts a system web view long-press to the X5 image menu. The owner's activity and the hit's
 * image URL build an ImageMenuChoiceListener, and every click is passed on to it unchanged, index
 * included.
 */
package app.util;

import android.content.DialogInterface;
import android.webkit.WebView;

/** Image long-press menu of the system web view: hands each choice to the X5 menu's listener. */
public final class SystemImageMenuChoiceListener implements DialogInterface.OnClickListener {
    public final ImageMenuChoiceListener menu;

    public SystemImageMenuChoiceListener(WebLongClickMenu owner, WebView.HitTestResult result) {
        menu = new ImageMenuChoiceListener(owner.activity, result.getExtra());
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        menu.onClick(dialog, which);
    }
}
