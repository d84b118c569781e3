/*
 * ExecutorService whose Callable submissions return a ListenableFuture.
 */
package app.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public interface ListeningExecutorService extends ExecutorService {

   ListenableFuture submit(Callable callable);

}
