/*
 * Sets up the AGConnect SDK from the agconnect_services raw resource and this app's package name,
 * then turns on its network access for the whole process. It declares no dependencies, so App
 * Startup can run it before any other component.
 */
package com.fenmedex.app.initializer;

import android.content.Context;

import androidx.startup.Initializer;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.fenmedex.app.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public class AGCServiceInitializer implements Initializer<Void> {

    public static final Logger logger = LoggerFactory.getLogger(AGCServiceInitializer.class);

    @Override
    public Void create(Context context) {

        logger.info("初始化AGConnect服务");

        // 读取配置
        InputStream inputStream = context.getResources().openRawResource(R.raw.agconnect_services);
        String packageName = context.getPackageName();
        AGConnectInstance.initialize(context, new AGConnectOptionsBuilder()
                .setInputStream(inputStream)
                .setPackageName(packageName));

        // 全局启用网络访问
        AccessNetworkManager.getInstance().setAccessNetwork(true);

        return null;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

}
