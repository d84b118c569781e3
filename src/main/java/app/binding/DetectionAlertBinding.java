/*
 * Binds the detection alert screen layout: a root LinearLayout, a toolbar, five ConstraintLayout
 * rows, three switches and nine TextViews. Callers inflate through either inflate overload, or
 * pass an existing view to bind, which resolves all seventeen children in a fixed order. If any
 * child is missing, bind throws a NullPointerException naming the first absent id, so every field
 * of a returned binding is non-null.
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
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenmedex.app.R;

/**
 * ViewBinding for detection alert activity.
 */
public final class DetectionAlertBinding implements ViewBinding {
    /**
     * The root view given to bind, cast to LinearLayout and returned by getRoot.
     */
    public final LinearLayout rootLayout;

    public final ConstraintLayout layoutAiBox;

    public final ConstraintLayout layoutPersonRecordItvl;

    public final ConstraintLayout layoutPersonRecordTime;

    public final ConstraintLayout layoutTrack;

    public final ConstraintLayout layoutVoiceSet;

    /**
     * The AI box and track switches are SwitchCompat, while the smart mode switch is
     * SwitchMaterial; each must match its widget class in the layout, or bind fails with a
     * ClassCastException.
     */
    public final SwitchCompat switchAiBox;

    public final SwitchMaterial switchSmartMode;

    public final SwitchCompat switchTrack;

    public final TextView textAiBox;

    public final TextView textAiBoxMsg;

    public final TextView textPersonRecordItvl;

    public final TextView textPersonRecordTime;

    public final TextView textSmartModeTitle;

    public final TextView textTrack;

    public final TextView textTrackMsg;

    public final TextView textVoice;

    public final MaterialToolbar toolbar;

