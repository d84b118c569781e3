/*
 * Shows a device's signal strength, ICCID and ISP, and lets the ICCID be copied to the clipboard.
 * onCreate first paints from DeviceCache.deviceStatus, so values appear at once. Each onResume
 * then queries the device status, stores its "data" back into that same cache and repaints. The
 * cache entry is shared with other screens that read and write device status.
 */
package com.fenmedex.app.activity.camera;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import app.api.DeviceApi;
import app.base.BaseActivity;
import app.binding.SimCardBinding;
import app.util.JsonHelper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.application.App;

import dialog.DialogUtils;

import cache.DeviceCache;

public class SIMCardActivity extends BaseActivity {

    private SimCardBinding binding;

    private Device device;


    @SuppressLint("CheckResult")
    private void setupListeners() {
        binding.buttonCopy.setOnClickListener(v -> onCopyClick(v));
    }

    @SuppressLint("CheckResult")
    private void loadSimInfo() {
        DeviceApi.queryDeviceStatus(device.name)
                .to(bindUntilDestroy())
                .subscribe(this::onSimInfoLoaded, this::showRequestError);
    }

    private void restoreCachedInfo() {
        // On a cache miss the empty object gives rssi 0 and hides both the ICCID and ISP rows
        // until the query returns.
        var currentSimInfo = DeviceCache.deviceStatus.getOrDefault(device.name, JsonHelper.createObjectNode());
        showSimInfo(currentSimInfo);
    }

    private void onCopyClick(View v) {
        var cmm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the trimmed text shown in the view, not the JSON value.
        var clip = ClipData.newPlainText("ICCID", binding.textIccid.getText().toString().trim());
        cmm.setPrimaryClip(clip);

        Toast.makeText(App.getInstance(), R.string.text_copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    private void refreshInfo() {
        loadSimInfo();
    }


    private void showSimInfo(JsonNode res) {
        // A missing rssi field reads as 0.
        int rssi = res.path("rssi").asInt();
        binding.textRssi.setText(String.valueOf(rssi));

        // Row visibility depends only on whether the key exists, so a key present with a null
        // value still shows its row.
        binding.layoutIccid.setVisibility(res.has("4g_ccid") ? View.VISIBLE : View.GONE);
        binding.textIccid.setText(res.path("4g_ccid").asText());

        binding.layoutIsp.setVisibility(res.has("ISP") ? View.VISIBLE : View.GONE);
        binding.textIsp.setText(res.path("ISP").asText());
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SimCardBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        device = getIntent().getParcelableExtra("device");

        // 注册各种监听器
        setupListeners();

        // 尝试恢复上一次的状态
        restoreCachedInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate on first display as well, so the cached values are replaced by fresh
        // ones on every return to the screen.
        refreshInfo();
    }

    private void onSimInfoLoaded(JsonNode res) {
        var simInfo = res.path("data");
        // Writing to the shared cache lets the next onCreate of this or another screen start from
        // this result.
        DeviceCache.deviceStatus.put(device.name, simInfo);
        showSimInfo(simInfo);
    }

    private void showRequestError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }
}
