/*
 * Shows one camera's recordings for a selected day and plays them in an ExoPlayer, with seek bars,
 * a speed picker, mute, screenshots, a zoomed crop view and a landscape mode. onCreate builds the
 * player and then wires the StateHolder observers and click listeners. It then loads the package
 * config, from DeviceCache or from the server, and that config drives loadPlaybackList to query
 * records for the current tab's channel key and the selected date. showPlaybackList groups the
 * results by hour for the timeline adapter and sets selectedBean, whose observer starts playback.
 * While the activity is started, a 250 ms handler loop copies the player position onto both seek
 * bars, and an inactivity debounce releases the player after a remote-configured timeout.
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
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Toast;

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
import app.api.PlaybackApi;
import app.base.BaseActivity;
import cache.DeviceCache;
import cache.DeviceCache2;
import app.cloud.CloudSeriesAdapter;
import app.cloud.EventFilter;
import app.binding.DamageMessageBinding;
import app.binding.DatePickerBinding;
import app.binding.DialogInternalRecordTypeSetBinding;
import app.binding.PlaybackInternalBinding;
import app.binding.SimplePickerDialogBinding;
import dialog.BottomDialog;
import dialog.DialogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.StateHolder;
import app.util.PermissionHelper;
import app.util.PickerStyler;
import app.util.SettingsStore;
import app.util.SoundPlayer;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.tabs.TabLayout;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.widget.TimeRulerView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import calendar.CalendarDefaults;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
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

/**
 * The activity registers itself as the player's listener in initPlayer, so the Player.Listener
 * overrides at the end of the class hide the loading view, zero the bitrate and show error
 * dialogs.
 */
public class PlaybackInternalActivity extends BaseActivity implements Player.Listener {

    /**
     * The grant result goes to onScreenshotPermission, which captures and saves the current video
     * frame only when the result is true.
     */
    public final PermissionHelper permissionLauncher = new PermissionHelper(this, this::onScreenshotPermission);

    /**
     * Read from the "device" intent extra in onCreate; almost every server call here is keyed by
     * device.name.
     */
    public Device device;
    public PlaybackInternalBinding binding;
    /**
     * Inflated on its own, not as part of the main layout; initViews installs its root as the
     * timeline adapter's empty view, so its no-record and damaged-storage layouts show when the
     * list is empty.
     */
    public DamageMessageBinding rulerBinding;
    /**
     * Assigned in onCreate rather than at declaration because its first value depends on the
     * optional "date" extra; bindObservers subscribes to it, so it must be set before that call.
     */
    public StateHolder<Calendar> selectedDate;
    /**
     * Channel keys per tab: tabIndex 0 uses cloudKey, 1 uses fixed1Key and any other value uses
     * fixed2Key. When the current tab's key is empty, loadPlaybackList first fetches the channel
     * list through loadRecordList.
     */
    public String cloudKey = "";
    public String fixed1Key = "";
    public String fixed2Key = "";

    /**
     * The clip chosen in the timeline. Whether it is present drives the empty tips view, and a new
     * present value starts playback through onCloudBeanSelected.
     */
    public final StateHolder<Optional<CloudPlaybackBean>> selectedBean = StateHolder.of(Optional.empty());
    /**
     * Holds the start and end seconds of the selected clip. onInactivityTimeout does nothing while
     * it is empty, and showPlaybackList empties it when a day has no records.
     */
    public final StateHolder<Optional<Pair<Long, Long>>> rangeSelection = StateHolder.of(Optional.empty());
    public final StateHolder<EventFilter> videoFilter = StateHolder.of(EventFilter.All);
    /**
     * Bits per second taken from the video Format; bindObservers shows it as KB/s, for example
     * 1,048,576 / 8 / 1024 = 128.0KB/s.
     */
    public final StateHolder<Long> bitrate = StateHolder.of(0L);
    /**
     * Starts true, so playUrl begins each clip at volume 0 until the user unmutes.
     */
    public final StateHolder<Boolean> muted = StateHolder.of(true);
    /**
     * Each increment restarts an 8-second debounce in bindObservers; only after 8 seconds without
     * a control action does onControlsHidden run and hide the landscape controls.
     */
    public final StateHolder<Integer> controlCounter = StateHolder.of(0);
    /**
     * User-level pause flag flipped by togglePlayback. onStart and onStop read it so that leaving
     * and returning only pauses and resumes clips the user had not paused.
     */
    public final StateHolder<Boolean> isPaused = StateHolder.of(false);
    /**
     * Bumped on every touch or key in onUserInteraction; its debounce in startInactivityTimer
     * fires only after the configured quiet period.
     */
    public final StateHolder<Integer> interactionCount = StateHolder.of(0);
    /**
     * Set when the inactivity timeout has released the player; onStart and onStop then skip
     * setPlaying, since the player is gone.
     */
    public final StateHolder<Boolean> timeoutStopped = StateHolder.of(false);
    /**
     * Reset to 1 for every newly selected clip; the picker offers 0.5, 1, 2 and 4.
     */
    public final StateHolder<Float> playbackSpeed = StateHolder.of(1f);
    /**
     * Observed in bindObservers, where each value after the first is mapped to seconds since local
     * midnight through toRulerPosition.
     */
    public final StateHolder<Long> seekPosition = StateHolder.of(0L);
    /**
     * Index of the selected camera tab, whose labels in updateTabs are the pan-tilt view ("云台"),
     * fixed 1 and fixed 2. Changes after the first value reload the list.
     */
    public final StateHolder<Integer> tabIndex = StateHolder.of(0);
    /**
     * When true, fetchPlaybackUrl queries the package detail from the server instead of trusting
     * DeviceCache. It is set after the purchase page opens or a package changes and is cleared in
     * onPlaybackUrlLoaded.
     */
    public final StateHolder<Boolean> needsRefresh = StateHolder.of(false);

    /**
     * Pairs of an hour label and the clips in that hour, in the exact order given to
     * timelineAdapter; onRulerSelect indexes into it with the adapter's group and item positions,
     * so the two must stay in step.
     */
    public List<Pair<String, List<CloudPlaybackBean>>> groupedPlaylist = new ArrayList<>();
    public CloudSeriesAdapter timelineAdapter;
    /**
     * Flat list of the day's clips; showPlaybackList replaces it for a first page and appends to
     * it for later pages.
     */
    public List<CloudPlaybackBean> playbackList = new ArrayList<>();
    /**
     * The package detail "data" node. DeviceStatus.getBuiltinPackageStatus reads the storage
     * status from it, and its builtin_package_id feeds builtinPackageId.
     */
    public final StateHolder<JsonNode> configJson = StateHolder.of(JsonHelper.createObjectNode());
    public ArrayList<BuiltinPackage> builtinPackages = new ArrayList<>();
    /**
     * Stays -1 until the config supplies builtin_package_id; findPackageName shows "--" for any id
     * not in builtinPackages.
     */
    public final StateHolder<Integer> builtinPackageId = StateHolder.of(-1);

    /**
     * Created in initPlayer; releasePlayer releases it and sets it to null after an inactivity
     * timeout or on destroy.
     */
    public ExoPlayer player;
    /**
     * True while a finger is on either seek bar; syncPlaybackProgress then skips its update so the
     * 250 ms loop does not move the thumb under the user.
     */
    public boolean userSeeking = false;
    public final EventLogger eventLogger = new EventLogger();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Frames are scaled by this factor and then cropped back to the zoom view size. For a 300x200
     * view the frame becomes 360x240 and the crop starts at (60, 40), its bottom-right corner.
     */
    public final double zoomFactor = 1.2;
    /**
     * Set in updateTabs from DeviceCache2.isFullscreenSupported. Empty means not yet known and is
     * read as false; when true on tab 2 it enables the zoom view and cropped screenshots.
     */
    public final StateHolder<Optional<Boolean>> hasStoragePermission = StateHolder.of(Optional.empty());
    /**
     * Reused for every frame copy; updateZoomFrame creates it once at the zoom view's size at that
     * moment.
     */
    public Bitmap lastFrame;

