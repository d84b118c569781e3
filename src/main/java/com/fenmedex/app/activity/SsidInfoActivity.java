/*
 * Shows the Wi-Fi details of one device as a two-line list. setupList reads the device from the
 * "device" extra and wires a SimpleAdapter over the items list. It then shows the status cached in
 * DeviceCache.deviceStatus under the device name, or fetches it with DeviceApi.queryDeviceStatus.
 * A fetched status is stored in the cache before display, so later opens for the same device skip
 * the request. showInfo turns four status fields into list rows.
 */
package com.fenmedex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SimpleAdapter;

import app.binding.SsidInfoBinding;
import app.base.BaseActivity;
import app.util.JsonHelper;
import app.util.StringUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;

import app.api.DeviceApi;

import dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cache.DeviceCache;

public class SsidInfoActivity extends BaseActivity {

    /**
     * Its name is the key for both the status cache and the status request.
     */
    public Device device;
    /**
     * Backing list shared with the adapter; each entry is a map whose "name" and "message" keys
     * bind to text1 and text2.
     */
    public List items;
    public SimpleAdapter adapter;

    public SsidInfoBinding binding;

    private void setupList() {
        Intent intent = getIntent();

        device = intent.getParcelableExtra("device");

        items = new ArrayList();

        adapter = new SimpleAdapter(this, items, R.layout.view_list_item_2,
                new String[]{"name", "message"},
                new int[]{R.id.text1, R.id.text2});

        // binding is created in onCreate before setupList runs, which this line depends on.
        binding.listView.setAdapter(adapter);

        // The empty object default means a device with no cached status yields an empty node and
        // takes the request branch.
        JsonNode info = (JsonNode) DeviceCache.deviceStatus.getOrDefault(device.name, JsonHelper.createObjectNode());

        if (info == null || info.isEmpty()) {
            requestInfo();
        } else {
            showInfo(info);
        }
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(0xFFFFFFFF);
    }

    public final void requestInfo() {
        DeviceApi.queryDeviceStatus(device.name)
                .doOnSubscribe(this::onRequestStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onInfoLoaded, this::onError);
    }

    public final void onRequestStart(Disposable ignored) {
        showLoadingAsync();
    }

    public final void onInfoLoaded(JsonNode response) {

        JsonNode info = response.path("data");

        // Only the "data" part is cached, the same shape that showInfo later reads straight from
        // the cache.
        DeviceCache.deviceStatus.put(device.name, info);

        showInfo(info);
    }

    public final void onError(Throwable throwable) {
        // A failure only shows a message; the list stays empty and the activity stays open.
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void showInfo(JsonNode info) {

        String ssid = info.path("wifi_ssid").asText();
        String ip = info.path("wifi_ip").asText();
        String mac = info.path("wifi_mac").asText();
        // Missing fields become an empty string or 0 through asText and asInt, so all rows still
        // appear, e.g. a status without "rssi" shows "0".
        int rssi = info.path("rssi").asInt();

        String normalizedSsid = StringUtils.normalizeSsid(ssid);

        LOG.debug("ssid: {}", normalizedSsid);

        // Rows are appended to items; each call adds four rows in fixed order: Wi-Fi name, IP, MAC
        // and signal strength.
        items.add(new HashMap() {
            {
                put("name", "WiFi名称");
                put("message", normalizedSsid);
            }
        });

        items.add(new HashMap() {
            {
                put("name", "IP地址");
                put("message", ip);
            }
        });

        items.add(new HashMap() {
            {
                put("name", "MAC地址");
                put("message", mac);
            }
        });

        items.add(new HashMap() {
            {
                put("name", "信号强度");
                put("message", String.valueOf(rssi));
            }
        });

        // The adapter is not told when items changes, so this call is what makes the new rows
        // appear.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SsidInfoBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        setupList();
    }
}
