package deviceadd;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.BluetoothDeviceDialogBinding;
import app.bluetooth.BluetoothScanner;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the cameras a BLE scan found nearby (not yet on the network) for adding: one row per camera, told apart by
 * its Bluetooth address; "add" opens the WiFi step of the Bluetooth add flow for that camera, as the Bluetooth
 * config screen does.
 */
public class OfflineDialog extends DialogFragment {

    public final List<BluetoothScanner.ScannedDevice> devices = new ArrayList<>();

    public final DeviceAdapter adapter = new DeviceAdapter();

    public DialogInterface.OnDismissListener onDismissListener;

    public static OfflineDialog newInstance(Bundle args) {
        OfflineDialog dialog = new OfflineDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        BluetoothDeviceDialogBinding binding = BluetoothDeviceDialogBinding.inflate(inflater, container, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(adapter);
        return binding.getRoot();
    }

    /**
     * A camera already listed (same address) is not added twice.
     */
    public void update(BluetoothScanner.ScannedDevice device) {
        String address = device.device.getAddress();
        for (BluetoothScanner.ScannedDevice listed : devices) {
            if (listed.device.getAddress().equals(address)) {
                return;
            }
        }
        devices.add(device);
        adapter.notifyItemInserted(devices.size() - 1);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public void openWifiSelect(BluetoothScanner.ScannedDevice scannedDevice) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bluetoothDevice", scannedDevice.device);
        bundle.putString("sn", scannedDevice.hexData);
        bundle.putInt("type", scannedDevice.typeId);
        startActivity(SimpleContainerActivity.createIntent(requireContext(), BluetoothWifiFragment.class, bundle, "选择WiFi")
                .putExtra("is_light_toolbar", true));
        dismiss();
    }

    public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recycler_item_search_bluetooth_device, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BluetoothScanner.ScannedDevice device = devices.get(position);
            ((TextView) holder.itemView.findViewById(R.id.text_id)).setText(device.hexData);
            holder.itemView.findViewById(R.id.button_add).setOnClickListener(v -> openWifiSelect(device));
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }
}
