package com.fenmedex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmedex.app.activity.SimpleContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.devtools.WebSocketFragment2;

/** Older home's tools tab: a button opens its developer screen titled with the button's label; the callback button reports to the host. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @Test
    public void buttonOpensItsToolScreenAndCallbackReachesHost() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        NotificationFragment tools = new NotificationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tools).commitNow();

        tools.binding.webSocket2Button.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleContainerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(WebSocketFragment2.class, opened.getSerializableExtra("class"));
        assertEquals(tools.binding.webSocket2Button.getText().toString(), opened.getStringExtra("title"));

        NotificationFragment[] reported = new NotificationFragment[1];
        tools.setListener(fragment -> reported[0] = fragment);
        tools.binding.actionButton.performClick();
        assertSame(tools, reported[0]);
    }
}
