package app.event;

import app.util.EventBus;

/**
 * Posted when the status of the listed devices changed, so the list rebinds its status rows.
 */
public class DeviceStatusEvent implements EventBus.BusEvent {
}
