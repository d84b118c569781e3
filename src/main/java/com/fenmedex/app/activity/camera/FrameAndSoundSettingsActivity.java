/*
 * Screen for viewing and changing a device's image flip, lighting mode, microphone level and
 * speaker level. onCreate inflates the layout, reads the device from the intent, wires the row
 * clicks and the value observers, then fills the four StateHolder fields from the locally cached
 * config. Each onResume refetches the config through DeviceApi and applies its "data" node. The
 * picker and flip dialogs write the holders, and observeValues turns every change into row text.
 * Edits are sent through postSettings as a one-key JSON object, with a loading indicator shown
 * while the request runs.
 */
package com.fenmedex.app.activity.camera;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import app.api.DeviceApi;
import app.base.BaseActivity;
import app.binding.DayFlipSetBinding;
import app.binding.FrameAndSoundSettingsBinding;
import app.binding.SimplePickerDialogBinding;
import cache.DeviceCache2;
import dialog.AppBottomSheetDialog;
import dialog.DialogUtils;
import app.util.JsonHelper;
import app.util.PickerStyler;
import app.util.StateHolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.adapter.Device;

import io.reactivex.rxjava3.disposables.Disposable;

public class FrameAndSoundSettingsActivity extends BaseActivity {

    /**
     * Shared state for the four settings. Each holder starts at 0 until a config is applied, and
     * dayNightMode is used as an index into the mode-name list.
     */
    public final StateHolder<Integer> dayNightMode = StateHolder.of(0);
    public final StateHolder<Integer> imageFlip = StateHolder.of(0);
    public final StateHolder<Integer> micDb = StateHolder.of(0);
    public final StateHolder<Integer> speakerDb = StateHolder.of(0);
    public FrameAndSoundSettingsBinding binding;
    public Device device;

    /**
     * Row visibility follows key presence, while values come from path().asInt(), which yields 0
     * for a missing key. For {"mic_db":5}, the mic row shows 5, the lighting and speaker rows are
     * hidden, and flip and mode are set to 0. The flip row is never hidden here.
     */
    private void applySettings(JsonNode p) {
        int flip = p.path("image_flip").asInt();
        imageFlip.setValue(flip);

        binding.layoutLighting.setVisibility(p.has("day_night_mode") ? View.VISIBLE : View.GONE);
        int dnm = p.path("day_night_mode").asInt();
        dayNightMode.setValue(dnm);

        binding.layoutMicDb.setVisibility(p.has("mic_db") ? View.VISIBLE : View.GONE);
        int mic = p.path("mic_db").asInt(0);
        micDb.setValue(mic);

        binding.layoutSpeakerDb.setVisibility(p.has("speaker_db") ? View.VISIBLE : View.GONE);
        int speaker = p.path("speaker_db").asInt(0);
        speakerDb.setValue(speaker);
    }

    private void refreshSettings() {
        fetchSettings();
    }

    /**
     * The object holds only the changed key. A successful result is ignored and a failure shows
     * its message. doFinally hides the loading indicator after success, error or disposal, and
     * bindUntilDestroy ends the request with the activity.
     */
    private void postSettings(JsonNode p) {
        DeviceApi.setConfig(device.name, p)
                .doOnSubscribe(this::showRequestStarted)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(e -> {
                }, this::showRequestError);
    }

    private void bindClickListeners() {
        binding.layoutLighting.setOnClickListener(view -> onNightVisionClick(view));
        binding.layoutFlip.setOnClickListener(view -> onImageFlipClick(view));
        binding.layoutMicDb.setOnClickListener(view -> onMicDbClick(view));
        binding.layoutSpeakerDb.setOnClickListener(view -> onSpeakerDbClick(view));
    }

    /**
     * The first two streams drop their first emission with skip(1). The mic and speaker streams
     * show every value, including the initial 0.
     */
    private void observeValues() {
        // dayNightMode -> UI
        dayNightMode.observe()
                .skip(1)
                .map(e -> getNightVisionModeName(e))
                .to(bindUntilDestroy())
                .subscribe(e -> setDayNightModeText(e));

        // imageFlip -> UI
        imageFlip.observe()
                .skip(1)
                .map(e -> e == 1 ? "上下翻转" : "不翻转")
                .to(bindUntilDestroy())
                .subscribe(e -> setImageFlipText(e));

        // micDb -> UI
        micDb.observe()
                .map(String::valueOf)
                .to(bindUntilDestroy())
                .subscribe(e -> setMicDbText(e));

        // speakerDb -> UI
        speakerDb.observe()
                .map(String::valueOf)
                .to(bindUntilDestroy())
                .subscribe(e -> setSpeakerDbText(e));
    }

    /**
     * On success the whole response goes to onSettingsLoaded, which unwraps its "data" node.
     */
    private void fetchSettings() {
        DeviceApi.getDeviceConfig(this, device.name)
                .to(bindUntilDestroy())
                .subscribe(this::onSettingsLoaded, this::showLoadError);
    }

    /**
     * Fills the screen from the cache right away, before the network config arrives in onResume.
     */
    private void applyCachedSettings() {
        applySettings(DeviceCache2.load(this, device.name));
    }

    private void onNightVisionClick(View v) {
        openNightVisionMode();
    }

    private void onImageFlipClick(View v) {
        showImageFlipDialog();
    }

    private void onMicDbClick(View v) {
        showMicDbDialog();
    }

    private void onSpeakerDbClick(View v) {
        showSpeakerDbDialog();
    }

    private void setImageFlipText(String r) {
        binding.textFlip.setText(r);
    }

