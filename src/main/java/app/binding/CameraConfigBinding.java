/*
 * Gives typed access to the views of the camera-configuration layout. inflate builds the view tree
 * and passes its root to bind. bind finds fourteen required descendants by id in a fixed order and
 * hands them, with the root, to the constructor. The resulting final fields all point into that
 * one tree, and the class keeps no other state. bind can also be called on its own for a tree
 * inflated elsewhere. It returns a binding only when every view is present; otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.fenmedex.app.R;

/**
 * bind calls the constructor only after all fourteen lookups succeed, so a binding obtained
 * through bind or inflate has no null field.
 */
public final class CameraConfigBinding implements ViewBinding {

    /**
     * The root of the tree; every other field is a descendant found below it, never the root
     * itself, because findChildViewById searches only the root's children and their subtrees.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton okButton;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ImageView alarmImage;

    @NonNull
    public final ImageView deviceImage;

    @NonNull
    public final ImageView shareImage;

    @NonNull
    public final MaterialCardView settingsCard;

    @NonNull
    public final ConstraintLayout shareLayout;

    @NonNull
    public final SwitchCompat alarmSwitch;

    @NonNull
    public final TextView alarmDetailText;

    @NonNull
    public final TextView alarmTitleText;

    @NonNull
    public final TextView deviceNameText;

    @NonNull
    public final TextView shareDetailText;

    @NonNull
    public final TextView shareTitleText;

    @NonNull
    public final MaterialToolbar toolbar;

    public CameraConfigBinding(@NonNull ConstraintLayout rootView,
                               @NonNull MaterialButton okButton, @NonNull FrameLayout container,
                               @NonNull ImageView alarmImage, @NonNull ImageView deviceImage,
                               @NonNull ImageView shareImage,
                               @NonNull MaterialCardView settingsCard,
                               @NonNull ConstraintLayout shareLayout,
                               @NonNull SwitchCompat alarmSwitch,
                               @NonNull TextView alarmDetailText, @NonNull TextView alarmTitleText,
                               @NonNull TextView deviceNameText,
                               @NonNull TextView shareDetailText, @NonNull TextView shareTitleText,
                               @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.okButton = okButton;
        this.container = container;
        this.alarmImage = alarmImage;
        this.deviceImage = deviceImage;
        this.shareImage = shareImage;
        this.settingsCard = settingsCard;
        this.shareLayout = shareLayout;
        this.alarmSwitch = alarmSwitch;
        this.alarmDetailText = alarmDetailText;
        this.alarmTitleText = alarmTitleText;
        this.deviceNameText = deviceNameText;
        this.shareDetailText = shareDetailText;
        this.shareTitleText = shareTitleText;
        this.toolbar = toolbar;
    }

    /**
     * Returns the root under its concrete ConstraintLayout type, which the ViewBinding interface
     * allows as a covariant return, so callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent and no attaching, so the returned root is detached; the inflater has no
     * container to build layout params for it, and the caller decides where it goes.
     */
    @NonNull
    public static CameraConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it; when
     * false, parent may be null and is only given to the inflater.
     */
    @NonNull
    public static CameraConfigBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the call returns the layout's own root rather than
        // parent; attaching is done separately below, and bind always receives the inflated root.
        View root = inflater.inflate(R.layout.activity_camera_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraConfigBinding bind(@NonNull View rootView) {
        // Looks up each required child; on the first missing one, breaks out with its id.
        int id;
        // The labelled block lets any failed lookup jump past the return with id still holding the
        // missing view's id; the label and the later String local share a name, which Java permits
        // because labels are a separate namespace.
        missingId:
        {
            // Lookups run in this order, so with several views absent only the earliest is
            // reported; for example, if container and toolbar are both missing, id holds container
            // at the break and the message names container.
            id = R.id.button_ok;
            MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.image_alarm;
            ImageView alarmImage = ViewBindings.findChildViewById(rootView, id);
            if (alarmImage == null) {
                break missingId;
            }

            id = R.id.image_device;
            ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
            if (deviceImage == null) {
                break missingId;
            }

            id = R.id.image_share;
            ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
            if (shareImage == null) {
                break missingId;
            }

            id = R.id.layout_set;
            // findChildViewById is generic, so this assignment inserts a cast; if the view under
            // layout_set is not a MaterialCardView, bind fails here with ClassCastException rather
            // than the missing-view message.
            MaterialCardView settingsCard = ViewBindings.findChildViewById(rootView, id);
            if (settingsCard == null) {
                break missingId;
            }

            id = R.id.layout_share;
            ConstraintLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
            if (shareLayout == null) {
                break missingId;
            }

            id = R.id.switch_alarm;
            SwitchCompat alarmSwitch = ViewBindings.findChildViewById(rootView, id);
            if (alarmSwitch == null) {
                break missingId;
            }

            id = R.id.text_alarm_detail;
            TextView alarmDetailText = ViewBindings.findChildViewById(rootView, id);
            if (alarmDetailText == null) {
                break missingId;
            }

            id = R.id.text_alarm_title;
            TextView alarmTitleText = ViewBindings.findChildViewById(rootView, id);
            if (alarmTitleText == null) {
                break missingId;
            }

            id = R.id.text_device_name;
            TextView deviceNameText = ViewBindings.findChildViewById(rootView, id);
            if (deviceNameText == null) {
                break missingId;
            }

            id = R.id.text_share_detail;
            TextView shareDetailText = ViewBindings.findChildViewById(rootView, id);
            if (shareDetailText == null) {
                break missingId;
            }

            id = R.id.text_share_title;
            TextView shareTitleText = ViewBindings.findChildViewById(rootView, id);
            if (shareTitleText == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root is cast only after all children are found, so a root that is not a
            // ConstraintLayout fails with ClassCastException at this point.
            return new CameraConfigBinding((ConstraintLayout) rootView, okButton, container,
                    alarmImage, deviceImage, shareImage, settingsCard, shareLayout, alarmSwitch,
                    alarmDetailText, alarmTitleText, deviceNameText, shareDetailText,
                    shareTitleText, toolbar);
        }
        // Turns the numeric id into its full resource name, in package:type/entry form, for a
        // readable message; getResourceName throws Resources.NotFoundException if the id is
        // unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception propagates to the caller of bind or inflate; nothing here catches it, and
        // a partial binding is never returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
