/*
 * Holds typed references to the views of the activity_audio_set layout, so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind finds each required child by id in a fixed order, then either returns a filled
 * binding or throws naming the first id it could not find. The binding keeps no state beyond final
 * view fields set once in the constructor, and getRoot returns that same LinearLayout on every
 * call.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.fenmedex.app.R;

/**
 * Each field is final and assigned only by the constructor, so a binding stays tied to one view
 * tree; a new tree needs a new bind call.
 */
public final class AudioSetBinding implements ViewBinding {
  /**
   * The top view of the layout and the value getRoot returns; bind fills it by casting the view it
   * was given to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout layoutAlarmDistance;

  @NonNull
  public final ConstraintLayout layoutAlarmInterval;

  @NonNull
  public final ConstraintLayout layoutRepeatCount;

  @NonNull
  public final ConstraintLayout layoutVoice;

  @NonNull
  public final TextView textAlarmDistance;

  @NonNull
  public final TextView textAlarmInterval;

  @NonNull
  public final TextView textRepeatCount;

  @NonNull
  public final TextView textRepeatCountMessage;

  @NonNull
  public final TextView textRepeatCountTitle;

  @NonNull
  public final TextView textVoice;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Stores the given views unchanged and checks nothing itself; going through bind is what ensures
   * none of them is missing.
   */
  public AudioSetBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout layoutAlarmDistance,
      @NonNull ConstraintLayout layoutAlarmInterval, @NonNull ConstraintLayout layoutRepeatCount,
      @NonNull ConstraintLayout layoutVoice, @NonNull TextView textAlarmDistance,
      @NonNull TextView textAlarmInterval, @NonNull TextView textRepeatCount,
      @NonNull TextView textRepeatCountMessage, @NonNull TextView textRepeatCountTitle,
      @NonNull TextView textVoice, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.layoutAlarmDistance = layoutAlarmDistance;
    this.layoutAlarmInterval = layoutAlarmInterval;
    this.layoutRepeatCount = layoutRepeatCount;
    this.layoutVoice = layoutVoice;
    this.textAlarmDistance = textAlarmDistance;
    this.textAlarmInterval = textAlarmInterval;
    this.textRepeatCount = textRepeatCount;
    this.textRepeatCountMessage = textRepeatCountMessage;
    this.textRepeatCountTitle = textRepeatCountTitle;
    this.textVoice = textVoice;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root comes back detached and its layout
    // params are not derived from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but always false for attaching, so the parent can still shape the root's
    // layout params while adding the root is left to the next step.
    View root = inflater.inflate(R.layout.activity_audio_set, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the LinearLayout root of this layout; any other view class fails at
   * the cast, but only after all eleven children have been found.
   */
  @NonNull
  public static AudioSetBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Each step writes id before the lookup, so on a miss id still names the view that failed;
      // if only text_voice is absent, the first nine lookups succeed and id holds R.id.text_voice
      // at the break.
      id = R.id.layout_alarm_distance;
      ConstraintLayout layoutAlarmDistance = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlarmDistance == null) {
        break missingId;
      }

      id = R.id.layout_alarm_interval;
      ConstraintLayout layoutAlarmInterval = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlarmInterval == null) {
        break missingId;
      }

      id = R.id.layout_repeat_count;
      ConstraintLayout layoutRepeatCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutRepeatCount == null) {
        break missingId;
      }

      id = R.id.layout_voice;
      ConstraintLayout layoutVoice = ViewBindings.findChildViewById(rootView, id);
      if (layoutVoice == null) {
        break missingId;
      }

      id = R.id.text_alarm_distance;
      TextView textAlarmDistance = ViewBindings.findChildViewById(rootView, id);
      if (textAlarmDistance == null) {
        break missingId;
      }

      id = R.id.text_alarm_interval;
      TextView textAlarmInterval = ViewBindings.findChildViewById(rootView, id);
      if (textAlarmInterval == null) {
        break missingId;
      }

      id = R.id.text_repeat_count;
      TextView textRepeatCount = ViewBindings.findChildViewById(rootView, id);
      if (textRepeatCount == null) {
        break missingId;
      }

      id = R.id.text_repeat_count_message;
      TextView textRepeatCountMessage = ViewBindings.findChildViewById(rootView, id);
      if (textRepeatCountMessage == null) {
        break missingId;
      }

      id = R.id.text_repeat_count_title;
      TextView textRepeatCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (textRepeatCountTitle == null) {
        break missingId;
      }

      id = R.id.text_voice;
      TextView textVoice = ViewBindings.findChildViewById(rootView, id);
      if (textVoice == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null; the cast to LinearLayout throws
      // ClassCastException if the root is another view type.
      return new AudioSetBinding((LinearLayout) rootView, layoutAlarmDistance,
          layoutAlarmInterval, layoutRepeatCount, layoutVoice, textAlarmDistance, textAlarmInterval,
          textRepeatCount, textRepeatCountMessage, textRepeatCountTitle, textVoice, toolbar);
    }
    // Turns the numeric id left by the break into its full resource name, so the message shows
    // which view is absent; this line runs only after a break, because the block otherwise
    // returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
