/*
 * Extends the base record's JSON with a code, a count and a latency. Callers get instances from
 * create and receive null from toJson when the base gives null or a put fails.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;

/**
 * Performance record
 */
public class PerfRecord extends BaseRecord {
    /**
     * param. code
     */
    public int code;
    /**
     * param. Number of times
     */
    public long perfCounts = -1;
    /**
     * param. Delay time
     */
    public long perfLatencies = -1;

    /**
     * 创建Record
     */
    public static PerfRecord create() {
        // The new record starts with code 0 and with perfCounts and perfLatencies at -1, unless
        // the caller sets them.
        PerfRecord record = new PerfRecord();
        return record;
    }

    @Override
    public JSONObject toJson() {
        // Declared outside the try so the filled object can be returned after it.
        JSONObject contentJson = null;
        try {
            contentJson = super.toJson();
            if (contentJson == null) {
                return null;
            }
            contentJson.put("code", code);
            contentJson.put("perfCounts", perfCounts);
            contentJson.put("perfLatencies", perfLatencies);

        } catch (JSONException e) {
            Logger2.logException(e);
            // A failed put yields null, never a partly filled object.
            return null;
        }
        return contentJson;
    }

    @Override
    public String getName() {
        return super.getName();
    }
}
