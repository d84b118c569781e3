/*
 * Plays back a camera's locally recorded footage for one day as a single webrtc stream whose frame
 * holds two stacked images, which are split into two image views, with a time ruler, seek bar,
 * speed, mute, pause, snapshot and event filters. Screen state lives in StateHolder fields, and
 * bindObservables subscribes the view updates and actions to them, so most handlers only set a
 * value. Loading is a step chain in loadPlayback: the earlier steps (device polling, SD card
 * status, channel query) store their result and call loadPlayback again until records are queried.
 * The span from the day's earliest record to its latest is then requested as one stream; setting
 * selectedSegment starts a player, and seeks are sent to the device as offsets into that stream.
 * The remote session is stopped and its stream deleted when a new one replaces it, on inactivity
 * and on destroy.
 */
package com.fenmedex.app.activity.camera;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.PermissionHelper;
import app.util.PickerStyler;
import app.util.RxTransformers;
import app.util.SettingsStore;
import app.util.SoundPlayer;
import app.util.StateHolder;

import com.aliyun.emas.apm.crash.ApmCrashAnalysis;
import com.blankj.utilcode.util.FileUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.exception.RtcPlayerException;
import com.fenmedex.app.widget.MyQNTextureView;
import com.fenmedex.app.widget.TimeRulerView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.qiniu.droid.rtplayer.QNConfiguration;
import com.qiniu.droid.rtplayer.QNDecodeMode;
import com.qiniu.droid.rtplayer.QNError;
import com.qiniu.droid.rtplayer.QNLogLevel;
import com.qiniu.droid.rtplayer.QNRTPlayer;
import com.qiniu.droid.rtplayer.QNRTPlayerFactory;
import com.qiniu.droid.rtplayer.QNRTPlayerSetting;
import com.qiniu.droid.rtplayer.QNRTPlayerStats;
import com.qiniu.droid.rtplayer.QNRTPlayerUrl;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.cloud.EventFilter;
import app.cloud.TimeSegment;

import decorator.CalendarDecorator;
import calendar.CalendarDefaults;

import app.api.DeviceApi;
import app.api.GbAgentApi;
import app.api.PlaybackApi;

import app.base.BaseActivity;

import cache.DeviceCache;

import app.binding.DatePickerBinding;
import app.binding.PlaybackCameraStitchBinding;
import app.binding.SimplePickerDialogBinding;
import app.binding.TimerPickerBinding;
import app.binding.VideoPlaybackBinding;

/**
 * Extends BaseActivity, from which LOG, bindUntilDestroy, bindUntil and the loading show and
 * dismiss helpers used below are inherited.
 */
