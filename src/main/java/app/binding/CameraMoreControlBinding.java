/*
 * Holds typed references to the root and seven child views of one inflated layout, so callers can
 * reach them without repeating ID lookups. Both inflate overloads create the layout and pass its
 * root to bind. bind looks up each required child by ID and hands all of them, with the root, to
 * the constructor. bind can also be called on a view tree inflated elsewhere. The fields are
 * final, so an instance stays tied to the one tree it was built from.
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

public final class CameraMoreControlBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * buttonCancel and buttonSet are ImageButton, while the other four buttons are MaterialButton.
   * If a widget class changes in the layout, the field type here must change too, or bind fails
   * with ClassCastException when it assigns the lookup result.
   */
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
   * This is the only child typed as a container. Views nested inside it are reached only through
   * the other fields or through this scroll view.
   */
  @NonNull
  public final HorizontalScrollView layoutDefault;

  public CameraMoreControlBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonCancel, @NonNull MaterialButton buttonDayNightMode,
      @NonNull MaterialButton buttonMotorReset, @NonNull MaterialButton buttonPresets,
      @NonNull ImageButton buttonSet, @NonNull MaterialButton buttonShare,
      @NonNull HorizontalScrollView layoutDefault) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonDayNightMode = buttonDayNightMode;
    this.buttonMotorReset = buttonMotorReset;
    this.buttonPresets = buttonPresets;
    this.buttonSet = buttonSet;
    this.buttonShare = buttonShare;
    this.layoutDefault = layoutDefault;
  }

  /**
   * Returns the same view bind received, narrowed from ViewBinding's View return type to
   * LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraMoreControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraMoreControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout parameters from
    // the parent without adding the view; attaching happens only in the next step. If
    // attachToParent is true, parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_camera_v2_more_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraMoreControlBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child that is missing.
    int id;
    missingId: {
      // IDs are checked in this order, so when several are absent the exception names the earliest
      // one. For example, button_cancel is reported before layout_default.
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

      // The cast requires the layout's root to be a LinearLayout. Any other root type throws
      // ClassCastException here, even after all seven lookups have succeeded.
      return new CameraMoreControlBinding((LinearLayout) rootView, buttonCancel, buttonDayNightMode,
          buttonMotorReset, buttonPresets, buttonSet, buttonShare, layoutDefault);
    }
    // getResourceName returns the full name in package:type/entry form, so a missing button_share
    // gives a message ending in id/button_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
