/*
 * Immutable record of one time segment: a title, a code, start and end times, an event filter and
 * a TimeRange.
 */
package app.cloud;

import com.fenmedex.app.widget.TimeRulerView.TimeRange;

public class TimeSegment {
   public final String title;
   public final String code;
   public final long startTime;
   public final long endTime;
   public final EventFilter filter;
   public final TimeRange listener;
   /** The playback screens read the same values under these names (stream id, play URL, ruler range). */
   public final String streamId, url, playUrl;
   public final long start, end;
   public final EventFilter type;
   public final TimeRange range;

   public TimeSegment(final String title, String code, long startTime, long endTime, EventFilter filter, TimeRange listener) {
      this.title = title;
      this.code = code;
      this.startTime = startTime;
      this.endTime = endTime;
      this.filter = filter;
      this.listener = listener;
      // No alias field holds a value of its own; each is assigned from its constructor argument,
      // with url and playUrl both set to code.
      this.streamId = title;
      this.url = this.playUrl = code;
      this.start = startTime;
      this.end = endTime;
      this.type = filter;
      this.range = listener;
   }
}
