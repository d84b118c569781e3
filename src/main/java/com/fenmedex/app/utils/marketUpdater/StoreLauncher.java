package com.fenmedex.app.utils.marketUpdater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A store app, offered only when it is installed; it opens on the details page of the package.
 */
public class StoreLauncher implements MarketChannel {

    public final Logger logger = LoggerFactory.getLogger(getClass());

    public final String marketPackage;

    public StoreLauncher(String marketPackage) {
        this.marketPackage = marketPackage;
    }

    @Override
    public boolean isAvailable(Context context) {
        return isPackageInstalled(context, marketPackage);
    }

    @Override
    public boolean launch(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(marketPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            logger.warn("无法打开应用市场 {}", marketPackage);
            return false;
        }
    }
}
