/*
 * Plays back a camera's locally stored recordings for one selected day over a WebRTC stream, with
 * a time ruler, speed and pause control, screenshots and a landscape fullscreen mode. Most state
 * lives in StateHolder fields, and the observe() streams wired in initObservers drive both the UI
 * and the loading steps. refresh() is the single loading entry point: it walks a chain of checks
 * (device wake-up, SD card status, channel ids, current playback), and each async step calls
 * refresh() again when it finishes, until loadRecords fetches the day's segments and startPlayback
 * asks the server for a play URL. Setting currentSegment then starts the QNRTPlayer through
 * onSegmentChanged. Seeks go through playbackPosition, which is debounced and turned into
 * playbackControl requests.
 */
package com.fenmedex.app.activity.camera;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.util.JsonHelper;
import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.PermissionHelper;
import app.util.RxTransformers;
import app.util.SettingsStore;
import app.util.SoundPlayer;
import app.util.PickerStyler;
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
import com.qiniu.droid.rtplayer.QNConfiguration;
import com.qiniu.droid.rtplayer.QNDecodeMode;
import com.qiniu.droid.rtplayer.QNError;
import com.qiniu.droid.rtplayer.QNLogLevel;
import com.qiniu.droid.rtplayer.QNRTPlayer;
import com.qiniu.droid.rtplayer.QNRTPlayerFactory;
import com.qiniu.droid.rtplayer.QNRTPlayerSetting;
import com.qiniu.droid.rtplayer.QNRTPlayerStats;
import com.qiniu.droid.rtplayer.QNRTPlayerUrl;

import dialog.DialogUtils;
import dialog.BottomDialog;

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

import app.cloud.TimeSegment;
import app.cloud.EventFilter;

import decorator.CalendarDecorator;

import app.api.DeviceApi;
import app.api.GbAgentApi;
import app.api.PlaybackApi;

import app.base.BaseActivity;

import calendar.CalendarDefaults;

import cache.DeviceCache;

import app.binding.DatePickerBinding;
import app.binding.SimplePickerDialogBinding;
import app.binding.TimerPickerBinding;
import app.binding.PlaybackBinding2;

public class Playback3Activity extends BaseActivity {

    /**
     * The helper's result callback is the only path into onStoragePermissionResult, so a
     * screenshot is taken only after the storage permission request has been answered.
     */
    public final PermissionHelper permissionRequester = new PermissionHelper(this,
            granted -> onStoragePermissionResult(granted));

    public PlaybackBinding2 binding;

    /**
     * Reused frame buffer for captureFrame. It is twice the height of imageTop so one texture copy
     * can feed both the top and bottom image views.
     */
    public Bitmap mTempBitmap;
    public MyQNTextureView mTextureView;
    /**
     * Null whenever no stream is playing. play() always creates a fresh instance, and
     * releasePlayer() stops it, releases it and sets the field back to null.
     */
    public QNRTPlayer mPlayer;


    //需要显示的视频流
    @NonNull
    public String cloudStreamId = ""; //动态云台流
    /**
     * The three channel ids are chosen by playMode 0, 1 and 2. When all three are empty, refresh()
     * calls loadChannels before it tries to load any records.
     */
    @NonNull
    public String fixedStreamId1 = ""; //固定云台流
    @NonNull
    public String fixedStreamId2 = ""; //固定云台流

    public Device device;
    /**
     * Segments of the selected day in the order the server returned them. onRecordsLoaded replaces
     * the whole list. Filters and the time ruler read it without changing it.
     */
    public List<TimeSegment> records = new ArrayList<>();
    /**
     * Holds the running multi-window query of loadPeriodRecords so that a newer load can cancel
     * it.
     */
    @Nullable
    public Disposable loadDisposable;

    /**
     * The playback segment that the server issued for the whole day's recording span. Its presence
     * controls the empty tip, and a change to it restarts the player.
     */
    public final StateHolder<Optional<TimeSegment>> currentSegment = StateHolder.of(Optional.empty()); //当前时间片
    /**
     * Pairs the channel id of the active mode with the playing segment. The channel id is used for
     * stopRecording and the segment's streamId for deleteStream.
     */
    public final StateHolder<Optional<Pair<String, TimeSegment>>> currentPlayback = StateHolder.of(Optional.empty()); //当前播放的视频时间片
    public final StateHolder<Calendar> selectedDate = StateHolder.of(Calendar.getInstance()); //当前日历选择的日期
    /**
     * Index of the stream to play: 0 is cloudStreamId, 1 is fixedStreamId1, any other value is
     * fixedStreamId2. Tabs and the two video buttons set it.
     */
    public final StateHolder<Integer> playMode = StateHolder.of(0);
    public final StateHolder<EventFilter> recordFilter = StateHolder.of(EventFilter.All);
    public final StateHolder<Long> bitrate = StateHolder.of(0L);
    public final StateHolder<Long> totalBytes = StateHolder.of(0L);
    public final StateHolder<Boolean> muted = StateHolder.of(true); //是否静音
    public final StateHolder<Integer> clickCount = StateHolder.of(0); //点击事件计数器
    /**
     * first tells the seek pipeline whether to send a seek, and second is seconds since midnight
     * of the selected day. Writing (false, x) only moves the displayed time.
     */
    public final StateHolder<Pair<Boolean, Integer>> playbackPosition = StateHolder.of(Pair.create(false, 0)); //播放位置持有
    public final StateHolder<Boolean> isPaused = StateHolder.of(false);
    /**
     * onUserInteraction increments this on every touch or key. The debounced stream treats a long
     * gap between increments as inactivity.
     */
    public final StateHolder<Integer> idleCounter = StateHolder.of(0); //无操作计数器
    public final StateHolder<Boolean> timedOut = StateHolder.of(false); //超时停止播放
    public final StateHolder<Float> playbackSpeed = StateHolder.of(1.0f); //播放倍速
    /**
     * Empty until the status query answers. Afterwards it holds (total SD size, damaged flag), and
     * refresh() stops loading when the card is damaged or the size is 0 or less.
     */
    public final StateHolder<Optional<Pair<Integer, Boolean>>> sdCardStatus = StateHolder.of(Optional.empty());
    /**
     * Enlargement applied to the frame before the bottom-right crop of a multi-lens screenshot in
     * mode 2.
     */
    public final double scaleFactor = 1.2;

    //监控录像天数
    public final List<Long> recordDays = new ArrayList<>();

    /**
     * Must run after initView, because the subscribers write to the bound views and the texture
     * view. Every subscription is tied to the activity's destroy through bindUntilDestroy().
     */
    private void initObservers() {
        JsonNode configNode = DeviceCache.infoCache
                .getOrDefault(device.name, JsonHelper.createObjectNode());
        binding.rule.buttonCardSwitch.setVisibility(
                DeviceStatus.isBuiltinHidden(configNode) ? View.GONE : View.VISIBLE);

        // Remote-config value in seconds. It sets how long the app waits without user interaction
        // before idle playback is stopped.
        long timeoutSeconds = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");

        // debounce emits only after timeoutSeconds pass with no new count, so continuous
        // interaction keeps postponing onIdleTimeout.
        idleCounter.observe() //计数器超时停止播放
                .debounce(timeoutSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onIdleTimeout);

        // Each control click bumps the counter. Three quiet seconds later onClickTimeout hides the
        // controls, so every click restarts that countdown.
        clickCount.observe() //点击事件超时隐藏按钮
                .debounce(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onClickTimeout);

        // Exact float comparison is enough here because speeds come only from the picker strings
        // "0.5" to "4.0" or the 1.0f reset. Any other value, 1.0 included, gets the normal-speed
        // icon.
        playbackSpeed.observe() //播放倍速图标显示
                .map(speed -> {
                    if (speed == 2.0f) {
                        return R.drawable.playback_icon_scale_2;
                    } else if (speed == 4.0f) {
                        return R.drawable.playback_icon_scale_4;
                    } else if (speed == 0.5f) {
                        return R.drawable.playback_icon_scale_1_half;
                    } else {
                        return R.drawable.playback_icon_scale_1;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showSpeedIcon);

        playbackSpeed.observe() //播放倍速文字显示
                .map(speed -> String.format(Locale.getDefault(), "%.1f", speed))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showSpeedText);

        muted.observe() //播放静音显示
                .observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy())
                .subscribe(this::showMuted);

        isPaused.observe() //暂停状态
                .observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy())
                .subscribe(this::showPaused);

