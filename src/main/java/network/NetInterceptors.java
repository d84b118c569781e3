package network;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The last application interceptor of every HttpClient: logs each call's method, url, status and
 * time taken.
 */
public final class NetInterceptors {

    public static final String TAG = "Net";

    public static final Interceptor interceptor = chain -> {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    };

    private NetInterceptors() {
    }
}
