package com.fenmedex.app.initializer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import he.c;
import he.e_2;

import java.util.Collections;
import java.util.List;

public class StethoInitializer implements Initializer<Void> {

    public static final c logger = e_2.k(StethoInitializer.class);

    /**
     * create does nothing and returns null, and the initializer has no dependencies.
     */
    @Override
    public Void create(@NonNull Context context) {
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
