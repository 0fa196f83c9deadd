/*
 * Passes context and XML attributes straight to TextView and adds no behavior of its own.
 */
package support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Plain TextView base of the app's text views. */
public class StyledTextView extends TextView {
    public StyledTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
