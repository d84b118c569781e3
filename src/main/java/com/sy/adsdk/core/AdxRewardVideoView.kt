/*
 * Shows a full-screen reward ad that plays a video or, when an ad extra allows it and the ad has
 * no video, a static image, with a reward countdown, skip and volume controls, app compliance info
 * and optional shake, slide or twist interaction. init inflates the layout and wires the
 * listeners, then setData fills the views from a RewardAd and starts playback. Player state
 * reports drive the countdown: the first play state calls startCountdown, later ones resume it,
 * and another state pauses it. On the image path, a successful image load starts the countdown
 * instead. Skip and back go through shouldShowExitDialog, which can pause video and countdown
 * behind RewardExitDialog until the user leaves or continues.
 */
package com.sy.adsdk.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.adx.ui.view.AdFeedbackEntryView
import com.sy.adsdk.adx.ui.view.AdxClickButton
import com.sy.adsdk.adx.ui.view.AdxComplianceView
import com.sy.adsdk.adx.ui.view.AdxVideoView
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.ui.view.AdInteractionView
import com.sy.adsdk.ui.view.AdRoundImageView
import kotlin.math.max
import kotlin.math.min

/**
 * The two-argument constructor passes a defStyle of 0, so inflating from XML works without a style
 * attribute.
 */
