package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

/**
 * Typed references for view_dialog_led_mode: the light mode sheet with an auto row, a manual row
 * (each with a check mark) and a cancel button.
 */
public final class LedMenuBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout buttonAuto;

    @NonNull
    public final MaterialButton buttonCancel;

    @NonNull
    public final ConstraintLayout buttonManual;

    @NonNull
    public final ImageView imageAutoCheck;

    @NonNull
    public final ImageView imageManualCheck;

    public LedMenuBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout buttonAuto,
            @NonNull MaterialButton buttonCancel, @NonNull ConstraintLayout buttonManual,
            @NonNull ImageView imageAutoCheck, @NonNull ImageView imageManualCheck) {
        this.rootView = rootView;
        this.buttonAuto = buttonAuto;
        this.buttonCancel = buttonCancel;
        this.buttonManual = buttonManual;
        this.imageAutoCheck = imageAutoCheck;
        this.imageManualCheck = imageManualCheck;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LedMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LedMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.view_dialog_led_mode, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static LedMenuBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.button_auto;
            ConstraintLayout buttonAuto = ViewBindings.findChildViewById(rootView, id);
            if (buttonAuto == null) {
                break missingId;
            }
            id = R.id.button_cancel;
            MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
            if (buttonCancel == null) {
                break missingId;
            }
            id = R.id.button_manual;
            ConstraintLayout buttonManual = ViewBindings.findChildViewById(rootView, id);
            if (buttonManual == null) {
                break missingId;
            }
            id = R.id.image_auto_check;
            ImageView imageAutoCheck = ViewBindings.findChildViewById(rootView, id);
            if (imageAutoCheck == null) {
                break missingId;
            }
            id = R.id.image_manual_check;
            ImageView imageManualCheck = ViewBindings.findChildViewById(rootView, id);
            if (imageManualCheck == null) {
                break missingId;
            }
            return new LedMenuBinding((LinearLayout) rootView, buttonAuto, buttonCancel, buttonManual,
                    imageAutoCheck, imageManualCheck);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
