/*
 * Drives a live camera screen: it plays the device's WebRTC stream through an RTC player on a
 * texture view, and adds push-to-talk audio, pan/tilt control, presets, LED and quality settings,
 * snapshots, cloud-playback summaries and ad or order prompts. onCreate builds the views and
 * subscribes observers to StateHolder fields. Network results then write into those holders and
 * the observers update the UI, so most views follow holder values rather than being set directly.
 * Playback starts in onStart through startPlayback, which resolves a channel id and then a play
 * URL before it creates a player, and onStop stops it. Talk runs a microphone loop on a single
 * background executor and posts each audio chunk back to the main handler for upload, while an
 * inactivity debounce on idleTimer can stop playback for good and close the screen.
 */
package com.fenmedex.app.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.PermissionHelper;
import app.util.PickerStyler;
import app.util.SettingsStore;
import app.util.SoundPlayer;
import app.util.StateHolder;
import app.util.StringUtils;

import com.aliyun.emas.apm.crash.ApmCrashAnalysis;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.rx.RxTextWatcher;
import com.bumptech.glide.load.engine.GlideException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.CloudPlaybackActivity;
import com.fenmedex.app.activity.camera.PlaybackEntryActivity;
import com.fenmedex.app.exception.RtcPlayerException;
import com.fenmedex.app.exception.TalkException;
import com.fenmedex.app.exception.TalkUrlExpiredException;
import com.fenmedex.app.fragment.FeatureFlags;
import com.fenmedex.app.initializer.AdInitializer;
import com.fenmedex.app.widget.ScaleQNTextureView;
import com.qiniu.droid.rtplayer.QNConfiguration;
import com.qiniu.droid.rtplayer.QNError;
import com.qiniu.droid.rtplayer.QNLogLevel;
import com.qiniu.droid.rtplayer.QNRTPlayer;
import com.qiniu.droid.rtplayer.QNRTPlayerFactory;
import com.qiniu.droid.rtplayer.QNRTPlayerSetting;
import com.qiniu.droid.rtplayer.QNRTPlayerStats;
import com.qiniu.droid.rtplayer.QNRTPlayerUrl;

import dialog.BottomDialog;
import dialog.CommonDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import app.cloud.CloudPlaybackRecordAdapter;
import app.cloud.DeviceType;
import app.cloud.PresetsAdapter;

import app.audio.AudioConverter;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.api.GbAgentApi;
import app.api.PlaybackApi;

import app.base.AppLog;
import app.base.DeviceCameraActivity;
import app.base.PlayerEventAdapter;

import cache.DeviceCache;

import link.AppLinkHandler;

import wechat.LoginChannelChecker;

import app.binding.AddPresetsDialogBinding;
import app.binding.AdDialogBinding;
import app.binding.CameraLandscapeBinding;
import app.binding.EmptyCloudRecordBinding;
import databinding.InfoMenuBinding;
import app.binding.LedMenuBinding;
import app.binding.PresetsEditMenuBinding;
import app.binding.PresetsEmptyBinding;
import app.binding.SimplePickerDialogBinding;

public class CameraActivity extends DeviceCameraActivity {

    /**
     * Number of talk URL refreshes allowed in one talk session: handleTalkError compares
     * retryCount with it, onTalkUrlRefreshed raises the count and startTalk resets it to 0, so a
     * session can refresh at most three times.
     */
    private static final int RETRY_LIMIT = 3;
    /**
     * Microphone capture format for talk is 8000 Hz, mono, 16-bit PCM. startAudioTalk passes these
     * same three values to both getMinBufferSize and the AudioRecord constructor, so the buffer
     * size always matches the recorder's format.
     */
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNEL_IN = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Value written to clickCount by the PTZ, screenshot, video and sound buttons. A new value on
     * clickCount restarts the 3-second hide debounce in observeStates, which keeps the controls up
     * while the user is pressing them.
     */
    private static final int CONTROLS_HOLD = 100;
    /**
     * 604800 seconds. showAd4g and isCard4gExpiring use it as the window in which a 4G card's
     * expiresAt counts as close.
     */
    private static final int SECONDS_PER_WEEK = 7 * 24 * 60 * 60;
    /**
     * Step value sent with every pan/tilt command, including the stop command built in
     * stopPtzRequest.
     */
    private static final int PTZ_STEP = 5;

    /**
     * Grid adapter for today's cloud recordings. initPrimaryViews creates it, and showPlaybackList
     * fills it with at most six items.
     */
    public CloudPlaybackRecordAdapter cloudAdapter;
    /**
     * Holds the preset list read from the device. Its size caps new presets at six in
     * onAddPresetClick, and its positions map back to preset ids in onPresetAt, showPresetDialog,
     * confirmPreset and onDeletePresetConfirmed.
     */
    public PresetsAdapter presetAdapter;
    public CameraLandscapeBinding binding;
    public ScaleQNTextureView textureView;
    public View loadingView;
    public ImageView coverView;
    /**
     * Current RTC player. startPlayer replaces it, and stopPlayer stops it but keeps the object.
     * Callers that mute, snapshot or talk check it for null first.
     */
    public QNRTPlayer player;
    /**
     * An empty value means the channel is unknown: startPlayback then calls loadChannelId, and
     * checkChannelId turns the empty value into an error dialog. It is seeded from channelPrefs in
     * onCreate and replaced by handleChannelList.
     */
    public String channelId = "";
    /**
     * The grant or refusal goes to onSnapshotPermissionResult. Both the landscape and the portrait
     * snapshot buttons request through this launcher.
     */
    public final PermissionHelper storagePermissionLauncher =
            new PermissionHelper(this, (ActivityResultCallback<Boolean>) granted -> onSnapshotPermissionResult(granted));
    /**
     * The grant or refusal goes to onTalkPermissionResult, which starts or stops talk.
     */
    public final PermissionHelper micPermissionLauncher =
            new PermissionHelper(this, (ActivityResultCallback<Boolean>) granted -> onTalkPermissionResult(granted));
    /**
     * Created with the activity on the main thread. It runs the delayed cover snapshot and each
     * posted audio upload, and onDestroy clears it.
     */
    public final Handler handler = new Handler();
    /**
     * Created by the first startAudioTalk and reused by later talk sessions. stopTalk and
     * refreshTalkUrl stop it, and only onDestroy releases it.
     */
    public AudioRecord audioRecord = null;
    public int audioBufferSize = 0;
    /**
     * Single background thread for the blocking microphone loop. Tasks run one after another, so a
     * loop queued after a URL refresh only begins once the previous loop has returned.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * True while talk is on, and the microphone loop runs only while it stays true. updateTalkUi
     * mirrors it onto both talk buttons, and onTalkPermissionResult reads the button's selected
     * state to choose between start and stop.
     */
    public final StateHolder<Boolean> talkingState = StateHolder.of(false);
    /**
     * Set when talk was ended by onStop, so onStart starts it again.
     */
    private boolean resumeTalkOnStart = false;
    /**
     * Starts true, so live audio begins muted. The player callbacks reapply it on connect, on play
     * and on the first audio frame, so the player follows the user's choice after every restart.
     */
    public final StateHolder<Boolean> audioMuted = StateHolder.of(true);

    /**
     * Player handed over by releasePlayer. When that same player later reports info code 5,
     * handlePlayerInfo stops and releases it again and clears this field.
     */
    public QNRTPlayer stoppedPlayer = null;
    /**
     * Only changes to this counter matter. observeStates debounces them for 3 seconds, then hides
     * the controls and writes 0.
     */
    public final StateHolder<Integer> clickCount = StateHolder.of(0);
    /**
     * Video bitrate from the player stats. It is reset to 0 when the player goes idle or stops,
     * and observeStates shows it as KB/s.
     */
    public final StateHolder<Integer> bitrate = StateHolder.of(0);
    public final StateHolder<Integer> imageFlip = StateHolder.of(0);
    /**
     * Filled from device config. observeStates skips its initial 0, so the quality icons only
     * change on real config values.
     */
    public final StateHolder<Integer> resolution = StateHolder.of(0);
    public final StateHolder<Boolean> ledOn = StateHolder.of(false);
    /**
     * Stays empty until the device config contains led_mode. While it is empty, onLedClick toggles
     * the LED directly instead of opening the LED panel. Value 1 is treated as manual everywhere
     * in this class.
     */
    public final StateHolder<Optional<Integer>> ledMode = StateHolder.of(Optional.empty());
    /**
     * LED brightness read from led_duty. It is shown on the seek bar only while ledMode is 1.
     */
    public final StateHolder<Optional<Integer>> ledDuty = StateHolder.of(Optional.empty());
    /**
     * Picker index from 0 to 3. getLvqIcon maps 1, 2 and 3 to their own icons and any other value
     * to the auto icon.
     */
    public final StateHolder<Integer> lvqLevel = StateHolder.of(0);
    /**
     * WebRTC play URL paired with its expiry in epoch seconds. An empty URL means none is known
     * yet, and startPlayback reuses a URL only while its expiry is at least 300 seconds away.
     */
    public final StateHolder<Pair<String, Long>> playUrlPair = StateHolder.of(Pair.create("", 0L));
    /**
     * Counter bumped on every user interaction. Only its changes matter, because it is the input
     * to the inactivity debounce set up in observeIdleTimeout.
     */
    public final StateHolder<Integer> idleTimer = StateHolder.of(0);
    /**
     * Set once the inactivity timeout has fired. From then on onStart skips playback and canPoll
     * returns false.
     */
    public final StateHolder<Boolean> autoStopped = StateHolder.of(false);
    /**
     * Cloud package details for the device. It starts as an empty object, which the ad chain and
     * the status-0 chain filter out, and onPackageLoaded replaces it.
     */
    public final StateHolder<JsonNode> deviceState = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * Starts true, so the first fetchPackageInfo goes to the network. onPackageLoaded clears it,
     * and opening a web page, an external link or an activation sets it again, so the next load
     * skips the cache.
     */
    public final StateHolder<Boolean> webOpened = StateHolder.of(true);

    /**
     * Last URL handed to startPlayer. It is only used when player errors are logged and reported.
     */
    public String playUrl = "";
    /**
     * startTalk resets this to true, and handleTalkError clears it on the first reported failure.
     * One talk session therefore shows at most one error dialog.
     */
    public volatile boolean showTalkError = true;
    /**
     * Number of talk URL refreshes done in the current session. startTalk resets it and
     * onTalkUrlRefreshed raises it.
     */
    public int retryCount = 0;

    /**
     * The portrait talk button and the landscape microphone button both go through the same
     * RECORD_AUDIO request and then the same toggle in onTalkPermissionResult.
     */
    public final View.OnClickListener onTalkClick = this::onAudioClick;
    public final View.OnClickListener onMicClick = this::onAudioToggleClick;

    /**
     * The landscape arrows use onPtzTouch, which also swaps the direction images. The portrait
     * arrows use onPtzTouchPortrait, which only sends commands.
     */
    public final View.OnTouchListener onPtzTouch = this::onPtzTouch;
    public final View.OnTouchListener onPtzTouchPortrait = this::onPtzTouchPortrait;

