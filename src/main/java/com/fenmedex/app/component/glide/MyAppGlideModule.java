package com.fenmedex.app.component.glide;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;

import com.bumptech.glide.module.AppGlideModule;

import app.glide.NoOpLifecycleListener;

/**
 * Glide configuration: errors are the only logs kept, and every connectivity monitor is a
 * NoOpLifecycleListener.
 */
public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        builder.setLogLevel(Log.ERROR)
                .setConnectivityMonitorFactory((context1, listener) -> new NoOpLifecycleListener());
    }
}
