package app.badge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * One launcher's way of showing a count on the app icon. BadgeManager asks each candidate how well
 * it matches the home launcher's package and uses the best.
 */
public interface LauncherAdapter {

    /**
     * 0 for a launcher this adapter does not know; higher for a better match.
     */
    int getMatchScore(Context context, String launcherPackage);

    /**
     * Shows count on the icon of the launcher activity className; 0 clears it.
     */
    void setBadgeCount(Context context, int count, String className);

    /**
     * The change_badge call of the Huawei-style launcher badge providers (Huawei, Honor).
     */
    static void changeBadge(Context context, String uri, int count, String className) {
        Bundle extras = new Bundle();
        extras.putString("package", context.getPackageName());
        extras.putString("class", className);
        extras.putInt("badgenumber", count);
        callProvider(context, uri, "change_badge", extras);
    }

    /**
     * Calls a launcher's badge content provider. A launcher that is not there (or refuses) is only
     * logged.
     */
    static void callProvider(Context context, String uri, String method, Bundle extras) {
        try {
            context.getContentResolver().call(Uri.parse(uri), method, null, extras);
        } catch (Exception e) {
            Log.w("LauncherAdapter", method + " " + uri + " failed", e);
        }
    }
}
