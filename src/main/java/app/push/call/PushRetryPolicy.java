/*
 * Holds fixed retry delays that double from 2000 to 8000 ms.
 */
package app.push.call;

public class PushRetryPolicy {
    public static final int[] retryDelays = new int[]{2000, 4000, 8000};

    static public int getRetryPolicy() {
        return com.xiaomi.push.z_2.a_7();
    }

}
