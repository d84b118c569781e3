/*
 * Stand-in for the JZ ad SDK's error (cn.zallazo.admin.exception, not served by any registry): why an ad failed.
 */
package cn.zallazo.admin.exception;

public class JZAdError {

    public final int code;

    public final String message;

    public JZAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
