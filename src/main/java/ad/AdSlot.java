package ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.function.Consumer;

/**
 * What every ad type of the ad layer shares: the switch check, one ad request at a time (answered on the main
 * thread, dropped after onDestroy), the creative view and the event reports.
 */
public abstract class AdSlot {

    public static final Logger LOG = LoggerFactory.getLogger(AdSlot.class);

    /** An ad with its creative, as delivered to the slot. */
    public interface Loaded {
        void onLoaded(JSONObject ad, Bitmap creative);
    }

    public final String type;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean destroyed = false;

    /** The ad now loaded or shown; event reports name it. */
    public JSONObject current;

    /** The ad's own window (interstitial, reward), closed without reports when the screen goes. */
    public Dialog dialog;

    public AdSlot(String type) {
        this.type = type;
    }

    public void onCreate(Activity activity) {
        destroyed = false;
    }

    public void onDestroy(Activity activity) {
        destroyed = true;
        current = null;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** The ad switch and the paid-user gate (AdSwitchChecker) for this slot type. */
    public boolean isDisabled(Context context) {
        return AdSwitchChecker.getInstance().isDisabled(context, type);
    }

    /** The slot an ad request names: the screen, unless the ad has a slot id of its own. */
    public String slotName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    /** Asks the ad server for an ad of this type for the slot named by the screen, then loads its creative. */
    public void request(Activity activity, Loaded onLoaded, Consumer<String> onError) {
        Context app = activity.getApplicationContext();
        String slot = slotName(activity);
        AdServer.EXECUTOR.execute(() -> {
            try {
                JSONObject ad = AdServer.fetchAd(app, slot, type);
                if (ad == null) {
                    deliverError(onError, "no ad");
                    return;
                }
                byte[] bytes = AdServer.fetchCreative(ad.optString("image"));
                Bitmap creative = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                mainHandler.post(() -> {
                    if (destroyed) {
                        return;
                    }
                    current = ad;
                    onLoaded.onLoaded(ad, creative);
                });
            } catch (Exception e) {
                deliverError(onError, String.valueOf(e.getLocalizedMessage()));
            }
        });
    }

    private void deliverError(Consumer<String> onError, String message) {
        LOG.info("{}广告加载失败: {}", type, message);
        mainHandler.post(() -> {
            if (!destroyed && onError != null) {
                onError.accept(message);
            }
        });
    }

    /** The creative as a view; a click reports it and opens the ad's landing page. */
    public ImageView creativeView(Activity activity, JSONObject ad, Bitmap creative) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(creative);
        image.setContentDescription(ad.optString("title"));
        image.setOnClickListener(v -> onClick(activity, ad));
        return image;
    }

    public void onClick(Activity activity, JSONObject ad) {
        report(activity, ad, "click");
        String link = ad.optString("link");
        if (!TextUtils.isEmpty(link)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (Exception e) {
                LOG.warn("打开广告落地页失败 {}", e.getLocalizedMessage());
            }
        }
    }

    public void report(Context context, JSONObject ad, String event) {
        AdServer.report(context, ad, event);
    }
}
