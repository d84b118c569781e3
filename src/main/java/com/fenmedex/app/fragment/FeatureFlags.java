/*
 * Shows the signed-in user's devices in a RecyclerView and routes every tap on a row to the right
 * camera, playback, cloud-storage, recharge or settings screen. The list is first rebuilt from
 * JSON cached in the "CacheInfo" preferences, then replaced by the server list from refreshData.
 * Statuses (online state, SIM, package, power, firmware) are written into the static maps of
 * DeviceCache; DeviceListAdapter reads those maps while binding and is told to redraw through
 * "payload" notifications. Setup runs in a fixed order: onCreateView inflates the binding,
 * onViewCreated wires ads, events, header and adapter, onStart starts a 20-second status poll, and
 * onResume refreshes. While the list is visible, BLE scanning, banner auto-scroll and a throttled
 * interstitial ad also run.
 */
package com.fenmedex.app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.EventBus;
import app.util.JsonHelper;
import app.util.NotificationUtils;
import app.util.PermissionHelper;
import app.util.PermissionRequester;
import app.util.RxTransformers;
import app.util.ShortcutHelper;
import app.util.StateHolder;
import app.util.WifiHelper;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.CameraActivityV2;
import com.fenmedex.app.activity.CameraDualV2Activity;
import com.fenmedex.app.activity.CameraFake3Activity;
import com.fenmedex.app.activity.DeviceInfoActivity;
import com.fenmedex.app.activity.DeviceSetActivity;
import com.fenmedex.app.activity.FeedbackWebActivity;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.Camera2StitchActivity;
import com.fenmedex.app.activity.camera.Camera3Activity;
import com.fenmedex.app.activity.camera.Camera3StitchActivity;
import com.fenmedex.app.activity.camera.CameraFake3StitchActivity;
import com.fenmedex.app.activity.camera.CloudPlaybackActivity;
import com.fenmedex.app.activity.camera.CloudPlaybackCamera3StitchActivity;
import com.fenmedex.app.activity.camera.MessageDetailActivity;
import com.fenmedex.app.activity.camera.MessageDetailCS2Activity;
import com.fenmedex.app.activity.camera.PlaybackActivity;
import com.fenmedex.app.activity.camera.PlaybackCamera3StitchActivity;
import com.fenmedex.app.activity.camera.PlaybackCameraFake3StitchActivity;
import com.fenmedex.app.activity.camera.PlaybackInternalActivity;
import com.fenmedex.app.activity.camera.PlaybackInternalCamera3StitchActivity;
import com.fenmedex.app.activity.deviceAdd.DeviceAddScanActivity;
import com.fenmedex.app.activity.share.DeviceShareActivity;
import com.fenmedex.app.application.App;
import com.fenmedex.app.exception.UnclassifiedException;
import com.fenmedex.app.initializer.AdInitializer;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.UserInfoStore;
import com.fenmedex.app.utils.bluetooth.excetion.BleUnauthorizedException;
import com.fenmedex.app.utils.http.exception.HttpNetworkErrorException;

import app.bluetooth.BluetoothScanner;

import app.http.UrlBuilder;

import wechat.LoginChannelChecker;

import dialog.BottomMenuDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.File;
import java.text.Collator;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.cloud.DeviceType;

import fragment.BleDeviceDialog;

import ad.AdSwitchChecker;
import ad.InterstitialAdProvider;
import ad.NativeExpressAdProvider;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.api.GbAgentApi;
import app.api.UserApi;

import app.base.BaseFragment;

import link.AppLinkHandler;

import cache.DeviceCache;

import app.binding.DeviceListBinding;
import app.binding.DeviceListDialogBinding;
import app.binding.DeviceMenuBinding;
import app.binding.DeviceMoreMenuBinding;
import app.binding.RenameDialogBinding;
import app.binding.ViewDeviceListEmptyBinding;

import app.event.DeviceEvent;
import app.event.DeviceRefreshEvent;
import app.event.DeviceStateEvent;

/**
 * 设备列表 Fragment
 */
public class FeatureFlags extends BaseFragment implements OnItemClickListener, OnItemChildClickListener, View.OnTouchListener, OnItemLongClickListener {

    /**
     * View binding inflated in onCreateView. onViewCreated and every later callback reach views
     * only through it, so none of them may run before onCreateView.
     */
    public DeviceListBinding binding;
    /**
     * Created in initViews, which onViewCreated calls. onResume, onPause and onHiddenChanged use
     * it without a null check, so they depend on onViewCreated having run first.
     */
    public DeviceListAdapter deviceAdapter;
    /**
     * Created on each onStart by createStatusSubject and set to null in onStop. Pushing a value
     * into it forces an extra status poll on top of the 20-second timer; onDevicesLoadedRefresh
     * does this after every successful list load.
     */
    public PublishSubject<Long> refreshSubject;
    /**
     * Empty-state view given to the adapter. It starts with a loading animation; hideLoading swaps
     * that for the add-device button once the first refresh finishes, whether it succeeded or
     * failed.
     */
    public ViewDeviceListEmptyBinding headerBinding;
    /**
     * Set true by onTouch on a finger down or move and false on up or cancel. updateDeviceStates
     * postpones row refreshes while it is true. onResume clears it in case a release was never
     * delivered.
     */
    public boolean touching = false;

    //-------------------------------------- 广告相关变量
    public NativeExpressAdProvider nativeAdProvider;
    /**
     * Created in onViewCreated and released in onDestroyView. openInterstitialIfNeeded uses it for
     * requests and its callbacks update the timing fields below.
     */
    public InterstitialAdProvider interstitialAdProvider;
    /**
     * Starts true. onBannerAdClosed sets it false when the user closes the native ad, and after
     * that loadInfoFlowAd stops requesting native ads for the rest of this fragment instance.
     */
    public boolean bannerAdEnabled = true;
    /**
     * Epoch milliseconds of the last native-ad request that passed every gate. loadInfoFlowAd
     * ignores new requests within 10,000 ms of it.
     */
    public long lastBannerRequestTime = 0L;
    /**
     * Epoch milliseconds of the last interstitial request, show or close. openInterstitialIfNeeded
     * compares it with the remote interval to enforce a quiet period.
     */
    public long lastInterstitialTime = 0L;
    /**
     * True between the interstitial's shown and closed callbacks, so a second request is not made
     * while one is on screen.
     */
    public boolean interstitialShowing = false;
    // 信息流广告项
    public DeviceListAdapter.NativeAdEntry nativeAdEntry;

    /**
     * Holds the "data" object of the latest all-package response. It starts as an empty object
     * node, and the tips pipeline in initHeader filters empty values out, so no tip is computed
     * before real data arrives.
     */
    public final StateHolder<JsonNode> shareInfoSubject = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * Holds the latest all-SIM response set by updateSimStatus. Like the package holder, it starts
     * as an empty object node that the tips filter ignores.
     */
    public final StateHolder<JsonNode> simStatusSubject = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * The 4G device picked by shouldShowRechargeTips as the one expiring soonest in list order.
     * The recharge tip's button opens this device's page and does nothing while it is null.
     */
    public Device selectedDevice = null;
    /**
     * Number of devices from the cached list or the last server list. initHeader maps it to the
     * customer-service button's visibility.
     */
    public final StateHolder<Integer> deviceCountSubject = StateHolder.of(0);

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes getData() directly, so the adapter must have no header views. The empty
        // view is not a data item and never reaches this handler.
        DeviceListAdapter.BaseEntry entry = (DeviceListAdapter.BaseEntry) deviceAdapter.getData().get(position);
        LOG.info("onItemClick entry: {}", entry.toString());
        // Only device rows react to a plain tap. Banner rows are DeviceEntry too, but
        // onItemClickEntry ignores their AD model. Native-ad rows fall through.
        if (entry instanceof DeviceListAdapter.DeviceEntry) {
            onItemClickEntry(position, (DeviceListAdapter.DeviceEntry) entry);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DeviceListAdapter.BaseEntry entry = (DeviceListAdapter.BaseEntry) deviceAdapter.getData().get(position);
        LOG.info("onItemChildClick entry: {}", entry.toString());
        if (entry instanceof DeviceListAdapter.DeviceEntry) {
            onItemChildClickEntry(view, position, (DeviceListAdapter.DeviceEntry) entry);
            return;
        }
        // Handles the ad-free button on the native-ad row. It leads to a cloud-storage page tagged
        // "close_ad": with one cached device that page opens at once, with several a picker
        // appears, and with none nothing happens.
        if (entry instanceof DeviceListAdapter.NativeAdEntry) {
            LOG.info("onItemChildClick NativeAdEntry  view: {}", view);
            if (view.getId() == R.id.image_ad_free) {
                List<Device> devices = DeviceCache.DeviceCacheStore.getAllDevices();
                if (!devices.isEmpty()) {
                    // Sorts by the address field using the default locale's Collator, the same
                    // ordering used by the cached list, the customer-service button and banner
                    // clicks. A new Collator is obtained for each comparison.
                    devices.sort((o1, o2) -> Collator.getInstance(Locale.getDefault()).compare(o1.address, o2.address));
                    if (devices.size() == 1) {
                        final Device device = devices.get(0);
                        if (device != null) {
                            openDeviceCloud(device, "close_ad");
                        }
                    } else {
                        showDevicePicker(
                                devices.stream().map(o -> {
                                    // "id" carries device.name so onDevicePicked can look the
                                    // device up in DeviceCacheStore; "name" carries the address,
                                    // the only key SimpleAdapter shows in the picker.
                                    final Map<String, Object> data = new HashMap<>();
                                    data.put("id", o.name);
                                    data.put("name", o.address);
                                    return data;
                                }).collect(Collectors.toList()), "close_ad"
                        );
                    }
                }
            }
        }

    }


    /**
     * Dispatches a tap on a button inside a device row by view id. Every id checked here must also
     * be registered in DeviceListAdapter's addChildClickViewIds, or the tap never arrives.
     */
    public void onItemChildClickEntry(View view, int position, DeviceListAdapter.DeviceEntry entry) {
        final Device device = (Device) entry.b;

        final int id = view.getId();
        LOG.info("onItemChildClick DeviceEntry  deviceName: {}  view: {}", device.address, view);
        // Activation sends the SIM activation request and then polls for the result; see
        // activateCard4G and activateDevice.
        if (id == R.id.button_active) {
            activateCard4G(position, device);
        } else if (id == R.id.button_flow || id == R.id.button_recharge) {
            // The traffic and recharge buttons share one action: DeviceApi's pay page with an
            // empty tag, handled by onDeviceDetailLoaded.
            openUrl(device, "");
        } else if (id == R.id.button_cloud) {
            openDeviceCloud(device, "");
        } else if (id == R.id.button_playback) {
            openPlayback(device);
        } else if (id == R.id.button_share) {
            shareDevice(device);
        } else if (id == R.id.button_more) {
            showMoreMenu(position, device);
        } else if (id == R.id.button_offline_help) {
            // Offline help depends on the model: 4G devices get the dialog that may offer customer
            // service, Wi-Fi devices get the plain offline notice, and other models do nothing.
            switch (device.model) {
                case Card_4G:
                    showCard4GOfflineDialog(device);
                    break;
                case WIFI:
                    showDeviceOfflineDialog();
                    break;
                default:
                    break;
            }
        } else if (id == R.id.button_network_status) {
            // The network-status button appears only for long-activated offline 4G devices (see
            // bindCard4GStatus) and opens the DeviceApi pay page tagged "4g_offline".
            openUrl(device, "4g_offline");
        } else if (id == R.id.button_alarm_message) {
            openAlarmMessage(device);
        } else if (id == R.id.layout_cloud_vip) {
            openPlayback(device);
        } else if (id == R.id.layout_cloud_ad) {
            openDeviceCloud(device, "");
        }
    }

    /**
     * Opens the alarm message list. Devices with the cs2 flag use a separate activity. Either way
     * the device is passed by device.name under "deviceId", not as a whole object.
     */
    public final void openAlarmMessage(Device device) {
        Intent intent = new Intent();
        if (device.cs2) {
            intent.setClass(requireContext(), MessageDetailCS2Activity.class);
        } else {
            intent.setClass(requireContext(), MessageDetailActivity.class);
        }
        intent.putExtra("deviceId", device.name);
        startActivity(intent);
    }

    /**
     * Opens a device when its row is tapped. 4G devices first load device, SIM and power state;
     * Wi-Fi devices load only the device state. Banner rows and any other model are ignored.
     */
    public final void onItemClickEntry(int position, DeviceListAdapter.DeviceEntry entry) {
        final Device device = (Device) entry.b;

        LOG.info("onItemClick DeviceEntry model: {}", device.model.getTypeName());

        switch (device.model) {
            case Card_4G:
                loadCard4GDevice(position, device);
                break;
            case WIFI:
                openWifiDevice(device);
                break;
            default:
                break;
        }
    }

    public final void onDeviceRefreshEvent(DeviceRefreshEvent event) {
        throw null;
    }

    /**
     * Cleared when the user closes either tip bar. Both shouldShowTips and shouldShowRechargeTips
     * return false once it is false, so closing one bar hides both until a new fragment instance
     * is created.
     */
    public boolean tipsVisible = true; // 标记提示条是否可见

    /**
     * Static, so it is computed once when the class is first loaded, not per fragment. The adapter
     * reads it to show or hide the cloud, traffic and recharge buttons on every row.
     */
    public static boolean adEnabled = UserApi.isAlipayAvailable(App.getInstance());

    @SuppressLint("CheckResult")
    private void initHeader() {
        // Clears any menu items already on the toolbar; the header's actions are the separate
        // help, customer-service and add buttons wired below.
        binding.toolbar.getMenu().clear();

        final String helpUrl = getString(R.string.help_url);
        // The help button is hidden when the remote config flag "hide_help_center" is on or when
        // the help_url string resource is empty, because openFeedback builds its page from that
        // URL.
        final boolean helpHide = AGConnectConfig.getInstance().getValueAsBoolean("hide_help_center") || TextUtils.isEmpty(helpUrl);
        binding.helpButton.setVisibility(helpHide ? View.GONE : View.VISIBLE);
        binding.helpButton.setOnClickListener(this::onHelpClick);

        final boolean userSwitchEnable = LoginChannelChecker.getInstance(requireContext()).isAvailable();
        final boolean customerServiceEnable = AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");
        // Customer service needs two things: the login channel check must pass and the remote flag
        // "show_customer_service" must be on. These two values are read once here and captured by
        // the stream below.
        final boolean customerServiceVisible = userSwitchEnable && customerServiceEnable;

        // When the remote flag "no_device_hide_customer_service" is on, the button also needs at
        // least one device. Example: both base conditions true, flag on, count 0 gives (false ||
        // false) && true = false, so the button is hidden. distinctUntilChanged skips repeated
        // counts.
        deviceCountSubject.observe().distinctUntilChanged().map(o -> ((!AGConnectConfig.getInstance().getValueAsBoolean("no_device_hide_customer_service") || o > 0) && customerServiceVisible))
                .to(bindUntilDestroy()).subscribe(this::setCustomerServiceVisible);

        binding.kefuButton.setOnClickListener(this::onCustomerServiceClick);

        binding.addButton.setOnClickListener(this::onAddButtonClick);

        binding.unpaidOrderBinding.imageClose.setOnClickListener(this::onTipsCloseClick);
        binding.unpaidOrderBinding.getRoot().setOnClickListener(this::onUnpaidTipClick);
        binding.unpaidOrderBinding.buttonUnpaidOrder.setOnClickListener(this::onUnpaidOrderClick);

        binding.trafficRechargeBinding.imageClose.setOnClickListener(this::onServiceAdClose);
        binding.trafficRechargeBinding.getRoot().setOnClickListener(this::onServiceAdClick);
        binding.trafficRechargeBinding.buttonRecharge.setOnClickListener(this::onRechargeTipClick);

        // Re-evaluates both tip bars whenever the SIM or package data changes. combineLatest waits
        // for both holders to have a value, and the filter drops the empty-object start values, so
        // tips appear only after both real responses have arrived.
        Observable.combineLatest(
                        simStatusSubject.observe(),
                        shareInfoSubject.observe(),
                        Pair::create
                ).filter(objects -> !objects.first.isEmpty() && !objects.second.isEmpty())
                .to(bindUntilDestroy())
                .subscribe(this::updateTips);
    }

