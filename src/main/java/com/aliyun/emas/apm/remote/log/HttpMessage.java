/*
 * Base for HTTP messages, holding headers, an optional content stream with its length, and a
 * content type. Headers start as a HeaderMap. setHeaders replaces all entries, while putHeader
 * adds or overwrites one. close releases the content stream.
 */
package com.aliyun.emas.apm.remote.log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

abstract class HttpMessage {

    private Map headers = new HeaderMap();
    private InputStream content;
    private long contentLength;
    private String contentType;

    public HttpMessage() {
        super();
    }

    /**
     * Recreates the header map if it is null, then clears it and copies the argument in, so only
     * the given entries remain.
     */
    public void setHeaders(Map headers) {

        if (this.headers == null) {
            this.headers = new HeaderMap();
        }

        if (this.headers != null && this.headers.size() > 0) {
            this.headers.clear();
        }
        this.headers.putAll(headers);
    }

    public InputStream getContent() {
        return content;
    }

    public long getContentLength() {
        return contentLength;
    }

    public Map getHeaders() {
        return headers;
    }

    public String getContentType() {
        return contentType;
    }

    public void putHeader(String name, String value) {
        // Writes into the current header map, so a later setHeaders discards this entry.
        headers.put(name, value);
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * Nulls the field after closing, so a second close does nothing and getContent then returns
     * null.
     */
    public void close() throws IOException {
        if (content != null) {
            content.close();
            content = null;
        }
    }
}
