/*
 * Holds typed references to a playback screen's views: image and material buttons, several nested
 * layouts, message text views and a TimeRulerView. The class offers only bind, which takes an
 * already inflated tree. bind looks up twenty-six children by id, reuses the root as a
 * twenty-seventh, and hands them all to the constructor. The constructor stores each view under a
 * field whose name often differs from both its id and its parameter. Binding stops at the first id
 * not found and throws with that id's resource name.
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

public final class VideoPlaybackBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from id button_all.
   */
  @NonNull
  public final ImageButton buttonFilterAll;

  /**
   * Filled from id button_calendar.
   */
  @NonNull
  public final MaterialButton textDate;

  /**
   * Filled from id text_cloud_count.
   */
  @NonNull
  public final TextView textCloudTip;

  @NonNull
  public final MaterialButton buttonOpenCloud;

  @NonNull
  public final MaterialButton buttonCloud;

  @NonNull
  public final LinearLayout cloudPlaybackLayout;

  /**
   * Filled from id button_card_switch.
   */
  @NonNull
  public final ImageButton buttonClose;

  /**
   * Same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final LinearLayout contentLayout;

  /**
   * A plain Button filled from id button_current_time.
   */
  @NonNull
  public final Button textTime;

  @NonNull
  public final ConstraintLayout dateLayout;

  /**
   * Filled from id layout_damage.
   */
  @NonNull
  public final ConstraintLayout layoutSdError;

  @NonNull
  public final ImageView damageImage;

  /**
   * Filled from id layout_empty.
   */
  @NonNull
  public final LinearLayout layoutNoRecord;

  /**
   * Filled from id button_kefu.
   */
  @NonNull
  public final MaterialButton buttonDownload;

  /**
   * Filled from id button_last.
   */
  @NonNull
  public final ImageButton buttonPreviousDay;

  /**
   * Filled from id button_local_playback.
   */
  @NonNull
  public final MaterialButton tabLocal;

  @NonNull
  public final TextView messageText1;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageText3;

  @NonNull
  public final TextView messageText2;

  @NonNull
  public final ConstraintLayout messageLayout;

  /**
   * Filled from id button_moved.
   */
  @NonNull
  public final ImageButton buttonFilterMoved;

  /**
   * Filled from id button_next.
   */
  @NonNull
  public final ImageButton buttonNextDay;

  /**
   * Filled from id layout_no_sdcard.
   */
  @NonNull
  public final LinearLayout layoutNoSd;

  /**
   * Filled from id button_person.
   */
  @NonNull
  public final ImageButton buttonFilterPerson;

  @NonNull
  public final TimeRulerView timeRuler;

  @NonNull
  public final LinearLayout typeLayout;

  /**
   * Parameters are named after layout ids, not fields, and the body maps each to its field by
   * hand. Argument order here and in bind must stay in step. cloudPlaybackButton and
   * cloudPlayback1Button are adjacent and share a type, so swapping them would compile yet bind
   * the wrong buttons.
   */
  public VideoPlaybackBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton allButton, @NonNull MaterialButton calendarButton,
      @NonNull ImageButton cardSwitchButton, @NonNull MaterialButton cloudPlaybackButton,
      @NonNull MaterialButton cloudPlayback1Button, @NonNull Button currentTimeButton,
      @NonNull MaterialButton kefuButton, @NonNull ImageButton lastButton,
      @NonNull MaterialButton localPlaybackButton, @NonNull ImageButton movedButton,
      @NonNull ImageButton nextButton, @NonNull ImageButton personButton,
      @NonNull ImageView damageImage, @NonNull LinearLayout cloudPlaybackLayout,
      @NonNull LinearLayout contentLayout, @NonNull ConstraintLayout damageLayout,
      @NonNull ConstraintLayout dateLayout, @NonNull LinearLayout emptyLayout,
      @NonNull ConstraintLayout messageLayout, @NonNull LinearLayout noSdcardLayout,
      @NonNull LinearLayout typeLayout, @NonNull TextView cloudCountText,
      @NonNull TextView messageText, @NonNull TextView messageText1,
      @NonNull TextView messageText2, @NonNull TextView messageText3,
      @NonNull TimeRulerView timeRuler) {
    this.rootView = rootView;
    this.buttonFilterAll = allButton;
    this.textDate = calendarButton;
    this.textCloudTip = cloudCountText;
    // This is a crossover: buttonOpenCloud takes the button_cloud_playback1 view, while
    // buttonCloud on the next line takes button_cloud_playback.
    this.buttonOpenCloud = cloudPlayback1Button;
    this.buttonCloud = cloudPlaybackButton;
    this.cloudPlaybackLayout = cloudPlaybackLayout;
    this.buttonClose = cardSwitchButton;
    this.contentLayout = contentLayout;
    this.textTime = currentTimeButton;
    this.dateLayout = dateLayout;
    this.layoutSdError = damageLayout;
    this.damageImage = damageImage;
    this.layoutNoRecord = emptyLayout;
    this.buttonDownload = kefuButton;
    this.buttonPreviousDay = lastButton;
    this.tabLocal = localPlaybackButton;
    this.messageText1 = messageText1;
    this.messageText = messageText;
    this.messageText3 = messageText3;
    this.messageText2 = messageText2;
    this.messageLayout = messageLayout;
    this.buttonFilterMoved = movedButton;
    this.buttonNextDay = nextButton;
    this.layoutNoSd = noSdcardLayout;
    this.buttonFilterPerson = personButton;
    this.timeRuler = timeRuler;
    this.typeLayout = typeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Takes an already inflated view tree whose root must be a LinearLayout. The root is cast once
   * for contentLayout and again for the root field.
   */
  @NonNull
  public static VideoPlaybackBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its id for the error message.
    int id;
    missingId: {
      // Lookup order decides the reported id. A tree lacking both button_kefu and time_ruler
      // reports button_kefu.
      id = R.id.button_all;
      ImageButton allButton = ViewBindings.findChildViewById(rootView, id);
      if (allButton == null) {
        break missingId;
      }

      id = R.id.button_calendar;
      MaterialButton calendarButton = ViewBindings.findChildViewById(rootView, id);
      if (calendarButton == null) {
        break missingId;
      }

      id = R.id.button_card_switch;
      ImageButton cardSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (cardSwitchButton == null) {
        break missingId;
      }

      id = R.id.button_cloud_playback;
      MaterialButton cloudPlaybackButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudPlaybackButton == null) {
        break missingId;
      }

      id = R.id.button_cloud_playback1;
      MaterialButton cloudPlayback1Button = ViewBindings.findChildViewById(rootView, id);
      if (cloudPlayback1Button == null) {
        break missingId;
      }

      id = R.id.button_current_time;
      Button currentTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeButton == null) {
        break missingId;
      }

      id = R.id.button_kefu;
      MaterialButton kefuButton = ViewBindings.findChildViewById(rootView, id);
      if (kefuButton == null) {
        break missingId;
      }

      id = R.id.button_last;
      ImageButton lastButton = ViewBindings.findChildViewById(rootView, id);
      if (lastButton == null) {
        break missingId;
      }

      id = R.id.button_local_playback;
      MaterialButton localPlaybackButton = ViewBindings.findChildViewById(rootView, id);
      if (localPlaybackButton == null) {
        break missingId;
      }

      id = R.id.button_moved;
      ImageButton movedButton = ViewBindings.findChildViewById(rootView, id);
      if (movedButton == null) {
        break missingId;
      }

      id = R.id.button_next;
      ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.button_person;
      ImageButton personButton = ViewBindings.findChildViewById(rootView, id);
      if (personButton == null) {
        break missingId;
      }

      id = R.id.image_damage;
      ImageView damageImage = ViewBindings.findChildViewById(rootView, id);
      if (damageImage == null) {
        break missingId;
      }

      id = R.id.layout_cloud_playback;
      LinearLayout cloudPlaybackLayout = ViewBindings.findChildViewById(rootView, id);
      if (cloudPlaybackLayout == null) {
        break missingId;
      }

      // The root view itself is also exposed as this layout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // The root has already been cast for contentLayout by this point. A root that is not a
      // LinearLayout therefore throws ClassCastException before any later id is checked.
      id = R.id.layout_damage;
      ConstraintLayout damageLayout = ViewBindings.findChildViewById(rootView, id);
      if (damageLayout == null) {
        break missingId;
      }

      id = R.id.layout_date;
      ConstraintLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.layout_message;
      ConstraintLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.layout_no_sdcard;
      LinearLayout noSdcardLayout = ViewBindings.findChildViewById(rootView, id);
      if (noSdcardLayout == null) {
        break missingId;
      }

      id = R.id.layout_type;
      LinearLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      id = R.id.text_cloud_count;
      TextView cloudCountText = ViewBindings.findChildViewById(rootView, id);
      if (cloudCountText == null) {
        break missingId;
      }

      id = R.id.text_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.text_message1;
      TextView messageText1 = ViewBindings.findChildViewById(rootView, id);
      if (messageText1 == null) {
        break missingId;
      }

      id = R.id.text_message2;
      TextView messageText2 = ViewBindings.findChildViewById(rootView, id);
      if (messageText2 == null) {
        break missingId;
      }

      id = R.id.text_message3;
      TextView messageText3 = ViewBindings.findChildViewById(rootView, id);
      if (messageText3 == null) {
        break missingId;
      }

      id = R.id.time_ruler;
      // Each lookup returns an unchecked generic type. The view with id time_ruler must be a
      // TimeRulerView or subclass, or this assignment throws ClassCastException.
      TimeRulerView timeRuler = ViewBindings.findChildViewById(rootView, id);
      if (timeRuler == null) {
        break missingId;
      }

      return new VideoPlaybackBinding((LinearLayout) rootView, allButton, calendarButton,
          cardSwitchButton, cloudPlaybackButton, cloudPlayback1Button, currentTimeButton,
          kefuButton, lastButton, localPlaybackButton, movedButton, nextButton, personButton,
          damageImage, cloudPlaybackLayout, contentLayout, damageLayout, dateLayout, emptyLayout,
          messageLayout, noSdcardLayout, typeLayout, cloudCountText, messageText, messageText1,
          messageText2, messageText3, timeRuler);
    }
    // Names the first absent id in full package:type/entry form, for example one ending in
    // id/layout_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
