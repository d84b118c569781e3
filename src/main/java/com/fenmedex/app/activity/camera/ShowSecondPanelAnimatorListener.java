/*
 * Listens for the end of an animation in Camera2StitchActivity and then switches the overlay's
 * second panel pair: secondHiddenView becomes invisible and secondShownView visible.
 */
package com.fenmedex.app.activity.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ShowSecondPanelAnimatorListener extends AnimatorListenerAdapter {
    private final Camera2StitchActivity activity;

    public ShowSecondPanelAnimatorListener(Camera2StitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs only once the animation ends, so both views keep their previous visibility while it
        // plays.
        Camera2StitchActivity.getBinding(activity).overlay.secondHiddenView.setVisibility(View.INVISIBLE);
        Camera2StitchActivity.getBinding(activity).overlay.secondShownView.setVisibility(View.VISIBLE);
    }

}
