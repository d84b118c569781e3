/*
 * Shows a live camera stream and the controls around it. The stream path runs from a channel id
 * (cached, or the first item from DeviceApi.queryChannel) to a WebRTC URL (reused from
 * playUrlCache or fetched from GbAgentApi) to a QNRTPlayer that renders into a texture view. The
 * screen also offers PTZ, two-way talk, snapshots, presets, LED and LVQ controls, cloud-storage
 * banners and interstitial ads. Shared state lives in StateHolder fields whose observe() streams
 * are wired once in onCreate; handlers only write values and the subscribers update the views.
 * onStart loads package data and connects the player, onStop stops playback and suspends talk so
 * onStart can resume it, and onDestroy releases the recorder, turns the LED off and releases the
 * player. Talk audio is captured on one background thread, and each chunk is posted back to the
 * main thread for sending.
 */
package com.fenmedex.app.activity;

import static app.base.AppLog.LOG;

import android.Manifest;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.api.GbAgentApi;
import app.audio.AudioConverter;
import app.base.DeviceCameraActivity;
import app.base.PlayerEventAdapter;
import cache.DeviceCache;
import cache.DeviceCache2;
import app.binding.AdDialogBinding;
import app.rx.RxTextWatcher;
import app.binding.AddPresetsDialogBinding;
import app.binding.CameraBinding;
import app.binding.CameraMoreControlBinding;
import app.binding.LedMenuBinding;
import app.binding.LowBatteryDialogBinding;
import app.binding.PopupWindowLvqBinding;
import app.binding.PresetsEditMenuBinding;
import app.binding.PresetsEmptyBinding;
import dialog.BottomMenuDialog;
import dialog.CommonDialog;
import dialog.DialogUtils;
import link.AppLinkHandler;
import wechat.LoginChannelChecker;
import app.cloud.DeviceType;
import app.cloud.PresetsAdapter;
import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.PermissionHelper;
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
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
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
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Relies on inherited members it does not declare, such as device, signalView, bindUntilDestroy,
 * bindLifecycle, showLoadingAsync and dismissLoadingAsync, and overrides hooks of
 * DeviceCameraActivity such as canPoll, onDataLoaded and onCachedStateApplied.
 */
public class CameraActivityV2 extends DeviceCameraActivity {

    /**
     * Created in initViews. Click, rename and delete handlers index its data list by adapter
     * position, so positions must match the list last set by loadPresetList.
     */
    public PresetsAdapter presetAdapter;
    /**
     * Non-null only while talk is shown as active; setTalkSelected creates it when talk turns on
     * and ends, cancels and clears it when talk turns off.
     */
    public AnimatorSet pulseAnimator;
    public CameraBinding viewBinding;
    /**
     * Assigned in initViews. startPlayer binds each new player to it, and saveSnapshotCache reads
     * the current frame from it.
     */
    public ScaleQNTextureView playerTextureView;
    /**
     * Hidden on the first decoded video frame and on any player error; shown again when the player
     * reports state 2 or a wakeup starts.
     */
    public View loadingView;
    public ImageView previewImage;
    /**
     * The current player. It is null until startPlayer first runs, and startPlayer stops and
     * releases any earlier instance before replacing it.
     */
    public QNRTPlayer player;
    /**
     * An empty string means the channel is unknown. onCreate reads it from DeviceCache; otherwise
     * onChannelListLoaded fills it. Most device requests stop early through isChannelIdMissing
     * while it is empty.
     */
    public String channelId = "";

    /**
     * The grant result goes to onSnapshotPermissionResult, which then asks the player for a
     * snapshot.
     */
    public final PermissionHelper storagePermissionLauncher = new PermissionHelper(this, (ActivityResultCallback<Boolean>) this::onSnapshotPermissionResult);
    /**
     * The grant result goes to onMicPermissionResult, which starts or stops talk depending on the
     * current button state.
     */
    public final PermissionHelper audioPermissionLauncher = new PermissionHelper(this, (ActivityResultCallback<Boolean>) this::onMicPermissionResult);

    /**
     * Posts the audio sends from the recording thread and the delayed snapshot-cache save to the
     * main thread; onDestroy clears every pending message on it.
     */
    public final Handler mainHandler = new Handler();

    /**
     * Created on the first talk session, reused by later sessions, and released and cleared only
     * in onDestroy.
     */
    public AudioRecord audioRecord = null;
    /**
     * Set from AudioRecord.getMinBufferSize when the recorder is created; it is used both as the
     * recorder's buffer size and as the read length in the capture loop.
     */
    public int audioBufferSize = 0;

    /**
     * A single thread means only one capture loop runs at a time; a loop submitted by a talk
     * restart waits until the previous loop has returned.
     */
    public final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * Drives the selection state of both mic buttons and the pulse animation, and it is the loop
     * condition of startAudioRecording, so writing false ends capture.
     */
    public final StateHolder<Boolean> talkActive = StateHolder.of(false);
    /**
     * Set when talk was ended by onStop, so onStart starts it again.
     */
    private boolean resumeTalkOnStart = false;
    /**
     * Starts muted. The value is reapplied to the player on connect, on playback start and on the
     * first audio frame, so a newly created player follows the current toggle.
     */
    public final StateHolder<Boolean> audioMuted = StateHolder.of(true);

    /**
     * Holds a player that releasePlayerOnDestroy has already released. When onPlayerInfo receives
     * a stats update from that same instance, it stops it, releases it and clears this field.
     */
    public QNRTPlayer secondaryPlayer = null;

    /**
     * Each value emitted restarts a 3-second debounce in bindStreamObservers; when it fires,
     * onControlsTimeout resets the value to 0 and hides the controls. Handlers bump it or set it
     * to 100 to record activity.
     */
    public final StateHolder<Integer> controlsTimer = StateHolder.of(0);
    /**
     * Video bitrate from the player stats; bindStreamObservers turns it into the KB/s speed label,
     * and player stop or reset sets it to 0.
     */
    public final StateHolder<Integer> videoBitrate = StateHolder.of(0);

    public final StateHolder<Integer> imageFlip = StateHolder.of(0);
    /**
     * Copied from the resolution field of the device config; its subscriber skips the first value
     * and sets the quality icon level.
     */
    public final StateHolder<Integer> resolution = StateHolder.of(0);

    public final StateHolder<Boolean> ledOn = StateHolder.of(false);
    /**
     * Empty until a device config reports led_mode. While it is empty, the light button toggles
     * LedOn directly instead of opening the LED panel.
     */
    public final StateHolder<Optional<Integer>> ledMode = StateHolder.of(Optional.empty());
    /**
     * Brightness for manual mode; the seek bar shows it only while ledMode holds 1, otherwise it
     * shows 0.
     */
    public final StateHolder<Optional<Integer>> ledDuty = StateHolder.of(Optional.empty());

    /**
     * The auto button writes 0, the popup buttons write 1 or 3, and applyDeviceConfig may write 2;
     * resolveLvqIcon maps values other than 1, 2 and 3 to the auto icon.
     */
    public final StateHolder<Integer> lvqLevel = StateHolder.of(0);

    /**
     * Pairs a WebRTC URL with its expiry in epoch seconds. It starts as ("", 0), and connectPlayer
     * reuses it while more than 300 seconds of validity remain.
     */
    public final StateHolder<Pair<String, Long>> playUrlCache = StateHolder.of(Pair.create("", 0L));

    /**
     * Incremented on every user interaction; observeIdleTimeout debounces it to detect an idle
     * viewer.
     */
    public final StateHolder<Integer> userActivityCounter = StateHolder.of(0);

    /**
     * Set by onIdleTimeout; after that, canPoll reports false and onStart no longer reconnects the
     * player.
     */
    public final StateHolder<Boolean> playbackStopped = StateHolder.of(false);

    /**
     * Cloud package data for the device, published by cacheDeviceConfig. Several derived streams
     * in bindStreamObservers read package status from it.
     */
    public final StateHolder<JsonNode> deviceConfigJson = StateHolder.of(JsonHelper.createObjectNode());

    /**
     * Starts true so the first loadPackageSource queries the server. cacheDeviceConfig sets it
     * false so later loads reuse the cache, and leaving for a payment or web page sets it true
     * again so the next load refetches.
     */
    public final StateHolder<Boolean> urlHandled = StateHolder.of(true);
    /**
     * Latest node from onDataLoaded; it feeds the More-button rule and is passed to the
     * protection-level screen.
     */
    public final StateHolder<JsonNode> rpcStatus = StateHolder.of(JsonHelper.createObjectNode());

    /**
     * Config node last applied by applyDeviceConfig; hasMoreSettings and turnOffLedOnExit read it.
     */
    public final StateHolder<JsonNode> deviceState = StateHolder.of(JsonHelper.createObjectNode());

    /**
     * The URL last passed to startPlayer; player errors log it and attach it to crash reports.
     */
    public String playUrl = "";

    /**
     * Cleared when the low-battery dialog first shows, so the dialog appears at most once per
     * activity instance.
     */
    public boolean showLowBatteryWarning = true;

    /**
     * True while this talk session may still show an error dialog. startTalk sets it, and
     * onTalkSendError clears it after the first report, so a run of failing chunks yields a single
     * dialog and crash record.
     */
    public volatile boolean talkErrorReported = true;
    /**
     * Counts talk restarts after an expired talk URL; startTalk resets it, onTalkRestarted
     * increments it, and onTalkSendError stops restarting once it reaches 3.
     */
    public int talkRetryCount = 0;

    public final View.OnClickListener onTalkClickListener = view -> onTalkClick(view);

    public final View.OnClickListener onLandscapeTalkClickListener = view -> onLandscapeTalkClick(view);

    /**
     * Kept as fields so that one listener instance serves all four directional buttons of each
     * layout; the handlers branch on the view id.
     */
    public final View.OnTouchListener onLandscapePtzTouchListener = (view, event) -> onLandscapePtzTouch(view, event);

    public final View.OnTouchListener onPtzTouchListener = (view, event) -> onPtzTouch(view, event);

    private void onMessageClick(View view) {
        openMessageCenter();
    }

    /**
     * Bumping controlsTimer restarts the auto-hide countdown before the screen rotates.
     */
    private void onFullscreenClick(View view) {
        controlsTimer.setValue(controlsTimer.getValue() + 1);
        setLandscapeOrientation();
    }

    /**
     * Calls CloudStorageApi.requestToActive for this device; on success, onPackageRefreshed marks
     * urlHandled and reloads package data from the server.
     */
    private void refreshPackage() {
        CloudStorageApi.requestToActive(device.name)
                .to(bindUntilDestroy())
                .subscribe(this::onPackageRefreshed, throwable -> LOG.error(throwable.getLocalizedMessage()));
    }

    private void setCloudPlaybackVisible(Boolean visible) {
        viewBinding.layoutPortraitControl.imageCloudVip1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onMoreClick(View view) {
        showMoreControlDialog();
    }

    /**
     * Reads the idle limit in seconds from remote config on each onStart. The debounce emits only
     * after the counter has stayed unchanged that long; with a limit of 600, a viewer who last
     * touched the screen at time t is cut off at t + 600 s.
     */
    private void observeIdleTimeout() {
        long inactivityTimeoutInSeconds = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");

        userActivityCounter.observe().debounce(inactivityTimeoutInSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::onIdleTimeout);
    }

    /**
     * Filter for the package-info subscription: package status 3 and the cloud flag from
     * device.type must both hold.
     */
    private boolean isOnlineAndIntercomEnabled(JsonNode node) {
        return DeviceStatus.getPackageStatus(node) == 3 && isCloudEnabled();
    }

    private void onFlowTipClose(View view) {
        viewBinding.layoutPortraitControl.trafficRecharge.getRoot().setVisibility(View.GONE);
    }

    /**
     * Called once from onCreate after initViews, because the subscribers write into views that
     * initViews sets up; every subscription is bound until destroy.
     */
    private void bindStreamObservers() {
        controlsTimer.observe().debounce(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onControlsTimeout);

        // Converts bits per second to kilobytes per second: 819200 / 8 / 1024 = 100.0, shown as
        // "100.0KB/s" in the default locale.
        videoBitrate.observe().map(it -> it / 8.0F / 1024.0F)
                .map(bitrate -> String.format(Locale.getDefault(), "%.1fKB/s", bitrate))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::setSpeedText);

        // skip(1L) drops the first value the stream delivers, so only later resolution writes
        // change the quality icons.
        resolution.observe().skip(1L).observeOn(AndroidSchedulers.mainThread()).to(bindUntilDestroy()).subscribe(this::setQualityLevel);
        ledOn.observe().to(bindUntilDestroy()).subscribe(this::setLedSelected);
        // The seek bar shows the duty only in manual mode: mode Optional.of(1) with duty 40 shows
        // 40, while an empty or auto mode shows 0 whatever the duty.
        Observable.combineLatest(ledDuty.observe(), ledMode.observe(), (duty, mode) ->
                mode.orElse(0) == 1 ? duty.orElse(0) : 0
        ).to(bindUntilDestroy()).subscribe(this::setProgressValue);

        // An empty mode counts as auto, which disables the seek bar and shows the auto-mode
        // message.
        ledMode.observe().map(mode -> mode.orElse(0) == 1).to(bindUntilDestroy()).subscribe(this::setManualMode);

        lvqLevel.observe().map(this::resolveLvqIcon).to(bindUntilDestroy()).subscribe(this::setLvqIcon);
        audioMuted.observe().to(bindUntilDestroy()).subscribe(this::setMuteState);

        talkActive.observe().to(bindUntilDestroy()).subscribe(this::setTalkSelected);

        // The first signal value is skipped; later raw levels are mapped to a 0–3 icon level by
        // mapSignalLevel, which depends on the device model.
        signalView.observe().skip(1L).map(this::mapSignalLevel)
                .to(bindUntilDestroy()).subscribe(this::setRssiLevel);

        deviceConfigJson.observe().map(this::isBuyCloudVisible).to(bindUntilDestroy()).subscribe(this::setBuyCloudVisible);

        deviceConfigJson.observe().map(this::isCloudPlaybackVisible).to(bindUntilDestroy()).subscribe(this::setCloudPlaybackVisible);
        // Jackson JsonNode equality compares content, so distinctUntilChanged lets an identical
        // package node through only once before it reaches updatePackageInfo.
        deviceConfigJson.observe().distinctUntilChanged().filter(this::isOnlineAndIntercomEnabled)
                .to(bindUntilDestroy()).subscribe(this::updatePackageInfo);

        deviceConfigJson.observe().map(this::isIntercomReady)
                .filter(b -> b)
                .to(bindUntilDestroy()).subscribe(ignore -> {
                });

        // Only status 0 passes the filter, so distinctUntilChanged lets just its first occurrence
        // through. reloadDeviceInfo therefore runs at most once per activity, after the initial
        // value and ignoring empty nodes.
        deviceConfigJson.observe().skip(1L).filter(node -> !node.isEmpty())
                .map(DeviceStatus::getPackageStatus).filter(status -> status == 0)
                .distinctUntilChanged()
                .to(bindUntilDestroy()).subscribe(this::reloadDeviceInfo);

        // take(1L) on the first non-empty package node makes the ad check run once per activity
        // instance.
        deviceConfigJson.observe().filter(node -> !node.isEmpty()).take(1L).to(bindUntilDestroy()).subscribe(this::onDeviceStateFirstLoad);
        // Any value, empty nodes included, makes the protection row visible; only the label
        // depends on whether package status equals 3.
        deviceConfigJson.observe().map(node -> DeviceStatus.getPackageStatus(node) == 3)
                .to(bindUntilDestroy()).subscribe(this::updateProtectionText);

        // Re-evaluated whenever either the device state or the RPC status changes; the More button
        // stays disabled until hasMoreSettings finds at least one entry to offer.
        Observable.combineLatest(deviceState.observe(), rpcStatus.observe(), this::hasMoreSettings)
                .to(bindUntilDestroy()).subscribe(this::setMoreButtonEnabled);
    }

