package app.login;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the WeChat sign-in channel can be offered: the WeChat app is installed.
 */
public class LoginChannelChecker {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public final Context context;

    public LoginChannelChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LoginChannelChecker getInstance(Context context) {
        return new LoginChannelChecker(context);
    }

    public boolean isAvailable() {
        return isAvailable(context);
    }

    public boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
