/*
 * Offers a blocking get on a raw Future that interruption cannot cut short.
 */
package app.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class UninterruptibleFutures {

   // Waits through interrupts and restores the interrupt flag afterwards.
   public static Object getUninterruptibly(Future future) throws ExecutionException {
      boolean interrupted = false;
      while (true) {
         try {
            Object result = future.get();
            if (interrupted) {
               Thread.currentThread().interrupt();
            }
            return result;
         } catch (InterruptedException ex) {
            interrupted = true;
            // The interrupt is only recorded, and the loop calls get again until the future
            // completes.
            continue;
         } catch (Throwable ex) {
            // Execution, cancellation and other errors still propagate, after the interrupt flag
            // is restored if one arrived while waiting.
            if (interrupted) {
               Thread.currentThread().interrupt();
            }
            throw ex;
         }
      }
   }

}
