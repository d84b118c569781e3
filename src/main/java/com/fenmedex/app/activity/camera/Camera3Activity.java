/*
 * Runs a live-view screen for a camera with up to three video streams. onCreate reads the cached
 * stream ids and the PTZ channel id. onStart reuses or fetches a WebRTC play URL for each stream
 * and starts one QNRTPlayer per texture view; each player reports its callbacks back with an index
 * of 0, 1 or 2. UI state sits in StateHolder fields, and observeStates wires each holder to the
 * views, so most handlers only set a value and let the subscriptions update layout, icons and
 * visibility. Device commands (PTZ, LED, LVQ, presets, talk) go out as API calls that need
 * channelId; voice talk records microphone PCM on a single-thread executor and posts each chunk
 * back to the main thread for upload.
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
import app.rx.RxTextWatcher;
import app.rx.TextChangeEvent;

import com.aliyun.emas.apm.crash.ApmCrashAnalysis;
import com.blankj.utilcode.util.ToastUtils;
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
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

import dialog.BottomDialog;
import dialog.MessageDialog;
import dialog.RetryDialog;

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

import app.api.GbAgentApi;
import app.api.CloudStorageApi;
import app.api.DeviceApi;

import app.base.AppLog;
import app.base.DeviceCameraActivity;
import app.base.PlayerEventAdapter;

import link.AppLinkHandler;

import cache.DeviceCache;
import cache.DeviceCache2;

import app.binding.AdDialogBinding;
import app.binding.AddPresetsDialogBinding;
import app.binding.CameraActivityBinding;
import app.binding.CameraFakeMoreControlBinding;
import app.binding.LedMenuBinding;
import app.binding.LowBatteryDialogBinding;
import app.binding.PopupWindowLvqBinding;
import app.binding.PresetsEditMenuBinding;
import app.binding.PresetsEmptyBinding;
import app.binding.VideoPlayerBinding3;

/**
 * Builds on the inherited device screen, which supplies device, signalView, the loading dialogs,
 * bindLifecycle and the hooks overridden near the end of the class (canPoll, onDataLoaded,
 * onCachedStateApplied, logWakeupStart, showWakeupTimeout, onDeviceRenamed). Most handlers here
 * assume device is already set when onCreate runs, because the stream ids and channel id are read
 * from it there.
 */
public class Camera3Activity extends DeviceCameraActivity {

    /**
     * Created in initViews; each row holds a preset id and name. The position passed to the preset
     * click, menu, rename and delete handlers indexes this adapter's data, so the list must not
     * change between opening a menu and confirming it.
     */
    public PresetsAdapter presetAdapter;
    /**
     * Holds the pulse animation on the talk indicator while talkingState is true; onTalkingChanged
     * creates it on true and ends, cancels and nulls it on false.
     */
    public AnimatorSet talkAnimator;
    public CameraActivityBinding binding;
    /**
     * Texture views for streams 0, 1 and 2 in that order; they are taken from the binding in
     * initViews and are the render windows handed to playStream1, playStream2 and playStream3.
     */
    public ScaleQNTextureView view1;
    public ScaleQNTextureView view2;
    public ScaleQNTextureView view3;
    /**
     * Current player per view. Each stays null until its stream first plays, and playStreamN
     * replaces it on every play, so a reference held elsewhere may point to a player that has
     * already been released.
     */
    public QNRTPlayer player1;
    public QNRTPlayer player2;
    public QNRTPlayer player3;

    /**
     * Both prompts finish in a result callback: onStoragePermissionResult takes the snapshot,
     * onRecordAudioPermissionResult starts or stops talk. Every screenshot and talk button goes
     * through these two helpers, not straight to the action.
     */
    public final PermissionHelper snapshotPermissionLauncher =
            new PermissionHelper(this, isGranted -> onStoragePermissionResult(isGranted));
    public final PermissionHelper talkPermissionLauncher =
            new PermissionHelper(this, isGranted -> onRecordAudioPermissionResult(isGranted));

    /**
     * Main-thread handler. The recorder thread uses it to post each PCM chunk upload, and the
     * first-frame handler uses it to schedule the delayed frame caching. onDestroy clears it so no
     * queued post runs after teardown.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on first use in recordAndSendAudio and then reused across talk sessions; onDestroy
     * stops and releases it and sets it back to null. minBufferSize is the platform minimum for 8
     * kHz mono 16-bit input and sizes both the sample and byte buffers.
     */
    public AudioRecord audioRecord = null;
    public int minBufferSize = 0;

    /**
     * Channel used for PTZ, presets and talk. An empty value means it is not known yet, and
     * isChannelIdMissing blocks those actions with a dialog until onChannelsLoaded fills it in.
     */
    public String channelId = "";
    /**
     * Stream ids for the three views. When all three are empty, startPlayback loads the channel
     * list first; stream 3 is only looked at when stream 2 has an id.
     */
    public String streamId1 = "";
    public String streamId2 = "";
    public String streamId3 = "";

    /**
     * Runs the blocking record-and-send loop off the main thread. Because there is a single
     * thread, a new talk session queues behind the current loop until that loop sees talking stop
     * or its URL expire.
     */
    public final Executor singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * talkingState is both the UI flag and the loop condition for the recorder thread.
     * audioMutedState starts true, so stream 1 begins muted until the user toggles sound.
     */
    public final StateHolder<Boolean> talkingState = StateHolder.of(false);
    public final StateHolder<Boolean> audioMutedState = StateHolder.of(true);

    // Players released on exit, stopped once their next stats callback arrives
    public QNRTPlayer releasedPlayer1 = null;
    public QNRTPlayer releasedPlayer2 = null;
    public QNRTPlayer releasedPlayer3 = null;

    /**
     * Bumped on landscape interactions; observeStates debounces it by 3 seconds and then hides the
     * controls. The PTZ touch handlers write 100 to it, which also counts as a write for the
     * debounce.
     */
    public final StateHolder<Integer> idleCounter = StateHolder.of(0);
    /**
     * Latest raw videoBitrate from each player's stats callback; it is set back to 0 when that
     * player reports the reset or stopped state. totalBitrateKbps sums the three values once a
     * second for the speed label.
     */
    public final StateHolder<Integer> videoBitrate1 = StateHolder.of(0);
    public final StateHolder<Integer> videoBitrate2 = StateHolder.of(0);
    public final StateHolder<Integer> videoBitrate3 = StateHolder.of(0);
    /**
     * Mirrors of device config fields; applyDeviceConfig fills them from the cached config and
     * then from the network config.
     */
    public final StateHolder<Integer> imageFlip = StateHolder.of(0);
    public final StateHolder<Integer> resolution = StateHolder.of(0);
    /**
     * An empty ledMode means the config had no led_mode key. In that case the LED buttons simply
     * toggle ledOn; once a mode is known, they open the brightness panel instead.
     */
    public final StateHolder<Boolean> ledOn = StateHolder.of(false);
    public final StateHolder<Optional<Integer>> ledMode = StateHolder.of(Optional.empty());
    public final StateHolder<Optional<Integer>> ledDuty = StateHolder.of(Optional.empty());
    /**
     * Picture quality level. 0 means auto, and the popup offers 0, 1 and 3. A device-reported 3
     * may be forced down to 2 when the lvq_3_auto_reset_enabled resource is set.
     */
    public final StateHolder<Integer> lvqLevel = StateHolder.of(0);
    /**
     * Pairs a WebRTC URL with its publishUrlExpired value in epoch seconds. An empty URL means
     * nothing is cached or fetched yet, and startPlayback then looks in the stream cache before
     * deciding.
     */
    public final StateHolder<Pair<String, Long>> playInfo1 = StateHolder.of(Pair.create("", 0L));
    public final StateHolder<Pair<String, Long>> playInfo2 = StateHolder.of(Pair.create("", 0L));
    public final StateHolder<Pair<String, Long>> playInfo3 = StateHolder.of(Pair.create("", 0L));
    /**
     * Bumped by every onUserInteraction. The debounce in startIdleTimer fires once no interaction
     * has happened for the remote-configured timeout.
     */
    public final StateHolder<Integer> interactionCounter = StateHolder.of(0);
    /**
     * Set once the idle timeout fires. It stops onStart from replaying and makes canPoll return
     * false; nothing in this class sets it back.
     */
    public final StateHolder<Boolean> idleStopped = StateHolder.of(false);
    /**
     * Cloud package detail JSON. Several subscriptions in observeStates derive the buy-cloud and
     * playback buttons, the protection banner, the refresh call and the first ad from it.
     */
    public final StateHolder<JsonNode> cloudStatus = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * 0 is the portrait layout (plain or split, depending on portraitSplit), and 1 to 3 is
     * landscape with that stream selected. layoutStateFor maps each value to a motion layout
     * state, and selectTab maps 1 to 3 onto tabs 0 to 2.
     */
    public final StateHolder<Integer> layoutMode = StateHolder.of(0);
    public final StateHolder<Boolean> portraitSplit = StateHolder.of(false);
    /**
     * When true, fetchCloudStatus skips the cache and queries the network. It is set after any
     * purchase or ad link is opened, so the status is fetched again on the next onStart.
     */
    public final StateHolder<Boolean> cloudStatusStale = StateHolder.of(true);
    /**
     * rpcStatus is the latest polled status from onDataLoaded, and deviceConfig the latest
     * non-empty config. Their combination decides whether the More button is enabled.
     */
    public final StateHolder<JsonNode> rpcStatus = StateHolder.of(JsonHelper.createObjectNode());
    public final StateHolder<JsonNode> deviceConfig = StateHolder.of(JsonHelper.createObjectNode());

    /**
     * Last URL handed to each player. handlePlayerError reads it only to attach to the error
     * report.
     */
    public String playUrl1 = "";
    public String playUrl2 = "";
    public String playUrl3 = "";
    /**
     * Cleared the first time the low-battery dialog is shown, so later status updates in the same
     * activity do not show it again.
     */
    public boolean lowBatteryAlertEnabled = true;
    /**
     * Lets only the first talk failure in a session show a dialog and record a crash report;
     * startTalk sets it back to true.
     */
    public volatile boolean showTalkError = true;
    /**
     * Counts URL refreshes after expiry in the current talk session; startTalk resets it to 0, and
     * onTalkSendError stops refreshing at 3.
     */
    public int talkRetryCount = 0;

    /**
     * Shared listener instances, so the portrait talk area, both landscape microphone buttons and
     * every set of PTZ arrows route to one handler each.
     */
    public final View.OnClickListener talkClickListener = view -> onTalkClick(view);
    public final View.OnClickListener landscapeTalkClickListener = view -> onLandscapeTalkClick(view);
    public final View.OnTouchListener portraitPtzTouchListener = (view, event) -> onPortraitPtzTouch(view, event);
    public final View.OnTouchListener landscapePtzTouchListener = (view, event) -> onLandscapePtzTouch(view, event);

    /**
     * Hides the landscape-only widgets and shows the title and video type labels. Setting
     * layoutMode to 0 makes the combineLatest in observeStates move the motion layout back to
     * portrait_start, or to portrait_split when split is on.
     */
    private void showPortraitControls() {
        binding.layoutStatusRssi.setVisibility(View.GONE);
        binding.layoutStatus.setVisibility(View.GONE);
        binding.buttonShrink.setVisibility(View.GONE);
        binding.tabLayout.setVisibility(View.GONE);
        binding.layoutTitle.setVisibility(View.VISIBLE);
        binding.layoutLandscapeMenu.setVisibility(View.GONE);
        binding.layoutLandscapeControl.setVisibility(View.GONE);

        binding.layoutVideo1.buttonVideoType.setVisibility(View.VISIBLE);
        binding.layoutVideo2.buttonVideoType.setVisibility(View.VISIBLE);
        binding.layoutVideo3.buttonVideoType.setVisibility(View.VISIBLE);

        layoutMode.setValue(0);
    }

    /**
     * The latest polled status goes to the protection screen as a JSON string, and only once a
     * poll has produced a non-empty object.
     */
    private void openProtectionLevelActivity(View view) {
        JsonNode status = rpcStatus.getValue();
        Intent intent = new Intent(this, ProtectionLevelActivity.class);
        intent.putExtra("device", device);
        if (!status.isEmpty()) {
            intent.putExtra("rpcStatus", status.toString());
        }
        startActivity(intent);
    }

    /**
     * Turns an adapter row into the preset id the API expects; the position comes from the click
     * listeners and must be in range for the current data.
     */
    private void gotoPreset(int position) {
        playPreset(presetAdapter.getData().get(position).id);
    }

