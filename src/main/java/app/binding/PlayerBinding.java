/*
 * Binds a video-player control layout whose root also serves as its touch container. There is no
 * inflate method, so the tree must be created elsewhere and its root passed to bind. bind looks up
 * each control by id, wraps two included sub-layouts in their own binding classes, and then calls
 * the constructor. Several fields have names that differ from the ids and parameters they come
 * from, and rootView and viewTouch end up as the same object. A missing id throws a
 * NullPointerException naming that id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.MyQNTextureView;

public final class PlayerBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageButton buttonFullscreen;

    @NonNull
    public final ImageButton buttonPlay;

    @NonNull
    public final MaterialButton textSpeed;

    @NonNull
    public final ImageButton buttonExitFullscreen;

    @NonNull
    public final ImageView imageTop;

    @NonNull
    public final ImageView imageBottom;

    /**
     * Holds the view found under image_play through the constructor's playImage parameter; despite
     * its name it is typed as an ImageView, not an ImageButton.
     */
    @NonNull
    public final ImageView buttonPause;

    /**
     * A nested binding rather than a View; the included layout's own views are reached through it.
     */
    @NonNull
    public final BuiltinEmptyBinding emptyTip;

    @NonNull
    public final LoadLayoutBinding loadingView;

    @NonNull
    public final LinearLayout layoutPaused;

    @NonNull
    public final ConstraintLayout layoutControls;

    /**
     * bind sets this from the same cast root as rootView, so both fields refer to one view.
     */
    @NonNull
    public final ConstraintLayout viewTouch;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView textStartTime;

    @NonNull
    public final TextView textEndTime;

    @NonNull
    public final TextView textBitrate;

    @NonNull
    public final MyQNTextureView textureView;

    /**
     * Maps parameters to fields by position, not by name: enlargeButton becomes buttonFullscreen,
     * scaleButton becomes textSpeed, shrinkButton becomes buttonExitFullscreen, playImage becomes
     * buttonPause, settingsLayout becomes layoutControls and containerLayout becomes viewTouch;
     * reordering same-typed arguments compiles and swaps fields silently.
     */
    public PlayerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton enlargeButton,
                         @NonNull ImageButton playButton, @NonNull MaterialButton scaleButton,
                         @NonNull ImageButton shrinkButton, @NonNull ImageView fakeLiveImage,
                         @NonNull ImageView fakeLiveImage2, @NonNull ImageView playImage,
                         @NonNull BuiltinEmptyBinding emptyLayout,
                         @NonNull LoadLayoutBinding loadLayout, @NonNull LinearLayout pauseLayout,
                         @NonNull ConstraintLayout settingsLayout,
                         @NonNull ConstraintLayout containerLayout, @NonNull SeekBar progressBar,
                         @NonNull TextView currentTimeText, @NonNull TextView endTimeText,
                         @NonNull TextView flowText, @NonNull MyQNTextureView textureView) {
        this.rootView = rootView;
        this.buttonFullscreen = enlargeButton;
        this.buttonPlay = playButton;
        this.textSpeed = scaleButton;
        this.buttonExitFullscreen = shrinkButton;
        this.imageTop = fakeLiveImage;
        this.imageBottom = fakeLiveImage2;
        this.buttonPause = playImage;
        this.emptyTip = emptyLayout;
        this.loadingView = loadLayout;
        this.layoutPaused = pauseLayout;
        this.layoutControls = settingsLayout;
        this.viewTouch = containerLayout;
        this.seekBar = progressBar;
        this.textStartTime = currentTimeText;
        this.textEndTime = endTimeText;
        this.textBitrate = flowText;
        this.textureView = textureView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The only factory here: callers inflate the layout themselves and pass its root, which must
     * be a ConstraintLayout.
     */
    @NonNull
    public static PlayerBinding bind(@NonNull View rootView) {
        // Looks up each required child; on the first missing one, breaks out with its id.
        int id;
        missingId:
        {
            id = R.id.button_enlarge;
            ImageButton enlargeButton = ViewBindings.findChildViewById(rootView, id);
            if (enlargeButton == null) {
                break missingId;
            }

            id = R.id.button_play;
            ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.button_scale;
            MaterialButton scaleButton = ViewBindings.findChildViewById(rootView, id);
            if (scaleButton == null) {
                break missingId;
            }

            id = R.id.button_shrink;
            ImageButton shrinkButton = ViewBindings.findChildViewById(rootView, id);
            if (shrinkButton == null) {
                break missingId;
            }

            id = R.id.image_fake_live;
            ImageView fakeLiveImage = ViewBindings.findChildViewById(rootView, id);
            if (fakeLiveImage == null) {
                break missingId;
            }

            id = R.id.image_fake_live2;
            ImageView fakeLiveImage2 = ViewBindings.findChildViewById(rootView, id);
            if (fakeLiveImage2 == null) {
                break missingId;
            }

            id = R.id.image_play;
            ImageView playImage = ViewBindings.findChildViewById(rootView, id);
            if (playImage == null) {
                break missingId;
            }

            id = R.id.layout_empty;
            // Kept as a plain View, since only the nested binding built from it on the following
            // lines is stored.
            View emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            // The nested bind runs before the remaining lookups; any exception it raises leaves
            // this method directly and bypasses the missing-id message below.
            BuiltinEmptyBinding binding_emptyLayout = BuiltinEmptyBinding.bind(emptyLayout);

            id = R.id.layout_load;
            View loadLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadLayout == null) {
                break missingId;
            }
            LoadLayoutBinding binding_loadLayout = LoadLayoutBinding.bind(loadLayout);

            id = R.id.layout_pause;
            LinearLayout pauseLayout = ViewBindings.findChildViewById(rootView, id);
            if (pauseLayout == null) {
                break missingId;
            }

            // The layout_set id is a MaterialCardView in CameraConfigBinding but must be a
            // ConstraintLayout in this layout; each binding checks the type only within its own
            // layout, and a mismatch throws ClassCastException on assignment.
            id = R.id.layout_set;
            ConstraintLayout settingsLayout = ViewBindings.findChildViewById(rootView, id);
            if (settingsLayout == null) {
                break missingId;
            }

            // The container is the root itself, taken by cast because findChildViewById searches
            // only below the root; a root of another type throws ClassCastException here, before
            // the later lookups run.
            ConstraintLayout containerLayout = (ConstraintLayout) rootView;

            // The SeekBar sits under the id progress and is stored as seekBar; a view of another
            // type under that id fails the assignment.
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

            id = R.id.texture_view;
            MyQNTextureView textureView = ViewBindings.findChildViewById(rootView, id);
            if (textureView == null) {
                break missingId;
            }

            // containerLayout is passed twice, once as the root and once for the viewTouch
            // parameter.
            return new PlayerBinding(containerLayout, enlargeButton, playButton,
                    scaleButton, shrinkButton, fakeLiveImage, fakeLiveImage2, playImage,
                    binding_emptyLayout, binding_loadLayout, pauseLayout, settingsLayout,
                    containerLayout, progressBar, currentTimeText, endTimeText, flowText,
                    textureView);
        }
        // Names the missing view by its package:type/entry resource name; getResourceName throws
        // Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
