/*
 * Binds the device-registration dialog layout: a LinearLayout root holding a loading image and a
 * message text. inflate builds the view tree and hands it to bind, which checks that both children
 * exist before constructing the binding.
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

import com.fenmedex.app.R;

public final class RegisterDeviceDialogBinding implements ViewBinding {

    public final LinearLayout root;

    public final ImageView imageLoad;

    public final TextView textMessage;

    public RegisterDeviceDialogBinding(LinearLayout root, ImageView imageLoad, TextView textMessage) {
        this.root = root;
        this.imageLoad = imageLoad;
        this.textMessage = textMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Each lookup fails fast. A missing child throws with its resource name instead of producing a
     * partial binding.
     */
    public static RegisterDeviceDialogBinding bind(@NonNull View rootView) {
        int id = R.id.image_load;
        ImageView imageLoad = ViewBindings.findChildViewById(rootView, id);
        if (imageLoad == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.text_message;
        TextView textMessage = ViewBindings.findChildViewById(rootView, id);
        if (textMessage == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException if the root is not a LinearLayout.
        return new RegisterDeviceDialogBinding((LinearLayout) rootView, imageLoad, textMessage);
    }

    public static RegisterDeviceDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached.
        return inflate(inflater, null, false);
    }

    public static RegisterDeviceDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated without attaching, so the returned view is the layout root itself. A
        // given parent only supplies layout params at this step.
        View root = inflater.inflate(R.layout.view_dialog_register_device, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
