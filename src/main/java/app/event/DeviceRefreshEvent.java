package app.event;

import app.util.EventBus;

/**
 * Asks the device list screen to reload its devices.
 */
public class DeviceRefreshEvent implements EventBus.BusEvent {
}
