package ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmedex.app.R;

import org.json.JSONObject;

/**
 * The splash ad (AdActivity, cold and hot start): the creative fills the container with a "skip N" countdown.
 * It ends, once, when the countdown runs out, on skip, on a click (after the landing page opens), when no ad comes
 * within the wait, or on an error; then onFinish runs.
 */
public class SplashAd extends AdSlot {

    /** How long the screen waits for an ad before going on without one. */
    public static final long LOAD_TIMEOUT_MILLIS = 3000;

    public Runnable onFinish;

    public SplashAd() {
        super("splash");
    }

    public void show(Activity activity, ViewGroup container, Runnable onFinish) {
        this.onFinish = onFinish;
        mainHandler.postDelayed(this::finish, LOAD_TIMEOUT_MILLIS);
        request(activity, (ad, creative) -> {
            mainHandler.removeCallbacksAndMessages(null);
            int[] left = {Math.max(1, ad.optInt("duration", 5))};
            ImageView image = creativeView(activity, ad, creative);
            container.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView skip = new TextView(activity);
            skip.setText(activity.getString(R.string.ads_skip, left[0]));
            skip.setOnClickListener(v -> {
                report(activity, ad, "skip");
                finish();
            });
            container.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            report(activity, ad, "show");
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    left[0]--;
                    if (left[0] <= 0) {
                        finish();
                        return;
                    }
                    skip.setText(activity.getString(R.string.ads_skip, left[0]));
                    mainHandler.postDelayed(this, 1000);
                }
            }, 1000);
        }, error -> finish());
    }

    @Override
    public void onClick(Activity activity, JSONObject ad) {
        super.onClick(activity, ad);
        finish();
    }

    public void finish() {
        mainHandler.removeCallbacksAndMessages(null);
        Runnable then = onFinish;
        onFinish = null;
        if (then != null && !destroyed) {
            then.run();
        }
    }
}
