package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.nio.charset.StandardCharsets;

/**
 * Text helpers of the device screens: byte-limited names, the device's Wi-Fi name, sharing text.
 */
public class StringUtils {

    /**
     * Cuts text to at most maxBytes bytes of UTF-8 without splitting a character; e.g. six
     * Chinese characters (18 bytes) cut to 10 bytes keep three (9 bytes).
     */
    public static String truncateBytes(String text, int maxBytes) {
        if (text == null) {
            return null;
        }
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            int size = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8).length;
            if (bytes + size > maxBytes) {
                break;
            }
            bytes += size;
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }

    /**
     * The device reports its Wi-Fi name as the system gives it, which may be wrapped in double
     * quotes; the quotes are dropped. Null reads as "".
     */
    public static String normalizeSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Opens the system share sheet for text and, when given, an image. A null title leaves the
     * chooser's own heading.
     */
    public static void share(Context context, String title, String subject, String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
