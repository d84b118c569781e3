/*
 * Shows the user's camera devices in a RecyclerView whose rows are device cards, an optional
 * self-hosted banner row and an optional native ad row, and turns taps into camera, playback,
 * payment, sharing or settings screens. The list comes first from the CacheInfo SharedPreferences
 * and then from DeviceApi in refreshDevices. Each status query writes into the static DeviceCache
 * maps and then asks DeviceAdapter for a payload rebind, so status drawing reads DeviceCache
 * rather than the Device objects. onStart builds a 20-second status poll that notifyRefresh can
 * also trigger, while onResume and onHiddenChanged restart Bluetooth scanning, banner auto-scroll
 * and interstitial ads. Three StateHolders carry data from network callbacks to the promo bars and
 * the customer service button.
 */
package com.fenmedex.app.fragment;

import android.Manifest;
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
import android.widget.ImageButton;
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
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.util.NotificationUtils;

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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.CameraActivity;
import com.fenmedex.app.activity.CameraDualActivity;
import com.fenmedex.app.activity.DeviceInfoActivity;
import com.fenmedex.app.activity.DeviceSetActivity;
import com.fenmedex.app.activity.FeedbackWebActivity;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.adapter.Device;
import app.cloud.DeviceType;
import com.fenmedex.app.activity.camera.MessageDetailActivity;
import com.fenmedex.app.activity.camera.PlaybackEntryActivity;
import fragment.BleDeviceDialog;
import com.fenmedex.app.activity.deviceAdd.DeviceAddScanActivity;
import com.fenmedex.app.activity.share.DeviceShareActivity;
import com.fenmedex.app.application.App;
import com.fenmedex.app.component.BaseFragment;
import app.binding.DeviceListBinding;
import app.binding.ViewDeviceListEmptyBinding;
import app.binding.DeviceMenuBinding;
import app.binding.DeviceListDialogBinding;
import app.binding.DeviceMoreMenuBinding;
import app.binding.RenameDialogBinding;
import com.fenmedex.app.exception.UnclassifiedException;
import com.fenmedex.app.initializer.AdInitializer;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.UserInfoStore;
import app.util.RxTransformers;
import app.util.BitFlags;
import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.WifiHelper;
import app.util.PermissionRequester;
import app.util.PermissionHelper;
import app.util.StateHolder;
import app.util.EventBus;
import app.util.ShortcutHelper;
import com.fenmedex.app.utils.bluetooth.excetion.BleUnauthorizedException;
import com.fenmedex.app.utils.http.exception.HttpNetworkErrorException;
import com.fenmedex.app.widget.ErrorMessageDialog;
import com.fenmedex.app.widget.ExpandedBottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import ad.AdSwitchChecker;
import com.fenmedex.app.ad.nonstandard.NonstandardAdServiceProvider;
import ad.InterstitialAdProvider;
import ad.NativeAdProvider;
import ad.NonStandardAdProvider;
import app.api.UserApi;
import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.api.GbAgentApi;
import app.bluetooth.BluetoothScanner;
import cache.DeviceCache;
import app.event.DeviceListEvent;
import app.event.DeviceStatusEvent;
import link.AppLinkHandler;
import wechat.LoginChannelChecker;
import app.http.UrlBuilder;

public class DeviceListFragment extends BaseFragment implements OnItemClickListener, OnItemChildClickListener, View.OnTouchListener, OnItemLongClickListener {

    /**
     * Computed once when the class is first loaded and shared by every instance; bindDeviceButtons
     * and bindCardStatus use it to gate the flow, cloud and recharge buttons.
     */
    public static boolean flowFeatureEnabled = UserApi.isAlipayAvailable(App.getInstance());

    /**
     * Created in initViews, so it is null until the view exists; stopBluetoothScan checks for
     * that.
     */
    public BluetoothScanner bleScanner;
    /**
     * Holds the countdown started by startPolling; stopBluetoothScan disposes it and sets it back
     * to null.
     */
    public Disposable scanTimer;
    /**
     * Non-null while a scan-result dialog exists: the listener creates it on the first found
     * device, its dismiss listener clears it, and startBluetoothScan dismisses it before a new
     * scan.
     */
    public BleDeviceDialog bluetoothDialog;

    /**
     * Inflated in onCreateView; most methods reach views through it, so they can only run after
     * onCreateView.
     */
    public DeviceListBinding binding;

    public DeviceAdapter adapter;
    public ViewDeviceListEmptyBinding emptyViewBinding;

    /**
     * Manual trigger for the status poll built in createStatusSubject; it exists only between
     * onStart and onStop, which is why notifyRefresh checks it for null.
     */
    public PublishSubject<Long> refreshSubject;

    //触摸相关
    public boolean isTouching = false;

    //信息流广告
    public NativeAdProvider nativeAd;
    /**
     * Cleared by disableInfoFlowAd when the user closes the native ad; loadInfoFlowAd then stops
     * requesting for the life of this fragment instance.
     */
    public boolean infoFlowAdEnabled = true;
    /**
     * Time of the last native ad request in milliseconds, used by loadInfoFlowAd for its 10-second
     * throttle.
     */
    public long lastInfoFlowAdTime = 0L;
    /**
     * One row entry reused across reloads: updateDeviceList puts it back after the first device,
     * and insertNativeAdEntry marks it ready when new ad content arrives.
     */
    public DeviceAdapter.NativeAdEntry nativeAdEntry;

    //插屏广告
    public InterstitialAdProvider interstitialAd;
    /**
     * Start of the interstitial silent period in milliseconds; set when a load starts and again
     * when the ad is shown or reset.
     */
    public long lastInsertAdTime = 0L;
    /**
     * True between the shown and reset callbacks of the interstitial, so loadInsertAd does not
     * stack a second one.
     */
    public boolean insertAdShowing = false;

    public NonStandardAdProvider nonStandardAd;

    /**
     * Cleared by either promo bar's close button, after which both bars stay hidden on every later
     * updatePromoVisibility call.
     */
    public boolean promoEnabled = true;
    /**
     * Cloud package data published by updateCloudConfig; it starts as an empty object, which the
     * combineLatest filter in setupListeners treats as not ready.
     */
    public final StateHolder<JsonNode> configSubject = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * SIM status published by updateSimStatus; like configSubject it starts empty, so promos are
     * not judged before both sources have replied.
     */
    public final StateHolder<JsonNode> simStatusSubject = StateHolder.of(JsonHelper.createObjectNode());
    /**
     * Device chosen by shouldShowCardPromo for the recharge bar; onExpirePromoClick opens its
     * payment page and does nothing while it is null.
     */
    public Device promoDevice = null;
    /**
     * Number of devices from the cached or fetched list; setupListeners maps it to the customer
     * service button's visibility.
     */
    public final StateHolder<Integer> deviceCountSubject = StateHolder.of(0);

