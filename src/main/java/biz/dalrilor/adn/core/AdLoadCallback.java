/*
 * Receives the result of an ad load: onStart first, then either success with the request and
 * response or an error described by a RenderParams.
 */
package biz.dalrilor.adn.core;

public interface AdLoadCallback {
    void onStart();

    void onSuccess(AdLoadRequest request, AdResponse response);

    void onError(AdLoadRequest request, RenderParams error);
}
