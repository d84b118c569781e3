/*
 * Holds typed references to the views of a camera panel whose root is a ConstraintLayout, so
 * callers reach its buttons, images, text views, nested layouts, a RecyclerView and a seek bar
 * without their own id lookups. The static bind method walks the root's descendants once and
 * resolves each required id in a fixed order. It then hands the results to the constructor, which
 * only stores them. Two child views are wrapped in their own nested bindings during that walk. The
 * class has no inflate method, so the caller must already hold an inflated view tree and pass its
 * root to bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

/**
 * Every field is final and set once by the constructor, and each one points at a live view inside
 * the same tree as rootView, so changing a field's view changes what is on screen.
 */
public final class CameraPanelBinding implements ViewBinding {
  /**
   * Returned by getRoot; when built through bind it is the view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonBanish;

  @NonNull
  public final ImageButton buttonBottom;

  @NonNull
  public final MaterialButton buttonCloud;

  @NonNull
  public final MaterialButton buttonEnlarge;

  @NonNull
  public final ImageButton buttonLedClose;

  @NonNull
  public final ImageButton buttonLeft;

  @NonNull
  public final MaterialButton buttonLvq;

  @NonNull
  public final MaterialButton buttonMessage;

  @NonNull
  public final MaterialButton buttonMore;

  @NonNull
  public final MaterialButton buttonPlayback;

  @NonNull
  public final ImageButton buttonPresetsAdd;

  @NonNull
  public final ImageButton buttonPresetsClose;

  @NonNull
  public final ImageButton buttonRight;

  @NonNull
  public final MaterialButton buttonScreenshot;

  @NonNull
  public final MaterialButton buttonSetMore;

  @NonNull
  public final MaterialButton buttonSound;

  @NonNull
  public final MaterialButton buttonTalk;

  @NonNull
  public final ImageButton buttonTop;

  @NonNull
  public final MaterialButton buttonVideo;

  @NonNull
  public final MaterialButton buttonWhiteLight;

  @NonNull
  public final ImageView imageCloudAd;

  @NonNull
  public final ImageView imageCloudAd1;

  @NonNull
  public final ImageView imageCloudVip1;

  @NonNull
  public final ImageView imagePtzBackground;

  @NonNull
  public final ImageView imagePtzHBackground;

  @NonNull
  public final ImageView imageTalk;

  @NonNull
  public final ImageView imageTalkAnimation;

  @NonNull
  public final ConstraintLayout layoutBottomMenu;

  @NonNull
  public final ConstraintLayout layoutCloud;

  @NonNull
  public final ConstraintLayout layoutCloudInfo;

  /**
   * Not looked up by id: bind fills it with the root view itself, so when built through bind it
   * and rootView refer to the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout layoutControlButton;

  @NonNull
  public final ConstraintLayout layoutLedMode;

  @NonNull
  public final ConstraintLayout layoutLedSet;

  @NonNull
  public final LinearLayout layoutPackageInfo;

  @NonNull
  public final ConstraintLayout layoutPresets;

  @NonNull
  public final ConstraintLayout layoutPtzControl;

  /**
   * A nested binding rather than a view; it wraps the view found under layout_traffic_recharge,
   * and that sub-layout's own child views are reached through it.
   */
  @NonNull
  public final RechargeDialogBinding trafficRecharge;

  /**
   * A nested binding wrapping the view found under layout_unpaid_order, in the same way as
   * trafficRecharge.
   */
  @NonNull
  public final UnpaidOrderDialogBinding unpaidOrder;

  @NonNull
  public final RecyclerView recyclerPresets;

  /**
   * Resolved from the id seekbar, which has no underscore, unlike the other multi-word ids here.
   */
  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView textCloudCount;

  @NonNull
  public final TextView textCloudExpire;

