/*
 * Hosts the sign-up password screen. A SetPasswordFragment with its own title is placed in
 * R.id.content, and this activity becomes its submit listener on every attach. Submitting sends
 * the phone and SMS code from the launching Intent, together with the new password, to
 * UserApi.signUp. On success the returned token data goes into AuthStore and a flag into
 * UserInfoStore before LoginActivity starts on a cleared task. On failure the error text is shown
 * in a dialog.
 */
package com.fenmedex.app.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.PhoneUser;
import com.fenmedex.app.user.UserInfoStore;
import com.fenmedex.app.user.UserTypeRegistry;

import dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import app.api.UserApi;

import app.base.BaseActivity;

public class SetPasswordActivity extends BaseActivity {
    @Override
    public boolean isTitleShown() {
        return false;
    }

    @Override
    public void onSetupToolbar() {
        // 状态栏字体颜色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // 状态栏背景颜色
        getWindow().setStatusBarColor(Color.WHITE);
    }

    //注册账号密码回调
    private void onPasswordSubmit(SetPasswordFragment fragment, String password) {
        registerPassword(password);
    }

    private void onFragmentAttached(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment instanceof SetPasswordFragment) {

            SetPasswordFragment setPasswordFragment = (SetPasswordFragment) fragment;

            // Set again on each attach because the fragment keeps the listener only in a field
            // that does not survive recreation.
            setPasswordFragment.setListener(this::onPasswordSubmit);
        }
    }

    public final void onRequestStart(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onRegisterSucceeded(JsonNode responseNode) {

        Toast.makeText(this, getString(R.string.msg_register_succeed), Toast.LENGTH_SHORT).show();

        // path never returns null, so a response without data or appToken yields empty text and 0
        // below instead of throwing.
        JsonNode appToken = responseNode.path("data").path("appToken");
        String userId = appToken.path("userId").asText();

        // 存储认证信息
        String accessToken = appToken.path("accessToken").asText();
        long expiresAt = appToken.path("expiresAt").asLong();
        String refreshToken = appToken.path("refreshToken").asText();
        AuthStore authStore = AuthStore.getInstance();
        authStore.setUserId(userId);
        // The stored user type comes from the PhoneUser entry in UserTypeRegistry, not from the
        // current user type.
        authStore.setUserType(UserTypeRegistry.getByClass(PhoneUser.class).getLoginType());
        // Login time is kept in whole seconds: 123456789 ms divided by 1000 gives 123456, with the
        // remainder dropped.
        authStore.setLoginTime(System.currentTimeMillis() / 1000);
        // expiresAt is passed on exactly as the response gave it; no unit conversion happens here.
        authStore.saveAppTokens(accessToken, refreshToken, expiresAt);
        UserInfoStore.getInstance().putString2("phoneIsBind", "true");

        Intent intent = new Intent(this, LoginActivity.class);
        // Clearing the task removes this screen and the ones before it, so Back from LoginActivity
        // does not return to sign-up.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
    }

    public final void onRequestError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    //注册账号密码
    public final void registerPassword(String newPassword) {
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");
        String smsCode = intent.getStringExtra("sms_code");
        // The loading indicator shown on subscribe is dismissed by doFinally whether the call
        // succeeds, fails or is disposed.
        UserApi.signUp(phone, newPassword, smsCode)
                .doOnSubscribe(this::onRequestStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onRegisterSucceeded, this::onRequestError);
    }

//    注册监听器
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Done before onCreate so that fragments restored inside super.onCreate are wired too.
        getSupportFragmentManager().addFragmentOnAttachListener(this::onFragmentAttached);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_password);
        // A saved state means the fragment already exists; skipping the transaction keeps that
        // instance.
        if (savedInstanceState != null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.title_set_password));

        getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.content,
                        SetPasswordFragment.class,
                        bundle,
                        SetPasswordFragment.class.getName())
                .commit();
    }
}
