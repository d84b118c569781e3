/*
 * Binds the recharge dialog layout, whose ConstraintLayout root holds a MaterialButton, a close
 * ImageView and two TextViews. There is no inflate method, so the caller supplies an
 * already-created root view to bind. bind looks up the four children in a fixed order and returns
 * a binding only if every one is present. Otherwise it throws a NullPointerException naming the
 * first missing child.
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

public final class RechargeDialogBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final MaterialButton buttonRecharge;

    public final ImageView imageClose;

    public final TextView text1;

    public final TextView text2;

    public RechargeDialogBinding(ConstraintLayout root,
                                 MaterialButton buttonRecharge,
                                 ImageView imageClose,
                                 TextView text1,
                                 TextView text2) {
        this.root = root;
        this.buttonRecharge = buttonRecharge;
        this.imageClose = imageClose;
        this.text1 = text1;
        this.text2 = text2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * rootView must be a ConstraintLayout. The cast at construction throws ClassCastException
     * otherwise, but only after all four lookups succeed.
     */
    public static RechargeDialogBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Order: button_recharge, image_close, text1, text2. id is updated before each lookup
            // so the throw below knows which one failed.
            id = R.id.button_recharge;
            MaterialButton buttonRecharge = ViewBindings.findChildViewById(rootView, id);
            if (buttonRecharge != null) {
                id = R.id.image_close;
                ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
                if (imageClose != null) {
                    id = R.id.text1;
                    TextView text1 = ViewBindings.findChildViewById(rootView, id);
                    if (text1 != null) {
                        id = R.id.text2;
                        TextView text2 = ViewBindings.findChildViewById(rootView, id);
                        if (text2 != null) {
                            return new RechargeDialogBinding((ConstraintLayout) rootView, buttonRecharge, imageClose, text1, text2);
                        }
                    }
                }
            }
        }
        // Example: if image_close is missing, button_recharge was found, id is R.id.image_close,
        // and the message names image_close while text1 and text2 stay unchecked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
