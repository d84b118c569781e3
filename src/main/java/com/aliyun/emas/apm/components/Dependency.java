package com.aliyun.emas.apm.components;

/**
 * What a component needs from the container: one instance of a type, or the set of all
 * components that contribute to a type.
 */
public final class Dependency {

    private final Qualified<?> key;
    private final boolean set;

    private Dependency(Qualified<?> key, boolean set) {
        this.key = key;
        this.set = set;
    }

    public static Dependency required(Class<?> type) {
        return new Dependency(Qualified.unqualified(type), false);
    }

    public static Dependency required(Qualified<?> type) {
        return new Dependency(type, false);
    }

    public static Dependency setOf(Class<?> type) {
        return new Dependency(Qualified.unqualified(type), true);
    }

    public Qualified<?> getKey() {
        return key;
    }

    public boolean isSet() {
        return set;
    }
}
