/*
 * Glide model URL whose cache key drops the query string, so URLs that differ only in their query
 * share one cache entry; an empty or null url is returned unchanged.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

public class StrippedUrl extends GlideUrl {
    public final String url;

    public StrippedUrl(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public String getCacheKey() {
        if (!TextUtils.isEmpty(url)) {
            return Uri.parse(url).buildUpon().clearQuery().build().toString();
        } else {
            return url;
        }
    }
}
