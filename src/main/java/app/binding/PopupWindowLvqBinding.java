/*
 * Binds the view_popup_window_lvq layout, a MaterialCardView holding three buttons, to typed final
 * fields. The inflate overloads build the view and pass it to bind. bind resolves button_auto,
 * button_lvq1 and button_lvq3 in that order and throws NullPointerException naming the first id
 * absent from the tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.fenmedex.app.R;

public final class PopupWindowLvqBinding implements ViewBinding {
    @NonNull
    public final MaterialCardView root;

    @NonNull
    public final MaterialButton buttonAuto;

    @NonNull
    public final MaterialButton buttonLvq1;

    @NonNull
    public final MaterialButton buttonLvq3;

    public PopupWindowLvqBinding(@NonNull MaterialCardView root, @NonNull MaterialButton buttonAuto, @NonNull MaterialButton buttonLvq1, @NonNull MaterialButton buttonLvq3) {
        this.root = root;
        this.buttonAuto = buttonAuto;
        this.buttonLvq1 = buttonLvq1;
        this.buttonLvq3 = buttonLvq3;
    }

    @NonNull
    public static PopupWindowLvqBinding bind(@NonNull View rootView) {
        // ViewBindings.findChildViewById searches the descendants of rootView, so the card itself
        // is never matched. id keeps the last id tried so the error message below can name it.
        int id = R.id.button_auto;
        MaterialButton buttonAuto = ViewBindings.findChildViewById(rootView, id);
        if (buttonAuto != null) {
            id = R.id.button_lvq1;
            MaterialButton buttonLvq1 = ViewBindings.findChildViewById(rootView, id);
            if (buttonLvq1 != null) {
                id = R.id.button_lvq3;
                MaterialButton buttonLvq3 = ViewBindings.findChildViewById(rootView, id);
                if (buttonLvq3 != null) {
                    // Casting to MaterialCardView means bind only accepts views whose root is that
                    // type; anything else throws ClassCastException.
                    return new PopupWindowLvqBinding((MaterialCardView) rootView, buttonAuto, buttonLvq1, buttonLvq3);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PopupWindowLvqBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater has no container to build layout params from, so root
        // layout attributes in the XML do not apply and the result stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupWindowLvqBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; the optional addView below does that, and
        // it needs a non-null parent.
        View root = inflater.inflate(R.layout.view_popup_window_lvq, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return root;
    }
}