    private void setSpeakerDbText(String s) {
        binding.textSpeakerDb.setText(s);
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    public final void showSpeakerDbDialog() {
        SimplePickerDialogBinding p = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        p.titleText.setText("喇叭播放音量");

        // Both level dialogs use a fixed range of 1 to 10. The current holder value is set after
        // the range.
        p.numberPicker.setMinValue(1);
        p.numberPicker.setMaxValue(10);
        p.numberPicker.setValue((int) speakerDb.getValue());
        // Keeps the picker's text field from taking focus, so the wheel is used instead of the
        // keyboard.
        p.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        PickerStyler.apply(p.numberPicker);

        AppBottomSheetDialog dialog = new AppBottomSheetDialog(this);
        dialog.setContentView(p.getRoot());
        dialog.show();

        p.closeButton.setOnClickListener(v -> dialog.dismiss());
        // The OK handler reads the picker value only when it is pressed, so scrolling without
        // confirming changes nothing.
        p.okButton.setOnClickListener(v -> onSpeakerDbConfirmed(dialog, p, v));
    }

    public final void showImageFlipDialog() {
        DayFlipSetBinding p = DayFlipSetBinding.inflate(LayoutInflater.from(this));
        // A check mark appears beside the current choice. INVISIBLE keeps the layout size the same
        // for both rows.
        p.imageDefault.setVisibility((int) this.imageFlip.getValue() == 0 ? View.VISIBLE : View.INVISIBLE);
        p.imageFlip.setVisibility((int) this.imageFlip.getValue() == 1 ? View.VISIBLE : View.INVISIBLE);

        AppBottomSheetDialog dialog = new AppBottomSheetDialog(this);
        dialog.setContentView(p.getRoot());
        dialog.show();

        p.buttonCancel.setOnClickListener(v -> dialog.dismiss());
        p.layoutDefault.setOnClickListener(v -> {
        });
        p.layoutFlip.setOnClickListener(v -> selectImageFlipOn(dialog, v));
        p.layoutDefault.setOnClickListener(v -> selectImageFlipOff(dialog, v));
    }

    /**
     * The mode is edited on its own screen. The new value reaches this screen through the refetch
     * in onResume.
     */
    public final void openNightVisionMode() {
        Intent intent = new Intent(this, NightVisionModeActivity.class);
        intent.putExtra("device", this.device);
        startActivity(intent);
    }

    public final void setDayNightModeText(String name) {
        binding.textLightingMode.setText(name);
    }

    public final void setMicDbText(String s) {
        binding.textMicDb.setText(s);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = FrameAndSoundSettingsBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // This device is used by every cache read, fetch and post. Each of these reads
        // device.name.
        device = getIntent().getParcelableExtra("device");

        // observeValues is called before applyCachedSettings, so the cached values pass through
        // the observers.
        bindClickListeners();
        observeValues();
        applyCachedSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to this screen, such as coming back from
        // the night vision screen.
        refreshSettings();
    }

    /**
     * The holder updates before the request, so the text changes at once and is not reverted if
     * the post fails. The request key is ImageFlip, while the loaded config reads image_flip.
     */
    public final void selectImageFlipOn(AppBottomSheetDialog dialog, View v) {
        this.imageFlip.setValue(1);
        this.postSettings(JsonHelper.createObjectNode().put("ImageFlip", this.imageFlip.getValue()));
        dialog.dismiss();
    }

    public final void selectImageFlipOff(AppBottomSheetDialog dialog, View v) {
        this.imageFlip.setValue(0);
        this.postSettings(JsonHelper.createObjectNode().put("ImageFlip", this.imageFlip.getValue()));
        dialog.dismiss();
    }

    public final void showLoadError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onSettingsLoaded(JsonNode resp) {
        applySettings(resp.path("data"));
    }

    /**
     * The dialog closes first, then the holder updates the text, then the value is posted under
     * MicDb. A failed post leaves the new value shown.
     */
    public final void onMicDbConfirmed(AppBottomSheetDialog dialog, SimplePickerDialogBinding p, View v) {
        dialog.dismiss();
        int value = p.numberPicker.getValue();
        micDb.setValue(value);
        postSettings(JsonHelper.createObjectNode().put("MicDb", value));
    }

    /**
     * Same order as the mic handler, with the value posted under SpeakerDb.
     */
    public final void onSpeakerDbConfirmed(AppBottomSheetDialog dialog, SimplePickerDialogBinding p, View v) {
        dialog.dismiss();
        int value = p.numberPicker.getValue();
        speakerDb.setValue(value);
        postSettings(JsonHelper.createObjectNode().put("SpeakerDb", value));
    }

    /**
     * Receives the Disposable from doOnSubscribe, so the loading indicator appears as soon as the
     * request subscribes.
     */
    public final void showRequestStarted(Disposable d) {
        showLoadingAsync();
    }

    public final void showRequestError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Maps the mode number by position, so 2 gives the third entry. Any value of 4 or more returns
     * the unknown label.
     */
    public final String getNightVisionModeName(int i) {
        final String[] modes = {"智能夜视", "智能", "全彩夜视", "红外夜视"};
        if (i < modes.length) {
            return modes[i];
        } else {
            return "未知";
        }
    }

    public final void showMicDbDialog() {
        SimplePickerDialogBinding p = SimplePickerDialogBinding.inflate(LayoutInflater.from(this));
        p.titleText.setText("咪头拾音大小");

        p.numberPicker.setMinValue(1);
        p.numberPicker.setMaxValue(10);
        p.numberPicker.setValue((int) micDb.getValue());
        p.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        PickerStyler.apply(p.numberPicker);

        AppBottomSheetDialog dialog = new AppBottomSheetDialog(this);
        dialog.setContentView(p.getRoot());
        dialog.show();

        p.closeButton.setOnClickListener(v -> dialog.dismiss());
        p.okButton.setOnClickListener(v -> onMicDbConfirmed(dialog, p, v));
    }
}
