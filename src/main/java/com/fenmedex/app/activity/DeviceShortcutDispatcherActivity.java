/*
 * Dispatches a deep-link shortcut to a device screen, opening it only after the device's state has
 * been checked. onCreate reads the id, channel and type extras, picks the single-lens or dual
 * camera screen by channel, and branches on the device type code. openCard4GDevice and
 * openWifiDevice each build an RxJava Maybe pipeline that loads the device, its status and, for 4G
 * devices, its SIM card data, taking each from DeviceCache when present and from DeviceApi
 * otherwise. The pipeline then rejects unusable states with a toast or forwards the device to the
 * camera screen. Every path ends by finishing this activity with a fade.
 */
package com.fenmedex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.api.DeviceApi;

import app.base.BaseActivity;

import cache.DeviceCache;

import app.cloud.DeviceType;

import com.blankj.utilcode.util.CollectionUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.component.deepLink.AppDeepLink;
import com.fenmedex.app.exception.UnclassifiedException;

import dialog.DialogUtils;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Optional;

import app.util.DeviceStatus;

@AppDeepLink
public class DeviceShortcutDispatcherActivity extends BaseActivity {

    /**
     * The device comes from the cache first, then from the user's device list. Status and SIM card
     * data each come from their cache, or else from the "data" node of the API response. If the
     * device, status or SIM source completes empty, zip completes empty and showDeviceNotFound
     * runs. An exception thrown in the zipper goes to showErrorToast, and its message is the toast
     * text.
     */
    public final void openCard4GDevice(String deviceId, Intent intent) {
        Maybe<Device> cachedDevice = Maybe.fromOptional(Optional.ofNullable(DeviceCache.DeviceCacheStore.find(deviceId)));

        // retry(2) resubscribes up to twice on error, so the list request runs at most three
        // times. A device matches when its name equals the id, and no match makes this Maybe
        // empty.
        Maybe<Device> allDeviceCache = ((Maybe<List<Device>>) DeviceApi.queryMyDevices())
                .retry(2)
                .mapOptional(devices -> Optional.ofNullable(CollectionUtils.find(devices, device -> device.name.equals(deviceId))));

        Maybe<JsonNode> deviceStatus = Maybe.fromOptional(Optional.ofNullable(DeviceCache.statusCache.get(deviceId)))
                .switchIfEmpty(DeviceApi.queryDevice(deviceId).map(body -> body.path("data")));

        Maybe<JsonNode> simCardInfo = Maybe.fromOptional(Optional.ofNullable(DeviceCache.simCardCache.get(deviceId)))
                .switchIfEmpty(DeviceApi.querySimCardByDevice(deviceId).map(body -> body.path("data")));

        // The checks run in order and the first failure wins. A device state of -1 or 0 is
        // rejected before the SIM card is inspected. SIM states 0, 1 and 2 are each rejected with
        // their own message, and any other value lets the device through.
        Maybe.zip(cachedDevice.switchIfEmpty(allDeviceCache), deviceStatus, simCardInfo, (device, status, simCard) -> {
            if (DeviceStatus.getDeviceState(device, status) == -1) {
                throw new UnclassifiedException("设备状态未知");
            }
            if (DeviceStatus.getDeviceState(device, status) == 0) {
                throw new UnclassifiedException("设备离线");
            }
            int simCardState = DeviceStatus.getDeviceStatus(simCard);
            if (simCardState == 0) {
                throw new UnclassifiedException("设备未激活");
            }
            if (simCardState == 1) {
                throw new UnclassifiedException("设备套餐已过期");
            }
            if (simCardState == 2) {
                throw new UnclassifiedException("设备没流量了");
            }
            // 其余情况都允许进入
            return device;
        }).doOnSubscribe(this::showCard4GLoading).doFinally(this::dismissLoadingAsync).doFinally(this::finish).to(bindUntilDestroy())
                .subscribe(device -> onCard4GDeviceReady(intent, device), this::showErrorToast, this::showDeviceNotFound);
    }

    /**
     * This mirrors openCard4GDevice without the SIM card source. Only the device state is checked
     * here, and -1 or 0 abort with an error toast.
     */
    public final void openWifiDevice(String deviceId, Intent intent) {
        Maybe<Device> cachedDevice = Maybe.fromOptional(Optional.ofNullable(DeviceCache.DeviceCacheStore.find(deviceId)));

        Maybe<Device> allDeviceCache = ((Maybe<List<Device>>) DeviceApi.queryMyDevices())
                .retry(2)
                .mapOptional(devices -> Optional.ofNullable(CollectionUtils.find(devices, device -> device.name.equals(deviceId))));

        Maybe<JsonNode> deviceStatus = Maybe.fromOptional(Optional.ofNullable(DeviceCache.statusCache.get(deviceId)))
                .switchIfEmpty(DeviceApi.queryDevice(deviceId).map(body -> body.path("data")));

        Maybe.zip(cachedDevice.switchIfEmpty(allDeviceCache), deviceStatus, (device, status) -> {
            if (DeviceStatus.getDeviceState(device, status) == -1) {
                throw new UnclassifiedException("设备状态未知");
            }
            if (DeviceStatus.getDeviceState(device, status) == 0) {
                throw new UnclassifiedException("设备离线");
            }
            // 其余情况都允许进入
            return device;
        }).doOnSubscribe(this::showWifiLoading).doFinally(this::dismissLoadingAsync).doFinally(this::finish).to(bindUntilDestroy())
                .subscribe(device -> onWifiDeviceReady(intent, device), this::showErrorToast, this::showDeviceNotFound);
    }

    public final void showCard4GLoading(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onCard4GDeviceReady(Intent intent, Device device) {
        startDeviceActivity(intent, device);
    }

    public final void showWifiLoading(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onWifiDeviceReady(Intent intent, Device device) {
        startDeviceActivity(intent, device);
    }

    /**
     * This is the confirm callback for the parameter-error dialog, so the activity stays visible
     * until the user dismisses that dialog.
     */
    public final void onAlertConfirmed(DialogInterface dialog, int witch) {
        finish();
    }

    public final void showDeviceNotFound() {
        Toast.makeText(this, getString(R.string.msg_device_not_existed), Toast.LENGTH_SHORT).show();
    }

    public final void showErrorToast(Throwable throwable) {
        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The chosen device rides along as the "device" extra on the camera intent prepared in
     * onCreate.
     */
    public final void startDeviceActivity(Intent intent, Device device) {
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // The fade transition is applied after every finish, including the ones triggered by the
        // Rx pipelines.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        final String deviceId = extras.getString("id");
        // A missing channel defaults to "1" and a missing type defaults to "0". Only explicitly
        // empty strings fail the check below.
        final String channel = extras.getString("channel", "1");
        final String type = extras.getString("type", "0");

        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channel) || TextUtils.isEmpty(type)) {
            DialogUtils.showMessage("参数错误", getSupportFragmentManager(), this::onAlertConfirmed);
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            finish();
            return;
        }
        final Intent intent;
        // Both channel and type must be decimal integers for parseInt. Channel 2 selects the dual
        // camera screen, and any other number selects the single one.
        if (Integer.parseInt(channel) == 2) {
            intent = new Intent(this, CameraDualActivity.class);
        } else {
            intent = new Intent(this, CameraActivity.class);
        }
        switch (DeviceType.fromCode(Integer.parseInt(type))) {
            case Card_4G:
                openCard4GDevice(deviceId, intent);
                break;
            case WIFI:
                openWifiDevice(deviceId, intent);
                break;
            // Any device type other than Card_4G or WIFI closes the activity without a message.
            default:
                finish();
                break;
        }
    }
}
