/*
 * When the animator ends, including after a cancel, hides the primary animation view in the
 * CameraDualV2Activity binding and shows the primary view, so the real view takes the animated
 * one's place.
 */
package com.fenmedex.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class PrimaryOverlaySwapListener extends AnimatorListenerAdapter {

    private final CameraDualV2Activity activity;

    public PrimaryOverlaySwapListener(CameraDualV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CameraDualV2Activity.getBinding(activity).cameraLayout.primaryAnimView.setVisibility(View.INVISIBLE);
        CameraDualV2Activity.getBinding(activity).cameraLayout.primaryView.setVisibility(View.VISIBLE);
    }
}
