/*
 * Base for ad-slot config loaders: the constructor keeps the application context and builds a
 * callback, load() registers that callback on the slot's ConfigHolder, and results arrive through
 * onConfigLoaded. Results with EXPIRED status are dropped before they reach the subclass.
 */
package biz.dalrilor.adn.core;

import android.content.Context;

import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.ConfigResponseModel;

/**
 * 广告配置加载器
 */
public abstract class AbstractConfigLoader implements AdLoadable {
    // 配置回调类
    public final ConfigCallback callback;
    // codeid
    public final String adCodeId;
    public final Context context;

    public AbstractConfigLoader(Context context, String adCodeId) {
        this.adCodeId = adCodeId;
        // Only the application context is stored, so a loader does not hold on to an Activity
        // context.
        this.context = context.getApplicationContext();
        // This runs inside the constructor, so an override of createCallback executes before any
        // subclass fields are assigned.
        this.callback = createCallback();
    }

    @Override
    public final void load(){
        ConfigManager configManager = ConfigManager.getInstance();
        ConfigHolder configHolder = configManager.getSingleInstance(this.context, adCodeId);
        if (configHolder != null) {
            configHolder.addListener(callback);
            // A callback that also implements ConfigReloadCallback is registered for reloads as
            // well as loads.
            if (callback instanceof ConfigReloadCallback) {
                ConfigReloadCallback reloadCallback = (ConfigReloadCallback) callback;
                configHolder.addReloadCallback(reloadCallback);
            }
        }
    }

    public ConfigCallback createCallback(){
        return new ConfigCallback();
    }

    public abstract void onConfigLoaded(ConfigResponseModel result, ConfigHolder.LoadStatus loadStatus);

    public class ConfigCallback implements ConfigListener {
        @Override
        public void onConfigLoaded(ConfigResponseModel result, ConfigHolder.LoadStatus loadStatus, boolean fromCache) {
            // 过期状态不转发
            if (ConfigHolder.LoadStatus.EXPIRED != loadStatus) {
                AbstractConfigLoader.this.onConfigLoaded(result, loadStatus);
            }
        }
    }
}
