/*
 * Base activity for a single device screen: it reads the Device from the launch intent and polls
 * the device API while resumed. A 10-second poll caches the status, passes it to onDataUpdated,
 * tracks rssi and may show an upgrade prompt once. Camera devices also get a 3-second poll that
 * stops when the camera reports online, calling onCameraWakeUp, and have cached status replayed
 * through onStatusUpdated at post-create and on each DeviceEvent. Subclasses override the empty
 * hooks and isPollingEnabled. The settings screen can return a new name, which updates the title.
 */
package com.fenmedex.app.component;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.DeviceSetActivity;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.DeviceUpgradeActivity;
import app.util.BitFlags;
import app.util.EventBus;
import app.util.JsonHelper;
import app.util.StateHolder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import app.api.DeviceApi;

import cache.DeviceCache;

import app.event.DeviceEvent;

public class DeviceBaseActivity extends BaseActivity {

    public Device device;

    /**
     * Result handler for the settings screen started by openSettings.
     */
    public ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onRenameResult);

    /**
     * Holds the last rssi from status polling, starting at 0 until a response carries one.
     */
    public StateHolder<Integer> rssiTracker = StateHolder.of(0);

    /**
     * Cleared after the first status response, so the upgrade check runs at most once per activity
     * instance.
     */
    public boolean upgradeCheckPending = true;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Precondition: the launch intent must carry a device extra, because device.type is read
        // right below.
        device = getIntent().getParcelableExtra("device");
        // Set up front so the caller receives RESULT_OK with this intent whenever the activity
        // finishes, unless changed later.
        setResult(RESULT_OK, getIntent());

        upgradeCheckPending = new BitFlags(device.type).hasFlag32();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Replays the cached camera status before the first poll answers.
        if (device.isCamera) {
            applyCachedStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        startPeriodicRefresh();

        if (device.isCamera) {
            // Each DeviceEvent only re-reads the cache; the event's content is not used.
            EventBus.getInstance().observe(DeviceEvent.class).to(bindLifecycle()).subscribe(this::onDeviceEvent);
            startStatusPolling();
        }
    }

    public void openSettings() {
        Intent intent = new Intent(this, DeviceSetActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("device", device);
        launcher.launch(intent);
    }

    public boolean isPollingEnabled() {
        return true;
    }

    // 10秒钟调用一次
    public final void startPeriodicRefresh() {

        // First tick after 1 s, then every 10 s; switchMapMaybe drops a request still in flight
        // when the next tick arrives, and onErrorComplete turns a failed request into an empty
        // result so the timer keeps running.
        Observable.interval(1, 10, TimeUnit.SECONDS).filter(ignored -> isPollingEnabled()) //定时器是否运行
                .switchMapMaybe(it -> ((Maybe<JsonNode>) DeviceApi.queryDeviceStatus(device.name)).onErrorComplete()) //如果新的定时器触发，则取消对旧定时器的订阅
                .to(bindLifecycle()).subscribe(resp -> {
            JsonNode statusData = resp.path("data");        // 获取设备状态
            // Stored before the hook runs, so other screens reading the cache see the same status.
            DeviceCache.statusCache.put(device.name, statusData);  // 缓存设备状态
            onDataUpdated(statusData);      // 更新设备状态
            if (statusData.has("rssi")) {
                int value = statusData.path("rssi").asInt();
                rssiTracker.setValue(value);
            }
            if (upgradeCheckPending) {
                upgradeCheckPending = false;
                // A missing or empty ver_new means no upgrade, and the flag is still cleared, so
                // the prompt is not offered on later polls.
                String version = statusData.path("ver_new").asText();
                if (!TextUtils.isEmpty(version)) {
                    showUpgradeDialog(version);
                }
            }
        }, Throwable::printStackTrace);
    }

    // 3秒钟调用一次
    private void startStatusPolling() {
        // Polls at once and then every 3 s; missing fields read as offline true and sip_online
        // false, i.e. not awake. takeUntil completes on the first response with offline false and
        // sip_online true, lastElement emits that pair, and if none arrives within 30 s the
        // timeout error is only printed. Example: responses at 0 s and 3 s report offline, the 6 s
        // one reports online, so onCameraWakeUp runs once after the third call.
        Observable.interval(0, 3, TimeUnit.SECONDS).switchMapMaybe(it -> DeviceApi.queryAov(device.name, true).onErrorComplete()) // 3秒钟判断一次摄像头是否被唤醒了
                .map(resp -> {
                    JsonNode statusData = resp.path("data");
                    DeviceCache.aovStatus.put(device.name, statusData);

                    boolean offline = statusData.path("offline").asBoolean(true);
                    boolean online = statusData.path("sip_online").asBoolean(false);

                    return Pair.create(offline, online);
                }).takeUntil(pair -> (!pair.first) && pair.second).lastElement().timeout(30, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).to(this.bindUntilDestroy()).subscribe(status -> {
                    if (!status.first && status.second) {
                        LOGGER.debug("-------------------cameraPlay-------------  设备已被唤醒了----------------");
                        onCameraWakeUp();
                    }
                }, Throwable::printStackTrace);
    }

    public void onDataUpdated(JsonNode status) {
    }

    public void onCameraWakeUp() {

    }

    public void onStatusUpdated(JsonNode status) {
    }

    public void onRenameResult(ActivityResult result) {
        // Only a successful result that carries data updates the name; the returned name is stored
        // in device.address and shown as the title.
        if (result.getData() != null && result.getResultCode() == RESULT_OK) {
            device.address = result.getData().getStringExtra("name");
            setTitle(device.address);
        }
    }

    public final void applyCachedStatus() {
        // A missing entry yields an empty node, which the check below skips, so the hook sees only
        // non-empty cached status.
        JsonNode statusData = DeviceCache.aovStatus.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (statusData != null && (!statusData.isEmpty())) {
            onStatusUpdated(statusData);
        }
    }

    private void onDeviceEvent(DeviceEvent event) {
        applyCachedStatus();
    }

    public final void showUpgradeDialog(String addrewsion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(MessageFormat.format("发现新版本V{0}", addrewsion));
        builder.setMessage("升级设备获取最佳使用体验");
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, null);
        // The negative button has no handler and just closes the dialog; the positive one opens
        // the upgrade screen.
        builder.setPositiveButton(android.R.string.ok, this::openUpgrade);
        builder.show();
    }

    private void openUpgrade(DialogInterface dialog, int which) {
        Intent intent = new Intent(this, DeviceUpgradeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
        dialog.dismiss();
    }
}
