/*
 * Full-screen video ad page: it plays the ad's video through a MediaPlayer on a SurfaceView,
 * counts down the remaining time, reveals a skip control, grants a reward once and sends playback
 * reports. onCreate reads the ad object from r0_2.c().d(), and the player is built once the
 * surface exists. After preparation, a main-thread Handler ticks every second to refresh the
 * countdown, skip visibility, the timed reward and the 25/50/75 percent reports. The flags
 * mIsPrepare, isPause, mIsStarted and mIsComplete coordinate pause and resume across lifecycle
 * events and the close dialog, so a pause that arrives before preparation keeps playback from
 * starting. The back key is ignored, and onDestroy stops the ticks, reports the close and releases
 * the player.
 */
package cn.zallazo.admin.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import cn.zallazo.admin.R;
import cn.zallazo.admin.custom_ad.http.CustomAdPosResult;
import cn.zallazo.admin.exception.JZAdError;
import cn.zallazo.admin.image.ImageLoaderImp;
import cn.zallazo.admin.util.ALog;
import cn.zallazo.admin.util.DialogUtils;

import k.r0_2;

/**
 * 视频播放专用页面
 */
public class VideoPlayActivity extends Activity {
    private static final String TAG = "VideoPlayActivity11111111";

    private CustomAdPosResult mAdObject;            //广告对象
    private ImageLoaderImp imageLoaderImp = new ImageLoaderImp(this, TAG);

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    private ImageView mCoverView;       //封面
    private ImageView mLogoView;       //广告头像

    private LinearLayout mLayoutJump;
    private TextView mTvSkip;
    private TextView mTvCloseTime;
    private ImageView mVoiceView;
    private FrameLayout mLayoutClick;

    private boolean mIsComplete;      //是否播放完成
    private boolean mIsReward;          //是否发送过激励
    private boolean mIsError;           //是否发生错误
    private boolean mIsPrepare;         //是否准备ok
    private boolean mIsMute;            //是否静音
    /**
     * Player position in milliseconds captured at pause; locals with the same name in setSkipView,
     * setPlayPropertyReport and updataTime shadow this field.
     */
    private int currentPosition = 0;
    private boolean mIsStarted;         //是否已开始播放
    /**
     * Only ever set to 25, 50 or 75 and never lowered, so each threshold is reported once.
     */
    private int mReportedPrecent;       //已上报的播放进度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jz_activity_ad_rc_videoplay);
        // Read before initView, which needs it for the cover image and the player source.
        mAdObject = r0_2.c().d();

        RelativeLayout videoRootView = findViewById(R.id.layoutTop);
        // On API level 35 and higher, the top layout is padded by the status bar height so it is
        // not drawn under the status bar.
        if (Build.VERSION.SDK_INT >= 35) {
            videoRootView.setPadding(0, getStatusBarHeightWithWindowInsets(), 0, 0);
        }

