/*
 * Gives typed access to the views of a playback screen: navigation and mode buttons, several state
 * panels, counters, message texts and a TimeRulerView. The class's only factory is bind, so the
 * caller must already hold the inflated tree, whose top view must be a LinearLayout. bind resolves
 * twenty-five children by id, also records the root itself as layoutRoot, and then either builds
 * the instance or throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.TimeRulerView;

public final class PlaybackBinding implements ViewBinding {
  /**
   * Top view of the screen; when built by bind, layoutRoot refers to this same object, so either
   * field reaches it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonAll;

  @NonNull
  public final MaterialButton buttonCalendar;

  @NonNull
  public final ImageButton buttonCardSwitch;

  @NonNull
  public final MaterialButton buttonCloudPlayback;

  @NonNull
  public final Button buttonCurrentTime;

  @NonNull
  public final MaterialButton buttonKefu;

  @NonNull
  public final ImageButton buttonLast;

  @NonNull
  public final ImageButton buttonMoved;

  @NonNull
  public final ImageButton buttonNext;

  @NonNull
  public final ImageButton buttonPerson;

  @NonNull
  public final ImageView imageDamage;

  @NonNull
  public final LinearLayout layoutCloudPlayback;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it never causes the
   * missing-view error and, when built by bind, equals rootView.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final ConstraintLayout layoutDamage;

  @NonNull
  public final ConstraintLayout layoutDate;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final ConstraintLayout layoutMessage;

  @NonNull
  public final LinearLayout layoutNoSdcard;

  @NonNull
  public final LinearLayout layoutType;

  @NonNull
  public final TextView textCloudCount;

  @NonNull
  public final TextView textCount;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textMessage1;

  @NonNull
  public final TextView textMessage2;

  @NonNull
  public final TextView textMessage3;

  /**
   * The one view of the app's own TimeRulerView class; its lookup is the last check in bind, so it
   * is reported only when every earlier id was present.
   */
  @NonNull
  public final TimeRulerView timeRuler;

  /**
   * Takes twenty-seven views in field order and stores them without checks; rootView and
   * layoutRoot are separate parameters, and bind passes the same object for both.
   */
  public PlaybackBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonAll,
      @NonNull MaterialButton buttonCalendar, @NonNull ImageButton buttonCardSwitch,
      @NonNull MaterialButton buttonCloudPlayback, @NonNull Button buttonCurrentTime,
      @NonNull MaterialButton buttonKefu, @NonNull ImageButton buttonLast,
      @NonNull ImageButton buttonMoved, @NonNull ImageButton buttonNext,
      @NonNull ImageButton buttonPerson, @NonNull ImageView imageDamage,
      @NonNull LinearLayout layoutCloudPlayback, @NonNull LinearLayout layoutRoot,
      @NonNull ConstraintLayout layoutDamage, @NonNull ConstraintLayout layoutDate,
      @NonNull LinearLayout layoutEmpty, @NonNull ConstraintLayout layoutMessage,
      @NonNull LinearLayout layoutNoSdcard, @NonNull LinearLayout layoutType,
      @NonNull TextView textCloudCount, @NonNull TextView textCount, @NonNull TextView textMessage,
      @NonNull TextView textMessage1, @NonNull TextView textMessage2, @NonNull TextView textMessage3,
      @NonNull TimeRulerView timeRuler) {
    this.rootView = rootView;
    this.buttonAll = buttonAll;
    this.buttonCalendar = buttonCalendar;
    this.buttonCardSwitch = buttonCardSwitch;
    this.buttonCloudPlayback = buttonCloudPlayback;
    this.buttonCurrentTime = buttonCurrentTime;
    this.buttonKefu = buttonKefu;
    this.buttonLast = buttonLast;
    this.buttonMoved = buttonMoved;
    this.buttonNext = buttonNext;
    this.buttonPerson = buttonPerson;
    this.imageDamage = imageDamage;
    this.layoutCloudPlayback = layoutCloudPlayback;
    this.layoutRoot = layoutRoot;
    this.layoutDamage = layoutDamage;
    this.layoutDate = layoutDate;
    this.layoutEmpty = layoutEmpty;
    this.layoutMessage = layoutMessage;
    this.layoutNoSdcard = layoutNoSdcard;
    this.layoutType = layoutType;
    this.textCloudCount = textCloudCount;
    this.textCount = textCount;
    this.textMessage = textMessage;
    this.textMessage1 = textMessage1;
    this.textMessage2 = textMessage2;
    this.textMessage3 = textMessage3;
    this.timeRuler = timeRuler;
  }

  /**
   * Returns rootView rather than layoutRoot; when built by bind the two are the same LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects rootView to be the LinearLayout at the top of the playback layout with all twenty-five
   * ids below it; the same view is cast twice, once for layoutRoot and once for the constructor.
   */
  @NonNull
  public static PlaybackBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing breaks out to the error below.
    int id;
    // id always names the view being searched for, so at a break it identifies the failure; with
    // both button_kefu and time_ruler absent, the message names button_kefu, the earlier of the
    // two.
    missingId: {
      id = R.id.button_all;
      // The generic lookup casts to the declared type at this assignment, so if this id belongs to
      // a widget that is not an ImageButton, a ClassCastException is thrown here rather than null
      // being returned.
      ImageButton buttonAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonAll == null) {
        break missingId;
      }

      id = R.id.button_calendar;
      MaterialButton buttonCalendar = ViewBindings.findChildViewById(rootView, id);
      if (buttonCalendar == null) {
        break missingId;
      }

      id = R.id.button_card_switch;
      ImageButton buttonCardSwitch = ViewBindings.findChildViewById(rootView, id);
      if (buttonCardSwitch == null) {
        break missingId;
      }

      id = R.id.button_cloud_playback;
      MaterialButton buttonCloudPlayback = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloudPlayback == null) {
        break missingId;
      }

      id = R.id.button_current_time;
      Button buttonCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (buttonCurrentTime == null) {
        break missingId;
      }

      id = R.id.button_kefu;
      MaterialButton buttonKefu = ViewBindings.findChildViewById(rootView, id);
      if (buttonKefu == null) {
        break missingId;
      }

      id = R.id.button_last;
      ImageButton buttonLast = ViewBindings.findChildViewById(rootView, id);
      if (buttonLast == null) {
        break missingId;
      }

      id = R.id.button_moved;
      ImageButton buttonMoved = ViewBindings.findChildViewById(rootView, id);
      if (buttonMoved == null) {
        break missingId;
      }

      id = R.id.button_next;
      ImageButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_person;
      ImageButton buttonPerson = ViewBindings.findChildViewById(rootView, id);
      if (buttonPerson == null) {
        break missingId;
      }

      id = R.id.image_damage;
      ImageView imageDamage = ViewBindings.findChildViewById(rootView, id);
      if (imageDamage == null) {
        break missingId;
      }

      id = R.id.layout_cloud_playback;
      LinearLayout layoutCloudPlayback = ViewBindings.findChildViewById(rootView, id);
      if (layoutCloudPlayback == null) {
        break missingId;
      }

      // The root is taken directly instead of by id, and id is left unchanged, so this step cannot
      // trigger the missing-view error; a root of another class throws ClassCastException instead.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.layout_damage;
      // layout_damage, layout_date and layout_message must be ConstraintLayout instances, while
      // the other panels are read as LinearLayout; a mismatch in either direction fails at the
      // cast, not the null check.
      ConstraintLayout layoutDamage = ViewBindings.findChildViewById(rootView, id);
      if (layoutDamage == null) {
        break missingId;
      }

      id = R.id.layout_date;
      ConstraintLayout layoutDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutDate == null) {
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

      id = R.id.layout_no_sdcard;
      LinearLayout layoutNoSdcard = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoSdcard == null) {
        break missingId;
      }

      id = R.id.layout_type;
      LinearLayout layoutType = ViewBindings.findChildViewById(rootView, id);
      if (layoutType == null) {
        break missingId;
      }

      id = R.id.text_cloud_count;
      TextView textCloudCount = ViewBindings.findChildViewById(rootView, id);
      if (textCloudCount == null) {
        break missingId;
      }

      id = R.id.text_count;
      TextView textCount = ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }

      id = R.id.text_message;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      // text_message1, text_message2 and text_message3 are distinct ids from text_message, each
      // one required, and they are checked in that order right after it.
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

      id = R.id.time_ruler;
      // The id must map to a TimeRulerView or a subclass for the assignment to succeed; any other
      // view class with this id throws ClassCastException.
      TimeRulerView timeRuler = ViewBindings.findChildViewById(rootView, id);
      if (timeRuler == null) {
        break missingId;
      }

      // Arguments follow constructor order, with layoutRoot placed between layoutCloudPlayback and
      // layoutDamage, matching where it was captured above.
      return new PlaybackBinding((LinearLayout) rootView, buttonAll, buttonCalendar, buttonCardSwitch,
          buttonCloudPlayback, buttonCurrentTime, buttonKefu, buttonLast, buttonMoved, buttonNext,
          buttonPerson, imageDamage, layoutCloudPlayback, layoutRoot, layoutDamage, layoutDate,
          layoutEmpty, layoutMessage, layoutNoSdcard, layoutType, textCloudCount, textCount,
          textMessage, textMessage1, textMessage2, textMessage3, timeRuler);
    }
    // Runs only after a break; the resource name of the failing id, for instance the entry for
    // time_ruler, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
