package com.aliyun.emas.apm.annotations.concurrent;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the APM background executor (a qualifier in the component container). */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Background {
}
