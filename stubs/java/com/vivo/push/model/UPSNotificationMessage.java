/*
 * Stand-in for vivo push's com.vivo.push.model.UPSNotificationMessage (not served by any
 * registry): a notification message.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {

    private final String title;
    private final String content;

    public UPSNotificationMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{title=" + title + ", content=" + content + '}';
    }
}
