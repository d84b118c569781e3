/*
 * Plays back the recordings a camera keeps in its built-in storage, one day and one channel at a
 * time, in an ExoPlayer view. onCreate reads the device and optional date from the intent, loads
 * cached channel ids, builds the player, subscribes observers to the StateHolder fields and then
 * loads the storage package details, from cache or the server, into storageConfig. reloadPlayback
 * resolves the active tab's channel id, checks the storage status and retention window, and
 * queries that day's records. The records are grouped by hour into the timeline adapter. Setting
 * currentPlaybackBean starts playback, and a 250 ms poll keeps the seek bars and time labels in
 * step while the activity is started. Every texture update crops the selected channel's band out
 * of the stitched frame into imageFrame.
 */
package com.fenmedex.app.activity.camera;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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

import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.PermissionHelper;
import app.util.PickerStyler;
import app.util.SettingsStore;
import app.util.SoundPlayer;
import app.util.StateHolder;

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

import dialog.BottomDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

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

import app.cloud.CloudSeriesAdapter;
import app.cloud.EventFilter;

import app.api.CloudStorageApi;
import app.api.CloudStorageRecordApi;
import app.api.DeviceApi;

import app.base.BaseActivity;

import app.binding.DamageMessageBinding;
import app.binding.DatePickerBinding;
import app.binding.DialogInternalRecordTypeSetBinding;
import app.binding.PlaybackStitchBinding;
import app.binding.SimplePickerDialogBinding;

import cache.DeviceCache;
import cache.DeviceCache2;

import calendar.CalendarDefaults;

/**
 * The activity is its own Player.Listener: setupPlayer registers it on the player and onDestroy
 * removes it before release, so onPlaybackStateChanged, onPlayerError and onRenderedFirstFrame
 * arrive here. Most UI changes are driven by writing a StateHolder, not by touching views
 * directly. Observers set up in bindObservers then react to the new value.
 */
public class PlaybackInternalCamera3StitchActivity extends BaseActivity implements Player.Listener {

    /**
     * The screenshot button goes through this permission request, and handlePermissionResult
     * receives the outcome. A grant there is what triggers the capture and save.
     */
    public final PermissionHelper permissionLauncher =
            new PermissionHelper(this, this::handlePermissionResult);

    public Device device;
    public DamageMessageBinding overlayBinding;

    public PlaybackStitchBinding viewBinding;

    public ExoPlayer player;
    /**
     * Only drives which filter button shows as selected. The record query does not read it.
     */
    public final StateHolder<EventFilter> filterType = StateHolder.of(EventFilter.All);

    public CloudSeriesAdapter timelineAdapter;
    /**
     * Hour groups shown by timelineAdapter as (label, records) pairs. Item clicks and
     * playFirstOnTabChange index into this list by group and child, so it must be the same list
     * last passed to timelineAdapter.setNewData.
     */
    public List<Pair<String, List<CloudPlaybackBean>>> groupedItems = new ArrayList<>();

    /**
     * Start and end seconds of the bean now playing, or empty when the day has no records. The
     * inactivity timeout only acts while this holds a value.
     */
    public final StateHolder<Optional<Pair<Long, Long>>> selectedRange = StateHolder.of(Optional.empty());

    /**
     * The record being played, or empty. Observers start playback when a bean is set, clear the
     * time labels when it is emptied, and show or hide the tip layout.
     */
    public final StateHolder<Optional<CloudPlaybackBean>> currentPlaybackBean = StateHolder.of(Optional.empty());

    /**
     * Channel ids for tabs 0, 1 and 2. An empty id for the active tab makes reloadPlayback fetch
     * the channel list before anything is queried.
     */
    public String channelId0 = "";
    public String channelId1 = "";
    public String channelId2 = "";

    public final StateHolder<Integer> channelTabIndex = StateHolder.of(0);

    /**
     * Package detail JSON for the device. Its built-in package status feeds the status badge,
     * overlay text and package id. reloadPlayback and fetchRecordsInRange only query records when
     * that status is 2.
     */
    public final StateHolder<JsonNode> storageConfig = StateHolder.of(JsonHelper.createObjectNode());

    /**
     * Incremented on every control interaction. bindObservers debounces it by 8 seconds, so each
     * increment restarts the countdown that hides the landscape controls.
     */
    public final StateHolder<Integer> controlsTrigger = StateHolder.of(0);

    /**
     * True only after the user paused through togglePlayPause. onStart and onStop leave playback
     * alone while it is set.
     */
    public final StateHolder<Boolean> userPaused = StateHolder.of(false);

    /**
     * Video bitrate in bits per second, taken from the player's current video Format. It is zero
     * when not playing or unknown.
     */
    public final StateHolder<Long> bitrate = StateHolder.of(0L);

    /**
     * Bumped by onUserInteraction. The inactivity timeout fires only after this stays unchanged
     * for the configured number of seconds.
     */
    public final StateHolder<Integer> interactionTick = StateHolder.of(0);

    /**
     * Set once the inactivity timeout has released the player. From then on onStart and onStop
     * skip play and pause calls on the released player.
     */
    public final StateHolder<Boolean> stoppedByTimeout = StateHolder.of(false);

    public final EventLogger eventLogger = new EventLogger();

