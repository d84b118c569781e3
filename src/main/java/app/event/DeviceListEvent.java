package app.event;

import app.util.EventBus;

/**
 * Posted when the account's device list changed.
 */
public class DeviceListEvent implements EventBus.BusEvent {
}
