package com.fenmedex.app.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.backend.BackendSession.await;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fenmedex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.api.DeviceApi;

@RunWith(RobolectricTestRunner.class)
public class Camera3StitchActivityTest extends LiveScreenTest {

    /** The stitched stream plays and its snapshot is saved. */
    @Test
    public void snapshotIsSaved() throws Exception {
        Camera3StitchActivity activity = open(Camera3StitchActivity.class, "13800000045", "SN45", "4G-x-stitch", 1);
        waitFor(() -> activity.player != null && activity.player.isPlaying());
        snapshotIsSaved(activity.binding.portraitControlButton.screenshotButton);
    }

    /** A preset added by name lists; renaming it to an empty name is refused in the dialog and nothing is sent. */
    @Test
    public void presetRenameToAnEmptyNameIsRefused() throws Exception {
        Camera3StitchActivity activity = open(Camera3StitchActivity.class, "13800000044", "SN44", "4G-x-stitch", 1);
        waitFor(() -> !activity.channelId.isEmpty());

        activity.binding.portraitControlDetail.buttonPresetsAdd.performClick();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edit_name)).setText("大门");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.presetAdapter.getData().size() == 1);
        assertEquals("大门", activity.presetAdapter.getData().get(0).name);

        // A long press on the preset opens its menu; "modify name" opens the name dialog.
        activity.presetAdapter.getOnItemChildLongClickListener()
                .onItemChildLongClick(activity.presetAdapter, activity.binding.portraitControlDetail.recyclerPresets, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_modify_name).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edit_name);
        name.setText("");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> false);

        assertTrue(rename.isShowing());
        assertEquals("不能为空", String.valueOf(name.getError()));
        String listed = await(DeviceApi.listPresets(deviceId, activity.channelId)).path("data").path("items").path(0).path("name").asText();
        assertEquals("大门", listed);
    }
}
