package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Privacy consent at first start: decline closes, agree saves the choice and goes on. */
@RunWith(RobolectricTestRunner.class)
public class InstructionActivityTest {

    @Test
    public void declineClosesWithoutSaving() {
        InstructionActivity activity = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        activity.onRejectClicked(null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("agree_user_agreement", false));
    }

    @Test
    public void agreeSavesTheChoiceAndGoesOn() {
        InstructionActivity activity = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        activity.onAgreeClicked(null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("agree_user_agreement", false));
    }
}
