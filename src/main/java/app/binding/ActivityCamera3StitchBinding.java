/*
 * Holds typed references to every view this screen's code reaches in
 * R.layout.activity_camera_3_stitch: 49 child views plus the ConstraintLayout root. Some of those
 * children are included layouts, and each of these is wrapped in its own nested binding object.
 * Either inflate method builds the layout, optionally attaches it to a parent, and then hands the
 * root to bind. bind looks up each id in a fixed order and either returns a fully populated
 * instance or throws a NullPointerException naming the first id it could not find. All fields are
 * final and set once, so an instance from bind never changes which views it points to.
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
import com.google.android.material.tabs.TabLayout;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.ScaleQNTextureView;

/**
 * 摄像头 3 路拼接
 */
public final class ActivityCamera3StitchBinding implements ViewBinding {
    /**
     * The inflated top-level view, returned by getRoot; every other field points at a view found
     * beneath it. bind casts it to ConstraintLayout, so a layout whose root is some other class
     * fails with a ClassCastException rather than the named-id error.
     */
    public final ConstraintLayout rootView;

    /**
     * Looked up under R.id.button_kefu. Like every view field here, it is non-null in any instance
     * built by bind, because bind refuses to construct the object while any lookup is null.
     */
    public final ImageButton buttonKefu;

    public final ImageButton buttonLandscapeBottom;

    public final ImageButton buttonLandscapeLeft;

    public final ImageButton buttonLandscapeMicrophone;

    public final ImageButton buttonLandscapeRegularMicrophone;

    public final ImageButton buttonLandscapeRight;

    public final ImageButton buttonLandscapeTop;

    /**
     * Declared as MaterialButton, unlike the ImageButton fields around it; the view under
     * R.id.button_protection_level must really be that class or the lookup's implicit cast fails.
     */
    public final MaterialButton buttonProtectionLevel;

    public final ImageButton buttonShrink;

    /**
     * The Chronometer under R.id.chronometer; this class only stores the reference and never
     * starts or stops it.
     */
    public final Chronometer chronometer;

    public final ImageView imageBattery;

    public final ImageView imageLandscapePtz;

    public final ImageView imageLandscapePtzH;

    public final ImageView imageModel;

    public final ImageView imageRssi;

    public final ImageView imageRssiLand;

    /**
     * imageScreenshot, imageSound and imageVideo are ImageButton, while imageTalk and the other
     * image fields are ImageView, so the "image" prefix does not tell the type; check the
     * declaration before casting or reassigning listeners.
     */
    public final ImageButton imageScreenshot;

    public final ImageButton imageSound;

    public final ImageView imageTalk;

    public final ImageView imageTalkAnimation;

    public final ImageButton imageVideo;

    public final ConstraintLayout layoutBattery;

    public final ConstraintLayout layoutLandscapeControl;

    public final ConstraintLayout layoutLandscapeMenu;

    public final ConstraintLayout layoutLandscapePtz;

    public final ConstraintLayout layoutMenu;

    public final ConstraintLayout layoutMenuParent;

    /**
     * Not a raw view but a nested BottomMenuBinding built from the view found under
     * R.id.layout_portrait_bottom_menu; the field name drops the id's "layout_" prefix.
     */
    public final BottomMenuBinding portraitBottomMenu;

    /**
     * A CameraControlBinding2 wrapping the view under R.id.layout_portrait_control_button.
     */
    public final CameraControlBinding2 portraitControlButton;

    /**
     * A PtzPanelBinding wrapping the view under R.id.layout_portrait_control_detail.
     */
    public final PtzPanelBinding portraitControlDetail;

    public final ConstraintLayout layoutProtectionLevel;

    /**
     * An ImageQualityBinding wrapping the view under R.id.layout_quality_landscape.
     */
    public final ImageQualityBinding qualityLandscape;

    /**
     * A CameraControlBinding3 wrapping the view under R.id.layout_split_control_button; it is a
     * different class from portraitControlButton's CameraControlBinding2 even though both names
     * end in ControlButton.
     */
    public final CameraControlBinding3 splitControlButton;

    public final ConstraintLayout layoutStatus;

