package com.fenmedex.app.component.deepLink;

import com.airbnb.deeplinkdispatch.DeepLinkSpec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity or a static intent factory as reachable from pages and ads inside the app
 * (in-app web pages, self-hosted ads). The paths are listed in deeplink.AppDeepLinkRegistry.
 */
@DeepLinkSpec(prefix = {"internal://"})
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface InternalDeepLink {
    String[] value() default {};
}
