/*
 * Binds the views of the activity_storage_settings layout. inflate builds the tree, and bind finds
 * fifteen required children by ID and passes them with the root to the constructor. The
 * constructor's parameter names follow the IDs, but the fields use other names, so a field's
 * source view must be traced through the constructor assignments. For example, text_cloud_head
 * ends up in layoutCloudPackage. All fields are final and set once.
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
import com.google.android.material.card.MaterialCardView;
import com.fenmedex.app.R;

public final class StorageSettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with ID button_cloud_service.
   */
  @NonNull
  public final MaterialButton buttonBuyCloud;

  /**
   * Filled from the view with ID image_icon.
   */
  @NonNull
  public final ImageView imageThumbnail;

  @NonNull
  public final LinearLayout layoutCloudStorage;

  @NonNull
  public final MaterialCardView iconLayout;

  /**
   * Filled from layout_sd_card_status, not from a view named after this field.
   */
  @NonNull
  public final ConstraintLayout layoutSdCardUsage;

  @NonNull
  public final ConstraintLayout layoutFormatSd;

  /**
   * Filled from layout_tf_card_set.
   */
  @NonNull
  public final LinearLayout layoutSdCard;

  /**
   * Despite its name, this is a TextView, filled from text_cloud_head.
   */
  @NonNull
  public final TextView layoutCloudPackage;

  @NonNull
  public final TextView textPackageName;

  @NonNull
  public final TextView textPackageExpires;

  /**
   * Filled from text_name, while textDeviceId below comes from text_sn.
   */
  @NonNull
  public final TextView textDeviceTitle;

  @NonNull
  public final TextView textSdUsage;

  @NonNull
  public final TextView textDeviceId;

  @NonNull
  public final TextView tfCardHeadText;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Arguments are matched to fields by position, not by name. Many share a type (eight TextViews,
   * two ConstraintLayouts, three LinearLayouts counting the root), so swapping two of the same
   * type still compiles and silently binds the wrong view. bind is the only place that checks each
   * argument was found.
   */
  public StorageSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cloudServiceButton, @NonNull ImageView iconImage,
      @NonNull LinearLayout cloudLayout, @NonNull MaterialCardView iconLayout,
      @NonNull ConstraintLayout sdCardStatusLayout, @NonNull ConstraintLayout tfCardFormatLayout,
      @NonNull LinearLayout tfCardSetLayout, @NonNull TextView cloudHeadText,
      @NonNull TextView cloudPackageText, @NonNull TextView cloudPackageExpireText,
      @NonNull TextView nameText, @NonNull TextView sdCardStatusText, @NonNull TextView snText,
      @NonNull TextView tfCardHeadText, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonBuyCloud = cloudServiceButton;
    this.imageThumbnail = iconImage;
    this.layoutCloudStorage = cloudLayout;
    this.iconLayout = iconLayout;
    this.layoutSdCardUsage = sdCardStatusLayout;
    this.layoutFormatSd = tfCardFormatLayout;
    this.layoutSdCard = tfCardSetLayout;
    this.layoutCloudPackage = cloudHeadText;
    this.textPackageName = cloudPackageText;
    this.textPackageExpires = cloudPackageExpireText;
    this.textDeviceTitle = nameText;
    this.textSdUsage = sdCardStatusText;
    this.textDeviceId = snText;
    this.tfCardHeadText = tfCardHeadText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StorageSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params; attaching happens through addView, which needs a
   * non-null parent when attachToParent is true.
   */
  @NonNull
  public static StorageSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_storage_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the written order and stop at the first absent view. For example, if text_sn
   * and toolbar are both missing, the message names text_sn.
   */
  @NonNull
  public static StorageSettingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its resource name.
    int id;
    // id is overwritten before every lookup, so after a break it holds the failing ID for the
    // message built after the block.
    missingId: {
      id = R.id.button_cloud_service;
      MaterialButton cloudServiceButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudServiceButton == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.layout_cloud;
      LinearLayout cloudLayout = ViewBindings.findChildViewById(rootView, id);
      if (cloudLayout == null) {
        break missingId;
      }

      id = R.id.layout_icon;
      MaterialCardView iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.layout_sd_card_status;
      ConstraintLayout sdCardStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (sdCardStatusLayout == null) {
        break missingId;
      }

      id = R.id.layout_tf_card_format;
      ConstraintLayout tfCardFormatLayout = ViewBindings.findChildViewById(rootView, id);
      if (tfCardFormatLayout == null) {
        break missingId;
      }

      id = R.id.layout_tf_card_set;
      LinearLayout tfCardSetLayout = ViewBindings.findChildViewById(rootView, id);
      if (tfCardSetLayout == null) {
        break missingId;
      }

      id = R.id.text_cloud_head;
      TextView cloudHeadText = ViewBindings.findChildViewById(rootView, id);
      if (cloudHeadText == null) {
        break missingId;
      }

      id = R.id.text_cloud_package;
      TextView cloudPackageText = ViewBindings.findChildViewById(rootView, id);
      if (cloudPackageText == null) {
        break missingId;
      }

      id = R.id.text_cloud_package_expire;
      TextView cloudPackageExpireText = ViewBindings.findChildViewById(rootView, id);
      if (cloudPackageExpireText == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.text_sd_card_status;
      TextView sdCardStatusText = ViewBindings.findChildViewById(rootView, id);
      if (sdCardStatusText == null) {
        break missingId;
      }

      id = R.id.text_sn;
      TextView snText = ViewBindings.findChildViewById(rootView, id);
      if (snText == null) {
        break missingId;
      }

      id = R.id.text_tf_card_head;
      TextView tfCardHeadText = ViewBindings.findChildViewById(rootView, id);
      if (tfCardHeadText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Argument order must match the constructor. For example, nameText lands in textDeviceTitle
      // and snText in textDeviceId. The cast requires a LinearLayout root, and any other type
      // throws ClassCastException.
      return new StorageSettingsBinding((LinearLayout) rootView, cloudServiceButton, iconImage,
          cloudLayout, iconLayout, sdCardStatusLayout, tfCardFormatLayout, tfCardSetLayout,
          cloudHeadText, cloudPackageText, cloudPackageExpireText, nameText, sdCardStatusText,
          snText, tfCardHeadText, toolbar);
    }
    // getResourceName gives a full name of the form package:id/button_cloud_service, so the
    // exception names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
