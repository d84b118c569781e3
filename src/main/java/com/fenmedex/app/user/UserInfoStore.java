/*
 * Keeps profile fields such as avatar, phone and user name in the private preferences file
 * "UserInfo" and broadcasts changes. One instance is built through the holder and registers itself
 * as a listener on its own preferences. Every write, including clear3, then pushes this same
 * instance into a BehaviorSubject. Observers receive it at once on subscription and again on each
 * change, then read the fields they need.
 */
package com.fenmedex.app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenmedex.app.application.App;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class UserInfoStore implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final BehaviorSubject<UserInfoStore> subject;
    public final SharedPreferences prefs;

    public abstract static class UserInfoStoreHolder {
        public static final UserInfoStore instance = new UserInfoStore();

        public static UserInfoStore getInstance() {
            return instance;
        }
    }

    public static UserInfoStore getInstance() {
        return UserInfoStoreHolder.getInstance();
    }

    public UserInfoStore() {
        Context context = App.getInstance();
        subject = BehaviorSubject.createDefault(this);
        prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Android keeps preference listeners by weak reference. The static holder keeps this
        // instance alive, so the registration stays active.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public Observable<UserInfoStore> observe() {
        return subject.hide();
    }


    public void clear3() {
        prefs.edit()
                .clear()
                .apply();
    }

    public String getAvatar() {
        return prefs.getString("Avatar", "");
    }

    public String getPhone() {
        return prefs.getString("UserPhone", "");
    }

    public String getDisplayName() {
        String phone = getPhone();
        String name = prefs.getString("UserName", "");
        if (TextUtils.equals(name, phone)) {
            // When the stored name equals the phone, only the first seven characters are shown.
            // "12345678901" becomes "1234567****", "123" becomes "123****", and two empty values
            // give "****".
            return phone.substring(0, Math.min(7, phone.length())) + "****";
        } else {
            return name;
        }
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void setAvatar(String image) {
        prefs.edit()
                .putString("Avatar", image)
                .apply();
    }

    public void setPhone(String phone) {
        prefs.edit()
                .putString("UserPhone", phone)
                .apply();
    }

    public void setUserName(String name) {
        prefs.edit()
                .putString("UserName", name)
                .apply();
    }

    public void putString2(String key, String value) {
        prefs.edit()
                .putString(key, value)
                .apply();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Emits for every key, so subscribers cannot tell which value changed.
        subject.onNext(this);
    }

}
