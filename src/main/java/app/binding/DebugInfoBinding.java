/*
 * Binds the fragment_debug_info layout, a ConstraintLayout root holding one RecyclerView, so
 * callers get typed access to the list. inflate builds the tree detached and then calls bind,
 * which throws if recycler_view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class DebugInfoBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final RecyclerView recyclerView;

    public DebugInfoBinding(ConstraintLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * With a single required view, bind throws in place rather than using a labeled block.
     */
    public static DebugInfoBinding bind(View view) {
        int id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView == null) {
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new DebugInfoBinding((ConstraintLayout) view, recyclerView);
    }

    public static DebugInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the returned root is the layout's own root. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_debug_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
