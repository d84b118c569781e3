/*
 * A list row map pairing a fixed label with "true" or "false" from AdInitializer's hot-start
 * splash check for the fragment's context.
 */
package com.fenmedex.app.fragment;

import com.fenmedex.app.initializer.AdInitializer;

import java.util.HashMap;

public class WarmSplashAdEntry extends HashMap<String, String> {

    private final DeviceInfoFragment fragment;

    public WarmSplashAdEntry(DeviceInfoFragment fragment) {
        this.fragment = fragment;
        put("name", "开屏广告（热启动）");
        put("message", AdInitializer.isSplashAdHotEnabled(fragment.requireContext()) ? "true" : "false");
    }
}
