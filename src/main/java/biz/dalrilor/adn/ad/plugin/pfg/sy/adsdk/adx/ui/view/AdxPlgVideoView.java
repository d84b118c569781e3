/*
 * Plays an ad video on a player taken from VideoPlayerPool, layering a render and touch area,
 * loading spinner, pause icon and cover image in one frame. setDataSource stores the config and
 * loads the cover; startPlay then obtains a player and hooks a state listener that toggles those
 * overlays, reports start, finish and failure, and relays events to an optional external listener.
 * While attached, losing window focus pauses the player and remembers its state so regaining focus
 * can resume it. Detaching drops the focus hook and releases the player, so a later start takes a
 * fresh one.
 */
package biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import biz.dalrilor.adn.R;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.KeepView;
import biz.dalrilor.adn.core.AdEventListener;
import biz.dalrilor.adn.core.AdEventReporter;
import biz.dalrilor.adn.core.AdLog;
import biz.dalrilor.adn.core.BaseVideoPlayer;
import biz.dalrilor.adn.core.DensityUtils;
import biz.dalrilor.adn.core.ImageLoader;
import biz.dalrilor.adn.core.LoadingView;
import biz.dalrilor.adn.core.PlayState;
import biz.dalrilor.adn.core.RewardConfig;
import biz.dalrilor.adn.core.TextureAligner;
import biz.dalrilor.adn.core.ValueCallback2;
import biz.dalrilor.adn.core.VideoPlayerPool;

public class AdxPlgVideoView extends FrameLayout implements KeepView {


    /**
     * Receives the player's render view via setRenderView, and also takes every tap on the video.
     */
    public FrameLayout touchArea;
    public ImageView coverImage;
    public ImageView pauseIcon;
    public LoadingView loadingView;


    public RewardConfig adData;
    public BaseVideoPlayer player;
    public TextureAligner textureAligner;
    public OnClickListener clickListener;
    public AdEventListener videoListener;
    public AdEventListener playerListener;
    /**
     * When true, taps toggle pause instead of reaching clickListener.
     */
    public boolean enablePause = false;
    public ViewTreeObserver.OnWindowFocusChangeListener focusChangeListener;
    /**
     * Consulted when focus returns; only an explicit FALSE blocks the resume, so a null gate or a
     * TRUE or null result allows it.
     */
    public ValueCallback2<Boolean> focusPlayCondition;
    /**
     * Player state captured just before a focus-loss pause; only Playing leads to a resume when
     * focus returns.
     */
    public PlayState lastState = PlayState.Idle;


    public AdxPlgVideoView(Context context) {
        this(context, null);
    }

    public AdxPlgVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdxPlgVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        setBackgroundColor(getResources().getColor(R.color.stl_bsyad_plg_color_black));


        touchArea = new FrameLayout(context);
        touchArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With pausing enabled, taps never reach clickListener.
                if (enablePause) {
                    togglePlay();
                } else if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(touchArea, lp);


        loadingView = new LoadingView(context);
        loadingView.setVisibility(VISIBLE);
        lp = new LayoutParams(DensityUtils.dp(40), DensityUtils.dp(40));
        lp.gravity = Gravity.CENTER;
        addView(loadingView, lp);


        pauseIcon = new ImageView(context);
        pauseIcon.setImageResource(R.drawable.stl_bsyad_plg_icon_video_pause);
        pauseIcon.setVisibility(GONE);
        lp = new LayoutParams(DensityUtils.dp(45), DensityUtils.dp(45));
        lp.gravity = Gravity.CENTER;
        addView(pauseIcon, lp);


