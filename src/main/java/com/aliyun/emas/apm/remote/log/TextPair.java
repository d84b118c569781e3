/*
 * Mutable pair of two strings, both null until set.
 */
package com.aliyun.emas.apm.remote.log;

public class TextPair {
    public String first = null;
    public String second = null;

    public TextPair() {
    }
}
