/*
 * Handles QQ login (type 3) through the Tencent SDK. loginWithQqAppToken, bindWithQq and
 * loginWithQq share one pattern: finish any earlier pending MaybeSubject, create a new one, start
 * tencent.login with the shared listener, and return a chain built on that subject. The host
 * activity must forward onActivityResult here. The SDK then hands the result to the listener,
 * which pushes the parsed JSON, a cancel or an error into the subject. parseQqResponse turns the
 * "ret" field into success or an error, and an AuthFailureException also posts an
 * AuthFailureEvent. The QQ token, openid and expiry are kept as strings in AuthStore, and init
 * restores them into the SDK.
 */
package com.fenmedex.app.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.util.EventBus;
import app.util.JsonHelper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.exception.AuthFailureException;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.subjects.MaybeSubject;

import app.api.UserApi;

import callback.AuthError;
import callback.AuthListener;

import com.tencent.tauth.Tencent;

import app.event.AuthFailureEvent;

public class QqUser extends BaseUserHelper {

    /**
     * Null until init runs. Every login, bind and logout uses it directly.
     */
    public Tencent tencent;
    /**
     * Holds the newest flow's subject. The listener signals whichever subject is stored here when
     * the SDK answers.
     */
    public MaybeSubject<JsonNode> pendingSubject;

    @Override
    public int getLoginType() {
        return 3;
    }

    @Override
    public void init() {
        // Reads the base class context field, so that field must be set by the time init runs. The
        // saved openid and token let the SDK reuse an earlier session.
        tencent = Tencent.createInstance(context.getString(R.string.qq_app_id), context);
        tencent.setOpenId(getOpenId());
        tencent.setAccessToken(getSavedAccessToken(), getQqExpires());
    }

    public final String getSavedAccessToken() {
        return AuthStore.getInstance().getString("accessToken", "");
    }

    public final String getQqExpires() {
        return AuthStore.getInstance().getString("QQExpires", "0");
    }

    public final String getOpenId() {
        return AuthStore.getInstance().getString("openId", "");
    }

    public boolean isQqInstalled() {
        return Tencent.isQQInstalled(context);
    }

    /**
     * A missing "ret" reads as 0 and passes the body through. The listed codes become
     * AuthFailureException. Any other code becomes an Exception of "ret:msg", so ret 5 with msg
     * "bad" gives "5:bad".
     */
    public final MaybeSource<JsonNode> parseQqResponse(Maybe<JsonNode> responseBody) {
        return responseBody.map(body -> {
            int ret = body.path("ret").asInt(0);
            String msg = body.path("msg").asText("");

            switch (ret) {
                case 0:
                    return body;
                // 以下错误码视为授权失败
                case -73:
                case -71:
                case 100016:
                case 100015:
                case 100014:
                case 100013:
                case 100030:

                case -24:
                case -23:
                case -22:
                case -21:
                    throw new AuthFailureException();
                default:
                    throw new Exception(ret + ":" + msg);
            }
        });
    }

    public final MaybeSource<JsonNode> requestQqLogin(String accessToken) {
        String appId = context.getString(R.string.qq_app_id);
        return UserApi.bindOAuth2("qq", appId, accessToken);
    }

    public final void saveQqToken(JsonNode data) {
        String accessToken = data.path("access_token").asText("");
        String openid = data.path("openid").asText("");
        long expiresIn = data.path("expires_in").asLong(0);
        // This expiry is in milliseconds, unlike AuthStore's seconds-based app token. expires_in
        // 3600 gives now + 3,600,000 ms, stored as its decimal string.
        long expiresAt = System.currentTimeMillis() + expiresIn * 1000;

        // 保存accesstoken到腾讯sdk
        tencent.setOpenId(openid);
        tencent.setAccessToken(accessToken, String.valueOf(expiresAt));
        saveAccessToken(accessToken);
        saveOpenId(openid);
        saveQqExpires(String.valueOf(expiresAt));
    }

