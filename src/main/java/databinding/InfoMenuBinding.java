package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

/**
 * The older camera screens' "more" sheet: one entry that opens the device settings and a cancel
 * button (view_info_menu).
 */
public final class InfoMenuBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final MaterialButton cancelButton;

    public final MaterialButton infoButton;

    public InfoMenuBinding(LinearLayout rootView, MaterialButton cancelButton, MaterialButton infoButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.infoButton = infoButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static InfoMenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static InfoMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_info_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InfoMenuBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.button_cancel;
            MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.button_device_info;
            MaterialButton infoButton = ViewBindings.findChildViewById(rootView, id);
            if (infoButton == null) {
                break missingId;
            }

            return new InfoMenuBinding((LinearLayout) rootView, cancelButton, infoButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
