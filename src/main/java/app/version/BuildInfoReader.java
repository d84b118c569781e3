package app.version;

import runtime.RuntimeVersion;

public abstract class BuildInfoReader {

   /**
    * Callers must handle a null result.
    */
   public static String getBuildVersion() {
      try {
         return RuntimeVersion.CURRENT.toString();
      } catch (NoClassDefFoundError e) {
         // the version class may be missing at runtime
         return null;
      }
   }

}
