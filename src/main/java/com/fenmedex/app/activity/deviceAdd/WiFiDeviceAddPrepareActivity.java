/*
 * Prepares Wi-Fi device setup by first sending the user to a phone-check screen and closing this
 * one unless that screen returns OK, then scanning for nearby BLE devices while this screen is
 * visible. Each onStart requests Bluetooth or location permissions depending on the Android
 * version, and once they are granted and the GPS provider is on, it starts the scanner created in
 * onCreate. The scan listener opens the system Bluetooth prompt on an unauthorized error, shows
 * found devices in a single BleDeviceDialog, and starts a countdown that stops the scan. onStop
 * also stops the scan, so leaving the screen ends the search, including when the user moves on to
 * the configuration step.
 */
package com.fenmedex.app.activity.deviceAdd;

import android.Manifest;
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
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import app.base.BaseActivity;
import app.binding.ViewDialogWifiDeviceAddHelpBinding;
import binding.WiFiDeviceAddPrepareBinding;
import app.bluetooth.BluetoothScanner;
import app.util.PermissionHelper;
import app.util.PermissionRequester;
import app.util.RxTransformers;

import com.fenmedex.app.R;
import com.fenmedex.app.component.deepLink.AppDeepLink;
import com.fenmedex.app.utils.bluetooth.excetion.BleUnauthorizedException;

import dialog.DialogUtils;

import fragment.BleDeviceDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@AppDeepLink
public class WiFiDeviceAddPrepareActivity extends BaseActivity {

    private WiFiDeviceAddPrepareBinding binding;

