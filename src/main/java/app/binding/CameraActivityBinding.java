/*
 * Holds typed references to the views of the activity_camera_3 layout, so callers reach them
 * without repeated ID lookups. An instance comes either from inflate, which builds the hierarchy
 * and may attach it to a parent, or from bind, which takes a root that is already inflated. bind
 * finds each required view by ID below the root in a fixed order, wraps each included sub-layout
 * in its own binding object, and only then calls the constructor. The first ID that cannot be
 * found stops construction with a NullPointerException naming that resource. Once built, every
 * field is final and points into that one inflated hierarchy.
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
 * Satisfies ViewBinding's single method getRoot through the rootView field. Because all fields are
 * final, a newly inflated layout needs a new binding instance rather than reassigned fields.
 */
public final class CameraActivityBinding implements ViewBinding {
  /**
   * The layout's outermost view, which bind receives and casts to ConstraintLayout. getRoot
   * returns exactly this reference.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Plain view fields like this one are found directly by their own ID in bind. The field's
   * declared class is the class the view under that ID must have, or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final ImageButton buttonKefu;

  @NonNull
  public final ImageButton buttonLandscapeBottom;

  @NonNull
  public final ImageButton buttonLandscapeLeft;

  @NonNull
  public final ImageButton buttonLandscapeMicrophone;

  @NonNull
  public final ImageButton buttonLandscapeRegularMicrophone;

  @NonNull
  public final ImageButton buttonLandscapeRight;

  @NonNull
  public final ImageButton buttonLandscapeTop;

  /**
   * Unlike most neighbouring buttons, this is a MaterialButton, so the view under
   * button_protection_level must be a MaterialButton or a subclass of it.
   */
  @NonNull
  public final MaterialButton buttonProtectionLevel;

  @NonNull
  public final ImageButton buttonShrink;

  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final ImageView imageBattery;

  @NonNull
  public final ImageView imageLandscapePtz;

  @NonNull
  public final ImageView imageLandscapePtzH;

  @NonNull
  public final ImageView imageModel;

  @NonNull
  public final ImageView imageRssi;

  @NonNull
  public final ImageView imageRssiLand;

  @NonNull
  public final ImageButton imageScreenshot;

  @NonNull
  public final ImageButton imageSound;

  @NonNull
  public final ImageView imageTalk;

  @NonNull
  public final ImageView imageTalkAnimation;

  @NonNull
  public final ImageButton imageVideo;

  @NonNull
  public final ConstraintLayout layoutBattery;

  @NonNull
  public final ConstraintLayout layoutLandscapeControl;

  @NonNull
  public final ConstraintLayout layoutLandscapeMenu;

  @NonNull
  public final ConstraintLayout layoutLandscapePtz;

  @NonNull
  public final ConstraintLayout layoutMenu;

  @NonNull
  public final ConstraintLayout layoutMenuParent;

  /**
   * This field and the other Binding-typed fields hold a nested binding built over an included
   * view's root. Views inside it are reached through the nested object, for example
   * layoutPortraitBottomMenu followed by that binding's own field, not directly on this class.
   */
  @NonNull
  public final BottomMenuBinding layoutPortraitBottomMenu;

  @NonNull
  public final CameraControlBinding2 layoutPortraitControlButton;

  @NonNull
  public final PtzPanelBinding layoutPortraitControlDetail;

  @NonNull
  public final ConstraintLayout layoutProtectionLevel;

  @NonNull
  public final ImageQualityBinding layoutQualityLandscape;

  @NonNull
  public final CameraControlBinding3 layoutSplitControlButton;

  @NonNull
  public final ConstraintLayout layoutStatus;

  @NonNull
  public final LinearLayout layoutStatusRssi;

  @NonNull
  public final ConstraintLayout layoutTalk;

  @NonNull
  public final LinearLayout layoutTitle;

  /**
   * layoutVideo1, layoutVideo2 and layoutVideo3 share one binding class, but each is a separate
   * instance over a different included view found under layout_video1, layout_video2 and
   * layout_video3.
   */
  @NonNull
  public final VideoPlayerBinding3 layoutVideo1;

  @NonNull
  public final VideoPlayerBinding3 layoutVideo2;

  @NonNull
  public final VideoPlayerBinding3 layoutVideo3;

  /**
   * Found by ID like the other children, so it is a descendant of rootView and not the root
   * itself.
   */
  @NonNull
  public final MotionLayout motionLayout;

  /**
   * Held like the other views and found under the ID start; bind requires it just as strictly as
   * any visible view.
   */
  @NonNull
  public final MotionEffect start;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView textBattery;

