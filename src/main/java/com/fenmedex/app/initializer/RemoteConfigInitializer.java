/*
 * Sets up AGConnect remote config at startup by applying the XML defaults, then the last fetched
 * values, then starting a background fetch whose result is applied when it arrives.
 */
package com.fenmedex.app.initializer;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.account.MapUtils;

import java.util.List;

@SuppressLint("EnsureInitializerMetadata")
public class RemoteConfigInitializer implements Initializer<Void> {
    public static final Logger logger = LoggerFactory.getLogger(RemoteConfigInitializer.class);

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // Declaring AGCServiceInitializer makes AndroidX Startup create it first.
        return InitializerDependencies.dependsOn(AGCServiceInitializer.class);
    }

    @Override
    public Void create(@NonNull Context context) {

        logger.info("\u521d\u59cb\u5316\u8fdc\u7a0b\u914d\u7f6e");

        var agConnectConfig = AGConnectConfig.getInstance();

        agConnectConfig.setDeveloperMode(false);

        agConnectConfig.applyDefault(R.xml.remote_config);

        // Applying the last fetched values after the XML defaults lets cached server values
        // override the defaults for this launch, before the network fetch completes.
        agConnectConfig.apply(agConnectConfig.loadLastFetched());

        agConnectConfig.setCustomAttributes(
                MapUtils.mapOf(
                        "flavor", "yyzl",
                        "applicationId", "com.yyws.yyzl",
                        "versionCode", String.valueOf(40000016)
                )
        );

        // 30 * 60 is 1800 seconds, passed to fetch as the cache expiry.
        var cacheExpired = 30 * 60L;

        logger.info("\u5f00\u59cb\u83b7\u53d6\u8fdc\u7a0b\u914d\u7f6e");

        // Only success is handled. On failure the values applied above stay in effect.
        agConnectConfig.fetch(cacheExpired)
                .addOnSuccessListener(configValues -> agConnectConfig.apply(configValues));

        return null;
    }
}
