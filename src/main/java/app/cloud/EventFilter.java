/*
 * Lists the event filter kinds, each tied to a label string. fromLabel maps a label back to its
 * constant and returns Normal for any label that matches none, null included.
 */
package app.cloud;

public enum EventFilter {
   All("All"),
   Normal("FT_Normal"),
   Moved("FT_Moved"),
   Person("FT_Person"),
   MovedAndPerson("FT_Moved_Person");

   public final String label;

   EventFilter(String label) {
      this.label = label;
   }

   public static EventFilter[] allValues() {
      return new EventFilter[]{
            All,
            Normal,
            Moved,
            Person,
            MovedAndPerson
      };
   }

   public static EventFilter fromLabel(String label) {
      for (EventFilter e : EventFilter.values()) {
         if (e.label.equals(label)) {
            return e;
         }
      }
      return EventFilter.Normal;
   }
}
