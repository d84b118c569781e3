/*
 * Stand-in for DSBridge (wendu.dsbridge, not served by any Maven registry): the reply callback an
 * asynchronous bridge method gets. Only what the app calls.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {

    /**
     * Sends the reply to the page and ends the call.
     */
    void complete(T retValue);
}
