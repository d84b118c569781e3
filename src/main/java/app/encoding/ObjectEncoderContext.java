/*
 * Declares a field-by-field encoding sink. Each method writes one value under a FieldDescriptor
 * and returns a context, so calls can be chained.
 */
package app.encoding;

import java.io.IOException;

public interface ObjectEncoderContext {
  ObjectEncoderContext encodeObject(FieldDescriptor field, Object value) throws IOException;

  ObjectEncoderContext encodeBoolean(FieldDescriptor field, boolean value) throws IOException;

  ObjectEncoderContext encodeInt(FieldDescriptor field, int value) throws IOException;

  ObjectEncoderContext encodeLong(FieldDescriptor field, long value) throws IOException;

  ObjectEncoderContext encodeDouble(FieldDescriptor field, double value) throws IOException;
}
