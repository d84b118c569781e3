package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.fenmedex.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    private AlertDialog shown(CommonDialog dialog) {
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) dialog.getDialog();
    }

    private DialogInterface.OnClickListener record(String name) {
        return (d, which) -> calls.add(name);
    }

    @Test
    public void confirmRunsPositiveListenerAndCancelRunsNegative() {
        AlertDialog dialog = shown(CommonDialog.show("retry?", activity.getSupportFragmentManager(),
                record("ok"), record("cancel")));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ok"), calls);
        assertFalse(dialog.isShowing());

        dialog = shown(CommonDialog.show("retry?", activity.getSupportFragmentManager(),
                record("ok"), record("cancel")));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ok", "cancel"), calls);
    }

    @Test
    public void messageHasOnlyOkButton() {
        DialogUtils.showMessage("failed", activity.getSupportFragmentManager(), record("ok"));
        activity.getSupportFragmentManager().executePendingTransactions();
        CommonDialog fragment = (CommonDialog) activity.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ok"), calls);
    }

    @Test
    public void confirmShownBeforeRecreationIsNotLeftEmptyWithDeadButtons() {
        shown(CommonDialog.show("retry?", activity.getSupportFragmentManager(), record("ok"), record("cancel")));
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CommonDialog"));
    }
}
