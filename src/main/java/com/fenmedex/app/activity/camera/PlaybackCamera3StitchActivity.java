/*
 * Plays back one device's recordings for a chosen day as a single WebRTC stream, and splits each
 * rendered frame into three stacked pictures that can be shown one at a time in landscape. Loading
 * runs through startPlaybackFromSegment as a gate chain: wait for the device to come online, read
 * SD card status, resolve the channel key, then fetch the day's records; each async step calls the
 * chain again when it finishes. applyRecords asks for one play URL covering the earliest to the
 * latest record, and setting selectedSegment starts the player through the onSegmentLoaded
 * observer. Screen state lives in StateHolder fields whose observers update views, and every kind
 * of seek ends in seekTo.
 */
package com.fenmedex.app.activity.camera;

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

import app.api.DeviceApi;
import app.api.GbAgentApi;
import app.api.PlaybackApi;
import app.base.BaseActivity;
import cache.DeviceCache;
import app.binding.ActivityPlaybackCamera3StitchBinding;
import app.binding.DatePickerBinding;
import app.binding.SimplePickerDialogBinding;
import app.binding.TimerPickerBinding;
import decorator.CalendarDecorator;
import calendar.CalendarDefaults;
import dialog.BottomDialog;
import dialog.DialogUtils;
import app.cloud.EventFilter;
import app.cloud.TimeSegment;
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
import com.qiniu.droid.rtplayer.QNConfiguration;
import com.qiniu.droid.rtplayer.QNDecodeMode;
import com.qiniu.droid.rtplayer.QNError;
import com.qiniu.droid.rtplayer.QNLogLevel;
import com.qiniu.droid.rtplayer.QNRTPlayer;
import com.qiniu.droid.rtplayer.QNRTPlayerFactory;
import com.qiniu.droid.rtplayer.QNRTPlayerSetting;
import com.qiniu.droid.rtplayer.QNRTPlayerStats;
import com.qiniu.droid.rtplayer.QNRTPlayerUrl;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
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

/**
 * Uses LOG, showLoading, dismissLoadingAsync, bindUntilDestroy and bindUntil without defining them
 * here, so these come from BaseActivity or above. Most network calls are bound through
 * bindUntilDestroy. The two stream-teardown calls are bound through bindUntil(Completable.never())
 * instead.
 */
public class PlaybackCamera3StitchActivity extends BaseActivity {
    /**
     * The helper reports the grant result to onStoragePermissionResult, which takes and saves the
     * screenshot only when permission is granted.
     */
    private final PermissionHelper permissionRequester = new PermissionHelper(this, this::onStoragePermissionResult);
    private ActivityPlaybackCamera3StitchBinding binding;
    private Device device;
    private QNRTPlayer player;
    /**
     * Channel key sent with every record, play-URL and stop request. While it is empty,
     * startPlaybackFromSegment calls loadDeviceStatus to resolve it before loading records.
     */
    private String streamKey = "";
    /**
     * Holds the records applied by the last applyRecords call. The whole list is swapped on each
     * load and never edited in place, and the filters, the time ruler and seekTo all read it.
     */
    private List<TimeSegment> records = new ArrayList<>();
    /**
     * Holds the segment that carries a stream id and play URL for the whole span of the day's
     * records. Empty means there is nothing to play, and togglePause, showSpeedDialog, seekTo,
     * reportPlayState and captureFrame all return early on it.
     */
    private final StateHolder<Optional<TimeSegment>> selectedSegment = StateHolder.of(Optional.empty());
    /**
     * Pairs the channel key with the segment now started on the player. While present, a
     * server-side session exists, which startPlaybackFromSegment or onSegmentLoaded must stop
     * through stopRecording before another one starts.
     */
    private final StateHolder<Optional<Pair<String, TimeSegment>>> loadedSegment = StateHolder.of(Optional.empty());
    /**
     * The day being browsed. Each emission reaches showSelectedDate, which relabels the calendar
     * button and runs the load chain again.
     */
    private final StateHolder<Calendar> selectedDate = StateHolder.of(Calendar.getInstance());
    private final StateHolder<Integer> viewMode = StateHolder.of(0); // 0 竖屏，1-3 横屏显示的画面
    private final StateHolder<EventFilter> recordFilter = StateHolder.of(EventFilter.All);
    /**
     * Raw video bitrate from the player's stats callback. Its observer divides by 8 and by 1024
     * for display, and state changes to 0 or 4 reset it to 0.
     */
    private final StateHolder<Long> bitrate = StateHolder.of(0L);
    /**
     * Starts muted. The stored value is re-applied to the player when it connects and when the
     * first audio frame arrives, so a new player follows the toggle.
     */
    private final StateHolder<Boolean> audioMuted = StateHolder.of(true);
    /**
     * Bumped by taps on the video-layout controls and by seek-bar drags. Its observer waits for 3
     * seconds with no change, then calls onIdleTimerFired, which sets the count back to 0 and
     * enters fullscreen.
     */
    private final StateHolder<Integer> tapCount = StateHolder.of(0);
    /**
     * Pairs a seek-request flag with seconds since local midnight. Every emission updates the
     * clock text as HH:mm:ss. A second observer waits 1 second for the value to settle, drops the
     * first settled value, and calls seekTo only when the flag is true. Writes with false, as
     * seekTo itself makes, move the clock without seeking again.
     */
    private final StateHolder<Pair<Boolean, Integer>> position = StateHolder.of(Pair.create(false, 0));
    private final StateHolder<Boolean> paused = StateHolder.of(false);
    /**
     * Counts every user interaction. The idle-stop timer restarts on each change.
     */
    private final StateHolder<Integer> interactionCount = StateHolder.of(0);
    /**
     * Set once the idle timeout has stopped playback. From then on, onStart and onStop no longer
     * send pause or resume requests for the dropped stream.
     */
    private final StateHolder<Boolean> wasBackgrounded = StateHolder.of(false);
    private final StateHolder<Float> playbackSpeed = StateHolder.of(1.0f);
    /**
     * Pairs total SD size with an error flag, read from device status. It stays empty until
     * loadSdCardInfo has run. A flagged error or a size of zero or less ends the load chain.
     */
    private final StateHolder<Optional<Pair<Integer, Boolean>>> sdCardStatus = StateHolder.of(Optional.empty());
    /**
     * Epoch-second stamps of days that have recordings, used to mark the calendar. They are
     * replaced only when a local-record response lists at least one day, so an empty answer keeps
     * the earlier marks.
     */
    private final List<Long> recordDays = new ArrayList<>();
    /**
     * The running record query, disposed before a new one starts.
     */
    private Disposable disposable;
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Drags count as taps so the landscape controls stay visible while the user scrubs.
            if (fromUser) {
                tapCount.set(tapCount.get() + 1);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seek-bar progress counts from the segment's start, so the ruler start offset is
            // added to get seconds since midnight. For example, a segment starting at 08:00 has
            // offset 28800, and progress 600 becomes 29400 (08:10).
            int progress = seekBar.getProgress() + selectedSegment.get().map(x -> x.range.start).orElse(0);
            LOG.debug("playback play seek to :" + progress);
            PlaybackCamera3StitchActivity.this.seekTo(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
    };
    private MyQNTextureView textureView;
    private Bitmap tempBitmap;
    /**
     * Receives the RT player's callbacks. Errors become a dialog plus a non-fatal crash report,
     * info codes drive the spinner, mute and bitrate, and state changes drive the spinner and
     * stats setup.
     */
    private final QNRTPlayer.EventListener playerEventListener = new QNRTPlayer.EventListener() {

        @Override
        public void onPlayerError(QNError error) {
            LOG.warn("cameraPlay  onPlayerError : "
                    + error.mCode + "  message:" + error.mDescription);

            binding.videoLayout.loadingLayout.layoutLoading.setVisibility(View.GONE);
            String message;
            // Six known error codes get fixed messages. Any other code shows its raw code and
            // description.
            switch (error.mCode) {
                case 20001:
                    message = "播放请求网络错误";
                    break;
                case 20002:
                    message = "播放请求鉴权错误";
                    break;
                case 20003:
                    message = "播放流地址不存在错误";
                    break;
                case 20004:
                    message = "播放请求失败";
                    break;
                case 20005:
                    message = "播放设置内部描述信息失败";
                    break;
                case 20006:
                    message = "播放连接异常断开";
                    break;
                default:
                    message = MessageFormat.format("code: {0}, message: {1}", error.mCode, error.mDescription);
                    break;
            }

            DialogUtils.showMessage(message, getSupportFragmentManager());

            // The segment URL goes into the log and into the crash report's custom keys. An empty
            // string is used when no segment is selected.
            String streamAddress = selectedSegment.get()
                    .map(x -> x.url)
                    .orElse("");

            LOG.info("player url: {}", streamAddress);
            String description = MessageFormat.format("code: {0}, message: {1}", error.mCode, error.mDescription);
            // The error is recorded as a non-fatal RtcPlayerException, so the crash-analysis
            // client receives it with the type, code and URL keys set just before.
            ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
            instance.setCustomKey("type", "RtcPlayerException");
            instance.setCustomKey("code", String.valueOf(error.mCode));
            instance.setCustomKey("url", streamAddress);
            instance.recordException(new RtcPlayerException(description));
        }

        @Override
        public void onPlayerInfo(int index, Object info) {
            // Only indexes 0, 1 and 5 change state. Index 0 hides the spinner that state 2 showed,
            // index 1 applies the mute setting, and index 5 carries a stats object. The other
            // indexes only log.
            switch (index) {
                case 0:
                    LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的视频帧");
                    binding.videoLayout.loadingLayout.layoutLoading.setVisibility(View.GONE);
                    binding.videoLayout.bitrateText.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的音频帧");
                    if (player != null)
                        player.muteAudio(audioMuted.get());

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

                case 5:
                    // The stats object may be null, in which case the bitrate falls back to 0 and
                    // every logged figure reads 0.
                    QNRTPlayerStats statis = (QNRTPlayerStats) info;
                    bitrate.set(statis == null ? 0L : (long) statis.videoBitrate);


                    // Used only for the debug log. The figures are bits divided by 8 and then by
                    // 1000, unlike the on-screen value, which divides by 1024.
                    String bitrateAndFpsInfo = "STATE: 音频码率: "
                            + (statis == null ? 0 : statis.audioBitrate / 8f / 1000) + "KB/s   "
                            + "视频码率: "
                            + (statis == null ? 0 : statis.videoBitrate / 8f / 1000) + "KB/s   "
                            + "视频帧率: "
                            + (statis == null ? 0 : statis.frameRate) + "fps";

                    LOG.debug("cameraPlay onPlayerInfo: 播放器回调码率等信息  " + bitrateAndFpsInfo);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPlayerStateChanged(int state) {
            // State 2 shows the spinner and applies mute; state 3 turns on stats reporting through
            // configurePlayer; states 0 and 4 clear the bitrate display.
            switch (state) {
                case 0:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器默认状态");
                    binding.videoLayout.loadingLayout.layoutLoading.setVisibility(View.GONE);
                    bitrate.set(0L);
                    break;

                case 1:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器已完成初始化");
                    break;

                case 2:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器连接完成");
                    binding.videoLayout.loadingLayout.layoutLoading.setVisibility(View.VISIBLE);
                    if (player != null) {
                        player.muteAudio(audioMuted.get());
                    }
                    break;

                case 3:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器正在播放");
                    binding.videoLayout.bitrateText.setVisibility(View.VISIBLE);
                    if (player != null) {
                        // The statistics configuration is set once playback reaches the playing
                        // state, and QNRTPlayerStats objects then arrive through info index 5.
                        QNConfiguration configuration = new QNConfiguration();
                        configuration.setConfigure("QNPlayConfStat", 1000L);
                        player.configurePlayer(configuration);
                    }
                    break;

                case 4:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器停止");
                    bitrate.set(0L);
                    break;

                case 5:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器错误");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = ActivityPlaybackCamera3StitchBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // The "device" extra must be present, because its id is read on the next line and by most
        // later calls.
        device = getIntent().getParcelableExtra("device");
        // May yield an empty key, in which case the load chain fetches the channel list before
        // records.
        streamKey = DeviceCache.ChannelPrefs.firstChannel(device.id);

        // Nothing here starts loading directly. The selectedDate observer registered in
        // initObservers calls startPlaybackFromSegment, so initView and the binding must be ready
        // before it.
        initView();
        initObservers();
        bindClickListeners();
        updateStatusText();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to the screen resumes the server stream unless the user had paused it or the
        // idle timeout had already ended it. onStop uses the same guard to pause.
        if (paused.get() || wasBackgrounded.get()) {
            return;
        }
        reportPlayState(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (paused.get() || wasBackgrounded.get()) {
            return;
        }
        reportPlayState(true);
    }

    @Override
    public void onDestroy() {
        // The player is released before the session stop is sent. That stop is not bound to this
        // destroy, so it can still reach the server.
        releasePlayer();
        stopSegmentPlayback();
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch changes the count, which restarts the inactivity debounce.
        interactionCount.set(interactionCount.get() + 1);
    }

    /**
     * In landscape, a double tap on any frame steps the mode 1→2→3→1, whichever frame was tapped.
     * In portrait, it rotates to landscape showing this frame. Any requested orientation other
     * than the two portrait values counts as landscape here.
     */
    private void onFrameDoubleTapA(View v) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            // With mode 3 this gives (3 % 3) + 1 = 1, and with mode 1 it gives 2.
            viewMode.set((viewMode.get() % 3) + 1);
            return;
        }

        setLandscapeOrientation();
        viewMode.set(1);
    }

    private void onFrameDoubleTapB(View v) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            viewMode.set((viewMode.get() % 3) + 1);
            return;
        }

        setLandscapeOrientation();
        viewMode.set(2);
    }

    private void onFrameDoubleTapC(View v) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            viewMode.set((viewMode.get() % 3) + 1);
            return;
        }

        setLandscapeOrientation();
        viewMode.set(3);
    }

