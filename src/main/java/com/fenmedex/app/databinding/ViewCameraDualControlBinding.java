/*
 * Holds typed references to the views of one camera control layout, so callers reach its buttons,
 * panels, texts, seek bar, preset list and three nested panel bindings through fields instead of
 * repeated id lookups. The static bind method is the way in: it takes an already inflated root,
 * finds each child by its resource id in a fixed order, and calls the constructor only if all of
 * them are present. The first id that cannot be found stops the lookups and is reported by name in
 * a NullPointerException, so bind never returns a half-filled binding. Once built, the binding
 * keeps no other state and every field is final.
 */
package com.fenmedex.app.databinding;

import android.view.View;
import android.widget.Chronometer;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import app.binding.CloudPanelBinding;
import app.binding.RechargeDialogBinding;
import app.binding.UnpaidOrderDialogBinding;
import com.fenmedex.app.R;

/**
 * Implements ViewBinding so code written against that interface can reach the root through
 * getRoot. Instances are meant to come from bind, since the constructor does no checks of its own.
 */
public final class ViewCameraDualControlBinding implements ViewBinding {
    /**
     * The layout's top view, which bind gets by casting the view it was given; it is the object
     * bind searched, not one of its children.
     */
    public final ConstraintLayout rootView;

    public final MaterialButton buttonBanish;

    public final ImageButton buttonBottom;

    public final MaterialButton buttonEnlarge;

    public final ImageButton buttonLedClose;

    public final ImageButton buttonLeft;

    public final MaterialButton buttonLvq;

    public final MaterialButton buttonMicrophone;

    public final ImageButton buttonMotorReset;

    public final MaterialButton buttonPlayback;

    public final MaterialButton buttonPresets;

    public final ImageButton buttonPresetsAdd;

    public final ImageButton buttonPresetsClose;

    public final MaterialButton buttonPtz;

    public final ImageButton buttonPtzClose;

    public final ImageButton buttonRight;

    public final MaterialButton buttonScreenshot;

    public final MaterialButton buttonSound;

    public final MaterialButton buttonTalk;

    public final ImageButton buttonTalkClose;

    public final ImageButton buttonTop;

    public final MaterialButton buttonVideo;

    public final MaterialButton buttonWhiteLight;

    public final Chronometer chronometer;

    /**
     * Holds the binding made from the view with id layout_cloud, not the view itself, so that
     * panel's inner views are accessed through that object's members rather than through fields
     * here.
     */
    public final CloudPanelBinding layoutCloud;

    public final HorizontalScrollView layoutControlButton;

    public final ConstraintLayout layoutLedMode;

    public final ConstraintLayout layoutLedSet;

    public final ConstraintLayout layoutPresets;

    public final ConstraintLayout layoutPtzControl;

    public final ConstraintLayout layoutTalk;

    /**
     * Like layoutCloud, a nested binding built from the view found under layout_traffic_recharge.
     */
    public final RechargeDialogBinding layoutTrafficRecharge;

    /**
     * Like layoutCloud, a nested binding built from the view found under layout_unpaid_order.
     */
    public final UnpaidOrderDialogBinding layoutUnpaidOrder;

    public final RecyclerView recyclerPresets;

    public final AppCompatSeekBar seekbar;

    public final TextView textLedAutoMsg;

    public final TextView textLedMode;

    public final TextView textLedPercent;

    public final TextView textTalkMsg;

