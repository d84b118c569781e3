/*
 * A list row map labelled OAID2 whose message is the given oaid as passed in. A null oaid gives a
 * null message, since HashMap accepts it.
 */
package com.fenmedex.app.fragment;

import java.util.HashMap;

public class Oaid2Entry extends HashMap<String, String> {

    private final DeviceInfoFragment fragment;

    private final String oaid;

    public Oaid2Entry(DeviceInfoFragment fragment, String oaid) {
        this.fragment = fragment;
        this.oaid = oaid;
        put("name", "OAID2");
        put("message", oaid);
    }
}
