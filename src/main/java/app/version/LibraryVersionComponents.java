/*
 * Builds Firebase components that each add one VersionEntry to a shared set. libraryComponent adds
 * a fixed name and version. libraryComponentWithExtractor requires the Context and calls the
 * extractor on it when the container runs the factory.
 */
package app.version;

import android.content.Context;

import com.google.firebase.components.Dependency;
import com.google.firebase.components.Component;

public abstract class LibraryVersionComponents {

   public static Component libraryComponent(final String libraryName, final String version) {
      return Component.intoSet(VersionEntry.create(libraryName, version), VersionEntry.class);
   }

   public static Component libraryComponentWithExtractor(String libraryName, final VersionExtractor extractor) {
      return Component.intoSetBuilder(VersionEntry.class)
            .add(Dependency.required(Context.class))
            .factory(registry -> VersionEntry.create(libraryName, extractor.extract(registry.get(Context.class))))
            .build();
   }

   public interface VersionExtractor {
      String extract(Object context);
   }

}
