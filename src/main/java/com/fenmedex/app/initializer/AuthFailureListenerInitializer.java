package com.fenmedex.app.initializer;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.startup.Initializer;

import app.util.EventBus;
import app.util.RxTransformers;

import com.blankj.utilcode.util.ProcessUtils;
import com.fenmedex.app.activity.account.LoginActivity;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.UserTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.rxjava3.core.Completable;

import java.util.Collections;
import java.util.List;

import z8.AuthFailureEvent;

public class AuthFailureListenerInitializer implements Initializer<Void> {

    public static final Logger logger = LoggerFactory.getLogger(AuthFailureListenerInitializer.class);

    public long lastShowTime = 0;

    @Override
    public Void create(Context context) {

        // Other processes skip the subscription, so only the main process reacts to failures.
        if (!ProcessUtils.isMainProcess()) {
            return null;
        }

        logger.info("初始化认证监听器");

        // Bound to a Completable that never completes, so the subscription lasts for the whole
        // process.
        EventBus.getInstance()
                .observe(AuthFailureEvent.class)
                .to(RxTransformers.bindCompletable(Completable.never()))
                .subscribe(authFailureEvent -> onAuthFailure(context, authFailureEvent));

        return null;
    }

    public final void onAuthFailure(Context context, AuthFailureEvent authFailureEvent) {
        handleAuthFailure(context, authFailureEvent);
    }

    public final void handleAuthFailure(Context context, AuthFailureEvent authFailureEvent) {

        long now = SystemClock.elapsedRealtime();
        // Throttling applies only when already logged out: failures within 15 s of the last
        // redirect are ignored. While logged in, every failure redirects. elapsedRealtime is not
        // affected by wall-clock changes.
        if (!AuthStore.getInstance().isLoggedIn()) {
            if ((now - lastShowTime) < 15 * 1000) {
                return;
            }
        }

        if (!TextUtils.isEmpty(authFailureEvent.getMessage())) {
            Toast.makeText(context, authFailureEvent.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }

        UserTypeRegistry.getCurrent().clear2();
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // NEW_TASK is needed because the context may not be an Activity. CLEAR_TASK removes the
        // existing back stack before the login screen opens.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginIntent);
        lastShowTime = now;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

}
