package com.youzan.spiderman.remote.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * HTML page cache settings; ConfigPref.defaultHtmlConfig fills every field.
 */
public class HtmlConfig {

    @SerializedName("enable_html_cache")
    private boolean enableHtmlCache;
    @SerializedName("html_download_condition")
    private String htmlDownloadCondition;
    @SerializedName("sync_html_interval")
    private long syncHtmlInterval;
    @SerializedName("local_html_load_valid")
    private long localHtmlLoadValid;
    @SerializedName("cache_html_url")
    private List<String> cacheHtmlUrl;

    public boolean getEnableHtmlCache() {
        return enableHtmlCache;
    }

    public String getHtmlDownloadCondition() {
        return htmlDownloadCondition;
    }

    public long getSyncHtmlInterval() {
        return syncHtmlInterval;
    }

    public long getLocalHtmlLoadValid() {
        return localHtmlLoadValid;
    }

    public List<String> getCacheHtmlUrl() {
        return cacheHtmlUrl;
    }

    public void setEnableHtmlCache(boolean enableHtmlCache) {
        this.enableHtmlCache = enableHtmlCache;
    }

    public void setHtmlDownloadCondition(String htmlDownloadCondition) {
        this.htmlDownloadCondition = htmlDownloadCondition;
    }

    public void setSyncHtmlInterval(long syncHtmlInterval) {
        this.syncHtmlInterval = syncHtmlInterval;
    }

    public void setLocalHtmlLoadValid(long localHtmlLoadValid) {
        this.localHtmlLoadValid = localHtmlLoadValid;
    }

    public void setCacheHtmlUrl(List<String> cacheHtmlUrl) {
        this.cacheHtmlUrl = cacheHtmlUrl;
    }
}
