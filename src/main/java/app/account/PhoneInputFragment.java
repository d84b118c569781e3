/*
 * Collects a phone number, validates it, confirms it in a dialog and then opens SmsCodeFragment in
 * a container activity to verify it by SMS. Arguments read after view creation set the toolbar
 * style, an optional custom title, the number already bound and a scene string that is passed on
 * unchanged. The throttled verification button and the keyboard Done action both lead to
 * submitPhone, which checks the input before showing the dialog. Confirming the dialog launches
 * the code screen through launcher, and a RESULT_OK reply with data is handed on as this
 * activity's own result before it finishes.
 */
package app.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.base.BaseFragment;
import app.binding.SmsInputPhoneBinding;
import app.util.PickerStyler;

import app.rx.RxView;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;

import app.rx.RxTextWatcher;
import app.rx.TextChangeEvent;

import kotlin.Unit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class PhoneInputFragment extends BaseFragment {

    public SmsInputPhoneBinding binding;

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is created; registering later, for example inside a click handler,
     * throws.
     */
    public final ActivityResultLauncher<Intent> launcher
            = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onVerifyResult);

    /**
     * Number already bound to the account; submitPhone rejects an entry equal to it, and a null or
     * empty value turns that check off.
     */
    public String bindPhone;
    /**
     * Forwarded to SmsCodeFragment and used to decide the cancel button's visibility;
     * readArguments may replace it with null when the argument is missing.
     */
    public String scene = "";

    public boolean lightToolbar = false;
    public boolean showCustomTitle = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        binding = SmsInputPhoneBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindListeners();
        readArguments();
    }

    private void bindListeners() {
        // throttleFirst passes the first click and drops further clicks for 300 ms, so a quick
        // double tap cannot open two confirm dialogs.
        RxView.clicks(binding.buttonVerificationCode)
                .throttleFirst(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .to(bindUntilDestroy())
                .subscribe(this::onThrottledClick, Throwable::printStackTrace);

        binding.editPhone.setOnEditorActionListener(this::onEditorAction);

        RxTextWatcher.afterTextChanges(binding.editPhone)
                .to(bindUntilDestroy())
                .subscribe(this::onPhoneTextChanged, Throwable::printStackTrace);

        binding.buttonCancel.setOnClickListener(this::onBackClick);
    }

    /**
     * Runs after bindListeners, so binding is already inflated; with no arguments all defaults
     * stay and the custom title keeps its layout visibility.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            lightToolbar = bundle.getBoolean("light_toolbar", false);

            showCustomTitle = bundle.getBoolean("show_custom_title", false);
            binding.customTitle.setVisibility(showCustomTitle ? View.VISIBLE : View.GONE);

            String customTitle = bundle.getString("title", "");
            if (!TextUtils.isEmpty(customTitle)) {
                binding.customTitle.setText(customTitle);
            }

            bindPhone = bundle.getString("bind_phone");
            scene = bundle.getString("scene");

            // The cancel button shows only for scene "bindAccount"; TextUtils.equals treats a null
            // scene as unequal, so it is hidden then.
            binding.buttonCancel.setVisibility(TextUtils.equals("bindAccount", scene) ? View.VISIBLE : View.GONE);
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return onImeAction(actionId);
    }

    private void onPhoneTextChanged(TextChangeEvent e) {
        Editable editable = e.getEditable();
        // Enables the button at exactly 11 characters after trimming the ends: "12345678901"
        // enables it, while 10 or 12 characters disable it again.
        boolean isVisible = (editable != null && editable.toString().trim().length() == 11);
        binding.buttonVerificationCode.setEnabled(isVisible);
    }

    private void onBackClick(View v) {
        requireActivity().finish();
    }

    private boolean onImeAction(int imeActionId) {
        if (imeActionId == EditorInfo.IME_ACTION_NONE || imeActionId == EditorInfo.IME_ACTION_DONE) {
            // callOnClick runs the listener installed by RxView.clicks, so this goes through the
            // same throttled path as a tap and submitPhone's checks still apply.
            binding.buttonVerificationCode.callOnClick();
            PickerStyler.hideKeyboard(requireActivity());
            return true;
        }
        return false;
    }

    /**
     * Checks run in the order empty, format, same as bound number; the first failure sets an
     * inline error, focuses the field and stops, so only one message shows at a time.
     */
    public final void submitPhone() {
        PickerStyler.hideKeyboard(requireActivity());

        // Clearing the previous error first keeps a corrected entry from still showing an old
        // message.
        binding.editPhone.setError(null);
        String mobile = binding.editPhone.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            binding.editPhone.setError(getString(R.string.msg_error_cannot_be_empty));
            binding.editPhone.requestFocus();
            return;
        }
        if (!isValidPhone(mobile)) {
            binding.editPhone.setError(getString(R.string.msg_error_invalid_phone_number));
            binding.editPhone.requestFocus();
            return;
        }
        if (!TextUtils.isEmpty(bindPhone) && TextUtils.equals(bindPhone, mobile)) {
            binding.editPhone.setError("此手机号码已绑定");
            binding.editPhone.requestFocus();
            return;
        }

        showConfirmDialog(mobile);
    }

    /**
     * Accepts exactly 11 characters beginning with "1"; phone must be non-null.
     */
    public final boolean isValidPhone(String phone) {
        return (phone.length() == 11) && phone.startsWith("1");
    }

    public final void onThrottledClick(Unit unit) {
        this.onSubmitClick();
    }

    public final void onConfirmSend(String phone, DialogInterface dialog, int which) {
        dialog.dismiss();

        openSmsVerify(phone);
    }

    public final void onSubmitClick() {
        this.submitPhone();
    }

    /**
     * Passes the code screen's data (phone and sms_code) through unchanged to whoever launched
     * this screen; a cancel or a result without data leaves this screen open.
     */
    public final void onVerifyResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            requireActivity().setResult(Activity.RESULT_OK, result.getData());
            requireActivity().finish();
        }
    }

    public final void openSmsVerify(String mobile) {
        Bundle bundle = new Bundle();

        bundle.putString("phone", mobile);
        bundle.putString("msg", getString(R.string.sms_verification_code));
        bundle.putBoolean("show_custom_title", showCustomTitle);
        bundle.putString("scene", scene);

        // With a custom title the toolbar title is passed as empty so the title is not shown
        // twice; otherwise the toolbar shows the input-code title.
        Intent intent = SimpleContainerActivity.createIntent(requireContext(), SmsCodeFragment.class, bundle,
                showCustomTitle ? "" : getString(R.string.title_input_code));
        intent.putExtra("is_light_toolbar", lightToolbar);
        launcher.launch(intent);
    }

    /**
     * Not cancelable, so only the buttons close it; Cancel has no listener and just dismisses,
     * while OK continues to onConfirmSend with the same number.
     */
    public final void showConfirmDialog(String mobile) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.confirm_the_mobile_number)
                .setMessage(getString(R.string.sms_verification_code_will_be_sent_to, mobile))
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        onConfirmSend(mobile, dialog, which))
                .show();
    }
}