  /**
   * Declared as a MaterialButton despite its text prefix, so the view under text_cloud_type must
   * be a MaterialButton or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialButton textCloudType;

  @NonNull
  public final TextView textLedAutoMsg;

  @NonNull
  public final TextView textLedMode;

  @NonNull
  public final TextView textLedPercent;

  public CameraPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonBanish, @NonNull ImageButton buttonBottom,
      @NonNull MaterialButton buttonCloud, @NonNull MaterialButton buttonEnlarge,
      @NonNull ImageButton buttonLedClose, @NonNull ImageButton buttonLeft,
      @NonNull MaterialButton buttonLvq, @NonNull MaterialButton buttonMessage,
      @NonNull MaterialButton buttonMore, @NonNull MaterialButton buttonPlayback,
      @NonNull ImageButton buttonPresetsAdd, @NonNull ImageButton buttonPresetsClose,
      @NonNull ImageButton buttonRight, @NonNull MaterialButton buttonScreenshot,
      @NonNull MaterialButton buttonSetMore, @NonNull MaterialButton buttonSound,
      @NonNull MaterialButton buttonTalk, @NonNull ImageButton buttonTop,
      @NonNull MaterialButton buttonVideo, @NonNull MaterialButton buttonWhiteLight,
      @NonNull ImageView imageCloudAd, @NonNull ImageView imageCloudAd1,
      @NonNull ImageView imageCloudVip1, @NonNull ImageView imagePtzBackground,
      @NonNull ImageView imagePtzHBackground, @NonNull ImageView imageTalk,
      @NonNull ImageView imageTalkAnimation, @NonNull ConstraintLayout layoutBottomMenu,
      @NonNull ConstraintLayout layoutCloud, @NonNull ConstraintLayout layoutCloudInfo,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout layoutControlButton,
      @NonNull ConstraintLayout layoutLedMode, @NonNull ConstraintLayout layoutLedSet,
      @NonNull LinearLayout layoutPackageInfo, @NonNull ConstraintLayout layoutPresets,
      @NonNull ConstraintLayout layoutPtzControl, @NonNull RechargeDialogBinding trafficRecharge,
      @NonNull UnpaidOrderDialogBinding unpaidOrder, @NonNull RecyclerView recyclerPresets,
      @NonNull AppCompatSeekBar seekBar, @NonNull TextView textCloudCount,
      @NonNull TextView textCloudExpire, @NonNull MaterialButton textCloudType,
      @NonNull TextView textLedAutoMsg, @NonNull TextView textLedMode,
      @NonNull TextView textLedPercent) {
    this.rootView = rootView;
    this.buttonBanish = buttonBanish;
    this.buttonBottom = buttonBottom;
    this.buttonCloud = buttonCloud;
    this.buttonEnlarge = buttonEnlarge;
    this.buttonLedClose = buttonLedClose;
    this.buttonLeft = buttonLeft;
    this.buttonLvq = buttonLvq;
    this.buttonMessage = buttonMessage;
    this.buttonMore = buttonMore;
    this.buttonPlayback = buttonPlayback;
    this.buttonPresetsAdd = buttonPresetsAdd;
    this.buttonPresetsClose = buttonPresetsClose;
    this.buttonRight = buttonRight;
    this.buttonScreenshot = buttonScreenshot;
    this.buttonSetMore = buttonSetMore;
    this.buttonSound = buttonSound;
    this.buttonTalk = buttonTalk;
    this.buttonTop = buttonTop;
    this.buttonVideo = buttonVideo;
    this.buttonWhiteLight = buttonWhiteLight;
    this.imageCloudAd = imageCloudAd;
    this.imageCloudAd1 = imageCloudAd1;
    this.imageCloudVip1 = imageCloudVip1;
    this.imagePtzBackground = imagePtzBackground;
    this.imagePtzHBackground = imagePtzHBackground;
    this.imageTalk = imageTalk;
    this.imageTalkAnimation = imageTalkAnimation;
    this.layoutBottomMenu = layoutBottomMenu;
    this.layoutCloud = layoutCloud;
    this.layoutCloudInfo = layoutCloudInfo;
    this.rootLayout = rootLayout;
    this.layoutControlButton = layoutControlButton;
    this.layoutLedMode = layoutLedMode;
    this.layoutLedSet = layoutLedSet;
    this.layoutPackageInfo = layoutPackageInfo;
    this.layoutPresets = layoutPresets;
    this.layoutPtzControl = layoutPtzControl;
    this.trafficRecharge = trafficRecharge;
    this.unpaidOrder = unpaidOrder;
    this.recyclerPresets = recyclerPresets;
    this.seekBar = seekBar;
    this.textCloudCount = textCloudCount;
    this.textCloudExpire = textCloudExpire;
    this.textCloudType = textCloudType;
    this.textLedAutoMsg = textLedAutoMsg;
    this.textLedMode = textLedMode;
    this.textLedPercent = textLedPercent;
  }

  /**
   * Satisfies ViewBinding by returning the panel's outermost view, the one a caller attaches to or
   * removes from a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the binding from an already inflated tree, or throws NullPointerException naming the
   * first required id with no matching descendant. Each lookup result is cast to the type of its
   * variable, so a view of another class under a known id ends in ClassCastException instead of
   * the missing-id message. rootView must be a ConstraintLayout, since it is cast both for
   * rootLayout and for the constructor call.
   */
  @NonNull
  public static CameraPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A null lookup breaks out of this labeled block and skips the return, so the code after the
    // block runs only on failure, with id still holding the value set just before the failed
    // lookup.
    missingId: {
      // id is assigned before every lookup, not passed inline, because the failure path after the
      // block reads it; skipping or misplacing an assignment would make the error name the wrong
      // view.
      id = R.id.button_banish;
      // ViewBindings.findChildViewById searches rootView's children and their descendants, not
      // rootView itself, and returns null when nothing matches.
      MaterialButton buttonBanish = ViewBindings.findChildViewById(rootView, id);
      if (buttonBanish == null) {
        break missingId;
      }

      id = R.id.button_bottom;
      ImageButton buttonBottom = ViewBindings.findChildViewById(rootView, id);
      if (buttonBottom == null) {
        break missingId;
      }

      id = R.id.button_cloud;
      MaterialButton buttonCloud = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloud == null) {
        break missingId;
      }

