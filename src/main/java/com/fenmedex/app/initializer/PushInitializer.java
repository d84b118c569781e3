/*
 * Registers this device's push token with the server alias API and keeps the related values in
 * SharedPreferences. At startup create registers a receiver for push SDK results, initialises the
 * SDK, requests a token and clears the launcher badge whenever the app comes to the foreground. A
 * received token goes through handleTokenResult and storeToken into refreshPushToken. That method
 * acts only once both static flags are set and an app access token exists, and then picks one of
 * bindToken, replaceToken or keepActive. The remaining static accessors read and write preference
 * and remote-config values, with token and keep-alive times stored as epoch seconds.
 */
package com.fenmedex.app.initializer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.Initializer;

import app.util.RxTransformers;

import com.aliyun.emas.apm.crash.ApmCrashAnalysis;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.exception.PushTokenException;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.utils.http.exception.HttpNetworkErrorException;
import com.fenmedex.app.utils.http.exception.HttpNoConnectionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.rxjava3.core.Completable;

import java.text.MessageFormat;
import java.util.List;

import app.api.PushAliasApi;

import app.push.core.BroadcastActions;

import app.push.PushSdkManager;

import app.launcher.BadgeManager;

import app.push.PushMessageReceiver2;

@SuppressLint("EnsureInitializerMetadata")
public class PushInitializer implements Initializer<Void> {
    public static final Logger logger = LoggerFactory.getLogger(PushInitializer.class);

