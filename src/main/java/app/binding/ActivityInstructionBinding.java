/*
 * Binds the instruction screen layout: a linear layout root holding one plain agree button and
 * three Material buttons for cancel, disclaimer and privacy policy. inflate creates the tree and
 * delegates to bind. bind resolves the four buttons in a fixed order and builds the holder, or
 * throws a NullPointerException naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class ActivityInstructionBinding implements ViewBinding {
  /**
   * This is the view handed to bind, cast to LinearLayout. A root of another type makes bind throw
   * ClassCastException, and only after all four lookups have succeeded.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button buttonAgree;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonDisclaimer;

  @NonNull
  public final MaterialButton buttonPrivacyPolicy;

  public ActivityInstructionBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonAgree, @NonNull MaterialButton buttonCancel,
      @NonNull MaterialButton buttonDisclaimer, @NonNull MaterialButton buttonPrivacyPolicy) {
    this.rootView = rootView;
    this.buttonAgree = buttonAgree;
    this.buttonCancel = buttonCancel;
    this.buttonDisclaimer = buttonDisclaimer;
    this.buttonPrivacyPolicy = buttonPrivacyPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params during inflation. Attaching is done
    // by addView below, so bind always receives the inflated root itself and not the parent.
    View root = inflater.inflate(R.layout.activity_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstructionBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    missingId: {
      // buttonAgree is looked up as a plain Button, so a MaterialButton in the layout also fits,
      // since it is a Button subclass.
      id = R.id.button_agree;
      Button buttonAgree = ViewBindings.findChildViewById(rootView, id);
      if (buttonAgree == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_disclaimer;
      MaterialButton buttonDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDisclaimer == null) {
        break missingId;
      }

      id = R.id.button_privacy_policy;
      MaterialButton buttonPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivacyPolicy == null) {
        break missingId;
      }

      return new ActivityInstructionBinding((LinearLayout) rootView, buttonAgree, buttonCancel,
          buttonDisclaimer, buttonPrivacyPolicy);
    }
    // Runs only after a break. For example, if button_disclaimer is absent, the two earlier
    // lookups have passed and id still holds R.id.button_disclaimer, whose resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
