/*
 * Checks a new password typed twice and sends it to the server: as a reset with the user name and
 * SMS code from the arguments, or as a change that also passes the old password. Two text streams
 * drive the OK button, enabling it only while both trimmed fields are longer than four characters.
 * Pressing OK, or the keyboard's none or done action, runs the same checks and marks the first
 * field that fails. Both requests show loading and hide the keyboard on subscribe, dismiss loading
 * when they end, and post an AuthFailureEvent carrying a success message.
 */
package app.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.UserApi;
import app.base.BaseFragment;
import app.binding.FragmentUserChangePasswdBinding;
import dialog.DialogUtils;
import app.event.AuthFailureEvent;
import app.rx.RxTextWatcher;
import app.util.EventBus;
import app.util.PickerStyler;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Sets a new password. With an "sms_code" argument it resets the password with the code; without
 * one it changes the password using the old one.
 */
public class SetPasswordFragment extends BaseFragment {
    public FragmentUserChangePasswdBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentUserChangePasswdBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        setupListeners();
    }

    /**
     * Errors from an earlier attempt are cleared first so only the current failure stays marked.
     */
    private void submitPassword() {
        binding.newPasswordEdit.setError(null);
        binding.newPassword2Edit.setError(null);

        // 获取用户输入
        final String newPassword = binding.newPasswordEdit.getText().toString();
        final String confirmPassword = binding.newPassword2Edit.getText().toString();

        // 检查新密码是否符合规则
        if (TextUtils.isEmpty(newPassword) || isPasswordTooShort(newPassword)) {
            binding.newPasswordEdit.setError(getString(R.string.text_user_account_input_password_tip));
            binding.newPasswordEdit.requestFocus();
            return;
        }

        // 检查两次输入的密码是否一致
        if (!newPassword.equals(confirmPassword)) {
            binding.newPassword2Edit.setError(getString(R.string.msg_error_password_confirm));
            binding.newPassword2Edit.requestFocus();
            return;
        }

        // 获取旧密码，确保不能与旧密码相同
        final String oldPassword = getArguments() != null ? getArguments().getString("password") : "";
        if (TextUtils.equals(oldPassword, newPassword)) {
            binding.newPasswordEdit.setError(getString(R.string.msg_error_password_must_be_different));
            binding.newPasswordEdit.requestFocus();
            return;
        }

        // 获取验证码（用于判断是否为重置密码）
        final String code = getArguments() != null ? getArguments().getString("sms_code", "") : "";

        // 根据是否有验证码调用不同的接口
        if (TextUtils.isEmpty(code)) {
            // 如果没有验证码，调用修改密码接口
            changePassword(oldPassword, newPassword);
        } else {
            // 如果有验证码，调用重置密码接口
            resetPassword(newPassword);
        }
    }


    private void setupListeners() {

        binding.okButton.setOnClickListener(this::onSubmitClick);
        binding.newPassword2Edit.setOnEditorActionListener(this::onEditorAction);
        // combineLatest emits once both fields have emitted at least once, then again on each
        // later change to either, re-evaluating the pair.
        Observable.combineLatest(
                        RxTextWatcher.changesOf(binding.newPasswordEdit),
                        RxTextWatcher.changesOf(binding.newPassword2Edit),
                        (e1, e2) -> {
                            Editable et1 = e1.text();
                            Editable et2 = e2.text();

                            // A null Editable disables the button instead of failing.
                            if (et1 == null || et2 == null) return false;

                            // 去除空格
                            String pwd1 = et1.toString().trim();
                            String pwd2 = et2.toString().trim();

                            // 如果密码长度小于或等于4，返回false，不启用按钮
                            if (pwd1.length() <= 4 || pwd2.length() <= 4) {
                                return false;
                            }
                            return true;
                        }
                )
                .to(bindUntilDestroy())
                .subscribe(
                        this::updateSubmitEnabled,
                        Throwable::printStackTrace
                );
    }
    // 方法用于更新按钮的启用状态
    private void updateSubmitEnabled(Boolean enabled) {
        binding.okButton.setEnabled(enabled);
    }


    private void onSubmitClick(View view) {
        submitPassword();
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        return handleImeAction(actionId);
    }

    private boolean handleImeAction(int actionId) {
        // Only the none and done actions submit; any other action returns false so the editor
        // handles it as usual.
        if (actionId != EditorInfo.IME_ACTION_NONE && actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }

        submitPassword();
        return true;
    }

    // 重置密码的网络请求
    private void resetPassword( String newPassword) {
        // Reset reads the user name and code from the arguments; without them nothing is sent.
        Bundle bundle = getArguments();
        if (bundle == null) return;

        UserApi.resetPassword(
                        bundle.getString("user_name"),
                        newPassword,
                        bundle.getString("sms_code")
                ).doOnSubscribe(this::onResetStart)
                        .doFinally(this::dismissLoadingAsync)
                        .to(bindLifecycle())
                .subscribe(
                        this::onResetSucceeded,
                        this::onResetError
                );
    }

    // 修改密码的网络请求
    public final void changePassword(final String oldPassword, final String newPassword) {
        // Unlike reset, this request is bound with bindUntilDestroy, and hiding the keyboard and
        // showing loading run in two separate subscribe hooks.
        UserApi.changePassword(oldPassword, newPassword)
                .doOnSubscribe(this::showProgressDialog)
                .doOnSubscribe(this::startLoading)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        this::onPasswordChanged,
                        this::onChangeError
                );
    }

    // 密码长度不超过4位时视为过短
    public final boolean isPasswordTooShort(String password) {
        return password.length() <= 4;
    }

    //完成修改密码
    public final void onPasswordChanged(JsonNode jsonNode) {
        // Success is reported only by posting this event with the success text on the shared event
        // bus; the fragment does nothing else.
        EventBus.getInstance().post(new AuthFailureEvent(getString(R.string.msg_succeed_modify_password)));
    }

    //修改密码的错误处理
    public final void onChangeError(Throwable throwable) {
        // The error's localized message is both logged and shown in a message dialog on the parent
        // fragment manager.
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getParentFragmentManager());
    }

    // 订阅时显示加载
    public final void startLoading(Disposable disposable) {
        showLoadingAsync();
    }

    //重置密码的错误处理
    public final void onResetError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getParentFragmentManager());
    }

    //完成重置密码
    public final void onResetSucceeded(JsonNode jsonNode) {
        EventBus.getInstance().post(new AuthFailureEvent(getString(R.string.msg_reset_password_succeed)));
    }

    // 重置密码请求开始：显示加载并隐藏键盘
    public final void onResetStart(Disposable disposable) {
        showLoadingAsync();
        PickerStyler.hideKeyboard(getActivity());
    }

    // 隐藏键盘
    public final void showProgressDialog(Disposable disposable) {
        PickerStyler.hideKeyboard(requireActivity());
    }
}
