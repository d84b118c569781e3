/*
 * Binds a fragment layout made of three buttons and a FrameLayout container into a holder of final
 * fields whose root is a LinearLayout. Only the three-argument inflate is offered, so callers
 * always state a parent and whether to attach. It then calls bind, which looks up the four ids in
 * order and throws, naming the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class FragmentDemoWebviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button buttonCallJs;

  @NonNull
  public final Button buttonGetCookie;

  @NonNull
  public final Button buttonSetCookie;

  /**
   * A FrameLayout container, so other views can be added into it; bind only requires that it
   * exists.
   */
  @NonNull
  public final FrameLayout webViewFragmentContainer;

  public FragmentDemoWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCallJs, @NonNull Button buttonGetCookie,
      @NonNull Button buttonSetCookie, @NonNull FrameLayout webViewFragmentContainer) {
    this.rootView = rootView;
    this.buttonCallJs = buttonCallJs;
    this.buttonGetCookie = buttonGetCookie;
    this.buttonSetCookie = buttonSetCookie;
    this.webViewFragmentContainer = webViewFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDemoWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. Attaching happens below so that bind receives
    // the inflated root rather than the parent, and it needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_demo_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDemoWebviewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Any null lookup breaks to the throw, and the return runs only when all four views exist. For
    // example, a missing button_get_cookie ends the search before button_set_cookie is checked.
    missingId: {
      id = R.id.button_call_js;
      Button buttonCallJs = ViewBindings.findChildViewById(rootView, id);
      if (buttonCallJs == null) {
        break missingId;
      }

      id = R.id.button_get_cookie;
      Button buttonGetCookie = ViewBindings.findChildViewById(rootView, id);
      if (buttonGetCookie == null) {
        break missingId;
      }

      id = R.id.button_set_cookie;
      Button buttonSetCookie = ViewBindings.findChildViewById(rootView, id);
      if (buttonSetCookie == null) {
        break missingId;
      }

      id = R.id.web_view_fragment_container;
      FrameLayout webViewFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewFragmentContainer == null) {
        break missingId;
      }

      // Casting the root is the last step; a root that is not a LinearLayout fails here with
      // ClassCastException.
      return new FragmentDemoWebviewBinding((LinearLayout) rootView, buttonCallJs, buttonGetCookie,
          buttonSetCookie, webViewFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
