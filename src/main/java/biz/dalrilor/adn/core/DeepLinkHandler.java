/*
 * Handles an ad click by trying a deep link first, then a launcher-based app open, and only then
 * the base click handling. openDeepLink registers an ActivityWatcher with the app tracker before
 * calling DeepLinkOpener. The watcher infers the outcome from the activity that pauses next: if
 * that activity stops, the open is assumed to have succeeded, and if it resumes instead, the link
 * is assumed refused. Each outcome is sent as a DeepLinkStatus through reportStatus.
 */
package biz.dalrilor.adn.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import biz.dalrilor.adn.ad.model.impl.resp.ad3.ad.nativ.link.LinkModel;

import java.lang.ref.WeakReference;

public class DeepLinkHandler extends BaseAdClickHandler {

    public ActivityWatcher activityWatcher;

    public DeepLinkHandler(String slotId) {
        super(slotId);
    }

    /**
     * Tries the structured launch target, path and params first, and falls back to the plain
     * launch link only when that launch returns false; a null model returns false, so the caller
     * moves on to the base handler.
     */
    public final boolean tryDeepLinkOpen(LinkModel linkModel) {

        if (linkModel == null) {
            return false;
        }
        DeepLinkLauncher deepLinkLauncher = DeepLinkLauncher.getInstance(context);
        if (deepLinkLauncher.launch(linkModel.getLaunchTarget(), linkModel.getLaunchPath(), linkModel.getLaunchParams(), slotId)) {
            return true;
        }
        return deepLinkLauncher.launch(linkModel.getLaunchLink(), slotId);
    }

    @Override
    public void handleLinkClick(LinkModel linkModel, View target, int loc) {
        if (linkModel == null || target == null) {
            return;
        }
        String deepLink = linkModel.getDeepLink();
        String trackUrl = linkModel.getTrackUrl();
        // The empty-info status is reported but does not end the click; an empty trackUrl alone
        // still lets a non-empty deep link be opened.
        if (TextUtils.isEmpty(deepLink) || TextUtils.isEmpty(trackUrl)) {
            reportStatus(BiddingCenterListener.DeepLinkStatus.DEEPLINK_INFO_EMPTY);
        }
        if (!TextUtils.isEmpty(deepLink) && openDeepLink(target.getContext(), deepLink, trackUrl)) {
            return;
        }
        // Reached when the deep link is empty or did not open; the base handler runs only if the
        // launcher route also fails.
        if (!tryDeepLinkOpen(linkModel)) {
            super.handleLinkClick(linkModel, target, loc);
        }
    }

    /**
     * Each DeepLinkOpener callback becomes one reportStatus call with the matching status; only
     * the refuse case does more.
     */
    public class DeepLinkCallback implements DeepLinkOpener.DeepLinkOpenCallback {

        @Override
        public void onAppNotInstalled() {
            reportStatus(BiddingCenterListener.DeepLinkStatus.APP_NOT_INSTALLED);
        }

        @Override
        public void onAppInstalled() {
            reportStatus(BiddingCenterListener.DeepLinkStatus.APP_INSTALLED);
        }

        @Override
        public void onInvokeDeepLink() {
            reportStatus(BiddingCenterListener.DeepLinkStatus.INVOKE_DEEPLINK);
        }

        @Override
        public void onDeepLinkSuccess() {
            reportStatus(BiddingCenterListener.DeepLinkStatus.DEEPLINK_INVOKE_SUCCESS);
        }

        @Override
        public void onDeepLinkFailed() {
            reportStatus(BiddingCenterListener.DeepLinkStatus.DEEPLINK_INVOKE_FAILED);
        }

        public void onDeepLinkAssumeSuccess() {
            reportStatus(BiddingCenterListener.DeepLinkStatus.DEEPLINK_INVOKE_ASSUME_SUCCESS);
        }

        /**
         * Reached when the user is back on the activity the open paused, which is taken as the
         * deep link being declined. The link is opened again without a report URL and without a
         * watcher, so a later return does not open it again.
         */
        public void onDeepLinkAssumeRefuse() {
            reportStatus(BiddingCenterListener.DeepLinkStatus.DEEPLINK_INVOKE_ASSUME_REFUSE);
            if (nativeModel != null && nativeModel.getDeepLink() != null) {
                DeepLinkOpener.open(context, nativeModel.getDeepLink(), null, width, height, this);
            }
        }

    }

    /**
     * Receives the tracker's dispatches: onActivityAttached arrives on each pause,
     * onActivityPaused on each resume and onActivityDestroyed on each stop.
     */
    public class ActivityWatcher extends ActivityListener {
        public final DeepLinkCallback deepLinkCallback;
        public WeakReference<Activity> activityRef;

        public ActivityWatcher(DeepLinkCallback deepLinkCallback) {
            this.deepLinkCallback = deepLinkCallback;
        }

        @Override
        public void onActivityAttached(Activity activity) {
            // Each pause overwrites the reference, so later checks compare against the last
            // activity to pause; the weak reference does not keep that activity alive.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Unregisters on any resume before comparing, so the watcher fires at most one refuse,
            // and the resume of a different activity ends watching with no report.
            ServiceLocator.getInstance().getAppForegroundTracker().removeActivityListener(this);
            if (activityRef != null && activityRef.get() == activity) {
                deepLinkCallback.onDeepLinkAssumeRefuse();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The stop of the recorded activity is taken as the link having opened elsewhere, so
            // success is assumed and the watcher is detached from both the tracker and the handler
            // field.
            if (activityRef != null && activityRef.get() == activity) {
                activityRef = null;
                ServiceLocator.getInstance().getAppForegroundTracker().removeActivityListener(this);
                activityWatcher = null;
                deepLinkCallback.onDeepLinkAssumeSuccess();
            }
        }
    }

    public boolean openDeepLink(Context context, String deepLink, String reportUrl) {
        DeepLinkCallback deepLinkCallback = new DeepLinkCallback();
        activityWatcher = new ActivityWatcher(deepLinkCallback);
        // Registered before opening, so the pause caused by the open itself is seen.
        ServiceLocator.getInstance().getAppForegroundTracker().addActivityListener(activityWatcher);
        boolean deepLinkSuccess = DeepLinkOpener.open(context, deepLink, reportUrl, width, height, deepLinkCallback);
        if (!deepLinkSuccess) {
            // A failed open leaves no watcher registered, so a later pause, resume or stop reports
            // nothing for it.
            ServiceLocator.getInstance().getAppForegroundTracker().removeActivityListener(activityWatcher);
            activityWatcher = null;
        }
        return deepLinkSuccess;
    }

    /**
     * Opens with no report URL but still registers a watcher.
     */
    public void openDeepLink(Context context, String deepLink) {
        this.openDeepLink(context, deepLink, null);
    }

    public final void reportStatus(BiddingCenterListener.DeepLinkStatus status) {
        reporter.report(status, null, null);
    }
}
