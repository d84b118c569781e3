/*
 * Sends every Future call to the future returned by delegate, so a subclass overrides only the
 * calls it changes. Guava's ForwardingObject builds toString from the delegate as well.
 */
package app.concurrent;

import com.google.common.collect.ForwardingObject;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ForwardingListenableFuture extends ForwardingObject implements Future {

   @Override
   public boolean cancel(boolean mayInterruptIfRunning) {
      return this.delegate().cancel(mayInterruptIfRunning);
   }

   @Override
   public Object get() throws InterruptedException, ExecutionException {
      return this.delegate().get();
   }

   @Override
   public boolean isCancelled() {
      return this.delegate().isCancelled();
   }

   @Override
   public boolean isDone() {
      return this.delegate().isDone();
   }

   @Override
   public Object get(long timeout, TimeUnit unit)
         throws InterruptedException, ExecutionException, TimeoutException {
      return this.delegate().get(timeout, unit);
   }

   /**
    * Each forwarded method calls this again; no result is cached here.
    */
   public abstract Future delegate();

}
