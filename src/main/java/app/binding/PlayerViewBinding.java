/*
 * Wraps an inflated player-screen layout and exposes its child views as final fields, so callers
 * can reach the controls, time texts, seek bar and PlayerView without repeated lookups. The static
 * bind method looks up each required child by resource id in a fixed order. It wraps two child
 * subtrees in their own binding types and passes everything to the constructor. The first id that
 * resolves to nothing aborts with an exception naming that id. Fields are set once and never
 * reassigned, so a binding stays tied to the view tree it was built from.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

/**
 * Instances normally come from bind. The public constructor does no checking, so a caller using it
 * directly must supply the matching views itself.
 */
public final class PlayerViewBinding implements ViewBinding {

    /**
     * When built through bind, this is the same object as rootLayout, since both are rootView cast
     * to ConstraintLayout.
     */
    public final ConstraintLayout root;

    public final ImageButton buttonFullscreen;

    public final ImageButton buttonPlay;

    public final MaterialButton buttonSpeed;

    public final ImageButton buttonExitFullscreen;

    public final ImageButton buttonMute;

    public final ImageView imageZoom;

    public final ImageView buttonPause;

    /**
     * Holds a nested binding over the layout_empty subtree rather than the raw child View.
     * layoutLoading below does the same for layout_load.
     */
    public final BuiltinEmptyBinding layoutTips;

    public final LoadLayoutBinding layoutLoading;

    public final LinearLayout viewPaused;

    public final ConstraintLayout layoutBottomBar;

    public final ConstraintLayout layoutControls;

    public final ConstraintLayout rootLayout;

    public final PlayerView playerView;

    public final SeekBar seekBar;

    public final TextView textCurrentTime;

    public final TextView textEndTime;

    public final TextView textBitrate;

    public final View viewTouch;

