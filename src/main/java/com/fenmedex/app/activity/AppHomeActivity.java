/*
 * Runs the home screen: bottom navigation switches among five tab fragments, each added once under
 * its class name and afterwards only hidden or shown. onCreate fills DeviceCache from stored JSON,
 * checks account bindings, requests notification permission and restores the saved tab. A
 * process-level observer binds the AOV status service and, if enabled, refreshes the event badge
 * each time the app reaches the foreground, unbinding it in the background. Ad settings from the
 * purchase query are stored through AdInitializer and gate the hot-start splash ad that another
 * process-level observer launches.
 */
package com.fenmedex.app.activity;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.util.JsonHelper;
import app.util.NotificationUtils;
import app.util.PermissionHelper;
import app.util.SettingsStore;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.navigation.NavigationBarView;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.application.App;
import com.fenmedex.app.fragment.AlarmMessageFragment;
import com.fenmedex.app.fragment.FeatureFlags;
import com.fenmedex.app.fragment.HomeFragment2;
import com.fenmedex.app.fragment.RewardFragment;
import com.fenmedex.app.fragment.ToolbarFragment;
import com.fenmedex.app.initializer.AdInitializer;
import com.fenmedex.app.initializer.PushInitializer;
import com.fenmedex.app.service.AOVDeviceStatusService;
import com.fenmedex.app.user.UserInfoStore;
import com.fenmedex.app.user.UserTypeRegistry;
import com.fenmedex.app.utils.http.exception.HttpNetworkErrorException;
import com.fenmedex.app.utils.marketUpdater.MarketUpdater;

import app.base.BaseActivity;
import app.account.PhoneInputFragment;
import app.api.DeviceApi;
import app.api.UserApi;
import app.binding.ActivityAppHomeBinding;
import app.push.PushSdkManager;

import startup.StartupChecker;

import dialog.DialogUtils;

import ad.AdSwitchChecker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.AppLinkHandler;

import cache.DeviceCache;

/**
 * The activity is its own navigation listener, so programmatic setSelectedItemId calls (restore,
 * new intents, the reward tip click) run onNavigationItemSelected just like taps.
 */
public class AppHomeActivity extends BaseActivity implements NavigationBarView.OnItemSelectedListener {

