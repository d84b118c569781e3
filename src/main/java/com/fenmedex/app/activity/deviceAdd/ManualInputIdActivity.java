/*
 * Collects a 20-character device ID and a password by hand and passes them to
 * AddDevicePrepareActivity. The OK button is enabled live from both fields' text. submit, reached
 * from the button or the keyboard's done action, checks the same limits again, then starts the
 * next screen with fixed ns and typ values.
 */
package com.fenmedex.app.activity.deviceAdd;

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

import com.fenmedex.app.R;

import app.base.BaseActivity;

import app.binding.ActivityManualInputIdBinding;

import io.reactivex.rxjava3.core.Observable;

import app.rx.RxTextWatcher;

import app.util.PickerStyler;

public class ManualInputIdActivity extends BaseActivity {

    public ActivityManualInputIdBinding binding;

    private void setupListeners() {
        binding.buttonOk.setOnClickListener(this::onSubmitClick);

        binding.editPassword.setOnEditorActionListener(this::onEditorAction);

        // combineLatest emits only after both fields have produced text, then again on every
        // change. The button is enabled only for a trimmed ID of exactly 20 characters and a
        // trimmed password of at least 4. Example: a 20-character ID with password abc gives
        // false, abcd gives true.
        Observable.combineLatest(
                RxTextWatcher.text(binding.editId),
                RxTextWatcher.text(binding.editPassword),
                (idEv, pwdEv) -> {
                    Editable eId = idEv.getText();
                    Editable ePwd = pwdEv.getText();
                    if (eId == null || ePwd == null) {
                        return false;
                    }
                    String id = eId.toString().trim();
                    String pwd = ePwd.toString().trim();
                    return id.length() == 20 && pwd.length() >= 4;
                }
        )
                .to(bindLifecycle())
                .subscribe(this::setSubmitEnabled, Throwable::printStackTrace);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityManualInputIdBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        setupListeners();
    }

    @Override
    public void onSetupToolbar() {
        Window window = getWindow();
        // The light status bar flag draws dark icons on the white bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.WHITE);
    }

    public final void setSubmitEnabled(Boolean enabled) {
        binding.buttonOk.setEnabled(enabled);
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return isSubmitAction(actionId);
    }

    /**
     * Only the NONE and DONE actions submit and are consumed; any other action returns false so
     * the keyboard's default handling runs.
     */
    public final boolean isSubmitAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_NONE || actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
            return true;
        }
        return false;
    }

    private void onSubmitClick(View v) {
        submit();
    }

    /**
     * Empty fields and lengths that break the button's rule are rejected here, since the
     * keyboard action reaches this method directly.
     */
    public final void submit() {
        PickerStyler.hideKeyboard(this);
        String id = binding.editId.getText().toString().trim();
        String pwd = binding.editPassword.getText().toString().trim();

        // Any ID length other than 20, empty included, shows the empty-field message.
        if (TextUtils.isEmpty(id) || id.length() != 20) {
            binding.editId.requestFocus();
            binding.editId.setError(getString(R.string.msg_error_cannot_be_empty));
            return;
        }
        if (TextUtils.isEmpty(pwd) || pwd.length() < 4) {
            binding.editPassword.requestFocus();
            binding.editPassword.setError("请输入4~16位密码");
            return;
        }

        // ns is always the fixed namespace and typ is "0"; only id and pwd come from the user.
        Intent intent = new Intent(this, AddDevicePrepareActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("ns", "FengTaiCloud");
        intent.putExtra("pwd", pwd);
        intent.putExtra("typ", "0");
        startActivity(intent);
    }
}
