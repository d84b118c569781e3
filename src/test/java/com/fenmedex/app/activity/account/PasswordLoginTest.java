package com.fenmedex.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.UserTypeRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.HashUtil;

/** Login chooser -> phone login page: password sign-in (its number kept after sign-out), a wrong password, the grant-code sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest extends AccountTest {

    private LoginActivity login;
    private Intent request;

    /** The chooser's phone button opens the password page; it is typed into and submitted. */
    private LoginPhoneActivity submit(String phone, String password) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.checkBox.setChecked(true);
        login.binding.buttonPhoneLogin.performClick();
        request = next(login);
        LoginPhoneActivity page = Robolectric.buildActivity(LoginPhoneActivity.class, request).setup().get();
        page.binding.phoneEditText.setText(phone);
        page.binding.passwordEditText.setText(password);
        page.binding.loginButton.performClick();
        return page;
    }

    @Test
    public void rightPasswordSignsInAndOpensHome() {
        backend.addUser("13800000101", HashUtil.digestLowerCase("secret1"));
        LoginPhoneActivity page = submit("13800000101", "secret1");
        waitFor(page::isFinishing);
        deliver(login, request, page);
        assertTrue(AuthStore.getInstance().isLoggedIn());
        assertEquals(AppHomeActivity.class.getName(), next(login).getComponent().getClassName());

        // after sign-out the password page comes back with the number filled in
        UserTypeRegistry.getCurrent().logout();
        LoginPhoneActivity again = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        assertEquals("13800000101", again.binding.phoneEditText.getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessage() {
        backend.addUser("13800000102", HashUtil.digestLowerCase("secret1"));
        LoginPhoneActivity page = submit("13800000102", "wrong99");
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("CommonDialog") != null);
        DialogFragment error = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        assertEquals("账号或密码错误", ((TextView) error.requireDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(page.isFinishing());
        assertFalse(AuthStore.getInstance().isLoggedIn());
    }

    /** A signed-in user's grant code (account management) lets the support number sign in as that user. */
    @Test
    public void grantCodeSignsInAsTheGrantingUser() throws Exception {
        signIn("13800000103", "secret1");
        String userId = AuthStore.getInstance().getUserId();
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        account.findViewById(R.id.layout_remote_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_code) != null);
        String code = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_code)).getText().toString();
        AuthStore.getInstance().clear2();

        LoginPhoneActivity page = submit("11111111111", code);
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(AppHomeActivity.class.getName(), next(page).getComponent().getClassName());
        assertEquals(userId, AuthStore.getInstance().getUserId());
    }
}
