/*
 * Holds typed references to the root and eight SwitchMaterial children of one inflated layout.
 * Both inflate overloads create the layout and pass the root to bind, which finds each switch by
 * ID in a fixed order and passes them all to the constructor. If any switch is absent, bind throws
 * NullPointerException naming the first absent ID, and no instance is created.
 */
package app.binding;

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

public final class VisitorPermissionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Field names put Switch last, while IDs put switch first: alarmsSwitch comes from
   * switch_alarms, and the other seven follow the same pattern.
   */
  @NonNull
  public final SwitchMaterial alarmsSwitch;

  @NonNull
  public final SwitchMaterial deviceUpgradeSwitch;

  @NonNull
  public final SwitchMaterial managerSwitch;

  @NonNull
  public final SwitchMaterial playbackSwitch;

  @NonNull
  public final SwitchMaterial ptzSwitch;

  @NonNull
  public final SwitchMaterial setGuardSwitch;

  @NonNull
  public final SwitchMaterial speechSwitch;

  @NonNull
  public final SwitchMaterial viewSwitch;

  /**
   * All eight switch parameters share one type, so swapping two arguments compiles but silently
   * binds the wrong switch to a field.
   */
  public VisitorPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial alarmsSwitch, @NonNull SwitchMaterial deviceUpgradeSwitch,
      @NonNull SwitchMaterial managerSwitch, @NonNull SwitchMaterial playbackSwitch,
      @NonNull SwitchMaterial ptzSwitch, @NonNull SwitchMaterial setGuardSwitch,
      @NonNull SwitchMaterial speechSwitch, @NonNull SwitchMaterial viewSwitch) {
    this.rootView = rootView;
    this.alarmsSwitch = alarmsSwitch;
    this.deviceUpgradeSwitch = deviceUpgradeSwitch;
    this.managerSwitch = managerSwitch;
    this.playbackSwitch = playbackSwitch;
    this.ptzSwitch = ptzSwitch;
    this.setGuardSwitch = setGuardSwitch;
    this.speechSwitch = speechSwitch;
    this.viewSwitch = viewSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root that bind cast and stored.
    return rootView;
  }

  @NonNull
  public static VisitorPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, producing a detached root with no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisitorPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the explicit addView below is the only attach. A true flag
    // requires a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_dialog_visitor_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisitorPermissionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child that is missing.
    int id;
    missingId: {
      // Switches are looked up in alphabetical ID order, from switch_alarms to switch_view. If
      // both switch_ptz and switch_view are absent, only switch_ptz is named.
      id = R.id.switch_alarms;
      // The result is cast to SwitchMaterial on assignment, so a plain Switch under this ID throws
      // ClassCastException rather than being reported as missing.
      SwitchMaterial alarmsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (alarmsSwitch == null) {
        break missingId;
      }

      id = R.id.switch_device_upgrade;
      SwitchMaterial deviceUpgradeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (deviceUpgradeSwitch == null) {
        break missingId;
      }

      id = R.id.switch_manager;
      SwitchMaterial managerSwitch = ViewBindings.findChildViewById(rootView, id);
      if (managerSwitch == null) {
        break missingId;
      }

      id = R.id.switch_playback;
      SwitchMaterial playbackSwitch = ViewBindings.findChildViewById(rootView, id);
      if (playbackSwitch == null) {
        break missingId;
      }

      id = R.id.switch_ptz;
      SwitchMaterial ptzSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ptzSwitch == null) {
        break missingId;
      }

      id = R.id.switch_set_guard;
      SwitchMaterial setGuardSwitch = ViewBindings.findChildViewById(rootView, id);
      if (setGuardSwitch == null) {
        break missingId;
      }

      id = R.id.switch_speech;
      SwitchMaterial speechSwitch = ViewBindings.findChildViewById(rootView, id);
      if (speechSwitch == null) {
        break missingId;
      }

      id = R.id.switch_view;
      SwitchMaterial viewSwitch = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitch == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a LinearLayout. The
      // switch arguments follow the constructor's parameter order.
      return new VisitorPermissionsBinding((LinearLayout) rootView, alarmsSwitch,
          deviceUpgradeSwitch, managerSwitch, playbackSwitch, ptzSwitch, setGuardSwitch,
          speechSwitch, viewSwitch);
    }
    // getResourceName returns the package:type/entry form, so a missing switch_speech gives a
    // message ending in id/switch_speech.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
