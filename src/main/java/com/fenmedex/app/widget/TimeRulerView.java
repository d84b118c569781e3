package com.fenmedex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.fenmedex.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 回放时间轴: one day (0..86399 seconds of the day) laid out horizontally, the current time under the indicator in
 * the middle. The recorded ranges are drawn as coloured bars, one colour per layer. Dragging moves the day under
 * the indicator and reports the new time as a change by the user; pinching zooms between an hour and a minute per
 * 60 dp. setCurrentTime moves the ruler from code and reports the change as not by the user.
 */
public class TimeRulerView extends View {

    public static final int SECONDS_OF_DAY = 24 * 3600;
    /** The label spacings tried, smallest first, until labels stand at least LABEL_MIN_DP apart. */
    private static final int[] LABEL_STEPS = {60, 300, 600, 1800, 3600, 7200, 14400};
    /** The tick spacing that goes with each label spacing. */
    private static final int[] TICK_STEPS = {10, 60, 60, 300, 600, 1800, 3600};
    private static final int LABEL_MIN_DP = 60;

    /** A recorded range, in seconds of the day; end may pass midnight. */
    public static class TimeRange {
        public int start;
        public int end;
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(boolean fromUser, int seconds);
    }

    private final int bgColor, gradationColor, partColor, gradationTextColor, indicatorLineColor;
    private final float partHeight, gradationWidth, secondLen, minuteLen, hourLen;
    private final float gradationTextSize, gradationTextGap, indicatorTriangleSideLen, indicatorLineWidth;
    private final float minPixelsPerSecond, maxPixelsPerSecond;
    private float pixelsPerSecond;
    /** Kept as a fraction while dragging so that slow drags add up. */
    private float currentTime;
    private float lastX;
    private boolean dragging;
    private List<Pair<Integer, List<TimeRange>>> timePartList = new ArrayList<>();
    private OnTimeChangedListener listener;
    private final ScaleGestureDetector scaleDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();

