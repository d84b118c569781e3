/*
 * Binds the upload image layout, whose root is a GridLayout holding two required Buttons. inflate
 * builds the view and hands it to bind, which resolves both buttons in order and throws a
 * NullPointerException naming the first id it cannot find. Unlike the other bindings, there is no
 * single-argument inflate, so callers always state a parent and an attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class DemoUploadImageBinding implements ViewBinding {
    public final GridLayout rootGridLayout;
    public final Button buttonUploadImage;
    public final Button buttonUploadPhoto;

    public DemoUploadImageBinding(GridLayout rootGridLayout,
                                  Button buttonUploadImage,
                                  Button buttonUploadPhoto) {
        this.rootGridLayout = rootGridLayout;
        this.buttonUploadImage = buttonUploadImage;
        this.buttonUploadPhoto = buttonUploadPhoto;
    }

    @NonNull
    @Override
    public GridLayout getRoot() {
        return rootGridLayout;
    }

    @NonNull
    public static DemoUploadImageBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflates without attaching and then adds the view by hand, so the return value is the
        // layout's root and not the parent; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_demo_upload_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DemoUploadImageBinding bind(@NonNull View rootView) {
        int id;

        // A break from either lookup skips the return and reaches the throw with id still set to
        // the button that was not found.
        missingId:
        {
            id = R.id.button_upload_image;
            Button buttonUploadImage = ViewBindings.findChildViewById(rootView, id);
            if (buttonUploadImage == null) {
                break missingId;
            }

            id = R.id.button_upload_photo;
            Button buttonUploadPhoto = ViewBindings.findChildViewById(rootView, id);
            if (buttonUploadPhoto == null) {
                break missingId;
            }

            // The cast uses the androidx GridLayout, not the platform one, so the layout root must
            // be that class or a subclass.
            return new DemoUploadImageBinding((GridLayout) rootView,
                    buttonUploadImage,
                    buttonUploadPhoto);
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
