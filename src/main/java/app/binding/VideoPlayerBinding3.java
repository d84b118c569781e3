/*
 * Binds a button, an image, a nested load layout, two text views and a ScaleQNTextureView under a
 * ConstraintLayout root. Instances come only from bind or the constructor, so the view tree must
 * already exist. bind resolves each child by id and throws, naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.ScaleQNTextureView;

public final class VideoPlayerBinding3 implements ViewBinding {
  public final ConstraintLayout rootView;

  public final MaterialButton buttonVideoType;

  public final ImageView imageLoad;

  /**
   * A nested binding, not a view: bind builds it from the view with id layout_load through
   * LoadLayoutBinding.bind.
   */
  public final LoadLayoutBinding layoutLoad;

  /**
   * Set to the same object as rootView, so both fields point to one ConstraintLayout.
   */
  public final ConstraintLayout container;

  public final TextView textFlow;

  public final TextView textServerDelay;

  public final ScaleQNTextureView textureView;

  public VideoPlayerBinding3(ConstraintLayout rootView,
      MaterialButton buttonVideoType, ImageView imageLoad,
      LoadLayoutBinding layoutLoad, ConstraintLayout container,
      TextView textFlow, TextView textServerDelay,
      ScaleQNTextureView textureView) {
    this.rootView = rootView;
    this.buttonVideoType = buttonVideoType;
    this.imageLoad = imageLoad;
    this.layoutLoad = layoutLoad;
    this.container = container;
    this.textFlow = textFlow;
    this.textServerDelay = textServerDelay;
    this.textureView = textureView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static VideoPlayerBinding3 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.button_video_type;
      MaterialButton buttonVideoType = ViewBindings.findChildViewById(rootView, id);
      if (buttonVideoType == null) {
        break missingId;
      }

      id = R.id.image_load;
      ImageView imageLoad = ViewBindings.findChildViewById(rootView, id);
      if (imageLoad == null) {
        break missingId;
      }

      id = R.id.layout_load;
      // Found as a plain View and then passed to LoadLayoutBinding.bind, which gives typed access
      // to its contents.
      View layoutLoad = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoad == null) {
        break missingId;
      }
      // Runs before text_flow is checked, so any exception from the nested bind surfaces ahead of
      // a missing text view.
      LoadLayoutBinding binding_layoutLoad = LoadLayoutBinding.bind(layoutLoad);

      // 根视图同时作为容器布局
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.text_flow;
      TextView textFlow = ViewBindings.findChildViewById(rootView, id);
      if (textFlow == null) {
        break missingId;
      }

      id = R.id.text_server_delay;
      TextView textServerDelay = ViewBindings.findChildViewById(rootView, id);
      if (textServerDelay == null) {
        break missingId;
      }

      id = R.id.texture_view;
      ScaleQNTextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      // rootView is cast again here; if it were not a ConstraintLayout, the earlier container cast
      // would already have thrown ClassCastException.
      return new VideoPlayerBinding3((ConstraintLayout) rootView, buttonVideoType, imageLoad,
          binding_layoutLoad, container, textFlow, textServerDelay, textureView);
    }
    // A local named missingId next to the label of the same name is legal, because labels and
    // variables use separate namespaces. It holds the readable resource name of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
