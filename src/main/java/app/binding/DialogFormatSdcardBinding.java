/*
 * Binds a dialog layout that shows format progress: a message text, a progress bar, a progress
 * text and a done button under a linear layout root. inflate builds the view_dialog_format_sdcard
 * tree and hands it to bind. bind finds each child by ID and fills the holder, or throws a
 * NullPointerException naming the first ID not found. Most field names differ from the layout IDs,
 * and the constructor maps one to the other.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class DialogFormatSdcardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the view with ID button_ok. The constructor parameter keeps that ID-based name, but the
   * field does not.
   */
  @NonNull
  public final MaterialButton buttonDone;

  /**
   * Holds the view with ID progress_bar. textFormatMessage below holds the view with ID
   * text_message.
   */
  @NonNull
  public final ProgressBar progressFormat;

  @NonNull
  public final TextView textFormatMessage;

  @NonNull
  public final TextView textProgress;

  /**
   * The parameters follow the layout IDs and are stored under different field names. The argument
   * order in bind must match, because the two TextView parameters could be swapped without a
   * compile error.
   */
  public DialogFormatSdcardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonOk, @NonNull ProgressBar progressBar,
      @NonNull TextView textMessage, @NonNull TextView textProgress) {
    this.rootView = rootView;
    this.buttonDone = buttonOk;
    this.progressFormat = progressBar;
    this.textFormatMessage = textMessage;
    this.textProgress = textProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFormatSdcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFormatSdcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the parent must be non-null, since addView is called on it without
    // a check.
    View root = inflater.inflate(R.layout.view_dialog_format_sdcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFormatSdcardBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    missingId: {
      // Looked up as a MaterialButton. A view with this ID of an unrelated class fails with
      // ClassCastException instead of the missing-view exception.
      id = R.id.button_ok;
      MaterialButton buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_message;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.text_progress;
      TextView textProgress = ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }

      return new DialogFormatSdcardBinding((LinearLayout) rootView, buttonOk, progressBar,
          textMessage, textProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
