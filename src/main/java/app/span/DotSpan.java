package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

@SuppressWarnings("JavadocDeclaration")
public class DotSpan implements LineBackgroundSpan {
    public final float radius;
    public final int color;

    public DotSpan() {
        this.radius = 3;
        this.color = 0;
    }

    /**
     * @param radius 点半径
     * @param color  点颜色
     */
    public DotSpan(float radius, int color) {
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left,
                               int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lineNum) {
        // Save the original color
        int originalColor = paint.getColor();
        // Zero means keep the paint's current color, so a fully transparent zero color cannot be
        // chosen.
        if (color != 0) {
            // Set custom color for the indicator
            paint.setColor(color);
        }
        // Draw the circle at the bottom center of the text
        canvas.drawCircle((left + right) / 2, bottom + radius, radius, paint);
        // Restore the original color
        paint.setColor(originalColor);
    }


}
