/*
 * Asks for the current password and leads to SetPasswordFragment by one of two paths. Entering a
 * password and pressing Next or the keyboard Done action opens it with that password. The forget
 * button instead launches PhoneInputFragment with scene "resetPassword". When that chain returns
 * RESULT_OK, the phone and sms_code extras of the result are passed to SetPasswordFragment as
 * user_name and sms_code.
 */
package app.account;

import android.app.Activity;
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

import app.base.BaseFragment;
import app.binding.UserInputOldPasswordBinding;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;

import app.rx.RxTextWatcher;
import app.rx.TextChangeEvent;

public class ResetPasswordFragment extends BaseFragment {

    public UserInputOldPasswordBinding binding;

    /**
     * Registered at construction, as the Activity Result API requires; it receives the outcome of
     * the phone and SMS verification chain.
     */
    public final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onVerifyResult);


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = UserInputOldPasswordBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }

    private void bindListeners() {
        RxTextWatcher.afterTextChanges(binding.editPassword)
                .to(bindUntilDestroy())
                .subscribe(this::onPhoneTextChanged, Throwable::printStackTrace);

        binding.editPassword.setOnEditorActionListener(this::onEditorAction);

        binding.buttonForget.setOnClickListener(this::onVerifyPhoneClick);

        binding.buttonNext.setOnClickListener(this::onNextClick);
    }

    /**
     * Watches the password field despite its name; Next is enabled from five trimmed characters
     * up, so "abcd" keeps it disabled and "abcde" enables it.
     */
    public final void onPhoneTextChanged(TextChangeEvent e) {
        Editable editable = e.getEditable();
        boolean isVisible = (editable != null && editable.toString().trim().length() > 4);
        binding.buttonNext.setEnabled(isVisible);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return onImeAction(actionId);
    }

    private void onVerifyPhoneClick(View view) {
        openVerifyPhone();
    }

    private void onNextClick(View view) {
        openSetPassword();
    }

    /**
     * A cancelled or data-less result does nothing; otherwise SetPasswordFragment is started
     * without expecting a result, and a missing extra is put into the bundle as null.
     */
    private void onVerifyResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
            String username = data.getStringExtra("phone");
            String code = data.getStringExtra("sms_code");

            Bundle bundle = new Bundle();
            bundle.putString("user_name", username);
            bundle.putString("sms_code", code);

            Intent intent = SimpleContainerActivity.createIntentWithTitleRes(requireContext(), SetPasswordFragment.class,
                    bundle, R.string.title_set_new_password);
            intent.putExtra("is_light_toolbar", true);
            startActivity(intent);
        }
    }

    public final void openVerifyPhone() {
        Bundle bundle = new Bundle();
        // PhoneInputFragment reads light_toolbar and forwards it as is_light_toolbar to the code
        // screen; the scene hides its cancel button and is passed on to the SMS request.
        bundle.putBoolean("light_toolbar", true);
        bundle.putString("scene", "resetPassword");

        Intent intent = SimpleContainerActivity.createIntent(requireContext(), PhoneInputFragment.class, bundle,
                getString(R.string.text_verify_phone_number));
        intent.putExtra("is_light_toolbar", true);
        launcher.launch(intent);
    }

    /**
     * Rejects only an empty entry; the Done action reaches here without the five-character check
     * that enables Next.
     */
    public final void openSetPassword() {
        String text = binding.editPassword.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("password", text);

        Intent intent = SimpleContainerActivity.createIntentWithTitleRes(requireContext(), SetPasswordFragment.class, bundle,
                R.string.title_set_new_password);
        intent.putExtra("is_light_toolbar", true);
        startActivity(intent);
    }

    /**
     * NONE and DONE both submit and are reported as handled; any other action returns false so the
     * default editor handling runs.
     */
    public boolean onImeAction(int imeActionId) {
        if (imeActionId == EditorInfo.IME_ACTION_NONE || imeActionId == EditorInfo.IME_ACTION_DONE) {
            openSetPassword();
            return true;
        }
        return false;
    }
}
