/*
 * Process-wide application class. It publishes itself as a static context as early as
 * attachBaseContext, sets the logback output directory, and gives WebView a per-process data
 * directory. It also logs foreground and background switches of the whole process.
 */
package com.fenmedex.app.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.io.File;

public class App extends Application implements DefaultLifecycleObserver {

    /**
     * Assigned in attachBaseContext, so it is available before onCreate and to anything built
     * after it.
     */
    public static Application instance;


    public static Context getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        // logback
        File dir = base.getExternalFilesDir(null);
        // getExternalFilesDir can return null when external storage is unavailable. The logback
        // property is then left unset.
        if (dir != null) {
            Log.i("logback", "Setting logback log dir property value: " + dir);
            System.setProperty("LOGBACK_LOG_DIR", dir.getAbsolutePath());
        }
        // WebView: separate data directory per process
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // WebView requires a separate data directory in each process. For example, a
                // process "com.example:push" gets the suffix "com.example_push". The call throws
                // if a WebView was already used in this process, so failures are only logged.
                String processName = Application.getProcessName().replace(":", "_");
                WebView.setDataDirectorySuffix(processName);
                Log.i(getClass().getSimpleName(), "WebView setDataDirectorySuffix: " + processName);
            } catch (Exception e) {
                Log.i(getClass().getSimpleName(), "WebView setDataDirectorySuffix: " + e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Observes the whole process rather than one activity. onStart and onStop therefore mark
        // the app entering the foreground and the background.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    @Override
    public void onStart(LifecycleOwner owner) {
        Log.i(getClass().getSimpleName(), "切换到前台");
    }


    @Override
    public void onStop(LifecycleOwner owner) {
        Log.i(getClass().getSimpleName(), "切换到后台");
    }
}
