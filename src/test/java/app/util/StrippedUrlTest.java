package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrippedUrlTest {

    @Test
    public void signedThumbnailsShareOneCacheKeyWhateverTheQuery() {
        StrippedUrl first = new StrippedUrl("https://files.example/thumb/1.jpg?token=a&expires=1#top");
        StrippedUrl renewed = new StrippedUrl("https://files.example/thumb/1.jpg?token=b&expires=2#top");
        assertEquals("https://files.example/thumb/1.jpg#top", first.getCacheKey());
        assertEquals(first.getCacheKey(), renewed.getCacheKey());
    }
}
