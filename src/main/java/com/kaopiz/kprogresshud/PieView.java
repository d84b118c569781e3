/*
 * Draws a pie-style progress indicator: a white wedge that sweeps clockwise from the top for
 * progress e out of maximum d_3, inside a white outline circle. onSizeChanged insets the wedge
 * bounds, and onDraw recomputes the circle from the current size on every draw.
 */
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

public class PieView extends View implements Determinate {
    // pie fill paint
    public Paint a;
    // outline circle paint
    public Paint b;
    // pie bounds
    public RectF c;
    // maximum progress value
    public int d_3;
    // current progress value
    public int e;

    public PieView(Context context) {
        super(context);
        this.d_3 = 100;
        this.e = 0;
        this.b();
    }

    private void b() {
        this.a = new Paint(1);
        this.a.setStyle(Style.FILL_AND_STROKE);
        this.a.setStrokeWidth(Helper.dpToPixel(0.1F, this.getContext()));
        this.a.setColor(Color.WHITE);
        this.b = new Paint(1);
        this.b.setStyle(Style.STROKE);
        this.b.setStrokeWidth(Helper.dpToPixel(2.0F, this.getContext()));
        this.b.setColor(Color.WHITE);
        this.c = new RectF();
    }

    @Override
    public void setMax(int max) {
        this.d_3 = max;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float progressAngle = 360.0F * (float) this.e / (float) this.d_3;
        // Passing true for useCenter joins the arc ends to the centre, which gives a wedge; for
        // example, e = 50 of 100 sweeps 180 degrees, a half disk.
        canvas.drawArc(this.c, 270.0F, progressAngle, true, this.a);
        int padding = Helper.dpToPixel(4.0F, this.getContext());
        // The halving is integer division, so a 41-wide view centres at 20. Subtracting the same 4
        // inset used in onSizeChanged gives the circle the same outer edge as the wedge's bounds.
        canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), (float) (this.getWidth() / 2 - padding), this.b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A fixed square size makes the oval bounds a circle.
        int dimen = Helper.dpToPixel(40.0F, this.getContext());
        this.setMeasuredDimension(dimen, dimen);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int padding = Helper.dpToPixel(4.0F, this.getContext());
        this.c.set((float) padding, (float) padding, (float) (w - padding), (float) (h - padding));
    }
}