    public TimeRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeRulerView);
        bgColor = a.getColor(R.styleable.TimeRulerView_zjun_bgColor, Color.parseColor("#F5F5F5"));
        gradationColor = a.getColor(R.styleable.TimeRulerView_zjun_gradationColor, Color.GRAY);
        partColor = a.getColor(R.styleable.TimeRulerView_trv_partColor, Color.parseColor("#D8DFFE"));
        partHeight = a.getDimension(R.styleable.TimeRulerView_trv_partHeight, dp(20));
        gradationWidth = a.getDimension(R.styleable.TimeRulerView_trv_gradationWidth, dp(1));
        secondLen = a.getDimension(R.styleable.TimeRulerView_trv_secondLen, dp(3));
        minuteLen = a.getDimension(R.styleable.TimeRulerView_trv_minuteLen, dp(5));
        hourLen = a.getDimension(R.styleable.TimeRulerView_trv_hourLen, dp(10));
        gradationTextColor = a.getColor(R.styleable.TimeRulerView_trv_gradationTextColor, Color.GRAY);
        gradationTextSize = a.getDimension(R.styleable.TimeRulerView_trv_gradationTextSize, dp(10));
        gradationTextGap = a.getDimension(R.styleable.TimeRulerView_trv_gradationTextGap, dp(2));
        indicatorTriangleSideLen = a.getDimension(R.styleable.TimeRulerView_trv_indicatorTriangleSideLen, dp(12));
        indicatorLineWidth = a.getDimension(R.styleable.TimeRulerView_zjun_indicatorLineWidth, dp(1));
        indicatorLineColor = a.getColor(R.styleable.TimeRulerView_zjun_indicatorLineColor, Color.parseColor("#4A6CF7"));
        currentTime = clamp(a.getInt(R.styleable.TimeRulerView_trv_currentTime, 0));
        a.recycle();

        minPixelsPerSecond = dp(LABEL_MIN_DP) / 3600f;
        maxPixelsPerSecond = dp(LABEL_MIN_DP) / 60f;
        pixelsPerSecond = dp(LABEL_MIN_DP) / 600f;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                pixelsPerSecond = Math.max(minPixelsPerSecond,
                        Math.min(maxPixelsPerSecond, pixelsPerSecond * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    /** Layers drawn in list order, each as (colour, ranges); a null colour takes trv_partColor. */
    public void setTimePartList(List<Pair<Integer, List<TimeRange>>> timePartList) {
        this.timePartList = timePartList == null ? new ArrayList<>() : timePartList;
        invalidate();
    }

    public void setCurrentTime(int seconds) {
        currentTime = clamp(seconds);
        invalidate();
        if (listener != null) listener.onTimeChanged(false, getCurrentTime());
    }

    public int getCurrentTime() {
        return (int) currentTime;
    }

    /** The second of the day drawn at x. */
    public int timeAt(float x) {
        return Math.round(currentTime + (x - getWidth() / 2f) / pixelsPerSecond);
    }

    private float xOf(float seconds) {
        return getWidth() / 2f + (seconds - currentTime) * pixelsPerSecond;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragging = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger zooms; the drag stops until the next touch.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && event.getPointerCount() == 1) {
                    dragBy(event.getX() - lastX);
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** The day follows the finger: moving it left brings later times under the indicator. */
    private void dragBy(float dx) {
        int before = getCurrentTime();
        currentTime = clamp(currentTime - dx / pixelsPerSecond);
        invalidate();
        if (listener != null && getCurrentTime() != before) listener.onTimeChanged(true, getCurrentTime());
    }

    private static float clamp(float seconds) {
        return Math.max(0, Math.min(SECONDS_OF_DAY - 1, seconds));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(bgColor);
        drawParts(canvas);
        drawGradations(canvas);
        drawIndicator(canvas);
    }

    private void drawParts(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        float bottom = getHeight();
        for (Pair<Integer, List<TimeRange>> layer : timePartList) {
            paint.setColor(layer.first == null ? partColor : layer.first);
            for (TimeRange range : layer.second) {
                canvas.drawRect(xOf(range.start), bottom - partHeight, xOf(range.end), bottom, paint);
            }
        }
    }

    private void drawGradations(Canvas canvas) {
        int level = 0;
        while (level < LABEL_STEPS.length - 1 && LABEL_STEPS[level] * pixelsPerSecond < dp(LABEL_MIN_DP)) level++;
        int labelStep = LABEL_STEPS[level], tickStep = TICK_STEPS[level];
        int first = Math.max(0, timeAt(0) / tickStep * tickStep);
        int last = Math.min(SECONDS_OF_DAY, timeAt(getWidth()) + tickStep);

        paint.setStrokeWidth(gradationWidth);
        paint.setTextSize(gradationTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int t = first; t <= last; t += tickStep) {
            float x = xOf(t);
            float len = t % 3600 == 0 ? hourLen : t % labelStep == 0 ? minuteLen : secondLen;
            paint.setColor(gradationColor);
            canvas.drawLine(x, 0, x, len, paint);
            if (t % labelStep == 0) {
                paint.setColor(gradationTextColor);
                String label = String.format(Locale.US, "%02d:%02d", t / 3600, t % 3600 / 60);
                canvas.drawText(label, x, hourLen + gradationTextGap + gradationTextSize, paint);
            }
        }
    }

    private void drawIndicator(Canvas canvas) {
        float x = getWidth() / 2f;
        paint.setColor(indicatorLineColor);
        paint.setStrokeWidth(indicatorLineWidth);
        canvas.drawLine(x, 0, x, getHeight(), paint);
        float half = indicatorTriangleSideLen / 2f;
        triangle.reset();
        triangle.moveTo(x - half, 0);
        triangle.lineTo(x + half, 0);
        triangle.lineTo(x, (float) (indicatorTriangleSideLen * Math.sqrt(3) / 2));
        triangle.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(triangle, paint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
