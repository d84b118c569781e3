/*
 * Shows a camera's recordings for one chosen day: a grid of up to six recent cloud clips that
 * leads into local playback, and the day's cloud clips grouped by hour. A package-detail JSON node
 * held in recordStatus drives most of the screen's visibility and text through observers wired in
 * onCreate, and changes to selectedDate reload that day's cloud records. Records arrive page by
 * page with a marker, build up in cloudRecords, and are then split into the short grid and the
 * hour groups. Taps pass device, SIM and package checks read from DeviceCache before a playback,
 * cloud playback, web or outside page opens.
 */
package com.fenmedex.app.activity.camera;

import com.fenmedex.app.fragment.FeatureFlags;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.api.CloudStorageApi;
import app.api.DeviceApi;
import app.api.PlaybackApi;
import app.api.UserApi;

import app.base.BaseActivity;

import app.binding.ActivityPlaybackEntryBinding;
import app.binding.DatePickerBinding;
import app.binding.LocalPlaybackHeaderBinding;
import app.binding.ViewEmptyViewPlaybackRecordBinding;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.cloud.CloudSeriesAdapter;
import app.cloud.DeviceType;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.MainWebActivity;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;
import com.fenmedex.app.activity.adapter.Device;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import cache.DeviceCache;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import dialog.DialogUtils;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import calendar.CalendarDefaults;

import app.util.DeviceStatus;
import app.util.JsonHelper;
import app.util.StateHolder;
import app.util.StrippedUrl;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Lists one device's recordings for a selected day; its state lives in the StateHolder fields
 * below, and DeviceCache supplies per-device status, SIM and package data keyed by device.name.
 */
public class PlaybackEntryActivity extends BaseActivity {

    /**
     * Camera passed in the launching intent under "device"; onCreate reads it before anything uses
     * device.name.
     */
    public Device device;
    /**
     * Cloud channel for this device; while it is empty, loadSelectedDay queries the channels
     * first.
     */
    public String channelId = "";
    /**
     * Hour groups built by updateRecords, each a header text and that hour's records in start
     * order; onCloudItemClick indexes into it by group and child, so it must stay the list last
     * passed to dateAdapter.
     */
    public List<Pair<String, List<CloudPlaybackBean>>> dateGroups = new ArrayList<>();
    /**
     * All records fetched so far for the selected day; the first page replaces it and later pages
     * extend it, and its size is passed on as cloud_count.
     */
    public List<CloudPlaybackBean> cloudRecords = new ArrayList<>();
    public ActivityPlaybackEntryBinding rootBinding;
    /**
     * Inflated on its own and used as the empty view of cloudAdapter; it holds the storage
     * warning, the status text and the SD card entry.
     */
    public ViewEmptyViewPlaybackRecordBinding headerBinding;
    /**
     * Inflated on its own and added as the header of dateAdapter; it holds the grid of recent
     * cloud clips and the local playback entry.
     */
    public LocalPlaybackHeaderBinding contentBinding;
    public CloudSeriesAdapter dateAdapter;
    public CloudRecordAdapter cloudAdapter;

    /**
     * Day being viewed; it starts at the current moment, and after a calendar pick it holds local
     * midnight of the picked day.
     */
    public final StateHolder<Calendar> selectedDate = StateHolder.of(Calendar.getInstance());
    /**
     * Package-detail node for the device; each observer in bindObservers reads it, and
     * onStatusLoaded and onDeviceDataLoaded write it.
     */
    public final StateHolder<JsonNode> recordStatus = StateHolder.of(JsonHelper.nullNode());
    /**
     * Set when handleWebResponse opens a page, so the next loadInitialData skips the cached
     * package detail and fetches it again; cleared once a status arrives.
     */
    public final StateHolder<Boolean> webOpened = StateHolder.of(false);
    /**
     * Number of cloud records for the day; it feeds the summary text and toggles the cloud empty
     * layout.
     */
    public final StateHolder<Integer> recordCount = StateHolder.of(0);

    /**
     * Wires the date bar and the cloud buttons; the renew and open buttons both request the same
     * pay page through reloadStatus.
     */
    private void bindClicks() {
        rootBinding.textDate.setOnClickListener(this::onCalendarClick);
        rootBinding.buttonPrevDay.setOnClickListener(this::onPrevDayClick);
        rootBinding.buttonNextDay.setOnClickListener(this::onNextDayClick);
        rootBinding.buttonCloudRenew.setOnClickListener(this::onRefreshClick);
        rootBinding.buttonCloudOpen.setOnClickListener(this::onRetryClick);
        headerBinding.buttonStorageHandle.setOnClickListener(this::onOpenLinkClick);
    }

