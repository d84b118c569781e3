package app.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The cookie jar of one HttpClient: cookies the servers set are kept in memory per host and sent
 * back on later requests to that host while they have not expired.
 */
public class EventParams implements CookieJar {

    public final Map<String, List<Cookie>> cookies = new ConcurrentHashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
        long now = System.currentTimeMillis();
        cookies.compute(url.host(), (host, stored) -> {
            List<Cookie> kept = stored == null ? new ArrayList<>() : new ArrayList<>(stored);
            kept.removeIf(old -> old.expiresAt() <= now);
            for (Cookie cookie : list) {
                kept.removeIf(old -> old.name().equals(cookie.name()));
                kept.add(cookie);
            }
            return kept;
        });
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies.getOrDefault(url.host(), new ArrayList<>())) {
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
