package com.fenmedex.app.initializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenmedex.app.activity.account.LoginActivity;
import com.fenmedex.app.user.AuthStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.event.AuthFailureEvent;
import app.util.EventBus;

/** Forced re-login: an auth failure posted by any API clears the signed-in user and opens login on a new task. */
@RunWith(RobolectricTestRunner.class)
public class AuthFailureListenerInitializerTest {

    @Test
    public void authFailureClearsUserAndOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AuthStore.getInstance().saveAppTokens("access", "refresh", System.currentTimeMillis() / 1000 + 3600);
        assertTrue(AuthStore.getInstance().isLoggedIn());
        new AuthFailureListenerInitializer().create(app);
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.getInstance().post(new AuthFailureEvent("登录已过期"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AuthStore.getInstance().isLoggedIn());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
