package app.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import app.util.JsonHelper;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The developer screens of the Debug tab: the local device table and the WebSocket request demo. */
@RunWith(RobolectricTestRunner.class)
public class DevToolsTest {

    private static <T extends Fragment> T show(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void deviceTableInsertRenameDeleteClear() {
        DeviceListFragment fragment = show(new DeviceListFragment());
        ListView list = fragment.binding.listView;

        fragment.binding.buttonInsert.performClick();
        assertEquals(50, list.getAdapter().getCount());
        fragment.binding.buttonUpdate.performClick();
        assertEquals("changed:test3:3", fragment.items.get(3).get("subtitle"));
        fragment.binding.buttonDelete.performClick();
        assertEquals(30, list.getAdapter().getCount());
        fragment.binding.buttonClear.performClick();
        assertEquals(0, fragment.queryDevices().size());
    }

    /** Opens the WebSocket page, connects it to the server and sends "hello" as a request. */
    private static WebSocketFragment2 connectAndSendHello(MockWebServer server) throws InterruptedException {
        WebSocketFragment2 fragment = show(new WebSocketFragment2());
        fragment.binding.editUrl.setText(server.url("/ws").toString());
        fragment.binding.buttonConnect.performClick();
        await(() -> fragment.binding.buttonConnect.isSelected());

        fragment.binding.editMessage.setText("hello");
        fragment.binding.buttonSend.performClick();
        return fragment;
    }

    @Test
    public void webSocketRequestIsAnsweredByItsId() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    try {
                        JsonNode request = JsonHelper.readTree(text);
                        webSocket.send("{\"id\":99,\"code\":0,\"data\":{}}");
                        webSocket.send("{\"id\":" + request.get("id") + ",\"code\":0,\"data\":{\"echo\":"
                                + request.path("params").path("text") + "}}");
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    webSocket.close(code, reason);
                }
            }));
            server.start();
            WebSocketFragment2 fragment = connectAndSendHello(server);
            await(() -> ShadowToast.getLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("\"echo\" : \"hello\""));

            fragment.binding.buttonConnect.performClick();
            await(() -> !fragment.binding.buttonConnect.isSelected());
        }
    }

    @Test
    public void webSocketRequestGetsAnErrorWhenTheServerClosesBeforeReplying() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    webSocket.close(1001, "going away");
                }
            }));
            server.start();
            WebSocketFragment2 fragment = connectAndSendHello(server);
            await(() -> !fragment.binding.buttonConnect.isSelected());
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals("connection closed", ShadowToast.getTextOfLatestToast());
        }
    }

    /** A server that ends with a close frame carrying no status code, as many servers send. */
    @Test
    public void webSocketClosedByTheServerWithoutAStatusCodeIsShownClosed() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread thread = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                    String key = null;
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
                    }
                    byte[] digest = MessageDigest.getInstance("SHA-1")
                            .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                            + "Sec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(digest) + "\r\n\r\n")
                            .getBytes(StandardCharsets.ISO_8859_1));
                    out.write(new byte[]{(byte) 0x88, 0});
                    out.flush();
                    while (socket.getInputStream().read() != -1) {
                    }
                } catch (Exception ignored) {
                }
            });
            thread.start();
            WebSocketFragment2 fragment = show(new WebSocketFragment2());
            fragment.binding.editUrl.setText("ws://127.0.0.1:" + server.getLocalPort() + "/ws");
            fragment.binding.buttonConnect.performClick();
            await(() -> fragment.binding.textView.getText().toString().matches("(已关闭|失败):.*"));
            assertEquals("已关闭:1005:", fragment.binding.textView.getText().toString());
            thread.join(5000);
        }
    }
}
