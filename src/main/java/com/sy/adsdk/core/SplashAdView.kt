/*
 * Shows a splash ad as a full-screen view. bindAd reads the ad's creative and its extra JSON to
 * choose between a video and an image path, then sets up the skip, compliance, feedback and
 * shake/slide interaction views; it returns false when data is missing or an error is thrown.
 * showIn registers exposure tracking, moves the skip and feedback views below the status bar when
 * the window draws behind it, and adds this view to the parent so it fills it. The countdown
 * starts once readyToShow and needStart are true and the view is attached with window focus, or
 * when video playback begins. Losing focus pauses the countdown. Pressing skip notifies the
 * listener and stops the timer; if the timer finishes without a skip, onCountDownFinished is
 * called.
 */
package com.sy.adsdk.core

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.adx.ad.splash.view.AdxSplashVideoView
import com.sy.adsdk.adx.ui.view.AdFeedbackEntryView
import com.sy.adsdk.adx.ui.view.AdxComplianceView
import com.sy.adsdk.api.ad.SYSplashAd
import com.sy.adsdk.ui.view.AdInteractionView

open class SplashAdView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : BaseAdView(context, attrs, defStyleAttr) {

    /**
     * The two-argument constructor passes DEFAULT_FLAG, which is 0, as defStyleAttr.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, DEFAULT_FLAG)

    /**
     * Each startCountDown call creates a new timer. While this is null the countdown has not
     * started, and onWindowFocusChanged uses that to choose between starting and resuming.
     */
    var countDownTimer: RewardCountdown? = null
    /**
     * Set by the skip button so that a later timer finish does not call onCountDownFinished.
     */
    var skipped = false
    var readyToShow = false
    /**
     * Together with readyToShow, this gates the first countdown start. It is cleared just before
     * startCountDown so that the focus and attach paths cannot both start a timer.
     */
    var needStart = false
    var imageView: ImageView? = null
    var videoView: AdxSplashVideoView? = null
    var skipView: TextView? = null
    var container: FrameLayout? = null
    var complianceView: AdxComplianceView? = null
    var feedbackView: AdFeedbackEntryView? = null
    var interactionView: AdInteractionView? = null
    /**
     * Taken from the second value returned by computeImageLayout. When true, showImage also runs
     * ConfigLoader on the container.
     */
    var fullScreenImage = false
    /**
     * Holds a bitmap until the posted attach handler lays it out with showImage. It is cleared
     * after use.
     */
    var pendingBitmap: Bitmap? = null
    /**
     * Read from the extra JSON and decides which image-loading path bindAd uses.
     */
    var newStyle = false
    /**
     * True only when bindAd chose the video path. It makes onAttachedToWindow start playback.
     */
    var isVideo = false

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun showImage(splash: SplashAdView, ad: AdItem, bitmap: Bitmap?) {
            try {
                var width = 0
                var height = 0
                if (null != bitmap) {
                    width = bitmap.width
                    height = bitmap.height
                }
                // Example: a null bitmap leaves the size at 0x0, so a declared image size such as
                // 1080x1920 drives the layout.
                if ((0 == width || 0 == height) && null != ad.getImageSize()) {
                    width = ad.getImageSize().width
                    height = ad.getImageSize().height
                }

                val info = SplashLayoutHelper.computeImageLayout("splash", splash, width, height)
                // When the helper gives no layout, the bitmap is shown with the view's current
                // layout params.
                if (null == info) {
                    splash.imageView!!.setImageBitmap(bitmap)
                    return
                }
                val lp = info.first
                // If the full-screen flag is null, !! throws and the catch below logs it.
                splash.fullScreenImage = info.second!!
                splash.imageView!!.layoutParams = lp
                splash.imageView!!.setImageBitmap(bitmap)
                if (splash.fullScreenImage) {
                    val displayContainer = splash.container
                    val context = displayContainer!!.context
                    if (null != bitmap && null != displayContainer && null != context) {
                        // Full-screen images pass the bitmap, container and context to
                        // ConfigLoader, which runs on the task pool.
                        TaskScheduler.Companion.executeOnPool(ConfigLoader(bitmap, displayContainer, context))
                    }
                }
            } catch (e: Throwable) {
                // Errors are logged and never rethrown, so a failure leaves the image unset or
                // only partly set up.
                Logger2.instance.logException(e)
            }
        }
    }

    /**
     * Binds the splash ad and prepares the child views. Returns false if adsBean, its creative or
     * its material is missing, or if anything throws; otherwise returns true.
     */
    fun bindAd(ad: SplashAd): Boolean {
        // The ad is stored before any check, so it stays set even when binding returns false.
        this.splashAd = ad
        this.setAd(ad)
        return try {
            if (null == adsBean) return false
            val adm = adsBean.creative
            if (adm == null) return false
            val material = adm.material ?: return false
            // newStyle is true unless new_splash_style in the extra JSON holds a value other than
            // "true". A null extra or a parse error also gives true.
            val ads = try {
                val json = adsBean.extra?.toJson()
                if (json != null) {
                    TextUtils.equals(json.optString("new_splash_style", "true"), "true")
                } else {
                    true
                }
            } catch (e: Throwable) {
                true
            }
            newStyle = ads
            if(Logger2.enabled) Logger2.instance.logMessage("splsah newstyle=$ads")
            // The first label shows the full countdown, for example 5 seconds when the creative
            // gives 0 or less.
            skipView!!.text =
                String.format(context.getString(R.string.syad_ad_skip_after), getCountDownTime())
            // The skip button starts disabled whenever the close delay is positive.
            // onAttachedToWindow enables it again after that delay.
            skipView!!.isEnabled = getCloseCountDownTime() <= 0L

            // Unlike the style flag, backup_video_ad defaults to false, so the video path must be
            // switched on explicitly.
            val video = try {
                val json = adsBean.extra?.toJson()
                if (json != null) {
                    TextUtils.equals(json.optString("backup_video_ad", "false"), "true")
                } else {
                    false
                }
            } catch (e: Throwable) {
                Logger2.instance.logException(e)
                false
            }
            // Video is used only when the flag is set, the ad is a video ad and it has video info.
            // Otherwise the first image is loaded.
            if (video && adsBean.isVideoAd() && null != adsBean.getVideoInfo()) {
                isVideo = true
                if(Logger2.enabled) Logger2.instance.logMessage("视频广告")
                videoView!!.visibility = VISIBLE
                videoView!!.setDataSource(ad.adItem)
            } else {
                videoView!!.visibility = GONE
                val mimages = material.images
                // With no images, no load starts and binding still returns true.
                if (mimages != null && mimages.isNotEmpty()) {
                    // The new style fetches only the bitmap and hands the load start time and ad
                    // to ImageLoadCallback. The legacy request is given the image view directly.
                    if(newStyle){
                        val start = System.currentTimeMillis()
                        ImageLoader.loadBitmap(imageView!!.context, mimages[0].url, 0, ImageLoadCallback(this, start, ad))
                    }else{
                        val start = System.currentTimeMillis()
                        val request = ImageLoader.Request()
                        request.imageView = imageView
                        request.url = mimages[0].url
                        request.callback = LegacyImageLoadCallback(this, start)
                        request.load()
                    }

                }
            }

            // Compliance details are filled in only for download ads that carry compliance data.
            if ((adsBean?.isDownloadAd() == true) && adsBean.complianceData != null) {
                val compliance = adsBean.complianceData
                val complianceInfo = ComplianceModel.ComplianceInfo(compliance.appName,
                    compliance.developerName,
                    compliance.appVersion,
                    compliance.privacyPolicyUrl,
                    compliance.permissionsUrl,
                    compliance.functionDescUrl,
                    compliance.appIconUrl,
                    compliance.recordNumber
                )
                complianceView!!.setAdsBean(adsBean)
                complianceView!!.setComplianceInfo(complianceInfo)
            }
            val interaction = adsBean.getInteractionType()
            // isShowInteractionTip feeds the vibrator argument of setInteractionType, while
            // isShakeVibrate feeds setShakeNeedVibrator.
            val shakeNeedVibrator = ad.adItem.isShowInteractionTip()
            interactionView!!.setFrom("splash")

            val needHightQuility = ad.adItem.isShakeVibrate()
            interactionView!!.setShakeNeedVibrator(needHightQuility)
            interactionView!!.setShakePriorityControl(ad.adItem.placementId, 100, ad.adItem.getShakePriority())
            // When a shake starts, this tracks sdk_ad_shake_start with the item's shake settings
            // and the milliseconds since its startTime. For example, a startTime 1000 ms ago gives
            // a duration of 1000.
            interactionView!!.setOnShakeStartCallback {
                val item = ad.adItem
                if (null != item) {
                    try {
                        val data = item.buildEventParams()
                        data.put("sensitivity", item.getShakeSensitivity().toDouble())
                        data.put("mode", item.getShakeMode())
                        data.put("hitcount", item.getShakeHitCount())
                        data.put("shakev", item.getShakeVelocity())
                        data.duration = System.currentTimeMillis() - item.startTime
                        Analytics.Companion.getInstance().track("sdk_ad_shake_start", data)
                    } catch (e: Throwable) {
                        Logger2.instance.logException(e)
                    }
                }
                null
            }

            // Shake info is forwarded to the reporter only when the protocol constants turn
            // collection on.
            if (ProtocolConstants.Companion.getInstance().collectShakeInfo) {
                interactionView!!.setOnShakeCollectInfoCallback { info: Map<*, *> ->
                    AdEventReporter.Companion.reportShakeInfo(ad.adItem, info)
                    null
                }
            }

            // The interaction view is given this splash view as its container.
            interactionView!!.setOnGetContainerCallback { this }

            interactionView!!.setAllowTouchClick(ad.adItem.isAllowTouchClick())

            // 设置摇一摇参数
            interactionView!!.setShakeParams(ad.adItem.getShakeSensitivity(),
                    ad.adItem.getShakeHitCount(),
                    ad.adItem.getShakeMode(),
                    ad.adItem.getShakeInterval(),
                    ad.adItem.getShakeVelocity())
            // 设置滑动参数
            interactionView!!.setSlideMinDistance(ad.adItem.getSlideMinDistance())
            // 设置交互区域类型（摇一摇，滑动和点击）
            interactionView!!.setInteractionType(
                interaction,
                shakeNeedVibrator,
                ad.adItem.isDownloadAd()
            )
            // The feedback entry is bound to the ad and shown only when the item asks for
            // feedback; otherwise it is hidden.
            if (ad.adItem.isShowFeedback()) {
                feedbackView!!.setAdsBean(adsBean)
                feedbackView!!.visibility = VISIBLE
            }else{
                feedbackView!!.visibility = GONE
            }
            // Reaching this line means success, even if no image or video load was started.
            true
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
            false
        }
    }


    /**
     * Regaining focus resumes the existing timer, or starts the first one if the view is ready.
     * Losing focus stops the timer and, if the ad is not yet marked shown, tracks sdk_ad_show_fail
     * with failType 1.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        Logger2.instance.logMessage("splash onWindowFocusChanged hasWindowFocus=$hasWindowFocus, needstart=$needStart")
        super.onWindowFocusChanged(hasWindowFocus)
        try {
            if (hasWindowFocus) {
                if (null != countDownTimer) {
                    countDownTimer!!.start()
                } else {
                    // needStart is cleared first so that the posted attach check cannot start a
                    // second timer.
                    if (readyToShow && needStart) {
                        needStart = false
                        startCountDown()
                    }
                }
            } else {
                try {
                    if (null != countDownTimer) {
                        countDownTimer!!.stop()
                    }
                } catch (e: Throwable) {
                    Logger2.instance.logException(e)
                }
                try {
                    // Every focus loss before the ad is marked shown sends another show-failure
                    // event.
                    if (adsBean != null && !adsBean.showed) {
                        val ad = adsBean ?: return
                        try {
                            val data = ad.buildEventParams()
                            data.failType = 1
                            Analytics.Companion.getInstance().track("sdk_ad_show_fail", data)
                        } catch (e: Throwable) {
                            Logger2.instance.logException(e)
                        }
                    }
                } catch (e: Throwable) {
                    Logger2.instance.logException(e)
                }
            }
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
    }

    /**
     * Removes the view from its parent and unregisters exposure tracking when the ad info tracks
     * exposure. Removing an attached view triggers onDetachedFromWindow, which clears the timer
     * and video callbacks.
     */
    override fun close() {
        try {
            val parent = this.parent as ViewGroup?
            parent?.removeView(this)
            if (adInfo != null && adInfo.isTrackExposure()) {
                ExposureTracker.Companion.getInstance().unregister(this)
            }
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
    }

    /**
     * Drops the timer and video callbacks so a timer or player that is still running can no longer
     * update this view or start a countdown. Errors are logged.
     */
    override fun onDetachedFromWindow() {
        kotlin.runCatching {
            super.onDetachedFromWindow()
            if (null != countDownTimer) {
                countDownTimer!!.onTick = null
                countDownTimer!!.onFinish = null
                countDownTimer!!.onRemainingChanged = null
            }
            videoView?.let {
                it.setOnPlayCompleteCallback(null)
                it.setOnPlayStartCallback(null)
            }
        }.onFailure {
            Logger2.instance.logException(it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The checks are posted so they run after attachment finishes, when isShown and window
        // focus reflect the new state.
        post {
            kotlin.runCatching {
                if(Logger2.enabled) Logger2.instance.logMessage("splash attached isShown=$isShown,attach=$isAttachedToWindow, focus=${hasWindowFocus()}, isVideo=$isVideo")
                // The countdown starts here only if focus is already present; otherwise
                // onWindowFocusChanged starts it when focus arrives.
                if (readyToShow && needStart && isShown && hasWindowFocus()) {
                    needStart = false
                    startCountDown()
                }

                // A bitmap stored in pendingBitmap is laid out here, and the reference is then
                // released.
                if(newStyle && readyToShow && null != pendingBitmap){
                    showImage(this@SplashAdView, adsBean, pendingBitmap!!)
                    pendingBitmap = null
                }

                // Playback starts on attach, and the player's start callback then begins the
                // countdown.
                if(isVideo){
                    videoView?.startPlay()
                }
            }.onFailure {
                Logger2.instance.logException(it)
            }
        }

        // A positive close delay keeps the skip button disabled for that many milliseconds. For
        // example, 3000 enables it 3 seconds after attach.
        val delay = getCloseCountDownTime()
        Logger2.instance.logMessage("splash skip closeCountDown=$delay")
        if (delay > 0 && skipView?.isEnabled == false) {
            skipView?.postDelayed({
                skipView?.isEnabled = true
                Logger2.instance.logMessage("splash skip go")
            }, delay)
        }
    }

    /**
     * Reads closeConfig.delay. A value of -1, or a missing adInfo, creative or closeConfig, gives
     * 0, which means no delay.
     */
    private fun getCloseCountDownTime(): Long {
        var closeCountDown: Long = 0
        if (null != adInfo) {
            if (null != adInfo.creative) {
                if (null != adInfo.creative.closeConfig) {
                    closeCountDown = adInfo.creative.closeConfig.delay
                    if (-1L == closeCountDown) {
                        closeCountDown = 0
                    }
                }
            }
        }
        return closeCountDown
    }

    /**
     * Builds a new timer that counts down from getCountDownTime seconds and wires its callbacks to
     * the skip label and the finish handler.
     */
    fun startCountDown() {
        try {
            var countDown = getCountDownTime()
            Logger2.instance.logMessage("开屏countdown=$countDown")
            countDownTimer = RewardCountdown()
            // After a skip the finish is ignored, so a skipped ad reports only the skip.
            countDownTimer!!.onFinish = {
                if (!skipped) {
                    onCountDownFinished()
                }
                null
            }
            // This label truncates the seconds: 4200 ms remaining shows 4.
            countDownTimer!!.onRemainingChanged = { currentTime: Long ->
                skipView!!.text = String.format(
                    context.getString(R.string.syad_ad_skip_after), currentTime / 1000
                )
                null
            }
            // Tick labels round up: 4200 ms shows 5 and 999 ms shows 1. The plain skip text
            // appears only when the computed value is below 1.
            countDownTimer!!.onTick = { millisUntilFinished: Long ->
                val finalMillis = millisUntilFinished / 1000 + 1
                if (finalMillis < 1) {
                    skipView!!.text = "跳过"
                } else {
                    skipView!!.text = String.format(
                        context.getString(R.string.syad_ad_skip_after), finalMillis
                    )
                }
                null
            }
            // Seconds become milliseconds, so 5 becomes 5000.
            countDownTimer!!.countDownFrom(countDown * 1000)
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
    }

    /**
     * 获取开屏倒计时
     */
    private fun getCountDownTime(): Long {
        // A missing adInfo or creative, or any value of 0 or less, falls back to 5 seconds.
        var countDown = 0L
        if (null != adInfo && null != adInfo.creative) {
            countDown = adInfo.creative.getCountDownSeconds()
        }
        if (countDown <= 0) {
            countDown = 5
        }
        return countDown
    }

    /**
     * Inflates the splash layout into this view and wires up its children. The !! accesses
     * elsewhere in the class depend on the layout containing these ids.
     */
    fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.syad_layout_splash_ad_view, this, true)
        imageView = findViewById(R.id.img_adbiding_splash)
        skipView = findViewById(R.id.iv_ad_skip_countdown)
        // Skip marks the ad as skipped, tracks sdk_ad_skip with the shown state, notifies the
        // listener and stops the timer. Each step catches its own errors so that one failure does
        // not block the next.
        skipView!!.setOnClickListener {
            skipped = true
            val ad = adsBean
            if (ad != null) {
                try {
                    val data = ad.buildEventParams()
                    data.put("showed", ad.showed)
                    Analytics.Companion.getInstance().track("sdk_ad_skip", data)
                } catch (e: Throwable) {
                    Logger2.instance.logException(e)
                }
            }
            val splashAd = splashAd
            if (splashAd != null) {
                try {
                    val listener: SYSplashAd.AdInteractionListener? = splashAd.interactionListener
                    listener?.onSplashAdSkip(splashAd)
                } catch (e: Throwable) {
                    Logger2.instance.logException(e)
                }
            }
            try {
                if (null != countDownTimer) {
                    countDownTimer!!.stop()
                }
            } catch (e: Throwable) {
                Logger2.instance.logException(e)
            }
        }
        // Compliance clicks use this view's click info and go to onComplianceClicked.
        complianceView = findViewById<AdxComplianceView>(R.id.syad_compliance_view).apply {
            setOnGetClickInfo { getClickInfo() }
            setOnClickCallback {
                onComplianceClicked()
                null
            }
        }
        videoView = findViewById(R.id.syad_fl_video)
        videoView?.let {
            // Play completion does nothing here; the countdown starts when playback begins.
            it.setOnPlayCompleteCallback {
                null
            }
            it.setOnPlayStartCallback {
                startCountDown()
                null
            }
        }

        container = findViewById(R.id.syad_fl_container)
        interactionView = findViewById(R.id.syad_interaction_view)
        feedbackView = findViewById(R.id.syad_tv_ad_feedback)
        // Interaction events go to a SplashActionListener bound to this view.
        interactionView!!.setOnActionListener(
            SplashActionListener(this)
        )
    }

    /**
     * This init block comes after the property declarations, so their null defaults are assigned
     * first. If it were placed above them, those initializers would reset the views that initViews
     * finds.
     */
    init {
        initViews(context)
    }

    /**
     * Registers exposure tracking, then moves this view into the parent at full size. Returns
     * false if anything throws.
     */
    override fun showIn(parent: ViewGroup): Boolean {
        return try {

            feedbackView!!.setRealContext(parent.context)

            var adk = ""
            // Defaults when adsBean is null: an empty key, a duration of 1000 and a ratio of 0.5.
            // Otherwise the bean supplies the values, using these as fallbacks.
            var max: Long = 1000
            var mat = 0.5f
            if (null != adsBean) {
                adk = adsBean.getExposureKey()
                max = adsBean.getExposureDuration(1000)
                mat = adsBean.getExposureRatio(.5f)
            }

            // The tracker calls onAdExposed when it reports exposure.
            ExposureTracker.Companion.getInstance().register(this, "", adk, max, mat, true, {
                onAdExposed()
                null
            }, null, adsBean.getExposureExtra())
            // Detaches the view from any earlier parent first, because a view can have only one
            // parent and addView would throw otherwise.
            if (this.parent is ViewGroup) {
                (this.parent as ViewGroup).removeView(this)
            }

            if (parent.context is Activity) {
                try {
                    val window = (parent.context as Activity).window
                    val decorView = window.decorView
                    val frameFlag = window.attributes.flags
                    val localFlag = window.attributes.flags

                    val uiOptions = decorView.systemUiVisibility
                    // The bitwise and is evaluated before the comparison, so flag3 is true when
                    // the layout-fullscreen bit is set.
                    val flag3 = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN and uiOptions != 0
                    val flag4 = View.SYSTEM_UI_FLAG_LAYOUT_STABLE and uiOptions != 0
                    val flag5 = window.statusBarColor == Color.TRANSPARENT
                    // Content counts as drawn under the status bar if either layout flag is set or
                    // the status bar is transparent. In that case the skip and feedback views move
                    // down by the status bar height.
                    val fullscreen = flag3 or flag4 or flag5
                    Logger2.instance.logMessage("isFullScreen=$fullscreen")
                    if (fullscreen) {
                        if(skipView!!.layoutParams is MarginLayoutParams){
                            val lp = (skipView!!.layoutParams as MarginLayoutParams)
                            lp.topMargin = lp.topMargin + AdLayoutUtils.getStatusBarHeight(parent.context)
                            skipView!!.layoutParams = lp
                        }
                        if(feedbackView!!.layoutParams is MarginLayoutParams){
                            val lp = (feedbackView!!.layoutParams as MarginLayoutParams)
                            lp.topMargin = lp.topMargin + AdLayoutUtils.getStatusBarHeight(parent.context)
                            feedbackView!!.layoutParams = lp
                        }
                    }
                } catch (e: Throwable) {
                    Logger2.instance.logException(e)
                }
            }
            // -1 is MATCH_PARENT, so the view fills the parent in both directions.
            parent.addView(this, ViewGroup.LayoutParams(-1, -1))
            return true
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
            return false
        }
    }
}
