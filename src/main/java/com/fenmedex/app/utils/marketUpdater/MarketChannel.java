package com.fenmedex.app.utils.marketUpdater;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * One way to reach a store page for the update: an app store, or a plain link.
 */
public interface MarketChannel {

    boolean isAvailable(Context context);

    /**
     * @param target the package to show in the store, or the link to open
     * @return false when it could not be started
     */
    boolean launch(Activity activity, String target);

    default boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
