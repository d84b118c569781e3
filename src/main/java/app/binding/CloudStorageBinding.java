/*
 * Holds typed references to the root and eight child views of one inflated layout, built either by
 * inflate or by calling bind on an existing tree. bind finds each required child by ID in a fixed
 * order and passes all of them to the constructor. It throws NullPointerException naming the first
 * ID it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class CloudStorageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound from the ID button_cloud_storage; the field name puts the words in a different order
   * than the ID.
   */
  @NonNull
  public final MaterialButton cloudStorageButton;

  @NonNull
  public final TextView textCloudTitle;

  @NonNull
  public final TextView textMessage1;

  /**
   * Bound from the ID text_message2, although the neighbouring fields keep the text prefix in
   * their names.
   */
  @NonNull
  public final TextView message2;

  @NonNull
  public final TextView textMessage3;

  /**
   * The three viewPoint fields are typed TextView, so the layout must use a TextView or a subclass
   * under each view_point ID.
   */
  @NonNull
  public final TextView viewPoint1;

  @NonNull
  public final TextView viewPoint2;

  @NonNull
  public final TextView viewPoint3;

  /**
   * Assigns references without checks; bind is the caller that guarantees each one was found.
   */
  public CloudStorageBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cloudStorageButton, @NonNull TextView textCloudTitle,
      @NonNull TextView textMessage1, @NonNull TextView message2, @NonNull TextView textMessage3,
      @NonNull TextView viewPoint1, @NonNull TextView viewPoint2, @NonNull TextView viewPoint3) {
    this.rootView = rootView;
    this.cloudStorageButton = cloudStorageButton;
    this.textCloudTitle = textCloudTitle;
    this.textMessage1 = textMessage1;
    this.message2 = message2;
    this.textMessage3 = textMessage3;
    this.viewPoint1 = viewPoint1;
    this.viewPoint2 = viewPoint2;
    this.viewPoint3 = viewPoint3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout root that bind cast and stored.
    return rootView;
  }

  /**
   * This is the only inflate overload here, so callers pass parent and the flag explicitly: null
   * and false give a detached view.
   */
  @NonNull
  public static CloudStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and attaching by hand means the root is added at most
    // once. When attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_cloud_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudStorageBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child that is missing.
    int id;
    missingId: {
      // The lookup order decides which ID the exception reports when several are absent.
      id = R.id.button_cloud_storage;
      MaterialButton cloudStorageButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudStorageButton == null) {
        break missingId;
      }

      id = R.id.text_cloud_title;
      TextView textCloudTitle = ViewBindings.findChildViewById(rootView, id);
      if (textCloudTitle == null) {
        break missingId;
      }

      id = R.id.text_message1;
      TextView textMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage1 == null) {
        break missingId;
      }

      id = R.id.text_message2;
      TextView message2 = ViewBindings.findChildViewById(rootView, id);
      if (message2 == null) {
        break missingId;
      }

      id = R.id.text_message3;
      TextView textMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage3 == null) {
        break missingId;
      }

      id = R.id.view_point1;
      TextView viewPoint1 = ViewBindings.findChildViewById(rootView, id);
      if (viewPoint1 == null) {
        break missingId;
      }

      id = R.id.view_point2;
      TextView viewPoint2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPoint2 == null) {
        break missingId;
      }

      id = R.id.view_point3;
      TextView viewPoint3 = ViewBindings.findChildViewById(rootView, id);
      if (viewPoint3 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout, even after every
      // lookup has succeeded.
      return new CloudStorageBinding((ConstraintLayout) rootView, cloudStorageButton, textCloudTitle,
          textMessage1, message2, textMessage3, viewPoint1, viewPoint2, viewPoint3);
    }
    // The reported name has the package:type/entry form, so a missing view_point3 gives a message
    // ending in id/view_point3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
