/*
 * Streams an OkHttp request body from an `InputStream`, copying at most the declared length in
 * chunks of up to 2 KB and flushing after each one. The constructor calls `prepare` on the given
 * callback and keeps its state holder. The source wrapping the stream is closed when writing ends,
 * whether it succeeds or throws.
 */
package com.aliyun.emas.apm.remote.log;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class StreamRequestBody extends RequestBody {
    private InputStream stream;
    private String contentType;
    private long length;
    private StateHolder callback;

    public StreamRequestBody(InputStream stream, long length, String contentType, ResultCallback callback) {
        this.stream = stream;
        this.contentType = contentType;
        this.length = length;
        // `prepare` runs before the state holder is read, so the holder kept here is the prepared
        // one.
        callback.prepare();
        this.callback = callback.getStateHolder();
    }

    @Override
    public long contentLength() {
        return this.length;
    }

    @Override
    public MediaType contentType() {
        // `MediaType.parse` returns null for a malformed string, leaving the body without a media
        // type.
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = Okio.source(stream);
        try {
            long total = 0;
            int maxSize = 2 * 1024;
            long read;
            // Each read asks for at most what remains. For length 5000 the reads are 2048, 2048
            // and 904 bytes. End of stream (-1) stops early, so fewer bytes than `contentLength`
            // can be written.
            while (total < length) {
                long readCount = Math.min(length - total, maxSize);
                read = source.read(sink.buffer(), readCount);
                if (read == -1) {
                    break;
                }
                total += read;
                // Flushing per chunk pushes data onward instead of buffering the whole body.
                sink.flush();
            }
        } finally {
            if (source != null) {
                source.close();
            }
        }
    }
}
