package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private final List<Boolean> results = new ArrayList<>();

    private PermissionHelper createHelper() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.create();
        PermissionHelper helper = new PermissionHelper(controller.get(), results::add);
        controller.start().resume();
        return helper;
    }

    @Test
    public void storagePermissionCountsAsGrantedAboveAndroidP() {
        // The snapshot screens ask for storage only up to API 28; this runs on a newer system.
        createHelper().requestPermissionUpToSdk(28, Manifest.permission.WRITE_EXTERNAL_STORAGE, "save snapshots");
        assertEquals(List.of(true), results);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancellingTheRationaleReportsDenied() {
        createHelper().requestPermissionFromMarshmallow(Manifest.permission.RECORD_AUDIO, "talk to the camera");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), results);
    }
}