        // Added last so it covers the spinner and pause icon until the Playing state hides it.
        coverImage = new ImageView(context);
        coverImage.setVisibility(VISIBLE);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(coverImage, lp);

    }


    /**
     * Only Playing and Paused are toggled; in any other state, such as Preparing or Completed, a
     * tap does nothing.
     */
    public final void togglePlay() {
        if (player != null) {
            if (player.getState() == PlayState.Playing) {
                player.pause();
            } else if (player.getState() == PlayState.Paused) {
                player.resume();
            }
        }
    }


    /**
     * Falls back to an empty string when no data is set; used only in log messages.
     */
    private String getFlagId() {
        if (adData != null) {
            return adData.getSlotIdAlias();
        }
        return "";
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (AdLog.isDebug()) {
                AdLog.log("AdPlgVideoView onAttachedToWindow" + ", hashcode=" + hashCode() + ", id=" + getFlagId());
            }


            // On re-attach after playback completed or stopped, brings back a hidden cover, since
            // the Completed handler below does not show it itself.
            if (adData != null && coverImage.getVisibility() == View.GONE && this.player != null && (this.player.getState() == PlayState.Completed || this.player.getState() == PlayState.Stopped)) {
                coverImage.setVisibility(VISIBLE);
            }


            // A new listener is made on each attach and removed on detach, so repeated attach and
            // detach cycles do not stack listeners.
            focusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    try {
                        if (AdLog.isDebug()) {
                            AdLog.log("OnWindowFocusChangeListener id=" + getFlagId() + ", it=" + hasFocus + ", mVideoPlayer=" + player + ", mStatusOfAfterStop=" + lastState);
                        }
                        if (!hasFocus) {
                            if (player != null) {
                                // Saved before pausing, so after losing focus mid-play lastState
                                // is Playing rather than Paused, and regaining focus resumes. A
                                // player already paused stays paused.
                                lastState = player.getState();
                                player.pause();
                            }
                        } else {
                            if (focusPlayCondition == null || !Boolean.FALSE.equals(focusPlayCondition.apply(null))) {
                                if (player != null && lastState == PlayState.Playing) {
                                    player.resume();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        AdLog.logError(e);
                    }
                }
            };
            getViewTreeObserver().addOnWindowFocusChangeListener(focusChangeListener);

        } catch (Throwable e) {
            AdLog.logError(e);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            if (focusChangeListener != null) {
                // Removed from the current tree observer so the next attach starts with a single
                // listener.
                getViewTreeObserver().removeOnWindowFocusChangeListener(focusChangeListener);
                focusChangeListener = null;
            }
            if (player != null) {
                player.release();
                // Nulling the player afterwards makes the next startPlay obtain a new one from the
                // pool.
                player.removeListener(playerListener);
            }
            player = null;
        } catch (Throwable e) {
            AdLog.logError(e);
        }
    }


    public void pausePlay() {
        if (player != null) {
            player.pause();
        }
    }


    public void resumePlay() {
        if (player != null) {
            player.resume();
        }
    }


    public void setDataSource(RewardConfig adsBean) {
        this.adData = adsBean;
        // Only the cover image is loaded here; the video URL is read later by doStartPlay.
        ImageLoader.getInstance().load(coverImage).url(adsBean.getFirstImageUrl()).show();
    }


    public void setEnablePause(boolean isPausable) {
        this.enablePause = isPausable;
    }


    public void setTextureViewAlign(TextureAligner textureViewAlign) {
        this.textureAligner = textureViewAlign;
    }


    public void setVideoListener(AdEventListener listener) {
        this.videoListener = listener;
    }


    public void setVideoMute(boolean mute) {
        if (player != null) {
            player.setMute(mute);
        }
    }


    public void startPlay() {
        // Starts muted by default.
        this.startPlay(true);
    }


    public void startPlay(final boolean isMute) {
        try {

            // Without data the start waits one message-loop turn via post, so data set right after
            // this call is still used; doStartPlay still gives up if it stays missing.
            if (this.adData != null) {
                doStartPlay(isMute);
            } else post(new Runnable() {
                @Override
                public void run() {
                    doStartPlay(isMute);
                }
            });

        } catch (Throwable e) {
            AdLog.logError(e);
        }
    }


    public void stopPlay() {
        if (player != null) {
            player.stop();
        }
    }


    /**
     * An existing player is reused unless it reports active, which makes the call a no-op; with no
     * player and an empty video URL nothing happens. Errors are logged, not thrown.
     */
    public final void doStartPlay(boolean mute) {
        try {
            if (this.adData == null) {
                // Playback cannot start without data, so a warning is logged and the call ends.
                AdLog.warn("播放失败，请先设置播放数据");
                return;
            }

            AdLog.log("state=" + (player != null ? player.getState() : "null") + ", hashcode=" + hashCode());
            if (player == null) {
                if (TextUtils.isEmpty(adData.getVideoUrl())) {
                    return;
                }
                player = VideoPlayerPool.getInstance().obtainPlayer(getContext(), adData.getVideoUrl());
            } else if (player.isActive()) {
                return;
            }


            if (playerListener == null) {
                // Created once and reused, so a repeated start re-adds the same listener instance
                // rather than a new one.
                playerListener = new AdEventListener() {
                    @Override
                    public void onShow(PlayState state) {
                        AdLog.log("adxplgvideoview onStateChange state=" + state);

                        // Each Playing signal hides the spinner, cover and pause icon and reports
                        // a play start.
                        if (state == PlayState.Playing) {
                            loadingView.setVisibility(GONE);
                            coverImage.setVisibility(GONE);
                            pauseIcon.setVisibility(View.GONE);
                            AdEventReporter.reportPlayStart(adData);
                        } else if (state == PlayState.Stopped || state == PlayState.Error || state == PlayState.Released) {
                            coverImage.setVisibility(VISIBLE);
                        } else if (state == PlayState.Paused) {
                            pauseIcon.setVisibility(View.VISIBLE);
                        } else if (state == PlayState.Completed) {
                            AdEventReporter.reportPlayFinish(adData);
                        } else if (state == PlayState.Preparing) {
                            // Preparing shows the spinner and hides the cover.
                            loadingView.setVisibility(VISIBLE);
                            coverImage.setVisibility(GONE);
                        }


                        if (videoListener != null) {
                            videoListener.onShow(state);
                        }
                    }

                    @Override
                    public void onClose() {
                        loadingView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onClick() {
                        loadingView.setVisibility(GONE);
                    }


                    @Override
                    public void onProgress(long currentPosition, long duration) {


                        if (videoListener != null) {
                            videoListener.onProgress(currentPosition, duration);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                        // The failure is reported before the external listener hears of it.
                        AdEventReporter.reportPlayFail(adData, errorCode, errorMessage);
                        if (videoListener != null) {
                            videoListener.onError(errorCode, errorMessage);
                        }
                    }
                };

            }


            if (player != null) {
                // The listener is added before setDataSource and prepare so the Preparing state
                // and any early error are seen.
                player.setRenderView(touchArea, textureAligner);
                player.setMute(mute);
                player.addListener(playerListener);
                player.setDataSource(this.adData.getVideoUrl());
                player.prepare();
            }
        } catch (Throwable e) {
            AdLog.logError(e);
        }
    }


}