    /**
     * Must run after onCreate has inflated binding and read the ids, and before observeStates,
     * because it sets the content view, fills view1 to view3 and creates presetAdapter, all of
     * which the subscriptions and handlers use.
     */
    private void initViews() {
        setContentView(binding.getRoot());
        setFullscreen(false);
        setTitle("");

        binding.textTitle.setText(device.address);

        // The customer service button appears only when the login channel check passes and the
        // remote config flag show_customer_service is true.
        boolean kefuAvailable = LoginChannelChecker.getInstance(this).isAvailable()
                && AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");

        binding.buttonKefu.setVisibility(kefuAvailable ? View.VISIBLE : View.GONE);
        binding.buttonKefu.setOnClickListener(view -> onCustomerServiceClick(view));

        VideoPlayerBinding3 video1Layout = binding.layoutVideo1;
        view1 = video1Layout.textureView;
        view2 = binding.layoutVideo2.textureView;
        view3 = binding.layoutVideo3.textureView;

        ((AnimationDrawable) video1Layout.layoutLoad.imageLoading.getDrawable()).start();
        ((AnimationDrawable) binding.layoutVideo2.layoutLoad.imageLoading.getDrawable()).start();
        ((AnimationDrawable) binding.layoutVideo3.layoutLoad.imageLoading.getDrawable()).start();

        binding.layoutPortraitBottomMenu.buttonCloud.setOnClickListener(view -> onCloudServiceClick(view));
        binding.layoutPortraitBottomMenu.buttonMessage.setOnClickListener(view -> onMessageClick(view));
        binding.layoutPortraitBottomMenu.buttonPlayback.setOnClickListener(view -> onPlaybackClick(view));
        binding.layoutPortraitBottomMenu.buttonSetMore.setOnClickListener(view -> onMoreClick(view));

        // The portrait bottom menu area doubles as the talk button and shares the landscape flow
        // through onTalkClick.
        binding.layoutMenu.setOnClickListener(talkClickListener);

        binding.layoutPortraitControlButton.lvqButton.setOnClickListener(view -> onQualityClick(view));
        binding.layoutPortraitControlButton.screenshotButton.setOnClickListener(view -> onSnapshotClick(view));
        binding.layoutPortraitControlButton.soundButton.setOnClickListener(view -> toggleMute(view));
        binding.layoutPortraitControlButton.whiteLightButton.setOnClickListener(view -> onLedClick(view));
        binding.layoutPortraitControlButton.enlargeButton.setOnClickListener(view -> onLandscapeClick(view));
        binding.layoutPortraitControlButton.splitButton.setOnClickListener(view -> onSplitClick(view));

        binding.layoutPortraitControlButton.leftButton.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutPortraitControlButton.topButton.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutPortraitControlButton.rightButton.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutPortraitControlButton.bottomButton.setOnTouchListener(portraitPtzTouchListener);

        binding.layoutPortraitControlButton.ptzCloseImage.setOnClickListener(view -> hidePtzPanel(view));
        binding.layoutPortraitControlButton.ptzImage.setOnClickListener(view -> showPtzPanel(view));

        // The traffic banner shows for a 4G device whose service expires within seven days. Its
        // close icon only hides it; a tap anywhere else on it acts like the recharge button.
        binding.layoutPortraitControlButton.trafficRechargeBinding.getRoot()
                .setVisibility(isCard4gExpiring() ? View.VISIBLE : View.GONE);
        binding.layoutPortraitControlButton.trafficRechargeBinding.imageClose.setOnClickListener(view -> hideFreeTips(view));
        binding.layoutPortraitControlButton.trafficRechargeBinding.getRoot().setOnClickListener(view -> onFreeTipsClick(view));
        binding.layoutPortraitControlButton.trafficRechargeBinding.buttonRecharge.setOnClickListener(view -> onRenewNowClick(view));

        // A device status of 1 from the cached status picks the first banner message; any other
        // value picks the second.
        int deviceStatus = DeviceStatus.getDeviceStatus(
                (JsonNode) DeviceCache.statusCache.getOrDefault(device.id, JsonHelper.createObjectNode()));
        binding.layoutPortraitControlButton.trafficRechargeBinding.text1.setText(deviceStatus == 1
                ? "\u60a8\u7684\u5f53\u524d\u6d41\u91cf\u5df2\u7ecf\u5230\u671f"
                : "\u60a8\u7684\u5f53\u524d\u6d41\u91cf\u5373\u5c06\u7528\u5b8c");

        // The unpaid-order banner follows shouldShowUnpaidBanner, which never shows it while the
        // traffic banner is showing.
        binding.layoutPortraitControlButton.unpaidOrderBinding.getRoot()
                .setVisibility(!shouldShowUnpaidBanner() ? View.GONE : View.VISIBLE);
        binding.layoutPortraitControlButton.unpaidOrderBinding.imageClose.setOnClickListener(view -> hideUnpaidTips(view));
        binding.layoutPortraitControlButton.unpaidOrderBinding.getRoot().setOnClickListener(view -> onUnpaidTipsClick(view));
        binding.layoutPortraitControlButton.unpaidOrderBinding.buttonUnpaidOrder.setOnClickListener(view -> onPayUnpaidClick(view));

        binding.layoutSplitControlButton.buttonLvq1.setOnClickListener(view -> onSplitQualityClick(view));
        binding.layoutSplitControlButton.buttonSound1.setOnClickListener(view -> toggleMute(view));
        binding.layoutSplitControlButton.buttonScreenshot1.setOnClickListener(view -> onSplitSnapshotClick(view));
        binding.layoutSplitControlButton.buttonWhiteLight1.setOnClickListener(view -> onSplitLedClick(view));
        binding.layoutSplitControlButton.buttonEnlarge1.setOnClickListener(view -> onSplitLandscapeClick(view));
        binding.layoutSplitControlButton.buttonPortrait1.setOnClickListener(view -> onSplitCloseClick(view));

        // The split layout's arrows use the same portrait touch listener, which tells the
        // direction from the view id.
        binding.layoutSplitControlButton.buttonLeft.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutSplitControlButton.buttonTop.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutSplitControlButton.buttonRight.setOnTouchListener(portraitPtzTouchListener);
        binding.layoutSplitControlButton.buttonBottom.setOnTouchListener(portraitPtzTouchListener);

        binding.layoutSplitControlButton.imageCloudAd.setOnClickListener(view -> onSplitBuyCloudClick(view));
        binding.layoutSplitControlButton.buttonVideo1.setOnClickListener(view -> onSplitPlaybackClick(view));

        // In landscape, the status area toggles sound and the RSSI area takes a screenshot; both
        // also bump idleCounter through their handlers.
        binding.layoutStatus.setOnClickListener(view -> onSoundClick(view));
        binding.layoutStatusRssi.setOnClickListener(view -> onScreenshotClick(view));
        binding.buttonShrink.setOnClickListener(view -> onPortraitClick(view));

        binding.buttonLandscapeMicrophone.setOnClickListener(landscapeTalkClickListener);
        binding.buttonLandscapeRegularMicrophone.setOnClickListener(landscapeTalkClickListener);
        binding.buttonLandscapeLeft.setOnTouchListener(landscapePtzTouchListener);
        binding.buttonLandscapeRight.setOnTouchListener(landscapePtzTouchListener);
        binding.buttonLandscapeTop.setOnTouchListener(landscapePtzTouchListener);
        binding.buttonLandscapeBottom.setOnTouchListener(landscapePtzTouchListener);

        // Tab position p sets layoutMode to p + 1. Going the other way, selectTab selects the tab
        // for a layoutMode value, and the distinctUntilChanged in observeStates stops the two from
        // looping when the value is written back unchanged.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                idleCounter.setValue(idleCounter.getValue() + 1);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                idleCounter.setValue(idleCounter.getValue() + 1);
                int position = tab.getPosition();
                layoutMode.setValue(position + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // A double tap enters landscape on that stream, or cycles streams when already landscape;
        // a single tap shows or hides the controls, in landscape only.
        view1.setDoubleClickListener(view -> onView1DoubleClick(view));
        view2.setDoubleClickListener(view -> onView2DoubleClick(view));
        view3.setDoubleClickListener(view -> onView3DoubleClick(view));
        view1.setOnClickListener(view -> onView1Click(view));
        view2.setOnClickListener(view -> onView2Click(view));
        view3.setOnClickListener(view -> onView3Click(view));

        binding.layoutPortraitControlDetail.buttonPresetsAdd.setOnClickListener(view -> onAddPresetClick(view));
        binding.layoutPortraitControlDetail.buttonPresetsClose.setOnClickListener(view -> hidePresetsPanel(view));

        binding.layoutPortraitControlDetail.recyclerPresets.setLayoutManager(new LinearLayoutManager(this));

        presetAdapter = new PresetsAdapter(this);
        binding.layoutPortraitControlDetail.recyclerPresets.setAdapter(presetAdapter);

        // The empty view gives an add button when the device has no presets; it opens the same
        // name dialog as the panel's add button but does not check the count limit of six.
        PresetsEmptyBinding emptyBinding = PresetsEmptyBinding.inflate(LayoutInflater.from(this));
        emptyBinding.buttonAddPresets.setOnClickListener(view -> onEmptyAddPresetClick(view));
        presetAdapter.setEmptyView(emptyBinding.getRoot());

        presetAdapter.setOnItemClickListener((adapter, view, position) -> onPresetItemClick(adapter, view, position));
        presetAdapter.setOnItemChildClickListener(
                (adapter, view, position) -> onPresetChildClick(adapter, view, position));
        presetAdapter.setOnItemLongClickListener(
                (adapter, view, position) -> onPresetLongClick(adapter, view, position));
        presetAdapter.setOnItemChildLongClickListener(
                (adapter, view, position) -> onPresetChildLongClick(adapter, view, position));

        binding.layoutPortraitControlDetail.buttonLedClose.setOnClickListener(view -> hideLedPanel(view));
        binding.layoutPortraitControlDetail.layoutLedMode.setOnClickListener(view -> onLedModeClick(view));

        // The percentage label follows only user drags and is visible only while the thumb is
        // held. The LedDuty config is pushed once, on release, not for every step.
        binding.layoutPortraitControlDetail.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    binding.layoutPortraitControlDetail.textLedPercent.setText(
                            MessageFormat.format("{0}", Integer.valueOf(progress)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                binding.layoutPortraitControlDetail.textLedPercent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                binding.layoutPortraitControlDetail.textLedPercent.setVisibility(View.GONE);
                ObjectNode config = JsonHelper.createObjectNode().put("LedDuty", seekBar.getProgress());
                pushDeviceConfig(config);
            }
        });

        binding.layoutProtectionLevel.setOnClickListener(view -> openProtectionLevelActivity(view));

        // Runs last so layoutMode starts at 0 after every listener is in place.
        showPortraitControls();
    }

    private void onPlaybackClick(View view) {
        openPlayback();
    }

    /**
     * The dialog is shown before its listeners are attached. Each listener captures the row
     * position and dismisses the dialog before moving on to the rename dialog or the delete
     * confirmation.
     */
    private void showPresetMenu(int position) {
        PresetsEditMenuBinding menuBinding = PresetsEditMenuBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(menuBinding.getRoot());
        dialog.show();
        menuBinding.buttonModifyName.setOnClickListener(view -> onRenamePresetClick(dialog, position, view));
        menuBinding.buttonDelete.setOnClickListener(view -> onDeletePresetClick(dialog, position, view));
        menuBinding.buttonCancel.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Any previous player on this slot is stopped and released before a new one is created, so
     * only one player renders into view1. The event listener forwards callbacks with index 0, and
     * the URL is requested with HTTP POST signalling. playUrl1 is updated first so error reports
     * name the latest URL.
     */
    private void playStream1(QNTextureView view, String url) {
        playUrl1 = url;
        QNRTPlayer player = this.player1;
        if (player != null) {
            player.stopPlay();
            this.player1.releasePlayer();
            this.player1 = null;
        }
        this.player1 = QNRTPlayerFactory.createQNRTPlayer(this);
        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.ERROR);
        this.player1.initPlayer(setting);
        QNRTPlayer newPlayer = this.player1;
        // The adapter's super calls run first; the activity handlers then get the stream index,
        // which is how shared code tells the three players apart.
        newPlayer.setEventListener(new PlayerEventAdapter(newPlayer) {
            @Override
            public void handleError(QNRTPlayer player, QNError error) {
                super.handleError(player, error);
                Camera3Activity.this.handlePlayerError(0, player, error);
            }

            @Override
            public void handleInfo(QNRTPlayer player, int what, Object extra) {
                super.handleInfo(player, what, extra);
                Camera3Activity.this.handlePlayerInfo(0, player, what, extra);
            }

            @Override
            public void handleStateChanged(QNRTPlayer player, int state) {
                super.handleStateChanged(player, state);
                Camera3Activity.this.handlePlayerStateChanged(0, player, state);
            }
        });
        this.player1.setTextureRenderWindow(view);
        QNRTPlayerUrl playerUrl = new QNRTPlayerUrl();
        playerUrl.setHttpPost(true);
        playerUrl.setURL(url);
        this.player1.playUrl(playerUrl);
        AppLog.LOG.debug("cameraPlay url:" + url);
    }

    private void onMoreClick(View view) {
        showMoreMenu();
    }

    /**
     * Controls are hidden when currently visible and shown otherwise; setControlsHidden also
     * changes fullscreen, in landscape only.
     */
    private void toggleControls() {
        setControlsHidden(binding.layoutMenuParent.getVisibility() == View.VISIBLE);
    }