    @SuppressLint("CheckResult")
    private void initViews() {
        // Sets up the adapter and pull-to-refresh, then fills the list from the preferences cache
        // so rows show before the network answers.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        deviceAdapter = new DeviceListAdapter(requireContext());
        binding.recyclerView.setAdapter(deviceAdapter);

        deviceAdapter.setOnItemClickListener(FeatureFlags.this);
        deviceAdapter.setOnItemLongClickListener(FeatureFlags.this);
        deviceAdapter.setOnItemChildClickListener(FeatureFlags.this);
        deviceAdapter.setBannerClickListener(this::onBannerItemClick);
        // The touch listener only records whether a finger is down; it does not consume events.
        // See onTouch.
        binding.recyclerView.setOnTouchListener(this);

        // 设备不存在时显示
        headerBinding = ViewDeviceListEmptyBinding.inflate(LayoutInflater.from(requireContext()));
        headerBinding.addButton.setOnClickListener(this::onAddDeviceClick);
        // The adapter shows this view while its data list is empty, so it serves both as the
        // first-load spinner and as the "add a device" prompt.
        deviceAdapter.setEmptyView(headerBinding.getRoot());

        // 启动动画
        ((AnimationDrawable) headerBinding.loadImage.getDrawable()).start();

        // 设置下拉刷新
        binding.refreshLayout.setOnRefreshListener(FeatureFlags.this::onRefresh);

        // Cached SIM states are loaded before the cached devices, so the rows bound by
        // loadCachedDevices already see SIM status. loadCloudOrders runs afterwards because it
        // returns early when DeviceCacheStore is still empty.
        loadCachedSimStatus();
        loadCachedDevices();
        loadCloudOrders();
        // The scanner and its listener are created here but not started. startBluetoothScan starts
        // it from onResume or onHiddenChanged once permissions, location and Bluetooth are all
        // available.
        bluetoothScanner = new BluetoothScanner(requireContext());
        bluetoothScanner.setListener(scanCallback);
    }

    public final void onRefresh(RefreshLayout refreshLayout) {
        // Passes true so that network errors from a pull-to-refresh are shown to the user;
        // automatic refreshes hide them (see onLoadError).
        refreshData(true);
    }

    private void shareDevice(Device device) {
        Intent intent = new Intent(requireContext(), DeviceShareActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Bottom sheet opened by a long press on a device row. Share appears only for owned devices
     * and pin-to-home only where the launcher supports pinned shortcuts. Each action dismisses the
     * sheet before acting.
     */
    public final void showDeviceMenu(int position, Device device) {
        final DeviceMenuBinding binding = DeviceMenuBinding.inflate(LayoutInflater.from(requireContext()));
        binding.buttonShareDevice.setVisibility(device.owned ? View.VISIBLE : View.GONE);

        final BottomMenuDialog sheetDialog = new BottomMenuDialog(requireContext());
        sheetDialog.setContentView(binding.getRoot());
        sheetDialog.show();
        // The first menu entry shows the device's sn as its label and opens the device info
        // screen.
        binding.buttonDeviceInfo.setText(device.sn);
        binding.buttonCancel.setOnClickListener(v -> sheetDialog.dismiss());
        binding.buttonDeviceInfo.setOnClickListener(v -> onInfoMenuClick(sheetDialog, device, v));
        binding.buttonChangeName.setOnClickListener(v -> onRenameMenuClick(sheetDialog, position, device, v));
        binding.buttonDeviceSet.setOnClickListener(v -> onSettingsMenuClick(sheetDialog, device, v));
        binding.buttonShareDevice.setOnClickListener(v -> onShareMenuClick(sheetDialog, device, v));
        if (ShortcutHelper.isPinShortcutSupported(requireContext())) {
            binding.buttonPinShortcut.setVisibility(View.VISIBLE);
            binding.buttonPinShortcut.setOnClickListener(v -> onPinShortcutMenuClick(sheetDialog, device, v));
        }
    }

    public final void showRenameDialog(int position, Device device) {
        final RenameDialogBinding binding = RenameDialogBinding.inflate(LayoutInflater.from(requireContext()));
        binding.nameEdit.setText(device.address);
        // The positive button is given a null listener here and a real one after show(). A
        // listener set through the builder would close the dialog on every press; the late one
        // lets onRenameConfirm keep it open when the name is empty.
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle("修改名称")
                .setView(binding.getRoot())
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();

        binding.nameEdit.getClass();
        // getButton works only after show(), which is why this line comes after the builder chain.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onRenameConfirm(binding, device, position, dialog, v));
    }

    public final void onShareMenuClick(BottomMenuDialog sheetDialog, Device device, View v) {
        sheetDialog.dismiss();
        shareDevice(device);
    }

    /**
     * Plain notice for offline Wi-Fi devices with one acknowledge button. It cannot be cancelled
     * by tapping outside.
     */
    private void showDeviceOfflineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("设备已离线")
                .setView(R.layout.view_dialog_device_offline)
                .setCancelable(false);
        builder.setPositiveButton("已知晓", null).show();
    }

    public final void onInfoMenuClick(BottomMenuDialog sheetDialog, Device device, View v) {
        sheetDialog.dismiss();
        openDeviceInfo(device);
    }

    public final void onSettingsMenuClick(BottomMenuDialog sheetDialog, Device device, View v) {
        sheetDialog.dismiss();
        openDeviceSettings(device);
    }

    /**
     * Despite the menu name, this pins a launcher shortcut that deep-links to the device (see
     * shareDeviceQrCode).
     */
    public final void onPinShortcutMenuClick(BottomMenuDialog sheetDialog, Device device, View v) {
        sheetDialog.dismiss();
        shareDeviceQrCode(device);
    }

    public final void onRenameMenuClick(BottomMenuDialog sheetDialog, int position, Device device, View v) {
        sheetDialog.dismiss();
        showRenameDialog(position, device);
    }

    private void onAddDeviceClick(View v) {
        openAddDevice();
    }

    public final void onAddButtonClick(View v) {
        openAddDevice();
    }

    /**
     * Runs after the device list has loaded. It triggers an immediate status poll, if polling is
     * active, and reloads package details for all devices.
     */
    public final void onDevicesLoadedRefresh(List<Device> devices) {
        if (refreshSubject != null) {
            refreshSubject.onNext(1L);
        }
        loadPackageDetails();
    }

    /**
     * Fetches the device list, retrying up to three more times on error. On success the handlers
     * run in this order: SIM status, firmware info, list rebuild, status poll and package details,
     * then the native ad. Errors are reported and then swallowed by onErrorComplete, and doFinally
     * ends the spinner on both paths.
     */
    public final void refreshData(boolean fromSwipe) {
        ((Maybe<List<Device>>) DeviceApi.queryMyDevices())
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::onDevicesLoadedCard4G)
                .doOnSuccess(this::onDevicesLoadedImages)
                .doOnSuccess(this::updateDeviceList)
                .doOnSuccess(this::onDevicesLoadedRefresh)
                .doOnSuccess(this::onDevicesLoadedAd)
                .doOnError(error -> onLoadError(fromSwipe, error))
                .doFinally(this::hideLoading)
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Long-pressing the banner row is consumed with no menu; other device rows show the menu
        // and consume the press too.
        final DeviceListAdapter.BaseEntry entry = (DeviceListAdapter.BaseEntry) deviceAdapter.getData().get(position);
        if (entry instanceof DeviceListAdapter.DeviceEntry) {
            final Device device = (Device) entry.b;
            if (device.model == DeviceType.AD) {
                return true;
            }
            showDeviceMenu(position, device);
            return true;
        }
        // Rows that are not DeviceEntry, such as the native-ad row, return false so the press is
        // not consumed.
        return false;
    }

    /**
     * Shown when the rename request fails. The local name stays unchanged because renameDevice
     * runs only on success.
     */
    public final void showRenameError(Throwable error) {
        error.printStackTrace();
        DialogUtils.showMessage(error.getLocalizedMessage(), getChildFragmentManager());
    }

    /**
     * takeWhile predicate for the scan countdown. The interval emits 0, 1, 2 and so on, so ticks 0
     * through 29 pass when countdownSeconds is 30.
     */
    public final boolean shouldContinueCountdown(Long aLong) {
        return aLong < countdownSeconds;
    }

    /**
     * On tick 29, one below countdownSeconds, scanning stops and the timer is disposed. A scan
     * therefore lasts about 29 seconds after onScanStarted.
     */
    public final void onCountdownTick(Long aLong) {
        if (aLong >= countdownSeconds - 1) {
            stopScanAndTimer();
        }
    }

    /**
     * Replaces the SIM cache with the new response. The map is cleared first, so a device missing
     * from the response loses its old state and binds as unknown. Updating the holder re-evaluates
     * the tips, then every row redraws its status.
     */
    public final void updateSimStatus(JsonNode result) {
        DeviceCache.simStates.clear();
        result.fields().forEachRemaining(entry -> DeviceCache.simStates.put(entry.getKey(), entry.getValue()));

        // 通知更新
        simStatusSubject.setValue(result);
        deviceAdapter.notifySimStatusChanged();
    }

    /**
     * Merges package details into cloudOrders without clearing, so entries for devices missing
     * from the response keep their previous values. Updating the holder re-evaluates the tips.
     */
    public final void updateShareInfo(JsonNode result) {
        result.path("data").fields().forEachRemaining(entry -> DeviceCache.playbackPrefs.cloudOrders.put(entry.getKey(), entry.getValue()));
        shareInfoSubject.setValue(result.path("data"));
        deviceAdapter.notifyCloudOrdersChanged();
    }

    /**
     * Replaces the unpaid-order cache and redraws rows. The unpaid tip bar is re-evaluated only
     * when the SIM or package holders change.
     */
    public final void updateGroups(JsonNode result) {
        DeviceCache.unpaidOrders.clear();
        result.path("data").fields().forEachRemaining(entry -> DeviceCache.unpaidOrders.put(entry.getKey(), entry.getValue()));
        deviceAdapter.notifyUnpaidOrdersChanged();
    }

    /**
     * Sends the alarm on/off request. On success onToggleResult updates the permission flag
     * locally; on failure a message dialog appears and nothing local changes.
     */
    public final void toggleDeviceState(int position, Device device, boolean enabled) {
        DeviceApi.enableReceiveAlarms(device.name, enabled).to(bindUntilDestroy())
                .subscribe(
                        o -> {
                            onToggleResult(device, enabled, position, o);
                        }, t -> {
                            onToggleError(t);
                        }
                );
    }

