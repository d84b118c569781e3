package app.cloud;

import com.fenmedex.app.widget.TimeRulerView.TimeRange;

public class TimeSegment {
   public final String title;
   public final String code;
   public final long startTime;
   public final long endTime;
   public final EventFilter filter;
   public final TimeRange listener;

   /**
    * Values are stored as given: nothing checks that startTime precedes endTime, and null
    * references are accepted.
    */
   public TimeSegment(final String title, String code, long startTime, long endTime, EventFilter filter, TimeRange listener) {
      this.title = title;
      this.code = code;
      this.startTime = startTime;
      this.endTime = endTime;
      this.filter = filter;
      this.listener = listener;
   }
}
