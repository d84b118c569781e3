package com.aliyun.emas.apm.components;

public interface ComponentFactory<T> {

    T create(ComponentContainer container);
}