    /**
     * Shared by the landscape and portrait seek bars; progress is in seconds from the clip start.
     */
    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the labels here; programmatic setProgress calls from
            // syncPlaybackProgress set the text themselves.
            if (fromUser) {
                controlCounter.setValue(controlCounter.getValue() + 1);
                // Labels show wall-clock time, not offset: a clip starting at epoch second S
                // dragged to progress 90 shows the time of S + 90, formatted as local HH:mm:ss.
                long timestamp = selectedBean.getValue()
                        .map(bean -> bean.startTime)
                        .orElse(0L) + progress;
                String timeText = formatTime(timestamp);
                binding.video.textCurrentTime.setText(timeText);
                binding.portraitMenu.textCurrentTime.setText(timeText);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userSeeking = false;
            // The player seeks only on release, not on every drag step; seekTo converts the
            // seconds to milliseconds.
            seekTo(seekBar.getProgress());
        }
    };

    /**
     * Reposts itself every 250 ms. onStart posts it and onStop removes it with
     * removeCallbacksAndMessages(null), so it runs only while the activity is started.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            syncPlaybackProgress();
            mainHandler.postDelayed(this, 250);
        }
    };

    public final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int index = tab.getPosition();
            // Only the index is stored; the tabIndex observers reload the list and toggle the zoom
            // button.
            tabIndex.setValue(index);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * All subscriptions are bound to destroy. This runs after initPlayer and after selectedDate is
     * set, because the handlers call the player and subscribe to selectedDate. The skip(1) chains
     * drop the first emission so that only later date or tab changes reload; the first load comes
     * from initViews.
     */
    private void bindObservers() {
        selectedBean.observe()
                .map(Optional::isPresent)
                .to(bindUntilDestroy())
                .subscribe(this::setEmptyViewVisible);

        // Status 1 swaps the video tips view to its damaged-storage layout; any other status shows
        // the plain empty layout.
        configJson.observe()
                .map(DeviceStatus::getBuiltinPackageStatus)
                .map(status -> status == 1)
                .to(bindUntilDestroy())
                .subscribe(this::setStatusVisibility);

        configJson.observe()
                .map(DeviceStatus::getBuiltinPackageStatus)
                .map(status -> status == 1)
                .to(bindUntilDestroy())
                .subscribe(this::setNoRecordView);

        // Status 1 reads "built-in storage is damaged", status 2 reads "no local recording for the
        // current date", and every other status reads "no built-in storage".
        configJson.observe()
                .map(DeviceStatus::getBuiltinPackageStatus)
                .map(status -> {
                    if (status == 1) return "内置存储已损坏";
                    if (status == 2) return "当前日期暂无本地录像";
                    return "无内置存储";
                })
                .to(bindUntilDestroy())
                .subscribe(this::setStatusText);

        // distinctUntilChanged compares JsonNode values by equality, so an equal config re-emitted
        // does not reset the package id; a missing builtin_package_id gives -1.
        configJson.observe()
                .distinctUntilChanged()
                .map(x -> x.path("builtin_package_id").asInt(-1))
                .to(bindUntilDestroy())
                .subscribe(builtinPackageId::setValue);

        builtinPackageId.observe()
                .map(this::findPackageName)
                .to(bindUntilDestroy())
                .subscribe(this::setPackageNameText);

        // Converts bits per second to kilobytes per second with one decimal in the default locale,
        // for example 819,200 bps becomes "100.0KB/s".
        bitrate.observe()
                .map(bps -> bps / 8f / 1024f)
                .map(kBps -> String.format(Locale.getDefault(), "%.1fKB/s", kBps))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setBitrateText);

        // debounce emits on a background scheduler, so observeOn brings the hide step back to the
        // main thread before it touches views.
        controlCounter.observe()
                .debounce(8, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onControlsHidden);

        // Exact float matches for 2, 4 and 0.5 choose their icons; any other speed, including 1,
        // falls through to the 1x icon.
        playbackSpeed.observe()
                .map(speed -> {
                    if (speed == 2f) return R.drawable.playback_icon_scale_2;
                    if (speed == 4f) return R.drawable.playback_icon_scale_4;
                    if (speed == 0.5f) return R.drawable.playback_icon_scale_1_half;
                    return R.drawable.playback_icon_scale_1;
                })
                .to(bindUntilDestroy())
                .subscribe(this::setSpeedIcon);

        // String.valueOf gives "0.5", "1.0", "2.0" or "4.0", the same strings showSpeedDialog
        // compares against to find the current picker index.
        playbackSpeed.observe()
                .map(String::valueOf)
                .to(bindUntilDestroy())
                .subscribe(this::setTimeSetText);

        seekPosition.observe()
                .skip(1)
                .map(this::toRulerPosition)
                .to(bindUntilDestroy())
                .subscribe(position -> {
                });

        // isPaused is routed to setMuteState, which selects the play buttons and shows the paused
        // overlay; muted is routed to the mute button.
        isPaused.observe().to(bindUntilDestroy()).subscribe(this::setMuteState);
        muted.observe().to(bindUntilDestroy()).subscribe(this::setSoundButtonState);
        videoFilter.observe().to(bindUntilDestroy()).subscribe(this::setFilterState);
        selectedDate.observe().to(bindUntilDestroy()).subscribe(this::setDateText);

        // A date picked in the calendar or by the day arrows reloads the list and resets the
        // selection to the first item.
        selectedDate.observe()
                .skip(1)
                .to(bindUntilDestroy())
                .subscribe(this::onDateChanged);

        videoFilter.observe()
                .skip(1)
                .distinctUntilChanged()
                .to(bindUntilDestroy())
                .subscribe(filter -> {
                });

        // Switching camera tabs reloads the list for that tab's channel key and resets the
        // selection.
        tabIndex.observe()
                .skip(1)
                .to(bindUntilDestroy())
                .subscribe(this::onSeekRangeChanged);

        // Runs for the first value too, so the zoom view's visibility is right from the start.
        tabIndex.observe()
                .to(bindUntilDestroy())
                .subscribe(this::setFrameButtonVisibility);

        // distinctUntilChanged means selecting a clip equal to the current one does not restart
        // it; onRulerSelect covers that case by calling playUrl itself.
        selectedBean.observe()
                .distinctUntilChanged()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .to(bindUntilDestroy())
                .subscribe(this::onCloudBeanSelected);

        // An empty selection returns both seek bars and time labels to zero.
        selectedBean.observe()
                .distinctUntilChanged()
                .filter(Optional::isEmpty)
                .to(bindUntilDestroy())
                .subscribe(this::resetTimeline);

        // These two toggle buttons are the tab switch used by setTitleMode(true) for mode-2
        // devices without the three-tab layout.
        binding.buttonVideo1.setOnClickListener(this::onCloudTabClick);
        binding.buttonVideo2.setOnClickListener(this::onLocalTabClick);
    }

    /**
     * Landscape and portrait controls mostly share handlers; the landscape ones also bump
     * controlCounter so their use restarts the auto-hide timer.
     */
    private void bindListeners() {
        binding.video.layoutTips.buttonCloud.setOnClickListener(v -> onCloudPlaybackClick(v));

        // 控制条事件
        binding.video.buttonPlay.setOnClickListener(v -> onPauseButtonClick(v));
        binding.portraitMenu.buttonPlay.setOnClickListener(v -> onPlayButtonClick(v));
        binding.video.viewTouch.setOnClickListener(v -> onPlayerTap(v));

        // 进入横屏
        binding.video.buttonFullscreen.setOnClickListener(v -> onLandscapeClick(v));

        // 横屏下点击切换为竖屏
        binding.video.buttonExitFullscreen.setOnClickListener(v -> onLandscapeRotateClick(v));

        // 切换为横屏播放
        binding.portraitMenu.buttonFullscreen.setOnClickListener(v -> onLandscapeOnlyClick(v));

        // 设置播放速度
        binding.video.buttonSpeed.setOnClickListener(v -> onSpeedClick(v));

        // 设置播放速度
        binding.portraitMenu.buttonSpeed.setOnClickListener(v -> onSpeedDialogClick(v));

        // 设置静音
        binding.portraitMenu.buttonMute.setOnClickListener(v -> onMuteClick(v));

        // 设置请求权限 下载截图
        binding.portraitMenu.buttonScreenshot.setOnClickListener(v -> onStoragePermissionClick(v));

        // The calendar and day arrows only change selectedDate; the reload happens in its
        // observer.
        binding.rule.buttonCalendar.setOnClickListener(v -> onCalendarClick(v));

        binding.rule.buttonLast.setOnClickListener(v -> onPreviousDayClick(v));

        binding.rule.buttonNext.setOnClickListener(v -> onNextDayClick(v));

        // Both seek bars share one listener, so the userSeeking flag and the labels stay
        // consistent whichever bar is dragged.
        binding.video.seekBar.setOnSeekBarChangeListener(seekBarListener);

        binding.portraitMenu.seekBar.setOnSeekBarChangeListener(seekBarListener);

        binding.rule.buttonAll.setOnClickListener(v -> onFilterAllClick(v));

        binding.rule.buttonMoved.setOnClickListener(v -> onFilterMovedClick(v));

        binding.rule.buttonPerson.setOnClickListener(v -> onFilterPersonClick(v));

        binding.rule.textLocal.setOnClickListener(v -> {
        });

        binding.rule.buttonCloudPlayback.setOnClickListener(v -> onCloudOpenClick(v));

        binding.rule.layoutCloudPlayback.setOnClickListener(v -> onCloudOpenAltClick(v));

        binding.rule.buttonCardSwitch.setOnClickListener(v -> onLocalOpenClick(v));

        binding.rule.buttonBuiltinPackage.setOnClickListener(v -> onPackageSelectClick(v));

        // The service button sits in the empty view, so it is reachable only when the timeline has
        // no records.
        rulerBinding.buttonKefu.setOnClickListener(v -> onServiceClick(v));
    }

    /**
     * Sets the tab first so the observer reloads, then mirrors the choice in the toggle buttons'
     * selected state.
     */
    private void onCloudTabClick(View v) {
        tabIndex.setValue(0);
        binding.buttonVideo1.setSelected(true);
        binding.buttonVideo2.setSelected(false);
    }

    private void onLocalTabClick(View v) {
        tabIndex.setValue(1);
        binding.buttonVideo1.setSelected(false);
        binding.buttonVideo2.setSelected(true);
    }

    /**
     * Asks the server for the purchase page URI and opens it in onOpenUriLoaded.
     */
    private void onCloudPlaybackClick(View v) {
        fetchPlaybackInfo();
    }

    private void onPauseButtonClick(View v) {
        togglePlayback();
    }

    private void onPlayButtonClick(View v) {
        togglePlayback();
    }

    private void onPlayerTap(View v) {
        togglePlayback();
    }

    /**
     * Counts as a control action so the auto-hide timer restarts before switching to landscape.
     */
    private void onLandscapeClick(View v) {
        controlCounter.setValue(controlCounter.getValue() + 1);
        setLandscape();
    }

    private void onLandscapeRotateClick(View v) {
        controlCounter.setValue(controlCounter.getValue() + 1);
        setPortrait();
    }

    /**
     * The portrait menu button does not bump controlCounter, since that menu is not auto-hidden.
     */
    private void onLandscapeOnlyClick(View v) {
        setLandscape();
    }

    private void onSpeedClick(View v) {
        controlCounter.setValue(controlCounter.getValue() + 1);
        showSpeedDialog();
    }

    private void onSpeedDialogClick(View v) {
        showSpeedDialog();
    }

    /**
     * The new value is stored first so the mute button observer and later playUrl calls use it,
     * then applied to the current player as volume 0 or 1.
     */
    private void onMuteClick(View v) {
        boolean newMuted = !muted.getValue();
        muted.setValue(newMuted);
        player.setVolume(newMuted ? 0f : 1f);
    }

    private void onStoragePermissionClick(View v) {
        // The permission is requested only on API 28 (P) and lower; newer versions save through
        // MediaStore RELATIVE_PATH in saveScreenshot. The prompt text names the app using the
        // app_name string.
        permissionLauncher.requestPermissionUpToSdk(Build.VERSION_CODES.P, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format(
                        "是否允许“{0}”读写手机存储用于存储和读取保存截图",
                        getString(R.string.app_name)));
    }

    private void onCalendarClick(View v) {
        showDatePicker();
    }

    /**
     * There is no lower bound here; for dates outside the stored window, isInRecordRange makes
     * loadPlaybackList show an empty list.
     */
    private void onPreviousDayClick(View v) {
        Calendar current = selectedDate.getValue();
        current.add(Calendar.DAY_OF_YEAR, -1);
        selectedDate.setValue(current);
    }

    /**
     * Works on a copy so a rejected step leaves the date unchanged. The step is rejected when the
     * same time of day one day later is after now; with yesterday at 15:00 selected and now at
     * 10:00 today, the target is today at 15:00 and the click is ignored.
     */
    private void onNextDayClick(View v) {
        Calendar next = Calendar.getInstance();
        next.setTime(selectedDate.getValue().getTime());
        next.add(Calendar.DAY_OF_YEAR, 1);
        if (next.getTimeInMillis() > System.currentTimeMillis()) return;
        selectedDate.setValue(next);
    }

    private void onFilterAllClick(View v) {
        videoFilter.setValue(EventFilter.All);
    }

    private void onFilterMovedClick(View v) {
        videoFilter.setValue(EventFilter.Moved);
    }

    private void onFilterPersonClick(View v) {
        videoFilter.setValue(EventFilter.Person);
    }

    private void onCloudOpenClick(View v) {
        openCloudPlayback();
    }

    private void onCloudOpenAltClick(View v) {
        openCloudPlayback();
    }

    private void onLocalOpenClick(View v) {
        openLocalPlayback();
    }

    private void onPackageSelectClick(View v) {
        showPackageSelector();
    }

    private void onFullscreenClick(View v) {
        toggleFullscreen();
    }

    private void onServiceClick(View v) {
        requestRemoteUrl();
    }

    /**
     * The button is selected when sound is on.
     */
    private void setSoundButtonState(Boolean muted) {
        binding.portraitMenu.buttonMute.setSelected(!muted);
    }

    private void setEmptyViewVisible(Boolean hasBean) {
        binding.video.layoutTips.getRoot().setVisibility(hasBean ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing when no clip is selected, so lifecycle calls in onStart and onStop cannot touch
     * an idle player.
     */
    private void setPlaying(boolean paused) {
        if (selectedBean.getValue().isEmpty()) return;
        if (paused) {
            pausePlayer();
        } else {
            resumePlayer();
        }
    }

    /**
     * Volume is set to 0 before stop, and the null guard allows this to run after releasePlayer.
     */
    private void stopPlayer() {
        if (player != null) {
            player.setVolume(0);
            player.stop();
        }
    }

    private void pausePlayer() {
        player.pause();
    }

    private void resumePlayer() {
        player.play();
    }

    /**
     * The parameter is the pause flag from isPaused: play buttons are selected while playing, and
     * the paused overlay shows while paused.
     */
    private void setMuteState(boolean muted) {
        binding.video.buttonPlay.setSelected(!muted);
        binding.portraitMenu.buttonPlay.setSelected(!muted);
        binding.video.viewPaused.setVisibility(muted ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives true for built-in status 1; it then shows the damaged layout in the timeline's
     * empty view and hides the plain empty one.
     */
    private void setNoRecordView(Boolean isNoRecord) {
        rulerBinding.layoutEmpty.setVisibility(isNoRecord ? View.GONE : View.VISIBLE);
        rulerBinding.layoutDamage.setVisibility(isNoRecord ? View.VISIBLE : View.GONE);
    }

    private void setStatusText(String text) {
        rulerBinding.textEmpty.setText(text);
    }

    private void setBitrateText(String text) {
        binding.video.textBitrate.setText(text);
    }

    private void setPackageNameText(String text) {
        binding.rule.buttonBuiltinPackage.setText(text);
    }

    private void setFilterState(EventFilter filter) {
        binding.rule.buttonAll.setSelected(filter == EventFilter.All);
        binding.rule.buttonMoved.setSelected(filter == EventFilter.Moved);
        binding.rule.buttonPerson.setSelected(filter == EventFilter.Person);
    }

    /**
     * Shows the year and abbreviated month using the device's locale and date settings.
     */
    private void setDateText(Calendar calendar) {
        String dateStr = DateUtils.formatDateTime(this, calendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        binding.rule.buttonCalendar.setText(dateStr);
    }

    private void setTimeSetText(String speed) {
        binding.video.buttonSpeed.setText(speed);
    }

    private void setSpeedIcon(Integer resId) {
        binding.portraitMenu.buttonSpeed.setIcon(ContextCompat.getDrawable(this, resId));
    }

    /**
     * Receives true for status 1, which shows the damaged-storage tips over the player; otherwise
     * it shows the empty tips.
     */
    private void setStatusVisibility(Boolean isIntactRecord) {
        binding.video.layoutTips.layoutEmpty.setVisibility(isIntactRecord ? View.GONE : View.VISIBLE);
        binding.video.layoutTips.layoutBuiltinDamage.setVisibility(isIntactRecord ? View.VISIBLE : View.GONE);
    }

    /**
     * The zoom view appears only on tab 2 when the flag is known to be true.
     */
    private void setFrameButtonVisibility(Integer tabType) {
        binding.video.imageZoom.setVisibility((tabType == 2 && hasStoragePermission.getValue().orElse(false))
                ? View.VISIBLE
                : View.GONE);
    }

    private void onDateChanged(Calendar calendar) {
        loadPlaybackList(true);
    }

    private void onSeekRangeChanged(Integer tabType) {
        loadPlaybackList(true);
    }

    /**
     * Resets the speed to 1 and plays the URL, then sets both seek bars to the clip's duration in
     * seconds with wall-clock start and end labels. syncPlaybackProgress later replaces the max
     * and end label with the player's own duration when they differ, which covers clips whose bean
     * duration is -1.
     */
    private void onCloudBeanSelected(CloudPlaybackBean bean) {
        playbackSpeed.setValue(1f);
        playUrl(bean.videoUrl);
        rangeSelection.setValue(Optional.of(Pair.create(bean.startTime, bean.endTime)));
        binding.video.seekBar.setMax((int) bean.duration);
        binding.video.textCurrentTime.setText(formatTime(bean.startTime));
        binding.video.textEndTime.setText(formatTime(bean.endTime));
        binding.video.seekBar.setProgress(0);
        binding.portraitMenu.seekBar.setMax((int) bean.duration);
        binding.portraitMenu.textCurrentTime.setText(formatTime(bean.startTime));
        binding.portraitMenu.textEndTime.setText(formatTime(bean.endTime));
        binding.portraitMenu.seekBar.setProgress(0);
        // Marks the clip as playing so the play buttons and overlay match the auto-started player.
        isPaused.setValue(false);
    }

    /**
     * Called with the empty Optional; the argument is not read.
     */
    private void resetTimeline(Optional<CloudPlaybackBean> optional) {
        binding.video.seekBar.setMax(0);
        binding.video.textCurrentTime.setText("00:00:00");
        binding.video.textEndTime.setText("00:00:00");
        binding.video.seekBar.setProgress(0);
        binding.portraitMenu.seekBar.setMax(0);
        binding.portraitMenu.textCurrentTime.setText("00:00:00");
        binding.portraitMenu.textEndTime.setText("00:00:00");
        binding.portraitMenu.seekBar.setProgress(0);
    }

    /**
     * The request targets sensor landscape, so either landscape side is allowed.
     */
    private void setLandscape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void setPortrait() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The parameter means "enter immersive view". In either landscape orientation, true hides the
     * controls and system bars and false shows them; in portrait the control layout is always
     * hidden.
     */
    private void setFullscreen(boolean landscape) {
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            binding.video.layoutControls.setVisibility(landscape ? View.GONE : View.VISIBLE);
            setSystemBarsVisible(landscape);
        } else {
            binding.video.layoutControls.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter means hide when true: this hides the action bar and sets FLAG_FULLSCREEN, and
     * false undoes both. In either case the layout draws behind a transparent status bar.
     */
    private void setSystemBarsVisible(boolean hidden) {
        if (hidden) {
            if (getSupportActionBar() != null) {
                this.getSupportActionBar().hide();
            }
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (getSupportActionBar() != null) {
                this.getSupportActionBar().show();
            }
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Entry point for every list load. With no channel key, the channel list is fetched and
     * onChannelsLoaded calls this again. Otherwise it needs built-in status 2 and a date inside
     * the stored window, then queries the local day from 00:00:00 to 23:59:59 in epoch seconds, so
     * end = start + 86,399 on a day without a clock change.
     */
    private void loadPlaybackList(boolean reset) {
        int tabType = tabIndex.getValue();
        String key = tabType == 0 ? cloudKey : tabType == 1 ? fixed1Key : fixed2Key;
        if (TextUtils.isEmpty(key)) {
            loadRecordList(reset);
        } else {
            if (DeviceStatus.getBuiltinPackageStatus(configJson.getValue()) != 2) return;
            Calendar date = selectedDate.getValue();
            long startTime = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).getTimeInMillis() / 1000L;
            long endTime = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                    23, 59, 59).getTimeInMillis() / 1000L;
            // A date outside the retention window goes through showPlaybackList with an empty
            // list, which clears the selection and stops the player.
            if (!isInRecordRange()) {
                showPlaybackList(new ArrayList<>(), "", reset);
                return;
            }
            // Devices with hasCs2 use the single-request day query; others use the paged history
            // query.
            if (device.hasCs2) {
                loadCloudDay(startTime, endTime, reset);
            } else {
                loadCloudVideos(startTime, endTime, "", reset);
            }
        }
    }

    /**
     * true shows the two toggle buttons with a blank title; false shows the local playback title
     * ("本地回放"). The tab layout stays hidden either way.
     */
    private void setTitleMode(boolean fixed) {
        if (fixed) {
            setTitle(" ");
            binding.toggleGroupType.setVisibility(View.VISIBLE);
            binding.tabLayout.setVisibility(View.GONE);
        } else {
            setTitle("本地回放");
            binding.toggleGroupType.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.GONE);
        }
    }

    private void openCloudPlayback() {
        Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Forwards the cloud_count extra this activity received and skips the transition animation
     * with overridePendingTransition(0, 0).
     */
    private void openLocalPlayback() {
        int cloudCount = getIntent().getIntExtra("cloud_count", 0);
        Intent intent = new Intent();
        intent.setClass(this, PlaybackActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("cloud_count", cloudCount);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Returns the label for the cloud button: no playback permission when the device type lacks
     * flag 4, "service not activated" when no package detail is cached or its status is not 3, and
     * otherwise the cloud recording count from the cloud_count extra.
     */
    private String getPlaybackHint() {
        BitFlags flags = new BitFlags(device.type);
        if (!flags.hasFlag4()) return "暂无权使用回放功能";
        JsonNode config = DeviceCache.packageDetails.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (config == null || config.isEmpty()) return "暂未开通服务";
        int status = DeviceStatus.getPackageStatus(config);
        if (status == 3) {
            int count = getIntent().getIntExtra("cloud_count", 0);
            return MessageFormat.format("当前日期{0}段云端录像", count);
        }
        return "暂未开通服务";
    }

    /**
     * Volume and speed are applied after play from the stored muted and playbackSpeed values. The
     * loading overlay shows until onPlaybackStateChanged sees STATE_READY.
     */
    private void playUrl(String url) {
        MediaItem item = MediaItem.fromUri(url);
        player.setMediaItem(item);
        player.prepare();
        player.play();
        player.setVolume(muted.getValue() ? 0f : 1f);
        player.setPlaybackSpeed(playbackSpeed.getValue());
        binding.video.layoutLoading.layoutLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Stops first, so volume drops to 0 before release; the null assignment lets later null checks
     * see that the player is gone.
     */
    private void releasePlayer() {
        stopPlayer();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Passes whether the controls are visible now, so a tap hides visible controls in landscape
     * and shows hidden ones.
     */
    private void toggleFullscreen() {
        setFullscreen(binding.video.layoutControls.getVisibility() == View.VISIBLE);
    }

    /**
     * Subscribed in each onStart through bindLifecycle. The timeout in seconds comes from the
     * remote config key play_inactivity_timeout, and debounce emits only after that many seconds
     * pass with no new interaction count.
     */
    private void startInactivityTimer() {
        var timeout = AGConnectConfig.getInstance()
                .getValueAsLong("play_inactivity_timeout");
        interactionCount.observe()
                .debounce(timeout, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::onInactivityTimeout);
    }

    private void onExitConfirm(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Skips when no clip range is selected. Otherwise it sets timeoutStopped so lifecycle calls
     * leave the released player alone, releases it, and shows a dialog saying playback was
     * disconnected for inactivity; confirming it finishes the activity.
     */
    private void onInactivityTimeout(Integer count) {
        if (rangeSelection.getValue().isEmpty()) return;
        LOG.debug("长时间未操作已停止播放");
        timeoutStopped.setValue(true);
        releasePlayer();
        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开回放！", getSupportFragmentManager(), this::onExitConfirm);
    }

    /**
     * Calls updateTabs first so the tab layout exists before the tab observers run in
     * bindObservers. It builds the player, attaches it to the view and registers this activity and
     * the event logger as listeners. For a TextureView it routes the surface to the player by
     * hand, then hides the loading overlay and the controls.
     */
    private void initPlayer() {
        updateTabs();
        binding.portraitMenu.layoutMenu.setVisibility(View.VISIBLE);
        setSystemBarsVisible(false);
        player = new ExoPlayer.Builder(this).build();
        binding.video.playerView.setPlayer(player);
        player.addListener(this);
        player.addAnalyticsListener(eventLogger);
        View surfaceView = binding.video.playerView.getVideoSurfaceView();
        if (surfaceView instanceof TextureView) {
            TextureView textureView = (TextureView) surfaceView;
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                private Surface textureSurface;

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // A new Surface wraps the texture each time it becomes available, and the
                    // player that is attached at that moment is told to render into it.
                    textureSurface = new Surface(surface);
                    Player player = binding.video.playerView.getPlayer();
                    if (player != null) {
                        player.setVideoSurface(textureSurface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    Player player = binding.video.playerView.getPlayer();
                    if (player != null && textureSurface != null) {
                        // The surface is detached from the player before release, so the player
                        // never draws into a released surface; returning true lets the TextureView
                        // release the SurfaceTexture.
                        player.clearVideoSurface(textureSurface);
                    }
                    if (textureSurface != null) {
                        textureSurface.release();
                        textureSurface = null;
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    // Called for each new frame, so the zoom view follows the video while the flag
                    // is true.
                    if (hasStoragePermission.getValue().orElse(false)) {
                        updateZoomFrame();
                    }
                }
            });
        }
        binding.video.layoutLoading.layoutLoading.setVisibility(View.GONE);
        ((AnimationDrawable) binding.video.layoutLoading.imageLoading.getDrawable()).start();
        setFullscreen(false);
        hideControls();
    }

    /**
     * Landscape control set: the play, speed and exit-fullscreen buttons show, the
     * enter-fullscreen button hides, and the motion layout moves to its end state.
     */
    private void showControls() {
        binding.video.buttonPlay.setVisibility(View.VISIBLE);
        binding.video.buttonSpeed.setVisibility(View.VISIBLE);
        binding.video.buttonExitFullscreen.setVisibility(View.VISIBLE);
        binding.video.buttonFullscreen.setVisibility(View.GONE);
        binding.video.layoutBottomBar.setVisibility(View.VISIBLE);
        binding.motionLayout.transitionToEnd();
    }

    /**
     * Portrait set: the on-video buttons hide while the bottom bar stays visible, and the motion
     * layout returns to its start state.
     */
    private void hideControls() {
        binding.video.buttonFullscreen.setVisibility(View.GONE);
        binding.video.buttonExitFullscreen.setVisibility(View.GONE);
        binding.video.buttonPlay.setVisibility(View.GONE);
        binding.video.buttonSpeed.setVisibility(View.GONE);
        binding.video.layoutBottomBar.setVisibility(View.VISIBLE);
        binding.motionLayout.transitionToStart();
    }

    /**
     * Resets the counter to 0 and, in landscape only, hides the controls and system bars through
     * setFullscreen(true).
     */
    private void onControlsHidden(Integer count) {
        controlCounter.setValue(0);
        setFullscreen(true);
    }

    /**
     * Skips while nothing is selected, the player is released or the user is dragging. A negative
     * duration or position means the player does not know it yet. Example: a duration of 125,400
     * ms gives 125 s; if the bean says 120, both maxima become 125 and the end labels show start +
     * 125.
     */
    private void syncPlaybackProgress() {
        if (selectedBean.getValue().isEmpty() || player == null || userSeeking) return;
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        if (duration < 0 || position < 0) return;
        int durationSec = (int) (duration / 1000L);
        if (binding.video.seekBar.getMax() != durationSec) {
            binding.video.seekBar.setMax(durationSec);
            binding.portraitMenu.seekBar.setMax(durationSec);
        }
        long durationFromBean = selectedBean.getValue().map(bean -> bean.duration).orElse(0L);
        if (durationSec != durationFromBean) {
            String endTime = formatTime(selectedBean.getValue().map(bean -> bean.startTime).orElse(0L) + durationSec);
            binding.portraitMenu.textEndTime.setText(endTime);
            binding.video.textEndTime.setText(endTime);
        }
        // Position is truncated to whole seconds, so the label and thumb move once per second even
        // though the loop runs every 250 ms.
        int positionSec = (int) (position / 1000L);
        binding.video.seekBar.setProgress(positionSec);
        binding.portraitMenu.seekBar.setProgress(positionSec);
        long currentTimestamp = selectedBean.getValue().map(bean -> bean.startTime).orElse(0L);
        String timeText = formatTime(currentTimestamp + position / 1000L);
        binding.video.textCurrentTime.setText(timeText);
        binding.portraitMenu.textCurrentTime.setText(timeText);

        Format format = player.getVideoFormat();
        if (format != null) {
            long val = format.bitrate;
            // The bitrate shows 0 while paused or when the format reports -1 for an unknown rate.
            bitrate.setValue(player.isPlaying() && val != -1 ? val : 0L);
            LOG.debug("cameraPlay  videoFormat   bitrate:{}   averageBitrate:{}  peakBitrate:{}", format.bitrate, format.averageBitrate, format.peakBitrate);
        }
    }

    /**
     * Caches the config for later lookups, publishes it to the observers, then loads the list. It
     * resets the selection only when none exists, so a clip passed in the intent keeps playing.
     */
    private void onConfigLoaded(JsonNode data) {
        JsonNode config = data;
        DeviceCache.packageDetails.put(device.name, config);
        configJson.setValue(config);
        loadPlaybackList(selectedBean.getValue().isEmpty());
        fetchBuiltinPackages();
    }

    private void onConfigError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), this.getSupportFragmentManager());
        LOG.error(throwable.getLocalizedMessage());
    }

    /**
     * Saves every channelId from the response under the device name and model, re-reads the three
     * tab keys from that store, then retries the list load with the same reset flag.
     */
    private void onChannelsLoaded(boolean reset, JsonNode response) {
        JsonNode items = response.path("data").path("items");
        ArrayList<String> channels = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            String channelId = item.path("channelId").asText();
            item.path("state").asText();
            channels.add(channelId);
        }
        DeviceCache.ChannelPrefs.saveChannels(device.name, device.model.getCode(), channels);
        cloudKey = DeviceCache.ChannelPrefs.getCloudChannel(device.name);
        fixed1Key = DeviceCache.ChannelPrefs.getFixed1Channel(device.name, device.mode);
        fixed2Key = DeviceCache.ChannelPrefs.getFixed2Channel(device);
        loadPlaybackList(reset);
    }

    private void onChannelsError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onChannelsSubscribe(Disposable disposable) {
        this.showLoadingAsync();
    }

    private void onCloudVideoError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onCloudVideoSubscribe(Disposable disposable) {
        this.showLoadingAsync();
    }

    /**
     * Drops items stamped before the day's start. Start and end are both the item timestamp and
     * the duration is -1, so the seek bar length comes from the player in syncPlaybackProgress.
     */
    private void onCloudItemsLoaded(long startTime, boolean resetSelection, JsonNode response) {
        JsonNode items = response.path("data").path("items");
        ArrayList<CloudPlaybackBean> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            long timestamp = item.path("timestamp").asLong();
            if (timestamp < startTime) continue;
            item.path("channelId").asText();
            String snapUrl = item.path("snapshot").asText();
            String videoUrl = item.path("video").asText();
            String fileName = Uri.parse(videoUrl).getPath();
            list.add(new CloudPlaybackBean(videoUrl, snapUrl, fileName, timestamp, timestamp, -1, formatTime(timestamp)));
        }
        showPlaybackList(list, "", resetSelection);
    }

    private void onCloudItemsError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * The first parameter is the new page of clips and the second is the paging marker used for
     * it: an empty marker replaces the list, a non-empty one appends. Clips are grouped by local
     * "yyyy-MM-dd HH", groups are ordered by earliest start, and each group is labelled with its
     * hour, so a 23 o'clock group reads "23:00~00:00".
     */
    private void showPlaybackList(List<CloudPlaybackBean> startTime, String result, boolean resetSelection) {
        if (TextUtils.isEmpty(result)) {
            playbackList.clear();
            playbackList = startTime;
        } else {
            playbackList.addAll(startTime);
        }
        // The count label ("N recordings on the current date") covers all pages loaded so far.
        binding.rule.textCount.setText(MessageFormat.format("当前日期{0}段录像", playbackList.size()));
        groupedPlaylist = playbackList.stream()
                .collect(Collectors.groupingBy(bean -> new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault()).format(new Date(bean.startTime * 1000L))))
                .entrySet().stream()
                .sorted(Comparator.comparingLong(entry ->
                        entry.getValue().stream().map(bean -> bean.startTime).min(Long::compareTo).orElse(0L)))
                .map(entry -> {
                    long firstTimestamp = entry.getValue().stream()
                            .map(bean -> bean.startTime)
                            .min((a, b) -> Math.toIntExact(a - b))
                            .orElse(0L);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(firstTimestamp * 1000L));
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    String timeRange = String.format(Locale.getDefault(), "%02d:00~%02d:00", hour, (hour + 1) % 24);
                    return Pair.create(timeRange, entry.getValue().stream()
                            .sorted((a2, b2) -> (int) (a2.startTime - b2.startTime))
                            .collect(Collectors.toList()));
                })
                .collect(Collectors.toList());
        // With the descending resource flag set, the group order and the clips inside each group
        // are both reversed, so the newest clip comes first.
        if (getResources().getBoolean(R.bool.cloud_play_list_desc_enabled)) {
            Collections.reverse(groupedPlaylist);
            groupedPlaylist = groupedPlaylist.stream()
                    .peek(pairItem -> Collections.reverse(pairItem.second))
                    .collect(Collectors.toList());
        }
        timelineAdapter.setList(groupedPlaylist);
        // An empty day clears the adapter selection and the chosen clip, which resets the
        // timeline, and stops the player.
        if (playbackList.isEmpty()) {
            timelineAdapter.setSelection(-1, -1);
            selectedBean.setValue(Optional.empty());
            rangeSelection.setValue(Optional.empty());
            stopPlayer();
        } else {
            // With reset, the first displayed clip is chosen; with the descending flag this is the
            // newest clip. Without reset, the adapter is pointed at the current clip's recordId
            // again.
            if (resetSelection) {
                timelineAdapter.setSelection(0, 0);
                selectedBean.setValue(Optional.of(groupedPlaylist.get(0).second.get(0)));
            } else {
                String savedId = selectedBean.getValue().map(bean -> bean.recordId).orElse("");
                timelineAdapter.selectRecordById(savedId);
            }
        }
    }

    /**
     * Takes epoch seconds and formats them in the device's time zone, for example a time 5 h 7 min
     * after local midnight gives "05:07:00".
     */
    private String formatTime(long timestamp) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                .format(new Date(timestamp * 1000L));
    }

    private Integer toRulerPosition(Long unixTime) {
        TimeRulerView.TimeRange range = buildRulerSegment(unixTime, unixTime);
        return range.start;
    }

    /**
     * Converts epoch seconds to seconds since local midnight: 13:05:07 gives 13*3600 + 5*60 + 7 =
     * 47,107, and end = 47,107 + (end - start).
     */
    private TimeRulerView.TimeRange buildRulerSegment(long start, long end) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(start * 1000L));
        int seconds = cal.get(Calendar.SECOND);
        int minutes = cal.get(Calendar.MINUTE);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int startSec = hours * 3600 + minutes * 60 + seconds;
        TimeRulerView.TimeRange segment = new TimeRulerView.TimeRange();
        segment.start = startSec;
        segment.end = (int) (startSec + (end - start));
        return segment;
    }

    /**
     * Warns "no video playing" when nothing is selected. The picker starts at the index whose
     * string equals String.valueOf(current speed), for example 2f gives "2.0" and index 2. A speed
     * not in the list leaves index 0, which is 0.5x.
     */
    private void showSpeedDialog() {
        if (selectedBean.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        SimplePickerDialogBinding pickerBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(pickerBinding.getRoot());
        dialog.show();
        String[] speeds = {"0.5", "1.0", "2.0", "4.0"};
        int defaultIndex = 0;
        for (int i = 0; i < 4; i++) {
            if (String.valueOf(playbackSpeed.getValue()).equals(speeds[i])) {
                defaultIndex = i;
                break;
            }
        }
        // The picker runs 0 to 3, one step per entry in speeds, and the formatter shows the speed
        // text instead of the index.
        pickerBinding.numberPicker.setMaxValue(3);
        pickerBinding.numberPicker.setValue(defaultIndex);
        pickerBinding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerBinding.numberPicker.setFormatter(index -> speeds[index]);
        PickerStyler.apply(pickerBinding.numberPicker);
        pickerBinding.closeButton.setOnClickListener(v -> dialog.dismiss());
        pickerBinding.okButton.setOnClickListener(v -> onSpeedSelected(dialog, speeds, pickerBinding, v));
    }

    /**
     * Stores the speed, which updates the icon and label through observers, and applies it to the
     * current player.
     */
    private void onSpeedSelected(BottomDialog dialog, String[] speeds, SimplePickerDialogBinding pickerBinding, View v2) {
        dialog.dismiss();
        int selectedIndex = pickerBinding.numberPicker.getValue();
        String selected = speeds[selectedIndex];
        float speed = Float.parseFloat(selected);
        playbackSpeed.setValue(speed);
        player.setPlaybackSpeed(speed);
    }

    /**
     * Loading is shown on subscribe and hidden when the request ends; failures are only logged.
     */
    private void fetchBuiltinPackages() {
        CloudStorageApi.queryBuildInPackageList(device.name)
                .doOnSubscribe(this::onBuiltinLoadSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onBuiltinPackagesLoaded,
                        throwable -> LOG.error(throwable.getLocalizedMessage()));
    }

    private void onBuiltinLoadSubscribe(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Replaces the package list and disables the selector button when it is empty. Setting
     * builtinPackageId to its own value lets the name label be worked out again against the new
     * list.
     */
    private void onBuiltinPackagesLoaded(JsonNode response) {
        JsonNode data = response.path("data");
        JsonNode packages = data.path("list");
        ArrayList<BuiltinPackage> list = new ArrayList<>();
        packages.forEach(item -> {
            int packageId = item.path("package_id").asInt();
            String name = item.path("name").asText();
            String description = item.path("description").asText();
            String activityName = item.path("activity_name").asText();
            list.add(new BuiltinPackage(packageId, name, activityName, description));
        });
        binding.rule.buttonBuiltinPackage.setEnabled(!list.isEmpty());
        builtinPackages = list;
        builtinPackageId.setValue(builtinPackageId.getValue());
    }

    /**
     * Does nothing until packages have loaded. The adapter marks the current id, and tapping a row
     * goes to onPackageSelected.
     */
    private void showPackageSelector() {
        if (builtinPackages.isEmpty()) return;
        DialogInternalRecordTypeSetBinding dialogBinding =
                DialogInternalRecordTypeSetBinding.inflate(LayoutInflater.from(this));
        dialogBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BuiltinPackageAdapter adapter = new BuiltinPackageAdapter();
        dialogBinding.recyclerView.setAdapter(adapter);
        adapter.setSelectedId(builtinPackageId.getValue());
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();
        dialogBinding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
        adapter.setOnItemClickListener((view, v1, index) -> onPackageSelected(dialog, adapter, view, v1, index));
        adapter.setList(this.builtinPackages);
    }

    /**
     * The dialog closes before the check, so a device type without flag 16384 only sees a "no
     * operation permission" message. Otherwise the chosen package is sent to the server.
     */
    private void onPackageSelected(BottomDialog dialog, BuiltinPackageAdapter adapter, BaseQuickAdapter view, View v1, int index) {
        dialog.dismiss();
        BitFlags flags = new BitFlags(device.type);
        if (!flags.hasFlag16384()) {
            DialogUtils.showMessage("没有操作权限", getSupportFragmentManager());
            return;
        }
        BuiltinPackage selected = adapter.getData().get(index);
        CloudStorageApi.updateBuildInPackage(device.name, BuiltinPackage.getPackageId(selected))
                .doOnSubscribe(this::onPermissionSubscribe)
                .doFinally(this::onRequestFinally)
                .to(bindUntilDestroy())
                .subscribe(result -> onPermissionGranted(selected, result),
                        this::onPermissionError);
    }

    private void onPermissionSubscribe(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * The loading view stays for 2 seconds after the update finishes.
     */
    private void onRequestFinally() {
        new Handler().postDelayed(PlaybackInternalActivity.this::dismissLoadingAsync, 2000);
    }

    /**
     * Marks the new package as current and sets needsRefresh, so fetchPlaybackList reloads the
     * package detail from the server rather than the cache.
     */
    private void onPermissionGranted(BuiltinPackage item, JsonNode response) {
        builtinPackageId.setValue(BuiltinPackage.getPackageId(item));
        needsRefresh.setValue(true);
        fetchPlaybackList();
    }

    private void onPermissionError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), this.getSupportFragmentManager());
    }

    /**
     * TextureView.getBitmap(Bitmap) fills the given bitmap with the current frame scaled to that
     * bitmap's size.
     */
    private void copyFrameTo(TextureView tv) {
        tv.getBitmap(lastFrame);
    }

    private void showFrame(Bitmap block) {
        binding.video.imageZoom.setImageBitmap(block);
    }

    /**
     * List adapter for the package dialog; only rows whose package id equals selectedId show the
     * check image.
     */
    public static class BuiltinPackageAdapter extends BaseQuickAdapter<BuiltinPackage, BaseViewHolder> {
        public int selectedId;

        public BuiltinPackageAdapter() {
            super(R.layout.view_list_item_builtin_type, null);
        }

        @Override
        public void convert(BaseViewHolder holder, BuiltinPackage item) {
            bindItem(holder, item);
        }

        /**
         * Appends the activity name in full-width parentheses when it is non-empty, giving
         * "name（activity）".
         */
        public void bindItem(BaseViewHolder holder, BuiltinPackage item) {
            String name = BuiltinPackage.getName(item);
            if (!BuiltinPackage.getActivityName(item).isEmpty()) {
                name = MessageFormat.format("{0}（{1}）", name, BuiltinPackage.getActivityName(item));
            }
            holder.setText(R.id.text_name, name);
            holder.setText(R.id.text_message, BuiltinPackage.getDescription(item));
            holder.setVisible(R.id.image, BuiltinPackage.getPackageId(item) == selectedId);
        }

        /**
         * Redraws every row so the check mark moves to the new id.
         */
        public void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
            notifyDataSetChanged();
        }
    }

    /**
     * Immutable value parsed from the server list; the static getters serve as method references
     * in streams.
     */
    public static class BuiltinPackage {
        public final int packageId;
        public final String name;
        public final String activityName;
        public final String description;

        public BuiltinPackage(int packageId, String name, String activityName, String description) {
            this.packageId = packageId;
            this.name = name;
            this.activityName = activityName;
            this.description = description;
        }

        public static int getPackageId(BuiltinPackage item) {
            return item.packageId;
        }

        public static String getName(BuiltinPackage item) {
            return item.name;
        }

        public static String getActivityName(BuiltinPackage item) {
            return item.activityName;
        }

        public static String getDescription(BuiltinPackage item) {
            return item.description;
        }
    }

    /**
     * Warns "no video playing" when nothing is selected. Otherwise it counts a control action,
     * flips isPaused, which updates the buttons, and pauses or resumes the player to match.
     */
    private void togglePlayback() {
        if (selectedBean.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        controlCounter.setValue(controlCounter.getValue() + 1);
        boolean next = !isPaused.getValue();
        isPaused.setValue(next);
        setPlaying(next);
    }

    /**
     * Requests the purchase page URI for this device and hands it to onOpenUriLoaded.
     */
    private void fetchPlaybackInfo() {
        CloudStorageApi.getH5PayUrl(device.name)
                .doOnSubscribe(this::onOpenUriSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onOpenUriLoaded, this::onOpenUriError);
    }

    private void onOpenUriSubscribe(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * http and https URIs open in the app's web activity, with a title bar unless
     * preferFullscreenMode is set; other schemes open through ACTION_VIEW when some app can handle
     * them. Each path that opens something sets needsRefresh and the stored refresh flag, so the
     * next onStart reloads the package detail.
     */
    private void onOpenUriLoaded(JsonNode response) {
        JsonNode data = response.path("data");
        boolean fullscreen = data.path("preferFullscreenMode").asBoolean();
        String uriString = data.path("uri").asText();
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            needsRefresh.setValue(true);
            DeviceCache.PlaybackPrefs.setRefreshRequired(true);
            Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !fullscreen);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            } else {
                needsRefresh.setValue(true);
                DeviceCache.PlaybackPrefs.setRefreshRequired(true);
                startActivity(intent);
            }
        }
    }

    private void onOpenUriError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), this.getSupportFragmentManager());
    }

    /**
     * Pages through the history query: result is the marker of the page to fetch, empty for the
     * first. A status other than 2 stops the chain, including mid-way.
     */
    private void loadCloudVideos(long startTime, long endTime, String result, boolean resetSelection) {
        if (DeviceStatus.getBuiltinPackageStatus(configJson.getValue()) != 2) return;
        int tabType = tabIndex.getValue();
        String key = tabType == 0 ? cloudKey : tabType == 1 ? fixed1Key : fixed2Key;
        PlaybackApi.queryCloudRecordHistories(device.name, key, startTime, endTime, result)
                .doOnSubscribe(this::onHistorySubscribe)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(historyResult ->
                                onHistoryLoaded(startTime, result, resetSelection, endTime, historyResult),
                        this::onCloudVideoError);
    }

    private void onHistorySubscribe(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Each page keeps only items starting on or after the day start, then goes to showPlaybackList
     * with its own marker so later pages append. A non-empty "marker" in the response requests the
     * next page with that marker.
     */
    private void onHistoryLoaded(long startTime, String result, boolean resetSelection, long endTime, JsonNode response) {
        JsonNode items = response.path("items");
        String id = response.path("marker").asText();
        ArrayList<CloudPlaybackBean> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            long start = item.path("start").asLong();
            if (start < startTime) continue;
            String url = item.path("url").asText();
            String type = item.path("type").asText();
            long end = item.path("end").asLong();
            long duration = item.path("duration").asLong();
            String snapUrl = item.path("snap").asText();
            int format = item.path("format").asInt();
            String fileName = item.path("file").asText();
            list.add(new CloudPlaybackBean(url, snapUrl, fileName, start, end, duration, formatTime(start)));
        }
        showPlaybackList(list, result, resetSelection);
        if (!TextUtils.isEmpty(id)) {
            loadCloudVideos(startTime, endTime, id, resetSelection);
        }
    }

    /**
     * Fetches the device's channels; onChannelsLoaded stores them and retries the list load.
     */
    private void loadRecordList(boolean reset) {
        DeviceApi.queryChannel(device.name)
                .doOnSubscribe(this::onChannelsSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(results -> onChannelsLoaded(reset, results), this::onChannelsError);
    }

    /**
     * Maybe.just(1) defers to fetchPlaybackUrl, which chooses between the cache and a network
     * query; errors are only printed.
     */
    private void fetchPlaybackList() {
        Maybe.just(1)
                .flatMap(this::fetchPlaybackUrl)
                .to(bindUntilDestroy())
                .subscribe(jsonNode -> onPlaybackUrlLoaded(jsonNode), Throwable::printStackTrace);
    }

    /**
     * Uses the cached package detail unless a refresh is pending or nothing usable is cached, in
     * which case it queries the server and takes its "data" node.
     */
    private MaybeSource<JsonNode> fetchPlaybackUrl(Integer idx) {
        JsonNode cfg = DeviceCache.packageDetails.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (needsRefresh.getValue() || cfg == null || cfg.isEmpty()) {
            return CloudStorageApi.queryPackageDetail(device.name).map(x -> x.path("data"));
        } else {
            return Maybe.just(cfg);
        }
    }

    /**
     * Clears the refresh flag and updates the cache; publishing configJson refreshes the status
     * views and the package id.
     */
    private void onPlaybackUrlLoaded(JsonNode config) {
        needsRefresh.setValue(false);
        DeviceCache.packageDetails.put(device.name, config);
        configJson.setValue(config);
    }

    /**
     * On denial it shows a toast and returns. The video view is treated as a TextureView and its
     * bitmap is captured; with no view or no frame nothing is saved.
     */
    private void onScreenshotPermission(boolean permissionGranted) {
        if (!permissionGranted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        TextureView texView = (TextureView) binding.video.playerView.getVideoSurfaceView();
        if (texView == null) return;
        Bitmap original = texView.getBitmap();
        if (original == null) return;
        // On tab 2 with the flag set, the saved image is the same bottom-right crop the zoom view
        // shows, at the zoom view's size; otherwise the full frame is saved.
        if (hasStoragePermission.getValue().orElse(false) && tabIndex.getValue() == 2) {
            int crop = binding.video.imageZoom.getWidth();
            int crop2 = binding.video.imageZoom.getHeight();
            int scaledW = (int) (crop * zoomFactor);
            int scaledH = (int) (crop2 * zoomFactor);
            Bitmap scaled = Bitmap.createScaledBitmap(original, scaledW, scaledH, true);
            Bitmap cropped = Bitmap.createBitmap(scaled, scaledW - crop, scaledH - crop2, crop, crop2);
            saveScreenshot(cropped);
        } else {
            saveScreenshot(original);
        }
    }

    /**
     * First-run config load used when nothing is cached; onConfigLoaded then loads the list and
     * packages.
     */
    private void fetchConfig() {
        CloudStorageApi.queryPackageDetail(device.name)
                .map(x -> x.path("data"))
                .to(bindUntilDestroy())
                .subscribe(this::onConfigLoaded, this::onConfigError);
    }

    /**
     * Fetches the device config and then runs updateTabs again; the response itself is not read
     * here.
     */
    private void checkStoragePermission() {
        DeviceApi.getDeviceConfig(this, device.name)
                .to(bindUntilDestroy())
                .subscribe(this::onDeviceInfoLoaded, Throwable::printStackTrace);
    }

    private void onDeviceInfoLoaded(JsonNode response) {
        updateTabs();
    }

    /**
     * Mode 3 always gets three tabs. Mode 2 with hasFake3 gets them only when DeviceCache2 has an
     * entry that reports support; without an entry the device config is fetched first. Other
     * mode-2 devices get the toggle buttons, and all other modes get the plain title.
     */
    private void updateTabs() {
        if (device.mode == 3) {
            setTitle(" ");
            binding.toggleGroupType.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.VISIBLE);
            int currentTab = tabIndex.getValue();
            // The second addTab argument selects the tab matching the current tabIndex, so the
            // visible tab agrees with the stored one.
            binding.tabLayout.addTab(binding.tabLayout.newTab()
                            .setText("云台"),
                    currentTab == 0);
            binding.tabLayout.addTab(binding.tabLayout.newTab()
                            .setText("固定1"),
                    currentTab == 1);
            binding.tabLayout.addTab(binding.tabLayout.newTab()
                            .setText("固定2"),
                    currentTab == 2);
            binding.tabLayout.addOnTabSelectedListener(tabSelectedListener);
        } else if (device.mode == 2 && device.hasFake3) {
            boolean hasPermission = DeviceCache2.contains(PlaybackInternalActivity.this, device.name);
            if (hasPermission) {
                boolean result = DeviceCache2.isFullscreenSupported(PlaybackInternalActivity.this, device.name);
                hasStoragePermission.setValue(Optional.of(result));
                if (result) {
                    setTitle(" ");
                    binding.toggleGroupType.setVisibility(View.GONE);
                    binding.tabLayout.setVisibility(View.VISIBLE);
                    int currentTab2 = tabIndex.getValue();
                    binding.tabLayout.addTab(binding.tabLayout.newTab()
                                    .setText("云台"),
                            currentTab2 == 0);
                    binding.tabLayout.addTab(binding.tabLayout.newTab()
                                    .setText("固定1"),
                            currentTab2 == 1);
                    binding.tabLayout.addTab(binding.tabLayout.newTab()
                                    .setText("固定2"),
                            currentTab2 == 2);
                    binding.tabLayout.addOnTabSelectedListener(tabSelectedListener);
                } else {
                    setTitleMode(false);
                }
            } else {
                checkStoragePermission();
            }
        } else if (device.mode == 2) {
            setTitleMode(true);
        } else {
            setTitleMode(false);
        }
    }

    /**
     * Takes whole seconds from the clip start and seeks in milliseconds; it does nothing without a
     * selected clip.
     */
    private void seekTo(int position) {
        if (selectedBean.getValue().isEmpty()) return;
        LOG.debug("playback play seek to :" + position);
        player.seekTo(position * 1000L);
    }

    /**
     * Opens a bottom-sheet calendar preset to the selected date and capped at today, so future
     * days cannot be picked.
     */
    private void showDatePicker() {
        DatePickerBinding pickerBinding = DatePickerBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(pickerBinding.getRoot());
        dialog.show();

        // CalendarDay (material-calendarview 1.4.3) counts months from 0, as Calendar does.
        Calendar current = selectedDate.getValue();
        pickerBinding.materialCalendarView.setSelectedDate(
                CalendarDay.from(current.get(Calendar.YEAR),
                        current.get(Calendar.MONTH),
                        current.get(Calendar.DATE)));
        pickerBinding.materialCalendarView.state().edit().setMaximumDate(CalendarDefaults.today()).commit();
        pickerBinding.materialCalendarView.invalidateDecorators();
        pickerBinding.materialCalendarView.setOnDateChangedListener((view, day, selected) ->
                onDateSelected(dialog, view, day, selected));
        pickerBinding.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * The new date is local midnight of the chosen day, which keeps it inside isInRecordRange's
     * window for any day in range.
     */
    private void onDateSelected(BottomDialog dialog, MaterialCalendarView view, CalendarDay day, boolean selected) {
        dialog.dismiss();
        GregorianCalendar newDate = new GregorianCalendar(day.getYear(), day.getMonth(), day.getDay());
        selectedDate.setValue(newDate);
    }

    /**
     * The window is recordDays days ending today at 23:59:59. With 7 days the start is 23:59:59
     * seven days back plus one second, which is midnight six days back, so today and the six days
     * before it count. A missing builtin_duration reads as 0, which leaves the window empty.
     */
    private boolean isInRecordRange() {
        JsonNode config = DeviceCache.packageDetails.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (config == null) return false;
        int recordDays = config.path("builtin_duration").asInt();
        Calendar today = Calendar.getInstance(Locale.getDefault());
        GregorianCalendar endOfDay = new GregorianCalendar(
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), 23, 59, 59);
        long endTime = endOfDay.getTimeInMillis() / 1000L;
        endOfDay.add(Calendar.DAY_OF_MONTH, -recordDays);
        endOfDay.add(Calendar.SECOND, 1);
        long startTime = endOfDay.getTimeInMillis() / 1000L;
        long changeTime = config.path("builtin_change_time").asLong();
        long selectedTime = selectedDate.getValue().getTimeInMillis() / 1000L;
        // Compares the selected Calendar's exact instant, so a date carrying a time of day is
        // tested at that time, not at midnight.
        return selectedTime >= startTime && selectedTime <= endTime;
    }

    private void onUrlSubscribe(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * The response's "data" text is opened with ACTION_VIEW; if no app can handle it, the "cannot
     * handle this request" toast shows.
     */
    private void onUrlOpenLoaded(JsonNode response) {
        String uriString = response.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
        } else {
            startActivity(intent);
        }
    }

    private void onUrlOpenError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), this.getSupportFragmentManager());
    }

    /**
     * A single request covering the whole day; the results go to onCloudItemsLoaded, which
     * replaces the list.
     */
    private void loadCloudDay(long startTime, long endTime, boolean resetSelection) {
        if (DeviceStatus.getBuiltinPackageStatus(configJson.getValue()) != 2) return;
        int tabType = tabIndex.getValue();
        String key = tabType == 0 ? cloudKey : tabType == 1 ? fixed1Key : fixed2Key;
        CloudStorageRecordApi.queryHistories(device.name, key, startTime, endTime, true, true)
                .doOnSubscribe(this::onCloudVideoSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(results -> onCloudItemsLoaded(startTime, resetSelection, results), this::onCloudItemsError);
    }

    // 将当前画面放大后裁剪，显示在局部放大视图中
    private void updateZoomFrame() {
        try {
            TextureView textureView = (TextureView) binding.video.playerView.getVideoSurfaceView();
            // Runs only on tab 2 with a selected clip, a live player, the flag set and an
            // available texture.
            if (textureView == null || selectedBean.getValue().isEmpty() || player == null
                    || tabIndex.getValue() != 2 || !hasStoragePermission.getValue().orElse(false)
                    || !textureView.isAvailable()) return;
            int blockW = binding.video.imageZoom.getWidth();
            int blockH = binding.video.imageZoom.getHeight();
            // The bitmap is sized once from the zoom view; later size changes of the view do not
            // resize it.
            if (lastFrame == null) {
                lastFrame = Bitmap.createBitmap(blockW, blockH, Bitmap.Config.ARGB_8888);
            }
            // runOnUiThread runs the copy at once when already on the UI thread and otherwise
            // posts it, in which case the scaling below uses the previous contents of lastFrame.
            runOnUiThread(() -> copyFrameTo(textureView));
            if (lastFrame == null) return;
            int scaledW = (int) (blockW * zoomFactor);
            double scaledHeight = blockH * zoomFactor;
            int scaledH = (int) scaledHeight;
            Bitmap scaled = Bitmap.createScaledBitmap(lastFrame, scaledW, scaledH, true);
            Bitmap cropped;
            if (tabIndex.getValue() == 1) {
                int yOffset = (int) (scaledHeight - scaledHeight / 1.108);
                cropped = Bitmap.createBitmap(scaled, 0, yOffset, blockW, blockH);
            } else {
                // Crops the bottom-right corner: for a 200x100 view scaled to 240x120 the crop
                // starts at (40, 20).
                cropped = Bitmap.createBitmap(scaled, scaledW - blockW, scaledH - blockH, blockW, blockH);
            }
            runOnUiThread(() -> showFrame(cropped));
        } catch (Exception e) {
            // Any failure while copying or cropping is logged, and the zoom view keeps its last
            // image.
            LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Fetches a service URI for this device and model and opens it in onUrlOpenLoaded.
     */
    private void requestRemoteUrl() {
        DeviceApi.getServiceUri(device.name, device.model)
                .doOnSubscribe(this::onUrlSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onUrlOpenLoaded, this::onUrlOpenError);
    }

    /**
     * The Integer argument is unboxed for the comparison; an id with no match, such as the initial
     * -1, gives "--".
     */
    private String findPackageName(Integer packageId) {
        return builtinPackages.stream()
                .filter(pkg -> BuiltinPackage.getPackageId(pkg) == packageId)
                .findFirst()
                .map(BuiltinPackage::getName)
                .orElse("--");
    }

    /**
     * The file name is the current epoch second plus ".jpg". On Q and later the image goes to
     * Pictures under RELATIVE_PATH; earlier versions create the folder and pass its absolute path
     * as DATA. It is written as JPEG at quality 100, plays a shutter sound if enabled and shows
     * the path in a toast.
     */
    private void saveScreenshot(Bitmap bitmap) {
        String fileName = System.currentTimeMillis() / 1000L + ".jpg";
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        String filePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.deviceId;
            filePath = relativePath + "/" + fileName;
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + device.deviceId);
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir);
            File outputFile = new File(dir, fileName);
            filePath = outputFile.getAbsolutePath();
            values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
        }
        Uri outputUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (outputUri != null) {
            try {
                OutputStream fos = resolver.openOutputStream(outputUri);
                if (fos != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    // The stream is closed only after compress returns; an IOException is logged
                    // and no toast is shown.
                    fos.close();
                    if (SettingsStore.isSoundEnabled()) {
                        new SoundPlayer(this).play();
                    }
                    Toast.makeText(this, "文件已保存在:" + filePath, Toast.LENGTH_LONG).show();
                    LOG.debug(filePath);
                }
            } catch (IOException exc) {
                LOG.error(exc.getLocalizedMessage());
            }
        }
    }

    /**
     * In either landscape orientation, Back first returns to portrait instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setPortrait();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the orientation from the current resources. Landscape shows the full control set;
     * portrait shows the system bars and the portrait control set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration dm = getResources().getConfiguration();
        setFullscreen(false);
        if (dm.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showControls();
        } else if (dm.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setSystemBarsVisible(false);
            hideControls();
        }
    }

    /**
     * Order matters: the player must exist before observers that call it, selectedDate must be set
     * before bindObservers, and the timeline adapter from initViews must exist before any list
     * result arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = PlaybackInternalBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        rulerBinding = DamageMessageBinding.inflate(LayoutInflater.from(this));

        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
        // The "date" extra is epoch milliseconds; without it the date is the current moment.
        if (intent.hasExtra("date")) {
            long timestamp = intent.getLongExtra("date", System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(timestamp));
            selectedDate = StateHolder.of(calendar);
        } else {
            selectedDate = StateHolder.of(Calendar.getInstance());
        }

        // Keys come from the channel store and may be empty, which sends the first load through
        // the channel query.
        cloudKey = DeviceCache.ChannelPrefs.getCloudChannel(device.name);
        fixed1Key = DeviceCache.ChannelPrefs.getFixed1Channel(device.name, device.mode);
        fixed2Key = DeviceCache.ChannelPrefs.getFixed2Channel(device);

        initPlayer();
        bindObservers();
        bindListeners();
        initViews();
    }

    /**
     * The adapter is created here, before any list load, because showPlaybackList writes to it.
     */
    private void initViews() {
        binding.video.rootLayout.setOnClickListener(v -> this.onFullscreenClick(v));
        binding.rule.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        timelineAdapter = new CloudSeriesAdapter(this);
        this.binding.rule.recyclerView.setAdapter(this.timelineAdapter);
        this.timelineAdapter.setEmptyView(this.rulerBinding.getRoot());
        this.timelineAdapter.setItemClickListener((adapter, pos1, pos2) ->
                onRulerSelect(adapter, pos1, pos2));
        // A clip passed in the intent is selected at once and starts playing; the later load keeps
        // it because reset is false.
        CloudPlaybackBean bean = getIntent().getParcelableExtra("playback");
        if (bean != null) {
            this.selectedBean.setValue(Optional.of(bean));
        }
        this.binding.rule.textCloudCount.setText(this.getPlaybackHint());
        // A cached config loads the list right away; otherwise fetchConfig loads it and continues
        // in onConfigLoaded.
        JsonNode config = DeviceCache.packageDetails.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (!config.isEmpty()) {
            this.configJson.setValue(config);
            loadPlaybackList(this.selectedBean.getValue().isEmpty());
            fetchBuiltinPackages();
        } else {
            fetchConfig();
        }
    }

    /**
     * Picking the clip that is already selected but not playing replays it from the start, because
     * the selectedBean observer ignores an equal value. Any other pick starts through that
     * observer, and the adapter highlight follows.
     */
    private void onRulerSelect(CloudSeriesAdapter adapter, int groupPos, int itemPos) {
        CloudPlaybackBean bean = groupedPlaylist.get(groupPos).second.get(itemPos);
        String currentUrl = this.selectedBean.getValue()
                .map(b -> b.videoUrl)
                .orElse("");
        if (TextUtils.equals(currentUrl, bean.videoUrl)) {
            if (player != null && !player.isPlaying()) {
                playUrl(currentUrl);
                isPaused.setValue(false);
            }
        }
        this.selectedBean.setValue(Optional.of(bean));
        this.timelineAdapter.setSelection(groupPos, itemPos);
    }

    /**
     * Listeners are removed before the player is released, so no callbacks arrive during teardown.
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
     * Buffering and idle leave the loading overlay as it is, ready hides it, and ended zeroes the
     * bitrate readout.
     */
    @Override
    public void onPlaybackStateChanged(@Player.State int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
        LOG.debug("cameraPlay onPlaybackStateChanged :{}", playbackState);
        if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE) {
            return;
        }
        if (playbackState == Player.STATE_READY) {
            binding.video.layoutLoading.layoutLoading.setVisibility(View.GONE);
            return;
        }
        if (playbackState == Player.STATE_ENDED) {
            bitrate.setValue(0L);
        }
    }

    /**
     * Codes listed in the switch get fixed messages; any other code shows "playback failed" with
     * the code and its error code name.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
        String msg;
        switch (error.errorCode) {
            case -110:
                msg = "视频已在播放";
                break;
            case -102:
                msg = "身份验证已过期";
                break;
            case -100:
                msg = "已断开连接";
                break;
            case -6:
                msg = "不支持的操作";
                break;
            case -4:
                msg = "权限拒绝";
                break;
            case -2:
                msg = "播放状态异常";
                break;
            case 1003:
                msg = "请求超时";
                break;
            case 2008:
                msg = "未找到播放文件";
                break;
            case 4005:
                msg = "解码格式不支持";
                break;
            case 1000:
                msg = "未定义错误";
                break;
            case 1001:
                msg = "远程错误";
                break;
            case 2000:
                msg = "IO未指定";
                break;
            case 2001:
                msg = "网络连接异常";
                break;
            case 2002:
                msg = "网络连接超时";
                break;
            case 2003:
                msg = "无效的HTTP内容类型";
                break;
            case 2004:
                msg = "HTTP 状态码错误";
                break;
            case 2005:
                msg = "找不到IO文件";
                break;
            case 4001:
                msg = "解码器初始化失败";
                break;
            case 4002:
                msg = "解码器查询失败";
                break;
            case 4003:
                msg = "解码失败";
                break;
            default:
                msg = MessageFormat.format("播放失败 code:{0} msg:{1}", error.errorCode, error.getErrorCodeName());
                break;
        }
        DialogUtils.showMessage(msg, getSupportFragmentManager());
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
     * Starts the inactivity timer, refreshes the package config, starts the progress loop and
     * resumes playback unless the user paused it or the inactivity timeout released the player.
     */
    @Override
    public void onStart() {
        super.onStart();
        startInactivityTimer();
        fetchPlaybackList();
        mainHandler.post(progressUpdater);
        if (!isPaused.getValue()) {
            if (timeoutStopped.getValue()) return;
            setPlaying(false);
        }
    }

    /**
     * Removes every pending message on mainHandler, which stops the progress loop. It pauses
     * playback without changing isPaused, so onStart resumes the clip.
     */
    @Override
    public void onStop() {
        super.onStop();
        mainHandler.removeCallbacksAndMessages(null);
        if (isPaused.getValue()) return;
        if (timeoutStopped.getValue()) return;
        setPlaying(true);
    }

    /**
     * Every touch or key counts as activity and restarts the inactivity debounce.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        interactionCount.setValue(interactionCount.getValue() + 1);
    }
}
