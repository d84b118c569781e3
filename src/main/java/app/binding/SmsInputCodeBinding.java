/*
 * Binds the views of the fragment_sms_input_code_page layout to typed final fields. inflate
 * creates that layout detached, optionally adds it to a parent, and then passes the root to bind.
 * bind resolves each required child by id in a fixed order and throws NullPointerException naming
 * the first id it cannot find. The root must be a ConstraintLayout, because bind casts it when
 * building the result.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class SmsInputCodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final TextView customTitle;

  /**
   * The six editCode fields are plain TextViews, not EditTexts; editText is the only EditText this
   * binding holds.
   */
  @NonNull
  public final TextView editCode1;

  @NonNull
  public final TextView editCode2;

  @NonNull
  public final TextView editCode3;

  @NonNull
  public final TextView editCode4;

  @NonNull
  public final TextView editCode5;

  @NonNull
  public final TextView editCode6;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ConstraintLayout layoutCode;

  @NonNull
  public final TextView textPhone;

  @NonNull
  public final TextView textTimer;

  public SmsInputCodeBinding(@NonNull ConstraintLayout rootView, @NonNull Button nextButton,
      @NonNull MaterialButton retryButton, @NonNull TextView customTitle,
      @NonNull TextView editCode1, @NonNull TextView editCode2, @NonNull TextView editCode3,
      @NonNull TextView editCode4, @NonNull TextView editCode5, @NonNull TextView editCode6,
      @NonNull EditText editText, @NonNull ConstraintLayout layoutCode,
      @NonNull TextView textPhone, @NonNull TextView textTimer) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.retryButton = retryButton;
    this.customTitle = customTitle;
    this.editCode1 = editCode1;
    this.editCode2 = editCode2;
    this.editCode3 = editCode3;
    this.editCode4 = editCode4;
    this.editCode5 = editCode5;
    this.editCode6 = editCode6;
    this.editText = editText;
    this.layoutCode = layoutCode;
    this.textPhone = textPhone;
    this.textTimer = textTimer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachment fixed to false, so inflate returns the layout's own root, which bind
   * needs, rather than the parent. Passing parent still lets the inflater build LayoutParams
   * suited to it. When attachToParent is true, the view is added afterwards, so parent must then
   * be non-null.
   */
  @NonNull
  public static SmsInputCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sms_input_code_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing the exception is thrown with the
    // root already attached to parent.
    return bind(root);
  }

  @NonNull
  public static SmsInputCodeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A null lookup breaks to the code after this block, where id names the missing view; the
    // return inside the block is the only success exit.
    missingId: {
      // id is set before each lookup so the failure path can report exactly which view was absent.
      id = R.id.button_next;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.button_retry;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.custom_title;
      TextView customTitle = ViewBindings.findChildViewById(rootView, id);
      if (customTitle == null) {
        break missingId;
      }

      id = R.id.edit_code1;
      TextView editCode1 = ViewBindings.findChildViewById(rootView, id);
      if (editCode1 == null) {
        break missingId;
      }

      id = R.id.edit_code2;
      TextView editCode2 = ViewBindings.findChildViewById(rootView, id);
      if (editCode2 == null) {
        break missingId;
      }

      id = R.id.edit_code3;
      TextView editCode3 = ViewBindings.findChildViewById(rootView, id);
      if (editCode3 == null) {
        break missingId;
      }

      id = R.id.edit_code4;
      TextView editCode4 = ViewBindings.findChildViewById(rootView, id);
      if (editCode4 == null) {
        break missingId;
      }

      id = R.id.edit_code5;
      TextView editCode5 = ViewBindings.findChildViewById(rootView, id);
      if (editCode5 == null) {
        break missingId;
      }

      id = R.id.edit_code6;
      TextView editCode6 = ViewBindings.findChildViewById(rootView, id);
      if (editCode6 == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.layout_code;
      ConstraintLayout layoutCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutCode == null) {
        break missingId;
      }

      id = R.id.text_phone;
      TextView textPhone = ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      id = R.id.text_timer;
      TextView textTimer = ViewBindings.findChildViewById(rootView, id);
      if (textTimer == null) {
        break missingId;
      }

      // Argument order must match the constructor; most parameters are TextViews, so a swap would
      // compile and bind the wrong views.
      return new SmsInputCodeBinding((ConstraintLayout) rootView, nextButton, retryButton,
          customTitle, editCode1, editCode2, editCode3, editCode4, editCode5, editCode6, editText,
          layoutCode, textPhone, textTimer);
    }
    // getResourceName yields the package:type/entry name of the last id tried, which is the first
    // one that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
