/*
 * Shows a live view of a camera whose feeds arrive as one stitched video. A single RTC player
 * renders into one texture view, and each texture update is cut into a top half and a bottom half
 * that fill two separate preview images. On start the activity resolves the PTZ channel id from
 * preferences or the server, gets a webrtc play URL (reusing a cached one until 300 seconds before
 * it expires) and plays it. Talk-back records microphone PCM in a blocking loop on a single
 * background thread and posts each chunk to the main thread for upload. Most of the UI follows
 * StateHolder fields observed with RxJava: layoutState picks the portrait or one of two landscape
 * MotionLayout states, clickCount hides the controls, cloudPackage drives the cloud entries,
 * activation and ads, and userActivityCounter stops playback after an idle time set in remote
 * config.
 */
package com.fenmedex.app.activity.camera;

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
import android.graphics.SurfaceTexture;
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
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.PermissionHelper;
import app.util.RxTransformers;
import app.rx.RxTextWatcher;
import app.rx.TextChangeEvent;
import app.util.SettingsStore;
import app.util.SoundPlayer;
import app.util.StateHolder;
import app.util.StringUtils;

import com.aliyun.emas.apm.crash.ApmCrashAnalysis;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;
import com.fenmedex.app.activity.adapter.Device;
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

import wechat.LoginChannelChecker;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import dialog.CommonDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeTransformer;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cloud.DeviceType;
import app.cloud.PresetsAdapter;

import app.audio.AudioConverter;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.api.GbAgentApi;

import app.base.BaseActivity;
import app.base.DeviceCameraActivity;
import app.base.PlayerEventAdapter;

import link.AppLinkHandler;

import cache.DeviceCache;
import cache.DeviceCache2;

import app.binding.ActivityCameraStitchBinding;
import app.binding.AdDialogBinding;
import app.binding.AddPresetsDialogBinding;
import app.binding.CameraMoreControlBinding;
import app.binding.LedMenuBinding;
import app.binding.LowBatteryDialogBinding;
import app.binding.PopupWindowLvqBinding;
import app.binding.PresetsEditMenuBinding;
import app.binding.PresetsEmptyBinding;

/**
 * Relies on inherited members such as device, signalView, the loading helpers, the
 * bindUntil/bindLifecycle binders and openSettings. binding must be inflated in onCreate before
 * any of the view methods below run.
 */
public class Camera2StitchActivity extends DeviceCameraActivity {

    /**
     * Storage permission launcher shared by both snapshot buttons; every grant or denial arrives
     * in onSnapshotPermissionResult, which only takes a snapshot when the permission was granted.
     */
    public final PermissionHelper snapshotPermissionLauncher = new PermissionHelper(
            this,
            (ActivityResultCallback<Boolean>) isGranted -> onSnapshotPermissionResult(isGranted)
    );

    /**
     * Microphone permission launcher shared by every talk button; each result goes to
     * onAudioPermissionResult, which turns talk-back on or off.
     */
    public final PermissionHelper audioPermissionLauncher = new PermissionHelper(
            this,
            (ActivityResultCallback<Boolean>) isGranted -> onAudioPermissionResult(isGranted)
    );

    public ActivityCameraStitchBinding binding;
    /**
     * Main-looper handler that carries audio chunks from the recording thread, the snapshot taken
     * one second after the first frame and the automatic collapse of the cloud panels; onDestroy
     * drops all of its pending work at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Current live player, null until the first play URL is known; startPlayer stops and releases
     * any earlier instance before creating a replacement.
     */
    public QNRTPlayer player;
    /**
     * Created by the first talk session and reused by later ones; onDestroy releases it and sets
     * it back to null, which also ends a running record loop through its null check.
     */
    public AudioRecord audioRecord = null;
    public PresetsAdapter presetAdapter;
    /**
     * Value returned by AudioRecord.getMinBufferSize for 8 kHz mono 16-bit input; it stays 0 until
     * the first talk session creates the recorder.
     */
    public int minBufferSize = 0;
    /**
     * An empty value means the PTZ channel is unknown: hasNoChannel then blocks PTZ, preset and
     * talk calls, and startPlayback fetches the channel list instead of playing.
     */
    public String channelId = "";
    /**
     * Single-thread executor for the blocking talk record loops, so a loop queued by a restart
     * only begins after the previous loop has returned.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * True while talk-back is wanted; the record loop polls it on every read, and setTalkState
     * mirrors it on all three microphone buttons.
     */
    public final StateHolder<Boolean> talking = StateHolder.of(false);
    /**
     * Live audio starts muted. The player state and info handlers re-apply this value, so a new or
     * reconnected player keeps the user's choice.
     */
    public final StateHolder<Boolean> audioMuted = StateHolder.of(true);
    public AnimatorSet pulseAnimator;
    /**
     * Player that is waiting to be shut down; handlePlayerInfo stops and releases it when a stats
     * update (info code 5) arrives from that same instance.
     */
    public QNRTPlayer previousPlayer = null;

    /**
     * Count of taps on the controls. Each emission restarts the three-second debounce in
     * bindObservables that hides the controls; the PTZ touch handlers set it to 100 instead of
     * incrementing it.
     */
    public final StateHolder<Integer> clickCount = StateHolder.of(0);
    /**
     * Video bitrate taken from player stats; bindObservables divides it by 8 and then by 1024 to
     * show KB/s, and the idle and stopped states reset it to 0.
     */
    public final StateHolder<Integer> videoBitrate = StateHolder.of(0);
    public final StateHolder<Integer> imageFlip = StateHolder.of(0); // 1 翻转
    // 摄像头分辨率
    public final StateHolder<Integer> resolution = StateHolder.of(0);
    public final StateHolder<Boolean> ledOn = StateHolder.of(false);
    /**
     * Stays empty until the device reports led_mode. While it is empty the LED button toggles the
     * light directly instead of opening the brightness panel.
     */
    public final StateHolder<Optional<Integer>> ledMode = StateHolder.of(Optional.empty()); // 1 手动
    /**
     * Brightness taken from led_duty; the seek bar only shows it while ledMode holds 1 and shows 0
     * otherwise.
     */
    public final StateHolder<Optional<Integer>> ledDuty = StateHolder.of(Optional.empty());
    /**
     * LVQ level: 0 is auto and 1 to 3 are explicit levels; getLvqIcon turns any value other than
     * 1, 2 or 3 into the auto icon.
     */
    public final StateHolder<Integer> lvqLevel = StateHolder.of(0);
    /**
     * Cached play URL paired with its expiry in epoch seconds. The starting pair of an empty URL
     * and 0 makes startPlayback look in DeviceCache.playUrls or ask the server.
     */
    public final StateHolder<Pair<String, Long>> playUrlCache = StateHolder.of(Pair.create("", 0L));
    /**
     * Incremented on every user interaction; startInactivityTimer stops playback once the counter
     * stays quiet for the number of seconds set in remote config.
     */
    public final StateHolder<Integer> userActivityCounter = StateHolder.of(0);
    /**
     * Set once the idle timeout has stopped playback. From then on canPoll returns false and
     * onStart no longer restarts the stream.
     */
    public final StateHolder<Boolean> playbackTimedOut = StateHolder.of(false);
    /**
     * Cloud storage package detail. The observers in bindObservables turn it into the cloud entry
     * visibility, automatic activation, the ad check and the protection label.
     */
    public final StateHolder<JsonNode> cloudPackage = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * 0 is the portrait layout, 1 is landscape on the first feed and 2 is landscape on the second;
     * getLayoutId maps each value to a MotionLayout state id.
     */
    public final StateHolder<Integer> layoutState = StateHolder.of(0);
    /**
     * While true, fetchCloudPackage skips the cache and queries the server. Opening payment or ad
     * pages and a successful activation set it, so the next load picks up any change.
     */
    public final StateHolder<Boolean> cloudPackageStale = StateHolder.of(true);
    /**
     * Last state given to onDataLoaded. It is passed to the protection screen and combined with
     * cameraSettings to decide whether the More button is enabled.
     */
    public final StateHolder<JsonNode> protectionStatus = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * Last non-empty settings accepted by applyDeviceSettings; turnOffLed and computeHasFeatures
     * check which keys it contains.
     */
    public final StateHolder<JsonNode> cameraSettings = StateHolder.of(JsonHelper.createObjectNode());
    public ScaleQNTextureView textureView;
    public View firstFrameMaskA;
    public View firstFrameMaskB;

    /**
     * URL most recently handed to startPlayer, kept so error logs and crash reports can include
     * it.
     */
    public String playUrl = "";
    /**
     * Cleared the first time the low-battery dialog appears, so the dialog shows at most once per
     * activity instance.
     */
    public boolean lowBatteryPromptEnabled = true;
    /**
     * Frame buffer reused by captureFrame, allocated once, as wide as one preview and as tall as
     * all feeds stacked on top of each other.
     */
    public Bitmap tempBitmap;

    /**
     * Kept in a field so the same instance can be removed from the handler when a cloud panel is
     * closed by hand.
     */
    public final Runnable hideControlsRunnable = this::onHideControlsTimeout;
    /**
     * Lets only the first reported talk failure of a session show a dialog and a crash report;
     * startTalk turns it back on for each new session.
     */
    public volatile boolean shouldReportTalkError = true;
    /**
     * Number of talk restarts caused by expired URLs in the current session; startTalk resets it
     * to 0, and handleTalkError stops restarting once it reaches 3.
     */
    public int retryCount = 0;

    public final View.OnClickListener talkClickListener = this::onTalkClick;
    public final View.OnClickListener talkToggleListener = this::onLandscapeTalkClick;

    /**
     * Both PTZ touch listeners return false, so the touch still reaches the buttons' own default
     * handling after the command is sent.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final View.OnTouchListener ptzTouchListener = this::onPtzTouch;
    @SuppressLint("ClickableViewAccessibility")
    public final View.OnTouchListener landscapePtzTouchListener = this::onLandscapePtzTouch;

    /**
     * Restores the portrait layout: hides the landscape overlays, shows each feed's label button
     * and sets layoutState to 0, which moves the MotionLayout back to its portrait state.
     */
    private void showIdleLayout() {
        binding.imageScreenshot.setVisibility(View.GONE);
        binding.imageSound.setVisibility(View.GONE);
        binding.buttonShrink.setVisibility(View.GONE);
        binding.buttonVideo1.setVisibility(View.GONE);
        binding.buttonVideo2.setVisibility(View.GONE);
        binding.layoutStatus.setVisibility(View.GONE);
        binding.layoutLandscapeMenu.setVisibility(View.GONE);
        binding.videoLayout1.videoTypeButton.setVisibility(View.VISIBLE);
        binding.videoLayout2.videoTypeButton.setVisibility(View.VISIBLE);
        layoutState.setValue(0);
    }

    /**
     * Runs after the microphone prompt. setTalkState keeps the landscape microphone's selected
     * state equal to talking, so this method reads it as the current state and switches talk-back
     * the other way.
     */
    private void onAudioPermissionResult(boolean isGranted) {
        if (!isGranted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        if (hasNoChannel()) {
            return;
        }
        if (!binding.buttonLandscapeMicrophone.isSelected()) {
            talking.setValue(true);
            startTalk();
        } else {
            talking.setValue(false);
            stopTalk();
        }
    }

    /**
     * Must run after binding is inflated and before bindObservables, which writes into these
     * views. It wires every button, hooks the texture view whose frames feed the two previews,
     * starts the loading animations and ends in the portrait idle layout.
     */
    private void initViews() {
        setContentView(binding.getRoot());
        setFullscreen(false);

        setTitle("");
        binding.textTitle.setText(device.address);

        // The customer service button needs both an available login channel and the
        // show_customer_service remote config flag.
        final boolean customerServiceVisible = LoginChannelChecker.getInstance(this).isAvailable()
                && AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");
        binding.buttonKefu.setVisibility(customerServiceVisible ? View.VISIBLE : View.GONE);
        binding.buttonKefu.setOnClickListener(this::onCustomerServiceClick);

        // Capability bit 16384 shows the banish button and, together with the resource flag, the
        // LVQ button; applyDeviceSettings can also make them visible once the device reports the
        // matching keys.
        final boolean advancedAvailable = new BitFlags(device.capabilities).hasFlag16384();

        binding.portraitControl.buttonWhiteLight.setVisibility(View.VISIBLE);
        binding.portraitControl.buttonBanish.setVisibility(advancedAvailable ? View.VISIBLE : View.GONE);

        final boolean lvqAvailable = getResources().getBoolean(R.bool.shared_device_config_lvq_enabled);
        binding.portraitControl.buttonLvq.setVisibility(advancedAvailable || lvqAvailable ? View.VISIBLE : View.GONE);
        textureView = binding.textureView;
        firstFrameMaskA = binding.videoLayout1.loadLayout.getRoot();
        firstFrameMaskB = binding.videoLayout2.loadLayout.getRoot();

        textureView.setSurfaceTextureListener(new ScaleQNTextureView.SurfaceTextureCallback() {

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Every new frame is split into the two preview images; see captureFrame.
                captureFrame();
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

        });
        ((AnimationDrawable) binding.videoLayout1.loadLayout.imageLoading.getDrawable()).start();
        ((AnimationDrawable) binding.videoLayout2.loadLayout.imageLoading.getDrawable()).start();

        binding.buttonShrink.setOnClickListener(this::onRotateClick);

        binding.portraitControl.buttonEnlarge.setOnClickListener(this::onFullscreenClick);

        binding.buttonVideo1.setOnClickListener(this::onVideo1Click);

        binding.buttonVideo2.setOnClickListener(this::onVideo2Click);

        binding.videoToggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
        });
        // A double tap either swaps the landscape feed or enters landscape; a single tap only
        // toggles the overlay, and only when not in portrait.
        binding.videoLayout2.fakeLiveImage.setDoubleClickListener(this::onVideo2DoubleClick);
        binding.videoLayout1.fakeLiveImage.setDoubleClickListener(this::onVideo1DoubleClick);

        binding.videoLayout2.fakeLiveImage.setOnClickListener(this::onVideo2PreviewClick);

        binding.videoLayout1.fakeLiveImage.setOnClickListener(this::onVideo1PreviewClick);

        binding.portraitControl.buttonPresetsAdd.setOnClickListener(this::onAddPresetClick);

        binding.portraitControl.buttonPresetsClose.setOnClickListener(this::onClosePresetsClick);

        binding.portraitControl.recyclerPresets.setLayoutManager(new LinearLayoutManager(this));
        presetAdapter = new PresetsAdapter(this);
        binding.portraitControl.recyclerPresets.setAdapter(presetAdapter);
        // The empty view carries its own add button, so a device with no presets can still start
        // the add dialog.
        PresetsEmptyBinding emptyViewBinding = PresetsEmptyBinding.inflate(LayoutInflater.from(this));
        emptyViewBinding.buttonAddPresets.setOnClickListener(this::onPresetFooterClick);
        presetAdapter.setEmptyView(emptyViewBinding.getRoot());

