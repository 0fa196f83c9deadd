/*
 * For code 2, a click shows the stored title in the activity's title view, enables forward,
 * disables back and records the title in SessionHolder's static field, where any other code reads
 * the same value. Listeners with other codes ignore clicks.
 */
package app.task;

import android.view.View;

import session.SessionHolder;
import web.browser.shell.BrowserActivity;

/** Code 2: opens ConfigHelper.showPanel's panel with its title; forward enabled, back disabled. */
public final class PanelOpenListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final String title;
    public final int code;

    public PanelOpenListener(BrowserActivity activity, String title, int code) {
        this.activity = activity;
        this.title = title;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        if (code == 2) {
            activity.titleView.setText(title);
            activity.forwardButton.setEnabled(true);
            activity.backButton.setEnabled(false);
            SessionHolder.title = title;
        }
    }
}
