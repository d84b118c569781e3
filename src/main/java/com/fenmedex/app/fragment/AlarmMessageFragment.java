/*
 * Shows a day's alarm events for one cached camera device, with day paging, a device picker and
 * taps that open playback or detail screens. Two state holders drive it: selectedDevice and
 * selectedDate. Their observers save the default device, show the device name and date, and start
 * loads. A load first makes sure the device's package status is cached in
 * DeviceCache.playbackPrefs, fetching it if needed. It then pages events backwards from the end of
 * the day through cursorTime and noMoreData. On tap, the cached package status and device flags
 * pick the screen to open: CS2 detail, cloud playback or a web page.
 */
package com.fenmedex.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.NotificationUtils;
import app.util.PickerStyler;
import app.util.StateHolder;
import app.util.StrippedUrl;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.adapter.MessageBean;
import com.fenmedex.app.activity.camera.CloudPlaybackActivity;
import com.fenmedex.app.activity.camera.MessageDetailCS2Activity;
import com.fenmedex.app.initializer.PushInitializer;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.base.BaseFragment;
import app.binding.DatePickerBinding;
import app.binding.PopupDeviceListBinding;
import app.binding.SmartFragmentBinding;

import autodispose2.MaybeSubscribeProxy;

import dialog.BottomDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.Collator;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import calendar.CalendarDefaults;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.blankj.utilcode.util.SizeUtils;

import app.api.CloudStorageApi;
import app.api.CloudStorageRecordApi;
import app.api.PlaybackApi;

import cache.DeviceCache;

public class AlarmMessageFragment extends BaseFragment {

    /**
     * View binding for the fragment's layout. It is set in onCreateView and read by every handler
     * that touches the list, buttons or refresh layout.
     */
    public SmartFragmentBinding binding;

    /**
     * Row adapter for the event list. It must exist before observeState runs, because the device
     * observer calls setShowUnpaid on it.
     */
    public AlarmMessageFragment.MessageAdapter adapter;

    /**
     * Event list for the selected device and day. The same instance is handed to the adapter and,
     * on a CS2 tap, passed to the detail screen together with the tapped position.
     */
    public final ArrayList<MessageBean> messages = new ArrayList<>();

    /**
     * True when the cached package status is 3, the device is in review, or it has CS2. It is
     * passed to the adapter, which hides the unpaid badge while it is true.
     */
    public boolean playbackEnabled = true;

    /**
     * Paging cursor in epoch seconds, sent with each event request. A reset sets it to 23:59:59 of
     * the selected day. Each non-empty page then moves it to one second before the last event's
     * timestamp.
     */
    public long cursorTime = 0L;

    /**
     * Set when a page comes back with fewer than pageSize events. While it is set, load-more
     * requests return an empty list without a network call, until a reset clears the way.
     */
    public boolean noMoreData = false;

    /**
     * Events requested per page. A page of exactly 100 leaves paging open; 99 or fewer ends it.
     */
    public final int pageSize = 100;

    /**
     * The selected day paired with a flag. A true flag means the change should reload events.
     * Device switches store false, because the device observer already reloads.
     */
    public final StateHolder<Pair<Calendar, Boolean>> selectedDate = StateHolder.of(Pair.create(Calendar.getInstance(), Boolean.FALSE));

    /**
     * The selected device, empty when DeviceCache has no devices.
     */
    public final StateHolder<Optional<Device>> selectedDevice = StateHolder.of(Optional.empty());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SmartFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pads the fake status bar by the top system window inset, so content below it starts
        // under the real status bar.
        binding.fakeStatusBar.setOnApplyWindowInsetsListener((v, windowInsets) -> {
            v.setPaddingRelative(
                    0, windowInsets.getSystemWindowInsetTop(), 0,
                    0
            );
            return windowInsets;
        });

