/*
 * Market channel that opens an app's details page in the Play Store, with the intent restricted to
 * the Play Store package. It is offered only when the default locale's country is not CN and that
 * package is installed.
 */
package com.fenmedex.app.utils.marketUpdater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Locale;

public class GooglePlayLauncher implements MarketChannel {

    public final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public boolean isAvailable(Context context) {
        // The country check ignores case, so a zh_CN default disqualifies the channel, while an
        // empty country passes.
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry())
                && isPackageInstalled(context, "com.android.vending");
    }

    @Override
    public boolean launch(Activity activity, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package keeps other markets from answering the market URI. If the Play Store
        // is absent, startActivity throws ActivityNotFoundException and false is returned; other
        // exceptions still propagate.
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            logger.info("跳转 Google Play Store...");
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            logger.warn("无法打开 Google Play Store");
            return false;
        }
    }
}
