package com.fenmedex.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenmedex.app.R;
import com.fenmedex.app.initializer.AdInitializer;

import ad.AdSwitchChecker;
import ad.SplashAd;
import app.base.BaseActivity;

/**
 * The splash ad screen. SplashActivity opens it at a cold start (after the token refresh) and AppHomeActivity when
 * the app comes back from the background ("is_hot_start"). When ads are on (the ad switch and paid-user gate of
 * AdSwitchChecker, past the new-user grace, the cold or hot splash flag of AdInitializer) the ad layer shows the
 * splash ad with its skip countdown; when the ad is over, or without one, it goes on: a hot start returns to the
 * screen below, a cold start goes on to the welcome pages (which lead to login and home), as DeepLinkEntryActivity
 * does.
 */
public class AdActivity extends BaseActivity {

    public SplashAd splashAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        if (!isSplashAdOn(getIntent().getBooleanExtra("is_hot_start", false))) {
            goOn();
            return;
        }
        splashAd = AdSwitchChecker.createSplashAd();
        splashAd.onCreate(this);
        splashAd.show(this, findViewById(R.id.ad_container), this::goOn);
    }

    public final boolean isSplashAdOn(boolean hotStart) {
        if (AdSwitchChecker.getInstance().isSplashAdDisabled(this) || AdInitializer.isInNewUserGrace(this)) {
            return false;
        }
        return hotStart ? AdInitializer.isSplashAdHotEnabled(this) : AdInitializer.isSplashAdColdEnabled(this);
    }

    public final void goOn() {
        if (!getIntent().getBooleanExtra("is_hot_start", false)) {
            startActivity(new Intent(this, WelcomeActivity.class));
        }
        finish();
        // 禁用转场动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (splashAd != null) {
            splashAd.onDestroy(this);
        }
        super.onDestroy();
    }
}
