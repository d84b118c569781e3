/*
 * Fixes ObjectEncoder's type parameter to Object, so one encoder accepts any value.
 */
package app.encoding;

public interface DefaultObjectEncoder extends ObjectEncoder<Object> {
}
