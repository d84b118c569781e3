/*
 * Drives Bluetooth Wi-Fi provisioning of a device through a four-step progress screen, then
 * registers and activates it. Once the permission request started in onCreate is granted,
 * onPermissionResult opens a BleConnection using the scanned device and Wi-Fi credentials from the
 * launching intent. The listener callbacks advance stepState, and updateStep renders each step as
 * labels, rings, lines and a spinning animator. When the device reports a registration URL,
 * registerDeviceFromUrl registers it and parseDeviceInfo builds the Device. A Wi-Fi or 4G-card
 * activation path then sets step 4, which enables the done button that opens ActiveDeviceActivity;
 * most failures end in a dialog that closes the screen.
 */
package com.fenmedex.app.activity.deviceAdd;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.FeedbackWebActivity;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.exception.UnclassifiedException;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.UserInfoStore;
import com.fenmedex.app.utils.bluetooth.excetion.BleException;
import com.fenmedex.app.utils.bluetooth.excetion.BleRouterNotFoundException;
import com.fenmedex.app.utils.bluetooth.excetion.BleWiFiConnectionException;
import com.fenmedex.app.utils.bluetooth.excetion.BleWiFiPasswordException;
import com.fenmedex.app.utils.http.exception.HttpNetworkErrorException;
import com.fenmedex.app.utils.http.exception.HttpNoConnectionException;

import app.api.CloudStorageApi;
import app.api.DeviceApi;

import app.base.BaseActivity;

import app.binding.ActivityDeviceBluetoothAddBinding;
import app.binding.DialogHelpBinding;

import app.bluetooth.BleConnection;
import app.bluetooth.BluetoothScanner;

import app.cloud.DeviceType;

import dialog.DialogUtils;

import app.event.DeviceEvent;

import app.http.UrlBuilder;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import wechat.LoginChannelChecker;

import app.util.EventBus;
import app.util.PermissionHelper;
import app.util.StateHolder;

import dialog.DialogBuilder;

public class DeviceBluetoothAddActivity extends BaseActivity {

    public ActivityDeviceBluetoothAddBinding binding;

    /**
     * Created along with the activity; every grant or denial goes to onPermissionResult, the only
     * method that assigns bleConnection.
     */
    public final PermissionHelper permissionLauncher = new PermissionHelper(this, this::onPermissionResult);

    /**
     * One looping rotation per step ring. updateStep dereferences all four, so they must exist
     * before any step value after the skipped first one is rendered.
     */
    public ObjectAnimator rotationAnimator1;
    public ObjectAnimator rotationAnimator2;
    public ObjectAnimator rotationAnimator3;
    public ObjectAnimator rotationAnimator4;

    /**
     * Current progress step, 0 to 4: 0 when a BLE session starts, 1 and 2 from listener callbacks
     * e and i, 3 once a registration URL arrives, 4 when activation ends either way. Only 4
     * enables the done button and only 3 blocks back.
     */
    public final StateHolder<Integer> stepState = StateHolder.of(0);
    public BleConnection bleConnection;
    /**
     * Assigned only in parseDeviceInfo; every path that sets step 4 runs after it, so it is
     * non-null whenever the done button is enabled.
     */
    public Device device;
    /**
     * Overwritten by the registration URL's typ parameter, which is null when that parameter is
     * absent.
     */
    public String deviceTypeCode = "";

    /**
     * On denial only a message is shown and no connection is made. On grant, any earlier session
     * is stopped and released first so only one is live, then a new one starts with the intent's
     * ssid, password, bluetoothDevice, sn and type (default 0).
     */
    public final void onPermissionResult(boolean granted) {
        if (!granted) {
            DialogUtils.showMessage(getString(R.string.app_exception_permission_denied), getSupportFragmentManager());
            return;
        }
        Intent intent = getIntent();
        String ssid = intent.getStringExtra("ssid");
        String password = intent.getStringExtra("password");

        if (bleConnection != null) {
            bleConnection.stop();
            bleConnection.release();
            bleConnection = null;
        }

        BluetoothDevice bluetoothDevice = intent.getParcelableExtra("bluetoothDevice");
        String sn = intent.getStringExtra("sn");
        int type = intent.getIntExtra("type", 0);
        BluetoothScanner.ScannedDevice scannedDevice = new BluetoothScanner.ScannedDevice(bluetoothDevice, sn, type);
        bleConnection = new BleConnection(scannedDevice, bleListener);
        bleConnection.start(getActivity(), ssid, password);
        // Puts the progress back on the first step for the new session.
        stepState.setValue(0);
    }

