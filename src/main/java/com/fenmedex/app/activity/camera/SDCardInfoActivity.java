/*
 * Screen for a device's memory card. It shows the card status passed in the launching intent and
 * lets the user toggle local recording, pick a recording mode, and format the card. Recording
 * on/off and the mode live in two StateHolder fields whose observers update the switch and labels.
 * Changes go to the device through DeviceApi.setConfig with the device's id. Each request shows a
 * loading indicator until it ends and reports errors with ErrorMessageDialog. Formatting runs a
 * confirm dialog, then the request, then a timed progress dialog whose Done button closes the
 * screen.
 */
package com.fenmedex.app.activity.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.api.DeviceApi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.component.BaseActivity;
import com.fenmedex.app.databinding.ActivitySdCardInfoBinding;
import app.binding.DialogFormatSdcardBinding;
import app.binding.RecordModeDialogBinding;
import app.util.JsonHelper;
import app.util.RxTransformers;
import app.util.StateHolder;
import com.fenmedex.app.widget.ErrorMessageDialog;
import com.fenmedex.app.widget.ExpandedBottomSheetDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class SDCardInfoActivity extends BaseActivity {

    public ActivitySdCardInfoBinding binding;

    public Device device;
    /**
     * Both fields are overwritten from the intent in initData. Per the labels in observeState,
     * mode 0 is all-day activity recording and 1 is continuous recording.
     */
    public final StateHolder<Boolean> recordEnabled = StateHolder.of(false);
    public final StateHolder<Integer> recordMode = StateHolder.of(0);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = ActivitySdCardInfoBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // initData runs after observeState, so the values it sets from the intent pass through the
        // observers that update the switch, the mode text and the mode row.
        bindClickListeners();
        observeState();
        initData();

    }

    @Override
    public void onToolbarReady() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    private void bindClickListeners() {
        binding.layoutRecord.setOnClickListener(this::onRecordToggle);
        binding.layoutFormat.setOnClickListener(this::onFormatClick);
        binding.layoutRecordMode.setOnClickListener(this::onRecordModeClick);
    }

    private void observeState() {

        // Only mode 0 gets the first label; any other value, not just 1, shows the continuous
        // label.
        recordMode.observe()
                .map(integer -> integer == 0
                        ? "全天活动录像（推荐）"
                        : "全天连续录像")
                .to(bindUntilDestroy())
                .subscribe(this::setRecordModeText);

        recordEnabled.observe()
                .to(bindUntilDestroy())
                .subscribe(this::updateRecordSwitch);
    }

    private void onRecordToggle(View v) {
        // The new value is the inverse of what the switch shows now. It is stored before the
        // request is sent, so the switch flips at once instead of after the device answers.
        boolean enabled = !binding.switchRecord.isChecked();
        recordEnabled.setValue(enabled);

        sendSettings(JsonHelper.createObjectNode()
                .put("LocalRecord", enabled ? 1 : 0));
    }

    private void onFormatClick(View v) {
        confirmFormat();
    }

    private void onRecordModeClick(View v) {
        showRecordModeDialog();
    }

    private void setRecordModeText(String text) {
        binding.textRecordMode.setText(text);
    }

    private void updateRecordSwitch(Boolean enabled) {
        binding.switchRecord.setChecked(enabled);
        binding.layoutRecordMode.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void initData() {

        Intent intent = getIntent();

        // device supplies the id used by every request. The status string is shown exactly as
        // received.
        device = intent.getParcelableExtra("device");
        String availableSpace = intent.getStringExtra("sdCardStatus");
        boolean isOn = intent.getBooleanExtra("isOn", false);
        recordEnabled.setValue(isOn);

        int mode = intent.getIntExtra("mode", 0);
        recordMode.setValue(mode);

        binding.textSdCardStatus.setText(availableSpace);

        // Shown as a non-cancelable notice suggesting a format; the screen stays usable after it
        // is dismissed.
        if (intent.getBooleanExtra("isSdError", false)) {
            new AlertDialog.Builder(this)
                    .setTitle("SD卡错误")
                    .setMessage("可以尝试格式化SD卡，然后重启设备。如还不能恢复，可以尝试用电脑格式化SD卡，再插回设备")
                    .setCancelable(false)
                    .setPositiveButton("确定", null)
                    .show();
        }

        SpannableString spannable = new SpannableString(
                "通电状态下拔插存储卡，易造成存储卡数据损坏，所以拔插卡前请先断开电源"
        );

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.theme_color_primary));

        // Indexes 24 to 34, end exclusive, cover the last ten characters of the 34-character tip,
        // so only its closing instruction to cut power takes the theme color.
        spannable.setSpan(colorSpan, 24, 34,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        binding.textTips.setText(spannable);
    }

    private void sendSettings(JsonNode params) {
        // Loading appears on subscribe and is hidden in doFinally after either success or error.
        // The body of a successful reply is ignored, and the request is tied to the activity's
        // lifetime through bindUntilDestroy.
        DeviceApi.setConfig(device.id, params)
                .doOnSubscribe(this::onRequestStart)
                .doFinally(this::hideLoading)
                .to(bindUntilDestroy())
                .subscribe(
                        node -> {
                        },
                        this::onRequestError
                );
    }

    public final void onRequestStart(Disposable d) {
        showLoading();
    }

    public final void onRequestError(Throwable throwable) {
        ErrorMessageDialog.showMessage(
                throwable.getLocalizedMessage(),
                getSupportFragmentManager()
        );
    }

    public final void confirmFormat() {
        // The destructive action sits on the negative button and cancel on the positive one.
        // Because the dialog is not cancelable, only a button press closes it.
        new AlertDialog.Builder(this)
                .setMessage("!!!是否确定要格式化SD卡？该操作将会造成卡上的数据全部丢失")
                .setNegativeButton("格式化", this::onFormatConfirm)
                .setPositiveButton("取消", null)
                .setCancelable(false)
                .show();
    }

    public final void onFormatConfirm(DialogInterface dialog, int which) {
        formatSdCard();
    }

    public final void formatSdCard() {
        ObjectNode params = JsonHelper.createObjectNode()
                .put("FormatSD", 1);

        // Loading is handled the same way as in sendSettings, but success opens the progress
        // dialog instead of being ignored.
        DeviceApi.setConfig(device.id, params)
                .doOnSubscribe(this::onFormatStart)
                .doFinally(this::hideLoading)
                .to(bindUntilDestroy())
                .subscribe(
                        this::onFormatSuccess,
                        this::onFormatError
                );
    }

    public final void onFormatStart(Disposable d) {
        showLoading();
    }

    public final void onFormatSuccess(JsonNode node) {
        showFormatDialog();
    }

    public final void onFormatError(Throwable throwable) {
        ErrorMessageDialog.showMessage(
                throwable.getLocalizedMessage(),
                getSupportFragmentManager()
        );
    }

    public final void showFormatDialog() {

        DialogFormatSdcardBinding formatBinding =
                DialogFormatSdcardBinding.inflate(
                        LayoutInflater.from(this)
                );

        // The dialog is not cancelable, so its only exit is the Done button, which appears once
        // the count reaches 100.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(formatBinding.getRoot())
                .setCancelable(false)
                .show();

        formatBinding.buttonDone.setOnClickListener(
                v -> onFormatDialogConfirm(dialog, v)
        );

        // Advance the progress display by one percent every 30 ms until it reaches 100%
        Observable.interval(0L, 30, TimeUnit.MILLISECONDS)
                .takeUntil(progress -> progress >= 100)
                .compose((ObservableTransformer<Long, Long>) RxTransformers.ioToMain())
                .to(bindUntilDestroy())
                .subscribe(progress -> {

                    // takeUntil also passes the value that ends the stream. The ticks therefore
                    // run 0 through 100, which is 101 emissions over about three seconds, and the
                    // last one shows 100%.
                    formatBinding.textProgress.setText(
                            MessageFormat.format(
                                    "{0}%",
                                    progress > 100 ? 100 : progress
                            )
                    );

                    // The bar moves up by one per tick from its current value instead of being set
                    // to progress.
                    formatBinding.progressFormat.setProgress(
                            formatBinding.progressFormat.getProgress() + 1
                    );

                    if (progress >= 100) {
                        formatBinding.textFormatMessage.setText(
                                "格式化完成，Micro SD卡可以存储新的录像了"
                        );
                        formatBinding.buttonDone.setVisibility(View.VISIBLE);
                        formatBinding.textProgress.setVisibility(View.GONE);
                        formatBinding.progressFormat.setVisibility(View.GONE);
                    }

                }, Throwable::printStackTrace);
    }

    /**
     * Closing the dialog also finishes the activity, which ends this screen after a format.
     */
    public final void onFormatDialogConfirm(AlertDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    public final void showRecordModeDialog() {

        RecordModeDialogBinding modeBinding =
                RecordModeDialogBinding.inflate(
                        LayoutInflater.from(this)
                );

        ExpandedBottomSheetDialog dialog =
                new ExpandedBottomSheetDialog(this);

        dialog.setContentView(modeBinding.getRoot());
        dialog.show();

        // The mode is read once when the sheet opens; the marks never need refreshing because
        // every choice dismisses the sheet.
        int currentMode = recordMode.getValue();

        // INVISIBLE keeps the space of the unchecked mark instead of removing it.
        modeBinding.imageActive.setVisibility(
                currentMode == 0 ? View.VISIBLE : View.INVISIBLE
        );

        modeBinding.imageContinued.setVisibility(
                currentMode == 1 ? View.VISIBLE : View.INVISIBLE
        );

        modeBinding.buttonCancel.setOnClickListener(v -> dialog.dismiss());

        modeBinding.layoutActive.setOnClickListener(
                v -> onSelectAllDay(dialog, v));

        modeBinding.layoutContinued.setOnClickListener(
                v -> onSelectContinuous(dialog, v));
    }

    /**
     * Local state is updated first, then LocalRecordMode 0 is sent and the sheet closes without
     * waiting for the reply.
     */
    public final void onSelectAllDay(ExpandedBottomSheetDialog dialog, View v) {
        recordMode.setValue(0);
        sendSettings(JsonHelper.createObjectNode()
                .put("LocalRecordMode", recordMode.getValue()));
        dialog.dismiss();
    }

    /**
     * Same flow as onSelectAllDay, with mode 1.
     */
    public final void onSelectContinuous(ExpandedBottomSheetDialog dialog, View v) {
        recordMode.setValue(1);
        sendSettings(JsonHelper.createObjectNode()
                .put("LocalRecordMode", recordMode.getValue()));
        dialog.dismiss();
    }
}