    /**
     * Result of the permission launchers. Denied gives a toast. Location services off opens a
     * dialog leading to system settings. Bluetooth off launches the enable request, whose result
     * restarts scanning. With no BLE adapter or feature, nothing happens.
     */
    public final void onBluetoothPermission(boolean granted) {
        if (!granted) {
            ToastUtils.showShort(getString(R.string.app_exception_permission_denied));
            return;
        }
        if (!WifiHelper.isLocationEnabled(requireContext())) {
            new AlertDialog.Builder(requireContext())
                    .setMessage("发现附近设备需要打开位置服务")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton("设置", this::onLocationSettingsClick)
                    .setCancelable(false)
                    .show();
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Both a default adapter and the BLE system feature are required; on devices without them
        // the request ends here silently.
        if (adapter != null && requireContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (!adapter.isEnabled()) {
                final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBluetoothLauncher.launch(intent);
                return;
            }
            onBluetoothEnabled();
        }
    }

    public final void onLocationSettingsClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Tapping anywhere on the recharge bar behaves like its recharge button.
     */
    public final void onServiceAdClick(View v) {
        binding.trafficRechargeBinding.buttonRecharge.callOnClick();
    }

    /**
     * Hides the recharge bar and clears tipsVisible, which also keeps the unpaid-order bar hidden
     * the next time updateTips runs.
     */
    public final void onServiceAdClose(View v) {
        binding.trafficRechargeBinding.getRoot().setVisibility(View.GONE);
        tipsVisible = false;
    }

    /**
     * Same as onServiceAdClose but for the unpaid-order bar. Both bars share the single
     * tipsVisible switch.
     */
    public final void onTipsCloseClick(View v) {
        binding.unpaidOrderBinding.getRoot().setVisibility(View.GONE);
        tipsVisible = false;
    }

    /**
     * Tapping anywhere on the unpaid bar behaves like its button.
     */
    public final void onUnpaidTipClick(View v) {
        binding.unpaidOrderBinding.buttonUnpaidOrder.callOnClick();
    }

    /**
     * Uses the device remembered by shouldShowRechargeTips; the recharge page opens with tag
     * "tip_expire".
     */
    public final void onRechargeTipClick(View v) {
        final Device device = selectedDevice;
        if (device == null) {
            return;
        }
        openUrl(device, "tip_expire");
    }

    /**
     * Builds a launcher shortcut for one device. The camera icon is drawn over a white circle into
     * a bitmap, and the shortcut's path carries the id, channel and model code so the link can
     * reopen the device.
     */
    public final void shareDeviceQrCode(Device device) {
        // 绘制图标
        final Drawable mCameraDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.device_list_icon_camera);
        Objects.requireNonNull(mCameraDrawable);
        // mutate() gives this drawable its own state, so setBounds below does not change the
        // shared drawable used by other views.
        final Drawable cameraDrawable = mCameraDrawable.mutate();
        Objects.requireNonNull(cameraDrawable);
        final int width = cameraDrawable.getIntrinsicWidth();
        final int height = cameraDrawable.getIntrinsicHeight();
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Radius is half the width minus 12 px. For a 96 px icon the circle is centred at (48, 48)
        // with radius 36, leaving a transparent rim.
        canvas.drawCircle(width / 2f, height / 2f, width / 2f - 12, paint);

        cameraDrawable.setBounds(0, 0, width, height);
        cameraDrawable.draw(canvas);

        // MessageFormat builds the relative link. Example: name "abc", channel 2, model code 1
        // gives "device?id=abc&channel=2&type=1". The numbers go through MessageFormat's number
        // formatting.
        String path = MessageFormat.format("device?id={0}&channel={1}&type={2}", device.name, Integer.valueOf(device.channel), Integer.valueOf(device.model.getCode()));

        // device.address serves as the shortcut's label.
        ShortcutHelper.createPinShortcutFromBitmap(requireContext(), device.address, bitmap, path);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fake status bar gets top padding equal to the system window's top inset, so content
        // below starts under the real status bar.
        binding.fakeStatusBar.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPaddingRelative(0, insets.getSystemWindowInsetTop(), 0, 0);
            return insets;
        });
        // Both ad providers are created and bound to the activity here and released in
        // onDestroyView.
        nativeAdProvider = AdSwitchChecker.createNativeExpressAd();
        nativeAdProvider.onCreate(requireActivity());

        interstitialAdProvider = AdSwitchChecker.createInterstitialAd();
        interstitialAdProvider.onCreate(requireActivity());

        // All three event subscriptions are disposed when the fragment is destroyed. Device add or
        // remove events trigger a full refresh; state events only redraw rows.
        EventBus.getInstance().observe(DeviceRefreshEvent.class).to(bindUntilDestroy()).subscribe(this::onDeviceRefreshEvent);
        EventBus.getInstance().observe(DeviceStateEvent.class).to(bindUntilDestroy()).subscribe(this::onDeviceStateChanged);
        EventBus.getInstance().observe(DeviceEvent.class).to(bindUntilDestroy()).subscribe(this::onDeviceChanged);
        // initHeader runs first so its subscriptions on the count, SIM and package holders exist
        // before initViews loads cached data into them.
        initHeader();
        initViews();
    }

    /**
     * A device change marks package details as stale and refreshes the list. The refresh's
     * loadPackageDetails then clears the flag again.
     */
    public final void onDeviceChanged(DeviceEvent event) {
        DeviceCache.playbackPrefs.setShareNeeded(true);
        refreshData(false);
    }

    /**
     * Redraws rows from the current caches with a "payload" notification; no network call.
     */
    public final void onDeviceStateChanged(DeviceStateEvent event) {
        deviceAdapter.notifyDeviceStatesChanged();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DeviceListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Called when the fragment is shown or hidden inside its host, for example by tab switching.
     * Showing starts BLE scanning, banner rotation and the interstitial check. Hiding stops
     * scanning, the countdown and the rotation.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            startBluetoothScan();
            deviceAdapter.startBannerAutoScroll();
            openInterstitialIfNeeded(requireActivity());

        } else {
            stopScanAndTimer();
            deviceAdapter.stopBannerAutoScroll();
        }
    }

    /**
     * Loads unpaid cloud orders when at least one device is cached. Errors are ignored and leave
     * the previous unpaid cache in place.
     */
    public final void loadUnpaidOrders() {
        if (DeviceCache.DeviceCacheStore.size() == 0) {
            return;
        }
        CloudStorageApi.queryUnpaidOrders()
                .to(bindUntilDestroy())
                .subscribe(
                        result -> {
                            updateGroups(result);
                        }, error -> {
                        }
                );
    }

    /**
     * Preloads play parameters for cached devices, then updateDeviceNames starts each known device
     * through GbAgentApi. It is skipped when no device is cached. Errors are ignored.
     */
    public final void loadCloudOrders() {
        if (DeviceCache.DeviceCacheStore.getAllDevices().isEmpty()) {
            return;
        }
        DeviceApi.preloadPlayUrls()
                .to(bindUntilDestroy())
                .subscribe(
                        result -> {
                            updateDeviceNames(result);
                        }, throwable -> {
                        }
                );
    }

    /**
     * Loads package details for every device in one request. The banner's AD placeholder is
     * excluded from the emptiness check, so a list holding only the banner makes no request.
     */
    public final void loadPackageDetails() {

        final List<Device> playDevices = DeviceCache.DeviceCacheStore.getAllDevices().stream().filter(o -> o.model != DeviceType.AD).collect(Collectors.toList());
        if (playDevices.isEmpty()) {
            return;
        }

        // The stale flag is cleared before the request, so a failed request does not make onStart
        // try again. It is set again only by a device event or by opening a cloud page.
        DeviceCache.playbackPrefs.setShareNeeded(false);

        // 一次性获取所有设备的套餐信息
        CloudStorageApi.queryAllPackageDetail()
                .to(bindUntilDestroy())
                .subscribe(
                        this::updateShareInfo,
                        throwable -> {
                            LOG.error(throwable.getLocalizedMessage());
                        }
                );
    }


    @Override
    public void onStart() {
        super.onStart();
        // A fresh poll subject is made on every start. Its pipeline is bound with bindLifecycle,
        // and onStop drops the reference so no manual trigger reaches it after stopping.
        refreshSubject = createStatusSubject();
        loadUnpaidOrders();
        // When a cloud page opened in the meantime marked package data stale, it is reloaded here
        // on return, as long as devices are cached.
        if (DeviceCache.playbackPrefs.isShareNeeded() && DeviceCache.DeviceCacheStore.size() != 0) {
            loadPackageDetails();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onStop() {
        // Cleared before super.onStop so onDevicesLoadedRefresh will not push into a pipeline that
        // is stopping.
        refreshSubject = null;
        stopScanAndTimer();
        super.onStop();
    }

    public Disposable timerDisposable;
    public BleDeviceDialog offlineDialog;

    /**
     * Safe to call repeatedly: the scanner is stopped if it exists, and the countdown is disposed
     * only when it is still active.
     */
    public final void stopScanAndTimer() {
        if (bluetoothScanner != null) {
            LOG.debug("停止蓝牙搜索");
            bluetoothScanner.stopScan();
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A release may never arrive if the user left mid-gesture; clearing the flag keeps status
        // updates from being deferred forever.
        touching = false;
        // Hidden fragments skip refresh and scanning; onHiddenChanged starts them when the
        // fragment is shown.
        if (!isHidden()) {
            refreshData(false);
            startBluetoothScan();

            deviceAdapter.startBannerAutoScroll();
            openInterstitialIfNeeded(requireActivity());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Rotation stops on every pause and resumes in onResume or when the banner row reattaches.
        deviceAdapter.stopBannerAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ad providers are tied to the activity and are released with the view.
        nativeAdProvider.onDestroy(requireActivity());
        interstitialAdProvider.onDestroy(requireActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getActionMasked drops the pointer index, so multi-touch down and up events are not
        // mistaken for other actions.
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        // Returning false lets the RecyclerView handle the same events for scrolling and clicks.
        return false;
    }

    public final void onInfoError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getChildFragmentManager());
    }

    private void onPermissionsResult(Map<String, Boolean> result) {
        // Every requested permission must be granted. An empty result map counts as granted,
        // because allMatch on an empty stream returns true.
        onBluetoothPermission(result.values().stream().allMatch(b -> b));
    }

    private void onLocationPermissionResult(boolean granted) {
        onBluetoothPermission(granted);
    }

    /**
     * Scanning restarts only when the user accepted the system's Bluetooth-enable request.
     */
    public final void onEnableBluetoothResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            startBluetoothScan();
        }
    }

    /**
     * Launchers are created as field initializers because the Activity Result API requires
     * registration before the fragment reaches STARTED.
     */
    public final PermissionHelper locationPermissionLauncher = new PermissionHelper(
            this,
            FeatureFlags.this::onLocationPermissionResult
    );
    public final PermissionRequester permissionsLauncher = new PermissionRequester(this, this::onPermissionsResult);
    public final ActivityResultLauncher<Intent> enableBluetoothLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            FeatureFlags.this::onEnableBluetoothResult
    );
    /**
     * Scan length in one-second ticks; see shouldContinueCountdown and onCountdownTick.
     */
    public final int countdownSeconds = 30;
    public BluetoothScanner bluetoothScanner;

    private void onBluetoothEnabled() {
    }

    /**
     * Opens the customer-service link returned by CloudStorageApi. "data" is read as a plain
     * string URI, and a toast appears when no app can handle it.
     */
    public final void onInfoLoaded(JsonNode result) {
        final String uri = result.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
            Toast.makeText(requireContext(), "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    public final void startBluetoothScan() {
        // Any open nearby-device dialog is closed first, so each scan starts fresh and
        // onDeviceFound opens a new one.
        final DialogFragment dialogFragment = offlineDialog;
        if (dialogFragment != null) {
            dialogFragment.dismiss();
            offlineDialog = null;
        }
        // Fine location is always required. On Android 12 and later the scan and connect
        // permissions are also needed. Missing permissions make this return quietly; it never asks
        // for them.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        // Location services must be on as well, because BLE scan results need location on the
        // platform.
        if (!WifiHelper.isLocationEnabled(requireContext())) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && requireContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && adapter.isEnabled()) {
            LOG.debug("开始蓝牙搜索");
            bluetoothScanner.startBleScan(true);
        }
    }

    public final BluetoothScanner.ScanListener scanCallback = new BluetoothScanner.ScanListener() {
        @Override
        public void onDeviceFound(BluetoothScanner.ScannedDevice device) {
            // The first device found creates and shows the dialog and passes that device to it
            // directly. Later devices update it only while its dialog is actually showing.
            if (offlineDialog == null) {
                offlineDialog = BleDeviceDialog.newInstance(null);
                offlineDialog.show(getParentFragmentManager(), offlineDialog.getClass().getSimpleName());
                offlineDialog.update(device);
                offlineDialog.setOnDismissListener(this::onDialogDismissed);
            }
            final Dialog dialog = offlineDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                offlineDialog.update(device);
            }
        }

        // Clearing the reference lets the next found device open a new dialog.
        private void onDialogDismissed(DialogInterface dialog) {
            offlineDialog = null;
        }

        @Override
        public void onScanStarted() {
            // The 30-second countdown starts only when the scanner reports that scanning began.
            startCountdown();
        }

        @Override
        public void onError(Exception error) {
            // An unauthorized error launches the system Bluetooth-enable request; any other error
            // is shown as a toast.
            if (error instanceof BleUnauthorizedException) {
                final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBluetoothLauncher.launch(intent);
            } else {
                ToastUtils.showShort(error.getLocalizedMessage());
            }
        }

    };

    @SuppressLint("CheckResult")
    private void startCountdown() {
        // Emits 0 at once and then every second, stops after tick 29, ends quietly on error, and
        // delivers ticks on the main thread. The disposable is kept so stopScanAndTimer can cancel
        // it early.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .takeWhile(this::shouldContinueCountdown)
                .onErrorResumeWith(Observable.empty())
                .compose((ObservableTransformer<Long, Long>) RxTransformers.ioToMain())
                .to(bindLifecycle())
                .subscribe(this::onCountdownTick);
    }

    /**
     * Swaps the empty view's spinner for the add-device prompt; only refreshData's doFinally calls
     * it.
     */
    public final void hideLoading() {
        headerBinding.loadLayout.setVisibility(View.GONE);
        headerBinding.addLayout.setVisibility(View.VISIBLE);
    }

    public final void setCustomerServiceVisible(Boolean value) {
        binding.kefuButton.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches the customer-service URI from CloudStorageApi with a loading dialog. An empty id is
     * passed when the user has no devices.
     */
    public final void loadDeviceInfo(String deviceId) {
        CloudStorageApi.getCustomerServiceUri(deviceId)
                .doOnSubscribe(this::onInfoStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        this::onInfoLoaded,
                        this::onInfoError
                );
    }

    /**
     * Customer service is keyed to the first device in address order. If that device is 4G the
     * DeviceApi link is used; otherwise the CloudStorageApi link. With no devices, an empty id is
     * sent.
     */
    public final void onCustomerServiceClick(View v) {
        List<Device> devices = DeviceCache.DeviceCacheStore.getAllDevices();

        if (devices.isEmpty()) {
            loadDeviceInfo("");
            return;
        }

        // 列表排序
        devices.sort((o1, o2) -> Collator.getInstance(Locale.getDefault()).compare(o1.address, o2.address));

        final Device device = devices.get(0);
        if (device.model == DeviceType.Card_4G) {
            openDeviceFlow(device);
        } else {
            loadDeviceInfo(device.name);
        }
    }

    // 信息流广告
    private void loadInfoFlowAd(Activity activity) {
        // The gates run in order: provider disabled, new-user grace period, remote switches, any
        // device under review, user closed the ad, then the 10-second throttle. Only a request
        // that passes all of them updates lastBannerRequestTime.
        if (nativeAdProvider.isDisabled(activity)) {
            LOG.info("信息流广告未启用");
            return;
        }
        if (AdInitializer.isInNewUserGrace(activity)) {
            LOG.info("新用户广告宽限期");
            return;
        }
        if (!AdInitializer.isNativeExpressAdEnabled(activity) || !AdInitializer.isAdSubEnabled(activity)) {
            LOG.info("信息流广告已关闭或未添加设备用户免广告");
            return;
        }
        if (DeviceCache.DeviceCacheStore.getAllDevices().stream().anyMatch(DeviceStatus::isReview)) {
            return;
        }

        if (!bannerAdEnabled) {
            LOG.info("信息流广告已手动关闭");
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastBannerRequestTime < 10000) {
            LOG.info("信息流广告请求间隔太短，已忽略");
            return;
        }
        lastBannerRequestTime = now;

        // Example: a 1080 px wide screen at density 3 gives 1080 - 96 = 984 px for the ad width.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 左右各留 16dp 边距
        int adWidth = screenWidth - (int) (getResources().getDisplayMetrics().density * 32);
        // Height 0 is passed, leaving the height to the provider.
        int adHeight = 0;
        LOG.info("请求信息流广告 width={}, height={}", adWidth, adHeight);
        nativeAdProvider.load(
                activity,
                adWidth,
                adHeight,
                binding.adLayout,
                this::showNativeAd,
                this::onBannerAdClosed,
                this::onAdError
        );
    }

    /**
     * Closing the native ad removes its row, forgets the entry and blocks further requests for
     * this fragment instance.
     */
    private void onBannerAdClosed() {
        bannerAdEnabled = false;
        deviceAdapter.removeNativeAd(nativeAdEntry);
        nativeAdEntry = null;
    }

    private void onAdError(String errorMessage) {
    }

    /**
     * Called when the native ad has rendered into binding.adLayout. It reuses one NativeAdEntry,
     * marks it for refresh so bindNativeAd moves the ad view into the row, then inserts the row or
     * replaces the existing one.
     */
    private void showNativeAd() {
        List data = deviceAdapter.getData();
        if (data.isEmpty()) {
            return;
        }
        // 检查广告是否准备好
        if (binding.adLayout.getChildAt(0) == null) {
            LOG.debug("NativeExpressProvider adview is null");
            return;
        }

        // 检查本地当前是否已经有了，有了更新
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof DeviceListAdapter.NativeAdEntry) {
                index = i;
                break;
            }
        }
        if (nativeAdEntry == null) {
            nativeAdEntry = new DeviceListAdapter.NativeAdEntry(binding.adLayout);
        }
        // Set on every show so bindNativeAd moves the newly rendered view into the row once.
        nativeAdEntry.needsRefresh = true;

        // 没有就插入，第一个非广告项之后
        if (index == -1) {
            // Example: [banner, A, B] finds A at index 1, so the ad goes to index 2, giving
            // [banner, A, ad, B]. If no real device is found, insertPos stays -1 and the ad goes
            // to index 0.
            int insertPos = -1;
            for (int i = 0; i < data.size(); i++) {
                Object item = data.get(i);
                if (item instanceof DeviceListAdapter.DeviceEntry &&
                        ((Device) ((DeviceListAdapter.DeviceEntry) item).b).model != DeviceType.AD) {
                    insertPos = i;
                    break;
                }
            }
            deviceAdapter.addData(insertPos + 1, nativeAdEntry);
        } else {
            // An existing ad row is replaced in place, which rebinds it with the refreshed view.
            deviceAdapter.setData(index, nativeAdEntry);
        }
    }

    public final void onBannerItemClick(int index, JsonNode item) {
        openFirstDeviceUri(item);
    }

    /**
     * Banner taps open the banner's "uri" against the first device in address order. Nothing
     * happens without a URI or without devices.
     */
    public final void openFirstDeviceUri(JsonNode item) {
        final String uri = item.path("uri").asText();
        if (!TextUtils.isEmpty(uri)) {
            List<Device> devices = DeviceCache.DeviceCacheStore.getAllDevices();
            if (!devices.isEmpty()) {
                devices.sort((o1, o2) -> Collator.getInstance(Locale.getDefault()).compare(o1.address, o2.address));
                final Device device = devices.get(0);
                if (device != null) {
                    openDeviceUri(device, uri);
                }
            }
        }
    }

    /**
     * Adds deviceId, namespace and sn query parameters to the URL. Web links open in the in-app
     * web activity; other schemes go first to AppLinkHandler and then to any external app that can
     * view them.
     */
    public final void openDeviceUri(Device device, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("deviceId", device.name)
                    .appendQueryParameter("namespace", device.namespace)
                    .appendQueryParameter("sn", device.sn)
                    .build();
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                Intent intent = new Intent(requireContext(), MainWebActivity.class);
                intent.setData(uri);
                startActivity(intent);
                return;
            }
            // When AppLinkHandler reports it handled the URI, no external intent is sent.
            if (!AppLinkHandler.handle(requireActivity(), uri)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
                    Toast.makeText(requireContext(), "无法处理此请求", Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(intent);
            }
        }
    }

    public final void onOpenCloudStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Fetches the cloud-storage purchase page for a device, with the tag naming where the request
     * came from ("close_ad", "unpaid" or an empty tag). A loading dialog shows while the request
     * runs.
     */
    private void openDeviceCloud(Device device, String tag) {
        CloudStorageApi.getH5PayUrl(device.name, tag)
                .doOnSubscribe(this::onOpenCloudStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        this::onOpenUriResult,
                        this::onOpenUriError
                );
    }

    public final void onOpenUriError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getChildFragmentManager());
    }

    /**
     * "data.uri" is the page and "data.preferFullscreenMode" hides the in-app title bar. Package
     * data is marked stale before the page opens, so onStart reloads it when the user returns. An
     * unresolvable non-web URI gives a toast and leaves the flag unchanged.
     */
    public final void onOpenUriResult(JsonNode result) {
        JsonNode data = result.path("data");
        final boolean preferFullscreenMode = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());

        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            DeviceCache.playbackPrefs.setShareNeeded(true);
            Intent intent = new Intent(requireContext(), MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !preferFullscreenMode);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                DeviceCache.playbackPrefs.setShareNeeded(true);
                startActivity(intent);
            } else {
                Toast.makeText(requireContext(), "无法处理此请求", Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void onContactServiceClick(Device device, DialogInterface dialog, int which) {
        openDeviceFlow(device);
    }

    /**
     * Opens the 4G device's customer-service link from DeviceApi, as opposed to the
     * CloudStorageApi link used for other models.
     */
    public final void openDeviceFlow(Device device) {
        DeviceApi.getCustomerServiceUri(device.name)
                .doOnSubscribe(this::onCloudLookupStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        this::onCloudLookupResult,
                        this::onCloudLookupError
                );
    }

    /**
     * Loads the status of all SIM cards, but only when at least one cached device is 4G. One retry
     * is made; a network error after that is silent, other errors are shown.
     */
    public final void loadCard4GStatus() {
        if (DeviceCache.DeviceCacheStore.getAllDevices().stream().filter(o -> o.model == DeviceType.Card_4G).collect(Collectors.toList()).isEmpty()) {
            return;
        }

        DeviceApi.queryAllSimCards()
                .retry(1)
                .to(bindUntilDestroy())
                .subscribe(
                        this::updateSimStatus,
                        this::onCard4GError
                );
    }

    /**
     * Dialog for a 4G device whose traffic is used up. Only owners get the recharge button; shared
     * users just acknowledge.
     */
    public final void showNoFlowDialog(Device device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("没有流量啦")
                .setMessage("当前摄像机流量已用完，想要正常使用摄像机功能，请及时购买充值流量")
                .setCancelable(false);


        if (device.owned) {
            builder.setNegativeButton("已知晓", null);
            builder.setPositiveButton("去充值", (dialog, which) -> onRechargeConfirm(device, dialog, which));
        } else {
            builder.setPositiveButton("已知晓", null);
        }


        builder.show();
    }

    public final void onRechargeConfirm(Device device, DialogInterface dialog, int which) {
        openUrl(device, "");
    }

    public final void showFlowExpiredDialog(Device device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("设备流量套餐已过期")
                .setMessage("当前摄像机流量套餐已过期，想要正常使用摄像机功能，请及时充值")
                .setCancelable(false);

        if (device.owned) {
            builder.setNegativeButton("已知晓", null);
            builder.setPositiveButton("去充值", (dialog, which) -> onNoFlowRecharge(device, dialog, which));
        } else {
            builder.setPositiveButton("已知晓", null);
        }

        builder.show();
    }

    public final void onNoFlowRecharge(Device device, DialogInterface dialog, int which) {
        openUrl(device, "");
    }

    /**
     * Offline notice for 4G devices. It offers a customer-service button under the same two
     * conditions as the header button, without the device-count rule.
     */
    public final void showCard4GOfflineDialog(Device device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("设备已离线")
                .setView(R.layout.view_dialog_device_4g_offline)
                .setCancelable(false);

        final boolean userSwitchEnable = LoginChannelChecker.getInstance(requireContext()).isAvailable();
        final boolean customerServiceEnable = AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");
        final boolean customerServiceVisible = userSwitchEnable && customerServiceEnable;

        if (customerServiceVisible) {
            builder.setNegativeButton("已知晓", null);
            builder.setPositiveButton("联系客服", (dialog, which) -> onContactServiceClick(device, dialog, which));
        } else {
            builder.setPositiveButton("已知晓", null);
        }
        AlertDialog dialog = builder.show();
        // The negative button's text is made black after showing, since buttons exist only once
        // the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    public final void onHelpClick(View v) {
        openFeedback();
    }

    /**
     * Unpaid orders come from playbackPrefs. With one order the cloud page for that device opens
     * tagged "unpaid"; with several a picker lists only those whose device is still cached.
     */
    public final void onUnpaidOrderClick(View v) {
        final List<Map.Entry<String, JsonNode>> unpaidList = DeviceCache.playbackPrefs.getUnpaidEntries();
        if (unpaidList.isEmpty()) {
            return;
        }
        if (unpaidList.size() == 1) {
            final String deviceId = unpaidList.get(0).getKey();
            final Device device = DeviceCache.DeviceCacheStore.findDevice(deviceId);
            if (device != null) {
                openDeviceCloud(device, "unpaid");
            }
            return;
        }
        showDevicePicker(
                unpaidList.stream().map(o -> DeviceCache.DeviceCacheStore.findDevice(o.getKey()))
                        .filter(Objects::nonNull)
                        .map(o -> {
                            final Map<String, Object> data = new HashMap<>();
                            data.put("id", o.name);
                            data.put("name", o.address);
                            return data;
                        }).collect(Collectors.toList()), "unpaid"
        );
    }

    /**
     * Bottom-sheet picker over id/name maps. An empty list shows nothing. The chosen entry's "id"
     * is looked up in onDevicePicked and opened with the given tag.
     */
    public final void showDevicePicker(List<Map<String, Object>> data, String type) {
        if (data.isEmpty()) {
            return;
        }
        final DeviceListDialogBinding binding = DeviceListDialogBinding.inflate(LayoutInflater.from(requireContext()));
        // SimpleAdapter binds only the "name" key to R.id.text in each row.
        final SimpleAdapter adapter = new SimpleAdapter(requireContext(), data, R.layout.view_list_item_device, new String[]{"name"}, new int[]{R.id.text});
        binding.listView.setAdapter(adapter);

        final BottomMenuDialog sheetDialog = new BottomMenuDialog(requireContext());
        sheetDialog.setContentView(binding.getRoot());
        sheetDialog.show();
        binding.buttonCancel.setOnClickListener(v -> sheetDialog.dismiss());

        binding.listView.setOnItemClickListener((adapterView, view, i, l) -> onDevicePicked(sheetDialog, data, type, adapterView, view, i, l));

    }

    /**
     * A missing "id" falls back to an empty string, and a device no longer in the cache makes the
     * pick do nothing.
     */
    public final void onDevicePicked(BottomMenuDialog sheetDialog, List<Map<String, Object>> data, String type, AdapterView<?> parent, View view, int position, long id) {
        sheetDialog.dismiss();
        final String deviceId = (String) data.get(position).getOrDefault("id", "");
        final Device device = DeviceCache.DeviceCacheStore.findDevice(deviceId);
        if (device == null) {
            return;
        }
        openDeviceCloud(device, type);
    }

    /**
     * Filter for the status poll, so no request is made while the fragment is hidden.
     */
    public final boolean isVisibleTick(Long aLong) {
        return !isHidden();
    }

    /**
     * Uses the cached package detail when present; otherwise it queries, retrying up to twice, and
     * caches the "data" node before opening the matching local playback screen.
     */
    private void loadDeviceStatus(Device device) {
        Maybe.fromOptional(Optional.ofNullable(DeviceCache.packageDetails.get(device.name)))
                .switchIfEmpty(CloudStorageApi.queryPackageDetail(device.name).map(response -> {
                    final JsonNode data = response.path("data");
                    DeviceCache.packageDetails.put(device.name, data);
                    return data;
                }).retry(2))
                .doOnSubscribe(this::onStatusStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        info -> onDeviceStatusLoaded(device, info),
                        this::onStatusError
                );
    }

    public final void onDeviceStatusLoaded(Device device, JsonNode packageDetail) {
        Intent intent = new Intent();
        // The playback screen depends on the package detail and the device layout. Example: detail
        // not builtin-hidden, stitch, channel 2 opens PlaybackInternalCamera3StitchActivity;
        // builtin-hidden, stitch, channel 2, not fake3 opens PlaybackActivity.
        if (DeviceStatus.isBuiltinHidden(packageDetail)) {
            if (device.stitch) {
                if (device.channel == 3) {
                    intent.setClass(requireContext(), PlaybackCamera3StitchActivity.class);
                } else if (device.fake3) {
                    intent.setClass(requireContext(), PlaybackCameraFake3StitchActivity.class);
                } else {
                    intent.setClass(requireContext(), PlaybackActivity.class);
                }
            } else {
                intent.setClass(requireContext(), PlaybackActivity.class);
            }
        } else {
            if (device.stitch) {
                if (device.channel == 3 || device.channel == 2) {
                    intent.setClass(requireContext(), PlaybackInternalCamera3StitchActivity.class);
                } else {
                    intent.setClass(requireContext(), PlaybackInternalActivity.class);
                }
            } else {
                intent.setClass(requireContext(), PlaybackInternalActivity.class);
            }
        }
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * An active cloud order goes straight to cloud playback; stitched 2- or 3-channel devices use
     * the stitch variant. Without one, 4G and Wi-Fi devices pass their status checks first; other
     * models do nothing.
     */
    public final void openPlayback(Device device) {
        if (DeviceStatus.hasActiveOrder(device)) {
            Intent intent = new Intent();
            if ((device.channel == 3 || device.channel == 2) && device.stitch) {
                intent.setClass(requireContext(), CloudPlaybackCamera3StitchActivity.class);
            } else {
                intent.setClass(requireContext(), CloudPlaybackActivity.class);
            }
            intent.putExtra("device", device);
            startActivity(intent);
            return;
        }
        switch (device.model) {
            case Card_4G:
                openCard4GStatus(device);
                break;
            case WIFI:
                openWifiStatus(device);
                break;
            default:
                break;
        }
    }

    public final void onInfoStart(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onWifiStart(Disposable disposable) {
        showLoadingAsync();
    }

    public final void openWifiDevice(Device device) {
        // doOnSubscribe sits before switchIfEmpty, so the loading dialog shows for cache hits and
        // network lookups alike.
        Maybe.fromOptional(Optional.ofNullable(DeviceCache.deviceStates.get(device.name)))
                .doOnSubscribe(this::onWifiStart)
                .switchIfEmpty(DeviceApi.queryDeviceStatus(device.name).map(response -> {
                    final JsonNode data = response.path("data");
                    DeviceCache.deviceStates.put(device.name, data);
                    return data;
                }).retry(2))
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        state -> onWifiLoaded(device, state),
                        this::onWifiError
                );
    }

    /**
     * The loaded state is not used directly: openDeviceOfflineCheck re-reads DeviceCache, which
     * the query path filled before emitting.
     */
    public final void onWifiLoaded(Device device, JsonNode deviceState) {
        openDeviceOfflineCheck(device);
    }

    public final void onWifiError(Throwable error) {
        DialogUtils.showMessage(MessageFormat.format("获取状态失败，请稍后再试: {0}", error.getLocalizedMessage()), getParentFragmentManager());
    }

    /**
     * Device state -1 (unknown) gives a toast and 0 (offline) gives the offline dialog; any other
     * state loads package details for playback.
     */
    public final void openWifiStatus(Device device) {
        final JsonNode deviceState = DeviceCache.deviceStates.getOrDefault(device.name, JsonHelper.createObjectNode());

        if (DeviceStatus.getDeviceState(device, deviceState) == -1) {
            ToastUtils.showShort("设备状态未知");
            return;
        }
        if (DeviceStatus.getDeviceState(device, deviceState) == 0) {
            showDeviceOfflineDialog();
            return;
        }
        loadDeviceStatus(device);
    }

    /**
     * Same online checks as openWifiStatus, but success opens the live camera instead of playback.
     */
    public final void openDeviceOfflineCheck(Device device) {
        final JsonNode deviceState = DeviceCache.deviceStates.getOrDefault(device.name, JsonHelper.createObjectNode());

        if (DeviceStatus.getDeviceState(device, deviceState) == -1) {
            ToastUtils.showShort("设备状态未知");
            return;
        }
        if (DeviceStatus.getDeviceState(device, deviceState) == 0) {
            showDeviceOfflineDialog();
            return;
        }
        openCamera(device);
    }


    /**
     * Checks the device state, then the SIM status from the cache: -1 fetch failed, -2 abnormal, 0
     * not activated, 2 no traffic, 1 expired. Any other value, such as 3, continues to playback.
     */
    public final void openCard4GStatus(Device device) {
        final JsonNode deviceState = DeviceCache.deviceStates.getOrDefault(device.name, JsonHelper.createObjectNode());

        if (DeviceStatus.getDeviceState(device, deviceState) == -1) {
            ToastUtils.showShort("设备状态未知");
            return;
        }
        if (DeviceStatus.getDeviceState(device, deviceState) == 0) {
            showDeviceOfflineDialog();
            return;
        }
        // An absent SIM entry defaults to an empty node; DeviceStatus decides what code that
        // gives.
        final JsonNode simState = DeviceCache.simStates.getOrDefault(device.name, JsonHelper.createObjectNode());
        final int simStatus = DeviceStatus.getDeviceStatus(simState);
        if (simStatus == -1) {
            ToastUtils.showShort("获取SIM卡状态失败");
            return;
        }
        if (simStatus == -2) {
            ToastUtils.showShort("设备SIM卡状态异常");
            return;
        }
        if (simStatus == 0) {
            ToastUtils.showShort("设备未激活");
            return;
        }
        if (simStatus == 2) {
            showNoFlowDialog(device);
            return;
        }
        if (simStatus == 1) {
            showFlowExpiredDialog(device);
            return;
        }
        loadDeviceStatus(device);
    }

    /**
     * Like openCard4GStatus, but ends by opening the live camera. An offline battery device whose
     * power state reports "no power" gets a charge message instead of the offline dialog.
     */
    public final void openCard4GDevice(int position, Device device) {
        final JsonNode deviceJson = DeviceCache.deviceStates.getOrDefault(device.name, JsonHelper.createObjectNode());

        if (DeviceStatus.getDeviceState(device, deviceJson) == -1) {
            ToastUtils.showShort("设备状态未知");
            return;
        }
        if (DeviceStatus.getDeviceState(device, deviceJson) == 0) {
            // Power state exists only for battery devices that loadCard4GDevice queried; others
            // default to an empty node and skip the charge message.
            final JsonNode powerState = DeviceCache.powerStates.getOrDefault(device.name, JsonHelper.createObjectNode());
            if (device.batteryPowered && TextUtils.equals("no power", powerState.path("offline_reason").asText())) {
                DialogUtils.showMessage("设备电量耗尽，请充电后重试", getParentFragmentManager());
                return;
            }
            showCard4GOfflineDialog(device);
            return;
        }
        final JsonNode simJson = DeviceCache.simStates.getOrDefault(device.name, JsonHelper.createObjectNode());
        final int simStatus = DeviceStatus.getDeviceStatus(simJson);
        if (simStatus == -1) {
            ToastUtils.showShort("获取sim卡状态失败");
            return;
        }
        if (simStatus == -2) {
            ToastUtils.showShort("设备SIM卡状态异常");
            return;
        }
        if (simStatus == 0) {
            ToastUtils.showShort("设备未激活");
            return;
        }
        if (simStatus == 2) {
            showNoFlowDialog(device);
            return;
        }
        if (simStatus == 1) {
            showFlowExpiredDialog(device);
            return;
        }
        openCamera(device);
    }

    /**
     * Resolves three states for a 4G device, each from DeviceCache or the network with two
     * retries, and writes query results back to the cache. Maybe.zip waits for all three; the pair
     * is then ignored because openCard4GDevice re-reads the cache.
     */
    public final void loadCard4GDevice(int position, Device device) {
        final Maybe<JsonNode> deviceState = Maybe.fromOptional(Optional.ofNullable(DeviceCache.deviceStates.get(device.name)))
                .switchIfEmpty(DeviceApi.queryDeviceStatus(device.name).map(response -> {
                    final JsonNode data = response.path("data");
                    DeviceCache.deviceStates.put(device.name, data);
                    return data;
                }).retry(2));
        final Maybe<JsonNode> simState = Maybe.fromOptional(Optional.ofNullable(DeviceCache.simStates.get(device.name)))
                .switchIfEmpty(DeviceApi.querySimCardByDevice(device.name).map(response -> {
                    final JsonNode data = response.path("data");
                    DeviceCache.simStates.put(device.name, data);
                    return data;
                }).retry(2));
        final Maybe<JsonNode> emptyState = Maybe.just(JsonHelper.createObjectNode());
        // 只有电池设备才查询电量信息
        final Maybe<JsonNode> powerState = device.batteryPowered
                ? Maybe.fromOptional(Optional.ofNullable(DeviceCache.powerStates.get(device.name)))
                .switchIfEmpty(DeviceApi.queryAov(device.name, true).map(response -> {
                    final JsonNode data = response.path("data");
                    // Power data is cached only when non-empty, so an empty answer is requested
                    // again on the next tap.
                    if (device.batteryPowered && !data.isEmpty()) {
                        DeviceCache.powerStates.put(device.name, data);
                    }
                    return data;
                }).retry(2))
                : emptyState;
        // The power result is part of the zip only so its fetch finishes and fills the cache
        // before onDeviceResolved runs.
        Maybe.zip(deviceState, simState, powerState, (state, sim, power) -> Pair.create(state, sim))
                .doOnSubscribe(this::onDeviceResolveStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        pair -> onDeviceResolved(position, device, pair),
                        this::onDeviceResolveError
                );
    }

    /**
     * Live-view screen by channel count and flags. Channel 3 is checked first, then fake3, then
     * channel 2. Example: channel 2 with fake3 and stitch opens CameraFake3StitchActivity, not
     * Camera2StitchActivity.
     */
    public final void openCamera(Device device) {
        Intent intent = new Intent();
        final int channel = device.channel;
        if (channel == 3) {
            if (device.stitch) {
                intent.setClass(requireContext(), Camera3StitchActivity.class);
            } else {
                intent.setClass(requireContext(), Camera3Activity.class);
            }
        } else if (device.fake3) {
            if (device.stitch) {
                intent.setClass(requireContext(), CameraFake3StitchActivity.class);
            } else {
                intent.setClass(requireContext(), CameraFake3Activity.class);
            }
        } else if (channel == 2) {
            if (device.stitch) {
                intent.setClass(requireContext(), Camera2StitchActivity.class);
            } else {
                intent.setClass(requireContext(), CameraDualV2Activity.class);
            }
        } else {
            intent.setClass(requireContext(), CameraActivityV2.class);
        }
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Sends the SIM activation request. The loading dialog opened here is closed by
     * onActivateResult or onActivateError, and on success polling begins.
     */
    public final void activateCard4G(final int position, Device device) {
        DeviceApi.requestActivateSimCard(device.name)
                .doOnSubscribe(this::onSimActivateStart)
                .to(bindUntilDestroy())
                .subscribe(
                        result -> onActivateResult(position, device, result),
                        this::onActivateError
                );
    }

    public final void onActivateStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * The dialog is closed here, but activateDevice opens a new one for its polling phase.
     */
    public final void onActivateResult(int position, Device device, JsonNode result) {
        dismissLoadingAsync();
        activateDevice(position, device.name);
    }

    public final void onActivateError(Throwable error) {
        dismissLoadingAsync();
        DialogUtils.showMessage(error.getLocalizedMessage(), getChildFragmentManager());
    }

    /**
     * Polls the SIM status at about 1, 7 and 13 seconds, storing each "data" in simStates. A
     * non-zero status stops early and refreshes the row. Still 0 after the last poll fails with an
     * error dialog; a query error gives a toast and skips that tick.
     */
    public final void activateDevice(final int position, String deviceId) {
        // 每 6 秒查询一次 SIM 卡状态，最多 3 次
        Observable.interval(1, 6, TimeUnit.SECONDS)
                .doOnSubscribe(this::onActivateStart)
                .take(3)
                .switchMapMaybe(o -> DeviceApi.querySimCardByDevice(deviceId)
                        .doOnError(e -> ToastUtils.showShort(e.getLocalizedMessage()))
                        .onErrorComplete())
                .map(response -> {
                    DeviceCache.simStates.put(deviceId, response.path("data"));
                    return response.path("data").path("status").asInt();
                })
                .takeUntil(o -> o != 0)
                .lastElement()
                .map(status -> {
                    if (status == 0) {
                        throw new UnclassifiedException("激活失败");
                    }
                    return status;
                })
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        status -> onActivateProgress(position, status),
                        this::onActivateFailed
                );
    }

    public final void onActivateFailed(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getChildFragmentManager());
    }

    /**
     * Redraws only this row with a payload; bindStatus reads the SIM state that the poll just
     * cached.
     */
    public final void onActivateProgress(int position, Integer status) {
        deviceAdapter.notifyItemPayload(position);
    }

    public final void openAddDevice() {
        startActivity(new Intent(requireContext(), DeviceAddScanActivity.class));
    }

    public final void onSimActivateStart(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onStatusError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getChildFragmentManager());
    }

    public final void onDeviceResolveError(Throwable err) {
        DialogUtils.showMessage(MessageFormat.format("获取状态失败，请稍后再试: {0}", err.getLocalizedMessage()), getParentFragmentManager());
    }

    public final void onStatusStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Network errors from the background SIM load are silent; others are shown.
     */
    public final void onCard4GError(Throwable error) {
        if (error instanceof HttpNetworkErrorException) {
            return;
        }
        DialogUtils.showMessage(error.getLocalizedMessage(), getChildFragmentManager());
    }

    /**
     * The resolved pair is ignored because every value needed is now in DeviceCache.
     */
    public final void onDeviceResolved(int position, Device device, Pair<JsonNode, JsonNode> node) {
        openCard4GDevice(position, device);
    }

    public final void onDetailError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getChildFragmentManager());
    }

    public final void onDetailStart(Disposable disposable) {
        showLoadingAsync();
    }


    public final void onDeviceResolveStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Stops the refresh animation as failed. A network error is silent for automatic refreshes and
     * shown only when the user pulled to refresh.
     */
    public final void onLoadError(boolean fromPull, Throwable error) {
        binding.refreshLayout.finishRefresh(false);
        if (!fromPull && error instanceof HttpNetworkErrorException) {
            return;
        }
        DialogUtils.showMessage(error.getLocalizedMessage(), getChildFragmentManager());
    }

    /**
     * Opens the 4G customer-service link. "data" is the URI string, and a toast appears when
     * nothing can handle it.
     */
    public final void onCloudLookupResult(JsonNode result) {
        final String uri = result.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
            Toast.makeText(requireActivity(), "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    /**
     * Uses the activity's fragment manager, unlike most handlers here that use the child manager.
     */
    public final void onCloudLookupError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), requireActivity().getSupportFragmentManager());
    }

    public final void onCloudLookupStart(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Handles DeviceApi pay-page results the same way onOpenUriResult handles cloud pages,
     * including marking package data stale before leaving.
     */
    public final void onDeviceDetailLoaded(JsonNode info) {
        JsonNode data = info.path("data");
        final boolean preferFullscreenMode = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());

        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            DeviceCache.playbackPrefs.setShareNeeded(true);
            Intent intent = new Intent(requireContext(), MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !preferFullscreenMode);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                DeviceCache.playbackPrefs.setShareNeeded(true);
                startActivity(intent);
            } else {
                Toast.makeText(requireContext(), "无法处理此请求", Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void onDevicesLoadedAd(List<Device> devices) {
        loadInfoFlowAd(requireActivity());
    }

    public final void onDevicesLoadedImages(List<Device> result) {
        loadDeviceImages();
    }

    public final void onDevicesLoadedCard4G(List<Device> result) {
        loadCard4GStatus();
    }

    //--------------------------------更新设备列表 Adapter & View ------------------------------------
    public final void updateDeviceList(List<Device> result) {
        // Rebuilds rows from the server list in its given order. An existing native-ad row goes at
        // index 1, after the first device, and the banner at index 0. Example: [A, B] with both
        // ads gives [banner, A, ad, B].
        binding.refreshLayout.finishRefresh(true);
        deviceCountSubject.setValue(result.size());
        // Records whether the user has any device; the ad gates check this switch.
        AdInitializer.setAdSubEnabled(requireContext(), !result.isEmpty());

        final List<DeviceListAdapter.BaseEntry> dataList = result.stream().map(DeviceListAdapter.DeviceEntry::new).collect(Collectors.toList());
        // 添加信息流广告项（如果存在）
        if (nativeAdEntry != null && !dataList.isEmpty()) {
            dataList.add(1, nativeAdEntry);
        }

        // The banner needs three things: the ad gates in shouldShowBannerAd, a non-empty list, and
        // no device under review in this response.
        final boolean noReviewDevice = result.stream().filter(DeviceStatus::isReview).count() == 0;
        if (shouldShowBannerAd() && !result.isEmpty() && noReviewDevice) {
            // A placeholder Device with the AD model stands for the banner row; the adapter gives
            // it view type 0.
            Device device = new Device("", "", "", 0, 0, DeviceType.AD.getTypeName(), true, "", 0, "");
            dataList.add(0, new DeviceListAdapter.DeviceEntry(device));
            LOG.info("显示banner广告");
        }

        deviceAdapter.setNewData(dataList);
    }

    /**
     * Merges play parameters into DeviceCache.playParams, then for every cached entry whose device
     * is still known calls startDevice with the field names of its parameters. Calls run
     * concurrently, and a failing one is dropped without stopping the rest.
     */
    public final void updateDeviceNames(JsonNode result) {
        result.path("data").fields().forEachRemaining(entry -> DeviceCache.playParams.put(entry.getKey(), entry.getValue()));

        final List<Pair<String, List<String>>> data = new ArrayList<>();
        DeviceCache.playParams.forEach((deviceId, params) -> {
            final Device device = DeviceCache.DeviceCacheStore.findDevice(deviceId);
            if (device == null) {
                return;
            }
            final List<String> values = new ArrayList<>();
            params.fieldNames().forEachRemaining(values::add);
            data.add(Pair.create(deviceId, values));
        });

        Observable.fromIterable(data)
                .flatMapMaybe(o -> GbAgentApi.startDevice(o.first, o.second.toArray(new String[0])).onErrorComplete())
                .to(bindUntilDestroy())
                .subscribe(
                        o -> {
                            // noop
                        }, throwable -> {
                            LOG.error(throwable.getLocalizedMessage());
                        });
    }


    /**
     * Fetches DeviceApi's pay page with a tag ("", "4g_offline" or "tip_expire") and opens it
     * through onDeviceDetailLoaded.
     */
    public final void openUrl(Device device, String tag) {
        DeviceApi.getH5PayUrl(device.name, tag)
                .doOnSubscribe(this::onDetailStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        this::onDeviceDetailLoaded,
                        this::onDetailError
                );
    }

    /**
     * Requests an interstitial when all gates pass: provider enabled, no new-user grace, remote
     * switches on, quiet period over, none showing. Example: a 60-second interval skips calls
     * within 60,000 ms of the last request, show or close.
     */
    public final void openInterstitialIfNeeded(Activity activity) {
        if (interstitialAdProvider.isDisabled(activity)) {
            LOG.info("插屏广告未启用");
            return;
        }
        if (AdInitializer.isInNewUserGrace(activity)) {
            LOG.info("新用户插屏广告宽限期");
            return;
        }
        if (!AdInitializer.isInterstitialAdEnabled(activity) || !AdInitializer.isAdSubEnabled(activity)) {
            LOG.info("插屏广告已关闭");
            return;
        }
        if (System.currentTimeMillis() - lastInterstitialTime < AdInitializer.getInterstitialAdIntervalSeconds(requireContext()) * 1000L) {
            LOG.info("插屏广告静默期");
            return;
        }
        if (interstitialShowing) {
            LOG.info("已存在正在展示的广告");
            return;
        }

        // The time is stamped at request, so repeated onResume or show events cannot start
        // overlapping loads.
        lastInterstitialTime = System.currentTimeMillis();
        LOG.info("请求插屏广告");
        interstitialAdProvider.load(requireActivity(), this::onInterstitialLoaded, this::onInterstitialShown, this::onInterstitialClosed);
    }

    public final void onInterstitialLoaded() {
        // The loaded ad is shown only if the activity is at least STARTED; otherwise it is dropped
        // and only logged.
        if (requireActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            interstitialAdProvider.show(requireActivity());
            return;
        }
        LOG.info("广告已销毁或承载页不在最上层");
    }

    public final void onInterstitialShown() {
        interstitialShowing = true;
        lastInterstitialTime = System.currentTimeMillis();
    }

    public final void onInterstitialClosed() {
        interstitialShowing = false;
        lastInterstitialTime = System.currentTimeMillis();
    }

    /**
     * Gates for the self-hosted banner row: feature enabled, no new-user grace, no device under
     * review, the user has devices, and at least one banner configured. Each failed gate logs why.
     */
    public final boolean shouldShowBannerAd() {
        if (!AdInitializer.isSelfHostAdBannerEnabled(requireContext())) {
            LOG.info("自托广告未启用");
            return false;
        }
        if (AdInitializer.isInNewUserGrace(requireActivity())) {
            LOG.info("新用户广告宽限期");
            return false;
        }
        if (DeviceCache.DeviceCacheStore.getAllDevices().stream().anyMatch(DeviceStatus::isReview)) {
            LOG.info("设备不支持免广告");
            return false;
        }
        if (!AdInitializer.isAdSubEnabled(requireContext())) {
            LOG.info("未添加设备用户免广告");
            return false;
        }
        if (AdInitializer.isBannerListEmpty()) {
            LOG.info("banner广告未配置");
            return false;
        }
        return true;
    }

    /**
     * The unpaid-order bar is shown only when the recharge bar is not, since
     * shouldShowRechargeTips is checked first, so at most one bar is visible. It also needs unpaid
     * entries and no dismissed ids.
     */
    public final boolean shouldShowTips() {
        if (!tipsVisible) {
            return false;
        }

        if (DeviceCache.DeviceCacheStore.getAllDevices().stream().anyMatch(DeviceStatus::isReview)) {
            return false;
        }
        if (shouldShowRechargeTips()) {
            return false;
        }
        boolean noClosed = DeviceCache.playbackPrefs.getDismissedIds().isEmpty();
        return !DeviceCache.playbackPrefs.getUnpaidEntries().isEmpty() && noClosed;
    }

    /**
     * Scans 4G devices in cache order and picks the first whose SIM "expiresAt" (epoch seconds) is
     * less than seven days away, including already expired ones. It stores that device in
     * selectedDevice and sets the bar's text.
     */
    public final boolean shouldShowRechargeTips() {
        if (!tipsVisible) {
            return false;
        }

        if (DeviceCache.DeviceCacheStore.getAllDevices().stream().anyMatch(DeviceStatus::isReview)) {
            return false;
        }

        final List<Device> devices = DeviceCache.DeviceCacheStore.getAllDevices().stream().filter(o -> o.model == DeviceType.Card_4G).collect(Collectors.toList());

        for (int i = 0; i < devices.size(); i++) {
            final Device device = devices.get(i);
            final JsonNode simState = DeviceCache.simStates.getOrDefault(device.name, JsonHelper.createObjectNode());
            if (simState == null || simState.isEmpty()) {
                continue;
            }
            // Example: expiresAt 259,200 seconds (three days) ahead gives 259,200 < 604,800, so
            // the bar shows. Status 1 picks the "expired" text, any other the "running out" text.
            final long expireAt = simState.path("expiresAt").asLong();
            final long nowSeconds = System.currentTimeMillis() / 1000;
            // 七天内到期
            if (expireAt - nowSeconds < 604800) {
                selectedDevice = device;
                binding.trafficRechargeBinding.text1.setText(DeviceStatus.getDeviceStatus(simState) == 1 ? "您的当前流量已经到期" : "您的当前流量即将用完");
                return true;
            }
        }

        return false;
    }

    /**
     * The pair only triggers the update; both checks read DeviceCache directly.
     */
    public final void updateTips(Pair<JsonNode, JsonNode> pair) {
        binding.trafficRechargeBinding.getRoot().setVisibility(shouldShowRechargeTips() ? View.VISIBLE : View.GONE);
        binding.unpaidOrderBinding.getRoot().setVisibility(shouldShowTips() ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the help-center URL from help_url plus user and device parameters, then opens it in
     * FeedbackWebActivity titled "帮助与反馈".
     */
    public final void openFeedback() {
        final String avatar = UserInfoStore.getInstance().getAvatar();
        // Users without an avatar get a fixed default image URL.
        final String avatarUrl = TextUtils.isEmpty(avatar) ? "https://cravatar.cn/avatar/40443f0cd0aacf244dd1a7f1126ee7e5?default=mp" : avatar;
        final String helpUrl = getString(R.string.help_url);
        final HashMap<String, Object> params = new HashMap<>();
        // 标识
        params.put("openid", AuthStore.getInstance().getUserId());
        // 昵称
        params.put("nickname", UserInfoStore.getInstance().getDisplayName());
        // 头像
        params.put("avatar", avatarUrl);
        // 客户端名称
        params.put("clientInfo", "yyzl");
        // 客户端版本
        params.put("clientVersion", "5.7.8");
        // 操作系统信息
        params.put("os", String.format("%s %s %s", Build.BRAND, Build.MODEL, Build.DISPLAY));
        // 系统版本
        params.put("osVersion", Build.VERSION.RELEASE);
        // 自定义
        params.put("customInfo", getString(R.string.app_name));

        params.put("d-wx-push", 1);
        final String url = UrlBuilder.build(helpUrl, params);

        Intent intent = new Intent(requireContext(), FeedbackWebActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("title", "帮助与反馈");

        startActivity(intent);

    }

    /**
     * Opens the system notification settings when notifications are disabled; otherwise does
     * nothing.
     */
    private void checkNotificationEnabled() {
        final boolean notificationEnabled = NotificationUtils.areNotificationsEnabled(requireContext());
        LOG.debug("notificationEnabled  {}", notificationEnabled);

        if (notificationEnabled) {
            return;
        }
        NotificationUtils.openNotificationSettings(requireContext());
    }

    public final void openDeviceInfo(Device device) {
        Intent intent = new Intent(requireContext(), DeviceInfoActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void onSettingsClick(AlertDialog dialog, Device device, View v) {
        dialog.dismiss();
        openDeviceSettings(device);
    }

    /**
     * Trims the input. An empty name shows an inline error and keeps the dialog open. Otherwise
     * the dialog closes immediately while the request runs, and the row changes only when the
     * server confirms.
     */
    public final void onRenameConfirm(RenameDialogBinding binding, Device device, int position, AlertDialog dialog, View v) {
        final String name = binding.nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            binding.nameEdit.setError("不能为空");
            binding.nameEdit.requestFocus();
        } else {
            DeviceApi.updateDeviceName(device.name, name).to(bindUntilDestroy())
                    .subscribe(
                            result -> {
                                renameDevice(device, name, position, result);
                            }, error -> {
                                showRenameError(error);
                            }
                    );
            dialog.dismiss();
        }
    }

    public final void onRenameMoreClick(AlertDialog dialog, int position, Device device, View v) {
        dialog.dismiss();
        showRenameDialog(position, device);
    }

    public final void onToggleAlarmClick(AlertDialog dialog, int position, Device device, DeviceMoreMenuBinding binding, View v) {
        dialog.dismiss();
        // The switch's selected state reflects the current setting, so the request asks for the
        // opposite.
        toggleDeviceState(position, device, !binding.buttonAlarmSwitch.isSelected());
    }

    public final void showMoreMenu(int position, Device device) {
        // Flag 16 of device.permission stores whether alarms are received; the switch starts in
        // that state.
        boolean enabled = new BitFlags(device.permission).hasFlag16();
        final DeviceMoreMenuBinding binding = DeviceMoreMenuBinding.inflate(LayoutInflater.from(requireContext()));
        binding.buttonAlarmSwitch.setSelected(enabled);

        final AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setBackground(new ColorDrawable())
                .setView(binding.getRoot())
                .show();
        binding.buttonAlarmSwitch.setOnClickListener(v -> onToggleAlarmClick(dialog, position, device, binding, v));
        binding.buttonSet.setOnClickListener(v -> onSettingsClick(dialog, device, v));
        binding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
        binding.buttonEditName.setOnClickListener(v -> onRenameMoreClick(dialog, position, device, v));
    }

    public final void onToggleResult(Device device, boolean enabled, int position, JsonNode result) {
        // The new flag is written into the device, the cache and the row, so the switch shows the
        // new state without a reload.
        device.permission = new BitFlags(device.permission).setFlag16(enabled);
        DeviceCache.DeviceCacheStore.putDevice(device.name, device);
        deviceAdapter.setData(position, new DeviceListAdapter.DeviceEntry(device));

        if (enabled) {
            // Turning alarms on also checks that notifications are allowed, since alarms would
            // otherwise go unseen.
            checkNotificationEnabled();
        }
    }

    public final void onToggleError(Throwable error) {
        DialogUtils.showMessage(error.getLocalizedMessage(), getChildFragmentManager());
    }

    /**
     * Writes the confirmed name into device.address, the field rows show and sort by, then updates
     * the row and the cache.
     */
    public final void renameDevice(Device device, String name, int position, JsonNode result) {
        device.address = name;
        deviceAdapter.setData(position, new DeviceListAdapter.DeviceEntry(device));
        DeviceCache.DeviceCacheStore.putDevice(device.name, device);
    }

    public final void openDeviceSettings(Device device) {
        Intent intent = new Intent(requireContext(), DeviceSetActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * For non-banner devices with flag 32 of permission, fetches each device's status "data" into
     * DeviceCache.firmwareInfo; bindStatus reads "ver_new" from it to show the update dot.
     * Requests run one after another, and failures are skipped.
     */
    public final void loadDeviceImages() {
        final List<String> deviceIds = DeviceCache.DeviceCacheStore.getAllDevices().stream()
                .filter(o -> o.model != DeviceType.AD)
                .filter(o -> new BitFlags(o.permission).hasFlag32())
                .map(o -> o.name)
                .collect(Collectors.toList());
        if (deviceIds.isEmpty()) {
            return;
        }

        Observable.fromIterable(deviceIds)
                .concatMapMaybe(o -> DeviceApi.queryDeviceStatus(o).map(p -> Pair.create(o, p.path("data"))).onErrorComplete())
                .to(bindUntilDestroy())
                .subscribe(
                        p -> DeviceCache.firmwareInfo.put(p.first, p.second),
                        e -> {
                            LOG.error(e.getLocalizedMessage());
                        }
                );
    }

    public final void loadCachedDevices() {
        // Reads the cached device array. Without a cache the default is an empty object, whose
        // size is 0, so the list is empty.
        final String json = App.getInstance().getSharedPreferences("CacheInfo", Context.MODE_PRIVATE).getString("devices", JsonHelper.createObjectNode().toString());
        try {
            final JsonNode node = JsonHelper.readTree(json);
            final ArrayList<Device> devices = new ArrayList<>();
            // The store is cleared only after parsing succeeds, so a parse error leaves the
            // previous cache untouched.
            DeviceCache.DeviceCacheStore.clear();
            for (int i = 0; i < node.size(); i++) {
                final JsonNode item = node.path(i);
                final String deviceId = item.path("deviceId").asText();
                final String name = item.path("name").asText();
                final String sn = item.path("sn").asText();
                final int permission = item.path("permission").asInt();
                final boolean owned = item.path("owned").asBoolean();
                final int channel = item.path("channel").asInt();
                final String vendor = item.path("vendor").asText();
                final String model = item.path("model").asText();
                final long createdAt = item.path("createdAt").asLong();
                final String namespace = item.path("namespace").asText();
                final Device device = new Device(deviceId, name, sn, channel, permission, model, owned, vendor, createdAt, namespace);
                DeviceCache.DeviceCacheStore.putDevice(deviceId, device);
                devices.add(device);
            }
            deviceCountSubject.setValue(devices.size());
            // Sets the ad switch before shouldShowBannerAd below reads it, so an empty cache never
            // gets a banner row.
            AdInitializer.setAdSubEnabled(requireContext(), !node.isEmpty());
            Collections.sort(devices, (o1, o2) -> Collator.getInstance(Locale.getDefault()).compare(o1.address, o2.address));
            final List<DeviceListAdapter.BaseEntry> entries = devices.stream().map(DeviceListAdapter.DeviceEntry::new).collect(Collectors.toList());
            if (shouldShowBannerAd()) {
                Device device = new Device("", "", "", 0, 0, DeviceType.AD.getTypeName(), true, "", 0, "");
                entries.add(0, new DeviceListAdapter.DeviceEntry(device));
                LOG.info("显示banner广告");
            }
            deviceAdapter.setNewData(entries);
        } catch (JsonProcessingException e) {
            LOG.debug(e.getLocalizedMessage());
        }
    }

    /**
     * Loads SIM states cached in preferences so rows and tips can use them before the network
     * answers. Entries are merged into simStates and never cleared here.
     */
    public final void loadCachedSimStatus() {
        final String json = App.getInstance().getSharedPreferences("CacheInfo", Context.MODE_PRIVATE).getString("sim_status", JsonHelper.createObjectNode().toString());
        try {
            JsonHelper.readTree(json).fields()
                    .forEachRemaining(entry -> DeviceCache.simStates.put(entry.getKey(), entry.getValue()));
        } catch (JsonProcessingException e) {
            LOG.error(e.getLocalizedMessage());
        }
    }

    /**
     * Builds the status poll: manual triggers merged with a timer firing at once and then every 20
     * seconds. Ticks pass only while visible and with devices cached; switchMapMaybe drops a slow
     * request when a newer tick arrives, errors become empty, and identical responses (compared as
     * strings) are skipped.
     */
    public final PublishSubject<Long> createStatusSubject() {
        final PublishSubject<Long> subject = PublishSubject.create();
        // 每 20 秒或手动触发时刷新设备在线状态
        Observable.merge(subject, Observable.interval(0, 20000, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isVisibleTick)
                .filter(o -> DeviceCache.DeviceCacheStore.size() > 0)
                .switchMapMaybe(o -> DeviceApi.queryAllAov().onErrorComplete())
                .observeOn(Schedulers.computation())
                .distinctUntilChanged((o1, o2) -> TextUtils.equals(o1.toString(), o2.toString()))
                .compose((ObservableTransformer<JsonNode, JsonNode>) RxTransformers.ioToMain())
                .to(bindLifecycle())
                .subscribe(this::updateDeviceStates, Throwable::printStackTrace);
        // The returned subject is the manual trigger; the subscription itself is bound to the
        // fragment's lifecycle.
        return subject;
    }

    public final void updateDeviceStates(JsonNode result) {
        // 列表滑动时延后刷新
        if (touching) {
            // While a finger is on the list, the update is posted to the next main-loop turn and
            // checks touching again, so it keeps waiting until the finger lifts.
            binding.recyclerView.post(() -> onDeviceStatesDeferred(result));
            return;
        }
        final JsonNode data = result.path("data");
        // Replaces all device states with the response's "data"; devices missing from it lose
        // their state and bind as unknown.
        DeviceCache.deviceStates.clear();
        data.fields().forEachRemaining(entry -> DeviceCache.deviceStates.put(entry.getKey(), entry.getValue()));
        deviceAdapter.notifyDeviceStatesChanged();
    }

    public final void onDeviceStatesDeferred(JsonNode result) {
        updateDeviceStates(result);
    }


    /**
     * Multi-type adapter for the list: device rows, the banner row (AD placeholder device) and the
     * native-ad row. It also runs banner auto-rotation on a main-thread Handler, starting when the
     * banner row attaches and stopping when it detaches or the fragment pauses.
     */
    public static class DeviceListAdapter extends BaseDelegateMultiAdapter {
        public Runnable autoScrollRunnable;
        public BannerAdapter.OnBannerClickListener bannerClickListener;
        public boolean autoScrolling = false;
        public boolean bannerAttached = false;
        private ViewPager2 bannerPager;
        private ViewPager2.OnPageChangeCallback indicatorCallback;
        private ViewPager2.OnPageChangeCallback scrollCallback;
        public final Context context;
        public final Handler handler;
        public final SharedPreferences preferences;

        public DeviceListAdapter(Context context) {
            // Starts with no data; the fragment supplies it with setNewData.
            super(null);
            this.context = context;
            handler = new Handler(Looper.getMainLooper());
            setupItemTypes();
            // Only these ids produce onItemChildClick callbacks; the fragment's dispatch needs
            // each of them here.
            addChildClickViewIds(R.id.button_flow, R.id.button_cloud, R.id.button_active, R.id.button_recharge,
                    R.id.button_playback, R.id.button_share, R.id.button_more, R.id.button_alarm_message,
                    R.id.button_offline_help, R.id.button_network_status, R.id.layout_cloud_vip, R.id.layout_cloud_ad,
                    R.id.image_ad_free);
            preferences = context.getSharedPreferences("CacheInfo", Context.MODE_PRIVATE);
        }

        /**
         * A non-empty payload redraws only the status parts of a real device row. Framework rows
         * and banner or native-ad rows are skipped. An empty payload does a full bind.
         */
        public void bindPayloads(BaseViewHolder holder, int position, List payloads) {
            if (!payloads.isEmpty()) {
                final int itemViewType = holder.getItemViewType();
                // 头部、加载更多、底部、空布局不做局部刷新
                if (itemViewType != HEADER_VIEW && itemViewType != LOAD_MORE_VIEW && itemViewType != FOOTER_VIEW && itemViewType != EMPTY_VIEW) {
                    // Adapter positions include header rows, so the header count is subtracted to
                    // reach the data index.
                    final BaseEntry item = (BaseEntry) getItem(position - getHeaderLayoutCount());
                    if (item instanceof DeviceEntry) {
                        final Device device = (Device) item.b;
                        if (device.model != DeviceType.AD) {
                            bindStatus(holder, device);
                        }
                    }
                }
                return;
            }
            super.onBindViewHolder(holder, position);
        }

        /**
         * Type 0 is the banner row; when it leaves the screen, rotation stops and stays stopped
         * until it reattaches.
         */
        public void handleViewDetached(BaseViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder.getItemViewType() == 0) {
                bannerAttached = false;
                stopBannerAutoScroll();
            }
        }

        /**
         * Removes by identity from the end, so removing an item does not shift indexes still to be
         * visited, then redraws everything.
         */
        public final void removeNativeAd(NativeAdEntry entry) {
            final List list = getData();
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) == entry) {
                    list.remove(i);
                }
            }
            notifyDataSetChanged();
        }

        public void notifyCloudOrdersChanged() {
            // All four notify methods send the same "payload" over every item, which routes each
            // row through bindPayloads to redraw status only.
            notifyItemRangeChanged(0, getItemCount(), "payload");
        }

        public void notifySimStatusChanged() {
            notifyItemRangeChanged(0, getItemCount(), "payload");
        }

        public void notifyDeviceStatesChanged() {
            notifyItemRangeChanged(0, getItemCount(), "payload");
        }

        public void notifyUnpaidOrdersChanged() {
            notifyItemRangeChanged(0, getItemCount(), "payload");
        }

        public final void setupItemTypes() {
            // 0: banner 广告，1: 设备，10: 信息流广告
            setMultiTypeDelegate(new BaseMultiTypeDelegate() {
                @Override
                public int getItemType(List data, int position) {
                    // Banner and native-ad rows are told apart by entry class and by the
                    // placeholder's AD model; any other entry falls back to the banner type.
                    return getEntryType((BaseEntry) data.get(position));
                }

                public int getEntryType(BaseEntry entry) {
                    if (entry instanceof NativeAdEntry) {
                        return 10;
                    }
                    if (entry instanceof DeviceEntry) {
                        if (((Device) entry.b).model == DeviceType.AD) {
                            return 0;
                        }
                        return 1;
                    }
                    return 0;
                }
            });
            getMultiTypeDelegate().addItemType(1, R.layout.view_recycler_item_device_fake3).addItemType(10, R.layout.view_recycler_item_native_ad)
                    .addItemType(0, R.layout.view_recycler_item_banner_ad);
        }

        public void setBannerClickListener(BannerAdapter.OnBannerClickListener listener) {
            bannerClickListener = listener;
        }

        /**
         * Creates one 5 dp dot per banner with 4 px side margins and highlights the first.
         */
        public final void setupIndicator(LinearLayout indicator, int count) {
            indicator.removeAllViews();
            for (int i = 0; i < count; i++) {
                final View view = new View(indicator.getContext());
                final int size = SizeUtils.dp2px(5.0F);
                final ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(4, 0, 4, 0);
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.bluetooth_add_icon_point);
                indicator.addView(view);
            }
            selectIndicator(indicator, 0);
        }

        public final void bindIndicator(ViewPager2 pager, LinearLayout indicator, int count) {
            indicatorCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The pager's positions are virtual, so the dot is position modulo count.
                    // Example: page 1,073,741,824 with 3 banners selects dot 1.
                    selectIndicator(indicator, position % count);
                }
            };
            pager.registerOnPageChangeCallback(indicatorCallback);
        }

        /**
         * Starts only when not already running, after bindBanner has set the runnable, and while
         * the banner row is attached. Pending callbacks are cleared first so only one rotation
         * runs.
         */
        public void startBannerAutoScroll() {
            if (!autoScrolling && autoScrollRunnable != null && bannerAttached) {
                autoScrolling = true;
                handler.removeCallbacksAndMessages(null);
                // Each rotation step waits the remote rotate interval.
                handler.postDelayed(autoScrollRunnable, AdInitializer.getBannerRotateInterval());
            }
        }

        public void stopBannerAutoScroll() {
            autoScrolling = false;
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * The selected dot is fully opaque and scaled to 1.2; the others are half transparent at
         * normal size.
         */
        public final void selectIndicator(LinearLayout indicator, int selected) {
            for (int i = 0; i < indicator.getChildCount(); i++) {
                final View child = indicator.getChildAt(i);
                if (i == selected) {
                    child.setAlpha(1.0F);
                    child.setScaleX(1.2F);
                    child.setScaleY(1.2F);
                } else {
                    child.setAlpha(0.5F);
                    child.setScaleX(1.0F);
                    child.setScaleY(1.0F);
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Attaching the banner row marks it attached and tries to start rotation.
            if (holder.getItemViewType() == 0) {
                bannerAttached = true;
                startBannerAutoScroll();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindPayloads((BaseViewHolder) holder, position, payloads);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            handleViewDetached((BaseViewHolder) holder);
        }

        public void bindEntry(BaseViewHolder holder, BaseEntry entry) {
            if (entry instanceof DeviceEntry) {
                bindDevice(holder, (DeviceEntry) entry);
                return;
            }
            if (entry instanceof NativeAdEntry) {
                bindNativeAd(holder, (NativeAdEntry) entry);
            }
        }

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            bindEntry(holder, (BaseEntry) item);
        }

        /**
         * Binds the banner carousel. Callbacks from any earlier pager are removed first so they do
         * not fire twice. The pager starts at page 1,073,741,823, half of Integer.MAX_VALUE, so it
         * can scroll both ways. Example: with 3 banners that page maps to index 0.
         */
        public final void bindBanner(BaseViewHolder holder, Device device) {
            final List banners = AdInitializer.getSelfHostBanners();
            final ViewPager2 pager = (ViewPager2) holder.getView(R.id.view_pager);
            if (bannerPager != null) {
                if (indicatorCallback != null) {
                    bannerPager.unregisterOnPageChangeCallback(indicatorCallback);
                }
                if (scrollCallback != null) {
                    bannerPager.unregisterOnPageChangeCallback(scrollCallback);
                }
            }
            indicatorCallback = null;
            scrollCallback = null;
            bannerPager = pager;
            final BannerAdapter bannerAdapter = new BannerAdapter(context, banners);
            pager.setAdapter(bannerAdapter);
            final BannerAdapter.OnBannerClickListener listener = bannerClickListener;
            if (listener != null) {
                bannerAdapter.setOnBannerClickListener(listener);
            }
            // 从中间开始，便于左右循环滑动
            pager.setCurrentItem(1073741823, false);
            // Dots are built only for two or more banners; one banner shows no indicator.
            if (banners.size() > 1) {
                final LinearLayout indicator = (LinearLayout) holder.getView(R.id.layout_indicator);
                setupIndicator(indicator, banners.size());
                bindIndicator(pager, indicator, banners.size());
            }
            handler.removeCallbacksAndMessages(null);
            // The runnable is tied to this pager, so a rebind moves rotation to the new view.
            autoScrollRunnable = () -> scrollToNext(pager);
            // Any page change, including a manual swipe, restarts the delay, so the next automatic
            // move is a full interval after the last one.
            scrollCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (autoScrollRunnable != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(autoScrollRunnable, AdInitializer.getBannerRotateInterval());
                    }
                }
            };
            pager.registerOnPageChangeCallback(scrollCallback);
        }

        /**
         * The AD placeholder is drawn as the banner; real devices get name, ownership mark,
         * thumbnails and status.
         */
        public final void bindDevice(BaseViewHolder holder, DeviceEntry entry) {
            final Device device = (Device) entry.b;
            if (device.model == DeviceType.AD) {
                bindBanner(holder, device);
                return;
            }
            holder.setText(R.id.text_name, String.valueOf(device.address));
            // The image_accept mark is hidden for owned devices and shown for shared ones.
            holder.setGone(R.id.image_accept, device.owned);
            bindThumbnails(holder, device);
        }

        public final void bindThumbnails(BaseViewHolder holder, Device device) {
            // Example: channel 2 without fake3 shows the second thumbnail and hides the third;
            // channel 2 with fake3, or channel 3 and up, shows all three.
            holder.setGone(R.id.layout_thumb2, !(device.channel >= 2));
            final int channel = device.channel;
            holder.setGone(R.id.layout_thumb3, !(channel == 2 && device.fake3 || channel >= 3));
            final ImageView thumbnail = (ImageView) holder.getView(R.id.image_thumbnail);
            // Snapshots are read from app-internal files named after device.name, for example
            // "abc_cache.jpg", then "_cache2" and "_cache3" for the other lenses.
            final File file = new File(context.getFilesDir(), device.name + "_cache.jpg");
            final DiskCacheStrategy strategy = DiskCacheStrategy.NONE;
            // The signature is the preference value stored under device.name. Changing that value
            // makes Glide treat the file as new; disk caching is off, so the file itself is always
            // read.
            Glide.with(context).load(file)
                    .signature(new ObjectKey(preferences.getString(device.name, "")))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(strategy)
                    .placeholder(R.drawable.camera_icon_thumbnail_default)
                    .error(R.drawable.camera_icon_thumbnail_default)
                    .into(thumbnail);
            final ImageView thumbnail2 = (ImageView) holder.getView(R.id.image_thumbnail2);
            final File file2 = new File(context.getFilesDir(), device.name + "_cache2.jpg");
            Glide.with(context).load(file2)
                    .signature(new ObjectKey(preferences.getString(device.name, "")))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(strategy)
                    .placeholder(R.drawable.camera_icon_thumbnail_default)
                    .error(R.drawable.camera_icon_thumbnail_default)
                    .into(thumbnail2);
            final ImageView thumbnail3 = (ImageView) holder.getView(R.id.image_thumbnail3);
            final File file3 = new File(context.getFilesDir(), device.name + "_cache3.jpg");
            Glide.with(context).load(file3)
                    .signature(new ObjectKey(preferences.getString(device.name, "")))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(strategy)
                    .placeholder(R.drawable.camera_icon_thumbnail_default)
                    .error(R.drawable.camera_icon_thumbnail_default)
                    .into(thumbnail3);
            bindStatus(holder, device);
        }

        public final void bindNativeAd(BaseViewHolder holder, NativeAdEntry entry) {
            final ViewGroup container = (ViewGroup) entry.b;
            if (container.getChildCount() != 0) {
                final View adView = container.getChildAt(0);
                // 广告视图只在需要刷新时迁移到列表项中
                if (adView != null && adView != holder.itemView.getTag() && entry.needsRefresh) {
                    // The ad view is moved from binding.adLayout into this row only once per
                    // refresh. The row's tag holds the moved view, so rebinding the same row does
                    // not move it again.
                    entry.needsRefresh = false;
                    container.removeAllViews();
                    final ViewGroup layout = (ViewGroup) holder.getView(R.id.layout_ad);
                    layout.removeAllViews();
                    // A measured ad keeps its exact size; an unmeasured one (height 0) fills the
                    // width and wraps its height.
                    final int height = adView.getHeight();
                    if (height > 0) {
                        final int width = adView.getWidth();
                        layout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                        layout.addView(adView, 0, new ViewGroup.LayoutParams(width, height));
                    } else {
                        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        layout.addView(adView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    holder.itemView.setTag(adView);
                }
            }
        }

        public final void bindStatus(BaseViewHolder holder, Device device) {
            // Flag 32 of permission allows firmware updates; the message dot appears only when
            // firmwareInfo has a non-empty "ver_new".
            final boolean supportsUpgrade = new BitFlags(device.permission).hasFlag32();
            if (supportsUpgrade) {
                final boolean noNewVersion = TextUtils.isEmpty(DeviceCache.firmwareInfo.getOrDefault(device.name, JsonHelper.createObjectNode()).path("ver_new")
                        .asText());
                holder.getView(R.id.image_message).setVisibility(!noNewVersion ? View.VISIBLE : View.GONE);
            } else {
                holder.getView(R.id.image_message).setVisibility(View.GONE);
            }
            final JsonNode simState = DeviceCache.simStates.getOrDefault(device.name, JsonHelper.createObjectNode());
            final int simStatus = DeviceStatus.getDeviceStatus(simState);
            DeviceStatus.getDeviceState(device, DeviceCache.deviceStates.getOrDefault(device.name, JsonHelper.createObjectNode()));
            final boolean supportsPlayback = new BitFlags(device.permission).hasFlag4();
            // Buttons hidden for devices under review: playback (which also needs flag 4),
            // traffic, cloud and the cloud strips. Share appears only for owners. Traffic and
            // cloud also need adEnabled.
            holder.setGone(R.id.button_playback, !(supportsPlayback && !DeviceStatus.isReview(device)));
            holder.setGone(R.id.button_share, !device.owned);
            holder.setGone(R.id.button_flow, !(!DeviceStatus.isReview(device) && FeatureFlags.adEnabled && device.model == DeviceType.Card_4G));
            holder.setGone(R.id.button_cloud, !(!DeviceStatus.isReview(device) && FeatureFlags.adEnabled));
            final JsonNode cloudInfo = DeviceCache.playbackPrefs.getCloudInfo(device.name);
            // "No package" means the cloud info has "current_order" and it is empty; a missing
            // "current_order" counts as having a package.
            final boolean noPackage = cloudInfo.has("current_order") && cloudInfo.path("current_order").isEmpty();
            final View cloudButton = (MaterialButton) holder.getView(R.id.button_cloud);
            ((ImageView) holder.getView(R.id.image_cloud_no_package)).setVisibility(cloudButton.getVisibility() == View.VISIBLE && noPackage ? View.VISIBLE : View.GONE);
            final JsonNode currentOrder = cloudInfo.path("current_order");
            holder.setGone(R.id.layout_cloud_ad, !(noPackage && !DeviceStatus.isReview(device) && FeatureFlags.adEnabled));
            holder.setGone(R.id.layout_cloud_vip, !(!noPackage && !DeviceStatus.isReview(device) && FeatureFlags.adEnabled));
            final String packageName = currentOrder.path("package_name").asText();
            holder.setText(R.id.text_cloud_type, packageName);
            final int packageType = currentOrder.path("package_type").asInt();
            // Package types 1 and 3 get the gift icon.
            final boolean giftPackage = packageType == 1 || packageType == 3;
            final Drawable giftIcon = ContextCompat.getDrawable(context, R.drawable.camera_fake3_cloud_icon_gift);
            ((MaterialButton) holder.getView(R.id.text_cloud_type)).setIcon(giftPackage ? giftIcon : null);
            final long expiresTime = currentOrder.path("package_expires_time").asLong();
            final boolean trialPackage = currentOrder.path("package_trial_type").asInt() == 1;
            // Expiry is in epoch seconds, multiplied by 1000 for Date. It reads like "yyyy-MM-dd到期
            // >"; 0 gives an empty text, and trial packages show "不限".
            String expireText = MessageFormat.format("{0}到期 >",
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(expiresTime * 1000L)));
            if (expiresTime == 0L) {
                expireText = "";
            } else if (trialPackage) {
                expireText = "不限";
            }
            holder.setText(R.id.text_cloud_expire, expireText);
            final boolean flowExpired = simStatus == 1 || simStatus == 2;
            final long simExpiresAt = simState.path("expiresAt").asLong();
            // 三天内到期
            final boolean flowExpiring = simStatus == 3 && simExpiresAt - System.currentTimeMillis() / 1000L < 259200L
                    && simExpiresAt > System.currentTimeMillis() / 1000L;
            final View flowButton = (MaterialButton) holder.getView(R.id.button_flow);
            // The expired/recharge mark needs a visible traffic button, the resource switch on,
            // and a SIM that is expired, out of traffic, or in status 3 and expiring within the
            // next 259,200 seconds.
            final boolean showExpiredMark = context.getResources().getBoolean(R.bool.device_list_show_flow_expired_mark);
            holder.setGone(R.id.image_flow_expired, !(flowButton.getVisibility() == View.VISIBLE && showExpiredMark && (flowExpired || flowExpiring)));
            holder.setImageResource(R.id.image_flow_expired,
                    flowExpired ? R.drawable.device_list_icon_flow_expired : R.drawable.device_list_icon_flow_recharge);
            final JsonNode powerState = DeviceCache.powerStates.getOrDefault(device.name, JsonHelper.createObjectNode());
            // Example: bat 65 gives level 4 and shows the battery icon; -1 hides the battery
            // layout. "bat_s" selects the icon's alternate state.
            final int batteryLevel = getBatteryLevel(powerState);
            holder.setGone(R.id.layout_battery, !(batteryLevel != -1));
            final ImageView batteryView = (ImageView) holder.getView(R.id.image_battery);
            batteryView.setImageLevel(batteryLevel);
            batteryView.setSelected(powerState.path("bat_s").asBoolean(false));
            if (device.model == DeviceType.Card_4G) {
                bindCard4GStatus(holder, device);
                return;
            }
            bindWifiStatus(holder, device);
        }

        public final void bindCard4GStatus(BaseViewHolder holder, Device device) {
            final int deviceState = DeviceStatus.getDeviceState(device, DeviceCache.deviceStates.getOrDefault(device.name, JsonHelper.createObjectNode()));
            final int simStatus = DeviceStatus.getDeviceStatus(DeviceCache.simStates.getOrDefault(device.name, JsonHelper.createObjectNode()));
            // Online with SIM status 3 is the normal case, and both warning layouts are hidden.
            if (deviceState == 1 && simStatus == 3) {
                holder.setGone(R.id.layout_no_traffic, true);
                holder.setGone(R.id.layout_offline, true);
                return;
            }
            // SIM statuses other than 0, 1 and 2 put offline ahead of SIM problems. An offline
            // battery device with unknown state shows nothing. Otherwise the SIM message reads
            // "abnormal" for -2 or "failed to load" for any other value.
            if (simStatus != 0 && simStatus != 1 && simStatus != 2) {
                if (deviceState == 0) {
                    holder.setGone(R.id.layout_no_traffic, true);
                    holder.setGone(R.id.layout_offline, false);
                    final JsonNode cloudInfo = DeviceCache.playbackPrefs.getCloudInfo(device.name);
                    final long activateTime = cloudInfo.path("device_info").path("activate_time").asLong();
                    // 激活超过 120 天的设备显示网络状态按钮
                    if (context.getResources().getBoolean(R.bool.device4g_offline_show_network_status_btn)
                            && System.currentTimeMillis() / 1000L - activateTime > 10368000L && cloudInfo.has("device_info")
                            && !DeviceStatus.isReview(device)) {
                        holder.setGone(R.id.button_network_status, false);
                        holder.setGone(R.id.text_offline_message, true);
                        holder.setGone(R.id.button_offline_help, true);
                        holder.setGone(R.id.image_out_of_battery, true);
                        return;
                    }
                    holder.setGone(R.id.button_network_status, true);
                    holder.setGone(R.id.text_offline_message, false);
                    holder.setGone(R.id.button_offline_help, false);
                    final JsonNode powerState = DeviceCache.powerStates.getOrDefault(device.name, JsonHelper.createObjectNode());
                    // A "no power" offline reason shows the empty-battery icon and a charge
                    // message instead of the plain offline text.
                    holder.setGone(R.id.image_out_of_battery, !(TextUtils.equals("no power", powerState.path("offline_reason").asText())));
                    final String message = TextUtils.equals("no power", powerState.path("offline_reason").asText())
                            ? "设备没电了，请尽快充电"
                            : "设备已离线";
                    holder.setText(R.id.text_offline_message, message);
                    return;
                }
                if (device.batteryPowered && deviceState == -1) {
                    holder.setGone(R.id.layout_no_traffic, true);
                    holder.setGone(R.id.layout_offline, true);
                    return;
                }
                holder.setGone(R.id.layout_no_traffic, false);
                holder.setGone(R.id.layout_offline, true);
                final String message = simStatus == -2 ? "设备SIM卡状态异常"
                        : "获取SIM卡状态失败";
                holder.setText(R.id.text_message, message);
                return;
            }
            // Statuses 0, 1 and 2 show the traffic layout: activate button only for 0, recharge
            // button for 1 or 2 when adEnabled, and matching text.
            holder.setGone(R.id.layout_no_traffic, false);
            holder.setGone(R.id.layout_offline, true);
            final boolean needRecharge = simStatus == 1 || simStatus == 2;
            holder.setGone(R.id.button_recharge, !(FeatureFlags.adEnabled && needRecharge));
            holder.setGone(R.id.button_active, !(simStatus == 0));
            if (simStatus == 0) {
                holder.setText(R.id.text_message, "设备还没有激活");
                return;
            }
            if (simStatus == 1) {
                holder.setText(R.id.text_message, "设备流量套餐已过期");
                return;
            }
            if (simStatus == 2) {
                holder.setText(R.id.text_message, "没有流量啦");
            }
        }

        /**
         * Wi-Fi rows: online hides both warnings, offline shows the offline layout with help, and
         * any other state shows "未知状态".
         */
        public final void bindWifiStatus(BaseViewHolder holder, Device device) {
            final int deviceState = DeviceStatus.getDeviceState(device, DeviceCache.deviceStates.getOrDefault(device.name, JsonHelper.createObjectNode()));
            if (deviceState == 1) {
                holder.setGone(R.id.layout_no_traffic, true);
                holder.setGone(R.id.layout_offline, true);
                return;
            }
            holder.setGone(R.id.button_recharge, true);
            holder.setGone(R.id.button_active, true);
            if (deviceState == 0) {
                holder.setGone(R.id.layout_no_traffic, true);
                holder.setGone(R.id.layout_offline, false);
                holder.setGone(R.id.button_network_status, true);
                holder.setGone(R.id.text_offline_message, false);
                holder.setGone(R.id.button_offline_help, false);
                holder.setText(R.id.text_offline_message, "设备已离线");
                return;
            }
            holder.setGone(R.id.layout_no_traffic, false);
            holder.setGone(R.id.layout_offline, true);
            holder.setText(R.id.text_message, "未知状态");
        }

        /**
         * Maps the "bat" percentage to a drawable level: 80+ is 5, 60+ is 4, 30+ is 3, 10+ is 2,
         * above 0 is 1. A "no power" reason forces 0; 0 or a missing value gives -1, which hides
         * the icon.
         */
        public final int getBatteryLevel(JsonNode powerState) {
            final boolean noPower = TextUtils.equals("no power", powerState.path("offline_reason").asText());
            final int battery = powerState.path("bat").asInt();
            if (noPower) {
                return 0;
            }
            if (battery >= 80) {
                return 5;
            }
            if (battery >= 60) {
                return 4;
            }
            if (battery >= 30) {
                return 3;
            }
            if (battery >= 10) {
                return 2;
            }
            if (battery > 0) {
                return 1;
            }
            return -1;
        }

        /**
         * Moves one page forward with animation and re-posts itself, so rotation continues until
         * stopBannerAutoScroll clears the handler.
         */
        public final void scrollToNext(ViewPager2 pager) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            handler.postDelayed(autoScrollRunnable, AdInitializer.getBannerRotateInterval());
        }

        /**
         * Redraws one row's status through the payload path of bindPayloads.
         */
        public void notifyItemPayload(int position) {
            notifyItemChanged(position, "payload");
        }

        public abstract static class BaseEntry {
            /**
             * Holds the row's content: a Device for DeviceEntry, the ad container ViewGroup for
             * NativeAdEntry.
             */
            public Object b;

            public BaseEntry(Object value) {
                b = value;
            }
        }

        public static class DeviceEntry extends BaseEntry {
            public DeviceEntry(Device device) {
                super(device);
            }
        }

        public static class NativeAdEntry extends BaseEntry {
            /**
             * Set by showNativeAd when a new ad view is ready and cleared by bindNativeAd once it
             * has moved the view into the row.
             */
            public boolean needsRefresh = false;

            public NativeAdEntry(ViewGroup container) {
                super(container);
            }
        }
    }

    /**
     * Pager adapter for self-hosted banners. With two or more banners it reports Integer.MAX_VALUE
     * pages and maps each to a real banner by modulo, which makes the carousel loop.
     */
    public static class BannerAdapter extends RecyclerView.Adapter {
        public OnBannerClickListener listener;
        public final Context context;
        public final List banners;

        public BannerAdapter(Context context, List banners) {
            this.context = context;
            this.banners = banners;
        }

        /**
         * The position passed in is already the real index, so the listener receives the matching
         * banner JSON.
         */
        public final void handleClick(int position, View view) {
            final OnBannerClickListener listener = this.listener;
            if (listener != null) {
                listener.onBannerClick(position, (JsonNode) banners.get(position));
            }
        }

        public void bindBanner(BannerViewHolder holder, int position) {
            // 循环滑动，按真实数量取余
            final int index = position % banners.size();
            // Example: virtual position 1,073,741,824 with 3 banners gives index 1, whose "image"
            // URL is loaded and cached in memory and on disk.
            final String image = ((JsonNode) banners.get(index)).path("image").asText();
            Glide.with(context).load(image)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.app_banner_placeholder)
                    .error(R.drawable.app_banner_placeholder)
                    .into(holder.imageView);
            // The click uses the modulo index, not the virtual position, so handleClick can index
            // the banner list directly.
            holder.itemView.setOnClickListener(view -> handleClick(index, view));
        }

        @Override
        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.view_item_banner_pager, parent, false);
            // ViewPager2 requires its pages to fill the pager, so the root's layout params are
            // forced to match_parent in both directions.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new BannerViewHolder(view);
        }

        public void setOnBannerClickListener(OnBannerClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // Two or more banners get a virtually endless count for looping; a single banner gives
            // one page, so it cannot be swiped.
            if (banners.size() >= 2) {
                return Integer.MAX_VALUE;
            }
            return banners.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBanner((BannerViewHolder) holder, position);
        }

        public interface OnBannerClickListener {
            void onBannerClick(int position, JsonNode banner);
        }

        /**
         * Holds the banner image view looked up once when the page is created.
         */
        public static class BannerViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public BannerViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.image_view);
            }
        }
    }
}
