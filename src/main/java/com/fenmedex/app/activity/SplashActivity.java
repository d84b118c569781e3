/*
 * Entry screen that makes the user accept the agreement before anything else runs. If the
 * "agree_user_agreement" preference is false, it launches InstructionActivity for a result and
 * waits. Only RESULT_OK from that screen, or an earlier agreement, reaches initAndEnter. That
 * method runs first-run setup and refreshes the app access token, and its callback replaces this
 * screen with AdActivity.
 */
package com.fenmedex.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.fenmedex.app.initializer.DelayInitializer;
import com.fenmedex.app.user.AuthStore;

import app.base.BaseActivity;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends BaseActivity {

    /**
     * Registered as a field initializer so it exists before the activity starts, which the
     * Activity Result API requires.
     */
    public final ActivityResultLauncher<Intent> instructionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onInstructionResult);

    private void initAndEnter() {

        DelayInitializer.initIfFirstRun(this);

        // AdActivity opens only from this callback, after the token refresh reports back.
        AuthStore.getInstance().refreshAppAccessToken(this, this::openAdActivity);
    }

    public final void openAdActivity() {

        startActivity(new Intent(this, AdActivity.class));
        finish();
        // 禁用转场动画
        overridePendingTransition(0, 0);
    }

    public final void onInstructionResult(ActivityResult activityResult) {

        // Cancelling closes this screen; any result code other than canceled or OK does nothing
        // and leaves it open.
        if (activityResult.getResultCode() == RESULT_CANCELED) {
            finish();
        }

        if (activityResult.getResultCode() == RESULT_OK) {

            initAndEnter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 非根Activity直接关闭
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // 用户是否已经同意协议
        boolean agree = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getBoolean("agree_user_agreement", false);

        if (!agree) {
            instructionLauncher.launch(new Intent(this, InstructionActivity.class));
            return;
        }

        initAndEnter();
    }
}
