package com.fenmedex.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenmedex.app.R;

import app.base.BaseActivity;

/**
 * The splash ad screen. SplashActivity opens it at a cold start (after the token refresh) and AppHomeActivity when
 * the app comes back from the background ("is_hot_start"). When the ad is over it goes on: a hot start returns to
 * the screen below, a cold start goes on to the welcome pages (which lead to login and home), as
 * DeepLinkEntryActivity does.
 */
public class AdActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        goOn();
    }

    public final void goOn() {
        if (!getIntent().getBooleanExtra("is_hot_start", false)) {
            startActivity(new Intent(this, WelcomeActivity.class));
        }
        finish();
        // 禁用转场动画
        overridePendingTransition(0, 0);
    }
}