        initView();
        updateLogo();
    }

    private void initView() {
        mSurfaceView = findViewById(R.id.videoView);
        mCoverView = findViewById(R.id.ivCover);
        mVoiceView = findViewById(R.id.iv_voice);
        mLogoView = findViewById(R.id.ivLogo);
        mTvCloseTime = findViewById(R.id.tv_close_time);
        mTvSkip = findViewById(R.id.tvSkip);
        mLayoutJump = findViewById(R.id.layoutJump);
        mLayoutClick = findViewById(R.id.layoutClick);

        mSurfaceView.setVisibility(View.VISIBLE);
        mVoiceView.setVisibility(View.VISIBLE);

        mLayoutJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCloseView();
            }
        });

        // The cover stays visible until onPrepared hides it; the player itself is created only
        // when the surface exists.
        setCoverView();
        initVideoView();
        initVoiceView();

        mLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });
    }

    private void setCoverView() {
        try {
            imageLoaderImp.loadImage(mAdObject.video.cover, mCoverView);
        } catch (Throwable e) {

        }
    }

    private void initVideoView() {
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // The surface can be created again after the page returns from the background.
                    // initMediaPlayer keeps an existing player, so a second pass only rebinds the
                    // display and resumes. Once the video has completed, nothing is rebuilt.
                    if (!mIsComplete) {
                        initMediaPlayer();
                        mMediaPlayer.setDisplay(surfaceHolder);
                        // videoResume starts playback only if the player is prepared and paused;
                        // on first creation it merely clears isPause, so onPrepared starts
                        // playback itself.
                        videoResume();
                    }
                } catch (Throwable e) {

                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });
    }

    private void initMediaPlayer() {
        try {
            if (mMediaPlayer == null) {
                ALog.innerD(TAG, "initMediaPlayer.....");
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(mAdObject.video.url);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        ALog.innerD(TAG, "onPrepared.........." + currentPosition);
                        mCoverView.setVisibility(View.GONE);
                        mIsPrepare = true;
                        // If a pause arrived before preparation, the player stays prepared but
                        // idle. Later, videoResume starts it through its first branch, since
                        // mIsStarted is still false.
                        if (!isPause) {
                            mIsStarted = true;
                            videoPrepared();
                            mMediaPlayer.start();
                        }
                    }
                });

                mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (!mMediaPlayer.isPlaying()) {
                            mMediaPlayer.start();
                        }
                    }
                });

                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        ALog.d(TAG, "视频播放失败" + what + "===" + extra);
                        onAdError(new JZAdError(-1, "video player fail"));
                        mIsError = true;
                        finish();
                        // Returning true tells MediaPlayer the error was handled, so the
                        // completion listener is not called for it; mIsError keeps onDestroy from
                        // sending the close callback.
                        return true;
                    }
                });

                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        ALog.innerD(TAG, "onCompletion..........");
                        mIsComplete = true;

                        mCoverView.setVisibility(View.VISIBLE);
                        mVoiceView.setVisibility(View.GONE);
                        // Stopping the ticker here freezes the label, which then reads as a close
                        // label. The skip view is hidden, but clickCloseView still allows closing
                        // because mIsComplete is true.
                        mTimeHandler.removeCallbacksAndMessages(null);
                        mTvSkip.setVisibility(View.GONE);
                        mTvCloseTime.setText("关闭");

                        // With min_time 0 there is no timed reward, so finishing the video grants
                        // it; for a positive min_time, setSkipView grants it during playback.
                        // onAdReward's flag keeps either path from firing twice.
                        if (mAdObject.video.min_time == 0) {
                            onAdReward();
                        }

                        // 上报视频播放结束
                        r0_2.c().a().playEndReport();
                    }
                });
            }
        } catch (Throwable e) {
            // Any setup failure, such as an unusable data source, reports an error and closes the
            // page; mIsError then suppresses the close callback in onDestroy.
            e.printStackTrace();
            onAdError(new JZAdError(-1, "video player fail"));
            mIsError = true;
            finish();
        }
    }


    /**
     * 视频初始加载完成后
     */
    public void videoPrepared() {
        try {
            // Message 1 starts the one-second ticker, which reschedules itself. This method is
            // reached only when mIsStarted first turns true, so exposure is reported once per
            // player.
            mTimeHandler.sendEmptyMessage(1);
            onAdExpose();
            mCoverView.setVisibility(View.GONE);
        } catch (Throwable e) {

        }
    }

    private void initVoiceView() {
        setMuteIcon();
        // Toggles first and then redraws from the new mIsMute; before the player exists the toggle
        // does nothing, so the icon stays as it was.
        mVoiceView.setOnClickListener(v -> {
            changeMute();
            setMuteIcon();
        });
    }

    /**
     * 重新加载logo
     */
    private void updateLogo() {
        try {
            imageLoaderImp.loadIcon(mAdObject.getIconUrl(), mLogoView);
        } catch (Throwable e) {

        }
    }

    //点击跳过按钮
    private void clickCloseView() {
        // While the video plays and the skip label is hidden, the close button does nothing; after
        // completion it works whatever the label's state.
        if (mTvSkip.getVisibility() == View.GONE) {
            if (!mIsComplete) {
                return;
            }
        }

        //暂停
        if (!mIsComplete) {
            // Pausing before the dialog freezes the countdown and skip checks while the user
            // decides.
            pauseVideo();
        }
        DialogUtils.show(this, "是否关闭广告", new AdSdkH5Helper.DialogCallback() {
            @Override
            public void sure() {
                try {
                    // Skip is reported only when closing mid-play while skip was on offer; after
                    // completion the close is reported only by onDestroy.
                    if (!mIsComplete && mTvSkip.getVisibility() == View.VISIBLE) {
                        // 上报点击了跳过
                        r0_2.c().a().playSkipReport();
                    }
                    finish();
                } catch (Throwable e) {
                }
            }

            @Override
            public void cancel() {
                //恢复
                if (!mIsComplete) {
                    videoResume();
                }
            }
        });
    }


    private void setSkipView() {
        try {
            CustomAdPosResult.VideoBean mVideoObj = mAdObject.video;
            // Whole seconds played, truncated: 9999 ms gives 9.
            int currentPosition = mMediaPlayer.getCurrentPosition() / 1000;
            // Example with min_time 5: the reward fires on the first tick at 5 s or later, and
            // onAdReward ignores repeats.
            if (mVideoObj.min_time > 0 && currentPosition >= mVideoObj.min_time) {
                //发送激励
                onAdReward();
            }

            //是否显示跳过按钮的条件
            if (mVideoObj.isCanSkip() && currentPosition > mVideoObj.min_time) {
                // Skip shows only strictly after min_time: with min_time 5 it appears from 6 s,
                // one tick after the reward; with min_time 0 and skipping allowed, it appears from
                // 1 s.
                mTvSkip.setVisibility(View.VISIBLE);
            } else {
                mTvSkip.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
        }
    }

    //当前进度百分比
    private void setPlayPropertyReport() {
        int totalDur = mMediaPlayer.getDuration();
        int currentPosition = mMediaPlayer.getCurrentPosition();
        // Float division, so a zero duration does not throw. Example: 30000 of 60000 ms gives 50,
        // which sends play50Report. This runs on every tick, but each range is reported only
        // once.
        float precent = currentPosition * 1.0f / totalDur * 100;
        // Thresholds are checked from high to low, with one report per tick. A jump from 20% to
        // 80% therefore sends only play75Report, and the lower reports never go out, because
        // mReportedPrecent is then 75.
        if (precent >= 75 && mReportedPrecent < 75) {
            mReportedPrecent = 75;
            // 上报视频播放进度75
            r0_2.c().a().play75Report();
        } else if (precent >= 50 && mReportedPrecent < 50) {
            mReportedPrecent = 50;
            // 上报视频播放进度50
            r0_2.c().a().play50Report();
        } else if (precent >= 25 && mReportedPrecent < 25) {
            mReportedPrecent = 25;
            // 上报视频播放进度25
            r0_2.c().a().play25Report();
        }
    }


    public void muteVideo() {
        // Does nothing before the player exists, leaving mIsMute unchanged.
        if (mMediaPlayer != null) {
            mIsMute = true;
            mMediaPlayer.setVolume(0, 0);
        }
    }

    public void unmuteVideo() {
        if (mMediaPlayer != null) {
            mIsMute = false;
            mMediaPlayer.setVolume(1, 1);
        }
    }

    private void changeMute() {
        try {
            if (mIsMute) {
                unmuteVideo();
            } else {
                // Mute is reported before muting; unmuting sends no report.
                r0_2.c().a().playMuteReport();

                muteVideo();
            }
        } catch (Throwable e) {

        }
    }

    private void setMuteIcon() {
        if (mIsMute) {
            mVoiceView.setImageDrawable(AppCompatResources.getDrawable(this, R.mipmap.ad_sdk_volume_close));
        } else {
            mVoiceView.setImageDrawable(AppCompatResources.getDrawable(this, R.mipmap.ad_sdk_volume_open));
        }
    }


    //-------页面交互相关的callack---------------
    private void onAdExpose() {
        // Each of these page callbacks forwards through r0_2.c().b() after a null check and
        // swallows any Throwable, so a failing receiver cannot stop playback logic.
        try {
            r0_2.c().a().startPlayReport();

            if (r0_2.c().b() != null) {
                r0_2.c().b().onAdExpose();
            }
        } catch (Throwable e) {

        }
    }

    private void onAdClick() {
        try {
            if (r0_2.c().b() != null) {
                r0_2.c().b().onAdClick();
            }
        } catch (Throwable e) {

        }
    }

    private void onAdClose() {
        try {
            if (r0_2.c().b() != null) {
                r0_2.c().b().onAdClose();
            }
        } catch (Throwable e) {

        }
    }

    private void onAdError(JZAdError errorInfo) {
        try {
            if (r0_2.c().b() != null) {
                r0_2.c().b().onAdError(errorInfo);
            }
        } catch (Throwable e) {

        }
    }

    private void onAdReward() {
        try {
            // mIsReward makes the reward report and callback happen at most once per page,
            // whichever of setSkipView or onCompletion reaches it first.
            if (!mIsReward) {
                mIsReward = true;
                r0_2.c().a().rewardReport();

                if (r0_2.c().b() != null) {
                    r0_2.c().b().onAdReward();
                }
            }
        } catch (Throwable e) {

        }
    }

    private void pauseVideo() {
        try {
            // Acts on a prepared, unfinished, playing player. Before preparation it only marks the
            // pause so playback does not start. Stopping the timer freezes the
            // countdown and skip checks until videoResume.
            if (mIsPrepare) {
                if (!mIsComplete && mMediaPlayer != null && mMediaPlayer.isPlaying()) {

                    mTimeHandler.removeCallbacksAndMessages(null);

                    mMediaPlayer.pause();

                    //获取播放的位置
                    currentPosition = mMediaPlayer.getCurrentPosition();
                    ALog.innerD(TAG, "pause position:    " + currentPosition);

                    r0_2.c().a().playPauseReport();
                    // videoResume restarts nothing unless this flag is set.
                    isPause = true;
                }
            } else {
                isPause = true;
            }
        } catch (Throwable e) {
            ALog.innerE(TAG, e.getMessage());
        }
    }

    /**
     * Shared by onPrepared, pauseVideo and videoResume; while true, it stops onPrepared from
     * starting playback on its own.
     */
    private boolean isPause = false;

    private void videoResume() {
        try {
            // First branch: the player was prepared while paused and has never started, so this is
            // the real start, with exposure and ticker. Second branch: a normal resume, which
            // restarts the ticker and reports the resume. Before preparation, only the pause mark
            // is cleared.
            if (mIsPrepare) {
                if (!mIsComplete && mMediaPlayer != null && isPause && !mIsStarted) {
                    isPause = false;
                    mIsStarted = true;
                    videoPrepared();
                    mMediaPlayer.start();
                } else if (!mIsComplete && mMediaPlayer != null && isPause) {

                    ALog.innerD(TAG, "resume position:    " + currentPosition);
                    mTimeHandler.sendEmptyMessage(1);
                    mMediaPlayer.start();
                    isPause = false;
                    r0_2.c().a().playResumeReport();
                }
            } else {
                isPause = false;
            }
        } catch (Throwable e) {
        }
    }


    /**
     * Empty, with no super call, so the back key does not close the ad page.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // videoResume is called from surfaceCreated and from the close dialog's cancel.
        pauseVideo();
    }

    @Override
    public void onDestroy() {
        try {
            // 上报视频播放关闭
            r0_2.c().a().playCloseReport();

            // The ticker is stopped before the player is released, so no tick reads a released
            // player.
            mTimeHandler.removeCallbacksAndMessages(null);

            // Errors have already sent onAdError, so the close callback is skipped for them.
            if (!mIsError) {
                onAdClose();
            }

            releaseMediaPlayer();
            mTimeHandler = null;
            super.onDestroy();
        } catch (Throwable e) {

        }
    }

    private void releaseMediaPlayer() {
        // Stops only while playing, then releases and nulls the field so later null checks see no
        // player.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Each message, whatever its what value, updates the display and then reposts message 1 a
     * second later, so ticking continues until removeCallbacksAndMessages clears the queue.
     */
    private Handler mTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updataTime();
            mTimeHandler.sendEmptyMessageDelayed(1, 1000);
        }
    };


    @SuppressLint("DefaultLocale")
    private void updataTime() {
        try {
            if (mMediaPlayer != null) {
                //跳过时间控制
                setSkipView();
                //以下是视频时间控制逻辑
                int totalDuration = mMediaPlayer.getDuration();
                int currentPosition = mMediaPlayer.getCurrentPosition();
                int remainingTime = totalDuration - currentPosition;
                // Clamped so the label never shows a negative count; the label shows whole
                // seconds, so 14500 ms left shows 14.
                if (remainingTime < 0) {
                    remainingTime = 0;
                }

                mTvCloseTime.setText(String.format("%d 秒", remainingTime / 1000));

                setSkipView();

                setPlayPropertyReport();
            }
        } catch (Throwable e) {

        }
    }

    private int getStatusBarHeightWithWindowInsets() {
        // Looks up the platform status_bar_height dimension by name and returns 0 when it is not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

}
