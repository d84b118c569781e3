/*
 * Runs the live view for a dual-channel camera: two QNRTPlayer instances play WebRTC URLs, fetched
 * per channel, into two texture views. The same screen also drives talk-back audio, PTZ moves and
 * presets on the channel held in channelId, device settings such as the LED and LVQ, the
 * cloud-storage and data-plan panels, screenshots and interstitial ads. Shared state lives in
 * StateHolder fields that bindViewModels turns into lifecycle-bound Rx subscriptions, so most
 * handlers only set a holder and let the subscribers update the views. The lifecycle sets the
 * order: onCreate reads cached channels and wires the views, and onStart loads cloud info and
 * starts the players, fetching the channel list first when none is cached. onResume applies cached
 * and then fresh device properties, and onStop stops the players and any talk session for onStart
 * to resume. Talk audio is read on a single-thread executor, and each chunk is posted back to the
 * main thread to be sent.
 */
package com.fenmedex.app.activity;

import static app.base.AppLog.LOG;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.PermissionHelper;
import app.util.RxTransformers;
import app.util.SettingsStore;
import app.util.SoundPlayer;
import app.util.StateHolder;
import app.util.StringUtils;

import com.aliyun.emas.apm.crash.ApmCrashAnalysis;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.CloudPlaybackActivity;
import com.fenmedex.app.activity.camera.MessageDetailActivity;
import com.fenmedex.app.activity.camera.MessageDetailCS2Activity;
import com.fenmedex.app.activity.camera.NightVisionModeActivity;
import com.fenmedex.app.activity.camera.PlaybackActivity;
import com.fenmedex.app.activity.camera.PlaybackInternalActivity;
import com.fenmedex.app.activity.camera.ProtectionLevelActivity;
import com.fenmedex.app.activity.share.DeviceShareActivity;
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
import com.qiniu.droid.rtplayer.render.QNTextureView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import dialog.CommonDialog;
import dialog.DialogUtils;


import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.MaybeTransformer;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cloud.DeviceType;
import app.cloud.PresetsAdapter;

import app.audio.AudioConverter;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.api.GbAgentApi;

import app.base.DeviceCameraActivity;
import app.base.PlayerEventAdapter;

import cache.DeviceCache2;
import cache.DeviceCache;

import wechat.LoginChannelChecker;

import link.AppLinkHandler;

import app.rx.RxTextWatcher;

import dialog.DialogBuilder;

import app.binding.ActivityCameraDualV2Binding;
import app.binding.AdDialogBinding;
import app.binding.AddPresetsDialogBinding;
import app.binding.CameraMoreControlBinding;
import app.binding.LedMenuBinding;
import app.binding.LowBatteryDialogBinding;
import app.binding.PopupWindowLvqBinding;
import app.binding.PresetsEditMenuBinding;
import app.binding.PresetsEmptyBinding;

/**
 * Uses members it does not declare, namely device, signalView, showLoading, dismissLoading,
 * bindLifecycle, bindUntil, bindUntilEvent and openSettings, which come from DeviceCameraActivity
 * or its ancestors. The overridden polling hooks (onDataLoaded, onCachedStateApplied, canPoll,
 * logWakeupStart, showWakeupTimeout) are how that superclass feeds device status into this screen.
 */
public class CameraDualV2Activity extends DeviceCameraActivity {

    /**
     * 云存储信息
     **/
    private final StateHolder<JsonNode> deviceStatus = StateHolder.of(JsonHelper.createObjectNode());

    /**
     * 视图模式
     */
    private final StateHolder<Integer> viewMode = StateHolder.of(0);

    /**
     * 是否强制重新获取云存储信息
     */
    private final StateHolder<Boolean> forceRefresh = StateHolder.of(true);

    /**
     * 更新设备状态
     */
    private final StateHolder<JsonNode> rpcStatus = StateHolder.of(JsonHelper.createObjectNode());

    /**
     * 设备属性
     */
    private final StateHolder<JsonNode> deviceConfig = StateHolder.of(JsonHelper.createObjectNode());

    /**
     * True while a talk session should run. The recording loop in startTalkRecording reads it on
     * the executor thread and exits once it turns false, and setTalkingUi mirrors it on all three
     * talk buttons.
     */
    private final StateHolder<Boolean> talking = StateHolder.of(false);
    /**
     * Mute choice for the player that shows the PTZ channel. The info and state handlers mute the
     * other channel's player outright. It starts as true, so live audio begins muted until the
     * user turns it on.
     */
    private final StateHolder<Boolean> audioMuted = StateHolder.of(true);
    /**
     * Any change restarts the 3-second debounce set up in bindViewModels, and when that settles
     * onTalkDebounced hides the toolbar. Landscape buttons add one to it and PTZ touches write
     * 100, in both cases only to register activity.
     */
    private final StateHolder<Integer> tapCount = StateHolder.of(0);

    // region UI

    private ActivityCameraDualV2Binding binding;

    /**
     * Render targets for player1 and player2, taken from the binding in initViews. Each
     * configuration change calls their resetMatrix.
     */
    private ScaleQNTextureView playerView1;
    private ScaleQNTextureView playerView2;

    /**
     * Loading overlays for the two views. logWakeupStart and player state 2 show them, and info
     * type 0 from the matching player hides them.
     */
    private View loadingView1;
    private View loadingView2;

    /**
     * Holds the presets for the PTZ channel as loaded by onDeviceSettingsLoaded. Positions from
     * its click callbacks index getData() directly, and onAddPresetClick caps the list at six
     * entries.
     */
    private PresetsAdapter presetAdapter;
    // endregion

    private final StateHolder<Optional<Integer>> ledDuty = StateHolder.of(Optional.empty());
    private final StateHolder<Optional<Integer>> ledMode = StateHolder.of(Optional.empty());
    /**
     * Resolution reported by the device. setFrameLevel uses it only as the image level of both
     * quality icons.
     */
    private final StateHolder<Integer> resolution = StateHolder.of(0);
    private final StateHolder<Integer> imageFlip = StateHolder.of(0);
    /**
     * Mirrors led_on == 1. When no led_mode is known, onLedClick flips it locally right after
     * sending LedOn.
     */
    private final StateHolder<Boolean> ledOn = StateHolder.of(false);
    /**
     * LVQ value shown by the icon and by the popup's selected button. 0 maps to the auto icon and
     * auto button.
     */
    private final StateHolder<Integer> lvqLevel = StateHolder.of(0);
    /**
     * Video bitrate from each player's stats events (info type 5), set to zero on player states 0
     * and 4. computeBitrateKb adds both once a second for the bitrate label.
     */
    private final StateHolder<Integer> bitrate1 = StateHolder.of(0);
    private final StateHolder<Integer> bitrate2 = StateHolder.of(0);
    /**
     * Single thread that runs the blocking read loop of startTalkRecording and, in onDestroy, the
     * AudioRecord release, so the release can only run once no loop is running.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Pair of WebRTC play URL and its publishUrlExpired time in epoch seconds. An empty URL means
     * nothing is cached yet, and startPlayers fetches a new URL when this one is empty or within
     * 300 seconds of that time.
     */
    private final StateHolder<Pair<String, Long>> playUrlCache1 = StateHolder.of(Pair.create("", 0L));
    private final StateHolder<Pair<String, Long>> playUrlCache2 = StateHolder.of(Pair.create("", 0L));

    /**
     * Incremented on every onUserInteraction. watchInactivity debounces it, so a quiet stretch of
     * play_inactivity_timeout seconds stops playback.
     */
    private final StateHolder<Integer> interactionCount = StateHolder.of(0);
    /**
     * Set by onInactivityTimeout. Once it is true, onStart skips starting the players and canPoll
     * returns false.
     */
    private final StateHolder<Boolean> playbackTimedOut = StateHolder.of(false);
    // 对讲动画
    private AnimatorSet pulseAnimator;

    /**
     * Last URL handed to each player, kept for the error logs and the crash-report url key.
     */
    private String playUrl1 = "";
    private String playUrl2 = "";
    /**
     * Active players. startPlayer1 and startPlayer2 release any previous instance before creating
     * a new one, and releasePlayers copies the released instance into oldPlayer1 or oldPlayer2.
     */
    private QNRTPlayer player1;
    private QNRTPlayer player2;
    /**
     * Players already released by releasePlayers. If one of them still sends a stats event (info
     * type 5), its info handler stops and releases it again and clears the field.
     */
    private QNRTPlayer oldPlayer1 = null;
    private QNRTPlayer oldPlayer2 = null;
    /**
     * PTZ channel from ChannelPrefs.getPtzChannel. Talk, PTZ moves and presets all target it.
     * Comparing it with channelId1 and channelId2 decides which player carries audio, which view
     * label each view gets and how screenshots are named. When it is empty, isChannelMissing
     * blocks those actions.
     */
    private String channelId = "";
    /**
     * Channels for the two video views. startPlayers requests the channel list when both are
     * empty, and an empty channelId2 means the second player is not started.
     */
    private String channelId1 = "";
    private String channelId2 = "";

    /**
     * Cleared the first time showLowBatteryWarning runs, so the warning appears at most once per
     * activity instance.
     */
    private boolean lowBatteryAlertEnabled = true;
    /**
     * Created lazily at 8000 Hz, mono, 16-bit PCM on the first talk and reused across sessions.
     * stopTalkSession only stops it; the task queued in onDestroy releases it.
     */
    private AudioRecord audioRecord = null;
    /**
     * Minimum buffer size from AudioRecord.getMinBufferSize for that format. The same number sizes
     * the short array, the byte array and the read count in each loop pass.
     */
    private int audioBufferSize = 0;

    /**
     * Main-thread handler for the posted audio sends, the delayed snapshot caches and the
     * auto-hide. onDestroy clears all of its callbacks first.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 5 seconds after initCloudViews. A manual close of either cloud panel removes it.
     */
    private final Runnable autoHideRunnable = this::autoHideControls;

    /**
     * Lets onTalkError show at most one dialog and one crash report per talk session. startTalk
     * sets it back to true.
     */
    private volatile boolean showTalkError = true;
    /**
     * Counts talk-URL refreshes in the current session. onTalkError stops refreshing once it
     * reaches 3, and startTalk resets it to 0.
     */
    private int talkRetryCount = 0;
    /**
     * Set when talk was ended by onStop, so onStart starts it again.
     */
    private boolean resumeTalkOnStart = false;

    /**
     * Permission helpers whose callbacks run the screenshot flow or the talk toggle once the user
     * answers.
     */
    private final PermissionHelper storagePermissionLauncher = new PermissionHelper(this, this::onScreenshotPermissionResult);
    private final PermissionHelper audioPermissionLauncher = new PermissionHelper(this, this::onTalkPermissionResult);

    /**
     * Listener for the portrait talk button. The landscape mic buttons use micClickListener
     * instead, which also bumps tapCount.
     */
    private final View.OnClickListener micPermissionClickListener = this::onMicPermissionClick;
    private final View.OnClickListener micClickListener = this::onMicClick;

    /**
     * Touch listeners for the portrait and landscape PTZ arrows. The two differ only in which pad
     * images they swap.
     */
    private final View.OnTouchListener ptzTouchListener = this::onPtzPortraitTouch;
    private final View.OnTouchListener landscapePtzTouchListener = this::onPtzLandscapeTouch;

    /**
     * After the superclass handles the rename result, the action-bar title stays empty and the
     * custom title view shows device.address again.
     */
    @Override
    public void onDeviceRenamed(ActivityResult r) {
        super.onDeviceRenamed(r);
        setTitle("");
        binding.titleText.setText(device.address);
    }

    /**
     * Shows the battery area only when the status has a bat field. A low-battery dialog opens when
     * the device is not charging, reports under 15 percent and the warning has not fired yet.
     * Example: bat 12 with bat_s false gives image level 2 and opens the dialog.
     */
    @Override
    public void onCachedStateApplied(JsonNode status) {
        binding.batteryLayout.setVisibility(status.has("bat") ? View.VISIBLE : View.GONE);

        if (status.has("bat")) {
            boolean charging = status.path("bat_s").asBoolean(false);
            int percent = status.path("bat").asInt();
            int signalLevel = getBatteryLevel(status);

            binding.batteryImage.setSelected(charging);
            binding.batteryImage.setImageLevel(signalLevel);

            if (!charging && percent < 15 && lowBatteryAlertEnabled) {
                showLowBatteryWarning();
            }
        }
    }

