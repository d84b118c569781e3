package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

/**
 * Holds typed references to the views of activity_sim_card (SIM card info: signal, ICCID with a
 * copy button, operator).
 */
public final class SimCardBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final ImageButton buttonCopy;

  @NonNull public final View layoutIccid;

  @NonNull public final View layoutIsp;

  @NonNull public final TextView textIccid;

  @NonNull public final TextView textIsp;

  @NonNull public final TextView textRssi;

  public SimCardBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonCopy,
      @NonNull View layoutIccid, @NonNull View layoutIsp, @NonNull TextView textIccid,
      @NonNull TextView textIsp, @NonNull TextView textRssi) {
    this.rootView = rootView;
    this.buttonCopy = buttonCopy;
    this.layoutIccid = layoutIccid;
    this.layoutIsp = layoutIsp;
    this.textIccid = textIccid;
    this.textIsp = textIsp;
    this.textRssi = textRssi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sim_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimCardBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.button_copy, R.id.layout_iccid, R.id.layout_isp, R.id.text_iccid, R.id.text_isp, R.id.text_rssi};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(ids[i]));
      }
    }
    return new SimCardBinding((LinearLayout) rootView, (ImageButton) views[0], views[1], views[2],
        (TextView) views[3], (TextView) views[4], (TextView) views[5]);
  }
}
