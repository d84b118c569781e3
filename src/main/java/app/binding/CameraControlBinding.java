/*
 * Maps an already inflated camera control layout onto typed fields by looking up each required
 * child view by id. The static bind method builds every instance made here. It resolves the ids in
 * a fixed order, stops at the first lookup that returns null, and otherwise hands all found views
 * to the constructor. Two sections are wrapped in their own binding classes, so callers reach
 * their inner views through nested fields. The instance keeps only final references and no other
 * state, and no inflate method is offered, so the caller must supply the inflated hierarchy.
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
 * Holds one final reference per required view. The views belong to the hierarchy passed to bind,
 * and these fields only point into it.
 */
public final class CameraControlBinding implements ViewBinding {
    /**
     * Top of the bound hierarchy, returned by getRoot. In instances made by bind it is the same
     * object as layoutRootView.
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
    public final ImageView imageCloudAdClose;

    @NonNull
    public final ImageView imageCloudAdSmall;

    @NonNull
    public final ImageView imageCloudClose;

    @NonNull
    public final ImageView imageCloudVip;

    @NonNull
    public final ImageView imageCloudVipSmall;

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
    public final ConstraintLayout layoutCloudAd;

    @NonNull
    public final ConstraintLayout layoutCloudInfo;

    @NonNull
    public final ConstraintLayout layoutCloudVip;

    /**
     * Not found by id. bind fills it with the root view itself cast to ConstraintLayout, so it and
     * rootView refer to one object.
     */
    @NonNull
    public final ConstraintLayout layoutRootView;

    @NonNull
    public final ConstraintLayout layoutControlButton;

    @NonNull
    public final ConstraintLayout layoutLedMode;

    @NonNull
    public final ConstraintLayout layoutLedSet;

    /**
     * The only layout field typed LinearLayout. The view with id layout_package_info must be a
     * LinearLayout, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout layoutPackageInfo;

    @NonNull
    public final ConstraintLayout layoutPresets;

    @NonNull
    public final ConstraintLayout layoutPtzControl;

    /**
     * A nested binding over the view with id layout_traffic_recharge rather than a View, so that
     * section's children are reached through this object.
     */
    @NonNull
    public final RechargeDialogBinding trafficRecharge;

    /**
     * A nested binding over the view with id layout_unpaid_order, built the same way as
     * trafficRecharge.
     */
    @NonNull
    public final UnpaidOrderDialogBinding unpaidOrder;

    @NonNull
    public final RecyclerView recyclerPresets;

    @NonNull
    public final AppCompatSeekBar seekbar;

    @NonNull
    public final TextView textCloudCount;

    @NonNull
    public final TextView textCloudExpire;

    /**
     * Declared MaterialButton although its name starts with text, unlike the TextView fields
     * around it.
     */
    @NonNull
    public final MaterialButton textCloudType;

    @NonNull
    public final TextView textLedAutoMsg;

    @NonNull
    public final TextView textLedMode;

    @NonNull
    public final TextView textLedPercent;

