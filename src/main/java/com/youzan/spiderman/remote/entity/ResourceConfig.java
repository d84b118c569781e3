/*
 * Holds the switch for resource caching and two string lists, one of extensions and one of
 * resources to ignore, under snake_case JSON keys.
 */
package com.youzan.spiderman.remote.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceConfig {

    /**
     * The initializer makes the flag true, so an instance built through the implicit no-arg
     * constructor keeps true when the JSON omits the key.
     */
    @SerializedName("enable_cache")
    private boolean enableCache = true;
    @SerializedName("ignore_extension")
    private List<String> ignoreExtension;
    @SerializedName("ignore_resource")
    private List<String> ignoreResource;

    public boolean getEnableCache() {
        return enableCache;
    }

    /**
     * May return null, and ConfigPref's default leaves both lists null.
     */
    public List<String> getIgnoreExtension() {
        return ignoreExtension;
    }

    public List<String> getIgnoreResource() {
        return ignoreResource;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public void setIgnoreExtension(List<String> ignoreExtension) {
        this.ignoreExtension = ignoreExtension;
    }

    public void setIgnoreResource(List<String> ignoreResource) {
        this.ignoreResource = ignoreResource;
    }
}
