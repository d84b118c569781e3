/*
 * Shows AGConnect remote config values in one text view: one key typed into the edit field, or all
 * merged values as JSON. After a confirmation dialog it can also fetch remote values and apply
 * them. A fetch first writes a progress message, then either applyValues or showError overwrites
 * it, so the text view always holds the outcome of the latest action.
 */
package app.devtools;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.agconnect.remoteconfig.ConfigValues;

import java.util.Map;

import org.json.JSONObject;

import app.base.BaseFragment;

import app.binding.DemoRemoteConfigBinding;

public class RemoteConfigFragment extends BaseFragment {

    public DemoRemoteConfigBinding binding;

    /**
     * One shared config instance serves all lookups, fetches and applies in this fragment.
     */
    public final AGConnectConfig config = AGConnectConfig.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DemoRemoteConfigBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        binding.getButton.setOnClickListener(this::showValue);
        binding.getAllButton.setOnClickListener(this::showAllValues);
        binding.fetchButton.setOnClickListener(this::confirmFetch);
    }

    public void confirmFetch(View view) {

        // The dialog warns about a per-device request limit; only the OK button starts
        // fetchRemote, while cancel just dismisses.
        new AlertDialog.Builder(requireContext()).setTitle("注意").setMessage("接口频率限制每个设备20次/小时，请珍惜机会")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, this::fetchRemote)
                .show();
    }

    public void showValue(View view) {

        // An empty key or a missing value both give an empty string, which is replaced by a notice
        // instead of showing a blank view.
        String key_value = config.getValueAsString(binding.editText.getText().toString());

        if (key_value.isEmpty()) {
            key_value = "key或value为空";
        }

        binding.textView.setText(key_value);
    }

    public void showAllValues(View view) {

        Map<String, Object> values = config.getMergedAll();

        // Wraps the merged key-value map in a JSONObject so the whole set is shown as one JSON
        // string.
        binding.textView.setText(new JSONObject(values).toString());
    }

    public void applyValues(ConfigValues values) {

        // Fetched values take effect only once applied; until then lookups return the earlier
        // values.
        config.apply(values);

        binding.textView.setText("获取远程配置成功");
    }

    public void showError(Exception exception) {

        binding.textView.setText(exception.getLocalizedMessage());
    }

    public void fetchRemote(DialogInterface dialog1, int which) {

        // This progress text stays until one of the two listeners below replaces it.
        binding.textView.setText("正在获取远程配置...");

        // Success applies the fetched values and failure shows the exception message; the two
        // paths are mutually exclusive.
        config.fetch(1L).addOnSuccessListener(values -> {
            applyValues(values);
        }).addOnFailureListener(exception -> {
            showError(exception);
        });
    }
}
