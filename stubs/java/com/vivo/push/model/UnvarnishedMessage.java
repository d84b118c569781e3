/*
 * Stand-in for vivo push's com.vivo.push.model.UnvarnishedMessage (not served by any registry): a
 * pass-through message, kept as its JSON.
 */
package com.vivo.push.model;

public class UnvarnishedMessage {

    private final String json;

    public UnvarnishedMessage(String json) {
        this.json = json;
    }

    public String unpackToJson() {
        return json;
    }
}
