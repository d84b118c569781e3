package com.fenmedex.app.user;

import android.app.Activity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;

import app.api.UserApi;

import wechat.LoginChannelChecker;

/**
 * WeChat login and binding; login type 2.
 */
public class WechatUser extends BaseUserHelper {

    public static final Logger log = LoggerFactory.getLogger(WechatUser.class);
    public LoginChannelChecker api;

    @Override
    public int getLoginType() {
        return 2;
    }

    @Override
    public void init2() {
        // Needs context, so it runs from init2, which UserTypeRegistry calls after loading, not in
        // a field initialiser.
        api = LoginChannelChecker.create(context);
    }

    public final MaybeSource<JsonNode> requestWechatToken(String code) {

        // 用一次性code换取登录凭证
        return UserApi.signInByWechat(context.getString(R.string.wechat_app_id), code);
    }

    /**
     * Saves the app tokens first, then the WeChat ones. "accessToken" and "openId" are the same
     * keys QqUser writes, so the latest login of either type wins.
     */
    private void saveWechatLogin(JsonNode data) {

        JsonNode accessJson = data.path("data").path("appToken");

        String userId = accessJson.path("userId").asText();
        String accessToken = accessJson.path("accessToken").asText();
        long accessExpireAt = accessJson.path("expiresAt").asLong();
        String refreshToken = accessJson.path("refreshToken").asText();

        saveLoginInfo(userId, accessToken, refreshToken, accessExpireAt);

        JsonNode weChatJson = data.path("data").path("oauth");
        if (weChatJson == null) {
            throw new AssertionError();
        }

        // Missing oauth fields are stored as empty strings.
        saveAccessToken(weChatJson.path("accessToken").asText());
        saveOpenId(weChatJson.path("openid").asText());
        saveUnionId(weChatJson.path("unionid").asText());
        saveRefreshToken(weChatJson.path("refreshToken").asText());
    }

    /**
     * Exchanges the code through bindOAuth2; unlike loginWithWechat, nothing is saved locally.
     */
    public Maybe loginWithWechatCode(Activity activity, String... params) {
        return api.requestAuth(activity)
                .map(r -> r.code)
                .flatMap(this::requestWechatLogin)
                .doOnSuccess(node -> {
                });
    }

    public final MaybeSource<JsonNode> requestWechatLogin(String code) {
        return UserApi.bindOAuth2("wechat", context.getString(R.string.wechat_app_id), code);
    }

    public final MaybeSource<JsonNode> requestWechatBind(String code) {
        return UserApi.updateBoundOAuth2("wechat", context.getString(R.string.wechat_app_id), code);
    }

    /**
     * If the auth step completes empty, no request is sent and nothing is saved.
     */
    public Maybe loginWithWechat(Activity activity, String... params) {
        return api.requestAuth(activity)
                .map(r -> r.code)
                .flatMap(this::requestWechatToken)
                .doOnSuccess(this::saveWechatLogin);
    }

    /**
     * Rebinds WeChat to the current account; nothing is saved locally.
     */
    public Maybe bindWithWechat(Activity activity, String... params) {
        return api.requestAuth(activity)
                .map(r -> r.code)
                .flatMap(this::requestWechatBind)
                .doOnSuccess(userService -> {
                });
    }

    @Override
    public Maybe logoutAsync() {
        return super.logoutAsync();
    }

    private void saveAccessToken(String accessToken) {
        AuthStore.getInstance().saveString("accessToken", accessToken);
    }

    public final void saveRefreshToken(String refreshToken) {
        AuthStore.getInstance().saveString("refreshToken", refreshToken);
    }

    private void saveOpenId(String openid) {
        AuthStore.getInstance().saveString("openId", openid);
    }

    public final void saveUnionId(String unionid) {
        AuthStore.getInstance().saveString("unionId", unionid);
    }
}
