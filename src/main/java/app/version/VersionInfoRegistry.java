/*
 * Process-wide singleton holding a set of version entries, created lazily with double-checked
 * locking on the volatile instance field. getLibraries returns a read-only view of the live set
 * rather than a copy, so later changes to libraries show through it.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VersionInfoRegistry {
   public static volatile VersionInfoRegistry instance;

   public final Set libraries = new HashSet();

   public static VersionInfoRegistry getInstance() {
      VersionInfoRegistry registry = instance;
      if (registry == null) {
         synchronized (VersionInfoRegistry.class) {
            registry = instance;
            if (registry == null) {
               instance = registry = new VersionInfoRegistry();
            }
         }
      }

      return registry;
   }

   public Set getLibraries() {
      Set set;
      synchronized (libraries) {
         set = Collections.unmodifiableSet(libraries);
      }
      return set;
   }

}
