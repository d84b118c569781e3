/*
 * Keeps typed references to the views of the fragment_device_add_ssid layout, which has text
 * fields for an SSID and a password plus buttons, tip images and a tip text. The one inflate
 * method builds the layout and passes its root to bind, and a caller can also call bind on an
 * existing root. bind looks up each child by id in a fixed order, throws a NullPointerException
 * naming the first missing id, and otherwise returns an instance whose final fields stay bound to
 * that tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class DeviceAddSsidBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so a root of another class fails with
   * ClassCastException.
   */
  @NonNull public final LinearLayout rootView;

  @NonNull public final Button changeWifiButton;

  @NonNull public final Button nextButton;

  /**
   * passwordEdit and ssidEdit share the EditText type; the constructor order decides which is
   * which.
   */
  @NonNull public final EditText passwordEdit;

  @NonNull public final EditText ssidEdit;

  @NonNull public final ImageView tipsImage;

  @NonNull public final ImageView wifiTipsImage;

  @NonNull public final ConstraintLayout layoutSsid;

  @NonNull public final TextView textWifiTips;

  public DeviceAddSsidBinding(@NonNull LinearLayout rootView, @NonNull Button changeWifiButton,
      @NonNull Button nextButton, @NonNull EditText passwordEdit, @NonNull EditText ssidEdit,
      @NonNull ImageView tipsImage, @NonNull ImageView wifiTipsImage,
      @NonNull ConstraintLayout layoutSsid, @NonNull TextView textWifiTips) {
    this.rootView = rootView;
    this.changeWifiButton = changeWifiButton;
    this.nextButton = nextButton;
    this.passwordEdit = passwordEdit;
    this.ssidEdit = ssidEdit;
    this.tipsImage = tipsImage;
    this.wifiTipsImage = wifiTipsImage;
    this.layoutSsid = layoutSsid;
    this.textWifiTips = textWifiTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument overload here, so callers must always pass a parent, or null, and
   * the attach flag.
   */
  @NonNull
  public static DeviceAddSsidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params, since attaching is forced off; addView attaches when
    // asked and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_device_add_ssid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceAddSsidBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id when the view is missing.
    int id;
    // Eight lookups run in order and stop at the first missing view. For example, if edit_ssid is
    // absent, the first three succeed, the fourth breaks with id set to R.id.edit_ssid, and
    // image_tips onward is never checked.
    missingId: {
      id = R.id.button_change_wifi;
      Button changeWifiButton = ViewBindings.findChildViewById(rootView, id);
      if (changeWifiButton == null) {
        break missingId;
      }

      id = R.id.button_next;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.edit_password;
      EditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.edit_ssid;
      EditText ssidEdit = ViewBindings.findChildViewById(rootView, id);
      if (ssidEdit == null) {
        break missingId;
      }

      id = R.id.image_tips;
      ImageView tipsImage = ViewBindings.findChildViewById(rootView, id);
      if (tipsImage == null) {
        break missingId;
      }

      // Field names do not match the ids letter for letter (wifiTipsImage comes from
      // img_wifi_tips, tipsImage from image_tips), so search by the id when tracing a view.
      id = R.id.img_wifi_tips;
      ImageView wifiTipsImage = ViewBindings.findChildViewById(rootView, id);
      if (wifiTipsImage == null) {
        break missingId;
      }

      id = R.id.layout_ssid;
      ConstraintLayout layoutSsid = ViewBindings.findChildViewById(rootView, id);
      if (layoutSsid == null) {
        break missingId;
      }

      id = R.id.text_wifi_tips;
      TextView textWifiTips = ViewBindings.findChildViewById(rootView, id);
      if (textWifiTips == null) {
        break missingId;
      }

      // The arguments hold two Buttons, two EditTexts and two ImageViews, so the order must match
      // the parameters; a swap within a type compiles but binds the wrong view.
      return new DeviceAddSsidBinding((LinearLayout) rootView, changeWifiButton, nextButton,
          passwordEdit, ssidEdit, tipsImage, wifiTipsImage, layoutSsid, textWifiTips);
    }
    // Reached only through a break, so id names the lookup that failed; getResourceName gives its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
