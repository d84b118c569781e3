/*
 * Market channel that opens a package's details page in the Honor app market. It is available only
 * when that market's package is installed.
 */
package com.fenmedex.app.utils.marketUpdater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HonorMarketLauncher implements MarketChannel {

    public final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public boolean isAvailable(Context context) {
        return isPackageInstalled(context, "com.hihonor.appmarket");
    }

    @Override
    public boolean launch(Activity activity, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Binding the intent to the Honor market package stops other stores from handling the URI.
        // A missing handler is logged and returns false, while any other exception propagates to
        // the caller.
        intent.setPackage("com.hihonor.appmarket");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            logger.info("跳转荣耀应用市场...");
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            logger.warn("无法打开荣耀应用市场");
            return false;
        }
    }
}
