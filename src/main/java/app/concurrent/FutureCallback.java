/*
 * Receives either a future's result or the failure that ended it.
 */
package app.concurrent;

public interface FutureCallback {
   void onSuccess(Object result);
   void onFailure(Throwable t);
}
