/*
 * Finds nearby Bluetooth devices for network setup and lists them so the user can pick one and
 * continue to Wi-Fi selection. Each onStart requests the needed permissions; once they are granted
 * and the GPS location provider is on, BluetoothScanner starts and reports through scanCallback. A
 * scan start begins a 60-second timer that stops the scan, found devices are listed once per MAC
 * address and also pushed to a progress dialog, and an unauthorized error asks the system to
 * enable Bluetooth. The scanning flag, set by the listener and cleared by stopScan, decides
 * whether back asks for confirmation; onStop always stops scanning.
 */
package com.fenmedex.app.activity.deviceAdd;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.BaseActivity;
import app.bluetooth.BluetoothScanner;
import databinding.BluetoothConfigBinding;
import device.DeviceTypes;
import dialog.DialogUtils;
import deviceadd.BluetoothWifiFragment;
import fragment.BleDeviceDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import app.util.PermissionHelper;
import app.util.PermissionRequester;
import app.util.RxTransformers;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;
import com.fenmedex.app.utils.bluetooth.excetion.BleUnauthorizedException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ActivityBluetoothConfig extends BaseActivity {

    public BluetoothConfigBinding binding;

    /**
     * Launches the system enable-Bluetooth request; registered in onCreate because result
     * launchers must be registered before the activity starts, and its result goes to
     * onEnableResult, which scans on OK and finishes otherwise.
     */
    public ActivityResultLauncher enableBluetoothLauncher;

    public DeviceAdapter adapter;

    public BluetoothScanner scanner;

    /**
     * Created on the first found device and reset to null when dismissed, so a later find opens a
     * new one.
     */
    public BleDeviceDialog progressDialog;

    /**
     * Used below Android 12 for the single location permission; its result goes to
     * onBluetoothPermissionResult.
     */
    public final PermissionHelper legacyPermissionRequester = new PermissionHelper(this, this::onBluetoothPermissionResult);

    /**
     * Used on Android 12 and above for the scan, connect and fine-location permissions together;
     * results go to onPermissionsResult.
     */
    public final PermissionRequester multiPermissionRequester = new PermissionRequester(this, this::onPermissionsResult);

    /**
     * Set true by the listener's onScanStarted and false by stopScan; onBackPressed reads it.
     */
    public boolean scanning = false;

    /**
     * Upper bound, in ticks of the one-second timer, after which the scan ends.
     */
    public final int timeoutSeconds = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = BluetoothConfigBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // 系统弹窗
        enableBluetoothLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onEnableResult);

        setupList();

        initSetup();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from settings or another screen re-checks
        // permissions and, when they pass, restarts the scan that onStop ended.
        requestPermissions();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopScan();
    }

    @Override
    public void onBackPressed() {
        // While scanning, back first asks for confirmation, and only confirming stops the scan and
        // finishes.
        if (scanning) {
            confirmStopScan();
        } else {
            finish();
        }
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        requireToolbar().setFitsSystemWindows(true);   //让view不延伸到statusBar
    }

    private void initSetup() {
    }

    /**
     * Starts an endlessly repeating rotation of the loading icon, creates the scanner with
     * scanCallback as its listener and wires the list adapter; the scan itself waits for the
     * permission flow.
     */
    private void setupList() {

        // 旋转动画
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(binding.loadingIcon, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1500);                   // 周期时间
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();

        scanner = new BluetoothScanner(this);

        scanner.setListener(scanCallback);

        binding.deviceList.setHasFixedSize(true);
        binding.deviceList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new DeviceAdapter(this);
        binding.deviceList.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * A tap on the row and a tap on its add button, handled by onItemChildClick, both open the
     * same Wi-Fi selection.
     */
    private void onItemClick(BaseQuickAdapter<?, ?> item, View view, int position) {
        openWifiSelect(adapter.getData().get(position));
    }

    /**
     * Passes the Bluetooth device, its hex data as sn and its type id to BluetoothWifiFragment
     * inside SimpleContainerActivity with a light toolbar; this screen stays open underneath.
     */
    public final void openWifiSelect(BluetoothScanner.ScannedDevice scannedDevice) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bluetoothDevice", scannedDevice.device);
        bundle.putString("sn", scannedDevice.hexData);
        bundle.putInt("type", scannedDevice.typeId);
        Intent intent = SimpleContainerActivity.createIntent(this, BluetoothWifiFragment.class, bundle, "选择WiFi");
        intent.putExtra("is_light_toolbar", true);
        startActivity(intent);
    }

    public final void onItemChildClick(BaseQuickAdapter<?, ?> item, View view, int position) {
        openWifiSelect(adapter.getData().get(position));
    }

    public final void onEnableResult(ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {

            startScan();

        } else {
            finish();
        }
    }

    /**
     * Dialog callbacks: cancel finishes the activity, OK retries the request, and the location
     * prompt's positive button opens system location settings, after which onStart re-checks on
     * return.
     */
    public final void cancelBluetoothPermission(DialogInterface dialog, int which) {
        finish();
    }

    public final void retryBluetoothPermission(DialogInterface dialog, int which) {
        requestPermissions();
    }

    public final void cancelLocationPrompt(DialogInterface dialog, int which) {
        finish();
    }

    public final void openLocationSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * These variants repeat the same three actions for the dialogs built by
     * onBluetoothPermissionResult.
     */
    public final void cancelBluetoothPermissionInit(DialogInterface dialog, int which) {
        finish();
    }

    public final void retryBluetoothPermissionInit(DialogInterface dialog, int which) {
        requestPermissions();
    }

    public final void cancelLocationPromptInit(DialogInterface dialog, int which) {
        finish();
    }

    public final void openLocationSettingsInit(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Every entry must be true to count as granted, and allMatch on an empty map also returns
     * true. A denial shows a non-cancelable dialog whose OK calls requestPermissions again; a
     * grant still needs the GPS provider enabled before startScan. Example: scan and connect
     * granted but fine location denied leads to the permission dialog.
     */
    public final void onPermissionsResult(Map<String, Boolean> permissions) {
        boolean allGranted = permissions.values().stream().allMatch(v -> v);
        if (!allGranted) {
            new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage("蓝牙配网需要使用此权限")
                    .setNegativeButton(android.R.string.cancel, this::cancelBluetoothPermission)
                    .setPositiveButton(android.R.string.ok, this::retryBluetoothPermission).setCancelable(false).show();
        } else {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                new AlertDialog.Builder(this).setMessage("发现附近设备需要打开位置服务").setNegativeButton(android.R.string.cancel, this::cancelLocationPrompt)
                        .setPositiveButton("去设置", this::openLocationSettings).setCancelable(false).show();
            } else {
                startScan();
            }
        }
    }

    /**
     * Same decision as onPermissionsResult, for the single-permission path used below Android 12.
     */
    public final void onBluetoothPermissionResult(boolean granted) {
        if (!granted) {
            new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage("蓝牙配网需要使用此权限")
                    .setNegativeButton(android.R.string.cancel, this::cancelBluetoothPermissionInit)
                    .setPositiveButton(android.R.string.ok, this::retryBluetoothPermissionInit).setCancelable(false).show();
        } else {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                new AlertDialog.Builder(this).setMessage("发现附近设备需要打开位置服务").setNegativeButton(android.R.string.cancel, this::cancelLocationPromptInit)
                        .setPositiveButton("去设置", this::openLocationSettingsInit).setCancelable(false).show();
            } else {
                startScan();
            }
        }
    }

    public final void requestPermissions() {
        // Android 12 (API 31, S) introduced the scan and connect permissions, so newer systems
        // request them with fine location; older ones ask only for fine location, with the range
        // 23 to 30 passed to the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            multiPermissionRequester.checkPermissionsFrom(31, new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION}, getString(R.string.permission_bluetooth_use_to_connect, getString(R.string.app_name)));
        } else {
            legacyPermissionRequester.requestPermissionInRange(23, 30, Manifest.permission.ACCESS_FINE_LOCATION,
                    getString(R.string.permission_location_use_to_connect, getString(R.string.app_name)));
        }
    }

    // 开启扫描
    public final void startScan() {
        LOG.debug("开始搜索蓝牙设备");
        // 开始扫描
        scanner.startScan();
    }

    public final void confirmStopScan() {
        new AlertDialog.Builder(this).setMessage("是否退出搜索？").setCancelable(false).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, this::stopScanAndExit).show();
    }

    public final void stopScanAndExit(DialogInterface dialog, int which) {
        stopScan();
        dialog.dismiss();
        finish();
    }

    public final BluetoothScanner.ScanListener scanCallback = new BluetoothScanner.ScanListener() {
        @Override
        public void onScanStarted() {
            // Runs on each scan start, so each restart begins a new countdown.
            startTimeoutTimer();
            scanning = true;
        }

        @Override
        public void onDeviceFound(BluetoothScanner.ScannedDevice device) {
            // Repeat reports of the same MAC address are kept out of the list, but the dialog
            // below still receives every report.
            if (!adapter.isAddressInList(device.device.getAddress())) {
                adapter.addData(device);
            }

            // The first found device creates and shows the dialog and feeds it that device; the
            // dismiss listener clears the field so the next found device creates a fresh dialog.
            if (progressDialog == null) {
                progressDialog = BleDeviceDialog.newInstance(null);
                progressDialog.show(getSupportFragmentManager(), progressDialog.getClass().getSimpleName());
                progressDialog.update(device);
                progressDialog.setOnDismissListener(dialog -> progressDialog = null);
            }

            // Later reports update the dialog only while its Dialog exists and is showing.
            Dialog dialog = progressDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                progressDialog.update(device);
            }
        }

        @Override
        public void onError(Exception exception) {
            // An unauthorized error sends the user to the system enable-Bluetooth request; any
            // other error is shown as a message.
            if (exception instanceof BleUnauthorizedException) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBluetoothLauncher.launch(intent);
            } else {
                DialogUtils.showMessage(exception.getLocalizedMessage(), getSupportFragmentManager());
            }
        }
    };

    public final boolean isWithinTimeout(Long t) {
        // 0 to 59 pass and 60 ends the sequence.
        return t < timeoutSeconds;
    }

    /**
     * Errors end the timer quietly, and it stops with the activity lifecycle. Its end stops the
     * scan.
     */
    public final void startTimeoutTimer() {
        // interval(0, 1, SECONDS) emits 0 at once and then one value per second; takeWhile
        // completes on the value 60, about 60 seconds after the scan started.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .takeWhile(this::isWithinTimeout)
                .onErrorResumeWith(Observable.empty())
                .compose((ObservableTransformer<Long, Long>) RxTransformers.ioToMain())
                .doOnComplete(this::stopScan)
                .to(bindLifecycle())
                .subscribe(aLong -> {
                });
    }

    public final void stopScan() {
        LOG.debug("停止搜索蓝牙设备");

        // Cleared even when there is no scanner, so back finishes directly afterwards.
        scanning = false;

        if (scanner != null) {
            scanner.stopScan();
        }
    }

    /**
     * Lists scanned devices with a row layout whose add button is registered for child clicks.
     */
    public static class DeviceAdapter extends BaseQuickAdapter<BluetoothScanner.ScannedDevice, BaseViewHolder> {

        public final Context context;

        /**
         * Keys are device hex data; a key that is present marks the row as already added, and
         * bindItem then disables its add button and greys its card.
         */
        public HashMap<String, Boolean> addedDeviceIds = new HashMap<>();

        public DeviceAdapter(Context context) {
            super(R.layout.view_recycler_item_search_device, null);
            this.context = context;
            addChildClickViewIds(R.id.button_add);
        }

        @Override
        public void convert(BaseViewHolder holder, BluetoothScanner.ScannedDevice item) {
            bindItem(holder, item);
        }

        public void bindItem(BaseViewHolder holder, BluetoothScanner.ScannedDevice item) {
            // The title comes from the device type lookup by typeId; the second line shows the raw
            // hex data.
            holder.setText(R.id.text_name, DeviceTypes.fromId(item.typeId).getName(context));
            holder.setText(R.id.text_id, item.hexData);

            CardView cardView = (CardView) holder.getView(R.id.card_view);
            Button button = (Button) holder.getView(R.id.button_add);

            button.setEnabled(!addedDeviceIds.containsKey(item.hexData));

            if (addedDeviceIds.containsKey(item.hexData)) {
                cardView.setCardBackgroundColor(Color.parseColor("#F2F2F2"));
            } else {
                cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }

        /**
         * Compares MAC addresses against every listed device with equals, so the cost grows with
         * the list length.
         */
        public final boolean isAddressInList(String macAddress) {
            for (BluetoothScanner.ScannedDevice scannedDevice : getData()) {
                if (scannedDevice.device.getAddress().equals(macAddress)) {
                    return true;
                }
            }
            return false;
        }
    }
}
