package app.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

    @Test
    public void helpPageQueryIsEncodedAndAddedToTheExistingOne() {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("nickname", "小明 A&B");
        query.put("d-wx-push", 1);
        assertEquals("https://help.example/page?lang=zh&nickname=%E5%B0%8F%E6%98%8E%20A%26B&d-wx-push=1",
                UrlBuilder.build("https://help.example/page?lang=zh", query));
    }
}
