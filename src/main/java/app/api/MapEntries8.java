/*
 * Builds a map from four key and value pairs, so the 8 counts arguments, not entries. Each pair
 * becomes a SimpleEntry in order, and ImageLoader.mapOfEntries produces the map that is returned.
 */
package app.api;

import app.account.ImageLoader;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapEntries8 {
    public static Map mapOf(   Object key1, Object value1, Object key2,Object value2,Object key3,Object value3,Object key4,Object value4) {
       return ImageLoader.mapOfEntries(new Map.Entry[]{new AbstractMap.SimpleEntry(key1, value1), new AbstractMap.SimpleEntry(key2, value2),new AbstractMap.SimpleEntry(key3, value3),new AbstractMap.SimpleEntry(key4, value4)});
    }
}
