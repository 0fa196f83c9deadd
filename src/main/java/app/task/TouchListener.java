/*
 * For code 3 only, a press or release on a view that lacks focus moves focus to that view.
 */
package app.task;

import android.view.MotionEvent;
import android.view.View;

/** Code 3 (owner: the X5 view): a touch gives the view focus so page fields get the keyboard; never consumes. */
public final class TouchListener implements View.OnTouchListener {
    public final int code;
    public final Object owner;

    public TouchListener(int code, Object owner) {
        this.code = code;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (code == 3 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        // Returning false leaves the touch to the view, so scrolling and taps on the page still
        // work.
        return false;
    }
}
