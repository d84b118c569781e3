/*
 * Sends GET and POST requests whose results come back through a callback.
 */
package biz.dalrilor.adn.core;

import xyz.calretra.common.v2.conn.IBaseHttpResponseCallback;

public interface HttpRequester {

    void get(String url, IBaseHttpResponseCallback callback);

    void post(String url, String body, IBaseHttpResponseCallback callback);
}
