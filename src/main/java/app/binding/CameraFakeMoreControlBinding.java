/*
 * Binds an extended control panel: a linear layout root holding a horizontal scroll view, five
 * Material action buttons and two image buttons. inflate reads the view_camera_fake3_more_control
 * layout and passes its root to bind. bind resolves the eight children in order and builds the
 * holder, or stops at the first absent one and throws a NullPointerException that names its ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class CameraFakeMoreControlBinding implements ViewBinding {
  /**
   * This is the root passed to bind. getRoot returns it so a caller can place the whole panel in a
   * parent or window.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonBanish;

  @NonNull
  public final ImageButton buttonCancel;

  @NonNull
  public final MaterialButton buttonDayNightMode;

  @NonNull
  public final MaterialButton buttonMotorReset;

  @NonNull
  public final MaterialButton buttonPresets;

  @NonNull
  public final ImageButton buttonSet;

  @NonNull
  public final MaterialButton buttonShare;

  /**
   * The only child that is not a button. bind looks it up last, after all seven buttons.
   */
  @NonNull
  public final HorizontalScrollView layoutDefault;

  public CameraFakeMoreControlBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonBanish, @NonNull ImageButton buttonCancel,
      @NonNull MaterialButton buttonDayNightMode, @NonNull MaterialButton buttonMotorReset,
      @NonNull MaterialButton buttonPresets, @NonNull ImageButton buttonSet,
      @NonNull MaterialButton buttonShare, @NonNull HorizontalScrollView layoutDefault) {
    this.rootView = rootView;
    this.buttonBanish = buttonBanish;
    this.buttonCancel = buttonCancel;
    this.buttonDayNightMode = buttonDayNightMode;
    this.buttonMotorReset = buttonMotorReset;
    this.buttonPresets = buttonPresets;
    this.buttonSet = buttonSet;
    this.buttonShare = buttonShare;
    this.layoutDefault = layoutDefault;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraFakeMoreControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the result is a detached tree that the caller adds
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraFakeMoreControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than the
    // parent, which bind needs because it casts that view to LinearLayout. Attaching is then done
    // by addView, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_camera_fake3_more_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraFakeMoreControlBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    // A single int id carries the failing ID out of the block, so one throw site serves all eight
    // lookups.
    missingId: {
      id = R.id.button_banish;
      MaterialButton buttonBanish = ViewBindings.findChildViewById(rootView, id);
      if (buttonBanish == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      ImageButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_day_night_mode;
      MaterialButton buttonDayNightMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonDayNightMode == null) {
        break missingId;
      }

      id = R.id.button_motor_reset;
      MaterialButton buttonMotorReset = ViewBindings.findChildViewById(rootView, id);
      if (buttonMotorReset == null) {
        break missingId;
      }

      id = R.id.button_presets;
      MaterialButton buttonPresets = ViewBindings.findChildViewById(rootView, id);
      if (buttonPresets == null) {
        break missingId;
      }

      id = R.id.button_set;
      ImageButton buttonSet = ViewBindings.findChildViewById(rootView, id);
      if (buttonSet == null) {
        break missingId;
      }

      id = R.id.button_share;
      MaterialButton buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.layout_default;
      HorizontalScrollView layoutDefault = ViewBindings.findChildViewById(rootView, id);
      if (layoutDefault == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point. A root that is not a LinearLayout still fails at
      // this cast, with ClassCastException rather than the NullPointerException below.
      return new CameraFakeMoreControlBinding((LinearLayout) rootView, buttonBanish, buttonCancel,
          buttonDayNightMode, buttonMotorReset, buttonPresets, buttonSet, buttonShare,
          layoutDefault);
    }
    // For example, a layout without button_share passes six checks, breaks with id equal to
    // R.id.button_share, and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
