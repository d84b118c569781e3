/*
 * Builds the account-center screen: user name, last login time, avatar, device count and entries
 * that open settings, help, about, privacy policy, disclaimer, account management and hidden
 * diagnostics pages. onViewCreated creates the ad manager, binds clicks and calls refreshHeader,
 * which subscribes to user info and may request a feed ad; onHiddenChanged repeats the device
 * count and ad request when the screen is shown again. The ad-free icon runs startDiagnostics,
 * which picks a cached device directly or through a bottom-sheet chooser, fetches a URL from
 * CloudStorageApi and opens it. adAllowed and lastAdRequestTime carry ad-gating state between
 * calls.
 */
package com.fenmedex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.util.ClickUtils;
import app.util.DeviceStatus;
import app.util.RxTransformers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.AboutActivity;
import com.fenmedex.app.activity.FeedbackWebActivity;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.SimpleContainerActivity;
import com.fenmedex.app.activity.account.AccountManagementActivity;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.initializer.AdInitializer;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.UserInfoStore;
import com.fenmedex.app.user.UserTypeRegistry;

import app.http.UrlBuilder;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.Collator;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import dialog.DialogBuilder;

import ad.AdManager;
import ad.AdSwitchChecker;

import app.api.CloudStorageApi;

import app.base.BaseFragment;

import cache.DeviceCache;

import app.binding.AccountCenterBinding;
import app.binding.CacheClearDialogBinding;
import app.binding.DeviceListDialogBinding;
import app.binding.NoticeDialogBinding;

public class HomeFragment2 extends BaseFragment {

    public AccountCenterBinding binding;
    public AdManager adManager;

    /**
     * Each listener is a method reference on this fragment, so the binding must be inflated before
     * this runs.
     */
    private void bindClickListeners() {
        binding.deviceShare.setOnClickListener(this::onCustomerServiceClick);
        binding.message.setOnClickListener(this::showNoUnreadMessages);
        binding.accountManagement.setOnClickListener(this::openAccountManagement);
        binding.buttonSystem.setOnClickListener(this::openSettings);
        binding.buttonFeedback.setOnClickListener(this::openFeedback);
        binding.buttonAbout.setOnClickListener(this::openAbout);
        // The two diagnostics pages have no visible button; they are reached only through
        // ClickUtils' multi-click listener, called with the count 6 on the account name and on the
        // avatar.
        ClickUtils.setMultiClickListener(binding.textAccountName, 6, this::openDiagnostics);
        ClickUtils.setMultiClickListener(binding.imageAvatar, 6, this::openPushDiagnostics);
        binding.buttonAd.setOnClickListener(this::onNoticeClick);
        binding.imageAdFree.setOnClickListener(this::onCloseAdClick);
        binding.buttonPrivacyPolicy.setOnClickListener(this::openPrivacyPolicy);
        binding.buttonDisclaimer.setOnClickListener(this::openDisclaimer);
        binding.buttonClear.setOnClickListener(this::clearCache);
    }
    private void openDiagnostics(View view) {
        Intent intent = SimpleContainerActivity.createIntent(requireActivity(), DeviceInfoFragment.class, null, "诊断信息");
        intent.putExtra("is_light_toolbar", true);
        startActivity(intent);
    }

    private void openPushDiagnostics(View view) {
        Intent intent = SimpleContainerActivity.createIntent(requireActivity(), PushDiagnosticsFragment.class, null, "推送诊断信息");
        intent.putExtra("is_light_toolbar", true);
        startActivity(intent);
    }
    private void onNoticeClick(View view) {
        showNoticeDialog();
    }

    /**
     * The ad-free icon does not just hide the ad; it starts the device flow with the legacy value
     * "close_ad".
     */
    private void onCloseAdClick(View view) {
        startDiagnostics("close_ad");
    }

