/*
 * Configures Glide for the app, keeping the superclass's default options and then setting the
 * builder's log level to 6.
 */
package com.fenmedex.app.component;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        builder.setLogLevel(6);
    }
}
