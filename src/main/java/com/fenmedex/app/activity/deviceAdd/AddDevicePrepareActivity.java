/*
 * Registers a device from the id, ns, pwd and typ extras, activates it according to its model, and
 * then hands it to ActiveDeviceActivity. onCreate inflates the layout, and readIntentAndSetup
 * checks the extras, sends type "1" to the Wi-Fi prepare screen and launches
 * DeviceAddCheckPhoneActivity, whose non-OK result closes this screen. The OK button runs
 * submitRegistration; on success it builds a Device, posts a DeviceEvent and calls
 * dispatchDeviceType. A Wi-Fi model makes one activation request and then opens the device, while
 * a Card_4G model chains activation, a SIM activation request and status polling; both paths end
 * in openActiveDevice. The registering flag and the OK button's enabled state are shared across
 * these steps.
 */
package com.fenmedex.app.activity.deviceAdd;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import app.api.CloudStorageApi;
import app.api.DeviceApi;

import app.base.BaseActivity;

import app.binding.AddDevicePrepareBinding;
import app.binding.DeviceAddHelpBinding;

import app.util.EventBus;

import com.blankj.utilcode.util.ToastUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.component.deepLink.AppDeepLink;
import com.fenmedex.app.exception.UnclassifiedException;
import com.fenmedex.app.utils.http.exception.HttpNetworkErrorException;
import com.fenmedex.app.utils.http.exception.HttpNoConnectionException;

import dialog.DialogUtils;

import app.event.DeviceEvent;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import app.cloud.DeviceType;

