/*
 * Shows an image that can be pinch-zoomed between 1x and 3x and dragged, with separate single-tap
 * and double-tap callbacks. Every touch event goes through onTouchEvent to a ScaleGestureDetector
 * and then a GestureDetector. Their listeners change the shared matrix and then call applyBounds,
 * which clamps scale and offset and hands the matrix to the ImageView. The scale field tracks the
 * zoom the listeners have applied, while applyBounds reads the zoom back from the matrix itself.
 * resetMatrix returns both to identity and 1x.
 */
package com.fenmedex.app.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Field;

/**
 * 自定义可缩放的ImageView，可设置单独的双击和点击事件
 */
public class ScaleImageView extends AppCompatImageView {

    public static final Logger logger = LoggerFactory.getLogger("ScaleImageView");
    /**
     * Kept here instead of in View's own click handling, and called only from
     * gestureListener.onSingleTapUp.
     */
    public View.OnClickListener clickListener;
    public OnDoubleClickListener doubleClickListener;
    public final float minScale = 1f;
    public final float maxScale = 3f;
    /**
     * Zoom last applied by scaleListener. onScale multiplies it by each frame's factor, so it must
     * be reset together with matrix, as resetMatrix does.
     */
    public float scale = minScale;
    /**
     * Single transform shared by both listeners and applyBounds. Each gesture step changes it in
     * place before applyBounds copies it into the view.
     */
    public final Matrix matrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    /**
     * initView can run from the constructor because the listener fields it passes to the detectors
     * are set by field initialisers, which run before the constructor body.
     */
    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //为ScaleGestureDetector赋一个OnScaleGestureListener的具体实现
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        // A SimpleOnGestureListener also implements the double-tap listener, so this detector
        // reports onDoubleTap as well.
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Touch slop in pixels for this display, used below as the smallest finger span that may
        // start a pinch.
        final int minScalingSpan = configuration.getScaledTouchSlop();
        // mMinSpan is private in ScaleGestureDetector, so reflection overwrites it on this
        // detector only. If the field is absent or inaccessible, the exception is logged and the
        // detector keeps its default span.
        try {
            //修改双指缩放灵敏度（最小跨度）
            Field mMinSpanField = ScaleGestureDetector.class.getDeclaredField("mMinSpan");
            mMinSpanField.setAccessible(true);
            mMinSpanField.set(scaleDetector, minScalingSpan);
            mMinSpanField.setAccessible(false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            logger.error(e.getLocalizedMessage());
        }

        //禁用Quick Scale
        scaleDetector.setQuickScaleEnabled(false);
        //禁用 setStylus Scale
        scaleDetector.setStylusScaleEnabled(false);

    }

