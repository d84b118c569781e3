/*
 * Gives typed access to the views of the activity_login layout: five MaterialButtons, a CheckBox,
 * a nested LinearLayout and four TextViews under a LinearLayout root. The inflate overloads create
 * the tree and pass its root to bind. bind finds each child by id in a fixed order, then returns a
 * filled binding or throws naming the first missing id. The fields are final, set once in the
 * constructor, and tied to that single tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class LoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonPhoneLogin;

  @NonNull
  public final MaterialButton buttonPhoneLoginSmall;

  @NonNull
  public final MaterialButton buttonQiniuLogin;

  @NonNull
  public final MaterialButton buttonQqLogin;

  @NonNull
  public final MaterialButton buttonWeixinLogin;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout layoutFastLogin;

  @NonNull
  public final TextView textFastTitle;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textVersion;

  @NonNull
  public final TextView textWelcome;

  /**
   * Stores its twelve arguments unchanged. The five MaterialButton parameters share one type, so
   * bind must pass them in exactly this order, or fields would silently receive the wrong buttons.
   */
  public LoginBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonPhoneLogin,
      @NonNull MaterialButton buttonPhoneLoginSmall, @NonNull MaterialButton buttonQiniuLogin,
      @NonNull MaterialButton buttonQqLogin, @NonNull MaterialButton buttonWeixinLogin,
      @NonNull CheckBox checkBox, @NonNull LinearLayout layoutFastLogin,
      @NonNull TextView textFastTitle, @NonNull TextView textMessage, @NonNull TextView textVersion,
      @NonNull TextView textWelcome) {
    this.rootView = rootView;
    this.buttonPhoneLogin = buttonPhoneLogin;
    this.buttonPhoneLoginSmall = buttonPhoneLoginSmall;
    this.buttonQiniuLogin = buttonQiniuLogin;
    this.buttonQqLogin = buttonQqLogin;
    this.buttonWeixinLogin = buttonWeixinLogin;
    this.checkBox = checkBox;
    this.layoutFastLogin = layoutFastLogin;
    this.textFastTitle = textFastTitle;
    this.textMessage = textMessage;
    this.textVersion = textVersion;
    this.textWelcome = textWelcome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent, so no container supplies its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params; attaching is always done by
    // the next step instead of by the inflater.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the LinearLayout root of activity_login; a root of another class fails at the final
   * cast, but only after all eleven children have been found.
   */
  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Each step sets id before the lookup; if button_qq_login is missing, the three earlier
      // lookups succeed, id holds R.id.button_qq_login at the break, and later views are never
      // looked up.
      id = R.id.button_phone_login;
      MaterialButton buttonPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonPhoneLogin == null) {
        break missingId;
      }

      id = R.id.button_phone_login_small;
      MaterialButton buttonPhoneLoginSmall = ViewBindings.findChildViewById(rootView, id);
      if (buttonPhoneLoginSmall == null) {
        break missingId;
      }

      id = R.id.button_qiniu_login;
      MaterialButton buttonQiniuLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonQiniuLogin == null) {
        break missingId;
      }

      id = R.id.button_qq_login;
      MaterialButton buttonQqLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonQqLogin == null) {
        break missingId;
      }

      id = R.id.button_weixin_login;
      MaterialButton buttonWeixinLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonWeixinLogin == null) {
        break missingId;
      }

      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.layout_fast_login;
      LinearLayout layoutFastLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutFastLogin == null) {
        break missingId;
      }

      id = R.id.text_fast_title;
      TextView textFastTitle = ViewBindings.findChildViewById(rootView, id);
      if (textFastTitle == null) {
        break missingId;
      }

      id = R.id.text_message;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.text_version;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      id = R.id.text_welcome;
      TextView textWelcome = ViewBindings.findChildViewById(rootView, id);
      if (textWelcome == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new LoginBinding((LinearLayout) rootView, buttonPhoneLogin, buttonPhoneLoginSmall,
          buttonQiniuLogin, buttonQqLogin, buttonWeixinLogin, checkBox, layoutFastLogin,
          textFastTitle, textMessage, textVersion, textWelcome);
    }
    // Turns the id left by the break into its resource name so the exception message identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
