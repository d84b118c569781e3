/*
 * Gives typed access to the fragment_diagnosis_info layout: a ConstraintLayout root whose single
 * required child is a list view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class DiagnosisInfoFragmentBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ListView listView;

    public DiagnosisInfoFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull ListView listView) {
        this.rootView = rootView;
        this.listView = listView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DiagnosisInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This is the file's only inflate overload and takes the inflater and container a fragment
        // receives. attachToRoot stays false so the layout's own root is returned for bind, and
        // parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_diagnosis_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DiagnosisInfoFragmentBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.list_view;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            // The cast requires the layout's ConstraintLayout root; any other root type throws
            // ClassCastException.
            return new DiagnosisInfoFragmentBinding((ConstraintLayout) rootView, listView);
        }
        // Reached only when list_view is absent, since it is the sole child looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
