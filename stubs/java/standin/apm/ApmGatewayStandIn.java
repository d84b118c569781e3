/*
 * Stand-in for the APM gateway (and the AGConnect remote config server) on loopback, for tests
 * and local runs: a plain HTTP server that records every request (path, headers, body, gunzipped
 * when the request says gzip) and answers each path with the reply set for it, "{}" otherwise.
 * The APM SDK is pointed at it through the system property "apm.gateway.url", remote config
 * through "agc.remoteconfig.url".
 */
package standin.apm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;

public class ApmGatewayStandIn implements AutoCloseable {

    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, List<String>> headers;
        public final byte[] rawBody;
        public final String body;

        Request(String method, String path, Map<String, List<String>> headers, byte[] rawBody, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.rawBody = rawBody;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();

    public ApmGatewayStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL, e.g. http://127.0.0.1:PORT */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void reply(String path, String body) {
        replies.put(path, body);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Waits until a request matching the test arrives; null after the timeout. */
    public Request await(Predicate<Request> test, long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        synchronized (requests) {
            while (true) {
                for (Request r : requests) {
                    if (test.test(r)) {
                        return r;
                    }
                }
                long left = end - System.nanoTime();
                if (left <= 0) {
                    return null;
                }
                TimeUnit.NANOSECONDS.timedWait(requests, left);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        String compression = exchange.getRequestHeaders().getFirst("x-apm-compression");
        byte[] plain = raw;
        if ("gzip".equalsIgnoreCase(compression)) {
            try {
                plain = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
            } catch (IOException e) {
                plain = raw;
            }
        }
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders(), raw, new String(plain, StandardCharsets.UTF_8));
        synchronized (requests) {
            requests.add(request);
            requests.notifyAll();
        }
        byte[] reply = replies.getOrDefault(request.path, "{}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
