/*
 * Turns one inflated layout into a fixed set of typed view references for a screen built around a
 * texture view, a motion layout, landscape and portrait control groups and two video entries.
 * Callers either start from inflate, which inflates the layout resource and hands the new root to
 * bind, or call bind directly on a view tree that already exists. bind looks up each required
 * child by resource id in a fixed order and builds nested bindings for included sub-layouts. Only
 * when every lookup succeeds does it pass the results to the constructor. A missing view aborts
 * the whole binding with an exception naming the first id that failed, so no view reference found
 * by bind is ever null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.MotionEffect;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.ScaleQNTextureView;

/**
 * Implements ViewBinding, whose only requirement is getRoot. All fields are public and final, so
 * callers read views directly and no reference can be replaced after construction.
 */
public final class ActivityCameraStitchBinding implements ViewBinding {
    /**
     * Top-level view of the inflated layout and the value getRoot returns; every lookup in bind
     * searches beneath it.
     */
    public final ConstraintLayout rootView;
    public final ImageButton buttonKefu;
    public final ImageButton buttonLandscapeBottom;
    public final ImageButton buttonLandscapeLeft;
    public final ImageButton buttonLandscapeMicrophone;
    public final ImageButton buttonLandscapeRegularMicrophone;
    public final ImageButton buttonLandscapeRight;
    public final ImageButton buttonLandscapeTop;
    public final MaterialButton buttonProtectionLevel;
    public final ImageButton buttonShrink;
    public final MaterialButton buttonVideo1;
    public final MaterialButton buttonVideo2;
    public final Chronometer chronometer;
    public final ImageView imageBattery;
    public final ImageView imageLandscapePtz;
    public final ImageView imageLandscapePtzH;
    public final ImageView imageModel;
    public final ImageView imageRssi;
    public final ImageButton imageScreenshot;
    public final ImageButton imageSound;
    public final ImageButton imageVideo;
    public final ConstraintLayout layoutBattery;
    public final LinearLayout layoutBatteryParent;
    public final ConstraintLayout layoutLandscapeControl;
    public final ConstraintLayout layoutLandscapeMenu;
    public final ConstraintLayout layoutLandscapePtz;
    public final ConstraintLayout layoutMenu;
    public final ConstraintLayout layoutMenuParent;
    /**
     * Holds the binding built from the view with id layout_portrait_control, not that view itself;
     * the field name does not match the id it comes from.
     */
    public final CameraControlBinding portraitControl;
    public final ConstraintLayout layoutProtectionLevel;
    /**
     * qualityLandscape and qualityPortrait share the ImageQualityBinding type but are built from
     * two different views (layout_quality_landscape and layout_quality_portrait), so each covers
     * its own subtree.
     */
    public final ImageQualityBinding qualityLandscape;
    public final ImageQualityBinding qualityPortrait;
    public final ConstraintLayout layoutStatus;
    public final LinearLayout layoutStatusRssi;
    /**
     * videoLayout1 and videoLayout2 come from ids layout_video1 and layout_video2, each wrapped in
     * its own VideoItemBinding instance.
     */
    public final VideoItemBinding videoLayout1;
    public final VideoItemBinding videoLayout2;
    public final androidx.constraintlayout.motion.widget.MotionLayout motionLayout;
    /**
     * The name start is kept as it stands and matches id R.id.start; bind finds this MotionEffect
     * by id like any other child, so the layout must declare it with that id.
     */
    public final androidx.constraintlayout.helper.widget.MotionEffect start;
    public final TextView textBattery;
    public final TextView textFlow1;
    public final TextView textServerDelay1;
    public final TextView textTitle;
    public final ScaleQNTextureView textureView;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    public final MaterialButtonToggleGroup videoToggleGroup;
    /**
     * Stores references only, with no null or type checks; bind is the path that guarantees each
     * argument is non-null, so direct callers take on that duty. Many parameters share a type, for
     * example the seven ImageButtons before buttonProtectionLevel, so arguments passed in the
     * wrong order would still compile and bind the wrong views.
     */
    public ActivityCameraStitchBinding(ConstraintLayout rootView, ImageButton buttonKefu,
            ImageButton buttonLandscapeBottom, ImageButton buttonLandscapeLeft,
            ImageButton buttonLandscapeMicrophone, ImageButton buttonLandscapeRegularMicrophone,
            ImageButton buttonLandscapeRight, ImageButton buttonLandscapeTop,
            MaterialButton buttonProtectionLevel, ImageButton buttonShrink,
            MaterialButton buttonVideo1, MaterialButton buttonVideo2, Chronometer chronometer,
            ImageView imageBattery, ImageView imageLandscapePtz, ImageView imageLandscapePtzH,
            ImageView imageModel, ImageView imageRssi, ImageButton imageScreenshot,
            ImageButton imageSound, ImageButton imageVideo, ConstraintLayout layoutBattery,
            LinearLayout layoutBatteryParent, ConstraintLayout layoutLandscapeControl,
            ConstraintLayout layoutLandscapeMenu, ConstraintLayout layoutLandscapePtz,
            ConstraintLayout layoutMenu, ConstraintLayout layoutMenuParent,
            CameraControlBinding portraitControl, ConstraintLayout layoutProtectionLevel,
            ImageQualityBinding qualityLandscape, ImageQualityBinding qualityPortrait,
            ConstraintLayout layoutStatus, LinearLayout layoutStatusRssi,
            VideoItemBinding videoLayout1, VideoItemBinding videoLayout2,
            androidx.constraintlayout.motion.widget.MotionLayout motionLayout,
            androidx.constraintlayout.helper.widget.MotionEffect start, TextView textBattery,
            TextView textFlow1, TextView textServerDelay1, TextView textTitle,
            ScaleQNTextureView textureView, com.google.android.material.appbar.MaterialToolbar toolbar,
            MaterialButtonToggleGroup videoToggleGroup) {
        this.rootView = rootView;
        this.buttonKefu = buttonKefu;
        this.buttonLandscapeBottom = buttonLandscapeBottom;
        this.buttonLandscapeLeft = buttonLandscapeLeft;
        this.buttonLandscapeMicrophone = buttonLandscapeMicrophone;
        this.buttonLandscapeRegularMicrophone = buttonLandscapeRegularMicrophone;
        this.buttonLandscapeRight = buttonLandscapeRight;
        this.buttonLandscapeTop = buttonLandscapeTop;
        this.buttonProtectionLevel = buttonProtectionLevel;
        this.buttonShrink = buttonShrink;
        this.buttonVideo1 = buttonVideo1;
        this.buttonVideo2 = buttonVideo2;
        this.chronometer = chronometer;
        this.imageBattery = imageBattery;
        this.imageLandscapePtz = imageLandscapePtz;
        this.imageLandscapePtzH = imageLandscapePtzH;
        this.imageModel = imageModel;
        this.imageRssi = imageRssi;
        this.imageScreenshot = imageScreenshot;
        this.imageSound = imageSound;
        this.imageVideo = imageVideo;
        this.layoutBattery = layoutBattery;
        this.layoutBatteryParent = layoutBatteryParent;
        this.layoutLandscapeControl = layoutLandscapeControl;
        this.layoutLandscapeMenu = layoutLandscapeMenu;
        this.layoutLandscapePtz = layoutLandscapePtz;
        this.layoutMenu = layoutMenu;
        this.layoutMenuParent = layoutMenuParent;
        this.portraitControl = portraitControl;
        this.layoutProtectionLevel = layoutProtectionLevel;
        this.qualityLandscape = qualityLandscape;
        this.qualityPortrait = qualityPortrait;
        this.layoutStatus = layoutStatus;
        this.layoutStatusRssi = layoutStatusRssi;
        this.videoLayout1 = videoLayout1;
        this.videoLayout2 = videoLayout2;
        this.motionLayout = motionLayout;
        this.start = start;
        this.textBattery = textBattery;
        this.textFlow1 = textFlow1;
        this.textServerDelay1 = textServerDelay1;
        this.textTitle = textTitle;
        this.textureView = textureView;
        this.toolbar = toolbar;
        this.videoToggleGroup = videoToggleGroup;
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout and returns the exact object bind
     * received; no view is created or copied.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so LayoutInflater has no container from which to build
     * LayoutParams, and the root element's layout_ attributes from the XML are not applied.
     */
    public static ActivityCameraStitchBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the addView branch in the three-argument overload is
        // never reached from here.
        return inflate(inflater, null, false);
    }