      id = R.id.button_enlarge;
      MaterialButton buttonEnlarge = ViewBindings.findChildViewById(rootView, id);
      if (buttonEnlarge == null) {
        break missingId;
      }

      id = R.id.button_led_close;
      ImageButton buttonLedClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonLedClose == null) {
        break missingId;
      }

      id = R.id.button_left;
      ImageButton buttonLeft = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeft == null) {
        break missingId;
      }

      id = R.id.button_lvq;
      MaterialButton buttonLvq = ViewBindings.findChildViewById(rootView, id);
      if (buttonLvq == null) {
        break missingId;
      }

      id = R.id.button_message;
      MaterialButton buttonMessage = ViewBindings.findChildViewById(rootView, id);
      if (buttonMessage == null) {
        break missingId;
      }

      id = R.id.button_more;
      MaterialButton buttonMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonMore == null) {
        break missingId;
      }

      id = R.id.button_playback;
      MaterialButton buttonPlayback = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayback == null) {
        break missingId;
      }

      id = R.id.button_presets_add;
      ImageButton buttonPresetsAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonPresetsAdd == null) {
        break missingId;
      }

      id = R.id.button_presets_close;
      ImageButton buttonPresetsClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonPresetsClose == null) {
        break missingId;
      }

      id = R.id.button_right;
      ImageButton buttonRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonRight == null) {
        break missingId;
      }

      id = R.id.button_screenshot;
      MaterialButton buttonScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (buttonScreenshot == null) {
        break missingId;
      }

      id = R.id.button_set_more;
      MaterialButton buttonSetMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonSetMore == null) {
        break missingId;
      }

      id = R.id.button_sound;
      MaterialButton buttonSound = ViewBindings.findChildViewById(rootView, id);
      if (buttonSound == null) {
        break missingId;
      }

      id = R.id.button_talk;
      MaterialButton buttonTalk = ViewBindings.findChildViewById(rootView, id);
      if (buttonTalk == null) {
        break missingId;
      }

      id = R.id.button_top;
      ImageButton buttonTop = ViewBindings.findChildViewById(rootView, id);
      if (buttonTop == null) {
        break missingId;
      }

      id = R.id.button_video;
      MaterialButton buttonVideo = ViewBindings.findChildViewById(rootView, id);
      if (buttonVideo == null) {
        break missingId;
      }

      id = R.id.button_white_light;
      MaterialButton buttonWhiteLight = ViewBindings.findChildViewById(rootView, id);
      if (buttonWhiteLight == null) {
        break missingId;
      }

      id = R.id.image_cloud_ad;
      ImageView imageCloudAd = ViewBindings.findChildViewById(rootView, id);
      if (imageCloudAd == null) {
        break missingId;
      }

      id = R.id.image_cloud_ad1;
      ImageView imageCloudAd1 = ViewBindings.findChildViewById(rootView, id);
      if (imageCloudAd1 == null) {
        break missingId;
      }

      id = R.id.image_cloud_vip1;
      ImageView imageCloudVip1 = ViewBindings.findChildViewById(rootView, id);
      if (imageCloudVip1 == null) {
        break missingId;
      }

      id = R.id.image_ptz_background;
      ImageView imagePtzBackground = ViewBindings.findChildViewById(rootView, id);
      if (imagePtzBackground == null) {
        break missingId;
      }

      id = R.id.image_ptz_h_background;
      ImageView imagePtzHBackground = ViewBindings.findChildViewById(rootView, id);
      if (imagePtzHBackground == null) {
        break missingId;
      }

      id = R.id.image_talk;
      ImageView imageTalk = ViewBindings.findChildViewById(rootView, id);
      if (imageTalk == null) {
        break missingId;
      }

      id = R.id.image_talk_animation;
      ImageView imageTalkAnimation = ViewBindings.findChildViewById(rootView, id);
      if (imageTalkAnimation == null) {
        break missingId;
      }

      id = R.id.layout_bottom_menu;
      ConstraintLayout layoutBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomMenu == null) {
        break missingId;
      }

      id = R.id.layout_cloud;
      ConstraintLayout layoutCloud = ViewBindings.findChildViewById(rootView, id);
      if (layoutCloud == null) {
        break missingId;
      }

      id = R.id.layout_cloud_info;
      ConstraintLayout layoutCloudInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutCloudInfo == null) {
        break missingId;
      }

      // The root itself fills rootLayout. Because this cast sits midway through the lookups, a
      // missing id checked earlier is reported before a wrong root type surfaces here as
      // ClassCastException.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.layout_control_button;
      ConstraintLayout layoutControlButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutControlButton == null) {
        break missingId;
      }

      id = R.id.layout_led_mode;
      ConstraintLayout layoutLedMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutLedMode == null) {
        break missingId;
      }

      id = R.id.layout_led_set;
      ConstraintLayout layoutLedSet = ViewBindings.findChildViewById(rootView, id);
      if (layoutLedSet == null) {
        break missingId;
      }

      id = R.id.layout_package_info;
      LinearLayout layoutPackageInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutPackageInfo == null) {
        break missingId;
      }

      id = R.id.layout_presets;
      ConstraintLayout layoutPresets = ViewBindings.findChildViewById(rootView, id);
      if (layoutPresets == null) {
        break missingId;
      }

      id = R.id.layout_ptz_control;
      ConstraintLayout layoutPtzControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutPtzControl == null) {
        break missingId;
      }

      id = R.id.layout_traffic_recharge;
      // Kept as a plain View because only its nested binding is stored; the null check comes first
      // so the nested bind is never handed null.
      View trafficRecharge = ViewBindings.findChildViewById(rootView, id);
      if (trafficRecharge == null) {
        break missingId;
      }
      // Any exception RechargeDialogBinding.bind throws is not caught here and propagates out of
      // this method as it is.
      RechargeDialogBinding binding_trafficRecharge = RechargeDialogBinding.bind(trafficRecharge);

      id = R.id.layout_unpaid_order;
      View unpaidOrder = ViewBindings.findChildViewById(rootView, id);
      if (unpaidOrder == null) {
        break missingId;
      }
      // Same pattern as the recharge binding: the view is checked for null, then wrapped, and any
      // exception from the nested bind propagates.
      UnpaidOrderDialogBinding binding_unpaidOrder = UnpaidOrderDialogBinding.bind(unpaidOrder);

      id = R.id.recycler_presets;
      RecyclerView recyclerPresets = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPresets == null) {
        break missingId;
      }

      id = R.id.seekbar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.text_cloud_count;
      TextView textCloudCount = ViewBindings.findChildViewById(rootView, id);
      if (textCloudCount == null) {
        break missingId;
      }

      id = R.id.text_cloud_expire;
      TextView textCloudExpire = ViewBindings.findChildViewById(rootView, id);
      if (textCloudExpire == null) {
        break missingId;
      }

      id = R.id.text_cloud_type;
      MaterialButton textCloudType = ViewBindings.findChildViewById(rootView, id);
      if (textCloudType == null) {
        break missingId;
      }

      id = R.id.text_led_auto_msg;
      TextView textLedAutoMsg = ViewBindings.findChildViewById(rootView, id);
      if (textLedAutoMsg == null) {
        break missingId;
      }

      id = R.id.text_led_mode;
      TextView textLedMode = ViewBindings.findChildViewById(rootView, id);
      if (textLedMode == null) {
        break missingId;
      }

      id = R.id.text_led_percent;
      TextView textLedPercent = ViewBindings.findChildViewById(rootView, id);
      if (textLedPercent == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many neighbours share a
      // type, so a swapped pair such as buttonLeft and buttonRight would still compile and
      // silently bind the wrong views to the wrong fields.
      return new CameraPanelBinding((ConstraintLayout) rootView, buttonBanish, buttonBottom,
          buttonCloud, buttonEnlarge, buttonLedClose, buttonLeft, buttonLvq, buttonMessage,
          buttonMore, buttonPlayback, buttonPresetsAdd, buttonPresetsClose, buttonRight,
          buttonScreenshot, buttonSetMore, buttonSound, buttonTalk, buttonTop, buttonVideo,
          buttonWhiteLight, imageCloudAd, imageCloudAd1, imageCloudVip1, imagePtzBackground,
          imagePtzHBackground, imageTalk, imageTalkAnimation, layoutBottomMenu, layoutCloud,
          layoutCloudInfo, rootLayout, layoutControlButton, layoutLedMode, layoutLedSet,
          layoutPackageInfo, layoutPresets, layoutPtzControl, binding_trafficRecharge,
          binding_unpaidOrder, recyclerPresets, seekBar, textCloudCount, textCloudExpire,
          textCloudType, textLedAutoMsg, textLedMode, textLedPercent);
    }
    // Reached only after a break. getResourceName turns the numeric id into its package:type/entry
    // name, so a missing button_bottom shows up with id/button_bottom in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so a caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
