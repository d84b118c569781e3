package app.concurrent;

import com.google.common.util.concurrent.ExecutionList;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * The task ListeningExecutorBase.newTaskFor builds: a FutureTask that runs its listeners once it
 * is done, so the ListenableFuture casts in ListeningExecutorBase hold.
 */
public final class ListenableFutureTask extends FutureTask implements ListenableFuture {

   public final ExecutionList executionList = new ExecutionList();

   public ListenableFutureTask(Callable callable) {
      super(callable);
   }

   public ListenableFutureTask(Runnable runnable, Object result) {
      super(runnable, result);
   }

   public static ListenableFutureTask create(Runnable runnable, Object result) {
      return new ListenableFutureTask(runnable, result);
   }

   public static ListenableFutureTask create(Callable callable) {
      return new ListenableFutureTask(callable);
   }

   @Override
   public void addListener(Runnable listener, Executor executor) {
      executionList.add(listener, executor);
   }

   @Override
   protected void done() {
      executionList.execute();
   }

}
