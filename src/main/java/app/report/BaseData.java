/*
 * Serializable map of string values, filled from a Bundle or copied from another map; toString
 * shows only the time and interface_name entries.
 */
package app.report;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("serial")
public class BaseData implements Serializable {
    public final HashMap<String, String> values = new HashMap<String, String>();

    public BaseData(Bundle data) {
        if (data != null) {
            for (String key : data.keySet()) {
                // A null bundle leaves the map empty. getString yields null for a key whose value
                // is not a String, so such keys are stored with null.
                values.put(key, data.getString(key));
            }
        }
    }

    public BaseData(HashMap<String, String> hashMap) {
        this.values.putAll(hashMap);
    }

    @Override
    public String toString() {
        return "BaseData{" +
                "time=" + values.get("time") +
                ", name=" + values.get("interface_name") +
                '}';

    }
}
