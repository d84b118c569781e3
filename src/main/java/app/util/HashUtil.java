package app.util;

import he.c;
import he.e_2;

public class HashUtil {

    public static final c LOG = e_2.k(HashUtil.class);

    public static String digestLowerCase(String str) {
        var digest = com.blankj.utilcode.util.h_2.b(str).toLowerCase();
        // Every digest is written to the log at info level.
        LOG.info(digest);
        return digest;
    }
}
