/*
 * Holds typed references to the root and four child views of one inflated layout: two buttons, a
 * title label and a text field. inflate creates the layout and calls bind, which finds each child
 * by ID in turn and throws NullPointerException naming the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class SmsInputPhoneBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed Button here, while CameraMoreControlBinding binds the same button_cancel ID as an
   * ImageButton. Each binding searches only its own tree, so the two types do not conflict.
   */
  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonVerificationCode;

  @NonNull
  public final TextView customTitle;

  /**
   * The EditText under edit_phone; its content is read and written through this reference.
   */
  @NonNull
  public final EditText editPhone;

  public SmsInputPhoneBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonVerificationCode, @NonNull TextView customTitle,
      @NonNull EditText editPhone) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonVerificationCode = buttonVerificationCode;
    this.customTitle = customTitle;
    this.editPhone = editPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload here, so callers pass a parent and a flag; null and false return a
   * detached root.
   */
  @NonNull
  public static SmsInputPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding by hand attaches the root once at most. A true
    // flag with a null parent throws in addView.
    View root = inflater.inflate(R.layout.fragment_sms_input_phone_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsInputPhoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_verification_code;
      Button buttonVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonVerificationCode == null) {
        break missingId;
      }

      id = R.id.custom_title;
      TextView customTitle = ViewBindings.findChildViewById(rootView, id);
      if (customTitle == null) {
        break missingId;
      }

      id = R.id.edit_phone;
      EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or it throws ClassCastException
      // after all four lookups pass.
      return new SmsInputPhoneBinding((LinearLayout) rootView, buttonCancel, buttonVerificationCode,
          customTitle, editPhone);
    }
    // The message carries the package:type/entry name, for example one ending in id/edit_phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
