/*
 * Plays a device's cloud-stored recordings for one day and one channel, and shows them in a list
 * grouped by hour. onCreate reads the device, date and channel from the intent and builds the
 * player and views. The package query fills deviceStatus, which gates record loading:
 * refreshPlayback turns the selected date into a day-long range of seconds, fetchRecords queries
 * it, and groupPlaybacks fills the adapter and picks a record. StateHolder fields hold shared
 * state, and Rx subscriptions tie them to the views, so most handlers only set a value and let the
 * observers redraw. A main-thread handler ticks the progress bar while the activity is started,
 * and a debounce on user interactions releases the player after a remotely configured idle time.
 */
package com.fenmedex.app.activity.camera;

import com.fenmedex.app.fragment.FeatureFlags;
import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.CloudStorageApi;
import app.api.CloudStorageRecordApi;
import app.api.DeviceApi;
import app.api.UserApi;

import app.base.BaseActivity;

import cache.DeviceCache;
import cache.DeviceCache2;

import calendar.CalendarDefaults;

import app.cloud.CloudSeriesAdapter;
import app.cloud.EventFilter;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.tabs.TabLayout;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.widget.TimeRulerView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.binding.CloudPlaybackCamera3StitchBinding;
import app.binding.DatePickerBinding;
import app.binding.SimplePickerDialogBinding;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.PermissionHelper;
import app.util.PickerStyler;
import app.util.SettingsStore;
import app.util.SoundPlayer;
import app.util.StateHolder;

/**
 * The activity is its own Player.Listener. initPlayer registers it with the ExoPlayer together
 * with the EventLogger, and onDestroy removes both before the player is released, so no callback
 * reaches a released player.
 */
public class CloudPlaybackCamera3StitchActivity extends BaseActivity implements Player.Listener {

    /**
     * The permission result is delivered to onPermissionResult, which saves a full-frame
     * screenshot when the permission is granted.
     */
    public final PermissionHelper permissionLauncher = new PermissionHelper(this, this::onPermissionResult);
    /**
     * Holds the record being played; empty means nothing is loaded. Play, seek, speed and progress
     * code all return early on empty, and two observers in bindObservers apply or reset the UI
     * whenever the value changes.
     */
    public final StateHolder<Optional<CloudPlaybackBean>> selectedPlayback = StateHolder.of(Optional.empty());
    /**
     * Start and end of the applied record, in epoch seconds; onInactivityTimeout does nothing
     * while this is empty.
     */
    public final StateHolder<Optional<Pair<Long, Long>>> selectedRange = StateHolder.of(Optional.empty());
    public final StateHolder<EventFilter> eventFilter = StateHolder.of(EventFilter.All);
    /**
     * Video bitrate in bits per second, taken from the player's video format on each progress
     * tick; it is set to 0 when playback ends or the player is not playing.
     */
    public final StateHolder<Long> bitrate = StateHolder.of(0L);
    /**
     * Starts muted, so the first startPlayback sets the volume to 0 until the user toggles the
     * mute button.
     */
    public final StateHolder<Boolean> muted = StateHolder.of(true);
    /**
     * Counts control interactions; each increment restarts an 8-second debounce whose end hides
     * the landscape controls.
     */
    public final StateHolder<Integer> tapCount = StateHolder.of(0);
    /**
     * True only when the user paused; onStart and onStop leave playback alone while it is set, so
     * a manual pause survives going to the background.
     */
    public final StateHolder<Boolean> userPaused = StateHolder.of(false);
    /**
     * Bumped on every user interaction so the inactivity debounce restarts; the value itself is
     * never read as a count.
     */
    public final StateHolder<Integer> activityCount = StateHolder.of(0);
    /**
     * Set once the inactivity timeout has released the player; from then on onStart and onStop
     * skip pause and resume, which would otherwise call into a null player.
     */
    public final StateHolder<Boolean> stoppedByTimeout = StateHolder.of(false);
    public final StateHolder<Float> playbackSpeed = StateHolder.of(1.0F);
    public final StateHolder<Long> rulerTimestamp = StateHolder.of(0L);
    /**
     * 0 selects firstChannelId, 1 selects secondChannelId, and any other value selects
     * thirdChannelId when a channel id is resolved.
     */
    public final StateHolder<Integer> channelIndex = StateHolder.of(0);
    public final EventLogger eventLogger = new EventLogger();
    /**
     * Main-looper handler that runs progressUpdater; onStop removes all of its callbacks at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Scale applied to the fixed band before the bottom-right crop for channel 2 on hasFake3
     * devices in captureFrame.
     */
    public final double zoomFactor = 1.2;
    /**
     * Filled only on the hasFake3 path of setupPlaybackMode when DeviceCache2 already holds an
     * entry for the device.
     */
    public final StateHolder<Optional<Boolean>> sdCardAvailable = StateHolder.of(Optional.empty());
    /**
     * Built in onCreate from the intent's date extra, or set to now; it must be set before
     * bindObservers subscribes to it.
     */
    public StateHolder<Calendar> selectedDate;
    public CloudPlaybackCamera3StitchBinding binding;
    public ExoPlayer player;
    /**
     * Reusable buffer that receives each TextureView frame; it is allocated on the first captured
     * frame at the image view's width and the height multiplied by device.mode.
     */
    public Bitmap frameBitmap;
    /**
     * True while a seek bar thumb is held, so tickProgressBar does not overwrite the position the
     * user is dragging.
     */
    public boolean seeking;
    /**
     * Channel ids come from DeviceCache.ChannelPrefs; an empty id for the chosen index makes
     * refreshPlayback fetch the channel list first.
     */
    public String firstChannelId = "";
    public String secondChannelId = "";
    public String thirdChannelId = "";
    /**
     * Pairs of hour-title and sorted records, in the same order as the adapter data, so
     * onRecordClick can index it with the adapter's group and record positions.
     */
    public List<Pair<String, List<CloudPlaybackBean>>> groupedPlaybacks = new ArrayList<>();
    /**
     * Flat list of the current day's records; its size feeds the record-count text and the
     * cloud_count extra passed to the next screen.
     */
    public List<CloudPlaybackBean> playbacks = new ArrayList<>();
    /**
     * The "data" node of the package query; DeviceStatus.getPackageStatus on it must return 3
     * before records are loaded or the banner is hidden.
     */
    public final StateHolder<JsonNode> deviceStatus = StateHolder.of(JsonHelper.createObjectNode());
    public CloudSeriesAdapter adapter;
    public Device device;
    /**
     * Set when the user leaves for a payment page, so the next loadDeviceConfig queries the server
     * instead of reading the cached config.
     */
    public final StateHolder<Boolean> forceReload = StateHolder.of(false);

