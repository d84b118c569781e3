/*
 * Keeps typed references to the 19 child views of the activity_account_nanagement layout plus its
 * root, for callers that read or fill the account rows. inflate builds the layout and passes its
 * root to bind; a caller can also pass an existing root to bind directly. bind looks up each child
 * in a fixed order and either throws a NullPointerException naming the first missing id or calls
 * the constructor with every view. The fields are final, so one instance stays tied to one view
 * tree, and getRoot returns the root that bind was given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class AccountManagementBinding implements ViewBinding {
  /**
   * Set from bind's argument cast to LinearLayout; any other root class fails with
   * ClassCastException before an instance exists.
   */
  @NonNull public final LinearLayout rootView;

  @NonNull public final MaterialButton buttonQuit;

  @NonNull public final ImageView imageAvatar;

  @NonNull public final ConstraintLayout layoutAvatar;

  @NonNull public final ConstraintLayout layoutCancelAccount;

  @NonNull public final ConstraintLayout layoutChangePassword;

  @NonNull public final ConstraintLayout layoutEmail;

  @NonNull public final ConstraintLayout layoutFeedbackLogcat;

  @NonNull public final ConstraintLayout layoutLogout;

  @NonNull public final ConstraintLayout layoutPhone;

  @NonNull public final ConstraintLayout layoutQQ;

  @NonNull public final ConstraintLayout layoutRemoteLogin;

  @NonNull public final ConstraintLayout layoutWechat;

  @NonNull public final TextView textEmail;

  @NonNull public final TextView textName;

  @NonNull public final TextView textPhone;

  @NonNull public final TextView textQQ;

  @NonNull public final TextView textUserId;

  @NonNull public final TextView textWechat;

  @NonNull public final MaterialToolbar toolbar;

  /**
   * Stores the arguments as given and does not check them. bind is the path that proves each one
   * is non-null before it gets here.
   */
  public AccountManagementBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonQuit, @NonNull ImageView imageAvatar,
      @NonNull ConstraintLayout layoutAvatar, @NonNull ConstraintLayout layoutCancelAccount,
      @NonNull ConstraintLayout layoutChangePassword, @NonNull ConstraintLayout layoutEmail,
      @NonNull ConstraintLayout layoutFeedbackLogcat, @NonNull ConstraintLayout layoutLogout,
      @NonNull ConstraintLayout layoutPhone, @NonNull ConstraintLayout layoutQQ,
      @NonNull ConstraintLayout layoutRemoteLogin, @NonNull ConstraintLayout layoutWechat,
      @NonNull TextView textEmail, @NonNull TextView textName, @NonNull TextView textPhone,
      @NonNull TextView textQQ, @NonNull TextView textUserId, @NonNull TextView textWechat,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonQuit = buttonQuit;
    this.imageAvatar = imageAvatar;
    this.layoutAvatar = layoutAvatar;
    this.layoutCancelAccount = layoutCancelAccount;
    this.layoutChangePassword = layoutChangePassword;
    this.layoutEmail = layoutEmail;
    this.layoutFeedbackLogcat = layoutFeedbackLogcat;
    this.layoutLogout = layoutLogout;
    this.layoutPhone = layoutPhone;
    this.layoutQQ = layoutQQ;
    this.layoutRemoteLogin = layoutRemoteLogin;
    this.layoutWechat = layoutWechat;
    this.textEmail = textEmail;
    this.textName = textName;
    this.textPhone = textPhone;
    this.textQQ = textQQ;
    this.textUserId = textUserId;
    this.textWechat = textWechat;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params, with attaching forced off;
    // addView below attaches when asked. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_account_nanagement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountManagementBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id when the view is missing.
    int id;
    // There are 19 lookups, done in the order of the constructor parameters, and the first missing
    // view ends the block. For example, if every view exists except text_qq, the first 15 succeed,
    // the 16th breaks with id set to R.id.text_qq, and text_user_id, text_wechat and toolbar are
    // never looked up.
    missingId: {
      id = R.id.button_quit;
      // Each result is typed by its assignment, so a view with this id but a different class fails
      // with ClassCastException rather than the missing-id exception.
      MaterialButton buttonQuit = ViewBindings.findChildViewById(rootView, id);
      if (buttonQuit == null) {
        break missingId;
      }

      id = R.id.image_avatar;
      ImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.layout_avatar;
      ConstraintLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layout_cancel_account;
      ConstraintLayout layoutCancelAccount = ViewBindings.findChildViewById(rootView, id);
      if (layoutCancelAccount == null) {
        break missingId;
      }

      id = R.id.layout_change_password;
      ConstraintLayout layoutChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangePassword == null) {
        break missingId;
      }

      id = R.id.layout_email;
      ConstraintLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.layout_feedback_logcat;
      ConstraintLayout layoutFeedbackLogcat = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedbackLogcat == null) {
        break missingId;
      }

      id = R.id.layout_logout;
      ConstraintLayout layoutLogout = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogout == null) {
        break missingId;
      }

      id = R.id.layout_phone;
      ConstraintLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhone == null) {
        break missingId;
      }

      id = R.id.layout_qq;
      ConstraintLayout layoutQQ = ViewBindings.findChildViewById(rootView, id);
      if (layoutQQ == null) {
        break missingId;
      }

      id = R.id.layout_remote_login;
      ConstraintLayout layoutRemoteLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemoteLogin == null) {
        break missingId;
      }

      id = R.id.layout_wechat;
      ConstraintLayout layoutWechat = ViewBindings.findChildViewById(rootView, id);
      if (layoutWechat == null) {
        break missingId;
      }

      id = R.id.text_email;
      TextView textEmail = ViewBindings.findChildViewById(rootView, id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_phone;
      TextView textPhone = ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      id = R.id.text_qq;
      TextView textQQ = ViewBindings.findChildViewById(rootView, id);
      if (textQQ == null) {
        break missingId;
      }

      id = R.id.text_user_id;
      TextView textUserId = ViewBindings.findChildViewById(rootView, id);
      if (textUserId == null) {
        break missingId;
      }

      id = R.id.text_wechat;
      TextView textWechat = ViewBindings.findChildViewById(rootView, id);
      if (textWechat == null) {
        break missingId;
      }

      // toolbar is checked last, so a layout that lacks it fails only after all 18 earlier views
      // were found.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments must follow the parameter order exactly. Eleven are ConstraintLayout and six are
      // TextView, so swapping two of the same type still compiles but puts the wrong view in a
      // field.
      return new AccountManagementBinding((LinearLayout) rootView, buttonQuit, imageAvatar,
          layoutAvatar, layoutCancelAccount, layoutChangePassword, layoutEmail, layoutFeedbackLogcat,
          layoutLogout, layoutPhone, layoutQQ, layoutRemoteLogin, layoutWechat, textEmail, textName,
          textPhone, textQQ, textUserId, textWechat, toolbar);
    }
    // Reached only through a break, so id holds the one lookup that returned null; getResourceName
    // renders it as its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
