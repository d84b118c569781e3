/*
 * Handles java.sql.Timestamp by delegating to whatever adapter Gson has for java.util.Date, then
 * turning the value read into a Timestamp through its millisecond count.
 */
package app.sqltype;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public class SqlTimestampAdapter extends TypeAdapter<Timestamp> {

  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      if (typeToken.getRawType() == Timestamp.class) {
        // The adapter comes from the same Gson instance, so any custom date handling registered
        // there also applies to timestamps.
        TypeAdapter<Date> dateAdapter = gson.getAdapter(Date.class);
        return (TypeAdapter<T>) new SqlTimestampAdapter(dateAdapter);
      } else {
        return null;
      }
    }
  };

  public final TypeAdapter delegate;

  public SqlTimestampAdapter(TypeAdapter delegate) {
    this.delegate = delegate;
  }

  @Override
  public Timestamp read(JsonReader in) throws IOException {
    Date date = (Date) delegate.read(in);
    // A null from the delegate stays null; otherwise the Timestamp is built from the millisecond
    // count alone.
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  @Override
  public void write(JsonWriter out, Timestamp value) throws IOException {
    // Timestamp extends java.util.Date, so the value passes straight to the date adapter.
    delegate.write(out, value);
  }

}
