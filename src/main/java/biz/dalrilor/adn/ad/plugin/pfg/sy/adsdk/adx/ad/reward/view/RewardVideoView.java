/*
 * Shows a full-screen reward ad: it inflates its layout, wires the child views and, in setData,
 * picks a video or a cover image, works out the reward time and shows the compliance, feedback and
 * shake or twist views the ad model asks for. Playback and the countdown move together: the first
 * Playing event, or a loaded cover image, starts the countdown and schedules the quick-get view,
 * and the pause and resume callbacks act on both. The reward is granted once, through
 * markRewardArrived, either by the countdown or by a quick-get success. Skip, back and patch close
 * go through canDismiss and the exit dialog. The dialog pauses playback, and on continue it
 * resumes either the video or the quick-get view.
 */
package biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ad.reward.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.dalrilor.adn.R;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view.AdPlgFeedbackEntryView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view.AdxPlgClickButton;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view.AdxPlgComplianceView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view.AdxPlgEffectClickButton;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view.AdxPlgVideoView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.AdIconView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.AdInteractionView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.BSYAdRoundImageView;
import biz.dalrilor.adn.core.AdClickInfo;
import biz.dalrilor.adn.core.AdClickListener;
import biz.dalrilor.adn.core.AdComplianceView;
import biz.dalrilor.adn.core.AdEvent;
import biz.dalrilor.adn.core.AdEventListener;
import biz.dalrilor.adn.core.AdEventReporter;
import biz.dalrilor.adn.core.AdLog;
import biz.dalrilor.adn.core.AdShakeInfo;
import biz.dalrilor.adn.core.CloseableAdView;
import biz.dalrilor.adn.core.CountdownTimer;
import biz.dalrilor.adn.core.DensityUtils;
import biz.dalrilor.adn.core.ImageLoader;
import biz.dalrilor.adn.core.NetworkUtil2;
import biz.dalrilor.adn.core.ResultCallback;
import biz.dalrilor.adn.core.RewardExitDialog;
import biz.dalrilor.adn.core.ScaleMode;
import biz.dalrilor.adn.core.StatusBarUtil;
import biz.dalrilor.adn.core.TemplateAd;
import biz.dalrilor.adn.core.TextureAligner;
import biz.dalrilor.adn.core.ValueCallback2;

public class RewardVideoView extends CloseableAdView {
    /**
     * Used by scheduleRewardDuration when the model's reward delay is zero or negative, so the
     * quick-get attempt runs 500 ms after playback or the image starts.
     */
    private static final long DEFAULT_REWARD_DELAY_MS = 500;
    public AdxPlgVideoView videoView;
    public TextView countdownText;
    public AdxPlgClickButton clickButton;
    public AdxPlgEffectClickButton effectButton;
    public ImageView skipView;
    public AdxPlgComplianceView complianceView;
    public ImageView volumeView;
    public AdxPlgRewardVideoPatchView patchView;
    public RewardExitDialog closeDialog;
    public BSYAdRoundImageView coverImage;
    public AdIconView iconView;
    public AdPlgFeedbackEntryView feedbackView;
    public AdxPlgRewardQuickGetView quickGetView;
    public AdInteractionView interactionView;
    public RelativeLayout bottomLayout;
    /**
     * Created lazily by startCountdown and reused on later calls, so every other use checks it for
     * null first.
     */
    public CountdownTimer countdownTimer;
    /**
     * Starts muted; for video ads setData replaces this with the negation of
     * adModel.isInteractionOn(false), and the volume button flips it.
     */
    public boolean muted = true;
    /**
     * True until the first Playing event; that event starts the countdown and schedules quick-get,
     * while later Playing events only resume the countdown.
     */
    public boolean firstPlay = true;
    /**
     * Set only by markRewardArrived and never cleared; once true, canDismiss is false, no exit
     * dialog is shown, startCountdown does nothing and a finished video shows the patch at once.
     */
    public boolean rewardArrived = false;
    /**
     * Reward wait in seconds, set in setData; startCountdown counts down to it, and it is passed
     * to the exit dialog.
     */
    public int rewardTime = 0;
    /**
     * Set when the exit dialog brings up the quick-get view; choosing to continue then resumes
     * quick-get rather than the video, and the flag is cleared on continue or on patch close.
     */
    public boolean quickGetIntercepted = false;
    /**
     * Set by every click, shake, twist or touch path before the click is handled, so the delayed
     * quick-get attempt in scheduleRewardDuration sees it and stays hidden.
     */
    public boolean userClicked = false;
    /**
     * Set when the video completes while the countdown has watched time and no reward yet; the
     * countdown's finish listener clears it and shows the patch 200 ms later.
     */
    public boolean rewardPending = false;
    /**
     * Lets onAttachedToWindow add the top margin and start playback only on the first attach.
     */
    public boolean firstAttach = true;

