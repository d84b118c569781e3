/*
 * Binds the view_dialog_record_mode layout: a LinearLayout root holding a cancel button and two
 * ConstraintLayout options, each paired with an ImageView. The one-argument inflate delegates to
 * the three-argument form with no parent, which inflates the resource and passes the root to bind;
 * bind checks the five children in declared order and returns an instance or throws a
 * NullPointerException naming the first absent id.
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

public final class RecordModeDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonCancel;

  @NonNull
  public final ImageView imageActive;

  @NonNull
  public final ImageView imageContinued;

  @NonNull
  public final ConstraintLayout layoutActive;

  @NonNull
  public final ConstraintLayout layoutContinued;

  public RecordModeDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonCancel, @NonNull ImageView imageActive,
      @NonNull ImageView imageContinued, @NonNull ConstraintLayout layoutActive,
      @NonNull ConstraintLayout layoutContinued) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.imageActive = imageActive;
    this.imageContinued = imageContinued;
    this.layoutActive = layoutActive;
    this.layoutContinued = layoutContinued;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordModeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Fits content that has no parent yet; with null and false the addView branch is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordModeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so attaching happens only through addView
    // below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_dialog_record_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordModeDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing breaks out to the error below.
    int id;
    // Lookup order is button_cancel, image_active, image_continued, layout_active,
    // layout_continued; if image_continued and layout_active are both absent, the error names
    // image_continued.
    missingId: {
      id = R.id.button_cancel;
      ImageButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.image_active;
      ImageView imageActive = ViewBindings.findChildViewById(rootView, id);
      if (imageActive == null) {
        break missingId;
      }

      id = R.id.image_continued;
      ImageView imageContinued = ViewBindings.findChildViewById(rootView, id);
      if (imageContinued == null) {
        break missingId;
      }

      id = R.id.layout_active;
      ConstraintLayout layoutActive = ViewBindings.findChildViewById(rootView, id);
      if (layoutActive == null) {
        break missingId;
      }

      id = R.id.layout_continued;
      ConstraintLayout layoutContinued = ViewBindings.findChildViewById(rootView, id);
      if (layoutContinued == null) {
        break missingId;
      }

      // Reached only with all five views found; the root cast throws ClassCastException when the
      // layout's top view is not a LinearLayout.
      return new RecordModeDialogBinding((LinearLayout) rootView, buttonCancel, imageActive,
          imageContinued, layoutActive, layoutContinued);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
