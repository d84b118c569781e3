/*
 * Holds one remote ConfigEntity for JSON storage and fills in defaults for any missing part.
 * getConfigEntity builds a missing entity entirely from defaults. For an existing entity, it fills
 * each null section in place through checkNullToDefault. By default the download condition is
 * "wifi", caching is on, upload is off, and the certificate has a zero sign date and zero
 * interval.
 */
package com.youzan.spiderman.remote.config;

import com.google.gson.annotations.SerializedName;

import com.youzan.spiderman.remote.entity.Certificate;
import com.youzan.spiderman.remote.entity.ConfigContent;
import com.youzan.spiderman.remote.entity.ConfigEntity;
import com.youzan.spiderman.remote.entity.HtmlConfig;
import com.youzan.spiderman.remote.entity.ResourceConfig;
import com.youzan.spiderman.remote.entity.SyncConfig;
import com.youzan.spiderman.remote.entity.UploadConfig;

import java.util.ArrayList;

public class ConfigPref {

    private static final String DEFAULT_DL_COND = "wifi";

    /**
     * Evaluated in int arithmetic before widening to long: 1000*3600*2 = 7,200,000 ms (two hours).
     * Products above 2,147,483,647 (about 24.8 days) would overflow.
     */
    private static final long DEFAULT_PREGETCH_INTERVAL = 1000 * 3600 * 2;

    /**
     * 1000*3600*12 = 43,200,000 ms (twelve hours), still within int range.
     */
    private static final long DEFAULT_LOCAL_VALID = 1000 * 3600 * 12;

    private static final long DEFAULT_SYNC_INTERVAL = 1000 * 3600 * 2;

    private static final boolean DEFAULT_ENABLE_CACHE = true;

    private static final boolean DEFAULT_ENABLE_UPLOAD = false;


    @SerializedName("config_entity")
    private ConfigEntity configEntity;

    /**
     * configEntity must be non-null. It is changed in place, and only null sections are replaced;
     * fields inside sections that already exist are not checked.
     */
    public static void checkNullToDefault(ConfigEntity configEntity) {
        if (configEntity.getCertificate() == null) {
            configEntity.setCertificate(defaultCertificate());
        }

        ConfigContent config = configEntity.getConfig();
        // A null content object gets all four default sections at once. Otherwise each section is
        // filled on its own.
        if (config == null) {
            configEntity.setConfig(defaultConfigContent());
        } else {
            if (config.getResourceConfig() == null) {
                config.setResourceConfig(defaultResourceConfig());
            }
            if (config.getSyncConfig() == null) {
                config.setSyncConfig(defaultSyncConfig());
            }
            if (config.getUploadConfig() == null) {
                config.setUploadConfig(defaultUploadConfig());
            }
            if (config.getHtmlConfig() == null) {
                config.setHtmlConfig(defaultHtmlConfig());
            }
        }
    }

    private static ConfigContent defaultConfigContent() {
        ConfigContent configContent = new ConfigContent();
        configContent.setResourceConfig(defaultResourceConfig());
        configContent.setSyncConfig(defaultSyncConfig());
        configContent.setUploadConfig(defaultUploadConfig());
        configContent.setHtmlConfig(defaultHtmlConfig());
        return configContent;
    }

    private static Certificate defaultCertificate() {
        Certificate certificate = new Certificate();
        certificate.setSignDate(0);
        certificate.setVaildInterval(0);
        return certificate;
    }

    private static HtmlConfig defaultHtmlConfig() {
        HtmlConfig htmlConfig = new HtmlConfig();
        htmlConfig.setEnableHtmlCache(DEFAULT_ENABLE_CACHE);
        htmlConfig.setHtmlDownloadCondition(DEFAULT_DL_COND);
        htmlConfig.setSyncHtmlInterval(DEFAULT_PREGETCH_INTERVAL);
        htmlConfig.setLocalHtmlLoadValid(DEFAULT_LOCAL_VALID);
        // The URL list starts empty, not null.
        htmlConfig.setCacheHtmlUrl(new ArrayList<>());
        return htmlConfig;
    }

    private static ResourceConfig defaultResourceConfig() {
        ResourceConfig resourceConfig = new ResourceConfig();
        resourceConfig.setEnableCache(DEFAULT_ENABLE_CACHE);
        // The ignore lists stay null even in the defaults, so anything reading them must handle
        // null.
        resourceConfig.setIgnoreExtension(null);
        resourceConfig.setIgnoreResource(null);
        return resourceConfig;
    }

    private static SyncConfig defaultSyncConfig() {
        SyncConfig syncConfig = new SyncConfig();
        syncConfig.setSyncInterval(DEFAULT_SYNC_INTERVAL);
        syncConfig.setDownloadCondition(DEFAULT_DL_COND);
        return syncConfig;
    }

    private static UploadConfig defaultUploadConfig() {
        UploadConfig uploadConfig = new UploadConfig();
        uploadConfig.setEnableUpload(DEFAULT_ENABLE_UPLOAD);
        uploadConfig.setUrlPattern(new ArrayList<>());
        return uploadConfig;
    }

    /**
     * Stores the new or filled entity back in the field, so a later serialization includes the
     * defaults. Callers receive this same mutable object.
     */
    public ConfigEntity getConfigEntity() {
        if (configEntity == null) {
            configEntity = new ConfigEntity();
            configEntity.setConfig(ConfigPref.defaultConfigContent());
            configEntity.setCertificate(ConfigPref.defaultCertificate());
        } else {
            ConfigPref.checkNullToDefault(configEntity);
        }
        return configEntity;
    }

    /**
     * Takes any value, including null, which the next getConfigEntity call replaces with defaults.
     */
    public void setConfigEntity(ConfigEntity configEntity) {
        this.configEntity = configEntity;
    }
}
