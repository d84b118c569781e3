/*
 * Starts Umeng analytics in this order: pre-initialize, record the privacy grant as accepted, then
 * fully initialize with the app key from string resources and channel "yyzl". Afterwards it sets
 * page tracking to automatic and tags the user profile. The signed-in user, if any, is attached at
 * startup.
 */
package com.fenmedex.app.initializer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.startup.Initializer;

import com.fenmedex.app.R;
import com.fenmedex.app.user.AuthStore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.List;

@SuppressLint("EnsureInitializerMetadata")
public class AnalyticsInitializer implements Initializer<Void> {

    public static final Logger logger = LoggerFactory.getLogger(AnalyticsInitializer.class);

    @Override
    public Void create(Context context) {

        logger.info("初始化分析服务");

        String umengAppKey = context.getString(R.string.umeng_app_key);
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(
                context,
                umengAppKey,
                "yyzl"
        );
        // The grant is submitted as true, with the application context, between preInit and init.
        UMConfigure.submitPolicyGrantResult(context.getApplicationContext(), true);
        UMConfigure.init(
                context,
                umengAppKey,
                "yyzl",
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
        );
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // Sign-in is reported only for a non-empty id. A user who logs in later is not attached by
        // this method.
        String userId = AuthStore.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            MobclickAgent.onProfileSignIn(userId);
        }

        MobclickAgent.userProfile("applicationId", "com.yyws.yyzl");
        MobclickAgent.userProfile("flavor", "yyzl");
        return null;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

}
