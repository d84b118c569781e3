/*
 * Shows a QNTextureView that can be pinch-zoomed between 1x and 3x and dragged, with its own
 * single-tap and double-tap callbacks and an optional hook that also receives surface texture
 * events. Touch events go through onTouchEvent to a scale detector and then a gesture detector.
 * Their listeners change the shared matrix and call applyBounds, which clamps scale and offset and
 * passes the matrix to setTransform. Each surface event reaches both the base class and the
 * optional SurfaceTextureCallback; the base class runs first except on destroy, where the callback
 * runs first.
 */
package com.fenmedex.app.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.qiniu.droid.rtplayer.render.QNTextureView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Field;

/**
 * 缩放功能的TextureView
 */
public class ScaleQNTextureView extends QNTextureView {
    public static final Logger logger = LoggerFactory.getLogger("ScaleQNTextureView");
    public ScaleQNTextureView.OnDoubleClickListener doubleClickListener;
    public View.OnClickListener clickListener;
    public final float minScale = 1f;
    public final float maxScale = 3f;
    /**
     * Zoom last applied by scaleListener, which multiplies it by each frame's factor. resetMatrix
     * must reset it together with matrix.
     */
    public float scale = minScale;
    /**
     * Transform shared by both gesture listeners and applyBounds, and changed in place on every
     * step.
     */
    public final Matrix matrix = new Matrix();
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    /**
     * Optional second receiver of surface events. While it is null, only the base class handles
     * them.
     */
    public ScaleQNTextureView.SurfaceTextureCallback surfaceTextureListener;


    /**
     * The listener fields passed to the detectors in initView are set by field initialisers, which
     * have already run when the constructor body calls it.
     */
    public ScaleQNTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //为ScaleGestureDetector赋一个OnScaleGestureListener的具体实现
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Touch slop in pixels, used as the smallest finger span that may start a pinch.
        final int minScalingSpan = configuration.getScaledTouchSlop();
        // The private mMinSpan of this detector instance is overwritten by reflection. On failure
        // the error is logged and the default span stays.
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
     * The base class sets up first, then the callback is told. i and i1 are passed on as the
     * interface's width and height.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        super.onSurfaceTextureAvailable(surfaceTexture, i, i1);
        if (surfaceTextureListener != null) {
            surfaceTextureListener.onSurfaceTextureAvailable(surfaceTexture, i, i1);
        }
    }

    /**
     * Here the callback sees the texture before the base class handles its release. The base
     * class's boolean is what is returned, so the callback's own return value is ignored.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surfaceTextureListener != null) {
            surfaceTextureListener.onSurfaceTextureDestroyed(surfaceTexture);
        }
        return super.onSurfaceTextureDestroyed(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        super.onSurfaceTextureSizeChanged(surfaceTexture, i, i1);
        if (surfaceTextureListener != null) {
            surfaceTextureListener.onSurfaceTextureSizeChanged(surfaceTexture, i, i1);
        }

    }

    /**
     * Called for each new frame: the base class first, then the callback.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        super.onSurfaceTextureUpdated(surfaceTexture);
        if (surfaceTextureListener != null) {
            surfaceTextureListener.onSurfaceTextureUpdated(surfaceTexture);
        }
    }

    /**
     * Replaces any earlier callback; null stops the forwarding.
     */
    public void setSurfaceTextureListener(SurfaceTextureCallback surfaceTextureListener) {
        this.surfaceTextureListener = surfaceTextureListener;
    }

    /**
     * 矩阵移动边界检测
     * 包括：最大缩放比例限制、移动并居中显示、平移越界限制
     */
    public final void applyBounds() {
        // 获取当前缩放比例和图片偏移量
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        // Only the X scale is read; every scale applied in this class is uniform.
        float scale = matrixValues[Matrix.MSCALE_X];
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];

        // 检查是否超出缩放边界，如果超出则将缩放比例重置为边界最小值或最大值
        if (scale < minScale) {
            scale = minScale;
            // setScale replaces the whole matrix, so the offset drops to 0 until the shift at the
            // end of this method.
            matrix.setScale(scale, scale);
        } else if (scale > maxScale) {
            scale = maxScale;
            matrix.setScale(scale, scale);
        }

        // 获取当前 View 的宽高
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // 计算缩放后图像的宽高
        float scaledWidth = viewWidth * scale;
        float scaledHeight = viewHeight * scale;

        float finalTranslateX;
        float finalTranslateY;

        // 对于水平偏移量，如果缩放后的宽度小于或等于 View 宽度，则进行居中，否则不允许超出左右边界
        if (scaledWidth <= viewWidth) {
            // Reached only at 1x, since scale is at least 1, giving an offset of 0.
            finalTranslateX = (viewWidth - scaledWidth) / 2;
        } else {
            // Offsets are kept between viewWidth - scaledWidth and 0. With 800 px at 1.5x the
            // range is -400 to 0, so 30 becomes 0 and -500 becomes -400.
            if (translateX > 0) {
                finalTranslateX = 0;
            } else if (translateX < viewWidth - scaledWidth) {
                finalTranslateX = viewWidth - scaledWidth;
            } else {
                finalTranslateX = translateX;
            }
        }

        // 对于垂直偏移量，如果缩放后的高度小于或等于 View 的高度，则进行居中，否则不允许超出上下边界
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
        matrix.getValues(matrixValues);
        matrix.postTranslate(finalTranslateX - matrixValues[Matrix.MTRANS_X],
                finalTranslateY - matrixValues[Matrix.MTRANS_Y]);
        // Hands the finished matrix to the inherited setTransform.
        setTransform(matrix);
        invalidate();
    }

    /**
     * Identity and 1x are restored together so the next onScale starts from the right scale.
     * Bounds are not rechecked here.
     */
    public void resetMatrix() {
        matrix.reset();   // 重置矩阵为初始状态
        scale = minScale;
        setTransform(matrix);  // 设置新的变换矩阵
    }

    //手势处理事件
    public final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The target scale is the tracked scale times the factor, clamped, and only the ratio
            // of new to old is applied around the focus point. For example, scale 3 with factor
            // 0.5 gives 1.5, a ratio of 0.5.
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

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector keep calling onScale for this pinch.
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

        // Fires when a tap lifts, without waiting out the double-tap timeout.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (clickListener != null) {
                clickListener.onClick(ScaleQNTextureView.this);
            }
            return true;
        }

        // Negating the distances moves the content with the finger: a 20 px drag down gives
        // distanceY -20 and a shift of +20 before applyBounds clamps it.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            matrix.postTranslate(-distanceX, -distanceY);
            applyBounds();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) { }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClick(ScaleQNTextureView.this);
            }
            return true;
        }

        // Consumed without momentum.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }


    };

    /**
     * Both detectors see every event, scale first, and their results are ignored. Returning true
     * keeps later events of the gesture coming here.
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
    public void setDoubleClickListener(ScaleQNTextureView.OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }


    // 只保存监听，由手势检测在单击抬起时回调
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // super is not called, so the listener is reached only from onSingleTapUp; null turns it
        // off.
        this.clickListener = l;
    }


    public interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }

    /**
     * Gets the same four surface events this view overrides, with the ordering described at each
     * override.
     */
    public interface SurfaceTextureCallback {
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);

        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height);

        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture);
    }
}
