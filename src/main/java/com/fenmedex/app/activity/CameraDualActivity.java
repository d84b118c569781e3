/*
 * Shows two live camera streams from one device side by side, each played by its own QNRTPlayer
 * into a texture view, and adds pan/tilt control, two-way talk, presets, LED and quality settings,
 * snapshots, a cloud recording panel and interstitial ads. onCreate reads the channel ids from
 * DeviceCache, builds the views and subscribes the UI to the StateHolder fields. From then on,
 * network results and player callbacks write those holders, and the subscriptions redraw the
 * screen. onStart starts playback, fetching the channel list or a play URL when none is cached,
 * and a debounced activity counter stops both streams after a remotely configured idle time. Talk
 * reads microphone PCM on a single background thread and posts each converted chunk to the main
 * thread, which sends it.
 */
package com.fenmedex.app.activity;

import android.Manifest;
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
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.cloud.CloudPlaybackRecordAdapter;
import app.cloud.DeviceType;
import app.cloud.PresetsAdapter;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.api.GbAgentApi;
import app.api.PlaybackApi;

import app.audio.AudioConverter;

import app.base.AppLog;
import app.base.DeviceCameraActivity;
import app.base.PlayerEventAdapter;

import cache.DeviceCache;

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
import app.rx.TextChangeEvent;
import io.reactivex.rxjava3.core.MaybeTransformer;
import com.bumptech.glide.load.engine.GlideException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;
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
import com.qiniu.droid.rtplayer.render.QNTextureView;

import app.binding.AdDialogBinding;
import app.binding.AddPresetsDialogBinding;
import app.binding.CameraDualLandscapeBinding;
import app.binding.EmptyCloudRecordBinding;
import databinding.InfoMenuBinding;
import app.binding.LedMenuBinding;
import app.binding.PresetsEditMenuBinding;
import app.binding.PresetsEmptyBinding;
import app.binding.SimplePickerDialogBinding;

import com.google.android.material.bottomsheet.BottomSheetDialog;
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

import link.AppLinkHandler;

import wechat.LoginChannelChecker;

import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.PermissionHelper;
import app.util.PickerStyler;
import app.util.RxTransformers;
import app.util.SettingsStore;
import app.util.SoundPlayer;
import app.util.StateHolder;
import app.util.StringUtils;

public class CameraDualActivity extends DeviceCameraActivity {

    /**
     * Created in setupCloudPanel and filled by applyCloudPlaybacks with at most six of today's
     * records. Item positions index its data list directly.
     */
    public CloudPlaybackRecordAdapter cloudPlaybackAdapter;
    /**
     * Created in initViews. Its data positions map to preset ids for goto, rename and delete, and
     * onAddPresetClick refuses a seventh entry.
     */
    public PresetsAdapter presetAdapter;

    /**
     * Inflated in onCreate before initViews. Every UI method reads views through it, so none of
     * them may run before onCreate.
     */
    public CameraDualLandscapeBinding binding;

    /**
     * Assigned in initViews from the two video layouts. They are the render targets passed to
     * startPlayer1/startPlayer2 and the source of the cover bitmaps saved after the first frame.
     */
    public ScaleQNTextureView playerView1;
    public ScaleQNTextureView playerView2;

    /**
     * Loading overlays over each stream. A player's connected state shows them, and its first
     * decoded video frame hides them.
     */
    public View cover1;
    public View cover2;

    /**
     * Replaced on every startPlayer1/startPlayer2 call. They are null until the first start, so
     * every caller checks for null before muting or stopping.
     */
    public QNRTPlayer player1;
    public QNRTPlayer player2;

    /**
     * Permission launchers whose callbacks do the real work: the storage result takes snapshots,
     * and the record result switches talk on or off.
     */
    public final PermissionHelper storagePermissionLauncher = new PermissionHelper(this, this::onStoragePermissionResult);
    public final PermissionHelper audioPermissionLauncher = new PermissionHelper(this, this::onRecordPermissionResult);

    /**
     * Main-thread handler used to post audio chunks from the talk thread and delayed cover saves.
     * onDestroy removes all of its pending callbacks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by startTalkAudio at 8000 Hz mono 16-bit and reused across talk sessions.
     * stopTalk only stops it, and it is released and nulled only in onDestroy.
     */
    public AudioRecord audioRecord = null;
    /**
     * Minimum buffer size from AudioRecord.getMinBufferSize. It is used both as the recorder's
     * buffer size and as the sample count of each read.
     */
    public int audioBufferSize = 0;

    /**
     * Pan/tilt channel that every PTZ, talk and preset request targets. When it is empty,
     * hasNoChannel blocks those requests. Comparing it with channelId1/channelId2 decides which
     * player carries audio and which view is labelled as the pan/tilt one.
     */
    public String selectedChannelId = "";
    public String channelId1 = "";
    public String channelId2 = "";

    /**
     * Single thread for the blocking talk loop. A second talk start queues behind a running loop
     * and only runs once that loop exits.
     */
    public final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * Read by the talk loop on the background thread as its run condition, so setting it false is
     * what ends a talk session. Its subscription also keeps all three microphone buttons in sync.
     */
    public final StateHolder<Boolean> talkEnabled = StateHolder.of(false);
    /**
     * Set when talk was ended by onStop, so onStart starts it again.
     */
    private boolean resumeTalkOnStart = false;
    /**
     * Starts true, so both streams begin muted until the user turns sound on.
     */
    public final StateHolder<Boolean> audioMuted = StateHolder.of(true);

    /**
     * Hold players that releasePlayers has already released. If that same instance still delivers
     * a stats callback, onPlayer1Info/onPlayer2Info stop and release it again and clear the field.
     */
    public QNRTPlayer retiredPlayer1 = null;
    public QNRTPlayer retiredPlayer2 = null;

    /**
     * Interaction counter. Each new value restarts the 3-second debounce in bindReactiveStreams
     * that hides the controls. PTZ touches set it to a fixed 100 instead of incrementing it.
     */
    public final StateHolder<Integer> controlsTrigger = StateHolder.of(0);
    /**
     * Latest video bitrate from player stats. The display treats it as bits per second, dividing
     * by 8 and by 1024 to get KB/s. Player stop and default states reset it to 0.
     */
    public final StateHolder<Integer> bitrate1 = StateHolder.of(0);
    public final StateHolder<Integer> bitrate2 = StateHolder.of(0);
    public final StateHolder<Integer> imageFlip = StateHolder.of(0);
    /**
     * Resolution from the device config, passed as the image level of both quality indicators.
     */
    public final StateHolder<Integer> resolution = StateHolder.of(0);

    public final StateHolder<Boolean> ledOn = StateHolder.of(false);
    /**
     * Empty until a device config contains led_mode. While ledMode is empty, the white-light
     * button acts as a plain on/off switch instead of opening the LED panel.
     */
    public final StateHolder<Optional<Integer>> ledMode = StateHolder.of(Optional.empty());
    public final StateHolder<Optional<Integer>> ledDuty = StateHolder.of(Optional.empty());

    /**
     * Quality level 0 to 3 as used by the picker. 0 is shown as the automatic icon and label.
     */
    public final StateHolder<Integer> lvqLevel = StateHolder.of(0);

    /**
     * Pairs of (WebRTC play URL, expiry in epoch seconds). An empty URL means none is known yet,
     * and startPlayback then fills the pair from DeviceCache or requests a new one.
     */
    public final StateHolder<Pair<String, Long>> playUrlCache1 = StateHolder.of(Pair.create("", 0L));
    public final StateHolder<Pair<String, Long>> playUrlCache2 = StateHolder.of(Pair.create("", 0L));

    /**
     * Bumped on every user interaction. watchInactivity debounces it to detect idleness.
     */
    public final StateHolder<Integer> userActivityCounter = StateHolder.of(0);
    /**
     * Set by onInactivityTimeout. While true, onStart skips playback and canPoll reports false.
     */
    public final StateHolder<Boolean> inactivityStopped = StateHolder.of(false);

    /**
     * Cloud plan JSON published by applyDeviceStatus. It starts as an empty object node, which
     * several subscriptions filter out.
     */
    public final StateHolder<JsonNode> deviceStatus = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * 0 is portrait. 1 and 2 choose a landscape layout through viewIdForMode, show one of the two
     * landscape microphone buttons and check the matching stream toggle.
     */
    public final StateHolder<Integer> viewMode = StateHolder.of(0);

    /**
     * Starts true so the first plan lookup goes to the server. Opening an external page sets it
     * true again so the plan is refetched on return, and applyDeviceStatus clears it so later
     * lookups reuse DeviceCache.planCache.
     */
    public final StateHolder<Boolean> urlOpened = StateHolder.of(true);

    /**
     * Last URL passed to startPlayer1/startPlayer2. It is logged and attached to crash reports on
     * player errors.
     */
    public String playUrl1 = "";
    public String playUrl2 = "";

    /**
     * Reset to true by each startTalk. The first talk stream failure that is reported shows a
     * dialog and a crash record, then clears this flag so later chunk failures stay silent.
     */
    public volatile boolean reportErrors = true;
    /**
     * Counts talk URLs started through startTalkAudioAsync, which is the re-request path after an
     * expired URL. startTalk zeroes it, and onTalkStreamError stops re-requesting once it reaches
     * 3, which allows up to three re-requests per session.
     */
    public int retryCount = 0;

    /**
     * Listeners kept in fields so the same instance can be shared by several buttons.
     */
    public final View.OnClickListener micPermissionClickListener = this::onTalkSwitchClick;
    public final View.OnClickListener micButtonClickListener = this::onTalkButtonClick;

    public final View.OnTouchListener ptzPortraitTouchListener = this::onPtzTouch;
    public final View.OnTouchListener ptzLandscapeTouchListener = this::onLandscapePtzTouch;

    /**
     * Duration 0 makes the MotionLayout jump straight to the target constraint set with no
     * animation.
     */
    private void applyLayoutState(Integer id) {
        binding.motionLayout.transitionToState(id, 0);
    }

