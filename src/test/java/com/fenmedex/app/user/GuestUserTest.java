package com.fenmedex.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Login chooser's guest button (LoginActivity: GuestUser.loginWithDeviceId): signs in without an account. */
@RunWith(RobolectricTestRunner.class)
public class GuestUserTest {

    @Test
    public void guestLoginSignsInWithoutAccount() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        new GuestUser().loginWithDeviceId(activity).test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AuthStore.getInstance().getUserType());
        assertTrue(AuthStore.getInstance().isLoggedIn());
    }
}
