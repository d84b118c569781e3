/*
 * Contract for adding and removing receivers for events of a given class.
 */
package app.registry;

public interface EventRegistry {

    /**
     * 注册监听
     */
    void register(Class<?> eventClazz, EventReceiver receiver);

    /**
     * 注销监听
     */
    void unregister(Class<?> eventClazz, EventReceiver receiver);
}
