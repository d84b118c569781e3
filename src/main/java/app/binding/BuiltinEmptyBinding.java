/*
 * Gives typed access to a FrameLayout-rooted layout that holds a MaterialButton, two LinearLayouts
 * and a TextView. Callers pass an already inflated view to bind. bind finds each child by ID,
 * throws if one is absent, and returns an instance whose final fields keep the references. The
 * class has no inflate method, so the view must come from elsewhere, such as the include that
 * VideoPlayerBinding2 finds under R.id.layout_empty.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class BuiltinEmptyBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialButton buttonCloud;

  @NonNull
  public final LinearLayout layoutBuiltinDamage;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final TextView textEmptyMessage;

  public BuiltinEmptyBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton buttonCloud,
      @NonNull LinearLayout layoutBuiltinDamage, @NonNull LinearLayout layoutEmpty,
      @NonNull TextView textEmptyMessage) {
    this.rootView = rootView;
    this.buttonCloud = buttonCloud;
    this.layoutBuiltinDamage = layoutBuiltinDamage;
    this.layoutEmpty = layoutEmpty;
    this.textEmptyMessage = textEmptyMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order, and the first null breaks out with id still holding that view's
   * ID. The root is cast to FrameLayout only after all four lookups succeed, so a root of another
   * type fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static BuiltinEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_cloud;
      MaterialButton buttonCloud = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloud == null) {
        break missingId;
      }

      id = R.id.layout_builtin_damage;
      LinearLayout layoutBuiltinDamage = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuiltinDamage == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.text_empty_message;
      TextView textEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyMessage == null) {
        break missingId;
      }

      return new BuiltinEmptyBinding((FrameLayout) rootView, buttonCloud, layoutBuiltinDamage,
          layoutEmpty, textEmptyMessage);
    }
    // Reached only through a break, since the block's other exit is the return. getResourceName
    // turns the integer ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
