package app.eventbus;

/**
 * Where a bus takes its events from; NoOpEventBus ignores it.
 */
public interface BusSource {
}
