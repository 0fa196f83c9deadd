/*
 * Draws a scanner viewfinder on every frame from the view's current size: a centred square three
 * fifths of the shorter side, with the area around it dimmed and a white outline on its edge.
 */
package app.client.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The scanner's viewfinder: a dark mask around a centred square with a white frame, drawn over the preview. */
public class CameraOverlayView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Example: a 1080 by 1920 view gives side 648, left 216 and top 636, so the square spans
        // 216 to 864 across and 636 to 1284 down.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        int right = left + side;
        int bottom = top + side;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        // The four bands (above, left, right and below) meet without overlapping, so the mask has
        // one even darkness.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, width, bottom, paint);
        canvas.drawRect(0, bottom, width, height, paint);
        // The shared paint is switched between fill and stroke on each draw, so its style and
        // colour must be set before each use; the 3 dp stroke is scaled to pixels by the screen
        // density.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
