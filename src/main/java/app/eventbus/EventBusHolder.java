/*
 * Holds the shared EventBus, which starts as a no-op; volatile makes a replacement visible across
 * threads.
 */
package app.eventbus;

public abstract class EventBusHolder {

    public static final EventBus DEFAULT_BUS = new NoOpEventBus(null);
    public static volatile EventBus bus = DEFAULT_BUS;

    public static EventBus getBus() {
        return bus;
    }

}
