/*
 * Drives a splash ad screen. It inflates a layout, wires two skip buttons, a compliance view, a
 * video player, a gesture interaction view, a feedback entry and a text CTA, and bindAd then fills
 * them from the bound ad. Image ads load their bitmap asynchronously, and the load callback,
 * onAttachedToWindow and onWindowFocusChanged share readyToShow, needStart and pendingBitmap so
 * that whichever event arrives last shows the image and starts the countdown. The countdown paints
 * progress onto the visible skip view, pauses and resumes with window focus, and calls
 * performAutoAction at the end unless skip was pressed. Detaching cancels the countdown and
 * unregisters the app-state listener that bindAd may add.
 */
package biz.dalrilor.adn.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import biz.dalrilor.adn.R;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ad.splash.view.AdxPlgSplashVideoView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view.AdPlgFeedbackEntryView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view.AdxPlgCircleCountDownSkipView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view.AdxPlgComplianceView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.AdInteractionView;

/**
 * Expects bindAd before attachment, because the attach and focus callbacks read state that bindAd
 * and the image load set.
 */
public class PlgSplashView extends AdViewBase {
    public ImageView adImage;
    public AdxPlgCircleCountDownSkipView skipView;
    public AdxPlgComplianceView complianceView;
    public AdxPlgSplashVideoView videoView;
    public FrameLayout containerLayout;
    public AdInteractionView interactionView;
    public AdxPlgCircleCountDownSkipView circleSkipView;
    public TextView ctaView;
    public AdPlgFeedbackEntryView feedbackView;
    public FrameLayout topRightLayout;
    /**
     * Null until the first startCountDown; the video error callback uses this null check so the
     * countdown starts at most once from that path.
     */
    public SplashCountDown countDownTimer;

    public boolean started = false;
    /**
     * Set by either skip button; checked only in the countdown's finish callback to suppress
     * performAutoAction.
     */
    public boolean skipClicked = false;
    /**
     * Set true when the image load succeeds or fails, and it gates the deferred countdown start in
     * onAttachedToWindow and onWindowFocusChanged.
     */
    public boolean readyToShow = false;
    /**
     * Records that the image finished while the view was not shown or focused; the first attach or
     * focus path that starts the countdown clears it, so the deferred start happens once.
     */
    public boolean needStart = false;

    /**
     * Taken from the fullScreen flag returned by ImageParamsBuilder in showImage; when true the
     * container gets a blurred copy of the bitmap.
     */
    public boolean blurBackground = false;
    /**
     * Keeps adjustForFullScreen from adding the status bar height to the margins again on a later
     * attach.
     */
    private boolean fullScreenAdjusted = false;

    /**
     * Holds a bitmap that finished loading before the view was attached; onAttachedToWindow shows
     * it and clears it.
     */
    public Bitmap pendingBitmap = null;
    public boolean isVideo = false;
    /**
     * Only set when the ad uses the splash click countdown; onDetachedFromWindow unregisters it
     * from the global monitor.
     */
    public AppStateMonitor sensorListener = null;
    /**
     * This flag and pendingSlide are set by the app-state listener only after the ad was clicked;
     * when focus returns, either one makes the view run performAutoAction instead of resuming the
     * countdown.
     */
    public boolean pendingShake = false;
    public boolean pendingSlide = false;
    /**
     * Chosen from ad.isLoaded() in bindAd; when true the circle skip view and the CTA text are
     * shown and get the progress, otherwise skipView does.
     */
    public boolean useTextCta = false;

    public PlgSplashView(Context context) {
        this(context, null);
    }

