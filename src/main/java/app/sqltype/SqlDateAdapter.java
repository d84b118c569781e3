/*
 * Converts java.sql.Date to and from a JSON string in the pattern "MMM d, yyyy", and maps JSON
 * null to null in both directions. FACTORY gives Gson a new adapter only for that exact class.
 * Every use of the shared format runs under the adapter's own lock.
 */
package app.sqltype;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Adapt a SQL Date to and from Json.
 */

public final class SqlDateAdapter extends TypeAdapter<Date> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      // The check compares the exact raw type, so for a subclass this returns null and Gson tries
      // other factories.
      return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
    }
  };

  /**
   * Uses the default locale and time zone, so the month names and the parsed instant depend on the
   * device settings.
   */
  public final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

  private SqlDateAdapter() {
  }

  @Override
  public Date read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    String s = in.nextString();
    // SimpleDateFormat keeps parse state inside the object, so the parse and the zone save and
    // restore all run under one lock on this adapter.
    synchronized (this) {
      TimeZone originalTimeZone = format.getTimeZone(); // Save
      try {
        java.util.Date utilDate = format.parse(s);
        // Only the millisecond value is carried over into the new java.sql.Date.
        return new Date(utilDate.getTime());
      } catch (ParseException e) {
        // The message names both the failing text and the JSON path, and Gson's
        // JsonSyntaxException is unchecked.
        throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path "
            + in.getPreviousPath(), e);
      } finally {
        // Runs on both success and failure, so any zone change that parse makes does not carry
        // into later calls.
        format.setTimeZone(originalTimeZone); // Restore
      }
    }
  }

  @Override
  public void write(JsonWriter out, Date value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    String dateFormatAsString;
    synchronized (this) {
      dateFormatAsString = format.format(value);
    }
    out.value(dateFormatAsString);
  }
}
