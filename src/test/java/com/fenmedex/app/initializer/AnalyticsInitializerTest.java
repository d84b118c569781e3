package com.fenmedex.app.initializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The analytics start of DelayInitializer's second part. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsInitializerTest {

    @Test
    public void analyticsStartsWithoutAnErrorToast() {
        new AnalyticsInitializer().create(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UMConfigure.getInitStatus());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
