/*
 * Draws a horizontal bar progress indicator: a rounded white outline around a rounded white fill.
 * The fill's right edge is derived from progress f out of maximum e. The size is fixed in
 * onMeasure, and onSizeChanged refits only the outline bounds c.
 */
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

public class BarView extends View implements Determinate {
    // outline paint
    public Paint a;
    // progress fill paint
    public Paint b;
    // outline bounds
    public RectF c;
    // progress bounds
    public RectF d_3;
    // inner padding
    public float g;
    // maximum progress value
    public int e;
    // current progress value
    public int f;

    public BarView(Context context) {
        super(context);
        this.e = 100;
        this.f = 0;
        this.b();
    }

    @Override
    public void setMax(int max) {
        this.e = max;
    }

    public final void b() {
        this.a = new Paint(1);
        this.a.setStyle(Style.STROKE);
        this.a.setStrokeWidth(Helper.dpToPixel(2.0F, this.getContext()));
        this.a.setColor(Color.WHITE);
        this.b = new Paint(1);
        this.b.setStyle(Style.FILL);
        this.b.setColor(Color.WHITE);
        this.g = Helper.dpToPixel(5.0F, this.getContext());
        // The fill spans from the inset g to a right edge scaled by f / e. For example, a width of
        // 200, g = 5, f = 50 and e = 100 give (200 - 5) * 50 / 100 = 97.5.
        this.d_3 = new RectF(this.g, this.g, ((float) this.getWidth() - this.g) * this.f / this.e, (float) this.getHeight() - this.g);
        this.c = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height turns each rectangle into a pill shape.
        canvas.drawRoundRect(this.c, this.c.height() / 2.0F, this.c.height() / 2.0F, this.a);
        canvas.drawRoundRect(this.d_3, this.d_3.height() / 2.0F, this.d_3.height() / 2.0F, this.b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fixed size regardless of the parent's measure specs.
        int width = Helper.dpToPixel(100.0F, this.getContext());
        int height = Helper.dpToPixel(20.0F, this.getContext());
        this.setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The inset matches the outline's stroke width, so the stroke, which is centred on the
        // edge, stays inside the view.
        int padding = Helper.dpToPixel(2.0F, this.getContext());
        this.c.set((float) padding, (float) padding, (float) (w - padding), (float) (h - padding));
    }
}
