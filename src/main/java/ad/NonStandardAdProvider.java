package ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * The non-standard ad of the device list: shown by an outside ad service (AdServiceProvider), under the same ad
 * switch and paid-user gate as the other ads, and off while the service has no ad key.
 */
public class NonStandardAdProvider extends AdSlot {

    public final AdServiceProvider service;

    public NonStandardAdProvider(AdServiceProvider service) {
        super("nonstandard");
        this.service = service;
    }

    @Override
    public boolean isDisabled(Context context) {
        return super.isDisabled(context) || service.isAdKeyMissing(context);
    }

    public void load(Activity activity, ViewGroup container, Runnable onDismiss) {
        service.loadAd(activity, container, onDismiss);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        service.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        service.onDestroy(activity);
        super.onDestroy(activity);
    }
}
