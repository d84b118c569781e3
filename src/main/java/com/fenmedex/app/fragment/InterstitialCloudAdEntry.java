/*
 * A list row map pairing a fixed label with "true" or "false" from AdInitializer's self-hosted
 * interstitial check, read through the fragment's context.
 */
package com.fenmedex.app.fragment;

import com.fenmedex.app.initializer.AdInitializer;

import java.util.HashMap;

public class InterstitialCloudAdEntry extends HashMap<String, String> {

    private final DeviceInfoFragment fragment;

    public InterstitialCloudAdEntry(DeviceInfoFragment fragment) {
        this.fragment = fragment;
        put("name", "自托插屏云存广告");
        put("message", AdInitializer.isSelfHostInterstitialEnabled(fragment.requireContext()) ? "true" : "false");
    }
}
