/*
 * Defers the main SDK initializers behind an is_first_run flag kept in its own preferences. On the
 * first launch create skips everything; initIfFirstRun, once called, flips the flag and runs both
 * parts at once. On later launches create runs part 1 (remote config) synchronously and posts part
 * 2 (analytics, crash report, push, ads) to the main looper.
 */
package com.fenmedex.app.initializer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.Initializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.List;

public class DelayInitializer implements Initializer<Void> {

    public static final Logger logger = LoggerFactory.getLogger(DelayInitializer.class);

    public static void initPart2(Context context) {
        AppInitializer appInitializer = AppInitializer.getInstance(context);
        logger.info("初始化 DelayInitializer part2");
        appInitializer.initializeComponent(AnalyticsInitializer.class);
        appInitializer.initializeComponent(CrashReportInitializer.class);
        appInitializer.initializeComponent(PushInitializer.class);
        appInitializer.initializeComponent(AdInitializer.class);
        logger.info("DelayInitializer part2 初始化完成");
    }

    public static void initPart1(Context context) {
        AppInitializer appInitializer = AppInitializer.getInstance(context);
        logger.info("初始化 DelayInitializer part1");
        appInitializer.initializeComponent(RemoteConfigInitializer.class);
        logger.info("DelayInitializer part1 初始化完成");
    }

    public static void initIfFirstRun(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DelayInitializer.class.getSimpleName(), Context.MODE_PRIVATE);
        boolean isFirstRun = sp.getBoolean("is_first_run", true);
        if (isFirstRun) {
            // The flag is cleared before the parts run, so a failure in either part still leaves
            // later launches on the create path. Calls after the first do nothing.
            sp.edit().putBoolean("is_first_run", false).apply();
            initPart1(context);
            initPart2(context);
        }
    }

    @Override
    public Void create(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DelayInitializer.class.getSimpleName(), Context.MODE_PRIVATE);
        boolean isFirstRun = sp.getBoolean("is_first_run", true);
        if (isFirstRun) {
            logger.info("DelayInitializer 跳过初始化");
        } else {
            initPart1(context);
            // Posting lets part 2 run after the current main-thread message finishes. App Startup
            // returns the cached instance for components already initialized, so AdInitializer's
            // remote-config dependency is not rebuilt.
            new Handler(Looper.getMainLooper()).post(() -> initPart2(context));
        }

        return null;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

}
