/*
 * A list row map pairing a fixed label with "true" or "false" from AdInitializer's interstitial ad
 * check for the fragment's context.
 */
package com.fenmedex.app.fragment;

import com.fenmedex.app.initializer.AdInitializer;

import java.util.HashMap;

public class InterstitialAdEntry extends HashMap<String, String> {

    private final DeviceInfoFragment fragment;

    public InterstitialAdEntry(DeviceInfoFragment fragment) {
        this.fragment = fragment;
        put("name", "插屏广告");
        put("message", AdInitializer.isInterstitialAdEnabled(fragment.requireContext()) ? "true" : "false");
    }
}
