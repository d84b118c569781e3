/*
 * Gives typed access to the views of the activity_playback3 layout. inflate builds the tree and
 * passes its root to bind. bind looks up each id in order, wraps the three included sub-layouts in
 * PortraitMenuBinding, PlaybackBinding and PlayerBinding, and builds an instance or throws naming
 * the first id not found. Several fields have names that differ from both their ids and their
 * constructor parameters, so the constructor's assignments and bind's argument order are the only
 * links between them.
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

public final class PlaybackBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonVideo1;

  @NonNull
  public final MaterialButton buttonVideo2;

  @NonNull
  public final PortraitMenuBinding portraitMenu;

  /**
   * Despite the similar class name, rule is a separate nested binding built from the included view
   * under R.id.layout_rule.
   */
  @NonNull
  public final PlaybackBinding rule;

  @NonNull
  public final PlayerBinding videoLayout;

  @NonNull
  public final MotionEffect motionEffect;

  /**
   * Filled from the notionLayout parameter, which bind finds under R.id.notion_layout; a search
   * for motion_layout will not lead here.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Typed MaterialButtonToggleGroup and found under R.id.toggle_group_type, arriving as the
   * toggleGroupType parameter.
   */
  @NonNull
  public final MaterialButtonToggleGroup layoutCloudPlayback;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Parameter names follow the layout ids (layoutPortraitMenu, layoutRule, layoutVideo,
   * notionLayout, toggleGroupType) while the fields use other names; the assignments below fix the
   * pairing, so renaming either side must keep it intact.
   */
  public PlaybackBinding2(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonVideo1, @NonNull MaterialButton buttonVideo2,
      @NonNull PortraitMenuBinding layoutPortraitMenu, @NonNull PlaybackBinding layoutRule,
      @NonNull PlayerBinding layoutVideo, @NonNull MotionEffect motionEffect,
      @NonNull MotionLayout notionLayout, @NonNull TabLayout tabLayout,
      @NonNull MaterialButtonToggleGroup toggleGroupType, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonVideo1 = buttonVideo1;
    this.buttonVideo2 = buttonVideo2;
    this.portraitMenu = layoutPortraitMenu;
    this.rule = layoutRule;
    this.videoLayout = layoutVideo;
    this.motionEffect = motionEffect;
    this.motionLayout = notionLayout;
    this.tabLayout = tabLayout;
    this.layoutCloudPlayback = toggleGroupType;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaybackBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The resource inflated is activity_playback3, so bind checks the views against that layout,
    // not one named after this class.
    View root = inflater.inflate(R.layout.activity_playback3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackBinding2 bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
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

      // Included layouts are found as plain View and handed to the nested binding's bind only
      // after the null check, so a missing include is reported under its own id here.
      id = R.id.layout_portrait_menu;
      View layoutPortraitMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortraitMenu == null) {
        break missingId;
      }
      PortraitMenuBinding binding_layoutPortraitMenu = PortraitMenuBinding.bind(layoutPortraitMenu);

      id = R.id.layout_rule;
      View layoutRule = ViewBindings.findChildViewById(rootView, id);
      if (layoutRule == null) {
        break missingId;
      }
      PlaybackBinding binding_layoutRule = PlaybackBinding.bind(layoutRule);

      id = R.id.layout_video;
      View layoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }
      PlayerBinding binding_layoutVideo = PlayerBinding.bind(layoutVideo);

      id = R.id.motion_effect;
      MotionEffect motionEffect = ViewBindings.findChildViewById(rootView, id);
      if (motionEffect == null) {
        break missingId;
      }

      // The lookup id is notion_layout; the XML must use exactly that id for the MotionLayout, or
      // bind stops here.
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

      // The toggle group is the next-to-last check; a failure here means every earlier view,
      // including the three includes, was found and bound.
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

      // Arguments are positional; buttonVideo1 and buttonVideo2 share a type, so swapping them
      // would compile and wire each field to the other button.
      return new PlaybackBinding2((ConstraintLayout) rootView, buttonVideo1, buttonVideo2,
          binding_layoutPortraitMenu, binding_layoutRule, binding_layoutVideo, motionEffect,
          notionLayout, tabLayout, toggleGroupType, toolbar);
    }
    // Converts the last id tried into its resource name for the message, so the error names the
    // exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
