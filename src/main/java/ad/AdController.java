package ad;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.function.Consumer;

/**
 * The feed ad of the message screens (AdSwitchChecker.create / getController).
 */
public class AdController extends NativeExpressAdProvider {

    public void loadFeedAd(Activity activity, int width, int height, ViewGroup container,
                           Runnable onLoaded, Runnable onClosed, Consumer<String> onError) {
        load(activity, width, height, container, onLoaded, onClosed, onError);
    }
}
