/*
 * Shows and edits a camera's local recording settings: the keep-recording switch, record mode,
 * recording quality and AOV frame interval. Each setting lives in a StateHolder whose observed
 * changes are mapped to label text or switch state and pushed into the views, so click handlers
 * only set state and save. On create the cached device config fills the screen, and each resume
 * fetches the config again through DeviceApi; both paths end in applyRecordSettings. Edits update
 * the state first and then send a one-key config object through saveSettings.
 */
package com.fenmedex.app.activity.camera;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import app.api.DeviceApi;
import app.base.BaseActivity;
import cache.DeviceCache2;
import app.binding.RecordModeDialogBinding;
import app.binding.SimplePickerDialogBinding;
import app.binding.VideoSettingsBinding;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import dialog.DialogUtils;
import app.util.JsonHelper;
import app.util.PickerStyler;
import app.util.StateHolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.adapter.Device;

import io.reactivex.rxjava3.disposables.Disposable;

import java.text.MessageFormat;

public class VideoSettingsActivity extends BaseActivity {
    public VideoSettingsBinding binding;
    public Device device;

    /**
     * Defaults used until a config is applied: switch off, mode 0, quality 0 and frame value 0.
     */
    public final StateHolder<Boolean> localRecordState = StateHolder.of(false);
    public final StateHolder<Integer> recordModeState = StateHolder.of(0);
    public final StateHolder<Integer> qualityState = StateHolder.of(0);
    public final StateHolder<Integer> fpsState = StateHolder.of(0);

    /**
     * Maps the device config JSON onto the four states and shows or hides the optional rows.
     * Missing keys read as 0 through path().asInt(), so an absent local_record means off and an
     * absent LRQ means quality 0; aov_fps alone falls back to 1.
     */
    private void applyRecordSettings(JsonNode data) {
        boolean localRecord = data.path("local_record").asInt() == 1;
        localRecordState.setValue(localRecord);

        int recordMode = data.path("local_record_mode").asInt();
        recordModeState.setValue(recordMode);

        // The quality row appears only when the device reports an LRQ key at all; its value is
        // still read and stored below even when the row is hidden.
        if (data.has("LRQ")) {
            binding.layoutVideoQuality.setVisibility(View.VISIBLE);
        } else {
            binding.layoutVideoQuality.setVisibility(View.GONE);
        }

        int lrq = data.path("LRQ").asInt();
        qualityState.setValue(lrq);

        // Example: a config without aov_fps yields fps 1 and hides the row, while one with aov_fps
        // 2 shows the row and later displays 2 through fpsText.
        int fps = data.path("aov_fps").asInt(1);

        if (!data.has("aov_fps")) {
            binding.layoutAovFps.setVisibility(View.GONE);
        } else {
            binding.layoutAovFps.setVisibility(View.VISIBLE);
        }

        fpsState.setValue(fps);
    }

    private void reloadSettings() {
        fetchSettings();
    }

