/*
 * A Future on which callers register a listener along with the executor that runs it.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture extends Future {
   public void addListener(Runnable listener, Executor executor);
}
