/*
 * Runs the live-view screen of one camera device, playing up to two WebRTC streams and deriving an
 * enlarged, cropped third view from the second stream's frames. onCreate reads cached channel IDs,
 * wires every control in initViews and ties many StateHolder values to views through
 * lifecycle-bound Rx subscriptions in initObservers. onStart loads the package summary and starts
 * the streams, from cached or freshly requested play URLs, fetching the channel list first when no
 * fixed channel is known. Each player reports through its own error, info and state handlers.
 * Talk-back, pan-tilt, presets, LED, quality and snapshots act through server calls, while onStop,
 * the inactivity timer and onDestroy stop and release resources.
 */
package com.fenmedex.app.activity;

import static app.base.BaseActivity.LOG;
import static app.util.JsonHelper.createObjectNode;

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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aliyun.emas.apm.crash.ApmCrashAnalysis;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.load.engine.GlideException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;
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

import wechat.LoginChannelChecker;
import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.api.GbAgentApi;
import app.audio.AudioConverter;
import app.base.DeviceCameraActivity;
import app.base.PlayerEventAdapter;
import cache.DeviceCache;
import cache.DeviceCache2;
import app.binding.AdDialogBinding;
import app.binding.AddPresetsDialogBinding;
import app.binding.CameraFake3Binding;
import app.binding.CameraFakeMoreControlBinding;
import app.binding.LedMenuBinding;
import app.binding.LowBatteryDialogBinding;
import app.binding.PopupWindowLvqBinding;
import app.binding.PresetsEditMenuBinding;
import app.binding.PresetsEmptyBinding;
import dialog.ActionSheetDialog;
import dialog.CommonDialog;
import dialog.DialogUtils;
import link.AppLinkHandler;
import app.cloud.DeviceType;
import app.cloud.PresetsAdapter;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.MaybeSubscribeProxy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.rx.RxTextWatcher;
import app.rx.TextChangeEvent;
import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.StateHolder;
import app.util.PermissionHelper;
import app.util.RxTransformers;
import app.util.SettingsStore;
import app.util.SoundPlayer;
import app.util.StringUtils;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraFake3Activity extends DeviceCameraActivity {

    /**
     * Holds the preset list shown in the presets panel. Adapter positions passed to
     * gotoPresetIndex, showPresetDialog and deletePreset index straight into its data list, and
     * onAddPresetClick refuses a new preset once the list holds six entries.
     */
    public PresetsAdapter presetsAdapter;

    // 截图
    public Bitmap snapshotBitmap;

    /**
     * The running talk indicator animation. updateRecordState creates and starts a new one each
     * time talking turns true, and ends, cancels and clears it when talking turns false.
     */
    public AnimatorSet pulseAnimator;

    /**
     * Inflated in onCreate before initViews runs. Every view access in this class goes through it,
     * so no handler or observer that touches binding may run before onCreate.
     */
    public CameraFake3Binding binding;

    /**
     * videoView1 renders player1 and videoView2 renders player2. Frame updates on videoView2 drive
     * captureBitmaps, which copies those frames into the two preview image views of layoutVideo2
     * and layoutVideo3.
     */
    public ScaleQNTextureView videoView1, videoView2;

    /**
     * The loading overlay over the first video. handlePlayerState1 shows it when player1 reaches
     * the connected state, and handlePlayerInfo1 hides it on the first decoded video frame.
     */
    public View loadingView;

    /**
     * player1 plays the stream of fixed1ChannelId and player2 plays that of fixed2ChannelId. Each
     * start call releases the previous instance and creates a new one; onStop only stops them, and
     * onDestroy releases them.
     */
    public QNRTPlayer player1, player2;

    /**
     * The snapshot buttons only request storage access. The capture itself happens in
     * onStoragePermissionResult once the helper reports a result.
     */
    public final PermissionHelper storagePermission =
            new PermissionHelper(this, isGranted -> onStoragePermissionResult(isGranted));

    /**
     * The microphone buttons only ask for RECORD_AUDIO. onAudioPermissionResult then toggles talk
     * on or off.
     */
    public final PermissionHelper audioPermission =
            new PermissionHelper(this, isGranted -> onAudioPermissionResult(isGranted));

    /**
     * Main-thread handler. It runs the delayed cache snapshots after each player's first frame and
     * receives the audio packets posted from the recording thread. onDestroy clears every pending
     * callback on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    // 录音
    public AudioRecord audioRecord = null;

    // buffer大小
    public int audioBufferSize = 0;

    /**
     * ID of the channel that receives pan-tilt, preset and talk commands; checkChannel blocks all
     * of those while it is empty. It is also compared with the fixed IDs to decide which player's
     * audio follows the user's mute toggle.
     */
    public String cloudChannelId = "";

    /**
     * Channel whose stream player1 plays. When both fixed IDs are empty, loadChannelUrls fetches
     * the channel list instead of any play URL.
     */
    public String fixed1ChannelId = "";

    /**
     * Channel whose stream player2 plays. When it is empty, loadChannelUrls starts only player1.
     */
    public String fixed2ChannelId = "";

    /**
     * Single background thread that runs sendAudio's blocking record loop off the main thread.
     * Because it has only one thread, a new talk loop starts only after the previous loop has
     * returned.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * True while a talk session is on. The recording loop in sendAudio keeps reading only while it
     * stays true, and updateRecordState mirrors it onto the microphone buttons and the pulse
     * animation.
     */
    public final StateHolder<Boolean> talking = StateHolder.of(false);
    /**
     * Set when talk was ended by onStop, so onStart starts it again.
     */
    private boolean resumeTalkOnStart = false;

    /**
     * Starts as true, so live audio begins muted. Only the player whose channel equals
     * cloudChannelId follows this value; the other player is kept muted by the player handlers.
     */
    public final StateHolder<Boolean> audioMuted = StateHolder.of(true);

    // 已释放、等待下一次统计回调时停止的播放器
    public QNRTPlayer stoppedPlayer1 = null, stoppedPlayer2 = null;

    /**
     * Counts recent control use, mostly in landscape. Every change restarts a 3-second debounce
     * that ends in onOperationIdle, which resets the count to 0 and hides the toolbar. Pan-tilt
     * touches set it to 100 rather than adding one.
     */
    public final StateHolder<Integer> operationCount = StateHolder.of(0);

    /**
     * Latest video bitrate in bits per second from player1's stats callback. It is reset to 0 when
     * player1 reaches the default or stopped state, and getPtzRate reads it every second for the
     * speed label.
     */
    public final StateHolder<Integer> bitrate1 = StateHolder.of(0);
    /**
     * Same role as bitrate1, fed by player2's stats callback and reset by player2's default and
     * stopped states.
     */
    public final StateHolder<Integer> bitrate2 = StateHolder.of(0);
    /**
     * Image flip value taken from the last device config applied by onSnapshotSync.
     */
    public final StateHolder<Integer> imageFlip = StateHolder.of(0);
    /**
     * Resolution value from the device config. Every change after the first emission is drawn as
     * the image level of the landscape quality icon.
     */
    public final StateHolder<Integer> resolution = StateHolder.of(0);
    /**
     * Whether the white light is on. It is taken from the config's led_on (1 means on) or set
     * locally by the light buttons, and shown as the selection of both white-light buttons.
     */
    public final StateHolder<Boolean> ledOn = StateHolder.of(false);
    /**
     * Empty until a device config reports led_mode. While it is empty the light buttons toggle the
     * light directly; once it has a value they open the LED panel. A value of 1 is shown as manual
     * mode, and any other value as auto.
     */
    public final StateHolder<Optional<Integer>> ledMode = StateHolder.of(Optional.empty());
    /**
     * LED brightness from the device config. The seek bar shows it only while ledMode is 1;
     * otherwise the bar is set to 0.
     */
    public final StateHolder<Optional<Integer>> ledDuty = StateHolder.of(Optional.empty());
    /**
     * Quality level, where 0 is auto and 1 to 3 are fixed levels. It selects the icon of both
     * quality buttons and is sent to the device as "LVQ".
     */
    public final StateHolder<Integer> lvqMode = StateHolder.of(0);

    /**
     * Pair of the WebRTC play URL for fixed channel 1 and its expiry in epoch seconds. An empty
     * URL, or one that expires within five minutes, is requested again before playing.
     */
    public final StateHolder<Pair<String, Long>> playUrl1Cache = StateHolder.of(Pair.create("", 0L));
    /**
     * Same URL-and-expiry pair for fixed channel 2, used only when fixed2ChannelId is set.
     */
    public final StateHolder<Pair<String, Long>> playUrl2Cache = StateHolder.of(Pair.create("", 0L));

    /**
     * Incremented by every onUserInteraction. startInactivityTimer debounces this value to detect
     * that the user has been idle.
     */
    public final StateHolder<Integer> userInteractionCount = StateHolder.of(0);
    /**
     * Set by onIdleTimeout. While it is true, onStart no longer reloads streams and
     * canPoll returns false.
     */
    public final StateHolder<Boolean> autoStopped = StateHolder.of(false);

    /**
     * Package summary for the device, set by onInfoLoaded. Observers derive the cloud image
     * buttons, the protection text, a status query when the package status is 0 and the one-time
     * ad check from it.
     */
    public final StateHolder<JsonNode> deviceStatusState = StateHolder.of(createObjectNode());

    /**
     * 0 means portrait. 1 to 3 choose which video fills the landscape screen. Tab i sets mode i+1,
     * and getTabLayoutId turns the mode into a motion-layout state.
     */
    public final StateHolder<Integer> orientationMode = StateHolder.of(0);

    /**
     * Used only in portrait (mode 0), where it chooses between the split layout state and the
     * start layout state.
     */
    public final StateHolder<Boolean> portraitSplit = StateHolder.of(false);

    /**
     * Starts true, is set whenever the screen hands off to a web page or external app, and is
     * cleared once a summary loads. While it is true, getSummaryMaybe skips the cached summary and
     * queries the server.
     */
    public final StateHolder<Boolean> handledExternally = StateHolder.of(true);

    /**
     * Last status passed to onDataLoaded. computeFeatures combines it with ledState, and
     * onProtectionClick forwards it to the protection screen when it is not empty.
     */
    public final StateHolder<JsonNode> rpcStatus = StateHolder.of(createObjectNode());

    /**
     * Last non-empty device config applied by onSnapshotSync, read by turnOffLed and
     * computeFeatures.
     */
    public final StateHolder<JsonNode> ledState = StateHolder.of(createObjectNode());

    /**
     * URLs most recently passed to startPlayer1 and startPlayer2, attached to logged and reported
     * player errors.
     */
    public String playUrl1 = "", playUrl2 = "";

    /**
     * Zoom used to derive the third view. An image is scaled by 1.2 and its bottom-right region of
     * the original size is cut out; for example a 1000×500 frame becomes 1200×600 and is cropped
     * from offset (200,100).
     */
    public final double SCALE_FACTOR = 1.2;

    /**
     * Cleared when the low battery dialog is shown, so the dialog appears at most once per
     * activity instance.
     */
    public boolean firstLowBatteryCheck = true;

    /**
     * Volatile because both the recording thread and the main thread touch talk state. startTalk
     * sets it back to true, and the first reported talk failure clears it so later failures raise
     * no further dialog or report.
     */
    public volatile boolean talkErrorAllowed = true;

    /**
     * Number of talk URL refreshes after an expired-URL failure. startTalk resets it to 0,
     * onTalkUrl3 increments it, and onTalkFailure stops refreshing once it reaches 3.
     */
    public int talkRetryCount = 0;

    /**
     * Held in a field so the same instance can be passed around. It is used only by the portrait
     * talk button, which, unlike the landscape buttons, does not count as an operation.
     */
    public final View.OnClickListener micClickListener = this::onMicClick;

    /**
     * Shared by both landscape microphone buttons. It counts an operation before asking for the
     * microphone permission.
     */
    public final View.OnClickListener recordClickListener = this::onMicClick2;

    /**
     * Shared by the direction buttons of the split and single portrait controls. onPtzTouch picks
     * the direction from the touched view's ID.
     */
    public final View.OnTouchListener ptzTouchListener = this::onPtzTouch;

    /**
     * Shared by the four landscape direction buttons, which have their own IDs and pad images.
     */
    public final View.OnTouchListener landscapePtzTouchListener = this::onLandscapePtzTouch;

    /**
     * Must run after binding is inflated. It sets the content view, wires every click, touch and
     * double-click handler, sets up the presets list and the LED seek bar, and finishes in the
     * portrait layout.
     */
    private void initViews() {
        setContentView(binding.getRoot());
        setFullscreen(false);
        setTitle("");

        binding.textTitle.setText(device.address);
        // The customer service button appears only when the login channel check passes and the
        // remote config flag "show_customer_service" is true.
        boolean kfCs = LoginChannelChecker.getInstance(this).isAvailable()
                && AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");
        binding.buttonKefu.setVisibility(kfCs ? View.VISIBLE : View.GONE);
        binding.buttonKefu.setOnClickListener(this::onCustomerServiceClick);

        videoView1 = binding.layoutVideo1.textureView;
        videoView2 = binding.layoutVideo2.textureView;
        loadingView = binding.layoutVideo1.layoutLoad.getRoot();
        // Only frame updates are handled. Each new frame of the second stream triggers
        // captureBitmaps to refresh both preview image views.
        videoView2.setSurfaceTextureListener(new ScaleQNTextureView.SurfaceTextureCallback() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                captureBitmaps();
            }
        });
        ((AnimationDrawable) binding.layoutVideo1.layoutLoad.imageLoading.getDrawable()).start();
        ((AnimationDrawable) binding.layoutVideo2.fakeLayout.loadLayout.imageLoading.getDrawable()).start();
        ((AnimationDrawable) binding.layoutVideo3.loadLayout.imageLoading.getDrawable()).start();

        // Portrait bottom bar: cloud pay page, messages, playback and the more menu. The talk
        // button is wired separately below.
        binding.layoutPortraitControlButton.buttonCloud.setOnClickListener(this::onCloudClick);
        binding.layoutPortraitControlButton.buttonMessage.setOnClickListener(this::onDetailsClick);
        binding.layoutPortraitControlButton.buttonPlayback.setOnClickListener(this::onPlaybackClick);
        binding.layoutPortraitControlButton.buttonSetMore.setOnClickListener(this::onSettingsClick);

        binding.layoutPortraitControlButton.buttonTalk.setOnClickListener(micClickListener);

        binding.layoutSplitControl.lvqButton.setOnClickListener(this::onQualityClick);
        binding.layoutSplitControl.screenshotButton.setOnClickListener(this::onSnapshotClick);
        binding.layoutSplitControl.soundButton.setOnClickListener(this::toggleMute);
        binding.layoutSplitControl.whiteLightButton.setOnClickListener(this::onLedClick);
        binding.layoutSplitControl.enlargeButton.setOnClickListener(this::onFullscreenClick);
        binding.layoutSplitControl.splitButton.setOnClickListener(this::onSplitClick);

        binding.layoutSplitControl.leftButton.setOnTouchListener(ptzTouchListener);
        binding.layoutSplitControl.topButton.setOnTouchListener(ptzTouchListener);
        binding.layoutSplitControl.rightButton.setOnTouchListener(ptzTouchListener);
        binding.layoutSplitControl.bottomButton.setOnTouchListener(ptzTouchListener);
        binding.layoutSplitControl.ptzCloseImage.setOnClickListener(this::onCollapsePtzClick);
        binding.layoutSplitControl.ptzImage.setOnClickListener(this::onExpandPtzClick);

        // The traffic recharge tip shows only for a 4G card device whose flow expires within seven
        // days (see isCard4GExpiring). shouldShowCloudHint returns false in that case, so the
        // unpaid order tip and this tip are never shown together.
        binding.layoutSplitControl.trafficRechargeBinding.getRoot().setVisibility(isCard4GExpiring() ? View.VISIBLE : View.GONE);
        binding.layoutSplitControl.trafficRechargeBinding.imageClose.setOnClickListener(this::onFlowTipCloseClick);
        binding.layoutSplitControl.trafficRechargeBinding.getRoot().setOnClickListener(this::onFlowTipClick);
        binding.layoutSplitControl.trafficRechargeBinding.buttonRecharge.setOnClickListener(this::onFlowTipActionClick);
        // The cached flow status chooses the tip text: 1 selects the "already expired" message,
        // and any other value selects "about to run out".
        int flowStatus = DeviceStatus.getDeviceStatus((JsonNode) DeviceCache.flowInfo.getOrDefault(device.id, createObjectNode()));
        binding.layoutSplitControl.trafficRechargeBinding.text1.setText(flowStatus == 1 ? "您的当前流量已经到期" : "您的当前流量即将用完");
        binding.layoutSplitControl.unpaidOrderBinding.getRoot().setVisibility(shouldShowCloudHint() ? View.VISIBLE : View.GONE);
        binding.layoutSplitControl.unpaidOrderBinding.imageClose.setOnClickListener(this::onUnpaidTipCloseClick);
        binding.layoutSplitControl.unpaidOrderBinding.getRoot().setOnClickListener(this::onUnpaidTipClick);
        binding.layoutSplitControl.unpaidOrderBinding.buttonUnpaidOrder.setOnClickListener(this::onUnpaidTipActionClick);

        binding.layoutSingleControl.buttonLvq1.setOnClickListener(this::onQualityClick2);
        binding.layoutSingleControl.buttonSound1.setOnClickListener(this::toggleMute);
        binding.layoutSingleControl.buttonScreenshot1.setOnClickListener(this::onSnapshotClick2);
        binding.layoutSingleControl.buttonWhiteLight1.setOnClickListener(this::onLedClick2);
        binding.layoutSingleControl.buttonEnlarge1.setOnClickListener(this::onFullscreenClick2);
        binding.layoutSingleControl.buttonPortrait1.setOnClickListener(this::onSingleClick);

        binding.layoutSingleControl.buttonLeft.setOnTouchListener(ptzTouchListener);
        binding.layoutSingleControl.buttonTop.setOnTouchListener(ptzTouchListener);
        binding.layoutSingleControl.buttonRight.setOnTouchListener(ptzTouchListener);
        binding.layoutSingleControl.buttonBottom.setOnTouchListener(ptzTouchListener);
        binding.layoutSingleControl.imageCloudAd.setOnClickListener(this::onCloudClick2);
        binding.layoutSingleControl.imageCloudVip.setOnClickListener(this::onCloudPlaybackClick);

        binding.imageSound.setOnClickListener(this::onLandscapeMuteClick);
        binding.imageScreenshot.setOnClickListener(this::onLandscapeSnapshotClick);
        binding.buttonShrink.setOnClickListener(this::onExitFullscreenClick);

        binding.buttonLandscapeMicrophone.setOnClickListener(recordClickListener);
        binding.buttonLandscapeRegularMicrophone.setOnClickListener(recordClickListener);

        binding.buttonLandscapeLeft.setOnTouchListener(landscapePtzTouchListener);
        binding.buttonLandscapeRight.setOnTouchListener(landscapePtzTouchListener);
        binding.buttonLandscapeTop.setOnTouchListener(landscapePtzTouchListener);
        binding.buttonLandscapeBottom.setOnTouchListener(landscapePtzTouchListener);

        // Selecting tab i sets orientationMode to i+1, so the landscape layout follows the tab.
        // Both selecting and reselecting count as an operation and postpone the idle toolbar
        // reset.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                operationCount.setValue(operationCount.getValue() + 1);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                operationCount.setValue(operationCount.getValue() + 1);
                int position = tab.getPosition();
                orientationMode.setValue(position + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // 视频双击
        videoView2.setDoubleClickListener(this::onVideo2DoubleClick);
        // A double-click on any video or preview enters landscape with that view, or cycles the
        // landscape views if already in landscape; a single click toggles the toolbar, but only
        // outside portrait.
        binding.layoutVideo2.fakeLayout.fakeLiveImage.setDoubleClickListener(this::onPreview2DoubleClick);
        binding.layoutVideo3.fakeLiveImage.setDoubleClickListener(this::onVideo3DoubleClick);
        videoView1.setDoubleClickListener(this::onVideo1DoubleClick);

        // Single clicks, handled the same way for the second stream, its preview and the third
        // view: each toggles the toolbar outside portrait.
        videoView2.setOnClickListener(this::onVideo2Click);
        binding.layoutVideo2.fakeLayout.fakeLiveImage.setOnClickListener(this::onPreview2Click);
        binding.layoutVideo3.fakeLiveImage.setOnClickListener(this::onVideo3Click);
        videoView1.setOnClickListener(this::onVideo1Click);

        binding.layoutPanels.buttonPresetsAdd.setOnClickListener(this::onAddPresetClick);
        binding.layoutPanels.buttonPresetsClose.setOnClickListener(this::onClosePresetsClick);
        // Presets are listed vertically. Both row taps and child taps move the camera, and both
        // long-press kinds open the edit options.
        binding.layoutPanels.recyclerPresets.setLayoutManager(new LinearLayoutManager(this));
        presetsAdapter = new PresetsAdapter(this);
        binding.layoutPanels.recyclerPresets.setAdapter(presetsAdapter);
        PresetsEmptyBinding eb = PresetsEmptyBinding.inflate(LayoutInflater.from(this));
        eb.buttonAddPresets.setOnClickListener(this::onEmptyAddPresetClick);
        // An empty list shows a view with its own add button, which opens the add dialog without
        // the six-item check.
        presetsAdapter.setEmptyView(eb.getRoot());
        presetsAdapter.setOnItemClickListener(this::onPresetItemClick);
        presetsAdapter.setOnItemChildClickListener(this::onPresetItemChildClick);
        presetsAdapter.setOnItemLongClickListener(this::onPresetItemLong);
        presetsAdapter.setOnItemChildLongClickListener(this::onPresetItemLong2);

        binding.layoutPanels.buttonLedClose.setOnClickListener(this::onCloseLedClick);
        binding.layoutPanels.layoutLedMode.setOnClickListener(this::onLedModeClick);

        // The percentage label is visible only while the thumb is being dragged. The new LedDuty
        // is sent once, when the drag ends, not on every progress change.
        binding.layoutPanels.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    binding.layoutPanels.textLedPercent.setText(MessageFormat.format("{0}", progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                binding.layoutPanels.textLedPercent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                binding.layoutPanels.textLedPercent.setVisibility(View.GONE);
                // The body carries only LedDuty. Whether the device applies it is not checked
                // here; errors show through sendConfig's dialog.
                ObjectNode body = createObjectNode().put("LedDuty", seekBar.getProgress());
                sendConfig(body);
            }
        });

        binding.layoutProtectionLevel.setOnClickListener(this::onProtectionClick);

        // Sets orientationMode to 0, which the observers map to the portrait layout state.
        showPortraitLayout();
    }

    /**
     * Every subscription ends with the lifecycle through bindLifecycle. Most of them write
     * StateHolder state into binding views, so initViews must have run first.
     */
    private void initObservers() {
        ((ObservableSubscribeProxy<Integer>) Observable.combineLatest(
                orientationMode.observe(), portraitSplit.observe(),
                Pair::create
        ).distinctUntilChanged().map(this::combineOrientation).to(bindLifecycle()))
                .subscribe(this::updateOrientationTabs);

        ((ObservableSubscribeProxy<Boolean>) orientationMode.observe().distinctUntilChanged().map(v -> v == 1).to(bindLifecycle()))
                .subscribe(this::updateIconVisibility);

        ((ObservableSubscribeProxy<Boolean>) orientationMode.observe().distinctUntilChanged().map(v -> v == 2 || v == 3).to(bindLifecycle()))
                .subscribe(this::updateIconVisibility2);

        ((ObservableSubscribeProxy<Integer>) orientationMode.observe().distinctUntilChanged().filter(v -> v > 0).to(bindLifecycle()))
                .subscribe(this::updateTabSelection);

        ((ObservableSubscribeProxy<Integer>) operationCount.observe().debounce(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).to(bindLifecycle()))
                .subscribe(this::onOperationIdle);

        // 每秒刷新一次码率显示
        ((ObservableSubscribeProxy<String>) Observable.interval(0, 1, TimeUnit.SECONDS).map(this::getPtzRate).map(v -> String.format(Locale.getDefault(), "%.1fKB/s", v)).observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle()))
                .subscribe(this::showTextSpeed);

        ((ObservableSubscribeProxy<Integer>) resolution.observe().skip(1).observeOn(AndroidSchedulers.mainThread()).to(bindLifecycle()))
                .subscribe(this::updateBatteryLevel);

        ((ObservableSubscribeProxy<Boolean>) ledOn.observe().to(bindLifecycle()))
                .subscribe(this::updateMuteState);

        ((ObservableSubscribeProxy<Integer>) Observable.combineLatest(
                ledDuty.observe(), ledMode.observe(),
                (duty, mode) -> mode.orElse(0) == 1 ? duty.orElse(0) : 0
        ).to(bindLifecycle())).subscribe(this::updateProgressBar);

        ((ObservableSubscribeProxy<Boolean>) ledMode.observe().map(v -> v.orElse(0) == 1).to(bindLifecycle()))
                .subscribe(this::updatePlaybackEnabled);

        ((ObservableSubscribeProxy<Boolean>) audioMuted.observe().to(bindLifecycle()))
                .subscribe(this::updateShareState);

        ((ObservableSubscribeProxy<Boolean>) talking.observe().to(bindLifecycle()))
                .subscribe(this::updateRecordState);

        ((ObservableSubscribeProxy<Drawable>) lvqMode.observe().map(this::getLvqDrawable).to(bindLifecycle()))
                .subscribe(this::setLvqIcon1);

        ((ObservableSubscribeProxy<Drawable>) lvqMode.observe().map(this::getLvqDrawable2).to(bindLifecycle()))
                .subscribe(this::setLvqIcon2);

        ((ObservableSubscribeProxy<Integer>) signalView.observe().skip(1).map(this::getSignalLevel).to(bindLifecycle()))
                .subscribe(this::setSignalIcon);

        ((ObservableSubscribeProxy<Boolean>) deviceStatusState.observe().map(this::canShowLed).to(bindLifecycle()))
                .subscribe(this::updateLedState);

        ((ObservableSubscribeProxy<Boolean>) deviceStatusState.observe().map(this::canShowLed2).to(bindLifecycle()))
                .subscribe(this::updateLedState2);

        ((ObservableSubscribeProxy<JsonNode>) deviceStatusState.observe()
                .distinctUntilChanged()
                .filter(this::shouldCheckPlayback)
                .to(bindLifecycle())).subscribe(this::onStatusChanged);
        ((ObservableSubscribeProxy<Boolean>) deviceStatusState.observe().map(this::canShowLed3)
                .filter(v -> v)
                .to(bindLifecycle())).subscribe(v -> {
                });

        ((ObservableSubscribeProxy<Integer>) deviceStatusState.observe()
                .skip(1)
                .filter(v -> !v.isEmpty())
                .map(DeviceStatus::getPackageStatus)
                .filter(v -> v == 0)
                .distinctUntilChanged()
                .to(bindLifecycle())).subscribe(this::onProtectionOff);

        ((ObservableSubscribeProxy<JsonNode>) deviceStatusState.observe().filter(v -> !v.isEmpty()).take(1).to(bindLifecycle()))
                .subscribe(this::onFirstSummary);

        ((ObservableSubscribeProxy<Boolean>) deviceStatusState.observe().map(v -> DeviceStatus.getPackageStatus(v) == 3).to(bindLifecycle()))
                .subscribe(this::updateProtectionState);

        ((ObservableSubscribeProxy<Boolean>) Observable.combineLatest(ledState.observe(), rpcStatus.observe(), this::computeFeatures).to(bindLifecycle()))
                .subscribe(this::updateTalkState);
    }

    /**
     * Hides the toolbar when the argument is true and shows it otherwise. Window full-screen flags
     * change only while a landscape orientation is requested, so in portrait only the toolbar is
     * affected.
     */
    private void setTitleVisibility(boolean isFullscreen) {
        binding.toolbar.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return;
        }
        setFullscreen(isFullscreen);
    }

    /**
     * Polling in the base activity stops once the inactivity timer has stopped playback, and
     * autoStopped is not cleared anywhere in this class.
     */
    @Override
    public boolean canPoll() {
        return !autoStopped.getValue();
    }

    /**
     * Stops and releases any existing player1 before creating a new one, so one player at a time
     * renders into the view. The new player logs errors only, routes its events to the handlers
     * below, renders into the given view and plays the URL with setHttpPost enabled.
     */
    private void startPlayer1(QNTextureView videoView, String playUrl) {
        playUrl1 = playUrl;
        // 创建播放器
        if (player1 != null) {
            player1.stopPlay();
            player1.releasePlayer();
            player1 = null;
        }
        player1 = QNRTPlayerFactory.createQNRTPlayer(this);
        // 初始化
        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.ERROR);
        player1.initPlayer(setting);
        // The adapter's own handling runs first for each event, then this screen's handler for the
        // first stream.
        player1.setEventListener(new PlayerEventAdapter(player1) {
            @Override
            public void handleError(QNRTPlayer player, QNError error) {
                super.handleError(player, error);
                handlePlayerError1(player, error);
            }

            @Override
            public void handleInfo(QNRTPlayer player, int infoType, Object infoValue) {
                super.handleInfo(player, infoType, infoValue);
                handlePlayerInfo1(player, infoType, infoValue);
            }

            @Override
            public void handleStateChanged(QNRTPlayer player, int state) {
                super.handleStateChanged(player, state);
                handlePlayerState1(player, state);
            }
        });

        // 设置视频展示视图
        player1.setTextureRenderWindow(videoView);
        // 设置播放地址并开始播放
        QNRTPlayerUrl qnUrl = new QNRTPlayerUrl();
        qnUrl.setHttpPost(true);
        qnUrl.setURL(playUrl);
        player1.playUrl(qnUrl);
        LOG.debug("cameraPlay url:" + playUrl);
    }

    /**
     * Known codes get readable messages and unknown ones show the raw code and description. Codes
     * 20001 and 20006 open a dialog whose confirm reloads both streams through loadChannelUrls;
     * other codes show a plain message. Every error is also logged and sent to crash analysis with
     * its code and URL.
     */
    private void handlePlayerError1(QNRTPlayer player, QNError error) {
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
        }
        // Only these two codes offer the reload on confirm; every other error just informs the
        // user.
        if (error.mCode == 20001 || error.mCode == 20006) {
            CommonDialog.show(errMsg, getSupportFragmentManager(), (dialog, which) -> onPlayerErrorConfirm1(dialog, which), null);
        } else {
            DialogUtils.showMessage(errMsg, getSupportFragmentManager());
        }
        LOG.info("player url: {}", playUrl1);
        String errMsgLog = MessageFormat.format("code: {0}, message: {1}", error.mCode, error.mDescription);
        // Custom keys are set before recordException so the report carries the type, code and URL
        // of this failure.
        ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
        instance.setCustomKey("type", "RtcPlayerException");
        instance.setCustomKey("code", String.valueOf(error.mCode));
        instance.setCustomKey("url", playUrl1);
        instance.recordException(new RtcPlayerException(errMsgLog));
    }

    /**
     * Info type 0 (first decoded video frame) hides the loading view, labels the videos and
     * schedules a cached snapshot 1 s later. Type 1 (first audio frame) applies the mute rule.
     * Type 5 (stats) finishes a player parked by releaseVideo and records the bitrate. Types 2 to
     * 4 are only logged.
     */
    private void handlePlayerInfo1(QNRTPlayer player, int infoType, Object infoValue) {
        switch (infoType) {
            case 0:
                LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的视频帧");
                loadingView.setVisibility(View.GONE);
                setupPresetLabels();
                // The cached frame is written 1 s after the first frame; saveSnapshot1 skips it if
                // the picture is still blank at that point.
                handler.postDelayed(this::saveSnapshot1, 1000);
                break;
            case 1:
                LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的音频帧");
                // Only the player carrying the cloud channel follows the user's mute choice. The
                // other stream is forced muted, so at most one live audio source plays.
                if (TextUtils.equals(cloudChannelId, fixed1ChannelId)) {
                    if (player != null) {
                        player.muteAudio(audioMuted.getValue());
                    }
                } else {
                    if (player != null) {
                        player.muteAudio(true);
                    }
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
                // A player that releaseVideo parked in stoppedPlayer1 is stopped, released and
                // forgotten here, when its next stats callback arrives.
                if (player == stoppedPlayer1 && stoppedPlayer1 != null) {
                    player.stopPlay();
                    player.releasePlayer();
                    stoppedPlayer1 = null;
                    LOG.debug("cameraPlay  INFO_STATS_UPDATE  stopPlay and releasePlayer");
                }
                // The stats value may be null, in which case the bitrate falls back to 0. The log
                // converts bits per second to KB/s by dividing by 8 and then 1000, so 800000 bps
                // logs as 100.0.
                QNRTPlayerStats stats = (QNRTPlayerStats) infoValue;
                bitrate1.setValue(stats == null ? 0 : stats.videoBitrate);
                String statsInfo = "STATE: 音频码率: " + (stats == null ? 0 : (float) stats.audioBitrate / 8 / 1000) + "KB/s   视频码率: "
                        + (stats == null ? 0 : (float) stats.videoBitrate / 8 / 1000) + "KB/s   视频帧率: "
                        + (stats == null ? 0 : stats.frameRate) + "fps";
                LOG.debug("cameraPlay onPlayerInfo: 播放器回调码率等信息  " + statsInfo);
                break;
        }
    }

    /**
     * Default and stopped states zero the bitrate. The connected state shows the loading view, and
     * the playing state shows the speed label and turns on stats callbacks every 1000 ms. The mute
     * rule is applied on connecting and on playing, as well as on the first audio frame.
     */
    private void handlePlayerState1(QNRTPlayer player, int playerState) {
        switch (playerState) {
            case 0:
                LOG.info("cameraPlay onPlayerStateChanged: 播放器默认状态");
                bitrate1.setValue(0);
                break;
            case 1:
                LOG.info("cameraPlay onPlayerStateChanged: 播放器已完成初始化");
                break;
            case 2:
                LOG.info("cameraPlay onPlayerStateChanged: 播放器连接完成");
                // The loading view appears on connecting and stays until the first decoded video
                // frame hides it.
                loadingView.setVisibility(View.VISIBLE);
                if (TextUtils.equals(cloudChannelId, fixed1ChannelId)) {
                    if (player != null) {
                        player.muteAudio(audioMuted.getValue());
                    }
                } else {
                    if (player != null) {
                        player.muteAudio(true);
                    }
                }
                break;
            case 3:
                LOG.info("cameraPlay onPlayerStateChanged: 播放器正在播放");
                binding.textFlow1.setVisibility(View.VISIBLE);
                if (player != null) {
                    // Without this configuration no stats callbacks arrive, and bitrate1 and the
                    // speed label would stay at 0.
                    QNConfiguration conf = new QNConfiguration();
                    conf.setConfigure("QNPlayConfStat", 1000L); // 设置stats回调间隔为 1000ms
                    player.configurePlayer(conf);
                }
                if (TextUtils.equals(cloudChannelId, fixed1ChannelId)) {
                    if (player != null) {
                        player.muteAudio(audioMuted.getValue());
                    }
                } else {
                    if (player != null) {
                        player.muteAudio(true);
                    }
                }
                break;
            case 4:
                LOG.info("cameraPlay onPlayerStateChanged: 播放器停止");
                bitrate1.setValue(0);
                break;
            case 5:
                LOG.info("cameraPlay onPlayerStateChanged: 播放器错误");
                break;
        }

    }

    /**
     * Same setup as startPlayer1 for the second stream. Its first frame hides the loading overlays
     * of both previews and schedules the two cached images written by saveSnapshot2.
     */
    private void startPlayer2(QNTextureView videoView, String playUrl) {
        playUrl2 = playUrl;
        // 创建播放器
        if (player2 != null) {
            player2.stopPlay();
            player2.releasePlayer();
            player2 = null;
        }
        player2 = QNRTPlayerFactory.createQNRTPlayer(this);
        // 初始化
        QNRTPlayerSetting setting = new QNRTPlayerSetting();
        setting.setLogLevel(QNLogLevel.ERROR);
        player2.initPlayer(setting);
        player2.setEventListener(new PlayerEventAdapter(player2) {
            @Override
            public void handleError(QNRTPlayer player, QNError error) {
                super.handleError(player, error);
                handlePlayerError2(player, error);
            }

            @Override
            public void handleInfo(QNRTPlayer player, int infoType, Object infoValue) {
                super.handleInfo(player, infoType, infoValue);
                handlePlayerInfo2(player, infoType, infoValue);
            }

            @Override
            public void handleStateChanged(QNRTPlayer player, int state) {
                super.handleStateChanged(player, state);
                handlePlayerState2(player, state);
            }
        });
        // 设置视频展示视图
        player2.setTextureRenderWindow(videoView);
        // 设置播放地址并开始播放
        QNRTPlayerUrl qnUrl = new QNRTPlayerUrl();
        qnUrl.setHttpPost(true);
        qnUrl.setURL(playUrl);
        player2.playUrl(qnUrl);
        LOG.debug("cameraPlay url2:" + playUrl);
    }

    /**
     * Same code mapping and reporting as handlePlayerError1, differing only in the 20006 text. The
     * dialog confirm also reloads both streams.
     */
    private void handlePlayerError2(QNRTPlayer player, QNError error) {
        LOG.warn("cameraPlay2  onPlayerError : " + error.mCode + "  message:" + error.mDescription);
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
                errMsg = "播放连接异常断开";
                break;
            default:
                errMsg = MessageFormat.format("code: {0}, message: {1}", error.mCode, error.mDescription);
        }
        // As for the first player, only codes 20001 and 20006 offer a reload of both streams on
        // confirm.
        if (error.mCode == 20001 || error.mCode == 20006) {
            CommonDialog.show(errMsg, getSupportFragmentManager(), (dialog, which) -> onPlayerErrorConfirm2(dialog, which), null);
        } else {
            DialogUtils.showMessage(errMsg, getSupportFragmentManager());
        }
        LOG.info("player url: {}", playUrl2);
        String errMsgLog = MessageFormat.format("code: {0}, message: {1}", error.mCode, error.mDescription);
        ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
        instance.setCustomKey("type", "RtcPlayerException");
        instance.setCustomKey("code", String.valueOf(error.mCode));
        instance.setCustomKey("url", playUrl2);
        instance.recordException(new RtcPlayerException(errMsgLog));
    }

    /**
     * Mirrors handlePlayerInfo1 for the second stream, using stoppedPlayer2 and bitrate2, and its
     * first frame clears the loading overlays of both derived views.
     */
    private void handlePlayerInfo2(QNRTPlayer player, int infoType, Object infoValue) {
        switch (infoType) {
            case 0:
                LOG.info("cameraPlay2 onPlayerInfo: 收到第一个解码后的视频帧");
                handler.postDelayed(this::saveSnapshot2, 1000);
                // The second stream also feeds the third view, so both overlays hide together on
                // its first decoded frame.
                binding.layoutVideo2.fakeLayout.loadLayout.getRoot().setVisibility(View.GONE);
                binding.layoutVideo3.loadLayout.getRoot().setVisibility(View.GONE);
                setupPresetLabels();
                break;
            case 1:
                LOG.info("cameraPlay2 onPlayerInfo: 收到第一个解码后的音频帧");
                if (TextUtils.equals(cloudChannelId, fixed2ChannelId)) {
                    if (player != null) {
                        player.muteAudio(audioMuted.getValue());
                    }
                } else {
                    if (player != null) {
                        player.muteAudio(true);
                    }
                }
                break;
            case 2:
                LOG.info("cameraPlay2 onPlayerInfo: 视频帧大小变化");
                break;
            case 3:
                LOG.info("cameraPlay2 onPlayerInfo: 媒体流收到音频轨道信息");
                break;
            case 4:
                LOG.info("cameraPlay2 onPlayerInfo: 媒体流收到视频轨道信息");
                break;
            case 5:
                // Finishes a player that releaseVideo parked in stoppedPlayer2, then clears the
                // field.
                if (player == stoppedPlayer2 && stoppedPlayer2 != null) {
                    player.stopPlay();
                    player.releasePlayer();
                    stoppedPlayer2 = null;
                    LOG.debug("cameraPlay2  INFO_STATS_UPDATE  stopPlay and releasePlayer");
                }
                QNRTPlayerStats stats = (QNRTPlayerStats) infoValue;
                bitrate2.setValue(stats == null ? 0 : stats.videoBitrate);
                String statsInfo = "STATE: 音频码率: " + (stats == null ? 0 : (float) stats.audioBitrate / 8 / 1000) + "KB/s   视频码率: "
                        + (stats == null ? 0 : (float) stats.videoBitrate / 8 / 1000) + "KB/s   视频帧率: "
                        + (stats == null ? 0 : stats.frameRate) + "fps";
                LOG.debug("cameraPlay2 onPlayerInfo: 播放器回调码率等信息  " + statsInfo);
                break;
        }
    }

    /**
     * Mirrors handlePlayerState1 for the second stream: the connected state shows both preview
     * overlays, and the playing state enables stats every 1000 ms.
     */
    private void handlePlayerState2(QNRTPlayer player, int playerState) {
        switch (playerState) {
            case 0:
                LOG.info("cameraPlay2 onPlayerStateChanged: 播放器默认状态");
                bitrate2.setValue(0);
                break;
            case 1:
                LOG.info("cameraPlay2 onPlayerStateChanged: 播放器已完成初始化");
                break;
            case 2:
                LOG.info("cameraPlay2 onPlayerStateChanged: 播放器连接完成");
                binding.layoutVideo2.fakeLayout.loadLayout.getRoot().setVisibility(View.VISIBLE);
                binding.layoutVideo3.loadLayout.getRoot().setVisibility(View.VISIBLE);
                if (TextUtils.equals(cloudChannelId, fixed2ChannelId)) {
                    if (player != null) {
                        player.muteAudio(audioMuted.getValue());
                    }
                } else {
                    if (player != null) {
                        player.muteAudio(true);
                    }
                }
                break;
            case 3:
                LOG.info("cameraPlay2 onPlayerStateChanged: 播放器正在播放");
                binding.textFlow1.setVisibility(View.VISIBLE);
                if (player != null) {
                    QNConfiguration conf = new QNConfiguration();
                    conf.setConfigure("QNPlayConfStat", 1000L); // 设置stats回调间隔为 1000ms
                    player.configurePlayer(conf);
                }
                if (TextUtils.equals(cloudChannelId, fixed2ChannelId)) {
                    if (player != null) {
                        player.muteAudio(audioMuted.getValue());
                    }
                } else {
                    if (player != null) {
                        player.muteAudio(true);
                    }
                }
                break;
            case 4:
                LOG.info("cameraPlay2 onPlayerStateChanged: 播放器停止");
                bitrate2.setValue(0);
                break;
            case 5:
                LOG.info("cameraPlay2 onPlayerStateChanged: 播放器错误");
                break;
        }
    }

    /**
     * Mutes and then stops each existing player without releasing it. The next start call, or
     * releaseVideo in onDestroy, releases it. Both player fields keep their references.
     */
    private void stopPlayers() {
        if (player1 != null) {
            LOG.debug("cameraPlay1 stopPlay");
            player1.muteAudio(true);
            player1.stopPlay();
        }
        if (player2 != null) {
            LOG.debug("cameraPlay2 stopPlay");
            player2.muteAudio(true);
            player2.stopPlay();
        }
    }

    /**
     * Releases both players and parks each in stoppedPlayerN. A stats callback that later arrives
     * from a parked player stops and releases it once more and clears the field. player1 and
     * player2 themselves are not cleared.
     */
    private void releaseVideo() {
        if (player1 != null) {
            LOG.debug("cameraPlay1 releasePlay");
            player1.releasePlayer();
            stoppedPlayer1 = player1;
        }
        if (player2 != null) {
            LOG.debug("cameraPlay2 releasePlay");
            player2.releasePlayer();
            stoppedPlayer2 = player2;
        }
    }

    /**
     * Subscribed on every onStart and disposed at ON_STOP, so idle time is measured only while the
     * screen is visible. After the configured number of seconds with no new userInteractionCount
     * value, onIdleTimeout runs on the main thread.
     */
    private void startInactivityTimer() {
        // The timeout is a remote-config value in seconds, read fresh each time the timer starts.
        long timeout = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        userInteractionCount.observe().debounce(timeout, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).to(bindUntilEvent(Lifecycle.Event.ON_STOP))
                .subscribe(this::onIdleTimeout);
    }

    /**
     * Fetches the summary, either from cache or from the server as decided by getSummaryMaybe, and
     * publishes it through onInfoLoaded. Errors are only printed.
     */
    private void loadDeviceInfo() {
        Maybe.just(1).flatMap(this::getSummaryMaybe).to(bindLifecycle()).subscribe(this::onInfoLoaded,
                Throwable::printStackTrace);
    }

    /**
     * Stops at loadChannels when no fixed ID is known yet. Otherwise each stream starts from its
     * cached URL, or from a freshly requested one when the cached URL is empty or close to expiry.
     */
    private void loadChannelUrls() {
        // Without any fixed channel ID the channel list is fetched first; onChannelsLoaded stores
        // the IDs and calls this method again once a fixed ID is known.
        if (TextUtils.isEmpty(fixed1ChannelId) && TextUtils.isEmpty(fixed2ChannelId)) {
            loadChannels();
            return;
        }

        // The persistent cache is read only when the in-memory pair is still empty, so a URL
        // stored by onStreamReady takes precedence.
        if (TextUtils.isEmpty(playUrl1Cache.getValue().first)) {
            playUrl1Cache.setValue(getCachedPlayUrl(fixed1ChannelId));
        }
        if (TextUtils.isEmpty(playUrl2Cache.getValue().first)) {
            playUrl2Cache.setValue(getCachedPlayUrl(fixed2ChannelId));
        }

        // A URL is requested again when it is empty or expires within 300 s. For example, with
        // expiry 1000 and now 800, 700 < 800, so it is requested; with now 600 the cached URL is
        // played.
        if (TextUtils.isEmpty(playUrl1Cache.getValue().first) || playUrl1Cache.getValue().second - 5 * 60 < System.currentTimeMillis() / 1000) {
            requestPlayUrl(fixed1ChannelId, 0, videoView1);
        } else {
            startPlayer1(videoView1, playUrl1Cache.getValue().first);
        }

        // The second stream is optional; with no fixed2 ID only player1 is started.
        if (!TextUtils.isEmpty(fixed2ChannelId)) {
            if (TextUtils.isEmpty(playUrl2Cache.getValue().first) || playUrl2Cache.getValue().second - 5 * 60 < System.currentTimeMillis() / 1000) {
                requestPlayUrl(fixed2ChannelId, 1, videoView2);
            } else {
                startPlayer2(videoView2, playUrl2Cache.getValue().first);
            }
        }
    }

    /**
     * Looks up the device's play URL cache by channel ID. A missing device entry gives ("", 0),
     * and a missing channel or field gives empty text and 0, which loadChannelUrls treats as
     * needing a request.
     */
    private Pair<String, Long> getCachedPlayUrl(String channelId) {
        JsonNode deviceNode = DeviceCache.playUrls.getOrDefault(device.id, createObjectNode());
        if (null == deviceNode || deviceNode.isEmpty()) {
            return Pair.create("", 0L);
        }
        JsonNode item = deviceNode.path(channelId);
        return Pair.create(item.path("playUrls").path("webrtc").asText(), item.path("publishUrlExpired").asLong());
    }

    /**
     * Position 0 feeds player1 and its cache; any other value feeds player2 (see onStreamReady).
     * Errors show a message and start no player.
     */
    private void requestPlayUrl(String channelId, int position, QNTextureView targetView) {
        GbAgentApi.getPlayUrl(device.id, channelId, "webrtc").to(bindLifecycle())
                .subscribe(json -> onStreamReady(position, targetView, json), this::onStreamError);
    }

    /**
     * Moves the pan-tilt channel to the preset with the given server ID. Loading shows on
     * subscribe and is dismissed by onGotoFinally 1 s after the request ends.
     */
    private void gotoPresetAt(int gotoId) {
        if (checkChannel()) {
            return;
        }
        DeviceApi.gotoPreset(device.id, cloudChannelId, gotoId)
                .doOnSubscribe(this::onGotoStart)
                .doFinally(this::onGotoFinally)
                .to(bindLifecycle())
                .subscribe(json -> {}, this::onGotoError);
    }

    /**
     * Removes the preset with the given server ID. Success reloads the list, whose doFinally
     * dismisses the loading shown here; failure dismisses it in onPresetDeleteError.
     */
    private void deletePresetById(int presetId) {
        if (checkChannel()) {
            return;
        }
        DeviceApi.removePreset(device.id, cloudChannelId, presetId)
                .doOnSubscribe(this::onPresetDeleteStart)
                .to(bindLifecycle())
                .subscribe(this::onPresetDeleted, this::onPresetDeleteError);
    }

    /**
     * Fetches the device's channels. onChannelsLoaded stores them and calls loadChannelUrls again
     * only if a fixed channel results.
     */
    private void loadChannels() {
        DeviceApi.queryChannel(device.id).to(bindLifecycle())
                .subscribe(this::onChannelsLoaded, this::onChannelsError);
    }

    /**
     * Labels the three views and makes their type buttons opaque, but only once a cloud channel is
     * known. It is called on each player's first frame.
     */
    private void setupPresetLabels() {
        if (TextUtils.isEmpty(cloudChannelId)) {
            return;
        }
        binding.layoutVideo1.buttonVideoType.setAlpha(1);
        binding.layoutVideo2.fakeLayout.videoTypeButton.setAlpha(1);
        binding.layoutVideo3.videoTypeButton.setAlpha(1);
        binding.layoutVideo1.buttonVideoType.setText("云台");
        binding.layoutVideo2.fakeLayout.videoTypeButton.setText("固定1");
        binding.layoutVideo3.videoTypeButton.setText("固定2");
    }

    /**
     * Loading shows on subscribe and is dismissed on finish. A successful result replaces the
     * adapter data in onPresetsListData.
     */
    private void loadPresetList() {
        if (checkChannel()) {
            return;
        }
        DeviceApi.listPresets(device.id, cloudChannelId)
                .doOnSubscribe(this::onPresetListStart)
                .doFinally(this::dismissLoading)
                .to(bindLifecycle())
                .subscribe(this::onPresetsListData, this::onPresetListError);
    }

    /**
     * Requests a talk session for the cloud channel. The "preferred" URL in the response goes to
     * onTalkUrl2, which runs the recording loop on the executor. Callers set talking to true
     * first, otherwise the loop would exit at once.
     */
    private void startTalk() {
        if (checkChannel()) {
            return;
        }
        ToastUtils.showShort("您已打开对讲功能，可通过手机与摄像头实时语音通话");

        // Each user-started session may show one failure dialog and may refresh an expired URL up
        // to three times.
        talkErrorAllowed = true;
        talkRetryCount = 0;

        String[] channels = {cloudChannelId};

        // A failed request sets talking to false in onTalkUrlError2 and shows the error.
        GbAgentApi.startTalk(device.id, channels)
                .doOnSubscribe(this::onTalkStart)
                .map(r -> r.path("data").path("preferred").asText())
                .doFinally(this::dismissLoading)
                .to(bindLifecycle())
                .subscribe(this::onTalkUrl2, this::onTalkUrlError2);
    }

    /**
     * Stops recording, restores the cloud player's mute state that sendAudio turned off, and tells
     * the server to stop, but only if a recorder was ever created. Errors of the stop request are
     * swallowed. Callers set talking to false, which ends the recording loop.
     */
    private void stopTalk() {
        if (checkChannel()) {
            return;
        }
        ToastUtils.showShort("您已关闭对讲功能，可通过点击下方按钮开启该功能");
        // Without a recorder no talk session reached sendAudio, so there is nothing to stop on
        // either side.
        if (audioRecord != null) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            // sendAudio unmuted the cloud channel's player; this puts back the user's mute choice
            // on that player.
            if (TextUtils.equals(cloudChannelId, fixed1ChannelId)) {
                if (player1 != null) {
                    player1.muteAudio(audioMuted.getValue());
                }
            } else {
                if (player2 != null) {
                    player2.muteAudio(audioMuted.getValue());
                }
            }
            // The stop request completes on error and is bound to the lifecycle, so a failure is
            // silent.
            GbAgentApi.stopTalk(device.id, new String[]{cloudChannelId})
                    .doOnError(e -> {})
                    .onErrorComplete()
                    .to(bindLifecycle())
                    .subscribe();
        }
    }

    /**
     * Draws the resolution value as the image level of the landscape quality icon; it is fed by
     * the resolution observer.
     */
    private void updateBatteryLevel(Integer level) {
        binding.layoutQualityLandscape.imageQuality.setImageLevel(level);
    }

    /**
     * Non-cancelable ad dialog with a transparent background. If the image fails to load, the
     * dialog closes at once. Tapping the image dismisses it and opens clickUrl through openUri,
     * and the close button only dismisses it.
     */
    private void showAdDialog(String imageUrl, String clickUrl) {
        AdDialogBinding cb = AdDialogBinding.inflate(LayoutInflater.from(this));

        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setBackground(new ColorDrawable())
                .setView(cb.getRoot())
                .setCancelable(false)
                .show();

        // Cached in memory and on disk, with a placeholder shown until the image arrives.
        // Returning false from both callbacks lets Glide go on with its normal display.
        Glide.with(this).load(imageUrl).skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.app_interstitial_realtime_ad)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        dialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                     Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(cb.imageAd);

        // The click URL is captured per dialog, so each dialog opens its own link.
        cb.imageAd.setOnClickListener(v -> onAdClick(dialog, clickUrl, v));
        cb.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Devices under review get no ad. For a 4G card device the flow ad is tried first, and if it
     * shows, the general interstitial is skipped; otherwise the general one is tried.
     */
    private void showAdIfNeeded() {
        // Precedence reads as review || (4G && flowAdShown), so a 4G device whose flow ad did not
        // show still falls through to tryShowInterstitial.
        if (DeviceStatus.isReview(device) || device.model == DeviceType.Card_4G && tryShowInterstitial4g()) {
            return;
        }
        tryShowInterstitial();
    }

    /**
     * Checks in order: ad enabled, ad configured, quiet period since the last ad of either kind,
     * and a grace period after the device was added. It records the show time before showing the
     * dialog. Returns true only when the dialog is shown.
     */
    private boolean tryShowInterstitial() {
        if (!AdInitializer.isInterstitialAdEnabled(this)) {
            LOG.info("自托插屏广告未启用");
            return false;
        }
        if (AdInitializer.isInterstitialAdUnconfigured()) {
            LOG.info("插屏广告未配置");
            return false;
        }
        int quietSeconds = AdInitializer.getInterstitialQuietSeconds(this);
        // The elapsed time since the last ad is in milliseconds and compared in seconds. For
        // example, a quiet period of 600 s with the last ad 300000 ms ago gives 300 < 600, so
        // nothing is shown.
        long s1 = System.currentTimeMillis() - AdInitializer.getLastAdShownAt(this);
        if (s1 / 1000 < quietSeconds) {
            LOG.info("插屏广告静默期");
            return false;
        }
        long addedAt = device.addedAt;
        int graceSeconds = AdInitializer.getInterstitialGraceSeconds(this);
        // addedAt is compared in epoch seconds, so a device added less than graceSeconds ago gets
        // no ad.
        if (System.currentTimeMillis() / 1000 - addedAt < graceSeconds) {
            LOG.info("插屏广告宽限期");
            return false;
        }
        LOG.info("显示插屏广告");
        // The shared timestamp also restarts the flow ad's quiet period.
        AdInitializer.setLastAdShownAt(this, System.currentTimeMillis());
        showAdDialog(AdInitializer.getInterstitialImageUrl(this), AdInitializer.getInterstitialLinkUrl(this));
        return true;
    }

    /**
     * Same enabled, configured and quiet-period checks as tryShowInterstitial, then its own grace
     * check. It shows only when the cached flow expires within 604800 s (seven days). A missing
     * expiresAt reads as 0 and also passes this comparison, unlike in isCard4GExpiring.
     */
    private boolean tryShowInterstitial4g() {
        if (!AdInitializer.isFlowAdEnabled(this)) {
            LOG.info("自托插屏流量广告未启用");
            return false;
        }
        if (AdInitializer.isFlowAdUnconfigured()) {
            LOG.info("插屏流量广告未配置");
            return false;
        }
        int quietSeconds = AdInitializer.getFlowAdQuietSeconds(this);
        long s1 = System.currentTimeMillis() - AdInitializer.getLastAdShownAt(this);
        if (s1 / 1000 < quietSeconds) {
            LOG.info("插屏流量广告静默期");
            return false;
        }
        if (AdInitializer.isInFlowAdGracePeriod(this)) {
            LOG.info("插屏流量广告宽限期");
            return false;
        }
        JsonNode flow = (JsonNode) DeviceCache.flowInfo.getOrDefault(device.id, createObjectNode());
        long expiresAt = flow.path("expiresAt").asLong();
        // Both sides are in seconds. For example, expiry 3 days ahead gives 259200 < 604800, so
        // the ad shows.
        boolean expiring = expiresAt - System.currentTimeMillis() / 1000 < 7 * 24 * 60 * 60;
        if (expiring) {
            LOG.info("显示插屏4g广告");
            AdInitializer.setLastAdShownAt(this, System.currentTimeMillis());
            showAdDialog(AdInitializer.getFlowAdImageUrl(this), AdInitializer.getFlowAdLinkUrl(this));
            return true;
        }
        LOG.info("插屏流量广告无需展示");
        return false;
    }

    /**
     * Returns true and shows a message when no cloud channel is known yet. Every pan-tilt, preset
     * and talk entry point returns early on true.
     */
    private boolean checkChannel() {
        if (TextUtils.isEmpty(cloudChannelId)) {
            DialogUtils.showMessage("云台 ChannelId 未获取到", getSupportFragmentManager());
            return true;
        }
        return false;
    }

    /**
     * Receives audioMuted, so a selected sound button means audio is on. All three sound buttons
     * get the negated value.
     */
    public final void updateShareState(Boolean enabled) {
        binding.imageSound.setSelected(!enabled);
        binding.layoutSplitControl.soundButton.setSelected(!enabled);
        binding.layoutSingleControl.buttonSound1.setSelected(!enabled);
    }

    /**
     * Shows the landscape pan-tilt pad only in mode 1 (the first video). INVISIBLE keeps its
     * layout space when hidden.
     */
    private void updateIconVisibility(Boolean visible) {
        binding.layoutLandscapePtz.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Fetches the device config, retrying 5 s after each error. The 20 s timeout sits after the
     * retries, so it bounds the whole attempt. The "data" of a success is applied through
     * onSnapshotSync.
     */
    private void refreshDeviceStatus() {
        ((MaybeSubscribeProxy<JsonNode>) DeviceApi.getDeviceConfig(this, device.id)
                .retryWhen(errors -> errors.delay(5, TimeUnit.SECONDS))
                .timeout(20, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle()))
                .subscribe(this::onSummaryLoaded, Throwable::printStackTrace);
    }

    /**
     * Passes the given device to the share screen.
     */
    private void openShare(Device device) {
        Intent intent = new Intent(this, DeviceShareActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * The cached summary decides the playback screen: isBuiltinHidden opens PlaybackActivity,
     * otherwise PlaybackInternalActivity opens.
     */
    private void openPlayback(Device device) {
        JsonNode summary = (JsonNode) DeviceCache.summaries.getOrDefault(device.id, createObjectNode());
        boolean oldType = DeviceStatus.isBuiltinHidden(summary);
        if (oldType) {
            Intent intent = new Intent();
            intent.setClass(this, PlaybackActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, PlaybackInternalActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    /**
     * The playback item is added only when given; onCloudPlaybackClick passes null.
     */
    private void openCloudPlayback(CloudPlaybackBean result) {
        Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackActivity.class);
        intent.putExtra("device", device);
        if (result != null) {
            intent.putExtra("playback", result);
        }
        startActivity(intent);
    }

    /**
     * Empty input does nothing. Otherwise deviceId, namespace and sn are appended as query
     * parameters. http(s) opens the in-app web screen, app links go to AppLinkHandler, and
     * anything else opens externally if some app can handle it. Each handled path sets
     * handledExternally so the next summary load queries the server.
     */
    private void openUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Uri targetUri = Uri.parse(uri).buildUpon().
                appendQueryParameter("deviceId", device.id)
                .appendQueryParameter("namespace", device.namespace)
                .appendQueryParameter("sn", device.sn)
                .build();
        // Scheme checks are exact and case-sensitive.
        if ("http".equals(targetUri.getScheme()) || "https".equals(targetUri.getScheme())) {
            Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(targetUri);
            startActivity(intent);
            handledExternally.setValue(true);
        } else if (AppLinkHandler.handle(this, targetUri)) {
            handledExternally.setValue(true);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, targetUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            handledExternally.setValue(true);
            startActivity(intent);
        }
    }

    private void onDetailsClick(View v) {
        openMessages();
    }

    /**
     * Title text is the device address, shown in the custom title view while the toolbar title
     * stays empty.
     */
    @Override
    public void onDeviceRenamed(ActivityResult result) {
        super.onDeviceRenamed(result);
        setTitle("");
        binding.textTitle.setText(device.address);
    }

    /**
     * CS2 devices open MessageDetailCS2Activity and other devices MessageDetailActivity; both
     * receive only the device ID.
     */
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

    /**
     * Fetches the service URI for this device and model. onCustomerServiceLoaded opens it
     * externally.
     */
    private void openCustomerService() {
        DeviceApi.getServiceUri(device.id, device.model)
                .doOnSubscribe(this::onRefreshStart)
                .doFinally(this::dismissLoading)
                .to(bindLifecycle())
                .subscribe(this::onCustomerServiceLoaded, this::onCustomerServiceError);
    }

    /**
     * Does nothing unless the ad feature flag is on. The version string tells the server the entry
     * point: "" for the cloud buttons and "unpaid" for the unpaid order tip.
     */
    private void openPayPage(String version) {
        if (!FeatureFlags.adEnabled) {
            return;
        }
        CloudStorageApi.getH5PayUrl(device.id, version)
                .doOnSubscribe(this::onPayPageStart)
                .doFinally(this::dismissLoading)
                .to(bindLifecycle())
                .subscribe(this::onPayPageLoaded, this::onPayPageError);
    }

    private void openNightVision() {
        Intent itn = new Intent(this, NightVisionModeActivity.class);
        itn.putExtra("device", device);
        startActivity(itn);
    }

    /**
     * Same flow through DeviceApi, used by the traffic tip with "tip_expire". Unlike
     * onPayPageLoaded, onPayH5Loaded does not set handledExternally.
     */
    private void openPayH5(String version) {
        if (!FeatureFlags.adEnabled) {
            return;
        }
        DeviceApi.getH5PayUrl(device.id, version)
                .doOnSubscribe(this::onPayH5Start)
                .doFinally(this::dismissLoading)
                .to(bindLifecycle())
                .subscribe(this::onPayH5Loaded, this::onPayH5Error);
    }

    /**
     * When asked to show regardless, all three loading overlays switch to the secure-connection
     * text.
     */
    @Override
    public void showWakeupTimeout(boolean showAnyway) {
        super.showWakeupTimeout(showAnyway);
        if (showAnyway) {
            binding.layoutVideo1.layoutLoad.textLoading.setText("正在建立安全的连接");
            binding.layoutVideo2.fakeLayout.loadLayout.textLoading.setText("正在建立安全的连接");
            binding.layoutVideo3.loadLayout.textLoading.setText("正在建立安全的连接");
        }
    }

    /**
     * Shows an overlay only for a stream that is not already playing, so a running video is not
     * covered, but sets the wake-up text on all three.
     */
    @Override
    public void logWakeupStart() {
        super.logWakeupStart();
        if (player1 == null || !player1.isPlaying()) {
            binding.layoutVideo1.layoutLoad.getRoot().setVisibility(View.VISIBLE);
        }
        if (player2 == null || !player2.isPlaying()) {
            binding.layoutVideo2.fakeLayout.loadLayout.getRoot().setVisibility(View.VISIBLE);
            binding.layoutVideo3.loadLayout.getRoot().setVisibility(View.VISIBLE);
        }
        binding.layoutVideo1.layoutLoad.textLoading.setText("正在唤醒休眠设备");
        binding.layoutVideo2.fakeLayout.loadLayout.textLoading.setText("正在唤醒休眠设备");
        binding.layoutVideo3.loadLayout.textLoading.setText("正在唤醒休眠设备");
    }

    /**
     * The battery block shows only when the status has "bat". The low battery dialog appears when
     * not charging, below 15 percent, and only on the first check.
     */
    @Override
    public void onCachedStateApplied(JsonNode status) {
        binding.layoutBattery.setVisibility(status.has("bat") ? View.VISIBLE : View.GONE);
        if (status.has("bat")) {
            boolean isCharging = status.path("bat_s").asBoolean(false);
            int batLevel = status.path("bat").asInt();
            int batLevelIcon = getBatteryLevel(status);

            binding.imageBattery.setSelected(isCharging);
            binding.imageBattery.setImageLevel(batLevelIcon);
            if (!isCharging && batLevel < 15 && firstLowBatteryCheck) {
                showLowBatteryDialog();
            }
        }
    }

    /**
     * Maps a battery percentage to an icon level. The "no power" offline reason gives 0; otherwise
     * ≥80 gives 5, ≥60 gives 4, ≥30 gives 3, ≥10 gives 2, >0 gives 1, and anything else -1. For
     * example, 45 gives 3.
     */
    private int getBatteryLevel(JsonNode status) {
        boolean isBatteryShortage = TextUtils.equals("no power", status.path("offline_reason").asText());
        int batLevel = status.path("bat").asInt();

        if (isBatteryShortage) {
            return 0;
        }

        if (batLevel >= 80) {
            return 5;
        } else if (batLevel >= 60) {
            return 4;
        } else if (batLevel >= 30) {
            return 3;
        } else if (batLevel >= 10) {
            return 2;
        } else if (batLevel > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Clears firstLowBatteryCheck before showing, so a later status cannot open a second copy.
     */
    private void showLowBatteryDialog() {
        firstLowBatteryCheck = false;
        LowBatteryDialogBinding dialogBinding = LowBatteryDialogBinding.inflate(LayoutInflater.from(this));
        new AlertDialog.Builder(this)
                .setTitle("低电量提示")
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .setPositiveButton("我知道了", null)
                .show();
    }

    /**
     * Stores every status in rpcStatus, then shows the server delay and adapts the pan-tilt pads
     * to motors that cannot tilt.
     */
    @Override
    public void onDataLoaded(JsonNode status) {
        super.onDataLoaded(status);
        rpcStatus.setValue(status);
        boolean livingServerDelayEnable = getResources().getBoolean(R.bool.show_server_delay);
        if (status.has("living_media_server_delay") && livingServerDelayEnable) {
            JsonNode delays = status.path("living_media_server_delay");
            // This early return also skips the motor section below, so no_motor_v is ignored for
            // that status.
            if (delays.size() < 2 || TextUtils.isEmpty(cloudChannelId)) {
                return;
            }
            binding.textServerDelay1.setVisibility(View.VISIBLE);
            // The label shows the integer average of the first two delays, for example 40 and 60
            // give 50ms.
            int val = (delays.path(0).asInt() + delays.path(1).asInt()) / 2;
            String jLog = MessageFormat.format("{0}ms", val);
            binding.textServerDelay1.setText(jLog);
        }
        // no_motor_v of 1 hides the up and down buttons and swaps to horizontal-only pad
        // backgrounds in both portrait and landscape; any other value restores them.
        if (status.has("no_motor_v")) {
            int motorV = status.path("no_motor_v").asInt(0);
            binding.layoutSingleControl.buttonTop.setVisibility(motorV == 1 ? View.GONE : View.VISIBLE);
            binding.layoutSingleControl.buttonBottom.setVisibility(motorV == 1 ? View.GONE : View.VISIBLE);
            binding.layoutSingleControl.imagePtzBackground.setVisibility(motorV == 1 ? View.INVISIBLE : View.VISIBLE);
            binding.layoutSingleControl.imagePtzHBackground.setVisibility(motorV == 1 ? View.VISIBLE : View.INVISIBLE);

            binding.buttonLandscapeTop.setVisibility(motorV == 1 ? View.GONE : View.VISIBLE);
            binding.buttonLandscapeBottom.setVisibility(motorV == 1 ? View.GONE : View.VISIBLE);
            binding.imageLandscapePtz.setVisibility(motorV == 1 ? View.INVISIBLE : View.VISIBLE);
            binding.imageLandscapePtzH.setVisibility(motorV == 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Converts each stored video bitrate from bits per second to KB/s by dividing by 8 and then
     * 1024, and adds the terms; for example 819200 bps contributes 100.0. The result is formatted
     * as "%.1fKB/s" once per second.
     */
    public final Float getPtzRate(Long v) {
        float rate1 = (float) bitrate1.getValue() / 8 / 1024;
        float rate2 = (float) bitrate2.getValue() / 8 / 1024;
        float rate3 = (float) bitrate2.getValue() / 8 / 1024;
        return rate1 + rate2 + rate3;
    }

    /**
     * Receives the formatted rate on the main thread.
     */
    public final void showTextSpeed(String rate) {
        binding.textFlow1.setText(rate);
    }

    /**
     * Enables the more-menu button only when computeFeatures finds at least one optional menu
     * entry or the device is shareable.
     */
    public final void updateTalkState(Boolean enabled) {
        binding.layoutPortraitControlButton.buttonSetMore.setEnabled(enabled);
    }

    /**
     * Refreshes a talk session after its URL expired. It stops the current recording and requests
     * a new URL, and onTalkUrl3 counts the retry and runs a new loop. The old loop has already
     * ended because onTalkFailure set its errored flag.
     */
    private void startTalkStream() {
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }

        String[] channels = {cloudChannelId};

        GbAgentApi.startTalk(device.id, channels)
                .doOnSubscribe(this::onTalkStart2)
                .map(r -> r.path("data").path("preferred").asText())
                .doFinally(this::dismissLoading)
                .to(bindLifecycle())
                .subscribe(this::onTalkUrl3, this::onTalkUrlError);
    }

    // 录声
    private void sendAudio(String url) {
        // Runs on the executor thread and blocks until talking turns false or a send fails. It
        // first unmutes the cloud channel's player so the device audio is heard during talk.
        if (TextUtils.equals(cloudChannelId, fixed1ChannelId)) {
            if (player1 != null) {
                player1.muteAudio(false);
            }
        } else {
            if (player2 != null) {
                player2.muteAudio(false);
            }
        }
        // The recorder is created once at 8 kHz, mono, 16-bit with the minimum buffer size, and
        // reused by later sessions until onDestroy releases it.
        if (audioRecord == null) {
            audioBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, audioBufferSize);
        }
        // Recording restarts here for each session; stopTalk and startTalkStream stop it.
        audioRecord.startRecording();
        // The same count sizes both the sample array and the byte buffer handed to AudioConverter.
        int bufferSize = audioBufferSize;
        short[] audioData = new short[bufferSize];
        byte[] buffer = new byte[bufferSize];
        AtomicBoolean errored = new AtomicBoolean(false);
        while (talking.getValue() && !errored.get()) {
            // Read through a local, since onDestroy can release and null the field from the main
            // thread; a null recorder ends talk.
            AudioRecord record = audioRecord;
            if (record == null) {
                talking.setValue(false);
                return;
            }
            // A read that returns ERROR_INVALID_OPERATION is skipped. Any other result is
            // converted and posted for upload.
            int size = record.read(audioData, 0, audioBufferSize);
            if (AudioRecord.ERROR_INVALID_OPERATION != size) {
                AudioConverter.convert(audioData, 0, buffer, bufferSize);
                // The buffer is reused by the next read while the posted upload runs later, so
                // each packet gets its own copy.
                byte[] packet = buffer.clone();
                // 发送录音数据
                handler.post(() -> sendAudioPacket(url, packet, errored));
            }
        }
    }

    /**
     * Runs on the main thread through the handler. The upload goes through the io-to-main
     * transformer, and a failure goes to onTalkFailure together with the session's shared errored
     * flag.
     */
    public final void sendAudioPacket(String url, byte[] buffer, AtomicBoolean errored) {
        ((MaybeSubscribeProxy<JsonNode>) GbAgentApi.sendPcm(url, buffer)
                .compose(RxTransformers.ioToMain())
                .to(bindLifecycle()))
                .subscribe(v -> {
                }, e -> onTalkFailure(errored, url, e));
    }

    /**
     * Called on each frame of the second stream. It copies the frame into snapshotBitmap, then
     * shows a full-size copy in the second preview and a 1.2x bottom-right crop in the third view.
     * Any exception is only logged.
     */
    private void captureBitmaps() {
        try {
            if (videoView2.isAvailable()) {
                int width = binding.layoutVideo3.fakeLiveImage.getWidth();
                int height = binding.layoutVideo3.fakeLiveImage.getHeight();

                // 初始化 Bitmap
                if (snapshotBitmap == null) {
                    // Allocated once, at the size of the third view when first called, and reused
                    // for every later frame.
                    snapshotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                // getBitmap fills the existing bitmap on the UI thread instead of allocating a new
                // one per frame.
                runOnUiThread(this::updateSnapshotBitmap);
                // 创建放大后的 Bitmap
                Bitmap resultBitmap = snapshotBitmap;
                if (resultBitmap != null) {
                    // The scaled copy is larger than the view by the zoom factor, and the plain
                    // copy keeps the view size.
                    final Bitmap scaledBitmap = Bitmap.createScaledBitmap(resultBitmap, (int) (width * SCALE_FACTOR), (int) (height * SCALE_FACTOR), true);
                    final Bitmap finalResultBitmap = Bitmap.createScaledBitmap(snapshotBitmap, width, height, true);

                    // 裁剪放大后的图片
                    int xOffset = scaledBitmap.getWidth() - width;
                    // Offsets are the extra width and height, so the crop keeps the bottom-right
                    // part; for example 400×300 scales to 480×360 and is cut from (80,60).
                    int yOffset = scaledBitmap.getHeight() - height;
                    final Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, xOffset, yOffset, width, height);

                    // 在 UI 线程中设置最终位图
                    runOnUiThread(() -> applySnapshots(finalResultBitmap, croppedBitmap));
                }
            }
        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Copies the current frame of the second video into snapshotBitmap in place.
     */
    public final void updateSnapshotBitmap() {
        videoView2.getBitmap(snapshotBitmap);
    }

    /**
     * Sets the two derived images on the UI thread.
     */
    public final void applySnapshots(Bitmap finalResultBitmap, Bitmap croppedBitmap) {
        binding.layoutVideo2.fakeLayout.fakeLiveImage.setImageBitmap(finalResultBitmap);
        binding.layoutVideo3.fakeLiveImage.setImageBitmap(croppedBitmap);
    }

    /**
     * Scales the target from 1 to 2 on both axes over 400 ms, reversing forever, after a start
     * delay of offset ms.
     */
    private AnimatorSet createPulseAnimator(int offset, View target) {
        ValueAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 2.0f).setDuration(400);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);

        ValueAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 2.0f).setDuration(400);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet set1 = new AnimatorSet();
        set1.play(scaleX).with(scaleY);
        set1.setStartDelay(offset);

        return set1;
    }

    /**
     * Mirrors talking onto both landscape microphone buttons and the portrait talk button. It runs
     * the pulse animation while talking and removes it otherwise.
     */
    private void updateRecordState(Boolean v) {
        binding.buttonLandscapeMicrophone.setSelected(v);
        binding.buttonLandscapeRegularMicrophone.setSelected(v);
        binding.layoutPortraitControlButton.buttonTalk.setSelected(v);

        if (v) {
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

    private void onStatusChanged(JsonNode v) {

    }

    /**
     * Receives the LED duty, or 0 when the mode is not manual.
     */
    private void updateProgressBar(Integer v) {
        binding.layoutPanels.seekbar.setProgress(v);
    }

    /**
     * True means manual LED mode: the seek bar is enabled, the auto-mode hint is hidden and the
     * label reads manual; false does the reverse.
     */
    private void updatePlaybackEnabled(Boolean v) {
        binding.layoutPanels.seekbar.setEnabled(v);
        binding.layoutPanels.textLedAutoMsg.setVisibility(v ? View.GONE : View.VISIBLE);
        binding.layoutPanels.textLedMode.setText(v ? "手动" : "自动");
    }

    /**
     * Hides the toolbar when it is visible and shows it when it is not.
     */
    private void toggleTitleBar() {
        setTitleVisibility(binding.toolbar.getVisibility() == View.VISIBLE);
    }

    /**
     * Shows or hides the action bar and toggles the window's full-screen flag. In both cases the
     * content is laid out behind a transparent status bar.
     */
    private void setFullscreen(boolean enable) {
        if (enable) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // These flags are set in both branches, so the content area stays stable whichever way the
        // flag went.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Shows the landscape-only controls and hides the title and the per-video type buttons.
     * Entering from portrait (mode 0) selects the first video.
     */
    private void showLandscapeLayout() {
        binding.imageScreenshot.setVisibility(View.VISIBLE);
        binding.imageSound.setVisibility(View.VISIBLE);
        binding.buttonShrink.setVisibility(View.VISIBLE);
        binding.tabLayout.setVisibility(View.VISIBLE);
        binding.layoutTitle.setVisibility(View.GONE);

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getRequestedOrientation();
        }

        binding.layoutStatus.setVisibility(View.VISIBLE);
        binding.layoutLandscapeMenu.setVisibility(View.VISIBLE);

        binding.layoutVideo1.buttonVideoType.setVisibility(View.GONE);
        binding.layoutVideo2.fakeLayout.videoTypeButton.setVisibility(View.GONE);
        binding.layoutVideo3.videoTypeButton.setVisibility(View.GONE);

        // A mode already chosen by a double-click on another video is kept.
        if (orientationMode.getValue() == 0) {
            orientationMode.setValue(1);
        }
    }

    /**
     * Restores the portrait controls and sets mode 0, which the observers turn into the portrait
     * split or start state.
     */
    private void showPortraitLayout() {
        binding.imageScreenshot.setVisibility(View.GONE);
        binding.imageSound.setVisibility(View.GONE);
        binding.buttonShrink.setVisibility(View.GONE);
        binding.tabLayout.setVisibility(View.GONE);
        binding.layoutTitle.setVisibility(View.VISIBLE);

        binding.layoutStatus.setVisibility(View.GONE);
        binding.layoutLandscapeMenu.setVisibility(View.GONE);

        binding.layoutVideo1.buttonVideoType.setVisibility(View.VISIBLE);
        binding.layoutVideo2.fakeLayout.videoTypeButton.setVisibility(View.VISIBLE);
        binding.layoutVideo3.videoTypeButton.setVisibility(View.VISIBLE);

        orientationMode.setValue(0);
    }

    /**
     * The regular landscape microphone shows only in modes 2 and 3, and is INVISIBLE otherwise.
     */
    private void updateIconVisibility2(Boolean visible) {
        binding.buttonLandscapeRegularMicrophone.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Mode n selects tab n-1, keeping the tabs in step when a double-click changes the mode. The
     * tab listener then sets the same mode again, which distinctUntilChanged drops.
     */
    private void updateTabSelection(Integer position) {
        TabLayout.Tab tabAt = binding.tabLayout.getTabAt(position - 1);
        if (tabAt != null) {
            tabAt.select();
        }
    }

    /**
     * Jumps the motion layout to the given state with no transition duration.
     */
    public final void updateOrientationTabs(Integer tabId) {
        binding.motionLayout.transitionToState(tabId, 0);
    }

    /**
     * Index -1 adds a new preset; any other index renames the preset at that adapter position,
     * with its name prefilled. Validation and the request happen in onPresetSubmit.
     */
    private void showPresetDialog(int index) {
        if (checkChannel()) {
            return;
        }

        AddPresetsDialogBinding addBinding = AddPresetsDialogBinding.inflate(LayoutInflater.from(this));

        // Prefills the current name when renaming.
        if (index != -1) {
            addBinding.editName.setText(presetsAdapter.getData().get(index).name);
        }

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(index == -1 ? "添加预置点" : "修改名称")
                .setView(addBinding.getRoot())
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();

        // Trimmed names longer than 20 bytes, in the platform default charset, are cut by
        // truncateBytes, and the cursor moves to the end. Setting the text raises another change
        // event, which is then within the limit.
        RxTextWatcher.textChanges(addBinding.editName).to(bindLifecycle()).subscribe(event -> {
            final Editable editable = event.editable();
            if (editable != null) {
                final String v1 = editable.toString().trim();
                // 名称最多 20 字节
                if (v1.getBytes().length > 20) {
                    // Byte-based truncation, so a name of multi-byte characters holds fewer than
                    // 20 characters.
                    final String v2 = StringUtils.truncateBytes(v1, 20);
                    addBinding.editName.setText(v2);
                    addBinding.editName.setSelection(v2.length());
                }
            }
        }, Throwable::printStackTrace);

        // The button's own listener replaces the dialog's default handling, which would close the
        // dialog on every click. This way onPresetSubmit keeps the dialog open on invalid input.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onPresetSubmit(addBinding, index, dialog, v));
    }

    /**
     * Tapping a row or one of its child views moves the camera to that preset.
     */
    public final void onPresetItemClick(BaseQuickAdapter adapter, View view1, int position) {
        gotoPresetIndex(position);
    }

    public final void onPresetItemChildClick(BaseQuickAdapter adapter, View view1, int position) {
        gotoPresetIndex(position);
    }

    /**
     * A long press on a row or a child view opens the rename and delete options. Returning false
     * reports the event as not consumed.
     */
    public final boolean onPresetItemLong(BaseQuickAdapter adapter, View view1, int position) {
        showPresetOptions(position);
        return false;
    }

    public final boolean onPresetItemLong2(BaseQuickAdapter adapter, View view1, int position) {
        showPresetOptions(position);
        return false;
    }

    /**
     * Bottom sheet with rename, delete and cancel for the preset at pos.
     */
    private void showPresetOptions(int pos) {
        PresetsEditMenuBinding presetsEditBinding = PresetsEditMenuBinding.inflate(LayoutInflater.from(this));

        ActionSheetDialog bsd = new ActionSheetDialog(this);
        bsd.setContentView(presetsEditBinding.getRoot());
        bsd.show();
        presetsEditBinding.buttonModifyName.setOnClickListener(v -> onModifyPreset(bsd, pos, v));
        presetsEditBinding.buttonDelete.setOnClickListener(v -> onDeletePreset(bsd, pos, v));
        presetsEditBinding.buttonCancel.setOnClickListener(v -> bsd.dismiss());
    }

    /**
     * Builds presets from data.items. Missing items give an empty list, which shows the empty view
     * with its add button.
     */
    public final void onPresetsListData(JsonNode json) {
        List<PresetsAdapter.Preset> presets = new ArrayList<>();
        JsonNode items = json.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            int id = item.path("id").asInt();
            String name = item.path("name").asText();
            presets.add(new PresetsAdapter.Preset(id, name));
        }
        presetsAdapter.setNewInstance(presets);
    }

    /**
     * Changing the requested orientation leads to onConfigurationChanged, which switches to the
     * portrait layout.
     */
    private void setPortraitOrientation() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Asks the device to reset its motor, with MotorResetIndex 0.
     */
    private void resetMotor() {
        ObjectNode req = createObjectNode();
        req.put("MotorReset", 1);
        req.put("MotorResetIndex", 0);
        sendConfig(req);
    }

    /**
     * Shows the cloud ad image when canShowLed holds.
     */
    public final void updateLedState(Boolean visible) {
        binding.layoutSingleControl.imageCloudAd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility follows the live_rssi_enabled resource on each update; the level comes from
     * getSignalLevel.
     */
    public final void setSignalIcon(Integer level) {
        binding.imageRssi.setVisibility(getResources().getBoolean(R.bool.live_rssi_enabled) ? View.VISIBLE : View.GONE);
        binding.imageRssi.setImageLevel(level);
    }

    /**
     * WiFi devices: above -50 gives 3, above -71 gives 2, above -90 gives 1, and otherwise 0.
     * Other models: above -80 gives 3, above -100 gives 2, and otherwise 1. For example, -75 gives
     * 1 on WiFi and 3 otherwise.
     */
    public final Integer getSignalLevel(Integer value) {
        int level;
        if (device.model == DeviceType.WIFI) {
            if (value > -50) {
                level = 3;
            } else if (value > -71) {
                level = 2;
            } else if (value > -90) {
                level = 1;
            } else {
                level = 0;
            }
        } else {
            if (value > -80) {
                level = 3;
            } else if (value > -100) {
                level = 2;
            } else {
                level = 1;
            }
        }
        return level;
    }

    /**
     * Sets the quality icon of the single-view controls.
     */
    public final void setLvqIcon2(Drawable iconResId) {
        binding.layoutSingleControl.buttonLvq1.setIcon(iconResId);
    }

    public final void setLvqIcon1(Drawable iconResId) {
        binding.layoutSplitControl.lvqButton.setIcon(iconResId);
    }

    /**
     * Levels 1, 2 and 3 get their own icons; 0 and any other value get the auto icon.
     */
    public final Drawable getLvqDrawable2(Integer v) {
        if (v == 1) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_1);
        } else if (v == 2) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_2);
        } else if (v == 3) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_3);
        } else {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_auto);
        }
    }

    public final Drawable getLvqDrawable(Integer v) {
        if (v == 1) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_1);
        } else if (v == 2) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_2);
        } else if (v == 3) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_3);
        } else {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_lvq_auto);
        }
    }

    /**
     * Sent from onDestroy. It goes out only when the config has led_on and the split light button
     * is selected. Binding to Completable.never() keeps the request alive after the screen is
     * destroyed.
     */
    private void turnOffLed() {
        if (!ledState.getValue().has("led_on") || !binding.layoutSplitControl.whiteLightButton.isSelected()) {
            return;
        }
        // Only the on/off field is changed; the LED mode and duty are left as they were.
        ObjectNode req = createObjectNode().put("LedOn", 0);
        DeviceApi.setConfig(device.id, req)
                .to(bindUntil(Completable.never()))
                .subscribe(v -> {
                }, e -> LOG.error(e.getLocalizedMessage()));
    }

    /**
     * Mirrors ledOn onto both white-light buttons.
     */
    private void updateMuteState(Boolean selected) {
        binding.layoutSplitControl.whiteLightButton.setSelected(selected);
        binding.layoutSingleControl.buttonWhiteLight1.setSelected(selected);
    }

    /**
     * Makes the protection row visible and picks its text from whether the package status is 3.
     */
    public final void updateProtectionState(Boolean enabled) {
        binding.layoutProtectionLevel.setVisibility(View.VISIBLE);
        binding.buttonProtectionLevel.setText(enabled ? "最高等级防护 >" : "高级防护已开启 >");
    }

    /**
     * Shows the cloud VIP image when canShowLed2 holds.
     */
    public final void updateLedState2(Boolean visible) {
        binding.layoutSingleControl.imageCloudVip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies a device config to local state and reveals the controls it supports; empty input is
     * ignored. LED mode and duty are updated only when led_mode is present, and LED buttons show
     * only if LED keys are present. The buttons are revealed but never hidden here.
     */
    private void onSnapshotSync(JsonNode sync) {
        if (sync.isEmpty()) {
            return;
        }
        ledState.setValue(sync);
        int res = sync.path("resolution").asInt();
        resolution.setValue(res);
        int flip = sync.path("image_flip").asInt();
        imageFlip.setValue(flip);

        int ledOnState = sync.path("led_on").asInt();
        ledOn.setValue(ledOnState == 1);
        if (sync.has("led_mode")) {
            int mode = sync.path("led_mode").asInt();
            ledMode.setValue(Optional.of(mode));
            int duty = sync.path("led_duty").asInt();
            ledDuty.setValue(Optional.of(duty));
        }

        // Device flag bit 16384, read by BitFlags as hasFlag16384.
        boolean isFlag2Enabled = new BitFlags(device.flags).hasFlag16384();
        if (sync.has("led_on") || sync.has("led_mode")) {
            binding.layoutSplitControl.whiteLightButton.setVisibility(View.VISIBLE);
            binding.layoutSingleControl.buttonWhiteLight1.setVisibility(View.VISIBLE);
        }

        if (isFlag2Enabled) {
            sync.has("QZ_mode_on");
        }

        // The quality buttons appear when either the device flag or the resource allows it, and
        // only if the config reports LVQ.
        boolean isLvqEnabled = getResources().getBoolean(R.bool.shared_device_config_lvq_enabled);
        boolean shouldShowQuality = isFlag2Enabled || isLvqEnabled;
        if (shouldShowQuality && sync.has("LVQ")) {
            int lvq = sync.path("LVQ").asInt();
            binding.layoutSplitControl.lvqButton.setVisibility(View.VISIBLE);
            binding.layoutSingleControl.buttonLvq1.setVisibility(View.VISIBLE);

            // With the auto-reset resource on, a reported level above 2 is lowered to 2 both
            // locally and on the device; for example 3 becomes 2.
            if (lvq > 2 && getResources().getBoolean(R.bool.lvq_3_auto_reset_enabled)) {
                lvqMode.setValue(2);
                sendConfig(createObjectNode().put("LVQ", 2));
            } else {
                lvqMode.setValue(lvq);
            }
        }
    }

    /**
     * Passes only summaries with package status 3 on devices with flag 4.
     */
    public final boolean shouldCheckPlayback(JsonNode sync) {
        return DeviceStatus.getPackageStatus(sync) == 3 && isFlag4Enabled();
    }

    /**
     * presetInfo is ledState (the device config) and media is rpcStatus. Returns true if any
     * optional more-menu feature, or sharing, is available.
     */
    public final Boolean computeFeatures(JsonNode presetInfo, JsonNode media) {
        boolean isFlag4Enabled = new BitFlags(device.flags).hasFlag1();
        boolean isFlag2Enabled = new BitFlags(device.flags).hasFlag16384();
        boolean presetOn = media.has("sip_preset_on") && isFlag4Enabled;
        boolean qzModeOn = presetInfo.has("QZ_mode_on") && isFlag2Enabled;
        boolean motorReset = presetInfo.has("motor_reset") && isFlag4Enabled;
        boolean dayNightMode = isFlag2Enabled && presetInfo.has("day_night_mode");
        boolean isCallingShared = device.shareable;
        return presetOn || qzModeOn || motorReset || dayNightMode || isCallingShared;
    }

    /**
     * True for package status other than 3, on a device that is not under review and has flag 4.
     */
    public final Boolean canShowLed(JsonNode presetInfo) {
        return DeviceStatus.getPackageStatus(presetInfo) != 3 && !DeviceStatus.isReview(device) && isFlag4Enabled();
    }

    /**
     * True for package status 3, on a device with flag 4 that is not under review.
     */
    public final Boolean canShowLed2(JsonNode presetInfo) {
        return DeviceStatus.getPackageStatus(presetInfo) == 3 && isFlag4Enabled() && !DeviceStatus.isReview(device);
    }

    /**
     * Like canShowLed2 but without the review check.
     */
    public final Boolean canShowLed3(JsonNode presetInfo) {
        return DeviceStatus.getPackageStatus(presetInfo) == 3 && isFlag4Enabled();
    }

    /**
     * Queries the package again. onStatusQueried then sets handledExternally, so the following
     * loadDeviceInfo bypasses the cache. Errors are only logged.
     */
    private void queryStatus() {
        CloudStorageApi.queryPackageDetail(device.id)
                .to(bindLifecycle())
                .subscribe(this::onStatusQueried, e -> LOG.error(e.getLocalizedMessage()));
    }

    /**
     * Checks device flag bit 4 through BitFlags.
     */
    private boolean isFlag4Enabled() {
        return new BitFlags(device.flags).hasFlag4();
    }

    /**
     * Chooses the 4G or WiFi model icon. Playback and cloud buttons are hidden for devices under
     * review, and playback is enabled only with flag 4.
     */
    private void updateDeviceIcon() {
        binding.imageModel.setImageResource(device.model == DeviceType.Card_4G ? R.drawable.camera_v2_icon_4g : R.drawable.camera_v2_icon_wifi);
        binding.layoutPortraitControlButton.buttonPlayback.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
        binding.layoutPortraitControlButton.buttonPlayback.setEnabled(isFlag4Enabled());
        binding.layoutPortraitControlButton.buttonCloud.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
    }

    /**
     * The unpaid order tip shows when there is no current order but an unpaid one exists. It is
     * suppressed for review devices and whenever the traffic tip applies.
     */
    private boolean shouldShowCloudHint() {
        if (isCard4GExpiring()) {
            return false;
        }
        if (DeviceStatus.isReview(device)) {
            return false;
        }
        JsonNode order = DeviceCache.orders.getOrders(device.id);
        boolean currentMissing = order.path("current_order").isEmpty();
        boolean unpaidPresent = !order.path("unpaid_order").isEmpty();
        return currentMissing && unpaidPresent;
    }

    /**
     * True for a 4G card device, not under review, whose cached flow has a positive expiry less
     * than seven days away; an expiry already in the past also counts.
     */
    private boolean isCard4GExpiring() {
        if (device.model != DeviceType.Card_4G) {
            return false;
        }
        if (DeviceStatus.isReview(device)) {
            return false;
        }
        JsonNode flow = (JsonNode) DeviceCache.flowInfo.getOrDefault(device.id, createObjectNode());
        long expiresAt = flow.path("expiresAt").asLong();
        if (expiresAt <= 0) {
            return false;
        }
        // For example, expiry 3 days ahead gives 259200 < 604800, so it returns true; 8 days ahead
        // gives false.
        return expiresAt - System.currentTimeMillis() / 1000 < 7 * 24 * 60 * 60;
    }

    /**
     * The pay page entry with an empty version string.
     */
    private void onCloudClick(View v) {
        openPayPage("");
    }

    /**
     * Only requests the permission; the toggle happens in onAudioPermissionResult.
     */
    public final void onMicClick(View v) {
        audioPermission.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO, MessageFormat.format("是否允许“{0}”使用麦克风用于语音对讲", getString(R.string.app_name)));
    }

    /**
     * Counts as a landscape operation before requesting.
     */
    public final void onMicClick2(View v) {
        operationCount.setValue(operationCount.getValue() + 1);
        audioPermission.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO, MessageFormat.format("是否允许“{0}”使用麦克风用于语音对讲", getString(R.string.app_name)));
    }

    /**
     * Toggles talk based on the landscape microphone's selection, which updateRecordState keeps
     * equal to talking. talking is set before startTalk so the recording loop sees true when it
     * starts.
     */
    private void onAudioPermissionResult(boolean isGranted) {
        if (!isGranted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        if (checkChannel()) {
            return;
        }
        // Not selected means not talking, so this starts a session.
        if (!binding.buttonLandscapeMicrophone.isSelected()) {
            talking.setValue(true);
            startTalk();
            return;
        }
        talking.setValue(false);
        stopTalk();
    }

    private void onQualityClick(View v) {
        showQualityPopup(v);
    }

    private void onQualityClick2(View v) {
        showQualityPopup(v);
    }

    /**
     * Pops the quality menu just above the anchor. Only auto, 1 and 3 are offered, and the current
     * level is preselected.
     */
    private void showQualityPopup(View anchor) {
        PopupWindowLvqBinding lvqBinding = PopupWindowLvqBinding.inflate(LayoutInflater.from(this));
        PopupWindow popupWindow = new PopupWindow(lvqBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        View contentView = popupWindow.getContentView();
        // The popup is measured before showing, so its height is known for the offset.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = contentView.getMeasuredHeight();
        // 显示在锚点视图上方
        popupWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + measuredHeight));
        // The y offset lifts the popup by the anchor's height plus its own; for example anchor 40
        // and popup 120 give -160.
        int quality = lvqMode.getValue();
        lvqBinding.buttonAuto.setSelected(quality == 0);
        lvqBinding.buttonLvq1.setSelected(quality == 1);
        lvqBinding.buttonLvq3.setSelected(quality == 3);
        lvqBinding.buttonAuto.setOnClickListener(v -> onLvqAuto(popupWindow, v));
        lvqBinding.buttonLvq1.setOnClickListener(v -> onLvq1(popupWindow, v));
        lvqBinding.buttonLvq3.setOnClickListener(v -> onLvq3(popupWindow, v));
    }

    /**
     * Auto is checked when the mode is empty or 0, and manual when the mode is 1.
     */
    private void showLedModeMenu() {
        LedMenuBinding ledBinding = LedMenuBinding.inflate(LayoutInflater.from(this));
        ImageView autoChecked = ledBinding.imageAutoCheck;
        autoChecked.setVisibility(ledMode.getValue().orElse(0) == 0 ? View.VISIBLE : View.INVISIBLE);
        ledBinding.imageManualCheck.setVisibility(ledMode.getValue().orElse(0) != 1 ? View.INVISIBLE : View.VISIBLE);
        ActionSheetDialog bsd = new ActionSheetDialog(this);
        bsd.setContentView(ledBinding.getRoot());
        bsd.show();
        ledBinding.buttonCancel.setOnClickListener(v -> bsd.dismiss());
        ledBinding.buttonAuto.setOnClickListener(v -> onLedModeAuto(bsd, v));
        ledBinding.buttonManual.setOnClickListener(v -> onLedModeManual(bsd, v));
    }

    /**
     * Flips audioMuted and applies it to the cloud channel's player only; the other player stays
     * muted.
     */
    private void toggleMute(View view) {
        boolean muted = !audioMuted.getValue();
        audioMuted.setValue(muted);

        // Matching on the cloud channel keeps the toggle on the same player that the player
        // handlers unmute.
        if (TextUtils.equals(cloudChannelId, fixed1ChannelId)) {
            if (player1 != null) {
                player1.muteAudio(muted);
            }
        } else {
            if (player2 != null) {
                player2.muteAudio(muted);
            }
        }
    }

    /**
     * Without LED mode support the light toggles directly, and ledOn updates locally without
     * waiting for the reply. With mode support the LED panel opens instead.
     */
    private void onLedClick(View v) {
        if (ledMode.getValue().isEmpty()) {
            int targetState = ledOn.getValue() ? 0 : 1;
            sendConfig(createObjectNode().put("LedOn", targetState));
            ledOn.setValue(targetState != 0);
        } else {
            binding.layoutPanels.layoutLedSet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same behavior for the single-view light button.
     */
    private void onLedClick2(View v) {
        if (ledMode.getValue().isEmpty()) {
            int targetState = ledOn.getValue() ? 0 : 1;
            sendConfig(createObjectNode().put("LedOn", targetState));
            ledOn.setValue(targetState != 0);
        } else {
            binding.layoutPanels.layoutLedSet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The helper asks for write access only on Android 9 (P) and earlier. The capture runs in
     * onStoragePermissionResult.
     */
    private void onSnapshotClick(View v) {
        storagePermission.requestPermissionUpToSdk(Build.VERSION_CODES.P,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图",
                        getString(R.string.app_name)));
    }

    private void onSnapshotClick2(View v) {
        storagePermission.requestPermissionUpToSdk(Build.VERSION_CODES.P,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图",
                        getString(R.string.app_name)));
    }

    /**
     * Landscape snapshot, counted as an operation.
     */
    private void onLandscapeSnapshotClick(View v) {
        operationCount.setValue(operationCount.getValue() + 1);
        storagePermission.requestPermissionUpToSdk(Build.VERSION_CODES.P,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图",
                        getString(R.string.app_name)));
    }

    /**
     * Landscape mute, counted as an operation.
     */
    private void onLandscapeMuteClick(View v) {
        operationCount.setValue(operationCount.getValue() + 1);
        toggleMute(v);
    }

    /**
     * Leaves landscape, counted as an operation.
     */
    private void onExitFullscreenClick(View v) {
        operationCount.setValue(operationCount.getValue() + 1);
        setPortraitOrientation();
    }

    /**
     * On ACTION_DOWN it highlights the pressed direction on both portrait pads and sends it. On
     * ACTION_UP or ACTION_CANCEL it restores the pads and sends "stop" after 100 ms. Returning
     * false leaves the touch to the view's own handling.
     */
    public final boolean onPtzTouch(View v, MotionEvent event) {
        // Set to 100 rather than incremented; any change still restarts the 3-second idle
        // debounce.
        operationCount.setValue(100);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String ptzDir = "";
            if (v.getId() == R.id.button_left) {
                ptzDir = "left";
                binding.layoutSingleControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_left);
                binding.layoutSingleControl.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_left);
                binding.layoutSplitControl.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_left_black);
                binding.layoutSplitControl.ptzHBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_left_black);
            } else if (v.getId() == R.id.button_top) {
                ptzDir = "up";
                binding.layoutSingleControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_top);
                binding.layoutSplitControl.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_top_black);
            }
            if (v.getId() == R.id.button_right) {
                ptzDir = "right";
                binding.layoutSingleControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_right);
                binding.layoutSingleControl.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_right);
                binding.layoutSplitControl.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_right_black);
                binding.layoutSplitControl.ptzHBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_right_black);
            }
            if (v.getId() == R.id.button_bottom) {
                ptzDir = "down";
                binding.layoutSingleControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_bottom);
                binding.layoutSplitControl.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_bottom_black);
            }
            // The direction is sent on ACTION_DOWN, and ACTION_UP or ACTION_CANCEL sends "stop" 100
            // ms later. Other actions only restart the idle timer.
            sendPtzCommand(ptzDir);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release and cancel share the same stop path, so a drag off the button also stops the
            // motor.
            stopPtzDelayed();
            binding.layoutSingleControl.imagePtzBackground.setImageResource(R.drawable.camera_v2_icon_ptz_control_background);
            binding.layoutSingleControl.imagePtzHBackground.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_background);
            binding.layoutSplitControl.ptzBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_control_background_black);
            binding.layoutSplitControl.ptzHBackgroundImage.setImageResource(R.drawable.camera_v2_icon_ptz_h_control_background_black);
        }
        return false;
    }

    /**
     * Landscape version of onPtzTouch, updating only the landscape pad images.
     */
    public final boolean onLandscapePtzTouch(View v, MotionEvent event) {
        operationCount.setValue(100);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String ptzDir = "";
            if (v.getId() == R.id.button_landscape_left) {
                ptzDir = "left";
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_left);
                binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_left);
            } else if (v.getId() == R.id.button_landscape_top) {
                ptzDir = "up";
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_up);
            }
            if (v.getId() == R.id.button_landscape_right) {
                ptzDir = "right";
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_right);
                binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_right);
            }
            if (v.getId() == R.id.button_landscape_bottom) {
                ptzDir = "down";
                binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_icon_ptz_down);
            }
            sendPtzCommand(ptzDir);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            binding.imageLandscapePtz.setImageResource(R.drawable.camera_dual_ptz_background);
            binding.imageLandscapePtzH.setImageResource(R.drawable.camera_full_screen_ptz_h_background);
            stopPtzDelayed();
        }
        return false;
    }

    /**
     * Requests landscape; the layout changes in onConfigurationChanged.
     */
    private void onFullscreenClick(View v) {
        setLandscapeOrientation();
    }

    private void onFullscreenClick2(View v) {
        setLandscapeOrientation();
    }

    /**
     * Switches the portrait layout to split view. Mode 0 is set so getTabLayoutId maps it to the
     * split state.
     */
    private void onSplitClick(View v) {
        portraitSplit.setValue(true);
        orientationMode.setValue(0);
    }

    private void onSingleClick(View v) {
        portraitSplit.setValue(false);
        orientationMode.setValue(0);
    }

    /**
     * Hides the split-view pan-tilt pad and shows the button that reopens it.
     */
    private void onCollapsePtzClick(View v) {
        binding.layoutSplitControl.ptzControlLayout.setVisibility(View.INVISIBLE);
        binding.layoutSplitControl.ptzCloseImage.setVisibility(View.INVISIBLE);
        binding.layoutSplitControl.ptzImage.setVisibility(View.VISIBLE);
    }

    private void onExpandPtzClick(View v) {
        binding.layoutSplitControl.ptzControlLayout.setVisibility(View.VISIBLE);
        binding.layoutSplitControl.ptzCloseImage.setVisibility(View.VISIBLE);
        binding.layoutSplitControl.ptzImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the traffic tip for this screen only; it reappears next time initViews runs.
     */
    private void onFlowTipCloseClick(View v) {
        binding.layoutSplitControl.trafficRechargeBinding.getRoot().setVisibility(View.GONE);
    }

    /**
     * Tapping the tip body acts like its recharge button.
     */
    private void onFlowTipClick(View v) {
        binding.layoutSplitControl.trafficRechargeBinding.buttonRecharge.callOnClick();
    }

    private void onFlowTipActionClick(View v) {
        openPayH5("tip_expire");
    }

    private void onUnpaidTipCloseClick(View v) {
        binding.layoutSplitControl.unpaidOrderBinding.getRoot().setVisibility(View.GONE);
    }

    /**
     * Tapping the tip body acts like its order button.
     */
    private void onUnpaidTipClick(View v) {
        binding.layoutSplitControl.unpaidOrderBinding.buttonUnpaidOrder.callOnClick();
    }

    private void onUnpaidTipActionClick(View v) {
        openPayPage("unpaid");
    }

    /**
     * Same pay page entry as the portrait cloud button.
     */
    private void onCloudClick2(View v) {
        openPayPage("");
    }

    /**
     * Opens cloud playback without a specific item.
     */
    private void onCloudPlaybackClick(View v) {
        openCloudPlayback(null);
    }

    /**
     * In landscape it cycles the full-screen video. In portrait it requests landscape and shows
     * the first video.
     */
    private void onVideo1DoubleClick(View v) {
        // 横屏时循环切换画面
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            // mode % 3 + 1 walks 1→2→3→1, and 0 goes to 1.
            int nextOrientation = orientationMode.getValue() % 3 + 1;
            orientationMode.setValue(nextOrientation);
            return;
        }
        setLandscapeOrientation();
        orientationMode.setValue(1);
    }

    /**
     * Same action as a double-click on the second preview.
     */
    private void onVideo2DoubleClick(View v) {
        showVideo2();
    }

    private void onPreview2DoubleClick(View v) {
        showVideo2();
    }

    /**
     * In landscape it cycles as in onVideo1DoubleClick. From portrait it opens the third view.
     */
    private void onVideo3DoubleClick(View v) {
        // 横屏时循环切换画面
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            int nextOrientation = orientationMode.getValue() % 3 + 1;
            orientationMode.setValue(nextOrientation);
            return;
        }
        setLandscapeOrientation();
        orientationMode.setValue(3);
    }

    /**
     * In landscape it cycles. From portrait it opens the second video.
     */
    public final void showVideo2() {
        // 横屏时循环切换画面
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            int nextOrientation = orientationMode.getValue() % 3 + 1;
            orientationMode.setValue(nextOrientation);
            return;
        }
        setLandscapeOrientation();
        orientationMode.setValue(2);
    }

    /**
     * Toggles the toolbar only outside portrait.
     */
    private void onVideo1Click(View v) {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            toggleTitleBar();
        }
    }

    /**
     * Delegates to toggleControlsIfLandscape.
     */
    private void onVideo2Click(View v) {
        toggleControlsIfLandscape();
    }

    private void onPreview2Click(View v) {
        toggleControlsIfLandscape();
    }

    private void onVideo3Click(View v) {
        toggleControlsIfLandscape();
    }

    /**
     * Both fixed and sensor portrait count as portrait here.
     */
    public final void toggleControlsIfLandscape() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            toggleTitleBar();
        }
    }

    /**
     * Uses sensor landscape, so either landscape side works, unless fixed landscape is already
     * requested.
     */
    private void setLandscapeOrientation() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Sends a move in the given direction at speed 5 on the cloud channel. Errors toast and
     * complete, so nothing retries.
     */
    private void sendPtzCommand(String direction) {
        if (checkChannel()) {
            return;
        }
        GbAgentApi.controlPtz(device.id, cloudChannelId, direction, 5).doOnSuccess(v -> {
        }).doOnError(e -> ToastUtils.showShort(e.getLocalizedMessage())).onErrorComplete().to(bindLifecycle()).subscribe();
    }

    /**
     * Sends "stop" 100 ms after release. On error the whole chain, delay included, is resubscribed
     * up to 3 more times; only if all four attempts fail does the last error show as a toast.
     */
    private void stopPtzDelayed() {
        if (checkChannel()) {
            return;
        }
        Maybe.just(1)
                .delay(100, TimeUnit.MILLISECONDS)
                .flatMap(this::getStopPtzMaybe)
                .retry(3)
                .doOnSuccess(v -> {
                })
                .doOnError(e -> ToastUtils.showShort(e.getLocalizedMessage()))
                .onErrorComplete()
                .to(bindLifecycle())
                .subscribe();
    }

    /**
     * The stop command at the same speed, created for each attempt so a retry sends a new request.
     */
    public final MaybeSource<JsonNode> getStopPtzMaybe(Integer v) {
        return GbAgentApi.controlPtz(device.id, cloudChannelId, "stop", 5);
    }

    /**
     * Forwards the last status text only when it is not empty.
     */
    public final void onProtectionClick(View v) {
        JsonNode rpc = rpcStatus.getValue();
        Intent intent = new Intent(this, ProtectionLevelActivity.class);
        intent.putExtra("device", device);
        if (!rpc.isEmpty()) {
            intent.putExtra("rpcStatus", rpc.toString());
        }
        startActivity(intent);
    }

    private void onPlaybackClick(View v) {
        openPlaybackOrInternal();
    }

    /**
     * With an active order, playback opens in the cloud screen; without one, the cached summary
     * picks a local screen in openPlayback.
     */
    private void openPlaybackOrInternal() {
        if (DeviceStatus.hasActiveOrder(device)) {
            Intent intent = new Intent();
            intent.setClass(this, CloudPlaybackActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            openPlayback(device);
        }
    }

    private void onSettingsClick(View v) {
        showMoreMenu();
    }

    private void onCustomerServiceClick(View v) {
        openCustomerService();
    }

    /**
     * Hidden entries become visible only when the device supports them. Settings and cancel are
     * shown without conditions.
     */
    private void showMoreMenu() {
        CameraFakeMoreControlBinding moreBinding = CameraFakeMoreControlBinding.inflate(LayoutInflater.from(this));

        ActionSheetDialog bsd = new ActionSheetDialog(this);
        bsd.setContentView(moreBinding.getRoot());
        bsd.show();

        // Presets need sip_preset_on in the cached query result and flag 1, unless the remote
        // config hides them.
        JsonNode deviceQueryResp = DeviceCache.queryResults.getOrDefault(device.id, createObjectNode());
        boolean hidePresets = AGConnectConfig.getInstance().getValueAsBoolean("hide_device_presets");
        if (deviceQueryResp.has("sip_preset_on") && new BitFlags(device.flags).hasFlag1() && !hidePresets) {
            moreBinding.buttonPresets.setVisibility(View.VISIBLE);
        }

        // The other entries read the config stored by DeviceCache2, not the live ledState.
        JsonNode rpc = DeviceCache2.load(this, device.id);
        boolean isFlag2Enabled = new BitFlags(device.flags).hasFlag16384();
        if (isFlag2Enabled && rpc.has("QZ_mode_on")) {
            moreBinding.buttonBanish.setVisibility(View.VISIBLE);
        }

        if (rpc.has("motor_reset") && new BitFlags(device.flags).hasFlag1()) {
            moreBinding.buttonMotorReset.setVisibility(View.VISIBLE);
        }

        if (rpc.has("day_night_mode") && isFlag2Enabled) {
            moreBinding.buttonDayNightMode.setVisibility(View.VISIBLE);
        }

        if (device.shareable) {
            moreBinding.buttonShare.setVisibility(View.VISIBLE);
        }

        moreBinding.buttonCancel.setOnClickListener(v -> bsd.dismiss());
        moreBinding.buttonPresets.setOnClickListener(v -> onSetupClick(bsd, v));
        moreBinding.buttonBanish.setOnClickListener(v -> onQzClick(bsd, v));
        moreBinding.buttonMotorReset.setOnClickListener(v -> onResetClick(bsd, v));
        moreBinding.buttonSet.setOnClickListener(v -> onSettingsMenuClick(bsd, v));
        moreBinding.buttonDayNightMode.setOnClickListener(v -> onDayNightClick(bsd, v));
        moreBinding.buttonShare.setOnClickListener(v -> onShareClick(bsd, v));
    }

    /**
     * Loads the presets fresh, then shows the panel.
     */
    public final void onSetupClick(ActionSheetDialog bsd, View v) {
        bsd.dismiss();
        loadPresetList();
        binding.layoutPanels.layoutPresets.setVisibility(View.VISIBLE);
    }

    /**
     * A one-shot command sent through sendConfig.
     */
    public final void onQzClick(ActionSheetDialog bsd, View v) {
        bsd.dismiss();
        sendConfig(createObjectNode().put("QZOneshot", 1));
    }

    /**
     * Closes the menu, then resets the motor.
     */
    public final void onResetClick(ActionSheetDialog bsd, View v) {
        bsd.dismiss();
        resetMotor();
    }

    public final void onSettingsMenuClick(ActionSheetDialog bsd, View v) {
        bsd.dismiss();
        openSettings();
    }

    public final void onDayNightClick(ActionSheetDialog bsd, View v) {
        bsd.dismiss();
        openNightVision();
    }

    public final void onShareClick(ActionSheetDialog bsd, View v) {
        bsd.dismiss();
        openShare(device);
    }

    /**
     * Caps the list at six presets. The empty view's add button skips this check, since an empty
     * list is below the cap anyway.
     */
    private void onAddPresetClick(View v) {
        if (presetsAdapter.getData().size() >= 6) {
            ToastUtils.showShort("数量已达上限");
            return;
        }
        showPresetDialog(-1);
    }

    private void onClosePresetsClick(View v) {
        binding.layoutPanels.layoutPresets.setVisibility(View.GONE);
    }

    /**
     * Reached from the empty list view.
     */
    private void onEmptyAddPresetClick(View v) {
        showPresetDialog(-1);
    }

    /**
     * Hides the LED panel.
     */
    public final void onCloseLedClick(View v) {
        binding.layoutPanels.layoutLedSet.setVisibility(View.GONE);
    }

    public final void onLedModeClick(View v) {
        showLedModeMenu();
    }

    /**
     * Once granted, the portrait layout captures both streams and landscape captures only the
     * selected view. If the timestamp is T seconds, portrait saves T.jpg, T_2_1.jpg and T_2_2.jpg;
     * landscape tab 1 saves T_1.jpg and tab 2 saves T_2.jpg.
     */
    private void onStoragePermissionResult(boolean isGranted) {
        if (isGranted) {
            SettingsStore.isSoundEnabled();
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                // The filename is epoch seconds, so two captures within the same second get the
                // same names.
                String filename = String.valueOf(System.currentTimeMillis() / 1000);
                takeSnapshot1(player1, filename);
                takeSnapshot2(player2, filename + "_2");
            } else {
                String filename = String.valueOf(System.currentTimeMillis() / 1000);
                // Tabs 1 and 2 both capture player2: tab 1 keeps the raw frame and tab 2 the
                // zoomed crop.
                if (binding.tabLayout.getSelectedTabPosition() == 0) {
                    takeSnapshot1(player1, filename);
                } else if (binding.tabLayout.getSelectedTabPosition() == 1) {
                    takeSnapshot3(player2, filename);
                } else if (binding.tabLayout.getSelectedTabPosition() == 2) {
                    takeSnapshot4(player2, filename);
                }
            }
        } else {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * No player means no snapshot and no message. The result is handled on the UI thread through
     * onSnapshotTaken.
     */
    private void takeSnapshot1(QNRTPlayer player, String filename) {
        if (player == null) {
            return;
        }
        player.takeSnapshot((bitmap, error) -> onSnapshotTaken(filename, bitmap, error));
    }

    /**
     * Each of these capture helpers returns quietly without a player, and its result handler posts
     * saving or the error toast through runOnUiThread.
     */
    public final void takeSnapshot2(QNRTPlayer player, String filename) {
        if (player == null) {
            return;
        }
        player.takeSnapshot((bitmap, error) -> onSnapshot2(filename, bitmap, error));
    }

    public final void takeSnapshot3(QNRTPlayer player, String filename) {
        if (player == null) {
            return;
        }
        player.takeSnapshot((bitmap, error) -> onSnapshot3(filename, bitmap, error));
    }

    public final void takeSnapshot4(QNRTPlayer player, String filename) {
        if (player == null) {
            return;
        }
        player.takeSnapshot((bitmap, error) -> onSnapshot4(filename, bitmap, error));
    }

    /**
     * Runs on the UI thread. An error shows its code and description; otherwise the frame is saved
     * under the plain name.
     */
    public final void onSnapshot1(QNError error, Bitmap bitmap, String filename) {
        if (error != null) {
            ToastUtils.showShort(MessageFormat.format("截图失败: code:{0} msg:{1}", error.mCode, error.mDescription));
        } else {
            saveImage(bitmap, filename);
        }
    }

    /**
     * Saves the raw frame as _1 and the 1.2x bottom-right crop as _2, like the second preview and
     * the third view.
     */
    public final void onSnapshot2(String filename, Bitmap bitmap, QNError error) {
        if (error != null) {
            runOnUiThread(() -> ToastUtils.showShort(MessageFormat.format("截图失败: code:{0} msg:{1}", error.mCode, error.mDescription)));
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // The same zoom-and-crop as captureBitmaps, applied at the frame's own size.
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * SCALE_FACTOR), (int) (height * SCALE_FACTOR), true);

            // 裁剪放大后的图片
            int xOffset = scaledBitmap.getWidth() - width;
            int yOffset = scaledBitmap.getHeight() - height;
            final Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, xOffset, yOffset, width, height);

            runOnUiThread(() -> saveSnapshotPair(bitmap, filename, croppedBitmap));
        }
    }

    /**
     * Saves the raw second-stream frame as _1.
     */
    public final void onSnapshot3(String filename, Bitmap bitmap, QNError error) {
        if (error != null) {
            runOnUiThread(() -> ToastUtils.showShort(MessageFormat.format("截图失败: code:{0} msg:{1}", error.mCode, error.mDescription)));
        } else {
            runOnUiThread(() -> saveSnapshotPart1(bitmap, filename));
        }
    }

    /**
     * Saves only the zoomed crop as _2, matching the third view.
     */
    public final void onSnapshot4(String filename, Bitmap bitmap, QNError error) {
        if (error != null) {
            runOnUiThread(() -> ToastUtils.showShort(MessageFormat.format("截图失败: code:{0} msg:{1}", error.mCode, error.mDescription)));
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // 创建放大后的 Bitmap
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * SCALE_FACTOR), (int) (height * SCALE_FACTOR), true);

            // 裁剪放大后的图片
            int xOffset = scaledBitmap.getWidth() - width;
            int yOffset = scaledBitmap.getHeight() - height;
            final Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, xOffset, yOffset, width, height);
            runOnUiThread(() -> saveSnapshotPart2(croppedBitmap, filename));
        }
    }

    /**
     * Forwards to onSnapshot1 on the UI thread, with the arguments in its order.
     */
    public final void onSnapshotTaken(String filename, Bitmap bitmap, QNError error) {
        runOnUiThread(() -> onSnapshot1(error, bitmap, filename));
    }

    /**
     * Saves the raw frame as _1 and the crop as _2.
     */
    public final void saveSnapshotPair(Bitmap bitmap, String filename, Bitmap croppedBitmap) {
        saveImage(bitmap, filename + "_1");
        saveImage(croppedBitmap, filename + "_2");
    }

    public final void saveSnapshotPart2(Bitmap bitmap, String filename) {
        saveImage(bitmap, filename + "_2");
    }

    public final void saveSnapshotPart1(Bitmap bitmap, String filename) {
        saveImage(bitmap, filename + "_1");
    }

    /**
     * Writes the first video's current frame to an app-private cache file, skipping null or blank
     * frames. It then stores the device ID followed by the current milliseconds under the device
     * ID in "CacheInfo". IO errors are only logged.
     */
    private void saveSnapshot1() {
        Bitmap bitmap = videoView1.getBitmap();
        File file;
        if (bitmap == null) {
            return;
        }
        if (isBlankBitmap(bitmap)) {
            LOG.debug("bitmap1 is invalid");
            return;
        }

        try {
            // Content is written in PNG format at quality 100, whatever the file extension.
            file = new File(getFilesDir(), device.id + "_cache.jpg");
            if (file.exists()) {
                file.createNewFile();
            }
            try (OutputStream outputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }

            // The stored value changes on every successful write, so a reader can tell the cached
            // image changed.
            getSharedPreferences("CacheInfo", MODE_PRIVATE).edit().putString(device.id, device.id + System.currentTimeMillis()).apply();
        } catch (IOException e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Writes the second video's frame to _cache2 and its 1.2x crop to _cache3, skipping null or
     * blank frames.
     */
    private void saveSnapshot2() {
        Bitmap bitmap = videoView2.getBitmap();
        File file;
        if (bitmap == null) {
            return;
        }
        if (isBlankBitmap(bitmap)) {
            LOG.debug("bitmap2 is invalid");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * SCALE_FACTOR), (int) (height * SCALE_FACTOR), true);

        // 裁剪放大后的图片
        int xOffset = scaledBitmap.getWidth() - width;
        int yOffset = scaledBitmap.getHeight() - height;
        final Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, xOffset, yOffset, width, height);

        try {
            // The raw frame goes to _cache2.
            file = new File(getFilesDir(), device.id + "_cache2.jpg");
            if (file.exists()) {
                file.createNewFile();
            }
            try (OutputStream outputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }

            // The zoomed crop goes to _cache3.
            file = new File(getFilesDir(), device.id + "_cache3.jpg");
            if (file.exists()) {
                file.createNewFile();
            }
            try (OutputStream outputStream = new FileOutputStream(file)) {
                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
        } catch (IOException e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Scans pixels until it finds one that is neither fully transparent nor black. A 1280×720
     * frame can take up to 921600 getPixel calls, on the main thread when called from the delayed
     * snapshot saves.
     */
    public boolean isBlankBitmap(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (pixel != Color.TRANSPARENT && !isBlackPixel(pixel)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Black means RGB all zero with alpha 0 or 255; half-transparent black does not count.
     */
    private boolean isBlackPixel(int pixel) {
        return (Color.alpha(pixel) == 0 || Color.alpha(pixel) == 255) &&
                Color.red(pixel) == 0 &&
                Color.green(pixel) == 0 &&
                Color.blue(pixel) == 0;
    }

    /**
     * Adds a JPEG to the shared Pictures/yyzl/<sn> folder, then plays a sound if enabled and
     * toasts the path. A null insert result or stream saves nothing and shows no message. IO
     * errors only print.
     */
    private void saveImage(Bitmap bitmap, String filename) {
        // 保存bitmap至本地
        filename = filename + ".jpg";
        ContentResolver resolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        String savePath;
        // From Android 10 the folder is a relative MediaStore path; before that, it is an absolute
        // file path in the DATA column, and the directory is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savePath = Environment.DIRECTORY_PICTURES + "/" + "yyzl" + "/" + device.sn;
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, savePath);
            savePath += "/" + filename;

        } else {
            File root = new File(Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + "yyzl" + "/" + device.sn);
            FileUtils.createOrExistsDir(root);
            File file = new File(root, filename);
            savePath = file.getAbsolutePath();
            contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        //使用内容处理类的insert方法将信息插入数据库并返回新插入行的Uri
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            //如果uri的值不为空，则表明插入成功，此时创建一个指向该uri的输出流outputStream
            if (uri != null) {
                OutputStream outputStream = resolver.openOutputStream(uri);
                if (null != outputStream) {
                    //将bitmap压缩为JPEG格式，100为不压缩
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    //关闭输出流，保存文件
                    outputStream.close();
                    // The sound plays only after the image is written and the stream closed.
                    if (SettingsStore.isSoundEnabled()) {
                        new SoundPlayer(this).play();
                    }
                    Toast.makeText(this, "文件已保存在:" + savePath, Toast.LENGTH_LONG).show();
                    LOG.debug(savePath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters. Binding comes before initViews, channel IDs before any stream load, and views
     * before the observers that write into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the live view is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be inflated before initViews, which sets it as the content view.
        binding = CameraFake3Binding.inflate(LayoutInflater.from(this));
        // Cached IDs let onStart play at once; empty IDs lead to loadChannels.
        fixed1ChannelId = DeviceCache.channels.getFixedChannel1(device);
        fixed2ChannelId = DeviceCache.channels.getFixedChannel2(device);
        cloudChannelId = DeviceCache.channels.getCloudChannel(device.id);
        // initObservers writes into views, so it runs after initViews.
        initViews();
        initObservers();
        updateDeviceIcon();
    }

    /**
     * Restarts the idle timer and reloads the summary on each start. If inactivity stopped
     * playback, streams and talk stay off. Otherwise streams start, and talk ended by onStop
     * resumes.
     */
    @Override
    public void onStart() {
        super.onStart();
        startInactivityTimer();
        loadDeviceInfo();
        // autoStopped is not cleared in this class, so after an idle timeout streams are not
        // restarted on later starts.
        if (autoStopped.getValue()) {
            return;
        }
        loadChannelUrls();
        // The flag is one-shot, and talking is set before startTalk as its loop requires.
        if (resumeTalkOnStart) {
            resumeTalkOnStart = false;
            talking.setValue(true);
            startTalk();
        }
    }

    /**
     * Stops both streams. An active talk is ended and marked to resume on the next onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopPlayers();
        // talking goes false before stopTalk, which ends the recording loop.
        if (talking.getValue()) {
            talking.setValue(false);
            stopTalk();
            resumeTalkOnStart = true;
        }
    }

    /**
     * Clears pending handler work, releases the recorder, turns the light off, then stops and
     * releases both players before the base teardown.
     */
    @Override
    public void onDestroy() {
        // Drops delayed cache saves and queued audio uploads so they do not run against a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
        if (audioRecord != null) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
        // Sent after the recorder is released and before the players stop.
        turnOffLed();
        stopPlayers();
        releaseVideo();
        super.onDestroy();
    }

    /**
     * Adds the device settings menu, handled in onOptionsItemSelected.
     */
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
        if (item.getItemId() == R.id.device_set) {
            openSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In landscape, back returns to portrait instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setPortraitOrientation();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Switches between landscape and portrait layouts and resets the zoom of all four video views
     * after a rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 获取当前的屏幕方向
        Configuration configuration = getResources().getConfiguration();

        // Passing true hides the toolbar. In portrait, setFullscreen(false) below then clears the
        // window's full-screen flag.
        setTitleVisibility(true);
        int currentOrientation = configuration.orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeLayout();
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            showPortraitLayout();
        }
        // Each view's zoom and pan are reset, since the old matrix does not fit the new size.
        videoView1.resetMatrix();
        videoView2.resetMatrix();
        binding.layoutVideo2.fakeLayout.fakeLiveImage.resetMatrix();
        binding.layoutVideo3.fakeLiveImage.resetMatrix();
    }

    /**
     * Applies the cached device config at once, then refreshes it from the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        onSnapshotSync(DeviceCache2.load(this, device.id));
        refreshDeviceStatus();
    }

    /**
     * Each interaction bumps the counter, restarting the inactivity debounce.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userInteractionCount.setValue(userInteractionCount.getValue() + 1);
    }

    /**
     * Sets autoStopped, stops playback and shows a message whose confirm closes the screen.
     */
    private void onIdleTimeout(Integer v) {
        LOG.debug("长时间未操作已停止播放");
        // Set first, so polling and later onStart calls see it.
        autoStopped.setValue(true);
        stopPlayers();
        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开直播！", getSupportFragmentManager(), (dialog, which) -> onExitConfirmed(dialog, which));
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        this.finish();
    }

    /**
     * Without flag 4 an empty node is returned. The cached summary is used only when the screen
     * has not handed off externally and the cache is not empty; otherwise the package detail's
     * "data" is fetched.
     */
    public final MaybeSource<JsonNode> getSummaryMaybe(Integer v) {
        if (!isFlag4Enabled()) {
            return Maybe.just(createObjectNode());
        }
        JsonNode cached = DeviceCache.summaries.getOrDefault(device.id, createObjectNode());
        // After a handoff, such as a pay page, the cached summary may be outdated, so the server
        // is queried.
        if (!handledExternally.getValue() && cached != null && !cached.isEmpty()) {
            return Maybe.just(cached);
        }
        return CloudStorageApi.queryPackageDetail(device.id).map(node -> node.path("data"));
    }

    /**
     * Clears the handoff flag, caches the summary and publishes it to its observers.
     */
    public final void onInfoLoaded(JsonNode node) {
        handledExternally.setValue(false);
        DeviceCache.summaries.put(device.id, node);
        deviceStatusState.setValue(node);
    }

    public final void onPresetListStart(Disposable d) {
        showLoading();
    }

    public final void onPresetListError(Throwable t) {
        LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Reads the WebRTC URL and its expiry from the response and stores them as that stream's cache
     * entry. Index 0 starts player1 and any other value player2.
     */
    public final void onStreamReady(int index, QNTextureView targetView, JsonNode json) {
        JsonNode data = json.path("data");
        data.path("onlineState").asBoolean();
        data.path("disabled").asBoolean();
        long publishUrlExpired = data.path("publishUrlExpired").asLong();
        JsonNode playUrls = data.path("playUrls");
        playUrls.path("rtmp").asText();
        playUrls.path("flv").asText();
        String webrtc = playUrls.path("webrtc").asText();
        // Matches the position chosen in loadChannelUrls: 0 for the first fixed channel.
        if (index == 0) {
            playUrl1Cache.setValue(Pair.create(webrtc, publishUrlExpired));
            startPlayer1(targetView, webrtc);
        } else {
            playUrl2Cache.setValue(Pair.create(webrtc, publishUrlExpired));
            startPlayer2(targetView, webrtc);
        }
    }

    /**
     * A failed URL request prints the error and shows its message; no player starts.
     */
    public final void onStreamError(Throwable e) {
        e.printStackTrace();
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onRefreshStart(Disposable d) {
        showLoading();
    }

    /**
     * Opens the returned URI externally, or shows a toast if no app can handle it.
     */
    public final void onCustomerServiceLoaded(JsonNode result) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.path("data").asText()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    public final void onCustomerServiceError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Sets the handoff flag so the following loadDeviceInfo skips the cache.
     */
    public final void onStatusQueried(JsonNode node) {
        handledExternally.setValue(true);
        loadDeviceInfo();
    }

    private void onPresetAddStart(Disposable d) {
        showLoading();
    }

    /**
     * Reloading the list also dismisses the loading shown on subscribe.
     */
    private void onPresetAdded(JsonNode node) {
        loadPresetList();
    }

    /**
     * The add chain has no doFinally, so the error path dismisses loading itself.
     */
    private void onPresetAddError(Throwable t) {
        dismissLoading();
        LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onPresetRenameStart(Disposable d) {
        showLoading();
    }

    public final void onPresetRenamed(JsonNode node) {
        loadPresetList();
    }

    public final void onPresetRenameError(Throwable t) {
        dismissLoading();
        LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onPresetDeleteStart(Disposable d) {
        showLoading();
    }

    /**
     * Reloads the list after a delete; its doFinally clears loading.
     */
    public final void onPresetDeleted(JsonNode node) {
        loadPresetList();
    }

    public final void onPresetDeleteError(Throwable t) {
        dismissLoading();
        LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onPayPageStart(Disposable d) {
        showLoading();
    }

    /**
     * http(s) URIs open the in-app web screen, with a title bar unless full screen is preferred;
     * others open externally if resolvable. Both paths set the handoff flag and mark orders for
     * refresh.
     */
    public final void onPayPageLoaded(JsonNode node) {
        JsonNode p1 = node.path("data");
        boolean openInFullscreen = p1.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(p1.path("uri").asText());

        // Unresolvable URIs toast and change no state.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            handledExternally.setValue(true);
            DeviceCache.orders.setNeedsRefresh(true);
            Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !openInFullscreen);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            handledExternally.setValue(true);
            DeviceCache.orders.setNeedsRefresh(true);
            startActivity(intent);
        }
    }

    public final void onPayPageError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onPayH5Start(Disposable d) {
        showLoading();
    }

    /**
     * Same routing as onPayPageLoaded, but only orders are marked for refresh; handledExternally
     * is left as it was.
     */
    public final void onPayH5Loaded(JsonNode node) {
        JsonNode p1 = node.path("data");
        boolean openInFullscreen = p1.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(p1.path("uri").asText());

        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            DeviceCache.orders.setNeedsRefresh(true);
            Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !openInFullscreen);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            DeviceCache.orders.setNeedsRefresh(true);
            startActivity(intent);
        }
    }

    public final void onPayH5Error(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Saves the channel IDs with the model code and reads back the cloud and fixed IDs. It calls
     * loadChannelUrls again only if a fixed ID exists. The channel state is read but not used.
     */
    public final void onChannelsLoaded(JsonNode node) {
        List<String> cacheKeys = new ArrayList<>();
        JsonNode items = node.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            String channelId = item.path("channelId").asText();
            String state = item.path("state").asText();
            cacheKeys.add(channelId);
            TextUtils.equals("offline", state);
        }
        // The cache decides which saved ID is the cloud channel and which are fixed.
        DeviceCache.channels.save(device.id, device.model.code(), cacheKeys);
        cloudChannelId = DeviceCache.channels.getCloudChannel(device.id);
        fixed1ChannelId = DeviceCache.channels.getFixedChannel1(device);
        fixed2ChannelId = DeviceCache.channels.getFixedChannel2(device);
        deviceStatusState.setValue(deviceStatusState.getValue());
        // Stopping here prevents an endless loop, since loadChannelUrls would call loadChannels
        // again with no fixed ID.
        if (TextUtils.isEmpty(fixed1ChannelId) && TextUtils.isEmpty(fixed2ChannelId)) {
            return;
        }
        loadChannelUrls();
    }

    public final void onChannelsError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Dismisses the ad before opening its link.
     */
    public final void onAdClick(AlertDialog dialog, String url, View v) {
        dialog.dismiss();
        openUri(url);
    }

    public final void onTalkStart(Disposable d) {
        showLoading();
    }

    /**
     * Hands the blocking record loop to the executor.
     */
    public final void onTalkUrl2(String url) {
        executor.execute(() -> onTalkRecord(url));
    }

    public final void onTalkRecord(String url) {
        sendAudio(url);
    }

    public final void onTalkUrlError2(Throwable t) {
        talking.setValue(false);
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onTalkStart2(Disposable d) {
        showLoading();
    }

    /**
     * Counts this refresh toward the limit of three, then starts a new record loop.
     */
    public final void onTalkUrl3(String url) {
        talkRetryCount++;
        executor.execute(() -> onTalkRecord2(url));
    }

    public final void onTalkRecord2(String url) {
        sendAudio(url);
    }

    public final void onTalkUrlError(Throwable t) {
        talking.setValue(false);
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Applies the config's "data" through onSnapshotSync.
     */
    public final void onSummaryLoaded(JsonNode v) {
        onSnapshotSync(v.path("data"));
    }

    /**
     * Runs 3 s after the last operation. It resets the count and hides the toolbar, going full
     * screen in landscape.
     */
    public final void onOperationIdle(Integer v) {
        operationCount.setValue(0);
        setTitleVisibility(true);
    }

    /**
     * Package status 0 triggers a fresh package query.
     */
    public final void onProtectionOff(Integer v) {
        queryStatus();
    }

    /**
     * Runs once, on the first non-empty summary, to decide on an ad.
     */
    public final void onFirstSummary(JsonNode v) {
        showAdIfNeeded();
    }

    public final void onGotoStart(Disposable d) {
        showLoading();
    }

    /**
     * Keeps loading visible for 1 s after the goto request ends.
     */
    public final void onGotoFinally() {
        new Handler().postDelayed(this::dismissLoading, 1000);
    }

    public final void onGotoError(Throwable t) {
        LOG.error(t.getLocalizedMessage());
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Only the mode is used; portraitSplit is read inside getTabLayoutId.
     */
    public final Integer combineOrientation(Pair<Integer, Boolean> pair) {
        return getTabLayoutId(pair.first);
    }

    /**
     * Deletes the preset at pos only after confirmation.
     */
    private void confirmDeletePreset(int pos) {
        new AlertDialog.Builder(this)
                .setTitle("删除预置点")
                .setMessage("确认删除当前预置点")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deletePreset(pos, dialog, which))
                .show();
    }

    /**
     * Resolves the adapter position to the preset's server ID.
     */
    public final void deletePreset(int pos, DialogInterface dialog, int which) {
        deletePresetById(presetsAdapter.getData().get(pos).id);
    }

    /**
     * Sends the config and reports errors in a dialog. Local state already changed by callers is
     * not rolled back.
     */
    private void sendConfig(JsonNode config) {
        DeviceApi.setConfig(device.id, config)
                .to(bindLifecycle())
                .subscribe(v -> {
                }, this::onConfigError);
    }

    /**
     * Shows the server error text.
     */
    public final void onConfigError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * On an expired URL, the first failure of a session sets errored, which ends its loop and
     * mutes later failures of that session, and starts a new session, up to 3 refreshes. Other
     * errors, or a fourth expiry, show one dialog and one report per startTalk.
     */
    public final void onTalkFailure(AtomicBoolean errored, String url, Throwable e) {
        if (e instanceof TalkUrlExpiredException && !errored.get() && talkRetryCount < 3) {
            errored.set(true);
            startTalkStream();
        } else {
            // Trace: after three refreshes talkRetryCount is 3, so the next expiry is reported. A
            // later expired failure of the same session with a count below 3 is dropped.
            if (!(e instanceof TalkUrlExpiredException) || talkRetryCount >= 3) {
                String errMsg = MessageFormat.format("对讲失败: {0}", e.getLocalizedMessage());
                if (e.getCause() != null) {
                    errMsg = MessageFormat.format("对讲失败: {0}({1})", e.getLocalizedMessage(), e.getCause().getMessage());
                }
                LOG.error(errMsg);
                // Only the first reported failure of a session shows a dialog and reports, because
                // later packets can fail the same way.
                if (talkErrorAllowed) {
                    talkErrorAllowed = false;
                    DialogUtils.showMessage(errMsg, getSupportFragmentManager());
                    ApmCrashAnalysis instance = ApmCrashAnalysis.getInstance();
                    instance.setCustomKey("type", "TalkException");
                    instance.setCustomKey("url", url);
                    instance.recordException(new TalkException(errMsg));
                }
            }
        }
    }

    /**
     * Stores the level locally before sending it, so the icon changes at once.
     */
    public final void onLvqAuto(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        lvqMode.setValue(0);
        sendConfig(createObjectNode().put("LVQ", lvqMode.getValue()));
    }

    public final void onLvq1(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        lvqMode.setValue(1);
        sendConfig(createObjectNode().put("LVQ", lvqMode.getValue()));
    }

    public final void onLvq3(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        lvqMode.setValue(3);
        sendConfig(createObjectNode().put("LVQ", lvqMode.getValue()));
    }

    /**
     * Mode 0 (auto) is applied locally, then sent to the device.
     */
    public final void onLedModeAuto(ActionSheetDialog bsd, View v) {
        ledMode.setValue(Optional.of(0));
        sendConfig(createObjectNode().put("LedMode", 0));
        bsd.dismiss();
    }

    public final void onLedModeManual(ActionSheetDialog bsd, View v) {
        ledMode.setValue(Optional.of(1));
        sendConfig(createObjectNode().put("LedMode", 1));
        bsd.dismiss();
    }

    /**
     * Closes the options, then opens the rename dialog.
     */
    public final void onModifyPreset(ActionSheetDialog bsd, int pos, View v) {
        bsd.dismiss();
        showPresetDialog(pos);
    }

    public final void onDeletePreset(ActionSheetDialog bsd, int pos, View v) {
        bsd.dismiss();
        confirmDeletePreset(pos);
    }

    /**
     * Confirming the player error reloads both streams.
     */
    public final void onPlayerErrorConfirm1(DialogInterface dialog, int which) {
        loadChannelUrls();
    }

    public final void onPlayerErrorConfirm2(DialogInterface dialog, int which) {
        loadChannelUrls();
    }

    /**
     * Rejects an empty name or one already in the list; the list check includes the preset being
     * renamed, so keeping its name is rejected. A new name uses setPresetName, and a rename uses
     * setPreset with the preset's ID. The dialog closes right after the request starts.
     */
    public final void onPresetSubmit(AddPresetsDialogBinding t, int pos, AlertDialog dialog, View v) {
        String label = t.editName.getText().toString().trim();
        if (TextUtils.isEmpty(label)) {
            t.editName.setError("不能为空");
            t.editName.requestFocus();
            return;
        }
        // Names are compared exactly after trimming.
        if (presetsAdapter.getData().stream().map(preset -> preset.name).anyMatch(name -> TextUtils.equals(label, name))) {
            t.editName.setError("名字已存在");
            t.editName.requestFocus();
            return;
        }
        // -1 marks a new preset, as passed by the add buttons.
        if (pos == -1) {
            DeviceApi.setPresetName(device.id, cloudChannelId, label)
                    .doOnSubscribe(this::onPresetAddStart)
                    .to(bindLifecycle())
                    .subscribe(this::onPresetAdded, this::onPresetAddError);
        } else {
            int preset = presetsAdapter.getData().get(pos).id;
            DeviceApi.setPreset(device.id, cloudChannelId, preset, label)
                    .doOnSubscribe(this::onPresetRenameStart)
                    .to(bindLifecycle())
                    .subscribe(this::onPresetRenamed, this::onPresetRenameError);
        }
        // Closing does not wait for the server; errors show in a separate dialog.
        dialog.dismiss();
    }

    /**
     * Resolves the adapter position to the preset's server ID.
     */
    private void gotoPresetIndex(int pos) {
        int gotoId = presetsAdapter.getData().get(pos).id;
        gotoPresetAt(gotoId);
    }

    /**
     * 0 gives the portrait split or start state, depending on portraitSplit. 1 to 3 give the
     * matching landscape video state, and any other value gives portrait start.
     */
    private Integer getTabLayoutId(int state) {
        switch (state) {
            case 0:
                return portraitSplit.getValue() ? R.id.portrait_split : R.id.portrait_start;
            case 1:
                return R.id.landscape_video1;
            case 2:
                return R.id.landscape_video2;
            case 3:
                return R.id.landscape_video3;
            default:
                return R.id.portrait_start;
        }
    }
}
