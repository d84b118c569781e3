/*
 * Lists the users a device is shared with and starts new shares by phone or by QR code. The device
 * comes from the launching intent, and each onResume queries the share API by device name and
 * rebuilds the list from the response's data array. Tapping a user opens that user's permission
 * screen with their fields. Either share button opens a dialog of permission switches; their
 * states are packed into one integer by BitFlags and passed, together with the device, to the
 * chosen share screen.
 */
package com.fenmedex.app.activity.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.ShareApi;
import app.base.BaseActivity;
import app.binding.DeviceShareBinding;
import app.binding.VisitorPermissionsBinding;
import app.util.BitFlags;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;

import dialog.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceShareActivity extends BaseActivity {

    private DeviceShareBinding binding;
    /**
     * Read from the intent in initViews; its name keys the shared-user query, and the whole object
     * is forwarded to the share screens.
     */
    private Device device;
    private SharedUserAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DeviceShareBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        bindListeners();
        initViews();
    }

    private void initViews() {

        // 提取传递的对象
        device = getIntent().getParcelableExtra("device");

        binding.userList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SharedUserAdapter();
        binding.userList.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onUserItemClick);
    }

    private void bindListeners() {

        // 添加分享
        binding.phoneShareButton.setOnClickListener(this::onPhoneShareClick);

        binding.qrShareButton.setOnClickListener(this::onQrShareClick);
    }

    private void onUserItemClick(BaseQuickAdapter it, View v, int p) {
        // The raw adapter holds plain Objects, so the tapped entry is cast back to SharedUser; p
        // indexes the adapter's current data.
        final SharedUser item = (SharedUser) adapter.getData().get(p);
        Intent intent = new Intent(DeviceShareActivity.this, UserDevicePermissionActivity.class);
        // The stored permission integer and the remark-based name reach the permission screen as
        // extras.
        intent.putExtra("permission", SharedUser.getPermission(item));
        intent.putExtra("user_id", SharedUser.getUserId(item));
        intent.putExtra("device_id", SharedUser.getDeviceId(item));
        intent.putExtra("user_name", SharedUser.getUserName(item));
        startActivity(intent);
    }

    private void onPhoneShareClick(View view) {
        // 0 selects phone sharing; onShareOptionConfirmed treats any other value, such as the 1
        // below, as QR code sharing.
        showShareOptions(0);
    }

    private void onQrShareClick(View view) {
        showShareOptions(1);
    }

    private void showShareOptions(int op) {
        VisitorPermissionsBinding visitorPermissionsBinding = VisitorPermissionsBinding.inflate(LayoutInflater.from(this));
        // When the remote config flag is true, the manager switch is shown and pre-checked;
        // otherwise it keeps its layout defaults, yet its checked state is still read on
        // confirmation.
        if (AGConnectConfig.getInstance().getValueAsBoolean("shared_config_manager_permission_enabled")) {
            visitorPermissionsBinding.managerSwitch.setVisibility(View.VISIBLE);
            visitorPermissionsBinding.managerSwitch.setChecked(true);
        }
        new AlertDialog.Builder(this)
                .setView(visitorPermissionsBinding.getRoot())
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dlg, w) -> onShareOptionConfirmed(visitorPermissionsBinding, op, dlg, w))
                .show();
    }

    private void onShareOptionConfirmed(VisitorPermissionsBinding visitorPermissionsBinding, int type, DialogInterface dialog, int which) {
        boolean ptzEnabled = visitorPermissionsBinding.ptzSwitch.isChecked();
        boolean managerEnabled = visitorPermissionsBinding.managerSwitch.isChecked();
        boolean speechEnabled = visitorPermissionsBinding.speechSwitch.isChecked();
        boolean okEnabled = visitorPermissionsBinding.playbackSwitch.isChecked();
        boolean opEnabled = visitorPermissionsBinding.setGuardSwitch.isChecked();
        boolean enableNotifications = visitorPermissionsBinding.alarmsSwitch.isChecked();
        boolean remoteUpgradeEnabled = visitorPermissionsBinding.deviceUpgradeSwitch.isChecked();

        // The argument order fixes which switch lands on which flag inside BitFlags; reordering
        // changes the integer handed to the share screens.
        int permission = new BitFlags(0).buildFlags(ptzEnabled, managerEnabled, speechEnabled, okEnabled, opEnabled, enableNotifications, remoteUpgradeEnabled);

        if (type == 0)
            shareByPhone(permission);
        else
            shareByQrCode(permission);
    }

    private void shareByPhone(int permission) {
        Intent intent = new Intent(DeviceShareActivity.this, DeviceShareByPhoneActivity.class);
        // 传递设备
        intent.putExtra("device", device);
        // 传递权限
        intent.putExtra("permission", permission);
        startActivity(intent);
    }

    private void shareByQrCode(int permission) {
        Intent intent = new Intent(DeviceShareActivity.this, DeviceShareQRCodeActivity.class);
        // 传递设备
        intent.putExtra("device", device);
        // 传递权限
        intent.putExtra("permission", permission);
        startActivity(intent);
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.WHITE);
        requireToolbar().setFitsSystemWindows(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list after returning from the permission or share
        // screens.
        loadSharedUsers();
    }

    private void loadSharedUsers() {
        ShareApi.querySharedForDevice(device.name)
                .to(bindUntilDestroy())
                .subscribe(this::onUsersLoaded, this::showError);
    }

    private void onUsersLoaded(JsonNode result) {

        // A missing data field yields a missing node of size 0, so the adapter is cleared; absent
        // item fields become empty text or 0.
        JsonNode data = result.path("data");

        List<SharedUser> users = new ArrayList<>();
        for (int i = 0; i < data.size(); ++i) {

            JsonNode item = data.path(i);
            String userId = item.path("userId").asText();
            String deviceId = item.path("deviceId").asText();
            int permission = item.path("permission").asInt();
            long createdAt = item.path("createdAt").asLong();
            String remark = item.path("remark").asText();
            // createdAt is in seconds and Date takes milliseconds, so 90 becomes 90000; the result
            // is formatted in the device's default locale and time zone.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date(createdAt * 1000));
            SharedUser user = new SharedUser();
            SharedUser.setUserId(user, userId);
            SharedUser.setDeviceId(user, deviceId);
            // The remark is stored as the user name, which the list shows and the item click
            // forwards.
            SharedUser.setUserName(user, remark);
            SharedUser.setTime(user, time);
            SharedUser.setPermission(user, permission);
            users.add(user);
        }

        // Replaces the whole list rather than appending to it, so repeated resumes do not
        // duplicate rows.
        adapter.setNewInstance(users);
    }

    private void showError(Throwable error) {
        error.printStackTrace();
        // Failures only show a message, and the previous list stays as it was.
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Plain holder filled by onUsersLoaded; its static accessors take the instance as their first
     * argument.
     */
    public static class SharedUser {
        private String userId;
        private String deviceId;
        private String userName;
        private String time;
        private int permission;

        public static int getPermission(SharedUser user) {
            return user.permission;
        }

        public static String getTime(SharedUser user) {
            return user.time;
        }

        public static String getUserId(SharedUser user) {
            return user.userId;
        }


        public static String getDeviceId(SharedUser user) {
            return user.deviceId;
        }

        public static String getUserName(SharedUser user) {
            return user.userName;
        }

        public static void setPermission(SharedUser user, int permission) {
            user.permission = permission;
        }

        public static void setTime(SharedUser user, String time) {
            user.time = time;
        }

        public static void setDeviceId(SharedUser user, String deviceId) {
            user.deviceId = deviceId;
        }

        public static void setUserId(SharedUser user, String userId) {
            user.userId = userId;
        }

        public static void setUserName(SharedUser user, String userName) {
            user.userName = userName;
        }
    }

    /**
     * Raw BaseQuickAdapter over the share item layout, starting with null data until the first
     * load.
     */
    public static class SharedUserAdapter extends BaseQuickAdapter {
        public SharedUserAdapter() {
            super(R.layout.view_recycler_item_share, null);
        }

        /**
         * Shows only the name and time; the permission and ids are kept for the click handler.
         */
        public void bindItem(BaseViewHolder holder, SharedUser item) {
            holder.setText(R.id.text_user, SharedUser.getUserName(item));
            holder.setText(R.id.text_time, SharedUser.getTime(item));
        }

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            // Each item is a SharedUser, because onUsersLoaded is the only place that sets the
            // data.
            bindItem(holder, (SharedUser) item);
        }
    }

}
