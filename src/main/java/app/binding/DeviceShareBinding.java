package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

/**
 * Holds typed references to the views of activity_device_share: the shared-user list and the
 * share-by-phone and share-by-QR buttons.
 */
public final class DeviceShareBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final RecyclerView userList;

  @NonNull public final MaterialButton phoneShareButton;

  @NonNull public final MaterialButton qrShareButton;

  public DeviceShareBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView userList,
      @NonNull MaterialButton phoneShareButton, @NonNull MaterialButton qrShareButton) {
    this.rootView = rootView;
    this.userList = userList;
    this.phoneShareButton = phoneShareButton;
    this.qrShareButton = qrShareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceShareBinding bind(@NonNull View rootView) {
    RecyclerView userList = rootView.findViewById(R.id.user_list);
    MaterialButton phoneShareButton = rootView.findViewById(R.id.phone_share_button);
    MaterialButton qrShareButton = rootView.findViewById(R.id.qr_share_button);
    if (userList == null || phoneShareButton == null || qrShareButton == null) {
      throw new NullPointerException("Missing required view in activity_device_share");
    }
    return new DeviceShareBinding((LinearLayout) rootView, userList, phoneShareButton, qrShareButton);
  }
}
