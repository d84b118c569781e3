/*
 * Stand-in for Huawei AGConnect's com.huawei.agconnect.AGConnectInstance (not served by any
 * registry): only the members this app calls. initialize reads the agconnect-services JSON and
 * keeps the application context for the AGConnect services (remote config).
 */
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectInstance {

    private static volatile AGConnectInstance instance;

    private final Context context;
    private final String packageName;
    private final JSONObject services;

    private AGConnectInstance(Context context, String packageName, JSONObject services) {
        this.context = context;
        this.packageName = packageName;
        this.services = services;
    }

    /** A later call replaces the instance; an unreadable config gives an empty one. */
    public static synchronized void initialize(Context context, AGConnectOptionsBuilder builder) {
        JSONObject services = new JSONObject();
        InputStream in = builder.getInputStream();
        if (in != null) {
            try (InputStream stream = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = stream.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                services = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                services = new JSONObject();
            }
        }
        String packageName = builder.getPackageName() != null ? builder.getPackageName() : context.getPackageName();
        instance = new AGConnectInstance(context.getApplicationContext(), packageName, services);
    }

    /** null before initialize. */
    public static AGConnectInstance getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        return packageName;
    }

    public JSONObject getServices() {
        return services;
    }
}
