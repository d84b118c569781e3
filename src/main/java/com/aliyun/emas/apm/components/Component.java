package com.aliyun.emas.apm.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How one object of the container is made: the type it is provided as, its dependencies and its
 * factory. A set component contributes one element to the set of its type instead.
 */
public final class Component<T> {

    private final String name;
    private final Qualified<T> provided;
    private final List<Dependency> dependencies;
    private final ComponentFactory<T> factory;
    private final boolean eager;
    private final boolean intoSet;

    private Component(String name, Qualified<T> provided, List<Dependency> dependencies,
                      ComponentFactory<T> factory, boolean eager, boolean intoSet) {
        this.name = name;
        this.provided = provided;
        this.dependencies = Collections.unmodifiableList(dependencies);
        this.factory = factory;
        this.eager = eager;
        this.intoSet = intoSet;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(Qualified.unqualified(type), false);
    }

    public static <T> Builder<T> builder(Qualified<T> type) {
        return new Builder<>(type, false);
    }

    /** A ready value, provided as the given type. */
    public static <T> Component<T> of(T value, Class<T> type) {
        return builder(type).factory(c -> value).build();
    }

    /** A ready value contributed to the set of the given type. */
    public static <T> Component<T> intoSet(T value, Class<T> type) {
        return new Builder<>(Qualified.unqualified(type), true).factory(c -> value).build();
    }

    public String getName() {
        return name;
    }

    public Qualified<T> getProvided() {
        return provided;
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public boolean isEagerInDefaultApp() {
        return eager;
    }

    public boolean isIntoSet() {
        return intoSet;
    }

    public static final class Builder<T> {
        private final Qualified<T> provided;
        private final boolean intoSet;
        private final List<Dependency> dependencies = new ArrayList<>();
        private String name;
        private ComponentFactory<T> factory;
        private boolean eager;

        private Builder(Qualified<T> provided, boolean intoSet) {
            this.provided = provided;
            this.intoSet = intoSet;
        }

        public Builder<T> name(String name) {
            this.name = name;
            return this;
        }

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        /** Built when the container starts rather than when first asked for. */
        public Builder<T> eagerInDefaultApp() {
            this.eager = true;
            return this;
        }

        public Component<T> build() {
            if (factory == null) {
                throw new IllegalStateException("Missing component factory for " + provided);
            }
            return new Component<>(name, provided, dependencies, factory, eager, intoSet);
        }
    }
}
