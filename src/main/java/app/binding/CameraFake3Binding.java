/*
 * Binds the views of the activity_camera_fake3 layout to typed fields, so callers can reach each
 * control without doing their own id lookups. A caller gets an instance from one of the inflate
 * methods, which inflate the layout and pass its root to bind, or calls bind directly on a view
 * tree inflated elsewhere. bind looks up every required child by id in a fixed order and wraps
 * each included sub-layout in its own binding class. It then passes everything to the constructor,
 * and the first absent id stops the search and raises an exception naming it. Once built, an
 * instance only holds final references and does no further lookups.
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
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.MotionEffect;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.fenmedex.app.R;

/**
 * Each public field is assigned once in the constructor and never reassigned, so a reference taken
 * from this object stays tied to the view tree it was bound from. Binding a freshly inflated tree
 * needs a new instance.
 */
public final class CameraFake3Binding implements ViewBinding {
    /**
     * The outermost view of the layout, returned by getRoot. bind fills it by casting its argument
     * to ConstraintLayout, so a root that is a ViewGroup of another type fails with
     * ClassCastException, but only after all child lookups have succeeded.
     */
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final ImageButton buttonKefu;
    @NonNull public final ImageButton buttonLandscapeBottom;
    @NonNull public final ImageButton buttonLandscapeLeft;
    @NonNull public final ImageButton buttonLandscapeMicrophone;
    @NonNull public final ImageButton buttonLandscapeRegularMicrophone;
    @NonNull public final ImageButton buttonLandscapeRight;
    @NonNull public final ImageButton buttonLandscapeTop;
    @NonNull public final MaterialButton buttonProtectionLevel;
    @NonNull public final ImageButton buttonShrink;
    @NonNull public final Chronometer chronometer;
    @NonNull public final ImageView imageBattery;
    @NonNull public final ImageView imageLandscapePtz;
    @NonNull public final ImageView imageLandscapePtzH;
    @NonNull public final ImageView imageModel;
    @NonNull public final ImageView imageRssi;
    @NonNull public final ImageView imageRssiLand;
    @NonNull public final ImageButton imageScreenshot;
    @NonNull public final ImageButton imageSound;
    @NonNull public final ImageView imageTalk;
    @NonNull public final ImageView imageTalkAnimation;
    @NonNull public final ImageButton imageVideo;
    @NonNull public final ConstraintLayout layoutBattery;
    @NonNull public final ConstraintLayout layoutLandscapeControl;
    @NonNull public final ConstraintLayout layoutLandscapeMenu;
    @NonNull public final ConstraintLayout layoutLandscapePtz;
    @NonNull public final ConstraintLayout layoutMenu;
    @NonNull public final ConstraintLayout layoutMenuParent;
    /**
     * Holds the BottomMenuBinding that bind builds from the view with id
     * layout_portrait_bottom_menu, not from the id layout_portrait_control_button. When tracing
     * which part of the layout a nested binding wraps, go by the id used in bind rather than by
     * the field name.
     */
    @NonNull public final BottomMenuBinding layoutPortraitControlButton;
    /**
     * Filled with the CameraControlBinding2 that bind builds from the view with id
     * layout_portrait_control_button.
     */
    @NonNull public final CameraControlBinding2 layoutSplitControl;
    /**
     * Filled with the PtzPanelBinding built from the view with id layout_portrait_control_detail.
     */
    @NonNull public final PtzPanelBinding layoutPanels;
    @NonNull public final ConstraintLayout layoutProtectionLevel;
    @NonNull public final ImageQualityBinding layoutQualityLandscape;
    /**
     * Filled with the CameraControlBinding3 built from the view with id
     * layout_split_control_button.
     */
    @NonNull public final CameraControlBinding3 layoutSingleControl;
    @NonNull public final ConstraintLayout layoutStatus;
    @NonNull public final LinearLayout layoutStatusRssi;
    @NonNull public final ConstraintLayout layoutTalk;
    @NonNull public final LinearLayout layoutTitle;
    /**
     * The three video fields wrap the views with ids layout_video1, layout_video2 and
     * layout_video3 in that order, each in a different binding class. Here the number in the field
     * name does match its id.
     */
    @NonNull public final VideoPlayerBinding3 layoutVideo1;
    @NonNull public final VideoPreviewBinding layoutVideo2;
    @NonNull public final VideoItemBinding layoutVideo3;
    @NonNull public final MotionLayout motionLayout;
    /**
     * The MotionEffect helper found under id start. It is looked up like any other child, so
     * removing that helper from the layout makes bind fail.
     */
    @NonNull public final MotionEffect start;
    @NonNull public final TabLayout tabLayout;
    @NonNull public final TextView textBattery;
    @NonNull public final TextView textFlow1;
    @NonNull public final TextView textServerDelay1;
    @NonNull public final TextView textTitle;
    @NonNull public final MaterialToolbar toolbar;

