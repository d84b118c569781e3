/*
 * Callback pair for success or failure; cancellation is optional and ignored by default.
 */
package app.base;

public interface ResultCallback {

    void onSuccess(Object result);

    void onError(Exception error);

    default void onCancel() {

    }
}
