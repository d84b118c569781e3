package com.fenmedex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.AboutActivity;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.account.AccountManagementActivity;
import com.fenmedex.app.activity.account.LoginActivity;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.PhoneUser;
import com.fenmedex.app.user.UserTypeRegistry;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.api.UserApi;
import app.util.HashUtil;
import io.reactivex.rxjava3.core.Maybe;
import standin.backend.BackendSession;
import standin.backend.BackendTest;

/** Me tab: shows the signed-in account; account management signs out and returns to login; clear cache; about. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment2Test extends BackendTest {

    @Test
    @SuppressWarnings("unchecked")
    public void meTabShowsAccountAndSignsOut() throws Exception {
        backend.addUser("13800000001", HashUtil.digestLowerCase("secret"));
        JsonNode token = BackendSession.await((Maybe<JsonNode>) UserApi.signIn("13800000001", "secret", "phone")).path("data").path("appToken");
        UserTypeRegistry.getByClass(PhoneUser.class).saveLoginInfo(token.path("userId").asText(),
                token.path("accessToken").asText(), token.path("refreshToken").asText(), token.path("expiresAt").asLong());

        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment2 me = (HomeFragment2) home.getSupportFragmentManager().findFragmentByTag(HomeFragment2.class.getName());
        waitFor(() -> !me.binding.textAccountName.getText().toString().equals("****"));
        assertEquals("13800000001", me.binding.textAccountName.getText().toString());

        me.binding.accountManagement.performClick();
        Intent manage = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountManagementActivity.class.getName(), manage.getComponent().getClassName());
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class, manage).setup().get();
        while (shadowOf(account).getNextStartedActivity() != null) {
            // screens the home's tabs opened meanwhile are not the sign-out's
        }
        account.findViewById(R.id.button_quit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(AuthStore.getInstance().isLoggedIn());
    }

    private static HomeFragment2 openMeTab() {
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeFragment2) home.getSupportFragmentManager().findFragmentByTag(HomeFragment2.class.getName());
    }

    @Test
    public void clearCacheRunsItsProgressToDoneBeforeItCanBeClosed() {
        HomeFragment2 me = openMeTab();
        me.binding.buttonClear.performClick();
        AlertDialog clearing = (AlertDialog) ShadowDialog.getLatestDialog();
        View ok = clearing.findViewById(R.id.button_ok);
        TextView message = clearing.findViewById(R.id.text_message);
        ProgressBar progress = clearing.findViewById(R.id.progress_bar);
        assertEquals(View.GONE, ok.getVisibility());

        waitFor(() -> ok.getVisibility() == View.VISIBLE);
        assertEquals("缓存已清理完毕", message.getText().toString());
        assertEquals(100, progress.getProgress());
        ok.performClick();
        assertFalse(clearing.isShowing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() {
        HomeFragment2 me = openMeTab();
        me.binding.buttonAbout.performClick();
        Intent next;
        do {
            next = shadowOf(me.requireActivity()).getNextStartedActivity();
        } while (!AboutActivity.class.getName().equals(next.getComponent().getClassName()));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        // the version the code sends (clientVersion) is the one About shows
        assertEquals(about.getString(R.string.app_name) + " V5.7.8", about.binding.version.getText().toString());

        about.binding.privacyPolicyButton.performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(MainWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("android", page.getData().getQueryParameter("platform"));
        assertEquals(about.getString(R.string.privacy_policy), page.getStringExtra("title"));
    }
}
