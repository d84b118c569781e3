package callback;

/**
 * A failed QQ authorisation: code, message for the user, detail for the log.
 */
public class AuthError {

    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public AuthError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
