/*
 * Rejects a null failure with an exception; for an InterruptedException, it sets the current
 * thread's interrupt flag again.
 */
package app.concurrent;

import com.google.common.base.Preconditions;

public abstract class FailureHandler {

   public static void handleFailure(Throwable ex) {
      Preconditions.checkNotNull(ex);
      if (ex instanceof InterruptedException) {
         Thread.currentThread().interrupt();
      }
   }

}
