/*
 * Shows four on/off switches backed by SettingsStore and toggles each one when its row is tapped.
 * The message switch also registers or unregisters push through PushSdkManager. Switch states are
 * only written by refreshSwitches, which runs at setup and on every change to the default shared
 * preferences while the fragment listens. The personalized-ad row is made visible only when the
 * remote config value "ad_platform" is non-empty.
 */
package com.fenmedex.app.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import app.util.SettingsStore;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.application.App;

import app.push.PushSdkManager;

import app.base.BaseFragment;

import app.binding.SettingsBinding;

public class SettingsFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SettingsBinding binding;

    /**
     * Flips the message setting, then registers with push when it is now on and unregisters when
     * it is off.
     */
    private void onPlaybackToggleClick(View ignored) {

        boolean toggle = !SettingsStore.isMessageEnabled();
        SettingsStore.setMessageEnabled(toggle);

        PushSdkManager instance = PushSdkManager.getInstance(App.getInstance());
        if (toggle) {
            instance.register();
        } else {
            instance.unregister();
        }

    }

    private void onAdPlatformClick(View ignored) {
        SettingsStore.setPersonalizedAdEnabled(
                !SettingsStore.isPersonalizedAdEnabled());
    }

    /**
     * Despite its name, this flips the sound setting.
     */
    private void onTrackingToggleClick(View ignored) {
        SettingsStore.setSoundEnabled(!SettingsStore.isSoundEnabled());
    }

    /**
     * Despite its name, this flips the vibrate setting.
     */
    private void onPrivacyToggleClick(View ignored) {
        SettingsStore.setVibrateEnabled(!SettingsStore.isVibrateEnabled());
    }

    /**
     * Re-reads all four settings, so it can run any number of times.
     */
    private void refreshSwitches() {

        binding.switchSound.setChecked(SettingsStore.isSoundEnabled());
        binding.switchVibrate.setChecked(SettingsStore.isVibrateEnabled());
        binding.switchMessage.setChecked(SettingsStore.isMessageEnabled());
        binding.switchPersonalizedAd.setChecked(SettingsStore.isPersonalizedAdEnabled());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.binding = SettingsBinding.inflate(inflater, container, false);

        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupViews();
    }

    @Override
    public void onDestroy() {

        // Undoes the listener registration made in setupViews.
        PreferenceManager.getDefaultSharedPreferences(requireContext())
                .unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    private void setupViews() {

        PreferenceManager.getDefaultSharedPreferences(requireContext())
                .registerOnSharedPreferenceChangeListener(this);

        // The row is only ever shown here; without a value, its visibility is whatever the layout
        // sets.
        if(!TextUtils.isEmpty(AGConnectConfig.getInstance().getValueAsString("ad_platform")))
            this.binding.layoutPersonalizedAdSwitch.setVisibility(View.VISIBLE);

        refreshSwitches();

        binding.layoutSound.setOnClickListener(this::onTrackingToggleClick);
        binding.layoutVibrate.setOnClickListener(this::onPrivacyToggleClick);
        binding.layoutMessage.setOnClickListener(this::onPlaybackToggleClick);
        binding.layoutPersonalizedAdSwitch.setOnClickListener(this::onAdPlatformClick);

    }

    /**
     * Any key change, related or not, refreshes all four switches.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refreshSwitches();
    }

}
