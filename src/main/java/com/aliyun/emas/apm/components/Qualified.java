package com.aliyun.emas.apm.components;

import java.lang.annotation.Annotation;
import java.util.Objects;

/**
 * A type together with a qualifier annotation, e.g. the ExecutorService marked @Background. A
 * plain type is a Qualified with no qualifier.
 */
public final class Qualified<T> {

    private final Class<? extends Annotation> qualifier;
    private final Class<T> type;

    private Qualified(Class<? extends Annotation> qualifier, Class<T> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    public static <T> Qualified<T> qualified(Class<? extends Annotation> qualifier, Class<T> type) {
        return new Qualified<>(qualifier, type);
    }

    public static <T> Qualified<T> unqualified(Class<T> type) {
        return new Qualified<>(null, type);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Qualified)) {
            return false;
        }
        Qualified<?> other = (Qualified<?>) o;
        return type.equals(other.type) && Objects.equals(qualifier, other.qualifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(qualifier, type);
    }

    @Override
    public String toString() {
        return qualifier == null ? type.getName() : "@" + qualifier.getName() + " " + type.getName();
    }
}