    /**
     * 手机绑定请求
     */
    private final ActivityResultLauncher<Intent> activityLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPhoneBindResult(result));

    /**
     * 通知权限请求
     */
    private final PermissionHelper permissionRequester =
            new PermissionHelper(this, granted -> onNotificationPermissionResult(granted));

    /**
     * 视图绑定
     */
    private ActivityAppHomeBinding binding;

    /**
     * 是否需要提示赠送Rewards
     */
    private boolean rewardTipEnabled = true;

    /**
     * Non-null only while bound; the null check in unbindAovDeviceStatusService keeps the process
     * onStop and onDestroy from both unbinding the same connection.
     */
    private ServiceConnection aovServiceConnection = null;

    /**
     * Enabled from the start, it replaces the default back behaviour: landscape first returns to
     * portrait, otherwise the task goes to the background rather than the activity being
     * destroyed.
     */
    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (!moveTaskToBack(false)) {
                // moveTaskToBack(false) moves the task only when this activity is its root; when
                // it returns false the activity is finished instead.
                finish();
            }
        }
    };

    /**
     * 开屏广告监听，用来实现开屏广告的静默期和开关控制
     */
    private final LifecycleObserver splashAdObserver = new DefaultLifecycleObserver() {

        private final Context context = AppHomeActivity.this;

        /**
         * 静默期策略：冷启动时，静默期为5秒。
         */
        private long silentDeadline = System.currentTimeMillis() + 5000;

        // Observes the whole process through ProcessLifecycleOwner, so onStart means the app came
        // back to the foreground, whatever screen is shown.
        private final LifecycleObserver hotStartObserver = new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {

                // Whole seconds since silentDeadline. After a cold start the deadline is 5 s
                // ahead, so e.g. -4900 ms / 1000 = -4, below any non-negative interval. If onStop
                // stamped T and the app returns at T+20 s with a 30 s interval, 20 < 30 stays
                // silent; at T+45 s the checks go on.
                if ((System.currentTimeMillis() - silentDeadline) / 1000 < AdInitializer.getSplashAdHotIntervalSeconds(context)) {
                    LOG.info("开屏广告静默期");
                    return;
                }

                // The remaining gates are the splash switch, the new-user grace period and the
                // hot-start flag; any one of them suppresses the ad.
                if (AdSwitchChecker.getInstance().isSplashAdDisabled(context)) {
                    LOG.info("开屏广告未启用");
                    return;
                }

                if (AdInitializer.isInNewUserGrace(context)) {
                    LOG.info("新用户广告宽限期");
                    return;
                }

                if (!AdInitializer.isSplashAdHotEnabled(context)) {
                    LOG.info("开屏广告热启动已关闭");
                    return;
                }

                // 重设热启动静默期
                silentDeadline = System.currentTimeMillis();
                ActivityOptions options = ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out);
                Intent hotAd = new Intent(context, AdActivity.class);
                hotAd.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                hotAd.putExtra("is_hot_start", true);
                startActivity(hotAd, options.toBundle());
            }

            // Runs when the whole app leaves the foreground, so the next onStart measures the time
            // spent in the background.
            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                // 应用切换到后台时重置静默期计时
                LOG.info("重置开屏广告静默期计时器");
                silentDeadline = System.currentTimeMillis();
            }
        };

        // Ties the process-wide observer to this activity: added when it is created and removed
        // when it is destroyed, so a recreated activity leaves no stale observer behind.
        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(hotStartObserver);
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(hotStartObserver);
        }
    };

    /**
     * 监听应用前后台状态的变化
     */
    private final LifecycleObserver appLifecycleObserver = new DefaultLifecycleObserver() {
        // Runs each time the app returns to the foreground, not only when this activity starts.
        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            bindAovDeviceStatusService();

            // A per-build resource switch; the same flag decides whether opening the event tab
            // clears the badge.
            if (getResources().getBoolean(R.bool.event_count_badge_enabled)) {
                loadEventBadgeCount();
            }
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            unbindAovDeviceStatusService();
        }
    };


    @Override
    public void onSetupToolbar() {
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; // 布局延伸到状态栏下方
        flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;// 状态栏图标为深色
        // setSystemUiVisibility replaces the whole flag set, so all flags are combined first and
        // applied in one call.
        getWindow().getDecorView().setSystemUiVisibility(flag);
        getWindow().setStatusBarColor(Color.TRANSPARENT); // 设置状态栏透明
    }

    /**
     * Returning true lets the navigation view mark the item selected; the unknown-id branch
     * returns false so the selection stays unchanged.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        setTitle(item.getTitle());

        @IdRes int selected = item.getItemId();
        binding.imageReward.setSelected(selected == R.id.navigation_reward);

        boolean rewardOn = getResources().getBoolean(R.bool.is_reward_enabled);
        Boolean animateTip = AGConnectConfig.getInstance().getValueAsBoolean("rewards_animate_tip");
        // The tip animation appears only on the device tab, and only when the build flag, the
        // remote flag and rewardTipEnabled all hold; any other tab hides it.
        if (rewardOn
                && animateTip
                && rewardTipEnabled
                && selected == R.id.navigation_device) {
            binding.animationReward.setVisibility(View.VISIBLE);
            binding.imageCloseRewardAnimation.setVisibility(View.VISIBLE);
        } else {
            binding.animationReward.setVisibility(View.GONE);
            binding.imageCloseRewardAnimation.setVisibility(View.GONE);
        }

        // Each tab maps to one fragment class; switchFragment tags by class name, so revisiting a
        // tab shows the existing instance.
        if (selected == R.id.navigation_device) {
            return switchFragment(FeatureFlags.class);
        } else if (selected == R.id.navigation_event) {
            if (getResources().getBoolean(R.bool.event_count_badge_enabled)) {
                // Opening the event tab removes the badge and stores the time, which becomes the
                // lower bound of the next count.
                clearEventBadge();
            }
            return switchFragment(AlarmMessageFragment.class);
        } else if (selected == R.id.navigation_me) {
            return switchFragment(HomeFragment2.class);
        } else if (selected == R.id.navigation_mall) {
            return switchFragment(ToolbarFragment.class);
        } else if (selected == R.id.navigation_reward) {
            return switchFragment(RewardFragment.class);
        } else {
            return false;
        }
    }

    /**
     * 绑定AOV设备状态服务
     */
    private void bindAovDeviceStatusService() {
        aovServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LOG.info("onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LOG.info("onServiceDisconnected");
            }
        };
        Intent alarmVideoServiceIntent = new Intent(this, AOVDeviceStatusService.class);
        // BIND_AUTO_CREATE creates the service if needed and keeps it running while bound; the
        // connection callbacks only log.
        bindService(alarmVideoServiceIntent, aovServiceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * 读取已经绑定的账号
     *
     * @param promptIfUnbound 未绑定手机号时是否提示用户绑定手机号
     */
    private void loadAccountBindings(boolean promptIfUnbound) {
        UserApi.queryAccountList()
                .map(rsp -> {
                    // Turns the data array into a type-to-account map; entries sharing a type
                    // overwrite each other, and a response without data yields an empty map, which
                    // handlePhoneBinding treats as no phone bound.
                    Map<String, String> data = new HashMap<>();
                    rsp.path("data").elements().forEachRemaining(e -> data.put(e.path("type").asText(), e.path("account").asText()));
                    return data;
                })
                .to(bindUntilDestroy())
                .subscribe(accountType -> handlePhoneBinding(promptIfUnbound, accountType), error -> handleAccountError(error));

    }

    /**
     * 检查通知权限，未开启时定期提醒用户
     */
    private void checkNotificationPermission() {
        // 检查是否已开启系统通知
        boolean notificationEnabled = NotificationUtils.areNotificationsEnabled(this);
        LOG.debug("notificationEnabled  {}", notificationEnabled);

        if (notificationEnabled) {
            return;
        }

        long periodDays = PushInitializer.getPrimaryCheckInterval();
        long lastReminderTime = PushInitializer.getPrimaryDialogShowTime(this);
        // The first check without notifications only records the time, so the first reminder
        // appears at the earliest one interval later.
        if (lastReminderTime == 0) {
            PushInitializer.setPrimaryDialogShowTime(this, System.currentTimeMillis() / 1000);
            return;// 跳过首次检测
        }

        // Times are epoch seconds. Example: with an interval value of 100 and a reminder stored 60
        // s ago, 60 < 100 skips; at 150 s the dialog shows.
        if (System.currentTimeMillis() / 1000 - lastReminderTime < periodDays) {
            LOG.info("通知权限静默期");
            return;// 静默期内跳过检测
        }

        // The new time is stored before the dialog shows, so the next interval starts whichever
        // button is pressed.
        PushInitializer.setPrimaryDialogShowTime(this, System.currentTimeMillis() / 1000);

        // Only the negative button (go to settings) opens the system settings; the positive one
        // (not now) just dismisses.
        new AlertDialog.Builder(this)
                .setTitle("开启通知，不错过重要提醒")
                .setMessage("建议开启通知权限，确保第一时间获取设备与账号相关的重要提醒")
                .setNegativeButton("去设置", (dialog, which) -> openNotificationSettings(dialog, which))
                .setPositiveButton("暂不开启", null)
                .show();
    }

    /**
     * 更新事件Badge
     */
    private void loadEventBadgeCount() {

        Calendar calendar = Calendar.getInstance();
        // Today's bounds in local time as epoch seconds: start is 00:00:00 and end is 23:59:59 of
        // the current day.
        long start = new GregorianCalendar(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        ).getTimeInMillis() / 1000;
        long end = new GregorianCalendar(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59
        ).getTimeInMillis() / 1000;

        long timestamp = getSharedPreferences("alarm_info", MODE_PRIVATE)
                .getLong("reset_event_badge_time", start);

        // The time stored by clearEventBadge moves the start forward only if it lies strictly
        // inside today; otherwise counting starts at midnight. Example: cleared today at 10:00
        // counts 10:00 to 23:59:59; cleared yesterday counts the whole day.
        if (timestamp <= start || timestamp >= end) {
            timestamp = start;
        }

        DeviceApi.countAllEvents(timestamp, end)
                .to(bindUntilDestroy())
                .subscribe(data -> showEventBadge(data), error -> LOG.error(error.getLocalizedMessage()));
    }

    /**
     * 打开手机绑定界面
     */
    private void openBindPhoneScreen() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("light_toolbar", true);// 亮色工具条
        arguments.putInt("toolbar_background_color", Color.WHITE);// 白色工具条背景
        arguments.putBoolean("show_custom_title", true);// 使用工具条上自定义的标题
        arguments.putString("title", "绑定手机号");
        arguments.putString("scene", "bindAccount");// 绑定账号
        // Hosts PhoneInputFragment in SimpleContainerActivity; its result returns through
        // activityLauncher to onPhoneBindResult, which reads the phone and sms_code extras.
        Intent intent = SimpleContainerActivity.createIntent(this, PhoneInputFragment.class, arguments, "");
        intent.putExtra("is_light_toolbar", true);
        activityLauncher.launch(intent);
    }

    /**
     * 加载已缓存的设备列表填充到Cache中
     */
    private void loadCachedDevices() {
        SharedPreferences preferences;
        String devices;

        // Loads only while the cache is empty, so devices already in memory are never replaced by
        // the stored copy.
        if (DeviceCache.DeviceCacheStore.size() == 0) {
            try {
                preferences = App.getInstance().getSharedPreferences("CacheInfo", MODE_PRIVATE);
                // Without a stored list the fallback is the text of a freshly created object node,
                // which has no entries, so the loop adds nothing.
                devices = preferences.getString("devices", JsonHelper.createObjectNode().toString());
                JsonNode deviceNodeList = JsonHelper.readTree(devices);

                DeviceCache.DeviceCacheStore.clear();

                // Fields missing from an entry read as empty text, 0 or false, so a partial entry
                // still becomes a Device; a repeated deviceId keeps the last entry.
                for (int i = 0; i < deviceNodeList.size(); i++) {
                    JsonNode deviceNode = deviceNodeList.path(i);
                    String deviceId = deviceNode.path("deviceId").asText();
                    String name = deviceNode.path("name").asText();
                    String sn = deviceNode.path("sn").asText();
                    int permission = deviceNode.path("permission").asInt();
                    boolean owned = deviceNode.path("owned").asBoolean();
                    int channel = deviceNode.path("channel").asInt();
                    String vendor = deviceNode.path("vendor").asText();
                    String model = deviceNode.path("model").asText();
                    long createdAt = deviceNode.path("createdAt").asLong();
                    String namespace = deviceNode.path("namespace").asText();

                    // Constructor order is id, name, sn, channel, permission, model, owned,
                    // vendor, createdAt, namespace, which differs from the read order above.
                    Device device = new Device(deviceId, name, sn, channel, permission, model, owned, vendor, createdAt, namespace);

                    DeviceCache.DeviceCacheStore.put(deviceId, device);
                }

            } catch (JsonProcessingException e) {
                LOG.debug(e.getLocalizedMessage());
            }
        }
    }

    // 根据绑定情况选择是否弹窗绑定手机号
    private void handlePhoneBinding(boolean promptIfUnbound, Map<String, String> accountType) {
        UserInfoStore.getInstance().putString2("phoneIsBind", accountType.containsKey("phone") ? "true" : "false");
        // The binding screen opens only when no phone entry exists and prompting is allowed;
        // onCreate disallows it for app-link launches.
        if (!accountType.containsKey("phone") && promptIfUnbound) {
            openBindPhoneScreen();
        }
    }

    private void handleAccountError(Throwable error) {
        // Network failures are dropped silently; any other error is shown in a message dialog.
        if (error instanceof HttpNetworkErrorException) {
            // ignore
            return;
        }

        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    //点击去设置时，打开通知设置
    private void openNotificationSettings(DialogInterface dialog, int which) {
        NotificationUtils.openNotificationSettings(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int o = getResources().getConfiguration().orientation;

        // Landscape hides the bottom navigation and portrait shows it again; an undefined
        // orientation leaves it as it is.
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            binding.navigation.setVisibility(View.GONE);
        } else if (o == Configuration.ORIENTATION_PORTRAIT) {
            binding.navigation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityAppHomeBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        loadCachedDevices();

        //获取用户手机号码的绑定状态并存储
        loadAccountBindings(!AppLinkHandler.isAppLinkLaunch(this));// 通过链接打开时不弹窗

        // 请求通知权限
        requestNotificationPermission();

        // The listener is set before the initial selection below, so that selection runs
        // switchFragment and adds the first fragment.
        binding.navigation.setOnItemSelectedListener(this);

        getOnBackPressedDispatcher().addCallback(backPressedCallback);

        // A fresh start selects the device tab; on recreation the saved tab is reselected, and the
        // fragment manager's restored, tagged fragments are found and shown instead of added
        // again.
        if (savedInstanceState == null) {
            binding.navigation.setSelectedItemId(R.id.navigation_device);
        } else {
            int selectedItemId = savedInstanceState.getInt("selected_item_id");
            binding.navigation.setSelectedItemId(selectedItemId);
        }

        // If the process is already started, the lifecycle registry replays onStart at once, so
        // the service is bound and the badge loaded immediately.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        //显示Rewards抽奖的悬浮按钮
        boolean rewardOn = getResources().getBoolean(R.bool.is_reward_enabled);
        binding.imageReward.setVisibility(rewardOn ? View.VISIBLE : View.GONE);

        binding.imageCloseRewardAnimation.setOnClickListener(v -> onRewardTipDismissed(v));
        binding.animationReward.setOnClickListener(v -> onRewardTipClicked(v));

        UserTypeRegistry.getCurrent().fetchUserInfo()
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();

        // The purchase answer sets the ad switches through applyAdConfig; a failure is only
        // logged.
        UserApi.hasPurchasedCloudStorage()
                .to(bindUntilDestroy())
                .subscribe(this::applyAdConfig, error -> LOG.error(error.getLocalizedMessage()));

        // Added during onCreate, this observer gets its own onCreate once the activity reaches
        // CREATED and then registers the hot-start observer.
        getLifecycle().addObserver(splashAdObserver);
        checkNotificationPermission();
    }


    /**
     * 解绑AOV设备状态服务
     */
    private void unbindAovDeviceStatusService() {
        LOG.info("unbindAOVDeviceStatusService");
        if (aovServiceConnection != null) {
            unbindService(aovServiceConnection);
            aovServiceConnection = null;
        }
    }

    @Override
    public void onDestroy() {
        // The process observer is removed first so no later foreground event binds the service for
        // a destroyed activity; the unbind then releases a binding still held while in the
        // foreground.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(appLifecycleObserver);
        unbindAovDeviceStatusService();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // App-link launches keep the current tab. Otherwise the selected_item_id extra of
        // the new intent picks the tab, with the device tab as default.
        if (AppLinkHandler.isAppLinkLaunch(this)) {
            return;
        }

        @IdRes int selected = intent.getIntExtra("selected_item_id", R.id.navigation_device);
        binding.navigation.setSelectedItemId(selected);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        new StartupChecker(this).check();
        new MarketUpdater(this).checkUpdate(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_item_id", binding.navigation.getSelectedItemId());
    }

    /**
     * 设置事件Badge
     */
    private void showEventBadge(JsonNode data) {
        // A missing count reads as 0; zero returns early without removing an existing badge, which
        // only clearEventBadge removes.
        int count = data.path("data").asInt();

        if (count == 0) {
            return;
        }

        BadgeDrawable badge = binding.navigation.getOrCreateBadge(R.id.navigation_event);
        badge.setBackgroundColor(Color.RED);
        badge.setNumber(count);
        // Counts above 99 display as 99+, e.g. 150 shows 99+.
        badge.setMaxNumber(99);
    }

    /**
     * 关闭Rewards抽奖提示动画
     */
    private void onRewardTipDismissed(View view) {
        // The flag lives only in this instance and stops later device-tab selections from showing
        // the tip again.
        rewardTipEnabled = false;
        binding.animationReward.cancelAnimation();
        binding.animationReward.setVisibility(View.GONE);
        binding.imageCloseRewardAnimation.setVisibility(View.GONE);
    }

    /**
     * 点击Rewards抽奖提示动画
     */
    private void onRewardTipClicked(View view) {
        // Selecting the reward tab runs onNavigationItemSelected, which hides the tip because it
        // is not the device tab.
        binding.navigation.setSelectedItemId(R.id.navigation_reward);
    }

    /**
     * 应用广告配置
     */
    private void applyAdConfig(JsonNode response) {
        AdSwitchChecker.getInstance().onPurchaseAnswer(this, response);
        JsonNode data = response.path("data");
        // hasNoAd is true when has_purchased is false or missing, and six flags below fall back to
        // it. Example: data {has_purchased: true} with no other fields turns those six off and
        // sets the 30 s hot and 3600 s interstitial intervals; vplus and the 4G interstitial
        // default to off either way.
        boolean hasNoAd = !data.path("has_purchased").asBoolean(false);

        AdInitializer.setAdPlan(this,
                data.path("ad_plan").asText()
        );
        AdInitializer.setSplashAdColdEnabled(this,
                data.path("splash_ad_cold_enabled").asBoolean(hasNoAd)
        );
        AdInitializer.setSplashAdHotEnabled(this,
                data.path("splash_ad_hot_enabled").asBoolean(hasNoAd)
        );
        AdInitializer.setSplashAdHotIntervalSeconds(this,
                data.path("splash_ad_hot_interval_seconds").asLong(30)
        );
        AdInitializer.setNativeExpressAdEnabled(this,
                data.path("native_express_ad_enabled").asBoolean(hasNoAd)
        );
        AdInitializer.setInterstitialAdEnabled(this,
                data.path("interstitial_ad_enabled").asBoolean(hasNoAd)
        );
        AdInitializer.setInterstitialAdIntervalSeconds(this,
                data.path("interstitial_ad_interval_seconds").asLong(3600)
        );

        AdInitializer.setVplusAdEnabled(this, data.path("vplus").asBoolean(false));

        AdInitializer.setSelfHostAdBannerEnabled(this,
                data.path("self_host_banner_ad_enabled").asBoolean(hasNoAd)
        );
        AdInitializer.setSelfHostAdInterstitialEnabled(this,
                data.path("self_host_interstitial_ad_enabled").asBoolean(hasNoAd)
        );
        AdInitializer.setSelfHostAdInterstitial4gEnabled(this,
                data.path("self_host_interstitial_4g_ad_enabled").asBoolean(false)
        );
    }

    /**
     * 绑定手机号码
     */
    private void onPhoneBindResult(ActivityResult activityResult) {

        // A cancelled binding screen ends here without any call.
        if (activityResult.getResultCode() != RESULT_OK) {
            return;
        }

        if (activityResult.getData() != null) {
            Intent intent = activityResult.getData();
            // Loading shows on subscribe and is dismissed in doFinally; success stores the bound
            // flag, while an error shows a dialog and is then turned into completion.
            UserApi.bindAccount(
                            intent.getStringExtra("phone"),
                            intent.getStringExtra("sms_code")
                    )
                    .doOnSubscribe(disposable -> showLoading())
                    .doFinally(this::dismissLoadingAsync)
                    .doOnSuccess(node -> UserInfoStore.getInstance().putString2("phoneIsBind", "true"))
                    .doOnError(this::showBindError)
                    .onErrorComplete()
                    .to(bindUntilDestroy())
                    .subscribe();
        }
    }

    private void showBindError(Throwable throwable) {
        // Non-cancelable, so the user must press OK to dismiss it.
        new AlertDialog.Builder(this)
                .setTitle(R.string.common_title_notice)
                .setMessage(throwable.getLocalizedMessage())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void onNotificationPermissionResult(Boolean granted) {
        LOG.debug("onPostNotificationsActivityResult  {}", granted);
    }


    private void clearEventBadge() {
        binding.navigation.removeBadge(R.id.navigation_event);
        // Stored in epoch seconds; loadEventBadgeCount counts from it while it lies within today.
        long currentTime = System.currentTimeMillis() / 1000;
        SharedPreferences.Editor preferences = getSharedPreferences("alarm_info", MODE_PRIVATE).edit();
        preferences.putLong("reset_event_badge_time", currentTime).apply();
    }

    /**
     * 请求通知权限
     */
    private void requestNotificationPermission() {
        // 初始化推送
        PushInitializer.markStarted(this);

        // shouldShowRequestPermissionRationale is true after the user has declined once, so the
        // request is skipped then; it is false before the first ask and after a permanent denial.
        boolean needRequest = !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
        if (needRequest) {
            permissionRequester.requestPermissionFromSdk(Build.VERSION_CODES.TIRAMISU,
                    Manifest.permission.POST_NOTIFICATIONS, "开启通知权限，确保第一时间获取设备与账号相关的重要提醒");
        }
        // Push registration follows the in-app message setting, regardless of the permission
        // outcome.
        if (SettingsStore.isMessageEnabled()) {
            PushSdkManager.getInstance(App.getInstance()).register();
        } else {
            PushSdkManager.getInstance(App.getInstance()).unregister();
        }
    }

    private boolean switchFragment(Class<? extends Fragment> fragmentClass) {

        // Hides every fragment the manager holds, not only tab fragments, then shows or adds the
        // target; fragments are added rather than replaced, so hidden tabs keep their state and
        // views.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // 所有 Fragment 全部都 hide
        List<Fragment> fragments = fm.getFragments();
        for (Fragment f : fragments) {
            transaction.hide(f);
        }

        Fragment fragment = fm.findFragmentByTag(fragmentClass.getName());
        if (fragment == null) {
            transaction.add(R.id.content, fragmentClass, null, fragmentClass.getName());
        } else {
            transaction.show(fragment);
        }

        // commit is asynchronous, and the method returns true for any class.
        transaction.commit();

        return true;
    }
}
