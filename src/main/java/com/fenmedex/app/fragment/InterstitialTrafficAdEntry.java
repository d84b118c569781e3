/*
 * A list row map pairing a fixed label with "true" or "false" from AdInitializer's self-hosted 4g
 * interstitial check, read through the fragment's context.
 */
package com.fenmedex.app.fragment;

import com.fenmedex.app.initializer.AdInitializer;

import java.util.HashMap;

public class InterstitialTrafficAdEntry extends HashMap<String, String> {

    private final DeviceInfoFragment fragment;

    public InterstitialTrafficAdEntry(DeviceInfoFragment fragment) {
        this.fragment = fragment;
        put("name", "自托插屏流量广告");
        put("message", AdInitializer.isSelfHostInterstitial4gEnabled(fragment.requireContext()) ? "true" : "false");
    }
}
