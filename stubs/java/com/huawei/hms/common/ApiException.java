/*
 * Stand-in for Huawei HMS's com.huawei.hms.common.ApiException (not served by any registry): a
 * failed HMS call with its status code.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
