/*
 * Opens the alarm-message detail screen for a device, then closes itself with a fade. onCreate
 * reads "deviceId" and an optional "timestamp" string from the extras and looks the device up in
 * DeviceCache only. The screen variant depends on whether the device has CS2, and deviceId and
 * timestamp are forwarded to it. A missing extras bundle, an empty id or a device not in the cache
 * ends the activity silently.
 */
package com.fenmedex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.base.BaseActivity;

import cache.DeviceCache;

import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.MessageDetailActivity;
import com.fenmedex.app.activity.camera.MessageDetailCS2Activity;
import com.fenmedex.app.component.deepLink.AppDeepLink;

@AppDeepLink
public class NotifyMessageAlarmMessageActivity extends BaseActivity {

    /**
     * This holds the device id from the extras, assigned in onCreate before any lookup.
     */
    public String deviceId;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        this.deviceId = extras.getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            finish();
            return;
        }
        final String timeStamp = extras.getString("timestamp");
        // If present, the timestamp must be a decimal string for parseLong. If absent or empty, it
        // becomes 0. It is forwarded as a long, not as the original string.
        final long timestamp = !TextUtils.isEmpty(timeStamp) ? Long.parseLong(timeStamp) : 0;

        LOG.debug("extras:{}", extras);

        final Device device = DeviceCache.DeviceCacheStore.find(deviceId);

        if (device == null) {
            finish();
            return;
        }
        final Intent intent = new Intent();
        // Devices with hasCs2 open MessageDetailCS2Activity, and all others open
        // MessageDetailActivity.
        if (device.hasCs2) {
            intent.setClass(this, MessageDetailCS2Activity.class);
        } else {
            intent.setClass(this, MessageDetailActivity.class);
        }
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("timestamp", timestamp);

        startActivity(intent);

        // The activity finishes right after starting the detail screen, so it never remains in the
        // back stack.
        finish();
    }
    

}
