/*
 * Binds a player control overlay with a ConstraintLayout root: four buttons, a center image, a
 * seek bar, three text labels, pause and settings containers, and two included sub-layouts. Only
 * bind is offered, so the views must already be inflated; PlaybackCameraFake3StitchBinding.bind
 * passes it the view found under layout_video. bind resolves each child id in order and wraps
 * layout_empty and layout_load in nested bindings. It throws naming the first id that is missing.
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

public final class PlayerControlsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton fullscreenButton;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final MaterialButton speedButton;

  @NonNull
  public final ImageButton exitFullscreenButton;

  @NonNull
  public final ImageView centerPlayButton;

  @NonNull
  public final BuiltinEmptyBinding emptyLayout;

  @NonNull
  public final LoadLayoutBinding loadingLayout;

  @NonNull
  public final LinearLayout pauseIcon;

  @NonNull
  public final ConstraintLayout controlsLayout;

  /**
   * The same object as rootView, not a separate child; bind fills it from the cast root.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final TextView startTimeText;

  @NonNull
  public final TextView endTimeText;

  @NonNull
  public final TextView bitrateText;

  /**
   * Parameters are named after the layout ids and stored under different field names. For example,
   * enlargeButton goes to fullscreenButton, scaleButton to speedButton, settingsLayout to
   * controlsLayout and flowText to bitrateText. Only position links them.
   */
  public PlayerControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton enlargeButton, @NonNull ImageButton playButton,
      @NonNull MaterialButton scaleButton, @NonNull ImageButton shrinkButton,
      @NonNull ImageView playImage, @NonNull BuiltinEmptyBinding emptyLayout,
      @NonNull LoadLayoutBinding loadLayout, @NonNull LinearLayout pauseLayout,
      @NonNull ConstraintLayout settingsLayout, @NonNull ConstraintLayout containerLayout,
      @NonNull SeekBar progressBar, @NonNull TextView currentTimeText, @NonNull TextView endTimeText,
      @NonNull TextView flowText) {
    this.rootView = rootView;
    this.fullscreenButton = enlargeButton;
    this.playPauseButton = playButton;
    this.speedButton = scaleButton;
    this.exitFullscreenButton = shrinkButton;
    this.centerPlayButton = playImage;
    this.emptyLayout = emptyLayout;
    this.loadingLayout = loadLayout;
    this.pauseIcon = pauseLayout;
    this.controlsLayout = settingsLayout;
    this.containerLayout = containerLayout;
    this.progressSeekBar = progressBar;
    this.startTimeText = currentTimeText;
    this.endTimeText = endTimeText;
    this.bitrateText = flowText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing: button_enlarge first
      // and text_flow last.
      id = R.id.button_enlarge;
      ImageButton enlargeButton = ViewBindings.findChildViewById(rootView, id);
      if (enlargeButton == null) {
        break missingId;
      }

      id = R.id.button_play;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.button_scale;
      MaterialButton scaleButton = ViewBindings.findChildViewById(rootView, id);
      if (scaleButton == null) {
        break missingId;
      }

      id = R.id.button_shrink;
      ImageButton shrinkButton = ViewBindings.findChildViewById(rootView, id);
      if (shrinkButton == null) {
        break missingId;
      }

      id = R.id.image_play;
      ImageView playImage = ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      View layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }
      // The view under layout_empty is wrapped by BuiltinEmptyBinding.bind, so its children are
      // reached through emptyLayout.
      BuiltinEmptyBinding emptyLayout = BuiltinEmptyBinding.bind(layoutEmpty);

      id = R.id.layout_load;
      View layoutLoad = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoad == null) {
        break missingId;
      }
      // layout_load is wrapped by LoadLayoutBinding. VideoItemBinding uses the same id, but each
      // bind searches only under the rootView it was given.
      LoadLayoutBinding loadLayout = LoadLayoutBinding.bind(layoutLoad);

      id = R.id.layout_pause;
      LinearLayout pauseLayout = ViewBindings.findChildViewById(rootView, id);
      if (pauseLayout == null) {
        break missingId;
      }

      id = R.id.layout_set;
      ConstraintLayout settingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout == null) {
        break missingId;
      }

      // No id lookup happens here, because the root itself serves as containerLayout; this step
      // cannot report a missing view. The cast runs before the later lookups, so a
      // non-ConstraintLayout root fails here with a ClassCastException.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.progress;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_current_time;
      TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = R.id.text_end_time;
      TextView endTimeText = ViewBindings.findChildViewById(rootView, id);
      if (endTimeText == null) {
        break missingId;
      }

      id = R.id.text_flow;
      TextView flowText = ViewBindings.findChildViewById(rootView, id);
      if (flowText == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and through containerLayout, so both fields refer to
      // one view.
      return new PlayerControlsBinding((ConstraintLayout) rootView, enlargeButton, playButton,
          scaleButton, shrinkButton, playImage, emptyLayout, loadLayout, pauseLayout, settingsLayout,
          containerLayout, progressBar, currentTimeText, endTimeText, flowText);
    }
    // If only text_flow is absent, all earlier lookups succeed, id holds text_flow's value, and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
