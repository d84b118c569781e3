/*
 * Opens the payment link for one device and then closes. onCreate reads a device id from the
 * launch extras, and fetchDeepLink asks CloudStorageApi for a link. handleLinkData then sends the
 * returned URI either to MainWebActivity for web schemes or to whatever app can view it. doFinally
 * hides the loading indicator and finishes the activity after either outcome, so this screen never
 * waits for user input.
 */
package com.fenmedex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.component.deepLink.AppDeepLink;

import app.api.CloudStorageApi;
import app.base.BaseActivity;

import io.reactivex.rxjava3.disposables.Disposable;

import cache.DeviceCache;

@AppDeepLink
public class NotifyMessageToCloudStorageOrderingActivity extends BaseActivity {

    /**
     * Set once in onCreate from the "deviceId" extra; fetchDeepLink only runs after it has been
     * checked to be non-empty.
     */
    public String deviceId;

    private void fetchDeepLink() {
        // Loading starts on subscribe; doFinally runs after the success or error handler, so the
        // link is handled or the error shown before the activity finishes.
        CloudStorageApi.getH5PayUrl(deviceId)
                .doOnSubscribe(this::onRequestStart)
                .doFinally(this::onRequestFinish)
                .to(bindUntilDestroy())
                .subscribe(NotifyMessageToCloudStorageOrderingActivity.this::handleLinkData, NotifyMessageToCloudStorageOrderingActivity.this::showError);
    }

    public final void onRequestStart(Disposable ignored) {
        showLoadingAsync();
    }

    public final void onRequestFinish() {
        dismissLoadingAsync();
        // Finishing here covers success and failure alike; showError builds its toast from the
        // application context rather than this closing activity.
        finish();
    }


    private void handleLinkData(JsonNode node) {

        // path never returns null, so a missing "data", "uri" or flag yields a missing node:
        // asBoolean gives false and asText gives an empty string, e.g. a reply without "uri"
        // parses to a Uri with no scheme and takes the else branch.
        JsonNode data = node.path("data");

        final boolean preferFullscreenMode = data.path("preferFullscreenMode").asBoolean();
        final Uri uri = Uri.parse(data.path("uri").asText());

        // Only http and https open in the in-app web view; any other scheme is offered to the
        // system.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {

            // The refresh flag is set only on the paths that actually start a screen, never when
            // the link cannot be handled.
            DeviceCache.refreshFlag.set(true);

            Intent action = new Intent(this, MainWebActivity.class);
            action.setData(uri);
            // Inverse of the server flag: preferFullscreenMode true gives show_title_bar false,
            // and an absent flag gives true.
            action.putExtra("show_title_bar", !preferFullscreenMode);
            startActivity(action);

        } else {

            Intent action = new Intent(Intent.ACTION_VIEW, uri);
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returns null when nothing installed can view this URI; checking
            // first shows a toast instead of letting startActivity throw.
            if (action.resolveActivity(getPackageManager()) != null) {

                DeviceCache.refreshFlag.set(true);
                startActivity(action);
            } else {

                Toast.makeText(NotifyMessageToCloudStorageOrderingActivity.this, "无法处理此请求", Toast.LENGTH_LONG).show();
            }
        }

    }

    private void showError(Throwable throwable) {
        Toast.makeText(getApplicationContext(), throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish, including the early exits in onCreate, so the screen always
        // leaves with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without extras or without a device id the activity closes before any request is made.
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