    /**
     * Connects the state holders to the views; separate subscriptions on recordStatus each refresh
     * one part of the screen whenever a new package node is set.
     */
    private void bindObservers() {
        recordStatus.observe()
                .to(bindUntilDestroy())
                .subscribe(this::updateViewsFromNode);

        recordStatus.observe()
                .to(bindUntilDestroy())
                .subscribe(this::updateCloudEntry);

        recordStatus.observe()
                .to(bindUntilDestroy())
                .subscribe(this::updateLocalViews);

        recordStatus.observe()
                .map(DeviceStatus::isBuiltinHidden)
                .to(bindUntilDestroy())
                .subscribe(this::updateHintText);

        recordStatus.observe()
                .map(this::getStatusText)
                .to(bindUntilDestroy())
                .subscribe(this::setStatusText);


        // distinctUntilChanged keeps a repeated equal count, as later pages arrive, from setting
        // the empty layout again.
        recordCount.observe()
                .distinctUntilChanged()
                .to(bindUntilDestroy())
                .subscribe(this::updateEmptyState);

        // Rebuilds the summary whenever either the package node or the count changes; the count
        // text is used only when the package status is 3, and a fixed text replaces it otherwise.
        Observable.combineLatest(
                        recordStatus.observe(),
                        recordCount.observe(),
                        (s, c) -> DeviceStatus.getPackageStatus(s) == 3
                                ? MessageFormat.format("当前日期{0}段云端录像", c)
                                : "暂未开通云服务")
                .to(bindUntilDestroy())
                .subscribe(this::setDateText);

        // Every date value updates the label, the first one included.
        selectedDate.observe()
                .to(bindUntilDestroy())
                .subscribe(this::showDateLabel);
        // skip(1) leaves the first delivered value unanswered, so only later date changes reload
        // records; the first load comes from onDeviceDataLoaded instead.
        selectedDate.observe()
                .skip(1)
                .to(bindUntilDestroy())
                .subscribe(this::onDateChanged);
    }

