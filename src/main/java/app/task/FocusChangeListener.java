/*
 * Selects all text in the browser's address field when the field gains focus, so typing replaces
 * the shown address; other codes and focus losses do nothing.
 */
package app.task;

import android.view.View;

import web.browser.shell.BrowserActivity;

/** Code 1, the address field: taking focus selects its whole text, ready to be typed over. */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final BrowserActivity activity;
    public final int code;

    public FocusChangeListener(BrowserActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (code == 1 && hasFocus) {
            activity.urlInput.selectAll();
        }
    }
}
