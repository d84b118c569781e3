/*
 * Keeps typed references to the share button, phone text field and toolbar of the
 * activity_device_share_by_phone layout. inflate builds the layout and passes its root to bind, or
 * a caller passes an existing root to bind. bind throws a NullPointerException naming the first id
 * it cannot find, and otherwise returns an instance bound to that view tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class DeviceSharePhoneBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final MaterialButton buttonShare;

  @NonNull public final EditText editPhone;

  @NonNull public final MaterialToolbar toolbar;

  public DeviceSharePhoneBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonShare, @NonNull EditText editPhone,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonShare = buttonShare;
    this.editPhone = editPhone;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceSharePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceSharePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, with attaching off here; addView below attaches
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_share_by_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceSharePhoneBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id when the view is missing.
    int id;
    // Checks run share button, phone field, then toolbar. If edit_phone is missing, the second
    // check breaks with id set to R.id.edit_phone, and toolbar is never looked up.
    missingId: {
      id = R.id.button_share;
      MaterialButton buttonShare = ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.edit_phone;
      EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so any other root class throws ClassCastException here.
      return new DeviceSharePhoneBinding((LinearLayout) rootView, buttonShare, editPhone, toolbar);
    }
    // id holds the failed lookup; getResourceName renders it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
