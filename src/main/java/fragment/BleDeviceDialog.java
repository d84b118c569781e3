package fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenmedex.app.R;

import app.binding.BluetoothDeviceDialogBinding;
import app.bluetooth.BluetoothScanner;
import device.DeviceTypes;

/**
 * Lists the cameras a Bluetooth scan has found so far, while the scan goes on. Devices may be
 * given before the dialog's view exists; each device is listed once (by its Bluetooth address).
 */
public class BleDeviceDialog extends DialogFragment {

    public final FoundAdapter adapter = new FoundAdapter();
    public DialogInterface.OnDismissListener onDismissListener;

    public static BleDeviceDialog newInstance(@Nullable Bundle args) {
        BleDeviceDialog dialog = new BleDeviceDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void update(BluetoothScanner.ScannedDevice device) {
        for (BluetoothScanner.ScannedDevice listed : adapter.getData()) {
            if (listed.device.getAddress().equals(device.device.getAddress())) {
                return;
            }
        }
        adapter.addData(device);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BluetoothDeviceDialogBinding binding = BluetoothDeviceDialogBinding.inflate(LayoutInflater.from(requireContext()), null, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(adapter);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.ble_device_dialog_title)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.common_button_ok, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /** One row per camera: its kind's name and the id it advertises. */
    public static class FoundAdapter extends BaseQuickAdapter<BluetoothScanner.ScannedDevice, BaseViewHolder> {
        public FoundAdapter() {
            super(R.layout.view_list_item_2, null);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, BluetoothScanner.ScannedDevice item) {
            holder.setText(R.id.text1, DeviceTypes.fromId(item.typeId).getName(getContext()));
            holder.setText(R.id.text2, item.hexData);
        }
    }
}
