/*
 * Binds the activity_camera_v2 layout. inflate creates the view tree, and bind collects nine
 * children from it. Two of those children, the includes under R.id.layout_portrait_control and
 * R.id.layout_video, are kept as CameraPanelBinding and LandscapePlayerBinding objects rather than
 * raw views. Each inflate call ends in bind, and bind ends either in the constructor or in a
 * NullPointerException naming the first ID it could not find. The resulting fields are final, and
 * getRoot returns the ConstraintLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.MotionEffect;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class CameraBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonKefu;

  @NonNull
  public final MaterialButton buttonProtectionLevel;

  @NonNull
  public final CameraPanelBinding layoutPortraitControl;

  @NonNull
  public final ConstraintLayout layoutProtectionLevel;

  @NonNull
  public final LandscapePlayerBinding layoutVideo;

  @NonNull
  public final MotionEffect motionEffect;

  @NonNull
  public final MotionLayout notionLayout;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final MaterialToolbar toolbar;

  public CameraBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton buttonKefu,
      @NonNull MaterialButton buttonProtectionLevel,
      @NonNull CameraPanelBinding layoutPortraitControl,
      @NonNull ConstraintLayout layoutProtectionLevel, @NonNull LandscapePlayerBinding layoutVideo,
      @NonNull MotionEffect motionEffect, @NonNull MotionLayout notionLayout,
      @NonNull TextView textTitle, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonKefu = buttonKefu;
    this.buttonProtectionLevel = buttonProtectionLevel;
    this.layoutPortraitControl = layoutPortraitControl;
    this.layoutProtectionLevel = layoutProtectionLevel;
    this.layoutVideo = layoutVideo;
    this.motionEffect = motionEffect;
    this.notionLayout = notionLayout;
    this.textTitle = textTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's LayoutParams from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, and the attach is done by hand below. This way
    // bind always gets the inflated root instead of the parent that an attaching inflate would
    // return. Passing attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_camera_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that, after any break, the code below the block can
    // name exactly the view that was not found.
    int id;
    // missingId is a labeled block: each failed check breaks out and skips the return, so control
    // reaches the throw only when a lookup returned null.
    missingId: {
      id = R.id.button_kefu;
      ImageButton buttonKefu = ViewBindings.findChildViewById(rootView, id);
      if (buttonKefu == null) {
        break missingId;
      }

      id = R.id.button_protection_level;
      MaterialButton buttonProtectionLevel = ViewBindings.findChildViewById(rootView, id);
      if (buttonProtectionLevel == null) {
        break missingId;
      }

      id = R.id.layout_portrait_control;
      // The include is fetched as a plain View and then passed to CameraPanelBinding.bind. The
      // field therefore holds that binding, not the view.
      View layoutPortraitControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutPortraitControl == null) {
        break missingId;
      }
      CameraPanelBinding binding_layoutPortraitControl = CameraPanelBinding.bind(layoutPortraitControl);

      id = R.id.layout_protection_level;
      ConstraintLayout layoutProtectionLevel = ViewBindings.findChildViewById(rootView, id);
      if (layoutProtectionLevel == null) {
        break missingId;
      }

      id = R.id.layout_video;
      View layoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }
      // Same pattern as above: the found view is wrapped by LandscapePlayerBinding.bind before the
      // next lookup starts.
      LandscapePlayerBinding binding_layoutVideo = LandscapePlayerBinding.bind(layoutVideo);

      id = R.id.motion_effect;
      MotionEffect motionEffect = ViewBindings.findChildViewById(rootView, id);
      if (motionEffect == null) {
        break missingId;
      }

      id = R.id.notion_layout;
      MotionLayout notionLayout = ViewBindings.findChildViewById(rootView, id);
      if (notionLayout == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all nine lookups pass. A root of any
      // other type fails with ClassCastException.
      return new CameraBinding((ConstraintLayout) rootView, buttonKefu, buttonProtectionLevel,
          binding_layoutPortraitControl, layoutProtectionLevel, binding_layoutVideo, motionEffect,
          notionLayout, textTitle, toolbar);
    }
    // getResourceName expands the integer ID into its package:type/entry resource name. For
    // example, a missing toolbar yields a message ending in ":id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
