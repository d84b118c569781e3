/*
 * Binds the internal playback screen: a ConstraintLayout root with buttons, tabs, a toggle group,
 * a toolbar, motion views and three nested layouts. Each nested layout is found by id as a plain
 * View and handed to its own binding's bind, so the outer binding holds sub-bindings instead of
 * raw views. Lookups run in a fixed order, and the first missing id produces a
 * NullPointerException naming it.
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

/**
 * ViewBinding for internal playback activity.
 */
public final class PlaybackInternalBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final MaterialButton buttonVideo1;

    public final MaterialButton buttonVideo2;

    /**
     * These three fields are sub-bindings built from child views that bind located, not the raw
     * views themselves; their own fields are reached through them.
     */
    public final PortraitMenuBinding portraitMenu;

    public final PlaybackFilterBinding rule;

    public final PlayerViewBinding video;

    public final MotionEffect motionEffect;

    public final MotionLayout motionLayout;

    public final TabLayout tabLayout;

    public final MaterialButtonToggleGroup toggleGroupType;

    public final MaterialToolbar toolbar;

    /**
     * Stores its arguments unchecked; the non-null guarantee comes only from bind.
     */
    public PlaybackInternalBinding(ConstraintLayout rootLayout,
                                   MaterialButton buttonVideo1,
                                   MaterialButton buttonVideo2,
                                   PortraitMenuBinding portraitMenu,
                                   PlaybackFilterBinding rule,
                                   PlayerViewBinding video,
                                   MotionEffect motionEffect,
                                   MotionLayout motionLayout,
                                   TabLayout tabLayout,
                                   MaterialButtonToggleGroup toggleGroupType,
                                   MaterialToolbar toolbar) {
        this.rootLayout = rootLayout;
        this.buttonVideo1 = buttonVideo1;
        this.buttonVideo2 = buttonVideo2;
        this.portraitMenu = portraitMenu;
        this.rule = rule;
        this.video = video;
        this.motionEffect = motionEffect;
        this.motionLayout = motionLayout;
        this.tabLayout = tabLayout;
        this.toggleGroupType = toggleGroupType;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PlaybackInternalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlaybackInternalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached and adding afterwards keeps the return value as this layout's root;
        // parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.activity_playback_internal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlaybackInternalBinding bind(@NonNull View rootView) {
        int id;

        // A break from any lookup skips the return and reaches the throw, with id still holding
        // the id that failed.
        missingId:
        {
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

            // Only the presence of the container view is checked here; the nested bind on the next
            // line resolves its children.
            id = R.id.layout_portrait_menu;
            View contentPortraitMenu = ViewBindings.findChildViewById(rootView, id);
            if (contentPortraitMenu == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so any exception thrown by this nested bind
            // propagates at once and later ids such as the toolbar are never checked.
            PortraitMenuBinding portraitMenu = PortraitMenuBinding.bind(contentPortraitMenu);

            id = R.id.layout_rule;
            View contentRule = ViewBindings.findChildViewById(rootView, id);
            if (contentRule == null) {
                break missingId;
            }
            PlaybackFilterBinding rule = PlaybackFilterBinding.bind(contentRule);

            id = R.id.layout_video;
            View contentVideo = ViewBindings.findChildViewById(rootView, id);
            if (contentVideo == null) {
                break missingId;
            }
            PlayerViewBinding video = PlayerViewBinding.bind(contentVideo);

            id = R.id.motion_effect;
            MotionEffect motionEffect = ViewBindings.findChildViewById(rootView, id);
            if (motionEffect == null) {
                break missingId;
            }

            // The id is notion_layout while the field is motionLayout; bind looks up exactly this
            // id, so renaming it in the layout requires changing this line too.
            id = R.id.notion_layout;
            MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
            if (motionLayout == null) {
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

            // The root must be a ConstraintLayout. The two MaterialButtons share a type, so
            // swapping buttonVideo1 and buttonVideo2 would compile but bind the wrong buttons.
            return new PlaybackInternalBinding((ConstraintLayout) rootView,
                    buttonVideo1,
                    buttonVideo2,
                    portraitMenu,
                    rule,
                    video,
                    motionEffect,
                    motionLayout,
                    tabLayout,
                    toggleGroupType,
                    toolbar);
        }

        // Reached only through a break; id then names the outer lookup that failed, never a view
        // inside a nested layout.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