    public final LinearLayout layoutStatusRssi;

    public final ConstraintLayout layoutTalk;

    public final LinearLayout layoutTitle;

    /**
     * video1, video2 and video3 are three separate VideoItemBinding instances over
     * R.id.layout_video1, layout_video2 and layout_video3, so they share field names and differ
     * only in the wrapper you go through.
     */
    public final VideoItemBinding video1;

    public final VideoItemBinding video2;

    public final VideoItemBinding video3;

    /**
     * Found by id under rootView as a separate view, so it is a descendant of the root and not the
     * root itself, which is stored as a plain ConstraintLayout.
     */
    public final MotionLayout motionLayout;

    /**
     * The MotionEffect found under R.id.start; the field name mirrors that id.
     */
    public final MotionEffect start;

    public final TabLayout tabLayout;

    public final TextView textBattery;

    /**
     * textFlow1 and textServerDelay1 are single views bound at this level, under the ids
     * text_flow1 and text_server_delay1.
     */
    public final TextView textFlow1;

    public final TextView textServerDelay1;

    public final TextView textTitle;

    /**
     * Declared as ScaleQNTextureView; the view under R.id.texture_view must be that class or the
     * lookup throws a ClassCastException.
     */
    public final ScaleQNTextureView textureView;

    public final MaterialToolbar toolbar;

    /**
     * Stores each reference as given, with no checks, so only bind guarantees non-null fields.
     * Arguments are positional and long runs share a type, such as the seven ImageButtons at the
     * start, so swapping two still compiles; keep this order in step with the call in bind.
     */
    public ActivityCamera3StitchBinding(ConstraintLayout rootView,
            ImageButton buttonKefu, ImageButton buttonLandscapeBottom,
            ImageButton buttonLandscapeLeft,
            ImageButton buttonLandscapeMicrophone,
            ImageButton buttonLandscapeRegularMicrophone,
            ImageButton buttonLandscapeRight, ImageButton buttonLandscapeTop,
            MaterialButton buttonProtectionLevel, ImageButton buttonShrink,
            Chronometer chronometer, ImageView imageBattery,
            ImageView imageLandscapePtz, ImageView imageLandscapePtzH,
            ImageView imageModel, ImageView imageRssi,
            ImageView imageRssiLand, ImageButton imageScreenshot,
            ImageButton imageSound, ImageView imageTalk,
            ImageView imageTalkAnimation, ImageButton imageVideo,
            ConstraintLayout layoutBattery,
            ConstraintLayout layoutLandscapeControl,
            ConstraintLayout layoutLandscapeMenu,
            ConstraintLayout layoutLandscapePtz,
            ConstraintLayout layoutMenu,
            ConstraintLayout layoutMenuParent,
            BottomMenuBinding portraitBottomMenu,
            CameraControlBinding2 portraitControlButton,
            PtzPanelBinding portraitControlDetail,
            ConstraintLayout layoutProtectionLevel,
            ImageQualityBinding qualityLandscape,
            CameraControlBinding3 splitControlButton,
            ConstraintLayout layoutStatus,
            LinearLayout layoutStatusRssi,
            ConstraintLayout layoutTalk,
            LinearLayout layoutTitle,
            VideoItemBinding video1,
            VideoItemBinding video2,
            VideoItemBinding video3,
            MotionLayout motionLayout,
            MotionEffect start, TabLayout tabLayout,
            TextView textBattery, TextView textFlow1,
            TextView textServerDelay1, TextView textTitle,
            ScaleQNTextureView textureView, MaterialToolbar toolbar) {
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
        this.chronometer = chronometer;
        this.imageBattery = imageBattery;
        this.imageLandscapePtz = imageLandscapePtz;
        this.imageLandscapePtzH = imageLandscapePtzH;
        this.imageModel = imageModel;
        this.imageRssi = imageRssi;
        this.imageRssiLand = imageRssiLand;
        this.imageScreenshot = imageScreenshot;
        this.imageSound = imageSound;
        this.imageTalk = imageTalk;
        this.imageTalkAnimation = imageTalkAnimation;
        this.imageVideo = imageVideo;
        this.layoutBattery = layoutBattery;
        this.layoutLandscapeControl = layoutLandscapeControl;
        this.layoutLandscapeMenu = layoutLandscapeMenu;
        this.layoutLandscapePtz = layoutLandscapePtz;
        this.layoutMenu = layoutMenu;
        this.layoutMenuParent = layoutMenuParent;
        this.portraitBottomMenu = portraitBottomMenu;
        this.portraitControlButton = portraitControlButton;
        this.portraitControlDetail = portraitControlDetail;
        this.layoutProtectionLevel = layoutProtectionLevel;
        this.qualityLandscape = qualityLandscape;
        this.splitControlButton = splitControlButton;
        this.layoutStatus = layoutStatus;
        this.layoutStatusRssi = layoutStatusRssi;
        this.layoutTalk = layoutTalk;
        this.layoutTitle = layoutTitle;
        this.video1 = video1;
        this.video2 = video2;
        this.video3 = video3;
        this.motionLayout = motionLayout;
        this.start = start;
        this.tabLayout = tabLayout;
        this.textBattery = textBattery;
        this.textFlow1 = textFlow1;
        this.textServerDelay1 = textServerDelay1;
        this.textTitle = textTitle;
        this.textureView = textureView;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Builds the layout with no parent and no attachment. With a null parent, LayoutInflater does
     * not create layout params for the root from the XML; the caller decides where the root goes.
     */
    public static ActivityCamera3StitchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCamera3StitchBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is passed so that the root's layout params are resolved against it, but
        // attachToParent is always false here. Attaching is done separately, so bind always
        // receives the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.activity_camera_3_stitch, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attachment, so if a required view is missing the exception is thrown
        // after the root has already been added to parent.
        return bind(root);
    }

