/*
 * Keeps direct references to the views of the activity_camera_dual_landscape layout, so callers
 * reach them without repeated id lookups. inflate builds the view tree from that layout,
 * optionally adds it to a parent, and passes its root to bind. bind looks up each required id in a
 * fixed order, wraps five included roots in their own binding objects, and hands everything to the
 * constructor. Every field is final and set once, so a binding stays tied to the tree it was built
 * from, and a new tree needs a new bind call. The first required id that is not found stops
 * binding with an exception naming it.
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
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.fenmedex.app.R;

/**
 * Instances normally come from bind, directly or through inflate; the public constructor performs
 * no checks of its own, so views passed to it by hand are stored exactly as given.
 */
public final class CameraDualLandscapeBinding implements ViewBinding {
  /**
   * Outermost view of the layout; bind casts the view it receives to ConstraintLayout, so a layout
   * whose root is another type makes bind throw ClassCastException instead of returning.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonKefu;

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

  @NonNull
  public final ImageButton buttonShrink;

  /**
   * buttonVideo1 and buttonVideo2 are MaterialButtons found by ids button_video1 and
   * button_video2; they are separate from the video1 and video2 nested bindings further down.
   */
  @NonNull
  public final MaterialButton buttonVideo1;

  @NonNull
  public final MaterialButton buttonVideo2;

  /**
   * Held only as a reference; nothing in this class starts, stops or resets the chronometer.
   */
  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final ImageView imageBattery;

  @NonNull
  public final ImageView imageLandscapePtz;

  @NonNull
  public final ImageView imageLandscapePtzH;

  @NonNull
  public final ImageView imageRssi;

  @NonNull
  public final ImageButton imageScreenshot;

  @NonNull
  public final ImageButton imageSound;

  @NonNull
  public final ImageButton imageVideo;

  @NonNull
  public final ConstraintLayout layoutBattery;

  @NonNull
  public final LinearLayout layoutBatteryParent;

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
   * Nested binding built from the view with id layout_portrait_control, so this field's name does
   * not match its id; the included layout's inner views are reached through this object.
   */
  @NonNull
  public final CameraControlBinding4 portraitControl;

  /**
   * layoutQualityLandscape and layoutQualityPortrait are two ImageQualityBinding instances, each
   * bound from its own root found by its own id, layout_quality_landscape and
   * layout_quality_portrait.
   */
  @NonNull
  public final ImageQualityBinding layoutQualityLandscape;

  @NonNull
  public final ImageQualityBinding layoutQualityPortrait;

  /**
   * video1 and video2 share the binding type VideoPlayerBinding3. Each is bound from
   * its own root, found by a distinct id, so the two never share views even though their inner ids
   * match.
   */
  @NonNull
  public final VideoPlayerBinding3 video1;

  @NonNull
  public final VideoPlayerBinding3 video2;

  /**
   * findChildViewById searches only below rootView, so this is a descendant of the root, not the
   * ConstraintLayout held in rootView.
   */
  @NonNull
  public final MotionLayout motionLayout;

  /**
   * Field named after its id, start, and typed as MotionEffect; the view declared with that id
   * must be of that type for bind to succeed.
   */
  @NonNull
  public final MotionEffect start;

  @NonNull
  public final TextView textBattery;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only the reference is kept; this class sets no listener or checked state on the group.
   */
  @NonNull
  public final MaterialButtonToggleGroup videoToggleGroup;

