/*
 * A list row map whose "name" is a fixed label and whose "message" is the ad plan text that
 * AdInitializer returns for the fragment's context.
 */
package com.fenmedex.app.fragment;

import com.fenmedex.app.initializer.AdInitializer;

import java.util.HashMap;

public class AdPlanEntry extends HashMap<String, String> {

    private final DeviceInfoFragment fragment;

    public AdPlanEntry(DeviceInfoFragment fragment) {
        this.fragment = fragment;
        put("name", "广告 plan");
        // requireContext throws if the fragment is not attached, so build this row only while it
        // is attached.
        put("message", AdInitializer.getAdPlan(fragment.requireContext()));
    }
}
