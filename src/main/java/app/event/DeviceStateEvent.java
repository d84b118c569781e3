package app.event;

import app.util.EventBus;

/**
 * Posted on the app EventBus when the cached device states (DeviceCache) have been refreshed, e.g. by the
 * battery-camera poll of AOVDeviceStatusService; subscribers re-read the cache.
 */
public class DeviceStateEvent implements EventBus.BusEvent {
}