    /**
     * Stores each argument as given with no checks. The NonNull annotations are lint hints only,
     * so a caller other than bind could pass null and the field would hold it.
     */
    public CameraControlBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton buttonBanish,
            @NonNull ImageButton buttonBottom,
            @NonNull MaterialButton buttonCloud,
            @NonNull MaterialButton buttonEnlarge,
            @NonNull ImageButton buttonLedClose,
            @NonNull ImageButton buttonLeft,
            @NonNull MaterialButton buttonLvq,
            @NonNull MaterialButton buttonMessage,
            @NonNull MaterialButton buttonMore,
            @NonNull MaterialButton buttonPlayback,
            @NonNull ImageButton buttonPresetsAdd,
            @NonNull ImageButton buttonPresetsClose,
            @NonNull ImageButton buttonRight,
            @NonNull MaterialButton buttonScreenshot,
            @NonNull MaterialButton buttonSetMore,
            @NonNull MaterialButton buttonSound,
            @NonNull MaterialButton buttonTalk,
            @NonNull ImageButton buttonTop,
            @NonNull MaterialButton buttonVideo,
            @NonNull MaterialButton buttonWhiteLight,
            @NonNull ImageView imageCloudAd,
            @NonNull ImageView imageCloudAd1,
            @NonNull ImageView imageCloudAdClose,
            @NonNull ImageView imageCloudAdSmall,
            @NonNull ImageView imageCloudClose,
            @NonNull ImageView imageCloudVip,
            @NonNull ImageView imageCloudVipSmall,
            @NonNull ImageView imagePtzBackground,
            @NonNull ImageView imagePtzHBackground,
            @NonNull ImageView imageTalk,
            @NonNull ImageView imageTalkAnimation,
            @NonNull ConstraintLayout layoutBottomMenu,
            @NonNull ConstraintLayout layoutCloud,
            @NonNull ConstraintLayout layoutCloudAd,
            @NonNull ConstraintLayout layoutCloudInfo,
            @NonNull ConstraintLayout layoutCloudVip,
            @NonNull ConstraintLayout layoutRootView,
            @NonNull ConstraintLayout layoutControlButton,
            @NonNull ConstraintLayout layoutLedMode,
            @NonNull ConstraintLayout layoutLedSet,
            @NonNull LinearLayout layoutPackageInfo,
            @NonNull ConstraintLayout layoutPresets,
            @NonNull ConstraintLayout layoutPtzControl,
            @NonNull RechargeDialogBinding trafficRecharge,
            @NonNull UnpaidOrderDialogBinding unpaidOrder,
            @NonNull RecyclerView recyclerPresets,
            @NonNull AppCompatSeekBar seekbar,
            @NonNull TextView textCloudCount,
            @NonNull TextView textCloudExpire,
            @NonNull MaterialButton textCloudType,
            @NonNull TextView textLedAutoMsg,
            @NonNull TextView textLedMode,
            @NonNull TextView textLedPercent
    ) {
        // Assignments follow the parameter list, which is also the order bind looks views up.
        // Adding a view means changing the field, the parameter, the assignment, the lookup and
        // the constructor call together.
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
        this.imageCloudAdClose = imageCloudAdClose;
        this.imageCloudAdSmall = imageCloudAdSmall;
        this.imageCloudClose = imageCloudClose;
        this.imageCloudVip = imageCloudVip;
        this.imageCloudVipSmall = imageCloudVipSmall;
        this.imagePtzBackground = imagePtzBackground;
        this.imagePtzHBackground = imagePtzHBackground;
        this.imageTalk = imageTalk;
        this.imageTalkAnimation = imageTalkAnimation;
        this.layoutBottomMenu = layoutBottomMenu;
        this.layoutCloud = layoutCloud;
        this.layoutCloudAd = layoutCloudAd;
        this.layoutCloudInfo = layoutCloudInfo;
        this.layoutCloudVip = layoutCloudVip;
        this.layoutRootView = layoutRootView;
        this.layoutControlButton = layoutControlButton;
        this.layoutLedMode = layoutLedMode;
        this.layoutLedSet = layoutLedSet;
        this.layoutPackageInfo = layoutPackageInfo;
        this.layoutPresets = layoutPresets;
        this.layoutPtzControl = layoutPtzControl;
        this.trafficRecharge = trafficRecharge;
        this.unpaidOrder = unpaidOrder;
        this.recyclerPresets = recyclerPresets;
        this.seekbar = seekbar;
        this.textCloudCount = textCloudCount;
        this.textCloudExpire = textCloudExpire;
        this.textCloudType = textCloudType;
        this.textLedAutoMsg = textLedAutoMsg;
        this.textLedMode = textLedMode;
        this.textLedPercent = textLedPercent;
    }

    /**
     * Returns the root passed to the constructor. For instances made by bind, this is the view
     * given to bind, narrowed to ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Builds the binding from an inflated hierarchy by resolving 52 child ids one after another
     * and casting the root. It either returns a complete binding or throws; it never returns a
     * partial one.
     */
    @NonNull
    public static CameraControlBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the code after the block can still read it. After
        // a break it holds the id that was being searched for.
        int id;
        // Left with the id of the first required view that is missing.
        missingId:
        {
            // Each step sets id before its lookup, so a break always reports the view just
            // searched for. If the two lines were swapped, the error would name the previous view.
            id = R.id.button_banish;
            // findChildViewById searches the views below rootView, not rootView itself. Its
            // generic result is cast to the declared type, so a view with the right id but another
            // class throws ClassCastException here instead of yielding null.
            MaterialButton buttonBanish = ViewBindings.findChildViewById(rootView, id);
            if (buttonBanish == null) {
                break missingId;
            }

            // A missing view shows up only as null, never as an exception, so these checks are the
            // only guard. Views found before the missing one are simply dropped when the break
            // leaves the block.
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

            // Four separate ImageViews with cloud_ad ids are required, image_cloud_ad1 among them.
            // Each must exist on its own, because one never stands in for another.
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

            id = R.id.image_cloud_ad_close;
            ImageView imageCloudAdClose = ViewBindings.findChildViewById(rootView, id);
            if (imageCloudAdClose == null) {
                break missingId;
            }

            id = R.id.image_cloud_ad_small;
            ImageView imageCloudAdSmall = ViewBindings.findChildViewById(rootView, id);
            if (imageCloudAdSmall == null) {
                break missingId;
            }

            id = R.id.image_cloud_close;
            ImageView imageCloudClose = ViewBindings.findChildViewById(rootView, id);
            if (imageCloudClose == null) {
                break missingId;
            }

            id = R.id.image_cloud_vip;
            ImageView imageCloudVip = ViewBindings.findChildViewById(rootView, id);
            if (imageCloudVip == null) {
                break missingId;
            }

            id = R.id.image_cloud_vip_small;
            ImageView imageCloudVipSmall = ViewBindings.findChildViewById(rootView, id);
            if (imageCloudVipSmall == null) {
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

            id = R.id.layout_cloud_ad;
            ConstraintLayout layoutCloudAd = ViewBindings.findChildViewById(rootView, id);
            if (layoutCloudAd == null) {
                break missingId;
            }

            id = R.id.layout_cloud_info;
            ConstraintLayout layoutCloudInfo = ViewBindings.findChildViewById(rootView, id);
            if (layoutCloudInfo == null) {
                break missingId;
            }

            id = R.id.layout_cloud_vip;
            ConstraintLayout layoutCloudVip = ViewBindings.findChildViewById(rootView, id);
            if (layoutCloudVip == null) {
                break missingId;
            }

            // No lookup happens here: the root itself is cast. A root that is not a
            // ConstraintLayout throws ClassCastException at this point, after all earlier lookups
            // have succeeded, and so never reaches the missing-id message.
            ConstraintLayout layoutRootView = (ConstraintLayout) rootView;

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

            // Found as a plain View because it is handed to another binding class rather than
            // stored directly. It ends up in the field trafficRecharge, whose name differs from
            // this id.
            id = R.id.layout_traffic_recharge;
            View trafficRecharge = ViewBindings.findChildViewById(rootView, id);
            if (trafficRecharge == null) {
                break missingId;
            }
            // The nested bind runs only after the null check, so it always receives a found view.
            // It also runs before the remaining lookups, so any exception it throws leaves this
            // method before the later ids are checked.
            RechargeDialogBinding trafficBinding = RechargeDialogBinding.bind(trafficRecharge);

            // Same pattern as the recharge section: the view is checked for null and then wrapped
            // by its own binding class before the next lookup.
            id = R.id.layout_unpaid_order;
            View unpaidOrderView = ViewBindings.findChildViewById(rootView, id);
            if (unpaidOrderView == null) {
                break missingId;
            }
            UnpaidOrderDialogBinding unpaidOrderBinding = UnpaidOrderDialogBinding.bind(unpaidOrderView);

            // The RecyclerView is only located here. Nothing in bind sets an adapter or a layout
            // manager on it.
            id = R.id.recycler_presets;
            RecyclerView recyclerPresets = ViewBindings.findChildViewById(rootView, id);
            if (recyclerPresets == null) {
                break missingId;
            }

            id = R.id.seekbar;
            AppCompatSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
            if (seekbar == null) {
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
            // The view with id text_cloud_type must be a MaterialButton or a subclass, even though
            // the text ids around it are read as TextView.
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

            // Last lookup. Reaching the return below means every one of the 52 lookups returned a
            // non-null view of the declared type.
            id = R.id.text_led_percent;
            TextView textLedPercent = ViewBindings.findChildViewById(rootView, id);
            if (textLedPercent == null) {
                break missingId;
            }

            // Passes layoutRootView twice, once as rootView and once as the layoutRootView field,
            // so both point at the same view. Arguments must stay in the constructor's parameter
            // order, because many neighbours share a type and a swap would still compile.
            return new CameraControlBinding(
                    layoutRootView,
                    buttonBanish,
                    buttonBottom,
                    buttonCloud,
                    buttonEnlarge,
                    buttonLedClose,
                    buttonLeft,
                    buttonLvq,
                    buttonMessage,
                    buttonMore,
                    buttonPlayback,
                    buttonPresetsAdd,
                    buttonPresetsClose,
                    buttonRight,
                    buttonScreenshot,
                    buttonSetMore,
                    buttonSound,
                    buttonTalk,
                    buttonTop,
                    buttonVideo,
                    buttonWhiteLight,
                    imageCloudAd,
                    imageCloudAd1,
                    imageCloudAdClose,
                    imageCloudAdSmall,
                    imageCloudClose,
                    imageCloudVip,
                    imageCloudVipSmall,
                    imagePtzBackground,
                    imagePtzHBackground,
                    imageTalk,
                    imageTalkAnimation,
                    layoutBottomMenu,
                    layoutCloud,
                    layoutCloudAd,
                    layoutCloudInfo,
                    layoutCloudVip,
                    layoutRootView,
                    layoutControlButton,
                    layoutLedMode,
                    layoutLedSet,
                    layoutPackageInfo,
                    layoutPresets,
                    layoutPtzControl,
                    trafficBinding,
                    unpaidOrderBinding,
                    recyclerPresets,
                    seekbar,
                    textCloudCount,
                    textCloudExpire,
                    textCloudType,
                    textLedAutoMsg,
                    textLedMode,
                    textLedPercent
            );
        }
        // Reached only through a break. getResourceName turns the numeric id into its full
        // resource name in package:type/entry form; for example, a missing button_cloud gives a
        // name ending in id/button_cloud. An id that is not a resource at all would throw
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the failure as a NullPointerException carrying that name, so a layout without
        // any one required id makes bind throw.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
