package com.fenmedex.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;
import com.fenmedex.app.user.AuthStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.AccountCancelFragment;
import app.account.ResetPasswordFragment;
import app.account.SetPasswordFragment;
import app.account.VerifyCodeFragment;
import app.account.VerifyMethodFragment;

/** Account management (Me -> 账号管理): the account and its phone, password change, cancellation. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest extends AccountTest {

    private AccountManagementActivity open(String phone) throws InterruptedException {
        signIn(phone, "secret1");
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        waitFor(() -> text(account, R.id.text_phone).equals(phone));
        return account;
    }

    @Test
    public void showsTheAccountAndChangesItsPhone() throws Exception {
        AccountManagementActivity account = open("13800000301");
        assertEquals(AuthStore.getInstance().getUserId(), text(account, R.id.text_user_id));
        account.findViewById(R.id.layout_phone).performClick();
        Intent request = next(account);
        deliver(account, request, verifyPhone(request, "13800000311"));
        waitFor(() -> text(account, R.id.text_phone).equals("13800000311"));
        assertEquals("13800000311", text(account, R.id.text_phone));
        assertTrue(canSignIn("13800000311", "secret1"));
    }

    @Test
    public void changesThePasswordWithTheOldOne() throws Exception {
        SimpleContainerActivity oldPage = openChangePassword("13800000302");
        ResetPasswordFragment old = content(oldPage);
        old.binding.editPassword.setText("secret1");
        old.binding.buttonNext.performClick();
        setNewPassword(openContainer(next(oldPage)), "secret2");
        waitFor(() -> canSignIn("13800000302", "secret2"));
        assertTrue(canSignIn("13800000302", "secret2"));
    }

    @Test
    public void changesThePasswordAfterVerifyingThePhone() throws Exception {
        SimpleContainerActivity oldPage = openChangePassword("13800000303");
        ResetPasswordFragment old = content(oldPage);
        old.binding.buttonForget.performClick();
        Intent request = next(oldPage);
        deliver(oldPage, request, verifyPhone(request, "13800000303"));
        setNewPassword(openContainer(next(oldPage)), "secret3");
        waitFor(() -> canSignIn("13800000303", "secret3"));
        assertTrue(canSignIn("13800000303", "secret3"));
        assertFalse(canSignIn("13800000303", "secret1"));
    }

    @Test
    public void cancellationDeletesTheAccount() throws Exception {
        AccountManagementActivity account = open("13800000304");
        account.findViewById(R.id.layout_cancel_account).performClick();
        SimpleContainerActivity notice = openContainer(next(account));
        ((AccountCancelFragment) content(notice)).binding.cancelAccountButton.performClick();
        SimpleContainerActivity methods = openContainer(next(notice));
        VerifyMethodFragment method = content(methods);
        waitFor(() -> method.items.size() == 1);
        method.binding.listView.performItemClick(null, 0, 0);
        SimpleContainerActivity codePage = openContainer(next(methods));
        VerifyCodeFragment code = content(codePage);
        waitFor(() -> backend.captcha("13800000304") != null);
        code.binding.editText.setText(backend.captcha("13800000304"));
        code.binding.buttonOk.performClick();
        Intent[] login = new Intent[1];
        waitFor(() -> (login[0] = next(codePage)) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertFalse(AuthStore.getInstance().isLoggedIn());
        assertFalse(canSignIn("13800000304", "secret1"));
    }

    /** Account management -> change password: the old-password page. */
    private SimpleContainerActivity openChangePassword(String phone) throws InterruptedException {
        AccountManagementActivity account = open(phone);
        account.findViewById(R.id.layout_change_password).performClick();
        return openContainer(next(account));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setNewPassword(Activity page, String password) {
        SetPasswordFragment form = content(page);
        form.binding.newPasswordEdit.setText(password);
        form.binding.newPassword2Edit.setText(password);
        form.binding.okButton.performClick();
    }
}
