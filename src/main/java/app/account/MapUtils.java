package app.account;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapUtils {

    /**
     * Entries are passed in argument order. ImageLoader.ofEntries decides how duplicate keys are
     * handled.
     */
    public static Map mapOf(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3) {
        return Map.ofEntries(new Map.Entry[]{
                new AbstractMap.SimpleEntry<>(key1, value1),
                new AbstractMap.SimpleEntry<>(key2, value2),
                new AbstractMap.SimpleEntry<>(key3, value3)
        });
    }
}
