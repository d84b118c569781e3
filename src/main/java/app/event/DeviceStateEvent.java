package app.event;

import app.util.EventBus;

/**
 * Posted on the app EventBus after the cached device states (DeviceCache.statuses) were refilled;
 * observers read the new states from the cache.
 */
public class DeviceStateEvent implements EventBus.BusEvent {
}