    /**
     * Same lifecycle as playStream1, for view2 and index 1.
     */
    private void playStream2(QNTextureView view, String url) {
        playUrl2 = url;
        QNRTPlayer player = this.player2;
        if (player != null) {
            player.stopPlay();
            this.player2.releasePlayer();
            this.player2 = null;
        }
        this.player2 = QNRTPlayerFactory.createQNRTPlayer(this);
        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.ERROR);
        this.player2.initPlayer(setting);
        QNRTPlayer newPlayer = this.player2;
        newPlayer.setEventListener(new PlayerEventAdapter(newPlayer) {
            @Override
            public void handleError(QNRTPlayer player, QNError error) {
                super.handleError(player, error);
                Camera3Activity.this.handlePlayerError(1, player, error);
            }

            @Override
            public void handleInfo(QNRTPlayer player, int what, Object extra) {
                super.handleInfo(player, what, extra);
                Camera3Activity.this.handlePlayerInfo(1, player, what, extra);
            }

            @Override
            public void handleStateChanged(QNRTPlayer player, int state) {
                super.handleStateChanged(player, state);
                Camera3Activity.this.handlePlayerStateChanged(1, player, state);
            }
        });
        this.player2.setTextureRenderWindow(view);
        QNRTPlayerUrl playerUrl = new QNRTPlayerUrl();
        playerUrl.setHttpPost(true);
        playerUrl.setURL(url);
        this.player2.playUrl(playerUrl);
        AppLog.LOG.debug("cameraPlay url2:" + url);
    }

    private void onQualityClick(View view) {
        showQualityPopup(view);
    }

    /**
     * Builds the More sheet. Presets need sip_preset_on in the feature cache, the type flag 1 and
     * the remote switch off; one-shot and day/night need the 16384 flag plus their key in the
     * cached device config; motor reset needs its key and flag 1; share needs device.shareable.
     * Buttons are only ever made visible here, never hidden. Each option dismisses the sheet
     * before acting.
     */
    private void showMoreMenu() {
        CameraFakeMoreControlBinding moreBinding = CameraFakeMoreControlBinding.inflate(LayoutInflater.from(this));
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(moreBinding.getRoot());
        dialog.show();
        JsonNode features = DeviceCache.featureCache.getOrDefault(device.id, JsonHelper.createObjectNode());
        boolean hidePresets = AGConnectConfig.getInstance().getValueAsBoolean("hide_device_presets");
        if (features.has("sip_preset_on") && new BitFlags(device.type).hasFlag1() && !hidePresets) {
            moreBinding.buttonPresets.setVisibility(View.VISIBLE);
        }
        JsonNode config = DeviceCache2.load(this, device.id);
        boolean extended = new BitFlags(device.type).hasFlag16384();
        if (extended && config.has("QZ_mode_on")) {
            moreBinding.buttonBanish.setVisibility(View.VISIBLE);
        }
        if (config.has("motor_reset") && new BitFlags(device.type).hasFlag1()) {
            moreBinding.buttonMotorReset.setVisibility(View.VISIBLE);
        }
        if (config.has("day_night_mode") && extended) {
            moreBinding.buttonDayNightMode.setVisibility(View.VISIBLE);
        }
        if (device.shareable) {
            moreBinding.buttonShare.setVisibility(View.VISIBLE);
        }
        moreBinding.buttonCancel.setOnClickListener(view -> dialog.dismiss());
        moreBinding.buttonPresets.setOnClickListener(view -> onPresetsClick(dialog, view));
        moreBinding.buttonBanish.setOnClickListener(view -> onOneShotClick(dialog, view));
        moreBinding.buttonMotorReset.setOnClickListener(view -> onMotorResetClick(dialog, view));
        moreBinding.buttonSet.setOnClickListener(view -> onSettingsClick(dialog, view));
        moreBinding.buttonDayNightMode.setOnClickListener(view -> onNightVisionClick(dialog, view));
        moreBinding.buttonShare.setOnClickListener(view -> onShareClick(dialog, view));
    }

    /**
     * On API levels above 28 the helper is expected to skip the storage prompt, since MediaStore
     * inserts there need no write permission; the result still reaches onStoragePermissionResult.
     */
    private void onSnapshotClick(View view) {
        snapshotPermissionLauncher.requestPermissionUpToSdk(28, "android.permission.WRITE_EXTERNAL_STORAGE",
                MessageFormat.format("\u662f\u5426\u5141\u8bb8\u201c{0}\u201d\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u7528\u4e8e\u5b58\u50a8\u548c\u8bfb\u53d6\u4fdd\u5b58\u622a\u56fe",
                        getString(R.string.app_name)));
    }

    /**
     * Denial shows a toast and stops. The start or stop decision reads the landscape microphone's
     * selected state, which onTalkingChanged keeps equal to talkingState, so the portrait and
     * landscape buttons share one toggle.
     */
    private void onRecordAudioPermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        if (isChannelIdMissing()) {
            return;
        }
        if (!binding.buttonLandscapeMicrophone.isSelected()) {
            talkingState.setValue(Boolean.TRUE);
            startTalk();
            return;
        }
        talkingState.setValue(Boolean.FALSE);
        stopTalk();
    }

    /**
     * Adds deviceId, namespace and sn query parameters to the ad link. A non-http scheme goes
     * first to the in-app link handler and then to a system VIEW intent; an http or https link
     * opens in the in-app web activity. Each path that opens something marks cloud status stale,
     * so it is refetched afterwards.
     */
    private void openAdLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Uri uri = Uri.parse(link).buildUpon().appendQueryParameter("deviceId", device.id)
                .appendQueryParameter("namespace", device.namespace)
                .appendQueryParameter("sn", device.sn).build();
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            if (AppLinkHandler.handle(this, uri)) {
                cloudStatusStale.setValue(Boolean.TRUE);
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no app can handle the intent, a toast is shown and cloud status is not marked
            // stale.
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "\u65e0\u6cd5\u5904\u7406\u6b64\u8bf7\u6c42", Toast.LENGTH_LONG).show();
                return;
            }
            cloudStatusStale.setValue(Boolean.TRUE);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        startActivity(intent);
        cloudStatusStale.setValue(Boolean.TRUE);
    }

    /**
     * With no led_mode known, the LED button flips LedOn, sending 1 when currently off and 0 when
     * on. ledOn is updated straight after the request is sent, not when it succeeds. With a mode
     * known, the brightness panel opens instead.
     */
    private void onLedClick(View view) {
        if (ledMode.getValue().isEmpty()) {
            int on = !ledOn.getValue() ? 1 : 0;
            pushDeviceConfig(JsonHelper.createObjectNode().put("LedOn", on));
            ledOn.setValue(on != 0);
            return;
        }
        binding.layoutPortraitControlDetail.layoutLedSet.setVisibility(View.VISIBLE);
    }

    /**
     * In portrait all three players are captured under one timestamp name with suffixes; for N
     * seconds the files are N, N_1 and N_2. In landscape only the stream of the selected tab is
     * captured, under the bare name. takeSnapshot skips null players.
     */
    private void onStoragePermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        SettingsStore.isSoundEnabled();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            String name = String.valueOf(System.currentTimeMillis() / 1000L);
            takeSnapshot(player1, name);
            takeSnapshot(player2, name + "_1");
            takeSnapshot(this.player3, name + "_2");
            return;
        }
        String name = String.valueOf(System.currentTimeMillis() / 1000L);
        if (binding.tabLayout.getSelectedTabPosition() == 0) {
            takeSnapshot(player1, name);
            return;
        }
        if (binding.tabLayout.getSelectedTabPosition() == 1) {
            takeSnapshot(player2, name);
            return;
        }
        if (binding.tabLayout.getSelectedTabPosition() == 2) {
            takeSnapshot(this.player3, name);
        }
    }

    /**
     * Counts a pixel as black when red, green and blue are all 0 and alpha is either 0 or 255; for
     * example a fully opaque black pixel qualifies, while a half-transparent black one does not.
     */
    private boolean isBlackPixel(int color) {
        return (Color.alpha(color) == 0 || Color.alpha(color) == 255) && Color.red(color) == 0
                && Color.green(color) == 0 && Color.blue(color) == 0;
    }

    private void onTalkClick(View view) {
        talkPermissionLauncher.requestPermissionFromMarshmallow("android.permission.RECORD_AUDIO",
                MessageFormat.format("\u662f\u5426\u5141\u8bb8\u201c{0}\u201d\u4f7f\u7528\u9ea6\u514b\u98ce\u7528\u4e8e\u8bed\u97f3\u5bf9\u8bb2",
                        getString(R.string.app_name)));
    }

    /**
     * Shows a dialog on every blocked call, so each PTZ press made before the channel list arrives
     * pops one up.
     */
    private boolean isChannelIdMissing() {
        if (TextUtils.isEmpty(channelId)) {
            MessageDialog.show("\u4e91\u53f0 ChannelId \u672a\u83b7\u53d6\u5230", getSupportFragmentManager());
            return true;
        }
        return false;
    }

    private void onLandscapeTalkClick(View view) {
        idleCounter.setValue(idleCounter.getValue() + 1);
        talkPermissionLauncher.requestPermissionFromMarshmallow("android.permission.RECORD_AUDIO",
                MessageFormat.format("\u662f\u5426\u5141\u8bb8\u201c{0}\u201d\u4f7f\u7528\u9ea6\u514b\u98ce\u7528\u4e8e\u8bed\u97f3\u5bf9\u8bb2",
                        getString(R.string.app_name)));
    }

    /**
     * Only 4G devices outside review mode with a positive expiresAt qualify. For example, with
     * expiresAt one day ahead, 86400 is below 604800 and the method returns true; an expiry
     * already in the past gives a negative difference and also returns true.
     */
    private boolean isCard4gExpiring() {
        Device current = device;
        if (current.networkType != DeviceType.Card_4G) {
            return false;
        }
        if (DeviceStatus.isReview(current)) {
            return false;
        }
        long expiresAt = ((JsonNode) DeviceCache.statusCache.getOrDefault(device.id, JsonHelper.createObjectNode()))
                .path("expiresAt").asLong();
        if (expiresAt <= 0L) {
            return false;
        }
        // Less than seven days left
        return expiresAt - System.currentTimeMillis() / 1000L < 604800L;
    }

    /**
     * Left and top are chosen in an if/else chain, while right and bottom are separate checks that
     * overwrite direction, so an unknown id sends an empty direction. Only left and right also
     * change the horizontal-only background. Returning false leaves the touch event to the view's
     * own handling.
     */
    private boolean onPortraitPtzTouch(View view, MotionEvent event) {
        idleCounter.setValue(100);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String direction;
            if (view.getId() == R.id.button_left) {
                binding.layoutSplitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_left);
                binding.layoutSplitControlButton.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_left);
                binding.layoutPortraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_left_black);
                binding.layoutPortraitControlButton.ptzHBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_left_black);
                direction = "left";
            } else if (view.getId() == R.id.button_top) {
                binding.layoutSplitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_top);
                binding.layoutPortraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_top_black);
                direction = "up";
            } else {
                direction = "";
            }
            if (view.getId() == R.id.button_right) {
                binding.layoutSplitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_right);
                binding.layoutSplitControlButton.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_right);
                binding.layoutPortraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_right_black);
                binding.layoutPortraitControlButton.ptzHBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_right_black);
                direction = "right";
            }
            if (view.getId() == R.id.button_bottom) {
                binding.layoutSplitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_bottom);
                binding.layoutPortraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_bottom_black);
                direction = "down";
            }
            sendPtzCommand(direction);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopPtz();
            binding.layoutSplitControlButton.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_background);
            binding.layoutSplitControlButton.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_background);
            binding.layoutPortraitControlButton.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_background_black);
            binding.layoutPortraitControlButton.ptzHBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_background_black);
        }
        return false;
    }

    /**
     * The traffic banner takes priority, and review devices never see this one. It shows only when
     * the cached orders have an empty current_order and a non-empty unpaid_order.
     */
    private boolean shouldShowUnpaidBanner() {
        if (isCard4gExpiring()) {
            return false;
        }
        if (DeviceStatus.isReview(device)) {
            return false;
        }
        JsonNode orders = DeviceCache.orders.get(device.id);
        boolean noCurrentOrder = orders.path("current_order").isEmpty();
        boolean noUnpaidOrder = orders.path("unpaid_order").isEmpty();
        return noCurrentOrder && !noUnpaidOrder;
    }

    /**
     * Same direction logic as the portrait handler, for the landscape arrows; here the images go
     * back to neutral before the stop is sent.
     */
    private boolean onLandscapePtzTouch(View view, MotionEvent event) {
        idleCounter.setValue(100);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String direction;
            if (view.getId() == R.id.button_landscape_left) {
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_left);
                binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_left);
                direction = "left";
            } else if (view.getId() == R.id.button_landscape_top) {
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_up);
                direction = "up";
            } else {
                direction = "";
            }
            if (view.getId() == R.id.button_landscape_right) {
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_right);
                binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_right);
                direction = "right";
            }
            if (view.getId() == R.id.button_landscape_bottom) {
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_down);
                direction = "down";
            }
            sendPtzCommand(direction);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_ptz_background);
            binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_background);
            stopPtz();
        }
        return false;
    }

    /**
     * In landscape the mode cycles with mode % 3 + 1, so 1 goes to 2, 2 to 3, 3 to 1 and 0 to 1.
     * In portrait it asks for landscape and selects stream 2 directly.
     */
    private void switchToVideo2() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            int mode = layoutMode.getValue() % 3 + 1;
            layoutMode.setValue(mode);
            return;
        }
        switchToLandscape();
        layoutMode.setValue(2);
    }

    /**
     * After the activation request, cloud status is marked stale so the reload below goes to the
     * network rather than the cache.
     */
    private void onServiceRefreshed(JsonNode node) {
        cloudStatusStale.setValue(Boolean.TRUE);
        loadCloudStatus();
    }

    private void onRenamePresetClick(BottomDialog dialog, int position, View view) {
        dialog.dismiss();
        showPresetNameDialog(position);
    }

    private void onIdleDialogConfirm(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Does nothing unless ads are enabled. The loading dialog shows on subscribe and is dismissed
     * in doFinally, so it closes on success and on error alike.
     */
    private void openRenewPage(String source) {
        if (!FeatureFlags.adEnabled) {
            return;
        }
        DeviceApi.getH5PayUrl(device.id, source).doOnSubscribe(disposable -> onRenewSubscribe(disposable))
                .doFinally(this::dismissLoadingAsync).to(bindLifecycle())
                .subscribe(node -> onRenewLoaded(node), error -> onRenewError(error));
    }

    /**
     * idleStopped keeps onStart from restarting playback and makes canPoll false.
     * Confirming the dialog closes the activity.
     */
    private void onIdleTimeout(Integer count) {
        // Players are stopped, not released, so the view keeps its last frame behind the dialog.
        AppLog.LOG.debug("\u957f\u65f6\u95f4\u672a\u64cd\u4f5c\u5df2\u505c\u6b62\u64ad\u653e");
        idleStopped.setValue(Boolean.TRUE);
        stopPlayers();
        MessageDialog.showWithAction(
                "\u7531\u4e8e\u60a8\u957f\u65f6\u95f4\u6ca1\u6709\u4efb\u4f55\u64cd\u4f5c\uff0c\u8be5\u8bbe\u5907\u5df2\u65ad\u5f00\u76f4\u64ad\uff01",
                getSupportFragmentManager(), (dialog, which) -> onIdleDialogConfirm(dialog, which));
    }

    /**
     * Closes the More sheet, asks for the preset list and shows the panel straight away; the list
     * fills in when onPresetsLoaded runs.
     */
    private void onPresetsClick(BottomDialog dialog, View view) {
        dialog.dismiss();
        loadPresets();
        binding.layoutPortraitControlDetail.layoutPresets.setVisibility(View.VISIBLE);
    }

    /**
     * flatMap defers the cache-or-network decision in fetchCloudStatus to subscribe time. Errors
     * are only printed, so cloudStatus keeps its previous value when the fetch fails.
     */
    private void loadCloudStatus() {
        Maybe.just(1).flatMap(integer -> fetchCloudStatus(integer)).to(bindLifecycle())
                .subscribe(node -> onCloudStatusLoaded(node), Throwable::printStackTrace);
    }

    private void onOneShotClick(BottomDialog dialog, View view) {
        dialog.dismiss();
        pushDeviceConfig(JsonHelper.createObjectNode().put("QZOneshot", 1));
    }

    private void onCloudServiceActive(JsonNode node) {
    }

    /**
     * A duration of 0 makes the motion layout jump to the target state instead of animating.
     */
    private void transitionLayout(Integer state) {
        binding.motionLayout.transitionToState(state.intValue(), 0);
    }

    private void onLandscapeClick(View view) {
        switchToLandscape();
    }

    private void onMotorResetClick(BottomDialog dialog, View view) {
        dialog.dismiss();
        resetMotor();
    }

    /**
     * An empty config is ignored, so a missing cache entry does not reset the holders. The LED
     * buttons appear when led_on or led_mode is present; LVQ appears when the 16384 flag or the
     * shared resource flag allows it and the key exists. For example, LVQ 3 with
     * lvq_3_auto_reset_enabled sets level 2, pushes LVQ 2 and returns early. Runs from onResume
     * with the cached config and again with the network config.
     */
    private void applyDeviceConfig(JsonNode config) {
        if (!config.isEmpty()) {
            deviceConfig.setValue(config);
            int resolutionValue = config.path("resolution").asInt();
            resolution.setValue(resolutionValue);
            int flip = config.path("image_flip").asInt();
            imageFlip.setValue(flip);
            int on = config.path("led_on").asInt();
            ledOn.setValue(on == 1);
            if (config.has("led_mode")) {
                int mode = config.path("led_mode").asInt();
                ledMode.setValue(Optional.of(mode));
                int duty = config.path("led_duty").asInt();
                ledDuty.setValue(Optional.of(duty));
            }
            boolean extended = new BitFlags(device.type).hasFlag16384();
            if (config.has("led_on") || config.has("led_mode")) {
                binding.layoutPortraitControlButton.whiteLightButton.setVisibility(View.VISIBLE);
                binding.layoutSplitControlButton.buttonWhiteLight1.setVisibility(View.VISIBLE);
            }
            if (extended) {
                config.has("QZ_mode_on");
            }
            boolean lvqEnabled = getResources().getBoolean(R.bool.shared_device_config_lvq_enabled);
            if ((extended || lvqEnabled) && config.has("LVQ")) {
                int lvq = config.path("LVQ").asInt();
                binding.layoutPortraitControlButton.lvqButton.setVisibility(View.VISIBLE);
                binding.layoutSplitControlButton.buttonLvq1.setVisibility(View.VISIBLE);
                if (lvq > 2 && getResources().getBoolean(R.bool.lvq_3_auto_reset_enabled)) {
                    lvqLevel.setValue(2);
                    pushDeviceConfig(JsonHelper.createObjectNode().put("LVQ", 2));
                    return;
                }
                lvqLevel.setValue(lvq);
            }
        }
    }

    private void setPtzLayoutVisible(Boolean visible) {
        binding.layoutLandscapePtz.setVisibility(visible.booleanValue() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Split is a portrait layout, so the mode goes to 0 and the layout state comes from
     * portraitSplit.
     */
    private void onSplitClick(View view) {
        portraitSplit.setValue(Boolean.TRUE);
        layoutMode.setValue(0);
    }

    private void onSettingsClick(BottomDialog dialog, View view) {
        dialog.dismiss();
        openSettings();
    }

    /**
     * Each existing player is released and kept in releasedPlayerN; the player fields are left as
     * they are. When a later stats callback comes from that same instance, handlePlayerInfo stops
     * and releases it again and clears the slot.
     */
    private void releasePlayers() {
        if (player1 != null) {
            AppLog.LOG.debug("cameraPlay1 releasePlay");
            player1.releasePlayer();
            releasedPlayer1 = player1;
        }
        if (player2 != null) {
            AppLog.LOG.debug("cameraPlay2 releasePlay");
            player2.releasePlayer();
            releasedPlayer2 = player2;
        }
        if (player3 != null) {
            AppLog.LOG.debug("cameraPlay3 releasePlay");
            player3.releasePlayer();
            releasedPlayer3 = player3;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the landscape control row's spacing when the button is
     * hidden for stream 1.
     */
    private void setTalkButtonVisible(Boolean visible) {
        binding.buttonLandscapeRegularMicrophone.setVisibility(visible.booleanValue() ? View.VISIBLE : View.INVISIBLE);
    }

    private void hidePtzPanel(View view) {
        binding.layoutPortraitControlButton.ptzControlLayout.setVisibility(View.INVISIBLE);
        binding.layoutPortraitControlButton.ptzCloseImage.setVisibility(View.INVISIBLE);
        binding.layoutPortraitControlButton.ptzImage.setVisibility(View.VISIBLE);
    }

    private void onNightVisionClick(BottomDialog dialog, View view) {
        dialog.dismiss();
        openNightVisionMode();
    }

    /**
     * The recorder is stopped first. The old loop has already been told to exit by the urlExpired
     * flag, so onRestartTalkUrl can start a new loop that restarts recording on the same
     * AudioRecord with the new URL.
     */
    private void restartTalk() {
        AudioRecord record = this.audioRecord;
        if (record != null && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            this.audioRecord.stop();
        }
        String[] channels = {channelId};
        GbAgentApi.startTalk(device.id, channels).doOnSubscribe(disposable -> onRestartTalkSubscribe(disposable))
                .map(node -> node.path("data").path("preferred").asText()).doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle()).subscribe(url -> onRestartTalkUrl(url), error -> onRestartTalkError(error));
    }

    /**
     * Mode 1 to 3 maps to tab index 0 to 2; a mode without a matching tab is ignored.
     */
    private void selectTab(Integer mode) {
        TabLayout.Tab tab = binding.tabLayout.getTabAt(mode.intValue() - 1);
        if (tab != null) {
            tab.select();
        }
    }

    private void showPtzPanel(View view) {
        binding.layoutPortraitControlButton.ptzControlLayout.setVisibility(View.VISIBLE);
        binding.layoutPortraitControlButton.ptzCloseImage.setVisibility(View.VISIBLE);
        binding.layoutPortraitControlButton.ptzImage.setVisibility(View.INVISIBLE);
    }

    private void onShareClick(BottomDialog dialog, View view) {
        dialog.dismiss();
        openShare(device);
    }

    /**
     * Runs 1 second after stream 1's first frame. It reads the rendered frame, skips it when null
     * or blank, writes it under the app files directory, and stores device.id plus the current
     * millis in the CacheInfo preferences under device.id. All three cache methods write that same
     * key, so the last one to save sets it. I/O errors are only logged.
     */
    private void cacheSnapshot1() {
        Bitmap bitmap = view1.getBitmap();
        if (bitmap == null) {
            return;
        }
        if (isBlankBitmap(bitmap)) {
            AppLog.LOG.debug("bitmap1 is invalid");
            return;
        }
        try {
            File file = new File(getFilesDir(), device.id + "_cache.jpg");
            if (file.exists()) {
                file.createNewFile();
            }
            try (OutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            getSharedPreferences("CacheInfo", MODE_PRIVATE).edit()
                    .putString(device.id, device.id + System.currentTimeMillis()).apply();
        } catch (IOException e) {
            AppLog.LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Fires 3 seconds after the last idleCounter change; resetting the counter to 0 is itself a
     * change, and the controls are then hidden.
     */
    private void onControlsIdle(Integer count) {
        idleCounter.setValue(0);
        setControlsHidden(true);
    }

    private void hideFreeTips(View view) {
        binding.layoutPortraitControlButton.trafficRechargeBinding.getRoot().setVisibility(View.GONE);
    }

    /**
     * Same as cacheSnapshot1 for view2, written to a separate _cache2 file.
     */
    private void cacheSnapshot2() {
        Bitmap bitmap = view2.getBitmap();
        if (bitmap == null) {
            return;
        }
        if (isBlankBitmap(bitmap)) {
            AppLog.LOG.debug("bitmap2 is invalid");
            return;
        }
        try {
            File file = new File(getFilesDir(), device.id + "_cache2.jpg");
            if (file.exists()) {
                file.createNewFile();
            }
            try (OutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            getSharedPreferences("CacheInfo", MODE_PRIVATE).edit()
                    .putString(device.id, device.id + System.currentTimeMillis()).apply();
        } catch (IOException e) {
            AppLog.LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * A tap on the banner body acts exactly like its recharge button.
     */
    private void onFreeTipsClick(View view) {
        binding.layoutPortraitControlButton.trafficRechargeBinding.buttonRecharge.callOnClick();
    }

    private void onRenewSubscribe(Disposable disposable) {
        showLoading();
    }

    private void onRenewNowClick(View view) {
        openRenewPage("tip_expire");
    }

    /**
     * A non-http URI goes to a system VIEW intent, with a toast when nothing can handle it; an
     * http one opens the in-app web activity, with a title bar unless the server prefers
     * fullscreen. Both paths flag orders for refresh before leaving.
     */
    private void onRenewLoaded(JsonNode node) {
        JsonNode data = node.path("data");
        boolean preferFullscreen = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "\u65e0\u6cd5\u5904\u7406\u6b64\u8bf7\u6c42", Toast.LENGTH_LONG).show();
                return;
            }
            DeviceCache.orders.setRefreshNeeded(true);
            startActivity(intent);
            return;
        }
        DeviceCache.orders.setRefreshNeeded(true);
        Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        intent.putExtra("show_title_bar", !preferFullscreen);
        startActivity(intent);
    }

    /**
     * Files go under Pictures/yyzl/<sn>. From Android Q on, MediaStore places them through
     * relative_path; on older builds the directory is created first and _data carries the absolute
     * path. The shutter sound and the path toast happen only after the JPEG is written. A null
     * insert or a null stream gives no feedback.
     */
    private void saveSnapshot(Bitmap bitmap, String name) {
        String fileName = name + ".jpg";
        ContentResolver contentResolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_display_name", fileName);
        values.put("mime_type", "image/jpeg");
        String savedPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativePath = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.sn;
            savedPath = relativePath + "/" + fileName;
            values.put("relative_path", relativePath);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath() + "/yyzl/" + device.sn);
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir);
            File file = new File(dir, fileName);
            savedPath = file.getAbsolutePath();
            values.put("_data", file.getAbsolutePath());
        }
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try {
                OutputStream stream = contentResolver.openOutputStream(uri);
                if (stream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();
                    if (SettingsStore.isSoundEnabled()) {
                        new SoundPlayer(this).play();
                    }
                    Toast.makeText(this, "\u6587\u4ef6\u5df2\u4fdd\u5b58\u5728:" + savedPath, Toast.LENGTH_LONG).show();
                    AppLog.LOG.debug(savedPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void hideUnpaidTips(View view) {
        binding.layoutPortraitControlButton.unpaidOrderBinding.getRoot().setVisibility(View.GONE);
    }

    private void onRenewError(Throwable error) {
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    // Records from the microphone and sends PCM chunks to the talk URL until talking stops
    private void recordAndSendAudio(String url) {
        // Stream 1's audio is unmuted for the talk session so the user hears the device; stopTalk
        // later puts back the user's mute choice.
        QNRTPlayer player = this.player1;
        if (player != null) {
            player.muteAudio(false);
        }
        // Recording is at 8 kHz mono 16-bit from the voice-communication source. The platform's
        // minimum buffer size sizes both arrays, and every read asks for that many samples.
        if (this.audioRecord == null) {
            this.minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, this.minBufferSize);
        }
        this.audioRecord.startRecording();
        int bufferSize = this.minBufferSize;
        short[] samples = new short[bufferSize];
        byte[] data = new byte[bufferSize];
        AtomicBoolean urlExpired = new AtomicBoolean(false);
        // This loop runs on the executor thread. It ends when talkingState becomes false or when
        // onTalkSendError, on the main thread, sets urlExpired after a URL expiry; a null recorder
        // also ends it and clears talking.
        while (talkingState.getValue() && !urlExpired.get()) {
            AudioRecord record = this.audioRecord;
            if (record == null) {
                talkingState.setValue(Boolean.FALSE);
                return;
            }
            // A read result of -3 skips the chunk; any other result converts and sends the whole
            // buffer.
            if (-3 != record.read(samples, 0, this.minBufferSize)) {
                AudioConverter.convert(samples, 0, data, bufferSize);
                // data is reused by the next read, so each post gets its own copy; without it,
                // queued uploads would send whatever the recorder wrote later.
                byte[] chunk = data.clone();
                mainHandler.post(() -> sendTalkAudio(url, chunk, urlExpired));
            }
        }
    }

    private void setLedSelected(Boolean selected) {
        binding.layoutPortraitControlButton.whiteLightButton.setSelected(selected);
        binding.layoutSplitControlButton.buttonWhiteLight1.setSelected(selected);
    }

    private void onUnpaidTipsClick(View view) {
        binding.layoutPortraitControlButton.unpaidOrderBinding.buttonUnpaidOrder.callOnClick();
    }

    /**
     * Devices without the cloud flag (type bit 4) get an empty object. Otherwise a non-empty
     * cached entry is used while the status is not stale, and anything else queries the package
     * detail and keeps only its data node.
     */
    private MaybeSource<? extends JsonNode> fetchCloudStatus(Integer integer) {
        if (!supportsCloud()) {
            return Maybe.just(JsonHelper.createObjectNode());
        }
        JsonNode cached = DeviceCache.cloudStatusCache.getOrDefault(device.id, JsonHelper.createObjectNode());
        if (!cloudStatusStale.getValue() && cached != null && !cached.isEmpty()) {
            return Maybe.just(cached);
        }
        return CloudStorageApi.queryPackageDetail(device.id).map(node -> node.path("data"));
    }

    /**
     * Fire and forget: success is ignored and only errors reach the user, as a dialog. Callers
     * update their local holders themselves.
     */
    private void pushDeviceConfig(JsonNode config) {
        DeviceApi.setConfig(device.id, config).to(bindLifecycle())
                .subscribe(result -> {
                }, error -> onSetConfigError(error));
    }

    private void onPayUnpaidClick(View view) {
        openCloudPurchase("unpaid");
    }

    /**
     * Clearing the stale flag and storing the result in the cache lets the next onStart skip the
     * network.
     */
    private void onCloudStatusLoaded(JsonNode node) {
        cloudStatusStale.setValue(Boolean.FALSE);
        DeviceCache.cloudStatusCache.put(device.id, node);
        cloudStatus.setValue(node);
    }

    /**
     * Called on each stream's first frame and skipped until channelId is known; it makes the three
     * type labels fully opaque and sets their texts.
     */
    private void showVideoLabels() {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        binding.layoutVideo1.buttonVideoType.setAlpha(1.0F);
        binding.layoutVideo2.buttonVideoType.setAlpha(1.0F);
        binding.layoutVideo3.buttonVideoType.setAlpha(1.0F);
        binding.layoutVideo1.buttonVideoType.setText("\u4e91\u53f0");
        binding.layoutVideo2.buttonVideoType.setText("\u56fa\u5b9a1");
        binding.layoutVideo3.buttonVideoType.setText("\u56fa\u5b9a2");
    }

    /**
     * Asks the server to activate the package; on success onServiceRefreshed reloads the status.
     * Errors are only logged.
     */
    private void refreshService() {
        CloudStorageApi.requestToActive(device.id).to(bindLifecycle())
                .subscribe(node -> onServiceRefreshed(node), error -> AppLog.LOG.error(error.getLocalizedMessage()));
    }

    private void onCustomerServiceClick(View view) {
        openCustomerService();
    }

    private void openShare(Device target) {
        Intent intent = new Intent(this, DeviceShareActivity.class);
        intent.putExtra("device", target);
        startActivity(intent);
    }

    /**
     * scaleX and scaleY grow from 1 to 2 over 400 ms and repeat with the same settings, running
     * together as one set that starts after the given delay. onTalkingChanged ends and cancels it
     * when talk stops.
     */
    private AnimatorSet createPulseAnimator(int delay, View view) {
        ValueAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 2.0F}).setDuration(400L);
        scaleX.setRepeatCount(-1);
        scaleX.setRepeatMode(2);
        ValueAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 2.0F}).setDuration(400L);
        scaleY.setRepeatCount(-1);
        scaleY.setRepeatMode(2);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.setStartDelay(delay);
        return set;
    }

    private void onSplitQualityClick(View view) {
        showQualityPopup(view);
    }

    private void retryTalkAudio(String url) {
        recordAndSendAudio(url);
    }

    /**
     * Position -1 means adding a new preset; any other position renames that row and pre-fills its
     * name. The positive button's listener is set after show(), so a tap runs onPresetNameConfirm,
     * which keeps the dialog open on bad input and dismisses it itself on success.
     */
    private void showPresetNameDialog(int position) {
        if (isChannelIdMissing()) {
            return;
        }
        AddPresetsDialogBinding dialogBinding = AddPresetsDialogBinding.inflate(LayoutInflater.from(this));
        if (position != -1) {
            dialogBinding.editName.setText(presetAdapter.getData().get(position).name);
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(position == -1 ? "\u6dfb\u52a0\u9884\u7f6e\u70b9" : "\u4fee\u6539\u540d\u79f0")
                .setView(dialogBinding.getRoot()).setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null).show();
        // Limit the preset name to 20 bytes
        RxTextWatcher.afterTextChanges(dialogBinding.editName).to(bindLifecycle()).subscribe((TextChangeEvent event) -> {
            Editable editable = event.editable();
            if (editable != null) {
                String text = editable.toString().trim();
                // Length is counted in bytes of the default charset; for example, seven three-byte
                // characters make 21 bytes and are cut down. setText fires the watcher again, but
                // the shortened text is within 20 and passes.
                if (text.getBytes().length > 20) {
                    String truncated = StringUtils.truncateBytes(text, 20);
                    dialogBinding.editName.setText(truncated);
                    dialogBinding.editName.setSelection(truncated.length());
                }
            }
        }, Throwable::printStackTrace);
        dialog.getButton(-1).setOnClickListener(view -> onPresetNameConfirm(dialogBinding, position, dialog, view));
    }

    /**
     * Subscribed on each onStart and disposed at ON_STOP, so leaving the screen resets the timer.
     * The debounce emits only after the remote-configured number of seconds passes with no new
     * interaction.
     */
    private void startIdleTimer() {
        long timeout = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        interactionCounter.observe().debounce(timeout, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilEvent(Lifecycle.Event.ON_STOP)).subscribe(count -> onIdleTimeout(count));
    }

    /**
     * All three talk controls follow the flag. The animator is ended and cancelled before being
     * dropped, so the indicator does not keep scaling while hidden.
     */
    private void onTalkingChanged(Boolean talking) {
        binding.buttonLandscapeMicrophone.setSelected(talking);
        binding.buttonLandscapeRegularMicrophone.setSelected(talking);
        binding.layoutMenu.setSelected(talking);
        if (talking) {
            binding.imageTalkAnimation.setVisibility(View.VISIBLE);
            (this.talkAnimator = createPulseAnimator(0, binding.imageTalkAnimation)).start();
            return;
        }
        binding.imageTalkAnimation.setVisibility(View.GONE);
        AnimatorSet animator = this.talkAnimator;
        if (animator != null) {
            animator.setupStartValues();
            this.talkAnimator.end();
            this.talkAnimator.cancel();
            this.talkAnimator = null;
        }
    }

    private void onSplitSnapshotClick(View view) {
        snapshotPermissionLauncher.requestPermissionUpToSdk(28, "android.permission.WRITE_EXTERNAL_STORAGE",
                MessageFormat.format("\u662f\u5426\u5141\u8bb8\u201c{0}\u201d\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u7528\u4e8e\u5b58\u50a8\u548c\u8bfb\u53d6\u4fdd\u5b58\u622a\u56fe",
                        getString(R.string.app_name)));
    }

    /**
     * Deletion runs only from the dialog's OK button, and the captured position indexes the
     * adapter data at that moment.
     */
    private void confirmDeletePreset(int position) {
        new AlertDialog.Builder(this).setTitle("\u5220\u9664\u9884\u7f6e\u70b9")
                .setMessage("\u786e\u8ba4\u5220\u9664\u5f53\u524d\u9884\u7f6e\u70b9")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDeletePresetConfirm(position, dialog, which))
                .show();
    }

    /**
     * Called once from onCreate. Each subscription maps one or more holders to a view update, so
     * handlers elsewhere only need to set values.
     */
    private void observeStates() {
        // layoutStateForPair reads only the mode; portraitSplit is in the pair so that a change to
        // it alone still triggers a new state, which layoutStateFor then reads straight from the
        // holder.
        Observable.combineLatest(layoutMode.observe(), portraitSplit.observe(), Pair::create).distinctUntilChanged()
                .map(pair -> layoutStateForPair(pair)).to(bindLifecycle()).subscribe(state -> transitionLayout(state));
        layoutMode.observe().distinctUntilChanged().map(mode -> mode.intValue() == 1).to(bindLifecycle())
                .subscribe(visible -> setPtzLayoutVisible(visible));
        layoutMode.observe().distinctUntilChanged().map(mode -> mode.intValue() == 2 || mode.intValue() == 3)
                .to(bindLifecycle()).subscribe(visible -> setTalkButtonVisible(visible));
        layoutMode.observe().distinctUntilChanged().filter(mode -> mode.intValue() > 0).to(bindLifecycle())
                .subscribe(mode -> selectTab(mode));
        // Every idleCounter write restarts a 3-second timer; onControlsIdle runs when it expires.
        Observable<Integer> observable = idleCounter.observe();
        TimeUnit unit = TimeUnit.SECONDS;
        observable.debounce(3L, unit).observeOn(AndroidSchedulers.mainThread()).to(bindLifecycle())
                .subscribe(count -> onControlsIdle(count));
        // Ticks every second from subscription. For example, a stream-1 bitrate of 819200 with the
        // others at 0 gives 819200 / 8 / 1024 = 100.0 and the label 100.0KB/s.
        Observable.interval(0L, 1L, unit).map(tick -> totalBitrateKbps(tick))
                .map(kbps -> String.format(Locale.getDefault(), "%.1fKB/s", kbps))
                .observeOn(AndroidSchedulers.mainThread()).to(bindLifecycle()).subscribe(text -> setSpeedText(text));
        // skip(1) drops the first emitted value, so only later resolution changes reach the
        // landscape quality icon.
        resolution.observe().skip(1L).observeOn(AndroidSchedulers.mainThread()).to(bindLifecycle())
                .subscribe(level -> setResolutionLevel(level));
        ledOn.observe().to(bindLifecycle()).subscribe(on -> setLedSelected(on));
        // The seekbar shows the duty only in manual mode, mode 1; in auto mode or with no mode it
        // shows 0.
        Observable.combineLatest(ledDuty.observe(), ledMode.observe(),
                (duty, mode) -> mode.orElse(0).intValue() == 1 ? duty.orElse(0).intValue() : 0)
                .to(bindLifecycle()).subscribe(progress -> setBrightnessProgress(progress));
        ledMode.observe().map(mode -> mode.orElse(Integer.valueOf(0)).intValue() == 1).to(bindLifecycle())
                .subscribe(manual -> onLedModeChanged(manual));
        audioMutedState.observe().to(bindLifecycle()).subscribe(muted -> onMuteChanged(muted));
        talkingState.observe().to(bindLifecycle()).subscribe(talking -> onTalkingChanged(talking));
        lvqLevel.observe().map(level -> portraitLvqIcon(level)).to(bindLifecycle())
                .subscribe(icon -> setPortraitLvqIcon(icon));
        lvqLevel.observe().map(level -> splitLvqIcon(level)).to(bindLifecycle())
                .subscribe(icon -> setSplitLvqIcon(icon));
        // signalView comes from the base class; after the first value is skipped, RSSI is mapped
        // to a 0 to 3 level per network type.
        signalView.observe().skip(1L).map(rssi -> signalLevel(rssi)).to(bindLifecycle())
                .subscribe(level -> setSignalLevel(level));
        cloudStatus.observe().map(node -> shouldShowBuyCloud(node)).to(bindLifecycle())
                .subscribe(visible -> setBuyCloudVisible(visible));
        cloudStatus.observe().map(node -> shouldShowCloudPlayback(node)).to(bindLifecycle())
                .subscribe(visible -> setCloudPlaybackVisible(visible));
        cloudStatus.observe().distinctUntilChanged().filter(node -> isCloudActive(node)).to(bindLifecycle())
                .subscribe(node -> onCloudServiceActive(node));
        cloudStatus.observe().map(node -> hasActiveCloud(node)).filter(active -> active).to(bindLifecycle())
                .subscribe(active -> {
                });
        // After the first emission, each non-empty status whose package state is 0 triggers one
        // activation refresh; distinctUntilChanged keeps repeated zeros from asking again.
        cloudStatus.observe().skip(1L).filter(node -> !node.isEmpty()).map(DeviceStatus::getPackageStatus)
                .filter(state -> state.intValue() == 0).distinctUntilChanged().to(bindLifecycle())
                .subscribe(state -> onCloudInactive(state));
        // Only the first non-empty cloud status triggers the interstitial ad check, once per
        // activity.
        cloudStatus.observe().filter(node -> !node.isEmpty()).take(1L).to(bindLifecycle())
                .subscribe(node -> onFirstCloudStatus(node));
        cloudStatus.observe().map(node -> DeviceStatus.getPackageStatus(node) == 3).to(bindLifecycle())
                .subscribe(highest -> showProtectionLevel(highest));
        // The More button is enabled when at least one of its options would be available for the
        // current config and polled status.
        Observable.combineLatest(deviceConfig.observe(), rpcStatus.observe(),
                (config, status) -> hasMoreOptions(config, status)).to(bindLifecycle())
                .subscribe(enabled -> setMoreEnabled(enabled));
    }

    private void onSplitLedClick(View view) {
        if (ledMode.getValue().isEmpty()) {
            int on = !ledOn.getValue() ? 1 : 0;
            pushDeviceConfig(JsonHelper.createObjectNode().put("LedOn", on));
            ledOn.setValue(on != 0);
            return;
        }
        binding.layoutPortraitControlDetail.layoutLedSet.setVisibility(View.VISIBLE);
    }

    /**
     * While the image loads the placeholder shows; a failed load closes the dialog, so no empty ad
     * stays on screen. Returning false from both callbacks lets Glide apply its default handling.
     * Tapping the image closes the dialog and opens the ad link.
     */
    private void showAdDialog(String imageUrl, String link) {
        AdDialogBinding adBinding = AdDialogBinding.inflate(LayoutInflater.from(this));
        AlertDialog dialog = new MaterialAlertDialogBuilder(this).setBackground(new ColorDrawable()).setView(adBinding.getRoot())
                .setCancelable(false).show();
        Glide.with(this).load(imageUrl).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_interstitial_realtime_ad)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                        dialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                            boolean isFirstResource) {
                        return handleResourceReady(resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean handleResourceReady(Drawable drawable, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(adBinding.imageAd);
        adBinding.imageAd.setOnClickListener(view -> onAdClick(dialog, link, view));
        adBinding.buttonClose.setOnClickListener(view -> dialog.dismiss());
    }

    private void onSplitLandscapeClick(View view) {
        switchToLandscape();
    }

    /**
     * The flag is cleared before the dialog is built, so repeated status updates do not stack
     * dialogs.
     */
    private void showLowBatteryDialog() {
        lowBatteryAlertEnabled = false;
        LowBatteryDialogBinding dialogBinding = LowBatteryDialogBinding.inflate(LayoutInflater.from(this));
        new AlertDialog.Builder(this).setTitle("\u4f4e\u7535\u91cf\u63d0\u793a").setView(dialogBinding.getRoot())
                .setCancelable(false).setPositiveButton("\u6211\u77e5\u9053\u4e86", null).show();
    }

    /**
     * The content is measured before showing to learn its height, and the y offset of minus
     * (anchor height plus popup height) places it above the anchor; for example, a 48 px anchor
     * and a 150 px popup give -198. Level 2 has no button, so none is marked selected then.
     */
    private void showQualityPopup(View anchor) {
        PopupWindowLvqBinding popupBinding = PopupWindowLvqBinding.inflate(LayoutInflater.from(this));
        PopupWindow window = new PopupWindow(popupBinding.getRoot(), -2, -2, true);
        window.setBackgroundDrawable(new ColorDrawable());
        View contentView = window.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int measuredHeight = contentView.getMeasuredHeight();
        window.showAsDropDown(anchor, 0, -(anchor.getHeight() + measuredHeight));
        int level = lvqLevel.getValue();
        popupBinding.buttonAuto.setSelected(level == 0);
        popupBinding.buttonLvq1.setSelected(level == 1);
        popupBinding.buttonLvq3.setSelected(level == 3);
        popupBinding.buttonAuto.setOnClickListener(view -> onLvqAutoClick(window, view));
        popupBinding.buttonLvq1.setOnClickListener(view -> onLvq1Click(window, view));
        popupBinding.buttonLvq3.setOnClickListener(view -> onLvq3Click(window, view));
    }

    /**
     * Levels 1 to 3 have their own icons; 0 and any other value fall back to the auto icon.
     */
    private Drawable splitLvqIcon(Integer level) {
        if (level.intValue() == 1) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_1);
        }
        if (level.intValue() == 2) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_2);
        }
        if (level.intValue() == 3) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_3);
        }
        return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_auto);
    }

    private void onSplitCloseClick(View view) {
        portraitSplit.setValue(Boolean.FALSE);
        layoutMode.setValue(0);
    }

    /**
     * Sends a move command at speed 5 for as long as the arrow is held; an error becomes a short
     * toast and the stream completes, so nothing is retried.
     */
    private void sendPtzCommand(String direction) {
        if (isChannelIdMissing()) {
            return;
        }
        GbAgentApi.controlPtz(device.id, channelId, direction, 5).doOnSuccess(node -> {
        }).doOnError(error -> ToastUtils.showShort(error.getLocalizedMessage())).onErrorComplete().to(bindLifecycle())
                .subscribe();
    }

    /**
     * An unknown mode is treated as 0 for the check marks, so auto shows as selected until the
     * device reports a mode.
     */
    private void showLedModeDialog() {
        LedMenuBinding menuBinding = LedMenuBinding.inflate(LayoutInflater.from(this));
        ImageView autoCheck = menuBinding.imageAutoCheck;
        Optional<Integer> mode = ledMode.getValue();
        autoCheck.setVisibility(mode.orElse(0).intValue() == 0 ? View.VISIBLE : View.INVISIBLE);
        menuBinding.imageManualCheck.setVisibility(ledMode.getValue().orElse(0).intValue() != 1 ? View.INVISIBLE : View.VISIBLE);
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(menuBinding.getRoot());
        dialog.show();
        menuBinding.buttonCancel.setOnClickListener(view -> dialog.dismiss());
        menuBinding.buttonAuto.setOnClickListener(view -> onLedAutoClick(dialog, view));
        menuBinding.buttonManual.setOnClickListener(view -> onLedManualClick(dialog, view));
    }

    private void setSplitLvqIcon(Drawable icon) {
        binding.layoutSplitControlButton.buttonLvq1.setIcon(icon);
    }

    private void onSplitBuyCloudClick(View view) {
        openCloudPurchase("");
    }

    /**
     * Resets the per-session error flag and retry count. The loading dialog covers the URL
     * request, and the returned preferred URL is handed to the executor loop.
     */
    private void startTalk() {
        if (isChannelIdMissing()) {
            return;
        }
        ToastUtils.showShort("\u60a8\u5df2\u6253\u5f00\u5bf9\u8bb2\u529f\u80fd\uff0c\u53ef\u901a\u8fc7\u624b\u673a\u4e0e\u6444\u50cf\u5934\u5b9e\u65f6\u8bed\u97f3\u901a\u8bdd");
        showTalkError = true;
        talkRetryCount = 0;
        String[] channels = {channelId};
        GbAgentApi.startTalk(device.id, channels).doOnSubscribe(disposable -> onTalkSubscribe(disposable))
                .map(node -> node.path("data").path("preferred").asText()).doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle()).subscribe(url -> onTalkUrlReceived(url), error -> onTalkError(error));
    }

    /**
     * Checks in order: feature enabled, ad configured, silence period since the last ad, grace
     * period. It then shows the ad when the cached expiresAt is less than 604800 seconds away; a
     * missing expiresAt reads as 0, which also passes. Showing stores the current time as the last
     * ad time.
     */
    private boolean showTrafficAd() {
        if (!AdInitializer.isSelfHostedTrafficAdEnabled(this)) {
            AppLog.LOG.info("\u81ea\u6258\u63d2\u5c4f\u6d41\u91cf\u5e7f\u544a\u672a\u542f\u7528");
            return false;
        }
        if (AdInitializer.isTrafficAdUnconfigured()) {
            AppLog.LOG.info("\u63d2\u5c4f\u6d41\u91cf\u5e7f\u544a\u672a\u914d\u7f6e");
            return false;
        }
        int silentSeconds = AdInitializer.getTrafficAdSilentSeconds(this);
        if ((System.currentTimeMillis() - AdInitializer.getLastAdShownAt(this)) / 1000L < silentSeconds) {
            AppLog.LOG.info("\u63d2\u5c4f\u6d41\u91cf\u5e7f\u544a\u9759\u9ed8\u671f");
            return false;
        }
        if (AdInitializer.isInTrafficAdGracePeriod(this)) {
            AppLog.LOG.info("\u63d2\u5c4f\u6d41\u91cf\u5e7f\u544a\u5bbd\u9650\u671f");
            return false;
        }
        if (((JsonNode) DeviceCache.statusCache.getOrDefault(device.id, JsonHelper.createObjectNode()))
                .path("expiresAt").asLong() - System.currentTimeMillis() / 1000L < 604800L) {
            AppLog.LOG.info("\u663e\u793a\u63d2\u5c4f4g\u5e7f\u544a");
            AdInitializer.setLastAdShownAt(this, System.currentTimeMillis());
            showAdDialog(AdInitializer.getTrafficAdImageUrl(this), AdInitializer.getTrafficAdLink(this));
            return true;
        }
        AppLog.LOG.info("\u63d2\u5c4f\u6d41\u91cf\u5e7f\u544a\u65e0\u9700\u5c55\u793a");
        return false;
    }

    private void onSplitPlaybackClick(View view) {
        openCloudPlayback(null);
    }

    /**
     * Waits 100 ms so the stop arrives after the move command, then retries up to 3 times; a final
     * failure is shown as a toast.
     */
    private void stopPtz() {
        if (isChannelIdMissing()) {
            return;
        }
        Maybe.just(1).delay(100L, TimeUnit.MILLISECONDS).flatMap(integer -> ptzStopRequest(integer)).retry(3L)
                .doOnSuccess(node -> {
                }).doOnError(error -> ToastUtils.showShort(error.getLocalizedMessage())).onErrorComplete()
                .to(bindLifecycle()).subscribe();
    }

    /**
     * Review devices get no ad. A 4G device first tries the traffic ad and falls back to the
     * normal ad when that returns false.
     */
    private void showInterstitialAd() {
        if (DeviceStatus.isReview(device) || device.networkType == DeviceType.Card_4G && showTrafficAd()) {
            return;
        }
        showNormalAd();
    }

    private void onSoundClick(View view) {
        idleCounter.setValue(idleCounter.getValue() + 1);
        toggleMute(view);
    }

    /**
     * Mutes and stops each player but keeps the instances, so onStart can start again through
     * playStreamN, which releases them first.
     */
    private void stopPlayers() {
        if (player1 != null) {
            AppLog.LOG.debug("cameraPlay1 stopPlay");
            player1.muteAudio(true);
            player1.stopPlay();
        }
        if (player2 != null) {
            AppLog.LOG.debug("cameraPlay2 stopPlay");
            player2.muteAudio(true);
            player2.stopPlay();
        }
        if (player3 != null) {
            AppLog.LOG.debug("cameraPlay3 stopPlay");
            player3.muteAudio(true);
            player3.stopPlay();
        }
    }

    /**
     * Same gating as the traffic ad, except the grace period is counted from device.createdAt in
     * seconds, not from a stored flag.
     */
    private boolean showNormalAd() {
        if (!AdInitializer.isSelfHostedAdEnabled(this)) {
            AppLog.LOG.info("\u81ea\u6258\u63d2\u5c4f\u5e7f\u544a\u672a\u542f\u7528");
            return false;
        }
        if (AdInitializer.isAdUnconfigured()) {
            AppLog.LOG.info("\u63d2\u5c4f\u5e7f\u544a\u672a\u914d\u7f6e");
            return false;
        }
        int silentSeconds = AdInitializer.getAdSilentSeconds(this);
        if ((System.currentTimeMillis() - AdInitializer.getLastAdShownAt(this)) / 1000L < silentSeconds) {
            AppLog.LOG.info("\u63d2\u5c4f\u5e7f\u544a\u9759\u9ed8\u671f");
            return false;
        }
        long createdAt = device.createdAt;
        int graceSeconds = AdInitializer.getAdGraceSeconds(this);
        if (System.currentTimeMillis() / 1000L - createdAt < graceSeconds) {
            AppLog.LOG.info("\u63d2\u5c4f\u5e7f\u544a\u5bbd\u9650\u671f");
            return false;
        }
        AppLog.LOG.info("\u663e\u793a\u63d2\u5c4f\u5e7f\u544a");
        AdInitializer.setLastAdShownAt(this, System.currentTimeMillis());
        showAdDialog(AdInitializer.getAdImageUrl(this), AdInitializer.getAdLink(this));
        return true;
    }

    private void onScreenshotClick(View view) {
        idleCounter.setValue(idleCounter.getValue() + 1);
        snapshotPermissionLauncher.requestPermissionUpToSdk(28, "android.permission.WRITE_EXTERNAL_STORAGE",
                MessageFormat.format("\u662f\u5426\u5141\u8bb8\u201c{0}\u201d\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u7528\u4e8e\u5b58\u50a8\u548c\u8bfb\u53d6\u4fdd\u5b58\u622a\u56fe",
                        getString(R.string.app_name)));
    }

    /**
     * Runs only after a recorder exists. It stops recording, gives stream 1 back the user's mute
     * choice and tells the server to stop; server errors are swallowed. The record loop ends
     * because talkingState is set false before this is called.
     */
    private void stopTalk() {
        if (!isChannelIdMissing()) {
            ToastUtils.showShort("\u60a8\u5df2\u5173\u95ed\u5bf9\u8bb2\u529f\u80fd\uff0c\u53ef\u901a\u8fc7\u70b9\u51fb\u4e0b\u65b9\u6309\u94ae\u5f00\u542f\u8be5\u529f\u80fd");
            AudioRecord record = this.audioRecord;
            if (record != null) {
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    this.audioRecord.stop();
                }
                QNRTPlayer player = this.player1;
                if (player != null) {
                    player.muteAudio(audioMutedState.getValue());
                }
                GbAgentApi.stopTalk(device.id, new String[]{channelId}).doOnError(error -> {
                }).onErrorComplete().to(bindLifecycle()).subscribe();
            }
        }
    }

    /**
     * Turns the LED off only when the config had led_on and the button shows it on.
     * bindUntil(Completable.never()) keeps the request from being tied to the activity, so it can
     * finish after onDestroy.
     */
    private void turnOffLedOnExit() {
        if (!deviceConfig.getValue().has("led_on") || !binding.layoutPortraitControlButton.whiteLightButton.isSelected()) {
            return;
        }
        ObjectNode config = JsonHelper.createObjectNode().put("LedOn", 0);
        DeviceApi.setConfig(device.id, config).to(bindUntil(Completable.never()))
                .subscribe(result -> {
                }, error -> AppLog.LOG.error(error.getLocalizedMessage()));
    }

    private void onPortraitClick(View view) {
        idleCounter.setValue(idleCounter.getValue() + 1);
        switchToPortrait();
    }

    private boolean supportsCloud() {
        return new BitFlags(device.type).hasFlag4();
    }

    private void openCloudPurchase(String source) {
        if (!FeatureFlags.adEnabled) {
            return;
        }
        CloudStorageApi.getH5PayUrl(device.id, source).doOnSubscribe(disposable -> onCloudPurchaseSubscribe(disposable))
                .doFinally(this::dismissLoadingAsync).to(bindLifecycle())
                .subscribe(node -> onCloudPurchaseLoaded(node), error -> onCloudPurchaseError(error));
    }

    private Boolean shouldShowCloudPlayback(JsonNode node) {
        return DeviceStatus.getPackageStatus(node) == 3 && supportsCloud() && !DeviceStatus.isReview(device);
    }

    private void onCloudServiceClick(View view) {
        openCloudPurchase("");
    }

    /**
     * The snapshot callback may arrive off the main thread, so onSnapshotResult switches to the UI
     * thread before saving.
     */
    private void takeSnapshot(QNRTPlayer player, String name) {
        if (player == null) {
            return;
        }
        player.takeSnapshot((bitmap, error) -> onSnapshotResult(name, bitmap, error));
    }

    private void openNightVisionMode() {
        Intent intent = new Intent(this, NightVisionModeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    private void setCloudPlaybackVisible(Boolean visible) {
        binding.layoutSplitControlButton.buttonVideo1.setVisibility(visible.booleanValue() ? View.VISIBLE : View.GONE);
    }

    /**
     * In landscape this cycles through streams like switchToVideo2; in portrait it rotates and
     * selects stream 1.
     */
    private void onView1DoubleClick(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            int mode = layoutMode.getValue() % 3 + 1;
            layoutMode.setValue(mode);
            return;
        }
        switchToLandscape();
        layoutMode.setValue(1);
    }

    /**
     * Fetches the customer service URI for this device and network type; the loading dialog closes
     * in doFinally.
     */
    private void openCustomerService() {
        Device current = device;
        DeviceApi.getServiceUri(current.id, current.networkType)
                .doOnSubscribe(disposable -> onCustomerServiceSubscribe(disposable)).doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(node -> onCustomerServiceLoaded(node), error -> onCustomerServiceError(error));
    }

    /**
     * Deletion is followed by a full list reload in onPresetDeleted; errors close the loading
     * dialog and show a message.
     */
    private void deletePreset(int presetId) {
        if (isChannelIdMissing()) {
            return;
        }
        DeviceApi.removePreset(device.id, channelId, presetId)
                .doOnSubscribe(disposable -> onDeletePresetSubscribe(disposable)).to(bindLifecycle())
                .subscribe(node -> onPresetDeleted(node), error -> onDeletePresetError(error));
    }

    private void onView2DoubleClick(View view) {
        switchToVideo2();
    }

    /**
     * A null bean opens cloud playback without a preselected clip.
     */
    private void openCloudPlayback(CloudPlaybackBean bean) {
        Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackActivity.class);
        intent.putExtra("device", device);
        if (bean != null) {
            intent.putExtra("playback", bean);
        }
        startActivity(intent);
    }

    private void openMessages() {
        Intent intent = new Intent();
        if (device.isCs2) {
            intent.setClass(this, MessageDetailCS2Activity.class);
        } else {
            intent.setClass(this, MessageDetailActivity.class);
        }
        intent.putExtra("deviceId", device.id);
        startActivity(intent);
    }

    private Boolean hasActiveCloud(JsonNode node) {
        return DeviceStatus.getPackageStatus(node) == 3 && supportsCloud();
    }

    private void onView3DoubleClick(View view) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            int mode = layoutMode.getValue() % 3 + 1;
            layoutMode.setValue(mode);
            return;
        }
        switchToLandscape();
        layoutMode.setValue(3);
    }

    /**
     * An active order opens cloud playback; otherwise local playback is picked by the cached cloud
     * status.
     */
    private void openPlayback() {
        if (DeviceStatus.hasActiveOrder(device)) {
            Intent intent = new Intent();
            intent.setClass(this, CloudPlaybackActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
            return;
        }
        openLocalPlayback(device);
    }

    /**
     * For example, bat 65 gives 4 and bat 5 gives 1, while bat 0 or a missing value gives -1. An
     * offline_reason of no power gives 0 whatever bat says.
     */
    private int batteryLevel(JsonNode status) {
        boolean noPower = TextUtils.equals("no power", status.path("offline_reason").asText());
        int battery = status.path("bat").asInt();
        if (noPower) {
            return 0;
        }
        if (battery >= 80) {
            return 5;
        }
        if (battery >= 60) {
            return 4;
        }
        if (battery >= 30) {
            return 3;
        }
        if (battery >= 10) {
            return 2;
        }
        if (battery > 0) {
            return 1;
        }
        return -1;
    }

    private void onView1Click(View view) {
        toggleControlsInLandscape();
    }

    /**
     * Sensor landscape is asked for unless fixed landscape is already set, so the user can flip
     * between the two landscape sides.
     */
    private void switchToLandscape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * The result fills the channel cache and ids and then starts playback from onChannelsLoaded.
     */
    private void loadChannels() {
        DeviceApi.queryChannel(device.id).to(bindLifecycle())
                .subscribe(node -> onChannelsLoaded(node), error -> onChannelsError(error));
    }

    private void onView2Click(View view) {
        toggleControlsInLandscape();
    }

    private void switchToPortrait() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Each failure waits 5 seconds before resubscribing, and the whole attempt times out after 20
     * seconds; the final error is only printed.
     */
    private void loadDeviceConfig() {
        DeviceApi.getDeviceConfig(this, device.id).retryWhen(errors -> errors.delay(5L, TimeUnit.SECONDS))
                .timeout(20L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).to(bindLifecycle())
                .subscribe(node -> onDeviceConfigLoaded(node), Throwable::printStackTrace);
    }

    private void onView3Click(View view) {
        toggleControlsInLandscape();
    }

    private void startTalkAudio(String url) {
        recordAndSendAudio(url);
    }

    /**
     * Only stream 1 follows the mute toggle; streams 2 and 3 are muted by the player callbacks
     * whenever they connect or play.
     */
    private void toggleMute(View view) {
        boolean muted = !audioMutedState.getValue();
        audioMutedState.setValue(muted);
        QNRTPlayer player = this.player1;
        if (player != null) {
            player.muteAudio(muted);
        }
    }

    /**
     * Asks for the WebRTC play URL of one stream; index tells onPlayUrlLoaded which slot and
     * player to fill.
     */
    private void fetchPlayUrl(String streamId, int index, QNTextureView view) {
        GbAgentApi.getPlayUrl(device.id, streamId, "webrtc").to(bindLifecycle())
                .subscribe(node -> onPlayUrlLoaded(index, view, node), error -> onPlayUrlError(error));
    }

    /**
     * The add button allows at most six presets; reaching six shows a toast instead of the dialog.
     */
    private void onAddPresetClick(View view) {
        if (presetAdapter.getData().size() >= 6) {
            ToastUtils.showShort("\u6570\u91cf\u5df2\u8fbe\u4e0a\u9650");
            return;
        }
        showPresetNameDialog(-1);
    }

    /**
     * Reads the WebRTC URL and expiry for a stream from the stream cache; with no cache entry it
     * returns an empty URL and 0, which makes startPlayback fetch a new one.
     */
    private Pair<String, Long> cachedPlayInfo(String streamId) {
        JsonNode streams = DeviceCache.streamCache.getOrDefault(device.id, JsonHelper.createObjectNode());
        if (streams != null && !streams.isEmpty()) {
            JsonNode stream = streams.path(streamId);
            return Pair.create(stream.path("playUrls").path("webrtc").asText(),
                    stream.path("publishUrlExpired").asLong());
        }
        return Pair.create("", 0L);
    }

    private void setMoreEnabled(Boolean enabled) {
        binding.layoutPortraitBottomMenu.buttonSetMore.setEnabled(enabled);
    }

    private void hidePresetsPanel(View view) {
        binding.layoutPortraitControlDetail.layoutPresets.setVisibility(View.GONE);
    }

    /**
     * Shows loading on subscribe and dismisses it in doFinally; the adapter is replaced only on
     * success.
     */
    private void loadPresets() {
        if (isChannelIdMissing()) {
            return;
        }
        DeviceApi.listPresets(device.id, channelId).doOnSubscribe(disposable -> onPresetsSubscribe(disposable))
                .doFinally(this::dismissLoadingAsync).to(bindLifecycle())
                .subscribe(node -> onPresetsLoaded(node), error -> onPresetsError(error));
    }

    private void onLvqAutoClick(PopupWindow window, View view) {
        window.dismiss();
        lvqLevel.setValue(0);
        pushDeviceConfig(JsonHelper.createObjectNode().put("LVQ", lvqLevel.getValue()));
    }

    private void onEmptyAddPresetClick(View view) {
        showPresetNameDialog(-1);
    }

    /**
     * Mode 0 picks portrait_split or portrait_start from portraitSplit, modes 1 to 3 pick
     * landscape_video1 to landscape_video3, and any other value falls back to portrait_start.
     */
    private Integer layoutStateFor(int mode) {
        if (mode == 0) {
            return portraitSplit.getValue().booleanValue() ? R.id.portrait_split : R.id.portrait_start;
        }
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    return R.id.portrait_start;
                }
                return R.id.landscape_video3;
            }
            return R.id.landscape_video2;
        }
        return R.id.landscape_video1;
    }

    private void onLvq1Click(PopupWindow window, View view) {
        window.dismiss();
        lvqLevel.setValue(1);
        pushDeviceConfig(JsonHelper.createObjectNode().put("LVQ", lvqLevel.getValue()));
    }

    /**
     * The cached cloud status decides between the two playback screens.
     */
    private void openLocalPlayback(Device target) {
        if (DeviceStatus.isBuiltinHidden(
                (JsonNode) DeviceCache.cloudStatusCache.getOrDefault(target.id, JsonHelper.createObjectNode()))) {
            Intent intent = new Intent();
            intent.setClass(this, PlaybackActivity.class);
            intent.putExtra("device", target);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PlaybackInternalActivity.class);
        intent.putExtra("device", target);
        startActivity(intent);
    }

    private void onLvq3Click(PopupWindow window, View view) {
        window.dismiss();
        lvqLevel.setValue(3);
        pushDeviceConfig(JsonHelper.createObjectNode().put("LVQ", lvqLevel.getValue()));
    }

    private void onMessageClick(View view) {
        openMessages();
    }

    /**
     * Success is ignored. onGotoPresetFinally keeps the loading dialog up for an extra second
     * while the camera turns.
     */
    private void playPreset(int presetId) {
        if (isChannelIdMissing()) {
            return;
        }
        DeviceApi.gotoPreset(device.id, channelId, presetId)
                .doOnSubscribe(disposable -> onGotoPresetSubscribe(disposable))
                .doFinally(() -> onGotoPresetFinally()).to(bindLifecycle())
                .subscribe(node -> {
                }, error -> onGotoPresetError(error));
    }

    /**
     * Sets auto mode locally at once and pushes LedMode 0; the holder change disables the seekbar
     * and sets its progress to 0 through observeStates.
     */
    private void onLedAutoClick(BottomDialog dialog, View view) {
        ledMode.setValue(Optional.of(0));
        pushDeviceConfig(JsonHelper.createObjectNode().put("LedMode", 0));
        dialog.dismiss();
    }

    /**
     * Shows or hides the action bar and toggles the fullscreen window flag; the same decor flags
     * and transparent status bar are applied in both cases.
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
     * Sets manual mode locally and pushes LedMode 1, which enables the seekbar and shows the
     * stored duty.
     */
    private void onLedManualClick(BottomDialog dialog, View view) {
        ledMode.setValue(Optional.of(1));
        pushDeviceConfig(JsonHelper.createObjectNode().put("LedMode", 1));
        dialog.dismiss();
    }

    /**
     * Review devices hide playback and cloud. Playback stays visible but disabled for devices
     * without the cloud flag.
     */
    private void initBottomMenu() {
        binding.imageModel.setImageResource(device.networkType == DeviceType.Card_4G
                ? R.drawable.camera_v2_icon_4g : R.drawable.camera_v2_icon_wifi);
        binding.layoutPortraitBottomMenu.buttonPlayback.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
        binding.layoutPortraitBottomMenu.buttonPlayback.setEnabled(supportsCloud());
        binding.layoutPortraitBottomMenu.buttonCloud.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
    }

    private void onCloudPurchaseSubscribe(Disposable disposable) {
        showLoading();
    }

    /**
     * Shows the landscape widgets and hides the video type labels. A mode of 0 becomes 1, so
     * landscape always opens on a stream.
     */
    private void showLandscapeControls() {
        binding.layoutStatusRssi.setVisibility(View.VISIBLE);
        binding.layoutStatus.setVisibility(View.VISIBLE);
        binding.buttonShrink.setVisibility(View.VISIBLE);
        binding.tabLayout.setVisibility(View.VISIBLE);
        binding.layoutTitle.setVisibility(View.GONE);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getRequestedOrientation();
        }
        binding.layoutLandscapeMenu.setVisibility(View.VISIBLE);
        binding.layoutLandscapeControl.setVisibility(View.VISIBLE);
        binding.layoutVideo1.buttonVideoType.setVisibility(View.GONE);
        binding.layoutVideo2.buttonVideoType.setVisibility(View.GONE);
        binding.layoutVideo3.buttonVideoType.setVisibility(View.GONE);
        if (layoutMode.getValue().intValue() == 0) {
            layoutMode.setValue(1);
        }
    }

    /**
     * Like onRenewLoaded, but also marks cloud status stale, since a purchase changes the package
     * state.
     */
    private void onCloudPurchaseLoaded(JsonNode node) {
        JsonNode data = node.path("data");
        boolean preferFullscreen = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "\u65e0\u6cd5\u5904\u7406\u6b64\u8bf7\u6c42", Toast.LENGTH_LONG).show();
                return;
            }
            cloudStatusStale.setValue(Boolean.TRUE);
            DeviceCache.orders.setRefreshNeeded(true);
            startActivity(intent);
            return;
        }
        cloudStatusStale.setValue(Boolean.TRUE);
        DeviceCache.orders.setRefreshNeeded(true);
        Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(uri);
        intent.putExtra("show_title_bar", !preferFullscreen);
        startActivity(intent);
    }

    /**
     * Sends MotorReset with index 0 as one config push.
     */
    private void resetMotor() {
        ObjectNode config = JsonHelper.createObjectNode();
        config.put("MotorReset", 1);
        config.put("MotorResetIndex", 0);
        pushDeviceConfig(config);
    }

    // Plays each stream from the cached URL while it is valid for at least five more minutes,
    // otherwise requests a fresh URL
    private void startPlayback() {
        if (TextUtils.isEmpty(streamId1) && TextUtils.isEmpty(streamId2) && TextUtils.isEmpty(streamId3)) {
            loadChannels();
            return;
        }
        if (TextUtils.isEmpty(playInfo1.getValue().first)) {
            playInfo1.setValue(cachedPlayInfo(streamId1));
        }
        if (TextUtils.isEmpty(playInfo2.getValue().first)) {
            playInfo2.setValue(cachedPlayInfo(streamId2));
        }
        if (TextUtils.isEmpty(playInfo3.getValue().first)) {
            playInfo3.setValue(cachedPlayInfo(streamId3));
        }
        // The cached URL is used when its expiry minus 300 seconds is still at least the current
        // time; for example, expiry 600 seconds ahead plays the cache, while 200 ahead fetches a
        // new URL. Stream 1 is always tried; stream 3 is only tried when stream 2 has an id.
        if (!TextUtils.isEmpty(playInfo1.getValue().first)
                && playInfo1.getValue().second - 300L >= System.currentTimeMillis() / 1000L) {
            playStream1(view1, playInfo1.getValue().first);
        } else {
            fetchPlayUrl(streamId1, 0, view1);
        }
        if (!TextUtils.isEmpty(streamId2)) {
            if (!TextUtils.isEmpty(playInfo2.getValue().first)
                    && playInfo2.getValue().second - 300L >= System.currentTimeMillis() / 1000L) {
                playStream2(view2, playInfo2.getValue().first);
            } else {
                fetchPlayUrl(streamId2, 1, view2);
            }
            if (!TextUtils.isEmpty(streamId3)) {
                if (!TextUtils.isEmpty(playInfo3.getValue().first)
                        && playInfo3.getValue().second - 300L >= System.currentTimeMillis() / 1000L) {
                    playStream3(view3, playInfo3.getValue().first);
                    return;
                }
                fetchPlayUrl(streamId3, 2, view3);
            }
        }
    }

    private void onCloudPurchaseError(Throwable error) {
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Fullscreen follows the hidden state only in landscape; in portrait only the controls'
     * visibility changes.
     */
    private void setControlsHidden(boolean hidden) {
        binding.layoutMenuParent.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return;
        }
        setFullscreen(hidden);
    }

    public final void onDeletePresetSubscribe(Disposable disposable) {
        showLoading();
    }

    /**
     * Reloads the whole list, which also closes the loading dialog through loadPresets' doFinally.
     */
    public final void onPresetDeleted(JsonNode node) {
        loadPresets();
    }

    public final void onDeletePresetError(Throwable error) {
        dismissLoading();
        AppLog.LOG.error(error.getLocalizedMessage());
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Saves the channel ids with the network type code, then reads the PTZ channel and stream ids
     * back from the cache, so the cache's own rules decide the mapping. cloudStatus is set to its
     * current value again. Playback starts only when at least one stream id came back, so an empty
     * list does not loop back into loadChannels.
     */
    public final void onChannelsLoaded(JsonNode node) {
        ArrayList<String> channelIds = new ArrayList<>();
        JsonNode items = node.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            String id = item.path("channelId").asText();
            String state = item.path("state").asText();
            channelIds.add(id);
            TextUtils.equals("offline", state);
        }
        Device current = device;
        DeviceCache.Channels.save(current.id, current.networkType.getCode(), channelIds);
        channelId = DeviceCache.Channels.getPtzChannelId(device.id);
        streamId1 = DeviceCache.Channels.getStreamId1(device);
        this.streamId2 = DeviceCache.Channels.getStreamId2(device);
        streamId3 = DeviceCache.Channels.getStreamId3(device);
        StateHolder<JsonNode> status = cloudStatus;
        status.setValue(status.getValue());
        if (!TextUtils.isEmpty(streamId1) || !TextUtils.isEmpty(streamId2) || !TextUtils.isEmpty(streamId3)) {
            startPlayback();
        }
    }

    /**
     * Same lifecycle as playStream1, for view3 and index 2.
     */
    public final void playStream3(QNTextureView view, String url) {
        this.playUrl3 = url;
        QNRTPlayer player = this.player3;
        if (player != null) {
            player.stopPlay();
            this.player3.releasePlayer();
            this.player3 = null;
        }
        this.player3 = QNRTPlayerFactory.createQNRTPlayer(this);
        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.ERROR);
        this.player3.initPlayer(setting);
        QNRTPlayer newPlayer = this.player3;
        newPlayer.setEventListener(new PlayerEventAdapter(newPlayer) {
            @Override
            public void handleError(QNRTPlayer player, QNError error) {
                super.handleError(player, error);
                Camera3Activity.this.handlePlayerError(2, player, error);
            }

            @Override
            public void handleInfo(QNRTPlayer player, int what, Object extra) {
                super.handleInfo(player, what, extra);
                Camera3Activity.this.handlePlayerInfo(2, player, what, extra);
            }

            @Override
            public void handleStateChanged(QNRTPlayer player, int state) {
                super.handleStateChanged(player, state);
                Camera3Activity.this.handlePlayerStateChanged(2, player, state);
            }
        });
        this.player3.setTextureRenderWindow(view);
        QNRTPlayerUrl playerUrl = new QNRTPlayerUrl();
        playerUrl.setHttpPost(true);
        playerUrl.setURL(url);
        this.player3.playUrl(playerUrl);
        AppLog.LOG.debug("cameraPlay url3:" + url);
    }

    public final void onChannelsError(Throwable error) {
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Only the data node is applied; an empty one is ignored by applyDeviceConfig.
     */
    public final void onDeviceConfigLoaded(JsonNode node) {
        applyDeviceConfig(node.path("data"));
    }

    /**
     * Stores the WebRTC URL and expiry for the slot, so later starts can reuse it, then plays it.
     * Index 0 and 1 pick streams 1 and 2; any other index goes to stream 3.
     */
    public final void onPlayUrlLoaded(int index, QNTextureView view, JsonNode node) {
        JsonNode data = node.path("data");
        data.path("onlineState").asBoolean();
        data.path("disabled").asBoolean();
        long expiresAt = data.path("publishUrlExpired").asLong();
        JsonNode playUrls = data.path("playUrls");
        playUrls.path("rtmp").asText();
        playUrls.path("flv").asText();
        String webrtcUrl = playUrls.path("webrtc").asText();
        if (index == 0) {
            playInfo1.setValue(Pair.create(webrtcUrl, expiresAt));
            playStream1(view, webrtcUrl);
            return;
        }
        if (index == 1) {
            playInfo2.setValue(Pair.create(webrtcUrl, expiresAt));
            playStream2(view, webrtcUrl);
            return;
        }
        playInfo3.setValue(Pair.create(webrtcUrl, expiresAt));
        playStream3(view, webrtcUrl);
    }

    /**
     * Known codes 20001 to 20006 get fixed messages; others are formatted with code and
     * description. Only 20001 and 20006 get a retry dialog, and retry restarts all three streams.
     * Every error is also recorded in crash analytics with the code and the slot's last URL.
     */
    public final void handlePlayerError(int index, QNRTPlayer player, QNError error) {
        org.slf4j.Logger logger = AppLog.LOG;
        logger.warn("cameraPlay{}  onPlayerError : " + error.mCode + "  message:" + error.mDescription,
                Integer.valueOf(index));
        int code = error.mCode;
        String message;
        switch (code) {
            case 20001:
                message = "\u64ad\u653e\u8bf7\u6c42\u7f51\u7edc\u9519\u8bef";
                break;
            case 20002:
                message = "\u64ad\u653e\u8bf7\u6c42\u9274\u6743\u9519\u8bef";
                break;
            case 20003:
                message = "\u64ad\u653e\u6d41\u5730\u5740\u4e0d\u5b58\u5728\u9519\u8bef";
                break;
            case 20004:
                message = "\u64ad\u653e\u8bf7\u6c42\u5931\u8d25";
                break;
            case 20005:
                message = "\u64ad\u653e\u8bbe\u7f6e\u5185\u90e8\u63cf\u8ff0\u4fe1\u606f\u5931\u8d25";
                break;
            case 20006:
                message = "\u64ad\u653e\u8fde\u63a5\u5f02\u5e38\u65ad\u5f00";
                break;
            default:
                message = MessageFormat.format("code: {0}, message: {1}", Integer.valueOf(code), error.mDescription);
                break;
        }
        int errorCode = error.mCode;
        // Network errors and dropped connections offer a retry
        if (errorCode != 20001 && errorCode != 20006) {
            MessageDialog.show(message, getSupportFragmentManager());
        } else {
            RetryDialog.show(message, getSupportFragmentManager(), (dialog, which) -> onRetryPlay(dialog, which), null);
        }
        String url;
        if (index == 0) {
            url = playUrl1;
        } else if (index == 1) {
            url = playUrl2;
        } else if (index == 2) {
            url = playUrl3;
        } else {
            url = "";
        }
        logger.info("player url: {}", url);
        String report = MessageFormat.format("code: {0}, message: {1}", Integer.valueOf(error.mCode), error.mDescription);
        ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
        instance.setCustomKey("type", "RtcPlayerException");
        instance.setCustomKey("code", String.valueOf(error.mCode));
        instance.setCustomKey("url", url);
        instance.recordException(new RtcPlayerException(report));
    }

    public final void onPlayUrlError(Throwable error) {
        error.printStackTrace();
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Info 0 hides the stream's loading overlay, caches a frame 1 second later and sets the video
     * labels. Info 1 applies the mute rule (stream 1 follows the user, the others stay muted).
     * Info 2 to 4 are only logged. Info 5 carries stats: it finishes any released player that sent
     * them and stores the bitrate for the speed label.
     */
    public final void handlePlayerInfo(int index, QNRTPlayer player, int what, Object extra) {
        boolean muteOthers = true;
        if (what != 0) {
            if (what != 1) {
                if (what == 2) {
                    AppLog.LOG.info("cameraPlay{} onPlayerInfo: \u89c6\u9891\u5e27\u5927\u5c0f\u53d8\u5316",
                            Integer.valueOf(index));
                    return;
                }
                if (what == 3) {
                    AppLog.LOG.info("cameraPlay{} onPlayerInfo: \u5a92\u4f53\u6d41\u6536\u5230\u97f3\u9891\u8f68\u9053\u4fe1\u606f",
                            Integer.valueOf(index));
                    return;
                }
                if (what == 4) {
                    AppLog.LOG.info("cameraPlay{} onPlayerInfo: \u5a92\u4f53\u6d41\u6536\u5230\u89c6\u9891\u8f68\u9053\u4fe1\u606f",
                            Integer.valueOf(index));
                    return;
                }
                if (what == 5) {
                    if (index == 0) {
                        QNRTPlayer released = releasedPlayer1;
                        if (player == released && released != null) {
                            player.stopPlay();
                            player.releasePlayer();
                            releasedPlayer1 = null;
                            AppLog.LOG.debug("cameraPlay1  INFO_STATS_UPDATE  stopPlay and releasePlayer");
                        }
                    } else if (index == 1) {
                        QNRTPlayer released = releasedPlayer2;
                        if (player == released && released != null) {
                            player.stopPlay();
                            player.releasePlayer();
                            releasedPlayer2 = null;
                            AppLog.LOG.debug("cameraPlay2  INFO_STATS_UPDATE  stopPlay and releasePlayer");
                        }
                    } else if (index == 2) {
                        QNRTPlayer released = releasedPlayer3;
                        if (player == released && released != null) {
                            player.stopPlay();
                            player.releasePlayer();
                            releasedPlayer3 = null;
                            AppLog.LOG.debug("cameraPlay3  INFO_STATS_UPDATE  stopPlay and releasePlayer");
                        }
                    }
                    QNRTPlayerStats stats = (QNRTPlayerStats) extra;
                    if (index == 0) {
                        videoBitrate1.setValue(stats == null ? 0 : stats.videoBitrate);
                    } else if (index == 1) {
                        videoBitrate2.setValue(stats == null ? 0 : stats.videoBitrate);
                    } else if (index == 2) {
                        videoBitrate3.setValue(stats == null ? 0 : stats.videoBitrate);
                    }
                    // Audio and video bitrates are divided by 8 and 1000 for the log; for example,
                    // 64000 becomes 8.0.
                    String statsText = new StringBuilder().append("STATE: \u97f3\u9891\u7801\u7387: ")
                            .append(stats == null ? 0.0F : stats.audioBitrate / 8.0F / 1000.0F)
                            .append("KB/s   \u89c6\u9891\u7801\u7387: ")
                            .append(stats != null ? stats.videoBitrate / 8.0F / 1000.0F : 0.0F)
                            .append("KB/s   \u89c6\u9891\u5e27\u7387: ").append(stats != null ? stats.frameRate : 0)
                            .append("fps").toString();
                    AppLog.LOG.debug("cameraPlay{} onPlayerInfo: \u64ad\u653e\u5668\u56de\u8c03\u7801\u7387\u7b49\u4fe1\u606f  "
                            + statsText, Integer.valueOf(index));
                    return;
                }
            } else {
                AppLog.LOG.info("cameraPlay{} onPlayerInfo: \u6536\u5230\u7b2c\u4e00\u4e2a\u89e3\u7801\u540e\u7684\u97f3\u9891\u5e27",
                        Integer.valueOf(index));
                if (player != null) {
                    player.muteAudio(index == 0 ? audioMutedState.getValue().booleanValue() : muteOthers);
                }
            }
            return;
        }
        AppLog.LOG.info("cameraPlay{} onPlayerInfo: \u6536\u5230\u7b2c\u4e00\u4e2a\u89e3\u7801\u540e\u7684\u89c6\u9891\u5e27",
                Integer.valueOf(index));
        if (index == 0) {
            mainHandler.postDelayed(() -> cacheSnapshot1(), 1000L);
            binding.layoutVideo1.layoutLoad.getRoot().setVisibility(View.GONE);
        } else if (index == 1) {
            mainHandler.postDelayed(() -> cacheSnapshot2(), 1000L);
            binding.layoutVideo2.layoutLoad.getRoot().setVisibility(View.GONE);
        } else if (index == 2) {
            mainHandler.postDelayed(() -> cacheSnapshot3(), 1000L);
            binding.layoutVideo3.layoutLoad.getRoot().setVisibility(View.GONE);
        }
        showVideoLabels();
    }

    public final void onPresetsSubscribe(Disposable disposable) {
        showLoading();
    }

    /**
     * State 0 and state 4 set the slot's bitrate to 0. State 2 shows the loading overlay and
     * applies the mute rule. State 3 shows the speed label, asks the player for periodic stats
     * (which arrive as info 5) and applies the mute rule again. States 1 and 5 are only logged.
     */
    public final void handlePlayerStateChanged(int index, QNRTPlayer player, int state) {
        boolean muteOthers = true;
        if (state != 0) {
            if (state == 1) {
                AppLog.LOG.info("cameraPlay{} onPlayerStateChanged: \u64ad\u653e\u5668\u5df2\u5b8c\u6210\u521d\u59cb\u5316",
                        Integer.valueOf(index));
                return;
            }
            if (state != 2) {
                if (state != 3) {
                    if (state != 4) {
                        if (state == 5) {
                            AppLog.LOG.info("cameraPlay{} onPlayerStateChanged: \u64ad\u653e\u5668\u9519\u8bef",
                                    Integer.valueOf(index));
                            return;
                        }
                    } else {
                        AppLog.LOG.info("cameraPlay{} onPlayerStateChanged: \u64ad\u653e\u5668\u505c\u6b62",
                                Integer.valueOf(index));
                        if (index == 0) {
                            videoBitrate1.setValue(0);
                            return;
                        }
                        if (index == 1) {
                            videoBitrate2.setValue(0);
                            return;
                        }
                        if (index == 2) {
                            videoBitrate3.setValue(0);
                            return;
                        }
                    }
                } else {
                    AppLog.LOG.info("cameraPlay{} onPlayerStateChanged: \u64ad\u653e\u5668\u6b63\u5728\u64ad\u653e",
                            Integer.valueOf(index));
                    binding.textFlow1.setVisibility(View.VISIBLE);
                    if (player != null) {
                        QNConfiguration configuration = new QNConfiguration();
                        configuration.setConfigure("QNPlayConfStat", 1000L);
                        player.configurePlayer(configuration);
                    }
                    if (player != null) {
                        player.muteAudio(index == 0 ? audioMutedState.getValue().booleanValue() : muteOthers);
                        return;
                    }
                }
            } else {
                AppLog.LOG.info("cameraPlay{} onPlayerStateChanged: \u64ad\u653e\u5668\u8fde\u63a5\u5b8c\u6210",
                        Integer.valueOf(index));
                if (index == 0) {
                    binding.layoutVideo1.layoutLoad.getRoot().setVisibility(View.VISIBLE);
                } else if (index == 1) {
                    binding.layoutVideo2.layoutLoad.getRoot().setVisibility(View.VISIBLE);
                } else if (index == 2) {
                    binding.layoutVideo3.layoutLoad.getRoot().setVisibility(View.VISIBLE);
                }
                if (player != null) {
                    player.muteAudio(index == 0 ? audioMutedState.getValue().booleanValue() : muteOthers);
                    return;
                }
            }
        } else {
            AppLog.LOG.info("cameraPlay{} onPlayerStateChanged: \u64ad\u653e\u5668\u9ed8\u8ba4\u72b6\u6001",
                    Integer.valueOf(index));
            if (index == 0) {
                videoBitrate1.setValue(0);
                return;
            }
            if (index == 1) {
                videoBitrate2.setValue(0);
                return;
            }
            if (index == 2) {
                videoBitrate3.setValue(0);
            }
        }
    }

    /**
     * Rebuilds the list from data.items with each item's id and name and replaces the adapter data
     * in one call.
     */
    public final void onPresetsLoaded(JsonNode node) {
        ArrayList<PresetsAdapter.Preset> presets = new ArrayList<>();
        JsonNode items = node.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            int id = item.path("id").asInt();
            String name = item.path("name").asText();
            presets.add(new PresetsAdapter.Preset(id, name));
        }
        presetAdapter.setNewData(presets);
    }

    public final void onPresetsError(Throwable error) {
        AppLog.LOG.error(error.getLocalizedMessage());
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * In portrait, taps on the video do nothing; the controls stay as laid out.
     */
    public final void toggleControlsInLandscape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            toggleControls();
        }
    }

    public final void onGotoPresetSubscribe(Disposable disposable) {
        showLoading();
    }

    public final void onDeletePresetClick(BottomDialog dialog, int position, View view) {
        dialog.dismiss();
        confirmDeletePreset(position);
    }

    /**
     * A new main-looper Handler delays the dismissal by one second after the goto request ends,
     * whether it succeeded or failed.
     */
    public final void onGotoPresetFinally() {
        new Handler().postDelayed(this::dismissLoadingAsync, 1000L);
    }

    /**
     * Only the mode is passed on; layoutStateFor reads portraitSplit from its holder.
     */
    public final Integer layoutStateForPair(Pair<Integer, Boolean> pair) {
        return layoutStateFor(pair.first);
    }

    public final void onGotoPresetError(Throwable error) {
        AppLog.LOG.error(error.getLocalizedMessage());
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Restarts every stream from the cached or newly fetched URLs, not only the one that failed.
     */
    public final void onRetryPlay(DialogInterface dialog, int which) {
        startPlayback();
    }

    /**
     * Polling stops for good once the idle timeout has fired.
     */
    @Override
    public boolean canPoll() {
        return !idleStopped.getValue();
    }

    /**
     * Each bitrate is divided by 8 and 1024 and the three are added; the tick value is ignored.
     */
    public final Float totalBitrateKbps(Long tick) {
        return videoBitrate1.getValue().intValue() / 8.0F / 1024.0F
                + videoBitrate2.getValue().intValue() / 8.0F / 1024.0F
                + videoBitrate3.getValue().intValue() / 8.0F / 1024.0F;
    }

    /**
     * Same as cacheSnapshot1 for view3, written to a separate _cache3 file.
     */
    public final void cacheSnapshot3() {
        Bitmap bitmap = view3.getBitmap();
        if (bitmap == null) {
            return;
        }
        if (isBlankBitmap(bitmap)) {
            AppLog.LOG.debug("bitmap3 is invalid");
            return;
        }
        try {
            File file = new File(getFilesDir(), device.id + "_cache3.jpg");
            if (file.exists()) {
                file.createNewFile();
            }
            try (OutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            getSharedPreferences("CacheInfo", MODE_PRIVATE).edit()
                    .putString(device.id, device.id + System.currentTimeMillis()).apply();
        } catch (IOException e) {
            AppLog.LOG.error(e.getLocalizedMessage());
        }
    }

    public final void setSpeedText(String text) {
        binding.textFlow1.setText(text);
    }

    public final void setResolutionLevel(Integer level) {
        binding.layoutQualityLandscape.imageQuality.setImageLevel(level);
    }

    public final void setBrightnessProgress(Integer progress) {
        binding.layoutPortraitControlDetail.seekbar.setProgress(progress.intValue());
    }

    public final void onLedModeChanged(Boolean manual) {
        binding.layoutPortraitControlDetail.seekbar.setEnabled(manual);
        binding.layoutPortraitControlDetail.textLedAutoMsg.setVisibility(manual.booleanValue() ? View.GONE : View.VISIBLE);
        binding.layoutPortraitControlDetail.textLedMode.setText(manual.booleanValue() ? "\u624b\u52a8" : "\u81ea\u52a8");
    }

    public final void onRestartTalkSubscribe(Disposable disposable) {
        showLoading();
    }

    public final void onMuteChanged(Boolean muted) {
        binding.layoutStatus.setSelected(!muted);
        binding.layoutPortraitControlButton.soundButton.setSelected(!muted);
        binding.layoutSplitControlButton.buttonSound1.setSelected(!muted);
    }

    /**
     * Counts the refresh, then starts a new record loop, with its own expiry flag, on the
     * executor.
     */
    public final void onRestartTalkUrl(String url) {
        talkRetryCount++;
        singleThreadExecutor.execute(() -> retryTalkAudio(url));
    }

    /**
     * Same mapping as splitLvqIcon, for the portrait quality button.
     */
    public final Drawable portraitLvqIcon(Integer level) {
        if (level.intValue() == 1) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_1);
        }
        if (level.intValue() == 2) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_2);
        }
        if (level.intValue() == 3) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_3);
        }
        return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_auto);
    }

    /**
     * A failed URL refresh ends the session by clearing talkingState, which stops the UI
     * animation.
     */
    public final void onRestartTalkError(Throwable error) {
        talkingState.setValue(Boolean.FALSE);
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Scans every pixel, row by row, and stops at the first one that is neither 0 nor black; for
     * example, a frame that is black except one pixel is not blank. A 1920x1080 frame can take
     * about two million getPixel calls.
     */
    public boolean isBlankBitmap(Bitmap bitmap) {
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

    public final void setPortraitLvqIcon(Drawable icon) {
        binding.layoutPortraitControlButton.lvqButton.setIcon(icon);
    }

    // An expired talk URL is refreshed up to three times before the error is reported
    public final void onTalkSendError(AtomicBoolean urlExpired, String url, Throwable error) {
        boolean expired = error instanceof TalkUrlExpiredException;
        if (expired && !urlExpired.get() && talkRetryCount < 3) {
            urlExpired.set(true);
            restartTalk();
            return;
        }
        if (!expired || talkRetryCount >= 3) {
            String message = MessageFormat.format("\u5bf9\u8bb2\u5931\u8d25: {0}", error.getLocalizedMessage());
            if (error.getCause() != null) {
                message = MessageFormat.format("\u5bf9\u8bb2\u5931\u8d25: {0}({1})", error.getLocalizedMessage(),
                        error.getCause().getMessage());
            }
            AppLog.LOG.error(message);
            if (showTalkError) {
                showTalkError = false;
                MessageDialog.show(message, getSupportFragmentManager());
                ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
                instance.setCustomKey("type", "TalkException");
                instance.setCustomKey("url", url);
                instance.recordException(new TalkException(message));
            }
        }
    }

    /**
     * Each chunk upload runs on the io scheduler and reports back on the main thread; only
     * failures matter, and they go to onTalkSendError with this loop's flag.
     */
    public final void sendTalkAudio(String url, byte[] data, AtomicBoolean urlExpired) {
        GbAgentApi.sendPcm(url, data).compose((MaybeTransformer<JsonNode, JsonNode>) RxTransformers.ioToMain()).to(bindLifecycle())
                .subscribe(node -> {
                }, error -> onTalkSendError(urlExpired, url, error));
    }

    public final void onSetConfigError(Throwable error) {
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Wi-Fi: above -50 gives 3, above -71 gives 2, above -90 gives 1, otherwise 0; for example -60
     * gives 2. Other networks: above -80 gives 3, above -100 gives 2, otherwise 1, so they never
     * show 0.
     */
    public final Integer signalLevel(Integer rssi) {
        if (device.networkType == DeviceType.WIFI) {
            if (rssi.intValue() > -50) {
                return 3;
            }
            if (rssi.intValue() > -71) {
                return 2;
            }
            if (rssi.intValue() > -90) {
                return 1;
            }
            return 0;
        }
        if (rssi.intValue() > -80) {
            return 3;
        }
        return rssi.intValue() > -100 ? 2 : 1;
    }

    public final void onAddPresetError(Throwable error) {
        dismissLoading();
        AppLog.LOG.error(error.getLocalizedMessage());
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * The base class handles the rename result; this refreshes the title text from the updated
     * device address.
     */
    @Override
    public void onDeviceRenamed(ActivityResult result) {
        super.onDeviceRenamed(result);
        setTitle("");
        binding.textTitle.setText(device.address);
    }

    /**
     * Visibility comes from a resource flag, so the level is set even when the icon is hidden.
     */
    public final void setSignalLevel(Integer level) {
        binding.imageRssi.setVisibility(getResources().getBoolean(R.bool.live_rssi_enabled) ? View.VISIBLE : View.GONE);
        binding.imageRssi.setImageLevel(level);
    }

    public final void onRenamePresetSubscribe(Disposable disposable) {
        showLoading();
    }

    /**
     * Shown when the package state is not 3, the device is not in review and it supports cloud.
     */
    public final Boolean shouldShowBuyCloud(JsonNode node) {
        return DeviceStatus.getPackageStatus(node) != 3 && !DeviceStatus.isReview(device) && supportsCloud();
    }

    public final void onPresetRenamed(JsonNode node) {
        loadPresets();
    }

    /**
     * The battery area shows only when the status has bat. The low-battery dialog needs bat below
     * 15, not charging, and the alert flag still set, so it appears at most once per activity.
     */
    @Override
    public void onCachedStateApplied(JsonNode status) {
        binding.layoutBattery.setVisibility(status.has("bat") ? View.VISIBLE : View.GONE);
        if (status.has("bat")) {
            boolean charging = status.path("bat_s").asBoolean(false);
            int battery = status.path("bat").asInt();
            int level = batteryLevel(status);
            binding.imageBattery.setSelected(charging);
            binding.imageBattery.setImageLevel(level);
            if (!charging && battery < 15 && lowBatteryAlertEnabled) {
                showLowBatteryDialog();
            }
        }
    }

    public final void setBuyCloudVisible(Boolean visible) {
        binding.layoutSplitControlButton.imageCloudAd.setVisibility(visible.booleanValue() ? View.VISIBLE : View.GONE);
    }

    public final void onRenamePresetError(Throwable error) {
        dismissLoading();
        AppLog.LOG.error(error.getLocalizedMessage());
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * The base class runs first. The server delay label needs the resource flag, at least three
     * values and a known channelId; for example, 30, 45 and 61 give 136 / 3 = 45ms by integer
     * division. no_motor_v of 1 hides the vertical arrows and swaps in the horizontal-only
     * backgrounds in both split and landscape controls.
     */
    @Override
    public void onDataLoaded(JsonNode status) {
        super.onDataLoaded(status);
        rpcStatus.setValue(status);
        boolean showDelay = getResources().getBoolean(R.bool.show_server_delay);
        boolean hasDelay = status.has("living_media_server_delay");
        if (hasDelay && showDelay) {
            JsonNode delays = status.path("living_media_server_delay");
            if (delays.size() >= 3 && !TextUtils.isEmpty(channelId)) {
                binding.textServerDelay1.setVisibility(View.VISIBLE);
                // Average of the first three server delays
                String text = MessageFormat.format("{0}ms", Integer.valueOf(
                        (delays.path(0).asInt() + delays.path(1).asInt() + delays.path(2).asInt()) / 3));
                binding.textServerDelay1.setText(text);
            }
        }
        if (status.has("no_motor_v")) {
            int noVerticalMotor = status.path("no_motor_v").asInt(0);
            binding.layoutSplitControlButton.buttonTop.setVisibility(noVerticalMotor == 1 ? View.GONE : View.VISIBLE);
            binding.layoutSplitControlButton.buttonBottom.setVisibility(noVerticalMotor == 1 ? View.GONE : View.VISIBLE);
            binding.layoutSplitControlButton.imagePtzBackground.setVisibility(noVerticalMotor == 1 ? View.INVISIBLE : View.VISIBLE);
            binding.layoutSplitControlButton.imagePtzHBackground.setVisibility(noVerticalMotor == 1 ? View.VISIBLE : View.INVISIBLE);
            binding.buttonLandscapeTop.setVisibility(noVerticalMotor == 1 ? View.GONE : View.VISIBLE);
            binding.buttonLandscapeBottom.setVisibility(noVerticalMotor != 1 ? View.VISIBLE : View.GONE);
            binding.imageLandscapePtz.setVisibility(noVerticalMotor == 1 ? View.INVISIBLE : View.VISIBLE);
            binding.imageLandscapePtzH.setVisibility(noVerticalMotor != 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Empty names and names already in the list are rejected with an error on the field, and the
     * dialog stays open. A new preset uses setPresetName with no id; a rename sends the row's id
     * with setPreset. The dialog closes as soon as the request is started, and its result reloads
     * the list or shows an error.
     */
    public final void onPresetNameConfirm(AddPresetsDialogBinding dialogBinding, int position, AlertDialog dialog,
            View view) {
        String name = dialogBinding.editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            dialogBinding.editName.setError("\u4e0d\u80fd\u4e3a\u7a7a");
            dialogBinding.editName.requestFocus();
            return;
        }
        if (presetAdapter.getData().stream().map(preset -> preset.name)
                .anyMatch(existing -> TextUtils.equals(name, existing))) {
            dialogBinding.editName.setError("\u540d\u5b57\u5df2\u5b58\u5728");
            dialogBinding.editName.requestFocus();
            return;
        }
        if (position == -1) {
            DeviceApi.setPresetName(device.id, channelId, name).doOnSubscribe(disposable -> onAddPresetSubscribe(disposable))
                    .to(bindLifecycle()).subscribe(node -> onPresetAdded(node), error -> onAddPresetError(error));
        } else {
            int presetId = presetAdapter.getData().get(position).id;
            DeviceApi.setPreset(device.id, channelId, presetId, name)
                    .doOnSubscribe(disposable -> onRenamePresetSubscribe(disposable)).to(bindLifecycle())
                    .subscribe(node -> onPresetRenamed(node), error -> onRenamePresetError(error));
        }
        dialog.dismiss();
    }

    public final void onAddPresetSubscribe(Disposable disposable) {
        showLoading();
    }

    public final boolean isCloudActive(JsonNode node) {
        return DeviceStatus.getPackageStatus(node) == 3 && supportsCloud();
    }

    public final void onPresetAdded(JsonNode node) {
        loadPresets();
    }

    /**
     * The base class decides the timeout handling; when still connecting, all three overlays get
     * the connecting text.
     */
    @Override
    public void showWakeupTimeout(boolean connecting) {
        super.showWakeupTimeout(connecting);
        if (connecting) {
            binding.layoutVideo1.layoutLoad.textLoading.setText("\u6b63\u5728\u5efa\u7acb\u5b89\u5168\u7684\u8fde\u63a5");
            binding.layoutVideo2.layoutLoad.textLoading.setText("\u6b63\u5728\u5efa\u7acb\u5b89\u5168\u7684\u8fde\u63a5");
            binding.layoutVideo3.layoutLoad.textLoading.setText("\u6b63\u5728\u5efa\u7acb\u5b89\u5168\u7684\u8fde\u63a5");
        }
    }

    public final void onDeletePresetConfirm(int position, DialogInterface dialog, int which) {
        deletePreset(presetAdapter.getData().get(position).id);
    }

    /**
     * Shows the loading overlay only for views whose player is missing or not playing, then puts
     * the wake-up text on all three.
     */
    @Override
    public void logWakeupStart() {
        super.logWakeupStart();
        QNRTPlayer first = this.player1;
        if (first == null || !first.isPlaying()) {
            binding.layoutVideo1.layoutLoad.getRoot().setVisibility(View.VISIBLE);
        }
        QNRTPlayer second = this.player2;
        if (second == null || !second.isPlaying()) {
            binding.layoutVideo2.layoutLoad.getRoot().setVisibility(View.VISIBLE);
        }
        QNRTPlayer third = this.player3;
        if (third == null || !third.isPlaying()) {
            binding.layoutVideo3.layoutLoad.getRoot().setVisibility(View.VISIBLE);
        }
        binding.layoutVideo1.layoutLoad.textLoading.setText("\u6b63\u5728\u5524\u9192\u4f11\u7720\u8bbe\u5907");
        binding.layoutVideo2.layoutLoad.textLoading.setText("\u6b63\u5728\u5524\u9192\u4f11\u7720\u8bbe\u5907");
        binding.layoutVideo3.layoutLoad.textLoading.setText("\u6b63\u5728\u5524\u9192\u4f11\u7720\u8bbe\u5907");
    }

    /**
     * Reached only for a non-empty status whose package state is 0; it asks the server to activate
     * the package.
     */
    public final void onCloudInactive(Integer state) {
        refreshService();
    }

    public final void onAdClick(AlertDialog dialog, String link, View view) {
        dialog.dismiss();
        openAdLink(link);
    }

    public final void onFirstCloudStatus(JsonNode node) {
        showInterstitialAd();
    }

    public final void onTalkSubscribe(Disposable disposable) {
        showLoading();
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
     * Controls are hidden first so the new orientation starts clean; landscape then shows its
     * controls, portrait leaves fullscreen. resetMatrix on each view clears any zoom or pan from
     * the previous layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration configuration = getResources().getConfiguration();
        setControlsHidden(true);
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeControls();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            showPortraitControls();
        }
        view1.resetMatrix();
        view2.resetMatrix();
        view3.resetMatrix();
    }

    /**
     * Order matters: binding must exist and the ids must be read before initViews wires the views,
     * and observeStates must follow so its subscriptions find the views and the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on during live view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = CameraActivityBinding.inflate(LayoutInflater.from(this));
        streamId1 = DeviceCache.Channels.getStreamId1(device);
        streamId2 = DeviceCache.Channels.getStreamId2(device);
        streamId3 = DeviceCache.Channels.getStreamId3(device);
        channelId = DeviceCache.Channels.getPtzChannelId(device.id);
        initViews();
        observeStates();
        initBottomMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cameta_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Pending main-thread posts are dropped first, so no queued upload or frame caching runs
     * during teardown. The recorder is stopped and released; executor shutdown does not interrupt
     * a running loop, which ends on its own flags. The LED is turned off, then the players are
     * stopped and handed to releasePlayers.
     */
    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        AudioRecord record = this.audioRecord;
        if (record != null) {
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                this.audioRecord.stop();
            }
            this.audioRecord.release();
            this.audioRecord = null;
        }
        ((ExecutorService) singleThreadExecutor).shutdown();
        turnOffLedOnExit();
        stopPlayers();
        releasePlayers();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar settings item opens device settings; other items go to the base class.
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
     * The cached config is applied at once so buttons appear quickly, then the network config
     * replaces it when it arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyDeviceConfig(DeviceCache2.load(this, device.id));
        loadDeviceConfig();
    }

    /**
     * The idle timer and cloud status load run on every start, even after an idle stop; playback
     * resumes only while idleStopped is false.
     */
    @Override
    public void onStart() {
        super.onStart();
        startIdleTimer();
        loadCloudStatus();
        if (idleStopped.getValue()) {
            return;
        }
        startPlayback();
    }

    /**
     * Players are stopped but not released here, so returning to the screen goes through
     * startPlayback and new players.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopPlayers();
    }

    /**
     * Every touch or key anywhere on the screen restarts the idle debounce.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        StateHolder<Integer> counter = interactionCounter;
        counter.setValue(counter.getValue() + 1);
    }

    /**
     * The banner becomes visible for any cloud status, and the text depends on whether the package
     * state is 3.
     */
    public final void showProtectionLevel(Boolean highest) {
        binding.layoutProtectionLevel.setVisibility(View.VISIBLE);
        binding.buttonProtectionLevel.setText(highest.booleanValue()
                ? "\u6700\u9ad8\u7b49\u7ea7\u9632\u62a4 >"
                : "\u9ad8\u7ea7\u9632\u62a4\u5df2\u5f00\u542f >");
    }

    /**
     * Uses the same conditions as showMoreMenu, except that sip_preset_on is read from the polled
     * status here and from the feature cache there. Any one option, or shareable, enables the
     * button.
     */
    public final Boolean hasMoreOptions(JsonNode config, JsonNode status) {
        boolean presets = status.has("sip_preset_on") && new BitFlags(device.type).hasFlag1();
        boolean oneShot = config.has("QZ_mode_on") && new BitFlags(device.type).hasFlag16384();
        boolean motorReset = config.has("motor_reset") && new BitFlags(device.type).hasFlag1();
        boolean nightVision = new BitFlags(device.type).hasFlag16384()
                && config.has("day_night_mode");
        boolean shareable = device.shareable;
        return presets || oneShot || motorReset || nightVision || shareable;
    }

    /**
     * Starts the record loop off the main thread; when a previous loop is still running, this one
     * waits behind it on the executor.
     */
    public final void onTalkUrlReceived(String url) {
        singleThreadExecutor.execute(() -> startTalkAudio(url));
    }

    public final void onTalkError(Throwable error) {
        talkingState.setValue(Boolean.FALSE);
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Stop command at speed 5; stopPtz retries it up to three times.
     */
    public final MaybeSource<JsonNode> ptzStopRequest(Integer integer) {
        return GbAgentApi.controlPtz(device.id, channelId, "stop", 5);
    }

    public final void onPresetItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        gotoPreset(position);
    }

    /**
     * A snapshot error shows its code and description as a toast and skips saving.
     */
    public final void onSnapshotTaken(QNError error, Bitmap bitmap, String name) {
        if (error != null) {
            ToastUtils.showShort(MessageFormat.format("\u622a\u56fe\u5931\u8d25: code:{0} msg:{1}",
                    Integer.valueOf(error.mCode), error.mDescription));
            return;
        }
        saveSnapshot(bitmap, name);
    }

    public final void onSnapshotResult(String name, Bitmap bitmap, QNError error) {
        runOnUiThread(() -> onSnapshotTaken(error, bitmap, name));
    }

    public final void onPresetChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        gotoPreset(position);
    }

    public final void onCustomerServiceSubscribe(Disposable disposable) {
        showLoading();
    }

    public final boolean onPresetLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        showPresetMenu(position);
        return true;
    }

    /**
     * The data node is used as a URL and opened by whatever app handles it, with a toast when none
     * can.
     */
    public final void onCustomerServiceLoaded(JsonNode node) {
        String url = node.path("data").asText();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "\u65e0\u6cd5\u5904\u7406\u6b64\u8bf7\u6c42", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    public final boolean onPresetChildLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        showPresetMenu(position);
        return true;
    }

    public final void onCustomerServiceError(Throwable error) {
        MessageDialog.show(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void hideLedPanel(View view) {
        binding.layoutPortraitControlDetail.layoutLedSet.setVisibility(View.GONE);
    }

    /**
     * Opens the auto/manual chooser; the choice is pushed to the device and updates ledMode.
     */
    public final void onLedModeClick(View view) {
        showLedModeDialog();
    }
}
