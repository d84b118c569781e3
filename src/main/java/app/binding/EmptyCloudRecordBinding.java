/*
 * Binds the view_empty_view_cloud_record layout, a ConstraintLayout root with one text view,
 * exposing that text view for callers to fill. The inflate methods build the tree detached, add it
 * to a parent only when asked, and pass the root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class EmptyCloudRecordBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final TextView textMessage;

    public EmptyCloudRecordBinding(ConstraintLayout root, TextView textMessage) {
        this.root = root;
        this.textMessage = textMessage;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Throws NullPointerException naming text_message's full resource name when that child is
     * missing; otherwise it casts the root to ConstraintLayout.
     */
    public static EmptyCloudRecordBinding bind(View view) {
        int id = R.id.text_message;
        TextView textMessage = ViewBindings.findChildViewById(view, id);
        if (textMessage == null) {
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new EmptyCloudRecordBinding((ConstraintLayout) view, textMessage);
    }

    public static EmptyCloudRecordBinding inflate(LayoutInflater inflater) {
        // A null parent leaves the root unattached and without parent-derived layout params.
        return inflate(inflater, null, false);
    }

    public static EmptyCloudRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Requires a non-null parent when attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.view_empty_view_cloud_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
