/*
 * Requests a bind code from the server, shows it as a QR image and polls every second until the
 * server returns a bind URL, fetching a new code when the code expires. The URL's query parameters
 * register the device. The result is posted as a DeviceEvent and activated according to the device
 * model: WIFI devices are opened straight after activation, and Card_4G devices first go through a
 * SIM call and a status poll. Every chain is tied to the fragment through bindUntilDestroy, and
 * loadingDialog is the only state shared between callbacks.
 */
package deviceadd;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.base.BaseFragment;
import app.binding.DeviceBindBinding;
import app.binding.RegisterDeviceDialogBinding;
import app.cloud.DeviceType;
import app.util.EventBus;

import com.blankj.utilcode.util.ToastUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.deviceAdd.ActiveDeviceActivity;
import com.fenmedex.app.exception.UnclassifiedException;
import com.fenmedex.app.utils.http.exception.HttpNetworkErrorException;
import com.fenmedex.app.utils.http.exception.HttpNoConnectionException;

import dialog.DialogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import app.event.DeviceEvent;

// 生成绑定二维码并轮询绑定结果。
public class DeviceBindFragment extends BaseFragment {

    public DeviceBindBinding binding;

    /**
     * Set by addDeviceByCode while registration runs, and dismissed in onDestroy.
     */
    private AlertDialog loadingDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DeviceBindBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadInitialData();
    }

    private void loadInitialData() {
        fetchBindCode();
    }

    @Override
    public void onDestroy() {
        // Dismissed here so a non-cancelable dialog is not left on a destroyed window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The loading dialog cannot be cancelled and is dismissed when the fragment is destroyed. The flow leaves by
     * finishing the activity on error or opening ActiveDeviceActivity.
     */
    public final void addDeviceByCode(String deviceNo, String verificationCode, String namespace, String deviceType) {
        RegisterDeviceDialogBinding registerDeviceDialogBinding = RegisterDeviceDialogBinding.inflate(LayoutInflater.from(requireContext()));
        ((AnimationDrawable) registerDeviceDialogBinding.imageLoad.getDrawable()).start();

        loadingDialog = new AlertDialog.Builder(requireContext())
                .setView(registerDeviceDialogBinding.getRoot())
                .setCancelable(false)
                .show();

        // Only network and no-connection failures are retried, at most 3 more times, so there are
        // 4 attempts in all. Any other error goes straight to showAddError, which finishes the
        // activity when dismissed.
        DeviceApi.registerDevice(deviceNo, verificationCode, namespace, deviceType)
                .retry(3, throwable -> throwable instanceof HttpNetworkErrorException || throwable instanceof HttpNoConnectionException)
                .to(bindUntilDestroy())
                .subscribe(this::onDeviceAdded, this::showAddError);
    }

    public final void pollBindStatus(String bindCode, int seconds) {
        // Ticks start after 1 s and then come every second, and each tick queries the code.
        // switchMapMaybe drops a query still running when the next tick comes, and onErrorComplete
        // turns a failed query into a skipped tick. takeUntil stops at the first non-empty "data",
        // and takeLast(1) passes on only that value. With expiresIn 60, no URL within 60 s
        // triggers the timeout fallback, which fetches a fresh code.
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .switchMapMaybe(ignore -> DeviceApi.queryBindCode(bindCode)
                        .onErrorComplete())
                .map(responseBody -> responseBody.path("data").asText())
                .takeUntil(data -> !TextUtils.isEmpty(data))
                .takeLast(1)
                // 超时后重新获取绑定码
                .timeout(seconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread(), this::onPollTimeout)
                .to(bindUntilDestroy())
                .subscribe(this::onBindUrlScanned, Throwable::printStackTrace);
    }

    private void pollActivationStatus(Device device) {
        // Queries run at 1 s, 7 s and 13 s, at most 3 because of take(3), and the loading
        // indicator is shown on subscribe. A failed query is toasted and skipped, and a missing
        // status reads as 0. takeUntil stops at the first non-zero status, and lastElement keeps
        // the final value seen.
        Observable.interval(1, 6, TimeUnit.SECONDS)
                .doOnSubscribe(this::onPollStart)
                .take(3)
                .switchMapMaybe(ignore -> DeviceApi.querySimCardByDevice(device.name)
                        .doOnError(error -> ToastUtils.showShort(error.getLocalizedMessage()))
                        .onErrorComplete()
                )
                .map(responseBody -> responseBody.path("data").path("status").asInt())
                .takeUntil(integer -> integer != 0)
                .lastElement()
                .map(integer -> {
                    // Status 0 after the last query becomes an error that is only logged. If all 3
                    // queries fail, nothing is emitted. Either way doAfterTerminate still opens
                    // the device screen.
                    if (integer == 0) {
                        throw new UnclassifiedException("激活失败");
                    }
                    return integer;
                })
                .doAfterTerminate(() -> onActivationFinished(device))
                .to(bindUntilDestroy())
                .subscribe(integer -> {
                }, error -> LOG.error(error.getLocalizedMessage()));
    }

    public void showQrCode(String bindCode) {
        try {
            // The QR is drawn at 500 by 500 pixels; a WriterException is rethrown unchecked.
            Bitmap bitmap = ScanUtil.buildBitmap(bindCode, HmsScanBase.QRCODE_SCAN_TYPE, 500, 500, null);
            binding.qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            throw new RuntimeException(e);
        }
    }

    public final void fetchBindCode() {
        DeviceApi.requestBindCode()
                .to(bindUntilDestroy()).subscribe(this::onBindCodeLoaded, this::onBindCodeError);
    }

    private void fetchDeviceInfo(Device device) {

        // doOnSubscribe sits above retry, so the loading indicator is shown on each of up to 4
        // attempts. Success starts the status poll, and failure logs the error and opens the
        // device anyway.
        DeviceApi.requestActivateSimCard(device.name)
                .doOnSubscribe(this::onFetchStart)
                .retry(3)
                .to(bindUntilDestroy())
                .subscribe(jsonNode -> onDeviceInfoLoaded(device, jsonNode), error -> onDeviceInfoError(device, error));
    }

    /**
     * WIFI: activate, then open. Card_4G: activate, SIM call, status poll, then open. Any other
     * model shows a message and finishes the activity when it is dismissed.
     */
    private void dispatchByDeviceType(Device device) {
        DeviceType type = device.model;

        if (type == DeviceType.WIFI) {
            activateWifiDevice(device);
        } else if (type == DeviceType.Card_4G) {
            activateCellularDevice(device);
        } else {
            DialogUtils.showMessage("未知设备类型", getParentFragmentManager(), this::onErrorDismiss);
        }
    }

    private void activateCellularDevice(Device device) {
        // doAfterTerminate runs after success or error, so the SIM step follows even when
        // activation fails.
        CloudStorageApi.requestToActive(device.name)
                .doOnSubscribe(this::onActivateStart)
                .retry(3)
                .doAfterTerminate(() -> onCardActivateDone(device))
                .to(bindUntilDestroy())
                .subscribe(jsonNode -> {}, error -> LOG.error(error.getLocalizedMessage()));
    }

    private void activateWifiDevice(Device device) {
        // As with the cellular path, the device screen opens whether or not activation succeeds.
        CloudStorageApi.requestToActive(device.name)
                .doOnSubscribe(this::onWifiActivateStart)
                .retry(3)
                .doAfterTerminate(() -> onWifiActivateDone(device))
                .to(bindUntilDestroy())
                .subscribe(jsonNode -> {}, error -> LOG.error(error.getLocalizedMessage()));
    }

    private void openActiveDevice(Device device) {
        Intent intent = new Intent(requireContext(), ActiveDeviceActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);

        // Finishing the host activity keeps Back from returning to the QR screen.
        requireActivity().finish();
    }

    public final void onPollStart(io.reactivex.rxjava3.disposables.Disposable disposable) {
        showLoadingAsync();
    }

    public final void onActivationFinished(Device device) {
        openActiveDevice(device);
    }

    public final void onFetchStart(io.reactivex.rxjava3.disposables.Disposable disposable) {
        showLoadingAsync();
    }

    public final void onDeviceInfoLoaded(Device device, JsonNode res) {
        pollActivationStatus(device);
    }

    public final void onDeviceInfoError(Device device, Throwable error) {
        LOG.error(error.getLocalizedMessage());
        openActiveDevice(device);
    }

    public final void onActivateStart(io.reactivex.rxjava3.disposables.Disposable disposable) {
        showLoadingAsync();
    }

    public final void onCardActivateDone(Device device) {
        fetchDeviceInfo(device);
    }

    public final void onWifiActivateStart(io.reactivex.rxjava3.disposables.Disposable disposable) {
        showLoadingAsync();
    }

    public final void onWifiActivateDone(Device device) {
        openActiveDevice(device);
    }

    public final void showAddError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getParentFragmentManager(), this::onErrorDismiss);
    }

    public final void onDeviceAdded(JsonNode jsonNode) {

        // path() never returns null, so missing fields read as "", 0 or false instead of throwing.
        JsonNode data = jsonNode.path("data");

        String deviceId = data.path("deviceId").asText();
        String sn = data.path("sn").asText();
        int permission = data.path("permission").asInt();
        boolean owned = data.path("owned").asBoolean();
        int channel = data.path("channel").asInt();
        String vendor = data.path("vendor").asText();
        String model = data.path("model").asText();
        long createdAt = data.path("createdAt").asLong();
        String namespace = data.path("namespace").asText();

        //构建设备
        Device device = new Device(deviceId, "智能摄像头", sn, channel, permission, model, owned, vendor, createdAt, namespace);
        //发送添加设备事件
        EventBus.getInstance().post(new DeviceEvent(device));

        // The event is posted before activation, so listeners learn of the device even when
        // activation later fails.
        dispatchByDeviceType(device);
    }

    public final void onErrorDismiss(DialogInterface dialog, int which) {
        requireActivity().finish();
    }

    public final void onPollTimeout(Observer observable) {
        // The fallback fetches a new code, which replaces the QR image and starts a new poll with
        // the new expiry.
        fetchBindCode();
    }

    public final void onBindUrlScanned(String bindUrl) {

        Uri uri = Uri.parse(bindUrl);
        String deviceNo = uri.getQueryParameter("id");
        String namespace = uri.getQueryParameter("ns");
        String verificationCode = uri.getQueryParameter("pwd");
        String deviceType = uri.getQueryParameter("typ");

        addDeviceByCode(deviceNo, verificationCode, namespace, deviceType);
    }

    public final void onBindCodeLoaded(JsonNode res) {

        JsonNode bindData = res.path("data");
        String bindCode = bindData.path("bindCode").asText();
        // intValue() of a missing or non-numeric node is 0, which gives the poll a zero-second
        // timeout.
        int expiresIn = bindData.path("expiresIn").intValue();

        // A code "abc123" becomes QR content "BIND:abc123". The poll uses the bare code.
        showQrCode(MessageFormat.format("BIND:{0}", bindCode));
        pollBindStatus(bindCode, expiresIn);
    }

    public final void onBindCodeError(Throwable error) {
        // Unlike showAddError, this message does not finish the activity when it is dismissed.
        DialogUtils.showMessage(error.getLocalizedMessage(), getParentFragmentManager());
    }
}
