package message;

import app.util.EventBus;

/**
 * A text message posted on the app EventBus (the dashboard tab's "send message" button); the home tab shows it.
 */
public class BusMessage implements EventBus.BusEvent {

    public final String message;

    public BusMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
