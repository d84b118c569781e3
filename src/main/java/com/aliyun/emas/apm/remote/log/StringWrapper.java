/*
 * Mutable holder for one string, which starts as null.
 */
package com.aliyun.emas.apm.remote.log;

public class StringWrapper {
    public String value = null;
}
