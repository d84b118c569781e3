package app.util;

import android.net.Uri;
import android.text.TextUtils;

import g1.g_2;

public class StrippedUrl extends g_2 {
    public final String url;

    public StrippedUrl(String url) {
        super(url);
        this.url = url;
    }

    /**
     * Drops the query but keeps scheme, host, path and fragment; a null or empty url is returned
     * as it is.
     */
    @Override
    public String c() {
        if (!TextUtils.isEmpty(url)) {
            return Uri.parse(url).buildUpon().clearQuery().build().toString();
        } else {
            return url;
        }
    }
}