    /**
     * Registered as a field initializer so it exists before the activity reaches STARTED, which
     * the Activity Result API requires; its result decides whether this screen stays open.
     */
    private final ActivityResultLauncher checkPhoneLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onCheckPhoneResult
    );

    /**
     * Assigned in onCreate, which is still before STARTED as registration requires; it is launched
     * from the scan error callback and answered by onBluetoothResult.
     */
    private ActivityResultLauncher bluetoothEnableLauncher;

    /**
     * Used below Android S, where only fine location is requested; its callback receives a single
     * granted flag.
     */
    private final PermissionHelper locationPermissionHelper =
            new PermissionHelper(this, this::onLocationPermissionResult);

    /**
     * Used on Android S and above for three permissions at once; its callback receives one granted
     * flag per permission.
     */
    private final PermissionRequester bluetoothPermissionHelper =
            new PermissionRequester(this, this::onBluetoothPermissionResult);

    /**
     * Created in startCheckPhone during onCreate and reused for every later scan; until then it is
     * null, which stopScan allows for.
     */
    private BluetoothScanner bleScanner;

    private final int timeoutSeconds = 60;

    /**
     * Non-null while the found-device dialog exists; the dismiss listener resets it so the next
     * found device creates a fresh dialog.
     */
    private BleDeviceDialog loadingDialog;

    private final BluetoothScanner.ScanListener bleCallback = new BluetoothScanner.ScanListener() {

        @Override
        public void onError(Exception e) {
            // An unauthorized error is treated as Bluetooth being off: the system enable prompt is
            // shown, and onBluetoothResult restarts the scan only if the user accepts. Any other
            // error is shown as a message and is not retried.
            if (e instanceof BleUnauthorizedException) {
                // 打开蓝牙开关
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                bluetoothEnableLauncher.launch(enableBtIntent);
            } else {
                // 蓝牙故障
                DialogUtils.showMessage(
                        e.getLocalizedMessage(),
                        getSupportFragmentManager()
                );
            }
        }

        @Override
        public void onScanStarted() {
            //  倒计时开始
            startCountdown();
        }

        @Override
        public void onDeviceFound(BluetoothScanner.ScannedDevice scannedDevice) {
            // The first device creates and shows the dialog and is passed to it directly, because
            // the dialog may not be showing yet when the check below runs.
            if (loadingDialog == null) {
                loadingDialog = BleDeviceDialog.newInstance(null);
                loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getSimpleName());
                loadingDialog.update(scannedDevice);

                loadingDialog.setOnDismissListener(dialog -> loadingDialog = null);

            }

            //  对话框仍在显示时更新设备
            Dialog dialog = loadingDialog.getDialog();
            // Later devices update the existing dialog only while it is on screen; otherwise the
            // result is not applied.
            if (dialog != null && dialog.isShowing()) {
                loadingDialog.update(scannedDevice);
            }
        }
    };

    /**
     * Receives the interval tick, which equals elapsed seconds: ticks 0 through 59 pass, and tick
     * 60 fails, which completes the stream and stops the scan about 60 seconds after it began.
     */
    private boolean isCountdownRunning(Long timeElapsedSecond) {
        return timeElapsedSecond < timeoutSeconds;
    }

    private void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        binding.configButton.setEnabled(isChecked);
    }

    private void onBluetoothPermissionRetry(DialogInterface dialog, int which) {
        requestPermissions();
    }

    private void startCheckPhone() {

        bleScanner = new BluetoothScanner(this);
        bleScanner.setListener(bleCallback);

        //开始下一个界面
        checkPhoneLauncher.launch(new Intent(this, DeviceAddCheckPhoneActivity.class));

        // Listeners are already bound, so if the box was unchecked this change also enables the
        // config button; setting a box that is already checked fires no callback.
        binding.agreeCheckBox.setChecked(true);
    }

    // 检查完手机回调
    public void onCheckPhoneResult(ActivityResult result) {
        // Any result other than OK, including the user backing out, closes this screen as well.
        if (result.getResultCode() != RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = WiFiDeviceAddPrepareBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // 蓝牙启用回调
        bluetoothEnableLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onBluetoothResult
        );

        // Must run before startCheckPhone so that the checkbox change made there reaches
        // onAgreeCheckedChanged.
        bindListeners();

        // Creates the scanner before onStart runs, so a permission result that calls startScan
        // finds it set.
        startCheckPhone();
    }

    private void onBluetoothResult(ActivityResult result) {
        // Only an accepted enable request restarts the scan; a refusal leaves scanning off.
        if (result.getResultCode() == RESULT_OK) {
            startScan();
        }
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        getWindow().setStatusBarColor(Color.WHITE);
    }

    @Override
    public void onStart() {
        // Runs each time the screen returns to the foreground, for example back from the phone
        // check or from location settings, so the permission check, location check and scan start
        // are repeated.
        super.onStart();

        //  申请权限
        requestPermissions();
    }

    @Override
    public void onStop() {
        // The countdown is bound to ON_STOP, so it is disposed at the same moment.
        super.onStop();

        //  停止搜索
        stopScan();
    }

    private void bindListeners() {

        binding.configButton.setOnClickListener(this::onConfigClick);

        binding.helpButton.setOnClickListener(this::onHelpClick);

        binding.agreeCheckBox.setOnCheckedChangeListener(this::onAgreeCheckedChanged);
    }

    private void onConfigClick(View v) {
        // 跳转到下一步骤
        openBluetoothConfig();
    }

    private void onHelpClick(View v) {
        showHelpDialog();
    }

    /**
     * On Android S and above, scan, connect and fine location are requested together; below S,
     * only fine location is requested, with the M to R range passed to the helper.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissionHelper.checkPermissionsFrom(
                    Build.VERSION_CODES.S,
                    new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION},
                    getString(R.string.permission_bluetooth_use_to_connect, getString(R.string.app_name))
            );
        } else {
            locationPermissionHelper.requestPermissionInRange(
                    Build.VERSION_CODES.M,
                    Build.VERSION_CODES.R,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    getString(R.string.permission_location_use_to_connect, getString(R.string.app_name))
            );
        }
    }

    private void showHelpDialog() {
        ViewDialogWifiDeviceAddHelpBinding dialogBinding = ViewDialogWifiDeviceAddHelpBinding.inflate(LayoutInflater.from(this));

        new AlertDialog.Builder(this)
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .setPositiveButton("已知晓", null)
                .show();
    }

    //  权限申请回调
    private void onBluetoothPermissionResult(Map<String, Boolean> isGranted) {

        //  App没有所需的权限
        if (!isGranted.values().stream().allMatch(b -> b)) {
            // OK repeats the whole permission request, and cancel leaves scanning off.
            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage("蓝牙配网需要使用此权限")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, this::onBluetoothPermissionRetry)
                    .setCancelable(false)
                    .show();

            return;
        }

        // Only the GPS provider is checked. When it is off no scan starts, and the dialog sends
        // the user to system location settings; coming back runs onStart, which checks again.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsOn) {
            new AlertDialog.Builder(this)
                    .setMessage("发现附近设备需要打开位置服务")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton("去设置", this::openLocationSettings)
                    .setCancelable(false)
                    .show();

            return;
        }

        startScan();
    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        //  跳转到系统位置服务设置界面
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Follows the same flow as onBluetoothPermissionResult, for the single location permission
     * used below Android S.
     */
    private void onLocationPermissionResult(boolean isGranted) {
        if (!isGranted) {
            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage("蓝牙配网需要使用此权限")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, this::onLocationPermissionRetry)
                    .setCancelable(false)
                    .show();

            return;
        }

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsOn) {
            new AlertDialog.Builder(this)
                    .setMessage("发现附近设备需要打开位置服务")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton("去设置", this::openLocationSettingsFromDialog)
                    .setCancelable(false)
                    .show();

            return;
        }

        startScan();
    }

    private void onLocationPermissionRetry(DialogInterface dialog, int which) {
        requestPermissions();
    }

    private void openLocationSettingsFromDialog(DialogInterface dialog, int which) {

        //  跳转到系统位置服务设置界面
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void startScan() {

        LOG.debug("开始搜索蓝牙设备");

        bleScanner.startScan();
    }

    private void startCountdown() {

        // The first tick fires immediately and then one per second until the 60-second limit.
        // Errors end the stream silently. Its end stops the scan; onStop, which stops the scan too,
        // ends it, and each scan start begins another countdown.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .takeWhile(this::isCountdownRunning)
                .onErrorResumeWith(Observable.empty())
                .compose((ObservableTransformer<Long, Long>) RxTransformers.ioToMain())
                .doOnComplete(this::stopScan)
                .to(bindUntilEvent(Lifecycle.Event.ON_STOP))
                .subscribe();
    }

    /**
     * Called from onStop and when the countdown completes, so it may run more than once per scan;
     * the null check covers calls made before the scanner exists.
     */
    private void stopScan() {
        LOG.debug("停止搜索蓝牙设备");

        if (bleScanner != null) {
            bleScanner.stopScan();
        }
    }

    /**
     * This screen stays in the back stack, so its onStop stops the scan as the configuration
     * screen opens.
     */
    private void openBluetoothConfig() {
        startActivity(new Intent(this, ActivityBluetoothConfig.class));
    }
}
