package ad;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.function.Consumer;

/**
 * The banner ad of the "me" page (AdSwitchChecker.createAdManager), under the ad switch for "banner".
 */
public class AdManager extends NativeExpressAdProvider {

    public AdManager() {
        super("banner");
    }

    public void loadBanner(Activity activity, int width, int height, ViewGroup container,
                           Runnable onShown, Runnable onClosed, Consumer<String> onError) {
        load(activity, width, height, container, onShown, onClosed, onError);
    }
}
