/*
 * Shows which protection tier a device has and lets the user open a purchase page for an upgrade.
 * On create it reads the "device" and an optional "rpcStatus" JSON string from the intent. When
 * that status is absent or unparsable, it queries the device status and caches its "data". It then
 * renders the views, taking the tier from the cached cloud package and the SD presence from the
 * status. Tapping upgrade fetches a pay URL and opens it, setting loadingState, so the next
 * onResume re-queries package detail, caches it and repaints through updateUi.
 */
package com.fenmedex.app.activity.camera;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.base.BaseActivity;
import app.binding.ActivityProtectionLevelBinding;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.StateHolder;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.adapter.Device;

import dialog.DialogUtils;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Optional;

import cache.DeviceCache;

public class ProtectionLevelActivity extends BaseActivity {

    private ActivityProtectionLevelBinding binding;

    private Device device;

    /**
     * True once a pay page has been launched, so the next onResume refreshes the package;
     * refreshStatus resets it to false only on success.
     */
    private final StateHolder<Boolean> loadingState = StateHolder.of(false);


    private void loadInitialStatus() {
        var intent = getIntent();
        device = intent.getParcelableExtra("device");
        // Without a device no click listener is attached and nothing loads, so the views keep
        // their layout defaults.
        if (device == null) {
            return;
        }

        binding.buttonUpgrade.setOnClickListener(v -> onApplyClick(v));

        JsonNode status = null;
        if (intent.hasExtra("rpcStatus")) {
            String statusStr = intent.getStringExtra("rpcStatus");
            if (!TextUtils.isEmpty(statusStr)) {
                try {
                    status = JsonHelper.readTree(statusStr);
                } catch (JsonProcessingException e) {
                    LOG.error(e.getLocalizedMessage());
                }
            }
        }

        // fromOptional emits the intent status when one was parsed; otherwise switchIfEmpty
        // subscribes to the device status query, whose "data" is also cached by extractData.
        Maybe.fromOptional(Optional.ofNullable(status))
                .switchIfEmpty(DeviceApi.queryDeviceStatus(device.name).map(this::extractData))
                .to(bindUntilDestroy())
                .subscribe(this::updateProtectionViews,
                        (e) -> showError(e));
    }

    private void onApplyClick(View v) {
        applyProtection();
    }

    private void updateProtectionViews(JsonNode status) {
        // The tier comes from the cached cloud package, not from the status argument, which is
        // used only for the SD size; an uncached device falls back to an empty object.
        var deviceStatus = DeviceCache.cloudPackages.getOrDefault(device.name, JsonHelper.createObjectNode());

        // 判断是否为最高等级
        var highestLevel = (DeviceStatus.getPackageStatus(deviceStatus) == 3);
        var baseLevel = (DeviceStatus.getBuiltinPackageStatus(deviceStatus) == 2);
        //判断SD卡是否存在
        var sdEnabled = status.path("sd_total_size").asInt() > 0;

        // For example, sd_total_size 0 with built-in status 2 still shows the SD text, while
        // sd_total_size 0 with any other built-in status hides it.
        binding.textSdCard.setVisibility(baseLevel || sdEnabled ? View.VISIBLE : View.GONE);
        // 审核模式下不显示云存广告卡片
        binding.layoutCloudAd.setVisibility(highestLevel || DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
        binding.textCloudVip.setVisibility(highestLevel ? View.VISIBLE : View.GONE);

        binding.textProtection.setText(highestLevel ? "最高等级防护" : "高级防护已开启");
        // All four texts share the same selected state, so they switch look together when the tier
        // is highest.
        binding.textProtection.setSelected(highestLevel);
        binding.textBase.setSelected(highestLevel);
        binding.textCloudVip.setSelected(highestLevel);
        binding.textSdCard.setSelected(highestLevel);
    }

    private void showError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Caches the status "data" under the device name as a side effect, so other screens reading
     * DeviceCache.deviceStatus see this result.
     */
    private JsonNode extractData(JsonNode root) {
        var data = root.path("data");
        DeviceCache.deviceStatus.put(device.name, data);
        return data;
    }


    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityProtectionLevelBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        loadInitialStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only after a pay page was opened from here, not on every resume.
        if (loadingState.getValue()) {
            refreshStatus();
        }
    }

    private void refreshStatus() {
        // On error the trace is only printed and loadingState stays true, so the next resume tries
        // again.
        CloudStorageApi.queryPackageDetail(device.name)
                .map(root -> root.path("data"))
                .to(bindUntilDestroy())
                .subscribe((res) -> {
                    loadingState.setValue(false);
                    DeviceCache.cloudPackages.put(device.name, res);
                    updateUi(res);
                }, Throwable::printStackTrace);
    }

    /**
     * Works from package detail and repaints the same views as updateProtectionViews, except that
     * it leaves the SD card text's visibility as it was.
     */
    private void updateUi(JsonNode status) {

        // 判断是否为最高等级
        boolean highestLevel = (DeviceStatus.getPackageStatus(status) == 3);

        binding.textProtection.setText(highestLevel ? "最高等级防护" : "高级防护已开启");
        binding.textProtection.setSelected(highestLevel);
        binding.textBase.setSelected(highestLevel);
        binding.textCloudVip.setSelected(highestLevel);
        binding.textSdCard.setSelected(highestLevel);

        // 审核模式下不显示云存广告卡片
        binding.layoutCloudAd.setVisibility(highestLevel || DeviceStatus.isReview(device) ? View.GONE : View.VISIBLE);
        binding.textCloudVip.setVisibility(highestLevel ? View.VISIBLE : View.GONE);
    }


    private void applyProtection() {
        CloudStorageApi.getH5PayUrl(device.name, "")
                .doOnSubscribe(this::onRequestStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::handleResult, this::showRequestError);
    }

    private void onRequestStart(Disposable d) {
        showLoadingAsync();
    }

    /**
     * http and https URIs open in MainWebActivity, with its title bar shown unless
     * preferFullscreenMode is true; any other scheme goes to an ACTION_VIEW intent, and a toast
     * appears when no app can handle it.
     */
    private void handleResult(JsonNode result) {
        JsonNode data = result.path("data");
        boolean preferFullscreenMode = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());
        String scheme = uri.getScheme();

        if ("http".equals(scheme) || "https".equals(scheme)) {
            // 启动 Web 页面
            loadingState.setValue(true);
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
                loadingState.setValue(true);
                startActivity(intent);
            }
        }
    }

    private void showRequestError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

}
