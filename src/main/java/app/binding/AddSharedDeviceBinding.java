/*
 * Gives typed access to the add-shared-device screen layout, whose LinearLayout root holds a
 * MaterialToolbar. Both inflate overloads end in bind, which looks the toolbar up under the root
 * and throws if it is absent. An instance obtained through bind or inflate therefore holds a
 * non-null toolbar.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.fenmedex.app.R;

public final class AddSharedDeviceBinding implements ViewBinding {

    public final LinearLayout root;

    public final MaterialToolbar toolbar;

    public AddSharedDeviceBinding(LinearLayout root,
                                  MaterialToolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static AddSharedDeviceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AddSharedDeviceBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated detached, so this returns the layout's own root, which
        // bind casts. A true attachToParent is honoured by the addView below, so parent must be
        // non-null in that case.
        View root = inflater.inflate(R.layout.activity_add_shared_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AddSharedDeviceBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                return new AddSharedDeviceBinding((LinearLayout) rootView, toolbar);
            }
        }
        // Reached only when the toolbar lookup returned null. id still holds R.id.toolbar, so the
        // message ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
