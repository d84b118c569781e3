/*
 * Stand-in for io.github.lizhangqu:coreprogress (not served by any registry): wraps an OkHttp
 * request or response body so that the bytes written or read are reported to a ProgressListener.
 * Only the two withProgress forms app.http.HttpClient calls; written from that caller.
 */
package io.github.lizhangqu.coreprogress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

public final class ProgressHelper {

    private ProgressHelper() {
    }

    /** Counts bytes against a known total (or -1) and reports each step, then the finish once. */
    static final class Counter {
        final ProgressListener listener;
        final long total;
        final long start = System.currentTimeMillis();
        long done;
        boolean finished;

        Counter(ProgressListener listener, long total) {
            this.listener = listener;
            this.total = total;
        }

        void add(long n) {
            done += n;
            long elapsed = Math.max(1, System.currentTimeMillis() - start);
            float percent = total > 0 ? (float) done / total : 0f;
            listener.onProgressChanged(total, total > 0 ? total - done : -1, percent, done * 1000f / elapsed);
            if (total > 0 && done >= total) {
                finish();
            }
        }

        void finish() {
            if (!finished) {
                finished = true;
                listener.onProgressFinish();
            }
        }
    }

    public static RequestBody withProgress(RequestBody body, ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Counter counter = new Counter(listener, contentLength());
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        counter.add(byteCount);
                    }
                });
                body.writeTo(counting);
                counting.flush();
                counter.finish();
            }
        };
    }

    public static ResponseBody withProgress(ResponseBody body, ProgressListener listener) {
        Counter counter = new Counter(listener, body.contentLength());
        BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                if (n == -1) {
                    counter.finish();
                } else {
                    counter.add(n);
                }
                return n;
            }
        });
        return ResponseBody.create(source, body.contentType(), body.contentLength());
    }
}
