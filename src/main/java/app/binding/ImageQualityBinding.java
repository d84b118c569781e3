/*
 * Binds an existing root containing one image view, with no inflate method, so a caller must
 * supply the root to bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class ImageQualityBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView imageQuality;

  public ImageQualityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageQuality) {
    this.rootView = rootView;
    this.imageQuality = imageQuality;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageQualityBinding bind(@NonNull View rootView) {
    // With only one view to find, a plain if replaces the labeled block, and id is the single id
    // the message can name.
    int id = R.id.image_quality;
    ImageView imageQuality = ViewBindings.findChildViewById(rootView, id);
    if (imageQuality == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to ConstraintLayout, so a root of another class throws ClassCastException.
    return new ImageQualityBinding((ConstraintLayout) rootView, imageQuality);
  }
}
