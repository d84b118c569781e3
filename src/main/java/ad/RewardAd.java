package ad;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenmedex.app.R;

import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * The reward video ad of the rewards page: it plays for the ad's duration with a countdown; watched to the end it
 * earns the reward (its reward_url goes to the page, which credits the points), closed earlier it does not.
 */
public class RewardAd extends AdSlot {

    public RewardAd() {
        super("reward");
    }

    public void show(Activity activity, Runnable onSuccess, Consumer<String> onRewardUrl, Consumer<String> onError) {
        request(activity, (ad, creative) -> {
            int[] left = {Math.max(1, ad.optInt("duration", 15))};
            boolean[] rewarded = {false};
            FrameLayout frame = new FrameLayout(activity);
            frame.addView(creativeView(activity, ad, creative));
            TextView counter = new TextView(activity);
            counter.setText(String.valueOf(left[0]));
            frame.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            dialog = new Dialog(activity);
            dialog.setContentView(frame);
            dialog.setCancelable(false);
            counter.setOnClickListener(v -> dialog.dismiss());
            dialog.setOnDismissListener(d -> {
                mainHandler.removeCallbacksAndMessages(null);
                report(activity, ad, "close");
                dialog = null;
                current = null;
                if (rewarded[0]) {
                    onSuccess.run();
                } else {
                    onError.accept("未看完激励视频");
                }
            });
            Runnable tick = new Runnable() {
                @Override
                public void run() {
                    left[0]--;
                    if (left[0] > 0) {
                        counter.setText(String.valueOf(left[0]));
                        mainHandler.postDelayed(this, 1000);
                        return;
                    }
                    rewarded[0] = true;
                    counter.setText(R.string.ads_close);
                    report(activity, ad, "reward");
                    onRewardUrl.accept(ad.optString("reward_url"));
                }
            };
            dialog.show();
            report(activity, ad, "show");
            mainHandler.postDelayed(tick, 1000);
        }, onError);
    }
}
