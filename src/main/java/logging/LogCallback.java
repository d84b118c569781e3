package logging;

/**
 * Where Logger2 writes once a sink is set with Logger2.setLogger: each line, or a line with the
 * throwable that came with it.
 */
public interface LogCallback {
    void log(String content);

    void log(String content, Throwable t);
}
