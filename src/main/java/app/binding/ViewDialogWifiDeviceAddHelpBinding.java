/*
 * Wraps a layout that exposes only its root LinearLayout, with no child views bound. The
 * one-argument inflate delegates with no parent and no attaching. The three-argument form inflates
 * unattached, optionally adds the root to the parent, then calls bind, which null-checks and
 * casts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenmedex.app.R;

public final class ViewDialogWifiDeviceAddHelpBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ViewDialogWifiDeviceAddHelpBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDialogWifiDeviceAddHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDialogWifiDeviceAddHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dialog_wifi_device_add_help, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDialogWifiDeviceAddHelpBinding bind(@NonNull View rootView) {
    // Without this check, a null argument would pass the cast silently and leave a null root. Here
    // it fails at once with message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewDialogWifiDeviceAddHelpBinding((LinearLayout) rootView);
  }
}
