/*
 * Shares one device with another account identified by an 11-character phone entry. The device and
 * permission integer arrive as extras. The share button is enabled only while the trimmed input
 * has 11 characters, and the keyboard's done action clicks it too. A confirmation dialog then
 * calls the share API with the device name, phone, permission and a fixed label; success shows a
 * toast and closes the screen, and failure shows the error message.
 */
package com.fenmedex.app.activity.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.api.ShareApi;
import app.base.BaseActivity;
import app.binding.DeviceSharePhoneBinding;
import app.util.PickerStyler;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.adapter.Device;

import app.rx.RxTextWatcher;
import app.rx.TextChangeEvent;

import dialog.DialogUtils;

import java.text.MessageFormat;

public class DeviceShareByPhoneActivity extends BaseActivity {

    private DeviceSharePhoneBinding binding;
    private Device device;
    int permission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DeviceSharePhoneBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        bindListeners();
        readIntentExtras();
    }

    private void bindListeners() {
        binding.buttonShare.setOnClickListener(this::onShareClick);
        binding.editPhone.setOnEditorActionListener(this::onEditorAction);
        RxTextWatcher.textChanges(binding.editPhone).to(bindUntilDestroy()).subscribe(this::onPhoneTextChanged, Throwable::printStackTrace);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        this.device = intent.getParcelableExtra("device");
        // Defaults to 0 when the extra is absent.
        this.permission = intent.getIntExtra("permission", 0);
    }

    private void onPhoneTextChanged(TextChangeEvent event) {

        Editable text = event.getEditable();
        // Only the trimmed length is checked, so any 11 characters enable the button; null text or
        // any other length disables it.
        final boolean render = (text != null && text.toString().trim().length() == 11);
        binding.buttonShare.setEnabled(render);
    }

    private void onShareClick(View view) {
        confirmShare();
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return handleImeAction(actionId);
    }

    private boolean handleImeAction(int actionId) {

        // Only NONE and DONE are handled; returning false for other actions leaves them to the
        // editor's default handling.
        if (actionId != EditorInfo.IME_ACTION_NONE && actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }

        // callOnClick invokes the listener even while the button is disabled, which is why
        // confirmShare checks the length again.
        binding.buttonShare.callOnClick();
        PickerStyler.hideKeyboard(this);

        return true;
    }

    private void confirmShare() {
        final String phone = binding.editPhone.getText().toString().trim();

        if (phone.length() != 11) {
            return;
        }

        new AlertDialog.Builder(this)
                .setMessage(MessageFormat.format("是否确定将该设备分享给{0}", phone))
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> shareToPhone(phone, dialog, which))
                .show();
    }

    private void shareToPhone(String phone, DialogInterface dialog, int which) {
        // The device name identifies the device to the API, and the label string is fixed.
        ShareApi.shareToPhone(device.name, phone, permission, "智能摄像头")
                .to(bindUntilDestroy())
                .subscribe(this::onShareSuccess, this::onShareError);
    }

    private void onShareSuccess(JsonNode jsonNode) {
        Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
        // Closing returns to the sharing list, whose onResume reloads the shared users.
        finish();
    }

    private void onShareError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.WHITE);
    }
}
