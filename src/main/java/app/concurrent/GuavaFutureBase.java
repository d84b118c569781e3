/*
 * Abstract raw-typed base over Guava's AbstractFuture that adds nothing.
 */
package app.concurrent;

import com.google.common.util.concurrent.AbstractFuture;

public abstract class GuavaFutureBase extends AbstractFuture {
}
