/*
 * Gives typed access to the views of the landscape player screen, whose root is a
 * ConstraintLayout. Unlike the other bindings, it has no inflate method, so callers must already
 * hold the view tree and pass its root to bind. bind looks up each required child by id in a fixed
 * order and hands two included sub-layouts to their own binding classes. It then either returns a
 * fully filled binding or throws naming the first missing id. Every field is final and set once by
 * the constructor, and containerLayout is the same object as rootView.
 */
package app.binding;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;
import com.fenmedex.app.widget.ScaleQNTextureView;

/**
 * Besides rootView it holds twenty-nine fields: twenty-eight come from id lookups in bind, and
 * containerLayout is the root itself.
 */
public final class LandscapePlayerBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind also stores this same instance in containerLayout.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageButton buttonLandscapeBottom;

    @NonNull
    public final ImageButton buttonLandscapeLeft;

    @NonNull
    public final ImageButton buttonLandscapeMicrophone;

    @NonNull
    public final ImageButton buttonLandscapeRight;

    @NonNull
    public final ImageButton buttonLandscapeTop;

    @NonNull
    public final ImageButton buttonScreenshot;

    @NonNull
    public final ImageButton buttonShrink;

    @NonNull
    public final ImageButton buttonSound;

    @NonNull
    public final ImageButton buttonVideo;

    @NonNull
    public final Chronometer chronometer;

    @NonNull
    public final ImageView imageBattery;

    @NonNull
    public final ImageView imageLandscapePtz;

    @NonNull
    public final ImageView imageLandscapePtzH;

    @NonNull
    public final ImageView imageLoad;

    @NonNull
    public final ImageView imageModel;

    @NonNull
    public final ImageView imageQuality;

    @NonNull
    public final ImageView imageRssi;

    @NonNull
    public final ConstraintLayout layoutBattery;

    @NonNull
    public final ConstraintLayout layoutLandscapeMenu;

    @NonNull
    public final ConstraintLayout layoutLandscapePtz;

    /**
     * A nested binding rather than a view; it wraps the view found under id layout_load, and
     * callers reach that sub-layout's children through it.
     */
    @NonNull
    public final LoadLayoutBinding layoutLoad;

    @NonNull
    public final ConstraintLayout layoutMenu;

    /**
     * Also a nested binding, built from the view found under id layout_quality_portrait.
     */
    @NonNull
    public final ImageQualityBinding layoutQualityPortrait;

    @NonNull
    public final LinearLayout layoutStatus;

    /**
     * Not looked up by id: bind fills it with the root view cast to ConstraintLayout, so it and
     * rootView always refer to the same object.
     */
    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final TextView textBattery;

    @NonNull
    public final TextView textFlow;

    @NonNull
    public final TextView textServerDelay;

    /**
     * The only field of an app-specific view class; bind assigns the lookup result for
     * texture_view to this type, so a view of another class there fails with ClassCastException.
     */
    @NonNull
    public final ScaleQNTextureView textureView;

    /**
     * Takes thirty arguments in field order and stores them unchanged. Many parameters share a
     * type, such as the nine ImageButtons, so bind's call must keep this exact order; a swap would
     * still compile and silently bind the wrong views.
     */
    public LandscapePlayerBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton buttonLandscapeBottom, @NonNull ImageButton buttonLandscapeLeft,
            @NonNull ImageButton buttonLandscapeMicrophone,
            @NonNull ImageButton buttonLandscapeRight, @NonNull ImageButton buttonLandscapeTop,
            @NonNull ImageButton buttonScreenshot, @NonNull ImageButton buttonShrink,
            @NonNull ImageButton buttonSound, @NonNull ImageButton buttonVideo,
            @NonNull Chronometer chronometer, @NonNull ImageView imageBattery,
            @NonNull ImageView imageLandscapePtz, @NonNull ImageView imageLandscapePtzH,
            @NonNull ImageView imageLoad, @NonNull ImageView imageModel,
            @NonNull ImageView imageQuality, @NonNull ImageView imageRssi,
            @NonNull ConstraintLayout layoutBattery, @NonNull ConstraintLayout layoutLandscapeMenu,
            @NonNull ConstraintLayout layoutLandscapePtz, @NonNull LoadLayoutBinding layoutLoad,
            @NonNull ConstraintLayout layoutMenu,
            @NonNull ImageQualityBinding layoutQualityPortrait, @NonNull LinearLayout layoutStatus,
            @NonNull ConstraintLayout containerLayout,
            @NonNull TextView textBattery, @NonNull TextView textFlow,
            @NonNull TextView textServerDelay, @NonNull ScaleQNTextureView textureView) {
        this.rootView = rootView;
        this.buttonLandscapeBottom = buttonLandscapeBottom;
        this.buttonLandscapeLeft = buttonLandscapeLeft;
        this.buttonLandscapeMicrophone = buttonLandscapeMicrophone;
        this.buttonLandscapeRight = buttonLandscapeRight;
        this.buttonLandscapeTop = buttonLandscapeTop;
        this.buttonScreenshot = buttonScreenshot;
        this.buttonShrink = buttonShrink;
        this.buttonSound = buttonSound;
        this.buttonVideo = buttonVideo;
        this.chronometer = chronometer;
        this.imageBattery = imageBattery;
        this.imageLandscapePtz = imageLandscapePtz;
        this.imageLandscapePtzH = imageLandscapePtzH;
        this.imageLoad = imageLoad;
        this.imageModel = imageModel;
        this.imageQuality = imageQuality;
        this.imageRssi = imageRssi;
        this.layoutBattery = layoutBattery;
        this.layoutLandscapeMenu = layoutLandscapeMenu;
        this.layoutLandscapePtz = layoutLandscapePtz;
        this.layoutLoad = layoutLoad;
        this.layoutMenu = layoutMenu;
        this.layoutQualityPortrait = layoutQualityPortrait;
        this.layoutStatus = layoutStatus;
        this.containerLayout = containerLayout;
        this.textBattery = textBattery;
        this.textFlow = textFlow;
        this.textServerDelay = textServerDelay;
        this.textureView = textureView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Requires a ConstraintLayout root that contains every listed id. The lookups run in
     * declaration order, so the exception reports the earliest missing view in that order, not
     * every missing one.
     */
    @NonNull
    public static LandscapePlayerBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        missingId:
        {
            // Each step writes id before the lookup, so a null result breaks out with id naming
            // that view; if only chronometer were absent, the nine button lookups pass and id
            // holds R.id.chronometer.
            id = R.id.button_landscape_bottom;
            ImageButton buttonLandscapeBottom = ViewBindings.findChildViewById(rootView, id);
            if (buttonLandscapeBottom == null) {
                break missingId;
            }

            id = R.id.button_landscape_left;
            ImageButton buttonLandscapeLeft = ViewBindings.findChildViewById(rootView, id);
            if (buttonLandscapeLeft == null) {
                break missingId;
            }

            id = R.id.button_landscape_microphone;
            ImageButton buttonLandscapeMicrophone = ViewBindings.findChildViewById(rootView, id);
            if (buttonLandscapeMicrophone == null) {
                break missingId;
            }

            id = R.id.button_landscape_right;
            ImageButton buttonLandscapeRight = ViewBindings.findChildViewById(rootView, id);
            if (buttonLandscapeRight == null) {
                break missingId;
            }

            id = R.id.button_landscape_top;
            ImageButton buttonLandscapeTop = ViewBindings.findChildViewById(rootView, id);
            if (buttonLandscapeTop == null) {
                break missingId;
            }

            id = R.id.button_screenshot;
            ImageButton buttonScreenshot = ViewBindings.findChildViewById(rootView, id);
            if (buttonScreenshot == null) {
                break missingId;
            }

            id = R.id.button_shrink;
            ImageButton buttonShrink = ViewBindings.findChildViewById(rootView, id);
            if (buttonShrink == null) {
                break missingId;
            }

            id = R.id.button_sound;
            ImageButton buttonSound = ViewBindings.findChildViewById(rootView, id);
            if (buttonSound == null) {
                break missingId;
            }

            id = R.id.button_video;
            ImageButton buttonVideo = ViewBindings.findChildViewById(rootView, id);
            if (buttonVideo == null) {
                break missingId;
            }

            id = R.id.chronometer;
            Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
            if (chronometer == null) {
                break missingId;
            }

            id = R.id.image_battery;
            ImageView imageBattery = ViewBindings.findChildViewById(rootView, id);
            if (imageBattery == null) {
                break missingId;
            }

            id = R.id.image_landscape_ptz;
            ImageView imageLandscapePtz = ViewBindings.findChildViewById(rootView, id);
            if (imageLandscapePtz == null) {
                break missingId;
            }

            id = R.id.image_landscape_ptz_h;
            ImageView imageLandscapePtzH = ViewBindings.findChildViewById(rootView, id);
            if (imageLandscapePtzH == null) {
                break missingId;
            }

            id = R.id.image_load;
            ImageView imageLoad = ViewBindings.findChildViewById(rootView, id);
            if (imageLoad == null) {
                break missingId;
            }

            id = R.id.image_model;
            ImageView imageModel = ViewBindings.findChildViewById(rootView, id);
            if (imageModel == null) {
                break missingId;
            }

            id = R.id.image_quality;
            ImageView imageQuality = ViewBindings.findChildViewById(rootView, id);
            if (imageQuality == null) {
                break missingId;
            }

            id = R.id.image_rssi;
            ImageView imageRssi = ViewBindings.findChildViewById(rootView, id);
            if (imageRssi == null) {
                break missingId;
            }

            id = R.id.layout_battery;
            ConstraintLayout layoutBattery = ViewBindings.findChildViewById(rootView, id);
            if (layoutBattery == null) {
                break missingId;
            }

            id = R.id.layout_landscape_menu;
            ConstraintLayout layoutLandscapeMenu = ViewBindings.findChildViewById(rootView, id);
            if (layoutLandscapeMenu == null) {
                break missingId;
            }

            id = R.id.layout_landscape_ptz;
            ConstraintLayout layoutLandscapePtz = ViewBindings.findChildViewById(rootView, id);
            if (layoutLandscapePtz == null) {
                break missingId;
            }

            id = R.id.layout_load;
            // Found as a plain View because it is handed to LoadLayoutBinding.bind rather than
            // stored directly; a null result still breaks out with id set to R.id.layout_load.
            View viewlayoutLoad = ViewBindings.findChildViewById(rootView, id);
            if (viewlayoutLoad == null) {
                break missingId;
            }
            // Reached only with a non-null view; anything LoadLayoutBinding.bind throws leaves
            // this method unchanged, before the remaining lookups run.
            LoadLayoutBinding layoutLoad = LoadLayoutBinding.bind(viewlayoutLoad);

            id = R.id.layout_menu;
            ConstraintLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
            if (layoutMenu == null) {
                break missingId;
            }

            id = R.id.layout_quality_portrait;
            // Follows the same pattern as layout_load: look the view up as a View, break on null,
            // then wrap it in ImageQualityBinding.
            View viewlayoutQualityPortrait = ViewBindings.findChildViewById(rootView, id);
            if (viewlayoutQualityPortrait == null) {
                break missingId;
            }
            ImageQualityBinding layoutQualityPortrait = ImageQualityBinding
                    .bind(viewlayoutQualityPortrait);

            id = R.id.layout_status;
            LinearLayout layoutStatus = ViewBindings.findChildViewById(rootView, id);
            if (layoutStatus == null) {
                break missingId;
            }

            // Needs no id check because the root itself is used. A root that is not a
            // ConstraintLayout throws ClassCastException here, before the text and texture lookups
            // run, rather than at the final constructor call.
            ConstraintLayout containerLayout = (ConstraintLayout) rootView;

            id = R.id.text_battery;
            TextView textBattery = ViewBindings.findChildViewById(rootView, id);
            if (textBattery == null) {
                break missingId;
            }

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
            ScaleQNTextureView textureView = ViewBindings.findChildViewById(rootView, id);
            if (textureView == null) {
                break missingId;
            }

            // Reached only when all twenty-eight lookups succeeded; this cast of rootView repeats
            // the one already done for containerLayout, so it cannot fail at this point.
            return new LandscapePlayerBinding((ConstraintLayout) rootView, buttonLandscapeBottom,
                    buttonLandscapeLeft, buttonLandscapeMicrophone, buttonLandscapeRight,
                    buttonLandscapeTop, buttonScreenshot, buttonShrink, buttonSound, buttonVideo,
                    chronometer, imageBattery, imageLandscapePtz, imageLandscapePtzH, imageLoad,
                    imageModel, imageQuality, imageRssi, layoutBattery, layoutLandscapeMenu,
                    layoutLandscapePtz, layoutLoad, layoutMenu, layoutQualityPortrait,
                    layoutStatus, containerLayout, textBattery, textFlow, textServerDelay,
                    textureView);
        }
        // Converts the id left by the break into its full resource name for the message; this line
        // runs only after a break, because the block otherwise returns.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals a missing view by throwing instead of returning null, which keeps the @NonNull
        // result true on every path that returns.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
