/*
 * Makes sure the account has a bound phone number before returning RESULT_OK to its caller.
 * onCreate checks the stored phoneIsBind value. If it is "true", the screen returns at once;
 * otherwise it opens PhoneInputFragment inside SimpleContainerActivity in the bindAccount scene.
 * The returned phone number and SMS code are sent to UserApi.bindAccount; success stores the flag
 * and returns OK, while a cancel or failure finishes without setting a result.
 */
package com.fenmedex.app.activity.deviceAdd;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import app.account.PhoneInputFragment;

import app.api.UserApi;

import app.base.BaseActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;
import com.fenmedex.app.user.UserInfoStore;

import io.reactivex.rxjava3.disposables.Disposable;

public class DeviceAddCheckPhoneActivity extends BaseActivity {

    /**
     * Registered at construction, because the Activity Result API requires registration before the
     * activity starts.
     */
    public final ActivityResultLauncher<Intent> phoneLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onPhoneResult
    );

    private void openPhoneBindPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("light_toolbar", true);
        bundle.putInt("toolbar_background_color", Color.WHITE);
        bundle.putBoolean("show_custom_title", true);
        bundle.putString("title", "绑定手机号");
        bundle.putString("scene", "bindAccount");

        Intent intent = SimpleContainerActivity.createIntent(this, PhoneInputFragment.class, bundle, "");
        intent.putExtra("is_light_toolbar", true);
        phoneLauncher.launch(intent);
    }

    private void onPhoneResult(ActivityResult result) {
        // A cancelled page, or one with no data intent, finishes without setResult, which the
        // caller receives as RESULT_CANCELED.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Intent intent = result.getData();
            String phoneNumber = intent.getStringExtra("phone");
            String verificationCode = intent.getStringExtra("sms_code");
            // doOnError followed by onErrorComplete routes failures to onBindError and ends the
            // stream empty, so subscribe needs no error handler.
            UserApi.bindAccount(phoneNumber, verificationCode)
                    .doOnSubscribe(this::onBindStart)
                    .doOnSuccess(this::onBindSuccess)
                    .doOnError(this::onBindError)
                    .onErrorComplete()
                    .to(bindUntilDestroy())
                    .subscribe();
        } else {
            finish();
        }
    }

    public final void onBindStart(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onBindSuccess(JsonNode response) {
        dismissLoadingAsync();
        // The flag is stored as the string "true", the exact value onCreate tests, so later visits
        // skip the bind page.
        UserInfoStore.getInstance().putString2("phoneIsBind", "true");
        finishWithBound();
    }

    public final void onBindErrorDismiss(DialogInterface dialog, int which) {
        finish();
    }

    public final void onBindError(Throwable throwable) {
        dismissLoadingAsync();
        // The dialog cannot be cancelled, so only its OK button closes it, and that finishes the
        // screen without RESULT_OK.
        new AlertDialog.Builder(this).setTitle(R.string.common_title_notice).setMessage(throwable.getLocalizedMessage())
                .setCancelable(false).setPositiveButton(android.R.string.ok, this::onBindErrorDismiss).show();
    }

    public final void finishWithBound() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String isPhoneBind = UserInfoStore.getInstance().getString("phoneIsBind", "");
        // Any value other than exactly "true", including the empty default, opens the bind page.
        if (!TextUtils.equals("true", isPhoneBind)) {
            openPhoneBindPage();
        } else {
            finishWithBound();
        }
    }
}