        // Converts bits per second to kilobytes per second using 1024: 819200 bits/s becomes
        // 100.0KB/s.
        bitrate.observe() //码率
                .map(o -> o / 8.0f / 1024)
                .map(x -> String.format(Locale.getDefault(), "%.1fKB/s", x))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showBitrate);

        currentSegment.observe()  //无播放源情况下显示提示文字
                .map(Optional::isPresent)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showEmptyTip);

        // The panel visibility and the tip text below both follow the same priority: damaged card
        // first, then a size of 0 or less, then the normal case.
        sdCardStatus.observe() //本地录像TF卡提示
                .filter(Optional::isPresent).map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showSdCardState);

        sdCardStatus.observe() //本地录像提示文字
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(p -> {
                    if (p.second) {
                        return "TF卡已损坏";
                    } else if (p.first <= 0) {
                        return "设备未插入TF卡\n请先插入TF卡或检查TF卡是否正常";
                    } else {
                        return "当前日期没有本地录像，无法回放";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showTipText);

        // Unlike the skipped stream below, this one also runs for the initial value, so the filter
        // buttons show the starting selection.
        recordFilter.observe()
                .to(bindUntilDestroy())
                .subscribe(this::showFilter);

        //当前日期显示
        selectedDate.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onDateChanged);

        //播放模式切换
        playMode.observe()
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onPlayModeChanged);

        playMode.observe()
                .to(bindUntilDestroy())
                .subscribe(i -> {
                });

        // skip(1) drops the first emission so only real user changes redraw the ruler and re-seek.
        // distinctUntilChanged ignores pressing the already active filter again.
        recordFilter.observe() //跳过第一次订阅
                .skip(1)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onFilterChanged);

        // Only a different, present segment restarts playback. Setting Optional.empty() clears the
        // view through showEmptyTip but never reaches onSegmentChanged.
        currentSegment.observe() //切换时间段继续进度播放
                .distinctUntilChanged()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onSegmentChanged);

        // Formats seconds of day as HH:MM:SS, for example 3725 becomes 01:02:05.
        playbackPosition.observe()
                .map(playbackPosition -> playbackPosition.second)
                .map(seconds -> String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        seconds / 60 / 60, (seconds / 60) % 60, seconds % 60))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::showPlayTime);

        // A seek waits until the position has been quiet for one second, so dragging the ruler
        // sends one request. skip(1) and the first-flag filter keep display-only updates from
        // seeking.
        playbackPosition.observe()
                .debounce(1, TimeUnit.SECONDS)
                .skip(1)
                .filter(p -> p.first)
                .map(p -> p.second)
                .compose((ObservableTransformer<Integer, Integer>) RxTransformers.ioToMain())
                .to(bindUntilDestroy())
                .subscribe(this::seekTo);
    }

    /**
     * In portrait the controls are always hidden whatever b says, and fullscreen is left alone.
     * Only in landscape does b both toggle the controls and enter or leave fullscreen.
     */
    private void setControlsHidden(boolean b) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            binding.videoLayout.layoutControls.setVisibility(View.GONE);
            return;
        }

        binding.videoLayout.layoutControls.setVisibility(b ? View.GONE : View.VISIBLE);

        setFullscreen(b);

    }

    private void toggleControls() {
        setControlsHidden(binding.videoLayout.layoutControls.getVisibility() == View.VISIBLE);
    }

    /**
     * Nothing is saved when the texture view returns no bitmap, for example before any frame has
     * been rendered.
     */
    private void onStoragePermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }

        Bitmap mBitmap = mTextureView.getBitmap();

        if (mBitmap == null) {
            return;
        }

        // In multi-lens mode 2 the saved image matches imageTop's size, cut from the bottom-right
        // corner of the frame after it is enlarged by scaleFactor.
        if (device.multiLens && (int) playMode.getValue() == 2) {

            int mViewWidth = binding.videoLayout.imageTop.getWidth();
            int mViewHeight = binding.videoLayout.imageTop.getHeight();

            int scaledWidth = (int) (mViewWidth * scaleFactor);
            int scaledHeight = (int) (mViewHeight * scaleFactor);

            Bitmap mScaledBitmap = Bitmap.createScaledBitmap(mBitmap, scaledWidth, scaledHeight, true);

            // Example: a 1000x500 view gives a 1200x600 scaled frame, offsets x=200 and y=100, and
            // a 1000x500 crop starting there.
            int x = scaledWidth - mViewWidth;
            int y = scaledHeight - mViewHeight;

            Bitmap mCroppedBitmap = Bitmap.createBitmap(mScaledBitmap, x, y, mViewWidth, mViewHeight);

            saveBitmap(mCroppedBitmap);

        } else {
            saveBitmap(mBitmap);
        }
    }

    /**
     * Flips the local pause state at once, then asks the device to pause or resume. The player
     * itself is stopped or restarted only in onPauseResult, after the request succeeds.
     */
    private void togglePause() {
        if (currentSegment.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }

        // 计数器+1 重置自动隐藏控制栏的计时
        clickCount.setValue(clickCount.getValue() + 1);
        boolean paused = !(boolean) isPaused.getValue();
        isPaused.setValue(paused);
        setPaused(paused);
    }

    private void onFilterChanged(EventFilter nv) {
        // 事件过滤器切换后重新对齐时间轴
        // 对齐时间轴后 时间轴下方会展示该筛选模式下的所有事件
        updateTimeRuler();

        // 重新定位播放位置
        Pair<Boolean, Integer> position = playbackPosition.getValue();
        // Sends the current position again with the seek flag set, so seekTo re-checks it against
        // the new filter and may jump to the next matching range.
        playbackPosition.setValue(Pair.create(true, position.second));
    }

    /**
     * Does nothing but show a toast when no segment is loaded. Otherwise it offers the four fixed
     * speeds in a bottom picker.
     */
    private void showSpeedDialog() {

        if (currentSegment.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }

        SimplePickerDialogBinding binding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(binding.getRoot());
        dialog.show();

        final String[] values = {"0.5", "1.0", "2.0", "4.0"};

        // Matches String.valueOf of the float against the labels, so 1.0f finds "1.0" at index 1.
        // A speed without a matching label leaves the picker at 0.5.
        int index = 0;
        for (int i = 0; i < values.length; i++) {
            if (String.valueOf(playbackSpeed.getValue()).equals(values[i])) {
                index = i;
                break;
            }
        }

        binding.numberPicker.setMaxValue(values.length - 1);
        binding.numberPicker.setValue(index);
        binding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        binding.numberPicker.setFormatter(i -> values[i]);
        PickerStyler.apply(binding.numberPicker);

        //取消选择
        binding.closeButton.setOnClickListener(v -> dialog.dismiss());

        //确定选择
        binding.okButton.setOnClickListener(v -> {
            dialog.dismiss();
            float speed = Float.parseFloat(values[binding.numberPicker.getValue()]);

            // Updates the icon and label through the playbackSpeed observers before the server
            // call. A failed call only shows a toast.
            playbackSpeed.setValue(speed);

            // The scale goes to the playback stream issued by the server (the segment's streamId),
            // not to the channel id.
            String cameraIndex = currentSegment.getValue().map(t -> t.streamId).orElse("");
            if (TextUtils.isEmpty(cameraIndex)) {
                return;
            }

            PlaybackApi.setPlaybackScale(device.name, cameraIndex, speed)
                    .to(bindUntilDestroy())
                    .subscribe(
                            t -> {
                            },
                            e -> Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show()
                    );
        });
    }

    //设置其中的某个时间段
    private TimeRulerView.TimeRange toTimeRange(long startSeconds, long endSeconds) {
        // Converts an epoch interval into seconds since local midnight for the ruler. A segment
        // starting at 08:30:15 that lasts 600 s gives start 30615 and end 31215. The end is start
        // plus duration, so a span running past midnight ends above 86400.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(startSeconds * 1000));
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int startTime = hour * 60 * 60 + minute * 60 + second;

        TimeRulerView.TimeRange timeRange = new TimeRulerView.TimeRange();
        timeRange.start = startTime;
        timeRange.end = (int) (startTime + (endSeconds - startSeconds));
        return timeRange;
    }

    //暂停或恢复播放
    private void setPaused(boolean paused) {
        // Does nothing without a segment or stream id. The result decides in onPauseResult whether
        // the local player stops or reconnects.
        if (!currentSegment.getValue().isEmpty()) {
            String cameraIndex = currentSegment.getValue().map(t -> t.streamId).orElse("");
            if (TextUtils.isEmpty(cameraIndex)) {
                return;
            }

            PlaybackApi.setPlayPaused(device.name, cameraIndex, paused)
                    .to(bindUntilDestroy()).subscribe(node -> onPauseResult(paused, node), this::onPauseError);
        }
    }

    private void onClickTimeout(Integer x) {
        // 重置点击计数器
        clickCount.setValue(0);
        // 隐藏点击元素
        setControlsHidden(true);
    }

    /**
     * Runs on every texture frame update. The work bitmap is twice the top view's height: its
     * upper half goes to imageTop and its lower half to imageBottom. It is reused while the view
     * sizes stay the same and recreated when they change. Bitmap.createBitmap throws
     * on zero width or height, for example before layout, and the catch below logs that.
     */
    private void captureFrame() {
        try {
            if (((Optional) currentSegment.getValue()).isEmpty()) {
                return;
            }

            if (mPlayer == null) {
                return;
            }

            if (!mTextureView.isAvailable()) {
                return;
            }

            mTextureView.getWidth();
            mTextureView.getHeight();

            int width = binding.videoLayout.imageTop.getWidth();
            int height = binding.videoLayout.imageTop.getHeight();

            if (mTempBitmap == null || mTempBitmap.getWidth() != width || mTempBitmap.getHeight() != height * 2) {
                mTempBitmap = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ARGB_8888);
            }

            // copyFrame fills mTempBitmap on the UI thread through TextureView.getBitmap(Bitmap).
            // The two crops below are then made from that shared buffer.
            runOnUiThread(this::copyFrame);

            if (mTempBitmap == null) {
                LOG.debug("aaaaaaaaaaa mTempBitmap is null");
                return;
            }

            Bitmap mTempBitmap1 = Bitmap.createBitmap(mTempBitmap, 0, 0, width, height);
            Bitmap mTempBitmap2 = Bitmap.createBitmap(mTempBitmap, 0, height, width, height);

            runOnUiThread(() -> showFrames(mTempBitmap1, mTempBitmap2));
        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Stops before releasing and nulls the field, so calling it again, or calling it with no
     * player, does nothing.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.stopPlay();
            mPlayer.releasePlayer();
            mPlayer = null;
        }
    }

    private void showSpeedText(String x) {
        binding.videoLayout.textSpeed.setText(x);
    }


    /**
     * The file name is the current epoch second plus ".jpg". Images are grouped in a per-device
     * folder under Pictures/yyzl.
     */
    private void saveBitmap(Bitmap bitmap) {
        String imageName = System.currentTimeMillis() / 1000 + ".jpg";
        ContentResolver contentResolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        String outputString = "";

        // From Android Q on, MediaStore places the file through RELATIVE_PATH. Older versions need
        // the folder created first and an absolute path in the DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_PICTURES + "/yyzl/" + this.device.name;
            outputString = relativePath + "/" + imageName;
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        } else {
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + this.device.name;
            File dir = new File(imagesDir);
            FileUtils.createOrExistsDir(dir);
            File file = new File(dir, imageName);
            outputString = file.getAbsolutePath();
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        }

        // If MediaStore returns no Uri, nothing is written and no message appears. An IOException
        // while writing is only printed.
        Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues);
        if (imageUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = contentResolver.openOutputStream(imageUri);
                if (outputStream != null) {
                    // JPEG at quality 100. The shutter sound and the toast come only after the
                    // stream has been written and closed.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();

                    if (SettingsStore.isSoundEnabled()) {
                        SoundPlayer soundPlayer = new SoundPlayer(this);
                        soundPlayer.play();
                    }

                    String finalOutputString = outputString;
                    Toast.makeText(this, "文件已保存在:" + outputString, Toast.LENGTH_LONG).show();
                    LOG.debug(finalOutputString);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showMuted(Boolean muted) {
        binding.portraitMenu.buttonMute.setSelected(!muted);
    }

    /**
     * Seconds are since midnight of the selected day. A position inside a filtered range seeks
     * straight there. Otherwise it jumps to the earliest filtered range that starts later, and if
     * none exists nothing happens.
     */
    private void seekTo(int seconds) {
        LOG.debug("playback play seek to :" + seconds);
        if (currentSegment.getValue().isEmpty()) {
            return;
        }

        List<TimeRulerView.TimeRange> timeParts =
                getFilteredRecords()
                        .stream()
                        .map(s -> s.range)
                        .collect(Collectors.toList());

        List<TimeRulerView.TimeRange> rightRanges = timeParts.stream()
                .filter(t -> t.start <= seconds && t.end >= seconds)
                .collect(Collectors.toList());

        // Range bounds count as inside on both ends, so a position equal to a range's start or end
        // seeks directly.
        if (!rightRanges.isEmpty()) {
            seekInSegment(seconds);
            return;
        }

        //查找最小的起始坐标。
        Optional<Integer> min = timeParts.stream()
                .filter(range -> range.start > seconds)
                .min(Comparator.comparingInt(o -> o.start))
                .map(o -> o.start);

        // Example: with filtered ranges [3600,3900] and [7200,7500], position 4000 jumps to 7200,
        // while 8000 has no later range and returns.
        if (min.isEmpty()) {
            return;
        }
        int start = min.orElse(seconds);

        //直接从起点播放
        playbackPosition.setValue(Pair.create(false, start));
        // The displayed position is written with the seek flag false, and the ruler is moved by
        // hand, so the debounced pipeline does not send a second seek for the same jump.
        this.binding.rule.timeRuler.setCurrentTime(start);
        seekInSegment(start);
    }

    /**
     * Opens a bottom calendar starting at the selected day. Picking a date closes the dialog and
     * replaces selectedDate with that day at midnight, which reloads through onDateChanged.
     */
    private void showDatePicker() {
        DatePickerBinding binding = DatePickerBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(binding.getRoot());
        dialog.show();

        Calendar selectedDate = this.selectedDate.getValue();
        // CalendarDay (material-calendarview 1.4.3) counts months from 0, as Calendar does.
        binding.materialCalendarView.setSelectedDate(
                CalendarDay.from(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)));
        // Days after today cannot be picked.
        binding.materialCalendarView.state()
                .edit()
                .setMaximumDate(CalendarDefaults.today())
                .commit();

        //监控录像天数
        List<CalendarDay> days = this.recordDays.stream()
                .map(l -> {
                    Calendar instance = Calendar.getInstance(Locale.getDefault());
                    instance.setTimeInMillis(l * 1000L);
                    return CalendarDay.from(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
                }).collect(Collectors.toList());
        // Days with recordings, stored as epoch seconds, are turned into local calendar days and
        // marked through CalendarDecorator.
        binding.materialCalendarView.addDecorator(new CalendarDecorator(days, ContextCompat.getColor(this, R.color.theme_color_primary), 5f));
        binding.materialCalendarView.invalidateDecorators();

        binding.materialCalendarView.setOnDateChangedListener((widget, date, selected) -> {
            dialog.dismiss();
            GregorianCalendar calendar = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay());
            this.selectedDate.setValue(calendar);
        });
        binding.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Both branches keep the tab layout hidden. The flag only switches between the local-playback
     * title with the cloud section hidden and a blank title with it shown.
     */
    private void setCloudLayoutVisible(boolean isGoneTrue) {
        if (!isGoneTrue) {
            setTitle("本地回放");
            binding.layoutCloudPlayback.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.GONE);
        } else {
            setTitle(" ");
            binding.layoutCloudPlayback.setVisibility(View.VISIBLE);
            binding.tabLayout.setVisibility(View.GONE);
        }
    }

    //x是否全屏
    private void setFullscreen(boolean x) {
        // 隐藏工具栏
        if (x) {
            // Hiding the action bar and setting FLAG_FULLSCREEN are undone in the other branch.
            // The layout flags and the transparent status bar below are applied in both cases, so
            // content always draws behind the status bar.
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            // 获取窗口以设置全屏标志
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            // 获取窗口以清除全屏标志
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 设置系统UI布局标志
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        // 设置状态栏颜色为透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);

    }

    private void initCloudInfo() {
        binding.videoLayout.viewTouch.setOnClickListener(this::onTouchAreaClick);
        binding.rule.textCloudCount.setText(getCloudCountText());
    }

    /**
     * The motion layout transitions are the landscape/portrait layout switch. The two fullscreen
     * buttons swap so only the applicable one shows.
     */
    private void showLandscapeLayout() {
        binding.videoLayout.buttonExitFullscreen.setVisibility(View.VISIBLE);
        binding.videoLayout.buttonFullscreen.setVisibility(View.GONE);
        binding.motionLayout.transitionToEnd();
    }

    //切换到横屏
    private void switchToLandscape() {
        // Only requests a change when not already fixed to landscape. The actual layout switch
        // happens later in onConfigurationChanged.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    }

    //切换到竖屏
    private void switchToPortrait() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    private void showPortraitLayout() {
        binding.videoLayout.buttonFullscreen.setVisibility(View.VISIBLE);
        binding.videoLayout.buttonExitFullscreen.setVisibility(View.GONE);
        binding.motionLayout.transitionToStart();
    }

    /**
     * Ignored while no player exists. The held flag and the player are updated together, and the
     * flag is applied again when a new player connects or receives audio.
     */
    private void onMuteClick(View x) {
        if (mPlayer == null) {
            return;
        }

        boolean flag = !(boolean) muted.getValue();
        this.muted.setValue(flag);
        mPlayer.muteAudio(flag);
    }

    /**
     * Device type 3, and type 2 with multiple lenses, get three tabs preselected from playMode.
     * Selecting a tab sets playMode, which reloads. All other devices fall back to the
     * single-stream local layout.
     */
    private void initTabs() {
        if (this.device.type == 3) {
            setTitle(" ");
            binding.layoutCloudPlayback.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.VISIBLE);
            int index = (int) playMode.getValue();
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("云台"), 0 == index);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("固定1"), 1 == index);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("固定2"), 2 == index);
            binding.tabLayout.addOnTabSelectedListener(tabListener);
        } else if (device.type == 2 && device.multiLens) {
            setTitle(" ");
            binding.layoutCloudPlayback.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.VISIBLE);
            int index = (int) playMode.getValue();
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("云台"), 0 == index);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("固定1"), 1 == index);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText("固定2"), 2 == index);
            binding.tabLayout.addOnTabSelectedListener(tabListener);
        } else if (device.type == 2) {
            setCloudLayoutVisible(false);
        } else {
            setCloudLayoutVisible(false);
        }
    }

    /**
     * Sets up tabs, the texture listener that copies each updated frame into the two image views,
     * the loading animation and the starting portrait layout.
     */
    private void initView() {
        initTabs();
        setFullscreen(false);

        mTextureView = binding.videoLayout.textureView;

        // 设置TextureView的SurfaceTextureListener
        mTextureView.setSurfaceTextureListener(new MyQNTextureView.TextureListener() {
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                captureFrame();
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return false;
            }
        });

        // The loading layout starts hidden. Player events show it on connect and hide it on the
        // first video frame or an error.
        binding.videoLayout.loadingView.layoutLoading.setVisibility(View.GONE);
        ((AnimationDrawable) binding.videoLayout.loadingView.imageLoading.getDrawable()).start();
        setControlsHidden(false);
        showPortraitLayout();

        // Only drags by the user become seek requests. Programmatic setCurrentTime calls report
        // manual false and are ignored.
        binding.rule.timeRuler.setOnTimeChangedListener((manual, t) -> {
            if (!manual) {
                return;
            }
            playbackPosition.setValue(Pair.create(true, t));
        });
    }

    private void onVideoPlayClick(View x) {
        togglePause(); //播放暂停按钮
    }


    private void onMenuPlayClick(View x) {
        togglePause(); //播放暂停按钮
    }

    private void onVideoPauseClick(View x) {
        togglePause(); //播放暂停按钮
    }

    /**
     * The counter bump keeps the landscape controls visible for another three seconds after the
     * rotation.
     */
    private void onFullscreenClick(View x) {
        // 计数器+1 重置自动隐藏控制栏的计时
        clickCount.setValue(clickCount.getValue() + 1);

        switchToLandscape(); //切换横竖屏
    }

    private void onMenuFullscreenClick(View x) {
        switchToLandscape(); //切换横竖屏
    }

    private void onExitFullscreenClick(View x) {
        // 计数器+1 重置自动隐藏控制栏的计时
        clickCount.setValue(clickCount.getValue() + 1);
        switchToPortrait(); //切换横竖屏
    }

    private void onSpeedTextClick(View x) {
        // 计数器+1 重置自动隐藏控制栏的计时
        clickCount.setValue(clickCount.getValue() + 1);
        showSpeedDialog(); //倍速播放
    }

    private void onMenuSpeedClick(View x) {
        showSpeedDialog(); //倍速播放
    }

    private void onDateClick(View x) {
        showDatePicker();
    }

    private void onPrevDayClick(View x) {
        //前一天
        Calendar calendar = this.selectedDate.getValue();
        // Moves the held Calendar back one day in place and sets that same instance back into the
        // holder.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        selectedDate.setValue(calendar);
    }

    private void onNextDayClick(View x) {
        //后一天
        Calendar calendar = Calendar.getInstance();
        // Works on a copy so the held date stays unchanged when the step is refused. From today's
        // date, any later day is past the current time and is rejected.
        calendar.setTime(selectedDate.getValue().getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // 如果调整的后的日期超过了当前时间
        // 则不进行任何操作
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            return;
        }
        this.selectedDate.setValue(calendar);
    }

    private void onViewAllClick(View x) {
        openCloudPlayback();
    }

    private void onCloudRecordClick(View x) {
        openCloudPlayback();
    }

    /**
     * The permission request only applies up to Android P, where writing to shared storage needs
     * it. Its result runs onStoragePermissionResult.
     */
    private void onScreenshotClick(View x) {
        permissionRequester.requestPermissionUpToSdk(Build.VERSION_CODES.P, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name)));
    }

    /**
     * Both video buttons set playMode directly. Only one stays selected, and the playMode observer
     * reloads the records.
     */
    private void onVideo1Click(View x) {
        playMode.setValue(0); //云台回放
        binding.buttonVideo1.setSelected(true);
        binding.buttonVideo2.setSelected(false);
    }

    private void onVideo2Click(View x) {
        playMode.setValue(1); //固定回放
        binding.buttonVideo1.setSelected(false);
        binding.buttonVideo2.setSelected(true);
    }

    private void onFilterAllClick(View x) {
        recordFilter.setValue(EventFilter.All);
    }

    private void onFilterMovedClick(View x) {
        recordFilter.setValue(EventFilter.Moved);
    }

    private void onFilterPersonClick(View x) {
        recordFilter.setValue(EventFilter.Person);
    }

    /**
     * hasResource is whether a segment exists. Both the video-area tip and the ruler's empty
     * layout follow it.
     */
    private void showEmptyTip(Boolean hasResource) {
        binding.videoLayout.emptyTip.getRoot().setVisibility(hasResource ? View.GONE : View.VISIBLE);
        binding.rule.layoutEmpty.setVisibility(hasResource ? View.GONE : View.VISIBLE);
    }

    private void initListeners() {
        binding.videoLayout.buttonPlay.setOnClickListener(this::onVideoPlayClick); //播放暂停按钮
        binding.portraitMenu.buttonPlay.setOnClickListener(this::onMenuPlayClick); //播放暂停按钮
        binding.videoLayout.buttonPause.setOnClickListener(this::onVideoPauseClick); //播放暂停按钮
        binding.videoLayout.buttonFullscreen.setOnClickListener(this::onFullscreenClick); //切换横竖屏
        binding.portraitMenu.buttonFullscreen.setOnClickListener(this::onMenuFullscreenClick); //切换横竖屏
        binding.videoLayout.buttonExitFullscreen.setOnClickListener(this::onExitFullscreenClick); //切换横竖屏
        binding.videoLayout.textSpeed.setOnClickListener(this::onSpeedTextClick); //倍速播放
        binding.portraitMenu.buttonSpeed.setOnClickListener(this::onMenuSpeedClick); //倍速播放
        binding.rule.buttonCalendar.setOnClickListener(this::onDateClick); //选择日期
        binding.rule.buttonLast.setOnClickListener(this::onPrevDayClick); //前一天
        binding.rule.buttonNext.setOnClickListener(this::onNextDayClick); //后一天
        binding.rule.buttonCloudPlayback.setOnClickListener(this::onViewAllClick); //查看全部
        binding.rule.layoutCloudPlayback.setOnClickListener(this::onCloudRecordClick); //查看全部
        binding.videoLayout.seekBar.setOnSeekBarChangeListener(seekListener);
        binding.portraitMenu.buttonMute.setOnClickListener(this::onMuteClick); //静音
        binding.portraitMenu.buttonScreenshot.setOnClickListener(this::onScreenshotClick); //保存截图
        binding.buttonVideo1.setOnClickListener(this::onVideo1Click); //云台回放
        binding.buttonVideo2.setOnClickListener(this::onVideo2Click); //固定回放
        binding.rule.buttonAll.setOnClickListener(this::onFilterAllClick); //全部
        binding.rule.buttonMoved.setOnClickListener(this::onFilterMovedClick); //移动侦测
        binding.rule.buttonPerson.setOnClickListener(this::onFilterPersonClick); //人体检测
        binding.rule.buttonCurrentTime.setOnClickListener(this::onPlayTimeClick); //选择播放时间

        // The motion-detection filter button is wired but hidden, so only All and Person can be
        // chosen from the UI.
        binding.rule.buttonMoved.setVisibility(View.GONE);
        binding.rule.buttonCardSwitch.setOnClickListener(this::onCardSwitchClick); //退回
        binding.rule.buttonKefu.setOnClickListener(this::onLinkClick);
    }

    public final void showTipText(String s) {
        binding.videoLayout.emptyTip.textEmptyMessage.setText(s);
    }

    /**
     * Called on a failed poll chain or when the 30-second wake timeout expires. It reports the
     * device as offline.
     */
    public final void onWakeError(Throwable throwable) {
        dismissLoadingAsync();
        throwable.printStackTrace();
        DialogUtils.showMessage("设备离线", getSupportFragmentManager());
    }

    /**
     * Deletes the server's playback stream. Errors are dropped, and the call is bound to
     * Completable.never() instead of bindUntilDestroy(), so it runs on while the activity shuts
     * down.
     */
    public final void stopPlayback(String streamId) {
        PlaybackApi.deleteStream(device.name, streamId)
                .doOnError(throwable -> {
                })
                .onErrorComplete()
                .to(bindUntil(Completable.never()))
                .subscribe(t -> {
                });
    }

    public final void showFilter(EventFilter eventFilter) {
        this.binding.rule.buttonAll.setSelected(eventFilter == EventFilter.All);
        this.binding.rule.buttonMoved.setSelected(eventFilter == EventFilter.Moved);
        this.binding.rule.buttonPerson.setSelected(eventFilter == EventFilter.Person);
    }

    /**
     * Redraws the ruler layers for the current filter. It must follow any change to records or
     * recordFilter.
     */
    public final void updateTimeRuler() {
        List<Pair<Integer, List<TimeRulerView.TimeRange>>> timePartList = buildTimePartList();
        this.binding.rule.timeRuler.setTimePartList(timePartList);
    }

    /**
     * Shows the date as an abbreviated month with the year and then reloads everything for that
     * date through refresh().
     */
    public final void onDateChanged(Calendar selectedDate) {
        String date = DateUtils.formatDateTime(this, selectedDate.getTimeInMillis(),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
        this.binding.rule.buttonCalendar.setText(date);
        refresh();
    }

    /**
     * The loading indicator appears on subscribe and is dismissed by both the success and the
     * error handler.
     */
    public final void loadChannels() {
        DeviceApi.queryChannel(device.name)
                .doOnSubscribe(this::onChannelsSubscribe)
                .to(bindUntilDestroy())
                .subscribe(this::onChannelsLoaded, this::onChannelsError);
    }

    public final void onPlayModeChanged(Integer mode) {
        //设备录像刷新
        refresh();
    }

    /**
     * Returns a message without a count unless the device permission has flag 4 and the cached
     * package status equals 3. The count itself comes from the "cloud_count" intent extra,
     * defaulting to 0.
     */
    @NonNull
    public final String getCloudCountText() {
        if (!new BitFlags(this.device.permission).hasFlag4()) {
            return "暂无权使用回放功能";
        }

        JsonNode configNode = DeviceCache.infoCache
                .getOrDefault(this.device.name, JsonHelper.createObjectNode());
        if (configNode == null || configNode.isEmpty() || DeviceStatus.getPackageStatus(configNode) != 3) {
            return "暂未开通服务";
        }

        return MessageFormat.format("当前日期{0}段云端录像",
                getIntent().getIntExtra("cloud_count", 0));
    }

    /**
     * Ignored when nothing is playing. Otherwise timedOut is set, which also stops onStart and
     * onStop from resuming or pausing. The player and the remote stream are ended, and the
     * dialog's button leaves the screen.
     */
    public final void onIdleTimeout(Integer i) {
        if (((Optional) currentPlayback.getValue()).isEmpty()) {
            return;
        }

        LOG.debug("长时间未操作已停止播放");
        timedOut.setValue(true);
        releasePlayer();
        stopStream();
        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开回放！", getSupportFragmentManager(),
                (dialog, id) -> onBackPressed());
    }

    /**
     * The reply both fills sdCardStatus and caches the device config that loadRecords reads for
     * the record-query version.
     */
    public final void loadSdCardInfo() {
        DeviceApi.queryDeviceStatus(device.name)
                .doOnSubscribe(this::onSdInfoSubscribe)
                .to(bindUntilDestroy())
                .subscribe(this::onSdInfoLoaded, this::onSdInfoError);
    }

    /**
     * All returns the live records list itself. Moved and Person also include MovedAndPerson
     * segments, and any other filter value yields an empty list.
     */
    @NonNull
    public final List<TimeSegment> getFilteredRecords() {
        List<TimeSegment> result = records;

        EventFilter eventFilter = recordFilter.getValue();
        if (eventFilter == EventFilter.All) {
            return result;
        } else if (eventFilter == EventFilter.Moved) {
            return getMovedRecords();
        } else if (eventFilter == EventFilter.Person) {
            return getPersonRecords();
        }
        return new ArrayList<>();
    }

    /**
     * An active playback is torn down first, both the local player and the remote stream. Speed
     * resets to 1.0 and the pause state is cleared because the new stream starts fresh.
     */
    public final void onSegmentChanged(TimeSegment t) {
        if (((Optional) currentPlayback.getValue()).isPresent()) {
            releasePlayer();
            stopStream();
        }

        playbackSpeed.setValue(1.0f);
        play(t.url);

        int mode = (int) playMode.getValue();
        // The channel id chosen here for the current mode is what stopStream and refresh later
        // send to stopRecording.
        currentPlayback.setValue(Optional.of(Pair.create(mode == 0 ? cloudStreamId : mode == 1 ? fixedStreamId1 : fixedStreamId2, t)));
        // The seek bar spans the segment in seconds, so its progress added to the range start
        // gives seconds of day.
        int seconds = (int) (t.end - t.start);
        binding.videoLayout.seekBar.setMax(seconds);
        binding.videoLayout.textStartTime.setText(formatTime(t.start));
        binding.videoLayout.textEndTime.setText(formatTime(t.end));
        binding.videoLayout.seekBar.setProgress(0);
        isPaused.setValue(false);
    }

    /**
     * The "local_record_v2" flag in the cached device config chooses the query style. 1 loads the
     * whole day in one request, and anything else, including a missing config, splits the day into
     * windows.
     */
    public final void loadRecords() {
        //根据配置来获取本地监控录像视频
        JsonNode configNode = DeviceCache.configCache
                .getOrDefault(this.device.name, JsonHelper.createObjectNode());

        int v2 = configNode.path("local_record_v2").asInt(0);
        if (v2 == 1) {
            loadDayRecords();
            return;
        }
        loadPeriodRecords();
    }

    public final void showPlayTime(String s) {
        binding.rule.buttonCurrentTime.setText(s);
    }

    /**
     * Asks for the day in up to four 6-hour windows, one after another, skipping windows that
     * start after now. The found segments accumulate in one list that replaces records when the
     * sequence ends.
     */
    public final void loadPeriodRecords() {
        int i = (int) playMode.getValue();
        String cameraIndex = this.cloudStreamId;
        if (i == 0) {
            cameraIndex = this.cloudStreamId;
        } else if (i == 1) {
            cameraIndex = this.fixedStreamId1;
        } else {
            cameraIndex = this.fixedStreamId2;
        }

        //获取选择日期 00:00:00时间戳
        Calendar calendar = selectedDate.getValue();
        // Rebuilding from year, month and day drops the time of day, giving local midnight of the
        // selected date.
        calendar = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        long startSeconds = calendar.getTimeInMillis() / 1000;

        //列表查询
        List<Pair<Long, Long>> pairs = new ArrayList<>();
        pairs.add(Pair.create(startSeconds, startSeconds + 6 * 60 * 60));
        //当前时间戳
        long currentSeconds = Calendar.getInstance().getTimeInMillis() / 1000;
        // Example: at 11:06 today, window 0 is midnight to 06:00 and window 1 is 06:00 to 12:00.
        // Window 2 starts at 12:00, after now, so the loop stops there.
        for (int i1 = 1; i1 < 4; i1++) {
            long e = startSeconds + 6 * 60 * 60 * i1;
            if (e > currentSeconds) {
                break;
            }

            long l = e + 6 * 60 * 60;
            // Caps only the last window of a full day: 18:00 plus 6 h would reach the next
            // midnight, so it ends at 23:59:59 instead.
            if (l >= startSeconds + 24 * 60 * 60) {
                l = startSeconds + 24 * 60 * 60 - 1;
            }
            pairs.add(Pair.create(e, l));
        }

        //取消查询
        if (loadDisposable != null) {
            // A new load cancels the previous one. A cancelled load only dismisses its loading
            // indicator and reports nothing.
            loadDisposable.dispose();
            loadDisposable = null;
        }

        JsonNode configNode = DeviceCache.configCache
                .getOrDefault(this.device.name, JsonHelper.createObjectNode());
        // The same version flag is passed on so the query helper picks the matching endpoint for
        // each window.
        int v21 = configNode.path("local_record_v2").asInt(0);
        boolean isV2 = v21 == 1;

        String finalCameraIndex = cameraIndex;
        List<TimeSegment> timeSegments = new ArrayList<>();
        // concatMapMaybe keeps the windows in order. Because each query swallows its own error, a
        // failed window adds nothing and the rest still run. doOnTerminate hands the collected
        // list on when the sequence ends.
        loadDisposable = Observable.fromIterable(pairs)
                .doOnSubscribe(this::onPeriodsSubscribe)
                .concatMapMaybe(s -> queryPeriod(finalCameraIndex, isV2, s))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> onPeriodsFinished(timeSegments, startSeconds))
                .doOnDispose(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(jsonNode -> onPeriodLoaded(timeSegments, jsonNode), this::onPeriodError);
    }

    /**
     * Queries the selected day from midnight to 23:59:59 in one request. The reply also carries
     * the days that have recordings, for the calendar markers.
     */
    public final void loadDayRecords() {
        int mode = (int) playMode.getValue();
        String cameraIndex = mode == 0 ? this.cloudStreamId : mode == 1 ? this.fixedStreamId1 : this.fixedStreamId2;
        //获取选择日期 00:00:00时间戳
        Calendar calendar = selectedDate.getValue();
        calendar = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        long startSeconds = calendar.getTimeInMillis() / 1000;
        long endSeconds = startSeconds + 24 * 60 * 60 - 1;

        final List<TimeSegment> timeSegments = new ArrayList<>();
        // doFinally runs onDayRecordsFinished whether the query succeeds or fails, so records is
        // always replaced. A failed query leaves an empty list.
        PlaybackApi.queryLocalRecordHistoriesV2(device.name, cameraIndex, startSeconds, endSeconds)
                .doOnSubscribe(this::onDayRecordsSubscribe)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onDayRecordsFinished(timeSegments, startSeconds, endSeconds))
                .to(bindUntilDestroy())
                .subscribe(t -> onDayRecordsLoaded(timeSegments, t), this::onDayRecordsError);
    }

    public final void showSpeedIcon(Integer icon) {
        binding.portraitMenu.buttonSpeed.setIcon(ContextCompat.getDrawable(this, icon));
    }

    /**
     * The requested span is the earliest start to the latest end of the day's records. The server
     * returns a WebRTC stream covering it.
     */
    public final void startPlayback(long startSeconds, long endSeconds) {
        final int mode = (int) playMode.getValue();

        String streamId = mode == 0 ? cloudStreamId : mode == 1 ? fixedStreamId1 : fixedStreamId2;
        PlaybackApi.getPlayUrl(device.name, streamId, "webrtc", startSeconds, endSeconds)
                .doOnSubscribe(this::onPlaybackSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(t -> onPlaybackStarted(startSeconds, endSeconds, t), this::onPlaybackError);
    }

    /**
     * MovedAndPerson segments appear in both the moved and the person lists.
     */
    @NonNull
    public final List<TimeSegment> getMovedRecords() {
        return records.stream()
                .filter(t -> t.type == EventFilter.Moved || t.type == EventFilter.MovedAndPerson)
                .collect(Collectors.toList());
    }

    @NonNull
    public final List<TimeSegment> getPersonRecords() {
        return records.stream()
                .filter(t -> t.type == EventFilter.Person || t.type == EventFilter.MovedAndPerson)
                .collect(Collectors.toList());
    }

    /**
     * The play buttons are selected while playing, and the paused overlay shows only while paused.
     */
    public final void showPaused(Boolean isPaused) {
        this.binding.videoLayout.buttonPlay.setSelected(!isPaused);
        this.binding.portraitMenu.buttonPlay.setSelected(!isPaused);
        this.binding.videoLayout.layoutPaused.setVisibility(isPaused ? View.VISIBLE : View.GONE);
    }

    /**
     * Each early return starts an async step whose completion calls refresh() again, so repeated
     * calls walk the checks in order until records load or playback restarts.
     */
    public final void refresh() {

        JsonNode configNode = DeviceCache.statusCache.getOrDefault(this.device.name, JsonHelper.createObjectNode());
        boolean offlineWithoutSip = DeviceStatus.isOfflineWithoutSip(device, configNode);
        // Low-power devices that are offline without SIP are polled until awake. The status cache
        // read here is the one waitForWake updates.
        if (this.device.lowPower && offlineWithoutSip) {
            waitForWake();
            return;
        }

        // Checking the SD card before loadRecords ensures the device config cache has been filled,
        // since onSdInfoLoaded stores it before setting this status.
        if (sdCardStatus.getValue().isEmpty()) {
            loadSdCardInfo();
            return;
        } else {
            boolean hide = sdCardStatus.getValue()
                    .map(t -> t.second || t.first <= 0).orElse(false);
            if (hide) {
                return;
            }
        }

        // Channel ids missing for every mode means none have been stored yet, so they are fetched
        // first.
        if (TextUtils.isEmpty(cloudStreamId) && TextUtils.isEmpty(fixedStreamId1) && TextUtils.isEmpty(fixedStreamId2)) {
            loadChannels();
            return;
        }

        if (currentPlayback.getValue().isEmpty()) {
            loadRecords();
            return;
        }
        // A reload while something is playing stops the local player and the device-side recording
        // stream first. Records are loaded again in onStreamStopped once the stop call finishes,
        // whatever its result.
        releasePlayer();
        Pair<String, TimeSegment> stringTimeSegmentPair = currentPlayback.getValue().get();

        String cameraIndex = stringTimeSegmentPair.second.streamId;
        GbAgentApi.stopRecording(device.name, stringTimeSegmentPair.first, stringTimeSegmentPair.second.start, stringTimeSegmentPair.second.end)
                .doFinally(() -> this.onStreamStopped(cameraIndex))
                .to(bindUntilDestroy())
                .subscribe(this::onStreamStopResult, throwable -> {
                    LOG.error(throwable.getLocalizedMessage());
                });

    }

    public final void onChannelsSubscribe(Disposable x) {
        showLoadingAsync();
    }

    /**
     * The pickers start at the current position split into hours, minutes and seconds, for example
     * 45296 gives 12, 34 and 56.
     */
    public final void showTimePicker() {
        TimerPickerBinding binding = TimerPickerBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(binding.getRoot());
        dialog.show();

        int seconds = (int) playbackPosition.getValue().second;
        setupPicker(binding.hourPicker, 23, seconds / 60 / 60, v -> String.format(Locale.getDefault(), "%02d", v));
        setupPicker(binding.minutePicker, 59, (seconds / 60) % 60, v -> String.format(Locale.getDefault(), "%02d", v));
        setupPicker(binding.secondPicker, 59, seconds % 60, v -> String.format(Locale.getDefault(), "%02d", v));

        //取消选择
        binding.closeButton.setOnClickListener(v -> dialog.dismiss());

        //确定选择
        binding.okButton.setOnClickListener(v -> {
            dialog.dismiss();

            // Confirming moves the ruler and sends a seek request through the debounced pipeline.
            int newSeconds = binding.hourPicker.getValue() * 60 * 60
                    + binding.minutePicker.getValue() * 60
                    + binding.secondPicker.getValue();
            this.binding.rule.timeRuler.setCurrentTime(newSeconds);
            playbackPosition.setValue(Pair.create(true, newSeconds));
        });
    }

    /**
     * Builds ruler layers, each a parsed color paired with ranges. All gives three layers (every
     * record, moved, person), Moved and Person give one each, and any other filter gives none.
     */
    @NonNull
    public final List<Pair<Integer, List<TimeRulerView.TimeRange>>> buildTimePartList() {
        List<Pair<Integer, List<TimeRulerView.TimeRange>>> result = new ArrayList<>();
        EventFilter eventFilter = (EventFilter) recordFilter.getValue();
        if (eventFilter == EventFilter.All) {
            List<TimeRulerView.TimeRange> all
                    = records.stream()
                    .map(t -> t.range)
                    .collect(Collectors.toList());
            result.add(Pair.create(
                    Color.parseColor("#D8DFFE"), all));
        }
        if (eventFilter == EventFilter.Moved || eventFilter == EventFilter.All) {
            List<TimeRulerView.TimeRange> moved = getMovedRecords()
                    .stream()
                    .map(t -> t.range)
                    .collect(Collectors.toList());
            result.add(Pair.create(Color.parseColor("#83E59D"), moved));
        }
        if (eventFilter == EventFilter.Person || eventFilter == EventFilter.All) {
            List<TimeRulerView.TimeRange> person = getPersonRecords()
                    .stream()
                    .map(t -> t.range)
                    .collect(Collectors.toList());
            result.add(Pair.create(Color.parseColor("#FF5151"), person));
        }
        return result;
    }

    /**
     * Collects each item's channelId in reply order and notes whether any item reports the state
     * "offline".
     */
    public final void onChannelsLoaded(JsonNode t) {
        dismissLoadingAsync();

        JsonNode items = t.path("data").path("items");
        List<String> names = new ArrayList<>(); //通道名称
        boolean offlineFound = false; //离线标志
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            String channelId = item.path("channelId").asText();
            if (TextUtils.equals("offline", item.path("state").asText())) {
                offlineFound = true;
            }
            names.add(channelId);
        }

        //内容持久化
        DeviceCache.ChannelPrefs.save(device.name, device.model.getCode(), names);
        //设置通道index
        cloudStreamId = DeviceCache.ChannelPrefs.getCloudChannel(device.name);
        // The ids are read back from the stored preferences rather than from the reply, so the
        // mapping of channels to modes comes from DeviceCache.ChannelPrefs.
        fixedStreamId1 = DeviceCache.ChannelPrefs.getFixedChannel1(device.name, device.type);
        fixedStreamId2 = DeviceCache.ChannelPrefs.getFixedChannel2(device);

        // With any channel offline, loading stops at the message and refresh() is not called
        // again.
        if (offlineFound) {
            DialogUtils.showMessage("设备离线", getSupportFragmentManager());
            return;
        }
        refresh();
    }

    /**
     * Requires currentSegment to be present. The request takes the offset from the segment start,
     * so with a segment starting at 3600 (01:00:00), position 7200 seeks 3600 s in.
     */
    public final void seekInSegment(int position) {
        TimeSegment timeSegment = currentSegment.getValue().get();
        // An offset below 1, meaning the segment start itself or earlier, sends no request.
        int newPosition = position - toTimeRange(timeSegment.start, timeSegment.end).start;
        if (newPosition < 1) {
            LOG.debug("playback play seek 0");
            return;
        }

        String cameraIndex = currentSegment.getValue().map(t -> t.streamId).orElse("");
        if (TextUtils.isEmpty(cameraIndex)) {
            return;
        }

        // The offset is sent as a decimal string, and a scale of -1.0f goes with it.
        PlaybackApi.playbackControl(device.name, cameraIndex, "play",
                        String.valueOf(newPosition), -1.0f)
                .to(bindUntilDestroy())
                .subscribe(i -> {
                }, this::onSeekError);
    }

    /**
     * Passes the same Device parcel that this activity received.
     */
    public final void openCloudPlayback() {
        Intent intent = new Intent()
                .setClass(this, CloudPlaybackActivity.class)
                .putExtra("device", this.device);
        startActivity(intent);
    }

    public final void onChannelsError(Throwable x) {
        dismissLoadingAsync();
        DialogUtils.showMessage(x.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Records are replaced and the ruler redrawn before any playback starts. An empty day also
     * clears the segment and playback so the empty tip shows.
     */
    public final void onRecordsLoaded(List<TimeSegment> records, long startSeconds, long endSeconds) {
        this.records = records;
        binding.rule.textCount.setText(MessageFormat.format("当前日期{0}段录像", records.size()));
        binding.rule.timeRuler.setVisibility(records.isEmpty() ? View.GONE : View.VISIBLE);
        binding.rule.buttonCurrentTime.setVisibility(binding.rule.timeRuler.getVisibility());
        updateTimeRuler();// 对齐时间轴

        if (this.records.isEmpty()) {
            this.currentSegment.setValue(Optional.empty());
            releasePlayer(); // 停止播放
            this.currentPlayback.setValue(Optional.empty()); // 空的云端播放
            return;
        }

        // Example: records 01:00–01:10 and 03:00–03:30 request one stream from 01:00 to 03:30,
        // gaps included.
        Long l = this.records.stream()
                .map(t -> t.start)
                .min((o1, o2) -> (int) (o1 - o2))
                .orElse(startSeconds);
        Long r = this.records.stream()
                .map(t -> t.end)
                .max((o1, o2) -> (int) (o1 - o2))
                .orElse(endSeconds);
        startPlayback(l, r);
    }

    public final void onSdInfoSubscribe(Disposable x) {
        showLoadingAsync();
    }

    /**
     * Does nothing when nothing is playing. Otherwise it stops the device recording for the stored
     * channel and time span, and afterwards deletes the playback stream.
     */
    public final void stopStream() {
        if (((Optional) currentPlayback.getValue()).isEmpty()) {
            return;
        }

        Pair<String, TimeSegment> pair = (Pair<String, TimeSegment>) ((Optional) currentPlayback.getValue()).get();
        // Errors are logged and turned into completion so doFinally always reaches
        // onStreamStopFinished. Binding to Completable.never() lets the call outlive onDestroy,
        // which invokes this method.
        GbAgentApi.stopRecording(this.device.name, pair.first, pair.second.start, pair.second.end)
                .doOnError(throwable -> LOG.error(throwable.getLocalizedMessage()))
                .doFinally(() -> this.onStreamStopFinished(pair))
                .onErrorComplete()
                .to(bindUntil(Completable.never()))
                .subscribe();
    }

    //数据填充
    public final void onSdInfoLoaded(JsonNode jsonNode) {
        // The whole data node is cached as the device config, and loadRecords reads
        // "local_record_v2" from it.
        dismissLoadingAsync();
        JsonNode dataNode = jsonNode.path("data");
        DeviceCache.configCache.put(this.device.name, dataNode);
        int sdTotalCapacity = dataNode.path("sd_total_size").asInt();
        boolean isSdCardDamaged = dataNode.path("is_sd_error_catch").asInt() != 0;
        sdCardStatus.setValue(Optional.of(Pair.create(sdTotalCapacity, isSdCardDamaged)));
        refresh();
    }

    /**
     * Formats epoch seconds as local HH:mm:ss.
     */
    public final String formatTime(long currentSeconds) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(currentSeconds * 1000));
    }

    public final void onSdInfoError(Throwable throwable) {
        dismissLoadingAsync();
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Fetches a service URL for the device and model and opens it in an external viewer. The
     * loading indicator is shown on subscribe and dismissed on finish.
     */
    public final void openLink() {
        DeviceApi.getServiceUri(device.name, device.model)
                .doOnSubscribe(this::onLinkSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onLinkLoaded, this::onLinkError);
    }

    public final void onPeriodsSubscribe(Disposable x) {
        showLoadingAsync();
    }

    /**
     * A null formatter leaves the picker showing plain numbers. The range starts at the picker's
     * own minimum.
     */
    public final void setupPicker(NumberPicker picker, int max, int value, NumberPicker.Formatter formatter) {
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(picker);

        if (formatter != null) {
            picker.setFormatter(formatter);
        }
    }

    /**
     * Errors become an empty completion, so one failed window never ends the whole multi-window
     * load.
     */
    public final MaybeSource<JsonNode> queryPeriod(String cameraIndex, boolean isV2, Pair<Long, Long> time) {
        return PlaybackApi.queryLocalRecordHistoriesByVersion(this.device.name, cameraIndex, time.first, time.second, isV2).onErrorComplete();
    }

    /**
     * The day's end is passed as the next midnight. It only serves as the fallback bound when the
     * list is empty.
     */
    public final void onPeriodsFinished(List<TimeSegment> timeSegments, long startSeconds) {
        dismissLoadingAsync();
        onRecordsLoaded(timeSegments, startSeconds, startSeconds + 24 * 60 * 60);
    }


    public final void onPeriodLoaded(List<TimeSegment> timeSegments, JsonNode t) {
        JsonNode items = t.path("data").path("items");
        timeSegments.addAll(parseRecords(items));
    }

    public final void waitForWake() {
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Polls the device status every 3 s, the first poll right away. switchMapMaybe drops a
        // poll still in flight when the next tick comes, and a failed poll emits nothing.
        Observable.interval(0L, 3L, timeUnit)
                .doOnSubscribe(this::onWakeSubscribe)
                .switchMapMaybe(x -> queryStatus(x))
                .map(this::parseStatus)
                .takeUntil(p -> !p.first && p.second)
                .lastElement()
                .timeout(30L, timeUnit, AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onWakeFinished, this::onWakeError);
    }

    /**
     * Any previous player is released before the new one is created. It decodes in software,
     * renders into mTextureView and reports through playerListener. The URL is requested with HTTP
     * POST.
     */
    public final void play(String url) {
        if (mPlayer != null) {
            mPlayer.stopPlay();
            mPlayer.releasePlayer();
            mPlayer = null;
        }
        mPlayer = QNRTPlayerFactory.createQNRTPlayer(this);
        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.ERROR);
        setting.setDecodeMode(QNDecodeMode.SOFTWARE);
        mPlayer.initPlayer(setting);
        mPlayer.setEventListener(this.playerListener);
        mPlayer.setTextureRenderWindow(mTextureView);
        QNRTPlayerUrl info1 = new QNRTPlayerUrl();
        info1.setHttpPost(true);
        info1.setURL(url);
        mPlayer.playUrl(info1);
    }

    public final void onPeriodError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onDayRecordsSubscribe(Disposable x) {
        showLoadingAsync();
    }

    /**
     * Segments parsed from the list get empty stream id and URL because they only mark recorded
     * spans. The type label maps through EventFilter.fromLabel.
     */
    @NonNull
    public final List<TimeSegment> parseRecords(JsonNode items) {
        List<TimeSegment> result = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            long startSeconds = item.path("start").asLong(); //开始时间
            long endSeconds = item.path("end").asLong();
            String type = item.path("type").asText();
            final EventFilter eventFilter = EventFilter.fromLabel(type);
            LOG.debug("localPlayback  list   start:{}  end:{}", formatTime(startSeconds), formatTime(endSeconds));

            TimeSegment segment = new TimeSegment("", "",
                    startSeconds, endSeconds, eventFilter, toTimeRange(startSeconds, endSeconds));

            result.add(segment);
        }

        return result;
    }

    public final void onDayRecordsFinished(List<TimeSegment> timeSegments, long startSeconds, long endSeconds) {
        dismissLoadingAsync();
        onRecordsLoaded(timeSegments, startSeconds, endSeconds);
    }

    /**
     * Only days that pass the cloud check are kept. A day passes when cloud is enabled or the day
     * comes after cloudStartTime.
     */
    public final void onDayRecordsLoaded(List<TimeSegment> data, JsonNode t) {
        JsonNode jsonNode = t.path("data");
        JsonNode items = jsonNode.path("items");
        data.addAll(parseRecords(items));

        List<Long> longs = new ArrayList<>();
        JsonNode nodes = jsonNode.path("days");
        for (int i = 0; i < nodes.size(); i++) {
            long seconds = nodes.path(i).asLong();

            if (this.device.cloudEnabled || this.device.cloudStartTime < seconds) {
                longs.add(seconds);
            }
        }
        // An empty day list keeps the previous calendar markers instead of clearing them.
        if (!longs.isEmpty()) {
            recordDays.clear();
            recordDays.addAll(longs);
        }
    }

    public final void onDayRecordsError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onPlaybackSubscribe(Disposable x) {
        showLoadingAsync();
    }

    /**
     * Setting currentSegment starts the player through onSegmentChanged. The position goes to the
     * segment start.
     */
    public final void onPlaybackStarted(long startSeconds, long endSeconds, JsonNode t) {
        JsonNode dataNode = t.path("data");

        TimeSegment segment = new TimeSegment(dataNode.path("streamId").asText(), dataNode.path("playUrls").path("webrtc").asText(), startSeconds, endSeconds,
                EventFilter.All, toTimeRange(startSeconds, endSeconds));

        this.currentSegment.setValue(Optional.of(segment));
        this.binding.rule.timeRuler.setCurrentTime(segment.range.start);
        // With All the stream already starts where the position points, so no seek is sent. With a
        // filter the seek flag makes seekTo jump to the first matching range at or after the
        // start.
        if (this.recordFilter.getValue() == EventFilter.All) {
            playbackPosition.setValue(Pair.create(false, segment.range.start));
        } else {
            playbackPosition.setValue(Pair.create(true, segment.range.start));
        }
    }

    public final void onPlaybackError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Runs after stopRecording finishes, successful or not: the old playback stream is deleted and
     * the day is reloaded.
     */
    public final void onStreamStopped(String cameraIndex) {
        stopPlayback(cameraIndex);
        loadRecords();
    }

    /**
     * Clearing currentPlayback lets the next refresh() go straight to loadRecords.
     */
    public final void onStreamStopResult(JsonNode t) {

        this.currentPlayback.setValue(Optional.empty());
    }

    public final void onTouchAreaClick(View x) {
        toggleControls();
    }

    /**
     * Resuming reconnects the existing player to the current segment URL. Pausing only stops it
     * and leaves it allocated, so resume needs no new player.
     */
    public final void onPauseResult(boolean isPaused, JsonNode jsonData) {
        if (!isPaused) {
            if (mPlayer != null) {
                String url = currentSegment.getValue().map(t -> t.url).orElse("");
                QNRTPlayerUrl info1 = new QNRTPlayerUrl();
                info1.setHttpPost(true);
                info1.setURL(url);
                mPlayer.playUrl(info1);
            }
        } else {
            if (mPlayer != null) {
                mPlayer.stopPlay();
            }
        }
    }

    public final void onPauseError(Throwable throwable) {
        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the current texture frame into mTempBitmap, scaled to the buffer's size.
     */
    public final void copyFrame() {
        mTextureView.getBitmap(mTempBitmap);
    }

    public final void showFrames(Bitmap bitmap1, Bitmap bitmap2) {
        binding.videoLayout.imageTop.setImageBitmap(bitmap1);
        binding.videoLayout.imageBottom.setImageBitmap(bitmap2);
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
        switchToPortrait();
    }

    /**
     * The controls are shown on every rotation. In portrait that call hides them, and fullscreen
     * is also cleared before the portrait layout is restored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration configuration = getResources().getConfiguration();
        setControlsHidden(false);
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeLayout();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            showPortraitLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = PlaybackBinding2.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // The intent must carry a Device under "device". Every later step reads device.name.
        device = (Device) getIntent().getParcelableExtra("device");
        cloudStreamId = DeviceCache.ChannelPrefs.getCloudChannel(device.name);
        fixedStreamId1 = DeviceCache.ChannelPrefs.getFixedChannel1(device.name, device.type);
        fixedStreamId2 = DeviceCache.ChannelPrefs.getFixedChannel2(device);

        // initView comes before initObservers because the observers write into the views and
        // texture view set up there.
        initView();
        initObservers();
        initListeners();
        initCloudInfo();
    }

    /**
     * The local player is released before the remote recording stream is stopped.
     */
    @Override
    public void onDestroy() {
        releasePlayer();
        stopStream();
        super.onDestroy();
    }

    /**
     * Resumes remote playback when the screen returns, unless the user paused it or it timed out.
     * isPaused is left as it was.
     */
    @Override
    public void onStart() {
        super.onStart();
        if ((boolean) isPaused.getValue() || (boolean) timedOut.getValue()) {
            return;
        }
        setPaused(false);
    }

    /**
     * Pauses remotely while the screen is hidden, without touching isPaused, so onStart can tell a
     * user pause from this one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if ((boolean) isPaused.getValue() || (boolean) timedOut.getValue()) {
            return;
        }
        setPaused(true);
    }

    /**
     * Each interaction restarts the idle debounce in initObservers.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        idleCounter.setValue(idleCounter.getValue() + 1);
    }

    public final void onSeekError(Throwable throwable) {
        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * The segment's streamId is the playback stream to delete, not the channel id held in
     * pair.first.
     */
    public final void onStreamStopFinished(Pair<String, TimeSegment> pair) {
        stopPlayback(pair.second.streamId);
    }

    public final void onPlayTimeClick(View x) {
        showTimePicker();
    }

    public final void onLinkSubscribe(Disposable x) {
        showLoadingAsync();
    }

    /**
     * Closes the screen without a transition animation.
     */
    public final void onCardSwitchClick(View x) {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The reply's data field is used as the URL. A toast shows when no installed app can open it.
     */
    public final void onLinkLoaded(JsonNode t) {
        String url = t.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    public final void onLinkClick(View x) {
        openLink();
    }

    public final void onLinkError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onWakeSubscribe(Disposable x) {
        showLoadingAsync();
    }

    public final void showBitrate(String s) {
        binding.videoLayout.textBitrate.setText(s);
    }

    /**
     * The tick value is unused. Errors become empty so one failed poll does not end the wait.
     */
    public final MaybeSource<JsonNode> queryStatus(Long tick) {
        return DeviceApi.queryAov(device.name, false).onErrorComplete();
    }

    /**
     * Caches the status for refresh()'s offline check. A missing "offline" counts as offline and a
     * missing "sip_online" as not online.
     */
    public final Pair<Boolean, Boolean> parseStatus(JsonNode t) {
        JsonNode dataNode = t.path("data");
        DeviceCache.statusCache.put(device.name, dataNode);
        boolean offline = dataNode.path("offline").asBoolean(true);
        boolean sipOnline = dataNode.path("sip_online").asBoolean(false);
        return Pair.create(offline, sipOnline);
    }

    /**
     * A damaged card takes priority over a missing one. Both panels hide when neither applies.
     */
    public final void showSdCardState(Pair<Integer, Boolean> status) {
        if (status.second) {
            binding.rule.layoutDamage.setVisibility(View.VISIBLE);
            binding.rule.layoutNoSdcard.setVisibility(View.GONE);
            return;
        }
        if (status.first <= 0) {
            binding.rule.layoutDamage.setVisibility(View.GONE);
            binding.rule.layoutNoSdcard.setVisibility(View.VISIBLE);
            return;
        }
        binding.rule.layoutDamage.setVisibility(View.GONE);
        binding.rule.layoutNoSdcard.setVisibility(View.GONE);
    }

    /**
     * The status cache is updated by then, so refresh() re-checks it and continues loading.
     */
    public final void onWakeFinished(Pair<Boolean, Boolean> status) {
        dismissLoadingAsync();
        refresh();
    }


    /**
     * Tab position maps directly to playMode 0 to 2, and the playMode observer reloads the
     * records.
     */
    public final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            playMode.setValue(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Dragging bumps clickCount to keep the landscape controls visible. Only releasing the thumb
     * seeks.
     */
    public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                clickCount.setValue((int) clickCount.getValue() + 1);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress counts seconds from the segment start. With a range start of 30615 and
            // progress 120, it seeks to 30735. Without a segment the base is 0.
            int index = seekBar.getProgress();
            LOG.debug("playback play seek to :" + index);
            int segmentStart = currentSegment.getValue().map(t -> t.range.start).orElse(0);
            seekTo(segmentStart + index);
        }
    };

    /**
     * Player callbacks show the loading layout, apply the mute state and feed the bitrate holder.
     * Errors show a dialog and are reported to crash analysis.
     */
    public final QNRTPlayer.EventListener playerListener = new QNRTPlayer.EventListener() {
        @Override
        public void onPlayerStateChanged(int i) {
            switch (i) {
                case 0:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器默认状态");
                    binding.videoLayout.loadingView.layoutLoading.setVisibility(View.GONE);
                    bitrate.setValue(0L);
                    break;
                case 1:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器已完成初始化");
                    break;
                // On connect the loading layout shows and the current mute state is applied to the
                // new player.
                case 2:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器连接完成");
                    binding.videoLayout.loadingView.layoutLoading.setVisibility(View.VISIBLE);
                    if (mPlayer != null) {
                        boolean muted = (boolean) Playback3Activity.this.muted.getValue();
                        mPlayer.muteAudio(muted);
                    }
                    break;
                // Once playing, statistics are requested at a 1000 ms interval. They arrive as
                // info 5 below and update the bitrate label.
                case 3:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器正在播放");
                    binding.videoLayout.textBitrate.setVisibility(View.VISIBLE);
                    if (mPlayer != null) {
                        QNConfiguration configuration = new QNConfiguration();
                        configuration.setConfigure("QNPlayConfStat", 1000L);
                        mPlayer.configurePlayer(configuration);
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
        public void onPlayerInfo(int i, Object o) {
            switch (i) {
                case 0:
                    LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的视频帧");
                    binding.videoLayout.loadingView.layoutLoading.setVisibility(View.GONE);
                    binding.videoLayout.textBitrate.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的音频帧");
                    if (mPlayer != null) {
                        mPlayer.muteAudio((boolean) muted.getValue());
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
                case 5:
                    //每秒回调一次码率等信息
                    QNRTPlayerStats stats = (QNRTPlayerStats) o;
                    // Only the video bitrate feeds the label, and missing stats reset it to 0.
                    bitrate.setValue(stats == null ? 0L : (long) stats.videoBitrate);
                    String content = "STATE: 音频码率: " + (stats == null ? 0 : stats.audioBitrate / 8.0f / 1000) + "KB/s" + "   视频码率: " + (stats == null ? 0 : stats.videoBitrate / 8f / 1000)
                            + "KB/s" + "   视频帧率: " + (stats == null ? 0 : stats.frameRate) + "fps";
                    LOG.debug("cameraPlay onPlayerInfo: 播放器回调码率等信息  " + content);
                    break;
            }
        }

        @Override
        public void onPlayerError(QNError qnError) {
            LOG.warn("cameraPlay  onPlayerError : " + qnError.mCode + "  message:" + qnError.mDescription);
            binding.videoLayout.loadingView.layoutLoading.setVisibility(View.GONE);
            String errorMessage;
            // Codes 20001 to 20006 get fixed messages. Any other code shows its code and
            // description.
            switch (qnError.mCode) {
                case 20001:
                    errorMessage = "播放请求网络错误";
                    break;
                case 20002:
                    errorMessage = "播放请求鉴权错误";
                    break;
                case 20003:
                    errorMessage = "播放流地址不存在错误";
                    break;
                case 20004:
                    errorMessage = "播放请求失败";
                    break;
                case 20005:
                    errorMessage = "播放设置内部描述信息失败";
                    break;
                case 20006:
                    errorMessage = "播放连接异常断开";
                    break;
                default:
                    errorMessage = MessageFormat.format("code: {0}, message: {1}", qnError.mCode, qnError.mDescription);
                    break;
            }

            DialogUtils.showMessage(errorMessage, getSupportFragmentManager()); //错误弹窗提醒

            String url = Playback3Activity.this.currentSegment.getValue().map(t -> t.url).orElse("");
            LOG.info("player url: {}", url);

            // 上报崩溃
            StringBuilder message = new StringBuilder();
            message.append(MessageFormat.format("code: {0}, message: {1}", qnError.mCode, qnError.mDescription));

            // Records the failure as a non-fatal RtcPlayerException, tagged with its type, code
            // and stream URL.
            ApmCrashAnalysis apmCrashAnalysis = ApmCrashAnalysis.getInstance();
            apmCrashAnalysis.setCustomKey("type", "RtcPlayerException");
            apmCrashAnalysis.setCustomKey("code", String.valueOf(qnError.mCode));
            apmCrashAnalysis.setCustomKey("url", url);
            apmCrashAnalysis.recordException(new RtcPlayerException(message.toString()));
        }
    };

}