    /**
     * Only copies its arguments into the fields without checking them, so bind is the path that
     * ensures none are null.
     */
    public DetectionAlertBinding(LinearLayout rootLayout, ConstraintLayout layoutAiBox,
                                 ConstraintLayout layoutPersonRecordItvl,
                                 ConstraintLayout layoutPersonRecordTime,
                                 ConstraintLayout layoutTrack,
                                 ConstraintLayout layoutVoiceSet,
                                 SwitchCompat switchAiBox,
                                 SwitchMaterial switchSmartMode,
                                 SwitchCompat switchTrack,
                                 TextView textAiBox,
                                 TextView textAiBoxMsg,
                                 TextView textPersonRecordItvl,
                                 TextView textPersonRecordTime,
                                 TextView textSmartModeTitle,
                                 TextView textTrack,
                                 TextView textTrackMsg,
                                 TextView textVoice,
                                 MaterialToolbar toolbar) {
        this.rootLayout = rootLayout;
        this.layoutAiBox = layoutAiBox;
        this.layoutPersonRecordItvl = layoutPersonRecordItvl;
        this.layoutPersonRecordTime = layoutPersonRecordTime;
        this.layoutTrack = layoutTrack;
        this.layoutVoiceSet = layoutVoiceSet;
        this.switchAiBox = switchAiBox;
        this.switchSmartMode = switchSmartMode;
        this.switchTrack = switchTrack;
        this.textAiBox = textAiBox;
        this.textAiBoxMsg = textAiBoxMsg;
        this.textPersonRecordItvl = textPersonRecordItvl;
        this.textPersonRecordTime = textPersonRecordTime;
        this.textSmartModeTitle = textSmartModeTitle;
        this.textTrack = textTrack;
        this.textTrackMsg = textTrackMsg;
        this.textVoice = textVoice;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DetectionAlertBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so nothing is attached and the root gets no layout
        // params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetectionAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added afterwards, so the method returns the layout's
        // own root; attachToParent true with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.activity_detection_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetectionAlertBinding bind(@NonNull View rootView) {
        // Updated before each lookup and not touched by a break, so the throw reports the id that
        // was being searched for.
        int id;

        // Every break skips the return and falls through to the single throw below.
        missingId:
        {
            id = R.id.layout_ai_box;
            ConstraintLayout layoutAiBox = ViewBindings.findChildViewById(rootView, id);
            if (layoutAiBox == null) {
                break missingId;
            }

            id = R.id.layout_person_record_itvl;
            ConstraintLayout layoutPersonRecordItvl = ViewBindings.findChildViewById(rootView, id);
            if (layoutPersonRecordItvl == null) {
                break missingId;
            }

            id = R.id.layout_person_record_time;
            ConstraintLayout layoutPersonRecordTime = ViewBindings.findChildViewById(rootView, id);
            if (layoutPersonRecordTime == null) {
                break missingId;
            }

            id = R.id.layout_track;
            ConstraintLayout layoutTrack = ViewBindings.findChildViewById(rootView, id);
            if (layoutTrack == null) {
                break missingId;
            }

            id = R.id.layout_voice_set;
            ConstraintLayout layoutVoiceSet = ViewBindings.findChildViewById(rootView, id);
            if (layoutVoiceSet == null) {
                break missingId;
            }

            id = R.id.switch_ai_box;
            SwitchCompat switchAiBox = ViewBindings.findChildViewById(rootView, id);
            if (switchAiBox == null) {
                break missingId;
            }

            id = R.id.switch_smart_mode;
            // This lookup is cast to SwitchMaterial, unlike its neighbours; if the layout declares
            // a SwitchCompat for this id, the assignment throws ClassCastException instead of
            // reporting the view as missing.
            SwitchMaterial switchSmartMode = ViewBindings.findChildViewById(rootView, id);
            if (switchSmartMode == null) {
                break missingId;
            }

            id = R.id.switch_track;
            SwitchCompat switchTrack = ViewBindings.findChildViewById(rootView, id);
            if (switchTrack == null) {
                break missingId;
            }

            id = R.id.text_ai_box;
            TextView textAiBox = ViewBindings.findChildViewById(rootView, id);
            if (textAiBox == null) {
                break missingId;
            }

            id = R.id.text_ai_box_msg;
            TextView textAiBoxMsg = ViewBindings.findChildViewById(rootView, id);
            if (textAiBoxMsg == null) {
                break missingId;
            }

            // Both person record rows and their TextViews are required; if a layout variant omits
            // one, the whole bind fails.
            id = R.id.text_person_record_itvl;
            TextView textPersonRecordItvl = ViewBindings.findChildViewById(rootView, id);
            if (textPersonRecordItvl == null) {
                break missingId;
            }

            id = R.id.text_person_record_time;
            TextView textPersonRecordTime = ViewBindings.findChildViewById(rootView, id);
            if (textPersonRecordTime == null) {
                break missingId;
            }

            id = R.id.text_smart_mode_title;
            TextView textSmartModeTitle = ViewBindings.findChildViewById(rootView, id);
            if (textSmartModeTitle == null) {
                break missingId;
            }

            id = R.id.text_track;
            TextView textTrack = ViewBindings.findChildViewById(rootView, id);
            if (textTrack == null) {
                break missingId;
            }

            id = R.id.text_track_msg;
            TextView textTrackMsg = ViewBindings.findChildViewById(rootView, id);
            if (textTrackMsg == null) {
                break missingId;
            }

            id = R.id.text_voice;
            TextView textVoice = ViewBindings.findChildViewById(rootView, id);
            if (textVoice == null) {
                break missingId;
            }

            // Checked last, so when both the toolbar and an earlier view are missing, the error
            // names the earlier view.
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast. Since ten arguments are TextViews and
            // five are ConstraintLayouts, their order has to follow the constructor exactly; a
            // swap would compile but wire the wrong views.
            return new DetectionAlertBinding((LinearLayout) rootView,
                    layoutAiBox,
                    layoutPersonRecordItvl,
                    layoutPersonRecordTime,
                    layoutTrack,
                    layoutVoiceSet,
                    switchAiBox,
                    switchSmartMode,
                    switchTrack,
                    textAiBox,
                    textAiBoxMsg,
                    textPersonRecordItvl,
                    textPersonRecordTime,
                    textSmartModeTitle,
                    textTrack,
                    textTrackMsg,
                    textVoice,
                    toolbar);
        }

        // getResourceName yields the package:type/name form, for example
        // "com.fenmedex.app:id/toolbar", so the message names the view rather than a raw int.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
