/*
 * A list row map pairing a fixed label with "true" or "false" from AdInitializer's cold-start
 * splash check for the fragment's context.
 */
package com.fenmedex.app.fragment;

import com.fenmedex.app.initializer.AdInitializer;

import java.util.HashMap;

public class ColdSplashAdEntry extends HashMap<String, String> {

    private final DeviceInfoFragment fragment;

    public ColdSplashAdEntry(DeviceInfoFragment fragment) {
        this.fragment = fragment;
        put("name", "开屏广告（冷启动）");
        put("message", AdInitializer.isSplashAdColdEnabled(fragment.requireContext()) ? "true" : "false");
    }
}
