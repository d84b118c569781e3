/*
 * Binds the video player layout, exposing its playback controls, time and bitrate text, seek bar,
 * texture view and two nested layout bindings. Unlike the other bindings it has only bind, so the
 * caller must obtain the root view first. bind resolves the children by id in order, wraps the two
 * included layouts in their own binding objects, and throws naming the first missing id. The
 * constructor parameters are named after layout ids while the fields carry different names, so
 * values pass through purely by position.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.MyQNTextureView;

public final class VideoPlayerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonFullscreen;

  @NonNull
  public final ImageButton buttonPlay;

  @NonNull
  public final MaterialButton buttonSpeed;

  @NonNull
  public final ImageButton buttonExitFullscreen;

  @NonNull
  public final ImageView imageSnapshot;

  @NonNull
  public final ImageView buttonCenterPlay;

  /**
   * Wraps the view found at R.id.layout_empty, not the root; that layout's own views are reached
   * through this nested binding.
   */
  @NonNull
  public final BuiltinEmptyBinding layoutTip;

  @NonNull
  public final LoadLayoutBinding loading;

  @NonNull
  public final LinearLayout imagePaused;

  @NonNull
  public final ConstraintLayout layoutLandscapeControls;

  /**
   * Holds the root itself, so viewTouchArea and rootView are the same object.
   */
  @NonNull
  public final ConstraintLayout viewTouchArea;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView textStartTime;

  @NonNull
  public final TextView textEndTime;

  @NonNull
  public final TextView textBitrate;

  @NonNull
  public final MyQNTextureView textureView;

  @NonNull
  public final View viewFakeTripleLine;

  /**
   * Pairing is positional: buttonEnlarge is stored as buttonFullscreen, buttonScale as
   * buttonSpeed, buttonShrink as buttonExitFullscreen, progressBar as seekBar and textFlow as
   * textBitrate. Reordering parameters without the matching assignments swaps views of the same
   * type with no error.
   */
  public VideoPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonEnlarge, @NonNull ImageButton buttonPlay,
      @NonNull MaterialButton buttonScale, @NonNull ImageButton buttonShrink,
      @NonNull ImageView fakeLiveImage, @NonNull ImageView playImage,
      @NonNull BuiltinEmptyBinding emptyLayout, @NonNull LoadLayoutBinding loadLayout,
      @NonNull LinearLayout pauseLayout, @NonNull ConstraintLayout setLayout,
      @NonNull ConstraintLayout containerLayout, @NonNull SeekBar progressBar,
      @NonNull TextView textCurrentTime, @NonNull TextView textEndTime, @NonNull TextView textFlow,
      @NonNull MyQNTextureView textureView, @NonNull View viewFakeTripleLine) {
    this.rootView = rootView;
    this.buttonFullscreen = buttonEnlarge;
    this.buttonPlay = buttonPlay;
    this.buttonSpeed = buttonScale;
    this.buttonExitFullscreen = buttonShrink;
    this.imageSnapshot = fakeLiveImage;
    this.buttonCenterPlay = playImage;
    this.layoutTip = emptyLayout;
    this.loading = loadLayout;
    this.imagePaused = pauseLayout;
    this.layoutLandscapeControls = setLayout;
    this.viewTouchArea = containerLayout;
    this.seekBar = progressBar;
    this.textStartTime = textCurrentTime;
    this.textEndTime = textEndTime;
    this.textBitrate = textFlow;
    this.textureView = textureView;
    this.viewFakeTripleLine = viewFakeTripleLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.button_enlarge;
      ImageButton buttonEnlarge = ViewBindings.findChildViewById(rootView, id);
      if (buttonEnlarge == null) {
        break missingId;
      }

      id = R.id.button_play;
      ImageButton buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.button_scale;
      MaterialButton buttonScale = ViewBindings.findChildViewById(rootView, id);
      if (buttonScale == null) {
        break missingId;
      }

      id = R.id.button_shrink;
      ImageButton buttonShrink = ViewBindings.findChildViewById(rootView, id);
      if (buttonShrink == null) {
        break missingId;
      }

      id = R.id.image_fake_live;
      ImageView fakeLiveImage = ViewBindings.findChildViewById(rootView, id);
      if (fakeLiveImage == null) {
        break missingId;
      }

      id = R.id.image_play;
      ImageView playImage = ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      // Found as a plain View because only its id is checked here. BuiltinEmptyBinding.bind then
      // wraps it, and whatever that bind does runs before the remaining lookups below.
      View layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }
      BuiltinEmptyBinding emptyLayout = BuiltinEmptyBinding.bind(layoutEmpty);

      id = R.id.layout_load;
      View layoutLoad = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoad == null) {
        break missingId;
      }
      // Same pattern: the view at R.id.layout_load becomes the nested binding stored in loading.
      LoadLayoutBinding loadLayout = LoadLayoutBinding.bind(layoutLoad);

      id = R.id.layout_pause;
      LinearLayout pauseLayout = ViewBindings.findChildViewById(rootView, id);
      if (pauseLayout == null) {
        break missingId;
      }

      id = R.id.layout_set;
      ConstraintLayout setLayout = ViewBindings.findChildViewById(rootView, id);
      if (setLayout == null) {
        break missingId;
      }

      // The root is cast in the middle of the sequence, after ten lookups. With a wrong root type
      // and a missing later view such as texture_view, the ClassCastException comes first. With a
      // missing earlier view, the missing-view exception comes first.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.progress;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_current_time;
      TextView textCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentTime == null) {
        break missingId;
      }

      id = R.id.text_end_time;
      TextView textEndTime = ViewBindings.findChildViewById(rootView, id);
      if (textEndTime == null) {
        break missingId;
      }

      id = R.id.text_flow;
      TextView textFlow = ViewBindings.findChildViewById(rootView, id);
      if (textFlow == null) {
        break missingId;
      }

      id = R.id.texture_view;
      MyQNTextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.view_fake_triple_line;
      // Looked up as a plain View because the field needs no specific widget type. It is still
      // required, and a missing one is reported like any other.
      View viewFakeTripleLine = ViewBindings.findChildViewById(rootView, id);
      if (viewFakeTripleLine == null) {
        break missingId;
      }

      return new VideoPlayerBinding((ConstraintLayout) rootView, buttonEnlarge, buttonPlay,
          buttonScale, buttonShrink, fakeLiveImage, playImage, emptyLayout, loadLayout, pauseLayout,
          setLayout, containerLayout, progressBar, textCurrentTime, textEndTime, textFlow,
          textureView, viewFakeTripleLine);
    }
    // id still holds the value assigned just before the failed lookup, so the message names that
    // view's resource. For example, it gives the full name of R.id.progress when the seek bar is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
