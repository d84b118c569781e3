/*
 * Returns the lowercase hexadecimal MD5 digest of the string, computed by EncryptUtils, and logs
 * that digest at info level.
 */
package app.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HashUtil {

    public static final Logger LOG = LoggerFactory.getLogger(HashUtil.class);

    public static String digestLowerCase(String str) {
        var digest = com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(str).toLowerCase();
        LOG.info(digest);
        return digest;
    }
}
