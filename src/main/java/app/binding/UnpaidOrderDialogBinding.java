/*
 * Binds the unpaid-order dialog layout: a ConstraintLayout root with a MaterialButton, a close
 * ImageView and two TextViews. There is no inflate method; bind takes an existing root view and
 * looks up the button, the image, text1 and text2 in that order. It builds the binding only when
 * all four are found. Any absent child ends the chain with a NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class UnpaidOrderDialogBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final MaterialButton buttonUnpaidOrder;

    public final ImageView imageClose;

    public final TextView text1;

    public final TextView text2;

    public UnpaidOrderDialogBinding(ConstraintLayout root,
                                    MaterialButton buttonUnpaidOrder,
                                    ImageView imageClose,
                                    TextView text1,
                                    TextView text2) {
        this.root = root;
        this.buttonUnpaidOrder = buttonUnpaidOrder;
        this.imageClose = imageClose;
        this.text1 = text1;
        this.text2 = text2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Views found before a missing one are discarded, and nothing is kept from a failed bind.
     * rootView must be a ConstraintLayout for the final cast to succeed.
     */
    public static UnpaidOrderDialogBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.button_unpaid_order;
            MaterialButton buttonUnpaidOrder = ViewBindings.findChildViewById(rootView, id);
            if (buttonUnpaidOrder != null) {
                id = R.id.image_close;
                ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
                if (imageClose != null) {
                    id = R.id.text1;
                    TextView text1 = ViewBindings.findChildViewById(rootView, id);
                    if (text1 != null) {
                        id = R.id.text2;
                        TextView text2 = ViewBindings.findChildViewById(rootView, id);
                        if (text2 != null) {
                            // All four lookups returned views, so every field of the new binding
                            // is non-null.
                            return new UnpaidOrderDialogBinding((ConstraintLayout) rootView, buttonUnpaidOrder,
                                    imageClose, text1, text2);
                        }
                    }
                }
            }
        }
        // Example: with text1 present but text2 absent, id was last set to R.id.text2, so the
        // message is the fixed prefix plus text2's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