    public PlgSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initViews runs once for every instance.
     */
    public PlgSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Each findViewById result is used without a null check, so the inflated layout must contain
     * every id below.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.stl_bsyad_plg_layout_splash_ad_view, this, true);
        adImage = findViewById(R.id.bsyad_plg_img_adbiding_splash);

        skipView = findViewById(R.id.bsyad_plg_btn_skip_countdown);
        // Both skip views get the same circle size of 35 and text size of 11, passed through
        // NumberUtils.dp2px.
        skipView.setCircleSize(NumberUtils.dp2px(context, 35.0F));
        skipView.setTextSize(NumberUtils.dp2px(context, 11.0F));
        skipView.setBgColor(getResources().getColor(R.color.stl_bsyad_plg_color_half_transparent));
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkipClicked();
            }
        });

        complianceView = findViewById(R.id.bsyad_plg_compliance_view);
        // Click info is fetched through getClickInfo each time the compliance view asks for it,
        // not captured at setup.
        complianceView.clickInfoProvider = new ValueCallback2<AdClickInfo>() {
            @Override
            public AdClickInfo call(Object obj) {
                return getClickInfo();
            }
        };
        complianceView.clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onComplianceClick(v);
            }
        };
        videoView = findViewById(R.id.bsyad_plg_fl_video);
        videoView.eventListener = new AdEventListener.FullEventListener() {
            @Override
            public void onClose() {
                onVideoClose();
            }

            // A click on the video calls startCountDown, which cancels any running timer, so the
            // countdown restarts from its full length.
            @Override
            public void onClick() {
                startCountDown();
                resumeVideo();
            }

            @Override
            public void onPlay() {
                onVideoPlay();
            }

            @Override
            public void onPause() {
                onVideoPause();
            }

            @Override
            public void onEnd() {
                onVideoEnd();
            }

            // Starting the countdown here lets a video that fails to play still reach the end
            // action.
            @Override
            public void onError(int errCode, String msg) {
                if (countDownTimer == null) {
                    startCountDown();
                }
                onPlayError(errCode, msg);
            }

            @Override
            public void onProgress(long current, long duration) {
                onPlayProgress(current, duration);
            }
        };

        containerLayout = findViewById(R.id.bsyad_plg_fl_container);
        interactionView = findViewById(R.id.bsyad_plg_interaction_view);
        feedbackView = findViewById(R.id.bsyad_plg_tv_ad_feedback);
        feedbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSkip();
            }
        });
        // Must follow the lookup of interactionView above, since setupInteraction dereferences it.
        setupInteraction();
        circleSkipView = findViewById(R.id.bsyad_plg_btn_circle_skip);
        circleSkipView.setCircleSize(NumberUtils.dp2px(context, 35.0F));
        circleSkipView.setTextSize(NumberUtils.dp2px(context, 11.0F));
        circleSkipView.setBgColor(getResources().getColor(R.color.stl_bsyad_plg_color_half_transparent));
        circleSkipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkipClicked();
            }
        });
        ctaView = findViewById(R.id.bsyad_plg_tv_cta_cli);
        ctaView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.stl_bsyad_plg_icon_arrow_right, 0);
        ctaView.setCompoundDrawablePadding(NumberUtils.dp2px(context, 5.0F));
        // The CTA reports click type 1, the same code used for a plain tap on the interaction
        // view.
        ctaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(1);
            }
        });
        topRightLayout = findViewById(R.id.bsyad_plg_fl_topright);
    }

    /**
     * The flag is set before the pause so that a finish callback that still fires will not run
     * performAutoAction.
     */
    public final void onSkipClicked() {
        skipClicked = true;
        reportSkip();
        pauseCountDown();
    }

    /**
     * Returns seconds; a missing renderer or config, or a value of zero or less, falls back to 5,
     * which startCountDown turns into 5000 ms.
     */
    private long getCountDownTime() {
        long countDown = 0;
        if (renderer != null && renderer.getConfig() != null) {
            countDown = renderer.getConfig().getCountDown();
        }
        if (countDown <= 0) {
            countDown = 5L;
        }
        return countDown;
    }

    /**
     * Unlike getCountDownTime there is no default, so a missing config gives 0, which leaves
     * skipView enabled in bindAd; onAttachedToWindow passes a positive value straight to
     * postDelayed as milliseconds.
     */
    private long getCloseCountDownTime() {
        long countDown = 0;
        if (renderer != null && renderer.getConfig() != null) {
            countDown = renderer.getConfig().getCloseCountDown();
        }
        return countDown;
    }

    public final void startCountDown() {
        try {
            long time = getCountDownTime();

            final long totalMillis = time * 1000;
            AdLog.log("开屏countdown="+time);
            // The timer fires its progress callback every 1 ms; the callback's own parameter of
            // the same name shadows this constant.
            final long progressTimeMillis = 1;
            // Cancelling the old timer first prevents two timers from both reaching
            // performAutoAction.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new SplashCountDown();
            countDownTimer.setInterval(progressTimeMillis);
            countDownTimer.setFinishListener(new SplashCountDown.FinishListener() {
                @Override
                public void onFinish() {
                    if(!skipClicked) {
                        performAutoAction();
                    }
                }
            });
            countDownTimer.setTickListener(new SplashCountDown.TickListener() {
                @Override
                public void onTick(long millis) {

                }
            });
            // The callback value is treated as elapsed time, so the ring gets the remaining time:
            // with 5000 total and 1200 elapsed it is drawn as setProgress(3800, 5000).
            countDownTimer.setProgressListener(new SplashCountDown.ProgressListener() {
                @Override
                public void onProgress(long progressTimeMillis) {
                    if (useTextCta) {
                        circleSkipView.setProgress(totalMillis - progressTimeMillis, totalMillis);
                    } else {
                        skipView.setProgress(totalMillis - progressTimeMillis, totalMillis);
                    }
                }
            });
            countDownTimer.start(totalMillis);
        } catch (Throwable e) {
            AdLog.log(e);
        }

    }

    /**
     * Does nothing if no countdown has started; exceptions are swallowed so a pause on a torn-down
     * timer cannot crash the caller.
     */
    public final void pauseCountDown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.pause();
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Returns false when the config or ad is null or any step throws, and true once every view has
     * been configured.
     */
    @Override
    public boolean bindAd(AdConfig config) {
        try {
            super.bindAd(config);

            // ad is read after super.bindAd, which runs before this check.
            if (config == null || ad == null) {
                return false;
            }
            resetState();

            long countDown = getCloseCountDownTime();
            // With a positive close countdown the skip button starts disabled, and
            // onAttachedToWindow re-enables it after that delay.
            skipView.setEnabled(countDown <= 0);
            // Only an ad with both a video URL and video info takes the video path; otherwise the
            // first image is loaded, and an ad with no image loads nothing.
            if (ad.hasVideoUrl() && ad.getVideoInfo() != null) {
                AdLog.log("视频广告");
                isVideo = true;
                videoView.setVisibility(VISIBLE);
                videoView.setDataSource(ad);
            } else {
                videoView.setVisibility(GONE);
                AdCreative.Images.Image image = ad.getFirstImage();
                if (image != null) {
                    loadImage(image, config);
                }
            }
            if (ad != null) {
                // Compliance details are filled only when the ad is download-ready and also
                // carries download info.
                if (ad.isDownloadReady()) {
                    if (ad.getDownloadInfo() != null) {
                        DownloadInfo dInfo = ad.getDownloadInfo();
                        AdCompliance.ComplianceInfo cInfo = new AdCompliance.ComplianceInfo(
                            dInfo.getAppName(),
                            dInfo.getAppVersion(),
                            dInfo.getDeveloper(),
                            dInfo.getPrivacyUrl(),
                            dInfo.getPermissionUrl(),
                            dInfo.getFunctionUrl(),
                            dInfo.getPackageName(),
                            dInfo.getIconUrl()
                        );
                        complianceView.ad = this.ad;
                        complianceView.setComplianceInfo(cInfo);
                    }
                }
            }

            int renderType = ad.getRenderType();
            boolean interactionNative = ad.isInteractionNative();
            interactionView.setFrom("plg_splash");
            //设置interactionView的特定属性
            interactionView.setShakeNeedVibrator(ad.isInteractionFlagged());
            interactionView.bindRequest(ad.requestId, 100, ad.isAllowShakePriority());
            interactionView.setOnShakeStartCallback(new ResultCallback<String>() {
                @Override
                public void onResult(String value, Integer code, String message) {
                    AdActionHelper.reportShakeStart(ad);
                }
            });
            // Gives the interaction view this whole splash view as its container.
            interactionView.setOnGetContainerCallback(new ValueCallback2<View>() {
                @Override
                public View call(Object obj) {
                    return PlgSplashView.this;
                }
            });
            //设置是否可以 touch click
            interactionView.setAllowTouchClick(ad.isToucli());
            interactionView.setShakeParams(ad.getShakeDistance(), ad.getShakeCount(), ad.getShakeDuration(), ad.getShakeVheight(), ad.getShakeAngle(), ad.getShakeDirection(), ad.getShakeInterval());
            interactionView.setSlideMinDistance(ad.getSlideMinDistance());
            interactionView.setTwistParams(ad.getTwistAngle(), ad.getTwistDuration(), ad.getTwistCount(), ad.getShakeVheight());
            interactionView.setInteractionType(renderType, interactionNative, ad.isDownloadReady());

            if (ad.isShowFeedback()) {
                feedbackView.setVisibility(VISIBLE);
                feedbackView.ad = ad;
            } else {
                feedbackView.setVisibility(GONE);
            }

            // The listener is registered on the process-wide AppHolder.stateMonitor, which is why
            // onDetachedFromWindow must unregister it; clicked is read when each event arrives.
            if (ad.isSplashClickCountdown()) {
                // remembers app state changes that happen after the ad was clicked
                AppStateMonitor.AppStateListener listener = new AppStateMonitor.AppStateListener() {
                    @Override
                    public void onStateChanged(int state, long stateChangeTimeMillis) {
                        super.onStateChanged(state, stateChangeTimeMillis);
                        if (clicked) {
                            pendingShake = true;
                        }
                    }

                    @Override
                    public void onResume() {
                        super.onResume();
                        if (clicked) {
                            pendingSlide = true;
                        }
                    }
                };
                sensorListener = listener;
                AppHolder.stateMonitor.register(listener);
            }

            // Exactly one skip control is visible: with useTextCta, circleSkipView with the CTA,
            // otherwise skipView alone.
            useTextCta = ad.isLoaded();
            if (useTextCta) {
                skipView.setVisibility(GONE);
                ctaView.setVisibility(VISIBLE);
                circleSkipView.setVisibility(VISIBLE);
            } else {
                skipView.setVisibility(VISIBLE);
                ctaView.setVisibility(GONE);
                circleSkipView.setVisibility(GONE);
            }
            complianceView.setAdIconImage(ad.getLogoResId(), ad.getLogoUrl());
            return true;
        } catch (Throwable e) {
            AdLog.log(e);
        }
        return false;
    }

    /**
     * Maps each gesture to a click type code passed to reportClick: tap 1, slide 2, shake 3, twist
     * 6; shake and twist store their shake info before reporting.
     */
    public final void setupInteraction() {
        interactionView.setOnActionListener(new AdInteractionView.OnActionListener() {
            @Override
            public void onClick() {
                AdLog.log("开屏点击");
                reportClick(1);
            }

            @Override
            public void onSlide() {
                AdLog.log("开屏上滑点击 clickInfo=");
                reportClick(2);
            }

            @Override
            public void onShake(AdShakeInfo shakeInfo) {
                AdLog.log("开屏摇一摇点击");
                setShakeInfo(shakeInfo);
                reportClick(3);
            }

            @Override
            public void onTwist(AdShakeInfo shakeInfo) {
                AdLog.log("开屏扭一扭点击");
                setShakeInfo(shakeInfo);
                reportClick(6);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting lets the checks run after attachment has completed, so isShown and
        // hasWindowFocus reflect the attached view.
        this.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AdLog.isDebug()) {
                        AdLog.log("plgsplash attached isShown="+ isShown()+",attach="+
                            isAttachedToWindow()+", focus="+ hasWindowFocus() + ", isVideo=" + isVideo);
                    }
                    // Covers an image that finished loading before attachment; needStart is
                    // cleared first so the focus path will not start a second countdown.
                    if (readyToShow && needStart && isShown() && hasWindowFocus()) {
                        needStart = false;
                        startCountDown();
                    }
                    // Shows a bitmap that arrived while the view was detached; loadImage stores
                    // one only in that case.
                    if (readyToShow && pendingBitmap != null) {
                        showImage(ad, pendingBitmap);
                        pendingBitmap = null;
                    }
                    // Video playback is started here on every attach of a video ad rather than in
                    // bindAd.
                    if (isVideo) {
                        videoView.startPlay();
                    }
                } catch (Throwable e) {
                    // ignore
                }
            }
        });
        long closeCountDown = getCloseCountDownTime();
        AdLog.log("plgsplash skip closeCountDown="+closeCountDown);
        // Re-enables skipView only when bindAd disabled it; the close countdown value is used as a
        // delay in milliseconds.
        if (closeCountDown > 0 && !skipView.isEnabled()) {
            skipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipView.setEnabled(true);
                    AdLog.log("plgsplash skip go");
                }
            }, closeCountDown);
        }
        adjustForFullScreen();
    }

    /**
     * Pushes the top-right layout and the feedback view down by the status bar height, once only,
     * when the host Activity is full screen; a view whose params are not MarginLayoutParams is
     * left as it is.
     */
    public final void adjustForFullScreen() {
        try {
            if (getContext() instanceof Activity) {
                boolean isFullScreen = NetworkUtil2.isFullScreen((Activity) getContext());
                AdLog.log("isFullScreen="+ isFullScreen);
                if (isFullScreen && !fullScreenAdjusted) {
                    fullScreenAdjusted = true;
                    ViewGroup.LayoutParams params = topRightLayout.getLayoutParams();
                    if (params instanceof MarginLayoutParams) {
                        ((MarginLayoutParams) params).topMargin += StatusBarUtil.getStatusBarHeight(getContext());
                        topRightLayout.setLayoutParams(params);
                    }
                    params = feedbackView.getLayoutParams();
                    if (params instanceof MarginLayoutParams) {
                        ((MarginLayoutParams) params).topMargin += StatusBarUtil.getStatusBarHeight(getContext());
                        feedbackView.setLayoutParams(params);
                    }
                }
            }
        } catch (Throwable e) {
            AdLog.log(e);
        }
    }

    /**
     * Cancels the timer so performAutoAction cannot fire after removal, drops the video listener
     * so late player events do not reach this view, and unregisters the app-state listener.
     */
    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (videoView != null) {
                videoView.eventListener = null;
            }
            if (sensorListener != null) {
                AppHolder.stateMonitor.unregister(sensorListener);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * On focus gain, a pending click-countdown flag runs performAutoAction and returns without
     * resuming; otherwise an existing timer resumes or a deferred one is started. On focus loss
     * the timer pauses, and an ad that is not clickable reports a show failure with code 1.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            AdLog.log("plgsplash onWindowFocusChanged hasWindowFocus="+ hasWindowFocus +", needstart="+needStart);
            super.onWindowFocusChanged(hasWindowFocus);
            if (hasWindowFocus) {
                // This path needs both the ad's click countdown setting and a flag set by the
                // listener after a click.
                if (ad != null && ad.isSplashClickCountdown() && (pendingShake || pendingSlide)) {
                     performAutoAction();
                     return;
                }
                if (countDownTimer != null) {
                    countDownTimer.resume();
                } else if (readyToShow && needStart) {
                    needStart = false;
                    startCountDown();
                }
            } else {
                pauseCountDown();
                if (ad != null && !ad.isClickable()) {
                    AdActionHelper.reportShowFail(ad, 1);
                }
            }

        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Success and failure both set readyToShow. Success shows the bitmap now if attached or stores
     * it in pendingBitmap, and both outcomes either post startCountDown when the view is shown and
     * focused or set needStart for attach or focus to pick up. On failure no bitmap is kept, so
     * only the countdown proceeds.
     */
    public final void loadImage(final AdCreative.Images.Image image, final AdConfig config) {
        final long start = System.currentTimeMillis();
        ImageLoader.getInstance()
            .with(adImage.getContext())
            .load(image.getUrl())
            .size(ImageLoader.Builder.DEFAULT_SIZE, ImageLoader.Builder.DEFAULT_SIZE)
            .callback(new ImageLoader.LoadCallback() {
                @Override
                public void onLoad(final Bitmap bitmap) {
                    readyToShow = true;
                    long end = System.currentTimeMillis();

                    if (AdLog.isDebug()) {
                        AdLog.log("plgsplash imageload isShown=" + isShown() + ",attach=" +
                            isAttachedToWindow() + ", focus=" + hasWindowFocus());
                    }
                    if (isAttachedToWindow()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the ad from the config passed to loadImage, not the ad
                                // field.
                                showImage(config.getAd(), bitmap);
                            }
                        });
                    } else {
                        pendingBitmap = bitmap;
                    }
                    if (isShown() && hasWindowFocus()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                startCountDown();
                            }
                        });
                    } else {
                        needStart = true;
                    }

                }

                @Override
                public void onError(final Throwable s) {
                    long end = System.currentTimeMillis();
                    readyToShow = true;
                    if (isShown() && hasWindowFocus()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                startCountDown();
                            }
                        });
                    } else {
                        needStart = true;
                    }
                }
            })
            .start();
    }

    /**
     * Takes its size from the bitmap and falls back to the creative's declared size when either
     * side is 0; a null bitmap gives 0 by 0, so the first image's width and height are used.
     */
    public final void showImage(AdData data, Bitmap bitmap) {
        try {
            int width = 0;
            int height = 0;
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
            if ((width == 0 || height == 0) && data.getFirstImage() != null) {
                AdCreative.Images.Image image = data.getFirstImage();
                width = image.getWidth();
                height = image.getHeight();
            }
            // A null result leaves the image view's existing layout params and only sets the
            // bitmap, and no blur is applied.
            CodeMessage<FrameLayout.LayoutParams, Boolean> params = ImageParamsBuilder
                .buildImageParams("plgsplash", this, width, height);
            if (params != null) {
                FrameLayout.LayoutParams layoutParams = params.layoutParams;
                blurBackground = params.fullScreen;
                adImage.setLayoutParams(layoutParams);
                adImage.setImageBitmap(bitmap);
                // The blur is applied only when the builder reported full-screen sizing.
                if (blurBackground) {
                    BlurUtil.INSTANCE.blur(containerLayout, containerLayout.getContext(), bitmap);
                }
            } else {
                adImage.setImageBitmap(bitmap);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Passes false to setVideoPlaying after the base class's own hide handling.
     */
    @Override
    public void onHide() {
        super.onHide();

        setVideoPlaying(false);
    }

    /**
     * Removing the view from an attached parent makes Android dispatch onDetachedFromWindow, which
     * cancels the countdown and unregisters the listener; the image drawable is then cleared.
     */
    @Override
    public void release() {
        try {
            super.release();
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            if (adImage != null) {
                adImage.setImageDrawable(null);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

}
