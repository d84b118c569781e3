/*
 * Callback contract that receives an auth result intent together with an extra bundle.
 */
package auth.handler;

import android.content.Intent;
import android.os.Bundle;

public interface AuthResultHandler {
    void handleResult(Intent intent, Bundle bundle);
}
