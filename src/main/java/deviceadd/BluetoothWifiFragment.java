/*
 * Collects the WiFi name and password used to provision a Bluetooth device, then starts
 * DeviceBluetoothAddActivity with them plus the fragment arguments. When the view is created it
 * launches a phone check and finishes the host activity unless that returns RESULT_OK. Each
 * onStart asks for fine location; once granted, checkWifiAndPrompt fills the SSID field from the
 * current network, and each refusal dialog either finishes the activity or asks again. The
 * change-WiFi button opens a BlufiUtil session to the argument device, and mBlufiCallback shows
 * the WiFi names the device found in a picker. mBlufiClient is shared state, closed and nulled
 * when a list arrives, on error and when the view is destroyed.
 */
package deviceadd;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.base.BaseFragment;
import app.bluetooth.BlufiUtil;
import app.binding.BluetoothWifiListDialogBinding;
import app.binding.DeviceAddSsidBinding;
import app.util.PermissionHelper;
import app.util.WifiHelper;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.deviceAdd.DeviceAddCheckPhoneActivity;
import com.fenmedex.app.activity.deviceAdd.DeviceBluetoothAddActivity;
import com.fenmedex.app.utils.bluetooth.excetion.BleException;

import app.rx.RxTextWatcher;
import app.rx.TextChangeEvent;

import dialog.DialogUtils;

import java.text.MessageFormat;
import java.util.List;

import permission.PermissionUtil;

import dialog.DialogBuilder;

public class BluetoothWifiFragment extends BaseFragment {

