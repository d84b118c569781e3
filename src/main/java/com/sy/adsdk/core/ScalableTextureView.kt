/*
 * A TextureView that positions video frames with a transform matrix rebuilt on every layout.
 * Callers set videoWidth and videoHeight; changing scaleType or alignment requests a new layout.
 * onLayout resets the matrix, undoes the view's stretch, then either centres the video at its own
 * size or fits it while keeping the aspect ratio and applying alignment, and passes the matrix to
 * setTransform. While either video size is 0, no transform is applied.
 */
package com.sy.adsdk.core

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.TextureView

//  ScalableTextureView：可伸缩 TextureView
class ScalableTextureView : TextureView {

//    联动字段：视频宽 videoWidth，视频高 videoHeight，缩放枚举 ScaleType（ScaleOriginal=不缩放保持原尺寸，ScaleFit=适应）_scaleType，对齐枚举 Alignment（Top/Center/Bottom）align，变换矩阵 transformMatrix；set scaleType 时 requestLayout；setAlign 时 requestLayout

    var videoWidth: Int = 0

    /**
     * Setting either size does not request layout, so a new size takes effect only on the next
     * layout pass.
     */
    var videoHeight: Int = 0

    private var _scaleType: ScaleType = ScaleType.ScaleOriginal
    var scaleType: ScaleType
        get() = _scaleType
        set(type) {
            _scaleType = type
            requestLayout()
        }

    private val transformMatrix: Matrix = Matrix()

    private var align: Alignment = Alignment.Center

    // 传入的 attrs 会传给父类
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Fits the whole video inside maxWidth by maxHeight: a video relatively wider than the view
     * scales to the width, otherwise to the height. For a 1080x1920 view and a 1920x1080 video,
     * scale is 0.5625, giving 1080x607.5, with dx 0 and a centred dy of 656.25. Video sizes must
     * be nonzero, which onLayout guarantees.
     */
    fun updateTransformMatrix(maxWidth: Float, maxHeight: Float, videoRatio: Float, viewRatio: Float) {
        val scale: Float
        if (videoRatio > viewRatio) {
            scale = maxWidth / videoWidth
        } else {
            scale = maxHeight / videoHeight
        }
        val scaleWidth = videoWidth * scale
        val scaleHeight = videoHeight * scale
        val dx = (maxWidth - scaleWidth) / 2
        val dy: Float
        // Alignment changes only dy; when height limits the scale, scaleHeight equals maxHeight
        // and dy is 0 for every alignment.
        when (align) {
            Alignment.Top -> {
                dy = 0f
            }
            Alignment.Center -> {
                dy = (maxHeight - scaleHeight) / 2
            }
            Alignment.Bottom -> {
                dy = maxHeight - scaleHeight
            }
        }

        // Post operations apply after onLayout's preScale; scaling before translating keeps dx and
        // dy in view pixels.
        transformMatrix.postScale(scale, scale)
        transformMatrix.postTranslate(dx, dy)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        Logger2.logMessage("onLayout changed=" + changed + ", left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom)

        try {
            if (videoWidth == 0 || videoHeight == 0) {
                return
            }
            val viewWidth = measuredWidth.toFloat()
            val viewHeight = measuredHeight.toFloat()
            val videoRatio = videoWidth.toFloat() / videoHeight
            val viewRatio = viewWidth / viewHeight
            Logger2.logMessage("updateTransformMatrix viewWidth=" + viewWidth + ", viewHeight=" + viewHeight + ", mVideoWidth=" + videoWidth + ", mVideoHeight=" + videoHeight + "， videoRatio=" + videoRatio + "，viewRatio=" + viewRatio)

            // Post operations accumulate, so without a reset each layout would compound the
            // previous transform.
            transformMatrix.reset()

            // A TextureView stretches content to fill the view; this maps it back to video pixels
            // (a 1920-wide video in a 1080-wide view gives about 1.78).
            transformMatrix.preScale(videoWidth / viewWidth, videoHeight / viewHeight)

            when (scaleType) {
                is ScaleType.ScaleOriginal -> {
                    // Centres the frame at native size; when the video is larger than the view, dx
                    // or dy goes negative and it is cropped equally on both sides.
                    val dx = (viewWidth - videoWidth) / 2
                    val dy = (viewHeight - videoHeight) / 2

                    transformMatrix.postTranslate(dx, dy)
                }
                is ScaleType.ScaleFit -> {
                    updateTransformMatrix(viewWidth, viewHeight, videoRatio, viewRatio)
                }
            }

            setTransform(transformMatrix)
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Logger2.logMessage("width=" + measuredWidth + ", height=" + measuredHeight)
    }

    fun setAlign(align: Alignment?) {
        // A null argument is ignored and keeps the current alignment.
        if (align != null) {
            this.align = align
            requestLayout()
        }
    }

    sealed class ScaleType {
        object ScaleOriginal : ScaleType()

        object ScaleFit : ScaleType()
    }

    sealed class Alignment {
        object Top : Alignment()

        object Center : Alignment()

        object Bottom : Alignment()
    }

}
