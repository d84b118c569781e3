/*
 * Keeps typed references to the five buttons and inner container of a bottom-menu view tree. The
 * class has no inflate method, so a caller must already hold the root view and pass it to bind.
 * bind checks each child by id, throws a NullPointerException naming the first id it cannot find,
 * and otherwise returns an instance holding the root twice, once as rootView and once as root.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class BottomMenuBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final MaterialButton buttonCloud;

  @NonNull public final MaterialButton buttonMessage;

  @NonNull public final MaterialButton buttonPlayback;

  @NonNull public final MaterialButton buttonSetMore;

  @NonNull public final MaterialButton buttonTalk;

  /**
   * Found by id among the root's descendants in bind, unlike root, which is bind's argument
   * itself.
   */
  @NonNull public final ConstraintLayout layoutBottomMenu;

  /**
   * Always the same object as rootView, since bind passes the one cast root into both constructor
   * slots.
   */
  @NonNull public final ConstraintLayout root;

  public BottomMenuBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton buttonCloud,
      @NonNull MaterialButton buttonMessage, @NonNull MaterialButton buttonPlayback,
      @NonNull MaterialButton buttonSetMore, @NonNull MaterialButton buttonTalk,
      @NonNull ConstraintLayout layoutBottomMenu, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.buttonCloud = buttonCloud;
    this.buttonMessage = buttonMessage;
    this.buttonPlayback = buttonPlayback;
    this.buttonSetMore = buttonSetMore;
    this.buttonTalk = buttonTalk;
    this.layoutBottomMenu = layoutBottomMenu;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomMenuBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id when the view is missing.
    int id;
    // The order of the checks decides which id is reported. If button_cloud exists but
    // button_message does not, the second check breaks with id set to R.id.button_message, and the
    // later four ids are never looked up.
    missingId: {
      id = R.id.button_cloud;
      MaterialButton buttonCloud = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloud == null) {
        break missingId;
      }

      id = R.id.button_message;
      MaterialButton buttonMessage = ViewBindings.findChildViewById(rootView, id);
      if (buttonMessage == null) {
        break missingId;
      }

      id = R.id.button_playback;
      MaterialButton buttonPlayback = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayback == null) {
        break missingId;
      }

      id = R.id.button_set_more;
      MaterialButton buttonSetMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonSetMore == null) {
        break missingId;
      }

      id = R.id.button_talk;
      MaterialButton buttonTalk = ViewBindings.findChildViewById(rootView, id);
      if (buttonTalk == null) {
        break missingId;
      }

      id = R.id.layout_bottom_menu;
      ConstraintLayout layoutBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomMenu == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout. root needs no
      // null check because the root itself was passed in.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new BottomMenuBinding((ConstraintLayout) rootView, buttonCloud, buttonMessage,
          buttonPlayback, buttonSetMore, buttonTalk, layoutBottomMenu, root);
    }
    // Only reached by a break, so id names the lookup that failed; getResourceName gives its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
