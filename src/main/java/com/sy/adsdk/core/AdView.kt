/*
 * A FrameLayout that hosts one ad item, records where and when it was touched, and reports load,
 * show, click and close events for that item. setAd binds the bidding adapter and its item and
 * hands both to the download controller. onAttachedToWindow reports the load on the first attach
 * only. handleClick waits for the controller's approval, then marks the click, forces a show and
 * reports the click. show() reports only while the item is not yet shown, and the clicked flag
 * tells that report whether a click caused it. On detach, the download listener is unregistered by
 * unit id and the controller is released.
 */
package com.sy.adsdk.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.sy.adsdk.core.download.SYDownloadListenerInner
import com.sy.adsdk.core.download.SYDownloadNotifier

open class AdView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), AdShowable {

    //广告数据VM
    var adsBean: AdItem? = null

    var mAdClickHelper: DownloadController? = null
    var downloadListener: SYDownloadListenerInner? = null

    /**
     * Set on every attach, but only checked before it is first set, so load events and the
     * "adload" result are sent on the first attach of this view only.
     */
    var attached = false//避免重复执行onAttachedToWindow

    /**
     * Incremented on every show() call, including calls that report nothing because the item is
     * already shown.
     */
    var showCount = 0

    //本次展示是否由点击触发
    var clicked = false

    var adDialog: FeedbackDialog? = null

    var adListener: AbstractBiddingAd? = null

    /**
     * Resets the click flag and creates a new listener and controller pair. The listener is kept
     * in a field so onDetachedFromWindow can unregister that same instance.
     */
    fun initClickHelper() {
        clicked = false
        val downloadListener = DownloadListenerAdapter(this)
        this.downloadListener = downloadListener
        this.mAdClickHelper = DownloadController().also {
            it.listener = downloadListener
        }
    }

    init {
        initClickHelper()
    }

    /**
     * Sets clicked before show() so the show report records that a click triggered it. show()
     * clears the flag again afterwards.
     */
    open fun tryShow() {
        if (!isAdShown()) {
            clicked = true
            show()
        }
    }

    var alreadyClick = false

    @JvmField
    val mClickInfo = ClickInfo()

    /**
     * Each read copies the current measured size into the shared mClickInfo and returns that same
     * instance, so it also carries the coordinates of the latest touch.
     */
    val clickInfo: ClickInfo
        get() {
            mClickInfo.width = measuredWidth
            mClickInfo.height = measuredHeight
            return mClickInfo
        }

    /**
     * Coordinates are recorded before the event is passed to super, so they are captured even when
     * a child view consumes the touch. A null event records nothing.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                mClickInfo.downX = ev.x
                mClickInfo.downY = ev.y
                mClickInfo.downTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_UP -> {
                mClickInfo.upX = ev.x
                mClickInfo.upY = ev.y
                Logger2.instance.logMessage("dispatchTouchEvent mClickInfo=$mClickInfo")
            }

            else -> {}
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Does nothing when no item is bound. Tracking failures are only logged.
     */
    open fun reportClose() {
        adsBean?.apply {
            try {
                val params = eventParams()
                params.put("showed", shown)
                EventTracker.tracker.getInstance().track("sdk_ad_close", params)
            } catch (e: Throwable) {
                Logger2.instance.logException(e)
            }
        }
    }

    /**
     * Nothing happens without a bound item or a controller, or when the controller answers false.
     * On approval the order is: set alreadyClick, then tryShow (which may report a show flagged as
     * clicked), then report the click with count n.
     */
    open fun handleClick(n: Int = 1) {
        adsBean?.let {
            mAdClickHelper?.requestClick(context) { yes ->
                if (yes) {
                    alreadyClick = true
                    tryShow()
                    AdEventReporter.reportClick(adsBean, clickInfo, n)
                }
            }
        }
    }

    open fun release() {

    }

    /**
     * Returns false when no item is bound.
     */
    override fun isAdShown(): Boolean {
        return adsBean?.shown ?: false
    }

    /**
     * clicked is cleared even when nothing was reported, so a later show() call counts as not
     * click-triggered.
     */
    open fun show() {
        adsBean?.apply {
            if (!isAdShown()) {
                AdEventReporter.reportShow(this, clicked)
                adListener?.reportUseResult(true, "adshow")
            }
        }
        clicked = false
        showCount++
    }

    /**
     * Returns true when the feedback dialog is already showing or has just been displayed. Returns
     * false when there is no item, its dialog was already shown, the context is not an Activity,
     * that Activity is finishing or destroyed, or an exception occurs.
     */
    fun showDialog(): Boolean {
        try {
            if (adsBean?.dialogShown == false) {
                if (adDialog?.isShowing() == true) {
                    return true
                } else if (context is Activity) {
                    context?.apply {
                        try {
                            if (this is Activity) {
                                if (isFinishing || isDestroyed) {
                                    return false
                                }
                            } else if (this is ContextWrapper) {
                                var base = this.baseContext
                                while (base is ContextWrapper) {
                                    if (base is Activity) {
                                        if (base.isFinishing || base.isDestroyed) {
                                            return false
                                        }
                                        break
                                    }
                                    base = base.baseContext
                                }
                            } else {
                                return false
                            }
                        } catch (e: Throwable) {
                            Logger2.instance.logException(e)
                            return false
                        }
                    }
                    adDialog = FeedbackDialog(context).also {
                        it.setup(
                            adsBean?.title,
                            adsBean?.description(),
                            adsBean?.imageUrl,
                            null,
                        )
                        // dialogShown becomes true only on dismiss. While the dialog is open,
                        // repeated calls return true through the isShowing check instead of
                        // creating a second dialog.
                        it.onDismiss = {
                            //外面需要做一次判断
                            adsBean?.dialogShown = true
                        }
                        adDialog = it
                        it.display()
                    }
                    return true
                }
            }
            return false
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
        return false
    }

    /**
     * The item's loaded flag stops a second load event even if another view later attaches the
     * same item. An existing non-zero loadTime is kept. The "adload" result is still reported on
     * this view's first attach, even when the item was already loaded or no item is bound.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!attached) {
            adsBean?.apply {
                if (!loaded) {
                    loaded = true
                    if (loadTime == 0L) {
                        loadTime = System.currentTimeMillis()
                    }
                    try {
                        EventTracker.tracker.getInstance().track("sdk_ad_load", eventParams().apply {
                            put("destroy", destroy)
                        })
                    } catch (e: Throwable) {
                        Logger2.instance.logException(e)
                    }
                }
            }
            adListener?.reportUseResult(true, "adload")
        }
        attached = true
    }

    /**
     * The listener is unregistered only when both the listener and the item's unit id are present.
     */
    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()
            downloadListener?.let { listener ->
                adsBean?.adInfo?.unitId?.let {
                    SYDownloadNotifier.getInstance().unRegister(it, listener)
                }
            }
            mAdClickHelper?.release()
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * A null adapter clears both fields and binds null into the controller.
     */
    fun setAd(adAdapter: AbstractBiddingAd?) {
        adListener = adAdapter
        adsBean = adAdapter?.source
        mAdClickHelper?.bind(adsBean, DownloadTaskCallback(this))
    }

    /**
     * Stored in the click info so later click reports carry it.
     */
    fun setShakeInfo(shakeInfo: ShakeInfo?) {
        mClickInfo.shakeInfo = shakeInfo
    }
}
