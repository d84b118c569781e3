/*
 * Storage screen for one device, covering SD card capacity, formatting and the cloud package.
 * Three StateHolders drive the views: capacityState feeds the usage text and the SD row
 * visibility, cloudState feeds the package name, its expiry and the buy button, and entranceState
 * decides whether onStart must re-query package detail. onCreate wires the observers and fills
 * them from the caches. onStart loads the package, from the network or the cache, and onResume
 * queries device status for capacity. Buying opens a pay URL. Formatting asks for confirmation,
 * sends FormatSD and then runs a timed progress dialog that finishes the activity.
 */
package com.fenmedex.app.activity.camera;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.base.BaseActivity;
import app.binding.DialogFormatSdcardBinding;
import app.binding.StorageSettingsBinding;
import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.RxTransformers;
import app.util.StateHolder;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.adapter.Device;

import dialog.DialogUtils;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

import cache.DeviceCache;

public class StorageSettingsActivity extends BaseActivity {

    private StorageSettingsBinding binding;
    private Device device;

    /**
     * The pair holds (total, free) SD sizes as reported by the device.
     */
    private final StateHolder<Pair<Integer, Integer>> capacityState = StateHolder.of(Pair.create(0, 0));
    /**
     * Starts true so the first onStart always queries the network; it is set true again when a pay
     * page opens, and false after any load.
     */
    private final StateHolder<Boolean> entranceState = StateHolder.of(true);
    private final StateHolder<JsonNode> cloudState = StateHolder.of(JsonHelper.createObjectNode());

    @SuppressLint("CheckResult")
    private void loadStorageInfo() {
        // Maybe.just defers fetchStatusSource until subscription, so the refresh decision uses the
        // state at onStart; the emitted integer is ignored.
        Maybe.just(1).flatMap(this::fetchStatusSource)
                .to(bindUntilDestroy())
                .subscribe(s -> onStatusFetched(s), Throwable::printStackTrace);
    }

    private MaybeSource<JsonNode> fetchStatusSource(Integer type) {
        var deviceStatus = DeviceCache.cloudPackages.getOrDefault(device.name, JsonHelper.createObjectNode());
        var needRefresh = (boolean) entranceState.getValue();
        // Uses the network when a refresh is pending or nothing usable is cached; otherwise it
        // reuses the cached package.
        if (needRefresh || deviceStatus == null || deviceStatus.isEmpty()) {
            return CloudStorageApi.queryPackageDetail(device.name).map(root -> root.path("data"));
        } else {
            return Maybe.just(deviceStatus);
        }
    }

    private void onStatusFetched(JsonNode deviceStatus) {
        entranceState.setValue(false);
        // Setting cloudState repaints the package views through the observer set up in
        // bindObservables.
        DeviceCache.cloudPackages.put(device.name, deviceStatus);
        cloudState.setValue(deviceStatus);
    }

    private void reloadStorage() {
        fetchStorageStatus();
    }

    private void updateCapacity(JsonNode deviceStatus) {
        int totalSize = deviceStatus.path("sd_total_size").asInt();
        int freeSize = deviceStatus.path("sd_free_size").asInt();
        // Pushes the pair to both capacity observers: entrance visibility and usage text.
        capacityState.setValue(Pair.create(totalSize, freeSize));
    }

    @SuppressLint("CheckResult")
    private void setupListeners() {
        // The buy button goes through onRefreshClick, which requests a pay URL with an empty
        // package name.
        binding.buttonBuyCloud.setOnClickListener(v -> onRefreshClick(v));
        binding.layoutFormatSd.setOnClickListener(v -> onFormatRequested(v));
    }

    private void bindObservables() {
        // skip(1) drops the first pair the stream emits; later pairs decide whether the SD rows
        // are shown.
        capacityState.observe().skip(1).map(this::shouldShowEntrance).to(bindUntilDestroy())
                .subscribe(this::setEntranceVisible);

        capacityState.observe()
                .skip(1)
                .map(c -> {
                    // A zero total shows the no-card text and avoids dividing by zero; for
                    // example, total 32000 and free 8000 give 24000*100/32000 = 75, shown as
                    // "已用75.00%".
                    if (c.first == 0) {
                        return "无存储卡";
                    } else {
                        float percentUsed = (c.first - c.second) * 100F / c.first;
                        return String.format(Locale.getDefault(), "已用%.2f%%", percentUsed);
                    }
                })
                .to(bindUntilDestroy())
                .subscribe(this::showUsage);

        cloudState.observe()
                .to(bindUntilDestroy())
                .subscribe(this::showCloudPackage);
    }


