/*
 * Joins scheduled-future delay access with listener registration and adds no members.
 */
package app.concurrent;

import java.util.concurrent.ScheduledFuture;

public interface ListenableScheduledFuture
		extends ScheduledFuture, ListenableFuture {
}
