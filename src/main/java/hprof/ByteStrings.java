/*
 * Static helper that turns a Java string into an immutable okio ByteString.
 */
package hprof;

import okio.ByteString;

/*
* 工具类：把字符串按 UTF-8 编码为 ByteString
* */
public abstract class ByteStrings {

    public static ByteString toByteString(String literal) {
        return ByteString.encodeUtf8(literal);
    }
}
