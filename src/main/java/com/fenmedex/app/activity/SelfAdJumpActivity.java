/*
 * Turns an ad tap, described by the "type" and "location" extras, into a destination. Some
 * locations open a tab of AppHomeActivity directly; others fetch a payment link for the device
 * from DeviceApi or CloudStorageApi and open it as a web page or through the system. doFinally
 * here only hides the loading indicator. Each link handler finishes the activity itself after
 * starting the target or showing a toast, and an error dialog finishes it once answered. An
 * unknown type or location finishes the activity at once.
 */
package com.fenmedex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.component.deepLink.InternalDeepLink;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.base.BaseActivity;

import dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import cache.DeviceCache;

@InternalDeepLink
public class SelfAdJumpActivity extends BaseActivity {

    /**
     * Required for both link requests; onCreate finishes before routing when it is empty.
     */
    public String deviceId;

    /**
     * Used by banner "4g" and interstitial "realtime_4g"; the reply goes to handleRechargeLink and
     * failures to showRechargeError.
     */
    public final void loadRechargeLink() {
        DeviceApi.getH5PayUrlForDevice(deviceId)
                .doOnSubscribe(this::onRechargeRequestStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::handleRechargeLink, this::showRechargeError);
    }

    /**
     * Used by banner "cloudStorage" and "home" and by interstitial "realtime", with
     * handleCloudLink and showCloudError as callbacks.
     */
    public final void loadCloudStorageLink() {
        CloudStorageApi.getH5PayUrl(deviceId)
                .doOnSubscribe(this::onCloudRequestStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::handleCloudLink, this::showCloudError);
    }

    public final void onRechargeRequestStart(Disposable ignored) {
        showLoadingAsync();
    }

    public final void handleRechargeLink(JsonNode node) {
        // path returns missing nodes instead of null, so a reply lacking "uri" parses to a
        // schemeless Uri and goes down the system-view branch.
        JsonNode data = node.path("data");

        final boolean preferFullscreenMode = data.path("preferFullscreenMode").asBoolean();
        final Uri uri = Uri.parse(data.path("uri").asText());

        // http and https open in MainWebActivity with show_title_bar set to the inverse of
        // preferFullscreenMode; other schemes are offered to the system.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {

            DeviceCache.refreshFlag.set(true);

            Intent action = new Intent(this, MainWebActivity.class);
            action.setData(uri);
            action.putExtra("show_title_bar", !preferFullscreenMode);
            startActivity(action);

            // Every branch of this handler ends in finish, whether a screen opened or the toast
            // was shown.
            finish();
        } else {

            Intent action = new Intent(Intent.ACTION_VIEW, uri);
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A null result means no installed app can view the URI, so the toast is shown instead
            // of calling startActivity.
            if (action.resolveActivity(getPackageManager()) != null) {

                DeviceCache.refreshFlag.set(true);

                startActivity(action);

                finish();
            } else {

                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();

                finish();
            }
        }
    }

    /**
     * Like showCloudError, the activity finishes once the user answers the dialog.
     */
    public final void showRechargeError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager(), (dialog, which) -> finish());
    }

    public final void onCloudRequestStart(Disposable ignored) {
        showLoadingAsync();
    }

    public final void handleCloudLink(JsonNode node) {
        // Same routing as handleRechargeLink, applied to the cloud storage reply; a missing "data"
        // falls through to the system branch.
        JsonNode data = node.path("data");

        final boolean preferFullscreenMode = data.path("preferFullscreenMode").asBoolean();
        final Uri uri = Uri.parse(data.path("uri").asText());

        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            DeviceCache.refreshFlag.set(true);

            Intent action = new Intent(this, MainWebActivity.class);
            action.setData(uri);
            action.putExtra("show_title_bar", !preferFullscreenMode);
            startActivity(action);

            finish();
        } else {

            Intent action = new Intent(Intent.ACTION_VIEW, uri);
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (action.resolveActivity(getPackageManager()) != null) {
                // The refresh flag is set only when a screen is actually started.
                DeviceCache.refreshFlag.set(true);

                startActivity(action);

                finish();
            } else {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();

                finish();
            }
        }
    }

    public final void showCloudError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager(), (dialog, which) -> finish());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        // type and location default to an empty string, so the equals calls and switches below
        // never see null; a missing type reaches the final else and finishes.
        String type = bundle.getString("type", "");
        String location = bundle.getString("location", "");
        deviceId = bundle.getString("deviceId");

        if (TextUtils.isEmpty(deviceId)) {
            finish();
            return;
        }

        // Example: type "banner" with location "mall" opens the home screen at the mall item,
        // while type "interstitial" with location "realtime" requests the cloud storage link.
        if (type.equals("banner")) {

            switch (location) {
                case "4g":
                    loadRechargeLink();
                    break;
                case "rewards": {
                    // The rewards and mall locations need no request: they open AppHomeActivity
                    // with "selected_item_id" set to the matching navigation id, then finish.
                    Intent intent = new Intent(this, AppHomeActivity.class);
                    intent.putExtra("selected_item_id", R.id.navigation_reward);
                    startActivity(intent);
                    finish();
                    break;
                }
                case "mall": {
                    Intent intent = new Intent(this, AppHomeActivity.class);
                    intent.putExtra("selected_item_id", R.id.navigation_mall);
                    startActivity(intent);
                    finish();
                    break;
                }
                // cloudStorage falls through to home, so both load the cloud storage link.
                case "cloudStorage":
                case "home":
                    loadCloudStorageLink();
                    break;
                default:
                    finish();
                    break;
            }

        } else if (type.equals("interstitial")) {
            switch (location) {
                case "realtime_4g":
                    loadRechargeLink();
                    break;
                case "realtime":
                    loadCloudStorageLink();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }

}
