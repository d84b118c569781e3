/*
 * Logs error and info messages under a prefixed tag, and can mask characters first. logErrorMasked
 * always masks, logInfo never does, and all three logging methods skip null or empty messages.
 */
package app.security.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public class SecureLog {

    /**
     * Applied to one character at a time, it matches a digit, an ASCII letter, '|' or a character
     * in the given CJK range; characters such as '-' or a space don't match.
     */
    public static final Pattern ALNUM_PATTERN = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

    // Replaces every second matching character with '*'
    public static String mask(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        int n = value.length();
        // A single character is hidden completely, whatever it is.
        if (1 == n) {
            return String.valueOf('*');
        }
        StringBuilder builder = new StringBuilder(n);
        for (int i = 0, len = 0; i < n; i++) {
            char ch = value.charAt(i);
            if (ALNUM_PATTERN.matcher(String.valueOf(ch)).matches()) {
                // len counts only matching characters, so "ab-12" becomes "a*-1*".
                if (++len % 2 == 0) {
                    ch = '*';
                }
            }
            builder.append(ch);
        }
        return builder.toString();
    }

    public static String maskIfNeeded(String value, boolean mask) {
        StringBuilder sb = new StringBuilder(256 << 1);
        // Null or empty input gives an empty string.
        if (!TextUtils.isEmpty(value)) {
            if (mask) {
                sb.append(SecureLog.mask(value));
            } else {
                sb.append(value);
            }
        }
        return sb.toString();
    }

    public static void logErrorMasked(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.e(SecureLog.tagOf(tag), SecureLog.maskIfNeeded(message, true));
    }

    public static void logError(String tag, String message, boolean mask) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.e(SecureLog.tagOf(tag), SecureLog.maskIfNeeded(message, mask));
    }


    public static String tagOf(String tag) {
        // A tag of "Net" gives "SecurityComp10300302: Net".
        return "SecurityComp" + "10300302" + ": " + tag;
    }


    public static void logInfo(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.i(SecureLog.tagOf(tag), SecureLog.maskIfNeeded(message, false));
    }

}
