/*
 * Schedules the settings-file migration on the main thread during app startup.
 */
package com.fenmedex.app.initializer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import app.util.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.List;

public class SettingsUpgradeInitializer implements Initializer<Void> {

    public static final Logger logger = LoggerFactory.getLogger(SettingsUpgradeInitializer.class);

    @Override
    public Void create(@NonNull Context context) {

        // Posting to the main looper runs SettingsStore.checkMigration in a later main-thread
        // message, after create has returned, so the log below is written before the migration
        // starts.
        new Handler(Looper.getMainLooper()).post(() -> {
            logger.info("\u5f00\u59cb\u8fc1\u79fb\u914d\u7f6e\u6587\u4ef6");
            SettingsStore.checkMigration();
        });

        logger.info("\u521d\u59cb\u5316\u914d\u7f6e\u6587\u4ef6\u8fc1\u79fb\u670d\u52a1");
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // With no dependencies, Startup may run this before or after the other initializers.
        return Collections.emptyList();
    }
}
