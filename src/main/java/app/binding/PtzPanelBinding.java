/*
 * Gives typed access to a panel whose ConstraintLayout root holds four direction buttons,
 * motor-reset and close buttons, preset add and close buttons with a preset RecyclerView, LED
 * texts with a close button and a seek bar, and four ConstraintLayout sections. bind is the
 * class's only factory, so the panel must already be inflated and the caller passes its root view.
 * bind looks up the eighteen children by id in field declaration order. It returns a binding only
 * when all are present; otherwise it throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class PtzPanelBinding implements ViewBinding {
    /**
     * The panel's root, returned by getRoot. Each child is searched for under this view.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The nine ImageButton fields are declared, assigned and looked up alphabetically by name.
     * That is the order that decides which absent id is reported.
     */
    @NonNull
    public final ImageButton buttonBottom;

    @NonNull
    public final ImageButton buttonLedClose;

    @NonNull
    public final ImageButton buttonLeft;

    @NonNull
    public final ImageButton buttonMotorReset;

    @NonNull
    public final ImageButton buttonPresetsAdd;

    @NonNull
    public final ImageButton buttonPresetsClose;

    @NonNull
    public final ImageButton buttonPtzClose;

    @NonNull
    public final ImageButton buttonRight;

    @NonNull
    public final ImageButton buttonTop;

    /**
     * The four section containers are required children like the buttons, so a layout that leaves
     * one out fails bind.
     */
    @NonNull
    public final ConstraintLayout layoutLedMode;

    @NonNull
    public final ConstraintLayout layoutLedSet;

    @NonNull
    public final ConstraintLayout layoutPresets;

    @NonNull
    public final ConstraintLayout layoutPtzControl;

    /**
     * The preset list view; bind only checks that it exists and attaches no adapter or layout
     * manager.
     */
    @NonNull
    public final RecyclerView recyclerPresets;

    /**
     * An AppCompatSeekBar from the id seekbar; a plain SeekBar of another class in its place would
     * fail the generic assignment at run time.
     */
    @NonNull
    public final AppCompatSeekBar seekbar;

    /**
     * The three LED-related texts come last in lookup order, so they are checked only after every
     * button, section and the seek bar has been found.
     */
    @NonNull
    public final TextView textLedAutoMsg;

    @NonNull
    public final TextView textLedMode;

    @NonNull
    public final TextView textLedPercent;

    public PtzPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton buttonBottom,
            @NonNull ImageButton buttonLedClose, @NonNull ImageButton buttonLeft,
            @NonNull ImageButton buttonMotorReset, @NonNull ImageButton buttonPresetsAdd,
            @NonNull ImageButton buttonPresetsClose, @NonNull ImageButton buttonPtzClose,
            @NonNull ImageButton buttonRight, @NonNull ImageButton buttonTop,
            @NonNull ConstraintLayout layoutLedMode, @NonNull ConstraintLayout layoutLedSet,
            @NonNull ConstraintLayout layoutPresets, @NonNull ConstraintLayout layoutPtzControl,
            @NonNull RecyclerView recyclerPresets, @NonNull AppCompatSeekBar seekbar,
            @NonNull TextView textLedAutoMsg, @NonNull TextView textLedMode,
            @NonNull TextView textLedPercent) {
        this.rootView = rootView;
        this.buttonBottom = buttonBottom;
        this.buttonLedClose = buttonLedClose;
        this.buttonLeft = buttonLeft;
        this.buttonMotorReset = buttonMotorReset;
        this.buttonPresetsAdd = buttonPresetsAdd;
        this.buttonPresetsClose = buttonPresetsClose;
        this.buttonPtzClose = buttonPtzClose;
        this.buttonRight = buttonRight;
        this.buttonTop = buttonTop;
        this.layoutLedMode = layoutLedMode;
        this.layoutLedSet = layoutLedSet;
        this.layoutPresets = layoutPresets;
        this.layoutPtzControl = layoutPtzControl;
        this.recyclerPresets = recyclerPresets;
        this.seekbar = seekbar;
        this.textLedAutoMsg = textLedAutoMsg;
        this.textLedMode = textLedMode;
        this.textLedPercent = textLedPercent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Without an inflate method, this is the only way to obtain the binding, and rootView must be
     * the panel's ConstraintLayout root.
     */
    @NonNull
    public static PtzPanelBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error below.
        int id;
        missingId: {
            // Each lookup first records its id, so a break leaves the id of that exact lookup for
            // the error message.
            id = R.id.button_bottom;
            ImageButton buttonBottom = ViewBindings.findChildViewById(rootView, id);
            if (buttonBottom == null) {
                break missingId;
            }

            id = R.id.button_led_close;
            ImageButton buttonLedClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonLedClose == null) {
                break missingId;
            }

            id = R.id.button_left;
            ImageButton buttonLeft = ViewBindings.findChildViewById(rootView, id);
            if (buttonLeft == null) {
                break missingId;
            }

            id = R.id.button_motor_reset;
            ImageButton buttonMotorReset = ViewBindings.findChildViewById(rootView, id);
            if (buttonMotorReset == null) {
                break missingId;
            }

            id = R.id.button_presets_add;
            ImageButton buttonPresetsAdd = ViewBindings.findChildViewById(rootView, id);
            if (buttonPresetsAdd == null) {
                break missingId;
            }

            id = R.id.button_presets_close;
            ImageButton buttonPresetsClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonPresetsClose == null) {
                break missingId;
            }

            id = R.id.button_ptz_close;
            ImageButton buttonPtzClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonPtzClose == null) {
                break missingId;
            }

            id = R.id.button_right;
            ImageButton buttonRight = ViewBindings.findChildViewById(rootView, id);
            if (buttonRight == null) {
                break missingId;
            }

            id = R.id.button_top;
            ImageButton buttonTop = ViewBindings.findChildViewById(rootView, id);
            if (buttonTop == null) {
                break missingId;
            }

            // From here the section containers are resolved. They are checked after all nine
            // buttons, so a missing button is reported before a missing section.
            id = R.id.layout_led_mode;
            ConstraintLayout layoutLedMode = ViewBindings.findChildViewById(rootView, id);
            if (layoutLedMode == null) {
                break missingId;
            }

            id = R.id.layout_led_set;
            ConstraintLayout layoutLedSet = ViewBindings.findChildViewById(rootView, id);
            if (layoutLedSet == null) {
                break missingId;
            }

            id = R.id.layout_presets;
            ConstraintLayout layoutPresets = ViewBindings.findChildViewById(rootView, id);
            if (layoutPresets == null) {
                break missingId;
            }

            id = R.id.layout_ptz_control;
            ConstraintLayout layoutPtzControl = ViewBindings.findChildViewById(rootView, id);
            if (layoutPtzControl == null) {
                break missingId;
            }

            // The recycler and seek bar follow the sections; a missing recycler_presets is
            // reported ahead of any missing LED text.
            id = R.id.recycler_presets;
            RecyclerView recyclerPresets = ViewBindings.findChildViewById(rootView, id);
            if (recyclerPresets == null) {
                break missingId;
            }

            id = R.id.seekbar;
            AppCompatSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
            if (seekbar == null) {
                break missingId;
            }

            id = R.id.text_led_auto_msg;
            TextView textLedAutoMsg = ViewBindings.findChildViewById(rootView, id);
            if (textLedAutoMsg == null) {
                break missingId;
            }

            id = R.id.text_led_mode;
            TextView textLedMode = ViewBindings.findChildViewById(rootView, id);
            if (textLedMode == null) {
                break missingId;
            }

            // This is the last lookup; passing it means all eighteen children exist and the
            // constructor call below runs.
            id = R.id.text_led_percent;
            TextView textLedPercent = ViewBindings.findChildViewById(rootView, id);
            if (textLedPercent == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when
            // every child was found.
            return new PtzPanelBinding((ConstraintLayout) rootView, buttonBottom, buttonLedClose,
                    buttonLeft, buttonMotorReset, buttonPresetsAdd, buttonPresetsClose,
                    buttonPtzClose, buttonRight, buttonTop, layoutLedMode, layoutLedSet,
                    layoutPresets, layoutPtzControl, recyclerPresets, seekbar, textLedAutoMsg,
                    textLedMode, textLedPercent);
        }
        // Reached only through a break. For example, if button_top and layout_presets are both
        // absent, id holds R.id.button_top because it is checked first, and only that name appears
        // in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
