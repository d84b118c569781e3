/*
 * Shows the alarm messages of one cached device for a chosen day, and opens cloud playback or a
 * web or external link when a message is tapped. Changing the selected date reloads page one
 * through reloadMessages. That path first ensures the device's package status is cached in
 * DeviceCache.playbackPrefs, fetching it when absent. It then pages listEvents backwards with
 * endTime as the cursor, and onMessagesLoaded appends to messages and hands the adapter a copy. A
 * native feed ad is requested on each resume, behind several switches and a ten-second throttle.
 */
package com.fenmedex.app.activity.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.adapter.MessageBean;
import com.fenmedex.app.initializer.AdInitializer;
import com.fenmedex.app.initializer.PushInitializer;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import ad.AdController;
import ad.AdSwitchChecker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.api.CloudStorageApi;
import app.api.CloudStorageRecordApi;
import app.api.PlaybackApi;

import app.base.BaseActivity;

import calendar.CalendarDefaults;

import cache.DeviceCache;

import app.binding.DatePickerBinding;
import app.binding.MessageDetailBinding;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.disposables.Disposable;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.NotificationUtils;
import app.util.StateHolder;
import app.util.StrippedUrl;

public class MessageDetailActivity extends BaseActivity {

    /**
     * The day being shown; its observers update the date button and reload the list.
     */
    public final StateHolder<Calendar> selectedDate = StateHolder.of(Calendar.getInstance());
    /**
     * Holds every loaded page in order; positions from the adapter index into this list, because
     * the adapter always receives a copy of it.
     */
    public final List<MessageBean> messages = new ArrayList<>();
    /**
     * Maximum events asked for per request; a page smaller than this marks the end of the day.
     */
    public final int pageSize = 100;

    public MessageDetailBinding binding;
    public MessageAdapter adapter;

    public Device device;
    public AdController adLoader;

    public boolean adEnabled = true;
    public long lastAdTime = 0;
    /**
     * Whether the user may play events; it stays true until a non-empty package status has been
     * read.
     */
    public boolean accessible = true;

    /**
     * Upper bound, in epoch seconds, of the next listEvents request; reset to 23:59:59 of the
     * selected day on each full reload.
     */
    public long endTime = 0;
    /**
     * Set once a page came back shorter than pageSize; further load-more calls then return an
     * empty list without a request.
     */
    public boolean reachedEnd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MessageDetailBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // After recreation the device comes from the saved bundle instead of a fresh cache lookup
        // by the "deviceId" extra.
        if (savedInstanceState != null) {
            device = savedInstanceState.getParcelable("device");
        } else {
            device = DeviceCache.DeviceCacheStore.find(getIntent().getStringExtra("deviceId"));
        }
        // The controller's onCreate and onDestroy calls are paired with this activity's own
        // lifecycle.
        adLoader = AdSwitchChecker.getController();
        adLoader.onCreate(this);
        bindClickListeners();
        // Observers are subscribed before setupView sets the initial date, so that value reaches
        // them.
        bindDateObservers();
        setupView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adLoader.onDestroy(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; loadAdIfNeeded itself throttles repeated requests.
        loadAdIfNeeded(this);
    }

