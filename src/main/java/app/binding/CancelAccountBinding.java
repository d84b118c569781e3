/*
 * Binds the account-cancellation description layout to a typed reference for its single button.
 * inflate creates the tree and passes its root to bind, which finds button_cancel_account and
 * builds the binding, or throws a NullPointerException naming that id if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class CancelAccountBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button cancelAccountButton;

    public CancelAccountBinding(@NonNull LinearLayout rootView,
                                @NonNull Button cancelAccountButton) {
        this.rootView = rootView;
        this.cancelAccountButton = cancelAccountButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Only this three-argument form exists; a non-null parent is required when attachToParent is
     * true, since addView is called on it, and inflation uses attachToRoot false so bind gets the
     * layout's own root.
     */
    @NonNull
    public static CancelAccountBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_cancel_account_description, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CancelAccountBinding bind(@NonNull View rootView) {
        // Looks up each required child; on the first missing one, breaks out with its id.
        int id;
        missingId:
        {
            id = R.id.button_cancel_account;
            Button cancelAccountButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelAccountButton == null) {
                break missingId;
            }

            // The root is cast to LinearLayout here, so a layout whose root is another type fails
            // with ClassCastException.
            return new CancelAccountBinding((LinearLayout) rootView, cancelAccountButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
