/*
 * Single-method source of the current ConnectionState.
 */
package com.aliyun.emas.apm.remote.log;

public interface SessionProvider {

    ConnectionState provide();
}
