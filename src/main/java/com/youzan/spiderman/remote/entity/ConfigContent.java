/*
 * Groups the resource, sync, upload and HTML configuration sections under their JSON keys. Any
 * section is null when its key is missing from parsed JSON, until ConfigPref.checkNullToDefault
 * fills it. The getters return the stored objects themselves, so changing them changes this
 * content.
 */
package com.youzan.spiderman.remote.entity;

import com.google.gson.annotations.SerializedName;

public class ConfigContent {

    @SerializedName("resource_config")
    private ResourceConfig resourceConfig;
    @SerializedName("sync_config")
    private SyncConfig syncConfig;
    @SerializedName("upload_config")
    private UploadConfig uploadConfig;
    @SerializedName("html_config")
    private HtmlConfig htmlConfig;

    public HtmlConfig getHtmlConfig() {
        return htmlConfig;
    }

    public ResourceConfig getResourceConfig() {
        return resourceConfig;
    }

    public SyncConfig getSyncConfig() {
        return syncConfig;
    }

    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    public void setHtmlConfig(HtmlConfig htmlConfig) {
        this.htmlConfig = htmlConfig;
    }

    public void setResourceConfig(ResourceConfig resourceConfig) {
        this.resourceConfig = resourceConfig;
    }

    public void setSyncConfig(SyncConfig syncConfig) {
        this.syncConfig = syncConfig;
    }

    public void setUploadConfig(UploadConfig uploadConfig) {
        this.uploadConfig = uploadConfig;
    }
}
