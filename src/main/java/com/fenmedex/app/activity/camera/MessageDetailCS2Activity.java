/*
 * Screen that lists one device's cloud alert messages for a chosen day, shows the selected
 * message's picture, and leads to cloud playback, picture download or the device's service page.
 * Observable StateHolders for the date, the selected row and the device status drive the date
 * label, the buttons, the big image and reloads. Messages are fetched in pages of up to 100 by a
 * seconds cursor that starts at the end of the selected day and moves back past the last message
 * received. Loading needs the device's package detail in DeviceCache first; when it is missing it
 * is fetched, cached and the load restarts as a reset. Feed ads are requested on each resume
 * behind several switches and a 10-second throttle.
 */
package com.fenmedex.app.activity.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import ad.AdController;
import ad.AdSwitchChecker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.api.CloudStorageApi;
import app.api.CloudStorageRecordApi;

import app.base.BaseActivity;

import cache.DeviceCache;

import calendar.CalendarDefaults;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.adapter.MessageBean;
import com.fenmedex.app.initializer.AdInitializer;
import com.fenmedex.app.initializer.PushInitializer;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.binding.DatePickerBinding;
import app.binding.MessageDetailCs2Binding;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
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
import app.util.FileUploadClient;
import app.util.JsonHelper;
import app.util.NotificationUtils;
import app.util.PermissionHelper;
import app.util.StateHolder;
import app.util.StrippedUrl;

public class MessageDetailCS2Activity extends BaseActivity {

    public MessageDetailCs2Binding binding;

    /**
     * Starts at the current moment; the date picker and the day buttons replace it, and later
     * changes reload the list.
     */
    public final StateHolder<Calendar> selectedDate = StateHolder.of(Calendar.getInstance());

    public Device device;

    // 缓存的所有消息列表数据
    public final List<MessageBean> messages = new ArrayList<>();

    /**
     * Set from the cached package detail as package status 3, a review device, or hasCs2, and
     * handed to the adapter; it stays true when the cached node is missing or empty.
     */
    public boolean hasAccess = true;

    public MessageAdapter messageAdapter;

    /**
     * Upper bound, in epoch seconds, for the next page request: the selected day's 23:59:59 on a
     * reset, then one second before the last message received.
     */
    public long pageCursor = 0;
    /**
     * A page shorter than this marks the end, so load-more stops asking the server for the current
     * day.
     */
    public final int pageSize = 100;
    public boolean reachedEnd = false;

    public AdController adManager;
    public boolean adAllowed = true;
    /**
     * Time of the last feed-ad request in epoch milliseconds; queryBanner ignores requests within
     * 10 seconds of it.
     */
    public long lastAdRequestTime = 0;

    /**
     * Row index of the selected message in the adapter; -1 means nothing is selected.
     */
    public final StateHolder<Integer> selectedPosition = StateHolder.of(-1);
    /**
     * Package detail JSON for the device; it starts as an empty object and is refilled from
     * DeviceCache or the server on each load.
     */
    public final StateHolder<JsonNode> deviceStatus = StateHolder.of(JsonHelper.createObjectNode());

    public final PermissionHelper permissionRequester = new PermissionHelper(this, this::onPermissionResult);

