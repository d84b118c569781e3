/*
 * Keeps typed references to the views of the view_dialog_day_flip_set layout: a cancel button and
 * two image-plus-container pairs. inflate builds the layout and passes its root to bind, or a
 * caller passes an existing root to bind. bind checks each id in order and throws a
 * NullPointerException naming the first missing one; otherwise it returns an instance whose final
 * fields point into that single view tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class DayFlipSetBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  /**
   * Typed as ImageButton, so in bind a view with this id of another class fails with
   * ClassCastException at the assignment.
   */
  @NonNull public final ImageButton buttonCancel;

  @NonNull public final ImageView imageDefault;

  @NonNull public final ImageView imageFlip;

  @NonNull public final ConstraintLayout layoutDefault;

  @NonNull public final ConstraintLayout layoutFlip;

  public DayFlipSetBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonCancel,
      @NonNull ImageView imageDefault, @NonNull ImageView imageFlip,
      @NonNull ConstraintLayout layoutDefault, @NonNull ConstraintLayout layoutFlip) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.imageDefault = imageDefault;
    this.imageFlip = imageFlip;
    this.layoutDefault = layoutDefault;
    this.layoutFlip = layoutFlip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayFlipSetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DayFlipSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params, with attaching forced off and done by addView
    // below. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_dialog_day_flip_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayFlipSetBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id when the view is missing.
    int id;
    // Five lookups run in order and the first null ends the block. For example, with image_flip
    // missing, button_cancel and image_default succeed, the third check breaks with id set to
    // R.id.image_flip, and neither layout is looked up.
    missingId: {
      id = R.id.button_cancel;
      ImageButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.image_default;
      ImageView imageDefault = ViewBindings.findChildViewById(rootView, id);
      if (imageDefault == null) {
        break missingId;
      }

      id = R.id.image_flip;
      ImageView imageFlip = ViewBindings.findChildViewById(rootView, id);
      if (imageFlip == null) {
        break missingId;
      }

      id = R.id.layout_default;
      ConstraintLayout layoutDefault = ViewBindings.findChildViewById(rootView, id);
      if (layoutDefault == null) {
        break missingId;
      }

      id = R.id.layout_flip;
      ConstraintLayout layoutFlip = ViewBindings.findChildViewById(rootView, id);
      if (layoutFlip == null) {
        break missingId;
      }

      // imageDefault and imageFlip are both ImageView, as are layoutDefault and layoutFlip both
      // ConstraintLayout, so swapping either pair would compile but bind the wrong views.
      return new DayFlipSetBinding((LinearLayout) rootView, buttonCancel, imageDefault, imageFlip,
          layoutDefault, layoutFlip);
    }
    // Reached only through a break, so id holds the failed lookup; getResourceName renders its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