    /**
     * Does nothing before a player exists. Otherwise it flips the stored flag, whose observer
     * restyles the button, and applies the flag to the player.
     */
    private void onMuteClick(View v) {
        if (player == null) {
            return;
        }

        boolean muted = !audioMuted.get();
        audioMuted.set(muted);
        player.muteAudio(muted);
    }

    /**
     * Buttons in the video overlay also bump tapCount so the landscape controls stay shown. Their
     * portrait-menu twins do not bump it. Single taps on the large frames toggle fullscreen,
     * double taps change the view mode, and the small thumbnails pick a mode directly.
     */
    private void bindClickListeners() {
        binding.videoLayout.playPauseButton.setOnClickListener(v -> togglePause());
        binding.portraitMenu.buttonPlay.setOnClickListener(v -> togglePause());
        binding.videoLayout.centerPlayButton.setOnClickListener(v -> togglePause());
        binding.videoLayout.fullscreenButton.setOnClickListener(v -> {
            tapCount.set(tapCount.get() + 1);
            setLandscapeOrientation();
        });
        binding.portraitMenu.buttonFullscreen.setOnClickListener(v -> setLandscapeOrientation());
        binding.videoLayout.exitFullscreenButton.setOnClickListener(v -> {
            tapCount.set(tapCount.get() + 1);
            setPortraitOrientation();
        });
        binding.videoLayout.speedButton.setOnClickListener(v -> {
            tapCount.set(tapCount.get() + 1);
            showSpeedDialog();
        });
        binding.portraitMenu.buttonSpeed.setOnClickListener(v -> showSpeedDialog());
        binding.ruleLayout.buttonCalendar.setOnClickListener(v -> showCalendarDialog());
        binding.ruleLayout.buttonLast.setOnClickListener(this::onPreviousDayClick);
        binding.ruleLayout.buttonNext.setOnClickListener(this::onNextDayClick);
        binding.ruleLayout.buttonCloudPlayback.setOnClickListener(this::onCloudPlaybackClick);
        binding.ruleLayout.layoutCloudPlayback.setOnClickListener(this::onCloudPlaybackClick);
        binding.videoLayout.progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
        binding.portraitMenu.buttonMute.setOnClickListener(this::onMuteClick);
        binding.portraitMenu.buttonScreenshot.setOnClickListener(this::onScreenshotClick);
        binding.ruleLayout.buttonAll.setOnClickListener(v -> recordFilter.set(EventFilter.All));
        binding.ruleLayout.buttonMoved.setOnClickListener(v -> recordFilter.set(EventFilter.Moved));
        binding.ruleLayout.buttonPerson.setOnClickListener(v -> recordFilter.set(EventFilter.Person));
        binding.ruleLayout.buttonCurrentTime.setOnClickListener(v -> showTimePickerDialog());
        binding.ruleLayout.buttonMoved.setVisibility(View.GONE); //隐藏移动侦测过滤
        binding.ruleLayout.buttonCardSwitch.setOnClickListener(this::onCloseClick);
        binding.ruleLayout.buttonKefu.setOnClickListener(v -> requestRemoteDownload());
        binding.liveImage.setOnClickListener(v -> toggleFullscreen());
        binding.live2Image.setOnClickListener(v -> toggleFullscreen());
        binding.live3Image.setOnClickListener(v -> toggleFullscreen());
        binding.liveImage.setDoubleClickListener(this::onFrameDoubleTapA);
        binding.live2Image.setDoubleClickListener(this::onFrameDoubleTapB);
        binding.live3Image.setDoubleClickListener(this::onFrameDoubleTapC);
        // The thumbnails set the mode without touching orientation, and the MotionLayout observer
        // moves to the matching state.
        binding.liveSmallImage.setOnClickListener(v -> viewMode.set(1));
        binding.live2SmallImage.setOnClickListener(v -> viewMode.set(2));
        binding.live3SmallImage.setOnClickListener(v -> viewMode.set(3));
    }

