package com.aliyun.emas.apm;

import com.aliyun.emas.apm.privacy.PrivacySwitchProvider;

/**
 * Which device details the reports may carry. All are collected until switched off.
 */
public class PrivacySwitchControl implements PrivacySwitchProvider {

    private static final PrivacySwitchControl INSTANCE = new PrivacySwitchControl();

    private volatile boolean collectDeviceModel = true;
    private volatile boolean collectOsVersion = true;
    private volatile boolean collectScreenResolution = true;
    private volatile boolean collectNetworkInfo = true;

    public static PrivacySwitchControl getInstance() {
        return INSTANCE;
    }

    public boolean isCollectDeviceModel() {
        return collectDeviceModel;
    }

    public void setCollectDeviceModel(boolean value) {
        collectDeviceModel = value;
    }

    public boolean isCollectOsVersion() {
        return collectOsVersion;
    }

    public void setCollectOsVersion(boolean value) {
        collectOsVersion = value;
    }

    public boolean isCollectScreenResolution() {
        return collectScreenResolution;
    }

    public void setCollectScreenResolution(boolean value) {
        collectScreenResolution = value;
    }

    @Override
    public boolean isCollectNetworkInfo() {
        return collectNetworkInfo;
    }

    public void setCollectNetworkInfo(boolean value) {
        collectNetworkInfo = value;
    }
}
