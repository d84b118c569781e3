/*
 * Binds the empty-presets layout, which has a ConstraintLayout root and a single add-presets
 * button. Both inflate overloads end in bind, which returns a binding only if that button is found
 * under the root.
 */
package com.fenmedex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

/**
 * View binding for the empty presets view.
 */
public final class ViewPresetsEmptyViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonAddPresets;

  public ViewPresetsEmptyViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonAddPresets) {
    this.rootView = rootView;
    this.buttonAddPresets = buttonAddPresets;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPresetsEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPresetsEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here. It receives the view only when attachToParent
    // is true, and in that case it must not be null.
    View root = inflater.inflate(R.layout.view_presets_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPresetsEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    // With only one required view, the error path is reached only when button_add_presets is
    // missing.
    missingId: {
      id = R.id.button_add_presets;
      MaterialButton buttonAddPresets = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddPresets == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout for this cast to succeed.
      return new ViewPresetsEmptyViewBinding((ConstraintLayout) rootView, buttonAddPresets);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