    private void initObservers() {
        // Maps the mode to a MotionLayout state id. distinctUntilChanged skips repeat transitions
        // when the same mode is set again.
        viewMode.observe()
                .distinctUntilChanged()
                .map(this::getLandscapeViewId)
                .to(bindUntilDestroy())
                .subscribe(this::applyLayoutState);

        // Hides the card-switch button when the cached cloud info says it should be hidden. An
        // empty object is used if no info is cached.
        JsonNode deviceStatus = DeviceCache.cloudInfo.getOrDefault(device.id, JsonHelper.createObjectNode());
        binding.ruleLayout.buttonCardSwitch.setVisibility(DeviceStatus.isBuiltinHidden(deviceStatus) ? View.GONE : View.VISIBLE);

        // 长时间不操作自动停止回放
        Observable<Integer> sharedIdleSeconds = interactionCount.observe()
                .debounce(AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout"), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());

        // The delay in seconds is read from remote config once, when this chain is built.
        // onIdleTimeout fires only after that long with no interaction, and does nothing if no
        // stream is loaded.
        sharedIdleSeconds
                .to(bindUntilDestroy())
                .subscribe(this::onIdleTimeout);

        // 3秒无点击后隐藏控制栏
        tapCount.observe()
                .debounce(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onIdleTimerFired);


        // Exact float comparison works because the speed only comes from parsing "0.5", "1.0",
        // "2.0" or "4.0", or from the 1f reset. Any other value shows the 1x icon.
        playbackSpeed.observe()
                .map(v -> {
                    if (v == 2)
                        return R.drawable.playback_icon_scale_2;
                    else if (v == 4)
                        return R.drawable.playback_icon_scale_4;
                    else if (v == 0.5)
                        return R.drawable.playback_icon_scale_1_half;
                    else
                        return R.drawable.playback_icon_scale_1;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showSpeedIcon);


        // One decimal place, so 0.5f shows as "0.5" and 2f as "2.0".
        playbackSpeed.observe()
                .map(v -> String.format(Locale.getDefault(), "%.1f", v))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showSpeedLabel);


        audioMuted.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::updateMuteState);

        paused.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::updatePlayingState);

