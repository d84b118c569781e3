/*
 * Binds the stitched-playback layout, whose root is a ConstraintLayout, and holds three nested
 * bindings for included layouts: a portrait menu, the playback filter panel and a video player.
 * inflate builds the view tree from its layout resource and passes the root to bind. For direct
 * widgets, bind looks each one up by id. For each included layout, it finds that layout's root
 * view and hands it to the matching binding's own bind. A missing id at either level ends in
 * NullPointerException: the outer bind reports its own ids, while a nested bind reports an id
 * inside the included layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.MotionEffect;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.tabs.TabLayout;
import com.fenmedex.app.R;

public final class PlaybackStitchBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton buttonVideo1;

    @NonNull
    public final MaterialButton buttonVideo2;

    /**
     * Nested binding over the view with id layout_portrait_menu; its fields reach the views inside
     * that included layout.
     */
    @NonNull
    public final PortraitMenuBinding portraitMenu;

    /**
     * Built with PlaybackFilterBinding.bind from the layout_rule view, so that view must be a
     * ConstraintLayout holding every filter child.
     */
    @NonNull
    public final PlaybackFilterBinding ruleLayout;

    @NonNull
    public final VideoPlayerBinding2 videoLayout;

    @NonNull
    public final MotionEffect motionEffect;

    /**
     * Filled from the view with id notion_layout through the constructor's notionLayout parameter.
     */
    @NonNull
    public final MotionLayout motionLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final MaterialButtonToggleGroup toggleGroupType;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Parameter names differ from the fields they fill: layoutPortraitMenu, layoutRule,
     * layoutVideo and notionLayout go to portraitMenu, ruleLayout, videoLayout and motionLayout.
     */
    public PlaybackStitchBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton buttonVideo1, @NonNull MaterialButton buttonVideo2,
            @NonNull PortraitMenuBinding layoutPortraitMenu, @NonNull PlaybackFilterBinding layoutRule,
            @NonNull VideoPlayerBinding2 layoutVideo, @NonNull MotionEffect motionEffect,
            @NonNull MotionLayout notionLayout, @NonNull TabLayout tabLayout,
            @NonNull MaterialButtonToggleGroup toggleGroupType, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.buttonVideo1 = buttonVideo1;
        this.buttonVideo2 = buttonVideo2;
        this.portraitMenu = layoutPortraitMenu;
        this.ruleLayout = layoutRule;
        this.videoLayout = layoutVideo;
        this.motionEffect = motionEffect;
        this.motionLayout = notionLayout;
        this.tabLayout = tabLayout;
        this.toggleGroupType = toggleGroupType;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlaybackStitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlaybackStitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the inflater can still take layout params from parent. addView
        // runs only when attachToParent is true, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_playback_internal_camera3_stitch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlaybackStitchBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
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

            id = R.id.layout_portrait_menu;
            // Looked up as a plain View because only the included layout's root is needed here;
            // its typed views come from the nested bind below.
            View layoutPortraitMenu = ViewBindings.findChildViewById(rootView, id);
            if (layoutPortraitMenu == null) {
                break missingId;
            }
            // Runs only after the null check, so the nested bind never receives null. Any
            // exception it throws leaves this method before the remaining outer ids are looked up.
            PortraitMenuBinding binding_layoutPortraitMenu = PortraitMenuBinding.bind(layoutPortraitMenu);

            id = R.id.layout_rule;
            View layoutRule = ViewBindings.findChildViewById(rootView, id);
            if (layoutRule == null) {
                break missingId;
            }
            // Example: if layout_rule exists but lacks text_local, this call throws naming
            // text_local, and motion_effect and the later outer ids are never checked.
            PlaybackFilterBinding binding_layoutRule = PlaybackFilterBinding.bind(layoutRule);

            id = R.id.layout_video;
            View layoutVideo = ViewBindings.findChildViewById(rootView, id);
            if (layoutVideo == null) {
                break missingId;
            }
            VideoPlayerBinding2 binding_layoutVideo = VideoPlayerBinding2.bind(layoutVideo);

            id = R.id.motion_effect;
            MotionEffect motionEffect = ViewBindings.findChildViewById(rootView, id);
            if (motionEffect == null) {
                break missingId;
            }

            id = R.id.notion_layout;
            MotionLayout notionLayout = ViewBindings.findChildViewById(rootView, id);
            if (notionLayout == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.toggle_group_type;
            MaterialButtonToggleGroup toggleGroupType = ViewBindings.findChildViewById(rootView, id);
            if (toggleGroupType == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only after all ten outer lookups and all three nested binds succeed.
            // rootView is cast to ConstraintLayout only at this point.
            return new PlaybackStitchBinding((ConstraintLayout) rootView, buttonVideo1, buttonVideo2,
                    binding_layoutPortraitMenu, binding_layoutRule, binding_layoutVideo,
                    motionEffect, notionLayout, tabLayout, toggleGroupType, toolbar);
        }
        // Names only an outer id, such as layout_video when that view is absent; failures inside
        // included layouts were already thrown by their nested bind calls.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
