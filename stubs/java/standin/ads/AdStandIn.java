// Stand-in for the ad servers the app's ad layer (package ad) talks to; no real ad network is reached.
// A loopback HTTP server: GET /ad/config gives the ad switch per slot type, GET /ad/get?slot=&type= answers an ad
// made from what it is asked, GET /ad/creative/<id>.png serves a plain placeholder image and POST /ad/event records
// the event reports it gets. start() points the app's setting (system property "ads.server") at it.
package standin.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class AdStandIn {

    public static final String SETTING = "ads.server";

    private static HttpServer server;
    private static String base;
    private static final AtomicInteger counter = new AtomicInteger();
    private static final Map<String, Boolean> switches = new LinkedHashMap<>();
    private static final List<String> events = new CopyOnWriteArrayList<>();
    private static final List<String> requests = new CopyOnWriteArrayList<>();

    private AdStandIn() {
    }

    /** Starts once on a free loopback port and points the app's ad server setting at it. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            server.createContext("/ad/", AdStandIn::handle);
            server.start();
            base = "http://" + loopback.getHostName() + ":" + server.getAddress().getPort();
        }
        System.setProperty(SETTING, base);
        return base;
    }

    /** The ad switch for one slot type (splash, feed, banner, interstitial, reward, nonstandard); all on by default. */
    public static synchronized void setSwitch(String type, boolean on) {
        switches.put(type, on);
    }

    public static synchronized void reset() {
        switches.clear();
        events.clear();
        requests.clear();
    }

    /** Event reports received, each as "event:type:slot:id". */
    public static List<String> events() {
        return new ArrayList<>(events);
    }

    /** Ad requests received, each as "type:slot". */
    public static List<String> requests() {
        return new ArrayList<>(requests);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.equals("/ad/config")) {
                StringBuilder sb = new StringBuilder("{\"code\":0,\"slots\":{");
                String[] types = {"splash", "feed", "banner", "interstitial", "reward", "nonstandard"};
                for (int i = 0; i < types.length; i++) {
                    sb.append(i == 0 ? "" : ",").append('"').append(types[i]).append("\":{\"enabled\":")
                            .append(isOn(types[i])).append('}');
                }
                send(ex, 200, "application/json", sb.append("}}").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ad/get")) {
                String type = q.getOrDefault("type", "");
                String slot = q.getOrDefault("slot", "");
                requests.add(type + ":" + slot);
                if (!isOn(type)) {
                    send(ex, 200, "application/json", "{\"code\":204,\"msg\":\"no fill\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String id = type + "-" + counter.incrementAndGet();
                String json = "{\"code\":0,\"ad\":{\"id\":\"" + id + "\",\"slot\":\"" + slot + "\",\"type\":\"" + type
                        + "\",\"title\":\"Ad " + id + "\",\"image\":\"" + base + "/ad/creative/" + id + ".png\""
                        + ",\"link\":\"" + base + "/ad/landing/" + id + "\",\"duration\":5"
                        + (type.equals("reward") ? ",\"reward_url\":\"" + base + "/ad/reward/" + id + "\"" : "")
                        + "}}";
                send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/ad/creative/")) {
                send(ex, 200, "image/png", placeholder());
            } else if (path.equals("/ad/event")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> f = query(body);
                events.add(f.get("event") + ":" + f.get("type") + ":" + f.get("slot") + ":" + f.get("id"));
                send(ex, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static synchronized boolean isOn(String type) {
        return switches.getOrDefault(type, true);
    }

    private static byte[] placeholder() throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xB0BEC5));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
