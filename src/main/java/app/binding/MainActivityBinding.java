/*
 * Binds the activity_main layout: a LinearLayout root with a FrameLayout content area, a
 * BottomNavigationView and a MaterialToolbar. inflate creates the views and passes the root to
 * bind. bind finds each child by ID in the order content, navigation, toolbar, and throws a
 * NullPointerException naming the first one absent, so no binding is ever returned with a view
 * missing.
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
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenmedex.app.R;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  /**
   * Found under R.id.navigation, not an ID matching this field's name, so look for navigation in
   * the layout.
   */
  @NonNull
  public final BottomNavigationView navigationView;

  @NonNull
  public final MaterialToolbar toolbar;

  public MainActivityBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
      @NonNull BottomNavigationView navigationView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.navigationView = navigationView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root instead of parent, while a non-null parent
    // still provides its LayoutParams.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Only done when attachToParent is true, which requires a non-null parent; the root becomes
      // the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.navigation;
      // Held in the local variable navigation, then passed as the navigationView constructor
      // argument.
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast checks that only after all three children are
      // found.
      return new MainActivityBinding((LinearLayout) rootView, content, navigation, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
