/*
 * On each animation frame, copies the animated value into both the owner's progress bar and its
 * progress field, which ProgressEndListener later compares against 100.
 */
package app.webview;

import android.animation.ValueAnimator;

/** Moves the page progress bar with the animator: mode 0 owner WebViewSetup, mode 1 WebViewConfigurator. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object owner;

    public ProgressUpdateListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator of Integer values, such as one built with
        // ValueAnimator.ofInt; modes other than 0 and 1 read the value and change nothing.
        int value = (Integer) animation.getAnimatedValue();
        switch (mode) {
            case 0:
                WebViewSetup setup = (WebViewSetup) owner;
                setup.progressBar.setProgress(value);
                setup.progress = value;
                break;
            case 1:
                WebViewConfigurator configurator = (WebViewConfigurator) owner;
                configurator.progressBar.setProgress(value);
                configurator.progress = value;
                break;
        }
    }
}
