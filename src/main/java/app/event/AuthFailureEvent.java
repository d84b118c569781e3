package app.event;

import app.util.EventBus;

/**
 * Posted on the app EventBus when a server call is refused for authentication (HTTP 401); the
 * message is the text to show before the login screen opens (may be empty).
 */
public class AuthFailureEvent implements EventBus.BusEvent {

    public final String message;

    public AuthFailureEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
