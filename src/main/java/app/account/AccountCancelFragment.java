/*
 * Shows the account cancellation screen and, when its button is pressed, opens the
 * verification-method step in a container activity with a cancellation title and a light toolbar.
 */
package app.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.base.BaseFragment;
import app.binding.CancelAccountBinding;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;

public class AccountCancelFragment extends BaseFragment {

    public CancelAccountBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CancelAccountBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached here rather than in onCreateView because binding is assigned
        // there and the view must exist first.
        binding.cancelAccountButton.setOnClickListener(this::onCancelClick);

    }

    public final void onCancelClick(View view) {
        openCancelAccount();
    }
    private void openCancelAccount() {
            // VerifyMethodFragment is hosted by SimpleContainerActivity with a null argument
            // bundle and the title taken from a string resource.
            Intent intent = SimpleContainerActivity.createIntentWithTitleRes(requireContext(), VerifyMethodFragment.class, null, R.string.title_account_cancellation);
            intent.putExtra("is_light_toolbar", true);
            startActivity(intent);
    }
}
