/*
 * Turns an Enter key release in the browser's address field into a load of the field's current
 * text through the activity.
 */
package app.browser;

import android.view.KeyEvent;
import android.view.View;

import web.browser.shell.BrowserActivity;

/** Enter in the address field loads the address typed there. */
public final class EnterKeyListener implements View.OnKeyListener {
    public final BrowserActivity activity;

    public EnterKeyListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Key-down events return false and pass through; only the release loads, so one press
        // loads once and is consumed.
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        activity.loadUrl(activity.urlInput.getText().toString());
        return true;
    }
}
