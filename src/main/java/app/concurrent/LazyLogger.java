/*
 * Creates the java.util.logging Logger for a class name on first use only. The volatile field is
 * read without the lock, and the locked re-check means concurrent first calls store a single
 * logger.
 */
package app.concurrent;

import java.util.logging.Logger;

public final class LazyLogger {
   public final String name;
   public final Object lock = new Object();
   public volatile Logger logger;

   public LazyLogger(Class type) {
      this.name = type.getName();
   }

   public Logger getLogger() {
      Logger logger = this.logger;
      if (logger != null) {
         return logger;
      }
      synchronized (this.lock) {
         Logger logger2 = this.logger;
         if (logger2 != null) {
            return logger2;
         }
         Logger logger3 = Logger.getLogger(this.name);
         this.logger = logger3;
         return logger3;
      }
   }
}
