package com.aliyun.emas.apm;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settings of the APM SDK, made with the Builder and passed to Apm.preStart.
 * The gateway address is the online one unless the system property "apm.gateway.url" names
 * another (e.g. a test server); setGatewayUrl overrides both.
 */
public class ApmOptions {

    public static final String GATEWAY_PROPERTY = "apm.gateway.url";

    private final Application application;
    private final String appKey;
    private final String appSecret;
    private final String appRsaSecret;
    private final List<Class<?>> components;
    private final boolean debug;
    private final boolean online;
    private final String channel;
    private final String userId;
    private final String userNick;
    private final String gatewayUrl;

    private ApmOptions(Builder b) {
        this.application = b.application;
        this.appKey = b.appKey;
        this.appSecret = b.appSecret;
        this.appRsaSecret = b.appRsaSecret;
        this.components = Collections.unmodifiableList(new ArrayList<>(b.components));
        this.debug = b.debug;
        this.online = b.online;
        this.channel = b.channel;
        this.userId = b.userId;
        this.userNick = b.userNick;
        this.gatewayUrl = b.gatewayUrl != null ? b.gatewayUrl : System.getProperty(GATEWAY_PROPERTY);
    }

    public Application getApplication() {
        return application;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppRsaSecret() {
        return appRsaSecret;
    }

    /** The SDK parts switched on, e.g. ApmCrashAnalysisComponent.class. */
    public List<Class<?>> getComponents() {
        return components;
    }

    public boolean isDebug() {
        return debug;
    }

    /** true for the online gateway, false for the pre-release one. */
    public boolean isOnline() {
        return online;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    /** Base URL that replaces the gateway host, or null. */
    public String getGatewayUrl() {
        return gatewayUrl;
    }

    public static class Builder {
        private Application application;
        private String appKey;
        private String appSecret;
        private String appRsaSecret;
        private final List<Class<?>> components = new ArrayList<>();
        private boolean debug;
        private boolean online = true;
        private String channel;
        private String userId;
        private String userNick;
        private String gatewayUrl;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setAppRsaSecret(String appRsaSecret) {
            this.appRsaSecret = appRsaSecret;
            return this;
        }

        public Builder addComponent(Class<?> component) {
            if (!components.contains(component)) {
                components.add(component);
            }
            return this;
        }

        public Builder openDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setOnline(boolean online) {
            this.online = online;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserNick(String userNick) {
            this.userNick = userNick;
            return this;
        }

        public Builder setGatewayUrl(String gatewayUrl) {
            this.gatewayUrl = gatewayUrl;
            return this;
        }

        public ApmOptions build() {
            if (application == null) {
                throw new IllegalArgumentException("application is required");
            }
            return new ApmOptions(this);
        }
    }
}
