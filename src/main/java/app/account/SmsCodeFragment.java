/*
 * Collects a six-character SMS code, requests and checks it through UserApi, and returns the phone
 * and code as the activity result. A hidden editText takes keystrokes, and onCodeInput moves its
 * text into codeBuffer, which alone drives the six display boxes, the selected box and the Next
 * button through refreshCodeBoxes. On opening, a send time cached per phone decides between
 * requesting a new code and resuming the 120-second countdown that keeps the retry button
 * disabled. A successful check clears that cache, sets RESULT_OK with phone and sms_code and
 * finishes; a rejected code shows a message and keeps the entry. Back opens a dialog instead of
 * leaving at once.
 */
package app.account;

import android.app.Activity;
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

import app.base.BackPressListener;
import app.base.BaseFragment;
import app.binding.SmsInputCodeBinding;
import app.util.PickerStyler;
import app.util.RxTransformers;
import app.api.UserApi;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;

import app.rx.RxTextWatcher;
import app.rx.TextChangeEvent;

import dialog.DialogUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SmsCodeFragment extends BaseFragment implements BackPressListener {

    public SmsInputCodeBinding binding;

    /**
     * Holds the six box views only to attach click and long-click listeners; refreshCodeBoxes
     * addresses the boxes through binding instead.
     */
    public final List<TextView> codeBoxes = new ArrayList<>();
    /**
     * The entered code, 0 to 6 characters; the boxes and submitCode read from it rather than from
     * any text view.
     */
    public final StringBuffer codeBuffer = new StringBuffer();

    /**
     * Incremented before each request, so the first request sends 0, the next sends 1, and so on.
     */
    public int resendCount = -1;

    public String scene = "";
    public String phone = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        binding = SmsInputCodeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupListeners();
        readArguments();
    }

    private void setupListeners() {
        binding.nextButton.setOnClickListener(this::onConfirmClick);

        //  输入框
        codeBoxes.add(binding.editCode1);
        codeBoxes.add(binding.editCode2);
        codeBoxes.add(binding.editCode3);
        codeBoxes.add(binding.editCode4);
        codeBoxes.add(binding.editCode5);
        codeBoxes.add(binding.editCode6);

        for (int i = 0; i < codeBoxes.size(); i++) {
            TextView e = codeBoxes.get(i);
            e.setOnLongClickListener(this::onCodeLongClick);
            e.setOnClickListener(this::onInputClick);
        }

        RxTextWatcher.afterTextChanges(binding.editText)
                .to(bindUntilDestroy())
                .subscribe(this::onCodeInput, Throwable::printStackTrace);
        binding.editText.setOnKeyListener(this::onCodeKey);

        binding.retryButton.setOnClickListener(this::onResendClick);
        binding.editText.setOnEditorActionListener(this::onEditorAction);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments this returns early, so no code is requested and phone stays empty.
        if (bundle == null) {
            return;
        }

        scene = bundle.getString("scene");

        boolean isDisplay = getArguments().getBoolean("show_custom_title", false);
        binding.customTitle.setVisibility(isDisplay ? View.VISIBLE : View.GONE);

        // PhoneInputFragment passes a msg, shown here as a long toast each time the view is
        // created.
        String msg = bundle.getString("msg");
        if (msg != null) {
            Toast.makeText(requireActivity(), msg, Toast.LENGTH_LONG).show();
        }

        phone = bundle.getString("phone", "");
        binding.textPhone.setText(String.format(getString(R.string.text_cod_has_been_sent_to), phone));

        // Time of the last code sent to this phone, in seconds; 0 if none is cached
        Long captchaOnMills = (Long) CacheDiskUtils.getInstance("Captcha").getSerializable(phone, 0L);
        // onSendSuccess stores the entry with a 120 s lifetime, so the 0L default means no code
        // was sent to this phone or it expired, and a new one is requested; otherwise sent at 1000
        // s and reopened at 1030 s gives an elapsed 30 and the countdown resumes at 89s.
        if (captchaOnMills == 0L) {
            sendCode();
        } else {
            long elapsedSeconds = System.currentTimeMillis() / 1000 - captchaOnMills;
            startCountdown(elapsedSeconds);
        }
    }

    // Counts down what is left of the 120 s resend wait
    private void startCountdown(long elapsedSeconds) {
        // Emits s = 0, 1, 2, … each second; takeWhile stops once s plus elapsed reaches 120, so
        // elapsed 30 shows 89s down to 0s over 90 ticks, and elapsed 120 or more completes at
        // once. The label is computed before concatenation: 120-1-0-30 = 89, then "89s".
        // doOnSubscribe disables retry first, and doFinally re-enables it on completion, error or
        // disposal.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .takeWhile(s -> s + elapsedSeconds < 120)
                .map(s -> 120 - 1 - s - elapsedSeconds + "s")
                .onErrorResumeWith(Observable.empty())
                .compose((ObservableTransformer<String, String>) RxTransformers.ioToMain())
                .doOnSubscribe(this::disableResend)
                .doFinally(this::resetCountdownUi)
                .to(bindUntilDestroy())
                .subscribe(this::showCountdown);
    }

    private void onConfirmClick(View v) {
        submitCode();
    }

    private void onInputClick(View v) {
        PickerStyler.showKeyboard(binding.editText);
    }

    private void onResendClick(View v) {
        sendCode();
    }

    // UI states
    private void resetCountdownUi() {
        binding.textTimer.setText("");
        binding.retryButton.setEnabled(true);
    }

    private void showCountdown(String countdownText) {
        binding.textTimer.setText(countdownText);
    }

    private void disableResend(Disposable d) {
        binding.retryButton.setEnabled(false);
    }

    // Code boxes & keyboard
    public final boolean onCodeLongClick(View v) {
        // Hands a long press on a box to the hidden field so the field's long-press behaviour runs
        // instead; returning false leaves the event unconsumed.
        binding.editText.performLongClick();
        return false;
    }

    /**
     * Text typed or pasted into editText is cleared from it and appended to codeBuffer, capped at
     * six: with "1234" held, pasting "5678" adds only "56", and once six are held further input is
     * dropped. Because the field is kept empty, deletion has to arrive through onCodeKey.
     */
    public final void onCodeInput(TextChangeEvent e) {
        CharSequence charSequence = e.getEditable();
        if (charSequence == null) {
            return;
        }

        binding.editText.setText("");

        if (codeBuffer.length() < 6) {
            if (codeBuffer.length() + charSequence.length() > 6) {
                codeBuffer.append(charSequence.subSequence(0, 6 - codeBuffer.length()));
            } else {
                codeBuffer.append(charSequence);
            }
        }

        refreshCodeBoxes();
    }

    public final boolean onCodeKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Acting on ACTION_DOWN only means one press removes one character, not two for the
            // down and up events; returning false leaves the event to default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (codeBuffer.length() > 0) {
                    codeBuffer.deleteCharAt(codeBuffer.length() - 1);
                    refreshCodeBoxes();
                }
            }
        }
        return false;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitCode();
            return true;
        }
        return false;
    }

    /**
     * The selected box is the one whose index equals the buffer length, i.e. the next to fill:
     * with 3 characters the fourth box is selected, with 6 none is. Next enables only at exactly
     * six.
     */
    private void refreshCodeBoxes() {
        binding.editCode1.setSelected(codeBuffer.length() == 0);
        binding.editCode2.setSelected(codeBuffer.length() == 1);
        binding.editCode3.setSelected(codeBuffer.length() == 2);
        binding.editCode4.setSelected(codeBuffer.length() == 3);
        binding.editCode5.setSelected(codeBuffer.length() == 4);
        binding.editCode6.setSelected(codeBuffer.length() == 5);
        if (codeBuffer.length() > 0) {
            binding.editCode1.setText(String.valueOf(codeBuffer.charAt(0)));
        } else {
            binding.editCode1.setText("");
        }
        if (codeBuffer.length() > 1) {
            binding.editCode2.setText(String.valueOf(codeBuffer.charAt(1)));
        } else {
            binding.editCode2.setText("");
        }
        if (codeBuffer.length() > 2) {
            binding.editCode3.setText(String.valueOf(codeBuffer.charAt(2)));
        } else {
            binding.editCode3.setText("");
        }
        if (codeBuffer.length() > 3) {
            binding.editCode4.setText(String.valueOf(codeBuffer.charAt(3)));
        } else {
            binding.editCode4.setText("");
        }
        if (codeBuffer.length() > 4) {
            binding.editCode5.setText(String.valueOf(codeBuffer.charAt(4)));
        } else {
            binding.editCode5.setText("");
        }
        if (codeBuffer.length() > 5) {
            binding.editCode6.setText(String.valueOf(codeBuffer.charAt(5)));
        } else {
            binding.editCode6.setText("");
        }

        binding.nextButton.setEnabled(codeBuffer.length() == 6);
    }

    private void submitCode() {
        String code = codeBuffer.toString().trim();
        // A partial code does nothing, so a Done press with fewer than six characters is consumed
        // by onEditorAction yet sends no request.
        if (code.length() < 6) {
            return;
        }

        // Loading shows on subscribe and hides in doFinally after success, error or disposal; the
        // success lambda keeps the exact code that was checked so it can be returned.
        UserApi.checkCaptcha(phone, code, scene)
                .doOnSubscribe(this::onSubmitStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(node -> onVerifySuccess(code, node), this::onVerifyError);
    }

    private void onSubmitStart(Disposable s) {
        showLoadingAsync();

        PickerStyler.hideKeyboard(requireActivity());
    }

    private void sendCode() {
        resendCount++;
        // Retry is disabled before the request so it cannot be pressed again while the request is
        // in flight; it comes back only on error or when the countdown ends.
        binding.retryButton.setEnabled(false);

        UserApi.requestCaptcha(phone, scene, resendCount)
                .doOnSubscribe(this::onSendStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::onSendSuccess, this::onSendError);
    }

    public final void onSendStart(Disposable s) {
        showLoadingAsync();

        PickerStyler.hideKeyboard(requireActivity());
    }

    /**
     * Starts a full countdown and stores the send time in seconds with a 120 s lifetime matching
     * it, so reopening within that window resumes the wait instead of sending again.
     */
    public final void onSendSuccess(JsonNode node) {
        startCountdown(0);

        long current = System.currentTimeMillis() / 1000;
        CacheDiskUtils.getInstance("Captcha").put(phone, current, 120);
    }

    public final void onSendError(Throwable e) {
        binding.retryButton.setEnabled(true);
        LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getParentFragmentManager());
    }

    public final void onVerifySuccess(String code, JsonNode node) {
        // A missing data field reads as false, so anything but a true value counts as rejection
        // and the entry stays for correction.
        if (node.path("data").asBoolean()) {
            // clear() drops the stored times for every phone, not only this one, so any later code
            // screen requests a new code right away.
            CacheDiskUtils.getInstance("Captcha").clear();

            Intent intent = new Intent();
            // phone and sms_code are the extras the launching screens read back.
            intent.putExtra("phone", phone);
            intent.putExtra("sms_code", code);
            requireActivity().setResult(Activity.RESULT_OK, intent);
            requireActivity().finish();
        } else {
            DialogUtils.showMessage("验证码错误或已失效", getParentFragmentManager());
        }
    }

    public final void onVerifyError(Throwable e) {
        LOG.error(e.getLocalizedMessage());
        DialogUtils.showMessage(e.getLocalizedMessage(), getParentFragmentManager());
    }

    /**
     * Not cancelable; the negative button finishes the activity and the positive one only
     * dismisses the dialog.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle("没收到验证码？")
                .setMessage("留在当前页面，点击“重新发送”会更快收到！（返回再进入可能会延迟哦~）")
                .setCancelable(false)
                .setNegativeButton("返回", (dialog, which) -> {
                    dialog.dismiss();
                    requireActivity().finish();
                })
                .setPositiveButton("留在本页面", null)
                .show();
    }

    @Override
    public boolean onBackPressed() {
        // Every back press opens the exit dialog; leaving happens only through its button.
        showExitDialog();
        return false;
    }
}
