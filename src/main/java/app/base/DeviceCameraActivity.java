/*
 * Drives a device screen from the Device passed in the launching intent. It polls the device
 * status every 10 seconds, caches each reply, pushes signal strength into signalView and offers a
 * one-time firmware upgrade prompt. For hasAov devices it also polls a wake-up query every 3
 * seconds until the device reports online over SIP, gives up after 30 seconds with a retry/cancel
 * dialog, and replays cached wake-up state on creation and on each DeviceStateEvent. Subclasses
 * plug in through canPoll, onDataLoaded, onCachedStateApplied and onDeviceAwake. Both polls start
 * in onResume, after onCreate has read the device.
 */
package app.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import app.util.BitFlags;
import app.util.EventBus;
import app.util.JsonHelper;
import app.util.StateHolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.DeviceSetActivity;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.DeviceUpgradeActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import app.api.DeviceApi;

import cache.DeviceCache;

import dialog.CommonDialog;

import app.event.DeviceStateEvent;

public class DeviceCameraActivity extends BaseActivity {

    public Device device;


    /**
     * Latest rssi from a status reply; starts at 0 and is only updated when a reply carries rssi.
     */
    public StateHolder<Integer> signalView = StateHolder.of(0);


    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * registration before the activity starts; results from the settings screen land in
     * onDeviceRenamed.
     */
    public ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onDeviceRenamed);


    /**
     * Set in onCreate from the device type flag and cleared by the first status reply, so the
     * upgrade check runs at most once per activity instance.
     */
    public boolean firstCheck = true;

    private void startWakeupPolling() {
        logWakeupStart();

        // Tick 0 fires at once, and onErrorComplete makes a failed query skip that tick. Because
        // interval never completes, lastElement emits only after takeUntil passes an awake state
        // (not offline and SIP online). If no awake state arrives within 30 seconds, timeout
        // errors into handleWakeupError.
        Observable.interval(0, 3, TimeUnit.SECONDS)
                .switchMapMaybe(this::fetchWakeupStatus)
                .map(this::parseWakeupState)
                .takeUntil(state -> !state.first && state.second)
                .lastElement()
                .timeout(30, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .to(this.bindLifecycle())
                .subscribe(this::handleWakeupResult, this::handleWakeupError);
    }

    public final void startStatusPolling() {
        // The first query runs after 1 second, then every 10 seconds. Ticks are dropped while
        // canPoll returns false, and onErrorComplete swallows failed queries so polling continues.
        Observable.interval(1, 10, TimeUnit.SECONDS)
                .filter(v -> this.isPollTickAllowed(v))
                .switchMapMaybe(this::fetchStatus)
                .to(this.bindLifecycle())
                .subscribe(this::handleStatus, Throwable::printStackTrace);
    }

    public void openSettings() {
        final Intent intent = new Intent(this, DeviceSetActivity.class);
        intent.putExtra("device", this.device);
        settingsLauncher.launch(intent);
    }


    /**
     * Hook for subclasses; checked on every status tick.
     */
    public boolean canPoll() {
        return true;
    }

    public final boolean isPollTickAllowed(Long v) {
        return this.canPoll();
    }

    public final MaybeSource<JsonNode> fetchStatus(Long tick) {
        return DeviceApi.queryDeviceStatus(device.name).onErrorComplete();
    }

    public final void handleStatus(JsonNode result) {
        final JsonNode data = result.path("data");

        // Cached before the subclass hook so that onDataLoaded and other readers of statusCache
        // see this reply.
        DeviceCache.statusCache.put(device.name, data);


        onDataLoaded(data);

        if (data.has("rssi")) {
            final int rssi = data.path("rssi").asInt();
            this.signalView.setValue(rssi);
        }

        // Only the first reply is checked. A missing ver_new gives an empty string from
        // path().asText(), which skips the dialog.
        if (firstCheck) {
            firstCheck = false;
            // 检测固件更新
            final String newVersion = data.path("ver_new").asText();
            if (!TextUtils.isEmpty(newVersion) && new BitFlags(device.type).hasFlag32()) {
                showUpgradeDialog(newVersion);
            }
        }
    }


    public final void handleDeviceEvent(DeviceStateEvent event) {

        applyCachedState();
    }


    public final MaybeSource<JsonNode> fetchWakeupStatus(Long tick) {
        return DeviceApi.queryAov(device.name, true).onErrorComplete();
    }

    /**
     * Missing fields default to offline=true and sip_online=false, so an incomplete reply counts
     * as not awake. For example, {offline:false, sip_online:true} gives (false, true), which ends
     * polling.
     */
    public final Pair<Boolean, Boolean> parseWakeupState(JsonNode node) {
        final JsonNode data = node.path("data");
        DeviceCache.aovStatus.put(device.name, data);
        final boolean offline = data.path("offline").asBoolean(true);
        final boolean sipOnline = data.path("sip_online").asBoolean(false);
        return Pair.create(offline, sipOnline);
    }

    public final void handleWakeupResult(Pair<Boolean, Boolean> state) {
        // Given the takeUntil in startWakeupPolling, this receives the awake state, in which case
        // showWakeupTimeout shows nothing.
        showWakeupTimeout(!state.first && state.second);

        if (!state.first && state.second) {
            LOG.debug("------------http-------cameraPlay-------------  设备已被唤醒了----------------");
            onDeviceAwake();
        }
    }

    public final void handleWakeupError(Throwable error) {
        error.printStackTrace();
        showWakeupTimeout(false);
    }

    public final void onWakeupCancelled(DialogInterface dialog, int which) {
        this.finish();
    }

    /**
     * Restarts the whole 30-second wake-up cycle from the timeout dialog.
     */
    public final void retryWakeup(DialogInterface dialog, int which) {
        startWakeupPolling();
    }


    public void onDeviceAwake() {
        // 设备唤醒后调用，子类可覆盖
    }



    // 子页面启动的返回
    public void onDeviceRenamed(ActivityResult result) {

        // Only a successful result that carries data updates the device; the returned name extra
        // is stored in address and shown as the title.
        if (result.getData() != null && result.getResultCode() == RESULT_OK) {
            device.address = result.getData().getStringExtra("name");
            setTitle(device.address);
        }
    }


    public final void applyCachedState() {

        // An absent entry falls back to an empty object node, so the hook runs only once a wake-up
        // reply has been cached.
        final JsonNode awakeState = DeviceCache.aovStatus.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (awakeState != null && !awakeState.isEmpty()) {

            onCachedStateApplied(awakeState);
        }
    }


    public void onCachedStateApplied(JsonNode state) {
        // 子类可选择处理 state
    }


    public void onDataLoaded(JsonNode data) {
        // 子类可选择处理 data
    }


    public final void showUpgradeDialog(String version) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The version is a String, so it is inserted as is: 1.2 gives 发现新版本V1.2.
        builder.setTitle(MessageFormat.format("发现新版本V{0}", version));
        builder.setMessage("升级设备获取最佳使用体验");
        // The dialog is non-cancelable: the user must pick cancel, which just closes it, or OK,
        // which opens the upgrade screen.
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, this::openUpgradeActivity);
        builder.show();
    }

    public final void openUpgradeActivity(DialogInterface dialog, int which) {
        final Intent intent = new Intent(this, DeviceUpgradeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
        dialog.dismiss();
    }


    /**
     * Only false shows the dialog; retry restarts wake-up polling and cancel finishes the
     * activity.
     */
    public void showWakeupTimeout(boolean awake) {
        if (!awake) {
            LOG.debug("-------------http------cameraPlay-------------  设备唤醒失败----------------");
            CommonDialog.showConfirmDialog("唤醒超时",
                    getSupportFragmentManager(),
                    this::retryWakeup,
                    this::onWakeupCancelled
            );
        }
    }

    public void logWakeupStart() {
        LOG.debug("--------------http-----cameraPlay-------------  开始唤醒设备----------------");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a Device parcelable under "device"; the rest of the class dereferences it
        // without null checks.
        this.device = getIntent().getParcelableExtra("device");
        // Hands the launching intent, including its device extra, back to the caller as an OK
        // result.
        setResult(RESULT_OK, getIntent());
        // 是否检测新版本
        this.firstCheck = new BitFlags(device.type).hasFlag32();

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


        // Shows the last cached wake-up state before onResume starts the live wake-up poll.
        if (device.hasAov) {

            applyCachedState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume; the event subscription and wake-up poll below exist only for
        // hasAov devices.
        this.startStatusPolling();

        if (device.hasAov) {
            // 订阅设备事件
            EventBus.getInstance().observe(DeviceStateEvent.class).to(this.bindLifecycle())
                    .subscribe(this::handleDeviceEvent);

            this.startWakeupPolling();
        }
    }

}