    /**
     * Tapping anywhere on the flow banner reuses the recharge button's handler, which requests the
     * "tip_expire" page.
     */
    private void onFlowTipClick(View view) {
        viewBinding.layoutPortraitControl.trafficRecharge.buttonRecharge.callOnClick();
    }

    private void onFlowTipRenewClick(View view) {
        requestTipAction("tip_expire");
    }

    private void onUnpaidTipClose(View view) {
        viewBinding.layoutPortraitControl.unpaidOrder.getRoot().setVisibility(View.GONE);
    }

    /**
     * Check marks follow orElse(0): an empty or 0 mode ticks auto and 1 ticks manual; any other
     * value ticks neither.
     */
    private void showLedModeDialog() {
        LedMenuBinding binding = LedMenuBinding.inflate(LayoutInflater.from(this));
        binding.imageAutoCheck.setVisibility(ledMode.getValue().orElse(0) == 0 ? View.VISIBLE : View.INVISIBLE);
        binding.imageManualCheck.setVisibility(ledMode.getValue().orElse(0) != 1 ? View.INVISIBLE : View.VISIBLE);

        BottomMenuDialog bottomSheetDialog = new BottomMenuDialog(this);
        bottomSheetDialog.setContentView(binding.getRoot());

        bottomSheetDialog.show();

        binding.buttonCancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        binding.buttonAuto.setOnClickListener(m -> setLedModeAuto(bottomSheetDialog, m));
        binding.buttonManual.setOnClickListener(m -> onLedModeManualClick(bottomSheetDialog, m));
    }

    /**
     * Tapping the unpaid banner forwards to its button, which fetches the payment page for the
     * "unpaid" plan.
     */
    private void onUnpaidTipClick(View view) {
        viewBinding.layoutPortraitControl.unpaidOrder.buttonUnpaidOrder.callOnClick();
    }

    /**
     * MotorReset set to 1 with MotorResetIndex 0 goes through the same fire-and-forget config path
     * as the other device commands.
     */
    private void sendMotorReset() {
        ObjectNode payload = JsonHelper.createObjectNode();
        payload.put("MotorReset", 1);
        payload.put("MotorResetIndex", 0);
        sendDeviceCommand(payload);
    }

    /**
     * Returns true only when the ad was actually shown. The checks run in order: enabled,
     * configured, silence interval, grace period, then flow expiry. The silence interval reads the
     * same last-shown time that showBannerAd writes, so either ad starts the quiet period for
     * both; with an interval of 3600 and a last show 1800 s ago, 1800 < 3600 skips the ad.
     */
    private boolean showFourGInterstitialAd() {
        if (!AdInitializer.isInterstitial4gEnabled(this)) {
            LOG.info("自托插屏4g广告未启用");
            return false;
        }

        if (AdInitializer.isInterstitial4gInvalid()) {
            LOG.info("插屏4g广告未配置");
            return false;
        }

        int intervalSeconds = AdInitializer.getInterstitial4gIntervalSeconds(this);
        if ((System.currentTimeMillis() - AdInitializer.getSelfInterstitialRealtimeAdLastShowAt(this)) / 1000L < intervalSeconds) {
            LOG.info("插屏4g广告静默期");
            return false;
        }

        if (AdInitializer.isInterstitial4gInGracePeriod(this)) {
            LOG.info("插屏4g广告宽限期");
            return false;
        }

        // 流量 7 天内到期时展示
        if (((JsonNode) DeviceCache.flowInfo.getOrDefault(device.name, JsonHelper.createObjectNode())).path("expiresAt").asLong()
                - System.currentTimeMillis() / 1000L < 604800L) {
            // A missing expiresAt reads as 0, which makes the difference negative, so this branch
            // is also taken when no flow info is cached. Recording the show time here starts the
            // shared silence interval.
            LOG.info("显示插屏4g广告");
            AdInitializer.setSelfInterstitialRealtimeAdLastShowAt(this, System.currentTimeMillis());
            showInterstitialAd(AdInitializer.getInterstitial4gImage(this), AdInitializer.getInterstitial4gUri(this));
            return true;
        }

        LOG.info("插屏4g广告无需展示");
        return false;
    }

