/*
 * Lets the user view and change a device's alarm sound settings: voice, repeat count, alarm
 * interval and trigger sensitivity. onCreate reads the device and its cached JSON config into four
 * StateHolder fields, wires each row to a picker, and maps each holder's changes through a format
 * method into its text view. Each picker is a BottomDialog around a NumberPicker whose OK handler
 * writes the chosen index back to its holder; only the voice and repeat choices are also sent to
 * DeviceApi.setConfig through submitSettings. When custom audio is available, voice choice moves
 * to VoiceSelectActivity and comes back through voiceLauncher.
 */
package com.fenmedex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;

import app.api.DeviceApi;
import app.base.BaseActivity;
import cache.DeviceCache2;
import app.binding.AudioSetBinding;
import app.binding.SimplePickerDialogBinding;
import dialog.BottomDialog;
import dialog.DialogUtils;
import app.util.JsonHelper;
import app.util.PickerStyler;
import app.util.StateHolder;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Objects;

public class VoiceSetActivity extends BaseActivity {
    /**
     * Holds the device's voice value, not a picker position: the values 0 to 6 that voiceName
     * labels. It stays 0 until loadDeviceSettings sets it.
     */
    public final StateHolder<Integer> voiceIndex = StateHolder.of(0);
    /**
     * A picker position from 0 to 2; the text shows this value plus one as the play count.
     */
    public final StateHolder<Integer> repeatNum = StateHolder.of(0);
    /**
     * interval is a position from 0 to 5 for formatInterval, and sensitivity below is 0 or 1 for
     * formatSensitivity. loadDeviceSettings sets neither, so both start at 0.
     */
    public final StateHolder<Integer> interval = StateHolder.of(0);
    public final StateHolder<Integer> sensitivity = StateHolder.of(0);
    /**
     * Registered in a field initializer so registration happens before the activity starts, which
     * the Activity Result API requires. Results are handled by onVoiceSelectResult.
     */
    public final ActivityResultLauncher voiceLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onVoiceSelectResult
    );
    public AudioSetBinding binding;
    public Device device;
    /**
     * Stays -1 when the config has no audio_record value, and -1 keeps showVoicePicker on the
     * built-in list.
     */
    public int audioRecord = -1;

    /**
     * Sends a partial config for this device. The loading indicator shows on subscribe, and
     * doFinally hides it after success, error or disposal. Success output is ignored, and errors
     * go to onRequestError. The chain passes through bindUntilDestroy from BaseActivity.
     */
    private void submitSettings(JsonNode config) {
        DeviceApi.setConfig(device.name, config)
                .doOnSubscribe(this::onRequestStarted)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(ignored -> {
                }, this::onRequestError);
    }

    private void setupClickListeners() {
        binding.layoutVoice.setOnClickListener(this::onVoicePickClick);
        binding.layoutRepeatCount.setOnClickListener(this::onRepeatPickClick);
        binding.layoutAlarmInterval.setOnClickListener(this::onIntervalPickClick);
        binding.layoutAlarmDistance.setOnClickListener(this::onSensitivityPickClick);
    }

    /**
     * For each holder, emitted values are turned into display text by the matching format method
     * and written to that row's text view.
     */
    private void observeSelections() {
        voiceIndex.observe().map(this::voiceName).to(bindUntilDestroy()).subscribe(this::showVoiceName);
        repeatNum.observe().map(this::formatRepeatText).to(bindUntilDestroy()).subscribe(this::showRepeatText);
        interval.observe().map(this::formatInterval).to(bindUntilDestroy()).subscribe(this::showIntervalText);
        sensitivity.observe().map(this::formatSensitivity).to(bindUntilDestroy()).subscribe(this::showSensitivityText);
    }

    private void loadDeviceSettings() {
        // The launching intent must carry a "device" parcelable extra, because device.name is
        // dereferenced right away.
        device = getIntent().getParcelableExtra("device");

        JsonNode config = DeviceCache2.load(this, device.name);
        // Jackson's path returns a missing node for an absent key, and asInt() on it gives 0. So a
        // config without these keys shows voice 0 and repeat position 0.
        voiceIndex.setValue(config.path("QZ_voice_index").asInt());
        repeatNum.setValue(config.path("QZ_repeat_num").asInt());

        // The explicit default keeps "absent" as -1, which is different from a stored 0.
        audioRecord = config.path("audio_record").asInt(-1);
    }

    private void onVoicePickClick(View v) {
        showVoicePicker();
    }

    private void onRepeatPickClick(View v) {
        showRepeatDialog();
    }

    private void onIntervalPickClick(View v) {
        showIntervalDialog();
    }

    public final void onSensitivityPickClick(View v) {
        showSensitivityDialog();
    }

    public final void showVoiceName(String name) {
        binding.textVoice.setText(name);
    }

    public final void showRepeatText(String text) {
        binding.textRepeatCount.setText(text);
    }

    public final void showIntervalText(String text) {
        binding.textAlarmInterval.setText(text);
    }

    public final void showSensitivityText(String text) {
        binding.textAlarmDistance.setText(text);
    }

    @Override
    public void onSetupToolbar() {
        // A light status bar draws dark icons, so they stay visible on the white status bar set
        // next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is inflated before the later calls because setupClickListeners and the show
        // methods used by observeSelections write into its views.
        binding = AudioSetBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        loadDeviceSettings();
        setupClickListeners();
        observeSelections();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Turns a picker position into a minute label. Position 3 gives the 10-minute text, and 0 or
     * any value outside 1 to 5 falls to the 1-minute default.
     */
    public final String formatInterval(int idx) {
        return switch (idx) {
            case 1 -> "3分钟";
            case 2 -> "5分钟";
            case 3 -> "10分钟";
            case 4 -> "20分钟";
            case 5 -> "30分钟";
            default -> "1分钟";
        };
    }

    public final String formatSensitivity(int idx) {
        // Only 1 gives the sensitive label. Every other value, 0 included, shows the standard
        // label.
        return (idx == 1) ? "灵敏" : "标准";
    }

    public final String formatRepeatText(int val) {
        // The count is shifted by one, so position 0 reads as 1 play and the maximum position 2
        // reads as 3 plays.
        return MessageFormat.format("铃声循环播放{0}次", val + 1);
    }

    /**
     * Values 0 to 6 have fixed labels. Any other value uses the numbered pattern, so 7 gives the
     * label with 7 and -1 gives it with -1.
     */
    public final String voiceName(int idx) {
        return switch (idx) {
            case 0 -> "默认铃声";
            case 6 -> "您已进入警戒区域，请尽快离开";
            case 1 -> "您好欢迎光临";
            case 2 -> "私人领域请勿靠近";
            case 3 -> "危险区域请勿靠近";
            case 4 -> "警报声";
            case 5 -> "自定义";
            default -> MessageFormat.format("铃声{0}", idx);
        };
    }

    public final void showVoicePicker() {
        // The custom selection screen is used only when the config gave an audio_record value and
        // the resource flag allows it. Otherwise a local picker offers a fixed subset of voices.
        final boolean customAudio = audioRecord != -1 && getResources().getBoolean(R.bool.audio_record_custom_enabled);
        if (customAudio) {
            Intent intent = new Intent(this, VoiceSelectActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("audio_record", audioRecord);
            intent.putExtra("voice", (Serializable) voiceIndex.getValue());
            voiceLauncher.launch(intent);
        } else {
            // Picker positions 0 to 3 map to the voice values 0, 1, 4 and 6. The picker stores
            // only the position, and onVoiceConfirmed turns it back into the value.
            ArrayList<Pair<Integer, String>> source = new ArrayList<>();
            source.add(Pair.create(0, "默认铃声"));
            source.add(Pair.create(1, "您好欢迎光临"));
            source.add(Pair.create(4, "警报声"));
            source.add(Pair.create(6, "您已进入警戒区域，请尽快离开"));

            SimplePickerDialogBinding pickerBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
            pickerBinding.titleText.setText("铃声选择");
            // The range is set before setValue so the start value is not clamped or wrapped
            // against NumberPicker's default range.
            pickerBinding.numberPicker.setMaxValue(source.size() - 1);
            // Finds where the current voice sits in the list. For example, voice 4 is at position
            // 2, while a voice missing from the list, such as 3, starts the picker at position 0.
            int index = source.stream().filter(this::isCurrentVoice).findFirst().map(source::indexOf).orElse(0);
            pickerBinding.numberPicker.setValue(index);
            // The formatter shows the label of the pair at each position instead of the raw index.
            pickerBinding.numberPicker.setFormatter(i -> source.get(i).second);
            // Blocking descendant focus keeps the picker's inner text field from taking focus, so
            // tapping the value does not start text entry.
            pickerBinding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            PickerStyler.apply(pickerBinding.numberPicker);
            BottomDialog dialog = new BottomDialog(this);
            dialog.setContentView(pickerBinding.getRoot());
            dialog.show();
            pickerBinding.closeButton.setOnClickListener(v -> dialog.dismiss());
            // The listener holds this dialog's own binding and list, so each opening builds and
            // reads fresh instances.
            pickerBinding.okButton.setOnClickListener(v -> onVoiceConfirmed(dialog, pickerBinding, source, v));
        }
    }

    public final void showSensitivityDialog() {
        SimplePickerDialogBinding pickerBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        pickerBinding.titleText.setText("报警触发距离");
        // The range 0 to 1 matches the two labels formatSensitivity can produce.
        pickerBinding.numberPicker.setMaxValue(1);
        pickerBinding.numberPicker.setValue(sensitivity.getValue());
        pickerBinding.numberPicker.setFormatter(this::formatSensitivity);
        pickerBinding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(pickerBinding.numberPicker);
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(pickerBinding.getRoot());
        dialog.show();
        pickerBinding.closeButton.setOnClickListener(v -> dialog.dismiss());
        pickerBinding.okButton.setOnClickListener(v -> onSensitivityConfirmed(dialog, pickerBinding, v));
    }

    public final void showIntervalDialog() {
        SimplePickerDialogBinding pickerBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        pickerBinding.titleText.setText("报警间隔");
        // The maximum of 5 matches the last special case in formatInterval.
        pickerBinding.numberPicker.setMaxValue(5);
        pickerBinding.numberPicker.setValue(interval.getValue());
        pickerBinding.numberPicker.setFormatter(this::formatInterval);
        pickerBinding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(pickerBinding.numberPicker);
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(pickerBinding.getRoot());
        dialog.show();
        pickerBinding.closeButton.setOnClickListener(v -> dialog.dismiss());
        pickerBinding.okButton.setOnClickListener(v -> onIntervalConfirmed(dialog, pickerBinding, v));
    }

    public final void showRepeatDialog() {
        SimplePickerDialogBinding pickerBinding = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        pickerBinding.titleText.setText("一键驱逐");
        // Positions 0 to 2 read as 1 to 3 plays through formatRepeatText.
        pickerBinding.numberPicker.setMaxValue(2);
        pickerBinding.numberPicker.setValue(repeatNum.getValue());
        pickerBinding.numberPicker.setFormatter(this::formatRepeatText);
        pickerBinding.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(pickerBinding.numberPicker);
        BottomDialog dialog = new BottomDialog(this);
        dialog.setContentView(pickerBinding.getRoot());
        dialog.show();
        pickerBinding.closeButton.setOnClickListener(v -> dialog.dismiss());
        pickerBinding.okButton.setOnClickListener(v -> onRepeatConfirmed(dialog, pickerBinding, v));
    }

    public final void onVoiceSelectResult(ActivityResult result) {
        // Both checks must pass, so a cancelled result or a result without data leaves the current
        // voice unchanged.
        if (result.getData() != null) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // If the extra is missing, -1 is stored, and voiceName shows it through its
                // numbered fallback.
                int voice = result.getData().getIntExtra("voice", -1);
                voiceIndex.setValue(voice);
            }
        }
    }

    /**
     * Sensitivity and interval changes update only the local holder and its text. Nothing is sent
     * to DeviceApi.
     */
    public final void onSensitivityConfirmed(BottomDialog dialog, SimplePickerDialogBinding pickerBinding, View ignored) {
        dialog.dismiss();
        int value = pickerBinding.numberPicker.getValue();
        sensitivity.setValue(value);
    }

    public final void onIntervalConfirmed(BottomDialog dialog, SimplePickerDialogBinding pickerBinding, View ignored) {
        dialog.dismiss();
        int value = pickerBinding.numberPicker.getValue();
        interval.setValue(value);
    }

    public final void onVoiceConfirmed(BottomDialog dialog, SimplePickerDialogBinding pickerBinding, ArrayList<Pair<Integer, String>> source, View ignored) {
        dialog.dismiss();
        // Maps the picker position back to the device value. For example, position 3 gives voice
        // 6.
        int value = source.get(pickerBinding.numberPicker.getValue()).first;
        voiceIndex.setValue(value);
        // Sends a one-key config with the chosen voice value.
        submitSettings(JsonHelper.createObjectNode().put("QZVoiceIndex", value));
    }

    public final void onRepeatConfirmed(BottomDialog dialog, SimplePickerDialogBinding pickerBinding, View ignored) {
        dialog.dismiss();
        int value = pickerBinding.numberPicker.getValue();
        repeatNum.setValue(value);
        // Sends the picker position as stored, not the displayed count, so position 2 is sent as
        // 2.
        submitSettings(JsonHelper.createObjectNode().put("QZRepeatNum", value));
    }

    public final boolean isCurrentVoice(Pair<Integer, String> pair) {
        // Objects.equals compares the boxed Integers by value and does not fail on null.
        return Objects.equals(pair.first, voiceIndex.getValue());
    }

    /**
     * The Disposable is not used; the parameter only lets this method act as the doOnSubscribe
     * callback.
     */
    public final void onRequestStarted(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Shows the error's localized message in a dialog through the support fragment manager.
     */
    public final void onRequestError(Throwable t) {
        DialogUtils.showMessage(t.getLocalizedMessage(), getSupportFragmentManager());
    }

}
