/*
 * Hosts the password-reset screen. It places a SetPasswordFragment in R.id.content and makes
 * itself that fragment's submit listener each time the fragment attaches. On submit it sends the
 * new password, plus the phone and SMS code from the launching Intent, through
 * UserApi.resetPassword. While the request runs, a loading indicator is shown and the keyboard is
 * hidden. Success logs the current user out and restarts at LoginActivity; failure shows the error
 * text in a dialog.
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

import app.util.PickerStyler;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.user.UserTypeRegistry;

import dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import app.api.UserApi;

import app.base.BaseActivity;

public class ResetPasswordActivity extends BaseActivity {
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

    /**
     * The fragment argument is ignored; only the password is forwarded.
     */
    public final void onPasswordSubmit(SetPasswordFragment fragment, String password) {
        resetPassword(password);
    }

    public final void onFragmentAttached(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment instanceof SetPasswordFragment) {

            SetPasswordFragment setPasswordFragment = (SetPasswordFragment) fragment;

            // The listener is only a plain field on the fragment and does not survive recreation,
            // so it is set again on every attach.
            setPasswordFragment.setListener(this::onPasswordSubmit);
        }
    }

    public final void onRequestStart(Disposable disposable) {
        showLoadingAsync();
        //隐藏软键盘
        PickerStyler.hideKeyboard(getActivity());
    }

    public final void onResetSucceeded(JsonNode dataNode) {
        Toast.makeText(this, getString(R.string.msg_reset_password_succeed), Toast.LENGTH_SHORT)
                .show();
        // The session is dropped before LoginActivity opens, and the task flags clear the back
        // stack so Back cannot return to this screen.
        UserTypeRegistry.getCurrent().logout();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
    }

    public final void onRequestError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    //重置密码
    public final void resetPassword(String newPassword) {
        Intent intent = getIntent();

        // Both extras come from whichever screen started this activity; when one is absent,
        // getStringExtra returns null and that null is sent as is.
        String phone = intent.getStringExtra("phone");
        String smsCode = intent.getStringExtra("sms_code");

        // doFinally dismisses the loading indicator on success, error or disposal alike, matching
        // the showLoadingAsync call made on subscribe.
        UserApi.resetPassword(phone, newPassword, smsCode)
                .doOnSubscribe(this::onRequestStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onResetSucceeded, this::onRequestError);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Registered here, before onCreate, so that fragments the FragmentManager restores during
        // super.onCreate also get their listener.
        getSupportFragmentManager().addFragmentOnAttachListener(this::onFragmentAttached);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_password);
        // After recreation the FragmentManager has already restored the fragment; returning keeps
        // it instead of replacing it with a fresh one.
        if (savedInstanceState != null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.title_reset_password));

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
