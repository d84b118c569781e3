package app.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fenmedex.app.application.App;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends "package/versionName (Android release; model)" as the User-Agent of every request.
 */
public class UserAgentInterceptor implements Interceptor {

    public static String userAgent() {
        Context app = App.getInstance();
        String version = "";
        try {
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return app.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent()).build());
    }
}
