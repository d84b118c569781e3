/*
 * Uploads a bitmap to an object-storage endpoint with a signed POST policy form and turns the XML
 * reply into a JSON node. uploadBitmap sends the form through HttpClient under the field name
 * file, and parseUploadResult then maps each progress emission. An empty body passes on a null
 * node, a body with Location and Key becomes an object node, and an error carrying a Message
 * element takes that text as its message.
 */
package app.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.http.HttpClient;
import app.http.ValueProgress;

import com.fenmedex.app.utils.http.exception.HttpException;
import com.fenmedex.app.utils.http.exception.HttpParseException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.HashMap;
import java.util.regex.Pattern;

public class OssUploader {

    public final HttpClient client;

    /**
     * Shared instance; the value 120000 is handed to HttpClient as its default write timeout.
     */
    public static final OssUploader DEFAULT = new OssUploader(120000);

    public OssUploader(int defaultWriteTimeout) {
        this.client = new HttpClient(defaultWriteTimeout);
    }

    public final HashMap ossPolicyForm(String OSSAccessKeyId, String policy, String Signature, String key) {
        return new HashMap() {{
            put("OSSAccessKeyId", OSSAccessKeyId);
            put("policy", policy);
            put("Signature", Signature);
            put("success_action_status", "201");
            put("key", key);
        }};
    }

    public final ObservableSource parseUploadResult(Observable<ValueProgress<String>> observable) {
        return observable.map(v -> {
            var body = v.getValue();
            var progress = v.getProgress();
            // An empty body emits a null node with the progress instead of failing.
            if (TextUtils.isEmpty(body)) {
                return ValueProgress.of(JsonHelper.nullNode(), progress);
            }
            // Location and Key must appear in that order, separated only by characters that match
            // [.\W]*, such as whitespace and closing tags; if they don't match, HttpParseException
            // is thrown.
            var pattern = Pattern.compile("<Location>(.*?)</Location>[.\\W]*<Key>(.*?)</Key>");
            var matcher = pattern.matcher(body);
            if (matcher.find()) {
                var location = matcher.group(1);
                var key = matcher.group(2);
                return ValueProgress.of(JsonHelper.createObjectNode()
                        .put("location", location)
                        .put("key", key), progress);
            } else {
                throw new HttpParseException();
            }
        }).onErrorResumeNext(error -> {
            if (error instanceof HttpException) {
                var ex = (HttpException) error;
                String body = ex.getResponseBody();
                if (body != null) {
                    var pattern = Pattern.compile("<Message>(.*?)</Message>");
                    var matcher = pattern.matcher(body);
                    if (matcher.find()) {
                        ex.withCustomMessage(matcher.group(1));
                    }
                }
            }
            // The error is always re-emitted; only its message may change.
            return Observable.error(error);
        });
    }

    public Observable uploadBitmap(String url, String OSSAccessKeyId, String policy, String Signature, String key, Bitmap bitmap) {
        return client.uploadBitmap(url, "file", bitmap,
                        ossPolicyForm(OSSAccessKeyId, policy, Signature, key), null)
                .compose(this::parseUploadResult);
    }
}
