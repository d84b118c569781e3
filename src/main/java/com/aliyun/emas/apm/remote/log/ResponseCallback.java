/*
 * Receives a request's outcome: a result on success, or a client exception and a service exception
 * on failure.
 */
package com.aliyun.emas.apm.remote.log;

public interface ResponseCallback {

    void onSuccess(StateHolder holder, OssResult OssResult);


    void onFailure(StateHolder holder, ClientException clientException, OssServiceException serviceException);
}