    @SuppressLint("CheckResult")
    private void fetchStorageStatus() {
        DeviceApi.queryDeviceStatus(device.name)
                .to(bindUntilDestroy())
                .subscribe(this::onStatusLoaded, this::showLoadError);
    }

    private void initDeviceInfo() {
        binding.textDeviceTitle.setText(device.address);
        binding.textDeviceId.setText(MessageFormat.format("ID:{0}", device.deviceId));

        // Review mode hides both cloud storage sections; the buy button is hidden for the same
        // reason in showCloudPackage.
        binding.layoutCloudStorage.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);

        binding.layoutCloudPackage.setVisibility(DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
        // The format row appears only when BitFlags.hasFlag16384 is true for device.type.
        var bitFlags=new BitFlags(device.type);
        boolean hasSd=bitFlags.hasFlag16384();
        binding.layoutFormatSd.setVisibility(hasSd ? View.VISIBLE : View.GONE);

        // The thumbnail is loaded from "<name>_cache.jpg" in the files directory. Glide's
        // signature uses the string stored under the device name in "CacheInfo", so changing that
        // string makes Glide load the file again instead of reusing its cached result; disk
        // caching is off.
        SharedPreferences settings = getSharedPreferences("CacheInfo", MODE_PRIVATE);
        File diskCacheFile = new File(getFilesDir(), device.name + "_cache.jpg");
        Glide.with(this).load(diskCacheFile)
                .signature(new ObjectKey(settings.getString(device.name, "")))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.camera_icon_thumbnail_default)
                .error(R.drawable.camera_icon_thumbnail_default)
                .into(binding.imageThumbnail);