class AdxRewardVideoView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : CloseableAdView(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    var videoView: AdxVideoView? = null

    var countdownText: TextView? = null

    var openButton: AdxClickButton? = null

    var volumeIcon: ImageView? = null

    /**
     * Created on the first startCountdown call and reused after that; it stays null until playback
     * starts or the image loads, so every use goes through a safe call.
     */
    var countdown: RewardCountdown? = null
    /**
     * Lets the first play state start a fresh countdown, while later play states only resume the
     * existing one.
     */
    var firstPlay = true
    var complianceView: AdxComplianceView? = null
    var roundImage: AdRoundImageView? = null

    var feedbackEntry: AdFeedbackEntryView? = null
    /**
     * When true, both the skip button and the back key bypass the exit dialog, and showExitDialog
     * does nothing.
     */
    var mRewardArrived = false
    /**
     * Ensures exposure is reported at most once from playback progress, however many progress
     * callbacks arrive after the threshold.
     */
    var mThresholdReached = false
    /**
     * Keeps the latest dialog so a new one can cancel it first and onDetachedFromWindow can
     * dismiss it.
     */
    var exitDialog: RewardExitDialog? = null

    var mInteractionView: AdInteractionView? = null

    init {
        // Focus is requested so that dispatchKeyEvent receives the back key while this view is on
        // screen.
        isFocusableInTouchMode = true
        requestFocus()

        LayoutInflater.from(context).inflate(R.layout.syad_layout_reward_video_view, this)

        videoView = findViewById(R.id.syad_fl_video_view)
        // The listener is wired here, right after the video view is found, so state reports made
        // during setData's startPlay are not missed.
        setupVideoListener()
        countdownText = findViewById(R.id.syad_tv_countdown)
        openButton = (findViewById<AdxClickButton>(R.id.syad_tv_open)).apply {
            setOnClickCallback {
                this@AdxRewardVideoView.performAdClick()
            }
        }

        (findViewById<ImageView>(R.id.syad_tv_skip)).apply {
            // Skip either asks for confirmation or ends the ad as skipped right away, following
            // the same rule as the back key.
            setOnClickListener {
                if(shouldShowExitDialog()) {
                    showExitDialog()
                } else {
                    dismissAsSkipped()
                }
            }
        }

        volumeIcon = (findViewById<ImageView>(R.id.syad_iv_volume)).apply {
            setOnClickListener {
                // Toggles only the local flag; updateVolumeIcon pushes it to both the icon and the
                // player.
                muted = !muted
                updateVolumeIcon()
            }
        }

        complianceView = (findViewById<AdxComplianceView>(R.id.syad_compliance_view)).apply {
            setNeedAdIcon(false)
            // The compliance view pulls the click info from this view lazily at click time rather
            // than receiving a copy now.
            setOnGetClickInfo {
                this@AdxRewardVideoView.clickInfo
            }
            setOnClickCallback {
                this@AdxRewardVideoView.performAdClick()
            }
        }

        val bottomLayout: RelativeLayout = findViewById(R.id.syad_rl_reward_bottom)

        mInteractionView = findViewById(R.id.syad_interaction_view)
        // Failures while finding the interaction, feedback or image views are logged rather than
        // thrown, so the inflated view stays usable without them.
        try {
            setupInteractionListener()
            feedbackEntry = findViewById(R.id.syad_tv_ad_feedback)
            roundImage = findViewById(R.id.syad_iv_reward_image)
        } catch (e: Throwable) {
            Logger.instance.logException(e)
        }
    }

    override fun registerExposure() {
        try {
            // The view is handed to AdManager only for bid-enabled ads; a null adInfo counts as
            // not enabled.
            if (adInfo?.isBidEnabled() == true) {
                AdManager.getInstance().registerView(this)
            }
        } catch (e: Throwable) {
            Logger.instance.logException(e)
        }
    }

    fun getInteractionView(): AdInteractionView? {
        return mInteractionView
    }

    fun setInteractionView(interactionView: AdInteractionView?) {
        mInteractionView = interactionView
    }

    /**
     * Back is consumed only while the exit dialog applies; otherwise the event goes on to the
     * normal handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if(event.keyCode == KeyEvent.KEYCODE_BACK && shouldShowExitDialog()) {
            showExitDialog()
            return true
        } else {
            return super.dispatchKeyEvent(event)
        }
    }

    fun setupInteractionListener() {
        mInteractionView?.let { view ->
            view.setOnActionListener(object : AdInteractionView.ActionListener.ActionListenerAdapter() {
                // Each gesture passes its own value to startCountdownByType (shake 3, slide 1,
                // twist 4); shake also stores the shake details first.
                override fun onShakeEvent(shakeInfo: ShakeInfo) {
                    setShakeInfo(shakeInfo)
                    startCountdownByType(3)
                }

                override fun onSlideEvent() {
                    startCountdownByType(1)
                }

                override fun onTwistEvent() {
                    startCountdownByType(4)
                }
            })
            view.setBottomMargin(ScreenUtil.dp2px(135))
        }
    }

    /**
     * Despite the name, this shows no dialog: it asks AdManager to watch this view and call
     * reportExposure once it stays visible long enough. Defaults are 1000 ms and 0.5 when adsBean
     * is null, and the same defaults are passed to the per-ad getters.
     */
    fun showRewardDialog() {
        try {
            AdManager.getInstance().watchExposure(
                this,
                adsBean?.toString() ?: "",
                adsBean?.adId() ?: "",
                adsBean?.exposureDuration(1000L) ?: 1000L,
                adsBean?.exposureRatio(0.5f) ?: 0.5f,
                false,
                { reportExposure() },
                null,
                adsBean?.isExposureStrict() ?: false
            )
        } catch (e: Throwable) {
            Logger.instance.logException(e)
        }
    }

    var rewardTime = 0 // 秒

    /**
     * Defaults to true when there is no adsBean or reading the "reward_exit_dlg" extra throws. Any
     * value other than the string "true" turns the dialog off, and an arrived reward always turns
     * it off.
     */
    fun shouldShowExitDialog() : Boolean {
        return (adsBean?.let {
            try {
                it.getExtra("reward_exit_dlg", "true") == "true"
            } catch (e: Throwable) {
                true
            }
        } ?: true) && !mRewardArrived
    }

    fun showExitDialog() {
        try {
            // Only a dialog that is still showing is cancelled, so two dialogs are never open
            // together.
            exitDialog?.let {
                if(it.isShowing) {
                    it.cancel()
                }
            }
            Logger.instance.logMessage("AdxRewardVideoView context=${context}, mRewardArrived=${mRewardArrived}, eblexitdlg=${adsBean?.let {
                try {
                    it.getExtra("reward_exit_dlg", "true") == "true"
                } catch (
                    e :Throwable
                ) {
                    true
                }
            }}")
            // A finishing activity cannot host a new dialog, so nothing is shown in that case.
            if (context is Activity && (context as Activity).isFinishing) {
                return
            }
            if (!mRewardArrived) {
                val dialog = RewardExitDialog(context).apply {
                    // A false result ends the ad as skipped; a true result resumes both the player
                    // and the countdown that were paused below.
                    onResult = { result ->
                        // 确认退出
                        if (!result) {
                            dismissAsSkipped()
                        } else {
                            // 继续广告
                            videoView?.resumePlay()
                            countdown?.start()
                        }
                    }
                }
                exitDialog = dialog
                // show receives the reward seconds, and playback and countdown are paused only
                // when it returns true; otherwise they keep running under the dialog.
                val dismiss = dialog.show(rewardTime)
                if (dismiss) {
                    countdown?.pause()
                    videoView?.pausePlay()
                }
            }
        } catch (e: Throwable) {
            Logger.instance.logException(e)
        }
    }

    /**
     * Starts muted, and setData then replaces it with the ad's sound setting.
     */
    var muted: Boolean = true



    /**
     * Keeps icon and player in step; call it after every change to muted.
     */
    fun updateVolumeIcon() {
        if (muted) {
            volumeIcon?.setImageResource(R.drawable.syad_icon_volume_off)
        } else {
            volumeIcon?.setImageResource(R.drawable.syad_icon_volume_on)
        }
        videoView?.setVideoMute(muted)
    }

    override fun setData(ad: RewardAd) {
        super.setData(ad)
        try {
            val currentAdInfo = adInfo
            val ad2data : AdData? = currentAdInfo?.adData
            // With ad data, a rewardSeconds of -1 or null becomes 0, so the fallback below
            // applies. Without adInfo or adData the value is 15.
            rewardTime = if (currentAdInfo != null && ad2data != null) {
                ad2data.rewardSetting.let {
                    if (it?.rewardSeconds == -1) 0 else it?.rewardSeconds ?: 0
                }
            } else {
                15
            }
            // Fall back to the ad's own reward duration, capped at 15 seconds
            if (rewardTime <= 0) {
                // Example: rewardSeconds -1 gives 0 here, and source seconds of 30 then give 15
                // while 10 gives 10. Missing reward info, or seconds of 0 or less, gives 15.
                ad.source.rewardInfo().let {
                    if (it != null) {
                        rewardTime = if (it.seconds > 0) min(it.seconds, 15) else 15
                    } else {
                        rewardTime = 15
                    }
                }
            }
            // The countdown label is filled before playback so it shows the final reward seconds
            // from the start.
            countdownText?.text = resources.getString(R.string.syad_reward_will_arrived, rewardTime)

            openButton?.setAdsBean(ad.source)
            // The image mode is used only when the "ebl_reward_img" extra is exactly "true"; a
            // read failure is logged and falls back to video.
            if (ad.source.let {
                    try {
                        it.getExtra("ebl_reward_img", "false") == "true"
                    } catch (e: Throwable) {
                        Logger.instance.logException(e)
                        false
                    }
                }) {
                if (ad.source.hasVideo()) {
                    roundImage?.visibility = GONE
                    videoView?.visibility = View.VISIBLE
                    videoView?.setDataSource(ad.source)
                    videoView?.startPlay()
                } else {
                    // On the image path the volume control is hidden, since there is no player
                    // sound.
                    volumeIcon?.visibility = GONE
                    roundImage?.visibility = View.VISIBLE
                    videoView?.visibility = View.GONE
                    ImageLoader.Request().apply {
                        imageView = roundImage
                        url = ad.source.imageUrl()
                        callback = object : ImageLoader.ImageLoadListener() {
                            override fun onError(e: Throwable?) {
                                rewardAd?.let {
                                    // An image load failure is reported to the listener as a video
                                    // player error, so callers see a single error path for both
                                    // modes.
                                    it.interactionListener?.onVideoError(it, AdError(AdError.ERROR_VIDEO_PLAYER_ERROR))
                                }
                            }

                            override fun onSuccess(bitmap: Bitmap?) {
                                // With no player state reports on this path, the image load
                                // success is what starts the reward countdown.
                                startCountdown(this@AdxRewardVideoView)
                            }
                        }
                        load()
                    }
                    // The exposure watch is started only on the image path; video exposure is
                    // reported from onProgress instead.
                    showRewardDialog()
                }
            } else {
                // When the image flag is off, the video is played even if the ad has no video
                // content.
                roundImage?.visibility = GONE
                videoView?.setDataSource(ad.source)
                videoView?.startPlay()
            }
            val adIcon = findViewById<ImageView>(R.id.syad_iv_reward_icon)
            val adTitle = findViewById<TextView>(R.id.syad_tv_reward_title)
            val adDesc = findViewById<TextView>(R.id.syad_tv_reward_desc)
            adDesc.text = ad.source.description()
            // Initialisation de l'image de la publicité
            ImageLoader.Request().apply {
                imageView = adIcon
                url = ad.source.iconUrl()
                defaultRes = R.drawable.syad_default_app_icon
                load()
            }
            // App download ads show the app name as title and fill the compliance view from the
            // app fields; other ads hide it and use the ad title.
            if (ad.source.adApp != null && ad.source.isAppDownload()) {
                adTitle.text = ad.source.adApp.appName
                complianceView?.visibility = View.VISIBLE
                val info = AppCompliance.ComplianceInfo(
                    ad.source.adApp.appName,
                    ad.source.adApp.packageName,
                    ad.source.adApp.appVersion,
                    ad.source.adApp.descUrl,
                    ad.source.adApp.privacyUrl,
                    ad.source.adApp.permissionUrl,
                    ad.source.adApp.developer,
                    ad.source.adApp.appFiling
                )
                complianceView?.setAdsBean(ad.source)
                complianceView?.setComplianceInfo(info)
            } else {
                complianceView?.visibility = View.GONE
                adTitle.text = ad.source.title()
            }
            // The ad's sound setting overrides the default muted state and is applied to the
            // player at once.
            muted = !ad.source.isSoundOn()
            updateVolumeIcon()
            setupInteraction(ad)
            // The feedback entry may be missing if the lookup in init failed, so it is only
            // touched when present.
            feedbackEntry?.let {
                if (ad.source.isFeedbackEnabled()) {
                    it.setAdsBean(ad.source)
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
        } catch (e: Throwable) {
            Logger.instance.logException(e)
        }
    }

    private fun setupInteraction(ad: RewardAd) {
        val interactionView = mInteractionView
        if (interactionView != null) {
            // Only interactConf values 3 and 4 show the interaction view; any other value hides it
            // and skips the rest of the setup.
            if (ad.source.interactConf != 3 && ad.source.interactConf != 4) {
                interactionView.setVisibility(View.GONE);
            } else {
                interactionView.setVisibility(View.VISIBLE);
                interactionView.setFrom("reward");
                interactionView.setShakeNeedVibrator(ad.source.bcVibrate);
                interactionView.setShakePriorityControl(ad.source.requestId, 400, ad.source.shakePriority());
                // When a shake starts, an "sdk_ad_shake_start" event is sent with the shake
                // parameters. Its duration is the time since the ad's showTime in milliseconds,
                // and a failure is logged instead of thrown.
                interactionView.setOnShakeStartCallback {
                    val source = ad.source
                    if (source != null) {
                        try {
                            val ev = source.buildEventParams();
                            ev.put("sensitivity", source.shakeSensitivity());
                            ev.put("mode", source.shakeMode());
                            ev.put("hitcount", source.shakeHitCount());
                            ev.put("shakev", source.shakeSpeed());
                            ev.duration = System.currentTimeMillis() - source.showTime;
                            EventTracker.getInstance().onEvent("sdk_ad_shake_start", ev);
                        } catch (
                                e: Throwable
                        ) {
                            Logger.instance.logException(e)
                        }
                    }
                }
                // The collected shake data is reported only while the global shakeCollectEnabled
                // flag is on.
                if (ProtocolConstants.getInstance().shakeCollectEnabled) {
                    interactionView.setOnShakeCollectInfoCallback {
                        AdEventReporter.reportShakeInfo(ad.source, it)
                    };
                }
                // Hands the interaction view this reward view as its container.
                interactionView.setOnGetContainerCallback { this };
                interactionView.setAllowTouchClick(ad.source.isAllowTouchClick());
                interactionView.setShakeParams(ad.source.shakeSensitivity(), ad.source.shakeHitCount(), ad.source.shakeMode(), ad.source.shakeDuration(), ad.source.shakeSpeed());
                interactionView.setSlideMinDistance(ad.source.slideMinDistance());
                interactionView.setInteractionType(ad.source.interactConf, ad.source.interactionStyle(), ad.source.isAppDownload());
            }
        }
    }

    fun setupVideoListener() {
        videoView?.apply {
            setVideoListener(object : VideoListener {
                override fun onVideoReady() {
                }

                override fun onError(errorCode: Int, msg: String) {
                }

                override fun onStateChanged(level: ReportLevel) {
                    try {
                        // Level nine reports completion, level five reports a player error, level
                        // four starts or resumes the countdown, and level six pauses it. Other
                        // levels are ignored.
                        if (level == ReportLevel.ReportLevelNine) {
                            rewardAd?.let {
                                it.interactionListener?.onVideoComplete()
                            }
                        } else if (level == ReportLevel.ReportLevelFive) {
                            val error = AdError(AdError.ERROR_VIDEO_PLAYER_ERROR)
                            try {
                                rewardAd?.let {
                                    it.interactionListener?.onVideoError(it, error)
                                }
                            } catch (e: Throwable) {
                                Logger.instance.logException(e)
                            }
                        } else if (level == ReportLevel.ReportLevelFour) {
                            Logger.instance.logMessage("start player mFirstPlay=" + firstPlay)
                            // The first play state builds the countdown with startCountdown; after
                            // a pause, a later play state just resumes it.
                            if (firstPlay) {
                                startCountdown(this@AdxRewardVideoView)
                            } else {
                                countdown?.start()
                            }
                            firstPlay = false
                        } else if (level == ReportLevel.ReportLevelSix) {
                            countdown?.pause()
                        }
                    } catch (e: Throwable) {
                        Logger.instance.logException(e)
                    }
                }

                override fun onProgress(duration: Long, current: Long) {
                    adsBean?.let {
                        // Exposure fires once, when the playback position reaches the ad's
                        // exposure duration (1000 by default), compared in the same units the
                        // player reports.
                        if (!mThresholdReached && current >= it.exposureDuration(1000L)) {
                            reportExposure()
                            mThresholdReached = true
                        }
                    }
                }

                override fun onVideoEnd() {
                }
            })
            // Pins the video texture to the top of the view.
            setTextureViewAlign(ScalableTextureView.Alignment.Top)
        }
    }

    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()
            // Pausing the countdown and stopping the player comes first, so nothing keeps ticking
            // after the view leaves the window.
            countdown?.pause()
            videoView?.stopPlay()

            var activity: Activity? = null

            if (context == null) {
                return
            } else if (context is Activity) {
                activity = context as Activity
            } else if (context is ContextWrapper) {
                // Unwraps nested ContextWrappers until an Activity is found. The loop ends at the
                // first base context that is not a wrapper, leaving activity null.
                var tempContext = (context as ContextWrapper).baseContext
                while (tempContext is ContextWrapper) {
                    if (tempContext is Activity) {
                        activity = tempContext
                        break
                    }
                    tempContext = tempContext.baseContext
                }
            } else {
                return
            }
            // Without a hosting activity the dialog is still dismissed
            if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
                return
            }
            if (exitDialog != null && exitDialog!!.isShowing) {
                exitDialog!!.dismiss()
            }
        } catch (e: Throwable) {
            Logger.instance.logException(e)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        @JvmStatic
        fun startCountdown(rewardVideoView: AdxRewardVideoView) {
            if (rewardVideoView.countdown == null) {
                rewardVideoView.countdown = RewardCountdown()
            }
            val ad2data = rewardVideoView.adInfo?.adData
            val closeTime = ad2data?.closeCountdown() ?: 0
            // The countdown length in ms is the larger of the two. Example: reward 15 and close 30
            // give 30000 ms; with no close countdown (0) it is 15000 ms.
            val time: Long = max(rewardVideoView.rewardTime, closeTime) * 1000L
            val hasCloseCountdown = closeTime > 0
            // The number of seconds beyond the reward time. Example: 30000 ms with reward 15 gives
            // 15, and 15000 ms with reward 15 gives 0.
            val videoTime = time / 1000 - rewardVideoView.rewardTime
            Logger.instance.logMessage("rewardTime=" + rewardVideoView.rewardTime + ", time=" + time + ", hasCloseCountdown=" + hasCloseCountdown)
            rewardVideoView.countdown?.let {
                it.onFinish = RewardCountdownFinishCallback(rewardVideoView, videoTime, hasCloseCountdown, time)
                it.onTick = RewardCountdownTickCallback(rewardVideoView, videoTime, hasCloseCountdown, time)
                it.onStart = RewardCountdownStartCallback(rewardVideoView, videoTime, hasCloseCountdown, time)
            }
            // start(time) begins the full span again; resuming after a pause uses start() without
            // a time elsewhere in this class.
            rewardVideoView.countdown?.start(time)
        }
    }
}