    /**
     * Stores the given references without checking them. Nothing here ties the arguments to one
     * view tree; that holds only when they come from bind. The arguments follow the field order,
     * so bind passes its nested bindings in the positions of layoutPortraitControlButton,
     * layoutSplitControl, layoutPanels, layoutQualityLandscape and layoutSingleControl.
     */
    public CameraFake3Binding(@NonNull ConstraintLayout rootView,
        @NonNull ImageButton buttonKefu, @NonNull ImageButton buttonLandscapeBottom,
        @NonNull ImageButton buttonLandscapeLeft, @NonNull ImageButton buttonLandscapeMicrophone,
        @NonNull ImageButton buttonLandscapeRegularMicrophone,
        @NonNull ImageButton buttonLandscapeRight, @NonNull ImageButton buttonLandscapeTop,
        @NonNull MaterialButton buttonProtectionLevel, @NonNull ImageButton buttonShrink,
        @NonNull Chronometer chronometer, @NonNull ImageView imageBattery,
        @NonNull ImageView imageLandscapePtz, @NonNull ImageView imageLandscapePtzH,
        @NonNull ImageView imageModel, @NonNull ImageView imageRssi,
        @NonNull ImageView imageRssiLand, @NonNull ImageButton imageScreenshot,
        @NonNull ImageButton imageSound, @NonNull ImageView imageTalk,
        @NonNull ImageView imageTalkAnimation, @NonNull ImageButton imageVideo,
        @NonNull ConstraintLayout layoutBattery, @NonNull ConstraintLayout layoutLandscapeControl,
        @NonNull ConstraintLayout layoutLandscapeMenu, @NonNull ConstraintLayout layoutLandscapePtz,
        @NonNull ConstraintLayout layoutMenu, @NonNull ConstraintLayout layoutMenuParent,
        @NonNull BottomMenuBinding layoutPortraitControlButton,
        @NonNull CameraControlBinding2 layoutSplitControl,
        @NonNull PtzPanelBinding layoutPanels,
        @NonNull ConstraintLayout layoutProtectionLevel,
        @NonNull ImageQualityBinding layoutQualityLandscape,
        @NonNull CameraControlBinding3 layoutSingleControl,
        @NonNull ConstraintLayout layoutStatus, @NonNull LinearLayout layoutStatusRssi,
        @NonNull ConstraintLayout layoutTalk, @NonNull LinearLayout layoutTitle,
        @NonNull VideoPlayerBinding3 layoutVideo1, @NonNull VideoPreviewBinding layoutVideo2,
        @NonNull VideoItemBinding layoutVideo3, @NonNull MotionLayout motionLayout,
        @NonNull MotionEffect start, @NonNull TabLayout tabLayout,
        @NonNull TextView textBattery, @NonNull TextView textFlow1,
        @NonNull TextView textServerDelay1, @NonNull TextView textTitle,
        @NonNull MaterialToolbar toolbar) {
        this.rootLayout = rootView;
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
        this.layoutPortraitControlButton = layoutPortraitControlButton;
        this.layoutSplitControl = layoutSplitControl;
        this.layoutPanels = layoutPanels;
        this.layoutProtectionLevel = layoutProtectionLevel;
        this.layoutQualityLandscape = layoutQualityLandscape;
        this.layoutSingleControl = layoutSingleControl;
        this.layoutStatus = layoutStatus;
        this.layoutStatusRssi = layoutStatusRssi;
        this.layoutTalk = layoutTalk;
        this.layoutTitle = layoutTitle;
        this.layoutVideo1 = layoutVideo1;
        this.layoutVideo2 = layoutVideo2;
        this.layoutVideo3 = layoutVideo3;
        this.motionLayout = motionLayout;
        this.start = start;
        this.tabLayout = tabLayout;
        this.textBattery = textBattery;
        this.textFlow1 = textFlow1;
        this.textServerDelay1 = textServerDelay1;
        this.textTitle = textTitle;
        this.toolbar = toolbar;
    }

