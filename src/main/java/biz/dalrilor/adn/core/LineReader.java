package biz.dalrilor.adn.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 按字节读取行的读取器，仅支持UTF-8
 */
public class LineReader implements Closeable, AutoCloseable {

    /**
     * Also the lock for readLine and close, so both see one consistent buf, pos and limit.
     */
    public final InputStream stream;
    public final Charset charset;

    /**
     * Null once closed; readLine checks this to reject reads after close.
     */
    public byte[] buf; // 字节缓冲
    public int pos; // 当前读取位置
    public int limit; // 读到的字节数

    public LineReader(InputStream stream, Charset charset) {
        this(stream, 8192, charset);
    }

    /**
     * Constructs a new {@code LineReader} with the specified capacity.
     *
     * @param in the {@code InputStream} to read data from.
     * @param capacity the capacity of the buffer.
     * @param charset the encoding of used for string de-/serialization.
     * @throws NullPointerException if {@code in} or {@code charset} is {@code null}.
     * @throws IllegalArgumentException if {@code capacity} is negative.
     * @throws IllegalArgumentException if {@code charset} is not UTF-8.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        // throw null raises a NullPointerException.
        if (in == null || charset == null) {
            throw null;
        } else if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        } else if (!charset.equals(CharsetConstants.UTF_8)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = in;
        this.charset = charset;
        this.buf = new byte[capacity];
    }

    @Override
    public void close() throws IOException {
        // A second close finds buf null and does nothing.
        synchronized (stream) {
            if (buf != null) {
                buf = null;
                stream.close();
            }
        }
    }

    /**
     * True only when the stream ends while a line spans refills, which leaves limit at -1.
     */
    public boolean isEof() {
        return limit == -1;
    }

    public String readLine() throws IOException {
        synchronized (stream) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            // 是否缓冲区读完了
            if (pos >= limit) {
                fillBuffer();
            }
            // 逐字节匹配换行符
            for (int i = pos; i != limit; ++i) {
                byte c = buf[i];
                if (c == '\n') {
                    // Drops the '\r' of a CRLF; i != pos keeps an empty line from reading before
                    // pos. For "ab\r\n" at pos 0, lineEnd is 2, giving "ab".
                    int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // 初始化一个缓冲区，缓冲区的初始化的长度为 当前缓冲区的可读大小加80
            ByteArrayOutputStream out =
                new ByteArrayOutputStream(limit - pos + 80) {
                    // Here buf and count are the output stream's own fields, so the charset is
                    // reached through LineReader.this.
                    @Override
                    public String toString() {
                        // Only the last byte can be a CRLF's '\r', even if '\r' and '\n' arrived
                        // in different refills.
                        int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                        try {
                            return new String(buf, 0, length, getCharset(LineReader.this).name());
                        } catch (UnsupportedEncodingException e) {
                            throw new AssertionError(e);
                        }
                    }
                };

            // Repeats until a '\n' appears; if the stream ends first, EOFException is thrown and
            // the gathered bytes are not returned.
            loop:
            while (true) {
                // Copy before refilling, because fillBuffer overwrites buf from index 0.
                out.write(buf, pos, limit - pos);
                // 表示此次读取的文件已经到头了
                limit = -1;
                // 这个时候再读一次，如果读不到就抛出EOF
                fillBuffer();

                // 匹配换行
                for (int i = pos; i != limit; ++i) {
                    if (buf[i] == '\n') {
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        break loop;
                    }
                }
            }
            return out.toString();
        }
    }

    /**
     * Returns the charset used by this reader.
     */
    public static Charset getCharset(LineReader reader) {
        return reader.charset;
    }

    /** Reads more bytes into the internal buffer from the underlying stream. */
    public final void fillBuffer() throws IOException {
        // Resets pos to 0, so unread bytes still in buf are lost unless copied first.
        int bytesRead = stream.read(buf, 0, buf.length);
        if (bytesRead == -1) {
            throw new EOFException();
        }
        pos = 0;
        limit = bytesRead;
    }
}
