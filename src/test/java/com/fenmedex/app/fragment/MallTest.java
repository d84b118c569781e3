package com.fenmedex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.MallActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Mall tab's toolbar clears the status bar it lies under; the mall page needs the address it shows. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    @Test
    public void mallTabToolbarIsPaddedBelowTheStatusBar() {
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_mall);
        shadowOf(Looper.getMainLooper()).idle();
        ToolbarFragment mall = (ToolbarFragment) home.getSupportFragmentManager().findFragmentByTag(ToolbarFragment.class.getName());

        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 72, 0, 0)).build();
        ViewCompat.dispatchApplyWindowInsets(mall.binding.toolbar, insets);
        assertEquals(72, mall.binding.toolbar.getPaddingTop());
    }

    @Test
    public void mallPageWithoutAnAddressClosesAndWithOneStaysUntilClosed() {
        MallActivity empty = Robolectric.buildActivity(MallActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals("URL不能为空", ShadowToast.getTextOfLatestToast());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallActivity.class)
                .setData(Uri.parse("https://mall.vendor.example/"));
        MallActivity mall = Robolectric.buildActivity(MallActivity.class, intent).setup().get();
        assertFalse(mall.isFinishing());
        mall.binding.buttonClose.performClick();
        assertTrue(mall.isFinishing());
    }
}
