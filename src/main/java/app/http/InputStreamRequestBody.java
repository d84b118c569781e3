/*
 * Sends an InputStream as an OkHttp request body of unknown length with the given content type.
 * writeTo copies the stream into the sink and then closes it, so each instance can be written only
 * once; a repeated write would read an already closed stream.
 */
package app.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class InputStreamRequestBody extends RequestBody {

    public final MediaType mediaType;
    public final InputStream inputStream;

    public InputStreamRequestBody(MediaType mediaType, InputStream inputStream) {
        this.mediaType = mediaType;
        // A null stream fails here, at construction, rather than later when OkHttp writes the
        // body.
        this.inputStream = Objects.requireNonNull(inputStream, "inputStream cannot be null");
    }

    public static InputStreamRequestBody of(MediaType mediaType, InputStream inputStream) {
        return new InputStreamRequestBody(mediaType, inputStream);
    }

    @Override
    public long contentLength() throws IOException {
        // available() is only an estimate, so -1 is returned, which tells OkHttp
        // the length is unknown.
        return -1;
    }

    @Override
    public MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = Okio.source(inputStream)) {
            sink.writeAll(source);
        }
    }
}
