/*
 * Shows a live camera screen whose single WebRTC stream carries a stitched frame, which is cut
 * into three tiles, and adds PTZ, two-way talk, light, preset, quality, snapshot, cloud and ad
 * controls around it. Playback starts in onStart through startPlayback. That call resolves a
 * channel id, then a cached or freshly fetched play URL, and hands it to playWebRtc, whose player
 * callbacks drive the loaders, the mute state and the bitrate. Every new texture frame goes
 * through captureSnapshot, which slices it into the three tile images. UI state lives in
 * StateHolder fields that bindObservables maps onto views, and device config, polled status and
 * cloud package data feed those holders. onCreate must inflate the binding before initViews and
 * bindObservables run, and onDestroy stops the talk loop and releases the recorder on its own
 * thread.
 */
package com.fenmedex.app.activity.camera;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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

import androidx.lifecycle.Lifecycle;
import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aliyun.emas.apm.crash.ApmCrashAnalysis;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;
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

import dialog.DialogBuilder;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.api.GbAgentApi;

import app.audio.AudioConverter;

import app.base.BaseActivity;
import app.base.DeviceCameraActivity;
import app.base.PlayerEventAdapter;

import app.binding.AdDialogBinding;
import app.binding.AddPresetsDialogBinding;
import app.binding.CameraFake3StitchBinding;
import app.binding.CameraFakeMoreControlBinding;
import app.binding.LedMenuBinding;
import app.binding.LowBatteryDialogBinding;
import app.binding.PopupWindowLvqBinding;
import app.binding.PresetsEditMenuBinding;
import app.binding.PresetsEmptyBinding;

import cache.DeviceCache;
import cache.DeviceCache2;

import app.cloud.DeviceType;
import app.cloud.PresetsAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import dialog.CommonDialog;
import dialog.DialogUtils;

import link.AppLinkHandler;

import wechat.LoginChannelChecker;

import app.rx.RxTextWatcher;

import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.PermissionHelper;
import app.util.RxTransformers;
import app.util.SettingsStore;
import app.util.SoundPlayer;
import app.util.StateHolder;
import app.util.StringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeTransformer;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * device, signalView, bindLifecycle, the loading-dialog calls and polling come from
 * DeviceCameraActivity or its parents. Almost everything here runs on the main thread; only the
 * audio loop runs on executor.
 */
public class CameraFake3StitchActivity extends DeviceCameraActivity {

    /**
     * Backs the preset panel list. The rename, delete and goto handlers index its data by adapter
     * position, so any position they use must come from the list as it currently stands.
     */
    public PresetsAdapter presetAdapter;
    /**
     * Reusable frame buffer for captureSnapshot. It is created at the first surface update with
     * the first tile's width and device.mode times its height, and it is not resized afterwards.
     */
    public Bitmap tempBitmap;
    /**
     * Holds the pulsing animation on imageTalkAnimation while talking. updateTalkState creates it
     * when talking turns on and ends it and clears the field when talking turns off.
     */
    public AnimatorSet lvqAnimator;
    public CameraFake3StitchBinding binding;
    /**
     * The same view as binding.textureView. The player renders into it, and its surface updates
     * drive captureSnapshot.
     */
    public ScaleQNTextureView textureView;
    /**
     * The live player. playWebRtc replaces it for each URL, stopPlayback stops it without
     * releasing it, and the handlers null-check it because it stays null until the first URL
     * plays.
     */
    public QNRTPlayer player;

    /**
     * Its result goes to onSnapshotPermissionResult, which takes a player snapshot once the
     * storage request is granted.
     */
    public final PermissionHelper snapshotPermissionLauncher = new PermissionHelper(
            this, this::onSnapshotPermissionResult
    );
    /**
     * Its result goes to onTalkPermissionResult, which starts or stops the talk session.
     */
    public final PermissionHelper recordAudioPermissionLauncher = new PermissionHelper(
            this, this::onTalkPermissionResult
    );

    /**
     * Main-looper handler. It carries the delayed cover capture and the audio chunk sends posted
     * from the recording thread, and onDestroy empties its queue.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created in recordAndSendAudio and released in onDestroy, both on the executor thread.
     * stopTalkSession and startTalk also stop it from the main thread.
     */
    public AudioRecord audioRecord = null;
    /**
     * Filled once, when the recorder is created, from getMinBufferSize for 8 kHz mono 16-bit PCM.
     * The recording loop sizes both its buffers from it.
     */
    public int audioBufferSize = 0;
    /**
     * The camera channel id, read from ChannelPrefs in onCreate and again after the channel list
     * loads. While it is empty, checkDeviceChannel blocks PTZ, talk and preset calls.
     */
    public String channelId = "";

    /**
     * Single thread, so the blocking recording loop and the recorder release queued by onDestroy
     * run one after the other, never at the same time.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * True while a talk session should stream. The recording loop checks it on every pass and
     * exits once it turns false.
     */
    public final StateHolder<Boolean> talking = StateHolder.of(false);
    /**
     * Starts muted. The player is set to this value on connect, on play and when talk stops.
     */
    public final StateHolder<Boolean> audioMuted = StateHolder.of(true);

    /**
     * Set by releasePreviousPlayer. A later stats callback from that same instance stops and
     * releases it, then clears this field.
     */
    public QNRTPlayer previousPlayer = null;

    /**
     * Activity counter for the overlay. Each change restarts a three-second debounce in
     * bindObservables that ends in onScreenIdle. PTZ touches set it to 100, while taps add one.
     */
    public final StateHolder<Integer> interactionCount = StateHolder.of(0);
    /**
     * Latest video bitrate in bits per second from player stats. The default and stopped player
     * states reset it to 0.
     */
    public final StateHolder<Integer> videoBitrate = StateHolder.of(0);
    /**
     * Mirrors the image_flip value from the device config.
     */
    public final StateHolder<Integer> imageFlip = StateHolder.of(0);
    /**
     * Device resolution from the config, shown as the level of the landscape quality icon.
     */
    public final StateHolder<Integer> resolution = StateHolder.of(0);
    /**
     * Light on or off. It comes from led_on in the config, or from the light button when the
     * device has no led_mode.
     */
    public final StateHolder<Boolean> ledOn = StateHolder.of(false);
    /**
     * Stays empty until the config contains led_mode. While empty, the light button is a plain
     * on/off toggle; once it holds a value, the button opens the LED panel.
     */
    public final StateHolder<Optional<Integer>> ledMode = StateHolder.of(Optional.empty());
    /**
     * Manual brightness from led_duty. It is set only together with ledMode.
     */
    public final StateHolder<Optional<Integer>> ledDuty = StateHolder.of(Optional.empty());
    /**
     * Quality level. The popup sets 0, 1 or 3, the config can set any value, and the auto reset in
     * applyDeviceSettings sets 2.
     */
    public final StateHolder<Integer> lvqLevel = StateHolder.of(0);
    /**
     * Cached WebRTC URL paired with its expiry in epoch seconds. An empty string with 0 means
     * nothing is cached yet.
     */
    public final StateHolder<Pair<String, Long>> playUrlCache = StateHolder.of(Pair.create("", 0L));
    /**
     * Bumped by onUserInteraction. The remote-configured debounce on it ends playback when no
     * touch arrives within the timeout.
     */
    public final StateHolder<Integer> idleCounter = StateHolder.of(0);
    /**
     * Only the inactivity timeout sets it, and nothing clears it. Once set, onStart no longer
     * restarts playback and canPoll turns base polling off.
     */
    public final StateHolder<Boolean> playbackStopped = StateHolder.of(false);
    /**
     * Cloud package details. It starts as an empty node, which the ad and package-status
     * subscribers filter out.
     */
    public final StateHolder<JsonNode> deviceInfo = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * 0 selects a portrait layout; 1 to 3 show one tile full screen in landscape. Tab position
     * plus one maps onto 1 to 3.
     */
    public final StateHolder<Integer> screenMode = StateHolder.of(0);
    /**
     * Picks between portrait_split and portrait_start while screenMode is 0.
     */
    public final StateHolder<Boolean> splitScreen = StateHolder.of(false);
    /**
     * Starts true. While true, loadBaseInfoSource ignores cached package details and queries the
     * server. Handlers set it again before leaving for a purchase or link page, so the return
     * shows fresh data.
     */
    public final StateHolder<Boolean> isLoading = StateHolder.of(true);
    /**
     * Latest polled status from onDataLoaded. hasExtraFeatures reads it, and it is passed as text
     * to the protection screen.
     */
    public final StateHolder<JsonNode> statusNode = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * Last applied device config. hasExtraFeatures and turnOffLedOnExit read it.
     */
    public final StateHolder<JsonNode> deviceSettings = StateHolder.of(JsonHelper.createObjectNode());

    /**
     * The URL most recently given to playWebRtc. onPlayerError attaches it to crash reports.
     */
    public String currentUrl = "";
    /**
     * Zoom used to build the third tile: the second tile is enlarged by this factor and only its
     * bottom-right, tile-sized part is kept.
     */
    public final double scaleFactor = 1.2;
    /**
     * Cleared by showLowBatteryDialog, so the low-battery dialog appears at most once per activity
     * instance.
     */
    public boolean lowBatteryAlertEnabled = true;
    /**
     * Lets only the first talk failure in a session show a dialog and a crash report.
     * startTalkSession re-arms it.
     */
    public volatile boolean showTalkError = true;
    /**
     * Counts talk URLs fetched in the retry path. onTalkFailure stops retrying once it reaches 3.
     */
    public int talkRetryCount = 0;

    /**
     * Used by the portrait talk area. Unlike talkCountedClickListener, it leaves interactionCount
     * alone.
     */
    public final View.OnClickListener talkClickListener = this::requestRecordAudio;
    /**
     * Used by the two landscape microphone buttons. It counts the tap as interaction so the
     * overlay debounce restarts.
     */
    public final View.OnClickListener talkCountedClickListener = this::onTalkButtonClick;

