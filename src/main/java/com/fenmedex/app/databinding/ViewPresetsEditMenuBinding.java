/*
 * Binds the presets edit menu layout, exposing its LinearLayout root and its cancel, delete and
 * modify-name buttons. The inflate overloads create the layout and delegate to bind. Bind resolves
 * each button by ID in that order and fails with a NullPointerException naming the first one that
 * is missing.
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

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class ViewPresetsEditMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonDelete;

  @NonNull
  public final MaterialButton buttonModifyName;

  public ViewPresetsEditMenuBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonDelete,
      @NonNull MaterialButton buttonModifyName) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonDelete = buttonDelete;
    this.buttonModifyName = buttonModifyName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPresetsEditMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root, with no parent to supply layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPresetsEditMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it shape the layout parameters; a true
    // attachToParent needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.view_presets_edit_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPresetsEditMenuBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block, leaving id set to the missing view's ID for the
    // error message.
    missingId: {
      id = R.id.button_cancel;
      MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_delete;
      MaterialButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_modify_name;
      MaterialButton buttonModifyName = ViewBindings.findChildViewById(rootView, id);
      if (buttonModifyName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails even after all three buttons were
      // found.
      return new ViewPresetsEditMenuBinding((LinearLayout) rootView, buttonCancel, buttonDelete,
          buttonModifyName);
    }
    // If button_delete were missing, id would be R.id.button_delete here, and its resource name
    // would end the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
