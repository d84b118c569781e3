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
}
