/*
 * Maps the activity_playback_camera_fake3_stitch layout to final fields. These are three large
 * ScaleImageViews, three small ImageViews, three MaterialCardViews, a MyQNTextureView, motion
 * views, a toolbar and three included sub-layouts. inflate creates the tree and passes it to bind,
 * which looks up sixteen ids in a fixed order. The three include ids are wrapped by
 * PortraitMenuBinding, PlaybackBinding and PlayerControlsBinding, whose children are reached
 * through those nested bindings. The first failed lookup stops bind with an exception naming that
 * id.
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

public final class PlaybackCameraFake3StitchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ScaleImageView liveImage;

  @NonNull
  public final ScaleImageView liveImage2;

  @NonNull
  public final ImageView liveImage2Small;

  @NonNull
  public final ScaleImageView liveImage3;

  @NonNull
  public final ImageView liveImage3Small;

  @NonNull
  public final ImageView liveImageSmall;

  /**
   * Found under id layout_live2_small; the three card fields are looked up after all six image
   * views.
   */
  @NonNull
  public final MaterialCardView live2SmallCard;

  @NonNull
  public final MaterialCardView live3SmallCard;

  @NonNull
  public final MaterialCardView liveSmallCard;

  @NonNull
  public final PortraitMenuBinding portraitMenu;

  /**
   * Binding for id layout_rule. Here it is a PlaybackBinding, while
   * CloudPlaybackCamera3StitchBinding binds the same id with RuleBinding.
   */
  @NonNull
  public final PlaybackBinding fakeRuleLayout;

  /**
   * Built by PlayerControlsBinding.bind from the layout_video view, which must therefore have a
   * ConstraintLayout root.
   */
  @NonNull
  public final PlayerControlsBinding videoLayout;

  @NonNull
  public final MotionEffect motionEffect;

  /**
   * Looked up under id motion_layout, whereas CloudPlaybackCamera3StitchBinding uses notion_layout
   * for its MotionLayout.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final MyQNTextureView textureView;

  @NonNull
  public final MaterialToolbar toolbar;

  public PlaybackCameraFake3StitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScaleImageView liveImage, @NonNull ScaleImageView liveImage2,
      @NonNull ImageView liveImage2Small, @NonNull ScaleImageView liveImage3,
      @NonNull ImageView liveImage3Small, @NonNull ImageView liveImageSmall,
      @NonNull MaterialCardView live2SmallCard, @NonNull MaterialCardView live3SmallCard,
      @NonNull MaterialCardView liveSmallCard, @NonNull PortraitMenuBinding portraitMenu,
      @NonNull PlaybackBinding fakeRuleLayout, @NonNull PlayerControlsBinding videoLayout,
      @NonNull MotionEffect motionEffect, @NonNull MotionLayout motionLayout,
      @NonNull MyQNTextureView textureView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.liveImage = liveImage;
    this.liveImage2 = liveImage2;
    this.liveImage2Small = liveImage2Small;
    this.liveImage3 = liveImage3;
    this.liveImage3Small = liveImage3Small;
    this.liveImageSmall = liveImageSmall;
    this.live2SmallCard = live2SmallCard;
    this.live3SmallCard = live3SmallCard;
    this.liveSmallCard = liveSmallCard;
    this.portraitMenu = portraitMenu;
    this.fakeRuleLayout = fakeRuleLayout;
    this.videoLayout = videoLayout;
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
  public static PlaybackCameraFake3StitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root starts detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaybackCameraFake3StitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root for bind; parent, if given, only
    // supplies layout params. A true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_playback_camera_fake3_stitch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackCameraFake3StitchBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    // Lookups run in the written order: full images, small images, cards, includes, then motion
    // views, texture view and toolbar. Each null breaks to the throw. If image_live3 and
    // layout_live_small are both missing, id holds image_live3 at the break, so only that one is
    // reported.
    missingId: {
      id = R.id.image_live;
      ScaleImageView liveImage = ViewBindings.findChildViewById(rootView, id);
      if (liveImage == null) {
        break missingId;
      }

      id = R.id.image_live2;
      ScaleImageView liveImage2 = ViewBindings.findChildViewById(rootView, id);
      if (liveImage2 == null) {
        break missingId;
      }

      id = R.id.image_live2_small;
      ImageView liveImage2Small = ViewBindings.findChildViewById(rootView, id);
      if (liveImage2Small == null) {
        break missingId;
      }

      id = R.id.image_live3;
      ScaleImageView liveImage3 = ViewBindings.findChildViewById(rootView, id);
      if (liveImage3 == null) {
        break missingId;
      }

      id = R.id.image_live3_small;
      ImageView liveImage3Small = ViewBindings.findChildViewById(rootView, id);
      if (liveImage3Small == null) {
        break missingId;
      }

      id = R.id.image_live_small;
      ImageView liveImageSmall = ViewBindings.findChildViewById(rootView, id);
      if (liveImageSmall == null) {
        break missingId;
      }

      id = R.id.layout_live2_small;
      MaterialCardView live2SmallCard = ViewBindings.findChildViewById(rootView, id);
      if (live2SmallCard == null) {
        break missingId;
      }

      id = R.id.layout_live3_small;
      MaterialCardView live3SmallCard = ViewBindings.findChildViewById(rootView, id);
      if (live3SmallCard == null) {
        break missingId;
      }

      id = R.id.layout_live_small;
      MaterialCardView liveSmallCard = ViewBindings.findChildViewById(rootView, id);
      if (liveSmallCard == null) {
        break missingId;
      }

      id = R.id.layout_portrait_menu;
      View layoutPortraitMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortraitMenu == null) {
        break missingId;
      }
      PortraitMenuBinding portraitMenu = PortraitMenuBinding.bind(layoutPortraitMenu);

      id = R.id.layout_rule;
      View layoutRule = ViewBindings.findChildViewById(rootView, id);
      if (layoutRule == null) {
        break missingId;
      }
      // Although the field and class names differ from the id, this is the view found under
      // layout_rule.
      PlaybackBinding fakeRuleLayout = PlaybackBinding.bind(layoutRule);

      id = R.id.layout_video;
      View layoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }
      // PlayerControlsBinding.bind runs its own lookups and throws its own exception, so a failure
      // here can name an id from inside layout_video rather than one of this class's ids.
      PlayerControlsBinding videoLayout = PlayerControlsBinding.bind(layoutVideo);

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

      // Arguments are matched by position. Three ScaleImageViews, three ImageViews and three
      // MaterialCardViews share types, so a swapped pair would compile but bind the wrong views;
      // the cast also requires a ConstraintLayout root.
      return new PlaybackCameraFake3StitchBinding((ConstraintLayout) rootView, liveImage, liveImage2,
          liveImage2Small, liveImage3, liveImage3Small, liveImageSmall, live2SmallCard,
          live3SmallCard, liveSmallCard, portraitMenu, fakeRuleLayout, videoLayout, motionEffect,
          motionLayout, textureView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the resource name of the id assigned just before the lookup that returned
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
