/*
 * Plays back SD-card recordings of one camera device over a WebRTC stream, with a day timeline,
 * event filters, speed, pause, mute, screenshots and fullscreen. UI state lives in StateHolder
 * fields, and observeViewModels subscribes to them, so setting a value drives the reaction.
 * refreshPlayback works as a gate that runs the prerequisite steps in order: device online with
 * SIP, SD card status, channel list, then the day's records. Each async step ends by calling it
 * again. Once the records load, a single stream is requested that spans from the earliest start to
 * the latest end. That stream becomes currentSegment, which starts the player. Seeks flow through
 * playPosition, are debounced, and are sent to the server as offsets into that stream.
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
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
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
import com.google.android.material.tabs.TabLayout;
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

import dialog.BottomDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.ObservableTransformer;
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
import app.binding.PlaybackBinding3;
import app.binding.SimplePickerDialogBinding;
import app.binding.TimerPickerBinding;

public class PlaybackActivity extends BaseActivity {
    /**
     * Day values in epoch seconds taken from the "days" array of the whole-day record query. They
     * are replaced only when a response gives at least one allowed day, and showDatePicker
     * highlights them.
     */
    public List<Long> recordDays = new ArrayList<>();
    public PlaybackBinding3 binding;
    public QNRTPlayer player;
    public MyQNTextureView textureView;
    public Device device;
    /**
     * Grant or denial comes back through onPermissionResult, which saves the current video frame
     * as a screenshot only when permission was granted.
     */
    public final PermissionHelper permissionHelper = new PermissionHelper(this, this::onPermissionResult);
    /**
     * The three channel ids are loaded from cached channel prefs in onCreate and reloaded after
     * onDeviceStatusLoaded. If all three are empty, refreshPlayback fetches the channel list
     * before loading any records. selectedChannel 0, 1 and 2 pick these three in that order.
     */
    public String ptzChannel = "";
    public String fixedChannel = "";
    public String secondFixedChannel = "";
    /**
     * The current day's segments, replaced as a whole by onRecordsLoaded. The timeline layers, the
     * event filters and seekTo all read from this list.
     */
    public List<TimeSegment> records = new ArrayList<>();

    /**
     * Holds the one segment that spans the whole day's recordings, carrying the streamId and
     * playUrl from onWebrtcResponse. When it is empty there is nothing to play, and speed, pause
     * and seek do nothing or show a toast.
     */
    public final StateHolder<Optional<TimeSegment>> currentSegment = StateHolder.of(Optional.empty());
    /**
     * Pairs the channel id with the segment being played. While it is present, a server stream
     * exists and must be stopped through stopRecording before a new one is requested. This happens
     * in refreshPlayback, onRecordSelected, the idle timeout and onDestroy.
     */
    public final StateHolder<Optional<Pair<String, TimeSegment>>> currentStream = StateHolder.of(Optional.empty());
    public final StateHolder<Calendar> selectedDate = StateHolder.of(Calendar.getInstance());
    public final StateHolder<Integer> selectedChannel = StateHolder.of(0);
    public final StateHolder<EventFilter> eventFilter = StateHolder.of(EventFilter.All);
    /**
     * Raw video bitrate from the player stats callback. For display it is divided by 8 and by
     * 1024; for example 819200 shows as "100.0KB/s". It is reset to 0 when the player is in its
     * default or stopped state.
     */
    public final StateHolder<Long> bitrate = StateHolder.of(0L);
    public final StateHolder<Boolean> muted = StateHolder.of(true);
    /**
     * Each increment restarts a 3-second debounce that ends in onIdleLock, which hides the
     * landscape overlay controls and resets this counter to 0.
     */
    public final StateHolder<Integer> controlsTouchCount = StateHolder.of(0);
    // first: whether the position should trigger a seek, second: seconds of the day
    public final StateHolder<Pair<Boolean, Integer>> playPosition = StateHolder.of(Pair.create(false, 0));
    public final StateHolder<Boolean> paused = StateHolder.of(false);
    /**
     * Incremented on every user interaction with the activity. After the remote-config timeout
     * passes with no new interaction, onIdleTimeout ends playback.
     */
    public final StateHolder<Integer> interactionCount = StateHolder.of(0);
    /**
     * Set by onIdleTimeout. Once true, onStart and onStop no longer send resume or pause requests
     * for the stopped stream.
     */
    public final StateHolder<Boolean> idleStopped = StateHolder.of(false);
    public final StateHolder<Float> speed = StateHolder.of(1f);
    // first: SD card total size, second: SD card error flag
    public final StateHolder<Optional<Pair<Integer, Boolean>>> sdStatus = StateHolder.of(Optional.empty());
    /**
     * Subscription of the chunked local record query. It is disposed before each new record load
     * so that an older day's or channel's results cannot finish after a newer load starts.
     */
    public Disposable recordsDisposable;
    public Bitmap snapshotBitmap;
    /**
     * Snapshot frames are scaled by this factor and then cropped back to the preview size. For
     * example, a 300x200 preview is scaled to 360x240 and cropped at offset (60,40), which keeps
     * the bottom-right region.
     */
    public final double cropScale = 1.2;

    /**
     * Only a selection changes state. Setting selectedChannel reaches refreshPlayback through the
     * skip(1) subscription in observeViewModels, which stops any current stream and loads the
     * records for that channel.
     */
    public final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectedChannel.setValue(tab.getPosition());
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };

    public final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags count as interaction, so the programmatic setProgress(0) in
            // onRecordSelected does not delay the idle lock.
            if (fromUser) {
                controlsTouchCount.setValue(controlsTouchCount.getValue() + 1);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            LOG.debug("playback play seek to :" + progress);
            // Progress is in seconds from the segment's start, measured in seconds of the day. For
            // example, a range starting at 3600 with progress 90 seeks to 3690 (01:01:30). With no
            // segment, the progress alone is used.
            seekTo(currentSegment.getValue().map(s -> s.range.start).orElse(0) + progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * The Moved filter button is hidden, so from this screen only the All and Person filters can
     * be chosen. buttonCardSwitch closes the activity, and buttonKefu opens the device service URL
     * through downloadFile.
     */
    private void bindClickListeners() {
        binding.layoutPlayer.buttonPlay.setOnClickListener(this::onCenterPlayClick);
        binding.layoutControls.buttonPlay.setOnClickListener(this::onBottomPlayClick);
        binding.layoutPlayer.buttonCenterPlay.setOnClickListener(this::onOverlayPlayClick);
        binding.layoutPlayer.buttonFullscreen.setOnClickListener(this::onLandscapeClick);
        binding.layoutControls.buttonFullscreen.setOnClickListener(this::onControlsLandscapeClick);
        binding.layoutPlayer.buttonExitFullscreen.setOnClickListener(this::onExitFullscreenClick);
        binding.layoutPlayer.buttonSpeed.setOnClickListener(this::onSpeedDialClick);
        binding.layoutControls.buttonSpeed.setOnClickListener(this::onControlsSpeedClick);
        binding.layoutRecords.buttonCalendar.setOnClickListener(this::onCalendarClick);
        binding.layoutRecords.buttonLast.setOnClickListener(this::onPrevDayClick);
        binding.layoutRecords.buttonNext.setOnClickListener(this::onNextDayClick);
        binding.layoutRecords.layoutCloudPlayback.setOnClickListener(this::onCloudPlaybackClick);
        binding.layoutRecords.buttonCloudPlayback.setOnClickListener(this::onCloudPlaybackClick2);
        binding.layoutPlayer.seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        binding.layoutControls.buttonMute.setOnClickListener(this::toggleMute);
        binding.layoutControls.buttonScreenshot.setOnClickListener(this::onStoragePermissionClick);
        binding.buttonPtzChannel.setOnClickListener(this::onTabCloudClick);
        binding.buttonFixedChannel.setOnClickListener(this::onTabFixed1Click);
        binding.layoutRecords.buttonAll.setOnClickListener(this::onFilterAllClick);
        binding.layoutRecords.buttonMoved.setOnClickListener(this::onFilterMovedClick);
        binding.layoutRecords.buttonPerson.setOnClickListener(this::onFilterPersonClick);
        binding.layoutRecords.buttonCurrentTime.setOnClickListener(this::onTimePickClick);
        binding.layoutRecords.buttonMoved.setVisibility(View.GONE);
        binding.layoutRecords.buttonCardSwitch.setOnClickListener(this::onBackClick);
        binding.layoutRecords.buttonKefu.setOnClickListener(this::onDownloadClick);
    }

    private void bindSeekViews() {
        binding.layoutPlayer.viewTouchArea.setOnClickListener(this::onPlayerAreaClick);
        // The hint is computed once at creation from the device permissions and the cached device
        // info; it is not refreshed when the date changes.
        binding.layoutRecords.textCloudCount.setText(getHintText());
    }

    private void updateTabsForDevice() {
        // Type 3 devices and multi-lens type 2 devices get three tabs, with the current channel
        // preselected. Other type 2 devices show the channel buttons instead. All remaining types
        // get the plain title with neither control.
        if (device.type == 3) {
            setTitle(" ");
            binding.layoutChannels.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.VISIBLE);
            int tab = selectedChannel.getValue();
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("云台"), tab == 0);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("固定1"), tab == 1);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("固定2"), tab == 2);
            // The listener is registered after the tabs are added, so the initial preselection
            // does not fire it and does not trigger a second refresh.
            binding.tabLayout.addOnTabSelectedListener(tabSelectedListener);
        } else if (device.type == 2 && device.isMultiLens) {
            setTitle(" ");
            binding.layoutChannels.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.VISIBLE);
            int tab = selectedChannel.getValue();
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("云台"), tab == 0);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("固定1"), tab == 1);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("固定2"), tab == 2);
            binding.tabLayout.addOnTabSelectedListener(tabSelectedListener);
        } else if (device.type == 2) {
            setTitleMode(true);
        } else {
            setTitleMode(false);
        }
    }

    private void observeViewModels() {
        // Falls back to an empty object node when nothing is cached for this device, and
        // DeviceStatus decides from that whether the card-switch button is hidden.
        JsonNode info = DeviceCache.infoCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        binding.layoutRecords.buttonCardSwitch.setVisibility(DeviceStatus.isBuiltinHidden(info) ? View.GONE : View.VISIBLE);
        // The idle timeout in seconds comes from remote config and is read once per activity
        // creation.
        long timeout = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        // debounce emits only after the whole timeout has passed with no further interaction, so
        // each touch pushes the idle stop further out.
        interactionCount.observe().debounce(timeout, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::onIdleTimeout);
        controlsTouchCount.observe().debounce(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::onIdleLock);
        // Only the speeds 2, 4 and 0.5 have their own icons; any other value, including 1, shows
        // the normal-speed icon.
        speed.observe().map(value -> {
            if (value == 2f) {
                return R.drawable.playback_icon_scale_2;
            } else if (value == 4f) {
                return R.drawable.playback_icon_scale_4;
            } else if (value == 0.5f) {
                return R.drawable.playback_icon_scale_1_half;
            } else {
                return R.drawable.playback_icon_scale_1;
            }
        }).observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::updatePlayIcon);
        // setDateText writes the speed label on the player's speed button, formatted to one
        // decimal; for example 0.5 becomes "0.5" and 1 becomes "1.0".
        speed.observe().map(value -> String.format(Locale.getDefault(), "%.1f", value)).observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::setDateText);
        muted.observe().observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::onMuteChanged);
        paused.observe().observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::onPlayingChanged);
        // For example, a bitrate of 409600 becomes 409600 / 8 / 1024 = 50.0, shown as "50.0KB/s".
        bitrate.observe()
                .map(value -> value / 8f / 1024)
                .map(value -> String.format(Locale.getDefault(), "%.1fKB/s", value))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setBitrateText);
        // When no segment is selected, both the player tip overlay and the records empty view
        // become visible.
        currentSegment.observe().map(Optional::isPresent).observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::updateEmptyState);
        sdStatus.observe().filter(Optional::isPresent).map(Optional::get).observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::updateSdCardVisibility);
        // Checks in priority order: the error flag first, then a size of 0 or less for no card,
        // and otherwise a card that is present but has no recordings for the day.
        // updateSdCardVisibility uses the same order.
        sdStatus.observe()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(pair -> {
                    if (pair.second) {
                        return "TF卡已损坏";
                    } else if (pair.first <= 0) {
                        return "设备未插入TF卡\n请先插入TF卡或检查TF卡是否正常";
                    } else {
                        return "当前日期没有本地录像，无法回放";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setTipText);
        // There is no observeOn here, so the buttons update on whichever thread sets eventFilter,
        // which is the click handler's main thread.
        eventFilter.observe().to(bindUntilDestroy()).subscribe(this::updateFilterButtons);
        // Every date value, including the first one emitted on subscription, goes to onDateChanged
        // and then refreshPlayback, which starts the whole loading chain from onCreate.
        selectedDate.observe().observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::onDateChanged);
        // skip(1) ignores the first value the holder emits, so only later channel changes trigger
        // a refresh; the date subscription already starts the first load.
        selectedChannel.observe().skip(1).observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::onRecordCountChanged);
        selectedChannel.observe().to(bindUntilDestroy()).subscribe(this::updateSnapshotIcon);
        // skip(1) ignores the first emitted filter, and distinctUntilChanged stops a re-click on
        // the same filter from seeking again.
        eventFilter.observe().skip(1).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::onFilterChanged);
        // A segment reaches onRecordSelected and restarts the player only when it differs by
        // equals from the previous value; an empty Optional never restarts it.
        currentSegment.observe().distinctUntilChanged().filter(Optional::isPresent).map(Optional::get).observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::onRecordSelected);
        // Converts seconds of the day to HH:mm:ss; for example 3725 gives 3725/3600 = 1,
        // 3725/60%60 = 2 and 3725%60 = 5, shown as "01:02:05".
        playPosition.observe()
                .map(p -> p.second)
                .map(sec -> String.format(Locale.getDefault(), "%02d:%02d:%02d", sec / 60 / 60, sec / 60 % 60, sec % 60))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setEndTimeText);
        // Ruler drags and picks are coalesced so that only a position held for one second is used.
        // Only positions flagged true in the pair reach seekTo; positions set with false are
        // display-only and cannot cause another seek.
        playPosition.observe()
                .debounce(1, TimeUnit.SECONDS)
                .skip(1)
                .filter(p -> p.first)
                .map(p -> p.second)
                .compose((ObservableTransformer<Integer, Integer>) RxTransformers.ioToMain())
                .to(bindUntilDestroy())
                .subscribe(this::seekTo);
    }

    /**
     * Fetches the device's channel list; onDeviceStatusLoaded stores it and calls refreshPlayback
     * again.
     */
    private void loadDeviceInfo() {
        DeviceApi.queryChannel(device.name)
                .doOnSubscribe(this::onLoadStart)
                .to(bindUntilDestroy())
                .subscribe(this::onDeviceStatusLoaded, this::onLoadError);
    }

    private void showSpeedDialog() {
        // With no segment loaded, no speed can be applied, so a toast is shown instead of the
        // dialog.
        if (currentSegment.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        SimplePickerDialogBinding dpb = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(dpb.getRoot());
        dialog.show();
        String[] values = {"0.5", "1.0", "2.0", "4.0"};
        int index = 0;
        // The current speed is matched by its String.valueOf form; for example 2.0f gives "2.0",
        // which is index 2. A speed with no matching label leaves the picker on index 0.
        for (int i = 0; i < values.length; i++) {
            if (String.valueOf(speed.getValue()).equals(values[i])) {
                index = i;
                break;
            }
        }
        // The picker's indexes run from 0 to 3, and the formatter shows the matching label for
        // each index.
        dpb.numberPicker.setMaxValue(values.length - 1);
        dpb.numberPicker.setValue(index);
        dpb.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dpb.numberPicker.setFormatter(value -> values[value]);
        PickerStyler.apply(dpb.numberPicker);
        dpb.closeButton.setOnClickListener(v -> dialog.dismiss());
        dpb.okButton.setOnClickListener(v -> applySpeed(dialog, values, dpb, v));
    }

    private void initPlayerViews() {
        // Tabs depend on device.type and isMultiLens, so device must already be set when this
        // runs.
        updateTabsForDevice();
        setSystemUiFullscreen(false);
        textureView = binding.layoutPlayer.textureView;
        textureView.setSurfaceTextureListener(new MyQNTextureView.TextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture s, int w, int h) {
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Each new video frame refreshes the snapshot preview; captureSnapshot itself
                // returns early unless channel 2 of a multi-lens type 2 device is playing.
                if (device.isMultiLens) {
                    captureSnapshot();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture itself when
                // it is destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture s, int w, int h) {
            }
        });
        // The loading animation runs from here on but stays hidden until the player reports a
        // connection; the first decoded video frame hides it again.
        AnimationDrawable loadingAnimation = (AnimationDrawable) binding.layoutPlayer.loading.imageLoading.getDrawable();
        binding.layoutPlayer.loading.layoutLoading.setVisibility(View.GONE);
        loadingAnimation.start();
        // Starts with portrait controls; outside landscape, setFullscreenMode always hides the
        // landscape overlay.
        setFullscreenMode(false);
        showPortraitControls();
        binding.layoutRecords.timeRuler.setOnTimeChangedListener(this::onTimeChanged);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = PlaybackBinding3.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        // The launching intent must carry a "device" parcelable, because every following line and
        // most methods dereference it. Reading the channel prefs before observeViewModels matters,
        // because the date subscription immediately calls refreshPlayback, which checks those
        // channels.
        device = getIntent().getParcelableExtra("device");
        ptzChannel = DeviceCache.ChannelPrefs.getPtzChannel(device.name);
        fixedChannel = DeviceCache.ChannelPrefs.getFixedChannel(device.name, device.type);
        secondFixedChannel = DeviceCache.ChannelPrefs.getSecondFixedChannel(device);
        initPlayerViews();
        observeViewModels();
        bindClickListeners();
        bindSeekViews();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; a second back then leaves the activity.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            lockPortrait();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the current resources configuration. Each change first resets
        // the landscape overlay through setFullscreenMode(false) and then switches the
        // MotionLayout state and the fullscreen buttons.
        Configuration configuration = this.getResources().getConfiguration();
        setFullscreenMode(false);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showFullscreenControls();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setSystemUiFullscreen(false);
            showPortraitControls();
        }
    }

    // Polls the device every 3 seconds until it is online with SIP, giving up after 30 seconds
    private void startPolling() {
        // switchMapMaybe drops a query that is still running when the next tick arrives. The final
        // pair is emitted only once takeUntil completes the stream, so if the device stays offline
        // for 30 seconds the timeout ends in onStatusError instead.
        Observable
                .interval(0, 3, TimeUnit.SECONDS)
                .doOnSubscribe(disposable -> showLoadingAsync())
                .switchMapMaybe(tick -> fetchPollStatus(tick))
                .map(this::parseOfflineStatus)
                .takeUntil(pair -> !pair.first && pair.second)
                .lastElement()
                .timeout(30, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onStatusLoaded, this::onStatusError);
    }

    private MaybeSource<JsonNode> fetchPollStatus(Long tick) {
        // onErrorComplete turns a failed query into no value, so polling just waits for the next
        // tick instead of ending.
        return DeviceApi.queryAov(device.name, false).onErrorComplete();
    }

    /**
     * The pair is not used here. parseOfflineStatus has already written the new status to
     * statusCache, and refreshPlayback reads that cache, so it now passes the SIP check.
     */
    private void onStatusLoaded(Pair<Boolean, Boolean> pair) {
        dismissLoadingAsync();
        refreshPlayback();
    }

    private void onStatusError(Throwable e) {
        dismissLoadingAsync();
        e.printStackTrace();
        DialogUtils.showMessage("设备离线", getSupportFragmentManager());
    }

    private void refreshPlayback() {
        // Each branch below starts one async step and returns; that step's callback calls this
        // method again, so the checks run in this order until records load or a check stops the
        // chain.
        JsonNode status = DeviceCache.statusCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        boolean offline = DeviceStatus.isOfflineWithoutSip(device, status);
        if (device.isSip && offline) {
            startPolling();
            return;
        }
        if (sdStatus.getValue().isEmpty()) {
            fetchSdStatus();
            return;
        }
        // A damaged card or a size of 0 or less stops the chain here; the sdStatus subscriptions
        // already show the matching message and panel.
        if (sdStatus.getValue().map(sd -> sd.second || sd.first <= 0).orElse(false)) {
            return;
        }
        if (TextUtils.isEmpty(ptzChannel) && TextUtils.isEmpty(fixedChannel) && TextUtils.isEmpty(secondFixedChannel)) {
            loadDeviceInfo();
            return;
        }
        // With no active stream, records load directly. Otherwise the server stream is stopped
        // first, and doFinally deletes it and reloads records whether or not the stop request
        // succeeded.
        if (currentStream.getValue().isEmpty()) {
            loadLocalRecords();
        } else {
            releasePlayer();
            Pair<String, TimeSegment> stream = currentStream.getValue().get();
            // The streamId is read before the async call because the success handler clears
            // currentStream.
            String streamId = stream.second.streamId;
            GbAgentApi.stopRecording(device.name, stream.first, stream.second.start, stream.second.end)
                    .doFinally(() -> {
                        onStreamStopped(streamId);
                    })
                    .to(bindUntilDestroy())
                    .subscribe(result -> {
                        currentStream.setValue(Optional.empty());
                    }, error -> {
                        LOG.error(error.getLocalizedMessage());
                    });
        }
    }

    private void onStatusStart(Disposable d) {
        showLoadingAsync();
    }

    private void setTipText(String text) {
        binding.layoutPlayer.layoutTip.textEmptyMessage.setText(text);
    }

    /**
     * The loading indicator shows on subscribe, and onSdStatusLoaded or onSdError hides it.
     */
    private void fetchSdStatus() {
        DeviceApi.queryDeviceStatus(device.name)
                .doOnSubscribe(this::onStatusStart)
                .to(bindUntilDestroy())
                .subscribe(this::onSdStatusLoaded, this::onSdError);
    }

    private void onSdStatusLoaded(JsonNode node) {
        dismissLoadingAsync();
        // The data node is cached for loadLocalRecords, which reads its local_record_v2 flag to
        // choose the record query.
        JsonNode data = node.path("data");
        DeviceCache.sdCache.put(device.name, data);
        int sdTotalSize = data.path("sd_total_size").asInt();
        // Any nonzero value counts as an error, and a missing field reads as 0, meaning no error.
        boolean isSdErrorCatch = data.path("is_sd_error_catch").asInt() != 0;
        // Setting sdStatus before calling refreshPlayback lets the gate move past the SD check
        // instead of fetching the status again.
        sdStatus.setValue(Optional.of(Pair.create(sdTotalSize, isSdErrorCatch)));
        refreshPlayback();
    }

    private void onSdError(Throwable e) {
        dismissLoadingAsync();
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void updateSdCardVisibility(Pair<Integer, Boolean> sd) {
        // Uses the same priority as the tip text: damaged first, then no card, and otherwise both
        // panels hidden.
        if (sd.second) {
            binding.layoutRecords.layoutDamage.setVisibility(View.VISIBLE);
            binding.layoutRecords.layoutNoSdcard.setVisibility(View.GONE);
        } else if (sd.first <= 0) {
            binding.layoutRecords.layoutDamage.setVisibility(View.GONE);
            binding.layoutRecords.layoutNoSdcard.setVisibility(View.VISIBLE);
        } else {
            binding.layoutRecords.layoutDamage.setVisibility(View.GONE);
            binding.layoutRecords.layoutNoSdcard.setVisibility(View.GONE);
        }
    }

    private void updatePlayIcon(@DrawableRes int res) {
        binding.layoutControls.buttonSpeed.setIcon(ContextCompat.getDrawable(this, res));
    }

    private void updateSnapshotIcon(int id) {
        // The preview is visible only when channel 2 is selected on a multi-lens type 2 device,
        // matching the conditions in captureSnapshot.
        binding.layoutPlayer.imageSnapshot.setVisibility(id != 2 || device.type != 2 || !device.isMultiLens ? View.GONE : View.VISIBLE);
    }

    private void onRecordSelected(TimeSegment segment) {
        // Switching from a live stream stops both the local player and the server stream before
        // the new one starts.
        if (currentStream.getValue().isPresent()) {
            releasePlayer();
            releaseCurrentStream();
        }
        speed.setValue(1f);
        startPlayer(segment.playUrl);
        // The channel is stored with the segment, so a later stopRecording targets the channel
        // this stream was opened on even if the tab has changed since.
        String channel = selectedChannel.getValue() == 0 ? ptzChannel : (selectedChannel.getValue() == 1 ? fixedChannel : secondFixedChannel);
        currentStream.setValue(Optional.of(Pair.create(channel, segment)));
        // The seek bar spans the segment's duration in seconds; for example, start 1000 and end
        // 4600 give a maximum of 3600.
        int max = (int) (segment.end - segment.start);
        binding.layoutPlayer.seekBar.setMax(max);
        binding.layoutPlayer.textStartTime.setText(formatTime(segment.start));
        binding.layoutPlayer.textEndTime.setText(formatTime(segment.end));
        binding.layoutPlayer.seekBar.setProgress(0);
        paused.setValue(false);
    }

    private void onDateChanged(Calendar calendar) {
        // The calendar button shows the abbreviated date, and refreshPlayback then loads that
        // day's records.
        String text = DateUtils.formatDateTime(this, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        binding.layoutRecords.buttonCalendar.setText(text);
        refreshPlayback();
    }

    private void toggleFullscreen() {
        // If the landscape overlay is visible, passing true hides it and enters system fullscreen;
        // otherwise it comes back.
        boolean fullscreen = binding.layoutPlayer.layoutLandscapeControls.getVisibility() == View.VISIBLE;
        setFullscreenMode(fullscreen);
    }

    private void setFullscreenMode(boolean fullscreen) {
        // Outside a requested landscape orientation the overlay is always hidden and the system UI
        // is left unchanged.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            binding.layoutPlayer.layoutLandscapeControls.setVisibility(View.GONE);
        } else {
            binding.layoutPlayer.layoutLandscapeControls.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            setSystemUiFullscreen(fullscreen);
        }
    }

    private void showPortraitControls() {
        binding.layoutPlayer.buttonFullscreen.setVisibility(View.VISIBLE);
        binding.layoutPlayer.buttonExitFullscreen.setVisibility(View.GONE);
        binding.motionLayout.transitionToStart();
    }

    private void showFullscreenControls() {
        binding.layoutPlayer.buttonExitFullscreen.setVisibility(View.VISIBLE);
        binding.layoutPlayer.buttonFullscreen.setVisibility(View.GONE);
        binding.motionLayout.transitionToEnd();
    }

    private void setTitleMode(boolean camera) {
        // Camera mode shows the channel buttons without a title, while the other mode shows only a
        // text title.
        if (camera) {
            setTitle(" ");
            binding.layoutChannels.setVisibility(View.VISIBLE);
            binding.tabLayout.setVisibility(View.GONE);
        } else {
            setTitle("本地回放");
            binding.layoutChannels.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.GONE);
        }
    }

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
        // These layout flags and the transparent status bar are applied in both modes, so the
        // content stays laid out behind the status bar and does not shift when fullscreen toggles.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void lockLandscape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The sensor variant lets the user turn the phone either way within landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void lockPortrait() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void togglePlaying() {
        if (currentSegment.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        // A play toggle counts as a controls touch, which delays the landscape overlay auto-hide.
        controlsTouchCount.setValue(controlsTouchCount.getValue() + 1);
        boolean pause = !paused.getValue();
        // The pause state flips in the UI before the server answers; if the request fails, only a
        // toast reports it.
        paused.setValue(pause);
        sendPlayControl(pause);
    }

    private void sendPlayControl(boolean stop) {
        // No segment or no streamId means no server stream exists, so nothing is sent.
        if (currentSegment.getValue().isEmpty()) {
            return;
        }
        String streamId = currentSegment.getValue().map(s -> s.streamId).orElse("");
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        // Here stop = true pauses. The local player is stopped or restarted only after the server
        // accepts the request, in onPlayControlResult.
        PlaybackApi.setPlayPaused(device.name, streamId, stop)
                .to(bindUntilDestroy())
                .subscribe(v -> onPlayControlResult(stop, v), this::onPlayControlError);
    }

    private void onPlayControlResult(boolean stop, JsonNode json) {
        if (null == player) {
            return;
        }
        // Resuming reconnects the player to the segment's playUrl by HTTP POST instead of
        // continuing the stopped session.
        if (stop) {
            player.stopPlay();
        } else {
            String url = currentSegment.getValue().map(s -> s.playUrl).orElse("");
            QNRTPlayerUrl urlData = new QNRTPlayerUrl();
            urlData.setHttpPost(true);
            urlData.setURL(url);
            player.playUrl(urlData);
        }
    }

    private void onPlayControlError(Throwable e) {
        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    public final QNRTPlayer.EventListener playerEventListener = new QNRTPlayer.EventListener() {

        @Override
        public void onPlayerStateChanged(int state) {
            switch (state) {
                case 0:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器默认状态");
                    // In this state the loading overlay is hidden and the bitrate reads 0.
                    binding.layoutPlayer.loading.layoutLoading.setVisibility(View.GONE);
                    bitrate.setValue(0L);
                    break;
                case 1:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器已完成初始化");
                    break;
                case 2:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器连接完成");
                    // Loading shows once connected and stays until the first decoded video frame
                    // hides it.
                    binding.layoutPlayer.loading.layoutLoading.setVisibility(View.VISIBLE);
                    if (player != null) {
                        // The stored muted flag is applied on connection and again at the first
                        // audio frame, so each new player follows the user's mute choice.
                        player.muteAudio(muted.getValue());
                    }
                    break;
                case 3:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器正在播放");
                    binding.layoutPlayer.textBitrate.setVisibility(View.VISIBLE);
                    if (player != null) {
                        QNConfiguration configuration = new QNConfiguration();
                        // Applies the QNPlayConfStat setting with a value of 1000 once playback
                        // has started.
                        configuration.setConfigure("QNPlayConfStat", 1000L);
                        player.configurePlayer(configuration);
                    }
                    break;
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
        public void onPlayerInfo(int code, Object extra) {
            switch (code) {
                case 0: {
                    LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的视频帧");
                    binding.layoutPlayer.loading.layoutLoading.setVisibility(View.GONE);
                    binding.layoutPlayer.textBitrate.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的音频帧");
                    if (player != null) {
                        player.muteAudio(muted.getValue());
                    }
                    break;
                }
                case 2: {
                    LOG.info("cameraPlay onPlayerInfo: 视频帧大小变化");
                    break;
                }
                case 3: {
                    LOG.info("cameraPlay onPlayerInfo: 媒体流收到音频轨道信息");
                    break;
                }
                case 4: {
                    LOG.info("cameraPlay onPlayerInfo: 媒体流收到视频轨道信息");
                    break;
                }
                case 5: {
                    // The extra is cast to stats for this code; a null stats object gives 0 for
                    // the bitrate and the logged figures.
                    QNRTPlayerStats stats = (QNRTPlayerStats) extra;
                    bitrate.setValue(stats == null ? 0L : (long) stats.videoBitrate);
                    String onPlayerInfoStatsInfo = "STATE: 音频码率: " +
                            (stats == null ? 0 : stats.audioBitrate / 8f / 1000) +
                            "KB/s" +
                            "   视频码率: " +
                            (stats == null ? 0 : stats.videoBitrate / 8f / 1000) +
                            "KB/s" +
                            "   视频帧率: " +
                            (stats == null ? 0 : stats.frameRate) +
                            "fps";
                    LOG.debug("cameraPlay onPlayerInfo: 播放器回调码率等信息  " + onPlayerInfoStatsInfo);
                    break;
                }
            }
        }

        @Override
        public void onPlayerError(QNError error) {
            LOG.warn("cameraPlay  onPlayerError : " + error.mCode + "  message:" + error.mDescription);
            binding.layoutPlayer.loading.layoutLoading.setVisibility(View.GONE);
            String text;
            // Known codes get a fixed message, and any other code shows its number and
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
            // Every player error is also recorded to crash analytics as an RtcPlayerException,
            // keyed with its code and the playUrl of the current segment.
            String fStreamUrl = currentSegment.getValue().map(t -> t.playUrl).orElse("");
            LOG.info("player url: {}", fStreamUrl);
            String errorMessage = MessageFormat.format("code: {0}, message: {1}", error.mCode, error.mDescription);
            ApmCrashAnalysis logger = ApmCrashAnalysis.getInstance();
            logger.setCustomKey("type", "RtcPlayerException");
            logger.setCustomKey("code", String.valueOf(error.mCode));
            logger.setCustomKey("url", fStreamUrl);
            logger.recordException(new RtcPlayerException(errorMessage));
        }
    };

    private Pair<Boolean, Boolean> parseOfflineStatus(JsonNode response) {
        JsonNode node = response.path("data");
        DeviceCache.statusCache.put(device.name, node);
        // A missing field defaults to offline and not SIP-online, so missing data keeps polling
        // going until the timeout.
        boolean offline = node.path("offline").asBoolean(true);
        boolean sipOnline = node.path("sip_online").asBoolean(false);
        return Pair.create(offline, sipOnline);
    }

    private void setBitrateText(String value) {
        binding.layoutPlayer.textBitrate.setText(value);
    }

    private void releasePlayer() {
        if (player != null) {
            // Audio is muted before stopping, and the field is nulled so the null checks in the
            // callbacks and toggles skip the released player.
            player.muteAudio(true);
            player.stopPlay();
            player.releasePlayer();
            player = null;
        }
    }

    private void startPlayer(String url) {
        // Each call builds a new player and first stops and releases any existing one.
        if (player != null) {
            player.stopPlay();
            player.releasePlayer();
            player = null;
        }
        player = QNRTPlayerFactory.createQNRTPlayer(this);
        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.ERROR);
        // The player uses software decoding with ERROR log level and renders into the activity's
        // texture view.
        setting.setDecodeMode(QNDecodeMode.SOFTWARE);
        player.initPlayer(setting);
        player.setEventListener(playerEventListener);
        player.setTextureRenderWindow(textureView);
        QNRTPlayerUrl urlData = new QNRTPlayerUrl();
        urlData.setHttpPost(true);
        urlData.setURL(url);
        player.playUrl(urlData);
    }

    private void releaseCurrentStream() {
        // Without a current stream there is no server stream to stop.
        if (currentStream.getValue().isEmpty()) {
            return;
        }
        Pair<String, TimeSegment> stream = currentStream.getValue().get();
        // Failures are logged and then completed, so doFinally still deletes the stream. The call
        // is bound to Completable.never() instead of bindUntilDestroy, unlike the record queries.
        GbAgentApi.stopRecording(device.name, stream.first, stream.second.start, stream.second.end)
                .doOnError(error -> {
                    LOG.error(error.getLocalizedMessage());
                })
                .doFinally(() -> {
                    onPlaybackFinished(stream);
                })
                .onErrorComplete()
                .to(bindUntil(Completable.never())).subscribe();
    }

    private void loadLocalRecords() {
        JsonNode sdJson = DeviceCache.sdCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        // A flag of 1 selects the whole-day query in loadCloudRecords; any other value or a
        // missing flag selects the query split into 6-hour chunks.
        int flag = sdJson.path("local_record_v2").asInt(0);
        if (flag == 1) {
            loadCloudRecords();
        } else {
            loadLocalRecordList();
        }
    }

    // Queries the day in 6-hour ranges, skipping ranges that start in the future
    private void loadLocalRecordList() {
        int tab = selectedChannel.getValue();
        String channel = tab == 0 ? ptzChannel : (tab == 1 ? fixedChannel : secondFixedChannel);
        Calendar calendar = selectedDate.getValue();
        // Only year, month and day are copied, so dayStart is local midnight of the selected day
        // and its time of day is dropped.
        GregorianCalendar date = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        long dayStart = date.getTimeInMillis() / 1000;
        long dayEnd = dayStart + 86400 - 1;
        List<Pair<Long, Long>> ranges = new ArrayList<>();
        // The first 6-hour range is always queried, even when it starts after the current time.
        ranges.add(Pair.create(dayStart, dayStart + 21600));
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        // Example for today at 13:00: ranges 00–06 and 06–12 are added, 12–18 is added because
        // 12:00 has passed, and 18:00 is in the future so the loop stops. A past day gets all four
        // ranges, and the last one is capped at dayStart + 86399.
        for (int i = 1; i < 4; i++) {
            long start = dayStart + i * 21600;
            if (start > now) {
                break;
            }
            long end = start + 21600;
            end = end >= dayEnd ? dayEnd : end;
            ranges.add(Pair.create(start, end));
        }
        if (recordsDisposable != null) {
            recordsDisposable.dispose();
            recordsDisposable = null;
        }
        JsonNode sdJson = DeviceCache.sdCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        boolean flag = sdJson.path("local_record_v2").asInt(0) == 1;
        List<TimeSegment> list = new ArrayList<>();
        // Ranges are queried one at a time in order. A failed range completes with no value, so
        // the other ranges still fill the list. When the stream finishes, the collected list goes
        // to onRecordsLoaded, and disposal by a newer load only hides the loading indicator.
        recordsDisposable = Observable
                .fromIterable(ranges)
                .doOnSubscribe(this::onFetchStart)
                .concatMapMaybe(range -> PlaybackApi.queryLocalRecordHistoriesByVersion(device.name, channel, range.first, range.second, flag).onErrorComplete())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> onLocalLoadFinished(list, dayStart))
                .doOnDispose(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(response -> addParsedItems(list, response), this::onLocalLoadError);
    }

    private void onFetchStart(Disposable d) {
        showLoadingAsync();
    }

    private void onLocalLoadFinished(List<TimeSegment> list, long dayStart) {
        dismissLoadingAsync();
        // The day end passed here, dayStart + 86400, is only the fallback for the stream's end
        // time.
        onRecordsLoaded(list, dayStart, dayStart + 86400);
    }

    private void onLocalLoadError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Appends the parsed items from one range's response to the list shared across ranges.
     */
    private void addParsedItems(List<TimeSegment> list, JsonNode response) {
        JsonNode data = response.path("data");
        JsonNode items = data.path("items");
        List<TimeSegment> parsed = parseRecords(items);
        list.addAll(parsed);
    }

    private void loadCloudRecords() {
        int tab = selectedChannel.getValue();
        String channel = tab == 0 ? ptzChannel : (tab == 1 ? fixedChannel : secondFixedChannel);
        Calendar calendar = selectedDate.getValue();
        GregorianCalendar date = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The whole day from local midnight to 86399 seconds later is fetched in one request.
        long dayStart = date.getTimeInMillis() / 1000;
        long dayEnd = dayStart + 86400 - 1;
        if (recordsDisposable != null) {
            recordsDisposable.dispose();
            recordsDisposable = null;
        }
        List<TimeSegment> list = new ArrayList<>();
        // doFinally calls onRecordsLoaded even after an error, so a failed query ends with an
        // empty list that clears the current segment and releases the player.
        PlaybackApi.queryLocalRecordHistoriesV2(device.name, channel, dayStart, dayEnd)
                .doOnSubscribe(this::onRecordFetchStart)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onCloudLoadFinished(list, dayStart, dayEnd))
                .to(bindUntilDestroy())
                .subscribe(response -> onCloudRecordsLoaded(list, response), this::onCloudLoadError);
    }

    private void onRecordFetchStart(Disposable d) {
        showLoadingAsync();
    }

    private void onCloudLoadError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onCloudLoadFinished(List<TimeSegment> list, long dayStart, long dayEnd) {
        dismissLoadingAsync();
        onRecordsLoaded(list, dayStart, dayEnd);
    }

    private void onCloudRecordsLoaded(List<TimeSegment> list, JsonNode response) {
        JsonNode data = response.path("data");
        JsonNode items = data.path("items");
        list.addAll(parseRecords(items));
        JsonNode daysNode = data.path("days");
        List<Long> newDays = new ArrayList<>();
        // Owners see every day. Other users see only days after their bind time; for example, with
        // bindTime 1000, a day of 900 is dropped and a day of 1200 is kept.
        for (int i = 0; i < daysNode.size(); i++) {
            long day = daysNode.path(i).asLong();
            if (device.isOwner || device.bindTime < day) {
                newDays.add(day);
            }
        }
        // An empty or fully filtered days list leaves the previous highlighted days in place.
        if (!newDays.isEmpty()) {
            recordDays.clear();
            recordDays.addAll(newDays);
        }
    }

    private void onRecordsLoaded(List<TimeSegment> list, long dayStart, long dayEnd) {
        this.records = list;
        binding.layoutRecords.textCount.setText(MessageFormat.format("当前日期{0}段录像", list.size()));
        // The time ruler and the current-time button are hidden together when the day has no
        // recordings.
        binding.layoutRecords.timeRuler.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        binding.layoutRecords.buttonCurrentTime.setVisibility(binding.layoutRecords.timeRuler.getVisibility());
        refreshTimeline();
        if (list.isEmpty()) {
            currentSegment.setValue(Optional.empty());
            releasePlayer();
            currentStream.setValue(Optional.empty());
        } else {
            // One stream is requested over all recordings of the day; for example, segments
            // 08:00–08:10 and 09:00–09:30 give one 08:00–09:30 stream, and seekTo jumps over the
            // gap.
            long minStart = list.stream().map(t -> t.start).min((a, b) -> (int) (a - b)).orElse(dayStart);
            long maxEnd = list.stream().map(t -> t.end).max((a, b) -> (int) (a - b)).orElse(dayEnd);
            requestWebrtcStream(minStart, maxEnd);
        }
    }

    private void updateFilterButtons(EventFilter filter) {
        binding.layoutRecords.buttonAll.setSelected(filter == EventFilter.All);
        binding.layoutRecords.buttonMoved.setSelected(filter == EventFilter.Moved);
        binding.layoutRecords.buttonPerson.setSelected(filter == EventFilter.Person);
    }

    private void updateEmptyState(Boolean hasSelection) {
        // Both empty views show only while no segment is selected.
        binding.layoutPlayer.layoutTip.getRoot().setVisibility(hasSelection ? View.GONE : View.VISIBLE);
        binding.layoutRecords.layoutEmpty.setVisibility(hasSelection ? View.GONE : View.VISIBLE);
    }

    private void downloadFile() {
        // Asks the server for the device's service URI; the loading indicator shows on subscribe
        // and is hidden whether the request succeeds or fails.
        DeviceApi.getServiceUri(device.name, device.productType)
                .doOnSubscribe(this::onDownloadStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onDownloadReady, this::onDownloadError);
    }

    private void onDownloadStart(Disposable d) {
        showLoadingAsync();
    }

    private void onDownloadError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onDownloadReady(JsonNode node) {
        JsonNode data = node.path("data");
        // The data node's text is used as the URL, and it opens only if some installed app can
        // handle it; otherwise a toast is shown.
        String url = data.asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
        }
    }

    // Renders a scaled and cropped frame into the snapshot preview for multi-lens devices
    private void captureSnapshot() {
        try {
            // Snapshots apply only to channel 2 of a multi-lens type 2 device with a live player
            // and an available texture.
            if (currentSegment.getValue().isEmpty() || player == null || selectedChannel.getValue() != 2 || device.type != 2 || !device.isMultiLens) {
                return;
            }
            if (!textureView.isAvailable()) {
                return;
            }
            ImageView snapshotView = binding.layoutPlayer.imageSnapshot;
            int pWidth = snapshotView.getWidth(), pHeight = snapshotView.getHeight();
            // The bitmap is created once at the preview size and reused; captureToBitmap fills it
            // from the texture on each frame.
            if (snapshotBitmap == null) {
                snapshotBitmap = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
            }
            runOnUiThread(this::captureToBitmap);
            if (null == snapshotBitmap) {
                return;
            }
            int scaledWidth = (int) (pWidth * cropScale);
            double exactScaledHeight = pHeight * cropScale;
            int scaledHeight = (int) exactScaledHeight;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(snapshotBitmap, scaledWidth, scaledHeight, true);
            Bitmap cropped;
            if (selectedChannel.getValue() == 1) {
                int xOffset = 0;
                int yOffset = (int) (exactScaledHeight - exactScaledHeight / 1.108);
                cropped = Bitmap.createBitmap(scaledBitmap, xOffset, yOffset, pWidth, pHeight);
            } else {
                // Cropping from the far corner keeps the bottom-right part of the enlarged frame;
                // for example, a 300x200 preview scaled to 360x240 is cropped at offset (60,40).
                int xOffset = scaledWidth - pWidth;
                int yOffset = scaledHeight - pHeight;
                cropped = Bitmap.createBitmap(scaledBitmap, xOffset, yOffset, pWidth, pHeight);
            }
            runOnUiThread(() -> showSnapshot(cropped));
        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    private void captureToBitmap() {
        // Copies the current texture frame into the reused bitmap, scaled to that bitmap's size.
        textureView.getBitmap(snapshotBitmap);
    }

    private void onPermissionResult(boolean result) {
        if (!result) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        // A screenshot is taken only after permission is granted, and nothing is saved when the
        // texture has no frame.
        Bitmap bitmap = textureView.getBitmap();
        if (bitmap == null) {
            return;
        }
        // For channel 2 of a multi-lens device, the saved frame gets the same 1.2 scale and
        // bottom-right crop as the preview, so the file matches what the preview shows.
        if (device.isMultiLens && selectedChannel.getValue() == 2) {
            int pWidth = binding.layoutPlayer.imageSnapshot.getWidth();
            int pHeight = binding.layoutPlayer.imageSnapshot.getHeight();
            int scaledWidth = (int) (pWidth * cropScale);
            int scaledHeight = (int) (pHeight * cropScale);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            int xOffset = scaledWidth - pWidth;
            int yOffset = scaledHeight - pHeight;
            Bitmap cropped = Bitmap.createBitmap(scaledBitmap, xOffset, yOffset, pWidth, pHeight);
            saveBitmap(cropped);
        } else {
            saveBitmap(bitmap);
        }
    }

    private void saveBitmap(Bitmap snapshot) {
        // The file name is the current epoch second followed by ".jpg", saved under
        // Pictures/yyzl/<device name>.
        String fileName = (System.currentTimeMillis() / 1000) + ".jpg";
        ContentResolver resolver = getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        String path = "";
        // From Android Q on, MediaStore places the file through RELATIVE_PATH. Older versions
        // create the directory themselves and register the absolute path in the DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.name;
            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
            path = path + "/" + fileName;
        } else {
            String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + device.name;
            File dir = new File(file);
            FileUtils.createOrExistsDir(dir);
            File media = new File(dir, fileName);
            path = media.getAbsolutePath();
            cv.put(MediaStore.Images.Media.DATA, media.getAbsolutePath());
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        // If MediaStore refuses the insert, nothing is written and no message is shown.
        if (uri == null) {
            return;
        }
        try {
            OutputStream stream = resolver.openOutputStream(uri);
            if (stream != null) {
                // The JPEG is written at quality 100. The shutter sound plays only when the app's
                // sound setting is enabled, and the toast shows the saved path.
                snapshot.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.close();
                if (SettingsStore.isSoundEnabled()) {
                    new SoundPlayer(this).play();
                }
                Toast.makeText(this, "文件已保存在:" + path, Toast.LENGTH_LONG).show();
                LOG.debug(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onFilterChanged(EventFilter filter) {
        // The current position is flagged for seeking again, so after the debounce seekTo
        // re-checks it against the new filter and may jump to the next matching range.
        refreshTimeline();
        Pair<Boolean, Integer> current = playPosition.getValue();
        playPosition.setValue(Pair.create(true, current.second));
    }

    // Seeks inside a recorded range, or jumps to the start of the next range
    private void seekTo(int sec) {
        LOG.debug("playback play seek to :" + sec);
        if (currentSegment.getValue().isEmpty()) {
            return;
        }
        // For example, with filtered ranges [3600,4200] and [7200,7800], sec 3900 plays at once.
        // Sec 5000 falls in the gap, so the position moves to 7200, set with false so the pipeline
        // does not seek again, and playback starts there. Sec 8000 has no later range and is
        // ignored.
        List<TimeRulerView.TimeRange> newRanges = getFilteredRecords().stream().map(t -> t.range).collect(Collectors.toList());
        List<TimeRulerView.TimeRange> ranges = newRanges.stream().filter(r -> r.start <= sec && r.end >= sec).collect(Collectors.toList());
        if (!ranges.isEmpty()) {
            playAt(sec);
            return;
        }
        Optional<TimeRulerView.TimeRange> nextRange = newRanges.stream().filter(r -> r.start > sec).min(Comparator.comparingInt(a -> a.start));
        if (nextRange.isEmpty()) {
            return;
        }
        int nextSec = nextRange.map(t -> t.start).orElse(sec);
        playPosition.setValue(Pair.create(false, nextSec));
        binding.layoutRecords.timeRuler.setCurrentTime(nextSec);
        playAt(nextSec);
    }

    private void onIdleLock(Integer count) {
        // Three seconds after the last controls touch the counter is reset, and in landscape the
        // overlay controls hide.
        controlsTouchCount.setValue(0);
        setFullscreenMode(true);
    }

    private void onIdleTimeout(Integer idleTime) {
        // Fires only while a server stream exists. idleStopped then keeps onStart and onStop from
        // resuming the stream, and the dialog's button runs the same path as the back key.
        if (currentStream.getValue().isEmpty()) {
            return;
        }
        LOG.debug("长时间未操作已停止播放");
        idleStopped.setValue(true);
        releasePlayer();
        releaseCurrentStream();
        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开回放！", getSupportFragmentManager(), this::onDialogBack);
    }

    private void onDialogBack(DialogInterface dialog, int which) {
        onBackPressed();
    }

    private void playAt(int seek) {
        // Offsets are measured from the start of the current stream's range. For example, a stream
        // starting at 28800 (08:00) with a seek to 32400 sends offset "3600". Offsets below 1,
        // meaning a seek at or before the start, send nothing.
        TimeSegment current = currentSegment.getValue().get();
        TimeRulerView.TimeRange range = buildTimeRange(current.start, current.end);
        int offset = seek - range.start;
        if (offset < 1) {
            LOG.debug("playback play seek 0");
            return;
        }
        String streamId = currentSegment.getValue().map(v -> v.streamId).orElse("");
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        PlaybackApi.playbackControl(device.name, streamId, "play", String.valueOf(offset), -1)
                .to(bindUntilDestroy())
                .subscribe(s -> {
                }, e -> onSeekError(e));
    }

    private void onSeekError(Throwable throwable) {
        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    private void onCloudPlaybackClick(View view) {
        openCloudPlayback();
    }

    private void onCloudPlaybackClick2(View view) {
        openCloudPlayback();
    }

    /**
     * Opens the cloud playback screen for the same device; this activity stays on the back stack.
     */
    private void openCloudPlayback() {
        Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    private void onStreamStopped(String streamId) {
        // After the old server stream is stopped it is deleted, and the records are reloaded,
        // which ends in a new stream request.
        reportPlayEvent(streamId);
        loadLocalRecords();
    }

    private void onTimePickClick(View view) {
        showTimePicker();
    }

    private void showTimePicker() {
        TimerPickerBinding tpb = TimerPickerBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(tpb.getRoot());
        dialog.show();
        // The pickers start at the current position; for example, 3725 seconds gives 01 hours, 02
        // minutes and 05 seconds.
        int time = playPosition.getValue().second;
        setupPicker(tpb.hourPicker, 23, time / 3600, value1 -> String.format(Locale.getDefault(), "%02d", value1));
        setupPicker(tpb.minutePicker, 59, time / 60 % 60, value2 -> String.format(Locale.getDefault(), "%02d", value2));
        setupPicker(tpb.secondPicker, 59, time % 60, value3 -> String.format(Locale.getDefault(), "%02d", value3));
        tpb.closeButton.setOnClickListener(v -> dialog.dismiss());
        tpb.okButton.setOnClickListener(v -> applyTimePick(dialog, tpb, v));
    }

    private void setupPicker(NumberPicker picker, int max, int value, NumberPicker.Formatter formatter) {
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(picker);
        if (formatter != null) {
            picker.setFormatter(formatter);
        }
    }

    private void applyTimePick(BottomDialog dialog, TimerPickerBinding tpb, android.view.View v) {
        dialog.dismiss();
        int hour = tpb.hourPicker.getValue(), minute = tpb.minutePicker.getValue(), second = tpb.secondPicker.getValue();
        // For example, 1 h 2 min 5 s gives 3725 seconds. The ruler moves at once, and the flagged
        // position seeks after the one-second debounce.
        int time = hour * 3600 + minute * 60 + second;
        binding.layoutRecords.timeRuler.setCurrentTime(time);
        playPosition.setValue(Pair.create(true, time));
    }

    private void onCalendarClick(View view) {
        showDatePicker();
    }

    private void showDatePicker() {
        DatePickerBinding dpb = DatePickerBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(dpb.getRoot());
        dialog.show();
        Calendar current = selectedDate.getValue();
        // CalendarDay (material-calendarview 1.4.3) counts months from 0, as Calendar does.
        dpb.materialCalendarView.setSelectedDate(CalendarDay.from(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH)));
        // Dates after today cannot be selected.
        dpb.materialCalendarView.state().edit().setMaximumDate(CalendarDefaults.today()).commit();
        // Record days in epoch seconds are converted to local calendar dates to highlight the
        // matching days.
        List<CalendarDay> highlightDays = recordDays.stream().map(timestampSec -> {
            Calendar instance = Calendar.getInstance(Locale.getDefault());
            instance.setTimeInMillis(timestampSec * 1000L);
            return CalendarDay.from(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
        }).collect(Collectors.toList());
        dpb.materialCalendarView.addDecorator(new CalendarDecorator(highlightDays, ContextCompat.getColor(this, R.color.theme_color_primary), 5f));
        dpb.materialCalendarView.invalidateDecorators();
        dpb.materialCalendarView.setOnDateChangedListener((view, date, selected) -> onCalendarDateSelected(dialog, view, date, selected));
        dpb.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    private void onCalendarDateSelected(BottomDialog dialog, MaterialCalendarView view, CalendarDay date, boolean selected) {
        dialog.dismiss();
        // The chosen day becomes local midnight, and setting selectedDate triggers onDateChanged
        // and a reload.
        Calendar now = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay());
        selectedDate.setValue(now);
    }

    private void onControlsSpeedClick(View view) {
        showSpeedDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A pause from the user or the idle timeout is kept; otherwise coming back to the
        // foreground asks the server to resume the stream.
        if (paused.getValue() || idleStopped.getValue()) return;
        sendPlayControl(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground pauses the server stream without changing the paused state, so
        // onStart can resume it later.
        if (paused.getValue() || idleStopped.getValue()) return;
        sendPlayControl(true);
    }

    @Override
    public void onDestroy() {
        // The player and the server stream are released before super.onDestroy.
        releasePlayer();
        releaseCurrentStream();
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key event restarts the idle-timeout debounce.
        interactionCount.setValue(interactionCount.getValue() + 1);
    }

    private void setDateText(String value) {
        binding.layoutPlayer.buttonSpeed.setText(value);
    }

    private void onRecordCountChanged(Integer integer) {
        refreshPlayback();
    }

    private void applySpeed(BottomDialog dialog, String[] values, SimplePickerDialogBinding dpb, View v) {
        dialog.dismiss();
        // The picker index selects the label, which is parsed back to a float; for example, index
        // 0 gives 0.5.
        float value = Float.parseFloat(values[dpb.numberPicker.getValue()]);
        // The speed and its icon update locally even when no stream id exists to send the speed
        // to.
        speed.setValue(value);
        String streamId = currentSegment.getValue().map(s -> s.streamId).orElse("");
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        PlaybackApi.setPlaybackScale(device.name, streamId, value).to(bindUntilDestroy()).subscribe(r -> {
        }, e -> onSpeedError(e));
    }

    private void onSpeedError(Throwable e) {
        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    private void onDeviceStatusLoaded(JsonNode node) {
        dismissLoadingAsync();
        JsonNode data = node.path("data");
        JsonNode itemsNode = data.path("items");
        boolean offline = false;
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < itemsNode.size(); i++) {
            JsonNode channel = itemsNode.path(i);
            String id = channel.path("channelId").asText();
            // If any channel reports "offline", the whole device counts as offline.
            offline = offline || TextUtils.equals("offline", channel.path("state").asText());
            channels.add(id);
        }
        // The channel ids are saved into the prefs and then read back, so the prefs decide which
        // id becomes the PTZ or fixed channel.
        DeviceCache.ChannelPrefs.saveChannels(device.name, device.productType.getCode(), channels);
        ptzChannel = DeviceCache.ChannelPrefs.getPtzChannel(device.name);
        fixedChannel = DeviceCache.ChannelPrefs.getFixedChannel(device.name, device.type);
        secondFixedChannel = DeviceCache.ChannelPrefs.getSecondFixedChannel(device);
        // An offline device stops the loading chain with a message; otherwise the gate runs again
        // with the channels now known.
        if (offline) {
            DialogUtils.showMessage("设备离线", getSupportFragmentManager());
        } else {
            refreshPlayback();
        }
    }

    private void onLoadError(Throwable e) {
        dismissLoadingAsync();
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onLoadStart(Disposable d) {
        showLoadingAsync();
    }

    public final void showSnapshot(Bitmap result) {
        binding.layoutPlayer.imageSnapshot.setImageBitmap(result);
    }

    private List<TimeSegment> parseRecords(JsonNode itemsNode) {
        List<TimeSegment> list = new ArrayList<>();
        for (int i = 0; i < itemsNode.size(); i++) {
            JsonNode item = itemsNode.path(i);
            // Missing start or end values read as 0.
            long start = item.path("start").asLong();
            long end = item.path("end").asLong();
            EventFilter filter = EventFilter.fromLabel(item.path("type").asText());
            LOG.debug("localPlayback  list   start:{}  end:{}", formatTime(start), formatTime(end));
            // Listed segments have empty streamId and playUrl; only the stream built in
            // onWebrtcResponse carries playable values.
            list.add(new TimeSegment("", "", start, end, filter, buildTimeRange(start, end)));
        }
        return list;
    }

    // Converts epoch seconds to a range in seconds of the day
    private TimeRulerView.TimeRange buildTimeRange(long start, long end) {
        // For example, a start at 08:30:15 local time gives 30615, and a duration of 600 seconds
        // makes the end 31215. A range crossing midnight ends above 86400.
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date(start * 1000));
        int seconds = instance.get(Calendar.SECOND);
        int minutes = instance.get(Calendar.MINUTE);
        int hours = instance.get(Calendar.HOUR_OF_DAY);
        int totalSeconds = hours * 3600 + minutes * 60 + seconds;
        TimeRulerView.TimeRange range = new TimeRulerView.TimeRange();
        range.start = totalSeconds;
        range.end = (int) (totalSeconds + (end - start));
        return range;
    }

    private List<Pair<Integer, List<TimeRulerView.TimeRange>>> buildTimePartList() {
        List<Pair<Integer, List<TimeRulerView.TimeRange>>> list = new ArrayList<>();
        EventFilter filter = eventFilter.getValue();
        // The All filter draws three layers: every record, moved records and person records. Moved
        // or Person alone draws only its own layer, and records tagged MovedAndPerson appear in
        // both of those layers.
        if (filter == EventFilter.All) {
            List<TimeRulerView.TimeRange> all = records.stream().map(t -> t.range).collect(Collectors.toList());
            list.add(Pair.create(Color.parseColor("#D8DFFE"), all));
        }
        if (filter == EventFilter.Moved || filter == EventFilter.All) {
            List<TimeRulerView.TimeRange> moved = filterMovedRecords().stream().map(t -> t.range).collect(Collectors.toList());
            list.add(Pair.create(Color.parseColor("#83E59D"), moved));
        }
        if (filter == EventFilter.Person || filter == EventFilter.All) {
            List<TimeRulerView.TimeRange> person = filterPersonRecords().stream().map(t -> t.range).collect(Collectors.toList());
            list.add(Pair.create(Color.parseColor("#FF5151"), person));
        }
        return list;
    }

    private void refreshTimeline() {
        List<Pair<Integer, List<TimeRulerView.TimeRange>>> list = buildTimePartList();
        binding.layoutRecords.timeRuler.setTimePartList(list);
    }

    private String formatTime(long value) {
        // A new formatter is created on each call and formats epoch seconds as local HH:mm:ss.
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(value * 1000));
    }

    private void setEndTimeText(String text) {
        binding.layoutRecords.buttonCurrentTime.setText(text);
    }

    private void toggleMute(android.view.View v) {
        // Mute cannot change without a player; the muted state starts true, so playback begins
        // silent.
        if (player == null) {
            return;
        }
        boolean mute = !muted.getValue();
        muted.setValue(mute);
        player.muteAudio(mute);
    }

    private void onMuteChanged(Boolean isMuted) {
        binding.layoutControls.buttonMute.setSelected(!isMuted);
    }

    private String getHintText() {
        // The checks run in order: the permission flag, cached device info, and a package status
        // of 3. Only when all pass does the hint show the cloud count from the "cloud_count"
        // intent extra, which defaults to 0.
        BitFlags bf = new BitFlags(device.permissions);
        if (!bf.hasFlag4()) {
            return "暂无权使用回放功能";
        }
        JsonNode info = DeviceCache.infoCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (null == info || info.isEmpty()) {
            return "暂未开通服务";
        }
        int packageStatus = DeviceStatus.getPackageStatus(info);
        if (packageStatus != 3) {
            return "暂未开通服务";
        }
        int count = getIntent().getIntExtra("cloud_count", 0);
        return MessageFormat.format("当前日期{0}段云端录像", count);
    }

    private void onTimeChanged(boolean seek, int sec) {
        // Only ruler changes with the seek flag set are stored, and they are marked for the
        // debounced seek.
        if (!seek) {
            return;
        }
        playPosition.setValue(Pair.create(true, sec));
    }

    private void onPlayingChanged(Boolean isPaused) {
        binding.layoutPlayer.buttonPlay.setSelected(!isPaused);
        binding.layoutControls.buttonPlay.setSelected(!isPaused);
        binding.layoutPlayer.imagePaused.setVisibility(isPaused ? View.VISIBLE : View.GONE);
    }

    private void requestWebrtcStream(long start, long end) {
        int tab = selectedChannel.getValue();
        String channel = tab == 0 ? ptzChannel : (tab == 1 ? fixedChannel : secondFixedChannel);
        // Requests one WebRTC play URL for the chosen channel covering start to end in epoch
        // seconds; the loading indicator shows on subscribe and is hidden whether the request
        // succeeds or fails.
        PlaybackApi.getPlayUrl(device.name, channel, "webrtc", start, end)
                .doOnSubscribe(this::onWebrtcStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(v -> onWebrtcResponse(start, end, v), this::onWebrtcError);
    }

    private void onWebrtcStart(Disposable d) {
        showLoadingAsync();
    }

    private void onWebrtcError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onWebrtcResponse(long start, long end, JsonNode response) {
        JsonNode data = response.path("data");
        String streamId = data.path("streamId").asText();
        String url = data.path("playUrls").path("webrtc").asText();
        TimeSegment latest = new TimeSegment(streamId, url, start, end, EventFilter.All, buildTimeRange(start, end));
        // Setting currentSegment starts the player through the onRecordSelected subscription, as
        // long as the segment differs from the previous one.
        currentSegment.setValue(Optional.of(latest));
        binding.layoutRecords.timeRuler.setCurrentTime(latest.range.start);
        // Under All, the position only moves the display. Under another filter it is flagged, so
        // seekTo jumps from the stream start to the first matching range.
        if (eventFilter.getValue() == EventFilter.All) {
            playPosition.setValue(Pair.create(false, latest.range.start));
        } else {
            playPosition.setValue(Pair.create(true, latest.range.start));
        }
    }

    private List<TimeSegment> filterMovedRecords() {
        return records.stream().filter(t -> t.type == EventFilter.Moved || t.type == EventFilter.MovedAndPerson).collect(Collectors.toList());
    }

    private List<TimeSegment> filterPersonRecords() {
        return records.stream().filter(t -> t.type == EventFilter.Person || t.type == EventFilter.MovedAndPerson).collect(Collectors.toList());
    }

    private List<TimeSegment> getFilteredRecords() {
        List<TimeSegment> result = records;
        EventFilter filter = eventFilter.getValue();
        // All returns the shared records list itself. Any filter other than All, Moved or Person,
        // including MovedAndPerson, gives an empty list.
        if (filter == EventFilter.All) {
            return result;
        }
        if (filter == EventFilter.Moved) {
            return filterMovedRecords();
        }
        if (filter == EventFilter.Person) {
            return filterPersonRecords();
        }
        return new ArrayList<>();
    }

    private void onPlaybackFinished(Pair<String, TimeSegment> stt) {
        reportPlayEvent(stt.second.streamId);
    }

    private void reportPlayEvent(String streamId) {
        // Deletes the server stream; errors are dropped and the call is bound to
        // Completable.never().
        PlaybackApi.deleteStream(device.name, streamId)
                .doOnError(t -> {
                })
                .onErrorComplete()
                .to(bindUntil(Completable.never()))
                .subscribe(v -> {
                });
    }

    private void onTabCloudClick(android.view.View v) {
        // Channel buttons set the channel, which reloads records through the skip(1) subscription;
        // only channels 0 and 1 have buttons here.
        selectedChannel.setValue(0);
        binding.buttonPtzChannel.setSelected(true);
        binding.buttonFixedChannel.setSelected(false);
    }

    private void onTabFixed1Click(android.view.View v) {
        selectedChannel.setValue(1);
        binding.buttonPtzChannel.setSelected(false);
        binding.buttonFixedChannel.setSelected(true);
    }

    private void onLandscapeClick(android.view.View v) {
        controlsTouchCount.setValue(controlsTouchCount.getValue() + 1);
        lockLandscape();
    }

    private void onControlsLandscapeClick(android.view.View v) {
        lockLandscape();
    }

    private void onPrevDayClick(android.view.View v) {
        Calendar current = selectedDate.getValue();
        // Moves one day back with no lower limit, changing the current Calendar in place before
        // setting it.
        current.add(Calendar.DAY_OF_YEAR, -1);
        selectedDate.setValue(current);
    }

    private void onNextDayClick(android.view.View v) {
        // Works on a copy and refuses a day that would end up after the current time; for example,
        // from today, tomorrow is ignored.
        Calendar current = Calendar.getInstance();
        current.setTime(selectedDate.getValue().getTime());
        current.add(Calendar.DAY_OF_YEAR, 1);
        if (current.getTimeInMillis() > System.currentTimeMillis()) {
            return;
        }
        selectedDate.setValue(current);
    }

    private void onPlayerAreaClick(android.view.View v) {
        toggleFullscreen();
    }

    private void onCenterPlayClick(android.view.View v) {
        togglePlaying();
    }

    private void onBottomPlayClick(android.view.View v) {
        togglePlaying();
    }

    private void onOverlayPlayClick(android.view.View v) {
        togglePlaying();
    }

    private void onBackClick(android.view.View v) {
        finish();
        overridePendingTransition(0, 0);
    }

    private void onExitFullscreenClick(android.view.View v) {
        controlsTouchCount.setValue(controlsTouchCount.getValue() + 1);
        lockPortrait();
    }

    private void onFilterAllClick(android.view.View v) {
        eventFilter.setValue(EventFilter.All);
    }

    private void onFilterMovedClick(android.view.View v) {
        eventFilter.setValue(EventFilter.Moved);
    }

    private void onFilterPersonClick(android.view.View v) {
        eventFilter.setValue(EventFilter.Person);
    }

    private void onStoragePermissionClick(android.view.View v) {
        // Write-storage permission is requested only with Build.VERSION_CODES.P as the upper SDK
        // bound, along with a message naming the app.
        permissionHelper.requestPermissionUpToSdk(Build.VERSION_CODES.P, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name)));
    }

    private void onDownloadClick(android.view.View v) {
        downloadFile();
    }

    private void onSpeedDialClick(android.view.View v) {
        // Opening the speed dialog from the player counts as a controls touch, unlike opening it
        // from the bottom controls.
        controlsTouchCount.setValue(controlsTouchCount.getValue() + 1);
        showSpeedDialog();
    }
}