    /**
     * Feeds every event to the scale detector first, then to the gesture detector, and ignores
     * both results. Returning true keeps the rest of each gesture coming to this view after
     * ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //缩放事件处理
        scaleDetector.onTouchEvent(event);

        //单击、双击及拖动事件处理
        gestureDetector.onTouchEvent(event);

        return true;
    }

    // 同设置普通 OnClickListener 接口
    public void setDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }


    // 只保存监听，由手势检测在单击抬起时回调
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // super is not called, so View's own click path does not make the view clickable. A null
        // listener just turns the tap callback off.
        this.clickListener = l;
    }


    /**
     * Callback for double taps, called with this view by gestureListener.onDoubleTap.
     */
    public interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }

    /**
     * 矩阵移动边界检测
     * 包括：最大缩放比例限制、移动并居中显示、平移越界限制
     */
    public final void applyBounds() {
        // 获取当前缩放比例和图片偏移量
        float[] matrixValues = new float[9];
        // Values are read before any clamp, so the original offsets are still at hand for the
        // final shift.
        matrix.getValues(matrixValues);
        // The local scale hides the field and comes from the matrix. Only the X component is read
        // because every scale applied in this class is uniform.
        float scale = matrixValues[Matrix.MSCALE_X];
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];

        // 检查是否超出缩放边界，如果超出则将缩放比例重置为边界最小值或最大值
        if (scale < minScale) {
            scale = minScale;
            // setScale wipes the offset, so the old offset is added straight back. This leaves the
            // matrix offset equal to matrixValues for the shift at the end.
            matrix.setScale(scale, scale);
            matrix.postTranslate(translateX, translateY);
        } else if (scale > maxScale) {
            scale = maxScale;
            matrix.setScale(scale, scale);
            matrix.postTranslate(translateX, translateY);
        }

        // 获取当前 ImageView 的宽高
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // 计算缩放后图像的宽高
        float scaledWidth = viewWidth * scale;
        float scaledHeight = viewHeight * scale;

        float finalTranslateX;
        float finalTranslateY;

        // 对于水平偏移量，如果缩放后的宽度小于或等于 ImageView 宽度，则进行居中，否则不允许超出左右边界
        if (scaledWidth <= viewWidth) {
            finalTranslateX = (viewWidth - scaledWidth) / 2;
        } else {
            // Allowed offsets run from viewWidth - scaledWidth up to 0, so neither edge of the
            // content can come inside the view. With 1000 px at 2x, translateX 50 becomes 0, -1200
            // becomes -1000, and -400 is kept.
            if (translateX > 0) {
                finalTranslateX = 0;
            } else if (translateX < viewWidth - scaledWidth) {
                finalTranslateX = viewWidth - scaledWidth;
            } else {
                finalTranslateX = translateX;
            }
        }

        // 对于垂直偏移量，如果缩放后的高度小于或等于 ImageView 的高度，则进行居中，否则不允许超出上下边界
        if (scaledHeight <= viewHeight) {
            finalTranslateY = (viewHeight - scaledHeight) / 2;
        } else {
            if (translateY > 0) {
                finalTranslateY = 0;
            } else if (translateY < viewHeight - scaledHeight) {
                finalTranslateY = viewHeight - scaledHeight;
            } else {
                finalTranslateY = translateY;
            }
        }

        // 将新的偏移量应用到矩阵上
        matrix.postTranslate(finalTranslateX - matrixValues[Matrix.MTRANS_X],
                finalTranslateY - matrixValues[Matrix.MTRANS_Y]);
        // The shift is the difference between the wanted and recorded offsets, so the scale
        // already in the matrix stays as it is. ImageView uses this matrix only when its scale
        // type is MATRIX.
        setImageMatrix(matrix);
        invalidate();
    }

    /**
     * The matrix and the scale field are cleared together; otherwise the next onScale would
     * multiply from the old scale. Bounds are not rechecked here.
     */
    public void resetMatrix() {
        matrix.reset();   // 重置矩阵为初始状态
        scale = minScale;
        setImageMatrix(matrix);  // 设置新的矩阵到ImageView中
    }

    //手势处理事件
    public final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The tracked scale times the factor is clamped to [minScale, maxScale], and only the
            // ratio of new to old is applied around the fingers' focus point. For example, scale 2
            // with factor 2 gives 4, which is clamped to 3, so the matrix is scaled by 1.5; at a
            // limit the ratio is 1 and nothing changes.
            float factor = detector.getScaleFactor();
            logger.debug("ScaleGestureDetector  scaleFactor:{}  current:{}", factor, scale);
            //计算缩放
            float targetScale = scale * factor;
            targetScale = Math.min(maxScale, Math.max(targetScale, minScale));

            matrix.postScale(targetScale / scale, targetScale / scale, detector.getFocusX(), detector.getFocusY());
            scale = targetScale;
            //边界检测
            applyBounds();
            return true;
        }

        // Returning true lets the detector go on calling onScale for this pinch.
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    };

    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {


        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        // Runs when a tap lifts, without waiting out the double-tap timeout, so the click comes
        // without delay.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (clickListener != null) {
                clickListener.onClick(ScaleImageView.this);
            }
            return true;
        }

        // distanceX and distanceY are the previous position minus the current one, so negating
        // them moves the content with the finger. A 10 px drag to the right gives distanceX -10
        // and a shift of +10, which applyBounds may then cut back.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            matrix.postTranslate(-distanceX, -distanceY);
            applyBounds();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) { }


        // Only the listener is told; the zoom is left as it is.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClick(ScaleImageView.this);
            }
            return true;
        }

        // Flings are consumed with no momentum, so the content stops where the drag left it.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }


    };
}
