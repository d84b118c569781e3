/*
 * Holds typed references to the views of one live-video layout: two buttons, two texts, an image,
 * a ScaleQNTextureView, two plain views and a nested load panel binding. bind finds each by id
 * under the given root in a fixed order and builds the object only when all are found. Otherwise
 * the first missing id is reported by name in a NullPointerException. containerView is not looked
 * up but is the root itself.
 */
package com.fenmedex.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import app.binding.LoadLayoutBinding;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.ScaleQNTextureView;

public final class ViewCameraDualLiveViewLandscapeBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final MaterialButton buttonVideoType;

    public final MaterialButton buttonVideoTypeFake3;

    /**
     * Always the same object as rootView, since bind casts the root into both; it is not a
     * separate child.
     */
    public final ConstraintLayout containerView;

    public final TextView textFlow;

    public final TextView textServerDelay;

    public final ImageView imageLoad;

    /**
     * Nested binding made from the view with id layout_load; that panel's inner views are reached
     * through it.
     */
    public final LoadLayoutBinding layoutLoad;

    public final ScaleQNTextureView textureView;

    public final View viewCenter;

    public final View viewFakeTripleLine;

    /**
     * Parameter order differs from field order: imageLoad and layoutLoad come before containerView
     * here, so the call at the end of bind must follow this list, not the fields.
     */
    public ViewCameraDualLiveViewLandscapeBinding(ConstraintLayout rootView,
            MaterialButton buttonVideoType, MaterialButton buttonVideoTypeFake3,
            ImageView imageLoad, LoadLayoutBinding layoutLoad, ConstraintLayout containerView,
            TextView textFlow, TextView textServerDelay, ScaleQNTextureView textureView,
            View viewCenter, View viewFakeTripleLine) {
        this.rootView = rootView;
        this.buttonVideoType = buttonVideoType;
        this.buttonVideoTypeFake3 = buttonVideoTypeFake3;
        this.containerView = containerView;
        this.textFlow = textFlow;
        this.textServerDelay = textServerDelay;
        this.imageLoad = imageLoad;
        this.layoutLoad = layoutLoad;
        this.textureView = textureView;
        this.viewCenter = viewCenter;
        this.viewFakeTripleLine = viewFakeTripleLine;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Requires rootView to be a ConstraintLayout. The cast for containerView happens midway, so a
     * wrong root type throws ClassCastException only after the first four lookups and the load
     * panel binding have run.
     */
    public static ViewCameraDualLiveViewLandscapeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.button_video_type;
            MaterialButton buttonVideoType = ViewBindings.findChildViewById(rootView, id);
            if (buttonVideoType == null) {
                break missingId;
            }

            id = R.id.button_video_type_fake3;
            MaterialButton buttonVideoTypeFake3 = ViewBindings.findChildViewById(rootView, id);
            if (buttonVideoTypeFake3 == null) {
                break missingId;
            }

            id = R.id.image_load;
            ImageView imageLoad = ViewBindings.findChildViewById(rootView, id);
            if (imageLoad == null) {
                break missingId;
            }

            id = R.id.layout_load;
            View layoutLoad = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoad == null) {
                break missingId;
            }
            LoadLayoutBinding binding_layoutLoad = LoadLayoutBinding.bind(layoutLoad);

            // There is no lookup or null check here because the root is reused directly. id still
            // holds R.id.layout_load at this point, which is harmless because nothing breaks to
            // the error path before id is set again below.
            ConstraintLayout containerView = (ConstraintLayout) rootView;

            id = R.id.text_flow;
            TextView textFlow = ViewBindings.findChildViewById(rootView, id);
            if (textFlow == null) {
                break missingId;
            }

            id = R.id.text_server_delay;
            TextView textServerDelay = ViewBindings.findChildViewById(rootView, id);
            if (textServerDelay == null) {
                break missingId;
            }

            id = R.id.texture_view;
            // Found by id like the others. If a different view type sat under texture_view, the
            // assignment would fail with ClassCastException rather than the missing-view error.
            ScaleQNTextureView textureView = ViewBindings.findChildViewById(rootView, id);
            if (textureView == null) {
                break missingId;
            }

            id = R.id.view_center;
            View viewCenter = ViewBindings.findChildViewById(rootView, id);
            if (viewCenter == null) {
                break missingId;
            }

            id = R.id.view_fake_triple_line;
            View viewFakeTripleLine = ViewBindings.findChildViewById(rootView, id);
            if (viewFakeTripleLine == null) {
                break missingId;
            }

            return new ViewCameraDualLiveViewLandscapeBinding((ConstraintLayout) rootView,
                    buttonVideoType, buttonVideoTypeFake3, imageLoad, binding_layoutLoad,
                    containerView, textFlow, textServerDelay, textureView, viewCenter,
                    viewFakeTripleLine);
        }
        // id is the last one tried, so the message names the first missing view in lookup order;
        // if both text views are absent, it names R.id.text_flow.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
