/*
 * Shows a device's live status and its tunable settings as one list, and lets some settings be
 * changed through picker dialogs. initViews reads the device from the arguments and calls
 * loadDebugInfo. Its reply fills the status rows, then triggers loadSettings, whose reply appends
 * the editable rows to the same items list. Tapping an editable row opens a bottom-sheet picker.
 * Confirming it posts a one-key config object through postConfig and updates that row in place.
 * All network calls show the loading indicator on subscribe, hide it when they finish, and report
 * errors in a message dialog.
 */
package com.fenmedex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.JsonHelper;
import app.util.PickerStyler;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;

import io.reactivex.rxjava3.disposables.Disposable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.api.DeviceApi;

import cache.DeviceCache;

import app.binding.SimplePickerDialogBinding;
import app.binding.DebugInfoBinding;

import dialog.DialogUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class DeviceDebugFragment extends BaseFragment {

    /**
     * Backs every row: status rows come first and settings rows are appended after them. A row's
     * adapter position is also its index here, which the click dispatch and every dialog rely on.
     */
    private final List<DebugItem> items = new ArrayList<>();

    /**
     * Taken from the "device" argument in initViews; its name identifies the device in every API
     * call and in the status cache.
     */
    private Device device;
    private DebugInfoBinding binding;
    private DebugInfoAdapter adapter;

    /**
     * Per-row click callback; the position passed is the row index in items.
     */
    private interface ItemClickListener {

        void onItemClick(View v, int position);

    }

    /**
     * rawValue is the number a picker starts from, and displayValue is the text shown. key is the
     * config key posted when the row is edited. Status rows carry an empty key and a null
     * listener, so they ignore taps.
     */
    private static class DebugItem {

        public String displayValue, title, key;
        public ItemClickListener listener;
        public int rawValue;

        public DebugItem(String title, String displayValue, String key, int rawValue, ItemClickListener listener) {

            this.title = title;
            this.displayValue = displayValue;
            this.key = key;
            this.rawValue = rawValue;
            this.listener = listener;

        }

    }

    /**
     * A raw BaseQuickAdapter whose convert casts each element to DebugItem, so only DebugItem
     * objects may go into its data.
     */
    private static class DebugInfoAdapter extends BaseQuickAdapter {

        protected DebugInfoAdapter() {
            super(R.layout.view_recycler_item_debug_info, null);
        }

        protected void bindItem(BaseViewHolder h, DebugItem item) {

            h.setText(R.id.text_name, item.title);
            h.setText(R.id.text_message, item.displayValue);

        }

        @Override
        public void convert(BaseViewHolder h, Object item) {
            bindItem(h, (DebugItem) item);
        }
    }

    /**
     * Looks the row up in items by position and forwards the tap only when the row has a listener,
     * so status rows do nothing.
     */
    private void dispatchItemClick(BaseQuickAdapter p, View v, int position) {

        DebugItem item = items.get(position);
        if (item.listener != null) {
            item.listener.onItemClick(v, position);
        }
    }

    /**
     * Sends a single-key object such as {"MaxBitrate": 20}. The success value is ignored and only
     * failures reach the user, through onSubmitError.
     */
    private void postConfig(JsonNode config) {

        DeviceApi.setConfig(device.name, config).doOnSubscribe(this::onSubmitLoading)
                .doFinally(this::dismissLoadingAsync).to(this.bindUntilDestroy())
                .subscribe((s) -> {
                }, this::onSubmitError);

    }

    /**
     * Started from populateDebugInfo, so settings rows are always added after the status rows.
     */
    private void loadSettings() {

        DeviceApi.getDeviceConfig(requireContext(), device.name)
                .doOnSubscribe(this::onSettingsLoading).doFinally(this::dismissLoadingAsync)
                .to(this.bindUntilDestroy()).subscribe(this::populateSettings,
                        this::onSettingsError);

    }

    /**
     * First request made for the screen; its success handler chains into loadSettings.
     */
    private void loadDebugInfo() {
        DeviceApi.queryDeviceStatus(device.name).doOnSubscribe(this::onDebugInfoLoading)
                .doFinally(this::dismissLoadingAsync).to(this.bindUntilDestroy())
                .subscribe(this::populateDebugInfo, this::onDebugInfoError);
    }

    /**
     * Appends one row per setting present in the reply's data node; absent settings get no row.
     * Each row posts under a key spelled differently from the field it was read from, such as
     * qp_type0_0 read but QpType0_0 posted.
     */
    private void populateSettings(JsonNode reply) {

        JsonNode data = reply.path("data");

        if (data.has("qp_type0_0")) {

            int raw = data.path("qp_type0_0").asInt();

            items.add(new DebugItem("有人-人相框", String.valueOf(raw), "QpType0_0", raw,
                    this::onQpType0_0Click));

        }

        if (data.has("qp_type15_0")) {

            int raw = data.path("qp_type15_0").asInt();

            items.add(new DebugItem("有人-背景", String.valueOf(raw), "QpType15_0", raw,
                    this::onQpType15_0Click));

        }

        if (data.has("qp_type0_1")) {

            int raw = data.path("qp_type0_1").asInt();

            items.add(new DebugItem("无人-人相框", String.valueOf(raw), "QpType0_1", raw,
                    this::onQpType0_1Click));

        }

        if (data.has("qp_type15_1")) {

            int raw = data.path("qp_type15_1").asInt();

            items.add(new DebugItem("无人-背景", String.valueOf(raw), "QpType15_1", raw,
                    this::onQpType15_1Click));

        }

        if (data.has("max_bitrate")) {

            int raw = data.path("max_bitrate").asInt();

            items.add(new DebugItem("最大码率", String.valueOf(raw), "MaxBitrate", raw,
                    this::onMaxBitrateClick));

        }

        if (data.has("log_to_cloud")) {

            int raw = data.path("log_to_cloud").asInt();

            // Zero maps to the first label and any nonzero value to the second. The matching
            // picker formatter and confirm handler use the same rule, so the row reads alike
            // before and after an edit.
            items.add(new DebugItem("是否推送日志到云端", raw == 0 ? "不推送" : "推送", "LogToCloud", raw,
                    this::onLogToCloudClick));

        }

        if (data.has("resolution")) {

            int raw = data.path("resolution").asInt();

            items.add(new DebugItem("图像分辨率", raw == 0 ? "高清" : "超清", "Resolution", raw,
                    this::onResolutionClick));

        }

        if (data.has("decrease_fps_on")) {

            int raw = data.path("decrease_fps_on").asInt();

            items.add(new DebugItem("降低帧率功能", raw == 0 ? "关闭" : "打开", "DecreaseFpsOn", raw,
                    this::onDecreaseFpsOnClick));

        }

        if (data.has("decrease_lvq_on")) {

            int raw = data.path("decrease_lvq_on").asInt();

            items.add(new DebugItem("没人观看时降低画面质量功能", raw == 0 ? "关闭" : "打开", "DecreaseLvqOn",
                    raw, this::onDecreaseLvqOnClick));

        }

        if (data.has("record_delay_delt")) {

            int raw = data.path("record_delay_delt").asInt();

            items.add(new DebugItem("本地回放延时系数", String.valueOf(raw), "RecordDelayDelt", raw,
                    this::onRecordDelayDeltClick));

        }

        // A full refresh is needed because rows were appended to the list the adapter already
        // holds, not passed in anew.
        adapter.notifyDataSetChanged();

    }

    /**
     * The four QP handlers all share one dialog; only the position, and so the item and key,
     * differs.
     */
    private void onQpType0_0Click(View v, int p) {
        this.showQpDialog(p);
    }

    private void onQpType15_0Click(View v, int p) {
        this.showQpDialog(p);
    }

    private void onQpType0_1Click(View v, int p) {
        this.showQpDialog(p);
    }

    private void onQpType15_1Click(View v, int p) {
        this.showQpDialog(p);
    }

    private void onMaxBitrateClick(View v, int p) {
        this.showMaxBitrateDialog(p);
    }

    private void onLogToCloudClick(View v, int p) {
        this.showLogToCloudDialog(p);
    }

    private void onResolutionClick(View v, int p) {
        this.showResolutionDialog(p);
    }

    private void onDecreaseFpsOnClick(View v, int p) {
        this.showDecreaseFpsDialog(p);
    }

    private void onDecreaseLvqOnClick(View v, int p) {
        this.showDecreaseLvqDialog(p);
    }

    private void onRecordDelayDeltClick(View v, int p) {
        this.showRecordDelayDialog(p);
    }

    private void onSettingsError(Throwable throwable) {

        DialogUtils.showMessage(throwable.getLocalizedMessage(),
                this.getParentFragmentManager());

    }

    private void onSettingsLoading(Disposable ignored) {
        this.showLoadingAsync();
    }

    private void onDebugInfoLoading(Disposable d) {
        this.showLoadingAsync();
    }

    /**
     * Caches the raw data node under the device name, rebuilds the status rows, then starts the
     * settings load. Fields read with path(...).asInt() or asBoolean() give 0 or false when
     * absent. So the signal, temperature, stream and frame rows appear even if the device omits
     * them.
     */
    private void populateDebugInfo(JsonNode reply) {
        JsonNode data = reply.path("data");

        DeviceCache.debugInfo.put(device.name, data);

        int rssi = data.path("rssi").asInt();
        int mcuTemp = data.path("mcu_temp").asInt();
        int fourGTemp = data.path("4g_temp").asInt();
        int realPlay = data.path("realplay").asBoolean() ? 1 : 0;
        int backPlay = data.path("backplay").asBoolean() ? 1 : 0;
        int maxFrmLen = data.path("max_frm_len").asInt();

        // Clearing first drops the rows of any earlier load, settings rows included, which
        // loadSettings appends again afterwards.
        items.clear();
        items.add(new DebugItem("信号强度", String.valueOf(rssi), "", rssi, null));
        // The value is in thousandths of a degree, so 45123 is shown as 45.123 with three decimals
        // in the default locale.
        items.add(new DebugItem("主控芯片温度", String.format(Locale.getDefault(), "%.3f℃",
                (double) mcuTemp * 0.001), "", mcuTemp, null));

        if (data.has("4g_temp")) {
            // MessageFormat applies locale number grouping, so a value of 1234 would show as
            // "1,234".
            items.add(new DebugItem("4G模块温度", MessageFormat.format("{0}℃", fourGTemp), "",
                    fourGTemp, null));

        }

        items.add(new DebugItem("直播", realPlay != 0 ? "推流中" : "未推流", "", realPlay, null));
        items.add(new DebugItem("回看", backPlay != 0 ? "推流中" : "未推流", "", backPlay, null));
        // The length is in bytes and shown in KB with two decimals, for example 51200 becomes
        // 50.00KB.
        items.add(new DebugItem("最大I帧",
                String.format(Locale.getDefault(), "%.2fKB", maxFrmLen / 1024f), "", maxFrmLen,
                null));

        if (data.has("sband")) {

            int sband = data.path("sband").asInt();

            items.add(new DebugItem("4G频段", MessageFormat.format("{0}", sband), "", sband, null));

        }

        if (data.has("mode_4g")) {

            int mode4g = data.path("mode_4g").asInt();

            // The value 0 and the value 1 each name a module. Any other value falls through to the
            // last label.
            items.add(new DebugItem("4G厂家", mode4g == 0 ?
                    "中移动 ML307X/ML307Y" : mode4g == 1 ? "移远 EC801E" : "未知",
                    "", mode4g, null));

        }

        if (data.has("uptime")) {

            int uptime = data.path("uptime").asInt();

            // Only the formatted text is kept; rawValue stays 0 because this row is never edited.
            items.add(new DebugItem("运行时长", formatUptime(uptime), "", 0, null));

        }

        // The adapter receives the items list itself, which is why later appends in
        // populateSettings show up after notifyDataSetChanged.
        adapter.setNewInstance(items);

        this.loadSettings();

    }

    private void onDebugInfoError(Throwable throwable) {

        DialogUtils.showMessage(throwable.getLocalizedMessage(),
                this.getParentFragmentManager());

    }

    /**
     * Closes the sheet, posts the picked value and then updates the row locally. The local update
     * does not wait for the request, so the row shows the new value even if the post later fails.
     */
    private void confirmLogToCloud(BottomSheetDialog dialog, SimplePickerDialogBinding binding,
                                   DebugItem item, int p, View ignored) {

        dialog.dismiss();

        // The picker range is 0 to 1, so its value is already the stored setting and needs no
        // shift.
        int newValue = binding.numberPicker.getValue();

        this.postConfig(
                JsonHelper.createObjectNode().put(item.key, newValue));

        item.rawValue = newValue;
        item.displayValue = newValue == 0 ? "不推送" : "推送";

        // 刷新指定的ViewHolder
        adapter.notifyItemChanged(p);

    }

    /**
     * Same flow as the other confirm handlers; the picker value, from 10 to 100, is posted and
     * displayed unchanged.
     */
    private void confirmRecordDelay(BottomSheetDialog dialog, SimplePickerDialogBinding binding,
                                    DebugItem item, int p, View ignored) {

        dialog.dismiss();

        int newValue = binding.numberPicker.getValue();

        this.postConfig(JsonHelper.createObjectNode()
                .put(item.key, newValue));

        item.rawValue = newValue;
        item.displayValue = String.valueOf(newValue);

        // 刷新指定的ViewHolder
        adapter.notifyItemChanged(p);

    }

    private void onSubmitLoading(Disposable disposable) {
        this.showLoadingAsync();
    }

    private void onSubmitError(Throwable throwable) {

        DialogUtils.showMessage(throwable.getLocalizedMessage(),
                this.getParentFragmentManager());

    }

    /**
     * Builds a two-value picker whose formatter shows the same labels as the row, starting from
     * the row's current rawValue.
     */
    private void showLogToCloudDialog(int p) {

        DebugItem item = items.get(p);

        SimplePickerDialogBinding binding = SimplePickerDialogBinding
                .inflate(LayoutInflater.from(requireContext()));

        binding.titleText.setText(item.title);
        binding.numberPicker.setMinValue(0);
        binding.numberPicker.setMaxValue(1);
        binding.numberPicker.setValue(item.rawValue);
        binding.numberPicker.setFormatter(value -> value == 0 ? "不推送" : "推送");
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling, not typing.
        binding.numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(binding.numberPicker);

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(binding.getRoot());
        dialog.show();

        binding.closeButton.setOnClickListener((v) -> dialog.dismiss());
        // The lambda captures item and p, so the confirm handler edits the row that opened this
        // dialog.
        binding.okButton.setOnClickListener(ix -> confirmLogToCloud(dialog, binding, item, p, ix));
    }

    /**
     * Offers whole numbers from 10 to 100 for the playback delay setting.
     */
    private void showRecordDelayDialog(int p) {

        DebugItem item = items.get(p);

        SimplePickerDialogBinding binding = SimplePickerDialogBinding
                .inflate(LayoutInflater.from(requireContext()));

        binding.titleText.setText(item.title);
        binding.numberPicker.setMinValue(10);
        binding.numberPicker.setMaxValue(100);
        binding.numberPicker.setValue(item.rawValue);
        binding.numberPicker.setFormatter(String::valueOf);
        binding.numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(binding.numberPicker);

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(binding.getRoot());
        dialog.show();

        binding.closeButton.setOnClickListener((v) -> dialog.dismiss());
        binding.okButton.setOnClickListener(ix -> confirmRecordDelay(dialog, binding, item, p, ix));
    }

    /**
     * Offers whole numbers from 10 to 40 for the bitrate setting.
     */
    private void showMaxBitrateDialog(int p) {

        DebugItem item = items.get(p);

        SimplePickerDialogBinding binding = SimplePickerDialogBinding
                .inflate(LayoutInflater.from(requireContext()));

        binding.titleText.setText(item.title);
        binding.numberPicker.setMinValue(10);
        binding.numberPicker.setMaxValue(40);
        binding.numberPicker.setValue(item.rawValue);
        binding.numberPicker.setFormatter(String::valueOf);
        binding.numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(binding.numberPicker);

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(binding.getRoot());
        dialog.show();

        binding.closeButton.setOnClickListener((v) -> dialog.dismiss());
        binding.okButton.setOnClickListener(i -> confirmMaxBitrate(dialog, binding, item, p, i));
    }

    /**
     * QP values run from -16 to 15, but the picker only holds non-negative values, so every value
     * is shifted on the way in and out.
     */
    private void showQpDialog(int p) {

        DebugItem item = items.get(p);

        int qpMin = -16;
        int qpMax = 15;

        SimplePickerDialogBinding binding = SimplePickerDialogBinding
                .inflate(LayoutInflater.from(requireContext()));

        // The picker counts from 0, so values are shifted by qpMin
        binding.titleText.setText(item.title);
        // The maximum is 15 - (-16) = 31, giving 32 slots. A rawValue of 3 sits at slot 19, and
        // the formatter shows 19 + (-16) = 3.
        binding.numberPicker.setMaxValue(qpMax - qpMin);
        binding.numberPicker.setValue(item.rawValue - qpMin);
        binding.numberPicker.setFormatter(value -> String.valueOf(value + qpMin));
        binding.numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(binding.numberPicker);

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(binding.getRoot());
        dialog.show();

        binding.closeButton.setOnClickListener((v) -> dialog.dismiss());
        binding.okButton.setOnClickListener(ix -> confirmQp(dialog, binding, qpMin, item, p, ix));
    }

    /**
     * Posts the picked bitrate as is and shows it as plain digits.
     */
    private void confirmMaxBitrate(BottomSheetDialog dialog, SimplePickerDialogBinding binding,
                                   DebugItem item, int p, View ignored) {
        dialog.dismiss();

        int newValue = binding.numberPicker.getValue();

        this.postConfig(
                JsonHelper.createObjectNode().put(item.key, newValue));

        item.rawValue = newValue;
        item.displayValue = String.valueOf(newValue);

        adapter.notifyItemChanged(p);
    }

    /**
     * Undoes the shift from showQpDialog: slot 19 becomes 19 + (-16) = 3 before it is posted and
     * stored.
     */
    private void confirmQp(BottomSheetDialog dialog, SimplePickerDialogBinding binding, int qpMin,
                           DebugItem item, int p, View ignored) {

        dialog.dismiss();

        int newValue = binding.numberPicker.getValue() + qpMin;

        this.postConfig(
                JsonHelper.createObjectNode().put(item.key, newValue));

        item.rawValue = newValue;
        item.displayValue = String.valueOf(newValue);

        // 刷新指定的ViewHolder
        adapter.notifyItemChanged(p);

    }

    /**
     * Posts 0 or 1 and rebuilds the row text with the same zero/nonzero labels that
     * populateSettings uses.
     */
    private void confirmResolution(BottomSheetDialog dialog, SimplePickerDialogBinding binding,
                                   DebugItem item, int p, View ignored) {

        dialog.dismiss();

        int newValue = binding.numberPicker.getValue();

        this.postConfig(
                JsonHelper.createObjectNode().put(item.key, newValue));

        item.rawValue = newValue;
        item.displayValue = newValue == 0 ? "高清" : "超清";

        // 刷新指定的ViewHolder
        adapter.notifyItemChanged(p);

    }

    /**
     * Same as confirmResolution but with the on/off labels of the frame-rate row.
     */
    private void confirmDecreaseFps(BottomSheetDialog dialog, SimplePickerDialogBinding binding,
                                    DebugItem item, int p, View ignored) {

        dialog.dismiss();

        int newValue = binding.numberPicker.getValue();

        this.postConfig(
                JsonHelper.createObjectNode().put(item.key, newValue));

        item.rawValue = newValue;
        item.displayValue = newValue == 0 ? "关闭" : "打开";

        // 刷新指定的ViewHolder
        adapter.notifyItemChanged(p);

    }

    /**
     * Same as confirmDecreaseFps for the low-quality-when-unwatched row.
     */
    private void confirmDecreaseLvq(BottomSheetDialog dialog, SimplePickerDialogBinding binding,
                                    DebugItem item, int p, View ignored) {

        dialog.dismiss();

        int newValue = binding.numberPicker.getValue();

        this.postConfig(
                JsonHelper.createObjectNode().put(item.key, newValue));

        item.rawValue = newValue;
        item.displayValue = newValue == 0 ? "关闭" : "打开";

        // 刷新指定的ViewHolder
        adapter.notifyItemChanged(p);

    }

    /**
     * Two-value picker whose labels match the resolution row's text.
     */
    private void showResolutionDialog(int p) {

        DebugItem item = items.get(p);

        SimplePickerDialogBinding binding = SimplePickerDialogBinding
                .inflate(LayoutInflater.from(requireContext()));

        binding.titleText.setText(item.title);
        binding.numberPicker.setMinValue(0);
        binding.numberPicker.setMaxValue(1);
        binding.numberPicker.setValue(item.rawValue);
        binding.numberPicker.setFormatter(value -> value == 0 ? "高清" : "超清");
        binding.numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(binding.numberPicker);


        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(binding.getRoot());
        dialog.show();

        binding.closeButton.setOnClickListener((v) -> dialog.dismiss());
        binding.okButton.setOnClickListener(ix -> confirmResolution(dialog, binding, item, p, ix));
    }

    /**
     * Two-value on/off picker for the frame-rate reduction setting.
     */
    private void showDecreaseFpsDialog(int p) {

        DebugItem item = items.get(p);

        SimplePickerDialogBinding binding = SimplePickerDialogBinding
                .inflate(LayoutInflater.from(requireContext()));

        binding.titleText.setText(item.title);
        binding.numberPicker.setMinValue(0);
        binding.numberPicker.setMaxValue(1);
        binding.numberPicker.setValue(item.rawValue);
        binding.numberPicker.setFormatter(value -> value == 0 ? "关闭" : "打开");
        binding.numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(binding.numberPicker);

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(binding.getRoot());
        dialog.show();

        binding.closeButton.setOnClickListener((v) -> dialog.dismiss());
        binding.okButton.setOnClickListener(ix -> confirmDecreaseFps(dialog, binding, item, p, ix));
    }

    /**
     * Two-value on/off picker for the quality reduction setting.
     */
    private void showDecreaseLvqDialog(int p) {

        DebugItem item = items.get(p);

        SimplePickerDialogBinding binding = SimplePickerDialogBinding
                .inflate(LayoutInflater.from(requireContext()));

        binding.titleText.setText(item.title);
        binding.numberPicker.setMinValue(0);
        binding.numberPicker.setMaxValue(1);
        binding.numberPicker.setValue(item.rawValue);
        binding.numberPicker.setFormatter(value -> value == 0 ? "关闭" : "打开");
        binding.numberPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        PickerStyler.apply(binding.numberPicker);

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(binding.getRoot());
        dialog.show();

        binding.closeButton.setOnClickListener((v) -> dialog.dismiss());
        binding.okButton.setOnClickListener(ix -> confirmDecreaseLvq(dialog, binding, item, p, ix));
    }

    /**
     * Splits a count of seconds into days, hours, minutes and seconds, and leaves out the leading
     * units that are zero. For example, 3725 becomes 1 hour, 2 minutes, 5 seconds, and 90061
     * becomes 1 day, 1 hour, 1 minute, 1 second.
     */
    private String formatUptime(int uptime) {

        int secs = uptime % 60;
        int mins = (uptime / 60) % 60;
        int hours = (uptime / 3600) % 24;
        int days = uptime / 3600 / 24;

        // Only leading zero units are dropped; a zero in the middle is still printed, as with
        // 3605, which shows 1 hour, 0 minutes, 5 seconds.
        if (days == 0 && hours == 0 && mins == 0) {
            return MessageFormat.format("{0}秒", secs);
        } else if (days == 0 && hours == 0) {
            return MessageFormat.format("{0}分{1}秒", mins, secs);
        } else if (days == 0) {
            return MessageFormat.format("{0}时{1}分{2}秒", hours, mins, secs);
        } else {
            return MessageFormat.format("{0}天{1}时{2}分{3}秒", days, hours, mins, secs);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanteState) {

        this.binding = DebugInfoBinding.inflate(inflater, container, false);

        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.initViews();
    }

    private void initViews() {

        Bundle arguments = this.getArguments();
        // Throws NullPointerException when the fragment was created without arguments, before any
        // view setup.
        Objects.requireNonNull(arguments);

        device = arguments.getParcelable("device");

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        adapter = new DebugInfoAdapter();
        binding.recyclerView.setAdapter(adapter);

        // Row taps go through dispatchItemClick, which looks each row up in items by position.
        adapter.setOnItemClickListener(this::dispatchItemClick);

        // Runs only after the adapter exists, because the reply handlers fill it.
        this.loadDebugInfo();

    }
}
