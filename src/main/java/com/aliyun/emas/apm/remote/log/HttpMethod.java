/*
 * Enumerates the six HTTP verbs a request can use; the declaration order fixes their ordinal
 * values.
 */
package com.aliyun.emas.apm.remote.log;

/**
 * Http的请求方法名，支持Put，Get，Delete，Head，Post，Options.
 */
public enum HttpMethod {
    DELETE, GET, HEAD, POST, PUT,OPTIONS
}
