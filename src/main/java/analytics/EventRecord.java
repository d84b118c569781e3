/*
 * Adds the event's id, type, time and content to the base record's JSON. toJson returns null when
 * the base record gives null or when adding a field throws.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;

/**
 * Event record
 */
public class EventRecord extends BaseRecord {
    /**
     * Event id
     */
    public String eventId;
    /**
     * Event type
     */
    public int eventType;
    /**
     * Event time
     */
    public long eventTime;
    /**
     * Event content
     */
    public String eventContent;

    @Override
    public JSONObject toJson() {
        try {
            JSONObject contentJson = super.toJson();
            if (contentJson == null) {
                return null;
            }
            contentJson.put("eventId", eventId);
            contentJson.put("eventType", eventType);
            contentJson.put("eventTime", eventTime);
            // A null content is written as an empty string, so every JSON this method returns
            // carries the eventContent key.
            contentJson.put("eventContent", eventContent != null ? eventContent : "");
            return contentJson;
        } catch (JSONException e) {
            // The exception is only logged, and control falls through to the null return below.
            Logger2.logException(e);
        }

        return null;
    }

    @Override
    public String getName() {
        return super.getName();
    }
}
