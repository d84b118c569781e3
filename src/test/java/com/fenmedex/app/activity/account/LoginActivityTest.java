package com.fenmedex.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.QqUser;
import com.fenmedex.app.user.UserTypeRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login chooser: the guest sign-in (no account) and the QQ sign-in go on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountTest {

    @Test
    public void guestSignInOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginAnonymously();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AuthStore.getInstance().isLoggedIn());
        assertEquals(AppHomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /** With QQ on the phone its button shows; the QQ user (stand-in: -Dstandin.qq=signin) signs in as a QQ user. */
    @Test
    public void qqSignInOpensHomeSignedIn() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        System.setProperty("standin.qq", "signin");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertEquals(View.VISIBLE, login.binding.buttonQqLogin.getVisibility());
            login.binding.checkBox.setChecked(true);
            login.binding.buttonQqLogin.performClick();
            waitFor(login::isFinishing);
            assertTrue(AuthStore.getInstance().isLoggedIn());
            assertTrue(UserTypeRegistry.getCurrent() instanceof QqUser);
            assertEquals(AppHomeActivity.class.getName(), next(login).getComponent().getClassName());
        } finally {
            System.clearProperty("standin.qq");
        }
    }
}
