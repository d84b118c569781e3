/*
 * Error event of type encE that carries an optional message.
 */
package com.alibaba.sdk.android.networkmonitor;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent  extends MonitorEvent {

    public String message;

    public ErrorEvent(long timestamp) {
        super("encE", timestamp);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The msg key is written only for a non-null, non-empty message, so an error with no text
     * serializes to the parent's fields alone.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        if (!TextUtils.isEmpty(this.message)) {
            json.put("msg", message);
        }

        return json;
    }
}
