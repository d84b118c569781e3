/*
 * Edits what one user may do with a shared device, or removes the share. The permission bits, user
 * id, device id and display name come from the intent. Each bit sets one switch, the note can be
 * edited locally, and saving rebuilds the bits from the switches. Saving sends them to
 * ShareApi.updateShare with the current note. Deleting asks for confirmation and then calls
 * ShareApi.deleteShare. Either call closes the screen on success and shows the error message on
 * failure.
 */
package com.fenmedex.app.activity.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.util.BitFlags;
import app.util.StateHolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;

import dialog.DialogUtils;

import java.util.Locale;

import app.api.ShareApi;

import app.base.BaseActivity;

import app.binding.RenameDialogBinding;
import app.binding.UserDevicePermissionBinding;

public class UserDevicePermissionActivity extends BaseActivity {

    /**
     * Holds the note shown as the account name. It starts from the intent and is replaced by each
     * accepted edit. Its current value is sent when saving.
     */
    public final StateHolder<String> userName = StateHolder.of("");
    public String deviceId;
    public String userId;
    public UserDevicePermissionBinding binding;

    private void bindListeners() {
        binding.buttonDelete.setOnClickListener(this::onCancelShareClick);
        binding.buttonEdit.setOnClickListener(this::onEditNoteClick);
        binding.buttonSave.setOnClickListener(this::onSaveClick);
    }

    /**
     * The observer is attached in onCreate before loadPermissions sets the intent's name.
     * showUserName renders the values the holder delivers.
     */
    private void loadUserName() {
        userName.observe().to(bindUntilDestroy()).subscribe(this::showUserName);
    }

    private void loadPermissions() {
        Intent intent = getIntent();
        int permission = intent.getIntExtra("permission", 0);
        userId = intent.getStringExtra("user_id");
        deviceId = intent.getStringExtra("device_id");
        userName.setValue(intent.getStringExtra("user_name"));
        // The manager switch stays hidden unless remote config enables it. Its checked state is
        // still set below and still read by savePermissions.
        if (AGConnectConfig.getInstance().getValueAsBoolean("shared_config_manager_permission_enabled")) {
            binding.switchManager.setVisibility(View.VISIBLE);
        }
        // Each flag drives one switch. For example, a permission with only bits 1 and 4 checks the
        // PTZ and playback switches and leaves the rest off.
        BitFlags flags = new BitFlags(permission);
        boolean hasFlag1 = flags.hasFlag1();
        boolean hasFlag16384 = flags.hasFlag16384();
        boolean hasFlag2 = flags.hasFlag2();
        boolean hasFlag4 = flags.hasFlag4();
        boolean hasFlag8 = flags.hasFlag8();
        boolean hasFlag16 = flags.hasFlag16();
        boolean hasFlag32 = flags.hasFlag32();

        binding.textUserId.setText(String.format(Locale.getDefault(), "账号编码：%s", userId));
        binding.switchPtz.setChecked(hasFlag1);
        binding.switchManager.setChecked(hasFlag16384);
        binding.switchSpeech.setChecked(hasFlag2);
        binding.switchPlayback.setChecked(hasFlag4);
        binding.switchSetGuard.setChecked(hasFlag8);
        binding.switchReceiveAlarms.setChecked(hasFlag16);
        binding.switchDeviceUpgrade.setChecked(hasFlag32);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = UserDevicePermissionBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        bindListeners();
        loadUserName();
        loadPermissions();
    }

    private void onCancelShareClick(View v) {
        showCancelConfirm();
    }

    private void onEditNoteClick(View v) {
        showEditNoteDialog();
    }

    private void onSaveClick(View v) {
        savePermissions();
    }

    private void showUserName(String in) {
        binding.textAccount.setText(in);
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    public final void showCancelConfirm() {
        // Not cancelable, so only the two buttons close it. Only the positive button goes on to
        // delete the share.
        new AlertDialog.Builder(this)
                .setMessage("该操作将停止共享本设备给当前好友，是否继续本操作！")
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", this::onCancelConfirm)
                .show();
    }

    /**
     * Removes this user's access to the device. On success the activity finishes, and on failure
     * the error is printed and shown in a dialog.
     */
    public final void cancelShare() {
        ShareApi.deleteShare(deviceId, userId)
                .to(bindUntilDestroy())
                .subscribe(this::onCancelShareSuccess, this::onCancelShareError);
    }


    public final void showEditNoteDialog() {
        RenameDialogBinding editNoteBinding = RenameDialogBinding.inflate(LayoutInflater.from(this));
        // Prefills the edit box with the note currently held.
        editNoteBinding.nameEdit.setText(userName.getValue());
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("修改备注")
                .setView(editNoteBinding.getRoot())
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // The listener is attached after show() because getButton only returns the button once the
        // dialog is showing. Attaching it here replaces the builder's default auto-dismiss, so an
        // empty entry can keep the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> onNoteConfirm(editNoteBinding, dialog, v));
    }

    public final void onCancelConfirm(DialogInterface dialog, int which) {
        cancelShare();
    }

    public final void onCancelShareSuccess(JsonNode result) {
        finish();
    }

    public final void onCancelShareError(Throwable throwable) {
        throwable.printStackTrace();
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onNoteConfirm(RenameDialogBinding editNoteBinding, AlertDialog dialog, View v) {
        String newNote = editNoteBinding.nameEdit.getText().toString().trim();
        // A note that is empty after trimming is rejected. The field shows an error and the dialog
        // stays open.
        if (TextUtils.isEmpty(newNote)) {
            editNoteBinding.nameEdit.setError("不能为空");
            editNoteBinding.nameEdit.requestFocus();
            return;
        }
        // Changes the note only locally. It reaches the server only when savePermissions runs.
        userName.setValue(newNote);
        dialog.dismiss();
    }

    public final void onSavePermissionSuccess(JsonNode result) {
        finish();
    }

    public final void onSavePermissionError(Throwable throwable) {
        throwable.printStackTrace();
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void savePermissions() {
        boolean control = binding.switchPtz.isChecked();
        boolean manager = binding.switchManager.isChecked();
        boolean talk = binding.switchSpeech.isChecked();
        boolean playback = binding.switchPlayback.isChecked();
        boolean setGuard = binding.switchSetGuard.isChecked();
        boolean alarm = binding.switchReceiveAlarms.isChecked();
        boolean update = binding.switchDeviceUpgrade.isChecked();
        BitFlags builder = new BitFlags(0);
        // The switch values are passed in the same order loadPermissions reads the flags: PTZ,
        // manager, speech, playback, set guard, alarms, upgrade.
        int permission = builder.buildFlags(control, manager, talk, playback, setGuard, alarm, update);
        ShareApi.updateShare(deviceId, userId, permission, userName.getValue())
                .to(bindUntilDestroy())
                .subscribe(this::onSavePermissionSuccess, this::onSavePermissionError);
    }
}
