/*
 * Reads a stored identifier string from a private shared-preferences file and returns an empty
 * string when none is stored.
 */
package app.util;

import android.content.Context;

public class OaidStore {

    public static String getOaid(Context context) {
        return readOaid(context);
    }

    public static String readOaid(Context context) {
        return context.getSharedPreferences("umeng_sp_oaid", Context.MODE_PRIVATE)
                .getString("key_umeng_sp_oaid", "");
    }
}
