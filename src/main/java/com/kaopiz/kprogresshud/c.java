package com.kaopiz.kprogresshud;

/**
 * A progress view whose maximum can be set (the ring, bar and pie views).
 */
public interface c {
    void a(int max);
}
