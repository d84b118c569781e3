/*
 * Opens the recharge link for one device and then closes. onCreate takes the device id from the
 * "deviceId" extra, and fetchDeepLink requests the link from DeviceApi. handleLinkData opens http
 * and https links in MainWebActivity and hands any other scheme to the system. Loading is shown
 * while the request runs, and doFinally both hides it and finishes the activity whether the
 * request succeeded or failed.
 */
package com.fenmedex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.component.deepLink.AppDeepLink;

import app.api.DeviceApi;
import app.base.BaseActivity;

import io.reactivex.rxjava3.disposables.Disposable;

import cache.DeviceCache;

@AppDeepLink
public class NotifyMessageToRechargeActivity extends BaseActivity {

    /**
     * Filled in onCreate; empty or absent values end the activity before fetchDeepLink is reached.
     */
    public String deviceId;

    private void fetchDeepLink() {

        // doFinally fires after handleLinkData or showError has run, so the next screen or the
        // error toast is already under way when this activity finishes.
        DeviceApi.getH5PayUrlForDevice(deviceId)
                .doOnSubscribe(this::onRequestStart)
                .doFinally(this::onRequestFinish)
                .to(bindUntilDestroy())
                .subscribe(this::handleLinkData, this::showError);
    }

    private void onRequestStart(Disposable ignored) {

        showLoadingAsync();
    }

    private void onRequestFinish() {

        dismissLoadingAsync();
        // Finishing in doFinally ends the screen on both outcomes; the error toast uses the
        // application context, not this activity.
        finish();
    }

    private void handleLinkData(JsonNode node) {

        // Missing fields do not throw: path yields a missing node, so a reply without "uri"
        // becomes an empty Uri with a null scheme and goes to the system branch.
        JsonNode data = node.path("data");

        final boolean preferFullscreenMode = data.path("preferFullscreenMode").asBoolean();
        final Uri uri = Uri.parse(data.path("uri").asText());

        // The scheme decides the route: http and https stay inside the app, everything else goes
        // to an external handler.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {

            // Set before starting the web screen; the flag is left untouched when nothing can be
            // opened.
            DeviceCache.refreshFlag.set(true);

            Intent action = new Intent(this, MainWebActivity.class);
            action.setData(uri);
            // preferFullscreenMode false or absent gives show_title_bar true.
            action.putExtra("show_title_bar", !preferFullscreenMode);
            startActivity(action);

        } else {

            Intent action = new Intent(Intent.ACTION_VIEW, uri);
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // No matching app means resolveActivity returns null; the toast replaces an
            // ActivityNotFoundException from startActivity.
            if (action.resolveActivity(getPackageManager()) != null) {

                DeviceCache.refreshFlag.set(true);
                startActivity(action);
            } else {

                Toast.makeText(NotifyMessageToRechargeActivity.this, "无法处理此请求", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showError(Throwable throwable) {

        Toast.makeText(getApplicationContext(), throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish path, so the closing animation is always a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Both checks end the activity silently when the launch carries no usable device id.
        if (bundle == null) {
            finish();
            return;
        }

        deviceId = bundle.getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            finish();
            return;
        }

        fetchDeepLink();
    }
}
