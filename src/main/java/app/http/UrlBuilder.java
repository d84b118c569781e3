package app.http;

import android.net.Uri;

import java.util.Map;

/**
 * Appends query parameters to a web page address (the help and feedback pages get the user's
 * id, name and client details this way). Values are written with String.valueOf and encoded;
 * a query the address already has is kept.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String build(String url, Map<String, ?> query) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> entry : query.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }
}
