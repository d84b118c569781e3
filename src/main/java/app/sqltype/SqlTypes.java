/*
 * Decides once, when the class loads, whether java.sql classes are available; if they are, it
 * exposes converters and Gson adapter factories for java.sql.Date, Time and Timestamp. If they are
 * not, every field is null except adapterFactories, which is an empty list, so callers need to
 * check sqlSupported or handle null.
 */
package app.sqltype;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Type adapters for basic SQL types (java.sql.Date, java.sql.Timestamp, java.sql.Time).
 */
public abstract class SqlTypes {
  public static final boolean sqlSupported;

  // The SQL types are only registered when java.sql classes can be loaded
  static {
    boolean sqlSupported1;
    // Class.forName throws ClassNotFoundException where java.sql is absent, and the local flag
    // lets the final field be assigned exactly once.
    try {
      Class.forName("java.sql.Date");
      sqlSupported1 = true;
    } catch (ClassNotFoundException e) {
      sqlSupported1 = false;
    }
    sqlSupported = sqlSupported1;
  }

  public static final DefaultDateTypeAdapter.DateType sqlDateConverter;
  public static final DefaultDateTypeAdapter.DateType sqlTimestampConverter;
  public static final TypeAdapterFactory dateAdapterFactory;
  public static final TypeAdapterFactory timestampAdapterFactory;
  public static final TypeAdapterFactory timeAdapterFactory;
  public static final List adapterFactories;

  static {
    // This block must come after the one that sets sqlSupported, because static initializers run
    // in text order.
    if (sqlSupported) {
      sqlDateConverter = new DefaultDateTypeAdapter.DateType(Date.class) {
        @Override
        public Date deserialize(java.util.Date value) {
          // Converts through the millisecond count, so the java.sql.Date holds the same instant as
          // the input.
          return new Date(value.getTime());
        }
      };
      sqlTimestampConverter = new DefaultDateTypeAdapter.DateType(Timestamp.class) {
        @Override
        public Timestamp deserialize(java.util.Date value) {
          return new Timestamp(value.getTime());
        }
      };
      timeAdapterFactory = SqlTimeAdapter.FACTORY;
      dateAdapterFactory = SqlDateAdapter.FACTORY;
      timestampAdapterFactory = SqlTimestampAdapter.FACTORY;
      // The order is time, date, timestamp, and callers cannot modify the list.
      adapterFactories = Collections.unmodifiableList(Arrays.asList(
          timeAdapterFactory, dateAdapterFactory, timestampAdapterFactory));
    } else {
      sqlDateConverter = null;
      sqlTimestampConverter = null;
      dateAdapterFactory = null;
      timeAdapterFactory = null;
      timestampAdapterFactory = null;
      adapterFactories = Collections.emptyList();
    }
  }
}
