/*
 * Must be started as its own thread: it sleeps three seconds, then posts the dismiss to the main
 * looper, because a PopupWindow may only be touched on the UI thread.
 */
package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/** Closes the fullscreen-video popup on the UI thread three seconds after it was shown. */
public final class PopupHider extends Thread {
    public final PopupWindow popupWindow;

    public PopupHider(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        });
    }
}
