/*
 * Polls the server for the AOV status of cached devices once the service is bound. Each response
 * is stored in DeviceCache.aovStatus and announced on the EventBus. Polling starts in onBind, and
 * the other lifecycle callbacks only log or delegate to LifecycleService.
 */
package com.fenmedex.app.service;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleService;

import app.util.EventBus;
import app.util.RxTransformers;

import com.fasterxml.jackson.databind.JsonNode;

import cache.DeviceCache;
import app.event.DeviceStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

import app.api.DeviceApi;

public class AOVDeviceStatusService extends LifecycleService {
    public final Logger logger = LoggerFactory.getLogger(AOVDeviceStatusService.class);

    public final void pollDeviceStatus() {
        // The first tick comes after 100 ms and later ticks every 10 s. Ticks are skipped while no
        // cached device has hasAov set.
        Observable.interval(100, 10000, TimeUnit.MILLISECONDS)
                .filter(aLong -> DeviceCache.DeviceCacheStore.getAllDevices()
                        .stream()
                        .anyMatch(device -> device.hasAov)
                )
                .switchMapMaybe(aLong -> (Maybe<JsonNode>) DeviceApi.queryAllAov().onErrorComplete())
                .to(RxTransformers.bindLifecycle(this))
                .subscribe(info -> {
                    JsonNode data = info.path("data");
                    // The map is cleared before refilling, so devices missing from the response
                    // lose their entry. If data is absent, path returns a missing node with no
                    // fields and the map ends up empty.
                    DeviceCache.aovStatus.clear();
                    data.fields().forEachRemaining(entry -> DeviceCache.aovStatus.put(entry.getKey(), entry.getValue()));
                    EventBus.getInstance().post(new DeviceStateEvent());
                }, Throwable::printStackTrace);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        logger.info("onCreate");

    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.info("onBind");

        // Every onBind call starts another polling subscription.
        pollDeviceStatus();

        return super.onBind(intent);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        logger.info("onUnbind");

        return super.onUnbind(intent);
    }


    @Override
    public void onDestroy() {
        logger.info("onDestroy");

        super.onDestroy();
    }


}