        // A tap on a row or on one of its children goes to that preset; a long press on either
        // opens the rename and delete menu.
        presetAdapter.setOnItemClickListener(this::onPresetItemClick);
        presetAdapter.setOnItemChildClickListener(this::onPresetItemChildClick);
        presetAdapter.setOnItemLongClickListener(this::onPresetMenuLongPress);
        presetAdapter.setOnItemChildLongClickListener(this::onPresetLongPress);

        binding.buttonLandscapeMicrophone.setOnClickListener(talkToggleListener);

        binding.portraitControl.buttonTalk.setOnClickListener(talkClickListener);
        binding.buttonLandscapeRegularMicrophone.setOnClickListener(talkToggleListener);

        // All four portrait arrows share one listener, which picks the direction from the id of
        // the touched view.
        binding.portraitControl.buttonLeft.setOnTouchListener(ptzTouchListener);

        binding.portraitControl.buttonRight.setOnTouchListener(ptzTouchListener);

        binding.portraitControl.buttonTop.setOnTouchListener(ptzTouchListener);

        binding.portraitControl.buttonBottom.setOnTouchListener(ptzTouchListener);

        binding.buttonLandscapeLeft.setOnTouchListener(landscapePtzTouchListener);

        binding.buttonLandscapeRight.setOnTouchListener(landscapePtzTouchListener);

        binding.buttonLandscapeTop.setOnTouchListener(landscapePtzTouchListener);

        binding.buttonLandscapeBottom.setOnTouchListener(landscapePtzTouchListener);

        binding.portraitControl.buttonPlayback.setOnClickListener(this::onPlaybackButtonClick);

        binding.portraitControl.layoutCloudVip.setOnClickListener(this::onCloudPlaybackClick);

        binding.portraitControl.imageCloudVip.setOnClickListener(this::onCloudPlaybackClick2);

        binding.portraitControl.layoutCloudInfo.setOnClickListener(this::onCloudPlaybackClick3);

        binding.imageSound.setOnClickListener(this::onSoundClick);
        binding.portraitControl.buttonSound.setOnClickListener(this::toggleMute);

        binding.portraitControl.buttonLvq.setOnClickListener(this::onLvqClick);

        binding.portraitControl.buttonCloud.setOnClickListener(this::onPlaybackTap);
        binding.portraitControl.buttonMessage.setOnClickListener(this::openMessageDetailClick);
        binding.portraitControl.buttonMore.setOnClickListener(this::onMoreClick);

        binding.imageScreenshot.setOnClickListener(this::onLandscapeSnapshotClick);

        binding.portraitControl.buttonScreenshot.setOnClickListener(this::onSnapshotClick);

        binding.portraitControl.buttonWhiteLight.setOnClickListener(this::onLedClick);

