/*
 * Shows and edits a camera's day/night mode and its white and red light duty values. onCreate
 * wires the clickable rows and seek bars, subscribes the label renderers to three StateHolder
 * values, and renders whatever DeviceCache2 holds for the device. Each onResume then fetches the
 * device config and renders its "data" object the same way. User changes update a holder first,
 * which redraws the labels, and then post a one-key JSON object through postSettings, which shows
 * a loading indicator until the request ends.
 */
package com.fenmedex.app.activity.camera;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;

import app.api.DeviceApi;
import app.base.BaseActivity;
import cache.DeviceCache2;
import app.binding.NightVisionModeBinding;
import app.util.JsonHelper;
import app.util.StateHolder;
import dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.text.MessageFormat;

public class NightVisionModeActivity extends BaseActivity {

    public NightVisionModeBinding binding;
    public Device device;

    public final StateHolder<Integer> dayNightMode = StateHolder.of(0); // 0 auto, 2 day, 3 night
    /**
     * Both duty holders feed only the percent labels; the seek bar positions are set separately in
     * renderState.
     */
    public final StateHolder<Integer> whiteDuty = StateHolder.of(0);
    public final StateHolder<Integer> redDuty = StateHolder.of(0);

    private void initListeners() {
        binding.layoutAuto.setOnClickListener(this::onAutoModeClick);
        binding.layoutDay.setOnClickListener(this::onDayModeClick);
        binding.layoutNight.setOnClickListener(this::onNightModeClick);

        binding.seekbarWhiteDuty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from renderState arrive with fromUser false and
                // are skipped here, since renderState sets the holder itself.
                if (!fromUser) {
                    return;
                }
                whiteDuty.setValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The value is posted only once the drag ends, so a drag from 20 to 60 sends a
                // single {"WhiteDuty": 60} rather than one request per step.
                int sblightSum = seekBar.getProgress();
                ObjectNode config = JsonHelper.createObjectNode()
                        .put("WhiteDuty", sblightSum);
                postSettings(config);

            }
        });

        binding.seekbarRedDuty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (!fromUser) {
                    return;
                }

                redDuty.setValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // As with white, each finished drag sends one {"RedDuty": n} request.
                int sblightSum = seekBar.getProgress();
                ObjectNode config = JsonHelper.createObjectNode()
                        .put("RedDuty", sblightSum);
                postSettings(config);
            }
        });
    }

    private void observeStates() {
        // skip(1) drops the first value the holder emits, so the checkboxes and icon change only
        // on later values, such as those from renderState or a mode click.
        dayNightMode.observe().skip(1).to(bindLifecycle())
                .subscribe(this::showDayNightMode);

        whiteDuty.observe()
                .map(it -> MessageFormat.format("{0}%", it))
                .to(bindLifecycle())
                .subscribe(this::showWhiteDutyText);

        redDuty.observe()
                .map(it -> MessageFormat.format("{0}%", it))
                .to(bindLifecycle())
                .subscribe(this::showRedDutyText);

    }

    private void fetchSettings() {

        // A successful response goes to onStatusLoaded, which renders its "data" node; a failure
        // only shows a message dialog.
        DeviceApi.getDeviceConfig(this, device.name)
                .to(bindLifecycle())
                .subscribe(this::onStatusLoaded, this::onLoadError);
    }

    public final void onLoadError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void loadCachedState() {
        // Runs from onCreate before the first network refresh, so the cached values stay on screen
        // until onResume's fetch replaces them.
        JsonNode cameras = DeviceCache2.load(this, device.name);

        renderState(cameras);
    }

    private void refresh() {
        fetchSettings();

    }

    public final void onStatusLoaded(JsonNode jsonNode) {

        JsonNode data = jsonNode.path("data");

        renderState(data);

    }
    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    private void onAutoModeClick(View v) {
        // The holder is set before the request so the checkboxes and icon switch at once; the
        // posted value is read back from the holder, giving 0 here, 2 for day and 3 for night.
        dayNightMode.setValue(0);
        postSettings(JsonHelper.createObjectNode()
                .put("DayNightMode", dayNightMode.getValue()));
    }

    private void onDayModeClick(View v) {
        dayNightMode.setValue(2);
        postSettings(JsonHelper.createObjectNode()
                .put("DayNightMode", dayNightMode.getValue()));
    }

    private void onNightModeClick(View v) {
        dayNightMode.setValue(3);
        postSettings(JsonHelper.createObjectNode()
                .put("DayNightMode", dayNightMode.getValue()));
    }

    public final void showDayNightMode(Integer mode) {
        binding.checkBoxAuto.setChecked(mode == 0);
        binding.checkBoxDay.setChecked(mode == 2);
        binding.checkBoxNight.setChecked(mode == 3);

        // Any mode other than 2 or 3, including an unknown value, gets the auto icon, while none
        // of the three checkboxes is ticked for an unknown value.
        if (mode == 2) {
            binding.imageMode.setImageResource(R.drawable.day_night_mode_icon_day);
        } else if (mode == 3) {
            binding.imageMode.setImageResource(R.drawable.day_night_mode_icon_night);
        } else {
            binding.imageMode.setImageResource(R.drawable.day_night_mode_icon_auto);
        }
    }

    public final void showWhiteDutyText(String text) {
        binding.textWhiteDuty.setText(text);
    }

    private void showRedDutyText(String text) {
        binding.textRedDuty.setText(text);
    }


    /**
     * Each row is hidden when its key is absent, and path(...).asInt() then yields 0, so a missing
     * day_night_mode renders as auto and missing duties as 0%.
     */
    private void renderState(JsonNode status) {

        binding.layoutNightVisionMode.setVisibility(status.has("day_night_mode") ? View.VISIBLE : View.GONE);
        binding.textNightVisionModeHead.setVisibility(status.has("day_night_mode") ? View.VISIBLE : View.GONE);

        int mode = status.path("day_night_mode").asInt();
        dayNightMode.setValue(mode);

        binding.layoutWhiteDuty.setVisibility(status.has("white_duty") ? View.VISIBLE : View.GONE);

        int whiteDutyValue = status.path("white_duty").asInt();
        whiteDuty.setValue(whiteDutyValue);
        binding.seekbarWhiteDuty.setProgress(whiteDutyValue);

        binding.layoutRedDuty.setVisibility(status.has("red_duty") ? View.VISIBLE : View.GONE);
        int redDutyValue = status.path("red_duty").asInt();
        redDuty.setValue(redDutyValue);
        binding.seekbarRedDuty.setProgress(redDutyValue);
    }

    private void postSettings(JsonNode config) {
        // doOnSubscribe shows the loading indicator when the request starts, and doFinally hides
        // it on success, error or disposal through bindLifecycle.
        DeviceApi.setConfig(device.name, config)
                .doOnSubscribe(this::onSubmitStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onPostSuccess, this::onPostError);
    }

    public final void onSubmitStart(Disposable disposable) {
        showLoadingAsync();
    }

    private void onPostSuccess(JsonNode result) {

    }

    public final void onPostError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = NightVisionModeBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        device = getIntent().getParcelableExtra("device");

        initListeners();
        observeStates();
        loadCachedState();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetching on every resume makes the screen show the device's current config each time
        // it comes back to the foreground, not just on first creation.
        refresh();
    }
}
