/*
 * When an animation ends, hides the owner's progress bar, but only if the progress that
 * ProgressUpdateListener recorded has reached 100.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the page progress bar when its animation ends at 100: mode 0 owner WebViewSetup, mode 1 WebViewConfigurator. */
public final class ProgressEndListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object owner;

    public ProgressEndListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                WebViewSetup setup = (WebViewSetup) owner;
                // An animation that stops short, such as the 0 to 95 run started on each
                // navigation, leaves the bar showing; for WebViewSetup,
                // BrowserWebClient.onPageFinished hides it instead.
                if (setup.progress == 100) {
                    setup.progressBar.setVisibility(View.GONE);
                }
                break;
            case 1:
                WebViewConfigurator configurator = (WebViewConfigurator) owner;
                if (configurator.progress == 100) {
                    configurator.progressBar.setVisibility(View.GONE);
                }
                break;
        }
    }
}
