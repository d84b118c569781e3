package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilTest {
    @Test
    public void passwordDigestIsLowerCaseMd5Hex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.digestLowerCase("abc"));
    }
}
