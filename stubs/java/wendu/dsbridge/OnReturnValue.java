/*
 * Stand-in for DSBridge (wendu.dsbridge, not served by any Maven registry): receives what a page
 * function called with DWebView.callHandler returned. Only what the app calls.
 */
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
