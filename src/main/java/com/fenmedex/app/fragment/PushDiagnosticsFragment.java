/*
 * Lists push-notification diagnostics as name/value rows: maker and model, API level, notification
 * permission, app notification switch, alias, active provider, token, token fetch time, then one
 * row per channel from PushSdkManager. onViewCreated calls setupList, which creates the backing
 * list and adapter and then calls fillItems to append the rows and refresh. Tapping any row copies
 * its value to the clipboard.
 */
package com.fenmedex.app.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.util.NotificationUtils;

import com.fenmedex.app.R;
import com.fenmedex.app.application.App;
import com.fenmedex.app.initializer.PushInitializer;
import com.fenmedex.app.user.AuthStore;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import push.PushMessage;

import app.base.BaseFragment;

import app.push.PushSdkManager;

import app.binding.FragmentJpushInfoBinding;

public class PushDiagnosticsFragment extends BaseFragment {

    public FragmentJpushInfoBinding binding;

    /**
     * This is the adapter's backing list. SimpleAdapter holds this same list, so rows appended
     * after setAdapter appear once notifyDataSetChanged is called.
     */
    public List<Map<String, String>> items;
    public SimpleAdapter adapter;

    private void fillItems() {
        items.add(new HashMap<String, String>() {{
            put("name", "厂商信息");
            put("message", Build.MANUFACTURER + ", " + Build.BRAND + ", " + Build.MODEL);
        }});
        items.add(new HashMap<String, String>() {{
            put("name", "系统版本");
            put("message", "API " + Build.VERSION.SDK_INT);
        }});
        // The permission row and the next row are separate checks: the runtime permission grant
        // and the app's notification switch.
        boolean permission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        items.add(new HashMap<String, String>() {{
            put("name", "通知权限");
            put("message", permission ? "开" : "关");
        }});
        boolean enabled = NotificationUtils.areNotificationsEnabled(requireContext());
        items.add(new HashMap<String, String>() {{
            put("name", "通知开关");
            put("message", enabled ? "开" : "关");
        }});
        // With an empty first argument, the alias is just the user id as MessageFormat renders it.
        String pushAlias = MessageFormat.format("{0}{1}", "", AuthStore.getInstance().getUserId());
        items.add(new HashMap<String, String>() {{
            put("name", "Alias");
            put("message", pushAlias);
        }});
        items.add(new HashMap<String, String>() {{
            put("name", "生效通道");
            put("message", PushInitializer.getProviderId(requireContext()));
        }});
        items.add(new HashMap<String, String>() {{
            put("name", "推送 Token");
            put("message", PushInitializer.getToken(requireContext()));
        }});
        long time = PushInitializer.getTokenTime(requireContext());
        // The stored time is in seconds and is multiplied by 1000 for Date. A time of 0 shows the
        // epoch in the device's time zone.
        String timeMsg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time * 1000));
        items.add(new HashMap<String, String>() {{
            put("name", "推送 Token 获取时间");
            put("message", timeMsg);
        }});
        // Adds one row per channel in list order, with the value "configured/unconfigured" from
        // isEnabled and "available/unavailable" from isAvailable.
        List<PushMessage> pushMessages = PushSdkManager.getInstance(requireContext()).getChannels();
        for (int i = 0; i < pushMessages.size(); i++) {
            PushMessage message = pushMessages.get(i);
            boolean available = message.isAvailable(requireContext());
            boolean enabled1 = message.isEnabled(requireContext());
            Map<String, String> map = new HashMap<>();
            map.put("name", message.getName());
            map.put("message", String.format("%s/%s",
                    enabled1 ? "已配置" : "未配置",
                    available ? "可用" : "不可用"));
            items.add(map);
        }
        // One refresh after all rows are appended; the click handler is attached here, after the
        // list is filled.
        adapter.notifyDataSetChanged();
        binding.listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    private void setupList() {
        items = new ArrayList<>();
        adapter = new SimpleAdapter(requireContext(), items, R.layout.view_list_item_2,
                new String[]{"name", "message"},
                new int[]{R.id.text1, R.id.text2});
        binding.listView.setAdapter(adapter);
        fillItems();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = FragmentJpushInfoBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    /**
     * position indexes items directly because the list has no header rows. Every row's value is
     * copied under the clip label "ID", whatever the row is.
     */
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> map = items.get(position);
        String regId = map.get("message");
        ClipboardManager cmb = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("ID", regId));
        Toast.makeText(App.getInstance(), R.string.text_copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }

}
