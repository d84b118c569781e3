/*
 * Demo screen for WebSocketClient2. The connect button toggles the connection, and its selected
 * state is the only record of whether a socket is open. The shared listener sets that state on
 * open and clears it on close or failure, and writes each event to the text view. The send button
 * issues a "test" request carrying the typed message and toasts the reply or error. Whatever
 * client exists is closed and released when the view is destroyed.
 */
package app.devtools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.RequestCallback;
import app.util.JsonHelper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmedex.app.utils.websocket.WebSocketClient;
import com.fenmedex.app.utils.websocket.WebSocketClient2;

import java.time.Duration;

import okhttp3.Response;

import app.base.BaseFragment;

import app.binding.DemoWebSocketBinding;

public class WebSocketFragment2 extends BaseFragment {

    public DemoWebSocketBinding binding;

    public WebSocketClient2 client;

    /**
     * One listener instance is reused for every client created by toggleConnection; its callbacks
     * write straight to the binding.
     */
    public final WebSocketClient.Listener listener = new WebSocketClient.Listener() {

        @Override
        public void onMessage(String str) {

            // Each incoming message replaces the previous text rather than appending.
            binding.textView.setText(str);
        }

        @Override
        public void onClosed(int code, String reason) {

            binding.buttonConnect.setSelected(false);
            // Resetting the label and selected state lets the next tap connect again.
            binding.buttonConnect.setText("连接");
            binding.textView.setText("已关闭:" + code + ":" + reason);

        }

        @Override
        public void onFailure(Throwable t, Response response) {

            binding.buttonConnect.setSelected(false);
            binding.buttonConnect.setText("连接");
            binding.textView.setText("失败:" + t.getLocalizedMessage());

        }

        @Override
        public void onOpen(Response response) {

            binding.buttonConnect.setSelected(true);
            binding.buttonConnect.setText("断开");
            // Shows the URL of the request that opened the socket, confirming which endpoint
            // answered.
            binding.textView.setText("已连接:" + response.request().url());

        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DemoWebSocketBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {

        // The client stays null until the first connect, so destroying the view without connecting
        // skips cleanup; close runs before release.
        if (client != null) {
            client.close();
            client.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        binding.buttonConnect.setOnClickListener(this::toggleConnection);
        binding.buttonSend.setOnClickListener(this::sendTestMessage);
    }

    private void toggleConnection(View view) {

        // Unselected means not connected. A tap builds a fresh client for the typed URL, with a
        // 30-second duration and a null third argument. Selected means connected, so a tap closes
        // the client, and onClosed resets the button.
        if (!((Button) view).isSelected()) {

            String url = binding.editUrl.getEditableText().toString();
            client = new WebSocketClient2(url, Duration.ofSeconds(30), null);
            client.connect(listener);

        } else {

            client.close();
        }
    }

    private void sendTestMessage(View view) {

        // Sending does nothing until a client exists; once created, the field keeps its client
        // after close.
        if (client != null) {

            // Builds the request body {"text": <typed message>}.
            ObjectNode param = JsonHelper.createObjectNode().put(
                    "text",
                    binding.editMessage.getEditableText().toString()
            );
            // The reply arrives through the callback: errors show their message, and success shows
            // the JSON data pretty-printed, both in long toasts.
            client.request("test", param, new RequestCallback() {
                @Override
                public void onError(int code, String message) {
                    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(JsonNode data) {
                    Toast.makeText(requireContext(), data.toPrettyString(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
