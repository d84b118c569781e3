/*
 * Binds the fragment_reward layout: a LinearLayout root with a MaterialToolbar and a FrameLayout
 * found under web_fragment_container. Only the three-argument inflate exists, so callers always
 * pass a parent and an attach flag. bind checks the toolbar first, then the container, and throws
 * a NullPointerException naming whichever ID is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.fenmedex.app.R;

public final class RewardFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * A FrameLayout found by ID; bind only checks that it exists and has this type, and puts nothing
   * inside it.
   */
  @NonNull
  public final FrameLayout webFragmentContainer;

  public RewardFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar toolbar, @NonNull FrameLayout webFragmentContainer) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webFragmentContainer = webFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_reward, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it; the
    // root is appended as the last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewardFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_fragment_container;
      FrameLayout webFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (webFragmentContainer == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root must be a LinearLayout, or this cast
      // throws ClassCastException.
      return new RewardFragmentBinding((LinearLayout) rootView, toolbar, webFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