    // 权限请求相关
    public final PermissionHelper permissionRequest = new PermissionHelper(this, this::onPermissionResult);
    public final PermissionRequester multiPermissionRequest = new PermissionRequester(this, this::onMultiPermissionResult);
    public final ActivityResultLauncher<Intent> enableBluetoothLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onBluetoothResult);

    /**
     * Scan length in one-second ticks; isPollingActive and onPollTick both compare against it.
     */
    public final int pollLimitSeconds = 30;

    /**
     * Receives scan results and errors from bleScanner and collects found devices into a single
     * BleDeviceDialog.
     */
    public final BluetoothScanner.ScanListener bleScanListener = new BluetoothScanner.ScanListener() {
        @Override
        public void onDeviceFound(BluetoothScanner.ScannedDevice result) {
            // The first result creates, shows and fills the dialog; later results only update it,
            // and only while its Dialog is showing.
            if (bluetoothDialog == null) {
                bluetoothDialog = BleDeviceDialog.newInstance(null);
                bluetoothDialog.show(getParentFragmentManager(), bluetoothDialog.getClass().getSimpleName());
                bluetoothDialog.update(result);
                bluetoothDialog.setOnDismissListener(this::onDialogDismissed);
            }
            Dialog dialog = bluetoothDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                bluetoothDialog.update(result);
            }
        }

        @Override
        public void onError(Exception e) {
            // An unauthorized error asks the user to turn Bluetooth on; an accepted request comes
            // back in onBluetoothResult, which starts the scan again. Other errors only show a
            // toast.
            if (e instanceof BleUnauthorizedException) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableBluetoothLauncher.launch(enableBtIntent);
            } else {
                ToastUtils.showShort(e.getLocalizedMessage());
            }
        }

        // Clearing the field lets the next found device open a fresh dialog.
        private void onDialogDismissed(DialogInterface dialog) {
            bluetoothDialog = null;
        }

        @Override
        public void onScanStarted() {
            // Each scan start begins the countdown that stops scanning after about 30 seconds.
            startPolling();
        }
    };

    /**
     * Wires the adapter and empty view, then fills the list from cache. Order matters: the adapter
     * must exist before loadCachedDevices calls setNewData, SIM status is loaded first so the
     * first bind can show it, and fetchSimStatus reads the device cache that loadCachedDevices has
     * just filled.
     */
    private void initViews() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new DeviceAdapter(requireContext());
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setBannerClickListener(this::onAdEntryClick);
        binding.recyclerView.setOnTouchListener(this);
        emptyViewBinding = ViewDeviceListEmptyBinding.inflate(LayoutInflater.from(requireContext()));
        emptyViewBinding.addButton.setOnClickListener(this::onAddDeviceClick);
        adapter.setEmptyView(emptyViewBinding.getRoot());
        // The empty view's image must be an AnimationDrawable; it animates as a loading indicator
        // until finishRefresh swaps the layout for the add-device prompt.
        AnimationDrawable animationDrawable = (AnimationDrawable) emptyViewBinding.loadImage.getDrawable();
        animationDrawable.start();
        // A pull-to-refresh passes true, so network errors show a dialog, unlike the silent
        // refresh in onResume.
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> refreshDevices(true));

        loadCachedSimStatus();
        loadCachedDevices();
        fetchSimStatus();

        // The scanner exists only from here on; onResume and onHiddenChanged start it, and
        // stopBluetoothScan tolerates it being null before this point.
        bleScanner = new BluetoothScanner(requireContext());
        bleScanner.setListener(bleScanListener);
    }

    /**
     * Sets up toolbar buttons and two reactive visibility rules: the customer service button
     * follows the device count, and the promo bars follow SIM status and cloud config together.
     */
    private void setupListeners() {
        binding.toolbar.getMenu().clear();

        String helpUrl = getString(R.string.help_url);
        // The help button is hidden when remote config says so or when the help_url string is
        // empty, since openFeedback builds its page from that string.
        boolean shouldHide = AGConnectConfig.getInstance().getValueAsBoolean("hide_help_center") || TextUtils.isEmpty(helpUrl);
        binding.helpButton.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
        binding.helpButton.setOnClickListener(this::onFeedbackClick);

        boolean serviceAvailable = LoginChannelChecker.getInstance(requireContext()).isAvailable();
        boolean serviceEnabledKey = AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service");
        // Customer service needs both the login channel check and the remote flag; this is
        // computed once here, and only the device count can change the button afterwards.
        boolean isVisible = serviceAvailable && serviceEnabledKey;

        // distinctUntilChanged skips repeated counts, so the button is re-evaluated only when the
        // number of devices changes.
        deviceCountSubject.observe().distinctUntilChanged()
                .map(count -> shouldShowCustomerService(isVisible, count))
                .to(bindUntilDestroy())
                .subscribe(this::setCustomerServiceVisible);

        binding.kefuButton.setOnClickListener(this::onCustomerServiceClick);
        binding.addButton.setOnClickListener(this::onAddDeviceButtonClick);
        binding.unpaidOrderBinding.imageClose.setOnClickListener(this::onInfoPromoClose);
        binding.unpaidOrderBinding.getRoot().setOnClickListener(this::onInfoPromoClick);
        binding.unpaidOrderBinding.buttonUnpaidOrder.setOnClickListener(this::onUnpaidClick);
        binding.trafficRechargeBinding.imageClose.setOnClickListener(this::onCardPromoClose);
        binding.trafficRechargeBinding.getRoot().setOnClickListener(this::onSimPromoClick);
        binding.trafficRechargeBinding.buttonRecharge.setOnClickListener(this::onExpirePromoClick);

        // Promos are evaluated once both SIM status and cloud config hold a non-empty object, and
        // again on every later change of either.
        Observable.combineLatest(simStatusSubject.observe(), configSubject.observe(), Pair::create)
                .filter(pair -> !pair.first.isEmpty() && !pair.second.isEmpty())
                .to(bindUntilDestroy())
                .subscribe(this::updatePromoVisibility);
    }

    /**
     * Builds a launcher icon by painting a white circle and the camera drawable onto a bitmap,
     * then pins a shortcut labelled with the device name whose URI carries the device id, channel
     * and type code.
     */
    public final void createDeviceShortcut(@NonNull Device device) {
        Drawable iconDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.device_list_icon_camera);
        Objects.requireNonNull(iconDrawable);
        // mutate gives this drawable its own state, so setting bounds and drawing here do not
        // touch the instance the rest of the app loads.
        iconDrawable = iconDrawable.mutate();
        Objects.requireNonNull(iconDrawable);

        int size = iconDrawable.getIntrinsicWidth();
        int height = iconDrawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        float centerX = size / 2f;
        float centerY = height / 2f;
        // The circle sits 12 pixels inside the icon edge: for a 96-pixel-wide icon the centre is
        // at 48 and the radius is 36.
        float radius = centerX - 12;
        canvas.drawCircle(centerX, centerY, radius, paint);
        iconDrawable.setBounds(0, 0, size, height);
        iconDrawable.draw(canvas);

        // MessageFormat fills the placeholders in order, so id abc, channel 2 and type code x give
        // device?id=abc&channel=2&type=x.
        String uri = MessageFormat.format("device?id={0}&channel={1}&type={2}", device.id, device.channel, device.model.getCode());
        ShortcutHelper.createPinShortcutFromBitmap(requireContext(), device.address, bitmap, uri);
    }

    /**
     * Offline notice for Wi-Fi cameras; tapping outside does not close it, only the acknowledge
     * button does.
     */
    private void showOfflineDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle("设备已离线")
                .setView(R.layout.view_dialog_device_offline)
                .setCancelable(false)
                .setPositiveButton("已知晓", null)
                .show();
    }

    /**
     * 显示设备菜单
     *
     * @param position 设备在列表中的下标
     * @param device   设备
     */
    public final void showDeviceMenu(int position, @NonNull Device device) {
        // Long-press menu for one device. The sheet is shown before the listeners are attached,
        // and each listener dismisses it before opening its screen.
        DeviceMenuBinding binding = DeviceMenuBinding.inflate(LayoutInflater.from(requireContext()));
        // 只有拥有者显示分享菜单
        binding.buttonShareDevice.setVisibility(device.owned ? View.VISIBLE : View.GONE);

        ExpandedBottomSheetDialog dialog = new ExpandedBottomSheetDialog(requireContext());
        dialog.setContentView(binding.getRoot());

        dialog.show();

        // The info button's label is the device serial number rather than a fixed caption.
        binding.buttonDeviceInfo.setText(device.sn);
        binding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
        binding.buttonDeviceInfo.setOnClickListener(v -> onMenuEditClick(dialog, device, v));
        binding.buttonChangeName.setOnClickListener(v -> onMenuRenameClick(dialog, position, device, v));
        binding.buttonDeviceSet.setOnClickListener(v -> onMenuSetClick(dialog, device, v));
        binding.buttonShareDevice.setOnClickListener(v -> onMenuShareClick(dialog, device, v));

        // 桌面快捷方式
        if (ShortcutHelper.isPinShortcutSupported(requireContext())) {
            binding.buttonPinShortcut.setVisibility(View.VISIBLE);
            binding.buttonPinShortcut.setOnClickListener(v -> onMenuShortcutClick(dialog, device, v));
        }
    }

    private void onBluetoothEnabled() {
    }

    /**
     * 启动蓝牙扫描
     */
    public final void startBluetoothScan() {

        // Any open scan-result dialog is closed first, so each scan starts with a new dialog. The
        // checks below return silently; they never prompt for permissions or settings.
        if (bluetoothDialog != null) {
            bluetoothDialog.dismiss();
            bluetoothDialog = null;
        }

        // 未获取权限时不进行蓝牙扫描
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // From Android 12 on, BLE scanning also needs the scan and connect permissions in addition
        // to fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }

        // 未开启位置服务时不进行蓝牙扫描
        if (!WifiHelper.isLocationEnabled(requireContext())) {
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Scanning starts only with a Bluetooth adapter present, BLE supported and Bluetooth
        // switched on.
        if (adapter != null && requireContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && adapter.isEnabled()) {
            LOGGER.debug("开始蓝牙搜索");
            bleScanner.startBleScan(true);
        }
    }

    /**
     * 停止蓝牙扫描
     */
    public final void stopBluetoothScan() {
        // Can run before initViews or more than once, since both the scanner and the timer are
        // null-checked.
        if (bleScanner != null) {
            LOGGER.debug("停止蓝牙搜索");
            bleScanner.stopScan();
        }
        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.dispose();
            scanTimer = null;
        }
    }

    // 扫描开始后计时，到达上限时停止扫描
    private void startPolling() {
        // Ticks at 0, 1, … 29 seconds; takeWhile drops tick 30, and onPollTick stops scanning at
        // tick 29, about 29 seconds after the scan started. Errors end the timer quietly instead
        // of reaching the subscriber, and ticks are handled on the main thread.
        scanTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .takeWhile(this::isPollingActive)
                .onErrorResumeWith(Observable.empty())
                .compose((ObservableTransformer<Long, Long>) RxTransformers.ioToMain())
                .to(bindLifecycle())
                .subscribe(this::onPollTick);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DeviceListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pads the fake status bar by the top system inset so the content below it clears the real
        // status bar.
        binding.fakeStatusBar.setOnApplyWindowInsetsListener((view1, insets) -> {
            view1.setPaddingRelative(0, insets.getSystemWindowInsetTop(), 0, 0);
            return insets;
        });

        //初始化信息流广告
        nativeAd = AdSwitchChecker.createNativeAd();
        // Ad providers are created with the view and destroyed in onDestroyView; the activity is
        // passed to both calls.
        nativeAd.onCreate(requireActivity());

        //初始化插屏广告
        interstitialAd = AdSwitchChecker.createInterstitialAd();
        interstitialAd.onCreate(requireActivity());

        // 初始化非标平台广告
        nonStandardAd = new NonStandardAdProvider(new NonstandardAdServiceProvider());
        nonStandardAd.onCreate(requireActivity());
        // A non-standard ad is requested on each view creation, subject to the daily cap in
        // loadNonStandardAd.
        loadNonStandardAd(requireActivity());

        // 订阅设备事件
        EventBus.getInstance().observe(DeviceListEvent.class).to(bindUntilDestroy()).subscribe(this::handleDeviceEvent);
        // 订阅设备状态刷新事件
        EventBus.getInstance().observe(DeviceStatusEvent.class).to(bindUntilDestroy()).subscribe(this::onAccountEvent);

        // setupListeners runs before initViews, so the device count and promo observers are
        // subscribed before loadCachedDevices publishes the cached count.
        setupListeners();
        initViews();
    }

    /**
     * Status events only rebind rows from the current DeviceCache; no request is made.
     */
    public final void onAccountEvent(@NonNull DeviceStatusEvent event) {
        adapter.refreshStatus();
    }

    public final void handleDeviceEvent(@NonNull DeviceListEvent event) {
        throw new NullPointerException();
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Device rows go to onDeviceChildClick; on the native ad row only the ad-free icon acts.
        DeviceAdapter.BaseSectionEntry entry = this.adapter.getData().get(position);
        LOGGER.info("onItemChildClick entry: {}", entry.toString());
        if (entry instanceof DeviceAdapter.DeviceEntry) {
            onDeviceChildClick(view, position, (DeviceAdapter.DeviceEntry) entry);
        } else if (entry instanceof DeviceAdapter.NativeAdEntry) {
            LOGGER.info("onItemChildClick NativeAdEntry  view: {}", view);
            int id = view.getId();
            if (id == R.id.image_ad_free) {
                // The ad-free icon leads to a cloud package page: with one device it opens
                // directly, with more the user picks one. Devices are ordered by display name with
                // the locale's Collator.
                List<Device> devices = DeviceCache.devices.list();

                if (devices.isEmpty()) {
                    return;
                }

                devices.sort((d1, d2) -> Collator.getInstance(Locale.getDefault()).compare(d1.address, d2.address));

                if (devices.size() == 1) {
                    Device device = devices.get(0);
                    if (device != null) {
                        openDeviceCloud(device, "close_ad");
                    }
                } else {
                    showDevicePicker(devices.stream().map(device -> {
                        Map<String, String> data = new HashMap<>();
                        data.put("id", device.id);
                        data.put("name", device.address);
                        return data;
                    }).collect(Collectors.toList()), "close_ad");
                }
            }
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Taps on ad rows are ignored here; banner pages report their clicks through
        // BannerAdAdapter.
        DeviceAdapter.BaseSectionEntry entry = this.adapter.getData().get(position);
        LOGGER.info("onItemClick entry: {}", entry.toString());
        if (entry instanceof DeviceAdapter.DeviceEntry) {
            onDeviceClick(position, (DeviceAdapter.DeviceEntry) entry);
        }
    }

    @Override
    public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        DeviceAdapter.BaseSectionEntry entry = this.adapter.getData().get(position);
        if (entry instanceof DeviceAdapter.DeviceEntry) {
            Device device = ((DeviceAdapter.DeviceEntry) entry).t;
            // Returning true for the banner row consumes the long press without showing the device
            // menu.
            if (device.model == DeviceType.AD) {
                return true;
            }
            showDeviceMenu(position, device);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts into options menu callbacks; setupListeners clears the toolbar menu it gets.
        setHasOptionsMenu(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers show and hide by fragment transactions, which do not call onResume or onPause:
        // becoming visible restarts scanning, banner scrolling and the interstitial check, and
        // hiding stops the first two.
        if (!hidden) {
            startBluetoothScan();
            adapter.startBannerAutoScroll();
            loadInsertAd(requireActivity());
        } else {
            stopBluetoothScan();
            adapter.stopBannerAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复时重置触摸状态
        isTouching = false;
        // A hidden fragment still resumes with its activity, so the work waits until
        // onHiddenChanged shows it.
        if (!isHidden()) {
            // false keeps network errors silent during this background refresh.
            refreshDevices(false);
            startBluetoothScan();
            adapter.startBannerAutoScroll();
            loadInsertAd(requireActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停时停止轮播
        adapter.stopBannerAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 销毁广告
        nativeAd.onDestroy(requireActivity());
        interstitialAd.onDestroy(requireActivity());
        nonStandardAd.onDestroy(requireActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Each start builds a new poll stream and runs one running-status query; cloud package
        // data is refetched only when the refresh flag is set and devices exist.
        super.onStart();
        // 注册轮询刷新
        refreshSubject = createStatusSubject();
        // 获取全局状态
        fetchGlobalStatus();
        // 获取云端配置
        if (DeviceCache.cloud.isRefreshNeeded() && DeviceCache.devices.count() != 0) {
            // The flag is set by openUri and openAdUri before they open a payment page, so
            // returning from it refreshes package data.
            fetchDeviceUpdates();
        }
    }

    @Override
    public void onStop() {
        // 停止轮询刷新
        refreshSubject = null;
        // With refreshSubject null, notifyRefresh no longer triggers a poll until the next
        // onStart.
        stopBluetoothScan();
        super.onStop();
    }

    public final boolean isVisibleForPolling(Long i) {
        // The tick value is ignored; polling just pauses while the fragment is hidden.
        return !isHidden();
    }

    public final boolean isPollingActive(Long second) {
        // True for ticks 0 through 29, so the scan timer emits 30 values at most.
        return second < pollLimitSeconds;
    }

    public final void onPollTick(Long second) {
        // Stops at tick 29, the last value takeWhile lets through.
        if (second >= pollLimitSeconds - 1) {
            stopBluetoothScan();
        }
    }

    public final PublishSubject<Long> createStatusSubject() {
        // Creates the trigger subject and the status poll it feeds. A 20-second interval that
        // fires at once is merged with manual triggers, and each emission is filtered on the main
        // thread by visibility and device count.
        PublishSubject<Long> subject = PublishSubject.create();
        // switchMapMaybe drops a slower query when a newer trigger arrives, and onErrorComplete
        // keeps one failed query from ending the poll. Replies whose text equals the previous one
        // are skipped, so unchanged status does not rebind the list.
        Observable.merge(subject, Observable.interval(0, 20000, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(i -> isVisibleForPolling(i))
                .filter(i -> DeviceCache.devices.count() > 0)
                .switchMapMaybe(i -> DeviceApi.queryAllAov().onErrorComplete())
                .observeOn(Schedulers.computation())
                .distinctUntilChanged((s1, s2) -> TextUtils.equals(s1.toString(), s2.toString()))
                .compose((ObservableTransformer<JsonNode, JsonNode>) RxTransformers.ioToMain()).to(bindLifecycle())
                .subscribe(this::updateDeviceStatuses, Throwable::printStackTrace);
        // The caller keeps the subject; pushing any value into it forces a poll.
        return subject;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Tracks whether a finger is on the list; returning false leaves scrolling and clicks to
        // RecyclerView.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
        }
        return false;
    }

    /**
     * Fetches the device list with three retries (four attempts) and on success runs, in order,
     * the SIM card fetch, version fetch, list rebuild, poll trigger and native ad load; the first
     * two read DeviceCache rather than the list they receive. doFinally swaps the empty view to
     * the add prompt on success or failure, and onErrorComplete keeps the error from the
     * subscriber, which has no error handler.
     */
    public final void refreshDevices(boolean showProgress) {
        ((Maybe<List<Device>>) DeviceApi.queryMyDevices())
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::loadCardStatusOnLoad)
                .doOnSuccess(this::loadDeviceStatus)
                .doOnSuccess(this::updateDeviceList)
                .doOnSuccess(this::notifyRefresh)
                .doOnSuccess(this::loadInfoFlowAdOnLoad)
                .doOnError(throwable -> onRefreshError(showProgress, throwable))
                .doFinally(this::finishRefresh)
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    /**
     * The value 1L is ignored downstream; any push forces an immediate status poll.
     */
    public final void notifyRefresh(@NonNull List<Device> devices) {
        if (refreshSubject != null) {
            refreshSubject.onNext(1L);
        }
        if (DeviceCache.cloud.isRefreshNeeded() && DeviceCache.devices.count() != 0) {
            fetchDeviceUpdates();
        }
    }

    /**
     * Fetches cloud package details when at least one non-banner device is cached.
     */
    public final void fetchDeviceUpdates() {
        // 过滤出非广告的设备列表
        List<Device> devices = DeviceCache.devices.list().stream().filter(device -> device.model != DeviceType.AD).collect(Collectors.toList());
        // 检查设备列表是否为空
        if (devices.isEmpty()) {
            return;
        }
        // The flag is cleared before the request, so onStart and notifyRefresh do not both start
        // one; a failed request only logs and leaves it cleared.
        DeviceCache.cloud.setRefreshNeeded(false);
        CloudStorageApi.queryAllPackageDetail()
                .to(this.bindUntilDestroy())
                .subscribe(this::updateCloudConfig, throwable -> LOGGER.error(throwable.getLocalizedMessage()));
    }

    public final void loadDeviceStatus(@NonNull List<Device> devices) {
        // The list argument is ignored; the version fetch reads DeviceCache.
        fetchAllDeviceData();
    }

    /**
     * 获取running状态
     */
    public final void fetchGlobalStatus() {
        // Running status is fetched only when devices exist; errors are swallowed and the previous
        // statuses stay.
        if (DeviceCache.devices.count() == 0) {
            return;
        }
        DeviceApi.queryAllAov()
                .to(this.bindUntilDestroy())
                .subscribe(this::updateGlobalStatus, throwable -> {
                });
    }

    /**
     * 获取设备属性
     */
    public final void fetchSimStatus() {
        // No request without devices; the reply goes to loadDeviceDetails and errors are dropped.
        boolean deviceCountEmpty = DeviceCache.devices.list().isEmpty();
        if (deviceCountEmpty) {
            return;
        }
        DeviceApi.preloadPlayUrls()
                .to(this.bindUntilDestroy())
                .subscribe(this::loadDeviceDetails, throwable -> {
                });
    }

    /**
     * 获取卡状态
     */
    public final void fetchCardStatus() {
        // Only 4G card devices have SIM data, so without one no request is made. retry(1) allows
        // two attempts, and onCardError keeps network errors silent.
        List<Device> devices = DeviceCache.devices.list().stream().filter(device -> device.model == DeviceType.Card_4G).collect(Collectors.toList());
        if (devices.isEmpty()) {
            return;
        }
        DeviceApi.queryAllSimCards()
                .retry(1)
                .to(this.bindUntilDestroy())
                .subscribe(this::updateSimStatus, this::onCardError);
    }

    /**
     * 获取支持版本检查的设备的版本信息
     */
    public final void fetchAllDeviceData() {
        // Collects ids of non-banner devices whose flags pass hasFlag32; the same check decides
        // the update badge in bindDeviceButtons.
        List<String> codeTokens = DeviceCache.devices.list().stream()
                .filter(device -> device.model != DeviceType.AD)
                .filter(device -> new BitFlags(device.flags).hasFlag32())
                .map(device -> device.id)
                .collect(Collectors.toList());

        if (codeTokens.isEmpty()) {
            return;
        }

        // concatMapMaybe queries one device at a time in list order, and the inner onErrorComplete
        // skips a failing device without ending the rest. Each data node lands in
        // DeviceCache.versions; the adapter is not notified here, so the badge appears on the next
        // rebind.
        Observable.fromIterable(codeTokens)
                .concatMapMaybe(codeToken ->
                        DeviceApi.queryDeviceStatus(codeToken)
                                .map(jsonNode -> Pair.create(codeToken, jsonNode.path("data")))
                                .onErrorComplete()
                )
                .doOnError(throwable -> {
                })
                .onErrorComplete()
                .to(bindUntilDestroy()).
                subscribe(pair -> {
                    DeviceCache.versions.put(pair.first, pair.second);
                });
    }

    public final void updateCloudConfig(JsonNode jsonNode) {
        // Entries are merged into cloud.statuses rather than replacing it, so devices missing from
        // this reply keep their previous data.
        JsonNode data = jsonNode.path("data");
        data.fields().forEachRemaining(e -> DeviceCache.cloud.statuses.put(e.getKey(), e.getValue()));
        // Publishing the data triggers the promo check subscribed in setupListeners.
        configSubject.set(jsonNode.path("data"));
        adapter.refreshDeviceInfo();
    }

    public final void updateGlobalStatus(JsonNode jsonNode) {
        // Unlike cloud data, running statuses are replaced wholesale, so a device absent from the
        // reply loses its entry.
        DeviceCache.runningStatuses.clear();
        JsonNode data = jsonNode.path("data");
        data.fields().forEachRemaining(e -> {
            DeviceCache.runningStatuses.put(e.getKey(), e.getValue());
        });
        adapter.refreshGlobalStatus();
    }

    public final void updateSimStatus(JsonNode jsonNode) {
        DeviceCache.simStatuses.clear();
        // This reply is keyed at the top level, not under data, and replaces the whole SIM map
        // before the promo check and row refresh.
        jsonNode.fields().forEachRemaining(e -> DeviceCache.simStatuses.put(e.getKey(), e.getValue()));
        simStatusSubject.set(jsonNode);
        adapter.refreshSimInfo();
    }

    private void openDeviceCloud(Device device, String promoSource) {
        // Gets the payment page URL for the device with the given source tag; loading shows on
        // subscribe and hides when the request ends either way.
        CloudStorageApi.getH5PayUrl(device.id, promoSource)
                .doOnSubscribe(this::onStatusLoading)
                .doFinally(() -> hideLoading())
                .to(this.bindUntilDestroy())
                .subscribe(jsonNode -> openUri(jsonNode), throwable -> onSettingsError(throwable));
    }

    /**
     * data.uri decides the route: http or https opens in MainWebActivity, with the title bar
     * hidden when preferFullscreenMode is true; any other scheme goes to the system if an activity
     * can handle it, else a toast. A missing uri parses with no scheme and takes the second
     * branch.
     */
    public final void openUri(JsonNode jsonNode) {
        JsonNode dataNode = jsonNode.path("data");
        boolean fullscreenMode = dataNode.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(dataNode.path("uri").asText());
        String scheme = uri.getScheme();
        boolean isHttp = "http".equals(scheme) || "https".equals(scheme);
        if (isHttp) {
            // Marking cloud data stale makes onStart refetch it when the user comes back.
            DeviceCache.cloud.setRefreshNeeded(true);

            Intent intent = new Intent(requireContext(), MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !fullscreenMode);// 全屏模式下隐藏标题栏
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
                Toast.makeText(requireContext(), "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            // Set only after resolution succeeds, so a link nothing can open does not force a
            // refetch.
            DeviceCache.cloud.setRefreshNeeded(true);
            startActivity(intent);
        }
    }

    public final void openWifiDevice(final Device device) {
        String codeToken = device.id;
        // Opens a Wi-Fi camera from the cached state when present; otherwise it fetches the state,
        // caches its data node and retries twice. onDetailLoaded reads the cache instead of the
        // emitted node, which works because the map step has already stored it.
        Maybe.fromOptional(Optional.ofNullable(DeviceCache.states.get(codeToken)))
                .doOnSubscribe(this::onDetailLoading)
                .switchIfEmpty(DeviceApi.queryDeviceStatus(codeToken)
                        // json#data
                        .map(jsonNode -> jsonNode.path("data"))
                        // cache json#data
                        .map(jsonNode -> {
                            DeviceCache.states.put(codeToken, jsonNode);
                            return jsonNode;
                        })
                        .retry(2))
                .doFinally(this::hideLoading)
                .to(this.bindUntilDestroy())
                .subscribe(jsonNode -> onDetailLoaded(device, jsonNode),
                        this::onDetailError);
    }

    /**
     * 激活设备
     *
     * @param position 下标
     * @param device   设备 4G
     */
    public final void activateDevice(int position, Device device) {
        // Asks the server to activate the device's SIM; success hands over to pollActivation,
        // which checks the card until its status changes.
        DeviceApi.requestActivateSimCard(device.id)
                .doOnSubscribe(this::onActivationStart)
                .to(this.bindUntilDestroy())
                .subscribe(jsonNode -> onActivated(position, device, jsonNode), this::onActivateError);
    }

    public final void requestRecharge(Device device) {
        // Fetches a customer service URI for the device and opens it with openExternalUri; errors
        // go to the activity's fragment manager via onCloudError.
        DeviceApi.getCustomerServiceUri(device.id)
                .doOnSubscribe(d -> onSettingsLoading(d))
                .doFinally(() -> hideLoading())
                .to(this.bindUntilDestroy())
                .subscribe(this::openExternalUri, this::onCloudError);
    }

    public final void openPlayback(Device device) {
        Intent intent = new Intent();
        intent.setClass(requireActivity(), PlaybackEntryActivity.class);
        // The whole Device goes in as an extra, so Device must be Parcelable or Serializable.
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void openMessageDetail(Device device) {
        Intent intent = new Intent(requireContext(), MessageDetailActivity.class);
        intent.putExtra("deviceId", device.id);
        startActivity(intent);
    }

    public final void openExternalUri(JsonNode jsonNode) {
        // Here data is a plain URI string, not an object; checking resolveActivity first turns an
        // unhandled link into a toast instead of an ActivityNotFoundException.
        String uri = jsonNode.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
            Toast.makeText(requireActivity(), "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    /**
     * Routes the same way as openUri, including the refresh flag; openDeviceUrl uses it for flow
     * and recharge pages.
     */
    public final void openAdUri(JsonNode jsonNode) {
        JsonNode dataNode = jsonNode.path("data");
        boolean fullscreenMode = dataNode.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(dataNode.path("uri").asText());
        String scheme = uri.getScheme();
        boolean isHttp = "http".equals(scheme) || "https".equals(scheme);
        if (isHttp) {
            DeviceCache.cloud.setRefreshNeeded(true);
            Intent intent = new Intent(requireContext(), MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !fullscreenMode);// 全屏模式下隐藏标题栏
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
                Toast.makeText(requireContext(), "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            DeviceCache.cloud.setRefreshNeeded(true);
            startActivity(intent);
        }
    }

    public final void openDeviceInfo(Device device) {
        Intent intent = new Intent(requireContext(), DeviceInfoActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void openDeviceUrl(@NonNull Device device, final String source) {
        // Gets a payment page for flow or recharge; the source is empty from row buttons,
        // 4g_offline from the network status button and tip_expire from the promo bar.
        DeviceApi.getH5PayUrl(device.id, source)
                .doOnSubscribe(d -> onExpireLoading(d))
                .doFinally(() -> hideLoading())
                .to(this.bindUntilDestroy())
                .subscribe(this::openAdUri, this::onExpireError);
    }

    public final void openDeviceUrlWithParams(@NonNull Device device, @NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Appends device identity to a banner link, so p?a=1 becomes
        // p?a=1&deviceId=D&namespace=N&sn=S. Web links open in MainWebActivity; other schemes go
        // to AppLinkHandler first and reach the system only when it returns false.
        Uri originalUri = Uri.parse(url);
        Uri uri = originalUri.buildUpon()
                .appendQueryParameter("deviceId", device.id)
                .appendQueryParameter("namespace", device.namespace)
                .appendQueryParameter("sn", device.sn)
                .build();

        boolean http = "http".equals(uri.getScheme());
        boolean https = "https".equals(uri.getScheme());
        if (http || https) {
            Intent intent = new Intent(requireContext(), MainWebActivity.class);
            intent.setData(uri);
            startActivity(intent);
        } else if (!AppLinkHandler.handle(requireActivity(), uri)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
                Toast.makeText(requireContext(), "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(intent);
        }
    }

    /**
     * 信息流广告加载完成后插入或替换列表中的广告Entry
     */
    private void insertNativeAdEntry() {
        // Needs rows in the adapter and an ad view already rendered into binding.adLayout, the
        // container the provider loads into; otherwise it returns without inserting.
        List<DeviceAdapter.BaseSectionEntry> list = adapter.getData();
        if (list.isEmpty()) {
            return;
        }
        if (binding.adLayout.getChildAt(0) == null) {
            LOGGER.debug("NativeExpressProvider adview is null");
            return;
        }

        int index = -1;
        // 查找旧的Entry
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof DeviceAdapter.NativeAdEntry) {
                index = i;
                break;
            }
        }
        // 不删除旧的Entry,直接设置isReady,替换View
        if (nativeAdEntry == null) {
            nativeAdEntry = new DeviceAdapter.NativeAdEntry(binding.adLayout);
        }
        // isReady tells bindNativeAd to move the newly rendered view into the row on the next
        // bind.
        nativeAdEntry.isReady = true;

        // Without an entry in the list, the ad goes after the first real device: for [banner, A,
        // B] insert is 1 and the ad lands at index 2. With no real device insert stays -1 and the
        // ad goes to the top.
        if (index == -1) {
            // 插入到第一个设备之后
            int insert = -1;
            for (int i = 0; i < list.size(); i++) {
                DeviceAdapter.BaseSectionEntry entry = list.get(i);
                if ((entry instanceof DeviceAdapter.DeviceEntry) && ((DeviceAdapter.DeviceEntry) entry).t.model != DeviceType.AD) {
                    insert = i;
                    break;
                }
            }
            adapter.addData(insert + 1, nativeAdEntry);
        } else {
            // An existing entry is replaced in place, which makes the adapter rebind that row.
            adapter.setData(index, nativeAdEntry);
        }
    }

    /**
     * Only Wi-Fi and 4G card devices open anything on tap; other models are ignored.
     */
    public final void onDeviceClick(int position, DeviceAdapter.DeviceEntry node) {
        Device device = node.t;
        LOGGER.info("onItemClick DeviceEntry model: {}", device.model.description());
        switch (device.model) {
            case WIFI:
                openWifiDevice(device);
                break;
            case Card_4G:
                loadCardDevice(position, device);
                break;
            default:
                break;
        }
    }

    public void onDeviceChildClick(View view, int position, DeviceAdapter.DeviceEntry entry) {
        Device device = entry.t;
        int viewId = view.getId();
        LOGGER.info("onItemChildClick DeviceEntry  deviceName: {}  view: {}", device.name, view);
        // Routes row buttons by view id; flow and recharge share one payment page, and offline
        // help picks its dialog by model.
        if (viewId == R.id.button_active) {
            activateDevice(position, device);
        } else if (viewId == R.id.button_flow || viewId == R.id.button_recharge) {
            openDeviceUrl(device, "");
        } else if (viewId == R.id.button_cloud) {
            openDeviceCloud(device, "");
        } else if (viewId == R.id.button_playback) {
            openPlayback(device);
        } else if (viewId == R.id.button_share) {
            shareDevice(device);
        } else if (viewId == R.id.button_set) {
            openDeviceSettings(device);
        } else if (viewId == R.id.button_more) {
            showMoreMenu(position, device);
        } else if (viewId == R.id.button_offline_help) {
            switch (device.model) {
                case Card_4G:
                    showCardOfflineDialog(device);
                    break;
                case WIFI:
                    showOfflineDialog();
                    break;
                default:
                    break;
            }
        } else if (viewId == R.id.button_network_status) {
            openDeviceUrl(device, "4g_offline");
        }
    }

    /**
     * Gathers device state, SIM status and, for battery models, battery status before a 4G camera
     * opens. Each comes from its DeviceCache map when present, otherwise from the server with two
     * retries, and is stored back. The zipped result is ignored because showDeviceStatusDialog
     * reads the caches; if a source completes without a value, zip completes empty and no dialog
     * appears.
     */
    public final void loadCardDevice(int position, Device device) {
        String deviceCodeToken = device.id;
        // 获取状态、sim卡状态、电量
        Maybe<JsonNode> info = Maybe.fromOptional(Optional.ofNullable(DeviceCache.states.get(deviceCodeToken)))
                .switchIfEmpty(
                        DeviceApi.queryDeviceStatus(deviceCodeToken)
                                // json#data
                                .map(jsonNode -> jsonNode.path("data"))
                                // cache json#data
                                .map(jsonNode -> {
                                    DeviceCache.states.put(deviceCodeToken, jsonNode);
                                    return jsonNode;
                                })
                                .retry(2)
                );
        Maybe<JsonNode> failureTimes = Maybe.fromOptional(Optional.ofNullable(DeviceCache.simStatuses.get(deviceCodeToken)))
                .switchIfEmpty(
                        DeviceApi.querySimCardByDevice(deviceCodeToken)
                                // json#data
                                .map(jsonNode -> jsonNode.path("data"))
                                // cache json#data
                                .map(jsonNode -> {
                                    DeviceCache.simStatuses.put(deviceCodeToken, jsonNode);
                                    return jsonNode;
                                })
                                .retry(2)
                );
        // Models without a battery get an empty object, so zip still has three sources.
        Maybe<JsonNode> socStatus = Maybe.just(JsonHelper.createObjectNode());
        if (device.hasBattery) {
            socStatus = Maybe.fromOptional(Optional.ofNullable(DeviceCache.batteryStatuses.get(deviceCodeToken)))
                    .switchIfEmpty(
                            DeviceApi.queryAov(deviceCodeToken, true)
                                    // json#data
                                    .map(jsonNode -> jsonNode.path("data"))
                                    // cache json#data
                                    .map(jsonNode -> {
                                        // An empty battery reply is not cached, so the next tap
                                        // asks again.
                                        if (device.hasBattery && !jsonNode.isEmpty()) {
                                            DeviceCache.batteryStatuses.put(deviceCodeToken, jsonNode);
                                        }
                                        return jsonNode;
                                    })
                                    .retry(2)
                    );
        }
        Maybe.zip(
                        info,
                        failureTimes,
                        socStatus,
                        (t1, t2, t3) -> Pair.create(t1, t2))
                .doOnSubscribe(this::onCardLoading)
                .doFinally(this::hideLoading)
                .to(this.bindUntilDestroy())
                .subscribe(pair -> onStatusPairLoaded(position, device, pair), this::onStatusError);
    }

    private void shareDevice(Device device) {
        Intent intent = new Intent(requireContext(), DeviceShareActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * 信息流广告
     */
    private void loadInfoFlowAd(@NonNull Activity activity) {
        // Each check returns early, so a native ad is requested only when the provider is on, the
        // new-user grace period is over, ads are enabled for the account, no device matches
        // DeviceStatus.isReview and the user has not closed the ad.
        if (nativeAd.isDisabled(activity)) {
            LOGGER.info("信息流广告未启用");
            return;
        }
        if (AdInitializer.isInNewUserGrace(activity)) {
            LOGGER.info("新用户广告宽限期");
            return;
        }

        if (!AdInitializer.isNativeExpressAdEnabled(activity) || !AdInitializer.isAdSubEnabled(activity)) {
            LOGGER.info("信息流广告已关闭或未添加设备用户免广告");
            return;
        }
        List<Device> devices = DeviceCache.devices.list();
        if (devices.stream().anyMatch(DeviceStatus::isReview)) {
            return;
        }

        if (!infoFlowAdEnabled) {
            LOGGER.info("信息流广告已手动关闭");
            return;
        }
        // 限制请求频率
        if (System.currentTimeMillis() - lastInfoFlowAdTime < 10 * 1000) {
            LOGGER.info("信息流广告请求间隔太短，已忽略");
            return;
        }
        // The time is recorded before loading, so a failed load still counts toward the 10-second
        // throttle.
        lastInfoFlowAdTime = System.currentTimeMillis();
        // 计算宽高
        int containersWidth = getResources().getDisplayMetrics().widthPixels - (int) (getResources().getDisplayMetrics().density * 16 * 2);
        // Width is the screen minus 16 dp on each side: 1080 px at density 3 gives 1080 - 96 =
        // 984.
        int containersHeight = 0;
        LOGGER.info("请求信息流广告 width={}, height={}", containersWidth, containersHeight);
        // The first callback inserts the ad row, the second disables native ads, and the third
        // does nothing.
        nativeAd.load(activity, containersWidth, containersHeight, binding.adLayout,
                this::insertNativeAdEntry,
                this::disableInfoFlowAd,
                this::onInfoFlowAdFailed);
    }

    /**
     * Removes the entry by reference and drops it, so updateDeviceList stops re-adding it.
     */
    private void disableInfoFlowAd() {
        infoFlowAdEnabled = false;
        adapter.removeAdEntry(nativeAdEntry);
        nativeAdEntry = null;
    }

    private void onInfoFlowAdFailed(String errorMsg) {
    }

    private void onAddDeviceClick(View v) {
        openAddDeviceScan();
    }

    /**
     * Opens the system notification settings when notifications are off; onAdFreeUpdated calls it
     * after the switch is turned on.
     */
    private void checkNotificationEnabled() {
        // 使用此方法可检测应用的通知权限是否被禁用
        // 非0=启用
        int areNotificationsEnabled = NotificationUtils.areNotificationsEnabled(requireContext()) ? 1 : 0;

        LOGGER.debug("notificationEnabled  {}", areNotificationsEnabled);

        if (areNotificationsEnabled != 0) {
            return;
        }

        // 跳转到通知界面
        NotificationUtils.openNotificationSettings(requireContext());
    }

    /**
     * Builds the help page URL from help_url plus user id, display name, avatar, client labels and
     * build details, then opens it in FeedbackWebActivity with a fixed title.
     */
    public final void openFeedback() {
        String avatar = UserInfoStore.getInstance().getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            //avatar不能为空
            avatar = "https://cravatar.cn/avatar/40443f0cd0aacf244dd1a7f1126ee7e5?default=mp";
        }
        String originUri = getString(R.string.help_url);
        Map<String, Object> param = new HashMap<>();
        param.put("openid", AuthStore.getInstance().getUserId());
        param.put("nickname", UserInfoStore.getInstance().getDisplayName());
        param.put("avatar", avatar);
        param.put("clientInfo", "yyzl");
        param.put("clientVersion", "4.0.3");
        // os is brand, model and build display joined by spaces.
        param.put("os", String.format("%s %s %s", Build.BRAND, Build.MODEL, Build.DISPLAY));
        param.put("osVersion", Build.VERSION.RELEASE);
        param.put("customInfo", getString(R.string.app_name));
        param.put("d-wx-push", 1);
        String url = UrlBuilder.build(originUri, param);
        Intent intent = new Intent(requireContext(), FeedbackWebActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("title", "帮助与反馈");
        startActivity(intent);
    }

    /**
     * The list argument is unused; the card fetch filters DeviceCache itself.
     */
    public final void loadCardStatusOnLoad(List<Device> list) {
        fetchCardStatus();
    }

    public final void loadInfoFlowAdOnLoad(List<Device> list) {
        // 加载信息流广告
        loadInfoFlowAd(requireActivity());
    }

    public final void loadCachedDevices() {
        // Reads the device array saved under devices; the default is an empty object, whose size
        // is 0, so a first run builds no rows.
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("CacheInfo", Context.MODE_PRIVATE);

        String s = sharedPreferences.getString("devices", JsonHelper.createObjectNode().toString());
        try {
            // Parsing happens before DeviceCache is cleared, so malformed JSON leaves both the
            // cache and the adapter untouched.
            JsonNode root = JsonHelper.readTree(s);

            List<Device> devices = new ArrayList<>();

            DeviceCache.devices.clear();

            for (int i = 0; i < root.size(); i++) {
                JsonNode node = root.path(i);
                String id = node.path("deviceId").asText();
                String name = node.path("name").asText();
                String sn = node.path("sn").asText();
                int permission = node.path("permission").asInt();
                boolean isOwner = node.path("owned").asBoolean();
                int channel = node.path("channel").asInt();
                String vendor = node.path("vendor").asText();
                String model = node.path("model").asText();
                long createdAt = node.path("createdAt").asLong();
                String namespace = node.path("namespace").asText();

                Device device = new Device(id,
                        name, sn, channel, permission,
                        model, isOwner, vendor, createdAt, namespace);
                DeviceCache.devices.put(id, device);
                devices.add(device);
            }
            // Publishing the count updates the customer service button, and any cached device
            // turns on ads for the account.
            deviceCountSubject.set(devices.size());
            AdInitializer.setAdSubEnabled(requireContext(), (!root.isEmpty()));
            // Cached rows are sorted by display name with the locale's Collator; updateDeviceList
            // keeps the server order instead.
            devices.sort((d1, d2) -> Collator.getInstance(Locale.getDefault()).compare(d1.address, d2.address));

            List<DeviceAdapter.BaseSectionEntry> layoutList = devices.stream().map(DeviceAdapter.DeviceEntry::new).collect(Collectors.toList());

            //显示banner广告
            if (shouldShowBannerAd()) {
                // The banner row is a placeholder Device with empty fields and the AD model;
                // itemType maps it to layout 0.
                Device adDevice = new Device("", "", "", 0, 0, DeviceType.AD.description(), true, "", 0L, "");
                layoutList.add(0, new DeviceAdapter.DeviceEntry(adDevice));
                LOGGER.info("显示banner广告");
            }

            adapter.setNewData(layoutList);
        } catch (JsonProcessingException e) {
            LOGGER.debug(e.getLocalizedMessage());
        }
    }

    public final void loadCachedSimStatus() {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("CacheInfo", Context.MODE_PRIVATE);

        // SIM statuses are cached as one object keyed by device id and merged into DeviceCache
        // without clearing it.
        String s = sharedPreferences.getString("sim_status", JsonHelper.createObjectNode().toString());

        try {
            JsonNode root = JsonHelper.readTree(s);
            root.fields().forEachRemaining(e -> DeviceCache.simStatuses.put(e.getKey(), e.getValue()));
        } catch (JsonProcessingException e) {
            LOGGER.error(e.getLocalizedMessage());
        }
    }

    public final void updateDeviceList(@NonNull List<Device> list) {
        SmartRefreshLayout refreshLayout = binding.refreshLayout;
        // Ends any pull-to-refresh spinner as successful.
        refreshLayout.finishRefresh(true);

        deviceCountSubject.set(list.size());
        AdInitializer.setAdSubEnabled(requireContext(), (!list.isEmpty()));

        List<DeviceAdapter.BaseSectionEntry> entries = list.stream()
                .map(DeviceAdapter.DeviceEntry::new)
                .collect(Collectors.toList());

        // 信息流广告放在第1个设备后
        if (nativeAdEntry != null && !entries.isEmpty()) {
            // Inserted before the banner, so once the banner takes index 0 the ad moves to index
            // 2; either way it follows the first device.
            entries.add(1, nativeAdEntry);
        }

        // The local noValidDevice is true when no listed device matches DeviceStatus.isReview; the
        // banner here also needs a non-empty list, unlike the cached path.
        boolean noValidDevice = list.stream().filter(DeviceStatus::isReview).count() == 0;
        //显示banner广告
        if (shouldShowBannerAd() && !list.isEmpty() && noValidDevice) {
            Device adDevice = new Device("", "", "", 0, 0, DeviceType.AD.description(), true, "", 0L, "");
            entries.add(0, new DeviceAdapter.DeviceEntry(adDevice));
            LOGGER.info("显示banner广告");
        }

        adapter.setNewData(entries);
    }

    /**
     * Returns true only when self-hosted banners are on, the grace period is over, no cached
     * device matches isReview, ads are enabled for the account and at least one banner is
     * configured.
     */
    public final boolean shouldShowBannerAd() {
        if (!AdInitializer.isSelfHostAdBannerEnabled(requireContext())) {
            LOGGER.info("自托广告未启用");
            return false;
        }
        if (AdInitializer.isInNewUserGrace(requireActivity())) {
            LOGGER.info("新用户广告宽限期");
            return false;
        }
        List<Device> devices = DeviceCache.devices.list();
        if (devices.stream().anyMatch(DeviceStatus::isReview)) {
            LOGGER.info("设备不支持免广告");
            return false;
        }
        if (!AdInitializer.isAdSubEnabled(requireContext())) {
            LOGGER.info("未添加设备用户免广告");
            return false;
        }
        if (AdInitializer.isBannerListEmpty()) {
            LOGGER.info("banner广告未配置");
            return false;
        }
        return true;
    }

    /**
     * Runs after every refresh, so the empty view shows the add prompt instead of the loading
     * animation.
     */
    public final void finishRefresh() {
        emptyViewBinding.loadLayout.setVisibility(View.GONE);
        emptyViewBinding.addLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新失败处理
     *
     * @param visible   为 false 时忽略网络错误
     * @param throwable 错误
     */
    public final void onRefreshError(boolean visible, Throwable throwable) {
        // The spinner closes as failed before the error filter, so it stops even when the error
        // stays silent.
        binding.refreshLayout.finishRefresh(false);
        if (!visible && throwable instanceof HttpNetworkErrorException) {
            return;
        }
        ErrorMessageDialog.show(throwable.getLocalizedMessage(), getChildFragmentManager());
    }

    /**
     * 刷新设备状态
     *
     * @param jsonNode json
     */
    public final void updateDeviceStatuses(@NonNull JsonNode jsonNode) {
        // 触摸列表时延后处理
        if (isTouching) {
            // While a finger is on the list the update is re-posted to the view's queue;
            // refreshStatusOnUi calls back in, so it keeps retrying until the touch ends.
            binding.recyclerView.post(() -> refreshStatusOnUi(jsonNode));
            return;
        }
        JsonNode data = jsonNode.path("data");
        // The whole state map is replaced, so a device missing from this reply reads as having no
        // state.
        DeviceCache.states.clear();
        data.fields().forEachRemaining(e -> DeviceCache.states.put(e.getKey(), e.getValue()));
        adapter.refreshStatus();
    }

    public final void onAddDeviceButtonClick(View v) {
        openAddDeviceScan();
    }

    /**
     * Finds the first 4G device whose SIM expires within 7 days (604800 seconds) or has expired,
     * stores it in promoDevice and sets the bar text; expiresAt 3 days ahead gives 259200, below
     * the limit. A non-empty status without expiresAt reads 0 and also counts as due.
     */
    public final boolean shouldShowCardPromo() {
        if (!promoEnabled) {
            return false;
        }
        List<Device> devices = DeviceCache.devices.list();
        boolean shouldHideAd = devices.stream().anyMatch(DeviceStatus::isReview);
        if (shouldHideAd) {
            return false;
        }
        devices = DeviceCache.devices.list().stream().filter(device -> device.model == DeviceType.Card_4G).collect(Collectors.toList());
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            JsonNode status = DeviceCache.simStatuses.getOrDefault(device.id, JsonHelper.createObjectNode());
            if (status == null || status.isEmpty()) {
                continue;
            }
            long expiredAt = status.path("expiresAt").asLong() - System.currentTimeMillis() / 1000;
            // 比截止日期早7天
            if (expiredAt < 7 * 24 * 60 * 60) {
                promoDevice = device;
                // Code 1 picks the already-expired text, any other code the running-out text.
                int code = DeviceStatus.getDeviceStatus(status);
                binding.trafficRechargeBinding.text1.setText(code == 1 ? "您的当前流量已经到期" : "您的当前流量即将用完");
                return true;
            }
        }

        return false;
    }

    /**
     * The unpaid-order bar shows only when the recharge bar does not, no device has a paid package
     * and at least one has an unpaid order.
     */
    public final boolean shouldShowSimPromo() {
        if (!promoEnabled) {
            return false;
        }
        if (DeviceCache.devices.list().stream().anyMatch(DeviceStatus::isReview)) {
            return false;
        }

        // Calling shouldShowCardPromo again repeats its promoDevice and text update with the same
        // result.
        if (shouldShowCardPromo()) {
            return false;
        }

        boolean noPackage = DeviceCache.cloud.getPaidDevices().isEmpty();
        // The local noOrder is true when unpaid orders exist.
        boolean noOrder = !DeviceCache.cloud.getUnpaidDevices().isEmpty();
        return noOrder && noPackage;
    }

    /**
     * The pair only signals a change; both checks read DeviceCache.
     */
    public final void updatePromoVisibility(Pair<JsonNode, JsonNode> pair) {
        binding.trafficRechargeBinding.getRoot().setVisibility(shouldShowCardPromo() ? View.VISIBLE : View.GONE);
        binding.unpaidOrderBinding.getRoot().setVisibility(shouldShowSimPromo() ? View.VISIBLE : View.GONE);
    }

    public final void onCardPromoClose(View v) {
        binding.trafficRechargeBinding.getRoot().setVisibility(View.GONE);
        // promoEnabled is shared, so closing either bar hides both from now on.
        promoEnabled = false;
    }

    public final void onInfoPromoClose(View v) {
        binding.unpaidOrderBinding.getRoot().setVisibility(View.GONE);
        promoEnabled = false;
    }

    public final void onUnpaidClick(View v) {
        // One unpaid device opens its payment page directly; several open a picker of those still
        // in the device cache.
        List<? extends Map.Entry<String, ?>> unpaidCodeTokens = DeviceCache.cloud.getUnpaidDevices();
        if (unpaidCodeTokens.isEmpty()) {
            return;
        }
        if (unpaidCodeTokens.size() == 1) {
            Device device = DeviceCache.devices.get(unpaidCodeTokens.get(0).getKey());
            if (device != null) {
                openDeviceCloud(device, "unpaid");
            }
        } else {
            List<Map<String, String>> data = unpaidCodeTokens.stream()
                    .map(entry -> DeviceCache.devices.get(entry.getKey()))
                    .filter(Objects::nonNull)
                    .map(device -> {
                        Map<String, String> e = new HashMap<>();
                        e.put("id", device.id);
                        e.put("name", device.address);
                        return e;
                    })
                    .collect(Collectors.toList());
            showDevicePicker(data, "unpaid");
        }
    }

    public final void onSimPromoClick(View v) {
        // Tapping the bar behaves like tapping its recharge button, including the promoDevice
        // check.
        binding.trafficRechargeBinding.buttonRecharge.callOnClick();
    }

    public final void onExpirePromoClick(View v) {
        if (promoDevice == null) {
            return;
        }
        openDeviceUrl(promoDevice, "tip_expire");
    }

    public final void onAdEntryClick(int position, JsonNode adEntry) {
        // The banner index is ignored; only its uri matters.
        openFirstDeviceUri(adEntry);
    }

    public final void openFirstDeviceUri(@NonNull JsonNode adEntry) {
        // Opens a banner link for the first device by display name; an empty uri or device list
        // does nothing.
        String uri = adEntry.path("uri").asText();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        List<Device> devices = DeviceCache.devices.list();
        if (devices.isEmpty()) {
            return;
        }
        devices.sort((d1, d2) -> Collator.getInstance(Locale.getDefault()).compare(d1.address, d2.address));

        Device device = devices.get(0);
        if (device != null) {
            openDeviceUrlWithParams(device, uri);
        }
    }

    public final void loadNonStandardAd(Activity activity) {
        //用户是否广告宽限期
        if (AdInitializer.isInNewUserGrace(requireContext())) {
            LOGGER.info("新用户非标广告宽限期");
            return;
        }
        //是否启用非标广告
        if (nonStandardAd.isDisabled(requireContext())) {
            LOGGER.info("非标广告未启用");
            return;
        }
        //最新请求时间
        long adTime = AdInitializer.getNonStandardAdTime(requireContext());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Comparing formatted dates rather than elapsed hours resets the count at local midnight.
        boolean isSameDay = TextUtils.equals(sdf.format(new Date(adTime)), sdf.format(new Date()));
        if (isSameDay) {
            //是同一天,检查是否已超过每天请求上限
            int adMax = AdInitializer.getNonStandardAdMaxCount();
            int adCount = AdInitializer.getNonStandardAdCount(requireContext());
            if (adCount >= adMax) {
                LOGGER.info("非标广告静默期");
            } else {
                //启动广告
                AdInitializer.setNonStandardAdTime(requireContext(), System.currentTimeMillis());
                AdInitializer.setNonStandardAdCount(requireContext(), adCount + 1);
                LOGGER.info("请求非标广告");
                nonStandardAd.load(activity, binding.serviceAdLayout, () -> {
                });
            }
        } else {
            //不是同一天,重置广告次数
            AdInitializer.setNonStandardAdTime(requireContext(), System.currentTimeMillis());
            AdInitializer.setNonStandardAdCount(requireContext(), 1);
            LOGGER.info("请求非标广告");
            //启动广告
            nonStandardAd.load(activity, binding.serviceAdLayout, () -> {
            });
        }
    }

    public final void setCustomerServiceVisible(@NonNull Boolean visible) {
        binding.kefuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 插屏广告
     */
    public final void loadInsertAd(Activity activity) {
        // Loads an interstitial only when the provider is on, the grace period is over, the remote
        // switch is on, the silent period has passed and no ad is on screen.
        if (interstitialAd.isDisabled(activity)) {
            LOGGER.info("插屏广告未启用");
            return;
        }
        //用户是否广告宽限期
        if (AdInitializer.isInNewUserGrace(activity)) {
            LOGGER.info("新用户插屏广告宽限期");
            return;
        }
        //是否启用自托插屏
        if (!AdInitializer.isInterstitialAdEnabled(activity)) {
            LOGGER.info("插屏广告已关闭");
            return;
        }
        //是否在静默期
        long currentTime = System.currentTimeMillis();
        // The interval is stored in seconds: 60 gives 60000 ms, and a last time 30 seconds ago
        // falls inside it.
        long silentDuration = AdInitializer.getInterstitialAdIntervalSeconds(requireContext()) * 1000L;
        if (currentTime - lastInsertAdTime < silentDuration) {
            LOGGER.info("插屏广告静默期");
            return;
        }
        //是否有没关闭的广告
        if (insertAdShowing) {
            LOGGER.info("已存在正在展示的广告");
            return;
        }
        //启动广告
        lastInsertAdTime = System.currentTimeMillis();
        LOGGER.info("请求插屏广告");
        // Callbacks in order: loaded shows the ad, the next marks it on screen, the last clears
        // the flag; the last two also restart the silent period.
        interstitialAd.load(requireActivity(), this::showInsertAd, this::markInsertAdShown, this::resetInsertAd);
    }

    public final void showInsertAd() {
        Lifecycle.State currentState = requireActivity().getLifecycle().getCurrentState();
        // Shows only while the activity is at least STARTED, so an ad that finishes loading after
        // the user left is dropped.
        if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
            //前台生效界面
            interstitialAd.show(requireActivity());
        } else {
            LOGGER.info("广告已销毁或承载页不在最上层");
        }
    }

    public final void markInsertAdShown() {
        insertAdShowing = true;
        lastInsertAdTime = System.currentTimeMillis();
    }

    public final void resetInsertAd() {
        insertAdShowing = false;
        lastInsertAdTime = System.currentTimeMillis();
    }

    public final void loadDeviceDetails(JsonNode jsonNode) {
        // 缓存设备详情
        jsonNode.path("data").fields().forEachRemaining(e -> DeviceCache.properties.put(e.getKey(), e.getValue()));

        // For every cached property entry whose device is still listed, collects that entry's
        // field names and sends them with the device id to GbAgentApi.startDevice. The map is not
        // cleared here, so entries from earlier replies are sent again.
        List<Pair<String, List<String>>> payload = new ArrayList<>();
        DeviceCache.properties.forEach((k, v) -> {
            // 已添加的设备才请求状态
            if (DeviceCache.devices.get(k) == null) {
                return;
            }
            final List<String> inner = new ArrayList<>();
            v.fieldNames().forEachRemaining(inner::add);
            payload.add(Pair.create(k, inner));
        });

        // flatMapMaybe runs the requests concurrently; each failure completes quietly and replies
        // are ignored.
        Observable.fromIterable(payload)
                .flatMapMaybe(pair -> GbAgentApi
                        .startDevice(pair.first, pair.second.toArray(new String[0]))
                        .onErrorComplete()
                )
                .to(this.bindUntilDestroy())
                .subscribe(jsonNode1 -> {
                        },
                        throwable -> LOGGER.error(throwable.getLocalizedMessage()));
    }

    public final void onFeedbackClick(View view) {
        openFeedback();
    }

    public final void onCustomerServiceClick(View view) {
        // With no devices an empty id is sent; otherwise the first device by display name decides:
        // 4G cards go through requestRecharge on DeviceApi, others through CloudStorageApi.
        List<Device> devices = DeviceCache.devices.list();
        if (devices.isEmpty()) {
            loadDeviceStatusById("");
        } else {
            devices.sort((d1, d2) -> Collator.getInstance(Locale.getDefault()).compare(d1.address, d2.address));
            Device device = devices.get(0);
            if (device.model == DeviceType.Card_4G) {
                // 4g
                requestRecharge(device);
            } else {
                loadDeviceStatusById(device.id);
            }
        }
    }

    public final void openUriFromData(JsonNode jsonNode) {
        String uri = jsonNode.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
            Toast.makeText(requireContext(), "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    public final void onDevicePicked(ExpandedBottomSheetDialog dialog, List<Map<String, String>> data, String s, AdapterView<?> parent, View view, int i, long id) {
        dialog.dismiss();
        // Looks the picked row's id up in DeviceCache; a device no longer cached opens nothing.
        Device device = DeviceCache.devices.get(data.get(i).getOrDefault("id", ""));
        if (device != null) {
            openDeviceCloud(device, s);
        }
    }

    /**
     * An empty list shows nothing. Each row map shows its name value in R.id.text and keeps its id
     * for onDevicePicked; s is the source tag passed on to openDeviceCloud.
     */
    public final void showDevicePicker(List<Map<String, String>> data, String s) {
        if (data.isEmpty()) {
            return;
        }

        DeviceListDialogBinding binding = DeviceListDialogBinding.inflate(LayoutInflater.from(requireContext()));
        SimpleAdapter arrayAdapter = new SimpleAdapter(requireContext(), data, R.layout.view_list_item_device, new String[]{"name"}, new int[]{R.id.text});
        binding.listView.setAdapter(arrayAdapter);

        ExpandedBottomSheetDialog dialog = new ExpandedBottomSheetDialog(requireContext());
        dialog.setContentView(binding.getRoot());
        dialog.show();

        binding.buttonCancel.setOnClickListener(v -> dialog.dismiss());
        binding.listView.setOnItemClickListener((parent, view, i, l) -> onDevicePicked(dialog, data, s, parent, view, i, l));
    }

    public final void onMenuEditClick(ExpandedBottomSheetDialog dialog, Device device, View v) {
        dialog.dismiss();
        openDeviceInfo(device);
    }

    public final void onMenuRenameClick(ExpandedBottomSheetDialog dialog, int position, Device device, View v) {
        dialog.dismiss();
        showRenameDialog(position, device);
    }

    public final void onMenuSetClick(ExpandedBottomSheetDialog dialog, Device device, View v) {
        dialog.dismiss();
        openDeviceSettings(device);
    }

    public final void onMenuShareClick(ExpandedBottomSheetDialog dialog, Device device, View v) {
        dialog.dismiss();
        shareDevice(device);
    }

    public final void onMenuShortcutClick(ExpandedBottomSheetDialog dialog, Device device, View v) {
        dialog.dismiss();
        createDeviceShortcut(device);
    }

    public final void onMoreMenuDelete(AlertDialog dialog, Device device, View v) {
        dialog.dismiss();
        // Opens the message detail screen for the device.
        openMessageDetail(device);
    }

    public final void onMoreMenuSetClick(AlertDialog dialog, int position, Device device, DeviceMoreMenuBinding binding, View v) {
        dialog.dismiss();
        // The new value is the inverse of the switch's current selection; the row changes only
        // after the request succeeds.
        toggleAdFree(position, device, !binding.buttonAlarmSwitch.isSelected());
    }

    public final void onMoreMenuSet(AlertDialog dialog, Device device, View v) {
        dialog.dismiss();
        openDeviceSettings(device);
    }

    /**
     * 显示更多菜单
     *
     * @param position 设备在列表中的下标
     * @param device   设备
     */
    public final void showMoreMenu(int position, Device device) {
        // The switch starts selected when the device flags pass hasFlag16; the empty ColorDrawable
        // replaces the dialog's default background.
        BitFlags settings = new BitFlags(device.flags);

        DeviceMoreMenuBinding binding = DeviceMoreMenuBinding.inflate(LayoutInflater.from(requireContext()));
        binding.buttonAlarmSwitch.setSelected(settings.hasFlag16());
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext())
                .setBackground(new ColorDrawable());
        AlertDialog dialog = builder
                .setView(binding.getRoot())
                .show();
        binding.buttonDelete.setOnClickListener(v -> onMoreMenuDelete(dialog, device, v));
        binding.buttonAlarmSwitch.setOnClickListener(v -> onMoreMenuSetClick(dialog, position, device, binding, v));
        binding.buttonSet.setOnClickListener(v -> onMoreMenuSet(dialog, device, v));
    }

    public final void toggleAdFree(int position, Device device, boolean enabled) {
        // Sends the new switch value; on success onAdFreeUpdated writes it into the device flags.
        DeviceApi.enableReceiveAlarms(device.id, enabled)
                .to(this.bindUntilDestroy())
                .subscribe(jsonNode -> onAdFreeUpdated(device, enabled, position, jsonNode), this::onToggleError);
    }

    public final void onBluetoothResult(@NonNull ActivityResult result) {
        // Only an accepted Bluetooth request restarts scanning; a cancel leaves it off until the
        // next resume or show.
        if (result.getResultCode() == Activity.RESULT_OK) {
            startBluetoothScan();
        }
    }

    /**
     * Runs after a permission result: denial shows a toast, location off offers its settings, and
     * a missing BLE radio ends silently. With Bluetooth off the user is asked to turn it on, and
     * an accepted request scans through onBluetoothResult.
     */
    public final void checkBluetoothAndLocation(boolean gpsEnabled) {
        if (!gpsEnabled) {
            ToastUtils.showShort(getString(R.string.app_exception_permission_denied));
            return;
        }

        if (!WifiHelper.isLocationEnabled(requireContext())) {
            new AlertDialog.Builder(requireContext())
                    .setMessage("发现附近设备需要打开位置服务")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton("设置", (dialog1, which) -> openLocationSettings(dialog1, which))
                    .setCancelable(false)
                    .show();
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !requireContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return;
        }

        if (!adapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBluetoothLauncher.launch(enableBtIntent);
        } else {
            onBluetoothEnabled();
        }
    }

    public final void openLocationSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void onPermissionResult(boolean gpsEnabled) {
        checkBluetoothAndLocation(gpsEnabled);
    }

    private void onMultiPermissionResult(@NonNull Map<String, Boolean> grantResults) {
        // allMatch on an empty map is true, so no results at all count as granted.
        boolean allGranted = grantResults.values().stream().allMatch(b -> b);
        checkBluetoothAndLocation(allGranted);
    }

    public final void loadDeviceStatusById(@NonNull String deviceId) {
        // Fetches a customer service URI and opens it; an empty id still sends the request.
        CloudStorageApi.getCustomerServiceUri(deviceId)
                .doOnSubscribe(this::onMessageLoading)
                .doFinally(this::hideLoading)
                .to(this.bindUntilDestroy())
                .subscribe(this::openUriFromData, this::onDeviceError);
    }

    public final void openDeviceSettings(Device device) {
        Intent intent = new Intent(requireContext(), DeviceSetActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void openAddDeviceScan() {
        startActivity(new Intent(requireContext(), DeviceAddScanActivity.class));
    }

    /**
     * 4G offline dialog: when customer service is available, acknowledge moves to the negative
     * button and the positive one contacts support.
     */
    public final void showCardOfflineDialog(@NonNull Device device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("设备已离线")
                .setView(R.layout.view_dialog_device_4g_offline)
                .setCancelable(false);

        boolean shouldHideKefu = !(LoginChannelChecker.getInstance(requireContext()).isAvailable()
                && AGConnectConfig.getInstance().getValueAsBoolean("show_customer_service"));

        // setting button
        if (shouldHideKefu) {
            builder.setPositiveButton("已知晓", null);
        } else {
            builder.setNegativeButton("已知晓", null);
            builder.setPositiveButton("联系客服", (dialog, which) -> onContactServiceClick(device, dialog, which));
        }

        builder.show().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    public final void showRenameDialog(int position, Device device) {
        RenameDialogBinding binding = RenameDialogBinding.inflate(LayoutInflater.from(requireContext()));
        binding.nameEdit.setText(device.address);

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle("修改名称")
                .setView(binding.getRoot())
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();

        // The positive listener is replaced after show because the builder's listener always
        // dismisses; this way submitRename can keep the dialog open on an empty name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> submitRename(binding, device, position, dialog, v));
    }

    public final void showPackageExpiredDialog(int position, Device device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("设备套餐已过期")
                .setMessage("当前摄像机套餐已过期，想要正常使用摄像机功能，请及时充值")
                .setCancelable(false);

        // Only owners get a recharge button; shared users see only acknowledge.
        if (device.owned) {
            builder.setNegativeButton("已知晓", null);
            builder.setPositiveButton("去充值", (dialog, which) -> onRechargeClick(device, dialog, which));
        } else {
            builder.setPositiveButton("已知晓", null);
        }
        builder.show();
    }

    public final void showNoTrafficDialog(int position, Device device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("没有流量啦")
                .setMessage("当前摄像机流量已用完，想要正常使用摄像机功能，请及时购买充值流量")
                .setCancelable(false);

        // Same owner rule as the expired-package dialog.
        if (device.owned) {
            builder.setNegativeButton("已知晓", null);
            builder.setPositiveButton("去充值", (dialog, which) -> onFlowRechargeClick(device, dialog, which));
        } else {
            builder.setPositiveButton("已知晓", null);
        }
        builder.show();
    }

    public final void openCamera(@NonNull Device device) {
        Intent intent;
        // Channel 2 devices open the dual-lens screen and all others the single one, matching the
        // row layouts chosen in itemType.
        if (device.channel == 2) {
            intent = new Intent(requireContext(), CameraDualActivity.class);
        } else {
            intent = new Intent(requireContext(), CameraActivity.class);
        }
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void onDeviceError(@NonNull Throwable throwable) {
        ErrorMessageDialog.show(throwable.getLocalizedMessage(), getChildFragmentManager());
    }

    public final void onDetailLoading(Disposable d) {
        showLoading();
    }

    public final void onDetailLoaded(Device device, JsonNode jsonNode) {
        // The emitted node is not used; handleDeviceStatus reads the state just cached.
        handleDeviceStatus(device);
    }

    public final void handleDeviceStatus(@NonNull Device device) {
        JsonNode state = DeviceCache.states.getOrDefault(device.id, JsonHelper.createObjectNode());
        // State -1 means unknown and only toasts, 0 is offline, and anything else opens the
        // camera.
        if (DeviceStatus.getDeviceState(device, state) == -1) {
            ToastUtils.showShort("设备状态未知");
        } else if (DeviceStatus.getDeviceState(device, state) == 0) {
            showOfflineDialog();
        } else {
            openCamera(device);
        }
    }

    public final void onDetailError(@NonNull Throwable throwable) {
        ErrorMessageDialog.show(MessageFormat.format("获取状态失败，请稍后再试: {0}", throwable.getLocalizedMessage()), getParentFragmentManager());
    }

    public final void onCardLoading(Disposable d) {
        showLoading();
    }

    public final void onStatusLoading(Disposable d) {
        showLoading();
    }

    public final void onStatusError(@NonNull Throwable throwable) {
        ErrorMessageDialog.show(MessageFormat.format("获取状态失败，请稍后再试: {0}", throwable.getLocalizedMessage()), getParentFragmentManager());
    }

    public final void onStatusPairLoaded(int position, Device device, @NonNull Pair<JsonNode, JsonNode> pair) {
        // The zipped pair is not used; the dialog reads the caches filled by loadCardDevice.
        showDeviceStatusDialog(position, device);
    }

    public final void onCloudError(@NonNull Throwable throwable) {
        // Uses the activity's fragment manager, unlike the other error handlers.
        ErrorMessageDialog.show(throwable.getLocalizedMessage(), requireActivity().getSupportFragmentManager());
    }

    public final void onSettingsLoading(Disposable d) {
        showLoading();
    }

    public final void onSettingsError(@NonNull Throwable throwable) {
        ErrorMessageDialog.show(throwable.getLocalizedMessage(), getChildFragmentManager());
    }

    public final void onCardError(@NonNull Throwable throwable) {
        // Network errors stay silent here because the card fetch runs during every refresh.
        if (throwable instanceof HttpNetworkErrorException) {
            return;
        }
        ErrorMessageDialog.show(throwable.getLocalizedMessage(), getChildFragmentManager());
    }

    public final void onExpireLoading(Disposable d) {
        showLoading();
    }

    public final void onExpireError(@NonNull Throwable throwable) {
        ErrorMessageDialog.show(throwable.getLocalizedMessage(), getChildFragmentManager());
    }

    public final void refreshStatusOnUi(JsonNode jsonNode) {
        // Target of the re-post from updateDeviceStatuses; it checks isTouching again.
        updateDeviceStatuses(jsonNode);
    }

    public final void onActivationStart(@NonNull Disposable disposable) {
        showLoading();
    }

    public final void onActivated(int position, Device device, JsonNode jsonNode) {
        // Hides loading before pollActivation shows it again for the polling phase.
        hideLoading();
        pollActivation(position, device.id);
    }

    public final void onActivateError(@NonNull Throwable throwable) {
        hideLoading();
        ErrorMessageDialog.show(throwable.getLocalizedMessage(), getChildFragmentManager());
    }

    public final void onRenameError(@NonNull Throwable throwable) {
        throwable.printStackTrace();
        ErrorMessageDialog.show(throwable.getLocalizedMessage(), getChildFragmentManager());
    }

    public final void onPollError(@NonNull Throwable throwable) {
        ErrorMessageDialog.show(throwable.getLocalizedMessage(), getChildFragmentManager());
    }

    public final void onToggleError(@NonNull Throwable throwable) {
        ErrorMessageDialog.show(throwable.getLocalizedMessage(), getChildFragmentManager());
    }

    public final void onMessageLoading(Disposable d) {
        showLoading();
    }

    public final void onContactServiceClick(Device device, DialogInterface dialog, int which) {
        requestRecharge(device);
    }

    public final void onRechargeClick(@NonNull Device device, DialogInterface dialog, int which) {
        openDeviceUrl(device, "");
    }

    public final void onFlowRechargeClick(@NonNull Device device, DialogInterface dialog, int which) {
        openDeviceUrl(device, "");
    }

    public final void onAdFreeUpdated(@NonNull Device device, boolean adFree, int position, JsonNode jsonNode) {
        // Writes the new switch value with setFlag16, re-caches the device and replaces its row;
        // turning it on also checks that notifications are enabled.
        device.flags = new BitFlags(device.flags).setFlag16(adFree);
        DeviceCache.devices.put(device.id, device);
        adapter.setData(position, new DeviceAdapter.DeviceEntry(device));
        if (adFree) {
            checkNotificationEnabled();
        }
    }

    public final void onRenameSuccess(@NonNull Device device, String name, int position, JsonNode jsonNode) {
        // The new name goes into address, which rows, sorting and pickers use as the display name.
        device.address = name;
        adapter.setData(position, new DeviceAdapter.DeviceEntry(device));
        DeviceCache.devices.put(device.id, device);
    }

    public final void submitRename(RenameDialogBinding binding, @NonNull Device device, int position, AlertDialog dialog, View i) {
        // Surrounding spaces are dropped; a blank name marks the field and keeps the dialog open.
        String name = binding.nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            binding.nameEdit.setError("不能为空");
            binding.nameEdit.requestFocus();
            return;
        }
        DeviceApi.updateDeviceName(device.id, name)
                .to(this.bindUntilDestroy())
                .subscribe(jsonNode -> onRenameSuccess(device, name, position, jsonNode), this::onRenameError);
        // The dialog closes right after the request starts; a failure shows an error dialog and
        // the old name stays.
        dialog.dismiss();
    }

    public final void showDeviceStatusDialog(int position, @NonNull Device device) {
        // Checks in order: unknown state toasts; offline shows a no-power message for battery
        // models whose reason is no power, else the 4G offline dialog; online then depends on the
        // SIM code, where -1, -2 and 0 toast, 2 and 1 show the traffic and package dialogs, and
        // anything else opens the camera.
        JsonNode status = DeviceCache.states.getOrDefault(device.id, JsonHelper.createObjectNode());
        if (DeviceStatus.getDeviceState(device, status) == -1) {
            ToastUtils.showShort("设备状态未知");
        } else if (DeviceStatus.getDeviceState(device, status) == 0) {
            JsonNode btStatus = DeviceCache.batteryStatuses.getOrDefault(device.id, JsonHelper.createObjectNode());
            if (device.hasBattery && TextUtils.equals("no power", btStatus.path("offline_reason").asText())) {
                ErrorMessageDialog.show("设备电量耗尽，请充电后重试", getParentFragmentManager());
            } else {
                showCardOfflineDialog(device);
            }
        } else {
            int code = DeviceStatus.getDeviceStatus(DeviceCache.simStatuses.getOrDefault(device.id, JsonHelper.createObjectNode()));
            if (code == -1) {
                ToastUtils.showShort("获取sim卡状态失败");
            } else if (code == -2) {
                ToastUtils.showShort("设备SIM卡状态异常");
            } else if (code == 0) {
                ToastUtils.showShort("设备未激活");
            } else if (code == 2) {
                showNoTrafficDialog(position, device);
            } else if (code == 1) {
                showPackageExpiredDialog(position, device);
            } else {
                openCamera(device);
            }
        }
    }

    public final Boolean shouldShowCustomerService(boolean visible, Integer integer) {
        // When the resource flag is set the button also needs at least one device: visible true
        // with 0 devices gives false.
        if (getResources().getBoolean(R.bool.customer_service_need_check_device)) {
            return integer > 0 && visible;
        } else {
            return visible;
        }
    }

    public final void pollActivation(int position, String deviceId) {
        // Polls SIM status up to three times, at about 1, 7 and 13 seconds, caching each data
        // node. takeUntil stops at the first non-zero status, and if the last status is still 0
        // the map throws to report failure. When every query fails, lastElement completes empty
        // and only the loading is hidden. Statuses 0 then 3 stop after the second query and
        // refresh that row.
        Observable.interval(1, 6, TimeUnit.SECONDS)
                .doOnSubscribe(this::onLoadingStarted)
                .take(3)
                .switchMapMaybe(i -> DeviceApi
                        .querySimCardByDevice(deviceId)
                        .doOnError(throwable -> ToastUtils.showShort(throwable.getLocalizedMessage()))
                        .onErrorComplete())
                .map(jsonNode -> {
                    DeviceCache.simStatuses.put(deviceId, jsonNode.path("data"));
                    return jsonNode.path("data").path("status").asInt();
                })
                .takeUntil(code -> code != 0)
                .lastElement()
                .map(code -> {
                    if (code == 0) {
                        throw new UnclassifiedException("激活失败");
                    }
                    return code;
                })
                .doFinally(this::hideLoading)
                .to(this.bindUntilDestroy())
                .subscribe(integer -> onRefreshItem(position, integer), this::onPollError);
    }

    public final void onInfoPromoClick(View v) {
        binding.unpaidOrderBinding.buttonUnpaidOrder.callOnClick();
    }

    public final void onLoadingStarted(@NonNull Disposable d) {
        showLoading();
    }

    public final void onRefreshItem(int position, Integer code) {
        // Rebinds only that row's buttons and status through the payload path.
        adapter.refreshItemPayload(position);
    }

    /**
     * Adapter for the device list. Item type 0 is the banner row, 1 and 2 are device rows chosen
     * by channel and 3 is the native ad, so a device channel must be 1 or 2 to get a layout. Full
     * binds attach listeners and load thumbnails, while payload binds from the refresh methods
     * only redraw buttons and status from DeviceCache.
     */
    public static class DeviceAdapter extends BaseDelegateMultiAdapter<DeviceAdapter.BaseSectionEntry, BaseViewHolder> {

        public final Context context;
        /**
         * Main-thread handler for banner auto-scroll; removeCallbacksAndMessages(null) clears
         * everything posted to it.
         */
        public final Handler handler;
        /**
         * bannerScrolling prevents scheduling twice; bannerAttached tracks whether the banner row
         * is on screen.
         */
        public boolean bannerScrolling = false;
        public boolean bannerAttached = false;
        /**
         * Set in bindBannerAd and tied to that row's ViewPager2; auto-scroll cannot start before
         * the banner is bound.
         */
        public Runnable bannerRunnable;
        /**
         * Per-device strings in CacheInfo used as Glide signatures, so a new value makes
         * thumbnails reload.
         */
        public final SharedPreferences prefs;
        public BannerAdAdapter.BannerClickListener bannerClickListener;

        public DeviceAdapter(Context context) {
            super(null);
            this.context = context;
            this.handler = new Handler(Looper.getMainLooper());
            setupItemTypes();
            prefs = context.getSharedPreferences("CacheInfo", Context.MODE_PRIVATE);
        }

        public final void setupItemTypes() {
            // 根据数据返回对应的 itemType
            setMultiTypeDelegate(new BaseMultiTypeDelegate<BaseSectionEntry>() {
                @Override
                public int getItemType(List<? extends BaseSectionEntry> data, int position) {
                    return itemType(data.get(position));
                }

                public int itemType(BaseSectionEntry data) {
                    if (data instanceof NativeAdEntry) {
                        return 3;
                    } else if (data instanceof DeviceEntry) {
                        Device device = ((DeviceEntry) data).t;
                        if (device.model == DeviceType.AD) {
                            return 0;
                        }
                        // A device row's type is its channel, matching the layouts registered for
                        // 1 and 2 below.
                        return device.channel;
                    }
                    return 0;
                }
            });

            // 绑定 itemType 到对应的 layoutId
            getMultiTypeDelegate()
                    .addItemType(1, R.layout.view_recycler_item_device)
                    .addItemType(2, R.layout.view_recycler_item_device2)
                    .addItemType(3, R.layout.view_recycler_item_native_ad)
                    .addItemType(0, R.layout.view_recycler_item_banner_ad);
        }

        @Override
        public void convert(BaseViewHolder holder, BaseSectionEntry data) {
            bindEntry(holder, data);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Any payload takes the partial path, which skips thumbnail loading and listener
            // setup; full binds go through convert.
            if (!payloads.isEmpty()) {
                handlePartialUpdate(holder, position);
                return;
            }
            super.onBindViewHolder(holder, position);
        }

        private void handlePartialUpdate(BaseViewHolder holder, int position) {
            int itemViewType = holder.getItemViewType();

            switch (itemViewType) {
                case 273: // header
                case 546: // loading
                case 819: // footer
                case 1365: // empty
                    break;
                default:
                    // Adapter positions include header rows, so the header count is removed to
                    // index the data list.
                    BaseSectionEntry data = getItem(position - getHeaderLayoutCount());
                    if (data instanceof DeviceEntry) {
                        Device device = ((DeviceEntry) data).t;
                        // 广告位置不处理
                        if (device.model == DeviceType.AD) {
                            return;
                        }
                        bindDeviceButtons(holder, device);
                    }
                    break;
            }
        }

        public void refreshDeviceInfo() {
            // All four refresh methods do the same thing: a payload change over every row, so each
            // row redraws its status from DeviceCache.
            notifyItemRangeChanged(0, getItemCount(), "payload");
        }

        public void refreshSimInfo() {
            notifyItemRangeChanged(0, getItemCount(), "payload");
        }

        public void refreshStatus() {
            notifyItemRangeChanged(0, getItemCount(), "payload");
        }

        public void refreshGlobalStatus() {
            notifyItemRangeChanged(0, getItemCount(), "payload");
        }

        /**
         * The view reports its clicks as child clicks of the row, to the adapter's OnItemChildClickListener.
         */
        public final void addOnClickListener(BaseViewHolder holder, int viewId) {
            // The position is read at click time, so rows shifted by inserts still report the
            // right index.
            holder.getView(viewId).setOnClickListener(v -> setOnItemChildClick(v, holder.getAdapterPosition() - getHeaderLayoutCount()));
        }

        public void setBannerClickListener(BannerAdAdapter.BannerClickListener listener) {
            this.bannerClickListener = listener;
        }

        public void bindEntry(BaseViewHolder holder, BaseSectionEntry model) {
            if (model instanceof DeviceEntry) {
                bindDeviceEntry(holder, (DeviceEntry) model);
            } else if (model instanceof NativeAdEntry) {
                bindNativeAd(holder, (NativeAdEntry) model);
            }
        }

        public final void bindDeviceEntry(BaseViewHolder holder, DeviceEntry model) {
            Device device = model.t;
            if (device.model == DeviceType.AD) {
                bindBannerAd(holder, device);
            } else {
                addOnClickListener(holder, R.id.button_warm);
                addOnClickListener(holder, R.id.button_flow);
                addOnClickListener(holder, R.id.button_cloud);
                addOnClickListener(holder, R.id.button_active);
                addOnClickListener(holder, R.id.button_recharge);
                addOnClickListener(holder, R.id.button_playback);
                addOnClickListener(holder, R.id.button_share);
                addOnClickListener(holder, R.id.button_set);
                addOnClickListener(holder, R.id.button_more);
                addOnClickListener(holder, R.id.button_offline_help);
                addOnClickListener(holder, R.id.button_network_status);
                holder.setText(R.id.text_name, String.valueOf(device.address));
                // The double negation makes image_accept gone for owned devices and visible for
                // shared ones.
                holder.setGone(R.id.image_accept, !(!device.owned));
                if (device.channel == 2) {
                    bindDualCameraThumb(holder, device);
                } else {
                    bindCameraThumb(holder, device);
                }
            }
        }

        public final void bindBannerAd(BaseViewHolder holder, Device device) {
            List<JsonNode> items = AdInitializer.getSelfHostBanners();
            ViewPager2 viewPager = (ViewPager2) holder.getView(R.id.view_pager);
            // Callbacks from an earlier bind are kept in view tags and removed first, so rebinding
            // does not stack listeners.
            unregisterPageCallback(viewPager, R.id.layout_indicator);
            unregisterPageCallback(viewPager, R.id.view_pager);
            BannerAdAdapter adAdapter = new BannerAdAdapter(context, items);
            viewPager.setAdapter(adAdapter);
            if (bannerClickListener != null) {
                adAdapter.setClickListener(bannerClickListener);
            }

            // 无限滚动初始化
            final int START_POS = Integer.MAX_VALUE / 2;
            // Starting at Integer.MAX_VALUE / 2 leaves room to scroll both ways; with 3 banners
            // 1073741823 % 3 is 0, so the first banner shows.
            viewPager.setCurrentItem(START_POS, false);

            // 轮播指示器
            if (items.size() > 1) {
                // Dots appear only for two or more banners.
                LinearLayout indicator = (LinearLayout) holder.getView(R.id.layout_indicator);
                setupIndicator(indicator, items.size());
                registerIndicatorCallback(viewPager, indicator, items.size());
            }

            // Clears any timer from an earlier banner before the new runnable is made.
            handler.removeCallbacksAndMessages(null);
            // 自动轮播任务
            bannerRunnable = () -> scrollBannerNext(viewPager);

            // 监听页面切换恢复定时器
            ViewPager2.OnPageChangeCallback scrollCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Every selection, automatic or by swipe, restarts the delay, so a manual
                    // swipe pushes the next auto step a full interval away.
                    if (bannerRunnable != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(bannerRunnable, AdInitializer.getBannerRotateInterval());
                    }
                }
            };
            viewPager.setTag(R.id.view_pager, scrollCallback);
            viewPager.registerOnPageChangeCallback(scrollCallback);
        }

        public final void setupIndicator(LinearLayout indicator, int count) {
            indicator.removeAllViews();
            for (int i = 0; i < count; i++) {
                View dot = new View(indicator.getContext());
                // Dots are 5 dp square with 4-pixel side margins.
                int size = SizeUtils.dp2px(5.0F);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(4, 0, 4, 0);
                dot.setLayoutParams(params);
                dot.setBackgroundResource(R.drawable.bluetooth_add_icon_point);
                indicator.addView(dot);
            }
            // 默认第一个页面高亮
            updateIndicator(indicator, 0);
        }

        // 页面切换时更新指示器
        public final void registerIndicatorCallback(ViewPager2 viewPager, LinearLayout indicator, int count) {
            ViewPager2.OnPageChangeCallback indicatorCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // position % count maps the virtual page to the banner index: page 1073741824
                    // with 3 banners gives 1.
                    updateIndicator(indicator, position % count);
                }
            };
            viewPager.setTag(R.id.layout_indicator, indicatorCallback);
            viewPager.registerOnPageChangeCallback(indicatorCallback);
        }

        private void unregisterPageCallback(ViewPager2 viewPager, int key) {
            Object old = viewPager.getTag(key);
            if (old instanceof ViewPager2.OnPageChangeCallback) {
                viewPager.unregisterOnPageChangeCallback((ViewPager2.OnPageChangeCallback) old);
            }
            viewPager.setTag(key, null);
        }

        public final void updateIndicator(LinearLayout indicator, int selectedIndex) {
            for (int i = 0; i < indicator.getChildCount(); i++) {
                View dot = indicator.getChildAt(i);
                if (i == selectedIndex) {
                    // The selected dot is opaque and scaled to 1.2; the others are half
                    // transparent at normal size.
                    dot.setAlpha(1.0f);
                    dot.setScaleX(1.2f);
                    dot.setScaleY(1.2f);
                } else {
                    dot.setAlpha(0.5f);
                    dot.setScaleX(1.0f);
                    dot.setScaleY(1.0f);
                }
            }
        }

        public final void bindCameraThumb(BaseViewHolder holder, Device device) {
            ImageView imageView = (ImageView) holder.getView(R.id.image_thumbnail);
            // The thumbnail is a file named after the device id in app storage; disk caching is
            // off, and the signature from prefs changes the cache key when the stored value
            // changes.
            File file = new File(context.getFilesDir(), device.id + "_cache.jpg");

            // 缓存
            Glide
                    .with(context)
                    .load(file)
                    .signature(new ObjectKey(prefs.getString(device.id, "")))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.camera_icon_thumbnail_default)  // 加载占位图
                    .error(R.drawable.camera_icon_thumbnail_default)     // 错误占位图
                    .into(imageView);

            bindDeviceButtons(holder, device);
        }

        public final void bindDualCameraThumb(BaseViewHolder holder, Device device) {
            // 加载第一个摄像头缩略图
            ImageView imageView = (ImageView) holder.getView(R.id.image_thumbnail);
            File file = new File(context.getFilesDir(), device.id + "_cache.jpg");
            Glide
                    .with(context)
                    .load(file)
                    .signature(new ObjectKey(prefs.getString(device.id, "")))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.camera_icon_thumbnail_default)  // 加载占位图
                    .error(R.drawable.camera_icon_thumbnail_default)     // 错误占位图
                    .into(imageView);

            // 加载第二个摄像头缩略图
            ImageView thumbnail2 = (ImageView) holder.getView(R.id.image_thumbnail2);
            // The second lens uses its own file but the same signature, so both thumbnails reload
            // together.
            File cacheFile2 = new File(context.getFilesDir(), device.id + "_cache2.jpg");
            Glide
                    .with(context)
                    .load(cacheFile2)
                    .signature(new ObjectKey(prefs.getString(device.id, "")))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.camera_icon_thumbnail_default)  // 加载占位图
                    .error(R.drawable.camera_icon_thumbnail_default)     // 错误占位图
                    .into(thumbnail2);

            // Overlay lines and play icons show only on dual-view devices whose current camera
            // code differs from the primary or secondary code; an equal code hides that pair.
            boolean channelEnabled2 = device.channel == 2 && device.dualView;
            String code1 = DeviceCache.CameraCodes.current(device.id);
            String code2 = DeviceCache.CameraCodes.primary(device.id, device.model.getCode(), device.channel);
            String code3 = DeviceCache.CameraCodes.secondary(device.id, device.model.getCode(), device.channel);
            // 遮挡线
            holder.setGone(R.id.view_fake3_line, !(channelEnabled2 && !TextUtils.equals(code1, code2)));
            holder.setGone(R.id.image_play_fake, !(channelEnabled2 && !TextUtils.equals(code1, code2)));
            holder.setGone(R.id.view_fake3_line2, !(channelEnabled2 && !TextUtils.equals(code1, code3)));
            holder.setGone(R.id.image_play_fake2, !(channelEnabled2 && !TextUtils.equals(code1, code3)));

            bindDeviceButtons(holder, device);
        }

        public final void bindDeviceButtons(BaseViewHolder holder, Device device) {
            // 新版本提示
            boolean supportAll = new BitFlags(device.flags).hasFlag32();
            if (supportAll) {
                JsonNode versionInfo = DeviceCache.versions.getOrDefault(device.id, JsonHelper.createObjectNode());
                boolean ignoreVersionUpdate = TextUtils.isEmpty(versionInfo.path("ver_new").asText());
                holder.getView(R.id.image_message).setVisibility(ignoreVersionUpdate ? View.GONE : View.VISIBLE);
            } else {
                holder.getView(R.id.image_message).setVisibility(View.GONE);
            }
            JsonNode simStatus = DeviceCache.simStatuses.getOrDefault(device.id, JsonHelper.createObjectNode());
            int simCode = DeviceStatus.getDeviceStatus(simStatus);
            // The status button is selected only for state 1.
            int deviceCode = DeviceStatus.getDeviceState(device, DeviceCache.states.getOrDefault(device.id, JsonHelper.createObjectNode()));
            ((ImageButton) holder.getView(R.id.button_device_status)).setSelected(deviceCode == 1);

            // 摄像机支持回放时显示
            holder.setGone(R.id.button_playback, !(new BitFlags(device.flags).hasFlag4() && !DeviceStatus.isReview(device)));
            holder.setGone(R.id.button_share, !(device.owned));
            // 受限设备隐藏 云套餐、流量充值
            holder.setGone(R.id.button_flow, !(!DeviceStatus.isReview(device) && flowFeatureEnabled && device.model == DeviceType.Card_4G));
            holder.setGone(R.id.button_cloud, !(!DeviceStatus.isReview(device) && flowFeatureEnabled));

            // 没有云套餐时显示提示图标
            JsonNode unpaidOrders = DeviceCache.cloud.get(device.id);
            // The cloud warning shows when current_order exists but is empty and the cloud button,
            // set just above, is visible, so these steps must stay in this order.
            boolean noPackage = unpaidOrders.has("current_order") && unpaidOrders.path("current_order").isEmpty();
            View cloudButton = holder.getView(R.id.button_cloud);
            ImageView cloudGone = (ImageView) holder.getView(R.id.image_cloud_no_package);
            cloudGone.setVisibility(cloudButton.getVisibility() == View.VISIBLE && noPackage ? View.VISIBLE : View.GONE);

            // 套餐过期显示过期图标
            boolean expiredFlow = simCode == 1 || simCode == 2;
            // 套餐即将过期显示过期图标
            long expiredAt = simStatus.path("expiresAt").asLong();
            // Approaching expiry means SIM code 3 and an expiry in the future but under 3 days
            // (259200 seconds) away; 2 days ahead is 172800 and qualifies.
            boolean approachExpiredFlow = simCode == 3 && expiredAt - System.currentTimeMillis() / 1000 < 3 * 24 * 60 * 60 && expiredAt > System.currentTimeMillis() / 1000;
            // 流量按钮和流量标志
            View flowButton = holder.getView(R.id.button_flow);
            boolean config = context.getResources().getBoolean(R.bool.device_list_show_flow_expired_mark);
            // The mark also needs the flow button visible and the resource flag; its icon is the
            // expired one for codes 1 and 2, the recharge one otherwise.
            holder.setGone(R.id.image_flow_expired, !(flowButton.getVisibility() == View.VISIBLE && config && (expiredFlow || approachExpiredFlow)));
            holder.setImageResource(R.id.image_flow_expired, expiredFlow ? R.drawable.device_list_icon_flow_expired : R.drawable.device_list_icon_flow_recharge);

            JsonNode socStatus = DeviceCache.batteryStatuses.getOrDefault(device.id, JsonHelper.createObjectNode());
            // A bat field swaps the status button for the battery layout.
            holder.setGone(R.id.layout_battery, !(socStatus.has("bat")));
            holder.setGone(R.id.button_device_status, !(!socStatus.has("bat")));

            boolean charging = socStatus.path("bat_s").asBoolean(false);
            int soc = socStatus.path("bat").asInt();

            // Level 2 when charging, 1 below 15 percent, else 0: 10 percent unplugged gives level
            // 1 and red text, charging gives green.
            int status = charging ? 2 : (soc < 15 ? 1 : 0);
            int color = charging ? Color.parseColor("#28C445") : (soc < 15 ? Color.RED : context.getColor(R.color.text_color_normal));

            ((ImageView) holder.getView(R.id.image_battery)).setImageLevel(status);
            holder.setText(R.id.text_battery, String.valueOf(soc));
            holder.setTextColor(R.id.text_battery, color);

            if (device.model == DeviceType.Card_4G) {
                bindCardStatus(holder, device);
            } else {
                bindWifiStatus(holder, device);
            }
        }

        /**
         * Shows at most one hint layout for a 4G row, checked in order: online with SIM code 3
         * hides both, SIM codes 0, 1 or 2 show the traffic hint, offline shows the offline layout,
         * and anything else shows a SIM error unless a battery device's state is unknown.
         */
        public final void bindCardStatus(BaseViewHolder holder, Device device) {
            int deviceCode = DeviceStatus.getDeviceState(device, DeviceCache.states.getOrDefault(device.id, JsonHelper.createObjectNode()));
            JsonNode simStatus = DeviceCache.simStatuses.getOrDefault(device.id, JsonHelper.createObjectNode());
            int simCode = DeviceStatus.getDeviceStatus(simStatus);
            // 设备在线，sim卡状态正常显示全部
            if (deviceCode == 1 && simCode == 3) {
                holder.setGone(R.id.layout_no_traffic, !(false));
                holder.setGone(R.id.layout_offline, !(false));
            }
            // 没有sim卡流量提示
            else if (simCode == 0 || simCode == 1 || simCode == 2) {
                holder.setGone(R.id.layout_no_traffic, !(true));
                holder.setGone(R.id.layout_offline, !(false));

                boolean expiredFlow = simCode == 1 || simCode == 2;
                holder.setGone(R.id.button_recharge, !(flowFeatureEnabled && expiredFlow));
                // Activation is offered only for code 0; recharge needs code 1 or 2 and the flow
                // feature.
                holder.setGone(R.id.button_active, !(simCode == 0));

                if (simCode == 0) {
                    holder.setText(R.id.text_message, "设备还没有激活");
                } else if (simCode == 1) {
                    holder.setText(R.id.text_message, "设备套餐已过期");
                } else if (simCode == 2) {
                    holder.setText(R.id.text_message, "没有流量啦");
                }
            }
            // 设备离线提示
            else if (deviceCode == 0) {
                holder.setGone(R.id.layout_no_traffic, !(false));
                holder.setGone(R.id.layout_offline, !(true));

                // 激活超过120天时显示联网状态按钮，否则只显示设备离线文字
                JsonNode devices = DeviceCache.cloud.get(device.id);
                long installTimestamp = devices.path("device_info").path("activate_time").asLong();
                // 120 days is 10368000 seconds; activation 150 days ago shows the network status
                // button when the resource flag allows it, device_info exists and the device does
                // not match isReview.
                long dayInSeconds = 120 * 24 * 60 * 60;
                boolean offline = System.currentTimeMillis() / 1000 - installTimestamp > dayInSeconds;
                boolean permission = context.getResources().getBoolean(R.bool.device4g_offline_show_network_status_btn);
                if (permission && offline && devices.has("device_info") && !DeviceStatus.isReview(device)) {
                    holder.setGone(R.id.button_network_status, !(true));
                    holder.setGone(R.id.text_offline_message, !(false));
                    holder.setGone(R.id.button_offline_help, !(false));
                } else {
                    holder.setGone(R.id.button_network_status, !(false));
                    holder.setGone(R.id.text_offline_message, !(true));
                    holder.setGone(R.id.button_offline_help, !(true));

                    // 显示离线还是没电了
                    JsonNode btStatus = DeviceCache.batteryStatuses.getOrDefault(device.id, JsonHelper.createObjectNode());
                    String offlineReason = btStatus.path("offline_reason").asText();
                    String offlineMessage = TextUtils.equals("no power", offlineReason) ? "设备没电啦" : "设备已离线";
                    holder.setText(R.id.text_offline_message, offlineMessage);
                }
            } else {
                // 获取sim卡状态失败
                if (device.hasBattery && deviceCode == -1) {
                    holder.setGone(R.id.layout_no_traffic, !(false));
                    holder.setGone(R.id.layout_offline, !(false));
                } else {
                    holder.setGone(R.id.layout_no_traffic, !(true));
                    holder.setGone(R.id.layout_offline, !(false));

                    String errorMsg = simCode == -2 ? "设备SIM卡状态异常" : "获取SIM卡状态失败";
                    holder.setText(R.id.text_message, errorMsg);
                }
            }
        }

        /**
         * Wi-Fi rows have no SIM, so only state matters: 1 hides both hints, 0 shows the offline
         * text, anything else shows the unknown-state hint.
         */
        public final void bindWifiStatus(BaseViewHolder holder, Device device) {
            int deviceCode = DeviceStatus.getDeviceState(device, DeviceCache.states.getOrDefault(device.id, JsonHelper.createObjectNode()));
            if (deviceCode == 1) {
                holder.setGone(R.id.layout_no_traffic, !(false));
                holder.setGone(R.id.layout_offline, !(false));
            } else {
                holder.setGone(R.id.button_recharge, !(false));
                holder.setGone(R.id.button_active, !(false));

                if (deviceCode == 0) {
                    holder.setGone(R.id.layout_no_traffic, !(false));
                    holder.setGone(R.id.layout_offline, !(true));
                    holder.setGone(R.id.button_network_status, !(false));
                    holder.setGone(R.id.text_offline_message, !(true));
                    holder.setGone(R.id.button_offline_help, !(true));
                    holder.setText(R.id.text_offline_message, "设备已离线");
                } else {
                    holder.setGone(R.id.layout_no_traffic, !(true));
                    holder.setGone(R.id.layout_offline, !(false));
                    holder.setText(R.id.text_message, "未知状态");
                }
            }
        }

        public final void scrollBannerNext(ViewPager2 viewPager) {
            // Advances one page with animation and schedules the next step.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            handler.postDelayed(bannerRunnable, AdInitializer.getBannerRotateInterval());
        }

        @Override
        public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Type 0 is the banner row; its attach and detach start and stop auto-scroll.
            if (holder.getItemViewType() == 0) {
                bannerAttached = true;
                startBannerAutoScroll();
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // banner 移出窗口时停止轮播
            if (holder.getItemViewType() == 0) {
                bannerAttached = false;
                stopBannerAutoScroll();
            }
        }

        public void startBannerAutoScroll() {
            // Needs a bound banner on screen and no scroll already running.
            if (!bannerScrolling && bannerRunnable != null && bannerAttached) {
                bannerScrolling = true;
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(bannerRunnable, AdInitializer.getBannerRotateInterval());
            }
        }

        public void stopBannerAutoScroll() {
            bannerScrolling = false;
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Moves the rendered ad view from the provider's container into this row once per
         * readiness. The row's tag holds the view it already shows, so rebinding with the same
         * view does nothing, and clearing isReady makes later binds skip the move.
         */
        public final void bindNativeAd(BaseViewHolder holder, @NonNull NativeAdEntry entry) {
            addOnClickListener(holder, R.id.image_ad_free);

            ViewGroup container = entry.t;
            if (container.getChildCount() == 0) {
                return;
            }

            View adView = container.getChildAt(0);

            if (adView == null || adView == holder.itemView.getTag() || !entry.isReady) {
                return;
            }

            entry.isReady = false;

            container.removeAllViews();

            ViewGroup adContainer = (ViewGroup) holder.getView(R.id.layout_ad);
            adContainer.removeAllViews();
            // A measured view keeps its size; an unmeasured one gets full width and wrap height.
            int height = adView.getHeight();
            if (height > 0) {
                int width = adView.getWidth();
                adContainer.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                adContainer.addView(adView, 0, new ViewGroup.LayoutParams(width, height));
            } else {
                adContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                adContainer.addView(adView, 0, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }

            holder.itemView.setTag(adView);
        }

        public void refreshItemPayload(int position) {
            notifyItemChanged(position, "payload");
        }

        /**
         * 按引用移除{@link DeviceAdapter.NativeAdEntry}
         *
         * @param sectionEntry 要移除的Entry
         */
        public final void removeAdEntry(NativeAdEntry sectionEntry) {
            // Walks backwards so removals do not shift entries still to be checked, and compares
            // by reference.
            List<BaseSectionEntry> list = getData();
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) == sectionEntry) {
                    list.remove(i);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Holds one row value; the adapter uses the raw type so device and ad entries share one
         * list.
         */
        public abstract static class BaseSectionEntry<T> {
            public T t;

            public BaseSectionEntry(T t) {
                this.t = t;
            }
        }

        public static class DeviceEntry extends BaseSectionEntry<Device> {
            public DeviceEntry(Device device) {
                super(device);
            }
        }

        /**
         * 信息流广告Entry
         */
        public static class NativeAdEntry extends BaseSectionEntry<ViewGroup> {
            /**
             * 信息流广告是否准备完毕
             */
            public boolean isReady = false;

            public NativeAdEntry(@NonNull ViewGroup t) {
                super(t);
            }
        }
    }

    /**
     * Feeds the banner ViewPager2. With two or more banners it reports Integer.MAX_VALUE pages and
     * wraps positions with modulo for endless scrolling; with one or none it reports the real
     * count.
     */
    public static class BannerAdAdapter extends RecyclerView.Adapter<BannerAdAdapter.BannerViewHolder> {

        public BannerClickListener clickListener;
        public final Context context;
        public final List<JsonNode> items;

        public BannerAdAdapter(Context context, List<JsonNode> items) {
            this.context = context;
            this.items = items;
        }

        public final void dispatchClick(int position, View view) {
            BannerClickListener listener = this.clickListener;
            if (listener != null) {
                // position here is already the real banner index computed in onBindViewHolder.
                listener.onBannerClick(position, items.get(position));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
            // An empty list never reaches here, since the count is then 0 and no page is bound.
            int realPosition = position % items.size();
            String imageUrl = items.get(realPosition).path("image").asText();

            // Remote banner images use Glide's full disk cache.
            Glide
                    .with(context)
                    .load(imageUrl)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.app_banner_placeholder)
                    .error(R.drawable.app_banner_placeholder)
                    .into(holder.imageView);

            // 绑定点击事件
            holder.itemView.setOnClickListener(v -> dispatchClick(realPosition, v));
        }

        @NonNull
        @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewPager2 requires each page to match its parent in both dimensions, so the
            // inflated size is overridden.
            View view = LayoutInflater.from(context).inflate(R.layout.view_item_banner_pager, parent, false);
            // 设置布局参数为匹配父容器尺寸
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new BannerViewHolder(view);
        }

        public void setClickListener(BannerClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size() >= 2 ? Integer.MAX_VALUE : items.size();
        }

        // 点击监听器
        public interface BannerClickListener {
            void onBannerClick(int position, JsonNode banner);
        }

        public static class BannerViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public BannerViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.image_view);
            }
        }
    }
}
