/*
 * Stand-in for io.github.lizhangqu:coreprogress (not served by any registry): the listener that
 * app.http's progress listeners extend. Only the members app.http calls; written from those callers.
 */
package io.github.lizhangqu.coreprogress;

public abstract class ProgressListener {

    /** percent is the share done, 0..1; speed is bytes per second since the first report. */
    public abstract void onProgressChanged(long totalBytes, long remainingBytes, float percent, float speed);

    public abstract void onProgressFinish();
}
