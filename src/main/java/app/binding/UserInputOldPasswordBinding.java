/*
 * Binds the fragment_user_input_old_password layout, whose root is a LinearLayout, to its forget
 * button, next button and password field. inflate builds the tree detached, adds it to the parent
 * only on request, then calls bind. bind checks the three ids in order and throws with the name of
 * the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class UserInputOldPasswordBinding implements ViewBinding {

    public final LinearLayout root;

    /**
     * A plain Button, unlike buttonNext, which must be a MaterialButton.
     */
    public final Button buttonForget;

    public final MaterialButton buttonNext;

    public final EditText editPassword;

    public UserInputOldPasswordBinding(LinearLayout root, Button buttonForget, MaterialButton buttonNext, EditText editPassword) {
        this.root = root;
        this.buttonForget = buttonForget;
        this.buttonNext = buttonNext;
        this.editPassword = editPassword;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Order of checks is button_forget, button_next, edit_password; if both buttons are absent,
     * the message names button_forget, because the first break wins.
     */
    public static UserInputOldPasswordBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.button_forget;
            Button buttonForget = ViewBindings.findChildViewById(view, id);
            if (buttonForget == null) {
                break missingId;
            }

            id = R.id.button_next;
            MaterialButton buttonNext = ViewBindings.findChildViewById(view, id);
            if (buttonNext == null) {
                break missingId;
            }

            id = R.id.edit_password;
            EditText editPassword = ViewBindings.findChildViewById(view, id);
            if (editPassword == null) {
                break missingId;
            }

            // The root cast means the layout root must be a LinearLayout or this throws
            // ClassCastException.
            return new UserInputOldPasswordBinding((LinearLayout) view, buttonForget, buttonNext, editPassword);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static UserInputOldPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflated root, not the parent, reaches bind; a null parent
        // with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.fragment_user_input_old_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
