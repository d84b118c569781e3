/*
 * Bluetooth-layer error type built on the app exception, whose user-facing text defaults to the
 * localized message unless a subclass overrides it.
 */
package com.fenmedex.app.utils.bluetooth.excetion;

import com.fenmedex.app.exception.AppException;

public class BleException extends AppException {

    public BleException(String detailMessage) {
        super(detailMessage);
    }

    public BleException() {
    }

    public String getDisplayMessage() {
        return getLocalizedMessage();
    }
}
