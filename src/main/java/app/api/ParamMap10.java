/*
 * Builds a raw Map from exactly five key/value pairs in argument order, wrapping each pair in an
 * AbstractMap.SimpleEntry and handing the array to ImageLoader.ofEntries; ShareApi uses it for
 * five-field requests.
 */
package app.api;

import app.account.ImageLoader;

import java.util.AbstractMap;
import java.util.Map;

public abstract class ParamMap10 {

    public static Map buildMap(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3, Object key4, Object value4, Object key5, Object value5) {
        return ImageLoader.ofEntries(new Map.Entry[]{
                new AbstractMap.SimpleEntry<>(key1, value1),
                new AbstractMap.SimpleEntry<>(key2, value2),
                new AbstractMap.SimpleEntry<>(key3, value3),
                new AbstractMap.SimpleEntry<>(key4, value4),
                new AbstractMap.SimpleEntry<>(key5, value5)});
    }

}
