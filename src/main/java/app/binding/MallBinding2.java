/*
 * Binds the activity_mall layout, a LinearLayout root with a close button and a toolbar, into
 * typed fields. The one-argument inflate delegates with no parent, inflate builds the view tree
 * and passes it to bind, and bind returns an instance only when both children are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.fenmedex.app.R;

public final class MallBinding2 implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final MaterialToolbar toolbar;

  public MallBinding2(@NonNull LinearLayout rootView, @NonNull Button buttonClose,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MallBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false the parent is never touched, so this overload
    // cannot reach addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MallBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and calling addView below keeps attaching optional; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_mall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MallBinding2 bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing breaks out to the error below.
    int id;
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      // Checked after button_close, so a layout missing both views reports button_close.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new MallBinding2((LinearLayout) rootView, buttonClose, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
