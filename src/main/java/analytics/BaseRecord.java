package analytics;

import org.json.JSONObject;

/**
 * Base of the analytics records: each record puts its own fields into the object the base returns.
 */
public abstract class BaseRecord {

    public JSONObject toJson() {
        return new JSONObject();
    }

    public String getName() {
        return getClass().getSimpleName();
    }
}
