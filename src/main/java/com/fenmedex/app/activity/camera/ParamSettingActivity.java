/*
 * Shows a camera's anti-flicker, reboot silence, PIR mode and PIR interval settings, its signal
 * strength and a delete action. In onCreate it renders state from two caches: DeviceCache2 for the
 * settings and DeviceCache.statusCache for rssi. Each onResume then queries the device status,
 * which refreshes rssi and the status cache. Only when the device type has flag 16384 does it also
 * fetch the device config, which is rendered into the settings rows. Four StateHolder values drive
 * the switches and picker labels, and user edits set a holder and then post a one-key JSON object
 * through postSettings. Deleting runs through a chain of confirmation dialogs before the delete
 * request, and success clears both caches and opens the home screen.
 */
package com.fenmedex.app.activity.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.adapter.Device;

import app.api.DeviceApi;
import app.base.BaseActivity;
import cache.DeviceCache;
import cache.DeviceCache2;
import app.binding.ParamSettingBinding;
import app.binding.SimplePickerDialogBinding;
import app.util.BitFlags;
import app.util.JsonHelper;
import app.util.PickerStyler;
import app.util.StateHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

public class ParamSettingActivity extends BaseActivity {

    public ParamSettingBinding binding;
    public Device device;

    public final StateHolder<Boolean> antiFlicker = StateHolder.of(false);

    public final StateHolder<Boolean> rebootSilence = StateHolder.of(false);

    /**
     * pirMode and pirInterval hold picker indices 0 to 2, which formatPirMode and
     * formatPirInterval turn into labels.
     */
    public final StateHolder<Integer> pirMode = StateHolder.of(0);

    public final StateHolder<Integer> pirInterval = StateHolder.of(0);

    private void initListeners() {

        binding.switchAntiFlicker.setOnCheckedChangeListener(this::onAntiFlickerChanged);

        binding.layoutAntiFlicker.setOnClickListener(this::onAntiFlickerClick);

        binding.layoutRebootSilence.setOnClickListener(this::onRebootSilenceClick);

        binding.layoutPirMode.setOnClickListener(this::onRunModeClick);
        binding.layoutPirItvl.setOnClickListener(this::onPirIntervalClick);

        binding.buttonDelete.setOnClickListener(this::onDeleteClick);
    }

    private void observeStates() {
        antiFlicker.observe()
                .to(bindLifecycle())
                .subscribe(this::showAntiFlicker);

        rebootSilence.observe()
                .to(bindLifecycle())
                .subscribe(this::showRebootSilence);

        pirMode.observe()
                .map(this::formatPirMode)
                .to(bindLifecycle())
                .subscribe(this::showPirModeText);

        pirInterval.observe()
                .map(this::formatPirInterval)
                .to(bindLifecycle())
                .subscribe(this::showPirIntervalText);
    }

    private void refresh() {

        fetchSettings();
        // The config is fetched only for device types with this flag; renderState checks the same
        // flag, so without it the settings block stays hidden anyway.
        if (new BitFlags(device.type).hasFlag16384()){
            fetchDeviceInfo();
        }
    }

    private void loadCachedState() {
        JsonNode state = DeviceCache2.load(this, device.name);

        renderState(state);

        // A device with no status cached yet gets an empty object, so showRssi shows "0".
        JsonNode state_ext = DeviceCache.statusCache.getOrDefault(device.name, JsonHelper.createObjectNode());

        showRssi(state_ext);
    }

    private void fetchSettings() {

        DeviceApi.queryDeviceStatus(device.name)
                .to(bindLifecycle())
                .subscribe(this::onSettingsLoaded, this::onSettingsError);

    }
    //获取其他状态
    private void fetchDeviceInfo() {

        DeviceApi.getDeviceConfig(this, device.name)
                .to(bindLifecycle())
                .subscribe(this::onDeviceInfoLoaded, this::onInfoError);
    }

    public final void onAntiFlickerChanged(CompoundButton button, boolean checked) {
        // Skips changes that don't come from a touch and changes that already match the holder,
        // which covers setChecked from showAntiFlicker and the revert below. For example, with the
        // holder false, a user switch to on passes this check. The revert to off re-enters here
        // with checked false, equal to the holder, and returns. The click path then shows the
        // warning dialog.
        if (!button.isPressed() || checked == antiFlicker.getValue()) {
            return;
        }
        // The switch goes back to the current state and the press takes the same path as the row.
        button.setChecked(!checked);
        onAntiFlickerClick(button);
    }

