/*
 * Lets the user enter a name for the device passed in the intent, prefilled with its address, and
 * submits it through DeviceApi.updateDeviceName. Both buttons go through submitSerial; a
 * successful response opens CameraConfigActivity with the same device and finishes this screen,
 * while a failure is logged and shown in a dialog.
 */
package com.fenmedex.app.activity.deviceAdd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.api.DeviceApi;
import app.base.BaseActivity;
import app.binding.ActiveDeviceBinding;
import dialog.DialogUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.adapter.Device;

import io.reactivex.rxjava3.core.Maybe;

public class ActiveDeviceActivity extends BaseActivity {
    public ActiveDeviceBinding binding;
    public Device device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActiveDeviceBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        binding.doneButton.setOnClickListener(this::onBindClick);

        binding.doneAndShareButton.setOnClickListener(this::onSkipClick);

        device = getIntent().getParcelableExtra("device");

        // Without a device extra the name field stays empty.
        if (device == null) {
            return;
        }

        binding.nameEdit.setText(device.address);
    }

    private void onBindClick(View v) {
        submitBinding();
    }

    private void onSkipClick(View v) {
        submitAndSkip();
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    /**
     * finish() after startActivity removes this screen from the back stack, so back from the
     * camera config does not return here.
     */
    public final void openCameraConfig() {
        Intent intent = new Intent(this, CameraConfigActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
        finish();
    }

    public final void onBindSuccess(JsonNode response) {
        openCameraConfig();
    }

    public final void onBindError(Throwable err) {
        LOG.error(err.getLocalizedMessage());

        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void submitAndSkip() {
        submitSerial(true);
    }

    public final void submitBinding() {
        submitSerial(false);
    }

    public final void submitSerial(boolean jump) {
        // Blank input after trimming puts focus and an error marker on the field and sends
        // nothing.
        String serial = binding.nameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(serial)) {
            binding.nameEdit.requestFocus();
            binding.nameEdit.setError("不能为空");
            return;
        }

        DeviceApi.updateDeviceName(device.name, serial)
                .to(bindLifecycle())
                .subscribe(resp -> {
                    onBindSuccess(resp);
                }, e -> {
                    onBindError(e);
                });
    }
}
