/*
 * Deep-link delegate that passes its one AppDeepLinkRegistry to BaseDeepLinkDelegate as a
 * one-element list of registries.
 */
package com.fenmedex.app.activity;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;

import java.util.Arrays;

import deeplink.AppDeepLinkRegistry;

public final class AppDeepLinkDelegate extends BaseDeepLinkDelegate {

    public AppDeepLinkDelegate(AppDeepLinkRegistry registry) {
        super(Arrays.asList(registry));
    }
}
