/*
 * Logging callback whose two default methods both funnel into write, passing code 0 or a null
 * message and exception.
 */
package app.push.token;

public interface Logger2 {

    default void log(String tag, String msg) {
        write(tag, 0, msg, null);
    }

    default void logWithCode(String tag, int code, Exception e) {
        write(tag, code, null, e);
    }

    void write(String tag, int code, String msg, Exception e);
}