        // For example, 1,048,576 becomes 1,048,576 / 8 / 1024 = 128.0, shown as "128.0KB/s".
        bitrate.observe()
                .map(v -> v / 8f / 1024f)
                .map(v -> String.format(Locale.getDefault(), "%.1fKB/s", v))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showBitrateText);

        // Shows the empty panels in both the video area and the ruler area whenever no segment is
        // selected.
        selectedSegment.observe()
                .map(Optional::isPresent)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::updateLoadingState);

        sdCardStatus.observe()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::updateSdCardWarning);

        // The error flag takes priority over size. A card with positive size and no error gets the
        // no-recordings-for-this-date message, which stays in the empty panel until a segment
        // hides it.
        sdCardStatus.observe()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(x -> {
                    if (x.second) {
                        return "TF卡已损坏";
                    } else if (x.first <= 0) {
                        return "设备未插入TF卡\n请先插入TF卡或检查TF卡是否正常";
                    } else {
                        return "当前日期没有本地录像，无法回放";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showDateText);

        recordFilter.observe()
                .to(bindUntilDestroy())
                .subscribe(this::updateFilterSelection);

        // Every date emission, including the first, relabels the button and runs the load chain.
        selectedDate.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showSelectedDate);

        // skip(1) drops the filter value replayed at subscription, so only a real change redraws
        // the ruler and re-seeks.
        recordFilter.observe()
                .skip(1)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onFilterChanged);

        // Starts playback only when a new non-empty segment arrives. Clearing the selection does
        // not stop the player here; applyRecords does that.
        selectedSegment.observe()
                .distinctUntilChanged()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onSegmentLoaded);


        // 更新当前回放时间
        position.observe()
                .map(v -> v.second)
                .map(v -> String.format(Locale.getDefault(), "%02d:%02d:%02d", v / 60 / 60, v / 60 % 60, v % 60))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showCurrentTime);


        // 时间轴停止拖动后跳转
        position.observe()
                .debounce(1, TimeUnit.SECONDS)
                .skip(1)
                .filter(v -> v.first)
                .map(v -> v.second)
                .compose((ObservableTransformer<Integer, Integer>) RxTransformers.ioToMain())
                .to(bindUntilDestroy())
                .subscribe(this::seekTo);

    }

    private void initView() {
        setPlaybackTitle();
        applyWindowFlags(false);

        // Init surface view display
        textureView = binding.textureView;
        // Each rendered frame calls captureFrame, so the three split pictures refresh at the video
        // frame rate.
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
                captureFrame();
            }

        });


        // The loading panel starts hidden, but its frame animation is started once here so it is
        // already running whenever the panel is shown.
        binding.videoLayout.loadingLayout.layoutLoading.setVisibility(View.GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable) binding.videoLayout.loadingLayout.imageLoading.getDrawable();
        animationDrawable.start();


        // Called while the screen is still portrait, so this hides the landscape controls and
        // leaves the window flags set by applyWindowFlags(false) just above.
        setFullscreen(false);

        showPortraitControls();

        // Ignores changes that the user did not make, such as setCurrentTime from code. A user
        // drag pushes a flagged position, which seeks once the ruler has been still for 1 second.
        binding.ruleLayout.timeRuler.setOnTimeChangedListener((selected, time) -> {

            if (!selected) {
                return;
            }

            position.set(Pair.create(true, time));
        });
    }

    /**
     * Needs a selected segment. The new flag drives the icons through the paused observer and is
     * sent to the server, where true pauses the stream and false resumes it.
     */
    private void togglePause() {
        if (selectedSegment.get().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }

        tapCount.set(tapCount.get() + 1);

        boolean currentlyPaused = !paused.get();
        paused.set(currentlyPaused);

        reportPlayState(currentlyPaused);
    }

    /**
     * Only landscape has an overlay to hide. In landscape, fullscreen hides the controls, the
     * action bar and the status bar. In portrait, the controls are always hidden and the window
     * flags are left as they are.
     */
    private void setFullscreen(boolean fullscreen) {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            binding.videoLayout.controlsLayout.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        } else {
            binding.videoLayout.controlsLayout.setVisibility(View.GONE);
            return;
        }
        applyWindowFlags(fullscreen);
    }

    /**
     * Visible controls mean the view is not yet fullscreen, so the current visibility is passed as
     * the new fullscreen flag.
     */
    private void toggleFullscreen() {
        boolean isFullscreen = binding.videoLayout.controlsLayout.getVisibility() == View.VISIBLE;
        setFullscreen(isFullscreen);
    }

    private void pollDeviceStatus() {
        //每3秒轮询一次
        Observable.interval(0, 3, TimeUnit.SECONDS)
                .doOnSubscribe(v -> PlaybackCamera3StitchActivity.this.showLoading())
                .switchMapMaybe(v -> DeviceApi.queryAov(device.id, false).onErrorComplete())
                .map(response -> {
                    // Each response is cached in DeviceCache.status, so the next pass of
                    // startPlaybackFromSegment sees the updated online state and does not poll
                    // again.
                    JsonNode data = response.path("data");
                    DeviceCache.status.put(device.id, data);
                    // A missing offline field counts as offline, and a missing sip_online field
                    // counts as not connected.
                    boolean offline = data.path("offline").asBoolean(true);
                    boolean sipOnline = data.path("sip_online").asBoolean(false);

                    return Pair.create(offline, sipOnline);
                })
                .takeUntil(v -> !v.first && v.second)
                .lastElement()
                .timeout(30, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(
                        v -> {
                            PlaybackCamera3StitchActivity.this.dismissLoadingAsync();

                            // Polling stops at the first response that is both not offline and
                            // SIP-online. Queries that fail are dropped by onErrorComplete instead
                            // of ending the poll. If no such response arrives within 30 seconds,
                            // the timeout error shows the offline dialog.
                            startPlaybackFromSegment();
                        },
                        e -> {
                            PlaybackCamera3StitchActivity.this.dismissLoadingAsync();
                            LOG.error(e.getLocalizedMessage());
                            DialogUtils.showMessage("设备离线", getSupportFragmentManager());
                        }
                );
    }

    /**
     * Fetches the channel list. Every channel id is saved whatever its state, and any channel
     * whose state is "offline" marks the whole device offline. The chain continues only when the
     * device is online and a first channel exists.
     */
    private void loadDeviceStatus() {
        DeviceApi.queryChannel(device.id)
                .doOnSubscribe(v -> this.showLoading())
                .to(bindUntilDestroy())
                .subscribe(response -> {
                    this.dismissLoadingAsync();

                    JsonNode state = response.path("data").path("items");

                    List<String> enableChannels = new ArrayList<>();
                    boolean offline = false;

                    for (int i = 0; i < state.size(); i++) {
                        JsonNode channel = state.path(i);
                        String channelId = channel.path("channelId").asText();

                        boolean channelOffline = TextUtils.equals("offline", channel.path("state").asText());

                        if (channelOffline) {
                            offline = true;
                        }

                        enableChannels.add(channelId);
                    }

                    // 存储通道, 并读取播放通道
                    DeviceCache.ChannelPrefs.save(device.id, device.category.getValue(), enableChannels);
                    // Read back from the saved preferences, not from the list, so the
                    // first-channel rule of ChannelPrefs decides which channel plays.
                    streamKey = DeviceCache.ChannelPrefs.firstChannel(device.id);

                    if (offline) {
                        DialogUtils.showMessage("设备离线", getSupportFragmentManager());
                    } else if (TextUtils.isEmpty(streamKey)) {
                        DialogUtils.showMessage("设备无可用通道", getSupportFragmentManager());
                    } else {
                        startPlaybackFromSegment();
                    }

                }, e -> {
                    dismissLoadingAsync();
                    DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
                });
    }

    /**
     * Caches the raw data in DeviceCache.sdInfo, where loadRecordsByMode later reads
     * local_record_v2. Missing size or error fields read as 0, which counts as no card and no
     * error.
     */
    private void loadSdCardInfo() {
        DeviceApi.queryDeviceStatus(device.id)
                .doOnSubscribe(v -> this.showLoading())
                .to(bindUntilDestroy())
                .subscribe(response -> {
                    this.dismissLoadingAsync();

                    JsonNode data = response.path("data");
                    DeviceCache.sdInfo.put(device.id, data);

                    int sdTotalSize = data.path("sd_total_size").asInt();
                    boolean sdError = data.path("is_sd_error_catch").asInt() != 0;

                    sdCardStatus.set(Optional.of(Pair.create(sdTotalSize, sdError)));

                    // Runs the chain again. An invalid card now stops it at the SD check, and the
                    // observers show the matching warning.
                    startPlaybackFromSegment();
                }, e -> {
                    this.dismissLoadingAsync();
                    DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
                });
    }

    private void captureFrame() {
        try {
            //检测是否有回放视频
            if (selectedSegment.get().isEmpty() || player == null || !textureView.isAvailable()) {

                return;
            }

            // The captured frame is split into three equal horizontal bands. The top band is shown
            // at liveImage size, and the lower two are scaled to live2Image size.
            int screenWidth = textureView.getWidth();
            int screenHeight = textureView.getHeight();

            // 每个 ImageView 的目标尺寸
            int imageWidth = binding.liveImage.getWidth();
            int imageHeight = binding.liveImage.getHeight();


            // Allocated once at liveImage width by three times its height and reused for later
            // frames. For a 360×200 view this is 360×600, with bands starting at y = 0, 200 and
            // 400.
            if (tempBitmap == null) {
                tempBitmap = Bitmap.createBitmap(imageWidth, imageHeight * 3, Bitmap.Config.ARGB_8888);
            }

            // getBitmap fills the reused bitmap on the UI thread. The bands below are cut from
            // whatever tempBitmap holds at that moment.
            runOnUiThread(
                    this::copyFrameToBitmap
            );


            if (tempBitmap == null) {
                LOG.debug("mTempBitmap is null");
                return;
            }

            // 缩放完整画面
            Bitmap rawBitmap = Bitmap.createScaledBitmap(tempBitmap, imageWidth, imageHeight * 3, true);

            // 拷贝画面
            Bitmap bitmap1 = Bitmap.createBitmap(rawBitmap, 0, 0, imageWidth, imageHeight);
            // The second and third bands start at one and two view heights down the scaled frame.
            Bitmap bitmap2 = Bitmap.createBitmap(rawBitmap, 0, imageHeight, imageWidth, imageHeight);
            Bitmap bitmap3 = Bitmap.createBitmap(rawBitmap, 0, imageHeight * 2, imageWidth, imageHeight);

            //压缩画面
            int secondImageWidth = binding.live2Image.getWidth();
            int secondImageHeight = binding.live2Image.getHeight();
            Bitmap bitmapOne = Bitmap.createScaledBitmap(bitmap2, secondImageWidth, secondImageHeight, true);
            Bitmap bitmapTwo = Bitmap.createScaledBitmap(bitmap3, secondImageWidth, secondImageHeight, true);
            //ui设置画面
            runOnUiThread(
                    () -> showFrames(bitmap1, bitmapOne, bitmapTwo)
            );

        } catch (Exception e) {
            // Any failure, including the exception Bitmap.createBitmap throws for zero-sized views
            // before layout, skips only this frame.
            LOG.error(e.getLocalizedMessage());
        }
    }

    private void copyFrameToBitmap() {
        textureView.getBitmap(tempBitmap);
    }

    /**
     * The large frames and the small thumbnails share the same three bitmaps.
     */
    private void showFrames(Bitmap first, Bitmap second, Bitmap third) {
        binding.liveImage.setImageBitmap(first);
        binding.live2Image.setImageBitmap(second);
        binding.live3Image.setImageBitmap(third);
        binding.liveSmallImage.setImageBitmap(first);
        binding.live2SmallImage.setImageBitmap(second);
        binding.live3SmallImage.setImageBitmap(third);
    }

    private void applyLayoutState(Integer viewId) {
        // A duration of 0 jumps to the target layout without animating.
        binding.motionLayout.transitionToState(viewId, 0);
    }

    /**
     * Mode 0, or any value outside 1–3, maps to the portrait state.
     */
    private Integer getLandscapeViewId(int state) {
        switch (state) {
            case 1:
                return R.id.land_1;
            case 3:
                return R.id.land_3;
            case 2:
                return R.id.land_2;

            default:
                return R.id.portrait;
        }
    }

    private void showBitrateText(String bitrateText) {
        binding.videoLayout.bitrateText.setText(bitrateText);
    }

    /**
     * Portrait always shows mode 0, which is the portrait layout.
     */
    private void showPortraitControls() {
        binding.videoLayout.fullscreenButton.setVisibility(View.VISIBLE);

        binding.videoLayout.exitFullscreenButton.setVisibility(View.GONE);
        viewMode.set(0);
    }

    /**
     * Keeps a mode already chosen by a double tap and falls back to the first frame only when
     * coming from portrait.
     */
    private void showLandscapeControls() {
        binding.videoLayout.exitFullscreenButton.setVisibility(View.VISIBLE);
        binding.videoLayout.fullscreenButton.setVisibility(View.GONE);
        if (viewMode.get() == 0) {
            viewMode.set(1);
        }
    }

    /**
     * Selected buttons mean playing, so the flag is inverted. The centre pause icon shows only
     * while paused.
     */
    private void updatePlayingState(Boolean isPaused) {
        binding.videoLayout.playPauseButton.setSelected(!isPaused);
        binding.portraitMenu.buttonPlay.setSelected(!isPaused);
        binding.videoLayout.pauseIcon.setVisibility(isPaused ? View.VISIBLE : View.GONE);
    }

    private void updateMuteState(Boolean muted) {
        // Selected means sound on.
        binding.portraitMenu.buttonMute.setSelected(!muted);
    }

    private void updateLoadingState(Boolean hasVideo) {
        binding.videoLayout.emptyLayout.getRoot().setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        binding.ruleLayout.layoutEmpty.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
    }

    /**
     * The error flag wins over size, so a damaged card shows only the damage panel even if its
     * size is 0.
     */
    private void updateSdCardWarning(Pair<Integer, Boolean> status) {
        if (status.second) {
            binding.ruleLayout.layoutDamage.setVisibility(View.VISIBLE);
            binding.ruleLayout.layoutNoSdcard.setVisibility(View.GONE);
            return;
        }
        if (status.first <= 0) {
            binding.ruleLayout.layoutDamage.setVisibility(View.GONE);
            binding.ruleLayout.layoutNoSdcard.setVisibility(View.VISIBLE);
            return;
        }
        binding.ruleLayout.layoutDamage.setVisibility(View.GONE);
        binding.ruleLayout.layoutNoSdcard.setVisibility(View.GONE);
    }

    private void showDateText(String text) {
        binding.videoLayout.emptyLayout.textEmptyMessage.setText(text);
    }

    /**
     * Because this reruns the chain, changing the date while a segment is loaded first stops that
     * session and then loads the new day's records.
     */
    private void showSelectedDate(Calendar date) {
        String style = DateUtils.formatDateTime(PlaybackCamera3StitchActivity.this,
                date.getTimeInMillis(),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR
        );
        binding.ruleLayout.buttonCalendar.setText(style);

        startPlaybackFromSegment();
    }

    /**
     * The clock is seconds since midnight, so 3725 seconds displays as 01:02:05.
     */
    private void showCurrentTime(String time) {
        binding.ruleLayout.buttonCurrentTime.setText(time);
    }

    private void setPlaybackTitle() {
        setTitle("本地回放");
    }

    /**
     * In both modes the content lays out behind a transparent status bar. Only the action bar and
     * the FLAG_FULLSCREEN window flag differ between the two modes.
     */
    private void applyWindowFlags(boolean isFullscreen) {
        if (isFullscreen) {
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
     * Devices whose SD info has local_record_v2 equal to 1 load the whole day in one request,
     * which also lists the days with recordings. Others, including devices with no cached SD info,
     * use the 6-hour-window query.
     */
    private void loadRecordsByMode() {
        JsonNode status = DeviceCache.sdInfo.getOrDefault(device.id, JsonHelper.createObjectNode());
        boolean isV2 = status.path("local_record_v2").asInt(0) == 1;

        if (isV2) {
            loadLocalRecords();
        } else {
            loadCloudRecords();
        }
    }

    /**
     * 加载设备本地视频
     */
    private void loadLocalRecords() {
        // The key is copied at call time so the request uses the channel that was current when it
        // started.
        String streamKey = this.streamKey;

        Calendar selected = selectedDate.get();
        // Builds local midnight of the chosen day. The query covers that day in epoch seconds,
        // from midnight to 86,399 seconds later.
        Calendar day = new GregorianCalendar(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        long start = day.getTimeInMillis() / 1000;
        long end = start + 86400 - 1;

        // Disposing the earlier query keeps a slow response for a previous date from applying its
        // records.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        List<TimeSegment> newRecords = new ArrayList<>();
        // Records are collected in onNext and applied once the query ends. applyRecords still runs
        // after an error, with whatever was collected, possibly nothing, so the ruler and player
        // follow the result either way.
        disposable = PlaybackApi.queryLocalRecordHistories(device.id, streamKey, start, end)
                .doOnSubscribe(v -> showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> applyRecords(newRecords, start, end))
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(response -> {
                    JsonNode data = response.path("data");
                    newRecords.addAll(parseRecords(data.path("items")));

                    // 更新所有拥有视频的那几天
                    List<Long> days = new ArrayList<>();

                    JsonNode dayNodes = data.path("days");
                    for (int i = 0; i < dayNodes.size(); i++) {
                        long day1 = dayNodes.path(i).asLong();
                        // Keeps a day only if the device has full history or the day lies strictly
                        // after its history start.
                        if (device.fullHistory || device.historyStart < day1) {
                            days.add(day1);
                        }
                    }

                    if (!days.isEmpty()) {
                        recordDays.clear();
                        recordDays.addAll(days);
                    }
                }, e -> {
                    LOG.error(e.getLocalizedMessage());
                    DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
                });
    }

    /**
     * 加载云端视频
     */
    private void loadCloudRecords() {
        // Splits the day into up to four 6-hour windows and skips any window that starts after
        // now. For example, at 13:00 the windows are 00–06, 06–12 and 12–18. The 18–24 window is
        // skipped because 18:00 is later than 13:00.
        String streamKey = this.streamKey;
        Calendar selected = selectedDate.get();
        Calendar day = new GregorianCalendar(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        long start = day.getTimeInMillis() / 1000;

        List<Pair<Long, Long>> requests = new ArrayList<>();
        // The first window is always queried, even for a date in the future.
        requests.add(Pair.create(start, start + 6 * 60 * 60));

        // 是否需要获取后续时间段的数据
        long now = Calendar.getInstance().getTimeInMillis() / 1000;

        // 按每6个小时分段查询
        for (int i = 1; i < 4; i++) {
            // Windows share their boundary second, since each window's end equals the next
            // window's start.
            long s = start + i * 6 * 60 * 60;
            if (s > now) {
                break;
            }
            long e = s + 6 * 60 * 60;
            // Only the last window reaches this limit. It is clamped to one second before the next
            // midnight.
            if (e >= start + 24 * 60 * 60) {
                e = start + 24 * 60 * 60 - 1;
            }

            requests.add(Pair.create(s, e));
        }


        // 查询视频
        if (disposable != null) {
            // Disposes any query still running from loadLocalRecords or an earlier call.
            disposable.dispose();
            disposable = null;
        }

        JsonNode status = DeviceCache.sdInfo.getOrDefault(device.id, JsonHelper.createObjectNode());
        // When this is reached through loadRecordsByMode, the same cached value has just been read
        // as not 1, so the flag is false.
        boolean isV2 = status.path("local_record_v2").asInt(0) == 1;

        List<TimeSegment> newRecords = new ArrayList<>();
        // Windows are queried one after another. A failed window is dropped through
        // onErrorComplete, so the others still arrive and the records still get applied.
        disposable = Observable.fromIterable(requests)

                .doOnSubscribe(x -> showLoading())
                .concatMapMaybe(p -> PlaybackApi.queryLocalRecordHistoriesByVersion(device.id, streamKey, p.first, p.second, isV2).onErrorComplete())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                    // Passes the next midnight as the end, which applyRecords uses only if no
                    // records came back.
                    applyRecords(newRecords, start, start + 24 * 60 * 60);
                })
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(response -> {
                    newRecords.addAll(parseRecords(response.path("data").path("items")));
                }, e -> {
                    LOG.error(e.getLocalizedMessage());
                    DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
                });
    }

    /**
     * Requests one WebRTC play URL for the given epoch-second span. It wraps the URL in a segment
     * that has the stream id, and setting selectedSegment makes the observer start the player.
     */
    private void loadWebrtcRecords(long startTimeUTC, long endTimeUTC) {
        String channelName = this.streamKey;

        PlaybackApi.getPlayUrl(device.id, channelName, "webrtc", startTimeUTC, endTimeUTC)
                .doOnSubscribe(v -> showLoading())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(response -> {
                    JsonNode data = response.path("data");

                    String streamId = data.path("streamId").asText();
                    String url = data.path("playUrls").path("webrtc").asText();

                    TimeSegment segment = new TimeSegment(streamId, url, startTimeUTC, endTimeUTC, EventFilter.All, toRulerSegment(startTimeUTC, endTimeUTC));
                    selectedSegment.set(Optional.of(segment));
                    binding.ruleLayout.timeRuler.setCurrentTime(segment.range.start);

                    // With a filter active, the start is flagged so the debounced seek moves to
                    // the first matching record at or after the stream start. With All selected,
                    // it only moves the clock.
                    if (recordFilter.get() == EventFilter.All) {
                        position.set(Pair.create(false, segment.range.start));
                    } else {
                        position.set(Pair.create(true, segment.range.start));
                    }
                }, e -> {
                    LOG.error(e.getLocalizedMessage());
                    DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
                });
    }

    /**
     * Reads start and end as epoch seconds, and reads the event type through
     * EventFilter.fromLabel. Stream id and URL stay empty, because only the combined segment from
     * loadWebrtcRecords is playable. Missing numbers read as 0.
     */
    private List<TimeSegment> parseRecords(JsonNode items) {
        List<TimeSegment> records = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);

            long start = item.path("start").asLong();
            long end = item.path("end").asLong();
            EventFilter filter = EventFilter.fromLabel(item.path("type").asText());

            LOG.debug("localPlayback  list   start:{}  end:{}", formatClockTime(start), formatClockTime(end));
            records.add(new TimeSegment("", "", start, end, filter, toRulerSegment(start, end)));
        }
        return records;
    }

    /**
     * Converts to seconds since local midnight of the start's day and keeps the duration. A record
     * from 23:50 lasting 1200 seconds gives 85800–87000, which runs past the 86400 of midnight.
     */
    private TimeRulerView.TimeRange toRulerSegment(long start, long end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(start * 1000));

        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);

        int midnightDiff = hours * 60 * 60 + minutes * 60 + seconds;

        TimeRulerView.TimeRange tr = new TimeRulerView.TimeRange();
        tr.start = midnightDiff;
        tr.end = (int) (midnightDiff + (end - start));

        return tr;
    }

    /**
     * A new formatter is built on each call, and the time is shown in the device's time zone.
     */
    private String formatClockTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return format.format(new Date(timestamp * 1000));
    }

    /**
     * Replaces the day's records, updates the count label, and hides the ruler and clock when
     * there are none. Called when a record query finishes, whether or not it succeeded.
     */
    private void applyRecords(List<TimeSegment> newRecords, long start, long end) {
        records = newRecords;

        binding.ruleLayout.textCount.setText(MessageFormat.format("当前日期{0}段录像", newRecords.size()));

        binding.ruleLayout.timeRuler.setVisibility(newRecords.isEmpty() ? View.GONE : View.VISIBLE);
        binding.ruleLayout.buttonCurrentTime.setVisibility(binding.ruleLayout.timeRuler.getVisibility());
        updateTimeRuler();

        // With no records, playback is torn down locally and loadedSegment is cleared, which lets
        // the next chain pass fetch records again.
        if (records.isEmpty()) {
            selectedSegment.set(Optional.empty());
            releasePlayer();
            loadedSegment.set(Optional.empty());
        } else {
            // 从最早到最晚的录像时间开始回放
            start = records.stream()
                    .map(v -> v.start)
                    .min((a, b) -> (int) (a - b))
                    .orElse(start);

            // Records at 08:00–08:10 and 14:00–14:30 give one stream from 08:00 to 14:30. The gap
            // is inside the stream, and seekTo skips over it.
            end = records.stream()
                    .map(v -> v.end)
                    .max((a, b) -> (int) (a - b))
                    .orElse(end);

            loadWebrtcRecords(start, end);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reads the configuration from resources instead of newConfig.
        Configuration currentConfig = getResources().getConfiguration();

        // Controls are restored first, so every rotation starts out non-fullscreen.
        setFullscreen(false);
        if (currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            showLandscapeControls();
        } else if (currentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            applyWindowFlags(false);
            showPortraitControls();
        }

        // Each frame view's matrix is reset because the view sizes change with the rotation.
        binding.liveImage.resetMatrix();
        binding.live2Image.resetMatrix();
        binding.live3Image.resetMatrix();


    }

    private void setLandscapeOrientation() {
        // Landscape uses the sensor variant so either landscape side works, unless plain landscape
        // is already requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void setPortraitOrientation() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onBackPressed() {
        // Back in landscape returns to portrait first, and only back in portrait leaves the
        // screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setPortraitOrientation();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Deletes the server stream that the stored segment was started with.
     */
    private void releaseSegmentStream(Pair<String, TimeSegment> segment) {
        releaseStream(segment.second.streamId);
    }

    /**
     * Errors are swallowed. The call is not bound to destroy, so it can still run after the screen
     * closes.
     */
    private void releaseStream(String streamId) {
        PlaybackApi.deleteStream(device.id, streamId)
                .doOnError(e -> {
                })
                .onErrorComplete()
                .to(bindUntil(Completable.never()))
                .subscribe(response -> {
                });
    }

    private void onSpeedError(Throwable e) {
        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    private void onPauseStateError(Throwable e) {
        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Pushes coloured layers built for the current filter to the ruler.
     */
    private void updateTimeRuler() {
        List<Pair<Integer, List<TimeRulerView.TimeRange>>> timeSegments = buildRulerParts();
        binding.ruleLayout.timeRuler.setTimePartList(timeSegments);
    }

    /**
     * Needs a selected segment. The picker values 0–3 index the speed labels.
     */
    private void showSpeedDialog() {
        if (selectedSegment.get().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }

        SimplePickerDialogBinding dialogBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));

        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();


        String[] speeds = new String[]{"0.5", "1.0", "2.0", "4.0"};
        int selectedIndex = 0;
        for (int i = 0; i < 4; i++) {
            // String.valueOf of the stored float yields "0.5", "1.0", "2.0" or "4.0", so the
            // current speed is preselected. An unmatched value leaves index 0.
            if (String.valueOf(playbackSpeed.get()).equals(speeds[i])) {
                selectedIndex = i;
                break;
            }
        }

        dialogBinding.numberPicker.setMaxValue(3);
        dialogBinding.numberPicker.setValue(selectedIndex);
        dialogBinding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialogBinding.numberPicker.setFormatter(v -> speeds[v]);
        PickerStyler.apply(dialogBinding.numberPicker);

        dialogBinding.closeButton.setOnClickListener(v -> dialog.dismiss());

        dialogBinding.okButton.setOnClickListener(v -> {
            dialog.dismiss();

            // The local speed changes at once. The request is sent only when the segment has a
            // stream id, and a failure shows a toast but keeps the new local value.
            float newSpeed = Float.parseFloat(speeds[dialogBinding.numberPicker.getValue()]);
            playbackSpeed.set(newSpeed);

            String streamAddr = selectedSegment.get().map(x -> x.streamId).orElse("");
            if (!TextUtils.isEmpty(streamAddr)) {
                PlaybackApi.setPlaybackScale(device.id, streamAddr, newSpeed)
                        .to(bindUntilDestroy())
                        .subscribe(response -> {
                        }, this::onSpeedError);
            }
        });
    }

    private void showSpeedIcon(int resourceId) {
        binding.portraitMenu.buttonSpeed.setIcon(ContextCompat.getDrawable(this, resourceId));
    }

    private void showSpeedLabel(String text) {
        binding.videoLayout.speedButton.setText(text);
    }

    /**
     * The local binding shadows the field, which is why the OK handler reaches the ruler through
     * this.binding.
     */
    private void showTimePickerDialog() {
        TimerPickerBinding binding = TimerPickerBinding.inflate(LayoutInflater.from(this));

        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(binding.getRoot());
        dialog.show();

        // Splits seconds since midnight into pickers. For example, 3725 gives hour 1, minute 2 and
        // second 5.
        int currentTime = position.get().second;

        setupPicker(binding.hourPicker, 23, currentTime / 3600, v -> String.format(Locale.getDefault(), "%02d", v));
        setupPicker(binding.minutePicker, 59, (currentTime / 60) % 60, v -> String.format(Locale.getDefault(), "%02d", v));
        setupPicker(binding.secondPicker, 59, currentTime % 60, v -> String.format(Locale.getDefault(), "%02d", v));

        binding.closeButton.setOnClickListener(v -> dialog.dismiss());

        binding.okButton.setOnClickListener(v -> {
            dialog.dismiss();

            // The reverse conversion. The flagged position then seeks once the 1-second debounce
            // passes.
            int calculated = binding.hourPicker.getValue() * 3600 + binding.minutePicker.getValue() * 60 + binding.secondPicker.getValue();

            this.binding.ruleLayout.timeRuler.setCurrentTime(calculated);
            position.set(Pair.create(true, calculated));
        });
    }

    /**
     * Pickers keep their default minimum of 0. Blocking descendant focus stops the picker's text
     * field from taking focus and showing a keyboard.
     */
    private void setupPicker(NumberPicker picker, int max, int value, NumberPicker.Formatter fmt) {
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(picker);

        if (fmt != null) {
            picker.setFormatter(fmt);
        }
    }

    /**
     * Safe to call repeatedly, because the player field is cleared after release.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stopPlay();
            player.releasePlayer();
            player = null;
        }
    }

    /**
     * Sends the stop request with the stored channel and segment times. The stream is deleted in
     * doFinally, whether or not the request succeeds. loadedSegment keeps its value here.
     */
    private void stopSegmentPlayback() {
        if (loadedSegment.get().isEmpty()) {
            return;
        }

        Pair<String, TimeSegment> data = loadedSegment.get().get();
        // 远程做断开命令
        GbAgentApi.stopRecording(device.id, data.first, data.second.start, data.second.end)
                .doOnError(e -> {
                    LOG.error(e.getLocalizedMessage());
                })
                .doFinally(() -> releaseSegmentStream(data))
                .onErrorComplete()
                .to(bindUntil(Completable.never()))
                .subscribe();
    }

    private void updateStatusText() {
        String text = getStatusText();
        binding.ruleLayout.textCloudCount.setText(text);
    }

    /**
     * Without the hasFlag4 bit of device.type, playback is not allowed. With it, a cloud package
     * status of 3 shows the "cloud_count" intent extra, which defaults to 0.
     */
    private String getStatusText() {
        BitFlags flags = new BitFlags(device.type);

        String format;

        if (!flags.hasFlag4()) {
            format = "暂无权使用回放功能";
        } else {
            JsonNode status = DeviceCache.cloudInfo.getOrDefault(device.id, JsonHelper.createObjectNode());

            if (status != null && !status.isEmpty() && DeviceStatus.getPackageStatus(status) == 3) {
                format = MessageFormat.format("当前日期{0}段云端录像", getIntent().getIntExtra("cloud_count", 0));
            } else {
                format = "暂未开通服务";
            }
        }
        return format;
    }

    /**
     * Moves the held Calendar back one day in place, with no lower limit, then stores it again.
     */
    private void onPreviousDayClick(View v) {
        Calendar date = selectedDate.get();
        date.add(Calendar.DAY_OF_YEAR, -1);
        selectedDate.set(date);
    }

    /**
     * Works on a copy, so a rejected step leaves the held date unchanged. Starting from today's
     * current time, adding a day always lands in the future and is rejected. From yesterday's
     * midnight picked in the calendar, it reaches today's midnight and is accepted.
     */
    private void onNextDayClick(View v) {

        // 只能选择当天之前的日子
        Calendar oldSelected = selectedDate.get(); // 获取旧时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(oldSelected.getTime()); // 使用旧时间初始化一个 Calendar 实例

        calendar.add(Calendar.DAY_OF_YEAR, 1);
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            return;
        }

        selectedDate.set(calendar);
    }

    private void onCloudPlaybackClick(View v) {
        // 跳转到云端回放
        openCloudPlayback();
    }

    /**
     * Asks for write-storage permission through the helper, with SDK bound 28 and a rationale
     * message. The answer arrives in onStoragePermissionResult.
     */
    private void onScreenshotClick(View v) {
        // 截图
        // 判断储存权限
        permissionRequester.requestPermissionUpToSdk(28, "android.permission.WRITE_EXTERNAL_STORAGE",
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name)));
    }

    private void saveBitmapToGallery(Bitmap bitmap) {
        // 1. 获取时间戳，格式化以供文件名
        long time = System.currentTimeMillis() / 1000;
        // Named after epoch seconds, so two screenshots in the same second get the same display
        // name.
        String imgname = time + ".jpg";
        String imgType = "image/jpeg";
        String displayPath;

        ContentResolver resolver = this.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imgname);
        values.put(MediaStore.Images.Media.MIME_TYPE, imgType);


        // 2. 根据 Android 版本设置保存路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10及以上，使用相对路径
            String directory = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.name;
            // From Android 10 on, MediaStore places the file under Pictures/yyzl/ and the device
            // name through RELATIVE_PATH, and no storage permission is needed to insert.
            displayPath = directory + "/" + imgname;

            values.put(MediaStore.Images.Media.RELATIVE_PATH, directory);
        } else {
            // 低于 Android 10，需要直接指定绝对路径
            String timeDirectory = device.name;
            // Before Android 10, the folder is created first and its absolute path is given in the
            // DATA column.
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + timeDirectory);
            FileUtils.createOrExistsDir(directory);

            File imageFile = new File(directory, imgname);
            displayPath = imageFile.getAbsolutePath();

            values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        }

        // 3. 将图片写入相册
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Failures after this point, such as a null URI, a null stream or an IOException, save
        // nothing and show no toast.
        if (imageUri != null) {
            OutputStream os = null;
            try {
                os = resolver.openOutputStream(imageUri);
                if (os != null) {
                    // JPEG at quality 100. The shutter sound plays only if the sound setting is
                    // on.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.close();

                    if (SettingsStore.isSoundEnabled()) {
                        new SoundPlayer(this)
                                .play();
                    }

                    Toast.makeText(this, "文件已保存在:" + displayPath, Toast.LENGTH_LONG).show();
                    LOG.debug(displayPath);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void onStoragePermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }

        // 截屏
        Bitmap bitmap = textureView.getBitmap();

        // getBitmap returns null when the texture is not available, for example before the first
        // frame.
        if (bitmap == null) {
            return;
        }

        saveBitmapToGallery(bitmap);
    }

    private void openCloudPlayback() {
        Intent intent = new Intent();
        // Opens the cloud playback screen for the same device, and this screen stays on the back
        // stack.
        intent.setClass(this, CloudPlaybackCamera3StitchActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    private void onCloseClick(View v) {
        // Called right after finish so that leaving this screen plays no transition.
        finish();
        // 禁用离开页面的动画
        overridePendingTransition(0, 0);
    }

    /**
     * The response's data field is treated as a URL. It is opened by whatever activity handles
     * ACTION_VIEW, and a toast is shown if none resolves.
     */
    private void requestRemoteDownload() {
        DeviceApi.getServiceUri(device.id, device.category)
                .doOnSubscribe(v -> showLoading())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(response -> {
                    String url = response.path("data").asText();

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 判断是否有 Activity 可以处理该意图
                    if (i.resolveActivity(getPackageManager()) == null) {
                        Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                        return;
                    }

                    startActivity(i);

                }, e -> DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager()));
    }

    /**
     * 拖动进度条
     */
    private void seekTo(int newPosition) {
        // Takes seconds since midnight. A point inside a filtered record plays there. A point in a
        // gap jumps to the start of the next filtered record. Past the last record, nothing
        // happens.
        LOG.debug("playback play seek to :" + newPosition);
        if (selectedSegment.get().isEmpty()) {
            return;
        }


        List<TimeRulerView.TimeRange> items = getFilteredRecords().stream()
                .map(v -> v.range)
                .collect(Collectors.toList());

        // 拖到录像段内直接跳转
        List<TimeRulerView.TimeRange> matches = items.stream()
                .filter(v -> v.start <= newPosition && v.end >= newPosition)
                .collect(Collectors.toList());

        // For records at 28800–29400 and 50400–52200, seeking to 29000 plays directly, while 30000
        // falls in the gap and goes on to 50400.
        if (!matches.isEmpty()) {
            playAtPosition(newPosition);
            return;
        }

        // 否则跳到之后最近的录像段
        Optional<Integer> o = items.stream()
                .filter(v -> v.start > newPosition)
                .min(Comparator.comparingInt(v -> v.start))
                .map(v -> v.start);

        if (o.isEmpty()) {
            return;
        }

        int nextPosition = o.orElse(newPosition);
        // Unflagged so that the position observer updates the clock but does not seek a second
        // time.
        position.set(Pair.create(false, nextPosition));
        binding.ruleLayout.timeRuler.setCurrentTime(nextPosition);
        playAtPosition(nextPosition);
    }

    /**
     * Turns seconds since midnight into an offset within the combined stream. With the stream
     * starting at 08:00 (28800), a target of 50400 sends offset 21600.
     */
    private void playAtPosition(int newPosition) {
        TimeSegment selected = selectedSegment.get().get();
        TimeRulerView.TimeRange elapsed = this.toRulerSegment(selected.start, selected.end);

        newPosition = newPosition - elapsed.start;
        // Offsets below 1 are skipped because the stream already starts there. A target before the
        // stream start gives a negative value and is skipped too.
        if (newPosition < 1) {
            // 起点处不需要跳转
            LOG.debug("playback play seek 0");
            return;
        }

        String streamAddress = selectedSegment.get().map(x -> x.streamId).orElse("");
        if (!TextUtils.isEmpty(streamAddress)) {
            PlaybackApi.playbackControl(device.id, streamAddress, "play", String.valueOf(newPosition), -1.0F)
                    .to(bindUntilDestroy())
                    .subscribe(v -> {
                    }, this::onSeekError);
        }
    }

    private void onSeekError(Throwable e) {
        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    private void showCalendarDialog() {
        DatePickerBinding binding = DatePickerBinding.inflate(LayoutInflater.from(this));

        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(binding.getRoot());
        dialog.show();

        Calendar selected = selectedDate.get();
        // CalendarDay (material-calendarview 1.4.3) counts months from 0, as Calendar does.
        binding.materialCalendarView.setSelectedDate(CalendarDay.from(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH)));
        // Dates after today cannot be picked.
        binding.materialCalendarView.state()
                .edit()
                .setMaximumDate(CalendarDefaults.today())
                .commit();

        // Record-day stamps are epoch seconds, converted to calendar days in the default time zone
        // for the decorator.
        List<CalendarDay> days = recordDays.stream()
                .map(v -> {
                    Calendar c = Calendar.getInstance(Locale.getDefault());
                    c.setTimeInMillis(v * 1000);

                    return CalendarDay.from(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                })
                .collect(Collectors.toList());

        binding.materialCalendarView.addDecorator(new CalendarDecorator(days, ContextCompat.getColor(this, R.color.theme_color_primary), 5.0F));
        binding.materialCalendarView.invalidateDecorators();

        binding.materialCalendarView.setOnDateChangedListener((widget, date, s) -> {
            dialog.dismiss();

            // Stores local midnight of the picked day, which runs the load chain through the date
            // observer.
            GregorianCalendar selected1 = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay());
            selectedDate.set(selected1);
        });

        binding.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * All returns the records list itself, not a copy. An unknown filter yields an empty list,
     * which leaves seekTo with nothing to jump to.
     */
    private List<TimeSegment> getFilteredRecords() {
        List<TimeSegment> all = records;
        EventFilter currentFilter = recordFilter.get();

        if (currentFilter == EventFilter.All) {
            return all;
        } else if (currentFilter == EventFilter.Moved) {
            return getMovedRecords();
        } else if (currentFilter == EventFilter.Person) {
            return getPersonRecords();
        } else {

            return new ArrayList<>();
        }
    }

    /**
     * True pauses the server stream and false resumes it. Nothing is sent without a selected
     * segment that has a stream id, and failures show a toast.
     */
    private void reportPlayState(boolean flag) {
        if (!selectedSegment.get().isEmpty()) {
            String streamAddr = selectedSegment.get().map(x -> x.streamId).orElse("");
            if (!TextUtils.isEmpty(streamAddr)) {
                PlaybackApi.setPlayPaused(device.id, streamAddr, flag)
                        .to(bindUntilDestroy())
                        .subscribe(v -> {
                        }, this::onPauseStateError);
            }
        }
    }

    private void onTimeoutConfirmed(DialogInterface dialog, int which) {
        // Confirming the idle dialog acts as back, which first drops to portrait when in
        // landscape.
        onBackPressed();
    }

    /**
     * Runs 3 seconds after the last counted tap. Outside landscape, setFullscreen only keeps the
     * controls hidden.
     */
    private void onIdleTimerFired(Integer i) {
        tapCount.set(0);

        setFullscreen(true);
    }

    private void onIdleTimeout(Integer n) {
        // Does nothing until a stream is loaded. After it runs, the player and server session are
        // gone and the lifecycle pause and resume reporting stops.
        if (loadedSegment.get().isEmpty()) {
            // 视频未加载就不用处理了
            return;
        }

        LOG.debug("长时间未操作已停止播放");
        wasBackgrounded.set(true);
        releasePlayer();

        stopSegmentPlayback();
        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开回放！", getSupportFragmentManager(), this::onTimeoutConfirmed);
    }

    /**
     * The last step of a teardown: deletes the old stream, then fetches the day's records again,
     * which selects a new segment.
     */
    private void onSegmentRelease(String streamId) {
        releaseStream(streamId);
        loadRecordsByMode();
    }

    private void startPlaybackFromSegment() {
        // 业务1: 如果设备离线就轮询在线状态
        JsonNode deviceStatus = DeviceCache.status.getOrDefault(device.id, JsonHelper.createObjectNode());
        // Polling is used only for devices with hasAov whose cached status reads offline without
        // SIP. Other devices go straight to the SD check.
        boolean needPoll = DeviceStatus.isOfflineWithoutSip(device, deviceStatus);

        if (device.hasAov && needPoll) {
            pollDeviceStatus();
            return;
        }

        // 业务2: 检查是否有SdCard
        if (sdCardStatus.get().isEmpty()) {
            // Every branch that returns early starts an async load that calls this method again,
            // except the invalid-card branch.
            loadSdCardInfo();
            return;
        }

        // A damaged card, or a size of zero or less, ends the chain with no request. The observers
        // have already shown the warning.
        boolean invalid = sdCardStatus.get()
                .map(x -> x.second || x.first <= 0)
                .orElse(false);

        if (invalid) {
            return;
        }

        // 业务3：加载streamKey
        if (TextUtils.isEmpty(streamKey)) {
            // Resolves the channel key before any record query, because record queries need it.
            loadDeviceStatus();
            return;
        }

        // 业务4：拉取时间段
        if (loadedSegment.get().isEmpty()) {
            // With nothing loaded, records are fetched for the current date and filter.
            loadRecordsByMode();
            return;
        }

        // 业务5：销毁播放器
        releasePlayer();

        // A loaded stream means the date changed or loading was asked for again. Its session is
        // stopped, and loadedSegment is cleared only when the stop succeeds. The old stream is
        // then always deleted and records reloaded through onSegmentRelease.
        Pair<String, TimeSegment> data = loadedSegment.get().get();
        String streamAddr = data.second.streamId;

        GbAgentApi.stopRecording(device.id, data.first, data.second.start, data.second.end)
                .doFinally(() -> onSegmentRelease(streamAddr))
                .to(bindUntilDestroy())
                .subscribe(response -> loadedSegment.set(Optional.empty()), error -> {
                    LOG.error(error.getLocalizedMessage());
                });
    }

    private void onFilterChanged(EventFilter filter) {
        // Redraws the ruler for the new filter, then flags the current point. The debounced seek
        // then moves into a record that matches the new filter.
        updateTimeRuler();

        Pair<Boolean, Integer> lastPosition = position.get();
        position.set(Pair.create(true, lastPosition.second));
    }

    /**
     * Records tagged MovedAndPerson count under both the moved and the person filters.
     */
    private List<TimeSegment> getMovedRecords() {
        return records.stream().filter(x -> {
            EventFilter e = x.type;
            return e == EventFilter.Moved || e == EventFilter.MovedAndPerson;
        }).collect(Collectors.toList());
    }

    private List<TimeSegment> getPersonRecords() {
        return records.stream().filter(x -> {
            EventFilter e = x.type;
            return e == EventFilter.Person || e == EventFilter.MovedAndPerson;
        }).collect(Collectors.toList());
    }

    private void onSegmentLoaded(TimeSegment data) {

        // Stops the previous player and session before starting the new one.
        if (loadedSegment.get().isPresent()) {
            releasePlayer();

            stopSegmentPlayback();
        }

        // 设置播放速度为1.0X
        playbackSpeed.set(1f);
        // The speed is reset to 1 here because a new stream starts at normal speed.
        startPlayer(data.url);

        loadedSegment.set(Optional.of(Pair.create(streamKey, data)));

        // The seek bar spans the segment's length in seconds. For example, 08:00–14:30 gives a
        // maximum of 23400.
        int playbackSpan = (int) (data.end - data.start);

        binding.videoLayout.progressSeekBar.setMax(playbackSpan);
        binding.videoLayout.startTimeText.setText(formatClockTime(data.start));
        binding.videoLayout.endTimeText.setText(formatClockTime(data.end));
        binding.videoLayout.progressSeekBar.setProgress(0);
        paused.set(false);
    }

    /**
     * Any earlier player is stopped and released before a new one is created, so only one player
     * ever renders into the texture view.
     */
    private void startPlayer(String url) {
        if (player != null) {
            player.stopPlay();
            player.releasePlayer();
            player = null;
        }

        player = QNRTPlayerFactory.createQNRTPlayer(this);

        // Set player log level
        QNRTPlayerSetting playerSetting = new QNRTPlayerSetting();
        // Logs only errors and decodes in software.
        playerSetting.setLogLevel(QNLogLevel.ERROR);
        playerSetting.setDecodeMode(QNDecodeMode.SOFTWARE);

        // Must init player before call configurePlayer/setEventListener/setTextureRenderWindow/playUrl/stopPlay/muteAudio API
        player.initPlayer(playerSetting);

        // Set player callback
        player.setEventListener(playerEventListener);

        // Render play stream video
        player.setTextureRenderWindow(textureView);

        // Start play

        QNRTPlayerUrl playerUrl = new QNRTPlayerUrl();
        // The URL is played through an HTTP POST request.
        playerUrl.setHttpPost(true);
        playerUrl.setURL(url);
        player.playUrl(playerUrl);
    }

    private void updateFilterSelection(EventFilter filter) {
        // Each button is selected only when its filter is active.
        boolean allRecords = filter == EventFilter.All;
        binding.ruleLayout.buttonAll.setSelected(allRecords);

        boolean movement = filter == EventFilter.Moved;
        binding.ruleLayout.buttonMoved.setSelected(movement);

        boolean personDetected = filter == EventFilter.Person;
        binding.ruleLayout.buttonPerson.setSelected(personDetected);
    }

    /**
     * In All mode the ruler gets three layers in this order: every record, then moved records,
     * then person records. Moved or Person mode gets only its own layer.
     */
    private List<Pair<Integer, List<TimeRulerView.TimeRange>>> buildRulerParts() {
        List<Pair<Integer, List<TimeRulerView.TimeRange>>> parts = new ArrayList<>();
        EventFilter currentFilter = recordFilter.get();

        if (currentFilter == EventFilter.All) {
            List<TimeRulerView.TimeRange> all = records.stream()
                    .map(v -> v.range)
                    .collect(Collectors.toList());
            parts.add(Pair.create(Color.parseColor("#D8DFFE"), all));
        }

        // 更新移动侦测的时间段
        if (currentFilter == EventFilter.Moved || currentFilter == EventFilter.All) {
            // MovedAndPerson records appear in both the moved and the person layers.
            List<TimeRulerView.TimeRange> movements = getMovedRecords()
                    .stream()
                    .map(v -> v.range)
                    .collect(Collectors.toList());

            parts.add(Pair.create(Color.parseColor("#83E59D"), movements));
        }

        if (currentFilter == EventFilter.Person || currentFilter == EventFilter.All) {
            List<TimeRulerView.TimeRange> persons = getPersonRecords().stream()
                    .map(v -> v.range)
                    .collect(Collectors.toList());

            parts.add(Pair.create(Color.parseColor("#FF5151"), persons));
        }
        return parts;
    }

}
