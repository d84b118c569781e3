/*
 * Shows a device's current and available firmware version, starts an upgrade on request and
 * follows it until the device reports no pending version or a timeout passes. checkVersion runs
 * once from setupVideo; its result fills the labels and shows the upgrade button only when ver_new
 * is non-empty. startUpgrade sets the upgrading flag, which blocks back navigation, and a
 * successful start runs pollUpgradeProgress, a timed progress bar alongside a status poll. Every
 * end of polling shows a dialog whose confirm action opens AppHomeActivity and finishes this
 * screen. A looping raw video plays while the screen is in front.
 */
package com.fenmedex.app.activity.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import app.util.RxTransformers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.adapter.Device;

import dialog.DialogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.api.DeviceApi;

import app.base.BaseActivity;

import cache.DeviceCache;

import app.binding.DeviceUpgradeBinding;

public class DeviceUpgradeActivity extends BaseActivity {

    public Device device;

    public DeviceUpgradeBinding binding;
    /**
     * True from the upgrade tap until the start request fails or the poll reports completion;
     * while true, back presses only show a toast.
     */
    public boolean upgrading = false;


    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DeviceUpgradeBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        setupVideo();
        setupListeners();
    }

    private void setupListeners() {
        binding.buttonUpgrade.setOnClickListener(this::startUpgrade);
    }

    private void setupVideo() {
        // Must be read before checkVersion below, which uses device.id.
        device = getIntent().getParcelableExtra("device");

        // An android.resource URI plays the bundled raw video from the app's own package.
        binding.videoView.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.dev_upgrade);

        binding.videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            // Loops the clip and does not hold the screen on while it plays.
            mp.setScreenOnWhilePlaying(false);
        });

        checkVersion();
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.videoView.start();
        // Playback restarts with a fade-in on every resume, after onPause paused it.
        binding.videoView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.videoView.stopPlayback();
    }

    private void checkVersion() {
        // The status query is also the version source; a loading indicator covers the request.
        DeviceApi.queryDeviceStatus(device.id)
                .doOnSubscribe(this::onVersionRequestSubscribed)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::showVersionInfo, this::showVersionError);
    }

    private void startUpgrade(View view) {
        // Set before the request goes out, so back is blocked during the start request too.
        upgrading = true;
        DeviceApi.upgradeDevice(device.id)
                .doOnSubscribe(this::onUpgradeRequestSubscribed)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onUpgradeStarted, this::onUpgradeStartError);
    }

    /**
     * Two streams run. The progress ticker fires every 2 seconds from 0 until tick
     * secondsTimeout/2; with a 120-second timeout, ratio is 100/60, and tick 60 reaches 100, which
     * updateProgress clamps to 99. The status poll queries at 1 second and then every 10 seconds.
     * It stops at the first result with no ver_new, and fails with a TimeoutException if none
     * arrives within secondsTimeout. When the poll ends, doFinally disposes the ticker.
     */
    public final void pollUpgradeProgress() {
        // 超时时间
        int secondsTimeout = getResources().getInteger(R.integer.device_upgrade_timeout);
        // 进度增长的比率
        float ratio = 100f / (secondsTimeout / 2f);
        // 轮询时间单位
        TimeUnit unit = TimeUnit.SECONDS;
        // 进度展示
        Disposable d = Observable.interval(0, 2, unit)
                .takeUntil(e -> e >= (secondsTimeout / 2))
                .compose((ObservableTransformer<Long, Long>) RxTransformers.ioToMain())
                .to(bindUntilDestroy())
                .subscribe(i -> updateProgress(ratio, i), Throwable::printStackTrace);

        // 进度轮询
        Observable.interval(1, 10, unit)
                .switchMapMaybe(n -> requestUpgradeStatus(n))
                .map(n -> isUpgradeDone(n))
                .takeUntil(isDone -> isDone)
                .lastElement()
                .timeout(secondsTimeout, unit, AndroidSchedulers.mainThread())
                .doFinally(d::dispose)
                .to(bindUntilDestroy())
                .subscribe(nn -> onUpgradeFinished(nn), e -> onPollFailed(e));
    }

    public final void onVersionRequestSubscribed(Disposable disposable) {
        showLoadingAsync();
    }


    @Override
    public void onBackPressed() {
        if (upgrading) {
            Toast.makeText(this, "该设备正在升级，请稍候再进行操作", Toast.LENGTH_LONG).show();
        } else {
            super.onBackPressed();
        }
    }

    public final void showVersionInfo(JsonNode response) {
        JsonNode deviceData = response.path("data");
        String oldVerStr = deviceData.path("ver").asText();
        String newVerStr = deviceData.path("ver_new").asText();
        String desc = deviceData.path("upgrade_des").asText();

        // 更新缓存
        DeviceCache.deviceStatus.put(device.id, deviceData);

        // An empty ver_new means no upgrade is offered: the button is hidden, and the new-version
        // line repeats the current version.
        boolean hasNewVer = !TextUtils.isEmpty(newVerStr);

        binding.textVersion.setText(MessageFormat.format("当前版本：V{0}", oldVerStr));
        binding.textVersionNew.setText(MessageFormat.format("最新版本：V{0}", TextUtils.isEmpty(newVerStr) ? oldVerStr : newVerStr));
        binding.buttonUpgrade.setVisibility(hasNewVer ? View.VISIBLE : View.GONE);
        binding.buttonUpgrade.setText(MessageFormat.format("更新到最新版本：{0}", newVerStr));
        binding.textUpdateLog.setText(desc);
    }

    public final void showVersionError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onUpgradeRequestSubscribed(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onUpgradeStarted(JsonNode result) {
        binding.layoutVersion.setVisibility(View.GONE);
        binding.layoutUpgrading.setVisibility(View.VISIBLE);

        pollUpgradeProgress();
    }

    public final void onUpgradeStartError(Throwable e) {
        upgrading = false;
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final MaybeSource<JsonNode> requestUpgradeStatus(Long num) {
        // onErrorComplete turns a failed query into an empty result, so switchMapMaybe skips that
        // tick and polling continues; a new tick also cancels a query still in flight.
        return DeviceApi.queryDeviceStatus(device.id)
                .map(n -> n.path("data"))
                .onErrorComplete();
    }

    public final Boolean isUpgradeDone(JsonNode deviceData) {
        // Each poll refreshes the cached status, so other screens see the device's latest data.
        DeviceCache.deviceStatus.put(device.id, deviceData);
        // 新版本字段缺失或为空即视为升级完成
        return TextUtils.isEmpty(deviceData.path("ver_new").asText());
    }

    public final void onUpgradeFinished(Boolean isUpdated) {
        upgrading = false;
        // Setting 100 makes updateProgress ignore any ticks still pending.
        binding.progressBar.setProgress(100);
        DialogUtils.showMessage("设备升级成功", getSupportFragmentManager(), (a, b) -> goHomeAfterSuccess(a, b));
    }

    public final void goHomeAfterSuccess(DialogInterface dialog, int which) {
        startActivity(new Intent(this, AppHomeActivity.class));
        finish();
    }

    public final void goHomeAfterTimeout(DialogInterface dialog, int which) {
        startActivity(new Intent(this, AppHomeActivity.class));
        finish();
    }

    public final void goHomeAfterError(DialogInterface dialog, int which) {
        startActivity(new Intent(this, AppHomeActivity.class));
        finish();
    }

    public final void onPollFailed(Throwable e) {
        e.printStackTrace();

        // A timeout and any other poll error show the same message; each confirm action returns to
        // the home screen.
        if (e instanceof TimeoutException) {
            DialogUtils.showMessage("升级完成", getSupportFragmentManager(), (a, b) -> goHomeAfterTimeout(a, b));
        } else {
            DialogUtils.showMessage("升级完成", getSupportFragmentManager(), (a, b) -> goHomeAfterError(a, b));
        }
    }

    public final void updateProgress(float ratio, Long n) {
        // Once the poll has set 100, late ticks cannot pull the bar back down.
        if (binding.progressBar.getProgress() == 100) {
            return;
        }

        // For example, with ratio 100/60 and tick 30 the bar shows 50; values of 100 or more are
        // held at 99, so only a confirmed finish shows 100.
        int newProgress = (int) (n * ratio);
        if (newProgress >= 100) {
            newProgress = 99;
        }
        binding.progressBar.setProgress(newProgress);
    }

}
