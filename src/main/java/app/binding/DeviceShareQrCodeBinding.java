/*
 * Binds the views of the activity_device_share_qr_code layout. inflate builds the tree from that
 * layout, bind finds five required children by ID, and the constructor stores them with the root.
 * shareButton is typed as a plain Button while refreshButton is a MaterialButton, so each field
 * exposes only its declared type's API.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class DeviceShareQrCodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton refreshButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final TextView expiresText;

  @NonNull
  public final MaterialToolbar toolbar;

  public DeviceShareQrCodeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton refreshButton, @NonNull Button shareButton,
      @NonNull ImageView qrCodeImage, @NonNull TextView expiresText,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.refreshButton = refreshButton;
    this.shareButton = shareButton;
    this.qrCodeImage = qrCodeImage;
    this.expiresText = expiresText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceShareQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params to the inflater; attaching is done by addView, so
   * attachToParent true with a null parent fails there.
   */
  @NonNull
  public static DeviceShareQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_share_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the written order and stop at the first absent view. For example, if
   * image_qr_code and toolbar are both missing, only image_qr_code is reported.
   */
  @NonNull
  public static DeviceShareQrCodeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so after a break it still names the view that failed.
    missingId: {
      id = R.id.button_refresh;
      MaterialButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.button_share;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.image_qr_code;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.text_expires_in;
      TextView expiresText = ViewBindings.findChildViewById(rootView, id);
      if (expiresText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException here.
      return new DeviceShareQrCodeBinding((LinearLayout) rootView, refreshButton, shareButton,
          qrCodeImage, expiresText, toolbar);
    }
    // The resource name has the form package:id/text_expires_in, which identifies the missing view
    // in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
