package app.version;

import kotlin.KotlinVersion;

public abstract class BuildInfoReader {

   /**
    * Callers must handle a null result.
    */
   public static String getBuildVersion() {
      try {
         return KotlinVersion.CURRENT.toString();
      } catch (NoClassDefFoundError e) {
         // the version class may be missing at runtime
         return null;
      }
   }

}