    /**
     * Only stores each argument in the field of the same name and neither checks for null nor
     * looks anything up, so a caller using it directly must supply every view itself. The argument
     * order must match the call at the end of bind, since many neighbouring parameters share a
     * type and a swap would still compile.
     */
    public ViewCameraDualControlBinding(ConstraintLayout rootView, MaterialButton buttonBanish,
            ImageButton buttonBottom, MaterialButton buttonEnlarge, ImageButton buttonLedClose,
            ImageButton buttonLeft, MaterialButton buttonLvq, MaterialButton buttonMicrophone,
            ImageButton buttonMotorReset, MaterialButton buttonPlayback,
            MaterialButton buttonPresets, ImageButton buttonPresetsAdd,
            ImageButton buttonPresetsClose, MaterialButton buttonPtz, ImageButton buttonPtzClose,
            ImageButton buttonRight, MaterialButton buttonScreenshot, MaterialButton buttonSound,
            MaterialButton buttonTalk, ImageButton buttonTalkClose, ImageButton buttonTop,
            MaterialButton buttonVideo, MaterialButton buttonWhiteLight, Chronometer chronometer,
            CloudPanelBinding layoutCloud, HorizontalScrollView layoutControlButton,
            ConstraintLayout layoutLedMode, ConstraintLayout layoutLedSet,
            ConstraintLayout layoutPresets, ConstraintLayout layoutPtzControl,
            ConstraintLayout layoutTalk, RechargeDialogBinding layoutTrafficRecharge,
            UnpaidOrderDialogBinding layoutUnpaidOrder, RecyclerView recyclerPresets,
            AppCompatSeekBar seekbar, TextView textLedAutoMsg, TextView textLedMode,
            TextView textLedPercent, TextView textTalkMsg) {
        this.rootView = rootView;
        this.buttonBanish = buttonBanish;
        this.buttonBottom = buttonBottom;
        this.buttonEnlarge = buttonEnlarge;
        this.buttonLedClose = buttonLedClose;
        this.buttonLeft = buttonLeft;
        this.buttonLvq = buttonLvq;
        this.buttonMicrophone = buttonMicrophone;
        this.buttonMotorReset = buttonMotorReset;
        this.buttonPlayback = buttonPlayback;
        this.buttonPresets = buttonPresets;
        this.buttonPresetsAdd = buttonPresetsAdd;
        this.buttonPresetsClose = buttonPresetsClose;
        this.buttonPtz = buttonPtz;
        this.buttonPtzClose = buttonPtzClose;
        this.buttonRight = buttonRight;
        this.buttonScreenshot = buttonScreenshot;
        this.buttonSound = buttonSound;
        this.buttonTalk = buttonTalk;
        this.buttonTalkClose = buttonTalkClose;
        this.buttonTop = buttonTop;
        this.buttonVideo = buttonVideo;
        this.buttonWhiteLight = buttonWhiteLight;
        this.chronometer = chronometer;
        this.layoutCloud = layoutCloud;
        this.layoutControlButton = layoutControlButton;
        this.layoutLedMode = layoutLedMode;
        this.layoutLedSet = layoutLedSet;
        this.layoutPresets = layoutPresets;
        this.layoutPtzControl = layoutPtzControl;
        this.layoutTalk = layoutTalk;
        this.layoutTrafficRecharge = layoutTrafficRecharge;
        this.layoutUnpaidOrder = layoutUnpaidOrder;
        this.recyclerPresets = recyclerPresets;
        this.seekbar = seekbar;
        this.textLedAutoMsg = textLedAutoMsg;
        this.textLedMode = textLedMode;
        this.textLedPercent = textLedPercent;
        this.textTalkMsg = textTalkMsg;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView must be the inflated root of this layout and must be a
     * ConstraintLayout, or the cast before the constructor call throws ClassCastException after
     * all lookups have passed. Each lookup uses a fixed id from R.id and searches under rootView,
     * so the same method works on any inflated copy of the layout.
     */
    public static ViewCameraDualControlBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that after a break it still holds the id of the
        // view that was missing, which the error message below needs.
        int id;
        // Any break out of this block skips the return and lands on the throw, so the method ends
        // either with a fully filled binding or with an exception. Lookups run top to bottom, so
        // when several views are missing only the first in this order is reported; if both
        // chronometer and seekbar are absent, id is left at R.id.chronometer and the message names
        // that one.
        missingId: {
            // Each step sets id before its lookup so the failure path reports the id that just
            // failed, not an earlier one.
            id = R.id.button_banish;
            MaterialButton buttonBanish = ViewBindings.findChildViewById(rootView, id);
            if (buttonBanish == null) {
                break missingId;
            }

            id = R.id.button_bottom;
            ImageButton buttonBottom = ViewBindings.findChildViewById(rootView, id);
            if (buttonBottom == null) {
                break missingId;
            }

            id = R.id.button_enlarge;
            MaterialButton buttonEnlarge = ViewBindings.findChildViewById(rootView, id);
            if (buttonEnlarge == null) {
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

            id = R.id.button_lvq;
            MaterialButton buttonLvq = ViewBindings.findChildViewById(rootView, id);
            if (buttonLvq == null) {
                break missingId;
            }

            id = R.id.button_microphone;
            MaterialButton buttonMicrophone = ViewBindings.findChildViewById(rootView, id);
            if (buttonMicrophone == null) {
                break missingId;
            }

            id = R.id.button_motor_reset;
            ImageButton buttonMotorReset = ViewBindings.findChildViewById(rootView, id);
            if (buttonMotorReset == null) {
                break missingId;
            }

            id = R.id.button_playback;
            MaterialButton buttonPlayback = ViewBindings.findChildViewById(rootView, id);
            if (buttonPlayback == null) {
                break missingId;
            }

            id = R.id.button_presets;
            MaterialButton buttonPresets = ViewBindings.findChildViewById(rootView, id);
            if (buttonPresets == null) {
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

            // Resource id names are case-sensitive, so this lookup depends on the layout declaring
            // button_Ptz with exactly this spelling.
            id = R.id.button_Ptz;
            MaterialButton buttonPtz = ViewBindings.findChildViewById(rootView, id);
            if (buttonPtz == null) {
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

            id = R.id.button_screenshot;
            MaterialButton buttonScreenshot = ViewBindings.findChildViewById(rootView, id);
            if (buttonScreenshot == null) {
                break missingId;
            }

            id = R.id.button_sound;
            MaterialButton buttonSound = ViewBindings.findChildViewById(rootView, id);
            if (buttonSound == null) {
                break missingId;
            }

            id = R.id.button_talk;
            MaterialButton buttonTalk = ViewBindings.findChildViewById(rootView, id);
            if (buttonTalk == null) {
                break missingId;
            }

            id = R.id.button_talk_close;
            ImageButton buttonTalkClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonTalkClose == null) {
                break missingId;
            }

            id = R.id.button_top;
            ImageButton buttonTop = ViewBindings.findChildViewById(rootView, id);
            if (buttonTop == null) {
                break missingId;
            }

            id = R.id.button_video;
            MaterialButton buttonVideo = ViewBindings.findChildViewById(rootView, id);
            if (buttonVideo == null) {
                break missingId;
            }

            id = R.id.button_white_light;
            MaterialButton buttonWhiteLight = ViewBindings.findChildViewById(rootView, id);
            if (buttonWhiteLight == null) {
                break missingId;
            }

            id = R.id.chronometer;
            Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
            if (chronometer == null) {
                break missingId;
            }

            id = R.id.layout_cloud;
            // Found as a plain View because only its nested binding is kept, so the view's
            // concrete type does not matter here.
            View layoutCloud = ViewBindings.findChildViewById(rootView, id);
            if (layoutCloud == null) {
                break missingId;
            }
            // The nested panel is bound as soon as its view is found, so an exception thrown by
            // CloudPanelBinding.bind leaves this method before the later ids are looked up,
            // without going through the labelled error path.
            CloudPanelBinding binding_layoutCloud = CloudPanelBinding.bind(layoutCloud);

            id = R.id.layout_control_button;
            HorizontalScrollView layoutControlButton = ViewBindings.findChildViewById(rootView, id);
            if (layoutControlButton == null) {
                break missingId;
            }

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

            id = R.id.layout_talk;
            ConstraintLayout layoutTalk = ViewBindings.findChildViewById(rootView, id);
            if (layoutTalk == null) {
                break missingId;
            }

            id = R.id.layout_traffic_recharge;
            // Same pattern as the cloud panel: find the container as a plain View, then wrap it in
            // its own binding before moving on.
            View layoutTrafficRecharge = ViewBindings.findChildViewById(rootView, id);
            if (layoutTrafficRecharge == null) {
                break missingId;
            }
            RechargeDialogBinding binding_layoutTrafficRecharge = RechargeDialogBinding.bind(layoutTrafficRecharge);

            id = R.id.layout_unpaid_order;
            // Same pattern again, and the last nested binding. After it, the remaining lookups
            // return ordinary views that are stored directly.
            View layoutUnpaidOrder = ViewBindings.findChildViewById(rootView, id);
            if (layoutUnpaidOrder == null) {
                break missingId;
            }
            UnpaidOrderDialogBinding binding_layoutUnpaidOrder = UnpaidOrderDialogBinding.bind(layoutUnpaidOrder);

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

            id = R.id.text_led_percent;
            TextView textLedPercent = ViewBindings.findChildViewById(rootView, id);
            if (textLedPercent == null) {
                break missingId;
            }

            id = R.id.text_talk_msg;
            TextView textTalkMsg = ViewBindings.findChildViewById(rootView, id);
            if (textTalkMsg == null) {
                break missingId;
            }

            // Reached only when every lookup found its view. The cast of rootView is the one place
            // the root's type is checked, and the three nested fields receive the binding objects,
            // not the raw views.
            return new ViewCameraDualControlBinding((ConstraintLayout) rootView, buttonBanish,
                    buttonBottom, buttonEnlarge, buttonLedClose, buttonLeft, buttonLvq,
                    buttonMicrophone, buttonMotorReset, buttonPlayback, buttonPresets,
                    buttonPresetsAdd, buttonPresetsClose, buttonPtz, buttonPtzClose, buttonRight,
                    buttonScreenshot, buttonSound, buttonTalk, buttonTalkClose, buttonTop,
                    buttonVideo, buttonWhiteLight, chronometer, binding_layoutCloud,
                    layoutControlButton, layoutLedMode, layoutLedSet, layoutPresets,
                    layoutPtzControl, layoutTalk, binding_layoutTrafficRecharge,
                    binding_layoutUnpaidOrder, recyclerPresets, seekbar, textLedAutoMsg,
                    textLedMode, textLedPercent, textTalkMsg);
        }
        // getResourceName turns the numeric id into its package-qualified resource name, so the
        // message shows a readable name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Nothing in this method catches the NullPointerException, so a caller that expects a
        // complete layout never continues with a missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
