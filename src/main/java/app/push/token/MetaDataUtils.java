/*
 * Reads one string value from the meta-data declared for this app's application in its manifest.
 */
package app.push.token;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class MetaDataUtils {

    public static String getMetaDataString(Context context, String key) {
        // An empty string is returned when the package lookup fails, when there is no meta-data
        // bundle, or when the key is missing.
        String metaData = "";
        try {
            ApplicationInfo ai = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                metaData = ai.metaData.getString(key, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("MetaDataUtils", e);
        }
        return metaData;
    }
}
