/*
 * Pairs a Future with a ResultCallback and unwraps the Future's outcome into an OssResult or this
 * package's exception types.
 */
package com.aliyun.emas.apm.remote.log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ResponseFuture {

    private ResultCallback callback;

    private Future future;

    public ResponseFuture() {

    }

    /**
     * Static factory that sets both fields on a new instance.
     */
    public static ResponseFuture of(Future future, ResultCallback callback) {
        ResponseFuture freq = new ResponseFuture();
        freq.future = future;
        freq.callback = callback;
        return freq;
    }

    /**
     * Blocks until the future completes. Interruption becomes a ClientException that wraps the
     * original. A ClientException or OssServiceException thrown by the task is rethrown unchanged.
     * Any other cause is printed and replaced by a new ClientException that carries only its
     * message.
     */
    public OssResult get() throws OssServiceException, ClientException {
        try {
            return (OssResult) future.get();
        }
        catch (InterruptedException e1) {
            throw new ClientException(" InterruptedException and message : " + e1.getMessage(), e1);
        }
        catch (ExecutionException e2) {
            Throwable cause = e2.getCause();
            if (cause instanceof ClientException) {
                throw (ClientException) cause;
            }

            if (cause instanceof OssServiceException) {
                throw (OssServiceException) cause;
            }
            cause.printStackTrace();
            throw new ClientException("Unexpected exception!" + cause.getMessage());
        }
    }

}
