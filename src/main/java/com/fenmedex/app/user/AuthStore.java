/*
 * Keeps the app access token, refresh token, expiry and lifetime in the private preferences file
 * "UserAuthData", along with user id, type, login time and free-form string keys. Its constructor
 * starts a timer that refreshes the token through UserApi once the token enters the second half of
 * its lifetime. refreshInForeground refreshes only a token that has already expired. Each
 * successful refresh is saved by saveAppTokenFromNode, which also resets the lifetime that the
 * timer reads.
 */
package com.fenmedex.app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.application.App;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;

import java.util.Timer;
import java.util.TimerTask;

import app.api.UserApi;

public class AuthStore {

    public static final String logTag = "e0";

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so only one
     * AuthStore and one background timer are created.
     */
    public abstract static class AuthStoreHolder {
        public static final AuthStore instance = new AuthStore();

        public static AuthStore getInstance() {
            return instance;
        }
    }

    public static AuthStore getInstance() {
        return AuthStoreHolder.getInstance();
    }

    /**
     * Field initializers run before the constructor body, so prefs is ready when
     * startBackgroundRefresh reads it. App.getInstance() must already return the application by
     * the first getInstance call.
     */
    public final SharedPreferences prefs = App.getInstance().getSharedPreferences("UserAuthData", Context.MODE_PRIVATE);

    public AuthStore() {

        startBackgroundRefresh();
    }


    /**
     * Removes every key in this file, tokens included, so later timer ticks skip because
     * hasAppAccessToken is false.
     */
    public void clear2() {
        prefs.edit()
                .clear()
                .apply();
    }

    /**
     * Finishes at once, with no request, when there is no token or the token has not expired yet.
     * Otherwise it returns refreshAppToken, so refresh errors reach the subscriber.
     */
    public final Completable refreshInForeground() {

        Log.d(logTag, "Trying to refresh access_token in foreground");

        // 只有在access_token已经过期时才刷新
        if (hasAppAccessToken() && isAppAccessTokenExpired()) {
            Log.d(logTag, "Refreshing access_token in foreground");
            return refreshAppToken();
        }

        return Completable.complete();
    }

    /**
     * The callback runs on the main thread after a refresh, after a skipped refresh, and after a
     * failure, which is only logged. AutoDispose ends the subscription according to the owner's
     * lifecycle, and then the callback does not run.
     */
    public void refreshAppAccessToken(LifecycleOwner lifecycleOwner, Runnable callback) {
        refreshInForeground()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError((e) -> Log.w(logTag, "tryRefreshAppAccessToken error: " + e.getMessage()))
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(callback::run, error -> callback.run());
    }

    public final boolean hasAppAccessToken() {
        String token = getAppAccessToken();
        return !TextUtils.isEmpty(token);
    }

    public final void startBackgroundRefresh() {

        // 定期在后台刷新access_token
        Timer timer = new Timer();
        // With delay 0 and period 60000 ms, the first check runs right away and then once a minute
        // on the timer's own thread, independent of any screen.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(logTag, "Trying to refresh access_token in background");
                if (!hasAppAccessToken() || !isRefreshDue()) {
                    Log.d(logTag, "Refreshing access_token skipped");
                    return;
                }
                Log.d(logTag, "Refreshing access_token in background");
                // onErrorComplete drops a failed refresh. The next tick retries while the token is
                // still inside the refresh window.
                refreshAppToken().onErrorComplete().subscribe();
            }
        }, 0, 60 * 1000);
    }

    public final long getAppAccessTokenExpiresAt() {
        return prefs.getLong("AppAccessTokenExpiresAt", 0);
    }

    public String getAppAccessToken() {
        return prefs.getString("AppAccessToken", "");
    }

    public final long getAppAccessTokenTtl() {
        return prefs.getLong("AppAccessTokenTtl", 0);
    }

    /**
     * Expiry is stored in seconds and compared in milliseconds. With nothing saved, 0 × 1000 is in
     * the past, so the token counts as expired.
     */
    public final boolean isAppAccessTokenExpired() {
        return System.currentTimeMillis() >= this.getAppAccessTokenExpiresAt() * 1000;
    }

    /**
     * Remaining seconds must be positive and below half the stored lifetime. Example with a
     * lifetime of 7200: expiry 3000 s away gives 3000 < 3600, so a refresh is due; 5000 s away is
     * not due yet. An expired token is not due here and is left to refreshInForeground.
     */
    public final boolean isRefreshDue() {
        long refreshTs = this.getAppAccessTokenExpiresAt() - System.currentTimeMillis() / 1000L;
        return refreshTs > 0 && refreshTs < this.getAppAccessTokenTtl() / 2L;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getSessionId()) || !TextUtils.isEmpty(getAppAccessToken());
    }

    public final String getAppRefreshToken() {
        return prefs.getString("AppRefreshToken", "");
    }

    /**
     * Expects {"data":{"accessToken","refreshToken","expiresAt"}}. Jackson's path returns a
     * missing node for absent fields, so they are saved as "" and 0 instead of throwing.
     */
    public final void saveAppTokenFromNode(JsonNode data) {
        final JsonNode body = data.path("data");
        final String accessToken = body.path("accessToken").asText();
        final String refreshToken = body.path("refreshToken").asText();
        final long expiresAt = body.path("expiresAt").asLong();

        saveAppTokens(accessToken, refreshToken, expiresAt);
    }

    /**
     * The lifetime is measured at save time as expiresAt minus the current second, so expiresAt =
     * now + 7200 stores 7200. apply() updates memory at once and writes to disk in the background.
     */
    public void saveAppTokens(String accessToken, String refreshToken, long expiresAt) {
        prefs.edit()
                .putString("AppAccessToken", accessToken)
                .putString("AppRefreshToken", refreshToken)
                .putLong("AppAccessTokenExpiresAt", expiresAt)
                .putLong("AppAccessTokenTtl", expiresAt - System.currentTimeMillis() / 1000L)
                .apply();
    }

    /**
     * Sends the stored refresh token. Tokens are saved only on success, and any error is passed on
     * to the subscriber.
     */
    public final Completable refreshAppToken() {
        return UserApi.refreshToken(getAppRefreshToken())
                .doOnSuccess(this::saveAppTokenFromNode)
                .ignoreElement();
    }

    /**
     * Without a stored value this returns the current time in seconds, so the result changes on
     * every call until setLoginTime is used.
     */
    public Long getLoginTime() {
        return prefs.getLong("LoginTime", System.currentTimeMillis() / 1000);
    }

    public String getSessionId() {
        return prefs.getString("SessionId", "");
    }

    public String getUserId() {
        return prefs.getString("UserId", "");
    }

    /**
     * Returns -1 when unset, the same code InvalidUser reports.
     */
    public int getUserType() {
        return prefs.getInt("UserType", -1);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void setLoginTime(Long loginTime) {
        prefs.edit()
                .putLong("LoginTime", loginTime)
                .apply();
    }

    public void setUserId(String uid) {
        prefs.edit()
                .putString("UserId", uid)
                .apply();
    }

    public void setUserType(int type) {
        prefs.edit()
                .putInt("UserType", type)
                .apply();
    }

    public void saveString(String key, String value) {
        prefs.edit()
                .putString(key, value)
                .apply();
    }

}
