/*
 * Holds typed references to the views of the activity_camera_dual_v2 layout, so callers can reach
 * them without repeated id lookups. A caller either hands an already inflated root to bind, or
 * calls an inflate overload, which inflates the layout, optionally adds it to a parent, and then
 * delegates to bind. bind looks up each required child by resource id in a fixed sequence and
 * stops with a NullPointerException naming the first id it cannot find. It binds the four included
 * sub-layouts through their own binding classes and passes everything to the constructor, which
 * only stores it. All fields are final, so an instance is a fixed snapshot of one inflated view
 * tree, and getRoot returns its top ConstraintLayout.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.MotionEffect;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.fenmedex.app.R;

/**
 * Implements ViewBinding, whose contract is getRoot. bind creates instances only after every one
 * of its lookups has succeeded, so each view reference it passes to the constructor has already
 * been checked as non-null.
 */
public final class ActivityCameraDualV2Binding implements ViewBinding {

    /**
     * Battery indicator group: the container, its LinearLayout parent, the icon and the text. They
     * come from the ids layout_battery, layout_battery_parent, image_battery and text_battery.
     */
    public final ConstraintLayout batteryLayout;
    public final LinearLayout batteryParentLayout;
    public final ImageView batteryImage;
    public final TextView batteryText;
    /**
     * This is a nested binding for the included layout at layout_portrait_control, not a View. Its
     * inner views are reached through this object, and bind builds it with
     * CameraControlBinding.bind.
     */
    public final CameraControlBinding portraitControl;
    public final Chronometer chronometer;
    /**
     * Comes from button_protection_level, while protectionLevelLayout below comes from the
     * separate id layout_protection_level.
     */
    public final MaterialButton protectionLevelButton;
    public final ConstraintLayout protectionLevelLayout;
    /**
     * portraitQuality and landscapeQuality are two separate instances of the same binding type,
     * one for each included quality layout. portraitQuality is bound from layout_quality_portrait
     * and landscapeQuality from layout_quality_landscape, so swapping them would point code at the
     * other layout's controls.
     */
    public final ImageQualityBinding portraitQuality;
    public final ImageQualityBinding landscapeQuality;
    /**
     * Comes from text_flow1. modelImage below comes from image_model.
     */
    public final TextView flow1Text;
    public final ImageView modelImage;
    /**
     * The three landscape containers come from layout_landscape_control, layout_landscape_menu and
     * layout_landscape_ptz.
     */
    public final ConstraintLayout landscapeControlLayout;
    public final ConstraintLayout landscapeMenuLayout;
    public final ConstraintLayout landscapePtzLayout;
    /**
     * The four landscape direction buttons come from button_landscape_top, button_landscape_right,
     * button_landscape_bottom and button_landscape_left.
     */
    public final ImageButton landscapeTopButton;
    public final ImageButton landscapeRightButton;
    public final ImageButton landscapeBottomButton;
    public final ImageButton landscapeLeftButton;
    /**
     * landscapeMicrophoneButton and landscapeRegularMicrophoneButton are separate views, from
     * button_landscape_microphone and button_landscape_regular_microphone.
     */
    public final ImageButton landscapeMicrophoneButton;
    public final ImageButton landscapeRegularMicrophoneButton;
    /**
     * landscapePtzHImage comes from image_landscape_ptz_h and landscapePtzImage from
     * image_landscape_ptz. These are two distinct ids despite the similar names.
     */
    public final ImageView landscapePtzHImage;
    public final ImageView landscapePtzImage;
    /**
     * menuParentLayout comes from layout_menu_parent and menuLayout from layout_menu.
     */
    public final ConstraintLayout menuParentLayout;
    public final ConstraintLayout menuLayout;
    /**
     * videoButton, soundButton and screenshotButton are typed as ImageButton even though their ids
     * start with image_ (image_video, image_sound, image_screenshot). kefuButton comes from
     * button_kefu.
     */
    public final ImageButton videoButton;
    public final ImageButton soundButton;
    public final ImageButton screenshotButton;
    public final ImageButton kefuButton;
    /**
     * Looked up under the id start and typed as MotionEffect. If the view with that id has an
     * incompatible class, the assignment in bind fails with a ClassCastException rather than the
     * NullPointerException used for missing ids.
     */
    public final MotionEffect startEffect;
    /**
     * Comes from motion_layout. It is a separate lookup from root, which is the tree's top view.
     */
    public final MotionLayout motionLayout;
    /**
     * Each video button has a matching nested VideoPlayerBinding3: video1 is bound from
     * layout_video1 and video2 from layout_video2. The buttons come from button_video1 and
     * button_video2.
     */
    public final MaterialButton video1Button;
    public final VideoPlayerBinding3 video1;
    public final MaterialButton video2Button;
    public final VideoPlayerBinding3 video2;
    /**
     * Comes from video_toggle_group and is the last view bind looks up.
     */
    public final MaterialButtonToggleGroup videoToggleGroup;
    /**
     * Comes from text_server_delay1. The signal-strength image and its container come from
     * image_rssi and layout_status_rssi.
     */
    public final TextView serverDelay1Text;
    public final ImageView rssiImage;
    public final LinearLayout statusRssiLayout;
    /**
     * statusLayout comes from layout_status, toolbar from toolbar and titleText from text_title.
     */
    public final ConstraintLayout statusLayout;
    public final MaterialToolbar toolbar;
    public final TextView titleText;
    /**
     * The top of the bound tree: the rootView that bind receives, cast to ConstraintLayout.
     * getRoot returns it.
     */
    public final ConstraintLayout root;
    /**
     * Comes from button_shrink.
     */
    public final ImageButton shrinkButton;

