/*
 * Holds typed references to the root and 34 child views of one inflated layout: check boxes,
 * containers, seek bars, labels, a toolbar and plain View lines. Both inflate overloads create the
 * layout and pass the root to bind. bind looks up every child by ID in alphabetical ID order,
 * stopping at the first absent one and throwing NullPointerException with its resource name. If
 * every lookup succeeds, bind casts the root and passes all references to the constructor, which
 * stores them in final fields. The field types here must match the widget classes in the layout,
 * or bind fails on assignment.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.fenmedex.app.R;

public final class NightVisionModeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Three check boxes, one each for auto, day and night, share the CheckBox type. Each has a
   * matching ConstraintLayout, title and message field further down.
   */
  @NonNull
  public final CheckBox checkBoxAuto;

  @NonNull
  public final CheckBox checkBoxDay;

  @NonNull
  public final CheckBox checkBoxNight;

  /**
   * A plain ImageView, so anything that supports ImageView calls can sit under image_mode in the
   * layout.
   */
  @NonNull
  public final ImageView imageMode;

  @NonNull
  public final ConstraintLayout layoutAuto;

  @NonNull
  public final ConstraintLayout layoutDay;

  /**
   * The only child container typed LinearLayout; the other layout fields are ConstraintLayout or,
   * in one case, MaterialCardView.
   */
  @NonNull
  public final LinearLayout layoutLightAdjust;

  @NonNull
  public final ConstraintLayout layoutNight;

  /**
   * Despite its layout prefix, this field is a MaterialCardView, so the view under
   * layout_night_vision_mode must be that class or a subclass.
   */
  @NonNull
  public final MaterialCardView layoutNightVisionMode;

  @NonNull
  public final ConstraintLayout layoutRedDuty;

  /**
   * Each duty group has two ConstraintLayout fields, one plain and one with a Seekbar suffix, each
   * bound to its own ID.
   */
  @NonNull
  public final ConstraintLayout layoutRedDutySeekbar;

  @NonNull
  public final ConstraintLayout layoutWhiteDuty;

  @NonNull
  public final ConstraintLayout layoutWhiteDutySeekbar;

  /**
   * Both seek bars are AppCompatSeekBar. A plain SeekBar in the layout would fail the typed
   * assignment in bind.
   */
  @NonNull
  public final AppCompatSeekBar seekbarRedDuty;

  @NonNull
  public final AppCompatSeekBar seekbarWhiteDuty;

  @NonNull
  public final TextView textAutoMsg;

  @NonNull
  public final TextView textAutoTitle;

  @NonNull
  public final TextView textDayMsg;

  @NonNull
  public final TextView textDayTitle;

  @NonNull
  public final TextView textLightAdjustHead;

  @NonNull
  public final TextView textNightMsg;

  @NonNull
  public final TextView textNightTitle;

  @NonNull
  public final TextView textNightVisionModeHead;

  /**
   * textRedDuty and textWhiteDuty have no Msg or Title suffix and are bound from text_red_duty and
   * text_white_duty; they are separate views from the Msg and Title labels.
   */
  @NonNull
  public final TextView textRedDuty;

  @NonNull
  public final TextView textRedDutyMsg;

  @NonNull
  public final TextView textRedDutyTitle;

  @NonNull
  public final TextView textWhiteDuty;

  @NonNull
  public final TextView textWhiteDutyMsg;

  @NonNull
  public final TextView textWhiteDutyTitle;

  /**
   * A MaterialToolbar found as a child of the root, like the other fields; this class does not
   * attach it to any activity.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The four line fields are typed plain View, so any view class is accepted under their IDs and
   * only View methods are available without a cast.
   */
  @NonNull
  public final View viewRedDutyLine1;

  @NonNull
  public final View viewRedDutyLine2;

  @NonNull
  public final View viewWhiteDutyLine1;

  @NonNull
  public final View viewWhiteDutyLine2;

  /**
   * Takes the root plus 34 children, in the same order in which bind finds them. A wrong argument
   * order between two same-typed parameters would compile but swap fields silently, so call sites
   * must follow the parameter list exactly.
   */
  public NightVisionModeBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxAuto, @NonNull CheckBox checkBoxDay, @NonNull CheckBox checkBoxNight,
      @NonNull ImageView imageMode, @NonNull ConstraintLayout layoutAuto,
      @NonNull ConstraintLayout layoutDay, @NonNull LinearLayout layoutLightAdjust,
      @NonNull ConstraintLayout layoutNight, @NonNull MaterialCardView layoutNightVisionMode,
      @NonNull ConstraintLayout layoutRedDuty, @NonNull ConstraintLayout layoutRedDutySeekbar,
      @NonNull ConstraintLayout layoutWhiteDuty,
      @NonNull ConstraintLayout layoutWhiteDutySeekbar, @NonNull AppCompatSeekBar seekbarRedDuty,
      @NonNull AppCompatSeekBar seekbarWhiteDuty, @NonNull TextView textAutoMsg,
      @NonNull TextView textAutoTitle, @NonNull TextView textDayMsg, @NonNull TextView textDayTitle,
      @NonNull TextView textLightAdjustHead, @NonNull TextView textNightMsg,
      @NonNull TextView textNightTitle, @NonNull TextView textNightVisionModeHead,
      @NonNull TextView textRedDuty, @NonNull TextView textRedDutyMsg,
      @NonNull TextView textRedDutyTitle, @NonNull TextView textWhiteDuty,
      @NonNull TextView textWhiteDutyMsg, @NonNull TextView textWhiteDutyTitle,
      @NonNull MaterialToolbar toolbar, @NonNull View viewRedDutyLine1,
      @NonNull View viewRedDutyLine2, @NonNull View viewWhiteDutyLine1,
      @NonNull View viewWhiteDutyLine2) {
    this.rootView = rootView;
    this.checkBoxAuto = checkBoxAuto;
    this.checkBoxDay = checkBoxDay;
    this.checkBoxNight = checkBoxNight;
    this.imageMode = imageMode;
    this.layoutAuto = layoutAuto;
    this.layoutDay = layoutDay;
    this.layoutLightAdjust = layoutLightAdjust;
    this.layoutNight = layoutNight;
    this.layoutNightVisionMode = layoutNightVisionMode;
    this.layoutRedDuty = layoutRedDuty;
    this.layoutRedDutySeekbar = layoutRedDutySeekbar;
    this.layoutWhiteDuty = layoutWhiteDuty;
    this.layoutWhiteDutySeekbar = layoutWhiteDutySeekbar;
    this.seekbarRedDuty = seekbarRedDuty;
    this.seekbarWhiteDuty = seekbarWhiteDuty;
    this.textAutoMsg = textAutoMsg;
    this.textAutoTitle = textAutoTitle;
    this.textDayMsg = textDayMsg;
    this.textDayTitle = textDayTitle;
    this.textLightAdjustHead = textLightAdjustHead;
    this.textNightMsg = textNightMsg;
    this.textNightTitle = textNightTitle;
    this.textNightVisionModeHead = textNightVisionModeHead;
    this.textRedDuty = textRedDuty;
    this.textRedDutyMsg = textRedDutyMsg;
    this.textRedDutyTitle = textRedDutyTitle;
    this.textWhiteDuty = textWhiteDuty;
    this.textWhiteDutyMsg = textWhiteDutyMsg;
    this.textWhiteDutyTitle = textWhiteDutyTitle;
    this.toolbar = toolbar;
    this.viewRedDutyLine1 = viewRedDutyLine1;
    this.viewRedDutyLine2 = viewRedDutyLine2;
    this.viewWhiteDutyLine1 = viewWhiteDutyLine1;
    this.viewWhiteDutyLine2 = viewWhiteDutyLine2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root that bind cast and stored; it is the view a caller installs as
    // content.
    return rootView;
  }

  @NonNull
  public static NightVisionModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, giving a detached root with no layout parameters
    // taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NightVisionModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout parameters without adding
    // the view. Attaching is then done only by the explicit addView below, so it happens once at
    // most.
    View root = inflater.inflate(R.layout.activity_night_vision_mode, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must not be null or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NightVisionModeBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child that is missing.
    int id;
    missingId: {
      // Lookups run in alphabetical ID order, from check_box_auto to view_white_duty_line2. With
      // several IDs absent, the exception always names the one that sorts first among them.
      id = R.id.check_box_auto;
      CheckBox checkBoxAuto = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAuto == null) {
        break missingId;
      }

      id = R.id.check_box_day;
      CheckBox checkBoxDay = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxDay == null) {
        break missingId;
      }

      id = R.id.check_box_night;
      CheckBox checkBoxNight = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxNight == null) {
        break missingId;
      }

      id = R.id.image_mode;
      ImageView imageMode = ViewBindings.findChildViewById(rootView, id);
      if (imageMode == null) {
        break missingId;
      }

      // Each result is cast to the declared local type on assignment. A view of another class
      // under this ID throws ClassCastException instead of being reported as missing.
      id = R.id.layout_auto;
      ConstraintLayout layoutAuto = ViewBindings.findChildViewById(rootView, id);
      if (layoutAuto == null) {
        break missingId;
      }

      id = R.id.layout_day;
      ConstraintLayout layoutDay = ViewBindings.findChildViewById(rootView, id);
      if (layoutDay == null) {
        break missingId;
      }

      id = R.id.layout_light_adjust;
      LinearLayout layoutLightAdjust = ViewBindings.findChildViewById(rootView, id);
      if (layoutLightAdjust == null) {
        break missingId;
      }

      id = R.id.layout_night;
      ConstraintLayout layoutNight = ViewBindings.findChildViewById(rootView, id);
      if (layoutNight == null) {
        break missingId;
      }

      // The local type here is MaterialCardView, matching the field, so a plain CardView under
      // this ID fails the assignment.
      id = R.id.layout_night_vision_mode;
      MaterialCardView layoutNightVisionMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutNightVisionMode == null) {
        break missingId;
      }

      id = R.id.layout_red_duty;
      ConstraintLayout layoutRedDuty = ViewBindings.findChildViewById(rootView, id);
      if (layoutRedDuty == null) {
        break missingId;
      }

      id = R.id.layout_red_duty_seekbar;
      ConstraintLayout layoutRedDutySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutRedDutySeekbar == null) {
        break missingId;
      }

      id = R.id.layout_white_duty;
      ConstraintLayout layoutWhiteDuty = ViewBindings.findChildViewById(rootView, id);
      if (layoutWhiteDuty == null) {
        break missingId;
      }

      id = R.id.layout_white_duty_seekbar;
      ConstraintLayout layoutWhiteDutySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutWhiteDutySeekbar == null) {
        break missingId;
      }

      // The red seek bar is checked before the white one. If both are absent, seekbar_red_duty is
      // the ID named.
      id = R.id.seekbar_red_duty;
      AppCompatSeekBar seekbarRedDuty = ViewBindings.findChildViewById(rootView, id);
      if (seekbarRedDuty == null) {
        break missingId;
      }

      id = R.id.seekbar_white_duty;
      AppCompatSeekBar seekbarWhiteDuty = ViewBindings.findChildViewById(rootView, id);
      if (seekbarWhiteDuty == null) {
        break missingId;
      }

      id = R.id.text_auto_msg;
      TextView textAutoMsg = ViewBindings.findChildViewById(rootView, id);
      if (textAutoMsg == null) {
        break missingId;
      }

      id = R.id.text_auto_title;
      TextView textAutoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textAutoTitle == null) {
        break missingId;
      }

      id = R.id.text_day_msg;
      TextView textDayMsg = ViewBindings.findChildViewById(rootView, id);
      if (textDayMsg == null) {
        break missingId;
      }

      id = R.id.text_day_title;
      TextView textDayTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDayTitle == null) {
        break missingId;
      }

      id = R.id.text_light_adjust_head;
      TextView textLightAdjustHead = ViewBindings.findChildViewById(rootView, id);
      if (textLightAdjustHead == null) {
        break missingId;
      }

      id = R.id.text_night_msg;
      TextView textNightMsg = ViewBindings.findChildViewById(rootView, id);
      if (textNightMsg == null) {
        break missingId;
      }

      id = R.id.text_night_title;
      TextView textNightTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNightTitle == null) {
        break missingId;
      }

      // This lookup comes after text_night_title and before text_red_duty, matching the
      // alphabetical order of the IDs rather than the order of the layout.
      id = R.id.text_night_vision_mode_head;
      TextView textNightVisionModeHead = ViewBindings.findChildViewById(rootView, id);
      if (textNightVisionModeHead == null) {
        break missingId;
      }

      id = R.id.text_red_duty;
      TextView textRedDuty = ViewBindings.findChildViewById(rootView, id);
      if (textRedDuty == null) {
        break missingId;
      }

      id = R.id.text_red_duty_msg;
      TextView textRedDutyMsg = ViewBindings.findChildViewById(rootView, id);
      if (textRedDutyMsg == null) {
        break missingId;
      }

      id = R.id.text_red_duty_title;
      TextView textRedDutyTitle = ViewBindings.findChildViewById(rootView, id);
      if (textRedDutyTitle == null) {
        break missingId;
      }

      id = R.id.text_white_duty;
      TextView textWhiteDuty = ViewBindings.findChildViewById(rootView, id);
      if (textWhiteDuty == null) {
        break missingId;
      }

      id = R.id.text_white_duty_msg;
      TextView textWhiteDutyMsg = ViewBindings.findChildViewById(rootView, id);
      if (textWhiteDutyMsg == null) {
        break missingId;
      }

      id = R.id.text_white_duty_title;
      TextView textWhiteDutyTitle = ViewBindings.findChildViewById(rootView, id);
      if (textWhiteDutyTitle == null) {
        break missingId;
      }

      // The toolbar ID is looked up as a descendant of rootView, like every other child here, not
      // through any activity.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_red_duty_line1;
      View viewRedDutyLine1 = ViewBindings.findChildViewById(rootView, id);
      if (viewRedDutyLine1 == null) {
        break missingId;
      }

      id = R.id.view_red_duty_line2;
      View viewRedDutyLine2 = ViewBindings.findChildViewById(rootView, id);
      if (viewRedDutyLine2 == null) {
        break missingId;
      }

      id = R.id.view_white_duty_line1;
      View viewWhiteDutyLine1 = ViewBindings.findChildViewById(rootView, id);
      if (viewWhiteDutyLine1 == null) {
        break missingId;
      }

      // This is the last required child. Once it is found, all 34 lookups have passed and only the
      // root cast below can still fail.
      id = R.id.view_white_duty_line2;
      View viewWhiteDutyLine2 = ViewBindings.findChildViewById(rootView, id);
      if (viewWhiteDutyLine2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout. The
      // arguments follow the constructor's parameter order.
      return new NightVisionModeBinding((LinearLayout) rootView, checkBoxAuto, checkBoxDay,
          checkBoxNight, imageMode, layoutAuto, layoutDay, layoutLightAdjust, layoutNight,
          layoutNightVisionMode, layoutRedDuty, layoutRedDutySeekbar, layoutWhiteDuty,
          layoutWhiteDutySeekbar, seekbarRedDuty, seekbarWhiteDuty, textAutoMsg, textAutoTitle,
          textDayMsg, textDayTitle, textLightAdjustHead, textNightMsg, textNightTitle,
          textNightVisionModeHead, textRedDuty, textRedDutyMsg, textRedDutyTitle, textWhiteDuty,
          textWhiteDutyMsg, textWhiteDutyTitle, toolbar, viewRedDutyLine1, viewRedDutyLine2,
          viewWhiteDutyLine1, viewWhiteDutyLine2);
    }
    // getResourceName returns the package:type/entry form, so a missing toolbar gives a message
    // ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
