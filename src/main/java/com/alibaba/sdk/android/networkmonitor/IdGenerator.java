/*
 * Builds string IDs from a random 8-character prefix fixed for the process, the current time, a
 * rolling sequence and a random suffix.
 */
package com.alibaba.sdk.android.networkmonitor;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class IdGenerator {
    public static AtomicInteger sequence = new AtomicInteger(1000);
    /**
     * Drawn once when the class loads, so every ID from one process shares the same prefix.
     */
    public static String prefix = randomString(8);

    /**
     * Each character is picked uniformly from the 62 ASCII letters and digits. A length of 0
     * returns an empty string.
     */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < length; ++i) {
            sb.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".length())));
        }

        return sb.toString();
    }

    // Cycles through 1001..9001, wrapping back to 1000
    public static int nextSequence() {
        int current;
        int next;
        // The compare-and-set loop retries if another thread moved the counter in between, so two
        // callers cannot both advance from the same value.
        do {
            current = sequence.get();
            if (current > 9000) {
                next = 1000;
            } else {
                next = current + 1;
            }
        } while(!sequence.compareAndSet(current, next));

        return next;
    }

    /**
     * With an 8-character prefix, a 13-digit millisecond time, a 4-digit sequence and 5 random
     * characters, the ID is 30 characters long, within the builder's initial capacity of 32.
     */
    public static String buildId(String prefix, long timestamp, int sequence) {
        StringBuilder builder = new StringBuilder(32);
        builder.append(prefix).append(timestamp).append(sequence).append(randomString(5));
        return builder.toString();
    }

    public static String nextId() {
        return buildId(prefix, System.currentTimeMillis(), nextSequence());
    }
}
