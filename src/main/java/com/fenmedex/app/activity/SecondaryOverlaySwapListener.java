/*
 * When the animator ends, including after a cancel, hides the secondary animation view in the
 * CameraDualV2Activity binding and shows the secondary view, so the real view takes the animated
 * one's place.
 */
package com.fenmedex.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class SecondaryOverlaySwapListener extends AnimatorListenerAdapter {

    private final CameraDualV2Activity activity;

    public SecondaryOverlaySwapListener(CameraDualV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CameraDualV2Activity.getBinding(activity).cameraLayout.secondaryAnimView.setVisibility(View.INVISIBLE);
        CameraDualV2Activity.getBinding(activity).cameraLayout.secondaryView.setVisibility(View.VISIBLE);
    }
}