@AppDeepLink
public class AddDevicePrepareActivity extends BaseActivity {

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED; the result goes to onCheckPhoneResult.
     */
    public final ActivityResultLauncher<Intent> checkPhoneLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onCheckPhoneResult
    );

    public AddDevicePrepareBinding binding;

    /**
     * These four extras are passed unchanged to DeviceApi.registerDevice, and readIntentAndSetup
     * stops with an error dialog if any of them is null or empty.
     */
    public String deviceId;
    public String namespace;
    public String password;
    public String type;

    /**
     * Set when registration starts and cleared in openActiveDevice or for an unhandled model.
     * While it is true, the back button is ignored.
     */
    public boolean registering = false;

    private void onNextClick(View view) {
        onConfirmClick();
    }

    private void readIntentAndSetup() {
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("id");
        namespace = intent.getStringExtra("ns");
        password = intent.getStringExtra("pwd");
        type = intent.getStringExtra("typ");

        // TextUtils.isEmpty treats null and "" alike, so a missing extra and a blank one both end
        // here; the dialog's dismiss callback finishes the screen, and nothing else is set up.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(type) ||
                TextUtils.isEmpty(namespace) || TextUtils.isEmpty(password)) {
            DialogUtils.showMessage("参数错误", getSupportFragmentManager(), this::onParamErrorDismiss);
            return;
        }

        // Type "1" is handed to WiFiDeviceAddPrepareActivity and this screen closes; the new
        // intent carries none of the extras read above.
        if ("1".equals(type)) {
            Intent wifiIntent = new Intent(this, WiFiDeviceAddPrepareActivity.class);
            startActivity(wifiIntent);
            finish();
            return;
        }
        // One resource flag drives both the help button's visibility and the OK button's label, so
        // the two always change together.
        boolean isHelpBtn = getResources().getBoolean(R.bool.device_add_4g_prepare_hide_voice_text);
        binding.buttonHelp.setVisibility(isHelpBtn ? View.GONE : View.VISIBLE);
        binding.buttonOk.setText(isHelpBtn ? "下一步" : "听到“等待添加”");
        binding.buttonOk.setOnClickListener(this::onNextClick);
        binding.buttonHelp.setOnClickListener(this::onInfoClick);
        binding.checkBox.setOnCheckedChangeListener(this::onAgreeCheckedChanged);
        // The checkbox is set only after its listener is attached, so if the layout starts it
        // unchecked, the listener runs and enables the OK button; the phone check screen opens on
        // top at the same time.
        checkPhoneLauncher.launch(new Intent(this, DeviceAddCheckPhoneActivity.class));
        binding.checkBox.setChecked(true);
    }

    @Override
    public void onSetupToolbar() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.WHITE);
    }

    public final void onParamErrorDismiss(DialogInterface dialog, int which) {
        finish();
    }

    public final void onInfoClick(View view) {
        showKnownDialog();
    }

    public final void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        binding.buttonOk.setEnabled(isChecked);
    }

    public final void onBindStart(Disposable d) {
        showLoadingAsync();
    }

    public final void onActivateFinally(Device device) {
        dismissLoadingAsync();
        binding.buttonOk.setEnabled(true);
        openActiveDevice(device);
    }

    public final void onConfirmClick() {
        submitRegistration();
    }

    /**
     * Any result other than RESULT_OK, including backing out of the phone check, closes this
     * screen before registration can start.
     */
    public void onCheckPhoneResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            finish();
        }
    }

    public final void showKnownDialog() {
        DeviceAddHelpBinding addHelpBinding = DeviceAddHelpBinding.inflate(LayoutInflater.from(this));
        new AlertDialog.Builder(this)
                .setView(addHelpBinding.getRoot()).setCancelable(false)
                .setPositiveButton("已知晓", null).show();
    }

    // Polls the status up to three times; a status of 0 means the device is not activated yet.
    public final void pollActivation(Device device) {
        // The first tick comes after 1 second and the next ones every 6 seconds, so queries go out
        // at about 1, 7 and 13 seconds, and switchMapMaybe drops a query still pending when the
        // next tick arrives. A failed query shows a toast and completes empty, so polling goes on,
        // and a missing status reads as 0. takeUntil stops at the first nonzero status and
        // lastElement keeps the last one read: statuses 0, 0, 2 give 2 and succeed, while 0, 0, 0
        // reach the throw below. If all three queries fail there is no element and no error.
        Observable.interval(1, 6, TimeUnit.SECONDS)
                .doOnSubscribe(this::onBindStart)
                .take(3).switchMapMaybe(i -> DeviceApi.querySimCardByDevice(device.name)
                        .doOnError(throwable -> ToastUtils.showShort(throwable.getLocalizedMessage()))
                        .onErrorComplete())
                .map(jsonNode -> jsonNode.path("data").path("status").asInt()).takeUntil(status -> status != 0)
                .lastElement().map(status -> {
                    // A final status of 0 becomes an error so that the subscriber logs it;
                    // doFinally still dismisses loading and opens the device screen afterwards.
                    if (status == 0) {
                        throw new UnclassifiedException("激活失败");
                    }
                    return status;
                }).doFinally(() -> onActivateFinally(device)).to(bindUntilDestroy()).subscribe(
                        o -> {
                        }, throwable -> BaseActivity.LOG.error(throwable.getLocalizedMessage()));
    }

    /**
     * Asks the server to activate the SIM card, resubscribing up to three times after a failure;
     * because doOnSubscribe sits above retry, loading is shown again on each attempt. Success
     * starts pollActivation, and a final failure is logged before the device screen opens anyway.
     */
    public final void queryDeviceStatus(Device device) {
        ((Maybe<JsonNode>) DeviceApi.requestActivateSimCard(device.name))
                .doOnSubscribe(this::onQueryStart)
                .retry(3)
                .to(bindUntilDestroy())
                .subscribe(jsonNode -> onQuerySuccess(device, jsonNode),
                        throwable -> onQueryError(device, throwable));
    }

    /**
     * The activation request runs up to four times in all, then doFinally starts the SIM query
     * whether activation succeeded or failed; the loading indicator stays up until a later step
     * dismisses it.
     */
    public final void activate4GDevice(Device device) {
        CloudStorageApi.requestToActive(device.name)
                .doOnSubscribe(this::onActivate4GStart)
                .retry(3)
                .doFinally(() -> queryAfterActivation(device))
                .to(bindUntilDestroy())
                .subscribe(o -> {
                }, throwable -> BaseActivity.LOG.error(throwable.getLocalizedMessage()));
    }

    /**
     * Only WIFI and Card_4G models are activated. Any other model gets a notice and the screen is
     * usable again.
     */
    public final void dispatchDeviceType(Device device) {
        if (device.model == DeviceType.WIFI) {
            activateWifiDevice(device);
        } else if (device.model == DeviceType.Card_4G) {
            activate4GDevice(device);
        } else {
            dismissLoadingAsync();
            binding.buttonOk.setEnabled(true);
            registering = false;
            DialogUtils.showMessage("未知设备类型", getSupportFragmentManager());
        }
    }

    /**
     * Makes the same activation request as the Card_4G path, but when it ends in any way,
     * onWifiActivateFinally dismisses loading and opens the device screen with no status check.
     */
    public final void activateWifiDevice(Device device) {
        CloudStorageApi.requestToActive(device.name)
                .doOnSubscribe(this::onWifiActivateStart)
                .retry(3)
                .doFinally(() -> onWifiActivateFinally(device))
                .to(bindUntilDestroy())
                .subscribe(o -> {
                }, throwable -> BaseActivity.LOG.error(throwable.getLocalizedMessage()));
    }

    /**
     * registering is raised first so the back button is ignored while the request runs, and the
     * button is disabled against a second submit. Retries are capped at three extra attempts; any
     * other error goes straight to onRegisterError.
     */
    public final void submitRegistration() {
        registering = true;
        binding.buttonOk.setEnabled(false);

        // Only network failures are retried.
        DeviceApi.registerDevice(deviceId, password, namespace, type)
                .doOnSubscribe(this::onRegisterStart)
                .retry(3, throwable -> throwable instanceof HttpNetworkErrorException ||
                        throwable instanceof HttpNoConnectionException)
                .to(bindUntilDestroy())
                .subscribe(this::onRegisterSuccess, this::onRegisterError);
    }

    /**
     * Clearing registering restores the back button, and finish removes this screen so that going
     * back from ActiveDeviceActivity does not return here.
     */
    public final void openActiveDevice(Device device) {
        registering = false;
        Intent intentMain = new Intent(this, ActiveDeviceActivity.class);
        intentMain.putExtra("device", device);
        startActivity(intentMain);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!registering) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before readIntentAndSetup, which writes to its views.
        binding = AddDevicePrepareBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        readIntentAndSetup();
    }

    public final void onQueryStart(Disposable d) {
        showLoadingAsync();
    }

    public final void onQuerySuccess(Device device, JsonNode ignored) {
        pollActivation(device);
    }

    /**
     * A failed SIM request still leads to the device screen, without any polling.
     */
    public final void onQueryError(Device device, Throwable throwable) {
        BaseActivity.LOG.error(throwable.getLocalizedMessage());
        dismissLoadingAsync();
        binding.buttonOk.setEnabled(true);
        openActiveDevice(device);
    }

    public final void onActivate4GStart(Disposable d) {
        showLoadingAsync();
    }

    public final void queryAfterActivation(Device device) {
        queryDeviceStatus(device);
    }

    public final void onWifiActivateFinally(Device device) {
        dismissLoadingAsync();
        binding.buttonOk.setEnabled(true);
        openActiveDevice(device);
    }

    public final void onWifiActivateStart(Disposable d) {
        showLoadingAsync();
    }

    public final void onRegisterStart(Disposable d) {
        showLoadingAsync();
    }

    /**
     * path() returns a missing node instead of null, so absent fields read as "", 0 or false
     * rather than throwing. The Device gets a fixed display name, and the DeviceEvent is posted
     * before activation starts, so it goes out even if activation later fails.
     */
    public final void onRegisterSuccess(JsonNode response) {
        JsonNode data = response.path("data");
        String id = data.path("deviceId").asText();
        String sn = data.path("sn").asText();
        int permission = data.path("permission").asInt();
        boolean adopted = data.path("owned").asBoolean();
        int channel = data.path("channel").asInt();
        String vendor = data.path("vendor").asText();
        String model = data.path("model").asText();
        long createdAt = data.path("createdAt").asLong();
        String namespace = data.path("namespace").asText();
        Device device = new Device(id, "智能摄像头", sn, channel, permission, model, adopted, vendor, createdAt, namespace);
        EventBus.getInstance().post(new DeviceEvent(device));
        dispatchDeviceType(device);
    }

    public final void onRegisterErrorDismiss(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * registering stays true here; dismissing the dialog finishes the screen.
     */
    public final void onRegisterError(Throwable throwable) {
        dismissLoadingAsync();
        binding.buttonOk.setEnabled(true);
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager(), this::onRegisterErrorDismiss);
    }
}