    private void onAntiFlickerClick(View v) {
        // Turning on needs confirmation in a warning dialog, and only onConfirmAntiFlicker sets
        // the holder. Turning off is applied and posted at once with 0.
        if (!antiFlicker.getValue()) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("开启该功能可能会导致自然光线下画面过曝")
                    .setPositiveButton("确定开启", this::onConfirmAntiFlicker)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            antiFlicker.setValue(false);
            postSettings(JsonHelper.createObjectNode().put("AntiFlicker", 0));
        }
    }

    private void onConfirmAntiFlicker(DialogInterface dialog, int which) {
        antiFlicker.setValue(true);
        postSettings(JsonHelper.createObjectNode().put("AntiFlicker", 1));
    }


    private void onRebootSilenceClick(View v) {
        // Flips the holder and posts 1 for on or 0 for off, read back from the new value.
        boolean value = rebootSilence.getValue().booleanValue();
        rebootSilence.setValue(!value);
        postSettings(JsonHelper.createObjectNode().put("RebootSilence", rebootSilence.getValue() ? 1 : 0));
    }

    private void onRunModeClick(View v) {

        showPirModeDialog();
    }
    private void onPirIntervalClick(View v){
        showPirIntervalDialog();
    }
    private void onDeleteClick(View v) {
        onDelete();
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    public final void showAntiFlicker(Boolean value) {
        binding.switchAntiFlicker.setChecked(value);
    }

    public final void showRebootSilence(Boolean value) {
        binding.switchRebootSilence.setChecked(value);
    }

    private void showPirModeText(String text) {
        binding.textPirMode.setText(text);
    }

    private void showPirIntervalText(String text) {
        binding.textPirItvl.setText(text);
    }
    private void showRssi(JsonNode state) {
        int rssi = state.path("rssi").asInt();
        binding.textRssi.setText(String.valueOf(rssi));
    }

    private void renderState(JsonNode status) {

        // This is the same flag that refresh checks; without it the header and settings block stay
        // hidden whatever the status holds.
        BitFlags flags = new BitFlags(device.type);
        boolean showRaw = flags.hasFlag16384();

        // The block is visible only when at least one of the four keys exists and the flag is set.
        // With only pir_mode present and the flag set, the block shows with just the pir_mode row
        // visible.
        boolean hidePictureSetting = !(
                (status.has("anti_flicker") || status.has("reboot_silence") || status.has("pir_mode") || status.has("pir_itvl"))
                        && showRaw);

        binding.textSetHead.setVisibility(hidePictureSetting ? View.GONE : View.VISIBLE);
        binding.layoutSet.setVisibility(hidePictureSetting ? View.GONE : View.VISIBLE);

        binding.layoutAntiFlicker.setVisibility(status.has("anti_flicker") ? View.VISIBLE : View.GONE);
        // Missing keys give 0 from asInt, so an absent anti_flicker or reboot_silence reads as
        // off, and absent PIR values read as index 0.
        int flex = status.path("anti_flicker").asInt();
        antiFlicker.setValue(flex == 1);

        binding.layoutRebootSilence.setVisibility(status.has("reboot_silence") ? View.VISIBLE : View.GONE);
        boolean flect = status.path("reboot_silence").asInt() == 1;
        rebootSilence.setValue(flect);

        binding.layoutPirMode.setVisibility(status.has("pir_mode") ? View.VISIBLE : View.GONE);
        int pirMode_json = status.path("pir_mode").asInt();
        pirMode.setValue(pirMode_json);

        binding.layoutPirItvl.setVisibility(status.has("pir_itvl") ? View.VISIBLE : View.GONE);
        int pirInterval_json = status.path("pir_itvl").asInt();
        pirInterval.setValue(pirInterval_json);
    }

    private void postSettings(JsonNode config) {
        // The holder has already been changed by the caller before this request; the loading
        // indicator wraps the request, and an error only shows a message.
        DeviceApi.setConfig(device.name, config)
                .doOnSubscribe(this::onSubmitStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onPostSuccess, this::onPostError);
    }

    private void onSubmitStart(Disposable disposable) {
        showLoadingAsync();
    }

    private void onPostSuccess(JsonNode result) {

    }

    private void onPostError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onSettingsLoaded(JsonNode result) {
        JsonNode data = result.path("data");
        // Stores the status so the next onCreate can show this rssi from DeviceCache.statusCache
        // before the network answers.
        DeviceCache.statusCache.put(device.name, data);
        showRssi(data);

    }

    public final void onSettingsError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onDeviceInfoLoaded(JsonNode result) {
        JsonNode data = result.path("data");

        renderState(data);

    }

    public final void onInfoError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ParamSettingBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        device = getIntent().getParcelableExtra("device");

        initListeners();
        observeStates();
        loadCachedState();
    }

    @Override
    public void onResume() {
        super.onResume();

        refresh();
    }
    private void onDelete() {

        // Devices with online true go through two warning dialogs before the final confirmation;
        // all others go through one.
        if (device.online) {
            confirmDeleteDevice();
        } else {
            confirmDeleteShared();
        }
    }

    private void confirmDeleteShared() {
        // In each of these dialogs the negative button proceeds and the positive button only
        // closes. setCancelable(false) stops back presses and outside taps from closing the
        // dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("该设备来自于分享，您将失去控制权")
                .setCancelable(false)
                .setNegativeButton("我已知晓，继续删除", this::onConfirmDeleteShared)
                .setPositiveButton("取消", null)
                .show();
        // getButton returns the button only after show() has built the dialog, so the red coloring
        // has to follow show().
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    public final void onConfirmDeleteShared(DialogInterface dialogInterface, int which) {
        confirmDeleteCamera();
    }


    private void confirmDeleteDevice() {

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("设备将从App中删除，您将失去控制权，同时设备将被复位，如想再次使用需要重新扫码绑定设备")
                .setCancelable(false)
                .setNegativeButton("我已知晓，继续删除", this::onConfirmDeleteDevice)
                .setPositiveButton("取消", null)
                .show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    public final void onConfirmDeleteDevice(DialogInterface dialogInterface, int which) {

        confirmDeleteWithShare();
    }

    private void confirmDeleteWithShare() {

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("如果您分享过该设备给其他的用户，删除该设备后被分享的用户也将同步被删除")
                .setCancelable(false)
                .setNegativeButton("我已知晓，继续删除", this::onConfirmDeleteWithShare)
                .setPositiveButton("取消", null)
                .show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    public final void onConfirmDeleteWithShare(DialogInterface dialogInterface, int which) {
        confirmDeleteCamera();
    }

    private void confirmDeleteCamera() {

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("我已知晓删除操作的后果，是否继续进行“删除摄像机”的操作")
                .setCancelable(false)
                .setNegativeButton("确认删除", this::onConfirmDelete)
                .setPositiveButton("取消", null)
                .show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    public final void onConfirmDelete(DialogInterface dialogInterface, int which) {
        deleteDevice();
    }

    private void deleteDevice() {
        // This request shows no loading indicator; errors are printed and shown in a dialog.
        DeviceApi.deleteDevice(device.name)
                .to(bindLifecycle())
                .subscribe(this::onDeleteSuccess, this::onDeleteError);
    }

    public final void onDeleteSuccess(JsonNode result) {

        // Removes the device from both caches before opening AppHomeActivity and finishing this
        // screen.
        DeviceCache2.remove(this, device.name);
        DeviceCache.DeviceCacheStore.remove(device.name);

        Intent intent = new Intent(this, AppHomeActivity.class);
        startActivity(intent);

        finish();
    }

    public final void onDeleteError(Throwable err) {
        err.printStackTrace();
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }
    public final void onPirModePicked(BottomSheetDialog dialog, SimplePickerDialogBinding binding, View v) {
        dialog.dismiss();
        int value = binding.numberPicker.getValue();
        pirMode.setValue(value);
        postSettings(JsonHelper.createObjectNode().put("PirMode", value));
    }
    public final void onPirIntervalPicked(BottomSheetDialog dialog, SimplePickerDialogBinding binding, View v) {
        dialog.dismiss();
        int value = binding.numberPicker.getValue();
        pirInterval.setValue(value);
        postSettings(JsonHelper.createObjectNode().put("PirItvl", value));
    }
    public final void showPirIntervalDialog() {

        SimplePickerDialogBinding binding_d = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        binding_d.titleText.setText("运动侦测频率");

        // The minimum stays at the NumberPicker default of 0, giving three choices, 0, 1 and 2,
        // labelled by formatPirInterval.
        binding_d.numberPicker.setMaxValue(2);
        binding_d.numberPicker.setValue(pirInterval.getValue());
        binding_d.numberPicker.setFormatter(this::formatPirInterval);

        // Blocking descendant focus keeps the picker's text field from taking focus and opening
        // the keyboard.
        binding_d.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(binding_d.numberPicker);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(binding_d.getRoot());
        dialog.show();

        // Close dismisses without changes; OK goes to onPirIntervalPicked, which reads the picker,
        // updates the holder and posts PirItvl.
        binding_d.closeButton.setOnClickListener(v -> dialog.dismiss());
        binding_d.okButton.setOnClickListener(v -> onPirIntervalPicked(dialog, binding_d, v));
    }
    public final void showPirModeDialog() {

        SimplePickerDialogBinding binding_d = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        binding_d.titleText.setText("运行模式");

        // This is the same three-value picker as the interval dialog, labelled by formatPirMode
        // and posted as PirMode by onPirModePicked.
        binding_d.numberPicker.setMaxValue(2);
        binding_d.numberPicker.setValue(pirMode.getValue());
        binding_d.numberPicker.setFormatter(this::formatPirMode);

        binding_d.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(binding_d.numberPicker);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(binding_d.getRoot());
        dialog.show();

        binding_d.closeButton.setOnClickListener(v -> dialog.dismiss());
        binding_d.okButton.setOnClickListener(v -> onPirModePicked(dialog, binding_d, v));
    }
    public final String formatPirMode(int value) {
        // default shares case 0, so any value outside 0 to 2, such as 5, shows the first label.
        switch (value) {
            default:
            case 0:
                return "低功耗模式";
            case 1:
                return "常电模式";
            case 2:
                return "超长待机模式";
        }
    }
    public final String formatPirInterval(int value) {
        // Same fallback as formatPirMode: unknown values show the label for 0.
        switch (value) {
            default:
            case 0:
                return "频繁";
            case 1:
                return "一般";
            case 2:
                return "定期";
        }
    }


}