    /**
     * Passing true hides layoutMenu and passing false shows it. Fullscreen follows the same flag
     * only when the requested orientation is landscape; in portrait the method returns after
     * toggling the menu.
     */
    private void setControlsVisible(boolean visible) {
        viewBinding.layoutVideo.layoutMenu.setVisibility(visible ? View.GONE : View.VISIBLE);

        // 只有在横屏的时候才需要隐藏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return;
        }
        setFullscreen(visible);
    }

    private void showInterstitialIfNeeded() {
        // Review devices get no ad. A 4G device tries the 4G ad first and falls back to
        // showBannerAd when that returns false; other models go straight to showBannerAd.
        if (DeviceStatus.isReview(device) || device.model == DeviceType.Card_4G && showFourGInterstitialAd()) {
            return;
        }
        showBannerAd();
    }

    private void onPresetClick(int position) {
        // The adapter position picks the preset, and its id is what the device call uses.
        callPreset(presetAdapter.getData().get(position).id);
    }

    /**
     * Same order of checks as the 4G ad, but the grace period counts from device.timestamp in
     * epoch seconds. With a grace of 86400 and a device bound 3600 s ago, 3600 < 86400 skips the
     * ad.
     */
    private boolean showBannerAd() {
        if (!AdInitializer.isSelfHostInterstitialEnabled(this)) {
            LOG.info("自托插屏广告未启用");
            return false;
        }

        if (AdInitializer.isInterstitialRealtimeInvalid()) {
            LOG.info("插屏广告未配置");
            return false;
        }

        int intervalSeconds = AdInitializer.getInterstitialRealtimeIntervalSeconds(this);
        if ((System.currentTimeMillis() - AdInitializer.getSelfInterstitialRealtimeAdLastShowAt(this)) / 1000L < intervalSeconds) {
            LOG.info("插屏广告静默期");
            return false;
        }

        // 设备绑定之后一定时期再展示广告
        int grace = AdInitializer.getInterstitialRealtimeGraceSeconds(this);
        if (System.currentTimeMillis() / 1000L - device.timestamp < grace) {
            LOG.info("插屏广告宽限期");
            return false;
        }

        LOG.info("显示插屏广告");
        AdInitializer.setSelfInterstitialRealtimeAdLastShowAt(this, System.currentTimeMillis());
        showInterstitialAd(AdInitializer.getInterstitialRealtimeImage(this), AdInitializer.getInterstitialRealtimeUri(this));
        return true;
    }

    private void onExitFullscreenClick(View view) {
        // Counts as activity for the auto-hide timer before requesting portrait.
        controlsTimer.setValue(controlsTimer.getValue() + 1);
        setPortraitOrientation();
    }

    /**
     * The adapter position is captured by both menu actions; rename and delete look the preset up
     * again by that position when they run.
     */
    private void showPresetEditMenu(int position) {
        PresetsEditMenuBinding binding = PresetsEditMenuBinding.inflate(LayoutInflater.from(this));
        BottomMenuDialog bottomSheetDialog = new BottomMenuDialog(this);
        bottomSheetDialog.setContentView(binding.getRoot());
        bottomSheetDialog.show();
        binding.buttonModifyName.setOnClickListener(v -> onPresetRenameClick(bottomSheetDialog, position, v));
        binding.buttonDelete.setOnClickListener(v -> onPresetDeleteClick(bottomSheetDialog, position, v));
        binding.buttonCancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
    }

    /**
     * In portrait a single tap does nothing; any other requested orientation toggles the overlay
     * controls.
     */
    private void onTextureClick(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            toggleControls();
        }
    }

    private void toggleControls() {
        // A visible menu means the call passes true, which hides it, and the reverse.
        setControlsVisible(viewBinding.layoutVideo.layoutMenu.getVisibility() == View.VISIBLE);
    }

    /**
     * Does nothing when the ad feature flag is off. plan is "" for the cloud entry points and
     * "unpaid" for the unpaid banner. The loading dialog is shown on subscribe and dismissed in
     * doFinally after success or error.
     */
    private void fetchOrderStatus(String plan) {
        if (!FeatureFlags.adEnabled) {
            return;
        }

        CloudStorageApi.getH5PayUrl(device.name, plan)
                .doOnSubscribe(this::showLoadingOnOrder)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onUrlLoaded, this::onOrderError);
    }

    /**
     * A double tap rotates to landscape only from portrait; in landscape the single-tap toggle
     * handles taps.
     */
    private void onTextureDoubleClick(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            return;
        }

        setLandscapeOrientation();
    }

    private void onAddPresetClick(View view) {
        // At most 6 presets: a seventh add attempt shows a toast instead of the dialog.
        if (presetAdapter.getData().size() >= 6) {
            ToastUtils.showShort("数量已达上限");
            return;
        }

        // -1 tells showPresetDialog to add rather than rename.
        showPresetDialog(-1);
    }

    /**
     * Uses the landscape mic button's selection as the current talk state; setTalkSelected keeps
     * both mic buttons in step, so either button toggles the same session.
     */
    private void onMicPermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }

        // isChannelIdMissing runs first and shows its dialog when there is no channel, even when
        // the player is also null.
        if (isChannelIdMissing() || player == null) {
            return;
        }

        if (!viewBinding.layoutVideo.buttonLandscapeMicrophone.isSelected()) {
            talkActive.setValue(true);
            startTalk();
            return;
        }
        talkActive.setValue(false);
        stopTalkSession();
    }

    /**
     * On success onPresetDeleted reloads the list, and that reload's doFinally dismisses the
     * loading dialog shown here; on failure the error handler dismisses it.
     */
    private void deletePreset(int id) {
        if (isChannelIdMissing()) {
            return;
        }

        DeviceApi.removePreset(device.name, channelId, id)
                .doOnSubscribe(this::showLoadingOnDelete)
                .to(bindUntilDestroy())
                .subscribe(this::onPresetDeleted, this::onDeletePresetError);
    }

    private void onHidePresetsClick(View view) {
        viewBinding.layoutPortraitControl.layoutPresets.setVisibility(View.GONE);
    }

    /**
     * Reads player into a local once so the null check and the snapshot call use the same
     * instance; takeSnapshot moves the result onto the UI thread before it is saved.
     */
    private void onSnapshotPermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }

        QNRTPlayer player = this.player;
        if (player == null) {
            return;
        }

        player.takeSnapshot((bm, error) -> takeSnapshot(bm, error));
    }

    private void onAddPresetTap(View view) {
        showPresetDialog(-1);
    }

    /**
     * Codes 20001 to 20006 each get a fixed message, and other codes show the raw code and
     * description. Every error, whatever the dialog, is also recorded to the APM crash service
     * with the code and the play URL.
     */
    private void onPlayerError(QNRTPlayer rtPlayer, QNError error) {
        loadingView.setVisibility(View.GONE);
        LOG.warn("cameraPlay  onPlayerError : {}  message:{}", error.mCode, error.mDescription);

        String errMsg;
        switch (error.mCode) {
            case 20001:
                errMsg = "播放请求网络错误";
                break;
            case 20002:
                errMsg = "播放请求鉴权错误";
                break;
            case 20003:
                errMsg = "播放流地址不存在错误";
                break;
            case 20004:
                errMsg = "播放请求失败";
                break;
            case 20005:
                errMsg = "播放设置内部描述信息失败";
                break;
            case 20006:
                errMsg = "当前网络不稳定，播放连接已断开";
                break;
            default:
                errMsg = MessageFormat.format("code: {0}, message: {1}", error.mCode, error.mDescription);
                break;
        }

        // 网络错误和连接断开时提供重试
        if (error.mCode != 20001 && error.mCode != 20006) {
            DialogUtils.showMessage(errMsg, getSupportFragmentManager());
        } else {
            // The retry action calls connectPlayer, which reuses the cached URL if it is still
            // valid and fetches a new one otherwise.
            CommonDialog.show(errMsg, getSupportFragmentManager(), this::onRetryPlay, null);
        }

        LOG.info("player url: {}", playUrl);
        String reportMsg = MessageFormat.format("code: {0}, message: {1}", error.mCode, error.mDescription);
        ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
        instance.setCustomKey("type", "RtcPlayerException");
        instance.setCustomKey("code", String.valueOf(error.mCode));
        instance.setCustomKey("url", playUrl);
        instance.recordException(new RtcPlayerException(reportMsg));
    }

    /**
     * Maps the battery percentage to an image level. "no power" as offline_reason gives 0 whatever
     * bat says; bat 85 gives 5, 45 gives 3, 5 gives 1, and 0 or a missing bat gives -1.
     */
    private int batteryLevelOf(JsonNode bd) {
        boolean noPower = TextUtils.equals("no power", bd.path("offline_reason").asText());
        int batteryLevel = bd.path("bat").asInt();
        if (noPower) {
            return 0;
        } else if (batteryLevel >= 80) {
            return 5;
        } else if (batteryLevel >= 60) {
            return 4;
        } else if (batteryLevel >= 30) {
            return 3;
        } else if (batteryLevel >= 10) {
            return 2;
        } else if (batteryLevel > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Handles player info codes. 0 (first video frame) hides loading and schedules a
     * snapshot-cache save, 1 (first audio frame) reapplies the mute state, 5 carries a
     * QNRTPlayerStats object, and the rest are only logged.
     */
    private void onPlayerInfo(QNRTPlayer rtPlayer, int what, Object extra) {
        switch (what) {
            case 0:
                LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的视频帧");
                loadingView.setVisibility(View.GONE);

                // Waits one second after the first frame before grabbing it. Posting through
                // mainHandler means onDestroy's removeCallbacksAndMessages cancels a save that is
                // still pending.
                mainHandler.postDelayed(this::saveSnapshotCache, 1000L);
                break;

            case 1:
                LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的音频帧");
                if (rtPlayer != null) {
                    rtPlayer.muteAudio(audioMuted.getValue());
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
                // 收到统计信息后释放上一个播放器
                QNRTPlayer previous = secondaryPlayer;
                // Only the instance parked in secondaryPlayer is released here; stats from the
                // live player skip this block.
                if (rtPlayer == previous && previous != null) {
                    rtPlayer.stopPlay();
                    rtPlayer.releasePlayer();
                    secondaryPlayer = null;
                    LOG.debug("cameraPlay  INFO_STATS_UPDATE  stopPlay and releasePlayer");
                }

                QNRTPlayerStats stats = (QNRTPlayerStats) extra;
                // Feeds the speed label; a null stats object reports 0.
                videoBitrate.setValue(stats == null ? 0 : stats.videoBitrate);

                String msg = "STATE: " +
                        "音频码率: " + (stats == null ? 0.0F : stats.audioBitrate / 8.0F / 1000.0F) + "KB/s " +
                        "  " +
                        "视频码率: " + (stats != null ? stats.videoBitrate / 8.0F / 1000.0F : 0.0F) + "KB/s " +
                        "  " +
                        "视频帧率: " + (stats != null ? stats.frameRate : 0) + "fps";
                LOG.debug("cameraPlay onPlayerInfo: 播放器回调码率等信息  " + msg);
                break;

            default:
                break;
        }
    }

    /**
     * On success onChannelListLoaded picks the first channel and continues to load the play URL,
     * so this is the first step when no channel id is cached.
     */
    private void loadChannelList() {
        DeviceApi.queryChannel(device.name)
                .to(bindUntilDestroy())
                .subscribe(this::onChannelListLoaded, this::onChannelError);
    }

    /**
     * Player states 0 and 4 reset the bitrate, 2 shows loading and applies the mute state, and 3
     * reveals the speed label and turns on periodic stats; 1 and 5 are only logged.
     */
    private void onPlayerState(QNRTPlayer rtPlayer, int state) {
        switch (state) {
            case 0:
                LOG.info("cameraPlay onPlayerStateChanged: \u64ad\u653e\u5668\u9ed8\u8ba4\u72b6\u6001");
                videoBitrate.setValue(0);
                break;

            case 1:
                LOG.info("cameraPlay onPlayerStateChanged: \u64ad\u653e\u5668\u5df2\u5b8c\u6210\u521d\u59cb\u5316");
                break;

            case 2:
                LOG.info("cameraPlay onPlayerStateChanged: \u64ad\u653e\u5668\u8fde\u63a5\u5b8c\u6210");
                loadingView.setVisibility(View.VISIBLE);
                if (rtPlayer != null) {
                    rtPlayer.muteAudio(audioMuted.getValue());
                }
                break;

            case 3:
                LOG.info("cameraPlay onPlayerStateChanged: \u64ad\u653e\u5668\u6b63\u5728\u64ad\u653e");
                viewBinding.layoutVideo.textFlow.setVisibility(View.VISIBLE);
                if (rtPlayer != null) {
                    QNConfiguration configuration = new QNConfiguration();
                    // Sets QNPlayConfStat to 1000 so the player sends the info code 5 stats
                    // handled in onPlayerInfo.
                    configuration.setConfigure("QNPlayConfStat", 1000L);
                    rtPlayer.configurePlayer(configuration);
                }
                if (rtPlayer != null) {
                    rtPlayer.muteAudio(audioMuted.getValue());
                }
                break;

            case 4:
                LOG.info("cameraPlay onPlayerStateChanged: \u64ad\u653e\u5668\u505c\u6b62");
                videoBitrate.setValue(0);
                break;

            case 5:
                LOG.info("cameraPlay onPlayerStateChanged: \u64ad\u653e\u5668\u9519\u8bef");
                break;

            default:
                break;
        }
    }

    /**
     * retryWhen resubscribes 5 s after each failure, and timeout bounds the whole attempt chain at
     * 20 s, so a failing server gets an attempt roughly every 5 s until the timeout error is
     * printed.
     */
    private void loadStatusConfig() {
        DeviceApi.getDeviceConfig(this, device.name)
                .retryWhen(errors -> errors.delay(5L, TimeUnit.SECONDS))
                .timeout(20L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::applyStatusConfig, Throwable::printStackTrace);
    }

    /**
     * Same flow as fetchOrderStatus but through DeviceApi with a tip key; does nothing when the ad
     * feature flag is off.
     */
    private void requestTipAction(String tip) {
        if (!FeatureFlags.adEnabled) {
            return;
        }

        DeviceApi.getH5PayUrl(device.name, tip)
                .doOnSubscribe(this::showLoadingOnTip)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onTipUrlLoaded, this::onTipError);
    }

    /**
     * 加载播放流
     */
    private void loadPlaybackUrl() {
        // Requests the "webrtc" play URL for the current channel; on success onWebRtcLoaded caches
        // it and starts the player.
        GbAgentApi.getPlayUrl(device.name, channelId, "webrtc")
                .to(bindUntilDestroy())
                .subscribe(this::onWebRtcLoaded, this::onWebRtcError);
    }

    private void loadLiveStatus() {
        // Maybe.just(1) only defers the call so loadPackageSource chooses between cache and server
        // at subscribe time; the result is cached and published through cacheDeviceConfig.
        Maybe.just(1).flatMap(this::loadPackageSource)
                .to(bindUntilDestroy())
                .subscribe(this::cacheDeviceConfig, Throwable::printStackTrace);
    }

    /**
     * Looks up DeviceCache.playUrls for this device, then the entry under key (a channel id).
     * Missing fields read as "" and 0, so the caller falls back to a fresh request.
     */
    private Pair<String, Long> getPlayUrlPair(String key) {
        JsonNode liveStatus = (JsonNode) DeviceCache.playUrls.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (liveStatus != null && !liveStatus.isEmpty()) {
            JsonNode webrtcSource = liveStatus.path(key);
            return Pair.create(webrtcSource.path("playUrls").path("webrtc").asText(), webrtcSource.path("publishUrlExpired").asLong());
        }

        return Pair.create("", 0L);
    }

    private void onPresetRenameClick(BottomMenuDialog dialog, int position, View view) {
        dialog.dismiss();
        showPresetDialog(position);
    }

    /**
     * Expects package_expires_time in epoch seconds; it is scaled to milliseconds for the expiry
     * test and the date text.
     */
    private void updatePackageInfo(JsonNode cachedJson) {
        // 套餐到期时间
        String packageExpiresName = cachedJson.path("package_name").asText();
        long packageExpiresTime = cachedJson.path("package_expires_time").asLong();
        int packageType = cachedJson.path("package_type").asInt();
        boolean isExpired = System.currentTimeMillis() > packageExpiresTime * 1000L;
        // Package types 1 and 3 get the gift icon on the cloud label; any other type clears it.
        boolean hasCloud = packageType == 1 || packageType == 3;
        boolean isTrial = cachedJson.path("package_trial_type").asInt() == 1;

        // 未过期且 8 天内到期时显示剩余天数
        boolean packageExpiringSoon = !isExpired && System.currentTimeMillis() / 1000L + 691200L > packageExpiresTime;

        // The date is formatted even when the package has expired, and the expiry line then still
        // shows it.
        String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(packageExpiresTime * 1000L));

        String cloudDescription = isExpired ? "云存储已过期" : packageExpiresName;
        viewBinding.layoutPortraitControl.textCloudType.setText(cloudDescription);
        String expiryMessage = MessageFormat.format("{0}过期", dateString);

        // Trial packages replace the date text entirely, so the remaining-days suffix applies only
        // to non-trial packages.
        if (isTrial) {
            expiryMessage = "不限";
        } else if (packageExpiringSoon) {
            // Integer division rounds down: a package ending 200000 s from now shows 200000 / 3600
            // / 24 = 2 days.
            long remainingDays = (packageExpiresTime - System.currentTimeMillis() / 1000L) / 3600L / 24L;
            expiryMessage = MessageFormat.format("{0}({1})", expiryMessage, remainingDays);
        }
        viewBinding.layoutPortraitControl.textCloudExpire.setText(expiryMessage);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.camera_fake3_cloud_icon_gift);
        viewBinding.layoutPortraitControl.textCloudType.setIcon(hasCloud ? drawable : null);
    }

    /**
     * Shows loading on subscribe and dismisses it in doFinally. Add, rename and delete all call
     * this on success to refresh the list.
     */
    private void loadPresets() {
        if (isChannelIdMissing()) {
            return;
        }

        DeviceApi.listPresets(device.name, channelId)
                .doOnSubscribe(this::showLoadingOnPresets)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::loadPresetList, this::onLoadPresetsError);
    }

    /**
     * Releases the current player without stopping or nulling player, then parks it in
     * secondaryPlayer.
     */
    private void releasePlayerOnDestroy() {
        if (player != null) {
            LOG.debug("camera play releasePlay");
            player.releasePlayer();
            secondaryPlayer = player;
        }
    }

    /**
     * Success needs no handling. doFinally keeps the loading dialog up for another second through
     * hideLoadingDelayed.
     */
    private void callPreset(int id) {
        if (isChannelIdMissing()) {
            return;
        }

        DeviceApi.gotoPreset(device.name, channelId, id)
                .doOnSubscribe(this::showLoadingOnCallPreset)
                .doFinally(this::hideLoadingDelayed)
                .to(bindUntilDestroy())
                .subscribe(ignore -> {
                }, this::onCallPresetError);
    }

    /**
     * Runs after a send failed with an expired talk URL. onTalkSendError has already set that
     * loop's errorTrigger, so the old loop ends; stopping the recorder here and fetching a new URL
     * lets onTalkRestarted queue a new loop on the executor.
     */
    private void restartTalk() {
        AudioRecord recorder = this.audioRecord;
        if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            this.audioRecord.stop();
        }

        GbAgentApi.startTalk(device.name, new String[]{channelId})
                .doOnSubscribe(this::showLoadingOnTalkRestart)
                .map(rsp -> rsp.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onTalkRestarted, this::onTalkRestartError);
    }

    /**
     * 全屏显示逻辑。隐藏状态栏
     */
    private void setFullscreen(boolean fullscreen) {
        // Hides or shows the action bar together with the window fullscreen flag.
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

        // Both branches apply the same layout-stable and layout-fullscreen flags and a transparent
        // status bar; only the fullscreen flag and the action bar differ.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Caches the current frame in app files as <device name>_cache.jpg. A null bitmap or an
     * all-black frame is skipped so a blank frame does not replace the image.
     */
    private void saveSnapshotCache() {
        Bitmap bitmap = playerTextureView.getBitmap();
        if (bitmap == null) {
            return;
        }

        if (isBlankBitmap(bitmap)) {
            LOG.debug("bitmap is invalid");
            return;
        }

        try {
            File file = new File(getFilesDir(), device.name + "_cache.jpg");
            if (file.exists()) {
                file.createNewFile();
            }
            try (OutputStream outputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }

            // Stores the device name followed by the current millis under the device name in
            // "CacheInfo", so the value changes on each successful save.
            getSharedPreferences("CacheInfo", MODE_PRIVATE).edit().putString(device.name, device.name + System.currentTimeMillis()).apply();
        } catch (IOException e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Review devices hide the playback and cloud buttons. Playback is enabled only when the cloud
     * flag of device.type is set, and the model picks the 4G or Wi-Fi icon.
     */
    private void updateButtonStates() {
        viewBinding.layoutPortraitControl.buttonPlayback.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
        viewBinding.layoutPortraitControl.buttonPlayback.setEnabled(isCloudEnabled());
        viewBinding.layoutPortraitControl.buttonCloud.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
        viewBinding.layoutVideo.imageModel.setImageResource(device.model == DeviceType.Card_4G ? R.drawable.camera_v2_icon_4g : R.drawable.camera_v2_icon_wifi);
    }

    /**
     * The file name is the current epoch second plus ".jpg", so two snapshots within the same
     * second share a display name.
     */
    private void saveSnapshot(Bitmap bitmap) {
        final String fileName = System.currentTimeMillis() / 1000L + ".jpg";

        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

        String filePath;
        // On Android Q and later MediaStore places the file through RELATIVE_PATH under
        // Pictures/yyzl/<serial>; earlier versions create that folder under public Pictures and
        // pass an absolute DATA path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.serialNumber;
            filePath = relativePath + "/" + fileName;
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        } else {
            File parent = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + device.serialNumber);

            // 确保父文件夹存在
            FileUtils.createOrExistsDir(parent);

            File file = new File(parent, fileName);
            filePath = file.getAbsolutePath();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }

        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // A null insert result or a null stream saves nothing and shows nothing. The shutter sound
        // and the toast with the path follow only a completed write.
        if (uri != null) {
            try {
                OutputStream os = resolver.openOutputStream(uri);
                if (os != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.close();
                    if (SettingsStore.isSoundEnabled()) {
                        new SoundPlayer(this).play();
                    }
                    Toast.makeText(this, "文件已保存在:" + filePath, Toast.LENGTH_LONG).show();
                    LOG.debug(filePath);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows the landscape PTZ pad and menu, hides the portrait quality badge, and moves the motion
     * layout to its end state; enterPortraitLayout undoes each step.
     */
    private void enterLandscapeLayout() {
        viewBinding.layoutVideo.layoutLandscapePtz.setVisibility(View.VISIBLE);
        viewBinding.layoutVideo.layoutLandscapeMenu.setVisibility(View.VISIBLE);
        viewBinding.layoutVideo.layoutQualityPortrait.getRoot().setVisibility(View.GONE);
        viewBinding.notionLayout.transitionToEnd();
    }

    /**
     * Runs on backgroundExecutor and blocks in its loop for the whole talk session. Unmuting the
     * player first lets the user hear the camera while speaking.
     */
    private void startAudioRecording(String url) {
        QNRTPlayer player = this.player;
        if (player != null) {
            player.muteAudio(false);
        }

        if (this.audioRecord == null) {
            final int sampleRate = 8000;
            // Captures 8000 Hz mono 16-bit audio from the voice-communication source, using the
            // minimum buffer the device reports for that format.
            this.audioBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, this.audioBufferSize);
        }
        this.audioRecord.startRecording();

        int bufferSize = this.audioBufferSize;
        // The short buffer holds audioBufferSize samples, and the byte buffer is audioBufferSize
        // bytes long. Both are allocated once per loop and reused; each send gets its own copy.
        short[] audioBuffer = new short[bufferSize];
        byte[] pcmBuffer = new byte[bufferSize];
        // Shared with every chunk's send callback. onTalkSendError sets it on an expired-URL
        // failure, which ends this loop before restartTalk starts another.
        AtomicBoolean errorTrigger = new AtomicBoolean(false);

        // Exits when talk is turned off, when the trigger is set, or when the recorder field has
        // been cleared, in which case talk is also marked inactive.
        while (talkActive.getValue() && !errorTrigger.get()) {
            AudioRecord recorder = this.audioRecord;
            if (recorder == null) {
                talkActive.setValue(false);
                return;
            }
            // A read returning -3 (AudioRecord.ERROR_INVALID_OPERATION) is skipped. Any other
            // result converts and sends the whole buffer.
            if (-3 != recorder.read(audioBuffer, 0, this.audioBufferSize)) {
                AudioConverter.convert(audioBuffer, 0, pcmBuffer, bufferSize);
                byte[] chunk = pcmBuffer.clone();
                // Sending happens on the main thread through mainHandler; chunks still queued when
                // the activity is destroyed are dropped by removeCallbacksAndMessages.
                mainHandler.post(() -> sendAudioChunk(url, chunk, errorTrigger));
            }
        }
    }

    /**
     * Without a channel id this loads the channel list first, which continues to the play URL.
     * With one, a cached URL with more than 300 s left plays at once: an expiry 1000 s away plays,
     * and one 200 s away triggers loadPlaybackUrl.
     */
    private void connectPlayer() {
        if (TextUtils.isEmpty(channelId)) {
            loadChannelList();
            return;
        }

        // Refills the cache from DeviceCache only when no URL is held, so a URL from
        // onWebRtcLoaded is not overwritten.
        if (TextUtils.isEmpty(playUrlCache.getValue().first)) {
            playUrlCache.setValue(getPlayUrlPair(channelId));
        }

        // 缓存地址有效期还剩 300 秒以上时直接播放
        if (!TextUtils.isEmpty(playUrlCache.getValue().first)
                && playUrlCache.getValue().second - 300L >= System.currentTimeMillis() / 1000L) {
            startPlayer(playUrlCache.getValue().first);
            return;
        }

        loadPlaybackUrl();
    }

    /**
     * Fire-and-forget: success is ignored and failure shows the error text in a dialog. LED, LVQ,
     * motor and other device commands all go through here.
     */
    private void sendDeviceCommand(JsonNode config) {
        DeviceApi.setConfig(device.name, config)
                .to(bindUntilDestroy())
                .subscribe(ignore -> {
                }, this::showSendError);
    }

    /**
     * Hides the landscape PTZ pad and menu, shows the portrait quality badge, and returns the
     * motion layout to its start state.
     */
    private void enterPortraitLayout() {
        viewBinding.layoutVideo.layoutLandscapePtz.setVisibility(View.GONE);
        viewBinding.layoutVideo.layoutLandscapeMenu.setVisibility(View.GONE);
        viewBinding.layoutVideo.layoutQualityPortrait.getRoot().setVisibility(View.VISIBLE);
        viewBinding.notionLayout.transitionToStart();
    }

    private void shareDevice(Device d) {
        Intent intent = new Intent(this, DeviceShareActivity.class);
        intent.putExtra("device", d);
        startActivity(intent);
    }

    /**
     * Sets the content view, then wires every click, touch and seek-bar listener and sizes the
     * banners from cached flow and order data. It ends in the portrait layout.
     */
    private void initViews() {
        setContentView(viewBinding.getRoot());
        setFullscreen(false);

        viewBinding.textTitle.setText(device.address);

        // The customer-service button needs both an available login channel and the
        // show_customer_service remote flag.
        boolean showKefu = LoginChannelChecker.getInstance(this).isAvailable() && AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");
        viewBinding.buttonKefu.setVisibility(showKefu ? View.VISIBLE : View.GONE);
        viewBinding.buttonKefu.setOnClickListener(this::onKefuClick);

        // hasFlag16384 on device.type controls the banish button here and gates LED-related
        // controls elsewhere; the white-light button is shown whatever the flag.
        boolean lightControl = new BitFlags(device.type).hasFlag16384();
        viewBinding.layoutPortraitControl.buttonWhiteLight.setVisibility(View.VISIBLE);
        viewBinding.layoutPortraitControl.buttonBanish.setVisibility(lightControl ? View.VISIBLE : View.GONE);
        boolean lvqEnabled = getResources().getBoolean(R.bool.shared_device_config_lvq_enabled);
        // The LVQ button is hidden only when both the flag and the
        // shared_device_config_lvq_enabled resource are false; applyDeviceConfig can reveal it
        // later.
        viewBinding.layoutPortraitControl.buttonLvq.setVisibility(!lightControl && !lvqEnabled ? View.GONE : View.VISIBLE);

        playerTextureView = viewBinding.layoutVideo.textureView;
        loadingView = viewBinding.layoutVideo.layoutLoad.layoutLoading;
        previewImage = viewBinding.layoutVideo.imageLoad;
        ((AnimationDrawable) viewBinding.layoutVideo.layoutLoad.imageLoading.getDrawable()).start();

        viewBinding.layoutPortraitControl.buttonEnlarge.setOnClickListener(this::onFullscreenClick);
        viewBinding.layoutVideo.buttonShrink.setOnClickListener(this::onExitFullscreenClick);
        playerTextureView.setOnClickListener(this::onTextureClick);
        playerTextureView.setDoubleClickListener(this::onTextureDoubleClick);

        viewBinding.layoutPortraitControl.buttonPresetsAdd.setOnClickListener(this::onAddPresetClick);
        viewBinding.layoutPortraitControl.buttonPresetsClose.setOnClickListener(this::onHidePresetsClick);

        viewBinding.layoutPortraitControl.recyclerPresets.setLayoutManager(new LinearLayoutManager(this));
        presetAdapter = new PresetsAdapter(this);
        viewBinding.layoutPortraitControl.recyclerPresets.setAdapter(presetAdapter);

        PresetsEmptyBinding presetEmptyView = PresetsEmptyBinding.inflate(LayoutInflater.from(this));
        presetEmptyView.buttonAddPresets.setOnClickListener(this::onAddPresetTap);

        presetAdapter.setEmptyView(presetEmptyView.getRoot());
        presetAdapter.setOnItemClickListener(this::onPresetItemClick);
        presetAdapter.setOnItemChildClickListener(this::onPresetItemChildClick);
        presetAdapter.setOnItemLongClickListener(this::onPresetItemLongClick);
        presetAdapter.setOnItemChildLongClickListener(this::onPresetItemChildLongClick);

        viewBinding.layoutVideo.buttonLandscapeMicrophone.setOnClickListener(onLandscapeTalkClickListener);

        viewBinding.layoutPortraitControl.buttonTalk.setOnClickListener(onTalkClickListener);
        viewBinding.layoutVideo.buttonLandscapeLeft.setOnTouchListener(onLandscapePtzTouchListener);
        viewBinding.layoutVideo.buttonLandscapeRight.setOnTouchListener(onLandscapePtzTouchListener);
        viewBinding.layoutVideo.buttonLandscapeTop.setOnTouchListener(onLandscapePtzTouchListener);
        viewBinding.layoutVideo.buttonLandscapeBottom.setOnTouchListener(onLandscapePtzTouchListener);

        viewBinding.layoutPortraitControl.buttonLeft.setOnTouchListener(onPtzTouchListener);
        viewBinding.layoutPortraitControl.buttonTop.setOnTouchListener(onPtzTouchListener);
        viewBinding.layoutPortraitControl.buttonRight.setOnTouchListener(onPtzTouchListener);
        viewBinding.layoutPortraitControl.buttonBottom.setOnTouchListener(onPtzTouchListener);

        viewBinding.layoutPortraitControl.buttonPlayback.setOnClickListener(this::onCloudPlaybackClick);
        viewBinding.layoutPortraitControl.buttonVideo.setOnClickListener(this::onCloudVideoClick);

        viewBinding.layoutPortraitControl.imageCloudVip1.setOnClickListener(this::onCloudPlaybackShortcutClick);
        viewBinding.layoutPortraitControl.textCloudCount.setOnClickListener(this::onCloudMoreClick);

        viewBinding.layoutPortraitControl.layoutCloudInfo.setOnClickListener(this::onCloudInfoClick);
        viewBinding.layoutPortraitControl.imageCloudAd.setOnClickListener(this::onBuyCloudClick);
        viewBinding.layoutPortraitControl.buttonWhiteLight.setOnClickListener(this::onLedToggleClick);
        viewBinding.layoutPortraitControl.buttonLedClose.setOnClickListener(this::onLedPanelHide);
        viewBinding.layoutPortraitControl.layoutLedMode.setOnClickListener(this::onLedModeClick);
        viewBinding.layoutPortraitControl.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the percent label; programmatic setProgress from the LED
                // stream leaves it untouched.
                if (!fromUser) {
                    return;
                }

                viewBinding.layoutPortraitControl.textLedPercent.setText(MessageFormat.format("{0}", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                viewBinding.layoutPortraitControl.textLedPercent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                viewBinding.layoutPortraitControl.textLedPercent.setVisibility(View.GONE);

                // The duty is sent once, when the finger lifts, not on each intermediate progress
                // change.
                ObjectNode payload = JsonHelper.createObjectNode().put("LedDuty", seekBar.getProgress());
                sendDeviceCommand(payload);
            }
        });
        viewBinding.layoutPortraitControl.buttonLvq.setOnClickListener(this::showLvqPopup);
        viewBinding.layoutPortraitControl.buttonBanish.setOnClickListener(this::onQzOneshotClick);

        viewBinding.layoutVideo.containerLayout.setOnClickListener(this::onLandscapeTouch);
        viewBinding.layoutVideo.buttonSound.setOnClickListener(this::onLandscapeSoundClick);
        viewBinding.layoutPortraitControl.buttonSound.setOnClickListener(this::toggleMute);
        viewBinding.layoutVideo.buttonScreenshot.setOnClickListener(this::onLandscapeSnapshotClick);
        viewBinding.layoutPortraitControl.buttonScreenshot.setOnClickListener(this::onSnapshotClick);
        viewBinding.layoutPortraitControl.buttonCloud.setOnClickListener(this::onCloudServiceClick);
        viewBinding.layoutPortraitControl.buttonMessage.setOnClickListener(this::onMessageClick);

        viewBinding.layoutPortraitControl.buttonMore.setOnClickListener(this::onMoreClick);
        // The flow banner appears only for 4G, non-review devices whose flow expires within 7
        // days.
        viewBinding.layoutPortraitControl.trafficRecharge.getRoot().setVisibility(isCard4gExpiringSoon() ? View.VISIBLE : View.GONE);
        viewBinding.layoutPortraitControl.trafficRecharge.imageClose.setOnClickListener(this::onFlowTipClose);
        viewBinding.layoutPortraitControl.trafficRecharge.getRoot().setOnClickListener(this::onFlowTipClick);
        viewBinding.layoutPortraitControl.trafficRecharge.buttonRecharge.setOnClickListener(this::onFlowTipRenewClick);

        int deviceStatus = DeviceStatus.getDeviceStatus((JsonNode) DeviceCache.flowInfo.getOrDefault(device.name, JsonHelper.createObjectNode()));
        // Flow status 1 selects the first message; every other status selects the second.
        String tipMessage = deviceStatus == 1 ? "您的当前流量已经到期" : "您的当前流量即将用完";
        viewBinding.layoutPortraitControl.trafficRecharge.text1.setText(tipMessage);

        // Shown when there is no current order but there is an unpaid one, and suppressed while
        // the flow banner is eligible.
        viewBinding.layoutPortraitControl.unpaidOrder.getRoot().setVisibility(shouldShowUnpaidBanner() ? View.VISIBLE : View.GONE);
        viewBinding.layoutPortraitControl.unpaidOrder.imageClose.setOnClickListener(this::onUnpaidTipClose);
        viewBinding.layoutPortraitControl.unpaidOrder.getRoot().setOnClickListener(this::onUnpaidTipClick);
        viewBinding.layoutPortraitControl.unpaidOrder.buttonUnpaidOrder.setOnClickListener(this::onBannerAction);

        viewBinding.layoutProtectionLevel.setOnClickListener(this::openProtectionLevel);
        enterPortraitLayout();
    }

    /**
     * idx -1 means add, so the field starts empty; otherwise the current name at that position is
     * filled in for renaming.
     */
    private void showPresetDialog(int idx) {
        final AddPresetsDialogBinding dialogBinding = AddPresetsDialogBinding.inflate(LayoutInflater.from(this));
        if (idx != -1) {
            dialogBinding.editName.setText(presetAdapter.getData().get(idx).name);
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle((idx == -1) ? "添加预置点" : "修改名称")
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();

        // 名称最多 20 字节
        RxTextWatcher.textChanges(dialogBinding.editName).to(bindUntilDestroy())
                .subscribe(event -> {
                    Editable editable = event.editable();
                    if (editable != null) {
                        String input = editable.toString().trim();
                        // Measures the trimmed text in bytes of the default charset. Seven
                        // three-byte characters are 21 bytes and exceed 20, so the field is
                        // replaced with StringUtils.truncateBytes(input, 20) and the cursor moved
                        // to its end.
                        if (input.getBytes().length > 20) {
                            String truncated = StringUtils.truncateBytes(input, 20);
                            dialogBinding.editName.setText(truncated);
                            dialogBinding.editName.setSelection(truncated.length());
                        }
                    }
                }, Throwable::printStackTrace);

        // Attaching the listener after show() replaces the dialog's own OK handling, so a
        // validation error in onPresetNameConfirm leaves the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> onPresetNameConfirm(dialogBinding, idx, dialog, v));
    }

    /**
     * Stops and releases any current player, builds a new one that logs only errors, forwards its
     * events to the three handlers in this class, binds it to the texture view and plays url as an
     * HTTP POST request.
     */
    private void startPlayer(String url) {
        playUrl = url;

        if (null != this.player) {
            this.player.stopPlay();
            this.player.releasePlayer();
            this.player = null;
        }

        this.player = QNRTPlayerFactory.createQNRTPlayer(this);
        QNRTPlayerSetting qpSetting = new QNRTPlayerSetting();
        qpSetting.setLogLevel(QNLogLevel.ERROR);

        this.player.initPlayer(qpSetting);
        this.player.setEventListener(new PlayerEventAdapter(this.player) {
            @Override
            public void handleError(QNRTPlayer p, QNError e) {
                super.handleError(p, e);
                CameraActivityV2.this.onPlayerError(p, e);
            }

            @Override
            public void handleInfo(QNRTPlayer p, int what, Object extra) {
                super.handleInfo(p, what, extra);
                CameraActivityV2.this.onPlayerInfo(p, what, extra);
            }

            @Override
            public void handleStateChanged(QNRTPlayer p, int state) {
                super.handleStateChanged(p, state);
                onPlayerState(p, state);
            }
        });

        // The render target is set before playUrl so the first frame has a surface to draw on.
        this.player.setTextureRenderWindow(playerTextureView);
        QNRTPlayerUrl qnrtPlayerUrl = new QNRTPlayerUrl();
        qnrtPlayerUrl.setHttpPost(true);
        qnrtPlayerUrl.setURL(url);
        this.player.playUrl(qnrtPlayerUrl);

        LOG.debug("cameraPlay url:" + url);
    }

    private void confirmDeletePreset(int idx) {
        new AlertDialog.Builder(this)
                .setTitle("\u5220\u9664\u9884\u7f6e\u70b9")
                .setMessage("\u786e\u8ba4\u5220\u9664\u5f53\u524d\u9884\u7f6e\u70b9")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDeletePresetConfirm(idx, dialog, which))
                .show();
    }

    /**
     * Adds deviceId, namespace and sn query parameters to url. Schemes other than http and https
     * go first to AppLinkHandler, then to any app that can view them; http and https open in
     * MainWebActivity. Every path that leaves marks urlHandled so the next package load refetches.
     */
    private void handleExternalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("deviceId", device.name)
                .appendQueryParameter("namespace", device.namespace)
                .appendQueryParameter("sn", device.serialNumber)
                .build();

        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            if (AppLinkHandler.handle(this, uri)) {
                urlHandled.setValue(true);
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With no app to handle the link, a toast is shown and urlHandled stays unchanged.
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }

            urlHandled.setValue(true);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        startActivity(intent);
        urlHandled.setValue(true);
    }

    /**
     * The dialog shows before the image loads, with a local placeholder. A failed load closes the
     * dialog, and returning false leaves the rest of Glide's handling unchanged.
     */
    private void showInterstitialAd(String imageUrl, String uri) {
        AdDialogBinding adViewBinding = AdDialogBinding.inflate(LayoutInflater.from(this));
        final AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                .setBackground(new ColorDrawable())
                .setView(adViewBinding.getRoot())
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
                        alertDialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(adViewBinding.imageAd);

        // Tapping the image closes the dialog and opens the ad link with device parameters added;
        // the close button only dismisses.
        adViewBinding.imageAd.setOnClickListener(v -> onDialogOpenUrl(alertDialog, uri, v));
        adViewBinding.buttonClose.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Counts a pixel as black only when red, green and blue are all 0 and alpha is fully clear or
     * fully opaque: 0xFF000000 qualifies, 0x80000000 does not.
     */
    private boolean isBlackColor(int pixColor) {
        return (Color.alpha(pixColor) == 0 || Color.alpha(pixColor) == 255)
                && Color.red(pixColor) == 0
                && Color.green(pixColor) == 0
                && Color.blue(pixColor) == 0;
    }

    /**
     * Has a side effect: when the id is empty it shows an error dialog before returning true, so
     * each guarded action reports the missing channel.
     */
    private boolean isChannelIdMissing() {
        if (TextUtils.isEmpty(channelId)) {
            DialogUtils.showMessage("ChannelId 未获取到", getSupportFragmentManager());
            return true;
        }

        return false;
    }

    /**
     * Unlike showFourGInterstitialAd, a missing or non-positive expiresAt counts as not expiring.
     * An expiry 3 days away gives 259200 < 604800 and returns true.
     */
    private boolean isCard4gExpiringSoon() {
        Device d = device;
        if (d.model != DeviceType.Card_4G) {
            return false;
        }

        if (DeviceStatus.isReview(d)) {
            return false;
        }

        long expiresAt = ((JsonNode) DeviceCache.flowInfo.getOrDefault(device.name, JsonHelper.createObjectNode())).path("expiresAt").asLong();
        if (expiresAt <= 0L) {
            return false;
        }

        return expiresAt - System.currentTimeMillis() / 1000L < 604800L;
    }

    private void sendPtzCommand(String direction) {
        if (isChannelIdMissing()) {
            return;
        }

        // Moves at speed 5. Errors appear as a toast and are then swallowed, so a failed move does
        // not break the touch handler.
        GbAgentApi.controlPtz(device.name, channelId, direction, 5)
                .doOnSuccess(ignore -> {
                })
                .doOnError(e -> ToastUtils.showShort(e.getLocalizedMessage()))
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    /**
     * A missing current_order or unpaid_order node counts as empty, so only an unpaid order with
     * no current order shows the banner.
     */
    private boolean shouldShowUnpaidBanner() {
        if (isCard4gExpiringSoon()) {
            return false;
        }

        if (DeviceStatus.isReview(device)) {
            return false;
        }

        JsonNode orderInfo = DeviceCache.orderStore.getOrders(device.name);
        boolean noCurrentOrder = orderInfo.path("current_order").isEmpty();
        boolean noUnpaidOrder = orderInfo.path("unpaid_order").isEmpty();
        return noCurrentOrder && !noUnpaidOrder;
    }

    /**
     * Resets the one-dialog flag and the retry count for the new session. The URL from
     * data.preferred is passed to startTalkAsync, which starts the capture loop off the main
     * thread.
     */
    private void startTalk() {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        ToastUtils.showShort("您已打开对讲功能，可通过手机与摄像头实时语音通话");
        talkErrorReported = true;
        talkRetryCount = 0;

        GbAgentApi.startTalk(device.name, new String[]{channelId})
                .doOnSubscribe(this::showLoadingOnTalk)
                .map(rsp -> rsp.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::startTalkAsync, this::onTalkError);
    }

    private void onCloudPlaybackClick(View view) {
        onPlaybackOrHistory();
    }

    private void stopPtz() {
        if (isChannelIdMissing()) {
            return;
        }

        // Waits 100 ms before sending stop. retry(3L) resubscribes the whole chain, delay
        // included, so up to four stop attempts are made before the error toast.
        Maybe.just(1)
                .delay(100L, TimeUnit.MILLISECONDS)
                .flatMap(this::createPtzStopRequest)
                .retry(3L)
                .doOnSuccess(ignore -> {
                })
                .doOnError(e -> ToastUtils.showShort(e.getLocalizedMessage()))
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    private void finishActivity(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Mutes before stopping but keeps the player instance, so connectPlayer or startPlayer can
     * replace it later.
     */
    private void stopPlayback() {
        if (player != null) {
            LOG.debug("cameraPlay stopPlay");
            player.muteAudio(true);
            player.stopPlay();
        }
    }

    /**
     * Sets playbackStopped before stopping, so canPoll turns false and a later onStart does not
     * reconnect; confirming the dialog finishes the activity.
     */
    private void onIdleTimeout(Integer ignored) {
        LOG.debug("长时间未操作已停止播放");
        playbackStopped.setValue(true);

        stopPlayback();

        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开直播！", getSupportFragmentManager(), this::finishActivity);
    }

    /**
     * Acts only with a channel and an existing recorder: it stops capture, restores the player's
     * mute to the user's setting and tells the server to stop talk.
     */
    private void stopTalkSession() {
        if (!TextUtils.isEmpty(channelId)) {
            ToastUtils.showShort("您已关闭对讲功能，可通过点击下方按钮开启该功能");

            AudioRecord recorder = this.audioRecord;
            if (recorder != null) {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    this.audioRecord.stop();
                }

                QNRTPlayer player = this.player;
                if (player != null) {
                    player.muteAudio(audioMuted.getValue());
                }

                GbAgentApi.stopTalk(device.name, new String[]{channelId})
                        // 停止的时候，不要弹出错误对话框
                        .doOnError(ignore -> {
                        })
                        .onErrorComplete()
                        .to(bindUntilDestroy())
                        .subscribe();
            }
        }
    }

    /**
     * hasFlag4 on device.type gates the cloud features: playback enablement, package loading and
     * the cloud badges.
     */
    private boolean isCloudEnabled() {
        return new BitFlags(device.type).hasFlag4();
    }

    private void openSettingsCentre() {
        Device d = device;
        // The service URI depends on both the device name and its model; openDataUrl opens it
        // outside the app.
        DeviceApi.getServiceUri(d.name, d.model)
                .doOnSubscribe(this::showLoadingOnService)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::openDataUrl, this::onServiceUriError);
    }

    private void onBuyCloudClick(View view) {
        fetchOrderStatus("");
    }

    private void openCloudPlayback(CloudPlaybackBean playback) {
        Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackActivity.class);
        intent.putExtra("device", device);

        // A null playback opens the cloud screen without a preselected item; every caller in this
        // class passes null.
        if (playback != null) {
            intent.putExtra("playback", playback);
        }

        startActivity(intent);
    }

    private void onKefuClick(View view) {
        openSettingsCentre();
    }

    private void onPlaybackOrHistory() {
        // Devices with an active order go to cloud playback; the others go to openPlayback, which
        // picks a local playback screen.
        if (DeviceStatus.hasActiveOrder(device)) {
            Intent intent = new Intent();
            intent.setClass(this, CloudPlaybackActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            return;
        }

        openPlayback(device);
    }

    private void onLedToggleClick(View view) {
        // With no LED mode reported, the button flips the light itself. From off it sends LedOn 1
        // and marks the light on, without waiting for the device to confirm.
        if (ledMode.getValue().isEmpty()) {
            int ledOnValue = !ledOn.getValue() ? 1 : 0;
            sendDeviceCommand(JsonHelper.createObjectNode().put("LedOn", ledOnValue));
            ledOn.setValue(ledOnValue != 0);
            return;
        }

        // Once the device reports a mode, the button opens the LED settings panel instead of
        // toggling.
        viewBinding.layoutPortraitControl.layoutLedSet.setVisibility(View.VISIBLE);
    }

    private void setLandscapeOrientation() {
        // Requests sensor landscape unless fixed landscape is already requested, so the user can
        // turn the phone either way.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void onLedPanelHide(View view) {
        viewBinding.layoutPortraitControl.layoutLedSet.setVisibility(View.GONE);
    }

    private void setPortraitOrientation() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void onLedModeClick(View view) {
        showLedModeDialog();
    }

    private void toggleMute(View view) {
        // Does nothing before a player exists, so the mute toggle cannot change before playback
        // starts.
        if (player == null) {
            return;
        }

        boolean next = !audioMuted.getValue();
        audioMuted.setValue(next);
        player.muteAudio(next);
    }

    private void onQzOneshotClick(View view) {
        sendDeviceCommand(JsonHelper.createObjectNode().put("QZOneshot", 1));
    }

    private void onLandscapeTouch(View view) {
        // Any tap on the video container counts as activity for the auto-hide timer; 100 is just a
        // new value to emit.
        controlsTimer.setValue(100);
    }

    private void onLandscapeSoundClick(View view) {
        controlsTimer.setValue(100);
        toggleMute(view);
    }

    private void onLandscapeSnapshotClick(View view) {
        controlsTimer.setValue(100);

        // Asks for storage write access with Build.VERSION_CODES.P as the SDK bound; the grant
        // result goes to onSnapshotPermissionResult.
        storagePermissionLauncher.requestPermissionUpToSdk(Build.VERSION_CODES.P,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name))
        );
    }

    private void onSnapshotClick(View view) {
        storagePermissionLauncher.requestPermissionUpToSdk(Build.VERSION_CODES.P,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name))
        );
    }

    private void onCloudServiceClick(View view) {
        fetchOrderStatus("");
    }

    public final void setBuyCloudVisible(Boolean visible) {
        viewBinding.layoutPortraitControl.imageCloudAd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void runTalkRecording(String url) {
        startAudioRecording(url);
    }

    public final Boolean isCloudPlaybackVisible(JsonNode node) {
        return DeviceStatus.getPackageStatus(node) == 3 && isCloudEnabled() && !DeviceStatus.isReview(device);
    }

    /**
     * Hands the capture loop to the single background thread so the blocking reads stay off the
     * main thread.
     */
    public final void startTalkAsync(String url) {
        backgroundExecutor.execute(() -> runTalkRecording(url));
    }

    /**
     * Marks talk inactive, which deselects the mic buttons and stops the animation, then shows the
     * error.
     */
    public final void onTalkError(Throwable error) {
        talkActive.setValue(false);
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final MaybeSource<JsonNode> createPtzStopRequest(Integer ignored) {
        // Speed 5 matches the move command; stopPtz retries this request.
        return GbAgentApi.controlPtz(device.name, channelId, "stop", 5);
    }

    public final Boolean isIntercomReady(JsonNode node) {
        return DeviceStatus.getPackageStatus(node) == 3 && isCloudEnabled();
    }

    public final void showLoadingOnService(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Scans row by row and returns false at the first pixel that is neither 0 nor black. A fully
     * black 1920×1080 frame needs about 2.07 million getPixel calls before it returns true.
     */
    public boolean isBlankBitmap(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int px = bitmap.getPixel(x, y);
                if (px != 0 && !isBlackColor(px)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void reloadDeviceInfo(Integer status) {
        refreshPackage();
    }

    /**
     * Opens data as a URI with any app that can handle it, and shows a toast when no app resolves.
     */
    public final void openDataUrl(JsonNode json) {
        String uriString = json.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }

        startActivity(intent);
    }

    public final void showLvqPopup(View view) {
        PopupWindowLvqBinding binding = PopupWindowLvqBinding.inflate(LayoutInflater.from(this));
        PopupWindow window = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable());

        // 显示在按钮上方
        View contentView = window.getContentView();
        // Measuring with UNSPECIFIED gives the popup's natural height before it is shown. The y
        // offset of -(anchor height + popup height) puts it above the button: a 120 px anchor and
        // a 300 px popup give -420.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = contentView.getMeasuredHeight();
        window.showAsDropDown(view, 0, -(view.getHeight() + measuredHeight));

        // Only 0, 1 and 3 have buttons; a level of 2 from the device config leaves none selected.
        int lvq = lvqLevel.getValue();
        binding.buttonAuto.setSelected(lvq == 0);
        binding.buttonLvq1.setSelected(lvq == 1);
        binding.buttonLvq3.setSelected(lvq == 3);
        binding.buttonAuto.setOnClickListener(v -> onLvqAutoSelected(window, v));
        binding.buttonLvq1.setOnClickListener(v -> onLvq1Selected(window, v));
        binding.buttonLvq3.setOnClickListener(v -> onLvq3Selected(window, v));
    }

    public final void onDeviceStateFirstLoad(JsonNode ignore) {
        showInterstitialIfNeeded();
    }

    public final void onServiceUriError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * true comes from package status 3 and picks the first label.
     */
    public final void updateProtectionText(Boolean highest) {
        viewBinding.layoutProtectionLevel.setVisibility(View.VISIBLE);
        viewBinding.buttonProtectionLevel.setText(highest ? "\u6700\u9ad8\u7b49\u7ea7\u9632\u62a4 >" : "\u9ad8\u7ea7\u9632\u62a4\u5df2\u5f00\u542f >");
    }

    /**
     * Mirrors the entry rules of showMoreControlDialog: presets, motor reset, night vision or
     * sharing. The button is enabled when at least one would appear.
     */
    public final Boolean hasMoreSettings(JsonNode state, JsonNode rpc) {
        boolean hidePresets = AGConnectConfig.getInstance().getValueAsBoolean("hide_device_presets");
        boolean presets = rpc.has("sip_preset_on") && new BitFlags(device.type).hasFlag1() && !hidePresets;
        boolean motorReset = state.has("motor_reset") && new BitFlags(device.type).hasFlag1();
        boolean nightVision = new BitFlags(device.type).hasFlag16384() && state.has("day_night_mode");
        boolean shareable = device.shareable;
        return presets || motorReset || nightVision || shareable;
    }

    public final void onBannerAction(View view) {
        fetchOrderStatus("unpaid");
    }

    public final void setMoreButtonEnabled(Boolean enabled) {
        viewBinding.layoutPortraitControl.buttonMore.setEnabled(enabled);
    }

    public final void openProtectionLevel(View view) {
        // The RPC status is passed as a JSON string only when non-empty; otherwise the screen gets
        // just the device.
        JsonNode data = rpcStatus.getValue();
        Intent intent = new Intent(this, ProtectionLevelActivity.class);
        intent.putExtra("device", device);

        if (!data.isEmpty()) {
            intent.putExtra("rpcStatus", data.toString());
        }
        startActivity(intent);
    }

    public final void onLvqAutoSelected(PopupWindow window, View view) {
        window.dismiss();
        lvqLevel.setValue(0);
        // Sends the value just stored, so the device and the icon receive the same level.
        sendDeviceCommand(JsonHelper.createObjectNode().put("LVQ", lvqLevel.getValue()));
    }

    /**
     * Runs from onDestroy and only when the config has an led_on field and the light button is
     * selected. bindUntil(Completable.never()) is used instead of bindUntilDestroy because the
     * activity is already being destroyed.
     */
    public final void turnOffLedOnExit() {
        if (!deviceState.getValue().has("led_on") || !viewBinding.layoutPortraitControl.buttonWhiteLight.isSelected()) {
            return;
        }

        ObjectNode payload = JsonHelper.createObjectNode().put("LedOn", 0);
        DeviceApi
                .setConfig(device.name, payload)
                .to(bindUntil(Completable.never()))
                .subscribe(ignore -> {
                }, e -> LOG.error(e.getLocalizedMessage()));
    }

    public final void onLvq1Selected(PopupWindow window, View view) {
        window.dismiss();
        lvqLevel.setValue(1);
        sendDeviceCommand(JsonHelper.createObjectNode().put("LVQ", lvqLevel.getValue()));
    }

    public final void onLvq3Selected(PopupWindow window, View view) {
        window.dismiss();
        lvqLevel.setValue(3);
        sendDeviceCommand(JsonHelper.createObjectNode().put("LVQ", lvqLevel.getValue()));
    }

    /**
     * The presets, motor reset, night vision and share entries become visible only under their
     * conditions. This reads the RPC cache and DeviceCache2 directly rather than the StateHolder
     * fields.
     */
    public final void showMoreControlDialog() {
        CameraMoreControlBinding binding = CameraMoreControlBinding.inflate(LayoutInflater.from(this));
        BottomMenuDialog bottomSheetDialog = new BottomMenuDialog(this);
        bottomSheetDialog.setContentView(binding.getRoot());
        bottomSheetDialog.show();

        JsonNode rpc = DeviceCache.rpcCache.getOrDefault(device.name, JsonHelper.createObjectNode());
        boolean hidePresets = AGConnectConfig.getInstance().getValueAsBoolean("hide_device_presets");
        if (rpc.has("sip_preset_on") && new BitFlags(device.type).hasFlag1() && !hidePresets) {
            binding.buttonPresets.setVisibility(View.VISIBLE);
        }

        JsonNode state = DeviceCache2.load(this, device.name);
        if (state.has("motor_reset") && new BitFlags(device.type).hasFlag1()) {
            binding.buttonMotorReset.setVisibility(View.VISIBLE);
        }

        boolean lightControl = new BitFlags(device.type).hasFlag16384();
        if (state.has("day_night_mode") && lightControl) {
            binding.buttonDayNightMode.setVisibility(View.VISIBLE);
        }

        if (device.shareable) {
            binding.buttonShare.setVisibility(View.VISIBLE);
        }

        binding.buttonCancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        binding.buttonPresets.setOnClickListener(v -> onPresetsEntryClick(bottomSheetDialog, v));
        binding.buttonMotorReset.setOnClickListener(v -> onMotorResetClick(bottomSheetDialog, v));
        binding.buttonSet.setOnClickListener(v -> onSettingsClick(bottomSheetDialog, v));
        binding.buttonDayNightMode.setOnClickListener(v -> onNightVisionClick(bottomSheetDialog, v));
        binding.buttonShare.setOnClickListener(v -> onShareClick(bottomSheetDialog, v));
    }

    public final void openNightVision() {
        Intent intent = new Intent(this, NightVisionModeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void setLedModeAuto(BottomMenuDialog dialog, View view) {
        // Updates the local mode before sending, so the panel switches to auto right away.
        ledMode.setValue(Optional.of(0));
        sendDeviceCommand(JsonHelper.createObjectNode().put("LedMode", 0));
        dialog.dismiss();
    }

    public final void onLedModeManualClick(BottomMenuDialog dialog, View view) {
        ledMode.setValue(Optional.of(1));
        sendDeviceCommand(JsonHelper.createObjectNode().put("LedMode", 1));
        dialog.dismiss();
    }

    public final void openMessageCenter() {
        Intent intent = new Intent();
        // Devices with hasCs2 open a different message screen; both receive only the device name.
        if (device.hasCs2) {
            intent.setClass(this, MessageDetailCS2Activity.class);
        } else {
            intent.setClass(this, MessageDetailActivity.class);
        }

        intent.putExtra("deviceId", device.name);
        startActivity(intent);
    }

    public final void showLoadingOnOrder(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Handles the payment page response. Non-web schemes open in an external app, and web links
     * open in MainWebActivity with the title bar hidden when preferFullscreenMode is true; both
     * paths mark urlHandled and flag the order store as changed.
     */
    public final void onUrlLoaded(JsonNode jb) {
        JsonNode dataJson = jb.path("data");
        boolean preferFullscreenMode = dataJson.path("preferFullscreenMode").asBoolean();
        Uri routedUri = Uri.parse(dataJson.path("uri").asText());

        if (!"http".equals(routedUri.getScheme()) && !"https".equals(routedUri.getScheme())) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, routedUri);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (viewIntent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }

            urlHandled.setValue(true);
            DeviceCache.orderStore.setChanged(true);
            startActivity(viewIntent);
            return;
        }

        urlHandled.setValue(true);
        DeviceCache.orderStore.setChanged(true);
        Intent browserIntent = new Intent(this, MainWebActivity.class);
        browserIntent.setData(routedUri);
        browserIntent.putExtra("show_title_bar", !preferFullscreenMode);
        startActivity(browserIntent);
    }

    public final void onTalkClick(View view) {
        // Counts as activity for the auto-hide timer; the mic permission result then starts or
        // stops talk.
        controlsTimer.setValue(controlsTimer.getValue() + 1);
        audioPermissionLauncher.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO, MessageFormat.format("是否允许“{0}”使用麦克风用于语音对讲", getString(R.string.app_name)));
    }

    public final void onOrderError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onLandscapeTalkClick(View view) {
        controlsTimer.setValue(controlsTimer.getValue() + 1);
        audioPermissionLauncher.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO, MessageFormat.format("是否允许“{0}”使用麦克风用于语音对讲", getString(R.string.app_name)));
    }

    public final void showLoadingOnDelete(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * On press, the touched direction lights the pad and sends a move; on release or cancel the
     * pad resets and stop is sent. The left and right images also update the horizontal-only pad,
     * and returning false leaves the event unconsumed.
     */
    public final boolean onLandscapePtzTouch(View view, MotionEvent event) {
        String ptzCommand = "";
        controlsTimer.setValue(100);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getId() == R.id.button_landscape_left) {
                viewBinding.layoutVideo.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_left);
                viewBinding.layoutVideo.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_left);
                ptzCommand = "left";
            } else if (view.getId() == R.id.button_landscape_top) {
                viewBinding.layoutVideo.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_up);
                ptzCommand = "up";
            }
            if (view.getId() == R.id.button_landscape_right) {
                viewBinding.layoutVideo.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_right);
                viewBinding.layoutVideo.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_right);
                ptzCommand = "right";
            }
            if (view.getId() == R.id.button_landscape_bottom) {
                viewBinding.layoutVideo.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_down);
                ptzCommand = "down";
            }

            sendPtzCommand(ptzCommand);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            viewBinding.layoutVideo.imageLandscapePtz.setImageResource(R.drawable.camera_dual_ptz_background);
            viewBinding.layoutVideo.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_background);

            stopPtz();
        }

        return false;
    }

    @Override
    public boolean canPoll() {
        return !playbackStopped.getValue();
    }

    public final void onPresetDeleted(JsonNode node) {
        loadPresets();
    }

    /**
     * Same press and release flow as the landscape pad, but stop is sent before the images reset.
     */
    public final boolean onPtzTouch(View view, MotionEvent event) {
        String ptzCommand = "";
        controlsTimer.setValue(100);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view.getId() == R.id.button_left) {
                viewBinding.layoutPortraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_left_big);
                viewBinding.layoutPortraitControl.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_left_big);
                ptzCommand = "left";
            } else if (view.getId() == R.id.button_top) {
                viewBinding.layoutPortraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_top_big);
                ptzCommand = "up";
            } else if (view.getId() == R.id.button_right) {
                viewBinding.layoutPortraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_right_big);
                viewBinding.layoutPortraitControl.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_right_big);
                ptzCommand = "right";
            } else if (view.getId() == R.id.button_bottom) {
                viewBinding.layoutPortraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_bottom_big);
                ptzCommand = "down";
            }

            sendPtzCommand(ptzCommand);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopPtz();
            viewBinding.layoutPortraitControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_background_big);
            viewBinding.layoutPortraitControl.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_background_big);
        }

        return false;
    }

    public final void onDeletePresetError(Throwable throwable) {
        dismissLoadingAsync();
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Takes only the first channel, caches it in ChannelPrefs for later visits and writes
     * deviceConfigJson back to itself. It then continues to the play URL unless the id is still
     * empty, in which case isChannelIdMissing shows its dialog.
     */
    public final void onChannelListLoaded(JsonNode jsonNode) {
        JsonNode items = jsonNode.path("data").path("items");
        if (!items.isEmpty()) {
            JsonNode item = items.path(0);
            channelId = item.path("channelId").asText();
            item.path("state").asText();

            // 缓存
            Device d = device;
            DeviceCache.ChannelPrefs.saveChannels(d.name, d.model.code(), Collections.singletonList(channelId));

            deviceConfigJson.setValue(deviceConfigJson.getValue());
        }

        if (isChannelIdMissing()) {
            return;
        }

        loadPlaybackUrl();
    }

    public final void onPresetDeleteClick(BottomMenuDialog dialog, int position, View view) {
        dialog.dismiss();
        confirmDeletePreset(position);
    }

    /**
     * Copies device config fields into state holders; an empty node changes nothing. led_mode and
     * led_duty are read only when led_mode is present, so an older device keeps ledMode empty.
     */
    public final void applyDeviceConfig(JsonNode data) {
        if (data.isEmpty()) {
            return;
        }

        deviceState.setValue(data);

        int resolutionValue = data.path("resolution").asInt();
        resolution.setValue(resolutionValue);

        int imageFlipValue = data.path("image_flip").asInt();
        imageFlip.setValue(imageFlipValue);

        int ledOnValue = data.path("led_on").asInt();
        ledOn.setValue(ledOnValue == 1);

        if (data.has("led_mode")) {
            int ledModeValue = data.path("led_mode").asInt();
            ledMode.setValue(Optional.of(ledModeValue));

            int ledDutyValue = data.path("led_duty").asInt();
            ledDuty.setValue(Optional.of(ledDutyValue));
        }

        boolean lightControl = new BitFlags(device.type).hasFlag16384();
        // These checks only reveal buttons; a later config without these fields does not hide them
        // again.
        if (data.has("led_on") || data.has("led_mode")) {
            viewBinding.layoutPortraitControl.buttonWhiteLight.setVisibility(View.VISIBLE);
        }
        if (lightControl && data.has("QZ_mode_on")) {
            viewBinding.layoutPortraitControl.buttonBanish.setVisibility(View.VISIBLE);
        }

        boolean lvqEnabled = getResources().getBoolean(R.bool.shared_device_config_lvq_enabled);
        if ((lightControl || lvqEnabled) && data.has("LVQ")) {
            int lvqValue = data.path("LVQ").asInt();
            viewBinding.layoutPortraitControl.buttonLvq.setVisibility(View.VISIBLE);

            // With the lvq_3_auto_reset_enabled resource on, a reported level above 2 is lowered:
            // LVQ 3 becomes 2 locally and LVQ 2 is sent back to the device.
            if (lvqValue > 2 && getResources().getBoolean(R.bool.lvq_3_auto_reset_enabled)) {
                lvqLevel.setValue(2);
                sendDeviceCommand(JsonHelper.createObjectNode().put("LVQ", 2));
                return;
            }
            lvqLevel.setValue(lvqValue);
        }
    }

    public final void openPlayback(Device d) {
        // A builtin-hidden flag in the cached playback entry selects PlaybackActivity; otherwise
        // PlaybackInternalActivity opens.
        if (DeviceStatus.isBuiltinHidden((JsonNode) DeviceCache.playbackPrefs.entries.getOrDefault(d.name, JsonHelper.createObjectNode()))) {
            Intent intent = new Intent();
            intent.setClass(this, PlaybackActivity.class);
            intent.putExtra("device", d);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PlaybackInternalActivity.class);
        intent.putExtra("device", d);
        startActivity(intent);
    }

    public final void onChannelError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onPresetsEntryClick(BottomMenuDialog dialog, View view) {
        dialog.dismiss();
        loadPresets();
        // Shows the preset panel at once; the list fills in when loadPresets finishes.
        viewBinding.layoutPortraitControl.layoutPresets.setVisibility(View.VISIBLE);
    }

    public final void applyStatusConfig(JsonNode jb) {
        applyDeviceConfig(jb.path("data"));
    }

    public final void onMotorResetClick(BottomMenuDialog dialog, View view) {
        dialog.dismiss();
        sendMotorReset();
    }

    /**
     * Caches the WebRTC URL with its publishUrlExpired time in epoch seconds, so connectPlayer can
     * reuse it until 300 s before expiry, then starts playback.
     */
    public final void onWebRtcLoaded(JsonNode e) {
        JsonNode firstData = e.path("data");
        boolean onlineState = firstData.path("onlineState").asBoolean();
        boolean disabled = firstData.path("disabled").asBoolean();

        final long expire = firstData.path("publishUrlExpired").asLong();
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(1000L * expire));

        JsonNode urlData = firstData.path("playUrls");
        String rtmpUrl = urlData.path("rtmp").asText();
        String flvUrl = urlData.path("flv").asText();
        String webrtcUrl = urlData.path("webrtc").asText();
        String hlsUrl = urlData.path("hls").asText();

        playUrlCache.setValue(Pair.create(webrtcUrl, expire));
        startPlayer(webrtcUrl);
    }

    public final void onSettingsClick(BottomMenuDialog dialog, View view) {
        dialog.dismiss();
        openSettings();
    }

    public final void onWebRtcError(Throwable throwable) {
        throwable.printStackTrace();
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onNightVisionClick(BottomMenuDialog dialog, View view) {
        dialog.dismiss();
        openNightVision();
    }

    public final void showLoadingOnPresets(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onShareClick(BottomMenuDialog dialog, View view) {
        dialog.dismiss();
        shareDevice(device);
    }

    /**
     * Rebuilds the list in server order; a missing items node yields an empty list and the
     * adapter's empty view.
     */
    public final void loadPresetList(JsonNode node) {
        ArrayList<PresetsAdapter.Preset> presetList = new ArrayList<>();
        JsonNode items = node.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            int presetId = item.path("id").asInt();
            String presetName = item.path("name").asText();
            presetList.add(new PresetsAdapter.Preset(presetId, presetName));
        }

        presetAdapter.setNewInstance(presetList);
    }

    /**
     * A non-null error shows a toast with its code and description; otherwise the bitmap is
     * written to the gallery.
     */
    public final void onSnapshotResult(QNError error, Bitmap bm) {
        if (error != null) {
            ToastUtils.showShort(MessageFormat.format("截图失败: code:{0} msg:{1}", error.mCode, error.mDescription));
            return;
        }

        // 保存图片
        saveSnapshot(bm);
    }

    public final void onLoadPresetsError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void takeSnapshot(Bitmap bm, QNError error) {
        // The snapshot callback is moved to the UI thread because saving shows toasts and plays a
        // sound.
        runOnUiThread(() -> onSnapshotResult(error, bm));
    }

    public final void showLoadingOnCallPreset(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * The retry action from the player error dialog; it goes through the same cache-or-fetch path
     * as onStart.
     */
    public final void onRetryPlay(DialogInterface dialog, int which) {
        connectPlayer();
    }

    public final void hideLoadingDelayed() {
        // Keeps the loading dialog visible for one more second after the preset call finishes.
        new Handler().postDelayed(this::dismissLoadingAsync, 1000L);
    }

    public final void showLoadingOnTip(Disposable disposable) {
        showLoadingAsync();
    }

    @Override
    public void onDeviceAwake() {
    }

    public final void onCallPresetError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Same routing as onUrlLoaded, but does not mark urlHandled, so returning from a tip page does
     * not force a package refetch.
     */
    public final void onTipUrlLoaded(JsonNode jb) {
        JsonNode dataJson = jb.path("data");
        boolean preferFullscreenMode = dataJson.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(dataJson.path("uri").asText());

        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }

            DeviceCache.orderStore.setChanged(true);
            startActivity(intent);
            return;
        }

        DeviceCache.orderStore.setChanged(true);
        Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        intent.putExtra("show_title_bar", !preferFullscreenMode);
        startActivity(intent);
    }

    @Override
    public void onDeviceRenamed(ActivityResult result) {
        super.onDeviceRenamed(result);
        setTitle("");
        viewBinding.textTitle.setText(device.address);
    }

    public final void onPresetItemClick(BaseQuickAdapter adapter, View view, int position) {
        onPresetClick(position);
    }

    public final void onTipError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void showLowBatteryDialog() {
        // Cleared before the dialog is built so later battery updates do not stack more dialogs.
        showLowBatteryWarning = false;

        LowBatteryDialogBinding dialogLayoutBinding = LowBatteryDialogBinding.inflate(LayoutInflater.from(this));
        new AlertDialog.Builder(this)
                .setTitle("低电量提示")
                .setView(dialogLayoutBinding.getRoot())
                .setCancelable(false)
                .setPositiveButton("我知道了", null)
                .show();
    }

    public final void onPresetItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onPresetClick(position);
    }

    /**
     * Without the cloud flag this returns an empty node. Otherwise the cached package node is used
     * only when urlHandled is false and the cache is non-empty; in any other case data is queried
     * from the server.
     */
    public final MaybeSource<JsonNode> loadPackageSource(Integer ignored) {
        if (!isCloudEnabled()) {
            return Maybe.just(JsonHelper.createObjectNode());
        }

        // 未标记需要刷新时优先使用缓存
        JsonNode cached = DeviceCache.playbackPrefs.entries.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (!urlHandled.getValue() && cached != null && !cached.isEmpty()) {
            return Maybe.just(cached);
        }

        return CloudStorageApi.queryPackageDetail(device.name).map(node -> node.path("data"));
    }

    /**
     * Scales the view from 1× to 2× in 400 ms and back, repeating until cancelled, so one pulse
     * lasts 800 ms; delay postpones the start.
     */
    public final AnimatorSet createPulseAnimator(int delay, View view) {
        ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 2.0F).setDuration(400L);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);

        ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 2.0F).setDuration(400L);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setStartDelay(delay);
        return animatorSet;
    }

    /**
     * The battery row shows only when the state has bat. bat_s marks charging and defaults to
     * false; the level picks the icon through batteryLevelOf.
     */
    @Override
    public void onCachedStateApplied(JsonNode state) {
        viewBinding.layoutVideo.layoutBattery.setVisibility(state.has("bat") ? View.VISIBLE : View.GONE);

        if (state.has("bat")) {
            boolean charging = state.path("bat_s").asBoolean(false);
            int level = state.path("bat").asInt();

            int imageLevel = batteryLevelOf(state);
            viewBinding.layoutVideo.imageBattery.setSelected(charging);
            viewBinding.layoutVideo.imageBattery.setImageLevel(imageLevel);

            // 电量低弹框提示
            if (!charging && level < 15 && showLowBatteryWarning) {
                showLowBatteryDialog();
            }
        }
    }

    public final boolean onPresetItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        showPresetEditMenu(position);
        return true;
    }

    /**
     * Clears urlHandled so the next loadPackageSource may reuse this node, stores it per device,
     * then publishes it to every derived stream.
     */
    public final void cacheDeviceConfig(JsonNode node) {
        urlHandled.setValue(false);
        DeviceCache.playbackPrefs.entries.put(device.name, node);
        deviceConfigJson.setValue(node);
    }

    /**
     * Stores the polled node for the More button and the protection screen. The server delay label
     * needs the show_server_delay resource, a non-empty delay array and a known channel, and it
     * shows the first element in milliseconds.
     */
    @Override
    public void onDataLoaded(JsonNode node) {
        super.onDataLoaded(node);
        rpcStatus.setValue(node);

        boolean showDelay = getResources().getBoolean(R.bool.show_server_delay);
        if (node.has("living_media_server_delay") && showDelay) {
            JsonNode delays = node.path("living_media_server_delay");
            if (!delays.isEmpty() && !TextUtils.isEmpty(channelId)) {
                viewBinding.layoutVideo.textServerDelay.setVisibility(View.VISIBLE);
                viewBinding.layoutVideo.textServerDelay.setText(MessageFormat.format("{0}ms", delays.path(0).asInt()));
            }
        }

        // 无垂直电机时隐藏上下方向控制
        if (node.has("no_motor_v")) {
            // A missing or non-numeric value reads as 0, which keeps the vertical controls.
            int noMotorV = node.path("no_motor_v").asInt(0);
            viewBinding.layoutPortraitControl.buttonTop.setVisibility(noMotorV == 1 ? View.GONE : View.VISIBLE);
            viewBinding.layoutPortraitControl.buttonBottom.setVisibility(noMotorV == 1 ? View.GONE : View.VISIBLE);
            viewBinding.layoutVideo.buttonLandscapeTop.setVisibility(noMotorV == 1 ? View.GONE : View.VISIBLE);
            viewBinding.layoutVideo.buttonLandscapeBottom.setVisibility(noMotorV != 1 ? View.VISIBLE : View.GONE);
            viewBinding.layoutVideo.imageLandscapePtz.setVisibility(noMotorV == 1 ? View.INVISIBLE : View.VISIBLE);
            // With no vertical motor, the full pad images are hidden and the horizontal-only pad
            // images are shown in both layouts.
            viewBinding.layoutVideo.imageLandscapePtzH.setVisibility(noMotorV == 1 ? View.VISIBLE : View.INVISIBLE);
            viewBinding.layoutPortraitControl.imagePtzBackground.setVisibility(noMotorV == 1 ? View.INVISIBLE : View.VISIBLE);
            viewBinding.layoutPortraitControl.imagePtzHBackground.setVisibility(noMotorV != 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public final boolean onPresetItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        showPresetEditMenu(position);
        return true;
    }

    public final void showLoadingOnTalkRestart(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onPackageRefreshed(JsonNode node) {
        // Marking urlHandled first makes loadLiveStatus query the server instead of returning the
        // cached node.
        urlHandled.setValue(true);
        loadLiveStatus();
    }

    public final void rerunTalkRecording(String url) {
        startAudioRecording(url);
    }

    public final void onCloudVideoClick(View view) {
        openCloudPlayback(null);
    }

    public final void onTalkRestarted(String url) {
        // Counts the restart before queuing the new loop; the executor runs it after the previous
        // loop has returned.
        talkRetryCount++;
        backgroundExecutor.execute(() -> rerunTalkRecording(url));
    }

    @Override
    public void showWakeupTimeout(boolean connecting) {
        super.showWakeupTimeout(connecting);
        // While connecting, the loading label shows a connection message in place of the wakeup
        // text.
        if (connecting) {
            viewBinding.layoutVideo.layoutLoad.textLoading.setText("\u6b63\u5728\u5efa\u7acb\u5b89\u5168\u7684\u8fde\u63a5");
        }
    }

    public final void onCloudPlaybackShortcutClick(View view) {
        openCloudPlayback(null);
    }

    public final void onTalkRestartError(Throwable throwable) {
        talkActive.setValue(false);
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    @Override
    public void logWakeupStart() {
        super.logWakeupStart();
        QNRTPlayer player = this.player;
        // Shows the loading overlay during wakeup only when nothing is playing, so a running
        // stream is not covered.
        if (player == null || !player.isPlaying()) {
            viewBinding.layoutVideo.layoutLoad.layoutLoading.setVisibility(View.VISIBLE);
        }
        viewBinding.layoutVideo.layoutLoad.textLoading.setText("\u6b63\u5728\u5524\u9192\u4f11\u7720\u8bbe\u5907");
    }

    public final void onControlsTimeout(Integer it) {
        // Resets the counter and hides the overlay controls, and in landscape this also returns to
        // fullscreen.
        controlsTimer.setValue(0);
        setControlsVisible(true);
    }

    public final void onCloudMoreClick(View view) {
        openCloudPlayback(null);
    }

    /**
     * Decides per failed chunk. An expired talk URL seen first by this loop, with fewer than 3
     * restarts, sets the trigger and restarts. Expired chunks arriving after that are ignored.
     * Other errors, and expiries once 3 restarts are used, are logged, and the first in the
     * session also shows a dialog and a crash record.
     */
    public final void onTalkSendError(AtomicBoolean errorTrigger, String url, Throwable error) {
        boolean expired = error instanceof TalkUrlExpiredException;
        // 对讲地址过期时最多重新获取 3 次
        if (expired && !errorTrigger.get() && talkRetryCount < 3) {
            errorTrigger.set(true);
            restartTalk();
            return;
        }

        if (!expired || talkRetryCount >= 3) {
            String message = MessageFormat.format("\u5bf9\u8bb2\u5931\u8d25: {0}", error.getLocalizedMessage());
            // Appends the cause's message in parentheses when the error wraps another exception.
            if (error.getCause() != null) {
                message = MessageFormat.format("\u5bf9\u8bb2\u5931\u8d25: {0}({1})", error.getLocalizedMessage(),
                        error.getCause().getMessage());
            }
            LOG.error(message);

            if (talkErrorReported) {
                talkErrorReported = false;
                DialogUtils.showMessage(message, getSupportFragmentManager());
                ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
                instance.setCustomKey("type", "TalkException");
                instance.setCustomKey("url", url);
                instance.recordException(new TalkException(message));
            }
        }
    }

    public final void setSpeedText(String speed) {
        viewBinding.layoutVideo.textFlow.setText(speed);
    }

    public final void onCloudInfoClick(View view) {
        fetchOrderStatus("");
    }

    /**
     * Each chunk is a separate request bound until destroy; the result is ignored and failures go
     * to onTalkSendError with this loop's trigger.
     */
    public final void sendAudioChunk(String url, byte[] data, AtomicBoolean errorTrigger) {
        GbAgentApi.sendPcm(url, data)
                .to(bindUntilDestroy())
                .subscribe(ignore -> {
                }, throwable -> onTalkSendError(errorTrigger, url, throwable));
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setPortraitOrientation();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reapplies the layout for the new orientation. setControlsVisible(true) hides the overlay
     * menu first; resetMatrix then clears any zoom on the texture view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Configuration configuration = this.getResources().getConfiguration();
        setControlsVisible(true);

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterLandscapeLayout();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            enterPortraitLayout();
        }

        playerTextureView.resetMatrix();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class runs first because device, used below, is not set in this class.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The binding must exist before initViews sets the content view and before
        // bindStreamObservers subscribes views to state.
        viewBinding = CameraBinding.inflate(LayoutInflater.from(this));

        channelId = DeviceCache.ChannelPrefs.getChannelId(device.name);
        initViews();
        bindStreamObservers();

        updateButtonStates();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cameta_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Cleared first so queued audio sends and a pending snapshot-cache save do not run against
        // a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);

        // Stops recording if needed, then releases and clears the recorder; a capture loop still
        // running sees null and ends.
        AudioRecord recorder = this.audioRecord;
        if (recorder != null) {
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                this.audioRecord.stop();
            }
            this.audioRecord.release();

            this.audioRecord = null;
        }

        // 离开直播的时候关闭灯光
        turnOffLedOnExit();

        stopPlayback();

        releasePlayerOnDestroy();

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

    @Override
    public void onResume() {
        super.onResume();

        // Applies the locally cached config first so controls show immediately, then asks the
        // server for the current one.
        applyDeviceConfig(DeviceCache2.load(this, device.name));
        loadStatusConfig();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The idle watcher is subscribed again on every start.
        observeIdleTimeout();
        loadLiveStatus();

        // After an idle timeout the screen stays stopped; only package data is reloaded.
        if (playbackStopped.getValue()) {
            return;
        }

        connectPlayer();
        // Restarts talk only when onStop interrupted it; the flag is cleared first so it resumes
        // only once.
        if (resumeTalkOnStart) {
            resumeTalkOnStart = false;
            talkActive.setValue(true);
            startTalk();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the stream when hidden. An active talk is ended and remembered so onStart can
        // start a new session.
        stopPlayback();
        if (talkActive.getValue()) {
            talkActive.setValue(false);
            stopTalkSession();
            resumeTalkOnStart = true;
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Every touch or key event bumps the counter and restarts the idle debounce.
        userActivityCounter.setValue(userActivityCounter.getValue() + 1);
    }

    public final void setQualityLevel(Integer level) {
        // Sets the same level on the portrait badge and the landscape icon.
        viewBinding.layoutVideo.layoutQualityPortrait.imageQuality.setImageLevel(level);
        viewBinding.layoutVideo.imageQuality.setImageLevel(level);
    }

    public final void showSendError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void setLedSelected(Boolean selected) {
        viewBinding.layoutPortraitControl.buttonWhiteLight.setSelected(selected);
    }

    public final void showLoadingOnAddPreset(Disposable disposable) {
        showLoadingAsync();
    }

    public final void setProgressValue(Integer value) {
        viewBinding.layoutPortraitControl.seekBar.setProgress(value);
    }

    public final void onPresetAdded(JsonNode node) {
        loadPresets();
    }

    /**
     * Manual mode enables the seek bar and hides the auto hint; the label switches between the
     * manual and auto texts.
     */
    public final void setManualMode(Boolean manualMode) {
        viewBinding.layoutPortraitControl.seekBar.setEnabled(manualMode);
        viewBinding.layoutPortraitControl.textLedAutoMsg.setVisibility(manualMode ? View.GONE : View.VISIBLE);
        viewBinding.layoutPortraitControl.textLedMode.setText(manualMode ? "手动" : "自动");
    }

    public final void onAddPresetError(Throwable throwable) {
        dismissLoadingAsync();
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * 1, 2 and 3 have their own icons; 0 and any other value fall back to the auto icon.
     */
    public final Drawable resolveLvqIcon(Integer lvq) {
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

    public final void showLoadingOnRenamePreset(Disposable disposable) {
        showLoadingAsync();
    }

    public final void setLvqIcon(Drawable drawable) {
        viewBinding.layoutPortraitControl.buttonLvq.setIcon(drawable);
    }

    public final void onPresetRenamed(JsonNode node) {
        loadPresets();
    }

    /**
     * Selected means sound is on, hence the negation; both sound buttons stay in step.
     */
    public final void setMuteState(Boolean muted) {
        viewBinding.layoutVideo.buttonSound.setSelected(!muted);
        viewBinding.layoutPortraitControl.buttonSound.setSelected(!muted);
    }

    public final void onRenamePresetError(Throwable throwable) {
        dismissLoadingAsync();
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Both mic buttons follow the talk state. Turning on creates and starts a new pulse animator;
     * turning off resets its start values, ends and cancels it, and drops it.
     */
    public final void setTalkSelected(Boolean isSelected) {
        viewBinding.layoutVideo.buttonLandscapeMicrophone.setSelected(isSelected);
        viewBinding.layoutPortraitControl.buttonTalk.setSelected(isSelected);

        if (isSelected) {
            viewBinding.layoutPortraitControl.imageTalkAnimation.setVisibility(View.VISIBLE);
            pulseAnimator = createPulseAnimator(0, viewBinding.layoutPortraitControl.imageTalkAnimation);
            pulseAnimator.start();
            return;
        }

        viewBinding.layoutPortraitControl.imageTalkAnimation.setVisibility(View.GONE);
        AnimatorSet animatorSet = pulseAnimator;
        if (animatorSet != null) {
            animatorSet.setupStartValues();
            pulseAnimator.end();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    /**
     * Rejects empty names and names already in the list, the preset being renamed included, so
     * renaming to the same name fails. idx -1 adds a preset, any other index renames that
     * position, and the dialog closes as soon as the request is issued.
     */
    public final void onPresetNameConfirm(AddPresetsDialogBinding dialogBinding, int idx, AlertDialog dialog, View view) {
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

        if (idx == -1) {
            DeviceApi.setPresetName(device.name, channelId, name)
                    .doOnSubscribe(this::showLoadingOnAddPreset)
                    .to(bindUntilDestroy())
                    .subscribe(this::onPresetAdded, this::onAddPresetError);
        } else {
            int id = presetAdapter.getData().get(idx).id;
            DeviceApi.setPreset(device.name, channelId, id, name)
                    .doOnSubscribe(this::showLoadingOnRenamePreset)
                    .to(bindUntilDestroy())
                    .subscribe(this::onPresetRenamed, this::onRenamePresetError);
        }
        dialog.dismiss();
    }

    /**
     * Wi-Fi devices map dBm to 0–3: -45 gives 3, -60 gives 2, -80 gives 1, -95 gives 0. Other
     * models use wider bands and never drop below 1: -70 gives 3, -90 gives 2, -105 gives 1.
     */
    public final Integer mapSignalLevel(Integer level) {
        if (device.model == DeviceType.WIFI) {
            if (level > -50) {
                return 3;
            } else if (level > -71) {
                return 2;
            } else if (level > -90) {
                return 1;
            } else {
                return 0;
            }
        }

        if (level > -80) {
            return 3;
        } else if (level > -100) {
            return 2;
        } else {
            return 1;
        }
    }

    public final void onDeletePresetConfirm(int idx, DialogInterface dialog, int which) {
        // Looks the preset up by position when OK is pressed, then deletes it by id.
        deletePreset(presetAdapter.getData().get(idx).id);
    }

    public final void setRssiLevel(Integer level) {
        // Visibility follows the live_rssi_enabled resource on every update.
        viewBinding.layoutVideo.imageRssi.setVisibility(getResources().getBoolean(R.bool.live_rssi_enabled) ? View.VISIBLE : View.GONE);
        viewBinding.layoutVideo.imageRssi.setImageLevel(level);
    }

    public final void onDialogOpenUrl(AlertDialog dialog, String url, View view) {
        dialog.dismiss();
        handleExternalUrl(url);
    }

    public final Boolean isBuyCloudVisible(JsonNode node) {
        // Shown when package status is not 3 on a non-review device with the cloud flag, so in
        // those cases it never appears together with the cloud playback badge.
        return DeviceStatus.getPackageStatus(node) != 3 && !DeviceStatus.isReview(device) && isCloudEnabled();
    }

    public final void showLoadingOnTalk(Disposable disposable) {
        showLoadingAsync();
    }
}