    public RewardVideoView(Context context) {
        this(context, null);
    }

    public RewardVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Taking focus lets this view receive the back key in dispatchKeyEvent.
        setFocusableInTouchMode(true);
        requestFocus();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.stl_bsyad_plg_layout_reward_video_view, this);
        findViewById(R.id.bsyad_plg_root_view_outer);
        videoView = findViewById(R.id.bsyad_plg_fl_video_view);
        videoView.setBackgroundResource(R.color.stl_bsyad_plg_color_transparent);
        // Must follow the videoView lookup, because setupVideo installs listeners on it and also
        // looks up and binds interactionView.
        setupVideo();
        countdownText = findViewById(R.id.bsyad_plg_tv_countdown);
        effectButton = findViewById(R.id.bsyad_plg_tv_open);
        // The plain button lives inside the effect button, so both refer to the same control and
        // setData can turn on the effect separately.
        clickButton = effectButton.getClickButton();
        clickButton.setTextColor(getResources().getColor(R.color.stl_bsyad_plg_color_white));
        clickButton.clickListener = new AdClickListener() {
            @Override
            public void onClick(View view, AdClickInfo clickInfo) {
                // Marked before clickView so a pending quick-get attempt does not show after the
                // user has already clicked.
                userClicked = true;
                clickView(view);
            }
        };
        skipView = findViewById(R.id.bsyad_plg_tv_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canDismiss is true while the reward is still owed and the model allows the exit
                // dialog; otherwise skip closes the ad directly.
                if (canDismiss()) {
                    showExitDialog();
                } else {
                    notifyClose();
                }
            }
        });
        volumeView = findViewById(R.id.bsyad_plg_iv_volume);
        volumeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped here and applied to both the icon and the player by updateVolume.
                muted = !muted;
                updateVolume();
            }
        });
        complianceView = findViewById(R.id.bsyad_plg_compliance_view);
        complianceView.setNeedAdIcon(false);
        // Lets the compliance view fetch the current click info when it needs it, rather than
        // holding a copy taken at bind time.
        complianceView.clickInfoProvider = new ValueCallback2<AdClickInfo>() {
            @Override
            public AdClickInfo call(Object input) {
                return getClickInfo();
            }
        };
        complianceView.clickCallback = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userClicked = true;
                clickView(v);
            }
        };

        bottomLayout = findViewById(R.id.bsyad_plg_rl_reward_bottom);
        patchView = findViewById(R.id.bsyad_plg_layout_patch);
        patchView.activityProvider = new ValueCallback2<Activity>() {
            @Override
            public Activity call(Object input) {
                return getRealAttachedActivity();
            }
        };
        patchView.setOnCloseCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If adModel is null or isRewardPatchDcl is true, closing the patch closes the
                // whole ad; otherwise the patch is hidden and playback continues.
                if (adModel == null || adModel.isRewardPatchDcl())
                    notifyClose();
                else {
                    patchView.setVisibility(View.GONE);
                    // Shake and twist were disabled when quick-get took over, so they are enabled
                    // again here for shake or twist ads.
                    if (adData2 != null && isInteractionType(adData2)
                            && interactionView != null) {
                        interactionView.setEnableShake(true);
                        interactionView.setEnableTwist(true);
                    }
                    // Same test as the video's playInterceptor: a ready quick-get view is resumed
                    // in place of the video and countdown.
                    if (hasRewardDuration() && quickGetView != null && quickGetView.isReady())
                        quickGetView.resume();
                    else {
                        videoView.resumePlay();
                        if (countdownTimer != null)
                            countdownTimer.resume();
                    }
                    quickGetIntercepted = false;
                }
            }
        });
        patchView.setOnClickCallback(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                clickView(view);
            }
        });
        feedbackView = findViewById(R.id.bsyad_plg_tv_ad_feedback);
        feedbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showComplain();
            }
        });
        quickGetView = findViewById(R.id.bsyad_plg_qget_view);
        // The layout may not contain this view, so every use of quickGetView checks it for null.
        if (quickGetView != null) {
            quickGetView.setVisibility(View.GONE);
            quickGetView.setOnCloseCallback(new Runnable() {
                @Override
                public void run() {
                    if (adData2 != null && isInteractionType(adData2)) {
                        // isInteractionType already limited the render type to 3 or 6, so the else
                        // branch is the twist case.
                        if (adData2.getInteractionConfig().getRenderType() == 3)
                            interactionView.startShake();
                        else
                            interactionView.startTwist();
                    }
                }
            });
            quickGetView.setOnQuickGetStartCallback(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAdType(1, view);
                }
            });
            quickGetView.setOnQuickGetSucCallback(new Runnable() {
                @Override
                public void run() {
                    // Reset as well as pause, so the countdown cannot later finish or fire
                    // progress and grant the reward a second time.
                    if (countdownTimer != null) {
                        countdownTimer.pause();
                        countdownTimer.reset();
                    }
                    countdownText.setText(getResources().getString(R.string.stl_bsyad_plg_reward_arrived));
                    markRewardArrived();
                }
            });
            quickGetView.setOnPlayCallback(new AdxPlgRewardQuickGetView.PlayCallback() {
                @Override
                public void onPlay(boolean resume) {
                    if (AdLog.isEnabled())
                        AdLog.log("qget playcallback start=" + resume + ", mInterceptFirstPlay=$mInterceptFirstPlayBecauseQGet, mInterceptCountdownStart=$mInterceptCountdownStart");
                    // resume true restarts the countdown, and the video if the ad has one; false
                    // pauses both, so the quick-get view controls playback while it is open.
                    if (resume) {
                        if (countdownTimer != null)
                            countdownTimer.resume();
                        if (adModel != null && adModel.hasVideoUrl())
                            videoView.resumePlay();
                    } else {
                        if (countdownTimer != null)
                            countdownTimer.pause();
                        if (adModel != null && adModel.hasVideoUrl())
                            videoView.pausePlay();
                    }
                }
            });
        }

        coverImage = findViewById(R.id.syad_plg_iv_reward_image);
        coverImage.setAlign(TextureAligner.AlignCenter);
        coverImage.setScaleType(ScaleMode.FitWidth);
        // The cover is shown only for image ads; setData decides which of cover and video is
        // visible.
        coverImage.setCustomDraw(true);

        iconView = findViewById(R.id.bsyad_plg_icon_view);
        iconView.setTextColor(getContext().getResources().getColor(R.color.stl_bsyad_plg_color_gray));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is taken only when the exit dialog applies; otherwise it falls through to
        // normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && canDismiss()) {
            showExitDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        try {
            // Runs once, before the first playback, so the top bar and patch close button are
            // placed below the status bar in full screen without adding the margin again.
            if (firstAttach) {
                // Called before super so the margin is in place before layout; adjustTopPadding
                // adds to the margin, which is why it must run only once.
                adjustTopPadding();
            }
            super.onAttachedToWindow();
            // onAttachedToWindow可被重复调用，这里仅执行一次播放
            if (firstAttach) {
                if (adModel != null && adModel.hasVideoUrl())
                    videoView.startPlay();
            }
            // Cleared even if no video started, so a reattach never replays or adds the margin
            // again.
            firstAttach = false;
        } catch (Throwable t) {
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            // Pausing here keeps the reward countdown from running while the view is off screen.
            if (countdownTimer != null)
                countdownTimer.pause();
            // The dialog is dismissed only when the host is not full screen, but the reference is
            // dropped in both cases, so the next showExitDialog builds a new one.
            if (!NetworkUtil2.isFullScreen((Context) getRealAttachedActivity()) && closeDialog != null && closeDialog.isShowing())
                closeDialog.dismiss();
            closeDialog = null;
        } catch (Throwable t) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            super.onWindowFocusChanged(hasWindowFocus);
            if (hasWindowFocus) {
                // Only image ads follow window focus here; video ads pause and resume their
                // countdown through the player's Paused and Playing events.
                if (adModel != null && !adModel.hasVideoUrl() && countdownTimer != null)
                    countdownTimer.resume();
            } else {
                if (adModel != null && !adModel.hasVideoUrl() && countdownTimer != null)
                    countdownTimer.pause();
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void setData(TemplateAd data) {
        try {
            super.setData(data);
            if (adData2 != null && adModel != null) {
                // Negative values are clamped to zero first. If the result is zero, the reward
                // time comes from the video length capped at 15 seconds, or 15 when the length is
                // unknown: duration 10 gives 10, duration 40 gives 15, no video info gives 15,
                // while a model value of 20 is kept as 20.
                rewardTime = Math.max(adModel.getInteractionA(), 0);
                if (rewardTime <= 0) {
                    int duration = adModel.getVideoInfo() != null ? adModel.getVideoInfo().getDuration() : 0;
                    if (duration > 0)
                        rewardTime = Math.min(duration, 15);
                    else
                        rewardTime = 15;
                }
                if (AdLog.isEnabled())
                    AdLog.log("rewardvideo ctime=" + rewardTime + ", video=" + adModel.hasVideoUrl());
                // Shows the full wait before any countdown tick, so the text is correct while the
                // video loads.
                countdownText.setText(getResources().getString(R.string.stl_bsyad_plg_reward_will_arrived, rewardTime));
                clickButton.setAdsBean(adModel);
                // For video ads the countdown starts on the first Playing event; for image ads the
                // audio control is hidden and the countdown waits for the image load below.
                if (adModel.hasVideoUrl()) {
                    if (coverImage != null)
                        coverImage.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setDataSource(adModel);
                } else {
                    volumeView.setVisibility(View.GONE);
                    if (coverImage != null)
                        coverImage.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    // For image ads the countdown and quick-get only start once the image has
                    // loaded; if loading fails, neither starts and the failure is reported.
                    ImageLoader.getInstance().into(coverImage).url(adModel.getFirstImageUrl()).listener(new ImageLoader.LoadListener() {
                        @Override
                        public void onError(Throwable e) {
                            onVideoFailed(-1, String.valueOf(e));
                        }

                        @Override
                        public void onSuccess(Bitmap oRes) {
                            startCountdown();
                            scheduleRewardDuration();
                        }
                    }).start();
                }
                // Runs after the media is chosen but before the text, compliance and interaction
                // views are filled in.
                showAd();
                BSYAdRoundImageView rewardIconView = findViewById(R.id.bsyad_plg_iv_reward_icon);
                rewardIconView.setCornerRadius(DensityUtils.dpToPx(10));
                TextView titleView = findViewById(R.id.bsyad_plg_tv_reward_title);
                TextView descView = findViewById(R.id.bsyad_plg_tv_reward_desc);
                descView.setText(adModel.getDesc());
                // The placeholder icon stays until this load finishes, or for good if it fails.
                ImageLoader.getInstance().into(rewardIconView).url(adModel.getDownloadTitle()).placeholder(R.drawable.stl_bsyad_plg_default_app_icon).start();
                // Compliance details are shown only when download info exists and the model
                // reports it ready; otherwise the view is hidden.
                if (adModel.getDownloadInfo() != null && adModel.isDownloadReady()) {
                    complianceView.setVisibility(View.VISIBLE);
                    AdComplianceView.ComplianceInfo info = new AdComplianceView.ComplianceInfo(adModel.getDownloadInfo().getAppName(), adModel.getDownloadInfo().getVersionName(), adModel.getDownloadInfo().getDeveloper(), adModel.getDownloadInfo().getPrivacyUrl(), adModel.getDownloadInfo().getPermissionUrl(), adModel.getDownloadInfo().getDescriptionUrl(), adModel.getDownloadInfo().getIconUrl(), adModel.getDownloadInfo().getPackageName());
                    complianceView.adsBean = adModel;
                    complianceView.setComplianceInfo(info);
                } else {
                    complianceView.setVisibility(View.GONE);
                }
                titleView.setText(adModel.getDisplayTitle());
                if (adModel.hasVideoUrl()) {
                    // Only video ads take the model's sound setting; image ads keep the hidden
                    // volume control untouched.
                    muted = !adModel.isInteractionOn(false);
                    updateVolume();
                }
                patchView.setData(adModel);
                if (adModel.isEffectEnabled()) {
                    effectButton.showEffect();
                }
                // Shake or twist views are configured only for render types 3 and 6; for other ads
                // they are hidden.
                setupInteraction(data);
                if (adModel.isShowFeedback()) {
                    feedbackView.setVisibility(View.VISIBLE);
                    feedbackView.adsBean = adModel;
                } else {
                    feedbackView.setVisibility(View.GONE);
                }
                iconView.setLogo(adModel.getLogoResId(), adModel.getLogoUrl());
            }
        } catch (Throwable t) {
            // Any failure is logged and the rest of setup is skipped, which can leave the view
            // partly filled.
            AdLog.logError(t);
        }
    }

    /**
     * Keeps the icon and the player in step with muted; call it after every change to that field.
     */
    public final void updateVolume() {
        if (muted)
            volumeView.setImageResource(R.drawable.stl_bsyad_plg_icon_volume_off);
        else
            volumeView.setImageResource(R.drawable.stl_bsyad_plg_icon_volume_on);
        videoView.setVideoMute(muted);
    }

    /**
     * Called when the exit dialog opens, so a ready quick-get view is offered and flagged for the
     * dialog's continue choice.
     */
    public final void showQuickGetIfNeeded() {
        if (hasRewardDuration() && quickGetView != null && quickGetView.isReady()) {
            quickGetView.show();
            quickGetIntercepted = true;
        }
    }

    public final void scheduleRewardDuration() {
        try {
            if (adData2 != null && adModel != null && adModel.getRewardDuration() > 0) {
                // Example: a model delay of 0 gives 500 ms, a delay of 2000 gives 2000 ms.
                long delay = adModel.getRewardDelay() > 0 ? adModel.getRewardDelay() : DEFAULT_REWARD_DELAY_MS;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if the user clicked during the delay; tryShow decides if
                        // quick-get can show, and only then are the countdown and video paused.
                        if (!userClicked && quickGetView != null && quickGetView.tryShow(adModel)) {
                            if (countdownTimer != null)
                                countdownTimer.pause();
                            videoView.pausePlay();
                            if (adData2 != null) {
                                // Shake and twist are turned off while quick-get is in front and
                                // turned on again when the patch is closed.
                                if (isInteractionType(adData2) && interactionView != null) {
                                    interactionView.setEnableShake(false);
                                    interactionView.setEnableTwist(false);
                                }
                                showAd();
                            }
                        }
                    }
                }, delay);
            }
        } catch (Throwable t) {
            AdLog.logError(t);
        }
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // After the base show report, a delayed exposure is started with false.
        exposeDelayed(false);
    }

    /**
     * Adds the model's top padding, plus the status bar height in full screen, to the top bar's
     * margin and moves the patch close button by the same amount. Example: padding 20 and status
     * bar 60 in full screen add 80 pixels. Returns early if there is no attached activity.
     */
    public final void adjustTopPadding() {
        Activity activity = getRealAttachedActivity();
        if (activity == null) {
            return;
        }
        boolean fullScreen = NetworkUtil2.isFullScreen(activity);
        int topPadding = 0;
        if (adModel != null) {
            topPadding = adModel.getRewardTopPadding();
        }
        if (fullScreen)
            topPadding += StatusBarUtil.getStatusBarHeight(getContext());
        AdLog.log("" + "topPadding=" + topPadding + ", isFullScreen=" + fullScreen);
        View topView = findViewById(R.id.bsyad_plg_reward_top);
        ViewGroup.LayoutParams lp = topView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += topPadding;
        }
        topView.setLayoutParams(lp);
        patchView.adjustClosePosition(topPadding);
    }

    /**
     * The exit dialog applies only when the model allows it, or there is no model, and only until
     * the reward arrives.
     */
    public final boolean canDismiss() {
        if (adModel != null && !adModel.isRewardExitDialog())
            return false;
        return !rewardArrived;
    }

    public final void markRewardArrived() {
        // Guarded so the reward report and notifyRewarded happen once, even though the countdown
        // and quick-get success can both call this.
        if (rewardArrived)
            return;
        rewardArrived = true;
        AdEventReporter.reportReward(adModel);
        notifyRewarded();
    }

    /**
     * Shake, twist and touch clicks each set userClicked and call clickAd with their own type
     * code: 3, 6 and 1.
     */
    public final void bindInteraction() {
        if (interactionView != null) {
            interactionView.setOnActionListener(new AdInteractionView.Callback.ActionListener() {
                @Override
                public void onShake(AdShakeInfo shakeInfo) {
                    setShakeInfo(shakeInfo);
                    userClicked = true;
                    clickAd(3);
                }

                @Override
                public void onTwist(AdShakeInfo shakeInfo) {
                    setShakeInfo(shakeInfo);
                    userClicked = true;
                    clickAd(6);
                }

                @Override
                public void onTouchClick() {
                    userClicked = true;
                    clickAd(1);
                }
            });
            // Keeps the interaction view clear of the bottom area of the layout.
            interactionView.setBottomMargin(DensityUtils.dpToPx(135));
        }
    }

    public final void setupVideo() {
        videoView.setVideoListener(new AdEventListener.AdEventAdapter() {
            @Override
            public void onShow(AdEvent event) {
                if (event == AdEvent.Completed) {
                    // When the video completes, the patch shows at once if the timer has no
                    // watched time or the reward already arrived; otherwise it waits for the
                    // countdown to finish through rewardPending.
                    onVideoFinished();
                    long watchDuration = countdownTimer != null ? countdownTimer.getWatchedDuration() : 0;
                    AdLog.log("play completed mDiffTimeWatchDuration=" + watchDuration);
                    if (watchDuration <= 0 || rewardArrived)
                        showPatchView();
                    else
                        rewardPending = true;
                } else if (event == AdEvent.Error) {
                } else if (event == AdEvent.Playing) {
                    AdLog.log("start player mFirstPlay=" + firstPlay);
                    // Only the first Playing event starts the countdown, schedules quick-get and
                    // reports the start; later ones resume the paused countdown.
                    if (firstPlay) {
                        startCountdown();
                        scheduleRewardDuration();
                        onVideoStarted();
                    } else {
                        if (countdownTimer != null)
                            countdownTimer.resume();
                        onVideoResumed();
                    }
                    firstPlay = false;
                } else if (event == AdEvent.Paused) {
                    // Any player pause pauses the countdown, so the reward time only runs while
                    // the video plays.
                    if (countdownTimer != null)
                        countdownTimer.pause();
                    onVideoPaused();
                } else if (event == AdEvent.Prepared)
                    onVideoPrepared();
            }

            @Override
            public void onError(int code, String msg) {
                onVideoFailed(code, msg);
            }

            @Override
            public void onProgress(final long currentDuration, final long totalDuration) {
                // Exposes the ad once, when the play position reaches the model's exposure time
                // (the model is given 1000 as the default); isExposed keeps it from repeating.
                if (adModel != null && !isExposed() && currentDuration >= adModel.getExposedTime(1000))
                    exposeAd();
                onVideoPlayedTime(currentDuration, totalDuration);
            }
        });
        videoView.setTextureViewAlign(TextureAligner.AlignCenter);

        // Returning false keeps the video from playing while the quick-get view takes over
        videoView.playInterceptor = new ValueCallback2<Boolean>() {
            @Override
            public Boolean call(Object input) {
                // Resumes the quick-get view at the same moment it blocks playback.
                if (hasRewardDuration() && quickGetView != null && quickGetView.isReady()) {
                    quickGetView.resume();
                    return false;
                }
                return true;
            }
        };

        // Looked up here because setupVideo runs inside the constructor, before setData configures
        // the view.
        interactionView = findViewById(R.id.bsyad_plg_interaction_view);
        try {
            // A failure here is only logged, so the rest of the constructor still runs.
            bindInteraction();
        } catch (Throwable t) {
            AdLog.logError(t);
        }
    }

    /**
     * True only when the data, the model and a positive reward duration are all present; this is
     * the gate for every quick-get path.
     */
    public final boolean hasRewardDuration() {
        return adData2 != null && adModel != null && adModel.getRewardDuration() > 0;
    }

    public final void showExitDialog() {
        try {
            // An open dialog is cancelled first, so only one stays on screen.
            if (closeDialog != null && closeDialog.isShowing())
                closeDialog.cancel();
            Activity hostContext = getRealAttachedActivity();

            if (AdLog.isEnabled()) {
                AdLog.log("AdxPlgRewardVideoView " + "context=" + getContext() + ",hostContext=" + hostContext + ", mRewardArrived=" + rewardArrived + ", eblexitdlg=" + (adModel != null && adModel.isRewardExitDialog()));
            }

            // No dialog once the reward has arrived, or when the host activity is missing or
            // finishing.
            if (rewardArrived || hostContext == null || hostContext.isFinishing())
                return;

            closeDialog = new RewardExitDialog(hostContext);
            closeDialog.setListener(new RewardExitDialog.Listener() {
                @Override
                public void onResult(boolean continueWatch) {
                    // Leaving closes the ad. Continuing resumes quick-get if the dialog brought it
                    // up; otherwise it resumes the video and countdown.
                    if (!continueWatch)
                        notifyClose();
                    else {
                        if (hasRewardDuration() && quickGetIntercepted) {
                            if (quickGetView != null)
                                quickGetView.resume();
                        } else {
                            videoView.resumePlay();
                            if (countdownTimer != null)
                                countdownTimer.resume();
                        }
                        quickGetIntercepted = false;
                    }
                }
            });
            boolean show = closeDialog.show(rewardTime);
            // Playback is paused and quick-get offered only if the dialog actually appeared.
            if (show) {
                if (countdownTimer != null)
                    countdownTimer.pause();
                videoView.pausePlay();
                showQuickGetIfNeeded();
            }
        } catch (Throwable t) {
            AdLog.logError(t);
        }
    }

    public final void showPatchView() {
        // Hides the shake or twist view so it cannot take input over the end patch.
        interactionView.setVisibility(View.GONE);
        patchView.setVisibility(View.VISIBLE);
    }

    public final void startCountdown() {
        try {
            // Does nothing after the reward or without a model, so a late image load or a replay
            // cannot start a second countdown.
            if (rewardArrived || adModel == null)
                return;
            int closeCountDown = adModel.getInteractionC();
            // The timer runs for the longer of the reward time and the close countdown
            // (interactionC), and offset removes the extra seconds from the displayed number.
            // Example: rewardTime 15 and closeCountDown 20 give time 20000 ms and offset 5;
            // rewardTime 15 and closeCountDown 0 give 15000 ms and offset 0.
            final long time = Math.max(rewardTime, closeCountDown) * 1000L;
            final boolean hasCloseCountdown = closeCountDown > 0;
            final long offset = time / 1000 - rewardTime;
            AdLog.log("rewardTime=" + rewardTime + ", time=" + time + ", hasCloseCountdown=" + hasCloseCountdown);

            if (countdownTimer == null)
                countdownTimer = new CountdownTimer();
            // Listeners are set again on each call, so a reused timer reports with the current
            // offset and flags.
            countdownTimer.setTickListener(new CountdownTimer.TickListener() {
                @Override
                public void onTick(long millis) {
                    countdownText.setText(getResources().getString(R.string.stl_bsyad_plg_reward_will_arrived, millis / 1000 - offset));
                }
            });
            countdownTimer.setFinishListener(new CountdownTimer.FinishListener() {
                @Override
                public void onFinish() {
                    countdownText.setText(getResources().getString(R.string.stl_bsyad_plg_reward_arrived));
                    // With a close countdown, the reward is granted earlier, from the progress
                    // listener, so finishing only marks it when there is none.
                    if (!hasCloseCountdown)
                        markRewardArrived();
                    if (rewardPending) {
                        rewardPending = false;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPatchView();
                            }
                        }, 200);
                    }
                }
            });
            countdownTimer.setProgressListener(new CountdownTimer.ProgressListener() {
                @Override
                public void onProgress(long millis) {
                    // Reading millis as time left, time minus millis is the elapsed part. Example
                    // with 20000 ms and offset 5: at millis 9000, 11000 ms have elapsed, so the
                    // text shows 9+1-5 = 5; at millis 5000, 15 seconds have elapsed and the reward
                    // is granted.
                    if (hasCloseCountdown && (time - millis >= rewardTime * 1000)) {
                        countdownText.setText(getResources().getString(R.string.stl_bsyad_plg_reward_arrived));
                        markRewardArrived();
                    } else
                        countdownText.setText(getResources().getString(R.string.stl_bsyad_plg_reward_will_arrived, millis / 1000 + 1 - offset));
                }
            });

            // Stays at the full value until pause or reset; pauses from playback, the dialog and
            // quick-get all act on this one timer.
            countdownTimer.start(time);
        } catch (Throwable t) {
            AdLog.logError(t);
        }
    }

    private void setupInteraction(final TemplateAd data) {
        if (interactionView != null) {
            if (isInteractionType(data)) {
                interactionView.setVisibility(View.VISIBLE);
                interactionView.setFrom("plg_reward");
                // Vibration, shake range, touch-click and the shake and twist thresholds all come
                // from the ad's interaction config.
                interactionView.setShakeNeedVibrator(data.getInteractionConfig().isVibratorEnabled());
                interactionView.setShakeRange(data.getInteractionConfig().shakeRange, 400, data.getInteractionConfig().isAllowShakePriority());
                interactionView.setOnShakeStartCallback(new ResultCallback<String>() {
                    @Override
                    public void onResult(String result, Integer id, String extra) {
                    }
                });
                interactionView.setOnGetContainerCallback(new ValueCallback2<View>() {
                    @Override
                    public View call(Object input) {
                        // The interaction view uses this whole reward view as its container.
                        return RewardVideoView.this;
                    }
                });
                interactionView.setAllowTouchClick(data.getInteractionConfig().isTouchClickAllowed());
                // The start callback that reports each shake start to the event reporter is the
                // one set last.
                interactionView.setOnShakeStartCallback(new ResultCallback<String>() {
                    @Override
                    public void onResult(String result, Integer id, String extra) {
                        AdEventReporter.reportShakeStart(data.getInteractionConfig());
                    }
                });
                interactionView.setShakeParams(data.getInteractionConfig().getShakeThreshold(),
                        data.getInteractionConfig().getShakeDuration(),
                        data.getInteractionConfig().getShakeInterval(),
                        data.getInteractionConfig().getShakeRotation(),
                        data.getInteractionConfig().getShakeSensitivity(),
                        data.getInteractionConfig().getShakeDelay(),
                        data.getInteractionConfig().getShakeCount());
                interactionView.setTwistParams(data.getInteractionConfig().getTwistX(),
                        data.getInteractionConfig().getTwistY(),
                        data.getInteractionConfig().getTwistZ(),
                        data.getInteractionConfig().getShakeRotation());
                // The render type picks the mode (3 for shake, 6 for twist, per
                // isInteractionType), with the twist switch and sensitivity from the same config.
                interactionView.setInteractionMode(data.getInteractionConfig().getRenderType(), data.getInteractionConfig().isTwistEnabled(), data.getInteractionConfig().getTwistSensitivity());
            } else
                interactionView.setVisibility(View.GONE);

        }
    }

    public final boolean isInteractionType(TemplateAd data) {
        AdLog.log("clickType=" + data.getInteractionConfig().getRenderType());
        // Only render types 3 and 6 count; data and its interaction config must not be null, and
        // every call logs the type.
        return (data.getInteractionConfig().getRenderType() == 3
                || data.getInteractionConfig().getRenderType() == 6);
    }
}