    /**
     * Only hideAd sets this to false and nothing here sets it back to true, so once ads are closed
     * they stay off for this fragment instance.
     */
    public boolean adAllowed = true; // 用户是否允许展示广告
    /**
     * Holds the wall-clock milliseconds of the last request that passed every check; it starts at
     * 0, so the first request is never throttled.
     */
    public long lastAdRequestTime = 0; // 记录上次请求时间
    /**
     * The checks run in order and any one returns before the layout is touched. The timestamp is
     * written only after all of them pass, so a blocked attempt does not delay the next one.
     */
    private void requestInfoAd(Activity activity) {
        if (adManager.isDisabled(activity)) {
            LOG.info("信息流广告未启用");
            return;
        }
        if (AdInitializer.isInNewUserGrace(activity)) {
            LOG.info("新用户广告宽限期");
            return;
        }
        if (!AdInitializer.isNativeExpressAdEnabled(activity)
            || !AdInitializer.isAdSubEnabled(activity)) {
            LOG.info("信息流广告已关闭或未添加设备用户免广告");
            return;
        }
        // If any cached device is in review state, the ad is skipped without a log line.
        if (DeviceCache.DeviceCacheStore.getAll().stream().anyMatch(DeviceStatus::isReview)) {
            return;
        }
        if (!adAllowed) {
            LOG.info("信息流广告已手动关闭");
            return;
        }
        // Throttles to one request per 10 seconds. If the screen is hidden and shown again 4000 ms
        // after a request, 4000 < 10000 and the call is ignored.
        if (System.currentTimeMillis() - lastAdRequestTime < 10000) {
            LOG.info("信息流广告请求间隔太短，已忽略");
            return;
        }
        lastAdRequestTime = System.currentTimeMillis();
        // Density scales the 32 dp margin before the result is cut to an int. At 1080 px wide and
        // density 3.0 the width is 1080 - 96 = 984.
        int adWidth = getResources().getDisplayMetrics().widthPixels - (int) (getResources().getDisplayMetrics().density * 32);
        int adHeight = 0;
        LOG.info("请求信息流广告 width={}, height={}", adWidth, adHeight);
        // The parent is shown before the load. hideAd, passed as the second callback, hides it
        // again and turns ads off.
        binding.layoutAdParent.setVisibility(View.VISIBLE);
        adManager.loadBanner(
                activity,
                adWidth,
                adHeight,
                binding.layoutAd,
                this::onAdShown,
                this::hideAd,
                this::onAdFailed
        );
    }

    private void onAdShown() {
    }

    /**
     * Setting adAllowed to false makes every later requestInfoAd return early.
     */
    private void hideAd() {
        adAllowed = false; // 不再展示广告
        binding.imageAdFree.setVisibility(View.GONE); // 隐藏关闭按钮
        binding.layoutAdParent.setVisibility(View.GONE); // 隐藏广告容器
    }

    private void onAdFailed(String errorCode) {
    }

    /**
     * The dialog is not cancelable, so only the OK button closes it. new ColorDrawable() has color
     * 0, which gives a transparent background.
     */
    public final void showNoticeDialog() {
        NoticeDialogBinding dialogBinding = NoticeDialogBinding.inflate(LayoutInflater.from(requireContext()));
        AlertDialog dialog = new DialogBuilder(requireContext())
                .setBackground(new ColorDrawable())
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .show();
        dialogBinding.buttonOk.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Does nothing when the cache is empty. Devices are sorted by name with the default locale's
     * Collator, so the order follows language rules rather than raw character codes. Each row map
     * keeps the id, but only the name is shown; onDeviceSelected uses the id to look the device up
     * again.
     */
    public final void showDeviceChooser(String legacy) {
        DeviceListDialogBinding deviceListDialogBinding = DeviceListDialogBinding.inflate(LayoutInflater.from(requireContext()));
        List<Device> sl = DeviceCache.DeviceCacheStore.getAll();
        if (sl.isEmpty()) {
            return;
        }
        Collections.sort(sl, (a, b) -> Collator.getInstance(Locale.getDefault()).compare(a.name, b.name));
        List<Map<String, String>> items = sl.stream().map(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("id", v.id);
            map.put("name", v.name);
            return map;
        }).collect(Collectors.toList());
        SimpleAdapter adapter = new SimpleAdapter(requireContext(), items, R.layout.view_list_item_device, new String[]{"name"}, new int[]{R.id.text});
        deviceListDialogBinding.listView.setAdapter(adapter);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        bottomSheetDialog.setContentView(deviceListDialogBinding.getRoot());
        bottomSheetDialog.show();
        // 取消
        deviceListDialogBinding.buttonCancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        // 选中一项
        deviceListDialogBinding.listView.setOnItemClickListener((parent, v, position, id) ->
                onDeviceSelected(bottomSheetDialog, items, legacy, parent, v, position, id));
    }

