/*
 * Gives typed access to the views of the activity_add_device_prepare layout: a LinearLayout root
 * holding a toolbar, an image, a text, a checkbox and two buttons. Both inflate overloads build
 * the layout and pass its root to bind. bind looks up each child by id and either returns a
 * binding or throws for the first id it cannot find. Callers then use the public final fields in
 * place of findViewById, and getRoot supplies the view to show or attach.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.fenmedex.app.R;

public final class AddDevicePrepareBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final MaterialButton buttonHelp;

    @NonNull
    public final MaterialButton buttonOk;

    @NonNull
    public final MaterialCheckBox checkBox;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView text;

    @NonNull
    public final MaterialToolbar toolbar;

    public AddDevicePrepareBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton buttonHelp, @NonNull MaterialButton buttonOk,
            @NonNull MaterialCheckBox checkBox, @NonNull ImageView image, @NonNull TextView text,
            @NonNull MaterialToolbar toolbar) {
        // Stores each view exactly as passed. The @NonNull marks are read by tools and are not
        // checked at run time, so only bind guarantees that every field is non-null.
        this.rootView = rootView;
        this.buttonHelp = buttonHelp;
        this.buttonOk = buttonOk;
        this.checkBox = checkBox;
        this.image = image;
        this.text = text;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddDevicePrepareBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is created detached and gets no parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddDevicePrepareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so the inflater returns this layout's own root, which
        // bind needs, rather than the parent. Attaching happens afterwards through addView, so
        // parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_add_device_prepare, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddDevicePrepareBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.button_help;
            MaterialButton buttonHelp = ViewBindings.findChildViewById(rootView, id);
            if (buttonHelp == null) {
                break missingId;
            }

            id = R.id.button_ok;
            MaterialButton buttonOk = ViewBindings.findChildViewById(rootView, id);
            if (buttonOk == null) {
                break missingId;
            }

            id = R.id.check_box;
            MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the view given to bind to be the layout's LinearLayout root; any
            // other root type throws ClassCastException here.
            return new AddDevicePrepareBinding((LinearLayout) rootView, buttonHelp, buttonOk,
                    checkBox, image, text, toolbar);
        }
        // This point is reached only through a break, and id still holds the lookup that failed.
        // For example, if button_help exists but button_ok does not, the message names button_ok
        // and check_box through toolbar are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
