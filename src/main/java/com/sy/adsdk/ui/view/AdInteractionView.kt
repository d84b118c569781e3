/*
 * Hosts one of several ad interaction widgets (click button, shake, slide up, twist, wipe)
 * inflated from a single layout, and shows only the one chosen by setInteractionType. The child
 * widgets report their gestures through callbacks that forward to the ActionListener. Those
 * callbacks read the listener when each event fires, so it can be set before or after the type.
 * The configuration setters only forward values to the child views or store them. The wipe URL and
 * corners are read only inside setInteractionType, so they must be set before it.
 * dispatchTouchEvent records the coordinates of every touch for getClickInfo.
 */
package com.sy.adsdk.ui.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.sy.adsdk.R
import com.sy.adsdk.core.ClickInfo
import com.sy.adsdk.core.Logger2
import com.sy.adsdk.core.ShakeInfo
import com.sy.adsdk.core.ShakeParamParser
import com.sy.adsdk.core.TouchListener

class AdInteractionView : FrameLayout, KeepView {

    private lateinit var shakeView: AdShakeView
    private lateinit var shimmerClickLayout: FrameLayout
    private lateinit var mTvClick: TextView
    private lateinit var slideLayout: LinearLayout
    private lateinit var twistView: AdTwistView
    private lateinit var slideUpView: AdSlideUpView
    private lateinit var wipeOverlayView: AdWipeOverlayView
    private lateinit var containerLayout: RelativeLayout
    private var mTouchClick = false
    private var overlayUrl: String? = null

