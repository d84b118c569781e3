package com.aliyun.emas.apm.crash.internal.lag;

/** One sampled main-thread stack (innermost frame first) and how many samples in a row had it. */
public class LagStackInfo {

    private final StackTraceElement[] stack;
    private int count = 1;

    public LagStackInfo(StackTraceElement[] stack) {
        this.stack = stack;
    }

    public StackTraceElement[] getStack() {
        return stack;
    }

    public int getCount() {
        return count;
    }

    public void incrementCount() {
        count++;
    }
}
