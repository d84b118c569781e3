/*
 * Counts started activities from the platform lifecycle callbacks and passes each callback on to
 * the registered ActivityListener and ForegroundListener objects. Each lifecycle method updates
 * startedActivityCount where it applies and then calls one dispatch method, which loops over a
 * copy-on-write list. The per-activity dispatches always run. The app-wide ones are skipped when
 * the service locator reports tracking disabled for the application context. A stop that brings
 * the count to zero stamps backgroundTimestamp, and a later resume while the count is positive
 * reports the time elapsed since that stamp.
 */
package biz.dalrilor.adn.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.dalrilor.adn.ad.widget.activity.ASNPLandingPageActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks, ActivityLifecycleProvider {
    /**
     * Number of activities between start and stop; the clamp in onActivityStopped keeps it at zero
     * or above.
     */
    public int startedActivityCount = 0;
    /**
     * Wall-clock time of the last stop that left no started activity; it stays 0 until that first
     * happens.
     */
    public long backgroundTimestamp = 0;

    /**
     * Copy-on-write lists iterate over a snapshot, so a listener can remove itself during a
     * dispatch without breaking the loop, as DeepLinkHandler's watcher does.
     */
    public final CopyOnWriteArrayList<ActivityListener> activityListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<ForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();

    @Override
    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return this;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Only landing page activities are forwarded on creation; other created activities produce
        // no dispatch.
        if(activity instanceof ASNPLandingPageActivity){
            dispatchLandingPageCreated((ASNPLandingPageActivity) activity);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedActivityCount++;
        dispatchActivityStarted(activity);
    }

    /**
     * This runs on every resume, not only the first after a stop, whenever at least one activity
     * is started, which holds in the usual order where start comes before resume.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        dispatchActivityResumed(activity);
        if (!isTrackingDisabled(activity)) {
            if (startedActivityCount > 0) {
                dispatchBackground();
            }
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        dispatchActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivityCount--;
        // Clamps the count when a stop arrives without a counted start, so the next start still
        // yields a count of one rather than zero.
        if (startedActivityCount < 0) {
            startedActivityCount = 0;
        }
        dispatchActivityStopped(activity);
        if (!isTrackingDisabled(activity)) {
            if (startedActivityCount == 0) {
                // Stamped before dispatching, so the next dispatchBackground measures elapsed time
                // from this moment.
                backgroundTimestamp = System.currentTimeMillis();
                dispatchForeground();
            }
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    public final boolean isTrackingDisabled(Activity activity) {
        return ServiceLocator.getInstance().isTrackingDisabled(activity.getApplicationContext());
    }

    public final void dispatchForeground() {
        if (!activityListeners.isEmpty()) {
            for (ActivityListener listener : activityListeners) {
                listener.onForeground();
            }
        }
    }

    public final void dispatchBackground() {
        if (!activityListeners.isEmpty()) {
            for (ActivityListener listener : activityListeners) {
                listener.onBackground();
            }
        }

        if (!foregroundListeners.isEmpty()) {
            // Example: a zero-count stop at 1,000 ms and a resume at 6,000 ms pass 5,000; before
            // any such stop backgroundTimestamp is 0, so the full current time is passed.
            long backgroundDuration = System.currentTimeMillis() - backgroundTimestamp;
            for (ForegroundListener foregroundListener : foregroundListeners) {
                foregroundListener.onForeground(backgroundDuration);
            }
        }
    }

    public final void dispatchActivityStarted(Activity activity) {
        if (!activityListeners.isEmpty()) {
            for (ActivityListener listener : activityListeners) {
                listener.onActivityStarted(activity);
            }
        }
    }

    /**
     * Routes the stop to each listener's onActivityDestroyed.
     */
    public final void dispatchActivityStopped(Activity activity) {
        if (!activityListeners.isEmpty()) {
            for (ActivityListener listener : activityListeners) {
                listener.onActivityDestroyed(activity);
            }
        }
    }

    /**
     * Routes the pause to each listener's onActivityAttached, which lets a listener record the
     * activity that is leaving the screen.
     */
    public final void dispatchActivityPaused(Activity activity) {
        if (!activityListeners.isEmpty()) {
            for (ActivityListener listener : activityListeners) {
                listener.onActivityAttached(activity);
            }
        }
    }

    /**
     * Routes the resume to each listener's onActivityPaused.
     */
    public final void dispatchActivityResumed(Activity activity) {
        if (!activityListeners.isEmpty()) {
            for (ActivityListener listener : activityListeners) {
                listener.onActivityPaused(activity);
            }
        }
    }

    public final void dispatchLandingPageCreated(ASNPLandingPageActivity asnpLandingPageActivity) {
        if (!activityListeners.isEmpty()) {
            for (ActivityListener listener : activityListeners) {
                listener.onLandingPageCreated(asnpLandingPageActivity);
            }
        }
    }

    /**
     * CopyOnWriteArrayList allows duplicates, so a listener added twice is called twice per
     * dispatch, and one remove call takes out only one entry.
     */
    @Override
    public void addForegroundListener(ForegroundListener listener) {
        foregroundListeners.add(listener);
    }

    @Override
    public void removeForegroundListener(ForegroundListener listener) {
        foregroundListeners.remove(listener);
    }

    @Override
    public void addActivityListener(ActivityListener listener) {
        activityListeners.add(listener);
    }

    @Override
    public void removeActivityListener(ActivityListener listener) {
        activityListeners.remove(listener);
    }
}