    /**
     * Requires a device; with none nothing is bound and no load starts. A "dataList" extra seeds
     * the list and selection without a request, otherwise a reset load is started.
     */
    private void initViews() {
        Device selected = this.device;
        if (selected == null) {
            return;
        }

        setTitle(selected.address);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageAdapter();
        binding.recyclerView.setAdapter(messageAdapter);
        messageAdapter.setEmptyView(R.layout.view_recycler_message_detail_empty);
        messageAdapter.setOnItemClickListener(this::onItemClicked);

        // 初始化设备状态和缓存
        JsonNode devStatus = DeviceCache.deviceNodes.getOrDefault(this.device.name, JsonHelper.createObjectNode());
        if (devStatus != null && !devStatus.isEmpty()) {
            deviceStatus.setValue(devStatus);
            // Only recomputed when a non-empty cached node exists, so without a cache the adapter
            // keeps its default state until onDeviceInfoLoaded.
            hasAccess = (DeviceStatus.getPackageStatus(devStatus) == 3) || DeviceStatus.isReview(this.device)
                || this.device.hasCs2;
            messageAdapter.setShowUnpaidOverlay(hasAccess);
        }

        checkNotificationPermission();

        Calendar c = Calendar.getInstance();
        long timestamp = getIntent().getLongExtra("timestamp", 0);
        if (timestamp > 0) {
            // The extra is in epoch seconds; for example 1700000000 becomes 1700000000000 ms. A
            // missing or zero extra leaves today.
            c.setTimeInMillis(timestamp * 1000);
        }

        selectedDate.setValue(c);

        Intent intent = getIntent();
        if (intent.hasExtra("dataList")) {
            ArrayList<MessageBean> dataList = intent.getParcelableArrayListExtra("dataList");
            int pos = intent.getIntExtra("position", 0);
            if (dataList != null && !dataList.isEmpty()) {
                // The next page starts one second before the last message passed in, as
                // onMessagesLoaded does for server pages.
                pageCursor = dataList.get(dataList.size() - 1).timestamp - 1;
                messages.addAll(dataList);

                messageAdapter.setNewInstance(messages);
                binding.recyclerView.scrollToPosition(pos);
                selectedPosition.setValue(pos);
                messageAdapter.setSelectedIndex(pos);

                binding.emptyText.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                binding.countText.setText(messages.isEmpty() ? "当前日期无告警消息" : MessageFormat.format("当前日期{0}条告警消息", messages.size()));
                // Returning here skips loadMessages, so the list shows exactly the passed messages
                // until a refresh, load-more or date change.
                return;
            }
        }
        loadMessages(true);
    }

    private void onCalendarClicked(View v) {
        showDatePicker();
    }

    private void onPreviousDayClicked(View v) {
        // Moves the held Calendar back one day and republishes it, so the date label and the
        // reload subscriber run.
        Calendar currentCalendar = selectedDate.getValue();
        currentCalendar.add(Calendar.DAY_OF_YEAR, -1);
        selectedDate.setValue(currentCalendar);
    }