    /**
     * Makes 49 lookups in the fixed order below, and the first one that yields null stops the
     * scan. Views later in the order are never searched for, so the error names only the first
     * gap. Reordering these blocks changes which id is reported when several are missing.
     */
    public static ActivityCamera3StitchBinding bind(View rootView) {
        // id holds the last looked-up view id so a missing view can be named in the exception.
        int id;
        // Each failed check breaks out of this labeled block, skipping the return and landing on
        // the throw after it. The block's only normal exit is the return, so the code after the
        // block runs only on failure.
        missingId: {
            id = R.id.button_kefu;
            // ViewBindings.findChildViewById returns null when no descendant has the id. Its
            // generic result is cast to the declared type on assignment, so a view of the wrong
            // class throws ClassCastException here rather than reaching the named-id error.
            ImageButton buttonKefu = ViewBindings.findChildViewById(rootView, id);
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

            id = R.id.image_rssi_land;
            ImageView imageRssiLand = ViewBindings.findChildViewById(rootView, id);
            if (imageRssiLand == null) {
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

            id = R.id.image_talk;
            ImageView imageTalk = ViewBindings.findChildViewById(rootView, id);
            if (imageTalk == null) {
                break missingId;
            }

            id = R.id.image_talk_animation;
            ImageView imageTalkAnimation = ViewBindings.findChildViewById(rootView, id);
            if (imageTalkAnimation == null) {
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

            id = R.id.layout_portrait_bottom_menu;
            // Views for included layouts are fetched as plain View and then passed to their own
            // binding class's bind; the wrapper, not the raw view, is what gets stored.
            View portraitBottomMenu = ViewBindings.findChildViewById(rootView, id);
            if (portraitBottomMenu == null) {
                break missingId;
            }
            // The nested bind is called immediately, before any later lookups, so any failure
            // inside it surfaces before the ids after layout_portrait_bottom_menu are checked.
            BottomMenuBinding binding_portraitBottomMenu = BottomMenuBinding.bind(portraitBottomMenu);

            id = R.id.layout_portrait_control_button;
            View portraitControlButton = ViewBindings.findChildViewById(rootView, id);
            if (portraitControlButton == null) {
                break missingId;
            }
            CameraControlBinding2 binding_portraitControlButton = CameraControlBinding2.bind(portraitControlButton);

            id = R.id.layout_portrait_control_detail;
            View portraitControlDetail = ViewBindings.findChildViewById(rootView, id);
            if (portraitControlDetail == null) {
                break missingId;
            }
            PtzPanelBinding binding_portraitControlDetail = PtzPanelBinding.bind(portraitControlDetail);

            id = R.id.layout_protection_level;
            ConstraintLayout layoutProtectionLevel = ViewBindings.findChildViewById(rootView, id);
            if (layoutProtectionLevel == null) {
                break missingId;
            }

            id = R.id.layout_quality_landscape;
            View qualityLandscape = ViewBindings.findChildViewById(rootView, id);
            if (qualityLandscape == null) {
                break missingId;
            }
            ImageQualityBinding binding_qualityLandscape = ImageQualityBinding.bind(qualityLandscape);

            id = R.id.layout_split_control_button;
            View splitControlButton = ViewBindings.findChildViewById(rootView, id);
            if (splitControlButton == null) {
                break missingId;
            }
            // Same pattern: the raw view is only checked for null here, and
            // CameraControlBinding3.bind does the rest.
            CameraControlBinding3 binding_splitControlButton = CameraControlBinding3.bind(splitControlButton);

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

            id = R.id.layout_talk;
            ConstraintLayout layoutTalk = ViewBindings.findChildViewById(rootView, id);
            if (layoutTalk == null) {
                break missingId;
            }

            id = R.id.layout_title;
            LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitle == null) {
                break missingId;
            }

            // The three video panels go through the same VideoItemBinding.bind, each on its own
            // root view, and each call yields a separate instance.
            id = R.id.layout_video1;
            View video1 = ViewBindings.findChildViewById(rootView, id);
            if (video1 == null) {
                break missingId;
            }
            VideoItemBinding binding_video1 = VideoItemBinding.bind(video1);

            id = R.id.layout_video2;
            View video2 = ViewBindings.findChildViewById(rootView, id);
            if (video2 == null) {
                break missingId;
            }
            VideoItemBinding binding_video2 = VideoItemBinding.bind(video2);

            id = R.id.layout_video3;
            View video3 = ViewBindings.findChildViewById(rootView, id);
            if (video3 == null) {
                break missingId;
            }
            VideoItemBinding binding_video3 = VideoItemBinding.bind(video3);

            id = R.id.motion_layout;
            MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
            if (motionLayout == null) {
                break missingId;
            }

            // The id named start is looked up like any view and must resolve to a MotionEffect.
            id = R.id.start;
            MotionEffect start = ViewBindings.findChildViewById(rootView, id);
            if (start == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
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
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all 49 lookups succeeded. The nested binding_ wrappers, not the
            // raw included views, go into the constructor, and the argument order must match its
            // parameter list exactly.
            return new ActivityCamera3StitchBinding((ConstraintLayout) rootView, buttonKefu,
                    buttonLandscapeBottom, buttonLandscapeLeft, buttonLandscapeMicrophone,
                    buttonLandscapeRegularMicrophone, buttonLandscapeRight, buttonLandscapeTop,
                    buttonProtectionLevel, buttonShrink, chronometer, imageBattery,
                    imageLandscapePtz, imageLandscapePtzH, imageModel, imageRssi, imageRssiLand,
                    imageScreenshot, imageSound, imageTalk, imageTalkAnimation, imageVideo,
                    layoutBattery, layoutLandscapeControl, layoutLandscapeMenu, layoutLandscapePtz,
                    layoutMenu, layoutMenuParent, binding_portraitBottomMenu,
                    binding_portraitControlButton, binding_portraitControlDetail,
                    layoutProtectionLevel, binding_qualityLandscape, binding_splitControlButton,
                    layoutStatus, layoutStatusRssi, layoutTalk, layoutTitle, binding_video1,
                    binding_video2, binding_video3, motionLayout, start, tabLayout, textBattery,
                    textFlow1, textServerDelay1, textTitle, textureView, toolbar);
        }
        // Only reachable through break missingId, so id still holds the failing lookup's id.
        // getResourceName returns the package:type/entry form; for example, if layout_talk were
        // absent, the message would read "Missing required view with ID:
        // <package>:id/layout_talk".
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so it passes out through either inflate method without the
        // caller having to declare or catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
