package app.event;

import com.fenmedex.app.activity.adapter.Device;

import app.util.EventBus;

/**
 * Posted on the app EventBus when a device was added or joined (bound, shared to this account);
 * device may be null when the screen has none to name.
 */
public class DeviceEvent implements EventBus.BusEvent {

    public final Device device;

    public DeviceEvent(Device device) {
        this.device = device;
    }
}
