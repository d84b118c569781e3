/*
 * Stores the sync interval and a download condition string. isAllowDownload combines that
 * condition with the device's current connection status.
 */
package com.youzan.spiderman.remote.entity;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

import com.youzan.spiderman.utils.NetWorkUtil;
import com.youzan.spiderman.utils.StringUtils;

public class SyncConfig {

    @SerializedName("sync_interval")
    private long syncInterval;
    @SerializedName("download_condition")
    private String downloadCondition;

    public String getDownloadCondition() {
        return downloadCondition;
    }

    public long getSyncInterval() {
        return syncInterval;
    }

    /**
     * Null or empty returns false, "all" returns true and "no" returns false. "wifi" returns true
     * only when the status equals NetWorkUtil.STATE_WIFI. For example, "wifi" on a connection
     * other than Wi-Fi returns false, and so does any other string.
     */
    public boolean isAllowDownload(Context context){
        if (StringUtils.isEmpty(downloadCondition)) {
            return false;
        }

        if (downloadCondition.equals("all")) {
            return true;
        }

        if (downloadCondition.equals("no")) {
            return false;
        }

        String connectionStatus = NetWorkUtil.getConnectionStatus(context);
        if (downloadCondition.equals("wifi") && connectionStatus.equals(NetWorkUtil.STATE_WIFI)) {
            return true;
        }

        return false;
    }

    /**
     * True only for exactly "no". A null condition gives false here even though isAllowDownload
     * also refuses it.
     */
    public boolean isNotDownload() {
        return "no".equals(downloadCondition) ? true : false;
    }

    public void setDownloadCondition(String downloadCondition) {
        this.downloadCondition = downloadCondition;
    }

    public void setSyncInterval(long syncInterval) {
        this.syncInterval = syncInterval;
    }
}
