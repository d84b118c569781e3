/*
 * Binds an already inflated view tree with a ConstraintLayout root to six child references: a type
 * button, two images, a nested LoadLayoutBinding and two text views. It has no inflate method.
 * bind resolves the ids in order and returns a complete binding or throws for the first missing
 * one.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.ScaleImageView;

public final class VideoItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton videoTypeButton;

  @NonNull
  public final ScaleImageView fakeLiveImage;

  @NonNull
  public final ImageView loadImage;

  @NonNull
  public final LoadLayoutBinding loadLayout;

  @NonNull
  public final TextView flowText;

  @NonNull
  public final TextView serverDelayText;

  /**
   * Stores the given views without checks; bind is the path that verifies each id exists in the
   * tree.
   */
  public VideoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton videoTypeButton, @NonNull ScaleImageView fakeLiveImage,
      @NonNull ImageView loadImage, @NonNull LoadLayoutBinding loadLayout,
      @NonNull TextView flowText, @NonNull TextView serverDelayText) {
    this.rootView = rootView;
    this.videoTypeButton = videoTypeButton;
    this.fakeLiveImage = fakeLiveImage;
    this.loadImage = loadImage;
    this.loadLayout = loadLayout;
    this.flowText = flowText;
    this.serverDelayText = serverDelayText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    // Each null check breaks to the shared throw below; only after all six lookups succeed is a
    // binding built.
    missingId: {
      id = R.id.button_video_type;
      MaterialButton videoTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (videoTypeButton == null) {
        break missingId;
      }

      id = R.id.image_fake_live;
      ScaleImageView fakeLiveImage = ViewBindings.findChildViewById(rootView, id);
      if (fakeLiveImage == null) {
        break missingId;
      }

      id = R.id.image_load;
      ImageView loadImage = ViewBindings.findChildViewById(rootView, id);
      if (loadImage == null) {
        break missingId;
      }

      id = R.id.layout_load;
      View layoutLoad = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoad == null) {
        break missingId;
      }
      // The view under layout_load is wrapped by LoadLayoutBinding.bind, so its children are
      // reached through loadLayout rather than this class.
      LoadLayoutBinding loadLayout = LoadLayoutBinding.bind(layoutLoad);

      id = R.id.text_flow;
      TextView flowText = ViewBindings.findChildViewById(rootView, id);
      if (flowText == null) {
        break missingId;
      }

      id = R.id.text_server_delay;
      TextView serverDelayText = ViewBindings.findChildViewById(rootView, id);
      if (serverDelayText == null) {
        break missingId;
      }

      // The cast requires the bound view to be a ConstraintLayout; any other type fails with a
      // ClassCastException.
      return new VideoItemBinding((ConstraintLayout) rootView, videoTypeButton, fakeLiveImage,
          loadImage, loadLayout, flowText, serverDelayText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If image_load is absent, the two earlier lookups succeed, id holds image_load's value, and
    // the message names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
