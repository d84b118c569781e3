/*
 * Displays one device's name, ID, battery, serial, ICCID, signal strength and firmware version for
 * the Device passed in the "device" extra, and lets the user copy identifiers, rename the device
 * and open its upgrade screen. onCreate wires listeners and subscribes to deviceInfoStore before
 * initView fills the views from the DeviceCache maps. Each onResume refetches status through
 * DeviceApi, stores the "data" payload in DeviceCache.statusCenterMap and deviceInfoStore, and
 * rebinds the views. Every store update reruns onDeviceInfoLoaded, which dims the version, signal
 * and battery groups unless the device state is 1 and the payload is non-empty. A successful
 * rename updates the cache and returns the new name as the activity result.
 */
package com.fenmedex.app.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.JsonHelper;
import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.StateHolder;
import app.util.ClickUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.DeviceUpgradeActivity;
import com.fenmedex.app.application.App;
import com.fenmedex.app.fragment.DeviceDebugFragment;

import dialog.DialogUtils;

import java.text.MessageFormat;

import app.api.DeviceApi;

import app.base.BaseActivity;

import app.cloud.DeviceType;

import cache.DeviceCache;

import app.binding.DeviceInfoBinding;
import app.binding.RenameDialogBinding;

public class DeviceInfoActivity extends BaseActivity {

    public DeviceInfoBinding binding;

    /**
     * Holds the latest status payload. It starts as an empty object node, so onDeviceInfoLoaded
     * sees empty data and disables the groups until real data arrives.
     */
    public final StateHolder<JsonNode> deviceInfoStore = StateHolder.of(JsonHelper.createObjectNode());

    public Device device;

    /**
     * sn and iccid stay null until the online branch of bindInfo fills them, and the copy buttons
     * copy whatever value they hold at that moment.
     */
    public String sn;

    public String iccid;

    private void initListeners() {
        // Tapping the ID six times opens the debug info page
        ClickUtils.setMultiClickListener(binding.textId, 6, this::openDebugInfo);
        binding.layoutName.setOnClickListener(this::onRenameClick);
        binding.buttonCopy.setOnClickListener(this::copyId);
        binding.buttonCcidCopy.setOnClickListener(this::copyIccid);
        binding.buttonSnCopy.setOnClickListener(this::copySn);
        binding.layoutVersion.setOnClickListener(this::onUpgradeClick);
    }

    private void initView() {

        // The device's address field is what is shown and edited as its name.
        binding.textName.setText(device.address);
        binding.textId.setText(device.deviceId);

        JsonNode deviceStatus = DeviceCache.deviceStatus.getOrDefault(device.name, JsonHelper.createObjectNode());
        // A device state of 1 counts as online here, and onDeviceInfoLoaded, onUpgradeClick and
        // startUpgrade use the same test.
        boolean isOnline = DeviceStatus.getDeviceState(device, deviceStatus) == 1;

        // Cached data lets the screen fill in before the network reply; with nothing cached, an
        // empty node is used, which bindInfo skips.
        JsonNode dataJsonNode = DeviceCache.statusCenterMap.getOrDefault(device.name, JsonHelper.createObjectNode());

        // The observer was subscribed earlier in onCreate, so this update feeds onDeviceInfoLoaded
        // with the cached data.
        deviceInfoStore.setValue(dataJsonNode);

        bindInfo(isOnline, dataJsonNode);

        binding.layoutBattery.setVisibility(device.hasAov ? View.VISIBLE : View.GONE);

        // Any model other than WIFI is labelled as 4G.
        binding.textRssiHead.setText(device.model == DeviceType.WIFI ? "WiFi信息" : "4G信息");
        binding.textRssiTitle.setText(device.model == DeviceType.WIFI ? "WiFi信号强度" : "4G信号强度");

    }

    private void openDebugInfo(final View id) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", device);
        // The device is passed in a Bundle to DeviceDebugFragment, which is hosted by
        // SimpleContainerActivity under the title shown.
        Intent intent = SimpleContainerActivity.createIntent(DeviceInfoActivity.this, DeviceDebugFragment.class, bundle, "调试信息");

