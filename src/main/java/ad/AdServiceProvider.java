package ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * An outside ad service behind the non-standard ad (com.fenmedex.app.ad.nonstandard.NonstandardAdServiceProvider).
 */
public interface AdServiceProvider {

    boolean isAdKeyMissing(Context context);

    void loadAd(Activity activity, ViewGroup container, Runnable onDismiss);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);
}