    /**
     * Tells whether the selected date lies within the last builtin_duration days, today included,
     * using the cached device info; updateRecords uses the result to decide whether the
     * recent-clip grid gets any clips.
     */
    private Boolean isWithinBuiltinDuration() {
        JsonNode deviceInfo = DeviceCache.deviceInfo
                .getOrDefault(device.name, JsonHelper.nullNode());
        if (deviceInfo == null) {
            return false;
        }
        // A missing field reads as 0 through path().asInt(), which shrinks the window to today
        // alone.
        int duration = deviceInfo.path("builtin_duration").asInt();
        Calendar now = Calendar.getInstance(Locale.getDefault());
        GregorianCalendar target = new GregorianCalendar(
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH),
                23, 59, 59);
        // Upper bound is today at 23:59:59 local time, in epoch seconds.
        long to = target.getTimeInMillis() / 1000;
        // Worked example: with builtin_duration 7 and today the 20th, going back 7 days gives the
        // 13th at 23:59:59, and the extra second makes it the 14th at 00:00:00, so the window runs
        // from the 14th through the 20th, seven days.
        target.add(Calendar.DAY_OF_MONTH, -duration);
        target.add(Calendar.SECOND, 1);
        long from = target.getTimeInMillis() / 1000;
        // The selected Calendar is compared as it stands, so its time of day counts; a day picked
        // in the calendar sits at midnight.
        long targetDayStart = selectedDate.getValue().getTimeInMillis() / 1000;
        return targetDayStart >= from && targetDayStart <= to;
    }

    /**
     * Asks for the pay page address and hands it to handleWebResponse, which also sets webOpened
     * so the status is fetched fresh on return; a loading indicator shows while the request runs.
     */
    private void reloadStatus() {

        CloudStorageApi
                .getH5PayUrl(device.name)
                .doOnSubscribe(d -> onStatusLoading(d))
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        this::handleWebResponse,
                        e -> showStatusError(e)
                );
    }

    /**
     * Turns epoch seconds into a local clock time; a clip starting at 14:05:09 local time becomes
     * "14:05:09".
     */
    private String formatTime(long seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return sdf.format(new java.util.Date(seconds * 1000));
    }

    /**
     * Fetches the device's channels; onChannelsLoaded stores them and then loads the selected day
     * once a channel id exists.
     */
    private void loadPlaybackList() {
        DeviceApi.queryChannel(device.name)
                .doOnSubscribe(d -> onDaysLoading(d))
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        this::onChannelsLoaded,
                        e -> showDaysError(e)
                );
    }

    /**
     * Starts from a dummy value so that fetchStatusOrCache can choose between cache and network
     * inside one Maybe chain; errors are only printed.
     */
    private void loadInitialData() {

        Maybe.just(1)
                .flatMap(this::fetchStatusOrCache)
                .to(bindUntilDestroy())
                .subscribe(this::onStatusLoaded,
                        Throwable::printStackTrace);
    }

    /**
     * Opens a bottom-sheet calendar set to the selected day; picking a date closes the sheet and
     * updates selectedDate through onDateSelected.
     */
    private void showDatePicker() {

        DatePickerBinding calBinding = DatePickerBinding.inflate(LayoutInflater.from(this));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(calBinding.getRoot());
        dialog.show();

        Calendar current = selectedDate.getValue();
        // CalendarDay (material-calendarview 1.4.3) counts months from 0, as Calendar does.
        calBinding.materialCalendarView.setSelectedDate(
                CalendarDay.from(
                        current.get(Calendar.YEAR),
                        current.get(Calendar.MONTH),
                        current.get(Calendar.DAY_OF_MONTH)
                )
        );
        // Capping the maximum at today keeps future days from being picked, in line with the check
        // in onNextDayClick.
        calBinding.materialCalendarView.state()
                .edit()
                .setMaximumDate(
                        CalendarDefaults.today()
                )
                .commit();
        // Redraws the day decorations after the state change.
        calBinding.materialCalendarView.invalidateDecorators();
        calBinding.materialCalendarView.setOnDateChangedListener((widget, date, selected) ->
                onDateSelected(dialog, widget, date, selected)
        );

        calBinding.buttonClose.setOnClickListener((v) -> dialog.dismiss());
    }

    /**
     * Shows a notice that can't be cancelled, with one dismiss button, saying the storage card
     * recordings can't be reached while the device is offline.
     */
    private void showDeviceOffline() {
        new AlertDialog.Builder(this)
                .setMessage("！！！该设备暂时离线\n无法查看设备存储卡里的本地录像")
                .setCancelable(false)
                .setPositiveButton("已知晓", null).show();
    }

    /**
     * Loads cloud records from 00:00:00 to 23:59:59 local time of the selected day, in epoch
     * seconds; with no channel id it fetches the channels first, and onChannelsLoaded calls back
     * here only when it found one, so the two can't loop.
     */
    private void loadSelectedDay() {
        if (TextUtils.isEmpty(channelId)) {
            loadPlaybackList();
            return;
        }
        Calendar date = selectedDate.getValue();
        long start = new GregorianCalendar(
                date.get(Calendar.YEAR),
                date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH))
                .getTimeInMillis() / 1000;
        long end = new GregorianCalendar(
                date.get(Calendar.YEAR),
                date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH),
                23, 59, 59)
                .getTimeInMillis() / 1000;
        // An empty marker requests the first page, which makes updateRecords replace the records
        // rather than add to them.
        loadCloudRecords(start, end, "");
    }

    /**
     * The recharge button is offered only when the device is online; an offline device gets just a
     * dismiss button.
     */
    private void showPlanExpired() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设备套餐已过期");
        builder.setMessage("当前摄像机套餐已过期，想要正常使用摄像机功能，请及时充值");
        builder.setCancelable(false);
        if (device.online) {
            builder.setNegativeButton("已知晓", null);
            builder.setPositiveButton("去充值", this::onPlanRechargeClick);
        } else {
            builder.setPositiveButton("已知晓", null);
        }
        builder.show();
    }

    /**
     * Built the same way as showPlanExpired but for used-up traffic; both recharge buttons lead to
     * openRechargePage.
     */
    private void showNoTraffic() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("没有流量啦");
        builder.setMessage("当前摄像机流量已用完，想要正常使用摄像机功能，请及时购买充值流量");
        builder.setCancelable(false);
        if (device.online) {
            builder.setNegativeButton("已知晓", null);
            builder.setPositiveButton("去充值", this::onTrafficRechargeClick);
        } else {
            builder.setPositiveButton("已知晓", null);
        }
        builder.show();
    }

    /**
     * Fetches the package detail and passes its data field to onDeviceDataLoaded, which caches it
     * and loads the selected day; initViews calls this once.
     */
    private void loadDeviceInfo() {
        CloudStorageApi.queryPackageDetail(device.name)
                .map(node -> node.path("data"))
                .to(bindUntilDestroy())
                .subscribe(this::onDeviceDataLoaded,
                        e -> showStatusError(e));
    }

    /**
     * Gets a pay page for the device and opens it through handleRechargeResponse, which, unlike
     * handleWebResponse, leaves webOpened unset.
     */
    private void openRechargePage() {
        DeviceApi.getH5PayUrlForDevice(device.name)
                .doOnSubscribe(d -> onRechargeLoading(d))
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        this::handleRechargeResponse,
                        e -> showRechargeError(e)
                );
    }

    /**
     * Sets up the two lists: a three-column grid of recent cloud clips placed inside the header of
     * a vertical list of hour groups.
     */
    private void initViews() {
        contentBinding.layoutLocalPlayback.setOnClickListener(this::onEmptyClick);
        contentBinding.buttonLocalPlayback.setOnClickListener(this::onLocalRecordClick);
        headerBinding.buttonSdCard.setOnClickListener(this::onSdCardClick);

        // Grid positions reach openPlaybackPage as indexes into cloudAdapter's data.
        contentBinding.recyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        contentBinding.recyclerView.setAdapter(cloudAdapter = new CloudRecordAdapter(PlaybackEntryActivity.this));
        cloudAdapter.setOnItemClickListener(this::onItemClick);

        SpannableString s = new SpannableString("存储异常！为了您的安全，请及时处理：");
        // Colors the first five characters red; the span includes its start and excludes its end,
        // so text inserted at index 5 stays uncolored.
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        headerBinding.textStorageWarning.setText(s);
        // The warning view shows only while the grid has no clips.
        cloudAdapter.setEmptyView(headerBinding.getRoot());

        rootBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rootBinding.recyclerView.setAdapter(dateAdapter = new CloudSeriesAdapter(this));
        // Keeps the header with the recent grid on screen even when there are no hour groups.
        dateAdapter.setHeaderWithEmptyEnable(true);
        dateAdapter.addHeaderView(contentBinding.getRoot());

        dateAdapter.setItemClickListener(this::onCloudItemClick);

        // Runs after each layout pass, so the overlay margins follow the header's current height.
        rootBinding.recyclerView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(this::adjustLayoutMargins);

        // Called after both adapters exist, because its callback ends in loadSelectedDay, which
        // writes to both.
        loadDeviceInfo();
    }

    private void onCalendarClick(View view) {
        showDatePicker();
    }


    /**
     * Requests a service address for the device name and model and opens it with openLinkFromData.
     */
    private void fetchAndOpenLink() {
        DeviceApi.getServiceUri(device.name, device.model)
                .doOnSubscribe(d -> onCardLoading(d))
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        this::openLinkFromData,
                        e -> showFetchError(e)
                );
    }


    /**
     * Index -1 means no particular clip, so openPlaybackPage opens without a preselected
     * recording.
     */
    public final void onEmptyClick(View view) {
        openPlaybackByType(-1);
    }

    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openPlaybackByType(position);
    }

    /**
     * group and child index into dateGroups, which must match what dateAdapter currently shows.
     */
    public final void onCloudItemClick(CloudSeriesAdapter adapter, int group, int child) {
        openCloudPlayback(
                dateGroups
                        .get(group)
                        .second
                        .get(child));
    }

    /**
     * Changes the held Calendar in place and then sets it back; there is no lower limit on earlier
     * days.
     */
    private void onPrevDayClick(View view) {
        Calendar temp = selectedDate.getValue();
        temp.add(Calendar.DAY_OF_YEAR, -1);
        selectedDate.setValue(temp);
    }

    private void onNextDayClick(View view) {
        // Works on a copy so the held date is left as it is when the step is refused.
        Calendar temp = Calendar.getInstance();
        temp.setTime(selectedDate.getValue().getTime());
        temp.add(Calendar.DAY_OF_YEAR, 1);
        // Refuses a next day whose same time of day is still in the future; from a date held at
        // midnight, moving onto today is accepted.
        if (temp.getTimeInMillis() > System.currentTimeMillis()) {
            return;
        }
        selectedDate.setValue(temp);
    }

    private void onRefreshClick(View view) {
        reloadStatus();
    }

    private void onRetryClick(View view) {
        reloadStatus();
    }

    public final void onLocalRecordClick(View view) {
        openPlaybackByType(-1);
    }

    public final void onSdCardClick(View view) {
        openPlaybackByType(-1);
    }

    private void onOpenLinkClick(View view) {
        fetchAndOpenLink();
    }

    /**
     * Sets the top margin of the closed and empty cloud layouts to the list header's height minus
     * 60dp.
     */
    public final void adjustLayoutMargins() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootBinding.layoutCloudClosed.getLayoutParams();
        int headerHeight = contentBinding.getRoot().getHeight() - com.blankj.utilcode.util.SizeUtils.dp2px(60.0F);
        // Setting layout params causes another layout pass and so another call here; the
        // comparison keeps that from repeating without end.
        if (lp.topMargin != headerHeight) {
            lp.topMargin = headerHeight;
            rootBinding.layoutCloudClosed.setLayoutParams(lp);
        }
        lp = (ViewGroup.MarginLayoutParams) rootBinding.layoutCloudEmpty.getLayoutParams();
        if (lp.topMargin != headerHeight) {
            lp.topMargin = headerHeight;
            rootBinding.layoutCloudEmpty.setLayoutParams(lp);
        }
    }

    /**
     * Returns the cached package detail when there is one, unless a pay page was opened since the
     * last load; in that case it returns the data field of a fresh queryPackageDetail.
     */
    public final MaybeSource<JsonNode> fetchStatusOrCache(Integer it) {
        JsonNode cached = DeviceCache.deviceInfo
                .getOrDefault(device.name, JsonHelper.nullNode());
        if (webOpened.getValue() || cached == null || cached.isEmpty()) {
            return CloudStorageApi
                    .queryPackageDetail(device.name)
                    .map(node -> node.path("data"));
        }
        return Maybe.just(cached);
    }

    /**
     * Clears webOpened so later starts reuse the cache, stores the node there, and then publishes
     * it to every recordStatus observer.
     */
    public final void onStatusLoaded(JsonNode node) {
        webOpened.setValue(false);

        DeviceCache.deviceInfo.put(device.name, node);
        recordStatus.setValue(node);
    }

    /**
     * The new Calendar is local midnight of the picked day; its change triggers loadSelectedDay
     * through the selectedDate observer.
     */
    public final void onDateSelected(BottomSheetDialog dialog, MaterialCalendarView v, CalendarDay date, boolean show) {
        dialog.dismiss();
        selectedDate.setValue(new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay()));
    }

    public final void onPlanRechargeClick(DialogInterface dialog, int which) {
        openRechargePage();
    }

    public final void onTrafficRechargeClick(DialogInterface dialog, int which) {
        openRechargePage();
    }

    /**
     * True only when the device state is 1, a Card_4G device also has SIM state 3, the package
     * node is not empty and its builtin package status is 1; updateCloudEntry uses it to show the
     * storage error layout.
     */
    public final boolean isCloudAvailable(JsonNode packageNode) {

        JsonNode status = DeviceCache.deviceStatus
                .getOrDefault(device.name, JsonHelper.nullNode());
        int deviceState = DeviceStatus.getDeviceState(device, Objects.requireNonNull(status));
        if (deviceState != 1) {
            return false;
        }
        if (device.model == DeviceType.Card_4G) {
            status = DeviceCache.simStatus
                    .getOrDefault(device.name, JsonHelper.nullNode());
            int sim = DeviceStatus.getDeviceStatus(Objects.requireNonNull(status));
            if (sim != 3) {
                return false;
            }
        }
        if (packageNode.isEmpty()) {
            return false;
        }
        int pkg = DeviceStatus.getBuiltinPackageStatus(packageNode);
        return pkg == 1;
    }


    /**
     * Shows the cloud empty layout only when the count is zero or less.
     */
    private void updateEmptyState(Integer cnt) {
        rootBinding.layoutCloudEmpty.setVisibility(cnt > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Applies the same device and SIM checks as isCloudAvailable, then returns isBuiltinHidden for
     * the package node; true shows the SD card layout and hides the local playback button.
     */
    public final boolean isLocalRecordAvailable(JsonNode packageNode) {
        JsonNode status = DeviceCache.deviceStatus
                .getOrDefault(device.name, JsonHelper.nullNode());
        int deviceState = DeviceStatus.getDeviceState(device, Objects.requireNonNull(status));
        if (deviceState != 1) {

            return false;
        }
        if (device.model == DeviceType.Card_4G) {
            status = DeviceCache.simStatus
                    .getOrDefault(device.name, JsonHelper.nullNode());
            int sim = DeviceStatus.getDeviceStatus(Objects.requireNonNull(status));
            if (sim != 3) {
                return false;
            }
        }
        if (packageNode.isEmpty()) {
            return false;
        }
        return DeviceStatus.isBuiltinHidden(packageNode);
    }

    public final void updateLocalViews(JsonNode node) {
        boolean available = isLocalRecordAvailable(node);
        headerBinding.layoutSdCard.setVisibility(available ? View.VISIBLE : View.GONE);
        contentBinding.buttonLocalPlayback.setVisibility(available ? View.GONE : View.VISIBLE);
    }

    /**
     * Picks one of two hint texts, depending on whether the builtin storage is reported as hidden.
     */
    private void updateHintText(Boolean hidden) {
        contentBinding.textLocalHint.setText(hidden
                ? "查看设备存储卡上的本地录像"
                : "查看内置内存或外置存储卡录像");
    }


    /**
     * This loading callback and the two below ignore the Disposable and only show the shared
     * indicator; doFinally in each chain hides it again.
     */
    public final void onRechargeLoading(Disposable d) {
        showLoadingAsync();
    }


    public final void onCardLoading(Disposable d) {
        showLoadingAsync();
    }


    public final void onStatusLoading(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Web addresses open in MainWebActivity, with the title bar shown unless preferFullscreenMode
     * is true; any other scheme goes to an outside app through ACTION_VIEW.
     */
    public final void handleWebResponse(JsonNode resp) {
        JsonNode data = resp.path("data");
        boolean fs = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());

        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // Setting webOpened makes the next onStart fetch the package detail again instead of
            // using the cache.
            webOpened.setValue(true);
            DeviceCache.PlaybackPrefs.setOpened(true);

            Intent intent = new Intent(PlaybackEntryActivity.this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !fs);
            startActivity(intent);
            return;
        }

        // With FLAG_ACTIVITY_NEW_TASK and the resolveActivity check, a scheme that no installed
        // app handles only shows a toast and sets no flags.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(PlaybackEntryActivity.this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        DeviceCache.PlaybackPrefs.setOpened(true);
        webOpened.setValue(true);
        startActivity(intent);
    }

    /**
     * Routes the address the same way as handleWebResponse but doesn't set webOpened, so coming
     * back from a recharge page reuses the cached package detail.
     */
    public final void handleRechargeResponse(JsonNode resp) {
        JsonNode data = resp.path("data");
        boolean fs = data.path("preferFullscreenMode").asBoolean();
        Uri uri = Uri.parse(data.path("uri").asText());

        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            DeviceCache.PlaybackPrefs.setOpened(true);

            Intent intent = new Intent(PlaybackEntryActivity.this, MainWebActivity.class);
            intent.setData(uri);
            intent.putExtra("show_title_bar", !fs);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(PlaybackEntryActivity.this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        DeviceCache.PlaybackPrefs.setOpened(true);
        startActivity(intent);
    }

    /**
     * Here the data field itself is the address text, opened by whichever app handles it.
     */
    public final void openLinkFromData(JsonNode resp) {
        String url = resp.path("data").asText();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(PlaybackEntryActivity.this, "无法处理此请求", Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(intent);
    }

    /**
     * This handler and the similar ones below show the throwable's localized message in a dialog.
     */
    public final void showStatusError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void showRechargeError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void showFetchError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Checks for Card_4G devices: device states -1 and 0 stop with a toast or the offline dialog,
     * SIM states -1, -2 and 0 stop with a toast, SIM states 2 and 1 open the traffic and plan
     * dialogs, and any other SIM state opens the playback page.
     */
    public final void checkCardAndOpen(final int index) {

        JsonNode devStatus = DeviceCache.deviceStatus
                .getOrDefault(device.name, JsonHelper.nullNode());
        int deviceState = DeviceStatus.getDeviceState(device, devStatus);
        if (deviceState == -1) {
            ToastUtils.showShort("设备状态未知");
            return;
        }
        if (deviceState == 0) {
            showDeviceOffline();
            return;
        }
        int simState = DeviceStatus.getDeviceStatus(DeviceCache.simStatus
                .getOrDefault(device.name, JsonHelper.nullNode()));
        if (simState == -1) {
            ToastUtils.showShort("获取SIM卡状态失败");
            return;
        }
        if (simState == -2) {
            ToastUtils.showShort("设备SIM卡状态异常");
            return;
        }
        if (simState == 0) {
            ToastUtils.showShort("设备未激活");
            return;
        }
        if (simState == 2) {
            showNoTraffic();
            return;
        }
        if (simState == 1) {
            showPlanExpired();
            return;
        }
        openPlaybackPage(index);
    }


    /**
     * Models other than WIFI and Card_4G match no case, so nothing opens.
     */
    public final void openPlaybackByType(int target) {
        switch (device.model) {
            case WIFI:
                checkWifiAndOpen(target);
                break;
            case Card_4G:
                checkCardAndOpen(target);
                break;
        }
    }

    /**
     * WIFI devices need only the device state check before playback opens.
     */
    public final void checkWifiAndOpen(int index) {
        JsonNode stat = DeviceCache.deviceStatus
                .getOrDefault(device.name, JsonHelper.nullNode());
        int deviceState = DeviceStatus.getDeviceState(device, stat);
        if (deviceState == -1) {
            ToastUtils.showShort("设备状态未知");
            return;
        }
        if (deviceState == 0) {
            showDeviceOffline();
            return;
        }
        openPlaybackPage(index);
    }

    /**
     * Loads one page of cloud records between start_time and end_time in epoch seconds; marker is
     * empty for the first page and carries the server's continuation for later ones.
     */
    public final void loadCloudRecords(long start_time, long end_time, String marker) {
        // Records are requested only when the package status is 3 or the builtin package status is
        // 2; otherwise both lists are emptied and the count is set to 0.
        boolean isExpired = DeviceStatus.getBuiltinPackageStatus((JsonNode) recordStatus.getValue()) == 2;
        if (DeviceStatus.getPackageStatus((JsonNode) recordStatus.getValue()) != 3 && !isExpired) {
            cloudAdapter.setNewData(new ArrayList<>());
            dateAdapter.setNewData(new ArrayList<>());
            recordCount.setValue(0);
            return;
        }
        // Each page goes to onRecordsLoaded, which requests the next one while a marker comes
        // back, so one day can take several calls.
        PlaybackApi.queryCloudRecordHistories(device.name, this.channelId, start_time, end_time, marker)
                .doOnSubscribe(d -> onRecordsLoading(d))
                .doFinally(this::dismissLoadingAsync)
                .to(bindUntilDestroy())
                .subscribe(
                        resp -> onRecordsLoaded(start_time, marker, end_time, resp),
                        e -> showRecordsError(e)
                );
    }

    /**
     * Builds the header status text by checking, in this order, the device state, the SIM state
     * for Card_4G devices, and the builtin package status; for SIM state 2 it also opens the
     * no-traffic dialog.
     */
    public final String getDeviceStatusText() {
        JsonNode stat = DeviceCache.deviceStatus.getOrDefault(device.name, JsonHelper.nullNode());
        int devState = DeviceStatus.getDeviceState(device, Objects.requireNonNull(stat));
        if (devState != 1) {
            return "设备离线";
        }
        if (device.model == DeviceType.Card_4G) {
            JsonNode simNode = DeviceCache.simStatus.getOrDefault(device.name, JsonHelper.nullNode());
            int simState = DeviceStatus.getDeviceStatus(Objects.requireNonNull(simNode));
            if (simState == -1) {
                return "获取SIM卡状态失败";
            }
            if (simState == -2) {
                return "设备SIM卡状态异常";
            }
            if (simState == 0) {
                return "设备未激活";
            }
            if (simState == 1) {
                return "设备套餐已过期";
            }
            if (simState == 2) {
                showNoTraffic();
                return "设备没有流量啦";
            }
        }
        JsonNode packageNode = this.recordStatus.getValue();
        if (packageNode.isEmpty()) {
            return "设备存储状态未知";
        }
        int builtinState = DeviceStatus.getBuiltinPackageStatus(packageNode);
        if (builtinState == 1) {
            return "内置存储已损坏";
        }
        if (builtinState == 2) {
            return "当前日期暂无本地录像";
        }
        return "无内置存储";
    }


    /**
     * With builtin storage hidden it opens PlaybackActivity with no clip; otherwise it opens
     * PlaybackInternalActivity and, when index is not -1, adds the tapped grid clip and the
     * selected date in millis.
     */
    public final void openPlaybackPage(int index) {
        boolean hidden = DeviceStatus.isBuiltinHidden(recordStatus.getValue());
        Intent intent = new Intent();
        if (hidden) {
            intent.setClass(this, PlaybackActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("cloud_count", this.cloudRecords.size());
        } else {
            intent.setClass(this, PlaybackInternalActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("cloud_count", this.cloudRecords.size());
            if (index != -1) {
                intent.putExtra("playback", cloudAdapter.getData().get(index));
                intent.putExtra("date", selectedDate.getValue().getTimeInMillis());
            }
        }
        startActivity(intent);
    }


    /**
     * Decides whether the recent grid gets clips: never while builtin storage is hidden; otherwise
     * the builtin package status must be 2 and the device state 1, a Card_4G device also needs SIM
     * state 3, and other models get false.
     */
    public final boolean canShowCloudRecords() {
        if (DeviceStatus.isBuiltinHidden(recordStatus.getValue())) {
            return false;
        }
        boolean isExpired = DeviceStatus.getBuiltinPackageStatus(recordStatus.getValue()) == 2;
        JsonNode status = DeviceCache.deviceStatus
                .getOrDefault(device.name, JsonHelper.nullNode());
        int deviceState = DeviceStatus.getDeviceState(device, Objects.requireNonNull(status));
        if (device.model == DeviceType.WIFI) {
            return isExpired && deviceState == 1;
        }
        status = DeviceCache.simStatus
                .getOrDefault(device.name, JsonHelper.nullNode());
        int simState = DeviceStatus.getDeviceStatus(Objects.requireNonNull(status));
        return device.model == DeviceType.Card_4G && isExpired && deviceState == 1 && simState == 3;
    }

    /**
     * Merges one page into cloudRecords, then refreshes the recent grid, the count and the hour
     * groups; an empty marker marks the first page of a day.
     */
    public final void updateRecords(List<CloudPlaybackBean> rec, String marker) {

        if (TextUtils.isEmpty(marker)) {
            cloudRecords.clear();
            // The first page's list becomes cloudRecords itself, so later pages are added to that
            // same list.
            cloudRecords = rec;
        } else {
            cloudRecords.addAll(rec);
        }
        if (!canShowCloudRecords() || !isWithinBuiltinDuration()) {
            cloudAdapter.setNewData(new ArrayList<>());
        } else {
            // Keeps the six newest clips and reverses them to oldest first; with starts from 100
            // to 900 in steps of 100, the grid shows 400 through 900.
            List<CloudPlaybackBean> sub = cloudRecords.stream()
                    .sorted((a, b) -> (int) (b.startTime - a.startTime))
                    .limit(6)
                    .collect(Collectors.toList());
            Collections.reverse(sub);
            cloudAdapter.setNewData(sub);
        }
        // The count and the groups are filled only for package status 3; otherwise both are
        // cleared.
        if (DeviceStatus.getPackageStatus((JsonNode) recordStatus.getValue()) == 3) {
            recordCount.setValue(cloudRecords.size());

            // 按小时分组，组内按开始时间排序
            dateGroups = cloudRecords.stream()
                    .collect(Collectors.groupingBy(rv -> {
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
                        return fmt.format(new java.util.Date(rv.startTime * 1000));
                    }))
                    .entrySet()
                    .stream()
                    .sorted(Comparator.comparingLong(e -> e.getValue()
                            .stream()
                            .map(v -> v.startTime)
                            .min(Long::compareTo)
                            .orElse(0L)))
                    .map(e -> {
                        Long start = e.getValue().stream()
                                .map(v -> v.startTime)
                                .min((x, y) -> Math.toIntExact(x - y))
                                .orElse(0L);
                        Calendar tmp = Calendar.getInstance();
                        tmp.setTime(new java.util.Date(start * 1000));
                        int hour = tmp.get(Calendar.HOUR_OF_DAY);
                        // The header names the hour of the group's earliest clip; (hour + 1) % 24
                        // turns 23 into "23:00~00:00".
                        String header = String.format(Locale.getDefault(), "%02d:00~%02d:00", hour, (hour + 1) % 24);
                        List<CloudPlaybackBean> sorted = e.getValue().stream()
                                .sorted((x, y) -> (int) (x.startTime - y.startTime))
                                .collect(Collectors.toList());
                        return Pair.create(header, sorted);
                    })
                    .collect(Collectors.toList());
        } else {
            recordCount.setValue(0);
            dateGroups = new ArrayList<>();
        }
        dateAdapter.setNewData(dateGroups);
    }

    /**
     * Opens the tapped hour-group clip, passing the device and the selected date in millis.
     */
    public final void openCloudPlayback(CloudPlaybackBean item) {
        Intent intent = new Intent();
        intent.setClass(this, CloudPlaybackActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("playback", item);
        intent.putExtra("date", selectedDate.getValue().getTimeInMillis());
        startActivity(intent);
    }

    /**
     * Ignores the node and rebuilds the text from the held state in getDeviceStatusText.
     */
    public final String getStatusText(JsonNode node) {
        return getDeviceStatusText();
    }

    public final void setStatusText(String text) {
        headerBinding.textStatus.setText(text);
    }

    public final void setDateText(String txt) {
        rootBinding.textCloudSummary.setText(txt);
    }

    /**
     * Shows the date with an abbreviated month and the year, in the format of the device's locale.
     */
    public final void showDateLabel(Calendar date) {
        String formatted = DateUtils.formatDateTime(
                this,
                date.getTimeInMillis(),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
        rootBinding.textDate.setText(formatted);
    }

    public final void onDateChanged(Calendar date) {
        loadSelectedDay();
    }

    /**
     * Package status 3 hides the cloud-closed overlay; the renew button shows only then, and only
     * while FeatureFlags.adEnabled is on.
     */
    public final void updateViewsFromNode(JsonNode node) {
        int status = DeviceStatus.getPackageStatus(node);
        rootBinding.layoutCloudClosed.setVisibility(status == 3 ? View.GONE : View.VISIBLE);
        rootBinding.buttonCloudRenew.setVisibility(FeatureFlags.adEnabled && status == 3 ? View.VISIBLE : View.GONE);
    }

    private void updateCloudEntry(JsonNode node) {
        boolean show = isCloudAvailable(node);
        headerBinding.layoutStorageError.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    //  Lifecycle methods

    @Override
    public void onSetupToolbar() {

        // Lets content draw behind a transparent status bar with dark icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Order matters: the bindings must exist before clicks and observers are wired, and device
     * must be read before its name is used to look up channelId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootBinding = ActivityPlaybackEntryBinding.inflate(LayoutInflater.from(this));
        setContentView(rootBinding.getRoot());

        headerBinding = ViewEmptyViewPlaybackRecordBinding.inflate(LayoutInflater.from(this));
        contentBinding = LocalPlaybackHeaderBinding.inflate(LayoutInflater.from(this));

        this.device = getIntent().getParcelableExtra("device");
        this.channelId = DeviceCache.ChannelPrefs.getChannelId(device.name);

        bindClicks();
        bindObservers();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on every return to the screen, so a pay page opened earlier leads to a fresh package
     * detail through webOpened.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadInitialData();
    }

    public final void onDaysLoading(Disposable d) {
        showLoadingAsync();
    }


    /**
     * Keeps the channel ids of at most the first two items, saves them with the device model's
     * code, then reads the chosen channel back from the preferences rather than taking it from the
     * list.
     */
    public final void onChannelsLoaded(JsonNode resp) {

        JsonNode items = resp.path("data").path("items");
        List<String> ids = new ArrayList<>();
        if (!items.isEmpty()) {
            JsonNode first = items.path(0);
            ids.add(first.path("channelId").asText());
            first.path("state").asText();
        }
        if (items.size() > 1) {
            JsonNode second = items.path(1);
            ids.add(second.path("channelId").asText());
            second.path("state").asText();
        }
        DeviceCache.ChannelPrefs.saveChannels(device.name, device.model.getCode(), ids);
        channelId = DeviceCache.ChannelPrefs.getChannelId(device.name);

        // Loading only when a channel exists keeps loadSelectedDay from fetching the channels
        // again in a loop.
        if (!TextUtils.isEmpty(channelId)) {
            loadSelectedDay();
        }
    }

    public final void showDaysError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    public final void onRecordsLoading(Disposable d) {
        showLoadingAsync();
    }

    /**
     * Turns one page of items into CloudPlaybackBean entries, drops any that start before the
     * day's start, and passes them on with the marker they were requested with.
     */
    public final void onRecordsLoaded(long start, String marker, long end, JsonNode resp) {
        JsonNode items = resp.path("items");
        String nextMarker = resp.path("marker").asText();
        List<CloudPlaybackBean> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JsonNode item = items.path(i);
            long recStart = item.path("start").asLong();
            if (recStart < start) {
                continue;
            }
            String url = item.path("url").asText();
            item.path("type").asText();
            long recEnd = item.path("end").asLong();
            long duration = item.path("duration").asLong();
            String snap = item.path("snap").asText();
            item.path("format").asInt();
            String file = item.path("file").asText();
            list.add(new CloudPlaybackBean(url, snap, file, recStart, recEnd, duration, formatTime(recStart)));
        }
        // The request's own marker, not the next one, tells updateRecords whether to replace or to
        // add.
        updateRecords(list, marker);
        // A non-empty returned marker fetches the next page for the same range.
        if (!TextUtils.isEmpty(nextMarker)) {
            loadCloudRecords(start, end, nextMarker);
        }
    }

    public final void showRecordsError(Throwable e) {
        DialogUtils.showMessage(e.getLocalizedMessage(), getSupportFragmentManager());
    }

    /**
     * Caches the fresh package detail, publishes it, and loads the selected day's records.
     */
    public final void onDeviceDataLoaded(JsonNode data) {
        DeviceCache.deviceInfo.put(device.name, data);
        recordStatus.setValue(data);
        loadSelectedDay();
    }

    /**
     * Grid adapter for recent cloud clips; it binds a start time, a formatted duration and a
     * snapshot image for each item.
     */
    public static class CloudRecordAdapter extends BaseQuickAdapter<CloudPlaybackBean, BaseViewHolder> {

        public final Context context;

        /**
         * Starts with no data; records arrive through setNewData.
         */
        public CloudRecordAdapter(Context context) {
            super(R.layout.view_recycler_item_cloud_playback_record3, null);
            this.context = context;
        }

        @Override
        public void convert(BaseViewHolder holder, CloudPlaybackBean item) {
            bindItem(holder, item);
        }

        public void bindItem(BaseViewHolder holder, CloudPlaybackBean item) {
            holder.setText(R.id.text_timer, MessageFormat.format("起始 {0}", item.startText));

            String durationText;
            // Durations of an hour or more include hours: 3725 seconds gives 1 h, then 3725 / 60 %
            // 60 = 2 min and 5 s, while 125 seconds gives 2 min 5 s.
            if (item.duration / 3600 >= 1) {
                durationText = MessageFormat.format(
                        "时长 {0}时{1}分{2}秒",
                        item.duration / 3600,
                        item.duration / 60 % 60,
                        item.duration % 60);
            } else {
                durationText = MessageFormat.format(
                        "时长 {0}分{1}秒",
                        item.duration / 60,
                        item.duration % 60);
            }
            holder.setText(R.id.text_duration, durationText);

            ImageView imageView = (ImageView) holder.getView(R.id.image);
            // The same background drawable fills the image while it loads and when loading fails.
            Glide.with(context)
                    .load(new StrippedUrl(item.snapUrl))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .placeholder(R.drawable.cloud_playback_icon_background)
                    .error(R.drawable.cloud_playback_icon_background)
                    .into(imageView);
        }
    }
}
