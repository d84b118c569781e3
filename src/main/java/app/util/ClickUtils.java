/*
 * Fires a click listener only after a view is tapped a set number of times in quick succession.
 */
package app.util;

import android.os.SystemClock;
import android.view.View;

public class ClickUtils {

  /**
   * @param target 点击目标
   * @param clickCount 触发点击事件所需的点击次数
   * @param clickListener 点击事件
   */
  public static void setMultiClickListener(View target, int clickCount, View.OnClickListener clickListener) {
    // One-element arrays let the lambda update the count and the time, and each call gets its own
    // pair, so the state belongs to one target.
    final int[] CLICKED_NUM = {0};
    final long[] LAST_CLICP_TIME = {0};
    target.setOnClickListener(v -> {
      //SystemClock.uptimeMillis()是处理器启动到现在的时间, System.currentTimeMillis()是系统当前时间
      long current = SystemClock.uptimeMillis();
      //如果超出1500毫秒没有点击下次，则重新开始（增添点击体验）
      if (current - LAST_CLICP_TIME[0] > 1500 || CLICKED_NUM[0] >= clickCount) {
        // Resets when more than 1500 ms have passed since the first tap of the run (the time is
        // stored only here), or when the target was already reached. With clickCount 3, taps at 0,
        // 400 and 900 ms fire on the third tap, and a fourth tap starts over at 1.
        CLICKED_NUM[0] = 0;
        LAST_CLICP_TIME[0] = current;
      }
      CLICKED_NUM[0] = CLICKED_NUM[0] + 1;
      if (CLICKED_NUM[0] >= clickCount) {
        clickListener.onClick(v);
      }
    });
  }
}
