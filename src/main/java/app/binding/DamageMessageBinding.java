/*
 * Binds the view_empty_view_playback_builtin_record layout, whose root is a ConstraintLayout.
 * Besides the root it exposes eleven children: a MaterialButton, two ImageViews, two
 * ConstraintLayouts, a LinearLayout and five TextViews. inflate builds the tree and delegates to
 * bind. bind finds each child by ID in declaration order and hands them all to the constructor,
 * and the first missing ID aborts with a NullPointerException. No nested bindings are involved, so
 * every field is a direct view reference.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class DamageMessageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonKefu;

  @NonNull
  public final ImageView imageDamage;

  @NonNull
  public final ImageView imageEmpty;

  @NonNull
  public final ConstraintLayout layoutDamage;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final ConstraintLayout layoutMessage;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textMessage1;

  @NonNull
  public final TextView textMessage2;

  @NonNull
  public final TextView textMessage3;

  public DamageMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonKefu, @NonNull ImageView imageDamage,
      @NonNull ImageView imageEmpty, @NonNull ConstraintLayout layoutDamage,
      @NonNull LinearLayout layoutEmpty, @NonNull ConstraintLayout layoutMessage,
      @NonNull TextView textEmpty, @NonNull TextView textMessage, @NonNull TextView textMessage1,
      @NonNull TextView textMessage2, @NonNull TextView textMessage3) {
    this.rootView = rootView;
    this.buttonKefu = buttonKefu;
    this.imageDamage = imageDamage;
    this.imageEmpty = imageEmpty;
    this.layoutDamage = layoutDamage;
    this.layoutEmpty = layoutEmpty;
    this.layoutMessage = layoutMessage;
    this.textEmpty = textEmpty;
    this.textMessage = textMessage;
    this.textMessage1 = textMessage1;
    this.textMessage2 = textMessage2;
    this.textMessage3 = textMessage3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DamageMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DamageMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false and attaching is done by hand, so bind always receives the
    // inflated root. A true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_empty_view_playback_builtin_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DamageMessageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block's only exits are the return at its end and a break on a null lookup.
    // Falling out of it therefore always means a required view is missing.
    missingId: {
      id = R.id.button_kefu;
      MaterialButton buttonKefu = ViewBindings.findChildViewById(rootView, id);
      if (buttonKefu == null) {
        break missingId;
      }

      id = R.id.image_damage;
      ImageView imageDamage = ViewBindings.findChildViewById(rootView, id);
      if (imageDamage == null) {
        break missingId;
      }

      id = R.id.image_empty;
      ImageView imageEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imageEmpty == null) {
        break missingId;
      }

      id = R.id.layout_damage;
      ConstraintLayout layoutDamage = ViewBindings.findChildViewById(rootView, id);
      if (layoutDamage == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layout_message;
      ConstraintLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      // Worked case: if text_message2 is absent, the check after its lookup breaks with id equal
      // to R.id.text_message2. text_message3 is then never searched, and the message names
      // text_message2.
      id = R.id.text_message;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.text_message1;
      TextView textMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage1 == null) {
        break missingId;
      }

      id = R.id.text_message2;
      TextView textMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage2 == null) {
        break missingId;
      }

      id = R.id.text_message3;
      TextView textMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (textMessage3 == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all eleven lookups succeed. A root of another
      // type throws ClassCastException here instead of the missing-view exception.
      return new DamageMessageBinding((ConstraintLayout) rootView, buttonKefu, imageDamage,
          imageEmpty, layoutDamage, layoutEmpty, layoutMessage, textEmpty, textMessage, textMessage1,
          textMessage2, textMessage3);
    }
    // id still holds the failed lookup's ID. getResourceName turns it into the full
    // package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
