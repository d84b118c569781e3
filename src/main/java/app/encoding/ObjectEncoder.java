/*
 * Declares a typed callback that writes one value to an encoder object and may throw IOException.
 */
package app.encoding;

import java.io.IOException;

public interface ObjectEncoder<T> {
    void encode(T value, Object encoder) throws IOException;
}
