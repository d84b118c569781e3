/*
 * A list row map pairing a fixed label with "true" or "false" from AdInitializer's self-hosted
 * banner check for the fragment's context.
 */
package com.fenmedex.app.fragment;

import com.fenmedex.app.initializer.AdInitializer;

import java.util.HashMap;

public class BannerAdEntry extends HashMap<String, String> {

    private final DeviceInfoFragment fragment;

    public BannerAdEntry(DeviceInfoFragment fragment) {
        this.fragment = fragment;
        put("name", "自托banner广告");
        put("message", AdInitializer.isSelfHostAdBannerEnabled(fragment.requireContext()) ? "true" : "false");
    }
}
