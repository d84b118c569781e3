/*
 * A playback control bar that meets the IMediaController contract by showing itself in a
 * PopupWindow. setAnchorView makes this view the popup content, and setMediaPlayer links the
 * player whose state drives the first button. show and hide open or dismiss the popup and post
 * messages to the handler. The popup, handler and binding are public fields that must be set
 * before these calls.
 */
package com.fenmedex.app.activity.camera;

import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.fenmedex.app.databinding.ViewPlayerControllerBinding;
import com.pili.pldroid.player.IMediaController;

public class MediaController extends FrameLayout implements IMediaController {
    public ViewPlayerControllerBinding binding;

    protected MediaController() {
        super(null);
    }

    public ImageButton getCustomButton() {
        return binding.imageButtonSecond;
    }

    public final void updatePlayState() {
        binding.imageButtonFirst.setSelected(!playerControl.isPlaying());
    }

    public PopupWindow popupWindow;
    public int animationStyle;
    /**
     * This value is shared by all instances, and show() uses it only when an anchor is set.
     */
    public static int defaultTimeout = 3000;
    private static final int SHOW_PROGRESS = 2;

    public MediaPlayerControl playerControl;
    public boolean showing;
    public boolean controlEnabled;
    public Handler handler;
    public View anchorView;
    public long seekPosition;
    public int yOffset;

    public long getSeekPosition() {
        return seekPosition;
    }

    @Override
    public void hide() {
        if (showing) {
            // Dropping the pending progress messages stops refreshes of a bar that is no longer
            // shown.
            handler.removeMessages(SHOW_PROGRESS);
            popupWindow.dismiss();
            showing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setAnchorView(View view) {
        anchorView = view;

        popupWindow.setContentView(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setControlEnable(boolean ok) {
        controlEnabled = ok;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl playerControl) {
        this.playerControl = playerControl;
        updatePlayState();
    }

    @Override
    public void show() {
        // Without an anchor the timeout is 0, which keeps the bar up until hide is called.
        this.show(anchorView == null ? 0 : defaultTimeout);
    }

    @Override
    public void show(int timeout) {
        // Nothing is shown or scheduled while the controls are disabled.
        if (!controlEnabled) return;

        // The popup is placed only when it is not already showing. Later calls just refresh
        // progress and restart the timeout.
        if (!showing) {
            int[] location = new int[2];
            if (anchorView != null) {
                anchorView.getLocationOnScreen(location);
                Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

                popupWindow.setAnimationStyle(animationStyle);
                // The bar is placed at the anchor's left edge and bottom, raised by yOffset. For
                // example, an anchor at y=200 with height 600 and yOffset 100 puts the bar at
                // y=700.
                popupWindow.showAtLocation(anchorView, Gravity.TOP, anchorRect.left, anchorRect.bottom - yOffset);
            } else {
                popupWindow.setAnimationStyle(animationStyle);
                popupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
            }
        }

        showing = true;
        handler.sendEmptyMessage(SHOW_PROGRESS);
        updatePlayState();

        if (timeout != 0) {
            // Removing any pending message 1 first makes each show restart the countdown instead
            // of stacking timers.
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
        }
    }
}
