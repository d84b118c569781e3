/*
 * Shows the settings screen for one camera device passed in the "device" intent extra, then routes
 * each entry to its own sub-screen. Cached config, firmware and status data fill the header,
 * thumbnail and entry visibility first, and each device's ability bits decide which entries
 * appear. onResume then polls the online state of devices flagged isAov before loading live
 * status, while other devices load it directly. Three StateHolder fields carry SD card sizes,
 * config and firmware info, and their observers drive the video-settings and Wi-Fi entrances.
 * Reboot and delete go through confirmation dialogs and return to AppHomeActivity on success.
 */
package com.fenmedex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.base.BaseActivity;
import app.binding.DeviceSetBinding;
import cache.DeviceCache;
import cache.DeviceCache2;
import dialog.DialogUtils;
import wechat.LoginChannelChecker;
import app.cloud.DeviceType;
import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.StateHolder;
import app.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.DetectionAlertActivity;
import com.fenmedex.app.activity.camera.DeviceUpgradeActivity;
import com.fenmedex.app.activity.camera.FrameAndSoundSettingsActivity;
import com.fenmedex.app.activity.camera.ParamSettingActivity;
import com.fenmedex.app.activity.camera.PtzControlActivity;
import com.fenmedex.app.activity.camera.SIMCardActivity;
import com.fenmedex.app.activity.camera.StorageSettingsActivity;
import com.fenmedex.app.activity.camera.VideoSettingsActivity;
import com.fenmedex.app.application.App;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class DeviceSetActivity extends BaseActivity {
    /**
     * Read from the "device" parcelable extra in bindDevice and passed on under the same key to
     * every sub-screen this activity opens.
     */
    public Device device;
    public DeviceSetBinding binding;

    /**
     * SD card (total, free) sizes taken from firmware info in updateDeviceInfo; it starts at (0,
     * 0), which isSdCardVisible treats as no card.
     */
    public final StateHolder<Pair<Integer, Integer>> sdCardState = StateHolder.of(Pair.create(0, 0));
    /**
     * Device config, first loaded from DeviceCache2 and later replaced by the getDeviceConfig
     * response; it starts as an empty object node, so has() checks return false before any load.
     */
    public final StateHolder<JsonNode> configState = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * Firmware and status info (ver, rssi, SD sizes, wifi_ssid); every value set here re-evaluates
     * the Wi-Fi entrance through observeStates.
     */
    public final StateHolder<JsonNode> firmwareState = StateHolder.of(JsonHelper.createObjectNode());

    /**
     * Handles DeviceInfoActivity's result: on RESULT_OK with data, the "name" extra becomes the
     * device address shown in the header, and the same result intent is passed up to whoever
     * started this screen so it also sees the rename.
     */
    public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getData() != null && result.getResultCode() == Activity.RESULT_OK) {
                    device.address = result.getData().getStringExtra("name");
                    binding.textName.setText(device.address);
                    setResult(Activity.RESULT_OK, result.getData());
                }
            }
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DeviceSetBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // Order matters: bindDevice sets device and fills the views before the listeners and
        // observers that read them are attached.
        bindDevice();
        bindClickListeners();
        observeStates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Devices flagged isAov are polled until their online state is decided, and showBattery
        // runs only once that poll reports them online; other devices load status at once. Running
        // this in onResume repeats the refresh each time the screen comes back to the foreground.
        if (device.isAov) {
            startPolling(device);
        } else {
            showBattery();
        }
    }

    @Override
    public void onSetupToolbar() {
        // The light status bar flag draws dark status icons so they stay visible on the white bar
        // color set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    private void bindDevice() {
        device = getIntent().getParcelableExtra("device");
        // Without the extra the method stops here and the views keep their layout defaults.
        if (device == null) {
            return;
        }

        // Owners see the bare address; everyone else gets a fixed prefix before it.
        if (device.isOwner) {
            binding.textName.setText(device.address);
        } else {
            binding.textName.setText(MessageFormat.format("(\u5206\u4eab){0}", device.address));
        }

        binding.textSn.setText(MessageFormat.format("ID\uff1a{0}", device.sn));

        // The SIM entry shows only for Card_4G models; the storage entry is hidden whenever
        // DeviceStatus.isReview returns true.
        binding.buttonSimCard.setVisibility(
                device.model == DeviceType.Card_4G ? View.VISIBLE : View.GONE);
        binding.buttonStorageSet.setVisibility(
                DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);

        // The customer-service entry needs both LoginChannelChecker availability and the
        // show_customer_service flag from AGConnect remote config.
        boolean serviceEnabled = LoginChannelChecker.getInstance(this).isAvailable()
                && AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");
        binding.buttonKefu.setVisibility(serviceEnabled ? View.VISIBLE : View.GONE);

        // The ability bit tested by hasFlag16384 gates these five entries together;
        // updateSdCardEntrance and showBattery test the same bit, and the video entry can later be
        // hidden again by SD card state.
        boolean isMonitor = new BitFlags(device.abilities).hasFlag16384();
        binding.buttonFrameSet.setVisibility(isMonitor ? View.VISIBLE : View.GONE);
        binding.buttonVideoSettings.setVisibility(isMonitor ? View.VISIBLE : View.GONE);
        binding.buttonDetectionAlert.setVisibility(isMonitor ? View.VISIBLE : View.GONE);
        binding.textDetectionAlertHead.setVisibility(isMonitor ? View.VISIBLE : View.GONE);
        binding.buttonRestart.setVisibility(isMonitor ? View.VISIBLE : View.GONE);

        // The thumbnail is the file <id>_cache.jpg in app files. The string stored under the
        // device id in CacheInfo prefs is the Glide signature, so writing a new value there makes
        // Glide treat the same file as a new image; an absent entry gives an empty-string key.
        SharedPreferences sharedPref = getSharedPreferences("CacheInfo", Context.MODE_PRIVATE);
        final File cacheFile = new File(getFilesDir(), device.id + "_cache.jpg");
        Glide.with(this)
                .load(cacheFile)
                .signature(new ObjectKey(sharedPref.getString(device.id, "")))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.camera_icon_thumbnail_default)
                .error(R.drawable.camera_icon_thumbnail_default)
                .into(binding.imageIcon);

        // Cached data is bound before any network call: persisted config decides the PTZ entry,
        // and in-memory firmware info fills version, signal and SD state.
        JsonNode config = DeviceCache2.load(this, device.id);
        configState.setValue(config);
        updateMotorButton(config);

        // With no cached info the empty default node hits the early return in updateDeviceInfo,
        // leaving the layout's texts in place.
        JsonNode storedFirmware = DeviceCache.deviceInfos.getOrDefault(device.id, JsonHelper.createObjectNode());
        firmwareState.setValue(storedFirmware);
        updateDeviceInfo(storedFirmware);

        JsonNode storedState = DeviceCache.deviceStates.getOrDefault(device.id, JsonHelper.createObjectNode());
        // Only device state 1 keeps controls enabled; any other value disables them and replaces
        // signal and version with placeholders.
        int mode = DeviceStatus.getDeviceState(device, storedState);
        setControlsEnabled(mode == 1);
    }

    private void bindClickListeners() {
        // Tapping the version text goes to the upgrade screen, subject to the checks in
        // openUpgrade.
        binding.textVersion.setOnClickListener(this::onUpgradeClick);
        binding.buttonCopySn.setOnClickListener(this::onCopyIdClick);
        binding.buttonDetectionAlert.setOnClickListener(this::onAlertClick);
        binding.buttonSimCard.setOnClickListener(this::onSimClick);
        binding.buttonVideoSettings.setOnClickListener(this::onVideoClick);
        binding.buttonFrameSet.setOnClickListener(this::onFrameClick);
        binding.buttonPtzControl.setOnClickListener(this::onPtzClick);
        binding.buttonStorageSet.setOnClickListener(this::onStorageClick);
        binding.buttonWifiInfo.setOnClickListener(this::onSsidClick);
        binding.buttonParamSet.setOnClickListener(this::onParamClick);
        binding.buttonDeviceInfo.setOnClickListener(this::onInfoClick);
        // The customer-service button runs the reset flow, which fetches a URL and opens it in an
        // external viewer.
        binding.buttonKefu.setOnClickListener(this::onResetClick);
        binding.buttonRestart.setOnClickListener(this::onRebootClick);
        binding.buttonDelete.setOnClickListener(this::onDeleteClick);
    }

    private void observeStates() {
        // skip(1) ignores the first value the holder emits, so the video entry keeps the
        // visibility set in bindDevice until a later SD card update.
        sdCardState.observe()
                .skip(1)
                .map(this::isSdCardVisible)
                .to(bindUntilDestroy())
                .subscribe(this::updateSdCardEntrance);

        // Not skipped: every firmware value emitted, the first included, re-evaluates the Wi-Fi
        // entrance.
        firmwareState.observe()
                .to(bindUntilDestroy())
                .subscribe(this::updateWifiEntrance);
    }

    /**
     * The PTZ entry appears only when the config has a motor_reset key and the ability bit tested
     * by hasFlag1 is set; an empty config hides it.
     */
    public final void updateMotorButton(JsonNode value) {
        boolean enabled = value.has("motor_reset") && new BitFlags(device.abilities).hasFlag1();
        binding.buttonPtzControl.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public final void updateDeviceInfo(JsonNode info) {
        // An empty node leaves the current texts untouched rather than showing zeros.
        if (info.isEmpty()) {
            return;
        }

        // Missing fields read through path() as empty text or 0; for example, a node without rssi
        // shows signal 0.
        String name = info.path("ver").asText();
        binding.textVersion.setText(MessageFormat.format("\u56fa\u4ef6\uff1aV{0}", name));
        int rssi = info.path("rssi").asInt();
        binding.textRssi.setText(MessageFormat.format("\u4fe1\u53f7\uff1a{0}", String.valueOf(rssi)));

        // A missing sd_total_size reads as 0, which isSdCardVisible treats as no card.
        int totalSpace = info.path("sd_total_size").asInt();
        int freeSpace = info.path("sd_free_size").asInt();
        sdCardState.setValue(Pair.create(totalSpace, freeSpace));

        String latestVer = info.path("ver_new").asText();
        // The new-version badge shows only when ver_new is a non-empty string; a missing key reads
        // as empty.
        boolean hasNewVer = !TextUtils.isEmpty(latestVer);
        binding.imageNewVersion.setVisibility(hasNewVer ? View.VISIBLE : View.GONE);

        String ssid = info.path("wifi_ssid").asText();
        StringUtils.normalizeSsid(ssid);
    }

    /**
     * The entry shows when the card reports a non-zero total size, or when the
     * no_sdcard_hide_entrance resource is false. Example: (0, 0) with the resource true gives
     * false; (32000, 100) gives true whatever the resource says.
     */
    public final Boolean isSdCardVisible(Pair<Integer, Integer> value) {
        return value.first != 0 || !getResources().getBoolean(R.bool.no_sdcard_hide_entrance);
    }

    public final void updateSdCardEntrance(Boolean available) {
        // Requires both the SD result and the same ability bit bindDevice used, so a card alone
        // cannot show the entry on devices lacking that bit.
        boolean enabled = new BitFlags(device.abilities).hasFlag16384();
        binding.buttonVideoSettings.setVisibility((available && enabled) ? View.VISIBLE : View.GONE);
    }

    public final void updateWifiEntrance(JsonNode value) {
        // Only WIFI models whose firmware info contains a wifi_ssid key get the Wi-Fi entry; the
        // key only needs to exist, even with an empty value.
        binding.buttonWifiInfo.setVisibility(device.model == DeviceType.WIFI && value.has("wifi_ssid") ? View.VISIBLE : View.GONE);
    }

    // Polls every 3 s until the device is offline or its SIP service is online; gives up after 30 s.
    public final void startPolling(Device device) {
        // The first tick fires at 0 s. switchMapMaybe drops a query still pending when the next
        // tick arrives, and onErrorComplete turns a failed query into a skipped tick instead of
        // ending the stream.
        Observable.interval(0, 3, TimeUnit.SECONDS)
                .switchMapMaybe(v ->
                        DeviceApi.queryAov(device.id, true)
                                .onErrorComplete())
                .map((value) -> {
                    // Each response's data is cached so showBattery can read its bat field later.
                    // A missing offline field defaults to true and ends the poll at once as
                    // offline; a missing sip_online defaults to false and polling goes on.
                    JsonNode data = value.path("data");
                    DeviceCache.deviceStatuses.put(device.id, data);
                    boolean offline = data.path("offline").asBoolean(true);
                    boolean sip_online = data.path("sip_online").asBoolean(false);
                    return Pair.create(offline, sip_online);
                })
                .takeUntil(pair -> pair.first)  // offline
                .takeUntil(pair -> !pair.first && pair.second) // !offline && sip_online
                .lastElement()
                .timeout(30, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(value -> onOnlineStateChanged(value), this::onWakeTimeout);
    }

    /**
     * Error path of refreshStatus: it disables controls, which also clears signal and version, and
     * shows the error text.
     */
    public final void onStatusError(Throwable throwable) {
        setControlsEnabled(false);
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Timeout path of startPolling: no decided state arrived within 30 s, so controls are disabled
     * and a fixed message is shown before the trace is printed.
     */
    public final void onWakeTimeout(Throwable throwable) {
        setControlsEnabled(false);
        DialogUtils.showMessage("\u5524\u9192\u8bbe\u5907\u8d85\u65f6", getSupportFragmentManager());
        throwable.printStackTrace();
    }

    /**
     * The poll only stops on offline, or on online with SIP service, so (false, false) never
     * arrives. Offline disables controls and shows a fixed message; online enables them and only
     * then loads battery and live status.
     */
    public final void onOnlineStateChanged(Pair<Boolean, Boolean> pair) {
        if (pair.first) {
            setControlsEnabled(false);
            DialogUtils.showMessage("\u8bbe\u5907\u5df2\u79bb\u7ebf", getSupportFragmentManager());
        } else if (!pair.first && pair.second) {
            setControlsEnabled(true);
            showBattery();
        }
    }

    /**
     * Disabling also resets signal and version to placeholders and hides the new-version badge;
     * enabling leaves texts alone because updateDeviceInfo refills them. The delete, copy,
     * device-info, customer-service and version controls are not toggled here.
     */
    public final void setControlsEnabled(boolean enabled) {
        if (!enabled) {
            binding.textRssi.setText("\u4fe1\u53f7\uff1a--");
            binding.textVersion.setText("\u56fa\u4ef6\uff1a--");
            binding.imageNewVersion.setVisibility(View.GONE);
        }

        binding.buttonDetectionAlert.setEnabled(enabled);
        binding.buttonSimCard.setEnabled(enabled);
        binding.buttonWifiInfo.setEnabled(enabled);
        binding.buttonFrameSet.setEnabled(enabled);
        binding.buttonPtzControl.setEnabled(enabled);
        binding.buttonVideoSettings.setEnabled(enabled);
        binding.buttonStorageSet.setEnabled(enabled);
        binding.buttonParamSet.setEnabled(enabled);
        binding.buttonRestart.setEnabled(enabled);
    }

    private void showBattery() {
        // Battery comes from the cached status that startPolling stores; with nothing cached the
        // path reads 0.
        int value = DeviceCache.deviceStatuses.getOrDefault(device.id, JsonHelper.createObjectNode())
                .path("bat")
                .asInt();
        binding.textBattery.setText(MessageFormat.format("\u7535\u91cf\uff1a{0}%", value));
        // Also refreshes live status and, for devices with the hasFlag16384 bit, the config that
        // drives the PTZ entry; each request shows its own loading indicator.
        refreshStatus();

        if (new BitFlags(device.abilities).hasFlag16384()) {
            refreshSimInfo();
        }
    }

    private void refreshStatus() {
        // Loading shows on subscribe and is dismissed in doFinally, so it closes on success, on
        // error or on disposal.
        DeviceApi.queryDeviceStatus(device.id)
                .doOnSubscribe(this::showStatusLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onStatusLoaded, this::onStatusError);
    }

    public final void showStatusLoading(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Success enables controls, caches the data in DeviceCache.deviceInfos for the next
     * bindDevice, and pushes it into firmwareState (Wi-Fi entrance) and the header texts.
     */
    public final void onStatusLoaded(JsonNode node) {
        setControlsEnabled(true);
        JsonNode data = node.path("data");
        DeviceCache.deviceInfos.put(device.id, data);
        firmwareState.setValue(data);
        updateDeviceInfo(data);
    }

    /**
     * Fetches the device config through DeviceApi.getDeviceConfig; its data replaces configState
     * and re-evaluates the PTZ entry.
     */
    public final void refreshSimInfo() {
        DeviceApi.getDeviceConfig(this, device.id)
                .doOnSubscribe(this::showSimLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onSimInfoLoaded, this::onSimInfoError);
    }

    public final void showSimLoading(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onSimInfoLoaded(JsonNode response) {
        JsonNode data = response.path("data");
        configState.setValue(data);
        updateMotorButton(data);
    }

    /**
     * A config failure disables the controls, the same as a status failure.
     */
    public final void onSimInfoError(Throwable throwable) {
        setControlsEnabled(false);
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void copyId() {
        // Copies the serial number shown in the header under the clip label ID; the toast uses the
        // application context.
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("ID", device.sn));

        Toast.makeText(App.getInstance(), R.string.text_copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    public final void deleteDevice() {
        // No loading indicator here; the result goes to onDeleteSuccess or onDeleteError.
        DeviceApi.deleteDevice(device.id)
                .to(bindUntilDestroy())
                .subscribe(this::onDeleteSuccess, this::onDeleteError);
    }

    public final void rebootDevice() {
        DeviceApi.rebootDevice(device.id)
                .doOnSubscribe(this::showRebootLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onRebootSuccess, this::onRebootError);
    }

    public final void showRebootLoading(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * After a successful reboot the screen opens AppHomeActivity and finishes itself.
     */
    public final void onRebootSuccess(JsonNode node) {
        Toast.makeText(this, "\u91cd\u542f\u8bbe\u5907\u6210\u529f", Toast.LENGTH_LONG).show();

        Intent intent = new Intent(this, AppHomeActivity.class);
        startActivity(intent);
        finish();
    }

    public final void onRebootError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Reboot runs only from the OK button; cancel has no listener and just closes the dialog.
     */
    public final void showRebootDialog() {
        new AlertDialog.Builder(this)
                .setMessage("\u91cd\u542f\u540e\uff0c\u8bbe\u5907\u4f1a\u6682\u65f6\u79bb\u7ebf\u5e76\u91cd\u65b0\u8fde\u63a5")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> rebootDevice())
                .show();
    }

    public final void openDetectionAlert() {
        Intent intent = new Intent(this, DetectionAlertActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void openSsidInfo() {
        Intent intent = new Intent(this, SsidInfoActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void openParamSettings() {
        Intent intent = new Intent(this, ParamSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void openSimCard() {
        Intent intent = new Intent(this, SIMCardActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void openFrameSettings() {
        Intent intent = new Intent(this, FrameAndSoundSettingsActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void openPtzControl() {
        Intent intent = new Intent(this, PtzControlActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void openStorageSettings() {
        Intent intent = new Intent(this, StorageSettingsActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void openVideoSettings() {
        Intent intent = new Intent(this, VideoSettingsActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Unlike the other entries this one launches through resultLauncher, so a rename made in
     * DeviceInfoActivity comes back to this screen.
     */
    public final void openDeviceInfo() {
        Intent intent = new Intent(this, DeviceInfoActivity.class);
        intent.putExtra("device", device);
        resultLauncher.launch(intent);
    }

    private void openUpgrade() {
        // Upgrade is only offered for online devices that support it
        JsonNode state = DeviceCache.deviceStates.getOrDefault(device.id, JsonHelper.createObjectNode());
        // Same state test as bindDevice: any value but 1 ignores the tap without feedback.
        int deviceState = DeviceStatus.getDeviceState(device, state);
        if (deviceState != 1) {
            return;
        }

        // The ability bit tested by hasFlag32 must also be set, otherwise the tap is ignored.
        if (!new BitFlags(device.abilities).hasFlag32()) {
            return;
        }

        Intent intent = new Intent(this, DeviceUpgradeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void resetCard4GDevice() {
        // Card_4G path: the URL comes from DeviceApi.getCustomerServiceUri, with the usual loading
        // indicator around the request.
        DeviceApi.getCustomerServiceUri(device.id)
                .doOnSubscribe(this::showCardResetLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::openCard4GUrl, this::onCard4GResetError);
    }

    public final void showCardResetLoading(Disposable disposable) {
        showLoadingAsync();
    }

    public final void openCard4GUrl(JsonNode node) {
        // The response's data field is the URL. resolveActivity checks that some app can open it,
        // so a toast replaces startActivity, and the exception it would throw, when none can.
        String url = node.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "\u65e0\u6cd5\u5904\u7406\u6b64\u8bf7\u6c42", Toast.LENGTH_LONG).show();
        } else {
            startActivity(intent);
        }
    }

    public final void onCard4GResetError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void resetDevice() {
        // Non-Card_4G path takes the URL from CloudStorageApi; handling after that matches the
        // Card_4G path.
        CloudStorageApi.getCustomerServiceUri(device.id)
                .doOnSubscribe(this::showResetLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::openResetUrl, this::onResetError);
    }

    public final void showResetLoading(Disposable disposable) {
        showLoadingAsync();
    }

    public final void openResetUrl(JsonNode node) {
        String url = node.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Same resolve check as openCard4GUrl before starting the viewer.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "\u65e0\u6cd5\u5904\u7406\u6b64\u8bf7\u6c42", Toast.LENGTH_LONG).show();
        } else {
            startActivity(intent);
        }
    }

    public final void onResetError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onAlertClick(View v) {
        openDetectionAlert();
    }

    public final void onSimClick(View v) {
        openSimCard();
    }

    public final void onSsidClick(View v) {
        openSsidInfo();
    }

    public final void onParamClick(View v) {
        openParamSettings();
    }

    public final void onFrameClick(View v) {
        openFrameSettings();
    }

    public final void onPtzClick(View v) {
        openPtzControl();
    }

    public final void onStorageClick(View v) {
        openStorageSettings();
    }

    public final void onVideoClick(View v) {
        openVideoSettings();
    }

    public final void onInfoClick(View v) {
        openDeviceInfo();
    }

    /**
     * Picks the URL source by model: Card_4G devices ask DeviceApi, every other model asks
     * CloudStorageApi.
     */
    public final void onResetAction() {
        if (device.model == DeviceType.Card_4G) {
            resetCard4GDevice();
        } else {
            resetDevice();
        }
    }

    public final void onResetClick(View v) {
        onResetAction();
    }

    public final void onRebootClick(View v) {
        showRebootDialog();
    }

    /**
     * Owners pass three confirmations (delete warning, shared-users warning, final); other users
     * pass two (shared-device notice, final). Only the final dialog calls deleteDevice.
     */
    public final void onDeleteAction() {
        if (device.isOwner) {
            showDeleteDeviceDialog();
        } else {
            showSharedDeviceDialog();
        }
    }

    public final void onDeleteClick(View v) {
        onDeleteAction();
    }

    public final void onUpgradeClick(View v) {
        openUpgrade();
    }

    public final void onCopyIdClick(View v) {
        copyId();
    }

    /**
     * The owner's first confirmation leads to the shared-users warning, not straight to deletion.
     */
    public final void onDeleteDeviceConfirm(DialogInterface dialog, int which) {
        showSharedUsersDialog();
    }

    public final void showDeleteDeviceDialog() {
        // Each delete dialog is non-cancelable, so only its buttons close it; continue sits on the
        // negative button and cancel on the positive one. getButton comes after show() because the
        // buttons exist only once the dialog is shown, and the continue button is then colored
        // red.
        new AlertDialog.Builder(this)
                .setMessage("\u8bbe\u5907\u5c06\u4eceApp\u4e2d\u5220\u9664\uff0c\u60a8\u5c06\u5931\u53bb\u63a7\u5236\u6743\uff0c\u540c\u65f6\u8bbe\u5907\u5c06\u88ab\u590d\u4f4d\uff0c\u5982\u60f3\u518d\u6b21\u4f7f\u7528\u9700\u8981\u91cd\u65b0\u626b\u7801\u7ed1\u5b9a\u8bbe\u5907")
                .setCancelable(false)
                .setNegativeButton("\u6211\u5df2\u77e5\u6653\uff0c\u7ee7\u7eed\u5220\u9664", this::onDeleteDeviceConfirm)
                .setPositiveButton("\u53d6\u6d88", null)
                .show()
                .getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(Color.RED);
    }

    public final void onSharedUsersConfirm(DialogInterface dialog, int which) {
        showFinalDeleteDialog();
    }

    public final void showSharedUsersDialog() {
        new AlertDialog.Builder(this)
                .setMessage("\u5982\u679c\u60a8\u5206\u4eab\u8fc7\u8be5\u8bbe\u5907\u7ed9\u5176\u4ed6\u7684\u7528\u6237\uff0c\u5220\u9664\u8be5\u8bbe\u5907\u540e\u88ab\u5206\u4eab\u7684\u7528\u6237\u4e5f\u5c06\u540c\u6b65\u88ab\u5220\u9664")
                .setCancelable(false)
                .setNegativeButton("\u6211\u5df2\u77e5\u6653\uff0c\u7ee7\u7eed\u5220\u9664", this::onSharedUsersConfirm)
                .setPositiveButton("\u53d6\u6d88", null)
                .show()
                .getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(Color.RED);
    }

    public final void onSharedDeviceConfirm(DialogInterface dialog, int which) {
        showFinalDeleteDialog();
    }

    /**
     * Non-owners skip the shared-users warning and go from this dialog straight to the final one.
     */
    public final void showSharedDeviceDialog() {
        new AlertDialog.Builder(this)
                .setMessage("\u8be5\u8bbe\u5907\u6765\u81ea\u4e8e\u5206\u4eab\uff0c\u60a8\u5c06\u5931\u53bb\u63a7\u5236\u6743")
                .setCancelable(false)
                .setNegativeButton("\u6211\u5df2\u77e5\u6653\uff0c\u7ee7\u7eed\u5220\u9664", this::onSharedDeviceConfirm)
                .setPositiveButton("\u53d6\u6d88", null)
                .show()
                .getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(Color.RED);
    }

    public final void onFinalDeleteConfirm(DialogInterface dialog, int which) {
        deleteDevice();
    }

    /**
     * Last step of both delete paths; confirming calls deleteDevice.
     */
    public final void showFinalDeleteDialog() {
        new AlertDialog.Builder(this)
                .setMessage("\u6211\u5df2\u77e5\u6653\u5220\u9664\u64cd\u4f5c\u7684\u540e\u679c\uff0c\u662f\u5426\u7ee7\u7eed\u8fdb\u884c\u201c\u5220\u9664\u6444\u50cf\u673a\u201d\u7684\u64cd\u4f5c")
                .setCancelable(false)
                .setNegativeButton("\u786e\u8ba4\u5220\u9664", this::onFinalDeleteConfirm)
                .setPositiveButton("\u53d6\u6d88", null)
                .show()
                .getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(Color.RED);
    }

    public final void onDeleteSuccess(JsonNode node) {
        // Clears both the persisted config in DeviceCache2 and the in-memory DeviceCacheStore
        // entry for this id before returning home.
        DeviceCache2.remove(this, device.id);
        DeviceCache.DeviceCacheStore.remove(device.id);

        Intent intent = new Intent(this, AppHomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * On failure the screen stays open and shows the error text, and the caches keep their
     * entries.
     */
    public final void onDeleteError(Throwable throwable) {
        throwable.printStackTrace();
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }
}
