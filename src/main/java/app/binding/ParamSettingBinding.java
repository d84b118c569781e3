/*
 * Binds the views of the activity_param_setting layout to typed fields, with a LinearLayout as the
 * root. The inflate methods inflate that layout and pass its root to bind. bind searches for each
 * required child id in a fixed order and builds the object through the constructor, or throws a
 * NullPointerException naming the first absent id. All fields are final and set once, so the
 * object stays bound to the tree that was passed to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class ParamSettingBinding implements ViewBinding {
    /**
     * Root of the layout. bind fills it by casting its argument to LinearLayout, so a root that is
     * a ViewGroup of another type fails with ClassCastException once every child lookup has
     * passed.
     */
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final MaterialButton buttonDelete;
    @NonNull public final ConstraintLayout layoutAntiFlicker;
    @NonNull public final ConstraintLayout layoutPirItvl;
    @NonNull public final ConstraintLayout layoutPirMode;
    @NonNull public final ConstraintLayout layoutRebootSilence;
    /**
     * A LinearLayout found by id inside the root. It is a different view from rootLayout, because
     * the id lookups in bind never match the root view itself.
     */
    @NonNull public final LinearLayout layoutSet;
    @NonNull public final SwitchCompat switchAntiFlicker;
    @NonNull public final SwitchCompat switchRebootSilence;
    @NonNull public final TextView textAntiFlickerMessage;
    @NonNull public final TextView textAntiFlickerTitle;
    @NonNull public final TextView textPirItvl;
    @NonNull public final TextView textPirMode;
    @NonNull public final TextView textRebootSilence;
    @NonNull public final TextView textRssi;
    @NonNull public final TextView textSetHead;
    @NonNull public final MaterialToolbar toolbar;

    /**
     * Assigns each argument to the field of the same name without validation. Only bind guarantees
     * they are non-null views from one tree.
     */
    public ParamSettingBinding(@NonNull LinearLayout rootView,
        @NonNull MaterialButton buttonDelete, @NonNull ConstraintLayout layoutAntiFlicker,
        @NonNull ConstraintLayout layoutPirItvl, @NonNull ConstraintLayout layoutPirMode,
        @NonNull ConstraintLayout layoutRebootSilence, @NonNull LinearLayout layoutSet,
        @NonNull SwitchCompat switchAntiFlicker, @NonNull SwitchCompat switchRebootSilence,
        @NonNull TextView textAntiFlickerMessage, @NonNull TextView textAntiFlickerTitle,
        @NonNull TextView textPirItvl, @NonNull TextView textPirMode,
        @NonNull TextView textRebootSilence, @NonNull TextView textRssi,
        @NonNull TextView textSetHead, @NonNull MaterialToolbar toolbar) {
        this.rootLayout = rootView;
        this.buttonDelete = buttonDelete;
        this.layoutAntiFlicker = layoutAntiFlicker;
        this.layoutPirItvl = layoutPirItvl;
        this.layoutPirMode = layoutPirMode;
        this.layoutRebootSilence = layoutRebootSilence;
        this.layoutSet = layoutSet;
        this.switchAntiFlicker = switchAntiFlicker;
        this.switchRebootSilence = switchRebootSilence;
        this.textAntiFlickerMessage = textAntiFlickerMessage;
        this.textAntiFlickerTitle = textAntiFlickerTitle;
        this.textPirItvl = textPirItvl;
        this.textPirMode = textPirMode;
        this.textRebootSilence = textRebootSilence;
        this.textRssi = textRssi;
        this.textSetHead = textSetHead;
        this.toolbar = toolbar;
    }

    /**
     * Returns the root given at construction, which is the view to place into a window or
     * container.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * With no parent, the root is neither attached nor given a container's layout parameters, so
     * the caller must add getRoot() itself.
     */
    public static ParamSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ParamSettingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the inflater returns the layout's own root rather than
        // parent, which is the view bind expects to cast and search.
        View root = inflater.inflate(R.layout.activity_param_setting, parent, false);
        // A true attachToParent with a null parent fails with NullPointerException at addView,
        // before any view lookup.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is searched for among the descendants of rootView, and the return inside the
     * labelled block is the only successful exit. Ids are checked in the written order, so when
     * several views are absent only the first is reported.
     */
    public static ParamSettingBinding bind(@NonNull View rootView) {
        // The first view that cannot be found leaves the block with its id set.
        int id;
        missingId: {
            // Example: if the layout had no button_delete, this first lookup returns null and the
            // block is left with id set to R.id.button_delete. The message then reads "Missing
            // required view with ID: " followed by that id's resource name.
            id = R.id.button_delete;
            MaterialButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
            if (buttonDelete == null) {
                break missingId;
            }

            id = R.id.layout_anti_flicker;
            ConstraintLayout layoutAntiFlicker = ViewBindings.findChildViewById(rootView, id);
            if (layoutAntiFlicker == null) {
                break missingId;
            }

            id = R.id.layout_pir_itvl;
            ConstraintLayout layoutPirItvl = ViewBindings.findChildViewById(rootView, id);
            if (layoutPirItvl == null) {
                break missingId;
            }

            id = R.id.layout_pir_mode;
            ConstraintLayout layoutPirMode = ViewBindings.findChildViewById(rootView, id);
            if (layoutPirMode == null) {
                break missingId;
            }

            id = R.id.layout_reboot_silence;
            ConstraintLayout layoutRebootSilence = ViewBindings.findChildViewById(rootView, id);
            if (layoutRebootSilence == null) {
                break missingId;
            }

            id = R.id.layout_set;
            LinearLayout layoutSet = ViewBindings.findChildViewById(rootView, id);
            if (layoutSet == null) {
                break missingId;
            }

            id = R.id.switch_anti_flicker;
            // The lookup's result is cast to the variable's type at this assignment. If the view
            // under this id were not a SwitchCompat, bind would fail with ClassCastException
            // rather than with the missing-view exception.
            SwitchCompat switchAntiFlicker = ViewBindings.findChildViewById(rootView, id);
            if (switchAntiFlicker == null) {
                break missingId;
            }

            id = R.id.switch_reboot_silence;
            SwitchCompat switchRebootSilence = ViewBindings.findChildViewById(rootView, id);
            if (switchRebootSilence == null) {
                break missingId;
            }

            id = R.id.text_anti_flicker_message;
            TextView textAntiFlickerMessage = ViewBindings.findChildViewById(rootView, id);
            if (textAntiFlickerMessage == null) {
                break missingId;
            }

            id = R.id.text_anti_flicker_title;
            TextView textAntiFlickerTitle = ViewBindings.findChildViewById(rootView, id);
            if (textAntiFlickerTitle == null) {
                break missingId;
            }

            id = R.id.text_pir_itvl;
            TextView textPirItvl = ViewBindings.findChildViewById(rootView, id);
            if (textPirItvl == null) {
                break missingId;
            }

            id = R.id.text_pir_mode;
            TextView textPirMode = ViewBindings.findChildViewById(rootView, id);
            if (textPirMode == null) {
                break missingId;
            }

            id = R.id.text_reboot_silence;
            TextView textRebootSilence = ViewBindings.findChildViewById(rootView, id);
            if (textRebootSilence == null) {
                break missingId;
            }

            id = R.id.text_rssi;
            TextView textRssi = ViewBindings.findChildViewById(rootView, id);
            if (textRssi == null) {
                break missingId;
            }

            id = R.id.text_set_head;
            TextView textSetHead = ViewBindings.findChildViewById(rootView, id);
            if (textSetHead == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // This is the last lookup, so reaching the constructor call means every required id
            // resolved.
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ParamSettingBinding((LinearLayout) rootView, buttonDelete,
                layoutAntiFlicker, layoutPirItvl, layoutPirMode, layoutRebootSilence, layoutSet,
                switchAntiFlicker, switchRebootSilence, textAntiFlickerMessage,
                textAntiFlickerTitle, textPirItvl, textPirMode, textRebootSilence, textRssi,
                textSetHead, toolbar);
        }
        // Reached only through a break. getResourceName turns the id that failed into its
        // package:id/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so callers of bind and inflate are not forced to
        // handle it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
