/*
 * Keeps typed references to the views of the activity_about layout so callers can reach them
 * without repeated lookups. A caller either calls inflate, which builds the layout and passes its
 * root to bind, or passes an existing root straight to bind. bind looks up every child by id and
 * throws a NullPointerException naming the first id it cannot find. Otherwise it builds an
 * instance whose final fields never change, and getRoot returns the same root that bind received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class AboutBinding implements ViewBinding {
  /**
   * bind fills this by casting its argument to LinearLayout, so a root of any other class fails
   * there with ClassCastException.
   */
  @NonNull public final LinearLayout rootView;

  @NonNull public final MaterialButton disclaimerButton;

  @NonNull public final MaterialButton privacyPolicyButton;

  @NonNull public final FrameLayout fragmentLayout;

  @NonNull public final TextView companyText;

  @NonNull public final TextView ipcText;

  @NonNull public final MaterialToolbar toolbar;

  @NonNull public final TextView version;

  @NonNull public final ImageView versionImg;

  public AboutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton disclaimerButton, @NonNull MaterialButton privacyPolicyButton,
      @NonNull FrameLayout fragmentLayout, @NonNull TextView companyText,
      @NonNull TextView ipcText, @NonNull MaterialToolbar toolbar, @NonNull TextView version,
      @NonNull ImageView versionImg) {
    this.rootView = rootView;
    this.disclaimerButton = disclaimerButton;
    this.privacyPolicyButton = privacyPolicyButton;
    this.fragmentLayout = fragmentLayout;
    this.companyText = companyText;
    this.ipcText = ipcText;
    this.toolbar = toolbar;
    this.version = version;
    this.versionImg = versionImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root;
    // attaching is always off here and is done by addView below instead. When attachToParent is
    // true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id when the view is missing.
    int id;
    // Lookups run in field order, so when several views are missing only the first is reported.
    // For example, if btn_disclaimer is found but btn_privacy_policy is not, id still holds
    // R.id.btn_privacy_policy when the break skips the constructor.
    missingId: {
      id = R.id.btn_disclaimer;
      MaterialButton disclaimerButton = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerButton == null) {
        break missingId;
      }

      id = R.id.btn_privacy_policy;
      MaterialButton privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.layoutFragment;
      FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLayout == null) {
        break missingId;
      }

      id = R.id.text_company;
      TextView companyText = ViewBindings.findChildViewById(rootView, id);
      if (companyText == null) {
        break missingId;
      }

      id = R.id.text_ipc;
      TextView ipcText = ViewBindings.findChildViewById(rootView, id);
      if (ipcText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.versionImg;
      ImageView versionImg = ViewBindings.findChildViewById(rootView, id);
      if (versionImg == null) {
        break missingId;
      }

      return new AboutBinding((LinearLayout) rootView, disclaimerButton, privacyPolicyButton,
          fragmentLayout, companyText, ipcText, toolbar, version, versionImg);
    }
    // getResourceName turns the stored numeric id back into its full package:type/entry name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
