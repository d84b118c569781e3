/*
 * Shows two password fields and a submit button. The button stays enabled only while both trimmed
 * entries are longer than four characters. A button click or a done action checks the entries and
 * hands the password to the listener set by the host activity. The title comes from the "title"
 * argument when arguments exist.
 */
package com.fenmedex.app.activity.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.util.PickerStyler;

import com.fenmedex.app.R;

import app.rx.RxTextWatcher;

import io.reactivex.rxjava3.core.Observable;

import app.base.BaseFragment;

import app.binding.SetPasswordBinding;

public class SetPasswordFragment extends BaseFragment {
    public SetPasswordBinding binding;

    /**
     * Set by the host through setListener and held only in this field, so after recreation it is
     * null until the host sets it again.
     */
    public PasswordSubmitListener listener;

    public interface PasswordSubmitListener {
        void onPasswordSubmit(SetPasswordFragment fragment, String password);
    }

    private void validateAndSubmit() {
        // Errors from an earlier attempt are cleared first so that only the current failure is
        // marked.
        binding.newPassword.setError(null);
        binding.newPassword2.setError(null);

        String newPassword = binding.newPassword.getText().toString();
        String newPassword2 = binding.newPassword2.getText().toString();

        // 如果密码为空或过短，显示输入提示
        if (TextUtils.isEmpty(newPassword) || newPassword.length() <= 4) {
            binding.newPassword.setError(getString(R.string.text_user_account_input_password_tip));
            binding.newPassword.requestFocus();
            return;
        }

        if (!newPassword.equals(newPassword2)) {
            binding.newPassword2.setError(getString(R.string.msg_error_password_confirm));
            binding.newPassword2.requestFocus();
            return;
        }

        // 所有输入验证通过，调用监听器并提交数据
        if (listener != null) {
            // The password is passed untrimmed, as typed.
            listener.onPasswordSubmit(this, newPassword);
        }
    }

    private void bindListeners() {
        binding.buttonOk.setOnClickListener(this::onSubmitClick);

        binding.newPassword2.setOnEditorActionListener(this::onEditorAction);

        // combineLatest emits only once both fields have produced a text event, then again on
        // every change to either. For example, 'abcde' with 'abc' gives false and the button stays
        // disabled.
        Observable.combineLatest(
                        RxTextWatcher.textChanges(binding.newPassword),
                        RxTextWatcher.textChanges(binding.newPassword2),
                        (event1, event2) -> {
                            Editable newPassword = event1.getText();
                            Editable newPassword2 = event2.getText();
                            if (newPassword == null || newPassword2 == null) {
                                return false;
                            }
                            String result1 = newPassword.toString().trim();
                            String result2 = newPassword2.toString().trim();
                            return result1.length() > 4 && result2.length() > 4;
                        })
                .to(bindUntilDestroy())
                .subscribe(this::setSubmitEnabled, Throwable::printStackTrace);
    }

    private void showTitle() {
        String title = getString(R.string.title_set_password);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist but lack the key, getString gives null and the title view ends
            // up empty instead of showing the default.
            title = bundle.getString("title");
        }

        binding.textTitle.setText(title);
    }

    private void onSubmitClick(View view) {
        validateAndSubmit();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return handleImeAction(actionId);
    }

    private void setSubmitEnabled(Boolean enable) {
        binding.buttonOk.setEnabled(enable);
    }

    private boolean handleImeAction(int actionId) {
        // Both done and no-action IME events submit. Returning true consumes the event; other
        // actions return false and get the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NONE) {
            validateAndSubmit();

            PickerStyler.hideKeyboard(requireActivity());

            return true;
        }
        return false;
    }

    public void setListener(PasswordSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = SetPasswordBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are bound only here, after onCreateView has created binding.
        bindListeners();
        showTitle();
    }
}
