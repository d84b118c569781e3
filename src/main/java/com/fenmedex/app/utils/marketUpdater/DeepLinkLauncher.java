/*
 * Market channel that opens an arbitrary link with a VIEW intent. It reports itself as always
 * available and turns any launch failure into a logged false.
 */
package com.fenmedex.app.utils.marketUpdater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeepLinkLauncher implements MarketChannel {

    public final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public boolean launch(Activity activity, String link) {
        // Unlike the package-based channels, the second argument here is the full link. Any
        // exception from parsing it or starting the activity is caught, so this method returns
        // true only when startActivity completed.
        try {
            logger.info("跳转 deeplink link={}", link);
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            logger.warn("无法跳转 deeplink, link={}, error={}", link, e.toString());
            return false;
        }
    }
}
