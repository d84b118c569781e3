/*
 * Binds a dialog that has a cancel image button and a RecyclerView under a linear layout root.
 * inflate builds the view_dialog_internal_record_type_set tree and passes its root to bind. bind
 * looks up the button before the list and throws a NullPointerException naming whichever one it
 * fails to find first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class DialogInternalRecordTypeSetBinding implements ViewBinding {
  /**
   * This is the inflated root itself, cast from the view given to bind. The list and the button
   * are both found beneath it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonCancel;

  @NonNull
  public final RecyclerView recyclerView;

  public DialogInternalRecordTypeSetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonCancel, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternalRecordTypeSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInternalRecordTypeSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root rather than the parent.
    // When attachToParent is true, the root is added to the parent afterwards, and a null parent
    // then throws.
    View root = inflater.inflate(R.layout.view_dialog_internal_record_type_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInternalRecordTypeSetBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    // If both views are absent, the message names button_cancel, because that lookup runs first
    // and breaks out before the list is searched.
    missingId: {
      id = R.id.button_cancel;
      ImageButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new DialogInternalRecordTypeSetBinding((LinearLayout) rootView, buttonCancel,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
