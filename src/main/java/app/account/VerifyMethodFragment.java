package app.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.UserApi;
import app.base.BaseFragment;
import app.binding.CancelAccountVerificationMethodBinding;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;

import java.util.ArrayList;
import java.util.Map;

public class VerifyMethodFragment extends BaseFragment {

    public CancelAccountVerificationMethodBinding binding;

    /**
     * Each row holds account, type and msg. The list shows only account and msg, and type is kept
     * for the click.
     */
    public final ArrayList<Map<String, String>> items = new ArrayList<>();

    public SimpleAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CancelAccountVerificationMethodBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    private void setupList() {
        // The adapter must exist before loadMethods, because onMethodsLoaded notifies it.
        adapter = new SimpleAdapter(requireContext(), items, R.layout.list_item_verification_method,
                new String[]{"account", "msg"}, new int[]{R.id.text_account, R.id.text_type});

        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(this::onMethodClick);

        loadMethods();
    }

    public final void onMethodClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, which is the list the adapter shows, in the same order.
        String account = items.get(position).get("account");
        String type = items.get(position).get("type");

        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("type", type);

        Intent intent = SimpleContainerActivity.createIntentWithTitleRes(requireContext(), VerifyCodeFragment.class, bundle, R.string.title_input_code);
        intent.putExtra("is_light_toolbar", true);

        startActivity(intent);
    }

    public final void loadMethods() {
        UserApi.getVerifyMethods()
                .to(bindUntilDestroy())
                .subscribe(this::onMethodsLoaded, this::onMethodsError);
    }

    /**
     * Only "phone" and "email" entries become rows, and other types are skipped. With no "data"
     * array, path gives a missing node of size 0 and nothing is added. A missing field reads as
     * "".
     */
    public final void onMethodsLoaded(JsonNode node) {
        JsonNode users = node.path("data");
        for (int i = 0; i < users.size(); i++) {
            String type = users.path(i).path("type").asText();
            String account = users.path(i).path("account").asText();
            if (type.equals("phone")) {
                items.add(MapUtils.mapOf("account", account,
                        "type", type,
                        "msg", "通过手机验证码验证身份"));
            } else if (type.equals("email")) {
                items.add(MapUtils.mapOf("account", account,
                        "type", type,
                        "msg", "通过邮箱验证码验证身份"));
            }
            adapter.notifyDataSetChanged();
        }
    }

    public final void onMethodsError(Throwable e) {
        e.printStackTrace();
        Toast.makeText(requireContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }
}