    public final MaybeSource<JsonNode> requestAppTokenFromQq(JsonNode data) {
        String accessToken = data.path("access_token").asText("");
        String appId = context.getString(R.string.qq_app_id);
        return UserApi.signInByQq(appId, accessToken);
    }

    public final void saveLoginResponse(JsonNode data) {
        JsonNode accessJson = data.path("data").path("appToken");

        String userId = accessJson.path("userId").asText();
        String accessToken = accessJson.path("accessToken").asText();
        long accessExpireAt = accessJson.path("expiresAt").asLong();
        String refreshToken = accessJson.path("refreshToken").asText();

        saveLoginInfo(userId, accessToken, refreshToken, accessExpireAt);
    }

    public Maybe<JsonNode> loginWithQqAppToken(Activity activity, String... params) {

        Tencent.setIsPermissionGranted(true);

        // 如果在监听回调没被取消前再次执行则直接返回登录完成
        if (pendingSubject != null && pendingSubject.hasObservers()) {
            pendingSubject.onComplete();
        }

        // 创建新监听器
        pendingSubject = MaybeSubject.create();

        // 检查是否安装qq
        if (!Tencent.isQQInstalled(activity)) {
            showInstallQqDialog(activity, activity.getString(R.string.qq_error_not_installed));
            // The caller gets an empty completion, and this path never runs the parsing or saving
            // steps.
            pendingSubject.onComplete();
            return pendingSubject.hide();
        }

        // 调用qq登录
        logger.info("发送QQ登录请求");
        tencent.login(activity, "get_simple_userinfo,get_user_info", listener);
        // MaybeSubject keeps its terminal signal, so the answer still reaches this chain if the
        // SDK replies before subscription. The chain checks ret, saves the QQ token, trades the QQ
        // access token for an app token, and saves that through saveLoginInfo.
        return pendingSubject
                .compose(this::parseQqResponse)
                .doOnSuccess(this::saveQqToken)
                .flatMap(this::requestAppTokenFromQq)
                .doOnSuccess(this::saveLoginResponse)
                .doOnError(e -> {
                    if (e instanceof AuthFailureException) {
                        EventBus.getInstance().post(new AuthFailureEvent(e.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Returns false for other request codes so the host can handle them. For this code the SDK
     * reports the result to the listener.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // 只处理QQ登录请求的结果
        if (requestCode != 11101) {
            return false;
        }

        return Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    public final void showInstallQqDialog(final Activity activity, final String tip) {
        new AlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(tip)
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        Uri url = Uri.parse("market://details?id=com.tencent.mobileqq");
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).show();
    }

    /**
     * Starts the same way as loginWithQq, but sends only the access_token string to
     * updateBoundOAuth2 to bind QQ to the current account. Nothing is saved locally, not even the
     * QQ token.
     */
    public Maybe<JsonNode> bindWithQq(Activity activity, String... params) {

        Tencent.setIsPermissionGranted(true);

        // 如果在监听回调没被取消前再次执行则直接返回登录完成
        if (pendingSubject != null && pendingSubject.hasObservers()) {
            pendingSubject.onComplete();
        }

        // 创建新监听器
        pendingSubject = MaybeSubject.create();


        // 检查是否安装qq
        if (!Tencent.isQQInstalled(activity)) {
            showInstallQqDialog(activity, activity.getString(R.string.qq_error_not_installed));
            pendingSubject.onComplete();
            return pendingSubject.hide();
        }

        // 调用qq登录
        logger.info("发送QQ登录请求");
        tencent.login(activity, "get_simple_userinfo,get_user_info", listener);

        return pendingSubject
                .compose(this::parseQqResponse)
                .map(x -> x.path("access_token").asText(""))
                .flatMap(this::requestQqBind)
                .doOnSuccess(x -> {
                })
                .doOnError(e -> {
                    if (e instanceof AuthFailureException) {
                        EventBus.getInstance().post(new AuthFailureEvent(e.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Passes the QQ access_token to bindOAuth2. Unlike loginWithQqAppToken, it saves neither the
     * QQ token nor an app token.
     */
    public Maybe<JsonNode> loginWithQq(Activity activity, String... params) {

        Tencent.setIsPermissionGranted(true);

        // 如果在监听回调没被取消前再次执行则直接返回登录完成
        if (pendingSubject != null && pendingSubject.hasObservers()) {
            pendingSubject.onComplete();
        }

        // 创建新监听器
        pendingSubject = MaybeSubject.create();


        // 检查是否安装qq
        if (!Tencent.isQQInstalled(activity)) {
            showInstallQqDialog(activity, activity.getString(R.string.qq_error_not_installed));
            pendingSubject.onComplete();
            return pendingSubject.hide();
        }

        // 调用qq登录
        logger.info("发送QQ登录请求");
        tencent.login(activity, "get_simple_userinfo,get_user_info", listener);

        return pendingSubject
                .compose(this::parseQqResponse)
                .map(x -> x.path("access_token").asText(""))
                .flatMap(this::requestQqLogin)
                .doOnSuccess(x -> {
                })
                .doOnError(e -> {
                    if (e instanceof AuthFailureException) {
                        EventBus.getInstance().post(new AuthFailureEvent(e.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void logout() {

        // 清除QQ登录状态
        tencent.logout(context);

        super.logout();
    }

    @Override
    public Maybe<Boolean> logoutAsync() {
        return super.logoutAsync();
    }

    public final MaybeSource<JsonNode> requestQqBind(String requestString) {
        String appId = context.getString(R.string.qq_app_id);
        return UserApi.updateBoundOAuth2("qq", appId, requestString);
    }

    /**
     * Shared by all three flows and by onActivityResult. MaybeSubject ignores signals after it has
     * terminated, so a late second callback has no effect.
     */
    public final AuthListener listener = new AuthListener() {
        // 授权成功
        @Override
        public void onComplete(Object response) {
            logger.info("onComplete");

            // Replies that arrive before any flow has started are dropped.
            if (pendingSubject == null) {
                return;
            }

            try {
                // response.toString() is parsed as JSON, and a parse failure becomes onError on
                // the subject.
                pendingSubject.onSuccess(JsonHelper.readTree(response.toString()));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
                pendingSubject.onError(e);
            }
        }

        // 授权取消
        @Override
        public void onCancel() {
            logger.warn("onCancel", "");
            if (pendingSubject != null) {
                // A cancel is an empty completion, not an error.
                pendingSubject.onComplete();
            }
        }

        // 授权出错
        @Override
        public void onError(AuthError uiError) {
            logger.error("onError:", "code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);

            if (pendingSubject != null) {
                // This becomes a plain Exception of "errorCode:errorDetail". It bypasses the ret
                // mapping, so it never posts an AuthFailureEvent.
                pendingSubject.onError(new Exception(uiError.errorCode + ":" + uiError.errorDetail));
            }
        }
    };

    /**
     * WechatUser also writes the AuthStore keys "accessToken" and "openId", so the latest QQ or
     * WeChat login overwrites the other's values.
     */
    public final void saveAccessToken(String accessToken) {
        AuthStore.getInstance().saveString("accessToken", accessToken);
    }

    public final void saveOpenId(String openid) {
        AuthStore.getInstance().saveString("openId", openid);
    }

    public final void saveQqExpires(String expires) {
        AuthStore.getInstance().saveString("QQExpires", expires);
    }


    /**
     * Checks, in order, for a non-empty QQ app id, the remote config flag "qq_login_enabled", and
     * an installed QQ. The first failed check returns false.
     */
    public boolean isQqLoginAvailable(Context context) {

        if (TextUtils.isEmpty(context.getResources().getString(R.string.qq_app_id))) {
            return false;
        }

        boolean isSwitchQqLogin = AGConnectConfig.getInstance().getValueAsBoolean("qq_login_enabled");
        if (!isSwitchQqLogin) {
            return false;
        }

        return isQqInstalled();
    }
}
