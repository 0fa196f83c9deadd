/*
 * A plain WebView subclass. Its two constructors only pass through: one is for creating it in
 * code, the other for inflating it from XML with attributes.
 */
package web.browser.shell.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The system WebView the browser uses when the settings do not choose X5.
 */
public class SystemWebView extends WebView {
    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
