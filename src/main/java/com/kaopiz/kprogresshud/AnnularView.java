/*
 * Draws a ring-shaped progress indicator. onDraw splits the full circle into a white arc for the
 * progress share and a grey arc for the rest. Both arcs are drawn inside bounds that onSizeChanged
 * fits to the view.
 */
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

public class AnnularView extends View implements Determinate {
    // foreground ring paint
    public Paint a;
    // background ring paint
    public Paint b;
    // arc bounds
    public RectF c;
    // maximum progress value
    public int d_3;
    // current progress value
    public int e;

    public AnnularView(Context context) {
        super(context);
        this.d_3 = 100;
        this.e = 0;
        this.b(context);
    }

    @Override
    public void setMax(int max) {
        this.d_3 = max;
    }

    public final void b(Context context) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the ring's edges.
        this.a = new Paint(1);
        this.a.setStyle(Style.STROKE);
        this.a.setStrokeWidth(Helper.dpToPixel(3.0F, this.getContext()));
        this.a.setColor(Color.WHITE);
        this.b = new Paint(1);
        this.b.setStyle(Style.STROKE);
        this.b.setStrokeWidth(Helper.dpToPixel(3.0F, this.getContext()));
        this.b.setColor(context.getResources().getColor(R.color.kprogresshud_grey_color));
        this.c = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress as a share of 360 degrees; for example, e = 25 and d_3 = 100 give 90.
        float progressAngle = 360.0F * (float) this.e / (float) this.d_3;
        // 270 degrees is twelve o'clock in Canvas angles, so the progress arc grows clockwise from
        // the top.
        canvas.drawArc(this.c, 270.0F, progressAngle, false, this.a);
        // The grey arc starts where the white one ends and sweeps the remainder, so the two arcs
        // together always cover 360 degrees.
        canvas.drawArc(this.c, 270.0F + progressAngle, 360.0F - progressAngle, false, this.b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int dimen = Helper.dpToPixel(40.0F, this.getContext());
        this.setMeasuredDimension(dimen, dimen);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Strokes straddle the oval's edge, so insetting the bounds keeps the 3-wide ring from
        // being clipped at the view border.
        int padding = Helper.dpToPixel(4.0F, this.getContext());
        this.c.set((float) padding, (float) padding, (float) (w - padding), (float) (h - padding));
    }
}
