/*
 * Runs a phone-and-password login page that returns its result to whoever started it, instead of
 * going home itself. A combined text stream turns the login button on or off, and attemptLogin
 * validates both fields before calling the sign-in API. The sign-up and reset-password buttons
 * open PhoneInputFragment with different scenes. Their results, a phone number and an SMS code,
 * are forwarded to SetPasswordActivity or ResetPasswordActivity. One exact phone number is sent to
 * a guest ticket login that opens the home screen in a new task.
 */
package com.fenmedex.app.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.SimpleContainerActivity;
import com.fenmedex.app.user.GuestUser;
import com.fenmedex.app.user.UserInfoStore;
import com.fenmedex.app.user.UserTypeRegistry;

import app.account.PhoneInputFragment;

import app.api.UserApi;

import app.base.BaseActivity;

import app.binding.PhoneLoginBinding;

import dialog.DialogUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.rx.RxTextWatcher;

public class LoginPhoneActivity extends BaseActivity {

    public PhoneLoginBinding binding;

    /**
     * Receives the phone and SMS code from the reset-password scene launched by openResetPassword.
     */
    public final ActivityResultLauncher resetPasswordLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> onResetPasswordResult(result)
            );

    /**
     * Receives the phone and SMS code from the sign-up scene launched by openSignUp.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public final ActivityResultLauncher setPasswordLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> onSetPasswordResult(result)
            );

    @Override
    public boolean isTitleShown() {
        return false;
    }

    private void bindClickListeners() {
        binding.resetPasswordButton.setOnClickListener(this::onResetPasswordClick);
        binding.signUpButton.setOnClickListener(this::onSignUpClick);
        binding.loginButton.setOnClickListener(this::onLoginClick);
        // The keyboard Go or Done action calls attemptLogin even while the button is disabled,
        // which is why attemptLogin validates the fields again.
        binding.passwordEditText.setOnEditorActionListener(this::onEditorAction);

        // combineLatest emits only after both fields' streams have emitted at least once. After
        // that, every change in either field recomputes the button state.
        Observable.combineLatest(
                        RxTextWatcher.textChanges(binding.phoneEditText),
                        RxTextWatcher.textChanges(binding.passwordEditText),
                        (phoneEvent, passwordEvent) -> {
                            Editable phoneEditable = phoneEvent.getEditable();
                            Editable passwordEditable = passwordEvent.getEditable();
                            if (phoneEditable != null && passwordEditable != null) {
                                String phone = phoneEditable.toString().trim();
                                String password = passwordEditable.toString().trim();
                                // Both values are trimmed. For example, "13800000000" (11
                                // characters) with "abcde" (5) enables the button, while "abcd"
                                // (4) keeps it disabled.
                                return phone.length() == 11 && password.length() > 4;
                            } else {
                                return false;
                            }
                        })
                .to(bindUntilDestroy())
                .subscribe(this::setLoginButtonEnabled, Throwable::printStackTrace);
    }

    /**
     * Prefills the phone field with the number saved after the last successful password login.
     */
    private void loadSavedPhone() {
        String phone = UserInfoStore.getInstance().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            binding.phoneEditText.setText(phone);
        }
    }

    private void onResetPasswordClick(View v) {
        openResetPassword();
    }

    private void onSignUpClick(View v) {
        openSignUp();
    }

    private void onLoginClick(View v) {
        attemptLogin();
    }

    // ===================sign in============================

    public final void returnResultAndFinish(JsonNode respJson) {
        // Returns the raw response as JSON text under "result_string" with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("result_string", respJson.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void onLoginError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onLoginSubscribe(Disposable disposable) {
        showLoadingAsync();
    }

    // ===================sign up============================

    public final void openSignUp() {
        // Opens PhoneInputFragment with the "signUp" scene. Its result goes to
        // onSetPasswordResult.
        Bundle extras = new Bundle();
        extras.putBoolean("light_toolbar", true);
        extras.putBoolean("show_custom_title", true);
        extras.putString("scene", "signUp");
        Intent intent = SimpleContainerActivity.createIntent(LoginPhoneActivity.this, PhoneInputFragment.class, extras, "");
        intent.putExtra("is_light_toolbar", true);
        setPasswordLauncher.launch(intent);
    }

    /**
     * Moves a successful sign-up on to the set-password step. A cancelled result or one without
     * data is ignored.
     */
    public final void onSetPasswordResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            Intent intent = new Intent(LoginPhoneActivity.this, SetPasswordActivity.class);
            intent.putExtra("phone", data.getStringExtra("phone"));
            intent.putExtra("sms_code", data.getStringExtra("sms_code"));
            startActivity(intent);
        }
    }

    // ===================reset password============================

    public final void onResetPasswordResult(ActivityResult result) {
        // Moves a successful verification on to the reset step with the same phone and code.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            Intent intent = new Intent(LoginPhoneActivity.this, ResetPasswordActivity.class);
            intent.putExtra("phone", data.getStringExtra("phone"));
            intent.putExtra("sms_code", data.getStringExtra("sms_code"));
            startActivity(intent);
        }
    }

    public final void openResetPassword() {
        Bundle extras = new Bundle();
        extras.putBoolean("light_toolbar", true);
        extras.putBoolean("show_custom_title", true);
        // The "resetPassword" scene selects this flow in PhoneInputFragment.
        extras.putString("scene", "resetPassword");
        Intent intent = SimpleContainerActivity.createIntent(LoginPhoneActivity.this, PhoneInputFragment.class, extras, "");
        intent.putExtra("is_light_toolbar", true);
        resetPasswordLauncher.launch(intent);
    }

    @Override
    public void onSetupToolbar() {
        Window window = getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.WHITE);
    }

    public final void attemptLogin() {
        // Clears old error messages first, so only the field that fails now shows an error.
        binding.phoneEditText.setError(null);
        binding.passwordEditText.setError(null);

        // The phone number is trimmed but the password is not. validatePassword therefore counts
        // any surrounding spaces.
        final String phone = binding.phoneEditText.getText().toString().trim();
        final String password = binding.passwordEditText.getText().toString();

        // The phone is checked first, and the method stops at the first failure.
        try {
            validatePhone(phone);
        } catch (IllegalArgumentException e) {
            binding.phoneEditText.setError(e.getLocalizedMessage());
            return;
        }

        try {
            validatePassword(password);
        } catch (IllegalArgumentException e) {
            binding.passwordEditText.setError(e.getLocalizedMessage());
            return;
        }

        // This exact number skips password sign-in. The typed password is used as the ticket for
        // the guest login.
        if (TextUtils.equals("11111111111", phone)) {
            loginWithTestAccount(password);
            return;
        }

        loginWithPassword(phone, password);
    }

    public final void loginWithPassword(String username, String password) {
        // "phone" is passed as the account type. On success, the number is kept for the phone field
        // (loadSavedPhone; sign-out keeps it), the result is returned to the caller and this page finishes.
        UserApi.signIn(username, password, "phone")
                .doOnSubscribe(this::onLoginSubscribe)
                .doFinally(this::dismissLoadingAsync)
                .doOnSuccess(respJson -> UserInfoStore.getInstance().setPhone(username))
                .doOnSuccess(this::returnResultAndFinish)
                .doOnError(this::onLoginError)
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    /**
     * Success or failure is handled in onTestLoginSuccess or onTestLoginError. doFinally dismisses
     * the loading indicator.
     */
    public final void loginWithTestAccount(String password) {
        UserTypeRegistry.getByClass(GuestUser.class)
                .loginWithTicket(this, password)
                .doOnSubscribe(disposable -> onTestLoginSubscribe(disposable))
                .doFinally(this::dismissLoadingAsync)
                .doOnSuccess(jsonNode -> onTestLoginSuccess(jsonNode))
                .doOnError(throwable -> onTestLoginError(throwable))
                .onErrorComplete()
                .to(bindUntilDestroy())
                .subscribe();
    }

    /**
     * Rejects passwords of four characters or fewer, using the tip string as the error message.
     */
    public final void validatePassword(String password) {
        if (password.length() <= 4)
            throw new IllegalArgumentException(getString(R.string.text_user_account_input_password_tip));
    }

    /**
     * Accepts only 11-character numbers starting with "1". For example, "13800000000" passes,
     * while "23800000000" and "1380000000" (10 characters) fail. The exception message is shown on
     * the field by attemptLogin.
     */
    public final void validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            throw new IllegalArgumentException(getString(R.string.msg_error_cannot_be_empty));
        }

        if (phone.length() != 11 || !phone.startsWith("1")) {
            throw new IllegalArgumentException(getString(R.string.msg_error_invalid_phone_number));
        }
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes only the Go and Done actions. Other actions keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
            attemptLogin();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are bound before loadSavedPhone sets the text, so the prefilled number
        // already passes through the text stream.
        binding = PhoneLoginBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        bindClickListeners();
        loadSavedPhone();
    }

    public final void setLoginButtonEnabled(Boolean enable) {
        binding.loginButton.setEnabled(enable);
    }

    public final void onTestLoginSubscribe(Disposable d) {
        showLoadingAsync();
    }

    /**
     * CLEAR_TASK with NEW_TASK clears the current task, including this page and the screen that
     * opened it, before the home screen starts. That is why finish() is not needed.
     */
    public final void onTestLoginSuccess(JsonNode jsonNode) {
        Intent intent = new Intent(LoginPhoneActivity.this, AppHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public final void onTestLoginError(Throwable throwable) {
        // Test-login failures are shown as a toast, not a dialog.
        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

}
