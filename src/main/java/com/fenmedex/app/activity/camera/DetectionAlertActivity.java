/*
 * Lets the user view and change a camera device's detection-alert settings: AI box marking, PTZ
 * tracking, alert mode, alarm voice, alert recording length and alert check interval. onCreate
 * first shows a config cached in DeviceCache2, and every onResume refetches it through DeviceApi.
 * Both paths go through showConfig, which sets StateHolder fields whose observers update the
 * switches and labels. A user change updates the same holder and sends a one-key JSON node through
 * saveConfig. The device comes from the "device" intent extra and must be present before any load
 * or save, since each call uses its id.
 */
package com.fenmedex.app.activity.camera;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import app.util.JsonHelper;
import app.util.PickerStyler;
import app.util.StateHolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.VoiceSetActivity;
import com.fenmedex.app.activity.adapter.Device;

import dialog.DialogUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.rxjava3.disposables.Disposable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import app.api.DeviceApi;

import app.base.BaseActivity;

import cache.DeviceCache;
import cache.DeviceCache2;

import app.binding.SimplePickerDialogBinding;
import app.binding.DetectionAlertBinding;

public class DetectionAlertActivity extends BaseActivity {

    /**
     * Each holder drives one widget through observeValues, so setting it from showConfig or a
     * click handler is what refreshes the view.
     */
    public final StateHolder<Boolean> aiShowBox = StateHolder.of(false);

    public final StateHolder<Boolean> qzModeOn = StateHolder.of(false);
    /**
     * Alert recording length in seconds, where 0 means no limit; the picker offers 0, 30, 60, 120,
     * 180, 300 and 600.
     */
    public final StateHolder<Integer> personRecordTime = StateHolder.of(0);

    /**
     * Alert check interval in seconds, where 0 means no interval; the picker offers 0, 60, 120,
     * 180, 300 and 600.
     */
    public final StateHolder<Integer> personRecordInterval = StateHolder.of(0);

    public Device device;

    public DetectionAlertBinding binding;

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DetectionAlertBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // Read before loadLocalConfig and loadConfig, which both dereference device.id.
        device = getIntent().getParcelableExtra("device");

        // Listeners and observers are attached before loadLocalConfig, so the first showConfig
        // already reaches the widgets.
        setupListeners();
        observeValues();

        loadLocalConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the screen comes to the front, for example after returning from
        // VoiceSetActivity, so settings changed elsewhere are picked up.
        reload();
    }

    private void reload() {
        loadConfig();
    }

    private void setupListeners() {
        binding.layoutAiBox.setOnClickListener(this::toggleAiShowBox);
        binding.layoutTrack.setOnClickListener(this::togglePtzTrace);
        binding.layoutVoiceSet.setOnClickListener(this::onVoiceClick);
        binding.layoutPersonRecordTime.setOnClickListener(this::onRecordTimeClick);
        binding.layoutPersonRecordItvl.setOnClickListener(this::onIntervalClick);
        binding.switchSmartMode.setOnCheckedChangeListener(this::onQzModeChanged);
    }

    private void observeValues() {

        aiShowBox.<Boolean>observe()
                .to(bindUntilDestroy())
                .subscribe(this::setAiShowBoxChecked);

        // Converts seconds to a label: 0 gets its own text, 45 gives 45s, 120 gives 2min and 150
        // gives 2min30s (minute 2, second 30).
        personRecordTime.<Integer>observe()
                .map(v -> {
                    if (v == 0) {
                        return "无限制";
                    } else {
                        int minute = v / 60;
                        int second = v % 60;
                        if (minute == 0) {
                            return MessageFormat.format("{0}s", second);
                        } else if (second == 0) {
                            return MessageFormat.format("{0}min", minute);
                        } else {
                            return MessageFormat.format("{0}min{1}s", minute, second);
                        }
                    }
                })
                .to(bindUntilDestroy())
                .subscribe(this::setRecordTimeText);

        // Same conversion as the recording length, with a separate label for 0.
        personRecordInterval.<Integer>observe()
                .map(v -> {
                    if (v == 0) {
                        return "无间隔";
                    } else {
                        int minute = v / 60;
                        int second = v % 60;
                        if (minute == 0) {
                            return MessageFormat.format("{0}s", second);
                        } else if (second == 0) {
                            return MessageFormat.format("{0}min", minute);
                        } else {
                            return MessageFormat.format("{0}min{1}s", minute, second);
                        }
                    }
                })
                .to(bindUntilDestroy())
                .subscribe(this::setIntervalText);

        qzModeOn.<Boolean>observe()
                .to(bindUntilDestroy())
                .subscribe(this::setQzModeChecked);
    }

    private void loadConfig() {
        // Only the response's "data" field is shown. Unlike saveConfig, no loading indicator is
        // shown, and a failure only opens a message dialog.
        DeviceApi.getDeviceConfig(this, device.id)
                .to(bindUntilDestroy())
                .subscribe(this::onConfigLoaded, this::showLoadError);
    }

    private void loadLocalConfig() {
        showConfig(DeviceCache2.load(this, device.id));
    }

    private void showConfig(JsonNode config) {

        // Falls back to an empty node when the device has no cached entry, so the later path
        // lookups still return a value.
        JsonNode deviceData = DeviceCache.cache.getOrDefault(device.id, JsonHelper.createObjectNode());

        // Jackson's path returns a missing node for absent keys, and asInt gives 0 for it, so
        // absent flags read as off and absent durations read as 0.
        qzModeOn.setValue(config.path("QZ_mode_on").asInt() == 1);

        // AI标记，0不标记 1标记
        binding.layoutAiBox.setVisibility(config.has("ai_show_box") ? View.VISIBLE : View.GONE);
        aiShowBox.setValue(config.path("ai_show_box").asInt() == 1);

        String ver = deviceData.path("ver").asText();
        // 固件版本以0开头时隐藏追踪模式
        binding.layoutTrack.setVisibility(ver.startsWith("0") ? View.GONE : View.VISIBLE);
        // The track switch is set directly instead of through a holder; togglePtzTrace later reads
        // it back as the current state.
        binding.switchTrack.setChecked(config.path("ptz_trace").asInt() == 1);
        // 告警声音
        binding.layoutVoiceSet.setVisibility(config.has("QZ_mode_on") ? View.VISIBLE : View.GONE);
        int voiceIndex = config.path("QZ_voice_index").asInt();
        binding.textVoice.setText(getVoiceName(voiceIndex));
        // 告警时长
        binding.layoutPersonRecordTime.setVisibility(config.has("person_record_time") ? View.VISIBLE : View.GONE);
        personRecordTime.setValue(config.path("person_record_time").asInt());

        binding.layoutPersonRecordItvl.setVisibility(config.has("person_record_itvl") ? View.VISIBLE : View.GONE);


        personRecordInterval.setValue(config.path("person_record_itvl").asInt());
    }


    private void saveConfig(JsonNode config) {
        // The loading indicator appears on subscribe and doFinally dismisses it after success,
        // error or disposal. Success needs no handling because the caller has already updated the
        // holder or switch.
        DeviceApi.setConfig(device.id, config)
                .doOnSubscribe(this::onLoadSubscribed)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(d -> {
                }, this::showSaveError);
    }


    /**
     * Indexes 0 to 6 map to fixed names; any other value, for example 9, falls through to a label
     * built from the number itself.
     */
    private String getVoiceName(int voiceIndex) {
        switch (voiceIndex) {
            case 0:
                return "默认铃声";
            case 1:
                return "您好欢迎光临";
            case 2:
                return "私人领域请勿靠近";
            case 3:
                return "危险区域请勿靠近";
            case 4:
                return "警报声";
            case 5:
                return "自定义";
            case 6:
                return "您已进入警戒区域，请尽快离开";
            default:
                return MessageFormat.format("铃声{0}", voiceIndex);
        }
    }

    private void openVoiceSettings() {

        Intent intent = new Intent(this, VoiceSetActivity.class);
        // Passes the same Device on, so the voice screen works on the same id.
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void showRecordTimePicker() {

        SimplePickerDialogBinding pickerBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));

        // Each pair holds seconds and a label; a picker value is an index into this list.
        List<Pair<Integer, String>> pairList = new ArrayList<>();
        pairList.add(Pair.create(0, "无限制"));
        pairList.add(Pair.create(30, "30s"));
        pairList.add(Pair.create(60, "1min"));
        pairList.add(Pair.create(120, "2min"));
        pairList.add(Pair.create(180, "3min"));
        pairList.add(Pair.create(300, "5min"));
        pairList.add(Pair.create(600, "10min"));

        pickerBinding.titleText.setText("告警录制时长");


        NumberPicker numberPicker = pickerBinding.numberPicker;

        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(pairList.size() - 1);
        // Preselects the stored value; a value not in the list selects index 0.
        numberPicker.setValue(indexOfRecordTime(pairList, personRecordTime.getValue()));
        // Shows the label instead of the raw index.
        numberPicker.setFormatter(value -> pairList.get(value).second);
        // Blocks focus on the picker's inner text field, so the value can only be changed by
        // scrolling, not typed.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        PickerStyler.apply(numberPicker);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(pickerBinding.getRoot());
        dialog.show();

        pickerBinding.closeButton.setOnClickListener(v -> dialog.dismiss());
        // The listener reads the picker only when OK is tapped, so scrolling alone changes
        // nothing.
        pickerBinding.okButton.setOnClickListener(v -> onRecordTimePicked(dialog, pickerBinding, pairList, v));
    }

    public final void showIntervalPicker() {
        SimplePickerDialogBinding pickerBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));

        List<Pair<Integer, String>> pairList = new ArrayList<>();
        pairList.add(Pair.create(0, "无间隔"));
        pairList.add(Pair.create(60, "1min"));
        pairList.add(Pair.create(120, "2min"));
        pairList.add(Pair.create(180, "3min"));
        pairList.add(Pair.create(300, "5min"));
        pairList.add(Pair.create(600, "10min"));

        pickerBinding.titleText.setText("告警检查间隔");

        NumberPicker numberPicker = pickerBinding.numberPicker;

        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(pairList.size() - 1);
        // This list has no 30-second entry, so a stored 30 preselects the first row.
        numberPicker.setValue(indexOfInterval(pairList, personRecordInterval.getValue()));
        numberPicker.setFormatter(value -> pairList.get(value).second);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        PickerStyler.apply(numberPicker);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(pickerBinding.getRoot());
        dialog.show();

        pickerBinding.closeButton.setOnClickListener(v -> dialog.dismiss());
        pickerBinding.okButton.setOnClickListener(v -> onIntervalPicked(dialog, pickerBinding, pairList, v));
    }

    private void toggleAiShowBox(View view) {
        // Flips the holder first, whose observer updates switchAiBox, then sends the new state as
        // 1 or 0 under AiShowBox.
        aiShowBox.setValue(!aiShowBox.<Boolean>getValue());
        saveConfig(JsonHelper.createObjectNode()
                .put("AiShowBox", aiShowBox.<Boolean>getValue() ? 1 : 0));
    }

    private void togglePtzTrace(View view) {
        // The switch's current state is the source: a checked switch becomes unchecked and sends
        // 0, an unchecked one sends 1.
        int value = binding.switchTrack.isChecked() ? 0 : 1;
        binding.switchTrack.setChecked(value == 1);
        saveConfig(JsonHelper.createObjectNode()
                .put("PtzTrace", value));
    }

    private void onVoiceClick(View view) {
        openVoiceSettings();
    }

    private void onRecordTimeClick(View view) {
        showRecordTimePicker();
    }

    private void onIntervalClick(View view) {
        showIntervalPicker();
    }

    public final void onQzModeChanged(CompoundButton compoundButton, boolean checked) {

        // setQzModeChecked also fires this listener whenever a load sets the switch; the isPressed
        // check keeps those programmatic changes from sending a save.
        if (!compoundButton.isPressed()) {
            return;
        }

        qzModeOn.setValue(checked);
        saveConfig(JsonHelper.createObjectNode().put("QZModeOn", checked ? 1 : 0));
    }

    public final void onRecordTimePicked(BottomSheetDialog dialog, SimplePickerDialogBinding pickerBinding, List<Pair<Integer, String>> pairList, View view) {
        dialog.dismiss();
        // Maps the picker index back to seconds; for example, index 3 in the recording list gives
        // 120. The holder updates the label before the server answers, and a failed save only
        // shows the error dialog.
        int value = pairList.get(pickerBinding.numberPicker.getValue()).first;
        personRecordTime.setValue(value);
        saveConfig(JsonHelper.createObjectNode().put("PersonRecordTime", value));
    }

    public final void onIntervalPicked(BottomSheetDialog dialog, SimplePickerDialogBinding pickerBinding, List<Pair<Integer, String>> pairList, View view) {
        dialog.dismiss();
        int value = pairList.get(pickerBinding.numberPicker.getValue()).first;
        personRecordInterval.setValue(value);
        saveConfig(JsonHelper.createObjectNode().put("PersonRecordItvl", value));
    }

    public final void onConfigLoaded(JsonNode result) {
        // With no "data" field, path yields a missing node: has() is false for every key, so all
        // optional rows are hidden and all values read as 0.
        JsonNode deviceConfig = result.path("data");
        showConfig(deviceConfig);
    }

    public final void onLoadSubscribed(Disposable disposable) {
        showLoadingAsync();
    }

    public final void showLoadError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void showSaveError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Linear search for the first pair whose seconds match. It returns 0 when none match, so the
     * picker starts on the first entry while the label still shows the real value.
     */
    public final int indexOfInterval(List<Pair<Integer, String>> pairList, int num) {
        for (int i = 0; i < pairList.size(); i++) {
            if (num == pairList.get(i).first) {
                return i;
            }
        }
        return 0;
    }

    public final int indexOfRecordTime(List<Pair<Integer, String>> pairList, int num) {
        for (int i = 0; i < pairList.size(); i++) {
            if (num == pairList.get(i).first) {
                return i;
            }
        }
        return 0;
    }

    private void setAiShowBoxChecked(Boolean checked) {
        binding.switchAiBox.setChecked(checked);
    }

    public final void setIntervalText(String str) {
        binding.textPersonRecordItvl.setText(str);
    }

    public final void setRecordTimeText(String str) {
        binding.textPersonRecordTime.setText(str);
    }

    public final void setQzModeChecked(Boolean checked) {
        // Setting the switch here fires onQzModeChanged, which ignores it because the switch was
        // not pressed.
        binding.switchSmartMode.setChecked(checked);
    }
}
