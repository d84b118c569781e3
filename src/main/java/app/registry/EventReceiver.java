package app.registry;

/**
 * A receiver registered with an EventRegistry under an event class.
 */
public interface EventReceiver {
}
