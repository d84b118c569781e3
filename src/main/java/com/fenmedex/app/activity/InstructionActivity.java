/*
 * Shows the user-agreement prompt over a dimmed background and reports the user's choice to the
 * caller through the activity result. Agreeing records a boolean preference and returns RESULT_OK.
 * Rejecting returns RESULT_CANCELED. The disclaimer and privacy-policy buttons open those pages in
 * MainWebActivity without closing the prompt.
 */
package com.fenmedex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import app.base.BaseActivity;

import app.binding.ActivityInstructionBinding;

import com.fenmedex.app.R;

public class InstructionActivity extends BaseActivity {
    @Override
    public void onSetupToolbar() {
        // A transparent status bar lets the dimmed window show through behind it.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public final void finishWithResultOk() {
        // The result has to be set before finish() for the caller to receive RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    public final void onRejectClicked(View v) {
        finishWithResultCancel();
    }

    public final void onAgreeClicked(View v) {
        saveAgreementAndFinish();
    }

    public final void onDisclaimerClicked(View v) {
        openDisclaimer();
    }

    public final void onPrivacyPolicyClicked(View v) {
        openPrivacyPolicy();
    }

    public final void saveAgreementAndFinish() {
        // 记录用户已同意服务协议
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("agree_user_agreement", true).apply();

        finishWithResultOk();
    }

    public final void finishWithResultCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public final void openDisclaimer() {
        // The disclaimer resource URL gets platform and flavor query parameters appended. Any
        // query it already has is kept by buildUpon.
        final Uri url = Uri.parse(getString(R.string.disclaimer_url))
                .buildUpon()
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("flavor", getString(R.string.app_name))
                .build();
        
        final Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(url);
        intent.putExtra("title", getString(R.string.disclaimer));
        startActivity(intent);
    }

    public final void openPrivacyPolicy() {
        // This follows the same pattern as the disclaimer, and it also adds the developer name and
        // email as query parameters.
        final Uri url = Uri.parse(getString(R.string.privacy_policy_url))
                .buildUpon()
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("flavor", getString(R.string.app_name))
                .appendQueryParameter("developer", getString(R.string.developer_name))
                .appendQueryParameter("email", getString(R.string.developer_email))
                .build();

        final Intent intent = new Intent(this, MainWebActivity.class);
        intent.setData(url);
        intent.putExtra("title", getString(R.string.privacy_policy));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActivityInstructionBinding binding = ActivityInstructionBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // The 0.5 dim amount darkens whatever lies behind this window by half.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(0.5f);

        binding.buttonCancel.setOnClickListener(this::onRejectClicked);
        binding.buttonAgree.setOnClickListener(this::onAgreeClicked);
        binding.buttonDisclaimer.setOnClickListener(this::onDisclaimerClicked);
        binding.buttonPrivacyPolicy.setOnClickListener(this::onPrivacyPolicyClicked);
    }

}