    /**
     * Parameters follow the layout's id names while fields use other names, so the mapping is
     * purely by position. For example, buttonEnlarge is stored in buttonFullscreen, imageFakeLive
     * in imageZoom, and imagePlay in buttonPause. Adding a view means inserting it at the same
     * position here and in the constructor call at the end of bind.
     */
    public PlayerViewBinding(
            ConstraintLayout root,
            ImageButton buttonEnlarge,
            ImageButton buttonPlay,
            MaterialButton buttonScale,
            ImageButton buttonShrink,
            ImageButton buttonSound,
            ImageView imageFakeLive,
            ImageView imagePlay,
            BuiltinEmptyBinding layoutEmpty,
            LoadLayoutBinding layoutLoad,
            LinearLayout layoutPause,
            ConstraintLayout layoutProgress,
            ConstraintLayout layoutSet,
            ConstraintLayout rootLayout,
            PlayerView playerView,
            SeekBar progressBar,
            TextView currentTimeText,
            TextView endTimeText,
            TextView flowText,
            View viewTouch) {
        this.root = root;
        this.buttonFullscreen = buttonEnlarge;
        this.buttonPlay = buttonPlay;
        this.buttonSpeed = buttonScale;
        this.buttonExitFullscreen = buttonShrink;
        this.buttonMute = buttonSound;
        this.imageZoom = imageFakeLive;
        this.buttonPause = imagePlay;
        this.layoutTips = layoutEmpty;
        this.layoutLoading = layoutLoad;
        this.viewPaused = layoutPause;
        this.layoutBottomBar = layoutProgress;
        this.layoutControls = layoutSet;
        this.rootLayout = rootLayout;
        this.playerView = playerView;
        this.seekBar = progressBar;
        this.textCurrentTime = currentTimeText;
        this.textEndTime = endTimeText;
        this.textBitrate = flowText;
        this.viewTouch = viewTouch;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Resolves every required child under rootView. A binding is returned only if all lookups
     * succeed; otherwise the method throws.
     */
    public static PlayerViewBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so when a lookup fails it still holds the id being
        // searched, which the error message then reports.
        int id;
        // Any break in this labeled block skips the return and falls through to the error path
        // below. The label and the later String variable share a name, but Java keeps labels and
        // variables in separate namespaces.
        missingId:
        {
            id = R.id.button_enlarge;
            ImageButton buttonEnlarge = ViewBindings.findChildViewById(rootView, id);
            if (buttonEnlarge == null) {
                break missingId;
            }

            id = R.id.button_play;
            ImageButton buttonPlay = ViewBindings.findChildViewById(rootView, id);
            if (buttonPlay == null) {
                break missingId;
            }

            id = R.id.button_scale;
            MaterialButton buttonScale = ViewBindings.findChildViewById(rootView, id);
            if (buttonScale == null) {
                break missingId;
            }

            id = R.id.button_shrink;
            ImageButton buttonShrink = ViewBindings.findChildViewById(rootView, id);
            if (buttonShrink == null) {
                break missingId;
            }

            id = R.id.button_sound;
            ImageButton buttonSound = ViewBindings.findChildViewById(rootView, id);
            if (buttonSound == null) {
                break missingId;
            }

            id = R.id.image_fake_live;
            ImageView imageFakeLive = ViewBindings.findChildViewById(rootView, id);
            if (imageFakeLive == null) {
                break missingId;
            }

            id = R.id.image_play;
            ImageView imagePlay = ViewBindings.findChildViewById(rootView, id);
            if (imagePlay == null) {
                break missingId;
            }

            id = R.id.layout_empty;
            View layoutEmpty = ViewBindings.findChildViewById(rootView, id);
            if (layoutEmpty == null) {
                break missingId;
            }
            // Built only after the null check, so the nested bind always receives a real view. Any
            // exception it raises propagates out of this method.
            BuiltinEmptyBinding builtinEmptyBinding = BuiltinEmptyBinding.bind(layoutEmpty);

            id = R.id.layout_load;
            View layoutLoad = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoad == null) {
                break missingId;
            }
            LoadLayoutBinding loadLayoutBinding = LoadLayoutBinding.bind(layoutLoad);

            id = R.id.layout_pause;
            LinearLayout layoutPause = ViewBindings.findChildViewById(rootView, id);
            if (layoutPause == null) {
                break missingId;
            }

            id = R.id.layout_progress;
            ConstraintLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
            if (layoutProgress == null) {
                break missingId;
            }

            id = R.id.layout_set;
            ConstraintLayout layoutSet = ViewBindings.findChildViewById(rootView, id);
            if (layoutSet == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout. By this point the
            // earlier lookups have already run.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.player_view;
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.progress;
            SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.text_current_time;
            TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
            if (currentTimeText == null) {
                break missingId;
            }

            id = R.id.text_end_time;
            TextView endTimeText = ViewBindings.findChildViewById(rootView, id);
            if (endTimeText == null) {
                break missingId;
            }

            id = R.id.text_flow;
            TextView flowText = ViewBindings.findChildViewById(rootView, id);
            if (flowText == null) {
                break missingId;
            }

            id = R.id.view_touch;
            View viewTouch = ViewBindings.findChildViewById(rootView, id);
            if (viewTouch == null) {
                break missingId;
            }

            // Arguments must match the constructor's parameter order exactly. Several neighbouring
            // parameters share a type, so swapping two of them would still compile but wire the
            // wrong views.
            return new PlayerViewBinding(
                    (ConstraintLayout) rootView,
                    buttonEnlarge,
                    buttonPlay,
                    buttonScale,
                    buttonShrink,
                    buttonSound,
                    imageFakeLive,
                    imagePlay,
                    builtinEmptyBinding,
                    loadLayoutBinding,
                    layoutPause,
                    layoutProgress,
                    layoutSet,
                    rootLayout,
                    playerView,
                    progressBar,
                    currentTimeText,
                    endTimeText,
                    flowText,
                    viewTouch);
        }
        // For example, if button_play is absent, id still equals R.id.button_play. getResourceName
        // then returns the full "package:id/button_play" form, which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
