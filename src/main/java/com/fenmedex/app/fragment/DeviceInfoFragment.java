/*
 * Shows a copyable diagnostics list of name/message rows for the user and the ad setup.
 * onViewCreated binds a SimpleAdapter to the shared items list, then adds the user ID and stored
 * OAID rows, asks the Umeng SDK for an OAID asynchronously and starts the cloud-storage purchase
 * request. Rows from those two callbacks are appended as they arrive, so their order is not fixed.
 * When the request succeeds, the paid-user row comes before the nine ad status rows that are added
 * when it ends. Tapping a row copies its message to the clipboard.
 */
package com.fenmedex.app.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.OaidStore;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.application.App;
import com.fenmedex.app.user.AuthStore;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.UserApi;

import app.base.BaseFragment;

import app.binding.DiagnosisInfoFragmentBinding;

public class DeviceInfoFragment extends BaseFragment {

    public DiagnosisInfoFragmentBinding binding;

    /**
     * Backing list for the adapter: every row is a map with "name" and "message" keys, shown in
     * text1 and text2. Changes appear only after adapter.notifyDataSetChanged().
     */
    public List<Map<String, String>> items;

    public SimpleAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DiagnosisInfoFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    private void setupList() {

        // The list must exist before the adapter, which reads it directly. addInfoItems must run
        // after setAdapter because it notifies the adapter and sets the click listener.
        items = new ArrayList<>();
        adapter = new SimpleAdapter(requireContext(), items, R.layout.view_list_item_2,
                new String[]{"name", "message"},
                new int[]{R.id.text1, R.id.text2});
        binding.listView.setAdapter(adapter);
        addInfoItems();
    }

    private void addInfoItems() {
        items.add(new HashMap<String, String>() {
            {
                put("name", "用户 ID");
                put("message", AuthStore.getInstance().getUserId());
            }
        });

        items.add(new HashMap<String, String>() {
            {
                put("name", "OAID3");
                put("message", OaidStore.getOaid(requireContext()));
            }
        });

        // The callback's row is appended wherever the list stands when the OAID arrives, possibly
        // after the purchase rows.
        UMConfigure.getOaid(requireContext(), this::onOaidReceived);

        adapter.notifyDataSetChanged();

        binding.listView.setOnItemClickListener(this::copyItemMessage);

        requestPurchaseStatus();
    }


    public final void requestPurchaseStatus() {
        // The ad status rows are appended once the request ends, whether it succeeded or not.
        UserApi.hasPurchasedCloudStorage()
                .doFinally(this::addAdStatusItems)
                .to(bindUntilDestroy())
                .subscribe(this::onPurchaseResponse, e -> LOG.error(e.getLocalizedMessage()));
    }

    public final void onOaidReceived(String oaid) {
        LOG.debug("UMConfigure  oaid2:" + oaid);
        items.add(new Oaid2Entry(this, oaid));
        adapter.notifyDataSetChanged();
    }

    public final void copyItemMessage(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly because the adapter is backed by this same list. The
        // copied text is null if the row's value was null.
        String message = items.get(position).get("message");
        ClipboardManager cm = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("ID", message));
        Toast.makeText(App.getInstance(), R.string.text_copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs from doFinally after success or error. Its notify also displays the paid-user row,
     * which onPurchaseResponse adds without notifying.
     */
    public final void addAdStatusItems() {
        items.add(new AdPlanEntry(this));
        items.add(new ColdSplashAdEntry(this));
        items.add(new WarmSplashAdEntry(this));
        items.add(new FeedAdEntry(this));
        items.add(new InterstitialAdEntry(this));
        items.add(new VPlusAdEntry(this));
        items.add(new BannerAdEntry(this));
        items.add(new InterstitialCloudAdEntry(this));
        items.add(new InterstitialTrafficAdEntry(this));
        adapter.notifyDataSetChanged();
    }

    public final void onPurchaseResponse(JsonNode json) {
        // path() yields a missing node instead of null for absent keys. So
        // {"data":{"has_purchased":true}} gives true, while a reply lacking "data" gives false.
        boolean hasPurchased = json.path("data").path("has_purchased").asBoolean(false);
        items.add(new PaidUserEntry(this, hasPurchased));
    }
}
