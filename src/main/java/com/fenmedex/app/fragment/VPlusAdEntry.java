/*
 * A list row map pairing a fixed label with "true" or "false" from AdInitializer's V+ ad check for
 * the fragment's context.
 */
package com.fenmedex.app.fragment;

import com.fenmedex.app.initializer.AdInitializer;

import java.util.HashMap;

public class VPlusAdEntry extends HashMap<String, String> {

    private final DeviceInfoFragment fragment;

    public VPlusAdEntry(DeviceInfoFragment fragment) {
        this.fragment = fragment;
        put("name", "V+广告");
        put("message", AdInitializer.isVplusAdEnabled(fragment.requireContext()) ? "true" : "false");
    }
}
