/*
 * Binds the views of the activity_active_device layout to typed fields. inflate builds the view
 * tree from that layout and hands its root to bind. bind looks up five required children by ID and
 * passes them, with the root, to the constructor. All fields are final and set once, so a binding
 * always refers to the tree it was built from, and getRoot returns the same root that bind
 * received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class ActiveDeviceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton doneButton;

  @NonNull
  public final MaterialButton doneAndShareButton;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final ImageView okImage;

  @NonNull
  public final MaterialToolbar toolbar;

  public ActiveDeviceBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton doneButton,
      @NonNull MaterialButton doneAndShareButton, @NonNull EditText nameEdit,
      @NonNull ImageView okImage, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.doneAndShareButton = doneAndShareButton;
    this.nameEdit = nameEdit;
    this.okImage = okImage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout's top-level layout_* attributes cannot be turned into layout
   * params, and the returned tree is detached; the caller must add it somewhere.
   */
  @NonNull
  public static ActiveDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActiveDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching is
    // left to addView below. So attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.activity_active_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveDeviceBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its resource name.
    int id;
    // id always holds the ID being checked, so after a break it names the view that was not found.
    // For example, if edit_name is absent, the block stops after the two buttons are found and the
    // message names edit_name.
    missingId: {
      id = R.id.button_done;
      MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.button_done_and_share;
      MaterialButton doneAndShareButton = ViewBindings.findChildViewById(rootView, id);
      if (doneAndShareButton == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.image_ok;
      ImageView okImage = ViewBindings.findChildViewById(rootView, id);
      if (okImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new ActiveDeviceBinding((LinearLayout) rootView, doneButton, doneAndShareButton,
          nameEdit, okImage, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
