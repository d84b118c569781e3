/*
 * Binds an activity layout into one object of typed, final view references: a toolbar, an upgrade
 * button, a cloud image inside its own section, and several text views. Both inflate overloads end
 * in bind. bind checks the ten required ids in a fixed order and either returns a filled object or
 * throws, naming the first id it did not find. The root must be a ConstraintLayout, because bind
 * casts it to one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class ActivityProtectionLevelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonUpgrade;

  @NonNull
  public final ImageView imageCloud;

  /**
   * A ConstraintLayout nested inside the root ConstraintLayout. It is a separate view from
   * rootView even though the two share a type.
   */
  @NonNull
  public final ConstraintLayout layoutCloudAd;

  @NonNull
  public final TextView textBase;

  @NonNull
  public final TextView textCloudMsg1;

  @NonNull
  public final TextView textCloudMsg2;

  @NonNull
  public final TextView textCloudVip;

  @NonNull
  public final TextView textProtection;

  @NonNull
  public final TextView textSdCard;

  @NonNull
  public final MaterialToolbar toolbar;

  public ActivityProtectionLevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonUpgrade, @NonNull ImageView imageCloud,
      @NonNull ConstraintLayout layoutCloudAd, @NonNull TextView textBase,
      @NonNull TextView textCloudMsg1, @NonNull TextView textCloudMsg2,
      @NonNull TextView textCloudVip, @NonNull TextView textProtection,
      @NonNull TextView textSdCard, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonUpgrade = buttonUpgrade;
    this.imageCloud = imageCloud;
    this.layoutCloudAd = layoutCloudAd;
    this.textBase = textBase;
    this.textCloudMsg1 = textCloudMsg1;
    this.textCloudMsg2 = textCloudMsg2;
    this.textCloudVip = textCloudVip;
    this.textProtection = textProtection;
    this.textSdCard = textSdCard;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProtectionLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent: nothing is attached, and the root gets no
    // parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProtectionLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root rather than the
    // parent. Attaching, when requested, is done by hand on the next lines and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_protection_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProtectionLevelBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Each null lookup jumps past the return to the throw, so the return runs only when all ten
    // views exist.
    missingId: {
      // Ids are checked in field order. For example, with both text_base and toolbar missing, the
      // error names text_base and toolbar is never looked up.
      id = R.id.button_upgrade;
      MaterialButton buttonUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpgrade == null) {
        break missingId;
      }

      id = R.id.image_cloud;
      ImageView imageCloud = ViewBindings.findChildViewById(rootView, id);
      if (imageCloud == null) {
        break missingId;
      }

      id = R.id.layout_cloud_ad;
      ConstraintLayout layoutCloudAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutCloudAd == null) {
        break missingId;
      }

      id = R.id.text_base;
      TextView textBase = ViewBindings.findChildViewById(rootView, id);
      if (textBase == null) {
        break missingId;
      }

      id = R.id.text_cloud_msg1;
      TextView textCloudMsg1 = ViewBindings.findChildViewById(rootView, id);
      if (textCloudMsg1 == null) {
        break missingId;
      }

      id = R.id.text_cloud_msg2;
      TextView textCloudMsg2 = ViewBindings.findChildViewById(rootView, id);
      if (textCloudMsg2 == null) {
        break missingId;
      }

      id = R.id.text_cloud_vip;
      TextView textCloudVip = ViewBindings.findChildViewById(rootView, id);
      if (textCloudVip == null) {
        break missingId;
      }

      id = R.id.text_protection;
      TextView textProtection = ViewBindings.findChildViewById(rootView, id);
      if (textProtection == null) {
        break missingId;
      }

      id = R.id.text_sd_card;
      TextView textSdCard = ViewBindings.findChildViewById(rootView, id);
      if (textSdCard == null) {
        break missingId;
      }

      // The lookup is scoped to this rootView, so only a toolbar inside this tree can match.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens last, after every child has been found. A root of any
      // other type fails here with ClassCastException.
      return new ActivityProtectionLevelBinding((ConstraintLayout) rootView, buttonUpgrade,
          imageCloud, layoutCloudAd, textBase, textCloudMsg1, textCloudMsg2, textCloudVip,
          textProtection, textSdCard, toolbar);
    }
    // The id left over from the failed step is turned into its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