    /**
     * Sends a partial config holding only the changed key, with the loading indicator shown on
     * subscribe and removed in doFinally whether the call succeeds or fails. A success response is
     * ignored and errors are shown as a message dialog. Callers have already set the matching
     * state, so the screen shows the new value before the request completes.
     */
    private void saveSettings(JsonNode node) {

        DeviceApi.setConfig(device.name, node)
                .doOnSubscribe(this::showLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(response -> {
                }, this::showSaveError);
    }

    private void bindClicks() {
        binding.layoutKeepRecording.setOnClickListener(this::onLocalRecordClick);
        binding.layoutRecordMode.setOnClickListener(this::onRecordModeClick);
        binding.layoutVideoQuality.setOnClickListener(this::onQualityClick);
        binding.layoutAovFps.setOnClickListener(this::onFpsClick);
    }

    /**
     * Subscribing here, before loadCachedSettings runs in onCreate, lets the values that call sets
     * reach the views; every subscription is tied to the activity lifecycle through bindLifecycle.
     */
    private void observeStates() {
        // Mode 0 maps to the first label and every other value, not only 1, to the second.
        recordModeState.observe()
                .map(mode -> mode == 0 ? "人形事件录像" : "AOV录像")
                .to(bindLifecycle())
                .subscribe(this::setRecordTypeText);

        localRecordState.observe()
                .to(bindLifecycle())
                .subscribe(this::updateLocalRecordSwitch);

        qualityState.observe()
                .map(this::qualityName)
                .to(bindLifecycle())
                .subscribe(this::setQualityText);

        fpsState.observe()
                .map(this::fpsText)
                .to(bindLifecycle())
                .subscribe(this::setFpsText);
    }

    /**
     * Unlike saveSettings this shows no loading indicator; only the response's data subtree is
     * applied.
     */
    private void fetchSettings() {
        DeviceApi.getDeviceConfig(this, device.name)
                .to(bindLifecycle())
                .subscribe(resp -> {
                    onSettingsLoaded(resp);
                }, err -> {
                    showLoadError(err);
                });
    }

    private void loadCachedSettings() {
        JsonNode cache = DeviceCache2.load(this, device.name);
        applyRecordSettings(cache);
    }

    /**
     * Reads the switch as currently displayed: checked sends LocalRecord 0 and unchecked sends 1,
     * and the state change also hides or shows the record-mode row through
     * updateLocalRecordSwitch.
     */
    private void onLocalRecordClick(View v) {

        int newStatus = binding.switchKeepRecording.isChecked() ? 0 : 1;
        localRecordState.setValue(newStatus == 1);

        saveSettings(JsonHelper.createObjectNode().put("LocalRecord", newStatus));
    }

    private void onRecordModeClick(View v) {
        showRecordModeDialog();
    }

    private void onQualityClick(View v) {
        showQualityDialog();
    }

    private void onFpsClick(View v) {
        showFpsDialog();
    }

    private void setRecordTypeText(String text) {
        binding.textRecordMode.setText(text);
    }

    private void updateLocalRecordSwitch(Boolean enabled) {
        binding.switchKeepRecording.setChecked(enabled);
        // The record-mode row is hidden whenever local recording is off.
        binding.layoutRecordMode.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void setQualityText(String text) {
        binding.textVideoQuality.setText(text);
    }

    private void setFpsText(String text) {
        binding.textAovFps.setText(text);
    }

    private void showLoadError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void onSettingsLoaded(JsonNode response) {
        applyRecordSettings(response.path("data"));
    }

    private void showLoading(Disposable disposable) {
        showLoadingAsync();
    }

    private void showSaveError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Opens a bottom sheet whose check marks reflect recordModeState; a value other than 0 or 1
     * leaves both marks invisible. Picking a row saves and dismisses through onSelectNormalRecord
     * or onSelectAovRecord.
     */
    public final void showRecordModeDialog() {

        RecordModeDialogBinding dialogBinding = RecordModeDialogBinding.inflate(LayoutInflater.from(this));

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();

        // 根据当前模式设置选中状态
        int mode = recordModeState.getValue();
        dialogBinding.imageActive.setVisibility(mode == 0 ? View.VISIBLE : View.INVISIBLE);
        dialogBinding.imageContinued.setVisibility(mode == 1 ? View.VISIBLE : View.INVISIBLE);

        dialogBinding.buttonCancel.setOnClickListener(v -> dialog.dismiss());

        dialogBinding.layoutActive.setOnClickListener(v -> onSelectNormalRecord(dialog, v));

        dialogBinding.layoutContinued.setOnClickListener(v -> onSelectAovRecord(dialog, v));
    }

    public final void showQualityDialog() {

        SimplePickerDialogBinding dialogBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));

        dialogBinding.titleText.setText("录像清晰度");

        // Only the max is set, so the picker keeps its default min of 0 and offers the values 0
        // and 1, labelled by qualityName.
        dialogBinding.numberPicker.setMaxValue(1);
        dialogBinding.numberPicker.setValue(qualityState.getValue());
        dialogBinding.numberPicker.setFormatter(this::qualityName);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling rather than typing.
        dialogBinding.numberPicker.setDescendantFocusability(
                NumberPicker.FOCUS_BLOCK_DESCENDANTS
        );

        PickerStyler.apply(dialogBinding.numberPicker);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();

        dialogBinding.closeButton.setOnClickListener(v -> dialog.dismiss());
        dialogBinding.okButton.setOnClickListener(v -> onQualityConfirm(dialog, dialogBinding, v));
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    public final String qualityName(int quality) {
        // 0 gives the first label and any other value the second, matching the two picker values.
        return quality == 0 ? "超清" : "高清";
    }

    public final String fpsText(int fps) {
        // MessageFormat puts the number in front of the fixed suffix; for example 2 becomes
        // "2s/帧".
        return MessageFormat.format("{0}s/帧", fps);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载视图
        binding = VideoSettingsBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // device.name from this extra is the key for both the cache lookup and every DeviceApi
        // call.
        device = getIntent().getParcelableExtra("device");

        bindClicks();
        observeStates();
        // Cached values fill the screen at once; onResume then replaces them with a fresh fetch.
        loadCachedSettings();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, so returning to the screen
        // always refetches.
        reloadSettings();
    }

    /**
     * Dismisses first, then stores the picker's value and saves it under AovFps.
     */
    public final void onFpsConfirm(BottomSheetDialog dialog, SimplePickerDialogBinding dialogBinding, View v) {
        dialog.dismiss();

        int newFps = dialogBinding.numberPicker.getValue();
        fpsState.setValue(newFps);

        saveSettings(JsonHelper.createObjectNode().put("AovFps", newFps));
    }

    /**
     * Sets mode 0 and sends it as LocalRecordMode; onSelectAovRecord does the same with 1.
     */
    public final void onSelectNormalRecord(BottomSheetDialog dialog, View v) {
        recordModeState.setValue(0);

        saveSettings(JsonHelper.createObjectNode().put("LocalRecordMode", recordModeState.getValue()));

        dialog.dismiss();
    }

    public final void onSelectAovRecord(BottomSheetDialog dialog, View v) {
        recordModeState.setValue(1);

        saveSettings(JsonHelper.createObjectNode().put("LocalRecordMode", recordModeState.getValue()));

        dialog.dismiss();
    }

    /**
     * Same order as onFpsConfirm, saving under LRQ, the key applyRecordSettings also reads.
     */
    public final void onQualityConfirm(BottomSheetDialog dialog, SimplePickerDialogBinding dialogBinding, View v) {
        dialog.dismiss();

        int newQuality = dialogBinding.numberPicker.getValue();
        qualityState.setValue(newQuality);

        saveSettings(JsonHelper.createObjectNode().put("LRQ", newQuality));
    }

    public final void showFpsDialog() {

        SimplePickerDialogBinding dialogBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));

        dialogBinding.titleText.setText("AOV录像帧率");

        // The range 1 to 2 gives two choices, each labelled through fpsText.
        dialogBinding.numberPicker.setMinValue(1);
        dialogBinding.numberPicker.setMaxValue(2);
        dialogBinding.numberPicker.setValue(fpsState.getValue());
        dialogBinding.numberPicker.setFormatter(this::fpsText);
        dialogBinding.numberPicker.setDescendantFocusability(
                NumberPicker.FOCUS_BLOCK_DESCENDANTS
        );

        PickerStyler.apply(dialogBinding.numberPicker);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();

        dialogBinding.closeButton.setOnClickListener(v -> dialog.dismiss());
        dialogBinding.okButton.setOnClickListener(v -> onFpsConfirm(dialog, dialogBinding, v));
    }
}
