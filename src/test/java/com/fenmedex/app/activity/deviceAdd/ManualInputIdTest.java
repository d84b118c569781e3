package com.fenmedex.app.activity.deviceAdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Typing the device ID: the button waits for a 20-character ID and a password of 4 or more; an
 * empty ID sent from the keyboard is refused on the field, as are a short ID or password; a full
 * one goes to the add screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualInputIdTest {

    private final ManualInputIdActivity screen = Robolectric.buildActivity(ManualInputIdActivity.class).setup().get();

    @Test
    public void anIdShorterThanTwentyKeepsTheButtonOff() {
        screen.binding.editId.setText("FTC1234567890123456");
        screen.binding.editPassword.setText("8888");

        assertFalse(screen.binding.buttonOk.isEnabled());
    }

    @Test
    public void anEmptyIdIsRefusedOnTheField() {
        screen.binding.editPassword.setText("8888");

        screen.submit();

        assertEquals(screen.getString(com.fenmedex.app.R.string.msg_error_cannot_be_empty), screen.binding.editId.getError());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aShortIdOrPasswordFromTheKeyboardIsRefused() {
        screen.binding.editId.setText("FTC1234567890123456");
        screen.binding.editPassword.setText("8888");
        screen.onEditorAction(screen.binding.editPassword, EditorInfo.IME_ACTION_DONE, null);
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.binding.editId.setText("FTC12345678901234567");
        screen.binding.editPassword.setText("888");
        screen.onEditorAction(screen.binding.editPassword, EditorInfo.IME_ACTION_DONE, null);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aFullIdGoesToTheAddScreen() {
        screen.binding.editId.setText(" FTC12345678901234567 ");
        screen.binding.editPassword.setText("8888");
        assertTrue(screen.binding.buttonOk.isEnabled());

        screen.binding.buttonOk.performClick();

        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddDevicePrepareActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("FTC12345678901234567", add.getStringExtra("id"));
        assertEquals("8888", add.getStringExtra("pwd"));
        assertEquals("0", add.getStringExtra("typ"));
    }
}
