/*
 * Binds the view_device_menu layout, a LinearLayout holding seven MaterialButtons, to final
 * fields. Either inflate overload builds the tree and calls bind. bind checks the seven ids in
 * order and hands all the found buttons to the constructor. The first missing id ends the lookups
 * and raises an exception naming it.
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

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

/**
 * A binding made directly with the constructor skips the id checks that bind performs; bind is the
 * path that guarantees every field came from this layout.
 */
public final class DeviceMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonChangeName;

  @NonNull
  public final MaterialButton buttonDeleteDevice;

  @NonNull
  public final MaterialButton buttonDeviceInfo;

  @NonNull
  public final MaterialButton buttonDeviceSet;

  @NonNull
  public final MaterialButton buttonPinShortcut;

  @NonNull
  public final MaterialButton buttonShareDevice;

  public DeviceMenuBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonCancel,
      @NonNull MaterialButton buttonChangeName, @NonNull MaterialButton buttonDeleteDevice,
      @NonNull MaterialButton buttonDeviceInfo, @NonNull MaterialButton buttonDeviceSet,
      @NonNull MaterialButton buttonPinShortcut, @NonNull MaterialButton buttonShareDevice) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonChangeName = buttonChangeName;
    this.buttonDeleteDevice = buttonDeleteDevice;
    this.buttonDeviceInfo = buttonDeviceInfo;
    this.buttonDeviceSet = buttonDeviceSet;
    this.buttonPinShortcut = buttonPinShortcut;
    this.buttonShareDevice = buttonShareDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the returned root has no parent and no layout params
    // from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root itself, which bind needs. With
    // true it would return the parent instead. Attaching is therefore done by addView, and that
    // step needs a non-null parent.
    View root = inflater.inflate(R.layout.view_device_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceMenuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    // The labeled block replaces seven nested ifs: every null check breaks to the shared throw,
    // and the block's only normal exit is the return.
    missingId: {
      id = R.id.button_cancel;
      MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_change_name;
      MaterialButton buttonChangeName = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeName == null) {
        break missingId;
      }

      id = R.id.button_delete_device;
      MaterialButton buttonDeleteDevice = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeleteDevice == null) {
        break missingId;
      }

      id = R.id.button_device_info;
      MaterialButton buttonDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeviceInfo == null) {
        break missingId;
      }

      id = R.id.button_device_set;
      MaterialButton buttonDeviceSet = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeviceSet == null) {
        break missingId;
      }

      id = R.id.button_pin_shortcut;
      MaterialButton buttonPinShortcut = ViewBindings.findChildViewById(rootView, id);
      if (buttonPinShortcut == null) {
        break missingId;
      }

      id = R.id.button_share_device;
      MaterialButton buttonShareDevice = ViewBindings.findChildViewById(rootView, id);
      if (buttonShareDevice == null) {
        break missingId;
      }

      // Arguments are matched by position only. Since all seven are MaterialButton, swapping two
      // would still compile but bind buttons to the wrong fields.
      return new DeviceMenuBinding((LinearLayout) rootView, buttonCancel, buttonChangeName,
          buttonDeleteDevice, buttonDeviceInfo, buttonDeviceSet, buttonPinShortcut,
          buttonShareDevice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If button_device_set is absent, the four earlier lookups succeed, id holds
    // button_device_set's value, and the message names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
