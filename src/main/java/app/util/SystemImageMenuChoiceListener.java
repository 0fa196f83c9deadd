package app.util;

import android.webkit.WebView;

/** Image long-press menu of the system web view: the same items as the X5 one. */
public final class SystemImageMenuChoiceListener extends ImageMenuChoiceListener {
    public SystemImageMenuChoiceListener(WebLongClickMenu owner, WebView.HitTestResult result) {
        super(owner.activity, result.getExtra());
    }
}
