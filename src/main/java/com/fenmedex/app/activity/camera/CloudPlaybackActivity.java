/*
 * Plays a camera's cloud-stored recordings for one selected day with ExoPlayer, lists them by
 * hour, and offers pause, speed, mute, seeking, landscape fullscreen and screenshots. StateHolder
 * fields hold the screen state, and bindObservers ties each holder to its views. Handlers only
 * write the holders, so the selected bean drives playback through onBeanSelected. Loading runs in
 * this order: package detail, status check, channel ids (fetched when missing), record pages, then
 * updateRecords, which regroups the list and picks the record to play. onStart and onStop start
 * and stop the 250 ms progress ticker and resume or pause playback, and an inactivity timer
 * releases the player and closes the screen.
 */
package com.fenmedex.app.activity.camera;

import com.fenmedex.app.fragment.FeatureFlags;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.PermissionHelper;
import app.util.PickerStyler;
import app.util.SettingsStore;
import app.util.SoundPlayer;
import app.util.StateHolder;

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

import app.api.CloudStorageApi;
import app.api.CloudStorageRecordApi;
import app.api.DeviceApi;
import app.api.PlaybackApi;
import app.api.UserApi;
import app.base.BaseActivity;
import app.binding.ActivityCloudPlaybackBinding;
import app.binding.DatePickerBinding;
import app.binding.SimplePickerDialogBinding;
import app.cloud.CloudSeriesAdapter;
import app.cloud.EventFilter;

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

import calendar.CalendarDefaults;

import cache.DeviceCache;
import cache.DeviceCache2;

/**
 * Implements Player.Listener itself, so it is registered on the player in initPlayer and
 * unregistered in onDestroy before the player is released.
 */
public class CloudPlaybackActivity extends BaseActivity implements Player.Listener {

    /**
     * Scale applied to the video frame before it is cropped back to the zoom view size. With a
     * 1000×500 view the frame is scaled to 1200×600 and a 1000×500 window is cut out of it.
     */
    public final double zoomFactor = 1.2;

    /**
     * Storage permission requester. Its result arrives in onStoragePermissionResult, whether
     * granted or not, and that method takes and saves the screenshot.
     */
    public final PermissionHelper permissionLauncher = new PermissionHelper(this, this::onStoragePermissionResult);

    /**
     * Record currently loaded into the player. Empty means nothing is playing, and most controls
     * check this first and then do nothing or show a toast.
     */
    public final StateHolder<Optional<CloudPlaybackBean>> selectedBean = StateHolder.of(Optional.empty());
    /**
     * Start and end epoch seconds of the selected record. onInactivityTimeout only acts while this
     * is present.
     */
    public final StateHolder<Optional<Pair<Long, Long>>> selectedRange = StateHolder.of(Optional.empty());
    /**
     * Event type filter for the record list. The filter buttons write it, and updateFilterState
     * mirrors it in their selected states.
     */
    public final StateHolder<EventFilter> recordFilter = StateHolder.of(EventFilter.All);
    /**
     * Video bitrate in bits per second, taken from the current format. It is 0 when the player is
     * not playing or the format gives no value, and it is shown as KB/s.
     */
    public final StateHolder<Long> bitrate = StateHolder.of(0L);
    /**
     * Bumped on each control interaction. When it stays unchanged for 8 s, onOperationIdle hides
     * the controls.
     */
    public final StateHolder<Integer> operationCount = StateHolder.of(0);
    /**
     * Starts as true, so playUrl sets volume 0 until the user taps mute.
     */
    public final StateHolder<Boolean> muted = StateHolder.of(true);
    /**
     * Pause state chosen by the user, kept apart from the player's own state. onStart and onStop
     * leave playback alone while it is true.
     */
    public final StateHolder<Boolean> paused = StateHolder.of(false);
    /**
     * Bumped by every onUserInteraction. Its debounce drives the inactivity timeout.
     */
    public final StateHolder<Integer> interactionCount = StateHolder.of(0);
    /**
     * Set once the inactivity timeout has released the player, so onStart and onStop stop trying
     * to pause or resume.
     */
    public final StateHolder<Boolean> stoppedByUser = StateHolder.of(false);
    /**
     * Current speed. The picker offers only 0.5, 1.0, 2.0 and 4.0, and the speed icon has a
     * matching drawable for 0.5, 2 and 4, with every other value using the 1x icon.
     */
    public final StateHolder<Float> playbackSpeed = StateHolder.of(1.0F);
    public final StateHolder<Long> progress = StateHolder.of(0L);
    /**
     * Index of the shown channel. 0 selects cloudChannelId, 1 selects fixed1ChannelId and any
     * other value selects fixed2ChannelId.
     */
    public final StateHolder<Integer> channelIndex = StateHolder.of(0);

    /**
     * Whether the device supports the zoom view. It stays empty until DeviceCache2 provides a
     * value, and every reader treats empty as false.
     */
    public final StateHolder<Optional<Boolean>> fullscreenSupported = StateHolder.of(Optional.empty());

    /**
     * Main-thread handler that runs the progress ticker. onStop clears all of its callbacks and
     * messages.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Logs ExoPlayer analytics events. onDestroy removes it before the player is released.
     */
    public final EventLogger eventLogger = new EventLogger();

    public ActivityCloudPlaybackBinding binding;
    public ExoPlayer player;

    /**
     * Day whose records are listed. onCreate builds it from the optional date extra, read as epoch
     * milliseconds, and uses today when the extra is absent.
     */
    public StateHolder<Calendar> selectedDate;
    public CloudSeriesAdapter adapter;
    /**
     * Channel ids, one per channel index. An empty id makes loadRecords fetch the channel list
     * first.
     */
    public String cloudChannelId = "", fixed1ChannelId = "", fixed2ChannelId = "";
    /**
     * Flat list of the day's records across all loaded pages. Its size feeds the count text and
     * the cloud_count extra.
     */
    public List<CloudPlaybackBean> recordItems = new ArrayList<>();
    /**
     * Records grouped by hour as pairs of a label and a list. Adapter clicks index into this list,
     * so it must stay in step with the list the adapter was given.
     */
    public List<Pair<String, List<CloudPlaybackBean>>> groupedRecords = new ArrayList<>();
    /**
     * Cloud storage package detail. Only a DeviceStatus.getPackageStatus result of 3 allows
     * records to load, and only that status hides the not-opened views.
     */
    public final StateHolder<JsonNode> recordSource = StateHolder.of(JsonHelper.createObjectNode());

    /**
     * Frame buffer for the zoom view, reused across frames. It is sized to the zoom view once, on
     * first use.
     */
    public Bitmap snapshotBitmap;

    public Device device;
    /**
     * True while the user drags a seek bar, so updateProgress does not overwrite the thumb.
     */
    public boolean seeking;
    /**
     * Set when the purchase page has been opened, so the next package refresh goes to the network
     * instead of the cache.
     */
    public final StateHolder<Boolean> openedExternally = StateHolder.of(false);

