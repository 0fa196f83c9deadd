/*
 * Handles taps on the splash screen, choosing the action from a code and an agreement flag that
 * are both fixed when the listener is built.
 */
package app.browser;

import android.view.View;

import web.browser.shell.BrowserActivity;

/** Splash clicks: 0 the splash image (terms panel until agreed, then home), 1 the skip text (home at once). */
public final class SplashClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final boolean agreed;
    public final int code;

    public SplashClickListener(BrowserActivity activity, boolean agreed, int code) {
        this.activity = activity;
        this.agreed = agreed;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (code) {
            case 0:
                // agreed keeps its value from construction, so a listener made before the user
                // agreed keeps opening the terms panel until it is replaced.
                if (agreed) {
                    activity.loadHomeUrl();
                } else {
                    activity.fullscreenContainer.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                activity.loadHomeUrl();
                break;
        }
    }
}
