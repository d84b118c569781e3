/*
 * Screen for recalibrating a device's pan-tilt motor. Tapping the reset row builds the config
 * {"MotorReset":1,"MotorResetIndex":0} and sends it through DeviceApi.setConfig, with a loading
 * indicator shown for the duration of the request. Success shows a toast and a failure shows a
 * message dialog. setupViews and setupState have empty bodies.
 */
package com.fenmedex.app.activity.camera;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.api.DeviceApi;
import app.base.BaseActivity;
import app.binding.PtzControlBinding;
import app.util.JsonHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.adapter.Device;

import dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

public class PtzControlActivity extends BaseActivity {

    private PtzControlBinding binding;

    private Device device;


    @SuppressLint("CheckResult")
    private void setupListeners() {
        binding.layoutMotorReset.setOnClickListener(v -> onCalibrateClick(v));
    }

    private void setupViews() {
    }

    private void setupState() {
    }

    private void onCalibrateClick(View v) {
        calibrate();
    }

    @SuppressLint("CheckResult")
    private void sendCommand(JsonNode params) {
        // The response body is ignored: any successful reply counts as calibrated, and doFinally
        // hides the loading indicator whether the call succeeds or fails.
        DeviceApi.setConfig(device.name, params)
                .doOnSubscribe(this::onRequestStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(res -> {
                    ToastUtils.showShort("云台已校准");
                }, this::showRequestError);
    }


    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PtzControlBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // The device is read once here, and every later command uses its name.
        device = getIntent().getParcelableExtra("device");

        // 注册各种监听器
        setupListeners();

        setupViews();
        setupState();
    }

    private void onRequestStart(Disposable d) {
        showLoadingAsync();
    }

    private void showRequestError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void calibrate() {
        // Both keys go in a single config call; sendCommand's success toast reports calibration
        // for any params passed to it.
        var params = JsonHelper.createObjectNode()
                .put("MotorReset", 1)
                .put("MotorResetIndex", 0);
        sendCommand(params);
    }
}
