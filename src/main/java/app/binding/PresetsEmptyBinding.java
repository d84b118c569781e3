/*
 * Binds the layout view_presets_empty_view, whose only required child is a MaterialButton with id
 * button_add_presets. inflate builds the view tree and delegates to bind, which wraps the root as
 * a ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class PresetsEmptyBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton buttonAddPresets;

    public PresetsEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton buttonAddPresets) {
        this.rootView = rootView;
        this.buttonAddPresets = buttonAddPresets;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PresetsEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PresetsEmptyBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Attachment is done by addView rather than by the inflater, so a true attachToParent
        // requires a non-null parent.
        View rootView = inflater.inflate(R.layout.view_presets_empty_view, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static PresetsEmptyBinding bind(@NonNull View rootView) {
        int id;
        // Left with the id of the required view when it is missing.
        missingId:
        {
            id = R.id.button_add_presets;
            MaterialButton buttonAddPresets = ViewBindings.findChildViewById(rootView, id);
            if (buttonAddPresets == null) {
                break missingId;
            }
            // Reached only when the button is found. The root is cast to ConstraintLayout, so a
            // different root type throws ClassCastException.
            return new PresetsEmptyBinding((ConstraintLayout) rootView, buttonAddPresets);
        }
        // With a single lookup, id can only hold button_add_presets here, so the message always
        // names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