    /**
     * showLoading runs on subscribe and dismissLoadingAsync in doFinally, so the spinner clears on
     * success, on error or on disposal. bindUntilDestroy ends the request with the fragment, and
     * the response goes to handleDiagnosticsResult and any error to showError.
     */
    public final void requestDiagnostics(Device device, String legacy) {
        CloudStorageApi.getH5PayUrl(device.id, legacy)
                .doOnSubscribe(disposable -> showLoading(disposable))
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::handleDiagnosticsResult, this::showError);
    }

    /**
     * With no devices, nothing happens. With exactly one, it is used directly with no chooser.
     * With more, showDeviceChooser reads and sorts the cache again itself.
     */
    public final void startDiagnostics(String legacy) {
        List<Device> sl = DeviceCache.DeviceCacheStore.getAll();
        if (!sl.isEmpty()) {
            sl.sort((a, b) -> Collator.getInstance(Locale.getDefault()).compare(a.name, b.name));
            if (sl.size() != 1) {
                showDeviceChooser(legacy);
            } else {
                Device device = sl.get(0);
                if (device == null) {
                    return;
                }
                requestDiagnostics(device, legacy);
            }
        }
    }

    /**
     * The help entry is hidden when the remote config flag "hide_help_center" is true or help_url
     * is empty, because openFeedback builds its URL from help_url.
     */
    public void refreshHeader() {
        String helpUrl = getString(R.string.help_url);
        boolean hideHelpCenter = AGConnectConfig.getInstance().getValueAsBoolean("hide_help_center")
                || TextUtils.isEmpty(helpUrl);
        binding.buttonFeedback.setVisibility(hideHelpCenter ? View.GONE : View.VISIBLE);
        // MessageFormat formats the count with locale grouping; for example, a count of 1200 gives
        // "1,200台设备" in an English locale.
        binding.textDeviceCount.setText(MessageFormat.format("{0}台设备", DeviceCache.DeviceCacheStore.count()));
        // Each user-info emission rebinds the header until the fragment is destroyed.
        // refreshHeader is called only from onViewCreated, so one subscription exists per view.
        UserInfoStore.getInstance().observe()
                .doOnNext(this::bindUserInfo)
                .to(bindUntilDestroy())
                .subscribe();
        requestInfoAd(requireActivity());
    }

    /**
     * The disposable is ignored; the method only shows the loading indicator.
     */
    public final void showLoading(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * path() returns a missing node instead of null, so an absent preferFullscreenMode reads as
     * false and an absent uri as "". http and https links open in MainWebActivity, with the title
     * bar shown unless fullscreen is preferred. Any other scheme goes to an external handler.
     */
    public final void handleDiagnosticsResult(JsonNode response) {
        JsonNode data = response.path("data");
        boolean fullscreen = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());

        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            DeviceCache.PlaybackPrefs.setHandled(true);
            Intent i = new Intent(requireContext(), MainWebActivity.class);
            i.setData(uri);
            i.putExtra("show_title_bar", !fullscreen);
            startActivity(i);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent is started only if some activity resolves it; otherwise a toast appears
            // and the handled flag stays unchanged. setHandled(true) is set only on the paths that
            // start an activity.
            if (i.resolveActivity(requireContext().getPackageManager()) != null) {
                DeviceCache.PlaybackPrefs.setHandled(true);
                startActivity(i);
            } else {
                Toast.makeText(requireContext(), "无法处理此请求", Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void showError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getChildFragmentManager());
    }

    /**
     * The text reads as the label, then the locale's date format, then a 24-hour HH:mm time. The
     * avatar is circle-cropped with a cross-fade and a placeholder for the current user type;
     * DiskCacheStrategy.NONE skips the disk cache while the memory cache stays on.
     */
    public final void bindUserInfo(UserInfoStore userInfo) {
        binding.textAccountName.setText(userInfo.getDisplayName());

        // The login time is in seconds; multiplying by 1000L gives milliseconds and keeps the
        // product in long arithmetic.
        Date loginDate = new Date(AuthStore.getInstance().getLoginTime() * 1000L);
        binding.textLastLoginTime.setText(String.format("%s %s",
                getString(R.string.text_last_login_time),
                String.format("%s %s",
                        DateFormat.getDateInstance().format(loginDate),
                        new SimpleDateFormat("HH:mm", Locale.getDefault()).format(loginDate)
                )
        ));
        Glide.with(this)
                .load(userInfo.getAvatar())
                .placeholder(UserTypeRegistry.getCurrent().getDefaultAvatar())
                .transition(DrawableTransitionOptions.withCrossFade())
                .circleCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding.imageAvatar);
    }

    /**
     * The sheet is dismissed first. The device is then looked up again by id ("" if the map has no
     * id), and if it is no longer cached no request is made.
     */
    public final void onDeviceSelected(BottomSheetDialog bottomSheetDialog, List<Map<String, String>> items, String legacy, AdapterView<?> parent, View v, int position, long id) {
        bottomSheetDialog.dismiss();
        Map<String, String> selected = items.get(position);
        Device device = DeviceCache.DeviceCacheStore.getById(selected.getOrDefault("id", ""));
        if (device == null) {
            return;
        }
        requestDiagnostics(device, legacy);
    }

    public final void openAccountManagement(View view) {
        Intent intent = new Intent(requireContext(), AccountManagementActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = AccountCenterBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ad manager created in onViewCreated, so each view gets one
        // onCreate/onDestroy pair.
        adManager.onDestroy(requireActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again. The count and the ad are refreshed
        // here, but user info is not, since its subscription is already live.
        if (!hidden) {
            binding.textDeviceCount.setText(MessageFormat.format("{0}台设备", DeviceCache.DeviceCacheStore.count()));
            requestInfoAd(requireActivity());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.deviceShare.setVisibility(View.GONE);
        binding.buttonAd.setVisibility(getResources().getBoolean(R.bool.ad_statement_enabled) ? View.VISIBLE : View.GONE);
        // The ad manager must exist before refreshHeader runs, because refreshHeader calls
        // requestInfoAd, which uses adManager.
        adManager = AdSwitchChecker.createAdManager();
        adManager.onCreate(requireActivity());
        bindClickListeners();
        refreshHeader();
    }

    public final void openAbout(View v) {
        Intent intent = new Intent(requireActivity(), AboutActivity.class);
        startActivity(intent);
    }

    /**
     * The query is built from help_url with UrlBuilder. It carries the user id, display name,
     * avatar (a fixed fallback URL when empty), client fields, device brand/model/display, OS
     * release, app name and d-wx-push set to 1.
     */
    public final void openFeedback(View v) {
        // 构建头像 URL（如用户无头像用默认头像）
        String avatar = UserInfoStore.getInstance().getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            avatar = "https://cravatar.cn/avatar/40443f0cd0aacf244dd1a7f1126ee7e5?default=mp";
        }
        // 构建请求参数
        String profileUrl = getString(R.string.help_url);
        Map<String, Object> args = new HashMap<>();
        args.put("openid", AuthStore.getInstance().getUserId());
        args.put("nickname", UserInfoStore.getInstance().getDisplayName());
        args.put("avatar", avatar);
        args.put("clientInfo", "yyzl");
        args.put("clientVersion", "5.7.8");
        args.put("os", String.format("%s %s %s", Build.BRAND, Build.MODEL, Build.DISPLAY));
        args.put("osVersion", Build.VERSION.RELEASE);
        args.put("customInfo", getString(R.string.app_name));
        args.put("d-wx-push", 1);
        String url = UrlBuilder.build(profileUrl, args);
        Intent intent = new Intent(requireContext(), FeedbackWebActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("title", "帮助与反馈");
        startActivity(intent);
    }

    /**
     * Shows a non-cancelable progress dialog. interval emits 0, 1, 2 and so on every 20 ms,
     * starting at once. takeUntil lets the value 100 through and then completes, so there are 101
     * ticks over about 2 seconds. The bar gains 1 per tick from its current progress, and at 100
     * the text, OK button and hidden bar switch to the finished state. bindUntilDestroy stops the
     * animation if the fragment is destroyed first.
     */
    public final void clearCache(View v) {
        CacheClearDialogBinding cacheClearDialogBinding = CacheClearDialogBinding.inflate(LayoutInflater.from(requireContext()));
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(cacheClearDialogBinding.getRoot())
                .setCancelable(false)
                .show();
        cacheClearDialogBinding.buttonOk.setOnClickListener(v1 -> dialog.dismiss());
        Observable.interval(0, 20, TimeUnit.MILLISECONDS)
                .takeUntil(value -> value >= 100)
                .compose((ObservableTransformer<Long, Long>) RxTransformers.ioToMain())
                .to(bindUntilDestroy())
                .subscribe(value -> {
                    // Math.min caps the shown percentage at 100.
                    cacheClearDialogBinding.textProgress.setText(MessageFormat.format("{0}%", Math.min(100, value)));
                    cacheClearDialogBinding.progressBar.setProgress(cacheClearDialogBinding.progressBar.getProgress() + 1);
                    if (value >= 100) {
                        cacheClearDialogBinding.textMessage.setText("缓存已清理完毕");
                        cacheClearDialogBinding.buttonOk.setVisibility(View.VISIBLE);
                        cacheClearDialogBinding.textProgress.setVisibility(View.GONE);
                        cacheClearDialogBinding.progressBar.setVisibility(View.GONE);
                    }
                }, Throwable::printStackTrace);
    }

    public final void openDisclaimer(View view) {
        // buildUpon keeps any query already in disclaimer_url and appends platform and flavor
        // after it.
        Uri.Builder uriBuilder = Uri.parse(getString(R.string.disclaimer_url)).buildUpon();
        uriBuilder.appendQueryParameter("platform", "android");
        uriBuilder.appendQueryParameter("flavor", getString(R.string.app_name));
        Intent intent = new Intent(requireContext(), MainWebActivity.class);
        intent.setData(uriBuilder.build());
        intent.putExtra("title", getString(R.string.disclaimer));
        startActivity(intent);
    }

    public final void onCustomerServiceClick(View view) {

    }

    public final void showNoUnreadMessages(View view) {
        Toast.makeText(requireActivity(), "没有未读消息", Toast.LENGTH_LONG).show();
    }

    public final void openPrivacyPolicy(View v) {
        // Like openDisclaimer, but it also appends the developer name and email as query
        // parameters.
        Uri.Builder uriBuilder = Uri.parse(getString(R.string.privacy_policy_url)).buildUpon();
        uriBuilder.appendQueryParameter("platform", "android");
        uriBuilder.appendQueryParameter("flavor", getString(R.string.app_name));
        uriBuilder.appendQueryParameter("developer", getString(R.string.developer_name));
        uriBuilder.appendQueryParameter("email", getString(R.string.developer_email));
        Intent intent = new Intent(requireContext(), MainWebActivity.class);
        intent.setData(uriBuilder.build());
        intent.putExtra("title", getString(R.string.privacy_policy));
        startActivity(intent);
    }

    public final void openSettings(View view) {
        Intent intent = SimpleContainerActivity.createIntent(requireContext(), SettingsFragment.class, null, "系统设置");
        intent.putExtra("is_light_toolbar", true);
        startActivity(intent);
    }

}