    private void bindClickListeners() {
        binding.calendarButton.setOnClickListener(this::onDatePickerClicked);
        binding.lastButton.setOnClickListener(this::onPrevDayClicked);
        binding.nextButton.setOnClickListener(this::onNextDayClicked);
        binding.refreshLayout.setOnRefreshListener(this::onRefresh);
        binding.refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void bindDateObservers() {
        // Labels the date button with every emitted date, including the first.
        selectedDate.observe().to(bindLifecycle())
                .subscribe(this::showDate);

        // skip(1) drops the first emission, so only later dates reload the list.
        selectedDate.observe().skip(1)
                .to(bindLifecycle())
                .subscribe(this::onDateSkipped);
    }

    private void showDatePicker() {
        DatePickerBinding dp = DatePickerBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(dp.getRoot());
        dialog.show();

        Calendar cal = selectedDate.getValue();
        // CalendarDay (material-calendarview 1.4.3) counts months from 0, as Calendar does.
        dp.materialCalendarView.setSelectedDate(CalendarDay.from(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));
        // Caps the picker at today so no future day can be chosen.
        dp.materialCalendarView.state().edit().setMaximumDate(CalendarDefaults.today()).commit();
        dp.materialCalendarView.invalidateDecorators();
        dp.materialCalendarView.setOnDateChangedListener((w, d, s) -> onDateSelected(dialog, w, d, s));
        dp.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    private void checkNotificationPermission() {
        boolean notificationEnabled = NotificationUtils.areNotificationsEnabled(this);
        LOG.debug("notificationEnabled  {}", notificationEnabled);
        if (notificationEnabled) {
            return;
        }
        long permissionAlertPeriod = PushInitializer.getSecondaryCheckInterval();
        long lastAlertedAt = PushInitializer.getSecondaryDialogShowTime(this);
        // Time is handled in seconds, matching what is stored through setSecondaryDialogShowTime.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        long timeSinceLastAlert = currentTimeSeconds - lastAlertedAt;
        // Example: with an interval of 86400 s, a last alert at 1000 s and now at 50000 s, 49000 <
        // 86400, so no dialog is shown.
        if (timeSinceLastAlert < permissionAlertPeriod) {
            LOG.info("通知权限静默期");
            return;
        }
        // The show time is saved before the dialog appears, so the quiet period restarts even if
        // the user ignores the dialog.
        PushInitializer.setSecondaryDialogShowTime(this, currentTimeSeconds);
        new AlertDialog.Builder(this)
                .setTitle("开启通知，不错过重要提醒")
                .setMessage("建议开启通知权限，确保第一时间获取设备与账号相关的重要提醒")
                .setNegativeButton("去设置", this::onNotificationSettingsClicked)
                .setPositiveButton("暂不开启", null)
                .show();
    }

    private void setupView() {
        // 设置设备地址在标题栏
        if (device == null) {
            // With no device nothing below runs: no adapter is created, no date is set, and no
            // load starts.
            return;
        }

        setTitle(device.address);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter();
        binding.recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.view_recycler_message_detail_empty);
        adapter.setOnItemClickListener(this::onItemClicked);

        JsonNode status = DeviceCache.playbackPrefs.entries.getOrDefault(device.name, JsonHelper.createObjectNode());
        // Access is recomputed only from a non-empty cached status; otherwise the default true is
        // kept until fetchDeviceStatus answers.
        if (status != null && !status.isEmpty()) {
            // Access is granted when the package status equals 3, when the device is under review,
            // or when it has hasCs2.
            accessible = DeviceStatus.getPackageStatus(status) == 3
                    || DeviceStatus.isReview(device) || device.hasCs2;
            adapter.setHasAccess(accessible);
        }

        // This check runs once per creation; it returns quietly when notifications are already
        // enabled.
        checkNotificationPermission();
        Calendar defaultDate = Calendar.getInstance();
        long incomingTimestamp = getIntent().getLongExtra("timestamp", 0);
        // The "timestamp" extra is in seconds, so 90 becomes 90000 ms; a missing or zero value
        // keeps the current time.
        if (incomingTimestamp > 0) {
            defaultDate.setTimeInMillis(incomingTimestamp * 1000);
        }

        selectedDate.setValue(defaultDate);
    }

    private void onDatePickerClicked(View v) {
        showDatePicker();
    }

    private void onPrevDayClicked(View v) {
        Calendar value = selectedDate.getValue();
        // Moves the held Calendar itself back one day and sets it again; no lower limit is applied
        // here.
        value.add(Calendar.DAY_OF_YEAR, -1);
        selectedDate.setValue(value);
    }

    private void onNextDayClicked(View v) {
        // Works on a copy so the held date is left unchanged when the step is refused.
        Calendar next = Calendar.getInstance();
        next.setTime(selectedDate.getValue().getTime());
        next.add(Calendar.DAY_OF_YEAR, 1);
        // The comparison includes the time of day: a selected 23:00 moved forward becomes the next
        // day at 23:00, which is refused while the clock is earlier than that.
        if (next.getTimeInMillis() > System.currentTimeMillis()) {
            return;
        }
        selectedDate.setValue(next);
    }

    public final void onDateSkipped(Calendar newDate) {
        reloadMessages(true);
    }

    public final void onNotificationSettingsClicked(DialogInterface dialog, int which) {
        NotificationUtils.openNotificationSettings(this);
    }

    @Override
    public void onSetupToolbar() {
        // Draws the layout behind a transparent status bar with dark icons; the toolbar's
        // fitsSystemWindows pads it below the bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        requireToolbar().setFitsSystemWindows(true);
    }

    public final void onLoadStarted(Disposable d) {
        showLoadingAsync();
    }

    public final void handleDeviceUrl(JsonNode payload) {
        JsonNode data = payload.path("data");
        boolean preferFullscreen = data.path("preferFullscreenMode").asBoolean();
        // A missing "uri" gives an empty string here, which has no scheme and so takes the
        // external-app branch.
        Uri target = Uri.parse(data.path("uri").asText());

        if ("http".equals(target.getScheme()) || "https".equals(target.getScheme())) {
            // http 或 https，app内置的web视图打开
            DeviceCache.playbackPrefs.setOpenedExternally(true);

            Intent intent = new Intent(this, MainWebActivity.class);
            intent.setData(target);
            // The title bar is shown exactly when full-screen mode is not preferred.
            intent.putExtra("show_title_bar", !preferFullscreen);
            startActivity(intent);
            return;
        }

        // 其他格式，外部应用接管
        Intent intent = new Intent(Intent.ACTION_VIEW, target);
        // NEW_TASK lets the handling app open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 检查是否存在应用可以处理这个intent
        if (intent.resolveActivity(this.getPackageManager()) == null) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        // The opened-externally flag is set only when an activity will actually be launched.
        DeviceCache.playbackPrefs.setOpenedExternally(true);
        startActivity(intent);
    }

    public final void showError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final List<MessageBean> parseMessages(JsonNode resp) {
        List<MessageBean> parsed = new ArrayList<>();
        // A missing or non-array "data" node iterates no elements, so the result is an empty list.
        resp.path("data").forEach(node -> addMessage(parsed, node));
        return parsed;
    }

    public final void addMessage(List<MessageBean> container, JsonNode node) {
        container.add(parseMessage(node));
    }

    public final void onDeviceStatusLoaded(JsonNode data1) {
        // The status is cached before reloadMessages runs, so that call finds it and does not
        // request the status again.
        DeviceCache.playbackPrefs.entries.put(device.name, data1);
        accessible = DeviceStatus.getPackageStatus(data1) == 3
                || DeviceStatus.isReview(device) || device.hasCs2;
        adapter.setHasAccess(accessible);
        // An empty status stops both refresh indicators as failed and loads nothing.
        if (data1 == null || data1.isEmpty()) {
            binding.refreshLayout.finishRefresh(false);
            binding.refreshLayout.finishLoadMore(false);
            return;
        }
        // Always a full reload, even when a load-more had triggered the status request.
        reloadMessages(true);
    }

    public final void onStatusError(Throwable err) {
        LOG.error(err.getLocalizedMessage());
        binding.refreshLayout.finishRefresh(false);
        binding.refreshLayout.finishLoadMore(false);
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onMessagesError(Throwable err) {
        binding.refreshLayout.finishRefresh(false);
        binding.refreshLayout.finishLoadMore(false);
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onMessagesLoaded(boolean clear, List<MessageBean> filtered) {
        binding.refreshLayout.finishRefresh(true);
        binding.refreshLayout.finishLoadMore(true);
        // Example: 100 items means more may follow; 37 or 0 items marks the end.
        reachedEnd = filtered.isEmpty() || filtered.size() < pageSize;
        if (clear) {
            messages.clear();
        }
        messages.addAll(filtered);
        // A load-more that returned nothing leaves the list, the cursor and the count text as they
        // were.
        if (!clear && filtered.isEmpty()) {
            return;
        }
        if (!filtered.isEmpty()) {
            // The cursor becomes the last item's timestamp minus one; for a last timestamp of 5000
            // the next request ends at 4999.
            endTime = filtered.get(filtered.size() - 1).timestamp - 1;
        }
        // A copy is passed, so later changes to messages don't alter the adapter's data until the
        // next call.
        adapter.setNewInstance(new ArrayList<>(messages));
        if (clear) {
            binding.recyclerView.scrollToPosition(0);
        }
        binding.countText.setText(messages.isEmpty()
                ? "当前日期无告警消息"
                : MessageFormat.format("当前日期{0}条告警消息", messages.size()));
    }

    /**
     * Here endTime is the parameter from requestCloudPlayback, not the paging field.
     */
    public final void openCloudPlaybackAtTime(MessageBean bean,
                                              long endTime,
                                              Long maxDuration,
                                              Device target,
                                              JsonNode deviceData) {

        // The playback source is the "url" field of the response; it is an empty string when
        // absent.
        String source = deviceData.path("url").asText();
        CloudPlaybackBean playbackBean = new CloudPlaybackBean(
                source, "", "",
                bean.timestamp,
                endTime,
                maxDuration,
                ""
        );

        Intent intent = new Intent(MessageDetailActivity.this, CloudPlaybackActivity.class);
        intent.putExtra("device", target);
        intent.putExtra("playback", playbackBean);
        intent.putExtra("channel", bean.channelId);
        intent.putExtra("date", selectedDate.getValue().getTimeInMillis());
        startActivity(intent);
    }

    public final void onPlaybackError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onDeleteStarted(Disposable d) {
        showLoadingAsync();
    }

    public final void openCloudPlayback(MessageBean bean, Device target, JsonNode deviceData1) {
        String source = deviceData1.path("url").asText();
        // Start and end are both the event timestamp, and the maximum duration is 0.
        CloudPlaybackBean playbackBean = new CloudPlaybackBean(
                source, "", "",
                bean.timestamp,
                bean.timestamp,
                0L,
                ""
        );

        Intent intent = new Intent(MessageDetailActivity.this, CloudPlaybackActivity.class);
        intent.putExtra("device", target);
        intent.putExtra("playback", playbackBean);
        intent.putExtra("channel", bean.channelId);
        intent.putExtra("date", selectedDate.getValue().getTimeInMillis());
        startActivity(intent);
    }

    public final void onDeleteError(Throwable err) {
        DialogUtils.showMessage(err.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        onMessageClicked(position);
    }

    public final void onDateSelected(BottomSheetDialog dialog1, MaterialCalendarView unused, CalendarDay date, boolean selected) {
        dialog1.dismiss();
        // 选择了日期列表中的项目
        Calendar selectedCal = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay());
        selectedDate.setValue(selectedCal);
    }

    public final void loadAdIfNeeded(Activity activity) {
        // The gates run in order, and each one logs and returns: the controller is disabled, the
        // new-user grace period, the ad switches, any review device in the cache, the user closing
        // the ad, and the ten-second interval.
        if (adLoader.isDisabled(activity)) {
            LOG.info("信息流广告未启用");
            return;
        }

        if (AdInitializer.isInNewUserGrace(activity)) {
            LOG.info("新用户广告宽限期");
            return;
        }
        // 检查设备免广告
        if (!AdInitializer.isNativeExpressAdEnabled(activity) || !AdInitializer.isAdSubEnabled(activity)) {
            LOG.info("信息流广告已关闭或未添加设备用户免广告");
            return;
        }

        List<Device> myDevices = DeviceCache.DeviceCacheStore.getAllDevices();
        boolean hasReviewDevice = myDevices.stream().anyMatch(DeviceStatus::isReview);
        if (hasReviewDevice) {
            return;
        }
        if (!adEnabled) {
            LOG.info("信息流广告已手动关闭");
            return;
        }

        // The first call passes because lastAdTime starts at 0; after that, requests less than
        // 10000 ms apart are ignored.
        if ((System.currentTimeMillis() - lastAdTime) < 10 * 1000) {
            LOG.info("信息流广告请求间隔太短，已忽略");
            return;
        }

        // The time is taken before loading, so a failed load still blocks retries for ten seconds.
        lastAdTime = System.currentTimeMillis();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The density is multiplied before the cast to int, so a density of 2.75 gives 88 px.
        int margin32px = (int) (getResources().getDisplayMetrics().density * 32);
        // Example: 1080 px wide at density 3 gives 1080 - 96 = 984 px.
        int adWidth = screenWidth - margin32px;
        // The height is passed as 0 and left to the ad controller.
        int adHeight = 0;
        LOG.info("请求信息流广告 width={}, height={}", adWidth, adHeight);

        adLoader.load(
                activity,
                adWidth,
                adHeight,
                binding.adLayout,
                this::onAdShown,
                this::onAdClosed,
                this::onAdLoaded);
    }

    public final void onAdShown() {
        // 广告展示时无需处理
    }

    public final void onAdClosed() {
        // The ad stays off for the life of this instance; adEnabled is not written to the saved
        // state.
        adEnabled = false;
        binding.adFreeImage.setVisibility(View.GONE);
    }

    public final void onAdLoaded(String label) {
        // 无需处理
    }

    public final MessageBean parseMessage(JsonNode messageNode) {
        String channelId = messageNode.path("channelId").asText();
        int type = messageNode.path("type").asInt();
        String image = messageNode.path("image").asText();
        // Timestamps are epoch seconds; missing fields become 0, and missing text fields become
        // empty strings.
        long timestamp = messageNode.path("timestamp").asLong();
        String description = messageNode.path("description").asText();
        // Formats the event time of day in the device's default time zone, for example 14:05:09.
        String timeString = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(timestamp * 1000));
        return new MessageBean(timeString, timestamp, channelId, image, type, description);
    }

    public final boolean hasCloudPlayback() {
        if (device == null) {
            return false;
        }
        if (DeviceStatus.isReview(device)) {
            return false;
        }
        // Only non-review devices with hasCs2 report cloud playback.
        return device.hasCs2;
    }

    public final Boolean isWithinRetentionWindow() {
        Calendar today = Calendar.getInstance(Locale.getDefault());
        // The end boundary is today at 23:59:59.
        GregorianCalendar endBoundary = new GregorianCalendar(
                today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH),
                23, 59, 59);

        long endSeconds = endBoundary.getTimeInMillis() / 1000;
        endBoundary.add(Calendar.DAY_OF_MONTH, -3);
        // Going back three days and adding one second gives 00:00:00 two days ago, so the window
        // covers three calendar days: with today the 10th, it runs from the 8th at 00:00:00 to the
        // 10th at 23:59:59.
        endBoundary.add(Calendar.SECOND, 1);

        long startSeconds = endBoundary.getTimeInMillis() / 1000;
        // The full selected timestamp is compared, time of day included.
        long selected = selectedDate.getValue().getTimeInMillis() / 1000;

        return selected >= startSeconds && selected <= endSeconds;
    }

    public final void fetchDeviceLink(Device dev) {
        // Asks for a link for the device and passes it to handleDeviceUrl, showing a loading
        // indicator while the request runs.
        CloudStorageApi.getH5PayUrl(dev.name)
                .doOnSubscribe(this::onLoadStarted)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe(this::handleDeviceUrl, this::showError);
    }

    public final Maybe<List<MessageBean>> fetchMessages(boolean clear) {
        // Days outside the window produce an empty page without a network call, which a full
        // reload shows as zero messages.
        if (!isWithinRetentionWindow()) {
            return Maybe.just(new ArrayList<>());
        }
        if (!clear && reachedEnd) {
            return Maybe.just(new ArrayList<>());
        }

        Calendar selected = selectedDate.getValue();
        // The lower bound is local midnight of the selected day, so each request spans midnight to
        // endTime.
        long dayStartEpoch = new GregorianCalendar(
                selected.get(Calendar.YEAR),
                selected.get(Calendar.MONTH),
                selected.get(Calendar.DAY_OF_MONTH)).getTimeInMillis() / 1000;

        return CloudStorageApi
                .listEvents(device.name, dayStartEpoch, endTime, pageSize, hasCloudPlayback())
                .map(this::parseMessages);
    }

    public final void fetchDeviceStatus() {
        if (device == null) {
            return;
        }
        CloudStorageApi.queryPackageDetail(device.name)
                .map(n -> n.path("data"))
                .to(bindLifecycle())
                .subscribe(this::onDeviceStatusLoaded, this::onStatusError);
    }

    public final void reloadMessages(boolean clear) {
        if (device == null) {
            return;
        }
        JsonNode status = DeviceCache.playbackPrefs.entries.get(device.name);
        // Without a cached status the messages are not requested here; onDeviceStatusLoaded starts
        // the reload once the status arrives.
        if (status == null || status.isEmpty()) {
            fetchDeviceStatus();
            return;
        }

        if (clear) {
            Calendar selected = selectedDate.getValue();
            GregorianCalendar dayEnd = new GregorianCalendar(
                    selected.get(Calendar.YEAR),
                    selected.get(Calendar.MONTH),
                    selected.get(Calendar.DAY_OF_MONTH),
                    23, 59, 59);
            // A full reload restarts paging from the end of the selected day.
            endTime = dayEnd.getTimeInMillis() / 1000;
        }

        fetchMessages(clear)
                .to(bindLifecycle())
                .subscribe(msgs -> onMessagesLoaded(clear, msgs), this::onMessagesError);
    }

    public final void requestCloudPlayback(int position, Device dev) {
        MessageBean msg = messages.get(position);
        Long maxEventTime = AGConnectConfig.getInstance().getValueAsLong("max_event_record_time");
        // The end is the event timestamp plus the remote-config value; a timestamp of 1000 with a
        // value of 60 gives 1060.
        long endMillis = maxEventTime + msg.timestamp;

        PlaybackApi.cloudPlayback(dev.name, msg.channelId, msg.timestamp, endMillis)
                .to(bindLifecycle())
                .subscribe(resData -> openCloudPlaybackAtTime(msg, endMillis, maxEventTime, dev, resData),
                        this::onPlaybackError);
    }

    public final void deleteMessage(int position, Device dev) {
        MessageBean msg = messages.get(position);

        // Fetches the recorded playback for the event and opens it at that single moment; no
        // message is removed from the list.
        CloudStorageRecordApi.getPlayback(dev.name, msg.channelId, msg.timestamp)
                .doOnSubscribe(this::onDeleteStarted)
                .doFinally(this::dismissLoadingAsync)
                .to(bindLifecycle())
                .subscribe((JsonNode resData) -> openCloudPlayback(msg, dev, resData),
                        this::onDeleteError);
    }

    public final void onMessageClicked(int position) {
        if (device == null || DeviceStatus.isReview(device)) {
            return;
        }

        // With any package status other than 3, or none cached, the tap opens the link from
        // getH5PayUrl instead of playback.
        if (DeviceStatus.getPackageStatus(DeviceCache.playbackPrefs.entries.getOrDefault(device.name, JsonHelper.createObjectNode()))
                != 3) {

            fetchDeviceLink(device);
            return;
        }

        // Devices with hasCs2 use the record API; the others use PlaybackApi with an event-length
        // end time.
        if (device.hasCs2) {
            deleteMessage(position, device);
        } else {
            requestCloudPlayback(position, device);
        }
    }

    public final void onRefresh(RefreshLayout unused) {
        reloadMessages(true);
    }

    public final void onLoadMore(RefreshLayout unused) {
        reloadMessages(false);
    }

    public final void showDate(Calendar date) {
        // 设置选择的日期
        binding.calendarButton.setText(DateUtils.formatDateTime(this, date.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the device is saved; the date, the loaded pages and the ad state are not.
        outState.putParcelable("device", device);
    }

    /**
     * A raw, untyped adapter whose items are MessageBean objects, bound through bindMessage.
     */
    public static class MessageAdapter extends BaseQuickAdapter {

        public boolean hasAccess = true;

        public MessageAdapter() {
            // Starts with no data; items arrive through setNewInstance.
            super(R.layout.view_recycler_item_message_detail, null);
        }

        @Override
        public void convert(BaseViewHolder helper, Object message) {
            bindMessage(helper, (MessageBean) message);
        }

        public void bindMessage(BaseViewHolder helper, MessageBean bean) {
            helper.setText(R.id.text_time, bean.time);
            // A missing description falls back to a fixed text.
            helper.setText(R.id.text_type, TextUtils.isEmpty(bean.description) ? "发现有人活动" : bean.description);
            ((ImageView) helper.getView(R.id.image_type)).setImageLevel(bean.type);
            // The unpaid marker is visible whenever access is denied.
            helper.setVisible(R.id.image_unpaid, !hasAccess);

            ImageView preview = helper.getView(R.id.image);
            if (TextUtils.isEmpty(bean.image)) {
                // Setting the placeholder directly keeps a recycled row from showing an earlier
                // image.
                preview.setImageResource(R.drawable.message_icon_placeholder);
                return;
            }
            Glide.with(getContext())
                    .load(new StrippedUrl(bean.image))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .placeholder(R.drawable.message_icon_placeholder)
                    .error(R.drawable.message_icon_placeholder)
                    .into(preview);
        }

        public void setHasAccess(boolean hasAccess) {
            this.hasAccess = hasAccess;
            // Rebinds every row so the unpaid markers follow the new access value.
            notifyDataSetChanged();
        }
    }
}
