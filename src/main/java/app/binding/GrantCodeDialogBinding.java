/*
 * Binds the dialog_view_grant_code layout: a LinearLayout root holding two TextViews found under
 * text_code and text_title. inflate builds the hierarchy and hands its root to bind. bind checks
 * text_code before text_title and throws a NullPointerException naming the first ID that is
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class GrantCodeDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView textCode;

  @NonNull
  public final TextView textTitle;

  public GrantCodeDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView textCode,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.textCode = textCode;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GrantCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GrantCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned View is the layout root that bind expects. Attaching,
    // when requested, happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_view_grant_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GrantCodeDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.text_code;
      TextView textCode = ViewBindings.findChildViewById(rootView, id);
      if (textCode == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other type fails this cast only after both
      // text lookups have succeeded.
      return new GrantCodeDialogBinding((LinearLayout) rootView, textCode, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
