/*
 * Stand-in for NetEase Yidun QuickLogin's page click listener (not served by any registry);
 * written from OneKeyLoginHelper's use.
 */
package com.netease.nis.quicklogin.listener;

public interface ClickEventListener {

    void onClick(int eventType, int typeId);
}
