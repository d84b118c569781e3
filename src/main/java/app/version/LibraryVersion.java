/*
 * Immutable pair of a library name and a version that rejects null for either. It is a
 * VersionEntry with value equality. equals accepts any VersionEntry with the same name and
 * version, not only this class. hashCode mixes both string hashes with the multiplier 1000003, so
 * equal LibraryVersion objects hash alike.
 */
package app.version;

public final class LibraryVersion extends VersionEntry {
   public final String libraryName;
   public final String version;

   public LibraryVersion(String libraryName, String version) {
      // The name is checked and stored before the version, so a null name reports first.
      if (libraryName == null) {
         throw new NullPointerException("Null libraryName");
      } else {
         this.libraryName = libraryName;
         if (version == null) {
            throw new NullPointerException("Null version");
         } else {
            this.version = version;
         }
      }
   }

   @Override
   public String getLibraryName() {
      return this.libraryName;
   }

   @Override
   public String getVersion() {
      return this.version;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      }
      if (obj instanceof VersionEntry) {
         VersionEntry other = (VersionEntry) obj;
         return this.libraryName.equals(other.getLibraryName()) && this.version.equals(other.getVersion());
      }
      return false;
   }

   @Override
   public int hashCode() {
      return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
   }

   @Override
   public String toString() {
      return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
   }

}
