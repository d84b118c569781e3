/*
 * Turns an input value into a ListenableFuture for a further result.
 */
package app.concurrent;

public interface FutureFunction {
   ListenableFuture apply(Object input);
}
