/*
 * Holds typed references to the close button, list and title of the
 * view_dialog_bluetooth_wifi_list layout, so callers do not repeat id lookups. Either inflate
 * overload builds the view tree and passes it to bind. bind looks up each child by id and throws a
 * NullPointerException naming the first id it cannot find. bind can also be called directly on a
 * view inflated elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class BluetoothWifiListDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final ListView listView;

    @NonNull
    public final TextView textTitle;

    public BluetoothWifiListDialogBinding(@NonNull LinearLayout root, @NonNull ImageButton closeButton, @NonNull ListView listView, @NonNull TextView textTitle) {
        this.root = root;
        this.closeButton = closeButton;
        this.listView = listView;
        this.textTitle = textTitle;
    }

    @NonNull
    public static BluetoothWifiListDialogBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so that it still holds the id that failed when a
        // check fails. For example, if button_close resolves but list_view does not, the message
        // names list_view.
        int id = R.id.button_close;
        ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = R.id.list_view;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView != null) {
                id = R.id.text_title;
                TextView textTitle = ViewBindings.findChildViewById(rootView, id);
                if (textTitle != null) {
                    // The cast requires the layout's root to be a LinearLayout; any other root
                    // type throws ClassCastException here.
                    return new BluetoothWifiListDialogBinding((LinearLayout) rootView, closeButton, listView, textTitle);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static BluetoothWifiListDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BluetoothWifiListDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching the view, while a non-null parent still
        // supplies layout params. Attaching is done by hand below, so attachToParent set to true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.view_dialog_bluetooth_wifi_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