    /**
     * The index is an adapter position. The preset id is looked up only when OK is pressed, in
     * confirmDeletePresetAt.
     */
    private void confirmDeletePreset(int index) {
        new AlertDialog.Builder(this)
                .setTitle("删除预置点")
                .setMessage("确认删除当前预置点")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> this.confirmDeletePresetAt(index, dialog, which))
                .show();
    }

    /**
     * Taps on a stream toggle the menu only when the requested orientation is not portrait. In
     * portrait a single tap does nothing.
     */
    private void onPlayer2Click(View view) {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            return;
        }
        toggleChrome();
    }

    /**
     * Non-cancelable dialog with a transparent background. It closes only through the close
     * button, a click on the image (which also opens targetUrl), or a failed image load.
     */
    private void showInterstitialAd(String imageUrl, String targetUrl) {
        AdDialogBinding dialogBinding = AdDialogBinding.inflate(LayoutInflater.from(this));

        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setBackground(new ColorDrawable())
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .show();

        // Glide shows the bundled placeholder while the remote image loads. Returning false from
        // both listener callbacks leaves Glide's normal handling in place.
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
                .into(dialogBinding.imageAd);

        dialogBinding.imageAd.setOnClickListener(v -> this.openUrlAndDismiss(dialog, targetUrl, v));

        dialogBinding.buttonClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    private void onPlayer1Click(View view) {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            return;
        }
        toggleChrome();
    }

    /**
     * Sends one directional command at a speed value of 5. Errors become a short toast and are
     * then swallowed by onErrorComplete, so a failed move never reaches the subscriber.
     */
    private void sendPtzCommand(String direction) {
        if (hasNoChannel()) return;
        GbAgentApi.controlPtz(device.id, selectedChannelId, direction, 5)
                .doOnSuccess(r -> {
                })
                .doOnError(e -> ToastUtils.showShort(e.getLocalizedMessage()))
                .onErrorComplete()
                .to(bindLifecycle())
                .subscribe();
    }

    private void showPtzPanel(View v) {
        binding.portraitControl.layoutPtzControl.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the talk URL from data.preferred and hands it to onTalkUrlReady, which starts the
     * recording loop on the background executor. Unlike requestTalkUrl, this path does not
     * increment retryCount.
     */
    private void startTalk() {
        if (hasNoChannel()) return;
        ToastUtils.showShort("您已打开对讲功能，可通过手机与摄像头实时语音通话");
        // 每次启动时重置 (无条件)
        reportErrors = true;
        retryCount = 0;

        GbAgentApi.startTalk(device.id, new String[]{selectedChannelId})
                .doOnSubscribe(this::showTalkUrlLoading)
                .map(v -> v.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onTalkUrlReady, this::onTalkError);
    }

    private void hidePtzPanel(View v) {
        binding.portraitControl.layoutPtzControl.setVisibility(View.GONE);
    }

    /**
     * Waits 100 ms, then sends the "stop" PTZ command through stopTalkRequest. retry(3)
     * resubscribes the whole chain including the delay, so at most four attempts are made before
     * the error toast.
     */
    private void stopPtz() {
        if (hasNoChannel()) return;
        Maybe.just(1)
                .delay(100L, TimeUnit.MILLISECONDS)
                .flatMap(this::stopTalkRequest)
                .retry(3L)
                .doOnSuccess(r -> {})
                .doOnError(e -> ToastUtils.showShort(e.getLocalizedMessage()))
                .onErrorComplete()
                .to(bindLifecycle())
                .subscribe();
    }

    private void showTalkPanel(View v) {
        binding.portraitControl.buttonTalk.getRootView();
        binding.portraitControl.layoutTalk.setVisibility(View.VISIBLE);
    }

    /**
     * Mutes and stops both players but keeps the instances. Releasing them is left to
     * releasePlayers or the next startPlayer1/startPlayer2.
     */
    private void stopAllPlayers() {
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
    }

    /**
     * Closing the talk panel ends talk only if it is on, clearing talkEnabled first so the
     * background loop exits.
     */
    private void onTalkPanelClose(View v) {
        binding.portraitControl.layoutTalk.setVisibility(View.GONE);

        if (!talkEnabled.get()) return;
        talkEnabled.set(false);

        stopTalk();
    }

    /**
     * Callers clear talkEnabled before calling this, because that flag is what ends the recording
     * loop. Stopping the recorder also makes any blocked read return. The pan/tilt stream then
     * goes back to the user's mute setting, since startTalkAudio had unmuted it.
     */
    private void stopTalk() {
        if (hasNoChannel()) return;

        ToastUtils.showShort("您已关闭对讲功能，可通过点击下方按钮开启该功能");

        // Without a recorder no talk was ever started, so the server stop request is skipped as
        // well.
        if (audioRecord == null) return;

        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
        if (TextUtils.equals(selectedChannelId, channelId1)) {
            if (player1 != null) player1.muteAudio(audioMuted.get());
        } else {
            if (player2 != null) player2.muteAudio(audioMuted.get());
        }

        GbAgentApi.stopTalk(device.id, new String[]{selectedChannelId})
                .doOnError(e -> {})
                .onErrorComplete()
                .to(bindLifecycle())
                .subscribe();
    }

    private void showPresetPanel(View v) {
        fetchCloudStatus();
        binding.portraitControl.layoutPresets.setVisibility(View.VISIBLE);
    }

    /**
     * Capability bit checked by BitFlags.hasFlag4. It gates the playback button, the cloud
     * no-permission notice, the plan lookup in resolvePlayUrl and the cloud-plan subscriptions.
     */
    private boolean isIntercomSupported() {
        return new BitFlags(device.capabilities).hasFlag4();
    }

    private void updateLedButton(Boolean on) {
        binding.portraitControl.buttonWhiteLight.setSelected(on);
    }

    /**
     * At most six presets. Six or more shows a limit toast instead of the add dialog, and -1 opens
     * the dialog in add mode.
     */
    private void onAddPresetClick(View v) {
        if (presetAdapter.getData().size() >= 6) {
            ToastUtils.showShort("数量已达上限");
            return;
        }
        showPresetDialog(-1);
    }

    private void hidePresetPanel(View v) {
        binding.portraitControl.layoutPresets.setVisibility(View.GONE);
    }

    /**
     * Asks the server for a service URI for this device and model and opens it through
     * openAppLink. It is bound to the customer-service button.
     */
    private void refreshDeviceDetails() {
        DeviceApi.getServiceUri(
                        device.id,
                        device.model
                )
                .doOnSubscribe(this::showDeviceLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::openAppLink, this::onDeviceError);
    }

    private void onAddPresetButtonClick(View v) {
        showPresetDialog(-1);
    }

    /**
     * A null bean opens the cloud playback screen without a preselected record.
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

    private void onHelpClick(View v) {
        refreshDeviceDetails();
    }

    private void openPlaybackEntry() {
        Intent intent = new Intent();
        intent.setClass(this, PlaybackEntryActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Keeps the two landscape microphone buttons and the portrait microphone button selected
     * exactly when talk is on. onRecordPermissionResult relies on this to read the current talk
     * state.
     */
    private void updateTalkUi(Boolean enabled) {
        binding.buttonLandscapeMicrophone.setSelected(enabled);
        binding.buttonLandscapeRegularMicrophone.setSelected(enabled);
        binding.portraitControl.buttonMicrophone.setSelected(enabled);
        binding.portraitControl.buttonMicrophone.setText(
                enabled
                        ? "当前对讲功能已开启\n可通过手机与摄像头实时语音通话"
                        : "当前对讲功能关闭\n可通过点击按钮开启该功能"
        );
    }

    /**
     * SENSOR_LANDSCAPE lets the device sensor choose between the two landscape directions.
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
     * Only the player showing the pan/tilt channel follows the mute toggle. The other stream is
     * kept muted by the player callbacks.
     */
    private void toggleAudioMute(View v) {
        boolean muted = !audioMuted.get();
        audioMuted.set(muted);
        if (TextUtils.equals(selectedChannelId, channelId1)) {
            if (player1 != null) player1.muteAudio(muted);
        } else {
            if (player2 != null) player2.muteAudio(muted);
        }
    }

    /**
     * On success, onUserStateLoadedAck sets urlOpened and reloads the plan, so the server state is
     * read instead of the cache.
     */
    private void activateCloudPackage() {
        CloudStorageApi.requestToActive(device.id)
                .to(bindLifecycle())
                .subscribe(this::onUserStateLoadedAck, e -> AppLog.LOG.error(e.getLocalizedMessage()));
    }

    /**
     * The timeout comes from remote config in seconds. With 300, the streams stop five minutes
     * after the counter last changed. The subscription ends at ON_STOP, so onStart calls this
     * again on every start.
     */
    private void watchInactivity() {
        long timeoutSeconds = AGConnectConfig.getInstance().getValueAsLong("play_inactivity_timeout");
        userActivityCounter.observe()
                .debounce(timeoutSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindUntilEvent(Lifecycle.Event.ON_STOP))
                .subscribe(this::onInactivityTimeout);
    }

    private void onPlaybackEntryClick(View v) {
        openPlaybackEntry();
    }

    /**
     * Called once from onCreate. Every subscription is bound to the activity lifecycle and drives
     * views from the StateHolder fields.
     */
    private void bindReactiveStreams() {
        viewMode.observe().distinctUntilChanged()
                .map(this::viewIdForMode)
                .to(bindLifecycle())
                .subscribe(this::applyLayoutState);

        // Mode 1 shows one landscape microphone button and mode 2 the other. INVISIBLE keeps each
        // button's layout space while hidden.
        viewMode.observe().distinctUntilChanged()
                .map(m -> m == 1)
                .to(bindLifecycle())
                .subscribe(this::setTalkIndicatorVisible);

        viewMode.observe().distinctUntilChanged()
                .map(m -> m == 2)
                .to(bindLifecycle())
                .subscribe(this::setTalkButtonVisible);

        // Filtering out 0 leaves the stream toggle group untouched when returning to portrait.
        viewMode.observe().distinctUntilChanged()
                .filter(m -> m > 0)
                .to(bindLifecycle())
                .subscribe(this::setStreamSelection);

        // Hide the controls 3 seconds after the last interaction
        controlsTrigger.observe()
                .debounce(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::onControlsTimeout);

        // Example: a videoBitrate of 819200 gives 819200 / 8 / 1024 = 100.0, shown as "100.0KB/s".
        bitrate1.observe()
                .map(v -> v / 8f / 1024f)
                .map(v -> String.format(Locale.getDefault(), "%.1fKB/s", v))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::setBitrate1Text);

        bitrate2.observe()
                .map(v -> v / 8f / 1024f)
                .map(v -> String.format(Locale.getDefault(), "%.1fKB/s", v))
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::setBitrate2Text);

        // skip(1) drops the holder's first emission, so the quality indicators change only on
        // values set after this subscription.
        resolution.observe()
                .skip(1L)
                .observeOn(AndroidSchedulers.mainThread())
                .to(bindLifecycle())
                .subscribe(this::setSignalLevels);

        ledOn.observe()
                .to(bindLifecycle())
                .subscribe(this::updateLedButton);

        // The duty is shown only in manual mode 1. For example, mode 1 with duty 60 sets the seek
        // bar to 60, while auto mode or an unknown mode sets it to 0.
        Observable.combineLatest(
                        ledDuty.observe(), ledMode.observe(),
                        (duty, mode) -> mode.orElse(0) == 1 ? duty.orElse(0) : 0
                )
                .to(bindLifecycle())
                .subscribe(this::setLedDutyProgress);

        // Mode 1 counts as manual: it enables the seek bar and hides the auto hint.
        ledMode.observe()
                .map(m -> m.orElse(0) == 1)
                .to(bindLifecycle())
                .subscribe(this::updateAutoModeUi);

        audioMuted.observe()
                .to(bindLifecycle())
                .subscribe(this::updateMuteUi);

        talkEnabled.observe()
                .to(bindLifecycle())
                .subscribe(this::updateTalkUi);

        lvqLevel.observe()
                .map(this::getLvqIcon)
                .to(bindLifecycle())
                .subscribe(this::setLvqIcon);

        // Signal values are mapped to a 0–3 image level by getSignalLevel. The first emission is
        // skipped as with resolution.
        signalView.observe()
                .skip(1L)
                .map(this::getSignalLevel)
                .to(bindLifecycle())
                .subscribe(this::setRssiLevel);

        // Shows the cloud ad layout whenever the package status is not 3 or the capability bit is
        // missing.
        deviceStatus.observe()
                .map(this::isStreamIdle)
                .to(bindLifecycle())
                .subscribe(this::setLiveBadge);

        // distinctUntilChanged compares Jackson nodes by content, so the plan text is redrawn only
        // when the plan JSON actually differs.
        deviceStatus.observe()
                .distinctUntilChanged()
                .filter(this::isCloudStreamActive)
                .to(bindLifecycle())
                .subscribe(this::updatePlanUi);

        deviceStatus.observe()
                .map(this::isPlaybackLoadNeeded)
                .filter(b -> b)
                .to(bindLifecycle())
                .subscribe(this::loadPlaybackOnReady);

        // Because only code 0 passes the filter, distinctUntilChanged lets through just the first
        // 0. Cloud activation is therefore requested at most once per activity instance.
        deviceStatus.observe()
                .skip(1L)
                .filter(n -> !n.isEmpty())
                .map(DeviceStatus::getPackageStatus)
                .filter(code -> code == 0)
                .distinctUntilChanged()
                .to(bindLifecycle())
                .subscribe(this::onDeviceStateChanged);

        // take(1) makes the ad decision happen once, on the first non-empty plan status.
        deviceStatus.observe()
                .filter(n -> !n.isEmpty())
                .take(1L)
                .to(bindLifecycle())
                .subscribe(this::onFirstNodeReady);
    }

    private void onCloudPlaybackClick(View v) {
        openPlaybackEntry();
    }

    private void onAudioButtonClick(View v) {
        controlsTrigger.set(controlsTrigger.get() + 1);
        toggleAudioMute(v);
    }

    /**
     * Quality picker with values 0 to 3. The formatter labels 0 as automatic, and blocking
     * descendant focus stops the picker's text field from opening a keyboard. OK stores and sends
     * the value in onQualityOk.
     */
    private void showPresetDialogTemplate() {
        SimplePickerDialogBinding inc = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));

        inc.titleText.setText("选择视频画质");

        inc.numberPicker.setMaxValue(3);
        inc.numberPicker.setValue(lvqLevel.get());
        inc.numberPicker.setFormatter(i -> {
            switch (i) {
                case 1:
                    return "标清";
                case 2:
                    return "高清";
                case 3:
                    return "超清";
                default:
                    return "自动";
            }
        });
        inc.numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(inc.numberPicker);

        BottomSheetDialog picker = new BottomSheetDialog(this);
        picker.setContentView(inc.getRoot());
        picker.show();

        inc.closeButton.setOnClickListener(v -> picker.dismiss());
        inc.okButton.setOnClickListener(v -> this.onQualityOk(picker, inc, v));
    }

    private void onQualityClick(View v) {
        showPresetDialogTemplate();
    }

    /**
     * Marks the current LED mode, with an unknown mode treated as auto (0). Choosing a mode
     * updates ledMode locally before the device confirms.
     */
    private void showLedModeDialog() {
        LedMenuBinding inc = LedMenuBinding.inflate(LayoutInflater.from(this));

        inc.imageAutoCheck.setVisibility(ledMode.get().orElse(0) == 0 ? View.VISIBLE : View.INVISIBLE);
        inc.imageManualCheck.setVisibility(ledMode.get().orElse(0) == 1 ? View.VISIBLE : View.INVISIBLE);

        BottomSheetDialog picker = new BottomSheetDialog(this);
        picker.setContentView(inc.getRoot());
        picker.show();

        inc.buttonCancel.setOnClickListener(v -> picker.dismiss());
        inc.buttonAuto.setOnClickListener(v -> this.onLedModeAutoClick(picker, v));
        inc.buttonManual.setOnClickListener(v -> this.onLedModeManual(picker, v));
    }

    /**
     * Landscape screenshot button. It also bumps controlsTrigger so the controls stay visible. The
     * snapshot itself is taken in onStoragePermissionResult once the permission is granted.
     */
    private void onStorageGrantClick(View v) {
        controlsTrigger.set(controlsTrigger.get() + 1);
        storagePermissionLauncher.requestPermissionUpToSdk(
                Build.VERSION_CODES.P,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name))
        );
    }

    /**
     * Checks, in order: the 4G ad is enabled, it is configured, the silent period since any
     * previous ad has passed, and the grace period is over. It then shows the ad only when the
     * data plan ends within 7 days. A missing expiresAt reads as 0, which also counts as under 7
     * days.
     */
    private boolean tryShowCardAd() {
        if (!AdInitializer.isFlowAdEnabled(this)) {
            AppLog.LOG.info("自托插屏流量广告未启用");
            return false;
        }
        if (AdInitializer.isFlowAdUnconfigured()) {
            AppLog.LOG.info("插屏流量广告未配置");
            return false;
        }

        int silentSeconds = AdInitializer.getFlowAdSilentSeconds(this);
        long sinceLastMs = System.currentTimeMillis() - AdInitializer.getLastAdShownAt(this);
        // Whole seconds since the last ad of either kind, since both paths share getLastAdShownAt.
        // With a silent period of 600 and the last ad 300 s ago, 300 < 600 and nothing is shown.
        if (sinceLastMs / 1000L < silentSeconds) {
            AppLog.LOG.info("插屏流量广告静默期");
            return false;
        }

        if (AdInitializer.isInFlowAdGracePeriod(this)) {
            AppLog.LOG.info("插屏流量广告宽限期");
            return false;
        }

        long expiresAt = DeviceCache.flowStatus.getOrDefault(device.id, JsonHelper.createObjectNode())
                .path("expiresAt").asLong();
        long remainingSeconds = expiresAt - System.currentTimeMillis() / 1000L;
        if (remainingSeconds < 604800L) {
            AppLog.LOG.info("显示插屏4g广告");
            AdInitializer.setLastAdShownAt(this, System.currentTimeMillis());
            showInterstitialAd(AdInitializer.getFlowAdImageUrl(this), AdInitializer.getFlowAdTargetUrl(this));
            return true;
        }

        AppLog.LOG.info("插屏流量广告无需展示");
        return false;
    }

    private void onStoragePermissionClick(View v) {
        storagePermissionLauncher.requestPermissionUpToSdk(
                Build.VERSION_CODES.P,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MessageFormat.format("是否允许“{0}”读写手机存储用于存储和读取保存截图", getString(R.string.app_name))
        );
    }

    /**
     * Devices in review never get ads. 4G card devices try the data-plan ad first and fall back to
     * the general interstitial only if it was not shown.
     */
    private void maybeShowAd() {
        if (DeviceStatus.isReview(device)) return;
        if (device.model == DeviceType.Card_4G && tryShowCardAd()) return;
        tryShowInterstitial();
    }

    private void onLandscapeClick(View v) {
        controlsTrigger.set(controlsTrigger.get() + 1);
        requestPortrait();
    }

    /**
     * Same gates as tryShowCardAd, but the grace period runs from device.createdAt in epoch
     * seconds. With a grace of 86400 and a device created 3600 s ago, no ad is shown.
     */
    private boolean tryShowInterstitial() {
        if (!AdInitializer.isAdEnabled(this)) {
            AppLog.LOG.info("自托插屏广告未启用");
            return false;
        }
        if (AdInitializer.isAdUnconfigured()) {
            AppLog.LOG.info("插屏广告未配置");
            return false;
        }

        int silentSeconds = AdInitializer.getAdSilentSeconds(this);
        long sinceLastMs = System.currentTimeMillis() - AdInitializer.getLastAdShownAt(this);
        if (sinceLastMs / 1000L < silentSeconds) {
            AppLog.LOG.info("插屏广告静默期");
            return false;
        }

        long registerEpoch = device.createdAt;
        int graceSeconds = AdInitializer.getAdGraceSeconds(this);
        long nowEpoch = System.currentTimeMillis() / 1000L;
        if (nowEpoch - registerEpoch < graceSeconds) {
            AppLog.LOG.info("插屏广告宽限期");
            return false;
        }

        AppLog.LOG.info("显示插屏广告");
        AdInitializer.setLastAdShownAt(this, System.currentTimeMillis());
        showInterstitialAd(AdInitializer.getAdImageUrl(this), AdInitializer.getAdTargetUrl(this));
        return true;
    }

    /**
     * Without LED mode support the light is toggled directly: the command is sent and ledOn is
     * flipped without waiting for the device. With mode support the LED settings panel opens
     * instead.
     */
    private void onLedToggleClick(View v) {
        if (!ledMode.get().isPresent()) {
            int newVal = ledOn.get() ? 0 : 1;
            sendDeviceCommand(JsonHelper.createObjectNode().put("LedOn", newVal));
            ledOn.set(newVal != 0);
            return;
        }
        binding.portraitControl.layoutLedSet.setVisibility(View.VISIBLE);
    }

    /**
     * product is empty for the general purchase page and "unpaid" for the unpaid-order button.
     * Nothing happens while FeatureFlags.adEnabled is false.
     */
    private void openCloudPurchase(String product) {
        if (!FeatureFlags.adEnabled) return;
        CloudStorageApi.getH5PayUrl(device.id, product)
                .doOnSubscribe(this::showPurchaseLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onCloudStatusOk, this::onCloudStatusError);
    }

    private void hideLedPanel(View v) {
        binding.portraitControl.layoutLedSet.setVisibility(View.GONE);
    }

    /**
     * Success reloads the preset list through fetchCloudStatus, whose doFinally dismisses the
     * loading indicator. Failure dismisses it in onPresetDeleteError.
     */
    private void deletePreset(int presetId) {
        if (hasNoChannel()) return;
        DeviceApi.removePreset(device.id, selectedChannelId, presetId)
                .doOnSubscribe(this::showPresetDeleteLoading)
                .to(bindLifecycle())
                .subscribe(this::onPresetDeleted, this::onPresetDeleteError);
    }

    private void onLedModeClick(View v) {
        showLedModeDialog();
    }

    /**
     * Converts epoch seconds to a local HH:mm:ss label for each cloud record.
     */
    private String formatClock(long epochSeconds) {
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return fmt.format(new Date(epochSeconds * 1000L));
    }

    private void onQzOneshotClick(View v) {
        sendDeviceCommand(JsonHelper.createObjectNode().put("QZOneshot", 1));
    }

    private void resetMotor() {
        ObjectNode data = JsonHelper.createObjectNode();
        data.put("MotorReset", 1);
        // 固定将MotorResetIndex设为0
        data.put("MotorResetIndex", 0);
        sendDeviceCommand(data);
    }

    private void fetchChannelList() {
        DeviceApi.queryChannel(device.id)
                .to(bindLifecycle())
                .subscribe(this::applyChannelList, this::onChannelListError);
    }

    private void hideFlowTip(View v) {
        binding.portraitControl.layoutTrafficRecharge.getRoot().setVisibility(View.GONE);
    }

    private void setChromeHidden(boolean hidden) {
        binding.layoutMenu.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setFullscreen(hidden);
        }
    }

    /**
     * Runs only for package status 3 with a known channel. The window is local midnight to
     * 23:59:59 of the current day, both converted to epoch seconds.
     */
    private void loadTodayPlaybacks() {
        if (DeviceStatus.getPackageStatus(deviceStatus.get()) != 3) return;
        if (TextUtils.isEmpty(selectedChannelId)) return;

        Calendar now = Calendar.getInstance();
        GregorianCalendar dayStart = new GregorianCalendar(
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
        );
        long startEpoch = dayStart.getTimeInMillis() / 1000L;

        GregorianCalendar dayEnd = new GregorianCalendar(
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                23, 59, 59
        );
        long endEpoch = dayEnd.getTimeInMillis() / 1000L;

        PlaybackApi.queryCloudRecordHistories(
                        device.id, selectedChannelId, startEpoch, endEpoch, ""
                )
                .doOnSubscribe(this::showPlaybackLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(
                        node -> this.applyCloudPlaybacks(startEpoch, node),
                        Throwable::printStackTrace
                );
    }

    private void onFlowTipClick(View v) {
        binding.portraitControl.layoutTrafficRecharge.buttonRecharge.callOnClick();
    }

    /**
     * Converts an adapter position into the preset id that the goto request needs.
     */
    private void selectPreset(int position) {
        applyPreset(presetAdapter.getData().get(position).id);
    }

    private void refreshDeviceConfig() {
        DeviceApi.getDeviceConfig(this, device.id)
                .to(bindLifecycle())
                .subscribe(this::applyDeviceConfig, Throwable::printStackTrace);
    }

    private void onTipExpireClick(View v) {
        openTip("tip_expire");
    }

    private void showPresetMenu(int position) {
        PresetsEditMenuBinding inc = PresetsEditMenuBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog menu = new BottomSheetDialog(this);
        menu.setContentView(inc.getRoot());
        menu.show();

        inc.buttonModifyName.setOnClickListener(v -> this.onPresetEditClick(menu, position, v));
        inc.buttonDelete.setOnClickListener(v -> this.onPresetDeleteClick(menu, position, v));
        inc.buttonCancel.setOnClickListener(v -> menu.dismiss());
    }

    private void hideOrderTip(View v) {
        binding.portraitControl.layoutUnpaidOrder.getRoot().setVisibility(View.GONE);
    }

    private void toggleChrome() {
        boolean visible = binding.layoutMenu.getVisibility() == View.VISIBLE;
        setChromeHidden(visible);
    }

    /**
     * Looks up DeviceCache.playUrls by device id, then by channel id. A missing device entry or
     * channel gives ("", 0), which startPlayback treats as "request a new URL".
     */
    private Pair<String, Long> getCachedPlayUrl(String channelId) {
        JsonNode cache = DeviceCache.playUrls.getOrDefault(device.id, JsonHelper.createObjectNode());
        if (cache == null || cache.isEmpty()) {
            return Pair.create("", 0L);
        }
        JsonNode channelData = cache.path(channelId);
        String url = channelData.path("playUrls").path("webrtc").asText();
        long expiry = channelData.path("publishUrlExpired").asLong();
        return Pair.create(url, expiry);
    }

    /**
     * Reads the landscape microphone's selected state as the current talk state, since
     * updateTalkUi keeps it equal to talkEnabled. It then flips talk, setting the flag before the
     * start or stop call.
     */
    private void onRecordPermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        if (hasNoChannel()) return;

        if (!binding.buttonLandscapeMicrophone.isSelected()) {
            talkEnabled.set(true);
            startTalk();
        } else {
            talkEnabled.set(false);
            stopTalk();
        }
    }

    /**
     * Despite the name, it loads the preset list for the pan/tilt channel and hands it to
     * applyPresetList.
     */
    private void fetchCloudStatus() {
        if (hasNoChannel()) return;
        DeviceApi.listPresets(device.id, selectedChannelId)
                .doOnSubscribe(this::showPresetLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::applyPresetList, this::onPresetListError);
    }

    /**
     * Files are named by epoch seconds. In landscape only the stream picked by the toggle group is
     * captured. In portrait both streams are saved, the second with a "_2" suffix.
     */
    private void onStoragePermissionResult(boolean granted) {
        if (!granted) {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }
        SettingsStore.isSoundEnabled();

        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            String name = String.valueOf(System.currentTimeMillis() / 1000L);
            // The toggle group's video1 button is checked in mode 1. With the pan/tilt channel on
            // channel 1 that means player1, otherwise player2, and the mapping swaps when video2
            // is checked.
            if (binding.videoToggleGroup.getCheckedButtonId() == R.id.button_video1) {
                if (TextUtils.equals(selectedChannelId, channelId1)) {
                    takeSnapshot(player1, name);
                } else {
                    takeSnapshot(player2, name);
                }
            } else {
                if (TextUtils.equals(selectedChannelId, channelId1)) {
                    takeSnapshot(player2, name);
                } else {
                    takeSnapshot(player1, name);
                }
            }
        } else {
            String name = String.valueOf(System.currentTimeMillis() / 1000L);
            takeSnapshot(player1, name);
            takeSnapshot(player2, MessageFormat.format("{0}_2", name));
        }
    }

    /**
     * Server delay in milliseconds mapped to three icons. For example, 80 gives the delay_2 icon,
     * 250 gives delay_1, and 400 or more gives delay_0.
     */
    private Drawable getDelayIcon(int rssi) {
        if (rssi < 100) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_delay_2);
        }
        if (rssi < 400) {
            return ContextCompat.getDrawable(this, R.drawable.camera_icon_delay_1);
        }
        return ContextCompat.getDrawable(this, R.drawable.camera_icon_delay_0);
    }

    private void onLandscapeTap(View v) {
        requestLandscape();
    }

    /**
     * WIFI models swap which landscape state modes 1 and 2 show. Every other value, including 0,
     * returns the portrait state.
     */
    private Integer viewIdForMode(int mode) {
        if (device.model == DeviceType.WIFI) {
            switch (mode) {
                case 1:
                    return R.id.landscape_video2;
                case 2:
                    return R.id.landscape_video1;
                default:
                    return R.id.portrait_start;
            }
        } else {
            switch (mode) {
                case 1:
                    return R.id.landscape_video1;
                case 2:
                    return R.id.landscape_video2;
                default:
                    return R.id.portrait_start;
            }
        }
    }

    private void onViewMode1Click(View v) {
        controlsTrigger.set(controlsTrigger.get() + 1);
        viewMode.set(1);
    }

    /**
     * slot is a preset id. The loading indicator is dismissed one second after the request ends,
     * whether it succeeded or failed.
     */
    private void applyPreset(int slot) {
        if (hasNoChannel()) return;
        DeviceApi.gotoPreset(device.id, selectedChannelId, slot)
                .doOnSubscribe(this::showGotoPresetLoading)
                .doFinally(this::scheduleRefresh)
                .to(bindLifecycle())
                .subscribe(r -> {
                }, this::onPresetLoadError);
    }

    private void onViewMode2Click(View v) {
        controlsTrigger.set(controlsTrigger.get() + 1);
        viewMode.set(2);
    }

    /**
     * The layout-stable and layout-fullscreen flags and the transparent status bar are applied in
     * both branches. Only the action bar and the fullscreen window flag differ.
     */
    private void setFullscreen(boolean enable) {
        if (enable) {
            if (getSupportActionBar() != null) getSupportActionBar().hide();
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else {
            if (getSupportActionBar() != null) getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * From portrait it switches to landscape and picks mode 1 if this view shows the pan/tilt
     * channel, otherwise mode 2. In landscape a double tap alternates between 1 and 2, and mode 0
     * becomes 1.
     */
    private void onPlayer2DoubleTap(View v) {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            requestLandscape();
            viewMode.set(TextUtils.equals(selectedChannelId, channelId2) ? 1 : 2);
        } else {
            viewMode.set(viewMode.get() != 1 ? 1 : 2);
        }
    }

    /**
     * Builds the cloud panel. Visibility depends on review state, the capability bit and
     * FeatureFlags.adEnabled, and the record grid uses three columns with an empty-day message.
     * All purchase-related buttons route to openCloudPurchase.
     */
    private void setupCloudPanel() {
        binding.portraitControl.layoutCloud.getRoot().setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
        binding.portraitControl.buttonPlayback.setVisibility(!DeviceStatus.isReview(device) && isIntercomSupported() ? View.VISIBLE : View.GONE);
        binding.portraitControl.layoutCloud.layoutNoPermission.setVisibility(isIntercomSupported() ? View.GONE : View.VISIBLE);
        binding.portraitControl.layoutCloud.buttonCloud.setVisibility(!FeatureFlags.adEnabled ? View.GONE : View.VISIBLE);

        binding.portraitControl.layoutCloud.recyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        cloudPlaybackAdapter = new CloudPlaybackRecordAdapter(this);
        binding.portraitControl.layoutCloud.recyclerView.setAdapter(cloudPlaybackAdapter);

        EmptyCloudRecordBinding emptyInc = EmptyCloudRecordBinding.inflate(LayoutInflater.from(this));
        emptyInc.textMessage.setText("今天很安静，什么也没发生");
        cloudPlaybackAdapter.setEmptyView(emptyInc.getRoot());
        cloudPlaybackAdapter.setOnItemClickListener((list, itemView, pos) -> this.onCloudItemClick(list, itemView, pos));

        binding.portraitControl.layoutCloud.buttonMore.setOnClickListener(this::onPlaybackListClick);
        binding.portraitControl.layoutCloud.buttonCloud.setOnClickListener(this::onBuyClick);
        binding.portraitControl.layoutCloud.layoutCloudInfo.setOnClickListener(this::onPackageClick);

        binding.portraitControl.layoutCloud.buttonCloudRenew.setOnClickListener(this::onRenewClick);
        binding.portraitControl.layoutCloud.buttonCloudUpgrade.setOnClickListener(this::onPackageStatusClick);
        binding.portraitControl.buttonMotorReset.setOnClickListener(this::onMotorResetClick);
    }

    private void onPlayer1DoubleTap(View v) {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            requestLandscape();
            viewMode.set(TextUtils.equals(selectedChannelId, channelId1) ? 1 : 2);
        } else {
            viewMode.set(viewMode.get() != 1 ? 1 : 2);
        }
    }

    /**
     * Entering landscape with mode 0 forces mode 1, so a landscape layout state is always chosen.
     */
    private void showLandscapeControls() {
        binding.imageScreenshot.setVisibility(View.VISIBLE);
        binding.imageSound.setVisibility(View.VISIBLE);
        binding.buttonShrink.setVisibility(View.VISIBLE);
        binding.buttonVideo1.setVisibility(View.VISIBLE);
        binding.buttonVideo2.setVisibility(View.VISIBLE);
        binding.layoutLandscapeMenu.setVisibility(View.VISIBLE);
        binding.layoutLandscapePtz.setVisibility(View.VISIBLE);
        binding.video1.buttonVideoType.setVisibility(View.GONE);
        binding.video2.buttonVideoType.setVisibility(View.GONE);

        if (viewMode.get() == 0) {
            viewMode.set(1);
        }
    }

    private void startPlayback() {
        // With no channel ids yet, the list is fetched first. applyChannelList stores the ids and
        // calls startPlayback again once an id is known.
        if (TextUtils.isEmpty(channelId1) && TextUtils.isEmpty(channelId2)) {
            fetchChannelList();
            return;
        }

        // Only empty slots are filled from DeviceCache, so a URL received from the server in this
        // session takes precedence.
        if (TextUtils.isEmpty(playUrlCache1.get().first)) {
            playUrlCache1.set(getCachedPlayUrl(channelId1));
        }
        if (TextUtils.isEmpty(playUrlCache2.get().first)) {
            playUrlCache2.set(getCachedPlayUrl(channelId2));
        }

        // A cached URL is reused unless it expires within the next 5 minutes
        if (TextUtils.isEmpty(playUrlCache1.get().first)
                || playUrlCache1.get().second - 300L < System.currentTimeMillis() / 1000L) {
            // Example: an expiry of 10000 s with now at 9800 s gives 10000 − 300 = 9700 < 9800, so
            // a fresh URL is requested. requestPlayUrl with index 0 stores the result in
            // playUrlCache1 and starts player1.
            requestPlayUrl(channelId1, 0, playerView1);
        } else {
            startPlayer1(playerView1, playUrlCache1.get().first);
        }

        // A device with no second channel plays only stream 1.
        if (TextUtils.isEmpty(channelId2)) {
            return;
        }

        if (TextUtils.isEmpty(playUrlCache2.get().first)
                || playUrlCache2.get().second - 300L < System.currentTimeMillis() / 1000L) {
            requestPlayUrl(channelId2, 1, playerView2);
        } else {
            startPlayer2(playerView2, playUrlCache2.get().first);
        }
    }

    private void showInfoMenu() {
        InfoMenuBinding inc = InfoMenuBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(inc.getRoot());
        sheet.show();

        inc.cancelButton.setOnClickListener(v -> sheet.dismiss());
        inc.infoButton.setOnClickListener(v -> this.onInfoSelectClick(sheet, v));
    }

    /**
     * Setting mode 0 moves the MotionLayout back to the portrait state through the viewMode
     * subscription.
     */
    private void showPortraitControls() {
        binding.imageScreenshot.setVisibility(View.GONE);
        binding.imageSound.setVisibility(View.GONE);
        binding.buttonShrink.setVisibility(View.GONE);
        binding.buttonVideo1.setVisibility(View.GONE);
        binding.buttonVideo2.setVisibility(View.GONE);
        binding.layoutLandscapeMenu.setVisibility(View.GONE);
        binding.layoutLandscapePtz.setVisibility(View.GONE);

        binding.video1.buttonVideoType.setVisibility(View.VISIBLE);
        binding.video2.buttonVideoType.setVisibility(View.VISIBLE);

        viewMode.set(0);
    }

    /**
     * Opens the pay page for a product key, for example "tip_expire" from the recharge tip. It is
     * skipped when ads and purchases are disabled.
     */
    private void openTip(String product) {
        if (!FeatureFlags.adEnabled) return;
        DeviceApi.getH5PayUrl(device.id, product)
                .doOnSubscribe(this::showTipLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onWebPlayback, this::onTipError);
    }

    /**
     * Builds every view and listener. setContentView must come first, and playerView1/playerView2
     * and the covers are assigned before their listeners are attached.
     */
    private void initViews() {
        setContentView(binding.getRoot());
        setFullscreen(false);
        setTitle("");

        binding.textTitle.setText(device.address);
        // The customer-service button appears only when the login channel check passes and the
        // remote config flag is true.
        boolean helpLink = LoginChannelChecker.getInstance(this).isAvailable()
                && AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");
        binding.buttonKefu.setVisibility(helpLink ? View.VISIBLE : View.GONE);
        binding.buttonKefu.setOnClickListener(this::onHelpClick);

        playerView1 = binding.video1.textureView;
        playerView2 = binding.video2.textureView;
        cover1 = binding.video1.layoutLoad.getRoot();
        cover2 = binding.video2.layoutLoad.getRoot();

        ((AnimationDrawable) binding.video1.layoutLoad.imageLoading.getDrawable()).start();
        ((AnimationDrawable) binding.video2.layoutLoad.imageLoading.getDrawable()).start();

        binding.buttonShrink.setOnClickListener(this::onLandscapeClick);
        binding.portraitControl.buttonEnlarge.setOnClickListener(this::onLandscapeTap);
        binding.buttonVideo1.setOnClickListener(this::onViewMode1Click);
        binding.buttonVideo2.setOnClickListener(this::onViewMode2Click);
        binding.videoToggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {});

        playerView2.setDoubleClickListener(this::onPlayer2DoubleTap);
        playerView1.setDoubleClickListener(this::onPlayer1DoubleTap);
        playerView2.setOnClickListener(this::onPlayer2Click);
        playerView1.setOnClickListener(this::onPlayer1Click);

        binding.portraitControl.buttonPtz.setOnClickListener(this::showPtzPanel);
        binding.portraitControl.buttonPtzClose.setOnClickListener(this::hidePtzPanel);

        binding.portraitControl.buttonTalk.setOnClickListener(this::showTalkPanel);
        binding.portraitControl.buttonTalkClose.setOnClickListener(this::onTalkPanelClose);

        binding.portraitControl.buttonPresets.setOnClickListener(this::showPresetPanel);
        binding.portraitControl.buttonPresetsAdd.setOnClickListener(this::onAddPresetClick);
        binding.portraitControl.buttonPresetsClose.setOnClickListener(this::hidePresetPanel);

        binding.portraitControl.recyclerPresets.setLayoutManager(new LinearLayoutManager(this));
        presetAdapter = new PresetsAdapter(this);
        binding.portraitControl.recyclerPresets.setAdapter(presetAdapter);
        PresetsEmptyBinding presetFooterBinding = PresetsEmptyBinding.inflate(LayoutInflater.from(this));
        presetFooterBinding.buttonAddPresets.setOnClickListener(this::onAddPresetButtonClick);
        presetAdapter.setEmptyView(presetFooterBinding.getRoot());
        presetAdapter.setOnItemClickListener((adapter, view, position) -> onPresetItemClick(adapter, view, position));
        presetAdapter.setOnItemChildClickListener((adapter, view, position) -> onPresetItemSecondaryClick(adapter, view, position));
        presetAdapter.setOnItemLongClickListener((adapter, view, position) -> onPresetHold(adapter, view, position));
        presetAdapter.setOnItemChildLongClickListener((adapter, view, position) -> onPresetHoldAlt(adapter, view, position));

        binding.buttonLandscapeMicrophone.setOnClickListener(micButtonClickListener);
        binding.portraitControl.buttonMicrophone.setOnClickListener(micPermissionClickListener);
        binding.buttonLandscapeRegularMicrophone.setOnClickListener(micButtonClickListener);

        binding.portraitControl.buttonLeft.setOnTouchListener(ptzPortraitTouchListener);
        binding.portraitControl.buttonRight.setOnTouchListener(ptzPortraitTouchListener);
        binding.portraitControl.buttonTop.setOnTouchListener(ptzPortraitTouchListener);
        binding.portraitControl.buttonBottom.setOnTouchListener(ptzPortraitTouchListener);
        binding.buttonLandscapeLeft.setOnTouchListener(ptzLandscapeTouchListener);
        binding.buttonLandscapeRight.setOnTouchListener(ptzLandscapeTouchListener);
        binding.buttonLandscapeTop.setOnTouchListener(ptzLandscapeTouchListener);
        binding.buttonLandscapeBottom.setOnTouchListener(ptzLandscapeTouchListener);

        binding.portraitControl.buttonPlayback.setOnClickListener(this::onPlaybackEntryClick);

        binding.portraitControl.layoutCloud.imageLocalPlayback.setOnClickListener(this::onCloudPlaybackClick);
        binding.imageSound.setOnClickListener(this::onAudioButtonClick);
        binding.portraitControl.buttonSound.setOnClickListener(this::toggleAudioMute);
        binding.portraitControl.buttonLvq.setOnClickListener(this::onQualityClick);
        binding.imageScreenshot.setOnClickListener(this::onStorageGrantClick);
        binding.portraitControl.buttonScreenshot.setOnClickListener(this::onStoragePermissionClick);
        binding.portraitControl.buttonWhiteLight.setOnClickListener(this::onLedToggleClick);
        binding.portraitControl.buttonLedClose.setOnClickListener(this::hideLedPanel);

        binding.portraitControl.layoutLedMode.setOnClickListener(this::onLedModeClick);
        // The percentage label is visible only while dragging. The LED duty is sent once, on
        // release, rather than for every progress step.
        binding.portraitControl.seekbar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            binding.portraitControl.textLedPercent.setText(
                                    MessageFormat.format("{0}", progress)
                            );
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        binding.portraitControl.textLedPercent.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        binding.portraitControl.textLedPercent.setVisibility(View.GONE);
                        ObjectNode node = JsonHelper.createObjectNode().put("LedDuty", seekBar.getProgress());
                        sendDeviceCommand(node);
                    }
                }
        );

        binding.portraitControl.buttonBanish.setOnClickListener(this::onQzOneshotClick);

        JsonNode preferEntry = DeviceCache.orders.get(device.id);
        preferEntry.path("current_order").isEmpty();
        preferEntry.path("unpaid_order").isEmpty();
        // The recharge tip appears when a 4G card plan ends within 7 days.
        binding.portraitControl.layoutTrafficRecharge.getRoot().setVisibility(isCardExpiringSoon() ? View.VISIBLE : View.GONE);
        binding.portraitControl.layoutTrafficRecharge.imageClose.setOnClickListener(this::hideFlowTip);
        binding.portraitControl.layoutTrafficRecharge.getRoot().setOnClickListener(this::onFlowTipClick);
        binding.portraitControl.layoutTrafficRecharge.buttonRecharge.setOnClickListener(this::onTipExpireClick);

        JsonNode statusNode = DeviceCache.flowStatus.getOrDefault(device.id, JsonHelper.createObjectNode());
        int pkgState = DeviceStatus.getDeviceStatus(statusNode);
        // Status 1 from the cached flow status selects the "already expired" text. Any other value
        // selects "almost used up".
        binding.portraitControl.layoutTrafficRecharge.text1.setText(pkgState == 1 ? "您的当前流量已经到期" : "您的当前流量即将用完");

        // The unpaid-order tip and the recharge tip never show together, since shouldShowRenewal
        // returns false whenever the recharge tip applies.
        binding.portraitControl.layoutUnpaidOrder.getRoot().setVisibility(shouldShowRenewal() ? View.VISIBLE : View.GONE);
        binding.portraitControl.layoutUnpaidOrder.imageClose.setOnClickListener(this::hideOrderTip);
        binding.portraitControl.layoutUnpaidOrder.getRoot().setOnClickListener(this::onOrderTipClick);
        binding.portraitControl.layoutUnpaidOrder.buttonUnpaidOrder.setOnClickListener(this::onOrderTipActionClick);

        showPortraitControls();
    }

    /**
     * resolvePlayUrl returns plan details from cache or server, and applyDeviceStatus caches and
     * publishes them.
     */
    private void loadPlanStatus() {
        Maybe.just(1)
                .flatMap(this::resolvePlayUrl)
                .to(bindLifecycle())
                .subscribe(this::applyDeviceStatus, Throwable::printStackTrace);
    }

    /**
     * Fills the cloud panel from plan JSON whose expiry is in epoch seconds. Expired plans show an
     * expired title. Trial plans show an unlimited expiry. Package types 1 and 3 show the gift
     * button and the upgrade label.
     */
    private void updatePlanUi(JsonNode node) {
        String planName = node.path("package_name").asText();
        long expireEpoch = node.path("package_expires_time").asLong();
        int packageKind = node.path("package_type").asInt();
        boolean expired = System.currentTimeMillis() > expireEpoch * 1000L;
        boolean annualPlan = packageKind == 1 || packageKind == 3;
        boolean trialPlan = node.path("package_trial_type").asInt() == 1;
        // 691200 seconds = 8 days
        boolean nearExpiry = !expired && System.currentTimeMillis() / 1000L + 691200L > expireEpoch;

        String expireDateText = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(expireEpoch * 1000L));

        String displayName = expired ? "云存储已过期" : planName;
        binding.portraitControl.layoutCloud.textCloudType.setText(displayName);

        String expireInfo = trialPlan ? "不限" : MessageFormat.format("{0}过期", expireDateText);
        binding.portraitControl.layoutCloud.textCloudExpire.setText(expireInfo);

        binding.portraitControl.layoutCloud.textCloudMessage.setVisibility(nearExpiry ? View.VISIBLE : View.GONE);
        binding.portraitControl.layoutCloud.buttonCloudRenew.setVisibility(FeatureFlags.adEnabled && nearExpiry ? View.VISIBLE : View.GONE);
        binding.portraitControl.layoutCloud.buttonCloudUpgrade.setVisibility(FeatureFlags.adEnabled && !nearExpiry ? View.VISIBLE : View.GONE);

        long daysLeft = (expireEpoch - System.currentTimeMillis() / 1000L) / 3600L / 24L;
        binding.portraitControl.layoutCloud.textCloudMessage.setText(MessageFormat.format("{0}天后到期", daysLeft));

        if (expired) {
            binding.portraitControl.layoutCloud.buttonCloudUpgrade.setText("购买套餐>");
        } else {
            binding.portraitControl.layoutCloud.buttonCloudUpgrade.setText(annualPlan ? "升级套餐>" : "正常使用中>");
        }

        binding.portraitControl.layoutCloud.buttonCloudUpgrade.setSelected(expired || annualPlan);
        binding.portraitControl.layoutCloud.buttonGift.setVisibility(annualPlan ? View.VISIBLE : View.GONE);
    }

    /**
     * Released players are kept in the retired fields so a stats callback that still arrives from
     * them can be matched and cleaned up in onPlayer1Info/onPlayer2Info.
     */
    private void releasePlayers() {
        if (player1 != null) {
            AppLog.LOG.debug("cameraPlay1 releasePlay");
            player1.releasePlayer();
            retiredPlayer1 = player1;
        }
        if (player2 != null) {
            AppLog.LOG.debug("cameraPlay2 releasePlay");
            player2.releasePlayer();
            retiredPlayer2 = player2;
        }
    }

    /**
     * Appends the device id, namespace and serial number as query parameters. http(s) links open
     * in the in-app web activity, other links go to AppLinkHandler first, and anything else needs
     * an activity that resolves the implicit intent. Every successful open sets urlOpened so the
     * plan is refetched later.
     */
    private void openUrl(String raw) {
        if (TextUtils.isEmpty(raw)) return;

        Uri dest = Uri.parse(raw)
                .buildUpon()
                .appendQueryParameter("deviceId", device.id)
                .appendQueryParameter("namespace", device.namespace)
                .appendQueryParameter("sn", device.sn)
                .build();

        if ("http".equals(dest.getScheme()) || "https".equals(dest.getScheme())) {
            startActivity(new Intent(this, MainWebActivity.class).setData(dest));
            urlOpened.set(true);
            return;
        }

        if (AppLinkHandler.handle(this, dest)) {
            urlOpened.set(true);
            return;
        }

        Intent implicit = new Intent(Intent.ACTION_VIEW, dest);
        implicit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (implicit.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
        } else {
            urlOpened.set(true);
            startActivity(implicit);
        }
    }

    /**
     * Re-request path used after an expired talk URL. It stops the recorder so the next loop's
     * startRecording begins cleanly, and its result goes through startTalkAudioAsync, which counts
     * the retry.
     */
    private void requestTalkUrl() {
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
        GbAgentApi.startTalk(device.id, new String[]{selectedChannelId})
                .doOnSubscribe(this::showTalkLoading)
                .map(res -> res.path("data").path("preferred").asText())
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::startTalkAudioAsync, this::onTalkRequestError);
    }

    /**
     * Black with alpha 0 or 255 counts. isBlankBitmap uses it to reject frames that are entirely
     * black or transparent.
     */
    private boolean isBlackPixel(int pixel) {
        return (Color.alpha(pixel) == 0 || Color.alpha(pixel) == 255)
                && Color.red(pixel) == 0
                && Color.green(pixel) == 0
                && Color.blue(pixel) == 0;
    }

    /**
     * Besides returning true, it shows a dialog each time, so every blocked action informs the
     * user.
     */
    private boolean hasNoChannel() {
        if (TextUtils.isEmpty(selectedChannelId)) {
            DialogUtils.showMessage("云台 ChannelId 未获取到", getSupportFragmentManager());
            return true;
        }
        return false;
    }

    /**
     * Example: expiresAt three days ahead gives 259200 < 604800, so the tip shows. A missing or
     * non-positive expiry returns false.
     */
    private boolean isCardExpiringSoon() {
        if (device.model != DeviceType.Card_4G) return false;
        if (DeviceStatus.isReview(device)) return false;

        JsonNode status = DeviceCache.flowStatus.getOrDefault(device.id, JsonHelper.createObjectNode());
        long expiresAt = status.path("expiresAt").asLong();
        if (expiresAt <= 0L) return false;

        // 604800 seconds = 7 days
        return expiresAt - System.currentTimeMillis() / 1000L < 604800L;
    }

    /**
     * True only when there is an unpaid order and no current order.
     */
    private boolean shouldShowRenewal() {
        if (isCardExpiringSoon()) return false;
        if (DeviceStatus.isReview(device)) return false;

        JsonNode prefEntry = DeviceCache.orders.get(device.id);
        boolean noCurrentOrder = prefEntry.path("current_order").isEmpty();
        boolean noUnpaidOrder = prefEntry.path("unpaid_order").isEmpty();
        return noCurrentOrder && !noUnpaidOrder;
    }

    /**
     * Runs on backgroundExecutor and blocks until the loop ends. The pan/tilt stream is unmuted
     * during talk, and the recorder is created once and reused.
     */
    private void startTalkAudio(String rtmpUrl) {
        if (TextUtils.equals(selectedChannelId, channelId1)) {
            if (player1 != null) player1.muteAudio(false);
        } else {
            if (player2 != null) player2.muteAudio(false);
        }

        if (audioRecord == null) {
            audioBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, audioBufferSize);
        }
        audioRecord.startRecording();

        int bufferSize = audioBufferSize;
        // pcmBuf holds 16-bit samples and encBuf the converted bytes. Both have audioBufferSize
        // entries.
        short[] pcmBuf = new short[bufferSize];
        byte[] encBuf = new byte[bufferSize];

        // Set once an expired talk URL has triggered a new request, which ends this loop
        AtomicBoolean urlExpired = new AtomicBoolean(false);
        while (talkEnabled.get() && !urlExpired.get()) {
            AudioRecord record = audioRecord;
            if (record == null) {
                talkEnabled.set(false);
                return;
            }

            // Each read that does not return ERROR_INVALID_OPERATION is converted and sent. The
            // copy is needed because encBuf is overwritten by the next read before the posted
            // runnable runs on the main thread.
            if (AudioRecord.ERROR_INVALID_OPERATION != record.read(pcmBuf, 0, audioBufferSize)) {
                AudioConverter.convert(pcmBuf, 0, encBuf, bufferSize);
                byte[] chunk = encBuf.clone();
                // urlExpired is shared with every chunk. The first chunk that reports an expired
                // URL ends this loop and requests a new URL, and later expiry errors from chunks
                // already in flight see the flag and do nothing.
                mainHandler.post(() -> sendAudioChunk(rtmpUrl, chunk, urlExpired));
            }
        }
    }

    /**
     * Fire-and-forget config write. Errors appear as a dialog through onCloudError.
     */
    private void sendDeviceCommand(JsonNode payload) {
        DeviceApi.setConfig(device.id, payload)
                .to(bindLifecycle())
                .subscribe(r -> {}, this::onCloudError);
    }

    private void onExitConfirm(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Stops both streams and blocks restarts through inactivityStopped. Confirming the dialog
     * finishes the activity.
     */
    private void onInactivityTimeout(Integer counter) {
        AppLog.LOG.debug("长时间未操作已停止播放");
        inactivityStopped.set(true);
        stopAllPlayers();
        DialogUtils.showMessage("由于您长时间没有任何操作，该设备已断开直播！",
                getSupportFragmentManager(),
                this::onExitConfirm);
    }

    /**
     * -1 means add mode. A position prefills the current name for renaming.
     */
    private void showPresetDialog(int existingPosition) {
        if (hasNoChannel()) return;

        AddPresetsDialogBinding dlgBinding = AddPresetsDialogBinding.inflate(LayoutInflater.from(this));
        if (existingPosition != -1) {
            dlgBinding.editName.setText(presetAdapter.getData().get(existingPosition).name);
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(existingPosition == -1 ? "添加预置点" : "修改名称")
                .setView(dlgBinding.getRoot())
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();

        // Trims the entered name to 20 bytes of its default-charset encoding. Setting the
        // shortened text fires the watcher again, which then finds it within the limit.
        RxTextWatcher.textChanges(dlgBinding.editName)
                .to(bindLifecycle())
                .subscribe(
                        (TextChangeEvent event) -> {
                            Editable editable = event.editable();
                            if (editable == null) return;
                            String text = editable.toString().trim();
                            // Example: seven CJK characters take 21 bytes in UTF-8, so the text is
                            // cut to 20 bytes and the cursor moves to its end.
                            if (text.getBytes().length > 20) {
                                String trimmed = StringUtils.truncateBytes(text, 20);
                                dlgBinding.editName.setText(trimmed);
                                dlgBinding.editName.setSelection(trimmed.length());
                            }
                        },
                        Throwable::printStackTrace
                );

        // The positive listener is set after show(), because the button exists only then.
        // Replacing it keeps the dialog open when savePreset rejects the name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> savePreset(dlgBinding, existingPosition, dialog, v));
    }

    public final void onMotorResetClick(View v) {
        resetMotor();
    }

    public final void showTalkLoading(Disposable d) {
        showLoadingAsync();
    }

    public final void setTalkIndicatorVisible(Boolean visible) {
        binding.buttonLandscapeMicrophone.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void runTalkAudio(String url) {
        startTalkAudio(url);
    }

    public final void setTalkButtonVisible(Boolean visible) {
        binding.buttonLandscapeRegularMicrophone.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Counts each URL started on the re-request path, then runs the blocking loop on the single
     * talk thread.
     */
    public final void startTalkAudioAsync(String url) {
        retryCount++;
        backgroundExecutor.execute(() -> runTalkAudio(url));
    }

    /**
     * Mode 1 checks the video1 toggle, and any other positive mode checks video2.
     */
    public final void setStreamSelection(Integer mode) {
        binding.videoToggleGroup.check(mode == 1 ? R.id.button_video1 : R.id.button_video2);
    }

    public final void onTalkRequestError(Throwable e) {
        talkEnabled.set(false);
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onControlsTimeout(Integer counter) {
        controlsTrigger.set(0);
        setChromeHidden(true);
    }

    /**
     * Runs on the main thread for each failed chunk. An expired URL with the flag unset and fewer
     * than 3 retries requests a new URL once. An expired URL whose flag is already set does
     * nothing. Any other error, or the third retry, is logged and, if still allowed, shown and
     * recorded.
     */
    public final void onTalkStreamError(AtomicBoolean flagRef, String url, Throwable err) {
        boolean urlExpired = err instanceof TalkUrlExpiredException;
        if (urlExpired && !flagRef.get() && retryCount < 3) {
            flagRef.set(true);
            requestTalkUrl();
        } else if (!urlExpired || retryCount >= 3) {
            String message = MessageFormat.format("对讲失败: {0}", err.getLocalizedMessage());
            if (err.getCause() != null) {
                message = MessageFormat.format("对讲失败: {0}({1})", err.getLocalizedMessage(), err.getCause().getMessage());
            }
            AppLog.LOG.error(message);

            if (reportErrors) {
                reportErrors = false;
                DialogUtils.showMessage(message, getSupportFragmentManager());
                ApmCrashAnalysis crashAnalysis = ApmCrashAnalysis.getInstance();
                crashAnalysis.setCustomKey("type", "TalkException");
                crashAnalysis.setCustomKey("url", url);
                crashAnalysis.recordException(new TalkException(message));
            }
        }
    }

    public final void setBitrate1Text(String text) {
        binding.video1.textFlow.setText(text);
    }

    /**
     * One request per audio chunk. ioToMain moves the call to an IO thread and delivers the result
     * on the main thread.
     */
    public final void sendAudioChunk(String rtmpUrl, byte[] chunk, AtomicBoolean errFlagRef) {
        GbAgentApi.sendPcm(rtmpUrl, chunk)
                .compose((MaybeTransformer<JsonNode, JsonNode>) RxTransformers.ioToMain())
                .to(bindLifecycle())
                .subscribe(r -> {}, err -> onTalkStreamError(errFlagRef, rtmpUrl, err));
    }

    public final void setBitrate2Text(String text) {
        binding.video2.textFlow.setText(text);
    }

    public final void onCloudError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void setSignalLevels(Integer level) {
        binding.layoutQualityPortrait.imageQuality.setImageLevel(level);
        binding.layoutQualityLandscape.imageQuality.setImageLevel(level);
    }

    public final void showPresetAddLoading(Disposable d) {
        showLoadingAsync();
    }

    public final void refreshAfterAdd(JsonNode r) {
        fetchCloudStatus();
    }

    /**
     * A null player is skipped, so portrait snapshots with only one stream still save that stream.
     * The callback moves to the UI thread in onSnapshotTaken before saving.
     */
    public final void takeSnapshot(QNRTPlayer p, String name) {
        if (p == null) return;
        p.takeSnapshot((bitmap, error) -> onSnapshotTaken(name, bitmap, error));
    }

    public final void setLedDutyProgress(Integer progress) {
        binding.portraitControl.seekbar.setProgress(progress);
    }

    public final void onPresetError2(Throwable e) {
        dismissLoadingAsync();
        AppLog.LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void updateAutoModeUi(Boolean manual) {
        binding.portraitControl.seekbar.setEnabled(manual);
        binding.portraitControl.textLedAutoMsg.setVisibility(manual ? View.GONE : View.VISIBLE);
        binding.portraitControl.textLedMode.setText(manual ? "手动" : "自动");
    }

    public final void showPresetRenameLoading(Disposable d) {
        showLoadingAsync();
    }

    public final void updateMuteUi(Boolean muted) {
        binding.imageSound.setSelected(!muted);
        binding.portraitControl.buttonSound.setSelected(!muted);
    }

    public final void refreshAfterRename(JsonNode r) {
        fetchCloudStatus();
    }

    public final void onPresetItemClick(BaseQuickAdapter adapter, View v, int position) {
        selectPreset(position);
    }

    public final void onPresetRenameError(Throwable e) {
        dismissLoadingAsync();
        AppLog.LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final Drawable getLvqIcon(Integer level) {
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

    public final void onPresetItemSecondaryClick(BaseQuickAdapter adapter, View v, int position) {
        selectPreset(position);
    }

    /**
     * Empty names and names already in the list are rejected with a field error. An unchanged name
     * during rename also matches itself and is rejected. The dialog is dismissed as soon as the
     * request is subscribed, and the list reloads on success.
     */
    public final void savePreset(AddPresetsDialogBinding dlgBinding, int existingPosition, AlertDialog dialog, View v) {
        String name = dlgBinding.editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            dlgBinding.editName.setError("不能为空");
            dlgBinding.editName.requestFocus();
            return;
        }
        if (presetAdapter.getData().stream()
                .map(preset -> preset.name)
                .anyMatch(existing -> TextUtils.equals(name, existing))) {
            dlgBinding.editName.setError("名字已存在");
            dlgBinding.editName.requestFocus();
            return;
        }
        if (existingPosition == -1) {
            DeviceApi.setPresetName(device.id, selectedChannelId, name)
                    .doOnSubscribe(this::showPresetAddLoading)
                    .to(bindLifecycle())
                    .subscribe(this::refreshAfterAdd, this::onPresetError2);
        } else {
            // Renaming sends the existing preset id with the new name. Adding sends only the name.
            int slot = presetAdapter.getData().get(existingPosition).id;
            DeviceApi.setPreset(device.id, selectedChannelId, slot, name)
                    .doOnSubscribe(this::showPresetRenameLoading)
                    .to(bindLifecycle())
                    .subscribe(this::refreshAfterRename, this::onPresetRenameError);
        }
        dialog.dismiss();
    }

    public final void setLvqIcon(Drawable icon) {
        binding.portraitControl.buttonLvq.setIcon(icon);
    }

    /**
     * Long-pressing a preset opens its rename/delete menu.
     */
    public final boolean onPresetHold(BaseQuickAdapter adapter, View v, int position) {
        showPresetMenu(position);
        return false;
    }

    public final void confirmDeletePresetAt(int position, DialogInterface dialog, int which) {
        deletePreset(presetAdapter.getData().get(position).id);
    }

    /**
     * Example: WIFI at -60 gives level 2, and -95 gives 0. Other models at -95 give 2 and never go
     * below 1.
     */
    public final Integer getSignalLevel(Integer rssi) {
        if (device.model == DeviceType.WIFI) {
            if (rssi > -50) return 3;
            if (rssi > -71) return 2;
            if (rssi > -90) return 1;
            return 0;
        } else {
            if (rssi > -80) return 3;
            if (rssi > -100) return 2;
            return 1;
        }
    }

    public final boolean onPresetHoldAlt(BaseQuickAdapter adapter, View v, int position) {
        showPresetMenu(position);
        return false;
    }

    public final void openUrlAndDismiss(AlertDialog dialog, String url, View v) {
        dialog.dismiss();
        openUrl(url);
    }

    /**
     * Visibility comes from a resource flag each time, so the level is still set while the icon is
     * hidden.
     */
    public final void setRssiLevel(Integer level) {
        binding.imageRssi.setVisibility(getResources().getBoolean(R.bool.live_rssi_enabled)
                ? View.VISIBLE
                : View.GONE);
        binding.imageRssi.setImageLevel(level);
    }

    public final void showTalkUrlLoading(Disposable d) {
        showLoadingAsync();
    }

    public final Boolean isStreamIdle(JsonNode node) {
        return DeviceStatus.getPackageStatus(node) != 3 || !isIntercomSupported();
    }

    public final void startTalkAudioDeferred(String url) {
        startTalkAudio(url);
    }

    public boolean isBlankBitmap(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (pixel != 0 && !isBlackPixel(pixel)) return false;
            }
        }
        return true;
    }

    public final void setLiveBadge(Boolean live) {
        binding.portraitControl.layoutCloud.layoutCloudAd.setVisibility(live ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the blocking talk loop on the talk thread without touching retryCount.
     */
    public final void onTalkUrlReady(String url) {
        backgroundExecutor.execute(() -> startTalkAudioDeferred(url));
    }

    /**
     * Returns false after an inactivity stop.
     */
    @Override
    public boolean canPoll() {
        return !inactivityStopped.get();
    }

    public final boolean isCloudStreamActive(JsonNode node) {
        return DeviceStatus.getPackageStatus(node) == 3 && isIntercomSupported();
    }

    public final void onTalkError(Throwable err) {
        talkEnabled.set(false);
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final Boolean isPlaybackLoadNeeded(JsonNode node) {
        return DeviceStatus.getPackageStatus(node) == 3 && isIntercomSupported();
    }

    /**
     * Sends a "stop" pan/tilt command on the pan/tilt channel at the same speed value as the
     * moves.
     */
    public final MaybeSource<? extends JsonNode> stopTalkRequest(Integer o) {
        return GbAgentApi.controlPtz(device.id, selectedChannelId, "stop", 5);
    }

    public final void loadPlaybackOnReady(Boolean ready) {
        loadTodayPlaybacks();
    }

    /**
     * A player error appears as a toast with its code and description. Otherwise the bitmap is
     * saved to the gallery.
     */
    public final void onSnapshotResult(QNError error, Bitmap bitmap, String name) {
        if (error != null) {
            ToastUtils.showShort(MessageFormat.format("截图失败: code:{0} msg:{1}", error.mCode, error.mDescription));
            return;
        }
        saveImageToGallery(bitmap, name);
    }

    public final void onDeviceStateChanged(Integer code) {
        activateCloudPackage();
    }

    public final void onSnapshotTaken(String name, Bitmap bitmap, QNError error) {
        runOnUiThread(() -> onSnapshotResult(error, bitmap, name));
    }

    public final void onFirstNodeReady(JsonNode node) {
        maybeShowAd();
    }

    public final void showDeviceLoading(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Updates lvqLevel, and with it the icon, before the device confirms the new quality.
     */
    public final void onQualityOk(BottomSheetDialog dialog, SimplePickerDialogBinding pickerBinding, View v) {
        dialog.dismiss();
        int value = pickerBinding.numberPicker.getValue();
        lvqLevel.set(value);
        sendDeviceCommand(JsonHelper.createObjectNode().put("LVQ", value));
    }

    /**
     * Opens the data field as a URI through an implicit VIEW intent, or shows a toast when no app
     * can handle it.
     */
    public final void openAppLink(JsonNode resp) {
        String url = resp.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
        } else {
            startActivity(intent);
        }
    }

    public final void onLedModeAutoClick(BottomSheetDialog dialog, View v) {
        ledMode.set(Optional.of(0));
        sendDeviceCommand(JsonHelper.createObjectNode().put("LedMode", 0));
        dialog.dismiss();
    }

    public final void onDeviceError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onLedModeManual(BottomSheetDialog dialog, View v) {
        ledMode.set(Optional.of(1));
        sendDeviceCommand(JsonHelper.createObjectNode().put("LedMode", 1));
        dialog.dismiss();
    }

    public final void showPurchaseLoading(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Non-http(s) URIs leave the app when an activity can resolve them. Web URIs open in
     * MainWebActivity with the title bar hidden when preferFullscreenMode is true. Both paths mark
     * DeviceCache.orders as changed and set urlOpened.
     */
    public final void onCloudStatusOk(JsonNode response) {
        JsonNode portal = response.path("data");
        boolean fullscreenMode = portal.path("preferFullscreenMode").asBoolean();
        Uri portalUri = Uri.parse(portal.path("uri").asText());

        if (!"http".equals(portalUri.getScheme()) && !"https".equals(portalUri.getScheme())) {
            Intent outbound = new Intent(Intent.ACTION_VIEW, portalUri);
            outbound.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (outbound.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            } else {
                urlOpened.set(true);
                DeviceCache.orders.setChanged(true);
                startActivity(outbound);
            }
        } else {
            urlOpened.set(true);
            DeviceCache.orders.setChanged(true);
            Intent webIntent = new Intent(this, MainWebActivity.class);
            webIntent.setData(portalUri);
            webIntent.putExtra("show_title_bar", !fullscreenMode);
            startActivity(webIntent);
        }
    }

    public final void onCloudStatusError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Index 0 feeds playUrlCache1 and player1. Any other index feeds stream 2.
     */
    public final void requestPlayUrl(String channelId, int index, QNTextureView target) {
        GbAgentApi.getPlayUrl(device.id, channelId, "webrtc")
                .to(bindLifecycle())
                .subscribe(node -> onPlayUrlLoaded(index, target, node), this::onPlayUrlError);
    }

    public final void showPresetDeleteLoading(Disposable d) {
        showLoadingAsync();
    }

    public final void onPresetDeleted(JsonNode node) {
        fetchCloudStatus();
    }

    public final void onOrderTipClick(View v) {
        binding.portraitControl.layoutUnpaidOrder.buttonUnpaidOrder.callOnClick();
    }

    @Override
    public void onDeviceRenamed(ActivityResult result) {
        super.onDeviceRenamed(result);
        setTitle("");
        binding.textTitle.setText(device.address);
    }

    public final void onPresetDeleteError(Throwable e) {
        dismissLoadingAsync();
        AppLog.LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onOrderTipActionClick(View v) {
        openCloudPurchase("unpaid");
    }

    /**
     * Saves every channel id, with the model code, to DeviceCache, then reads the pan/tilt and
     * stream channel assignments back from it. Playback restarts only if at least one stream
     * channel resulted, which ends the fetch loop in startPlayback when the list is empty.
     */
    public final void applyChannelList(JsonNode node) {
        List<String> channels = new ArrayList<>();
        JsonNode items = node.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            String channelId = item.path("channelId").asText();
            String state = item.path("state").asText();
            channels.add(channelId);
            TextUtils.equals("offline", state);
        }
        DeviceCache.channels.save(device.id, device.model.code(), channels);
        selectedChannelId = DeviceCache.channels.getPtzChannel(device.id);
        channelId1 = DeviceCache.channels.getChannel1(device);
        channelId2 = DeviceCache.channels.getChannel2(device);
        deviceStatus.set(deviceStatus.get());
        if (TextUtils.isEmpty(channelId1) && TextUtils.isEmpty(channelId2)) {
            return;
        }
        startPlayback();
    }

    /**
     * Codes 20001 and 20006 offer a confirm dialog whose OK restarts both streams through
     * startPlayback. Every other code just shows its message. Each error is also recorded with its
     * code and play URL.
     */
    public final void onPlayer1Error(QNRTPlayer player, QNError error) {
        AppLog.LOG.warn("cameraPlay  onPlayerError : {}  message:{}", error.mCode, error.mDescription);
        int code = error.mCode;
        String message;
        switch (code) {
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
                message = MessageFormat.format("code: {0}, message: {1}", code, error.mDescription);
                break;
        }
        if (error.mCode != 20001 && error.mCode != 20006) {
            DialogUtils.showMessage(message, getSupportFragmentManager());
        } else {
            CommonDialog.showConfirm(message, getSupportFragmentManager(), this::onPlayer1ReconnectOk, null);
        }
        AppLog.LOG.info("player url: {}", playUrl1);
        String report = MessageFormat.format("code: {0}, message: {1}", error.mCode, error.mDescription);
        ApmCrashAnalysis crashAnalysis = ApmCrashAnalysis.getInstance();
        crashAnalysis.setCustomKey("type", "RtcPlayerException");
        crashAnalysis.setCustomKey("code", String.valueOf(error.mCode));
        crashAnalysis.setCustomKey("url", playUrl1);
        crashAnalysis.recordException(new RtcPlayerException(report));
    }

    /**
     * Example: bat 10 while not charging shows level 1 in red with "10". Charging (bat_s true)
     * always shows level 2 in green. A node without bat hides the battery layout.
     */
    @Override
    public void onCachedStateApplied(JsonNode node) {
        binding.layoutBattery.setVisibility(node.has("bat") ? View.VISIBLE : View.GONE);
        if (node.has("bat")) {
            boolean charging = node.path("bat_s").asBoolean(false);
            int level = node.path("bat").asInt();
            int imageLevel = 0;
            if (charging) {
                imageLevel = 2;
            } else if (level < 15) {
                imageLevel = 1;
            }
            int color = charging ? Color.parseColor("#28C445") : level < 15 ? Color.RED : getColor(R.color.text_color_normal);
            binding.imageBattery.setImageLevel(imageLevel);
            binding.textBattery.setText(String.valueOf(level));
            binding.textBattery.setTextColor(color);
        }
    }

    public final void onChannelListError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onPlayer2Error(QNRTPlayer player, QNError error) {
        AppLog.LOG.warn("cameraPlay2  onPlayerError : " + error.mCode + "  message:" + error.mDescription);
        int code = error.mCode;
        String message;
        switch (code) {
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
                message = "播放连接异常断开";
                break;
            default:
                message = MessageFormat.format("code: {0}, message: {1}", code, error.mDescription);
                break;
        }
        if (error.mCode != 20001 && error.mCode != 20006) {
            DialogUtils.showMessage(message, getSupportFragmentManager());
        } else {
            CommonDialog.showConfirm(message, getSupportFragmentManager(), this::onPlayer2ReconnectOk, null);
        }
        AppLog.LOG.info("player url: {}", playUrl2);
        String report = MessageFormat.format("code: {0}, message: {1}", error.mCode, error.mDescription);
        ApmCrashAnalysis crashAnalysis = ApmCrashAnalysis.getInstance();
        crashAnalysis.setCustomKey("type", "RtcPlayerException");
        crashAnalysis.setCustomKey("code", String.valueOf(error.mCode));
        crashAnalysis.setCustomKey("url", playUrl2);
        crashAnalysis.recordException(new RtcPlayerException(report));
    }

    /**
     * The first server delay belongs to the pan/tilt channel. With the pan/tilt channel on channel
     * 1, delay[0] goes to video1 and delay[1] to video2, and otherwise they swap. Fewer than two
     * entries or no pan/tilt channel leaves the labels untouched.
     */
    @Override
    public void onDataLoaded(JsonNode node) {
        super.onDataLoaded(node);
        boolean showDelay = getResources().getBoolean(R.bool.show_server_delay);
        if (node.has("living_media_server_delay") && showDelay
                && node.path("living_media_server_delay").size() >= 2 && !TextUtils.isEmpty(selectedChannelId)) {
            JsonNode delays = node.path("living_media_server_delay");
            binding.video1.textServerDelay.setVisibility(View.VISIBLE);
            binding.video2.textServerDelay.setVisibility(View.VISIBLE);
            int delay1 = delays.path(0).asInt();
            String delay1Text = MessageFormat.format("{0}ms", delay1);
            int delay2 = delays.path(1).asInt();
            String delay2Text = MessageFormat.format("{0}ms", delay2);
            if (TextUtils.equals(selectedChannelId, channelId1)) {
                binding.video1.textServerDelay.setText(delay1Text);
                binding.video1.textServerDelay.setCompoundDrawablesWithIntrinsicBounds(getDelayIcon(delay1), null, null, null);
                binding.video2.textServerDelay.setText(delay2Text);
                binding.video2.textServerDelay.setCompoundDrawablesWithIntrinsicBounds(getDelayIcon(delay2), null, null, null);
            } else {
                binding.video1.textServerDelay.setText(delay2Text);
                binding.video1.textServerDelay.setCompoundDrawablesWithIntrinsicBounds(getDelayIcon(delay2), null, null, null);
                binding.video2.textServerDelay.setText(delay1Text);
                binding.video2.textServerDelay.setCompoundDrawablesWithIntrinsicBounds(getDelayIcon(delay1), null, null, null);
            }
        }
        // no_motor_v 1 hides the vertical pan/tilt buttons in both layouts and shows the
        // horizontal-only landscape image instead of the four-way one.
        if (node.has("no_motor_v")) {
            int noMotor = node.path("no_motor_v").asInt(0);
            binding.portraitControl.buttonTop.setVisibility(noMotor == 1 ? View.GONE : View.VISIBLE);
            binding.portraitControl.buttonBottom.setVisibility(noMotor == 1 ? View.GONE : View.VISIBLE);
            binding.buttonLandscapeTop.setVisibility(noMotor == 1 ? View.GONE : View.VISIBLE);
            binding.buttonLandscapeBottom.setVisibility(noMotor != 1 ? View.VISIBLE : View.GONE);
            binding.imageLandscapePtz.setVisibility(noMotor == 1 ? View.INVISIBLE : View.VISIBLE);
            binding.imageLandscapePtzH.setVisibility(noMotor == 1 ? View.VISIBLE : View.INVISIBLE);
        }
        // The presets button needs the sip_preset_on field, capability bit 1, and the remote hide
        // flag off. It is only ever made visible here, never hidden.
        boolean hidePresets = AGConnectConfig.getInstance().getValueAsBoolean("hide_device_presets");
        if (node.has("sip_preset_on") && new BitFlags(device.capabilities).hasFlag1() && !hidePresets) {
            binding.portraitControl.buttonPresets.setVisibility(View.VISIBLE);
        }
    }

    public final void showPlaybackLoading(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Handles the info codes by their log text: 0 is the first decoded video frame, 1 the first
     * audio frame, 5 a stats update. The cover image is saved one second after the first frame so
     * the texture view already holds a rendered picture.
     */
    public final void onPlayer1Info(QNRTPlayer player, int what, Object extra) {
        if (what == 0) {
            AppLog.LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的视频帧");
            cover1.setVisibility(View.GONE);
            updateOverlayLabels();
            mainHandler.postDelayed(this::saveCover1, 1000L);
        } else if (what == 1) {
            AppLog.LOG.info("cameraPlay onPlayerInfo: 收到第一个解码后的音频帧");
            // The first audio frame applies the user's mute setting only on the pan/tilt stream.
            // The other stream is forced silent.
            if (TextUtils.equals(selectedChannelId, channelId1)) {
                if (player != null) player.muteAudio(audioMuted.get());
            } else if (player != null) {
                player.muteAudio(true);
            }
        } else if (what == 2) {
            AppLog.LOG.info("cameraPlay onPlayerInfo: 视频帧大小变化");
        } else if (what == 3) {
            AppLog.LOG.info("cameraPlay onPlayerInfo: 媒体流收到音频轨道信息");
        } else if (what == 4) {
            AppLog.LOG.info("cameraPlay onPlayerInfo: 媒体流收到视频轨道信息");
        } else if (what == 5) {
            // A stats callback from the retired instance is used to stop and release it once more
            // and clear the reference.
            QNRTPlayer retired = retiredPlayer1;
            if (player == retired && retired != null) {
                player.stopPlay();
                player.releasePlayer();
                retiredPlayer1 = null;
                AppLog.LOG.debug("cameraPlay  INFO_STATS_UPDATE  stopPlay and releasePlayer");
            }
            QNRTPlayerStats stats = (QNRTPlayerStats) extra;
            bitrate1.set(stats == null ? 0 : stats.videoBitrate);
            String state = "STATE: 音频码率: "
                    + (stats == null ? 0.0F : stats.audioBitrate / 8.0F / 1000.0F)
                    + "KB/s   视频码率: "
                    + (stats != null ? stats.videoBitrate / 8.0F / 1000.0F : 0.0F)
                    + "KB/s   视频帧率: " + (stats != null ? stats.frameRate : 0)
                    + "fps";
            AppLog.LOG.debug("cameraPlay onPlayerInfo: 播放器回调码率等信息  " + state);
        }
    }

    /**
     * Keeps only records starting at or after today's midnight and shows how many there are. It
     * reverses the server order and passes the first six to the grid. Example: 10 records show the
     * count 10 and six cells.
     */
    public final void applyCloudPlaybacks(long startEpoch, JsonNode node) {
        JsonNode items = node.path("items");
        List<CloudPlaybackBean> records = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            long start = item.path("start").asLong();
            if (start >= startEpoch) {
                String url = item.path("url").asText();
                item.path("type").asText();
                long end = item.path("end").asLong();
                long duration = item.path("duration").asLong();
                String snap = item.path("snap").asText();
                item.path("format").asInt();
                String file = item.path("file").asText();
                records.add(new CloudPlaybackBean(url, snap, file, start, end, duration, formatClock(start)));
            }
        }
        binding.portraitControl.layoutCloud.textCloudCount.setText(MessageFormat.format("今日新增{0}段录像",
                records.size()));
        Collections.reverse(records);
        List<CloudPlaybackBean> latest = records.stream().limit(6L).collect(Collectors.toList());
        cloudPlaybackAdapter.setNewInstance(latest);
    }

    public final void onPlayer2Info(QNRTPlayer player, int what, Object extra) {
        if (what == 0) {
            AppLog.LOG.info("cameraPlay2 onPlayerInfo: 收到第一个解码后的视频帧");
            mainHandler.postDelayed(this::saveCover2, 1000L);
            cover2.setVisibility(View.GONE);
            updateOverlayLabels();
        } else if (what == 1) {
            AppLog.LOG.info("cameraPlay2 onPlayerInfo: 收到第一个解码后的音频帧");
            if (TextUtils.equals(selectedChannelId, channelId2)) {
                if (player != null) player.muteAudio(audioMuted.get());
            } else if (player != null) {
                player.muteAudio(true);
            }
        } else if (what == 2) {
            AppLog.LOG.info("cameraPlay2 onPlayerInfo: 视频帧大小变化");
        } else if (what == 3) {
            AppLog.LOG.info("cameraPlay2 onPlayerInfo: 媒体流收到音频轨道信息");
        } else if (what == 4) {
            AppLog.LOG.info("cameraPlay2 onPlayerInfo: 媒体流收到视频轨道信息");
        } else if (what == 5) {
            QNRTPlayer retired = retiredPlayer2;
            if (player == retired && retired != null) {
                player.stopPlay();
                player.releasePlayer();
                retiredPlayer2 = null;
                AppLog.LOG.debug("cameraPlay2  INFO_STATS_UPDATE  stopPlay and releasePlayer");
            }
            QNRTPlayerStats stats = (QNRTPlayerStats) extra;
            bitrate2.set(stats == null ? 0 : stats.videoBitrate);
            String state = "STATE: 音频码率: "
                    + (stats == null ? 0.0F : stats.audioBitrate / 8.0F / 1000.0F)
                    + "KB/s   视频码率: "
                    + (stats != null ? stats.videoBitrate / 8.0F / 1000.0F : 0.0F)
                    + "KB/s   视频帧率: " + (stats != null ? stats.frameRate : 0)
                    + "fps";
            AppLog.LOG.debug("cameraPlay2 onPlayerInfo: 播放器回调码率等信息  " + state);
        }
    }

    /**
     * Publishes resolution, flip and LED state, and reveals only the buttons whose fields the
     * config contains. Buttons are never hidden here. Example: LVQ 3 with the auto-reset resource
     * on becomes 2 locally and is written back to the device.
     */
    public final void applyDeviceConfig(JsonNode root) {
        JsonNode payload = root.path("data");

        int res = payload.path("resolution").asInt();
        resolution.set(res);

        int flip = payload.path("image_flip").asInt();
        imageFlip.set(flip);

        int ledVal = payload.path("led_on").asInt();
        ledOn.set(ledVal == 1);

        if (payload.has("led_mode")) {
            int ledOptMode = payload.path("led_mode").asInt();
            ledMode.set(Optional.of(ledOptMode));

            int led_duty = payload.path("led_duty").asInt();
            ledDuty.set(Optional.of(led_duty));
        }

        boolean supportsLvqFlag = new BitFlags(device.capabilities).hasFlag16384();

        if (payload.has("led_on") || payload.has("led_mode")) {
            binding.portraitControl.buttonWhiteLight.setVisibility(View.VISIBLE);
        }

        boolean supportsLvqRes = getResources().getBoolean(R.bool.shared_device_config_lvq_enabled);
        if ((supportsLvqFlag || supportsLvqRes) && payload.has("LVQ")) {
            int lvqVal = payload.path("LVQ").asInt();
            binding.portraitControl.buttonLvq.setVisibility(View.VISIBLE);

            if (lvqVal > 2 && getResources().getBoolean(R.bool.lvq_3_auto_reset_enabled)) {
                lvqLevel.set(2);
                sendDeviceCommand(JsonHelper.createObjectNode().put("LVQ", 2));
            } else {
                lvqLevel.set(lvqVal);
            }
        }

        if (supportsLvqFlag && payload.has("QZ_mode_on")) {
            binding.portraitControl.buttonBanish.setVisibility(View.VISIBLE);
        }

        if (payload.has("motor_reset") && new BitFlags(device.capabilities).hasFlag1()) {
            binding.portraitControl.buttonMotorReset.setVisibility(View.VISIBLE);
        }
    }

    /**
     * State codes as logged: 2 connected, 3 playing, 0 and 4 reset the bitrate. Connecting shows
     * the cover again until the next first frame. Playing turns on stats every 1000 ms, which
     * produce the info-5 callbacks.
     */
    public final void onPlayer1StateChanged(QNRTPlayer player, int state) {
        switch (state) {
            case 0:
                AppLog.LOG.info("cameraPlay onPlayerStateChanged: 播放器默认状态");
                bitrate1.set(0);
                break;
            case 1:
                AppLog.LOG.info("cameraPlay onPlayerStateChanged: 播放器已完成初始化");
                break;
            case 2:
                AppLog.LOG.info("cameraPlay onPlayerStateChanged: 播放器连接完成");
                cover1.setVisibility(View.VISIBLE);
                if (TextUtils.equals(selectedChannelId, channelId1)) {
                    if (player != null) player.muteAudio(audioMuted.get());
                } else if (player != null) {
                    player.muteAudio(true);
                }
                break;
            case 3:
                AppLog.LOG.info("cameraPlay onPlayerStateChanged: 播放器正在播放");
                binding.video1.textFlow.setVisibility(View.VISIBLE);
                if (player != null) {
                    QNConfiguration configuration = new QNConfiguration();
                    configuration.setConfigure("QNPlayConfStat", 1000L);
                    player.configurePlayer(configuration);
                }
                if (TextUtils.equals(selectedChannelId, channelId1)) {
                    if (player != null) player.muteAudio(audioMuted.get());
                } else if (player != null) {
                    player.muteAudio(true);
                }
                break;
            case 4:
                AppLog.LOG.info("cameraPlay onPlayerStateChanged: 播放器停止");
                bitrate1.set(0);
                break;
            case 5:
                AppLog.LOG.info("cameraPlay onPlayerStateChanged: 播放器错误");
                break;
            default:
                break;
        }
    }

    /**
     * Only the WebRTC URL and its expiry are used. They are cached for reuse by startPlayback and
     * played immediately.
     */
    public final void onPlayUrlLoaded(int index, QNTextureView target, JsonNode node) {
        JsonNode data = node.path("data");
        data.path("onlineState").asBoolean();
        data.path("disabled").asBoolean();
        long expiresAt = data.path("publishUrlExpired").asLong();
        JsonNode playUrls = data.path("playUrls");
        playUrls.path("rtmp").asText();
        playUrls.path("flv").asText();
        String webrtcUrl = playUrls.path("webrtc").asText();
        if (index == 0) {
            playUrlCache1.set(Pair.create(webrtcUrl, expiresAt));
            startPlayer1(target, webrtcUrl);
            return;
        }
        playUrlCache2.set(Pair.create(webrtcUrl, expiresAt));
        startPlayer2(target, webrtcUrl);
    }

    /**
     * RECORD_AUDIO is a runtime permission from Android 6.0 on. The result is handled by
     * onRecordPermissionResult.
     */
    public final void onTalkSwitchClick(View v) {
        audioPermissionLauncher.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO,
                MessageFormat.format("是否允许“{0}”使用麦克风用于语音对讲", getString(R.string.app_name)));
    }

    public final void onPlayer2StateChanged(QNRTPlayer player, int state) {
        switch (state) {
            case 0:
                AppLog.LOG.info("cameraPlay2 onPlayerStateChanged: 播放器默认状态");
                bitrate2.set(0);
                break;
            case 1:
                AppLog.LOG.info("cameraPlay2 onPlayerStateChanged: 播放器已完成初始化");
                break;
            case 2:
                AppLog.LOG.info("cameraPlay2 onPlayerStateChanged: 播放器连接完成");
                cover2.setVisibility(View.VISIBLE);
                if (TextUtils.equals(selectedChannelId, channelId2)) {
                    if (player != null) player.muteAudio(audioMuted.get());
                } else if (player != null) {
                    player.muteAudio(true);
                }
                break;
            case 3:
                AppLog.LOG.info("cameraPlay2 onPlayerStateChanged: 播放器正在播放");
                binding.video2.textFlow.setVisibility(View.VISIBLE);
                if (player != null) {
                    QNConfiguration configuration = new QNConfiguration();
                    configuration.setConfigure("QNPlayConfStat", 1000L);
                    player.configurePlayer(configuration);
                }
                if (TextUtils.equals(selectedChannelId, channelId2)) {
                    if (player != null) player.muteAudio(audioMuted.get());
                } else if (player != null) {
                    player.muteAudio(true);
                }
                break;
            case 4:
                AppLog.LOG.info("cameraPlay2 onPlayerStateChanged: 播放器停止");
                bitrate2.set(0);
                break;
            case 5:
                AppLog.LOG.info("cameraPlay2 onPlayerStateChanged: 播放器错误");
                break;
            default:
                break;
        }
    }

    public final void onPlayUrlError(Throwable e) {
        e.printStackTrace();
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onTalkButtonClick(View v) {
        controlsTrigger.set(controlsTrigger.get() + 1);
        audioPermissionLauncher.requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO,
                MessageFormat.format("是否允许“{0}”使用麦克风用于语音对讲", getString(R.string.app_name)));
    }

    public final void showPresetLoading(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Press sends a direction, and release or cancel sends stop. The direction comes from the
     * button id, for example button_top gives "up", and an unknown id gives an empty direction.
     * Returning false leaves the event to the view.
     */
    public final boolean onPtzTouch(View view, MotionEvent event) {
        controlsTrigger.set(100);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String direction = view.getId() == R.id.button_left ? "left" : view.getId() == R.id.button_top ? "up" : "";
            String direction2 = view.getId() == R.id.button_right ? "right" : direction;
            sendPtzCommand(view.getId() == R.id.button_bottom ? "down" : direction2);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopPtz();
        }
        return false;
    }

    /**
     * In landscape, Back returns to portrait instead of leaving the screen.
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

    /**
     * Rotation ends talk, hides the menu and switches the control set by the new orientation.
     * Portrait also leaves fullscreen, and both texture views reset their matrices.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Configuration current = getResources().getConfiguration();
        if (talkEnabled.get()) {
            talkEnabled.set(false);
            stopTalk();
        }
        setChromeHidden(true);
        int orientation = current.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeControls();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            showPortraitControls();
        }
        playerView1.resetMatrix();
        playerView2.resetMatrix();
    }

    /**
     * binding and the channel ids must exist before initViews. bindReactiveStreams needs the views
     * and presetAdapter from initViews, and setupCloudPanel creates cloudPlaybackAdapter.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the display on while the streams are open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = CameraDualLandscapeBinding.inflate(LayoutInflater.from(this));
        selectedChannelId = DeviceCache.channels.getPtzChannel(device.id);
        channelId1 = DeviceCache.channels.getChannel1(device);
        channelId2 = DeviceCache.channels.getChannel2(device);
        initViews();
        bindReactiveStreams();
        setupCloudPanel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Removes pending posts first so no audio chunk or cover save runs afterwards. Nulling
     * audioRecord makes a running talk loop end at its null check. Players are stopped before they
     * are released.
     */
    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (audioRecord != null) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
        stopAllPlayers();
        releasePlayers();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.select_info_op) {
            showInfoMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reloads the device config on every resume, so changes made in settings show up when the user
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshDeviceConfig();
    }

    /**
     * Re-arms the idle watch, whose previous subscription ended at ON_STOP, and reloads the plan.
     * Playback and a talk session that onStop interrupted resume only if no inactivity stop
     * happened.
     */
    @Override
    public void onStart() {
        super.onStart();
        watchInactivity();
        loadPlanStatus();
        if (inactivityStopped.get()) {
            return;
        }
        startPlayback();
        if (resumeTalkOnStart) {
            resumeTalkOnStart = false;
            talkEnabled.set(true);
            startTalk();
        }
    }

    /**
     * Stops the streams but keeps the players. If talk was on, it is ended and marked so onStart
     * restarts it.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopAllPlayers();
        if (talkEnabled.get()) {
            talkEnabled.set(false);
            stopTalk();
            resumeTalkOnStart = true;
        }
    }

    /**
     * Each touch or key event changes the counter, which restarts the inactivity debounce.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userActivityCounter.set(userActivityCounter.get() + 1);
    }

    /**
     * Replaces the adapter data with the server's items in order. Positions then map straight to
     * these ids.
     */
    public final void applyPresetList(JsonNode node) {
        List<PresetsAdapter.Preset> presets = new ArrayList<>();
        JsonNode items = node.path("data").path("items");
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            int id = item.path("id").asInt();
            String name = item.path("name").asText();
            presets.add(new PresetsAdapter.Preset(id, name));
        }
        presetAdapter.setNewInstance(presets);
    }

    /**
     * Highlights the pressed direction. Left and right update both the four-way and the horizontal
     * image, while up and down update only the four-way image. Release restores both backgrounds
     * and sends stop.
     */
    public final boolean onLandscapePtzTouch(View view, MotionEvent event) {
        controlsTrigger.set(100);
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
     * Any existing player1 is stopped and released before a new one is created, so a restart never
     * leaves two players drawing into the same view. The URL is played with HTTP POST enabled and
     * error logging only.
     */
    public final void startPlayer1(QNTextureView target, String playUrl) {
        playUrl1 = playUrl;
        if (player1 != null) {
            player1.stopPlay();
            player1.releasePlayer();
            player1 = null;
        }
        player1 = QNRTPlayerFactory.createQNRTPlayer(this);
        QNRTPlayerSetting settings = new QNRTPlayerSetting();
        settings.setLogLevel(QNLogLevel.ERROR);
        player1.initPlayer(settings);
        QNRTPlayer created = player1;
        // Player events are forwarded to this activity's handlers after the adapter's own handling
        // runs.
        created.setEventListener(new PlayerEventAdapter(created) {
            @Override
            public void handleError(QNRTPlayer p, QNError e) {
                super.handleError(p, e);
                onPlayer1Error(p, e);
            }

            @Override
            public void handleInfo(QNRTPlayer p, int what, Object extra) {
                super.handleInfo(p, what, extra);
                onPlayer1Info(p, what, extra);
            }

            @Override
            public void handleStateChanged(QNRTPlayer p, int state) {
                super.handleStateChanged(p, state);
                onPlayer1StateChanged(p, state);
            }
        });
        player1.setTextureRenderWindow(target);
        QNRTPlayerUrl qnUrl = new QNRTPlayerUrl();
        qnUrl.setHttpPost(true);
        qnUrl.setURL(playUrl);
        player1.playUrl(qnUrl);
        AppLog.LOG.debug("cameraPlay url:" + playUrl);
    }

    public final void onPresetListError(Throwable e) {
        AppLog.LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onPresetEditClick(BottomSheetDialog dialog, int position, View v) {
        dialog.dismiss();
        showPresetDialog(position);
    }

    public final void startPlayer2(QNTextureView target, String playUrl) {
        playUrl2 = playUrl;
        if (player2 != null) {
            player2.stopPlay();
            player2.releasePlayer();
            player2 = null;
        }
        player2 = QNRTPlayerFactory.createQNRTPlayer(this);
        QNRTPlayerSetting settings = new QNRTPlayerSetting();
        settings.setLogLevel(QNLogLevel.ERROR);
        player2.initPlayer(settings);
        QNRTPlayer created = player2;
        created.setEventListener(new PlayerEventAdapter(created) {
            @Override
            public void handleError(QNRTPlayer p, QNError e) {
                super.handleError(p, e);
                onPlayer2Error(p, e);
            }

            @Override
            public void handleInfo(QNRTPlayer p, int what, Object extra) {
                super.handleInfo(p, what, extra);
                onPlayer2Info(p, what, extra);
            }

            @Override
            public void handleStateChanged(QNRTPlayer p, int state) {
                super.handleStateChanged(p, state);
                onPlayer2StateChanged(p, state);
            }
        });
        player2.setTextureRenderWindow(target);
        QNRTPlayerUrl qnUrl = new QNRTPlayerUrl();
        qnUrl.setHttpPost(true);
        qnUrl.setURL(playUrl);
        player2.playUrl(qnUrl);
        AppLog.LOG.debug("cameraPlay url2:" + playUrl);
    }

    public final void showGotoPresetLoading(Disposable d) {
        showLoadingAsync();
    }

    public final void onPresetDeleteClick(BottomSheetDialog dialog, int position, View v) {
        dialog.dismiss();
        confirmDeletePreset(position);
    }

    /**
     * Dismisses the loading indicator one second after a preset move request ends.
     */
    public final void scheduleRefresh() {
        new Handler().postDelayed(this::dismissLoadingAsync, 1000L);
    }

    /**
     * Restarts both streams, reusing cached URLs that are still valid.
     */
    public final void onPlayer1ReconnectOk(DialogInterface dialog, int which) {
        startPlayback();
    }

    public final void onPresetLoadError(Throwable e) {
        AppLog.LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onPlayer2ReconnectOk(DialogInterface dialog, int which) {
        startPlayback();
    }

    /**
     * Skips blank or missing frames. After writing the cover it stores the device id plus the
     * current milliseconds under the device id in the CacheInfo preferences, a value that changes
     * on every save.
     */
    public final void saveCover1() {
        Bitmap bitmap1 = playerView1.getBitmap();
        if (bitmap1 == null) return;

        if (isBlankBitmap(bitmap1)) {
            AppLog.LOG.debug("bitmap1 is invalid");
            return;
        }
        try {
            // The file is named .jpg but holds PNG data. An IOException is logged and the cover is skipped.
            File file = new File(getFilesDir(), device.id + "_cache.jpg");
            if (file.exists()) {
                file.createNewFile();
            }
            try (OutputStream stream = new FileOutputStream(file)) {
                bitmap1.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            getSharedPreferences("CacheInfo", MODE_PRIVATE)
                    .edit()
                    .putString(device.id, device.id + System.currentTimeMillis())
                    .apply();
        } catch (IOException e) {
            AppLog.LOG.error(e.getLocalizedMessage());
        }
    }

    public final void onCloudItemClick(BaseQuickAdapter adapter, View view, int position) {
        openCloudPlayback(cloudPlaybackAdapter.getData().get(position));
    }

    public final void onInfoSelectClick(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        openSettings();
    }

    /**
     * Same as saveCover1 for stream 2, into a separate file, without updating the CacheInfo
     * preferences.
     */
    public final void saveCover2() {
        Bitmap bitmap2 = playerView2.getBitmap();
        if (bitmap2 == null) return;

        if (isBlankBitmap(bitmap2)) {
            AppLog.LOG.debug("bitmap2 is invalid");
            return;
        }
        try {
            File file = new File(getFilesDir(), device.id + "_cache2.jpg");
            if (file.exists()) {
                file.createNewFile();
            }
            try (OutputStream stream = new FileOutputStream(file)) {
                bitmap2.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        } catch (IOException e) {
            AppLog.LOG.error(e.getLocalizedMessage());
        }
    }

    public final void onPlaybackListClick(View v) {
        openCloudPlayback(null);
    }

    public final void showTipLoading(Disposable d) {
        showLoadingAsync();
    }

    /**
     * On Android 10 and later the image goes to Pictures/yyzl/<serial> through RELATIVE_PATH.
     * Earlier versions create that folder on external storage and pass the absolute path, which is
     * why the storage permission is requested up to Android 9. The sound and toast follow only a
     * successful write.
     */
    public final void saveImageToGallery(Bitmap bitmap, String baseName) {
        String displayName = baseName + ".jpg";

        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

        String finalPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativeDir = Environment.DIRECTORY_PICTURES + "/yyzl/" + device.sn;
            finalPath = relativeDir + "/" + displayName;
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
            ).getAbsolutePath() + "/yyzl/" + device.sn);
            FileUtils.createOrExistsDir(dir);
            File dest = new File(dir, displayName);
            finalPath = dest.getAbsolutePath();
            values.put(MediaStore.MediaColumns.DATA, dest.getAbsolutePath());
        }

        Uri inserted = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (inserted != null) {
            try {
                OutputStream stream = resolver.openOutputStream(inserted);
                if (stream != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();
                    if (SettingsStore.isSoundEnabled()) {
                        new SoundPlayer(this).play();
                    }
                    Toast.makeText(this, "文件已保存在:" + finalPath, Toast.LENGTH_LONG).show();
                    AppLog.LOG.debug(finalPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void onBuyClick(View v) {
        openCloudPurchase("");
    }

    /**
     * Same routing as onCloudStatusOk, but urlOpened is left unchanged.
     */
    public final void onWebPlayback(JsonNode envelope) {
        JsonNode payload = envelope.path("data");
        boolean fullscreen = payload.path("preferFullscreenMode").asBoolean();
        Uri portal = Uri.parse(payload.path("uri").asText());

        if (!"http".equals(portal.getScheme()) && !"https".equals(portal.getScheme())) {
            Intent outbound = new Intent(Intent.ACTION_VIEW, portal);
            outbound.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (outbound.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            } else {
                DeviceCache.orders.setChanged(true);
                startActivity(outbound);
            }
        } else {
            DeviceCache.orders.setChanged(true);
            Intent webIntent = new Intent(this, MainWebActivity.class);
            webIntent.setData(portal);
            webIntent.putExtra("show_title_bar", !fullscreen);
            startActivity(webIntent);
        }
    }

    /**
     * Setting urlOpened first makes loadPlanStatus skip the cache and fetch the activated plan.
     */
    public final void onUserStateLoadedAck(JsonNode n) {
        urlOpened.set(true);
        loadPlanStatus();
    }

    public final void onPackageClick(View v) {
        openCloudPurchase("");
    }

    public final void onTipError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onRenewClick(View v) {
        openCloudPurchase("");
    }

    /**
     * Without the capability bit an empty node is returned and no request is made. The cached plan
     * is reused only when urlOpened is false and the cache is non-empty. Otherwise the plan detail
     * is fetched and its data field returned.
     */
    public final MaybeSource<? extends JsonNode> resolvePlayUrl(Integer flag) {
        if (!isIntercomSupported()) {
            return Maybe.just(JsonHelper.createObjectNode());
        }

        JsonNode cachedPlan = DeviceCache.planCache.getOrDefault(
                device.id,
                JsonHelper.createObjectNode()
        );

        if (!urlOpened.get() && cachedPlan != null && !cachedPlan.isEmpty()) {
            return Maybe.just(cachedPlan);
        }

        return CloudStorageApi.queryPackageDetail(device.id)
                .map(res -> res.path("data"));
    }

    /**
     * Labels whichever view shows the pan/tilt channel with the pan/tilt label and the other with
     * the fixed label. Nothing changes while no pan/tilt channel is known.
     */
    public final void updateOverlayLabels() {
        if (TextUtils.isEmpty(selectedChannelId)) return;

        binding.video1.buttonVideoType.setAlpha(1.0f);
        binding.video2.buttonVideoType.setAlpha(1.0f);
        binding.video1.buttonVideoType.setText(TextUtils.equals(selectedChannelId, channelId1) ? "云台" : "固定");
        binding.video2.buttonVideoType.setText(TextUtils.equals(selectedChannelId, channelId2) ? "云台" : "固定");
    }

    public final void onPackageStatusClick(View v) {
        openCloudPurchase("");
    }

    /**
     * Clearing urlOpened lets the next resolvePlayUrl use the cache just stored. Publishing the
     * node drives the plan, playback, ad and activation subscriptions.
     */
    public final void applyDeviceStatus(JsonNode node) {
        urlOpened.set(false);
        DeviceCache.planCache.put(device.id, node);
        deviceStatus.set(node);
    }
}
