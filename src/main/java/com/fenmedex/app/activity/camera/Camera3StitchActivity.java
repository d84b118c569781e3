/*
 * Plays a live stream from a device whose video arrives as one WebRTC stream with the camera
 * images stacked vertically, and slices each rendered frame into three preview image views.
 * onStart finds a channel id, then a cached or freshly fetched play URL, and startPlayer hands it
 * to a QNRTPlayer. Player callbacks toggle the loading overlays and feed the bitrate into
 * StateHolder fields. Most of the UI reacts to those StateHolder fields through subscriptions made
 * in bindObservers, so handlers mostly just set a value. Talk records microphone PCM on a
 * single-thread executor and sends each chunk from the main thread, while PTZ, presets, LED and
 * LVQ changes go to device APIs.
 */
package com.fenmedex.app.activity.camera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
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
import app.util.SoundPlayer;
import app.util.SettingsStore;
import app.util.StateHolder;
import app.util.StringUtils;
import app.rx.RxTextWatcher;
import app.rx.TextChangeEvent;

import com.aliyun.emas.apm.crash.ApmCrashAnalysis;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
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

import app.base.AppLog;
import app.base.DeviceCameraActivity;
import app.base.PlayerEventAdapter;

import link.AppLinkHandler;

import dialog.BottomMenuDialog;
import dialog.CommonDialog;
import dialog.DialogUtils;

import cache.DeviceCache;
import cache.DeviceCache2;

import app.binding.ActivityCamera3StitchBinding;
import app.binding.AdDialogBinding;
import app.binding.AddPresetsDialogBinding;
import app.binding.CameraFakeMoreControlBinding;
import app.binding.LedMenuBinding;
import app.binding.LowBatteryDialogBinding;
import app.binding.PopupWindowLvqBinding;
import app.binding.PresetsEditMenuBinding;
import app.binding.PresetsEmptyBinding;

/**
 * Reads device, signalView and the bindUntil helpers from DeviceCameraActivity. onCreate uses
 * device.name right after super.onCreate, so the base class must have device set by then.
 */
public class Camera3StitchActivity extends DeviceCameraActivity {
    /**
     * Positions handed to the rename, delete and goto paths are indexes into getData() of this
     * adapter. They are read when the action runs, so they refer to whatever list loadPresets last
     * installed.
     */
    public PresetsAdapter presetAdapter;
    /**
     * The whole stacked frame, allocated once at width by lensCount times height of the first
     * preview view and reused for every later frame update.
     */
    public Bitmap tempBitmap;
    /**
     * The pulse animation on the talk indicator. toggleTalkAnimation creates and starts it when
     * talking turns true, and ends it and sets it to null when talking turns false.
     */
    public AnimatorSet pulseAnimator;
    public ActivityCamera3StitchBinding binding;
    public ScaleQNTextureView textureView;
    /**
     * The current player. startPlayer stops and releases any player held here before it creates
     * the next one, so this field holds at most one live instance.
     */
    public QNRTPlayer player;
    /**
     * The Boolean result of the launcher goes to onSnapshotPermissionResult, and only a granted
     * result leads to a snapshot.
     */
    public final PermissionHelper snapshotPermissionLauncher =
            new PermissionHelper(this, (ActivityResultCallback<Boolean>) this::onSnapshotPermissionResult);
    public final PermissionHelper audioPermissionLauncher =
            new PermissionHelper(this, (ActivityResultCallback<Boolean>) this::onTalkPermissionResult);
    /**
     * Bound to the main looper, so chunks posted from the capture thread and the delayed
     * cacheFrames both run on the UI thread. onDestroy clears everything still pending on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on the first talk start and then reused across retries and later sessions; it
     * is only released, and set to null, in onDestroy.
     */
    public AudioRecord audioRecord = null;
    /**
     * Minimum buffer size for 8000 Hz mono 16-bit PCM as reported by AudioRecord. It also sets the
     * length of the short and byte buffers used in the capture loop.
     */
    public int audioBufferSize = 0;
    /**
     * First cached channel of the device. An empty value makes PTZ, talk and preset actions stop
     * in isChannelMissing, and makes requestPlayUrl load the channel list first.
     */
    public String channelId = "";
    /**
     * Single-thread executor, so at most one capture loop runs at a time. A retry's loop waits in
     * the queue until the previous loop sees its aborted flag and returns.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * True while talk is on. The capture loop checks it on every pass, and its observer drives the
     * microphone selection and the pulse animation.
     */
    public final StateHolder<Boolean> talking = StateHolder.of(false);
    /**
     * Starts as true, so stream audio stays muted until the user toggles it. Player state and info
     * callbacks re-apply this value to each new connection.
     */
    public final StateHolder<Boolean> audioMuted = StateHolder.of(true);
    /**
     * Set by releasePlayer. If that same player still delivers stats (info type 5), onPlayerInfo
     * stops and releases it again and then clears this field.
     */
    public QNRTPlayer previousPlayer = null;
    /**
     * Touch actions write to this counter. Once no write has come for 3 seconds,
     * hideControlsAfterIdle hides the overlay and resets it to 0. PTZ touches write 100 rather
     * than incrementing it.
     */
    public final StateHolder<Integer> actionCounter = StateHolder.of(0);
    /**
     * Raw videoBitrate taken from the player stats. It is shown as value/8/1024 with one decimal,
     * so 819200 appears as 100.0KB/s.
     */
    public final StateHolder<Integer> videoBitrate = StateHolder.of(0);
    public final StateHolder<Integer> imageFlip = StateHolder.of(0);
    /**
     * Its observer skips the first value and passes later values to showSignal as the image level
     * of the quality icon.
     */
    public final StateHolder<Integer> resolution = StateHolder.of(0);
    public final StateHolder<Boolean> ledOn = StateHolder.of(false);
    /**
     * Empty when the applied config has no led_mode key. In that case the LED buttons toggle
     * led_on directly instead of opening the LED panel.
     */
    public final StateHolder<Optional<Integer>> ledMode = StateHolder.of(Optional.empty());
    public final StateHolder<Optional<Integer>> ledDuty = StateHolder.of(Optional.empty());
    /**
     * The popup writes 0, 1 or 3; applyDeviceConfig may also write the device value or the reset
     * value 2.
     */
    public final StateHolder<Integer> lvqLevel = StateHolder.of(0);
    /**
     * Pair of webrtc URL and its expiry in Unix seconds; an empty URL means nothing is cached yet
     * and requestPlayUrl must look it up.
     */
    public final StateHolder<Pair<String, Long>> cachedPlayUrl = StateHolder.of(Pair.create("", 0L));
    /**
     * Incremented on every onUserInteraction; watchInactivity debounces it, so only a quiet
     * stretch longer than the remote timeout fires.
     */
    public final StateHolder<Integer> userInteractionCount = StateHolder.of(0);
    /**
     * Set true by the inactivity timeout. After that canPoll returns false and onStart no longer
     * restarts playback.
     */
    public final StateHolder<Boolean> playbackStopped = StateHolder.of(false);
    /**
     * Cloud package details from loadCloudStatus. Several observers in bindObservers derive button
     * visibility, the protection label, ads and channel activation from it.
     */
    public final StateHolder<JsonNode> deviceConfig = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * 0 is the portrait layout, and 1 to 3 put the focus on one of the three videos in landscape.
     * resolveLayoutState maps it to a MotionLayout state, and selectTab maps it to tab index value
     * minus 1.
     */
    public final StateHolder<Integer> screenMode = StateHolder.of(0);
    /**
     * Only consulted when screenMode is 0, where it picks the portrait_split state over
     * portrait_start.
     */
    public final StateHolder<Boolean> splitScreenEnabled = StateHolder.of(false);
    /**
     * When true, fetchCloudStatus skips the cached cloud status and asks the server. It starts as
     * true, so the first load always asks. It is set again after the user is sent to an external
     * or web page, and cleared when fresh status arrives.
     */
    public final StateHolder<Boolean> openedExternal = StateHolder.of(true);
    /**
     * Latest poll data. hasAnyDeviceFeature reads its sip_preset_on key, and onProtectionClick
     * forwards it as a string extra.
     */
    public final StateHolder<JsonNode> rpcStatus = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * Last non-empty device config passed to applyDeviceConfig. turnOffLed and hasAnyDeviceFeature
     * check its keys.
     */
    public final StateHolder<JsonNode> ledConfig = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * Last URL handed to startPlayer; onPlayerError attaches it to the crash report.
     */
    public String playUrl = "";
    /**
     * One-shot flag: showLowBatteryDialog clears it, so the warning appears at most once per
     * activity instance.
     */
    public boolean showLowBatteryWarning = true;
    /**
     * Volatile because talk errors are reported from Rx callbacks. It is reset to true at each
     * talk start, so each session shows at most one talk-failure dialog.
     */
    public volatile boolean canShowError = true;
    /**
     * Number of talk URLs fetched again after an expiry. onTalkSendError stops retrying once it
     * reaches 3.
     */
    public int retryCount = 0;
    /**
     * The listeners are kept as fields so that the same instance is shared by all the buttons that
     * trigger the same action.
     */
    public final View.OnClickListener talkClickListener = this::onTalkClick;
    public final View.OnClickListener talkPressListener = this::onTalkPressAction;
    public final View.OnTouchListener ptzTouchListener = this::onPtzTouch;
    public final View.OnTouchListener landscapePtzTouchListener = this::onLandscapePtzTouch;

