/*
 * Runs the sign-in screen, which offers several login paths, each gated by the agreement checkbox,
 * and sends the user to the home screen when one succeeds. Each path asks UserTypeRegistry for a
 * user-type handler, runs the Single it returns, shows a loading indicator on subscribe and
 * reports failures in a dialog or toast. When quick login fails, onQuickLoginError opens the SMS
 * captcha page, and the phone and code it returns go through captchaLauncher to
 * onPhoneLoginResult. That callback signs in by captcha and writes the tokens to AuthStore itself.
 * If a session already exists, onCreate goes straight to the home screen without building any
 * views. If login is turned off in resources, onCreate signs in anonymously instead.
 */
package com.fenmedex.app.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.aliyun.emas.apm.crash.ApmCrashAnalysis;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.SimpleContainerActivity;
import com.fenmedex.app.exception.QuickLoginException;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.GuestUser;
import com.fenmedex.app.user.OneKeyLoginHelper;
import com.fenmedex.app.user.PhoneUser;
import com.fenmedex.app.user.QqUser;
import com.fenmedex.app.user.UserInfoStore;
import com.fenmedex.app.user.UserTypeRegistry;
import com.fenmedex.app.user.WechatUser;

import app.account.PhoneInputFragment;

import app.api.UserApi;

import app.base.BaseActivity;
import app.base.ResultCallback;

import app.binding.LoginBinding;

import dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import wechat.LoginChannelChecker;

public class LoginActivity extends BaseActivity {