  public CameraDualLandscapeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonKefu, @NonNull ImageButton buttonLandscapeBottom,
      @NonNull ImageButton buttonLandscapeLeft, @NonNull ImageButton buttonLandscapeMicrophone,
      @NonNull ImageButton buttonLandscapeRegularMicrophone, @NonNull ImageButton buttonLandscapeRight,
      @NonNull ImageButton buttonLandscapeTop, @NonNull ImageButton buttonShrink,
      @NonNull MaterialButton buttonVideo1, @NonNull MaterialButton buttonVideo2,
      @NonNull Chronometer chronometer, @NonNull ImageView imageBattery,
      @NonNull ImageView imageLandscapePtz, @NonNull ImageView imageLandscapePtzH,
      @NonNull ImageView imageRssi, @NonNull ImageButton imageScreenshot,
      @NonNull ImageButton imageSound, @NonNull ImageButton imageVideo,
      @NonNull ConstraintLayout layoutBattery, @NonNull LinearLayout layoutBatteryParent,
      @NonNull ConstraintLayout layoutLandscapeControl,
      @NonNull ConstraintLayout layoutLandscapeMenu, @NonNull ConstraintLayout layoutLandscapePtz,
      @NonNull ConstraintLayout layoutMenu, @NonNull ConstraintLayout layoutMenuParent,
      @NonNull CameraControlBinding4 portraitControl,
      @NonNull ImageQualityBinding layoutQualityLandscape,
      @NonNull ImageQualityBinding layoutQualityPortrait, @NonNull VideoPlayerBinding3 video1,
      @NonNull VideoPlayerBinding3 video2, @NonNull MotionLayout motionLayout,
      @NonNull MotionEffect start, @NonNull TextView textBattery, @NonNull TextView textTitle,
      @NonNull MaterialToolbar toolbar, @NonNull MaterialButtonToggleGroup videoToggleGroup) {
    this.rootView = rootView;
    this.buttonKefu = buttonKefu;
    this.buttonLandscapeBottom = buttonLandscapeBottom;
    this.buttonLandscapeLeft = buttonLandscapeLeft;
    this.buttonLandscapeMicrophone = buttonLandscapeMicrophone;
    this.buttonLandscapeRegularMicrophone = buttonLandscapeRegularMicrophone;
    this.buttonLandscapeRight = buttonLandscapeRight;
    this.buttonLandscapeTop = buttonLandscapeTop;
    this.buttonShrink = buttonShrink;
    this.buttonVideo1 = buttonVideo1;
    this.buttonVideo2 = buttonVideo2;
    this.chronometer = chronometer;
    this.imageBattery = imageBattery;
    this.imageLandscapePtz = imageLandscapePtz;
    this.imageLandscapePtzH = imageLandscapePtzH;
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
    this.layoutQualityLandscape = layoutQualityLandscape;
    this.layoutQualityPortrait = layoutQualityPortrait;
    this.video1 = video1;
    this.video2 = video2;
    this.motionLayout = motionLayout;
    this.start = start;
    this.textBattery = textBattery;
    this.textTitle = textTitle;
    this.toolbar = toolbar;
    this.videoToggleGroup = videoToggleGroup;
  }

  /**
   * Returns the same object bind received, already narrowed to ConstraintLayout, as ViewBinding
   * requires.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a detached tree: with no parent, the root's XML layout parameters are not resolved
   * against any container and nothing is attached.
   */
  @NonNull
  public static CameraDualLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_camera_dual_landscape and then binds it; a parent may be passed only to
   * shape the root's layout parameters by leaving attachToParent false.
   */
  @NonNull
  public static CameraDualLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than parent,
    // which is the view bind needs; parent, when given, is still used to generate layout
    // parameters for that root.
    View root = inflater.inflate(R.layout.activity_camera_dual_landscape, parent, false);
    // Attaching is done by hand after inflating; attachToParent true requires a non-null parent,
    // since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a required id is missing the exception comes with the
    // tree already added to parent.
    return bind(root);
  }

  /**
   * Resolves every required id in one fixed order, keeping the current one in id so the shared
   * failure path can name it; the binding is built only when all lookups succeed.
   */
  @NonNull
  public static CameraDualLandscapeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one jumps to the error below.
    int id;
    // Every failed lookup leaves this labeled block by break with id still set, and success
    // returns from inside it, so the code after the block runs only on failure.
    missingId: {
      // Example: if button_kefu is found but button_landscape_bottom is not, id holds
      // R.id.button_landscape_bottom at the break, the exception names that id, and no later id is
      // checked.
      id = R.id.button_kefu;
      // findChildViewById casts to the declared type without checking, so a view with this id but
      // a different class fails here with ClassCastException rather than through the missing-id
      // path; the same holds for every lookup below.
      MaterialButton buttonKefu = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.layout_portrait_control;
      // Included layouts are looked up as plain View and then handed to their own binding class;
      // an exception thrown by that nested bind is not caught here and passes straight out of this
      // method.
      View layoutPortraitControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortraitControl == null) {
        break missingId;
      }
      CameraControlBinding4 binding_layoutPortraitControl = CameraControlBinding4.bind(layoutPortraitControl);

      id = R.id.layout_quality_landscape;
      View layoutQualityLandscape = ViewBindings.findChildViewById(rootView, id);
      if (layoutQualityLandscape == null) {
        break missingId;
      }
      ImageQualityBinding binding_layoutQualityLandscape = ImageQualityBinding.bind(layoutQualityLandscape);

      id = R.id.layout_quality_portrait;
      View layoutQualityPortrait = ViewBindings.findChildViewById(rootView, id);
      if (layoutQualityPortrait == null) {
        break missingId;
      }
      ImageQualityBinding binding_layoutQualityPortrait = ImageQualityBinding.bind(layoutQualityPortrait);

      // Through the constructor's argument order below, layout_video1 becomes the video1 field and
      // layout_video2 the video2 field.
      id = R.id.layout_video1;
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
      VideoPlayerBinding3 binding_layoutVideo2 = VideoPlayerBinding3.bind(layoutVideo2);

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

      id = R.id.text_battery;
      TextView textBattery = ViewBindings.findChildViewById(rootView, id);
      if (textBattery == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Last lookup; reaching it means every earlier id resolved.
      id = R.id.video_toggle_group;
      MaterialButtonToggleGroup videoToggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (videoToggleGroup == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; long runs share a type,
      // such as the ImageButton run starting at buttonLandscapeBottom, so a swap would still
      // compile yet put a view in the wrong field. rootView is cast to ConstraintLayout here.
      return new CameraDualLandscapeBinding((ConstraintLayout) rootView, buttonKefu,
          buttonLandscapeBottom, buttonLandscapeLeft, buttonLandscapeMicrophone,
          buttonLandscapeRegularMicrophone, buttonLandscapeRight, buttonLandscapeTop, buttonShrink,
          buttonVideo1, buttonVideo2, chronometer, imageBattery, imageLandscapePtz, imageLandscapePtzH,
          imageRssi, imageScreenshot, imageSound, imageVideo, layoutBattery, layoutBatteryParent,
          layoutLandscapeControl, layoutLandscapeMenu, layoutLandscapePtz, layoutMenu, layoutMenuParent,
          binding_layoutPortraitControl, binding_layoutQualityLandscape, binding_layoutQualityPortrait,
          binding_layoutVideo1, binding_layoutVideo2, motionLayout, start, textBattery, textTitle,
          toolbar, videoToggleGroup);
    }
    // Reached only through break; getResourceName turns the numeric id into its package:type/entry
    // name, for example one ending in id/button_landscape_bottom, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, so code catching bind failures must expect that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
