/*
 * Plain holder for a client's device id, app id, app key and op code.
 */
package com.aliyun.emas.apm.remote.log;

public class ClientInfo {
    public String deviceId;
    public String appId;
    public String appKey;
    public String opCode;
}
