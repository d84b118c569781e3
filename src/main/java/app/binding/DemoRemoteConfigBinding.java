/*
 * Gives typed access to the fragment_demo_remote_config layout: three buttons, an edit field and a
 * text view under a LinearLayout root. inflate creates the tree and hands it to bind. bind finds
 * each of the five views by id, in order, and either returns a complete binding or throws for the
 * first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

/**
 * Only the three-argument inflate exists, so callers always state a parent (possibly null) and
 * whether to attach.
 */
public final class DemoRemoteConfigBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button fetchButton;

  @NonNull
  public final Button getButton;

  @NonNull
  public final Button getAllButton;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView textView;

  public DemoRemoteConfigBinding(@NonNull LinearLayout rootView, @NonNull Button fetchButton,
      @NonNull Button getButton, @NonNull Button getAllButton, @NonNull EditText editText,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.fetchButton = fetchButton;
    this.getButton = getButton;
    this.getAllButton = getAllButton;
    this.editText = editText;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DemoRemoteConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params; attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_demo_remote_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DemoRemoteConfigBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    // A null from any lookup jumps past the return to the throw, with id still set to that view's
    // id.
    missingId: {
      id = R.id.button_fetch;
      Button fetchButton = ViewBindings.findChildViewById(rootView, id);
      if (fetchButton == null) {
        break missingId;
      }

      id = R.id.button_get;
      Button getButton = ViewBindings.findChildViewById(rootView, id);
      if (getButton == null) {
        break missingId;
      }

      id = R.id.button_get_all;
      Button getAllButton = ViewBindings.findChildViewById(rootView, id);
      if (getAllButton == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the layout's root is not a LinearLayout.
      return new DemoRemoteConfigBinding((LinearLayout) rootView, fetchButton, getButton,
          getAllButton, editText, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resource name of the missing view, not the raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