    /**
     * Set by storeToken once a token has been stored in this process, and checked with started to
     * gate refreshPushToken. Neither flag is persisted, so both start false on every process
     * launch.
     */
    public static boolean tokenReceived = false;
    /**
     * Set only by markStarted. Whichever of markStarted and storeToken runs second triggers the
     * first refresh that can reach the server.
     */
    public static boolean started = false;

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // AndroidX Startup runs AGCServiceInitializer's create to completion before this create
        // runs.
        return InitializerDependencies.dependsOn(AGCServiceInitializer.class);
    }

    @Override
    public Void create(@NonNull Context context) {

        logger.info("\u521d\u59cb\u5316Push");

        var filter = new IntentFilter(BroadcastActions.ACTION);

        // The receiver is registered with RECEIVER_NOT_EXPORTED, so only this app's broadcasts
        // with BroadcastActions.ACTION reach it. It is registered before requestToken, so a token
        // result that arrives quickly still has a listener.
        ContextCompat.registerReceiver(context, new PushMessageReceiver2() {
            @Override
            public void onMessage(Context context, String providerId, String pushToken) {
                logger.info("onPushTokenResult");
                // Null or empty tokens stop here, so this path never stores an empty token.
                if (TextUtils.isEmpty(pushToken)) {
                    logger.info("onPushTokenResult pushToken is null");
                    return;
                }
                logger.info("onPushTokenResult providerId\uff1a{} pushToken\uff1a{}", providerId, pushToken);
                handleTokenResult(context, providerId, pushToken);
            }

            @Override
            public void onFailure(Context context, String providerId, int errorCode, String errorMessage) {
                logger.error("onPushTokenResult providerId:{}  code:{}  error:{}", providerId, errorCode, errorMessage);

                // MessageFormat formats the int with locale grouping, so code 1234 can appear as
                // 1,234 in this message, while the code custom key below uses String.valueOf and
                // stays 1234.
                var sb = MessageFormat.format("pushToken onError providerId:{0}  code:{1}  error:{2}", providerId, errorCode, errorMessage);
                var apmCrashAnalysis = ApmCrashAnalysis.getInstance();
                apmCrashAnalysis.log(sb);
                apmCrashAnalysis.setCustomKey("type", "PushTokenException");
                apmCrashAnalysis.setCustomKey("code", String.valueOf(errorCode));
                apmCrashAnalysis.setCustomKey("providerId", providerId);
                // The failure is recorded as a handled exception carrying the same message, with
                // type, code and providerId keys attached.
                apmCrashAnalysis.recordException(new PushTokenException(sb));
            }
        }, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The SDK is initialised before requestToken is called on the same manager.
        var pushManager = PushSdkManager.getInstance(context);

        // 初始化推送SDK
        pushManager.init(false);

        // 请求Push Token
        pushManager.requestToken();

        // 进入应用后，清除应用角标上的消息
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            // ProcessLifecycleOwner dispatches onStart each time the app's first activity becomes
            // visible, so the badge is reset on every return to the foreground, not only once.
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                // 清除应用角标
                BadgeManager.getInstance(context).updateBadgeCount(0);
            }
        });

        return null;
    }

    /**
     * Moves the server alias from oldPushToken to newPushToken. On success the new token becomes
     * the last token and the keep-alive clock restarts, so the next refresh sees matching tokens.
     * On failure the last token is left unchanged, so the next refresh still sees a mismatch and
     * tries the replacement again.
     */
    public static void replaceToken(Context context, String providerId, String oldPushToken, String newPushToken) {
        logger.info("replaceToken");

        // retry(3, ...) resubscribes at most three more times, and only for network or
        // no-connection errors. Any other error, or a fourth network failure, goes straight to the
        // error callback.
        PushAliasApi.replaceAlias(providerId, oldPushToken, newPushToken)
                .retry(3, error -> error instanceof HttpNetworkErrorException ||
                        error instanceof HttpNoConnectionException)
                .to(RxTransformers.bindCompletable(Completable.never()))
                .subscribe(resp -> {
                    logger.info("replaceToken result:{}", resp);
                    setLastToken(context, newPushToken);
                    setKeepAliveTime(context, System.currentTimeMillis() / 1000);
                }, e -> {
                    logger.error(e.getLocalizedMessage());
                    setToken(context, newPushToken);
                });
    }

    /**
     * 保持设备活跃
     */
    public static void keepActive(Context context, String providerId, String pushToken) {
        logger.info("keepActive");

        // Only success refreshes the keep-alive time. A failure only logs and leaves the old time
        // in place, so the next refresh after the two-day window calls this again.
        PushAliasApi.keepAliveAlias(providerId, pushToken)
                .retry(3, error -> error instanceof HttpNetworkErrorException ||
                        error instanceof HttpNoConnectionException)
                .to(RxTransformers.bindCompletable(Completable.never()))
                .subscribe(resp -> {
                    logger.info("keepActive result:{}", resp);
                    setKeepAliveTime(context, System.currentTimeMillis() / 1000);
                }, e -> logger.error(e.getLocalizedMessage()));
    }

    /**
     * 设置设备活跃时间
     */
    public static void setKeepAliveTime(Context context, long time) {
        // Every caller in this class passes epoch seconds. apply() updates the in-memory value at
        // once and writes to disk in the background.
        context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE)
                .edit()
                .putLong("push_keepalive_last_time", time)
                .apply();
    }

    /**
     * 获取设备活跃时间
     */
    public static long getKeepAliveTime(Context context) {
        // When no keep-alive time is stored, the current time is returned, so the keep-alive
        // counts as not yet due: now + 172800 < now is false.
        return context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE)
                .getLong("push_keepalive_last_time", System.currentTimeMillis() / 1000);
    }

    /**
     * 获取主要检查间隔时间
     */
    public static long getPrimaryCheckInterval() {
        // Read from AGConnect remote config, whose XML defaults and fetched values
        // RemoteConfigInitializer applies at startup.
        return AGConnectConfig.getInstance().getValueAsLong("notification_check_interval_primary");
    }

    /**
     * 获取次要检查间隔时间
     */
    public static long getSecondaryCheckInterval() {
        return AGConnectConfig.getInstance().getValueAsLong("notification_check_interval_secondary");
    }

    /**
     * 获取主要对话框显示时间
     */
    public static long getPrimaryDialogShowTime(Context context) {
        // The dialog times live in notification_preferences, a file separate from the push values,
        // and default to 0 rather than the current time.
        return context.getSharedPreferences("notification_preferences", Context.MODE_PRIVATE)
                .getLong("notification_permission_dialog_last_show_primary", 0);
    }

    /**
     * 设置主要对话框显示时间
     */
    public static void setPrimaryDialogShowTime(Context context, long time) {
        context.getSharedPreferences("notification_preferences", Context.MODE_PRIVATE)
                .edit()
                .putLong("notification_permission_dialog_last_show_primary", time)
                .apply();
    }

    /**
     * 获取次要对话框显示时间
     */
    public static long getSecondaryDialogShowTime(Context context) {
        return context.getSharedPreferences("notification_preferences", Context.MODE_PRIVATE)
                .getLong("notification_permission_dialog_last_show_secondary", 0);
    }

    /**
     * 设置次要对话框显示时间
     */
    public static void setSecondaryDialogShowTime(Context context, long time) {
        context.getSharedPreferences("notification_preferences", Context.MODE_PRIVATE)
                .edit()
                .putLong("notification_permission_dialog_last_show_secondary", time)
                .apply();
    }

    /**
     * Entry point for tokens delivered by the receiver. It only delegates to storeToken.
     */
    public static void handleTokenResult(Context context, String providerId, String pushToken) {
        storeToken(context, providerId, pushToken);
    }

    /**
     * 获取ProviderId
     */
    public static String getProviderId(Context context) {
        // Returns an empty string until a provider has reported. The provider id is stored next to
        // the token, so later alias calls send the matching pair.
        return context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE)
                .getString("push_provider_id", "");
    }

    /**
     * 设置ProviderId
     */
    public static void setProviderId(Context context, String providerId) {
        context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE)
                .edit()
                .putString("push_provider_id", providerId)
                .apply();
    }

    /**
     * 获取Token
     */
    public static String getToken(Context context) {
        return context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE)
                .getString("push_token", "");
    }

    /**
     * 设置Token
     */
    public static void setToken(Context context, String token) {
        context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE)
                .edit()
                .putString("push_token", token)
                .apply();
    }

    /**
     * 获取最后一次获取到Token的时间
     */
    public static long getTokenTime(Context context) {
        // Written by storeToken on every token arrival; 0 if no token has arrived yet.
        return context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE)
                .getLong("push_token_get_success_time", 0);
    }

    /**
     * 设置最后一次获取到Token的时间
     */
    public static void setTokenTime(Context context, long token) {
        context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE)
                .edit()
                .putLong("push_token_get_success_time", token)
                .apply();
    }

    /**
     * 获取是否已绑定Token
     */
    public static boolean isTokenBound(Context context) {
        // True means a bind has been started or has succeeded. bindToken sets it before the
        // request and clears it only when that request fails.
        return context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE)
                .getBoolean("push_token_is_bound", false);
    }

    /**
     * 设置是否已绑定Token
     */
    public static void setTokenBound(Context context, boolean bound) {
        context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("push_token_is_bound", bound)
                .apply();
    }

    /**
     * 获取上一次的Token
     */
    public static String getLastToken(Context context) {
        return context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE)
                .getString("push_token_last", "");
    }

    /**
     * 设置上一次的Token
     */
    public static void setLastToken(Context context, String lastToken) {
        context.getSharedPreferences("push_preferences", Context.MODE_PRIVATE)
                .edit()
                .putString("push_token_last", lastToken)
                .apply();
    }

    public static void bindToken(Context context, String providerId, String pushToken) {
        // While a bind is in flight the flag is already true, so repeated refreshes return here
        // instead of sending duplicate bind requests.
        if (isTokenBound(context)) {
            return;
        }

        logger.info("bindToken");
        // Set before subscribing rather than in the success callback, so the guard above is
        // already closed while the request runs.
        setTokenBound(context, true);

        PushAliasApi.bindAlias(providerId, pushToken)
                .retry(3, error -> error instanceof HttpNetworkErrorException ||
                        error instanceof HttpNoConnectionException)
                .to(RxTransformers.bindCompletable(Completable.never()))
                .subscribe(resp -> {
                    logger.info("bindToken result:{}", resp);
                    // Recording the bound token as the last token lets refreshPushToken later
                    // detect that the token changed.
                    setLastToken(context, pushToken);
                    setKeepAliveTime(context, System.currentTimeMillis() / 1000);
                }, e -> {
                    // Clearing the flag lets the next refresh try the bind again.
                    setTokenBound(context, false);
                    logger.error(e.getLocalizedMessage());
                });
    }

    /**
     * The previous token is saved as the last token, when none is recorded yet, before being
     * overwritten. If the token changed
     * and is already bound, the following refresh replaces the old alias with the new one.
     */
    public static void storeToken(Context context, String providerId, String pushToken) {
        // Example: the token is bound, the current and last token are both A, and the SDK reports
        // B. The last token stays A, the current token becomes B, and the refresh below calls
        // replaceToken with A and B.
        var oldPushToken = getToken(context);
        setTokenTime(context, System.currentTimeMillis() / 1000);
        if (TextUtils.isEmpty(getLastToken(context))) {
            setLastToken(context, oldPushToken);
        }
        setProviderId(context, providerId);
        // The token is written before refreshPushToken runs. apply() makes it readable in memory
        // immediately, so the refresh sees the new value.
        setToken(context, pushToken);
        tokenReceived = true;
        refreshPushToken(context);
    }

    /**
     * If a token was already stored in this process, this call performs the refresh that
     * storeToken had to skip.
     */
    public static void markStarted(Context context) {
        started = true;
        refreshPushToken(context);
    }

    /**
     * Each call makes at most one server call, in this order: bind if not bound, otherwise replace
     * if the token differs from the last token, otherwise keep-alive if due. Example: bound, token
     * A, last A, keep-alive stored 200000 seconds ago; 200000 > 172800, so keepActive runs.
     */
    public static void refreshPushToken(Context context) {
        if (!started) {
            return;
        }

        if (!tokenReceived) {
            return;
        }

        var pushToken = getToken(context);
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }

        // Without an app access token the alias calls are skipped. Nothing in this class retries
        // when the access token later appears; only a later storeToken or markStarted call does.
        if (TextUtils.isEmpty(AuthStore.getInstance().getAppAccessToken())) {
            return;
        }

        var providerId = getProviderId(context);

        if (!isTokenBound(context)) {
            bindToken(context, providerId, pushToken);
            return;
        }

        var lastPushToken = getLastToken(context);

        if (!TextUtils.equals(pushToken, lastPushToken)) {
            replaceToken(context, providerId, lastPushToken, pushToken);
            return;
        }

        // 2 * 24 * 60 * 60 is 172800 seconds, two days, compared in epoch seconds.
        if (getKeepAliveTime(context) + 2 * 24 * 60 * 60 < System.currentTimeMillis() / 1000) {
            keepActive(context, providerId, pushToken);
        }
    }
}
