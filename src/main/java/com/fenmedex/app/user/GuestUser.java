/*
 * Logs in a guest (login type 0) without a server round trip. A device identifier built from build
 * fields and ANDROID_ID is cached in the default preferences and saved through saveLoginInfo as
 * both access and refresh token. loginWithTicket instead exchanges a grant code through UserApi
 * and saves the returned appToken.
 */
package com.fenmedex.app.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import app.util.JsonHelper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;

import java.util.Objects;

import app.api.UserApi;

public class GuestUser extends BaseUserHelper {

    @Override
    public int getLoginType() {
        return 0;
    }

    // 由设备信息生成设备标识，并缓存到本地
    public final Maybe<String> getDeviceUuid(Context context) {

        // The default preferences are a separate file from AuthStore's "UserAuthData", so clearing
        // that file keeps the identifier.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString("UUID", "");
        Objects.requireNonNull(uuid);

        if (!TextUtils.isEmpty(uuid)) {
            return Maybe.just(uuid);
        }

        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        uuid = Build.MANUFACTURER
                + Build.MODEL
                + Build.BOARD
                + Build.HARDWARE
                + androidId;
        // URL-safe Base64 without wrapping or padding gives a single-line value of letters,
        // digits, '-' and '_'. getBytes uses the platform default charset.
        uuid = Base64.encodeToString(uuid.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // commit() writes synchronously, so the identifier is on disk before it is returned. Later
        // calls return this cached value.
        prefs.edit().putString("UUID", uuid).commit();

        return Maybe.just(uuid);
    }

    public final void saveAppToken(JsonNode data) {
        JsonNode accessJson = data.path("data").path("appToken");

        String userId = accessJson.path("userId").asText();
        String accessToken = accessJson.path("accessToken").asText();
        long accessExpireAt = accessJson.path("expiresAt").asLong();
        String refreshToken = accessJson.path("refreshToken").asText();

        saveLoginInfo(userId, accessToken, refreshToken, accessExpireAt);
    }

    public final void storeAppToken(JsonNode data) {
        JsonNode accessJson = data.path("data").path("appToken");

        String userId = accessJson.path("userId").asText();
        String accessToken = accessJson.path("accessToken").asText();
        long accessExpireAt = accessJson.path("expiresAt").asLong();
        String refreshToken = accessJson.path("refreshToken").asText();

        saveLoginInfo(userId, accessToken, refreshToken, accessExpireAt);
    }

    public Maybe<ObjectNode> loginWithDeviceId(Activity activity, String... params) {

        // The token object is wrapped as {"data":{"appToken":...}} so saveAppToken reads it like a
        // server reply. It has no userId, so "" is saved, and expiresAt is the current second.
        return getDeviceUuid(activity)
                .map(uuid -> JsonHelper.createObjectNode()
                        .put("accessToken", uuid)
                        .put("expiresAt", System.currentTimeMillis() / 1000L)
                        .put("refreshToken", uuid))
                .doOnSuccess(token -> saveAppToken(JsonHelper.createObjectNode().set("data", JsonHelper.createObjectNode().set("appToken", token))))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Maybe<JsonNode> loginWithTicket(Activity activity, String... params) {
        // params must hold the grant code first. An empty array throws
        // ArrayIndexOutOfBoundsException before any request is sent.
        final String grantCode = params[0];
        return UserApi.signInByGrantCode(grantCode)
                .doOnSuccess(this::storeAppToken)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Maybe<Boolean> logoutAsync() {
        return super.logoutAsync();
    }
}
