package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ad.AdLayerTest.settle;
import static standin.backend.BackendSession.signInWithDevice;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.fragment.FeatureFlags;
import com.fenmedex.app.fragment.HomeFragment2;
import com.fenmedex.app.fragment.RewardFragment;
import com.fenmedex.app.initializer.AdInitializer;
import com.fenmedex.app.widget.MyWebView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.AdSwitchChecker;
import app.glide.GlideRequestManager;
import standin.ads.AdStandIn;
import standin.backend.BackendTest;
import wendu.dsbridge.DWebView;

/**
 * The app's ad places as its screens reach them: a signed-in user's home applies the backend's ad settings, the
 * delayed start (AdInitializer) fetches the ad switch from the ad stand-in and asks the backend whether the user paid.
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest extends BackendTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private String deviceId;

    @Before
    public void startAds() throws Exception {
        AdStandIn.start();
        AdStandIn.reset();
    }

    @After
    public void closeScreens() {
        opened.forEach(ActivityController::destroy);
        AGConnectConfig.getInstance().applyDefault(Map.of("self_host_ad_interstitial_realtime", "", "rewards_h5_url", "",
                "self_host_ad_banners_home", ""));
    }

    private AppHomeActivity openHome() {
        ActivityController<AppHomeActivity> home = Robolectric.buildActivity(AppHomeActivity.class).setup();
        opened.add(home);
        return home.get();
    }

    /**
     * Starts the ad layer signed out (as at consent), signs in with one camera (paid: it has a cloud package) and
     * opens the home once; the home hands the purchase answer to the ad layer.
     */
    private AppHomeActivity signInAndOpenHome(String phone, boolean paid) throws Exception {
        new AdInitializer().create(RuntimeEnvironment.getApplication());
        deviceId = signInWithDevice(backend, phone, "SN" + phone.substring(7));
        if (paid) {
            backend.setCloudPackage(deviceId, System.currentTimeMillis() / 1000 + 86400);
        }
        AppHomeActivity home = openHome();
        waitFor(() -> AdSwitchChecker.prefs(home).contains("slots") && AdSwitchChecker.prefs(home).contains("has_purchased")
                && home.getSharedPreferences("ad_preferences", 0).contains("splash_ad_cold_enabled")
                && AdInitializer.isAdSubEnabled(home));
        settle();
        AdStandIn.reset();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the home opened at its start
        }
        return home;
    }

    /** The last dialog still showing (that holds the view, unless viewId is 0). */
    private static Dialog shown(int viewId) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && (viewId == 0 || d.findViewById(viewId) != null))
                .reduce((first, last) -> last).orElse(null);
    }

    /** Lays the device list out and returns the row of the entry. */
    private static View row(FeatureFlags devices, Object entry) {
        RecyclerView list = devices.binding.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        int position = devices.deviceAdapter.getData().indexOf(entry) + devices.deviceAdapter.getHeaderLayoutCount();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void coldStartShowsTheSplashAdCountsDownThenGoesOnToTheWelcomePages() throws Exception {
        signInAndOpenHome("13800000301", false);
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        opened.add(controller);
        AdActivity ad = controller.get();
        settle();
        TextView skip = (TextView) ((ViewGroup) ad.findViewById(R.id.ad_container)).getChildAt(1);
        assertEquals("跳过 5", skip.getText().toString());
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(WelcomeActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
        settle();
        assertTrue(AdStandIn.events().get(0).startsWith("show:splash:AdActivity:"));
    }

    @Test
    public void returnFromTheBackgroundShowsTheSplashAdAndSkipGoesBack() throws Exception {
        AppHomeActivity home = signInAndOpenHome("13800000302", false);
        // the server's hot-start interval (splash_ad_hot_interval_seconds): the ad comes at once after a return
        AdInitializer.setSplashAdHotIntervalSeconds(home, 0);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        Intent hot = shadowOf(home).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), hot.getComponent().getClassName());

        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, hot).setup();
        opened.add(controller);
        AdActivity ad = controller.get();
        settle();
        ((ViewGroup) ad.findViewById(R.id.ad_container)).getChildAt(1).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(null, shadowOf(ad).getNextStartedActivity());
        settle();
        assertTrue(AdStandIn.events().get(1).startsWith("skip:splash:AdActivity:"));
    }

    @Test
    public void paidUserGetsNoSplashAd() throws Exception {
        signInAndOpenHome("13800000303", true);
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        opened.add(controller);
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        settle();
        assertTrue(AdStandIn.requests().isEmpty());
    }

    @Test
    public void deviceListPlacesTheFeedAdAndTheInterstitial() throws Exception {
        signInAndOpenHome("13800000304", false);
        AppHomeActivity home = openHome();
        FeatureFlags devices = (FeatureFlags) home.getSupportFragmentManager().findFragmentByTag(FeatureFlags.class.getName());
        waitFor(() -> devices.nativeAdEntry != null && shown(0) != null);
        assertTrue(devices.deviceAdapter.getData().contains(devices.nativeAdEntry));
        settle();
        assertTrue(AdStandIn.events().stream().anyMatch(e -> e.startsWith("show:feed:AppHomeActivity:")));
        assertTrue(AdStandIn.events().stream().anyMatch(e -> e.startsWith("show:interstitial:AppHomeActivity:")));

        ViewGroup card = (ViewGroup) ((ViewGroup) row(devices, devices.nativeAdEntry).findViewById(R.id.layout_ad)).getChildAt(0);
        card.getChildAt(0).performClick();
        Intent landing = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertTrue(landing.getDataString(), landing.getDataString().startsWith(AdStandIn.start() + "/ad/landing/feed-"));
        settle();
        assertTrue(AdStandIn.events().stream().anyMatch(e -> e.startsWith("click:feed:AppHomeActivity:")));
    }

    @Test
    public void meTabShowsItsBannerAd() throws Exception {
        AdStandIn.setSwitch("feed", false);
        AppHomeActivity home = signInAndOpenHome("13800000308", false);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment2 me = (HomeFragment2) home.getSupportFragmentManager().findFragmentByTag(HomeFragment2.class.getName());
        waitFor(() -> me.binding.layoutAd.getChildCount() == 1);
        assertEquals(View.VISIBLE, me.binding.layoutAdParent.getVisibility());
        assertEquals(1, me.binding.layoutAd.getChildCount());
        settle();
        assertTrue(AdStandIn.events().stream().anyMatch(e -> e.startsWith("show:banner:AppHomeActivity:")));
    }

    @Test
    public void deviceListBannerOpensItsTargetThroughSelfAdJump() throws Exception {
        AGConnectConfig.getInstance().applyDefault(Map.of("self_host_ad_banners_home", "[{\"enabled\":true,\"image\":\""
                + AdStandIn.start() + "/ad/creative/home.png\",\"uri\":\"yyzl://internal/selfAdJump?type=banner&location=rewards\"}]",
                "self_host_ad_banners_rotate_interval", 5000));
        signInAndOpenHome("13800000307", false);
        AppHomeActivity home = openHome();
        FeatureFlags devices = (FeatureFlags) home.getSupportFragmentManager().findFragmentByTag(FeatureFlags.class.getName());
        waitFor(() -> !devices.deviceAdapter.getData().isEmpty());
        ViewPager2 banner = row(devices, devices.deviceAdapter.getData().get(0)).findViewById(R.id.view_pager);
        ((RecyclerView) banner.getChildAt(0)).findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();

        Intent jump = shadowOf(home).getNextStartedActivity();
        assertEquals(SelfAdJumpActivity.class.getName(), jump.getComponent().getClassName());
        ActivityController<SelfAdJumpActivity> controller = Robolectric.buildActivity(SelfAdJumpActivity.class, jump).setup();
        opened.add(controller);
        Intent rewards = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AppHomeActivity.class.getName(), rewards.getComponent().getClassName());
        assertEquals(R.id.navigation_reward, rewards.getIntExtra("selected_item_id", 0));
        assertTrue(Glide.with(home) instanceof GlideRequestManager);

        // the home is single-task: the jump comes to the open home as a new intent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.getPackageManager().getActivityInfo(home.getComponentName(), 0).launchMode);
        home.onNewIntent(rewards);
        assertEquals(R.id.navigation_reward, ((BottomNavigationView) home.findViewById(R.id.navigation)).getSelectedItemId());
    }

    @Test
    public void liveScreenInterstitialClickOpensThePayPageThroughSelfAdJump() throws Exception {
        AGConnectConfig.getInstance().applyDefault(Map.of("self_host_ad_interstitial_realtime",
                "{\"enabled\":true,\"image\":\"" + AdStandIn.start() + "/ad/creative/live.png\",\"interval_seconds\":60,"
                        + "\"uri\":\"yyzl://internal/selfAdJump?type=interstitial&location=realtime\"}"));
        signInAndOpenHome("13800000305", false);
        CameraActivityV2 live = LiveScreens.open(CameraActivityV2.class,
                new Device(deviceId, "门口", "SN305", 1, 4, "WIFI", true, "standin", 0L, "ns-a"));
        LiveScreens.waitFor(() -> shown(R.id.image_ad) != null);
        shown(R.id.image_ad).findViewById(R.id.image_ad).performClick();
        Intent jump = shadowOf(live).getNextStartedActivity();
        assertEquals(SelfAdJumpActivity.class.getName(), jump.getComponent().getClassName());

        ActivityController<SelfAdJumpActivity> controller = Robolectric.buildActivity(SelfAdJumpActivity.class, jump).setup();
        opened.add(controller);
        LiveScreens.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent pay = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainWebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getDataString(), pay.getDataString().contains(deviceId));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void rewardVideoWatchedToTheEndCreditsPoints() throws Exception {
        AGConnectConfig.getInstance().applyDefault(Map.of("rewards_h5_url", "https://partner.example/rewards"));
        AppHomeActivity home = signInAndOpenHome("13800000306", false);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_reward);
        shadowOf(Looper.getMainLooper()).idle();
        RewardFragment rewards = (RewardFragment) home.getSupportFragmentManager().findFragmentByTag(RewardFragment.class.getName());
        MyWebView page = rewards.webFragment.getWebView();
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(page).getJavascriptInterface("_dsbridge");
        assertEquals(0, new org.json.JSONObject(bridge.call("reward.loadAndShowRewardAd", "{\"data\":{}}")).getInt("code"));
        settle();
        assertTrue(shown(0) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "已获得10积分奖励".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已获得10积分奖励", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(AdStandIn.events().stream().anyMatch(e -> e.startsWith("reward:reward:AppHomeActivity:")));
    }
}