    /**
     * Set from setInteractionType on each call.
     */
    private var mActionType: Int = 1
    /**
     * This one instance is overwritten by every gesture, and getClickInfo hands out this same
     * object rather than a copy.
     */
    private var mClickInfo = ClickInfo()
    private var mClickLocation = ClickInfo()
    private var startTime: Long = 0L
    var slideMinDistance: Int = 50
    /**
     * Four corner radii copied into the wipe overlay when type 5 is chosen. They start at 0.
     */
    private var wipeCorners: FloatArray = FloatArray(4)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {

        @JvmStatic
        fun bindTouchListener(actionView: AdInteractionView, view: View, allowNotify: Boolean, flag: Int = 0) {
            val actionFlag = (flag and 0x02) == 0x00
            val autoNotify = if (actionFlag) allowNotify else false
            view.isClickable = true
            view.setOnTouchListener(TouchListener(actionView, autoNotify))
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.syad_layout_interaction_view, this)
        shakeView = view.findViewById(R.id.syad_shake_view)
        // Forwarded through the listener field at event time, so a listener set later still
        // receives shake events.
        shakeView.setCallback { shakeInfo ->
            onActionListener?.onShakeEvent(shakeInfo)
        }
        shimmerClickLayout = view.findViewById(R.id.syad_layout_shimmer_click)
        mTvClick = view.findViewById(R.id.syad_tv_ad_click)
        slideLayout = view.findViewById(R.id.syad_layout_ad_slide)
        twistView = view.findViewById(R.id.syad_twist_view)
        twistView.setCallback { onActionListener?.onTwistEvent() }
        slideUpView = view.findViewById(R.id.syad_slide_up_view)
        wipeOverlayView = view.findViewById(R.id.syad_wipe_view)
        wipeOverlayView.setCallback(object : AdWipeOverlayView.Callback {
            override fun onComplete() {
                onActionListener?.onWipeComplete()
            }
        })
        containerLayout = view.findViewById(R.id.syad_layout_interaction_container)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * The coordinates are stored before super dispatches, so they are recorded even when a child
     * consumes the event. A null event maps to action -1 and records nothing. downTime is
     * wall-clock milliseconds, not the event's own time.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val action = ev?.action ?: -1
        if (action == MotionEvent.ACTION_DOWN) {
            mClickInfo.downX = ev!!.x
            mClickInfo.downY = ev.y
            mClickInfo.downTime = System.currentTimeMillis()
        } else if (action == MotionEvent.ACTION_UP) {
            mClickInfo.upX = ev!!.x
            mClickInfo.upY = ev.y
            Logger2.instance.logMessage("dispatchTouchEvent mClickInfo=$mClickInfo")
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun getClickInfo(): ClickInfo = mClickInfo

    fun setAllowTouchClick(allow: Boolean) {
        mTouchClick = allow
    }

    private fun setText(text: String) {
        try {
            // Text without a newline is shown as is. Otherwise the part before the first newline
            // gets 17dp, and everything after it gets 13dp.
            if (!ShakeParamParser.contains(text, "\n")) {
                mTvClick.text = text
            } else {
                // first line larger than the rest
                val spanString = SpannableString(text)
                val splitIndex = text.indexOf("\n")
                // For "ab\ncd", splitIndex is 2, so [0,2) gets 17dp and [3,5) gets 13dp. The
                // newline character itself gets no size span. The second true argument makes both
                // sizes dp rather than pixels.
                spanString.setSpan(AbsoluteSizeSpan(17, true), 0, splitIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spanString.setSpan(
                    AbsoluteSizeSpan(13, true),
                    text.indexOf("\n") + 1,
                    text.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                mTvClick.text = spanString
            }

        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
    }

    private var onActionListener: ActionListener? = null

    fun getOnActionListener(): ActionListener? = onActionListener

    fun setOnActionListener(listener: ActionListener?) {
        onActionListener = listener
    }

    /**
     * This only toggles visibility. Type 3 in setInteractionType makes the shake view visible on
     * its own and also starts it.
     */
    fun setEnableShake(enabled: Boolean) {
        shakeView.visibility = when (enabled) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    fun setShakePriorityControl(uniqueKey: String, priority: Int, enablePriority: Boolean) {
        shakeView.setUniqueKey(uniqueKey)
        shakeView.setPriority(priority)
        shakeView.setEnablePriority(enablePriority)
    }

    fun setShakeIconSize(bgWidth: Int, bgHeight: Int, shakeWidth: Int, shakeHeight: Int) {
        shakeView.setBgIconSize(bgWidth, bgHeight)
        shakeView.setShakeIconSize(shakeWidth, shakeHeight)
    }

    fun setShakeTextSize(adTitleSize: Int = 17, adDescSize: Int = 13) {
        shakeView.setTextSize(adTitleSize, adDescSize)
    }

    fun setShakeNeedText(open: Boolean) {
        shakeView.setNeedText(open)
    }

    fun setShakeNeedVibrator(open: Boolean) {
        shakeView.setNeedVibrator(open)
    }

    fun setShakeIconTextMargin(margin: Int) {
        shakeView.setIconTextMargin(margin)
    }

    fun setTextSizeSp(textSizeSp: Float) {
        mTvClick.textSize = textSizeSp
    }

    /**
     * minInterval2 has a default but sits before shakeCount, so a caller that omits it must pass
     * shakeCount by name.
     */
    fun setShakeParams(
        minThreshold: Double,
        minInterval: Int,
        shakeInterval: Int,
        minInterval2: Double = 0.0,
        shakeCount: Int
    ) {
        shakeView.setShakeParams(minThreshold, minInterval, shakeInterval, minInterval2, shakeCount)
    }

    fun setOnGetContainerCallback(callback: (() -> View?)?) {
        // The callback is looked up each time the shake view asks, and a null callback makes the
        // shake view receive null.
        shakeView.setOnGetContainerView {
            callback?.invoke()
        }
    }

    fun setSlideNeedText(open: Boolean) {
        slideUpView.setNeedText(open)
    }

    fun setFrom(from: String) {
        shakeView.setFrom(from)
    }

    fun setOnShakeStartCallback(callback: (() -> Unit)?) {
        shakeView.setOnStartCallback { callback?.invoke() }
    }

    fun setOnShakeCollectInfoCallback(callback: ((Map<String, String>) -> Unit)?) {
        shakeView.setOnCollectShakeInfoCallback { it ->
            callback?.invoke(it)
        }
    }

    /**
     * @param type 广告默认互动类型
     * @param isFullScreen 是否为全屏点击
     */
    fun setInteractionType(type: Int, isFullScreen: Boolean, isDownloadApp: Boolean) {
        // Each branch shows exactly one of the interaction widgets and hides the others. With
        // full-screen clicking, this whole view also gets a TouchListener, with notify off.
        try {
            if (Logger2.debugEnabled) {
                Logger2.instance.logMessage("type=" + type + ", fullclick=" + isFullScreen + ", download=" + isDownloadApp)
            }
            this.mActionType = type
            if (isFullScreen) {
                bindTouchListener(this, this, false)
            }
            when (type) {
                // shake
                3 -> {
                    shimmerClickLayout.isVisible = false
                    shakeView.isVisible = true
                    slideLayout.isVisible = false
                    twistView.isVisible = false
                    wipeOverlayView.isVisible = false
                    shakeView.setData(isDownloadApp)
                    bindTouchListener(this, shakeView, false)
                    shakeView.start()
                }

                // slide up
                2 -> {
                    shimmerClickLayout.isVisible = false
                    shakeView.isVisible = false
                    slideLayout.isVisible = true
                    twistView.isVisible = false
                    wipeOverlayView.isVisible = false
                    slideUpView.setData(isDownloadApp)
                    bindTouchListener(this, slideLayout, true)
                }

                // twist
                4 -> {
                    shimmerClickLayout.isVisible = false
                    shakeView.isVisible = false
                    slideLayout.isVisible = false
                    twistView.isVisible = true
                    wipeOverlayView.isVisible = false
                    twistView.setData(isDownloadApp)
                    bindTouchListener(this, twistView, false)
                    twistView.start()
                }

                // wipe
                5 -> {
                    shimmerClickLayout.isVisible = false
                    shakeView.isVisible = false
                    slideLayout.isVisible = false
                    twistView.isVisible = false
                    wipeOverlayView.isVisible = true

                    wipeOverlayView.setData(isDownloadApp)
                    wipeOverlayView.setCornerRadius(wipeCorners)
                    wipeOverlayView.setOverlayUrl(overlayUrl)
                    wipeOverlayView.start()
                }

                else -> {
                    shimmerClickLayout.isVisible = true
                    shakeView.isVisible = false
                    slideLayout.isVisible = false
                    twistView.isVisible = false
                    wipeOverlayView.isVisible = false
                    if (isDownloadApp) {
                        setText("点击打开/下载第三方应用")
                    } else {
                        setText("点击跳转第三方应用/详情页")
                    }
                    shimmerClickLayout.setBackgroundResource(R.drawable.syad_bg_interaction_click)
                    bindTouchListener(this, shimmerClickLayout, false)
                }
            }
            // Posted so that the logged size, in pixels, is the one in effect after the text
            // change is applied.
            shimmerClickLayout.post { -> Logger2.instance.logMessage("mTvClick.textSize=" + mTvClick.textSize) }
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
    }

    fun destroy() {
    }

    /**
     * Moves the container from the bottom edge to the centre of the parent and clears its bottom
     * margin. Params that are not RelativeLayout params are left untouched.
     */
    fun setContentCenter() {
        try {
            val layoutParams = containerLayout.layoutParams
            if (layoutParams != null && layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                layoutParams.bottomMargin = 0
            }
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
    }

    /**
     * The params are reassigned even when they are not margin params, which asks the container to
     * lay out again.
     */
    fun setBottomMargin(value: Int) {
        try {
            val layoutParams = containerLayout.layoutParams
            if (layoutParams != null) {
                if (layoutParams is MarginLayoutParams) {
                    layoutParams.bottomMargin = value
                }
                containerLayout.layoutParams = layoutParams
            }
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
    }

    /**
     * Equal left and right margins inset the click button. Params without margins are left
     * unchanged.
     */
    fun setClickTextMargin(margin: Int) {
        val layoutParams = shimmerClickLayout.layoutParams
        if (layoutParams is MarginLayoutParams) {
            layoutParams.leftMargin = margin
            layoutParams.rightMargin = margin
            shimmerClickLayout.layoutParams = layoutParams
        }
    }

    fun setWipeOverlayUrl(url: String) {
        overlayUrl = url
    }

    /**
     * Fills all four corners with the same radius.
     */
    fun setWipeOverlayCorners(radius: Float) {
        wipeCorners[0] = radius
        wipeCorners[1] = radius
        wipeCorners[2] = radius
        wipeCorners[3] = radius
    }

    /**
     * Arrays shorter than four entries are ignored entirely. Entries after the fourth are ignored.
     */
    fun setWipeOverlayCorner(radius: FloatArray) {
        if (radius.size < wipeCorners.size) return
        wipeCorners[0] = radius[0]
        wipeCorners[1] = radius[1]
        wipeCorners[2] = radius[2]
        wipeCorners[3] = radius[3]
    }

    /**
     * In this class, only onShakeEvent, onTwistEvent and onWipeComplete are invoked, from the
     * child views' callbacks.
     */
    interface ActionListener {
        /**
         * 点击事件
         */
        fun onClickEvent()

        /**
         * 摇一摇事件
         */
        fun onShakeEvent(shakeInfo: ShakeInfo)

        /**
         * 滑动按钮滑动事件
         */
        fun onSlideEvent()

        /**
         * 扭一扭事件
         */
        fun onTwistEvent()

        fun onWipeComplete()

        /**
         * Gives empty defaults only for onWipeComplete and onClickEvent, so subclasses must still
         * implement the shake, slide and twist methods.
         */
        abstract class ActionListenerAdapter : ActionListener {
            override fun onWipeComplete() {}
            override fun onClickEvent() {}
        }
    }
}
