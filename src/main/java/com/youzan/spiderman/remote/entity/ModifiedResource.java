/*
 * Carries a config last-modify time, a timestamp, and global and private lists of resource strings
 * under snake_case JSON keys. Either list is null when its key is absent. The setters store the
 * given list itself rather than a copy.
 */
package com.youzan.spiderman.remote.entity;

import com.google.gson.annotations.SerializedName;

import com.youzan.spiderman.utils.JsonUtil;

import java.util.List;

public class ModifiedResource {

    @SerializedName("config_last_modify_time")
    private long configLastModifyTime;
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("global_resource_list")
    private List<String> globalResourceList;
    @SerializedName("private_resource_list")
    private List<String> privateResourceList;

    public long getConfigLastModifyTime() {
        return configLastModifyTime;
    }

    public List<String> getGlobalResourceList() {
        return globalResourceList;
    }

    public List<String> getPrivateResourceList() {
        return privateResourceList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setConfigLastModifyTime(long configLastModifyTime) {
        this.configLastModifyTime = configLastModifyTime;
    }

    public void setGlobalResourceList(List<String> globalResourceList) {
        this.globalResourceList = globalResourceList;
    }

    public void setPrivateResourceList(List<String> privateResourceList) {
        this.privateResourceList = privateResourceList;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the JSON form built by JsonUtil instead of the default class@hash text, so printing
     * shows every field, including both lists.
     */
    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
