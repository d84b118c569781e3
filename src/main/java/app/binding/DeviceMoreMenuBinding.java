/*
 * Wraps the device more-menu layout in typed fields for its five buttons. The one-argument inflate
 * passes a null parent and no attach, and the three-argument one inflates detached and may add the
 * root to parent. Both return bind's result. bind performs the lookups as a single chain and
 * builds the instance only when every button is present.
 */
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
 * Holds the five buttons of the device "more" menu under a LinearLayout root. All of them are
 * non-null after bind.
 */
public final class DeviceMoreMenuBinding implements ViewBinding {

    public final LinearLayout root;

    public final MaterialButton buttonAlarmSwitch;

    public final MaterialButton buttonCancel;

    public final MaterialButton buttonDelete;

    public final MaterialButton buttonEditName;

    public final MaterialButton buttonSet;

    public DeviceMoreMenuBinding(LinearLayout root,
                                 MaterialButton buttonAlarmSwitch,
                                 MaterialButton buttonCancel,
                                 MaterialButton buttonDelete,
                                 MaterialButton buttonEditName,
                                 MaterialButton buttonSet) {
        this.root = root;
        this.buttonAlarmSwitch = buttonAlarmSwitch;
        this.buttonCancel = buttonCancel;
        this.buttonDelete = buttonDelete;
        this.buttonEditName = buttonEditName;
        this.buttonSet = buttonSet;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static DeviceMoreMenuBinding inflate(LayoutInflater inflater) {
        // With a null parent and false, the attach branch in the overload is never entered, so the
        // null parent is never dereferenced and the root comes back unattached.
        return inflate(inflater, null, false);
    }

    public static DeviceMoreMenuBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent, boolean attachToParent) {
        // Attach is false here whatever the argument, so inflate returns the layout's own root. A
        // true argument is served by the addView below, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.view_dialog_device_more_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Order of checks: alarm switch, cancel, delete, edit name, set. The first one absent is the one named
     * in the exception, and the root must be a LinearLayout.
     */
    public static DeviceMoreMenuBinding bind(View rootView) {
        int id;
        missingId:
        {
            // id is set just before each lookup, which is how the exception at the end can name
            // the lookup that failed.
            id = R.id.button_alarm_switch;
            MaterialButton buttonAlarmSwitch = ViewBindings.findChildViewById(rootView, id);
            if (buttonAlarmSwitch != null) {
                id = R.id.button_cancel;
                MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
                if (buttonCancel == null) {
                    // A missing cancel button leaves the labeled block by this break. The other
                    // missing cases reach the same throw by falling out of the nested ifs.
                    break missingId;
                }
                id = R.id.button_delete;
                MaterialButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
                if (buttonDelete != null) {
                    id = R.id.button_edit_name;
                    MaterialButton buttonEditName = ViewBindings.findChildViewById(rootView, id);
                    if (buttonEditName != null) {
                        id = R.id.button_set;
                        MaterialButton buttonSet = ViewBindings.findChildViewById(rootView, id);
                        if (buttonSet != null) {
                            // All five lookups succeeded. The cast of rootView happens only now
                            // and throws ClassCastException if the root is another view type.
                            return new DeviceMoreMenuBinding((LinearLayout) rootView, buttonAlarmSwitch, buttonCancel, buttonDelete,
                                    buttonEditName, buttonSet);
                        }
                    }
                }
            }
        }
        // Example: if button_delete is missing, id is R.id.button_delete here. The alarm switch
        // and cancel buttons, already found, are dropped, and edit name and set are never
        // searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
