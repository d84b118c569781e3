package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

/**
 * Views of activity_bluetooth_config: the spinning search icon and the list of cameras found.
 */
public final class BluetoothConfigBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView loadingIcon;
    public final RecyclerView deviceList;

    public BluetoothConfigBinding(LinearLayout rootView, ImageView loadingIcon, RecyclerView deviceList) {
        this.rootView = rootView;
        this.loadingIcon = loadingIcon;
        this.deviceList = deviceList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static BluetoothConfigBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BluetoothConfigBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_bluetooth_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BluetoothConfigBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.image_loading;
            ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
            if (loadingIcon == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
            if (deviceList == null) {
                break missingId;
            }
            return new BluetoothConfigBinding((LinearLayout) rootView, loadingIcon, deviceList);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