    /**
     * The parameter order differs from the field order, and several neighbouring parameters share
     * a type, such as the run of ImageButtons. A call that swaps two same-typed arguments
     * therefore still compiles and silently binds the wrong views, so the argument list in bind
     * must match this list position by position.
     */
    public ActivityCameraDualV2Binding(ConstraintLayout root,
                                       ImageButton kefuButton,
                                       ImageButton landscapeBottomButton,
                                       ImageButton landscapeLeftButton,
                                       ImageButton landscapeMicrophoneButton,
                                       ImageButton landscapeRegularMicrophoneButton,
                                       ImageButton landscapeRightButton,
                                       ImageButton landscapeTopButton,
                                       MaterialButton protectionLevelButton,
                                       ImageButton shrinkButton,
                                       MaterialButton video1Button,
                                       MaterialButton video2Button,
                                       Chronometer chronometer,
                                       ImageView batteryImage,
                                       ImageView landscapePtzImage,
                                       ImageView landscapePtzHImage,
                                       ImageView modelImage,
                                       ImageView rssiImage,
                                       ImageButton screenshotButton,
                                       ImageButton soundButton,
                                       ImageButton videoButton,
                                       ConstraintLayout batteryLayout,
                                       LinearLayout batteryParentLayout,
                                       ConstraintLayout landscapeControlLayout,
                                       ConstraintLayout landscapeMenuLayout,
                                       ConstraintLayout landscapePtzLayout,
                                       ConstraintLayout menuLayout,
                                       ConstraintLayout menuParentLayout,
                                       CameraControlBinding portraitControl,
                                       ConstraintLayout protectionLevelLayout,
                                       ImageQualityBinding landscapeQuality,
                                       ImageQualityBinding portraitQuality,
                                       ConstraintLayout statusLayout,
                                       LinearLayout statusRssiLayout,
                                       VideoPlayerBinding3 video1,
                                       VideoPlayerBinding3 video2,
                                       MotionLayout motionLayout,
                                       MotionEffect startEffect,
                                       TextView batteryText,
                                       TextView flow1Text,
                                       TextView serverDelay1Text,
                                       TextView titleText,
                                       MaterialToolbar toolbar,
                                       MaterialButtonToggleGroup videoToggleGroup) {
        // Only assigns fields, with no null checks. A caller that builds an instance directly
        // instead of through bind must supply non-null views itself.
        this.root = root;
        this.shrinkButton = shrinkButton;
        this.batteryLayout = batteryLayout;
        this.batteryParentLayout = batteryParentLayout;
        this.batteryImage = batteryImage;
        this.batteryText = batteryText;
        this.portraitControl = portraitControl;
        this.chronometer = chronometer;
        this.protectionLevelButton = protectionLevelButton;
        this.protectionLevelLayout = protectionLevelLayout;
        this.portraitQuality = portraitQuality;
        this.landscapeQuality = landscapeQuality;
        this.flow1Text = flow1Text;
        this.modelImage = modelImage;
        this.landscapeControlLayout = landscapeControlLayout;
        this.landscapeMenuLayout = landscapeMenuLayout;
        this.landscapePtzLayout = landscapePtzLayout;
        this.landscapeTopButton = landscapeTopButton;
        this.landscapeRightButton = landscapeRightButton;
        this.landscapeBottomButton = landscapeBottomButton;
        this.landscapeLeftButton = landscapeLeftButton;
        this.landscapeMicrophoneButton = landscapeMicrophoneButton;
        this.landscapeRegularMicrophoneButton = landscapeRegularMicrophoneButton;
        this.landscapePtzHImage = landscapePtzHImage;
        this.landscapePtzImage = landscapePtzImage;
        this.menuParentLayout =menuParentLayout;
        this.menuLayout = menuLayout;
        this.videoButton = videoButton;
        this.soundButton = soundButton;
        this.screenshotButton = screenshotButton;
        this.kefuButton = kefuButton;
        this.startEffect = startEffect;
        this.motionLayout = motionLayout;
        this.video1Button = video1Button;
        this.video1 = video1;
        this.video2Button = video2Button;
        this.video2 = video2;
        this.videoToggleGroup = videoToggleGroup;
        this.serverDelay1Text = serverDelay1Text;
        this.rssiImage = rssiImage;
        this.statusRssiLayout = statusRssiLayout;
        this.statusLayout = statusLayout;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }

    /**
     * Resolves each required view under rootView by id. The lookups run in the order written, and
     * the first missing id ends the method with an exception, so later ids are never checked. For
     * example, if the layout lacked button_shrink, the eight lookups before it would succeed and
     * the thrown message would name button_shrink. Nested bindings are built as soon as their
     * container view is found.
     */
    public static ActivityCameraDualV2Binding bind(@NonNull View rootView) {
        // i is reused for every lookup so that each error message names exactly the id whose
        // lookup just returned null.
        int i = R.id.button_kefu;
        // findChildViewById is generic over the View type, so its result is cast to the declared
        // local type. A view found under this id but of an incompatible class fails at this
        // assignment instead of at the null check.
        ImageButton kefuButton = ViewBindings.findChildViewById(rootView, i);
        if (kefuButton == null) {
            // getResourceName turns the integer id into its full resource name (package, type and
            // entry), so the message shows a readable id rather than a raw number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.button_landscape_bottom;
        ImageButton landscapeBottomButton = ViewBindings.findChildViewById(rootView, i);
        if (landscapeBottomButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.button_landscape_left;
        ImageButton landscapeLeftButton = ViewBindings.findChildViewById(rootView, i);
        if (landscapeLeftButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.button_landscape_microphone;
        ImageButton landscapeMicrophoneButton = ViewBindings.findChildViewById(rootView, i);
        if (landscapeMicrophoneButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.button_landscape_regular_microphone;
        ImageButton landscapeRegularMicrophoneButton = ViewBindings.findChildViewById(rootView, i);
        if (landscapeRegularMicrophoneButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.button_landscape_right;
        ImageButton landscapeRightButton = ViewBindings.findChildViewById(rootView, i);
        if (landscapeRightButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.button_landscape_top;
        ImageButton landscapeTopButton = ViewBindings.findChildViewById(rootView, i);
        if (landscapeTopButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.button_protection_level;
        // MaterialButton here but ImageButton for most other buttons. The local type must match
        // the class the layout declares under this id.
        MaterialButton protectionLevelButton = ViewBindings.findChildViewById(rootView, i);
        if (protectionLevelButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.button_shrink;
        ImageButton shrinkButton = ViewBindings.findChildViewById(rootView, i);
        if (shrinkButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.button_video1;
        MaterialButton video1Button = ViewBindings.findChildViewById(rootView, i);
        if (video1Button == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.button_video2;
        MaterialButton video2Button = ViewBindings.findChildViewById(rootView, i);
        if (video2Button == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.chronometer;
        Chronometer chronometer = ViewBindings.findChildViewById(rootView, i);
        if (chronometer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.image_battery;
        ImageView batteryImage = ViewBindings.findChildViewById(rootView, i);
        if (batteryImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.image_landscape_ptz;
        ImageView landscapePtzImage = ViewBindings.findChildViewById(rootView, i);
        if (landscapePtzImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.image_landscape_ptz_h;
        ImageView landscapePtzHImage = ViewBindings.findChildViewById(rootView, i);
        if (landscapePtzHImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.image_model;
        ImageView modelImage = ViewBindings.findChildViewById(rootView, i);
        if (modelImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.image_rssi;
        ImageView rssiImage = ViewBindings.findChildViewById(rootView, i);
        if (rssiImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.image_screenshot;
        ImageButton screenshotButton = ViewBindings.findChildViewById(rootView, i);
        if (screenshotButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.image_sound;
        ImageButton soundButton = ViewBindings.findChildViewById(rootView, i);
        if (soundButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.image_video;
        ImageButton videoButton = ViewBindings.findChildViewById(rootView, i);
        if (videoButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.layout_battery;
        ConstraintLayout batteryLayout = ViewBindings.findChildViewById(rootView, i);
        if (batteryLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.layout_battery_parent;
        LinearLayout batteryParentLayout = ViewBindings.findChildViewById(rootView, i);
        if (batteryParentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.layout_landscape_control;
        ConstraintLayout landscapeControlLayout = ViewBindings.findChildViewById(rootView, i);
        if (landscapeControlLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.layout_landscape_menu;
        ConstraintLayout landscapeMenuLayout = ViewBindings.findChildViewById(rootView, i);
        if (landscapeMenuLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.layout_landscape_ptz;
        ConstraintLayout landscapePtzLayout = ViewBindings.findChildViewById(rootView, i);
        if (landscapePtzLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.layout_menu;
        ConstraintLayout menuLayout = ViewBindings.findChildViewById(rootView, i);
        if (menuLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.layout_menu_parent;
        ConstraintLayout menuParentLayout = ViewBindings.findChildViewById(rootView, i);
        if (menuParentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.layout_portrait_control;
        // Included layouts are looked up as plain View because only their own binding classes know
        // the inner structure. The non-null check here covers only the container, not its
        // children.
        View portraitControlView = ViewBindings.findChildViewById(rootView, i);
        if (portraitControlView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        // CameraControlBinding.bind does its own lookups inside portraitControlView, so a missing
        // inner view fails there rather than in this method.
        CameraControlBinding portraitControl = CameraControlBinding.bind(portraitControlView);
        i = R.id.layout_protection_level;
        ConstraintLayout protectionLevelLayout = ViewBindings.findChildViewById(rootView, i);
        if (protectionLevelLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.layout_quality_landscape;
        View landscapeQualityView = ViewBindings.findChildViewById(rootView, i);
        if (landscapeQualityView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        // landscapeQuality is bound before portraitQuality, but both use the same binding type, so
        // only the ids (layout_quality_landscape and layout_quality_portrait) tell them apart.
        ImageQualityBinding landscapeQuality = ImageQualityBinding.bind(landscapeQualityView);
        i = R.id.layout_quality_portrait;
        View portraitQualityView = ViewBindings.findChildViewById(rootView, i);
        if (portraitQualityView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        ImageQualityBinding portraitQuality = ImageQualityBinding.bind(portraitQualityView);
        i = R.id.layout_status;
        ConstraintLayout statusLayout = ViewBindings.findChildViewById(rootView, i);
        if (statusLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.layout_status_rssi;
        LinearLayout statusRssiLayout = ViewBindings.findChildViewById(rootView, i);
        if (statusRssiLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.layout_video1;
        View video1View = ViewBindings.findChildViewById(rootView, i);
        if (video1View == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        // video1 and video2 get independent VideoPlayerBinding3 instances, each scoped to its own
        // container, so identically named inner ids do not clash between the two.
        VideoPlayerBinding3 video1 = VideoPlayerBinding3.bind(video1View);
        i = R.id.layout_video2;
        View video2View = ViewBindings.findChildViewById(rootView, i);
        if (video2View == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        VideoPlayerBinding3 video2 = VideoPlayerBinding3.bind(video2View);
        i = R.id.motion_layout;
        MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, i);
        if (motionLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.start;
        // The lookup uses the id start, and the result is assigned to a MotionEffect local.
        MotionEffect startEffect = ViewBindings.findChildViewById(rootView, i);
        if (startEffect == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.text_battery;
        TextView batteryText = ViewBindings.findChildViewById(rootView, i);
        if (batteryText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.text_flow1;
        TextView flow1Text = ViewBindings.findChildViewById(rootView, i);
        if (flow1Text == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.text_server_delay1;
        TextView serverDelay1Text = ViewBindings.findChildViewById(rootView, i);
        if (serverDelay1Text == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.text_title;
        TextView titleText = ViewBindings.findChildViewById(rootView, i);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, i);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }
        i = R.id.video_toggle_group;
        MaterialButtonToggleGroup videoToggleGroup = ViewBindings.findChildViewById(rootView, i);
        if (videoToggleGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(i));
        }

        // rootView is cast to ConstraintLayout here, after all lookups. If the root has another
        // class, the method throws ClassCastException only once every child has been found. The
        // argument list follows the constructor's parameter order, not the field order.
        return new ActivityCameraDualV2Binding(
                (ConstraintLayout) rootView,
                kefuButton,
                landscapeBottomButton,
                landscapeLeftButton,
                landscapeMicrophoneButton,
                landscapeRegularMicrophoneButton,
                landscapeRightButton,
                landscapeTopButton,
                protectionLevelButton,
                shrinkButton,
                video1Button,
                video2Button,
                chronometer,
                batteryImage,
                landscapePtzImage,
                landscapePtzHImage,
                modelImage,
                rssiImage,
                screenshotButton,
                soundButton,
                videoButton,
                batteryLayout,
                batteryParentLayout,
                landscapeControlLayout,
                landscapeMenuLayout,
                landscapePtzLayout,
                menuLayout,
                menuParentLayout,
                portraitControl,
                protectionLevelLayout,
                landscapeQuality,
                portraitQuality,
                statusLayout,
                statusRssiLayout,
                video1,
                video2,
                motionLayout,
                startEffect,
                batteryText,
                flow1Text,
                serverDelay1Text,
                titleText,
                toolbar,
                videoToggleGroup
        );
    }

    /**
     * Inflates with no parent and no attaching. With a null parent the inflater has no parent to
     * build LayoutParams from, so the layout root's own layout_ attributes are not applied until
     * the view is added somewhere.
     */
    public static ActivityCameraDualV2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null: the parent.addView call would
     * otherwise throw a NullPointerException. When it is false, parent may be null.
     */
    public static ActivityCameraDualV2Binding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always passes false for attachToRoot, even when attaching is requested. With true,
        // inflate would return the parent rather than the new view, and bind would then search and
        // cast the wrong root. A non-null parent still lets the inflater build matching
        // LayoutParams.
        View view = inflater.inflate(R.layout.activity_camera_dual_v2, parent, false);
        if (attachToParent) {
            // Attaching by hand after inflation keeps view as the layout's own root, while still
            // adding it to parent as the caller asked.
            parent.addView(view);
        }
        // bind runs after any addView, so a missing id throws only after the view has already been
        // added to parent.
        return bind(view);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout instance on every call, the one captured by the
        // constructor.
        return root;
    }
}