    /**
     * Shows or hides the action bar and FLAG_FULLSCREEN. Both branches keep the stable, fullscreen
     * layout flags and a transparent status bar, so content is always laid out under the status
     * bar and only the bar's visibility changes.
     */
    private void setFullscreen(boolean fullScreen) {
        if (fullScreen) {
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
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Asks for sensor landscape, so either landscape rotation is allowed. The call is skipped only
     * when plain LANDSCAPE is already requested.
     */
    private void requestLandscape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void requestPortrait() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Maps 1, 2 and 3 to their icons and any other value, 0 included, to the auto icon. The
     * Integer is unboxed for the comparisons, so it must not be null.
     */
    private Drawable lvqIcon(Integer level) {
        if (level == 1) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_1);
        }
        if (level == 2) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_2);
        }
        if (level == 3) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_3);
        }
        return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_auto);
    }

    /**
     * Same mapping as lvqIcon; its result goes to the split-screen LVQ button rather than the
     * portrait one.
     */
    private Drawable lvqDrawable(Integer level) {
        if (level == 1) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_1);
        }
        if (level == 2) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_2);
        }
        if (level == 3) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_3);
        }
        return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_auto);
    }

    private void showLowBatteryDialog() {
        // Cleared before the dialog is built, so later poll data under the threshold does not
        // stack a second dialog. The dialog cannot be cancelled and closes only through its
        // button.
        showLowBatteryWarning = false;
        LowBatteryDialogBinding lowBatteryBinding = LowBatteryDialogBinding.inflate(LayoutInflater.from(this));
        new AlertDialog.Builder(this).setTitle("\u4f4e\u7535\u91cf\u63d0\u793a").setView(lowBatteryBinding.getRoot())
                .setCancelable(false).setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
    }

    /**
     * Requires binding to be inflated already, which onCreate does first. It ends in
     * showIdleLayout, which sets screenMode to 0.
     */
    private void initViews() {
        setContentView(binding.getRoot());

        setFullscreen(false);

        setTitle("");

        binding.textTitle.setText(device.address);

        // The customer service button shows only when the login channel checker reports it
        // available and the remote config flag show_customer_service is true.
        boolean showCustomerService = LoginChannelChecker.getInstance(this).isAvailable()
                && AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");
        binding.buttonKefu.setVisibility(showCustomerService ? View.VISIBLE : View.GONE);
        binding.buttonKefu.setOnClickListener(this::onCustomerServiceClick);

        textureView = binding.textureView;
        // Every frame update from the player's texture runs captureFrames, which redraws the three
        // previews. The other callbacks do nothing.
        textureView.setSurfaceTextureListener(new ScaleQNTextureView.SurfaceTextureCallback() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                captureFrames();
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

        ((AnimationDrawable) binding.video1.loadLayout.imageLoading.getDrawable()).start();
        ((AnimationDrawable) binding.video2.loadLayout.imageLoading.getDrawable()).start();
        ((AnimationDrawable) binding.video3.loadLayout.imageLoading.getDrawable()).start();

        // 快捷按钮
        binding.portraitBottomMenu.buttonCloud.setOnClickListener(this::onShortcutCloudClick);
        binding.portraitBottomMenu.buttonMessage.setOnClickListener(this::onShortcutMessageClick);
        binding.portraitBottomMenu.buttonPlayback.setOnClickListener(this::onShortcutPlaybackClick);
        // The more button opens the bottom sheet built in showPresetDialog; bindObservers enables
        // it only when hasAnyDeviceFeature is true.
        binding.portraitBottomMenu.buttonSetMore.setOnClickListener(this::onMoreClick);
        // 对讲
        binding.layoutMenu.setOnClickListener(talkClickListener);

        // --- 功能按钮（竖版）---
        binding.portraitControlButton.lvqButton.setOnClickListener(this::onPortraitLvqClick);
        binding.portraitControlButton.screenshotButton.setOnClickListener(this::onPortraitSnapshotClick);
        binding.portraitControlButton.soundButton.setOnClickListener(this::toggleMute);
        binding.portraitControlButton.whiteLightButton.setOnClickListener(this::onPortraitLedClick);
        binding.portraitControlButton.enlargeButton.setOnClickListener(this::onPortraitFullscreenClick);
        binding.portraitControlButton.splitButton.setOnClickListener(this::onSplitScreenClick);
        // 方向键 左上右下
        binding.portraitControlButton.leftButton.setOnTouchListener(ptzTouchListener);
        binding.portraitControlButton.topButton.setOnTouchListener(ptzTouchListener);
        binding.portraitControlButton.rightButton.setOnTouchListener(ptzTouchListener);
        binding.portraitControlButton.bottomButton.setOnTouchListener(ptzTouchListener);
        binding.portraitControlButton.ptzCloseImage.setOnClickListener(this::onCollapseControlsClick);
        binding.portraitControlButton.ptzImage.setOnClickListener(this::onExpandControlsClick);
        // 流量到期提醒
        binding.portraitControlButton.trafficRechargeBinding.getRoot().setVisibility(isCard4GExpiringSoon() ? View.VISIBLE : View.GONE);
        // The traffic tip is shown from isCard4GExpiringSoon at creation. Closing it only hides
        // it, and tapping the tip body acts like the recharge button.
        binding.portraitControlButton.trafficRechargeBinding.imageClose.setOnClickListener(this::onCloseExpireTipClick);
        binding.portraitControlButton.trafficRechargeBinding.getRoot().setOnClickListener(this::onExpireTipClick);
        binding.portraitControlButton.trafficRechargeBinding.buttonRecharge.setOnClickListener(this::onRenewFlowClick);
        // The status comes from the cached flow info of this device, or an empty node when none is
        // cached. A value of 1 selects the first of the two fixed texts, and any other value
        // selects the second.
        int flowStatus = DeviceStatus.getDeviceStatus(
                (JsonNode) DeviceCache.flowInfo.getOrDefault(device.name, JsonHelper.createObjectNode()));
        binding.portraitControlButton.trafficRechargeBinding.text1.setText(flowStatus == 1
                ? "\u60a8\u7684\u5f53\u524d\u6d41\u91cf\u5df2\u7ecf\u5230\u671f"
                : "\u60a8\u7684\u5f53\u524d\u6d41\u91cf\u5373\u5c06\u7528\u5b8c");

        // 未支付视图
        binding.portraitControlButton.unpaidOrderBinding.getRoot().setVisibility(hasUnpaidOrder() ? View.VISIBLE : View.GONE);
        // The unpaid tip is shown from hasUnpaidOrder, which returns false whenever the traffic
        // tip applies, so the two banners never show together.
        binding.portraitControlButton.unpaidOrderBinding.imageClose.setOnClickListener(this::onCloseUnpaidTipClick);
        binding.portraitControlButton.unpaidOrderBinding.getRoot().setOnClickListener(this::onUnpaidTipClick);
        binding.portraitControlButton.unpaidOrderBinding.buttonUnpaidOrder.setOnClickListener(this::onUnpaidClick);

        // --- 功能按钮（双屏）---
        binding.splitControlButton.buttonLvq1.setOnClickListener(this::onLandscapeLvqClick);
        binding.splitControlButton.buttonSound1.setOnClickListener(this::toggleMute);
        binding.splitControlButton.buttonScreenshot1.setOnClickListener(this::onLandscapeSnapshotClick);
        binding.splitControlButton.buttonWhiteLight1.setOnClickListener(this::onLandscapeLedClick);
        binding.splitControlButton.buttonEnlarge1.setOnClickListener(this::onLandscapeFullscreenClick);
        binding.splitControlButton.buttonPortrait1.setOnClickListener(this::onExitSplitScreenClick);
        // The split-screen arrows reuse the portrait listener, because onPtzTouch matches on the
        // same button ids.
        binding.splitControlButton.buttonLeft.setOnTouchListener(ptzTouchListener);
        binding.splitControlButton.buttonTop.setOnTouchListener(ptzTouchListener);
        binding.splitControlButton.buttonRight.setOnTouchListener(ptzTouchListener);
        binding.splitControlButton.buttonBottom.setOnTouchListener(ptzTouchListener);
        binding.splitControlButton.imageCloudAd.setOnClickListener(this::onLandscapeCloudClick);
        binding.splitControlButton.imageCloudVip.setOnClickListener(this::onCloudPlaybackClick);

        // --- 功能按钮（横版）---
        binding.layoutStatus.setOnClickListener(this::onLandscapeMuteClick);
        // Tapping the status area toggles mute and the RSSI area takes a snapshot; both also bump
        // actionCounter so the landscape overlay stays visible.
        binding.layoutStatusRssi.setOnClickListener(this::onLandscapeSnapshotButtonClick);
        binding.buttonShrink.setOnClickListener(this::onExitLandscapeClick);

        // Both landscape microphones share talkPressListener, which bumps actionCounter before
        // asking for microphone permission.
        binding.buttonLandscapeMicrophone.setOnClickListener(talkPressListener);
        binding.buttonLandscapeRegularMicrophone.setOnClickListener(talkPressListener);

        binding.buttonLandscapeLeft.setOnTouchListener(landscapePtzTouchListener);
        binding.buttonLandscapeRight.setOnTouchListener(landscapePtzTouchListener);
        binding.buttonLandscapeTop.setOnTouchListener(landscapePtzTouchListener);
        binding.buttonLandscapeBottom.setOnTouchListener(landscapePtzTouchListener);

        // Selecting tab p sets screenMode to p + 1, so tab 0 focuses video 1. selectTab maps the
        // other way, and reselecting only counts as activity.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                actionCounter.setValue(actionCounter.getValue() + 1);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                actionCounter.setValue(actionCounter.getValue() + 1);
                int position = tab.getPosition();
                screenMode.setValue(position + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // A double tap on a preview moves focus to that video in landscape, and a single tap
        // toggles the overlay outside portrait.
        binding.video1.fakeLiveImage.setDoubleClickListener(this::onPtzViewDoubleClick);
        binding.video2.fakeLiveImage.setDoubleClickListener(this::onFixedView1DoubleClick);
        binding.video3.fakeLiveImage.setDoubleClickListener(this::onFixedView2DoubleClick);
        binding.video1.fakeLiveImage.setOnClickListener(this::onPtzViewClick);
        binding.video2.fakeLiveImage.setOnClickListener(this::onFixedView1Click);
        binding.video3.fakeLiveImage.setOnClickListener(this::onFixedView2Click);

        // 预置点
        binding.portraitControlDetail.buttonPresetsAdd.setOnClickListener(this::onAddPresetClick);
        binding.portraitControlDetail.buttonPresetsClose.setOnClickListener(this::onClosePresetsClick);

        // Preset clicks go to gotoPreset and long clicks open the rename and delete menu. Item and
        // child views are wired to the same handlers.
        binding.portraitControlDetail.recyclerPresets.setLayoutManager(new LinearLayoutManager(this));

        presetAdapter = new PresetsAdapter(this);
        binding.portraitControlDetail.recyclerPresets.setAdapter(presetAdapter);

        PresetsEmptyBinding emptyBinding = PresetsEmptyBinding.inflate(LayoutInflater.from(this));
        emptyBinding.buttonAddPresets.setOnClickListener(this::onEmptyAddPresetClick);
        // The empty view has its own add button, which skips the limit check in onAddPresetClick
        // because the list is empty.
        presetAdapter.setEmptyView(emptyBinding.getRoot());
        presetAdapter.setOnItemClickListener(this::onPresetItemClickFromAdapter);
        presetAdapter.setOnItemChildClickListener(this::onPresetChildClick);
        presetAdapter.setOnItemLongClickListener(this::onPresetLongClick);
        presetAdapter.setOnItemChildLongClickListener(this::onPresetChildLongClick);

        // 指示灯
        binding.portraitControlDetail.buttonLedClose.setOnClickListener(this::onCloseLedPanelClick);
        binding.portraitControlDetail.layoutLedMode.setOnClickListener(this::onLedModeClick);

        // The percentage label follows the thumb only while the user drags. One LedDuty command is
        // sent on release with the final progress, not one per step.
        binding.portraitControlDetail.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    binding.portraitControlDetail.textLedPercent.setText(MessageFormat.format("{0}", Integer.valueOf(progress)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                binding.portraitControlDetail.textLedPercent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                binding.portraitControlDetail.textLedPercent.setVisibility(View.GONE);
                // 调整灯亮度
                ObjectNode payload = JsonHelper.createObjectNode().put("LedDuty", seekBar.getProgress());
                sendDeviceCommand(payload);
            }
        });

        binding.layoutProtectionLevel.setOnClickListener(this::onProtectionClick);

        showIdleLayout();
    }

    /**
     * Portrait layout: hides the landscape controls and title, shows the video type labels and
     * sets screenMode to 0. Through resolveLayoutState that picks the portrait_start or
     * portrait_split state.
     */
    private void showIdleLayout() {
        binding.layoutStatusRssi.setVisibility(View.GONE);
        binding.layoutStatus.setVisibility(View.GONE);
        binding.buttonShrink.setVisibility(View.GONE);
        binding.tabLayout.setVisibility(View.GONE);
        binding.layoutLandscapeMenu.setVisibility(View.VISIBLE);
        binding.layoutLandscapeControl.setVisibility(View.GONE);
        binding.layoutTitle.setVisibility(View.GONE);
        binding.video1.videoTypeButton.setVisibility(View.VISIBLE);
        binding.video2.videoTypeButton.setVisibility(View.VISIBLE);
        binding.video3.videoTypeButton.setVisibility(View.VISIBLE);
        screenMode.setValue(0);
    }

    /**
     * Landscape layout. If screenMode is still 0 it moves to 1, so landscape always focuses a
     * video and selects its tab.
     */
    private void showLandscapeLayout() {
        binding.layoutStatusRssi.setVisibility(View.VISIBLE);
        binding.layoutStatus.setVisibility(View.VISIBLE);
        binding.buttonShrink.setVisibility(View.VISIBLE);
        binding.tabLayout.setVisibility(View.VISIBLE);
        binding.layoutLandscapeMenu.setVisibility(View.GONE);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getRequestedOrientation();
        }
        binding.layoutLandscapeControl.setVisibility(View.VISIBLE);
        binding.layoutTitle.setVisibility(View.VISIBLE);
        binding.video1.videoTypeButton.setVisibility(View.GONE);
        binding.video2.videoTypeButton.setVisibility(View.GONE);
        binding.video3.videoTypeButton.setVisibility(View.GONE);
        if (screenMode.getValue() == 0) {
            screenMode.setValue(1);
        }
    }

    /**
     * A true argument hides the menu layer. Only when a landscape orientation is requested does it
     * also switch the window to fullscreen, so in portrait the status bar stays.
     */
    private void setOverlayVisible(boolean visible) {
        binding.layoutMenuParent.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return;
        }
        setFullscreen(visible);
    }

    /**
     * Toggles the overlay: a visible menu layer is hidden, and a hidden one is shown again.
     */
    private void updateFullscreenState() {
        setOverlayVisible(binding.layoutMenuParent.getVisibility() == View.VISIBLE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the pad keeps its place in the layout while it is
     * hidden.
     */
    private void setPtzLayoutVisible(Boolean visible) {
        binding.layoutLandscapePtz.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setLandscapeTalkVisible(Boolean visible) {
        binding.buttonLandscapeRegularMicrophone.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setCloudStorageVisible(Boolean visible) {
        binding.splitControlButton.imageCloudAd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setCloudPlaybackVisible(Boolean visible) {
        binding.splitControlButton.imageCloudVip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setMoreButtonEnabled(Boolean enabled) {
        binding.portraitBottomMenu.buttonSetMore.setEnabled(enabled);
    }

    /**
     * Moves the MotionLayout to the state id from resolveLayoutState with duration 0, so the
     * layout switches at once.
     */
    private void updateViewStateIndicator(Integer screenModeValue) {
        binding.motionLayout.transitionToState(screenModeValue, 0);
    }

    /**
     * A selected state means sound is on, so all three sound buttons show the negation of the
     * muted flag.
     */
    private void updateMuteState(Boolean muted) {
        binding.layoutStatus.setSelected(!muted);
        binding.portraitControlButton.soundButton.setSelected(!muted);
        binding.splitControlButton.buttonSound1.setSelected(!muted);
    }

    private void setLedSelected(Boolean selected) {
        binding.portraitControlButton.whiteLightButton.setSelected(selected);
        binding.splitControlButton.buttonWhiteLight1.setSelected(selected);
    }

    private void updateDutyBar(Integer duty) {
        binding.portraitControlDetail.seekbar.setProgress(duty);
    }

    /**
     * In manual mode the brightness bar is enabled and the auto hint hidden. In auto mode the bar
     * is disabled and the hint shown.
     */
    private void updateAutoMode(Boolean manual) {
        binding.portraitControlDetail.seekbar.setEnabled(manual);
        binding.portraitControlDetail.textLedAutoMsg.setVisibility(manual ? View.GONE : View.VISIBLE);
        binding.portraitControlDetail.textLedMode.setText(manual ? "\u624b\u52a8" : "\u81ea\u52a8");
    }

    /**
     * Always makes the protection row visible. The argument only picks which of the two fixed
     * labels it shows.
     */
    private void setProtectionVisible(Boolean highestLevel) {
        binding.layoutProtectionLevel.setVisibility(View.VISIBLE);
        binding.buttonProtectionLevel.setText(highestLevel ? "\u6700\u9ad8\u7b49\u7ea7\u9632\u62a4 >"
                : "\u9ad8\u7ea7\u9632\u62a4\u5df2\u5f00\u542f >");
    }

    /**
     * screenMode 1 to 3 selects tab 0 to 2; a position with no tab is ignored.
     */
    private void selectTab(Integer position) {
        TabLayout.Tab tabAt = this.binding.tabLayout.getTabAt(position - 1);
        if (tabAt != null) {
            tabAt.select();
        }
    }

    /**
     * Stops and releases any existing player first. It then creates and configures a new one,
     * routes its events into this activity with position 0, binds it to the given texture and
     * starts the URL.
     */
    private void startPlayer(QNTextureView window, String url) {
        this.playUrl = url;
        if (this.player != null) {
            this.player.stopPlay();
            this.player.releasePlayer();
            this.player = null;
        }

        // 创建 RTPlayer 实例
        this.player = QNRTPlayerFactory.createQNRTPlayer(this);
        // 配置 RTPlayer
        QNRTPlayerSetting userSetting = new QNRTPlayerSetting();
        userSetting.setLogLevel(QNLogLevel.ERROR);
        player.initPlayer(userSetting);
        // Every callback runs the adapter's default handling first and then forwards to this
        // activity with position 0. This is the only position startPlayer uses.
        player.setEventListener(new PlayerEventAdapter(player) {
            @Override
            public void handleError(QNRTPlayer player, QNError error) {
                super.handleError(player, error);
                Camera3StitchActivity.this.onPlayerError(0, player, error);
            }

            @Override
            public void handleInfo(QNRTPlayer player, int infoType, Object info) {
                super.handleInfo(player, infoType, info);
                Camera3StitchActivity.this.onPlayerInfo(0, player, infoType, info);
            }

            @Override
            public void handleStateChanged(QNRTPlayer player, int playerState) {
                super.handleStateChanged(player, playerState);
                Camera3StitchActivity.this.onPlayerStateChanged(0, player, playerState);
            }
        });
        // 将 RTPlayer 与 TextureView 绑定，画面将在 TextureView 上呈现
        player.setTextureRenderWindow(window);
        // 配置播放的 URL
        QNRTPlayerUrl playerUrl = new QNRTPlayerUrl();
        // The player is told to request the URL with HTTP POST.
        playerUrl.setHttpPost(true);
        playerUrl.setURL(url);
        // 播放
        player.playUrl(playerUrl);
        AppLog.LOG.debug("cameraPlay url:" + url);
    }

    /**
     * 播放器状态回调
     */
    private void onPlayerStateChanged(int pos, QNRTPlayer player, int state) {
        // States 0 and 4 reset the bitrate readout. State 2 shows the loading overlays and applies
        // the mute flag. State 3 shows the bitrate text, asks for stats once per second and
        // applies mute again; other states are only logged.
        switch (state) {
            case 0:
                AppLog.LOG.info("cameraPlay{} onPlayerStateChanged: \u64ad\u653e\u5668\u9ed8\u8ba4\u72b6\u6001", Integer.valueOf(pos));
                videoBitrate.setValue(0);
                break;
            case 1:
                AppLog.LOG.info("cameraPlay{} onPlayerStateChanged: \u64ad\u653e\u5668\u5df2\u5b8c\u6210\u521d\u59cb\u5316",
                        Integer.valueOf(pos));
                break;
            case 2:
                AppLog.LOG.info("cameraPlay{} onPlayerStateChanged: \u64ad\u653e\u5668\u8fde\u63a5\u5b8c\u6210",
                        Integer.valueOf(pos));
                binding.video1.loadLayout.getRoot().setVisibility(View.VISIBLE);
                binding.video2.loadLayout.getRoot().setVisibility(View.VISIBLE);
                binding.video3.loadLayout.getRoot().setVisibility(View.VISIBLE);
                if (player != null) {
                    player.muteAudio(audioMuted.getValue());
                }
                break;
            case 3:
                AppLog.LOG.info("cameraPlay{} onPlayerStateChanged: \u64ad\u653e\u5668\u6b63\u5728\u64ad\u653e",
                        Integer.valueOf(pos));
                binding.textFlow1.setVisibility(View.VISIBLE);
                if (player != null) {
                    // 设置状态统计回调间隔
                    QNConfiguration statsConf = new QNConfiguration();
                    // Asks for stats every 1000 ms. Each report arrives as info type 5 in
                    // onPlayerInfo and updates videoBitrate.
                    statsConf.setConfigure("QNPlayConfStat", 1000L);
                    player.configurePlayer(statsConf);
                }
                if (player != null) {
                    player.muteAudio(audioMuted.getValue());
                }
                break;
            case 4:
                AppLog.LOG.info("cameraPlay{} onPlayerStateChanged: \u64ad\u653e\u5668\u505c\u6b62", Integer.valueOf(pos));
                videoBitrate.setValue(0);
                break;
            case 5:
                AppLog.LOG.info("cameraPlay{} onPlayerStateChanged: \u64ad\u653e\u5668\u9519\u8bef", Integer.valueOf(pos));
                break;
            default:
                break;
        }
    }

    /**
     * 播放器错误回调
     */
    private void onPlayerError(int pos, QNRTPlayer player, QNError qnError) {
        // Codes 20001 to 20006 have fixed messages, and any other code shows its raw code and
        // description. Whatever the code, the error is also reported to crash analytics with the
        // current play URL.
        AppLog.LOG.warn("cameraPlay{}  onPlayerError : " + qnError.mCode + "  message:" + qnError.mDescription,
                Integer.valueOf(pos));

        String message = switch (qnError.mCode) {
            case 20001 -> "\u64ad\u653e\u8bf7\u6c42\u7f51\u7edc\u9519\u8bef";
            case 20002 -> "\u64ad\u653e\u8bf7\u6c42\u9274\u6743\u9519\u8bef";
            case 20003 -> "\u64ad\u653e\u6d41\u5730\u5740\u4e0d\u5b58\u5728\u9519\u8bef";
            case 20004 -> "\u64ad\u653e\u8bf7\u6c42\u5931\u8d25";
            case 20005 -> "\u64ad\u653e\u8bbe\u7f6e\u5185\u90e8\u63cf\u8ff0\u4fe1\u606f\u5931\u8d25";
            case 20006 -> "\u64ad\u653e\u8fde\u63a5\u5f02\u5e38\u65ad\u5f00";
            default -> MessageFormat.format("code: {0}, message: {1}", Integer.valueOf(qnError.mCode), qnError.mDescription);
        };

        // Only 20001 and 20006 get a dialog with a retry action, which calls requestPlayUrl; the
        // other codes get a plain message.
        if (qnError.mCode == 20001 || qnError.mCode == 20006) {
            CommonDialog.showWithActions(message, getSupportFragmentManager(), this::onRetryConfirm, null);
        } else {
            DialogUtils.showMessage(message, getSupportFragmentManager());
        }
        String url = playUrl;
        AppLog.LOG.info("player url: {}", url);
        String content = MessageFormat.format("code: {0}, message: {1}", Integer.valueOf(qnError.mCode), qnError.mDescription);
        ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
        instance.setCustomKey("type", "RtcPlayerException");
        instance.setCustomKey("code", String.valueOf(qnError.mCode));
        instance.setCustomKey("url", url);
        instance.recordException(new RtcPlayerException(content));
    }

    /**
     * 播放器 info 回调
     */
    private void onPlayerInfo(int pos, QNRTPlayer player, int infoType, Object info) {
        // Info type 0 hides the loading overlays, labels the previews and schedules cacheFrames
        // one second later. Type 1 applies mute, and type 5 carries the stats.
        switch (infoType) {
            case 0:
                AppLog.LOG.info("cameraPlay{} onPlayerInfo: \u6536\u5230\u7b2c\u4e00\u4e2a\u89e3\u7801\u540e\u7684\u89c6\u9891\u5e27",
                        Integer.valueOf(pos));
                mainHandler.postDelayed(this::cacheFrames, 1000L);
                binding.video1.loadLayout.getRoot().setVisibility(View.GONE);
                binding.video2.loadLayout.getRoot().setVisibility(View.GONE);
                binding.video3.loadLayout.getRoot().setVisibility(View.GONE);
                setPreviewPlaceholders();
                break;
            case 1:
                AppLog.LOG.info("cameraPlay{} onPlayerInfo: \u6536\u5230\u7b2c\u4e00\u4e2a\u89e3\u7801\u540e\u7684\u97f3\u9891\u5e27",
                        Integer.valueOf(pos));
                if (player != null) {
                    // Position 0 follows the user's mute flag and any other position is always
                    // muted; this activity only ever passes 0.
                    player.muteAudio(pos == 0 ? audioMuted.getValue() : true);
                }
                break;
            case 2:
                AppLog.LOG.info("cameraPlay{} onPlayerInfo: \u89c6\u9891\u5e27\u5927\u5c0f\u53d8\u5316", Integer.valueOf(pos));
                break;
            case 3:
                AppLog.LOG.info("cameraPlay{} onPlayerInfo: \u5a92\u4f53\u6d41\u6536\u5230\u97f3\u9891\u8f68\u9053\u4fe1\u606f",
                        Integer.valueOf(pos));
                break;
            case 4:
                AppLog.LOG.info("cameraPlay{} onPlayerInfo: \u5a92\u4f53\u6d41\u6536\u5230\u89c6\u9891\u8f68\u9053\u4fe1\u606f",
                        Integer.valueOf(pos));
                break;
            // If the stats come from the player that releasePlayer last stored, it is stopped and
            // released again, so it stops reporting.
            case 5:
                // 释放已停止的旧播放器
                if (pos == 0 && player == previousPlayer && previousPlayer != null) {
                    player.stopPlay();
                    player.releasePlayer();
                    previousPlayer = null;
                    AppLog.LOG.debug("cameraPlay1  INFO_STATS_UPDATE  stopPlay and releasePlayer");
                }
                QNRTPlayerStats stats = (QNRTPlayerStats) info;
                if (pos == 0) {
                    // A null stats object resets the readout to 0 rather than keeping the last
                    // value.
                    videoBitrate.setValue(stats == null ? 0 : stats.videoBitrate);
                }

                // This log divides by 1000 rather than 1024, so a videoBitrate of 256000 logs as
                // 32.0KB/s.
                String content = "STATE: \u97f3\u9891\u7801\u7387: " + (stats == null ? 0.0F : stats.audioBitrate / 8.0F / 1000.0F)
                        + "KB/s   \u89c6\u9891\u7801\u7387: " + (stats != null ? stats.videoBitrate / 8.0F / 1000.0F : 0.0F)
                        + "KB/s   \u89c6\u9891\u5e27\u7387: " + (stats != null ? stats.frameRate : 0) + "fps";
                AppLog.LOG.debug("cameraPlay{} onPlayerInfo: \u64ad\u653e\u5668\u56de\u8c03\u7801\u7387\u7b49\u4fe1\u606f  "
                        + content, Integer.valueOf(pos));
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every frame update while a player exists and the texture is available. Zero-sized
     * preview views make createBitmap throw, and the catch only logs it.
     */
    private void captureFrames() {
        try {
            if (player != null && textureView.isAvailable()) {
                int width = binding.video1.fakeLiveImage.getWidth();
                int height = binding.video1.fakeLiveImage.getHeight();
                if (tempBitmap == null) {
                    tempBitmap = Bitmap.createBitmap(width, device.lensCount * height, Bitmap.Config.ARGB_8888);
                }
                // Copies the texture into tempBitmap through runOnUiThread, which runs the copy at
                // once when called on the UI thread and otherwise queues it.
                runOnUiThread(this::copyFrameToBitmap);
                Bitmap original = tempBitmap;
                if (original == null) {
                    AppLog.LOG.debug("mTempBitmap is null");
                    return;
                }
                // 将 Bitmap 拉伸到视图大小
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(original, width, device.lensCount * height, true);
                // Slices at y = 0, height and 2 × height. With 360×200 views and lensCount 3, the
                // 360×600 frame yields three 360×200 images; a lensCount under 3 makes the third
                // slice throw, which the catch logs.
                Bitmap image1 = Bitmap.createBitmap(scaledBitmap, 0, 0, width, height);
                Bitmap image2 = Bitmap.createBitmap(scaledBitmap, 0, height, width, height);
                Bitmap image3 = Bitmap.createBitmap(scaledBitmap, 0, height * 2, width, height);
                // In split screen, views two and three have their own size, so their slices are
                // rescaled to fit them.
                if (splitScreenEnabled.getValue()) {
                    int splitWidth = binding.video2.fakeLiveImage.getWidth();
                    int splitHeight = binding.video2.fakeLiveImage.getHeight();
                    image2 = Bitmap.createScaledBitmap(image2, splitWidth, splitHeight, true);
                    image3 = Bitmap.createScaledBitmap(image3, splitWidth, splitHeight, true);
                }
                Bitmap finalImage2 = image2;
                Bitmap finalImage3 = image3;
                // Final copies for the lambda; the bitmaps are set on the UI thread.
                runOnUiThread(() -> showPreviewBitmaps(image1, finalImage2, finalImage3));
            }
        } catch (Exception e) {
            AppLog.LOG.error(e.getLocalizedMessage());
        }
    }

    // 把当前三路画面缓存到本地文件
    private void cacheFrames() {
        // Runs once, one second after the first video frame. It grabs the texture at three times
        // the first view's height and saves each third under the device name, unless every pixel
        // is blank.
        try {
            if (player != null && textureView.isAvailable()) {
                int width = binding.video1.fakeLiveImage.getWidth();
                int height = binding.video1.fakeLiveImage.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height * 3, Bitmap.Config.ARGB_8888);
                textureView.getBitmap(bitmap);
                // A frame that is still all black or all transparent is not saved, so an earlier
                // cache is not overwritten with an empty image.
                if (isBitmapBlank(bitmap)) {
                    AppLog.LOG.debug("bitmap1 is invalid");
                    return;
                }
                Bitmap image1 = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                Bitmap image2 = Bitmap.createBitmap(bitmap, 0, height, width, height);
                Bitmap image3 = Bitmap.createBitmap(bitmap, 0, height * 2, width, height);
                saveCacheBitmap(image1, device.name + "_cache.jpg");
                saveCacheBitmap(image2, device.name + "_cache2.jpg");
                saveCacheBitmap(image3, device.name + "_cache3.jpg");
            }
        } catch (Exception e) {
            AppLog.LOG.error(e.getLocalizedMessage());
        }
    }

    private void saveCacheBitmap(Bitmap bitmap, String fileName) {
        try {
            File file = new File(getFilesDir(), fileName);
            if (file.exists()) {
                file.createNewFile();
            }
            OutputStream stream = new FileOutputStream(file);
            // PNG ignores the quality value of 100, so the file is always written lossless
            // whatever its name suffix.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            // Writes the device name plus the current millisecond time under the device name in
            // CacheInfo, so the stored value changes on every save.
            getSharedPreferences("CacheInfo", MODE_PRIVATE).edit()
                    .putString(device.name, device.name + System.currentTimeMillis()).apply();
        } catch (IOException e) {
            AppLog.LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * From API 29 the image goes to Pictures/yyzl/<sn> through MediaStore relative_path. Before
     * that, the directory is created in the public Pictures folder and its absolute path is given
     * as _data. A null insert result skips writing without any message.
     */
    private void saveSnapshot(Bitmap bitmap, String name) {
        String fileName = name + ".jpg";
        ContentResolver contentResolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_display_name", fileName);
        values.put("mime_type", "image/jpeg");
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.sn;
            path = relativePath + "/" + fileName;
            values.put("relative_path", relativePath);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath() + "/yyzl/" + device.sn);
            FileUtils.createOrExistsDir(dir);
            File file = new File(dir, fileName);
            path = file.getAbsolutePath();
            values.put("_data", file.getAbsolutePath());
        }
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try {
                OutputStream stream = contentResolver.openOutputStream(uri);
                if (stream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();
                    // The shutter sound plays only after a successful write, and only if sound is
                    // enabled in settings.
                    if (SettingsStore.isSoundEnabled()) {
                        new SoundPlayer(this).play();
                    }
                    Toast.makeText(this, "\u6587\u4ef6\u5df2\u4fdd\u5b58\u5728:" + path, Toast.LENGTH_LONG).show();
                    AppLog.LOG.debug(path);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base class polls only while playback has not been stopped for inactivity.
     */
    @Override
    public boolean canPoll() {
        return !playbackStopped.getValue();
    }

    /**
     * The title text comes from device.address, so after a rename it is read again from the
     * updated device.
     */
    @Override
    public void onDeviceRenamed(ActivityResult result) {
        super.onDeviceRenamed(result);
        setTitle("");
        binding.textTitle.setText(device.address);
    }

    /**
     * The battery layout shows only when the cached state has a bat key. The warning needs bat
     * under 15 while not charging, and is shown at most once.
     */
    @Override
    public void onCachedStateApplied(JsonNode data) {
        binding.layoutBattery.setVisibility(data.has("bat") ? View.VISIBLE : View.GONE);
        if (data.has("bat")) {
            boolean charging = data.path("bat_s").asBoolean(false);
            int battery = data.path("bat").asInt();
            int level = batteryLevel(data);
            binding.imageBattery.setSelected(charging);
            binding.imageBattery.setImageLevel(level);
            if (!charging && battery < 15 && showLowBatteryWarning) {
                showLowBatteryDialog();
            }
        }
    }

    // 轮询回调
    @Override
    public void onDataLoaded(JsonNode data) {
        // The poll data is kept in rpcStatus, which feeds hasAnyDeviceFeature and the protection
        // screen.
        super.onDataLoaded(data);
        rpcStatus.setValue(data);

        // The delay needs the resource flag, a non-empty delay array and a known channel. Only the
        // first array entry is shown, as whole milliseconds.
        boolean liveMediaServerDelayEnabled = getResources().getBoolean(R.bool.show_server_delay);
        // 延迟
        if (data.has("living_media_server_delay") && liveMediaServerDelayEnabled) {
            JsonNode codes = data.path("living_media_server_delay");
            if (!codes.isEmpty() && !TextUtils.isEmpty(channelId)) {
                binding.textServerDelay1.setVisibility(View.VISIBLE);
                String content = MessageFormat.format("{0}ms", Integer.valueOf(codes.path(0).asInt()));
                binding.textServerDelay1.setText(content);
            }
        }

        // 云台控制
        if (data.has("no_motor_v")) {
            // no_motor_v equal to 1 hides the up and down arrows in both pads and swaps in the
            // horizontal-only backgrounds. Any other value restores the four-way pads.
            int v = data.path("no_motor_v").asInt(0);
            binding.splitControlButton.buttonTop.setVisibility(v == 1 ? View.GONE : View.VISIBLE);
            binding.splitControlButton.buttonBottom.setVisibility(v == 1 ? View.GONE : View.VISIBLE);
            binding.splitControlButton.imagePtzBackground.setVisibility(v == 1 ? View.INVISIBLE : View.VISIBLE);
            binding.splitControlButton.imagePtzHBackground.setVisibility(v == 1 ? View.VISIBLE : View.INVISIBLE);
            binding.buttonLandscapeTop.setVisibility(v == 1 ? View.GONE : View.VISIBLE);
            binding.buttonLandscapeBottom.setVisibility(v != 1 ? View.VISIBLE : View.GONE);
            binding.imageLandscapePtz.setVisibility(v == 1 ? View.INVISIBLE : View.VISIBLE);
            binding.imageLandscapePtzH.setVisibility(v != 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void showWakeupTimeout(boolean connecting) {
        super.showWakeupTimeout(connecting);
        // Only the connecting case changes the text, and it sets the same fixed text on all three
        // loading overlays.
        if (connecting) {
            binding.video1.loadLayout.textLoading.setText("\u6b63\u5728\u5efa\u7acb\u5b89\u5168\u7684\u8fde\u63a5");
            binding.video2.loadLayout.textLoading.setText("\u6b63\u5728\u5efa\u7acb\u5b89\u5168\u7684\u8fde\u63a5");
            binding.video3.loadLayout.textLoading.setText("\u6b63\u5728\u5efa\u7acb\u5b89\u5168\u7684\u8fde\u63a5");
        }
    }

    @Override
    public void logWakeupStart() {
        super.logWakeupStart();
        QNRTPlayer current = this.player;
        // The overlays are raised only when no player is playing, so a running stream is not
        // covered; the text is still updated.
        if (current == null || !current.isPlaying()) {
            binding.video1.loadLayout.getRoot().setVisibility(View.VISIBLE);
            binding.video2.loadLayout.getRoot().setVisibility(View.VISIBLE);
            binding.video3.loadLayout.getRoot().setVisibility(View.VISIBLE);
        }
        binding.video1.loadLayout.textLoading.setText("\u6b63\u5728\u5524\u9192\u4f11\u7720\u8bbe\u5907");
        binding.video2.loadLayout.textLoading.setText("\u6b63\u5728\u5524\u9192\u4f11\u7720\u8bbe\u5907");
        binding.video3.loadLayout.textLoading.setText("\u6b63\u5728\u5524\u9192\u4f11\u7720\u8bbe\u5907");
    }

    /**
     * ptz上、下、左、右的启动和停止（横版）
     */
    private boolean onLandscapePtzTouch(View view, MotionEvent motionEvent) {
        // On press, the view id picks the direction and arrow image and a start command is sent.
        // Release or cancel resets the images and sends a delayed stop. Only left and right change
        // the horizontal pad, which has no vertical arrows.
        actionCounter.setValue(100);
        String action = "";
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getId() == R.id.button_landscape_left) {
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_left);
                binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_left);
                action = "left";
            } else if (view.getId() == R.id.button_landscape_top) {
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_up);
                action = "up";
            }
            if (view.getId() == R.id.button_landscape_right) {
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_right);
                binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_right);
                action = "right";
            }
            if (view.getId() == R.id.button_landscape_bottom) {
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_down);
                action = "down";
            }
            sendPtzCommand(action);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_ptz_background);
            binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_background);
            stopPtz();
        }
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }

    /**
     * ptz上、下、左、右的启动和停止
     */
    private boolean onPtzTouch(View view, MotionEvent motionEvent) {
        // Same press-to-move, release-to-stop flow as onLandscapePtzTouch, but it updates the
        // split-screen and portrait pad images. Up and down change only the four-way backgrounds.
        actionCounter.setValue(100);
        String action = "";
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getId() == R.id.button_left) {
                binding.splitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_left);
                binding.splitControlButton.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_left);
                binding.portraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_left_black);
                binding.portraitControlButton.ptzHBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_left_black);
                action = "left";
            } else if (view.getId() == R.id.button_top) {
                binding.splitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_top);
                binding.portraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_top_black);
                action = "up";
            }
            if (view.getId() == R.id.button_right) {
                binding.splitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_right);
                binding.splitControlButton.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_right);
                binding.portraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_right_black);
                binding.portraitControlButton.ptzHBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_right_black);
                action = "right";
            }
            if (view.getId() == R.id.button_bottom) {
                binding.splitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_bottom);
                binding.portraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_bottom_black);
                action = "down";
            }

            sendPtzCommand(action);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            stopPtz();
            binding.splitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_background);
            binding.splitControlButton.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_background);
            binding.portraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_background_black);
            binding.portraitControlButton.ptzHBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_background_black);
        }
        return false;
    }

    /**
     * Ignores its argument and issues the stop command for the current channel, with the same
     * fixed value as the start commands.
     */
    private MaybeSource<JsonNode> stopPreview(Integer integer) {
        return GbAgentApi.controlPtz(device.name, channelId, "stop", 5);
    }

    private void sendPtzCommand(String action) {
        if (isChannelMissing()) {
            return;
        }
        // Failures appear as a toast and are swallowed by onErrorComplete, so a failed command
        // does not reach the subscriber as an error.
        GbAgentApi.controlPtz(device.name, channelId, action, 5).doOnSuccess(node -> {
        }).doOnError(t -> ToastUtils.showShort(t.getLocalizedMessage())).onErrorComplete().to(this.bindUntilDestroy()).subscribe();
    }

    private void stopPtz() {
        if (isChannelMissing()) {
            return;
        }
        // The stop goes out 100 ms after release. retry(3) subscribes again from Maybe.just, so
        // each of up to three retries waits 100 ms again before sending.
        Maybe.just(1).delay(100L, TimeUnit.MILLISECONDS).flatMap(this::stopPreview).retry(3L).doOnSuccess(v -> {
        }).doOnError(t -> ToastUtils.showShort(t.getLocalizedMessage())).onErrorComplete().to(this.bindUntilDestroy()).subscribe();
    }

    private void onPortraitLvqClick(View view) {
        lvqMenu(view);
    }

    private void onLandscapeLvqClick(View view) {
        lvqMenu(view);
    }

    private void onMotorResetClick(BottomMenuDialog sheetDialog, View view) {
        sheetDialog.dismiss();
        recallPresetMotorReset();
    }

    private void onClosePresetsClick(View view) {
        binding.portraitControlDetail.layoutPresets.setVisibility(View.GONE);
    }

    /**
     * Labels the three previews once the first frame arrives; without a channel id the labels are
     * left as they are.
     */
    private void setPreviewPlaceholders() {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        binding.video1.videoTypeButton.setAlpha(1.0F);
        binding.video2.videoTypeButton.setAlpha(1.0F);
        binding.video3.videoTypeButton.setAlpha(1.0F);
        binding.video1.videoTypeButton.setText("\u4e91\u53f0");
        binding.video2.videoTypeButton.setText("\u56fa\u5b9a1");
        binding.video3.videoTypeButton.setText("\u56fa\u5b9a2");
    }

    public final void onNightVisionClick(BottomMenuDialog sheetDialog, View view) {
        sheetDialog.dismiss();
        openNightVision();
    }

    public final void onShareClick(BottomMenuDialog sheetDialog, View view) {
        sheetDialog.dismiss();
        openDeviceShare(device);
    }

    /**
     * Resets the error and retry state, asks the agent to start talk on the current channel and
     * takes data.preferred as the push URL. A success starts capture on the executor; a failure
     * sets talking back to false.
     */
    private void startTalkWithPermission() {
        if (isChannelMissing()) {
            return;
        }
        ToastUtils.showShort("\u60a8\u5df2\u6253\u5f00\u5bf9\u8bb2\u529f\u80fd\uff0c\u53ef\u901a\u8fc7\u624b\u673a\u4e0e\u6444\u50cf\u5934\u5b9e\u65f6\u8bed\u97f3\u901a\u8bdd");
        // Reset for every new session, so one error dialog per session is allowed again and
        // expired-URL retries start from zero.
        canShowError = true;
        retryCount = 0;
        String[] channels = {channelId};
        GbAgentApi.startTalk(device.name, channels)
                .doOnSubscribe(this::onTalkStartSubscribed)
                .map(node -> node.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(this.bindUntilDestroy())
                .subscribe(this::startTalkThread, this::onTalkStartError);
    }

    private void retryTalk() {
        AudioRecord record = this.audioRecord;
        // Stops the shared recorder before asking for a new URL. The recorder object is kept, and
        // startAudioCapture restarts it for the new loop.
        if (record != null && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            this.audioRecord.stop();
        }
        String[] channels = {channelId};
        GbAgentApi.startTalk(device.name, channels)
                .doOnSubscribe(this::onRetryTalkSubscribe)
                .map(node -> node.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(this.bindUntilDestroy())
                .subscribe(this::onRetryTalkUrl, this::onRetryTalkError);
    }

    /**
     * The caller has already set talking to false, which ends the capture loop. Here the recorder
     * is stopped, playback returns to the user's mute flag and the agent is told to stop, ignoring
     * any error.
     */
    private void stopTalk() {
        if (isChannelMissing()) {
            return;
        }
        ToastUtils.showShort("\u60a8\u5df2\u5173\u95ed\u5bf9\u8bb2\u529f\u80fd\uff0c\u53ef\u901a\u8fc7\u70b9\u51fb\u4e0b\u65b9\u6309\u94ae\u5f00\u542f\u8be5\u529f\u80fd");
        if (audioRecord == null) {
            return;
        }
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
        if (player != null) {
            player.muteAudio(audioMuted.getValue());
        }
        GbAgentApi.stopTalk(device.name, new String[]{channelId}).doOnError(throwable -> {
        }).onErrorComplete().to(this.bindUntilDestroy()).subscribe();
    }

    /**
     * Builds the more sheet, where each optional item is made visible only when cached config and
     * device type bits allow it; share needs the device online.
     */
    private void showPresetDialog() {
        CameraFakeMoreControlBinding moreBinding = CameraFakeMoreControlBinding.inflate(LayoutInflater.from(this));
        final BottomMenuDialog bottomSheetDialog = new BottomMenuDialog(this);
        bottomSheetDialog.setContentView(moreBinding.getRoot());
        bottomSheetDialog.show();

        // Presets need sip_preset_on in the cached RPC config, the type bit tested by hasFlag1,
        // and the remote flag hide_device_presets off.
        JsonNode config = DeviceCache.rpcConfig.getOrDefault(device.name, JsonHelper.createObjectNode());
        boolean hideDevicePresets = AGConnectConfig.getInstance().getValueAsBoolean("hide_device_presets");
        // 预置点
        if (config.has("sip_preset_on") && new BitFlags(device.type).hasFlag1() && !hideDevicePresets) {
            moreBinding.buttonPresets.setVisibility(View.VISIBLE);
        }
        // The phase, motor reset and day-night items are decided from the locally stored config,
        // not from the RPC cache.
        JsonNode localConfig = DeviceCache2.load(this, device.name);
        boolean supportPhaseConfig = new BitFlags(device.type).hasFlag16384();
        // 相位配置
        if (supportPhaseConfig && localConfig.has("QZ_mode_on")) {
            moreBinding.buttonBanish.setVisibility(View.VISIBLE);
        }
        // 云台复位
        if (localConfig.has("motor_reset") && new BitFlags(device.type).hasFlag1()) {
            moreBinding.buttonMotorReset.setVisibility(View.VISIBLE);
        }
        if (localConfig.has("day_night_mode") && supportPhaseConfig) {
            moreBinding.buttonDayNightMode.setVisibility(View.VISIBLE);
        }
        if (device.online) {
            moreBinding.buttonShare.setVisibility(View.VISIBLE);
        }

        // 取消
        moreBinding.buttonCancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        moreBinding.buttonPresets.setOnClickListener(v -> this.onPresetsMenuClick(bottomSheetDialog, v));
        moreBinding.buttonBanish.setOnClickListener(v -> this.onOneshotClick(bottomSheetDialog, v));
        moreBinding.buttonMotorReset.setOnClickListener(v -> this.onMotorResetClick(bottomSheetDialog, v));
        moreBinding.buttonSet.setOnClickListener(v -> this.onSettingsClick(bottomSheetDialog, v));
        moreBinding.buttonDayNightMode.setOnClickListener(v -> this.onNightVisionClick(bottomSheetDialog, v));
        moreBinding.buttonShare.setOnClickListener(v -> this.onShareClick(bottomSheetDialog, v));
    }

    /**
     * Runs when the package status turns 0 after the first config. It asks for channel activation,
     * which then reloads the cloud status.
     */
    private void onPackageStatusReset(Integer status) {
        loadChannelStatus();
    }

    /**
     * Runs once, on the first non-empty cloud status, so an ad can show at most once per
     * subscription.
     */
    private void onConfigLoaded(JsonNode data) {
        maybeShowAd();
    }

    /**
     * isAdEligible and isUnpaidEligible both need talk support and a non-review device. They split
     * on package status 3, so only one of the two cloud buttons is visible.
     */
    private Boolean isAdEligible(JsonNode config) {
        return DeviceStatus.getPackageStatus(config) != 3 && !DeviceStatus.isReview(device) && isTalkSupported();
    }

    private Boolean isUnpaidEligible(JsonNode config) {
        return DeviceStatus.getPackageStatus(config) == 3 && isTalkSupported() && !DeviceStatus.isReview(device);
    }

    private boolean isProtectionAvailable(JsonNode config) {
        return DeviceStatus.getPackageStatus(config) == 3 && isTalkSupported();
    }

    private Boolean isProtectionEnabled(JsonNode config) {
        return DeviceStatus.getPackageStatus(config) == 3 && isTalkSupported();
    }

    private void onProtectionStatus(JsonNode config) {
    }

    private void applyDeviceConfig(JsonNode config) {
        // An empty config is ignored, so an empty cache or response leaves the previously applied
        // state as it is.
        if (config.isEmpty()) {
            return;
        }
        ledConfig.setValue(config);
        // 分辨率
        int resolutionValue = config.path("resolution").asInt();
        resolution.setValue(resolutionValue);
        // 图像翻转
        int imageFlipValue = config.path("image_flip").asInt();
        imageFlip.setValue(imageFlipValue);
        // 指示灯开关
        int ledOnValue = config.path("led_on").asInt();
        ledOn.setValue(ledOnValue == 1);
        // 指示灯模式
        if (config.has("led_mode")) {
            // When led_mode exists the duty is read too; a missing led_duty reads as 0 through
            // asInt.
            int ledModeValue = config.path("led_mode").asInt();
            this.ledMode.setValue(Optional.of(ledModeValue));
            int ledDutyValue = config.path("led_duty").asInt();
            ledDuty.setValue(Optional.of(ledDutyValue));
        }

        boolean supportPhaseConfig = new BitFlags(device.type).hasFlag16384();
        // The LED buttons are only ever made visible here, never hidden again.
        if (config.has("led_on") || config.has("led_mode")) {
            binding.portraitControlButton.whiteLightButton.setVisibility(View.VISIBLE);
            binding.splitControlButton.buttonWhiteLight1.setVisibility(View.VISIBLE);
        }

        if (supportPhaseConfig) {
            config.has("QZ_mode_on");
        }

        // LVQ buttons need phase support or the shared-config resource flag, plus an LVQ key.
        boolean sharedDeviceConfigLvqEnabled = getResources().getBoolean(R.bool.shared_device_config_lvq_enabled);
        if ((supportPhaseConfig || sharedDeviceConfigLvqEnabled) && config.has("LVQ")) {
            int lvq = config.path("LVQ").asInt();
            binding.portraitControlButton.lvqButton.setVisibility(View.VISIBLE);
            binding.splitControlButton.buttonLvq1.setVisibility(View.VISIBLE);

            // With the auto-reset flag, a device LVQ of 3 is stored as 2 and LVQ 2 is sent back to
            // the device. Without the flag, 3 is kept as it is.
            if (lvq > 2 && getResources().getBoolean(R.bool.lvq_3_auto_reset_enabled)) {
                lvqLevel.setValue(2);
                ObjectNode json = JsonHelper.createObjectNode().put("LVQ", 2);
                sendDeviceCommand(json);
            } else {
                lvqLevel.setValue(lvq);
            }
        }
    }

    /**
     * Runs on the executor thread and blocks there until talking turns false or this loop's
     * aborted flag is set. Playback is unmuted first so the remote audio can be heard during talk.
     */
    private void startAudioCapture(String talkUrl) {
        if (this.player != null) {
            this.player.muteAudio(false);
        }
        // 8000 Hz mono 16-bit from the voice communication source. The recorder is built only once
        // and reused by later sessions and retries.
        if (audioRecord == null) {
            audioBufferSize = AudioRecord.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    audioBufferSize);
        }
        audioRecord.startRecording();

        int bufferSize = audioBufferSize;
        short[] buffer = new short[bufferSize];
        byte[] data = new byte[bufferSize];

        AtomicBoolean aborted = new AtomicBoolean(false);

        while (talking.getValue() && !aborted.get()) {
            AudioRecord record = this.audioRecord;
            if (record == null) {
                talking.setValue(false);
                return;
            }
            // Reads that return ERROR_INVALID_OPERATION send nothing. Other reads are converted by
            // AudioConverter from the short buffer into the byte buffer.
            if (AudioRecord.ERROR_INVALID_OPERATION != record.read(buffer, 0, audioBufferSize)) {
                AudioConverter.convert(buffer, 0, data, bufferSize);
                // The byte buffer is reused on every pass, so each posted chunk gets its own copy
                // before the next read overwrites it.
                byte[] chunk = data.clone();
                // Sends are posted to the main thread, and each one carries this loop's aborted
                // flag so its errors can end this loop.
                mainHandler.post(() -> sendAudioChunk(talkUrl, chunk, aborted));
            }
        }
    }

    /**
     * Each chunk is a separate request. It runs on the IO scheduler, delivers on the main thread,
     * and any failure goes to onTalkSendError.
     */
    private void sendAudioChunk(String talkUrl, byte[] data, AtomicBoolean aborted) {
        GbAgentApi.sendPcm(talkUrl, data).compose((MaybeTransformer<JsonNode, JsonNode>) RxTransformers.ioToMain()).to(bindUntilDestroy())
                .subscribe(node -> {
                }, t -> onTalkSendError(aborted, talkUrl, t));
    }

    private void onTalkSendError(AtomicBoolean aborted, String talkUrl, Throwable t) {
        boolean expired = t instanceof TalkUrlExpiredException;
        // The first expired-URL error of a loop with fewer than 3 retries sets aborted and fetches
        // a new URL. Expired errors from that loop's other chunks still in flight then match
        // neither branch and are dropped.
        if (expired && !aborted.get() && retryCount < 3) {
            aborted.set(true);
            retryTalk();
            return;
        }
        // Other errors, or an expiry after 3 retries, are logged with their cause. Only the first
        // one in a session shows a dialog and is reported to crash analytics.
        if (!expired || retryCount >= 3) {
            String message = MessageFormat.format("\u5bf9\u8bb2\u5931\u8d25: {0}", t.getLocalizedMessage());
            if (t.getCause() != null) {
                message = MessageFormat.format("\u5bf9\u8bb2\u5931\u8d25: {0}({1})", t.getLocalizedMessage(),
                        t.getCause().getMessage());
            }
            AppLog.LOG.error(message);
            if (canShowError) {
                canShowError = false;
                DialogUtils.showMessage(message, getSupportFragmentManager());
                ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
                instance.setCustomKey("type", "TalkException");
                instance.setCustomKey("url", talkUrl);
                instance.recordException(new TalkException(message));
            }
        }
    }

    /**
     * Rejects an empty name or one already in the list, including the preset's own current name.
     * Position -1 adds a preset; any other position renames the preset at that index.
     */
    private void onPresetNameConfirm(AddPresetsDialogBinding nameBinding, int position, final AlertDialog dialog, View v) {
        String label = nameBinding.editName.getText().toString().trim();
        if (TextUtils.isEmpty(label)) {
            nameBinding.editName.setError("\u4e0d\u80fd\u4e3a\u7a7a");
            nameBinding.editName.requestFocus();
            return;
        }

        boolean existed = this.presetAdapter.getData().stream().map(preset -> preset.name).anyMatch(s -> TextUtils.equals(label, s));
        if (existed) {
            nameBinding.editName.setError("\u540d\u5b57\u5df2\u5b58\u5728");
            nameBinding.editName.requestFocus();
            return;
        }

        if (position == -1) {
            DeviceApi.setPresetName(device.name, channelId, label)
                    .doOnSubscribe(this::onAddPresetSubscribe)
                    .to(bindUntilDestroy())
                    .subscribe(this::onPresetAdded, this::onAddPresetError);
        } else {
            int id = this.presetAdapter.getData().get(position).id;
            DeviceApi.setPreset(device.name, channelId, id, label)
                    .doOnSubscribe(this::onRenamePresetSubscribe)
                    .to(bindUntilDestroy())
                    .subscribe(this::onPresetRenamed, this::onRenamePresetError);
        }

        // The dialog closes as soon as the request is subscribed. Success reloads the list, and
        // failure hides the loading state and shows the message.
        dialog.dismiss();
    }

    private void showPresetNameDialog(int position) {
        if (isChannelMissing()) {
            return;
        }
        AddPresetsDialogBinding nameBinding = AddPresetsDialogBinding.inflate(LayoutInflater.from(this));
        // For a rename, the field starts with the current name of the preset at that position.
        if (position != -1) {
            nameBinding.editName.setText(presetAdapter.getData().get(position).name);
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(position == -1 ? "\u6dfb\u52a0\u9884\u7f6e\u70b9" : "\u4fee\u6539\u540d\u79f0")
                .setView(nameBinding.getRoot()).setCancelable(false).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null).show();
        // 名称最多 20 个字节
        RxTextWatcher.afterTextChanges(nameBinding.editName).to(bindUntilDestroy()).subscribe((TextChangeEvent event) -> {
            Editable editable = event.editable();
            if (editable != null) {
                String text = editable.toString().trim();
                // Over 20 bytes, the text is replaced with StringUtils.truncateBytes(text, 20) and
                // the cursor moves to its end. getBytes uses UTF-8 on Android, so seven 3-byte
                // characters (21 bytes) trigger this.
                if (text.getBytes().length > 20) {
                    String truncated = StringUtils.truncateBytes(text, 20);
                    nameBinding.editName.setText(truncated);
                    nameBinding.editName.setSelection(truncated.length());
                }
            }
        }, Throwable::printStackTrace);
        // The positive listener is replaced after show(), so a failed check keeps the dialog open.
        // getButton returns the button only once the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onPresetNameConfirm(nameBinding, position, dialog, v));
    }

    private void confirmDeletePreset(int position) {
        new AlertDialog.Builder(this).setTitle("\u5220\u9664\u9884\u7f6e\u70b9")
                .setMessage("\u786e\u8ba4\u5220\u9664\u5f53\u524d\u9884\u7f6e\u70b9")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDeletePresetConfirm(position, dialog, which)).show();
    }

    /**
     * The id is looked up by position at the moment of confirmation.
     */
    private void onDeletePresetConfirm(int position, DialogInterface dialog, int which) {
        deletePreset(presetAdapter.getData().get(position).id);
    }

    private void showPresetActionsMenu(int position) {
        PresetsEditMenuBinding menuBinding = PresetsEditMenuBinding.inflate(LayoutInflater.from(this));
        BottomMenuDialog sheetDialog = new BottomMenuDialog(this);
        sheetDialog.setContentView(menuBinding.getRoot());
        sheetDialog.show();
        menuBinding.buttonModifyName.setOnClickListener(v -> onRenamePresetClick(sheetDialog, position, v));
        menuBinding.buttonDelete.setOnClickListener(v -> onDeletePresetClick(sheetDialog, position, v));
        menuBinding.buttonCancel.setOnClickListener(v -> sheetDialog.dismiss());
    }

    /**
     * Reloads presets from the agent each time the panel opens.
     */
    private void onPresetsMenuClick(BottomMenuDialog sheetDialog, View view) {
        sheetDialog.dismiss();
        loadPresets();
        binding.portraitControlDetail.layoutPresets.setVisibility(View.VISIBLE);
    }

    /**
     * Sends QZOneshot set to 1 as a single config write.
     */
    private void onOneshotClick(BottomMenuDialog sheetDialog, View view) {
        sheetDialog.dismiss();
        ObjectNode payload = JsonHelper.createObjectNode().put("QZOneshot", 1);
        sendDeviceCommand(payload);
    }

    private void onSettingsClick(BottomMenuDialog sheetDialog, View view) {
        sheetDialog.dismiss();
        openSettings();
    }

    private void deletePreset(int id) {
        if (isChannelMissing()) {
            return;
        }
        DeviceApi.removePreset(device.name, channelId, id)
                .doOnSubscribe(this::onDeletePresetSubscribe)
                .to(bindUntilDestroy())
                .subscribe(this::onPresetDeleted, this::onDeletePresetError);
    }

    /**
     * The loading state is hidden one second after the request finishes, whether it succeeded or
     * failed.
     */
    private void gotoPreset(int id) {
        if (isChannelMissing()) {
            return;
        }
        DeviceApi.gotoPreset(device.name, channelId, id)
                .doOnSubscribe(this::onGotoPresetSubscribe)
                .doFinally(this::dismissLoadingDelayed)
                .to(bindUntilDestroy())
                .subscribe(node -> {
                }, this::onGotoPresetError);
    }

    private void dismissLoadingDelayed() {
        new Handler().postDelayed(this::dismissLoadingAsync, 1000L);
    }

    /**
     * A device with an active order always opens cloud playback. Otherwise openPlaybackScreen
     * picks one of two playback screens from the cached cloud status.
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

    private void openPlaybackScreen(Device target) {
        if (DeviceStatus.isBuiltinHidden((JsonNode) DeviceCache.cloudStatus.getOrDefault(target.name, JsonHelper.createObjectNode()))) {
            Intent intent = new Intent();
            intent.setClass(this, PlaybackCamera3StitchActivity.class);
            intent.putExtra("device", target);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PlaybackInternalCamera3StitchActivity.class);
        intent.putExtra("device", target);
        startActivity(intent);
    }

    /**
     * Asks for a service URI by device name and model and opens it with ACTION_VIEW. If no app can
     * handle it, a toast appears instead.
     */
    private void openDeviceLink() {
        Device current = device;
        DeviceApi.getServiceUri(current.name, current.model)
                .doOnSubscribe(this::onLinkRequestStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onLinkResponse, this::onLinkError);
    }

    public final void onLinkRequestStart(Disposable d) {
        showLoadingAsync();
    }

    public final void onLinkResponse(JsonNode node) {
        String link = node.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "\u65e0\u6cd5\u5904\u7406\u6b64\u8bf7\u6c42", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    public final void onLinkError(Throwable t) {
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onLvqHighClick(PopupWindow popWindow, View v) {
        popWindow.dismiss();
        lvqLevel.setValue(3);
        ObjectNode json = JsonHelper.createObjectNode().put("LVQ", lvqLevel.getValue());
        sendDeviceCommand(json);
    }

    private void onLvqAutoClick(PopupWindow popWindow, View v) {
        popWindow.dismiss();
        lvqLevel.setValue(1);
        ObjectNode payload = JsonHelper.createObjectNode().put("LVQ", lvqLevel.getValue());
        sendDeviceCommand(payload);
    }

    private void onLvqOffClick(PopupWindow popWindow, View v) {
        popWindow.dismiss();
        lvqLevel.setValue(0);
        ObjectNode json = JsonHelper.createObjectNode().put("LVQ", lvqLevel.getValue());
        sendDeviceCommand(json);
    }

    /**
     * The popup is measured first and shown with a y offset of minus (button height + popup
     * height). For a 48 px button and a 120 px popup that is -168, so the popup sits just above
     * the button.
     */
    private void lvqMenu(View view) {
        PopupWindowLvqBinding lvqBinding = PopupWindowLvqBinding.inflate(LayoutInflater.from(this));
        PopupWindow window = new PopupWindow(lvqBinding.getRoot(), WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable());
        View contentView = window.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = contentView.getMeasuredHeight();
        // 弹窗显示在按钮上方
        window.showAsDropDown(view, 0, -(view.getHeight() + measuredHeight));
        int level = lvqLevel.getValue();
        // The auto button marks level 0 and the other two mark 1 and 3; level 2 marks none of
        // them.
        lvqBinding.buttonAuto.setSelected(level == 0);
        lvqBinding.buttonLvq1.setSelected(level == 1);
        lvqBinding.buttonLvq3.setSelected(level == 3);
        // The buttons send LVQ 0, 1 and 3 respectively and also store the value locally.
        lvqBinding.buttonAuto.setOnClickListener(v -> onLvqOffClick(window, v));
        lvqBinding.buttonLvq1.setOnClickListener(v -> onLvqAutoClick(window, v));
        lvqBinding.buttonLvq3.setOnClickListener(v -> onLvqHighClick(window, v));
    }

    private void showLedModeMenu() {
        LedMenuBinding ledBinding = LedMenuBinding.inflate(LayoutInflater.from(this));
        ImageView autoCheck = ledBinding.imageAutoCheck;
        // An empty mode counts as 0, so the auto check shows until the device reports a mode.
        autoCheck.setVisibility(ledMode.getValue().orElse(0) == 0 ? View.VISIBLE : View.INVISIBLE);
        ledBinding.imageManualCheck.setVisibility(ledMode.getValue().orElse(0) != 1 ? View.INVISIBLE : View.VISIBLE);
        BottomMenuDialog sheetDialog = new BottomMenuDialog(this);
        sheetDialog.setContentView(ledBinding.getRoot());
        sheetDialog.show();
        ledBinding.buttonCancel.setOnClickListener(v -> sheetDialog.dismiss());
        ledBinding.buttonAuto.setOnClickListener(v -> onLedAutoClick(sheetDialog, v));
        ledBinding.buttonManual.setOnClickListener(v -> onLedManualClick(sheetDialog, v));
    }

    /**
     * Updates ledMode locally before sending, so the bar and hint change at once whatever the
     * request's result.
     */
    private void onLedAutoClick(BottomMenuDialog sheetDialog, View view) {
        ledMode.setValue(Optional.of(0));
        sendDeviceCommand(JsonHelper.createObjectNode().put("LedMode", 0));
        sheetDialog.dismiss();
    }

    private void onLedManualClick(BottomMenuDialog sheetDialog, View view) {
        ledMode.setValue(Optional.of(1));
        sendDeviceCommand(JsonHelper.createObjectNode().put("LedMode", 1));
        sheetDialog.dismiss();
    }

    private void openNightVision() {
        Intent intent = new Intent(this, NightVisionModeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Preset error handlers whose requests showed loading in doOnSubscribe hide it here too. The
     * goto and list handlers rely on doFinally instead.
     */
    private void onRenamePresetError(Throwable t) {
        dismissLoadingAsync();
        AppLog.LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onAddPresetSubscribe(Disposable d) {
        showLoadingAsync();
    }

    private void onRenamePresetSubscribe(Disposable d) {
        showLoadingAsync();
    }

    private void onDeletePresetSubscribe(Disposable d) {
        showLoadingAsync();
    }

    private void onGotoPresetSubscribe(Disposable d) {
        showLoadingAsync();
    }

    private void onPresetsRequestStart(Disposable d) {
        showLoadingAsync();
    }

    private void onRenamePresetClick(BottomMenuDialog sheetDialog, int position, View v) {
        sheetDialog.dismiss();
        showPresetNameDialog(position);
    }

    private void onDeletePresetClick(BottomMenuDialog sheetDialog, int position, View v) {
        sheetDialog.dismiss();
        confirmDeletePreset(position);
    }

    private void onPresetAdded(JsonNode node) {
        loadPresets();
    }

    private void onPresetRenamed(JsonNode node) {
        loadPresets();
    }

    private void onPresetDeleted(JsonNode node) {
        loadPresets();
    }

    private void onAddPresetError(Throwable t) {
        dismissLoadingAsync();
        AppLog.LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onDeletePresetError(Throwable t) {
        dismissLoadingAsync();
        AppLog.LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onGotoPresetError(Throwable t) {
        AppLog.LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onPresetsError(Throwable t) {
        AppLog.LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onExitLandscapeClick(View view) {
        actionCounter.setValue(actionCounter.getValue() + 1);
        requestPortrait();
    }

    /**
     * Sends MotorReset 1 and MotorResetIndex 0 in one config write.
     */
    private void recallPresetMotorReset() {
        ObjectNode payload = JsonHelper.createObjectNode();
        payload.put("MotorReset", 1);
        payload.put("MotorResetIndex", 0);
        sendDeviceCommand(payload);
    }

    private void onTalkStartSubscribed(Disposable d) {
        showLoadingAsync();
    }

    private void onRetryTalkSubscribe(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Capture blocks, so it runs on the executor rather than the main thread.
     */
    private void startTalkThread(String talkUrl) {
        executor.execute(() -> captureAudio(talkUrl));
    }

    /**
     * Only successful retry URL fetches count, and onTalkSendError stops retrying at 3.
     */
    private void onRetryTalkUrl(String talkUrl) {
        retryCount++;
        executor.execute(() -> captureAudioAfterRetry(talkUrl));
    }

    private void captureAudio(String talkUrl) {
        startAudioCapture(talkUrl);
    }

    private void captureAudioAfterRetry(String talkUrl) {
        startAudioCapture(talkUrl);
    }

    /**
     * Setting talking to false resets the microphone buttons and the pulse through their observer.
     */
    private void onTalkStartError(Throwable t) {
        talking.setValue(Boolean.FALSE);
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onRetryTalkError(Throwable t) {
        talking.setValue(Boolean.FALSE);
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    // 透明或不透明的纯黑像素
    private boolean isBlackPixel(int pixel) {
        // Treats opaque or fully transparent pure black as empty; any other alpha with black RGB
        // counts as content.
        return ((Color.alpha(pixel) == 0 || Color.alpha(pixel) == 255)) && Color.red(pixel) == 0 &&
                Color.green(pixel) == 0 && Color.blue(pixel) == 0;
    }

    /**
     * Scans every pixel with getPixel and stops at the first that is neither 0 nor black, so a
     * 360×600 frame can take 216000 calls.
     */
    public boolean isBitmapBlank(Bitmap bitmap) {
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

    /**
     * Fills the existing tempBitmap instead of allocating a new bitmap for each frame.
     */
    public final void copyFrameToBitmap() {
        textureView.getBitmap(tempBitmap);
    }

    public final void showPreviewBitmaps(Bitmap image1, Bitmap image2, Bitmap image3) {
        binding.video1.fakeLiveImage.setImageBitmap(image1);
        binding.video2.fakeLiveImage.setImageBitmap(image2);
        binding.video3.fakeLiveImage.setImageBitmap(image3);
    }

    /**
     * Shows a dialog that cannot be cancelled, with the ad image loaded through Glide over a
     * placeholder. A failed load closes the dialog. Tapping the image closes it and opens the
     * link, and the close button only closes it.
     */
    private void showAdDialog(String image, String link) {
        AdDialogBinding adBinding = AdDialogBinding.inflate(LayoutInflater.from(this));
        final AlertDialog adDialog = new MaterialAlertDialogBuilder(this)
                .setBackground(new ColorDrawable())
                .setView(adBinding.getRoot())
                .setCancelable(false)
                .show();

        com.bumptech.glide.Glide.with(this)
                .load(image)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.app_interstitial_realtime_ad)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        adDialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(adBinding.imageAd);

        adBinding.imageAd.setOnClickListener(v -> onAdImageClick(adDialog, link, v));
        adBinding.buttonClose.setOnClickListener(v -> adDialog.dismiss());
    }

    private void onAdImageClick(AlertDialog dialog, String link, View view) {
        dialog.dismiss();
        openAdLink(link);
    }

    private void openAdLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Adds deviceId, namespace and sn query parameters to whatever link is given.
        Uri uri = Uri.parse(link).buildUpon().appendQueryParameter("deviceId", device.name)
                .appendQueryParameter("namespace", device.namespace)
                .appendQueryParameter("sn", device.sn).build();
        // Non-web schemes go to AppLinkHandler first, then to any app that resolves ACTION_VIEW.
        // Web links open in MainWebActivity, and each path that opens something sets
        // openedExternal.
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            if (AppLinkHandler.handle(this, uri)) {
                openedExternal.setValue(Boolean.TRUE);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "\u65e0\u6cd5\u5904\u7406\u6b64\u8bf7\u6c42", Toast.LENGTH_LONG).show();
                return;
            }
            openedExternal.setValue(Boolean.TRUE);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        startActivity(intent);
        openedExternal.setValue(Boolean.TRUE);
    }

    private void maybeShowAd() {
        // && binds tighter than ||. A review device shows nothing; a 4G card device that gets its
        // flow ad stops there; every other case tries the interstitial ad.
        if (DeviceStatus.isReview(device) || device.model == DeviceType.Card_4G && tryShowFlowAd()) {
            return;
        }
        tryShowInterstitialAd();
    }

    /**
     * Runs through enabled, configured, silence window, grace period and expiry checks in order,
     * logging the first that fails. It returns true only when it shows the ad.
     */
    private boolean tryShowFlowAd() {
        if (!AdInitializer.isFlowAdEnabled(this)) {
            AppLog.LOG.info("\u81ea\u6258\u63d2\u5c4f\u6d41\u91cf\u5e7f\u544a\u672a\u542f\u7528");
            return false;
        }
        if (AdInitializer.isFlowAdUnconfigured()) {
            AppLog.LOG.info("\u63d2\u5c4f\u6d41\u91cf\u5e7f\u544a\u672a\u914d\u7f6e");
            return false;
        }
        int silentSeconds = AdInitializer.getFlowAdSilentSeconds(this);
        // The silence window uses the last ad time shared with the interstitial ad. With 600 s of
        // silence and a last ad 300 s ago, 300 < 600 skips.
        if ((System.currentTimeMillis() - AdInitializer.getLastAdShownTime(this)) / 1000L < silentSeconds) {
            AppLog.LOG.info("\u63d2\u5c4f\u6d41\u91cf\u5e7f\u544a\u9759\u9ed8\u671f");
            return false;
        }
        if (AdInitializer.isInFlowAdGracePeriod(this)) {
            AppLog.LOG.info("\u63d2\u5c4f\u6d41\u91cf\u5e7f\u544a\u5bbd\u9650\u671f");
            return false;
        }
        // Shows when less than 604800 s (7 days) remain. Already-expired plans and a missing
        // expiresAt, which reads as 0, also pass.
        if (((JsonNode) DeviceCache.flowInfo.getOrDefault(device.name, JsonHelper.createObjectNode())).path("expiresAt").asLong()
                - System.currentTimeMillis() / 1000L < 604800L) {
            AppLog.LOG.info("\u663e\u793a\u63d2\u5c4f4g\u5e7f\u544a");
            AdInitializer.setLastAdShownTime(this, System.currentTimeMillis());
            showAdDialog(AdInitializer.getFlowAdImage(this), AdInitializer.getFlowAdLink(this));
            return true;
        }
        AppLog.LOG.info("\u63d2\u5c4f\u6d41\u91cf\u5e7f\u544a\u65e0\u9700\u5c55\u793a");
        return false;
    }

    /**
     * Same order of checks as the flow ad, except that the grace period runs from device.createdAt
     * in Unix seconds.
     */
    private boolean tryShowInterstitialAd() {
        if (!AdInitializer.isInterstitialAdEnabled(this)) {
            AppLog.LOG.info("\u81ea\u6258\u63d2\u5c4f\u5e7f\u544a\u672a\u542f\u7528");
            return false;
        }
        if (AdInitializer.isInterstitialAdUnconfigured()) {
            AppLog.LOG.info("\u63d2\u5c4f\u5e7f\u544a\u672a\u914d\u7f6e");
            return false;
        }
        int silentSeconds = AdInitializer.getInterstitialAdSilentSeconds(this);
        if ((System.currentTimeMillis() - AdInitializer.getLastAdShownTime(this)) / 1000L < silentSeconds) {
            AppLog.LOG.info("\u63d2\u5c4f\u5e7f\u544a\u9759\u9ed8\u671f");
            return false;
        }
        long createdAt = device.createdAt;
        int graceSeconds = AdInitializer.getInterstitialAdGraceSeconds(this);
        if (System.currentTimeMillis() / 1000L - createdAt < graceSeconds) {
            AppLog.LOG.info("\u63d2\u5c4f\u5e7f\u544a\u5bbd\u9650\u671f");
            return false;
        }
        AppLog.LOG.info("\u663e\u793a\u63d2\u5c4f\u5e7f\u544a");
        AdInitializer.setLastAdShownTime(this, System.currentTimeMillis());
        showAdDialog(AdInitializer.getInterstitialAdImage(this), AdInitializer.getInterstitialAdLink(this));
        return true;
    }

    /**
     * offline_reason "no power" gives 0; otherwise thresholds apply, so 65 gives 4 and 10 gives 2.
     * A battery of 0 or below gives -1.
     */
    private int batteryLevel(JsonNode data) {
        boolean noPower = TextUtils.equals("no power", data.path("offline_reason").asText());
        int battery = data.path("bat").asInt();
        if (noPower) {
            return 0;
        } else if (battery >= 80) {
            return 5;
        } else if (battery >= 60) {
            return 4;
        } else if (battery >= 30) {
            return 3;
        } else if (battery >= 10) {
            return 2;
        } else if (battery > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Wi-Fi uses cut-offs at -50, -71 and -90 dBm, so -60 gives 2. Other models use -80 and -100,
     * so -85 gives 2 and -100 gives 1.
     */
    private Integer signalLevel(Integer rssi) {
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
     * The timeout is in seconds from remote config. The subscription ends at ON_STOP and is made
     * again in each onStart.
     */
    private void watchInactivity() {
        long timeout = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        userInteractionCount.observe().debounce(timeout, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilEvent(Lifecycle.Event.ON_STOP))
                .subscribe(this::onInactivityTimeout);
    }

    /**
     * Sets playbackStopped before stopping, so polling stops and onStart will not restart the
     * stream. Confirming the dialog finishes the activity.
     */
    private void onInactivityTimeout(Integer count) {
        AppLog.LOG.debug("\u957f\u65f6\u95f4\u672a\u64cd\u4f5c\u5df2\u505c\u6b62\u64ad\u653e");
        playbackStopped.setValue(Boolean.TRUE);
        stopPlay();
        DialogUtils.showMessage("\u7531\u4e8e\u60a8\u957f\u65f6\u95f4\u6ca1\u6709\u4efb\u4f55\u64cd\u4f5c\uff0c\u8be5\u8bbe\u5907\u5df2\u65ad\u5f00\u76f4\u64ad\uff01",
                getSupportFragmentManager(), this::onInactivityDialogConfirm);
    }

    private void onInactivityDialogConfirm(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Must run after initViews, because every subscriber touches binding views. All subscriptions
     * end with the activity except the inactivity one.
     */
    private void bindObservers() {
        // Only the mode is passed on, but resolveLayoutState reads the split flag itself;
        // combining both makes a split toggle re-run the mapping. (0, true) gives portrait_split.
        Observable.combineLatest(screenMode.observe(), splitScreenEnabled.observe(), Pair::create)
                .distinctUntilChanged()
                .map(this::resolvePresetLayout)
                .to(this.bindUntilDestroy())
                .subscribe(this::updateViewStateIndicator);

        screenMode.observe().distinctUntilChanged().map(x -> x == 1)
                .to(this.bindUntilDestroy())
                .subscribe(this::setPtzLayoutVisible);

        screenMode.observe().distinctUntilChanged().map(x -> x == 2 || x == 3)
                .to(this.bindUntilDestroy())
                .subscribe(this::setLandscapeTalkVisible);

        // Mode 0 selects no tab, so returning to portrait leaves the last tab selected.
        screenMode.observe().distinctUntilChanged().filter(x -> x > 0)
                .to(this.bindUntilDestroy())
                .subscribe(this::selectTab);

        // Three seconds after the last change, the overlay hides; the debounce timer runs off the
        // main thread, hence observeOn before touching views.
        actionCounter.observe().debounce(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .to(this.bindUntilDestroy())
                .subscribe(this::hideControlsAfterIdle);

        videoBitrate
                .observe()
                .map(x -> x / 8.0F / 1024.0F)
                .map(x -> String.format(Locale.getDefault(), "%.1fKB/s", x))
                .observeOn(AndroidSchedulers.mainThread())
                .to(this.bindUntilDestroy())
                .subscribe(this::showBitrate);

        // skip(1) drops the first emission, so only later resolution values reach the quality
        // icon.
        resolution.observe().skip(1L)
                .observeOn(AndroidSchedulers.mainThread())
                .to(this.bindUntilDestroy())
                .subscribe(this::showSignal);

        ledOn.observe().to(this.bindUntilDestroy())
                .subscribe(this::setLedSelected);

        // The bar shows the duty only in manual mode (1); auto or empty mode shows 0.
        Observable.combineLatest(ledDuty.observe(), ledMode.observe(),
                        (duty, mode) -> mode.orElse(0) == 1 ? duty.orElse(0) : 0)
                .to(this.bindUntilDestroy())
                .subscribe(this::updateDutyBar);

        ledMode.observe().map(mode -> mode.orElse(0) == 1)
                .to(this.bindUntilDestroy())
                .subscribe(this::updateAutoMode);

        audioMuted.observe().to(this.bindUntilDestroy())
                .subscribe(this::updateMuteState);

        talking.observe().to(this.bindUntilDestroy())
                .subscribe(this::toggleTalkAnimation);

        lvqLevel.observe().map(this::lvqIcon)
                .to(this.bindUntilDestroy())
                .subscribe(this::setNormalLvqIcon);
        lvqLevel.observe().map(this::lvqDrawable)
                .to(this.bindUntilDestroy())
                .subscribe(this::setSplitLvqIcon);

        // skip(1) drops the first signal emission; later RSSI values are mapped to 0 to 3 by
        // signalLevel.
        signalView.observe()
                .skip(1L)
                .map(this::signalLevel)
                .to(this.bindUntilDestroy())
                .subscribe(this::updateRssi);

        deviceConfig.observe().map(this::isAdEligible)
                .to(this.bindUntilDestroy())
                .subscribe(this::setCloudStorageVisible);

        deviceConfig.observe().map(this::isUnpaidEligible)
                .to(this.bindUntilDestroy())
                .subscribe(this::setCloudPlaybackVisible);

        deviceConfig.observe()
                .distinctUntilChanged()
                .filter(this::isProtectionAvailable)
                .to(this.bindUntilDestroy())
                .subscribe(this::onProtectionStatus);

        deviceConfig.observe().map(this::isProtectionEnabled)
                .filter(enabled -> enabled)
                .to(this.bindUntilDestroy())
                .subscribe(enabled -> {
                });

        // Only status 0 passes the filter, so distinctUntilChanged lets just the first such value
        // through. Channel activation therefore runs at most once per activity.
        deviceConfig.observe()
                .skip(1L)
                .filter(config -> !config.isEmpty())
                .map(DeviceStatus::getPackageStatus)
                .filter(status -> status == 0)
                .distinctUntilChanged()
                .to(this.bindUntilDestroy())
                .subscribe(this::onPackageStatusReset);

        deviceConfig.observe()
                .filter(config -> !config.isEmpty())
                .take(1L)
                .to(this.bindUntilDestroy())
                .subscribe(this::onConfigLoaded);

        // Status 3 selects the highest-level label; any status still makes the row visible.
        deviceConfig.observe().map(x -> DeviceStatus.getPackageStatus(x) == 3)
                .to(this.bindUntilDestroy())
                .subscribe(this::setProtectionVisible);

        // Re-evaluated whenever either config or poll data changes.
        Observable.combineLatest(ledConfig.observe(), rpcStatus.observe(), this::hasAnyDeviceFeature)
                .to(this.bindUntilDestroy())
                .subscribe(this::setMoreButtonEnabled);
    }

    // 用于判断当前设备是否存在高级配置项
    private Boolean hasAnyDeviceFeature(JsonNode config, JsonNode rpcStatus) {
        // An online device alone enables the more button, since share is always offered then.
        boolean supportPresetsConfig = rpcStatus.has("sip_preset_on") && new BitFlags(device.type).hasFlag1();
        boolean supportPhaseConfig = config.has("QZ_mode_on") && new BitFlags(device.type).hasFlag16384();
        boolean supportMotorReset = config.has("motor_reset") && new BitFlags(device.type).hasFlag1();
        boolean supportIRCUT = new BitFlags(device.type).hasFlag16384() && config.has("day_night_mode");
        boolean supportShare = device.online;
        return supportPresetsConfig || supportPhaseConfig || supportMotorReset || supportIRCUT || supportShare;
    }

    private Integer resolvePresetLayout(Pair<Integer, Boolean> pair) {
        return resolveLayoutState(pair.first);
    }

    /**
     * 0 gives portrait_split or portrait_start from the split flag. 1 to 3 give the landscape
     * states for videos 1 to 3, and anything else falls back to portrait_start.
     */
    private Integer resolveLayoutState(int mode) {
        if (mode == 0) {
            return splitScreenEnabled.getValue() ? R.id.portrait_split : R.id.portrait_start;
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
        return R.id.portrait_start;
    }

    /**
     * Resetting the counter to 0 also counts as a change for the debounce in bindObservers.
     */
    private void hideControlsAfterIdle(Integer count) {
        actionCounter.setValue(0);
        setOverlayVisible(true);
    }

    /**
     * Only for non-review 4G card devices with a positive expiresAt. It is true when under 604800
     * s remain, so a plan that ended yesterday also counts.
     */
    private boolean isCard4GExpiringSoon() {
        if (device.model != DeviceType.Card_4G) {
            return false;
        }
        if (DeviceStatus.isReview(device)) {
            return false;
        }
        JsonNode config = (JsonNode) DeviceCache.flowInfo.getOrDefault(device.name, JsonHelper.createObjectNode());
        long expiresAt = config.path("expiresAt").asLong(); // 套餐到期时间（Unix时间戳）
        if (expiresAt <= 0) {
            return false;
        } else {
            long now = System.currentTimeMillis() / 1000;
            long remainingSeconds = expiresAt - now;
            return remainingSeconds < 604800;
        }
    }

    private boolean hasUnpaidOrder() {
        if (isCard4GExpiringSoon()) {
            return false;
        }
        if (DeviceStatus.isReview(device)) {
            return false;
        }
        JsonNode config = DeviceCache.cloudOrders.getOrders(device.name);
        JsonNode currentOrder = config.path("current_order");
        JsonNode unpaidOrder = config.path("unpaid_order");
        // An empty current order together with a non-empty unpaid order means there is something
        // to pay.
        boolean isCurrentExpired = currentOrder.isEmpty();
        boolean isUnpaidExist = !unpaidOrder.isEmpty();
        return isCurrentExpired && isUnpaidExist;
    }

    /**
     * Shows the missing-channel dialog itself, so callers only need to return.
     */
    private boolean isChannelMissing() {
        if (TextUtils.isEmpty(channelId)) {
            DialogUtils.showMessage("\u4e91\u53f0 ChannelId \u672a\u83b7\u53d6\u5230", getSupportFragmentManager());
            return true;
        }
        return false;
    }

    private void showBitrate(String bitrate) {
        binding.textFlow1.setText(bitrate);
    }

    private void showSignal(Integer level) {
        binding.qualityLandscape.imageQuality.setImageLevel(level);
    }

    /**
     * The microphone and menu selection follow the talk flag. A new pulse animator is created on
     * each start, and the old one is ended and dropped on stop.
     */
    private void toggleTalkAnimation(Boolean talking) {
        binding.buttonLandscapeMicrophone.setSelected(talking);
        binding.buttonLandscapeRegularMicrophone.setSelected(talking);
        binding.layoutMenu.setSelected(talking);
        if (talking) {
            binding.imageTalkAnimation.setVisibility(View.VISIBLE);
            pulseAnimator = createPulseAnimator(0, binding.imageTalkAnimation);
            pulseAnimator.start();
        } else {
            binding.imageTalkAnimation.setVisibility(View.GONE);
            if (pulseAnimator != null) {
                pulseAnimator.setupStartValues();
                pulseAnimator.end();
                pulseAnimator.cancel();
                pulseAnimator = null;
            }
        }
    }

    /**
     * Scales the view from 1× to 2× on both axes in 400 ms, then back, without end, so one full
     * pulse takes 800 ms.
     */
    private AnimatorSet createPulseAnimator(int delay, View view) {
        ValueAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 2.0F).setDuration(400L);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        ValueAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 2.0F).setDuration(400L);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.setStartDelay(delay);
        return set;
    }

    private void setNormalLvqIcon(Drawable lvq) {
        binding.portraitControlButton.lvqButton.setIcon(lvq);
    }

    private void setSplitLvqIcon(Drawable lvq) {
        binding.splitControlButton.buttonLvq1.setIcon(lvq);
    }

    private void updateRssi(Integer level) {
        // Visibility comes from a resource flag, so the level is still set when the icon is
        // hidden.
        binding.imageRssi.setVisibility(getResources().getBoolean(R.bool.live_rssi_enabled) ? View.VISIBLE : View.GONE);
        binding.imageRssi.setImageLevel(level);
    }

    /**
     * Type bit test hasFlag4. It also gates the playback button, both cloud buttons, the
     * protection checks and the cloud status query.
     */
    private boolean isTalkSupported() {
        return new BitFlags(device.type).hasFlag4();
    }

    /**
     * Picks the 4G or Wi-Fi icon from the model. Hides playback and cloud for review devices, and
     * disables playback without talk support.
     */
    private void updateNetworkViews() {
        binding.imageModel.setImageResource(device.model == DeviceType.Card_4G
                ? R.drawable.camera_v2_icon_4g : R.drawable.camera_v2_icon_wifi);
        binding.portraitBottomMenu.buttonPlayback.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
        binding.portraitBottomMenu.buttonPlayback.setEnabled(isTalkSupported());
        binding.portraitBottomMenu.buttonCloud.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends LedOn 0 only when the device has led_on and the LED button is selected. It is bound to
     * Completable.never() rather than bindUntilDestroy because onDestroy is what sends it.
     */
    private void turnOffLed() {
        if (!ledConfig.getValue().has("led_on") || !binding.portraitControlButton.whiteLightButton.isSelected()) {
            return;
        }
        ObjectNode payload = JsonHelper.createObjectNode().put("LedOn", 0);
        DeviceApi.setConfig(device.name, payload).to(bindUntil(Completable.never()))
                .subscribe(node -> {
                }, t -> AppLog.LOG.error(t.getLocalizedMessage()));
    }

    /**
     * Fire-and-forget config write; success is ignored and failure shows the error message.
     */
    private void sendDeviceCommand(JsonNode payload) {
        DeviceApi.setConfig(device.name, payload).to(bindUntilDestroy())
                .subscribe(node -> {
                }, this::onCommandError);
    }

    private void onCommandError(Throwable t) {
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onPortraitFullscreenClick(View view) {
        requestLandscape();
    }

    private void onLandscapeFullscreenClick(View view) {
        requestLandscape();
    }

    /**
     * Both split buttons also put screenMode back to 0, so the portrait state is re-resolved with
     * the new flag.
     */
    private void onSplitScreenClick(View view) {
        splitScreenEnabled.setValue(Boolean.TRUE);
        screenMode.setValue(0);
    }

    private void onExitSplitScreenClick(View view) {
        splitScreenEnabled.setValue(Boolean.FALSE);
        screenMode.setValue(0);
    }

    /**
     * Collapsing hides the pad and close icon but keeps their space, and shows the expand icon.
     */
    private void onCollapseControlsClick(View view) {
        binding.portraitControlButton.ptzControlLayout.setVisibility(View.INVISIBLE);
        binding.portraitControlButton.ptzCloseImage.setVisibility(View.INVISIBLE);
        binding.portraitControlButton.ptzImage.setVisibility(View.VISIBLE);
    }

    private void onExpandControlsClick(View view) {
        binding.portraitControlButton.ptzControlLayout.setVisibility(View.VISIBLE);
        binding.portraitControlButton.ptzCloseImage.setVisibility(View.VISIBLE);
        binding.portraitControlButton.ptzImage.setVisibility(View.INVISIBLE);
    }

    private void onPortraitLedClick(View view) {
        // Without a led_mode the button toggles LedOn and updates the flag at once, before the
        // device answers. With a mode it opens the LED panel instead.
        if (ledMode.getValue().isEmpty()) {
            int value = !ledOn.getValue() ? 1 : 0;
            sendDeviceCommand(JsonHelper.createObjectNode().put("LedOn", value));
            ledOn.setValue(value != 0);
            return;
        }
        binding.portraitControlDetail.layoutLedSet.setVisibility(View.VISIBLE);
    }

    private void onLandscapeLedClick(View view) {
        if (ledMode.getValue().isEmpty()) {
            int value = !ledOn.getValue() ? 1 : 0;
            sendDeviceCommand(JsonHelper.createObjectNode().put("LedOn", value));
            ledOn.setValue(value != 0);
            return;
        }
        binding.portraitControlDetail.layoutLedSet.setVisibility(View.VISIBLE);
    }

    private void onCustomerServiceClick(View view) {
        openDeviceLink();
    }

    private void onShortcutCloudClick(View view) {
        openUrlFromResponse2("");
    }

    private void onLandscapeCloudClick(View view) {
        openUrlFromResponse2("");
    }

    /**
     * Does nothing unless FeatureFlags.adEnabled. An empty tag opens the general page and "unpaid"
     * opens the unpaid order.
     */
    private void openUrlFromResponse2(String tag) {
        if (!FeatureFlags.adEnabled) {
            return;
        }
        CloudStorageApi.getH5PayUrl(device.name, tag)
                .doOnSubscribe(this::onCloudRequestStart)
                .doFinally(this::dismissLoadingAsync)
                .to(this.bindUntilDestroy())
                .subscribe(this::onCloudRequestSuccess, this::onCloudRequestError);
    }

    public final void onCloudRequestStart(Disposable d) {
        showLoadingAsync();
    }

    public final void onCloudRequestSuccess(JsonNode node) {
        JsonNode data = node.path("data");
        boolean preferFullscreen = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());
        // Non-web schemes open through ACTION_VIEW when some app resolves them. Either way, orders
        // are marked for refresh and openedExternal is set, so cloud status is queried again
        // afterwards.
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "\u65e0\u6cd5\u5904\u7406\u6b64\u8bf7\u6c42", Toast.LENGTH_LONG).show();
                return;
            }
            openedExternal.setValue(Boolean.TRUE);
            DeviceCache.cloudOrders.setNeedsRefresh(true);
            startActivity(intent);
            return;
        }
        openedExternal.setValue(Boolean.TRUE);
        DeviceCache.cloudOrders.setNeedsRefresh(true);
        Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        // preferFullscreenMode true hides the web page title bar.
        intent.putExtra("show_title_bar", !preferFullscreen);
        startActivity(intent);
    }

    public final void onCloudRequestError(Throwable t) {
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void loadTipPage(String tag) {
        if (!FeatureFlags.adEnabled) {
            return;
        }
        DeviceApi.getH5PayUrl(device.name, tag)
                .doOnSubscribe(this::onTipSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onTipLoaded, this::onTipError);
    }

    public final void onTipSubscribe(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Same routing as onCloudRequestSuccess, except it leaves openedExternal unchanged.
     */
    public final void onTipLoaded(JsonNode node) {
        JsonNode data = node.path("data");
        boolean preferFullscreen = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "\u65e0\u6cd5\u5904\u7406\u6b64\u8bf7\u6c42", Toast.LENGTH_LONG).show();
                return;
            }
            DeviceCache.cloudOrders.setNeedsRefresh(true);
            startActivity(intent);
            return;
        }
        DeviceCache.cloudOrders.setNeedsRefresh(true);
        Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        intent.putExtra("show_title_bar", !preferFullscreen);
        startActivity(intent);
    }

    public final void onTipError(Throwable t) {
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onShortcutMessageClick(View view) {
        openMessageDetail();
    }

    private void onShortcutPlaybackClick(View view) {
        openPlayback();
    }

    private void onMoreClick(View view) {
        showPresetDialog();
    }

    private void onLedModeClick(View view) {
        showLedModeMenu();
    }

    private void onCloseLedPanelClick(View view) {
        binding.portraitControlDetail.layoutLedSet.setVisibility(View.GONE);
    }

    private void onCloseUnpaidTipClick(View view) {
        binding.portraitControlButton.unpaidOrderBinding.getRoot().setVisibility(View.GONE);
    }

    /**
     * Tapping the tip body acts like its own button.
     */
    private void onUnpaidTipClick(View view) {
        binding.portraitControlButton.unpaidOrderBinding.buttonUnpaidOrder.callOnClick();
    }

    private void onUnpaidClick(View view) {
        openUrlFromResponse2("unpaid");
    }

    private void onCloudPlaybackClick(View view) {
        openCloudPlayback(null);
    }

    /**
     * Storage write permission is requested only up to API 28; from API 29 saveSnapshot writes
     * through MediaStore relative_path.
     */
    private void onPortraitSnapshotClick(View view) {
        // 请求读写手机存储权限 -> onSnapshotPermissionResult()
        snapshotPermissionLauncher.requestPermissionUpToSdk(28, "android.permission.WRITE_EXTERNAL_STORAGE",
                MessageFormat.format("\u662f\u5426\u5141\u8bb8\u201c{0}\u201d\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u7528\u4e8e\u5b58\u50a8\u548c\u8bfb\u53d6\u4fdd\u5b58\u622a\u56fe",
                        getString(R.string.app_name)));
    }

    private void onLandscapeSnapshotClick(View view) {
        snapshotPermissionLauncher.requestPermissionUpToSdk(28, "android.permission.WRITE_EXTERNAL_STORAGE",
                MessageFormat.format("\u662f\u5426\u5141\u8bb8\u201c{0}\u201d\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u7528\u4e8e\u5b58\u50a8\u548c\u8bfb\u53d6\u4fdd\u5b58\u622a\u56fe",
                        getString(R.string.app_name)));
    }

    private void onLandscapeSnapshotButtonClick(View view) {
        actionCounter.setValue(actionCounter.getValue() + 1);
        snapshotPermissionLauncher.requestPermissionUpToSdk(28, "android.permission.WRITE_EXTERNAL_STORAGE",
                MessageFormat.format("\u662f\u5426\u5141\u8bb8\u201c{0}\u201d\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u7528\u4e8e\u5b58\u50a8\u548c\u8bfb\u53d6\u4fdd\u5b58\u622a\u56fe",
                        getString(R.string.app_name)));
    }

    /**
     * The file name is the current Unix time in seconds, so two snapshots in the same second share
     * a name. Both orientation branches take the same snapshot.
     */
    private void onSnapshotPermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        SettingsStore.isSoundEnabled();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            String filename = String.valueOf(System.currentTimeMillis() / 1000L);
            takeSnapshot(this.player, filename);
            return;
        }
        String filename = String.valueOf(System.currentTimeMillis() / 1000L);
        takeSnapshot(this.player, filename);
    }

    /**
     * A null player means no stream yet, so nothing is captured.
     */
    private void takeSnapshot(QNRTPlayer target, String filename) {
        if (target == null) {
            return;
        }
        target.takeSnapshot((bitmap, error) -> onSnapshotCallback(filename, bitmap, error));
    }

    /**
     * The snapshot result is moved to the UI thread before any toast or file write.
     */
    private void onSnapshotCallback(String filename, Bitmap bitmap, QNError error) {
        runOnUiThread(() -> onSnapshotTaken(error, bitmap, filename));
    }

    private void onSnapshotTaken(QNError error, Bitmap bitmap, String filename) {
        if (error != null) {
            ToastUtils.showShort(MessageFormat.format("\u622a\u56fe\u5931\u8d25: code:{0} msg:{1}", Integer.valueOf(error.mCode),
                    error.mDescription));
            return;
        }
        saveSnapshot(bitmap, filename);
    }

    private void onTalkClick(View view) {
        audioPermissionLauncher.requestPermissionFromMarshmallow("android.permission.RECORD_AUDIO",
                MessageFormat.format("\u662f\u5426\u5141\u8bb8\u201c{0}\u201d\u4f7f\u7528\u9ea6\u514b\u98ce\u7528\u4e8e\u8bed\u97f3\u5bf9\u8bb2",
                        getString(R.string.app_name)));
    }

    private void onTalkPressAction(View view) {
        actionCounter.setValue(actionCounter.getValue() + 1);
        audioPermissionLauncher.requestPermissionFromMarshmallow("android.permission.RECORD_AUDIO",
                MessageFormat.format("\u662f\u5426\u5141\u8bb8\u201c{0}\u201d\u4f7f\u7528\u9ea6\u514b\u98ce\u7528\u4e8e\u8bed\u97f3\u5bf9\u8bb2",
                        getString(R.string.app_name)));
    }

    /**
     * The landscape microphone's selected state follows talking, so it tells whether to start or
     * stop even when the portrait button was tapped.
     */
    private void onTalkPermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        if (isChannelMissing()) {
            return;
        }
        if (!binding.buttonLandscapeMicrophone.isSelected()) {
            talking.setValue(Boolean.TRUE);
            startTalkWithPermission();
            return;
        }
        talking.setValue(Boolean.FALSE);
        stopTalk();
    }

    private void onCloseExpireTipClick(View view) {
        binding.portraitControlButton.trafficRechargeBinding.getRoot().setVisibility(View.GONE);
    }

    private void onExpireTipClick(View view) {
        binding.portraitControlButton.trafficRechargeBinding.buttonRecharge.callOnClick();
    }

    private void onRenewFlowClick(View view) {
        this.loadTipPage("tip_expire");
    }

    /**
     * All three previews toggle the overlay on a single tap.
     */
    private void onPtzViewClick(View view) {
        toggleFullscreenMode();
    }

    private void onFixedView1Click(View view) {
        toggleFullscreenMode();
    }

    private void onFixedView2Click(View view) {
        toggleFullscreenMode();
    }

    /**
     * Ignored in portrait requests, where the menu layer stays as it is.
     */
    private void toggleFullscreenMode() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            updateFullscreenState();
        }
    }

    /**
     * Outside portrait it cycles the focus 1→2→3→1, for example 3 % 3 + 1 = 1, and 0 moves to 1.
     * In portrait it asks for landscape with video 1 in focus.
     */
    private void onPtzViewDoubleClick(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            int next = screenMode.getValue() % 3 + 1;
            screenMode.setValue(next);
            return;
        }
        requestLandscape();
        screenMode.setValue(1);
    }

    private void onFixedView1DoubleClick(View view) {
        switchToFixedView1();
    }

    /**
     * Same cycling as onPtzViewDoubleClick; from portrait it enters landscape with video 2 in
     * focus.
     */
    private void switchToFixedView1() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            int next = screenMode.getValue() % 3 + 1;
            screenMode.setValue(next);
            return;
        }
        requestLandscape();
        screenMode.setValue(2);
    }

    /**
     * Same cycling; from portrait it enters landscape with video 3 in focus.
     */
    private void onFixedView2DoubleClick(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            int next = screenMode.getValue() % 3 + 1;
            screenMode.setValue(next);
            return;
        }
        requestLandscape();
        screenMode.setValue(3);
    }

    /**
     * Six presets at most; the check uses the count loaded in the adapter.
     */
    private void onAddPresetClick(View view) {
        if (presetAdapter.getData().size() >= 6) {
            ToastUtils.showShort("\u6570\u91cf\u5df2\u8fbe\u4e0a\u9650");
            return;
        }
        showPresetNameDialog(-1);
    }

    private void onEmptyAddPresetClick(View view) {
        showPresetNameDialog(-1);
    }

    private void onPresetItemClick(int position) {
        gotoPreset(presetAdapter.getData().get(position).id);
    }

    private void onPresetItemClickFromAdapter(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        onPresetItemClick(position);
    }

    private void onPresetChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        onPresetItemClick(position);
    }

    private boolean onPresetLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        showPresetActionsMenu(position);
        return true;
    }

    private boolean onPresetChildLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        showPresetActionsMenu(position);
        return true;
    }

    private void onProtectionClick(View view) {
        JsonNode status = rpcStatus.getValue();
        Intent intent = new Intent(this, ProtectionLevelActivity.class);
        intent.putExtra("device", device);
        // The poll data is forwarded as a JSON string only when some has arrived.
        if (!status.isEmpty()) {
            intent.putExtra("rpcStatus", status.toString());
        }
        startActivity(intent);
    }

    /**
     * Retry from the error dialog runs the whole URL lookup again, using the cache while it is
     * still valid.
     */
    public final void onRetryConfirm(DialogInterface dialog, int which) {
        requestPlayUrl();
    }

    private void openMessageDetail() {
        Intent intent = new Intent();
        // Devices with hasCs2 use the CS2 message screen; both receive only the device id.
        if (device.hasCs2) {
            intent.setClass(this, MessageDetailCS2Activity.class);
        } else {
            intent.setClass(this, MessageDetailActivity.class);
        }
        intent.putExtra("deviceId", device.name);
        startActivity(intent);
    }

    private void openCloudPlayback(CloudPlaybackBean playbackBean) {
        Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackCamera3StitchActivity.class);
        intent.putExtra("device", device);
        if (playbackBean != null) {
            intent.putExtra("playback", playbackBean);
        }
        startActivity(intent);
    }

    private void openDeviceShare(Device target) {
        Intent intent = new Intent(this, DeviceShareActivity.class);
        intent.putExtra("device", target);
        startActivity(intent);
    }

    private void onLandscapeMuteClick(View view) {
        actionCounter.setValue(actionCounter.getValue() + 1);
        toggleMute(view);
    }

    /**
     * Flips the flag, which updates all mute buttons through the observer, and applies it to the
     * current player.
     */
    private void toggleMute(View view) {
        boolean muted = !audioMuted.getValue();
        audioMuted.setValue(muted);
        QNRTPlayer current = this.player;
        if (current != null) {
            current.muteAudio(muted);
        }
    }

    private void stopPlay() {
        if (player != null) {
            AppLog.LOG.debug("cameraPlay1 stopPlay");
            // Mutes before stopping, so no audio plays while the stream shuts down.
            player.muteAudio(true);
            player.stopPlay();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            AppLog.LOG.debug("cameraPlay1 releasePlay");
            player.releasePlayer();
            // The player field keeps its reference. previousPlayer lets the stats callback release
            // it again if it still reports.
            previousPlayer = player;
        }
    }

    /**
     * Without a channel it loads the channel list, which calls back here. Otherwise it tries the
     * cached URL and falls back to asking the agent.
     */
    private void requestPlayUrl() {
        if (TextUtils.isEmpty(channelId)) {
            loadDeviceChannel();
            return;
        }

        if (TextUtils.isEmpty(cachedPlayUrl.getValue().first)) {
            cachedPlayUrl.setValue(getCachedPlayUrl(channelId));
        }

        // 缓存地址在过期前 5 分钟内不再使用
        if (!TextUtils.isEmpty(cachedPlayUrl.getValue().first)
                && (cachedPlayUrl.getValue().second - 5 * 60) >= System.currentTimeMillis() / 1000) {
            // A cached URL is used only while its expiry is at least 300 s away. With expiry 10000
            // and now 9600, 9700 ≥ 9600 plays from cache; at 9800 a new URL is fetched.
            startPlayer(textureView, cachedPlayUrl.getValue().first);
            return;
        }

        loadWebRtcUrl(channelId, 0, textureView);
    }

    private void loadDeviceChannel() {
        DeviceApi.queryChannel(device.name).to(bindUntilDestroy())
                .subscribe(this::onChannelsLoaded, this::onChannelsError);
    }

    /**
     * Every channel id in data.items is cached with the model code, and the first cached one
     * becomes channelId. deviceConfig is then re-emitted so its observers run again. Playback
     * starts only if a channel was found.
     */
    private void onChannelsLoaded(JsonNode response) {
        ArrayList<String> newChannels = new ArrayList<>();
        JsonNode items = response.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            String id = item.path("channelId").asText();
            String state = item.path("state").asText();
            newChannels.add(id);
            TextUtils.equals("offline", state);
        }

        // 重新设备通道缓存
        DeviceCache.ChannelPrefs.saveChannels(device.name, device.model.getCode(), newChannels);
        channelId = DeviceCache.ChannelPrefs.getFirstChannel(device.name);

        deviceConfig.setValue(deviceConfig.getValue());
        if (isChannelMissing()) {
            return;
        }
        requestPlayUrl();
    }

    private void onChannelsError(Throwable t) {
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Reads the webrtc URL and publishUrlExpired for the channel from the cached play URLs. With
     * no cache it returns an empty URL with expiry 0.
     */
    private Pair<String, Long> getCachedPlayUrl(String channel) {
        JsonNode playUrls = DeviceCache.playUrls.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (playUrls != null && !playUrls.isEmpty()) {
            JsonNode channelUrls = playUrls.path(channel);
            return Pair.create(channelUrls.path("playUrls").path("webrtc").asText(),
                    channelUrls.path("publishUrlExpired").asLong());
        }
        return Pair.create("", 0L);
    }

    // 查询指定通道信息(包括播放地址)
    private void loadWebRtcUrl(String channel, int pos, QNTextureView window) {
        // Asks the agent for the webrtc URL of the channel; the response is handled for the given
        // position and window.
        GbAgentApi.getPlayUrl(device.name, channel, "webrtc")
                .to(bindUntilDestroy())
                .subscribe(response -> onPlayUrlLoaded(pos, window, response), this::onPlayUrlError);
    }

    private void onPlayUrlLoaded(int pos, QNTextureView window, JsonNode play) {
        JsonNode data = play.path("data");
        data.path("onlineState").asBoolean();
        data.path("disabled").asBoolean();
        long expiresAt = data.path("publishUrlExpired").asLong();
        JsonNode playUrls = data.path("playUrls");
        playUrls.path("rtmp").asText();
        playUrls.path("flv").asText();
        String webrtcUrl = playUrls.path("webrtc").asText();

        // Only position 0 is cached and played, storing the URL with its expiry for the next
        // requestPlayUrl.
        if (pos == 0) {
            cachedPlayUrl.setValue(Pair.create(webrtcUrl, expiresAt));
            startPlayer(window, webrtcUrl);
        }
    }

    private void onPlayUrlError(Throwable t) {
        t.printStackTrace();
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Resubscribes 5 s after each failure until it succeeds. The whole attempt times out after 20
     * s, and the timeout error is only printed.
     */
    private void refreshPlaybackStatus() {
        DeviceApi.getDeviceConfig(this, device.name)
                .retryWhen(errors -> errors.delay(5L, TimeUnit.SECONDS))
                .timeout(20L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onDeviceConfigLoaded, Throwable::printStackTrace);
    }

    private void onDeviceConfigLoaded(JsonNode response) {
        applyDeviceConfig(response.path("data"));
    }

    private void onPresetsLoaded(JsonNode response) {
        ArrayList<PresetsAdapter.Preset> presets = new ArrayList<>();

        JsonNode items = response.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            int id = item.path("id").asInt();
            String name = item.path("name").asText();
            presets.add(new PresetsAdapter.Preset(id, name));
        }

        // Replaces the whole list, so the adapter's empty view shows when the agent returns no
        // items.
        presetAdapter.setNewInstance(presets);
    }

    private void loadPresets() {
        if (isChannelMissing()) {
            return;
        }
        DeviceApi.listPresets(device.name, channelId)
                .doOnSubscribe(this::onPresetsRequestStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onPresetsLoaded, this::onPresetsError);
    }

    /**
     * After activation, loadCloudStatus runs with openedExternal set, so the status is read from
     * the server.
     */
    private void loadChannelStatus() {
        CloudStorageApi.requestToActive(device.name)
                .to(bindUntilDestroy())
                .subscribe(this::onChannelLoaded, error -> AppLog.LOG.error(error.getLocalizedMessage()));
    }

    public final void onChannelLoaded(JsonNode node) {
        openedExternal.setValue(Boolean.TRUE);
        loadCloudStatus();
    }

    private void loadCloudStatus() {
        Maybe.just(1).flatMap(this::fetchCloudStatus)
                .to(bindUntilDestroy())
                .subscribe(this::onCloudStatusLoaded, Throwable::printStackTrace);
    }

    /**
     * Devices without talk support get an empty node, which the non-empty filters ignore. The
     * cache is used only when openedExternal is false and it holds data.
     */
    public final MaybeSource<JsonNode> fetchCloudStatus(Integer ignored) {
        if (!isTalkSupported()) {
            return Maybe.<JsonNode>just(JsonHelper.createObjectNode());
        }
        JsonNode cached = DeviceCache.cloudStatus.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (!openedExternal.getValue() && cached != null && !cached.isEmpty()) {
            return Maybe.just(cached);
        }
        return CloudStorageApi.queryPackageDetail(device.name).map(node -> node.path("data"));
    }

    /**
     * Clears the force flag, caches the status for this device and emits it to every deviceConfig
     * observer.
     */
    public final void onCloudStatusLoaded(JsonNode node) {
        openedExternal.setValue(Boolean.FALSE);
        DeviceCache.cloudStatus.put(device.name, node);
        deviceConfig.setValue(node);
    }

    /**
     * In landscape, back first returns to portrait; only portrait leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            super.onBackPressed();
            return;
        }
        requestPortrait();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Configuration current = getResources().getConfiguration();
        // Hides the overlay on every rotation, then applies the layout for the new orientation and
        // resets the zoom of the three previews.
        setOverlayVisible(true);
        int orientation = current.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeLayout();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            showIdleLayout();
        }
        binding.video1.fakeLiveImage.resetMatrix();
        binding.video2.fakeLiveImage.resetMatrix();
        binding.video3.fakeLiveImage.resetMatrix();
    }

    /**
     * Order matters: binding must exist before initViews, channelId must be read before any action
     * uses it, and observers must bind after the views are wired.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = ActivityCamera3StitchBinding.inflate(LayoutInflater.from(this));
        channelId = DeviceCache.ChannelPrefs.getFirstChannel(device.name);
        initViews();
        bindObservers();
        updateNetworkViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cameta_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Setting talking to false ends the capture loop, and shutdownNow interrupts the executor.
     * Pending chunk posts and cacheFrames are removed before the recorder is released. The LED is
     * turned off before the player is stopped and released.
     */
    @Override
    public void onDestroy() {
        talking.setValue(Boolean.FALSE);
        ((ExecutorService) executor).shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
        AudioRecord record = this.audioRecord;
        if (record != null) {
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                this.audioRecord.stop();
            }
            this.audioRecord.release();
            this.audioRecord = null;
        }
        turnOffLed();
        stopPlay();
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
     * The locally stored config is applied at once, then a fresh config is fetched and applied
     * when it arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyDeviceConfig(DeviceCache2.load(this, device.name));
        refreshPlaybackStatus();
    }

    /**
     * The inactivity watch is started again because it ended at ON_STOP. Playback resumes unless
     * the inactivity timeout stopped it.
     */
    @Override
    public void onStart() {
        super.onStart();
        watchInactivity();
        loadCloudStatus();
        if (playbackStopped.getValue()) {
            return;
        }
        requestPlayUrl();
    }

    /**
     * Only stops the stream. onStart later builds a new player through requestPlayUrl, and
     * startPlayer releases the stopped one.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopPlay();
    }

    /**
     * Every touch or key event counts as activity and restarts the inactivity debounce.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userInteractionCount.setValue(userInteractionCount.getValue() + 1);
    }
}
