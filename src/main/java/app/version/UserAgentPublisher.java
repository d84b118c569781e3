/*
 * Produces a user-agent string made of name/version tokens. The set of version entries that the
 * component container gathers is formatted once, in the constructor. getUserAgent appends the
 * current contents of VersionInfoRegistry on each call. component declares the dependency on that
 * set and wires in the registry singleton.
 */
package app.version;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Dependency;
import com.google.firebase.components.Component;

public class UserAgentPublisher implements UserAgentProvider {
   public final String userAgentBase;
   public final VersionInfoRegistry versionInfo;

   public UserAgentPublisher(Set set, VersionInfoRegistry versionInfoRegistry) {
      this.userAgentBase = formatLibraries(set);
      this.versionInfo = versionInfoRegistry;
   }

   public static Component component() {
      return Component.builder(UserAgentProvider.class)
            .add(Dependency.setOf(VersionEntry.class))
            .factory((registry) -> {
               Set versions = registry.setOf(VersionEntry.class);
               return new UserAgentPublisher(versions, VersionInfoRegistry.getInstance());
            })
            .build();
   }

   /**
    * Joins entries as name/version with one space between them and none at the end, so entries a 1
    * and b 2 give "a/1 b/2". An empty set gives an empty string, and the order is the set's
    * iteration order.
    */
   public static String formatLibraries(Set libraries) {
      StringBuilder builder = new StringBuilder();
      Iterator it = libraries.iterator();
      while (it.hasNext()) {
         VersionEntry version = (VersionEntry) it.next();
         builder.append(version.getLibraryName())
               .append('/')
               .append(version.getVersion());
         if (it.hasNext()) {
            builder.append(' ');
         }
      }
      return builder.toString();
   }

   @Override
   public String getUserAgent() {
      // The separating space is added only when the registry has entries, so an empty registry
      // returns the base unchanged.
      if (versionInfo.getLibraries().isEmpty()) {
         return userAgentBase;
      } else {
         return userAgentBase + ' ' + formatLibraries(versionInfo.getLibraries());
      }
   }

}