        // Capacity starts from the cached device status; onResume replaces it with fresh data.
        var deviceStatus = DeviceCache.deviceStatus.getOrDefault(device.name, JsonHelper.createObjectNode());
        updateCapacity(deviceStatus);
        // Any nonzero is_sd_error_catch shows a non-cancelable alert, once per onCreate.
        if (deviceStatus.path("is_sd_error_catch").asInt() != 0) {
            new AlertDialog.Builder(this)
                    .setTitle("存储卡错误")
                    .setMessage("可以尝试格式化存储卡，然后重启设备。如还不能恢复，可以尝试用电脑格式化存储卡，再插回设备")
                    .setCancelable(false)
                    .setPositiveButton("确定", null)
                    .show();
        }
    }

    private void onRefreshClick(View v) {
        fetchSdStatus("");
    }


    private void onFormatRequested(View v) {
        showFormatConfirm();
    }

    private void showUsage(String text) {
        binding.textSdUsage.setText(text);
    }

    private void showCloudPackage(JsonNode deviceStatus) {
        int status = DeviceStatus.getPackageStatus(deviceStatus);
        String usePackageName = deviceStatus.path("package_name").asText();
        long usePackageExpireTs = deviceStatus.path("package_expires_time").asLong();
        boolean isTrial = (deviceStatus.path("package_trial_type").asInt() == 1);
        // Only status 3 counts as a purchased package; every other value shows the not-purchased
        // text.
        binding.textPackageName.setText(status == 3 ? usePackageName : "暂未购买云存");
        String usePackageExpires = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault()).format(new Date(usePackageExpireTs * 1000));
        binding.textPackageExpires.setVisibility(!DeviceStatus.isReview(device) && status == 3 ? View.VISIBLE : View.GONE);
        binding.buttonBuyCloud.setVisibility(DeviceStatus.isReview(device) || status == 3 ? View.GONE : View.VISIBLE);
        // A trial package (package_trial_type 1) shows "不限" instead of its date.
        String packageExpiresDesc = isTrial ? "不限" : MessageFormat.format("{0}过期", usePackageExpires);
        //云存套餐过期时间
        binding.textPackageExpires.setText(packageExpiresDesc);
    }

    private void onStatusLoaded(JsonNode storage) {
        JsonNode deviceStatus = storage.path("data");
        // Updates the shared cache that initDeviceInfo and other screens read before repainting
        // capacity.
        DeviceCache.deviceStatus.put(device.name, deviceStatus);
        updateCapacity(deviceStatus);
    }

    private void showLoadError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void showFormatConfirm() {
        new AlertDialog.Builder(this)
                .setMessage("!!!是否确定要格式化存储卡？该操作将会造成卡上的数据全部丢失")
                .setNegativeButton("格式化", (d, w) -> onFormatConfirmed(d, w))
                .setPositiveButton("取消", null)
                .setCancelable(false)
                .show();
    }

    private void onFormatConfirmed(DialogInterface dialogInterface, int i) {
        requestFormat();
    }

    private void onFormatStart(Disposable d) {
        showLoadingAsync();
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = StorageSettingsBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        device = getIntent().getParcelableExtra("device");

        // 注册各种监听器
        setupListeners();
        bindObservables();

        // 填充各种设备信息
        initDeviceInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so capacity is fetched again each time the screen returns.
        reloadStorage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so the package load is issued before the capacity query.
        loadStorageInfo();
    }

    @SuppressLint("CheckResult")
    private void fetchSdStatus(String packageName) {
        // A loading indicator covers the request and is dismissed in doFinally after any outcome.
        CloudStorageApi.getH5PayUrl(device.name, packageName)
                .doOnSubscribe(this::onRequestStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::openResult, this::showFetchError);
    }

    @SuppressLint("CheckResult")
    private void requestFormat() {
        var params = JsonHelper.createObjectNode()
                .put("FormatSD", 1);
        DeviceApi.setConfig(device.name, params)
                .doOnSubscribe(this::onFormatStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(res -> startProgress(res), this::showFormatError);
    }

    /**
     * The reply content is ignored; any success opens the progress dialog.
     */
    private void startProgress(JsonNode res) {
        showFormatProgress();
    }

    private void showFormatError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void showFormatProgress() {
        var dialogBinding = DialogFormatSdcardBinding.inflate(LayoutInflater.from(this));
        var alertDialog = new AlertDialog.Builder(this)
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .show();
        dialogBinding.buttonDone.setOnClickListener((v) -> {
            alertDialog.dismiss();
            finish();
        });

        // Emits 0, 1, 2 and so on every 30 ms; takeUntil stops after emitting 100, so there are
        // 101 ticks over about 3 s. The counter is local and never asks the device about progress.
        Observable.interval(0, 30, TimeUnit.MILLISECONDS)
                .takeUntil(w -> w >= 100)
                .compose((ObservableTransformer<Long, Long>) RxTransformers.ioToMain())
                .to(bindUntilDestroy())
                .subscribe(w -> {
                    dialogBinding.textProgress.setText(MessageFormat.format("{0}%", (w > 100 ? 100 : w)));
                    // The bar grows by one per tick from its current value, not from w.
                    dialogBinding.progressFormat.setProgress(dialogBinding.progressFormat.getProgress() + 1);
                    // At 100 the message changes and only the done button stays visible; tapping
                    // it dismisses the dialog and closes the activity.
                    if (w >= 100) {
                        dialogBinding.textFormatMessage.setText("格式化完成，存储卡可以存储新的录像了");
                        dialogBinding.buttonDone.setVisibility(View.VISIBLE);
                        dialogBinding.textProgress.setVisibility(View.GONE);
                        dialogBinding.progressFormat.setVisibility(View.GONE);
                    }
                }, Throwable::printStackTrace);
    }

    private void onRequestStart(Disposable d) {
        showLoadingAsync();
    }

    private void openResult(JsonNode result) {
        JsonNode data = result.path("data");
        boolean preferFullscreenMode = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // 启动 Web 页面
            entranceState.setValue(true);
            DeviceCache.packageChanged.set(true);
            Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !preferFullscreenMode);
            startActivity(intent);
        } else {
            // 尝试直接跳转
            var intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            } else {
                entranceState.setValue(true);
                DeviceCache.packageChanged.set(true);
                startActivity(intent);
            }
        }
    }

    private void showFetchError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    private Boolean shouldShowEntrance(Pair<Integer, Integer> capacity) {
        // For example, capacity (0, 0) hides the SD rows only when the no_sdcard_hide_entrance
        // resource is true; any nonzero total shows them.
        return capacity.first != 0 || !getResources().getBoolean(R.bool.no_sdcard_hide_entrance);
    }

    private void setEntranceVisible(Boolean show) {
        binding.layoutSdCard.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.layoutSdCardUsage.setVisibility(show ? View.VISIBLE : View.GONE);
    }


}
