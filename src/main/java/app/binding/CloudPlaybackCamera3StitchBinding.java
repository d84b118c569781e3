/*
 * Holds typed references to the views of the activity_cloud_playback_camera3_stitch layout, so
 * callers need no findViewById calls. inflate builds the view tree and passes its root to bind.
 * bind looks up ten child ids in a fixed order, wraps the three included sub-layouts in their own
 * bindings, and calls the constructor once with every reference. If any lookup returns null, bind
 * stops there and throws rather than returning a partly filled binding.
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
 * Every field is final and set once by the constructor, so a binding stays tied to the one view
 * tree it was built from.
 */
public final class CloudPlaybackCamera3StitchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonVideo1;

  @NonNull
  public final MaterialButton buttonVideo2;

  @NonNull
  public final PortraitMenuBinding portraitMenu;

  /**
   * Binding for the included view with id layout_rule. The field is named differently from that
   * id.
   */
  @NonNull
  public final RuleBinding recordPanel;

  @NonNull
  public final VideoPlayerBinding2 videoLayout;

  @NonNull
  public final MotionEffect motionEffect;

  /**
   * Looked up under the id notion_layout.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  @NonNull
  public final MaterialToolbar toolbar;

  public CloudPlaybackCamera3StitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton video1Button, @NonNull MaterialButton video2Button,
      @NonNull PortraitMenuBinding portraitMenu, @NonNull RuleBinding ruleLayout,
      @NonNull VideoPlayerBinding2 videoLayout, @NonNull MotionEffect motionEffect,
      @NonNull MotionLayout motionLayout, @NonNull TabLayout tabLayout,
      @NonNull MaterialButtonToggleGroup toggleGroup, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonVideo1 = video1Button;
    this.buttonVideo2 = video2Button;
    this.portraitMenu = portraitMenu;
    this.recordPanel = ruleLayout;
    this.videoLayout = videoLayout;
    this.motionEffect = motionEffect;
    this.motionLayout = motionLayout;
    this.tabLayout = tabLayout;
    this.toggleGroup = toggleGroup;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudPlaybackCamera3StitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudPlaybackCamera3StitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout params for
    // the root without adding it; addView below does the attaching. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_cloud_playback_camera3_stitch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudPlaybackCamera3StitchBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw; only when all ten succeed
    // does control reach the return. If both button_video2 and tab_layout are absent, id still
    // holds button_video2 at the break, so the message names only that view.
    missingId: {
      id = R.id.button_video1;
      MaterialButton video1Button = ViewBindings.findChildViewById(rootView, id);
      if (video1Button == null) {
        break missingId;
      }

      id = R.id.button_video2;
      MaterialButton video2Button = ViewBindings.findChildViewById(rootView, id);
      if (video2Button == null) {
        break missingId;
      }

      id = R.id.layout_portrait_menu;
      View layoutPortraitMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortraitMenu == null) {
        break missingId;
      }
      // The found view goes to PortraitMenuBinding.bind, so the nested layout's views are reached
      // through portraitMenu.
      PortraitMenuBinding portraitMenu = PortraitMenuBinding.bind(layoutPortraitMenu);

      id = R.id.layout_rule;
      View layoutRule = ViewBindings.findChildViewById(rootView, id);
      if (layoutRule == null) {
        break missingId;
      }
      RuleBinding ruleLayout = RuleBinding.bind(layoutRule);

      id = R.id.layout_video;
      View layoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }
      VideoPlayerBinding2 videoLayout = VideoPlayerBinding2.bind(layoutVideo);

      id = R.id.motion_effect;
      MotionEffect motionEffect = ViewBindings.findChildViewById(rootView, id);
      if (motionEffect == null) {
        break missingId;
      }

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
      MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new CloudPlaybackCamera3StitchBinding((ConstraintLayout) rootView, video1Button,
          video2Button, portraitMenu, ruleLayout, videoLayout, motionEffect, motionLayout, tabLayout,
          toggleGroup, toolbar);
    }
    // getResourceName turns the id set just before the failed lookup into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
