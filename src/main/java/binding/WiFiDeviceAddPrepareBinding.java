package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.fenmedex.app.R;

/**
 * Views of activity_wifi_device_add_prepare: the agreement box, the start button and the help
 * button of the Wi-Fi (Bluetooth) add screen.
 */
public final class WiFiDeviceAddPrepareBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final MaterialCheckBox agreeCheckBox;
    public final MaterialButton configButton;
    public final MaterialButton helpButton;

    public WiFiDeviceAddPrepareBinding(LinearLayout rootView, MaterialCheckBox agreeCheckBox,
                                       MaterialButton configButton, MaterialButton helpButton) {
        this.rootView = rootView;
        this.agreeCheckBox = agreeCheckBox;
        this.configButton = configButton;
        this.helpButton = helpButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WiFiDeviceAddPrepareBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WiFiDeviceAddPrepareBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_wifi_device_add_prepare, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WiFiDeviceAddPrepareBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.check_box;
            MaterialCheckBox agreeCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (agreeCheckBox == null) {
                break missingId;
            }
            id = R.id.button_ok;
            MaterialButton configButton = ViewBindings.findChildViewById(rootView, id);
            if (configButton == null) {
                break missingId;
            }
            id = R.id.button_help;
            MaterialButton helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }
            return new WiFiDeviceAddPrepareBinding((LinearLayout) rootView, agreeCheckBox, configButton, helpButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
