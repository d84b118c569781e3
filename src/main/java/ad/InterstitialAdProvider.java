package ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenmedex.app.R;

import org.json.JSONObject;

/**
 * The interstitial ad: load asks for it and says when it is ready; show puts it over the screen in a dialog until
 * the user closes it.
 */
public class InterstitialAdProvider extends AdSlot {

    public Bitmap creative;

    public Runnable onShown;

    public Runnable onClosed;

    public InterstitialAdProvider() {
        super("interstitial");
    }

    public void load(Activity activity, Runnable onLoaded, Runnable onShown, Runnable onClosed) {
        this.onShown = onShown;
        this.onClosed = onClosed;
        request(activity, (ad, bitmap) -> {
            creative = bitmap;
            if (onLoaded != null) {
                onLoaded.run();
            }
        }, null);
    }

    public void show(Activity activity) {
        JSONObject ad = current;
        if (ad == null || creative == null || activity.isFinishing()) {
            return;
        }
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(creativeView(activity, ad, creative));
        TextView close = new TextView(activity);
        close.setText(R.string.ads_close);
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog = new Dialog(activity);
        dialog.setContentView(frame);
        dialog.setOnDismissListener(d -> {
            report(activity, ad, "close");
            dialog = null;
            if (onClosed != null) {
                onClosed.run();
            }
        });
        close.setOnClickListener(v -> dialog.dismiss());
        current = null;
        creative = null;
        dialog.show();
        report(activity, ad, "show");
        if (onShown != null) {
            onShown.run();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        creative = null;
        super.onDestroy(activity);
    }
}
