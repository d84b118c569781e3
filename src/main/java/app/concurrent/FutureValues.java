/*
 * Helpers that return null or return the given value unchanged.
 */
package app.concurrent;

public abstract class FutureValues {

   public static Object nullValue() {
      return (Object) null;
   }

   public static Object wrapValue(Object value) {
      return value;
   }

}
