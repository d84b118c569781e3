/*
 * Base for bridge objects: keeps the page URL set through setUrl and allows calls only from https
 * URLs whose host equals an allowed host or is a subdomain of one.
 */
package com.fenmedex.app.component.jsApi;

import android.content.Context;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public abstract class BaseJsApi {
    public static final Logger LOG = LoggerFactory.getLogger(BaseJsApi.class);

    public final Context context;
    public Uri url;

    public BaseJsApi(Context context) {
        this.context = context;
    }

    public Uri getUrl() {
        return url;
    }

    public abstract List<String> getAllowedHosts();

    public boolean isAllowedUrl() {
        Uri url = getUrl();
        if (url == null) {
            return false;
        }

        LOG.debug("检查url:{}", url);

        String scheme = url.getScheme();
        if (!"https".equals(scheme)) {
            return false;
        }

        String host = url.getHost();
        if (host == null) {
            return false;
        }

        for (String h : getAllowedHosts()) {
            // The leading dot keeps lookalikes out: shop.vendor.example matches vendor.example,
            // but xvendor.example does not.
            if (host.equals(h) || host.endsWith("." + h)) {
                return true;
            }
        }
        return false;
    }

    public boolean isNotAllowed() {
        return !isAllowedUrl();
    }

    /**
     * A null value clears the URL, so every check fails until a new one is set.
     */
    public void setUrl(String value) {
        if (value == null) {
            url = null;
            return;
        }
        url = Uri.parse(value);
    }
}