    /**
     * Main-looper handler that runs progressUpdater. onStop clears every callback and message on
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Scale used to enlarge the cropped band for tab 2 on devices with hasFake3 before the
     * bottom-right corner is cut out.
     */
    public final double zoomFactor = 1.2;
    public final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Writing the tab position into channelTabIndex triggers both the record reload and
            // playFirstOnTabChange through the observers.
            channelTabIndex.setValue(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user update the labels here. Programmatic setProgress from
            // updatePlaybackProgress is ignored, so the poll does not fight the drag.
            if (fromUser) {
                controlsTrigger.setValue(controlsTrigger.getValue() + 1);
                // Progress is in seconds, so the label time is the record's start epoch second
                // plus the offset. For example, a start of 1000 and progress 90 formats 1090.
                long time = currentPlaybackBean.getValue().map(it -> it.startTime).orElse(0L) + progress;
                String value = formatTime(time);
                viewBinding.videoLayout.textCurrentTime.setText(value);
                viewBinding.portraitMenu.textCurrentTime.setText(value);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops updatePlaybackProgress from moving the bars while the thumb is held.
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            // The player is only sought once the drag ends, using the bar's final second.
            int progress = seekBar.getProgress();
            seekPlayer(progress);
        }
    };
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updatePlaybackProgress();
            // Reposts itself every 250 ms. Only onStop's removeCallbacksAndMessages ends the loop,
            // and onStart posts it again.
            handler.postDelayed(this, 250);
        }
    };
    /**
     * Forces loadPlaybackSource to query the server instead of the cache. It is set after a
     * package change or after leaving for a payment URI, and cleared when fresh details arrive.
     */
    public final StateHolder<Boolean> refreshRequested = StateHolder.of(false);

    public final StateHolder<Float> playbackSpeed = StateHolder.of(1F);
    /**
     * Flat record list for the selected day. updatePlaybackList replaces it and groups it into
     * groupedItems.
     */
    public List<CloudPlaybackBean> playbackItems = new ArrayList<>();
    public final StateHolder<Long> seekPosition = StateHolder.of(0L);

    /**
     * Holds whether DeviceCache2 reports fullscreen support for a mode-2 hasFake3 device. It stays
     * empty for other devices.
     */
    public final StateHolder<Optional<Boolean>> permissionGranted = StateHolder.of(Optional.empty());

    /**
     * Created in onCreate from the "date" extra or the current time. It must exist before
     * bindObservers subscribes to it.
     */
    public StateHolder<Calendar> selectedDate;

    /**
     * Playback starts muted. startPlayback applies this to the player volume each time a record
     * starts.
     */
    public final StateHolder<Boolean> muted = StateHolder.of(true);

    public ArrayList<BuiltinPackage> builtinPackages = new ArrayList<>();

    /**
     * Holds a package id, taken from builtin_package_id or from a chosen package, not a list
     * position. -1 means none. findPackageName turns it into the button label.
     */
    public final StateHolder<Integer> selectedPackageIndex = StateHolder.of(-1);

    /**
     * True while the seek bar thumb is held. updatePlaybackProgress skips its updates while it is
     * set.
     */
    public boolean seeking = false;

    /**
     * Reused buffer for texture snapshots. It is sized on first capture from imageFrame's width
     * and device.mode times its height.
     */
    public Bitmap lastFrame;

    /**
     * Each static onXxxClicked helper takes the activity explicitly. bindClickListeners wires them
     * to views through lambdas passing this activity.
     */
    private static void onPortraitClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.controlsTrigger.setValue(activity.controlsTrigger.getValue() + 1);
        activity.setPortrait();
    }

    private static void onLandscapeClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.setLandscape();
    }

    private static void onSpeedClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.controlsTrigger.setValue(activity.controlsTrigger.getValue() + 1);
        activity.showSpeedDialog();
    }

    private static void onSpeedLabelClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.showSpeedDialog();
    }

    private static void requestStoragePermission(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.permissionLauncher.requestPermissionUpToSdk(Build.VERSION_CODES.P, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", activity.getString(R.string.app_name))
        );
    }

    private static void onCalendarClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.showCalendarDialog();
    }

    private static void onPreviousDayClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        // Moves the held Calendar back one day in place and sets it again, so the date label and
        // the record reload both run.
        Calendar calendar = activity.selectedDate.getValue();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        activity.selectedDate.setValue(calendar);
    }

    private static void onNextDayClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        // Works on a copy so the held date is left unchanged when the move is refused.
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTime(activity.selectedDate.getValue().getTime());
        nextDay.add(Calendar.DAY_OF_YEAR, 1);
        // A day whose current time of day would fall after now is refused. For example, on the
        // 10th at 14:00, with the selected date the 9th at 15:00, the 10th at 15:00 is in the
        // future, so nothing changes.
        if (nextDay.getTimeInMillis() > System.currentTimeMillis()) {
            return;
        }
        activity.selectedDate.setValue(nextDay);
    }

    private static void onFilterAllClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.filterType.setValue(EventFilter.All);
    }

    private static void onFilterMovedClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.filterType.setValue(EventFilter.Moved);
    }

    private static void onFilterPersonClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.filterType.setValue(EventFilter.Person);
    }

    private static void onCloudPlaybackClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.openCloudPlayback();
    }

    private static void onCloudPlaybackListClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.openCloudPlayback();
    }

    private static void onOpenPlaybackClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.openPlaybackActivity();
    }

    private static void onPackageSelectClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.showBuiltinPackageDialog();
    }

    private static void onConfigApplyClicked(PlaybackInternalCamera3StitchActivity activity, View view) {
        activity.applyChannelPackage();
    }

    /**
     * Looks up the name of the package whose id equals packageId, unboxing the Integer for the
     * comparison. It returns "--" while the list is empty or no id matches, such as for -1.
     */
    private String findPackageName(Integer packageId) {
        return builtinPackages.stream()
                .filter(it -> BuiltinPackage.getPackageId(it) == packageId)
                .findFirst()
                .map(BuiltinPackage::getName)
                .orElse("--");
    }

    private void setPackageName(String name) {
        viewBinding.ruleLayout.buttonBuiltinPackage.setText(name);
    }

    private void showBuiltinPackageDialog() {
        // Nothing is shown until fetchBuiltinPackages has filled the list. The button is also
        // disabled while it is empty.
        if (builtinPackages.isEmpty()) {
            return;
        }

        DialogInternalRecordTypeSetBinding binding = DialogInternalRecordTypeSetBinding.inflate(LayoutInflater.from(this));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BuiltinTypeAdapter adapter = new BuiltinTypeAdapter();
        binding.recyclerView.setAdapter(adapter);
        // The adapter marks the row whose package id equals this value.
        adapter.setSelectedIndex(selectedPackageIndex.getValue());
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(binding.getRoot());
        dialog.show();
        binding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
        // A row tap dismisses the dialog and tries to apply that package on the server.
        adapter.setOnItemClickListener((item, view, position) -> onPackageItemClicked(dialog, adapter, item, view, position));
        adapter.setNewData(builtinPackages);
    }

    /**
     * Shows or hides the landscape control overlay; outside landscape it is always hidden.
     */
    private void setBodyVisibility(boolean hidden) {
        // Any orientation other than the two landscape values forces the overlay hidden and leaves
        // the fullscreen flags alone.
        int requestedOrientation = getRequestedOrientation();
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            viewBinding.videoLayout.layoutControls.setVisibility(View.GONE);
            return;
        }
        viewBinding.videoLayout.layoutControls.setVisibility(hidden ? View.GONE : View.VISIBLE);
        // Hiding the overlay also enters fullscreen and showing it leaves fullscreen, so the two
        // always change together in landscape.
        setFullscreenUi(hidden);
    }

    private void toggleFullscreen() {
        // Passing the current visibility inverts it: visible controls get hidden, and hidden
        // controls get shown.
        boolean isVisible = viewBinding.videoLayout.layoutControls.getVisibility() == View.VISIBLE;
        setBodyVisibility(isVisible);
    }

    private void hideControls(Integer counter) {
        // Runs 8 seconds after the last controlsTrigger increment. Resetting to 0 starts the next
        // countdown from a known value.
        controlsTrigger.setValue(0);
        setBodyVisibility(true);
    }

    private void handlePermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        // Without a TextureView there is no bitmap to read, so nothing is saved.
        TextureView textureView = (TextureView) viewBinding.videoLayout.playerView.getVideoSurfaceView();
        if (textureView == null) {
            return;
        }
        int width = viewBinding.videoLayout.imageFrame.getWidth();
        int height = viewBinding.videoLayout.imageFrame.getHeight();
        // Reads the whole stitched frame, all device.mode bands tall, not just the band shown in
        // imageFrame. For example, a 1080×600 imageFrame with mode 3 saves a 1080×1800 image.
        Bitmap bmp = Bitmap.createBitmap(width, device.mode * height, Bitmap.Config.ARGB_8888);
        textureView.getBitmap(bmp);
        saveBitmap(bmp);
    }

    private void setSpeedIcon(Integer icon) {
        viewBinding.portraitMenu.buttonSpeed.setIcon(ContextCompat.getDrawable(this, icon));
    }

    private void togglePlayPause() {
        // With nothing selected, a toast says there is no video and the pause state is left
        // unchanged.
        if (currentPlaybackBean.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        controlsTrigger.setValue(controlsTrigger.getValue() + 1);
        boolean nextPaused = !userPaused.getValue();
        userPaused.setValue(nextPaused);
        // nextPaused true pauses the player and false resumes it, and userPaused keeps the play
        // buttons in step.
        setPlayingState(nextPaused);
    }

    private void setLoadingVisible(Boolean isLoading) {
        // The tip layout is hidden when a bean is present and shown when none is, so the argument
        // is "has a record", not "is loading".
        viewBinding.videoLayout.layoutTip.getRoot().setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    private void showSpeedDialog() {
        if (currentPlaybackBean.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        SimplePickerDialogBinding binding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(binding.getRoot());
        dialog.show();
        // Matching uses String.valueOf on the held float. 1F prints as "1.0" and 0.5F as "0.5", so
        // each offered speed finds its row. Any other speed leaves row 0 preselected.
        String[] options = {"0.5", "1.0", "2.0", "4.0"};
        int defaultIndex = 0;
        for (int i = 0; i < options.length; ++i) {
            if (String.valueOf(playbackSpeed.getValue()).equals(options[i])) {
                defaultIndex = i;
                break;
            }
        }

        // The picker shows indices 0 to 3, and the formatter turns each index into its speed text.
        binding.numberPicker.setMaxValue(options.length - 1);
        binding.numberPicker.setValue(defaultIndex);
        binding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        binding.numberPicker.setFormatter(value -> options[value]);
        PickerStyler.apply(binding.numberPicker);

        binding.closeButton.setOnClickListener(v -> dialog.dismiss());
        binding.okButton.setOnClickListener(v -> onSpeedSelected(dialog, options, binding, v));
    }

    private void subscribeInactivityTimeout() {
        // Delay in seconds from remote config. Every user interaction restarts it because of the
        // debounce below.
        long delay = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        interactionTick.observe()
                .debounce(delay, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(value -> {
                    // Nothing is being played back, so there is no session to drop.
                    if (selectedRange.getValue().isEmpty()) {
                        return;
                    }
                    BaseActivity.LOG.debug("长时间未操作已停止播放");
                    stoppedByTimeout.setValue(true);
                    // The timeout releases the player, so later play or pause calls must be
                    // guarded by stoppedByTimeout. Dismissing the message then closes the
                    // activity.
                    releasePlayer();
                    DialogUtils.showMessage(
                            "由于您长时间没有任何操作，该设备已断开回放！",
                            getSupportFragmentManager(),
                            (d, w) -> finish()
                    );
                });
    }

    private void setSpeedText(String speed) {
        viewBinding.videoLayout.textSpeed.setText(speed);
    }

    /**
     * Converts epoch seconds to seconds since local midnight and keeps the span length. For
     * example, a start at 10:30:15 gives 15 + 30×60 + 10×3600 = 37815, and a 60-second span ends
     * at 37875.
     */
    private TimeRulerView.TimeRange createTimeRange(long startTimestamp, long endTimestamp) {
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(new Date(startTimestamp * 1000));
        int startSeconds = startTime.get(Calendar.SECOND);
        int startMinutes = startTime.get(Calendar.MINUTE);
        int startHours = startTime.get(Calendar.HOUR_OF_DAY);
        startSeconds = startSeconds + startMinutes * 60 + startHours * 3600;
        TimeRulerView.TimeRange timeRange = new TimeRulerView.TimeRange();
        timeRange.start = startSeconds;
        // end can exceed 86400 when the span crosses midnight, because only the start is reduced
        // to the day.
        timeRange.end = (int) (startSeconds + (endTimestamp - startTimestamp));
        return timeRange;
    }

    /**
     * The video overlay and the portrait menu each have their own play, speed and seek controls,
     * wired to the same handlers so both stay equivalent.
     */
    private void bindClickListeners() {
        viewBinding.videoLayout.layoutTip.buttonCloud.setOnClickListener(v -> onPlayButtonClicked(v));
        viewBinding.videoLayout.buttonPlay.setOnClickListener(v -> onPlayPauseClicked(v));
        viewBinding.portraitMenu.buttonPlay.setOnClickListener(v -> onPlayPauseAltClicked(v));
        viewBinding.videoLayout.buttonPlayOverlay.setOnClickListener(v -> onFullscreenPlayPauseClicked(v));
        viewBinding.videoLayout.buttonLandscape.setOnClickListener(v -> onLandscapeTapped(v));

        viewBinding.videoLayout.buttonPortrait.setOnClickListener(v -> onPortraitClicked(PlaybackInternalCamera3StitchActivity.this, v));
        viewBinding.portraitMenu.buttonFullscreen.setOnClickListener(v -> onLandscapeClicked(PlaybackInternalCamera3StitchActivity.this, v));
        viewBinding.videoLayout.textSpeed.setOnClickListener(v -> onSpeedClicked(PlaybackInternalCamera3StitchActivity.this, v));
        viewBinding.portraitMenu.buttonSpeed.setOnClickListener(v -> onSpeedLabelClicked(PlaybackInternalCamera3StitchActivity.this, v));
        viewBinding.portraitMenu.buttonMute.setOnClickListener(v -> onMuteClicked(v));
        viewBinding.portraitMenu.buttonScreenshot.setOnClickListener(v -> requestStoragePermission(PlaybackInternalCamera3StitchActivity.this, v));

        viewBinding.ruleLayout.buttonCalendar.setOnClickListener(v -> onCalendarClicked(PlaybackInternalCamera3StitchActivity.this, v));
        viewBinding.ruleLayout.buttonLast.setOnClickListener(v -> onPreviousDayClicked(PlaybackInternalCamera3StitchActivity.this, v));
        viewBinding.ruleLayout.buttonNext.setOnClickListener(v -> onNextDayClicked(PlaybackInternalCamera3StitchActivity.this, v));

        viewBinding.videoLayout.seekBar.setOnSeekBarChangeListener(seekBarListener);
        viewBinding.portraitMenu.seekBar.setOnSeekBarChangeListener(seekBarListener);

        viewBinding.ruleLayout.buttonAll.setOnClickListener(v -> onFilterAllClicked(PlaybackInternalCamera3StitchActivity.this, v));
        viewBinding.ruleLayout.buttonMoved.setOnClickListener(v -> onFilterMovedClicked(PlaybackInternalCamera3StitchActivity.this, v));
        viewBinding.ruleLayout.buttonPerson.setOnClickListener(v -> onFilterPersonClicked(PlaybackInternalCamera3StitchActivity.this, v));

        viewBinding.ruleLayout.textLocal.setOnClickListener(v -> {
        });

        viewBinding.ruleLayout.buttonCloudPlayback.setOnClickListener(v -> onCloudPlaybackClicked(PlaybackInternalCamera3StitchActivity.this, v));
        viewBinding.ruleLayout.layoutCloudPlayback.setOnClickListener(v -> onCloudPlaybackListClicked(PlaybackInternalCamera3StitchActivity.this, v));
        viewBinding.ruleLayout.buttonCardSwitch.setOnClickListener(v -> onOpenPlaybackClicked(PlaybackInternalCamera3StitchActivity.this, v));

        viewBinding.ruleLayout.buttonBuiltinPackage.setOnClickListener(v -> onPackageSelectClicked(PlaybackInternalCamera3StitchActivity.this, v));

        // This button lives in the empty-state overlay, which initViews sets as the timeline
        // adapter's empty view.
        overlayBinding.buttonKefu.setOnClickListener(v -> onConfigApplyClicked(PlaybackInternalCamera3StitchActivity.this, v));
    }


    /**
     * A zero-length range, so only the seconds since local midnight of timestamp are returned.
     */
    private Integer computeStartSeconds(Long timestamp) {
        TimeRulerView.TimeRange timeRange = createTimeRange(timestamp, timestamp);
        return timeRange.start;
    }

    /**
     * true pauses and false resumes, matching togglePlayPause's nextPaused argument. With no
     * current bean the player is not touched.
     */
    private void setPlayingState(boolean isPlaying) {
        if (currentPlaybackBean.getValue().isEmpty()) {
            return;
        }
        if (isPlaying) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * Must run after setupPlayer, because bean observers call startPlayback on the player. It must
     * also run before initViews, which may set a bean from the intent that these observers must
     * see.
     */
    private void bindObservers() {
        currentPlaybackBean
                .observe()
                .map(Optional::isPresent)
                .to(bindUntilDestroy())
                .subscribe(this::setLoadingVisible);

        // A built-in package status of 1 shows the damaged layout in the tip area. Any other
        // status shows the empty layout.
        storageConfig.observe()
                .map(DeviceStatus::getBuiltinPackageStatus)
                .map(state -> state == 1)
                .to(bindUntilDestroy())
                .subscribe(this::updateStatusBadge);

        storageConfig.observe()
                .map(DeviceStatus::getBuiltinPackageStatus)
                .map(state -> state == 1)
                .to(bindUntilDestroy())
                .subscribe(this::updateStatusOverlay);

        // Overlay text by status: 1 gives the damaged-storage text, 2 the
        // no-recordings-for-this-date text, and any other value the no-built-in-storage text.
        storageConfig.observe()
                .map(DeviceStatus::getBuiltinPackageStatus)
                .map(status -> {
                    if (status == 1) {
                        return "内置存储已损坏";
                    } else if (status == 2) {
                        return "当前日期暂无本地录像";
                    } else {
                        return "无内置存储";
                    }
                })
                .to(bindUntilDestroy())
                .subscribe(this::setStatusText);

        // builtin_package_id becomes the selected package id, with -1 when the field is missing or
        // not numeric.
        storageConfig.observe()
                .distinctUntilChanged()
                .map(it -> it.path("builtin_package_id").asInt(-1))
                .to(bindUntilDestroy())
                .subscribe(selectedPackageIndex::setValue);

        selectedPackageIndex.observe()
                .map(this::findPackageName)
                .to(bindUntilDestroy())
                .subscribe(this::setPackageName);

        // Bits per second to kilobytes per second. For example, 1048576 / 8 / 1024 shows
        // "128.0KB/s".
        bitrate.observe()
                .map(it -> it / 8.0F / 1024F)
                .map(it -> String.format(Locale.getDefault(), "%.1fKB/s", it))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setBitrateText);

        // Hides the landscape controls 8 seconds after the last interaction that bumped
        // controlsTrigger.
        controlsTrigger.observe()
                .debounce(8, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::hideControls);

        // The float speed is compared with exact double values. Only 0.5, 2 and 4 get their own
        // icons, and any other speed shows the 1x icon.
        playbackSpeed
                .observe()
                .map((it) -> {
                    if (it == 2.0) {
                        return R.drawable.playback_icon_scale_2;
                    } else if (it == 4.0) {
                        return R.drawable.playback_icon_scale_4;
                    } else if (it == 0.5) {
                        return R.drawable.playback_icon_scale_1_half;
                    } else {
                        return R.drawable.playback_icon_scale_1;
                    }
                })
                .to(bindUntilDestroy())
                .subscribe(this::setSpeedIcon);

        playbackSpeed
                .observe()
                .map(String::valueOf)
                .to(bindUntilDestroy())
                .subscribe(this::setSpeedText);

        seekPosition
                .observe()
                .skip(1L)
                .map(timestamp -> computeStartSeconds(timestamp))
                .to(bindUntilDestroy())
                .subscribe(a -> {
                });

        userPaused.observe()
                .to(bindUntilDestroy())
                .subscribe(this::updateControlsState);

        muted.observe()
                .to(bindUntilDestroy())
                .subscribe(this::setMutedIcon);

        filterType.observe()
                .to(bindUntilDestroy())
                .subscribe(this::updateFilterButtons);

        selectedDate.observe()
                .to(bindUntilDestroy())
                .subscribe(this::showSelectedDate);

        // skip(1) keeps the starting date from triggering a reload, because initViews or
        // onDeviceInfoLoaded already load that day.
        selectedDate.observe()
                .skip(1)
                .to(bindUntilDestroy())
                .subscribe(this::onCalendarChanged);
        filterType
                .observe()
                .skip(1L)
                .distinctUntilChanged()
                .to(bindUntilDestroy())
                .subscribe((it) -> {
                });

        // Later tab changes reload the records for the new channel. The first value is skipped, as
        // with the date.
        channelTabIndex
                .observe()
                .skip(1)
                .to(bindUntilDestroy())
                .subscribe(this::onChannelTabSelected);

        // Also receives the starting value. At that point groupedItems is empty and the call
        // returns at once.
        channelTabIndex
                .observe()
                .to(bindUntilDestroy())
                .subscribe(this::playFirstOnTabChange);

        // Only a bean different from the previous one starts playback. Re-setting the same bean
        // does nothing here, which is why the timeline click restarts playback itself.
        currentPlaybackBean
                .observe()
                .distinctUntilChanged()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .to(bindUntilDestroy())
                .subscribe(this::onCurrentBeanChanged);

        // Resets both seek bars and time labels when the selection becomes empty.
        currentPlaybackBean
                .observe()
                .distinctUntilChanged()
                .filter(Optional::isEmpty)
                .to(bindUntilDestroy())
                .subscribe(this::onCurrentBeanCleared);

        // buttonVideo1 and buttonVideo2 switch between tab 0 and tab 1, and are only visible in
        // setTitleMode(true) layouts.
        viewBinding.buttonVideo1.setOnClickListener(v -> onCloudTabClicked(v));
        viewBinding.buttonVideo2.setOnClickListener(v -> onFixedTabClicked(v));
    }

    private void setBitrateText(String text) {
        viewBinding.videoLayout.textBitrate.setText(text);
    }

    /**
     * Both play buttons show the selected (playing) look when not paused. The paused image is only
     * shown while paused.
     */
    private void updateControlsState(Boolean paused) {
        viewBinding.videoLayout.buttonPlay.setSelected(!paused);
        viewBinding.portraitMenu.buttonPlay.setSelected(!paused);
        viewBinding.videoLayout.imagePaused.setVisibility(paused ? View.VISIBLE : View.GONE);
    }

    /**
     * The seed value 1 is ignored. The chain only exists so loadPlaybackSource picks between the
     * cache and the server before onPlaybackSourceLoaded stores the result.
     */
    private void loadPlaybackData() {
        Maybe.just(1)
                .flatMap(r -> loadPlaybackSource(r))
                .to(bindUntilDestroy())
                .subscribe(PlaybackInternalCamera3StitchActivity.this::onPlaybackSourceLoaded,
                        Throwable::printStackTrace);
    }

    /**
     * Checks whether the selected date falls in the retention window of builtin_duration days
     * ending tonight at 23:59:59. For example, with builtin_duration 7 the window runs from
     * 00:00:00 six days ago to 23:59:59 today.
     */
    private Boolean isWithinBuiltinDuration() {
        JsonNode config = DeviceCache.packageDetails.getOrDefault(this.device.name, JsonHelper.createObjectNode());
        if (config == null) {
            return false;
        }
        int builtin_duration = config.path("builtin_duration").asInt();
        Calendar now = Calendar.getInstance(Locale.getDefault());
        GregorianCalendar totalEndDate = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), 23, 59, 59);
        long total_end_time = totalEndDate.getTimeInMillis() / 1000L;
        // Stepping back whole days from 23:59:59 and adding one second lands on midnight. With
        // builtin_duration 0 the start becomes tomorrow's midnight, which is after the end, so
        // every date fails.
        totalEndDate.add(Calendar.DATE, -builtin_duration);
        totalEndDate.add(Calendar.SECOND, 1);
        long total_start_time = totalEndDate.getTimeInMillis() / 1000L;

        config.path("builtin_change_time").asLong();
        // The selected Calendar keeps its time of day, so the whole instant is compared, not just
        // the date.
        long selectedDay = selectedDate.getValue().getTimeInMillis() / 1000L;
        if (selectedDay < total_start_time || selectedDay > total_end_time) {
            return false;
        }

        return true;
    }

    private void setMutedIcon(Boolean mute) {
        viewBinding.portraitMenu.buttonMute.setSelected(!mute);
    }

    /**
     * Called on every texture update to mirror the selected channel's band into imageFrame.
     * Exceptions are logged and the frame is skipped.
     */
    private void captureFrame() {
        try {
            TextureView textureView = (TextureView) viewBinding.videoLayout.playerView.getVideoSurfaceView();
            if (textureView == null) {
                return;
            }
            // No bean or no player means no video is playing, so there is nothing to mirror.
            if (currentPlaybackBean.getValue().isEmpty() || player == null) {
                return;
            }
            if (!textureView.isAvailable()) {
                return;
            }
            int width = viewBinding.videoLayout.imageFrame.getWidth();
            int height = viewBinding.videoLayout.imageFrame.getHeight();
            // The buffer is allocated once and reused for every later frame.
            if (lastFrame == null) {
                lastFrame = Bitmap.createBitmap(width, device.mode * height, Bitmap.Config.ARGB_8888);
            }

            // The copy into lastFrame is posted to the UI thread. This method already runs there
            // from onSurfaceTextureUpdated, so runOnUiThread executes it at once.
            runOnUiThread(() -> textureView.getBitmap(lastFrame));
            if (lastFrame == null) {
                return;
            }
            // The stitched frame stacks the channels vertically; cut out the selected one.
            Bitmap bitmap = Bitmap.createScaledBitmap(lastFrame, width, device.mode * height, true);
            Bitmap result = null;
            // Tab 0 uses the top band, tab 1 the band at y = height, and tab 2 either the band at
            // y = 2·height or, with hasFake3, a zoomed part of the second band.
            int position = channelTabIndex.getValue();
            if (position == 1) {
                result = Bitmap.createBitmap(bitmap, 0, height, width, height);
            } else if (position == 2) {
                // With width 1000 and height 500, the second band is scaled to 1200×600, and the
                // 1000×500 region starting at (200, 100) is kept, which is its bottom-right
                // corner.
                if (device.hasFake3) {
                    Bitmap cropBitmap = Bitmap.createBitmap(bitmap, 0, height, width, height);
                    int w = (int) (width * zoomFactor);
                    int h = (int) (height * zoomFactor);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(cropBitmap, w, h, true);
                    int cx = w - width;
                    int cy = h - height;
                    result = Bitmap.createBitmap(scaledBitmap, cx, cy, width, height);
                } else {
                    result = Bitmap.createBitmap(bitmap, 0, height * 2, width, height);
                }
            } else {
                result = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            }
            final Bitmap finalResult = result;
            runOnUiThread(() -> viewBinding.videoLayout.imageFrame.setImageBitmap(finalResult));
        } catch (Exception e) {
            BaseActivity.LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Asks the server for a URI for the cloud button. handlePlaybackUri decides whether to open it
     * in the web activity or an external app, and errors are shown as a message.
     */
    private void fetchPlaybackUri() {
        CloudStorageApi.getH5PayUrl(device.name)
                .doOnSubscribe((j) -> showLoadingAsync())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::handlePlaybackUri,
                        (t) -> {
                            DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
                        });

    }

    private void updateFilterButtons(EventFilter filter) {
        viewBinding.ruleLayout.buttonAll.setSelected(filter == EventFilter.All);
        viewBinding.ruleLayout.buttonMoved.setSelected(filter == EventFilter.Moved);
        viewBinding.ruleLayout.buttonPerson.setSelected(filter == EventFilter.Person);
    }

    /**
     * stopPlayer mutes and stops first, then the player is released and the field nulled, so later
     * null checks on player see it is gone.
     */
    private void releasePlayer() {
        stopPlayer();

        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Takes epoch seconds, not milliseconds, and formats local time as HH:mm:ss.
     */
    private String formatTime(long timestamp) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(timestamp * 1000));
    }

    private void showSelectedDate(Calendar calendar) {
        CharSequence formatted = DateUtils.formatDateTime(
                this,
                calendar.getTimeInMillis(),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR
        );
        viewBinding.ruleLayout.buttonCalendar.setText(formatted);
    }

    /**
     * Callers must ensure player is non-null, because this does not check it.
     */
    private void resumePlayback() {
        player.play();
    }

    /**
     * On success loadBuiltinPackages fills the package list. Failures are only logged.
     */
    private void fetchBuiltinPackages() {
        CloudStorageApi.queryBuildInPackageList(device.name)
                .doOnSubscribe((j) -> showLoadingAsync())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(PlaybackInternalCamera3StitchActivity.this::loadBuiltinPackages,
                        (t) -> LOG.error(t.getLocalizedMessage()));
    }

    private void onCalendarChanged(Calendar date) {
        reloadPlayback(true);
    }

    /**
     * Saves the bitmap as a JPEG in Pictures/yyzl/<deviceId>, named after the current epoch
     * second. Saving twice in the same second reuses the name.
     */
    private void saveBitmap(Bitmap bitmap) {
        String name = System.currentTimeMillis() / 1000L + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri;
        ContentResolver resolver = getContentResolver();
        String filePath;
        // From Android Q the MediaStore places the file through RELATIVE_PATH. Older versions need
        // the directory created and the absolute path put in DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/yyzl/" + device.deviceId);
            filePath = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.deviceId + "/" + name;
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + device.deviceId);
            FileUtils.createOrExistsDir(file);
            File item = new File(file, name);
            filePath = item.getAbsolutePath();
            values.put(MediaStore.MediaColumns.DATA, item.getAbsolutePath());
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // A failed insert leaves nothing to write, and no message is shown.
        if (uri == null) {
            return;
        }

        try {
            OutputStream stream = resolver.openOutputStream(uri);
            if (stream != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.close();
                // The shutter sound and the toast only follow when an output stream was opened.
                if (SettingsStore.isSoundEnabled()) {
                    SoundPlayer player = new SoundPlayer(this);
                    player.play();
                }
                Toast.makeText(this, "文件已保存在:" + filePath, Toast.LENGTH_LONG).show();
                LOG.debug(filePath);
            }
        } catch (IOException e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Loads the device's channel list, saves it with the model code, and re-reads the three tab
     * ids from DeviceCache.ChannelPrefs.
     */
    private void fetchChannelList(boolean autoPlay) {
        DeviceApi.queryChannel(this.device.name)
                .doOnSubscribe((j) -> showLoadingAsync())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe((data) -> {
                    // Each item contributes its channelId in server order, and the state value is
                    // read but not used.
                    JsonNode list = data.path("data").path("items");
                    List<String> channels = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        JsonNode node = list.path(i);
                        String channelId = node.path("channelId").asText();
                        node.path("state").asText();
                        channels.add(channelId);
                    }
                    DeviceCache.ChannelPrefs.saveChannels(this.device.name, this.device.model.getCode(), channels);
                    channelId0 = DeviceCache.ChannelPrefs.getPanTiltChannelId(this.device.name);
                    channelId1 = DeviceCache.ChannelPrefs.getFixedChannelId1(this.device.name, this.device.mode);
                    channelId2 = DeviceCache.ChannelPrefs.getFixedChannelId2(this.device);
                    // Runs reloadPlayback again now that the channel ids are known, unless the
                    // active tab still has none.
                    int tab = channelTabIndex.getValue();
                    if (TextUtils.isEmpty(tab == 0 ? channelId0 : tab == 1 ? channelId1 : channelId2)) {
                        return;
                    }
                    reloadPlayback(autoPlay);
                }, (t) -> {
                    DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
                });
    }

    private void onChannelTabSelected(Integer position) {
        reloadPlayback(true);
    }

    private void seekPlayer(int progress) {
        if (currentPlaybackBean.getValue().isEmpty()) {
            return;
        }
        BaseActivity.LOG.debug("playback play seek to :" + progress);
        player.seekTo(progress * 1000L);
    }

    private void fetchRecordsInRange(long dayStart, long dayEnd, boolean autoPlay) {
        Integer status = DeviceStatus.getBuiltinPackageStatus(storageConfig.getValue());
        // Records are only queried when the built-in package status is 2. Other statuses leave the
        // current list as it is.
        if (status != 2) {
            return;
        }
        int position = channelTabIndex.getValue();
        String channelId;
        if (position == 0) {
            channelId = channelId0;
        } else if (position == 1) {
            channelId = channelId1;
        } else {
            channelId = channelId2;
        }
        // Queries the active tab's channel between the day's start and end epoch seconds.
        CloudStorageRecordApi.queryHistories(this.device.name, channelId, dayStart, dayEnd, true, true)
                .doOnSubscribe((j) -> showLoadingAsync())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe((data) -> {
                    JsonNode items = data.path("data").path("items");
                    List<CloudPlaybackBean> list = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        JsonNode item = items.path(i);
                        long capturedAt = item.path("timestamp").asLong();
                        // Records stamped before local midnight of the selected day are dropped,
                        // even if the server returns them.
                        if (capturedAt < dayStart) {
                            continue;
                        }
                        item.path("channelId").asText();
                        String coverUrl = item.path("snapshot").asText();
                        String videoUrl = item.path("video").asText();
                        // The URL path of the video serves as the bean's key.
                        String key = Uri.parse(videoUrl).getPath();
                        list.add(new CloudPlaybackBean(videoUrl, coverUrl, key, capturedAt, capturedAt, -1L, formatTime(capturedAt)));
                    }
                    updatePlaybackList(list, autoPlay);
                }, (t) -> {
                    LOG.error(t.getLocalizedMessage());
                    DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
                });
    }

    /**
     * Opens a date picker preselected on the current date and capped at today, and onDateSelected
     * applies the pick.
     */
    private void showCalendarDialog() {
        DatePickerBinding binding = DatePickerBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(binding.getRoot());
        dialog.show();

        Calendar current = selectedDate.getValue();
        // CalendarDay (material-calendarview 1.4.3) counts months from 0, as Calendar does.
        binding.materialCalendarView.setSelectedDate(CalendarDay.from(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH)));
        // Later days cannot be chosen, matching the refusal in onNextDayClicked.
        binding.materialCalendarView.state().edit().setMaximumDate(CalendarDefaults.today()).commit();
        binding.materialCalendarView.invalidateDecorators();
        binding.materialCalendarView.setOnDateChangedListener((view, date, selected) -> onDateSelected(dialog, view, date, selected));
        binding.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Picks the hint under the cloud button. Without hasFlag4 the user gets the no-permission
     * text. Without package details, or when getPackageStatus is not 3, they get the not-activated
     * text. Otherwise it shows the cloud record count passed in the "cloud_count" extra.
     */
    private String buildHintMessage() {
        BitFlags flags = new BitFlags(device.type);
        if (!flags.hasFlag4()) {
            return "暂无权使用回放功能";
        }
        JsonNode config = DeviceCache.packageDetails.getOrDefault(this.device.name, JsonHelper.createObjectNode());
        if (config == null || config.isEmpty()) {
            return "暂未开通服务";
        } else {
            int status = DeviceStatus.getPackageStatus(config);
            if (status == 3) {
                int count = this.getIntent().getIntExtra("cloud_count", 0);
                return MessageFormat.format("当前日期{0}段云端录像", count);
            } else {
                return "暂未开通服务";
            }
        }
    }

    /**
     * true hides the title and shows the two-button toggle. false shows the local playback title.
     * The tab layout is hidden in both cases.
     */
    private void setTitleMode(boolean showToggle) {
        if (showToggle) {
            setTitle(" ");
            viewBinding.toggleGroupType.setVisibility(View.VISIBLE);
            viewBinding.tabLayout.setVisibility(View.GONE);
        } else {
            setTitle("本地回放");
            viewBinding.toggleGroupType.setVisibility(View.GONE);
            viewBinding.tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used when no package details are cached. On success onDeviceInfoLoaded caches them and
     * starts the first record load.
     */
    private void fetchDeviceInfo() {
        CloudStorageApi.queryPackageDetail(device.name)
                .map(r -> r.path("data"))
                .to(bindUntilDestroy())
                .subscribe(PlaybackInternalCamera3StitchActivity.this::onDeviceInfoLoaded,
                        PlaybackInternalCamera3StitchActivity.this::onDeviceInfoError);
    }

    private void pausePlayback() {
        player.pause();
    }

    /**
     * Runs when DeviceCache2 has no entry for the device. onAccessChecked then calls
     * updateLayoutForDevice again.
     */
    private void checkDeviceAccess() {
        DeviceApi.getDeviceConfig(this, device.name)
                .to(bindUntilDestroy())
                .subscribe(PlaybackInternalCamera3StitchActivity.this::onAccessChecked,
                        (e) -> e.printStackTrace());
    }

    /**
     * Muting before stop keeps the last buffered audio quiet. The player stays usable for a later
     * startPlayback.
     */
    private void stopPlayer() {
        if (player != null) {
            player.setVolume(0f);
            player.stop();
        }
    }

    /**
     * Chooses the channel for the active tab. A missing id leads to a channel list fetch, which
     * calls back here once the id is known. An unusable storage status stops the load. A date
     * outside retention empties the list. Otherwise that day's records are queried.
     */
    private void reloadPlayback(boolean autoPlay) {
        int tabIndex = channelTabIndex.getValue();
        String activeChannelId;
        if (tabIndex == 0) {
            activeChannelId = channelId0;
        } else if (tabIndex == 1) {
            activeChannelId = channelId1;
        } else {
            activeChannelId = channelId2;
        }
        boolean noActiveChannel = TextUtils.isEmpty(activeChannelId);
        if (noActiveChannel) {
            // fetchChannelList only calls back when the active tab now has an id, so an empty
            // server list cannot loop.
            fetchChannelList(autoPlay);
            return;
        }

        Integer status = DeviceStatus.getBuiltinPackageStatus(storageConfig.getValue());
        if (status != 2) {
            return;
        }
        Calendar calendar = selectedDate.getValue();
        // Local midnight and 23:59:59 of the selected date as epoch seconds. For example, the 5th
        // gives the 5th at 00:00:00 and the 5th at 23:59:59.
        long dayStart = new GregorianCalendar(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).getTimeInMillis() / 1000L;
        long dayEnd = new GregorianCalendar(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                23,
                59,
                59
        ).getTimeInMillis() / 1000L;

        // Dates outside retention clear the timeline and stop playback instead of querying.
        if (!this.isWithinBuiltinDuration()) {
            updatePlaybackList(new ArrayList<>(), autoPlay);
            return;
        }

        fetchRecordsInRange(dayStart, dayEnd, autoPlay);
    }

    /**
     * Requests a service URI for the device and model. onApplyPackageSuccess opens it in another
     * app.
     */
    private void applyChannelPackage() {
        DeviceApi.getServiceUri(device.name, device.model)
                .doOnSubscribe(j -> showLoadingAsync())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(PlaybackInternalCamera3StitchActivity.this::onApplyPackageSuccess,
                        PlaybackInternalCamera3StitchActivity.this::onApplyPackageError);
    }

    /**
     * Devices with mode 2 or 3 open the stitched cloud player, and all others open the plain one.
     */
    private void openCloudPlayback() {
        Intent intent = new Intent();
        if (device.mode == 3 || device.mode == 2) {
            intent.setClass(PlaybackInternalCamera3StitchActivity.this, CloudPlaybackCamera3StitchActivity.class);
        } else {
            intent.setClass(PlaybackInternalCamera3StitchActivity.this, CloudPlaybackActivity.class);
        }
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * A built-in package status of 1 shows the damaged layout in place of the empty one.
     */
    private void updateStatusBadge(Boolean ok) {
        viewBinding.videoLayout.layoutTip.layoutEmpty.setVisibility(ok ? View.GONE : View.VISIBLE);
        viewBinding.videoLayout.layoutTip.layoutBuiltinDamage.setVisibility(ok ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests sensor landscape unless fixed landscape is already requested.
     * onConfigurationChanged then shows the landscape panel.
     */
    private void setLandscape() {
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Checks run in order: mode 3 first, then hasFake3, then mode 2. A mode-3 device with hasFake3
     * still gets the three-channel screen.
     */
    private void openPlaybackActivity() {
        int cloudCount = getIntent().getIntExtra("cloud_count", 0);
        Intent intent = new Intent();
        if (device.mode == 3) {
            intent.setClass(PlaybackInternalCamera3StitchActivity.this, PlaybackCamera3StitchActivity.class);
        } else if (device.hasFake3) {
            intent.setClass(PlaybackInternalCamera3StitchActivity.this, PlaybackCameraFake3StitchActivity.class);
        } else if (device.mode == 2) {
            intent.setClass(PlaybackInternalCamera3StitchActivity.this, PlaybackCamera2StitchActivity.class);
        } else {
            intent.setClass(PlaybackInternalCamera3StitchActivity.this, PlaybackActivity.class);
        }
        intent.putExtra("device", device);
        intent.putExtra("cloud_count", cloudCount);
        startActivity(intent);
        // Zero animations make the switch between the two playback screens appear instant.
        this.overridePendingTransition(0, 0);
    }

    /**
     * Same switch as updateStatusBadge, applied to the overlay used as the timeline's empty view.
     */
    private void updateStatusOverlay(Boolean ok) {
        overlayBinding.layoutEmpty.setVisibility(ok ? View.GONE : View.VISIBLE);
        overlayBinding.layoutDamage.setVisibility(ok ? View.VISIBLE : View.GONE);
    }

    private void setPortrait() {
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Replaces the record list and rebuilds hour groups ordered by their earliest start. It then
     * settles the selection: an empty day clears and stops, autoPlay picks the first record, and
     * otherwise the current record is reselected by its id.
     */
    private void updatePlaybackList(List<CloudPlaybackBean> items, boolean autoPlay) {
        // The old list is emptied before the field switches to the new one.
        playbackItems.clear();
        playbackItems = items;
        viewBinding.ruleLayout.textCount.setText(MessageFormat.format("当前日期{0}段录像", items.size()));
        // Group the records by hour, each group labelled "HH:00~HH:00"
        this.groupedItems = items.stream()
                .collect(Collectors.groupingBy(obj -> new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault()).format(new Date(obj.startTime * 1000L))))
                .entrySet()
                .stream()
                .sorted(Comparator.comparingLong(e -> e.getValue().stream().map(it -> it.startTime).min(Long::compareTo).orElse(0L)))
                .map(e -> {
                    Long minTime = e.getValue().stream().map(it -> it.startTime).min((a, b) -> Math.toIntExact(a - b)).orElse(0L);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(minTime * 1000));
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    // The label spans the group's hour and the next, wrapping at midnight. For
                    // example, hour 23 gives "23:00~00:00". Records inside a group are sorted by
                    // start time.
                    return Pair.create(String.format(Locale.getDefault(), "%02d:00~%02d:00", hour, (hour + 1) % 24), e.getValue().stream().sorted((o1, o2) -> (int) (o1.startTime - o2.startTime)).collect(Collectors.toList()));
                })
                .collect(Collectors.toList());

        // With the descending flag on, groups and the records inside each are reversed in place,
        // so the newest come first.
        if (getResources().getBoolean(R.bool.cloud_play_list_desc_enabled)) {
            Collections.reverse(groupedItems);
            groupedItems = groupedItems.stream().peek(it -> Collections.reverse(it.second)).collect(Collectors.toList());
        }

        timelineAdapter.setNewData(groupedItems);
        // The empty case also clears selectedRange, which disarms the inactivity timeout.
        if (playbackItems.isEmpty()) {
            timelineAdapter.setSelection(-1, -1);
            currentPlaybackBean.setValue(Optional.empty());
            selectedRange.setValue(Optional.empty());
            stopPlayer();
        } else if (autoPlay) {
            timelineAdapter.setSelection(0, 0);
            currentPlaybackBean.setValue(Optional.of(
                    groupedItems.get(0).second.get(0)
            ));
        } else {
            // Keeps the highlight on the playing record without restarting it. An empty id when
            // nothing is selected matches no row.
            timelineAdapter.selectRecordById(this.currentPlaybackBean.getValue().map(it -> it.recordId).orElse(""));
        }
    }

    private void setStatusText(String text) {
        overlayBinding.textEmpty.setText(text);
    }

    /**
     * Polled every 250 ms to mirror player time into both seek bars and labels, in seconds. It
     * also pushes the current bitrate.
     */
    private void updatePlaybackProgress() {
        if (this.currentPlaybackBean.getValue().isEmpty()) {
            return;
        }
        if (player == null || seeking) {
            return;
        }
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        // Duration or position not known yet gives a negative value, and the update waits for the
        // next tick.
        if (duration < 0 || position < 0) {
            return;
        }
        // Millisecond duration becomes whole seconds, matching the second-based progress used by
        // seekPlayer.
        int totalSeconds = (int) (duration / 1000);
        if (viewBinding.videoLayout.seekBar.getMax() != totalSeconds) {
            viewBinding.videoLayout.seekBar.setMax(totalSeconds);
            viewBinding.portraitMenu.seekBar.setMax(totalSeconds);
        }
        long target = currentPlaybackBean.getValue().map(it -> it.duration).orElse(0L);
        // When the real length differs from the bean's duration, the end label is recomputed as
        // start plus real length. For example, start 1000 with a 65 s file shows 1065.
        if (totalSeconds != target) {
            long endMillis = currentPlaybackBean.getValue().map(it -> it.startTime).orElse(0L) + totalSeconds;
            String endLabel = formatTime(endMillis);
            viewBinding.portraitMenu.textEndTime.setText(endLabel);
            viewBinding.videoLayout.textEndTime.setText(endLabel);
        }
        int currentSeconds = (int) (position / 1000);
        viewBinding.videoLayout.seekBar.setProgress(currentSeconds);
        viewBinding.portraitMenu.seekBar.setProgress(currentSeconds);

        // Current wall time is the record start plus whole seconds played.
        long startMillis = currentPlaybackBean.getValue().map(it -> it.startTime).orElse(0L) + position / 1000;
        viewBinding.videoLayout.textCurrentTime.setText(formatTime(startMillis));
        viewBinding.portraitMenu.textCurrentTime.setText(formatTime(startMillis));
        Format videoFormat = player.getVideoFormat();
        if (videoFormat != null) {
            long bits = videoFormat.bitrate;
            // -1 means the format has no bitrate, and a paused player reports 0 as well.
            if (player.isPlaying() && bits != -1L) {
                bitrate.setValue(bits);
            } else {
                bitrate.setValue(0L);
            }
            LOG.debug("cameraPlay  videoFormat   bitrate:{}   averageBitrate:{}  peakBitrate:{}", videoFormat.bitrate, videoFormat.averageBitrate, videoFormat.peakBitrate);
        }

    }

    /**
     * true hides the action bar and sets FLAG_FULLSCREEN, and false undoes both. In either case
     * the layout keeps stable fullscreen flags and a transparent status bar.
     */
    private void setFullscreenUi(boolean isFullscreen) {
        if (isFullscreen) {
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().hide();
            }
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().show();
            }
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Flips the held mute state and applies it to the player at once. The button shows selected
     * when sound is on.
     */
    private void onMuteClicked(View v) {
        Boolean nextMuted = !muted.getValue();
        muted.setValue(nextMuted);
        player.setVolume(nextMuted ? 0f : 1f);
    }

    /**
     * Sets up the timeline and its click handling, takes an optional starting record from the
     * intent, and loads records. It uses cached package details when present, and otherwise
     * fetches them first.
     */
    private void initViews() {
        viewBinding.videoLayout.viewTouch.setOnClickListener(this::onFullscreenClicked);

        viewBinding.ruleLayout.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.timelineAdapter = new CloudSeriesAdapter(this);
        viewBinding.ruleLayout.recyclerView.setAdapter(timelineAdapter);
        // The status overlay is shown by the adapter whenever the timeline has no rows.
        timelineAdapter.setEmptyView(overlayBinding.getRoot());
        timelineAdapter.setItemClickListener((adapter, groupIndex, childIndex) -> {
            CloudPlaybackBean item = groupedItems.get(groupIndex).second.get(childIndex);
            String beforeUrl = currentPlaybackBean.getValue().map(it -> it.videoUrl).orElse("");
            boolean isSame = TextUtils.equals(beforeUrl, item.videoUrl);
            // A repeat click on the playing URL while the player is idle or paused restarts it
            // here, because the bean observer ignores an unchanged bean.
            if (isSame) {
                if (player != null && !player.isPlaying()) {
                    startPlayback(beforeUrl);
                    userPaused.setValue(false);
                }
            }
            currentPlaybackBean.setValue(Optional.of(item));
            timelineAdapter.setSelection(groupIndex, childIndex);
        });

        // A record passed in as "playback" plays at once. The reload below then keeps it selected
        // instead of autoplaying the first one.
        CloudPlaybackBean initial = getIntent().getParcelableExtra("playback");
        if (initial != null) {
            currentPlaybackBean.setValue(Optional.of(initial));
        }

        viewBinding.ruleLayout.textCloudCount.setText(buildHintMessage());

        JsonNode cached = DeviceCache.packageDetails.getOrDefault(this.device.name, JsonHelper.createObjectNode());

        // An empty object means nothing is cached for this device.
        if (!cached.isEmpty()) {
            this.storageConfig.setValue(cached);
            reloadPlayback(currentPlaybackBean.getValue().isEmpty());
            fetchBuiltinPackages();
        } else {
            fetchDeviceInfo();
        }
    }

    /**
     * http and https URIs open in MainWebActivity, with the title bar shown unless
     * preferFullscreenMode is set. Other schemes open through ACTION_VIEW, and only when some app
     * can handle them.
     */
    private void handlePlaybackUri(JsonNode payload) {
        JsonNode data = payload.path("data");
        boolean fullscreen = data.path("preferFullscreenMode").asBoolean();
        Uri target = Uri.parse(data.path("uri").asText());
        if ("http".equals(target.getScheme()) || "https".equals(target.getScheme())) {
            // Marks the package details stale so the next onStart's loadPlaybackData fetches them
            // from the server.
            refreshRequested.setValue(true);
            DeviceCache.PlaybackPrefs.setRefreshRequired(true);
            Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(target);
            intent.putExtra("show_title_bar", !fullscreen);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, target);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context context = this;
            PackageManager pkgMgr = context.getPackageManager();
            if (intent.resolveActivity(pkgMgr) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            } else {
                refreshRequested.setValue(true);
                DeviceCache.PlaybackPrefs.setRefreshRequired(true);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Landscape layout: play, speed, portrait and title are shown, the landscape button is hidden,
     * and the motion layout moves to its end state.
     */
    private void showControlPanel() {
        viewBinding.videoLayout.buttonPlay.setVisibility(View.VISIBLE);
        viewBinding.videoLayout.textSpeed.setVisibility(View.VISIBLE);
        viewBinding.videoLayout.buttonPortrait.setVisibility(View.VISIBLE);
        viewBinding.videoLayout.buttonLandscape.setVisibility(View.GONE);
        viewBinding.videoLayout.layoutTitle.setVisibility(View.VISIBLE);
        viewBinding.motionLayout.transitionToEnd();
    }

    /**
     * Portrait layout hides the in-video buttons except the title and returns the motion layout to
     * its start state.
     */
    private void hideControlPanel() {
        viewBinding.videoLayout.buttonLandscape.setVisibility(View.GONE);
        viewBinding.videoLayout.buttonPortrait.setVisibility(View.GONE);
        viewBinding.videoLayout.buttonPlay.setVisibility(View.GONE);
        viewBinding.videoLayout.textSpeed.setVisibility(View.GONE);
        viewBinding.videoLayout.layoutTitle.setVisibility(View.VISIBLE);
        viewBinding.motionLayout.transitionToStart();
    }

    /**
     * Mode 3 always gets three channel tabs. Mode 2 with hasFake3 gets them only when DeviceCache2
     * reports fullscreen support, and first fetches the config when nothing is cached. Other
     * mode-2 devices get the two-button toggle, and the rest a plain title.
     */
    private void updateLayoutForDevice() {
        if (device.mode == 3) {
            setTitle(" ");
            viewBinding.toggleGroupType.setVisibility(View.GONE);
            viewBinding.tabLayout.setVisibility(View.VISIBLE);

            int selected = channelTabIndex.getValue();
            viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText("云台"), selected == 0);
            viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText("固定1"), selected == 1);
            viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText("固定2"), selected == 2);

            // The listener is added after the tabs, so the initial selection made by addTab does
            // not write channelTabIndex.
            viewBinding.tabLayout.addOnTabSelectedListener(tabSelectedListener);

        } else if (device.mode == 2 && device.hasFake3) {
            // With no cached entry, the layout waits for checkDeviceAccess, whose result calls
            // this method again.
            if (!DeviceCache2.contains(this, device.name)) {
                checkDeviceAccess();
                return;
            }
            boolean authorized = DeviceCache2.isFullscreenSupported(this, device.name);
            permissionGranted.setValue(Optional.of(authorized));
            if (authorized) {
                setTitle(" ");
                viewBinding.toggleGroupType.setVisibility(View.GONE);
                viewBinding.tabLayout.setVisibility(View.VISIBLE);

                int selected = channelTabIndex.getValue();
                viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText("云台"), selected == 0);
                viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText("固定1"), selected == 1);
                viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText("固定2"), selected == 2);

                viewBinding.tabLayout.addOnTabSelectedListener(tabSelectedListener);
            } else {
                setTitleMode(false);
            }
        } else if (device.mode == 2) {
            setTitleMode(true);
        } else {
            setTitleMode(false);
        }
    }

    /**
     * Loads and starts the URL from the beginning, then applies the held volume and speed. The
     * loading spinner stays until onPlaybackStateChanged sees STATE_READY.
     */
    private void startPlayback(String url) {
        MediaItem mediaItem = MediaItem.fromUri(url);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
        player.setVolume(muted.getValue() ? 0f : 1f);
        player.setPlaybackSpeed(playbackSpeed.getValue());
        viewBinding.videoLayout.layoutLoading.layoutLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the player, attaches it to the player view and this listener, and hooks the texture
     * so frames can be mirrored. It must run before bindObservers, because their callbacks use
     * player.
     */
    private void setupPlayer() {
        updateLayoutForDevice();

        viewBinding.portraitMenu.layoutMenu.setVisibility(View.VISIBLE);
        setFullscreenUi(false);

        player = new ExoPlayer.Builder(this).build();
        viewBinding.videoLayout.playerView.setPlayer(player);

        player.addListener(this);
        player.addAnalyticsListener(eventLogger);

        View surfaceView = viewBinding.videoLayout.playerView.getVideoSurfaceView();
        // A TextureView has a single listener, so this one takes over. It hands the Surface to the
        // player itself and calls captureFrame on each update.
        if (surfaceView instanceof TextureView) {
            ((TextureView) surfaceView).setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                private Surface videoSurface;

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Surface target = new Surface(surface);
                    videoSurface = target;
                    // This local player is the view's player and shadows the activity field.
                    Player player = viewBinding.videoLayout.playerView.getPlayer();
                    if (player != null) {
                        player.setVideoSurface(target);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release the SurfaceTexture itself; the
                    // Surface made from it is released here.
                    if (videoSurface != null) {
                        // Here player is the activity field, which is null after releasePlayer, so
                        // the surface is only cleared on a live player.
                        if (player != null) {
                            player.clearVideoSurface(videoSurface);
                        }
                        videoSurface.release();
                        videoSurface = null;
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    captureFrame();
                }
            });
        }
        // The spinner is hidden but its animation is started, so it is already running when
        // startPlayback shows it.
        viewBinding.videoLayout.layoutLoading.layoutLoading.setVisibility(View.GONE);
        ((AnimationDrawable) viewBinding.videoLayout.layoutLoading.imageLoading.getDrawable()).start();
        setBodyVisibility(false);
        hideControlPanel();
    }

    private void onLandscapeTapped(View v) {
        controlsTrigger.setValue(controlsTrigger.getValue() + 1);
        setLandscape();
    }

    private void onFullscreenPlayPauseClicked(View v) {
        togglePlayPause();
    }

    private void onPlayPauseAltClicked(View v) {
        togglePlayPause();
    }

    private void onPlayPauseClicked(View v) {
        togglePlayPause();
    }

    private void onPlayButtonClicked(View v) {
        fetchPlaybackUri();
    }

    public final void onFullscreenClicked(View v) {
        toggleFullscreen();
    }

    /**
     * Hides the loading view two seconds later through a new handler, which onStop's
     * removeCallbacksAndMessages does not clear.
     */
    public final void hideLoadingDelayed() {
        new Handler().postDelayed(this::dismissLoadingAsync, 2000);
    }

    /**
     * Shows the new package at once. The refresh flag then makes loadPlaybackData fetch fresh
     * package details from the server.
     */
    public final void onPackageApplied(BuiltinPackage item, JsonNode config) {
        selectedPackageIndex.setValue(BuiltinPackage.getPackageId(item));
        refreshRequested.setValue(true);
        loadPlaybackData();
    }

    public final void onPackageApplyError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Dismisses the picker and applies the tapped package on the server. Without hasFlag16384 a
     * no-permission message is shown and no request is made.
     */
    public final void onPackageItemClicked(BottomDialog dialog, BuiltinTypeAdapter adapter, BaseQuickAdapter presetItem, View view, int adapterPosition) {
        dialog.dismiss();
        BitFlags flags = new BitFlags(device.type);
        if (!flags.hasFlag16384()) {
            DialogUtils.showMessage("没有操作权限", getSupportFragmentManager());
            return;
        }
        BuiltinPackage item = adapter.getData().get(adapterPosition);
        CloudStorageApi.updateBuildInPackage(device.name, BuiltinPackage.getPackageId(item))
                .doOnSubscribe((j) -> showLoadingAsync())
                .doFinally(this::hideLoadingDelayed)
                .to(bindUntilDestroy())
                .subscribe((s) -> onPackageApplied(item, s),
                        (t) -> onPackageApplyError(t));
    }

    /**
     * The picker index selects the speed text, which is parsed and applied to both the held value
     * and the player.
     */
    public final void onSpeedSelected(BottomDialog dialog, String[] options, SimplePickerDialogBinding binding, View v) {
        dialog.dismiss();
        int index = binding.numberPicker.getValue();
        float speed = Float.parseFloat(options[index]);
        playbackSpeed.setValue(speed);
        player.setPlaybackSpeed(speed);
    }

    /**
     * The server is queried when a refresh was requested or the cache has nothing for this device.
     * Otherwise the cached details are reused.
     */
    public final MaybeSource<JsonNode> loadPlaybackSource(Integer r) {
        JsonNode cached = DeviceCache.packageDetails.getOrDefault(this.device.name, JsonHelper.createObjectNode());
        boolean shouldRefresh = refreshRequested.getValue() || cached == null || cached.isEmpty();
        return shouldRefresh
                ? CloudStorageApi.queryPackageDetail(device.name).map(resp -> resp.path("data"))
                : Maybe.just(cached);
    }

    /**
     * Clears the refresh flag and stores the details in the cache and storageConfig, which updates
     * the status views and selected package.
     */
    public final void onPlaybackSourceLoaded(JsonNode json) {
        refreshRequested.setValue(false);
        DeviceCache.packageDetails.put(device.name, json);
        storageConfig.setValue(json);
    }

    public final void onDateSelected(BottomDialog dialog, MaterialCalendarView view, CalendarDay date, boolean selected) {
        dialog.dismiss();
        // CalendarDay supplies a 0-based month like GregorianCalendar. The new date is at local
        // midnight, which triggers the record reload.
        GregorianCalendar calendar = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay());
        selectedDate.setValue(calendar);
    }

    /**
     * The response's data field is the URL. It opens in another app only if one can handle it, and
     * otherwise a toast shows.
     */
    public final void onApplyPackageSuccess(JsonNode resp) {
        String url = resp.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context ctx = this;
        PackageManager pkgMgr = ctx.getPackageManager();
        if (intent.resolveActivity(pkgMgr) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
        } else {
            startActivity(intent);
        }
    }

    public final void onApplyPackageError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Plays the first record of the current groups. If it is already the current URL, it restarts
     * at 1x without changing the bean. Otherwise it becomes the new current bean.
     */
    public final void playFirstOnTabChange(Integer position) {
        if (groupedItems.isEmpty()) {
            return;
        }
        CloudPlaybackBean item = groupedItems.get(0).second.get(0);
        String beforeUrl = currentPlaybackBean.getValue().map(it -> it.videoUrl).orElse("");
        boolean isSame = TextUtils.equals(beforeUrl, item.videoUrl);
        if (isSame && player != null) {
            playbackSpeed.setValue(1f);
            startPlayback(beforeUrl);
        } else {
            timelineAdapter.setSelection(0, 0);
            currentPlaybackBean.setValue(Optional.of(
                    groupedItems.get(0).second.get(0)
            ));
        }
    }

    /**
     * Starts the new record at 1x and resets both seek bars and labels to its start and end. It
     * also arms the inactivity timeout through selectedRange and clears the user pause.
     */
    public final void onCurrentBeanChanged(CloudPlaybackBean bean) {
        playbackSpeed.setValue(1f);
        String liveUrl = bean.videoUrl;
        startPlayback(liveUrl);
        selectedRange.setValue(Optional.of(Pair.create(bean.startTime, bean.endTime)));
        // The bar maximum uses the bean's duration in seconds. updatePlaybackProgress corrects it
        // once the player knows the real length.
        viewBinding.videoLayout.seekBar.setMax((int) bean.duration);
        String startLabel = formatTime(bean.startTime);
        String endLabel = formatTime(bean.endTime);
        viewBinding.videoLayout.textCurrentTime.setText(startLabel);
        viewBinding.videoLayout.textEndTime.setText(endLabel);
        viewBinding.videoLayout.seekBar.setProgress(0);
        viewBinding.portraitMenu.seekBar.setMax((int) bean.duration);
        viewBinding.portraitMenu.textCurrentTime.setText(startLabel);
        viewBinding.portraitMenu.textEndTime.setText(endLabel);
        viewBinding.portraitMenu.seekBar.setProgress(0);
        userPaused.setValue(false);
    }

    /**
     * Resets both bars to zero length and the labels to 00:00:00.
     */
    public final void onCurrentBeanCleared(Optional empty) {
        viewBinding.videoLayout.seekBar.setMax(0);
        viewBinding.videoLayout.textCurrentTime.setText("00:00:00");
        viewBinding.videoLayout.textEndTime.setText("00:00:00");
        viewBinding.videoLayout.seekBar.setProgress(0);
        viewBinding.portraitMenu.seekBar.setMax(0);
        viewBinding.portraitMenu.textCurrentTime.setText("00:00:00");
        viewBinding.portraitMenu.textEndTime.setText("00:00:00");
        viewBinding.portraitMenu.seekBar.setProgress(0);
    }

    /**
     * The toggle only covers tabs 0 and 1. Writing the index reloads that channel through the
     * observers.
     */
    public final void onFixedTabClicked(View v) {
        channelTabIndex.setValue(1);
        viewBinding.buttonVideo1.setSelected(false);
        viewBinding.buttonVideo2.setSelected(true);
    }

    private void onCloudTabClicked(View v) {
        channelTabIndex.setValue(0);
        viewBinding.buttonVideo1.setSelected(true);
        viewBinding.buttonVideo2.setSelected(false);
    }


    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait. Only from portrait does it leave the activity.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setPortrait();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-shows the controls on every rotation. Landscape gets the full panel, and portrait leaves
     * fullscreen and collapses it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Configuration config = getResources().getConfiguration();
        setBodyVisibility(false);
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showControlPanel();
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreenUi(false);
            hideControlPanel();
        }

    }

    /**
     * Steps run in order: the window stays on, the layouts are inflated, the device and date are
     * read, the cached channel ids are loaded, and then player, observers, listeners and the
     * initial load follow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.viewBinding = PlaybackStitchBinding.inflate(LayoutInflater.from(this));
        setContentView(viewBinding.getRoot());
        this.overlayBinding = DamageMessageBinding.inflate(LayoutInflater.from(this));

        Intent intent = getIntent();
        // Later code reads device fields without checks, so the launching intent must carry
        // "device".
        this.device = intent.getParcelableExtra("device");

        if (intent.hasExtra("date")) {
            // The "date" extra is in milliseconds, unlike the second-based record timestamps.
            long timestamp = intent.getLongExtra("date", System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(timestamp));
            this.selectedDate = StateHolder.of(calendar);
        } else {
            this.selectedDate = StateHolder.of(Calendar.getInstance());
        }

        // Cached ids let reloadPlayback query at once. Empty ones make it fetch the channel list
        // first.
        channelId0 = DeviceCache.ChannelPrefs.getPanTiltChannelId(device.name);
        channelId1 = DeviceCache.ChannelPrefs.getFixedChannelId1(device.name, device.mode);
        channelId2 = DeviceCache.ChannelPrefs.getFixedChannelId2(device);

        setupPlayer();
        bindObservers();
        bindClickListeners();
        initViews();
    }

    /**
     * Listeners are removed before release so no callback reaches a half-destroyed activity.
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
     * Only READY and ENDED act: READY hides the loading spinner, and ENDED zeroes the bitrate
     * shown.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
        LOG.debug("cameraPlay onPlaybackStateChanged :{}", playbackState);
        switch (playbackState) {
            case Player.STATE_READY:
                viewBinding.videoLayout.layoutLoading.layoutLoading.setVisibility(View.GONE);
                break;
            case Player.STATE_ENDED:
                bitrate.setValue(0L);
                break;
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_IDLE:
                break;
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);
        String msg = "";
        // Raw negative codes are matched next to the media3 PlaybackException constants, and each
        // maps to a fixed message.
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
            case PlaybackException.ERROR_CODE_TIMEOUT:
                msg = "请求超时";
                break;
            case PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE:
                msg = "未找到播放文件";
                break;
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED:
                msg = "解码格式不支持";
                break;
            case PlaybackException.ERROR_CODE_UNSPECIFIED:
                msg = "未定义错误";
                break;
            case PlaybackException.ERROR_CODE_REMOTE_ERROR:
                msg = "远程错误";
                break;
            case PlaybackException.ERROR_CODE_IO_UNSPECIFIED:
                msg = "IO未指定";
                break;
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED:
                msg = "网络连接异常";
                break;
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT:
                msg = "网络连接超时";
                break;
            case PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE:
                msg = "无效的HTTP内容类型";
                break;
            case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
                msg = "HTTP 状态码错误";
                break;
            case PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND:
                msg = "找不到IO文件";
                break;
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED:
                msg = "解码器初始化失败";
                break;
            case PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED:
                msg = "解码器查询失败";
                break;
            case PlaybackException.ERROR_CODE_DECODING_FAILED:
                msg = "解码失败";
                break;
            // Codes without a mapping show the numeric code and media3's name for it.
            default:
                msg = MessageFormat.format("播放失败 code:{0} msg:{1}", error.errorCode, error.getErrorCodeName());
                break;
        }
        DialogUtils.showMessage(msg, getSupportFragmentManager());
        BaseActivity.LOG.debug("cameraPlay onPlayerError  code:{}  msg:{}  errorName:{}", error.errorCode, error.getLocalizedMessage(), error.getErrorCodeName());
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
        BaseActivity.LOG.debug("cameraPlay onRenderedFirstFrame ");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each start re-arms the inactivity timeout, reloads package details, and restarts the
     * progress poll. Playback resumes unless the user paused or the timeout stopped it.
     */
    @Override
    public void onStart() {
        super.onStart();
        subscribeInactivityTimeout();
        loadPlaybackData();
        handler.post(progressUpdater);
        // After a user pause or a timeout, playback is left as it is.
        if (userPaused.getValue() || stoppedByTimeout.getValue()) {
            return;
        }
        setPlayingState(false);
    }

    /**
     * The poll stops with every other message on handler. Playing video is paused unless the user
     * paused it or the timeout released the player.
     */
    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
        if (userPaused.getValue() || stoppedByTimeout.getValue()) {
            return;
        }
        setPlayingState(true);
    }

    /**
     * Every touch or key counts as activity and restarts the inactivity countdown.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        interactionTick.setValue(interactionTick.getValue() + 1);
    }

    /**
     * Builds the package list from data.list. An empty list disables the package button.
     */
    public final void loadBuiltinPackages(JsonNode json) {
        ArrayList<BuiltinPackage> items = new ArrayList<>();
        JsonNode list = json.path("data").path("list");
        list.forEach((node) -> {
            int packageId = node.path("package_id").asInt();
            String name = node.path("name").asText();
            String description = node.path("description").asText();
            String activityName = node.path("activity_name").asText();
            BuiltinPackage item = new BuiltinPackage(packageId, name, activityName, description);
            items.add(item);
        });

        viewBinding.ruleLayout.buttonBuiltinPackage.setEnabled(!items.isEmpty());
        this.builtinPackages = items;
        // Writing the current id back lets the name observer look it up again in the list just
        // loaded.
        selectedPackageIndex.setValue(selectedPackageIndex.getValue());
    }

    /**
     * Caches and applies the details, then loads records, autoplaying only when no record came in
     * with the intent, and then loads the package list.
     */
    public final void onDeviceInfoLoaded(JsonNode rsp) {
        DeviceCache.packageDetails.put(this.device.name, rsp);
        storageConfig.setValue(rsp);
        reloadPlayback(currentPlaybackBean.getValue().isEmpty());
        fetchBuiltinPackages();
    }

    public final void onDeviceInfoError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
        LOG.error(throwable.getLocalizedMessage());
    }

    /**
     * The response is not read. The layout is simply rebuilt now that the config request has
     * finished.
     */
    public final void onAccessChecked(JsonNode rsp) {
        updateLayoutForDevice();
    }

    /**
     * Immutable package entry from the server list. The static getters take the instance as $this.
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

        public static String getActivityName(BuiltinPackage $this) {
            return $this.activityName;
        }

        public static int getPackageId(BuiltinPackage $this) {
            return $this.packageId;
        }

        public static String getDescription(BuiltinPackage $this) {
            return $this.description;
        }

        public static String getName(BuiltinPackage $this) {
            return $this.name;
        }
    }

    /**
     * Bottom-sheet list of built-in packages. It marks the row whose package id equals
     * selectedIndex.
     */
    public static class BuiltinTypeAdapter extends BaseQuickAdapter<BuiltinPackage, BaseViewHolder> {

        public int selectedIndex;

        public BuiltinTypeAdapter() {
            super(R.layout.view_list_item_builtin_type, null);
        }

        @Override
        public void convert(BaseViewHolder holder, BuiltinPackage item) {
            bindItem(holder, item);
        }

        public void bindItem(BaseViewHolder holder, BuiltinPackage item) {
            String name = BuiltinPackage.getName(item);
            // An empty activity name shows the plain name. Otherwise the name is followed by the
            // activity in full-width parentheses.
            String displayName = BuiltinPackage.getActivityName(item).isEmpty()
                    ? name
                    : MessageFormat.format("{0}（{1}）", name, BuiltinPackage.getActivityName(item));
            holder.setText(R.id.text_name, displayName);
            holder.setText(R.id.text_message, BuiltinPackage.getDescription(item));
            // selectedIndex is compared with the package id, so -1 marks no row.
            holder.setVisible(R.id.image, BuiltinPackage.getPackageId(item) == selectedIndex);
        }

        /**
         * The whole list is rebound, so the mark moves without a data change.
         */
        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }
    }

}
