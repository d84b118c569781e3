/*
 * Holds typed, final references to the views of the activity_camera_landscape layout, so callers
 * reach its toolbar, title, signal image, button, motion views and two nested bindings without
 * repeated lookups. inflate builds the view tree and passes its root to bind. bind finds each
 * required child in a fixed order and throws, naming the first one absent. The two nested bindings
 * are built from their child views during bind, so a binding returned by bind has every field
 * non-null and keeps no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.MotionEffect;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class CameraLandscapeBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final MaterialButton buttonKefu;

    public final ImageView imageRssi;

    /**
     * Nested binding built by PortraitControlBinding.bind from the child view with id
     * layout_portrait_control.
     */
    public final PortraitControlBinding portraitControl;

    public final LandscapePlayerBinding videoLayout;

    public final MotionEffect motionEffect;

    /**
     * Filled from R.id.notion_layout, so a change to that id must match this name.
     */
    public final MotionLayout motionLayout;

    public final TextView textTitle;

    public final MaterialToolbar toolbar;

    public CameraLandscapeBinding(ConstraintLayout root, MaterialButton buttonKefu, ImageView imageRssi, PortraitControlBinding portraitControl, LandscapePlayerBinding videoLayout, MotionEffect motionEffect, MotionLayout motionLayout, TextView textTitle, MaterialToolbar toolbar) {
        this.root = root;
        this.buttonKefu = buttonKefu;
        this.imageRssi = imageRssi;
        this.portraitControl = portraitControl;
        this.videoLayout = videoLayout;
        this.motionEffect = motionEffect;
        this.motionLayout = motionLayout;
        this.textTitle = textTitle;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Assigns each id to id before looking it up, so the single throw after the labeled block can
     * name the view that failed; a null result leaves the block through break. Example: if
     * button_kefu is found but image_rssi is not, id still holds R.id.image_rssi when the block
     * exits, and the exception names that resource.
     */
    public static CameraLandscapeBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.button_kefu;
            MaterialButton buttonKefu = ViewBindings.findChildViewById(view, id);
            if (buttonKefu == null) {
                break missingId;
            }

            id = R.id.image_rssi;
            ImageView imageRssi = ViewBindings.findChildViewById(view, id);
            if (imageRssi == null) {
                break missingId;
            }

            id = R.id.layout_portrait_control;
            View viewLayoutPortraitControl = ViewBindings.findChildViewById(view, id);
            if (viewLayoutPortraitControl == null) {
                break missingId;
            }
            // Runs before the later lookups, so any exception from the nested bind propagates
            // before layout_video and the rest are checked.
            PortraitControlBinding portraitControl = PortraitControlBinding.bind(viewLayoutPortraitControl);

            id = R.id.layout_video;
            View viewLayoutVideo = ViewBindings.findChildViewById(view, id);
            if (viewLayoutVideo == null) {
                break missingId;
            }
            LandscapePlayerBinding videoLayout = LandscapePlayerBinding.bind(viewLayoutVideo);

            id = R.id.motion_effect;
            MotionEffect motionEffect = ViewBindings.findChildViewById(view, id);
            if (motionEffect == null) {
                break missingId;
            }

            id = R.id.notion_layout;
            MotionLayout motionLayout = ViewBindings.findChildViewById(view, id);
            if (motionLayout == null) {
                break missingId;
            }

            id = R.id.text_title;
            TextView textTitle = ViewBindings.findChildViewById(view, id);
            if (textTitle == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the bound view itself to be a ConstraintLayout; any other root
            // type throws ClassCastException here.
            return new CameraLandscapeBinding((ConstraintLayout) view, buttonKefu, imageRssi, portraitControl, videoLayout, motionEffect, motionLayout, textTitle, toolbar);
        }
        // Reached only through a break, so id is the first missing view; getResourceName gives its
        // full package:id/entry name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static CameraLandscapeBinding inflate(LayoutInflater inflater) {
        // Passing a null parent means the root gets no layout params from a parent and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    public static CameraLandscapeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the root afterwards, so bind receives the layout root rather
        // than the parent. When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_camera_landscape, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
