/*
 * Phone login (type 1) runs in LoginPhoneActivity. registerLoginLauncher must run first so that
 * resultLauncher is set. loginWithPhoneActivity then launches the screen and returns an empty
 * Maybe. The real result comes back through onLoginResult into handleLoginResult, which parses the
 * returned JSON, saves the app token and marks the phone as bound before answering the
 * ResultCallback.
 */
package com.fenmedex.app.user;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.util.JsonHelper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.account.LoginPhoneActivity;

import io.reactivex.rxjava3.core.Maybe;

import app.api.UserApi;

import app.base.ResultCallback;

public class PhoneUser extends BaseUserHelper {

    /**
     * Null until registerLoginLauncher runs, so launching before that throws NullPointerException.
     */
    public ActivityResultLauncher resultLauncher;

    @Override
    public boolean isOnePassEnabled() {
        return true;
    }

    @Override
    public int getLoginType() {
        return 1;
    }

    public Maybe<JsonNode> loginWithPhoneActivity(Activity activity, String... params) {

        // 打开登录界面，等待结果
        Intent intent = new Intent();
        intent.setClass(activity, LoginPhoneActivity.class);
        resultLauncher.launch(intent);

        // 正在异步等待，走到这里还没有结果
        return Maybe.empty();
    }

    public final void handleLoginResult(ActivityResult result, ResultCallback callback) {
        // Both RESULT_OK and a non-null Intent are needed. Anything else, including a back press,
        // goes to onCancel.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {

            // Any exception while parsing the "result_string" extra or saving the tokens goes to
            // onError, so the callback is still answered.
            try {
                // 解析登录界面返回的数据
                JsonNode data = JsonHelper.readTree(result.getData().getStringExtra("result_string"));
                JsonNode accessJson = data.path("data").path("appToken");

                String userId = accessJson.path("userId").asText();
                String accessToken = accessJson.path("accessToken").asText();
                long accessExpireAt = accessJson.path("expiresAt").asLong();
                String refreshToken = accessJson.path("refreshToken").asText();

                // 保存登录信息
                saveLoginInfo(userId, accessToken, refreshToken, accessExpireAt);

                // 更新绑定信息
                UserInfoStore.getInstance().putString2("phoneIsBind", "true");

                // 返回成功
                callback.onSuccess(data);

            } catch (Exception e) {
                callback.onError(e);
            }

        } else {
            // 登录界面没有返回结果，视为取消
            callback.onCancel();
        }
    }

    // 注册登录界面的结果回调，并在页面销毁时注销
    public void registerLoginLauncher(ActivityResultRegistry registry, LifecycleOwner owner, ResultCallback callback) {
        // AndroidX only allows registering with a LifecycleOwner before it reaches STARTED, so
        // call this early, for example from onCreate.
        ActivityResultLauncher launcher = resultLauncher = registry.register("phone_login", owner, new ActivityResultContracts.StartActivityForResult(), result -> onLoginResult(callback, result));
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                logger.info("mResultLauncher unregister");
                // The resultLauncher field still refers to this launcher after it is unregistered,
                // until the next registration replaces it.
                launcher.unregister();
            }
        });
    }

    public final void onLoginResult(ResultCallback callback, ActivityResult result) {
        handleLoginResult(result, callback);
    }

    public Maybe<JsonNode> loginWithSmsCode(Activity activity, String... params) {
        // params holds the phone first and the SMS code second. Fewer entries throw
        // ArrayIndexOutOfBoundsException.
        String phone = params[0];
        String code = params[1];
        return UserApi.bindAccount(phone, code);
    }

    @Override
    public void logout() {
        // 退出登录后之前的登录手机号依然保留
        UserInfoStore store = UserInfoStore.getInstance();
        // The phone is read before super.logout() and written back after it, so it survives
        // whatever the base logout does to UserInfoStore.
        String phone = store.getPhone();
        super.logout();
        store.setPhone(phone);
    }

    @Override
    public Maybe<Boolean> logoutAsync() {
        return super.logoutAsync();
    }
}
