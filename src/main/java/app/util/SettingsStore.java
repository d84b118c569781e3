/*
 * Keeps app settings in the default SharedPreferences and runs versioned migrations on them.
 * checkMigration reads the stored settings_version (0 if unset) and calls migrateSettings with a
 * target of 0. Each boolean setting reads as true until it is written. Setters save with apply,
 * which writes to disk in the background.
 */
package app.util;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.fenmedex.app.application.App;

public class SettingsStore {
    /**
     * Opened from the App instance when the class loads, so App must exist before any member here
     * is used.
     */
    public static final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());

    public static void migrateSettings(int currentVersion, int targetVersion) {
        if (currentVersion < targetVersion) {
            SharedPreferences.Editor editor = prefs.edit();
            // Runs migrateStep once per version, from current up to target minus one. Going from 1
            // to 3 runs steps 1 and 2, and each pass stores settings_version as the target.
            for (int i = currentVersion; i < targetVersion; i++) {
                migrateStep(editor, i);
                editor.putInt("settings_version", targetVersion);
                editor.apply();
            }
        }
    }

    public static void migrateStep(SharedPreferences.Editor editor, int currentVersion) {

    }

    public static void checkMigration() {
        int currentVersion = prefs.getInt("settings_version", 0);
        migrateSettings(currentVersion, 0);
    }

    public static boolean isMessageEnabled() {
        return prefs.getBoolean("settings_message", true);
    }

    public static void setMessageEnabled(boolean value) {
        prefs.edit().putBoolean("settings_message", value).apply();
    }


    public static boolean isPersonalizedAdEnabled() {
        return prefs.getBoolean("settings_personalized_ad", true);
    }

    public static void setPersonalizedAdEnabled(boolean value) {
        prefs.edit().putBoolean("settings_personalized_ad", value).apply();
    }

    public static boolean isSoundEnabled() {
        return prefs.getBoolean("settings_sound", true);
    }

    public static void setSoundEnabled(boolean value) {
        prefs.edit().putBoolean("settings_sound", value).apply();
    }

    public static boolean isVibrateEnabled() {
        return prefs.getBoolean("settings_vibrate", true);
    }

    public static void setVibrateEnabled(boolean value) {
        prefs.edit().putBoolean("settings_vibrate", value).apply();
    }
}