    /**
     * parent is given to LayoutInflater only so it can build LayoutParams for the root, with
     * attachToRoot always false; attaching happens afterwards through addView. When attachToParent
     * is true, parent must be non-null, since addView is called on it directly.
     */
    public static ActivityCameraStitchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // This layout resource is the only one this binding matches; if its ids or view classes
        // change, the lookups in bind must change with them.
        View root = inflater.inflate(R.layout.activity_camera_2_stitch, parent, false);
        if (attachToParent) {
            // addView uses the LayoutParams that inflate built from parent, so the root is sized
            // by the container's rules.
            parent.addView(root);
        }
        // Binding runs after attaching, so if a required view is missing the exception is thrown
        // while the root is already a child of parent.
        return bind(root);
    }

    /**
     * Works on any view tree that contains every required id, not only one created by inflate.
     * ViewBindings.findChildViewById searches below rootView, and each result is assigned to a
     * typed local. A view that exists but has the wrong class therefore fails with
     * ClassCastException at that assignment instead of yielding null.
     */
    public static ActivityCameraStitchBinding bind(View rootView) {
        // Declared outside the labeled block so its last value survives the break and reaches the
        // error path after the block.
        int id;
        // Each lookup records its id so a missing view can be reported by name
        missingId: {
            // The order of these checks decides which id is reported: only the first missing one
            // is named, and the lookups after it never run. For example, with button_kefu present
            // and button_landscape_bottom absent, id holds R.id.button_landscape_bottom at the
            // break, and the message ends in "id/button_landscape_bottom".
            id = R.id.button_kefu;
            ImageButton buttonKefu = ViewBindings.findChildViewById(rootView, id);
            // Null means the id is absent under rootView; break skips the rest of the block,
            // including the constructor call, and jumps to the error path with id still set to
            // this lookup's resource id.
            if (buttonKefu == null) {
                break missingId;
            }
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
            id = R.id.button_landscape_regular_microphone;
            ImageButton buttonLandscapeRegularMicrophone = ViewBindings.findChildViewById(rootView, id);
            if (buttonLandscapeRegularMicrophone == null) {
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
            id = R.id.button_protection_level;
            MaterialButton buttonProtectionLevel = ViewBindings.findChildViewById(rootView, id);
            if (buttonProtectionLevel == null) {
                break missingId;
            }
            id = R.id.button_shrink;
            ImageButton buttonShrink = ViewBindings.findChildViewById(rootView, id);
            if (buttonShrink == null) {
                break missingId;
            }
            id = R.id.button_video1;
            MaterialButton buttonVideo1 = ViewBindings.findChildViewById(rootView, id);
            if (buttonVideo1 == null) {
                break missingId;
            }
            id = R.id.button_video2;
            MaterialButton buttonVideo2 = ViewBindings.findChildViewById(rootView, id);
            if (buttonVideo2 == null) {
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
            id = R.id.image_model;
            ImageView imageModel = ViewBindings.findChildViewById(rootView, id);
            if (imageModel == null) {
                break missingId;
            }
            id = R.id.image_rssi;
            ImageView imageRssi = ViewBindings.findChildViewById(rootView, id);
            if (imageRssi == null) {
                break missingId;
            }
            id = R.id.image_screenshot;
            ImageButton imageScreenshot = ViewBindings.findChildViewById(rootView, id);
            if (imageScreenshot == null) {
                break missingId;
            }
            id = R.id.image_sound;
            ImageButton imageSound = ViewBindings.findChildViewById(rootView, id);
            if (imageSound == null) {
                break missingId;
            }
            id = R.id.image_video;
            ImageButton imageVideo = ViewBindings.findChildViewById(rootView, id);
            if (imageVideo == null) {
                break missingId;
            }
            id = R.id.layout_battery;
            ConstraintLayout layoutBattery = ViewBindings.findChildViewById(rootView, id);
            if (layoutBattery == null) {
                break missingId;
            }
            id = R.id.layout_battery_parent;
            LinearLayout layoutBatteryParent = ViewBindings.findChildViewById(rootView, id);
            if (layoutBatteryParent == null) {
                break missingId;
            }
            id = R.id.layout_landscape_control;
            ConstraintLayout layoutLandscapeControl = ViewBindings.findChildViewById(rootView, id);
            if (layoutLandscapeControl == null) {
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
            id = R.id.layout_menu;
            ConstraintLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
            if (layoutMenu == null) {
                break missingId;
            }
            id = R.id.layout_menu_parent;
            ConstraintLayout layoutMenuParent = ViewBindings.findChildViewById(rootView, id);
            if (layoutMenuParent == null) {
                break missingId;
            }
            // This id names the root of an included sub-layout, so it is fetched as a plain View;
            // typed access to its children comes from the nested binding built next.
            id = R.id.layout_portrait_control;
            View layoutPortraitControl = ViewBindings.findChildViewById(rootView, id);
            if (layoutPortraitControl == null) {
                break missingId;
            }
            // Built only after the null check above, so CameraControlBinding.bind never receives
            // null from this method. The same check-then-bind order is used for both quality
            // layouts and both video layouts below.
            CameraControlBinding portraitControl = CameraControlBinding.bind(layoutPortraitControl);
            id = R.id.layout_protection_level;
            ConstraintLayout layoutProtectionLevel = ViewBindings.findChildViewById(rootView, id);
            if (layoutProtectionLevel == null) {
                break missingId;
            }
            id = R.id.layout_quality_landscape;
            View layoutQualityLandscape = ViewBindings.findChildViewById(rootView, id);
            if (layoutQualityLandscape == null) {
                break missingId;
            }
            // A separate ImageQualityBinding is created for each quality view, so changes made
            // through qualityLandscape do not reach the portrait subtree.
            ImageQualityBinding qualityLandscape = ImageQualityBinding.bind(layoutQualityLandscape);
            id = R.id.layout_quality_portrait;
            View layoutQualityPortrait = ViewBindings.findChildViewById(rootView, id);
            if (layoutQualityPortrait == null) {
                break missingId;
            }
            ImageQualityBinding qualityPortrait = ImageQualityBinding.bind(layoutQualityPortrait);
            id = R.id.layout_status;
            ConstraintLayout layoutStatus = ViewBindings.findChildViewById(rootView, id);
            if (layoutStatus == null) {
                break missingId;
            }
            id = R.id.layout_status_rssi;
            LinearLayout layoutStatusRssi = ViewBindings.findChildViewById(rootView, id);
            if (layoutStatusRssi == null) {
                break missingId;
            }
            id = R.id.layout_video1;
            View layoutVideo1 = ViewBindings.findChildViewById(rootView, id);
            if (layoutVideo1 == null) {
                break missingId;
            }
            // Each video entry gets its own VideoItemBinding from its own included root. Because
            // the two are looked up by different ids, removing only layout_video2 from the layout
            // still makes bind fail.
            VideoItemBinding videoLayout1 = VideoItemBinding.bind(layoutVideo1);
            id = R.id.layout_video2;
            View layoutVideo2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutVideo2 == null) {
                break missingId;
            }
            VideoItemBinding videoLayout2 = VideoItemBinding.bind(layoutVideo2);
            id = R.id.motion_layout;
            // The fully qualified name refers to the same MotionLayout class that is imported
            // above. The generic lookup takes its target type from this declaration.
            androidx.constraintlayout.motion.widget.MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
            if (motionLayout == null) {
                break missingId;
            }
            id = R.id.start;
            androidx.constraintlayout.helper.widget.MotionEffect start = ViewBindings.findChildViewById(rootView, id);
            if (start == null) {
                break missingId;
            }
            id = R.id.text_battery;
            TextView textBattery = ViewBindings.findChildViewById(rootView, id);
            if (textBattery == null) {
                break missingId;
            }
            id = R.id.text_flow1;
            TextView textFlow1 = ViewBindings.findChildViewById(rootView, id);
            if (textFlow1 == null) {
                break missingId;
            }
            id = R.id.text_server_delay1;
            TextView textServerDelay1 = ViewBindings.findChildViewById(rootView, id);
            if (textServerDelay1 == null) {
                break missingId;
            }
            id = R.id.text_title;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }
            id = R.id.texture_view;
            ScaleQNTextureView textureView = ViewBindings.findChildViewById(rootView, id);
            if (textureView == null) {
                break missingId;
            }
            id = R.id.toolbar;
            com.google.android.material.appbar.MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.video_toggle_group;
            // Last lookup; once it succeeds, id is not read again, because the error path runs
            // only after a break.
            MaterialButtonToggleGroup videoToggleGroup = ViewBindings.findChildViewById(rootView, id);
            if (videoToggleGroup == null) {
                break missingId;
            }

            // Reached only when every lookup above succeeded. The cast of rootView to
            // ConstraintLayout is the one check not made earlier, so a root of another type fails
            // here with ClassCastException after all children were found. Arguments follow the
            // constructor's parameter order exactly.
            return new ActivityCameraStitchBinding((ConstraintLayout) rootView, buttonKefu,
                    buttonLandscapeBottom, buttonLandscapeLeft, buttonLandscapeMicrophone,
                    buttonLandscapeRegularMicrophone, buttonLandscapeRight, buttonLandscapeTop,
                    buttonProtectionLevel, buttonShrink, buttonVideo1, buttonVideo2, chronometer,
                    imageBattery, imageLandscapePtz, imageLandscapePtzH, imageModel, imageRssi,
                    imageScreenshot, imageSound, imageVideo, layoutBattery, layoutBatteryParent,
                    layoutLandscapeControl, layoutLandscapeMenu, layoutLandscapePtz, layoutMenu,
                    layoutMenuParent, portraitControl, layoutProtectionLevel, qualityLandscape,
                    qualityPortrait, layoutStatus, layoutStatusRssi, videoLayout1, videoLayout2,
                    motionLayout, start, textBattery, textFlow1, textServerDelay1, textTitle,
                    textureView, toolbar, videoToggleGroup);
        }
        // Runs only after a break from the block above. getResourceName gives the
        // package:type/entry form, for example "com.fenmedex.app:id/button_kefu", which is clearer
        // in a crash report than the raw integer id.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception leaves bind, and through it inflate, before any binding object exists.
        // Callers therefore get either a complete set of references or none, with the failing id's
        // resource name after the fixed prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
