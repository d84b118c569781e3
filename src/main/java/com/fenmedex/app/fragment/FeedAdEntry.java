/*
 * A list row map pairing a fixed label with "true" or "false" from AdInitializer's native express
 * ad check for the fragment's context.
 */
package com.fenmedex.app.fragment;

import com.fenmedex.app.initializer.AdInitializer;

import java.util.HashMap;

public class FeedAdEntry extends HashMap<String, String> {

    private final DeviceInfoFragment fragment;

    public FeedAdEntry(DeviceInfoFragment fragment) {
        this.fragment = fragment;
        put("name", "信息流广告");
        put("message", AdInitializer.isNativeExpressAdEnabled(fragment.requireContext()) ? "true" : "false");
    }
}
