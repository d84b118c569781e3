/*
 * Gives typed access to a form with one confirm button and two text fields. inflate creates the
 * layout unattached, optionally adds it to the parent, and passes the root to bind. bind finds the
 * three views by id in the order button, first field, second field, then builds the holder. The
 * first view not found aborts binding with an exception carrying its resource name.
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

public final class FragmentUserChangePasswdBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button okButton;

  @NonNull
  public final EditText newPasswordEdit;

  @NonNull
  public final EditText newPassword2Edit;

  public FragmentUserChangePasswdBinding(@NonNull LinearLayout rootView,
      @NonNull Button okButton, @NonNull EditText newPasswordEdit,
      @NonNull EditText newPassword2Edit) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.newPasswordEdit = newPasswordEdit;
    this.newPassword2Edit = newPassword2Edit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserChangePasswdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true, parent must be
    // non-null, and bind still receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_user_change_passwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserChangePasswdBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its id for the error message.
    int id;
    missingId: {
      id = R.id.button_ok;
      // Lookup order decides the reported id: if both button_ok and newPassword2 are absent,
      // button_ok is named.
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.newPassword;
      EditText newPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEdit == null) {
        break missingId;
      }

      id = R.id.newPassword2;
      EditText newPassword2Edit = ViewBindings.findChildViewById(rootView, id);
      if (newPassword2Edit == null) {
        break missingId;
      }

      // newPasswordEdit and newPassword2Edit come from ids newPassword and newPassword2. The root
      // must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentUserChangePasswdBinding((LinearLayout) rootView, okButton, newPasswordEdit,
          newPassword2Edit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
