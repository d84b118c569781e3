/*
 * Routes an ad click either to a deep link or to a landing page. For deep links, skipDeeplink
 * builds a VIEW intent and checks with the package manager that some activity resolves it. It then
 * either opens the link directly or, for an Activity with dialogs enabled, asks first through a
 * confirmation dialog. The caller's DialogCallback gets sure only when ReflectUtil reports the
 * link opened, and cancel on the failure paths shown. For landing pages, skipH5Activity starts
 * AdSdkH5Activity for http links and a plain VIEW intent otherwise. Static state is shared across
 * calls: an AtomicBoolean lets only one confirmation dialog show at a time, and a static splash
 * close listener is stored for getSplashAdListener.
 */
package cn.zallazo.admin.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zallazo.admin.JZAdSdk;
import cn.zallazo.admin.custom_ad.AdapterCustomSplashAdLoader;
import cn.zallazo.admin.custom_ad.CustomReport;
import cn.zallazo.admin.custom_ad.http.CustomAdPosResult;
import cn.zallazo.admin.util.ALog;
import cn.zallazo.admin.util.DialogUtils;
import cn.zallazo.admin.util.ReflectUtil;
import cn.zallazo.admin.util.ReportUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdSdkH5Helper {
    // 标记确认弹窗是否正在显示
    private static final AtomicBoolean isDialogShowing = new AtomicBoolean(false);

    /**
     * Set by skipSplashH5Callback and cleared by releaseSplashAdListener, which skipH5 calls
     * first; being static, it holds the last listener passed until cleared.
     */
    private static AdapterCustomSplashAdLoader.AdCloseListener sSplashAdListener;

    // 包装原始回调，弹窗关闭时重置弹窗状态
    private static DialogCallback createDialogCallback(final DialogCallback originalCallback) {
        return new DialogCallback() {
            @Override
            public void cancel() {
                // Clearing the flag before notifying means a callback that at once shows another
                // dialog is not refused by compareAndSet.
                resetDialogState();
                notifyCancel(originalCallback);
            }

            @Override
            public void sure() {
                resetDialogState();
                notifySure(originalCallback);
            }
        };
    }

    /**
     * With a non-empty package name the intent is limited to that app, so resolution fails when
     * that app is absent even if another app handles the URI.
     */
    private static Intent createDeeplinkIntent(String deepLink, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return intent;
    }

    // 确认后打开 deeplink，取消则通知取消
    private static DialogCallback createWrappedCallback(
            final Context context,
            final Intent intent,
            final DialogCallback callback) {
        return new DialogCallback() {
            @Override
            public void sure() {
                // The caller's sure is deferred until the open status check reports back; a failed
                // open turns into cancel instead.
                openDeeplinkAndNotify(context, intent, callback);
            }

            @Override
            public void cancel() {
                notifyCancel(callback);
            }
        };
    }

    public static AdapterCustomSplashAdLoader.AdCloseListener getSplashAdListener() {
        return sSplashAdListener;
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept the default category, which is what
     * startActivity resolves for an implicit intent; a null or empty list means nothing can handle
     * it.
     */
    private static boolean isIntentAvailable(Context context, Intent intent) {
        List<ResolveInfo> activities = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities != null && !activities.isEmpty();
    }

    /**
     * Shared by notifySure and notifyCancel: a null callback is ignored, and any Throwable the
     * callback throws is logged and swallowed so it cannot break the calling flow.
     */
    private static void notifyCallback(final DialogCallback callback, final boolean isSure) {
        if (callback != null) {
            try {
                if (isSure) {
                    callback.sure();
                } else {
                    callback.cancel();
                }
            } catch (Throwable e) {
                ALog.e("DeeplinkDialogManager", "Callback error");
            }
        }
    }

    private static void notifyCancel(DialogCallback callback) {
        notifyCallback(callback, false);
    }

    private static void notifySure(DialogCallback callback) {
        notifyCallback(callback, true);
    }

    private static void openDeeplinkAndNotify(Context context, Intent intent, final DialogCallback callback) {
        ReflectUtil.openDeeplink(context, intent);
        // The callback hears nothing until checkDeeplinkStatus reports, and isOpened then decides
        // between sure and cancel.
        ReflectUtil.checkDeeplinkStatus(context, new ReflectUtil.DeeplinkStatusCallback() {
            @Override
            public void onStatusChecked(boolean isOpened) {
                if (isOpened) {
                    notifySure(callback);
                } else {
                    notifyCancel(callback);
                }
            }
        });
    }

    private static boolean shouldShowDialog(Context context, boolean showDialog) {
        // Dialogs need an Activity window, so a non-Activity context such as an application
        // context opens the link at once even when showDialog is true.
        return showDialog && context instanceof Activity;
    }

    public static void releaseSplashAdListener() {
        sSplashAdListener = null;
    }

    private static void resetDialogState() {
        isDialogShowing.set(false);
    }

    public static void showDeeplinkSureDialog(final Context context, final DialogCallback callback) {
        // 确保在主线程执行 UI 操作
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts itself to the main looper and returns; the null and dialog checks then run
            // there.
            new Handler(Looper.getMainLooper())
                    .post(() -> showDeeplinkSureDialog(context, callback));
            return;
        }

        if (context == null) {
            notifyCancel(callback);
            return;
        }

        // 使用 compareAndSet 保证同一时间只显示一个弹窗
        if ((!(context instanceof Activity) || !((Activity) context).isFinishing())
                && isDialogShowing.compareAndSet(false, true)) {
            // Reached only when the context is not a finishing Activity and compareAndSet moved
            // the flag from false to true; because of the && order, a finishing Activity never
            // sets the flag. The wrapper clears it again on either button.
            DialogUtils.show(context, "是否打开应用", createDialogCallback(callback));
        } else {
            // A second request while a dialog is up, or a finishing Activity, is answered with
            // cancel at once rather than queued.
            notifyCancel(callback);
        }
    }

    /**
     * sure means confirmed or opened, cancel means declined or failed; inside this helper,
     * implementations are called through notifyCallback, which catches their exceptions.
     */
    public interface DialogCallback {
        void sure();

        void cancel();
    }

    /**
     * 跳转意图
     */
    public static void skipDeeplink(Context context, String data, String pkg, boolean isShowDialog, final DialogCallback dialogCallback) {
        try {
            if (TextUtils.isEmpty(data)) {
                notifyCancel(dialogCallback);
                return;
            }

            final Intent intent = createDeeplinkIntent(data, pkg);

            // Checked before any dialog, so the user is never asked to open a link that nothing
            // can handle.
            if (!isIntentAvailable(context, intent)) {
                notifyCancel(dialogCallback);
                return;
            }
            if (shouldShowDialog(context, isShowDialog)) {
                DialogCallback wrappedCallback = createWrappedCallback(context, intent, dialogCallback);
                showDeeplinkSureDialog(context, wrappedCallback);
            } else {
                openDeeplinkAndNotify(context, intent, dialogCallback);
            }
        } catch (Throwable e) {
            // Any failure, including a null context reaching getPackageManager, ends in cancel so
            // the caller always gets an answer.
            ALog.e("skipDeeplink", "Failed to handle deep link: ");
            notifyCancel(dialogCallback);
        }
    }

    public static boolean skipH5(Context context, CustomAdPosResult decisionAdsBean, CustomReport customReport) {
        // Clears the stored splash listener first, so getSplashAdListener returns null after this
        // non-splash jump.
        releaseSplashAdListener();
        return skipH5Activity(context, decisionAdsBean, customReport);
    }

    //跳转h5，没有回调
    private static boolean skipH5Activity(Context context, CustomAdPosResult mAdBean, CustomReport customReport) {
        String jumpPage = mAdBean.getJumpPage();
        ALog.i("", "skipH5:" + jumpPage);
        if (!TextUtils.isEmpty(jumpPage)) {
            if (context == null) {
                // Falls back to the context held by the SDK when the caller passes null.
                context = JZAdSdk.getInstance().getContext();
            }
            if (context != null) {
                try {
                    if (jumpPage.startsWith("msx://")) {
                        return false;
                    }

                    final Intent mIntent;
                    // Any link starting with http, https included, opens the in-SDK page; the
                    // report object is stored under a fresh key and only the key travels in the
                    // extras.
                    if (jumpPage.startsWith("http")) {
                        mIntent = new Intent(context, AdSdkH5Activity.class);
                        String key = ReportUtils.createKey();
                        ReportUtils.getInstance().addReport(key, customReport);
                        mIntent.putExtra("report_key", key);
                        mIntent.putExtra("url_str", jumpPage);
                        mIntent.putExtra("isDownload", mAdBean.isDownload());
                        mIntent.putExtra("isOutFunction", mAdBean.isOutFunction());
                        mIntent.putExtra("posPlatName", mAdBean.getChannelName());
                        mIntent.putExtra("inFunctionPosId", mAdBean.getPostId());
                        mIntent.putExtra("isShowSureDialog", mAdBean.isShowSecondarySureDialog());
                        // PKG takes the header value when it is present and non-empty, and the
                        // ad's own package otherwise.
                        if (mAdBean.mHeadersBean != null && !TextUtils.isEmpty(mAdBean.mHeadersBean.requested)) {
                            mIntent.putExtra("PKG", mAdBean.mHeadersBean.requested);
                        } else {
                            mIntent.putExtra("PKG", mAdBean.getPkg());
                        }
                        // NEW_TASK allows starting from a non-Activity context such as the
                        // fallback SDK context.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        mIntent = new Intent();
                        mIntent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(jumpPage);
                        mIntent.setData(content_url);
                        // Used together with NEW_TASK, CLEAR_TASK clears the target app's existing
                        // task before the launch.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    context.startActivity(mIntent);
                    return true;
                } catch (Throwable e) {
                    return false;
                }
            }
        }

        return false;
    }

    public static void skipSplashH5Callback(Context context, CustomAdPosResult decisionAdsBean, AdapterCustomSplashAdLoader.AdCloseListener splashAdListener, CustomReport customReport) {
        // Stored before the jump so it stays available through getSplashAdListener after a
        // successful launch.
        sSplashAdListener = splashAdListener;

        final boolean result;

        result = skipH5Activity(context, decisionAdsBean, customReport);

        // When nothing was launched the listener is closed right away, but the stored reference
        // stays until released.
        if (!result) {
            if (splashAdListener != null) {
                splashAdListener.onAdClose();
            }
        }
    }
}
