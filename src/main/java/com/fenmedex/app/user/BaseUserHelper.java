package com.fenmedex.app.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import androidx.core.content.ContextCompat;

import app.util.EventBus;

import com.fenmedex.app.R;
import com.fenmedex.app.application.App;
import com.fenmedex.app.exception.AuthFailureException;
import com.fenmedex.app.initializer.PushInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.rxjava3.core.Maybe;

import app.api.UserApi;

import cache.DeviceCache;

import events.AuthFailureEvent;

/**
 * Common login and logout behaviour; each subclass supplies getLoginType(), which is stored with
 * every session.
 */
public abstract class BaseUserHelper {
    public static final Logger logger = LoggerFactory.getLogger("User");
    /**
     * Application context, so helpers never hold an Activity.
     */
    public Context context = App.getInstance().getApplicationContext();

    public void init() {
    }

    public abstract int getLoginType();

    public boolean isOnePassEnabled() {
        return false;
    }

    /**
     * 登出,默认实现清理所有数据
     */
    public void logout() {
        clearUserData();
    }

    /**
     * 清理所有数据
     */
    public final void clearUserData() {
        // 清理用户身份信息
        AuthStore.getInstance().clear();
        // 清理用户信息
        UserInfoStore.getInstance().clear();
        // 清空设备信息
        DeviceCache.clear();
        // 清除所有cookie
        CookieManager.getInstance().removeAllCookies(null);
        // Writes the cookie removal through to storage.
        CookieManager.getInstance().flush();
        // 清除所有webstorage
        WebStorage.getInstance().deleteAllData();
        EventBus.getInstance().clearCache();
        // Only the "devices" key is removed from CacheInfo, while alarm_info is emptied entirely.
        App.getInstance().getSharedPreferences("CacheInfo", Context.MODE_PRIVATE)
                .edit().remove("devices").apply();
        App.getInstance().getSharedPreferences("alarm_info", Context.MODE_PRIVATE)
                .edit().clear().apply();
        // The push token is marked unbound, so it is treated as not yet bound to any user.
        PushInitializer.setTokenBound(context, false);
    }

    public Drawable getDefaultAvatar() {
        return ContextCompat.getDrawable(context, R.drawable.user_default_avatar);
    }

    public final void onLogoutComplete(Boolean success) {
        logout();
    }

    public Maybe logoutAsync() {
        // Purely local: it always emits true and then runs logout().
        return Maybe.just(true)
                .doOnSuccess(this::onLogoutComplete);
    }

    public Maybe fetchUserInfo() {
        return UserApi.queryProfile()
                .map(jsonNode -> {
                    String userName = jsonNode.path("data").path("name").asText();
                    UserTypeRegistry.getCurrent().getDefaultAvatar();
                    String avatar = jsonNode.path("data").path("avatar").asText();

                    UserInfoStore uis = UserInfoStore.getInstance();
                    uis.setUserName(userName);
                    uis.setAvatar(avatar);
                    return uis;
                }).doOnError(e -> {
                    if (e instanceof AuthFailureException) {
                        EventBus.getInstance().post(new AuthFailureEvent(e.getLocalizedMessage()));
                    }
                });
    }

    public void saveLoginInfo(String userId, String accessToken, String refreshToken, Long expiresAt) {
        saveSession(userId, accessToken, refreshToken, expiresAt);
    }

    public final void saveSession(String userId, String accessToken, String refreshToken, Long expiresAt) {
        AuthStore authStore = AuthStore.getInstance();
        authStore.setUserId(userId);
        authStore.setUserType(getLoginType());
        // Login time is stored in seconds, not milliseconds.
        authStore.setLoginTime(System.currentTimeMillis() / 1000);
        authStore.saveAppTokens(accessToken, refreshToken, expiresAt);
    }

}
