package link;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.fenmedex.app.activity.AppDeepLinkDelegate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import deeplink.AppDeepLinkRegistry;

/**
 * Routes app links to the screens listed in AppDeepLinkRegistry.
 * <p>
 * A link from outside (DeepLinkEntryActivity) is only remembered by handle(Uri): the app first
 * goes through its normal start, and the home screen then opens the link with
 * isAppLinkLaunch/handleIntent. Links from inside the app (web pages, ads, device pages) are opened
 * at once by handle(Activity, Uri) and may also name @InternalDeepLink targets.
 */
public final class AppLinkHandler {

    private static final Logger LOG = LoggerFactory.getLogger(AppLinkHandler.class);

    private static final AppDeepLinkDelegate APP_LINKS = new AppDeepLinkDelegate(new AppDeepLinkRegistry(false));
    private static final AppDeepLinkDelegate ALL_LINKS = new AppDeepLinkDelegate(new AppDeepLinkRegistry(true));

    /**
     * The link the app was started with from outside, waiting for the home screen.
     */
    private static Uri pendingLink;

    private AppLinkHandler() {
    }

    /**
     * Remembers a link that arrived from outside. Links no @AppDeepLink target takes are dropped.
     */
    public static synchronized void handle(Uri uri) {
        if (uri != null && APP_LINKS.supportsUri(uri.toString())) {
            pendingLink = uri;
        } else {
            LOG.info("不支持的链接: {}", uri);
            pendingLink = null;
        }
    }

    /**
     * Opens a link from inside the app. False when no target takes it or it failed to start.
     */
    public static boolean handle(Activity activity, Uri uri) {
        if (uri == null || !ALL_LINKS.supportsUri(uri.toString())) {
            return false;
        }
        return dispatch(ALL_LINKS, activity, uri);
    }

    /**
     * Like handle(Activity, Uri); a link that no in-app target takes goes to any other app that
     * can view it.
     */
    public static boolean open(Activity activity, Uri uri) {
        if (handle(activity, uri)) {
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (uri == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * True when the activity is being started for a remembered outside link; that link is then
     * opened on top of it and forgotten.
     */
    public static boolean isAppLinkLaunch(Activity activity) {
        Uri uri;
        synchronized (AppLinkHandler.class) {
            uri = pendingLink;
            pendingLink = null;
        }
        if (uri == null) {
            return false;
        }
        dispatch(APP_LINKS, activity, uri);
        return true;
    }

    /**
     * Opens the remembered outside link, if any, on top of the activity.
     */
    public static void handleIntent(Activity activity) {
        isAppLinkLaunch(activity);
    }

    private static boolean dispatch(AppDeepLinkDelegate delegate, Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        DeepLinkResult result = delegate.dispatchFrom(activity, intent);
        if (!result.isSuccessful()) {
            LOG.warn("链接打开失败: {} {}", uri, result.error());
        }
        return result.isSuccessful();
    }
}
