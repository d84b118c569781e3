/*
 * Wraps the fragment_data_plan layout. bind finds the data plan button and the cloud title text
 * under the given root and returns them with the root as a ConstraintLayout, throwing with the
 * missing id's name if either is absent. inflate creates that tree first and then calls bind.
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

public final class DataPlanBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonDataPlan;

  @NonNull
  public final TextView textCloudTitle;

  public DataPlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonDataPlan, @NonNull TextView textCloudTitle) {
    this.rootView = rootView;
    this.buttonDataPlan = buttonDataPlan;
    this.textCloudTitle = textCloudTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument inflate is offered here; parent is used to derive the root's layout
   * params and must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static DataPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_data_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataPlanBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
    int id;
    missingId: {
      id = R.id.button_data_plan;
      MaterialButton buttonDataPlan = ViewBindings.findChildViewById(rootView, id);
      if (buttonDataPlan == null) {
        break missingId;
      }

      id = R.id.text_cloud_title;
      TextView textCloudTitle = ViewBindings.findChildViewById(rootView, id);
      if (textCloudTitle == null) {
        break missingId;
      }

      // button_data_plan is checked before text_cloud_title, so with both gone the message names
      // the button; the root itself must be a ConstraintLayout for this cast to succeed.
      return new DataPlanBinding((ConstraintLayout) rootView, buttonDataPlan, textCloudTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
