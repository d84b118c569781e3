/*
 * Executor service whose submit methods return ListenableFuture. AbstractExecutorService builds
 * every submitted task through newTaskFor, which is overridden here to make ListenableFutureTask
 * instances. The submit overrides cast to ListenableFuture and rely on that task type. newTaskFor
 * is final, so subclasses cannot change it.
 */
package app.concurrent;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

public abstract class ListeningExecutorBase extends AbstractExecutorService implements ListeningExecutorService {

   @Override
   public ListenableFuture submit(Runnable runnable) {
      return (ListenableFuture) super.submit(runnable);
   }

   @Override
   public ListenableFuture submit(Runnable runnable, Object result) {
      return (ListenableFuture) super.submit(runnable, result);
   }

   @Override
   public final RunnableFuture newTaskFor(Runnable runnable, Object value) {
      return ListenableFutureTask.create(runnable, value);
   }

   @Override
   public final RunnableFuture newTaskFor(Callable callable) {
      return ListenableFutureTask.create(callable);
   }

   @Override
   public ListenableFuture submit(Callable callable) {
      return (ListenableFuture) super.submit(callable);
   }

}
