/*
 * Gives typed access to a ConstraintLayout player screen with a media3 PlayerView, a SeekBar,
 * three TextViews, several image buttons, and two includes wrapped in BuiltinEmptyBinding and
 * LoadLayoutBinding. bind looks children up by their XML IDs, and the constructor stores them
 * under differently named fields, so the constructor is the map between the two. The class has no
 * inflate method, so callers bind a tree they inflated themselves. One field, viewTouch, is not a
 * looked-up child at all but the root itself.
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
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class VideoPlayerBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the view found under R.id.button_enlarge.
   */
  @NonNull
  public final ImageButton buttonLandscape;

  @NonNull
  public final ImageButton buttonPlay;

  /**
   * Holds the MaterialButton found under R.id.button_scale.
   */
  @NonNull
  public final MaterialButton textSpeed;

  /**
   * Holds the view found under R.id.button_shrink.
   */
  @NonNull
  public final ImageButton buttonPortrait;

  /**
   * Holds the view found under R.id.button_sound.
   */
  @NonNull
  public final ImageButton buttonMute;

  /**
   * Holds the view found under R.id.image_fake_live.
   */
  @NonNull
  public final ImageView imageFrame;

  /**
   * Holds the ImageView found under R.id.image_play, a different view from the ImageButton in
   * buttonPlay.
   */
  @NonNull
  public final ImageView buttonPlayOverlay;

  /**
   * Binding for the include under R.id.layout_empty. Its bind requires that view to be a
   * FrameLayout with four specific children.
   */
  @NonNull
  public final BuiltinEmptyBinding layoutTip;

  @NonNull
  public final LoadLayoutBinding layoutLoading;

  /**
   * A LinearLayout found under R.id.layout_pause.
   */
  @NonNull
  public final LinearLayout imagePaused;

  /**
   * Holds the view found under R.id.layout_progress.
   */
  @NonNull
  public final ConstraintLayout layoutTitle;

  /**
   * Holds the view found under R.id.layout_set.
   */
  @NonNull
  public final ConstraintLayout layoutControls;

  /**
   * Same object as rootView, because bind passes the root cast to ConstraintLayout rather than a
   * child lookup. A listener set on it is set on the whole root.
   */
  @NonNull
  public final ConstraintLayout viewTouch;

  @NonNull
  public final PlayerView playerView;

  /**
   * Holds the SeekBar found under R.id.progress.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView textCurrentTime;

  @NonNull
  public final TextView textEndTime;

  /**
   * Holds the view found under R.id.text_flow.
   */
  @NonNull
  public final TextView textBitrate;

  /**
   * Parameters carry the XML ID names, and each is stored under a different field name.
   * buttonEnlarge goes to buttonLandscape, buttonScale to textSpeed, buttonShrink to
   * buttonPortrait, buttonSound to buttonMute, imageFakeLive to imageFrame and imagePlay to
   * buttonPlayOverlay. layoutEmpty goes to layoutTip, layoutLoad to layoutLoading, layoutPause to
   * imagePaused, layoutProgress to layoutTitle, layoutSet to layoutControls, layoutSurfaceView to
   * viewTouch, progress to seekBar and textFlow to textBitrate. Several parameters share a type,
   * so a swap would still compile.
   */
  public VideoPlayerBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageButton buttonEnlarge,
      @NonNull ImageButton buttonPlay, @NonNull MaterialButton buttonScale,
      @NonNull ImageButton buttonShrink, @NonNull ImageButton buttonSound,
      @NonNull ImageView imageFakeLive, @NonNull ImageView imagePlay,
      @NonNull BuiltinEmptyBinding layoutEmpty, @NonNull LoadLayoutBinding layoutLoad,
      @NonNull LinearLayout layoutPause, @NonNull ConstraintLayout layoutProgress,
      @NonNull ConstraintLayout layoutSet, @NonNull ConstraintLayout layoutSurfaceView,
      @NonNull PlayerView playerView, @NonNull SeekBar progress,
      @NonNull TextView textCurrentTime, @NonNull TextView textEndTime,
      @NonNull TextView textFlow) {
    this.rootView = rootView;
    this.buttonLandscape = buttonEnlarge;
    this.buttonPlay = buttonPlay;
    this.textSpeed = buttonScale;
    this.buttonPortrait = buttonShrink;
    this.buttonMute = buttonSound;
    this.imageFrame = imageFakeLive;
    this.buttonPlayOverlay = imagePlay;
    this.layoutTip = layoutEmpty;
    this.layoutLoading = layoutLoad;
    this.imagePaused = layoutPause;
    this.layoutTitle = layoutProgress;
    this.layoutControls = layoutSet;
    this.viewTouch = layoutSurfaceView;
    this.playerView = playerView;
    this.seekBar = progress;
    this.textCurrentTime = textCurrentTime;
    this.textEndTime = textEndTime;
    this.textBitrate = textFlow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order, and the first null breaks out of the labeled block with id naming
   * that view. The return at the end is the block's only other exit.
   */
  @NonNull
  public static VideoPlayerBinding2 bind(@NonNull View rootView) {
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

      id = R.id.button_sound;
      ImageButton buttonSound = ViewBindings.findChildViewById(rootView, id);
      if (buttonSound == null) {
        break missingId;
      }

      id = R.id.image_fake_live;
      ImageView imageFakeLive = ViewBindings.findChildViewById(rootView, id);
      if (imageFakeLive == null) {
        break missingId;
      }

      id = R.id.image_play;
      ImageView imagePlay = ViewBindings.findChildViewById(rootView, id);
      if (imagePlay == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      View layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }
      // BuiltinEmptyBinding.bind checks four children of the include and casts it to FrameLayout.
      // A missing inner child throws its own NullPointerException, naming the inner ID, before any
      // later outer lookup runs.
      BuiltinEmptyBinding binding_layoutEmpty = BuiltinEmptyBinding.bind(layoutEmpty);

      id = R.id.layout_load;
      View layoutLoad = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoad == null) {
        break missingId;
      }
      LoadLayoutBinding binding_layoutLoad = LoadLayoutBinding.bind(layoutLoad);

      id = R.id.layout_pause;
      LinearLayout layoutPause = ViewBindings.findChildViewById(rootView, id);
      if (layoutPause == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      ConstraintLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.layout_set;
      ConstraintLayout layoutSet = ViewBindings.findChildViewById(rootView, id);
      if (layoutSet == null) {
        break missingId;
      }

      // No lookup here: the root itself fills the layoutSurfaceView slot. This cast runs before
      // player_view and the later IDs are checked, so a root that is not a ConstraintLayout throws
      // ClassCastException here even if those views are also missing.
      ConstraintLayout layoutSurfaceView = (ConstraintLayout) rootView;

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progress;
      SeekBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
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

      // The root appears twice in this call, once as rootView and once as layoutSurfaceView, so
      // getRoot and viewTouch return the same view.
      return new VideoPlayerBinding2((ConstraintLayout) rootView, buttonEnlarge, buttonPlay,
          buttonScale, buttonShrink, buttonSound, imageFakeLive, imagePlay, binding_layoutEmpty,
          binding_layoutLoad, layoutPause, layoutProgress, layoutSet, layoutSurfaceView, playerView,
          progress, textCurrentTime, textEndTime, textFlow);
    }
    // Reached only after a break. getResourceName expands the failed id into its
    // package:type/entry name, such as one ending in ":id/text_flow" when that TextView is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
