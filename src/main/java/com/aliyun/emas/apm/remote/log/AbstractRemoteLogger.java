/*
 * Base type for remote loggers; create obtains one from the shared RemoteLogFactory.
 */
package com.aliyun.emas.apm.remote.log;

public abstract class AbstractRemoteLogger implements ValueGetter, EventParams {
    public static AbstractRemoteLogger create(String name, String version) {
        return RemoteLogFactory.getInstance().create(name, version);
    }
}
