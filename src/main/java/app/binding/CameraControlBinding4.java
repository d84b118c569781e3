/*
 * Binds an already-inflated camera control layout to typed, final fields so callers reach each
 * widget without their own id lookups. bind walks 38 required ids in a fixed order, with each
 * lookup nested inside the previous null check. It calls the constructor only when every id
 * resolves; otherwise it throws a NullPointerException naming the first id that is absent. Three
 * of the ids mark included sub-layouts, which are wrapped by passing the found view to the bind
 * method of CloudPanelBinding, RechargeDialogBinding or UnpaidOrderDialogBinding. The root view
 * handed to bind must be a ConstraintLayout.
 */
package app.binding;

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
import com.fenmedex.app.R;

public final class CameraControlBinding4 implements ViewBinding {
    /**
     * The exact view passed to bind, narrowed to ConstraintLayout; getRoot returns it so the
     * caller can attach or show the whole control layout.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * MaterialButton and ImageButton fields are typed differently because bind casts each found
     * view to the declared type. Changing a widget's class in the layout therefore means changing
     * its field and its local in bind together.
     */
    @NonNull
    public final MaterialButton buttonBanish;

    @NonNull
    public final ImageButton buttonBottom;

    @NonNull
    public final MaterialButton buttonEnlarge;

    @NonNull
    public final ImageButton buttonLedClose;

    @NonNull
    public final ImageButton buttonLeft;

    @NonNull
    public final MaterialButton buttonLvq;

    @NonNull
    public final MaterialButton buttonMicrophone;

    @NonNull
    public final ImageButton buttonMotorReset;

    @NonNull
    public final MaterialButton buttonPlayback;

    @NonNull
    public final MaterialButton buttonPresets;

    @NonNull
    public final ImageButton buttonPresetsAdd;

    @NonNull
    public final ImageButton buttonPresetsClose;

    @NonNull
    public final MaterialButton buttonPtz;

    @NonNull
    public final ImageButton buttonPtzClose;

    @NonNull
    public final ImageButton buttonRight;

    @NonNull
    public final MaterialButton buttonScreenshot;

    @NonNull
    public final MaterialButton buttonSound;

    @NonNull
    public final MaterialButton buttonTalk;

    @NonNull
    public final ImageButton buttonTalkClose;

    @NonNull
    public final ImageButton buttonTop;

    @NonNull
    public final MaterialButton buttonVideo;

    @NonNull
    public final MaterialButton buttonWhiteLight;

    /**
     * Typed as Chronometer, so the view with id chronometer must be that class or a subclass, or
     * bind fails with ClassCastException at its assignment.
     */
    @NonNull
    public final Chronometer chronometer;

    /**
     * A nested binding, not a view: the panel's widgets are reached through CloudPanelBinding's
     * own fields. It is built from the view carrying id layout_cloud inside this layout.
     */
    @NonNull
    public final CloudPanelBinding layoutCloud;

    /**
     * The view with id layout_control_button must be a HorizontalScrollView or subclass for bind
     * to succeed.
     */
    @NonNull
    public final HorizontalScrollView layoutControlButton;

    @NonNull
    public final ConstraintLayout layoutLedMode;

    @NonNull
    public final ConstraintLayout layoutLedSet;

    @NonNull
    public final ConstraintLayout layoutPresets;

    @NonNull
    public final ConstraintLayout layoutPtzControl;

    @NonNull
    public final ConstraintLayout layoutTalk;

    /**
     * Another nested binding, built by RechargeDialogBinding.bind on the view whose id is
     * layout_traffic_recharge, not on rootView.
     */
    @NonNull
    public final RechargeDialogBinding layoutTrafficRecharge;

    /**
     * Built by UnpaidOrderDialogBinding.bind from the view with id layout_unpaid_order; its child
     * views live in that binding's fields.
     */
    @NonNull
    public final UnpaidOrderDialogBinding layoutUnpaidOrder;

    @NonNull
    public final RecyclerView recyclerPresets;

    /**
     * Declared as AppCompatSeekBar, so a plain SeekBar in the layout would fail the implicit cast
     * during bind.
     */
    @NonNull
    public final AppCompatSeekBar seekbar;

    @NonNull
    public final TextView textLedAutoMsg;

