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
import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of R.layout.activity_login_phone. Every field is non-null after bind.
 */
public final class PhoneLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText phoneEditText;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final Button signUpButton;

  @NonNull
  public final Button resetPasswordButton;

  private PhoneLoginBinding(@NonNull LinearLayout rootView, @NonNull EditText phoneEditText, @NonNull EditText passwordEditText, @NonNull MaterialButton loginButton, @NonNull Button signUpButton, @NonNull Button resetPasswordButton) {
    this.rootView = rootView;
    this.phoneEditText = phoneEditText;
    this.passwordEditText = passwordEditText;
    this.loginButton = loginButton;
    this.signUpButton = signUpButton;
    this.resetPasswordButton = resetPasswordButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.phone;
      EditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.password;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.phoneSignInButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.button_sign_up;
      Button signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.button_reset_password;
      Button resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      return new PhoneLoginBinding((LinearLayout) rootView, phoneEditText, passwordEditText, loginButton, signUpButton, resetPasswordButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
