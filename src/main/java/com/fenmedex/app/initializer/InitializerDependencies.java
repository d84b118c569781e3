/*
 * Wraps one initializer class in a one-element array, passes it to JsApiUtils.asList, and returns
 * the result as a Startup dependency list.
 */
package com.fenmedex.app.initializer;

import androidx.startup.Initializer;

import com.fenmedex.app.component.jsApi.JsApiUtils;

import java.util.List;

public abstract class InitializerDependencies {

    public static List<Class<? extends Initializer<?>>> dependsOn(Object initializerClass) {
        return JsApiUtils.asList(new Object[]{initializerClass});
    }

}
