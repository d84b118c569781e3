/*
 * Plays back a multi-lens camera's local SD-card recordings for one chosen day through a WebRTC
 * player, then cuts each rendered frame into separate views. Loading runs through loadPlaybackUrl.
 * It checks in turn that a low-power device is awake, that the SD card status is known and usable,
 * and that a channel key is cached; whatever is missing is fetched, and the callback calls it
 * again. It then loads the day's segments, asks the server for one stream spanning them and starts
 * the QNRTPlayer on it. Shared state lives in StateHolder fields whose observers, wired in
 * bindObservers, redraw the UI and drive seeking, auto-hiding and the inactivity timeout.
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

import app.api.DeviceApi;
import app.api.GbAgentApi;
import app.api.PlaybackApi;
import app.base.BaseActivity;
import cache.DeviceCache;
import app.binding.DatePickerBinding;
import app.binding.PlaybackCameraFake3StitchBinding;
import app.binding.SimplePickerDialogBinding;
import app.binding.TimerPickerBinding;
import decorator.CalendarDecorator;
import calendar.CalendarDefaults;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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

public class PlaybackCameraFake3StitchActivity extends BaseActivity {

    /**
     * Requests storage permission for snapshots; the result, granted or not, arrives in
     * onSnapshotPermission.
     */
    public final PermissionHelper permissionHelper = new PermissionHelper(this, this::onSnapshotPermission);

    public PlaybackCameraFake3StitchBinding binding;

    public QNRTPlayer player;

    public MyQNTextureView textureView;

    /**
     * Reusable buffer that captureFrame copies each rendered frame into; it is allocated once at
     * the size of the first capture, and later view size changes are absorbed by scaling rather
     * than by reallocation.
     */
    public Bitmap tempBitmap;

    /**
     * Handle of the sliced local-record query; loadRecordsInSlices disposes an older one before
     * starting another.
     */
    public Disposable playbackDisposable;

    /**
     * Server channel key for the device; empty means it is not known yet, which makes
     * loadPlaybackUrl fetch the channel list before anything else.
     */
    public String channelKey = "";

    /**
     * Segments of the selected day, replaced as a whole by applySegments; filtering, the time
     * ruler and seeking all read from this list.
     */
    public List<TimeSegment> segments = new ArrayList<>();

    /**
     * The single stream covering the day's recordings, set when the play URL arrives. Its listener
     * range gives the time-of-day span used for seeking, and its presence drives the empty view
     * and gates the speed, pause and seek actions.
     */
    public final StateHolder<Optional<TimeSegment>> selectedSegment = StateHolder.of(Optional.empty());

    /**
     * Channel key paired with the segment whose server playback session is open; while present, a
     * new load or teardown must stop that session and delete its stream first.
     */
    public final StateHolder<Optional<Pair<String, TimeSegment>>> selectedRange = StateHolder.of(Optional.empty());

    /**
     * Day being browsed; each new value reloads through onDateChanged.
     */
    public final StateHolder<Calendar> selectedDate = StateHolder.of(Calendar.getInstance());

    /**
     * 0 shows the portrait layout, while 1 to 3 pick which of the three views fills the landscape
     * screen; channelIdForIndex maps each value to a motion layout state.
     */
    public final StateHolder<Integer> channelIndex = StateHolder.of(0);

    public final StateHolder<EventFilter> eventFilter = StateHolder.of(EventFilter.All);

    /**
     * Latest video bitrate from the player's stats; the observer divides it by 8 and 1024 for the
     * KB/s label, and it is reset to 0 when the player returns to its default state or stops.
     */
    public final StateHolder<Long> bitrate = StateHolder.of(0L);

    /**
     * Passed unchanged to muteAudio wherever the player's audio is set, and shown through
     * updateMuteIcon.
     */
    public final StateHolder<Boolean> soundEnabled = StateHolder.of(true);

    /**
     * Counts taps on the playback controls; after three quiet seconds the controls hide and the
     * count resets to 0.
     */
    public final StateHolder<Integer> tapCount = StateHolder.of(0);

    /**
     * first says whether the time should really be sought, second is the target time of day in
     * seconds. The debounced observer seeks only when first is true, so a false value just moves
     * the displayed time.
     */
    public final StateHolder<Pair<Boolean, Integer>> seekState = StateHolder.of(Pair.create(false, 0));

    /**
     * Flipped only by togglePlayPause and cleared when a new segment starts; while true, onStart
     * and onStop leave the server stream as the user set it.
     */
    public final StateHolder<Boolean> userPaused = StateHolder.of(false);

    /**
     * Bumped on every user interaction; if it stays unchanged for the remote-configured timeout,
     * onIdleTimeout ends playback.
     */
    public final StateHolder<Integer> interactionCount = StateHolder.of(0);

    /**
     * Once the inactivity timeout has ended playback, this keeps onStart and onStop from sending
     * resume or pause requests.
     */
    public final StateHolder<Boolean> stoppedByTimeout = StateHolder.of(false);

    public final StateHolder<Float> playbackSpeed = StateHolder.of(1.0f);

    /**
     * Empty until the SD status arrives; then holds the card's total size and whether it is
     * damaged, which gate loadPlaybackUrl and pick the empty-view message.
     */
    public final StateHolder<Optional<Pair<Integer, Boolean>>> sdCardState = StateHolder.of(Optional.<Pair<Integer, Boolean>>empty());

    /**
     * Epoch-second days returned with the day records, shown as marked dates in the calendar
     * dialog.
     */
    public final List<Long> cloudDays = new ArrayList<>();

    /**
     * Enlargement applied to the third view when the device asks for it to be cropped; see
     * captureFrame.
     */
    public final double scaleFactor = 1.2;

    public Device device;

    /**
     * Counts user drags as taps and, on release, seeks to a time of day. The bar's range is the
     * segment length in seconds, so its progress is an offset into the segment.
     */
    public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                tapCount.setValue(tapCount.getValue() + 1);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            LOG.debug("playback play seek to :" + progress);
            // Adding the stream's start time of day turns the offset into a ruler time, e.g. a
            // stream starting at 08:00:00 (28800) with progress 300 seeks to 29100; with no stream
            // the start is 0 and seekToTime returns at once.
            int streamStart = selectedSegment.getValue().map(it -> it.listener.start).orElse(0);
            seekToTime(streamStart + progress);
        }
    };

    /**
     * Player callbacks: errors become a dialog and a crash-analysis record, while info and state
     * codes toggle the loading spinner, reapply the mute setting and feed the bitrate label.
     */
    public final QNRTPlayer.EventListener playerListener = new QNRTPlayer.EventListener() {
        @Override
        public void onPlayerError(QNError qnError) {
            LOG.warn("cameraPlay  onPlayerError : " + qnError.mCode + "  message:" + qnError.mDescription);
            binding.videoLayout.loadingLayout.layoutLoading.setVisibility(View.GONE);
            String errorCodeToast;
            // Known error codes get a fixed message; any other code shows its numeric code and
            // description.
            switch (qnError.mCode) {
                case 20001:
                    errorCodeToast = "播放请求网络错误";
                    break;
                case 20002:
                    errorCodeToast = "播放请求鉴权错误";
                    break;
                case 20003:
                    errorCodeToast = "播放流地址不存在错误";
                    break;
                case 20004:
                    errorCodeToast = "播放请求失败";
                    break;
                case 20005:
                    errorCodeToast = "播放设置内部描述信息失败";
                    break;
                case 20006:
                    errorCodeToast = "播放连接异常断开";
                    break;
                default:
                    errorCodeToast = MessageFormat.format("code: {0}, message: {1}", qnError.mCode, qnError.mDescription);
            }
            DialogUtils.showMessage(errorCodeToast, getSupportFragmentManager());

            Optional<TimeSegment> optional = selectedSegment.getValue();
            // The segment's code field is what onSegmentSelected handed to startPlayer as the play
            // URL, so that is what gets logged and attached as url.
            String url = optional.map(it -> it.code).orElse("");
            LOG.info("player url: {}", url);

            String message = MessageFormat.format("code: {0}, message: {1}", qnError.mCode, qnError.mDescription);
            // Records the error as an RtcPlayerException carrying type, code and url custom keys;
            // nothing here retries playback.
            ApmCrashAnalysis crashAnalysis = ApmCrashAnalysis.getInstance();
            crashAnalysis.setCustomKey("type", "RtcPlayerException");
            crashAnalysis.setCustomKey("code", String.valueOf(qnError.mCode));
            crashAnalysis.setCustomKey("url", url);
            crashAnalysis.recordException(new RtcPlayerException(message));
        }

        @Override
        public void onPlayerInfo(int what, Object extra) {
            switch (what) {
                // First decoded video frame: the spinner shown on connect is hidden here and the
                // bitrate label appears.
                case 0:
                    LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的视频帧");
                    binding.videoLayout.loadingLayout.layoutLoading.setVisibility(View.GONE);
                    binding.videoLayout.bitrateText.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的音频帧");
                    // Mute is applied again when audio first arrives, as it was on connect, using
                    // the current soundEnabled value.
                    if (player != null) {
                        player.muteAudio(soundEnabled.getValue());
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
                    // Stats report: a null stats object counts as 0 for every figure; only the
                    // video bitrate is stored, and the rest is just logged.
                    QNRTPlayerStats stat = (QNRTPlayerStats) extra;
                    bitrate.setValue(stat == null ? 0L : (long) stat.videoBitrate);
                    String infoMessage = "STATE: 音频码率: "
                            + (stat == null ? 0.0f : stat.audioBitrate / 8.0f / 1000.0f) + "KB/s   视频码率: "
                            + (stat == null ? 0.0f : stat.videoBitrate / 8.0f / 1000.0f) + "KB/s   视频帧率: "
                            + (stat == null ? 0 : stat.frameRate) + "fps";
                    LOG.debug("cameraPlay onPlayerInfo: 播放器回调码率等信息  " + infoMessage);
                    break;
            }
        }

        @Override
        public void onPlayerStateChanged(int state) {
            switch (state) {
                case 0:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器默认状态");
                    // Back to the default state: hide the spinner and clear the bitrate label.
                    binding.videoLayout.loadingLayout.layoutLoading.setVisibility(View.GONE);
                    bitrate.setValue(0L);
                    break;
                case 1:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器已完成初始化");
                    break;
                case 2:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器连接完成");
                    // Once connected the spinner stays up until the first decoded video frame
                    // hides it.
                    binding.videoLayout.loadingLayout.layoutLoading.setVisibility(View.VISIBLE);
                    if (player != null) {
                        player.muteAudio(soundEnabled.getValue());
                    }
                    break;
                case 3:
                    LOG.info("cameraPlay onPlayerStateChanged: 播放器正在播放");
                    binding.videoLayout.bitrateText.setVisibility(View.VISIBLE);
                    if (player != null) {
                        QNConfiguration setting = new QNConfiguration();
                        setting.setConfigure("QNPlayConfStat", 1000L);
                        player.configurePlayer(setting);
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
    };

    /**
     * Closes without an exit animation.
     */
    private void onCloseClick(View view) {
        finish();
        overridePendingTransition(0, 0);
    }

    private void onCloudPlaybackClick(View view) {
        openCloudPlayback();
    }

    private void onCloudPlaybackClick2(View view) {
        openCloudPlayback();
    }

    /**
     * The request is limited to Android P and below; from Q on, saveSnapshot writes through a
     * MediaStore relative path instead.
     */
    private void onSnapshotClick(View view) {
        permissionHelper.requestPermissionUpToSdk(Build.VERSION_CODES.P, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name)));
    }

    /**
     * Flips soundEnabled and passes the new value straight to muteAudio; nothing changes before a
     * player exists.
     */
    private void onMuteClick(View view) {
        if (player == null) {
            return;
        }
        boolean muted = !soundEnabled.getValue();
        soundEnabled.setValue(muted);
        player.muteAudio(muted);
    }

    private void onPlayPauseClick(View view) {
        togglePlayPause();
    }

    private void onPlayPauseClick2(View view) {
        togglePlayPause();
    }

    private void onPlayPauseClick3(View view) {
        togglePlayPause();
    }

    /**
     * Filter buttons only set eventFilter; the observers repaint the buttons and, for later
     * changes, redraw the ruler and seek again.
     */
    private void onAllFilterClick(View view) {
        eventFilter.setValue(EventFilter.All);
    }

    private void onMovedFilterClick(View view) {
        eventFilter.setValue(EventFilter.Moved);
    }

    private void onPersonFilterClick(View view) {
        eventFilter.setValue(EventFilter.Person);
    }

    private void onTimeClick(View view) {
        showTimePickerDialog();
    }

    private void onCustomerServiceClick(View view) {
        openCustomerService();
    }

    private void onCalendarClick(View view) {
        showCalendarDialog();
    }

    /**
     * Steps the held Calendar back one day in place and stores it, which reloads through
     * onDateChanged.
     */
    private void onPrevDayClick(View view) {
        Calendar date = selectedDate.getValue();
        date.add(Calendar.DAY_OF_YEAR, -1);
        selectedDate.setValue(date);
    }

    /**
     * Works on a copy so a refused step leaves the date untouched; moving forward is refused when
     * the same clock time on the next day is still in the future, so from today it does not
     * advance.
     */
    private void onNextDayClick(View view) {
        Calendar date = Calendar.getInstance();
        date.setTime(selectedDate.getValue().getTime());
        date.add(Calendar.DAY_OF_YEAR, 1);
        if (date.getTimeInMillis() > System.currentTimeMillis()) {
            return;
        }
        selectedDate.setValue(date);
    }

    private void onControlsToggleClick(View view) {
        toggleControls();
    }

    private void onControlsToggleClick2(View view) {
        toggleControls();
    }

    private void onVideoClick(View view) {
        toggleControls();
    }

    /**
     * Counts as a tap for auto-hide and requests landscape; onConfigurationChanged then switches
     * the layout.
     */
    private void onFullscreenClick(View view) {
        tapCount.setValue(tapCount.getValue() + 1);
        setLandscape();
    }

    private void onLandscapeEnterClick(View view) {
        setLandscape();
    }

    private void onPortraitEnterClick(View view) {
        tapCount.setValue(tapCount.getValue() + 1);
        setPortrait();
    }

    private void onSpeedClick(View view) {
        tapCount.setValue(tapCount.getValue() + 1);
        showSpeedDialog();
    }

    private void onSpeedButtonClick(View view) {
        showSpeedDialog();
    }

    /**
     * Thumbnail taps pick the view shown large in landscape.
     */
    private void onChannelOneClick(View view) {
        channelIndex.setValue(1);
    }

    private void onChannelTwoClick(View view) {
        channelIndex.setValue(2);
    }

    private void onChannelThreeClick(View view) {
        channelIndex.setValue(3);
    }

    /**
     * When portrait is not requested, a double tap cycles the large view 1, 2, 3, 1 (for 3, 3 % 3
     * + 1 = 1). In portrait it requests landscape showing the tapped view; the index is set after
     * setLandscape, so setLandscapeLayout later finds it non-zero and keeps it.
     */
    private void onChannelCycle1(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            int next = channelIndex.getValue() % 3 + 1;
            channelIndex.setValue(next);
            return;
        }
        setLandscape();
        channelIndex.setValue(1);
    }

    /**
     * Same as onChannelCycle1, with view 2 chosen when leaving portrait.
     */
    private void onChannelCycle2(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            int next = channelIndex.getValue() % 3 + 1;
            channelIndex.setValue(next);
            return;
        }
        setLandscape();
        channelIndex.setValue(2);
    }

    /**
     * Same as onChannelCycle1, with view 3 chosen when leaving portrait.
     */
    private void onChannelCycle3(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            int next = channelIndex.getValue() % 3 + 1;
            channelIndex.setValue(next);
            return;
        }
        setLandscape();
        channelIndex.setValue(3);
    }

    /**
     * On grant, saves the whole rendered texture as a JPEG; a denial only shows a toast, and a
     * null bitmap saves nothing.
     */
    private void onSnapshotPermission(Boolean result) {
        if (!result) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        Bitmap bitmap = textureView.getBitmap();
        if (bitmap == null) {
            return;
        }
        saveSnapshot(bitmap);
    }

    /**
     * Fires after the inactivity debounce and does nothing without an open session. Otherwise it
     * marks the timeout, stops the player and the server session, and leaves the screen once the
     * dialog is confirmed.
     */
    private void onIdleTimeout(Integer changed) {
        if (selectedRange.getValue().isEmpty()) {
            return;
        }
        LOG.debug("长时间未操作已停止播放");
        stoppedByTimeout.setValue(true);
        releasePlayer();
        cancelPlaybackRequest();
        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开回放！", getSupportFragmentManager(), this::onBackDialogOk);
    }

    /**
     * Three seconds after the last counted tap the count resets and the controls hide; in portrait
     * setControlsHidden keeps them hidden anyway.
     */
    private void onIdleAfterDebounce(Integer changed) {
        tapCount.setValue(0);
        setControlsHidden(true);
    }

    private void onBackDialogOk(DialogInterface dialog, int which) {
        onBackPressed();
    }

    /**
     * Appends one slice's items to the shared list that onLocalLoadDone applies once all slices
     * have finished.
     */
    private void onLocalRecordsLoaded(ArrayList<TimeSegment> segments, JsonNode payload) {
        JsonNode items = payload.path("data").path("items");
        segments.addAll(parseSegments(items));
    }

    private void onLocalError(Throwable error) {
        LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Adds the day's items, then keeps only the days allowed by showAllDays or later than minDay.
     * cloudDays is replaced only when at least one day passes, so an empty result keeps the
     * previous marks.
     */
    private void onCloudRecordsLoaded(ArrayList<TimeSegment> segments, JsonNode payload) {
        JsonNode data = payload.path("data");
        JsonNode items = data.path("items");
        segments.addAll(parseSegments(items));

        ArrayList<Long> filtered = new ArrayList<>();
        JsonNode days = data.path("days");
        for (int i = 0; i < days.size(); i++) {
            long day = days.path(i).asLong();
            if (device.showAllDays || device.minDay < day) {
                filtered.add(day);
            }
        }
        if (!filtered.isEmpty()) {
            cloudDays.clear();
            cloudDays.addAll(filtered);
        }
    }

    private void onCloudError(Throwable error) {
        LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Runs from doFinally, so segments are applied even after an error, possibly as an empty list,
     * which clears playback.
     */
    private void onCloudDone(ArrayList<TimeSegment> segments, long start, long end) {
        dismissLoadingAsync();
        applySegments(segments, start, end);
    }

    /**
     * Collects every channel id and saves them before checking state, so the key is cached even
     * when a channel reports offline. Any offline channel stops the load with a message; otherwise
     * loading resumes through loadPlaybackUrl.
     */
    private void onChannelListLoaded(JsonNode payload) {
        dismissLoadingAsync();
        JsonNode items = payload.path("data").path("items");
        List<String> ids = new ArrayList<>();
        boolean offline = false;
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            String channelId = item.path("channelId").asText();
            if (TextUtils.equals("offline", item.path("state").asText())) {
                offline = true;
            }
            ids.add(channelId);
        }
        DeviceCache.ChannelPrefs.saveChannels(device.id, device.model.getCode(), ids);
        channelKey = DeviceCache.ChannelPrefs.getChannelKey(device.id);
        if (offline) {
            DialogUtils.showMessage("设备离线", getSupportFragmentManager());
            return;
        }
        loadPlaybackUrl();
    }

    private void onChannelError(Throwable error) {
        dismissLoadingAsync();
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * stopRecording succeeded, so no session remains open; doFinally then deletes the stream and
     * reloads the day.
     */
    private void onPlaybackUrlLoaded(JsonNode payload) {
        selectedRange.setValue(Optional.<Pair<String, TimeSegment>>empty());
    }

    private void onPlaybackControlError(Throwable error) {
        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the stream segment from streamId and the webrtc play URL, moves the ruler to its
     * start and sets the seek time. With any filter other than All the flag is true, so the
     * debounced observer seeks into the first range the filter shows.
     */
    private void onWebrtcUrlLoaded(long start, long end, JsonNode payload) {
        JsonNode data = payload.path("data");
        String code = data.path("streamId").asText();
        String url = data.path("playUrls").path("webrtc").asText();
        TimeSegment segment = new TimeSegment(code, url, start, end, EventFilter.All, buildTimeRange(start, end));
        selectedSegment.setValue(Optional.of(segment));
        binding.fakeRuleLayout.timeRuler.setCurrentTime(segment.listener.start);
        if (eventFilter.getValue() == EventFilter.All) {
            seekState.setValue(Pair.create(false, segment.listener.start));
        } else {
            seekState.setValue(Pair.create(true, segment.listener.start));
        }
    }

    private void onWebrtcError(Throwable error) {
        LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * The device came online; parseOnlineStatus has already refreshed stateCache, so
     * loadPlaybackUrl now gets past the low-power check.
     */
    private void onStatusLoaded(Pair<Boolean, Boolean> status) {
        dismissLoadingAsync();
        loadPlaybackUrl();
    }

    /**
     * Reached when the 30-second wait runs out or the polling chain fails; both cases are reported
     * as the device being offline.
     */
    private void onStatusError(Throwable error) {
        dismissLoadingAsync();
        LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage("设备离线", getSupportFragmentManager());
    }

    /**
     * Caches the SD data, whose local_record_v2 later picks the loading path, and publishes the
     * size and damage flag; loadPlaybackUrl then stops if the card is unusable.
     */
    private void onSdStatusLoaded(JsonNode payload) {
        dismissLoadingAsync();
        JsonNode data = payload.path("data");
        DeviceCache.sdCardCache.put(device.id, data);
        int total = data.path("sd_total_size").asInt();
        boolean damaged = data.path("is_sd_error_catch").asInt() != 0;
        sdCardState.setValue(Optional.of(Pair.create(total, damaged)));
        loadPlaybackUrl();
    }

    private void onSdStatusError(Throwable error) {
        dismissLoadingAsync();
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Shows the new date, then reloads; if a session is open, loadPlaybackUrl closes it first.
     */
    private void onDateChanged(Calendar date) {
        String formatted = DateUtils.formatDateTime(this, date.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        binding.fakeRuleLayout.buttonCalendar.setText(formatted);
        loadPlaybackUrl();
    }

    /**
     * Redraws the ruler for the new filter and requests a seek at the current time, so playback
     * jumps into a range the filter still shows.
     */
    private void onFilterChanged(EventFilter filter) {
        updateTimeRuler();
        Pair<Boolean, Integer> state = seekState.getValue();
        seekState.setValue(Pair.create(true, state.second));
    }

    /**
     * Closes any previous server session, resets the speed, starts the player and records the new
     * session with the current channel key. The seek bar spans the segment in seconds, e.g.
     * 08:00:00 to 09:30:00 gives a max of 5400.
     */
    private void onSegmentSelected(TimeSegment segment) {
        if (selectedRange.getValue().isPresent()) {
            releasePlayer();
            cancelPlaybackRequest();
        }
        playbackSpeed.setValue(1.0f);
        startPlayer(segment.code);
        selectedRange.setValue(Optional.of(Pair.create(channelKey, segment)));
        int duration = (int) (segment.endTime - segment.startTime);
        binding.videoLayout.progressSeekBar.setMax(duration);
        binding.videoLayout.startTimeText.setText(formatTime(segment.startTime));
        binding.videoLayout.endTimeText.setText(formatTime(segment.endTime));
        binding.videoLayout.progressSeekBar.setProgress(0);
        userPaused.setValue(false);
    }

    /**
     * The picker value indexes the speeds array, since the picker's minimum stays 0; the speed is
     * sent to the server only when the segment has a title.
     */
    private void onSpeedSelected(BottomSheetDialog dialog, String[] speeds, SimplePickerDialogBinding dialogBinding, View view) {
        dialog.dismiss();
        float speed = Float.parseFloat(speeds[dialogBinding.numberPicker.getValue()]);
        playbackSpeed.setValue(speed);
        String code = selectedSegment.getValue().map(it -> it.title).orElse("");
        if (!TextUtils.isEmpty(code)) {
            PlaybackApi.setPlaybackScale(device.id, code, speed)
                    .to(bindUntilDestroy())
                    .subscribe(ignored -> {
                    }, this::onSpeedError);
        }
    }

    private void onSpeedError(Throwable error) {
        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs after an attempt to stop a session, whether or not it succeeded: deletes the old stream
     * and reloads the day.
     */
    private void onPlaybackDone(String code) {
        deleteStream(code);
        loadLocalSegments();
    }

    /**
     * The sliced path always covers a whole day, so the end is the start plus 86400 seconds.
     */
    private void onLocalLoadDone(ArrayList<TimeSegment> segments, long start) {
        dismissLoadingAsync();
        long end = start + 86400L;
        applySegments(segments, start, end);
    }

    /**
     * Index 0 and any value outside 1 to 3 map to the portrait state.
     */
    private Integer channelIdForIndex(int index) {
        switch (index) {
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

    /**
     * Each fetch-start hook shows the shared loading indicator.
     */
    private void onFetchStartChannel(Disposable disposable) {
        showLoadingAsync();
    }

    private void onFetchStartStatus(Disposable disposable) {
        showLoadingAsync();
    }

    private void onFetchStartSd(Disposable disposable) {
        showLoadingAsync();
    }

    private void onFetchStartLocal(Disposable disposable) {
        showLoadingAsync();
    }

    private void onFetchStartCloud(Disposable disposable) {
        showLoadingAsync();
    }

    private void onFetchStartWebrtc(Disposable disposable) {
        showLoadingAsync();
    }

    private void onFetchStartService(Disposable disposable) {
        showLoadingAsync();
    }

    private void onServiceError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * All returns the list itself, and Moved and Person also include segments tagged
     * MovedAndPerson. Any other filter yields an empty list, which leaves seekToTime nothing to
     * match.
     */
    private List<TimeSegment> getVisibleSegments() {
        List<TimeSegment> all = segments;
        EventFilter filter = eventFilter.getValue();
        if (filter == EventFilter.All) {
            return all;
        }
        if (filter == EventFilter.Moved) {
            return getMovedSegments();
        }
        if (filter == EventFilter.Person) {
            return getPersonSegments();
        }
        return new ArrayList<>();
    }

    /**
     * A failed poll completes empty, so switchMapMaybe skips it and the next tick tries again.
     */
    private MaybeSource<JsonNode> fetchDeviceStatusMaybe(Long tick) {
        return DeviceApi.queryAov(device.id, false).onErrorComplete();
    }

    /**
     * Caches the status for the low-power check in loadPlaybackUrl; a missing offline field counts
     * as offline, and a missing sip_online as not online.
     */
    private Pair<Boolean, Boolean> parseOnlineStatus(JsonNode payload) {
        JsonNode data = payload.path("data");
        DeviceCache.stateCache.put(device.id, data);
        boolean offline = data.path("offline").asBoolean(true);
        boolean sipOnline = data.path("sip_online").asBoolean(false);
        return Pair.create(offline, sipOnline);
    }

    /**
     * A failed slice completes empty, so the remaining slices still load.
     */
    private MaybeSource<JsonNode> fetchLocalRecordMaybe(String channelKey, boolean flag, Pair<Long, Long> range) {
        return PlaybackApi.queryLocalRecordHistoriesByVersion(device.id, channelKey, range.first, range.second, flag)
                .onErrorComplete();
    }

    private List<TimeSegment> getMovedSegments() {
        return segments.stream()
                .filter(item -> item.filter == EventFilter.Moved || item.filter == EventFilter.MovedAndPerson)
                .collect(Collectors.toList());
    }

    private List<TimeSegment> getPersonSegments() {
        return segments.stream()
                .filter(item -> item.filter == EventFilter.Person || item.filter == EventFilter.MovedAndPerson)
                .collect(Collectors.toList());
    }

    /**
     * Converts an epoch-second span to seconds since local midnight, e.g. a start at 13:05:10
     * gives 47110, and a 600-second span then ends at 47710. The end is not wrapped, so a span
     * that runs past midnight ends above 86400.
     */
    private TimeRulerView.TimeRange buildTimeRange(long startSeconds, long endSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(startSeconds * 1000L));
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        int start = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + minute * 60 + second;
        TimeRulerView.TimeRange range = new TimeRulerView.TimeRange();
        range.start = start;
        range.end = (int) (start + (endSeconds - startSeconds));
        return range;
    }

    /**
     * Each item becomes a segment with empty code and title fields and its type label mapped
     * through EventFilter.fromLabel.
     */
    private List<TimeSegment> parseSegments(JsonNode items) {
        List<TimeSegment> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            long start = item.path("start").asLong();
            long end = item.path("end").asLong();
            EventFilter filter = EventFilter.fromLabel(item.path("type").asText());
            LOG.debug("localPlayback  list   start:{}  end:{}", formatTime(start), formatTime(end));
            result.add(new TimeSegment("", "", start, end, filter, buildTimeRange(start, end)));
        }
        return result;
    }

    /**
     * Returns coloured layers for the ruler. All gives three (every segment, then moved, then
     * person), Moved or Person gives only that layer, and any other filter gives none.
     */
    private List<Pair<Integer, List<TimeRulerView.TimeRange>>> buildTimeRulerSegments() {
        List<Pair<Integer, List<TimeRulerView.TimeRange>>> result = new ArrayList<>();
        EventFilter filter = eventFilter.getValue();
        if (filter == EventFilter.All) {
            List<TimeRulerView.TimeRange> ranges = segments.stream()
                    .map(it -> it.listener)
                    .collect(Collectors.toList());
            result.add(Pair.create(Color.parseColor("#D8DFFE"), ranges));
        }
        if (filter == EventFilter.Moved || filter == EventFilter.All) {
            List<TimeRulerView.TimeRange> ranges = getMovedSegments().stream()
                    .map(it -> it.listener)
                    .collect(Collectors.toList());
            result.add(Pair.create(Color.parseColor("#83E59D"), ranges));
        }
        if (filter == EventFilter.Person || filter == EventFilter.All) {
            List<TimeRulerView.TimeRange> ranges = getPersonSegments().stream()
                    .map(it -> it.listener)
                    .collect(Collectors.toList());
            result.add(Pair.create(Color.parseColor("#FF5151"), ranges));
        }
        return result;
    }

    /**
     * The empty views show whenever no stream is selected; their text comes from the sdCardState
     * observer.
     */
    private void updateEmptyState(Boolean hasSegments) {
        boolean show = !hasSegments;
        binding.videoLayout.emptyLayout.getRoot().setVisibility(show ? View.VISIBLE : View.GONE);
        binding.fakeRuleLayout.layoutEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Damage takes priority over a missing card; a size of 0 or less counts as no card.
     */
    private void updateSdCardMessage(Pair<Integer, Boolean> state) {
        if (state.second) {
            binding.fakeRuleLayout.layoutDamage.setVisibility(View.VISIBLE);
            binding.fakeRuleLayout.layoutNoSdcard.setVisibility(View.GONE);
            return;
        }
        if (state.first <= 0) {
            binding.fakeRuleLayout.layoutDamage.setVisibility(View.GONE);
            binding.fakeRuleLayout.layoutNoSdcard.setVisibility(View.VISIBLE);
            return;
        }
        binding.fakeRuleLayout.layoutDamage.setVisibility(View.GONE);
        binding.fakeRuleLayout.layoutNoSdcard.setVisibility(View.GONE);
    }

    private void setMessageText(String message) {
        binding.videoLayout.emptyLayout.textEmptyMessage.setText(message);
    }

    private void setBitrateText(String text) {
        binding.videoLayout.bitrateText.setText(text);
    }

    private void setTimeText(String text) {
        binding.fakeRuleLayout.buttonCurrentTime.setText(text);
    }

    private void setSpeedText(String text) {
        binding.videoLayout.speedButton.setText(text);
    }

    private void setSpeedIcon(Integer icon) {
        binding.portraitMenu.buttonSpeed.setIcon(ContextCompat.getDrawable(this, icon));
    }

    /**
     * Jumps to the state with zero transition duration.
     */
    private void setTransitionState(Integer stateId) {
        binding.motionLayout.transitionToState(stateId, 0);
    }

    /**
     * The button's selected state is the inverse of the value passed to muteAudio.
     */
    private void updateMuteIcon(Boolean muted) {
        binding.portraitMenu.buttonMute.setSelected(!muted);
    }

    /**
     * Selected means playing, so both buttons show their playing state while the centre pause icon
     * appears only when paused.
     */
    private void updatePlayPauseState(Boolean isPaused) {
        binding.videoLayout.playPauseButton.setSelected(!isPaused);
        binding.portraitMenu.buttonPlay.setSelected(!isPaused);
        binding.videoLayout.pauseIcon.setVisibility(isPaused ? View.VISIBLE : View.GONE);
    }

    private void updateFilterState(EventFilter filter) {
        binding.fakeRuleLayout.buttonAll.setSelected(filter == EventFilter.All);
        binding.fakeRuleLayout.buttonMoved.setSelected(filter == EventFilter.Moved);
        binding.fakeRuleLayout.buttonPerson.setSelected(filter == EventFilter.Person);
    }

    private void updateCloudCount() {
        binding.fakeRuleLayout.textCloudCount.setText(getCloudStatusText());
    }

    private void onErrorToast(Throwable error) {
        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Fire-and-forget: errors are swallowed, and the request is bound to a never-completing
     * Completable rather than to bindUntilDestroy.
     */
    private void deleteStream(String code) {
        PlaybackApi.deleteStream(device.id, code)
                .doOnError(it -> {
                })
                .onErrorComplete()
                .to(bindUntil(Completable.never()))
                .subscribe(ignored -> {
                });
    }

    /**
     * Stops the open session on the server and, through doFinally, deletes its stream even if
     * stopping failed. Like deleteStream it is bound to Completable.never() rather than to
     * bindUntilDestroy, and onDestroy calls it; selectedRange itself is left unchanged.
     */
    private void cancelPlaybackRequest() {
        if (selectedRange.getValue().isEmpty()) {
            return;
        }
        Pair<String, TimeSegment> range = selectedRange.getValue().get();
        GbAgentApi.stopRecording(device.id, range.first, range.second.startTime, range.second.endTime)
                .doOnError(error -> LOG.error(error.getLocalizedMessage()))
                .doFinally(() -> onRangeCancelled(range))
                .onErrorComplete()
                .to(bindUntil(Completable.never()))
                .subscribe();
    }

    private void onRangeCancelled(Pair<String, TimeSegment> range) {
        deleteStream(range.second.title);
    }

    /**
     * The response's data node is the URL; if no app can open it, a toast is shown instead.
     */
    private void openUrl(JsonNode payload) {
        String url = payload.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    private void openCustomerService() {
        Device current = this.device;
        DeviceApi.getServiceUri(current.id, current.model)
                .doOnSubscribe(this::onFetchStartService)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::openUrl, this::onServiceError);
    }

    /**
     * Hands the same Device parcelable to the cloud playback screen.
     */
    private void openCloudPlayback() {
        Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackCamera3StitchActivity.class);
        intent.putExtra("device", this.device);
        startActivity(intent);
    }

    /**
     * Plays at the requested time when it falls inside a visible range. Otherwise it jumps to the
     * nearest later range start, and does nothing if none follows; with ranges 100 to 200 and 500
     * to 600, a request for 300 plays at 500.
     */
    private void seekToTime(int currentTime) {
        LOG.debug("playback play seek to :" + currentTime);
        if (selectedSegment.getValue().isEmpty()) {
            return;
        }

        List<TimeRulerView.TimeRange> ranges = getVisibleSegments().stream()
                .map(it -> it.listener)
                .collect(Collectors.toList());
        List<TimeRulerView.TimeRange> matches = ranges.stream()
                .filter(it -> it.start <= currentTime && it.end >= currentTime)
                .collect(Collectors.toList());
        if (!matches.isEmpty()) {
            playAtTime(currentTime);
            return;
        }

        // Jump forward to the start of the next recorded range
        Optional<Integer> next = ranges.stream()
                .filter(it -> it.start > currentTime)
                .min(Comparator.comparingInt(it -> it.start))
                .map(it -> it.start);
        // No later range, so the request is dropped and the current position stays.
        if (next.isEmpty()) {
            return;
        }

        int seekTo = next.orElse(currentTime);
        // A false flag updates the shown time without making the debounced observer seek a second
        // time.
        seekState.setValue(Pair.create(false, seekTo));
        binding.fakeRuleLayout.timeRuler.setCurrentTime(seekTo);
        playAtTime(seekTo);
    }

    /**
     * The server takes an offset from the stream start, so the stream's start time of day is
     * subtracted; e.g. a stream starting at 28800 and a target of 29100 sends 300. Offsets under
     * one second are skipped.
     */
    private void playAtTime(int currentTime) {
        TimeSegment segment = selectedSegment.getValue().get();
        TimeRulerView.TimeRange timeRange = buildTimeRange(segment.startTime, segment.endTime);
        int seconds = currentTime - timeRange.start;
        if (seconds < 1) {
            LOG.debug("playback play seek 0");
            return;
        }
        String code = selectedSegment.getValue().map(it -> it.title).orElse("");
        if (!TextUtils.isEmpty(code)) {
            PlaybackApi.playbackControl(device.id, code, "play", String.valueOf(seconds), -1.0f)
                    .to(bindUntilDestroy())
                    .subscribe(ignored -> {
                    }, this::onErrorToast);
        }
    }

    /**
     * Any existing player is stopped and released first. The new one decodes in software, requests
     * the given URL over HTTP POST and renders into textureView.
     */
    private void startPlayer(String url) {
        QNRTPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.stopPlay();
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
        playerUrl.setURL(url);
        player.playUrl(playerUrl);
    }

    /**
     * Stops and releases the player and clears the field, so a second call does nothing.
     */
    private void releasePlayer() {
        QNRTPlayer playerTemp = player;
        if (playerTemp != null) {
            playerTemp.stopPlay();
            player.releasePlayer();
            player = null;
        }
    }

    /**
     * Unless landscape is requested, the controls stay hidden whatever the argument; in landscape,
     * hiding them also enters full screen.
     */
    private void setControlsHidden(boolean hidden) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            binding.videoLayout.controlsLayout.setVisibility(View.GONE);
            return;
        }
        binding.videoLayout.controlsLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        setFullscreen(hidden);
    }

    /**
     * Hides visible controls and shows hidden ones.
     */
    private void toggleControls() {
        boolean visible = binding.videoLayout.controlsLayout.getVisibility() == View.VISIBLE;
        setControlsHidden(visible);
    }

    /**
     * On success onChannelListLoaded caches the channel key and continues the load.
     */
    private void loadDeviceInfo() {
        DeviceApi.queryChannel(device.id)
                .doOnSubscribe(this::onFetchStartChannel)
                .to(bindUntilDestroy())
                .subscribe(this::onChannelListLoaded, this::onChannelError);
    }

    /**
     * On success onSdStatusLoaded stores the card state and continues the load.
     */
    private void loadSdStatus() {
        DeviceApi.queryDeviceStatus(device.id)
                .doOnSubscribe(this::onFetchStartSd)
                .to(bindUntilDestroy())
                .subscribe(this::onSdStatusLoaded, this::onSdStatusError);
    }

    /**
     * Each guard fetches one missing prerequisite and returns, and its callback calls back here,
     * so the checks rerun in order: low-power wake-up, SD status, SD usability, channel key. An
     * unusable card ends the load, leaving the message to the sdCardState observers.
     */
    private void loadPlaybackUrl() {
        JsonNode state = DeviceCache.stateCache.getOrDefault(device.id, JsonHelper.createObjectNode());
        boolean dormant = DeviceStatus.isOfflineWithoutSip(device, state);
        if (device.lowPower && dormant) {
            waitForDeviceOnline();
            return;
        }
        if (sdCardState.getValue().isEmpty()) {
            loadSdStatus();
            return;
        }
        if (sdCardState.getValue()
                .map(card -> card.second || card.first <= 0)
                .orElse(false)) {
            return;
        }
        if (TextUtils.isEmpty(channelKey)) {
            loadDeviceInfo();
            return;
        }
        // No open session, so the day is loaded directly.
        if (selectedRange.getValue().isEmpty()) {
            loadLocalSegments();
            return;
        }
        // A session is open: the player and the server session are closed first. The success
        // handler clears selectedRange, then doFinally, which runs after it, deletes the stream
        // and reloads the day.
        releasePlayer();
        Pair<String, TimeSegment> range = selectedRange.getValue().get();
        String code = range.second.title;
        GbAgentApi.stopRecording(device.id, range.first, range.second.startTime, range.second.endTime)
                .doFinally(() -> onPlaybackDone(code))
                .to(bindUntilDestroy())
                .subscribe(this::onPlaybackUrlLoaded, error -> LOG.error(error.getLocalizedMessage()));
    }

    private void loadLocalSegments() {
        // Devices reporting local_record_v2 as 1 are queried for the whole day in one request; all
        // others are queried in slices.
        if (DeviceCache.sdCardCache.getOrDefault(device.id, JsonHelper.createObjectNode()).path("local_record_v2").asInt(0) == 1) {
            loadDayRecords();
            return;
        }
        loadRecordsInSlices();
    }

    private void loadRecordsInSlices() {
        String key = channelKey;
        Calendar date = selectedDate.getValue();
        boolean enabled = true;
        long dayStart = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).getTimeInMillis() / 1000L;
        // The day is queried in 6-hour slices, skipping slices that start after now
        List<Pair<Long, Long>> ranges = new ArrayList<>();
        // The first slice is always queried. With day start D the slices are D to D+21600, D+21600
        // to D+43200, D+43200 to D+64800 and D+64800 to D+86399, the last one clamped to stay
        // inside the day.
        ranges.add(Pair.create(dayStart, dayStart + 21600L));
        long now = Calendar.getInstance().getTimeInMillis() / 1000L;
        for (int i = 1; i < 4; i++) {
            long sliceStart = i * 21600 + dayStart;
            // A slice starting after now ends the loop, so no later slice is queried either.
            if (sliceStart > now) {
                break;
            }
            long sliceEnd = sliceStart + 21600L;
            if (sliceEnd >= dayStart + 86400L) {
                sliceEnd = 86399L + dayStart;
            }
            ranges.add(Pair.create(sliceStart, sliceEnd));
        }
        if (playbackDisposable != null) {
            playbackDisposable.dispose();
            playbackDisposable = null;
        }
        // True only when the cached local_record_v2 is 1; loadLocalSegments sends that case to
        // loadDayRecords, so on that path this is false.
        boolean version = DeviceCache.sdCardCache.getOrDefault(device.id, JsonHelper.createObjectNode()).path("local_record_v2").asInt(0) != 1 ? false : enabled;
        ArrayList<TimeSegment> loaded = new ArrayList<>();
        // Slices are fetched one after another in order. observeOn comes before doOnTerminate, so
        // onLocalLoadDone runs on the main thread after completion or an error, while disposal
        // only dismisses the loading indicator.
        playbackDisposable = Observable.fromIterable(ranges)
                .doOnSubscribe(this::onFetchStartLocal)
                .concatMapMaybe(range -> fetchLocalRecordMaybe(key, version, range))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> onLocalLoadDone(loaded, dayStart))
                .doOnDispose(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(payload -> onLocalRecordsLoaded(loaded, payload), this::onLocalError);
    }

    /**
     * Queries midnight to 23:59:59 of the selected day; items and marked days are gathered by
     * onCloudRecordsLoaded, and onCloudDone applies them even after an error.
     */
    private void loadDayRecords() {
        String key = channelKey;
        Calendar date = selectedDate.getValue();
        long start = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).getTimeInMillis() / 1000L;
        long end = 86399L + start;
        ArrayList<TimeSegment> loaded = new ArrayList<>();
        PlaybackApi.queryLocalRecordHistories(device.id, key, start, end)
                .doOnSubscribe(this::onFetchStartCloud)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onCloudDone(loaded, start, end))
                .to(bindUntilDestroy())
                .subscribe(payload -> onCloudRecordsLoaded(loaded, payload), this::onCloudError);
    }

    /**
     * Asks for one webrtc URL spanning the day's earliest start to its latest end.
     */
    private void loadWebrtcPlayback(long start, long end) {
        String key = channelKey;
        PlaybackApi.getPlayUrl(device.id, key, "webrtc", start, end)
                .doOnSubscribe(this::onFetchStartWebrtc)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(payload -> onWebrtcUrlLoaded(start, end, payload), this::onWebrtcError);
    }

    // Polls every 3 seconds until the device is online and reachable, for at most 30 seconds
    private void waitForDeviceOnline() {
        // switchMapMaybe drops a poll still pending when the next tick arrives. takeUntil stops at
        // the first status that is not offline and has SIP online, lastElement passes that status
        // on, and the 30-second timeout covers the whole wait.
        Observable.interval(0L, 3L, TimeUnit.SECONDS)
                .doOnSubscribe(this::onFetchStartStatus)
                .switchMapMaybe(this::fetchDeviceStatusMaybe)
                .map(this::parseOnlineStatus)
                .takeUntil(status -> !status.first && status.second)
                .lastElement()
                .timeout(30L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onStatusLoaded, this::onStatusError);
    }

    private void updateTimeRuler() {
        List<Pair<Integer, List<TimeRulerView.TimeRange>>> segments = buildTimeRulerSegments();
        binding.fakeRuleLayout.timeRuler.setTimePartList(segments);
    }

    /**
     * Picking a date dismisses the dialog and stores midnight of that day, which triggers a
     * reload; dates after today cannot be chosen.
     */
    private void showCalendarDialog() {
        DatePickerBinding dialogBinding = DatePickerBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();

        Calendar selected = selectedDate.getValue();
        // CalendarDay (material-calendarview 1.4.3) counts months from 0, as Calendar does.
        dialogBinding.materialCalendarView.setSelectedDate(CalendarDay.from(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH)));
        dialogBinding.materialCalendarView.state()
                .edit()
                .setMaximumDate(CalendarDefaults.today())
                .commit();

        // Marked days are epoch seconds, converted to dates in the default locale's calendar.
        List<CalendarDay> days = cloudDays.stream()
                .map(day -> {
                    Calendar time = Calendar.getInstance(Locale.getDefault());
                    time.setTimeInMillis(day * 1000L);
                    return CalendarDay.from(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
                })
                .collect(Collectors.toList());
        dialogBinding.materialCalendarView.addDecorator(new CalendarDecorator(days, ContextCompat.getColor(this, R.color.theme_color_primary), 5.0f));
        dialogBinding.materialCalendarView.invalidateDecorators();
        dialogBinding.materialCalendarView.setOnDateChangedListener((widget, date, selectedFlag) -> {
            dialog.dismiss();
            GregorianCalendar newDate = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay());
            selectedDate.setValue(newDate);
        });
        dialogBinding.buttonClose.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Preselects the current speed by matching its string form, e.g. 2.0f gives 2.0 at index 2; an
     * unmatched speed falls back to index 0.
     */
    private void showSpeedDialog() {
        if (selectedSegment.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        SimplePickerDialogBinding dialogBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();
        String[] speeds = new String[]{"0.5", "1.0", "2.0", "4.0"};
        int selectedIndex = 0;
        for (int i = 0; i < speeds.length; i++) {
            if (String.valueOf(playbackSpeed.getValue()).equals(speeds[i])) {
                selectedIndex = i;
                break;
            }
        }
        dialogBinding.numberPicker.setMaxValue(speeds.length - 1);
        dialogBinding.numberPicker.setValue(selectedIndex);
        dialogBinding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialogBinding.numberPicker.setFormatter(value -> speeds[value]);
        PickerStyler.apply(dialogBinding.numberPicker);
        dialogBinding.closeButton.setOnClickListener(view -> dialog.dismiss());
        dialogBinding.okButton.setOnClickListener(view -> onSpeedSelected(dialog, speeds, dialogBinding, view));
    }

    private void showTimePickerDialog() {
        TimerPickerBinding dialogBinding = TimerPickerBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();

        // Splits the current seek time into pickers, e.g. 3725 seconds gives 01, 02 and 05.
        Pair<Boolean, Integer> state = seekState.getValue();
        int seconds = state.second;
        setupNumberPicker(dialogBinding.hourPicker, 23, seconds / 3600, value -> String.format(Locale.getDefault(), "%02d", value));
        setupNumberPicker(dialogBinding.minutePicker, 59, seconds / 60 % 60, value -> String.format(Locale.getDefault(), "%02d", value));
        setupNumberPicker(dialogBinding.secondPicker, 59, seconds % 60, value -> String.format(Locale.getDefault(), "%02d", value));

        dialogBinding.closeButton.setOnClickListener(view -> dialog.dismiss());
        dialogBinding.okButton.setOnClickListener(view -> onTimeSelected(dialog, dialogBinding, view));
    }

    /**
     * Recomposes seconds since midnight, moves the ruler and requests a seek.
     */
    private void onTimeSelected(BottomSheetDialog dialog, TimerPickerBinding dialogBinding, View view) {
        dialog.dismiss();
        int seconds = dialogBinding.hourPicker.getValue() * 3600
                + dialogBinding.minutePicker.getValue() * 60
                + dialogBinding.secondPicker.getValue();
        binding.fakeRuleLayout.timeRuler.setCurrentTime(seconds);
        seekState.setValue(Pair.create(true, seconds));
    }

    /**
     * The minimum stays at its default, so values run from 0 to max.
     */
    private void setupNumberPicker(NumberPicker picker, int max, int value, NumberPicker.Formatter formatter) {
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(picker);
        if (formatter != null) {
            picker.setFormatter(formatter);
        }
    }

    /**
     * Resets to index 0, the portrait motion state.
     */
    private void setPortraitLayout() {
        binding.videoLayout.fullscreenButton.setVisibility(View.VISIBLE);
        binding.videoLayout.exitFullscreenButton.setVisibility(View.GONE);
        channelIndex.setValue(0);
    }

    /**
     * Keeps a view already chosen by a double tap; only index 0 becomes 1.
     */
    private void setLandscapeLayout() {
        binding.videoLayout.exitFullscreenButton.setVisibility(View.VISIBLE);
        binding.videoLayout.fullscreenButton.setVisibility(View.GONE);
        if (channelIndex.getValue() == 0) {
            channelIndex.setValue(1);
        }
    }

    /**
     * Toggles the action bar and the window's full-screen flag; the system UI flags and
     * transparent status bar are applied either way.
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
        getWindow().getDecorView().setSystemUiVisibility(1280);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Asks for sensor landscape unless plain landscape is already requested; the layout itself
     * changes in onConfigurationChanged.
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
     * Names the file by epoch seconds and files it under Pictures in a folder named after the
     * device. From Android Q the folder is given as a relative path; before that the directory is
     * created and the absolute path is stored as DATA.
     */
    private void saveSnapshot(Bitmap bitmap) {
        String fileName = System.currentTimeMillis() / 1000L + ".jpg";
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.name;
            path = relativePath + "/" + fileName;
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + device.name);
            FileUtils.createOrExistsDir(dir);
            File file = new File(dir, fileName);
            path = file.getAbsolutePath();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        // The JPEG is written at quality 100 only when both the insert and the output stream
        // succeed; an IOException is only printed. A shutter sound plays only when it is enabled
        // in settings.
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
                    Toast.makeText(this, "文件已保存在:" + path, Toast.LENGTH_LONG).show();
                    LOG.debug(path);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a stream there is nothing to pause; otherwise the tap counts for auto-hide,
     * userPaused flips and the server is told.
     */
    private void togglePlayPause() {
        if (selectedSegment.getValue().isEmpty()) {
            Toast.makeText(this, "暂无播放视频", Toast.LENGTH_LONG).show();
            return;
        }
        tapCount.setValue(tapCount.getValue() + 1);
        boolean paused = !userPaused.getValue();
        userPaused.setValue(paused);
        sendPlayPaused(paused);
    }

    /**
     * The request needs the segment's title, and an empty title sends nothing; onStart and onStop
     * reuse this.
     */
    private void sendPlayPaused(boolean paused) {
        if (selectedSegment.getValue().isEmpty()) {
            return;
        }
        String code = selectedSegment.getValue().map(it -> it.title).orElse("");
        if (!TextUtils.isEmpty(code)) {
            PlaybackApi.setPlayPaused(device.id, code, paused)
                    .to(bindUntilDestroy())
                    .subscribe(ignored -> {
                    }, this::onPlaybackControlError);
        }
    }

    /**
     * Runs on each texture update. It copies the frame into tempBitmap, whose height is frameCount
     * times one view's height, scales it to that size and cuts it into bands one view high. Any
     * exception, such as one from a zero-size view, is logged and that frame is skipped.
     */
    private void captureFrame() {
        try {
            if (selectedSegment.getValue().isEmpty() || player == null || !textureView.isAvailable()) {
                return;
            }
            int width = binding.liveImage.getWidth();
            int height = binding.liveImage.getHeight();
            // The stream stacks the camera views vertically in one frame
            if (tempBitmap == null) {
                tempBitmap = Bitmap.createBitmap(width, device.frameCount * height, Bitmap.Config.ARGB_8888);
            }
            // captureBitmapFrame copies the current texture into tempBitmap on the UI thread.
            runOnUiThread(this::captureBitmapFrame);
            Bitmap temp = tempBitmap;
            if (temp == null) {
                LOG.debug("mTempBitmap is null");
                return;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(temp, width, device.frameCount * height, true);
            Bitmap top = Bitmap.createBitmap(scaled, 0, 0, width, height);
            Bitmap middle = Bitmap.createBitmap(scaled, 0, height, width, height);
            Bitmap bottom;
            // With cropThirdView the band is enlarged by scaleFactor and only its lower-right,
            // view-sized part is kept; a 100x50 view is scaled to 120x60 and cut from offset (20,
            // 10).
            if (device.cropThirdView) {
                bottom = Bitmap.createBitmap(scaled, 0, height, width, height);
                int enlargedWidth = (int) (width * scaleFactor);
                int enlargedHeight = (int) (height * scaleFactor);
                Bitmap scaledBottom = Bitmap.createScaledBitmap(bottom, enlargedWidth, enlargedHeight, true);
                bottom = Bitmap.createBitmap(scaledBottom, enlargedWidth - width, enlargedHeight - height, width, height);
            } else {
                bottom = Bitmap.createBitmap(scaled, 0, height * 2, width, height);
            }

            // The second and third bands are scaled to the thumbnail size; the top band is reused
            // unscaled for its thumbnail.
            int smallWidth = binding.liveImage2.getWidth();
            int smallHeight = binding.liveImage2.getHeight();
            Bitmap middleSmall = Bitmap.createScaledBitmap(middle, smallWidth, smallHeight, true);
            Bitmap bottomSmall = Bitmap.createScaledBitmap(bottom, smallWidth, smallHeight, true);
            runOnUiThread(() -> showSnapshot(top, middleSmall, bottomSmall));
        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    private void captureBitmapFrame() {
        textureView.getBitmap(tempBitmap);
    }

    private void showSnapshot(Bitmap top, Bitmap middle, Bitmap bottom) {
        binding.liveImage.setImageBitmap(top);
        binding.liveImage2.setImageBitmap(middle);
        binding.liveImage3.setImageBitmap(bottom);
        binding.liveImageSmall.setImageBitmap(top);
        binding.liveImage2Small.setImageBitmap(middle);
        binding.liveImage3Small.setImageBitmap(bottom);
    }

    /**
     * Replaces the day's segments and redraws the count, ruler and time button. An empty day
     * clears the stream, releases the player and forgets the session. Otherwise a stream from the
     * earliest start to the latest end is requested, with the given bounds used only as fallbacks.
     */
    private void applySegments(List<TimeSegment> loaded, long start, long end) {
        this.segments = loaded;
        binding.fakeRuleLayout.textCount.setText(
                MessageFormat.format("当前日期{0}段录像", loaded.size()));
        binding.fakeRuleLayout.timeRuler.setVisibility(loaded.isEmpty() ? View.GONE : View.VISIBLE);
        binding.fakeRuleLayout.buttonCurrentTime.setVisibility(binding.fakeRuleLayout.timeRuler.getVisibility());
        updateTimeRuler();
        if (segments.isEmpty()) {
            selectedSegment.setValue(Optional.<TimeSegment>empty());
            releasePlayer();
            selectedRange.setValue(Optional.<Pair<String, TimeSegment>>empty());
            return;
        }
        long first = segments.stream()
                .map(it -> it.startTime)
                .min((a, b) -> (int) (a - b))
                .orElse(start);
        long last = segments.stream()
                .map(it -> it.endTime)
                .max((a, b) -> (int) (a - b))
                .orElse(end);
        loadWebrtcPlayback(first, last);
    }

    /**
     * Formats epoch seconds as a local clock time.
     */
    private String formatTime(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return format.format(new Date(seconds * 1000L));
    }

    /**
     * Without flag 4 playback is not permitted, and without cached info or with a package status
     * other than 3 the service is shown as not opened. Otherwise the count comes from the intent
     * extra, or 0 if it is absent.
     */
    private String getCloudStatusText() {
        BitFlags flags = new BitFlags(device.flags);
        if (!flags.hasFlag4()) {
            return "暂无权使用回放功能";
        }
        JsonNode statusNode = DeviceCache.infoCache.getOrDefault(device.id, JsonHelper.createObjectNode());
        if (statusNode == null || statusNode.isEmpty() || DeviceStatus.getPackageStatus(statusNode) != 3) {
            return "暂未开通服务";
        }
        int cloudCount = getIntent().getIntExtra("cloud_count", 0);
        return MessageFormat.format("当前日期{0}段云端录像", cloudCount);
    }

    /**
     * Wires every button; the three play-pause buttons, two speed buttons and two cloud-playback
     * buttons share handlers, and the Moved filter button is hidden.
     */
    private void bindListeners() {
        binding.videoLayout.playPauseButton.setOnClickListener(view -> onPlayPauseClick(view));
        binding.portraitMenu.buttonPlay.setOnClickListener(view -> onPlayPauseClick2(view));
        binding.videoLayout.centerPlayButton.setOnClickListener(view -> onPlayPauseClick3(view));
        binding.videoLayout.fullscreenButton.setOnClickListener(view -> onFullscreenClick(view));
        binding.portraitMenu.buttonFullscreen.setOnClickListener(view -> onLandscapeEnterClick(view));
        binding.videoLayout.exitFullscreenButton.setOnClickListener(view -> onPortraitEnterClick(view));
        binding.videoLayout.speedButton.setOnClickListener(view -> onSpeedClick(view));
        binding.portraitMenu.buttonSpeed.setOnClickListener(view -> onSpeedButtonClick(view));
        binding.fakeRuleLayout.buttonCalendar.setOnClickListener(view -> onCalendarClick(view));
        binding.fakeRuleLayout.buttonLast.setOnClickListener(view -> onPrevDayClick(view));
        binding.fakeRuleLayout.buttonNext.setOnClickListener(view -> onNextDayClick(view));
        binding.fakeRuleLayout.layoutCloudPlayback.setOnClickListener(view -> onCloudPlaybackClick(view));
        binding.fakeRuleLayout.buttonCloudPlayback.setOnClickListener(view -> onCloudPlaybackClick2(view));
        binding.videoLayout.progressSeekBar.setOnSeekBarChangeListener(seekListener);
        binding.portraitMenu.buttonMute.setOnClickListener(view -> onMuteClick(view));
        binding.portraitMenu.buttonScreenshot.setOnClickListener(view -> onSnapshotClick(view));
        binding.fakeRuleLayout.buttonAll.setOnClickListener(view -> onAllFilterClick(view));
        binding.fakeRuleLayout.buttonMoved.setOnClickListener(view -> onMovedFilterClick(view));
        binding.fakeRuleLayout.buttonPerson.setOnClickListener(view -> onPersonFilterClick(view));
        binding.fakeRuleLayout.buttonCurrentTime.setOnClickListener(view -> onTimeClick(view));
        binding.fakeRuleLayout.buttonMoved.setVisibility(View.GONE);
        binding.fakeRuleLayout.buttonCardSwitch.setOnClickListener(view -> onCloseClick(view));
        binding.fakeRuleLayout.buttonKefu.setOnClickListener(view -> onCustomerServiceClick(view));
        // Single taps on the large views toggle the controls.
        binding.liveImage.setOnClickListener(view -> onControlsToggleClick(view));
        binding.liveImage2.setOnClickListener(view -> onControlsToggleClick2(view));
        binding.liveImage3.setOnClickListener(view -> onVideoClick(view));
        // Double taps on the large views cycle them or enter landscape.
        binding.liveImage.setDoubleClickListener(view -> onChannelCycle1(view));
        binding.liveImage2.setDoubleClickListener(view -> onChannelCycle2(view));
        binding.liveImage3.setDoubleClickListener(view -> onChannelCycle3(view));
        binding.liveImageSmall.setOnClickListener(view -> onChannelOneClick(view));
        binding.liveImage2Small.setOnClickListener(view -> onChannelTwoClick(view));
        binding.liveImage3Small.setOnClickListener(view -> onChannelThreeClick(view));
    }

    private void setLocalTitle() {
        setTitle("本地回放");
    }

    /**
     * Sets textureView, which captureFrame and the snapshot read; its surface update callback cuts
     * every new frame into views.
     */
    private void initViews() {
        setLocalTitle();
        setFullscreen(false);
        textureView = binding.textureView;
        textureView.setSurfaceTextureListener(new MyQNTextureView.TextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                captureFrame();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }
        });
        binding.videoLayout.loadingLayout.layoutLoading.setVisibility(View.GONE);
        ((AnimationDrawable) binding.videoLayout.loadingLayout.imageLoading.getDrawable()).start();
        setControlsHidden(false);
        setPortraitLayout();
        // Only user drags on the ruler request a seek.
        binding.fakeRuleLayout.timeRuler.setOnTimeChangedListener((fromUser, seconds) -> {
            onTimeChanged(fromUser, seconds);
        });
    }

    private void onTimeChanged(boolean fromUser, int seconds) {
        if (!fromUser) {
            return;
        }
        seekState.setValue(Pair.create(true, seconds));
    }

    /**
     * Connects each state holder to the views and actions that depend on it; most observers move
     * to the main thread before touching views.
     */
    private void bindObservers() {
        channelIndex.observe()
                .distinctUntilChanged()
                .map(this::channelIdForIndex)
                .to(bindUntilDestroy())
                .subscribe(this::setTransitionState);

        // The card-switch button is hidden when DeviceStatus.isBuiltinHidden reports true for the
        // cached device info.
        JsonNode deviceInfo = DeviceCache.infoCache.getOrDefault(device.id, JsonHelper.createObjectNode());
        binding.fakeRuleLayout.buttonCardSwitch.setVisibility(DeviceStatus.isBuiltinHidden(deviceInfo) ? View.GONE : View.VISIBLE);
        // The inactivity timeout, in seconds, comes from remote config; any change to
        // interactionCount within it keeps playback running.
        long timeout = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        interactionCount.observe()
                .debounce(timeout, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onIdleTimeout);
        tapCount.observe()
                .debounce(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onIdleAfterDebounce);
        // Only 0.5, 2 and 4 have their own icons; any other speed shows the normal-speed icon.
        playbackSpeed.observe()
                .map(value -> {
                    if (value == 2.0f) {
                        return R.drawable.playback_icon_scale_2;
                    }
                    if (value == 4.0f) {
                        return R.drawable.playback_icon_scale_4;
                    }
                    if (value == 0.5f) {
                        return R.drawable.playback_icon_scale_1_half;
                    }
                    return R.drawable.playback_icon_scale_1;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setSpeedIcon);
        playbackSpeed.observe()
                .map(value -> String.format(Locale.getDefault(), "%.1f", value))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setSpeedText);
        soundEnabled.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::updateMuteIcon);
        userPaused.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::updatePlayPauseState);
        // e.g. a bitrate of 819200 shows as 100.0KB/s.
        bitrate.observe()
                .map(value -> value / 8.0f / 1024.0f)
                .map(value -> String.format(Locale.getDefault(), "%.1fKB/s", value))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setBitrateText);
        selectedSegment.observe()
                .map(Optional::isPresent)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::updateEmptyState);
        sdCardState.observe()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::updateSdCardMessage);
        // Damage takes priority over a missing card, as in updateSdCardMessage; a usable card
        // means the day simply has no recordings.
        sdCardState.observe()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(state -> {
                    if (state.second) {
                        return "TF卡已损坏";
                    }
                    if (state.first <= 0) {
                        return "设备未插入TF卡\n请先插入TF卡或检查TF卡是否正常";
                    }
                    return "当前日期没有本地录像，无法回放";
                })
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setMessageText);
        eventFilter.observe()
                .to(bindUntilDestroy())
                .subscribe(this::updateFilterState);
        selectedDate.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onDateChanged);
        // skip(1) drops the first emitted filter, so only later changes redraw the ruler and seek
        // again.
        eventFilter.observe()
                .skip(1)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onFilterChanged);
        // Only a new, present stream starts playback.
        selectedSegment.observe()
                .distinctUntilChanged()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onSegmentSelected);
        // Formats the seek time as hours, minutes and seconds, e.g. 3725 as 01:02:05.
        seekState.observe()
                .map(state -> state.second)
                .map(time -> String.format(Locale.getDefault(), "%02d:%02d:%02d", time / 60 / 60, time / 60 % 60, time % 60))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setTimeText);
        // Seeks only once the value has been stable for one second and its flag is true; skip(1)
        // drops the first value that survives the debounce, and each seek passes through
        // RxTransformers.ioToMain before seekToTime.
        seekState.observe()
                .debounce(1L, TimeUnit.SECONDS)
                .skip(1)
                .filter(state -> state.first)
                .map(state -> state.second)
                .compose((ObservableTransformer<Integer, Integer>) RxTransformers.ioToMain())
                .to(bindUntilDestroy())
                .subscribe(this::seekToTime);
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
        setPortrait();
    }

    /**
     * Reads the orientation from the current resources, shows the controls, switches the layout
     * and resets each view's zoom matrix.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration current = getResources().getConfiguration();
        setControlsHidden(false);
        int orientation = current.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            setPortraitLayout();
        }
        binding.liveImage.resetMatrix();
        binding.liveImage2.resetMatrix();
        binding.liveImage3.resetMatrix();
    }

    /**
     * The Device extra must be present, since its id is read at once; the cached channel key may
     * be empty, in which case the first load fetches it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = PlaybackCameraFake3StitchBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        device = getIntent().getParcelableExtra("device");
        channelKey = DeviceCache.ChannelPrefs.getChannelKey(device.id);
        initViews();
        bindObservers();
        bindListeners();
        updateCloudCount();
    }

    /**
     * Stops the player and closes any open server session before teardown.
     */
    @Override
    public void onDestroy() {
        releasePlayer();
        cancelPlaybackRequest();
        super.onDestroy();
    }

    /**
     * Resumes the server stream on return, unless the user paused it or the timeout ended
     * playback.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (userPaused.getValue() || stoppedByTimeout.getValue()) {
            return;
        }
        sendPlayPaused(false);
    }

    /**
     * Pauses the server stream when the screen is hidden, under the same conditions as onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (userPaused.getValue() || stoppedByTimeout.getValue()) {
            return;
        }
        sendPlayPaused(true);
    }

    /**
     * Every touch or key counts as activity for the idle timeout.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        interactionCount.setValue(interactionCount.getValue() + 1);
    }
}
