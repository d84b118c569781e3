package com.fenmedex.app.component.glide;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;

import q1.a_2;

import app.glide.NoOpLifecycleListener;

public class MyAppGlideModule extends a_2 {

    @Override
    public void b(Context context, GlideBuilder builder) {
        super.b(context, builder);
        // The factory ignores the listener it is given, so connectivity changes are never passed
        // on to Glide.
        builder.setLogLevel(Log.ERROR)
                .setConnectivityMonitorFactory((context1, listener) -> new NoOpLifecycleListener());
    }
}