    /**
     * 云台控制，界面按钮响应
     */
    public final View.OnTouchListener portraitPtzTouchListener = (v, event) -> {
        // Every touch on a PTZ button sets the counter, so the overlay debounce keeps restarting
        // while the user steers.
        interactionCount.setValue(100);
        // Pressing sends one move command and highlights that direction on both the split and
        // portrait pad images. Releasing or cancelling sends stop and restores both backgrounds.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String cmd = "";
            // The four ids are distinct, so at most one branch matches. A view with none of them
            // leaves cmd as an empty string, which is still sent.
            if (v.getId() == R.id.button_left) {
                binding.layoutSplitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_left);
                // Left and right also set the horizontal-only pad image, which onDataLoaded shows
                // instead of the full pad when no_motor_v is 1. Up and down have no horizontal
                // image.
                binding.layoutSplitControlButton.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_left);
                binding.layoutPortraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_left_black);
                binding.layoutPortraitControlButton.ptzHBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_left_black);
                cmd = "left";
            } else if (v.getId() == R.id.button_top) {
                binding.layoutSplitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_top);
                binding.layoutPortraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_top_black);
                cmd = "up";
            }

            if (v.getId() == R.id.button_right) {
                binding.layoutSplitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_right);
                binding.layoutSplitControlButton.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_right);
                binding.layoutPortraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_right_black);
                binding.layoutPortraitControlButton.ptzHBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_right_black);
                cmd = "right";
            }

            if (v.getId() == R.id.button_bottom) {
                binding.layoutSplitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_bottom);
                binding.layoutPortraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_bottom_black);
                cmd = "down";
            }

            // Sent on press only; the camera keeps moving until stopPtz runs on release.
            sendPtzCommand(cmd);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Stop is requested before the images reset. stopPtz waits 100 ms and retries up to
            // three times.
            stopPtz();
            binding.layoutSplitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_background);
            binding.layoutSplitControlButton.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_background);
            binding.layoutPortraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_background_black);
            binding.layoutPortraitControlButton.ptzHBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_background_black);
        }
        // Returning false leaves the event to the button's own touch handling as well, so its
        // pressed state still works.
        return false;
    };

    /**
     * Landscape twin of portraitPtzTouchListener. It drives imageLandscapePtz and its
     * horizontal-only variant imageLandscapePtzH.
     */
    public final View.OnTouchListener landscapePtzTouchListener = (v, event) -> {
        interactionCount.setValue(100);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String cmd = "";
            if (v.getId() == R.id.button_landscape_left) {
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_left);
                binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_left);
                cmd = "left";
            } else if (v.getId() == R.id.button_landscape_top) {
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_up);
                cmd = "up";
            }
            if (v.getId() == R.id.button_landscape_right) {
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_right);
                binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_right);
                cmd = "right";
            }
            if (v.getId() == R.id.button_landscape_bottom) {
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_down);
                cmd = "down";
            }
            sendPtzCommand(cmd);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_ptz_background);
            binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_background);
            // Here the images reset before stop is requested, the reverse of the portrait
            // listener; both orders end in the same state.
            stopPtz();
        }
        return false;
    };

    @Override
    public boolean canPoll() {
        // Base polling continues until the inactivity timeout sets playbackStopped, and it does
        // not resume in this instance.
        return !playbackStopped.getValue();
    }

    private void onTalkButtonClick(View view) {
        // Counts the tap as interaction so the landscape overlay stays up, then requests the
        // microphone.
        interactionCount.setValue(interactionCount.getValue() + 1);
        // The granted or denied result reaches onTalkPermissionResult, which starts or stops
        // talking.
        recordAudioPermissionLauncher.requestPermissionFromMarshmallow(
                Manifest.permission.RECORD_AUDIO,
                MessageFormat.format("是否允许“{0}”使用麦克风用于语音对讲", getString(R.string.app_name))
        );
    }

    private void requestRecordAudio(View view) {
        recordAudioPermissionLauncher.requestPermissionFromMarshmallow(
                Manifest.permission.RECORD_AUDIO,
                MessageFormat.format("是否允许“{0}”使用麦克风用于语音对讲", getString(R.string.app_name))
        );
    }

    /**
     * True only for 4G card devices that are not under review and whose cloud status has a
     * positive expiresAt less than seven days away. An expiry already in the past also gives true.
     */
    private boolean isCard4gExpiringSoon() {
        if (device.model != DeviceType.Card_4G) {
            return false;
        }
        if (DeviceStatus.isReview(device)) {
            return false;
        }

        JsonNode cloudStatus = DeviceCache.cloudStatus.getOrDefault(device.name, JsonHelper.createObjectNode());
        long expiresAt = cloudStatus.path("expiresAt").asLong();
        if (expiresAt <= 0) {
            return false;
        }

        // expiresAt is in epoch seconds, so the clock is divided by 1000. Example: an expiry three
        // days ahead gives 259200, which is under 604800, so the result is true.
        long diff = expiresAt - System.currentTimeMillis() / 1000;
        return diff < 7 * 24 * 3600;
    }

    /**
     * Decides the unpaid-order banner. It yields to the 4G expiry banner, so initViews never shows
     * both banners at once.
     */
    private boolean shouldShowUpsell() {
        if (isCard4gExpiringSoon()) {
            return false;
        }
        if (DeviceStatus.isReview(device)) {
            return false;
        }

        JsonNode statusNode = DeviceCache.PlaybackPrefs.getOrderStatus(device.name);
        // path returns a missing node for an absent key, and isEmpty is true for it, so an absent
        // order counts as empty.
        boolean currentOrderEmpty = statusNode.path("current_order").isEmpty();
        boolean unpaidOrderEmpty = statusNode.path("unpaid_order").isEmpty();

        // Example: no current order plus one unpaid order gives true. Any current order hides the
        // banner whatever is unpaid.
        return currentOrderEmpty && !unpaidOrderEmpty;
    }

    /**
     * Needs binding inflated first, which onCreate does. It wires every listener and banner once
     * and ends in the portrait arrangement through hideControls.
     */
    private void initViews() {
        setContentView(binding.getRoot());
        // Portrait start: the action bar is shown and the fullscreen flag is cleared.
        setFullscreen(false);
        setTitle("");

        binding.textTitle.setText(device.address);
        // The customer service button needs both the login channel check and the
        // show_customer_service remote flag.
        boolean shouldShowCS = LoginChannelChecker.getInstance(this).isAvailable()
                && AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service").booleanValue();
        binding.buttonKefu.setVisibility(shouldShowCS ? View.VISIBLE : View.GONE);
        binding.buttonKefu.setOnClickListener(this::onCustomerServiceClick);

        textureView = binding.textureView;
        // Only the frame-update callback matters: each new frame calls captureSnapshot, which
        // refreshes the three tile images.
        textureView.setSurfaceTextureListener(new ScaleQNTextureView.SurfaceTextureCallback() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                captureSnapshot();
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            }
        });

        ((AnimationDrawable) binding.layoutVideo1.loadLayout.imageLoading.getDrawable()).start();
        ((AnimationDrawable) binding.layoutVideo2.loadLayout.imageLoading.getDrawable()).start();
        ((AnimationDrawable) binding.layoutVideo3.loadLayout.imageLoading.getDrawable()).start();

        binding.layoutPortraitBottomMenu.buttonCloud.setOnClickListener(this::onCloudClick);
        binding.layoutPortraitBottomMenu.buttonMessage.setOnClickListener(this::onNotificationClick);
        binding.layoutPortraitBottomMenu.buttonPlayback.setOnClickListener(this::onPlaybackMenuClick);
        binding.layoutPortraitBottomMenu.buttonSetMore.setOnClickListener(this::onPresetsClick);

        // The portrait talk area uses the uncounted listener; the landscape microphones further
        // down use the counted one.
        binding.layoutMenu.setOnClickListener(talkClickListener);
        binding.layoutPortraitControlButton.lvqButton.setOnClickListener(this::onLvqClick);
        binding.layoutPortraitControlButton.screenshotButton.setOnClickListener(this::onSaveSnapshotClick);
        binding.layoutPortraitControlButton.soundButton.setOnClickListener(this::toggleMute);
        binding.layoutPortraitControlButton.whiteLightButton.setOnClickListener(this::onLedToggleClick);
        binding.layoutPortraitControlButton.enlargeButton.setOnClickListener(this::onExitOrientationClick);
        // The split button switches to the split portrait layout, and buttonPortrait1 in the split
        // controls switches back.
        binding.layoutPortraitControlButton.splitButton.setOnClickListener(this::onDualReset);
        binding.layoutPortraitControlButton.topButton.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutPortraitControlButton.bottomButton.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutPortraitControlButton.leftButton.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutPortraitControlButton.rightButton.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutPortraitControlButton.ptzCloseImage.setOnClickListener(this::showPtzSettings);
        binding.layoutPortraitControlButton.ptzImage.setOnClickListener(this::showPtzIcons);
        // The traffic banner shows only while the 4G plan ends within seven days. A tap anywhere
        // on it acts like its recharge button, and its close image only hides it.
        boolean shouldShow = isCard4gExpiringSoon();
        binding.layoutPortraitControlButton.trafficRechargeBinding.getRoot().setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        binding.layoutPortraitControlButton.trafficRechargeBinding.imageClose.setOnClickListener(this::hideVideoOptions);
        binding.layoutPortraitControlButton.trafficRechargeBinding.getRoot().setOnClickListener(this::onVolumeButtonClick);
        binding.layoutPortraitControlButton.trafficRechargeBinding.buttonRecharge.setOnClickListener(this::onTipExpireClick);

        JsonNode deviceNode = DeviceCache.cloudStatus.getOrDefault(device.name, JsonHelper.createObjectNode());
        int status = DeviceStatus.getDeviceStatus(deviceNode);
        // DeviceStatus status 1 selects the first message; any other value selects the second.
        binding.layoutPortraitControlButton.trafficRechargeBinding.text1.setText(status == 1 ? "您的当前流量已经到期" : "您的当前流量即将用完");

        // Visibility comes from shouldShowUpsell. A tap on the banner body forwards to the
        // unpaid-order button.
        binding.layoutPortraitControlButton.unpaidOrderBinding.getRoot().setVisibility(shouldShowUpsell() ? View.VISIBLE : View.GONE);
        binding.layoutPortraitControlButton.unpaidOrderBinding.imageClose.setOnClickListener(this::hideDualTools);
        binding.layoutPortraitControlButton.unpaidOrderBinding.getRoot().setOnClickListener(this::onTipClick);
        binding.layoutPortraitControlButton.unpaidOrderBinding.buttonUnpaidOrder.setOnClickListener(this::onUnpaidClick);

        binding.layoutSplitControlButton.buttonLvq1.setOnClickListener(this::onLvqClick);
        binding.layoutSplitControlButton.buttonSound1.setOnClickListener(this::toggleMute);
        // Here the screenshot button goes straight to the storage request; the portrait button
        // reaches the same request through onSaveSnapshotClick.
        binding.layoutSplitControlButton.buttonScreenshot1.setOnClickListener(this::requestWriteStorage);
        binding.layoutSplitControlButton.buttonWhiteLight1.setOnClickListener(this::onLedToggleClick);
        binding.layoutSplitControlButton.buttonEnlarge1.setOnClickListener(this::onExitOrientationClick);
        binding.layoutSplitControlButton.buttonPortrait1.setOnClickListener(this::onModeSwitchClick);
        binding.layoutSplitControlButton.buttonTop.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutSplitControlButton.buttonBottom.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutSplitControlButton.buttonLeft.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutSplitControlButton.buttonRight.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutSplitControlButton.imageCloudAd.setOnClickListener(this::onCloudClick);
        binding.layoutSplitControlButton.buttonVideo1.setOnClickListener(this::onPlaybackClick);

        // In landscape, layoutStatus toggles mute and layoutStatusRssi takes a screenshot. Both
        // count as interaction.
        binding.layoutStatus.setOnClickListener(this::onMuteCountedClick);
        binding.layoutStatusRssi.setOnClickListener(this::onSnapshotCountedClick);
        binding.buttonShrink.setOnClickListener(this::onShrinkClick);
        binding.buttonLandscapeMicrophone.setOnClickListener(talkCountedClickListener);
        binding.buttonLandscapeRegularMicrophone.setOnClickListener(talkCountedClickListener);
        binding.buttonLandscapeLeft.setOnTouchListener(landscapePtzTouchListener);
        binding.buttonLandscapeRight.setOnTouchListener(landscapePtzTouchListener);
        binding.buttonLandscapeTop.setOnTouchListener(landscapePtzTouchListener);
        binding.buttonLandscapeBottom.setOnTouchListener(landscapePtzTouchListener);

        // The tabs are shown only in landscape. Selecting tab n sets screenMode to n + 1, and
        // selectTab mirrors mode changes back onto the tabs.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                interactionCount.setValue(interactionCount.getValue() + 1);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                interactionCount.setValue(interactionCount.getValue() + 1);

                int position = tab.getPosition();
                // Example: the second tab has position 1, which gives screenMode 2 and the
                // landscape_video2 state.
                screenMode.setValue(position + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // A double tap enlarges a tile or cycles between tiles, and a single tap toggles the
        // landscape overlay.
        binding.layoutVideo1.fakeLiveImage.setDoubleClickListener(this::onDoubleClickVideo1);
        binding.layoutVideo2.fakeLiveImage.setDoubleClickListener(this::onDoubleClickVideo2);
        binding.layoutVideo3.fakeLiveImage.setDoubleClickListener(this::onDoubleClickVideo3);
        binding.layoutVideo1.fakeLiveImage.setOnClickListener(this::onClickVideo1);
        binding.layoutVideo2.fakeLiveImage.setOnClickListener(this::onClickVideo2);
        binding.layoutVideo3.fakeLiveImage.setOnClickListener(this::onClickVideo3);

        binding.layoutPortraitControlDetail.buttonPresetsAdd.setOnClickListener(this::onAddPresetClick);
        binding.layoutPortraitControlDetail.buttonPresetsClose.setOnClickListener(this::onHideDualClick);
        binding.layoutPortraitControlDetail.recyclerPresets.setLayoutManager(new LinearLayoutManager(this));
        // The empty view gives an add button when there are no presets; it calls onAddPresetTap.
        presetAdapter = new PresetsAdapter(this);
        binding.layoutPortraitControlDetail.recyclerPresets.setAdapter(presetAdapter);
        PresetsEmptyBinding presetsEmptyBinding = PresetsEmptyBinding.inflate(LayoutInflater.from(this));
        presetsEmptyBinding.buttonAddPresets.setOnClickListener(this::onAddPresetTap);
        presetAdapter.setEmptyView(presetsEmptyBinding.getRoot());
        // Item and child clicks both move the camera to the preset, and long presses on either
        // open the rename/delete sheet.
        presetAdapter.setOnItemClickListener((adapter, view, position) -> onPresetItemClick(position));
        presetAdapter.setOnItemChildClickListener((adapter, view, position) -> onPresetItemSelect(position));
        presetAdapter.setOnItemLongClickListener((adapter, view, position) -> onPresetItemLongPress(position));
        presetAdapter.setOnItemChildLongClickListener((adapter, view, position) -> onPresetItemDelete(position));
        binding.layoutPortraitControlDetail.buttonLedClose.setOnClickListener(this::onHideLedClick);
        binding.layoutPortraitControlDetail.layoutLedMode.setOnClickListener(this::onSwitchLayoutClick);
        binding.layoutPortraitControlDetail.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags update the label, so progress set from the config through
                // setLedDutyProgress does not change it.
                if (b) {
                    binding.layoutPortraitControlDetail.textLedPercent.setText(MessageFormat.format("{0}", i));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                binding.layoutPortraitControlDetail.textLedPercent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                binding.layoutPortraitControlDetail.textLedPercent.setVisibility(View.GONE);

                // LedDuty is sent once, when the drag ends, rather than on every progress change.
                ObjectNode command = JsonHelper.createObjectNode().put("LedDuty", seekBar.getProgress());
                sendDeviceCommand(command);
            }
        });
        binding.layoutProtectionLevel.setOnClickListener(this::onProtectionClick);

        // Leaves screenMode at 0 and the portrait controls in place.
        hideControls();
    }

    /**
     * Maps every StateHolder onto the views. Each subscription is bound to the activity lifecycle,
     * and the method must run after initViews because the subscribers touch binding views.
     */
    private void bindObservables() {
        // getResolutionId reads splitScreen directly, so the pair only serves to re-trigger the
        // mapping. Example: mode 0 with split on gives portrait_split, and mode 3 gives
        // landscape_video3.
        Observable.combineLatest(screenMode.observe(), splitScreen.observe(), Pair::create)
                .distinctUntilChanged()
                .map(this::mapResolutionId)
                .to(bindLifecycle())
                .subscribe(this::transitionToLayout);

        // Mode 1 shows layoutTalk, modes 2 and 3 show the regular microphone button, and INVISIBLE
        // keeps the hidden one's space reserved.
        screenMode
                .observe().distinctUntilChanged()
                .map(v -> v == 1)
                .to(bindLifecycle())
                .subscribe(this::updateRecordIndicator);

        screenMode
                .observe().distinctUntilChanged()
                .map(v -> v == 2 || v == 3)
                .to(bindLifecycle())
                .subscribe(this::updateTalkVisibility);

        // Mode 0 is filtered out because the portrait layouts have no tab.
        screenMode
                .observe().distinctUntilChanged()
                .filter(v -> v > 0)
                .to(bindLifecycle())
                .subscribe(this::selectTab);

        // Three seconds after the last change, onScreenIdle zeroes the counter and hides the
        // overlay. debounce emits on RxJava's computation scheduler, hence the switch back to the
        // main thread.
        interactionCount
                .observe().debounce(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::onScreenIdle);

        // Bits per second become kilobytes per second with one decimal. Example: 819200 becomes
        // 100.0KB/s.
        videoBitrate
                .observe().map(it -> it / 8.0f / 1024.0f)
                .map(it -> String.format(Locale.getDefault(), "%.1fKB/s", it))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::onBitrateChanged);

        // skip(1) drops the first value, so the icon follows only values set later by
        // applyDeviceSettings.
        resolution
                .observe().skip(1L)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::updateModeIcon);

        ledOn
                .observe().to(bindLifecycle())
                .subscribe(this::updateLedState);

        // 仅手动模式下使用亮度值，其余为 0
        Observable.combineLatest(ledDuty.observe(), ledMode.observe(),
                (duty, mode) -> mode.orElse(0) == 1 ? duty.orElse(0) : 0)
                .to(bindLifecycle())
                .subscribe(this::setLedDutyProgress);

        // Manual mode is led_mode 1. An empty mode or any other value counts as automatic: the
        // seekbar is disabled and the auto hint shown.
        ledMode
                .observe().map(mode -> mode.orElse(0) == 1)
                .to(bindLifecycle())
                .subscribe(this::updateLedModeUi);

        audioMuted
                .observe().to(bindLifecycle())
                .subscribe(this::updateMuteState);

        talking
                .observe().to(bindLifecycle())
                .subscribe(this::updateTalkState);

        // The portrait and split quality buttons each get their own drawable instance from
        // separate mappers.
        lvqLevel
                .observe().map(this::getLvqDrawable)
                .to(bindLifecycle())
                .subscribe(this::setLvqIcon);

        lvqLevel
                .observe().map(this::getLvqDrawableLandscape)
                .to(bindLifecycle())
                .subscribe(this::setLvqIconLandscape);

        // The first signal value is skipped, and later RSSI values become icon levels 0 to 3
        // through mapRssiToLevel.
        signalView
                .observe().skip(1L).map(this::mapRssiToLevel)
                .to(bindLifecycle())
                .subscribe(this::updateRssi);

        // The cloud ad button needs package status other than 3 and the playback button needs
        // exactly 3. Both also need the talk flag and a device not under review.
        deviceInfo
                .observe().map(this::shouldShowCloudButton)
                .to(bindLifecycle())
                .subscribe(this::updateCloudButtonVisibility);

        deviceInfo
                .observe().map(this::shouldShowAdRequest)
                .to(bindLifecycle())
                .subscribe(this::updatePlaybackButtonVisibility);

        deviceInfo
                .observe().distinctUntilChanged().filter(this::isDeviceReady)
                .to(bindLifecycle())
                .subscribe(this::onStatusChanged);

        deviceInfo
                .observe().map(this::isCardNetwork).filter(isCardNetwork -> isCardNetwork)
                .to(bindLifecycle())
                .subscribe(isCardNetwork -> {});

        // Every value that passes the filter is 0, so distinctUntilChanged lets only the first one
        // through. The package re-query therefore happens at most once per activity.
        deviceInfo
                .observe().skip(1L).filter(node -> !node.isEmpty())
                .map(DeviceStatus::getPackageStatus)
                .filter(packageStatus -> packageStatus == 0)
                .distinctUntilChanged()
                .to(bindLifecycle())
                .subscribe(this::onTimeoutCheck);

        // The ad check runs once, on the first non-empty package details.
        deviceInfo
                .observe().filter(node -> !node.isEmpty()).take(1L)
                .to(bindLifecycle())
                .subscribe(this::onPlayConfigDone);

        // The first emission, even the initial empty node, makes the protection label visible.
        // Status 3 then selects the stronger wording.
        deviceInfo
                .observe().map(node -> DeviceStatus.getPackageStatus(node) == 3)
                .to(bindLifecycle())
                .subscribe(this::updateProtectionLabel);

        // Enables the more-controls button whenever hasExtraFeatures finds at least one optional
        // entry for the current settings and status.
        Observable.combineLatest(
                deviceSettings.observe(),
                statusNode.observe(),
                this::hasExtraFeatures
        )
                .to(bindLifecycle())
                .subscribe(this::updatePresetsButtonEnabled);
    }

    private void onStatusChanged(JsonNode node) {
    }

    private void updateCloudButtonVisibility(Boolean visible) {
        binding.layoutSplitControlButton.imageCloudAd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updatePlaybackButtonVisibility(Boolean visible) {
        binding.layoutSplitControlButton.buttonVideo1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updatePresetsButtonEnabled(Boolean enabled) {
        binding.layoutPortraitBottomMenu.buttonSetMore.setEnabled(enabled);
    }

    /**
     * Selected means sound on, so every sound button gets the inverse of isMuted.
     */
    private void updateMuteState(Boolean isMuted) {
        binding.layoutStatus.setSelected(!isMuted);
        binding.layoutPortraitControlButton.soundButton.setSelected(!isMuted);
        binding.layoutSplitControlButton.buttonSound1.setSelected(!isMuted);
    }

    private void updateLedState(Boolean isOn) {
        binding.layoutPortraitControlButton.whiteLightButton.setSelected(isOn);
        binding.layoutSplitControlButton.buttonWhiteLight1.setSelected(isOn);
    }

    private void updateRecordIndicator(Boolean shouldShow) {
        binding.layoutTalk.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateTalkVisibility(Boolean shouldShow) {
        binding.buttonLandscapeRegularMicrophone.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Opaque or fully transparent pure black counts. Example: 0xFF000000 matches, while 0x80000000
     * does not because its alpha is neither 0 nor 255.
     */
    private boolean isBlackPixel(int pixel) {
        return (Color.alpha(pixel) == 0 || Color.alpha(pixel) == 255) && Color.red(pixel) == 0 && Color.green(pixel) == 0
                && Color.blue(pixel) == 0;
    }

    /**
     * Flag 4 of device.type gates talk-related UI, the cloud and playback buttons, and base info
     * loading.
     */
    private boolean isTalkEnabled() {
        return new BitFlags(device.type).hasFlag4();
    }

    /**
     * Cloud ad button rule: package status not 3, device not under review, talk flag set.
     */
    private Boolean shouldShowCloudButton(JsonNode deviceStatus) {
        return DeviceStatus.getPackageStatus(deviceStatus) != 3 && !DeviceStatus.isReview(device) && isTalkEnabled();
    }

    /**
     * Playback button rule: package status exactly 3, talk flag set, device not under review.
     */
    private Boolean shouldShowAdRequest(JsonNode deviceStatus) {
        return DeviceStatus.getPackageStatus(deviceStatus) == 3 && isTalkEnabled() && !DeviceStatus.isReview(device);
    }

    private Boolean isCardNetwork(JsonNode deviceStatus) {
        return DeviceStatus.getPackageStatus(deviceStatus) == 3 && isTalkEnabled();
    }

    private boolean isDeviceReady(JsonNode deviceStatus) {
        return DeviceStatus.getPackageStatus(deviceStatus) == 3 && isTalkEnabled();
    }

    /**
     * screenMode 1 to 3 maps to tab index 0 to 2, and a missing tab is ignored.
     */
    private void selectTab(Integer index) {
        TabLayout.Tab tab = binding.tabLayout.getTabAt(index - 1);
        if (tab != null) {
            tab.select();
        }
    }

    private Integer mapResolutionId(Pair<Integer, Boolean> x) {
        return getResolutionId(x.first);
    }

    private void transitionToLayout(Integer layoutId) {
        binding.motion.transitionToState(layoutId, 0);
    }

    /**
     * Maps screenMode to a MotionLayout state id. Mode 0 also consults splitScreen.
     */
    private Integer getResolutionId(int mode) {
        if (mode == 0) {
            return splitScreen.getValue() ? R.id.portrait_split : R.id.portrait_start;
        }
        if (mode == 1) {
            return R.id.landscape_video1;
        }
        if (mode == 2) {
            return R.id.landscape_video2;
        }
        if (mode == 3) {
            return R.id.landscape_video3;
        }
        // Any mode outside 0 to 3 falls back to portrait_start.
        return R.id.portrait_start;
    }

    /**
     * controlsVisible(true) hides layoutMenuParent and, when landscape is requested, goes
     * fullscreen.
     */
    private void onScreenIdle(Integer x) {
        interactionCount.setValue(0);
        controlsVisible(true);
    }

    private void onBitrateChanged(String bitrate) {
        binding.textFlow1.setText(bitrate);
    }

    /**
     * The rssi resource switch is checked on every update, so it can hide the icon entirely.
     */
    private void updateRssi(Integer rssi) {
        binding.imageRssi.setVisibility(getResources().getBoolean(R.bool.live_rssi_enabled) ? View.VISIBLE : View.GONE);
        binding.imageRssi.setImageLevel(rssi);
    }

    /**
     * Wi-Fi thresholds come first. Example: -60 is not above -50 but is above -71, so it gives
     * level 2.
     */
    private Integer mapRssiToLevel(Integer rssi) {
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
        }

        // Other device models use wider steps and never report level 0. Example: -85 gives 2, and
        // -100 gives 1 because it is not above -100.
        if (rssi > -80) {
            return 3;
        } else if (rssi > -100) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Shown on every deviceInfo emission; only the text depends on package status 3.
     */
    private void updateProtectionLabel(Boolean isMaxProtection) {
        binding.layoutProtectionLevel.setVisibility(View.VISIBLE);
        binding.buttonProtectionLevel.setText(isMaxProtection ? "最高等级防护 >" : "高级防护已开启 >");
    }

    /**
     * Asks the texture view to draw its current frame into tempBitmap, reusing that buffer.
     * captureSnapshot posts this to the UI thread.
     */
    private void refreshSnapshot() {
        textureView.getBitmap(tempBitmap);
    }

    private void showSnapshots(Bitmap bitmap, Bitmap bitmap2, Bitmap bitmap3) {
        binding.layoutVideo1.fakeLiveImage.setImageBitmap(bitmap);
        binding.layoutVideo2.fakeLiveImage.setImageBitmap(bitmap2);
        binding.layoutVideo3.fakeLiveImage.setImageBitmap(bitmap3);
    }

    private void onPresetsClick(View view) {
        showPresetDialog();
    }

    /**
     * 将拼接画面拆分为三路显示：第一路、第二路，以及第二路放大后裁剪的第三路
     */
    private void captureSnapshot() {
        try {
            // Frames that arrive before a player exists, or while the surface is unavailable, are
            // skipped.
            if (player == null || !textureView.isAvailable()) {
                return;
            }
            int width = binding.layoutVideo1.fakeLiveImage.getWidth();
            int height = binding.layoutVideo1.fakeLiveImage.getHeight();
            // The stitched frame stacks its tiles vertically, so the buffer is one tile wide and
            // device.mode tiles tall.
            if (tempBitmap == null) {
                tempBitmap = Bitmap.createBitmap(width, device.mode * height, Bitmap.Config.ARGB_8888);
            }

            // The copy into tempBitmap is posted to the UI thread. The slicing below uses whatever
            // tempBitmap holds when this code reaches it.
            this.runOnUiThread(this::refreshSnapshot);

            if (tempBitmap == null) {
                BaseActivity.LOG.debug("mTempBitmap is null");
                return;
            }

            // The buffer is rescaled to the tile grid, then cut into the first tile at the top and
            // the second tile directly below it.
            Bitmap mTempBitmap = Bitmap.createScaledBitmap(tempBitmap, width, device.mode * height, true);
            Bitmap bitmap = Bitmap.createBitmap(mTempBitmap, 0, 0, width, height);
            Bitmap bitmap2 = Bitmap.createBitmap(mTempBitmap, 0, height, width, height);
            // Example: a 300 by 200 tile gives 360 by 240 after zoom. Cropping from (60, 40) keeps
            // the bottom-right 300 by 200 of the enlarged second tile.
            int scaleWidth = (int) (width * scaleFactor);
            int scaleHeight = (int) (height * scaleFactor);
            Bitmap tmpBitmap = Bitmap.createScaledBitmap(bitmap2, scaleWidth, scaleHeight, true);
            Bitmap bitmap3 = Bitmap.createBitmap(tmpBitmap, scaleWidth - width, scaleHeight - height, width, height);

            boolean isSplitScreen = splitScreen.getValue();
            // In the split layout, tiles 2 and 3 use the second view's size, so those two slices
            // are rescaled to it.
            if (isSplitScreen) {
                int w2 = binding.layoutVideo2.fakeLiveImage.getWidth();
                int h2 = binding.layoutVideo2.fakeLiveImage.getHeight();
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, w2, h2, true);
                bitmap3 = Bitmap.createScaledBitmap(bitmap3, w2, h2, true);
            }

            // Copies the lambda below can capture, since bitmap2 and bitmap3 are reassigned above.
            Bitmap w4 = bitmap2;
            Bitmap w5 = bitmap3;

            this.runOnUiThread(() -> showSnapshots(bitmap, w4, w5));
        } catch (Exception e) {
            BaseActivity.LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Runs once, one second after the first decoded frame, and stores the three tiles as cover
     * images in the app's files directory.
     */
    private void captureScreenshots() {
        try {
            if (player == null || !textureView.isAvailable()) {
                return;
            }
            int width = binding.layoutVideo1.fakeLiveImage.getWidth();
            int height = binding.layoutVideo1.fakeLiveImage.getHeight();
            Bitmap bitmap1 = Bitmap.createBitmap(width, device.mode * height, Bitmap.Config.ARGB_8888);

            // Unlike captureSnapshot, this grabs straight into a fresh bitmap. It runs on the main
            // thread because mainHandler posts it.
            textureView.getBitmap(bitmap1);

            // An all-black or transparent grab means no picture yet, so nothing is saved.
            if (isBlankBitmap(bitmap1)) {
                BaseActivity.LOG.debug("bitmap1 is invalid");
                return;
            }

            Bitmap bitmap = Bitmap.createBitmap(bitmap1, 0, 0, width, height);
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, 0, height, width, height);
            int scaleWidth = (int) (width * scaleFactor);
            int scaleHeight = (int) (height * scaleFactor);
            Bitmap tmpBitmap = Bitmap.createScaledBitmap(bitmap2, scaleWidth, scaleHeight, true);
            // Same 1.2 zoom and bottom-right crop as the third live tile.
            tmpBitmap = Bitmap.createBitmap(tmpBitmap, scaleWidth - width, scaleHeight - height, width, height);

            // Files are named after the device with a per-tile suffix and are overwritten on each
            // capture.
            saveBitmapToCache(bitmap, device.name + "_cache.jpg");
            saveBitmapToCache(bitmap2, device.name + "_cache2.jpg");
            saveBitmapToCache(tmpBitmap, device.name + "_cache3.jpg");
        } catch (Exception e) {
            BaseActivity.LOG.error(e.getLocalizedMessage());
        }
    }

    private void saveBitmapToCache(Bitmap bitmap, String filename) {
        OutputStream outputStream;
        try {
            File file = new File(getFilesDir(), filename);
            if (file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            // Encoded as PNG, where the quality argument has no effect because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();

            //更新封面url
            getSharedPreferences("CacheInfo", Context.MODE_PRIVATE).edit()
                    .putString(device.name, device.name + System.currentTimeMillis()).apply();
        } catch (IOException e) {
            // A failed write is logged, and the preference key is then not refreshed.
            BaseActivity.LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Called from onPlayerStateChanged when the player reaches the playing state.
     */
    private void updatePlayConfig(QNRTPlayer player) {
        if (player != null) {
            QNConfiguration configuration = new QNConfiguration();
            configuration.setConfigure("QNPlayConfStat", 1000L);
            player.configurePlayer(configuration);
        }
    }

    /**
     * Each call stops and releases any current player, then builds a new one. Its callbacks
     * forward to the activity with playerType 0.
     */
    private void playWebRtc(QNTextureView texrtureView, String playUrl) {

        // Kept so onPlayerError can attach the URL to its crash report.
        currentUrl = playUrl;

        //释放现有播放资源
        if (player != null) {
            player.stopPlay();
            player.releasePlayer();
            player = null;
        }

        player = QNRTPlayerFactory.createQNRTPlayer(this);

        QNRTPlayerSetting qnrtPlayerSetting = new QNRTPlayerSetting();
        qnrtPlayerSetting.setLogLevel(QNLogLevel.ERROR);
        player.initPlayer(qnrtPlayerSetting);

        // PlayerEventAdapter handles each event first, then the activity's handler runs with type
        // 0.
        player.setEventListener(new PlayerEventAdapter(player) {
            @Override
            public void handleError(QNRTPlayer bitrateReportPlayer, QNError error) {
                super.handleError(bitrateReportPlayer, error);
                CameraFake3StitchActivity.this.onPlayerError(0, bitrateReportPlayer, error);
            }

            @Override
            public void handleInfo(QNRTPlayer bitrateReportPlayer, int type, Object extra) {
                super.handleInfo(bitrateReportPlayer, type, extra);
                CameraFake3StitchActivity.this.onPlayerInfo(0, bitrateReportPlayer, type, extra);
            }

            @Override
            public void handleStateChanged(QNRTPlayer bitrateReportPlayer, int state) {
                super.handleStateChanged(bitrateReportPlayer, state);
                CameraFake3StitchActivity.this.onPlayerStateChanged(0, bitrateReportPlayer, state);
            }
        });

        player.setTextureRenderWindow(texrtureView);

        QNRTPlayerUrl url = new QNRTPlayerUrl();
        // The play request is configured with HTTP POST before playUrl starts it.
        url.setHttpPost(true);
        url.setURL(playUrl);
        player.playUrl(url);

        BaseActivity.LOG.debug("cameraPlay url:" + playUrl);
    }

    /**
     * Every error shows a message and is reported as RtcPlayerException with type, code and URL
     * keys.
     */
    private void onPlayerError(int playerType, QNRTPlayer rtPlayer, QNError qnError) {
        BaseActivity.LOG.warn("cameraPlay{}  onPlayerError : " + qnError.mCode + "  message:" + qnError.mDescription, playerType);

        String errorMsg;
        switch (qnError.mCode) {
            case 20001:
                errorMsg = "播放请求网络错误";
                break;
            case 20002:
                errorMsg = "播放请求鉴权错误";
                break;
            case 20003:
                errorMsg = "播放流地址不存在错误";
                break;
            case 20004:
                errorMsg = "播放请求失败";
                break;
            case 20005:
                errorMsg = "播放设置内部描述信息失败";
                break;
            case 20006:
                errorMsg = "播放连接异常断开";
                break;
            default:
                errorMsg = MessageFormat.format(
                        "code: {0}, message: {1}",
                        qnError.mCode,
                        qnError.mDescription
                );
                break;
        }

        // Codes 20001 and 20006 get a dialog whose action calls startPlayback again; any other
        // code only shows its text.
        if (qnError.mCode != 20001 && qnError.mCode != 20006) {
            DialogUtils.showMessage(errorMsg, getSupportFragmentManager());
        } else {
            CommonDialog.showDialog(errorMsg, getSupportFragmentManager(), this::onPlayerErrorRetry, null);
        }

        String url = currentUrl;
        BaseActivity.LOG.info("player url: {}", url);
        String desc = MessageFormat.format("code: {0}, message: {1}", qnError.mCode, qnError.mDescription);
        ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
        instance.setCustomKey("type", "RtcPlayerException");
        instance.setCustomKey("code", String.valueOf(qnError.mCode));
        instance.setCustomKey("url", url);
        instance.recordException(new RtcPlayerException(desc));
    }

    /**
     * Retries through startPlayback, so a still-valid cached URL is reused and an expired one is
     * refetched.
     */
    private void onPlayerErrorRetry(DialogInterface dialog, int which) {
        startPlayback();
    }

    /**
     * The player parameter is the callback's instance and shadows the field of the same name.
     */
    private void onPlayerInfo(int playerType, QNRTPlayer player, int what, Object extra) {
        switch (what) {
            case 0:
                // 收到第一个解码后的视频帧
                BaseActivity.LOG.info("cameraPlay{} onPlayerInfo: 收到第一个解码后的视频帧", playerType);
                // Cover images are saved one second after the first video frame. onDestroy drops
                // this task if it has not run yet.
                mainHandler.postDelayed(this::captureScreenshots, 1000L);
                binding.layoutVideo1.loadLayout.getRoot().setVisibility(View.GONE);
                binding.layoutVideo2.loadLayout.getRoot().setVisibility(View.GONE);
                binding.layoutVideo3.loadLayout.getRoot().setVisibility(View.GONE);
                showVideoLabels();
                break;
            case 1:
                // 收到第一个解码后的音频帧
                BaseActivity.LOG.info("cameraPlay{} onPlayerInfo: 收到第一个解码后的音频帧", playerType);
                if (player != null) {
                    // Only player type 0 follows audioMuted; any other type is forced to mute.
                    player.muteAudio(playerType == 0 ? audioMuted.getValue() : true);
                }
                break;
            case 2:
                // 视频帧大小变化通知
                BaseActivity.LOG.info("cameraPlay{} onPlayerInfo: 视频帧大小变化", playerType);
                break;
            case 3:
                // 媒体流收到音频轨道信息
                BaseActivity.LOG.info("cameraPlay{} onPlayerInfo: 媒体流收到音频轨道信息", playerType);
                break;
            case 4:
                // 媒体流收到视频轨道信息
                BaseActivity.LOG.info("cameraPlay{} onPlayerInfo: 媒体流收到视频轨道信息", playerType);
                break;
            case 5:
                // 媒体流信息定时上报
                if (playerType == 0 && player == previousPlayer && previousPlayer != null) {
                    player.stopPlay();
                    player.releasePlayer();
                    previousPlayer = null;
                    BaseActivity.LOG.debug("cameraPlay1  INFO_STATS_UPDATE  stopPlay and releasePlayer");
                }

                QNRTPlayerStats rtPlayerStats = (QNRTPlayerStats) extra;

                if (playerType == 0) {
                    // Null stats count as bitrate 0, which the subscriber shows as 0.0KB/s.
                    int bitrate = rtPlayerStats == null ? 0 : rtPlayerStats.videoBitrate;
                    videoBitrate.setValue(bitrate);
                }

                StringBuilder builder = new StringBuilder();
                // This log divides by 1000, while the on-screen value divides by 1024.
                builder.append("STATE: 音频码率: ").append(rtPlayerStats == null ? 0.0f : rtPlayerStats.audioBitrate / 8.0f / 1000.0f)
                        .append("KB/s   视频码率: ").append(rtPlayerStats == null ? 0.0f : rtPlayerStats.videoBitrate / 8.0f / 1000.0f)
                        .append("KB/s   视频帧率: ").append(rtPlayerStats == null ? 0 : rtPlayerStats.frameRate)
                        .append("fps");
                String anyexStats = builder.toString();

                BaseActivity.LOG.debug("cameraPlay{} onPlayerInfo: 播放器回调码率等信息  " + anyexStats, playerType);
                break;
            default:
                break;
        }
    }

    /**
     * Reacts to player states 0 to 5; only states 0, 2, 3 and 4 change anything beyond the log.
     */
    private void onPlayerStateChanged(int playerType, QNRTPlayer player, int playerState) {
        switch (playerState) {
            case 0:
                // 播放器默认状态
                BaseActivity.LOG.info("cameraPlay{} onPlayerStateChanged: 播放器默认状态", playerType);
                videoBitrate.setValue(0);
                break;
            case 1:
                // 播放器完成初始化
                BaseActivity.LOG.info("cameraPlay{} onPlayerStateChanged: 播放器已完成初始化", playerType);
                break;
            case 2:
                // 播放器连接完成
                BaseActivity.LOG.info("cameraPlay{} onPlayerStateChanged: 播放器连接完成", playerType);
                // Connected but not yet decoding: the loaders show again until the first video
                // frame hides them.
                binding.layoutVideo1.loadLayout.getRoot().setVisibility(View.VISIBLE);
                binding.layoutVideo2.loadLayout.getRoot().setVisibility(View.VISIBLE);
                binding.layoutVideo3.loadLayout.getRoot().setVisibility(View.VISIBLE);
                if (player != null) {
                    player.muteAudio(audioMuted.getValue());
                }
                break;
            case 3:
                // 播放器正在播放
                BaseActivity.LOG.info("cameraPlay{} onPlayerStateChanged: 播放器正在播放", playerType);
                // Playing: the bitrate label appears, stats configuration is applied and the mute
                // setting is reapplied.
                binding.textFlow1.setVisibility(View.VISIBLE);
                updatePlayConfig(player);
                if (player != null) {
                    player.muteAudio(audioMuted.getValue());
                }
                break;
            case 4:
                // 播放器停止
                BaseActivity.LOG.info("cameraPlay{} onPlayerStateChanged: 播放器停止", playerType);
                videoBitrate.setValue(0);
                break;
            case 5:
                // 播放器错误
                BaseActivity.LOG.info("cameraPlay{} onPlayerStateChanged: 播放器错误", playerType);
                break;
            default:
                break;
        }
    }

    /**
     * The three tile labels stay unchanged until a channel id is known.
     */
    private void showVideoLabels() {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        binding.layoutVideo1.videoTypeButton.setAlpha(1.0f);
        binding.layoutVideo2.videoTypeButton.setAlpha(1.0f);
        binding.layoutVideo3.videoTypeButton.setAlpha(1.0f);
        binding.layoutVideo1.videoTypeButton.setText("云台");
        binding.layoutVideo2.videoTypeButton.setText("固定1");
        binding.layoutVideo3.videoTypeButton.setText("固定2");
    }

    /**
     * Passing the current visibility flips it. A shown menu passes true and gets hidden, and a
     * hidden one passes false and gets shown.
     */
    private void showVideoOptions() {
        controlsVisible(binding.layoutMenuParent.getVisibility() == View.VISIBLE);
    }

    /**
     * Single taps toggle the overlay only when portrait is not the requested orientation.
     */
    private void toggleControlsInLandscape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            showVideoOptions();
        }
    }

    private void hideVideoOptions(View view) {
        binding.layoutPortraitControlButton.trafficRechargeBinding.getRoot().setVisibility(View.GONE);
    }

    private void hideDualTools(View view) {
        binding.layoutPortraitControlButton.unpaidOrderBinding.getRoot().setVisibility(View.GONE);
    }

    /**
     * Reads data.items into id and name pairs. A missing array gives an empty list, so the adapter
     * shows its empty view.
     */
    private void onPresetsLoadedItems(JsonNode json) {
        List<PresetsAdapter.Preset> presets = new ArrayList<>();

        JsonNode items = json.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            int id = item.path("id").asInt();
            String name = item.path("name").asText();
            presets.add(new PresetsAdapter.Preset(id, name));
        }

        presetAdapter.setNewInstance(presets);
    }

    /**
     * Receives the device config from loadPlayUrlsOnResume and applies its data node through
     * applyDeviceSettings.
     */
    private void onPresetsLoaded(JsonNode data) {
        applyDeviceSettings(data.path("data"));
    }

    /**
     * Bottom sheet with rename, delete and cancel. Each action dismisses the sheet before
     * continuing.
     */
    private void showPresetMenu(int position) {
        PresetsEditMenuBinding presetsEditMenuBinding = PresetsEditMenuBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(presetsEditMenuBinding.getRoot());
        dialog.show();

        presetsEditMenuBinding.buttonModifyName.setOnClickListener(v -> onModifyPresetNameClick(dialog, position, v));
        presetsEditMenuBinding.buttonDelete.setOnClickListener(v -> onDeletePresetClick(dialog, position, v));
        presetsEditMenuBinding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
    }

    private void onModifyPresetNameClick(BottomSheetDialog dialog, int position, View view) {
        dialog.dismiss();
        showPresetEditDialog(position);
    }

    private void onDeletePresetClick(BottomSheetDialog dialog, int position, View view) {
        dialog.dismiss();
        onPresetDeleteConfirm(position);
    }

    /**
     * Position -1 means add; otherwise it is an adapter index whose name pre-fills the field.
     */
    private void showPresetEditDialog(int position) {
        if (checkDeviceChannel()) {
            return;
        }

        AddPresetsDialogBinding addPresetsDialogBinding = AddPresetsDialogBinding.inflate(LayoutInflater.from(this));
        if (position != -1) {
            addPresetsDialogBinding.editName.setText(presetAdapter.getData().get(position).name);
        }

        // The positive button gets no listener here. The one set after show replaces the default,
        // so a failed validation keeps the dialog open.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(position == -1 ? "添加预置点" : "修改名称")
                .setView(addPresetsDialogBinding.getRoot())
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // This subscription lasts as long as the activity, not the dialog.
        RxTextWatcher.textChanges(addPresetsDialogBinding.editName)
                .to(bindLifecycle())
                .subscribe(
                        textChangeEvent -> {
                            // 最大输入20个字节
                            Editable editable = textChangeEvent.getEditable();

                            if (editable != null) {
                                String str = editable.toString().trim();
                                // getBytes uses the platform charset, UTF-8 on Android. Example:
                                // seven CJK characters take 21 bytes, so the text is truncated.
                                if (str.getBytes().length > 20) {
                                    String string = StringUtils.truncateBytes(str, 20);
                                    addPresetsDialogBinding.editName.setText(string);
                                    // After the replacement the cursor moves to the end, so typing
                                    // continues there.
                                    addPresetsDialogBinding.editName.setSelection(string.length());
                                }
                            }
                        },
                        Throwable::printStackTrace
                );

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                v -> onPresetDialogConfirm(addPresetsDialogBinding, position, dialog, v));
    }

    private void onPresetDialogConfirm(AddPresetsDialogBinding addPresetsDialogBinding, int position, AlertDialog dialog, View view) {
        String text = addPresetsDialogBinding.editName.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            addPresetsDialogBinding.editName.setError("不能为空");
            addPresetsDialogBinding.editName.requestFocus();
            return;
        }

        // The check covers every preset, including the one being renamed, so keeping a preset's
        // current name is refused.
        if (presetAdapter.getData().stream()
                .map(preset -> preset.name)
                .anyMatch(name -> TextUtils.equals(text, name))) {
            addPresetsDialogBinding.editName.setError("名字已存在");
            addPresetsDialogBinding.editName.requestFocus();
            return;
        }

        // Either request starts the loader. Success reloads the list from the server, and failure
        // hides the loader and shows the error.
        if (position == -1) {
            // 添加
            DeviceApi.setPresetName(device.name, channelId, text)
                    .doOnSubscribe(this::onPresetAddStart)
                    .to(bindLifecycle())
                    .subscribe(this::onPresetAdded, this::onPresetAddError);
        } else {
            // 修改
            int setId = presetAdapter.getData().get(position).id;
            // A rename keeps the preset id and sends only the new name.
            DeviceApi.setPreset(device.name, channelId, setId, text)
                    .doOnSubscribe(this::onPresetRequest)
                    .to(bindLifecycle())
                    .subscribe(this::onPresetUpdated, this::onPresetUpdateError);
        }

        // The dialog closes as soon as the request is started, without waiting for its result.
        dialog.dismiss();
    }

    /**
     * The empty-view button skips the six-preset check because the list is empty whenever that
     * view shows.
     */
    private void onAddPresetTap(View view) {
        showPresetEditDialog(-1);
    }

    private void onAddPresetClick(View view) {
        // The panel's add button caps the list at six presets.
        if (presetAdapter.getData().size() >= 6) {
            ToastUtils.showShort("数量已达上限");
            return;
        }
        showPresetEditDialog(-1);
    }

    private void onPresetItemClick(int position) {
        onPresetItemSelectDelegate(position);
    }

    private void onPresetItemSelect(int position) {
        onPresetItemSelectDelegate(position);
    }

    /**
     * Returning true consumes the long press, so no click follows it.
     */
    private boolean onPresetItemLongPress(int position) {
        showPresetMenu(position);
        return true;
    }

    private boolean onPresetItemDelete(int position) {
        showPresetMenu(position);
        return true;
    }

    /**
     * Looks up the preset id at confirm time, by the position the menu was opened with.
     */
    private void onPresetDeleteConfirm(int position, DialogInterface dialogInterface, int which) {
        int setId = presetAdapter.getData().get(position).id;
        deletePreset(setId);
    }

    private void onPresetDeleteConfirm(int position) {
        new AlertDialog.Builder(this)
                .setTitle("删除预置点")
                .setMessage("确认删除当前预置点")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> onPresetDeleteConfirm(position, dialogInterface, which))
                .show();
    }

    /**
     * Sends LedOn 0 only when the config has led_on and the light button is currently selected.
     */
    private void turnOffLedOnExit() {
        if (!deviceSettings.getValue().has("led_on") || !binding.layoutPortraitControlButton.whiteLightButton.isSelected()) {
            return;
        }

        ObjectNode command = JsonHelper.createObjectNode().put("LedOn", 0);
        // Bound to a Completable that never completes instead of to the lifecycle, because this
        // runs from onDestroy.
        DeviceApi.setConfig(device.name, command)
                .to(bindUntil(Completable.never()))
                .subscribe(
                        json -> {},
                        err -> BaseActivity.LOG.error(err.getLocalizedMessage())
                );
    }

    private void onPresetItemSelectDelegate(int position) {
        callPresetIndex(presetAdapter.getData().get(position).id);
    }

    /**
     * Without led_mode the button toggles the light directly and sets the state before any reply.
     * With led_mode it opens the LED panel instead.
     */
    private void onLedToggleClick(View view) {
        if (ledMode.getValue().isEmpty()) {
            // Example: with ledOn false, LedOn 1 is sent and ledOn becomes true.
            int on = !ledOn.getValue() ? 1 : 0;
            sendDeviceCommand(JsonHelper.createObjectNode().put("LedOn", on));
            ledOn.setValue(on != 0);
            return;
        }
        binding.layoutPortraitControlDetail.layoutLedSet.setVisibility(View.VISIBLE);
    }

    private void setLvqIcon(Drawable value) {
        binding.layoutPortraitControlButton.lvqButton.setIcon(value);
    }

    private void onLvqClick(View view) {
        showLvqPopupWindow(view);
    }

    /**
     * The microphone button's selected state mirrors talking through updateTalkState, so it
     * decides between start and stop.
     */
    private void onTalkPermissionResult(boolean isGranted) {
        if (!isGranted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }

        if (checkDeviceChannel()) {
            return;
        }

        if (!binding.buttonLandscapeMicrophone.isSelected()) {
            talking.setValue(true);
            startTalkSession();
            return;
        }
        talking.setValue(false);
        stopTalkSession();
    }

    /**
     * A fresh session re-arms the error dialog and zeroes the retry count before requesting a talk
     * URL.
     */
    private void startTalkSession() {
        if (checkDeviceChannel()) {
            return;
        }

        ToastUtils.showShort("您已打开对讲功能，可通过手机与摄像头实时语音通话");
        showTalkError = true;
        talkRetryCount = 0;
        // The server's preferred talk URL is taken from data.preferred, and the loader shows until
        // the request finishes.
        GbAgentApi.startTalk(device.name, new String[]{channelId})
                .doOnSubscribe(this::onRequestStarted)
                .map(x -> x.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onTalkStartUrl, this::onTalkStartError);
    }

    /**
     * Recording blocks, so it runs on the single executor thread.
     */
    private void onTalkStartUrl(String talkUrl) {
        executor.execute(() -> recordAndSendAudio(talkUrl));
    }

    /**
     * On failure the talking state is reset, which stops the animation and deselects the talk
     * buttons.
     */
    private void onTalkStartError(Throwable error) {
        talking.setValue(false);
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onRequestStarted(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Runs after talking has already turned false, so the loop is ending. The recorder stops,
     * playback audio returns to the mute setting, and the server stop request ignores errors.
     */
    private void stopTalkSession() {
        if (checkDeviceChannel()) {
            return;
        }

        ToastUtils.showShort("您已关闭对讲功能，可通过点击下方按钮开启该功能");
        // Without a recorder nothing has been recorded, so no stop request is sent.
        if (audioRecord == null) {
            return;
        }

        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }

        if (player != null) {
            player.muteAudio(audioMuted.getValue());
        }

        GbAgentApi.stopTalk(device.name, new String[]{channelId})
                .doOnError(v -> {})
                .onErrorComplete()
                .to(bindLifecycle())
                .subscribe();
    }

    /**
     * Retry path after an expired talk URL. It stops the current recording and fetches a new URL
     * without resetting the counters.
     */
    private void startTalk() {
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }

        String[] channels = new String[]{channelId};
        GbAgentApi.startTalk(device.name, channels)
                .doOnSubscribe(this::onTalkSubscribed)
                .map(x -> x.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onTalkUrlReady, this::onTalkError);
    }

    private void onTalkUrlReady(String url) {
        // Each retry URL counts toward the limit of 3 that onTalkFailure checks.
        talkRetryCount++;
        executor.execute(() -> recordAndSendAudio(url));
    }

    private void onTalkError(Throwable error) {
        talking.setValue(false);
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onTalkSubscribed(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Runs on the executor and unmutes playback so the camera can be heard while talking.
     */
    private void recordAndSendAudio(String url) {
        if (player != null) {
            player.muteAudio(false);
        }

        // The recorder is created once, then reused by later sessions until onDestroy releases it.
        if (audioRecord == null) {
            audioBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, audioBufferSize);
        }

        audioRecord.startRecording();
        int bufferSize = audioBufferSize;
        short[] audioData = new short[bufferSize];
        byte[] pcmData = new byte[bufferSize];
        // Stop flag shared only by this loop and its chunk sends. A failure sets it to end this
        // loop without touching talking.
        AtomicBoolean shouldStop = new AtomicBoolean(false);

        while (talking.getValue() && !shouldStop.get()) {
            // Read into a local so the null check and the read use the same instance.
            AudioRecord currentRecord = audioRecord;
            if (currentRecord == null) {
                talking.setValue(false);
                return;
            }

            // Blocking read. An invalid-operation result skips the chunk, and the loop reads
            // again.
            int bufferReadResult = currentRecord.read(audioData, 0, audioBufferSize);
            if (AudioRecord.ERROR_INVALID_OPERATION != bufferReadResult) {
                AudioConverter.convert(audioData, 0, pcmData, bufferSize);
                // pcmData is overwritten by the next read, so each chunk is cloned before it is
                // posted.
                byte[] chunk = pcmData.clone();
                // Each chunk becomes its own send, started from the main thread.
                mainHandler.post(() -> sendAudioChunk(url, chunk, shouldStop));
            }
        }
    }

    /**
     * One sendPcm request per chunk. Successes are ignored and failures go to onTalkFailure with
     * this loop's stop flag.
     */
    private void sendAudioChunk(String url, byte[] audioData, AtomicBoolean shouldStop) {
        GbAgentApi.sendPcm(url, audioData)
                .compose((MaybeTransformer<JsonNode, JsonNode>) RxTransformers.ioToMain())
                .to(bindLifecycle())
                .subscribe(responseNode -> {},
                        error -> onTalkFailure(shouldStop, url, error));
    }

    /**
     * Called for every failed chunk, so several calls can arrive for a single expired URL.
     */
    private void onTalkFailure(AtomicBoolean stopFlag, String url, Throwable err) {
        boolean isExpired = err instanceof TalkUrlExpiredException;
        // 对讲地址过期时重新获取，最多重试 3 次
        if (isExpired && !stopFlag.get() && talkRetryCount < 3) {
            // The first expired failure stops this loop and fetches a new URL. talkRetryCount goes
            // up when that URL arrives.
            stopFlag.set(true);
            startTalk();
            return;
        }
        // Later expired failures from an already stopped loop are ignored while retries remain.
        // Example: after three retries the count is 3, so the next expiry falls through to the
        // error.
        if (isExpired && talkRetryCount < 3) {
            return;
        }

        String message = MessageFormat.format("对讲失败: {0}", err.getLocalizedMessage());
        // When there is a cause, its message is appended in parentheses.
        if (err.getCause() != null) {
            message = MessageFormat.format(
                    "对讲失败: {0}({1})",
                    err.getLocalizedMessage(), err.getCause().getMessage()
            );
        }
        BaseActivity.LOG.error(message);

        // Only the first failure per session shows a dialog and is reported to crash analysis.
        if (showTalkError) {
            showTalkError = false;
            DialogUtils.showMessage(message, getSupportFragmentManager());

            ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
            instance.setCustomKey("type", "TalkException");
            instance.setCustomKey("url", url);
            instance.recordException(new TalkException(message));
        }
    }

    /**
     * The storage request is bounded by Android P. From Q onward saveImageToGallery writes through
     * a MediaStore relative path.
     */
    private void requestWriteStorage(View view) {
        snapshotPermissionLauncher.requestPermissionUpToSdk(Build.VERSION_CODES.P,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图",
                        getString(R.string.app_name)));
    }

    /**
     * Returns true, after showing a message, when no channel id is known. Callers abort on true.
     */
    private boolean checkDeviceChannel() {
        if (TextUtils.isEmpty(channelId)) {
            DialogUtils.showMessage("云台 ChannelId 未获取到", getSupportFragmentManager());
            return true;
        }
        return false;
    }

    private void onCommandError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * The value is ignored; this only triggers a new cloud package query.
     */
    private void onTimeoutCheck(Integer i) {
        subscribeCloudStatus();
    }

    private void onPlaybackClick(View view) {
        openCloudPlayback(null);
    }

    private void onPresetAddStart(Disposable observable) {
        showLoadingAsync();
    }

    private void onPresetRequestStart(Disposable observable) {
        showLoadingAsync();
    }

    private void onPresetRequest(Disposable observable) {
        showLoadingAsync();
    }

    private void onPresetsError(Throwable error) {
        BaseActivity.LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onPresetAddError(Throwable error) {
        dismissLoadingAsync();
        BaseActivity.LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onPresetUpdateError(Throwable error) {
        dismissLoadingAsync();
        BaseActivity.LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onPresetDeleteError(Throwable error) {
        dismissLoadingAsync();
        BaseActivity.LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * The loader shows during the request and is dismissed when it ends, whether it succeeded or
     * failed.
     */
    private void loadPresets() {
        if (checkDeviceChannel()) {
            return;
        }

        DeviceApi.listPresets(device.name, channelId)
                .doOnSubscribe(this::onLoadingPresets)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onPresetsLoadedItems, this::onPresetsError);
    }

    /**
     * Adding, renaming and deleting all end by reloading the list, so the adapter follows the
     * server.
     */
    private void onPresetUpdated(JsonNode json) {
        loadPresets();
    }

    private void onPresetAdded(JsonNode json) {
        loadPresets();
    }

    private void onReloadPresets(JsonNode json) {
        loadPresets();
    }

    private void onLoadingPresets(Disposable observable) {
        showLoadingAsync();
    }

    /**
     * Moves the camera to a preset. The loader hides one second after the request ends, through
     * scheduleSleepCheck.
     */
    private void callPresetIndex(int setId) {
        if (checkDeviceChannel()) {
            return;
        }
        DeviceApi.gotoPreset(device.name, channelId, setId)
                .doOnSubscribe(this::onPresetSelectStart)
                .doFinally(this::scheduleSleepCheck)
                .to(bindLifecycle())
                .subscribe(json -> {}, this::onPresetSelectError);
    }

    /**
     * Deleting reloads the list on success, and on failure hides the loader and shows the error.
     */
    private void deletePreset(int setId) {
        if (checkDeviceChannel()) {
            return;
        }

        DeviceApi.removePreset(device.name, channelId, setId)
                .doOnSubscribe(this::onPresetRequestStart)
                .to(bindLifecycle())
                .subscribe(this::onReloadPresets, this::onPresetDeleteError);
    }

    private void onPresetSelectStart(Disposable observable) {
        showLoadingAsync();
    }

    private void onPresetSelectError(Throwable error) {
        BaseActivity.LOG.error(error.getLocalizedMessage());
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onHideDualClick(View view) {
        binding.layoutPortraitControlDetail.layoutPresets.setVisibility(View.GONE);
    }

    private void onHideLedClick(View view) {
        binding.layoutPortraitControlDetail.layoutLedSet.setVisibility(View.GONE);
    }

    private void onSwitchLayoutClick(View view) {
        showModeDialog();
    }

    /**
     * Passing true hides layoutMenuParent. Fullscreen follows the argument only when landscape is
     * requested.
     */
    private void controlsVisible(boolean visible) {
        binding.layoutMenuParent.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return;
        }
        setFullscreen(visible);
    }

    /**
     * Portrait arrangement. Resetting screenMode to 0 moves the MotionLayout back to a portrait
     * state.
     */
    private void hideControls() {
        binding.layoutStatusRssi.setVisibility(View.GONE);
        binding.layoutStatus.setVisibility(View.GONE);
        binding.buttonShrink.setVisibility(View.GONE);
        binding.tabLayout.setVisibility(View.GONE);
        binding.layoutLandscapeMenu.setVisibility(View.VISIBLE);
        binding.layoutLandscapeControl.setVisibility(View.GONE);
        binding.layoutLandscapePtz.setVisibility(View.GONE);

        binding.layoutVideo1.videoTypeButton.setVisibility(View.VISIBLE);
        binding.layoutVideo2.videoTypeButton.setVisibility(View.VISIBLE);
        binding.layoutVideo3.videoTypeButton.setVisibility(View.VISIBLE);

        screenMode.setValue(0);
    }

    /**
     * Landscape arrangement. Mode 0 becomes 1 so a tile fills the screen, while a mode already
     * chosen by double tap is kept.
     */
    private void showLandscapeControls() {
        binding.layoutStatusRssi.setVisibility(View.VISIBLE);
        binding.layoutStatus.setVisibility(View.VISIBLE);
        binding.buttonShrink.setVisibility(View.VISIBLE);
        binding.tabLayout.setVisibility(View.VISIBLE);

        binding.layoutLandscapeMenu.setVisibility(View.GONE);

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getRequestedOrientation();
        }

        binding.layoutLandscapeControl.setVisibility(View.VISIBLE);
        binding.layoutLandscapePtz.setVisibility(View.VISIBLE);

        binding.layoutVideo1.videoTypeButton.setVisibility(View.GONE);
        binding.layoutVideo2.videoTypeButton.setVisibility(View.GONE);
        binding.layoutVideo3.videoTypeButton.setVisibility(View.GONE);

        if (screenMode.getValue() == 0) {
            screenMode.setValue(1);
        }
    }

    /**
     * Content always lays out behind a transparent status bar. The argument only adds or removes
     * the fullscreen flag and the action bar.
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
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void showLvqPopupWindow(View anchor) {
        PopupWindowLvqBinding popupBinding = PopupWindowLvqBinding.inflate(LayoutInflater.from(this));
        PopupWindow popupWindow = new PopupWindow(popupBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with focusable true lets outside taps dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        View contentView = popupWindow.getContentView();
        // Measured unconstrained before showing, so the popup's height is known for the offset.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = contentView.getMeasuredHeight();
        // Example: a 48 px anchor and a 150 px popup give -198, which puts the popup's top 150 px
        // above the anchor's top.
        int yOffset = -(anchor.getHeight() + popupHeight);
        popupWindow.showAsDropDown(anchor, 0, yOffset);

        // Only levels 0, 1 and 3 have buttons, so level 2 leaves none selected.
        int currentLvq = lvqLevel.getValue();
        popupBinding.buttonAuto.setSelected(currentLvq == 0);
        popupBinding.buttonLvq1.setSelected(currentLvq == 1);
        popupBinding.buttonLvq3.setSelected(currentLvq == 3);

        popupBinding.buttonAuto.setOnClickListener(v -> onLvqAutoClick(popupWindow, v));
        popupBinding.buttonLvq1.setOnClickListener(v -> onLvqManualClick(popupWindow, v));
        popupBinding.buttonLvq3.setOnClickListener(v -> onLvqLowClick(popupWindow, v));
    }

    /**
     * The state changes first, then the command carries the new value. A failed command shows an
     * error but does not roll the state back.
     */
    private void onLvqAutoClick(PopupWindow window, View v) {
        window.dismiss();
        lvqLevel.setValue(0);
        sendDeviceCommand(JsonHelper.createObjectNode().put("LVQ", lvqLevel.getValue()));
    }

    private void setLvqIconLandscape(Drawable drawable) {
        binding.layoutSplitControlButton.buttonLvq1.setIcon(drawable);
    }

    private void onLvqManualClick(PopupWindow window, View v) {
        window.dismiss();
        lvqLevel.setValue(1);
        sendDeviceCommand(JsonHelper.createObjectNode().put("LVQ", lvqLevel.getValue()));
    }

    private void onLvqLowClick(PopupWindow window, View v) {
        window.dismiss();
        lvqLevel.setValue(3);
        sendDeviceCommand(JsonHelper.createObjectNode().put("LVQ", lvqLevel.getValue()));
    }

    private void showModeDialog() {
        LedMenuBinding viewBinding = LedMenuBinding.inflate(LayoutInflater.from(this));
        // Auto is checked when the mode is empty or 0, and manual only when it is 1.
        viewBinding.imageAutoCheck.setVisibility(ledMode.getValue().orElse(0) == 0 ? View.VISIBLE : View.INVISIBLE);
        viewBinding.imageManualCheck.setVisibility(ledMode.getValue().orElse(0) != 1 ? View.INVISIBLE : View.VISIBLE);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(viewBinding.getRoot());
        dialog.show();

        viewBinding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
        viewBinding.buttonAuto.setOnClickListener(v -> onLedAutoClick(dialog, v));
        viewBinding.buttonManual.setOnClickListener(v -> onLedOnClick(dialog, v));
    }

    /**
     * The mode updates locally at once, so the panel and seekbar follow before the device
     * confirms.
     */
    private void onLedAutoClick(BottomSheetDialog dialog, View view) {
        ledMode.setValue(Optional.of(0));
        sendDeviceCommand(JsonHelper.createObjectNode().put("LedMode", 0));
        dialog.dismiss();
    }

    private void onLedOnClick(BottomSheetDialog dialog, View view) {
        ledMode.setValue(Optional.of(1));
        sendDeviceCommand(JsonHelper.createObjectNode().put("LedMode", 1));
        dialog.dismiss();
    }

    /**
     * Opens the preset panel and reloads its list from the server.
     */
    private void onPresetsMenuClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        loadPresets();
        binding.layoutPortraitControlDetail.layoutPresets.setVisibility(View.VISIBLE);
    }

    /**
     * Optional entries start hidden. Each one is revealed by its own check on cached features,
     * cached config, type flags, remote config or online state.
     */
    private void showPresetDialog() {
        CameraFakeMoreControlBinding viewBinding = CameraFakeMoreControlBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(viewBinding.getRoot());
        dialog.show();

        JsonNode status = DeviceCache.features.getOrDefault(device.name, JsonHelper.createObjectNode());
        boolean hide_device_presets = AGConnectConfig.getInstance().getValueAsBoolean("hide_device_presets");
        // The presets entry also needs the hide_device_presets remote flag to be off.
        if (status.has("sip_preset_on") && new BitFlags(device.type).hasFlag1() && !hide_device_presets) {
            viewBinding.buttonPresets.setVisibility(View.VISIBLE);
        }

        JsonNode cachedConfig = DeviceCache2.load(this, device.name);
        boolean banishEnabled = new BitFlags(device.type).hasFlag16384();
        if (banishEnabled && cachedConfig.has("QZ_mode_on")) {
            viewBinding.buttonBanish.setVisibility(View.VISIBLE);
        }
        if (cachedConfig.has("motor_reset") && new BitFlags(device.type).hasFlag1()) {
            viewBinding.buttonMotorReset.setVisibility(View.VISIBLE);
        }
        if (cachedConfig.has("day_night_mode") && banishEnabled) {
            viewBinding.buttonDayNightMode.setVisibility(View.VISIBLE);
        }
        if (device.online) {
            viewBinding.buttonShare.setVisibility(View.VISIBLE);
        }

        viewBinding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
        viewBinding.buttonPresets.setOnClickListener(v -> onPresetsMenuClick(dialog, v));
        viewBinding.buttonBanish.setOnClickListener(v -> onOneshotClick(dialog, v));
        viewBinding.buttonMotorReset.setOnClickListener(v -> onMotorResetClick(dialog, v));
        viewBinding.buttonSet.setOnClickListener(v -> onSettingsClick(dialog, v));
        viewBinding.buttonDayNightMode.setOnClickListener(v -> onNightModeClick(dialog, v));
        viewBinding.buttonShare.setOnClickListener(v -> onShareClick(dialog, v));
    }

    private void onOneshotClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        sendDeviceCommand(JsonHelper.createObjectNode().put("QZOneshot", 1));
    }

    private void onNightModeClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        openNightVisionMode();
    }

    private void onMotorResetClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        resetMotor();
    }

    private void onSettingsClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        openSettings();
    }

    private void onShareClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        openDeviceShare(device);
    }

    private void openDeviceShare(Device device) {
        Intent intent = new Intent(this, DeviceShareActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Order matters: binding is inflated before initViews, channelId is read before anything
     * checks it, and subscriptions start after the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = CameraFake3StitchBinding.inflate(LayoutInflater.from(this));
        channelId = DeviceCache.ChannelPrefs.getChannelId(device.name);
        initViews();
        bindObservables();
        updateHeaderIcons();
    }

    /**
     * Devices under review hide the playback and cloud buttons. Playback is enabled only with the
     * talk flag.
     */
    private void updateHeaderIcons() {
        binding.imageModel.setImageResource(device.model == DeviceType.Card_4G ? R.drawable.camera_v2_icon_4g : R.drawable.camera_v2_icon_wifi);

        binding.layoutPortraitBottomMenu.buttonPlayback.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
        binding.layoutPortraitBottomMenu.buttonPlayback.setEnabled(isTalkEnabled());
        binding.layoutPortraitBottomMenu.buttonCloud.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
    }

    private void updateModeIcon(Integer mode) {
        binding.layoutQualityLandscape.imageQuality.setImageLevel(mode);
    }

    private void setLedDutyProgress(Integer duty) {
        binding.layoutPortraitControlDetail.seekbar.setProgress(duty);
    }

    private void updateLedModeUi(Boolean isManual) {
        binding.layoutPortraitControlDetail.seekbar.setEnabled(isManual);
        binding.layoutPortraitControlDetail.textLedAutoMsg.setVisibility(isManual ? View.GONE : View.VISIBLE);
        binding.layoutPortraitControlDetail.textLedMode.setText(isManual ? "手动" : "自动");
    }

    /**
     * Mirrors talking on all three talk controls and starts or stops the pulse animation.
     */
    private void updateTalkState(Boolean isTalking) {

        binding.buttonLandscapeMicrophone.setSelected(isTalking);
        binding.buttonLandscapeRegularMicrophone.setSelected(isTalking);
        binding.layoutMenu.setSelected(isTalking);

        if (isTalking) {
            binding.imageTalkAnimation.setVisibility(View.VISIBLE);

            // A new animator is created each time talking starts; the previous one was ended and
            // cleared when talking stopped.
            lvqAnimator = createPulseAnimator(0, binding.imageTalkAnimation);
            lvqAnimator.start();
        } else {
            binding.imageTalkAnimation.setVisibility(View.GONE);

            if (lvqAnimator != null) {
                lvqAnimator.setupStartValues();
                lvqAnimator.end();
                lvqAnimator.cancel();
                lvqAnimator = null;
            }
        }
    }

    /**
     * Scales the target from 1x to 2x on both axes, 400 ms each way, repeating without end until
     * stopped.
     */
    private AnimatorSet createPulseAnimator(int delay, View target) {
        ValueAnimator scaleAnimatorX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 2.0f).setDuration(400);
        scaleAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
        ValueAnimator scaleAnimatorY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 2.0f).setDuration(400);
        scaleAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimatorY.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
        animatorSet.setStartDelay(delay);
        return animatorSet;
    }

    /**
     * Levels 1, 2 and 3 have their own icons; anything else, including 0, gets the auto icon.
     */
    private Drawable getLvqDrawable(Integer lvq) {
        if (lvq == 1) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_1);
        } else if (lvq == 2) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_2);
        } else if (lvq == 3) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_3);
        } else {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_auto);
        }
    }

    private Drawable getLvqDrawableLandscape(Integer lvq) {
        if (lvq == 1) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_1);
        } else if (lvq == 2) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_2);
        } else if (lvq == 3) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_3);
        } else {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_auto);
        }
    }

    /**
     * Turns split on and returns to mode 0, so the layout subscriber selects portrait_split.
     */
    private void onDualReset(View view) {
        splitScreen.setValue(true);
        screenMode.setValue(0);
    }

    private void onModeSwitchClick(View view) {
        splitScreen.setValue(false);
        screenMode.setValue(0);
    }

    private void loadChannelList() {
        DeviceApi.queryChannel(device.name)
                .to(bindLifecycle())
                .subscribe(this::onChannelListLoaded, this::onChannelListError);
    }

    /**
     * Stores every returned channel id, then reads the one to use back from ChannelPrefs.
     */
    private void onChannelListLoaded(JsonNode result) {
        ArrayList<String> channelIds = new ArrayList<>();
        JsonNode items = result.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            String id = item.path("channelId").asText();
            String state = item.path("state").asText();
            channelIds.add(id);
            TextUtils.equals("offline", state);
        }
        DeviceCache.ChannelPrefs.save(device.name, device.model.getValue(), channelIds);
        channelId = DeviceCache.ChannelPrefs.getChannelId(device.name);
        // Republishes the current deviceInfo so its subscribers can run again now that a channel
        // is known.
        deviceInfo.setValue(deviceInfo.getValue());
        // Playback starts only if a channel was found, so an empty list ends here instead of
        // cycling back through startPlayback.
        if (!TextUtils.isEmpty(channelId)) {
            startPlayback();
        }
    }

    private void onChannelListError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onPlayConfigDone(JsonNode json) {
        maybeShowAd();
    }

    /**
     * Resolution order is channel id, then cached URL, then a fresh URL request. onPlayUrlResult
     * stores each fresh URL for the next call.
     */
    private void startPlayback() {
        if (TextUtils.isEmpty(channelId)) {
            loadChannelList();
            return;
        }

        // The holder is filled from the device-level URL store only while it is empty.
        if (TextUtils.isEmpty(playUrlCache.getValue().first)) {
            playUrlCache.setValue(getCachedPlayUrl(channelId));
        }

        // 缓存的播放地址在过期前 300 秒内仍可复用
        String playUrl = playUrlCache.getValue().first;
        // Example: with expiry 10000 and now 9600, 9700 is at least 9600, so the URL is reused. At
        // 9800 a new one is fetched.
        if (!TextUtils.isEmpty(playUrl)
                && playUrlCache.getValue().second - 300L >= System.currentTimeMillis() / 1000L) {
            playWebRtc(textureView, playUrl);
            return;
        }
        fetchPlayUrl(channelId, 0, textureView);
    }

    /**
     * A missing store or channel yields an empty URL with expiry 0, which makes startPlayback
     * fetch a new URL.
     */
    private Pair<String, Long> getCachedPlayUrl(String channel) {
        JsonNode cached = DeviceCache.playUrls.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (cached != null && !cached.isEmpty()) {
            JsonNode node = cached.path(channel);
            return Pair.create(node.path("playUrls").path("webrtc").asText(), node.path("publishUrlExpired").asLong());
        }
        return Pair.create("", 0L);
    }

    /**
     * Each error resubscribes after 5 seconds until 20 seconds pass without a result. The timeout
     * error is then only printed.
     */
    private void loadPlayUrlsOnResume() {
        DeviceApi.getDeviceConfig(this, device.name)
                .retryWhen(errors -> errors.delay(5L, TimeUnit.SECONDS))
                .timeout(20L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::onPresetsLoaded, Throwable::printStackTrace);
    }

    /**
     * The argument is ignored. It builds the PTZ stop request with the same trailing 5 as the move
     * commands.
     */
    private MaybeSource<JsonNode> stopPlaybackRequest(Integer stopScheme) {
        return GbAgentApi.controlPtz(device.name, channelId, "stop", 5);
    }

    /**
     * Failures show a toast and complete quietly, so one failed move does not end in an error
     * dialog.
     */
    private void sendPtzCommand(String cmd) {
        if (checkDeviceChannel()) {
            return;
        }
        GbAgentApi.controlPtz(device.name, channelId, cmd, 5)
                .doOnSuccess(node -> {})
                .doOnError(e -> ToastUtils.showShort(e.getLocalizedMessage()))
                .onErrorComplete()
                .to(bindLifecycle())
                .subscribe();
    }

    private void stopPtz() {
        if (checkDeviceChannel()) {
            return;
        }
        // Waits 100 ms, then sends stop. retry(3) resubscribes the whole chain, delay included,
        // for at most four attempts.
        Maybe.just(1)
                .delay(100L, TimeUnit.MILLISECONDS)
                .flatMap(this::stopPlaybackRequest)
                .retry(3L)
                .doOnSuccess(node -> {})
                .doOnError(e -> ToastUtils.showShort(e.getLocalizedMessage()))
                .onErrorComplete()
                .to(bindLifecycle())
                .subscribe();
    }

    /**
     * Does nothing while ads are disabled. The scheme string is passed to getH5PayUrl.
     */
    private void requestCloudPlayback(String scheme) {
        if (!FeatureFlags.adEnabled) {
            return;
        }
        DeviceApi.getH5PayUrl(device.name, scheme)
                .doOnSubscribe(this::onCloudStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onCloudLinkLoaded, this::onCloudLinkError);
    }

    /**
     * Non-web links open in an external app if one resolves. Web links open in MainWebActivity,
     * with the title bar hidden when full screen is preferred.
     */
    private void onCloudLinkLoaded(JsonNode result) {
        JsonNode node = result.path("data");
        boolean isFullscreenMode = node.path("preferFullscreenMode").asBoolean();
        Uri url = Uri.parse(node.path("uri").asText());

        if (!"http".equals(url.getScheme()) && !"https".equals(url.getScheme())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }

            // Marks playback prefs for refresh just before leaving this screen.
            DeviceCache.PlaybackPrefs.setNeedsRefresh(true);
            startActivity(intent);
            return;
        }

        DeviceCache.PlaybackPrefs.setNeedsRefresh(true);
        Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(url);
        intent.putExtra("show_title_bar", !isFullscreenMode);
        startActivity(intent);
    }

    private void onCloudLinkError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * The loader shows until the service link request ends.
     */
    private void openCustomerService() {
        DeviceApi.getServiceUri(device.name, device.model)
                .doOnSubscribe(this::onCustomerServiceStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onCustomerServiceUrlLoaded, this::onCustomerServiceError);
    }

    private void onCustomerServiceStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Shows a toast instead when no app can open the link.
     */
    private void onCustomerServiceUrlLoaded(JsonNode result) {
        String url = result.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    private void onCustomerServiceError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Same gating as requestCloudPlayback, but through CloudStorageApi. Its result handler also
     * sets isLoading so base info reloads on return.
     */
    private void requestCloudStorage(String scheme) {
        if (!FeatureFlags.adEnabled) {
            return;
        }

        CloudStorageApi.getH5PayUrl(device.name, scheme)
                .doOnSubscribe(this::onCloudStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onCloudUrlLoaded, this::onUrlError);
    }

    /**
     * The result is ignored; it only triggers a forced reload of base info.
     */
    private void subscribeCloudStatus() {
        CloudStorageApi.queryPackageDetail(device.name)
                .to(bindLifecycle())
                .subscribe(this::onCloudStatusLoaded, err -> BaseActivity.LOG.error(err.getLocalizedMessage()));
    }

    private void onCloudStatusLoaded(JsonNode result) {
        // Forces the next load to bypass the cached package details.
        isLoading.setValue(true);
        loadDeviceBaseInfo();
    }

    /**
     * Maybe.just defers picking the source until subscription, so isLoading is read at that
     * moment.
     */
    private void loadDeviceBaseInfo() {
        Maybe.just(1)
                .flatMap(this::loadBaseInfoSource)
                .to(bindLifecycle())
                .subscribe(this::onBaseInfoLoaded, Throwable::printStackTrace);
    }

    /**
     * Picks one of three sources: an empty node when the talk flag is off, the cache when not
     * forced and non-empty, otherwise the package details from the server.
     */
    private MaybeSource<JsonNode> loadBaseInfoSource(Integer ignored) {
        if (!isTalkEnabled()) {
            return Maybe.just(JsonHelper.createObjectNode());
        }
        JsonNode cached = DeviceCache.baseInfo.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (!isLoading.getValue() && cached != null && !cached.isEmpty()) {
            return Maybe.just(cached);
        }
        return CloudStorageApi.queryPackageDetail(device.name).map(node -> node.path("data"));
    }

    /**
     * Clears the force flag, caches the node for the device and publishes it to all deviceInfo
     * subscribers.
     */
    private void onBaseInfoLoaded(JsonNode node) {
        isLoading.setValue(false);
        DeviceCache.baseInfo.put(device.name, node);
        deviceInfo.setValue(node);
    }

    private void onCloudUrlLoaded(JsonNode result) {
        JsonNode node = result.path("data");
        boolean isFullscreenMode = node.path("preferFullscreenMode").asBoolean();
        Uri url = Uri.parse(node.path("uri").asText());

        if (!"http".equals(url.getScheme()) && !"https".equals(url.getScheme())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }

            // Both branches set isLoading and the refresh flag before leaving, so onStart on
            // return refetches base info.
            isLoading.setValue(true);
            DeviceCache.PlaybackPrefs.setNeedsRefresh(true);

            startActivity(intent);
        } else {
            isLoading.setValue(true);
            DeviceCache.PlaybackPrefs.setNeedsRefresh(true);

            Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(url);
            intent.putExtra("show_title_bar", !isFullscreenMode);
            this.startActivity(intent);
        }
    }

    private void onUrlError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onCloudStart(Disposable disposable) {
        showLoadingAsync();
    }

    private void onCustomerServiceClick(View view) {
        openCustomerService();
    }

    private void onCloudClick(View view) {
        requestCloudStorage("");
    }

    private void onNotificationClick(View view) {
        openMessageDetail();
    }

    private void onPlaybackMenuClick(View view) {
        openPlayback();
    }

    private void onSaveSnapshotClick(View view) {
        snapshotPermissionLauncher.requestPermissionUpToSdk(
                Build.VERSION_CODES.P,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name))
        );
    }

    private void onSnapshotCountedClick(View view) {
        interactionCount.setValue(interactionCount.getValue() + 1);
        snapshotPermissionLauncher.requestPermissionUpToSdk(
                Build.VERSION_CODES.P,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name))
        );
    }

    /**
     * Takes the snapshot in either orientation, named by the current epoch second.
     */
    private void onSnapshotPermissionResult(boolean isGranted) {
        if (!isGranted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }

        SettingsStore.isSoundEnabled();
        int requestedOrientation = getRequestedOrientation();
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
            takeSnapshot(player, timestamp);
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        takeSnapshot(player, timestamp);
    }

    /**
     * Flips the mute state and applies it to the player at once. The subscriber updates the three
     * sound buttons.
     */
    private void toggleMute(View view) {
        boolean isMuted = !audioMuted.getValue();
        audioMuted.setValue(isMuted);
        if (player != null) {
            player.muteAudio(isMuted);
        }
    }

    private void onMuteCountedClick(View view) {
        interactionCount.setValue(interactionCount.getValue() + 1);
        toggleMute(view);
    }

    /**
     * Counts as interaction, then requests portrait.
     */
    private void onShrinkClick(View view) {
        interactionCount.setValue(interactionCount.getValue() + 1);
        setPortrait();
    }

    /**
     * Requests landscape; onConfigurationChanged then switches to the landscape controls.
     */
    private void onExitOrientationClick(View view) {
        setLandscape();
    }

    /**
     * In landscape the mode cycles 1, 2, 3, 1, for example 3 % 3 + 1 gives 1. In portrait it
     * rotates and shows tile 1.
     */
    private void onDoubleClickVideo1(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            screenMode.setValue(screenMode.getValue() % 3 + 1);
            return;
        }
        setLandscape();
        screenMode.setValue(1);
    }

    /**
     * Same handling as tiles 1 and 3, but a portrait double tap lands on tile 2.
     */
    private void onDoubleClickVideo2(View view) {
        cycleScreenMode();
    }

    private void onDoubleClickVideo3(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            screenMode.setValue(screenMode.getValue() % 3 + 1);
            return;
        }
        setLandscape();
        screenMode.setValue(3);
    }

    private void onClickVideo1(View view) {
        toggleControlsInLandscape();
    }

    private void onClickVideo2(View view) {
        toggleControlsInLandscape();
    }

    private void onClickVideo3(View view) {
        toggleControlsInLandscape();
    }

    private void setPortrait() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Requests sensor landscape unless plain landscape is already the requested orientation.
     */
    private void setLandscape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * A null player skips the snapshot silently.
     */
    private void takeSnapshot(QNRTPlayer player, String timestamp) {
        if (player == null) {
            return;
        }

        player.takeSnapshot((bitmap, error) -> onSnapshotTaken(timestamp, bitmap, error));
    }

    /**
     * A snapshot error shows a toast with its code and text, and nothing is saved.
     */
    private void onSnapshotResult(QNError error, Bitmap bitmap, String timestamp) {
        if (error != null) {
            ToastUtils.showShort(MessageFormat.format("截图失败: code:{0} msg:{1}", error.mCode, error.mDescription));
            return;
        }
        saveImageToGallery(bitmap, timestamp);
    }

    /**
     * The snapshot result is moved to the UI thread before any toast or save.
     */
    private void onSnapshotTaken(String filename, Bitmap bitmap, QNError error) {
        runOnUiThread(() -> onSnapshotResult(error, bitmap, filename));
    }

    /**
     * From Q the image goes under Pictures/yyzl/<deviceId> through relative_path. Older versions
     * create that directory and pass an absolute _data path.
     */
    private void saveImageToGallery(Bitmap bitmap, String name) {
        String fileName = name + ".jpg";
        ContentResolver contentResolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_display_name", fileName);
        values.put("mime_type", "image/jpeg");
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.deviceId;
            path = relativePath + "/" + fileName;
            values.put("relative_path", relativePath);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath() + "/yyzl/" + device.deviceId);
            FileUtils.createOrExistsDir(dir);
            File file = new File(dir, fileName);
            path = file.getAbsolutePath();
            values.put("_data", file.getAbsolutePath());
        }
        // Without a URI no row was created, so nothing is saved or announced.
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try {
            OutputStream stream = contentResolver.openOutputStream(uri);
            if (stream == null) {
                return;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            // The shutter sound plays only when the sound setting is on.
            if (SettingsStore.isSoundEnabled()) {
                new SoundPlayer(this).play();
            }
            Toast.makeText(this, "文件已保存在:" + path, Toast.LENGTH_LONG).show();
            BaseActivity.LOG.debug(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openCloudPlayback(CloudPlaybackBean playback) {
        Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackCamera3StitchActivity.class);
        intent.putExtra("device", device);

        if (playback != null) {
            intent.putExtra("playback", playback);
        }

        startActivity(intent);
    }

    /**
     * An active cloud order opens cloud playback; otherwise openPlaybackScreen picks a local
     * playback screen.
     */
    private void openPlayback() {
        if (DeviceStatus.hasActiveOrder(device)) {
            Intent intent = new Intent();
            intent.setClass(this, CloudPlaybackCamera3StitchActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            return;
        }
        openPlaybackScreen(device);
    }

    /**
     * isBuiltinHidden on the cached base info chooses between the two local playback screens.
     */
    private void openPlaybackScreen(Device device) {
        JsonNode deviceBaseInfo = DeviceCache.baseInfo.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (DeviceStatus.isBuiltinHidden(deviceBaseInfo)) {
            Intent intent = new Intent();
            intent.setClass(this, PlaybackCameraFake3StitchActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PlaybackInternalCamera3StitchActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Devices with hasCs2 open the CS2 message screen, keyed by device name.
     */
    private void openMessageDetail() {
        Intent intent = new Intent();
        if (device.hasCs2) {
            intent.setClass(this, MessageDetailCS2Activity.class);
        } else {
            intent.setClass(this, MessageDetailActivity.class);
        }
        intent.putExtra("deviceId", device.name);
        startActivity(intent);
    }

    private void openNightVisionMode() {
        Intent intent = new Intent(this, NightVisionModeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Collapses the portrait PTZ pad to a single icon; showPtzIcons expands it again.
     */
    private void showPtzSettings(View view) {
        binding.layoutPortraitControlButton.ptzControlLayout.setVisibility(View.INVISIBLE);
        binding.layoutPortraitControlButton.ptzCloseImage.setVisibility(View.INVISIBLE);
        binding.layoutPortraitControlButton.ptzImage.setVisibility(View.VISIBLE);
    }

    private void showPtzIcons(View view) {
        binding.layoutPortraitControlButton.ptzControlLayout.setVisibility(View.VISIBLE);
        binding.layoutPortraitControlButton.ptzCloseImage.setVisibility(View.VISIBLE);
        binding.layoutPortraitControlButton.ptzImage.setVisibility(View.INVISIBLE);
    }

    /**
     * A tap on the banner body acts like its recharge button.
     */
    private void onVolumeButtonClick(View view) {
        binding.layoutPortraitControlButton.trafficRechargeBinding.buttonRecharge.callOnClick();
    }

    private void onTipClick(View view) {
        binding.layoutPortraitControlButton.unpaidOrderBinding.buttonUnpaidOrder.callOnClick();
    }

    private void onUnpaidClick(View view) {
        requestCloudStorage("unpaid");
    }

    private void onTipExpireClick(View view) {
        requestCloudPlayback("tip_expire");
    }

    /**
     * Handles double taps on tile 2: it cycles the mode in landscape and rotates to tile 2 in
     * portrait.
     */
    private void cycleScreenMode() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            int mode = screenMode.getValue();
            screenMode.setValue((mode % 3) + 1);
            return;
        }
        setLandscape();
        screenMode.setValue(2);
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
     * Called from onStart and bound until ON_STOP, so one subscription exists per start. Example:
     * a remote timeout of 300 stops playback after five minutes without touches.
     */
    private void subscribeIdleTimeout() {
        long inactivityTimeout = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        idleCounter
                .observe().debounce(inactivityTimeout, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilEvent(Lifecycle.Event.ON_STOP))
                .subscribe(this::onInactivityTimeout);
    }

    /**
     * Stops playback for good in this instance. Confirming the message finishes the activity.
     */
    private void onInactivityTimeout(Integer inactivityTimeout) {
        BaseActivity.LOG.debug("长时间未操作已停止播放");
        playbackStopped.setValue(true);
        stopPlayback();
        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开直播！", getSupportFragmentManager(), this::onExitConfirm);
    }

    /**
     * Mutes and stops but keeps the player, so playWebRtc can release it when a new URL plays.
     */
    private void stopPlayback() {
        if (player != null) {
            BaseActivity.LOG.debug("cameraPlay1 stopPlay");
            player.muteAudio(true);
            player.stopPlay();
        }
    }

    /**
     * Keeps the loader up for one second after a preset goto ends.
     */
    private void scheduleSleepCheck() {
        new Handler().postDelayed(this::dismissLoadingAsync, 1000L);
    }

    /**
     * Releases the player and remembers it, so the stats branch in onPlayerInfo can finish tearing
     * it down.
     */
    private void releasePreviousPlayer() {
        if (player != null) {
            BaseActivity.LOG.debug("cameraPlay1 releasePlay");
            player.releasePlayer();
            previousPlayer = player;
        }
    }

    private void onExitConfirm(DialogInterface dialog, int which) {
        this.finish();
    }

    /**
     * Devices under review never see an ad. For 4G devices the cellular ad is tried first, and the
     * general ad runs only if it did not show.
     */
    private void maybeShowAd() {
        if (DeviceStatus.isReview(device) || device.model == DeviceType.Card_4G && tryShowCellularAd()) {
            return;
        }

        tryShowInterstitialAd();
    }

    /**
     * Each check returns false early. Showing an ad records the time, so the silent period starts
     * over.
     */
    private boolean tryShowInterstitialAd() {
        if (!AdInitializer.isInterstitialAdEnabled(this)) {
            BaseActivity.LOG.info("自托插屏广告未启用");
            return false;
        }

        if (AdInitializer.isInterstitialAdUnconfigured()) {
            BaseActivity.LOG.info("插屏广告未配置");
            return false;
        }

        int silentSeconds = AdInitializer.getInterstitialAdSilentSeconds(this);
        // Example: a silent period of 3600 with the last ad 1000 seconds ago keeps the ad hidden.
        long timeSinceLastAd = (System.currentTimeMillis() - AdInitializer.getLastAdTime(this)) / 1000L;
        if (timeSinceLastAd < silentSeconds) {
            BaseActivity.LOG.info("插屏广告静默期");
            return false;
        }

        long deviceRegistrationTime = device.timestamp;
        int graceSeconds = AdInitializer.getInterstitialAdGraceSeconds(this);
        // Devices whose timestamp lies within the grace period of now see no ad.
        if (System.currentTimeMillis() / 1000L - deviceRegistrationTime < graceSeconds) {
            BaseActivity.LOG.info("插屏广告宽限期");
            return false;
        }

        BaseActivity.LOG.info("显示插屏广告");
        AdInitializer.setLastAdTime(this, System.currentTimeMillis());
        showInterstitialAd(AdInitializer.getInterstitialAdImageUrl(this), AdInitializer.getInterstitialAdClickUrl(this));
        return true;
    }

    private boolean tryShowCellularAd() {
        if (!AdInitializer.isCellularAdEnabled(this)) {
            BaseActivity.LOG.info("自托插屏流量广告未启用");
            return false;
        }

        if (AdInitializer.isCellularAdUnconfigured()) {
            BaseActivity.LOG.info("插屏流量广告未配置");
            return false;
        }

        int silentSeconds = AdInitializer.getCellularAdSilentSeconds(this);
        long timeSinceLastAd = (System.currentTimeMillis() - AdInitializer.getLastAdTime(this)) / 1000L;
        if (timeSinceLastAd < silentSeconds) {
            BaseActivity.LOG.info("插屏流量广告静默期");
            return false;
        }

        if (AdInitializer.isCellularAdInGracePeriod(this)) {
            BaseActivity.LOG.info("插屏流量广告宽限期");
            return false;
        }

        JsonNode cloudStatus = DeviceCache.cloudStatus.getOrDefault(device.name, JsonHelper.createObjectNode());
        // 604800 seconds is seven days, the same window as isCard4gExpiringSoon. A missing
        // expiresAt reads as 0, so the remaining time is negative and the ad shows.
        long timeRemaining = cloudStatus.path("expiresAt").asLong() - System.currentTimeMillis() / 1000L;
        if (timeRemaining < 604800L) {
            BaseActivity.LOG.info("显示插屏4g广告");
            AdInitializer.setLastAdTime(this, System.currentTimeMillis());
            showInterstitialAd(AdInitializer.getCellularAdImageUrl(this), AdInitializer.getCellularAdClickUrl(this));
            return true;
        }

        BaseActivity.LOG.info("插屏流量广告无需展示");
        return false;
    }

    private void showInterstitialAd(String imageUrl, String clickUrl) {
        AdDialogBinding dialogBinding = AdDialogBinding.inflate(LayoutInflater.from(this));
        // The dialog cannot be cancelled; only the close button, an image click or a failed image
        // load dismisses it.
        AlertDialog dialog = new DialogBuilder(this).setBackground(new ColorDrawable())
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .show();

        // 加载广告图片
        Glide.with(this)
                .load(imageUrl)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.app_interstitial_realtime_ad)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On load failure the dialog closes, and returning false lets Glide finish
                        // its usual failure handling.
                        dialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the image into the view as usual.
                        return false;
                    }
                })
                .into(dialogBinding.imageAd);

        // 设置点击监听器
        dialogBinding.imageAd.setOnClickListener(v -> onOpenUrlClick(dialog, clickUrl, v));
        dialogBinding.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    private void onOpenUrlClick(AlertDialog dialog, String url, View view) {
        dialog.dismiss();
        openUrl(url);
    }

    /**
     * An empty URL does nothing. Otherwise the device name, ip and deviceId are appended as
     * deviceId, namespace and sn query parameters.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("deviceId", device.name)
                .appendQueryParameter("namespace", device.ip)
                .appendQueryParameter("sn", device.deviceId)
                .build();
        // Non-web links go to AppLinkHandler first and then to any external app; web links open in
        // MainWebActivity. Every launched path sets isLoading.
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            if (AppLinkHandler.handle(this, uri)) {
                isLoading.setValue(true);
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            isLoading.setValue(true);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        startActivity(intent);
        isLoading.setValue(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the settings item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_cameta_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.device_set) {
            openSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called with each polled status. It stores statusNode, then updates the server-delay label
     * and the PTZ layout.
     */
    @Override
    public void onDataLoaded(JsonNode node) {
        super.onDataLoaded(node);

        statusNode.setValue(node);

        boolean serverDelayEnabled = getResources().getBoolean(R.bool.show_server_delay);
        if (node.has("living_media_server_delay") && serverDelayEnabled) {
            JsonNode delays = node.path("living_media_server_delay");
            // Only the first delay entry is shown, and only when a channel id is known.
            if (!delays.isEmpty() && !TextUtils.isEmpty(channelId)) {
                binding.textServerDelay1.setVisibility(View.VISIBLE);
                String dname = MessageFormat.format("{0}ms", delays.path(0).asInt());
                binding.textServerDelay1.setText(dname);
            }
        }

        // no_motor_v 1 hides the vertical PTZ controls and swaps in the horizontal-only pad
        // images; any other value restores them.
        if (node.has("no_motor_v")) {
            int verticalValue = node.path("no_motor_v").asInt(0);
            binding.layoutSplitControlButton.buttonBottom.setVisibility(verticalValue == 1 ? View.GONE : View.VISIBLE);
            binding.layoutSplitControlButton.buttonRight.setVisibility(verticalValue == 1 ? View.GONE : View.VISIBLE);
            binding.layoutSplitControlButton.imagePtzBackground.setVisibility(verticalValue == 1 ? View.INVISIBLE : View.VISIBLE);
            binding.layoutSplitControlButton.imagePtzHBackground.setVisibility(verticalValue == 1 ? View.VISIBLE : View.INVISIBLE);
            binding.buttonLandscapeTop.setVisibility(verticalValue == 1 ? View.GONE : View.VISIBLE);
            binding.buttonLandscapeBottom.setVisibility(verticalValue != 1 ? View.VISIBLE : View.GONE);
            binding.imageLandscapePtz.setVisibility(verticalValue == 1 ? View.INVISIBLE : View.VISIBLE);
            binding.imageLandscapePtzH.setVisibility(verticalValue != 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The loaders come back only when nothing is playing, while the wake-up text is set either
     * way.
     */
    @Override
    public void logWakeupStart() {
        super.logWakeupStart();
        if (player == null || !player.isPlaying()) {
            binding.layoutVideo1.loadLayout.getRoot().setVisibility(View.VISIBLE);
            binding.layoutVideo2.loadLayout.getRoot().setVisibility(View.VISIBLE);
            binding.layoutVideo3.loadLayout.getRoot().setVisibility(View.VISIBLE);
        }
        binding.layoutVideo1.loadLayout.textLoading.setText("正在唤醒休眠设备");
        binding.layoutVideo2.loadLayout.textLoading.setText("正在唤醒休眠设备");
        binding.layoutVideo3.loadLayout.textLoading.setText("正在唤醒休眠设备");
    }

    /**
     * The connection text replaces the wake-up text only when isShow is true.
     */
    @Override
    public void showWakeupTimeout(boolean isShow) {
        super.showWakeupTimeout(isShow);
        if (isShow) {
            binding.layoutVideo1.loadLayout.textLoading.setText("正在建立安全的连接");
            binding.layoutVideo2.loadLayout.textLoading.setText("正在建立安全的连接");
            binding.layoutVideo3.loadLayout.textLoading.setText("正在建立安全的连接");
        }
    }

    /**
     * Only playerType 0 is handled when the result arrives.
     */
    private void fetchPlayUrl(String channel, int playerType, QNTextureView textureView2) {
        GbAgentApi.getPlayUrl(device.name, channel, "webrtc")
                .to(bindLifecycle())
                .subscribe(node -> onPlayUrlResult(playerType, textureView2, node), this::onPlayUrlError);
    }

    private void onPlayUrlResult(int mode, QNTextureView player, JsonNode config) {
        JsonNode data = config.path("data");
        data.path("onlineState").asBoolean();
        data.path("disabled").asBoolean();
        long expired = data.path("publishUrlExpired").asLong();

        JsonNode urls = data.path("playUrls");
        urls.path("rtmp").asText();
        urls.path("flv").asText();
        String webrtc = urls.path("webrtc").asText();

        // Stores the URL with its expiry so startPlayback can reuse it until 300 seconds before
        // expiry.
        if (mode == 0) {
            playUrlCache.setValue(Pair.create(webrtc, expired));
            // 开始播放
            playWebRtc(player, webrtc);
        }
    }

    private void onPlayUrlError(Throwable e) {
        e.printStackTrace();
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    @Override
    public void onCachedStateApplied(JsonNode cachedState) {
        // The battery area shows only when the status has bat.
        binding.layoutBattery.setVisibility(cachedState.has("bat") ? View.VISIBLE : View.GONE);
        if (cachedState.has("bat")) {
            boolean isCharging = cachedState.path("bat_s").asBoolean(false);
            int batteryLevel = cachedState.path("bat").asInt();
            int batteryValue = getBatteryLevel(cachedState);
            binding.imageBattery.setSelected(isCharging);
            binding.imageBattery.setImageLevel(batteryValue);
            // Example: 12 percent, not charging, with the alert still armed, shows the dialog
            // once.
            if (!isCharging && batteryLevel < 15 && lowBatteryAlertEnabled) {
                showLowBatteryDialog();
            }
        }
    }

    private void showLowBatteryDialog() {
        lowBatteryAlertEnabled = false;
        LowBatteryDialogBinding dialogBinding = LowBatteryDialogBinding.inflate(LayoutInflater.from(this));
        new AlertDialog.Builder(this)
                .setTitle("低电量提示")
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .setPositiveButton("我知道了", null)
                .show();
    }

    /**
     * Example: 75 gives level 4, 10 gives 2, 5 gives 1 and 0 gives -1. An offline_reason of no
     * power gives 0 whatever the percentage.
     */
    private int getBatteryLevel(JsonNode status) {
        boolean isOfflinePowerReason = TextUtils.equals("no power", status.path("offline_reason").asText());
        int batteryPercentage = status.path("bat").asInt();
        if (isOfflinePowerReason) {
            return 0;
        } else if (batteryPercentage >= 80) {
            return 5;
        } else if (batteryPercentage >= 60) {
            return 4;
        } else if (batteryPercentage >= 30) {
            return 3;
        } else if (batteryPercentage >= 10) {
            return 2;
        } else {
            return batteryPercentage > 0 ? 1 : -1;
        }
    }

    /**
     * True if any one holds: SIP presets with flag 1, QZ mode or day/night with flag 16384, motor
     * reset with flag 1, or the device online.
     */
    private Boolean hasExtraFeatures(JsonNode settings, JsonNode status) {
        boolean hasPresetSipFlag = status.has("sip_preset_on") && new BitFlags(device.type).hasFlag1();
        boolean hasBanishFlag = settings.has("QZ_mode_on") && new BitFlags(device.type).hasFlag16384();
        boolean hasMotorResetFlag = settings.has("motor_reset") && new BitFlags(device.type).hasFlag1();
        boolean hasDayNightMode = new BitFlags(device.type).hasFlag16384() && settings.has("day_night_mode");
        boolean device_share = device.online;
        return hasPresetSipFlag || hasBanishFlag || hasMotorResetFlag || hasDayNightMode || device_share;
    }

    private void onProtectionClick(View view) {
        JsonNode status = this.statusNode.getValue();
        Intent intent = new Intent(this, ProtectionLevelActivity.class);
        intent.putExtra("device", device);
        // An empty status is left out, so the protection screen gets rpcStatus only after a poll.
        if (!status.isEmpty()) {
            intent.putExtra("rpcStatus", status.toString());
        }
        startActivity(intent);
    }

    /**
     * Example payload: {"MotorReset":1,"MotorResetIndex":0}.
     */
    private void resetMotor() {
        ObjectNode reset = JsonHelper.createObjectNode();
        reset.put("MotorReset", 1);
        reset.put("MotorResetIndex", 0);
        sendDeviceCommand(reset);
    }

    /**
     * The reply is ignored; only errors reach the user, as a dialog.
     */
    private void sendDeviceCommand(JsonNode command) {
        DeviceApi.setConfig(device.name, command)
                .to(bindLifecycle())
                .subscribe(json -> {}, this::onCommandError);
    }

    /**
     * In the worst case every pixel is read; a 300 by 600 grab means 180000 getPixel calls.
     */
    public boolean isBlankBitmap(Bitmap bitmap) {
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        for (int y = 0; y < bitmapHeight; y++) {
            for (int x = 0; x < bitmapWidth; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (pixel != Color.TRANSPARENT && !isBlackPixel(pixel)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onDeviceRenamed(ActivityResult o) {
        super.onDeviceRenamed(o);
        setTitle("");
        binding.textTitle.setText(device.address);
    }

    /**
     * Rearranges the controls for the new orientation and resets the zoom on all three tile
     * images.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration configuration = getResources().getConfiguration();
        // The overlay menu is hidden first; the orientation branch then sets up the matching
        // controls.
        controlsVisible(true);
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeControls();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            hideControls();
        }
        binding.layoutVideo1.fakeLiveImage.resetMatrix();
        binding.layoutVideo2.fakeLiveImage.resetMatrix();
        binding.layoutVideo3.fakeLiveImage.resetMatrix();
    }

    /**
     * The idle timer and base info reload run on every start. Playback resumes unless the
     * inactivity timeout has ended it.
     */
    @Override
    public void onStart() {
        super.onStart();
        subscribeIdleTimeout();
        loadDeviceBaseInfo();
        if (playbackStopped.getValue()) {
            return;
        }

        startPlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback while hidden; onStart restarts it.
        stopPlayback();
    }

    @Override
    public void onDestroy() {
        // Drops queued cover captures and chunk sends before anything is released.
        mainHandler.removeCallbacksAndMessages(null);
        talking.setValue(false);
        // Runs on the same single thread after the recording loop exits, because talking was set
        // false just before.
        executor.execute(() -> {
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
            }
        });
        ((ExecutorService) executor).shutdown();
        // The LED command is issued before the base class teardown, while device and binding are
        // still in use.
        turnOffLedOnExit();
        stopPlayback();
        releasePreviousPlayer();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        JsonNode cachedConfig = DeviceCache2.load(this, device.name);
        // The cached config is applied first so the controls appear at once; the server config
        // follows through loadPlayUrlsOnResume.
        applyDeviceSettings(cachedConfig);
        loadPlayUrlsOnResume();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        idleCounter.setValue(idleCounter.getValue() + 1);
    }

    /**
     * An empty config is ignored, so earlier state is kept.
     */
    private void applyDeviceSettings(JsonNode cachedConfig) {
        if (cachedConfig.isEmpty()) {
            return;
        }

        this.deviceSettings.setValue(cachedConfig);

        int resolution = cachedConfig.path("resolution").asInt();
        this.resolution.setValue(resolution);

        int imageFlipValue = cachedConfig.path("image_flip").asInt();
        imageFlip.setValue(imageFlipValue);

        int ledEnabled = cachedConfig.path("led_on").asInt();
        ledOn.setValue(ledEnabled == 1);

        // Mode and duty are set only together, and only when led_mode exists.
        if (cachedConfig.has("led_mode")) {
            int mode = cachedConfig.path("led_mode").asInt();
            ledMode.setValue(Optional.of(mode));

            int dutyValue = cachedConfig.path("led_duty").asInt();
            ledDuty.setValue(Optional.of(dutyValue));
        }

        boolean banishEnabled = new BitFlags(device.type).hasFlag16384();
        // The light buttons are revealed here but never hidden again.
        if (cachedConfig.has("led_on") || cachedConfig.has("led_mode")) {
            binding.layoutPortraitControlButton.whiteLightButton.setVisibility(View.VISIBLE);
            binding.layoutSplitControlButton.buttonWhiteLight1.setVisibility(View.VISIBLE);
        }

        if (banishEnabled) {
            cachedConfig.has("QZ_mode_on");
        }

        boolean isLvqEnabled = getResources().getBoolean(R.bool.shared_device_config_lvq_enabled);
        // The quality buttons need flag 16384 or the resource switch, plus an LVQ key in the
        // config.
        if ((banishEnabled || isLvqEnabled) && cachedConfig.has("LVQ")) {
            int lvqLevelValue = cachedConfig.path("LVQ").asInt();
            binding.layoutPortraitControlButton.lvqButton.setVisibility(View.VISIBLE);
            binding.layoutSplitControlButton.buttonLvq1.setVisibility(View.VISIBLE);

            // Example: the device reports 3 with auto reset enabled, so the state becomes 2, LVQ 2
            // is sent back, and the return keeps 3 from being set.
            if (lvqLevelValue > 2 && getResources().getBoolean(R.bool.lvq_3_auto_reset_enabled)) {
                lvqLevel.setValue(2);
                sendDeviceCommand(JsonHelper.createObjectNode().put("LVQ", 2));
                return;
            }
            lvqLevel.setValue(lvqLevelValue);
        }
    }
}
