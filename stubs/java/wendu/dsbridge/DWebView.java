/*
 * Stand-in for DSBridge's DWebView (wendu.dsbridge, not served by any Maven registry), written from
 * the app's calls over WebView's JavaScript interface. Only what the app calls.
 *
 * Page to app: the page calls window._dsbridge.call("namespace.method", argsJson), argsJson being
 * {"data": <argument>, "_dscbstub": "<callback function name>"}. A method of an object added with
 * addJavascriptObject and marked @JavascriptInterface answers: method(Object) returns its reply at
 * once; method(Object, CompletionHandler) replies later, and the reply is passed to the page
 * function named by _dscbstub. call returns {"code": 0, "data": reply} (code -1: no such method).
 *
 * App to page: callHandler(name, args, handler) runs window._dsf[name](...args) in the page and
 * hands its result (JSON-decoded) to the handler.
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /**
     * Exposes the object's @JavascriptInterface methods to the page under namespace (null: none).
     */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        JSONArray array = new JSONArray();
        for (Object arg : args == null ? new Object[0] : args) {
            array.put(arg);
        }
        String script = "(function(){var f=window._dsf&&window._dsf[" + JSONObject.quote(method) + "];"
                + "return f?JSON.stringify(f.apply(null," + array + ")):null;})()";
        mainHandler.post(() -> evaluateJavascript(script, value -> {
            if (handler != null) {
                handler.onValue(decode(decode(value)));
            }
        }));
    }

    @SuppressWarnings("unchecked")
    private static <T> T decode(Object value) {
        if (!(value instanceof String)) {
            return (T) value;
        }
        try {
            Object decoded = new JSONTokener((String) value).nextValue();
            return (T) (decoded == JSONObject.NULL ? null : decoded);
        } catch (JSONException e) {
            return (T) value;
        }
    }

    private void replyToPage(String callback, Object reply) {
        if (callback == null || callback.isEmpty()) {
            return;
        }
        String script = "window." + callback + "&&window." + callback + "(" + JSONObject.wrap(reply) + ")";
        mainHandler.post(() -> evaluateJavascript(script, null));
    }

    /**
     * The object the page reaches as window._dsbridge.
     */
    public class Bridge {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String namespace = "";
            String name = methodName;
            int dot = methodName.lastIndexOf('.');
            if (dot > 0) {
                namespace = methodName.substring(0, dot);
                name = methodName.substring(dot + 1);
            }
            JSONObject result = new JSONObject();
            try {
                JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
                Object data = args.opt("data");
                String callback = args.optString("_dscbstub", null);
                Object target = javaScriptNamespaceInterfaces.get(namespace);
                Method method = find(target, name, true);
                if (method != null) {
                    method.invoke(target, data, (CompletionHandler<Object>) reply -> replyToPage(callback, reply));
                    return result.put("code", 0).toString();
                }
                method = find(target, name, false);
                if (method == null) {
                    return result.put("code", -1).put("data", "method not found: " + methodName).toString();
                }
                return result.put("code", 0).put("data", method.invoke(target, data)).toString();
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                try {
                    return result.put("code", -1).put("data", String.valueOf(cause.getMessage())).toString();
                } catch (JSONException ignore) {
                    return "{\"code\":-1}";
                }
            }
        }

        private Method find(Object target, String name, boolean async) {
            if (target == null) {
                return null;
            }
            for (Method m : target.getClass().getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                boolean shape = async ? p.length == 2 && p[1] == CompletionHandler.class : p.length == 1;
                if (m.getName().equals(name) && shape && m.isAnnotationPresent(JavascriptInterface.class)) {
                    return m;
                }
            }
            return null;
        }
    }
}
