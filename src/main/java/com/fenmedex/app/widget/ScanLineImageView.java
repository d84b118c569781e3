/*
 * Draws a scan-line bitmap that sweeps again and again from the top of the view to the bottom. A
 * Runnable posted on a Handler moves scanY down by scanStep about every 16 ms and calls
 * invalidate, and onDraw paints the bitmap centred on scanY. The loop runs from onAttachedToWindow
 * until onDetachedFromWindow or stopScan. scanStep is worked out again from the height and
 * duration when the size changes or setDuration is called.
 */
package com.fenmedex.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.fenmedex.app.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanLineImageView extends View {

    public static final Logger logger = LoggerFactory.getLogger(ScanLineImageView.class);
    public Bitmap scanBitmap;
    /**
     * Created on the thread that builds the view and bound to its Looper, which then runs
     * scrollRunnable.
     */
    public Handler handler;
    public int scanY = 0;      // 当前扫描线的y坐标
    /**
     * Preferred height, 240 dp in pixels, used by onMeasure when no exact height is given.
     */
    public final int scanHeight;   // 默认高度
    public boolean scanning = false;  // 扫描状态
    public int scanStep = 5;     // 扫描线滚动的步长（每次垂直移动的像素）
    public int duration = 2000;     // 设定的滚动完整一次需要的时间（毫秒）
    public Runnable scrollRunnable;

    public ScanLineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanHeight = SizeUtils.dp2px(240f);
        initView();
    }

    public final void initView() {
        scanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.device_add_icon_scan_line);
        handler = new Handler();
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Checking scanning lets the loop end at its next tick. Once scanY passes the
                // bottom it wraps to 0 and the line starts again at the top.
                if (scanning) {
                    scanY += scanStep;
                    if (scanY > getHeight()) {
                        scanY = 0;
                    }
                    invalidate();
                    handler.postDelayed(this, 16); // 约每16毫秒刷新一次
                }
            }
        };
    }

    public void startScan() {
        // This guard stops a second call from posting a second loop alongside the first.
        if (scanning) return;

        scanning = true;
        handler.post(scrollRunnable);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // Pixels per 16 ms frame from the current height, truncated by integer division. A 480 px
        // view with duration 1000 gives 7680 / 1000 = 7.
        this.scanStep = (getHeight() * 16) / this.duration; // 确保每次更新后立即应用新的滚动步长
        if (scanning) {
            // A running sweep restarts from the top; the Runnable keeps going with the new step.
            resetScan();
        }
    }

    public final void resetScan() {
        scanY = 0;
        invalidate();
    }

    public void stopScan() {
        scanning = false;
        // Also removes a tick that is already queued, so no further frame is posted.
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScan();  // 附加到窗口时开始扫描
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScan();  // 在卸载时停止扫描
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制扫描线
        canvas.drawBitmap(scanBitmap, (getWidth() - scanBitmap.getWidth()) / 2f,
                scanY - scanBitmap.getHeight() / 2f, null);  // 调整y坐标以居中绘制图片
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重写onMeasure来设置控件的首选尺寸
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 首选宽度和高度（这里使用图片的宽度和设定的高度）
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(scanBitmap.getWidth(), widthSize);
            } else {
                widthSize = scanBitmap.getWidth();
            }
        }

        // The same rule applies to the height, with scanHeight as the preferred value.
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(scanHeight, heightSize);
            } else {
                heightSize = scanHeight;
            }
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * With a 720 px height and 2000 ms, 11520 / 2000 = 5.76 rounds to 6, so one sweep takes about
     * 120 frames.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Like setDuration, but rounded and at least 1 px, applied once the real height is known.
        this.scanStep = Math.max(1, Math.round((getHeight() * 16f) / duration));
    }

}
