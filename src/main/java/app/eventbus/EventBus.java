package app.eventbus;

/**
 * The bus EventBusHolder hands out; NoOpEventBus is the default one.
 */
public interface EventBus {
}
