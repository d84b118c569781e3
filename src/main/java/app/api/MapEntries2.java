/*
 * Builds a one-entry map by handing a single SimpleEntry to ImageLoader.mapOfEntries.
 */
package app.api;

import app.account.ImageLoader;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapEntries2 {

  public static Map mapOf(Object key, Object value) {
    return ImageLoader.mapOfEntries(new Map.Entry[]{new AbstractMap.SimpleEntry(key, value)});
  }

}
