/*
 * Holds typed references to the seventeen child views of the account center layout plus its
 * ConstraintLayout root, so callers reach them through fields instead of repeated id lookups.
 * inflate builds the view tree from the layout resource, attaches it to a parent if asked, and
 * hands the new root to bind. bind resolves every child by id, in the same order as the fields,
 * and either returns a fully populated instance or throws a NullPointerException naming the first
 * id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class AccountCenterBinding implements ViewBinding {
  /**
   * Root of the layout; getRoot returns this exact object, and bind fills it by casting the view
   * it receives to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton accountManagement;

  @NonNull
  public final Button buttonAbout;

  @NonNull
  public final MaterialButton buttonAd;

  @NonNull
  public final MaterialButton buttonClear;

  @NonNull
  public final MaterialButton buttonDisclaimer;

  @NonNull
  public final MaterialButton buttonFeedback;

  @NonNull
  public final MaterialButton buttonPrivacyPolicy;

  @NonNull
  public final MaterialButton buttonSystem;

  @NonNull
  public final MaterialButton deviceShare;

  @NonNull
  public final ImageView imageAdFree;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final FrameLayout layoutAd;

  @NonNull
  public final CardView layoutAdParent;

  @NonNull
  public final MaterialButton message;

  @NonNull
  public final TextView textAccountName;

  @NonNull
  public final TextView textDeviceCount;

  @NonNull
  public final TextView textLastLoginTime;

  /**
   * Stores each view exactly as given, with no checks; bind is the path that guarantees every
   * argument is a resolved, non-null child, so direct callers must supply real views themselves.
   */
  public AccountCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton accountManagement, @NonNull Button buttonAbout,
      @NonNull MaterialButton buttonAd, @NonNull MaterialButton buttonClear,
      @NonNull MaterialButton buttonDisclaimer, @NonNull MaterialButton buttonFeedback,
      @NonNull MaterialButton buttonPrivacyPolicy, @NonNull MaterialButton buttonSystem,
      @NonNull MaterialButton deviceShare, @NonNull ImageView imageAdFree,
      @NonNull ImageView imageAvatar, @NonNull FrameLayout layoutAd,
      @NonNull CardView layoutAdParent, @NonNull MaterialButton message,
      @NonNull TextView textAccountName, @NonNull TextView textDeviceCount,
      @NonNull TextView textLastLoginTime) {
    this.rootView = rootView;
    this.accountManagement = accountManagement;
    this.buttonAbout = buttonAbout;
    this.buttonAd = buttonAd;
    this.buttonClear = buttonClear;
    this.buttonDisclaimer = buttonDisclaimer;
    this.buttonFeedback = buttonFeedback;
    this.buttonPrivacyPolicy = buttonPrivacyPolicy;
    this.buttonSystem = buttonSystem;
    this.deviceShare = deviceShare;
    this.imageAdFree = imageAdFree;
    this.imageAvatar = imageAvatar;
    this.layoutAd = layoutAd;
    this.layoutAdParent = layoutAdParent;
    this.message = message;
    this.textAccountName = textAccountName;
    this.textDeviceCount = textDeviceCount;
    this.textLastLoginTime = textLastLoginTime;
  }

  /**
   * Satisfies ViewBinding while returning the root already typed as ConstraintLayout, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater is always called with attach set to false, so a non-null parent only supplies
   * layout parameters; attaching, when requested, is done afterwards with addView.
   */
  @NonNull
  public static AccountCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragemnt_account_center, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Children are resolved from the freshly inflated root, so a layout lacking any required id
    // fails here with the exception thrown by bind.
    return bind(root);
  }

  /**
   * Accepts any already inflated view, such as one handed to a fragment, as long as it is a
   * ConstraintLayout with all seventeen ids below it; otherwise the root cast throws
   * ClassCastException or a lookup ends in the NullPointerException.
   */
  @NonNull
  public static AccountCenterBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing breaks out to the error below.
    int id;
    // id is overwritten before every lookup, so when a break leaves this labelled block it still
    // holds the id that failed; if both button_about and message are absent, the error names
    // button_about because it is checked first.
    missingId: {
      id = R.id.account_management;
      // findChildViewById is generic, so this assignment casts the result; a view with this id but
      // an incompatible class throws ClassCastException instead of giving null.
      MaterialButton accountManagement = ViewBindings.findChildViewById(rootView, id);
      if (accountManagement == null) {
        break missingId;
      }

      id = R.id.button_about;
      Button buttonAbout = ViewBindings.findChildViewById(rootView, id);
      if (buttonAbout == null) {
        break missingId;
      }

      id = R.id.button_ad;
      MaterialButton buttonAd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAd == null) {
        break missingId;
      }

      id = R.id.button_clear;
      MaterialButton buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      id = R.id.button_disclaimer;
      MaterialButton buttonDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (buttonDisclaimer == null) {
        break missingId;
      }

      id = R.id.button_feedback;
      MaterialButton buttonFeedback = ViewBindings.findChildViewById(rootView, id);
      if (buttonFeedback == null) {
        break missingId;
      }

      id = R.id.button_privacy_policy;
      MaterialButton buttonPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.button_system;
      MaterialButton buttonSystem = ViewBindings.findChildViewById(rootView, id);
      if (buttonSystem == null) {
        break missingId;
      }

      id = R.id.device_share;
      MaterialButton deviceShare = ViewBindings.findChildViewById(rootView, id);
      if (deviceShare == null) {
        break missingId;
      }

      id = R.id.image_ad_free;
      ImageView imageAdFree = ViewBindings.findChildViewById(rootView, id);
      if (imageAdFree == null) {
        break missingId;
      }

      id = R.id.image_avatar;
      ImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.layout_ad;
      FrameLayout layoutAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAd == null) {
        break missingId;
      }

      id = R.id.layout_ad_parent;
      CardView layoutAdParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdParent == null) {
        break missingId;
      }

      id = R.id.message;
      MaterialButton message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.text_account_name;
      TextView textAccountName = ViewBindings.findChildViewById(rootView, id);
      if (textAccountName == null) {
        break missingId;
      }

      id = R.id.text_device_count;
      TextView textDeviceCount = ViewBindings.findChildViewById(rootView, id);
      if (textDeviceCount == null) {
        break missingId;
      }

      id = R.id.text_last_login_time;
      TextView textLastLoginTime = ViewBindings.findChildViewById(rootView, id);
      if (textLastLoginTime == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded, so every constructor argument is
      // non-null.
      return new AccountCenterBinding((ConstraintLayout) rootView, accountManagement, buttonAbout,
          buttonAd, buttonClear, buttonDisclaimer, buttonFeedback, buttonPrivacyPolicy, buttonSystem,
          deviceShare, imageAdFree, imageAvatar, layoutAd, layoutAdParent, message, textAccountName,
          textDeviceCount, textLastLoginTime);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and only the failing path pays for that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
