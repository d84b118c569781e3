package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

/**
 * Views of view_dialog_bluetooth_config_failed: the help, contact and close buttons shown when
 * Bluetooth provisioning failed.
 */
public final class DialogHelpBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final MaterialButton buttonHelp;
    public final MaterialButton buttonRetry;
    public final MaterialButton buttonClose;

    public DialogHelpBinding(LinearLayout rootView, MaterialButton buttonHelp, MaterialButton buttonRetry,
                             MaterialButton buttonClose) {
        this.rootView = rootView;
        this.buttonHelp = buttonHelp;
        this.buttonRetry = buttonRetry;
        this.buttonClose = buttonClose;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogHelpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogHelpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_dialog_bluetooth_config_failed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogHelpBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.button_help;
            MaterialButton buttonHelp = ViewBindings.findChildViewById(rootView, id);
            if (buttonHelp == null) {
                break missingId;
            }
            id = R.id.button_retry;
            MaterialButton buttonRetry = ViewBindings.findChildViewById(rootView, id);
            if (buttonRetry == null) {
                break missingId;
            }
            id = R.id.button_close;
            MaterialButton buttonClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonClose == null) {
                break missingId;
            }
            return new DialogHelpBinding((LinearLayout) rootView, buttonHelp, buttonRetry, buttonClose);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