    /**
     * Returns the same root on every call. This is the view that was given to bind and the one to
     * add to a window or container.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is not
     * attached. The caller must add getRoot() somewhere itself, for example through
     * setContentView.
     */
    public static CameraFake3Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the root is added with
     * parent.addView and a null parent throws NullPointerException there.
     */
    public static CameraFake3Binding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and adding the root by hand keeps the returned view equal to the layout's
        // own root. With true, LayoutInflater would return parent instead, and bind would cast and
        // search the wrong tree.
        View root = inflater.inflate(R.layout.activity_camera_fake3, parent, false);
        if (attachToParent) {
            // Adds the root using the layout parameters the inflater generated from parent.
            parent.addView(root);
        }
        // The lookups run after the optional attach, so if bind throws, the root stays added to
        // parent.
        return bind(root);
    }

    /**
     * Each required id is searched for among the descendants of rootView with
     * ViewBindings.findChildViewById, which does not match rootView itself. The return inside the
     * labelled block is the only way out with a result, and every failed lookup skips to the throw
     * at the end. Lookups run in the order written below, so when several views are absent only
     * the first one in that order is reported.
     */
    public static CameraFake3Binding bind(@NonNull View rootView) {
        // The first view that cannot be found leaves the block with its id set.
        int id;
        // id is reassigned before every lookup, so at any break it holds the id that was just
        // searched for. It is declared above the block because the throw after the block needs it.
        missingId: {
            id = R.id.button_kefu;
            // Example: if this button is found but the next lookup, for button_landscape_bottom,
            // returns null, the block is left with id equal to R.id.button_landscape_bottom. The
            // exception message then ends with that view's full resource name.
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
            View layoutPortraitBottomMenu = ViewBindings.findChildViewById(rootView, id);
            if (layoutPortraitBottomMenu == null) {
                break missingId;
            }
            // An included sub-layout is found as a plain View and then handed to its own binding's
            // bind, which performs that sub-layout's lookups. Any exception it throws is not
            // caught here and leaves this method directly, so it never reaches the missing-id
            // message below.
            BottomMenuBinding binding_layoutPortraitBottomMenu = BottomMenuBinding.bind(layoutPortraitBottomMenu);

            id = R.id.layout_portrait_control_button;
            View layoutPortraitControlButton = ViewBindings.findChildViewById(rootView, id);
            if (layoutPortraitControlButton == null) {
                break missingId;
            }
            // Ends up in the layoutSplitControl field, not in layoutPortraitControlButton.
            CameraControlBinding2 binding_layoutPortraitControlButton = CameraControlBinding2.bind(layoutPortraitControlButton);

            id = R.id.layout_portrait_control_detail;
            View layoutPortraitControlDetail = ViewBindings.findChildViewById(rootView, id);
            if (layoutPortraitControlDetail == null) {
                break missingId;
            }
            // Ends up in the layoutPanels field.
            PtzPanelBinding binding_layoutPortraitControlDetail = PtzPanelBinding.bind(layoutPortraitControlDetail);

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
            // Ends up in the layoutQualityLandscape field.
            ImageQualityBinding binding_layoutQualityLandscape = ImageQualityBinding.bind(layoutQualityLandscape);

            id = R.id.layout_split_control_button;
            View layoutSplitControlButton = ViewBindings.findChildViewById(rootView, id);
            if (layoutSplitControlButton == null) {
                break missingId;
            }
            // Ends up in layoutSingleControl. The field named layoutSplitControl instead receives
            // the binding built from layout_portrait_control_button.
            CameraControlBinding3 binding_layoutSplitControlButton = CameraControlBinding3.bind(layoutSplitControlButton);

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

            id = R.id.layout_video1;
            // Included views are fetched as plain View, because only the binding class that wraps
            // them relies on the type of the included layout's root.
            View layoutVideo1 = ViewBindings.findChildViewById(rootView, id);
            if (layoutVideo1 == null) {
                break missingId;
            }
            VideoPlayerBinding3 binding_layoutVideo1 = VideoPlayerBinding3.bind(layoutVideo1);

            id = R.id.layout_video2;
            View layoutVideo2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutVideo2 == null) {
                break missingId;
            }
            VideoPreviewBinding binding_layoutVideo2 = VideoPreviewBinding.bind(layoutVideo2);

            id = R.id.layout_video3;
            View layoutVideo3 = ViewBindings.findChildViewById(rootView, id);
            if (layoutVideo3 == null) {
                break missingId;
            }
            VideoItemBinding binding_layoutVideo3 = VideoItemBinding.bind(layoutVideo3);

            id = R.id.motion_layout;
            MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
            if (motionLayout == null) {
                break missingId;
            }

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

            id = R.id.toolbar;
            // This is the last lookup, so reaching the return means every id above resolved.
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root is cast only here, after all lookups, so a wrong root type shows up as
            // ClassCastException rather than as the missing-view exception. The nested bindings
            // are passed, not the raw included views.
            return new CameraFake3Binding((ConstraintLayout) rootView, buttonKefu,
                buttonLandscapeBottom, buttonLandscapeLeft, buttonLandscapeMicrophone,
                buttonLandscapeRegularMicrophone, buttonLandscapeRight, buttonLandscapeTop,
                buttonProtectionLevel, buttonShrink, chronometer, imageBattery,
                imageLandscapePtz, imageLandscapePtzH, imageModel, imageRssi,
                imageRssiLand, imageScreenshot, imageSound, imageTalk,
                imageTalkAnimation, imageVideo, layoutBattery, layoutLandscapeControl,
                layoutLandscapeMenu, layoutLandscapePtz, layoutMenu, layoutMenuParent,
                binding_layoutPortraitBottomMenu, binding_layoutPortraitControlButton,
                binding_layoutPortraitControlDetail, layoutProtectionLevel,
                binding_layoutQualityLandscape, binding_layoutSplitControlButton,
                layoutStatus, layoutStatusRssi, layoutTalk, layoutTitle,
                binding_layoutVideo1, binding_layoutVideo2, binding_layoutVideo3, motionLayout,
                start, tabLayout, textBattery, textFlow1, textServerDelay1, textTitle,
                toolbar);
        }
        // Reached only through a break. getResourceName turns the numeric id into a readable name
        // of the form package:id/entry, so the message identifies the element as named in the
        // layout resources.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so neither bind nor the inflate methods that call it
        // declare it, and callers are not forced to handle it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
