package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

/**
 * View binding of fragment_notification, the older home's tools tab (NotificationFragment): one button per
 * developer screen, plus the callback and pin-shortcut buttons.
 */
public final class RemoteMessage2 implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final Button actionButton;
  @NonNull public final Button fileUploadButton;
  @NonNull public final Button shareButton;
  @NonNull public final Button remoteConfigButton;
  @NonNull public final Button deviceListButton;
  @NonNull public final Button jsBridgeButton;
  @NonNull public final Button mediaGalleryButton;
  @NonNull public final Button webSocketButton;
  @NonNull public final Button webSocket2Button;
  @NonNull public final Button shortcutButton;

  private RemoteMessage2(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.actionButton = require(rootView, R.id.button_callback);
    this.fileUploadButton = require(rootView, R.id.button_upload_image);
    this.shareButton = require(rootView, R.id.button_share);
    this.remoteConfigButton = require(rootView, R.id.button_remote_config);
    this.deviceListButton = require(rootView, R.id.button_database);
    this.jsBridgeButton = require(rootView, R.id.button_call_js);
    this.mediaGalleryButton = require(rootView, R.id.button_media_store);
    this.webSocketButton = require(rootView, R.id.button_web_socket);
    this.webSocket2Button = require(rootView, R.id.button_web_socket_rpc);
    this.shortcutButton = require(rootView, R.id.button_pin_shortcut);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoteMessage2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteMessage2 bind(@NonNull View rootView) {
    return new RemoteMessage2((LinearLayout) rootView);
  }

  private static Button require(View rootView, int id) {
    Button view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
