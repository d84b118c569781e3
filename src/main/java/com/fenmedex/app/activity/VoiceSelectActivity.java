/*
 * Shows the device's sound options as a grouped list, with the current one marked from the "voice"
 * intent extra. Tapping a row saves that option's id to the device as QZVoiceIndex. On success the
 * activity returns RESULT_OK with the chosen id in "voice" and finishes. The edit button, shown
 * only on the custom row, opens VoiceCustomActivity for the same device.
 */
package com.fenmedex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.JsonHelper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;

import dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.api.DeviceApi;

import app.base.BaseActivity;

import app.binding.ActivityVoiceSelectBinding;

public class VoiceSelectActivity extends BaseActivity {

    private VoiceAdapter adapter;
    private Device device;
    private ActivityVoiceSelectBinding binding;

    private void initList() {

        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");

        // Defaults to 0, so without the extra the first option is marked as selected.
        int voice = intent.getIntExtra("voice", 0);

        List<VoiceOption> repository = new ArrayList<>();
        // Ids are 0, 1, 4 and 5; each option is marked selected when its id equals the incoming
        // value, so an id outside these four marks none.
        repository.add(new VoiceOption("为您推荐", 0, "默认铃声", voice == 0, false));
        repository.add(new VoiceOption("为您推荐", 1, "您好欢迎光临", voice == 1, false));
        repository.add(new VoiceOption("为您推荐", 4, "警报声", voice == 4, false));
        repository.add(new VoiceOption("自定义", 5, "自定义", voice == 5, true));

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoiceAdapter();
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemSelected);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setNewInstance(repository);
    }

    @Override
    public void onSetupToolbar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        requireToolbar().setFitsSystemWindows(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVoiceSelectBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        initList();
    }

    /*** 列表操作事件，适配模式 **/
    private void onItemSelected(BaseQuickAdapter adapter, View view, int position) {
        List<VoiceOption> entries = this.adapter.getData();
        VoiceOption option = entries.get(position);
        // The adapter passed in is ignored; the option is read from the field, and its id is sent
        // to the device at once.
        saveVoice(VoiceOption.getId(option));

    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Only the edit button is registered as a clickable child, so other child clicks do
        // nothing.
        if (id == R.id.button_edit) {
            Intent intent = new Intent(this, VoiceCustomActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }


    private void onRequestStart(Disposable d) {
        showLoadingAsync();
    }

    /**
     * The response body is not used; only the chosen id goes back to the caller.
     */
    private void onSaved(int voice, JsonNode json) {
        Intent data = new Intent();
        data.putExtra("voice", voice);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void onSaveError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    private void saveVoice(int voice) {

        // While the request runs, a loading indicator is shown; an error leaves the activity open
        // with a message dialog.
        DeviceApi.setConfig(device.id, JsonHelper.createObjectNode().put("QZVoiceIndex", voice))
                .doOnSubscribe(this::onRequestStart)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        json -> onSaved(voice, json),
                        this::onSaveError
                );
    }

    public static class VoiceAdapter extends BaseQuickAdapter {

        public VoiceAdapter() {
            super(R.layout.view_recycler_item_voice, null);
        }

        /**
         * A group header is shown when an option's group differs from the option before it; with
         * the list above, headers appear at positions 0 and 3.
         */
        private boolean isFirstInGroup(int position) {
            return position == 0 ||
                    (!TextUtils.equals(VoiceOption.getGroup((VoiceOption) getData().get(position - 1)),
                            VoiceOption.getGroup((VoiceOption) getData().get(position))));
        }

        public void bindItem(BaseViewHolder holder, VoiceOption item) {
            // Registers the edit button so its clicks reach onItemChildClick instead of the row
            // click.
            addChildClickViewIds(R.id.button_edit);
            // The position is used to compare this item's group with the previous item's group.
            int position = holder.getAdapterPosition();
            holder.setGone(R.id.text_group, !isFirstInGroup(position));
            holder.setGone(R.id.image_selected, !VoiceOption.isSelected(item));
            holder.setText(R.id.text_group, VoiceOption.getGroup(item));
            holder.setText(R.id.text_name, VoiceOption.getName(item));
            holder.setGone(R.id.button_edit, !VoiceOption.isEditable(item));

        }

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            bindItem(holder, (VoiceOption) item);
        }
    }

    /**
     * Immutable list entry read through static accessors; selected and editable are fixed when the
     * list is built.
     */
    public static class VoiceOption {

        private final String group;
        private final int id;
        private final String name;
        private final boolean selected;
        private final boolean editable;

        public VoiceOption(String group, int id, String name, boolean selected, boolean editable) {
            this.group = group;
            this.id = id;
            this.name = name;
            this.selected = selected;
            this.editable = editable;
        }

        public static String getGroup(VoiceOption self) {
            return self.group;
        }

        public static int getId(VoiceOption self) {
            return self.id;
        }

        public static String getName(VoiceOption self) {
            return self.name;
        }

        public static boolean isSelected(VoiceOption self) {
            return self.selected;
        }

        public static boolean isEditable(VoiceOption self) {
            return self.editable;
        }
    }
}
