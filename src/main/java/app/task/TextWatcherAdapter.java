/*
 * Keeps the address field's hint in step with the field's length. Each change callback computes a
 * length, and for code 1 the hint becomes the activity's current URL when that length is zero and
 * is cleared otherwise.
 */
package app.task;

import android.text.Editable;
import android.text.TextWatcher;

import web.browser.shell.BrowserActivity;

/** Code 1, the address field: while it is empty its hint shows the current page's address. */
public final class TextWatcherAdapter implements TextWatcher {
    public final BrowserActivity activity;
    public final int code;

    public TextWatcherAdapter(BrowserActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    // Each hook applies the same rule to the length the field is about to have or now has.
    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        // Before a change, count characters are about to be replaced by after new ones: deleting
        // both letters of "ab" gives 2 - 2 + 0 = 0, so the hint appears at once.
        updateHint(text.length() - count + after);
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        updateHint(text.length());
    }

    @Override
    public final void afterTextChanged(Editable text) {
        updateHint(text.length());
    }

    private void updateHint(int length) {
        if (code == 1) {
            // currentUrl is read at each change, so the hint shows the address of the page that
            // was open when the field was last emptied.
            activity.urlInput.setHint(length == 0 ? activity.currentUrl : null);
        }
    }
}
