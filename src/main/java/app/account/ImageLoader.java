package app.account;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameter maps of the API calls from key/value entries (the MapUtils / MapEntries /
 * ParamMap helpers hand their pairs here). Entries keep argument order; a repeated key keeps the
 * last value.
 */
public abstract class ImageLoader {

    public static Map ofEntries(Map.Entry[] entries) {
        Map map = new LinkedHashMap();
        for (Map.Entry entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    public static Map mapOfEntries(Map.Entry[] entries) {
        return ofEntries(entries);
    }
}
