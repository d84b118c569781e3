package com.fenmedex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.widget.MyWebView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import ad.AdSwitchChecker;
import standin.ads.AdStandIn;
import standin.backend.BackendSession;
import standin.backend.BackendTest;

/** Rewards tab: the configured page opens with the user's token; a rewarded video the page asks for earns points. */
@RunWith(RobolectricTestRunner.class)
public class RewardFragmentTest extends BackendTest {

    @After
    public void clearPage() {
        AGConnectConfig.getInstance().applyDefault(Collections.singletonMap("rewards_h5_url", ""));
    }

    @Test
    public void rewardsPageGetsTheTokenAndAWatchedVideoEarnsPoints() throws Exception {
        BackendSession.signInWithDevice(backend, "13800000071", "SN-RW-1");
        AdStandIn.start();
        AdStandIn.reset();
        String page = "https://m.vendor.example/rewards";
        AGConnectConfig.getInstance().applyDefault(Collections.singletonMap("rewards_h5_url", page));
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        // the app's start (AdInitializer) reads the ad switch and the paid state
        AdSwitchChecker.getInstance().init(home);
        waitFor(() -> !AdSwitchChecker.getInstance().isDisabled(home, "reward"));

        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_reward);
        shadowOf(Looper.getMainLooper()).idle();
        RewardFragment reward = (RewardFragment) home.getSupportFragmentManager().findFragmentByTag(RewardFragment.class.getName());
        MyWebView web = reward.webFragment.getWebView();
        String url = page + "?token=" + AuthStore.getInstance().getAppAccessToken();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        wendu.dsbridge.DWebView.Bridge bridge = (wendu.dsbridge.DWebView.Bridge) shadowOf(web).getJavascriptInterface("_dsbridge");
        assertEquals(0, new JSONObject(bridge.call("reward.loadAndShowRewardAd", "{}")).getInt("code"));
        waitFor(() -> "已获得10积分奖励".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已获得10积分奖励", ShadowToast.getTextOfLatestToast());
    }
}
