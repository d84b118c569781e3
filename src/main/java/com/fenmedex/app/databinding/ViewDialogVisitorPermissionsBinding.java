/*
 * Wraps the inflated visitor-permissions dialog layout, giving typed access to its LinearLayout
 * root and eight SwitchMaterial toggles. Callers either inflate the layout through one of the two
 * inflate overloads or hand an existing view to bind. Both paths end in bind, which looks up every
 * switch by ID and builds the binding only when all eight are present; otherwise it throws.
 */
package com.fenmedex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenmedex.app.R;

public final class ViewDialogVisitorPermissionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial switchAlarms;

  @NonNull
  public final SwitchMaterial switchDeviceUpgrade;

  @NonNull
  public final SwitchMaterial switchManager;

  @NonNull
  public final SwitchMaterial switchPlayback;

  @NonNull
  public final SwitchMaterial switchPtz;

  @NonNull
  public final SwitchMaterial switchSetGuard;

  @NonNull
  public final SwitchMaterial switchSpeech;

  @NonNull
  public final SwitchMaterial switchView;

  /**
   * Stores views that have already been found and does no lookup itself, so callers normally get
   * instances from bind rather than calling this directly.
   */
  public ViewDialogVisitorPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial switchAlarms, @NonNull SwitchMaterial switchDeviceUpgrade,
      @NonNull SwitchMaterial switchManager, @NonNull SwitchMaterial switchPlayback,
      @NonNull SwitchMaterial switchPtz, @NonNull SwitchMaterial switchSetGuard,
      @NonNull SwitchMaterial switchSpeech, @NonNull SwitchMaterial switchView) {
    this.rootView = rootView;
    this.switchAlarms = switchAlarms;
    this.switchDeviceUpgrade = switchDeviceUpgrade;
    this.switchManager = switchManager;
    this.switchPlayback = switchPlayback;
    this.switchPtz = switchPtz;
    this.switchSetGuard = switchSetGuard;
    this.switchSpeech = switchSpeech;
    this.switchView = switchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDialogVisitorPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is created detached and gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDialogVisitorPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so LayoutInflater can build layout parameters
    // from it without adding the view; the view is added below only when that is requested.
    View root = inflater.inflate(R.layout.view_dialog_visitor_permissions, parent, false);
    // When attachToParent is true, the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDialogVisitorPermissionsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it, with id
    // still holding the ID that was not found.
    missingId: {
      id = R.id.switch_alarms;
      SwitchMaterial switchAlarms = ViewBindings.findChildViewById(rootView, id);
      if (switchAlarms == null) {
        break missingId;
      }

      id = R.id.switch_device_upgrade;
      SwitchMaterial switchDeviceUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (switchDeviceUpgrade == null) {
        break missingId;
      }

      id = R.id.switch_manager;
      SwitchMaterial switchManager = ViewBindings.findChildViewById(rootView, id);
      if (switchManager == null) {
        break missingId;
      }

      id = R.id.switch_playback;
      SwitchMaterial switchPlayback = ViewBindings.findChildViewById(rootView, id);
      if (switchPlayback == null) {
        break missingId;
      }

      id = R.id.switch_ptz;
      SwitchMaterial switchPtz = ViewBindings.findChildViewById(rootView, id);
      if (switchPtz == null) {
        break missingId;
      }

      id = R.id.switch_set_guard;
      SwitchMaterial switchSetGuard = ViewBindings.findChildViewById(rootView, id);
      if (switchSetGuard == null) {
        break missingId;
      }

      id = R.id.switch_speech;
      SwitchMaterial switchSpeech = ViewBindings.findChildViewById(rootView, id);
      if (switchSpeech == null) {
        break missingId;
      }

      id = R.id.switch_view;
      SwitchMaterial switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast requires the given root to be a
      // LinearLayout.
      return new ViewDialogVisitorPermissionsBinding((LinearLayout) rootView, switchAlarms,
          switchDeviceUpgrade, switchManager, switchPlayback, switchPtz, switchSetGuard,
          switchSpeech, switchView);
    }
    // For example, if switch_ptz is absent, the checks stop there, id equals R.id.switch_ptz, and
    // its full resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
