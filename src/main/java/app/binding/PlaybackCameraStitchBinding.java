/*
 * Binds activity_playback_camera2_stitch, a ConstraintLayout screen. It holds two ScaleImageViews,
 * two small ImageViews, two MaterialCardViews, a texture view, a MotionLayout, a MotionEffect, a
 * toolbar, and three includes wrapped in PortraitMenuBinding, VideoPlaybackBinding and
 * PlayerControlsBinding. bind looks views up by their XML IDs, but several public fields use
 * different names, so the constructor is where IDs are paired with fields. inflate builds the tree
 * and calls bind, and a missing ID ends in a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.MotionEffect;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.MyQNTextureView;
import com.fenmedex.app.widget.ScaleImageView;

public final class PlaybackCameraStitchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the view found under R.id.image_live.
   */
  @NonNull
  public final ScaleImageView imageTop;

  /**
   * Holds the view found under R.id.image_live2.
   */
  @NonNull
  public final ScaleImageView imageBottom;

  /**
   * Holds the view found under R.id.image_live2_small.
   */
  @NonNull
  public final ImageView imageBottomThumb;

  /**
   * Holds the view found under R.id.image_live_small.
   */
  @NonNull
  public final ImageView imageTopThumb;

  @NonNull
  public final MaterialCardView layoutLive2Small;

  @NonNull
  public final MaterialCardView layoutLiveSmall;

  /**
   * Binding for the include found under R.id.layout_portrait_menu.
   */
  @NonNull
  public final PortraitMenuBinding layoutLandscapeControls;

  /**
   * Binding for the include found under R.id.layout_rule.
   */
  @NonNull
  public final VideoPlaybackBinding layoutPlayback;

  /**
   * Binding for the include found under R.id.layout_video.
   */
  @NonNull
  public final PlayerControlsBinding layoutVideo;

  @NonNull
  public final MotionEffect motionEffect;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final MyQNTextureView textureView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Parameters are named after the XML IDs, not the fields. imageLive goes to imageTop, imageLive2
   * to imageBottom, imageLive2Small to imageBottomThumb and imageLiveSmall to imageTopThumb.
   * layoutPortraitMenu goes to layoutLandscapeControls, and layoutRule to layoutPlayback. The two
   * ScaleImageViews share a type, and so do the two small ImageViews, so swapped arguments would
   * still compile while pointing fields at the wrong views. Keep this pairing intact when
   * reordering.
   */
  public PlaybackCameraStitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScaleImageView imageLive, @NonNull ScaleImageView imageLive2,
      @NonNull ImageView imageLive2Small, @NonNull ImageView imageLiveSmall,
      @NonNull MaterialCardView layoutLive2Small, @NonNull MaterialCardView layoutLiveSmall,
      @NonNull PortraitMenuBinding layoutPortraitMenu, @NonNull VideoPlaybackBinding layoutRule,
      @NonNull PlayerControlsBinding layoutVideo, @NonNull MotionEffect motionEffect,
      @NonNull MotionLayout motionLayout, @NonNull MyQNTextureView textureView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.imageTop = imageLive;
    this.imageBottom = imageLive2;
    this.imageBottomThumb = imageLive2Small;
    this.imageTopThumb = imageLiveSmall;
    this.layoutLive2Small = layoutLive2Small;
    this.layoutLiveSmall = layoutLiveSmall;
    this.layoutLandscapeControls = layoutPortraitMenu;
    this.layoutPlayback = layoutRule;
    this.layoutVideo = layoutVideo;
    this.motionEffect = motionEffect;
    this.motionLayout = motionLayout;
    this.textureView = textureView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackCameraStitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is fixed at false and the attach is done by hand, so bind gets the inflated root
   * rather than the parent. attachToParent true with a null parent throws NullPointerException at
   * addView.
   */
  @NonNull
  public static PlaybackCameraStitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_playback_camera2_stitch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackCameraStitchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id holding that ID. The return at
    // the end is the only other way out.
    missingId: {
      id = R.id.image_live;
      ScaleImageView imageLive = ViewBindings.findChildViewById(rootView, id);
      if (imageLive == null) {
        break missingId;
      }

      id = R.id.image_live2;
      ScaleImageView imageLive2 = ViewBindings.findChildViewById(rootView, id);
      if (imageLive2 == null) {
        break missingId;
      }

      id = R.id.image_live2_small;
      ImageView imageLive2Small = ViewBindings.findChildViewById(rootView, id);
      if (imageLive2Small == null) {
        break missingId;
      }

      id = R.id.image_live_small;
      ImageView imageLiveSmall = ViewBindings.findChildViewById(rootView, id);
      if (imageLiveSmall == null) {
        break missingId;
      }

      id = R.id.layout_live2_small;
      MaterialCardView layoutLive2Small = ViewBindings.findChildViewById(rootView, id);
      if (layoutLive2Small == null) {
        break missingId;
      }

      id = R.id.layout_live_small;
      MaterialCardView layoutLiveSmall = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveSmall == null) {
        break missingId;
      }

      id = R.id.layout_portrait_menu;
      // Each of the three includes is fetched as a plain View and then passed to its binding's
      // bind, so the fields hold bindings rather than views.
      View layoutPortraitMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortraitMenu == null) {
        break missingId;
      }
      PortraitMenuBinding binding_layoutPortraitMenu = PortraitMenuBinding.bind(layoutPortraitMenu);

      id = R.id.layout_rule;
      View layoutRule = ViewBindings.findChildViewById(rootView, id);
      if (layoutRule == null) {
        break missingId;
      }
      VideoPlaybackBinding binding_layoutRule = VideoPlaybackBinding.bind(layoutRule);

      id = R.id.layout_video;
      View layoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }
      PlayerControlsBinding binding_layoutVideo = PlayerControlsBinding.bind(layoutVideo);

      id = R.id.motion_effect;
      MotionEffect motionEffect = ViewBindings.findChildViewById(rootView, id);
      if (motionEffect == null) {
        break missingId;
      }

      id = R.id.motion_layout;
      MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      id = R.id.texture_view;
      MyQNTextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's ID-named order. The root cast to
      // ConstraintLayout happens only after all twelve lookups succeed, and a root of another type
      // throws ClassCastException.
      return new PlaybackCameraStitchBinding((ConstraintLayout) rootView, imageLive, imageLive2,
          imageLive2Small, imageLiveSmall, layoutLive2Small, layoutLiveSmall,
          binding_layoutPortraitMenu, binding_layoutRule, binding_layoutVideo, motionEffect,
          motionLayout, textureView, toolbar);
    }
    // getResourceName expands the failed id into its package:type/entry form. For example, a
    // missing texture view gives a message ending in ":id/texture_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