  @NonNull
  public final TextView textFlow1;

  @NonNull
  public final TextView textServerDelay1;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final MaterialToolbar toolbar;

  public CameraActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonKefu, @NonNull ImageButton buttonLandscapeBottom,
      @NonNull ImageButton buttonLandscapeLeft, @NonNull ImageButton buttonLandscapeMicrophone,
      @NonNull ImageButton buttonLandscapeRegularMicrophone,
      @NonNull ImageButton buttonLandscapeRight, @NonNull ImageButton buttonLandscapeTop,
      @NonNull MaterialButton buttonProtectionLevel, @NonNull ImageButton buttonShrink,
      @NonNull Chronometer chronometer, @NonNull ImageView imageBattery,
      @NonNull ImageView imageLandscapePtz, @NonNull ImageView imageLandscapePtzH,
      @NonNull ImageView imageModel, @NonNull ImageView imageRssi, @NonNull ImageView imageRssiLand,
      @NonNull ImageButton imageScreenshot, @NonNull ImageButton imageSound,
      @NonNull ImageView imageTalk, @NonNull ImageView imageTalkAnimation,
      @NonNull ImageButton imageVideo, @NonNull ConstraintLayout layoutBattery,
      @NonNull ConstraintLayout layoutLandscapeControl,
      @NonNull ConstraintLayout layoutLandscapeMenu,
      @NonNull ConstraintLayout layoutLandscapePtz, @NonNull ConstraintLayout layoutMenu,
      @NonNull ConstraintLayout layoutMenuParent,
      @NonNull BottomMenuBinding layoutPortraitBottomMenu,
      @NonNull CameraControlBinding2 layoutPortraitControlButton,
      @NonNull PtzPanelBinding layoutPortraitControlDetail,
      @NonNull ConstraintLayout layoutProtectionLevel,
      @NonNull ImageQualityBinding layoutQualityLandscape,
      @NonNull CameraControlBinding3 layoutSplitControlButton,
      @NonNull ConstraintLayout layoutStatus, @NonNull LinearLayout layoutStatusRssi,
      @NonNull ConstraintLayout layoutTalk, @NonNull LinearLayout layoutTitle,
      @NonNull VideoPlayerBinding3 layoutVideo1, @NonNull VideoPlayerBinding3 layoutVideo2,
      @NonNull VideoPlayerBinding3 layoutVideo3, @NonNull MotionLayout motionLayout,
      @NonNull MotionEffect start, @NonNull TabLayout tabLayout, @NonNull TextView textBattery,
      @NonNull TextView textFlow1, @NonNull TextView textServerDelay1, @NonNull TextView textTitle,
      @NonNull MaterialToolbar toolbar) {
    // Assignments mirror the parameter list one to one, and each field stores the same object that
    // bind found.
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
    this.layoutPortraitBottomMenu = layoutPortraitBottomMenu;
    this.layoutPortraitControlButton = layoutPortraitControlButton;
    this.layoutPortraitControlDetail = layoutPortraitControlDetail;
    this.layoutProtectionLevel = layoutProtectionLevel;
    this.layoutQualityLandscape = layoutQualityLandscape;
    this.layoutSplitControlButton = layoutSplitControlButton;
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
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get the concrete root
   * type without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root then gets no LayoutParams from a container and is never
   * attached, which leaves placing it to the caller.
   */
  @NonNull
  public static CameraActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_camera_3 and binds the result. If attachToParent is true, parent must be
   * non-null, because parent.addView is then called on it.
   */
  @NonNull
  public static CameraActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, and bind needs
    // that root. A non-null parent still supplies LayoutParams for the root, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_camera_3, parent, false);
    if (attachToParent) {
      // Attaching after inflation means the same root View is both added and bound. addView with
      // no index appends it as the parent's last child.
      parent.addView(root);
    }
    // A missing required view surfaces here as bind's NullPointerException, after the root may
    // already have been added to parent.
    return bind(root);
  }

  /**
   * Collects every required view below rootView and builds the binding only if all are present.
   * rootView must be a ConstraintLayout; otherwise the final cast throws ClassCastException, but
   * only after every lookup has succeeded.
   */
  @NonNull
  public static CameraActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    // Labeled block: each failed lookup breaks out to the code after the block with id still
    // holding the ID that failed, while success returns from inside, so the throw below runs only
    // on failure. Example: if button_kefu is found but button_landscape_bottom is not, id equals
    // R.id.button_landscape_bottom at the throw and no later lookup runs.
    missingId: {
      id = R.id.button_kefu;
      // findChildViewById searches the views below rootView and returns null rather than throwing
      // when the ID is absent. Its generic result is assigned to ImageButton, so a view of another
      // class under this ID fails here with ClassCastException.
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
      // The assignment checks the type: a plain Button under button_protection_level would pass
      // the null check but fail this cast.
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
      // Included layouts are first fetched as plain View, because the nested binding's bind takes
      // a View; the view is wrapped only after the null check passes.
      View layoutPortraitBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortraitBottomMenu == null) {
        break missingId;
      }
      // Wrapping happens right away, before the next lookup, so any exception from
      // BottomMenuBinding.bind propagates from here and the IDs after this point are not checked.
      BottomMenuBinding binding_layoutPortraitBottomMenu = BottomMenuBinding.bind(layoutPortraitBottomMenu);

      id = R.id.layout_portrait_control_button;
      View layoutPortraitControlButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortraitControlButton == null) {
        break missingId;
      }
      // Same pattern as the bottom menu: the included root found under
      // layout_portrait_control_button is handed to CameraControlBinding2.bind before the next
      // lookup.
      CameraControlBinding2 binding_layoutPortraitControlButton = CameraControlBinding2.bind(layoutPortraitControlButton);

      id = R.id.layout_portrait_control_detail;
      View layoutPortraitControlDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortraitControlDetail == null) {
        break missingId;
      }
      // The included view under layout_portrait_control_detail becomes a PtzPanelBinding; from
      // here on the field type no longer matches a View class, only the nested binding.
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
      // The landscape quality include is wrapped in an ImageQualityBinding, just like the portrait
      // includes above.
      ImageQualityBinding binding_layoutQualityLandscape = ImageQualityBinding.bind(layoutQualityLandscape);

      id = R.id.layout_split_control_button;
      View layoutSplitControlButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutSplitControlButton == null) {
        break missingId;
      }
      // Wrapped with CameraControlBinding3, a different binding class from the portrait control
      // button's CameraControlBinding2, so the two includes are separate types.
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
      View layoutVideo1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo1 == null) {
        break missingId;
      }
      // Each video slot gets its own VideoPlayerBinding3 over its own included root. Example: if
      // layout_video2 is missing, layoutVideo1 has already been wrapped, but the method still
      // throws and that wrapper is discarded.
      VideoPlayerBinding3 binding_layoutVideo1 = VideoPlayerBinding3.bind(layoutVideo1);

      id = R.id.layout_video2;
      View layoutVideo2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo2 == null) {
        break missingId;
      }
      VideoPlayerBinding3 binding_layoutVideo2 = VideoPlayerBinding3.bind(layoutVideo2);

      id = R.id.layout_video3;
      View layoutVideo3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo3 == null) {
        break missingId;
      }
      VideoPlayerBinding3 binding_layoutVideo3 = VideoPlayerBinding3.bind(layoutVideo3);

      id = R.id.motion_layout;
      MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      id = R.id.start;
      // Looked up and null-checked exactly like the visible views, so a layout without a view
      // under the ID start fails bind.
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
      // The last required lookup; only once it succeeds can the constructor be reached.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The cast here is the only check on
      // the root's own type, and the arguments must stay in constructor parameter order.
      return new CameraActivityBinding((ConstraintLayout) rootView, buttonKefu,
          buttonLandscapeBottom, buttonLandscapeLeft, buttonLandscapeMicrophone,
          buttonLandscapeRegularMicrophone, buttonLandscapeRight, buttonLandscapeTop,
          buttonProtectionLevel, buttonShrink, chronometer, imageBattery, imageLandscapePtz,
          imageLandscapePtzH, imageModel, imageRssi, imageRssiLand, imageScreenshot, imageSound,
          imageTalk, imageTalkAnimation, imageVideo, layoutBattery, layoutLandscapeControl,
          layoutLandscapeMenu, layoutLandscapePtz, layoutMenu, layoutMenuParent,
          binding_layoutPortraitBottomMenu, binding_layoutPortraitControlButton,
          binding_layoutPortraitControlDetail, layoutProtectionLevel, binding_layoutQualityLandscape,
          binding_layoutSplitControlButton, layoutStatus, layoutStatusRssi, layoutTalk, layoutTitle,
          binding_layoutVideo1, binding_layoutVideo2, binding_layoutVideo3, motionLayout, start,
          tabLayout, textBattery, textFlow1, textServerDelay1, textTitle, toolbar);
    }
    // Converts the numeric ID left by the break into its full resource name of the form
    // package:type/entry, so the message names the view. Example: with only the toolbar missing,
    // the name ends in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
