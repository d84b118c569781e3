package com.aliyun.emas.apm.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Foreground / background state of the app, from activity start and stop counts. The app counts
 * as in background until an activity starts.
 */
public class AppLifecycleSubject implements Application.ActivityLifecycleCallbacks {

    private static final AppLifecycleSubject INSTANCE = new AppLifecycleSubject();

    private final List<LifecycleObserver> observers = new CopyOnWriteArrayList<>();
    private volatile Application application;
    private volatile int activeActivityCount;
    private volatile int totalActivityCount;

    public static AppLifecycleSubject getInstance() {
        return INSTANCE;
    }

    /** Registers once per application; later calls with the same one do nothing. */
    public synchronized void attach(Application app) {
        if (application == app) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        activeActivityCount = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void addObserver(LifecycleObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    public boolean isBackground() {
        return activeActivityCount <= 0;
    }

    /** Activities started and not yet stopped. */
    public int getActiveActivityCount() {
        return activeActivityCount;
    }

    /** Activities started since attach, counting each start. */
    public int getTotalActivityCount() {
        return totalActivityCount;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        int count;
        synchronized (this) {
            count = ++activeActivityCount;
            totalActivityCount++;
        }
        if (count == 1) {
            for (LifecycleObserver observer : observers) {
                observer.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int count;
        synchronized (this) {
            if (activeActivityCount <= 0) {
                return;
            }
            count = --activeActivityCount;
        }
        if (count == 0) {
            for (LifecycleObserver observer : observers) {
                observer.onBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
