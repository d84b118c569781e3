package com.alibaba.sdk.android.networkmonitor;

import android.os.SystemClock;

import org.json.JSONException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;

/**
 * Hands the app's OkHttp calls to the monitor (OkHttpClient.Builder.eventListener(INSTANCE)): a
 * call the monitor intercepts gets a record, its steps are added as they happen, and its end (with
 * the failure's message, if any) closes the record, which is kept for the next network report.
 */
public class NetworkEventListener extends EventListener {

    public static final NetworkEventListener INSTANCE = new NetworkEventListener();

    @Override
    public void callStart(Call call) {
        NetworkMonitorCore core = NetworkMonitorCore.getInstance();
        String url = call.request().url().toString();
        if (!core.shouldInterceptUrl(url)) {
            return;
        }
        TimedEntryCache records = Initializer.callRecords;
        records.removeExpired();
        MonitorRecord record = new MonitorRecord(IdGenerator.nextId(), url, SystemClock.elapsedRealtime());
        if (core.getPrivacySwitchProvider().isCollectNetworkInfo()) {
            record.setNetworkInfo(core.buildNetworkInfo());
        }
        records.putRecord(call, record);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        DnsStartEvent event = new DnsStartEvent(SystemClock.elapsedRealtime());
        event.setDomain(domainName);
        add(call, event);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        ConnectStartEvent event = new ConnectStartEvent(SystemClock.elapsedRealtime());
        event.setRemoteAddress(inetSocketAddress);
        event.setProxy(proxy);
        add(call, event);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        ConnectAcquireEvent event = new ConnectAcquireEvent(SystemClock.elapsedRealtime());
        event.setUrl(call.request().url().toString());
        event.setIp(connection.socket().getInetAddress().getHostAddress());
        add(call, event);
    }

    @Override
    public void requestHeadersStart(Call call) {
        RequestHeaderEvent event = new RequestHeaderEvent(SystemClock.elapsedRealtime());
        event.setMethod(call.request().method());
        add(call, event);
    }

    @Override
    public void callEnd(Call call) {
        finish(call, null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        finish(call, String.valueOf(ioe));
    }

    private static void add(Call call, MonitorEvent event) {
        TimedEntryCache records = Initializer.callRecords;
        MonitorRecord record = records == null ? null : records.getRecord(call);
        if (record != null) {
            record.addEvent(event);
        }
    }

    /** The record is stored before it leaves the cache. */
    private static void finish(Call call, String message) {
        TimedEntryCache records = Initializer.callRecords;
        MonitorRecord record = records == null ? null : records.getRecord(call);
        if (record == null) {
            return;
        }
        ErrorEvent end = new ErrorEvent(SystemClock.elapsedRealtime());
        end.setMessage(message);
        record.addEvent(end);
        try {
            NetworkMonitorCore.getInstance().recordNetworkEvent(record.getUrl(), record.toJson());
        } catch (JSONException e) {
            NetworkMonitorCore.getInstance().getLogger().e("network record build error.", e);
        }
        records.removeRecord(call);
    }
}
