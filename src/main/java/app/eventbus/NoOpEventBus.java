/*
 * An EventBus with no behaviour; the constructor ignores its source.
 */
package app.eventbus;

public final class NoOpEventBus implements EventBus {

    public NoOpEventBus(BusSource source) {

    }
}
