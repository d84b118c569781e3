/*
 * Single-method callback that delivers one string result.
 */
package biz.dalrilor.adn.core;

public interface StringCallback {
    void onResult(String value);
}
