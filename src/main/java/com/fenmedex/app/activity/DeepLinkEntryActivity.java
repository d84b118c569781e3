/*
 * Acts as the entry screen for incoming links. It logs the launching intent and hands its data URI
 * to AppLinkHandler. It then runs first-run initialization, refreshes the app access token, and
 * opens WelcomeActivity from the refresh callback.
 */
package com.fenmedex.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenmedex.app.initializer.DelayInitializer;
import com.fenmedex.app.user.AuthStore;

import app.base.BaseActivity;

import link.AppLinkHandler;

public class DeepLinkEntryActivity extends BaseActivity {

    public final void initAndRoute() {
        // 延迟初始化
        DelayInitializer.initIfFirstRun(this);

        // WelcomeActivity is opened only from inside this callback, never directly, so routing
        // waits for the token refresh to report back.
        AuthStore.getInstance().refreshAppAccessToken(this, () -> {
            goToWelcome();
        });
    }

    public final void goToWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        // finish removes this entry screen from the back stack, and the zero transitions make the
        // hand-off to the welcome screen unanimated.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.info(getIntent().toString());
        AppLinkHandler.handle(getIntent().getData());

        // 执行初始化和路由
        initAndRoute();
    }
}
