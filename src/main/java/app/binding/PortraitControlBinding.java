package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenmedex.app.R;
import com.google.android.material.button.MaterialButton;

/**
 * The portrait controls under the older single-camera screen's video (layout_portrait_control in activity_camera_landscape): PTZ pad, talk, presets and LED panels, the cloud panel and the 4G card / unpaid order banners.
 */
public final class PortraitControlBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final ImageButton addPresetButton;
    public final RechargeDialogBinding cardBanner;
    public final PortraitCloudPanelBinding cloudPanel;
    public final MaterialButton fullscreenButton;
    public final ImageButton hideDetailButton;
    public final ImageButton hidePresetsButton;
    public final ImageButton hideTalkPanelButton;
    public final TextView ledAutoLabel;
    public final AppCompatSeekBar ledDutySeekBar;
    public final ConstraintLayout ledModeButton;
    public final TextView ledModeText;
    public final ConstraintLayout ledPanel;
    public final ImageButton ledPanelCloseButton;
    public final MaterialButton ledToggleButton;
    public final MaterialButton lvqButton;
    public final MaterialButton motorResetButton;
    public final MaterialButton muteButton;
    public final MaterialButton portraitEntryButton;
    public final RecyclerView presetRecycler;
    public final ConstraintLayout presetsPanel;
    public final TextView progressText;
    public final ImageButton ptzDownButton;
    public final ImageButton ptzLeftButton;
    public final ImageButton ptzRightButton;
    public final ImageButton ptzUpButton;
    public final MaterialButton qzOneshotButton;
    public final MaterialButton showDetailButton;
    public final ConstraintLayout showDetailPanelView;
    public final MaterialButton showPresetsButton;
    public final MaterialButton showTalkPanelButton;
    public final MaterialButton snapshotButton;
    public final MaterialButton talkButton;
    public final ConstraintLayout talkPanel;
    public final UnpaidOrderDialogBinding unpaidBanner;

    public PortraitControlBinding(LinearLayout rootView, ImageButton addPresetButton, RechargeDialogBinding cardBanner, PortraitCloudPanelBinding cloudPanel, MaterialButton fullscreenButton, ImageButton hideDetailButton, ImageButton hidePresetsButton, ImageButton hideTalkPanelButton, TextView ledAutoLabel, AppCompatSeekBar ledDutySeekBar, ConstraintLayout ledModeButton, TextView ledModeText, ConstraintLayout ledPanel, ImageButton ledPanelCloseButton, MaterialButton ledToggleButton, MaterialButton lvqButton, MaterialButton motorResetButton, MaterialButton muteButton, MaterialButton portraitEntryButton, RecyclerView presetRecycler, ConstraintLayout presetsPanel, TextView progressText, ImageButton ptzDownButton, ImageButton ptzLeftButton, ImageButton ptzRightButton, ImageButton ptzUpButton, MaterialButton qzOneshotButton, MaterialButton showDetailButton, ConstraintLayout showDetailPanelView, MaterialButton showPresetsButton, MaterialButton showTalkPanelButton, MaterialButton snapshotButton, MaterialButton talkButton, ConstraintLayout talkPanel, UnpaidOrderDialogBinding unpaidBanner) {
        this.rootView = rootView;
        this.addPresetButton = addPresetButton;
        this.cardBanner = cardBanner;
        this.cloudPanel = cloudPanel;
        this.fullscreenButton = fullscreenButton;
        this.hideDetailButton = hideDetailButton;
        this.hidePresetsButton = hidePresetsButton;
        this.hideTalkPanelButton = hideTalkPanelButton;
        this.ledAutoLabel = ledAutoLabel;
        this.ledDutySeekBar = ledDutySeekBar;
        this.ledModeButton = ledModeButton;
        this.ledModeText = ledModeText;
        this.ledPanel = ledPanel;
        this.ledPanelCloseButton = ledPanelCloseButton;
        this.ledToggleButton = ledToggleButton;
        this.lvqButton = lvqButton;
        this.motorResetButton = motorResetButton;
        this.muteButton = muteButton;
        this.portraitEntryButton = portraitEntryButton;
        this.presetRecycler = presetRecycler;
        this.presetsPanel = presetsPanel;
        this.progressText = progressText;
        this.ptzDownButton = ptzDownButton;
        this.ptzLeftButton = ptzLeftButton;
        this.ptzRightButton = ptzRightButton;
        this.ptzUpButton = ptzUpButton;
        this.qzOneshotButton = qzOneshotButton;
        this.showDetailButton = showDetailButton;
        this.showDetailPanelView = showDetailPanelView;
        this.showPresetsButton = showPresetsButton;
        this.showTalkPanelButton = showTalkPanelButton;
        this.snapshotButton = snapshotButton;
        this.talkButton = talkButton;
        this.talkPanel = talkPanel;
        this.unpaidBanner = unpaidBanner;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PortraitControlBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.add_preset_button;
            ImageButton addPresetButton = ViewBindings.findChildViewById(rootView, id);
            if (addPresetButton == null) {
                break missingId;
            }

            id = R.id.layout_card_banner;
            View cardBannerView = ViewBindings.findChildViewById(rootView, id);
            if (cardBannerView == null) {
                break missingId;
            }
            RechargeDialogBinding cardBanner = RechargeDialogBinding.bind(cardBannerView);

            id = R.id.layout_cloud_panel;
            View cloudPanelView = ViewBindings.findChildViewById(rootView, id);
            if (cloudPanelView == null) {
                break missingId;
            }
            PortraitCloudPanelBinding cloudPanel = PortraitCloudPanelBinding.bind(cloudPanelView);

            id = R.id.fullscreen_button;
            MaterialButton fullscreenButton = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenButton == null) {
                break missingId;
            }

            id = R.id.hide_detail_button;
            ImageButton hideDetailButton = ViewBindings.findChildViewById(rootView, id);
            if (hideDetailButton == null) {
                break missingId;
            }

            id = R.id.hide_presets_button;
            ImageButton hidePresetsButton = ViewBindings.findChildViewById(rootView, id);
            if (hidePresetsButton == null) {
                break missingId;
            }

            id = R.id.hide_talk_panel_button;
            ImageButton hideTalkPanelButton = ViewBindings.findChildViewById(rootView, id);
            if (hideTalkPanelButton == null) {
                break missingId;
            }

            id = R.id.led_auto_label;
            TextView ledAutoLabel = ViewBindings.findChildViewById(rootView, id);
            if (ledAutoLabel == null) {
                break missingId;
            }

            id = R.id.led_duty_seek_bar;
            AppCompatSeekBar ledDutySeekBar = ViewBindings.findChildViewById(rootView, id);
            if (ledDutySeekBar == null) {
                break missingId;
            }

            id = R.id.led_mode_button;
            ConstraintLayout ledModeButton = ViewBindings.findChildViewById(rootView, id);
            if (ledModeButton == null) {
                break missingId;
            }

            id = R.id.led_mode_text;
            TextView ledModeText = ViewBindings.findChildViewById(rootView, id);
            if (ledModeText == null) {
                break missingId;
            }

            id = R.id.led_panel;
            ConstraintLayout ledPanel = ViewBindings.findChildViewById(rootView, id);
            if (ledPanel == null) {
                break missingId;
            }

            id = R.id.led_panel_close_button;
            ImageButton ledPanelCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (ledPanelCloseButton == null) {
                break missingId;
            }

            id = R.id.led_toggle_button;
            MaterialButton ledToggleButton = ViewBindings.findChildViewById(rootView, id);
            if (ledToggleButton == null) {
                break missingId;
            }

            id = R.id.lvq_button;
            MaterialButton lvqButton = ViewBindings.findChildViewById(rootView, id);
            if (lvqButton == null) {
                break missingId;
            }

            id = R.id.motor_reset_button;
            MaterialButton motorResetButton = ViewBindings.findChildViewById(rootView, id);
            if (motorResetButton == null) {
                break missingId;
            }

            id = R.id.mute_button;
            MaterialButton muteButton = ViewBindings.findChildViewById(rootView, id);
            if (muteButton == null) {
                break missingId;
            }

            id = R.id.portrait_entry_button;
            MaterialButton portraitEntryButton = ViewBindings.findChildViewById(rootView, id);
            if (portraitEntryButton == null) {
                break missingId;
            }

            id = R.id.preset_recycler;
            RecyclerView presetRecycler = ViewBindings.findChildViewById(rootView, id);
            if (presetRecycler == null) {
                break missingId;
            }

            id = R.id.presets_panel;
            ConstraintLayout presetsPanel = ViewBindings.findChildViewById(rootView, id);
            if (presetsPanel == null) {
                break missingId;
            }

            id = R.id.progress_text;
            TextView progressText = ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }

            id = R.id.ptz_down_button;
            ImageButton ptzDownButton = ViewBindings.findChildViewById(rootView, id);
            if (ptzDownButton == null) {
                break missingId;
            }

            id = R.id.ptz_left_button;
            ImageButton ptzLeftButton = ViewBindings.findChildViewById(rootView, id);
            if (ptzLeftButton == null) {
                break missingId;
            }

            id = R.id.ptz_right_button;
            ImageButton ptzRightButton = ViewBindings.findChildViewById(rootView, id);
            if (ptzRightButton == null) {
                break missingId;
            }

            id = R.id.ptz_up_button;
            ImageButton ptzUpButton = ViewBindings.findChildViewById(rootView, id);
            if (ptzUpButton == null) {
                break missingId;
            }

            id = R.id.qz_oneshot_button;
            MaterialButton qzOneshotButton = ViewBindings.findChildViewById(rootView, id);
            if (qzOneshotButton == null) {
                break missingId;
            }

            id = R.id.show_detail_button;
            MaterialButton showDetailButton = ViewBindings.findChildViewById(rootView, id);
            if (showDetailButton == null) {
                break missingId;
            }

            id = R.id.show_detail_panel_view;
            ConstraintLayout showDetailPanelView = ViewBindings.findChildViewById(rootView, id);
            if (showDetailPanelView == null) {
                break missingId;
            }

            id = R.id.show_presets_button;
            MaterialButton showPresetsButton = ViewBindings.findChildViewById(rootView, id);
            if (showPresetsButton == null) {
                break missingId;
            }

            id = R.id.show_talk_panel_button;
            MaterialButton showTalkPanelButton = ViewBindings.findChildViewById(rootView, id);
            if (showTalkPanelButton == null) {
                break missingId;
            }

            id = R.id.snapshot_button;
            MaterialButton snapshotButton = ViewBindings.findChildViewById(rootView, id);
            if (snapshotButton == null) {
                break missingId;
            }

            id = R.id.talk_button;
            MaterialButton talkButton = ViewBindings.findChildViewById(rootView, id);
            if (talkButton == null) {
                break missingId;
            }

            id = R.id.talk_panel;
            ConstraintLayout talkPanel = ViewBindings.findChildViewById(rootView, id);
            if (talkPanel == null) {
                break missingId;
            }

            id = R.id.layout_unpaid_banner;
            View unpaidBannerView = ViewBindings.findChildViewById(rootView, id);
            if (unpaidBannerView == null) {
                break missingId;
            }
            UnpaidOrderDialogBinding unpaidBanner = UnpaidOrderDialogBinding.bind(unpaidBannerView);

            return new PortraitControlBinding((LinearLayout) rootView, addPresetButton, cardBanner, cloudPanel, fullscreenButton, hideDetailButton, hidePresetsButton, hideTalkPanelButton, ledAutoLabel, ledDutySeekBar, ledModeButton, ledModeText, ledPanel, ledPanelCloseButton, ledToggleButton, lvqButton, motorResetButton, muteButton, portraitEntryButton, presetRecycler, presetsPanel, progressText, ptzDownButton, ptzLeftButton, ptzRightButton, ptzUpButton, qzOneshotButton, showDetailButton, showDetailPanelView, showPresetsButton, showTalkPanelButton, snapshotButton, talkButton, talkPanel, unpaidBanner);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
