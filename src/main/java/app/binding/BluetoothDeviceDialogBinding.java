/*
 * Binds the Bluetooth-device dialog layout, a LinearLayout root holding a RecyclerView, into typed
 * fields. Only the three-argument inflate exists, so callers always pass the parent and the attach
 * flag. It inflates detached, adds the root to parent when asked, and hands the root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class BluetoothDeviceDialogBinding implements ViewBinding {

    public final LinearLayout root;

    public final RecyclerView recyclerView;

    public BluetoothDeviceDialogBinding(LinearLayout root,
                                        RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static BluetoothDeviceDialogBinding inflate(LayoutInflater inflater,
                                                       ViewGroup parent, boolean attachToParent) {
        // Passing false here makes inflate return the inflated root rather than parent. Attaching
        // happens only through addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_dialog_bluetooth_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming recycler_view when that view is not found under rootView.
     * Once it is found, the cast throws ClassCastException if rootView is not a LinearLayout.
     */
    public static BluetoothDeviceDialogBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                return new BluetoothDeviceDialogBinding((LinearLayout) rootView, recyclerView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
