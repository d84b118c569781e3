package auth;

import android.content.Intent;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

import callback.AuthError;
import callback.AuthListener;

/**
 * Keeps the listener waiting for each auth request code and hands it the checked result
 * (auth.handler.AuthActionHandler checks the raw result first).
 */
public class AuthManager {

    private static final AuthManager instance = new AuthManager();

    private final SparseArray<AuthListener> listeners = new SparseArray<>();

    public static AuthManager getInstance() {
        return instance;
    }

    public synchronized void setListener(int requestCode, AuthListener listener) {
        listeners.put(requestCode, listener);
    }

    public synchronized AuthListener getListener(int requestCode) {
        return listeners.get(requestCode);
    }

    /**
     * For "action_login" results the JSON under "key_response" goes to the listener; a result that
     * can't be read is reported as an error.
     */
    public void dispatchResult(Intent result, AuthListener listener) {
        if (!"action_login".equals(result.getStringExtra("key_action"))) {
            listener.onError(new AuthError(-6, "未知的回调类型", String.valueOf(result.getStringExtra("key_action"))));
            return;
        }
        try {
            listener.onComplete(new JSONObject(result.getStringExtra("key_response")));
        } catch (JSONException | NullPointerException e) {
            listener.onError(new AuthError(-4, "无法解析回调数据", e.getMessage()));
        }
    }
}
