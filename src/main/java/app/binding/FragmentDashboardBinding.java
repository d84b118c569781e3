/*
 * Binds the dashboard layout's views to typed fields so callers reach them without repeated
 * lookups. inflate builds the view tree from the layout resource without attaching it, optionally
 * adds it to the parent, then hands the root to bind. bind looks up the twelve buttons and the one
 * text field by id and passes them, with the root cast to LinearLayout, to the constructor. The
 * resulting object holds only final references, fixed at bind time. A missing view stops binding
 * with an exception that names its resource id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

/**
 * Every field is set once by the constructor. bind constructs an instance only when all lookups
 * return non-null views, which is what the annotations promise.
 */
public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button checkForUpdateButton;

  @NonNull
  public final Button fastClickButton;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final Button messageButton;

  @NonNull
  public final Button ossButton;

  @NonNull
  public final Button permissionButton;

  @NonNull
  public final Button pressableButton;

  @NonNull
  public final Button testHttpButton;

  @NonNull
  public final Button transparentWebAppButton;

  @NonNull
  public final Button uploadButton;

  @NonNull
  public final Button webAppButton;

  @NonNull
  public final Button webAppNotTitleButton;

  @NonNull
  public final EditText editText;

  /**
   * Stores the given views without checks. Callers other than bind must supply non-null views
   * themselves, since these annotations are not enforced at runtime.
   */
  public FragmentDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull Button checkForUpdateButton, @NonNull Button fastClickButton,
      @NonNull Button logoutButton, @NonNull Button messageButton, @NonNull Button ossButton,
      @NonNull Button permissionButton, @NonNull Button pressableButton,
      @NonNull Button testHttpButton, @NonNull Button transparentWebAppButton,
      @NonNull Button uploadButton, @NonNull Button webAppButton,
      @NonNull Button webAppNotTitleButton, @NonNull EditText editText) {
    this.rootView = rootView;
    this.checkForUpdateButton = checkForUpdateButton;
    this.fastClickButton = fastClickButton;
    this.logoutButton = logoutButton;
    this.messageButton = messageButton;
    this.ossButton = ossButton;
    this.permissionButton = permissionButton;
    this.pressableButton = pressableButton;
    this.testHttpButton = testHttpButton;
    this.transparentWebAppButton = transparentWebAppButton;
    this.uploadButton = uploadButton;
    this.webAppButton = webAppButton;
    this.webAppNotTitleButton = webAppNotTitleButton;
    this.editText = editText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root as a LinearLayout, narrowing ViewBinding's View return type so callers need
    // no cast.
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater apply the parent's layout params to the
    // root. Attaching is done separately so bind always gets the inflated root, not the parent
    // that an attaching inflate call would return.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its id for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order, so if several views are absent only the first is reported.
      // For example, a tree lacking both button_logout and edit_text reports button_logout.
      id = R.id.button_check_for_update;
      Button checkForUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (checkForUpdateButton == null) {
        break missingId;
      }

      id = R.id.button_fast_click;
      Button fastClickButton = ViewBindings.findChildViewById(rootView, id);
      if (fastClickButton == null) {
        break missingId;
      }

      id = R.id.button_logout;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.button_message;
      Button messageButton = ViewBindings.findChildViewById(rootView, id);
      if (messageButton == null) {
        break missingId;
      }

      id = R.id.button_oss;
      Button ossButton = ViewBindings.findChildViewById(rootView, id);
      if (ossButton == null) {
        break missingId;
      }

      id = R.id.button_permission;
      Button permissionButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionButton == null) {
        break missingId;
      }

      id = R.id.button_pressable;
      Button pressableButton = ViewBindings.findChildViewById(rootView, id);
      if (pressableButton == null) {
        break missingId;
      }

      id = R.id.button_test_http;
      Button testHttpButton = ViewBindings.findChildViewById(rootView, id);
      if (testHttpButton == null) {
        break missingId;
      }

      id = R.id.button_transparent_web_app;
      Button transparentWebAppButton = ViewBindings.findChildViewById(rootView, id);
      if (transparentWebAppButton == null) {
        break missingId;
      }

      id = R.id.button_upload;
      Button uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.button_web_app;
      Button webAppButton = ViewBindings.findChildViewById(rootView, id);
      if (webAppButton == null) {
        break missingId;
      }

      id = R.id.button_web_app_not_title;
      Button webAppNotTitleButton = ViewBindings.findChildViewById(rootView, id);
      if (webAppNotTitleButton == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout. It runs only
      // after every child lookup has succeeded.
      return new FragmentDashboardBinding((LinearLayout) rootView, checkForUpdateButton,
          fastClickButton, logoutButton, messageButton, ossButton, permissionButton,
          pressableButton, testHttpButton, transparentWebAppButton, uploadButton, webAppButton,
          webAppNotTitleButton, editText);
    }
    // getResourceName gives the full package:type/entry name, for example one ending in
    // id/button_oss. It throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