    private void onNextDayClicked(View v) {
        // Works on a copy so the held date is unchanged when the move is refused.
        Calendar newCal = Calendar.getInstance();
        newCal.setTime(selectedDate.getValue().getTime());
        newCal.add(Calendar.DAY_OF_YEAR, 1);

        long nextMillis = newCal.getTimeInMillis();
        // A day that would pass the current moment is refused: a date of today at 10:00 becomes
        // tomorrow 10:00 and is ignored, while yesterday at 00:00 becomes today 00:00 and is
        // accepted.
        if (nextMillis > System.currentTimeMillis()) {
            return;
        }

        selectedDate.setValue(newCal);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadMessages(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMessages(false);
    }

    private void onDownloadClicked(View view) {
        int position = selectedPosition.getValue();
        if (position == -1) {return;}

        // Asks for WRITE_EXTERNAL_STORAGE only up to API level P; the result arrives in
        // onPermissionResult, which starts the download of the selected row's picture.
        permissionRequester.requestPermissionUpToSdk(Build.VERSION_CODES.P, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            null);
    }

    private void onPlayButtonClicked(View view) {
        int position = selectedPosition.getValue();
        if (position == -1) {
            return;
        }

        onPlayClicked(position);
    }

    private void onHideAdClicked(View v) {
        binding.cloudAdLayout.setVisibility(View.GONE);
    }

    private void onDeviceClicked(View v) {
        fetchDeviceUrl(device);
    }

    /**
     * Each check returns early: ads switched off, new-user grace, feed or subscription switch off,
     * any cached device under review, ads closed by the user here, or a request within the last 10
     * seconds.
     */
    private void queryBanner(Activity activity) {
        if (adManager.isDisabled(activity)) {
            LOG.info("信息流广告未启用");
            return;
        }

        if (AdInitializer.isInNewUserGrace(activity)) {
            LOG.info("新用户广告宽限期");
            return;
        }

        if (!AdInitializer.isNativeExpressAdEnabled(activity) || !AdInitializer.isAdSubEnabled(activity)) {
            LOG.info("信息流广告已关闭或未添加设备用户免广告");
            return;
        }

        // 审核设备不投放广告
        List<Device> deviceList = DeviceCache.DeviceCacheStore.getAll();
        if (deviceList.stream().anyMatch(DeviceStatus::isReview)) {
            return;
        }

        if (!adAllowed) {
            LOG.info("信息流广告已手动关闭");
            return;
        }

        // Throttle: a resume 4 seconds after the last request is ignored, one 12 seconds after
        // goes ahead.
        if (System.currentTimeMillis() - lastAdRequestTime < 10_000) {
            LOG.info("信息流广告请求间隔太短，已忽略");
            return;
        }

        // Recorded before the request, so a failing request still blocks another one for 10
        // seconds.
        lastAdRequestTime = System.currentTimeMillis();

        // The width is the screen minus 32 dp, truncated to whole pixels: at 1080 px and density
        // 3.0 this is 984 px.
        int adWidth = getResources().getDisplayMetrics().widthPixels - (int) (32 * getResources().getDisplayMetrics().density);

        LOG.info("请求信息流广告 width={}, height={}", adWidth, 0);
        binding.adParentCard.setVisibility(View.VISIBLE);
        adManager.loadFeedAd(activity, adWidth, 0, binding.adLayout, this::onAdLoaded, this::onAdClosed, this::onAdFailed);
    }

    private void onAdLoaded() {
        // 广告加载完成
    }

    private void onAdClosed() {
        // Once the user closes the ad, queryBanner stops requesting ads for the rest of this
        // activity's life.
        adAllowed = false;
        binding.adFreeImage.setVisibility(View.GONE);
        binding.adParentCard.setVisibility(View.GONE);
    }

    private void onAdFailed(String message) {
        // Only the card is hidden; adAllowed stays true, so a later resume may try again.
        binding.adParentCard.setVisibility(View.GONE);
    }

    private void bindListeners() {
        binding.calendarButton.setOnClickListener(this::onCalendarClicked);
        binding.lastButton.setOnClickListener(this::onPreviousDayClicked);
        binding.nextButton.setOnClickListener(this::onNextDayClicked);
        binding.refreshLayout.setOnRefreshListener(this::onRefresh);
        binding.refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        binding.downloadButton.setOnClickListener(this::onDownloadClicked);
        binding.playbackButton.setOnClickListener(this::onPlayButtonClicked);
        binding.cloudServiceButton.setOnClickListener(this::onDeviceClicked);
        binding.cloudAdCloseImage.setOnClickListener(this::onHideAdClicked);
    }

    /**
     * Opens a bottom sheet calendar preset to the selected date; a pick goes to onDateSelected,
     * which dismisses the sheet and publishes the new date.
     */
    private void showDatePicker() {
        DatePickerBinding dialogBinding = DatePickerBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();

        Calendar cachedCalendar = selectedDate.getValue();
        // CalendarDay (material-calendarview 1.4.3) counts months from 0, as Calendar does.
        dialogBinding.materialCalendarView.setSelectedDate(CalendarDay.from(
            cachedCalendar.get(Calendar.YEAR),
            cachedCalendar.get(Calendar.MONTH),
            cachedCalendar.get(Calendar.DATE)));

        // Caps selection at today, so no future day can be chosen from the calendar.
        dialogBinding.materialCalendarView.state().edit().setMaximumDate(CalendarDefaults.today()).commit();

        dialogBinding.materialCalendarView.invalidateDecorators();
        dialogBinding.materialCalendarView.setOnDateChangedListener(
            (widget, date, selected) -> onDateSelected(dialog, widget, date, selected));

        dialogBinding.buttonClose.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Wires the StateHolders to the views. The reload subscriber skips the first two date
     * emissions, so only later date changes call onDateChanged; initViews starts its own first
     * load. Row selection drives the big image and the download and playback buttons, and device
     * status drives the cloud ad strip.
     */
    private void observeState() {
        // 日期展示
        selectedDate.observe().to(bindUntilDestroy()).subscribe(this::showSelectedDate);

        // 日期变化监听，加载数据
        selectedDate.observe().skip(2).to(bindUntilDestroy()).subscribe(this::onDateChanged);

        // 图片更新
        selectedPosition.observe().to(bindUntilDestroy()).subscribe(this::showThumbnail);

        // 控制按钮展示与隐藏
        selectedPosition.observe()
            .map((Integer i) -> i >= 0)
            .to(bindUntilDestroy())
            .subscribe(this::updateActionButtons);

        // 控制回放入口
        deviceStatus.observe()
            .map(this::isPlaybackAllowed)
            .to(bindUntilDestroy())
            .subscribe(this::updateAdVisibility);
    }

    /**
     * Passed to listEvents as a flag: false without a device or for a review device, else the
     * device's hasCs2 value.
     */
    private boolean canPlayCloud() {
        if(device == null){ return false;}

        if (DeviceStatus.isReview(device)) {
            return false;
        }

        return device.hasCs2;
    }

    /**
     * Checks that the selected date falls inside the storage window, which runs from the start of
     * the day storageDay-1 days ago to today at 23:59:59. Three days is the default; only package
     * status 3 with storage type 4 takes package_storage_time instead.
     */
    private Boolean isInStorageWindow() {
        JsonNode deviceJson = DeviceCache.deviceNodes.getOrDefault(device.name, JsonHelper.createObjectNode());
        final boolean oldPlan = (deviceJson.path("package_storage_type").asInt() == 4);

        int storageDay = 3;
        if (DeviceStatus.getPackageStatus(deviceJson) == 3) {
            if (oldPlan) {
                storageDay = deviceJson.path("package_storage_time").asInt();
            } else {
                storageDay = 3;
            }
        }

        Calendar now = Calendar.getInstance(Locale.getDefault());
        GregorianCalendar gc = new GregorianCalendar(
            now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE),
            23, 59, 59);

        // With storageDay 3 the end is today 23:59:59; stepping back three days and adding one
        // second puts the start at 00:00:00 two days ago, so today and the two previous days pass.
        long eof = gc.getTimeInMillis() / 1000L;
        gc.add(Calendar.DATE, -storageDay);
        gc.add(Calendar.SECOND, 1);
        long sof = gc.getTimeInMillis() / 1000L;

        // The selected Calendar's own time is compared, which is the current time for today or
        // midnight for a picked day; both land inside a covered day.
        long now0 = selectedDate.getValue().getTimeInMillis() / 1000L;
        return now0 >= sof && now0 <= eof;
    }

    /**
     * Shows the reminder only when notifications are off and at least getSecondaryCheckInterval
     * seconds have passed since the last time it was shown.
     */
    private void checkNotificationPermission() {
        boolean notificationEnabled = NotificationUtils.areNotificationsEnabled(this);
        LOG.debug("notificationEnabled  {}", notificationEnabled);
        // 已经开启推送权限
        if (notificationEnabled) {
            return;
        }

        // 到达第二次提醒时间
        long interval = PushInitializer.getSecondaryCheckInterval();
        long lastShowTimestamp = PushInitializer.getSecondaryDialogShowTime(this);
        if (System.currentTimeMillis() / 1000 - lastShowTimestamp < interval) {
            LOG.info("通知权限静默期");
            return;
        }

        // The show time, in epoch seconds, is stored before the dialog appears, so the quiet
        // period restarts even when the user dismisses it.
        PushInitializer.setSecondaryDialogShowTime(this, System.currentTimeMillis() / 1000);
        new AlertDialog.Builder(this)
            .setTitle("开启通知，不错过重要提醒")
            .setMessage("建议开启通知权限，确保第一时间获取设备与账号相关的重要提醒")
            .setNegativeButton("去设置", this::openNotificationSettings)
            .setPositiveButton("暂不开启", null)
            .show();
    }

    /**
     * Fetches the service page URL for the device with a loading indicator; openPlaybackUrl opens
     * it and errors go to a message dialog.
     */
    private void fetchDeviceUrl(Device device) {
        CloudStorageApi.getH5PayUrl(device.name)
            .doOnSubscribe(this::showProgressDialog)
            .doFinally(this::dismissLoadingAsync)
            .to(bindUntilDestroy())
            .subscribe(this::openPlaybackUrl, this::showError);
    }

    /**
     * 下载图片到本地缓存文件，完成后保存到相册
     */
    public final void downloadToCache(String imgPath) {
        // A single fixed file in the app files directory is reused for every download; it is
        // deleted and recreated empty first.
        String path = getFilesDir().getAbsolutePath() + "/cache_img.jpg";
        File cacheFile = new File(path);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            cacheFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The client emits progress pairs; lastElement keeps only the final one, whose second
        // value is the file passed to saveToGallery.
        FileUploadClient.DEFAULT.upload(imgPath, cacheFile)
            .doOnSubscribe(this::showDownloadProgress)
            .doOnNext(x -> LOG.debug("load file percent:" + x.first))
            .lastElement()
            .map(x -> x.second)
            .doFinally(this::dismissLoadingAsync)
            .to(bindUntilDestroy())
            .subscribe(this::saveToGallery, this::showDownloadError);
    }

    @Override
    public void onSetupToolbar() {
        // 修复沉浸式
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        requireToolbar().setFitsSystemWindows(true);
    }

    /**
     * Reduces a bit mask to its lowest set bit among the low four: 6 (binary 110) gives 2, 12
     * gives 4, and 16 or 0 give 0. The adapter uses the result as the type icon's image level.
     */
    public final int toMessageType(int type) {
        if (((type & 0x1) == 1)) {
            return 1;
        } else if (((type >> 1) & 0x1) == 1) {
            return 2;
        } else if (((type >> 2) & 0x1) == 1) {
            return 4;
        } else if (((type >> 3) & 0x1) == 1) {
            return 8;
        }
        return 0;
    }

    public final void onDateChanged(Calendar selected) {
        loadMessages(true);
    }

    /**
     * -1 clears the big image; an index beyond the adapter data is ignored and leaves the old
     * image in place.
     */
    public final void showThumbnail(Integer pos) {
        if(pos==-1){
            binding.bigImage.setImageDrawable(null);
            return;
        }

        List<MessageBean> beans = messageAdapter.getData();
        if (pos >= beans.size()) {return;}

        MessageBean bean = beans.get(pos);
        Glide.with(this)
            .load(new StrippedUrl(bean.image))
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .into(binding.bigImage);
    }

    // 控制按钮（下载按钮和回放按钮）的可见性
    public final void updateActionButtons(Boolean pos) {
        // Download needs only a selection; playback also needs a device that is not under review.
        binding.downloadButton.setVisibility(pos ? View.VISIBLE : View.GONE);
        binding.playbackButton.setVisibility(pos && !DeviceStatus.isReview(device) ? View.VISIBLE : View.GONE);
    }

    /**
     * Package status 3 or a review device counts as allowed; updateAdVisibility then hides the
     * cloud ad strip.
     */
    public final Boolean isPlaybackAllowed(JsonNode status) {
        return DeviceStatus.getPackageStatus(status) == 3 || DeviceStatus.isReview(this.device);
    }

    public final void updateAdVisibility(Boolean allowed) {
        binding.cloudAdLayout.setVisibility(allowed ? View.GONE : View.VISIBLE);
    }

    public final void showSelectedDate(Calendar current) {
        String formatted = DateUtils.formatDateTime(this, current.getTimeInMillis(),
            DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        binding.calendarButton.setText(formatted);
    }

    public final void openNotificationSettings(DialogInterface dialogInterface, int i) {
        NotificationUtils.openNotificationSettings(this);
    }

    public final void showProgressDialog(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * http and https URIs open in the in-app web activity, whose title bar is shown unless
     * preferFullscreenMode is true. Any other scheme goes to an external ACTION_VIEW handler, or a
     * toast when none can handle it.
     */
    public final void openPlaybackUrl(JsonNode data) {
        JsonNode dataNode = data.path("data");
        boolean isFullScreen = dataNode.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(dataNode.path("uri").asText());
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            DeviceCache.PlaybackPrefs.markOpened(true);
            Intent intent = new Intent(MessageDetailCS2Activity.this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", isFullScreen != true);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            DeviceCache.PlaybackPrefs.markOpened(true);
            startActivity(intent);
        } else {
            Toast.makeText(MessageDetailCS2Activity.this, "无法处理此请求", Toast.LENGTH_LONG).show();
        }
    }

    public final void showError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void showDownloadProgress(Disposable disposable) {
        showLoadingAsync();
    }

    public final void showDownloadError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Reads one event node; missing fields turn into empty strings or 0. The timestamp is in epoch
     * seconds and is shown as local HH:mm:ss.
     */
    private MessageBean parseMessage(JsonNode dataX) {
        String chan = dataX.path("channelId").asText();
        int type = dataX.path("type").asInt();
        String img = dataX.path("image").asText();
        long millis = dataX.path("timestamp").asLong();
        String desc = dataX.path("description").asText();
        String formattedTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(millis * 1000));
        return new MessageBean(formattedTime, millis, chan, img, toMessageType(type), desc);
    }

    public final void addParsedMessage(List<MessageBean> temp, JsonNode dataX) {
        MessageBean parsed = parseMessage(dataX);
        temp.add(parsed);
    }

    /**
     * Turns each element under "data" into a MessageBean; a missing "data" yields an empty list.
     */
    public final List<MessageBean> parseMessages(JsonNode messageResponse) {
        List<MessageBean> parsedMessages = new ArrayList<>();
        JsonNode dataNode = messageResponse.path("data");
        dataNode.forEach(dataX -> addParsedMessage(parsedMessages, dataX));
        return parsedMessages;
    }

    /**
     * Caches the fetched package detail under the device name, so the reset load it then starts
     * finds it in DeviceCache and goes on to query messages.
     */
    public final void onDeviceInfoLoaded(JsonNode deviceStatusNode) {
        deviceStatus.setValue(deviceStatusNode);
        DeviceCache.deviceNodes.put(device.name, deviceStatusNode);
        boolean unpaid = (DeviceStatus.getPackageStatus(deviceStatusNode) == 3) || DeviceStatus.isReview(device)
            || device.hasCs2;
        hasAccess = unpaid;
        messageAdapter.setShowUnpaidOverlay(unpaid);

        loadMessages(true);
    }

    public final void onDeviceInfoError(Throwable error) {
        LOG.error(error.getLocalizedMessage());
        binding.refreshLayout.finishRefresh(false);
        binding.refreshLayout.finishLoadMore(false);
        DialogUtils.showMessage(error.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * A page of 100 leaves more to load, while 37 or 0 sets reachedEnd. A reset clears the list
     * and selects the first row, or -1 when empty. An empty load-more returns after finishing the
     * refresh UI and leaves the adapter untouched.
     */
    public final void onMessagesLoaded(boolean reset, List<MessageBean> newMessages){
        binding.refreshLayout.finishRefresh(true);
        binding.refreshLayout.finishLoadMore(true);
        reachedEnd = newMessages.isEmpty() || newMessages.size() < pageSize;

        if (reset) {
            messages.clear();
        }

        messages.addAll(newMessages);

        if (!reset && newMessages.isEmpty()) {
            return;
        }

        if (!newMessages.isEmpty()) {
            pageCursor = newMessages.get(newMessages.size() - 1).timestamp - 1;
        }

        // The adapter gets a copy, so later changes to messages show only when a new instance is
        // set.
        messageAdapter.setNewInstance(new ArrayList<>(messages));

        if (reset) {
            binding.recyclerView.scrollToPosition(0);
            if (!messages.isEmpty()) {
                selectedPosition.setValue(0);
                messageAdapter.setSelectedIndex(0);
            } else {
                selectedPosition.setValue(-1);
                messageAdapter.setSelectedIndex(-1);
            }
        }

        binding.emptyText.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        binding.countText.setText(messages.isEmpty() ? "当前日期无告警消息" : MessageFormat.format("当前日期{0}条告警消息", messages.size()));
    }

    public final void onMessagesError(Throwable e) {
        binding.refreshLayout.finishRefresh(false);
        binding.refreshLayout.finishLoadMore(false);
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Outside the storage window, or on a load-more after the end, an empty page is returned
     * without a request; onMessagesLoaded then treats it as the end.
     */
    private Maybe<List<MessageBean>> queryMessages(boolean reset) {
        // 当前查询时间不在可以看回放时间窗口内，直接返回空数组
        if (!isInStorageWindow()) {
            return Maybe.just(new ArrayList<>());
        } else {
            if (!reset && reachedEnd) {
                return Maybe.just(new ArrayList<>());
            }
        }

        Calendar current = selectedDate.getValue();
        // Midnight of the selected day in the default time zone, in epoch seconds, is the lower
        // bound; pageCursor is the upper one.
        long dayStart = new GregorianCalendar(
            current.get(Calendar.YEAR),
            current.get(Calendar.MONTH),
            current.get(Calendar.DATE)).getTimeInMillis() / 1000L;

        return CloudStorageApi.listEvents(device.name, dayStart, pageCursor, pageSize, canPlayCloud())
            .map(this::parseMessages);
    }

    private void loadDeviceInfo() {
        if (device == null) {
            return;
        }

        CloudStorageApi.queryPackageDetail(device.name)
            .map(resp -> resp.path("data"))
            .to(bindUntilDestroy())
            .subscribe(this::onDeviceInfoLoaded, this::onDeviceInfoError);
    }

    /**
     * Every load needs the cached package detail; without it the detail is fetched and the load
     * restarts through onDeviceInfoLoaded as a reset, even when a load-more asked for it.
     */
    private void loadMessages(boolean reset){
        if (device == null) {
            return;
        }

        JsonNode devStatus = DeviceCache.deviceNodes.get(device.name);
        if (devStatus == null) {
            loadDeviceInfo();
            return;
        }

        deviceStatus.setValue(devStatus);

        // A reset starts the cursor at 23:59:59 of the selected day, so the first page covers the
        // whole day.
        if (reset) {
            Calendar current = selectedDate.getValue();
            long dayEnd = new GregorianCalendar(
                current.get(Calendar.YEAR),
                current.get(Calendar.MONTH),
                current.get(Calendar.DATE),
                23, 59, 59).getTimeInMillis() / 1000L;
            pageCursor = dayEnd;
        }

        queryMessages(reset)
            .to(bindUntilDestroy())
            .subscribe(data -> onMessagesLoaded(reset, data), this::onMessagesError);
    }

    public final void showPlaybackProgress(Disposable disposable) {
        showLoadingAsync();
    }

    /**
     * Both start and end of the playback bean are the message's timestamp; stitch devices open the
     * stitch player, all others the plain one.
     */
    public final void openCloudPlayback(MessageBean bean, Device deviceInfo, JsonNode responseNode) {
        String videoUrl = responseNode.path("url").asText();
        CloudPlaybackBean playbackBean = new CloudPlaybackBean(
            videoUrl, "", "", bean.timestamp, bean.timestamp, 0L, "");
        Intent intent = new Intent();

        if (deviceInfo.hasStitch) {
            intent.setClass(this, CloudPlaybackCamera3StitchActivity.class);
        } else {
            intent.setClass(this, CloudPlaybackActivity.class);
        }
        intent.putExtra("device", deviceInfo);
        intent.putExtra("playback", playbackBean);
        intent.putExtra("channel", bean.channelId);
        intent.putExtra("date", selectedDate.getValue().getTimeInMillis());

        startActivity(intent);
    }

    public final void showPlaybackError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * The row index is read from messages, which holds the same items in the same order as the
     * adapter's copy.
     */
    private void requestPlayback(int position, Device param) {
        MessageBean bean = messages.get(position);

        String channelId = bean.channelId;
        CloudStorageRecordApi.getPlayback(param.name, channelId, bean.timestamp)
            .doOnSubscribe(this::showPlaybackProgress)
            .doFinally(this::dismissLoadingAsync)
            .to(bindUntilDestroy())
            .subscribe(dataNode -> openCloudPlayback(bean, param, dataNode), this::showPlaybackError);
    }

    /**
     * Review devices do nothing; without package status 3 the service page opens instead of
     * playback.
     */
    private void onPlayClicked(int position){
        if (device == null || DeviceStatus.isReview(device)) {
            return;
        }

        JsonNode status = DeviceCache.deviceNodes.getOrDefault(device.name, JsonHelper.createObjectNode());
        if (DeviceStatus.getPackageStatus(status) != 3) {
            fetchDeviceUrl(device);
            return;
        }
        requestPlayback(position, device);
    }

    public final void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        this.selectedPosition.setValue(position);
        this.messageAdapter.setSelectedIndex(position);
    }

    /**
     * The sheet is dismissed first; the new date is midnight of the picked day.
     */
    public final void onDateSelected(BottomSheetDialog dialog, MaterialCalendarView calendarView,
        CalendarDay calendarDay, boolean selected) {
        dialog.dismiss();

        @SuppressWarnings("MagicConstant") GregorianCalendar gc = new GregorianCalendar(
            calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());

        selectedDate.setValue(gc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The binding is inflated before the listeners and observers use it. observeState runs
        // before initViews, so the values initViews sets reach the subscribers.
        super.onCreate(savedInstanceState);

        binding = MessageDetailCs2Binding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // After recreation the device comes from the saved parcel; otherwise it is looked up in
        // DeviceCache by the "deviceId" extra, and a null result leaves the screen empty.
        if (savedInstanceState != null) {
            device = savedInstanceState.getParcelable("device");
        } else {
            device = DeviceCache.DeviceCacheStore.getDevice(getIntent().getStringExtra("deviceId"));
        }

        // Created here, before onResume, so queryBanner always has an ad manager to use.
        adManager = AdSwitchChecker.create();
        adManager.onCreate(this);

        bindListeners();
        observeState();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adManager.onDestroy(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume may ask for a feed ad; queryBanner's checks and throttle decide.
        queryBanner(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the device after the activity is recreated.
        outState.putParcelable("device", device);
    }

    /**
     * Binds message rows: time, description or a default text, the type icon level, selection
     * highlight, the unpaid and AI marks, and the thumbnail.
     */
    public static class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

        /**
         * Row index of the highlighted message; -1 highlights nothing.
         */
        public int selectedIndex = -1;

        /**
         * When true, the image_unpaid mark is hidden on every row.
         */
        public boolean showUnpaidOverlay = true;

        public MessageAdapter() {
            super(R.layout.view_recycler_item_message_detail, null);
        }

        @Override
        public void convert(BaseViewHolder helper, MessageBean item) {

            TextView textTime = helper.getView(R.id.text_time);
            TextView textType = helper.getView(R.id.text_type);

            textTime.setText(item.time);
            // An empty description shows a fixed default text and also hides the image_ai mark
            // below.
            textType.setText(TextUtils.isEmpty(item.description) ? "发现有人活动" : item.description);
            int position = helper.getAbsoluteAdapterPosition();
            textTime.setSelected(selectedIndex == position);
            textType.setSelected(selectedIndex == position);

            ImageView imageType = helper.getView(R.id.image_type);
            // The level comes from toMessageType, one of 0, 1, 2, 4 or 8.
            imageType.setImageLevel(item.type);

            helper.setVisible(R.id.image_unpaid, !showUnpaidOverlay);
            helper.setVisible(R.id.image_ai, !TextUtils.isEmpty(item.description));

            ImageView imageThumbnail = helper.getView(R.id.image);
            if (TextUtils.isEmpty(item.image)) {
                imageThumbnail.setImageResource(R.drawable.message_icon_placeholder);
            } else {
                Glide.with(getContext())
                    .load(new StrippedUrl(item.image))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .placeholder(R.drawable.message_icon_placeholder)
                    .error(R.drawable.message_icon_placeholder)
                    .into(imageThumbnail);
            }
        }

        public void setShowUnpaidOverlay(boolean unpaid) {
            this.showUnpaidOverlay = unpaid;
            // A full refresh, because the mark appears on every row.
            notifyDataSetChanged();
        }

        public void setSelectedIndex(int selectedIndex) {
            int current = this.selectedIndex;
            this.selectedIndex = selectedIndex;
            // Both the old and the new row are redrawn so only one stays highlighted.
            notifyItemChanged(current);
            notifyItemChanged(this.selectedIndex);
        }
    }

    /**
     * A denial shows a toast; a grant downloads the selected row's picture through
     * downloadToCache.
     */
    public final void onPermissionResult(boolean result){
        if(!result)
        {
            Toast.makeText(this, R.string.app_exception_permission_denied, Toast.LENGTH_LONG).show();
            return;
        }

        int position = selectedPosition.getValue();
        if (position == -1) {return;}
        List<MessageBean> beans = messageAdapter.getData();

        MessageBean item = beans.get(position);
        if(item == null){return;}

        downloadToCache(item.image);
    }

    /**
     * Copies the downloaded file into the shared image collection as epoch-seconds.jpg under
     * Pictures/yyzl/ plus the deviceId. From Android Q a relative path is set; earlier versions
     * create the directory and set the absolute DATA path.
     */
    public final void saveToGallery(File file) {
        String fileName = System.currentTimeMillis() / 1000 + ".jpg";

        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            String relativePath = Environment.DIRECTORY_PICTURES + "/yyzl/" +this.device.deviceId;
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        } else {
            String relativePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/yyzl/" + this.device.deviceId;
            File iconFileDir = new File(relativePath);
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(iconFileDir);
            File iconFile = new File(iconFileDir, fileName);
            values.put(MediaStore.Images.Media.DATA, iconFile.getAbsolutePath());
        }

        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        OutputStream os = null;
        FileInputStream fis = null;

        try {
            // When the insert or the output stream returns null, nothing is copied, no toast is
            // shown and the cache file is kept.
            if (insertUri != null) {
                os = resolver.openOutputStream(insertUri);

                if (os != null) {

                    fis = new FileInputStream(file);
                    byte[] buff = new byte[1024];
                    int count = 0;

                    while ((count = fis.read(buff)) != -1) {
                        os.write(buff, 0, count);
                    }
                    os.close();
                    fis.close();

                    // The cache file is deleted only after a complete copy. An IOException is
                    // shown as an error.
                    file.delete();
                    ToastUtils.showShort("保存成功");
                }
            }
        } catch (IOException e) {
            showDownloadError(e);
        } finally {
            // Closes again in finally so an IOException during the copy still releases both
            // streams.
            closeQuietly(os);
            closeQuietly(fis);
        }

    }

    /**
     * Closes a stream if one was opened and ignores any error from closing it.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
