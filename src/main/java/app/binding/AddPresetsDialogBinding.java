/*
 * Gives typed access to the preset dialog's root LinearLayout and its name EditText. Both inflate
 * overloads go through bind, which finds the one required child or throws a NullPointerException
 * naming its id, so a binding never holds a null editName.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class AddPresetsDialogBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final EditText editName;

    public AddPresetsDialogBinding(LinearLayout rootLayout, EditText editName) {
        this.rootLayout = rootLayout;
        this.editName = editName;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static AddPresetsDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root gets no layout params from a container and is never
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddPresetsDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflating with attach set to false and calling addView afterwards makes the method
        // return the layout's own root rather than the parent; when attachToParent is true, parent
        // must be non-null or addView throws.
        View root = inflater.inflate(R.layout.view_dialog_add_presets, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddPresetsDialogBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.edit_name;
        EditText editName = ViewBindings.findChildViewById(rootView, id);
        if (editName != null) {
            // The cast requires the layout's top element to be a LinearLayout, otherwise a
            // ClassCastException is thrown here.
            return new AddPresetsDialogBinding((LinearLayout) rootView, editName);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
