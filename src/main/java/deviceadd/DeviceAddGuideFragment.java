/*
 * Shows the preparation screen before adding a device. The scan button follows the agreement
 * checkbox, and the help button opens an explanatory dialog. Pressing scan opens
 * DeviceBindFragment inside SimpleContainerActivity, with the title set and a light-toolbar flag
 * added to the intent.
 */
package deviceadd;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.base.BaseFragment;
import app.binding.DeviceAddHelpBinding;
import app.binding.DeviceAddPrepareBinding;

import com.fenmedex.app.activity.SimpleContainerActivity;

public class DeviceAddGuideFragment extends BaseFragment {

    public DeviceAddPrepareBinding binding;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DeviceAddPrepareBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindListeners();
    }

    private void bindListeners() {

        // Only onAgreeChecked changes whether this button is enabled; before the checkbox is first
        // toggled, its state comes from the layout.
        binding.buttonOk.setOnClickListener(this::onScanClick);

        binding.buttonHelp.setOnClickListener(this::onGuideClick);

        binding.checkBox.setOnCheckedChangeListener(this::onAgreeChecked);
    }

    private void onScanClick(View view) {
        openScanner();
    }

    private void onGuideClick(View view) {
        showGuideDialog();
    }

    private void showGuideDialog() {
        DeviceAddHelpBinding addHelpBinding = DeviceAddHelpBinding.inflate(LayoutInflater.from(requireContext()));

        // Not cancelable, and its single button has no listener, so that button is the only way to
        // close it.
        new AlertDialog.Builder(requireContext())
                .setView(addHelpBinding.getRoot())
                .setCancelable(false)
                .setPositiveButton("已知晓", null)
                .show();
    }

    private void openScanner() {


        // The container activity hosts DeviceBindFragment, which shows the bind QR code and waits
        // for the device to be scanned.
        Intent intent = SimpleContainerActivity.createIntent(
                requireContext(),
                DeviceBindFragment.class,
                null, "扫描二维码");

        intent.putExtra("is_light_toolbar", true);

        startActivity(intent);

    }

    public final void onAgreeChecked(CompoundButton buttonView, boolean isChecked) {
        // The button stays enabled exactly while the checkbox is checked.
        binding.buttonOk.setEnabled(isChecked);
    }
}
