/*
 * Builds a map from seven key and value pairs, so the 14 counts arguments. Each pair is wrapped in
 * an AbstractMap.SimpleEntry in argument order, and the array goes to ImageLoader.mapOfEntries,
 * whose result is returned unchanged.
 */
package app.api;

import app.account.ImageLoader;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapEntries14 {

  public static Map mapOf(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3, Object key4,
      Object value4, Object key5, Object value5, Object key6, Object value6, Object key7, Object value7) {
    return ImageLoader.mapOfEntries(new Map.Entry[]{
        new AbstractMap.SimpleEntry(key1, value1),
        new AbstractMap.SimpleEntry(key2, value2),
        new AbstractMap.SimpleEntry(key3, value3),
        new AbstractMap.SimpleEntry(key4, value4),
        new AbstractMap.SimpleEntry(key5, value5),
        new AbstractMap.SimpleEntry(key6, value6),
        new AbstractMap.SimpleEntry(key7, value7)});
  }

}
