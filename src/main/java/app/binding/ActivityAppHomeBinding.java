/*
 * Binds the home screen layout to typed view references. inflate builds the view tree from the
 * activity_app_home layout and hands it to bind. bind looks up each required child by ID and
 * either returns a holder with all of them or throws a NullPointerException naming the first one
 * it cannot find. The holder keeps the root constraint layout twice, as rootView and as container,
 * next to a Lottie animation, two images, a content frame and a bottom navigation bar.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenmedex.app.R;

public final class ActivityAppHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same object here and to container, so both fields refer
   * to one view.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationReward;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ImageView imageCloseRewardAnimation;

  @NonNull
  public final ImageView imageReward;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final BottomNavigationView navigation;

  public ActivityAppHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationReward, @NonNull FrameLayout content,
      @NonNull ImageView imageCloseRewardAnimation, @NonNull ImageView imageReward,
      @NonNull ConstraintLayout container, @NonNull BottomNavigationView navigation) {
    this.rootView = rootView;
    this.animationReward = animationReward;
    this.content = content;
    this.imageCloseRewardAnimation = imageCloseRewardAnimation;
    this.imageReward = imageReward;
    this.container = container;
    this.navigation = navigation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from the XML are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, so inflate returns the layout's
    // own root rather than the parent, and the root is then added by hand below. With
    // attachToParent true, parent must not be null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_app_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labeled block with id still holding the failing ID and
    // skips the constructor. Only a run that finds every view returns from inside the block.
    // Lookups run in order, so if content and navigation are both absent, only content is named.
    missingId: {
      id = R.id.animation_reward;
      LottieAnimationView animationReward = ViewBindings.findChildViewById(rootView, id);
      if (animationReward == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image_close_reward_animation;
      ImageView imageCloseRewardAnimation = ViewBindings.findChildViewById(rootView, id);
      if (imageCloseRewardAnimation == null) {
        break missingId;
      }

      id = R.id.image_reward;
      ImageView imageReward = ViewBindings.findChildViewById(rootView, id);
      if (imageReward == null) {
        break missingId;
      }

      // The root layout is also exposed as its own field.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.navigation;
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed, so no argument here is null.
      return new ActivityAppHomeBinding(container, animationReward, content,
          imageCloseRewardAnimation, imageReward, container, navigation);
    }
    // getResourceName gives the full package:type/entry form, so a missing navigation view is
    // reported by a name ending in id/navigation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
