package com.aliyun.emas.apm.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The container: each single component is made once, on first request (eager ones at start),
 * after its dependencies. A missing required dependency fails the request.
 */
public class ComponentRuntime implements ComponentContainer {

    private final Map<Qualified<?>, Component<?>> singles = new HashMap<>();
    private final Map<Qualified<?>, List<Component<?>>> sets = new HashMap<>();
    private final Map<Qualified<?>, Object> instances = new HashMap<>();
    private final Map<Component<?>, Object> setInstances = new HashMap<>();
    private final Set<Qualified<?>> creating = new LinkedHashSet<>();

    public ComponentRuntime(List<ComponentRegistrar> registrars, List<Component<?>> extra) {
        List<Component<?>> all = new ArrayList<>(extra);
        for (ComponentRegistrar registrar : registrars) {
            all.addAll(registrar.getComponents());
        }
        for (Component<?> component : all) {
            if (component.isIntoSet()) {
                sets.computeIfAbsent(component.getProvided(), k -> new ArrayList<>()).add(component);
            } else {
                singles.put(component.getProvided(), component);
            }
        }
    }

    /** Makes the eager components. */
    public void initializeEagerComponents() {
        for (Component<?> component : new ArrayList<>(singles.values())) {
            if (component.isEagerInDefaultApp()) {
                get(component.getProvided());
            }
        }
    }

    @Override
    public <T> T get(Class<T> type) {
        return get(Qualified.unqualified(type));
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Qualified<T> type) {
        if (instances.containsKey(type)) {
            return (T) instances.get(type);
        }
        Component<T> component = (Component<T>) singles.get(type);
        if (component == null) {
            throw new IllegalArgumentException("No component provides " + type);
        }
        if (!creating.add(type)) {
            throw new IllegalStateException("Dependency cycle at " + type);
        }
        try {
            T value = component.getFactory().create(new Restricted(component));
            instances.put(type, value);
            return value;
        } finally {
            creating.remove(type);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> Set<T> setOf(Class<T> type) {
        Set<T> result = new LinkedHashSet<>();
        for (Component<?> component : sets.getOrDefault(Qualified.unqualified(type), Collections.emptyList())) {
            Object value = setInstances.get(component);
            if (value == null) {
                value = ((Component<T>) component).getFactory().create(new Restricted(component));
                setInstances.put(component, value);
            }
            result.add((T) value);
        }
        return result;
    }

    /** What a factory sees: only the dependencies its component declared. */
    private class Restricted implements ComponentContainer {
        private final Component<?> owner;

        Restricted(Component<?> owner) {
            this.owner = owner;
        }

        private void check(Qualified<?> key, boolean set) {
            for (Dependency dependency : owner.getDependencies()) {
                if (dependency.getKey().equals(key) && dependency.isSet() == set) {
                    return;
                }
            }
            throw new IllegalArgumentException(owner.getProvided() + " did not declare " + key);
        }

        @Override
        public <T> T get(Class<T> type) {
            return get(Qualified.unqualified(type));
        }

        @Override
        public <T> T get(Qualified<T> type) {
            check(type, false);
            return ComponentRuntime.this.get(type);
        }

        @Override
        public <T> Set<T> setOf(Class<T> type) {
            check(Qualified.unqualified(type), true);
            return ComponentRuntime.this.setOf(type);
        }
    }
}
