/*
 * Collects a six-digit code for account deletion and, on submit, unbinds the push alias, deletes
 * the account with the code and logs out, then restarts at the login screen. A hidden edit field
 * receives typing; each change is moved into a shared buffer that six display cells mirror, and
 * the OK button is enabled only when the buffer holds six characters. On start it either requests
 * a new code or resumes a two-minute resend countdown from a send time cached on disk, and the
 * resend button stays disabled while a countdown runs. Back shows a dialog that lets the user stay
 * or finish the activity.
 */
package app.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.api.PushAliasApi;
import app.api.UserApi;
import app.base.BackPressListener;
import app.base.BaseFragment;
import app.binding.FragmentCancelAccountBinding;
import dialog.DialogUtils;
import app.rx.RxTextWatcher;
import app.rx.TextChangeEvent;
import app.util.JsonHelper;
import app.util.PickerStyler;
import app.util.RxTransformers;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.account.LoginActivity;
import com.fenmedex.app.initializer.PushInitializer;
import com.fenmedex.app.user.UserTypeRegistry;
import com.fenmedex.app.utils.http.exception.HttpNetworkErrorException;
import com.fenmedex.app.utils.http.exception.HttpNoConnectionException;

import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VerifyCodeFragment extends BaseFragment implements BackPressListener {

    /**
     * The six display cells in order; setupViews fills this list and gives each cell click
     * handlers, while their text is set in updateCodeViews.
     */
    public final List<TextView> codeViews = new ArrayList<>();
    /**
     * Holds the typed code, at most six characters, and is the single source for the cells, the OK
     * button and submitCode.
     */
    public final StringBuffer inputBuffer = new StringBuffer();
    public FragmentCancelAccountBinding binding;
    /**
     * Account and type come from the arguments and are sent with the code request and the
     * deletion; a missing key leaves them null.
     */
    public String account = "";
    public String type = "";
    /**
     * Incremented before each code request, so the first request sends 0, the second 1, and so on.
     */
    public int retryCount = -1;

    // 视图创建与绑定
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentCancelAccountBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    // 视图组件初始化与事件绑定
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        // Arguments are read after the views are set up because resendCode, which may run from
        // here, uses the retry button as well as account.
        loadArguments();
    }
    private void setupViews() {
        // 初始化验证码输入框列表
        codeViews.add(binding.editCode1);
        codeViews.add(binding.editCode2);
        codeViews.add(binding.editCode3);
        codeViews.add(binding.editCode4);
        codeViews.add(binding.editCode5);
        codeViews.add(binding.editCode6);

        // 为每个验证码输入框设置点击和长按事件
        for (int i = 0; i < codeViews.size(); i++) {
            final TextView codeView = codeViews.get(i);
            codeView.setOnLongClickListener(this::onCodeLongClick);
            codeView.setOnClickListener(this::onCodeViewClick);
        }

        // 监听文本变化
        RxTextWatcher.changesOf(binding.editText)
                .to(bindUntilDestroy())
                .subscribe(this::onTextChanged, Throwable::printStackTrace);

        binding.editText.setOnKeyListener(this::onKeyDelete);
        binding.editText.setOnEditorActionListener(this::onEditorAction);
        binding.buttonRetry.setOnClickListener(this::onResendClick);
        binding.buttonOk.setOnClickListener(this::onSubmitClick);
    }

    // 参数加载与初始化
    private void loadArguments() {
        final var arguments = getArguments();
        if (arguments != null) {
            account = arguments.getString("account");
            type = arguments.getString("type");
            binding.textPhone.setText(String.format(getString(R.string.text_cod_has_been_sent_to), account));
        }

        // The cache holds the send time in seconds; with no stored value, including after the
        // 120-second save time set in onResendSuccess has passed, the default 0 triggers a fresh
        // request.
        long timestamp = (long) CacheDiskUtils.getInstance("Account").getSerializable("code_timestamp", 0L);
        if (timestamp == 0) {
            resendCode();
        } else {
            // Elapsed seconds since the last send become the countdown offset: a code sent 30
            // seconds ago resumes at "89s".
            startCountdown(System.currentTimeMillis() / 1000 - timestamp);
        }
    }
    //点击事件回调
    private void onCodeViewClick(View view) {
        PickerStyler.showKeyboard(binding.editText);
    }

    //键盘输入回调
    private void onTextChanged(TextChangeEvent textChangeEvent) {
        CharSequence newText = textChangeEvent.text();
        if (newText == null) return;

        // 清空输入框
        binding.editText.setText("");

        // 处理输入的字符，最多保留6个字符
        if (inputBuffer.length() < 6) {
            // Input that would overflow is cut to fit: with "1234" buffered, pasting "5678"
            // appends only "56"; once six characters are held, further input is dropped.
            if (inputBuffer.length() + newText.length() > 6) {
                inputBuffer.append(newText.subSequence(0, 6 - inputBuffer.length()));
            } else {
                inputBuffer.append(newText);
            }
        }

        // 更新视图显示
        updateCodeViews();
    }
    private void onResendClick(View view) {
        resendCode();
    }
    private void onSubmitClick(View view) {
        submitCode();
    }

    //开始倒计时
    public final void startCountdown(long startTime) {
        // Ticks t start at once and run each second while t + startTime stays under 120, each
        // shown as 119 - t - startTime: with startTime 30 the display runs from "89s" to "0s", and
        // with 120 or more it ends at once. Errors end the stream quietly; the retry button is
        // disabled on subscribe and, with the timer text cleared, re-enabled when the stream ends.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .takeWhile(t -> t + startTime < 120)  // 倒计时 2 分钟
                .map(t -> 119 - t - startTime + "s")
                .onErrorResumeWith(Observable.empty())
                .compose((ObservableTransformer<String, String>) RxTransformers.ioToMain())
                .doOnSubscribe(this::onCountdownStart)
                .doFinally(this::onCountdownFinished)
                .to(bindUntilDestroy())
                .subscribe(this::showCountdown);
    }
    //监听删除按钮
    public final boolean onKeyDelete(View view, int keyCode, KeyEvent event) {
        // Only the key press, not its release, removes the last buffered character; false is
        // returned so the key event is not consumed.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (inputBuffer.length() > 0) {
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                updateCodeViews();
            }
        }
        return false;
    }
    //编辑事件回调
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Done submits even with fewer than six characters buffered, in which case submitCode does
        // nothing.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitCode();
            return true;
        }
        return false;
    }
    //长按验证码格时转交给输入框
    public final boolean onCodeLongClick(View view) {
        // Returning false leaves the long click unconsumed.
        binding.editText.performLongClick();
        return false;
    }

    // 返回处理与退出
    @Override
    public boolean onBackPressed() {
        // The dialog appears on every back press; the activity finishes only through the dialog's
        // leave button.
        showLeaveDialog();
        return false;
    }
    public final void showLeaveDialog() {
        // Because the dialog cannot be cancelled, it closes only through its buttons; the positive
        // button has no listener and just closes it.
        new AlertDialog.Builder(requireContext())
                .setTitle("没收到验证码？")
                .setMessage("留在当前页面，点击“重新发送”会更快收到！（返回再进入可能会延迟哦~）")
                .setCancelable(false) // 禁止外部点击或返回键取消弹框
                .setNegativeButton("返回", this::onLeaveClick)
                .setPositiveButton("留在本页面", null)
                .show();
    }
    public final void onLeaveClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        requireActivity().finish();
    }

    /**
     * Highlights the cell at the buffer's length, the next one to fill, so no cell is highlighted
     * once six characters are held; cells past the buffer are blanked, which also clears them
     * after a deletion.
     */
    public final void updateCodeViews() {
        // 动态更新选择器状态和显示当前数字
        binding.editCode1.setSelected(inputBuffer.length() == 0);
        binding.editCode2.setSelected(inputBuffer.length() == 1);
        binding.editCode3.setSelected(inputBuffer.length() == 2);
        binding.editCode4.setSelected(inputBuffer.length() == 3);
        binding.editCode5.setSelected(inputBuffer.length() == 4);
        binding.editCode6.setSelected(inputBuffer.length() == 5);

        // 显示已输入的验证码
        if (inputBuffer.length() > 0) {
            binding.editCode1.setText(String.valueOf(inputBuffer.charAt(0)));
        } else {
            binding.editCode1.setText("");
        }

        if (inputBuffer.length() > 1) {
            binding.editCode2.setText(String.valueOf(inputBuffer.charAt(1)));
        } else {
            binding.editCode2.setText("");
        }

        if (inputBuffer.length() > 2) {
            binding.editCode3.setText(String.valueOf(inputBuffer.charAt(2)));
        } else {
            binding.editCode3.setText("");
        }

        if (inputBuffer.length() > 3) {
            binding.editCode4.setText(String.valueOf(inputBuffer.charAt(3)));
        } else {
            binding.editCode4.setText("");
        }

        if (inputBuffer.length() > 4) {
            binding.editCode5.setText(String.valueOf(inputBuffer.charAt(4)));
        } else {
            binding.editCode5.setText("");
        }

        if (inputBuffer.length() > 5) {
            binding.editCode6.setText(String.valueOf(inputBuffer.charAt(5)));
        } else {
            binding.editCode6.setText("");
        }

        // 如果输入长度为 6，启用按钮
        if (inputBuffer.length() == 6) {
            binding.buttonOk.setEnabled(true);
        } else {
            binding.buttonOk.setEnabled(false);
        }
    }

    //提交验证码
    public final void submitCode() {
        // Codes shorter than six characters after trimming are ignored without any message.
        final String verificationCode = inputBuffer.toString().trim();

        if (verificationCode.length() < 6) {
            return;
        }
        // The alias is unbound first, retrying up to 3 times only on network or no-connection
        // errors. Any remaining failure becomes an empty object so the deletion still runs. A
        // failure in the deletion or the logout reaches onVerifyError.
        PushAliasApi.unbindAlias(
                PushInitializer.getProviderId(requireContext()),
                PushInitializer.getToken(requireContext())
        ).doOnSubscribe(this::onRequestStart)
                .retry(3L, t -> t instanceof HttpNetworkErrorException || t instanceof HttpNoConnectionException)
                .onErrorReturn(t -> JsonHelper.createObjectNode())
                .flatMap(jsonNode -> checkVerificationCode(verificationCode, jsonNode))
                .flatMap(jsonNode -> UserTypeRegistry.getCurrent().logoutAsync())
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onVerifySuccess, this::onVerifyError);
    }
    //凭验证码注销账号
    public final MaybeSource<JsonNode> checkVerificationCode(String code, JsonNode jsonNode) {
        // The unbind result is ignored; only account, type and the typed code go to the deletion
        // request.
        return UserApi.deleteAccount(account, type, code);
    }

    //重发验证码
    public final void resendCode() {
        // The button stays disabled during the request; success starts a countdown that re-enables
        // it at the end, and failure re-enables it at once.
        retryCount++;
        binding.buttonRetry.setEnabled(false);
        UserApi.requestCaptcha(account, "deleteUser", retryCount)
                .doOnSubscribe(this::onResendStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onResendSuccess, this::onResendError);
    }

    // 请求与倒计时回调
    public final void onCountdownStart(Disposable disposable) {
        binding.buttonRetry.setEnabled(false);
    }

    public final void onRequestStart(Disposable disposable) {
        showLoadingAsync();
        PickerStyler.hideKeyboard(requireActivity());
    }

    public final void onVerifySuccess(Boolean isVerified) {
        // Clearing the "Account" cache also drops the stored send time, so a later visit requests
        // a new code.
        CacheDiskUtils.getInstance("Account").clear();
        final Intent intent = new Intent(requireContext(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes the activities of the current task, so back cannot
        // return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        requireContext().startActivity(intent);
    }

    public final void onVerifyError(Throwable throwable) {
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getParentFragmentManager());
    }

    public final void onResendStart(@NonNull Disposable d) {
        showLoadingAsync();
        PickerStyler.hideKeyboard(requireActivity());
    }

    public final void onResendSuccess(@NonNull JsonNode jsonNode) {
        startCountdown(0);
        // The send time is stored in seconds with a 120-second save time matching the countdown,
        // so reopening the screen within that window resumes the countdown instead of sending
        // again.
        CacheDiskUtils.getInstance("Account").put("code_timestamp", System.currentTimeMillis() / 1000, 120);
        Toast.makeText(requireContext(), "验证码已发送", Toast.LENGTH_LONG).show();
    }

    public final void onResendError(@NonNull Throwable e) {
        // Re-enabling lets the user ask for a code again right after a failed send.
        binding.buttonRetry.setEnabled(true);
        LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getParentFragmentManager());
    }

    public final void onCountdownFinished() {
        binding.textTimer.setText("");
        binding.buttonRetry.setEnabled(true);
    }

    public final void showCountdown(String countdownText) {
        binding.textTimer.setText(countdownText);
    }
}
