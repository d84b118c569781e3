package com.aliyun.emas.apm.lifecycle;

import android.app.Activity;

public interface LifecycleObserver {

    /** The first activity of the app started (app came to the foreground). */
    void onForeground(Activity activity);

    /** The last started activity stopped (app went to the background). */
    void onBackground(Activity activity);
}