public class PlaybackCamera2StitchActivity extends BaseActivity {
    /**
     * Its callback, onPermissionResult, writes out the last stored snapshot once the permission is
     * granted.
     */
    private final PermissionHelper permissionLauncher = new PermissionHelper(this, this::onPermissionResult);
    /**
     * The stream now shown: one segment spanning the day's records, with streamId and url filled
     * in, or empty when the day has none; its range is in seconds of the local day.
     */
    private final StateHolder<Optional<TimeSegment>> selectedSegment = StateHolder.of(Optional.empty());
    /**
     * The segment whose remote session is open, paired with the channel cache key it was requested
     * under; releaseLoadedSegment and loadPlayback need both halves to stop that session.
     */
    private final StateHolder<Optional<Pair<String, TimeSegment>>> loadedSegment = StateHolder.of(Optional.empty());
    /**
     * Day whose records are listed; each value the subscription delivers goes to showSelectedDate,
     * which reloads.
     */
    private final StateHolder<Calendar> selectedDate = StateHolder.of(Calendar.getInstance());
    /**
     * 0 selects the portrait state of the motion layout and 1 to 3 the landscape states, through
     * toLandscapeId.
     */
    private final StateHolder<Integer> orientationMode = StateHolder.of(0);
    private final StateHolder<EventFilter> recordFilter = StateHolder.of(EventFilter.All);
    /**
     * Last video bitrate from the player stats, shown divided by 8 and 1024 as KB/s.
     */
    private final StateHolder<Long> bitrate = StateHolder.of(0L);
    /**
     * Starts muted; the value is reapplied to each new player on connection and on its first audio
     * frame.
     */
    private final StateHolder<Boolean> muted = StateHolder.of(true);
    /**
     * Bumped by control taps; three seconds after the last bump onInteractionTimeout hides the
     * controls.
     */
    private final StateHolder<Integer> interactionCount = StateHolder.of(0);
    /**
     * First half says whether the second should be sought after the one-second debounce; second
     * half is the ruler time in seconds of the day, also shown as text.
     */
    private final StateHolder<Pair<Boolean, Integer>> seekState = StateHolder.of(Pair.create(false, 0));
    private final StateHolder<Boolean> paused = StateHolder.of(false);
    /**
     * Bumped by onUserInteraction; when it stays unchanged for the remote-config timeout, playback
     * is stopped.
     */
    private final StateHolder<Integer> activityCount = StateHolder.of(0);
    /**
     * Set only by onInactivityTimeout, and only to true; it keeps onStart and onStop from resuming
     * or pausing a session that was already released.
     */
    private final StateHolder<Boolean> inactivityStopped = StateHolder.of(false);
    private final StateHolder<Float> playbackSpeed = StateHolder.of(1.0f);
    /**
     * SD card total size and error flag from the device status query; empty until loadSdCardState
     * answers, which is how loadPlayback knows that step is done.
     */
    private final StateHolder<Optional<Pair<Integer, Boolean>>> sdCardState = StateHolder.of(Optional.empty());
    /**
     * Days that have recordings, as epoch seconds, used to mark the date picker; only the
     * single-day record query fills it.
     */
    private final List<Long> recordDays = new ArrayList<>();
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user count as interaction, not setProgress calls made from code.
            if (fromUser) {
                interactionCount.setValue(interactionCount.getValue() + 1);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The released position, in seconds of the segment, is turned into seconds of the day
            // for seekTo.
            int second = seekBar.getProgress() + selectedSegment.getValue().map(v -> v.range.start).orElse(0);
            // For a segment whose range starts at 3600 and a release at progress 120, seekTo
            // receives 3720.
            LOG.debug("playback play seek to :" + second);
            seekTo(second);
        }
    };
    private PlaybackCameraStitchBinding binding;
    private Device device;
    /**
     * Channel cache key for the device; while it is empty loadPlayback runs the channel query
     * first.
     */
    private String cacheKey = "";
    private MyQNTextureView textureView;
    private QNRTPlayer player;
    /**
     * The day's records from the last query; replaced as a whole on each load and returned as is
     * by currentRecords for the All filter.
     */
    private List<TimeSegment> records = new ArrayList<>();
    /**
     * Holds only the windowed record query, so a new query can cancel one still running.
     */
    private Disposable playDisposable;
    /**
     * Latest raw frame from the player; captureSnapshot fills it and onPermissionResult saves it.
     */
    private Bitmap snapshot;
    /**
     * Shared listener: startPlayer attaches this same object to each new player.
     */
    private final QNRTPlayer.EventListener playerListener = new QNRTPlayer.EventListener() {
        @Override
        public void onPlayerInfo(int info, Object data) {
            // 提示信息
            switch (info) {
                // First decoded video frame: the loading overlay gives way to the bitrate text.
                case 0:
                    LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的视频帧");
                    binding.layoutVideo.loadingLayout.layoutLoading.setVisibility(View.GONE);
                    binding.layoutVideo.bitrateText.setVisibility(View.VISIBLE);
                    break;
                // First audio frame: mute is applied here so a fresh player follows the muted
                // field.
                case 1:
                    LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的音频帧");
                    if (player != null) {
                        player.muteAudio(muted.getValue());
                    }
                    break;
                case 2:
                    LOG.info("cameraPlay onPlayerInfo: 视频帧大小变化");
                    break;
                case 3:
                    LOG.info("cameraPlay onPlayerInfo: 媒体流收到音频轨道信息");
                    break;
                case 4:
                    LOG.info("cameraPlay onPlayerInfo: 媒体流收到视频轨道信息");
                    break;
                // Stats report; a null data object counts as a bitrate of zero.
                case 5:
                    // 播放码率统计等信息
                    QNRTPlayerStats statistics = (QNRTPlayerStats) data;
                    bitrate.setValue(statistics == null ? 0L : (long) statistics.videoBitrate);
                    String statistics_info = "STATE: " + "音频码率: " + (statistics == null ? 0.0f : statistics.audioBitrate / 8.0f / 1000.0f) + "KB/s   视频码率: " + (statistics != null ? statistics.videoBitrate / 8.0f / 1000.0f : 0.0f) + "KB/s   视频帧率: " + (statistics != null ? statistics.frameRate : 0) + "fps";
                    LOG.debug("cameraPlay onPlayerInfo: 播放器回调码率等信息  " + statistics_info);
                    break;
            }
        }

        @Override
        public void onPlayerStateChanged(int state) {
            // 提示信息
            switch (state) {
                // The default state clears the loading overlay and resets the bitrate to zero.
                case 0:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器默认状态");
                    binding.layoutVideo.loadingLayout.layoutLoading.setVisibility(View.GONE);
                    bitrate.setValue(0L);
                    break;
                case 1:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器已完成初始化");
                    break;
                // Connected: the loading overlay stays up until case 0 of onPlayerInfo sees the
                // first video frame.
                case 2:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器连接完成");
                    binding.layoutVideo.loadingLayout.layoutLoading.setVisibility(View.VISIBLE);

                    if (player != null) {
                        player.muteAudio(muted.getValue());
                    }

                    break;
                // Playing: the player is reconfigured with the QNPlayConfStat setting; the stats
                // reports then arrive in case 5 of onPlayerInfo.
                case 3:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器正在播放");
                    binding.layoutVideo.bitrateText.setVisibility(View.VISIBLE);
                    if (player != null) {
                        QNConfiguration conf = new QNConfiguration();
                        conf.setConfigure("QNPlayConfStat", 1000L);
                        player.configurePlayer(conf);
                    }
                    break;
                // Stopped: bitrate goes back to zero so the label does not keep a stale rate.
                case 4:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器停止");
                    bitrate.setValue(0L);
                    break;
                case 5:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器错误");
                    break;
            }
        }

        @Override
        public void onPlayerError(QNError error) {
            // 提示信息
            LOG.warn("cameraPlay  onPlayerError : " + error.mCode + "  message:" + error.mDescription);
            binding.layoutVideo.loadingLayout.layoutLoading.setVisibility(View.GONE);
            String text;
            // Codes 20001 to 20006 map to fixed messages; any other code shows its number and
            // description.
            switch (error.mCode) {
                case 20001:
                    text = "播放请求网络错误";
                    break;
                case 20002:
                    text = "播放请求鉴权错误";
                    break;
                case 20003:
                    text = "播放流地址不存在错误";
                    break;
                case 20004:
                    text = "播放请求失败";
                    break;
                case 20005:
                    text = "播放设置内部描述信息失败";
                    break;
                case 20006:
                    text = "播放连接异常断开";
                    break;
                default:
                    text = MessageFormat.format("code: {0}, message: {1}", error.mCode, error.mDescription);
                    break;
            }
            DialogUtils.showMessage(text, getSupportFragmentManager());
            // The url is empty when no segment is selected.
            String url = selectedSegment.getValue().map(v -> v.url).orElse("");
            LOG.info("player url: {}", url);
            String message = MessageFormat.format("code: {0}, message: {1}", error.mCode, error.mDescription);
            // Besides the dialog, the failure is recorded with the crash analysis service, with
            // its code and stream url as custom keys.
            ApmCrashAnalysis apmCrashAnalysis = ApmCrashAnalysis.getInstance();
            apmCrashAnalysis.setCustomKey("type", "RtcPlayerException");
            apmCrashAnalysis.setCustomKey("code", String.valueOf(error.mCode));
            apmCrashAnalysis.setCustomKey("url", url);
            apmCrashAnalysis.recordException(new RtcPlayerException(message));

        }
    };

    /**
     * Portrait and landscape control bars have separate buttons; several pairs lead to the same
     * action, but only some of the handlers bump interactionCount.
     */
    private void bindClickListeners() {
        // 视频区域暂停/播放
        binding.layoutVideo.playPauseButton.setOnClickListener(v -> onPlayButtonClick(v));
        binding.layoutLandscapeControls.buttonPlay.setOnClickListener(v -> onPlayOverlayClick(v));
        binding.layoutVideo.containerLayout.setOnClickListener(v -> onVideoAreaClick(v));
        // 横屏显示
        binding.layoutVideo.fullscreenButton.setOnClickListener(v -> onLandscapeButtonClick(v));
        binding.layoutLandscapeControls.buttonFullscreen.setOnClickListener(v -> onLandscapeClick(v));
        // 竖屏
        binding.layoutVideo.exitFullscreenButton.setOnClickListener(v -> onPortraitLockClick(v));
        // 播放速度设置
        binding.layoutVideo.speedButton.setOnClickListener(v -> onSpeedClick(v));
        binding.layoutLandscapeControls.buttonSpeed.setOnClickListener(v -> onSpeedOverlayClick(v));
        // 选择日历
        binding.layoutPlayback.textDate.setOnClickListener(v -> onCalendarClick(v));
        binding.layoutPlayback.buttonPreviousDay.setOnClickListener(v -> onPreviousDayClick(v));
        binding.layoutPlayback.buttonNextDay.setOnClickListener(v -> onNextDayClick(v));
        // 云端回放
        binding.layoutPlayback.buttonOpenCloud.setOnClickListener(v -> onCloudOpenClick(v));
        binding.layoutPlayback.buttonCloud.setOnClickListener(v -> onCloudButtonClick(v));
        //进度条
        binding.layoutVideo.progressSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // 音量
        binding.layoutLandscapeControls.buttonMute.setOnClickListener(v -> toggleMute(v));
        // 保存截图
        binding.layoutLandscapeControls.buttonScreenshot.setOnClickListener(v -> onStoragePermissionClick(v));
        // 事件类型筛选
        binding.layoutPlayback.buttonFilterAll.setOnClickListener(v -> onAllFilterClick(v));
        binding.layoutPlayback.buttonFilterMoved.setOnClickListener(v -> onMovedFilterClick(v));
        binding.layoutPlayback.buttonFilterPerson.setOnClickListener(v -> onPersonFilterClick(v));
        // 时间选择
        binding.layoutPlayback.textTime.setOnClickListener(v -> onTimePickerClick(v));
        binding.layoutPlayback.buttonFilterMoved.setVisibility(View.GONE);
        binding.layoutPlayback.buttonClose.setOnClickListener(v -> onBackClick(v));
        binding.layoutPlayback.buttonDownload.setOnClickListener(v -> onDownloadClick(v));
        // 全屏
        binding.imageTop.setOnClickListener(v -> onFullscreenClick(v));
        binding.imageBottom.setOnClickListener(v -> onFullscreenButtonClick(v));
        binding.imageTop.setDoubleClickListener(v -> onOrientationCycleClick(v));
        binding.imageBottom.setDoubleClickListener(v -> onOrientationSetClick(v));
        binding.imageTopThumb.setOnClickListener(v -> onOrientationPortraitClick(v));
        binding.imageBottomThumb.setOnClickListener(v -> onOrientationLandscapeClick(v));
    }

    /**
     * Thumbnail taps set the layout state directly: 2 for the bottom thumbnail, 1 for the top.
     */
    private void onOrientationLandscapeClick(View view) {
        orientationMode.setValue(2);
    }

    private void onOrientationPortraitClick(View view) {
        orientationMode.setValue(1);
    }

    /**
     * From portrait it turns the screen to landscape at state 2; otherwise mode % 2 + 1 swaps 1
     * and 2 (1 gives 2, 2 gives 1, 0 gives 1, 3 gives 2).
     */
    private void onOrientationSetClick(View view) {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            setSensorLandscape();
            orientationMode.setValue(2);
        } else {
            int newValue = orientationMode.getValue();
            newValue = newValue % 2 + 1;
            orientationMode.setValue(newValue);
        }
    }

    /**
     * Same swap as onOrientationSetClick, except that entering landscape starts at state 1.
     */
    private void onOrientationCycleClick(View view) {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            setSensorLandscape();
            orientationMode.setValue(1);
        } else {
            int newValue = orientationMode.getValue();
            newValue = newValue % 2 + 1;
            orientationMode.setValue(newValue);
        }
    }

    private void onFullscreenButtonClick(View view) {
        toggleFullscreen();
    }

    private void onFullscreenClick(View view) {
        toggleFullscreen();
    }

    private void onDownloadClick(View view) {
        requestDownloadUrl();
    }

    /**
     * Closes the screen with no exit animation.
     */
    private void onBackClick(View view) {
        finish();
        overridePendingTransition(0, 0);
    }

    private void onTimePickerClick(View view) {
        showTimePicker();
    }

    private void onPersonFilterClick(View view) {
        recordFilter.setValue(EventFilter.Person);
    }

    private void onMovedFilterClick(View view) {
        recordFilter.setValue(EventFilter.Moved);
    }

    private void onAllFilterClick(View view) {
        recordFilter.setValue(EventFilter.All);
    }

    /**
     * The answer comes back through onPermissionResult, which saves the current snapshot.
     */
    private void onStoragePermissionClick(View view) {
        permissionLauncher.requestPermissionUpToSdk(28, Manifest.permission.WRITE_EXTERNAL_STORAGE, MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name)));
    }

    /**
     * Without a player nothing changes, so the muted field only flips while a player exists to
     * receive it.
     */
    private void toggleMute(View view) {
        if (player == null) {
            return;
        }
        boolean nextMuted = !muted.getValue().booleanValue();
        muted.setValue(nextMuted);
        player.muteAudio(nextMuted);
    }

    private void onCloudOpenClick(View view) {
        openCloudPlayback();
    }

    private void onCloudButtonClick(View view) {
        openCloudPlayback();
    }

    /**
     * Works on a copy and refuses any day whose moment lies after now; a day picked in the
     * calendar sits at midnight, so yesterday moves to today's midnight, but a date still holding
     * the current time of day cannot move to tomorrow.
     */
    private void onNextDayClick(View view) {
        Calendar selected = Calendar.getInstance();
        selected.setTime(selectedDate.getValue().getTime());
        selected.add(Calendar.DAY_OF_YEAR, 1);
        if (selected.getTimeInMillis() > System.currentTimeMillis()) {
            return;
        }
        selectedDate.setValue(selected);
    }

    /**
     * There is no lower bound; the held Calendar is moved back in place and set again.
     */
    private void onPreviousDayClick(View view) {
        Calendar selected = selectedDate.getValue();
        selected.add(Calendar.DAY_OF_YEAR, -1);
        selectedDate.setValue(selected);
    }

    private void onCalendarClick(View view) {
        showDatePicker();
    }

    private void onSpeedOverlayClick(View view) {
        showSpeedDialog();
    }

    private void onSpeedClick(View view) {
        interactionCount.setValue(interactionCount.getValue() + 1);
        showSpeedDialog();
    }

    private void onPortraitLockClick(View view) {
        interactionCount.setValue(interactionCount.getValue() + 1);
        setPortrait();
    }

    private void onLandscapeClick(View view) {
        setSensorLandscape();
    }

    private void onLandscapeButtonClick(View view) {
        interactionCount.setValue(interactionCount.getValue() + 1);
        setSensorLandscape();
    }

    private void onVideoAreaClick(View view) {
        togglePlayPause();
    }

    private void onPlayOverlayClick(View view) {
        togglePlayPause();
    }

    private void onPlayButtonClick(View view) {
        togglePlayPause();
    }

    /**
     * Wires each StateHolder to its view updates and actions; the timed streams use debounce, so a
     * value acts only after its stream has been quiet for the given time.
     */
    private void bindObservables() {
        // distinctUntilChanged skips repeated states; transitionToState with a duration of 0 jumps
        // to the layout state without animating.
        orientationMode.observe().distinctUntilChanged().map(this::toLandscapeId).to(this.bindUntilDestroy()).subscribe(this::applyStitchLayout);
        // A missing package-cache entry falls back to an empty JSON object before isBuiltinHidden
        // decides whether the close button shows.
        JsonNode statusNode = DeviceCache.packageCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        boolean show = !DeviceStatus.isBuiltinHidden(statusNode);
        binding.layoutPlayback.buttonClose.setVisibility(show ? View.VISIBLE : View.GONE);

        // The inactivity limit comes from remote config in seconds; every user interaction
        // restarts the debounce, so onInactivityTimeout runs only after that many quiet seconds.
        long timeout = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        activityCount.observe().debounce(timeout, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::onInactivityTimeout);

        // Three seconds after the last counted tap the controls hide, and onInteractionTimeout
        // resets the count to 0.
        interactionCount.observe().debounce(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::onInteractionTimeout);

        // Icons are chosen by exact float match; any speed other than 2, 4 and 0.5 shows the 1x
        // icon.
        playbackSpeed.observe().map(speed -> {
            if (speed == 2f) {
                return R.drawable.playback_icon_scale_2;
            } else if (speed == 4f) {
                return R.drawable.playback_icon_scale_4;
            } else if (speed == 0.5f) {
                return R.drawable.playback_icon_scale_1_half;
            } else {
                return R.drawable.playback_icon_scale_1;
            }
        }).observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::setSpeedIcon);

        // The speed label uses one decimal place in the default locale.
        playbackSpeed.observe().map(speed -> String.format(Locale.getDefault(), "%.1f", speed)).observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::setSpeedText);

        muted.observe().observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::updateMuteButton);

        paused.observe().observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::updateSelectedState);

        // Example: a bitrate of 819200 becomes 819200 / 8 / 1024 = 100.0KB/s.
        bitrate.observe().map(v -> v / 8f / 1024f).map(v -> String.format(Locale.getDefault(), "%.1fKB/s", v)).observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::showBitrate);

        // The empty-state views show while no segment is selected.
        selectedSegment.observe().map(Optional::isPresent).observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::updateLoadingVisibility);

        sdCardState.observe().filter(Optional::isPresent).map(Optional::get).observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::updateSdCardVisibility);

        // A card error wins over size; otherwise a size of 0 or less means no card, and a working
        // card means the day simply has no recordings.
        sdCardState.observe().filter(Optional::isPresent).map(Optional::get).map(v -> {
            int totalSize = v.first;
            boolean error = v.second;
            if (error) {
                return "TF卡已损坏";
            }
            return totalSize <= 0 ? "设备未插入TF卡\n请先插入TF卡或检查TF卡是否正常" : "当前日期没有本地录像，无法回放";
        }).observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::setLoadingText);

        recordFilter.observe().to(this.bindUntilDestroy()).subscribe(this::updateFilterButtons);

        selectedDate.observe().observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::showSelectedDate);

        // skip(1) drops the first value delivered, so only later filter choices redraw the ruler
        // and re-flag a seek.
        recordFilter.observe().skip(1).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::onRecordFilterChanged);

        // Only a present segment that differs from the last one starts a new player through
        // onSegmentSelected.
        selectedSegment.observe().distinctUntilChanged().filter(Optional::isPresent).map(Optional::get).observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::onSegmentSelected);

        // Seconds of the day shown as hh:mm:ss; e.g. 3723 gives 01:02:03.
        seekState.observe().map(v -> v.second).map(v -> String.format(Locale.getDefault(), "%02d:%02d:%02d", v / (60 * 60), (v / 60) % 60, v % 60)).observeOn(AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(this::setTimeText);

        // Seeks run one second after the last change and only for values flagged true; skip(1)
        // drops the first debounced value. Values set with false, such as the jump seekTo makes
        // itself, only move the text, so a seek cannot start another.
        seekState.observe().debounce(1, TimeUnit.SECONDS).skip(1).filter(v -> v.first == true).map(v -> v.second).compose((ObservableTransformer<Integer, Integer>) RxTransformers.ioToMain()).to(this.bindUntilDestroy()).subscribe(this::seekTo);
    }

    /**
     * Any value other than 1 to 3, including 0, maps to the portrait state.
     */
    private Integer toLandscapeId(int landscape) {
        switch (landscape) {
            case 1:
                return R.id.land_1;
            case 2:
                return R.id.land_2;
            case 3:
                return R.id.land_3;
            default:
                return R.id.portrait;
        }
    }

    private void applyStitchLayout(Integer stateId) {
        binding.motionLayout.transitionToState(stateId, 0);
    }

    private void setSpeedIcon(Integer iconRes) {
        binding.layoutLandscapeControls.buttonSpeed.setIcon(ContextCompat.getDrawable(this, iconRes));
    }

    /**
     * Without a segment it only shows a toast; the pause is sent to the device as a stream
     * command, not to the local player.
     */
    private void togglePlayPause() {
        if (selectedSegment.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        interactionCount.setValue(interactionCount.getValue() + 1);
        boolean nextPaused = !paused.getValue().booleanValue();
        paused.setValue(nextPaused);

        setStreamPaused(nextPaused);
    }

    /**
     * second is in seconds of the day, the unit of the record ranges; the ranges come from
     * currentRecords, so the active filter decides where playback may land.
     */
    private void seekTo(int second) {
        LOG.debug("playback play seek to :" + second);
        if (selectedSegment.getValue().isEmpty()) {
            return;
        }
        List<TimeSegment> selectable = currentRecords();
        List<TimeRulerView.TimeRange> timeSegmentList = selectable.stream().map(v -> v.range).collect(Collectors.toList());
        List<TimeRulerView.TimeRange> filtered = timeSegmentList.stream().filter(v -> v.start <= second && v.end >= second).collect(Collectors.toList());
        // 判断是否播放的时间点在回放时间内  如果在直接播放
        // 如果不在  寻找最近的时间点
        if (!filtered.isEmpty()) {
            seekPlayer(second);
            return;
        }
        // Outside every range playback jumps to the nearest later start; e.g. with ranges
        // 3600–4200 and 7200–7800 a request for 5000 lands on 7200, while a request after the last
        // range is dropped.
        Optional<Integer> opt = timeSegmentList.stream().filter(v -> v.start > second).min(Comparator.comparingInt(a -> a.start)).map(a -> a.start);
        if (opt.isEmpty()) {
            return;
        }
        Integer in = opt.orElse(second);
        // The false flag keeps this correction from triggering another debounced seek.
        seekState.setValue(Pair.create(false, in));
        binding.layoutPlayback.timeRuler.setCurrentTime(in);
        seekPlayer(in);
    }

    /**
     * The picker index selects the speed string; the local speed is set even with no stream, but
     * the device is told only when the segment has a streamId.
     */
    private void applySpeed(BottomSheetDialog dialog, String[] scaleValues, SimplePickerDialogBinding binding, View view) {
        dialog.dismiss();
        String scale = scaleValues[binding.numberPicker.getValue()];
        float scaleFloat = Float.parseFloat(scale);
        playbackSpeed.setValue(scaleFloat);
        String streamId = selectedSegment.getValue().map(v -> v.streamId).orElse("");
        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        PlaybackApi.setPlaybackScale(device.name, streamId, scaleFloat).to(bindUntilDestroy()).subscribe(v -> {
        }, this::onSpeedError);
    }

    private void onSpeedError(Throwable throwable) {
        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Only ruler moves made by the user become a flagged seek; moves caused by setCurrentTime are
     * ignored.
     */
    private void onTimeChanged(boolean fromUser, int second) {
        if (!fromUser) {
            return;
        }
        seekState.setValue(Pair.create(Boolean.TRUE, second));
    }

    /**
     * The three pickers open at the current ruler second; e.g. 3723 opens at 01, 02 and 03.
     */
    private void showTimePicker() {
        TimerPickerBinding pickerBinding = TimerPickerBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(pickerBinding.getRoot());
        dialog.show();
        Integer second = seekState.getValue().second;
        setupPicker(pickerBinding.hourPicker, 23, second / 3600, value -> String.format(Locale.getDefault(), "%02d", value));
        setupPicker(pickerBinding.minutePicker, 59, (second / 60) % 60, value -> String.format(Locale.getDefault(), "%02d", value));
        setupPicker(pickerBinding.secondPicker, 59, second % 60, value -> String.format(Locale.getDefault(), "%02d", value));
        pickerBinding.closeButton.setOnClickListener(v -> dialog.dismiss());
        pickerBinding.okButton.setOnClickListener(v -> onTimePicked(dialog, pickerBinding, v));
    }

    /**
     * Hours, minutes and seconds add back up to seconds of the day (1, 2, 3 gives 3723); the ruler
     * moves at once and the flagged value seeks after the debounce.
     */
    private void onTimePicked(BottomSheetDialog dialog, TimerPickerBinding pickerBinding, View view) {
        dialog.dismiss();
        int value = pickerBinding.secondPicker.getValue() + pickerBinding.minutePicker.getValue() * 60 + pickerBinding.hourPicker.getValue() * 3600;
        binding.layoutPlayback.timeRuler.setCurrentTime(value);
        seekState.setValue(Pair.create(Boolean.TRUE, value));
    }

    /**
     * Today is the latest selectable date, and the days in recordDays get a marker in the primary
     * color.
     */
    private void showDatePicker() {
        DatePickerBinding pickerBinding = DatePickerBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(pickerBinding.getRoot());
        dialog.show();
        Calendar calendar = selectedDate.getValue();
        CalendarDay day = CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        MaterialCalendarView calendarView = pickerBinding.materialCalendarView;
        calendarView.setSelectedDate(day);
        calendarView.state().edit().setMaximumDate(CalendarDefaults.today()).commit();
        List<CalendarDay> dayList = recordDays.stream().map(v -> {
            Calendar instance = Calendar.getInstance(Locale.getDefault());
            // recordDays holds seconds while Calendar takes milliseconds.
            instance.setTimeInMillis(v * 1000);
            return CalendarDay.from(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DATE));
        }).collect(Collectors.toList());
        calendarView.addDecorator(new CalendarDecorator(dayList, ContextCompat.getColor(this, R.color.theme_color_primary), 5));
        calendarView.invalidateDecorators();
        calendarView.setOnDateChangedListener((view, date, selected) -> onDateSelected(dialog, view, date, selected));

        pickerBinding.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * The new GregorianCalendar sits at midnight of the picked day; setting it reloads records
     * through the selectedDate subscription.
     */
    private void onDateSelected(BottomSheetDialog dialog, MaterialCalendarView view, CalendarDay date, boolean selected) {
        dialog.dismiss();
        GregorianCalendar gregorianCalendar = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay());
        selectedDate.setValue(gregorianCalendar);
    }

    /**
     * The current speed is matched as text against the choices; String.valueOf(2.0f) is "2.0",
     * which picks index 2, and no match leaves index 0.
     */
    private void showSpeedDialog() {
        if (selectedSegment.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }

        SimplePickerDialogBinding pickerBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(pickerBinding.getRoot());
        dialog.show();

        String[] scaleValues = new String[]{"0.5", "1.0", "2.0", "4.0"};
        int currentIndex = 0;
        for (int i = 0; i < scaleValues.length; i++) {
            if (String.valueOf(playbackSpeed.getValue()).equals(scaleValues[i])) {
                currentIndex = i;
                break;
            }
        }
        pickerBinding.numberPicker.setMaxValue(scaleValues.length - 1);
        pickerBinding.numberPicker.setValue(currentIndex);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values can only be scrolled.
        pickerBinding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerBinding.numberPicker.setFormatter(v -> scaleValues[v]);
        PickerStyler.apply(pickerBinding.numberPicker);
        pickerBinding.closeButton.setOnClickListener(v -> dialog.dismiss());
        pickerBinding.okButton.setOnClickListener(v -> applySpeed(dialog, scaleValues, pickerBinding, v));
    }

    /**
     * A null formatter leaves the picker's default number display.
     */
    private void setupPicker(NumberPicker picker, int maxValue, int value, NumberPicker.Formatter formatter) {
        picker.setMaxValue(maxValue);
        picker.setValue(value);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(picker);
        if (formatter != null) {
            picker.setFormatter(formatter);
        }
    }

    private void refreshCloudHint() {
        binding.layoutPlayback.textCloudTip.setText(getCloudTipText());
    }

    /**
     * Three outcomes in order: without the flag that hasFlag4 checks, a no-permission text;
     * without a cached package status equal to 3, a not-subscribed text; otherwise the count from
     * the cloud_count extra, 0 when absent.
     */
    private String getCloudTipText() {
        BitFlags flags = new BitFlags(device.type);
        if (!flags.hasFlag4()) {
            return "暂无权使用回放功能";
        }
        JsonNode packageStatus = DeviceCache.packageCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (packageStatus == null || packageStatus.isEmpty() || DeviceStatus.getPackageStatus(packageStatus) != 3) {
            return "暂未开通服务";
        } else {
            int count = getIntent().getIntExtra("cloud_count", 0);
            return MessageFormat.format("当前日期{0}段云端录像", count);
        }
    }

    /**
     * Each call runs the first step whose data is still missing, and the earlier steps call back
     * here when done, so the chain resumes where it stopped. A hasAov device that is offline
     * without SIP is polled first, and a faulty or missing SD card ends the chain with nothing
     * loaded.
     */
    private void loadPlayback() {
        JsonNode statusNode = DeviceCache.statusCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        boolean offline = DeviceStatus.isOfflineWithoutSip(device, statusNode);
        if (device.hasAov && offline) {
            startPolling();
        } else if (sdCardState.getValue().isEmpty()) {
            loadSdCardState();
        } else if (sdCardState.getValue().map(v -> v.second || v.first <= 0).orElse(false)) {
            // TF卡异常或未插入时不加载录像
        } else if (TextUtils.isEmpty(cacheKey)) {
            loadCloudDays();
        } else if (loadedSegment.getValue().isEmpty()) {
            loadPlaybackRecords();
        } else {
            // A session from the previous load is still open: the player goes first, then the
            // device is told to stop recording for that key and span. Whether that succeeds or
            // fails, doFinally deletes the old stream and reloads; on success clearLoadedSegment
            // has already emptied loadedSegment by then.
            releasePlayer();
            Pair<String, TimeSegment> pair = loadedSegment.getValue().get();
            String title = pair.second.streamId;
            GbAgentApi.stopRecording(device.name, pair.first, pair.second.start, pair.second.end).doFinally(() -> onPreviousSessionStopped(title)).to(bindUntilDestroy()).subscribe(this::clearLoadedSegment, throwable -> LOG.error(throwable.getLocalizedMessage()));
        }
    }

    private void onPreviousSessionStopped(String streamId) {
        stopStream(streamId);
        loadPlaybackRecords();
    }

    private void clearLoadedSegment(JsonNode jsonNode) {
        loadedSegment.setValue(Optional.empty());
    }

    private void onLoadSubscribed(Disposable disposable) {
        showLoadingAsync();
    }

    private void onLoadError(Throwable throwable) {
        dismissLoadingAsync();
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Nothing is saved until captureSnapshot has stored a frame.
     */
    private void onPermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        Bitmap bitmap = snapshot;
        if (bitmap == null) {
            return;
        }
        saveBitmap(bitmap);
    }

    /**
     * From Android Q the file goes through MediaStore's RELATIVE_PATH into a per-device folder
     * under Pictures; earlier versions need the folder created and the absolute path in the DATA
     * column. The JPEG is written at quality 100 to the inserted uri, and a null uri or stream
     * saves nothing. The name is the current epoch second, so two saves within one second get the
     * same display name.
     */
    private void saveBitmap(Bitmap bitmap) {
        String fileName = (System.currentTimeMillis() / 1000) + ".jpg";
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        String path;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.deviceId;
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            path = relativePath + "/" + fileName;
        } else {
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + device.deviceId);
            FileUtils.createOrExistsDir(directory);
            File file = new File(directory, fileName);
            path = file.getAbsolutePath();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }

        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try {
                OutputStream outputStream = resolver.openOutputStream(uri);
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    if (SettingsStore.isSoundEnabled()) {
                        SoundPlayer soundPlayer = new SoundPlayer(this);
                        soundPlayer.play();
                    }
                    Toast.makeText(this, "文件已保存在:" + path, Toast.LENGTH_LONG).show();
                    LOG.debug(path);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on each frame update of the texture view. The player's frame holds two images one above
     * the other: scaled to imageTop's width and device.mode times its height, rows 0 to height go
     * to the top views and rows height to 2×height, resized to imageBottom, go to the bottom
     * views, so the crop needs a mode of at least 2. Example: a 400×300 imageTop with mode 2
     * scales the frame to 400×600 and cuts 0–300 and 300–600.
     */
    private void captureSnapshot() {
        try {
            if (selectedSegment.getValue().isEmpty() || player == null || !textureView.isAvailable()) {
                return;
            }

            int width = binding.imageTop.getWidth();
            int height = binding.imageTop.getHeight();
            // A view of zero size makes createBitmap throw, which the catch below logs.
            if (snapshot == null) {
                snapshot = Bitmap.createBitmap(width, height * device.mode, Bitmap.Config.ARGB_8888);
            }

            this.player.takeSnapshot((bitmap, error) -> {
                if (error != null) {
                    LOG.error("截图失败: code:{} msg:{}", error.mCode, error.mDescription);
                    return;
                }

                // The raw, unscaled frame is what saveBitmap later writes.
                this.snapshot = bitmap;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height * device.mode, true);
                Bitmap part1Bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, width, height);
                Bitmap part2Bitmap = Bitmap.createBitmap(scaledBitmap, 0, height, width, height);
                Bitmap scaledPart2Bitmap = Bitmap.createScaledBitmap(part2Bitmap, binding.imageBottom.getWidth(), binding.imageBottom.getHeight(), true);

                // The snapshot callback may arrive off the UI thread, so the views are set through
                // runOnUiThread.
                runOnUiThread(() -> {
                    binding.imageTop.setImageBitmap(part1Bitmap);
                    binding.imageBottom.setImageBitmap(scaledPart2Bitmap);
                    binding.imageTopThumb.setImageBitmap(part1Bitmap);
                    binding.imageBottomThumb.setImageBitmap(scaledPart2Bitmap);
                });
            });
        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * The uri in data.data is opened with ACTION_VIEW in whatever app handles it; if none
     * resolves, a toast says so and nothing starts.
     */
    private void requestDownloadUrl() {
        DeviceApi.getServiceUri(this.device.name, this.device.model).doOnSubscribe(this::onDownloadSubscribed).doFinally(this::dismissLoadingAsync).to(this.bindUntilDestroy()).subscribe(data -> {
            String url = data.path("data").asText();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(intent);
        }, this::onDownloadError);
    }

    private void onDownloadError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onDownloadSubscribed(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Used as the dialog callback after an inactivity stop, so closing the message leaves the
     * screen, or first returns to portrait when in landscape.
     */
    private void onDialogBack(DialogInterface dialog, int which) {
        onBackPressed();
    }

    /**
     * An open session is released before the new player starts, so only one remote stream is kept.
     * Speed and pause go back to 1.0 and playing, and the seek bar spans the segment's length in
     * seconds; e.g. start 1000 and end 8200 give a max of 7200.
     */
    private void onSegmentSelected(TimeSegment segment) {
        Optional<Pair<String, TimeSegment>> pairOpt = loadedSegment.getValue();
        if (pairOpt.isPresent()) {
            releasePlayer();
            releaseLoadedSegment();
        }
        playbackSpeed.setValue(1.0f);
        startPlayer(segment.url);
        loadedSegment.setValue(Optional.of(Pair.create(cacheKey, segment)));
        int duration = (int) (segment.end - segment.start);
        binding.layoutVideo.progressSeekBar.setMax(duration);
        binding.layoutVideo.startTimeText.setText(formatTime(segment.start));
        binding.layoutVideo.endTimeText.setText(formatTime(segment.end));
        binding.layoutVideo.progressSeekBar.setProgress(0);
        Boolean pa = false;
        paused.setValue(pa);
    }

    /**
     * Stops the device recording for the stored key and span, then deletes the stream whether that
     * worked or not; errors are logged and swallowed. It is bound to Completable.never() rather
     * than bindUntilDestroy, and onDestroy calls it.
     */
    private void releaseLoadedSegment() {
        if (loadedSegment.getValue().isEmpty()) {
            return;
        }

        Pair<String, TimeSegment> pair = loadedSegment.getValue().get();
        GbAgentApi.stopRecording(device.name, pair.first, pair.second.start, pair.second.end).doOnError((err) -> LOG.error(err.getLocalizedMessage())).doFinally(() -> stopStream(pair.second.streamId)).onErrorComplete().to(this.bindUntil(Completable.never())).subscribe();
    }

    /**
     * A null player is what toggleMute, captureSnapshot and the listener check to know no player
     * exists.
     */
    private void releasePlayer() {
        if (this.player != null) {
            this.player.stopPlay();
            this.player.releasePlayer();
            this.player = null;
        }
    }

    /**
     * Any earlier player is released first; the new one uses software decoding, error-level
     * logging, the shared listener and the texture view, and opens the url with HTTP POST.
     */
    private void startPlayer(String playbackUrl) {
        if (player != null) {
            player.stopPlay();
            player.releasePlayer();
            player = null;
        }
        player = QNRTPlayerFactory.createQNRTPlayer(this);
        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.ERROR);
        setting.setDecodeMode(QNDecodeMode.SOFTWARE);
        player.initPlayer(setting);
        player.setEventListener(playerListener);
        player.setTextureRenderWindow(textureView);
        QNRTPlayerUrl playerUrl = new QNRTPlayerUrl();
        playerUrl.setHttpPost(true);
        playerUrl.setURL(playbackUrl);
        player.playUrl(playerUrl);
    }

    /**
     * Visible controls mean the next state is fullscreen.
     */
    private void toggleFullscreen() {
        setFullscreenMode(binding.layoutVideo.controlsLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Only a landscape request toggles the controls and system bars; in portrait the controls are
     * hidden whatever the argument.
     */
    private void setFullscreenMode(boolean fullscreen) {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            binding.layoutVideo.controlsLayout.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            setSystemUiFullscreen(fullscreen);
        } else {
            binding.layoutVideo.controlsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The layout flags and transparent status bar are set in both cases, so content stays laid out
     * behind the status bar.
     */
    private void setSystemUiFullscreen(boolean fullscreen) {
        if (fullscreen) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * A fixed landscape request is kept as it is; anything else becomes sensor landscape.
     */
    private void setSensorLandscape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void setPortrait() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setLocalTitle() {
        setTitle("本地回放");
    }

    /**
     * Moved and Person also match MovedAndPerson records, and any other filter gives an empty
     * list; for All the records list itself is returned.
     */
    private List<TimeSegment> currentRecords() {
        List<TimeSegment> result;
        List<TimeSegment> sourceRecords = records;
        EventFilter filter = recordFilter.getValue();
        if (filter == EventFilter.All) {
            result = sourceRecords;
        } else if (filter == EventFilter.Moved) {
            result = filterMovedRecords();
        } else if (filter == EventFilter.Person) {
            result = filterPersonRecords();
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    private List<TimeSegment> filterMovedRecords() {
        return records.stream().filter(v -> v.type == EventFilter.Moved || v.type == EventFilter.MovedAndPerson).collect(Collectors.toList());
    }

    private List<TimeSegment> filterPersonRecords() {
        return records.stream().filter(v -> v.type == EventFilter.Person || v.type == EventFilter.MovedAndPerson).collect(Collectors.toList());
    }

    /**
     * Queries the device's channels and stores their ids. If any channel reports offline it shows
     * a message and stops; otherwise the step chain continues.
     */
    private void loadCloudDays() {
        DeviceApi.queryChannel(this.device.name).doOnSubscribe(this::onLoadSubscribed).to(this.bindUntilDestroy()).subscribe(data -> {
            this.dismissLoadingAsync();
            JsonNode channels = data.path("data").path("items");
            ArrayList<String> cacheChannel = new ArrayList<>();
            boolean offline = false;
            // A single offline channel marks the device offline, but every channel id is still
            // stored.
            for (int i = 0; i < channels.size(); i++) {
                JsonNode item = channels.path(i);
                String name = item.path("channelId").asText();
                if (TextUtils.equals("offline", item.path("state").asText())) {
                    offline = true;
                }
                cacheChannel.add(name);
            }
            DeviceCache.ChannelPrefs.saveChannels(device.name, device.model.getCode(), cacheChannel);
            // cacheKey is read again after saving, so the next loadPlayback pass sees the new key.
            cacheKey = DeviceCache.ChannelPrefs.getCacheKey(device.name);
            if (offline) {
                DialogUtils.showMessage("设备离线", getSupportFragmentManager());
            } else {
                loadPlayback();
            }
        }, this::onLoadError);
    }

    /**
     * Results land in sdCardState and in the config cache that loadPlaybackRecords reads for the
     * record-format flag.
     */
    private void loadSdCardState() {
        DeviceApi.queryDeviceStatus(this.device.name).doOnSubscribe(this::onSdCardLoading).to(this.bindUntilDestroy()).subscribe(this::onSdCardLoaded, this::onSdCardError);
    }

    private void onSdCardLoading(Disposable disposable) {
        showLoadingAsync();
    }

    private void onSdCardLoaded(JsonNode data) {
        dismissLoadingAsync();
        JsonNode configData = data.path("data");
        DeviceCache.configCache.put(this.device.name, configData);
        // A missing field reads as 0, so a reply without sd_total_size counts as no card.
        int size = configData.path("sd_total_size").asInt();
        boolean error = configData.path("is_sd_error_catch").asInt() != 0;
        sdCardState.setValue(Optional.of(Pair.create(size, error)));
        loadPlayback();
    }

    private void onSdCardError(Throwable throwable) {
        dismissLoadingAsync();
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * local_record_v2 equal to 1 in the cached config selects the single-day query; anything else,
     * including no cached config, uses the six-hour windows.
     */
    private void loadPlaybackRecords() {
        JsonNode configData = DeviceCache.configCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        boolean newRecord = configData.path("local_record_v2").asInt(0) == 1;
        if (newRecord) {
            loadLocalRecordsForDay();
        } else {
            loadLocalRecordsInRanges();
        }
    }

    /**
     * Cuts the day into windows of 21600 seconds from local midnight, skips windows starting after
     * now and caps the last at 86399. E.g. at 10:00 today only offsets 0–21600 and 21600–43200 are
     * queried; a past day gets all four, the last being 64800–86399.
     */
    private void loadLocalRecordsInRanges() {
        String key = cacheKey;
        Calendar selected = selectedDate.getValue();
        GregorianCalendar calendar = new GregorianCalendar(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        long start = calendar.getTimeInMillis() / 1000;
        // 按6小时分段查询，跳过当前时间之后的时段
        List<Pair<Long, Long>> ranges = new ArrayList<>();
        ranges.add(Pair.create(start, start + 21600L));
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        for (int i = 1; i < 4; i++) {
            long rangeStart = i * 21600 + start;
            if (rangeStart > now) {
                break;
            }
            long rangeEnd = rangeStart + 21600L;
            if (rangeEnd >= start + 86400L) {
                rangeEnd = start + 86399L;
            }
            ranges.add(Pair.create(rangeStart, rangeEnd));
        }
        // A windowed query still running is cancelled, so its results cannot overwrite this day's.
        if (playDisposable != null) {
            playDisposable.dispose();
            playDisposable = null;
        }
        JsonNode configData = DeviceCache.configCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        boolean newRecord = configData.path("local_record_v2").asInt(0) == 1;
        List<TimeSegment> allRecords = new ArrayList<>();
        // Queries the day's windows one after another; concatMap keeps them in order.
        // onErrorComplete turns a failed window into an empty one, so the rest still load.
        // doOnTerminate runs once, after all windows, and hands over whatever was collected.
        // A disposed query only dismisses the loading view.
        playDisposable = Observable.fromIterable(ranges)
                .doOnSubscribe(this::onCloudLoadStart)
                .concatMapMaybe(range -> PlaybackApi.queryLocalRecordHistoriesByVersion(device.name, key, range.first, range.second, newRecord).onErrorComplete())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> onCloudRecordsFinished(allRecords, start, start + 86400L))
                .doOnDispose(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(response -> allRecords.addAll(parseRecords(response.path("data").path("items"))), this::onCloudRecordsError);
    }

    /**
     * One query covers local midnight to 86399 seconds later, and its reply also updates
     * recordDays. doFinally hands the collected records on after success or error, so a failed
     * query still ends with whatever was parsed, possibly nothing.
     */
    private void loadLocalRecordsForDay() {
        String key = cacheKey;
        Calendar selected = selectedDate.getValue();
        GregorianCalendar calendar = new GregorianCalendar(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        long start = calendar.getTimeInMillis() / 1000;
        long end = start + 86399L;

        List<TimeSegment> allRecords = new ArrayList<>();
        PlaybackApi.queryLocalRecordHistoriesV2(this.device.name, key, start, end).doOnSubscribe(this::onCloudLoadStart).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> onCloudRecordsFinished(allRecords, start, end)).to(this.bindUntilDestroy()).subscribe(response -> onCloudRecords(allRecords, response), this::onCloudRecordsError);
    }

    private void onCloudLoadStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Shows the date with an abbreviated month and starts a load for it.
     */
    private void showSelectedDate(Calendar calendar) {
        binding.layoutPlayback.textDate.setText(DateUtils.formatDateTime(this, calendar.getTimeInMillis(), DateUtils.FORMAT_ABBREV_MONTH));
        loadPlayback();
    }

    /**
     * Epoch seconds times 1000 give the Date; the result is local wall-clock time.
     */
    private static String formatTime(long seconds) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Converts an epoch span to seconds of the local day from the start's hour, minute and second,
     * then adds the length. E.g. a start at 08:30:15 is 30615, and a 600-second span ends at
     * 31215; a span crossing midnight ends above 86400.
     */
    private TimeRulerView.TimeRange toRulerSegment(long start, long end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(start * 1000));
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE) * 60;
        int hour = calendar.get(Calendar.HOUR_OF_DAY) * 3600;
        int startSecond = hour + minute + second;
        int endSecond = (int) (startSecond + (end - start));
        TimeRulerView.TimeRange midSegment = new TimeRulerView.TimeRange();
        midSegment.start = startSecond;
        midSegment.end = endSecond;
        return midSegment;
    }

    private void onCloudRecordsError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Missing start or end read as 0; record segments carry no streamId or url, since playback
     * uses the single segment built in onStreamLoaded.
     */
    private List<TimeSegment> parseRecords(JsonNode items) {
        ArrayList<TimeSegment> recordSegments = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            long start = item.path("start").asLong();
            long end = item.path("end").asLong();
            EventFilter filter = EventFilter.fromLabel(item.path("type").asText());
            LOG.debug("localPlayback  list   start:{}  end:{}", formatTime(start), formatTime(end));
            TimeSegment timeSegmentList = new TimeSegment("", "", start, end, filter, toRulerSegment(start, end));
            recordSegments.add(timeSegmentList);
        }
        return recordSegments;
    }

    /**
     * A day is kept if the device is online or the day lies after device.timestamp; recordDays is
     * replaced only when at least one day passes, so an empty answer keeps the old markers.
     */
    private void onCloudRecords(List<TimeSegment> allRecords, JsonNode response) {
        JsonNode data = response.path("data");
        JsonNode items = data.path("items");
        allRecords.addAll(this.parseRecords(items));
        ArrayList<Long> recordDays = new ArrayList<>();
        JsonNode daysNode = data.path("days");

        for (int i = 0; i < daysNode.size(); ++i) {
            long dayTs = daysNode.path(i).asLong();
            if (this.device.online || this.device.timestamp < dayTs) {
                recordDays.add(dayTs);
            }
        }

        if (!recordDays.isEmpty()) {
            this.recordDays.clear();
            this.recordDays.addAll(recordDays);
        }

    }

    private void onCloudRecordsFinished(List<TimeSegment> allRecords, long start, long end) {
        this.dismissLoadingAsync();
        this.onRecordsLoaded(allRecords, start, end);
    }

    /**
     * With no records, the selection, player and loaded session are cleared. Otherwise one stream
     * is requested from the earliest record start to the latest end across all records, regardless
     * of filter; e.g. records at offsets 3600–4200 and 7200–7800 request 3600 to 7800.
     */
    private void onRecordsLoaded(List<TimeSegment> list, long start, long end) {
        this.records = list;
        binding.layoutPlayback.timeRuler.setVisibility(!list.isEmpty() ? View.VISIBLE : View.GONE);
        VideoPlaybackBinding playbackBinding = binding.layoutPlayback;
        playbackBinding.textTime.setVisibility(playbackBinding.timeRuler.getVisibility());
        refreshTimeParts();
        if (this.records.isEmpty()) {
            selectedSegment.setValue(Optional.empty());
            releasePlayer();
            loadedSegment.setValue(Optional.empty());
            return;
        }
        loadWebrtcStream(this.records.stream().map(v -> v.start).min((a, b) -> (int) (a - b)).orElse(start),
                this.records.stream().map(v -> v.end).max((a, b) -> (int) (a - b)).orElse(end));
    }

    private void onStreamSubscribed(Disposable disposable) {
        this.showLoadingAsync();
    }

    /**
     * The stream segment covers the whole requested span under the streamId and webrtc url from
     * the reply. With the All filter the ruler rests at its start with no seek; other filters flag
     * the start for a seek, so seekTo moves on to the first matching record. E.g. with Person and
     * the first person record at 7200 in a span starting at 3600, playback is sought 3600 seconds
     * in.
     */
    private void onStreamLoaded(long start, long end, JsonNode response) {
        JsonNode data = response.path("data");
        JsonNode playUrls = data.path("playUrls");
        String streamId = data.path("streamId").asText();
        String url = playUrls.path("webrtc").asText();
        TimeSegment currentSegment = new TimeSegment(streamId, url, start, end, EventFilter.All, this.toRulerSegment(start, end));
        selectedSegment.setValue(Optional.of(currentSegment));
        binding.layoutPlayback.timeRuler.setCurrentTime(currentSegment.range.start);
        if (recordFilter.getValue() == EventFilter.All) {
            seekState.setValue(Pair.create(Boolean.FALSE, currentSegment.range.start));
        } else {
            seekState.setValue(Pair.create(Boolean.TRUE, currentSegment.range.start));
        }

    }

    private void onStreamError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onStreamSetError(Throwable throwable) {
        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    private void onSeekError(Throwable throwable) {
        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * The device takes an offset from the stream's start, not a time of day: second minus the
     * start's seconds of the day. An offset below 1, including a seek to the start itself, sends
     * nothing.
     */
    private void seekPlayer(int second) {
        // Callers check that a segment is selected, since get() throws on an empty Optional.
        TimeSegment segment = selectedSegment.getValue().get();
        TimeRulerView.TimeRange rulerSegment = toRulerSegment(segment.start, segment.end);
        int second1 = second - rulerSegment.start;
        if (second1 < 1) {
            LOG.debug("playback play seek 0");
            return;
        }
        String streamId = selectedSegment.getValue().map(v -> v.streamId).orElse("");
        if (TextUtils.isEmpty(streamId)) {
            return;
        }

        PlaybackApi.playbackControl(device.name, streamId, "play", String.valueOf(second1), -1f).to(bindUntilDestroy()).subscribe(v -> {
        }, this::onSeekError);
    }

    /**
     * The device is told to pause or resume the stream; the paused field is set by callers, so
     * onStart and onStop change only the stream.
     */
    private void setStreamPaused(boolean value) {
        if (selectedSegment.getValue().isEmpty()) {
            return;
        }
        String streamId = selectedSegment.getValue().map(v -> v.streamId).orElse("");
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        PlaybackApi.setPlayPaused(device.name, streamId, value).to(bindUntilDestroy()).subscribe(v -> {
        }, this::onStreamSetError);
    }

    private void setSpeedText(String text) {
        binding.layoutVideo.speedButton.setText(text);
    }

    private void showBitrate(String text) {
        binding.layoutVideo.bitrateText.setText(text);
    }

    /**
     * The mute button is selected while sound is on.
     */
    private void updateMuteButton(Boolean muted) {
        binding.layoutLandscapeControls.buttonMute.setSelected(!muted);
    }

    /**
     * Play buttons are selected while playing, and the pause icon shows while paused.
     */
    private void updateSelectedState(Boolean paused) {
        binding.layoutVideo.playPauseButton.setSelected(!paused);
        binding.layoutLandscapeControls.buttonPlay.setSelected(!paused);
        binding.layoutVideo.pauseIcon.setVisibility(paused ? View.VISIBLE : View.GONE);
    }

    private void updateLoadingVisibility(Boolean hasSelected) {
        boolean shouldHide = hasSelected;
        binding.layoutVideo.emptyLayout.getRoot().setVisibility(shouldHide ? View.GONE : View.VISIBLE);
        binding.layoutPlayback.layoutNoRecord.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
    }

    /**
     * An error hides the no-card view even when the size is 0; a working card hides both.
     */
    private void updateSdCardVisibility(Pair<Integer, Boolean> sdCard) {
        if (sdCard.second) {
            binding.layoutPlayback.layoutSdError.setVisibility(View.VISIBLE);
            binding.layoutPlayback.layoutNoSd.setVisibility(View.GONE);
            return;
        }
        if (sdCard.first <= 0) {
            binding.layoutPlayback.layoutSdError.setVisibility(View.GONE);
            binding.layoutPlayback.layoutNoSd.setVisibility(View.VISIBLE);
            return;
        }
        binding.layoutPlayback.layoutSdError.setVisibility(View.GONE);
        binding.layoutPlayback.layoutNoSd.setVisibility(View.GONE);
    }

    private void setLoadingText(String text) {
        binding.layoutVideo.emptyLayout.textEmptyMessage.setText(text);
    }

    private void updateFilterButtons(EventFilter filter) {
        binding.layoutPlayback.buttonFilterAll.setSelected(filter == EventFilter.All);
        binding.layoutPlayback.buttonFilterMoved.setSelected(filter == EventFilter.Moved);
        binding.layoutPlayback.buttonFilterPerson.setSelected(filter == EventFilter.Person);
    }

    private void setTimeText(String text) {
        binding.layoutPlayback.textTime.setText(text);
    }

    /**
     * Passes the same device to the cloud playback screen, opened on top of this one.
     */
    private void openCloudPlayback() {
        Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackCamera3StitchActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Redraws the ruler and re-flags the current second, so after the debounce seekTo checks it
     * against the new filter's records.
     */
    private void onRecordFilterChanged(EventFilter filter) {
        refreshTimeParts();
        Pair<Boolean, Integer> value = seekState.getValue();
        seekState.setValue(Pair.create(Boolean.TRUE, value.second));
    }

    private void refreshTimeParts() {
        List<Pair<Integer, List<TimeRulerView.TimeRange>>> timeItems = buildTimeParts();
        binding.layoutPlayback.timeRuler.setTimePartList(timeItems);
    }

    /**
     * All gives three layers in order: every record, then moved and person, each including
     * MovedAndPerson; Moved or Person gives only its own layer, so a record of both kinds shows in
     * both event layers.
     */
    private List<Pair<Integer, List<TimeRulerView.TimeRange>>> buildTimeParts() {
        List<Pair<Integer, List<TimeRulerView.TimeRange>>> parts = new ArrayList<>();
        EventFilter filter = recordFilter.getValue();
        if (filter == EventFilter.All) {
            List<TimeRulerView.TimeRange> items = records.stream().map(v -> v.range).collect(Collectors.toList());
            parts.add(Pair.create(Color.parseColor("#D8DFFE"), items));
        }
        if (filter == EventFilter.Moved || filter == EventFilter.All) {
            List<TimeRulerView.TimeRange> items = filterMovedRecords().stream().map(v -> v.range).collect(Collectors.toList());
            parts.add(Pair.create(Color.parseColor("#83E59D"), items));
        }
        if (filter == EventFilter.Person || filter == EventFilter.All) {
            List<TimeRulerView.TimeRange> items = filterPersonRecords().stream().map(v -> v.range).collect(Collectors.toList());
            parts.add(Pair.create(Color.parseColor("#FF5151"), items));
        }
        return parts;
    }

    /**
     * Deletes the stream on the device with errors ignored; like releaseLoadedSegment it is bound
     * to Completable.never().
     */
    private void stopStream(String stream) {
        PlaybackApi.deleteStream(this.device.name, stream).doOnError((error) -> {

        }).onErrorComplete().to(this.bindUntil(Completable.never())).subscribe((result) -> {

        });
    }

    /**
     * Landscape starts at stitch state 1 only when still in the portrait state; a state chosen
     * earlier is kept.
     */
    private void showLandscapeControls() {
        binding.layoutVideo.exitFullscreenButton.setVisibility(View.VISIBLE);
        binding.layoutVideo.fullscreenButton.setVisibility(View.GONE);
        if (orientationMode.getValue() == 0) {
            orientationMode.setValue(1);
        }
    }

    /**
     * Portrait always resets to state 0.
     */
    private void showPortraitControls() {
        binding.layoutVideo.fullscreenButton.setVisibility(View.VISIBLE);
        binding.layoutVideo.exitFullscreenButton.setVisibility(View.GONE);
        orientationMode.setValue(0);
    }

    /**
     * Asks for the device status at once and then every 3 seconds; switchMapMaybe drops a reply
     * still pending at the next tick, and failed requests give no value. Polling ends at the first
     * reply that is not offline with SIP online, which lastElement passes on so loadPlayback
     * reruns with the fresh cached status. With no such reply within 30 seconds, onStatusError
     * shows the offline message.
     */
    private void startPolling() {
        Observable.interval(0L, 3L, TimeUnit.SECONDS)
                .doOnSubscribe(this::onStatusSubscribed)
                .switchMapMaybe(this::requestStatus)
                .map(this::parseStatus)
                // 设备在线且 SIP 在线时停止轮询
                .takeUntil(pair -> !pair.first && pair.second)
                .lastElement()
                .timeout(30L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onStatusReceived, this::onStatusError);
    }

    private void onStatusSubscribed(Disposable disposable) {
        this.showLoadingAsync();
    }

    /**
     * The tick value is ignored; errors become an empty result, so one failed request does not end
     * polling.
     */
    private MaybeSource<JsonNode> requestStatus(Long interval) {
        return DeviceApi.queryAov(this.device.name, false).onErrorComplete();
    }

    private Pair<Boolean, Boolean> parseStatus(JsonNode response) {
        JsonNode statusNode = response.path("data");
        // Caching the status here is what lets the next loadPlayback pass see the device online.
        DeviceCache.statusCache.put(this.device.name, statusNode);
        // A missing offline field counts as offline and a missing sip_online as not online, so an
        // incomplete reply keeps polling.
        boolean offline = statusNode.path("offline").asBoolean(true);
        boolean sipOnline = statusNode.path("sip_online").asBoolean(false);
        return Pair.create(offline, sipOnline);
    }

    /**
     * The pair is not checked here; loadPlayback rereads the cached status.
     */
    private void onStatusReceived(Pair<Boolean, Boolean> pair) {
        this.dismissLoadingAsync();
        loadPlayback();
    }

    private void onStatusError(Throwable throwable) {
        this.dismissLoadingAsync();
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage("设备离线", getSupportFragmentManager());
    }

    /**
     * Requests a webrtc play url for the channel key and span, with the loading view shown for the
     * request.
     */
    private void loadWebrtcStream(long start, long end) {
        PlaybackApi.getPlayUrl(device.name, cacheKey, "webrtc", start, end)
                .doOnSubscribe(this::onStreamSubscribed)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(data -> onStreamLoaded(start, end, data), this::onStreamError);
    }

    /**
     * Each frame update of the texture calls captureSnapshot, which keeps the two image views in
     * step with the video.
     */
    private void initPlayerView() {
        setLocalTitle();
        setSystemUiFullscreen(false);
        textureView = binding.textureView;
        textureView.setSurfaceTextureListener(new MyQNTextureView.TextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                captureSnapshot();
            }
        });
        binding.layoutVideo.loadingLayout.layoutLoading.setVisibility(View.GONE);
        ((AnimationDrawable) binding.layoutVideo.loadingLayout.imageLoading.getDrawable()).start();
        // Starts with the controls hidden and the portrait stitch state.
        setFullscreenMode(false);
        showPortraitControls();
        // Ruler moves reach onTimeChanged, which acts only on user drags.
        binding.layoutPlayback.timeRuler.setOnTimeChangedListener(this::onTimeChanged);
        binding.layoutPlayback.tabLocal.setSelected(true);
    }

    /**
     * Rotation first clears fullscreen, then switches the control set and stitch state for the new
     * orientation and resets both image views' matrices.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration configuration = getResources().getConfiguration();
        setFullscreenMode(false);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeControls();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setSystemUiFullscreen(false);
            showPortraitControls();
        }

        binding.imageTop.resetMatrix();
        binding.imageBottom.resetMatrix();
    }

    /**
     * In landscape, back returns to portrait instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setPortrait();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The device extra must be present, since its name keys every cache lookup; cacheKey is read
     * before any load, so a stored key skips the channel query.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = PlaybackCameraStitchBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        device = getIntent().getParcelableExtra("device");
        cacheKey = DeviceCache.ChannelPrefs.getCacheKey(device.name);
        initPlayerView();
        bindObservables();
        bindClickListeners();
        refreshCloudHint();
    }

    /**
     * releaseLoadedSegment's stop and delete requests are bound to Completable.never(), not to
     * this destroy.
     */
    @Override
    public void onDestroy() {
        releasePlayer();
        releaseLoadedSegment();
        super.onDestroy();
    }

    /**
     * A stream the user paused, or one that inactivity already released, is left alone; otherwise
     * leaving the screen pauses it on the device and onStart resumes it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!paused.getValue() && !inactivityStopped.getValue()) {
            setStreamPaused(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!paused.getValue() && !inactivityStopped.getValue()) {
            setStreamPaused(false);
        }
    }

    /**
     * Acts only while a session is open; the flag keeps onStart from resuming, and closing the
     * message calls onDialogBack.
     */
    private void onInactivityTimeout(Integer second) {
        if (loadedSegment.getValue().isEmpty()) {
            return;
        }
        LOG.debug("长时间未操作已停止播放");
        inactivityStopped.setValue(true);
        releasePlayer();
        releaseLoadedSegment();
        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开回放！", getSupportFragmentManager(), this::onDialogBack);
    }

    /**
     * Hides the controls; in portrait they are hidden either way.
     */
    private void onInteractionTimeout(Integer count) {
        interactionCount.setValue(0);
        setFullscreenMode(true);
    }

    /**
     * Each touch or key the activity sees restarts the inactivity timer through activityCount.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        activityCount.setValue(activityCount.getValue() + 1);
    }
}
