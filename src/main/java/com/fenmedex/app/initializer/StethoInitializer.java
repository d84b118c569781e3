/*
 * Provides an AndroidX Startup initializer with no dependencies whose create does no work and
 * returns null.
 */
package com.fenmedex.app.initializer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.List;

public class StethoInitializer implements Initializer<Void> {

    public static final Logger logger = LoggerFactory.getLogger(StethoInitializer.class);

    @Override
    public Void create(@NonNull Context context) {
        // Initializer<Void> has no value to hand to dependants, so null is returned.
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
