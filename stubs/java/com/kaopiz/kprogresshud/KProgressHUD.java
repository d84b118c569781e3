// Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served): a progress dialog with only
// the calls the base activities and fragments make, built on the layout kprogresshud_hud.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A dialog in the middle of the screen holding one progress view. show() waits the grace time
 * before the dialog appears, so work that ends sooner (dismiss() within the grace time) shows
 * nothing.
 */
public class KProgressHUD {
    private final HudDialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable graceRunnable = this::showNow;
    private int graceTimeMs;
    private boolean finished;

    public KProgressHUD(Context context) {
        dialog = new HudDialog(context);
        dialog.backgroundColor = context.getResources().getColor(R.color.kprogresshud_default_color);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /** Milliseconds show() waits before the dialog appears. */
    public KProgressHUD setGraceTime(int graceTimeMs) {
        this.graceTimeMs = graceTimeMs;
        return this;
    }

    /** Colour of the rounded box behind the progress view; 0 leaves only the view. */
    public KProgressHUD setBackgroundColor(int color) {
        dialog.backgroundColor = color;
        return this;
    }

    /** How far the screen behind the dialog is darkened, 0 (not) to 1 (black). */
    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setCustomView(View view) {
        dialog.customView = view;
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            finished = false;
            handler.removeCallbacks(graceRunnable);
            if (graceTimeMs == 0) {
                showNow();
            } else {
                handler.postDelayed(graceRunnable, graceTimeMs);
            }
        }
        return this;
    }

    public void dismiss() {
        finished = true;
        handler.removeCallbacks(graceRunnable);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showNow() {
        if (!finished) {
            dialog.show();
        }
    }

    private static final class HudDialog extends Dialog {
        View customView;
        int backgroundColor;
        float dimAmount;

        HudDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.kprogresshud_hud);
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = dimAmount;
            window.setAttributes(attributes);

            GradientDrawable box = new GradientDrawable();
            box.setCornerRadius(Helper.dpToPixel(10, getContext()));
            box.setColor(backgroundColor);
            findViewById(R.id.background).setBackground(box);

            View indicator = customView;
            if (indicator == null) {
                ImageView spinner = new ImageView(getContext());
                spinner.setImageResource(R.drawable.kprogresshud_spinner);
                indicator = spinner;
            }
            if (indicator.getParent() instanceof ViewGroup) {
                ((ViewGroup) indicator.getParent()).removeView(indicator);
            }
            FrameLayout container = findViewById(R.id.container);
            container.addView(indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            findViewById(R.id.label).setVisibility(View.GONE);
            findViewById(R.id.details_label).setVisibility(View.GONE);
        }
    }
}
