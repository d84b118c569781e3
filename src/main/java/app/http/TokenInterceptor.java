package app.http;

import android.text.TextUtils;

import com.fenmedex.app.user.AuthStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs before the header supplier, so a retried request picks up the new token: when a request
 * that carried an Authorization header comes back 401 and a refresh token is stored, the app
 * token is refreshed once (user/refreshToken) and the request is sent again. The refresh call
 * itself is never retried, and a failed refresh hands the 401 on to the caller.
 */
public class TokenInterceptor implements Interceptor {

    public static final String REFRESH_PATH = "user/refreshToken";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.code() != 401
                || TextUtils.isEmpty(response.request().header("Authorization"))
                || request.url().encodedPath().endsWith(REFRESH_PATH)) {
            return response;
        }
        AuthStore store = AuthStore.getInstance();
        if (TextUtils.isEmpty(store.getAppRefreshToken())) {
            return response;
        }
        try {
            store.refreshAppToken().blockingAwait();
        } catch (RuntimeException refreshFailed) {
            return response;
        }
        response.close();
        return chain.proceed(request);
    }
}