    private void bindClickListeners() {
        binding.buttonDone.setOnClickListener(this::onActivateClick);
    }

    /**
     * The first emitted value is skipped, so updateStep runs only for later changes, and the
     * subscription ends with the activity lifecycle.
     */
    private void observeStepChanges() {
        stepState.observe()
                .skip(1)
                .to(bindLifecycle())
                .subscribe(this::updateStep);
    }

    /**
     * Besides building the animators, this starts the permission request: BLUETOOTH_CONNECT on API
     * S (Android 12) and up, fine location on API M through S-1. Both use the same rationale text.
     */
    private void initAnimators() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionLauncher.requestPermissionFromSdk(
                    Build.VERSION_CODES.S,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    getString(R.string.permission_bluetooth_use_to_connect, getString(R.string.app_name))
            );
        } else {
            permissionLauncher.requestPermissionInRange(
                    Build.VERSION_CODES.M,
                    Build.VERSION_CODES.S - 1,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    getString(R.string.permission_bluetooth_use_to_connect, getString(R.string.app_name))
            );
        }
        // 旋转动画 - 第一个图标
        rotationAnimator1 = ObjectAnimator.ofFloat(binding.imageRing1, "rotation", 0f, 360f);
        rotationAnimator1.setDuration(2000); // 2秒转一圈
        rotationAnimator1.setInterpolator(new LinearInterpolator());
        rotationAnimator1.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
        // 旋转动画 - 第二个图标
        rotationAnimator2 = ObjectAnimator.ofFloat(binding.imageRing2, "rotation", 0f, 360f);
        rotationAnimator2.setDuration(2000); // 2秒转一圈
        rotationAnimator2.setInterpolator(new LinearInterpolator());
        rotationAnimator2.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
        // 旋转动画 - 第三个图标
        rotationAnimator3 = ObjectAnimator.ofFloat(binding.imageRing3, "rotation", 0f, 360f);
        rotationAnimator3.setDuration(2000); // 2秒转一圈
        rotationAnimator3.setInterpolator(new LinearInterpolator());
        rotationAnimator3.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
        // 旋转动画 - 第四个图标
        rotationAnimator4 = ObjectAnimator.ofFloat(binding.imageRing4, "rotation", 0f, 360f);
        rotationAnimator4.setDuration(2000); // 2秒转一圈
        rotationAnimator4.setInterpolator(new LinearInterpolator());
        rotationAnimator4.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDeviceBluetoothAddBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        bindClickListeners();
        observeStepChanges();
        // Its permission request is what eventually starts the BLE session, through
        // onPermissionResult.
        initAnimators();
    }

    /**
     * Content is laid out behind a transparent status bar with dark icons; fitsSystemWindows on
     * the toolbar pads it below the status bar.
     */
    @Override
    public void onSetupToolbar() {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.TRANSPARENT);
        requireToolbar().setFitsSystemWindows(true);
    }

    /**
     * Renders step n as follows: labels up to n are selected, only hint n shows, rings up to n
     * show, each connecting line shows once the step after it is reached, only ring n spins, the
     * image level is n, and the button is enabled only at 4. Example, n = 2: text1 to text3 are
     * selected, textMsg3 is visible, rings 1 to 3 show, line1 and line2 show, and ring 3 spins. At
     * 3 and 4 no hint shows; at 4 no ring spins.
     */
    private void updateStep(Integer integer) {
        binding.text1.setSelected(integer >= 0);
        binding.textMsg1.setVisibility(integer == 0 ? View.VISIBLE : View.INVISIBLE);

        binding.text2.setSelected(integer >= 1);
        binding.textMsg2.setVisibility(integer == 1 ? View.VISIBLE : View.INVISIBLE);

        binding.text3.setSelected(integer >= 2);
        binding.textMsg3.setVisibility(integer == 2 ? View.VISIBLE : View.INVISIBLE);

        binding.text4.setSelected(integer >= 3);

        binding.imageRing1.setVisibility(integer >= 0 ? View.VISIBLE : View.INVISIBLE);
        binding.imageRing2.setVisibility(integer >= 1 ? View.VISIBLE : View.INVISIBLE);
        binding.imageRing3.setVisibility(integer >= 2 ? View.VISIBLE : View.INVISIBLE);
        binding.imageRing4.setVisibility(integer >= 3 ? View.VISIBLE : View.INVISIBLE);

        binding.line1.setVisibility(integer > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.line2.setVisibility(integer > 1 ? View.VISIBLE : View.INVISIBLE);
        binding.line3.setVisibility(integer > 2 ? View.VISIBLE : View.INVISIBLE);

        toggleAnimator(rotationAnimator1, integer == 0);
        toggleAnimator(rotationAnimator2, integer == 1);
        toggleAnimator(rotationAnimator3, integer == 2);
        toggleAnimator(rotationAnimator4, integer == 3);

        binding.image.setImageLevel(integer);
        binding.buttonDone.setEnabled(integer == 4);
    }

    /**
     * end() jumps the ring to its 360° end value, which looks the same as 0°, so a stopped ring
     * rests at its unrotated angle.
     */
    public final void toggleAnimator(ObjectAnimator animator, boolean start) {
        if (start) {
            animator.start();
        } else {
            animator.end();
        }
    }

    /**
     * Maps connection callbacks onto the screen. e and i advance to steps 1 and 2, f hands over
     * the registration URL, c and g close the screen after a dialog, and h sorts Wi-Fi errors into
     * dialogs; a, b and d do nothing.
     */
    public final BleConnection.BleConnectionListener bleListener = new BleConnection.BleConnectionListener() {

        @Override
        public void a() {
        }

        @Override
        public void b() {
        }

        @Override
        public void c() {
            DialogUtils.showMessage(
                    "连接设备失败请重试或重启手机再尝试配网",
                    DeviceBluetoothAddActivity.this.getSupportFragmentManager(),
                    (dialog, which) -> {
                        finish();
                    }
            );
        }

        @Override
        public void d() {
        }

        @Override
        public void e() {
            stepState.setValue(1);
        }

        @Override
        public void f(String code, int extra, String url) {
            // An empty or null URL only shows a toast and leaves the step unchanged, so no
            // registration happens.
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showShort("设备返回URL错误");
                return;
            }
            // Step 3 is set before registration starts, which also blocks the back key while it
            // runs.
            stepState.setValue(3);
            handleDeviceUrl(DeviceBluetoothAddActivity.this, url);
        }

        @Override
        public void g(BleException error) {
            DialogUtils.showMessage(
                    error.getLocalizedMessage(),
                    DeviceBluetoothAddActivity.this.getSupportFragmentManager(),
                    (dialog, which) -> {
                        finish();
                    }
            );
        }

        @Override
        public void h(BleException error) {
            // Password and router-not-found errors get a titled alert with advice text; the router
            // case uses the error's own display message. A Wi-Fi connection error gets a title
            // only, because empty messages are skipped, and every such alert closes the screen on
            // OK. Any other error opens the help dialog instead.
            if (error instanceof BleWiFiPasswordException) {
                showAlertFromActivity(DeviceBluetoothAddActivity.this, error.getLocalizedMessage(), "请确认输入的WiFi密码是否正确，若有特殊符号需要注意中英输入；可尝试选择在手机WiFi列表中复制WiFi密码");
            } else if (error instanceof BleRouterNotFoundException) {
                showAlertFromActivity(DeviceBluetoothAddActivity.this, error.getLocalizedMessage(), error.getDisplayMessage());
            } else if (error instanceof BleWiFiConnectionException) {
                showAlertFromActivity(DeviceBluetoothAddActivity.this, error.getLocalizedMessage(), "");
            } else {
                handleConnectError(DeviceBluetoothAddActivity.this, error);
            }
        }

        @Override
        public void i() {
            stepState.setValue(2);
        }
    };

    /**
     * These static helpers only forward to the activity's instance methods.
     */
    public static void handleDeviceUrl(DeviceBluetoothAddActivity activity, String deviceUrl) {
        activity.registerDeviceFromUrl(deviceUrl);
    }

    public static void handleConnectError(DeviceBluetoothAddActivity activity, Exception e) {
        activity.showConnectErrorDialog(e);
    }

    public static void showAlertFromActivity(DeviceBluetoothAddActivity activity, String title, String message) {
        activity.showAlertDialog(title, message);
    }

    private void onActivateClick(View view) {
        openActiveDevice();
    }

    /**
     * Passes the Device built by parseDeviceInfo; it is reached only from the done button, which
     * updateStep enables just at step 4.
     */
    public final void openActiveDevice() {
        Intent intent = new Intent(this, ActiveDeviceActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // 第3步进行中时屏蔽返回键
        if (stepState.getValue() != 3) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases any session so the BLE connection does not outlive the screen.
        if (bleConnection != null) {
            bleConnection.stop();
            bleConnection.release();
            bleConnection = null;
        }
    }

    /**
     * Reads id, ns, pwd and typ from the URL query; a missing parameter is passed on as null.
     * Network and no-connection errors are retried up to 3 more times, so 4 attempts in all. Any
     * other error, or a fourth network failure, goes to onDeviceUrlError, which closes the screen
     * after a dialog.
     */
    public final void registerDeviceFromUrl(String registerUrl) {
        Uri uri = Uri.parse(registerUrl);
        String id = uri.getQueryParameter("id");
        String ns = uri.getQueryParameter("ns");
        String pwd = uri.getQueryParameter("pwd");
        deviceTypeCode = uri.getQueryParameter("typ");
        DeviceApi.registerDevice(id, pwd, ns, deviceTypeCode)
                .retry(3, error -> error instanceof HttpNetworkErrorException || error instanceof HttpNoConnectionException)
                .to(bindLifecycle())
                .subscribe(this::parseDeviceInfo, this::onDeviceUrlError);
    }

    /**
     * Missing fields under data fall back to empty text, 0 or false, because path() yields a
     * missing node rather than null. The name is always the fixed camera label. The device is
     * broadcast as a DeviceEvent before activation starts, so listeners receive it even if
     * activation later fails.
     */
    public final void parseDeviceInfo(JsonNode resp) {
        JsonNode data = resp.path("data");

        String deviceId = data.path("deviceId").asText();
        String sn  = data.path("sn").asText();
        int permission = data.path("permission").asInt();
        boolean owned  = data.path("owned").asBoolean();
        int channel    = data.path("channel").asInt();
        String vendor  = data.path("vendor").asText();
        String model   = data.path("model").asText();
        long createdAt = data.path("createdAt").asLong();
        String customer = data.path("namespace").asText();
        String name = "智能摄像头";

        device = new Device(deviceId, name, sn, channel, permission, model, owned, vendor, createdAt, customer);
        EventBus.getInstance().post(new DeviceEvent(device));
        dispatchByDeviceType(device);
    }

    private void dispatchByDeviceType(Device device) {
        // Any other model shows a dialog that finishes the screen, since back is ignored at step 3.
        if (device.model == DeviceType.WIFI) {
            activateWifiDevice(device);
        } else if (device.model == DeviceType.Card_4G) {
            activateCardDevice(device);
        } else {
            DialogUtils.showMessage("未知设备类型", getSupportFragmentManager(), this::onAlertDismiss);
        }
    }

    /**
     * The activation request is retried up to 3 times. doFinally sets step 4 on success, final
     * failure or disposal, and a failure is only logged, so the done button is enabled either way.
     */
    private void activateWifiDevice(Device device) {
        CloudStorageApi.requestToActive(device.name)
                .retry(3)
                .doFinally(() -> resetStepAfterActivate(device))
                .to(bindLifecycle())
                .subscribe(res -> {
                }, e -> BaseActivity.LOG.error(e.getLocalizedMessage()));
    }

    public final void resetStepAfterActivate(Device device) {
        resetStep(device);
    }

    private void resetStep(Device device) {
        stepState.setValue(4);
    }

    /**
     * Sends the same request as the Wi-Fi path, but its end, successful or not, continues to the
     * SIM card activation in fetchDeviceInfo instead of step 4.
     */
    private void activateCardDevice(Device device) {
        CloudStorageApi.requestToActive(device.name)
                .retry(3)
                .doFinally(() -> refetchDeviceInfo(device))
                .to(bindLifecycle())
                .subscribe(res -> {
                }, e -> BaseActivity.LOG.error(e.getLocalizedMessage()));
    }

    public final void refetchDeviceInfo(Device device) {
        fetchDeviceInfo(device);
    }

    /**
     * Requests SIM card activation with up to 3 retries. Success starts the status polling; a
     * final failure is logged and goes straight to step 4.
     */
    private void fetchDeviceInfo(Device device) {
        DeviceApi.requestActivateSimCard(device.name)
                .retry(3)
                .to(bindLifecycle())
                .subscribe(res -> onDeviceFetched(device, res), err -> onDeviceFetchError(device, err));
    }

    public final void onDeviceFetched(Device device, JsonNode res) {
        pollActivation(device);
    }

    public final void onDeviceFetchError(Device device, Throwable error) {
        BaseActivity.LOG.error(error.getLocalizedMessage());
        resetStep(device);
    }

    /**
     * Polls the SIM status at most three times, about 1 s, 7 s and 13 s after the start. A failing
     * query shows a toast and yields nothing, and switchMapMaybe drops any query still running
     * when the next tick arrives. Polling stops at the first non-zero status. If the last status
     * seen is 0, an error is raised and logged; if no query succeeded, the chain just completes.
     * Example: statuses 0 then 2 end after the second poll with 2. Step 4 is set in every case.
     */
    private void pollActivation(Device device) {
        Observable.interval(1, 6, TimeUnit.SECONDS)
                .take(3)
                .switchMapMaybe(tick -> DeviceApi.querySimCardByDevice(device.name).doOnError(throwable -> ToastUtils.showShort(throwable.getLocalizedMessage())).onErrorComplete())
                .map(node -> node.path("data").path("status").asInt())
                .takeUntil(status -> status != 0)
                .lastElement()
                .map(status -> {
                    if (status == 0) {
                        throw new UnclassifiedException("激活失败");
                    }
                    return status;
                })
                .doFinally(() -> resetStepAfterPoll(device))
                .to(bindLifecycle())
                .subscribe(status -> { }, e -> BaseActivity.LOG.error(e.getLocalizedMessage()));
    }

    public final void resetStepAfterPoll(Device device) {
        resetStep(device);
    }

    public final void onDeviceUrlError(Throwable error) {
        DialogUtils.showMessage(
                error.getLocalizedMessage(),
                getSupportFragmentManager(),
                (dialog, which) -> onAlertDismiss(dialog, which)
        );
    }

    /**
     * Shared dismissal handler for the error dialogs that end the screen.
     */
    public final void onAlertDismiss(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Title and message are each set only when non-empty. The dialog cannot be cancelled, so OK,
     * which finishes the activity, is the only way out.
     */
    public final void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onOkClick(dialog, which));
        builder.show();
    }

    public final void onOkClick(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Non-cancellable custom dialog on a transparent ColorDrawable background. The help button
     * shows unless remote config hide_help_center is true or help_url is empty. The retry button
     * shows only when LoginChannelChecker reports available and remote config
     * show_customer_service is true.
     */
    public final void showConnectErrorDialog(Exception e) {
        DialogHelpBinding b = DialogHelpBinding.inflate(LayoutInflater.from(this));
        AlertDialog dialog = new DialogBuilder(this)
                .setBackground(new ColorDrawable())
                .setView(b.getRoot())
                .setCancelable(false)
                .show();

        String helpUrl = getString(R.string.help_url);
        boolean showHelp = !AGConnectConfig.getInstance().getValueAsBoolean("hide_help_center")
                && !TextUtils.isEmpty(helpUrl);
        b.buttonHelp.setVisibility(showHelp ? View.VISIBLE : View.GONE);

        boolean showRetry = LoginChannelChecker.getInstance(this).isAvailable()
                && AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");
        b.buttonRetry.setVisibility(showRetry ? View.VISIBLE : View.GONE);

        b.buttonHelp.setOnClickListener(view -> onHelpButtonClick(dialog, view));
        b.buttonRetry.setOnClickListener(view -> onRetryClick(dialog, view));
        b.buttonClose.setOnClickListener(view -> onCloseDialogClick(dialog, view));
    }

    public final void onCloseDialogClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    /**
     * Unlike the other two buttons, it does not finish here; the screen closes only after the
     * customer service request succeeds or its error dialog is dismissed.
     */
    public final void onRetryClick(AlertDialog dialog, View v) {
        requestOpenHelpUrl();
        dialog.dismiss();
    }

    public final void onHelpButtonClick(AlertDialog dialog, View v) {
        openFeedback();
        dialog.dismiss();
        finish();
    }

    /**
     * A loading indicator shows from subscription until termination or disposal. On success the
     * link is opened and the screen finishes even if no app could open it; on error a dialog
     * closes the screen once dismissed.
     */
    private void requestOpenHelpUrl() {
        CloudStorageApi.getCustomerServiceUri(null)
                .doOnSubscribe(this::onRequestStarted)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(response -> {
                    openUrl(response);
                    finish();
                }, error -> DialogUtils.showMessage(
                        error.getLocalizedMessage(),
                        getSupportFragmentManager(),
                        (d, which) -> onAlertDismiss(d, which)
                ));
    }

    public final void onRequestStarted(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * The URL is the text of data. NEW_TASK is added, and resolveActivity checks for a handler
     * first; when none exists, a toast is shown instead of starting anything.
     */
    public final void openUrl(JsonNode response) {
        String url = response.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    public final void showRequestError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Builds the feedback page address by adding user and client fields to help_url through
     * UrlBuilder. The fields are the user id, display name, avatar (a fixed default image when the
     * stored one is empty), fixed client name and version, brand, model and display id joined by
     * spaces, OS release and app name. The page opens in FeedbackWebActivity with a fixed title.
     */
    public final void openFeedback() {
        String avatarUrl = UserInfoStore.getInstance().getAvatar();
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = "https://cravatar.cn/avatar/40443f0cd0aacf244dd1a7f1126ee7e5?default=mp";
        }

        String customHelpUrl = getString(R.string.help_url);

        HashMap<String, Object> query = new HashMap<>();
        query.put("openid", AuthStore.getInstance().getUserId());
        query.put("nickname", UserInfoStore.getInstance().getDisplayName());
        query.put("avatar", avatarUrl);
        query.put("clientInfo", "yyzl");
        query.put("clientVersion", "5.7.8");
        query.put("os", String.format("%s %s %s", Build.BRAND, Build.MODEL, Build.DISPLAY));
        query.put("osVersion", Build.VERSION.RELEASE);
        query.put("customInfo", getString(R.string.app_name));
        query.put("d-wx-push", 1);

        String urlWithQuery = UrlBuilder.build(customHelpUrl, query);

        Intent intent = new Intent(this, FeedbackWebActivity.class);
        intent.setData(Uri.parse(urlWithQuery));
        intent.putExtra("title", "帮助与反馈");
        startActivity(intent);
    }

}
