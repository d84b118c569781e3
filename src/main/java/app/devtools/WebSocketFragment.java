/*
 * Opens, closes and sends over a WebSocket to a URL the user types in. The connect button's
 * selected state stands for an open connection: the listener sets it on open and clears it on
 * failure or close, and onToggleClick reads it to choose between connecting and closing.
 * onDestroyView closes any client that was created.
 */
package app.devtools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenmedex.app.utils.websocket.WebSocketClient;

import java.time.Duration;

import okhttp3.Response;

import app.base.BaseFragment;

import app.binding.DemoWebSocketBinding;

public class WebSocketFragment extends BaseFragment {

    public WebSocketClient client;
    public DemoWebSocketBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.binding = DemoWebSocketBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.buttonConnect.setOnClickListener(this::onToggleClick);
        binding.buttonSend.setOnClickListener(this::onSendClick);
    }

    @Override
    public void onDestroyView() {

        if (client != null) {
            client.close();
        }

        super.onDestroyView();
    }

    /**
     * Each callback updates the button state and shows the URL, the message, the error, or the
     * close code and reason in the text view.
     */
    public final WebSocketClient.Listener listener = new WebSocketClient.Listener() {
        @Override
        public void onOpen(Response response) {
            binding.buttonConnect.setSelected(true);
            binding.buttonConnect.setText("断开");
            binding.textView.setText("已连接:" + response.request().url());
        }

        @Override
        public void onMessage(String message) {
            binding.textView.setText(message);
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            binding.buttonConnect.setSelected(false);
            binding.buttonConnect.setText("连接");
            binding.textView.setText("失败:" + t.getLocalizedMessage());
        }

        @Override
        public void onClosed(int code, String reason) {
            binding.buttonConnect.setSelected(false);
            binding.buttonConnect.setText("连接");
            binding.textView.setText("已关闭:" + code + ":" + reason);
        }
    };

    public final void onToggleClick(View v) {

        Button b = (Button) v;

        // Any earlier client is closed before a new one replaces it, so only one connection is
        // kept at a time.
        if (!b.isSelected()) {
            String url = binding.editUrl.getEditableText().toString();
            if (client != null) {
                client.close();
            }
            client = new WebSocketClient(url, Duration.ofSeconds(30), null);
            client.connect(this.listener);
        } else {
            // Reached only after onOpen has selected the button, so client was set by an earlier
            // connect.
            client.close();
        }

    }

    public final void onSendClick(View v) {
        // Sending needs a client from an earlier connect; whether the connection is still open is
        // not checked here.
        if (client != null) {
            String message = binding.editMessage.getEditableText().toString();
            client.send(message);
        }
    }

}
