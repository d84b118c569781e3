/*
 * Starts EMAS APM crash analysis and remote logging, with keys from string resources. If the app
 * key string is empty, nothing is started. The user id and phone are read once here, so this call
 * does not pick up later login changes.
 */
package com.fenmedex.app.initializer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.startup.Initializer;

import com.aliyun.emas.apm.Apm;
import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.crash.ApmCrashAnalysisComponent;
import com.aliyun.emas.apm.remote.log.ApmRemoteLogComponent;
import com.fenmedex.app.R;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.UserInfoStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.List;

@SuppressLint("EnsureInitializerMetadata")
public class CrashReportInitializer implements Initializer<Void> {

    public static final Logger logger = LoggerFactory.getLogger(CrashReportInitializer.class);

    @Override
    public Void create(Context context) {

        if (TextUtils.isEmpty(context.getString(R.string.ali_emas_app_key))) {
            return null;
        }

        // The application context is cast to Application for setApplication. Debug output is off
        // and the channel is fixed to "yyzl".
        ApmOptions options = new ApmOptions.Builder()
                .setApplication((Application) (context.getApplicationContext()))
                .setAppKey(context.getString(R.string.ali_emas_app_key))
                .setAppSecret(context.getString(R.string.ali_emas_app_secret))
                .setAppRsaSecret(context.getString(R.string.ali_emas_app_rsa_secret))
                .addComponent(ApmCrashAnalysisComponent.class)
                .addComponent(ApmRemoteLogComponent.class)
                .openDebug(false)
                .setChannel("yyzl")
                .setUserId(AuthStore.getInstance().getUserId())
                .setUserNick(UserInfoStore.getInstance().getPhone())
                .build();
        // preStart receives the options first, and start follows right after on the same thread.
        Apm.preStart(options);
        Apm.start();

        return null;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

}
