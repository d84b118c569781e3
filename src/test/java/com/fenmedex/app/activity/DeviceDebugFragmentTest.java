package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.BackendSession.await;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.DeviceApi;
import app.util.JsonHelper;
import com.fenmedex.app.R;
import com.fenmedex.app.fragment.DeviceDebugFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceDebugFragmentTest extends SettingsScreenSupport {

    private static String rowText(RecyclerView list, int position, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? "" : ((TextView) row.itemView.findViewById(viewId)).getText().toString();
    }

    /** The hidden debug page lists the status rows, then the device's parameters; a changed one goes to the device. */
    @Test
    public void aChangedParameterIsSentToTheDevice() throws Exception {
        await(DeviceApi.setConfig(device.id, JsonHelper.createObjectNode().put("LogToCloud", 0)));
        Bundle args = new Bundle();
        args.putParcelable("device", device);
        SimpleContainerActivity screen = Robolectric.buildActivity(SimpleContainerActivity.class,
                SimpleContainerActivity.createIntent(RuntimeEnvironment.getApplication(), DeviceDebugFragment.class, args, "调试信息"))
                .setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        assertEquals("信号强度", rowText(list, 0, R.id.text_name));
        assertEquals("不推送", rowText(list, 5, R.id.text_message));

        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.number_picker)).setValue(1);
        picker.findViewById(R.id.button_ok).performClick();

        assertEquals(1, awaitConfig(device.id, "log_to_cloud", 1));
        assertEquals("推送", rowText(list, 5, R.id.text_message));
    }
}
