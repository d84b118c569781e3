package app.version;

/**
 * One library's name and version; LibraryVersion is the value class behind create.
 */
public abstract class VersionEntry {

   public abstract String getLibraryName();

   public abstract String getVersion();

   public static VersionEntry create(String libraryName, String version) {
      return new LibraryVersion(libraryName, version);
   }

}