    /**
     * Registered in the constructor because the Activity Result API needs registration before the
     * fragment is created; the result goes to onCheckPhoneResult.
     */
    public final ActivityResultLauncher<Intent> checkPhoneLauncher;
    public final PermissionHelper locationPermission;
    public DeviceAddSsidBinding binding;
    /**
     * Holds at most one session. startConnection replaces it, and the teardown paths disconnect,
     * release and null it so the next connect starts clean.
     */
    public BlufiUtil mBlufiClient;
    /**
     * Handed to every BlufiUtil made in startConnection. The loading indicator shown by
     * onConnecting is hidden in onWifiListFound, onConnectFailed and onError.
     */
    public final BlufiUtil.BlufiListener mBlufiCallback = new BlufiUtil.BlufiListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
            BluetoothWifiFragment.this.showLoadingAsync();
        }

        @Override
        public void onConnectFailed() {
            BluetoothWifiFragment.this.dismissLoadingAsync();
            DialogUtils.showMessage("蓝牙连接失败", BluetoothWifiFragment.this.getParentFragmentManager());
        }

        @Override
        public void onConnecting() {
            BluetoothWifiFragment.this.showLoadingAsync();
        }

        @Override
        public void onWifiListFound(List<String> wifiList) {
            // The session is only used to fetch the list, so it is closed before the picker opens;
            // another change-WiFi click opens a new one.
            if (mBlufiClient != null) {
                mBlufiClient.disconnect();
                mBlufiClient.release();
                mBlufiClient = null;
            }

            BluetoothWifiFragment.this.dismissLoadingAsync();

            // An empty list shows a message instead of an empty picker.
            if (wifiList.isEmpty()) {
                DialogUtils.showMessage("设备未搜索到可用WiFi", BluetoothWifiFragment.this.getParentFragmentManager());
                return;
            }

            BluetoothWifiListDialogBinding wifiListDialogBinding = BluetoothWifiListDialogBinding.inflate(LayoutInflater.from(requireContext()));

            // Not cancelable, so it closes only through an item click or the close button.
            AlertDialog wifiListDialog = new DialogBuilder(requireContext())
                    .setBackground(new ColorDrawable())
                    .setView(wifiListDialogBinding.getRoot())
                    .setCancelable(false)
                    .show();


            // The adapter shows wifiList itself, so a clicked position indexes the same list in
            // onDeviceSelected.
            ArrayAdapter<String> wifiAdapter = new ArrayAdapter<>(requireContext(), R.layout.view_list_item_1, R.id.text1, wifiList);
            wifiListDialogBinding.listView.setAdapter(wifiAdapter);
            wifiListDialogBinding.listView.setOnItemClickListener((parent, view, position, id) -> onDeviceSelected(wifiListDialog, wifiList, parent, view, position, id));
            wifiListDialogBinding.closeButton.setOnClickListener(v -> wifiListDialog.dismiss());
        }

        public final void onDeviceSelected(AlertDialog recordListDialog, List<String> wifiList, AdapterView<?> a, View v, int position, long id) {

            recordListDialog.dismiss();
            // The picked name overwrites the SSID field: clicking position 1 in [A, B, C] sets "B"
            // and the normal dark text color.
            BluetoothWifiFragment.this.binding.ssidEdit.setText(wifiList.get(position));
            BluetoothWifiFragment.this.binding.ssidEdit.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_dark));
        }

        @Override
        public void onError(BleException e) {

            // Same teardown as after a found list, so a failed session is not left open and
            // startConnection can begin from null.
            if (mBlufiClient != null) {
                mBlufiClient.disconnect();
                mBlufiClient.release();
                mBlufiClient = null;
            }

            BluetoothWifiFragment.this.dismissLoadingAsync();
            DialogUtils.showMessage(e.getLocalizedMessage(), BluetoothWifiFragment.this.getParentFragmentManager());
        }
    };

    public BluetoothWifiFragment() {
        // Created here for the same reason as the launcher: both register with the fragment before
        // it is created.
        locationPermission = new PermissionHelper(this, this::onLocationPermissionResult);
        checkPhoneLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCheckPhoneResult);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DeviceAddSsidBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The callback writes into this view's binding, so any open session is closed along with
        // the view.
        if (mBlufiClient != null) {
            mBlufiClient.disconnect();
            mBlufiClient.release();
            mBlufiClient = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Running in onStart repeats the permission and WiFi check each time the screen returns,
        // for example after the user changes system settings.
        requestLocationPermission();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();

        loadDeviceArgument();
        //检查手机，结果不成功时关闭页面
        checkPhoneLauncher.launch(new Intent(requireContext(), DeviceAddCheckPhoneActivity.class));
    }

    private void bindListeners() {
        // The observed boolean goes to setLoadingVisible, which hides the WiFi tips image while it
        // is true.
        PermissionUtil.observe(requireActivity(), this::setLoadingVisible);

        // Each text change recolors the password field; bindUntilDestroy ends the subscription
        // with the fragment.
        RxTextWatcher.afterTextChanges(binding.passwordEdit)
                .to(bindUntilDestroy())
                .subscribe(this::onPasswordChanged);

        binding.changeWifiButton.setOnClickListener(this::onStartConnectClick);
        binding.nextButton.setOnClickListener(this::onSubmit);
    }

    private void loadDeviceArgument() {

        Bundle arguments = getArguments();
        if (arguments == null) return;
        BluetoothDevice device = arguments.getParcelable("bluetoothDevice");
    }

    private void onStartConnectClick(View view) {
        startConnection();
    }

    private void onLocationPermissionResult(boolean granted) {
        // Refusal shows a non-cancelable dialog: cancel finishes the activity and OK asks again,
        // so the screen stays only once permission is granted.
        if (!granted) {

            new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                    .setTitle(R.string.common_title_notice)
                    .setMessage("获取WiFi名称需要使用定位权限")
                    .setNegativeButton(android.R.string.cancel, this::onLocationCancel)
                    .setPositiveButton(android.R.string.ok, this::onLocationConfirm)
                    .setCancelable(false)
                    .show();
        } else {
            checkWifiAndPrompt();
        }
    }

    public final void checkWifiAndPrompt() {

        // Connectivity is checked first, so the SSID is read only while WiFi is enabled and has an
        // address.
        if (!isWifiConnected()) {

            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.common_title_notice)
                    .setMessage("请先连接WiFi")
                    .setNegativeButton(android.R.string.cancel, this::onNoWifiCancel)
                    .setPositiveButton("已连接", this::onNoWifiConfirm)
                    .setCancelable(false)
                    .show();
            return;
        }

        WifiHelper wifiHelper = new WifiHelper(requireContext());

        String currentSSID = wifiHelper.getSsid();
        // An empty name while connected is treated as system location being off; confirming
        // restarts the permission-then-check chain.
        if (TextUtils.isEmpty(currentSSID)) {

            new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                    .setTitle(R.string.common_title_notice)
                    .setMessage("请先打开系统定位服务")
                    .setNegativeButton(android.R.string.cancel, this::onNoLocationServiceCancel)
                    .setPositiveButton("已打开", this::onNoLocationServiceConfirm)
                    .setCancelable(false)
                    .show();

        } else {
            this.binding.ssidEdit.setText(currentSSID);
            // A 5 GHz network turns the name red. Clearing the key listener makes the field
            // read-only to typing, while the Bluetooth picker can still set its text in code.
            this.binding.ssidEdit.setTextColor(wifiHelper.is5GHz() ? Color.RED : ContextCompat.getColor(requireContext(), R.color.text_color_dark));
            this.binding.ssidEdit.setKeyListener(null);
        }
    }

    public final boolean isWifiConnected() {

        WifiHelper wifiHelper = new WifiHelper(requireContext());
        int ipAddr = wifiHelper.getIpAddress();

        // Connected means WiFi is enabled and an address other than 0 has been assigned.
        return wifiHelper.isWifiEnabled() && ipAddr != 0;
    }

    public final void setLoadingVisible(boolean isLoading) {
        this.binding.wifiTipsImage.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    public final void onPasswordChanged(TextChangeEvent passwordChangeEvent) {
        Editable editable = passwordChangeEvent.getEditable();
        if (editable == null) return;
        // Length is measured after trimming: "  1234567 " counts 7, giving red text and a visible
        // tips icon; 8 or more restores dark text and hides the icon while keeping its space.
        int passwordLength = editable.toString().trim().length();
        binding.passwordEdit.setTextColor(passwordLength < 8 ? Color.RED : ContextCompat.getColor(requireContext(), R.color.text_color_dark));
        binding.tipsImage.setVisibility(passwordLength < 8 ? View.VISIBLE : View.INVISIBLE);
    }

    public final void onNoWifiCancel(DialogInterface dialog, int which) {
        requireActivity().finish();
    }

    public final void onNoWifiConfirm(DialogInterface dialog, int which) {
        requestLocationPermission();
    }

    public final void onNoLocationServiceCancel(DialogInterface dialog, int which) {
        requireActivity().finish();
    }

    public final void onNoLocationServiceConfirm(DialogInterface dialog, int which) {

        requestLocationPermission();
    }

    public final void onLocationCancel(DialogInterface dialog, int which) {
        requireActivity().finish();
    }

    public final void onLocationConfirm(DialogInterface dialog, int which) {
        requestLocationPermission();
    }

    public final void onModifyWifiClick(DialogInterface dialog, int which) {
        startConnection();
    }

    public final void onShortPasswordContinue(String password, String SSID, DialogInterface dialog, int which) {

        // Reached from the 5G warning, so a short password still gets its own warning: SSID
        // "Home5G" with "1234" shows both dialogs in turn.
        if (password.length() < 8) {
            showShortPasswordWarning(SSID, password);
        } else {
            goToBluetoothAdd(SSID, password);
        }
    }

    /**
     * Takes SSID before password, the reverse of onShortPasswordContinue, so check the order when
     * wiring callers.
     */
    public final void onPasswordContinue(String SSID, String password, DialogInterface dialog, int which) {
        goToBluetoothAdd(SSID, password);
    }


    public final void onSubmit(View view) {
        // The password is sent as typed; only the SSID is trimmed.
        String password = binding.passwordEdit.getText().toString();
        String SSID = binding.ssidEdit.getText().toString().trim();
        if (TextUtils.isEmpty(SSID)) {
            binding.ssidEdit.requestFocus();
            binding.ssidEdit.setError(getString(R.string.msg_error_cannot_be_empty));
            return;
        }

        // Case-insensitive suffix test: "Office_5G" matches and "5G_Office" does not. The 5G
        // warning comes before the password check, and its continue button runs that check.
        if (SSID.toLowerCase().endsWith("5g")) {
            show5GWarning(SSID, password);
            return;
        }

        if (password.length() < 8) {
            showShortPasswordWarning(SSID, password);
            return;
        }

        goToBluetoothAdd(SSID, password);
    }


    public final void startConnection() {

        // Without arguments no session is opened; the target device comes from the
        // "bluetoothDevice" argument.
        Bundle arguments = getArguments();
        if (arguments == null) return;
        BluetoothDevice device = arguments.getParcelable("bluetoothDevice");

        // The old session is closed but not nulled here, because the field is reassigned on the
        // next line.
        if (mBlufiClient != null) {
            mBlufiClient.disconnect();
            mBlufiClient.release();
        }
        mBlufiClient = new BlufiUtil(device, mBlufiCallback);
        mBlufiClient.connect(requireContext());
    }

    public final void goToBluetoothAdd(String SSID, String password) {


        // Without arguments nothing is started. A missing "type" is forwarded as 0, the
        // Bundle.getInt default.
        Bundle arguments = getArguments();
        if (arguments == null) return;
        BluetoothDevice device = arguments.getParcelable("bluetoothDevice");
        String SN = arguments.getString("sn");
        int type = arguments.getInt("type");

        Intent intent = new Intent(requireContext(), DeviceBluetoothAddActivity.class);
        intent.putExtra("ssid", SSID);
        intent.putExtra("password", password);
        intent.putExtra("bluetoothDevice", device);
        intent.putExtra("sn", SN);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    public void onCheckPhoneResult(ActivityResult result) {
        // Any result other than RESULT_OK, including backing out of the check, finishes the host
        // activity.
        if (result.getResultCode() != Activity.RESULT_OK) {
            requireActivity().finish();
        }
    }

    public final void requestLocationPermission() {
        String message = MessageFormat.format("是否允许“{0}”获取设备位置用于获取WiFi名字", getString(R.string.app_name));
        // The outcome reaches onLocationPermissionResult through the helper built in the
        // constructor.
        locationPermission.requestPermissionFromSdk(Build.VERSION_CODES.P, Manifest.permission.ACCESS_FINE_LOCATION, message);
    }

    public final void show5GWarning(String SSID, String password) {

        // The positive button reconnects over Bluetooth so the device can offer another network.
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle("提示")
                .setMessage("当前WiFi可能仅支持5G信号\n设备将无法正常连接\n请您切换到2.4G的WiFi网络")
                .setCancelable(false)
                .setNegativeButton("继续配网", (d, w) -> onShortPasswordContinue(password, SSID, d, w))
                .setPositiveButton("去修改WiFi", this::onModifyWifiClick)
                .show();

        // Recolored after show() because AlertDialog.getButton returns the button only once the
        // dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_dark));
    }

    public final void showShortPasswordWarning(String SSID, String password) {
        // The positive button has no listener, so it just closes the dialog and leaves the user on
        // the form to correct the password.
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle("提示")
                .setMessage("当前输入的WiFi密码小于8位\n密码可能错误，请您核准\n通常WiFi密码不少于8位")
                .setCancelable(false)
                .setNegativeButton("继续配网", (d, w) -> onPasswordContinue(SSID, password, d, w))
                .setPositiveButton("去修改", null)
                .show();

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_dark));
    }

}
