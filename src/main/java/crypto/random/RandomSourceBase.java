/*
 * Adapts a subclass-supplied java.util.Random to the RandomGenerator methods, delegating each call
 * to it.
 */
package crypto.random;

import java.util.Random;

public abstract class RandomSourceBase extends RandomGenerator {

    public abstract Random getRandom();

    @Override
    public int nextIntBits(int numBits) {
        int initInt = getRandom().nextInt();
        return RandomBits.takeBits(initInt, numBits);
    }

    @Override
    public int nextIntBounded(int n) {
        // java.util.Random.nextInt(n) throws IllegalArgumentException when n is zero or negative.
        return getRandom().nextInt(n);
    }

    @Override
    public int nextInt2() {
        return getRandom().nextInt();
    }

    @Override
    public long nextLong2() {
        return getRandom().nextLong();
    }
}
