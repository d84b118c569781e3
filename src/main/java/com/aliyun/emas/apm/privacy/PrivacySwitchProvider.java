package com.aliyun.emas.apm.privacy;

/**
 * Which device details the parts may collect; PrivacySwitchControl holds the switches.
 */
public interface PrivacySwitchProvider {

    boolean isCollectNetworkInfo();
}