    @NonNull
    public final TextView textLedMode;

    @NonNull
    public final TextView textLedPercent;

    @NonNull
    public final TextView textTalkMsg;

    public CameraControlBinding4(@NonNull ConstraintLayout root, @NonNull MaterialButton buttonBanish, @NonNull ImageButton buttonBottom, @NonNull MaterialButton buttonEnlarge, @NonNull ImageButton buttonLedClose, @NonNull ImageButton buttonLeft, @NonNull MaterialButton buttonLvq, @NonNull MaterialButton buttonMicrophone, @NonNull ImageButton buttonMotorReset, @NonNull MaterialButton buttonPlayback, @NonNull MaterialButton buttonPresets, @NonNull ImageButton buttonPresetsAdd, @NonNull ImageButton buttonPresetsClose, @NonNull MaterialButton buttonPtz, @NonNull ImageButton buttonPtzClose, @NonNull ImageButton buttonRight, @NonNull MaterialButton buttonScreenshot, @NonNull MaterialButton buttonSound, @NonNull MaterialButton buttonTalk, @NonNull ImageButton buttonTalkClose, @NonNull ImageButton buttonTop, @NonNull MaterialButton buttonVideo, @NonNull MaterialButton buttonWhiteLight, @NonNull Chronometer chronometer, @NonNull CloudPanelBinding layoutCloud, @NonNull HorizontalScrollView layoutControlButton, @NonNull ConstraintLayout layoutLedMode, @NonNull ConstraintLayout layoutLedSet, @NonNull ConstraintLayout layoutPresets, @NonNull ConstraintLayout layoutPtzControl, @NonNull ConstraintLayout layoutTalk, @NonNull RechargeDialogBinding layoutTrafficRecharge, @NonNull UnpaidOrderDialogBinding layoutUnpaidOrder, @NonNull RecyclerView recyclerPresets, @NonNull AppCompatSeekBar seekbar, @NonNull TextView textLedAutoMsg, @NonNull TextView textLedMode, @NonNull TextView textLedPercent, @NonNull TextView textTalkMsg) {
        this.root = root;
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

    /**
     * rootView must already contain every id below among its descendants. Lookups go one at a
     * time, each guarded by the previous non-null check, so reaching the constructor proves all 38
     * ids resolved.
     */
    @NonNull
    public static CameraControlBinding4 bind(@NonNull View rootView) {
        // id is overwritten before each lookup and is read only on the failure path. Because
        // control falls out of the nested ifs at the first null, id then holds exactly the id that
        // was not found.
        int id = R.id.button_banish;
        // findChildViewById is generic, so the assignment to MaterialButton inserts a cast. A view
        // found under this id but of another class throws ClassCastException here rather than
        // returning null.
        MaterialButton buttonBanish = ViewBindings.findChildViewById(rootView, id);
        if (buttonBanish != null) {
            // Example trace: if button_banish resolves but button_bottom returns null, the inner
            // block is skipped. id still equals R.id.button_bottom, and the exception message
            // names that id.
            id = R.id.button_bottom;
            ImageButton buttonBottom = ViewBindings.findChildViewById(rootView, id);
            if (buttonBottom != null) {
                // The order of these lookups fixes which id gets reported when several are absent:
                // only the earliest one in this sequence is named.
                id = R.id.button_enlarge;
                MaterialButton buttonEnlarge = ViewBindings.findChildViewById(rootView, id);
                if (buttonEnlarge != null) {
                    id = R.id.button_led_close;
                    ImageButton buttonLedClose = ViewBindings.findChildViewById(rootView, id);
                    if (buttonLedClose != null) {
                        id = R.id.button_left;
                        ImageButton buttonLeft = ViewBindings.findChildViewById(rootView, id);
                        if (buttonLeft != null) {
                            id = R.id.button_lvq;
                            MaterialButton buttonLvq = ViewBindings.findChildViewById(rootView, id);
                            if (buttonLvq != null) {
                                id = R.id.button_microphone;
                                MaterialButton buttonMicrophone = ViewBindings.findChildViewById(rootView, id);
                                if (buttonMicrophone != null) {
                                    id = R.id.button_motor_reset;
                                    ImageButton buttonMotorReset = ViewBindings.findChildViewById(rootView, id);
                                    if (buttonMotorReset != null) {
                                        id = R.id.button_playback;
                                        MaterialButton buttonPlayback = ViewBindings.findChildViewById(rootView, id);
                                        if (buttonPlayback != null) {
                                            id = R.id.button_presets;
                                            MaterialButton buttonPresets = ViewBindings.findChildViewById(rootView, id);
                                            if (buttonPresets != null) {
                                                id = R.id.button_presets_add;
                                                ImageButton buttonPresetsAdd = ViewBindings.findChildViewById(rootView, id);
                                                if (buttonPresetsAdd != null) {
                                                    id = R.id.button_presets_close;
                                                    ImageButton buttonPresetsClose = ViewBindings.findChildViewById(rootView, id);
                                                    if (buttonPresetsClose != null) {
                                                        // R.id field names are case-sensitive, so button_Ptz
                                                        // with its capital P must match the id declared in
                                                        // the layout exactly.
                                                        id = R.id.button_Ptz;
                                                        MaterialButton buttonPtz = ViewBindings.findChildViewById(rootView, id);
                                                        if (buttonPtz != null) {
                                                            id = R.id.button_ptz_close;
                                                            ImageButton buttonPtzClose = ViewBindings.findChildViewById(rootView, id);
                                                            if (buttonPtzClose != null) {
                                                                id = R.id.button_right;
                                                                ImageButton buttonRight = ViewBindings.findChildViewById(rootView, id);
                                                                if (buttonRight != null) {
                                                                    id = R.id.button_screenshot;
                                                                    MaterialButton buttonScreenshot = ViewBindings.findChildViewById(rootView, id);
                                                                    if (buttonScreenshot != null) {
                                                                        id = R.id.button_sound;
                                                                        MaterialButton buttonSound = ViewBindings.findChildViewById(rootView, id);
                                                                        if (buttonSound != null) {
                                                                            id = R.id.button_talk;
                                                                            MaterialButton buttonTalk = ViewBindings.findChildViewById(rootView, id);
                                                                            if (buttonTalk != null) {
                                                                                id = R.id.button_talk_close;
                                                                                ImageButton buttonTalkClose = ViewBindings.findChildViewById(rootView, id);
                                                                                if (buttonTalkClose != null) {
                                                                                    id = R.id.button_top;
                                                                                    ImageButton buttonTop = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (buttonTop != null) {
                                                                                        id = R.id.button_video;
                                                                                        MaterialButton buttonVideo = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (buttonVideo != null) {
                                                                                            id = R.id.button_white_light;
                                                                                            MaterialButton buttonWhiteLight = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (buttonWhiteLight != null) {
                                                                                                // The chronometer lookup follows the same pattern; a
                                                                                                // null here leaves id at R.id.chronometer for the
                                                                                                // message.
                                                                                                id = R.id.chronometer;
                                                                                                Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (chronometer != null) {
                                                                                                    // Included layouts are found first as plain View
                                                                                                    // locals, because their wrapper types are bindings
                                                                                                    // rather than views and cannot be returned by
                                                                                                    // findChildViewById.
                                                                                                    id = R.id.layout_cloud;
                                                                                                    View layoutCloudView = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (layoutCloudView != null) {
                                                                                                        // The nested bind runs inside layoutCloudView, not
                                                                                                        // rootView, and runs before layout_control_button
                                                                                                        // and later ids are checked. Nothing here catches
                                                                                                        // what it throws, so any exception it raises leaves
                                                                                                        // this method before those later lookups happen.
                                                                                                        CloudPanelBinding layoutCloud = CloudPanelBinding.bind(layoutCloudView);
                                                                                                        id = R.id.layout_control_button;
                                                                                                        HorizontalScrollView layoutControlButton = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (layoutControlButton != null) {
                                                                                                            id = R.id.layout_led_mode;
                                                                                                            ConstraintLayout layoutLedMode = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (layoutLedMode != null) {
                                                                                                                id = R.id.layout_led_set;
                                                                                                                ConstraintLayout layoutLedSet = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (layoutLedSet != null) {
                                                                                                                    id = R.id.layout_presets;
                                                                                                                    ConstraintLayout layoutPresets = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (layoutPresets != null) {
                                                                                                                        id = R.id.layout_ptz_control;
                                                                                                                        ConstraintLayout layoutPtzControl = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (layoutPtzControl != null) {
                                                                                                                            id = R.id.layout_talk;
                                                                                                                            ConstraintLayout layoutTalk = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (layoutTalk != null) {
                                                                                                                                // Same two-step pattern as layout_cloud: find the
                                                                                                                                // included view by id, then wrap it with its own
                                                                                                                                // binding.
                                                                                                                                id = R.id.layout_traffic_recharge;
                                                                                                                                View layoutTrafficRechargeView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (layoutTrafficRechargeView != null) {
                                                                                                                                    // Like CloudPanelBinding.bind above, this call is
                                                                                                                                    // not wrapped in any catch, so its exceptions
                                                                                                                                    // propagate to the caller of this bind.
                                                                                                                                    RechargeDialogBinding layoutTrafficRecharge = RechargeDialogBinding.bind(layoutTrafficRechargeView);
                                                                                                                                    id = R.id.layout_unpaid_order;
                                                                                                                                    View layoutUnpaidOrderView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (layoutUnpaidOrderView != null) {
                                                                                                                                        // The third and last nested binding; from here on
                                                                                                                                        // the remaining lookups are plain views again.
                                                                                                                                        UnpaidOrderDialogBinding layoutUnpaidOrder = UnpaidOrderDialogBinding.bind(layoutUnpaidOrderView);
                                                                                                                                        // The presets RecyclerView is only located here.
                                                                                                                                        // Adapter and layout manager setup, if any, is left
                                                                                                                                        // to whoever holds this binding.
                                                                                                                                        id = R.id.recycler_presets;
                                                                                                                                        RecyclerView recyclerPresets = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (recyclerPresets != null) {
                                                                                                                                            id = R.id.seekbar;
                                                                                                                                            AppCompatSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (seekbar != null) {
                                                                                                                                                id = R.id.text_led_auto_msg;
                                                                                                                                                TextView textLedAutoMsg = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (textLedAutoMsg != null) {
                                                                                                                                                    id = R.id.text_led_mode;
                                                                                                                                                    TextView textLedMode = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (textLedMode != null) {
                                                                                                                                                        id = R.id.text_led_percent;
                                                                                                                                                        TextView textLedPercent = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (textLedPercent != null) {
                                                                                                                                                            // The last required id; only when textTalkMsg is
                                                                                                                                                            // non-null does control reach the constructor call.
                                                                                                                                                            id = R.id.text_talk_msg;
                                                                                                                                                            TextView textTalkMsg = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (textTalkMsg != null) {
                                                                                                                                                                // Arguments are positional and many share a type.
                                                                                                                                                                // Swapping two ImageButton or two MaterialButton
                                                                                                                                                                // arguments would still compile but point fields at
                                                                                                                                                                // the wrong views, so this list must stay aligned
                                                                                                                                                                // with the constructor's parameter order. The
                                                                                                                                                                // ConstraintLayout cast also throws
                                                                                                                                                                // ClassCastException if the root is another type.
                                                                                                                                                                return new CameraControlBinding4((ConstraintLayout) rootView, buttonBanish, buttonBottom, buttonEnlarge, buttonLedClose, buttonLeft, buttonLvq, buttonMicrophone, buttonMotorReset, buttonPlayback, buttonPresets, buttonPresetsAdd, buttonPresetsClose, buttonPtz, buttonPtzClose, buttonRight, buttonScreenshot, buttonSound, buttonTalk, buttonTalkClose, buttonTop, buttonVideo, buttonWhiteLight, chronometer, layoutCloud, layoutControlButton, layoutLedMode, layoutLedSet, layoutPresets, layoutPtzControl, layoutTalk, layoutTrafficRecharge, layoutUnpaidOrder, recyclerPresets, seekbar, textLedAutoMsg, textLedMode, textLedPercent, textTalkMsg);
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric id into
        // its full resource name, of the form package:id/entry, for example ending in id/seekbar.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as NullPointerException, so callers that catch it see the absent
        // view's resource name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The return type is narrowed from View to ConstraintLayout, a covariant override, so callers
     * get the concrete root type without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
