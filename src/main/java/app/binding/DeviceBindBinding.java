package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

/**
 * Views of fragment_device_add_qr_code: the bind-code QR the camera scans.
 */
public final class DeviceBindBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView qrImage;

    public DeviceBindBinding(LinearLayout rootView, ImageView qrImage) {
        this.rootView = rootView;
        this.qrImage = qrImage;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DeviceBindBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_device_add_qr_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DeviceBindBinding bind(View rootView) {
        int id = R.id.image_qr_code;
        ImageView qrImage = ViewBindings.findChildViewById(rootView, id);
        if (qrImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return new DeviceBindBinding((LinearLayout) rootView, qrImage);
    }
}
