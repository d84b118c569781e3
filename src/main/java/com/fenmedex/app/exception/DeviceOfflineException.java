/*
 * HTTP exception for an offline device, with its message taken from a string resource.
 */
package com.fenmedex.app.exception;

import com.fenmedex.app.R;
import com.fenmedex.app.utils.http.exception.HttpException;

public class DeviceOfflineException extends HttpException {


    @Override
    public String getMessage() {
        return getString(R.string.json_rpc_exception_dev_offline);
    }
}
