package com.fenmedex.app.component.deepLink;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity or a static intent factory as reachable from outside the app through a link
 * with the app's own scheme. The paths are listed in deeplink.AppDeepLinkRegistry.
 */
@DeepLinkSpec(prefix = {"fenmedex://", "yyzl://"})
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface AppDeepLink {
    String[] value() default {};
}