    /**
     * Switching tab stores the new index and reloads with refresh, which selects and plays the
     * first record of the new channel. Reselecting or unselecting a tab does nothing.
     */
    public final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            var selectedIndex = tab.getPosition();
            channelIndex.setValue(selectedIndex);
            loadRecords(true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * A double tap enters landscape only from a portrait orientation. A single tap toggles the
     * controls.
     */
    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                enterLandscape();
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            toggleControls();
            return true;
        }

    };

    /**
     * Both seek bars share this listener. While the user drags, only the time labels follow the
     * thumb, and the player seeks once, when the touch ends.
     */
    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                operationCount.setValue(operationCount.getValue() + 1);
                // Progress counts seconds from the record start. For a record starting at 10:00:00
                // with the thumb at 90, the labels show 10:01:30.
                var startTime = selectedBean.getValue().map(bean -> bean.startTime).orElse(0L);
                var newTime = startTime + progress;
                var newFormattedTime = formatTime(newTime);
                binding.layoutPlayer.textCurrentTime.setText(newFormattedTime);
                binding.layoutLandscape.textCurrentTime.setText(newFormattedTime);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing the flag before seeking lets the ticker resume updating the bars from the
            // new position.
            seeking = false;
            int value = seekBar.getProgress();
            seekToSecond(value);
        }
    };

    // 每 250ms 刷新一次播放进度
    public final Runnable progressTicker = new Runnable() {
        // Reposts itself every 250 ms until onStop removes all handler callbacks. onStart posts it
        // again.
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 250L);
        }
    };

    /**
     * Reads the device and the channel ids before initPlayer, because setupChannels uses
     * channelIndex to preselect a tab. The channel extra maps to index 0 when it matches the cloud
     * id and to 1 when it matches fixed 1. Any other non-empty id maps to 2.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        binding = ActivityCloudPlaybackBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        var intent = getIntent();
        device = intent.getParcelableExtra("device");
        if (intent.hasExtra("date")) {
            // The extra holds epoch milliseconds. The fallback value is never used, because the
            // presence of the extra was checked first.
            long value = intent.getLongExtra("date", System.currentTimeMillis());
            var date = Calendar.getInstance();
            date.setTime(new Date(value));
            selectedDate = StateHolder.of(date);
        } else {
            selectedDate = StateHolder.of(Calendar.getInstance());
        }
        cloudChannelId = DeviceCache.ChannelPrefs.getCloudChannelId(device.name);
        fixed1ChannelId = DeviceCache.ChannelPrefs.getFixed1ChannelId(device.name, device.mode);
        fixed2ChannelId = DeviceCache.ChannelPrefs.getFixed2ChannelId(device);
        var channelId = intent.getStringExtra("channel");
        if (!TextUtils.isEmpty(channelId)) {
            channelIndex.setValue(TextUtils.equals(cloudChannelId, channelId) ? 0 : TextUtils.equals(fixed1ChannelId, channelId) ? 1 : 2);
        }

        // The player and the observers are set up before initRecordList, which may set the
        // selected bean from the intent and starts the package load.
        initPlayer();
        bindObservers();
        setupClickListeners();

        initRecordList();
    }

    @Override
    public void onDestroy() {
        // The listeners come off before releasePlayer, so a player being torn down sends no more
        // callbacks to this activity.
        if (player != null) {
            player.removeListener(this);
            player.removeAnalyticsListener(eventLogger);
        }
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Purchase buttons appear only when FeatureFlags.adEnabled is set. A playback extra preselects
     * that record. onPackageDetailLoaded then calls loadRecords with refresh false, so the list
     * keeps this record selected by id instead of jumping to the first one.
     */
    private void initRecordList() {
        binding.layoutRecords.buttonPurchase.setVisibility(FeatureFlags.adEnabled ? View.VISIBLE : View.GONE);
        binding.layoutRecords.buttonPurchaseMore.setVisibility(FeatureFlags.adEnabled ? View.VISIBLE : View.GONE);

        binding.layoutRecords.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CloudSeriesAdapter(this);
        binding.layoutRecords.recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.view_empty_view_cloud_record);
        adapter.setItemClickListener(this::onRecordClick);
        var bean = (CloudPlaybackBean) getIntent().getParcelableExtra("playback");
        if (bean != null) {
            selectedBean.setValue(Optional.of(bean));
        }

        loadPackageDetail();
    }

    /**
     * Sets up the channel UI, builds the player, and hooks the TextureView so the player renders
     * into a Surface this class owns. It finishes with portrait controls and the controls layout
     * hidden.
     */
    public final void initPlayer() {
        setupChannels();

        binding.layoutLandscape.layoutMenu.setVisibility(View.VISIBLE);

        setFullscreen(false);

        player = new ExoPlayer.Builder(this).build();
        binding.layoutPlayer.playerView.setPlayer(player);
        player.addListener(this);
        player.addAnalyticsListener(eventLogger);

        // The frame hooks apply only when the player view renders through a TextureView. With any
        // other surface type there are no zoom snapshots.
        View surfaceView = binding.layoutPlayer.playerView.getVideoSurfaceView();
        if (surfaceView instanceof TextureView) {
            var textureView = (TextureView) surfaceView;
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                private Surface videoSurface;

                // Wraps the new texture in a Surface and hands it to the view's player, if there
                // is one. The Surface is kept so it can be detached and released later.
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Surface surface1 = new Surface(surface);
                    videoSurface = surface1;
                    Player player = binding.layoutPlayer.playerView.getPlayer();
                    if (player != null) {
                        player.setVideoSurface(surface1);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets TextureView release the SurfaceTexture when it is
                    // destroyed.
                    if (videoSurface != null) {
                        // Detaches the Surface from the player before releasing it, so the player
                        // never renders into a released Surface.
                        if (player != null) {
                            player.clearVideoSurface(videoSurface);
                        }
                        videoSurface.release();
                        videoSurface = null;
                    }
                    return true;
                }

                // Runs for every rendered frame. When zoom is supported, each frame refreshes the
                // zoom image.
                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    if (fullscreenSupported.getValue().orElse(false)) {
                        updateZoomSnapshot();
                    }
                }
            });
        }

        // The loading overlay starts hidden while its animation keeps running. playUrl shows the
        // overlay and STATE_READY hides it.
        binding.layoutPlayer.layoutLoading.layoutLoading.setVisibility(View.GONE);

        ((AnimationDrawable) binding.layoutPlayer.layoutLoading.imageLoading.getDrawable()).start();
        updateControlsVisibility(false);

        showPortraitControls();
    }

    /**
     * Chooses between three tabs, two toggle buttons, or a plain title. Mode 3 always gets tabs. A
     * device with hasFake3 gets tabs only when DeviceCache2 holds a true flag; without a cached
     * entry, the device config is loaded and onDeviceConfigLoaded runs this method again. Mode 2
     * gets the toggle buttons.
     */
    public final void setupChannels() {
        if (device.mode == 3) {
            setTitle(" ");
            binding.toggleGroup.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.VISIBLE);
            var currentChannel = channelIndex.getValue();
            // The second argument selects the tab for the current channel. The listener is added
            // after the tabs, so this first selection does not trigger loadRecords.
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("云台"), currentChannel == 0);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("固定1"), currentChannel == 1);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("固定2"), currentChannel == 2);
            binding.tabLayout.addOnTabSelectedListener(tabListener);
        } else if (device.hasFake3) {
            if (DeviceCache2.contains(this, device.name)) {
                var flag = DeviceCache2.isFullscreenSupported(this, device.name);
                fullscreenSupported.setValue(Optional.of(flag));
                if (flag) {
                    setTitle(" ");
                    binding.toggleGroup.setVisibility(View.GONE);
                    binding.tabLayout.setVisibility(View.VISIBLE);
                    var currentChannel = channelIndex.getValue();
                    binding.tabLayout.addTab(binding.tabLayout.newTab().setText("云台"), currentChannel == 0);
                    binding.tabLayout.addTab(binding.tabLayout.newTab().setText("固定1"), currentChannel == 1);
                    binding.tabLayout.addTab(binding.tabLayout.newTab().setText("固定2"), currentChannel == 2);
                    binding.tabLayout.addOnTabSelectedListener(tabListener);
                } else {
                    setupTitle(false);
                }
            } else {
                loadDeviceConfig();
            }
        } else if (device.mode == 2) {
            setupTitle(true);
        } else {
            setupTitle(false);
        }
    }

    /**
     * A blank title makes room for the toggle buttons. Otherwise a fixed title is shown with no
     * channel switcher.
     */
    public final void setupTitle(boolean showChannelButtons) {
        if (showChannelButtons) {
            setTitle(" ");
            binding.toggleGroup.setVisibility(View.VISIBLE);
            binding.tabLayout.setVisibility(View.GONE);
            return;
        }
        setTitle("云回放");
        binding.toggleGroup.setVisibility(View.GONE);
        binding.tabLayout.setVisibility(View.GONE);
    }

    /**
     * Portrait and landscape layouts get parallel handlers, and several buttons share one method.
     * For example, all three pause and play buttons go through togglePause.
     */
    private void setupClickListeners() {
        binding.layoutPlayer.buttonPause.setOnClickListener(this::onPauseClick);
        binding.layoutLandscape.buttonPlay.setOnClickListener(this::onLandscapePauseClick);

        binding.layoutPlayer.buttonPlay.setOnClickListener(this::onPlayClick);
        binding.layoutPlayer.buttonFullscreen.setOnClickListener(this::onFullscreenClick);
        binding.layoutPlayer.buttonExitFullscreen.setOnClickListener(this::onExitFullscreenClick);

        binding.layoutLandscape.buttonFullscreen.setOnClickListener(this::onLandscapeFullscreenClick);
        binding.layoutPlayer.buttonSpeed.setOnClickListener(this::onSpeedClick);
        binding.layoutLandscape.buttonSpeed.setOnClickListener(this::onLandscapeSpeedClick);

        binding.layoutPlayer.buttonMute.setOnClickListener(this::onMuteClick);
        binding.layoutLandscape.buttonMute.setOnClickListener(this::onMuteClick);

        binding.layoutLandscape.buttonScreenshot.setOnClickListener(this::onScreenshotClick);

        binding.layoutRecords.textDate.setOnClickListener(this::onDateClick);
        binding.layoutRecords.buttonPreviousDay.setOnClickListener(this::onPreviousDayClick);
        binding.layoutRecords.buttonNextDay.setOnClickListener(this::onNextDayClick);

        binding.layoutPlayer.seekBar.setOnSeekBarChangeListener(seekBarListener);
        binding.layoutLandscape.seekBar.setOnSeekBarChangeListener(seekBarListener);

        binding.layoutRecords.buttonFilterAll.setOnClickListener(this::onFilterAllClick);
        binding.layoutRecords.buttonFilterMoved.setOnClickListener(this::onFilterMovedClick);
        binding.layoutRecords.buttonFilterPerson.setOnClickListener(this::onFilterPersonClick);
        binding.layoutRecords.buttonLocalRecord.setOnClickListener(this::onLocalPlaybackClick);
        binding.layoutRecords.buttonLocalPlayback.setOnClickListener(this::onLocalPlaybackIconClick);
        binding.layoutRecords.buttonPurchase.setOnClickListener(this::onPurchaseClick);
        binding.layoutRecords.buttonPurchaseMore.setOnClickListener(this::onPurchaseMoreClick);
        binding.layoutRecords.buttonRenew.setOnClickListener(this::onRenewClick);
        binding.layoutRecords.layoutFilter.setOnClickListener(v -> {
        });

        var gestureDetector = new GestureDetector(this, gestureListener);
        // The touch overlay consumes every event and feeds it to the gesture detector, so taps on
        // the video never reach the views beneath.
        binding.layoutPlayer.viewTouch.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    /**
     * Connects each state holder to its views, with every subscription bound by bindUntilDestroy.
     * Observers that use skip(1) drop the first emission, so a date change reloads records but
     * subscribing does not. Bitrate is shown as bits / 8 / 1024, so 819200 bits/s becomes
     * 100.0KB/s. operationCount is debounced for 8 s before the controls hide.
     */
    private void bindObservers() {
        // 云存储套餐状态
        recordSource.observe().to(bindUntilDestroy()).subscribe(this::updatePackageViews);
        // 无法回放时的提示
        Observable.combineLatest(selectedBean.observe(), recordSource.observe(), (opt, source) -> {
                    // Tips are hidden only when the package status is 3 and a record is selected.
                    // Status 3 with no record gives the no-recordings message, and any other
                    // status gives the not-opened message.
                    if (DeviceStatus.getPackageStatus(source) == 3 && opt.isPresent()) {
                        return Pair.create(true, "");
                    }
                    if (DeviceStatus.getPackageStatus(source) == 3 && !opt.isPresent()) {
                        return Pair.create(false, "当前日期没有云端录像，无法回放");
                    }
                    return Pair.create(false, "暂未开通云存储服务，无法回放");
                })
                .to(bindUntilDestroy()).subscribe(this::updateTips);
        // 显示可回放的云录像数量
        recordSource.observe().map(this::toRecordCountText).to(bindUntilDestroy()).subscribe(this::updateRecordCountText);
        // 实时码率
        bitrate.observe()
                .map(v -> v / 8.0F / 1024)
                .map(v -> String.format(Locale.getDefault(), "%.1fKB/s", v))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy()).subscribe(this::updateBitrateText);
        // 8 秒无操作后隐藏控件
        operationCount.observe().debounce(8, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::onOperationIdle);
        // 播放速度
        playbackSpeed.observe().map(speed -> {
            if (speed.floatValue() == 2.0F) {
                return R.drawable.playback_icon_scale_2;
            } else if (speed.floatValue() == 4.0F) {
                return R.drawable.playback_icon_scale_4;
            } else if (speed.floatValue() == 0.5F) {
                return R.drawable.playback_icon_scale_1_half;
            }
            return R.drawable.playback_icon_scale_1;
        }).to(bindUntilDestroy()).subscribe(this::updateSpeedIcon);
        playbackSpeed.observe().map(String::valueOf).to(bindUntilDestroy()).subscribe(this::updateSpeedText);
        // 播放进度
        progress.observe().skip(1).map(this::toRulerPosition).to(bindUntilDestroy()).subscribe();
        // 是否暂停
        paused.observe().to(bindUntilDestroy()).subscribe(this::updatePauseState);
        // 是否静音
        muted.observe().to(bindUntilDestroy()).subscribe(this::updateMuteState);
        // 监听过滤条件变化
        recordFilter.observe().to(bindUntilDestroy()).subscribe(this::updateFilterState);
        // 日期选择变化
        selectedDate.observe().to(bindUntilDestroy()).subscribe(this::updateDateText);
        // 日期选择变化
        selectedDate.observe().skip(1).to(bindUntilDestroy()).subscribe(this::onDateChanged);
        // 过滤条件变化(跳过首次)
        recordFilter.observe().skip(1).distinctUntilChanged().to(bindUntilDestroy()).subscribe(filter -> {
        });
        // 监听通道切换
        channelIndex.observe().to(bindUntilDestroy()).subscribe(this::updateChannelButtons);
        // The zoom image is visible only on channel 2 when fullscreenSupported is true. Visibility
        // is evaluated only when the channel changes.
        channelIndex.observe().to(bindUntilDestroy()).subscribe(this::updateZoomVisibility);
        // distinctUntilChanged keeps an unchanged selection from restarting playback. Only a
        // change to a present bean plays it, and a change to empty resets the bars and labels.
        selectedBean.observe().distinctUntilChanged().filter(Optional::isPresent).map(Optional::get).to(bindUntilDestroy()).subscribe(this::onBeanSelected);
        selectedBean.observe().distinctUntilChanged().filter(Optional::isEmpty).to(bindUntilDestroy()).subscribe(this::onBeanCleared);
        // The toggle buttons select channel 0 or 1 directly and reload with refresh.
        binding.buttonVideo1.setOnClickListener(this::onVideo1Click);
        binding.buttonVideo2.setOnClickListener(this::onVideo2Click);
    }

    /**
     * Runs on each onStart. The Maybe.just(1) seed only defers getPackageDetailSource into the
     * stream, and errors are only printed.
     */
    public final void refreshPackageDetail() {
        Maybe.just(1)
                .flatMap(v -> getPackageDetailSource(v))
                .to(bindUntilDestroy()).subscribe(this::onPackageDetailRefreshed, Throwable::printStackTrace);
    }

    /**
     * Returns the cached detail for this device, unless it is missing or empty or the purchase
     * page has been opened since. In those cases the detail is fetched and its data node is used.
     */
    public final MaybeSource<JsonNode> getPackageDetailSource(Integer v) {
        var source = (JsonNode) DeviceCache.packageDetails.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (openedExternally.getValue() || source == null || source.isEmpty()) {
            return CloudStorageApi.queryPackageDetail(device.name).map(it -> it.path("data"));
        }
        return Maybe.just(source);
    }

    /**
     * Clears openedExternally so later refreshes use the cache again, then caches and publishes
     * the fresh detail.
     */
    public final void onPackageDetailRefreshed(JsonNode node) {
        openedExternally.setValue(false);
        DeviceCache.packageDetails.put(device.name, node);
        recordSource.setValue(node);
    }

    /**
     * Copies the current frame into snapshotBitmap, scaled to that bitmap's size.
     */
    public final void copyFrame(TextureView v) {
        v.getBitmap(snapshotBitmap);
    }

    public final void showZoomBitmap(Bitmap v) {
        binding.layoutPlayer.imageZoom.setImageBitmap(v);
    }

    /**
     * The not-opened panel shows for any status other than 3. Renew appears only with status 3 and
     * ads enabled.
     */
    public final void updatePackageViews(JsonNode packageDetail) {
        int packageStatus = DeviceStatus.getPackageStatus(packageDetail);
        binding.layoutRecords.layoutNotOpened.setVisibility(packageStatus == 3 ? View.GONE : View.VISIBLE);
        binding.layoutRecords.buttonRenew.setVisibility(!FeatureFlags.adEnabled || packageStatus != 3 ? View.GONE : View.VISIBLE);
    }

    /**
     * Resets the counter and hides the controls. In portrait the controls are already hidden; in
     * landscape this also turns fullscreen back on.
     */
    public final void onOperationIdle(Integer v) {
        operationCount.setValue(0);
        updateControlsVisibility(true);
    }

    public final void updateSpeedIcon(Integer v) {
        binding.layoutLandscape.buttonSpeed.setIcon(ContextCompat.getDrawable(this, v));
    }

    public final void updateSpeedText(String v) {
        binding.layoutPlayer.buttonSpeed.setText(v);
    }

    /**
     * Returns the seconds since local midnight of the given epoch second, by calling toTimeRange
     * with equal start and end.
     */
    public final Integer toRulerPosition(Long progress) {
        return this.toTimeRange(progress, progress).start;
    }

    /**
     * The buttons are selected while playing, and the paused overlay shows only while paused.
     */
    public final void updatePauseState(Boolean v) {
        binding.layoutPlayer.buttonPause.setSelected(!v);
        binding.layoutLandscape.buttonPlay.setSelected(!v);
        binding.layoutPlayer.viewPaused.setVisibility(v ? View.VISIBLE : View.GONE);
    }

    public final void updateMuteState(Boolean v) {
        binding.layoutLandscape.buttonMute.setSelected(!v);
        binding.layoutPlayer.buttonMute.setSelected(!v);
    }

    public final void updateFilterState(EventFilter eventFilter) {
        binding.layoutRecords.buttonFilterAll.setSelected(eventFilter == EventFilter.All);
        binding.layoutRecords.buttonFilterMoved.setSelected(eventFilter == EventFilter.Moved);
        binding.layoutRecords.buttonFilterPerson.setSelected(eventFilter == EventFilter.Person);
    }

    public final void updateDateText(Calendar v) {
        var dateText = DateUtils.formatDateTime(this, v.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        binding.layoutRecords.textDate.setText(dateText);
    }

    /**
     * A new day reloads with refresh, so the first record of that day starts playing.
     */
    public final void onDateChanged(Calendar v) {
        loadRecords(true);
    }

    /**
     * Only two toggle buttons exist, so channel 2 also checks the second button.
     */
    public final void updateChannelButtons(Integer v) {
        binding.toggleGroup.check(v == 0 ? R.id.button_video1 : R.id.button_video2);
    }

    public final void updateZoomVisibility(Integer v) {
        binding.layoutPlayer.imageZoom.setVisibility(((v == 2) && fullscreenSupported.getValue().orElse(false)) ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets speed to 1x before playUrl reads it, then starts the record. It sets both seek bars
     * to the bean's duration in seconds and shows the start and end times. updateProgress later
     * corrects the maximum from the player's real duration, which matters for records whose
     * duration is -1.
     */
    public final void onBeanSelected(CloudPlaybackBean bean) {
        playbackSpeed.setValue(1.0F);
        playUrl(bean.videoUrl);
        selectedRange.setValue(Optional.of(Pair.create(bean.startTime, bean.endTime)));
        binding.layoutPlayer.seekBar.setMax((int) bean.duration);
        binding.layoutPlayer.textCurrentTime.setText(formatTime(bean.startTime));
        binding.layoutPlayer.textEndTime.setText(formatTime(bean.endTime));
        binding.layoutPlayer.seekBar.setProgress(0);
        binding.layoutLandscape.seekBar.setMax((int) bean.duration);
        binding.layoutLandscape.textCurrentTime.setText(formatTime(bean.startTime));
        binding.layoutLandscape.textEndTime.setText(formatTime(bean.endTime));
        binding.layoutLandscape.seekBar.setProgress(0);
        paused.setValue(false);
    }

    /**
     * Zeroes both seek bars and all time labels. updateRecords stops the player separately.
     */
    public final void onBeanCleared(Optional<CloudPlaybackBean> v) {
        binding.layoutPlayer.seekBar.setMax(0);
        binding.layoutPlayer.textCurrentTime.setText("00:00:00");
        binding.layoutPlayer.textEndTime.setText("00:00:00");
        binding.layoutPlayer.seekBar.setProgress(0);
        binding.layoutLandscape.seekBar.setMax(0);
        binding.layoutLandscape.textCurrentTime.setText("00:00:00");
        binding.layoutLandscape.textEndTime.setText("00:00:00");
        binding.layoutLandscape.seekBar.setProgress(0);
    }

    public final void onVideo1Click(View v) {
        channelIndex.setValue(0);
        loadRecords(true);
    }

    public final void onVideo2Click(View v) {
        channelIndex.setValue(1);
        loadRecords(true);
    }

    /**
     * A true first value hides the tips. The message is written even when the tips are hidden.
     */
    public final void updateTips(Pair<Boolean, String> pair) {
        binding.layoutPlayer.layoutTips.getRoot().setVisibility(pair.first ? View.GONE : View.VISIBLE);
        binding.layoutPlayer.layoutTips.textEmptyMessage.setText(pair.second);
    }

    /**
     * Uses recordItems as it stands when the package detail emits, so the count can lag until
     * updateRecords rewrites the same text.
     */
    public final String toRecordCountText(JsonNode packageDetail) {
        var packageStatus = DeviceStatus.getPackageStatus(packageDetail);
        if (packageStatus == 3) {
            return MessageFormat.format("当前日期{0}段云端录像", recordItems.size());
        }
        return "暂未开通服务";
    }

    public final void updateRecordCountText(String v) {
        // 底部当前录像数量
        binding.layoutRecords.textRecordCount.setText(v);
    }

    public final void updateBitrateText(String v) {
        // 当前网速
        binding.layoutPlayer.textBitrate.setText(v);
    }

    /**
     * Flips the mute state and applies volume 0 or 1 directly. playUrl applies it again for each
     * new record.
     */
    public final void onMuteClick(View v) {
        var newValue = !muted.getValue();
        muted.setValue(newValue);
        player.setVolume(newValue ? 0F : 1F);
    }

    /**
     * Only READY and ENDED have effects. READY hides the loading overlay that playUrl showed, and
     * ENDED zeroes the bitrate.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
        LOG.debug("cameraPlay onPlaybackStateChanged :{}", playbackState);
        switch (playbackState) {
            case Player.STATE_BUFFERING:
            case Player.STATE_IDLE:
                break;
            case Player.STATE_READY:
                binding.layoutPlayer.layoutLoading.layoutLoading.setVisibility(View.GONE);
                break;
            case Player.STATE_ENDED:
                bitrate.setValue(0L);
                break;
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
        LOG.debug("cameraPlay onRenderedFirstFrame ");
    }

    /**
     * Maps PlaybackException error codes to prompts shown in a dialog. Unknown codes show the
     * numeric code and the library's code name. Playback is not retried.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
        String prompt = switch (error.errorCode) {
            case 1000 -> "未定义错误";
            case 1003 -> "请求超时";
            case 1001 -> "远程错误";
            case -102 -> "身份验证已过期";
            case 2000 -> "IO未指定";
            case 2001 -> "网络连接异常";
            case 2002 -> "网络连接超时";
            case 2003 -> "无效的HTTP内容类型";
            case 2004 -> "HTTP 状态码错误";
            case 2005 -> "找不到IO文件";
            case -110 -> "视频已在播放";
            case -6 -> "不支持的操作";
            case 2008 -> "未找到播放文件";
            case 4005 -> "解码格式不支持";
            case 4003 -> "解码失败";
            case 4002 -> "解码器查询失败";
            case 4001 -> "解码器初始化失败";
            case -2 -> "播放状态异常";
            case -4 -> "权限拒绝";
            case -100 -> "已断开连接";
            default -> MessageFormat.format("播放失败 code:{0} msg:{1}", error.errorCode, error.getErrorCodeName());
        };
        DialogUtils.showMessage(prompt, getSupportFragmentManager());
        LOG.debug("cameraPlay onPlayerError  code:{}  msg:{}  errorName:{}", error.errorCode, error.getLocalizedMessage(), error.getErrorCodeName());
    }

    /**
     * Replaces the current media item and starts it. Volume and speed come from the state holders
     * after play(), so a new record keeps the mute and speed settings. The loading overlay stays
     * up until STATE_READY.
     */
    public final void playUrl(String v) {
        var mediaItem = MediaItem.fromUri(v);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
        player.setVolume(muted.getValue() ? 0F : 1F);
        player.setPlaybackSpeed(playbackSpeed.getValue());
        binding.layoutPlayer.layoutLoading.layoutLoading.setVisibility(View.VISIBLE);
    }

    /**
     * hideViews matters only in landscape, where the controls and fullscreen are toggled together.
     * In any other requested orientation the controls are always hidden.
     */
    public final void updateControlsVisibility(boolean hideViews) {
        switch (getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                binding.layoutPlayer.layoutControls.setVisibility(hideViews ? View.GONE : View.VISIBLE);
                setFullscreen(hideViews);
                break;
            default:
                binding.layoutPlayer.layoutControls.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hides or shows the action bar and the fullscreen window flag. In both cases the layout
     * extends under a transparent status bar.
     */
    public final void setFullscreen(boolean enable) {
        if (enable) {
            // 隐藏状态栏
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            // 显示状态栏
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 布局延伸到状态栏下
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 设置状态栏为透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each start subscribes the inactivity timer, refreshes the package detail and restarts the
     * ticker. It then resumes playback unless the user paused it or the timeout stopped it.
     */
    @Override
    public void onStart() {
        super.onStart();
        observeInactivity();
        refreshPackageDetail();
        handler.post(progressTicker);
        // When the user paused or playback was ended, nothing resumes.
        if (paused.getValue() || stoppedByUser.getValue()) {
            return;
        }
        setPlayerPaused(false);
    }

    /**
     * Any touch or key on the activity emits a new count, which restarts the inactivity debounce.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        interactionCount.setValue(interactionCount.getValue() + 1);
    }

    /**
     * Stops and releases the player, then drops the reference. After the inactivity timeout,
     * stoppedByUser keeps onStart and onStop from touching the player again.
     */
    public final void releasePlayer() {
        stopPlayer();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Stops the ticker and every other pending handler message. It then pauses playback unless the
     * user paused it or the timeout stopped it. paused is left unchanged, so onStart can resume.
     */
    @Override
    public void onStop() {
        super.onStop();
        // 移除所有消息
        handler.removeCallbacksAndMessages(null);
        if (paused.getValue() || stoppedByUser.getValue()) {
            return;
        }
        setPlayerPaused(true);
    }

    /**
     * Syncs both seek bars and the time labels from the player. It skips when no record is
     * selected, the player is gone, the user is dragging, or the player reports a negative
     * duration or position, which means the value is not known yet.
     */
    public final void updateProgress() {
        if (selectedBean.getValue().isEmpty()) {
            return;
        }
        if (player == null || seeking) {
            return;
        }
        long duration = player.getDuration();
        long currentPosition = player.getCurrentPosition();
        if (duration < 0L || currentPosition < 0L) {
            return;
        }
        // For example, a duration of 125400 ms gives a maximum of 125 s.
        int durationSeconds = (int) (duration / 1000L);
        if (binding.layoutPlayer.seekBar.getMax() != durationSeconds) {
            binding.layoutPlayer.seekBar.setMax(durationSeconds);
            binding.layoutLandscape.seekBar.setMax(durationSeconds);
        }
        long durationValue = durationSeconds;
        // When the real duration differs from the bean's, the end label becomes start + real
        // duration. For example, a start of 10:00:00 and 125 s show 10:02:05.
        if (durationValue != selectedBean.getValue().map(bean -> bean.duration).orElse(0L)) {
            var endText = formatTime(selectedBean.getValue().map(bean -> bean.startTime).orElse(0L) + durationValue);
            binding.layoutLandscape.textEndTime.setText(endText);
            binding.layoutPlayer.textEndTime.setText(endText);
        }
        // The position is truncated to whole seconds, so 90999 ms shows as 90.
        long positionSeconds = currentPosition / 1000L;
        int progressValue = (int) positionSeconds;
        binding.layoutPlayer.seekBar.setProgress(progressValue);
        binding.layoutLandscape.seekBar.setProgress(progressValue);
        long currentTime = selectedBean.getValue().map(bean -> bean.startTime).orElse(0L) + positionSeconds;
        binding.layoutPlayer.textCurrentTime.setText(formatTime(currentTime));
        binding.layoutLandscape.textCurrentTime.setText(formatTime(currentTime));
        Format videoFormat = player.getVideoFormat();
        // A bitrate of -1 means the format states none. Both that case and a non-playing player
        // report 0.
        if (videoFormat != null) {
            long bitrateValue = videoFormat.bitrate;
            bitrate.setValue(player.isPlaying() && bitrateValue != -1L ? bitrateValue : 0L);
        }
    }

    /**
     * Does nothing while no record is selected.
     */
    public final void setPlayerPaused(boolean pause) {
        if (selectedBean.getValue().isEmpty()) {
            return;
        }
        if (pause) {
            pausePlayer();
        } else {
            resumePlayer();
        }
    }

    /**
     * Mutes and stops the player but keeps the instance, so playUrl can prepare it again.
     */
    public final void stopPlayer() {
        if (player != null) {
            player.setVolume(0);
            player.stop();
        }
    }

    private void pausePlayer() {
        player.pause();
    }

    /**
     * Reads the timeout in seconds from the remote configuration key play_inactivity_timeout. If
     * no interaction arrives within that window, onInactivityTimeout runs on the main thread. The
     * subscription uses bindLifecycle and is made again on every onStart.
     */
    public final void observeInactivity() {
        var durationSeconds = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        interactionCount.observe()
                .debounce(durationSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::onInactivityTimeout);
    }

    public final void resumePlayer() {
        player.play();
    }

    /**
     * Without a record, only a toast appears. Otherwise the tap counts as an interaction, flips
     * paused and applies the new state to the player.
     */
    public final void togglePause() {
        if (selectedBean.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        operationCount.setValue(operationCount.getValue() + 1);
        var pause = !paused.getValue();
        paused.setValue(pause);
        setPlayerPaused(pause);
    }

    /**
     * Preselects the current speed by matching String.valueOf(speed) against the entries. For
     * example, 1.0F gives "1.0" at index 1, and an unmatched speed falls back to index 0. Picker
     * values 0 to 3 index the entries array, and the formatter shows them as speeds.
     */
    public final void showSpeedPicker() {
        if (selectedBean.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        var binding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        var dialog = new BottomSheetDialog(this);
        dialog.setContentView(binding.getRoot());
        dialog.show();
        var entries = new String[]{"0.5", "1.0", "2.0", "4.0"};
        final int defaultSelected;
        int tempSelected = 0;
        for (int index = 0; index < 4; index++) {
            if (String.valueOf(playbackSpeed.getValue()).equals(entries[index])) {
                tempSelected = index;
                break;
            }
        }
        defaultSelected = tempSelected;
        binding.numberPicker.setMaxValue(3);
        binding.numberPicker.setValue(defaultSelected);
        binding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        binding.numberPicker.setFormatter(index -> entries[index]);
        PickerStyler.apply(binding.numberPicker);
        binding.closeButton.setOnClickListener(v -> dialog.dismiss());
        binding.okButton.setOnClickListener(v -> onSpeedConfirm(dialog, entries, binding, v));
    }

    /**
     * Builds the zoom image for channel 2 on devices that support it. The frame is copied into
     * snapshotBitmap, scaled up by zoomFactor, and a window the size of the zoom view is cropped
     * out. Any exception is logged and that frame is skipped.
     */
    public final void updateZoomSnapshot() {
        try {
            var videoView = (TextureView) binding.layoutPlayer.playerView.getVideoSurfaceView();
            if (videoView == null) {
                return;
            }
            if (selectedBean.getValue().isEmpty()) {
                return;
            }
            if (player == null) {
                return;
            }
            if (channelIndex.getValue() != 2) {
                return;
            }
            if (!fullscreenSupported.getValue().orElse(false)) {
                return;
            }
            if (!videoView.isAvailable()) {
                return;
            }
            // The bitmap is sized only once from the zoom view, so later size changes of that view
            // do not resize it.
            var width = binding.layoutPlayer.imageZoom.getWidth();
            var height = binding.layoutPlayer.imageZoom.getHeight();
            if (snapshotBitmap == null) {
                snapshotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            runOnUiThread(() -> copyFrame(videoView));
            if (snapshotBitmap != null) {
                // For example, a 1000×500 zoom view scales to 1200×600. The crop then starts at
                // (200, 100) and keeps the bottom-right 1000×500.
                int scaledWidth = (int) (width * zoomFactor);
                double scaledHeightValue = height * zoomFactor;
                int scaledHeight = (int) scaledHeightValue;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(snapshotBitmap, scaledWidth, scaledHeight, true);
                Bitmap croppedBitmap;
                if (channelIndex.getValue() == 1) {
                    croppedBitmap = Bitmap.createBitmap(scaledBitmap, 0, (int) (scaledHeightValue - scaledHeightValue / 1.108), width, height);
                } else {
                    croppedBitmap = Bitmap.createBitmap(scaledBitmap, (scaledWidth - width), (scaledHeight - height), width, height);
                }
                runOnUiThread(() -> showZoomBitmap(croppedBitmap));
            }
        } catch (Exception ex) {
            LOG.error(ex.getLocalizedMessage());
        }
    }

    /**
     * Dispatches by device model. Models other than Card_4G and WIFI do nothing.
     */
    public final void openLocalPlayback() {
        switch (device.model) {
            case Card_4G -> {
                openCardDevicePlayback();
            }
            case WIFI -> {
                openWifiDevicePlayback();
            }
        }
    }

    /**
     * Once permission is granted, grabs the current frame. On zoom-capable devices showing channel
     * 2 it saves the same bottom-right crop the zoom view shows; otherwise it saves the full
     * frame.
     */
    public final void onStoragePermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        TextureView videoView = (TextureView) binding.layoutPlayer.playerView.getVideoSurfaceView();
        if (videoView == null) return;
        var bm = videoView.getBitmap();
        if (bm == null) return;
        if (fullscreenSupported.getValue().orElse(false) && channelIndex.getValue() == 2) {
            int width = binding.layoutPlayer.imageZoom.getWidth();
            int height = binding.layoutPlayer.imageZoom.getHeight();
            int scaledWidth = (int) (width * zoomFactor);
            int scaledHeight = (int) (height * zoomFactor);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight, true);
            Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, (scaledWidth - width), (scaledHeight - height), width, height);
            saveSnapshot(croppedBitmap);
        } else {
            saveSnapshot(bm);
        }
    }

    /**
     * Inserts a JPEG into MediaStore under the Pictures folder, in yyzl and then the device id. On
     * Android Q and later the relative path is set; earlier versions create the folder and write
     * the absolute path into the DATA column. A null insert result or a null stream saves nothing
     * and shows no message.
     */
    public final void saveSnapshot(Bitmap bm) {
        // The name is the current epoch second, so two screenshots taken in the same second get
        // the same display name.
        var timestamp = System.currentTimeMillis() / 1000L;
        var filename = timestamp + ".jpg";
        ContentResolver contentResolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var relativePath = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.deviceId;
            var relativeFilename = relativePath + "/" + filename;
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            path = relativeFilename;
        } else {
            var targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + device.deviceId);
            FileUtils.createOrExistsDir(targetFile);
            var absoluteFile = new File(targetFile, filename);
            values.put(MediaStore.Images.Media.DATA, absoluteFile.getAbsolutePath());
            path = absoluteFile.getAbsolutePath();
        }
        var uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try {
            OutputStream outputStream = contentResolver.openOutputStream(uri);
            if (outputStream != null) {
                // Quality 100 is the highest JPEG quality. The shutter sound plays only when it is
                // enabled in settings.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                if (SettingsStore.isSoundEnabled()) {
                    var sound = new SoundPlayer(this);
                    sound.play();
                }
                Toast.makeText(this, "文件已保存在:" + path, Toast.LENGTH_LONG).show();
                LOG.debug(path);
            }
        } catch (IOException e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Acts only while a record range is selected. It marks playback as stopped so the lifecycle
     * callbacks leave it alone, releases the player, and shows a dialog whose button finishes the
     * activity.
     */
    public final void onInactivityTimeout(Integer v) {
        if (selectedRange.getValue().isEmpty()) {
            return;
        }
        LOG.debug("长时间未操作已停止播放");
        stoppedByUser.setValue(true);
        releasePlayer();
        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开回放！", getSupportFragmentManager(), this::onInactivityDialogClick);
    }

    /**
     * Any button finishes the activity, because the player is already released.
     */
    public final void onInactivityDialogClick(DialogInterface dialog, int which) {
        finish();
    }

    private void loadDeviceConfig() {
        DeviceApi.getDeviceConfig(this, device.name)
                .to(bindUntilDestroy()).subscribe(this::onDeviceConfigLoaded, Throwable::printStackTrace);
    }

    /**
     * Ignores the result and runs setupChannels again, which checks DeviceCache2 once more.
     */
    public final void onDeviceConfigLoaded(JsonNode result) {
        setupChannels();
    }

    /**
     * Caches and publishes the detail, then loads records. refresh is true only when no record was
     * preselected, so a preselected record stays selected.
     */
    public final void onPackageDetailLoaded(JsonNode result) {
        DeviceCache.packageDetails.put(device.name, result);
        recordSource.setValue(result);
        loadRecords(selectedBean.getValue().isEmpty());
    }

    /**
     * Shows and logs the failure. Records are not loaded, so the list keeps its empty view.
     */
    public final void onPackageDetailError(Throwable v) {
        DialogUtils.showMessage(v.getLocalizedMessage(), getSupportFragmentManager());
        LOG.error(v.getLocalizedMessage());
    }

    public final void onPauseClick(View v) {
        togglePause();
    }

    public final void onLandscapePauseClick(View v) {
        togglePause();
    }

    public final void onPlayClick(View v) {
        togglePause();
    }

    public final void onFullscreenClick(View v) {
        operationCount.setValue(operationCount.getValue() + 1);
        enterLandscape();
    }

    /**
     * Passes true when the controls are visible, so a tap hides visible controls and shows hidden
     * ones. Showing happens only in landscape.
     */
    public final void toggleControls() {
        updateControlsVisibility(binding.layoutPlayer.layoutControls.getVisibility() == View.VISIBLE);
    }

    /**
     * Indexes groupedRecords with the adapter's group and child positions. Tapping the record
     * already loaded restarts it when the player is not playing, because setting the same bean may
     * not pass distinctUntilChanged. A different record plays through onBeanSelected.
     */
    public final void onRecordClick(CloudSeriesAdapter recordAdapter, int groupIndex, int position) {
        var bean = groupedRecords.get(groupIndex).second.get(position);
        var oldBeanUrl = selectedBean.getValue().map(it -> it.videoUrl).orElse("");
        if (TextUtils.equals(oldBeanUrl, bean.videoUrl)) {
            if (player != null && !player.isPlaying()) {
                playUrl(oldBeanUrl);
                paused.setValue(false);
            }
        }
        selectedBean.setValue(Optional.of(bean));
        adapter.setSelection(groupIndex, position);
    }

    public final void onExitFullscreenClick(View v) {
        operationCount.setValue(operationCount.getValue() + 1);
        enterPortrait();
    }

    /**
     * Parses the chosen entry, so picker value 2 gives 2.0. The value is stored for the icon and
     * text and applied to the player.
     */
    public final void onSpeedConfirm(BottomSheetDialog dialog, String[] entries, SimplePickerDialogBinding binding, View v) {
        dialog.dismiss();
        var value = Float.parseFloat(entries[binding.numberPicker.getValue()]);
        playbackSpeed.setValue(value);
        player.setPlaybackSpeed(value);
    }

    public final void onLandscapeFullscreenClick(View v) {
        enterLandscape();
    }

    public final void onSpeedClick(View v) {
        operationCount.setValue(operationCount.getValue() + 1);
        showSpeedPicker();
    }

    public final void onLandscapeSpeedClick(View v) {
        showSpeedPicker();
    }

    /**
     * Asks for storage write access with a rationale naming the app, passing Build.VERSION_CODES.P
     * as the SDK limit. The frame itself is taken in onStoragePermissionResult.
     */
    public final void onScreenshotClick(View v) {
        permissionLauncher.requestPermissionUpToSdk(Build.VERSION_CODES.P, Manifest.permission.WRITE_EXTERNAL_STORAGE, MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name)));
    }

    public final void onDateClick(View v) {
        showDatePicker();
    }

    /**
     * There is no lower bound, so any earlier day can be chosen.
     */
    public final void onPreviousDayClick(View v) {
        var calendar = selectedDate.getValue();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        selectedDate.setValue(calendar);
    }

    /**
     * Works on a copy, so the stored date stays unchanged when the step is refused. The step is
     * refused when the resulting instant lies after the current time.
     */
    public final void onNextDayClick(View v) {
        var calendar = Calendar.getInstance();
        calendar.setTime(selectedDate.getValue().getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            return;
        }
        selectedDate.setValue(calendar);
    }

    public final void onFilterAllClick(View v) {
        recordFilter.setValue(EventFilter.All);
    }

    public final void onFilterMovedClick(View v) {
        recordFilter.setValue(EventFilter.Moved);
    }

    public final void onFilterPersonClick(View v) {
        recordFilter.setValue(EventFilter.Person);
    }

    public final void onLocalPlaybackIconClick(View v) {
        openLocalPlayback();
    }

    public final void onLocalPlaybackClick(View v) {
        openLocalPlayback();
    }

    public final void onPurchaseClick(View v) {
        openPurchasePage();
    }

    public final void onPurchaseMoreClick(View v) {
        openPurchasePage();
    }

    public final void onRenewClick(View v) {
        openPurchasePage();
    }

    /**
     * Does nothing when plain landscape is already requested. Otherwise it requests sensor
     * landscape.
     */
    public final void enterLandscape() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public final void enterPortrait() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * In landscape, back returns to portrait instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            super.onBackPressed();
            return;
        }
        enterPortrait();
    }

    /**
     * After rotation the controls start visible in landscape. Landscape then swaps in the
     * fullscreen controls, while portrait leaves fullscreen and shows the compact set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration configuration = this.getResources().getConfiguration();
        updateControlsVisibility(false);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeControls();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            showPortraitControls();
        }
    }

    /**
     * Shows the pause, speed, mute and exit buttons and moves the motion layout to its end state.
     */
    public final void showLandscapeControls() {
        binding.layoutPlayer.buttonPause.setVisibility(View.VISIBLE);
        binding.layoutPlayer.buttonSpeed.setVisibility(View.VISIBLE);
        binding.layoutPlayer.buttonExitFullscreen.setVisibility(View.VISIBLE);
        binding.layoutPlayer.buttonFullscreen.setVisibility(View.GONE);

        binding.layoutPlayer.layoutBottomBar.setVisibility(View.VISIBLE);
        binding.layoutPlayer.buttonMute.setVisibility(View.VISIBLE);

        binding.motionLayout.transitionToEnd();
    }

    /**
     * Hides every player button except the bottom bar and moves the motion layout back to its
     * start state.
     */
    public final void showPortraitControls() {
        binding.layoutPlayer.buttonFullscreen.setVisibility(View.GONE);
        binding.layoutPlayer.buttonExitFullscreen.setVisibility(View.GONE);
        binding.layoutPlayer.buttonPause.setVisibility(View.GONE);
        binding.layoutPlayer.buttonSpeed.setVisibility(View.GONE);

        binding.layoutPlayer.layoutBottomBar.setVisibility(View.VISIBLE);
        binding.layoutPlayer.buttonMute.setVisibility(View.GONE);

        binding.motionLayout.transitionToStart();
    }

    /**
     * Fetches a payment URL behind a loading indicator, which is dismissed however the request
     * ends.
     */
    public final void openPurchasePage() {
        CloudStorageApi.getH5PayUrl(device.name)
                .doOnSubscribe(disposable -> this.onPurchaseSubscribe(disposable))
                .doFinally(this::dismissLoading)
                .to(bindUntilDestroy())
                .subscribe(this::onPurchaseUrl, this::onPurchaseError);
    }

    /**
     * Checks cached states before local playback on a 4G card device. A device state of -1 stops
     * with a toast and 0 with the offline dialog. The SIM status then maps -1, -2 and 0 to toasts,
     * 2 to the no-traffic dialog and 1 to the expired dialog. Any other value opens playback.
     */
    public final void openCardDevicePlayback() {
        var deviceStatus = (JsonNode) DeviceCache.deviceStates.getOrDefault(device.name, JsonHelper.createObjectNode());
        int flag = DeviceStatus.getDeviceState(device, deviceStatus);
        if (flag == -1) {
            ToastUtils.showShort("设备状态未知");
            return;
        }
        if (DeviceStatus.getDeviceState(device, deviceStatus) == 0) {
            showOfflineDialog();
            return;
        }
        var simCardStatus = DeviceStatus.getDeviceStatus((JsonNode) DeviceCache.simStates.getOrDefault(device.name, JsonHelper.createObjectNode()));
        if (simCardStatus == -1) {
            ToastUtils.showShort("获取SIM卡状态失败");
        } else if (simCardStatus == -2) {
            ToastUtils.showShort("设备SIM卡状态异常");
        } else if (simCardStatus == 0) {
            ToastUtils.showShort("设备未激活");
        } else if (simCardStatus == 2) {
            showNoTrafficDialog();
        } else if (simCardStatus == 1) {
            showPackageExpiredDialog();
        } else {
            startPlaybackActivity();
        }
    }

    /**
     * Picks one of two playback activities by DeviceStatus.isBuiltinHidden on the package detail.
     * Both receive the device and the number of cloud records.
     */
    public final void startPlaybackActivity() {
        if (DeviceStatus.isBuiltinHidden((JsonNode) recordSource.getValue())) {
            var intent = new Intent();
            intent.setClass(this, PlaybackActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("cloud_count", recordItems.size());
            startActivity(intent);
        } else {
            var intent = new Intent();
            intent.setClass(this, PlaybackInternalActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("cloud_count", recordItems.size());
            startActivity(intent);
        }
    }

    /**
     * The dialog cannot be cancelled, and only online devices get the recharge button.
     */
    public final void showPackageExpiredDialog() {
        var dailog = new AlertDialog.Builder(this);
        dailog.setTitle("设备套餐已过期")
                .setMessage("当前摄像机套餐已过期，想要正常使用摄像机功能，请及时充值")
                .setCancelable(false);
        if (device.online) {
            dailog.setNegativeButton("已知晓", null)
                    .setPositiveButton("去充值", this::onRechargeExpiredClick);
        } else {
            dailog.setPositiveButton("已知晓", null);
        }
        dailog.show();
    }

    public final void showNoTrafficDialog() {
        var dailog = new AlertDialog.Builder(this);
        dailog.setTitle("没有流量啦")
                .setMessage("当前摄像机流量已用完，想要正常使用摄像机功能，请及时购买充值流量")
                .setCancelable(false);
        if (device.online) {
            dailog.setNegativeButton("已知晓", null)
                    .setPositiveButton("去充值", this::onRechargeTrafficClick);
        } else {
            dailog.setPositiveButton("已知晓", null);
        }
        dailog.show();
    }

    public final void showOfflineDialog() {
        var dailog = new AlertDialog.Builder(this);
        dailog.setMessage("！！！该设备暂时离线\n无法查看设备存储卡里的本地录像")
                .setCancelable(false)
                .setPositiveButton("已知晓", null)
                .show();
    }

    /**
     * Applies the same device-state check as the card path, without the SIM checks.
     */
    public final void openWifiDevicePlayback() {
        var deviceStatus = (JsonNode) DeviceCache.deviceStates.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (DeviceStatus.getDeviceState(device, deviceStatus) == -1) {
            ToastUtils.showShort("设备状态未知");
            return;
        }
        if (DeviceStatus.getDeviceState(device, deviceStatus) == 0) {
            showOfflineDialog();
        } else {
            startPlaybackActivity();
        }
    }

    /**
     * Fetches the device recharge URL behind a loading indicator, which is dismissed however the
     * request ends.
     */
    public final void openRechargePage() {
        DeviceApi.getH5PayUrlForDevice(device.name)
                .doOnSubscribe(this::onRechargeSubscribe)
                .doFinally(this::dismissLoading)
                .to(bindUntilDestroy())
                .subscribe(this::onRechargeUrl, this::onRechargeError);
    }

    public final void onRechargeSubscribe(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * http and https links open in MainWebActivity, with the title bar hidden when
     * preferFullscreenMode is true. Any other scheme goes to a system handler, or to a toast when
     * no handler resolves. Unlike onPurchaseUrl, this does not set openedExternally.
     */
    public final void onRechargeUrl(JsonNode result) {
        var data = result.path("data");
        var preferFullscreen = data.path("preferFullscreenMode").asBoolean();
        var uri = Uri.parse(data.path("uri").asText());
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            DeviceCache.PlaybackPrefs.setOpened(true);
            var intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !preferFullscreen);
            startActivity(intent);
        } else {
            var intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            } else {
                DeviceCache.PlaybackPrefs.setOpened(true);
                startActivity(intent);
            }
        }
    }

    public final void onRechargeError(Throwable v) {
        DialogUtils.showMessage(v.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Stores midnight of the picked day as a new Calendar, which fires onDateChanged and reloads
     * the records.
     */
    public final void onDatePicked(BottomSheetDialog dialog, MaterialCalendarView widget, CalendarDay date, boolean selected) {
        dialog.dismiss();
        var objectDate = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay());
        selectedDate.setValue(objectDate);
    }

    /**
     * Opens a bottom-sheet calendar on the current day, with today as the latest day that can be
     * chosen. Picking a day closes the sheet.
     */
    public final void showDatePicker() {
        var binding = DatePickerBinding.inflate(LayoutInflater.from(this));
        var dialog = new BottomSheetDialog(this);
        dialog.setContentView(binding.getRoot());
        dialog.show();
        var day = selectedDate.getValue();
        // CalendarDay (material-calendarview 1.4.3) counts months from 0, as Calendar does.
        binding.materialCalendarView.setSelectedDate(CalendarDay.from(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
        binding.materialCalendarView.state().edit().setMaximumDate(CalendarDefaults.today()).commit();
        binding.materialCalendarView.invalidateDecorators();
        binding.materialCalendarView.setOnDateChangedListener((widget, date, selected) -> onDatePicked(dialog, widget, date, selected));
        binding.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    public final void onRechargeExpiredClick(DialogInterface dialog, int which) {
        openRechargePage();
    }

    public final void onRechargeTrafficClick(DialogInterface dialog, int which) {
        openRechargePage();
    }

    public final void onPurchaseSubscribe(Disposable v) {
        showLoadingAsync();
    }

    /**
     * Routes the URL the same way as onRechargeUrl, but also sets openedExternally, so the next
     * onStart fetches the package detail from the network instead of the cache.
     */
    public final void onPurchaseUrl(JsonNode v) {
        var sub = v.path("data");
        var preferFullscreen = sub.path("preferFullscreenMode").asBoolean();
        var uri = Uri.parse(sub.path("uri").asText());
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            openedExternally.setValue(true);
            DeviceCache.PlaybackPrefs.setOpened(true);
            var intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !preferFullscreen);
            startActivity(intent);
        } else {
            var intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            } else {
                DeviceCache.PlaybackPrefs.setOpened(true);
                openedExternally.setValue(true);
                startActivity(intent);
            }
        }
    }

    public final void onPurchaseError(Throwable v) {
        DialogUtils.showMessage(v.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Fetches the package detail on creation. Success continues to the record load, and failure
     * shows the message.
     */
    public final void loadPackageDetail() {
        CloudStorageApi.queryPackageDetail(device.name)
                .map(it -> it.path("data"))
                .to(bindUntilDestroy())
                .subscribe(this::onPackageDetailLoaded, this::onPackageDetailError);
    }

    /**
     * Fetches the device's channel list behind a loading indicator, then continues in
     * onChannelsLoaded with the same refresh flag.
     */
    public final void loadChannels(boolean refresh) {
        DeviceApi.queryChannel(device.name)
                .doOnSubscribe(disposable -> this.onChannelsSubscribe(disposable))
                .doFinally(this::dismissLoading)
                .to(bindUntilDestroy())
                .subscribe(channelCodeJson -> onChannelsLoaded(refresh, channelCodeJson), throwable -> onChannelsError(throwable));
    }

    public final void onChannelsSubscribe(Disposable v) {
        showLoadingAsync();
    }

    /**
     * Saves the channel ids in item order and reads the three channel ids back. It then applies
     * the channel extra again, selects the matching tab and loads records.
     */
    public final void onChannelsLoaded(boolean refresh, JsonNode channelCodeJson) {
        var channelArray = channelCodeJson.path("data").path("items");
        var channelCodes = new ArrayList<String>();
        for (int i = 0; i < channelArray.size(); i++) {
            var channel = channelArray.path(i);
            var channelId = channel.path("channelId").asText();
            var state = channel.path("state").asText();
            channelCodes.add(channelId);
        }
        DeviceCache.ChannelPrefs.saveChannels(device.name, device.model.getCode(), channelCodes);
        cloudChannelId = DeviceCache.ChannelPrefs.getCloudChannelId(device.name);
        fixed1ChannelId = DeviceCache.ChannelPrefs.getFixed1ChannelId(device.name, device.mode);
        fixed2ChannelId = DeviceCache.ChannelPrefs.getFixed2ChannelId(device);
        var channelId = getIntent().getStringExtra("channel");
        if (!TextUtils.isEmpty(channelId)) {
            channelIndex.setValue(TextUtils.equals(cloudChannelId, channelId) ? 0 : TextUtils.equals(fixed1ChannelId, channelId) ? 1 : 2);
            // getTabAt returns null when no tabs were added, for example in toggle-button mode.
            var tab = binding.tabLayout.getTabAt(channelIndex.getValue());
            if (tab != null) {
                tab.select();
            }
        }
        loadRecords(refresh);
    }

    public final void onChannelsError(Throwable v) {
        DialogUtils.showMessage(v.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Fetches the selected day's records for the current channel. An empty channel id fetches the
     * channel list first, which then calls back here. The bounds are local midnight and 23:59:59
     * of the selected day, in epoch seconds. Nothing loads unless the package status is 3. Devices
     * with hasCs2 use the history API, and all others use the paged cloud API with an empty first
     * marker.
     */
    public final void loadRecords(boolean refresh) {
        var currentChannel = channelIndex.getValue();
        var currentChannelId = currentChannel == 0 ? cloudChannelId : (currentChannel == 1 ? fixed1ChannelId : fixed2ChannelId);
        if (TextUtils.isEmpty(currentChannelId)) {
            loadChannels(refresh);
            return;
        }
        var startTimestamp = new GregorianCalendar(selectedDate.getValue().get(Calendar.YEAR),
                selectedDate.getValue().get(Calendar.MONTH),
                selectedDate.getValue().get(Calendar.DAY_OF_MONTH)).getTimeInMillis() / 1000L;
        var calendar = selectedDate.getValue();
        var endTimestamp = new GregorianCalendar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                23, 59, 59
        ).getTimeInMillis() / 1000L;
        if (DeviceStatus.getPackageStatus((JsonNode) recordSource.getValue()) != 3) {
            return;
        }
        if (device.hasCs2) {
            loadCs2Records(startTimestamp, endTimestamp, refresh);
        } else {
            loadCloudRecords(startTimestamp, endTimestamp, "", refresh);
        }
    }

    public final void onCs2RecordsSubscribe(Disposable v) {
        showLoadingAsync();
    }

    /**
     * Keeps only items starting at or after the day start. These items carry no end or length, so
     * end equals start and duration is -1. The file name is the URL path, and the whole list
     * replaces the old one.
     */
    public final void onCs2RecordsLoaded(long startTimestamp, boolean refresh, JsonNode result) {
        var itemArray = result.path("data").path("items");
        var items = new ArrayList<CloudPlaybackBean>();
        for (int i = 0; i < itemArray.size(); i++) {
            var item = itemArray.path(i);
            var startTime = item.path("timestamp").asLong();
            if (startTime >= startTimestamp) {
                var channelId = item.path("channelId").asText();
                var snapUrl = item.path("snapshot").asText();
                var videoUrl = item.path("video").asText();
                var fileName = Uri.parse(videoUrl).getPath();
                var endTime = startTime;
                var totalSeconds = -1L;
                var item1 = new CloudPlaybackBean(videoUrl, snapUrl, fileName, startTime, endTime, totalSeconds, formatTime(startTime));
                items.add(item1);
            }
        }
        updateRecords(items, "", refresh);
    }

    public final void onCs2RecordsError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Requests one page for the current channel. nextMarker is empty for the first page, and
     * onCloudRecordsLoaded requests further pages while responses carry a marker.
     */
    public final void loadCloudRecords(long startTimestamp, long endTimestamp, String nextMarker, boolean refresh) {
        if (DeviceStatus.getPackageStatus((JsonNode) recordSource.getValue()) != 3) {
            return;
        }
        var currentChannel = channelIndex.getValue();
        var currentChannelId = currentChannel == 0 ? cloudChannelId : (currentChannel == 1 ? fixed1ChannelId : fixed2ChannelId);
        PlaybackApi.queryCloudRecordHistories(
                        device.name,
                        currentChannelId,
                        startTimestamp,
                        endTimestamp,
                        nextMarker)
                .doOnSubscribe(this::onCloudRecordsSubscribe)
                .doFinally(this::dismissLoading)
                .to(bindUntilDestroy())
                .subscribe(
                        it -> onCloudRecordsLoaded(startTimestamp, nextMarker, refresh, endTimestamp, it),
                        this::onCloudRecordsError
                );
    }

    public final void loadCs2Records(long startTimestamp, long endTimestamp, boolean refresh) {
        if (DeviceStatus.getPackageStatus((JsonNode) recordSource.getValue()) != 3) {
            return;
        }
        var currentChannel = channelIndex.getValue();
        var currentChannelId = currentChannel == 0 ? cloudChannelId : (currentChannel == 1 ? fixed1ChannelId : fixed2ChannelId);
        CloudStorageRecordApi.queryHistories(
                        device.name,
                        currentChannelId,
                        startTimestamp,
                        endTimestamp,
                        true,
                        true)
                .doOnSubscribe(this::onCs2RecordsSubscribe)
                .doFinally(this::dismissLoading)
                .to(bindUntilDestroy())
                .subscribe(
                        it -> onCs2RecordsLoaded(startTimestamp, refresh, it),
                        this::onCs2RecordsError
                );
    }

    /**
     * Builds beans from items starting at or after the day start. updateRecords receives the
     * marker used for this request, so the first page replaces the list and later pages append. A
     * non-empty returned marker fetches the next page with the same refresh flag.
     */
    public final void onCloudRecordsLoaded(long startTimestamp, String nextMarker, boolean refresh, long endTimestamp, JsonNode it) {
        var recordArray = it.path("items");
        var nextMarkerValue = it.path("marker").asText();
        var items = new ArrayList<CloudPlaybackBean>();
        for (int i = 0; i < recordArray.size(); i++) {
            var record = recordArray.path(i);
            var startTime = record.path("start").asLong();
            if (startTime >= startTimestamp) {
                var videoUrl = record.path("url").asText();
                var type = record.path("type").asText();
                var endTime = record.path("end").asLong();
                var totalSeconds = record.path("duration").asLong();
                var snapUrl = record.path("snap").asText();
                var trigger = record.path("format").asInt();
                var fileName = record.path("file").asText();
                var item = new CloudPlaybackBean(videoUrl, snapUrl, fileName, startTime, endTime, totalSeconds, formatTime(startTime));
                items.add(item);
            }
        }
        updateRecords(items, nextMarker, refresh);
        if (!TextUtils.isEmpty(nextMarkerValue)) {
            loadCloudRecords(startTimestamp, endTimestamp, nextMarkerValue, refresh);
        }
    }

    public final void onCloudRecordsSubscribe(Disposable v) {
        showLoadingAsync();
    }

    public final void onCloudRecordsError(Throwable error) {
        LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Merges the page into recordItems, updates the count text, and groups the records by local
     * date and hour. Groups are ordered by their earliest start and records within each group by
     * start; a resource flag reverses both so the newest come first. An empty list clears the
     * selection and stops playback. With refresh, the first record is selected and played;
     * otherwise the current selection is kept by id.
     */
    public final void updateRecords(List<CloudPlaybackBean> recordList, String nextMarker, boolean refresh) {
        if (TextUtils.isEmpty(nextMarker)) {
            recordItems.clear();
            recordItems = recordList;
        } else {
            recordItems.addAll(recordList);
        }
        // 更新底部录像数量
        binding.layoutRecords.textRecordCount.setText(MessageFormat.format("当前日期{0}段云端录像", recordItems.size()));

        // The key includes the date, so the same hour on different days stays apart. A record at
        // 23:10 is labelled 23:00~00:00, because (23 + 1) % 24 is 0.
        var groupedRecordMap = recordItems.stream().collect(Collectors.groupingBy(it -> new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault()).format(new Date(it.startTime * 1000))));
        groupedRecords = groupedRecordMap.entrySet().stream()
                .sorted(Comparator.comparingLong(entry -> {
                    var min = entry.getValue().stream().map(it -> it.startTime).min(Long::compareTo).orElse(0L);
                    return min;
                }))
                .map(entry -> {
                    var time = entry.getValue().stream().map(it -> it.startTime).min((first, second) -> Math.toIntExact(first - second)).orElse(0L);
                    var calendar = Calendar.getInstance();
                    Date date = new Date(time * 1000);
                    calendar.setTime(date);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    var nextHour = (hour + 1) % 24;
                    var timeLabel = String.format(Locale.getDefault(), "%02d:00~%02d:00", hour, nextHour);

                    var value = entry.getValue().stream().sorted((o1, o2) -> (int) (o1.startTime - o2.startTime)).collect(Collectors.toList());
                    return Pair.create(timeLabel, value);
                })
                .collect(Collectors.toList());
        // 最新 在最上面
        if (getResources().getBoolean(R.bool.cloud_play_list_desc_enabled)) {
            Collections.reverse(groupedRecords);
            groupedRecords = groupedRecords.stream()
                    .peek(it -> Collections.reverse(it.second))
                    .collect(Collectors.toList());
        }
        adapter.setList(groupedRecords);
        if (recordItems.isEmpty()) {
            adapter.setSelection(-1, -1);
            selectedBean.setValue(Optional.empty());
            selectedRange.setValue(Optional.empty());
            stopPlayer();
        } else if (refresh) {
            adapter.setSelection(0, 0);
            selectedBean.setValue(Optional.of(groupedRecords.get(0).second.get(0)));
        } else {
            var currentId = selectedBean.getValue().map(it -> it.recordId).orElse("");
            adapter.selectRecordById(currentId);
        }
    }

    /**
     * start is the seconds since local midnight of value, and end adds endTime - value. For
     * example, a value at 10:01:30 gives start 36090, and an endTime 60 s later gives end 36150.
     */
    public final TimeRulerView.TimeRange toTimeRange(long value, long endTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(value * 1000));
        var second = calendar.get(Calendar.SECOND);
        var value_minute = calendar.get(Calendar.MINUTE);
        var hour = calendar.get(Calendar.HOUR_OF_DAY);
        var positionValue = value_minute * 60 + hour * 3600 + second;
        var range = new TimeRulerView.TimeRange();
        range.start = positionValue;
        range.end = (int) (positionValue + (endTime - value));
        return range;
    }

    /**
     * The argument is seconds from the start of the current record, taken from the seek bar, so 90
     * seeks to 90000 ms.
     */
    public final void seekToSecond(int timestamp) {
        if (selectedBean.getValue().isEmpty()) {
            return;
        }
        LOG.debug("playback play seek to :" + timestamp);
        player.seekTo(timestamp * 1000L);
    }

    /**
     * Formats epoch seconds as local HH:mm:ss. A new formatter is made on each call, and the date
     * part is dropped, so times on different days look alike.
     */
    public final String formatTime(long progress) {
        var formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return formatter.format(new Date(progress * 1000));
    }
}
