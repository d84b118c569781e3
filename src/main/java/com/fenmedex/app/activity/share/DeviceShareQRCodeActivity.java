/*
 * Shows a QR code for sharing one device, fetched from ShareApi.createShareCode using the device
 * and permission passed in the intent. onCreate binds the buttons and then reads the intent, which
 * immediately requests the first code. A successful response stores the share url, draws it as a
 * QR bitmap, shows its validity period and starts a 60-second countdown that keeps the refresh
 * button disabled. The share button sends whatever url the last successful response stored.
 */
package com.fenmedex.app.activity.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.RxTransformers;
import app.util.StringUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.fenmedex.app.activity.adapter.Device;

import dialog.DialogUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import app.api.ShareApi;

import app.base.BaseActivity;

import app.binding.DeviceShareQrCodeBinding;

public class DeviceShareQRCodeActivity extends BaseActivity {
    /**
     * Read from the "device" extra; requestQrCode dereferences it, so it must be set before any
     * request.
     */
    public Device device;
    /**
     * Sharing permission value from the intent, passed unchanged to createShareCode; 0 when the
     * extra is absent.
     */
    public int permission;
    public DeviceShareQrCodeBinding binding;
    /**
     * Share link from the latest response; it is null until the first request succeeds.
     */
    public String url;

    private void bindListeners() {
        binding.refreshButton.setOnClickListener(this::onRefreshClick);
        binding.shareButton.setOnClickListener(this::onShareClick);
    }

    private void readIntent() {
        Intent intent = getIntent();
        this.device = intent.getParcelableExtra("device");
        this.permission = intent.getIntExtra("permission", 0);
        // Must come after device and permission are assigned, because the request reads both
        // fields.
        requestQrCode();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DeviceShareQrCodeBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        bindListeners();
        readIntent();
    }

    private void onRefreshClick(View v) {
        requestQrCode();
    }

    private void onShareClick(View v) {
        StringUtils.share(this, null, null, url, null);
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        requireToolbar().setFitsSystemWindows(true);
    }

    public final void showQrCode(@NonNull JsonNode result) throws WriterException {
        JsonNode data = result.path("data");
        url = data.path("url").asText();
        // Encodes the url as a 500 by 500 QR code bitmap.
        Bitmap bitmap = ScanUtil.buildBitmap(url, HmsScanBase.QRCODE_SCAN_TYPE, 500, 500, null);
        binding.qrCodeImage.setImageBitmap(bitmap);
        // expiresIn is in seconds; integer division turns it into whole minutes, dropping leftover
        // seconds. For example, 5400 gives 90 minutes, split below into 1 hour and 30 minutes.
        int expiresIn = data.path("expiresIn").asInt() / 60;
        int hours = expiresIn / 60;
        int minutes = expiresIn % 60;
        // A whole number of hours, such as 7200 seconds giving 2 hours, uses the shorter
        // hours-only text.
        if (minutes == 0) {
            binding.expiresText.setText(MessageFormat.format("二维码有效期{0}小时", hours));
        } else {
            binding.expiresText.setText(MessageFormat.format("二维码有效期{0}小时{1}分钟", hours, minutes));
        }
        // Each successful response restarts the countdown, which disables the refresh button.
        startCountdown();
    }

    public final void showError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onCountdownStart(Disposable disposable) {
        binding.refreshButton.setEnabled(false);
    }

    public final void onCountdownFinish() {
        binding.refreshButton.setText("刷新");
        binding.refreshButton.setEnabled(true);
    }

    public final void showCountdown(String time) {
        binding.refreshButton.setText(time);
    }

    public final void requestQrCode() {
        ShareApi.createShareCode(device.name, permission, "智能摄像头")
                .to(bindUntilDestroy())
                .subscribe(this::showQrCode, this::showError);
    }

    public final void startCountdown() {
        // Emits 0, 1, 2 … once per second, starting at once. takeWhile stops at 60, so the label
        // runs from "60s" down to "1s". onErrorResumeWith turns any error into normal completion,
        // so doFinally still re-enables the refresh button and resets its text.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .takeWhile(o -> o < 60)
                .map(c -> 60 - c + "s")
                .onErrorResumeWith(Observable.empty())
                .compose((ObservableTransformer<String, String>) RxTransformers.ioToMain())
                .doOnSubscribe(this::onCountdownStart)
                .doFinally(this::onCountdownFinish)
                .to(bindUntilDestroy())
                .subscribe(this::showCountdown);
    }
}
