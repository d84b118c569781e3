/*
 * Interstitial ad view that inflates a layout containing an image, a video player, an interaction
 * widget, a compliance row, a feedback entry and a close button. setData decides between video and
 * image, sizes the chosen media, then configures the interaction, compliance and feedback views
 * from the ad. Sizes come from the screen: portrait uses a 16:9-tall box that is 120dp narrower
 * than the screen; landscape uses a 9:16 box that is 40dp shorter than the screen. ad and request
 * are inherited state that setData is expected to fill.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import biz.dalrilor.adn.R;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ad.interstitial.view.AdxPlgInterstitialVideo;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view.AdPlgFeedbackEntryView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view.AdxPlgComplianceView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.AdInteractionView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.BSYAdRoundImageView;

/**
 * 插屏图片广告视图
 */
public class InterstitialImageView extends InterstitialAd {

    public BSYAdRoundImageView imageView;
    public AdInteractionView actionView;
    public AdxPlgComplianceView complianceView;
    public AdPlgFeedbackEntryView feedbackView;
    public AdxPlgInterstitialVideo videoView;

    public InterstitialImageView(Context context) {
        this(context, null);
    }

    public InterstitialImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterstitialImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.stl_bsyad_plg_layout_interstitial_ad_image_view, this);

        actionView = (AdInteractionView) findViewById(R.id.bsyad_plg_action_view);
        // Each interaction is mapped to a numeric code for handleInteraction: shake 3, slide-up 6,
        // alternate 2, click 1. For shake and slide, the RemoteManager info is stored first so the
        // handler can read it.
        actionView.setOnActionListener(new AdInteractionView.OnActionListener() {
            @Override
            public void onShowShake(RemoteManager shakeInfo) {
                setShakeInfo(shakeInfo);
                handleInteraction(3);
            }

            @Override
            public void onShowSlideUp(RemoteManager shakeInfo) {
                setShakeInfo(shakeInfo);
                handleInteraction(6);
            }

            @Override
            public void onAlternateAction() {
                handleInteraction(2);
            }

            @Override
            public void onClickAction() {
                handleInteraction(1);
            }
        });
        complianceView = (AdxPlgComplianceView) findViewById(R.id.bsyad_plg_compliance_view);
        // Evaluated lazily, so the compliance view gets the click info current at click time; the
        // argument is ignored.
        complianceView.clickInfoProvider = new ValueCallback<AdClickInfo>() {
            @Override
            public AdClickInfo getValue(Object value) {
                return getClickInfo();
            }
        };
        // Compliance clicks are treated as an ad click on the tapped item view.
        complianceView.complianceClickListener = new OnClickListener() {
            @Override
            public void onClick(View itemView) {
                handleAdClick(itemView);
            }
        };
        imageView = (BSYAdRoundImageView) findViewById(R.id.bsyad_plg_iv_interstitial_image);

        imageView.setCornerRadius(DensityUtils.dp2px(15));

        findViewById(R.id.bsyad_plg_iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        // Posting defers the text styling until after the constructor returns and the action view
        // is part of the message-queue cycle.
        actionView.post(new Runnable() {
            @Override
            public void run() {
                actionView.setTextSizeSp(16);
                actionView.setClickTextMargin(DensityUtils.dp2px(15));
            }
        });

        feedbackView = (AdPlgFeedbackEntryView) findViewById(R.id.bsyad_plg_tv_ad_feedback);
        feedbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedback();
            }
        });

        //视屏播放器
        videoView = (AdxPlgInterstitialVideo) findViewById(R.id.bsyad_plg_interstitial_video);
        // The player reports to the listener built by the inherited createPlayerListener.
        videoView.setOuterPlayerListener(createPlayerListener());

        setupVideoCallbacks();

    }

    public final void setupVideoCallbacks() {
        videoView.setOnPlayStartCallback(new Runnable() {
            @Override
            public void run() {
            }
        });
        videoView.setOnPlayCompleteCallback(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Any failure during release is swallowed. Clearing the drawable drops the view's reference to
     * the loaded bitmap.
     */
    @Override
    public void release() {
        try {
            super.release();
            imageView.setImageDrawable(null);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback starts only if ad is already set when the view attaches. It is posted so it
        // runs after attachment completes.
        if (ad != null && ad.isVideo()) {
            post(new Runnable() {
                @Override
                public void run() {
                    videoView.startPlay();
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // When focus is lost, event 1 is reported unless the ad asks for focus loss to be ignored;
        // regaining focus reports nothing.
        if (!hasWindowFocus) {
            if (ad != null) {
                if (!ad.isFocusLossIgnored()) {
                    AdEventReporter.reportEvent(ad, 1);
                }
            }
        }
    }

    /**
     * With no request the ad counts as portrait. Example: a 1080px-wide screen at density 3 loses
     * 360px, giving a width of 720 and a height of 1280. In landscape, a 1080px screen height
     * gives 960 high by 540 wide.
     */
    public final void updateVideoSize() {
        boolean isPortraitAd = request == null || request.isPortrait(getContext().getResources());
        final int height;
        final int width;
        if (!isPortraitAd) {
            height = NumberUtils.getScreenHeight(getContext()) - DensityUtils.dp2px(40);
            width = (int) (height * 9 / 16.0f);
        } else {
            width = NumberUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(120);
            height = (int) (width * 16 / 9.0f);
        }
        videoView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                // The size is applied only if the player already has layout params; otherwise it
                // is silently dropped.
                if (layoutParams != null) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    videoView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void setData(AdRequest data) {
        // Any exception inside is logged and skips all remaining setup, so a failure early on
        // leaves the later views unconfigured.
        try {
            super.setData(data);
            if (data != null && ad != null) {
                AdLog.debug("image= " + (ad.getImage() != null ? ad.getImage().getUrl() : "null"));
                applyAdData();
                // A positive delay, for example 3000, disables the close button for 3 seconds.
                // Zero or negative leaves it enabled.
                long clickDelay = data.getSlotConfig().getCloseButtonDelay();
                if (clickDelay > 0) {
                    final ImageView v = (ImageView) findViewById(R.id.bsyad_plg_iv_close);
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, clickDelay);
                }
                // Only one of image and video is visible. The video path also resizes the player
                // before the data source is given to it.
                if (ad.isVideo()) {
                    updateVideoSize();
                    imageView.setVisibility(GONE);
                    videoView.setVisibility(VISIBLE);
                    videoView.setDataSource(ad);
                } else {
                    imageView.setVisibility(VISIBLE);
                    videoView.setVisibility(GONE);
                    if (ad.getImage() != null) {
                        // The box is sized from the image's reported dimensions before loading, so
                        // the layout does not wait for the bitmap.
                        resizeImage(ad.getImage().getWidth(), ad.getImage().getHeight());
                        System.currentTimeMillis();
                        ImageLoader.getInstance().target(imageView).url(ad.getImage().getUrl()).callback(new ImageLoader.LoadCallback() {
                            @Override
                            public void onSuccess(Bitmap data) {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        }).load();
                    }
                }


                actionView.setFrom("plg_interstitial");
                actionView.setShakeNeedVibrator(ad.needShakeVibrator());
                // The click style, the action text and the constant 200 are passed straight to the
                // action view.
                actionView.setClickStyle(ad.clickType, 200, ad.getActionText());
                actionView.setOnShakeStartCallback(new ResultCallback<String>() {
                    @Override
                    public void onResult(String arg1, Integer arg2, String arg3) {
                        AdEventReporter.reportShakeStart(ad);
                    }
                });
                // Gives the action view this whole interstitial as its container, regardless of
                // the argument.
                actionView.setOnGetContainerCallback(new ValueCallback<View>() {
                    @Override
                    public View getValue(Object value) {
                        return InterstitialImageView.this;
                    }
                });
                actionView.setAllowTouchClick(ad.isTouchClickAllowed());
                actionView.setShakeConfig(ad.getShakeType(), ad.getShakeSpeed(), ad.getShakeAngle(), ad.getInteractionTitle(), ad.getShakeTitle(), ad.getShakeCount(), ad.getShakeInterval());
                actionView.setSlideConfig(ad.getSlideType(), ad.getSlideTitle(), ad.getSlideDesc(), ad.getInteractionTitle());
                actionView.setSlideMinDistance(ad.getSlideMinDistance());
                actionView.setInteractionSwitches(ad.isSlideEnabled(), ad.isShakeEnabled(), ad.isComplianceRequired());

                final ComplianceSource complianceSource = ad.getComplianceSource();
                // The compliance row and its icon are always shown, but its text is filled only
                // when a source exists and compliance is required.
                complianceView.setNeedAdIcon(true);
                complianceView.setVisibility(VISIBLE);
                if (complianceSource != null && ad.isComplianceRequired()) {
                    AdComplianceView.ComplianceInfo info = new AdComplianceView.ComplianceInfo(
                            complianceSource.getVersionName(),
                            complianceSource.getPackageName(),
                            complianceSource.getDeveloper(),
                            complianceSource.getFunctionUrl(),
                            complianceSource.getPrivacyUrl(),
                            complianceSource.getPermissionUrl(),
                            complianceSource.getAppName(),
                            complianceSource.getRecordNumber()

                    );
                    complianceView.adItem = ad;
                    complianceView.setComplianceInfo(info);
                }
                // The ad icon is set even when no compliance info was applied.
                complianceView.setAdIconImage(ad.getAdIconType(), ad.getAdIconUrl());

                // The feedback entry receives the ad only when it is shown.
                if (ad.isFeedbackEnabled()) {
                    feedbackView.setVisibility(VISIBLE);
                    feedbackView.adItem = ad;
                } else {
                    feedbackView.setVisibility(GONE);
                }


            }
        } catch (Throwable e1) {
            AdLog.error(e1);
        }
    }

    /**
     * The orientation is only logged; sizing follows the request's portrait flag, defaulting to
     * portrait when request is null.
     */
    public final void resizeImage(final int imageWidth, final int imageHeight) {
        Resources resources = getContext().getResources();
        final int orientation = resources.getConfiguration().orientation;
        final boolean isPortraitAd = request == null || request.isPortrait(getContext().getResources());
        AdLog.debug("resizeImage orientation=" + orientation + ", isPortraitAd=" + isPortraitAd);
        final boolean portrait = isPortraitAd;
        imageView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean reverse = false;
                    int deviceWidth = NumberUtils.getScreenWidth(getContext());
                    int deviceHeight = NumberUtils.getScreenHeight(getContext());
                    int width;
                    int height;
                    if (!portrait) {
                        height = NumberUtils.getScreenHeight(getContext()) - DensityUtils.dp2px(40);
                        width = (int) (height * 9 / 16.0f);
                    } else {
                        width = NumberUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(120);
                        height = (int) (width * 16 / 9.0f);
                    }
                    float realWidth = width;
                    float realHeight = height;
                    // A width or height of 0 skips scaling, and the view takes the plain box size.
                    if (imageWidth != 0 && imageHeight != 0) {
                        if (portrait) {
                            if (imageWidth > imageHeight) {
                                reverse = true;
                            }
                        }
                        // 竖屏广告遇到横图时改用全宽横向布局
                        if (reverse) {
                            width = NumberUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(30);
                            height = (int) (width * 9 / 16.0f);
                            // The action view's layout bottom margin is zeroed and a 20dp margin
                            // is applied through its own setter instead, so the two do not add up.
                            ViewGroup.LayoutParams lp = actionView.getLayoutParams();
                            if (lp instanceof ViewGroup.MarginLayoutParams) {
                                ViewGroup.MarginLayoutParams lp0 = (ViewGroup.MarginLayoutParams) lp;
                                lp0.bottomMargin = 0;
                            }
                            actionView.setLayoutParams(lp);
                            actionView.setBottomMargin(DensityUtils.dp2px(20));
                        }
                        realWidth = width;
                        float scaleW = realWidth / imageWidth;
                        float scaleHeight = imageHeight * scaleW;
                        // The landscape-image layout may grow 25% past its 16:9 height. Otherwise
                        // height is capped at the box, e.g. a 600x1200 image scaled to 720 wide
                        // gives 1440, which is clamped to 1280.
                        float maxHeight = reverse ? height * 1.25f : height;
                        AdLog.debug("resize scaleW=" + scaleW + ", scaleHeight=" + scaleHeight + ", vheight=" + height + ", maxHeight=" + maxHeight);
                        scaleHeight = Math.min(scaleHeight, maxHeight);
                        realHeight = scaleHeight;
                    }
                    AdLog.debug("resize deviceWidth=" + deviceWidth + ", deviceHeight=" + deviceHeight + ", width=" + width + ", height=" + height + ", realWidth=" + realWidth + ", realHeight=" + realHeight);
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    if (layoutParams != null) {
                        // The width is always the computed box width; only the height follows the
                        // image's aspect ratio.
                        layoutParams.width = (int) realWidth;
                        layoutParams.height = (int) realHeight;
                        imageView.setLayoutParams(layoutParams);
                    }
                } catch (Throwable e) {
                    AdLog.error(e);
                }
            }
        });
    }
}
