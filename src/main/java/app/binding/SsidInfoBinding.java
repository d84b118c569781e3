/*
 * Keeps typed references to the list, heading text and toolbar of the activity_ssid_info layout.
 * inflate builds the layout and hands its root to bind, or a caller calls bind on an existing
 * root. bind throws a NullPointerException naming the first missing id, and otherwise returns an
 * instance whose final fields stay bound to that tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.fenmedex.app.R;

public final class SsidInfoBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final ListView listView;

  /**
   * The field is named setHeadText while the layout id is text_set_head.
   */
  @NonNull public final TextView setHeadText;

  @NonNull public final MaterialToolbar toolbar;

  public SsidInfoBinding(@NonNull LinearLayout rootView, @NonNull ListView listView,
      @NonNull TextView setHeadText, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.listView = listView;
    this.setHeadText = setHeadText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SsidInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SsidInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params, with attaching forced off; addView below attaches
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ssid_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsidInfoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id when the view is missing.
    int id;
    // Checks run list, heading, then toolbar. If list_view is missing, the first check breaks with
    // id set to R.id.list_view and nothing else is looked up.
    missingId: {
      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.text_set_head;
      TextView setHeadText = ViewBindings.findChildViewById(rootView, id);
      if (setHeadText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so any other root class throws ClassCastException.
      return new SsidInfoBinding((LinearLayout) rootView, listView, setHeadText, toolbar);
    }
    // id holds the lookup that returned null; getResourceName gives its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