    /**
     * The binding is inflated before initViews makes it the content view, and initViews fills
     * textureView and the other view fields before observeStates subscribes chains that update
     * them. FLAG_KEEP_SCREEN_ON keeps the display on while this activity is in front.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = CameraLandscapeBinding.inflate(LayoutInflater.from(this));
        // channelId can still be empty here if no channel was ever saved; startPlayback then
        // fetches one.
        channelId = DeviceCache.channelPrefs.getChannelId(device.name);
        initViews();
        observeStates();
        initPrimaryViews();
    }

    /**
     * Handles the RECORD_AUDIO answer. It needs a channel id and a live player. It picks start or
     * stop from the landscape microphone button's selected state, which updateTalkUi keeps equal
     * to talkingState. talkingState is set before startTalk because the background loop in
     * startAudioTalk runs only while it is true.
     */
    private void onTalkPermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        if (checkChannelId()) {
            return;
        }
        if (player == null) {
            return;
        }
        if (!binding.videoLayout.buttonLandscapeMicrophone.isSelected()) {
            talkingState.setValue(true);
            startTalk();
        } else {
            talkingState.setValue(false);
            stopTalk();
        }
    }

    /**
     * Takes a frame from the live player once storage access is granted, and the result arrives in
     * takeSnapshotCallback. The player field is read once into a local, so the null check and the
     * call use the same object.
     */
    private void onSnapshotPermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        QNRTPlayer current = player;
        if (current == null) {
            return;
        }
        current.takeSnapshot(this::takeSnapshotCallback);
    }

    /**
     * Asks the cloud-storage API for a payment page for this device, tagged with source ("unpaid"
     * from the unpaid banner, empty from the cloud panel buttons), and opens the reply through
     * handleActivationResult. It does nothing when ads are disabled. Loading is shown on subscribe
     * and hidden when the request ends either way.
     */
    private void requestOrderUrl(String source) {
        if (!FeatureFlags.adEnabled) {
            return;
        }
        CloudStorageApi.getH5PayUrl(device.name, source)
                .doOnSubscribe(this::showOrderLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::handleActivationResult, this::showOrderError);
    }

    /**
     * Formats epoch seconds as a local time of day; a record that starts at 09:05:30 local time
     * gives "09:05:30". The seconds are multiplied by 1000 because Date takes milliseconds.
     */
    private String formatTime(long seconds) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Bumps clickCount so the hide timer restarts, then asks for sensor landscape.
     */
    private void onRotateLeftClick(View view) {
        clickCount.setValue(clickCount.getValue() + 1);
        setLandscape();
    }

    /**
     * Runs on rotation. Any active talk is ended first, and the controls are hidden. Then the
     * landscape or portrait control set is shown, and portrait also leaves fullscreen. Last,
     * resetMatrix is called on the texture view so its transform starts again in the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Configuration cfg = getResources().getConfiguration();
        if (talkingState.getValue()) {
            talkingState.setValue(false);
            stopTalk();
        }
        setControlsHidden(true);
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeControls();
        } else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            showPortraitControls();
        }
        textureView.resetMatrix();
    }

    /**
     * Shows or hides the overlay menu. Fullscreen follows the menu only while landscape is
     * requested, so in portrait the bars stay as they are. For example, hidden=true in sensor
     * landscape hides the menu and enters fullscreen.
     */
    private void setControlsHidden(boolean hidden) {
        binding.videoLayout.layoutMenu.setVisibility(hidden ? View.GONE : View.VISIBLE);

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return;
        }
        setFullscreen(hidden);
    }

    /**
     * Connects each StateHolder to its view update. Every chain here is bound to destroy, so it
     * lives as long as the activity. The idle-timeout chain is the exception: observeIdleTimeout
     * builds it again on each start.
     */
    private void observeStates() {
        // debounce emits only after 3 seconds with no new value, so every tap that changes
        // clickCount postpones hiding the controls.
        clickCount.observe().debounce(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy()).subscribe(this::onControlsTimeout);
        // Converts bits per second to KB/s with one decimal. For example, 819200 gives 819200 / 8
        // / 1024 = 100.0, shown as "100.0KB/s".
        bitrate.observe()
                .map(value -> value / 8.0f / 1024.0f)
                .map(value -> String.format(Locale.getDefault(), "%.1fKB/s", value))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy()).subscribe(this::showSpeed);
        // skip(1) drops the initial 0, so the quality icons are only set from real device config.
        resolution.observe().skip(1).observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy()).subscribe(this::updateResolution);
        ledOn.observe().to(bindUntilDestroy()).subscribe(this::updateLedState);

        // 手动模式下才显示亮度
        Observable.combineLatest(ledDuty.observe(), ledMode.observe(), (duty, mode) -> mode.orElse(0) == 1 ? duty.orElse(0) : 0)
                .to(bindUntilDestroy())
                .subscribe(this::updateProgress);
        // Mode 1 is manual, and an empty or any other mode counts as automatic, which disables the
        // seek bar. The combined chain above follows the same rule: mode 1 with duty 40 shows 40,
        // while mode 0 with duty 40 shows 0.
        ledMode.observe().map(mode -> mode.orElse(0) == 1).to(bindUntilDestroy()).subscribe(this::updateLedUi);

        // Each new lvqLevel swaps the quality button's icon through getLvqIcon.
        lvqLevel.observe().map(this::getLvqIcon).to(bindUntilDestroy()).subscribe(this::setLvqIcon);

        audioMuted.observe().to(bindUntilDestroy()).subscribe(this::updateAudioUi);
        talkingState.observe().to(bindUntilDestroy()).subscribe(this::updateTalkUi);

        // signalView comes from the base class. Its initial value is skipped, and each later RSSI
        // is bucketed by getRssiLevel before updateRssi shows it.
        signalView.observe().skip(1).map(this::getRssiLevel).to(bindUntilDestroy())
                .subscribe(this::updateRssi);

        // Several chains read deviceState. This one toggles the cloud card layout from
        // isNotPlayable on every emission. The next one shows package details only for a changed
        // state with status 3 and the feature flag, and the third reloads today's recordings for
        // each such state.
        deviceState.observe().map(this::isNotPlayable).to(bindUntilDestroy()).subscribe(this::updatePlaybackVisibility);
        deviceState.observe().distinctUntilChanged().filter(this::isPlaybackActive).to(bindUntilDestroy())
                .subscribe(this::showPackageInfo);
        deviceState.observe().map(this::isPlaybackFlag).filter(shown -> shown).to(bindUntilDestroy())
                .subscribe(this::refreshPlaybackList);

        // skip(1) 跳过初始值
        deviceState.observe()
                .skip(1)
                .filter(state -> !state.isEmpty())
                .map(DeviceStatus::getPackageStatus)
                .filter(status -> status == 0)
                .distinctUntilChanged()
                .to(bindUntilDestroy())
                .subscribe(this::onPackageUnpaid);
        // The chain above calls onPackageUnpaid, which requests activation, when the package
        // status turns 0. Its empty-state filter keeps the placeholder out, and
        // distinctUntilChanged stops repeat calls while the status stays 0. Here, take(1) makes
        // the ad check run once per activity, on the first non-empty state.
        deviceState.observe().filter(state -> !state.isEmpty()).take(1).to(bindUntilDestroy()).subscribe(this::onPackageReady);
    }

    public final void showDetailPanel(View view) {
        binding.portraitControl.showDetailPanelView.setVisibility(View.VISIBLE);
    }

    public final void hideDetailPanel(View view) {
        binding.portraitControl.showDetailPanelView.setVisibility(View.GONE);
    }

    public final void showTalkPanel(View view) {
        binding.portraitControl.talkPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Loading hooks like this one accept the Disposable only to fit doOnSubscribe, and they all
     * show the same shared loading view.
     */
    public final void showPlaybackListLoading(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Hides the controls when the menu is visible and shows them otherwise.
     */
    private void toggleControls() {
        boolean hasControls = binding.videoLayout.layoutMenu.getVisibility() == View.VISIBLE;
        setControlsHidden(hasControls);
    }

    /**
     * Bottom sheet for choosing the LED mode, with check marks taken from ledMode. An empty value
     * or 0 checks auto, 1 checks manual, and any other value checks neither. The auto and manual
     * buttons write the mode locally and send LedMode to the device.
     */
    public final void showLedModeDialog() {
        LedMenuBinding menuBinding = LedMenuBinding.inflate(LayoutInflater.from(this));
        menuBinding.imageAutoCheck.setVisibility(ledMode.getValue().orElse(0) == 0 ? View.VISIBLE : View.INVISIBLE);
        menuBinding.imageManualCheck.setVisibility(ledMode.getValue().orElse(0) != 1 ? View.INVISIBLE : View.VISIBLE);
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(menuBinding.getRoot());
        dialog.show();

        menuBinding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
        menuBinding.buttonAuto.setOnClickListener(v -> onLedModeOff(dialog, v));
        menuBinding.buttonManual.setOnClickListener(v -> onLedModeOn(dialog, v));
    }

    public final void showOrderLoading(Disposable d) {
        showLoadingAsync();
    }

    /**
     * A tap anywhere on the unpaid banner acts like its order button, which ends in
     * requestOrderUrl("unpaid").
     */
    public final void onUnpaidRetryClick(View view) {
        binding.portraitControl.unpaidBanner.buttonUnpaidOrder.callOnClick();
    }

    /**
     * Decides whether to show the self-hosted realtime interstitial for a 4G card device, and
     * shows it if so. It returns true only when the ad is shown, so otherwise showAd falls back to
     * showInterstitialAd. The checks run in this order: enabled, configured, outside the quiet
     * interval, not in grace, and card expiry within a week. The show time is stored before the
     * dialog opens.
     */
    public final boolean showAd4g() {
        if (!AdInitializer.isInterstitial4gEnabled(this)) {
            AppLog.LOG.info("自托插屏4g广告未启用");
            return false;
        }
        if (AdInitializer.isInterstitial4gInvalid()) {
            AppLog.LOG.info("插屏4g广告未配置");
            return false;
        }
        final long intervalSecond = AdInitializer.getInterstitial4gIntervalSeconds(this);
        // Milliseconds since the last show are turned into seconds before the comparison. With a
        // 3600-second interval and a last show 1800 seconds ago, the method logs the quiet period
        // and returns false.
        if ((System.currentTimeMillis() - AdInitializer.getSelfInterstitialRealtimeAdLastShowAt(this)) / 1000 < intervalSecond) {
            AppLog.LOG.info("插屏4g广告静默期");
            return false;
        }
        if (AdInitializer.isRealtimeInterstitialInGrace(this)) {
            AppLog.LOG.info("插屏4g广告宽限期");
            return false;
        }

        // expiresAt comes from the cached device status. If it is three days ahead, 259200 <
        // 604800 and the ad may show; ten days ahead gives 864000 and the method returns false.
        long bannerExpireTime = DeviceCache.statusCache.getOrDefault(device.name, JsonHelper.createObjectNode()).path("expiresAt").asLong();
        boolean hasExpiringSoon = bannerExpireTime - (System.currentTimeMillis() / 1000) < SECONDS_PER_WEEK;

        if (!hasExpiringSoon) {
            AppLog.LOG.info("插屏4g广告无需展示");
            return false;
        }
        AppLog.LOG.info("显示插屏4g广告");

        AdInitializer.setSelfInterstitialRealtimeAdLastShowAt(this, System.currentTimeMillis());
        showInterstitial(AdInitializer.getInterstitial4gImage(this), AdInitializer.getInterstitial4gUri(this));
        return true;
    }

    /**
     * Opens the URI from a pay-URL response. http and https go to the in-app web activity, with
     * the title bar hidden when preferFullscreenMode is true. Other schemes go to any app that
     * resolves ACTION_VIEW, or to a toast when none does. Each successful open sets webOpened and
     * marks the page opened in playbackPrefs, so the package state is fetched fresh next time.
     */
    public final void handleActivationResult(JsonNode response) {
        JsonNode data = response.path("data");
        boolean preferFullscreen = data.path("preferFullscreenMode").asBoolean();
        final Uri uri = Uri.parse(data.path("uri").asText());
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            webOpened.setValue(true);
            DeviceCache.playbackPrefs.markOpened(true);
            final Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !preferFullscreen);
            startActivity(intent);
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        webOpened.setValue(true);
        DeviceCache.playbackPrefs.markOpened(true);
        startActivity(intent);

    }

    public final void onTrialClick(View view) {
        requestOrderUrl("unpaid");
    }

    /**
     * Runs once, on the first non-empty package state. Review devices get no ad. 4G card devices
     * try showAd4g first and only fall through when it declines.
     */
    public final void showAd() {

        if (DeviceStatus.isReview(device)) {
            return;
        }
        if (device.model == DeviceType.Card_4G) {
            if (showAd4g()) {
                return;
            }
        }
        showInterstitialAd();
    }

    public final void showOrderError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Returns to portrait from the landscape shrink button and restarts the hide timer.
     */
    public final void onRotateRightClick(View view) {
        clickCount.setValue(clickCount.getValue() + 1);
        setPortrait();
    }

    private void setPortrait() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Requests sensor landscape unless fixed landscape is already requested. The other orientation
     * checks in this class accept both landscape constants, so either request counts as landscape.
     */
    private void setLandscape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Ends the live view after inactivity. autoStopped blocks the restart in onStart and stops
     * polling through canPoll. Playback stops, and the dialog's action finishes the activity.
     */
    private void onIdleTimeout(Integer timer) {
        AppLog.LOG.debug("长时间未操作已停止播放");
        autoStopped.setValue(true);
        stopPlayer();
        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开直播！", getSupportFragmentManager(), this::finishActivity);
    }

    /**
     * Built again on every onStart because the subscription ends at ON_STOP. Each user interaction
     * changes idleTimer, so the debounce fires only after play_inactivity_timeout seconds without
     * input, read from remote config. For example, with 600 configured, ten quiet minutes stop
     * playback.
     */
    private void observeIdleTimeout() {
        long timeout = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        idleTimer.observe().debounce(timeout, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilEvent(Lifecycle.Event.ON_STOP)).subscribe(this::onIdleTimeout);
    }

    public final void showInfoDialog() {
        InfoMenuBinding dialogBinding = InfoMenuBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();

        dialogBinding.cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialogBinding.infoButton.setOnClickListener(v -> onInfoConfirm(dialog, v));
    }

    public final void onInfoConfirm(BottomDialog dialog, View view) {
        dialog.dismiss();
        openSettings();
    }

    /**
     * Fetches today's cloud recordings, but only for package status 3 with a known channel id. The
     * day runs from local midnight to 23:59:59 in epoch seconds. start is passed on so
     * showPlaybackList can drop records that began before today.
     */
    public final void loadPlaybackList() {
        if (DeviceStatus.getPackageStatus(deviceState.getValue()) != 3 || TextUtils.isEmpty(channelId)) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        long start = (new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).getTimeInMillis()) / 1000;
        long end = (new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59).getTimeInMillis()) / 1000;

        PlaybackApi.queryCloudRecordHistories(device.name, channelId, start, end, "")
                .doOnSubscribe(this::showPlaybackListLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(response -> showPlaybackList(start, response), Throwable::printStackTrace);
    }

    /**
     * Cloud features depend on hasFlag4 of device.type. isNotPlayable, isPlaybackActive,
     * fetchPackageInfo and initPrimaryViews all check it.
     */
    public final boolean hasFeature() {
        return new BitFlags(device.type).hasFlag4();
    }

    /**
     * Maybe.just(1) only starts the chain. fetchPackageInfo picks the cache or the network, and
     * onPackageLoaded stores the result and pushes it into deviceState.
     */
    private void loadDeviceState() {
        Maybe.just(1).flatMap(this::fetchPackageInfo)
                .to(bindUntilDestroy())
                .subscribe(this::onPackageLoaded, Throwable::printStackTrace);
    }

    /**
     * Returns an empty object for devices without the feature flag. Otherwise it reuses the cached
     * package detail when webOpened is false and the cache entry is non-empty. On the first load,
     * or after any web page or link was opened, it asks the cloud API and keeps only the data
     * field.
     */
    public final MaybeSource<JsonNode> fetchPackageInfo(Integer trigger) {
        if (!hasFeature()) {
            return Maybe.just(JsonHelper.createObjectNode());
        }
        JsonNode cached = DeviceCache.cloudPackageCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (!webOpened.getValue() && cached != null && !cached.isEmpty()) {
            return Maybe.just(cached);
        }
        return CloudStorageApi.queryPackageDetail(device.name).map(response -> response.path("data"));
    }

    /**
     * Called on each onResume, so the device settings are read again every time the screen
     * returns; onDeviceConfig applies them.
     */
    private void loadDeviceConfig() {
        DeviceApi.getDeviceConfig(this, device.name).to(bindUntilDestroy()).subscribe(this::onDeviceConfig, Throwable::printStackTrace);
    }

    /**
     * After activation, webOpened is set, so the load that follows bypasses the cached package
     * detail and shows the new state.
     */
    public final void onPackageActivated(JsonNode response) {
        webOpened.setValue(true);
        loadDeviceState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Releases the current player and remembers it in stoppedPlayer; the player field itself stays
     * set.
     */
    private void releasePlayer() {
        if (player != null) {
            AppLog.LOG.debug("camera play releasePlay");
            player.releasePlayer();
            stoppedPlayer = player;
        }
    }

    /**
     * Writes the snapshot as a JPEG named by epoch seconds into Pictures/yyzl/<deviceId> through
     * MediaStore. From Android Q the folder is given as RELATIVE_PATH; earlier versions create the
     * folder themselves and give the absolute file path in DATA. On success it plays the shutter
     * sound if sound is enabled and shows the path in a toast.
     */
    private void saveBitmapToGallery(final Bitmap bitmap) {
        long timestamp = System.currentTimeMillis() / 1000;
        String name = timestamp + ".jpg";
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        String savedPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.deviceId;
            savedPath = relativePath + "/" + name;
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        } else {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + device.deviceId);
            FileUtils.createOrExistsDir(file);
            File image = new File(file, name);
            savedPath = image.getAbsolutePath();
            values.put(MediaStore.MediaColumns.DATA, image.getAbsolutePath());
        }
        // A null Uri means the insert failed, so nothing is written or shown.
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
                    Toast.makeText(this, "文件已保存在:" + savedPath, Toast.LENGTH_LONG).show();
                    AppLog.LOG.debug(savedPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a talk session. It shows a toast, resets the one-dialog flag and the refresh count,
     * then asks the agent API for a talk URL. The data.preferred field becomes the URL passed to
     * onTalkUrl, which starts the microphone loop; on error, talkingState is reset and a dialog is
     * shown. Without a channel id it returns before any of this and leaves talkingState as the
     * caller set it.
     */
    private void startTalk() {
        if (TextUtils.isEmpty(channelId)) return;
        ToastUtils.showShort("您已打开对讲功能，可通过手机与摄像头实时语音通话");
        showTalkError = true;
        retryCount = 0;
        String[] channelIds = new String[]{channelId};
        GbAgentApi.startTalk(device.name, channelIds)
                .doOnSubscribe(this::showTalkStartLoading)
                .map(response -> response.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onTalkUrl, this::onTalkUrlError);
    }

    public final void showTalkStartLoading(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Sets the content view and stores the video-related views in the fields that player callbacks
     * use. It then connects every portrait and landscape control to its handler and ends with the
     * portrait control layout.
     */
    private void initViews() {
        setContentView(binding.getRoot());
        setFullscreen(false);

        binding.textTitle.setText(device.address);
        // The customer-service button needs both a usable login channel and the
        // show_customer_service remote-config flag.
        boolean showCustomerService = LoginChannelChecker.getInstance(this).isAvailable()
                && AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");
        binding.buttonKefu.setVisibility(showCustomerService ? View.VISIBLE : View.GONE);
        binding.buttonKefu.setOnClickListener(this::onCustomerServiceClick);

        textureView = binding.videoLayout.textureView;
        loadingView = binding.videoLayout.layoutLoad.layoutLoading;
        // The next line starts the loading spinner's frame animation once; after that, the loading
        // layout's visibility decides whether it can be seen.
        coverView = binding.videoLayout.imageLoad;
        ((AnimationDrawable) binding.videoLayout.layoutLoad.imageLoading.getDrawable()).start();

        binding.portraitControl.fullscreenButton.setOnClickListener(this::onRotateLeftClick);

        binding.videoLayout.buttonShrink.setOnClickListener(this::onRotateRightClick);
        textureView.setOnClickListener(this::onTextureClick);
        textureView.setDoubleClickListener(this::onTextureDoubleClick);

        binding.portraitControl.showDetailButton.setOnClickListener(this::showDetailPanel);
        binding.portraitControl.hideDetailButton.setOnClickListener(this::hideDetailPanel);
        binding.portraitControl.showTalkPanelButton.setOnClickListener(this::showTalkPanel);
        binding.portraitControl.hideTalkPanelButton.setOnClickListener(this::onTalkPanelClose);


        binding.portraitControl.showPresetsButton.setOnClickListener(this::onShowPresetsClick);
        binding.portraitControl.addPresetButton.setOnClickListener(this::onAddPresetClick);
        binding.portraitControl.hidePresetsButton.setOnClickListener(this::onHidePresetsClick);

        binding.portraitControl.presetRecycler.setLayoutManager(new LinearLayoutManager(this));
        presetAdapter = new PresetsAdapter(this);
        binding.portraitControl.presetRecycler.setAdapter(presetAdapter);
        {
            PresetsEmptyBinding emptyView = PresetsEmptyBinding.inflate(LayoutInflater.from(this));
            emptyView.buttonAddPresets.setOnClickListener(this::onAddPresetButtonClick);
            presetAdapter.setEmptyView(emptyView.getRoot());
        }
        presetAdapter.setOnItemClickListener(this::onPresetItemClick);
        presetAdapter.setOnItemChildClickListener(this::onPresetItemChildClick);

        presetAdapter.setOnItemLongClickListener(this::onPresetLongClick);
        presetAdapter.setOnItemChildLongClickListener(this::onPresetChildLongClick);

        binding.videoLayout.buttonLandscapeMicrophone.setOnClickListener(onMicClick);
        binding.portraitControl.talkButton.setOnClickListener(onTalkClick);


        binding.videoLayout.buttonLandscapeLeft.setOnTouchListener(onPtzTouch);
        binding.videoLayout.buttonLandscapeRight.setOnTouchListener(onPtzTouch);
        binding.videoLayout.buttonLandscapeTop.setOnTouchListener(onPtzTouch);
        binding.videoLayout.buttonLandscapeBottom.setOnTouchListener(onPtzTouch);


        binding.portraitControl.ptzLeftButton.setOnTouchListener(onPtzTouchPortrait);
        binding.portraitControl.ptzUpButton.setOnTouchListener(onPtzTouchPortrait);
        binding.portraitControl.ptzRightButton.setOnTouchListener(onPtzTouchPortrait);
        binding.portraitControl.ptzDownButton.setOnTouchListener(onPtzTouchPortrait);

        binding.portraitControl.portraitEntryButton.setOnClickListener(this::onPlaybackEntryClick);
        binding.portraitControl.cloudPanel.cloudEntryButton.setOnClickListener(this::onCloudEntryClick);
        binding.portraitControl.ledToggleButton.setOnClickListener(this::onLedClick);
        binding.portraitControl.ledPanelCloseButton.setOnClickListener(this::hideLedPanel);

        binding.portraitControl.ledModeButton.setOnClickListener(this::onLedModeClick);

        // While dragging, the seek bar only changes on screen. progressText shows the value during
        // the drag, and LedDuty is sent once, when the finger lifts.
        binding.portraitControl.ledDutySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                // fromUser filters out setProgress calls from updateProgress, so device-driven
                // updates leave the label alone.
                if (fromUser) {
                    binding.portraitControl.progressText.setText(MessageFormat.format("{0}", progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {
                binding.portraitControl.progressText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                binding.portraitControl.progressText.setVisibility(View.GONE);
                // For example, releasing at 60 sends {"LedDuty":60}.
                ObjectNode node = JsonHelper.createObjectNode().put("LedDuty", sb.getProgress());
                sendDeviceConfig(node);
            }
        });
        binding.portraitControl.qzOneshotButton.setOnClickListener(this::onQzOneshotClick);

        binding.portraitControl.lvqButton.setOnClickListener(this::onLvqClick);

        binding.videoLayout.buttonVideo.setOnClickListener(this::onVideoButtonClick);
        binding.videoLayout.buttonSound.setOnClickListener(this::onSoundClick);
        binding.portraitControl.muteButton.setOnClickListener(this::toggleMute);
        binding.videoLayout.buttonScreenshot.setOnClickListener(this::onScreenshotClick);
        binding.portraitControl.snapshotButton.setOnClickListener(this::onSnapshotClick);
        {
            // The 4G card banner shows only for a card whose expiry is within a week. Its text
            // depends on getDeviceStatus of the cached status, where 1 selects the already-expired
            // wording.
            binding.portraitControl.cardBanner.getRoot().setVisibility(isCard4gExpiring() ? View.VISIBLE : View.GONE);
            binding.portraitControl.cardBanner.imageClose.setOnClickListener(this::onCardBannerClose);

            binding.portraitControl.cardBanner.getRoot().setOnClickListener(this::onCardBannerClick);
            binding.portraitControl.cardBanner.buttonRecharge.setOnClickListener(this::onTipExpireClick);
            int status = DeviceStatus.getDeviceStatus(DeviceCache.statusCache.getOrDefault(device.name, JsonHelper.createObjectNode()));
            String bannerText = status == 1 ? "您的当前流量已经到期" : "您的当前流量即将用完";
            binding.portraitControl.cardBanner.text1.setText(bannerText);
        }

        // The unpaid banner is decided from the cached playback status. shouldShowUpgrade keeps it
        // off whenever the card banner applies.
        binding.portraitControl.unpaidBanner.getRoot().setVisibility(shouldShowUpgrade() ? View.VISIBLE : View.GONE);
        binding.portraitControl.unpaidBanner.imageClose.setOnClickListener(this::onUnpaidClose);
        binding.portraitControl.unpaidBanner.getRoot().setOnClickListener(this::onUnpaidRetryClick);
        binding.portraitControl.unpaidBanner.buttonUnpaidOrder.setOnClickListener(this::onTrialClick);


        showPortraitControls();
    }


    /**
     * Switches to the landscape PTZ and menu layouts and runs the motion layout to its end state.
     * showPortraitControls does the exact reverse.
     */
    private void showLandscapeControls() {
        binding.videoLayout.layoutLandscapePtz.setVisibility(View.VISIBLE);
        binding.videoLayout.layoutLandscapeMenu.setVisibility(View.VISIBLE);
        binding.videoLayout.layoutQualityPortrait.getRoot().setVisibility(View.GONE);
        binding.motionLayout.transitionToEnd();
    }

    private void showPortraitControls() {
        binding.videoLayout.layoutLandscapePtz.setVisibility(View.GONE);
        binding.videoLayout.layoutLandscapeMenu.setVisibility(View.GONE);
        binding.videoLayout.layoutQualityPortrait.getRoot().setVisibility(View.VISIBLE);
        binding.motionLayout.transitionToStart();
    }

    /**
     * Replaces any current player with a fresh one and plays url with setHttpPost(true). The old
     * player is stopped and released first, so only one player renders into textureView. Listener
     * callbacks are forwarded to handlePlayerError, handlePlayerInfo and handlePlayerState after
     * the adapter's own handling runs.
     */
    private void startPlayer(String url) {
        playUrl = url;
        if (player != null) {
            player.stopPlay();
            player.releasePlayer();
            player = null;
        }
        player = QNRTPlayerFactory.createQNRTPlayer(this);

        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.ERROR);
        player.initPlayer(setting);
        player.setEventListener(new PlayerEventAdapter(player) {
            @Override
            public void handleError(QNRTPlayer player, QNError error) {
                super.handleError(player, error);
                handlePlayerError(player, error);
            }

            @Override
            public void handleInfo(QNRTPlayer player, int what, Object extra) {
                super.handleInfo(player, what, extra);
                handlePlayerInfo(player, what, extra);
            }

            @Override
            public void handleStateChanged(QNRTPlayer player, int playerState) {
                super.handleStateChanged(player, playerState);
                handlePlayerState(player, playerState);
            }
        });

        player.setTextureRenderWindow(textureView);
        QNRTPlayerUrl playerUrl = new QNRTPlayerUrl();
        playerUrl.setHttpPost(true);
        playerUrl.setURL(url);
        player.playUrl(playerUrl);
        AppLog.LOG.debug("cameraPlay url:" + url);
    }

    /**
     * Mutes and stops the current player without releasing it. onStop uses this, and onStart later
     * builds a new player through startPlayback.
     */
    private void stopPlayer() {
        if (player != null) {
            AppLog.LOG.debug("cameraPlay stopPlay");
            player.muteAudio(true);
            player.stopPlay();
        }
    }

    /**
     * Dispatches player info codes, named in the log lines. Code 0, the first video frame, hides
     * loading and saves a cover snapshot one second later. Code 1, the first audio frame,
     * reapplies audioMuted. Code 5 carries the stats.
     */
    public final void handlePlayerInfo(QNRTPlayer player, int playerInfo, Object obj) {
        switch (playerInfo) {
            case 0:
                AppLog.LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的视频帧");
                loadingView.setVisibility(View.GONE);
                handler.postDelayed(this::saveSnapshotCache, 1000);

                break;
            case 1:
                AppLog.LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的音频帧");
                if (player != null) {
                    player.muteAudio(audioMuted.getValue());
                }

                break;
            case 2:
                AppLog.LOG.info("cameraPlay onPlayerInfo: 视频帧大小变化");
                break;
            case 3:
                AppLog.LOG.info("cameraPlay onPlayerInfo: 媒体流收到音频轨道信息");
                break;
            case 4:
                AppLog.LOG.info("cameraPlay onPlayerInfo: 媒体流收到视频轨道信息");
                break;
            case 5:
                // 替换下来的旧播放器在此时才真正停止并释放
                if (player == stoppedPlayer && stoppedPlayer != null) {
                    player.stopPlay();
                    player.releasePlayer();
                    stoppedPlayer = null;
                    AppLog.LOG.debug("cameraPlay  INFO_STATS_UPDATE  stopPlay and releasePlayer");
                }
                // Stats may be null, and the bitrate then falls to 0. The speed label divides by
                // 1024 while this log divides by 1000: 800000 shows as 97.7KB/s on screen and
                // 100.0KB/s here.
                QNRTPlayerStats stats = (QNRTPlayerStats) obj;
                bitrate.setValue(stats == null ? 0 : stats.videoBitrate);
                String info = "STATE: " +
                        "音频码率: " +
                        (stats == null ? 0.0f : stats.audioBitrate / 8.0f / 1000) +
                        "KB/s" +
                        "   视频码率: " +
                        (stats != null ? stats.videoBitrate / 8.0f / 1000 : 0.0f) +
                        "KB/s   " +
                        "视频帧率: " +
                        (stats != null ? stats.frameRate : 0) +
                        "fps";
                AppLog.LOG.debug("cameraPlay onPlayerInfo: 播放器回调码率等信息  " + info);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the player state codes named in the logs. Idle and stopped set the bitrate to 0.
     * Connected shows loading and reapplies the mute state. Playing shows the speed label, turns
     * on stats and reapplies mute.
     */
    public final void handlePlayerState(QNRTPlayer player, int playerState) {
        switch (playerState) {
            case 0:
                AppLog.LOG.info("cameraPlay onPlayerStateChanged: 播放器默认状态");
                bitrate.setValue(0);
                break;
            case 1:
                AppLog.LOG.info("cameraPlay onPlayerStateChanged: 播放器已完成初始化");
                break;
            case 2:
                AppLog.LOG.info("cameraPlay onPlayerStateChanged: 播放器连接完成");
                loadingView.setVisibility(View.VISIBLE);
                if (player != null) {
                    player.muteAudio(audioMuted.getValue());
                }


                break;
            case 3:
                AppLog.LOG.info("cameraPlay onPlayerStateChanged: 播放器正在播放");
                binding.videoLayout.textFlow.setVisibility(View.VISIBLE);
                if (player != null) {
                    QNConfiguration statConfig = new QNConfiguration();
                    // Turns on stats reporting with the value 1000. Those stats arrive as info
                    // code 5 and feed bitrate.
                    statConfig.setConfigure("QNPlayConfStat", 1000L);
                    player.configurePlayer(statConfig);

                }
                if (player != null) {
                    player.muteAudio(audioMuted.getValue());
                }

                break;
            case 4:
                AppLog.LOG.info("cameraPlay onPlayerStateChanged: 播放器停止");
                bitrate.setValue(0);
                break;
            case 5:
                AppLog.LOG.info("cameraPlay onPlayerStateChanged: 播放器错误");
                break;
            default:
                break;
        }
    }

    /**
     * Hides loading, maps codes 20001 to 20006 to fixed messages, and falls back to the code plus
     * the description. Codes 20001 and 20006 get a dialog whose action calls startPlayback again;
     * every other code gets a plain message. Each error is also sent to crash analytics with its
     * code and the play URL.
     */
    public final void handlePlayerError(QNRTPlayer player, QNError playerError) {
        loadingView.setVisibility(View.GONE);

        AppLog.LOG.warn("cameraPlay  onPlayerError : {}  message:{}", playerError.mCode, playerError.mDescription);

        String error;
        switch (playerError.mCode) {
            case 20001:
                error = "播放请求网络错误";
                break;
            case 20002:
                error = "播放请求鉴权错误";
                break;
            case 20003:
                error = "播放流地址不存在错误";
                break;
            case 20004:
                error = "播放请求失败";
                break;
            case 20005:
                error = "播放设置内部描述信息失败";
                break;
            case 20006:
                error = "当前网络不稳定，播放连接已断开";
                break;
            default:
                error = MessageFormat.format("code: {0}, message: {1}", playerError.mCode, playerError.mDescription);
                break;
        }

        if (playerError.mCode != 20001 && playerError.mCode != 20006) {
            DialogUtils.showMessage(error, getSupportFragmentManager());
        } else {
            CommonDialog.showWithAction(error, getSupportFragmentManager(), this::onRetryDialogClick, null);
        }
        AppLog.LOG.info("player url: {}", playUrl);

        String message = MessageFormat.format("code: {0}, message: {1}", playerError.mCode, playerError.mDescription);

        ApmCrashAnalysis crashAnalysis = ApmCrashAnalysis.getInstance();
        crashAnalysis.setCustomKey("type", "RtcPlayerException");
        crashAnalysis.setCustomKey("code", String.valueOf(playerError.mCode));
        crashAnalysis.setCustomKey("url", playUrl);
        crashAnalysis.recordException(new RtcPlayerException(message));


    }

    /**
     * Retry reuses startPlayback, so a cached URL still at least 300 seconds from expiry is tried
     * again before a new one is fetched.
     */
    public final void onRetryDialogClick(DialogInterface dialog, int which) {
        startPlayback();
    }

    /**
     * Flips audioMuted, which updates both sound buttons through updateAudioUi, and applies the
     * new value to the player. Without a player nothing changes.
     */
    private void toggleMute(View view) {
        if (player == null) {
            return;
        }
        boolean muted = !audioMuted.getValue();
        audioMuted.setValue(muted);
        player.muteAudio(muted);
    }

    /**
     * Ends talk on the device side. Callers clear talkingState first, which ends the microphone
     * loop. Here recording is stopped if it is active, and the player goes back to the user's mute
     * choice, since startAudioTalk unmuted it. The agent API is then told to stop, and its errors
     * are ignored. The method returns early with no channel id, or after the toast when there is
     * no AudioRecord yet.
     */
    private void stopTalk() {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        ToastUtils.showShort("您已关闭对讲功能，可通过点击下方按钮开启该功能");
        AudioRecord record = audioRecord;
        if (record == null) {
            return;
        }
        if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
        if (player != null) {
            player.muteAudio(audioMuted.getValue());
        }
        GbAgentApi.stopTalk(device.name, new String[]{channelId})
                .doOnError(error -> {
                })
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    /**
     * Fetches the service URI for the device's name and model and opens it with openLink. Loading
     * is shown while the request runs.
     */
    private void openDeviceLink() {
        Device current = device;
        DeviceApi.getServiceUri(current.name, current.model)
                .doOnSubscribe(this::showCustomerServiceLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::openLink, this::showCustomerServiceError);
    }

    /**
     * In landscape, a single tap on the video toggles the controls; in portrait it does nothing.
     */
    public final void onTextureClick(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            toggleControls();
        }
    }

    /**
     * In portrait, a double tap switches to landscape; in landscape it does nothing.
     */
    public final void onTextureDoubleClick(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            return;
        }
        setLandscape();
    }

    /**
     * Runs when the 3-second debounce ends: it resets the counter and hides the controls.
     */
    public final void onControlsTimeout(Integer count) {
        clickCount.setValue(0);
        setControlsHidden(true);
    }

    /**
     * Clears webOpened so later loads can reuse the cache, stores the result under the device
     * name, and then publishes it to the deviceState observers.
     */
    public final void onPackageLoaded(JsonNode node) {
        webOpened.setValue(false);
        DeviceCache.cloudPackageCache.put(device.name, node);
        deviceState.setValue(node);
    }

    /**
     * Requests a webrtc play URL for the current channel. Success goes to onWebRtcUrl and failure
     * to a message dialog.
     */
    public final void loadWebRtcUrl() {
        GbAgentApi.getPlayUrl(device.name, channelId, "webrtc")
                .to(bindUntilDestroy())
                .subscribe(this::onWebRtcUrl, this::onWebRtcError);
    }

    /**
     * Stores the webrtc URL with its publishUrlExpired time in epoch seconds in playUrlPair, which
     * startPlayback checks later, and starts the player on that URL.
     */
    public final void onWebRtcUrl(JsonNode response) {
        JsonNode data = response.path("data");
        data.path("onlineState").asBoolean();
        data.path("disabled").asBoolean();
        long timestamp = data.path("publishUrlExpired").asLong();
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timestamp * 1000));
        JsonNode playUrls = data.path("playUrls");
        playUrls.path("rtmp").asText();
        playUrls.path("flv").asText();
        String webrtc = playUrls.path("webrtc").asText();
        playUrls.path("hls").asText();
        playUrlPair.setValue(Pair.create(webrtc, timestamp));
        startPlayer(webrtc);
    }

    public final void onWebRtcError(Throwable error) {
        error.printStackTrace();
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void loadChannelId() {
        DeviceApi.queryChannel(device.name)
                .to(bindUntilDestroy())
                .subscribe(this::handleChannelList, this::onChannelsError);
    }

    /**
     * Takes the first channel from the list and saves it under the device name and model code. It
     * then sets deviceState to its current value again, so its observers run once more now that
     * channelId is known. An empty list leaves channelId unchanged. If the id is still empty,
     * checkChannelId shows an error and playback stops here; otherwise the play URL is fetched.
     */
    public final void handleChannelList(JsonNode response) {
        JsonNode items = response.path("data").path("items");
        if (!items.isEmpty()) {
            JsonNode item = items.path(0);
            channelId = item.path("channelId").asText();
            item.path("state").asText();
            Device current = device;
            DeviceCache.channelPrefs.saveChannels(current.name, current.model.getCode(), Collections.singletonList(channelId));
            deviceState.setValue(deviceState.getValue());
        }
        if (checkChannelId()) {
            return;
        }
        loadWebRtcUrl();
    }

    public final void onChannelsError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Reloads the preset list into presetAdapter. Add, rename and delete all end here on success,
     * and the doFinally here hides the loading those actions showed.
     */
    public final void loadPresets() {
        if (checkChannelId()) {
            return;
        }
        DeviceApi.listPresets(device.name, channelId)
                .doOnSubscribe(this::showPresetLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onPresetList, this::showPresetError);
    }

    /**
     * Sends a partial config object such as {"LVQ":2}. Success is ignored and failures show a
     * dialog. Callers update local state before sending, and this method does not roll it back on
     * failure.
     */
    private void sendDeviceConfig(JsonNode config) {
        DeviceApi.setConfig(device.name, config)
                .to(bindUntilDestroy())
                .subscribe(response -> {
                }, this::onConfigError);
    }

    /**
     * Asks the cloud API to activate the device's package. Success reloads the package state
     * through onPackageActivated; failure is only logged.
     */
    public final void activatePackage() {
        CloudStorageApi.requestToActive(device.name)
                .to(bindUntilDestroy())
                .subscribe(this::onPackageActivated, error -> AppLog.LOG.error(error.getLocalizedMessage()));
    }

    public final void onConfigError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void showCustomerServiceLoading(Disposable disposable) {
        showLoadingAsync();
    }

    public final void showCustomerServiceError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Opens the data field of a service-link response with any app that handles ACTION_VIEW, or
     * shows a toast when no app can.
     */
    public final void openLink(JsonNode response) {
        String url = response.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    public final void showPresetLoading(Disposable disposable) {
        showLoadingAsync();
    }

    public final void showPresetError(Throwable error) {
        AppLog.LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Opens an ad target URL after adding deviceId, namespace and sn as query parameters taken
     * from device. http and https open in the in-app web activity. Other schemes go first to
     * AppLinkHandler and then to any external handler. Every path that opens something sets
     * webOpened, and an empty URL does nothing.
     */
    public final void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("deviceId", device.name).appendQueryParameter("namespace", device.namespace).appendQueryParameter("sn", device.deviceId).build();

        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            final Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            startActivity(intent);
            webOpened.setValue(true);
            return;
        }

        if (AppLinkHandler.handle(this, uri)) {
            webOpened.setValue(true);
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        webOpened.setValue(true);
        startActivity(intent);
    }

    /**
     * Reads the cached play URL for this device and channel, and returns ("", 0) when there is no
     * cache entry. Missing channel fields also read as "" and 0 through path(), which
     * startPlayback treats as no URL.
     */
    public final Pair<String, Long> getPlayUrlPair(String channelId) {
        JsonNode data = DeviceCache.playUrlCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (data == null || data.isEmpty()) {
            return Pair.create("", 0L);
        }
        JsonNode channelData = data.path(channelId);
        return Pair.create(channelData.path("playUrls").path("webrtc").asText(), channelData.path("publishUrlExpired").asLong());
    }

    public final void onTipError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void showTipLoading(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Works like requestOrderUrl but goes through the device API, and its result goes to
     * handleOpenUrl, which does not set webOpened. It runs only when ads are enabled.
     */
    public final void showTip(String tip) {
        if (!FeatureFlags.adEnabled) {
            return;
        }
        DeviceApi.getH5PayUrl(device.name, tip)
                .doOnSubscribe(this::showTipLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::handleOpenUrl, this::onTipError);
    }

    /**
     * Builds Preset(id, name) items from data.items in response order and replaces the adapter
     * data. An empty list brings up the adapter's empty view with its add button.
     */
    public final void onPresetList(JsonNode response) {
        List<PresetsAdapter.Preset> list = new ArrayList<>();
        JsonNode nodes = response.path("data").path("items");
        for (int i = 0; i < nodes.size(); ++i) {
            JsonNode node = nodes.path(i);
            int id = node.path("id").asInt();
            String name = node.path("name").asText();
            list.add(new PresetsAdapter.Preset(id, name));
        }
        presetAdapter.setNewInstance(list);
    }

    /**
     * Looks up the preset id at the tapped position and moves the camera there.
     */
    public final void onPresetAt(int position) {
        gotoPreset(presetAdapter.getData().get(position).id);
    }

    /**
     * Moves the camera to a stored preset. Loading hides one second after the request ends,
     * through hideLoadingDelayed.
     */
    public final void gotoPreset(int presetId) {
        if (checkChannelId()) {
            return;
        }
        DeviceApi.gotoPreset(device.name, channelId, presetId)
                .doOnSubscribe(this::showGotoPresetLoading)
                .doFinally(this::hideLoadingDelayed)
                .to(bindUntilDestroy())
                .subscribe(response -> {
                }, this::onGotoPresetError);
    }

    public final void showGotoPresetLoading(Disposable disposable) {
        showLoadingAsync();
    }

    public final void hideLoadingDelayed() {
        new Handler().postDelayed(this::dismissLoadingAsync, 1000);
    }

    public final void onGotoPresetError(Throwable error) {
        AppLog.LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void showInterstitialAd() {
    }

    public final boolean showInterstitialAdIfNeeded() {
        return false;
    }

    /**
     * Shows a non-cancelable dialog with a transparent background that holds the ad image. Glide
     * loads the image with a placeholder and full disk caching. If the image fails to load, the
     * dialog closes, and both callbacks return false so Glide keeps its usual target handling.
     * Tapping the image closes the dialog and opens url through openUrl; the close button only
     * dismisses.
     */
    public final void showInterstitial(String image, String url) {
        AdDialogBinding adBinding = AdDialogBinding.inflate(LayoutInflater.from(this));
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setBackground(new ColorDrawable())
                .setView(adBinding.getRoot())
                .setCancelable(false)
                .show();

        Glide.with(this)
                .load(image).skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.app_interstitial_realtime_ad)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        dialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(adBinding.imageAd);

        adBinding.imageAd.setOnClickListener(v -> onAdClick(dialog, url, v));
        adBinding.buttonClose.setOnClickListener(v -> dialog.dismiss());

    }

    public final void onAdClick(AlertDialog dialog, String url, View v) {
        dialog.dismiss();
        openUrl(url);
    }

    /**
     * Keeps the records whose start is at or after today's midnight and shows how many there are.
     * It then reverses the list and keeps its first six for the grid. For example, ten records
     * r1..r10 in response order are shown as r10 down to r5. Each item carries a time-of-day label
     * from formatTime.
     */
    public final void showPlaybackList(long start, JsonNode response) {
        JsonNode nodes = response.path("items");
        List<CloudPlaybackBean> items = new ArrayList<>();
        for (int i = 0; i < nodes.size(); ++i) {
            JsonNode node = nodes.path(i);
            long itemStart = node.path("start").asLong();
            if (itemStart >= start) {
                String url = node.path("url").asText();
                node.path("type").asText();
                long itemEnd = node.path("end").asLong();
                long duration = node.path("duration").asLong();
                String snap = node.path("snap").asText();
                node.path("format").asInt();
                String file = node.path("file").asText();
                items.add(new CloudPlaybackBean(url, snap, file, itemStart, itemEnd, duration, formatTime(itemStart)));
            }
        }
        binding.portraitControl.cloudPanel.textTodayCount.setText(MessageFormat.format("今日新增{0}段录像", items.size()));
        Collections.reverse(items);
        List<CloudPlaybackBean> latest = items.stream().limit(6).collect(Collectors.toList());
        cloudAdapter.setNewInstance(latest);
    }

    public final void onPackageReady(JsonNode data) {
        showAd();
    }

    /**
     * Resolves what the player needs, in order. Without a channel id it only fetches one, since
     * handleChannelList goes on to the URL itself. With a channel, it fills playUrlPair from the
     * cache if the URL is empty and plays that URL when its expiry is at least 300 seconds away;
     * otherwise it fetches a new one. An expiry at now+200, for example, fails the check, so
     * loadWebRtcUrl runs.
     */
    public final void startPlayback() {
        if (TextUtils.isEmpty(channelId)) {
            loadChannelId();
            return;
        }
        if (TextUtils.isEmpty(playUrlPair.getValue().first)) {
            playUrlPair.setValue(getPlayUrlPair(channelId));
        }
        // 缓存的播放地址距离过期不足 300 秒时重新获取
        if (!TextUtils.isEmpty(playUrlPair.getValue().first)
                && playUrlPair.getValue().second - 300 >= System.currentTimeMillis() / 1000) {
            startPlayer(playUrlPair.getValue().first);
            return;
        }
        loadWebRtcUrl();
    }

    /**
     * Returns true, after showing a dialog, when no channel id is known; every caller treats true
     * as a reason to stop.
     */
    public final boolean checkChannelId() {
        if (TextUtils.isEmpty(channelId)) {
            DialogUtils.showMessage("ChannelId 未获取到", getSupportFragmentManager());
            return true;
        }
        return false;
    }

    /**
     * Shows the cloud card layout when the argument, which comes from isNotPlayable, is true.
     */
    public final void updatePlaybackVisibility(Boolean hidden) {
        binding.portraitControl.cloudPanel.cloudCardLayout.setVisibility(hidden ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the cloud panel from the package fields. expired compares now with
     * package_expires_time in milliseconds. Package types 1 and 3 count as upgradable, and trial
     * type 1 shows an unlimited expiry. expiringSoon holds when the package is not expired and
     * expiry falls within 691200 seconds. Example: an expiry 600000 seconds ahead makes
     * expiringSoon true, shows the buy button instead of the pay button when ads are on, and gives
     * remainDays 600000/3600/24 = 6 by integer division.
     */
    public final void showPackageInfo(JsonNode state) {
        String packageName = state.path("package_name").asText();
        long expiresAt = state.path("package_expires_time").asLong();
        int packageType = state.path("package_type").asInt();
        long expiresAtMillis = expiresAt * 1000;
        boolean expired = System.currentTimeMillis() > expiresAtMillis;
        boolean upgradable = packageType == 1 || packageType == 3;
        boolean unlimited = state.path("package_trial_type").asInt() == 1;
        boolean expiringSoon = !expired && System.currentTimeMillis() / 1000 + 691200 > expiresAt;
        String expireDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(expiresAtMillis));
        binding.portraitControl.cloudPanel.textPackageName.setText(expired ? "云存储已过期" : packageName);
        binding.portraitControl.cloudPanel.textExpireTime.setText(unlimited ? "不限" : MessageFormat.format("{0}过期", expireDate));
        binding.portraitControl.cloudPanel.textRemainDays.setVisibility(expiringSoon ? View.VISIBLE : View.GONE);
        binding.portraitControl.cloudPanel.cloudBuyButton.setVisibility(FeatureFlags.adEnabled && expiringSoon ? View.VISIBLE : View.GONE);
        binding.portraitControl.cloudPanel.cloudPayButton.setVisibility(FeatureFlags.adEnabled && !expiringSoon ? View.VISIBLE : View.GONE);
        long remainDays = (expiresAt - System.currentTimeMillis() / 1000) / 3600 / 24;
        binding.portraitControl.cloudPanel.textRemainDays.setText(MessageFormat.format("{0}天后到期", remainDays));
        if (expired) {
            binding.portraitControl.cloudPanel.cloudPayButton.setText("购买套餐>");
        } else {
            binding.portraitControl.cloudPanel.cloudPayButton.setText(upgradable ? "升级套餐>" : "正常使用中>");
        }
        binding.portraitControl.cloudPanel.cloudPayButton.setSelected(expired || upgradable);
        binding.portraitControl.cloudPanel.imageUpgrade.setVisibility(upgradable ? View.VISIBLE : View.GONE);
    }

    public final void refreshPlaybackList(Boolean show) {
        loadPlaybackList();
    }

    public final void showSpeed(String speed) {
        binding.videoLayout.textFlow.setText(speed);
    }

    /**
     * One level drives both the portrait and the landscape quality icons through their drawable
     * levels.
     */
    public final void updateResolution(Integer level) {
        binding.videoLayout.layoutQualityPortrait.imageQuality.setImageLevel(level);
        binding.videoLayout.imageQuality.setImageLevel(level);
    }

    public final void updateLedState(Boolean on) {
        binding.portraitControl.ledToggleButton.setSelected(on);
    }

    /**
     * Visibility comes from a resource flag on every update, and the image level comes from
     * getRssiLevel, 0 to 3.
     */
    public final void updateRssi(Integer level) {
        binding.imageRssi.setVisibility(getResources().getBoolean(R.bool.live_rssi_enabled) ? View.VISIBLE : View.GONE);
        binding.imageRssi.setImageLevel(level);
    }

    private void finishActivity(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Polling in the base class stops once the inactivity timeout has fired.
     */
    @Override
    public boolean canPoll() {
        return !autoStopped.getValue();
    }

    @Override
    public void onDeviceAwake() {
    }

    /**
     * The action bar title is cleared and the screen title is rewritten from device.address after
     * the base class handles the rename result.
     */
    @Override
    public void onDeviceRenamed(ActivityResult result) {
        super.onDeviceRenamed(result);
        setTitle("");
        binding.textTitle.setText(device.address);
    }

    /**
     * Shows the battery only when the status has bat. Charging (bat_s true) selects image level 2
     * with green text. A value below 15 selects level 1 with red text. Anything else uses level 0
     * and the normal color. For example, bat 10 while not charging shows level 1 with a red "10".
     */
    @Override
    public void onCachedStateApplied(JsonNode status) {
        boolean hasBattery = status.has("bat");
        binding.videoLayout.layoutBattery.setVisibility(hasBattery ? View.VISIBLE : View.GONE);
        if (status.has("bat")) {
            boolean charging = status.path("bat_s").asBoolean(false);
            int battery = status.path("bat").asInt();
            int imageLevel = 0;
            if (charging) {
                imageLevel = 2;
            } else if (battery < 15) {
                imageLevel = 1;
            }
            int color = charging ? Color.parseColor("#28C445") : battery < 15 ? Color.RED : getColor(R.color.text_color_normal);
            binding.videoLayout.imageBattery.setImageLevel(imageLevel);
            binding.videoLayout.textBattery.setText(String.valueOf(battery));
            binding.videoLayout.textBattery.setTextColor(color);
        }
    }

    /**
     * Applies polled status to the screen. The server delay comes from the first entry of
     * living_media_server_delay and needs both a resource flag and a channel id. no_motor_v 1
     * hides the up and down buttons in both orientations and swaps in the horizontal-only PTZ
     * image. The presets button is shown when sip_preset_on is present and never hidden here.
     */
    @Override
    public void onDataLoaded(JsonNode status) {
        super.onDataLoaded(status);
        boolean showDelay = getResources().getBoolean(R.bool.show_server_delay);
        if (status.has("living_media_server_delay") && showDelay) {
            JsonNode delays = status.path("living_media_server_delay");
            if (!delays.isEmpty() && !TextUtils.isEmpty(channelId)) {
                binding.videoLayout.textServerDelay.setVisibility(View.VISIBLE);
                int delay = delays.path(0).asInt();
                String text = MessageFormat.format("{0}ms", delay);
                binding.videoLayout.textServerDelay.setText(text);
                binding.videoLayout.textServerDelay.setCompoundDrawablesWithIntrinsicBounds(getDelayIcon(delay), null, null, null);
            }
        }
        if (status.has("no_motor_v")) {
            int noMotorV = status.path("no_motor_v").asInt(0);
            binding.portraitControl.ptzUpButton.setVisibility(noMotorV == 1 ? View.GONE : View.VISIBLE);
            binding.portraitControl.ptzDownButton.setVisibility(noMotorV == 1 ? View.GONE : View.VISIBLE);
            binding.videoLayout.buttonLandscapeTop.setVisibility(noMotorV == 1 ? View.GONE : View.VISIBLE);
            binding.videoLayout.buttonLandscapeBottom.setVisibility(noMotorV != 1 ? View.VISIBLE : View.GONE);
            binding.videoLayout.imageLandscapePtz.setVisibility(noMotorV == 1 ? View.INVISIBLE : View.VISIBLE);
            binding.videoLayout.imageLandscapePtzH.setVisibility(noMotorV == 1 ? View.VISIBLE : View.INVISIBLE);
        }
        boolean hidePresets = AGConnectConfig.getInstance().getValueAsBoolean("hide_device_presets");
        if (status.has("sip_preset_on") && new BitFlags(device.type).hasFlag1() && !hidePresets) {
            binding.portraitControl.showPresetsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each start sets up the idle timeout again and reloads the package state. Unless inactivity
     * already stopped the screen, playback restarts and any talk session that onStop ended is
     * started again.
     */
    @Override
    public void onStart() {
        super.onStart();
        observeIdleTimeout();
        loadDeviceState();

        if (autoStopped.getValue()) {
            return;
        }
        startPlayback();
        if (resumeTalkOnStart) {
            resumeTalkOnStart = false;
            talkingState.setValue(true);
            startTalk();
        }
    }

    /**
     * Clears pending handler work, such as the cover snapshot and queued audio uploads. It then
     * stops and releases the microphone and the player before the base class finishes.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        AudioRecord record = audioRecord;
        if (record != null) {
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
        stopPlayer();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Stops the stream but keeps the player object. An active talk session is ended and recorded
     * in resumeTalkOnStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopPlayer();
        if (talkingState.getValue()) {
            talkingState.setValue(false);
            stopTalk();
            resumeTalkOnStart = true;
        }
    }

    /**
     * Every touch or key press changes idleTimer, which restarts the inactivity debounce.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        idleTimer.setValue(idleTimer.getValue() + 1);
    }

    /**
     * In landscape, back returns to portrait instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            super.onBackPressed();
            return;
        }
        setPortrait();
    }

    /**
     * The info item opens a sheet whose confirm button calls openSettings.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.select_info_op) {
            showInfoDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDeviceConfig();
    }

    /**
     * Buckets RSSI into levels 0 to 3 with thresholds that depend on the model. For Wi-Fi, above
     * -50 gives 3, above -71 gives 2, above -90 gives 1, and anything else gives 0, so -60 gives
     * 2. For other models, above -80 gives 3, above -100 gives 2, and anything else gives 1, so
     * they never reach 0; -95 gives 2.
     */
    public final Integer getRssiLevel(Integer rssi) {
        if (device.model == DeviceType.WIFI) {
            if (rssi > -50) {
                return 3;
            }
            if (rssi > -71) {
                return 2;
            }
            if (rssi > -90) {
                return 1;
            }
            return 0;
        }
        if (rssi > -80) {
            return 3;
        }
        return rssi > -100 ? 2 : 1;
    }

    /**
     * Devices that report no led_mode get a plain toggle: LedOn 1 or 0 is sent and ledOn is
     * updated locally at once. Devices that do report a mode open the LED panel instead.
     */
    public final void onLedClick(View view) {
        if (!ledMode.getValue().isPresent()) {
            int value = !ledOn.getValue() ? 1 : 0;
            sendDeviceConfig(JsonHelper.createObjectNode().put("LedOn", value));
            ledOn.setValue(value != 0);
            return;
        }
        binding.portraitControl.ledPanel.setVisibility(View.VISIBLE);
    }

    public final void hideLedPanel(View view) {
        binding.portraitControl.ledPanel.setVisibility(View.GONE);
    }

    public final void onLedModeClick(View view) {
        showLedModeDialog();
    }

    /**
     * Manual mode enables the brightness seek bar and hides the auto label.
     */
    public final void updateLedUi(Boolean manual) {
        binding.portraitControl.ledDutySeekBar.setEnabled(manual);
        binding.portraitControl.ledAutoLabel.setVisibility(manual ? View.GONE : View.VISIBLE);
        binding.portraitControl.ledModeText.setText(manual ? "手动" : "自动");
    }

    public final void updateProgress(Integer progress) {
        binding.portraitControl.ledDutySeekBar.setProgress(progress);
    }

    /**
     * The selected state means sound is on, so it is the inverse of muted.
     */
    public final void updateAudioUi(Boolean muted) {
        binding.videoLayout.buttonSound.setSelected(!muted);
        binding.portraitControl.muteButton.setSelected(!muted);
    }

    public final void updateTalkUi(Boolean talking) {
        binding.videoLayout.buttonLandscapeMicrophone.setSelected(talking);
        binding.portraitControl.talkButton.setSelected(talking);
        binding.portraitControl.talkButton.setText(talking ? "当前对讲功能已开启\n可通过手机与摄像头实时语音通话" : "当前对讲功能关闭\n可通过点击按钮开启该功能");
    }

    /**
     * Shows loading and deletes the preset by id. On success the list is reloaded, and the
     * doFinally in loadPresets hides the loading; on failure onPresetDeleteError hides it.
     */
    public final void deletePreset(int presetId) {
        if (checkChannelId()) {
            return;
        }
        DeviceApi.removePreset(device.name, channelId, presetId)
                .doOnSubscribe(this::showPresetDeleteLoading)
                .to(bindUntilDestroy())
                .subscribe(this::onPresetDeleted, this::onPresetDeleteError);
    }

    public final void showPresetDeleteLoading(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onPresetDeleted(JsonNode response) {
        loadPresets();
    }

    public final void onPresetDeleteError(Throwable error) {
        dismissLoadingAsync();
        AppLog.LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Landscape arrows. On press it sets the direction image and sends a move command; on release
     * or cancel it resets the images and calls stopPtz. The horizontal-only image changes only for
     * left and right. It returns false, so the button keeps its default touch handling.
     */
    public final boolean onPtzTouch(View v, MotionEvent event) {
        clickCount.setValue(CONTROLS_HOLD);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String direction = "";
            if (v.getId() == R.id.button_landscape_left) {
                binding.videoLayout.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_left);
                binding.videoLayout.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_left);
                direction = "left";
            } else if (v.getId() == R.id.button_landscape_top) {
                binding.videoLayout.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_up);
                direction = "up";
            }
            if (v.getId() == R.id.button_landscape_right) {
                binding.videoLayout.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_right);
                binding.videoLayout.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_right);
                direction = "right";
            }
            if (v.getId() == R.id.button_landscape_bottom) {
                binding.videoLayout.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_down);
                direction = "down";
            }
            sendPtzCommand(direction);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            binding.videoLayout.imageLandscapePtz.setImageResource(R.drawable.camera_dual_ptz_background);
            binding.videoLayout.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_background);
            stopPtz();
        }
        return false;
    }

    /**
     * Portrait arrows: the same press and release handling as onPtzTouch, without any image
     * changes, with the direction taken from the button id.
     */
    public final boolean onPtzTouchPortrait(View v, MotionEvent event) {
        clickCount.setValue(CONTROLS_HOLD);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean match;
            String direction = "";
            match = v.getId() == R.id.button_left;
            if (match) {
                direction = "left";
            } else if (v.getId() == R.id.button_top) {
                direction = "up";
            }
            match = v.getId() == R.id.button_right;
            if (match) {
                direction = "right";
            }
            match = v.getId() == R.id.button_bottom;
            if (match) {
                direction = "down";
            }
            sendPtzCommand(direction);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopPtz();
        }
        return false;
    }

    /**
     * Sends a move in direction with PTZ_STEP. Errors are shown in a toast and then swallowed.
     */
    public final void sendPtzCommand(String direction) {
        if (checkChannelId()) {
            return;
        }
        GbAgentApi.controlPtz(device.name, channelId, direction, PTZ_STEP)
                .doOnSuccess(response -> {
                })
                .doOnError(error -> ToastUtils.showShort(error.getLocalizedMessage()))
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    /**
     * Sends the stop command 100 ms after release. retry(3) subscribes again to the delayed
     * request when it fails, which allows up to four attempts before the error is shown in a toast
     * and dropped.
     */
    public final void stopPtz() {
        if (checkChannelId()) {
            return;
        }
        Maybe.just(1)
                .delay(100, TimeUnit.MILLISECONDS)
                .flatMap(this::stopPtzRequest)
                .retry(3)
                .doOnSuccess(response -> {
                })
                .doOnError(error -> ToastUtils.showShort(error.getLocalizedMessage()))
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    /**
     * Builds the stop request; the integer from Maybe.just is ignored.
     */
    public final MaybeSource<JsonNode> stopPtzRequest(Integer value) {
        return GbAgentApi.controlPtz(device.name, channelId, "stop", PTZ_STEP);
    }

    /**
     * Runs one second after the first video frame to store a cover image for this device. It skips
     * when the texture gives no bitmap or when every pixel is transparent or black. Otherwise it
     * writes the frame as PNG data to <name>_cache.jpg in the app files and stores the name plus
     * the current millis under the device name in the CacheInfo preferences; name "cam" at time
     * 1234 gives "cam1234".
     */
    public final void saveSnapshotCache() {
        Bitmap bitmap = textureView.getBitmap();
        if (bitmap == null) {
            return;
        }
        if (isBlankBitmap(bitmap)) {
            AppLog.LOG.debug("bitmap is invalid");
            return;
        }
        try {

            File cachePath = new File(getFilesDir(), device.name + "_cache.jpg");
            if (cachePath.exists()) {
                cachePath.createNewFile();
            }
            try (OutputStream fileOutputStream = new FileOutputStream(cachePath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
            getSharedPreferences("CacheInfo", Context.MODE_PRIVATE).edit().putString(device.name, device.name + System.currentTimeMillis()).apply();
        } catch (IOException e) {
            // Write failures are logged and the cover is skipped. This runs from a handler callback
            // on the main thread.
            AppLog.LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Scans row by row and stops at the first pixel that is neither 0 nor black. A fully black or
     * fully transparent frame returns true only after every pixel has been checked.
     */
    public boolean isBlankBitmap(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixel = bitmap.getPixel(j, i);
                if (pixel != 0 && !isBlackPixel(pixel)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Black here means all RGB channels are zero with alpha 0 or 255; a half-transparent black
     * pixel does not count.
     */
    public final boolean isBlackPixel(int pixel) {
        return (Color.alpha(pixel) == 0 || Color.alpha(pixel) == 255) && Color.red(pixel) == 0 && Color.green(pixel) == 0 && Color.blue(pixel) == 0;
    }

    /**
     * Closing the talk panel also ends a running talk session.
     */
    public final void onTalkPanelClose(View view) {
        binding.portraitControl.talkPanel.setVisibility(View.GONE);
        if (!talkingState.getValue()) {
            return;
        }
        talkingState.setValue(false);
        stopTalk();
    }

    /**
     * All four cloud panel buttons ask for the order page with an empty source; only the unpaid
     * banner sends "unpaid".
     */
    public final void onCloudBuyClick(View view) {
        requestOrderUrl("");
    }

    public final void onCloudOrderClick(View view) {
        requestOrderUrl("");
    }

    public final void onCloudRenewClick(View view) {
        requestOrderUrl("");
    }

    public final void onCloudPackageClick(View view) {
        requestOrderUrl("");
    }

    /**
     * Sends {"QZOneshot":1} through sendDeviceConfig.
     */
    public final void onQzOneshotClick(View view) {
        sendDeviceConfig(JsonHelper.createObjectNode().put("QZOneshot", 1));
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE with Build.VERSION_CODES.P as the SDK bound, and a grant
     * leads to onSnapshotPermissionResult and the snapshot. This landscape button also keeps the
     * controls open through clickCount.
     */
    public final void onScreenshotClick(View view) {
        clickCount.setValue(CONTROLS_HOLD);
        storagePermissionLauncher.requestPermissionUpToSdk(Build.VERSION_CODES.P,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name)));
    }

    public final void onSnapshotClick(View view) {
        storagePermissionLauncher.requestPermissionUpToSdk(Build.VERSION_CODES.P,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name)));
    }

    /**
     * Fullscreen hides the action bar and sets FLAG_FULLSCREEN, and leaving fullscreen reverses
     * both. In both cases the layout stays stable and extends under a transparent status bar.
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
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The landscape video button only keeps the controls visible.
     */
    public final void onVideoButtonClick(View view) {
        clickCount.setValue(CONTROLS_HOLD);
    }

    /**
     * Keeps the landscape controls up and flips the mute state.
     */
    public final void onSoundClick(View view) {
        clickCount.setValue(CONTROLS_HOLD);
        toggleMute(view);
    }

    public final void onMotorResetClick(View view) {
        sendMotorReset();
    }

    /**
     * Sends MotorReset 1 together with MotorResetIndex 0 in one config object.
     */
    public final void sendMotorReset() {
        ObjectNode node = JsonHelper.createObjectNode();
        node.put("MotorReset", 1);
        node.put("MotorResetIndex", 0);
        sendDeviceConfig(node);
    }

    public final void onPlaybackEntryClick(View view) {
        openPlaybackEntry();
    }

    public final void onCloudEntryClick(View view) {
        openPlaybackEntry();
    }

    /**
     * Passes device as an extra. Both the portrait entry button and the cloud-panel entry button
     * land here.
     */
    public final void openPlaybackEntry() {
        Intent intent = new Intent();
        intent.setClass(this, PlaybackEntryActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void onCustomerServiceClick(View view) {
        openDeviceLink();
    }

    public final void onLvqClick(View view) {
        showLvqPicker();
    }

    /**
     * Number picker from the default minimum 0 to a maximum of 3, which the formatter labels as
     * auto, SD, HD and UHD; any other value also shows as auto. Descendant focus is blocked, so
     * the picker's text field cannot be edited from the keyboard.
     */
    public final void showLvqPicker() {
        SimplePickerDialogBinding pickerBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        pickerBinding.titleText.setText("选择视频画质");
        pickerBinding.numberPicker.setMaxValue(3);
        pickerBinding.numberPicker.setValue(lvqLevel.getValue());
        pickerBinding.numberPicker.setFormatter(value -> {
            switch (value) {
                case 0:
                default:
                    return "自动";
                case 1:
                    return "标清";
                case 2:
                    return "高清";
                case 3:
                    return "超清";
            }
        });
        pickerBinding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(pickerBinding.numberPicker);
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(pickerBinding.getRoot());
        dialog.show();
        pickerBinding.closeButton.setOnClickListener(v -> dialog.dismiss());
        pickerBinding.okButton.setOnClickListener(v -> onLvqSelected(dialog, pickerBinding, v));
    }

    /**
     * Sets the chosen level locally first, which updates the icon, then sends LVQ to the device.
     */
    public final void onLvqSelected(BottomDialog dialog, SimplePickerDialogBinding pickerBinding, View v) {
        dialog.dismiss();
        int value = pickerBinding.numberPicker.getValue();
        lvqLevel.setValue(value);
        sendDeviceConfig(JsonHelper.createObjectNode().put("LVQ", value));
    }

    public final void onHidePresetsClick(View view) {
        binding.portraitControl.presetsPanel.setVisibility(View.GONE);
    }

    /**
     * A delay below 100 selects delay_2, below 400 selects delay_1, and anything else selects
     * delay_0; 250 gives delay_1.
     */
    public final Drawable getDelayIcon(int delay) {
        if (delay < 100) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_delay_2);
        } else if (delay < 400) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_delay_1);
        }
        return ContextCompat.getDrawable(this, R.drawable.camera_icon_delay_0);
    }

    /**
     * True only when the cached playback status has an unpaid_order and no current_order. An
     * expiring 4G card or a review device always gives false, so the card banner and the unpaid
     * banner never show together.
     */
    public final boolean shouldShowUpgrade() {
        if (isCard4gExpiring()) {
            return false;
        }
        if (DeviceStatus.isReview(device)) {
            return false;
        }
        JsonNode playbackStatus = DeviceCache.playbackPrefs.getPlaybackStatus(device.name);
        boolean hasCurrentOrder = !playbackStatus.path("current_order").isEmpty();
        boolean hasUnpaidOrder = !playbackStatus.path("unpaid_order").isEmpty();
        return hasCurrentOrder == false && hasUnpaidOrder == true;
    }

    public final void onUnpaidClose(View view) {
        binding.portraitControl.unpaidBanner.getRoot().setVisibility(View.GONE);
    }

    public final void onCardBannerClose(View view) {
        binding.portraitControl.cardBanner.getRoot().setVisibility(View.GONE);
    }

    public final void onCardBannerClick(View view) {
        binding.portraitControl.cardBanner.buttonRecharge.callOnClick();
    }

    public final void onShowPresetsClick(View view) {
        loadPresets();
        binding.portraitControl.presetsPanel.setVisibility(View.VISIBLE);
    }

    /**
     * There can be at most six presets, and at six the add is refused with a toast. -1 tells
     * showPresetDialog to add instead of rename.
     */
    public final void onAddPresetClick(View view) {
        if (presetAdapter.getData().size() >= 6) {
            ToastUtils.showShort("数量已达上限");
            return;
        }
        showPresetDialog(-1);
    }

    public final void onPresetItemClick(BaseQuickAdapter adapter, View view, int position) {
        onPresetAt(position);
    }

    public final void onPresetItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onPresetAt(position);
    }

    /**
     * Returns true so the long press is consumed and the item click does not also fire.
     */
    public final boolean onPresetLongClick(BaseQuickAdapter adapter, View view, int position) {
        showPresetEditor(position);
        return true;
    }

    public final boolean onPresetChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        showPresetEditor(position);
        return true;
    }

    public final void showPresetEditor(int position) {
        PresetsEditMenuBinding editBinding = PresetsEditMenuBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(editBinding.getRoot());
        dialog.show();
        editBinding.buttonModifyName.setOnClickListener(v -> onPresetEditConfirm(dialog, position, v));
        editBinding.buttonDelete.setOnClickListener(v -> onPresetDeleteConfirm(dialog, position, v));
        editBinding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
    }

    public final void onPresetEditConfirm(BottomDialog dialog, int position, View v) {
        dialog.dismiss();
        showPresetDialog(position);
    }

    public final void onPresetDeleteConfirm(BottomDialog dialog, int position, View v) {
        dialog.dismiss();
        showDeletePresetDialog(position);
    }

    public final void onAddPresetButtonClick(View view) {
        showPresetDialog(-1);
    }

    /**
     * Dialog for adding a preset (position -1) or renaming one (an existing position, with its
     * name filled in). The OK listener is replaced after show(). A failed check in confirmPreset
     * therefore leaves the dialog open, whereas the default AlertDialog button would dismiss it on
     * every press.
     */
    public final void showPresetDialog(int position) {
        AddPresetsDialogBinding dialogBinding = AddPresetsDialogBinding.inflate(LayoutInflater.from(this));
        if (position != -1) {
            dialogBinding.editName.setText(presetAdapter.getData().get(position).name);
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(position == -1 ? "添加预置点" : "修改名称")
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();

        // 名称超过 20 字节时截断
        RxTextWatcher.textChanges(dialogBinding.editName)
                .to(bindUntilDestroy())
                .subscribe(event -> {
                    Editable editable = event.editable();
                    if (editable != null) {
                        String text = editable.toString().trim();
                        // getBytes uses the platform default charset, UTF-8 on Android, so seven
                        // three-byte characters make 21 bytes and get shortened by
                        // StringUtils.truncateBytes with a limit of 20. setText fires the watcher
                        // again, which rewrites the text only if it is still over the limit.
                        if (text.getBytes().length > 20) {
                            String truncated = StringUtils.truncateBytes(text, 20);
                            dialogBinding.editName.setText(truncated);
                            dialogBinding.editName.setSelection(truncated.length());
                        }
                    }
                }, Throwable::printStackTrace);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> confirmPreset(dialogBinding, position, dialog, v));
    }

    /**
     * Checks the name, then saves it. An empty name, or one equal to any listed preset, is refused
     * with an error on the field, and the dialog stays open. Adding sends only the name; renaming
     * also sends the id at index. The dialog closes as soon as the request is issued, and the list
     * refresh follows on success.
     */
    public final void confirmPreset(AddPresetsDialogBinding dialogBinding, int index, AlertDialog dialog, View v) {
        String name = dialogBinding.editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            dialogBinding.editName.setError("不能为空");
            dialogBinding.editName.requestFocus();
            return;
        }
        boolean exists = presetAdapter.getData().stream().map(preset -> preset.name).anyMatch(item -> TextUtils.equals(name, item));
        if (exists) {
            dialogBinding.editName.setError("名字已存在");
            dialogBinding.editName.requestFocus();
            return;
        }
        if (index == -1) {
            DeviceApi.setPresetName(device.name, channelId, name)
                    .doOnSubscribe(this::showPresetAddLoading)
                    .to(bindUntilDestroy())
                    .subscribe(this::refreshPresetAfterAdd, this::onPresetAddError);
        } else {
            int presetId = presetAdapter.getData().get(index).id;
            DeviceApi.setPreset(device.name, channelId, presetId, name)
                    .doOnSubscribe(this::showPresetUpdateLoading)
                    .to(bindUntilDestroy())
                    .subscribe(this::refreshPresetAfterUpdate, this::onPresetUpdateError);
        }
        dialog.dismiss();
    }

    public final void refreshPresetAfterAdd(JsonNode response) {
        loadPresets();
    }

    public final void refreshPresetAfterUpdate(JsonNode response) {
        loadPresets();
    }

    public final void showPresetAddLoading(Disposable disposable) {
        showLoadingAsync();
    }

    public final void showPresetUpdateLoading(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onPresetAddError(Throwable error) {
        dismissLoadingAsync();
        AppLog.LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onPresetUpdateError(Throwable error) {
        dismissLoadingAsync();
        AppLog.LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void showDeletePresetDialog(int position) {
        new AlertDialog.Builder(this)
                .setTitle("删除预置点")
                .setMessage("确认删除当前预置点")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDeletePresetConfirmed(position, dialog, which))
                .show();
    }

    /**
     * Deletes the preset at the position the dialog was opened for.
     */
    public final void onDeletePresetConfirmed(int position, DialogInterface dialog, int which) {
        deletePreset(presetAdapter.getData().get(position).id);
    }

    /**
     * Opens cloud playback on the tapped record. onCloudClick passes null instead, which opens the
     * screen without a record extra.
     */
    public final void onCloudItemClick(BaseQuickAdapter adapter, View view, int position) {
        openPlayback(cloudAdapter.getData().get(position));
    }

    public final void openPlayback(CloudPlaybackBean playback) {
        Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackActivity.class);
        intent.putExtra("device", device);
        if (playback != null) {
            intent.putExtra("playback", playback);
        }
        startActivity(intent);

    }

    public final void onTipExpireClick(View view) {
        showTip("tip_expire");
    }

    /**
     * Routes the URI the same way as handleActivationResult, for tip pages, but leaves webOpened
     * unchanged, so the next package load may still use the cache.
     */
    public final void handleOpenUrl(JsonNode response) {
        JsonNode data = response.path("data");
        boolean preferFullscreen = data.path("preferFullscreenMode").asBoolean();
        final Uri uri = Uri.parse(data.path("uri").asText());
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            DeviceCache.playbackPrefs.markOpened(true);
            final Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !preferFullscreen);
            startActivity(intent);
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        DeviceCache.playbackPrefs.markOpened(true);
        startActivity(intent);

    }

    /**
     * True for a non-review 4G card whose cached expiresAt is positive and less than 604800
     * seconds away. A past expiry also counts, because the remainder is then negative. For
     * example, an expiresAt one day ahead gives 86400 < 604800, so it returns true.
     */
    public final boolean isCard4gExpiring() {
        if (device.model != DeviceType.Card_4G) {
            return false;
        }

        if (DeviceStatus.isReview(device)) {
            return false;
        }
        JsonNode statusData = DeviceCache.statusCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        long expiresAt = statusData.path("expiresAt").asLong();
        if (expiresAt <= 0) {
            return false;
        }
        long remainingSeconds = expiresAt - (System.currentTimeMillis() / 1000);
        return remainingSeconds < SECONDS_PER_WEEK;
    }

    /**
     * The inverse of isPlaybackActive: true unless the status is 3 and the feature flag is set.
     */
    public final Boolean isNotPlayable(JsonNode data) {
        return DeviceStatus.getPackageStatus(data) != 3 || !hasFeature();
    }

    public final boolean isPlaybackActive(JsonNode data) {
        return DeviceStatus.getPackageStatus(data) == 3 && hasFeature();
    }

    /**
     * The same test as isPlaybackActive, boxed for the map step in observeStates.
     */
    public final Boolean isPlaybackFlag(JsonNode state) {
        return DeviceStatus.getPackageStatus(state) == 3 && hasFeature();
    }

    public final Drawable getLvqIcon(Integer level) {
        if (level == 1) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_1);
        } else if (level == 2) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_2);
        } else if (level == 3) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_3);
        } else {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_auto);
        }
    }

    public final void setLvqIcon(Drawable icon) {
        binding.portraitControl.lvqButton.setIcon(icon);
    }

    /**
     * ledMode is updated before the request is sent, so updateLedUi and the seek bar react before
     * the device answers.
     */
    public final void onLedModeOn(BottomDialog dialog, View view) {
        ledMode.setValue(Optional.of(1));
        sendDeviceConfig(JsonHelper.createObjectNode().put("LedMode", 1));
        dialog.dismiss();
    }

    public final void onLedModeOff(BottomDialog dialog, View view) {
        ledMode.setValue(Optional.of(0));
        sendDeviceConfig(JsonHelper.createObjectNode().put("LedMode", 0));
        dialog.dismiss();
    }

    /**
     * A package status of 0 leads to an activation request.
     */
    public final void onPackageUnpaid(Integer status) {
        activatePackage();
    }

    public final void onCloudClick(View view) {
        openPlayback(null);
    }

    /**
     * Applies the device settings to the state holders and shows the controls the device supports.
     * resolution, image_flip and led_on are read even when absent, as 0, while led_mode and
     * led_duty are read only when present. hasFlag16384 gates the QZ button, and also the quality
     * button, where the LVQ resource flag is an alternative. When lvq_3_auto_reset_enabled is set,
     * an LVQ above 2 is lowered to 2 and sent back, so LVQ 3 becomes 2.
     */
    public final void onDeviceConfig(JsonNode response) {
        JsonNode data = response.path("data");
        resolution.setValue(data.path("resolution").asInt());
        imageFlip.setValue(data.path("image_flip").asInt());
        ledOn.setValue(data.path("led_on").asInt() == 1);
        if (data.has("led_mode")) {
            ledMode.setValue(Optional.of(data.path("led_mode").asInt()));
            ledDuty.setValue(Optional.of(data.path("led_duty").asInt()));
        }
        boolean imageControls = new BitFlags(device.type).hasFlag16384();
        if (data.has("led_on") || data.has("led_mode")) {
            binding.portraitControl.ledToggleButton.setVisibility(View.VISIBLE);
        }
        if (imageControls && data.has("QZ_mode_on")) {
            binding.portraitControl.qzOneshotButton.setVisibility(View.VISIBLE);
        }
        boolean lvqEnabled = getResources().getBoolean(R.bool.shared_device_config_lvq_enabled);
        if ((imageControls || lvqEnabled) && data.has("LVQ")) {
            int lvq = data.path("LVQ").asInt();
            binding.portraitControl.lvqButton.setVisibility(View.VISIBLE);
            if (lvq > 2 && getResources().getBoolean(R.bool.lvq_3_auto_reset_enabled)) {
                lvqLevel.setValue(2);
                sendDeviceConfig(JsonHelper.createObjectNode().put("LVQ", 2));
            } else {
                lvqLevel.setValue(lvq);
            }
        }
        if (data.has("motor_reset") && new BitFlags(device.type).hasFlag1()) {
            binding.portraitControl.motorResetButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the cloud panel. The panel is hidden for review devices, and the playback entry is
     * also hidden without the feature flag. Today's records go in a three-column grid with a fixed
     * empty message. Four panel buttons lead to requestOrderUrl with an empty source.
     */
    private void initPrimaryViews() {
        binding.portraitControl.cloudPanel.getRoot().setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
        binding.portraitControl.portraitEntryButton.setVisibility(DeviceStatus.isReview(device) || !hasFeature() ? View.GONE : View.VISIBLE);
        binding.portraitControl.cloudPanel.cloudNoPlanView.setVisibility(hasFeature() ? View.GONE : View.VISIBLE);
        binding.portraitControl.cloudPanel.cloudRecordButton.setVisibility(FeatureFlags.adEnabled ? View.VISIBLE : View.GONE);

        binding.portraitControl.cloudPanel.cloudList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        cloudAdapter = new CloudPlaybackRecordAdapter(this);
        binding.portraitControl.cloudPanel.cloudList.setAdapter(cloudAdapter);
        EmptyCloudRecordBinding itemBinding = EmptyCloudRecordBinding.inflate(LayoutInflater.from(this));
        itemBinding.textMessage.setText("今天很安静，什么也没发生");
        cloudAdapter.setEmptyView(itemBinding.getRoot());
        cloudAdapter.setOnItemClickListener(this::onCloudItemClick);

        binding.portraitControl.cloudPanel.cloudPlaybackButton.setOnClickListener(this::onCloudClick);
        binding.portraitControl.cloudPanel.cloudRecordButton.setOnClickListener(this::onCloudBuyClick);
        binding.portraitControl.cloudPanel.cloudRefreshButton.setOnClickListener(this::onCloudOrderClick);
        binding.portraitControl.cloudPanel.cloudBuyButton.setOnClickListener(this::onCloudRenewClick);
        binding.portraitControl.cloudPanel.cloudPayButton.setOnClickListener(this::onCloudPackageClick);
        binding.portraitControl.motorResetButton.setOnClickListener(this::onMotorResetClick);
    }

    /**
     * A non-null error is shown as a toast with its code and description; otherwise the bitmap is
     * saved to the gallery.
     */
    public final void onSnapshotResult(QNError error, Bitmap bitmap) {
        if (error != null) {
            ToastUtils.showShort(MessageFormat.format("截图失败: code:{0} msg:{1}", error.mCode, error.mDescription));
            return;
        }
        saveBitmapToGallery(bitmap);
    }

    /**
     * Player callback. It moves the work to the UI thread before any toast or content-resolver
     * write.
     */
    public final void takeSnapshotCallback(Bitmap bitmap, QNError error) {
        runOnUiThread(() -> onSnapshotResult(error, bitmap));
    }

    /**
     * Blocking microphone loop that runs on executor. It unmutes the live audio, creates the
     * AudioRecord on first use with the minimum buffer, starts recording, and reads one buffer per
     * pass while talkingState is true. Each pass converts the samples into pcmData and posts a
     * copy to the main handler for upload. The loop ends when talkingState turns false, when a URL
     * refresh sets this session's stopped flag, or when audioRecord is gone.
     */
    private void startAudioTalk(String url) {
        QNRTPlayer current = player;
        if (current != null) {
            current.muteAudio(false);
        }

        if (audioRecord == null) {
            audioBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_IN, AUDIO_FORMAT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE, CHANNEL_IN, AUDIO_FORMAT, audioBufferSize);
        }
        audioRecord.startRecording();
        int bufferSize = audioBufferSize;
        short[] buffer = new short[bufferSize];
        final byte[] pcmData = new byte[bufferSize];

        // 对讲期间持续采集麦克风数据并逐段发送
        AtomicBoolean stopped = new AtomicBoolean(false);
        // stopped is shared with every upload from this loop through sendTalkAudio, so the first
        // expired-URL error can end the loop.
        while (talkingState.getValue()) {
            if (stopped.get()) {
                break;
            }
            AudioRecord record = audioRecord;
            if (record == null) {
                talkingState.setValue(false);
                return;
            }
            int len = record.read(buffer, 0, audioBufferSize);
            // A read that returns ERROR_INVALID_OPERATION skips the pass, and the loop keeps
            // checking talkingState and stopped.
            if (AudioRecord.ERROR_INVALID_OPERATION == len) {
                continue;
            }
            AudioConverter.convert(buffer, 0, pcmData, bufferSize);
            // A copy is needed because the next pass overwrites pcmData while earlier uploads are
            // still queued on the handler.
            final byte[] chunk = pcmData.clone();
            handler.post(() -> sendTalkAudio(url, chunk, stopped));
        }
    }

    /**
     * Uploads one PCM chunk to the talk URL. Errors pass the session's stopped flag on to
     * handleTalkError.
     */
    public final void sendTalkAudio(String url, byte[] pcmData, AtomicBoolean stopped) {
        GbAgentApi.sendPcm(url, pcmData)
                .to(bindUntilDestroy())
                .subscribe(response -> {
                }, error -> handleTalkError(stopped, url, error));
    }

    /**
     * For an expired URL with refreshes left, the first error in a session sets stopped, which
     * ends its loop, and refreshTalkUrl gets a new URL; later expired errors from the same session
     * are dropped. Other errors, and expiry after three refreshes, are logged, and only the first
     * one per session shows a dialog and goes to crash analytics. With retryCount 3, for example,
     * an expired error falls through to the dialog.
     */
    public final void handleTalkError(AtomicBoolean stopped, String url, Throwable error) {
        boolean expired = error instanceof TalkUrlExpiredException;
        if (expired && !stopped.get() && retryCount < RETRY_LIMIT) {
            stopped.set(true);
            refreshTalkUrl();
            return;
        }
        if (expired && retryCount < RETRY_LIMIT) {
            return;
        }
        String message = MessageFormat.format("对讲失败: {0}", error.getLocalizedMessage());
        if (error.getCause() != null) {
            message = MessageFormat.format("对讲失败: {0}({1})", error.getLocalizedMessage(), error.getCause().getMessage());
        }
        AppLog.LOG.error(message);
        if (showTalkError) {
            showTalkError = false;
            DialogUtils.showMessage(message, getSupportFragmentManager());

            ApmCrashAnalysis crashAnalysis = ApmCrashAnalysis.getInstance();
            crashAnalysis.setCustomKey("type", "TalkException");
            crashAnalysis.setCustomKey("url", url);

            crashAnalysis.recordException(new TalkException(message));
        }
    }

    /**
     * Stops recording and asks for a new talk URL. On success onTalkUrlRefreshed raises retryCount
     * and queues a new loop on the executor, which starts after the old loop returns. On failure
     * talk ends.
     */
    public final void refreshTalkUrl() {
        AudioRecord record = audioRecord;
        if (record != null && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
        String[] channelIds = new String[]{channelId};
        GbAgentApi.startTalk(device.name, channelIds)
                .doOnSubscribe(this::showTalkRefreshLoading)
                .map(response -> response.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onTalkUrlRefreshed, this::onTalkRefreshError);
    }

    public final void showTalkRefreshLoading(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onTalkUrlRefreshed(String url) {
        retryCount++;
        executor.execute(() -> runTalkAfterRefresh(url));
    }

    public final void runTalkAfterRefresh(String url) {
        startAudioTalk(url);
    }

    public final void onTalkRefreshError(Throwable error) {
        talkingState.setValue(false);
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Queues the microphone loop on the background executor, off the main thread.
     */
    public final void onTalkUrl(String url) {
        executor.execute(() -> runTalk(url));
    }

    public final void runTalk(String url) {
        startAudioTalk(url);
    }

    public final void onTalkUrlError(Throwable error) {
        talkingState.setValue(false);
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Bumps clickCount and requests RECORD_AUDIO with a rationale message. The answer goes to
     * onTalkPermissionResult, which starts or stops talk.
     */
    public final void onAudioClick(View view) {
        clickCount.setValue(clickCount.getValue() + 1);
        micPermissionLauncher.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO,
                MessageFormat.format("是否允许“{0}”使用麦克风用于语音对讲", getString(R.string.app_name)));
    }

    public final void onAudioToggleClick(View view) {
        clickCount.setValue(clickCount.getValue() + 1);
        micPermissionLauncher.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO,
                MessageFormat.format("是否允许“{0}”使用麦克风用于语音对讲", getString(R.string.app_name)));
    }

}
