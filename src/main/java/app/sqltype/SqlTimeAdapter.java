/*
 * Converts java.sql.Time to and from a JSON string in the 12-hour pattern "hh:mm:ss a", and maps
 * JSON null to null in both directions. FACTORY hands Gson a new instance only for exactly
 * java.sql.Time. Every use of the shared format is synchronized on the adapter.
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
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Adapt a SQL Time to and from Json.
 */

public final class SqlTimeAdapter extends TypeAdapter<Time> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      // Subclasses of Time fail the exact class check, so Gson gets null here and moves on.
      return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
    }
  };

  /**
   * hh is the hour from 1 to 12 and a is the AM/PM marker, whose text follows the default locale.
   * Without the marker, afternoon times would not survive a round trip.
   */
  public final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

  private SqlTimeAdapter() {
  }

  @Override
  public Time read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    String s = in.nextString();
    synchronized (this) {
      TimeZone originalTimeZone = format.getTimeZone(); // Save
      try {
        // The string has no date fields, so the parsed value takes them from the format's calendar
        // defaults.
        Date date = format.parse(s);
        return new Time(date.getTime());
      } catch (ParseException e) {
        throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path "
            + in.getPreviousPath(), e);
      } finally {
        // Restores, on every path, the zone that was read before parsing.
        format.setTimeZone(originalTimeZone); // Restore
      }
    }
  }

  @Override
  public void write(JsonWriter out, Time value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    String timeFormatAsString;
    synchronized (this) {
      // Formatting is locked too, because reads and writes share the same format object.
      timeFormatAsString = format.format(value);
    }
    out.value(timeFormatAsString);
  }
}
