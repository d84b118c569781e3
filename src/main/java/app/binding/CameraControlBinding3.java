/*
 * Holds typed references to a camera control panel: four directional image buttons, seven Material
 * action buttons, four images and two constraint layouts under a linear layout root. bind is the
 * class's only factory, so the caller inflates the layout elsewhere and passes its root in. bind
 * then resolves all seventeen children in a fixed order and either calls the constructor with
 * every one or throws a NullPointerException naming the first ID not found. All fields are final
 * and set once in the constructor, so a holder never changes which views it refers to.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class CameraControlBinding3 implements ViewBinding {
  /**
   * This is the view given to bind, cast to LinearLayout. Unlike the other children, it is not
   * looked up by ID.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * The four directional controls are ImageButtons, while the other buttons are MaterialButtons.
   * The view found for each ID must be of the declared type or a subclass, or the assignment in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final ImageButton buttonBottom;

  @NonNull
  public final MaterialButton buttonEnlarge1;

  @NonNull
  public final ImageButton buttonLeft;

  @NonNull
  public final MaterialButton buttonLvq1;

  @NonNull
  public final MaterialButton buttonPortrait1;

  @NonNull
  public final ImageButton buttonRight;

  @NonNull
  public final MaterialButton buttonScreenshot1;

  @NonNull
  public final MaterialButton buttonSound1;

  @NonNull
  public final ImageButton buttonTop;

  @NonNull
  public final MaterialButton buttonVideo1;

  @NonNull
  public final MaterialButton buttonWhiteLight1;

  @NonNull
  public final ImageView imageCloudAd;

  @NonNull
  public final ImageView imageCloudVip;

  @NonNull
  public final ImageView imagePtzBackground;

  @NonNull
  public final ImageView imagePtzHBackground;

  @NonNull
  public final ConstraintLayout layoutControlButton;

  @NonNull
  public final ConstraintLayout layoutPtzControl;

  /**
   * Takes the seventeen children in the same order as the fields. Many parameters share a type, so
   * swapping two of them in the call from bind would still compile but would bind views to the
   * wrong fields.
   */
  public CameraControlBinding3(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonBottom, @NonNull MaterialButton buttonEnlarge1,
      @NonNull ImageButton buttonLeft, @NonNull MaterialButton buttonLvq1,
      @NonNull MaterialButton buttonPortrait1, @NonNull ImageButton buttonRight,
      @NonNull MaterialButton buttonScreenshot1, @NonNull MaterialButton buttonSound1,
      @NonNull ImageButton buttonTop, @NonNull MaterialButton buttonVideo1,
      @NonNull MaterialButton buttonWhiteLight1, @NonNull ImageView imageCloudAd,
      @NonNull ImageView imageCloudVip, @NonNull ImageView imagePtzBackground,
      @NonNull ImageView imagePtzHBackground, @NonNull ConstraintLayout layoutControlButton,
      @NonNull ConstraintLayout layoutPtzControl) {
    this.rootView = rootView;
    this.buttonBottom = buttonBottom;
    this.buttonEnlarge1 = buttonEnlarge1;
    this.buttonLeft = buttonLeft;
    this.buttonLvq1 = buttonLvq1;
    this.buttonPortrait1 = buttonPortrait1;
    this.buttonRight = buttonRight;
    this.buttonScreenshot1 = buttonScreenshot1;
    this.buttonSound1 = buttonSound1;
    this.buttonTop = buttonTop;
    this.buttonVideo1 = buttonVideo1;
    this.buttonWhiteLight1 = buttonWhiteLight1;
    this.imageCloudAd = imageCloudAd;
    this.imageCloudVip = imageCloudVip;
    this.imagePtzBackground = imagePtzBackground;
    this.imagePtzHBackground = imagePtzHBackground;
    this.layoutControlButton = layoutControlButton;
    this.layoutPtzControl = layoutPtzControl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the root of the camera control layout. findChildViewById searches the descendants of
   * this view, so passing a view from another layout ends in the NullPointerException below, on
   * the first ID that view lacks.
   */
  @NonNull
  public static CameraControlBinding3 bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    // Lookups follow the constructor's parameter order, which is alphabetical by ID. For example,
    // a layout lacking both button_top and image_cloud_ad reports button_top, because it is
    // searched first.
    missingId: {
      id = R.id.button_bottom;
      ImageButton buttonBottom = ViewBindings.findChildViewById(rootView, id);
      if (buttonBottom == null) {
        break missingId;
      }

      id = R.id.button_enlarge1;
      MaterialButton buttonEnlarge1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonEnlarge1 == null) {
        break missingId;
      }

      id = R.id.button_left;
      ImageButton buttonLeft = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeft == null) {
        break missingId;
      }

      id = R.id.button_lvq1;
      MaterialButton buttonLvq1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonLvq1 == null) {
        break missingId;
      }

      id = R.id.button_portrait1;
      MaterialButton buttonPortrait1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonPortrait1 == null) {
        break missingId;
      }

      id = R.id.button_right;
      ImageButton buttonRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonRight == null) {
        break missingId;
      }

      id = R.id.button_screenshot1;
      MaterialButton buttonScreenshot1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonScreenshot1 == null) {
        break missingId;
      }

      id = R.id.button_sound1;
      MaterialButton buttonSound1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonSound1 == null) {
        break missingId;
      }

      id = R.id.button_top;
      ImageButton buttonTop = ViewBindings.findChildViewById(rootView, id);
      if (buttonTop == null) {
        break missingId;
      }

      id = R.id.button_video1;
      MaterialButton buttonVideo1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonVideo1 == null) {
        break missingId;
      }

      id = R.id.button_white_light1;
      MaterialButton buttonWhiteLight1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonWhiteLight1 == null) {
        break missingId;
      }

      // The image lookups start here. id is reassigned before every search, so a failed check
      // always leaves it at the ID just tried.
      id = R.id.image_cloud_ad;
      ImageView imageCloudAd = ViewBindings.findChildViewById(rootView, id);
      if (imageCloudAd == null) {
        break missingId;
      }

      id = R.id.image_cloud_vip;
      ImageView imageCloudVip = ViewBindings.findChildViewById(rootView, id);
      if (imageCloudVip == null) {
        break missingId;
      }

      id = R.id.image_ptz_background;
      ImageView imagePtzBackground = ViewBindings.findChildViewById(rootView, id);
      if (imagePtzBackground == null) {
        break missingId;
      }

      id = R.id.image_ptz_h_background;
      ImageView imagePtzHBackground = ViewBindings.findChildViewById(rootView, id);
      if (imagePtzHBackground == null) {
        break missingId;
      }

      // The two constraint layouts are resolved last. findChildViewById walks the whole subtree
      // under rootView, so a view nested inside one of them would still be found by the earlier
      // lookups.
      id = R.id.layout_control_button;
      ConstraintLayout layoutControlButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutControlButton == null) {
        break missingId;
      }

      id = R.id.layout_ptz_control;
      ConstraintLayout layoutPtzControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutPtzControl == null) {
        break missingId;
      }

      // Reached only after all seventeen checks pass, so no argument is null. The root cast to
      // LinearLayout is the last step that can fail.
      return new CameraControlBinding3((LinearLayout) rootView, buttonBottom, buttonEnlarge1,
          buttonLeft, buttonLvq1, buttonPortrait1, buttonRight, buttonScreenshot1, buttonSound1,
          buttonTop, buttonVideo1, buttonWhiteLight1, imageCloudAd, imageCloudVip,
          imagePtzBackground, imagePtzHBackground, layoutControlButton, layoutPtzControl);
    }
    // id holds the last ID assigned before the break, which is the one not found. getResourceName
    // turns it into a readable package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
