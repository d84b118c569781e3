package com.fenmedex.app.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.SettingsBinding;
import app.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void soundRowFlipsSettingAndRedrawsSwitch() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        SettingsFragment fragment = new SettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SettingsBinding binding = SettingsBinding.bind(fragment.requireView());
        boolean before = SettingsStore.isSoundEnabled();
        assertEquals(before, binding.switchSound.isChecked());

        binding.layoutSound.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!before, SettingsStore.isSoundEnabled());
        assertEquals(!before, binding.switchSound.isChecked());
    }
}
