/*
 * Listens for the end of a panel-switch animation in Camera2StitchActivity; when it finishes,
 * hiddenView in the activity's overlay becomes invisible and shownView becomes visible.
 */
package com.fenmedex.app.activity.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ShowPanelAnimatorListener extends AnimatorListenerAdapter {

    private final Camera2StitchActivity activity;

    public ShowPanelAnimatorListener(Camera2StitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // INVISIBLE rather than GONE keeps the view's layout space, so the rest of the overlay
        // does not shift.
        Camera2StitchActivity.getBinding(activity).overlay.hiddenView.setVisibility(View.INVISIBLE);
        Camera2StitchActivity.getBinding(activity).overlay.shownView.setVisibility(View.VISIBLE);
    }
}