        binding.portraitControl.buttonLedClose.setOnClickListener(this::hidePresetPanel);
        binding.portraitControl.layoutLedMode.setOnClickListener(this::onLedModeClick);
        // The LED duty goes to the device once, when the drag ends, rather than on every progress
        // step; the percent label is only visible while the finger is down.
        binding.portraitControl.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    binding.portraitControl.textLedPercent.setText(MessageFormat.format("{0}", progress));
                }
            }

            // 触发操作，显示提示文字
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                binding.portraitControl.textLedPercent.setVisibility(View.VISIBLE);
            }

            // 结束操作，隐藏提示文字
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                binding.portraitControl.textLedPercent.setVisibility(View.GONE);
                ObjectNode params = JsonHelper.createObjectNode()
                        .put("LedDuty", seekBar.getProgress());
                postSettings(params);
            }

        });
        binding.portraitControl.buttonBanish.setOnClickListener(this::onQzOneshotClick);

        // The recharge banner only appears when isFlowExpiringSoon is true. A flow status of 1
        // selects the already-expired text, and any other status selects the running-out text.
        binding.portraitControl.trafficRecharge.getRoot().setVisibility(isFlowExpiringSoon() ? View.VISIBLE : View.GONE);

        binding.portraitControl.trafficRecharge.imageClose.setOnClickListener(this::hideWeakSignal);

        binding.portraitControl.trafficRecharge.getRoot().setOnClickListener(this::onHideDevicePanel);

        binding.portraitControl.trafficRecharge.buttonRecharge.setOnClickListener(this::onExpireTipClick);

        final int flowStatus = DeviceStatus.getDeviceStatus(
                DeviceCache.flowInfo.getOrDefault(device.id, JsonHelper.createObjectNode()));
        binding.portraitControl.trafficRecharge.text1.setText(flowStatus == 1 ? "您的当前流量已经到期" : "您的当前流量即将用完");

        // The unpaid-order banner uses the cached order data; tapping the banner anywhere acts as
        // a tap on its pay button.
        binding.portraitControl.unpaidOrder.getRoot().setVisibility(hasUnpaidOrder() ? View.VISIBLE : View.GONE);
        binding.portraitControl.unpaidOrder.imageClose.setOnClickListener(this::onCloseUnpaidTip);

        binding.portraitControl.unpaidOrder.getRoot().setOnClickListener(this::onCloudBarAction);
        binding.portraitControl.unpaidOrder.buttonUnpaidOrder.setOnClickListener(this::onUnpaidTap);
        binding.layoutProtectionLevel.setOnClickListener(this::onOpenProtection);

        showIdleLayout();
    }

    /**
     * Play URL lookup failed: the error's message is shown in a dialog, and nothing retries on its
     * own.
     */
    private void onPlayUrlError(Throwable e) {
        e.printStackTrace();
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onLandscapeTalkClick(View view) {
        StateHolder<Integer> value = clickCount;
        value.setValue(value.getValue() + 1);
        audioPermissionLauncher.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO,
                MessageFormat.format("是否允许“{0}”使用麦克风用于语音对讲", getString(R.string.app_name)));
    }

    private void onSnapshotPermissionResult(boolean isAllowed) {
        if (!isAllowed) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        SettingsStore.isSoundEnabled();
        final String fileName = String.valueOf(System.currentTimeMillis() / 1000L);
        takeSnapshot(player, fileName);
    }

    /**
     * Replaces the current player. It stops and releases the old instance, builds a new one with
     * error-level logging, sends its error, info and state callbacks to this activity's handlers
     * and plays the URL with the HTTP POST option on. Both cached and freshly fetched URLs come
     * through here.
     */
    private void startPlayer(QNTextureView textureView, final String publishUrl) {
        playUrl = publishUrl;
        if (player != null) {
            player.stopPlay();
            player.releasePlayer();
            player = null;
        }
        player = QNRTPlayerFactory.createQNRTPlayer(this);
        final QNRTPlayerSetting playerSetting = new QNRTPlayerSetting();
        playerSetting.setLogLevel(QNLogLevel.ERROR);
        player.initPlayer(playerSetting);
        // The PlayerEventAdapter base methods run first, then the activity handlers, for every
        // error, info and state callback.
        player.setEventListener(new PlayerEventAdapter(player) {
            @Override
            public void handleError(QNRTPlayer qnPlayer, QNError error) {
                super.handleError(qnPlayer, error);
                handlePlayerError(qnPlayer, error);
            }

            @Override
            public void handleInfo(QNRTPlayer qnPlayer, int infoCode, Object extra) {
                super.handleInfo(qnPlayer, infoCode, extra);
                handlePlayerInfo(qnPlayer, infoCode, extra);
            }

            @Override
            public void handleStateChanged(QNRTPlayer qnPlayer, int state) {
                super.handleStateChanged(qnPlayer, state);
                handlePlayerState(qnPlayer, state);
            }
        });
        player.setTextureRenderWindow(textureView);
        final QNRTPlayerUrl playerUrl = new QNRTPlayerUrl();
        playerUrl.setHttpPost(true);
        playerUrl.setURL(publishUrl);
        player.playUrl(playerUrl);
        BaseActivity.LOG.debug("cameraPlay url:" + publishUrl);
    }

    private void onPresetsLoadStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Maps the known player error codes 20001 to 20006 to fixed messages; any other code shows its
     * raw code and description. Codes 20001 and 20006 get a dialog whose confirm button calls
     * onRetryPlay, and the rest only inform the user. Every error is also logged with the URL and
     * recorded as a crash report.
     */
    private void handlePlayerError(QNRTPlayer p, QNError e) {
        BaseActivity.LOG.warn("cameraPlay  onPlayerError : {}  message:{}", e.mCode, e.mDescription);
        String message;
        switch (e.mCode) {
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
                message = "当前网络不稳定，播放连接已断开";
                break;
            default:
                message = MessageFormat.format("code: {0}, message: {1}", e.mCode, e.mDescription);
                break;
        }

        // 网络类错误允许重新播放
        if (e.mCode != 20001 && e.mCode != 20006) {
            DialogUtils.showMessage(message, getSupportFragmentManager());
        } else {
            CommonDialog.show(message, getSupportFragmentManager(), this::onRetryPlay, null);
        }

        BaseActivity.LOG.info("player url: {}", playUrl);

        // The crash report always carries the raw code and description, whichever message the user
        // saw.
        String msg = MessageFormat.format("code: {0}, message: {1}", e.mCode, e.mDescription);
        ApmCrashAnalysis apm = ApmCrashAnalysis.getInstance();
        apm.setCustomKey("type", "RtcPlayerException");
        apm.setCustomKey("code", String.valueOf(e.mCode));
        apm.setCustomKey("url", playUrl);
        apm.recordException(new RtcPlayerException(msg));
    }

    /**
     * Opens an ad link after appending deviceId, namespace and sn as query parameters. A non-web
     * scheme goes first to the in-app link handler and then to any external app; http and https
     * open in the in-app web screen. Each path that opens something marks the package stale, so
     * the next load fetches it again. An empty URL does nothing.
     */
    private void openAdUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Uri uri = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("deviceId", device.id)
                .appendQueryParameter("namespace", device.namespace)
                .appendQueryParameter("sn", device.sn)
                .build();
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            if (AppLinkHandler.handle(this, uri)) {
                cloudPackageStale.setValue(true);
                return;
            }
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no activity can handle the scheme, only a toast appears and the package is not
            // marked stale.
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            cloudPackageStale.setValue(true);
            startActivity(intent);
            return;
        }
        final Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        startActivity(intent);
        cloudPackageStale.setValue(true);
    }

    /**
     * Rebuilds the preset list from data.items, one entry per id and name; missing fields read as
     * 0 and as empty text through Jackson's path defaults. The adapter data is replaced as a
     * whole, so an empty list brings up the empty view.
     */
    private void onPresetsLoaded(final JsonNode data) {
        ArrayList<PresetsAdapter.Preset> presets = new ArrayList<>();
        JsonNode items = data.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode node = items.path(i);
            int presetId = node.path("id").asInt();
            String name = node.path("name").asText();
            presets.add(new PresetsAdapter.Preset(presetId, name));
        }
        presetAdapter.setNewInstance(presets);
    }

    /**
     * Landscape PTZ. Left and right also highlight the horizontal-only pad image, while up and
     * down change only the four-way pad; onDataLoaded decides which of the two images is visible.
     * Lifting the finger or a cancel resets both images and sends a stop.
     */
    private boolean onLandscapePtzTouch(View v, MotionEvent event) {
        clickCount.setValue(100);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String cmd = "";
            if (v.getId() == R.id.button_landscape_left) {
                cmd = "left";
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_left);
                binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_left);
            } else if (v.getId() == R.id.button_landscape_top) {
                cmd = "up";
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_up);
            }

            if (v.getId() == R.id.button_landscape_right) {
                cmd = "right";
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_right);
                binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_right);
            }

            if (v.getId() == R.id.button_landscape_bottom) {
                cmd = "down";
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_down);
            }
            sendPtz(cmd);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_ptz_background);
            binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_background);
            stopPtz();
        }
        return false;
    }

    /**
     * Info 0 is the first decoded video frame: it removes both loading masks, labels the feeds and
     * schedules captureSnapshot one second later. Info 1 re-applies the mute state once audio
     * arrives. Info 5 carries QNRTPlayerStats, which update videoBitrate and release a player that
     * has been replaced.
     */
    private void handlePlayerInfo(QNRTPlayer p, int infoCode, Object extra) {
        switch (infoCode) {
            case 0:
                BaseActivity.LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的视频帧");
                firstFrameMaskA.setVisibility(View.GONE);
                firstFrameMaskB.setVisibility(View.GONE);
                showFirstFrameStatus();
                handler.postDelayed(this::captureSnapshot, 1000L);
                break;
            case 1:
                BaseActivity.LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的音频帧");
                if (p != null) {
                    p.muteAudio(audioMuted.getValue());
                }
                break;
            case 2:
                BaseActivity.LOG.info("cameraPlay onPlayerInfo: 视频帧大小变化");
                break;
            case 3:
                BaseActivity.LOG.info("cameraPlay onPlayerInfo: 媒体流收到音频轨道信息");
                break;
            case 4:
                BaseActivity.LOG.info("cameraPlay onPlayerInfo: 媒体流收到视频轨道信息");
                break;
            case 5:
                // 旧播放器切换后，收到统计回调时再释放
                if (p == previousPlayer && previousPlayer != null) {
                    p.stopPlay();
                    p.releasePlayer();
                    previousPlayer = null;
                    BaseActivity.LOG.debug("cameraPlay  INFO_STATS_UPDATE  stopPlay and releasePlayer");
                }
                QNRTPlayerStats stats = (QNRTPlayerStats) extra;
                videoBitrate.setValue(stats == null ? 0 : stats.videoBitrate);

                // In the log, bitrates are divided by 8 and then 1000, so an audio bitrate of
                // 64000 logs as 8.0 KB/s, while the on-screen video rate divides by 1024.
                String watchStatistics = "STATE: 音频码率: " + (stats == null ? 0.0F : stats.audioBitrate / 8.0F / 1000.0F) + "KB/s   "
                        + "视频码率: " + (stats != null ? stats.videoBitrate / 8.0F / 1000.0F : 0.0F) + "KB/s   "
                        + "视频帧率: " + (stats != null ? stats.frameRate : 0) + "fps";
                BaseActivity.LOG.debug("cameraPlay onPlayerInfo: 播放器回调码率等信息  " + watchStatistics);
                break;
            default:
                break;
        }
    }

    /**
     * True only for pure black RGB with alpha 0 or 255. For example, 0xFF000000 and 0x00000000
     * count as black, but the half-transparent 0x80000000 does not, so it marks a bitmap as not
     * blank.
     */
    private boolean isBlackPixel(int pixel) {
        int alpha = Color.alpha(pixel);
        boolean isTransparent = alpha == 0;
        boolean isFullOpaque = alpha == 255;
        if (isTransparent || isFullOpaque) {
            return Color.red(pixel) == 0 && Color.green(pixel) == 0 && Color.blue(pixel) == 0;
        }
        return false;
    }

    private void onPresetsLoadError(Throwable e) {
        BaseActivity.LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Collapses whichever cloud panels are still expanded by clicking their close icons, so the
     * normal close animation runs; initListeners schedules this for 5 seconds after start.
     */
    private void onHideControlsTimeout() {
        if (binding.portraitControl.layoutCloudAd.getVisibility() == View.VISIBLE) {
            binding.portraitControl.imageCloudAdClose.callOnClick();
        }
        if (binding.portraitControl.layoutCloudVip.getVisibility() == View.VISIBLE) {
            binding.portraitControl.imageCloudClose.callOnClick();
        }
    }

    /**
     * State 2 puts the loading masks back until info 0 reports the first frame. State 3 turns on
     * the player's stats option and re-applies the mute state. Idle and stopped states reset the
     * bitrate to 0.
     */
    private void handlePlayerState(QNRTPlayer p, int state) {
        switch (state) {
            case 0:
                BaseActivity.LOG.info("cameraPlay onPlayerStateChanged: 播放器默认状态");
                videoBitrate.setValue(0);
                break;
            case 1:
                BaseActivity.LOG.info("cameraPlay onPlayerStateChanged: 播放器已完成初始化");
                break;
            case 2:
                BaseActivity.LOG.info("cameraPlay onPlayerStateChanged: 播放器连接完成");
                firstFrameMaskA.setVisibility(View.VISIBLE);
                firstFrameMaskB.setVisibility(View.VISIBLE);
                if (p != null) {
                    p.muteAudio(audioMuted.getValue());
                }
                break;
            case 3:
                BaseActivity.LOG.info("cameraPlay onPlayerStateChanged: 播放器正在播放");
                binding.textFlow1.setVisibility(View.VISIBLE);
                if (p != null) {
                    QNConfiguration conf = new QNConfiguration();
                    // Sets the player's stats option to 1000; the stats it produces reach
                    // handlePlayerInfo as info code 5.
                    conf.setConfigure("QNPlayConfStat", 1000L);
                    p.configurePlayer(conf);
                }
                if (p != null) {
                    p.muteAudio(audioMuted.getValue());
                }
                break;
            case 4:
                BaseActivity.LOG.info("cameraPlay onPlayerStateChanged: 播放器停止");
                videoBitrate.setValue(0);
                break;
            case 5:
                BaseActivity.LOG.info("cameraPlay onPlayerStateChanged: 播放器错误");
                break;
            default:
                break;
        }
    }

    /**
     * Returns true and shows a dialog when channelId is empty. Callers simply return, so this
     * dialog is the only feedback the user gets.
     */
    private boolean hasNoChannel() {
        if (TextUtils.isEmpty(channelId)) {
            DialogUtils.showMessage("云台 ChannelId 未获取到", getSupportFragmentManager());
            return true;
        }
        return false;
    }

    private void onGotoPresetStart(Disposable disposable) {
        showLoadingAsync();
    }

    private void onEditPresetClick(final BottomSheetDialog dialog, final int position, View btn) {
        dialog.dismiss();
        showPresetEditDialog(position);
    }

    /**
     * Does nothing while FeatureFlags.adEnabled is off. Otherwise it shows loading, asks for the
     * payment page of the given type, and hands the result to onExpireTipLoaded or the error to
     * onOpenError.
     */
    private void loadExpireTip(final String type) {
        if (!FeatureFlags.adEnabled) {
            return;
        }

        DeviceApi.getH5PayUrl(device.id, type)
                .doOnSubscribe(this::onOpenLiveStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onExpireTipLoaded, this::onOpenError);
    }

    /**
     * Only 4G card devices that are not in review and have a positive cached expiresAt can
     * qualify. Example: expiresAt is 518400 seconds from now, which is under 604800, so the result
     * is true; an expiry already in the past gives a negative gap and is also true, while a
     * missing expiresAt reads as 0 and gives false.
     */
    private boolean isFlowExpiringSoon() {
        if (device.model != DeviceType.Card_4G) {
            return false;
        }
        if (DeviceStatus.isReview(device)) {
            return false;
        }
        final long expiresAt = DeviceCache.flowInfo
                .getOrDefault(device.id, JsonHelper.createObjectNode())
                .path("expiresAt").asLong();
        if (expiresAt <= 0L) {
            return false;
        }
        // 剩余不足 7 天
        return expiresAt - System.currentTimeMillis() / 1000L < 604800L;
    }

    /**
     * Keeps the loading indicator up for one more second after a goto-preset request finishes,
     * succeeds or fails.
     */
    private void dismissLoadingLater() {
        new Handler().postDelayed(this::dismissLoadingAsync, 1000L);
    }

    private void onDeletePresetClick(final BottomSheetDialog dialog, final int position, View btn) {
        dialog.dismiss();
        deletePresetDialog(position);
    }

    /**
     * Maybe.just(1) defers fetchCloudPackage until subscription, so the stale flag and the cache
     * are read at that moment. Errors are only printed, and cloudPackage keeps its previous value.
     */
    private void loadCloudPackage() {
        Maybe.just(1)
                .flatMap(this::fetchCloudPackage)
                .to(bindUntilDestroy())
                .subscribe(this::onCloudInfoLoaded, Throwable::printStackTrace);
    }

    /**
     * Always false while the flow banner is showing or the device is in review. Otherwise it is
     * true only when the cached orders have an empty current_order and a non-empty unpaid_order; a
     * missing key counts as empty through path().
     */
    private boolean hasUnpaidOrder() {
        if (isFlowExpiringSoon()) {
            return false;
        }
        if (DeviceStatus.isReview(device)) {
            return false;
        }
        final JsonNode orderSnapshot = DeviceCache.orderPrefs.getOrders(device.id);
        final boolean noCurrentOrder = orderSnapshot.path("current_order").isEmpty();
        final boolean noUnpaidOrder = orderSnapshot.path("unpaid_order").isEmpty();
        return noCurrentOrder && !noUnpaidOrder;
    }

    private void onGotoPresetError(Throwable e) {
        BaseActivity.LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Closes the More menu, reloads the presets from the server and opens the preset panel
     * straight away, before the list arrives.
     */
    private void onPresetsMenuClick(BottomSheetDialog dialog, View btn) {
        dialog.dismiss();
        loadPresets();
        binding.portraitControl.layoutPresets.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the cloud card. The label is the package name, or the expired text once the expiry
     * time has passed. Package types 1 and 3 get the gift icon, and trial type 1 replaces the date
     * with the unlimited text.
     */
    private void updateCloudPackageUi(JsonNode data) {
        final String packageName = data.path("package_name").asText();
        final long expiresTime = data.path("package_expires_time").asLong();
        final int packageType = data.path("package_type").asInt();
        final boolean isExpired = System.currentTimeMillis() > expiresTime * 1000L;
        final boolean isTrial = packageType == 1 || packageType == 3;
        final boolean isUnlimited = data.path("package_trial_type").asInt() == 1;
        // 8 天内到期时显示剩余天数
        final boolean isRecent = !isExpired && System.currentTimeMillis() / 1000L + 691200L > expiresTime;

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final String formattedExpire = sdf.format(new Date(expiresTime * 1000L));

        final String packageLabel = isExpired ? "云存储已过期" : packageName;

        binding.portraitControl.textCloudType.setText(packageLabel);

        String infoText = MessageFormat.format("{0}过期", formattedExpire);
        if (isUnlimited) {
            infoText = "不限";
        } else if (isRecent) {
            // Example: an expiry 302400 seconds (3.5 days) away is recent, and 302400 / 3600 / 24
            // gives 3 after integer division, so the text is the date followed by (3).
            infoText = MessageFormat.format("{0}({1})", infoText, (expiresTime - System.currentTimeMillis() / 1000L) / 3600L / 24L);
        }
        binding.portraitControl.textCloudExpire.setText(infoText);

        final Drawable giftIcon = ContextCompat.getDrawable(this, R.drawable.camera_fake3_cloud_icon_gift);
        binding.portraitControl.textCloudType.setIcon(isTrial ? giftIcon : null);
    }

    private void onStartPlaybackClick(View view) {
        openCloudStorage("");
    }

    private void onMotorResetMenuClick(BottomSheetDialog dialog, View btn) {
        dialog.dismiss();
        resetMotor();
    }

    /**
     * Runs on every texture update. It allocates tempBitmap once at the preview width and
     * videoCount preview heights, has the UI thread copy the texture into it, scales it, and cuts
     * rows 0 to h and h to 2h into the two previews. For example, a 360x202 preview with two feeds
     * uses a 360x404 buffer. Only the first two slices are used, and any exception just skips the
     * frame.
     */
    private void captureFrame() {
        try {
            if (player != null && textureView.isAvailable()) {
                final int w = binding.videoLayout1.fakeLiveImage.getWidth();
                final int h = binding.videoLayout1.fakeLiveImage.getHeight();

                // 拼接画面：多路视频上下排列
                if (tempBitmap == null) {
                    tempBitmap = Bitmap.createBitmap(w, device.videoCount * h, Bitmap.Config.ARGB_8888);
                }
                runOnUiThread(this::copyTextureBitmap);
                if (tempBitmap == null) {
                    BaseActivity.LOG.debug("mTempBitmap is null");
                    return;
                }
                final Bitmap bitmap = Bitmap.createScaledBitmap(tempBitmap, w, device.videoCount * h, true);
                final Bitmap bitmapUp = Bitmap.createBitmap(bitmap, 0, 0, w, h);
                final Bitmap bitmapDown = Bitmap.createBitmap(bitmap, 0, h, w, h);
                runOnUiThread(() -> setCaptureBitmaps(bitmapUp, bitmapDown));
            }
        } catch (Exception e) {
            BaseActivity.LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Confirming the idle-timeout notice closes the activity.
     */
    private void onNoticeClose(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void onPlaybackClick(View view) {
        openCloudStorage("");
    }

    private void onSettingsMenuClick(BottomSheetDialog dialog, View btn) {
        dialog.dismiss();
        openSettings();
    }

    /**
     * Empty settings are ignored, so a missing cache does not wipe the current state. Otherwise it
     * stores the node and copies resolution, flip and LED values into the state holders that
     * bindObservables renders. ledDuty is only updated when led_mode is present. Buttons are only
     * ever made visible here, never hidden.
     */
    private void applyDeviceSettings(final JsonNode settings) {
        if (settings.isEmpty()) {
            return;
        }
        cameraSettings.setValue(settings);

        resolution.setValue(settings.path("resolution").asInt());
        imageFlip.setValue(settings.path("image_flip").asInt());

        ledOn.setValue(settings.path("led_on").asInt() == 1);

        if (settings.has("led_mode")) {
            ledMode.setValue(Optional.of(settings.path("led_mode").asInt()));
            ledDuty.setValue(Optional.of(settings.path("led_duty").asInt()));
        }

        final boolean advancedAvailable = new BitFlags(device.capabilities).hasFlag16384();

        if (settings.has("led_on") || settings.has("led_mode")) {
            binding.portraitControl.buttonWhiteLight.setVisibility(View.VISIBLE);
        }

        if (advancedAvailable && settings.has("QZ_mode_on")) {
            binding.portraitControl.buttonBanish.setVisibility(View.VISIBLE);
        }

        final boolean lvqAvailable = getResources().getBoolean(R.bool.shared_device_config_lvq_enabled);
        if ((advancedAvailable || lvqAvailable) && settings.has("LVQ")) {
            int lvq = settings.path("LVQ").asInt();
            binding.portraitControl.buttonLvq.setVisibility(View.VISIBLE);
            // Example: the device reports LVQ 3 and lvq_3_auto_reset_enabled is true, so the UI
            // shows level 2 and LVQ 2 is posted back; with the flag false, level 3 is kept as
            // reported.
            if (lvq > 2 && getResources().getBoolean(R.bool.lvq_3_auto_reset_enabled)) {
                lvqLevel.setValue(2);
                final ObjectNode params = JsonHelper.createObjectNode()
                        .put("LVQ", 2);
                postSettings(params);
            } else {
                lvqLevel.setValue(lvq);
            }
        }
    }

    /**
     * Called once the user has been idle for the configured time. It marks the timeout so polling
     * and onStart stop restarting the stream, stops the player, and shows a notice whose confirm
     * button closes the activity.
     */
    private void onInactivityTimeout(Integer ignored) {
        BaseActivity.LOG.debug("长时间未操作已停止播放");
        playbackTimedOut.setValue(true);
        stopPlayback();

        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开直播！", getSupportFragmentManager(), this::onNoticeClose);
    }

    /**
     * Expands the cloud storage card from its small icon with the scale-in animation.
     */
    private void showCloudStoragePanel(final View view) {
        binding.portraitControl.imageCloudAdClose.setVisibility(View.VISIBLE);
        binding.portraitControl.imageCloudAdSmall.setVisibility(View.INVISIBLE);
        binding.portraitControl.layoutCloudAd.setVisibility(View.VISIBLE);
        animateShow(binding.portraitControl.layoutCloudAd);
    }

    private void onNightVisionMenuClick(BottomSheetDialog dialog, View btn) {
        dialog.dismiss();
        openNightVision();
    }

    /**
     * Releases the current player and records it in previousPlayer; onDestroy calls this right
     * after stopPlayback.
     */
    private void releaseCurrentPlayer() {
        if (player != null) {
            BaseActivity.LOG.debug("cameraPlay1 releasePlay");
            player.releasePlayer();
            previousPlayer = player;
        }
    }

    /**
     * A duration of 0 jumps straight to the target MotionLayout state without animating.
     */
    private void transitionLayout(Integer mode) {
        binding.motionLayout.transitionToState(mode, 0);
    }

    /**
     * Cancels the pending automatic collapse, then shrinks the card and, once the animation ends,
     * removes it and shows the small icon.
     */
    private void hideCloudStoragePanel(View view) {
        handler.removeCallbacks(hideControlsRunnable);
        binding.portraitControl.imageCloudAdClose.setVisibility(View.INVISIBLE);
        animateHide(binding.portraitControl.layoutCloudAd).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                binding.portraitControl.layoutCloudAd.setVisibility(View.GONE);
                binding.portraitControl.imageCloudAdSmall.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs when a talk URL has expired; handleTalkError has already set the old loop's cancel
     * flag. It stops the recorder, fetches a fresh preferred talk URL and hands it to
     * scheduleTalkRetry, which counts the restart and queues a new record loop on the executor. A
     * failure ends talking through onTalkError.
     */
    private void restartTalk() {
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }

        String[] channels = {channelId};
        GbAgentApi
                .startTalk(device.id, channels)
                .doOnSubscribe(this::onRestartTalkStart)
                .map(dataNode -> dataNode.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::scheduleTalkRetry, this::onTalkError);
    }

    /**
     * The landscape PTZ pad is only shown on the first feed; on any other layout it becomes
     * invisible but keeps its space.
     */
    private void setVideo1IndicatorVisibility(Boolean aBoolean) {
        binding.layoutLandscapePtz.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
    }

    private void hideCloudPlaybackPanel(View view) {
        handler.removeCallbacks(hideControlsRunnable);
        binding.portraitControl.imageCloudClose.setVisibility(View.INVISIBLE);
        animateHide(binding.portraitControl.layoutCloudVip).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                binding.portraitControl.layoutCloudVip.setVisibility(View.GONE);
                binding.portraitControl.imageCloudVipSmall.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The regular landscape microphone is only shown on the second feed.
     */
    private void setVideo2TalkVisibility(Boolean aBoolean) {
        binding.buttonLandscapeRegularMicrophone.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
    }

    private void showCloudPlaybackPanel(View view) {
        binding.portraitControl.imageCloudClose.setVisibility(View.VISIBLE);
        binding.portraitControl.imageCloudVipSmall.setVisibility(View.INVISIBLE);
        binding.portraitControl.layoutCloudVip.setVisibility(View.VISIBLE);
        animateShow(binding.portraitControl.layoutCloudVip);
    }

    /**
     * Runs on the main thread one second after the first frame. It takes a full stitched frame,
     * gives up if every pixel is empty or black, and otherwise saves the top and bottom halves as
     * the device's two cached images. Any exception is only logged.
     */
    private void captureSnapshot() {
        try {
            if (player != null && textureView.isAvailable()) {
                final int w = binding.videoLayout1.fakeLiveImage.getWidth();
                final int h = binding.videoLayout1.fakeLiveImage.getHeight();

                final Bitmap bitmap = Bitmap.createBitmap(w, device.videoCount * h, Bitmap.Config.ARGB_8888);

                textureView.getBitmap(bitmap);

                if (isBlankBitmap(bitmap)) {
                    BaseActivity.LOG.debug("bitmap1 is invalid");
                    return;
                }

                final Bitmap bitmap0 = Bitmap.createBitmap(bitmap, 0, 0, w, h);
                final Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, h, w, h);
                saveCacheBitmap(bitmap0, device.id + "_cache.jpg");
                saveCacheBitmap(bitmap1, device.id + "_cache2.jpg");
            }
        } catch (Exception e) {
            BaseActivity.LOG.error(e.getLocalizedMessage());
        }
    }

    private void setVideoSelector(Integer mode) {
        binding.videoToggleGroup.check(mode == 1 ? R.id.button_video1 : R.id.button_video2);
    }

    /**
     * In portrait this does nothing; in landscape a single tap shows or hides the overlay.
     */
    private void onVideo2PreviewClick(final View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            toggleFullscreen();
        }
    }

    /**
     * Saves a snapshot as a JPEG at quality 100 in a Pictures subfolder named after the device
     * serial. Android 10 and later place it through RELATIVE_PATH; older versions create the
     * folder and pass the absolute file path as DATA. On success it plays the shutter sound if
     * enabled and shows the path; a failed insert or stream produces no message.
     */
    private void saveImageToGallery(Bitmap snapshot, String fileName2) {
        String fileName = fileName2 + ".jpg";
        ContentResolver contentResolver = getContentResolver();
        ContentValues imageDetails = new ContentValues();
        imageDetails.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        imageDetails.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativeLocation = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.sn;
            path = relativeLocation + "/" + fileName;
            imageDetails.put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation);
        } else {
            File imagesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + device.sn);
            FileUtils.createOrExistsDir(imagesDir);
            File image = new File(imagesDir, fileName);
            path = image.getAbsolutePath();
            imageDetails.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());
        }
        //创建Uri，并执行打开文件的流操作
        Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageDetails);
        if (imageUri != null) {
            try {
                OutputStream ostream = contentResolver.openOutputStream(imageUri);
                if (ostream != null) {
                    snapshot.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                    ostream.close();
                    if (SettingsStore.isSoundEnabled()) {
                        new SoundPlayer(this).play();
                    }
                    Toast.makeText(Camera2StitchActivity.this, "文件已保存在:" + path, Toast.LENGTH_LONG).show();
                    BaseActivity.LOG.debug(path);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fires three seconds after the last clickCount emission: it resets the counter and hides the
     * overlay menu, going fullscreen in landscape.
     */
    private void onControlsIdle(Integer integer) {
        clickCount.setValue(0);
        setPreviewVisible(true);
    }

    private void onVideo1PreviewClick(final View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            toggleFullscreen();
        }
    }

    /**
     * Blocking loop that runs on the executor thread. It unmutes live audio, creates an 8 kHz mono
     * 16-bit voice-communication recorder on first use, then reads until talking turns false or
     * handleTalkError sets the cancel flag. Each successful read becomes a new byte array, so a
     * later read never overwrites a chunk still waiting, and is posted to the main thread for
     * upload.
     */
    private void startTalkRecording(String talkUrl) {
        if (player != null) {
            player.muteAudio(false);
        }

        if (audioRecord == null) {
            minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        }
        audioRecord.startRecording();
        final int bufferSize = minBufferSize;
        short[] data = new short[bufferSize];
        // Shared by every chunk of this loop. handleTalkError sets it when the URL expires, which
        // ends this loop and lets the replacement loop start on the single executor thread.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        while (talking.getValue() && !cancelled.get()) {
            final AudioRecord record = audioRecord;
            // The recorder becomes null when onDestroy releases it; talking is then cleared so the
            // buttons return to off.
            if (record == null) {
                talking.setValue(false);
                return;
            }
            // Reads that fail with ERROR_INVALID_OPERATION are skipped rather than sent.
            if (AudioRecord.ERROR_INVALID_OPERATION != record.read(data, 0, minBufferSize)) {
                final byte[] bbb = new byte[bufferSize];
                AudioConverter.convert(data, 0, bbb, bufferSize);
                handler.post(() -> sendAudioChunk(talkUrl, bbb, cancelled));
            }
        }
    }

    private void setStatusText(final String txtStatus) {
        binding.textFlow1.setText(txtStatus);
    }

    /**
     * At most six presets; a seventh add is refused with a toast before the dialog opens.
     */
    private void onAddPresetClick(View view) {
        if (presetAdapter.getData().size() >= 6) {
            ToastUtils.showShort("数量已达上限");
            return;
        }
        showPresetEditDialog(-1);
    }

    /**
     * Posts a settings change and ignores the reply. Callers update their state holders first, and
     * a failure only shows a dialog without restoring the previous value.
     */
    private void postSettings(final JsonNode params) {
        DeviceApi.setConfig(device.id, params)
                .to(bindUntilDestroy())
                .subscribe(settings -> {
                }, this::onSettingsError);
    }

    private void setResolutionLevel(Integer level) {
        binding.qualityPortrait.imageQuality.setImageLevel(level);
        binding.qualityLandscape.imageQuality.setImageLevel(level);
    }

    private void onClosePresetsClick(View view) {
        binding.portraitControl.layoutPresets.setVisibility(View.GONE);
    }

    /**
     * Labels the two feeds only once a channel is known, so without a channel they keep their
     * earlier text and transparency.
     */
    private void showFirstFrameStatus() {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        binding.videoLayout1.videoTypeButton.setAlpha(1f);
        binding.videoLayout2.videoTypeButton.setAlpha(1f);
        binding.videoLayout1.videoTypeButton.setText("云台");
        binding.videoLayout2.videoTypeButton.setText("固定");
    }

    private void setLedSelected(Boolean aBoolean) {
        binding.portraitControl.buttonWhiteLight.setSelected(aBoolean);
    }

    private void onPresetFooterClick(View view) {
        showPresetEditDialog(-1);
    }

    private void openShare(Device device) {
        Intent intent = new Intent(this, DeviceShareActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    private void setLedDutyProgress(Integer integer) {
        binding.portraitControl.seekbar.setProgress(integer);
    }

    private void onPresetItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        selectPreset(position);
    }

    /**
     * A position of -1 means add a new preset; any other position pre-fills that preset's name for
     * renaming. The OK listener is replaced after show(), so a failed check in savePreset leaves
     * the dialog open, and savePreset dismisses it only after starting the request.
     */
    private void showPresetEditDialog(int position) {
        if (hasNoChannel()) {
            return;
        }

        final AddPresetsDialogBinding binding = AddPresetsDialogBinding.inflate(LayoutInflater.from(this));
        if (position != -1) {
            binding.editName.setText(presetAdapter.getData().get(position).name);
        }
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(position == -1 ? "添加预置点" : "修改名称")
                .setView(binding.getRoot())
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();

        // 名称限制为 20 字节
        RxTextWatcher.afterTextChanges(binding.editName)
                .to(bindUntilDestroy())
                .subscribe((TextChangeEvent event) -> {
                    final Editable edt = event.editable();
                    if (edt != null) {
                        final String text = edt.toString().trim();
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        // For example, seven CJK characters encode to 21 bytes, go over the
                        // 20-byte limit and are passed to truncateBytes.
                        final byte[] bytes = text.getBytes();
                        if (bytes.length > 20) {
                            String res = StringUtils.truncateBytes(text, 20);
                            binding.editName.setText(res);
                            binding.editName.setSelection(res.length());
                        }
                    }
                }, Throwable::printStackTrace);

        dialog
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> savePreset(binding, position, dialog, v));
    }

    /**
     * Manual mode enables the brightness slider and hides the auto-mode hint; auto mode does the
     * reverse.
     */
    private void setManualMode(Boolean aBoolean) {
        binding.portraitControl.seekbar.setEnabled(aBoolean);
        binding.portraitControl.textLedAutoMsg.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
        binding.portraitControl.textLedMode.setText(aBoolean ? "手动" : "自动");
    }

    private void onPresetItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        selectPreset(position);
    }

    private void onRestartTalkStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Asks for confirmation; the preset is only deleted when the user presses OK.
     */
    private void deletePresetDialog(int position) {
        new AlertDialog.Builder(this)
                .setTitle("删除预置点")
                .setMessage("确认删除当前预置点")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dlg, which) -> deletePreset(position, dlg, which))
                .show();
    }

    /**
     * The sound icons are shown as selected when audio is not muted.
     */
    private void setSoundState(final Boolean aBoolean) {
        binding.imageSound.setSelected(!aBoolean);
        binding.portraitControl.buttonSound.setSelected(!aBoolean);
    }

    /**
     * Consumes the long press, so the normal click listener does not also fire.
     */
    private boolean onPresetMenuLongPress(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        showPresetMenu(position);
        return true;
    }

    private void restartTalkWith(String url) {
        startTalkRecording(url);
    }

    /**
     * Shows an ad in a non-cancelable dialog with a transparent background. If the image fails to
     * load the dialog is dismissed, so it never stays up empty. Tapping the image dismisses it and
     * opens the link; the close button only dismisses.
     */
    private void showAdDialog(String imageUrl, final String url) {
        final AdDialogBinding binding = AdDialogBinding.inflate(LayoutInflater.from(this));
        final AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setBackground(new ColorDrawable())
                .setView(binding.getRoot())
                .setCancelable(false)
                .show();

        Glide
                .with(this)
                .load(imageUrl)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.app_interstitial_realtime_ad)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                        dialog.dismiss();
                        // Both listener methods return false, so Glide still applies its own
                        // result to the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(binding.imageAd);

        binding.imageAd.setOnClickListener(v -> onAdConfirm(dialog, url, v));

        binding.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Asks the server to activate the device's cloud package; on success onPackageActivated marks
     * the package stale and reloads it, and errors are only logged.
     */
    private void activateCloudPackage() {
        CloudStorageApi.requestToActive(device.id)
                .to(bindUntilDestroy())
                .subscribe(this::onPackageActivated, e -> BaseActivity.LOG.error(e.getLocalizedMessage()));
    }

    /**
     * Mirrors talking on all three microphone buttons. When talk starts it begins a new pulse
     * animation on the talk icon; when talk stops it hides the icon and stops and drops the
     * running animation.
     */
    private void setTalkState(Boolean aBoolean) {
        binding.buttonLandscapeMicrophone.setSelected(aBoolean);
        binding.buttonLandscapeRegularMicrophone.setSelected(aBoolean);
        binding.portraitControl.buttonTalk.setSelected(aBoolean);
        if (aBoolean) {
            binding.portraitControl.imageTalkAnimation.setVisibility(View.VISIBLE);
            pulseAnimator = createPulseAnimator(0, binding.portraitControl.imageTalkAnimation);
            pulseAnimator.start();
        } else {
            binding.portraitControl.imageTalkAnimation.setVisibility(View.GONE);
            if (pulseAnimator != null) {
                pulseAnimator.setupStartValues();
                pulseAnimator.end();
                pulseAnimator.cancel();
                pulseAnimator = null;
            }
        }
    }

    /**
     * Same menu as onPresetMenuLongPress.
     */
    private boolean onPresetLongPress(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        showPresetMenu(position);
        return true;
    }

    /**
     * Counts the restart for handleTalkError's limit and queues the new record loop; the single
     * executor thread runs it only after the cancelled loop has returned.
     */
    private void scheduleTalkRetry(String url) {
        retryCount++;
        executor.execute(() -> restartTalkWith(url));
    }

    /**
     * Clears lowBatteryPromptEnabled first, so further state updates cannot open a second copy.
     */
    private void showLowBatteryDialog() {
        lowBatteryPromptEnabled = false;

        final LowBatteryDialogBinding binding = LowBatteryDialogBinding.inflate(LayoutInflater.from(this));
        new AlertDialog.Builder(this)
                .setTitle("低电量提示")
                .setView(binding.getRoot())
                .setCancelable(false)
                .setPositiveButton("我知道了", null)
                .show();
    }

    /**
     * Shrinks the view to nothing around its bottom-right corner over 200 ms. The animation has
     * already started when the set is returned; callers attach an end listener to remove the view
     * when it finishes.
     */
    private AnimatorSet animateHide(View view) {
        final int w = view.getWidth();
        final int h = view.getHeight();
        view.setPivotX(w);
        view.setPivotY(h);

        // 缩放动画
        final ObjectAnimator scale1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
        final ObjectAnimator scale2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);

        final AnimatorSet set = new AnimatorSet();
        set.playTogether(scale1, scale2);
        set.setDuration(200);
        set.start();
        return set;
    }

    private Drawable getLvqIcon(Integer integer) {
        if (integer == 1) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_1);
        } else if (integer == 2) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_2);
        } else if (integer == 3) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_3);
        } else {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_auto);
        }
    }

    private void onPlaybackButtonClick(View view) {
        openPlaybackScreen();
    }

    private void onTalkError(Throwable e) {
        talking.setValue(false);
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Sends a move command at speed 5. A failure only shows a toast; onErrorComplete swallows the
     * error so nothing reaches the subscriber.
     */
    private void sendPtz(String cmd) {
        if (hasNoChannel()) {
            return;
        }

        GbAgentApi
                .controlPtz(device.id, channelId, cmd, 5)
                .doOnSuccess(data -> {
                })
                .doOnError(e -> ToastUtils.showShort(e.getLocalizedMessage()))
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    /**
     * Mirror of animateHide: grows the view from its bottom-right corner to full size over 200 ms.
     */
    private AnimatorSet animateShow(View view) {
        final int w = view.getWidth();
        final int h = view.getHeight();
        view.setPivotX(w);
        view.setPivotY(h);
        // 缩放动画
        final ObjectAnimator scale1 = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        final ObjectAnimator scale2 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);

        final AnimatorSet set = new AnimatorSet();
        set.playTogether(scale1, scale2);
        set.setDuration(200);
        set.start();
        return set;
    }

    private void setLvqIcon(Drawable drawable) {
        binding.portraitControl.buttonLvq.setIcon(drawable);
    }

    private void onCustomerServiceClick(View view) {
        openCustomerService();
    }

    /**
     * Three outcomes. An expired URL with this loop not yet cancelled and fewer than 3 restarts
     * cancels the loop and restarts talk. An expired URL after the loop has been cancelled means
     * the loop's other failing chunks are ignored. Anything else, including a fourth expiry, is
     * logged and, for the first such error of the session, shown and reported. Example: after
     * three restarts retryCount is 3, so the next expiry is reported.
     */
    private void handleTalkError(AtomicBoolean done, String talkUrl, Throwable e) {
        final boolean expired = e instanceof TalkUrlExpiredException;
        // 使用推荐链接重试
        if (expired && !done.get() && retryCount < 3) {
            done.set(true);
            restartTalk();
        } else if (expired && retryCount < 3) {
            // 已在重试中
        } else {
            String msg = MessageFormat.format("对讲失败: {0}", e.getLocalizedMessage());
            if (e.getCause() != null) {
                msg = MessageFormat.format("对讲失败: {0}({1})", e.getLocalizedMessage(), e.getCause().getMessage());
            }
            BaseActivity.LOG.error(msg);

            if (shouldReportTalkError) {
                shouldReportTalkError = false;
                DialogUtils.showMessage(msg, getSupportFragmentManager());
                ApmCrashAnalysis apm = ApmCrashAnalysis.getInstance();
                apm.setCustomKey("type", "TalkException");
                apm.setCustomKey("url", talkUrl);
                apm.recordException(new TalkException(msg));
            }
        }
    }

    /**
     * Entry point for talk-back. It resets the per-session reporting flag and restart count, asks
     * the server to start talk on the PTZ channel, takes data.preferred as the upload URL, and
     * starts the record loop on the executor. A failure clears talking and shows the error.
     */
    private void startTalk() {
        if (hasNoChannel()) {
            return;
        }
        ToastUtils.showShort("您已打开对讲功能，可通过手机与摄像头实时语音通话");
        shouldReportTalkError = true;
        retryCount = 0;
        String[] channels = {channelId};
        GbAgentApi
                .startTalk(device.id, channels)
                .doOnSubscribe(this::onTalkStart)
                .map(dataNode -> dataNode.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onTalkUrlReady, this::onTalkRetryError);
    }

    /**
     * Scales the view from 1 to 2 and back every 400 ms, repeating until cancelled; setTalkState
     * starts it with no delay.
     */
    private AnimatorSet createPulseAnimator(int delay, View target) {
        final ValueAnimator pulseX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 2f).setDuration(400);
        pulseX.setRepeatCount(ValueAnimator.INFINITE);
        pulseX.setRepeatMode(ValueAnimator.REVERSE);

        final ValueAnimator pulseY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 2f).setDuration(400);
        pulseY.setRepeatCount(ValueAnimator.INFINITE);
        pulseY.setRepeatMode(ValueAnimator.REVERSE);

        final AnimatorSet animator = new AnimatorSet();
        animator.play(pulseX).with(pulseY);
        animator.setStartDelay(delay);
        return animator;
    }

    /**
     * Converts signal strength to an icon level. Wi-Fi: -60 gives 2 and -95 gives 0. Other
     * networks use lower thresholds and never go below 1: -90 gives 2 and -120 gives 1.
     */
    private Integer getSignalLevel(Integer data) {
        if (device.model == DeviceType.WIFI) {
            if (data > -50) {
                return 3;
            } else if (data > -71) {
                return 2;
            } else if (data > -90) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (data > -80) {
                return 3;
            } else if (data > -100) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    private void onCloudPlaybackClick(View view) {
        openCloudPlayback(null);
    }

    /**
     * Uploads one PCM chunk to the talk URL. The result comes back on the main thread, and every
     * failure, including each chunk of a loop that has already expired, goes through
     * handleTalkError with this loop's shared flag.
     */
    private void sendAudioChunk(String talkUrl, byte[] data, AtomicBoolean done) {
        GbAgentApi
                .sendPcm(talkUrl, data)
                .compose((MaybeTransformer<JsonNode, JsonNode>) RxTransformers.ioToMain())
                .to(bindUntilDestroy())
                .subscribe(json -> {
                }, e -> handleTalkError(done, talkUrl, e));
    }

    /**
     * Waits 100 ms before sending stop, then resubscribes up to 3 more times on failure, four
     * attempts in all; only the final failure shows a toast.
     */
    private void stopPtz() {
        if (hasNoChannel()) {
            return;
        }

        Maybe.just(1)
                .delay(100L, TimeUnit.MILLISECONDS)
                .flatMap(this::stopRequest)
                .retry(3L)
                .doOnSuccess(dataNode -> {
                })
                .doOnError(e -> ToastUtils.showShort(e.getLocalizedMessage()))
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    /**
     * Idle detection. debounce emits only after userActivityCounter has been quiet for the
     * configured number of seconds, so every interaction pushes the timeout back. It is called
     * from onStart.
     */
    private void startInactivityTimer() {
        final long timeout = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        // 无操作超时后停止播放
        userActivityCounter
                .observe()
                .debounce(timeout, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::onInactivityTimeout);
    }

    /**
     * The RSSI icon appears only when live_rssi_enabled is set; the level is applied either way.
     */
    private void setRssiLevel(Integer integer) {
        binding.imageRssi.setVisibility(getResources().getBoolean(R.bool.live_rssi_enabled) ? View.VISIBLE : View.GONE);
        binding.imageRssi.setImageLevel(integer);
    }

    private void onCloudPlaybackClick2(View view) {
        openCloudPlayback(null);
    }

    private void onSettingsError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Mutes the audio first, then stops the stream. The player object is kept, and the next
     * startPlayback replaces it with a new one.
     */
    private void stopPlayback() {
        if (player != null) {
            BaseActivity.LOG.debug("cameraPlay1 stopPlay");
            player.muteAudio(true);
            player.stopPlay();
        }
    }

    /**
     * Must run after initViews. Connects every state holder to its views. The layoutState chains
     * use distinctUntilChanged, so setting the same mode twice does not run the transition again;
     * the video selector ignores portrait (0). clickCount is debounced by three seconds to hide
     * the controls.
     */
    private void bindObservables() {
        layoutState.observe()
                .distinctUntilChanged()
                .map(this::getLayoutId)
                .to(bindUntilDestroy())
                .subscribe(this::transitionLayout);

        layoutState.observe()
                .distinctUntilChanged()
                .map(mode -> mode == 1)
                .to(bindUntilDestroy())
                .subscribe(this::setVideo1IndicatorVisibility);

        layoutState.observe()
                .distinctUntilChanged()
                .map(mode -> mode == 2)
                .to(bindUntilDestroy())
                .subscribe(this::setVideo2TalkVisibility);
        // 视频选择图标
        layoutState.observe()
                .distinctUntilChanged()
                .filter(mode -> mode > 0)
                .to(bindUntilDestroy())
                .subscribe(this::setVideoSelector);

        // 无操作 3 秒后隐藏控制栏
        clickCount.observe()
                .debounce(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onControlsIdle);

        // Example: 800000 / 8 / 1024 is about 97.66, shown as 97.7KB/s.
        videoBitrate
                .observe()
                .map(data -> data / 8.0F / 1024.0F)
                .map(data -> String.format(Locale.getDefault(), "%.1fKB/s", data))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setStatusText);

        // The first emission is dropped, so only later resolution values update the quality icons.
        resolution.observe()
                .skip(1L)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setResolutionLevel);

        ledOn.observe()
                .to(bindUntilDestroy())
                .subscribe(this::setLedSelected);

        // Shows the stored duty only in manual mode. Example: mode 0 with duty 70 puts the slider
        // at 0, and mode 1 with duty 70 puts it at 70; empty values count as 0.
        Observable
                .combineLatest(
                        ledDuty.observe(),
                        ledMode.observe(),
                        (duty, mode) -> mode.orElse(0) == 1 ? duty.orElse(0) : 0
                )
                .to(bindUntilDestroy())
                .subscribe(this::setLedDutyProgress);

        ledMode.observe()
                .map(mode -> mode.orElse(0) == 1)
                .to(bindUntilDestroy())
                .subscribe(this::setManualMode);

        audioMuted.observe()
                .to(bindUntilDestroy())
                .subscribe(this::setSoundState);

        talking.observe()
                .to(bindUntilDestroy())
                .subscribe(this::setTalkState);

        lvqLevel.observe()
                .map(this::getLvqIcon)
                .to(bindUntilDestroy())
                .subscribe(this::setLvqIcon);

        // The first signal emission is skipped; later values go through getSignalLevel to the RSSI
        // icon.
        signalView.observe()
                .skip(1L)
                .map(this::getSignalLevel)
                .to(bindUntilDestroy())
                .subscribe(this::setRssiLevel);

        // The cloud ad entry shows when the package status is not 3, the device is not in review
        // and capability bit 4 is set.
        cloudPackage.observe()
                .map(this::shouldShowCloudButton)
                .to(bindUntilDestroy())
                .subscribe(this::setCloudEntryVisibility);

        // The cloud VIP entry shows in the opposite case: status 3, bit 4 set and not in review.
        cloudPackage.observe()
                .map(this::shouldShowDeviceFeature)
                .to(bindUntilDestroy())
                .subscribe(this::setLedButtonVisibility);

        // The package card is only refreshed for status 3 with bit 4 set, and only when the
        // package detail has changed.
        cloudPackage.observe()
                .distinctUntilChanged()
                .filter(this::isCloudPlanActive)
                .to(bindUntilDestroy())
                .subscribe(this::updateCloudPackageUi);

        cloudPackage.observe()
                .map(this::checkCloudPlanFlag)
                .filter(flag -> flag)
                .to(bindUntilDestroy())
                .subscribe(flag -> {
                });

        // After the first emission, a non-empty package with status 0 triggers activation;
        // distinctUntilChanged means repeated 0 results activate only once in a row.
        cloudPackage.observe()
                .skip(1L)
                .filter(data -> !data.isEmpty())
                .map(DeviceStatus::getPackageStatus)
                .filter(status -> status == 0)
                .distinctUntilChanged()
                .to(bindUntilDestroy())
                .subscribe(this::onPackageStatusNone);

        // The first non-empty package triggers the ad check once for this activity instance.
        cloudPackage.observe()
                .filter(data -> !data.isEmpty())
                .take(1L)
                .to(bindUntilDestroy())
                .subscribe(this::onSettingsReady);

        // Status 3 selects the top-level protection text, and any other status the
        // advanced-protection text; the row itself is always shown.
        cloudPackage.observe()
                .map(data -> DeviceStatus.getPackageStatus(data) == 3)
                .to(bindUntilDestroy())
                .subscribe(this::updateProtectionText);

        // The More button is enabled when computeHasFeatures finds at least one menu feature for
        // the latest settings and state.
        Observable
                .combineLatest(
                        cameraSettings.observe(),
                        protectionStatus.observe(),
                        this::computeHasFeatures
                )
                .to(bindUntilDestroy())
                .subscribe(this::setPresetEnabled);
    }

    /**
     * Status 3 appears to mean an active plan here, so the buy entry is hidden then, as well as
     * for review devices and devices without capability bit 4.
     */
    private Boolean shouldShowCloudButton(JsonNode deviceStatus) {
        return DeviceStatus.getPackageStatus(deviceStatus) != 3 && !DeviceStatus.isReview(device) && isCloudFeatureEnabled();
    }

    private void onCloudPlaybackClick3(View view) {
        openCloudPlayback(null);
    }

    private void onRenamePresetStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Only contacts the server when a recorder exists, meaning talk has run at least once in this
     * activity; stop errors are swallowed. The record loop ends by itself because every caller has
     * already set talking to false.
     */
    private void stopTalk() {
        if (hasNoChannel()) {
            return;
        }
        ToastUtils.showShort("您已关闭对讲功能，可通过点击下方按钮开启该功能");
        if (audioRecord != null) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            if (player != null) {
                player.muteAudio(audioMuted.getValue());
            }

            GbAgentApi
                    .stopTalk(device.id, new String[]{channelId})
                    .doOnError(e -> {
                    })
                    .onErrorComplete()
                    .to(bindUntilDestroy())
                    .subscribe();
        }
    }

    private void setCloudEntryVisibility(Boolean aBoolean) {
        binding.portraitControl.imageCloudAd.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
    }

    private void onSoundClick(View view) {
        StateHolder<Integer> value = clickCount;
        value.setValue(value.getValue() + 1);
        toggleMute(view);
    }

    private void onPresetRenamed(JsonNode ignored) {
        loadPresets();
    }

    private boolean isCloudFeatureEnabled() {
        return new BitFlags(device.capabilities).hasFlag4();
    }

    /**
     * Measures the popup's content with unspecified size to learn its height before showing it, so
     * the y offset of minus (anchor height plus popup height) places it above the button. Only
     * auto, level 1 and level 3 can be chosen here, and the current level is marked selected.
     */
    private void showLvqPopup(View view) {
        PopupWindowLvqBinding popupView = PopupWindowLvqBinding.inflate(LayoutInflater.from(this));

        // 设置弹窗内容
        PopupWindow popupWindow = new PopupWindow(popupView.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        final View contentView = popupWindow.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int popupHeight = contentView.getMeasuredHeight();
        // 显示在按钮上方
        popupWindow.showAsDropDown(view, 0, -(view.getHeight() + popupHeight));

        int lvq = lvqLevel.getValue();
        popupView.buttonAuto.setSelected(lvq == 0);
        popupView.buttonLvq1.setSelected(lvq == 1);
        popupView.buttonLvq3.setSelected(lvq == 3);

        popupView.buttonAuto.setOnClickListener(clickview -> onLvqAutoClick(popupWindow, clickview));
        popupView.buttonLvq1.setOnClickListener(clickview -> onLvq1Click(popupWindow, clickview));
        popupView.buttonLvq3.setOnClickListener(clickview -> onLvq3Click(popupWindow, clickview));
    }

    private Boolean shouldShowDeviceFeature(JsonNode deviceStatus) {
        return DeviceStatus.getPackageStatus(deviceStatus) == 3 && isCloudFeatureEnabled() && !DeviceStatus.isReview(device);
    }

    private void onLvqClick(View view) {
        showLvqPopup(view);
    }

    private void onRenamePresetError(Throwable e) {
        dismissLoadingAsync();
        BaseActivity.LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * The snapshot callback may arrive off the UI thread; onSnapshotResult moves it there before
     * the file is saved. A null player does nothing.
     */
    private void takeSnapshot(QNRTPlayer player, String fileName) {
        if (player == null) {
            return;
        }
        player.takeSnapshot((bitmap, qnErr) -> onSnapshotResult(fileName, bitmap, qnErr));
    }

    /**
     * The check marks follow the current mode, with an empty mode treated as auto.
     */
    private void showLedModeDialog() {
        LedMenuBinding menuBinding = LedMenuBinding.inflate(LayoutInflater.from(this));
        menuBinding.imageAutoCheck.setVisibility(ledMode.getValue().orElse(0) == 0 ? View.VISIBLE : View.INVISIBLE);
        menuBinding.imageManualCheck.setVisibility(ledMode.getValue().orElse(0) == 1 ? View.VISIBLE : View.INVISIBLE);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(menuBinding.getRoot());
        dialog.show();

        menuBinding.buttonCancel.setOnClickListener(btn -> dialog.dismiss());
        menuBinding.buttonAuto.setOnClickListener(btn -> onLedModeAuto(dialog, btn));
        menuBinding.buttonManual.setOnClickListener(btn -> onLedModeManual(dialog, btn));
    }

    private void setLedButtonVisibility(Boolean aBoolean) {
        binding.portraitControl.imageCloudVip.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
    }

    private void onPlaybackTap(View view) {
        openCloudStorage("");
    }

    /**
     * Rejects an empty name, and any name already used by a listed preset, by marking the field
     * and keeping the dialog open. Otherwise it adds a new preset (position -1) or renames the
     * preset at that position, reloads the list on success, and closes the dialog at once.
     */
    private void savePreset(AddPresetsDialogBinding binding, int position, AlertDialog dialog, View v) {
        final String name = binding.editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            binding.editName.setError("不能为空");
            binding.editName.requestFocus();
            return;
        }
        if (presetAdapter.getData().stream().map(preset -> preset.name).anyMatch(label -> TextUtils.equals(name, label))) {
            binding.editName.setError("名字已存在");
            binding.editName.requestFocus();
            return;
        }
        if (position == -1) {
            DeviceApi.setPresetName(device.id, channelId, name)
                    .doOnSubscribe(this::onAddPresetStart)
                    .to(bindUntilDestroy())
                    .subscribe(this::onPresetAdded, this::onAddPresetError);
        } else {
            final int presetId = presetAdapter.getData().get(position).id;
            DeviceApi.setPreset(device.id, channelId, presetId, name)
                    .doOnSubscribe(this::onRenamePresetStart)
                    .to(bindUntilDestroy())
                    .subscribe(this::onPresetRenamed, this::onRenamePresetError);
        }
        dialog.dismiss();
    }

    /**
     * Fetches a device-specific service URI from the server and opens it with ACTION_VIEW through
     * openDeviceUri.
     */
    private void openCustomerService() {
        DeviceApi.getServiceUri(device.id, device.model)
                .doOnSubscribe(this::onCustomerServiceStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::openDeviceUri, this::onCustomerServiceError);
    }

    /**
     * Flow ad for 4G devices. In order, it requires the ad to be enabled, configured, outside the
     * silent period since the last ad and outside the grace period; then it shows only when the
     * flow expires within 604800 seconds. Example: a silent period of 3600 seconds with the last
     * ad 1200 seconds ago shows nothing. Showing records the time, which also restarts the
     * interstitial's silent period.
     */
    private boolean tryShowAd() {
        if (!AdInitializer.isFlowAdEnabled(this)) {
            BaseActivity.LOG.info("自托插屏流量广告未启用");
            return false;
        } else if (AdInitializer.isFlowAdUnconfigured()) {
            BaseActivity.LOG.info("插屏流量广告未配置");
            return false;
        } else {
            final int silentSeconds = AdInitializer.getFlowAdSilentSeconds(this);
            final long delta = System.currentTimeMillis() - AdInitializer.getLastAdShownTime(this);
            if (delta / 1000 < silentSeconds) {
                BaseActivity.LOG.info("插屏流量广告静默期");
                return false;
            } else if (AdInitializer.isInFlowAdGracePeriod(this)) {
                BaseActivity.LOG.info("插屏流量广告宽限期");
                return false;
            } else {
                final long expiresAt = DeviceCache.flowInfo
                        .getOrDefault(device.id, JsonHelper.createObjectNode())
                        .path("expiresAt").asLong();
                final long remain = expiresAt - System.currentTimeMillis() / 1000;

                if (remain < 604800) {
                    BaseActivity.LOG.info("显示插屏4g广告");
                    AdInitializer.setLastAdShownTime(this, System.currentTimeMillis());
                    showAdDialog(AdInitializer.getFlowAdImageUrl(this), AdInitializer.getFlowAdLinkUrl(this));
                    return true;
                } else {
                    BaseActivity.LOG.info("插屏流量广告无需展示");
                    return false;
                }
            }
        }
    }

    private boolean isCloudPlanActive(JsonNode deviceStatus) {
        return DeviceStatus.getPackageStatus(deviceStatus) == 3 && isCloudFeatureEnabled();
    }

    private void openMessageDetailClick(View view) {
        openMessageDetail();
    }

    private void onAddPresetStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Opens cloud playback for this device, at a specific recording only when one is passed; every
     * caller here passes null.
     */
    private void openCloudPlayback(final CloudPlaybackBean playback) {
        final Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackCamera3StitchActivity.class);
        intent.putExtra("device", device);
        if (playback != null) {
            intent.putExtra("playback", playback);
        }
        startActivity(intent);
    }

    /**
     * Review devices see no ad. Because && binds tighter than ||, tryShowAd only runs for 4G
     * cards, and when it shows an ad the interstitial is skipped; in every other case the
     * interstitial is tried.
     */
    private void maybeShowAd() {
        if (DeviceStatus.isReview(device) || device.model == DeviceType.Card_4G && tryShowAd()) {
            return;
        }
        tryShowInterstitial();
    }

    private Boolean checkCloudPlanFlag(JsonNode deviceStatus) {
        return DeviceStatus.getPackageStatus(deviceStatus) == 3 && isCloudFeatureEnabled();
    }

    private void onMoreClick(View view) {
        showMoreMenu();
    }

    private void onPresetAdded(JsonNode ignored) {
        loadPresets();
    }

    /**
     * With an active order the cloud playback screen opens directly; otherwise openPlaybackPage
     * chooses between the two local playback screens.
     */
    private void openPlaybackScreen() {
        if (DeviceStatus.hasActiveOrder(device)) {
            Intent intent = new Intent();
            intent.setClass(this, CloudPlaybackCamera3StitchActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            openPlaybackPage(device);
        }
    }

    /**
     * Interstitial ad with the same enable, configuration and silent checks, but its grace period
     * counts seconds since device.createdAt. Example: a device created 86400 seconds ago with a
     * grace of 172800 seconds is still in grace, so nothing shows.
     */
    private boolean tryShowInterstitial() {
        if (!AdInitializer.isInterstitialAdEnabled(this)) {
            BaseActivity.LOG.info("自托插屏广告未启用");
            return false;
        } else if (AdInitializer.isInterstitialAdUnconfigured()) {
            BaseActivity.LOG.info("插屏广告未配置");
            return false;
        } else {
            final int silentSeconds = AdInitializer.getInterstitialSilentSeconds(this);
            final long delta = System.currentTimeMillis() - AdInitializer.getLastAdShownTime(this);
            if (delta / 1000 < silentSeconds) {
                BaseActivity.LOG.info("插屏广告静默期");
                return false;
            } else {
                final long createdAt = device.createdAt;
                final int limitSeconds = AdInitializer.getInterstitialGraceSeconds(this);
                if (System.currentTimeMillis() / 1000 - createdAt < limitSeconds) {
                    BaseActivity.LOG.info("插屏广告宽限期");
                    return false;
                } else {
                    BaseActivity.LOG.info("显示插屏广告");
                    AdInitializer.setLastAdShownTime(this, System.currentTimeMillis());
                    showAdDialog(AdInitializer.getInterstitialImageUrl(this), AdInitializer.getInterstitialLinkUrl(this));
                    return true;
                }
            }
        }
    }

    /**
     * A package status of 0 triggers automatic activation.
     */
    private void onPackageStatusNone(Integer status) {
        activateCloudPackage();
    }

    /**
     * Counts as a control tap so the landscape overlay stays up, then asks for storage permission
     * with a maximum SDK of 28; the result goes to onSnapshotPermissionResult.
     */
    private void onLandscapeSnapshotClick(View view) {
        StateHolder<Integer> value = clickCount;
        value.setValue(value.getValue() + 1);
        snapshotPermissionLauncher.requestPermissionUpToSdk(28, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name)));
    }

    private void onAddPresetError(Throwable e) {
        dismissLoadingAsync();
        BaseActivity.LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Uses sensor landscape, so either landscape side is allowed.
     */
    private void setLandscape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Turns the light off when leaving, but only when the device reports led_on and the LED button
     * is currently selected.
     */
    private void turnOffLed() {
        if (!cameraSettings.getValue().has("led_on") || !binding.portraitControl.buttonWhiteLight.isSelected()) {
            return;
        }
        final ObjectNode params = JsonHelper.createObjectNode().put("LedOn", 0);
        // Bound to Completable.never(), so the request is not disposed when the activity is
        // destroyed, which is where this method is called from.
        DeviceApi.setConfig(device.id, params)
                .to(bindUntil(Completable.never()))
                .subscribe(dataNode -> {
                }, e -> BaseActivity.LOG.error(e.getLocalizedMessage()));
    }

    private void onSettingsReady(JsonNode data) {
        maybeShowAd();
    }

    private void onSnapshotClick(View view) {
        snapshotPermissionLauncher.requestPermissionUpToSdk(28, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name)));
    }

    private void deletePreset(int position, final DialogInterface dialog, int which) {
        deletePresetById(presetAdapter.getData().get(position).id);
    }

    private void setPortrait() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Does nothing while FeatureFlags.adEnabled is off. An empty type opens the general cloud
     * storage page and "unpaid" opens the unpaid order; the result goes to
     * onCloudStorageUriLoaded.
     */
    private void openCloudStorage(String type) {
        if (!FeatureFlags.adEnabled) {
            return;
        }
        CloudStorageApi.getH5PayUrl(device.id, type)
                .doOnSubscribe(this::onCloudStorageStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onCloudStorageUriLoaded, this::onCloudStorageError);
    }

    private void updateProtectionText(Boolean aBoolean) {
        binding.layoutProtectionLevel.setVisibility(View.VISIBLE);
        binding.buttonProtectionLevel.setText(aBoolean ? "最高等级防护 >" : "高级防护已开启 >");
    }

    private void onRotateClick(View view) {
        StateHolder<Integer> value = clickCount;
        value.setValue(value.getValue() + 1);
        setPortrait();
    }

    private void onAdConfirm(final AlertDialog dialog, String url, View ignored) {
        dialog.dismiss();
        openAdUrl(url);
    }

    /**
     * Flips the mute state, applies it to the current player if there is one, and setSoundState
     * updates both sound icons.
     */
    private void toggleMute(View view) {
        boolean muted = !audioMuted.getValue();
        audioMuted.setValue(muted);

        if (player != null) {
            player.muteAudio(muted);
        }
    }

    private void openNightVision() {
        Intent intent = new Intent(this, NightVisionModeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Enables the More menu when at least one entry would show: device presets (sip_preset_on in
     * the state, capability bit 1, not hidden by remote config), motor reset (motor_reset with bit
     * 1), day/night mode (bit 16384), or sharing.
     */
    private Boolean computeHasFeatures(JsonNode settings, JsonNode status) {
        final boolean hidePresets = AGConnectConfig.getInstance().getValueAsBoolean("hide_device_presets");
        final boolean hasDevicePresets = status.has("sip_preset_on") && new BitFlags(device.capabilities).hasFlag1() && !hidePresets;
        final boolean hasMotorReset = settings.has("motor_reset") && new BitFlags(device.capabilities).hasFlag1();
        final boolean hasDayNightMode = new BitFlags(device.capabilities).hasFlag16384() && settings.has("day_night_mode");
        final boolean hasShareFeature = device.shareable;

        return hasDevicePresets
                || hasMotorReset
                || hasDayNightMode
                || hasShareFeature;
    }

    /**
     * Without an LED mode the button toggles the light directly. Example: with ledOn false it
     * posts LedOn 1 and marks the button selected without waiting for the reply. With a mode it
     * opens the brightness panel instead.
     */
    private void onLedClick(View view) {
        if (ledMode.getValue().isEmpty()) {
            final int on = !ledOn.getValue() ? 1 : 0;
            postSettings(JsonHelper.createObjectNode().put("LedOn", on));
            ledOn.setValue(on != 0);
            return;
        }
        binding.portraitControl.layoutLedSet.setVisibility(View.VISIBLE);
    }

    private void onTalkStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Deletes the preset and reloads the list on success; a failure hides loading and shows the
     * error.
     */
    private void deletePresetById(final int presetId) {
        if (hasNoChannel()) {
            return;
        }

        DeviceApi
                .removePreset(device.id, channelId, presetId)
                .doOnSubscribe(this::onEditStart)
                .to(bindUntilDestroy())
                .subscribe(this::onPresetSaved, this::onPresetError);
    }

    private void setPresetEnabled(Boolean aBoolean) {
        binding.portraitControl.buttonMore.setEnabled(aBoolean);
    }

    private void hidePresetPanel(View view) {
        binding.portraitControl.layoutLedSet.setVisibility(View.GONE);
    }

    /**
     * Runs on the executor thread, where the blocking record loop may occupy it for the whole talk
     * session.
     */
    private void startAudioTalk(String url) {
        startTalkRecording(url);
    }

    private void openMessageDetail() {
        Intent intent = new Intent();
        intent.setClass(this, MessageDetailCS2Activity.class);
        intent.putExtra("deviceId", device.id);
        startActivity(intent);
    }

    /**
     * The three LVQ handlers share one pattern: close the popup, update lvqLevel at once, and post
     * the new level.
     */
    private void onLvqAutoClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        lvqLevel.setValue(0);
        postSettings(JsonHelper.createObjectNode()
                .put("LVQ", lvqLevel.getValue()));
    }

    private void onLedModeClick(View view) {
        showLedModeDialog();
    }

    private void onTalkUrlReady(String url) {
        executor.execute(() -> startAudioTalk(url));
    }

    /**
     * Example: bat 45 gives 3, bat 80 gives 5, an offline_reason of "no power" gives 0 at any
     * level, and a bat of 0 or missing without that reason gives -1.
     */
    private int getBatteryLevel(JsonNode data) {
        final String reason = data.path("offline_reason").asText();
        final boolean hasNoPower = TextUtils.equals("no power", reason);

        final int p = data.path("bat").asInt();
        if (hasNoPower) {
            return 0;
        } else if (p >= 80) {
            return 5;
        } else if (p >= 60) {
            return 4;
        } else if (p >= 30) {
            return 3;
        } else if (p >= 10) {
            return 2;
        } else if (p > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    private void onLvq1Click(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        lvqLevel.setValue(1);
        postSettings(JsonHelper.createObjectNode()
                .put("LVQ", lvqLevel.getValue()));
    }

    /**
     * Each tap posts QZOneshot 1; no local state changes.
     */
    private void onQzOneshotClick(View view) {
        postSettings(JsonHelper.createObjectNode()
                .put("QZOneshot", 1));
    }

    private void onTalkRetryError(Throwable e) {
        talking.setValue(false);
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Fetches the channel list from the server; onChannelList stores it and starts playback once a
     * channel is known.
     */
    private void loadDeviceChannels() {
        DeviceApi.queryChannel(device.id)
                .to(bindUntilDestroy())
                .subscribe(this::onChannelList, this::onChannelError);
    }

    private void onLvq3Click(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        lvqLevel.setValue(3);
        postSettings(JsonHelper.createObjectNode()
                .put("LVQ", lvqLevel.getValue()));
    }

    private void hideWeakSignal(View view) {
        binding.portraitControl.trafficRecharge.getRoot().setVisibility(View.GONE);
    }

    /**
     * Stop command sent by stopPtz; it reads channelId when called, so a retry uses the current
     * channel.
     */
    private MaybeSource<JsonNode> stopRequest(Integer ignored) {
        return GbAgentApi.controlPtz(device.id, channelId, "stop", 5);
    }

    /**
     * Resubscribes 5 seconds after each error, and the 20-second timeout below the retry covers
     * every attempt together; a timeout or final error is only printed.
     */
    private void loadCameraSettings() {
        DeviceApi
                .getDeviceConfig(this, device.id)
                .retryWhen(flowable -> flowable.delay(5L, TimeUnit.SECONDS))
                .timeout(20L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onCameraSettingsLoaded, Throwable::printStackTrace);
    }

    /**
     * Both mode handlers update ledMode first, so the slider and hint change before the device
     * confirms.
     */
    private void onLedModeAuto(BottomSheetDialog dialog, View btn) {
        ledMode.setValue(Optional.of(0));
        final ObjectNode params = JsonHelper.createObjectNode()
                .put("LedMode", 0);
        postSettings(params);
        dialog.dismiss();
    }

    /**
     * A tap anywhere on the recharge banner acts as a tap on its recharge button.
     */
    private void onHideDevicePanel(View view) {
        binding.portraitControl.trafficRecharge.buttonRecharge.callOnClick();
    }

    /**
     * Asks the server for the channel's webrtc play URL; onPlayUrlLoaded caches it with its expiry
     * and starts the player.
     */
    private void startWebrtcPlay(final String chanelId, final int i, QNTextureView textureView) {
        GbAgentApi
                .getPlayUrl(device.id, chanelId, "webrtc")
                .to(bindUntilDestroy())
                .subscribe(dataNode -> onPlayUrlLoaded(textureView, dataNode), this::onPlayUrlError);
    }

    private void onLedModeManual(BottomSheetDialog dialog, View btn) {
        ledMode.setValue(Optional.of(1));
        final ObjectNode params = JsonHelper.createObjectNode()
                .put("LedMode", 1);
        postSettings(params);
        dialog.dismiss();
    }

    private void onExpireTipClick(View view) {
        loadExpireTip("tip_expire");
    }

    /**
     * Reads this device's cached play URLs and picks the given channel's webrtc URL and
     * publishUrlExpired. A missing device or channel gives an empty URL or 0, which startPlayback
     * treats as unusable and fetches a new URL.
     */
    private Pair<String, Long> getPlayUrlPair(String id) {
        JsonNode data = DeviceCache.playUrls.getOrDefault(device.id, JsonHelper.createObjectNode());
        if (data != null && !data.isEmpty()) {
            JsonNode channel = data.path(id);
            final String webrtcUrl = channel.path("playUrls").path("webrtc").asText();
            final long expiredTimeSeconds = channel.path("publishUrlExpired").asLong();
            return Pair.create(webrtcUrl, expiredTimeSeconds);
        }
        return Pair.create("", 0L);
    }

    private void onCloseUnpaidTip(View view) {
        binding.portraitControl.unpaidOrder.getRoot().setVisibility(View.GONE);
    }

    /**
     * Loads the preset list for the PTZ channel with loading shown for the whole request.
     */
    private void loadPresets() {
        if (hasNoChannel()) {
            return;
        }
        DeviceApi.listPresets(device.id, channelId)
                .doOnSubscribe(this::onPresetsLoadStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onPresetsLoaded, this::onPresetsLoadError);
    }

    private void onCloudBarAction(View view) {
        binding.portraitControl.unpaidOrder.buttonUnpaidOrder.callOnClick();
    }

    /**
     * Any value other than 1 or 2 maps to the portrait state.
     */
    private Integer getLayoutId(int m) {
        if (m != 1) {
            if (m != 2) {
                return R.id.portrait_start;
            }
            return R.id.landscape_video2;
        }
        return R.id.landscape_video1;
    }

    private void onUnpaidTap(View view) {
        openCloudStorage("unpaid");
    }

    /**
     * Chooses between two local playback screens based on isBuiltinHidden for the cached cloud
     * package; a missing cache entry is checked as an empty node.
     */
    private void openPlaybackPage(final Device device) {
        final JsonNode status = DeviceCache.cloudPackages
                .getOrDefault(device.id, JsonHelper.createObjectNode());
        if (DeviceStatus.isBuiltinHidden(status)) {
            Intent intent = new Intent();
            intent.setClass(this, PlaybackCamera2StitchActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, PlaybackInternalCamera3StitchActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    private void onEditStart(Disposable disposable) {
        showLoadingAsync();
    }

    private void onFullscreenClick(View view) {
        setLandscape();
    }

    /**
     * Posts MotorReset 1 with MotorResetIndex 0 and ignores the reply.
     */
    private void resetMotor() {
        ObjectNode params = JsonHelper.createObjectNode();
        params.put("MotorReset", 1);
        params.put("MotorResetIndex", 0);
        postSettings(params);
    }

    /**
     * Moves the camera to the preset. The reply is ignored, and loading stays up one extra second
     * after the request ends.
     */
    private void gotoPreset(int presetId) {
        if (hasNoChannel()) {
            return;
        }
        DeviceApi.gotoPreset(device.id, channelId, presetId)
                .doOnSubscribe(this::onGotoPresetStart)
                .doFinally(this::dismissLoadingLater)
                .to(bindUntilDestroy())
                .subscribe(dataNode -> {
                }, this::onGotoPresetError);
    }

    private void onPresetSaved(JsonNode ignored) {
        loadPresets();
    }

    /**
     * The protection screen also receives the last state as a JSON string, but only when one has
     * arrived.
     */
    private void onOpenProtection(View view) {
        final JsonNode status = protectionStatus.getValue();
        final Intent intent = new Intent(this, ProtectionLevelActivity.class);
        intent.putExtra("device", device);
        if (!status.isEmpty()) {
            intent.putExtra("rpcStatus", status.toString());
        }
        startActivity(intent);
    }

    /**
     * Passing true hides the overlay menu and, in landscape only, also goes fullscreen; false
     * shows the menu and leaves fullscreen. In portrait only the menu changes.
     */
    private void setPreviewVisible(boolean visible) {
        binding.layoutMenuParent.setVisibility(visible ? View.GONE : View.VISIBLE);

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return;
        }
        // toggle fullscreen
        setFullscreen(visible);
    }

    /**
     * The layout flags and transparent status bar are set in both branches, so content draws under
     * the status bar whether or not fullscreen is on.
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

    private void onPresetError(Throwable e) {
        dismissLoadingAsync();
        BaseActivity.LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onVideo1Click(View view) {
        StateHolder<Integer> value = clickCount;
        value.setValue(value.getValue() + 1);
        layoutState.setValue(1);
    }

    private void selectPreset(int position) {
        gotoPreset(presetAdapter.getData().get(position).id);
    }

    /**
     * Sets the network-type icon and the playback entries, schedules the cloud panels to collapse
     * after 5 seconds, and wires the expand and collapse icons of both cloud cards.
     */
    private void initListeners() {
        // 显示网络类型
        binding.imageModel.setImageResource(device.model == DeviceType.Card_4G ? R.drawable.camera_v2_icon_4g : R.drawable.camera_v2_icon_wifi);

        binding.portraitControl.buttonPlayback.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);

        binding.portraitControl.buttonPlayback.setEnabled(isCloudFeatureEnabled());

        binding.portraitControl.buttonCloud.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);

        handler.postDelayed(hideControlsRunnable, 5000L);
        binding.portraitControl.imageCloudAd.setOnClickListener(this::onStartPlaybackClick);
        binding.portraitControl.layoutCloudAd.setOnClickListener(this::onPlaybackClick);
        binding.portraitControl.imageCloudAdSmall.setOnClickListener(this::showCloudStoragePanel);
        binding.portraitControl.imageCloudAdClose.setOnClickListener(this::hideCloudStoragePanel);
        binding.portraitControl.imageCloudClose.setOnClickListener(this::hideCloudPlaybackPanel);
        binding.portraitControl.imageCloudVipSmall.setOnClickListener(this::showCloudPlaybackPanel);
    }

    /**
     * Saves every channel id and then reads the chosen one back from the preferences. The current
     * package is written again so its observers run now that a channel may be known. Playback then
     * starts if a channel was found.
     */
    private void onChannelList(JsonNode data) {
        ArrayList<String> list = new ArrayList<>();
        JsonNode items = data.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode node = items.path(i);
            String channel = node.path("channelId").asText();
            String state = node.path("state").asText();
            list.add(channel);
            TextUtils.equals("offline", state);
        }
        DeviceCache.channelPrefs.save(device.id, device.model.getValue(), list);

        channelId = DeviceCache.channelPrefs.getChannelId(device.id);
        cloudPackage.setValue(cloudPackage.getValue());
        if (hasNoChannel()) {
            return;
        }
        startPlayback();
    }

    private void onVideo2Click(View view) {
        StateHolder<Integer> value = clickCount;
        value.setValue(value.getValue() + 1);
        layoutState.setValue(2);
    }

    /**
     * The bottom sheet's rename and delete actions close it first and then open their own dialog
     * for the same position.
     */
    private void showPresetMenu(final int position) {
        final PresetsEditMenuBinding menuBinding = PresetsEditMenuBinding.inflate(LayoutInflater.from(this));

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(menuBinding.getRoot());
        dialog.show();

        menuBinding.buttonModifyName.setOnClickListener(btn -> onEditPresetClick(dialog, position, btn));
        menuBinding.buttonDelete.setOnClickListener(btn -> onDeletePresetClick(dialog, position, btn));
        menuBinding.buttonCancel.setOnClickListener(btn -> dialog.dismiss());
    }

    /**
     * Landscape overlay: shows the floating controls, hides the feed labels, and moves a portrait
     * layoutState of 0 to 1 so the first feed fills the screen.
     */
    private void showControls() {
        binding.imageScreenshot.setVisibility(View.VISIBLE);
        binding.imageSound.setVisibility(View.VISIBLE);
        binding.buttonShrink.setVisibility(View.VISIBLE);
        binding.buttonVideo1.setVisibility(View.VISIBLE);
        binding.buttonVideo2.setVisibility(View.VISIBLE);
        binding.layoutStatus.setVisibility(View.VISIBLE);
        binding.layoutLandscapeMenu.setVisibility(View.VISIBLE);
        binding.videoLayout1.videoTypeButton.setVisibility(View.GONE);
        binding.videoLayout2.videoTypeButton.setVisibility(View.GONE);
        if (layoutState.getValue() == 0) {
            layoutState.setValue(1);
        }
    }

    private void onChannelError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * In landscape this swaps feeds (1 to 2, 2 or 0 to 1); in portrait it switches to landscape on
     * the second feed.
     */
    private void onVideo2DoubleClick(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            layoutState.setValue(layoutState.getValue() != 1 ? 1 : 2);
            return;
        }
        setLandscape();
        layoutState.setValue(2);
    }

    /**
     * A visible menu is hidden, and a hidden one is shown again.
     */
    private void toggleFullscreen() {
        setPreviewVisible(binding.layoutMenuParent.getVisibility() == View.VISIBLE);
    }

    /**
     * With no channel it loads the channel list, which calls back here. A cached URL is used while
     * its expiry minus 300 seconds is still in the future: an expiry 1000 seconds away plays the
     * cache, while 200 seconds away fetches a fresh URL.
     */
    private void startPlayback() {
        if (TextUtils.isEmpty(channelId)) {
            loadDeviceChannels();
            return;
        }
        if (TextUtils.isEmpty(playUrlCache.getValue().first)) {
            playUrlCache.setValue(getPlayUrlPair(channelId));
        }
        // 地址有效期剩余不足 300 秒时重新获取
        if (!TextUtils.isEmpty(playUrlCache.getValue().first)
                && playUrlCache.getValue().second - 300L >= System.currentTimeMillis() / 1000L) {
            startPlayer(textureView, playUrlCache.getValue().first);
            return;
        }
        startWebrtcPlay(channelId, 0, textureView);
    }

    /**
     * Only the data object is applied; a missing one is empty and is ignored by
     * applyDeviceSettings.
     */
    private void onCameraSettingsLoaded(JsonNode dataNode) {
        applyDeviceSettings(dataNode.path("data"));
    }

    /**
     * In landscape this toggles between feed 1 and feed 2; in portrait it switches to landscape on
     * the first feed.
     */
    private void onVideo1DoubleClick(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            layoutState.setValue(layoutState.getValue() == 1 ? 2 : 1);
            return;
        }
        setLandscape();
        layoutState.setValue(1);
    }

    /**
     * Uses the same rules as computeHasFeatures, but reads the cached preset config and saved
     * settings rather than the state holders. The settings entry is always available; the other
     * entries stay hidden unless their condition holds.
     */
    private void showMoreMenu() {
        CameraMoreControlBinding menuBinding = CameraMoreControlBinding.inflate(LayoutInflater.from(this));

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(menuBinding.getRoot());
        dialog.show();

        final JsonNode presetConfig = DeviceCache.presetConfigs.getOrDefault(device.id, JsonHelper.createObjectNode());
        final boolean hideDevicePresets = AGConnectConfig.getInstance().getValueAsBoolean("hide_device_presets");
        if (presetConfig.has("sip_preset_on") && new BitFlags(device.capabilities).hasFlag1() && !hideDevicePresets) {
            menuBinding.buttonPresets.setVisibility(View.VISIBLE);
        }

        final JsonNode settings = DeviceCache2.load(this, device.id);
        if (settings.has("motor_reset") && new BitFlags(device.capabilities).hasFlag1()) {
            menuBinding.buttonMotorReset.setVisibility(View.VISIBLE);
        }
        final boolean advancedAvailable = new BitFlags(device.capabilities).hasFlag16384();
        if (settings.has("day_night_mode") && advancedAvailable) {
            menuBinding.buttonDayNightMode.setVisibility(View.VISIBLE);
        }
        if (device.shareable) {
            menuBinding.buttonShare.setVisibility(View.VISIBLE);
        }

        menuBinding.buttonCancel.setOnClickListener(btn -> dialog.dismiss());

        menuBinding.buttonPresets.setOnClickListener(btn -> onPresetsMenuClick(dialog, btn));
        menuBinding.buttonMotorReset.setOnClickListener(btn -> onMotorResetMenuClick(dialog, btn));
        menuBinding.buttonSet.setOnClickListener(btn -> onSettingsMenuClick(dialog, btn));
        menuBinding.buttonDayNightMode.setOnClickListener(btn -> onNightVisionMenuClick(dialog, btn));
        menuBinding.buttonShare.setOnClickListener(btn -> onShareClick(dialog, btn));
    }

    /**
     * Caches the webrtc URL with its publishUrlExpired time, so startPlayback can reuse it until
     * 300 seconds before expiry, then plays it.
     */
    public final void onPlayUrlLoaded(QNTextureView textureView, JsonNode dataNode) {
        final JsonNode data = dataNode.path("data");
        data.path("onlineState").asBoolean();
        data.path("disabled").asBoolean();
        final long expiredTimeSeconds = data
                .path("publishUrlExpired")
                .asLong();
        final JsonNode urls = data.path("playUrls");
        urls.path("rtmp").asText();
        urls.path("flv").asText();
        final String webrtcUrl = urls.path("webrtc").asText();
        playUrlCache.setValue(Pair.create(webrtcUrl, expiredTimeSeconds));
        startPlayer(textureView, webrtcUrl);
    }

    public final void onTalkClick(View ignored) {
        audioPermissionLauncher.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO,
                MessageFormat.format("是否允许“{0}”使用麦克风用于语音对讲", getString(R.string.app_name)));
    }

    /**
     * Portrait version of the landscape PTZ handler, with the same direction mapping and pad
     * images; it sends stop before resetting the images.
     */
    public final boolean onPtzTouch(View v, MotionEvent event) {
        clickCount.setValue(100);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String cmd = "";
            if (v.getId() == R.id.button_left) {
                cmd = "left";
                binding.portraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_left);
                binding.portraitControl.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_left);
            } else if (v.getId() == R.id.button_top) {
                cmd = "up";
                binding.portraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_top);
            }

            if (v.getId() == R.id.button_right) {
                cmd = "right";
                binding.portraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_right);
                binding.portraitControl.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_right);
            }

            if (v.getId() == R.id.button_bottom) {
                cmd = "down";
                binding.portraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_bottom);
            }
            sendPtz(cmd);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopPtz();
            binding.portraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_background);
            binding.portraitControl.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_background);
        }
        return false;
    }

    /**
     * Marks the package stale so loadCloudPackage skips the cache and shows the activated package.
     */
    public final void onPackageActivated(JsonNode dataNode) {
        cloudPackageStale.setValue(true);
        loadCloudPackage();
    }

    public final void onShareClick(BottomSheetDialog dialog, View btn) {
        dialog.dismiss();
        openShare(device);
    }

    /**
     * Confirm action of the network error dialog; it replays from the cached URL, or fetches a new
     * one when the cache is near expiry.
     */
    public final void onRetryPlay(DialogInterface dialogInterface, int which) {
        startPlayback();
    }

    /**
     * Writes the bitmap as a PNG into the app's files directory under the given name, then stores
     * a new value (device id plus current millis) under the device id in the CacheInfo preferences
     * on every save. An I/O failure is only logged.
     */
    public final void saveCacheBitmap(Bitmap cacheBitmap, String cacheName) {
        try {
            File file = new File(getFilesDir(), cacheName);
            if (file.exists()) {
                file.createNewFile();
            }
            OutputStream fos = new FileOutputStream(file);
            cacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            getSharedPreferences("CacheInfo", MODE_PRIVATE)
                    .edit()
                    .putString(device.id, device.id + System.currentTimeMillis())
                    .apply();
        } catch (IOException fileNotFoundException) {
            BaseActivity.LOG.error(fileNotFoundException.getLocalizedMessage());
        }
    }

    public final void onOpenLiveStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Marks the order cache for refresh before leaving. A non-web URI needs an external handler; a
     * web URI opens in the in-app screen with its title bar hidden when preferFullscreenMode is
     * set.
     */
    public final void onExpireTipLoaded(JsonNode payload) {
        final JsonNode data = payload.path("data");
        final boolean useFullscreen = data.path("preferFullscreenMode").asBoolean();
        final Uri uri = Uri.parse(data.path("uri").asText());

        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            DeviceCache.orderPrefs.setNeedsRefresh(true);
            startActivity(intent);
            return;
        }
        DeviceCache.orderPrefs.setNeedsRefresh(true);
        final Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        intent.putExtra("show_title_bar", !useFullscreen);
        startActivity(intent);
    }

    public final void onOpenError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Without capability bit 4 it returns an empty package, which the status observers ignore. A
     * non-empty cached package is reused while the stale flag is off; otherwise data is fetched
     * from the server.
     */
    public final MaybeSource<JsonNode> fetchCloudPackage(Integer ignored) {
        if (!isCloudFeatureEnabled()) {
            return Maybe.<JsonNode>just(JsonHelper.createObjectNode());
        }
        final JsonNode cached = DeviceCache.cloudPackages.getOrDefault(device.id, JsonHelper.createObjectNode());
        if (!cloudPackageStale.getValue() && cached != null && !cached.isEmpty()) {
            return Maybe.just(cached);
        }
        return CloudStorageApi.queryPackageDetail(device.id).map(node -> node.path("data"));
    }

    /**
     * Clears the stale flag, updates the shared cache and emits the package to every cloudPackage
     * observer.
     */
    public final void onCloudInfoLoaded(JsonNode dataNode) {
        cloudPackageStale.setValue(false);
        DeviceCache.cloudPackages.put(device.id, dataNode);
        cloudPackage.setValue(dataNode);
    }

    /**
     * Called on the UI thread; TextureView.getBitmap draws the current frame into the reusable
     * buffer at the buffer's size.
     */
    public final void copyTextureBitmap() {
        textureView.getBitmap(tempBitmap);
    }

    /**
     * Once the idle timeout has stopped playback this returns false, so polling stops as well.
     */
    @Override
    public boolean canPoll() {
        return !playbackTimedOut.getValue();
    }

    public final void setCaptureBitmaps(Bitmap bitmap0, Bitmap bitmap1) {
        binding.videoLayout1.fakeLiveImage.setImageBitmap(bitmap0);
        binding.videoLayout2.fakeLiveImage.setImageBitmap(bitmap1);
    }

    /**
     * Scans row by row and returns false at the first pixel that is neither 0 nor black. A truly
     * blank frame costs one getPixel call per pixel, for example 145440 calls for 360x404, on the
     * main thread.
     */
    public boolean isBlankBitmap(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int x = 0, y = 0;
        for (y = 0; y < height; y++) {
            for (x = 0; x < width; x++) {
                int color = bitmap.getPixel(x, y);
                if (color != 0 && !isBlackPixel(color)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Refreshes the title bar text from the renamed device's address.
     */
    @Override
    public void onDeviceRenamed(ActivityResult result) {
        super.onDeviceRenamed(result);

        setTitle("");
        binding.textTitle.setText(device.address);
    }

    /**
     * The battery row only appears when the state has bat. Example: bat 12 while not charging
     * opens the low-battery dialog, once per activity; charging or 15 and above do not.
     */
    @Override
    public void onCachedStateApplied(JsonNode state) {
        binding.layoutBattery.setVisibility(state.has("bat") ? View.VISIBLE : View.GONE);

        if (state.has("bat")) {
            final boolean isCharging = state.path("bat_s").asBoolean(false);
            final int bat = state.path("bat").asInt();
            final int level = getBatteryLevel(state);

            binding.imageBattery.setSelected(isCharging);
            binding.imageBattery.setImageLevel(level);

            if (!isCharging && bat < 15 && lowBatteryPromptEnabled) {
                showLowBatteryDialog();
            }
        }
    }

    /**
     * Every state update becomes protectionStatus. Only the first server-delay entry is shown. If
     * the delay list is empty or no channel is known, no delay is shown.
     */
    @Override
    public void onDataLoaded(JsonNode state) {
        super.onDataLoaded(state);
        protectionStatus.setValue(state);
        final boolean showDelay = getResources().getBoolean(R.bool.show_server_delay);
        if (state.has("living_media_server_delay") && showDelay) {
            final JsonNode delays = state.path("living_media_server_delay");
            if (!delays.isEmpty() && !TextUtils.isEmpty(channelId)) {
                binding.textServerDelay1.setVisibility(View.VISIBLE);
                binding.textServerDelay1.setText(MessageFormat.format("{0}ms", delays.path(0).asInt()));
            }
        }
        // 无垂直电机时隐藏上下方向控制
        if (state.has("no_motor_v")) {
            final boolean noMotorV = state.path("no_motor_v").asInt(0) == 1;
            binding.portraitControl.buttonTop.setVisibility(noMotorV ? View.GONE : View.VISIBLE);
            binding.portraitControl.buttonBottom.setVisibility(noMotorV ? View.GONE : View.VISIBLE);
            binding.buttonLandscapeTop.setVisibility(noMotorV ? View.GONE : View.VISIBLE);
            binding.buttonLandscapeBottom.setVisibility(noMotorV ? View.GONE : View.VISIBLE);
            // With no vertical motor, the horizontal-only pad images replace the four-way ones in
            // both orientations.
            binding.imageLandscapePtz.setVisibility(noMotorV ? View.INVISIBLE : View.VISIBLE);
            binding.imageLandscapePtzH.setVisibility(noMotorV ? View.VISIBLE : View.INVISIBLE);
            binding.portraitControl.imagePtzBackground.setVisibility(noMotorV ? View.INVISIBLE : View.VISIBLE);
            binding.portraitControl.imagePtzHBackground.setVisibility(noMotorV ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void showWakeupTimeout(boolean isRetry) {
        super.showWakeupTimeout(isRetry);
        // On a retry both loading masks switch to the secure-connection text.
        if (isRetry) {
            binding.videoLayout1.loadLayout.textLoading.setText("正在建立安全的连接");
            binding.videoLayout2.loadLayout.textLoading.setText("正在建立安全的连接");
        }
    }

    /**
     * The loading masks come back only when nothing is playing, but the wake-up text is updated in
     * every case.
     */
    @Override
    public void logWakeupStart() {
        super.logWakeupStart();
        if (player == null || !player.isPlaying()) {
            binding.videoLayout1.loadLayout.getRoot().setVisibility(View.VISIBLE);
            binding.videoLayout2.loadLayout.getRoot().setVisibility(View.VISIBLE);
        }
        binding.videoLayout1.loadLayout.textLoading.setText("正在唤醒休眠设备");
        binding.videoLayout2.loadLayout.textLoading.setText("正在唤醒休眠设备");
    }

    /**
     * In landscape Back returns to portrait instead of closing the activity.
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
     * Any rotation ends talk-back. Landscape shows the overlay controls and picks the first feed
     * if none is chosen; portrait leaves fullscreen and returns to the idle layout. Zoom on the
     * texture and both previews is reset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Configuration configuration = getResources().getConfiguration();
        if (talking.getValue()) {
            talking.setValue(false);
            stopTalk();
        }

        setPreviewVisible(true);

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showControls();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            showIdleLayout();
        }
        textureView.resetMatrix();
        binding.videoLayout1.fakeLiveImage.resetMatrix();
        binding.videoLayout2.fakeLiveImage.resetMatrix();
    }

    /**
     * Keeps the screen on during live view. Order matters: binding and channelId must exist before
     * initViews, views must exist before bindObservables, and initListeners schedules the cloud
     * panel collapse last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        binding = ActivityCameraStitchBinding.inflate(LayoutInflater.from(this));
        channelId = DeviceCache.channelPrefs.getChannelId(device.id);

        initViews();
        bindObservables();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cameta_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clears handler work so no queued chunk or snapshot runs afterwards, releases the recorder,
     * stops the executor from taking new loops, turns the LED off, then stops and releases the
     * player before the base class runs.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (audioRecord != null) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
        ((ExecutorService) executor).shutdown();
        turnOffLed();
        stopPlayback();
        releaseCurrentPlayer();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The device_set menu item opens the device settings.
        if (item.getItemId() == R.id.device_set) {
            openSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shows cached settings at once, then refreshes them from the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyDeviceSettings(DeviceCache2.load(this, device.id));
        loadCameraSettings();
    }

    /**
     * Always starts idle detection and loads the cloud package, but restarts the stream only when
     * the idle timeout has not ended playback.
     */
    @Override
    public void onStart() {
        super.onStart();
        startInactivityTimer();
        loadCloudPackage();
        if (playbackTimedOut.getValue()) {
            return;
        }
        startPlayback();
    }

    /**
     * Playback stops whenever the activity leaves the screen, and onStart starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopPlayback();
    }

    /**
     * Every touch or key bumps the idle counter, pushing back the inactivity timeout.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        StateHolder<Integer> value = userActivityCounter;
        value.setValue(value.getValue() + 1);
    }

    /**
     * A player error shows its code and description and nothing is saved; otherwise the bitmap is
     * saved to the gallery.
     */
    public final void onSnapshotTaken(QNError error, Bitmap bitmap, String fileName) {
        if (error != null) {
            ToastUtils.showShort(MessageFormat.format("截图失败: code:{0} msg:{1}", error.mCode, error.mDescription));
            return;
        }
        saveImageToGallery(bitmap, fileName);
    }

    public final void onSnapshotResult(String fileName, Bitmap bitmap, QNError error) {
        runOnUiThread(() -> onSnapshotTaken(error, bitmap, fileName));
    }

    public final void onCloudStorageStart(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onCustomerServiceStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Marks both the package and the orders as stale before leaving, so the changes show when the
     * user returns. A non-web URI needs an external handler; a web URI opens in the in-app screen,
     * with the title bar hidden when preferFullscreenMode is set.
     */
    public final void onCloudStorageUriLoaded(JsonNode payload) {
        final JsonNode data = payload.path("data");
        final boolean useFullscreen = data.path("preferFullscreenMode").asBoolean();
        final Uri uri = Uri.parse(data.path("uri").asText());

        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            cloudPackageStale.setValue(true);
            DeviceCache.orderPrefs.setNeedsRefresh(true);
            startActivity(intent);
            return;
        }
        cloudPackageStale.setValue(true);
        DeviceCache.orderPrefs.setNeedsRefresh(true);
        final Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        intent.putExtra("show_title_bar", !useFullscreen);
        startActivity(intent);
    }

    /**
     * The response's data field is the URI itself; when no installed app can open it, only a toast
     * appears.
     */
    public final void openDeviceUri(JsonNode dataNode) {
        final String uri = dataNode.path("data").asText();
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 检查是否存在可以响应处理该 intent 的 activity
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(Camera2StitchActivity.this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }

        startActivity(intent);
    }

    public final void onCloudStorageError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onCustomerServiceError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }
}