        intent.putExtra("is_light_toolbar", true);
        startActivity(intent);
    }

    private void onRenameClick(final View name) {
        showRenameDialog();
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    public final void observeDeviceInfo() {
        deviceInfoStore.observe()
                .to(this.bindUntilDestroy())
                .subscribe(this::onDeviceInfoLoaded);
    }

    public final void showRenameDialog() {

        RenameDialogBinding renameDialog = RenameDialogBinding.inflate(LayoutInflater.from(this));
        renameDialog.nameEdit.setText(device.address);

        // The positive button gets a null listener and is replaced after show(), because getButton
        // only returns the button once the dialog is shown. This keeps OK from closing the dialog,
        // so an empty name can show its error in place.
        AlertDialog dialog = new AlertDialog.Builder(DeviceInfoActivity.this)
                .setTitle("修改名称")
                .setView(renameDialog.getRoot())
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();

        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        ok.setOnClickListener(v -> onRenameConfirmed(renameDialog, dialog, v));
    }

    public final void startUpgrade() {

        JsonNode deviceStatus = DeviceCache.deviceStatus.getOrDefault(device.name, JsonHelper.createObjectNode());
        // Upgrade requires both the online state and hasFlag32 on device.type; if either check
        // fails, it returns without any message.
        if (DeviceStatus.getDeviceState(device, deviceStatus) != 1) {
            return;
        }

        if (!new BitFlags(device.type).hasFlag32()) {
            return;
        }

        Intent intent = new Intent(DeviceInfoActivity.this, DeviceUpgradeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);

    }

    public final void loadDeviceInfo() {
        // The reply goes to onInfoFetched, and failures go to onLoadError as a message dialog;
        // bindUntilDestroy ends the subscription when the activity is destroyed.
        DeviceApi.queryDeviceStatus(device.name)
                .to(this.bindUntilDestroy())
                .subscribe(this::onInfoFetched, this::onLoadError);
    }

    public final void copyId(final View id) {
        ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("ID", device.deviceId);
        systemService.setPrimaryClip(clipData);
        Toast.makeText(App.getInstance(), R.string.text_copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    public final void copyIccid(final View ccidCopy) {
        ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("ICCID", iccid);
        systemService.setPrimaryClip(clipData);
        Toast.makeText(App.getInstance(), R.string.text_copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    public final void copySn(final View snCopy) {
        ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("SN", sn);
        systemService.setPrimaryClip(clipData);
        Toast.makeText(App.getInstance(), R.string.text_copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the online state before calling startUpgrade, which tests it again and also checks
     * the type flag.
     */
    public final void onUpgradeClick(final View v) {
        JsonNode deviceStatus = DeviceCache.deviceStatus.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (DeviceStatus.getDeviceState(device, deviceStatus) != 1) {
            return;
        }
        startUpgrade();
    }

    public final void onDeviceInfoLoaded(JsonNode data) {

        JsonNode deviceStatus = DeviceCache.deviceStatus.getOrDefault(device.name, JsonHelper.createObjectNode());

        // Example: a state of 1 with payload {} gives isReady false, so the three groups fade to
        // 0.2 alpha.
        boolean isReady = DeviceStatus.getDeviceState(device, deviceStatus) == 1
                && !data.isEmpty();

        setGroupEnabled(binding.layoutVersion, isReady);
        setGroupEnabled(binding.layoutRssi, isReady);
        setGroupEnabled(binding.layoutBattery, isReady);

    }

    public final void showError(Throwable error) {
        error.printStackTrace();
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onRenameConfirmed(RenameDialogBinding renameDialog, AlertDialog dialog, View v) {
        // Input is trimmed, so a name of only spaces counts as empty and keeps the dialog open.
        String newName = renameDialog.nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            renameDialog.nameEdit.setError("不能为空");
            renameDialog.nameEdit.requestFocus();
        } else {
            DeviceApi.updateDeviceName(device.name, newName)
                    .to(this.bindUntilDestroy())
                    .subscribe(data -> onRenamed(newName, data), this::showError);
            // The dialog closes at once, before the server replies; a failure then appears only
            // through showError.
            dialog.dismiss();
        }
    }

    public final void onRenamed(String newName, JsonNode data) {
        // Local state changes only after the server accepts the new name.
        device.address = newName;

        binding.textName.setText(newName);
        // The cache gets the renamed device, and the "name" extra with RESULT_OK passes the new
        // name back to the launching screen.
        DeviceCache.DeviceCacheStore.update(device.name, device);

        Intent intent = new Intent();
        intent.putExtra("name", newName);
        setResult(RESULT_OK, intent);
    }

    public final void onInfoFetched(JsonNode data) {
        // If "data" is absent, path returns a missing node, which reports as empty, so bindInfo
        // leaves the views unchanged.
        JsonNode payloadNode = data.path("data");

        DeviceCache.statusCenterMap.put(device.name, payloadNode);

        deviceInfoStore.setValue(payloadNode);
        // Passing true fills the fields from the fresh payload whatever the cached device state
        // says.
        bindInfo(true, payloadNode);
    }

    public final void onLoadError(Throwable t) {
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void refresh() {
        loadDeviceInfo();
    }

    public final void bindInfo(boolean isOnline, JsonNode data) {
        if (data.isEmpty()) {
            return;
        }

        if (isOnline) {

            // Battery comes from a separate cache, DeviceCache.localInfoMap. A missing "bat" reads
            // as 0, so the text shows "0%"; 85 shows "85%".
            JsonNode batteryJsonNode = DeviceCache.localInfoMap.getOrDefault(device.name, JsonHelper.createObjectNode());
            int bat = batteryJsonNode.path("bat").asInt();
            binding.textBattery.setText(MessageFormat.format("{0}%", bat));

            sn = data.path("ft_sn").asText();
            // The SN row shows whenever the key exists, even with an empty value, while the ICCID
            // row hides when its text is empty, including when the key is missing.
            binding.layoutSn.setVisibility(data.has("ft_sn") ? View.VISIBLE : View.GONE);
            binding.textSn.setText(sn);

            iccid = data.path("4g_ccid").asText();
            binding.layoutIccid.setVisibility(TextUtils.isEmpty(iccid) ? View.GONE : View.VISIBLE);
            binding.textCcid.setText(iccid);

            // A missing "rssi" key is shown as 0.
            int rssi = data.path("rssi").asInt();
            binding.textRssi.setText(String.valueOf(rssi));

            String version = data.path("ver").asText();
            binding.textVersion.setText(version);

            String newVersion = data.path("ver_new").asText();
            boolean noNewVersion = TextUtils.isEmpty(newVersion);
            // The upgrade button appears only when "ver_new" holds non-empty text.
            binding.buttonUpgrade.setVisibility(noNewVersion ? View.GONE : View.VISIBLE);

        } else {

            // The offline branch leaves the SN and ICCID rows, and the sn and iccid fields, as
            // they were last set.
            binding.textRssi.setText("--");
            binding.textVersion.setText("--");

            binding.buttonUpgrade.setVisibility(View.GONE);

            binding.textBattery.setText("--");

        }

    }

    /**
     * Only direct children are touched, and nested groups are left alone. Button extends TextView,
     * so a Button child is both faded and disabled.
     */
    public final void setGroupEnabled(ViewGroup v, boolean enabled) {
        v.setEnabled(enabled);
        for (int i = 0; i < v.getChildCount(); i++) {
            View view = v.getChildAt(i);
            if (view instanceof TextView) {
                view.setAlpha(enabled ? 1f : 0.2f);
            }
            if (view instanceof Button) {
                view.setEnabled(enabled);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DeviceInfoBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // initView and the listeners read fields of this device, so the launching intent must
        // supply the "device" extra.
        device = getIntent().getParcelableExtra("device");

        initListeners();
        // The subscription comes before initView so the cached value set there reaches
        // onDeviceInfoLoaded.
        observeDeviceInfo();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one right after onCreate.
        refresh();
    }

}
