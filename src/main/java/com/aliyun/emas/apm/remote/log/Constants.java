/*
 * Holds a shared integer default value of 1.
 */
package com.aliyun.emas.apm.remote.log;

public abstract class Constants {

    public static final Integer DEFAULT_VALUE = 1;
}
