package ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenmedex.app.R;

import java.util.function.Consumer;

/**
 * The feed (native express) ad: the creative fills the container at the width asked (height 0: as tall as the
 * creative), with a close mark. Closing removes it and tells the screen.
 */
public class NativeExpressAdProvider extends AdSlot {

    public NativeExpressAdProvider() {
        this("feed");
    }

    /** A banner of another ad type (its own switch) placed the same way. */
    public NativeExpressAdProvider(String type) {
        super(type);
    }

    public void load(Activity activity, int width, int height, ViewGroup container,
                     Runnable onShown, Runnable onClosed, Consumer<String> onError) {
        request(activity, (ad, creative) -> {
            FrameLayout card = new FrameLayout(activity);
            card.addView(creativeView(activity, ad, creative), new FrameLayout.LayoutParams(width,
                    height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView close = new TextView(activity);
            close.setText(R.string.ads_close);
            close.setOnClickListener(v -> {
                container.removeView(card);
                report(activity, ad, "close");
                current = null;
                if (onClosed != null) {
                    onClosed.run();
                }
            });
            card.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            container.removeAllViews();
            container.addView(card);
            report(activity, ad, "show");
            if (onShown != null) {
                onShown.run();
            }
        }, onError);
    }
}
