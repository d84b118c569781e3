package callback;

/**
 * Receives the outcome of one QQ authorisation: the response JSON, an error, or a cancel.
 */
public interface AuthListener {

    void onComplete(Object response);

    void onError(AuthError error);

    void onCancel();
}
