/*
 * Binds the view_dialog_timer_picker layout, whose root is a LinearLayout, to fields for two
 * buttons and three NumberPickers. Both inflate overloads end in bind, which looks up each child
 * by id and throws NullPointerException naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class TimerPickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Not a child: bind fills it with the root itself, so it and rootView are the same LinearLayout.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button okButton;

  @NonNull
  public final NumberPicker hourPicker;

  @NonNull
  public final NumberPicker minutePicker;

  @NonNull
  public final NumberPicker secondPicker;

  public TimerPickerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull Button closeButton, @NonNull Button okButton, @NonNull NumberPicker hourPicker,
      @NonNull NumberPicker minutePicker, @NonNull NumberPicker secondPicker) {
    this.rootView = rootView;
    this.layout = layout;
    this.closeButton = closeButton;
    this.okButton = okButton;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
    this.secondPicker = secondPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build LayoutParams from, so the root's
   * layout_ attributes are not applied and the view comes back detached.
   */
  @NonNull
  public static TimerPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the layout's own root. When attachToParent is true,
    // parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.view_dialog_timer_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerPickerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any missing id is checked.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.button_close;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.button_ok;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.picker_hour;
      NumberPicker hourPicker = ViewBindings.findChildViewById(rootView, id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.picker_minute;
      NumberPicker minutePicker = ViewBindings.findChildViewById(rootView, id);
      if (minutePicker == null) {
        break missingId;
      }

      id = R.id.picker_second;
      NumberPicker secondPicker = ViewBindings.findChildViewById(rootView, id);
      if (secondPicker == null) {
        break missingId;
      }

      // Argument order must match the constructor; the three NumberPickers share a type, so
      // swapping them would compile but mix up hour, minute and second.
      return new TimerPickerBinding((LinearLayout) rootView, layout, closeButton, okButton,
          hourPicker, minutePicker, secondPicker);
    }
    // Reached only after a break, with id holding the first missing view's id, turned into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
