/*
 * Holds typed references to a control panel's views: four ImageButtons, seven MaterialButtons,
 * four PTZ images, two ConstraintLayout containers and two nested bindings for included layouts.
 * Only bind is offered, so the caller supplies an already built view tree by its root. bind checks
 * 19 child IDs in a fixed order and constructs the binding only when every one is found. The
 * nested RechargeDialogBinding and UnpaidOrderDialogBinding are created during that same pass and
 * are stored alongside the plain views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class CameraControlBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton bottomButton;

  @NonNull
  public final MaterialButton enlargeButton;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final MaterialButton lvqButton;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final MaterialButton screenshotButton;

  @NonNull
  public final MaterialButton soundButton;

  @NonNull
  public final MaterialButton splitButton;

  @NonNull
  public final ImageButton topButton;

  @NonNull
  public final MaterialButton videoButton;

  @NonNull
  public final MaterialButton whiteLightButton;

  @NonNull
  public final ImageView ptzImage;

  @NonNull
  public final ImageView ptzBackgroundImage;

  @NonNull
  public final ImageView ptzCloseImage;

  @NonNull
  public final ImageView ptzHBackgroundImage;

  @NonNull
  public final ConstraintLayout controlButtonLayout;

  @NonNull
  public final ConstraintLayout ptzControlLayout;

  /**
   * Binding built from the included layout_traffic_recharge view, so the views inside that layout
   * are reached through this object rather than through fields of this class.
   */
  @NonNull
  public final RechargeDialogBinding trafficRechargeBinding;

  /**
   * Binding built from the included layout_unpaid_order view, created in bind right after the
   * traffic recharge binding.
   */
  @NonNull
  public final UnpaidOrderDialogBinding unpaidOrderBinding;

  /**
   * Stores the arguments exactly as given, in the same order as the fields. The presence checks
   * live in bind, so calling this constructor directly relies on the caller to pass real views.
   */
  public CameraControlBinding2(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton bottomButton, @NonNull MaterialButton enlargeButton,
      @NonNull ImageButton leftButton, @NonNull MaterialButton lvqButton,
      @NonNull ImageButton rightButton, @NonNull MaterialButton screenshotButton,
      @NonNull MaterialButton soundButton, @NonNull MaterialButton splitButton,
      @NonNull ImageButton topButton, @NonNull MaterialButton videoButton,
      @NonNull MaterialButton whiteLightButton, @NonNull ImageView ptzImage,
      @NonNull ImageView ptzBackgroundImage, @NonNull ImageView ptzCloseImage,
      @NonNull ImageView ptzHBackgroundImage, @NonNull ConstraintLayout controlButtonLayout,
      @NonNull ConstraintLayout ptzControlLayout,
      @NonNull RechargeDialogBinding trafficRechargeBinding,
      @NonNull UnpaidOrderDialogBinding unpaidOrderBinding) {
    this.rootView = rootView;
    this.bottomButton = bottomButton;
    this.enlargeButton = enlargeButton;
    this.leftButton = leftButton;
    this.lvqButton = lvqButton;
    this.rightButton = rightButton;
    this.screenshotButton = screenshotButton;
    this.soundButton = soundButton;
    this.splitButton = splitButton;
    this.topButton = topButton;
    this.videoButton = videoButton;
    this.whiteLightButton = whiteLightButton;
    this.ptzImage = ptzImage;
    this.ptzBackgroundImage = ptzBackgroundImage;
    this.ptzCloseImage = ptzCloseImage;
    this.ptzHBackgroundImage = ptzHBackgroundImage;
    this.controlButtonLayout = controlButtonLayout;
    this.ptzControlLayout = ptzControlLayout;
    this.trafficRechargeBinding = trafficRechargeBinding;
    this.unpaidOrderBinding = unpaidOrderBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order written below, so when several views are absent the message names
   * only the first. For example, if both button_video and image_ptz are missing, the error names
   * button_video.
   */
  @NonNull
  public static CameraControlBinding2 bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its resource name.
    int id;
    // id is reassigned before every lookup, so after a break it still holds the ID that failed,
    // and the code after the block uses it to build the message.
    missingId: {
      id = R.id.button_bottom;
      ImageButton bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.button_enlarge;
      MaterialButton enlargeButton = ViewBindings.findChildViewById(rootView, id);
      if (enlargeButton == null) {
        break missingId;
      }

      id = R.id.button_left;
      ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.button_lvq;
      MaterialButton lvqButton = ViewBindings.findChildViewById(rootView, id);
      if (lvqButton == null) {
        break missingId;
      }

      id = R.id.button_right;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.button_screenshot;
      MaterialButton screenshotButton = ViewBindings.findChildViewById(rootView, id);
      if (screenshotButton == null) {
        break missingId;
      }

      id = R.id.button_sound;
      MaterialButton soundButton = ViewBindings.findChildViewById(rootView, id);
      if (soundButton == null) {
        break missingId;
      }

      id = R.id.button_split;
      MaterialButton splitButton = ViewBindings.findChildViewById(rootView, id);
      if (splitButton == null) {
        break missingId;
      }

      id = R.id.button_top;
      ImageButton topButton = ViewBindings.findChildViewById(rootView, id);
      if (topButton == null) {
        break missingId;
      }

      id = R.id.button_video;
      MaterialButton videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      id = R.id.button_white_light;
      MaterialButton whiteLightButton = ViewBindings.findChildViewById(rootView, id);
      if (whiteLightButton == null) {
        break missingId;
      }

      id = R.id.image_ptz;
      ImageView ptzImage = ViewBindings.findChildViewById(rootView, id);
      if (ptzImage == null) {
        break missingId;
      }

      id = R.id.image_ptz_background;
      ImageView ptzBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (ptzBackgroundImage == null) {
        break missingId;
      }

      id = R.id.image_ptz_close;
      ImageView ptzCloseImage = ViewBindings.findChildViewById(rootView, id);
      if (ptzCloseImage == null) {
        break missingId;
      }

      id = R.id.image_ptz_h_background;
      ImageView ptzHBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (ptzHBackgroundImage == null) {
        break missingId;
      }

      id = R.id.layout_control_button;
      ConstraintLayout controlButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlButtonLayout == null) {
        break missingId;
      }

      id = R.id.layout_ptz_control;
      ConstraintLayout ptzControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (ptzControlLayout == null) {
        break missingId;
      }

      id = R.id.layout_traffic_recharge;
      // The included layout is found as a plain View and handed to RechargeDialogBinding.bind as
      // that binding's root. That call runs before layout_unpaid_order is looked up.
      View layoutTrafficRecharge = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrafficRecharge == null) {
        break missingId;
      }
      RechargeDialogBinding trafficRechargeBinding = RechargeDialogBinding.bind(layoutTrafficRecharge);

      id = R.id.layout_unpaid_order;
      // Same handoff as the traffic recharge layout: the found View becomes the root passed to
      // UnpaidOrderDialogBinding.bind.
      View layoutUnpaidOrder = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnpaidOrder == null) {
        break missingId;
      }
      UnpaidOrderDialogBinding unpaidOrderBinding = UnpaidOrderDialogBinding.bind(layoutUnpaidOrder);

      // The cast needs the root passed to bind to be a ConstraintLayout; a different root type
      // throws ClassCastException.
      return new CameraControlBinding2((ConstraintLayout) rootView, bottomButton, enlargeButton,
          leftButton, lvqButton, rightButton, screenshotButton, soundButton, splitButton, topButton,
          videoButton, whiteLightButton, ptzImage, ptzBackgroundImage, ptzCloseImage, ptzHBackgroundImage,
          controlButtonLayout, ptzControlLayout, trafficRechargeBinding, unpaidOrderBinding);
    }
    // getResourceName gives the full name, of the form package:id/button_bottom, so the message
    // points to the exact ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
