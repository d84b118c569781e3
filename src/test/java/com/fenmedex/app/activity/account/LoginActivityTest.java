package com.fenmedex.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.user.AuthStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login chooser: the guest sign-in (no account) goes on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void guestSignInOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginAnonymously();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AuthStore.getInstance().isLoggedIn());
        assertEquals(AppHomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
