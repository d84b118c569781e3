/*
 * Stand-in for OPPO/Heytap push's com.heytap.msp.push.callback.ICallBackResultService (not served
 * by any registry).
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int code, String registerID, String message, String appPackage);

    void onUnRegister(int code, String message, String appPackage);

    void onSetPushTime(int code, String pushTime);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message, String taskId, String errorType);
}