    /**
     * Stores the polled status in rpcStatus, which feeds hasExtraSettings and onProtectionClick.
     * It then updates the server-delay label and the motor-dependent PTZ controls.
     */
    @Override
    public void onDataLoaded(JsonNode status) {
        super.onDataLoaded(status);

        rpcStatus.set(status);

        boolean showDelay = getResources().getBoolean(R.bool.show_server_delay);

        if (status.has("living_media_server_delay") && showDelay) {
            JsonNode cameraDelay = status.path("living_media_server_delay");
            // The delay is shown only when the array has at least two entries and a PTZ channel is
            // known; the no_motor_v handling below runs either way.
            if (cameraDelay.size() >= 2 && !TextUtils.isEmpty(channelId)) {
                binding.serverDelay1Text.setVisibility(View.VISIBLE);
                // Shows the mean of the first two delay entries using integer division. Example:
                // [41, 60] gives 101 / 2 = 50, so the label reads 50ms.
                int ms2 = (cameraDelay.path(0).asInt() + cameraDelay.path(1).asInt()) / 2;
                String message = MessageFormat.format("{0}ms", ms2);
                binding.serverDelay1Text.setText(message);
            }
        }

        // no_motor_v == 1 hides the up and down arrows in both layouts and swaps the full PTZ pad
        // image for the horizontal-only one. Any other value shows the arrows and the full pad
        // again.
        if (status.has("no_motor_v")) {
            int noMotor = status.path("no_motor_v").asInt(0);
            binding.portraitControl.buttonTop.setVisibility(noMotor == 1 ? View.GONE : View.VISIBLE);
            binding.portraitControl.buttonBottom.setVisibility(noMotor == 1 ? View.GONE : View.VISIBLE);

            binding.landscapeTopButton.setVisibility(noMotor == 1 ? View.GONE : View.VISIBLE);
            binding.landscapeBottomButton.setVisibility(noMotor != 1 ? View.VISIBLE : View.GONE);

            binding.landscapePtzImage.setVisibility(noMotor == 1 ? View.INVISIBLE : View.VISIBLE);
            binding.landscapePtzHImage.setVisibility(noMotor == 1 ? View.VISIBLE : View.INVISIBLE);

            binding.portraitControl.imagePtzBackground.setVisibility(noMotor == 1 ? View.INVISIBLE : View.VISIBLE);
            binding.portraitControl.imagePtzHBackground.setVisibility(noMotor != 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void showWakeupTimeout(boolean connecting) {
        super.showWakeupTimeout(connecting);

        // When connecting is true, both overlays switch to the connecting text after the
        // superclass has handled the timeout.
        if (connecting) {
            binding.video1.layoutLoad.textLoading.setText("正在建立安全的连接");
            binding.video2.layoutLoad.textLoading.setText("正在建立安全的连接");
        }
    }

    /**
     * 设备从休眠状态重新唤起
     */
    @Override
    public void logWakeupStart() {
        super.logWakeupStart();

        // Only a view whose player is missing or not playing gets its overlay back, so a running
        // stream is not covered. The overlay text changes on both views either way.
        if (player1 == null || !player1.isPlaying()) {
            binding.video1.layoutLoad.getRoot().setVisibility(View.VISIBLE);
        }
        if (player2 == null || !player2.isPlaying()) {
            binding.video2.layoutLoad.getRoot().setVisibility(View.VISIBLE);
        }

        binding.video1.layoutLoad.textLoading.setText("正在唤醒休眠设备");
        binding.video2.layoutLoad.textLoading.setText("正在唤醒休眠设备");
    }

    @Override
    public boolean canPoll() {
        // Stops the superclass polling once the inactivity timeout has fired. Nothing in this
        // class clears playbackTimedOut, so polling stays off for the rest of this instance.
        return !playbackTimedOut.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the live view is open. The binding is inflated next because
        // every later step writes through it. Channels are read from ChannelPrefs before onStart
        // so that startPlayers can skip the channel request when they are cached.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        binding = ActivityCameraDualV2Binding.inflate(LayoutInflater.from(this));

        channelId = DeviceCache.ChannelPrefs.getPtzChannel(device.name);
        channelId1 = DeviceCache.ChannelPrefs.getChannel1(device);
        channelId2 = DeviceCache.ChannelPrefs.getChannel2(device);

        initViews();
        bindViewModels();
        initCloudViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the inactivity watch and the cloud-info load on every start. After a timeout it
        // stops there. Otherwise it starts both players and resumes a talk session that onStop cut
        // short. While playbackTimedOut is set, resumeTalkOnStart stays true.
        watchInactivity();
        loadCloudInfo();
        if (playbackTimedOut.get()) {
            return;
        }
        startPlayers();
        if (resumeTalkOnStart) {
            resumeTalkOnStart = false;
            talking.set(true);
            startTalk();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the locally cached properties first so the LED, LVQ and resolution controls fill
        // in at once. It then requests fresh properties, which pass through the same
        // applyDeviceSettings.
        applyDeviceSettings(DeviceCache2.load(this, device.name));
        loadDeviceProperties();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops both streams. If talk was active it ends it and sets resumeTalkOnStart so the next
        // onStart restarts it. talking is cleared before stopTalkSession because that flag is what
        // ends the recording loop.
        stopPlayers();
        if (talking.get()) {
            talking.set(false);
            stopTalkSession();
            resumeTalkOnStart = true;
        }
    }

    @Override
    public void onDestroy() {
        // Pending handler work (snapshot caching, auto-hide, queued audio sends) is dropped first.
        // The AudioRecord release is queued on the single-thread executor, so it runs only after
        // any recording loop already on that thread has returned. The LED-off request and player
        // teardown follow, all before the superclass runs.
        mainHandler.removeCallbacksAndMessages(null);
        executor.execute(() -> {
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
            }
        });
        turnOffLedOnExit();
        stopPlayers();
        releasePlayers();
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key event bumps interactionCount, which restarts the inactivity debounce.
        interactionCount.set(interactionCount.get() + 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cameta_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the device_set item is handled here, by calling openSettings. Every other item goes
        // to the superclass.
        if (item.getItemId() == R.id.device_set) {
            openSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While a landscape orientation is requested, Back returns to portrait instead of leaving.
        // Any other requested orientation falls through to the default Back behaviour.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            super.onBackPressed();
            return;
        }
        setPortraitOrientation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any rotation ends an active talk session without marking it for resume.
        // setControlsVisible(true) hides the toolbar, and while landscape is requested it also
        // turns on fullscreen. The new orientation then picks the control set, and resetMatrix is
        // called on both views.
        super.onConfigurationChanged(newConfig);
        Configuration configuration = getResources().getConfiguration();

        if (talking.get()) {
            talking.set(false);
            stopTalkSession();
        }

        setControlsVisible(true);

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeControls();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreenMode(false);
            showPortraitControls();
        }

        playerView1.resetMatrix();
        playerView2.resetMatrix();
    }

    /**
     * 绑定事件
     */
    private void initViews() {
        // Wires every static listener once. The showPortraitControls call at the end sets viewMode
        // to 0, which is the portrait start state.
        setContentView(binding.getRoot());

        setFullscreenMode(false);
        setTitle("");

        binding.titleText.setText(device.address);

        // 客服入口
        {
            // The customer-service entry needs both LoginChannelChecker availability and the
            // show_customer_service remote-config flag.
            boolean p = LoginChannelChecker.getInstance(this).isAvailable();
            boolean q = AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");
            boolean shouldVisible = p && q;

            binding.kefuButton.setVisibility(shouldVisible ? View.VISIBLE : View.GONE);
            binding.kefuButton.setOnClickListener(this::onCustomerServiceClick);
        }

        {
            // The hasFlag16384 bit of device.type gates the buttonBanish entry. The lvq button
            // shows when either that bit or the shared_device_config_lvq_enabled resource is set.
            // applyDeviceSettings can show both buttons later when the device reports QZ_mode_on
            // or LVQ.
            boolean ptz = new BitFlags(device.type).hasFlag16384();

            binding.portraitControl.buttonWhiteLight.setVisibility(View.VISIBLE);

            binding.portraitControl.buttonBanish.setVisibility(ptz ? View.VISIBLE : View.GONE);

            //  支持lvq
            boolean lvq = getResources().getBoolean(R.bool.shared_device_config_lvq_enabled);
            binding.portraitControl.buttonLvq.setVisibility((ptz || lvq) ? View.VISIBLE : View.GONE);
        }

        playerView1 = binding.video1.textureView;
        playerView2 = binding.video2.textureView;

        loadingView1 = binding.video1.layoutLoad.getRoot();
        loadingView2 = binding.video2.layoutLoad.getRoot();

        // The layout must give both loading images an AnimationDrawable, or these casts throw. The
        // animations are started once here and keep running under the overlays.
        AnimationDrawable drawable1 = (AnimationDrawable) binding.video1.layoutLoad.imageLoading.getDrawable();
        AnimationDrawable drawable2 = (AnimationDrawable) binding.video2.layoutLoad.imageLoading.getDrawable();

        drawable1.start();
        drawable2.start();

        // 返回纵屏
        binding.shrinkButton.setOnClickListener(this::onLandscapeBackClick);

        // 全屏
        binding.portraitControl.buttonEnlarge.setOnClickListener(this::onFullscreenClick);

        // 切换画面
        binding.video1Button.setOnClickListener(this::onLandscapeVideo1Click);
        binding.video2Button.setOnClickListener(this::onLandscapeVideo2Click);

        // 支持切换
        binding.videoToggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
        });

        // 设置双击事件
        playerView2.setDoubleClickListener(this::onPlayer2DoubleClick);
        playerView1.setDoubleClickListener(this::onPlayer1DoubleClick);

        // 设置单击事件
        playerView2.setOnClickListener(this::onPlayer2Click);
        playerView1.setOnClickListener(this::onPlayer1Click);

        // 添加预置点
        binding.portraitControl.buttonPresetsAdd.setOnClickListener(this::onAddPresetClick);

        // 隐藏预置点列表
        binding.portraitControl.buttonPresetsClose.setOnClickListener(this::onHidePresetsClick);

        // Presets are listed vertically, and an inflated empty view offers its own add button when
        // the list has no entries.
        binding.portraitControl.recyclerPresets.setLayoutManager(new LinearLayoutManager(this));

        presetAdapter = new PresetsAdapter(this);
        binding.portraitControl.recyclerPresets.setAdapter(presetAdapter);

        PresetsEmptyBinding emptyBinding = PresetsEmptyBinding.inflate(LayoutInflater.from(this));
        emptyBinding.buttonAddPresets.setOnClickListener(this::onEmptyAddPresetClick);
        presetAdapter.setEmptyView(emptyBinding.getRoot());

        // Both item clicks and child clicks move the camera to that preset. Long presses open the
        // rename/delete sheet and return false, leaving the event unconsumed.
        presetAdapter.setOnItemClickListener((adapter, view, position) -> gotoPreset(position));
        presetAdapter.setOnItemChildClickListener((adapter, view, position) -> gotoPreset(position));
        presetAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            showPresetEditMenu(position);
            return false;
        });
        presetAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            showPresetEditMenu(position);
            return false;
        });

        // 麦克风权限申请
        binding.landscapeMicrophoneButton.setOnClickListener(micClickListener);
        binding.portraitControl.buttonTalk.setOnClickListener(micPermissionClickListener);

        binding.landscapeRegularMicrophoneButton.setOnClickListener(micClickListener);

        // 上下左右按钮 窄屏
        binding.portraitControl.buttonLeft.setOnTouchListener(ptzTouchListener);
        binding.portraitControl.buttonRight.setOnTouchListener(ptzTouchListener);
        binding.portraitControl.buttonTop.setOnTouchListener(ptzTouchListener);
        binding.portraitControl.buttonBottom.setOnTouchListener(ptzTouchListener);

        // 上下左右按钮 宽屏
        binding.landscapeLeftButton.setOnTouchListener(landscapePtzTouchListener);
        binding.landscapeRightButton.setOnTouchListener(landscapePtzTouchListener);
        binding.landscapeTopButton.setOnTouchListener(landscapePtzTouchListener);
        binding.landscapeBottomButton.setOnTouchListener(landscapePtzTouchListener);

        // All three cloud-record entries open CloudPlaybackActivity without a playback extra. The
        // playback button goes through openPlayback, which can choose local playback instead.
        binding.portraitControl.buttonPlayback.setOnClickListener(this::onCloudPlaybackClick);
        binding.portraitControl.layoutCloudVip.setOnClickListener(this::onCloudRecordClick);
        binding.portraitControl.imageCloudVip.setOnClickListener(this::onCloudEventsClick);
        binding.portraitControl.textCloudCount.setOnClickListener(this::onCloudListClick);

        // 横屏工具条
        binding.soundButton.setOnClickListener(this::onLandscapeMuteClick);
        binding.portraitControl.buttonSound.setOnClickListener(this::toggleMute);

        binding.portraitControl.buttonLvq.setOnClickListener(this::onLvqClick);

        binding.portraitControl.buttonCloud.setOnClickListener(this::onCloudBuyEntryClick);
        binding.portraitControl.buttonMessage.setOnClickListener(this::onMessagesClick);

        binding.portraitControl.buttonMore.setOnClickListener(this::onMoreClick);
        binding.screenshotButton.setOnClickListener(this::onLandscapeScreenshotClick);

        binding.portraitControl.buttonScreenshot.setOnClickListener(this::onScreenshotClick);
        binding.portraitControl.buttonWhiteLight.setOnClickListener(this::onLedClick);
        binding.portraitControl.buttonLedClose.setOnClickListener(this::onLedPanelCloseClick);

        // 灯光模式
        binding.portraitControl.layoutLedMode.setOnClickListener(this::onLedModeClick);

        // 灯光调节
        binding.portraitControl.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from setLedDutyProgress arrive with fromUser
                // false, so they leave the percent label alone.
                if (fromUser) {
                    binding.portraitControl.textLedPercent.setText(MessageFormat.format("{0}", progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                binding.portraitControl.textLedPercent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                binding.portraitControl.textLedPercent.setVisibility(View.GONE);

                // The duty is sent once, when the drag ends, rather than on each progress change,
                // so a drag across the bar produces a single LedDuty request.
                JsonNode p = JsonHelper.createObjectNode().put("LedDuty", seekBar.getProgress());
                sendDeviceSettings(p);
            }
        });

        binding.portraitControl.buttonBanish.setOnClickListener(this::onQzOneshotClick);

        // The data-plan panel shows only for a 4G device outside review whose plan is close to
        // expiry; see isDataPlanExpiring.
        binding.portraitControl.trafficRecharge.getRoot().setVisibility(isDataPlanExpiring() ? View.VISIBLE : View.GONE);
        binding.portraitControl.trafficRecharge.imageClose.setOnClickListener(this::onDataPlanCloseClick);
        binding.portraitControl.trafficRecharge.getRoot().setOnClickListener(this::onDataPlanPanelClick);
        binding.portraitControl.trafficRecharge.buttonRecharge.setOnClickListener(this::onDataPlanRenewClick);

        // A DeviceStatus value of 1 picks the expired text. Any other value picks the running-out
        // text.
        int dataPlanState = DeviceStatus.getDeviceStatus(DeviceCache.dataPlans.getOrDefault(device.name, JsonHelper.createObjectNode()));
        binding.portraitControl.trafficRecharge.text1.setText(dataPlanState == 1 ? "您的当前流量已经到期" : "您的当前流量即将用完");

        // The unpaid-order panel never shows together with the data-plan panel, because
        // hasUnpaidCloudOrder returns false whenever the data-plan panel is due.
        binding.portraitControl.unpaidOrder.getRoot().setVisibility(hasUnpaidCloudOrder() ? View.VISIBLE : View.GONE);
        binding.portraitControl.unpaidOrder.imageClose.setOnClickListener(this::hideUnpaidPanel);
        binding.portraitControl.unpaidOrder.getRoot().setOnClickListener(this::onUnpaidPanelClick);
        binding.portraitControl.unpaidOrder.buttonUnpaidOrder.setOnClickListener(this::onUnpaidPayClick);

        binding.protectionLevelLayout.setOnClickListener(this::onProtectionClick);

        showPortraitControls();
    }

    /**
     * Builds the lifecycle-bound subscriptions that turn holder changes into view updates.
     * viewMode 0 is portrait, and 1 and 2 are the two landscape layouts. Each mode maps to a
     * MotionLayout state and shows the landscape mic button that matches it. A mode above 0 also
     * checks the matching toggle button.
     */
    private void bindViewModels() {
        viewMode.observe()
                .distinctUntilChanged()
                .map(this::mapViewModeToId)
                .to(bindLifecycle())
                .subscribe(this::setViewMode);

        viewMode.observe()
                .distinctUntilChanged()
                .map(it -> it == 1)
                .to(bindLifecycle())
                .subscribe(this::updateIndicator1);

        viewMode.observe()
                .distinctUntilChanged()
                .map(it -> it == 2)
                .to(bindLifecycle())
                .subscribe(this::updateIndicator2);

        viewMode.observe()
                .distinctUntilChanged()
                .filter(value -> value > 0)
                .to(bindLifecycle())
                .subscribe(this::selectVideoButton);

        // After 3 seconds without a tapCount change, onTalkDebounced resets the count and hides
        // the controls.
        tapCount.observe().debounce(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::onTalkDebounced);

        // Once a second the summed bitrates are formatted with one decimal. Example: bitrate1
        // 800000 and bitrate2 0 give 800000 / 8 / 1024 = 97.66, shown as 97.7KB/s.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(it -> computeBitrateKb(it))
                .map(it -> String.format(Locale.getDefault(), "%.1fKB/s", it))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::setBitrateText);

        resolution.observe()
                .skip(1) // 跳过首次变化
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::setFrameLevel);

        ledOn.observe()
                .to(bindLifecycle())
                .subscribe(this::updateLedButton);

        // The seekbar shows the LED duty only in manual mode (led_mode 1); auto mode or an unknown
        // mode shows 0. Example: duty 70 with mode 1 gives 70, and with mode 0 gives 0.
        Observable.combineLatest(
                        ledDuty.observe(),
                        ledMode.observe(),
                        (duty, mode) -> mode.orElse(0) == 1 ? duty.orElse(0) : 0
                )
                .to(bindLifecycle())
                .subscribe(this::setLedDutyProgress);

        // The same manual flag enables the seekbar and switches the mode label; see
        // updateTalkButton.
        ledMode.observe()
                .map(mode -> mode.orElse(0) == 1)
                .to(bindLifecycle())
                .subscribe(this::updateTalkButton);

        audioMuted.observe()
                .to(bindLifecycle())
                .subscribe(this::updateMutedIcon);
        talking.observe()
                .to(bindLifecycle())
                .subscribe(this::setTalkingUi);

        lvqLevel.observe()
                .map(this::getLvqDrawable)
                .to(bindLifecycle())
                .subscribe(this::setLvqIcon);

        // signalView comes from the superclass. Its first value is skipped, and later RSSI values
        // become icon levels through computeSignalLevel.
        signalView.observe().skip(1)
                .map(this::computeSignalLevel)
                .to(bindLifecycle())
                .subscribe(this::updateSignalIcon);

        // The cloud panels follow the package status from DeviceStatus. Status 3 with the hasFlag4
        // feature shows the plan badge and the package details. Any other status shows the
        // purchase promo, outside review devices.
        deviceStatus.observe()
                .map(this::shouldShowOffline)
                .to(bindLifecycle())
                .subscribe(this::updateCloudIcon);

        deviceStatus.observe()
                .map(this::isCloudReady)
                .to(bindLifecycle())
                .subscribe(this::updateMotionButton);

        // distinctUntilChanged keeps showCloudPackage from rendering again when onChannelsLoaded
        // re-emits the same JSON node.
        deviceStatus.observe()
                .distinctUntilChanged()
                .filter(this::isOnlineTalkReady)
                .to(bindLifecycle())
                .subscribe(this::showCloudPackage);

        deviceStatus.observe()
                .map(this::isPlaybackReady)
                .filter(it -> it)
                .to(bindLifecycle())
                .subscribe(it -> {
                });

        // After the initial value, a non-empty status whose package status is 0 triggers one
        // package-detail query and a forced reload. Because distinctUntilChanged sits after the
        // filter, a reload that again reports 0 does not start another round.
        deviceStatus.observe()
                .skip(1)
                .filter(status -> !status.isEmpty())
                .map(DeviceStatus::getPackageStatus)
                .filter(it -> it == 0)
                .distinctUntilChanged()
                .to(bindLifecycle())
                .subscribe(this::refreshCloudStatus);

        // The first non-empty cloud info triggers the ad check once per subscription, through
        // take(1).
        deviceStatus.observe()
                .filter(status -> !status.isEmpty())
                .take(1)
                .to(bindLifecycle())
                .subscribe(this::onDeviceReady);

        // Emits on every cloud-info change; package status 3 picks the higher protection text.
        deviceStatus.observe()
                .map(it -> DeviceStatus.getPackageStatus(it) == 3)
                .to(bindLifecycle())
                .subscribe(this::updateGuardButton);

        // The more button is enabled when presets, motor reset, night vision or sharing is
        // available. It is recomputed whenever deviceConfig or rpcStatus changes.
        Observable.combineLatest(
                        deviceConfig.observe(),
                        rpcStatus.observe(),
                        this::hasExtraSettings
                )
                .to(bindLifecycle())
                .subscribe(this::updatePtzEnabled);
    }

    private void initCloudViews() {
        // The model icon picks the 4G or Wi-Fi image. The playback and cloud buttons are hidden
        // for review devices, and playback is disabled without the hasFlag4 feature. The
        // cloud-panel auto-hide is scheduled 5 seconds later.
        binding.modelImage.setImageResource(device.model == DeviceType.Card_4G
                ? R.drawable.camera_v2_icon_4g : R.drawable.camera_v2_icon_wifi);
        binding.portraitControl.buttonPlayback.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
        binding.portraitControl.buttonPlayback.setEnabled(hasTalkFeature());
        binding.portraitControl.buttonCloud.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);

        mainHandler.postDelayed(autoHideRunnable, 5000);

        binding.portraitControl.imageCloudAd.setOnClickListener(this::onCloudBuyClick);
        binding.portraitControl.layoutCloudAd.setOnClickListener(this::onCloudPromoClick);
        binding.portraitControl.imageCloudAdSmall.setOnClickListener(this::onCloudPromoExpandClick);
        binding.portraitControl.imageCloudAdClose.setOnClickListener(this::onCloudPromoCollapseClick);
        binding.portraitControl.imageCloudClose.setOnClickListener(this::onPlanCollapseClick);
        binding.portraitControl.imageCloudVipSmall.setOnClickListener(this::onPlanExpandClick);
    }

    private void updatePtzEnabled(Boolean enabled) {
        binding.portraitControl.buttonMore.setEnabled(enabled);
    }

    /**
     * Follows the same rules as showMoreMenu but reads rpcStatus and deviceConfig, while the menu
     * reads DeviceCache.capabilities and DeviceCache2. Presets also need hasFlag1 and the
     * hide_device_presets flag off. Motor reset needs hasFlag1, and night vision needs
     * hasFlag16384.
     */
    private Boolean hasExtraSettings(JsonNode config, JsonNode status) {
        boolean hidePresets = AGConnectConfig.getInstance().getValueAsBoolean("hide_device_presets");
        boolean presets = status.has("sip_preset_on") && new BitFlags(device.type).hasFlag1() && !hidePresets;
        boolean motorReset = config.has("motor_reset") && new BitFlags(device.type).hasFlag1();
        boolean nightVision = new BitFlags(device.type).hasFlag16384() && config.has("day_night_mode");
        boolean share = device.canShare;
        return presets || motorReset || nightVision || share;
    }

    private void refreshCloudStatus(Integer dummy) {
        // The emitted status value is ignored; every package-status-0 event leads to the same
        // resync.
        syncCloudStatus();
    }

    private void onDeviceReady(JsonNode status) {
        maybeShowAd();
    }

    private void syncCloudStatus() {
        // The query's own response is discarded. Success only forces loadCloudInfo to bypass the
        // cache, and that issues a second query whose data is used.
        CloudStorageApi.queryPackageDetail(device.name)
                .to(bindLifecycle())
                .subscribe(this::onCloudStatusSynced, e -> LOG.error(e.getLocalizedMessage()));
    }

    private void onCloudStatusSynced(JsonNode resp) {
        forceRefresh.set(true);
        loadCloudInfo();
    }

    private void loadCloudInfo() {
        // Maybe.just(1) defers fetchCloudInfo into the chain so that its cache decision runs at
        // subscribe time. Errors are printed and leave deviceStatus unchanged.
        Maybe.just(1)
                .flatMap(this::fetchCloudInfo)
                .to(bindLifecycle())
                .subscribe(this::onCloudInfoLoaded, Throwable::printStackTrace);
    }

    private MaybeSource<JsonNode> fetchCloudInfo(Integer ignored) {
        // Returns an empty node for devices without the hasFlag4 feature. It returns the cached
        // node when no refresh is forced and the cache is not empty, and otherwise the data field
        // of a fresh query.
        if (!hasTalkFeature()) {
            return Maybe.<JsonNode>just(JsonHelper.createObjectNode());
        }
        JsonNode cached = DeviceCache.cloudInfos.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (!forceRefresh.get() && cached != null && !cached.isEmpty()) {
            return Maybe.just(cached);
        }
        return CloudStorageApi.queryPackageDetail(device.name).map(it -> it.path("data"));
    }

    private void onCloudInfoLoaded(JsonNode info) {
        // Clears forceRefresh so later starts reuse the cache, stores the info per device and
        // publishes it to every deviceStatus subscriber.
        forceRefresh.set(false);
        DeviceCache.cloudInfos.put(device.name, info);
        deviceStatus.set(info);
    }

    private void showCloudPackage(JsonNode info) {
        // package_expires_time is in epoch seconds. The plan counts as expiring soon when it has
        // not expired and fewer than 691200 seconds (8 days) remain. In that case the day count in
        // parentheses is the remaining seconds divided by 86400, rounded down. Example: 302400
        // seconds left shows 3.
        String packageName = info.path("package_name").asText();
        long expiresAt = info.path("package_expires_time").asLong();
        int packageType = info.path("package_type").asInt();
        long expiresAtMillis = expiresAt * 1000L;
        boolean expired = System.currentTimeMillis() > expiresAtMillis;
        // package_type 1 or 3 adds the gift icon, and package_trial_type 1 replaces the expiry
        // line with fixed text.
        boolean gift = packageType == 1 || packageType == 3;
        boolean unlimited = info.path("package_trial_type").asInt() == 1;
        boolean expiringSoon = !expired && System.currentTimeMillis() / 1000L + 691200L > expiresAt;

        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(expiresAtMillis));
        binding.portraitControl.textCloudType.setText(expired ? "\u4e91\u5b58\u50a8\u5df2\u8fc7\u671f" : packageName);

        String expiry = MessageFormat.format("{0}\u8fc7\u671f", date);
        if (unlimited) {
            expiry = "\u4e0d\u9650";
        } else if (expiringSoon) {
            expiry = MessageFormat.format("{0}({1})", expiry,
                    (expiresAt - System.currentTimeMillis() / 1000L) / 3600L / 24L);
        }
        binding.portraitControl.textCloudExpire.setText(expiry);

        Drawable giftIcon = ContextCompat.getDrawable(this, R.drawable.camera_fake3_cloud_icon_gift);
        binding.portraitControl.textCloudType.setIcon(gift ? giftIcon : null);
    }

    @SuppressWarnings("unused")
    private Float computeBitrateKb(Long i) {
        // The tick value is ignored. Each bitrate is divided by 8 and by 1024, so a video bitrate
        // of 16384 adds 2.0.
        return (bitrate1.get() / 8F / 1024F) + (bitrate2.get() / 8F / 1024F);
    }

    private void setBitrateText(String text) {
        binding.flow1Text.setText(text);
    }

    private void setFrameLevel(Integer level) {
        binding.portraitQuality.imageQuality.setImageLevel(level);
        binding.landscapeQuality.imageQuality.setImageLevel(level);
    }

    private void updateLedButton(Boolean on) {
        binding.portraitControl.buttonWhiteLight.setSelected(on);
    }

    private void setLedDutyProgress(Integer progress) {
        binding.portraitControl.seekbar.setProgress(progress);
    }

    private void updateTalkButton(Boolean manual) {
        // Sets the LED controls. Manual mode (true) enables the seekbar, hides the auto-mode hint
        // and labels the mode as manual; false does the reverse.
        binding.portraitControl.seekbar.setEnabled(manual);
        binding.portraitControl.textLedAutoMsg.setVisibility(manual ? View.GONE : View.VISIBLE);
        binding.portraitControl.textLedMode.setText(manual ? "手动" : "自动");
    }

    private void onTalkDebounced(Integer count) {
        // Runs after 3 quiet seconds. It resets tapCount to 0, and setControlsVisible(true) hides
        // the toolbar and, while landscape is requested, enters fullscreen.
        tapCount.set(0);
        setControlsVisible(true);
    }

    private void updateSignalIcon(Integer level) {
        // The icon is shown only when the live_rssi_enabled resource is true, but its level is
        // updated either way.
        binding.rssiImage.setVisibility(getResources().getBoolean(R.bool.live_rssi_enabled) ? View.VISIBLE : View.GONE);
        binding.rssiImage.setImageLevel(level);
    }

    // region 对讲

    private void updateMutedIcon(Boolean muted) {
        // A selected button means sound on, which is the inverse of audioMuted.
        binding.soundButton.setSelected(!muted);
        binding.portraitControl.buttonSound.setSelected(!muted);
    }

    private void setLvqIcon(Drawable drawable) {
        binding.portraitControl.buttonLvq.setIcon(drawable);
    }

    private void startTalkRecording(String url) {
        // Runs on the executor thread and blocks until talking turns false or the URL is flagged
        // invalid. It first unmutes whichever player shows the PTZ channel, then creates the
        // recorder if needed and starts it.
        if (TextUtils.equals(channelId, channelId1)) {
            if (player1 != null) {
                player1.muteAudio(false);
            }
        } else if (player2 != null) {
            player2.muteAudio(false);
        }

        if (audioRecord == null) {
            // getMinBufferSize returns a size in bytes. The same number sizes the short array and
            // the read count below.
            audioBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, audioBufferSize);
        }
        audioRecord.startRecording();

        int bufferSize = audioBufferSize;
        short[] audioData = new short[bufferSize];
        AtomicBoolean invalidTalkUrl = new AtomicBoolean(false);

        // Each pass reads one buffer and, unless the read returns ERROR_INVALID_OPERATION,
        // converts it and posts a send to the main thread. A new byte array is allocated for each
        // chunk because the posted task still holds it after the loop moves on.
        while (talking.get() && !invalidTalkUrl.get()) {
            // A missing recorder ends the session and clears talking.
            if (audioRecord == null) {
                talking.set(false);
                return;
            }

            int audioLen = audioRecord.read(audioData, 0, audioBufferSize);

            if (AudioRecord.ERROR_INVALID_OPERATION != audioLen) {
                byte[] audioByte = new byte[bufferSize];
                AudioConverter.convert(audioData, 0, audioByte, bufferSize);

                mainHandler.post(() -> sendTalkAudio(url, audioByte, invalidTalkUrl));
            }
        }
    }

    private void sendTalkAudio(String url, byte[] audioByte, AtomicBoolean invalidTalkUrl) {
        // Sends one PCM chunk. Success is ignored, and any error goes to onTalkError together with
        // this loop's shared invalidTalkUrl flag.
        GbAgentApi.sendPcm(url, audioByte)
                .compose((MaybeTransformer<JsonNode, JsonNode>) RxTransformers.ioToMain())
                .to(bindLifecycle())
                .subscribe(ignored -> {
                }, e -> onTalkError(invalidTalkUrl, url, e));
    }

    private void onTalkError(AtomicBoolean invalidTalkUrl, String url, Throwable e) {
        // The first expiry error of a recording loop, while fewer than 3 refreshes have happened,
        // flags the URL invalid, which ends that loop, and fetches a new URL. Later expiry errors
        // from chunks already in flight see the flag and are dropped. Any other error, or an
        // expiry after 3 refreshes, is logged and, once per session, shown and reported.
        boolean expired = e instanceof TalkUrlExpiredException;
        if (expired && !invalidTalkUrl.get() && talkRetryCount < 3) {
            invalidTalkUrl.set(true);
            refreshTalkUrl();
        } else if (!expired || talkRetryCount >= 3) {
            String message = MessageFormat.format("对讲失败: {0}", e.getLocalizedMessage());
            if (e.getCause() != null) {
                message = MessageFormat.format("对讲失败: {0}({1})", e.getLocalizedMessage(), e.getCause().getMessage());
            }
            LOG.error(message);
            if (showTalkError) {
                showTalkError = false;
                DialogUtils.showMessage(message, getSupportFragmentManager());

                // Reports a TalkException to ApmCrashAnalysis with type and url keys.
                // showTalkError keeps this to one report per session.
                ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
                instance.setCustomKey("type", "TalkException");
                instance.setCustomKey("url", url);
                instance.recordException(new TalkException(message));
            }
        }
    }

    private Integer computeSignalLevel(Integer rssi) {
        // Wi-Fi RSSI maps to 3 above -50, 2 above -71, 1 above -90 and 0 otherwise. Other models
        // use 3 above -80, 2 above -100 and 1 otherwise. Example: -75 gives 1 on Wi-Fi but 3 on
        // other models.
        if (device.model == DeviceType.WIFI) {
            if (rssi > -50) {
                return 3;
            } else if (rssi > -71) {
                return 2;
            } else if (rssi > -90) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (rssi > -80) {
                return 3;
            } else if (rssi > -100) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    private void setTalkingUi(Boolean talking) {
        // Selects all three talk buttons together, then starts or tears down the pulse animation
        // on the portrait talk image.
        binding.landscapeMicrophoneButton.setSelected(talking);
        binding.landscapeRegularMicrophoneButton.setSelected(talking);
        binding.portraitControl.buttonTalk.setSelected(talking);

        if (talking) {
            binding.portraitControl.imageTalkAnimation.setVisibility(View.VISIBLE);
            pulseAnimator = startPulseAnimation(0, binding.portraitControl.imageTalkAnimation);
            pulseAnimator.start();
        } else {
            binding.portraitControl.imageTalkAnimation.setVisibility(View.GONE);

            // The set is ended, cancelled and dropped, so the next session builds a fresh one
            // through startPulseAnimation.
            if (pulseAnimator != null) {
                pulseAnimator.setupStartValues();
                pulseAnimator.end();
                pulseAnimator.cancel();
                pulseAnimator = null;
            }
        }
    }

    private void onMicPermissionClick(View v) {
        // Asks for RECORD_AUDIO with a message that names the app. The result arrives in
        // onTalkPermissionResult.
        audioPermissionLauncher.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO, MessageFormat.format(
                "是否允许“{0}”使用麦克风用于语音对讲"
                , getString(R.string.app_name)));
    }

    private void onMicClick(View v) {
        // Makes the same request as the portrait button, after a tapCount bump that restarts the
        // 3-second auto-hide.
        tapCount.set(tapCount.get() + 1);

        audioPermissionLauncher.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO, MessageFormat.format(
                "是否允许“{0}”使用麦克风用于语音对讲"
                , getString(R.string.app_name)));
    }

    private void onTalkPermissionResult(boolean ok) {
        // A denial shows a toast and changes nothing. The landscape mic button's selected state,
        // which setTalkingUi keeps in step with talking, decides whether this tap starts or stops
        // talk.
        if (!ok) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        if (isChannelMissing()) {
            return;
        }
        if (!binding.landscapeMicrophoneButton.isSelected()) {
            talking.set(true);
            startTalk();
        } else {
            talking.set(false);
            stopTalkSession();
        }
    }

    private void startTalk() {
        // Resets the per-session error flag and refresh counter, then asks the agent to open talk
        // on the PTZ channel. The data.preferred URL from the response starts the recording loop
        // on the executor.
        if (isChannelMissing()) {
            return;
        }

        ToastUtils.showShort("您已打开对讲功能，可通过手机与摄像头实时语音通话");

        showTalkError = true;
        talkRetryCount = 0;
        GbAgentApi.startTalk(device.name, new String[]{channelId})
                .doOnSubscribe(this::showLoadingStartTalk)
                .map(it -> it.path("data").path("preferred").asText())
                .doFinally(this::dismissLoading)
                .to(bindLifecycle())
                .subscribe(this::onTalkUrlReady, this::onSendError);
    }

    private void showLoadingStartTalk(Disposable disposable) {
        showLoading();
    }

    private void onTalkUrlReady(String url) {
        // The recording loop must not run on the main thread, because startTalkRecording blocks in
        // its read loop.
        executor.execute(() -> startTalkRecording(url));
    }

    private void onSendError(Throwable e) {
        // A failed start clears talking, which also deselects the talk buttons and stops the
        // pulse.
        talking.set(false);
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void refreshTalkUrl() {
        // Called from onTalkError on the main thread after the old loop has been flagged to end.
        // The recorder is stopped and a new URL requested. On success a fresh loop starts on the
        // executor, where it runs after the old loop returns.
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
        GbAgentApi.startTalk(device.name, new String[]{channelId})
                .doOnSubscribe(this::showLoadingRefresh)
                .map(it -> it.path("data").path("preferred").asText())
                .doFinally(this::dismissLoading)
                .to(bindLifecycle())
                .subscribe(this::onTalkUrlRefreshed, this::onTalkRefreshError);
    }

    private void showLoadingRefresh(Disposable disposable) {
        showLoading();
    }

    private void onTalkUrlRefreshed(String url) {
        // The refresh is counted only here, on success. A failed refresh request ends talk through
        // onTalkRefreshError and does not use up one of the three allowed refreshes.
        talkRetryCount++;
        executor.execute(() -> startTalkRecording(url));
    }

    private void onTalkRefreshError(Throwable e) {
        talking.set(false);
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void stopTalkSession() {
        // Every caller sets talking to false first, which is what ends the recording loop. Here
        // the recorder is stopped, the PTZ channel's player goes back to the user's mute choice,
        // and the agent is told to stop, with errors swallowed. When no recorder exists yet, only
        // the toast appears.
        if (isChannelMissing()) {
            return;
        }

        ToastUtils.showShort("您已关闭对讲功能，可通过点击下方按钮开启该功能");

        if (audioRecord != null) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }

            if (TextUtils.equals(channelId, channelId1)) {
                if (player1 != null) {
                    player1.muteAudio(audioMuted.get());
                }
            } else if (player2 != null) {
                player2.muteAudio(audioMuted.get());
            }

            GbAgentApi.stopTalk(device.name, new String[]{channelId})
                    .doOnError(t -> {
                        // ignored
                    })
                    .onErrorComplete()
                    .to(bindLifecycle())
                    .subscribe();
        }
    }

    private AnimatorSet startPulseAnimation(int delay, View view) {

        // Builds but does not start a set that scales the view from 1 to 2 and back every 400 ms
        // without end. setTalkingUi starts it and passes a delay of 0.
        ValueAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f).setDuration(400);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);

        ValueAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f).setDuration(400);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setStartDelay(delay);
        return animatorSet;
    }
    // endregion

    // region 云台

    @SuppressLint("ClickableViewAccessibility")
    private boolean onPtzPortraitTouch(View v, MotionEvent event) {
        // Writing 100 to tapCount marks activity for the auto-hide debounce. On press, the view id
        // picks a direction and the pad images; up and down change only imagePtzBackground, while
        // left and right change both. Release or cancel sends a stop and restores both images.
        // Returning false leaves the event unconsumed.
        tapCount.set(100);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String direction = "";

            if (v.getId() == R.id.button_left) {
                binding.portraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_left);
                binding.portraitControl.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_left);

                direction = "left";
            } else if (v.getId() == R.id.button_top) {
                binding.portraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_top);

                direction = "up";
            }

            if (v.getId() == R.id.button_right) {
                binding.portraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_right);
                binding.portraitControl.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_right);

                direction = "right";
            }

            if (v.getId() == R.id.button_bottom) {
                binding.portraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_bottom);

                direction = "down";
            }

            // A view id that matches none of the four buttons sends an empty direction.
            sendPtzCommand(direction);

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopTalk();
            binding.portraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_background);
            binding.portraitControl.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_background);
        }

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onPtzLandscapeTouch(View v, MotionEvent event) {
        // Same flow as the portrait handler for the landscape arrows, except that the stop is sent
        // after the images are reset.
        tapCount.set(100);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String direction = "";

            if (v.getId() == R.id.button_landscape_left) {
                binding.landscapePtzImage.setImageResource(R.drawable.camera_dual_icon_ptz_left);
                binding.landscapePtzHImage.setImageResource(R.drawable.camera_full_screen_ptz_h_left);

                direction = "left";
            } else if (v.getId() == R.id.button_landscape_top) {
                binding.landscapePtzImage.setImageResource(R.drawable.camera_dual_icon_ptz_up);

                direction = "up";
            }

            if (v.getId() == R.id.button_landscape_right) {
                binding.landscapePtzImage.setImageResource(R.drawable.camera_dual_icon_ptz_right);
                binding.landscapePtzHImage.setImageResource(R.drawable.camera_full_screen_ptz_h_right);

                direction = "right";
            }

            if (v.getId() == R.id.button_landscape_bottom) {
                binding.landscapePtzImage.setImageResource(R.drawable.camera_dual_icon_ptz_down);

                direction = "down";
            }

            sendPtzCommand(direction);

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            binding.landscapePtzImage.setImageResource(R.drawable.camera_dual_ptz_background);
            binding.landscapePtzHImage.setImageResource(R.drawable.camera_full_screen_ptz_h_background);
            stopTalk();
        }

        return false;
    }

    private void sendPtzCommand(String direction) {
        // Moves the PTZ channel in the given direction with 5 as the last argument. Errors become
        // a toast, and the chain then completes without failing.
        if (isChannelMissing()) {
            return;
        }

        GbAgentApi.controlPtz(device.name, channelId, direction, 5)
                .doOnSuccess(it -> {
                    // ignored
                })
                .doOnError(throwable -> ToastUtils.showShort(throwable.getLocalizedMessage()))
                .onErrorComplete()
                .to(bindLifecycle())
                .subscribe();
    }

    private void stopTalk() {
        // Ends a PTZ move. After a 100 ms delay it sends stop through stopTalkRequest, and
        // retry(3) allows up to four attempts before a toast shows the last error.
        if (isChannelMissing()) {
            return;
        }

        Maybe.just(1)
                .delay(100, TimeUnit.MILLISECONDS)
                .flatMap(this::stopTalkRequest)
                .retry(3)
                .doOnSuccess(it -> {
                    // ignored
                })
                .doOnError(throwable -> {
                    String msg = throwable.getLocalizedMessage();
                    ToastUtils.showShort(msg);
                })
                .onErrorComplete()
                .to(bindLifecycle())
                .subscribe();
    }

    private MaybeSource<JsonNode> stopTalkRequest(Integer ignored) {
        // The delayed trigger value is ignored. Each retry subscribes again and so issues a new
        // stop request.
        return GbAgentApi.controlPtz(device.name, channelId, "stop", 5);
    }

    private void resetMotor() {
        // Sends MotorReset 1 with MotorResetIndex 0 through the usual settings path, so a failure
        // shows a dialog.
        ObjectNode p = JsonHelper.createObjectNode();
        p.put("MotorReset", 1);
        p.put("MotorResetIndex", 0);
        sendDeviceSettings(p);
    }
    // endregion

    // region 设备联动

    private void loadDeviceProperties() {
        // Each failure waits 5 seconds and retries. The whole attempt ends with a timeout after 20
        // seconds, and that error is only printed.
        DeviceApi.getDeviceConfig(this, device.name)
                .retryWhen(errors -> errors.delay(5, TimeUnit.SECONDS))
                .timeout(20, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::onDevicePropertiesLoaded, Throwable::printStackTrace);
    }

    private void onDevicePropertiesLoaded(JsonNode resp) {
        applyDeviceSettings(resp.path("data"));
    }

    private void applyDeviceSettings(JsonNode deviceProperties) {
        // An empty node changes nothing, so a missing cache in onResume leaves the defaults.
        // Otherwise each field updates its holder. led_duty is read only when led_mode is present,
        // so a device without led_mode keeps ledDuty empty.
        if (deviceProperties.isEmpty()) {
            return;
        }

        deviceConfig.set(deviceProperties);

        int resolution1 = deviceProperties.path("resolution").asInt();
        resolution.set(resolution1);

        int imageFlip1 = deviceProperties.path("image_flip").asInt();
        imageFlip.set(imageFlip1);

        int ledOnValue = deviceProperties.path("led_on").asInt();
        ledOn.set(ledOnValue == 1);

        if (deviceProperties.has("led_mode")) {
            int mode = deviceProperties.path("led_mode").asInt();
            ledMode.set(Optional.of(mode));
            int duty = deviceProperties.path("led_duty").asInt();
            ledDuty.set(Optional.of(duty));
        }

        boolean p = new BitFlags(device.type).hasFlag16384();

        // Buttons are only ever made visible here, never hidden, so once any load reports a field
        // its button stays on.
        if (deviceProperties.has("led_on")
                || deviceProperties.has("led_mode")) {
            binding.portraitControl.buttonWhiteLight.setVisibility(View.VISIBLE);
        }

        if (p && deviceProperties.has("QZ_mode_on")) {
            binding.portraitControl.buttonBanish.setVisibility(View.VISIBLE);
        }

        boolean lvq = getResources().getBoolean(R.bool.shared_device_config_lvq_enabled);
        if ((p || lvq) && deviceProperties.has("LVQ")) {
            int lvqlvl = deviceProperties.path("LVQ").asInt();

            // 显示app入口
            binding.portraitControl.buttonLvq.setVisibility(View.VISIBLE);

            // With lvq_3_auto_reset_enabled on, a reported LVQ above 2 is shown as 2 and 2 is
            // written back to the device. Example: LVQ 3, as sent by the popup's third button,
            // becomes 2 on the next properties load.
            if (lvqlvl > 2 && getResources().getBoolean(R.bool.lvq_3_auto_reset_enabled)) {
                lvqLevel.set(2);
                sendDeviceSettings(JsonHelper.createObjectNode().put("LVQ", 2));
            } else {
                lvqLevel.set(lvqlvl);
            }
        }
    }

    private void sendDeviceSettings(JsonNode settings) {
        // Writes settings without tracking the result. Only errors surface, as a dialog.
        DeviceApi.setConfig(device.name, settings)
                .to(bindLifecycle())
                .subscribe(it -> {
                }, this::onSettingsError);
    }

    private void onSettingsError(Throwable t) {
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void turnOffLedOnExit() {
        // Sends LedOn 0 on destroy only when the device reports led_on and the light button is
        // selected. The request is bound to Completable.never() instead of bindLifecycle, which
        // the other requests use.
        if (!deviceConfig.get().has("led_on") || !binding.portraitControl.buttonWhiteLight.isSelected()) {
            return;
        }
        ObjectNode p = JsonHelper.createObjectNode().put("LedOn", 0);
        DeviceApi.setConfig(device.name, p)
                .to(bindUntil(Completable.never()))
                .subscribe(it -> {
                }, e -> LOG.error(e.getLocalizedMessage()));
    }

    private void onQzOneshotClick(View v) {
        sendDeviceSettings(JsonHelper.createObjectNode().put("QZOneshot", 1));
    }

    private void onLedClick(View v) {
        // Without a known led_mode, a tap just toggles LedOn and updates ledOn at once, without
        // waiting for the reply. With a known mode, the tap opens the LED settings panel.
        if (ledMode.get().isEmpty()) {
            int on = !ledOn.get() ? 1 : 0;
            sendDeviceSettings(JsonHelper.createObjectNode().put("LedOn", on));
            ledOn.set(on != 0);
            return;
        }
        binding.portraitControl.layoutLedSet.setVisibility(View.VISIBLE);
    }

    private void onLedPanelCloseClick(View v) {
        binding.portraitControl.layoutLedSet.setVisibility(View.GONE);
    }

    private void onLedModeClick(View v) {
        showLedModeMenu();
    }

    private void showLedModeMenu() {
        LedMenuBinding menuBinding = LedMenuBinding.inflate(LayoutInflater.from(this));
        // The auto check shows for mode 0 or an unknown mode, and the manual check only for mode
        // 1.
        menuBinding.imageAutoCheck.setVisibility(ledMode.get().orElse(0) == 0 ? View.VISIBLE : View.INVISIBLE);
        menuBinding.imageManualCheck.setVisibility(ledMode.get().orElse(0) != 1 ? View.INVISIBLE : View.VISIBLE);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(menuBinding.getRoot());
        dialog.show();

        menuBinding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
        menuBinding.buttonAuto.setOnClickListener(v -> onLedAutoClick(dialog, v));
        menuBinding.buttonManual.setOnClickListener(v -> onLedManualClick(dialog, v));
    }

    private void onLedAutoClick(BottomSheetDialog dialog, View v) {
        // ledMode is set before the request is sent, so the seekbar and label switch at once; a
        // failed request only shows a dialog and does not revert it.
        ledMode.set(Optional.of(0));
        sendDeviceSettings(JsonHelper.createObjectNode().put("LedMode", 0));
        dialog.dismiss();
    }

    private void onLedManualClick(BottomSheetDialog dialog, View v) {
        ledMode.set(Optional.of(1));
        sendDeviceSettings(JsonHelper.createObjectNode().put("LedMode", 1));
        dialog.dismiss();
    }

    private void onLvqClick(View v) {
        showLvqPopup(v);
    }

    private void showLvqPopup(View anchor) {
        // The content is measured with unspecified specs before showing so that its height is
        // known. A negative y offset of anchor height plus popup height places it above the
        // anchor. Example: a 48 px anchor and a 120 px popup give an offset of -168.
        PopupWindowLvqBinding popupBinding = PopupWindowLvqBinding.inflate(LayoutInflater.from(this));
        PopupWindow window = new PopupWindow(popupBinding.getRoot(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable());

        View contentView = window.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = contentView.getMeasuredHeight();
        window.showAsDropDown(anchor, 0, -(anchor.getHeight() + measuredHeight));

        // Only levels 0, 1 and 3 have buttons, so level 2 selects none of them.
        int level = lvqLevel.get();
        popupBinding.buttonAuto.setSelected(level == 0);
        popupBinding.buttonLvq1.setSelected(level == 1);
        popupBinding.buttonLvq3.setSelected(level == 3);

        popupBinding.buttonAuto.setOnClickListener(v -> onLvqAutoClick(window, v));
        popupBinding.buttonLvq1.setOnClickListener(v -> onLvq1Click(window, v));
        popupBinding.buttonLvq3.setOnClickListener(v -> onLvq3Click(window, v));
    }

    private void onLvqAutoClick(PopupWindow window, View v) {
        // Each choice dismisses the popup, updates the icon through lvqLevel and then sends the
        // new LVQ.
        window.dismiss();
        lvqLevel.set(0);
        sendDeviceSettings(JsonHelper.createObjectNode().put("LVQ", lvqLevel.get()));
    }

    private void onLvq1Click(PopupWindow window, View v) {
        window.dismiss();
        lvqLevel.set(1);
        sendDeviceSettings(JsonHelper.createObjectNode().put("LVQ", lvqLevel.get()));
    }

    private void onLvq3Click(PopupWindow window, View v) {
        window.dismiss();
        lvqLevel.set(3);
        sendDeviceSettings(JsonHelper.createObjectNode().put("LVQ", lvqLevel.get()));
    }

    private Drawable getLvqDrawable(Integer lvq) {
        // Levels 1, 2 and 3 have their own icons. Any other value, including 0, uses the auto
        // icon.
        if (lvq == 1) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_1);
        } else if (lvq == 2) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_2);
        } else if (lvq == 3) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_3);
        }
        return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_auto);
    }

    // endregion

    // region 视图

    /**
     * 视图模式切换
     *
     * @param selectId 要选中按钮的id
     */
    private void setViewMode(Integer selectId) {
        // A duration of 0 jumps to the target MotionLayout state without animating.
        binding.motionLayout.transitionToState(selectId, 0);
    }

    private Integer mapViewModeToId(int mode) {
        // Modes 1 and 2 map to the two landscape states. Mode 0 or any other value maps to the
        // portrait start state.
        if (mode == 1) {
            return R.id.landscape_video1;
        }
        if (mode == 2) {
            return R.id.landscape_video2;
        }
        return R.id.portrait_start;
    }

    /**
     * 更新指示器显示状态
     *
     * @param visible true:显示 false:隐藏
     */
    private void updateIndicator1(Boolean visible) {
        // Only in view mode 1 is landscapeMicrophoneButton shown. INVISIBLE keeps its space in the
        // layout.
        binding.landscapeMicrophoneButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 更新指示器显示状态
     *
     * @param visible true:显示 false:隐藏
     */
    private void updateIndicator2(Boolean visible) {
        binding.landscapeRegularMicrophoneButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 切换按钮状态
     */
    private void selectVideoButton(Integer viewMode) {
        // Any mode other than 1 checks button_video2. The subscriber calls this only for modes
        // above 0.
        int buttonId = viewMode == 1 ? R.id.button_video1 : R.id.button_video2;
        binding.videoToggleGroup.check(buttonId);
    }

    private void onLandscapeVideo1Click(View v) {
        tapCount.set(tapCount.get() + 1);
        viewMode.set(1);
    }

    private void onLandscapeVideo2Click(View v) {
        tapCount.set(tapCount.get() + 1);
        viewMode.set(2);
    }

    private void onLandscapeBackClick(View v) {
        tapCount.set(tapCount.get() + 1);
        setPortraitOrientation();
    }

    private void onFullscreenClick(View v) {
        setLandscapeOrientation();
    }

    private void onPlayer2DoubleClick(View v) {
        // Outside portrait, a double tap flips between modes 1 and 2, and mode 0 also goes to 1.
        // From portrait it requests landscape and picks mode 1 when this view's channel is the PTZ
        // channel, otherwise mode 2.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            viewMode.set(viewMode.get() != 1 ? 1 : 2);
            return;
        }
        setLandscapeOrientation();
        viewMode.set(TextUtils.equals(channelId, channelId2) ? 1 : 2);
    }

    private void onPlayer1DoubleClick(View v) {
        // Same as the second view's handler, matched against channelId1.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            viewMode.set(viewMode.get() != 1 ? 1 : 2);
            return;
        }
        setLandscapeOrientation();
        viewMode.set(TextUtils.equals(channelId, channelId1) ? 1 : 2);
    }

    private void onPlayer2Click(View v) {
        // Single taps toggle the toolbar only when the requested orientation is not portrait or
        // sensor portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            toggleControls();
        }
    }

    private void onPlayer1Click(View v) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            toggleControls();
        }
    }

    private void toggleControls() {
        // setControlsVisible takes a hide flag, so a visible toolbar is hidden and a hidden one is
        // shown.
        setControlsVisible(binding.toolbar.getVisibility() == View.VISIBLE);
    }

    private void setLandscapeOrientation() {
        // Requests SENSOR_LANDSCAPE unless plain LANDSCAPE is already requested. The landscape
        // controls themselves appear in onConfigurationChanged.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void setPortraitOrientation() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setControlsVisible(boolean hidden) {
        // The parameter means hidden: true removes the toolbar. Fullscreen follows the flag only
        // while a landscape orientation is requested, so in portrait this method never enters
        // fullscreen.
        binding.toolbar.setVisibility(hidden ? View.GONE : View.VISIBLE);

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return;
        }
        setFullscreenMode(hidden);
    }

    private void setFullscreenMode(boolean fullscreen) {
        // Toggles the action bar and FLAG_FULLSCREEN. The layout flags and the transparent status
        // bar are set in both cases, so content keeps drawing behind the status bar.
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
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void showLandscapeControls() {
        // Shows the landscape toolbars and hides the per-view channel labels. An unset mode 0
        // becomes 1 so that one video fills the screen.
        binding.screenshotButton.setVisibility(View.VISIBLE);
        binding.soundButton.setVisibility(View.VISIBLE);
        binding.shrinkButton.setVisibility(View.VISIBLE);
        binding.video1Button.setVisibility(View.VISIBLE);
        binding.video2Button.setVisibility(View.VISIBLE);
        binding.landscapeMenuLayout.setVisibility(View.VISIBLE);
        binding.landscapeControlLayout.setVisibility(View.VISIBLE);
        binding.video1.buttonVideoType.setVisibility(View.GONE);
        binding.video2.buttonVideoType.setVisibility(View.GONE);
        if (viewMode.get() == 0) {
            viewMode.set(1);
        }
    }

    private void showPortraitControls() {
        // Reverses showLandscapeControls. viewMode 0 returns the MotionLayout to its portrait
        // start state.
        binding.screenshotButton.setVisibility(View.GONE);
        binding.soundButton.setVisibility(View.GONE);
        binding.shrinkButton.setVisibility(View.GONE);
        binding.video1Button.setVisibility(View.GONE);
        binding.video2Button.setVisibility(View.GONE);
        binding.landscapeMenuLayout.setVisibility(View.GONE);
        binding.landscapeControlLayout.setVisibility(View.GONE);
        binding.video1.buttonVideoType.setVisibility(View.VISIBLE);
        binding.video2.buttonVideoType.setVisibility(View.VISIBLE);
        viewMode.set(0);
    }

    private void updateChannelLabels() {
        // Called when a player reports info type 0. Without a PTZ channel the labels keep their
        // initial look. Otherwise each view's label is made opaque and chosen by whether its
        // channel is the PTZ channel.
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        binding.video1.buttonVideoType.setAlpha(1.0F);
        binding.video2.buttonVideoType.setAlpha(1.0F);
        binding.video1.buttonVideoType.setText(TextUtils.equals(channelId, channelId1) ? "\u4e91\u53f0" : "\u56fa\u5b9a");
        binding.video2.buttonVideoType.setText(TextUtils.equals(channelId, channelId2) ? "\u4e91\u53f0" : "\u56fa\u5b9a");
    }

    private void autoHideControls() {
        // Collapses whichever cloud panel is open by clicking its close button, which reuses the
        // close animation.
        if (binding.portraitControl.layoutCloudAd.getVisibility() == View.VISIBLE) {
            binding.portraitControl.imageCloudAdClose.callOnClick();
        }
        if (binding.portraitControl.layoutCloudVip.getVisibility() == View.VISIBLE) {
            binding.portraitControl.imageCloudClose.callOnClick();
        }
    }

    private AnimatorSet animateScaleOut(View view) {
        // Sets the pivot to the view's full width and height, its bottom-right corner, and shrinks
        // the view to nothing over 200 ms. The started set is returned so callers can add an end
        // listener.
        int halfWidth = view.getWidth();
        int halfHeight = view.getHeight();

        view.setPivotX(halfWidth);
        view.setPivotY(halfHeight);

        ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
        ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);

        AnimatorSet animatorSetOut = new AnimatorSet();
        animatorSetOut.playTogether(scaleXOut, scaleYOut);
        animatorSetOut.setDuration(200);
        animatorSetOut.start();
        return animatorSetOut;
    }

    private AnimatorSet animateScaleIn(View view) {
        // Uses the same bottom-right pivot and grows the view from 0 to full size over 200 ms.
        int halfWidth = view.getWidth();
        int halfHeight = view.getHeight();

        view.setPivotX(halfWidth);
        view.setPivotY(halfHeight);

        // 扩大动画
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);

        AnimatorSet animatorSetIn = new AnimatorSet();
        animatorSetIn.playTogether(scaleXIn, scaleYIn);
        animatorSetIn.setDuration(200);
        animatorSetIn.start();
        return animatorSetIn;
    }

    private void onCloudPromoExpandClick(View v) {
        // Hides the small promo icon and grows the full panel in its place.
        binding.portraitControl.imageCloudAdClose.setVisibility(View.VISIBLE);
        binding.portraitControl.imageCloudAdSmall.setVisibility(View.INVISIBLE);
        binding.portraitControl.layoutCloudAd.setVisibility(View.VISIBLE);
        animateScaleIn(binding.portraitControl.layoutCloudAd);
    }

    private void onCloudPromoCollapseClick(View v) {
        // A manual close cancels the pending auto-hide. The panel turns invisible and the small
        // icon returns only after the shrink finishes.
        mainHandler.removeCallbacks(autoHideRunnable);
        binding.portraitControl.imageCloudAdClose.setVisibility(View.INVISIBLE);
        animateScaleOut(binding.portraitControl.layoutCloudAd).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                binding.portraitControl.layoutCloudAd.setVisibility(View.INVISIBLE);
                binding.portraitControl.imageCloudAdSmall.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onPlanExpandClick(View v) {
        // Same expand steps for the plan panel and its small icon.
        binding.portraitControl.imageCloudClose.setVisibility(View.VISIBLE);
        binding.portraitControl.imageCloudVipSmall.setVisibility(View.INVISIBLE);
        binding.portraitControl.layoutCloudVip.setVisibility(View.VISIBLE);
        animateScaleIn(binding.portraitControl.layoutCloudVip);
    }

    private void onPlanCollapseClick(View v) {
        // Same collapse steps for the plan panel, also cancelling the pending auto-hide.
        mainHandler.removeCallbacks(autoHideRunnable);
        binding.portraitControl.imageCloudClose.setVisibility(View.INVISIBLE);
        animateScaleOut(binding.portraitControl.layoutCloudVip).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                binding.portraitControl.layoutCloudVip.setVisibility(View.INVISIBLE);
                binding.portraitControl.imageCloudVipSmall.setVisibility(View.VISIBLE);
            }
        });
    }

    // endregion

    // region 播放器

    private void startPlayers() {
        // With no channel known yet, the channel list is fetched first, and onChannelsLoaded calls
        // back into this method once a channel is known.
        if (TextUtils.isEmpty(channelId1) && TextUtils.isEmpty(channelId2)) {
            loadDeviceInfo();
            return;
        }

        // Empty caches are first filled from DeviceCache.playUrls, so a URL stored there earlier
        // can be reused.
        if (TextUtils.isEmpty(playUrlCache1.get().first)) {
            playUrlCache1.set(buildPlayUrlCache(channelId1));
        }
        if (TextUtils.isEmpty(playUrlCache2.get().first)) {
            playUrlCache2.set(buildPlayUrlCache(channelId2));
        }

        // A cached URL is reused only while more than 300 seconds remain before publishUrlExpired.
        // Example: expiry 10000 and now 9800 give 9700 < 9800, so a new URL is fetched.
        if (TextUtils.isEmpty(playUrlCache1.get().first)
                || playUrlCache1.get().second - 300 < System.currentTimeMillis() / 1000) {
            fetchPlayUrl(channelId1, 0, playerView1);
        } else {
            startPlayer1(playerView1, playUrlCache1.get().first);
        }
        // Without a second channel, only the first player starts.
        if (TextUtils.isEmpty(channelId2)) {
            return;
        }

        if (TextUtils.isEmpty(playUrlCache2.get().first)
                || playUrlCache2.get().second - 300 < System.currentTimeMillis() / 1000) {
            fetchPlayUrl(channelId2, 1, playerView2);
        } else {
            startPlayer2(playerView2, playUrlCache2.get().first);
        }
    }

    private Pair<String, Long> buildPlayUrlCache(String channelId) {
        // Reads playUrls.webrtc and publishUrlExpired for the channel from the per-device cache. A
        // missing cache or channel yields an empty URL and 0.
        JsonNode cache = DeviceCache.playUrls.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (cache == null || cache.isEmpty()) {
            return Pair.create("", 0L);
        }
        JsonNode info = cache.path(channelId);
        return Pair.create(info.path("playUrls").path("webrtc").asText(),
                info.path("publishUrlExpired").asLong()
        );
    }

    private void fetchPlayUrl(String channelId, int cacheIndex, QNTextureView player) {
        // Requests a webrtc URL for the channel. cacheIndex 0 routes the result to player1, and
        // any other index to player2.
        GbAgentApi.getPlayUrl(device.name, channelId, "webrtc")
                .to(bindLifecycle())
                .subscribe(it -> onPlayUrlLoaded(cacheIndex, player, it), this::onPlayUrlError);
    }

    private void onPlayUrlError(Throwable t) {
        t.printStackTrace();
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onPlayUrlLoaded(int cacheIndex, QNTextureView player, JsonNode it) {
        // Only the webrtc URL and its expiry are used. They refresh the matching cache before the
        // player starts.
        JsonNode data = it.path("data");
        boolean onlineState = data.path("onlineState").asBoolean();
        boolean disabled = data.path("disabled").asBoolean();
        long publishUrlExpired = data.path("publishUrlExpired").asLong();

        JsonNode playUrls = data.path("playUrls");
        String rtmp = playUrls.path("rtmp").asText();
        String flv = playUrls.path("flv").asText();
        String webrtc = playUrls.path("webrtc").asText();

        if (cacheIndex == 0) {
            playUrlCache1.set(Pair.create(webrtc, publishUrlExpired));
            startPlayer1(player, webrtc);
        } else {
            playUrlCache2.set(Pair.create(webrtc, publishUrlExpired));
            startPlayer2(player, webrtc);
        }
    }

    private void startPlayer1(QNTextureView player, String url) {
        // Stops and releases any current player1, then builds a new one with error-level logging.
        // Its events go to handlePlayer1Error, handlePlayerInfo1 and handlePlayerState1. It is
        // then bound to the given view and plays the URL with HTTP POST set.
        playUrl1 = url;

        if (player1 != null) {
            player1.stopPlay();
            player1.releasePlayer();
            player1 = null;
        }

        player1 = QNRTPlayerFactory.createQNRTPlayer(this);

        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.ERROR);
        player1.initPlayer(setting);

        player1.setEventListener(new PlayerEventAdapter(player1) {
            @Override
            public void handleError(QNRTPlayer player, QNError qnError) {
                super.handleError(player, qnError);
                handlePlayer1Error(player, qnError);
            }

            @Override
            public void handleInfo(QNRTPlayer player, int infoType, Object extra) {
                super.handleInfo(player, infoType, extra);
                handlePlayerInfo1(player, infoType, extra);
            }

            @Override
            public void handleStateChanged(QNRTPlayer player, int state) {
                super.handleStateChanged(player, state);
                handlePlayerState1(player, state);
            }
        });

        player1.setTextureRenderWindow(player);

        QNRTPlayerUrl rtPlayUrl = new QNRTPlayerUrl();
        rtPlayUrl.setHttpPost(true);
        rtPlayUrl.setURL(url);
        player1.playUrl(rtPlayUrl);

        LOG.debug("cameraPlay url:" + url);
    }

    private void startPlayer2(QNTextureView player, String url) {
        // Mirrors startPlayer1 for player2 and the second set of handlers.
        playUrl2 = url;

        if (player2 != null) {
            player2.stopPlay();
            player2.releasePlayer();
            player2 = null;
        }

        player2 = QNRTPlayerFactory.createQNRTPlayer(this);

        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.ERROR);
        player2.initPlayer(setting);

        player2.setEventListener(new PlayerEventAdapter(player2) {

            @Override
            public void handleError(QNRTPlayer player, QNError qnError) {
                super.handleError(player, qnError);
                handlePlayer2Error(player, qnError);
            }

            @Override
            public void handleInfo(QNRTPlayer player, int infoType, Object extra) {
                super.handleInfo(player, infoType, extra);
                handlePlayerInfo2(player, infoType, extra);
            }

            @Override
            public void handleStateChanged(QNRTPlayer player, int state) {
                super.handleStateChanged(player, state);
                handlePlayerState2(player, state);
            }
        });

        player2.setTextureRenderWindow(player);

        QNRTPlayerUrl rtPlayUrl2 = new QNRTPlayerUrl();
        rtPlayUrl2.setHttpPost(true);
        rtPlayUrl2.setURL(url);
        player2.playUrl(rtPlayUrl2);

        LOG.debug("cameraPlay url2:" + url);
    }

    private void handlePlayer1Error(QNRTPlayer player, QNError qnError) {
        // Codes 20001 and 20006 get a dialog with a retry action that restarts both streams
        // through startPlayers. Any other code gets a plain message. Every error is also reported
        // as an RtcPlayerException with type, code and url keys.
        LOG.warn("cameraPlay  onPlayerError : {}  message:{}", qnError.mCode, qnError.mDescription);

        String errorMessage;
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
                errorMessage = "当前网络不稳定，播放连接已断开";
                break;
            default:
                errorMessage = MessageFormat.format("code: {0}, message: {1}", qnError.mCode, qnError.mDescription);
                break;
        }

        if (qnError.mCode != 20001 && qnError.mCode != 20006) {
            DialogUtils.showMessage(errorMessage, getSupportFragmentManager());
        } else {
            CommonDialog.show(errorMessage, getSupportFragmentManager(), this::onRetryPlayer1, null);
        }

        LOG.info("player url: {}", playUrl1);

        String errorCode = MessageFormat.format("code: {0}, message: {1}", qnError.mCode, qnError.mDescription);

        ApmCrashAnalysis inst = ApmCrashAnalysis.getInstance();
        inst.setCustomKey("type", "RtcPlayerException");
        inst.setCustomKey("code", String.valueOf(qnError.mCode));
        inst.setCustomKey("url", playUrl1);
        inst.recordException(new RtcPlayerException(errorCode));
    }

    private void handlePlayer2Error(QNRTPlayer player, QNError qnError) {
        // Same handling for player2; only the log format and the 20006 text differ.
        LOG.warn("cameraPlay2  onPlayerError : " + qnError.mCode + "  message:" + qnError.mDescription);

        String errorMessage;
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
                errorMessage = "\u64ad\u653e\u8fde\u63a5\u5f02\u5e38\u65ad\u5f00";
                break;
            default:
                errorMessage = MessageFormat.format("code: {0}, message: {1}", qnError.mCode, qnError.mDescription);
                break;
        }

        if (qnError.mCode != 20001 && qnError.mCode != 20006) {
            DialogUtils.showMessage(errorMessage, getSupportFragmentManager());
        } else {
            CommonDialog.show(errorMessage, getSupportFragmentManager(), this::onRetryPlayer2, null);
        }

        LOG.info("player url: {}", playUrl2);

        String errorCode = MessageFormat.format("code: {0}, message: {1}", qnError.mCode, qnError.mDescription);

        ApmCrashAnalysis inst = ApmCrashAnalysis.getInstance();
        inst.setCustomKey("type", "RtcPlayerException");
        inst.setCustomKey("code", String.valueOf(qnError.mCode));
        inst.setCustomKey("url", playUrl2);
        inst.recordException(new RtcPlayerException(errorCode));
    }

    private void onRetryPlayer1(DialogInterface dialog, int which) {
        // Both retries call startPlayers, which recreates both players and reuses any cached URL
        // that is still valid.
        startPlayers();
    }

    private void onRetryPlayer2(DialogInterface dialog, int which) {
        startPlayers();
    }

    private void handlePlayerInfo1(QNRTPlayer player, int infoType, Object extra) {
        // Info type 0 hides the loading overlay, refreshes the labels and caches a snapshot one
        // second later. Type 1 applies the mute rule. Type 5 carries a QNRTPlayerStats, possibly
        // null, whose video bitrate feeds the bitrate label. Types 2 to 4 are only logged.
        switch (infoType) {
            case 0:
                LOG.info("cameraPlay onPlayerInfo: \u6536\u5230\u7b2c\u4e00\u4e2a\u89e3\u7801\u540e\u7684\u89c6\u9891\u5e27");
                loadingView1.setVisibility(View.GONE);
                updateChannelLabels();
                mainHandler.postDelayed(this::cacheSnapshot1, 1000L);
                break;
            case 1:
                LOG.info("cameraPlay onPlayerInfo: \u6536\u5230\u7b2c\u4e00\u4e2a\u89e3\u7801\u540e\u7684\u97f3\u9891\u5e27");
                // Only the player that shows the PTZ channel follows audioMuted; the other player
                // is muted.
                if (TextUtils.equals(channelId, channelId1)) {
                    if (player != null) {
                        player.muteAudio(audioMuted.get());
                    }
                } else if (player != null) {
                    player.muteAudio(true);
                }
                break;
            case 2:
                LOG.info("cameraPlay onPlayerInfo: \u89c6\u9891\u5e27\u5927\u5c0f\u53d8\u5316");
                break;
            case 3:
                LOG.info("cameraPlay onPlayerInfo: \u5a92\u4f53\u6d41\u6536\u5230\u97f3\u9891\u8f68\u9053\u4fe1\u606f");
                break;
            case 4:
                LOG.info("cameraPlay onPlayerInfo: \u5a92\u4f53\u6d41\u6536\u5230\u89c6\u9891\u8f68\u9053\u4fe1\u606f");
                break;
            case 5: {
                // A stats event from a player that releasePlayers already released stops and
                // releases it again and clears oldPlayer1.
                if (player == oldPlayer1 && oldPlayer1 != null) {
                    player.stopPlay();
                    player.releasePlayer();
                    oldPlayer1 = null;
                    LOG.debug("cameraPlay  INFO_STATS_UPDATE  stopPlay and releasePlayer");
                }
                QNRTPlayerStats stats = (QNRTPlayerStats) extra;
                // A null stats object counts as bitrate 0.
                bitrate1.set(stats == null ? 0 : stats.videoBitrate);
                String state = "STATE: \u97f3\u9891\u7801\u7387: "
                        + (stats == null ? 0.0F : stats.audioBitrate / 8.0F / 1000.0F)
                        + "KB/s   \u89c6\u9891\u7801\u7387: "
                        + (stats != null ? stats.videoBitrate / 8.0F / 1000.0F : 0.0F)
                        + "KB/s   \u89c6\u9891\u5e27\u7387: " + (stats != null ? stats.frameRate : 0)
                        + "fps";
                LOG.debug("cameraPlay onPlayerInfo: \u64ad\u653e\u5668\u56de\u8c03\u7801\u7387\u7b49\u4fe1\u606f  " + state);
                break;
            }
            default:
                break;
        }
    }

    private void handlePlayerInfo2(QNRTPlayer player, int infoType, Object extra) {
        // Same as handlePlayerInfo1 for player2, except the snapshot is scheduled before the
        // overlay is hidden.
        switch (infoType) {
            case 0:
                LOG.info("cameraPlay2 onPlayerInfo: \u6536\u5230\u7b2c\u4e00\u4e2a\u89e3\u7801\u540e\u7684\u89c6\u9891\u5e27");
                mainHandler.postDelayed(this::cacheSnapshot2, 1000L);
                loadingView2.setVisibility(View.GONE);
                updateChannelLabels();
                break;
            case 1:
                LOG.info("cameraPlay2 onPlayerInfo: \u6536\u5230\u7b2c\u4e00\u4e2a\u89e3\u7801\u540e\u7684\u97f3\u9891\u5e27");
                if (TextUtils.equals(channelId, channelId2)) {
                    if (player != null) {
                        player.muteAudio(audioMuted.get());
                    }
                } else if (player != null) {
                    player.muteAudio(true);
                }
                break;
            case 2:
                LOG.info("cameraPlay2 onPlayerInfo: \u89c6\u9891\u5e27\u5927\u5c0f\u53d8\u5316");
                break;
            case 3:
                LOG.info("cameraPlay2 onPlayerInfo: \u5a92\u4f53\u6d41\u6536\u5230\u97f3\u9891\u8f68\u9053\u4fe1\u606f");
                break;
            case 4:
                LOG.info("cameraPlay2 onPlayerInfo: \u5a92\u4f53\u6d41\u6536\u5230\u89c6\u9891\u8f68\u9053\u4fe1\u606f");
                break;
            case 5: {
                if (player == oldPlayer2 && oldPlayer2 != null) {
                    player.stopPlay();
                    player.releasePlayer();
                    oldPlayer2 = null;
                    LOG.debug("cameraPlay2  INFO_STATS_UPDATE  stopPlay and releasePlayer");
                }
                QNRTPlayerStats stats = (QNRTPlayerStats) extra;
                bitrate2.set(stats == null ? 0 : stats.videoBitrate);
                String state = "STATE: \u97f3\u9891\u7801\u7387: "
                        + (stats == null ? 0.0F : stats.audioBitrate / 8.0F / 1000.0F)
                        + "KB/s   \u89c6\u9891\u7801\u7387: "
                        + (stats != null ? stats.videoBitrate / 8.0F / 1000.0F : 0.0F)
                        + "KB/s   \u89c6\u9891\u5e27\u7387: " + (stats != null ? stats.frameRate : 0)
                        + "fps";
                LOG.debug("cameraPlay2 onPlayerInfo: \u64ad\u653e\u5668\u56de\u8c03\u7801\u7387\u7b49\u4fe1\u606f  " + state);
                break;
            }
            default:
                break;
        }
    }

    private void handlePlayerState1(QNRTPlayer player, int state) {
        // States 0 and 4 zero the bitrate. State 2 shows the loading overlay and applies the mute
        // rule. State 3 shows the bitrate label, configures QNPlayConfStat to 1000 and applies the
        // mute rule again.
        switch (state) {
            case 0:
                LOG.info("cameraPlay onPlayerStateChanged: \u64ad\u653e\u5668\u9ed8\u8ba4\u72b6\u6001");
                bitrate1.set(0);
                break;
            case 1:
                LOG.info("cameraPlay onPlayerStateChanged: \u64ad\u653e\u5668\u5df2\u5b8c\u6210\u521d\u59cb\u5316");
                break;
            case 2:
                LOG.info("cameraPlay onPlayerStateChanged: \u64ad\u653e\u5668\u8fde\u63a5\u5b8c\u6210");
                loadingView1.setVisibility(View.VISIBLE);
                if (TextUtils.equals(channelId, channelId1)) {
                    if (player != null) {
                        player.muteAudio(audioMuted.get());
                    }
                } else if (player != null) {
                    player.muteAudio(true);
                }
                break;
            case 3:
                LOG.info("cameraPlay onPlayerStateChanged: \u64ad\u653e\u5668\u6b63\u5728\u64ad\u653e");
                binding.flow1Text.setVisibility(View.VISIBLE);
                if (player != null) {
                    QNConfiguration configuration = new QNConfiguration();
                    configuration.setConfigure("QNPlayConfStat", 1000L);
                    player.configurePlayer(configuration);
                }
                if (TextUtils.equals(channelId, channelId1)) {
                    if (player != null) {
                        player.muteAudio(audioMuted.get());
                    }
                } else if (player != null) {
                    player.muteAudio(true);
                }
                break;
            case 4:
                LOG.info("cameraPlay onPlayerStateChanged: \u64ad\u653e\u5668\u505c\u6b62");
                bitrate1.set(0);
                break;
            case 5:
                LOG.info("cameraPlay onPlayerStateChanged: \u64ad\u653e\u5668\u9519\u8bef");
                break;
            default:
                break;
        }
    }

    private void handlePlayerState2(QNRTPlayer player, int state) {
        // Same as handlePlayerState1 for player2. Both handlers show the single flow1Text label.
        switch (state) {
            case 0:
                LOG.info("cameraPlay2 onPlayerStateChanged: \u64ad\u653e\u5668\u9ed8\u8ba4\u72b6\u6001");
                bitrate2.set(0);
                break;
            case 1:
                LOG.info("cameraPlay2 onPlayerStateChanged: \u64ad\u653e\u5668\u5df2\u5b8c\u6210\u521d\u59cb\u5316");
                break;
            case 2:
                LOG.info("cameraPlay2 onPlayerStateChanged: \u64ad\u653e\u5668\u8fde\u63a5\u5b8c\u6210");
                loadingView2.setVisibility(View.VISIBLE);
                if (TextUtils.equals(channelId, channelId2)) {
                    if (player != null) {
                        player.muteAudio(audioMuted.get());
                    }
                } else if (player != null) {
                    player.muteAudio(true);
                }
                break;
            case 3:
                LOG.info("cameraPlay2 onPlayerStateChanged: \u64ad\u653e\u5668\u6b63\u5728\u64ad\u653e");
                binding.flow1Text.setVisibility(View.VISIBLE);
                if (player != null) {
                    QNConfiguration configuration = new QNConfiguration();
                    configuration.setConfigure("QNPlayConfStat", 1000L);
                    player.configurePlayer(configuration);
                }
                if (TextUtils.equals(channelId, channelId2)) {
                    if (player != null) {
                        player.muteAudio(audioMuted.get());
                    }
                } else if (player != null) {
                    player.muteAudio(true);
                }
                break;
            case 4:
                LOG.info("cameraPlay2 onPlayerStateChanged: \u64ad\u653e\u5668\u505c\u6b62");
                bitrate2.set(0);
                break;
            case 5:
                LOG.info("cameraPlay2 onPlayerStateChanged: \u64ad\u653e\u5668\u9519\u8bef");
                break;
            default:
                break;
        }
    }

    private void stopPlayers() {
        // Stopped players stay assigned; startPlayer1 and startPlayer2 release them before
        // creating new instances.
        if (player1 != null) {
            LOG.debug("cameraPlay1 stopPlay");

            // 先静音
            player1.muteAudio(true);
            player1.stopPlay();
        }
        if (player2 != null) {
            LOG.debug("cameraPlay2 stopPlay");

            // 先静音
            player2.muteAudio(true);
            player2.stopPlay();
        }
    }

    private void releasePlayers() {
        // Releases each player but keeps the reference in player1 or player2 and copies it to
        // oldPlayer1 or oldPlayer2, where a late stats event can find it.
        if (player1 != null) {
            LOG.debug("cameraPlay1 releasePlay");
            player1.releasePlayer();
            oldPlayer1 = player1;
        }
        if (player2 != null) {
            LOG.debug("cameraPlay2 releasePlay");
            player2.releasePlayer();
            oldPlayer2 = player2;
        }
    }

    private void toggleMute(View v) {
        // Flips audioMuted and applies it to whichever player shows the PTZ channel. The other
        // player is not touched.
        boolean muted = !audioMuted.get();
        audioMuted.set(muted);
        if (TextUtils.equals(channelId, channelId1)) {
            if (player1 != null) {
                player1.muteAudio(muted);
            }
        } else if (player2 != null) {
            player2.muteAudio(muted);
        }
    }

    private void onLandscapeMuteClick(View v) {
        tapCount.set(tapCount.get() + 1);
        toggleMute(v);
    }

    private void watchInactivity() {
        // The timeout, in seconds, comes from the play_inactivity_timeout remote-config value. The
        // subscription ends at ON_STOP, and each onStart builds a new one.
        long timeout = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        interactionCount.observe()
                .debounce(timeout, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilEvent(Lifecycle.Event.ON_STOP))
                .subscribe(this::onInactivityTimeout);
    }

    private void onInactivityTimeout(Integer count) {
        LOG.debug("\u957f\u65f6\u95f4\u672a\u64cd\u4f5c\u5df2\u505c\u6b62\u64ad\u653e");
        // The flag also makes canPoll return false and keeps onStart from restarting
        // playback. Nothing here clears it, and confirming the dialog finishes the activity.
        playbackTimedOut.set(true);
        stopPlayers();
        DialogUtils.showMessage("\u7531\u4e8e\u60a8\u957f\u65f6\u95f4\u6ca1\u6709\u4efb\u4f55\u64cd\u4f5c\uff0c\u8be5\u8bbe\u5907\u5df2\u65ad\u5f00\u76f4\u64ad\uff01",
                getSupportFragmentManager(), this::onTimeoutDialogConfirm);
    }

    private void onTimeoutDialogConfirm(DialogInterface dialog, int which) {
        finish();
    }

    // endregion

    // region 截图

    private void onScreenshotClick(View v) {
        // WRITE_EXTERNAL_STORAGE is requested only up to SDK 28. The helper then calls
        // onScreenshotPermissionResult.
        storagePermissionLauncher.requestPermissionUpToSdk(28, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("\u662f\u5426\u5141\u8bb8\u201c{0}\u201d\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u7528\u4e8e\u5b58\u50a8\u548c\u8bfb\u53d6\u4fdd\u5b58\u622a\u56fe",
                        getString(R.string.app_name)));
    }

    private void onLandscapeScreenshotClick(View v) {
        // Same request as the portrait button, after a tapCount bump.
        tapCount.set(tapCount.get() + 1);
        storagePermissionLauncher.requestPermissionUpToSdk(28, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("\u662f\u5426\u5141\u8bb8\u201c{0}\u201d\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u7528\u4e8e\u5b58\u50a8\u548c\u8bfb\u53d6\u4fdd\u5b58\u622a\u56fe",
                        getString(R.string.app_name)));
    }

    private void onScreenshotPermissionResult(boolean ok) {
        // In portrait both streams are captured: the PTZ channel's player under the epoch-seconds
        // name and the other player with a _2 suffix. Example: at time t the files are t.jpg and
        // t_2.jpg. In landscape, only the view chosen in the toggle group is captured.
        if (!ok) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        SettingsStore.isSoundEnabled();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            String dateName = String.valueOf(System.currentTimeMillis() / 1000);
            if (TextUtils.equals(channelId, channelId1)) {
                takeSnapshot(player1, dateName);
                takeSnapshot(player2, MessageFormat.format("{0}_2", dateName));
            } else {
                takeSnapshot(player2, dateName);
                takeSnapshot(player1, MessageFormat.format("{0}_2", dateName));
            }
        } else {
            String dateName = String.valueOf(System.currentTimeMillis() / 1000);
            // button_video1 captures the PTZ channel's player and button_video2 the other one.
            if (binding.videoToggleGroup.getCheckedButtonId() == R.id.button_video1) {
                if (TextUtils.equals(channelId, channelId1)) {
                    takeSnapshot(player1, dateName);
                } else {
                    takeSnapshot(player2, dateName);
                }
            } else {
                if (TextUtils.equals(channelId, channelId1)) {
                    takeSnapshot(player2, dateName);
                } else {
                    takeSnapshot(player1, dateName);
                }
            }
        }
    }

    private void takeSnapshot(QNRTPlayer mPlayer, String dataName) {
        // A null player, such as one that was never started, is skipped.
        if (mPlayer == null) {
            return;
        }

        mPlayer.takeSnapshot((bitmap, qnError) -> onSnapshotTaken(dataName, bitmap, qnError));
    }

    private void onSnapshotTaken(String dataName, Bitmap bitmap, QNError qnError) {
        // The snapshot callback switches to the UI thread before any toast or save.
        runOnUiThread(() -> onSnapshotResult(qnError, bitmap, dataName));
    }

    private void onSnapshotResult(QNError qnError, Bitmap bitmap, String dataName) {
        // A snapshot error shows its code and description in a toast, and nothing is saved.
        if (qnError != null) {
            ToastUtils.showShort(MessageFormat.format("截图失败: code:{0} msg:{1}"
                    , qnError.mCode
                    , qnError.mDescription));
            return;
        }
        saveToGallery(bitmap, dataName);
    }

    private void saveToGallery(Bitmap bitmap, String dataName) {
        // From Android 10 on, the image is inserted with RELATIVE_PATH under
        // Pictures/yyzl/<deviceId>. Before that, the folder is created and the absolute path goes
        // into DATA. The JPEG is written at quality 100 through the returned URI, then a sound
        // plays if enabled and a toast shows the path.
        String fileName = dataName + ".jpg";
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

        String fileNameSave;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String path = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.deviceId;
            fileNameSave = path + "/" + fileName;
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
        } else {
            File photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + device.deviceId);
            FileUtils.createOrExistsDir(photoDir);
            File photoFile = new File(photoDir, fileName);
            fileNameSave = photoFile.getAbsolutePath();
            values.put(MediaStore.MediaColumns.DATA, photoFile.getAbsolutePath());
        }

        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try {
                OutputStream output = resolver.openOutputStream(uri);
                if (output != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                    output.close();

                    boolean shouldPlaySound = SettingsStore.isSoundEnabled();
                    if (shouldPlaySound) {
                        SoundPlayer soundPlayer = new SoundPlayer(this);
                        soundPlayer.play();
                    }
                    Toast.makeText(this, "文件已保存在:" + fileNameSave, Toast.LENGTH_LONG).show();
                    LOG.debug(fileNameSave);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void cacheSnapshot1() {
        // Runs on the main handler one second after the first info type 0. Blank frames are
        // skipped. Otherwise the frame is stored in app files as <name>_cache.jpg when this view
        // shows the PTZ channel, else as <name>_cache2.jpg, and the CacheInfo preference gets a
        // new value for the device.
        Bitmap bitmap = playerView1.getBitmap();
        if (bitmap == null) {
            return;
        }
        if (isBlankBitmap(bitmap)) {
            LOG.debug("bitmap1 is invalid");
            return;
        }
        String fileName = TextUtils.equals(channelId, channelId1)
                ? device.name + "_cache.jpg" : device.name + "_cache2.jpg";
        try {
            File file = new File(getFilesDir(), fileName);
            if (file.exists()) {
                file.createNewFile();
            }
            try (OutputStream output = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
            getSharedPreferences("CacheInfo", MODE_PRIVATE).edit()
                    .putString(device.name, device.name + System.currentTimeMillis()).apply();
        } catch (IOException e) {
            // An IOException here is logged and the snapshot skipped; this runs from mainHandler.
            LOG.error(e.getLocalizedMessage());
        }
    }

    private void cacheSnapshot2() {
        // Same as cacheSnapshot1 for the second view, matched against channelId2, and it does not
        // write CacheInfo.
        Bitmap bitmap = playerView2.getBitmap();
        if (bitmap == null) {
            return;
        }
        if (isBlankBitmap(bitmap)) {
            LOG.debug("bitmap2 is invalid");
            return;
        }
        String fileName = TextUtils.equals(channelId, channelId2)
                ? device.name + "_cache.jpg" : device.name + "_cache2.jpg";
        try {
            File file = new File(getFilesDir(), fileName);
            if (file.exists()) {
                file.createNewFile();
            }
            try (OutputStream output = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
        } catch (IOException e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * 画面是否全为透明或黑色
     */
    public boolean isBlankBitmap(Bitmap bitmap) {
        // Scans row by row and returns false at the first pixel that is neither 0 nor black. A
        // fully blank 1280x720 frame costs 921600 getPixel calls.
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (pixel != 0 && !isBlackPixel(pixel)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isBlackPixel(int pixel) {
        // Black means all colour channels are 0 with alpha 0 or 255, so a half-transparent black
        // pixel does not count as black.
        return (Color.alpha(pixel) == 0 || Color.alpha(pixel) == 255)
                && Color.red(pixel) == 0 && Color.green(pixel) == 0 && Color.blue(pixel) == 0;
    }

    // endregion

    // region 广告

    private void maybeShowAd() {
        // && binds tighter than ||, so review devices get no ad, and a 4G device stops here when
        // tryShowCustomAd shows one. All other cases fall through to the plain interstitial.
        if (DeviceStatus.isReview(device) || device.model == DeviceType.Card_4G && tryShowCustomAd()) {
            return;
        }
        maybeShowPlainAd();
    }

    private boolean tryShowCustomAd() {

        // Checks in order: enabled, configured, the silence period since the last ad, the grace
        // period, and finally a data plan with fewer than 604800 seconds left. Only that final
        // case records the time and shows the ad. Every earlier exit returns false, so maybeShowAd
        // tries the plain ad.
        if (!AdInitializer.isTrafficAdEnabled(this)) {
            LOG.info("自托插屏流量广告未启用");
            return false;
        }
        if (AdInitializer.isTrafficAdMissing()) {
            LOG.info("插屏流量广告未配置");
            return false;
        }
        int minutes = AdInitializer.getTrafficAdSilenceSeconds(this);
        long lastAdTs = AdInitializer.getLastAdShownAt(this);
        // Elapsed seconds since the last ad of either kind. Example: an ad shown 600000 ms ago
        // with a silence value of 900 gives 600 < 900, so no ad.
        long n = (System.currentTimeMillis() - lastAdTs) / 1000;
        if (n < minutes) {
            LOG.info("插屏流量广告静默期");
            return false;
        }
        if (AdInitializer.isInTrafficAdGracePeriod(this)) {
            LOG.info("插屏流量广告宽限期");
            return false;
        }
        JsonNode dataPlan = DeviceCache.dataPlans.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (dataPlan.path("expiresAt").asLong() - System.currentTimeMillis() / 1000 < 604800) {
            LOG.info("显示插屏4g广告");
            AdInitializer.setLastAdShownAt(this, System.currentTimeMillis());
            showInterstitialAd(AdInitializer.getTrafficAdImageUrl(this), AdInitializer.getTrafficAdLink(this));
            return true;
        }
        LOG.info("插屏流量广告无需展示");
        return false;
    }

    private boolean maybeShowPlainAd() {

        // Same silence check as tryShowCustomAd, then a grace period measured in seconds from
        // device.timestamp.
        if (!AdInitializer.isInterstitialAdEnabled(this)) {
            LOG.info("自托插屏广告未启用");
            return false;
        }
        if (AdInitializer.isInterstitialAdMissing()) {
            LOG.info("插屏广告未配置");
            return false;
        }
        int minutes = AdInitializer.getInterstitialAdSilenceSeconds(this);
        long lastAdTs = AdInitializer.getLastAdShownAt(this);
        long n = (System.currentTimeMillis() - lastAdTs) / 1000;
        if (n < minutes) {
            LOG.info("插屏广告静默期");
            return false;
        }
        long ts1 = device.timestamp;
        int minutes1 = AdInitializer.getInterstitialAdGraceSeconds(this);
        long ts2 = System.currentTimeMillis() / 1000;
        if (ts2 - ts1 < minutes1) {
            LOG.info("插屏广告宽限期");
            return false;
        }
        LOG.info("显示插屏广告");
        AdInitializer.setLastAdShownAt(this, System.currentTimeMillis());
        showInterstitialAd(AdInitializer.getInterstitialAdImageUrl(this), AdInitializer.getInterstitialAdLink(this));
        return true;
    }

    private void showInterstitialAd(String imageUrl, String link) {
        // Built with setCancelable(false). The close button, a tap on the ad or a failed image
        // load dismisses it, so a failed image does not leave an empty dialog up.
        AdDialogBinding adBinding = AdDialogBinding.inflate(LayoutInflater.from(this));
        AlertDialog dialog = new DialogBuilder(this)
                .setBackground(new ColorDrawable())
                .setView(adBinding.getRoot())
                .setCancelable(false)
                .show();

        Glide.with(this)
                .load(imageUrl)
                .skipMemoryCache(false)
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
                })
                .into(adBinding.imageAd);

        adBinding.imageAd.setOnClickListener(v -> onAdClick(dialog, link, v));
        adBinding.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    private void onAdClick(AlertDialog dialog, String link, View v) {
        dialog.dismiss();
        openAdLink(link);
    }

    private void openAdLink(String link) {
        // Appends deviceId, namespace and sn to the link. Non-HTTP links go to AppLinkHandler
        // first, then to any app that resolves them, while HTTP links open in MainWebActivity.
        // Each path that leaves the screen forces a cloud-info reload, so the next onStart fetches
        // the package state again.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Uri uri = Uri.parse(link).buildUpon()
                .appendQueryParameter("deviceId", device.name)
                .appendQueryParameter("namespace", device.namespace)
                .appendQueryParameter("sn", device.deviceId)
                .build();
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            if (AppLinkHandler.handle(this, uri)) {
                forceRefresh.set(true);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            forceRefresh.set(true);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        startActivity(intent);
        forceRefresh.set(true);
    }

    // endregion

    // region 云存储

    private boolean hasTalkFeature() {
        // The hasFlag4 bit of device.type gates the cloud features here: fetching cloud info, the
        // package panels and enabling playback.
        return new BitFlags(device.type).hasFlag4();
    }

    private boolean isPlaybackReady(JsonNode status) {
        return DeviceStatus.getPackageStatus(status) == 3
                && hasTalkFeature();
    }

    private Boolean isCloudReady(JsonNode status) {
        // Package status 3 with the hasFlag4 feature, outside review, shows the plan badge.
        return DeviceStatus.getPackageStatus(status) == 3
                && hasTalkFeature() && !DeviceStatus.isReview(device);
    }

    private Boolean shouldShowOffline(JsonNode it) {
        // The promo shows for any other package status, under the same feature and review
        // conditions.
        return DeviceStatus.getPackageStatus(it) != 3
                && !DeviceStatus.isReview(device)
                && hasTalkFeature();
    }

    private boolean isOnlineTalkReady(JsonNode status) {
        return DeviceStatus.getPackageStatus(status) == 3 && hasTalkFeature();
    }

    private void updateCloudIcon(Boolean visible) {
        binding.portraitControl.imageCloudAd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateMotionButton(Boolean visible) {
        binding.portraitControl.imageCloudVip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onCloudBuyClick(View v) {
        openCloudPurchase("");
    }

    private void onCloudPromoClick(View v) {
        openCloudPurchase("");
    }

    private void onCloudBuyEntryClick(View v) {
        openCloudPurchase("");
    }

    private void onCloudPlaybackClick(View v) {
        openPlayback();
    }

    private void onCloudRecordClick(View v) {
        openCloudPlayback(null);
    }

    private void onCloudEventsClick(View v) {
        openCloudPlayback(null);
    }

    private void onCloudListClick(View v) {
        openCloudPlayback(null);
    }

    private void openCloudPlayback(CloudPlaybackBean bean) {
        // All three cloud-record entries pass null, so no playback extra is added.
        Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackActivity.class);
        intent.putExtra("device", device);
        if (bean != null) {
            intent.putExtra("playback", bean);
        }
        startActivity(intent);
    }

    private void openPlayback() {
        // An active order, as reported by DeviceStatus.hasActiveOrder, opens cloud playback.
        // Otherwise local playback opens.
        if (DeviceStatus.hasActiveOrder(device)) {
            Intent intent = new Intent();
            intent.setClass(this, CloudPlaybackActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            return;
        }
        openLocalPlayback(device);
    }

    private void openLocalPlayback(Device target) {
        // isBuiltinHidden on the cached cloud info chooses PlaybackActivity; otherwise
        // PlaybackInternalActivity opens.
        Intent intent = new Intent();
        if (DeviceStatus.isBuiltinHidden(DeviceCache.cloudInfos.getOrDefault(target.name, JsonHelper.createObjectNode()))) {
            intent.setClass(this, PlaybackActivity.class);
        } else {
            intent.setClass(this, PlaybackInternalActivity.class);
        }
        intent.putExtra("device", target);
        startActivity(intent);
    }

    private void openCloudPurchase(String type) {
        // Does nothing while FeatureFlags.adEnabled is off. type is empty for the regular entries
        // and "unpaid" for the unpaid-order panel.
        if (!FeatureFlags.adEnabled) {
            return;
        }

        CloudStorageApi.getH5PayUrl(device.name, type)
                .doOnSubscribe(this::showLoadingPurchase)
                .doFinally(this::dismissLoading)
                .to(bindLifecycle())
                .subscribe(this::onCloudPurchaseLoaded, this::onCloudPurchaseError);
    }

    private void showLoadingPurchase(Disposable d) {
        showLoading();
    }

    private void onCloudPurchaseLoaded(JsonNode resp) {
        // HTTP(S) URIs open in MainWebActivity, with the title bar hidden when
        // preferFullscreenMode is true. Other schemes go to any app that resolves them. Both paths
        // mark cloud info and cloud orders stale so that returning refreshes them, while an
        // unresolvable URI only shows a toast.
        JsonNode data = resp.path("data");
        boolean fullscreenMode = data.path("preferFullscreenMode").asBoolean();

        Uri uri = Uri.parse(data.path("uri").asText());
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            forceRefresh.set(true);
            DeviceCache.cloudOrders.setStale(true);
            Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !fullscreenMode);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            forceRefresh.set(true);
            DeviceCache.cloudOrders.setStale(true);
            startActivity(intent);
        }
    }

    private void onCloudPurchaseError(Throwable t) {
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onPlayerSwitchLoad(String time) {

        // Used by the data-plan renew button with tip_expire. It routes the result the same way as
        // the purchase result but through DeviceApi, and it marks only cloud orders stale.
        if (!FeatureFlags.adEnabled) {
            return;
        }

        DeviceApi.getH5PayUrl(device.name, time)
                .doOnSubscribe(this::showLoadingTip)
                .doFinally(this::dismissLoading)
                .to(bindLifecycle())
                .subscribe(this::onTipExpireLoaded, this::onTipExpireError);
    }

    private void showLoadingTip(Disposable d) {
        showLoading();
    }

    private void onTipExpireLoaded(JsonNode resp) {
        JsonNode data = resp.path("data");
        boolean fullscreenMode = data.path("preferFullscreenMode").asBoolean();

        Uri uri = Uri.parse(data.path("uri").asText());
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            DeviceCache.cloudOrders.setStale(true);
            Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !fullscreenMode);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            DeviceCache.cloudOrders.setStale(true);
            startActivity(intent);
        }
    }

    private void onTipExpireError(Throwable t) {
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    // endregion

    // region 通道

    private void loadDeviceInfo() {
        // Called from startPlayers when both channel ids are empty.
        DeviceApi.queryChannel(device.name)
                .to(bindLifecycle())
                .subscribe(this::onChannelsLoaded, this::onChannelsError);
    }

    private void onChannelsLoaded(JsonNode resp) {

        // Saves every channelId in list order together with the model code, then reads the PTZ and
        // view channels back through ChannelPrefs.
        List<String> channels = new ArrayList<>();
        JsonNode items = resp.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            String channelId = item.path("channelId").asText();
            String state = item.path("state").asText();

            channels.add(channelId);

            TextUtils.equals("offline", state);
        }

        DeviceCache.ChannelPrefs.save(device.name, device.model.code(), channels);

        channelId = DeviceCache.ChannelPrefs.getPtzChannel(device.name);
        channelId1 = DeviceCache.ChannelPrefs.getChannel1(device);
        channelId2 = DeviceCache.ChannelPrefs.getChannel2(device);

        // 重新触发云存储状态
        deviceStatus.set(deviceStatus.get());
        // Players start only when a channel came back, so an empty list does not loop into another
        // channel request.
        if (TextUtils.isEmpty(channelId1) && TextUtils.isEmpty(channelId2)) {
            return;
        }
        startPlayers();
    }

    private void onChannelsError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    private boolean isChannelMissing() {
        // Guards talk, PTZ and preset actions. It shows the dialog itself, so callers only need to
        // return.
        if (TextUtils.isEmpty(channelId)) {
            DialogUtils.showMessage("云台 ChannelId 未获取到", getSupportFragmentManager());
            return true;
        }
        return false;
    }

    // endregion

    // region 预置点

    private void onAddPresetClick(View v) {
        // The list is capped at six presets. The empty-view button skips this check because the
        // list is empty when it shows.
        if (presetAdapter.getData().size() >= 6) {
            ToastUtils.showShort("\u6570\u91cf\u5df2\u8fbe\u4e0a\u9650");
            return;
        }
        showPresetNameDialog(-1);
    }

    private void onEmptyAddPresetClick(View v) {
        showPresetNameDialog(-1);
    }

    private void onHidePresetsClick(View v) {
        binding.portraitControl.layoutPresets.setVisibility(View.GONE);
    }

    private void fetchDeviceSettings() {
        // Loads the preset list for the PTZ channel and replaces the adapter data. Its doFinally
        // dismisses the loading indicator, which also ends the loading shown by add, rename and
        // delete.
        if (isChannelMissing()) {
            return;
        }

        DeviceApi.listPresets(device.name, channelId)
                .doOnSubscribe(this::showLoadingAdd)
                .doFinally(this::dismissLoading)
                .to(bindLifecycle())
                .subscribe(this::onDeviceSettingsLoaded, this::onPresetsError);
    }

    private void showLoadingAdd(Disposable disposable) {
        showLoading();
    }

    private void onDeviceSettingsLoaded(JsonNode resp) {

        // Each item becomes a Preset of id and name, in server order.
        List<PresetsAdapter.Preset> presets = new ArrayList<>();
        JsonNode items = resp.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            int id = item.path("id").asInt();
            String name = item.path("name").asText();
            presets.add(new PresetsAdapter.Preset(id, name));
        }
        presetAdapter.setList(presets);
    }

    private void onPresetsError(Throwable t) {
        LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void gotoPreset(int position) {
        // Looks up the preset id at the tapped position and moves the camera there through
        // savePresetAt.
        savePresetAt(presetAdapter.getData().get(position).id);
    }

    private void savePresetAt(int presetId) {
        // Calls DeviceApi.gotoPreset. The loading indicator stays up one extra second after the
        // call ends, through dismissLoadingAsync.
        if (isChannelMissing()) {
            return;
        }

        DeviceApi.gotoPreset(device.name, channelId, presetId)
                .doOnSubscribe(this::showLoadingTalk)
                .doFinally(() -> dismissLoadingAsync())
                .to(bindLifecycle())
                .subscribe(resp -> {
                }, this::onPresetSaveError);
    }

    private void showLoadingTalk(Disposable d) {
        showLoading();
    }

    public void dismissLoadingAsync() {
        // Dismisses the loading indicator after 1000 ms on the looper of the calling thread.
        new Handler().postDelayed(this::dismissLoading, 1000L);
    }

    private void onPresetSaveError(Throwable t) {
        LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void showPresetEditMenu(int position) {
        // The sheet's rename and delete buttons close it before acting on the same position.
        PresetsEditMenuBinding menuBinding = PresetsEditMenuBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(menuBinding.getRoot());
        dialog.show();

        menuBinding.buttonModifyName.setOnClickListener(v -> onEditPresetNameClick(dialog, position, v));
        menuBinding.buttonDelete.setOnClickListener(v -> onDeletePresetClick(dialog, position, v));
        menuBinding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
    }

    private void onEditPresetNameClick(BottomSheetDialog dialog, int position, View v) {
        dialog.dismiss();
        showPresetNameDialog(position);
    }

    private void onDeletePresetClick(BottomSheetDialog dialog, int position, View v) {
        dialog.dismiss();
        confirmDeletePreset(position);
    }

    private void showPresetNameDialog(int position) {
        // A position of -1 means add. Any other value is an index whose current name pre-fills the
        // field for renaming.
        if (isChannelMissing()) {
            return;
        }

        AddPresetsDialogBinding dialogBinding = AddPresetsDialogBinding.inflate(LayoutInflater.from(this));
        if (position != -1) {
            dialogBinding.editName.setText(presetAdapter.getData().get(position).name);
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(position == -1 ? "\u6dfb\u52a0\u9884\u7f6e\u70b9" : "\u4fee\u6539\u540d\u79f0")
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();

        bindTextCount(dialogBinding.editName);

        // Replacing the positive button's listener after show keeps the dialog open when
        // validation fails; onPresetNameConfirm dismisses it itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> onPresetNameConfirm(dialogBinding, position, dialog, v));
    }

    private void bindTextCount(EditText editText) {
        // Caps the trimmed name at 20 bytes in the default charset, cutting with
        // StringUtils.truncateBytes and moving the cursor to the end. Example: seven three-byte
        // characters make 21 bytes and get cut.
        RxTextWatcher.afterTextChanges(editText)
                .to(bindLifecycle())
                .subscribe(change -> {
                    Editable cs = change.editable();
                    if (cs != null) {
                        String value = cs.toString().trim();
                        int maxLength = 20;
                        int utf8Length = value.getBytes().length;

                        if (utf8Length > maxLength) {
                            String trimValue = StringUtils.truncateBytes(value, maxLength);
                            editText.setText(trimValue);
                            editText.setSelection(trimValue.length());
                        }
                    }
                }, Throwable::printStackTrace);
    }

    private void onPresetNameConfirm(AddPresetsDialogBinding dialogBinding, int position, AlertDialog dialog, View v) {
        // Rejects an empty name and any name already in the list, including the preset's own
        // current name when renaming. The dialog closes as soon as a request is sent. Success
        // reloads the list; failure dismisses the loading indicator and shows the error.
        String name = dialogBinding.editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            dialogBinding.editName.setError("\u4e0d\u80fd\u4e3a\u7a7a");
            dialogBinding.editName.requestFocus();
            return;
        }
        if (presetAdapter.getData().stream().map(preset -> preset.name).anyMatch(existing -> TextUtils.equals(name, existing))) {
            dialogBinding.editName.setError("\u540d\u5b57\u5df2\u5b58\u5728");
            dialogBinding.editName.requestFocus();
            return;
        }

        if (position == -1) {
            DeviceApi.setPresetName(device.name, channelId, name)
                    .doOnSubscribe(this::showLoadingAddPreset)
                    .to(bindLifecycle())
                    .subscribe(this::onPresetAdded, this::onPresetAddError);
        } else {
            int presetId = presetAdapter.getData().get(position).id;
            DeviceApi.setPreset(device.name, channelId, presetId, name)
                    .doOnSubscribe(this::showLoadingRename)
                    .to(bindLifecycle())
                    .subscribe(this::onPresetRenamed, this::onPresetRenameError);
        }
        dialog.dismiss();
    }

    private void showLoadingAddPreset(Disposable d) {
        showLoading();
    }

    private void onPresetAdded(JsonNode resp) {
        fetchDeviceSettings();
    }

    private void onPresetAddError(Throwable t) {
        dismissLoading();
        LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void showLoadingRename(Disposable d) {
        showLoading();
    }

    private void onPresetRenamed(JsonNode resp) {
        fetchDeviceSettings();
    }

    private void onPresetRenameError(Throwable t) {
        dismissLoading();
        LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void confirmDeletePreset(int position) {
        // Deletion needs confirmation. The position is turned into an id only when OK is pressed.
        new AlertDialog.Builder(this)
                .setTitle("\u5220\u9664\u9884\u7f6e\u70b9")
                .setMessage("\u786e\u8ba4\u5220\u9664\u5f53\u524d\u9884\u7f6e\u70b9")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDeletePresetConfirm(position, dialog, which))
                .show();
    }

    private void onDeletePresetConfirm(int position, DialogInterface dialog, int which) {
        deletePreset(presetAdapter.getData().get(position).id);
    }

    private void deletePreset(int presetId) {
        // Deletes by preset id on the PTZ channel. Success reloads the list, and failure dismisses
        // the loading indicator and shows the error.
        if (isChannelMissing()) {
            return;
        }

        DeviceApi.removePreset(device.name, channelId, presetId)
                .doOnSubscribe(this::showLoadingGuard)
                .to(bindLifecycle())
                .subscribe(this::onPresetDeleted, this::onSaveError);
    }

    private void showLoadingGuard(Disposable d) {
        showLoading();
    }

    private void onPresetDeleted(JsonNode resp) {
        fetchDeviceSettings();
    }

    private void onSaveError(Throwable t) {
        dismissLoading();
        LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    // endregion

    // region 更多

    private void onMoreClick(View v) {
        showMoreMenu();
    }

    private void showMoreMenu() {
        // Each optional entry is shown when its rule holds. Presets need sip_preset_on in the
        // cached capabilities, hasFlag1 and the hide_device_presets flag off. Motor reset needs
        // motor_reset in DeviceCache2 and hasFlag1. Day-night needs day_night_mode and
        // hasFlag16384, and share needs device.canShare.
        CameraMoreControlBinding menuBinding = CameraMoreControlBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(menuBinding.getRoot());
        dialog.show();

        JsonNode capabilities = DeviceCache.capabilities.getOrDefault(device.name, JsonHelper.createObjectNode());
        boolean hidePresets = AGConnectConfig.getInstance().getValueAsBoolean("hide_device_presets");
        if (capabilities.has("sip_preset_on") && new BitFlags(device.type).hasFlag1() && !hidePresets) {
            menuBinding.buttonPresets.setVisibility(View.VISIBLE);
        }

        JsonNode properties = DeviceCache2.load(this, device.name);
        if (properties.has("motor_reset") && new BitFlags(device.type).hasFlag1()) {
            menuBinding.buttonMotorReset.setVisibility(View.VISIBLE);
        }

        boolean advanced = new BitFlags(device.type).hasFlag16384();
        if (properties.has("day_night_mode") && advanced) {
            menuBinding.buttonDayNightMode.setVisibility(View.VISIBLE);
        }

        if (device.canShare) {
            menuBinding.buttonShare.setVisibility(View.VISIBLE);
        }

        menuBinding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
        menuBinding.buttonPresets.setOnClickListener(v -> onPresetsMenuClick(dialog, v));
        menuBinding.buttonMotorReset.setOnClickListener(v -> onMotorResetClick(dialog, v));
        menuBinding.buttonSet.setOnClickListener(v -> onSettingsMenuClick(dialog, v));
        menuBinding.buttonDayNightMode.setOnClickListener(v -> onNightVisionMenuClick(dialog, v));
        menuBinding.buttonShare.setOnClickListener(v -> onShareMenuClick(dialog, v));
    }

    private void onPresetsMenuClick(BottomSheetDialog dialog, View v) {
        // Starts loading the presets and shows the panel at once, before the list arrives.
        dialog.dismiss();
        fetchDeviceSettings();
        binding.portraitControl.layoutPresets.setVisibility(View.VISIBLE);
    }

    private void onMotorResetClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        resetMotor();
    }

    private void onSettingsMenuClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        openSettings();
    }

    private void onNightVisionMenuClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        openNightVision();
    }

    private void onShareMenuClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        openShare(device);
    }

    private void openNightVision() {
        Intent intent = new Intent(this, NightVisionModeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    private void openShare(Device target) {
        Intent intent = new Intent(this, DeviceShareActivity.class);
        intent.putExtra("device", target);
        startActivity(intent);
    }

    private void onMessagesClick(View v) {
        openMessages();
    }

    private void openMessages() {
        // device.isCs2 picks the message screen. Both screens receive the device name as deviceId.
        Intent intent = new Intent();
        if (device.isCs2) {
            intent.setClass(this, MessageDetailCS2Activity.class);
        } else {
            intent.setClass(this, MessageDetailActivity.class);
        }
        intent.putExtra("deviceId", device.name);
        startActivity(intent);
    }

    // endregion

    // region 客服

    private void onCustomerServiceClick(View v) {
        openCustomerService();
    }

    private void openCustomerService() {
        // Requests a service URI for the device and model, and opens it with any app that can view
        // it.
        DeviceApi.getServiceUri(device.name, device.model)
                .doOnSubscribe(this::showLoadingService)
                .doFinally(this::dismissLoading)
                .to(bindLifecycle())
                .subscribe(this::onCustomerServiceLoaded, this::onCustomerServiceError);
    }

    private void showLoadingService(Disposable d) {
        showLoading();
    }

    private void onCustomerServiceLoaded(JsonNode resp) {
        // The data field holds the URL as plain text. An intent that no app resolves only shows a
        // toast.
        String url = resp.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    private void onCustomerServiceError(Throwable t) {
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    // endregion

    // region 防护等级

    private void updateGuardButton(Boolean armed) {
        // The layout becomes visible on the first cloud-info emission and stays visible. Package
        // status 3 picks the higher-level text.
        binding.protectionLevelLayout.setVisibility(View.VISIBLE);
        binding.protectionLevelButton.setText(armed ? "最高等级防护 >" : "高级防护已开启 >");
    }

    private void onProtectionClick(View v) {
        // Passes rpcStatus as a JSON string only when a poll has filled it.
        JsonNode status = rpcStatus.get();
        Intent intent = new Intent(this, ProtectionLevelActivity.class);
        intent.putExtra("device", device);
        if (!status.isEmpty()) {
            intent.putExtra("rpcStatus", status.toString());
        }
        startActivity(intent);
    }

    // endregion

    // region 电量

    private int getBatteryLevel(JsonNode status) {
        // An offline_reason of "no power" forces level 0. Otherwise 80 or more gives 5, 60 or more
        // 4, 30 or more 3, 10 or more 2, above 0 gives 1, and 0 or below gives -1. Example: 65
        // gives 4.
        boolean noPower = TextUtils.equals("no power", status.path("offline_reason").asText());
        int percent = status.path("bat").asInt();
        if (noPower) {
            return 0;
        }
        if (percent >= 80) {
            return 5;
        }
        if (percent >= 60) {
            return 4;
        }
        if (percent >= 30) {
            return 3;
        }
        if (percent >= 10) {
            return 2;
        }
        if (percent > 0) {
            return 1;
        }
        return -1;
    }

    private void showLowBatteryWarning() {
        // The flag is cleared before the dialog is built, so later polls cannot open a second one.
        lowBatteryAlertEnabled = false;
        LowBatteryDialogBinding dialogBinding = LowBatteryDialogBinding.inflate(LayoutInflater.from(this));
        new AlertDialog.Builder(this)
                .setTitle("\u4f4e\u7535\u91cf\u63d0\u793a")
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .setPositiveButton("\u6211\u77e5\u9053\u4e86", null)
                .show();
    }

    // endregion

    // region 流量与订单

    private boolean hasUnpaidCloudOrder() {
        // Orders come from DeviceCache.cloudOrders. An unpaid order counts only when there is no
        // current order.
        if (isDataPlanExpiring()) {
            return false;
        }

        if (DeviceStatus.isReview(device)) {
            return false;
        }

        JsonNode orders = DeviceCache.cloudOrders.get(device.name);

        return orders.path("current_order").isEmpty() &&
                !orders.path("unpaid_order").isEmpty();
    }

    /**
     * A plan without expiresAt (0 or less) never counts. Example: 3 days left is 259200 < 604800,
     * so the panel shows. A plan that has already expired gives a negative difference and also
     * counts.
     */
    private boolean isDataPlanExpiring() {
        // 不是4g设备
        if (device.model != DeviceType.Card_4G) {
            return false;
        }

        if (DeviceStatus.isReview(device)) {
            return false;
        }

        // 剩余时间不足7天
        JsonNode dataPlan = DeviceCache.dataPlans.getOrDefault(device.name, JsonHelper.createObjectNode());
        long ts = dataPlan.path("expiresAt").asLong();
        if (ts <= 0) {
            return false;
        }

        return ts - System.currentTimeMillis() / 1000 < 604800;
    }

    private void onDataPlanCloseClick(View v) {
        binding.portraitControl.trafficRecharge.getRoot().setVisibility(View.GONE);
    }

    private void onDataPlanPanelClick(View v) {
        // Tapping anywhere on the panel acts like its renew button.
        binding.portraitControl.trafficRecharge.buttonRecharge.callOnClick();
    }

    private void onDataPlanRenewClick(View v) {
        onPlayerSwitchLoad("tip_expire");
    }

    private void hideUnpaidPanel(View v) {
        binding.portraitControl.unpaidOrder.getRoot().setVisibility(View.GONE);
    }

    private void onUnpaidPanelClick(View v) {
        // Tapping anywhere on the panel acts like its pay button.
        binding.portraitControl.unpaidOrder.buttonUnpaidOrder.callOnClick();
    }

    private void onUnpaidPayClick(View v) {
        openCloudPurchase("unpaid");
    }

    // endregion

}
