/*
 * Binds R.layout.activity_manual_input_id: a LinearLayout root plus a button, two text fields and
 * a toolbar. inflate builds and optionally attaches the layout, then bind checks the four ids in
 * order and either returns every reference or throws a NullPointerException naming the first
 * missing id.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.fenmedex.app.R;

public final class ActivityManualInputIdBinding implements ViewBinding {
    /**
     * The root of the inflated layout; bind casts it to LinearLayout, so a root of any other class
     * fails with ClassCastException.
     */
    public final LinearLayout rootView;

    public final Button buttonOk;

    public final EditText editId;

    public final EditText editPassword;

    public final MaterialToolbar toolbar;

    public ActivityManualInputIdBinding(LinearLayout rootView, Button buttonOk,
            EditText editId, EditText editPassword,
            MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.buttonOk = buttonOk;
        this.editId = editId;
        this.editPassword = editPassword;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityManualInputIdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * As with the other bindings here, a true attachToParent needs a non-null parent, and the root
     * is attached before bind runs.
     */
    public static ActivityManualInputIdBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_manual_input_id, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up button_ok, edit_id, edit_password and toolbar in that order, stopping at the first
     * one that is missing.
     */
    public static ActivityManualInputIdBinding bind(View rootView) {
        // id holds the last looked-up view id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.button_ok;
            Button buttonOk = ViewBindings.findChildViewById(rootView, id);
            if (buttonOk == null) {
                break missingId;
            }

            id = R.id.edit_id;
            EditText editId = ViewBindings.findChildViewById(rootView, id);
            if (editId == null) {
                break missingId;
            }

            id = R.id.edit_password;
            EditText editPassword = ViewBindings.findChildViewById(rootView, id);
            if (editPassword == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ActivityManualInputIdBinding((LinearLayout) rootView, buttonOk, editId,
                    editPassword, toolbar);
        }
        // For example, if edit_password is absent, id still holds R.id.edit_password, so the
        // message names that entry and toolbar is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
