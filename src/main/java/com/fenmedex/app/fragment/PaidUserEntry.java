/*
 * A list row map for the paid-user flag, whose message is "true" or "false" from the boolean
 * DeviceInfoFragment parsed from the purchase reply.
 */
package com.fenmedex.app.fragment;

import java.util.HashMap;

public class PaidUserEntry extends HashMap<String, String> {

    private final DeviceInfoFragment fragment;

    private final boolean paid;

    public PaidUserEntry(DeviceInfoFragment fragment, boolean paid) {
        this.fragment = fragment;
        this.paid = paid;
        put("name", "付费用户");
        put("message", paid ? "true" : "false");
    }
}