        // Order matters here. The adapter and listeners must exist before observers subscribe, and
        // loadDefaultDevice sets the first device only after the observers are in place.
        initRecyclerView();
        bindListeners();
        observeState();
        loadDefaultDevice();
    }

    private void observeState() {
        // Each present device is written to preferences as the default for the next launch.
        selectedDevice.observe()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .to(bindUntilDestroy())
                .subscribe(this::saveDefaultDevice);

        // Each present device updates the unpaid badge from its cached status and reloads the list
        // from the top of the day.
        selectedDevice.observe()
                .filter(Optional::isPresent)
                .map(Optional::get)
                .to(bindUntilDestroy())
                .subscribe(this::onDeviceSelected);

        // An empty selection shows the fixed no-device label instead of a device address.
        selectedDevice.observe()
                .map(o -> o.map(device -> device.address).orElse("暂无设备"))
                .to(bindUntilDestroy())
                .subscribe(this::showDeviceName);

        selectedDate.observe()
                .map(tp -> tp.first)
                .to(bindUntilDestroy())
                .subscribe(this::showDate);

        // The first emission is dropped, and only changes flagged true reach onDateChanged.
        // Resetting to today on a device switch is flagged false, which avoids a second reload
        // next to the device observer's.
        selectedDate.observe()
                .skip(1)
                .filter(tp -> tp.second)
                .to(bindUntilDestroy())
                .subscribe(this::onDateChanged);
    }

    private void bindListeners() {
        // Pull-to-refresh reloads from the end of the day. Load-more continues from cursorTime.
        binding.refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        binding.refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
        binding.buttonDevice.setOnClickListener(this::onDeviceClicked);
        binding.buttonCalendar.setOnClickListener(this::onDateClicked);
        binding.buttonLast.setOnClickListener(this::onPreviousDayClicked);
        binding.buttonNext.setOnClickListener(this::onNextDayClicked);
    }

    private void showDeviceName(String name) {
        binding.buttonDevice.setText(name);
    }

    private void onDeviceClicked(View v) {
        showDevicePopup();
    }

    private void initRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        adapter = new AlarmMessageFragment.MessageAdapter();
        binding.recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.view_recycler_message_detail_empty);
        adapter.setOnItemClickListener((a, v, pos) -> onItemClick(a, v, pos));
        adapter.setNewInstance(messages);
    }

    private void onRefreshRequested(RefreshLayout layout) {
        loadMessages(true);
    }

    private void onLoadMoreRequested(RefreshLayout layout) {
        loadMessages(false);
    }

    private void onPreviousDayClicked(View v) {
        // Moves the held Calendar instance itself back one day and stores it again with the reload
        // flag. No lower bound is applied here; isDateInRetention later returns an empty list for
        // days outside storage.
        Calendar calendar = selectedDate.getValue().first;
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        selectedDate.setValue(Pair.create(calendar, true));
    }

    private void onNextDayClicked(View v) {
        // Works on a copy, so a rejected step leaves the selected day untouched. The step is
        // rejected when the next day at the same time of day would be after the current moment.
        // For example, from yesterday 15:00 at 14:00 today it is refused, while the same step at
        // 16:00 is allowed.
        Calendar next = Calendar.getInstance();
        next.setTime(selectedDate.getValue().first.getTime());
        next.add(Calendar.DAY_OF_YEAR, 1);
        if (next.getTimeInMillis() > System.currentTimeMillis()) {
            return;
        }
        selectedDate.setValue(Pair.create(next, true));
    }

    private void showDate(Calendar date) {
        String dateString = DateUtils.formatDateTime(
                requireContext(),
                date.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH
        );
        binding.buttonCalendar.setText(dateString);
    }

    private void onDateClicked(View v) {
        showDatePicker();
    }

    private void onDateSelected(BottomDialog dialog, MaterialCalendarView widget, CalendarDay date, boolean selected) {

        // The picker closes as soon as a day is tapped. The new day is stored at midnight, flagged
        // true so it reloads.
        dialog.dismiss();

        // CalendarDay (material-calendarview 1.4.3) counts months from 0, as Calendar does.
        GregorianCalendar calendar = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay());
        selectedDate.setValue(Pair.create(calendar, true));
    }

    public final void onDateChanged(Pair<Calendar, Boolean> date) {
        loadMessages(true);
    }

    public final void saveDefaultDevice(Device device) {
        // Stores the device name, not its address. loadDefaultDevice later looks the device up by
        // that name.
        requireContext().getSharedPreferences("alarm_info", Context.MODE_PRIVATE)
                .edit()
                .putString("default_device", device.name)
                .apply();
    }

    private void loadDefaultDevice() {
        // The notification prompt is checked on every default-device load, including when no
        // devices exist, because it comes before the empty-list return.
        checkNotificationPermission();

        List<Device> devices = DeviceCache.DeviceCacheStore.getAllDevices();
        if (devices.isEmpty()) {
            return;
        }
        SharedPreferences prefs = requireContext().getSharedPreferences("alarm_info", Context.MODE_PRIVATE);
        // With no saved name, the lookup key is the empty string. When no device matches, the code
        // falls back to the alphabetical first.
        Device device = DeviceCache.DeviceCacheStore.find(prefs.getString("default_device", ""));
        if (device != null) {
            selectedDevice.setValue(Optional.of(device));
        } else {
            // Sorts the cached list by address using the default locale's collation, the same
            // order the device popup shows, and picks its first entry.
            devices.sort((o1, o2) -> Collator.getInstance(Locale.getDefault()).compare(o1.address, o2.address));

            selectedDevice.setValue(Optional.of(devices.get(0)));
        }
    }

    private void checkNotificationPermission() {
        boolean enabled = NotificationUtils.areNotificationsEnabled(requireContext());
        LOG.debug("notificationEnabled  {}", enabled);
        if (enabled) {
            return;
        }

        // The interval and the stored show time are both compared in epoch seconds. The dialog is
        // skipped while fewer than interval seconds have passed since it was last shown.
        long secondaryInterval = PushInitializer.getSecondaryCheckInterval();
        long lastShowTime = PushInitializer.getSecondaryDialogShowTime(requireContext());

        long current = System.currentTimeMillis() / 1000;
        if ((current - lastShowTime) < secondaryInterval) {
            LOG.info("通知权限静默期");
            return;
        }

        // The show time is recorded before the dialog appears. The quiet period therefore starts
        // whether or not the user opens settings.
        PushInitializer.setSecondaryDialogShowTime(requireContext(), System.currentTimeMillis() / 1000);

        new AlertDialog.Builder(requireContext())
                .setTitle("开启通知，不错过重要提醒")
                .setMessage("建议开启通知权限，确保第一时间获取设备与账号相关的重要提醒")
                .setNegativeButton("去设置", (dialog, which) -> onNotificationSettingsClick(dialog, which))
                .setPositiveButton("暂不开启", null)
                .show();
    }

    public final void onNotificationSettingsClick(DialogInterface dialog, int which) {
        NotificationUtils.openNotificationSettings(requireContext());
    }

    private void fetchMediaInfo(Device device) {
        // Requests the device's H5 page. A loading indicator shows while it is in flight, and it
        // is cleared when the request completes, fails or is disposed.
        MaybeSubscribeProxy<JsonNode> autoDisposeSingle = CloudStorageApi.getH5PayUrl(device.name)
                .doOnSubscribe(this::showLoadingMedia)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy());

        autoDisposeSingle.subscribe(this::onMediaInfoLoaded, this::onMediaInfoError);
    }

    public final void showLoadingMedia(Disposable disposable) {
        showLoadingAsync();
    }

    public final void onMediaInfoLoaded(JsonNode jsonNode) {

        // Reads everything from the response's data object. A missing field yields false or empty
        // text rather than an exception, because path() never returns null.
        jsonNode = jsonNode.path("data");

        boolean fullscreenMode = jsonNode.path("preferFullscreenMode").asBoolean();
        String url = jsonNode.path("uri").asText();

        Uri uri = Uri.parse(url);

        // Any scheme other than http or https, including no scheme, is handed to the system as a
        // VIEW intent. A toast is shown instead when no installed activity can handle it.
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(requireContext().getPackageManager()) == null) {
                Toast.makeText(requireContext(), "无法处理此请求", Toast.LENGTH_LONG).show();
                return;
            }
            DeviceCache.playbackPrefs.setPlaybackFlag(true);
            startActivity(intent);
        } else {
            // Web URLs open in the in-app web activity. The title bar shows unless the response
            // prefers fullscreen.
            DeviceCache.playbackPrefs.setPlaybackFlag(true);
            Intent intent = new Intent(requireContext(), MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !fullscreenMode);
            startActivity(intent);
        }
    }

    public final void onMediaInfoError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getChildFragmentManager());
    }

    private Maybe<List<MessageBean>> requestMessages(boolean reset) {
        // Each guard turns into an empty page instead of an error. onMessagesLoaded then ends the
        // refresh normally and, on a reset, clears the list.
        if (selectedDevice.getValue().isEmpty()) {
            return Maybe.just(new ArrayList<>());
        }
        // Only safe after the empty-device check above, since isDateInRetention calls get() on the
        // device.
        if (isDateInRetention() == false) {
            return Maybe.just(new ArrayList<>());
        }

        // A reset always goes to the network. A load-more stops once the previous page was short.
        if (!reset && noMoreData == true) {
            return Maybe.just(new ArrayList<>());
        }

        Calendar day = selectedDate.getValue().first;
        // The day key sent to the server is local midnight of the selected day in seconds,
        // whatever time of day the held Calendar carries.
        long timestamp = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).getTimeInMillis() / 1000;

        return CloudStorageApi.listEvents(selectedDevice.getValue().get().name, timestamp, cursorTime, pageSize, isCloudDeviceSelected())
                .map(this::parseMessages);
    }

    private boolean isCloudDeviceSelected() {
        // 未选择设备或者当前设备为回顾设备时，不按 CS2 设备查询
        if (selectedDevice.getValue().isEmpty()) {
            return false;
        }
        Device device = selectedDevice.getValue().get();

        // A review device counts as non-CS2 for the query even when its hasCs2 flag is set.
        if (DeviceStatus.isReview(device)) {
            return false;
        } else {
            return device.hasCs2;
        }
    }

    private Boolean isDateInRetention() {
        Device device = selectedDevice.getValue().get();
        JsonNode statusNode = DeviceCache.playbackPrefs.entries.getOrDefault(device.name, JsonHelper.createObjectNode());

        // Retention defaults to 3 days. The package's own package_storage_time applies only when
        // its status is 3, its storage type is 4, and the device has CS2.
        boolean freeStore = statusNode.path("package_storage_type").asInt() == 4;
        int cloudStorageDay = 3;

        if (DeviceStatus.getPackageStatus(statusNode) == 3 && freeStore && device.hasCs2) {
            cloudStorageDay = statusNode.path("package_storage_time").asInt();
        }

        // 获取当天的结束时间戳 和 xx天前的开始时间戳
        Calendar nowCalendar = Calendar.getInstance(Locale.getDefault());
        // The window ends today at 23:59:59 and starts at 00:00:00 of the day N-1 days back. With
        // N = 3 and today the 10th, the end is the 10th 23:59:59. Stepping back 3 days gives the
        // 7th 23:59:59, and one more second gives the 8th 00:00:00, so the 8th, 9th and 10th are
        // accepted.
        GregorianCalendar today = new GregorianCalendar(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        long endTime = today.getTimeInMillis() / 1000;
        today.add(Calendar.DAY_OF_MONTH, -cloudStorageDay);
        today.add(Calendar.SECOND, 1);
        long startTime = today.getTimeInMillis() / 1000;

        // Compares the selected Calendar's own instant, so its time of day counts, against both
        // inclusive bounds.
        long targetTime = selectedDate.getValue().first.getTimeInMillis() / 1000;

        return targetTime >= startTime && targetTime <= endTime;
    }

    private void loadMessages(boolean reset) {
        if (selectedDevice.getValue().isEmpty()) {
            // With no device there is nothing to load. Both refresh states end as successful, so
            // the indicators stop spinning.
            binding.refreshLayout.finishRefresh(true);
            binding.refreshLayout.finishLoadMore(true);
            return;
        }

        Device device = selectedDevice.getValue().get();
        JsonNode statusNode = DeviceCache.playbackPrefs.entries.get(device.name);
        if (statusNode == null || statusNode.isEmpty()) {
            // With no cached status, the fetch stores it and, when it is not empty, calls loadMessages(true). A
            // load-more that lands here comes back as a refresh.
            fetchDeviceInfo();
            return;
        }

        if (reset) {
            Calendar date = selectedDate.getValue().first;
            // A reset starts paging at the last second of the selected day. The server then
            // returns events older than the cursor page by page.
            cursorTime = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), 23, 59, 59).getTimeInMillis() / 1000;
        }

        MaybeSubscribeProxy<List<MessageBean>> autoDisposeSingle = requestMessages(reset)
                .to(bindUntilDestroy());

        // The reset flag is carried into the callback, which decides whether the page replaces or
        // extends the list.
        autoDisposeSingle.subscribe(e -> onMessagesLoaded(reset, e), this::onMessagesError);
    }

    private void fetchDeviceInfo() {
        if (selectedDevice.getValue().isEmpty()) {
            return;
        }

        Device device = selectedDevice.getValue().get();
        // Only the data object of the package-detail response is passed on and cached.
        MaybeSubscribeProxy<JsonNode> autoDisposeSingle = CloudStorageApi.queryPackageDetail(device.name)
                .map(e -> e.path("data"))
                .to(bindUntilDestroy());

        autoDisposeSingle.subscribe(e -> onDeviceInfoLoaded(device, e), this::onDeviceInfoError);
    }

    public final void onDeviceInfoLoaded(Device device, JsonNode data) {
        // The result is cached even when it is empty. The empty check below then ends the refresh
        // as failed rather than calling loadMessages, which would fetch again.
        DeviceCache.playbackPrefs.entries.put(device.name, data);
        playbackEnabled = DeviceStatus.getPackageStatus(data) == 3 || DeviceStatus.isReview(device) || device.hasCs2;
        adapter.setShowUnpaid(playbackEnabled);
        if (data == null || data.isEmpty()) {
            binding.refreshLayout.finishRefresh(false);
            binding.refreshLayout.finishLoadMore(false);
            return;
        }
        loadMessages(true);
    }

    public final void onDeviceInfoError(Throwable throwable) {
        binding.refreshLayout.finishRefresh(false);
        binding.refreshLayout.finishLoadMore(false);
        LOG.error(throwable.getLocalizedMessage());
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getParentFragmentManager());
    }

    public final void onDeviceSelected(Device device) {
        // The badge is updated only when a status is already cached. Otherwise loadMessages
        // fetches it, and onDeviceInfoLoaded updates the badge.
        JsonNode status = DeviceCache.playbackPrefs.entries.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (status != null && !status.isEmpty()) {
            playbackEnabled = DeviceStatus.getPackageStatus(status) == 3 || DeviceStatus.isReview(device) || device.hasCs2;
            adapter.setShowUnpaid(playbackEnabled);
        }
        loadMessages(true);
    }

    public final List<MessageBean> parseMessages(JsonNode data) {
        List<MessageBean> messages = new ArrayList<>();
        // Reads the nested data array. A missing array yields an empty list, which
        // onMessagesLoaded treats as the last page.
        data.path("data").forEach(e -> addMessage(messages, e));
        return messages;
    }

    public final void addMessage(List<MessageBean> messages, JsonNode node) {
        MessageBean messageBean = parseMessage(node);
        messages.add(messageBean);
    }

    private MessageBean parseMessage(JsonNode json) {
        final String channelId = json.path("channelId").asText();
        final int type = json.path("type").asInt();
        final String image = json.path("image").asText();
        final long timestamp = json.path("timestamp").asLong();
        final String description = json.path("description").asText();

        // Server timestamps are seconds. Multiplying by 1000 gives the Date millis, shown as a
        // local HH:mm:ss label.
        String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(timestamp * 1000));
        int alarmType = toAlarmType(type);
        return new MessageBean(time, timestamp, channelId, image, alarmType, description);
    }

    public final void onMessagesLoaded(boolean requestRefresh, List<MessageBean> messages) {
        binding.refreshLayout.finishRefresh(true);
        binding.refreshLayout.finishLoadMore(true);

        // Computed before the early return below, so an empty load-more still marks paging as
        // finished.
        noMoreData = (messages.isEmpty() || messages.size() < pageSize);

        if (requestRefresh) {
            // A refresh replaces the list; a load-more appends to it.
            this.messages.clear();
        }
        this.messages.addAll(messages);

        // An empty load-more leaves the adapter, the cursor and the count text as they were.
        if (!requestRefresh && messages.isEmpty()) {
            return;
        }

        if (!messages.isEmpty()) {
            // Assumes the page is in descending time order. The next page starts one second before
            // the oldest event received. For a last timestamp of 1700000500, the cursor becomes
            // 1700000499.
            cursorTime = messages.get(messages.size() - 1).timestamp - 1;
        }

        adapter.setList(this.messages);

        if (requestRefresh) {
            binding.recyclerView.scrollToPosition(0);
        }

        // The count covers the whole accumulated list for the day, not just the latest page.
        String count = this.messages.isEmpty() ? "当前日期无告警消息" : MessageFormat.format("当前日期{0}条告警消息", this.messages.size());
        binding.textCount.setText(count);
    }

    public final void onMessagesError(Throwable error) {
        binding.refreshLayout.finishRefresh(false);
        binding.refreshLayout.finishLoadMore(false);

        DialogUtils.showMessage(error.getLocalizedMessage(), getChildFragmentManager());
    }

    private int toAlarmType(int type) {
        // Returns the value of the lowest of the low four bits that is set. Type 6 (binary 110)
        // gives 2, type 12 gives 4, and types with none of those bits, such as 16 or 0, give 0.
        // The result is used as the row icon's image level.
        if (((type >> 0) & 0x01) == 0x01) {
            return 1;
        }
        if (((type >> 1) & 0x01) == 0x01) {
            return 2;
        }
        if (((type >> 2) & 0x01) == 0x01) {
            return 4;
        }
        if (((type >> 3) & 0x01) == 0x01) {
            return 8;
        }
        return 0;
    }

    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Taps are ignored while no device is selected.
        if (selectedDevice.getValue().isEmpty()) {
            return;
        }

        Device device = selectedDevice.getValue().get();

        // CS2 devices always open the detail screen, whatever their package status.
        if (device.hasCs2) {
            openMessageDetail(device, position);
            return;
        }

        // Review devices without CS2 do nothing on tap.
        if (DeviceStatus.isReview(device)) {
            return;
        }

        // Status 3 opens cloud playback for the event. Any other value, including a missing cached
        // entry read as an empty object, opens the H5 page from fetchMediaInfo.
        int status = DeviceStatus.getPackageStatus(DeviceCache.playbackPrefs.entries.getOrDefault(device.name, JsonHelper.createObjectNode()));

        // 有套餐 走录像回顾流程
        if (status == 3) {
            if (device.hasCs2) {
                // cs2 设备走回放接口
                openCloudRecord(position, device);
            } else {
                openCloudEvent(position, device);
            }
        } else {
            fetchMediaInfo(device);
        }
    }

    public final void showLoadingEvent(Disposable disposable) {
        showLoadingAsync();
    }

    private void openCloudEvent(int position, Device device) {

        MessageBean message = messages.get(position);

        // The clip length in seconds comes from the remote config key. The clip runs from the
        // event's timestamp for that many seconds; an event at 1000 with a value of 60 requests
        // 1000 to 1060.
        Long second = AGConnectConfig.getInstance().getValueAsLong("max_event_record_time");
        long startTime = message.timestamp;
        long endTime = startTime + second;

        MaybeSubscribeProxy<JsonNode> autoDisposeSingle = PlaybackApi.cloudPlayback(device.name, message.channelId, startTime, endTime)
                .doOnSubscribe(this::showLoadingEvent)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy());

        long finalEndTime = endTime;
        Long finalSecond = second;
        autoDisposeSingle.subscribe(r -> openCloudPlayback(message, finalEndTime, finalSecond, device, r), this::onEventError);
    }

    public final void showLoadingRecord(Disposable disposable) {
        showLoadingAsync();
    }

    private void openCloudRecord(int position, Device device) {
        MessageBean message = messages.get(position);
        // Record playback is requested by the event timestamp alone, and the screen is opened with
        // equal start and end and a zero duration.
        MaybeSubscribeProxy<JsonNode> autoDisposeSingle = CloudStorageRecordApi.getPlayback(device.name, message.channelId, message.timestamp)
                .doOnSubscribe(this::showLoadingRecord)
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy());

        autoDisposeSingle.subscribe(r -> openRecordPlayback(message, device, r), this::onRecordError);
    }

    public final void openCloudPlayback(MessageBean message, long endTime, Long second, Device device, JsonNode json) {
        // A missing url field gives empty text. The playback screen is opened with it anyway.
        String url = json.path("url").asText();
        CloudPlaybackBean playback = new CloudPlaybackBean(url, "", "", message.timestamp, endTime, second, "");
        Intent intent = new Intent(requireContext(), CloudPlaybackActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("playback", playback);
        intent.putExtra("channel", message.channelId);
        // The selected day's instant is sent in milliseconds here. openMessageDetail sends it in
        // seconds.
        intent.putExtra("date", selectedDate.getValue().first.getTimeInMillis());
        startActivity(intent);
    }

    public final void onEventError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), this.getParentFragmentManager());
    }

    public final void openRecordPlayback(MessageBean message, Device device, JsonNode json) {
        String url = json.path("url").asText();
        CloudPlaybackBean playback = new CloudPlaybackBean(url, "", "", message.timestamp, message.timestamp, 0L, "");
        Intent intent = new Intent(requireContext(), CloudPlaybackActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("playback", playback);
        intent.putExtra("channel", message.channelId);
        intent.putExtra("date", selectedDate.getValue().first.getTimeInMillis());
        startActivity(intent);
    }

    public final void onRecordError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), this.getParentFragmentManager());
    }

    public static class MessageAdapter extends BaseQuickAdapter {

        /**
         * When true, the unpaid badge is hidden on every row.
         */
        public boolean showUnpaid = true;

        public MessageAdapter() {
            super(R.layout.view_recycler_item_message_detail, null);
        }

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            bindMessage(holder, (MessageBean) item);
        }

        public void bindMessage(BaseViewHolder holder, MessageBean item) {
            holder.setText(R.id.text_time, item.time);
            // Rows without a description show the fixed default activity text. Rows with one also
            // show the AI badge.
            holder.setText(R.id.text_type,
                    TextUtils.isEmpty(item.description) ? "发现有人活动" : item.description
            );
            holder.<ImageView>getView(R.id.image_type).setImageLevel(
                    item.type
            );
            holder.setVisible(R.id.image_unpaid, !showUnpaid);
            holder.setVisible(R.id.image_ai, !TextUtils.isEmpty(item.description));
            ImageView imageView = holder.getView(R.id.image);

            if (TextUtils.isEmpty(item.image)) {
                imageView.setImageResource(R.drawable.message_icon_placeholder);
            } else {
                // Loads the snapshot through StrippedUrl, with memory caching kept on and the
                // decoded image cached on disk. The placeholder is shown while loading and on
                // error.
                Glide.with(getContext())
                        .load(new StrippedUrl(item.image))
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .placeholder(R.drawable.message_icon_placeholder)
                        .error(R.drawable.message_icon_placeholder)
                        .into(imageView);
            }
        }

        public void setShowUnpaid(boolean showUnpaid) {
            this.showUnpaid = showUnpaid;
            // Rebinds all rows, since the badge depends on this flag rather than on row data.
            notifyDataSetChanged();
        }
    }

    private void showDatePicker() {
        DatePickerBinding binding = DatePickerBinding.inflate(LayoutInflater.from(requireContext()));

        BottomDialog dialog = new BottomDialog(requireContext());
        dialog.setContentView(binding.getRoot());
        dialog.show();

        Calendar calendar = selectedDate.getValue().first;
        // Starts the calendar on the currently selected day. CalendarDay.from gets Calendar's
        // zero-based month directly.
        binding.materialCalendarView.setSelectedDate(CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));

        // Caps selection at today, matching the forward limit in onNextDayClicked.
        binding.materialCalendarView.state().edit().setMaximumDate(CalendarDefaults.today()).commit();
        binding.materialCalendarView.invalidateDecorators();

        binding.materialCalendarView.setOnDateChangedListener((w, d, selected) -> onDateSelected(dialog, w, d, selected));
        binding.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    public final void openMessageDetail(Device device, int position) {
        Intent intent = new Intent();
        intent.setClass(requireContext(), MessageDetailCS2Activity.class);
        intent.putExtra("deviceId", device.name);
        // Sends the selected day's instant in seconds, with the full list and the tapped position,
        // so the detail screen can start from that event.
        intent.putExtra("timestamp", selectedDate.getValue().first.getTimeInMillis() / 1000);
        intent.putExtra("position", position);
        intent.putParcelableArrayListExtra("dataList", messages);
        startActivity(intent);
    }

    //------------------------------------- popup设备列表选择器 -----------------------------------------------

    public static class DeviceAdapter extends BaseQuickAdapter {

        /**
         * Name of the device to highlight. It is compared with each row's device name, and an
         * empty string matches no device.
         */
        public String selectedDeviceId = "";

        public DeviceAdapter() {
            super(R.layout.view_recycler_item_popup_device, null);
        }

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            bindDevice(holder, (Device) item);
        }

        public void bindDevice(BaseViewHolder holder, Device device) {
            holder.setText(R.id.text1, device.address);
            // The selected row gets the selected state, the check mark and a tinted background.
            // Every other row is reset to white, because rows are reused.
            holder.itemView.setSelected(TextUtils.equals(selectedDeviceId, device.name));
            holder.setVisible(R.id.image_selected, TextUtils.equals(selectedDeviceId, device.name));
            holder.<ConstraintLayout>getView(R.id.layout).setBackgroundColor(
                    TextUtils.equals(selectedDeviceId, device.name) ? Color.parseColor("#334162ff") : Color.WHITE
            );
        }

        public void setSelectedDeviceId(String deviceId) {
            this.selectedDeviceId = deviceId;
            notifyDataSetChanged();
        }
    }

    public final void showDevicePopup() {

        PopupDeviceListBinding binding = PopupDeviceListBinding.inflate(LayoutInflater.from(requireContext()));

        List<Device> devices = DeviceCache.DeviceCacheStore.getAllDevices();

        if (devices.isEmpty()) {
            return;
        }

        // Same collator ordering as loadDefaultDevice's fallback, so position 0 here is the
        // default pick there.
        devices.sort((a, b) -> Collator.getInstance(Locale.getDefault()).compare(a.address, b.address));

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        AlarmMessageFragment.DeviceAdapter adapter = new AlarmMessageFragment.DeviceAdapter();
        binding.recyclerView.setAdapter(adapter);
        adapter.setNewInstance(devices);
        adapter.setSelectedDeviceId(selectedDevice.getValue()
                .map(device -> device.name)
                .orElse("")
        );

        // 45 dp per row, capped at 300 dp. Four devices give 180 dp; eight or more give the full
        // 300 dp and scroll.
        int height = Math.min(300, devices.size() * 45);

        PopupWindow popupWindow = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(height), true);
        // A background drawable is set so the focusable popup can be dismissed by touching outside
        // it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(this.binding.buttonDevice);
        // Dims the activity while the popup is open. The dismiss listener restores full opacity
        // however the popup closes.
        PickerStyler.setBackgroundAlpha(requireActivity(), 0.5f);
        popupWindow.setOnDismissListener(() -> restoreWindowAlpha());
        adapter.setOnItemClickListener((a, v, position) -> onPopupDeviceSelected(popupWindow, devices, a, v, position));
    }

    public final void restoreWindowAlpha() {
        PickerStyler.setBackgroundAlpha(requireActivity(), 1f);
    }

    public final void onPopupDeviceSelected(PopupWindow window, List<Device> devices, BaseQuickAdapter a, View v, int position) {
        window.dismiss();
        Device selected = devices.get(position);
        // 切换设备时 选定日期重制到今天
        selectedDate.setValue(Pair.create(Calendar.getInstance(), Boolean.FALSE));
        selectedDevice.setValue(Optional.of(selected));
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Stores the current device value again each time the fragment becomes visible. This
            // repeats the device observers' save, badge and reload only if StateHolder emits on a
            // repeated value.
            selectedDevice.setValue(selectedDevice.getValue());
            checkNotificationPermission();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
