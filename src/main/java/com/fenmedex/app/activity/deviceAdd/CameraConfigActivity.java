/*
 * Follows a newly added device, passed in the "device" extra, with an optional paid offer before
 * going home. onCreate reads the remote config value bind_ad_type and, depending on it and on the
 * device model, shows CloudStorageSubscribeFragment or ToggleFragment, or first asks the server
 * which one applies. The fragments report consent through listeners attached in attachBaseContext,
 * and these set agreed. On confirm, agreed false goes straight home; otherwise freeTraffic chooses
 * CloudStorageApi or DeviceApi to fetch a payment URI, which opens in a web view or another app,
 * and any result from that page leads home.
 */
package com.fenmedex.app.activity.deviceAdd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.api.CloudStorageApi;
import app.api.DeviceApi;

import app.base.BaseActivity;

import app.binding.CameraConfigBinding;

import cache.DeviceCache;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.TransparentWebViewActivity;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.share.DeviceShareActivity;
import com.fenmedex.app.fragment.CloudStorageSubscribeFragment;
import com.fenmedex.app.fragment.ToggleFragment;

import dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import app.cloud.DeviceType;

public class CameraConfigActivity extends BaseActivity {

    /**
     * Whatever the launched payment page returns, onResultReturned goes home without reading the
     * result code or data.
     */
    public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onResultReturned
    );


    public CameraConfigBinding binding;

    public Device device;
    /**
     * agreed starts false and is set only by the fragment listeners. freeTraffic picks the payment
     * API in onConfirmClick and is rewritten by chooseByAdType or onAdTypeLoaded.
     */
    public boolean agreed = false;
    public boolean freeTraffic = true;


    private void bindListeners() {
        binding.shareLayout.setOnClickListener(this::onShareClick);
        binding.okButton.setOnClickListener(this::onNextClick);
        binding.alarmSwitch.setOnCheckedChangeListener(this::onAgreeCheckedChanged);
    }

    /**
     * For a Wi-Fi model only "cloud_storage" shows a fragment. For other models, "4g_optional"
     * defers the choice to the server, "cloud_storage" shows the subscription fragment, and "4g"
     * shows the toggle with freeTraffic false. Any other value shows no fragment, so agreed stays
     * false and confirming goes home. Example: a non-Wi-Fi device with "4g" shows ToggleFragment,
     * and confirming after agreeing calls DeviceApi.getH5PayUrl.
     */
    private void chooseByAdType() {
        String adType = AGConnectConfig.getInstance().getValueAsString("bind_ad_type");
        if (device.model == DeviceType.WIFI) {
            if (TextUtils.equals(adType, "cloud_storage")) {
                freeTraffic = true;
                showFragment(CloudStorageSubscribeFragment.class);
                return;
            }
        } else {
            switch (adType) {
                case "4g_optional":
                    fetchFreeTrafficInfo();
                    return;
                case "cloud_storage":
                    freeTraffic = true;
                    showFragment(CloudStorageSubscribeFragment.class);
                    return;
                case "4g":
                    freeTraffic = false;
                    showFragment(ToggleFragment.class);
                    return;
            }

        }
    }

    private void onShareClick(View view) {
        shareDevice(device);
    }

    private void onNextClick(View view) {
        onConfirmClick();
    }

    /**
     * Wired to alarmSwitch; each change is sent through updateFullscreenSetting.
     */
    private void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateFullscreenSetting(isChecked);
    }

    private void onResultReturned(ActivityResult result) {
        openHome();
    }

    /**
     * Without consent, no network call is made and the user goes home. With consent, freeTraffic
     * true uses the CloudStorageApi URL and false uses the DeviceApi one.
     */
    private void onConfirmClick() {
        if (!agreed) {
            openHome();
            return;
        }
        if (freeTraffic) {
            registerDeviceWithCard(device);
        } else {
            registerDevice(device);
        }
    }

    @Override
    public void onSetupToolbar() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.WHITE);
    }

    /**
     * Loading is shown on subscribe and dismissed in doFinally whatever the outcome; "register2"
     * is passed as the second argument as it is.
     */
    public final void registerDevice(Device device) {
        DeviceApi.getH5PayUrl(device.name, "register2")
                .doOnSubscribe(this::onRegisterStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onRegisterSuccess, this::onRegisterError);
    }

    public final void registerDeviceWithCard(Device device) {
        CloudStorageApi.getH5PayUrl(device.name, "register2")
                .doOnSubscribe(this::onCardRegisterStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(this::onCardRegisterSuccess, this::onCardRegisterError);
    }

    /**
     * The listener is added before super.onCreate runs, so it also catches fragments the manager
     * restores after recreation, not only those added by showFragment.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        getSupportFragmentManager().addFragmentOnAttachListener(this::onFragmentAttached);
    }

    public final void openHome() {
        startActivity(new Intent(this, AppHomeActivity.class));
        finish();
    }

    public final void onWifiAgreementChanged(CloudStorageSubscribeFragment fragment, boolean isAgree) {
        agreed = isAgree;
    }

    public final void on4GAgreementChanged(ToggleFragment fragment, boolean isAgree) {
        agreed = isAgree;
    }

    /**
     * Both fragment types write the same agreed field, so the one that reports last decides it.
     */
    public final void onFragmentAttached(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment instanceof CloudStorageSubscribeFragment) {
            ((CloudStorageSubscribeFragment) fragment).setListener(this::onWifiAgreementChanged);
        }
        if (fragment instanceof ToggleFragment) {
            ((ToggleFragment) fragment).setOnToggleListener(this::on4GAgreementChanged);
        }
    }

    public final void onRegisterStart(Disposable d) {
        showLoadingAsync();
    }

    /**
     * A missing uri reads as "", which parses with no scheme and takes the ACTION_VIEW branch.
     * http and https open in TransparentWebViewActivity, with the title bar hidden when
     * preferFullscreenMode is true. Other schemes are launched only if some activity resolves
     * them; otherwise a toast shows and the screen stays. The playback refresh flag is set only
     * when a page is actually launched.
     */
    public final void onRegisterSuccess(JsonNode response) {
        JsonNode data = response.path("data");
        boolean preferFullscreenMode = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            DeviceCache.PlaybackPrefs.setNeedRefresh(true);
            Intent intent = new Intent(this, TransparentWebViewActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !preferFullscreenMode);
            resultLauncher.launch(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                DeviceCache.PlaybackPrefs.setNeedRefresh(true);
                resultLauncher.launch(intent);
            } else {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A failure to get the URL is logged, and the user goes home without an offer.
     */
    public final void onRegisterError(Throwable throwable) {
        BaseActivity.LOG.error(throwable.getLocalizedMessage());
        openHome();
    }

    public final void onCardRegisterStart(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Handles the CloudStorageApi response exactly as onRegisterSuccess handles the DeviceApi one.
     */
    public final void onCardRegisterSuccess(JsonNode response) {
        JsonNode data = response.path("data");
        boolean preferFullscreenMode = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            DeviceCache.PlaybackPrefs.setNeedRefresh(true);
            Intent intent = new Intent(this, TransparentWebViewActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !preferFullscreenMode);
            resultLauncher.launch(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                DeviceCache.PlaybackPrefs.setNeedRefresh(true);
                resultLauncher.launch(intent);
            } else {
                Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void onCardRegisterError(Throwable throwable) {
        BaseActivity.LOG.error(throwable.getLocalizedMessage());
        openHome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CameraConfigBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        device = getIntent().getParcelableExtra("device");
        // Without a device extra the layout still shows, but no fragment is chosen and no
        // listeners are bound, so the buttons do nothing.
        if (null == device) return;
        chooseByAdType();
        bindListeners();
    }

    public final void onQueryStart(Disposable d) {
        showLoadingAsync();
    }

    public final void onQueryFinally() {
        dismissLoadingAsync();
        binding.okButton.setEnabled(true);
    }

    public final void onAdTypeLoaded(JsonNode response) {
        // A missing free_traffic reads as false and selects ToggleFragment.
        freeTraffic = response.path("data").path("free_traffic").asBoolean(false);
        if (freeTraffic) {
            showFragment(CloudStorageSubscribeFragment.class);
        } else {
            showFragment(ToggleFragment.class);
        }
    }

    public final void onSettingError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void showFragment(Class<? extends Fragment> clazz) {
        // replace swaps out whatever fragment is in R.id.container and tags the new one with its
        // class name; commit applies the change asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, clazz, null, clazz.getName()).commit();
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return false;
    }

    /**
     * The OK button stays disabled until onQueryFinally re-enables it after success or failure. On
     * failure the error is only logged and no fragment appears, so agreed stays false.
     */
    public final void fetchFreeTrafficInfo() {
        binding.okButton.setEnabled(false);
        DeviceApi.queryPackageDetail(device.name)
                .doOnSubscribe(this::onQueryStart)
                .doFinally(this::onQueryFinally)
                .to(bindUntilDestroy())
                .subscribe(this::onAdTypeLoaded, throwable -> BaseActivity.LOG.error(throwable.getLocalizedMessage()));
    }

    public final void updateFullscreenSetting(boolean confirm) {
        // Errors are shown in a dialog; success has no further effect.
        DeviceApi.enableReceiveAlarms(device.name, confirm).to(bindUntilDestroy())
                .subscribe(o -> {
                }, this::onSettingError);
    }

    /**
     * This screen is not finished, so going back from the share screen returns here.
     */
    public final void shareDevice(Device device) {
        Intent intent = new Intent(this, DeviceShareActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