    // region lifecycle
    public final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tabs are added in channel order in setupPlaybackMode, so the tab position is used
            // directly as the channel index before reloading with reset.
            int position = tab.getPosition();
            channelIndex.setValue(position);
            refreshPlayback(true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {}

        @Override
        public void onTabReselected(TabLayout.Tab tab) {}
    };
    /**
     * Receives the touches from viewTouch, which bindClickListeners forwards to a GestureDetector.
     */
    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(@NonNull MotionEvent e) {
            // A double tap switches to landscape only from a portrait request; in landscape it is
            // consumed and does nothing.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                handleDoubleTap();
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            handleSingleTap();
            return true;
        }
    };
    /**
     * One listener serves both the landscape and the portrait seek bar, whose progress is in
     * seconds from the record start.
     */
    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are handled here; setProgress calls from tickProgressBar are not
            // user changes and pass through untouched.
            if (fromUser) {
                tapCount.setValue(tapCount.getValue() + 1);
                // Shows the time the thumb points at: a record starting at epoch second S with the
                // thumb at 90 shows the time of S + 90. A drag also counts as a tap, so the
                // controls stay up.
                @SuppressLint("DefaultLocale") String formatedTime = formatTime(selectedPlayback.getValue()
                        .map(x -> x.startTime).orElse(0L) + progress);
                binding.videoLayout.textCurrentTime.setText(formatedTime);
                binding.portraitMenu.textCurrentTime.setText(formatedTime);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pauses the tick's progress updates until the thumb is released.
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            int seekPosition = seekBar.getProgress();
            // The seek happens only on release, so dragging does not issue a seek for every
            // progress step.
            seekToPosition(seekPosition);
        }
    };
    /**
     * Reposts itself every 250 ms. onStart posts it and onStop clears the handler, so it runs only
     * while the activity is started.
     */
    public final Runnable progressUpdater = new Runnable() {
        public void run() {
            tickProgressBar();
            handler.postDelayed(this, 250);
        }
    };

    /**
     * The order of the steps matters: the channel index from the intent must be known before
     * initPlayer builds the tabs, and the observers must exist before initRecycler sets a playback
     * and starts the package query that leads to records.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during playback for the whole life of the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = CloudPlaybackCamera3StitchBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        // The device is read without a null check, and every later step uses its name, mode and
        // model.
        device = intent.getParcelableExtra("device");
        // The date extra is in epoch milliseconds; the time of day is kept here, but
        // refreshPlayback uses only its year, month and day.
        if (intent.hasExtra("date")) {
            long targetDate = intent.getLongExtra("date", System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(targetDate));
            selectedDate = StateHolder.of(calendar);
        } else {
            selectedDate = StateHolder.of(Calendar.getInstance());
        }

        // Loads the cached channel ids for this device, which the later channel matching and
        // record queries depend on.
        firstChannelId = DeviceCache.ChannelPrefs.getFirstChannelId(device.name);
        secondChannelId = DeviceCache.ChannelPrefs.getSecondChannelId(device.name, device.mode);
        thirdChannelId = DeviceCache.ChannelPrefs.getThirdChannelId(device);
        String selectedChannel = intent.getStringExtra("channel");
        if (!TextUtils.isEmpty(selectedChannel)) {
            // Maps the requested channel id to a tab: a match with the first id gives 0, with the
            // second gives 1, and any other id, including one matching neither, gives 2.
            int defaultChannelIndex = TextUtils.equals(firstChannelId, selectedChannel) ? 0 : (TextUtils.equals(secondChannelId, selectedChannel) ? 1 : 2);
            channelIndex.setValue(defaultChannelIndex);
        }

        initPlayer();
        bindObservers();
        bindClickListeners();
        initRecycler();
    }

    /**
     * Detaches the listeners first, then stops and releases the player so no state or error
     * callbacks arrive during teardown.
     */
    @Override
    public void onDestroy() {
        if (player != null) {
            player.removeListener(this);
            player.removeAnalyticsListener(eventLogger);
        }
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Only two states change the UI; buffering and idle are logged and ignored.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
        LOG.debug("cameraPlay onPlaybackStateChanged :{}", playbackState);
        switch (playbackState) {
            case Player.STATE_BUFFERING:
            case Player.STATE_IDLE:
                break;
            case Player.STATE_ENDED:
                // Ending playback clears the bitrate so the overlay shows 0.0KB/s instead of the
                // last sample.
                bitrate.setValue(0L);
                break;
            case Player.STATE_READY:
                // Hides the loading overlay that startPlayback shows, once the player has enough
                // data to render.
                binding.videoLayout.layoutLoading.layoutLoading.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows a dialog with a message for the error code. The explicit cases give fixed texts, and
     * every other code falls back to a formatted text carrying the numeric code and the player's
     * error code name.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
        String errorName;
        switch (error.errorCode) {
            case -110:
                errorName = "视频已在播放";
                break;
            case -102:
                errorName = "身份验证已过期";
                break;
            case -100:
                errorName = "已断开连接";
                break;
            case -6:
                errorName = "不支持的操作";
                break;
            case -4:
                errorName = "权限拒绝";
                break;
            case -2:
                errorName = "播放状态异常";
                break;
            case 1003:
                errorName = "请求超时";
                break;
            case 2008:
                errorName = "未找到播放文件";
                break;
            case 4005:
                errorName = "解码格式不支持";
                break;
            case 1000:
                errorName = "未定义错误";
                break;
            case 1001:
                errorName = "远程错误";
                break;
            case 2000:
                errorName = "IO未指定";
                break;
            case 2001:
                errorName = "网络连接异常";
                break;
            case 2002:
                errorName = "网络连接超时";
                break;
            case 2003:
                errorName = "无效的HTTP内容类型";
                break;
            case 2004:
                errorName = "HTTP 状态码错误";
                break;
            case 2005:
                errorName = "找不到IO文件";
                break;
            case 4001:
                errorName = "解码器初始化失败";
                break;
            case 4002:
                errorName = "解码器查询失败";
                break;
            case 4003:
                errorName = "解码失败";
                break;
            default:
                errorName = MessageFormat.format("播放失败 code:{0} msg:{1}", error.errorCode, error.getErrorCodeName());
                break;
        }
        // The dialog is shown for every error, and the raw code and message are also logged for
        // diagnosis.
        DialogUtils.showMessage(errorName, getSupportFragmentManager());
        LOG.debug("cameraPlay onPlayerError  code:{}  msg:{}  errorName:{}", error.errorCode, error.getLocalizedMessage(), error.getErrorCodeName());
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
        LOG.debug("cameraPlay onRenderedFirstFrame ");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each start re-arms the inactivity timer, reloads the package config (from cache unless
     * forceReload is set), restarts the progress ticks and resumes playback, unless the user
     * paused or the timeout already ended playback.
     */
    @Override
    public void onStart() {
        super.onStart();
        startInactivityTimer();
        loadDeviceConfig();
        handler.post(progressUpdater);
        // Skips resuming after a manual pause, and also after a timeout, when the player has been
        // released and set to null.
        if (Boolean.TRUE.equals(userPaused.getValue()) || Boolean.TRUE.equals(stoppedByTimeout.getValue())) {
            return;
        }

        updatePlayState(false);
    }

    /**
     * Mirrors onStart: it stops progress ticks and pauses playback under the same two exceptions.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Passing null removes every pending callback and message, which includes the repeating
        // progressUpdater.
        handler.removeCallbacksAndMessages(null);
        if (Boolean.TRUE.equals(userPaused.getValue()) || Boolean.TRUE.equals(stoppedByTimeout.getValue())) {
            return;
        }

        updatePlayState(true);
    }
    // endregion

    private void initPlayer() {
        // setupPlaybackMode runs before the player is built; it chooses between tabs, the
        // two-button toggle and a plain title, based on device.mode and hasFake3.
        setupPlaybackMode();
        binding.portraitMenu.layoutMenu.setVisibility(View.VISIBLE);

        setFullscreen(false);
        // One ExoPlayer serves every record; startPlayback swaps the media item rather than
        // building a new player.
        player = new ExoPlayer.Builder(this).build();
        binding.videoLayout.playerView.setPlayer(player);
        player.addListener(this);
        player.addAnalyticsListener(eventLogger);

        // The custom surface listener is installed only when the PlayerView renders into a
        // TextureView, since frame capture reads bitmaps from a TextureView.
        View surfaceView = binding.videoLayout.playerView.getVideoSurfaceView();
        if (surfaceView instanceof TextureView) {
            TextureView textureView = (TextureView) surfaceView;
            // Replacing the listener means this code must hand a Surface to the player itself, and
            // it also gets a callback on every new frame.
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                private Surface playerSurface;

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // A Surface wraps the new texture and is given to the player so video renders
                    // into this view.
                    playerSurface = new Surface(surface);
                    Player exoPlayer = binding.videoLayout.playerView.getPlayer();
                    if (exoPlayer != null) {
                        exoPlayer.setVideoSurface(playerSurface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                // The Surface made from the texture is released here, and returning true lets the
                // TextureView release the SurfaceTexture.
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    if (playerSurface != null) {
                        Player exoPlayer = binding.videoLayout.playerView.getPlayer();
                        if (exoPlayer != null) {
                            exoPlayer.clearVideoSurface(playerSurface);
                        }
                        playerSurface.release();
                        playerSurface = null;
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    // Each new video frame is captured and cropped to the selected channel for the
                    // overlay image.
                    captureFrame();
                }
            });
        }

        // The loading layout starts hidden; its frame animation is started now so it is already
        // running whenever startPlayback shows the layout.
        binding.videoLayout.layoutLoading.layoutLoading.setVisibility(View.GONE);
        AnimationDrawable frameAnimation = (AnimationDrawable) binding.videoLayout.layoutLoading.imageLoading.getDrawable();
        frameAnimation.start();
        // Hides the controls at start; outside landscape this always forces them gone.
        setControlsVisible(false);
        showPortraitUi();
    }

    /**
     * Wires each state holder to the views it drives, all disposed with the activity. Subscribers
     * without skip react to the values right away, while the skip(1) subscribers ignore the first
     * emission and react only to later changes.
     */
    private void bindObservers() {
        deviceStatus.observe().to(bindUntilDestroy()).subscribe(this::updateStatusViews);

        // Hides the banner only when package status is 3 and a record is selected. Status 3 with
        // nothing selected shows one message, and any other status shows another.
        Observable.combineLatest(
                        selectedPlayback.observe(),
                        deviceStatus.observe(),
                        (x, status) -> {
                            if (DeviceStatus.getPackageStatus(status) == 3 && x.isPresent()) {
                                return Pair.create(true, "");
                            }
                            if (DeviceStatus.getPackageStatus(status) == 3 && !x.isPresent()) {
                                return Pair.create(false, "当前日期没有云端录像，无法回放");
                            }

                            return Pair.create(false, "暂未开通云存储服务，无法回放");
                        }
                )
                .to(bindUntilDestroy())
                .subscribe(this::showBanner);

        // Re-renders the record-count text each time the package status changes, using whatever
        // playbacks holds at that moment.
        deviceStatus.observe()
                .map(this::formatCloudCount)
                .to(bindUntilDestroy())
                .subscribe(this::showCloudCount);

        // Bits per second become KB/s: 2,048,000 bps / 8 = 256,000 bytes, / 1024 = 250.0KB/s.
        bitrate.observe()
                .map(value -> value / 8F / 1024F)
                .map(value -> String.format(Locale.getDefault(), "%.1fKB/s", value))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showBitrate);

        // The controls hide 8 seconds after the last tapCount change; any new tap within that
        // window restarts the wait.
        tapCount.observe()
                .debounce(8, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onControlsTimeout);

        // Maps only the speeds 2, 4 and 0.5 to their own icons; 1.0 and any other value use the
        // normal-speed icon. Exact float comparison works because the speeds come from parsing the
        // picker's fixed strings.
        playbackSpeed.observe()
                .map((value) -> {
                    if (value == 2) {
                        return R.drawable.playback_icon_scale_2;
                    } else if (value == 4) {
                        return R.drawable.playback_icon_scale_4;
                    } else if (value == 0.5) {
                        return R.drawable.playback_icon_scale_1_half;
                    } else {
                        return R.drawable.playback_icon_scale_1;
                    }
                })
                .to(bindUntilDestroy())
                .subscribe(this::setSpeedIcon);

        playbackSpeed.observe().map(String::valueOf).to(bindUntilDestroy()).subscribe(this::setSpeedText);

        rulerTimestamp.observe()
                .skip(1)
                .map(this::getRulerStart)
                .to(bindUntilDestroy())
                .subscribe((startOffset) -> {

                });

        // Play buttons and the paused image follow userPaused, so togglePlayPause and
        // applyPlayback only need to set it.
        userPaused.observe()
                .to(bindUntilDestroy())
                .subscribe(this::updatePlayingState);
        muted.observe().to(bindUntilDestroy()).subscribe(this::updateMuteState);
        eventFilter.observe().to(bindUntilDestroy()).subscribe(this::updateFilterState);

        // The first subscriber shows the current date at once, and the second skips that first
        // value so records reload only when the date actually changes.
        selectedDate.observe().to(bindUntilDestroy()).subscribe(this::showSelectedDate);
        selectedDate.observe().skip(1).to(bindUntilDestroy()).subscribe(this::onDateChanged);
        eventFilter.observe().skip(1).distinctUntilChanged().to(bindUntilDestroy()).subscribe((x) -> {

        });

        channelIndex.observe().to(bindUntilDestroy()).subscribe(this::selectVideoButton);
        channelIndex.observe().to(bindUntilDestroy()).subscribe((x) -> {

        });

        // distinctUntilChanged applies a record only when the selection differs from the last one,
        // so the same value set again does not restart the video.
        selectedPlayback.observe().distinctUntilChanged()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .to(bindUntilDestroy())
                .subscribe(this::applyPlayback);

        // When the selection becomes empty, the seek bars and time labels go back to zero.
        selectedPlayback.observe().distinctUntilChanged()
                .filter(Optional::isEmpty)
                .to(bindUntilDestroy())
                .subscribe(this::resetProgress);

        // The two-button toggle group is the channel selector for mode 2 devices, as the tabs are
        // for mode 3.
        binding.buttonVideo1.setOnClickListener(this::onVideo1Click);
        binding.buttonVideo2.setOnClickListener(this::onVideo2Click);
    }

    /**
     * Applies a newly selected record: it starts the stream, stores the range and sets both seek
     * bars to the record's own length in seconds. tickProgressBar later corrects the maximum and
     * end time from the player's real duration.
     */
    private void applyPlayback(CloudPlaybackBean playback) {
        // The speed is reset before startPlayback because startPlayback reads playbackSpeed and
        // applies it to the player.
        playbackSpeed.setValue(1F);
        startPlayback(playback.videoUrl);
        // Store seconds for ranges
        selectedRange.setValue(Optional.of(Pair.create(playback.startTime, playback.endTime)));

        // The seek bar max is in seconds, to match the second-based positions that tickProgressBar
        // and seekToPosition use.
        binding.videoLayout.seekBar.setMax((int) playback.duration);
        binding.videoLayout.textCurrentTime.setText(formatTime(playback.startTime));
        binding.videoLayout.textEndTime.setText(formatTime(playback.endTime));
        binding.videoLayout.seekBar.setProgress(0);

        binding.portraitMenu.seekBar.setMax((int) playback.duration);
        binding.portraitMenu.textCurrentTime.setText(formatTime(playback.startTime));
        binding.portraitMenu.textEndTime.setText(formatTime(playback.endTime));
        binding.portraitMenu.seekBar.setProgress(0);

        // A new record always starts unpaused, even if the previous one was paused by the user.
        userPaused.setValue(false);
    }

    /**
     * The parameter is unused; the method only zeroes both seek bars and time labels.
     */
    private void resetProgress(Optional<CloudPlaybackBean> playback) {
        binding.videoLayout.seekBar.setMax(0);
        binding.videoLayout.textCurrentTime.setText("00:00:00");
        binding.videoLayout.textEndTime.setText("00:00:00");
        binding.videoLayout.seekBar.setProgress(0);

        binding.portraitMenu.seekBar.setMax(0);
        binding.portraitMenu.textCurrentTime.setText("00:00:00");
        binding.portraitMenu.textEndTime.setText("00:00:00");
        binding.portraitMenu.seekBar.setProgress(0);
    }

    /**
     * Switches to the first channel and reloads with reset, so the first record of the new list is
     * selected.
     */
    private void onVideo1Click(View view) {
        channelIndex.setValue(0);
        refreshPlayback(true);
    }

    private void onVideo2Click(View view) {
        channelIndex.setValue(1);
        refreshPlayback(true);
    }

    /**
     * Connects every button to its handler. Both seek bars share one listener, and all touches on
     * the video go through one GestureDetector.
     */
    @SuppressLint({"ClickableViewAccessibility", "NonConstantResourceId"})
    private void bindClickListeners() {
        binding.videoLayout.buttonPlay.setOnClickListener(this::onPlayClickPortrait);
        binding.portraitMenu.buttonPlay.setOnClickListener(this::onPlayClickLandscape);
        binding.videoLayout.buttonPlayOverlay.setOnClickListener(this::onPlayClickOverlay);
        binding.videoLayout.buttonLandscape.setOnClickListener(this::onEnterLandscapeClick);
        binding.videoLayout.buttonPortrait.setOnClickListener(this::onEnterPortraitClick);
        binding.portraitMenu.buttonFullscreen.setOnClickListener(this::onFullscreenToggleClick);
        binding.videoLayout.textSpeed.setOnClickListener(this::onSpeedClick);
        binding.portraitMenu.buttonSpeed.setOnClickListener(this::onSpeedSelect);
        binding.videoLayout.buttonMute.setOnClickListener(this::toggleMute);
        binding.portraitMenu.buttonMute.setOnClickListener(this::toggleMute);
        binding.portraitMenu.buttonScreenshot.setOnClickListener(this::onSaveSnapshotClick);
        binding.recordPanel.textDate.setOnClickListener(this::onCalendarClick);
        binding.recordPanel.buttonPreviousDay.setOnClickListener(this::onPreviousDayClick);
        binding.recordPanel.buttonNextDay.setOnClickListener(this::onNextDayClick);
        binding.videoLayout.seekBar.setOnSeekBarChangeListener(seekBarListener);
        binding.portraitMenu.seekBar.setOnSeekBarChangeListener(seekBarListener);
        binding.recordPanel.buttonFilterAll.setOnClickListener(this::onFilterAllClick);
        binding.recordPanel.buttonFilterMoved.setOnClickListener(this::onFilterMovedClick);
        binding.recordPanel.buttonFilterPerson.setOnClickListener(this::onFilterPersonClick);
        // The local-playback and local-record buttons both lead to the device network check before
        // a playback screen opens.
        binding.recordPanel.buttonLocalPlayback.setOnClickListener(this::onNetworkCheckClick);
        binding.recordPanel.buttonLocalRecord.setOnClickListener(this::onPlaybackUrlClick);
        // Three buttons run the same payment URL request and differ only in which panel shows
        // them.
        binding.recordPanel.buttonPurchase.setOnClickListener(this::onPlaybackUrlClickAlt);
        binding.recordPanel.buttonRenew.setOnClickListener(this::onPlaybackUrlClickSecondary);
        binding.recordPanel.buttonPurchaseMore.setOnClickListener(this::onPlaybackUrlClickTertiary);

        binding.recordPanel.layoutFilter.setOnClickListener((l) -> {
        });
        GestureDetector gestureDetector = new GestureDetector(this, gestureListener);
        // Returning true consumes every touch, so the detector sees the full gesture and views
        // underneath receive none of it.
        binding.videoLayout.viewTouch.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    /**
     * Requests portrait only when it is not already requested, so a redundant orientation request
     * is not made.
     */
    private void setPortrait() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The check compares against fixed landscape, but the request is sensor landscape, so when
     * sensor landscape is already requested the call repeats.
     */
    private void setLandscape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        }
    }

    private void handleSingleTap() {
        toggleControls();
    }

    private void handleDoubleTap() {
        setLandscape();
    }

    /**
     * Index 0 checks the first button, and every other index, including 2, checks the second.
     */
    private void selectVideoButton(Integer selectedIndex) {
        int viewId = R.id.button_video2;
        if (selectedIndex == 0) {
            viewId = R.id.button_video1;
        }
        if (selectedIndex == 1) {
            viewId = R.id.button_video2;
        }
        binding.toggleGroup.check(viewId);
    }

    /**
     * A selected mute button means sound is on, so it is the inverse of muted.
     */
    private void updateMuteState(Boolean isMuted) {
        binding.portraitMenu.buttonMute.setSelected(!isMuted);
        binding.videoLayout.buttonMute.setSelected(!isMuted);
    }

    /**
     * Shows the year with an abbreviated month for the selected day in the record panel.
     */
    @SuppressLint("DefaultLocale")
    private void showSelectedDate(Calendar calendar) {
        String dateText = DateUtils.formatDateTime(this, calendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        binding.recordPanel.textDate.setText(dateText);
    }

    private void showBitrate(String text) {
        binding.videoLayout.textBitrate.setText(text);
    }

    /**
     * A selected play button means playing, and the paused image is shown only while paused.
     */
    private void updatePlayingState(Boolean isPaused) {
        binding.videoLayout.buttonPlay.setSelected(!isPaused);
        binding.portraitMenu.buttonPlay.setSelected(!isPaused);
        binding.videoLayout.imagePaused.setVisibility(isPaused ? View.VISIBLE : View.GONE);
    }

    private void updateFilterState(EventFilter filter) {
        binding.recordPanel.buttonFilterAll.setSelected(filter == EventFilter.All);
        binding.recordPanel.buttonFilterMoved.setSelected(filter == EventFilter.Moved);
        binding.recordPanel.buttonFilterPerson.setSelected(filter == EventFilter.Person);
    }

    /**
     * The not-opened panel is hidden only for package status 3. The purchase-more button shows
     * only when ads are enabled and the status is 3.
     */
    private void updateStatusViews(JsonNode status) {
        int packageStatus = DeviceStatus.getPackageStatus(status);
        binding.recordPanel.layoutNotOpened.setVisibility(packageStatus == 3 ? View.GONE : View.VISIBLE);
        binding.recordPanel.buttonPurchaseMore.setVisibility(!FeatureFlags.adEnabled || packageStatus != 3 ? View.GONE : View.VISIBLE);
    }

    /**
     * The pair's first value means hide the banner; its second is the message shown when the
     * banner is visible.
     */
    private void showBanner(Pair<Boolean, String> state) {
        binding.videoLayout.layoutTip.getRoot().setVisibility(state.first ? View.GONE : View.VISIBLE);
        binding.videoLayout.layoutTip.textEmptyMessage.setText(state.second);
    }

    private void setSpeedText(String text) {
        binding.videoLayout.textSpeed.setText(text);
    }

    private void setSpeedIcon(Integer iconRes) {
        binding.portraitMenu.buttonSpeed.setIcon(ContextCompat.getDrawable(this, iconRes));
    }

    /**
     * Outside a landscape request the controls are always gone. In landscape, true hides the
     * controls and enters fullscreen, and false shows them and leaves fullscreen, so the argument
     * works as a hide flag.
     */
    private void setControlsVisible(boolean visible) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            binding.videoLayout.layoutControls.setVisibility(View.GONE);
            return;
        }
        // Example: onControlsTimeout passes true, which hides the controls; toggleControls passes
        // true while they are visible, so a tap hides them, and false while hidden, so a tap shows
        // them.
        binding.videoLayout.layoutControls.setVisibility(visible ? View.GONE : View.VISIBLE);
        setFullscreen(visible);
    }

    /**
     * Hides or shows the action bar and the fullscreen window flag together.
     */
    private void setFullscreen(boolean fullscreen) {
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
        // Both branches keep a stable, fullscreen layout with a transparent status bar, so content
        // stays drawn under the status bar either way.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Reads the applied configuration rather than the requested orientation, and hides the
     * controls before switching layouts.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        Configuration activeConfig = getResources().getConfiguration();
        // Called while the new orientation may not yet be requested, so in portrait this forces
        // the controls gone.
        setControlsVisible(false);

        switch (activeConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                showLandscapeUi();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                setFullscreen(false);
                showPortraitUi();
                break;
            default:
                break;
        }
    }

    /**
     * Landscape shows the playback controls and the back-to-portrait button, and moves the motion
     * layout to its end state.
     */
    private void showLandscapeUi() {
        binding.videoLayout.buttonPlay.setVisibility(View.VISIBLE);
        binding.videoLayout.textSpeed.setVisibility(View.VISIBLE);
        binding.videoLayout.buttonPortrait.setVisibility(View.VISIBLE);
        binding.videoLayout.buttonLandscape.setVisibility(View.GONE);
        binding.videoLayout.layoutTitle.setVisibility(View.VISIBLE);
        binding.videoLayout.buttonMute.setVisibility(View.VISIBLE);
        binding.motionLayout.transitionToEnd();
    }

    /**
     * Portrait hides the in-video controls and returns the motion layout to its start state.
     */
    private void showPortraitUi() {
        binding.videoLayout.buttonLandscape.setVisibility(View.GONE);
        binding.videoLayout.buttonPortrait.setVisibility(View.GONE);
        binding.videoLayout.buttonPlay.setVisibility(View.GONE);
        binding.videoLayout.textSpeed.setVisibility(View.GONE);
        binding.videoLayout.layoutTitle.setVisibility(View.VISIBLE);
        binding.videoLayout.buttonMute.setVisibility(View.GONE);
        binding.motionLayout.transitionToStart();
    }

    /**
     * In landscape, Back returns to portrait instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setPortrait();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any touch or key restarts the inactivity countdown by emitting a new activityCount.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        activityCount.setValue(activityCount.getValue() + 1);
    }

    /**
     * Does nothing without a selected record; the caller's paused flag picks pause or play.
     */
    private void updatePlayState(boolean paused) {
        if (selectedPlayback.getValue().isEmpty()) {
            return;
        }
        if (paused) {
            pausePlayer();
        } else {
            resumePlayer();
        }
    }

    /**
     * Stops, then releases and nulls the player, so any later call that needs the player has to
     * check for null.
     */
    private void releasePlayer() {
        stopPlayer();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Takes epoch seconds and formats local wall-clock time; in a UTC zone 3661 becomes 01:01:01.
     */
    @SuppressLint("DefaultLocale")
    private String formatTime(long timestampSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date displayDate = new Date(timestampSeconds * 1000);
        return formatter.format(displayDate);
    }

    /**
     * Builds a zero-length range at the timestamp and returns its start, the seconds since local
     * midnight.
     */
    private Integer getRulerStart(Long timestampSeconds) {
        TimeRulerView.TimeRange range = buildTimeRange(timestampSeconds, timestampSeconds);
        return range.start;
    }

    /**
     * Start is the seconds since local midnight of startSeconds, and end adds the span: a start at
     * 14:05:30 gives 50730, and a 60-second span gives an end of 50790.
     */
    private TimeRulerView.TimeRange buildTimeRange(long startSeconds, long endSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(startSeconds * 1000));
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int startOfDay = hours * 3600 + minutes * 60 + seconds;
        TimeRulerView.TimeRange timeRange = new TimeRulerView.TimeRange();
        timeRange.start = startOfDay;
        timeRange.end = (int) (startOfDay + (endSeconds - startSeconds));
        return timeRange;
    }

    /**
     * The timeout in seconds comes from remote config, and it fires only after that many seconds
     * pass without a new activityCount emission.
     */
    private void startInactivityTimer() {
        long timeoutSeconds = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        activityCount.observe()
                .debounce(timeoutSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::onInactivityTimeout);
    }

    /**
     * Acts only once a record has been applied. It marks the timeout, releases the player and
     * shows a dialog whose button finishes the activity.
     */
    private void onInactivityTimeout(Integer count) {
        if (selectedRange.getValue().isEmpty()) {
            return;
        }

        LOG.debug("长时间未操作已停止播放");

        stoppedByTimeout.setValue(true);
        releasePlayer();
        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开回放！", getSupportFragmentManager(), (d, w) -> exitActivity(d, w));
    }

    /**
     * Loads and plays the URI on the shared player; prepare must come before play so loading
     * begins.
     */
    private void startPlayback(String uri) {
        MediaItem mediaItem = MediaItem.fromUri(uri);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
        // Volume and speed are re-applied for each new item from the current muted and
        // playbackSpeed state.
        player.setVolume(Boolean.TRUE.equals(muted.getValue()) ? 0F : 1F);
        player.setPlaybackSpeed(playbackSpeed.getValue());
        // The loading overlay stays visible until onPlaybackStateChanged sees STATE_READY.
        binding.videoLayout.layoutLoading.layoutLoading.setVisibility(View.VISIBLE);

    }

    /**
     * Sets volume to 0 before stop; the player is kept and can be prepared again with a new item.
     */
    private void stopPlayer() {
        if (player != null) {
            player.setVolume(0F);
            player.stop();
        }
    }

    /**
     * Needs a non-null player; callers reach it only through updatePlayState after the selection
     * check.
     */
    private void pausePlayer() {
        player.pause();
    }

    private void resumePlayer() {
        player.play();
    }

    /**
     * Runs every 250 ms and, while a record is selected and no drag is in progress, copies the
     * player position into both seek bars and time labels and samples the bitrate.
     */
    private void tickProgressBar() {
        if (!selectedPlayback.getValue().isEmpty()) {
            ExoPlayer exoPlayer = player;
            if (exoPlayer != null && !seeking) {
                long duration = exoPlayer.getDuration();
                long currentPosition = exoPlayer.getCurrentPosition();
                // ExoPlayer reports a negative duration until it is known, so nothing is updated
                // until the media is loaded.
                if (duration >= 0 && currentPosition >= 0) {
                    int durationSeconds = (int) (duration / 1000);
                    // The seek bar max follows the player's real duration in seconds, which can
                    // differ from the record's stored duration.
                    if (binding.videoLayout.seekBar.getMax() != durationSeconds) {
                        binding.videoLayout.seekBar.setMax(durationSeconds);
                        binding.portraitMenu.seekBar.setMax(durationSeconds);
                    }
                    // Show the end time from the real video length when it differs from the record
                    if (durationSeconds != selectedPlayback.getValue().map(x -> x.duration).orElse(0L)) {
                        String endTime = formatTime(selectedPlayback.getValue().map(x -> x.startTime).orElse(0L) + durationSeconds);
                        binding.portraitMenu.textEndTime.setText(endTime);
                        binding.videoLayout.textEndTime.setText(endTime);
                    }
                    // Milliseconds become whole seconds: a position of 65,400 ms gives progress
                    // 65, and the label shows the record start plus 65 seconds.
                    long positionSeconds = currentPosition / 1000;
                    int progress = (int) positionSeconds;
                    binding.videoLayout.seekBar.setProgress(progress);
                    binding.portraitMenu.seekBar.setProgress(progress);
                    long currentTime = selectedPlayback.getValue().map(x -> x.startTime).orElse(0L) + positionSeconds;
                    binding.videoLayout.textCurrentTime.setText(formatTime(currentTime));
                    binding.portraitMenu.textCurrentTime.setText(formatTime(currentTime));
                    // The video format can be null before the first format is known, in which case
                    // the bitrate keeps its last value.
                    Format videoFormat = exoPlayer.getVideoFormat();
                    if (videoFormat != null) {
                        long videoBitrate = videoFormat.bitrate;
                        // A bitrate of -1 means unknown, so 0 is shown for unknown bitrate and
                        // while paused.
                        bitrate.setValue(exoPlayer.isPlaying() && videoBitrate != -1 ? videoBitrate : 0L);
                    }
                }
            }
        }
    }

    /**
     * Loads the selected day's records for the current channel. With no channel id yet it fetches
     * the channel list first, which calls back here once an id exists; with a package status other
     * than 3 nothing loads.
     */
    private void refreshPlayback(boolean reset) {
        int channelId = channelIndex.getValue();
        String selectedChannelId;
        if (channelId == 0) {
            selectedChannelId = firstChannelId;
        } else if (channelId == 1) {
            selectedChannelId = secondChannelId;
        } else {
            selectedChannelId = thirdChannelId;
        }

        if (TextUtils.isEmpty(selectedChannelId)) {
            fetchChannelList(reset);
            return;
        }

        // Uses only year, month and day of the selection, so the range runs from local midnight to
        // 23:59:59, normally 86,399 seconds later, in epoch seconds.
        Calendar calendar = selectedDate.getValue();
        Calendar startCalendar = new GregorianCalendar(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)
        );
        long startTime = startCalendar.getTimeInMillis() / 1000;
        Calendar endCalendar = new GregorianCalendar(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                23,
                59,
                59
        );
        long endTime = endCalendar.getTimeInMillis() / 1000;

        if (DeviceStatus.getPackageStatus(deviceStatus.getValue()) != 3) {
            return;
        }

        fetchRecords(startTime, endTime, reset);
    }

    /**
     * Groups the day's records by start hour, sorts groups and their records by start time, fills
     * the adapter and then picks a record. An empty list clears the selection and stops playback;
     * reset selects the first record; otherwise the current record is reselected by id.
     */
    public final void groupPlaybacks(List<CloudPlaybackBean> playbacks, boolean reset) {
        // Clears the old list and then replaces the reference with the caller's list, so later
        // reads use the new list.
        this.playbacks.clear();
        this.playbacks = playbacks;

        binding.recordPanel.textRecordCount.setText(MessageFormat.format("当前日期{0}段云端录像", playbacks.size()));

        // The group key is the local "yyyy-MM-dd HH" of each start, so records in the same hour
        // share a group, and groups are ordered by their earliest start.
        groupedPlaybacks = this.playbacks.stream()
                .collect(Collectors.groupingBy(item -> new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault())
                        .format(new Date(item.startTime * 1000))))
                .entrySet()
                .stream()
                .sorted(Comparator.comparingLong(c -> c.getValue().stream()
                        .map(record -> record.startTime)
                        .min(Long::compareTo)
                        .orElse(0L)))
                .map(entry -> {
                    long timestampSeconds = entry.getValue().stream()
                            .map(c -> c.startTime)
                            .min((x, y) -> Math.toIntExact(x - y))
                            .orElse(0L);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(timestampSeconds * 1000));
                    int startHour = calendar.get(Calendar.HOUR_OF_DAY);
                    // Titles span one hour and wrap at midnight: a group starting at 23 gets the
                    // title 23:00~00:00.
                    String title = String.format(Locale.getDefault(), "%02d:00~%02d:00", startHour, (startHour + 1) % 24);
                    List<CloudPlaybackBean> records = entry.getValue().stream()
                            .sorted((a, b) -> (int) (a.startTime - b.startTime))
                            .collect(Collectors.toList());
                    return Pair.create(title, records);
                })
                .collect(Collectors.toList());

        // When this resource is true, groups and the records inside each group are reversed, so
        // the newest come first and reset then selects the latest record.
        if (getResources().getBoolean(R.bool.cloud_play_list_desc_enabled)) {
            Collections.reverse(groupedPlaybacks);
            groupedPlaybacks = groupedPlaybacks.stream()
                    .peek(x -> Collections.reverse(x.second))
                    .collect(Collectors.toList());
        }

        adapter.setNewData(groupedPlaybacks);

        // With no records, the selection and range are cleared and playback stops, which also
        // resets the seek bars through the empty-selection observer.
        if (this.playbacks.isEmpty()) {
            adapter.setSelection(-1, -1);
            selectedPlayback.setValue(Optional.empty());
            selectedRange.setValue(Optional.empty());
            stopPlayer();
            return;
        }

        // reset selects the first record of the first group in the current order.
        if (reset) {
            adapter.setSelection(0, 0);
            selectedPlayback.setValue(Optional.of(groupedPlaybacks.get(0).second.get(0)));
            return;
        }

        // Without reset, the adapter highlights the record whose id matches the current selection,
        // if it is still in the list.
        String selectId = selectedPlayback.getValue().map(x -> x.recordId).orElse("");
        adapter.selectRecordById(selectId);
    }

    /**
     * Runs on every frame update. The TextureView content is copied into a frame buffer that is
     * device.mode frames tall, and the band for the selected channel is cut out and shown in
     * imageFrame. Any exception is logged and the frame is skipped.
     */
    private void captureFrame() {
        try {
            TextureView surfaceView = (TextureView) binding.videoLayout.playerView.getVideoSurfaceView();
            if (surfaceView != null && !selectedPlayback.getValue().isEmpty() && player != null && surfaceView.isAvailable()) {
                int captureWidth = binding.videoLayout.imageFrame.getWidth();
                int captureHeight = binding.videoLayout.imageFrame.getHeight();

                // The buffer is created once and reused; it is sized from the image view on the
                // first frame.
                if (frameBitmap == null) {
                    frameBitmap = Bitmap.createBitmap(captureWidth, captureHeight * device.mode, Bitmap.Config.ARGB_8888);
                }

                // runOnUiThread runs the copy at once when called on the UI thread, and otherwise
                // posts it.
                runOnUiThread(() -> copyFrameToBitmap(surfaceView));

                if (frameBitmap != null) {
                    // Scaling to the same size as the buffer copies it, so the crops below read
                    // from a separate bitmap.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, captureWidth, captureHeight * device.mode, true);

                    Bitmap channelBitmap;
                    int selectedChannel = channelIndex.getValue();
                    // The frame stacks channels vertically, each band captureHeight tall: channel
                    // 0 is at y 0, channel 1 at captureHeight and channel 2 at twice
                    // captureHeight.
                    if (selectedChannel == 1) {
                        // 第二路为固定1
                        channelBitmap = Bitmap.createBitmap(scaledBitmap, 0, captureHeight, captureWidth, captureHeight);
                    } else if (selectedChannel == 2) {
                        // 第三路为固定2
                        if (device.hasFake3) {
                            // 放大后截取右下角与view同样大小的区域
                            Bitmap bitmapSrc = Bitmap.createBitmap(scaledBitmap, 0, captureHeight, captureWidth, captureHeight);
                            // For hasFake3 devices, channel 2 reuses the second band, enlarged by
                            // zoomFactor: 1000x500 becomes 1200x600.
                            bitmapSrc = Bitmap.createScaledBitmap(bitmapSrc, (int) (captureWidth * zoomFactor), (int) (captureHeight * zoomFactor), true);
                            int srcWidth = bitmapSrc.getWidth();
                            int srcHeight = bitmapSrc.getHeight();
                            // The crop keeps the bottom-right view-sized area: from the 1200x600
                            // example it starts at x 200, y 100.
                            channelBitmap = Bitmap.createBitmap(bitmapSrc, srcWidth - captureWidth, srcHeight - captureHeight, captureWidth, captureHeight);
                        } else {
                            channelBitmap = Bitmap.createBitmap(scaledBitmap, 0, captureHeight * 2, captureWidth, captureHeight);
                        }
                    } else {
                        // 第一路为云台
                        channelBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, captureWidth, captureHeight);
                    }
                    Bitmap finalChannelBitmap = channelBitmap;
                    runOnUiThread(() -> showSnapshot(finalChannelBitmap));
                }
            }
        } catch (Exception e) {
            // Errors in capture are logged and the overlay keeps its previous frame.
            LOG.error(e.getLocalizedMessage());
        }
    }

    public final void showSnapshot(Bitmap bitmap) {
        binding.videoLayout.imageFrame.setImageBitmap(bitmap);
    }

    public final void copyFrameToBitmap(TextureView surfaceView) {
        surfaceView.getBitmap(frameBitmap);
    }

    /**
     * Saves the bitmap as a full-quality JPEG named by the current epoch second, in a per-device
     * folder under Pictures. A shutter sound plays if enabled, and a toast shows the path.
     */
    private void saveSnapshot(Bitmap bitmap) {
        @SuppressLint("DefaultLocale") String fileName = System.currentTimeMillis() / 1000 + ".jpg";
        String path;
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        File pictureDir;
        // From Android Q the folder is given as a relative path for MediaStore. Older versions
        // create the directory and pass the absolute file path in the DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pictureDir = new File(Environment.DIRECTORY_PICTURES + "/yyzl/" + device.deviceId);
            path = pictureDir + "/" + fileName;
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, pictureDir.toString());
        } else {
            pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + device.deviceId);
            FileUtils.createOrExistsDir(pictureDir);
            File imageFile = new File(pictureDir, fileName);
            path = imageFile.getAbsolutePath();
            values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        }

        // Nothing is written if MediaStore returns no URI; an IOException while writing is only
        // logged.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try {
                OutputStream outputStream = resolver.openOutputStream(uri);
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    if (SettingsStore.isSoundEnabled()) {
                        new SoundPlayer(this).play();
                    }
                    Toast.makeText(this, "文件已保存在" + ":" + path, Toast.LENGTH_LONG).show();
                    LOG.debug(path);
                }
            } catch (IOException e) {
                LOG.error(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Re-checks package status 3 and resolves the channel id the same way refreshPlayback does. It
     * then queries the range, showing the loading indicator for the duration of the request.
     */
    private void fetchRecords(long startTime, long endTime, boolean reset) {
        if (DeviceStatus.getPackageStatus(deviceStatus.getValue()) != 3) {
            return;
        }
        int channelId = channelIndex.getValue();
        String selectedChannelId;
        if (channelId == 0) {
            selectedChannelId = firstChannelId;
        } else if (channelId == 1) {
            selectedChannelId = secondChannelId;
        } else {
            selectedChannelId = thirdChannelId;
        }

        CloudStorageRecordApi
                .queryHistories(device.name, selectedChannelId, startTime, endTime, true, true)
                .doOnSubscribe(this::onRecordFetchStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(result -> parseRecords(startTime, reset, result), this::showRecordError);
    }

    private void onRecordFetchStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Builds records from data.items, skipping any item whose timestamp is before the start of the
     * day. Each record gets the formatted time and the video URL's path as its id, and the list
     * goes to groupPlaybacks.
     */
    private void parseRecords(long startTime, boolean reset, JsonNode jsonNode) {
        JsonNode items = jsonNode.path("data").path("items");
        List<CloudPlaybackBean> playbackList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            long timestamp = item.path("timestamp").asLong();
            if (timestamp < startTime) {
                continue;
            }
            item.path("channelId").asText();
            String snapshot = item.path("snapshot").asText();
            String videoUrl = item.path("video").asText();
            Uri videoUri = Uri.parse(videoUrl);
            // The URL path, without query or host, is the record id that selectRecordById matches
            // against later.
            String id = videoUri.getPath();
            CloudPlaybackBean playback = new CloudPlaybackBean(videoUrl, snapshot, id, timestamp, timestamp, -1L, formatTime(timestamp));
            playbackList.add(playback);
        }
        groupPlaybacks(playbackList, reset);
    }

    /**
     * Record query errors are logged and shown in a dialog; the previous list stays in place.
     */
    private void showRecordError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Used as a dialog button callback after the inactivity timeout; the dialog and button
     * arguments are ignored.
     */
    private void exitActivity(DialogInterface d, int w) {
        finish();
    }

    /**
     * The adapter is created before the package query starts, because the query's result leads to
     * groupPlaybacks, which uses the adapter.
     */
    private void initRecycler() {
        binding.recordPanel.buttonPurchase.setVisibility(FeatureFlags.adEnabled ? View.VISIBLE : View.GONE);
        binding.recordPanel.buttonRenew.setVisibility(FeatureFlags.adEnabled ? View.VISIBLE : View.GONE);
        binding.recordPanel.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CloudSeriesAdapter(this);
        binding.recordPanel.recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.view_empty_view_cloud_record);
        adapter.setItemClickListener(this::onRecordClick);
        // A playback passed in the intent becomes the selection at once, so the observers start
        // playing it before the record list arrives.
        CloudPlaybackBean playback = getIntent().getParcelableExtra("playback");
        if (playback != null) {
            selectedPlayback.setValue(Optional.of(playback));
        }
        fetchDeviceDetail();
    }

    /**
     * Queries the package for this device and keeps only its "data" node.
     */
    private void fetchDeviceDetail() {
        CloudStorageApi.queryPackageDetail(device.name)
                .map(jsonNode -> jsonNode.path("data"))
                .to(bindUntilDestroy())
                .subscribe(this::onDeviceDetailLoaded, this::onDeviceDetailError);
    }

    /**
     * Caches the config and publishes it, then loads records. The reset argument is true only when
     * no record was preselected, so an intent-supplied record is kept and highlighted.
     */
    private void onDeviceDetailLoaded(JsonNode configJson) {
        DeviceCache.configMap.put(device.name, configJson);
        deviceStatus.setValue(configJson);
        refreshPlayback(selectedPlayback.getValue().isEmpty());
    }

    private void onDeviceDetailError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
        LOG.error(throwable.getLocalizedMessage());
    }

    /**
     * The fetched config is not read; success only re-runs setupPlaybackMode, and errors are
     * printed to the log.
     */
    private void fetchDeviceInfo() {
        DeviceApi.getDeviceConfig(this, device.name)
                .to(bindUntilDestroy())
                .subscribe(this::onDeviceInfoLoaded, Throwable::printStackTrace);
    }

    private void onDeviceInfoLoaded(JsonNode deviceInfo) {
        setupPlaybackMode();
    }

    /**
     * Fetches the device's channels with the loading indicator shown, then hands them to
     * applyChannelList with the original reset flag.
     */
    private void fetchChannelList(boolean reset) {
        DeviceApi.queryChannel(device.name)
                .doOnSubscribe(this::onChannelFetchStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe((jsonNode) -> applyChannelList(reset, jsonNode), this::showChannelError);
    }

    private void onChannelFetchStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Saves the channel ids in response order, reloads the three cached ids and re-resolves the
     * requested channel. It then loads records only if the chosen index now has an id, which stops
     * refreshPlayback from fetching the channel list again.
     */
    private void applyChannelList(boolean reset, JsonNode jsonNode) {
        JsonNode items = jsonNode.path("data").path("items");
        List<String> channelIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            String channelId = item.path("channelId").asText();
            item.path("state").asText();
            channelIds.add(channelId);
        }

        DeviceCache.ChannelPrefs.saveChannels(device.name, device.model.getCode(), channelIds);
        firstChannelId = DeviceCache.ChannelPrefs.getFirstChannelId(device.name);
        secondChannelId = DeviceCache.ChannelPrefs.getSecondChannelId(device.name, device.mode);
        thirdChannelId = DeviceCache.ChannelPrefs.getThirdChannelId(device);
        String targetChannelId = getIntent().getStringExtra("channel");
        if (!TextUtils.isEmpty(targetChannelId)) {
            int defaultChannelIndex = TextUtils.equals(firstChannelId, targetChannelId) ? 0 : (TextUtils.equals(secondChannelId, targetChannelId) ? 1 : 2);
            channelIndex.setValue(defaultChannelIndex);
            // Selecting the tab also moves the tab strip when the tabs exist; getTabAt returns
            // null when they were never added.
            TabLayout.Tab tab = binding.tabLayout.getTabAt(channelIndex.getValue());
            if (tab != null) {
                tab.select();
            }
        }
        int currentIndex = channelIndex.getValue();
        String currentChannelId = currentIndex == 0 ? firstChannelId : (currentIndex == 1 ? secondChannelId : thirdChannelId);
        if (TextUtils.isEmpty(currentChannelId)) {
            return;
        }
        refreshPlayback(reset);
    }

    private void showChannelError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Resets the tap counter and then hides the landscape controls.
     */
    private void onControlsTimeout(Integer count) {
        tapCount.setValue(0);
        setControlsVisible(true);
    }

    /**
     * A click on the record already selected restarts it if the player is not playing, because
     * distinctUntilChanged would not re-apply it. Any other record is applied through the
     * selectedPlayback observer.
     */
    private void onRecordClick(CloudSeriesAdapter adapter, int groupIndex, int recordIndex) {
        CloudPlaybackBean selected = groupedPlaybacks.get(groupIndex).second.get(recordIndex);
        String currentId = selectedPlayback.getValue().map(x -> x.videoUrl).orElse("");
        // Records are compared by video URL, not by id.
        if (TextUtils.equals(currentId, selected.videoUrl)) {
            if (player != null && !player.isPlaying()) {
                startPlayback(currentId);
                userPaused.setValue(false);
            }
        }
        selectedPlayback.setValue(Optional.of(selected));
        CloudPlaybackCamera3StitchActivity.this.adapter.setSelection(groupIndex, recordIndex);
    }

    /**
     * Positions are in seconds of the seek bar, so 90 seeks to 90,000 ms; nothing happens without
     * a selection.
     */
    private void seekToPosition(int seekPosition) {
        if (selectedPlayback.getValue().isEmpty()) {
            return;
        }
        LOG.debug("playback play seek to :" + seekPosition);
        player.seekTo(seekPosition * 1000L);
    }

    private void onPlaybackUrlClickTertiary(View view) {
        requestPlaybackUrl();
    }

    private void onFilterPersonClick(View view) {
        eventFilter.setValue(EventFilter.Person);
    }

    private void onFilterMovedClick(View view) {
        eventFilter.setValue(EventFilter.Moved);
    }

    private void onFilterAllClick(View view) {
        eventFilter.setValue(EventFilter.All);
    }

    /**
     * Works on a copy, so the held Calendar is untouched when the move is refused. It refuses any
     * day whose time would be after now.
     */
    private void onNextDayClick(View view) {
        Calendar nextDate = Calendar.getInstance();
        nextDate.setTime(selectedDate.getValue().getTime());
        nextDate.add(Calendar.DAY_OF_YEAR, 1);
        if (nextDate.getTimeInMillis() > System.currentTimeMillis()) {
            return;
        }
        selectedDate.setValue(nextDate);
    }

    private void onDateChanged(Calendar calendar) {
        refreshPlayback(true);
    }

    /**
     * Changes the held Calendar in place and has no lower limit.
     */
    private void onPreviousDayClick(View view) {
        Calendar previousDate = selectedDate.getValue();
        previousDate.add(Calendar.DAY_OF_YEAR, -1);
        selectedDate.setValue(previousDate);
    }

    private void onCalendarClick(View view) {
        showCalendarDialog();
    }

    /**
     * Opens a bottom sheet calendar with the current date selected and today as the latest
     * pickable date; picking a date closes it and sets the date.
     */
    @SuppressLint("DefaultLocale")
    private void showCalendarDialog() {
        DatePickerBinding datePickerBinding = DatePickerBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(datePickerBinding.getRoot());
        bottomSheetDialog.show();

        Calendar calendar = selectedDate.getValue();
        // CalendarDay (material-calendarview 1.4.3) counts months from 0, as Calendar does.
        datePickerBinding.materialCalendarView.setSelectedDate(CalendarDay.from(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)
        ));
        datePickerBinding.materialCalendarView.state()
                .edit()
                .setMaximumDate(CalendarDefaults.today())
                .commit();

        datePickerBinding.materialCalendarView.invalidateDecorators();
        // A change on the calendar is applied immediately; there is no confirm step.
        datePickerBinding.materialCalendarView.setOnDateChangedListener((widget, date, selected) -> onDateSelected(bottomSheetDialog, widget, date, selected));
        datePickerBinding.buttonClose.setOnClickListener((x) -> {
            bottomSheetDialog.dismiss();
        });
    }

    /**
     * The new date is local midnight of the picked day, and the date observer reloads records with
     * reset.
     */
    public final void onDateSelected(BottomSheetDialog bottomSheetDialog, MaterialCalendarView widget, CalendarDay date, boolean selected) {
        bottomSheetDialog.dismiss();
        Calendar selectedCalendar = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay());
        selectedDate.setValue(selectedCalendar);
    }

    /**
     * Lets the user pick one of four speeds. The picker starts at the current speed, and the OK
     * button applies the choice to both the state and the player.
     */
    @SuppressLint({"DefaultLocale", "InflateParams"})
    private void showSpeedDialog() {
        if (selectedPlayback.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        SimplePickerDialogBinding pickerBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(pickerBinding.getRoot());
        bottomSheetDialog.show();

        // The strings match String.valueOf of the stored float: 1.0F gives "1.0", which is index
        // 1. A speed not in the list leaves the picker at index 0.
        String[] speedOptions = {"0.5", "1.0", "2.0", "4.0"};
        int selectedIndex = 0;
        for (int i = 0; i < speedOptions.length; i++) {
            if (String.valueOf(playbackSpeed.getValue()).equals(speedOptions[i])) {
                selectedIndex = i;
                break;
            }
        }

        pickerBinding.numberPicker.setMaxValue(speedOptions.length - 1);
        pickerBinding.numberPicker.setValue(selectedIndex);
        pickerBinding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerBinding.numberPicker.setFormatter(value -> speedOptions[value]);
        PickerStyler.apply(pickerBinding.numberPicker);
        pickerBinding.closeButton.setOnClickListener(v -> bottomSheetDialog.dismiss());

        pickerBinding.okButton.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            String selectedSpeed = speedOptions[pickerBinding.numberPicker.getValue()];
            float speed = Float.parseFloat(selectedSpeed);
            playbackSpeed.setValue(speed);
            player.setPlaybackSpeed(speed);
        });
    }

    private void onPlaybackUrlClickSecondary(View view) {
        requestPlaybackUrl();
    }

    /**
     * Passes the current visibility, so a tap hides visible controls and shows hidden ones in
     * landscape.
     */
    private void toggleControls() {
        setControlsVisible(binding.videoLayout.layoutControls.getVisibility() == View.VISIBLE);
    }

    private void onFullscreenToggleClick(View view) {
        setLandscape();
    }

    private void onEnterPortraitClick(View view) {
        tapCount.setValue(tapCount.getValue() + 1);
        setPortrait();
    }

    private void onPlaybackUrlClickAlt(View view) {
        requestPlaybackUrl();
    }

    private void onEnterLandscapeClick(View view) {
        tapCount.setValue(tapCount.getValue() + 1);
        setLandscape();
    }

    private void onSpeedSelect(View view) {
        showSpeedDialog();
    }

    private void onPlayClickOverlay(View view) {
        togglePlayPause();
    }

    private void onPlayClickLandscape(View view) {
        togglePlayPause();
    }

    private void onSpeedClick(View view) {
        tapCount.setValue(tapCount.getValue() + 1);
        showSpeedDialog();
    }

    /**
     * Chooses the channel selector for the device. Mode 3 gets three tabs; hasFake3 gets tabs or a
     * plain title from a cached flag, fetching the device config when nothing is cached; mode 2
     * gets the two-button toggle; everything else gets a plain title.
     */
    private void setupPlaybackMode() {
        if (device.mode == 3) {
            setTitle(" ");
            binding.toggleGroup.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.VISIBLE);

            int currentChannelIndex = channelIndex.getValue();
            // Each tab is added with setSelected true only for the current channel index, so the
            // tab from the intent is preselected.
            binding.tabLayout.addTab(
                    binding.tabLayout.newTab()
                            .setText("云台"),
                    currentChannelIndex == 0);

            binding.tabLayout.addTab(
                    binding.tabLayout.newTab()
                            .setText("固定1"),
                    currentChannelIndex == 1);

            binding.tabLayout.addTab(
                    binding.tabLayout.newTab()
                            .setText("固定2"),
                    currentChannelIndex == 2);

            // The listener is attached after the tabs are added, so building and preselecting them
            // does not trigger a reload.
            binding.tabLayout.addOnTabSelectedListener(tabSelectedListener);

        } else if (device.hasFake3) {
            if (DeviceCache2.contains(this, device.name)) {
                boolean hasSdCard = DeviceCache2.isFullscreenSupported(this, device.name);
                sdCardAvailable.setValue(Optional.of(hasSdCard));

                if (hasSdCard) {
                    setTitle(" ");
                    binding.toggleGroup.setVisibility(View.GONE);
                    binding.tabLayout.setVisibility(View.VISIBLE);

                    int currentChannelIndex = channelIndex.getValue();
                    binding.tabLayout.addTab(
                            binding.tabLayout.newTab()
                                    .setText("云台"),
                            currentChannelIndex == 0);

                    binding.tabLayout.addTab(
                            binding.tabLayout.newTab()
                                    .setText("固定1"),
                            currentChannelIndex == 1);

                    binding.tabLayout.addTab(
                            binding.tabLayout.newTab()
                                    .setText("固定2"),
                            currentChannelIndex == 2);

                    binding.tabLayout.addOnTabSelectedListener(tabSelectedListener);

                } else {
                    setTitleMode(false);
                }
            } else {
                // With nothing cached, the device config request is sent and this method runs
                // again from onDeviceInfoLoaded.
                fetchDeviceInfo();
            }

        } else if (device.mode != 2) {
            // Devices that are neither mode 3, hasFake3 nor mode 2 show a plain title with no
            // channel selector.
            setTitleMode(false);
        } else {
            setTitleMode(true);
        }
    }

    /**
     * true shows the two-button toggle with a blank title; false hides both selectors and shows
     * the screen title.
     */
    private void setTitleMode(boolean floating) {
        if (floating) {
            setTitle(" ");
            binding.toggleGroup.setVisibility(View.VISIBLE);
            binding.tabLayout.setVisibility(View.GONE);
        } else {
            setTitle("云回放");
            binding.toggleGroup.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips muted and sets the volume from the old value: previously muted gives volume 1.
     */
    private void toggleMute(View view) {
        boolean mutedState = muted.getValue();
        muted.setValue(!mutedState);
        player.setVolume(mutedState ? 1F : 0F);
    }

    private void onPlayClickPortrait(View view) {
        togglePlayPause();
    }

    /**
     * Needs a selected record; it counts as a tap, flips userPaused and pauses or resumes to
     * match.
     */
    private void togglePlayPause() {
        if (selectedPlayback.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        tapCount.setValue(tapCount.getValue() + 1);
        boolean paused = !userPaused.getValue();
        userPaused.setValue(paused);
        updatePlayState(paused);
    }

    private void onNetworkCheckClick(View view) {
        checkDeviceNetwork();
    }

    /**
     * WRITE_EXTERNAL_STORAGE is requested only up to SDK 28, with a message naming the app; the
     * result goes to onPermissionResult.
     */
    private void onSaveSnapshotClick(View view) {
        permissionLauncher.requestPermissionUpToSdk(28, "android.permission.WRITE_EXTERNAL_STORAGE",
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name)));
    }

    private void onPlaybackUrlClick(View view) {
        checkDeviceNetwork();
    }

    /**
     * Only 4G-card and WIFI devices are checked before a playback screen opens; other models do
     * nothing.
     */
    private void checkDeviceNetwork() {
        switch (device.model) {
            case Card_4G:
                checkCard4gStatus();
                return;
            case WIFI:
                checkWifiStatus();
                return;
            default:
                return;
        }
    }

    private void showCloudCount(String value) {
        binding.recordPanel.textRecordCount.setText(value);
    }

    /**
     * Package status 3 shows the number of records currently held; any other status shows the
     * not-opened text.
     */
    private String formatCloudCount(JsonNode status) {
        if (DeviceStatus.getPackageStatus(status) == 3) {
            return MessageFormat.format("当前日期{0}段云端录像", playbacks.size());
        }
        return "暂未开通服务";
    }

    /**
     * Non-cancelable dialog. Online devices also get a button that requests the device payment
     * URL, while offline devices can only acknowledge.
     */
    private void showPackageExpiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设备套餐已过期");
        builder.setMessage("当前摄像机套餐已过期，想要正常使用摄像机功能，请及时充值");
        builder.setCancelable(false);
        if (device.online) {
            builder.setNegativeButton("已知晓", null);
            builder.setPositiveButton("去充值", this::onRechargeClick);
        } else {
            builder.setPositiveButton("已知晓", null);
        }
        builder.show();
    }

    private void showTrafficExhaustedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("没有流量啦");
        builder.setMessage("当前摄像机流量已用完，想要正常使用摄像机功能，请及时购买充值流量");
        builder.setCancelable(false);
        if (device.online) {
            builder.setNegativeButton("已知晓", null);
            builder.setPositiveButton("去充值", this::onTrafficRechargeClick);
        } else {
            builder.setPositiveButton("已知晓", null);
        }
        builder.show();
    }

    /**
     * Non-cancelable notice used when the device state is 0.
     */
    private void showOfflineDialog() {
        new AlertDialog.Builder(this)
                .setMessage("！！！该设备暂时离线\n无法查看设备存储卡里的本地录像")
                .setCancelable(false)
                .setPositiveButton("已知晓", null)
                .show();
    }

    /**
     * On grant, captures the whole stacked frame, not the selected channel's crop, at the image
     * view width and device.mode times its height, and saves it.
     */
    private void onPermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }

        TextureView surfaceView = (TextureView) binding.videoLayout.playerView.getVideoSurfaceView();
        if (surfaceView == null) {
            return;
        }

        int captureWidth = binding.videoLayout.imageFrame.getWidth();
        int captureHeight = binding.videoLayout.imageFrame.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(captureWidth, captureHeight * device.mode, Bitmap.Config.ARGB_8888);
        surfaceView.getBitmap(bitmap);
        saveSnapshot(bitmap);
    }

    /**
     * Requests the payment URL with the loading indicator shown; the result is routed by
     * handlePlaybackUrl.
     */
    private void requestPlaybackUrl() {
        CloudStorageApi
                .getH5PayUrl(device.name)
                .doOnSubscribe(this::onUrlFetchStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::handlePlaybackUrl, this::showUrlError);
    }

    public final void onUrlFetchStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Web URLs open in the app's web screen, with the title bar shown unless the response prefers
     * fullscreen. Any other URI goes to a matching external app. Both paths mark the config for
     * reload so a later onStart refetches the package.
     */
    public final void handlePlaybackUrl(JsonNode jsonNode) {
        JsonNode data = jsonNode.path("data");
        boolean fullscreen = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            forceReload.setValue(true);
            DeviceCache.PlaybackPrefs.setNeedRefresh(true);
            Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !fullscreen);
            startActivity(intent);
            return;
        }

        // Non-web URIs are started as a new task, and only when some app can handle them;
        // otherwise a toast is shown.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        DeviceCache.PlaybackPrefs.setNeedRefresh(true);
        forceReload.setValue(true);
        startActivity(intent);
    }

    public final void showUrlError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onRechargeClick(DialogInterface d, int w) {
        retryPlaybackUrl();
    }

    /**
     * Maybe.just(1) only starts the chain; the value is ignored by getCachedOrFetch.
     */
    private void loadDeviceConfig() {
        Maybe.just(1)
                .flatMap(this::getCachedOrFetch)
                .to(bindUntilDestroy())
                .subscribe(this::onDeviceConfigLoaded, Throwable::printStackTrace);
    }

    /**
     * Uses the cached config unless a reload is forced or the cache entry is absent, null or
     * empty, in which case the package is queried again.
     */
    private MaybeSource<JsonNode> getCachedOrFetch(Integer index) {
        JsonNode cachedData = DeviceCache.configMap.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (Boolean.TRUE.equals(forceReload.getValue()) || cachedData == null || cachedData.isEmpty()) {
            return CloudStorageApi.queryPackageDetail(device.name).map(jsonNode -> jsonNode.path("data"));
        }
        return Maybe.just(cachedData);
    }

    /**
     * Clears the forced-reload flag once fresh or cached data arrives, updates the cache and
     * publishes the status to the observers.
     */
    private void onDeviceConfigLoaded(JsonNode config) {
        forceReload.setValue(false);
        DeviceCache.configMap.put(device.name, config);
        deviceStatus.setValue(config);
    }

    public final void onTrafficRechargeClick(DialogInterface d, int w) {
        retryPlaybackUrl();
    }

    /**
     * State -1 shows an unknown-state toast, 0 shows the offline dialog, and any other state opens
     * playback.
     */
    private void checkWifiStatus() {
        JsonNode statusJson = DeviceCache.statusMap.getOrDefault(device.name, JsonHelper.createObjectNode());
        int deviceState = DeviceStatus.getDeviceState(device, statusJson);
        if (deviceState == -1) {
            ToastUtils.showShort("设备状态未知");
        } else if (deviceState == 0) {
            showOfflineDialog();
        } else {
            openPlaybackActivity();
        }
    }

    /**
     * After the same device-state checks as WIFI, the SIM status decides. -1, -2 and 0 show
     * toasts, 2 shows the traffic dialog and 1 shows the package dialog; only other values open
     * playback.
     */
    private void checkCard4gStatus() {
        JsonNode statusJson = DeviceCache.statusMap.getOrDefault(device.name, JsonHelper.createObjectNode());
        int deviceState = DeviceStatus.getDeviceState(device, statusJson);
        if (deviceState == -1) {
            ToastUtils.showShort("设备状态未知");
            return;
        }
        if (deviceState == 0) {
            showOfflineDialog();
            return;
        }

        JsonNode simJson = DeviceCache.simMap.getOrDefault(device.name, JsonHelper.createObjectNode());
        int cardStatus = DeviceStatus.getDeviceStatus(simJson);
        if (cardStatus == -1) {
            ToastUtils.showShort("获取SIM卡状态失败");
            return;
        }

        if (cardStatus == -2) {
            ToastUtils.showShort("设备SIM卡状态异常");
            return;
        }

        if (cardStatus == 0) {
            ToastUtils.showShort("设备未激活");
            return;
        }

        if (cardStatus == 2) {
            showTrafficExhaustedDialog();
            return;
        }

        if (cardStatus == 1) {
            showPackageExpiredDialog();
            return;
        }
        openPlaybackActivity();
    }

    /**
     * Requests the per-device payment URL used by the recharge buttons, with the loading indicator
     * shown.
     */
    private void retryPlaybackUrl() {
        DeviceApi.getH5PayUrlForDevice(device.name)
                .doOnSubscribe(this::onPlaybackFetchStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::handlePlaybackConfig, this::showPlaybackError);
    }

    public final void onPlaybackFetchStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Routes the URI like handlePlaybackUrl but does not set forceReload, so only the DeviceCache
     * refresh flag records the visit.
     */
    public final void handlePlaybackConfig(JsonNode jsonNode) {
        JsonNode data = jsonNode.path("data");
        boolean fullscreen = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            DeviceCache.PlaybackPrefs.setNeedRefresh(true);
            Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !fullscreen);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        DeviceCache.PlaybackPrefs.setNeedRefresh(true);
        startActivity(intent);
    }

    public final void showPlaybackError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Opens a playback screen chosen by device mode and hasFake3 when DeviceStatus.isBuiltinHidden
     * holds, or one of two internal screens otherwise. Both paths pass the device and the current
     * cloud record count.
     */
    private void openPlaybackActivity() {
        if (DeviceStatus.isBuiltinHidden(deviceStatus.getValue())) {
            Intent intent = new Intent();
            if (device.mode == 3) {
                intent.setClass(this, PlaybackCamera3StitchActivity.class);
            } else if (device.hasFake3) {
                intent.setClass(this, PlaybackCameraFake3StitchActivity.class);
            } else if (device.mode == 2) {
                intent.setClass(this, PlaybackCamera2StitchActivity.class);
            } else {
                intent.setClass(this, PlaybackActivity.class);
            }
            intent.putExtra("device", device);
            intent.putExtra("cloud_count", playbacks.size());
            startActivity(intent);
            return;
        }
        Intent intent = new Intent();
        if (device.mode == 3 || device.mode == 2) {
            intent.setClass(this, PlaybackInternalCamera3StitchActivity.class);
        } else {
            intent.setClass(this, PlaybackInternalActivity.class);
        }
        intent.putExtra("device", device);
        intent.putExtra("cloud_count", playbacks.size());
        startActivity(intent);
    }
}
