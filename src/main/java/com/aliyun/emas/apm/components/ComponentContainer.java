package com.aliyun.emas.apm.components;

import java.util.Set;

public interface ComponentContainer {

    <T> T get(Class<T> type);

    <T> T get(Qualified<T> type);

    <T> Set<T> setOf(Class<T> type);
}
