package com.fenmedex.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.deviceAdd.DeviceAddCheckPhoneActivity;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.UserInfoStore;
import com.fenmedex.app.user.UserTypeRegistry;
import com.fenmedex.app.user.WechatUser;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.account.PhoneInputFragment;
import app.api.UserApi;
import app.util.HashUtil;
import standin.backend.BackendSession;

/** The SMS-code pages: code sign-in from the login chooser, sign-up, a forgotten password, the home's bind-phone prompt. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeFlowsTest extends AccountTest {

    /** One-key login finds no mobile network here, so the chooser falls back to the code page. */
    @Test
    public void smsCodeSignsInAndOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.checkBox.setChecked(true);
        login.binding.buttonQiniuLogin.performClick();
        Intent request = next(login);
        deliver(login, request, verifyPhone(request, "13800000201"));
        waitFor(AuthStore.getInstance()::isLoggedIn);
        assertEquals(AppHomeActivity.class.getName(), next(login).getComponent().getClassName());
    }

    /** Phone login page -> sign up -> code -> set password: the account exists and the app is signed in. */
    @Test
    public void signUpSetsThePasswordAndSignsIn() {
        Intent next = afterPhoneVerified(page -> page.binding.signUpButton, "13800000202");
        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
        submitPassword(setPassword, "newpass1");
        waitFor(AuthStore.getInstance()::isLoggedIn);
        assertEquals(LoginActivity.class.getName(), next(setPassword).getComponent().getClassName());
        assertTrue(canSignIn("13800000202", "newpass1"));
    }

    /** Phone login page -> forgot password -> code -> new password (kept through a rotation): the old one no longer signs in. */
    @Test
    public void forgottenPasswordIsReset() {
        backend.addUser("13800000203", HashUtil.digestLowerCase("oldpass1"));
        Intent next = afterPhoneVerified(page -> page.binding.resetPasswordButton, "13800000203");
        ActivityController<ResetPasswordActivity> screen = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup();
        form(screen.get()).binding.newPassword.setText("newpass2");
        ResetPasswordActivity reset = screen.recreate().get();
        assertEquals("newpass2", form(reset).binding.newPassword.getText().toString());
        submitPassword(reset, "newpass2");
        waitFor(() -> canSignIn("13800000203", "newpass2"));
        assertFalse(canSignIn("13800000203", "oldpass1"));
        assertEquals(LoginActivity.class.getName(), next(reset).getComponent().getClassName());
    }

    /** An account made by a WeChat sign-in has no phone: home opens the bind page, the code binds the phone. */
    @Test
    public void homeAsksAnAccountWithoutAPhoneToBindOne() throws Exception {
        JsonNode token = BackendSession.await(UserApi.signInByWechat("wx-app", "open-204")).path("data").path("appToken");
        UserTypeRegistry.getByClass(WechatUser.class).saveLoginInfo(token.path("userId").asText(),
                token.path("accessToken").asText(), token.path("refreshToken").asText(), token.path("expiresAt").asLong());
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        Intent[] bindPage = new Intent[1];
        waitFor(() -> {
            Intent started = next(home);
            if (started != null && PhoneInputFragment.class.equals(started.getSerializableExtra("class"))) {
                bindPage[0] = started;
            }
            return bindPage[0] != null;
        });
        deliver(home, bindPage[0], verifyPhone(bindPage[0], "13800000204"));
        waitFor(() -> "true".equals(UserInfoStore.getInstance().getString("phoneIsBind", "")));
        JsonNode bound = BackendSession.await(UserApi.queryAccountList()).path("data").path(0);
        assertEquals("phone", bound.path("type").asText());
        assertEquals("13800000204", bound.path("account").asText());
    }

    /** One-key sign-in signs in the SIM's number, so adding a device needs no phone binding first. */
    @Test
    public void oneKeyUserAddsADeviceWithoutBindingAPhone() {
        System.setProperty("standin.yidun", "signin");
        System.setProperty("standin.yidun.phone", "13800000205");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.binding.checkBox.setChecked(true);
            login.binding.buttonQiniuLogin.performClick();
            waitFor(AuthStore.getInstance()::isLoggedIn);
        } finally {
            System.clearProperty("standin.yidun");
            System.clearProperty("standin.yidun.phone");
        }
        UserInfoStore.getInstance().putString2("phoneIsBind", "");
        Robolectric.buildActivity(AppHomeActivity.class).setup();
        waitFor(() -> !UserInfoStore.getInstance().getString("phoneIsBind", "").isEmpty());

        DeviceAddCheckPhoneActivity check = Robolectric.buildActivity(DeviceAddCheckPhoneActivity.class).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    /** On the phone login page: the button, then the phone and code pages; returns the screen the page opens next. */
    private static Intent afterPhoneVerified(Function<LoginPhoneActivity, View> button, String phone) {
        LoginPhoneActivity page = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        button.apply(page).performClick();
        Intent request = next(page);
        deliver(page, request, verifyPhone(request, phone));
        return next(page);
    }

    private static SetPasswordFragment form(Activity host) {
        return (SetPasswordFragment) ((FragmentActivity) host).getSupportFragmentManager()
                .findFragmentByTag(SetPasswordFragment.class.getName());
    }

    private static void submitPassword(Activity host, String password) {
        SetPasswordFragment form = form(host);
        form.binding.newPassword.setText(password);
        form.binding.newPassword2.setText(password);
        form.binding.buttonOk.performClick();
    }
}
