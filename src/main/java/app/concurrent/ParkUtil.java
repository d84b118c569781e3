package app.concurrent;

import java.util.concurrent.locks.LockSupport;

public abstract class ParkUtil {

   /**
    * Zero or negative nanos return at once. Wakeups may be spurious, so callers must recheck their
    * condition.
    */
   public static void parkNanos(Object blocker, long nanos) {
      long remaining = nanos;
      // caps the wait at just under Integer.MAX_VALUE + 1 seconds
      long park = Math.min(remaining, 2147483647999999999L);
      LockSupport.parkNanos(blocker, park);
   }

}
