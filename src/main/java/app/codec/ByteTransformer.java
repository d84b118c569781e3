/*
 * Declares one int-returning operation over two byte arrays, driven by a mode argument.
 */
package app.codec;

public interface ByteTransformer {

    int process(int mode, byte[] source, int offset, byte[] gen, final int length);
}
