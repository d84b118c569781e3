package com.aliyun.emas.apm.components;

import java.util.List;

/** A part of the APM SDK lists the components it provides. */
public interface ComponentRegistrar {

    List<Component<?>> getComponents();
}
