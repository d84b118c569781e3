/*
 * Mutable holder for one public String value, null until assigned.
 */
package com.aliyun.emas.apm.remote.log;

public class StringWrapper2 {
    public String value;
}
