/*
 * Binds the activity_playback layout: two channel buttons, a toggle group, a tab layout, a
 * toolbar, motion views and three nested bindings. Several fields carry names different from their
 * layout ids, and the constructor maps them by position. inflate builds the tree detached and then
 * calls bind. bind finds each view in a fixed order, building each nested binding as soon as its
 * child is found. It throws with the resource name of the first missing view, so a binding from
 * bind has no null fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class PlaybackBinding3 implements ViewBinding {

    public final ConstraintLayout root;

    /**
     * Filled from the view with id button_video1.
     */
    public final MaterialButton buttonPtzChannel;

    /**
     * Filled from the view with id button_video2.
     */
    public final MaterialButton buttonFixedChannel;

    /**
     * Nested binding built from the child with id layout_portrait_menu.
     */
    public final PortraitMenuBinding layoutControls;

    /**
     * Nested binding built by PlaybackBinding.bind from the child with id layout_rule.
     */
    public final PlaybackBinding layoutRecords;

    /**
     * Nested binding built from the child with id layout_video.
     */
    public final VideoPlayerBinding layoutPlayer;

    public final MotionEffect motionEffect;

    public final MotionLayout motionLayout;

    public final TabLayout tabLayout;

    /**
     * Filled from the view with id toggle_group_type.
     */
    public final MaterialButtonToggleGroup layoutChannels;

    public final MaterialToolbar toolbar;

    /**
     * The parameter order follows bind's lookups, not the field names; swapping buttonVideo1 and
     * buttonVideo2 in a call would silently swap the two channel buttons.
     */
    public PlaybackBinding3(ConstraintLayout root, MaterialButton buttonVideo1, MaterialButton buttonVideo2, PortraitMenuBinding portraitMenu, PlaybackBinding ruleLayout, VideoPlayerBinding videoLayout, MotionEffect motionEffect, MotionLayout motionLayout, TabLayout tabLayout, MaterialButtonToggleGroup toggleGroupType, MaterialToolbar toolbar) {
        this.root = root;
        this.buttonPtzChannel = buttonVideo1;
        this.buttonFixedChannel = buttonVideo2;
        this.layoutControls = portraitMenu;
        this.layoutRecords = ruleLayout;
        this.layoutPlayer = videoLayout;
        this.motionEffect = motionEffect;
        this.motionLayout = motionLayout;
        this.tabLayout = tabLayout;
        this.layoutChannels = toggleGroupType;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Each lookup writes its id to id first, so a break leaves the failing id for the message
     * after the block. Example: if button_video1 and button_video2 are found but
     * layout_portrait_menu is missing, the exception names layout_portrait_menu and no nested bind
     * runs.
     */
    public static PlaybackBinding3 bind(View view) {
        int id;
        missingId:
        {
            id = R.id.button_video1;
            MaterialButton buttonVideo1 = ViewBindings.findChildViewById(view, id);
            if (buttonVideo1 == null) {
                break missingId;
            }

            id = R.id.button_video2;
            MaterialButton buttonVideo2 = ViewBindings.findChildViewById(view, id);
            if (buttonVideo2 == null) {
                break missingId;
            }

            id = R.id.layout_portrait_menu;
            View viewLayoutPortraitMenu = ViewBindings.findChildViewById(view, id);
            if (viewLayoutPortraitMenu == null) {
                break missingId;
            }
            PortraitMenuBinding portraitMenu = PortraitMenuBinding.bind(viewLayoutPortraitMenu);

            id = R.id.layout_rule;
            View viewLayoutRule = ViewBindings.findChildViewById(view, id);
            if (viewLayoutRule == null) {
                break missingId;
            }
            // Any exception thrown by a nested bind propagates from here before layout_video and
            // the later ids are checked.
            PlaybackBinding ruleLayout = PlaybackBinding.bind(viewLayoutRule);

            id = R.id.layout_video;
            View viewLayoutVideo = ViewBindings.findChildViewById(view, id);
            if (viewLayoutVideo == null) {
                break missingId;
            }
            VideoPlayerBinding videoLayout = VideoPlayerBinding.bind(viewLayoutVideo);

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

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(view, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.toggle_group_type;
            MaterialButtonToggleGroup toggleGroupType = ViewBindings.findChildViewById(view, id);
            if (toggleGroupType == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(view, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast requires the bound view to be a ConstraintLayout.
            return new PlaybackBinding3((ConstraintLayout) view, buttonVideo1, buttonVideo2, portraitMenu, ruleLayout, videoLayout, motionEffect, motionLayout, tabLayout, toggleGroupType, toolbar);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static PlaybackBinding3 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PlaybackBinding3 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached so bind receives the layout root; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_playback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
