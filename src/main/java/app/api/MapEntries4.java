/*
 * Builds a map from two key and value pairs, each wrapped as a SimpleEntry in argument order and
 * passed to ImageLoader.mapOfEntries.
 */
package app.api;

import app.account.ImageLoader;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapEntries4 {

  public static Map mapOf(Object key1, Object value1, Object key2, Object value2) {
    return ImageLoader.mapOfEntries(new Map.Entry[]{
        new AbstractMap.SimpleEntry(key1, value1),
        new AbstractMap.SimpleEntry(key2, value2)});
  }
}