    /**
     * On RESULT_OK with data, onSetPasswordResult forwards the phone and SMS code it receives to
     * SetPasswordActivity.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public final ActivityResultLauncher setPasswordLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onSetPasswordResult(result)
    );

    /**
     * Receives the result of the captcha page that openCaptchaPage launches. A result of RESULT_OK
     * carrying "phone" and "sms_code" extras leads to the captcha sign-in in onPhoneLoginResult.
     */
    public final ActivityResultLauncher captchaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPhoneLoginResult(result));

    public LoginBinding binding;

    /**
     * Link span for the user-agreement part of the agreement text. It opens the disclaimer page in
     * MainWebActivity.
     */
    public final ClickableSpan disclaimerSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            // Adds platform and flavor query parameters to the URL from resources.
            // appendQueryParameter encodes the values, so an app name with spaces or non-ASCII
            // characters is escaped.
            String baseUrl = getString(R.string.disclaimer_url);
            Uri url = Uri.parse(baseUrl).buildUpon()
                    .appendQueryParameter("platform", "android")
                    .appendQueryParameter("flavor", getString(R.string.app_name))
                    .build();

            Intent intent = new Intent(LoginActivity.this, MainWebActivity.class);
            intent.setData(url);
            intent.putExtra("title", getString(R.string.disclaimer));
            startActivity(intent);
        }

        // Keeps the default link drawing from ClickableSpan but removes the underline.
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Link span for the privacy-policy part of the agreement text. It adds developer name and
     * e-mail parameters on top of the ones the disclaimer sends.
     */
    public final ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            String baseUrl = getString(R.string.privacy_policy_url);
            Uri uri = Uri.parse(baseUrl).buildUpon()
                    .appendQueryParameter("platform", "android")
                    .appendQueryParameter("flavor", getString(R.string.app_name))
                    .appendQueryParameter("developer", getString(R.string.developer_name))
                    .appendQueryParameter("email", getString(R.string.developer_email))
                    .build();
            Intent intent = new Intent(LoginActivity.this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("title", getString(R.string.privacy_policy));
            startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Does nothing if the result is cancelled or has no data.
     */
    private void onSetPasswordResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            Intent intent = new Intent(this, SetPasswordActivity.class);
            intent.putExtra("phone", data.getStringExtra("phone"));
            intent.putExtra("sms_code", data.getStringExtra("sms_code"));
            startActivity(intent);
        }
    }

    /**
     * The buttons are wired by handler, as named: the weixin button runs loginByPassword, the qq
     * button runs loginByOneKey, and the qiniu button runs the agreement check followed by
     * loginByCaptcha.
     */
    private void bindClickListeners() {
        binding.buttonPhoneLoginSmall.setOnClickListener(this::onPhoneLoginClick);
        binding.buttonPhoneLogin.setOnClickListener(this::onPhoneLoginClick);
        binding.buttonWeixinLogin.setOnClickListener(this::onPasswordLoginClick);
        binding.buttonQqLogin.setOnClickListener(this::onOneKeyLoginClick);
        binding.buttonQiniuLogin.setOnClickListener(this::onCaptchaLoginClick);
    }

    private void initViews() {
    }

    private void onPasswordLoginClick(View v) {
        loginByPassword();
    }

    private void onOneKeyLoginClick(View v) {
        loginByOneKey();
    }

    private void onCaptchaLoginClick(View v) {
        checkAgreementThenCaptcha();
    }

    /**
     * The agreement check lives here because loginByPhone does not check it itself.
     */
    public final void onPhoneLoginClick(View v) {
        if (!binding.checkBox.isChecked()) {
            Toast.makeText(this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();
            return;
        }
        loginByPhone();
    }

    /**
     * Loading is shown on subscribe. It is dismissed inside the success and error handlers,
     * because this chain has no doFinally.
     */
    public void onPhoneLoginResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            // onErrorComplete turns the error into completion after doOnError has handled it. A
            // plain subscribe() with no error consumer would otherwise pass the error to RxJava's
            // global error handler.
            UserApi.signInByCaptcha(data.getStringExtra("phone"), data.getStringExtra("sms_code"))
                    .doOnSubscribe(disposable -> onPhoneSubscribe(disposable))
                    .doOnSuccess(respJson -> onPhoneLoginSuccess(respJson))
                    .doOnError(throwable -> onPhoneLoginError(throwable))
                    .onErrorComplete()
                    .to(bindUntilDestroy())
                    .subscribe();
        }
    }

    /**
     * A white status bar with the light-status-bar flag gives dark status icons. Setting only this
     * flag clears any other system UI visibility flags.
     */
    @Override
    public void onSetupToolbar() {
        Window window = getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.WHITE);
    }

    /**
     * Starts the phone login flow through the PhoneUser handler, with no agreement check. Callers
     * must check the checkbox first.
     */
    public final void loginByPhone() {
        UserTypeRegistry.getByClass(PhoneUser.class)
                .loginWithPhoneActivity(LoginActivity.this).subscribe();
    }

    public final void loginByOneKey() {
        if (!binding.checkBox.isChecked()) {
            Toast.makeText(this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();
            return;
        }
        // doFinally dismisses the loading indicator after success, error or disposal. Because
        // doOnSuccess sits downstream of it, the dismissal runs after navigateToHome.
        UserTypeRegistry.getByClass(QqUser.class)
                .loginWithQqAppToken(LoginActivity.this)
                .doOnSubscribe(disposable -> onOneKeySubscribe(disposable))
                .doFinally(this::dismissLoadingAsync)
                .doOnSuccess(respJson -> onOneKeySuccess(respJson))
                .doOnError(throwable -> onOneKeyError(throwable))
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    /**
     * Has no agreement check, so it relies on checkAgreementThenCaptcha. Any failure goes to
     * onQuickLoginError, which falls back to the captcha page instead of showing an error.
     */
    public final void loginByCaptcha() {
        UserTypeRegistry.getByClass(OneKeyLoginHelper.class)
                .login(LoginActivity.this)
                .doOnSubscribe(disposable -> onCaptchaSubscribe(disposable))
                .doFinally(this::dismissLoadingAsync)
                .doOnSuccess(respJson -> onCaptchaSuccess(respJson))
                .doOnError(throwable -> onQuickLoginError(throwable))
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    /**
     * The "scene" value "signInByCaptcha" is passed to PhoneInputFragment. The light-toolbar flag
     * is set both in the fragment extras and on the intent itself.
     */
    public final void openCaptchaPage() {
        Bundle extras = new Bundle();
        extras.putBoolean("light_toolbar", true);
        extras.putBoolean("show_custom_title", true);
        extras.putString("title", "验证码登录");
        extras.putString("scene", "signInByCaptcha");
        Intent intent = SimpleContainerActivity.createIntent(this, PhoneInputFragment.class, extras, "");
        intent.putExtra("is_light_toolbar", true);
        captchaLauncher.launch(intent);
    }

    /**
     * The agreement check, loading handling and error swallowing here follow the same pattern as
     * loginByOneKey.
     */
    public final void loginByPassword() {
        if (!binding.checkBox.isChecked()) {
            Toast.makeText(this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();
            return;
        }
        UserTypeRegistry.getByClass(WechatUser.class)
                .loginWithWechat(LoginActivity.this)
                .doOnSubscribe(disposable -> onPasswordSubscribe(disposable))
                .doFinally(this::dismissLoadingAsync)
                .doOnSuccess((respJson) -> onPasswordSuccess(respJson))
                .doOnError(throwable -> onPasswordError(throwable))
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    /**
     * Every successful login ends here.
     */
    public final void navigateToHome() {
        startActivity(new Intent(this, AppHomeActivity.class));
        // Finishing makes Back on the home screen skip this page. The transition override is
        // called right after startActivity and finish so the switch fades.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Uses subscribe with both a success and an error consumer, so it needs no onErrorComplete. No
     * agreement check is made.
     */
    public final void loginAnonymously() {
        UserTypeRegistry.getByClass(GuestUser.class)
                .loginWithDeviceId(LoginActivity.this)
                .doOnSubscribe(disposable -> onAnonymousSubscribe(disposable))
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(respJson -> onAnonymousSuccess(respJson),
                        throwable -> onAnonymousError(throwable));
    }

    public final void setupAgreementText() {
        // The offsets index this exact text. 10 to 16 covers the six characters of 《用户协议》, and 17
        // to 23 covers 《隐私政策》, ending at the string length of 23. Editing the text means updating
        // all four spans.
        SpannableString spannableString = new SpannableString("注册/登录即代表同意《用户协议》与《隐私政策》");
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.theme_color_primary)), 10, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.theme_color_primary)), 17, 23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(disclaimerSpan, 10, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 17, 23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.textMessage.setMovementMethod(LinkMovementMethod.getInstance());
        binding.textMessage.setText(spannableString);
        // Tapping the text outside the links toggles the checkbox.
        binding.textMessage.setOnClickListener(this::toggleAgreement);
    }

    // ==========================匿名登录逻辑================================
    public final void onAnonymousSubscribe(Disposable d) {
        // Shows the loading indicator. doFinally in loginAnonymously dismisses it.
        showLoadingAsync();
    }

    public final void onAnonymousSuccess(JsonNode respJson) {
        navigateToHome();
    }

    public final void onAnonymousError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    // ==========================协议切换逻辑================================
    public final void toggleAgreement(View v) {
        // Flips the agreement checkbox.
        binding.checkBox.setChecked(!binding.checkBox.isChecked());
    }

    // ==========================手机登录成功逻辑================================

    public final void onPhoneSubscribe(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onPhoneLoginSuccess(JsonNode respJson) {
        // This flow has no doFinally, so the loading indicator is dismissed here.
        dismissLoadingAsync();
        // path() never returns null, so missing fields produce Jackson's default values instead of
        // throwing.
        JsonNode token = respJson.path("data").path("appToken");
        String userId = token.path("userId").asText();
        String accessToken = token.path("accessToken").asText();
        long expiresAt = token.path("expiresAt").asLong();
        String refreshToken = token.path("refreshToken").asText();
        AuthStore store = AuthStore.getInstance();
        store.setUserId(userId);
        store.setUserType(((PhoneUser) UserTypeRegistry.getByClass(PhoneUser.class)).getLoginType());
        // The login time is stored in whole seconds. For example, 1,700,000,000,123 ms becomes
        // 1,700,000,000.
        store.setLoginTime(System.currentTimeMillis() / 1000);
        store.saveAppTokens(accessToken, refreshToken, expiresAt);
        UserInfoStore.getInstance().putString2("phoneIsBind", "true");
        // The store is filled before navigating, so the home screen starts with the session
        // already saved.
        navigateToHome();
    }

    // 回调逻辑
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every legacy activity result to the QqUser handler.
        super.onActivityResult(requestCode, resultCode, data);
        UserTypeRegistry.getByClass(QqUser.class)
                .onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // moveTaskToBack(false) succeeds only when this activity is the root of its task. There,
        // Back sends the app to the background instead of closing the login screen. Anywhere else,
        // Back behaves normally.
        if (!moveTaskToBack(false))
            super.onBackPressed();
    }

    // 生命周期方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning early leaves binding null, so no code on this path may touch the views.
        if (AuthStore.getInstance().isLoggedIn()) {
            navigateToHome();
            return;
        }

        // Inflates the layout. The click listeners and agreement spans must be set up before the
        // anonymous-login branch, which returns early.
        binding = LoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        bindClickListeners();
        initViews();
        setupAgreementText();

        // When login is turned off, this path skips the setup of channel visibility and the
        // PhoneUser launcher.
        if (!getResources().getBoolean(R.bool.is_login_enabled)) {
            loginAnonymously();
            return;
        }

        // Hides each fast-login button whose channel is unavailable.
        boolean wxEnabled = LoginChannelChecker.getInstance(this).isAvailable();
        binding.buttonWeixinLogin.setVisibility(wxEnabled ? View.VISIBLE : View.GONE);

        boolean qqEnabled = UserTypeRegistry.getByClass(QqUser.class).isQqLoginAvailable(this);
        binding.buttonQqLogin.setVisibility(qqEnabled ? View.VISIBLE : View.GONE);

        // Hides the fast-login heading when neither the weixin nor the qq channel is available.
        if (!wxEnabled && !qqEnabled)
            binding.textFastTitle.setVisibility(View.GONE);

        boolean captchaEnabled = getResources().getBoolean(R.bool.is_quick_login_enabled);
        binding.buttonQiniuLogin.setVisibility(captchaEnabled ? View.VISIBLE : View.GONE);

        // Registers a result callback with the PhoneUser handler using this activity's result
        // registry. Both success and auto-login lead to navigateToHome.
        UserTypeRegistry.getByClass(PhoneUser.class)
                .registerLoginLauncher(getActivityResultRegistry(), LoginActivity.this,
                        new ResultCallback() {
                            public void onAutoLogin(JsonNode resultNode) {
                                navigateToHome();
                            }

                            @Override
                            public void onError(Exception e) {
                                DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
                            }

                            @Override
                            public void onSuccess(Object result) {
                                // Success casts the result to JsonNode and treats it as an
                                // auto-login.
                                onAutoLogin((JsonNode) result);
                            }
                        });

        binding.textVersion.setText(String.format("%s V%s",
                getString(R.string.text_app_version), "5.7.8"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the OneKeyLoginHelper handler to prefetch each time the screen resumes, before any
        // quick-login tap.
        UserTypeRegistry.getByClass(OneKeyLoginHelper.class).prefetchPhone();
    }


    /**
     * Uses a non-cancelable dialog, so the user must tap OK to dismiss it.
     */
    public final void onPhoneLoginError(Throwable throwable) {
        dismissLoadingAsync();
        new AlertDialog.Builder(LoginActivity.this)
                .setTitle(R.string.common_title_notice)
                .setMessage(throwable.getLocalizedMessage())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public final void onOneKeySubscribe(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onOneKeySuccess(JsonNode json) {
        navigateToHome();
    }

    public final void onOneKeyError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onCaptchaSubscribe(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onCaptchaSuccess(JsonNode json) {
        navigateToHome();
    }

    /**
     * Records the failure with the APM crash-analysis library under a custom "type" key, then
     * opens the captcha page so the user can still sign in by SMS.
     */
    public final void onQuickLoginError(Throwable throwable) {
        LOG.info("quickLogin error: {}", throwable.getLocalizedMessage());
        ApmCrashAnalysis.getInstance().setCustomKey("type", "QuickLoginException");
        ApmCrashAnalysis.getInstance().recordException(new QuickLoginException(throwable.getLocalizedMessage()));
        openCaptchaPage();
    }

    public final void onPasswordSubscribe(Disposable d) {
        showLoadingAsync();
    }

    public final void onPasswordSuccess(JsonNode respJson) {
        navigateToHome();
    }

    public final void onPasswordError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Used by the qiniu button.
     */
    public final void checkAgreementThenCaptcha() {
        if (!binding.checkBox.isChecked()) {
            Toast.makeText(this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();
            return;
        }
        loginByCaptcha();
    }

}
